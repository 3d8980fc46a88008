/*
 * Dialog pane for solve limits: a step count, an elapsed clock, and either a steady-state ratio or
 * an out-of-balance force, chosen by radio buttons. Values move from the acom globals into fields
 * (initValues), from fields into text boxes (fillInput), back into fields (saveInput), and finally
 * into a SetList as commands (getChange), which emits only values that differ from acom.
 * initValues relabels rbForce, so createTool must already have built it.
 */
package flac500.gui.main.set;

import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.com.acom;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;

/** Solve settings pane*/

public class SolvePane extends BasePane implements ActionListener
{
    public static final String sStep = "Solve <step> limit [steps]";
    public static final String sClock = "Elapsed time <clock> [minutes]";
    public static final String sSRatio = "Steady-state ratio <sratio>";
    public static final String sForce = "Out-of-balance <force>";

    InputBox iStep, iClock;
    JRadioButton rbSRatio, rbForce;
    InputBox iSRatio, iForce;

    float clock;
    /**
     * Only the limit selected by display1 is saved and compared; the other keeps its loaded value.
     */
    int display1; //0..1 sratio, force
    float sratio, force;
    int step;

    public SolvePane() {}

    public void createTool()
    {
	// The busy indicator is cleared in finally, so it is reset even if building the widgets
	// throws.
	FlacManager.getMainFrame().showBusy(true);
	try {
	    JPanel2 p1 = new JPanel2(new BorderLayout());
            p1.add(rbSRatio = new JRadioButton(sSRatio), BorderLayout.WEST);
            rbSRatio.addActionListener(this);
            p1.add(iSRatio = new InputBox("", 2, 0), BorderLayout.CENTER);

	    JPanel2 p2 = new JPanel2(new BorderLayout());
            p2.add(rbForce = new JRadioButton(sForce), BorderLayout.WEST);
            rbForce.addActionListener(this);
            p2.add(iForce = new InputBox("", 2, 2), BorderLayout.CENTER);

            // The group makes the two radio buttons exclusive, with the ratio selected by default.
            new ButtonGroup2(rbSRatio, rbForce);
            rbSRatio.setSelected(true);

	    JPanel2 p3 = new JPanel2(new GridLayout(4,1));
	    p3.setBorder(BorderFactory.createTitledBorder("Solve limits"));
	    p3.add(iStep = new InputBox(sStep, 1, 2));
	    p3.add(iClock = new InputBox(sClock, 2, 2));
	    p3.add(p1);
	    p3.add(p2);

	    setLayout(new BorderLayout());
	    add(p3, BorderLayout.CENTER);
	
	    updateDisplay1();
	} finally { FlacManager.getMainFrame().showBusy(false); }
    }

    public void initValues()
    {
	clock = acom.eq3;
        // Cast to int; getChange later compares this int back against acom.eq2.
        step = (int)acom.eq2;

	// Reset to the ratio each time, so the dialog always opens with the ratio selected, whatever
	// was chosen before.
	display1 = 0;
	sratio = acom.eq1rat;
	force = acom.eq1;

        // Appends the current force unit name to the label.
        rbForce.setText("Out-of-balance <force> ["+FlacManager.getUnitInfo().getUnitName("F")+"]");
    }
    
    public void fillInput()
    {
        iStep.tf.setText(""+step);
	iClock.tf.setText(""+clock);

	rbSRatio.setSelected(display1==0);
	rbForce.setSelected(display1==1);

	iSRatio.tf.setText(""+sratio);
	iForce.tf.setText(""+force);

	updateDisplay1();
    }

    public void saveInput()
    {
        step = Convert.getInt(iStep.tf.getText());

	if (rbSRatio.isSelected()) display1 = 0;
	if (rbForce.isSelected()) display1 = 1;

	// Only the selected box is parsed, so text typed into the disabled box is ignored.
	if (display1==0) sratio = Convert.getFloat(iSRatio.tf.getText());
	if (display1==1) force = Convert.getFloat(iForce.tf.getText());

	clock = Convert.getFloat(iClock.tf.getText());
    }

    public void getChange(SetList sl)
    {
	// For example, if acom.eq2 is 1000 and the user enters 2000, this adds a command printing as
	// "set step=2000".
	if (step!=acom.eq2) sl.add(new SetState("step", ""+step));
	if (clock!=acom.eq3) sl.add(new SetState("clock", ""+clock));
	switch (display1) {
	// The ratio and force values get a leading space, giving for example "set sratio= 0.001".
	case 0: if (sratio!=acom.eq1rat) sl.add("sratio", " "+sratio); break;
	case 1: if (force!=acom.eq1) sl.add("force", " "+force); break;
	}
    }

    public void updateDisplay1()
    {
	// Only the input of the selected option stays editable; actionPerformed reruns this on every
	// radio click.
	iSRatio.setEnabled(rbSRatio.isSelected());
	iForce.setEnabled(rbForce.isSelected());
    }
    //event handler//
    public void actionPerformed(ActionEvent e)
    { updateDisplay1(); }

    //test stub//
    public static void main (String[] args)
    {
	// Stand-alone test that shows the pane in a BoxDialog.
	SolvePane sp = new SolvePane();
	BoxDialog bd = new BoxDialog("Settings", sp, true, "Help text");
	bd.setVisible(true);
    }
}
