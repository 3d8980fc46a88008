/*
 * Settings panel for the creep timestep, which is either a fixed value or under automatic control,
 * plus the creep time. A fixed value can optionally be synchronised with the thermal step, and
 * automatic control has limits and multipliers. Values come from the shared acom fields and are
 * shown in input boxes, and execute parses them back. getChange then compares them with acom again
 * and emits a command only for each value that differs. A radio pair selects the mode, and
 * updateDisplay1 enables only the inputs of the selected mode.
 */
package flac500.gui.main.set;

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
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/** Creep Dialog

  Adjusting the creep time step.

*/
public class CreepPane extends BasePane implements ActionListener {

	// <crdt> Set creep timestep
        // or <crdt=auto> Automatic creep timestep control
      
    public static final String sCSet   = "<crdt> Set creep timestep";
    public static final String sCSync  = "<synchronize> creep and thermal timestep";
    public static final String sCAuto  = "<crdt=auto> Automatic creep timestep control";
    public static final String sCMax   = "  <maxdt> Maximum creep timestep allowed";
    public static final String sCMin   = "  <mindt> Minimum creep timestep allowed";
    public static final String sCLaten = "  <latency> Minimum timesteps to ";
    public static final String sCLaten2= "  elapse before the timestep change";
    public static final String sCIncrs = "  <fobl> INCREASE timestep if max.unbal.";
    public static final String sCIncrs2= "  force falls below:";
    public static final String sCIMult = "  <lmul> Multiply timestep by this value if max.";
    public static final String sCIMult2= "  unbal.force falls below specified limit";
    public static final String sCDecrs = "  <fobu> DECREASE timestep if max.unbal.";
    public static final String sCDecrs2= "  force exceeds:";
    public static final String sCDMult = "  <umul> Multiply timestep by this value if max.";
    public static final String sCDMult2= "  unbal. force exceeds specified limit";
    
    // <creeptime>
    
    public static final String sCTime  = "  <creeptime>";	   
   
    JCheckBox cbCsync;
    JRadioButton rbCSet,rbCAuto;
    InputBox iCSet,iCMax,iCMin,iCLaten,iCIncrs,iCIMult,iCDecrs,iCDMult,iCTime;

    /**
     * CdtSA is 0 for a specified timestep and 1 for automatic control, and Csync is 0 or 1 for the
     * synchronize checkbox.
     */
    int CdtSA, Csync;    
    float CTimeStep, CMax, CMin;
    int CLaten;
    float CIncrs, CIMult, CDecrs, CDMult, CTime;      
	
	// Interface
	
	public CreepPane() { }
		
	public void createTool() {
		
        // Creep
		
        FlacManager.getMainFrame().showBusy(true);
        
		try {
			JPanel2 p1 = new JPanel2(new GridLayout(2,2));
			p1.setBorder(BorderFactory.createTitledBorder(" Specified creep timestep"));
			p1.add(rbCSet = new JRadioButton(sCSet)); rbCSet.addActionListener(this);
			p1.add(iCSet  = new InputBox("",2,1));
			p1.add(cbCsync= new JCheckBox(sCSync)); cbCsync.addActionListener(this);			

			// Thirteen rows of two cells: each long description spans two label rows, with a blank
			// label filling the right cell of its first row.
			JPanel2 p2 = new JPanel2(new GridLayout(13,2));
			p2.setBorder(BorderFactory.createTitledBorder(" Automatic creep timestep"));
			p2.add(rbCAuto = new JRadioButton(sCAuto)); p2.add(new JLabel(" ")); rbCAuto.addActionListener(this);
			p2.add(new JLabel(sCMax)); p2.add(iCMax = new InputBox("",2,1));
			p2.add(new JLabel(sCMin)); p2.add(iCMin = new InputBox("",2,1));
			p2.add(new JLabel(sCLaten)); p2.add(new JLabel(" "));
			p2.add(new JLabel(sCLaten2)); p2.add(iCLaten = new InputBox("",1,1));
			p2.add(new JLabel(sCIncrs)); p2.add(new JLabel(" "));
			p2.add(new JLabel(sCIncrs2)); p2.add(iCIncrs = new InputBox("",2,1));
			p2.add(new JLabel(sCIMult)); p2.add(new JLabel(" "));
			p2.add(new JLabel(sCIMult2)); p2.add(iCIMult = new InputBox("",2,1));
			p2.add(new JLabel(sCDecrs)); p2.add(new JLabel(" "));
			p2.add(new JLabel(sCDecrs2)); p2.add(iCDecrs = new InputBox("",2,1));
			p2.add(new JLabel(sCDMult)); p2.add(new JLabel(" "));
			p2.add(new JLabel(sCDMult2)); p2.add(iCDMult = new InputBox("",2,1));
				
            // This runs while neither radio button is selected, so all mode inputs start disabled;
            // fillInput calls it again once the saved mode is shown.
            updateDisplay1();				
            new ButtonGroup2(rbCSet,rbCAuto); rbCSet.setSelected(true);
            
            JPanel2 p3= new JPanel2(new GridLayout(1,2));
            p3.setBorder(BorderFactory.createTitledBorder(""));
            p3.add(iCTime = new InputBox(sCTime,2,1));
            p3.add(new JLabel(" "));
			
			setLayout(new BorderLayout());
			add(p1,BorderLayout.NORTH);
			add(p2,BorderLayout.CENTER);
			add(p3,BorderLayout.SOUTH);
        } finally {
		    FlacManager.getMainFrame().showBusy(false);
		}
    }

