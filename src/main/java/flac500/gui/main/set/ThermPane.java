/*
 * Edits the thermal-model settings. initValues copies the current values from acom into this
 * panel's fields, fillInput pushes those fields into the check boxes and input boxes, saveInput
 * reads the widgets back into the fields, and getChange compares the fields with acom and adds a
 * SetState for each difference. createTool builds the widgets, so it must run before fillInput,
 * saveInput or updateDisplay, which all dereference them. Check-box actions re-run the enable
 * logic, so inputs that depend on the thermal and coupling boxes follow their state.
 */
package flac500.gui.main.set;

import flac500.gui.kernel.swing.InputBox;
import flac500.gui.main.FlacManager;
import flac500.gui.main.com.acom;
import flac500.gui.util.Convert;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class ThermPane extends BasePane implements ActionListener {

	/*****************************************************************************************
	 *  THERMAL: set the thermal model mode
	 *****************************************************************************************/

  static public final String sThermal = "<thermal> Calculations?";
  static public final String sTStep = "<thdt> Thermal Time Step";
  static public final String sMechCou = "<mech> Mechanical Coupling?";
  static public final String sNumStps = "<nther> Number of Thermal Steps";
  static public final String sImplT = "<implicit> solution Scheme?";
  static public final String sTmss = "<nmech> Number of mechanical substeps";
  static public final String sTSync = "<synchronize> creep and thermal timestep?";

        JCheckBox cbTherm;
        InputBox iTStep;
	JCheckBox cbMechCou;
	InputBox iNumStps;
	JCheckBox cbImplT;
	InputBox iTmss;
	JCheckBox cbTsync;

	/**
	 * Working copies of the settings, flags held as 0 or 1, shared by initValues, fillInput,
	 * saveInput and getChange.
	 */
	int thermal, Tsync;
	float thdt;
	int mech, nther, ImplT, Tmss;

  public void createTool() {
    FlacManager.getMainFrame().showBusy(true);
    try {
      // Seven widgets fill the four-by-two grid row by row, leaving one cell empty.
      setLayout(new GridLayout(4, 2));

      add(cbTherm = new JCheckBox(sThermal, true));
      cbTherm.addActionListener(this);

      add(cbMechCou = new JCheckBox(sMechCou, false));
      cbMechCou.addActionListener(this);

      add(cbImplT = new JCheckBox(sImplT));
      cbImplT.addActionListener(this);

      add(iNumStps = new InputBox(sNumStps, 1, 1));
      add(iTStep = new InputBox(sTStep, 2, 0));

			add(iTmss = new InputBox(sTmss, 1, 2));
			add(cbTsync = new JCheckBox(sTSync));

      // Sets the enabled state from the default selections: thermal on and coupling off, so the
      // two step-count boxes start disabled.
      updateDisplay();
      updateDisplay1();
    } finally {
      FlacManager.getMainFrame().showBusy(false);
    }
  }

  public void initValues() {
  	thermal = acom.thflag;
  	thdt = acom.delt;
  	mech = acom.mecflg;
  	nther = acom.nther;
  	ImplT = acom.impflg;
  	Tmss = acom.nmech;
  	Tsync = acom.synchflg;
  }

  public void fillInput() {
    cbTherm.setSelected(thermal != 0);
    updateDisplay();
    iTStep.tf.setText("" + thdt);
    cbMechCou.setSelected(mech != 0);
    updateDisplay1();
    iNumStps.tf.setText("" + nther);
   	iTmss.tf.setText("" + Tmss);
    updateDisplay();
    cbImplT.setSelected(ImplT != 0);
		updateDisplay();
    cbTsync.setSelected(Tsync != 0);
  }

  public void saveInput() {
  	if (cbTherm.isSelected())
  		thermal = 1;
  	else
  		thermal = 0;
  	// The remaining settings are read only while thermal is selected; otherwise they keep whatever
  	// values they held before.
  	if (cbTherm.isSelected()) {
  		thdt = Convert.getFloat(iTStep.tf.getText());
  		if (cbMechCou.isSelected())
  			mech = 1;
  		else
  			mech = 0;
  		// Step counts are parsed only with coupling on, the same condition under which their boxes
  		// are enabled.
  		if (mech != 0) {
  			nther = Convert.getInt(iNumStps.tf.getText());
  			Tmss = Convert.getInt(iTmss.tf.getText());
  		}
  		if (cbImplT.isSelected())
  			ImplT = 1;
  		else
  			ImplT = 0;
  		if (cbTsync.isSelected())
  			Tsync = 1;
  		else
  			Tsync = 0;
  	}
  }

  /** Add to list changed items. */
  public void getChange(SetList sl) {
  	// Emits an on/off entry only when the thermal flag differs from acom.thflag.
  	if (thermal != acom.thflag) {
  		if (thermal == 0)
				sl.add(new SetState("thermal ", "off"));
		else
				sl.add(new SetState("thermal ", "on"));
  	}
  	// Sub-settings are compared only when thermal is on, so switching thermal off yields just the
  	// "thermal off" entry.
  	if (thermal != 0) {
			if (thdt != acom.delt)
  				sl.add(new SetState("thdt", "" + thdt));
  		if (mech != acom.mecflg)
  			if (mech == 0)
  				sl.add(new SetState("mech", "off"));
  			else
  				sl.add(new SetState("mech", "on"));
  		if (mech != 0) {
  			if (nther != acom.nther)
  				sl.add(new SetState("nther", "" + nther));
				if (Tmss != acom.nmech)
  				sl.add(new SetState("nmech", "" + Tmss));
  		}
  		if (ImplT != acom.impflg)
  			if (ImplT == 0)
  				sl.add(new SetState("implicit", "off"));
  			else
  				sl.add(new SetState("implicit", "on"));
  	}
  	// The synchronize entry is compared whatever the thermal flag, and uses the two-string add
  	// form instead of a SetState.
  	if (Tsync != acom.synchflg)
  		if (Tsync == 0)
  			sl.add("synchronize ", "off");
  		else
  			sl.add("synchronize ", "on");

  }

  /** Enable or disable dependent widgets. */
  public void updateDisplay() {
  	iTStep.setEnabled(cbTherm.isSelected());
  	cbMechCou.setEnabled(cbTherm.isSelected());
  	iNumStps.setEnabled(cbTherm.isSelected() && cbMechCou.isSelected());
  	iTmss.setEnabled(cbTherm.isSelected() && cbMechCou.isSelected());
	  cbImplT.setEnabled(cbTherm.isSelected());
	  // Synchronize is offered only when thermal is selected and the configuration has creep
	  // enabled.
	  cbTsync.setEnabled(cbTherm.isSelected() && FlacManager.getConfigInfo().creep);
  }

  /**
   * Refreshes only the two step-count boxes, which is all that a change of the coupling box
   * affects.
   */
  public void updateDisplay1() {
  	iNumStps.setEnabled(cbTherm.isSelected() && cbMechCou.isSelected());
  	iTmss.setEnabled(cbTherm.isSelected() && cbMechCou.isSelected());
  }

  public void actionPerformed(ActionEvent e) {
  	String x = e.getActionCommand();
   	if (x.equals(sThermal))
    		updateDisplay();
    	if (x.equals(sMechCou))
    		updateDisplay1();
  }

}
