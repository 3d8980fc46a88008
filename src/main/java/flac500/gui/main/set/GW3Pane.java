/*
 * Builds a two-phase groundwater panel with an on/off checkbox plus wetting density, non-wetting
 * density and minimum relative saturation fields, and converts edits into setting commands. Values
 * move from acom to fields in initValues, to the widgets in fillInput, back in saveInput, and
 * getChange queues commands for whatever differs from acom. createTool must run first, since
 * fillInput and saveInput use its widgets. Ticking the checkbox enables or disables the three
 * number fields through updateDisplay.
 */
package flac500.gui.main.set;

import flac500.gui.kernel.swing.BoxDialog;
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

public class GW3Pane 	extends BasePane
                    implements ActionListener {

	public GW3Pane(){
		super();
	}
	
	public static final String sTPflow = "Two-phase flow calculation";
	public static final String sGWdensity = "<water density> Wetting density";
	public static final String sTPnwdensity = "<water nwdensity> Non-wetting density";
	public static final String sTPsecap = "<secap> Minimum relative saturation";
	
	JCheckBox cbTPflow;
	InputBox iGWdensity;
	InputBox iTPnwdensity;
	InputBox iTPsecap;
	
	boolean bTPflow;
	float GWdens,TPnwdens,TPsecap;
	
	public void createTool(){
		FlacManager.getMainFrame().showBusy(true);
		try{
			cbTPflow = new JCheckBox(sTPflow);
			iGWdensity = new InputBox(sGWdensity,2,2);
			iTPnwdensity = new InputBox(sTPnwdensity,2,2);
			iTPsecap = new InputBox(sTPsecap,2,2);
			
		 	JPanel2 p1 = new JPanel2( new GridLayout(4,1) ); {
		 		p1.setBorder(BorderFactory.createTitledBorder("Two-Phase Groundwater"));
		 		p1.add(cbTPflow);
		 		// The checkbox is the only component registered with this listener, so
		 		// actionPerformed needs no source check.
		 		cbTPflow.addActionListener(this);
		 		p1.add(iGWdensity);
		 		p1.add(iTPnwdensity);
		 		p1.add(iTPsecap);
		 	}
		 	setLayout(new BorderLayout());
		 	add(p1,BorderLayout.CENTER);
	 	}
		finally{
			FlacManager.getMainFrame().showBusy(false);
		}
	}
	
	public void initValues(){
		// A non-zero acom.floflg means two-phase flow is on.
		bTPflow = acom.floflg != 0;
		GWdens = acom.rhow;
		TPnwdens = acom.rhonw;
		TPsecap = acom.semin;
	}
	
	public void fillInput(){
		cbTPflow.setSelected(bTPflow);
		// The density unit name is appended on each fill, so the label follows the current unit
		// system.
		iGWdensity.l.setText(sGWdensity
			+ " ["+FlacManager.getUnitInfo().densityName+"]");
		iGWdensity.tf.setText(""+GWdens);
		iTPnwdensity.l.setText(sTPnwdensity
			+" ["+FlacManager.getUnitInfo().densityName+"]");
		iTPnwdensity.tf.setText(""+TPnwdens);
		iTPsecap.tf.setText(""+TPsecap);
	}
	
	public void saveInput(){
		bTPflow = cbTPflow.isSelected();
		GWdens = Convert.getFloat(iGWdensity.tf.getText());
		TPnwdens = Convert.getFloat(iTPnwdensity.tf.getText());
		TPsecap = Convert.getFloat(iTPsecap.tf.getText());
	}

    public void getChange(SetList sl){
    	// The flow toggle is queued before any value, so a command list turning flow on lists it
    	// ahead of the densities it affects.
    	if (bTPflow != (acom.floflg != 0)){
    		if (bTPflow) sl.add(new SetState("flow","on"));
    		else sl.add(new SetState("flow","off"));
		}
		// Values are compared only while flow is ticked; with it unticked, edited densities or
		// secap produce no entries.
		if (bTPflow){
			// Exact float comparison: each of the three values that differs from acom adds one
			// water entry, so all three changed gives three.
			if (GWdens != acom.rhow){
				sl.add(new SetState("water","density",""+GWdens));
			}
			if (TPnwdens != acom.rhonw){
				sl.add(new SetState("water","nwdensity",""+TPnwdens));
			}
			if (TPsecap != acom.semin){
				sl.add(new SetState("water","secap",""+TPsecap));
			}
		}
	}

	/**
	 * Enables the three number fields exactly when the checkbox is ticked.
	 */
	public void updateDisplay(){
		boolean b = cbTPflow.isSelected();
		iGWdensity.setEnabled(b);
		iTPnwdensity.setEnabled(b);
		iTPsecap.setEnabled(b);
	}
	
	public void actionPerformed(ActionEvent e){
		updateDisplay();
	}
	
	// test main method
	public static void main(String[] args){
		GW3Pane gp = new GW3Pane();
		BoxDialog bd = new BoxDialog("Settings",gp,true,"help text");
		bd.setVisible(true);
	}

}
