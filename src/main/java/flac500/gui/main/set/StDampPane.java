/*
 * Panel for choosing local or combined damping. Each option has a float value, defaulting to 0.8,
 * and optionally a "Var" button that opens a ValuePane dialog to build a varied value string.
 * display (1 local, 2 combined) mirrors the radio selection. fillInput pushes display and both
 * floats into the widgets; saveInput reads back only the selected one.
 */
package flac500.gui.main.set;

import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.tools.flac.ValuePane;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**Damping settings
* @see ValuePane for vary option
*/

public class StDampPane extends JPanel implements ActionListener
{
    public static final String sLocal="Local";
    public static final String sCombined="Combined";

    ValuePane vp;
    BoxDialog vpd;

    public JRadioButton rbLocal, rbCombined;
    public InputBox iLocal, iCombined;
    JButton2 bVarLocal, bVarCombined;

    /**
     * Starts at 0 until saveInput or a radio click sets it; fillInput with 0 asks for neither
     * button to be selected.
     */
    public int display; //1: local, 2: combined

    public float local=0.8f, combined=0.8f;

    public StDampPane(boolean usevar)
    {
        // One ValuePane and its dialog serve both Var buttons; setNames relabels it before each
        // use.
        vp = new ValuePane(false, true, true, false);
        vpd = new BoxDialog("Initial value", vp, true, "inivalue.htm");
        vpd.applyDialogKeyListeners(vp, vpd);
        // Var buttons exist only when usevar is true, so every later use checks them for null.
        if (usevar) {
            bVarLocal = new JButton2("Var", this, "Apply varied values", ' ');
            bVarCombined = new JButton2("Var", this, "Apply varied values", ' ');
        }

        JPanel2 pLocal = new JPanel2(new BorderLayout());
        pLocal.add(rbLocal = new JRadioButton(sLocal), BorderLayout.WEST);
        rbLocal.addActionListener(this);
        pLocal.add(iLocal = new InputBox("", 2, 0), BorderLayout.CENTER);
        iLocal.tf.setColumns(20);
        if (bVarLocal != null) pLocal.add(bVarLocal, BorderLayout.EAST);

        JPanel2 pCombined = new JPanel2(new BorderLayout());
        pCombined.add(rbCombined = new JRadioButton(sCombined),BorderLayout.WEST);
        rbCombined.addActionListener(this);
        pCombined.add(iCombined = new InputBox("", 2, 0), BorderLayout.CENTER);
        iCombined.tf.setColumns(20);
        if (bVarCombined != null) pCombined.add(bVarCombined, BorderLayout.EAST);

        setLayout(new GridLayout(2, 1));
        add(pLocal);
        add(pCombined);

        new ButtonGroup2(rbLocal, rbCombined);
	rbLocal.setSelected(true);

	// updateDisplay ends in fillInput, so after construction both boxes show the 0.8 defaults.
	updateDisplay();
    }

    public void fillInput()
    {
        rbLocal.setSelected(display==1);
        rbCombined.setSelected(display==2);

	iLocal.tf.setText(""+local);
	iCombined.tf.setText(""+combined);
    }
    
    public void saveInput()
    {
	if (rbLocal.isSelected()) display=1;
	else if (rbCombined.isSelected()) display=2;
	
	if (display==1) local = Convert.getFloat(iLocal.tf.getText());
	else if (display==2) combined = Convert.getFloat(iCombined.tf.getText());
    }
  
    /**
     * Cascades enabling to every child widget; when re-enabling, updateDisplay then disables the
     * unselected option again, so only the chosen input is editable.
     */
    public void setEnabled(boolean flag)
    {
        rbLocal.setEnabled(flag);
        rbCombined.setEnabled(flag);
        iLocal.setEnabled(flag);
        iCombined.setEnabled(flag);
        if (bVarLocal != null) bVarLocal.setEnabled(flag);
        if (bVarCombined != null) bVarCombined.setEnabled(flag);
	
	if (flag) updateDisplay();
    }
    
    public void updateDisplay()
    {
	boolean b = rbLocal.isSelected();
	iLocal.setEnabled(b);
        if (bVarLocal != null) bVarLocal.setEnabled(b);

	b = rbCombined.isSelected();
	iCombined.setEnabled(b);
        if (bVarCombined != null) bVarCombined.setEnabled(b);
    
	// Rewrites both text boxes from the fields, so text typed but not yet saved is replaced, for
	// example on a radio click.
	fillInput();
    }
   
    public void actionPerformed(ActionEvent e)
    {
	String x = e.getActionCommand();
        // Var buttons are matched by source; radio clicks are matched by action command, which for
        // a JRadioButton defaults to its text.
        if (e.getSource() instanceof JButton) {
            if (e.getSource() == bVarLocal) {
                vp.setNames(sLocal, "");
                // The local text is trimmed and cut at the first space before parsing, so "0.5
                // abc" gives 0.5; the combined text is parsed whole.
                String s = iLocal.tf.getText().trim();
                int p = s.indexOf(' ');
                if (p >= 0) s = s.substring(0, p);
                float v = Convert.getFloat(s);
                vp.iValue.tf.setText(""+v);
                vp.init();
                vpd.pack();
                vpd.setVisible(true);
                // Only on OK is the box text replaced with the string built by the ValuePane.
                if (vpd.resultOkay()) iLocal.tf.setText(vp.getString());
            } else if (e.getSource() == bVarCombined) {
                vp.setNames(sCombined, "");
                float v = Convert.getFloat(iCombined.tf.getText());
                vp.iValue.tf.setText(""+v);
                vp.init();
                vpd.pack();
                vpd.setVisible(true);
                if (vpd.resultOkay()) iCombined.tf.setText(vp.getString());
            }
        } else {
	    if (x.equals(sLocal) || x.equals(sCombined)) { 
		// A radio click updates display at once, so the following fillInput keeps the clicked
		// button selected.
		if (rbLocal.isSelected()) display=1;
		else if (rbCombined.isSelected()) display=2;
		updateDisplay();
	    }
	}
    }

    public static void main(String[] args)
    {
        // Test stub built with the Var buttons enabled.
        StDampPane p = new StDampPane(true);
        BoxDialog bd = new BoxDialog("test", p, true, "");
        bd.setVisible(true);
    }
}
