/*
 * Edits the dynamic-analysis settings held in acom: the dynamic flag, multistep, time step and
 * time, in-plane grid and structural damping through two DyDampPane panels, and out-of-plane 3D
 * damping. createTool builds the widgets and must run before initValues, which touches p2b and
 * both damping panels. initValues copies acom into the fields, fillInput pushes the fields into
 * the widgets, saveInput reads widget text back into the fields, and getChange compares the fields
 * with acom to queue only changed commands in a SetList. Checkbox listeners enable or disable
 * dependent controls, and switching dynamics off disables everything below it.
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
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

// **************************************************************************
// Sets: dynamic analysis and damping options
// **************************************************************************
public class DynaPane extends BasePane implements ActionListener {
	// static field
	public static final String
		sDyna    ="<dyn> Dynamic analysis",
		sMulti   ="<multistep>",
		sDyDt    ="<dydt> Dynamic time step",
		sDyTime  ="<dytime> Dynamic time",
		sMGrid   ="Main grid damping",
		sStrE    ="Structural element's damping",
		s3Ddamp  ="<3d_damp> 3D radiation damping",
		s3Dleft  ="<ff=1> left side free field",
		s3Dright ="<ff=2> right side free field",
		s3Dwidth ="<width> out of plane width";
	// Input components
	InputBox
		iDyDt,
		iDyTime,
		i3Dwidt;
	JCheckBox
		cbDyna,
		cbMulti,
		cbMGrid,
		cbStrE,
		cb3Ddamp;
	InputBox
		ibMultiMax;
	JRadioButton
		rb3Dleft,
		rb3Dright;
	JPanel2
		p2b;
	DyDampPane
		ddpGrid,
		ddpStruct;
	/**
	 * Snapshots of the damping panels' modes and derived Rayleigh frequencies, taken in
	 * initValues; getChange compares against them because neither the mode nor the frequency is
	 * stored directly in acom.
	 */
	int griddisplay1=0,
		griddisplay2=0,
		structdisplay1=0,
		structdisplay2=0;
	float
		gridfreq=0f,
		structfreq=0f;
	// fields
	// Inputs
	int   dynYN;  // dynamic analysis flag
	int   MS;     // multi-step flag
	int   MSMax;  // set max.number of multi step
	float dydt;
	double dytime;
	boolean
		MGdamp,
		SEdamp;
	int D3dam; // flg3dd
	int display5;
	float width; // width(out of plane)

	@Override
	public void createTool() {
		// The busy indicator is cleared in finally, so a failure while building widgets does not
		// leave the frame locked.
		FlacManager.getMainFrame().showBusy(true); try { // lock
			setLayout(new BorderLayout());
			JPanel2 p1,p2,p1a,p1aa,p1b;
			// p1a
			p1a=new JPanel2(new GridLayout(4,1));
			p1a.setBorder(BorderFactory.createTitledBorder(" General settings for dynamics"));
			p1a.add(cbDyna=new JCheckBox(sDyna));
			cbDyna.addActionListener(this);

			// p1aa
			p1aa=new JPanel2(new BorderLayout());
			p1aa.add(cbMulti=new JCheckBox(sMulti),BorderLayout.WEST);
			// Multistep uses its own listener rather than the shared actionPerformed, and it
			// affects only the Maximum box.
			cbMulti.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateMultistep();
				}
			});
			p1aa.add(ibMultiMax=new InputBox("Maximum"),BorderLayout.EAST);

			p1a.add(p1aa);
			p1a.add(iDyDt=new InputBox(sDyDt,2,1));
			p1a.add(iDyTime=new InputBox(sDyTime,2,2));

			// p1b
			p1b=new JPanel2(new GridLayout(4,1));
			p1b.setBorder(BorderFactory.createTitledBorder(" 'out of plane' damping"));
			p1b.add(cb3Ddamp=new JCheckBox(s3Ddamp));
			cb3Ddamp.addActionListener(this);
			p1b.add(rb3Dleft=new JRadioButton(s3Dleft));
			p1b.add(rb3Dright=new JRadioButton(s3Dright));
			p1b.add(i3Dwidt=new InputBox(s3Dwidth,2,1));
			// Grouping makes the left and right free-field buttons mutually exclusive.
			new ButtonGroup2(rb3Dleft,rb3Dright);
			// p2a
			JPanel2 p2a=new JPanel2(new BorderLayout());
			p2a.setBorder(BorderFactory.createTitledBorder(" Grid settings"));
			p2a.add(cbMGrid=new JCheckBox(sMGrid),BorderLayout.NORTH);
			p2a.add(ddpGrid=new DyDampPane(false,true,false),BorderLayout.CENTER);
			cbMGrid.addActionListener(this);

			p2b=new JPanel2(new BorderLayout());
			p2b.setBorder(BorderFactory.createTitledBorder(" Settings for structural elements"));
			p2b.add(cbStrE=new JCheckBox(sStrE),BorderLayout.NORTH);
			p2b.add(ddpStruct=new DyDampPane(false,false,true),BorderLayout.CENTER);
			cbStrE.addActionListener(this);
			// Whole
			p1=new JPanel2(new GridLayout(1,2));
			p1.add(p1a,BorderLayout.WEST);
			p1.add(p1b,BorderLayout.CENTER);
			p2=new JPanel2(new BorderLayout());
			p2.setBorder(BorderFactory.createTitledBorder(" 'in plane' damping"));
			p2.add(p2a,BorderLayout.CENTER);
			p2.add(p2b,BorderLayout.EAST);
			add(p1,BorderLayout.NORTH);
			add(p2,BorderLayout.CENTER);
			// Applies the enable rules once; with every checkbox still unselected, updateDisplay6
			// disables all dynamic controls.
			updateDisplay1();
			updateDisplay3();
			updateDisplay5();
			updateDisplay6();
		} finally { // unlock
			FlacManager.getMainFrame().showBusy(false);
		}
	}
	@Override
	public void initValues() {
		// The structural panel is shown only when the configuration uses structures, but its
		// values are still loaded below.
		p2b.setVisible(FlacManager.getConfigInfo().usestruct);
		dynYN =acom.dyflag;
		MS =acom.ssflag;
		MSMax =acom.nssmul_set;
		dydt =acom.dydtrq;
		dytime=acom.dytime;

		// Grid
		MGdamp=((acom.ldamp != 0 || acom.cdamp != 0) && acom.dydcon != 0.0)
			|| (acom.rdamp != 0 && acom.rfrac != 0.0)
			|| (acom.avdamp != 0);
		// Grid damping counts as on when local or combined damping has a nonzero constant,
		// Rayleigh has a nonzero fraction, or avisc is set. The mode is picked by priority: local,
		// then combined, then avisc, then Rayleigh. If none is set, the panel's previous mode is
		// left unchanged.
		if (acom.ldamp  !=0) ddpGrid.display1=0;
		else if (acom.cdamp  !=0) ddpGrid.display1=1;
		else if (acom.avdamp !=0) ddpGrid.display1=2;
		else if (acom.rdamp  !=0) ddpGrid.display1=3;
		// The one acom constant seeds both local and combined, since only one of them is active at
		// a time.
		ddpGrid.local   =acom.dydcon;
		ddpGrid.combined=acom.dydcon;
		griddisplay1=ddpGrid.display1; // keep
		ddpGrid.an=acom.zart1;
		ddpGrid.al=acom.zart2;
		ddpGrid.fraction   =acom.rfrac;
		// The frequency is recovered from the stored Rayleigh alpha as ralph/(2π·rfrac). For
		// example, ralph 6.2832 with rfrac 0.05 gives 20. A zero fraction yields 0 instead of
		// dividing by zero.
		if (acom.rfrac==0.) ddpGrid.frequency=0f;
		else ddpGrid.frequency  =acom.ralph/2/(float)Math.PI/acom.rfrac;
		gridfreq=ddpGrid.frequency; // keep
		// Mode 1 (mass only) applies when just rbeta is zero, and mode 2 (stiffness only) when
		// just ralph is zero; both zero or both nonzero map to 0.
		if (acom.ralph==0 && acom.rbeta==0) ddpGrid.display2=0;
		else if (acom.rbeta ==0.0) ddpGrid.display2=1;
		else if (acom.ralph ==0.0) ddpGrid.display2=2;
		else ddpGrid.display2=0;
		griddisplay2=ddpGrid.display2; // keep

		// Struct
		SEdamp=((acom.lsdamp != 0 || acom.csdamp != 0) && acom.dysdcon != 0.0)
			|| (acom.rsdamp != 0 && acom.srfrac   != 0.0);
		// Same priority as the grid but with no avisc case, so mode 2 is never assigned for
		// structures.
		if (acom.lsdamp !=0) ddpStruct.display1=0;
		else if (acom.csdamp !=0) ddpStruct.display1=1;
		else if (acom.rsdamp !=0) ddpStruct.display1=3;
		ddpStruct.local   =acom.dysdcon;
		ddpStruct.combined=acom.dysdcon;
		structdisplay1=ddpStruct.display1; // keep
		ddpStruct.fraction   =acom.srfrac;
		if (acom.srfrac ==0.) ddpStruct.frequency  =0f;
		else ddpStruct.frequency  =acom.sralph/2/(float)Math.PI/acom.srfrac;
		structfreq=ddpStruct.frequency; // keep
		if (acom.sralph ==0.0 && acom.srbeta==0) ddpStruct.display2=0;
		else if (acom.srbeta ==0.0) ddpStruct.display2=1;
		else if (acom.sralph ==0.0) ddpStruct.display2=2;
		else ddpStruct.display2=0;
		structdisplay2=ddpStruct.display2; // keep

		// 3D
		D3dam=acom.flg3dd;
		display5=acom.iff3dd;
		width=acom.wid3dd;
	}
	@Override
	public void fillInput() {
		cbDyna.setSelected(dynYN !=0);
		cbMulti.setSelected(MS !=0);
		// A zero maximum is shown as an empty box.
		if (MSMax == 0) ibMultiMax.tf.setText("");
		else ibMultiMax.tf.setText(""+MSMax);
		iDyDt.tf.setText(""+dydt);
		iDyTime.tf.setText(""+dytime);
		cbMGrid.setSelected(MGdamp);
		ddpGrid.fillInput();
		cbStrE.setSelected(SEdamp);
		ddpStruct.fillInput();
		cb3Ddamp.setSelected(D3dam !=0);

		rb3Dleft.setSelected(display5==1);
		rb3Dright.setSelected(display5==2);
		i3Dwidt.tf.setText(""+width);
		// The enable rules are re-applied here because setSelected does not fire action events, so
		// the listeners never saw the new checkbox states.
		updateMultistep();
		updateDisplay1();
		updateDisplay3();
		updateDisplay5();
		updateDisplay6();
	}
	@Override
	public void saveInput() {
		if (cbDyna.isSelected()) dynYN=1; else dynYN=0;
		if (cbMulti.isSelected()) MS=1; else MS=0;
		MSMax=Convert.getInt(ibMultiMax.tf.getText());
		dydt =Convert.getFloat(iDyDt.tf.getText());
		dytime=Convert.getFloat(iDyTime.tf.getText());
		MGdamp=cbMGrid.isSelected();
		ddpGrid.saveInput();
		ddpStruct.saveInput();
		SEdamp=cbStrE.isSelected();
		if (cb3Ddamp.isSelected()) D3dam=1; else D3dam=0;
		// If neither free-field button is selected, display5 keeps its previous value.
		if (rb3Dleft.isSelected()) display5=1;
		if (rb3Dright.isSelected()) display5=2;
		width=Convert.getFloat(i3Dwidt.tf.getText());
	}
	@Override
	public void getChange(SetList sl) {
		String x,y;
		if (dynYN!=acom.dyflag) {
			if (dynYN == 0) sl.add(new SetState("dyn","off"));
			else sl.add(new SetState("dyn","on"));
		}
		// With dynamics off nothing else is compared, so any other edits on the pane are not
		// queued.
		if (dynYN==0) return; // No change in other settings
		// Multistep is re-sent when the flag changes or, while it is on, when the maximum changes.
		// The max clause is appended only when it differs; for example, ssflag 1, nssmul_set 0 and
		// MSMax 4 give "multistep on max 4".
		if (MS!=acom.ssflag || (MS!=0 && MSMax !=acom.nssmul_set)) {
			if (MS==0) sl.add(new SetState("multistep","off"));
			else {
				x="on";
				if (MSMax !=acom.nssmul_set) x+=" max "+MSMax;
				sl.add(new SetState("multistep",x));
			}
		}
		if (dydt!=acom.dydtrq) sl.add(new SetState("dydt",""+dydt));
		if (dytime!=acom.dytime) sl.add(new SetState("dytime",""+dytime));

		// Grid
		if (MGdamp) {
			// Each mode is re-sent if it differs from the mode loaded in initValues or if its
			// value differs from acom. The avisc mode instead tests an and al against -1.
			switch (ddpGrid.display1) {
				case 0:
					if (ddpGrid.display1 != griddisplay1 || ddpGrid.local !=acom.dydcon)
						sl.add("dy_damping","local "+ddpGrid.local);
					break;
				case 1:
					if (ddpGrid.display1 != griddisplay1 || ddpGrid.combined !=acom.dydcon)
						sl.add("dy_damping","combined "+ddpGrid.combined);
					break;
				case 2:
					if (ddpGrid.display1 != griddisplay1 || ddpGrid.an !=-1f || ddpGrid.al !=-1f)
						sl.add("dy_damping"," avisc "+ddpGrid.an+" "+ddpGrid.al);
					break;
				case 3:
					// Rayleigh is re-sent on any change of mode, mass/stiffness choice, fraction
					// or frequency, and the frequency is compared to the kept derived value. For
					// example, fraction 0.05, frequency 20 and mass-only give "0.05 20.0 mass".
					if (    griddisplay1 != ddpGrid.display1 ||
						griddisplay2 != ddpGrid.display2 ||
						ddpGrid.fraction   != acom.rfrac ||
						ddpGrid.frequency  != gridfreq) {
						y=ddpGrid.fraction+" "+ddpGrid.frequency;
						if (ddpGrid.display2==1) y+=" mass";
						else if (ddpGrid.display2==2) y+=" stiffness";
						sl.add("dy_damping rayleigh",y);
					}
					break;
			}
		} else {
			// When the grid checkbox is cleared, the first damping type active in acom is zeroed,
			// using the same tests that set MGdamp. Rayleigh is turned off by sending fraction 0.
			if (acom.ldamp !=0 && acom.dydcon !=0) sl.add("dy_damping","local 0.0");
			else if (acom.cdamp !=0 && acom.dydcon !=0) sl.add("dy_damping","combined 0.0");
			else if (acom.avdamp !=0) sl.add("dy_damping", "avisc 0.0 0.0");
			else if (acom.rdamp !=0 && acom.rfrac != 0) sl.add("dy_damping","rayleigh 0.0 1.0");
		}

		// Struct
		if (SEdamp) {
			// Structural damping follows the grid logic, without the avisc case.
			switch (ddpStruct.display1) {
				case 0:
					if (ddpStruct.display1 != structdisplay1 || ddpStruct.local !=acom.dysdcon)
						sl.add("dy_damping struct ","local "+ddpStruct.local);
					break;
				case 1:
					if (ddpStruct.display1 != structdisplay1 || ddpStruct.combined !=acom.dysdcon)
						sl.add("dy_damping struct ","combined "+ddpStruct.combined);
					break;
				case 3:
					if (    structdisplay1 != ddpStruct.display1 ||
						structdisplay2 != ddpStruct.display2 ||
						ddpStruct.fraction   != acom.srfrac ||
						ddpStruct.frequency  != structfreq) {
						y=ddpStruct.fraction+" "+ddpStruct.frequency;
						if (ddpStruct.display2==1) y+=" mass";
						else if (ddpStruct.display2==2) y+=" stiffness";
						sl.add("dy_damping struct rayleigh",y);
					}
					break;
			}
		} else {
			if (acom.lsdamp !=0 && acom.dysdcon !=0) sl.add("dy_damping struct","local 0.0");
			else if (acom.csdamp !=0 && acom.dysdcon!=0) sl.add("dy_damping struct","combined 0.0");
			else if (acom.rsdamp !=0 && acom.srfrac != 0) sl.add("dy_damping struct","rayleigh 0.0 1.0");
		}
		// 3D on/off is queued only on a change; ff and width are checked whenever the flag is 1,
		// even if it was already on.
		if (D3dam!=acom.flg3dd) {
			if (D3dam!=0) sl.add(new SetState("3D_damping ","on"));
			else sl.add(new SetState("3D_damping ","off"));
		}
		if (D3dam == 1 ) {
			if (display5!=acom.iff3dd) sl.add("3D_damping ff ",""+display5);
			if (width!=acom.wid3dd) sl.add(new SetState("3D_damping width ",""+width));
		}
	}
	// helper
	public void updateMultistep() {
		// The Maximum box is editable only while multistep is checked.
		ibMultiMax.setEnabled(cbMulti.isSelected());
	}
	public void updateDisplay1() {
		// Null guards let these helpers run before the panels exist.
		if (ddpGrid!=null) ddpGrid.setEnabled(cbMGrid.isSelected());
	}
	public void updateDisplay3() {
		if (ddpStruct!=null) ddpStruct.setEnabled(cbStrE.isSelected());
	}
	public void updateDisplay5() {
		if (cb3Ddamp==null) return;
		boolean b=cb3Ddamp.isSelected();
		rb3Dleft.setEnabled(b);
		rb3Dright.setEnabled(b);
		i3Dwidt.setEnabled(b);
	}
	public void updateDisplay6() { // Dyn checkbox
		boolean b=cbDyna.isSelected();
		cbMulti.setEnabled(b);
		iDyDt.setEnabled(b);
		iDyTime.setEnabled(b);
		cb3Ddamp.setEnabled(b);
		rb3Dleft.setEnabled(b);
		rb3Dright.setEnabled(b);
		i3Dwidt.setEnabled(b);
		if (ddpGrid!=null) {
			cbMGrid.setEnabled(b);
			ddpGrid.setEnabled(b);
		}
		if (ddpStruct!=null) {
			ddpStruct.setEnabled(b);
			cbStrE.setEnabled(b);
		}
		// When enabled, refresh the dependent controls
		if (b) {
			// The sub-checkbox rules are re-applied only when enabling, so, for example, the
			// free-field buttons stay disabled if 3D damping is unchecked. Calling them while
			// disabling would re-enable the damping panels.
			updateDisplay1();
			updateDisplay3();
			updateDisplay5();
		}
	}
	public void actionPerformed(ActionEvent e) {
		// Dispatch relies on each checkbox's action command defaulting to its label, which is why
		// these compare against the same label constants.
		String x=e.getActionCommand();
		if (x.equals(sMGrid)) updateDisplay1();
		else if (x.equals(sStrE)) updateDisplay3();
		else if (x.equals(s3Ddamp)) updateDisplay5();
		else if (x.equals(sDyna)) updateDisplay6();
	}
	public static void main(String[] args) {
		// Standalone launcher that shows a fresh pane inside a BoxDialog.
		DynaPane p=new DynaPane();
		BoxDialog bd=new BoxDialog("test",p,true,"");
		bd.setVisible(true);
	}
}