	public void initValues() {		
		// Snapshots the current solver state from acom; getChange later compares the edited values
		// with acom directly, not with this snapshot.
		CdtSA = acom.adtflg;
		CTimeStep = acom.dt;
		CMax= acom.dtmax;
		CMin= acom.dtmin;
		CLaten=acom.latenc;
		CIncrs= acom.fobl;
		CIMult= acom.dtlmul;
		CDecrs= acom.fobu;
		CDMult= acom.dtumul;
		CTime   = acom.crtime;
 		Csync = acom.synchflg;        
	}
	
	public void fillInput() {
		// Any nonzero adtflg counts as automatic mode.
		rbCSet.setSelected(CdtSA==0);
        cbCsync.setSelected(Csync != 0); 
		iCSet.tf.setText(""+CTimeStep);
        rbCAuto.setSelected(CdtSA!=0);
		iCMax.tf.setText(""+CMax);
		iCMin.tf.setText(""+CMin);
		iCLaten.tf.setText(""+CLaten);
		iCIncrs.tf.setText(""+CIncrs);
		iCIMult.tf.setText(""+CIMult);
		iCDecrs.tf.setText(""+CDecrs);
		iCDMult.tf.setText(""+CDMult);
		iCTime.tf.setText(""+CTime);
		updateDisplay1();   
	}
	
	public void saveInput() {
       	// If neither button were selected, CdtSA would keep its previous value.
       	if (rbCSet.isSelected()) CdtSA=0;
        if (rbCAuto.isSelected()) CdtSA=1;
        // Only the inputs of the chosen mode are parsed; the other mode's fields keep the values
        // loaded by initValues, and getChange does not look at them.
        if (CdtSA==0) {
            CTimeStep = Convert.getFloat(iCSet.tf.getText());
            if (cbCsync.isSelected()) Csync = 1;
            else Csync = 0;
        } else {
            CMax = Convert.getFloat(iCMax.tf.getText());
            CMin = Convert.getFloat(iCMin.tf.getText());
		    CLaten=Convert.getInt(iCLaten.tf.getText());
            CIncrs=Convert.getFloat(iCIncrs.tf.getText());
            CIMult=Convert.getFloat(iCIMult.tf.getText());
            CDecrs=Convert.getFloat(iCDecrs.tf.getText());
            CDMult=Convert.getFloat(iCDMult.tf.getText());
        }
        CTime = Convert.getFloat(iCTime.tf.getText());
	}
	
	public void getChange(SetList sl) {
		
		switch (CdtSA) {
			case 0:
				// Switching from automatic to fixed emits crdt even when the step is unchanged:
				// with adtflg 1, dt 0.5 and an entered 0.5, the command is crdt 0.5.
				if (acom.adtflg != 0 || CTimeStep != acom.dt)
					sl.add(new SetState("crdt", ""+CTimeStep));
                // The synchronize command is emitted only when the flag differs, as on when Csync
                // is nonzero and off otherwise.
                if (Csync != acom.synchflg) {
                	if (Csync != 0) sl.add("synchronize ", "on");
                    else sl.add("synchronize ", "off");
                }
				break;
			case 1:
				if (CMax != acom.dtmax)
					sl.add(new SetState("maxdt", ""+CMax));
				if (CMin != acom.dtmin)
					sl.add(new SetState("mindt", ""+CMin));
				if (CLaten != acom.latenc)
					sl.add(new SetState("latency", ""+CLaten));
				if (CIncrs != acom.fobl)
					sl.add(new SetState("fobl", ""+CIncrs));
				if (CIMult!= acom.dtlmul)
					sl.add(new SetState("lmul", ""+CIMult));
				if (CDecrs!= acom.fobu)
					sl.add(new SetState("fobu", ""+CDecrs));
				if (CDMult!= acom.dtumul)
					sl.add(new SetState("umul", ""+CDMult));
				// crdt auto is added after any limit commands, and only when the solver is not
				// already in automatic mode.
				if (CdtSA != acom.adtflg)
					sl.add(new SetState("crdt", 	"auto"));
				break;
			// Any other mode value emits no timestep commands, but the creep time below is still
			// checked.
			default:
				break;
		}
	
		// Creep time is compared and emitted in every mode.
		if (CTime != acom.crtime)
			sl.add(new SetState("creeptime", ""+CTime));
	}
	
	public void updateDisplay1() {
		iCSet.setEnabled(rbCSet.isSelected());
        // Synchronisation is offered only in fixed mode and only when the configuration reports
        // thermal analysis.
        cbCsync.setEnabled((rbCSet.isSelected() &&
            FlacManager.getConfigInfo().thermal));
		iCMax.setEnabled((rbCAuto.isSelected()));
		iCMin.setEnabled((rbCAuto.isSelected()));
		iCLaten.setEnabled((rbCAuto.isSelected()));
		iCIncrs.setEnabled((rbCAuto.isSelected()));
		iCIMult.setEnabled((rbCAuto.isSelected()));
		iCDecrs.setEnabled((rbCAuto.isSelected()));
        iCDMult.setEnabled((rbCAuto.isSelected()));
	}
	
	public void actionPerformed(ActionEvent e) {
		// A radio button's action command defaults to its text, so only the two mode buttons
		// refresh the display; the sync checkbox needs no refresh.
		String x= e.getActionCommand();
		if (x.equals(sCSet) || x.equals(sCAuto)) 
			updateDisplay1();
	}
	
}
