/*
 * Edits the failure-envelope plotting parameters stored in pltcom: Hoek-Brown m, s and unconfined
 * strength, plus cohesion, friction and tension for either a Mohr-Coulomb or an ubiquitous-joint
 * plot, the joint plot also taking an angle. Both plot types share the pltc, pltf and pltt fields,
 * so fillInput shows identical values in both groups and saveInput reads only the group whose
 * radio button is selected. createTool builds the widgets and initValues copies pltcom into the
 * fields. fillInput and saveInput move values between fields and widgets, and getChange queues a
 * SetState for each value that differs from pltcom.
 */
package flac500.gui.main.set;

import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.com.pltcom;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;

// **************************************************************************
// Failure criterion, plot
// **************************************************************************
public class FailPane extends BasePane implements ActionListener {

	// static field
	public static final String
		sMcoef  ="m coefficient",
		sScoef  ="s coefficient",
		sUnconf ="Unconfined compressive strength",
		sMohr   ="Mohr-Coulomb",
		sUbiq   ="Ubiquitous",
		sJointangle="Joint plane angle",
		sJCoh   ="Joint cohesion",
		sJFric  ="Joint friction",
		sJTenStr="Joint Tension",
		sCoh    ="Cohesion",
		sFric   ="Friction angle",
		sTenStr ="Tensile Strength";
	// Input components
	// Failure plotting class Based on Hoek's criterion
	InputBox
		iMcoef,
		iScoef,
		iUnconf;
	JRadioButton
		rbMohr,
		rbUbiq;
	// Joint Failure plotting
	InputBox
		iJointangle,
		iJCoh,
		iJFric,
		iJTenStr,
	// Mohr failure plotting class
		iCoh,
		iFric,
		iTenStr;

	// field
	float
		hbm,
		hbs,
		ucs,

		plta,
		pltc,
		pltf,// input mohr or joint
		pltt;// input mohr or joint
	int
		display1; // mohr, 0 or joint, 1

	@Override
	public void createTool() {
		FlacManager.getMainFrame().showBusy(true); try { // lock
			// The mode is not read from pltcom, so each build starts in Mohr-Coulomb mode (0).
			display1=0;
			JPanel2 p1,p2,p3;
			// Hoek failure plotting
			p1=new JPanel2(new GridLayout(3,1));
			p1.setBorder(BorderFactory.createTitledBorder("Hoek-Brown failure plotting"));
			p1.add(iMcoef=new InputBox(sMcoef,2,1));
			p1.add(iScoef=new InputBox(sScoef,2,1));
			p1.add(iUnconf=new InputBox(sUnconf,2,1));
			// Mohr failure plotting
			p2=new JPanel2(new GridLayout(4,1));
			p2.setBorder(BorderFactory.createTitledBorder("Mohr-Coulomb failure plotting"));
			p2.add(rbMohr=new JRadioButton(sMohr));
			rbMohr.addActionListener(this);
			p2.add(iCoh=new InputBox(sCoh,2,1));
			p2.add(iFric=new InputBox(sFric,2,1));
			p2.add(iTenStr=new InputBox(sTenStr,2,1));
			// Hoek and Mohr
			JPanel2 p12=new JPanel2(new BorderLayout());
			p12.add(p1,BorderLayout.NORTH);
			p12.add(p2,BorderLayout.CENTER);
			// Joint failure plotting
			p3=new JPanel2(new GridLayout(8,1));
			p3.setBorder(BorderFactory.createTitledBorder("Unbiquitous Joint failure plotting"));
			p3.add(rbUbiq=new JRadioButton(sUbiq));
			rbUbiq.addActionListener(this);
			p3.add(iJointangle=new InputBox(sJointangle,2,1));
			p3.add(iJCoh=new InputBox(sJCoh,2,1));
			p3.add(iJFric=new InputBox(sJFric,2,1));
			p3.add(iJTenStr=new InputBox(sJTenStr,2,1));
			// Grouping makes the two plot modes mutually exclusive.
			new ButtonGroup2(rbMohr,rbUbiq);

			// Whole
			setLayout(new BorderLayout());
			add(p12,BorderLayout.WEST);
			add(p3,BorderLayout.CENTER);
			// With neither button selected yet, this disables all seven strength inputs until
			// fillInput selects one.
			updateDisplay1();
		} finally { // unlock
			FlacManager.getMainFrame().showBusy(false);
		}
	}
	@Override
	public void initValues() {
		hbm=pltcom.hbm;
		hbs=pltcom.hbs;
		ucs=pltcom.ucs;
		plta=pltcom.pltang;
		pltc=pltcom.pltcoh;
		pltf=pltcom.pltphi;
		pltt=pltcom.pltten;
	}
	@Override
	public void fillInput()	{
		iMcoef.tf.setText(""+hbm);
		iScoef.tf.setText(""+hbs);
		iUnconf.tf.setText(""+ucs);
		// display1 0 selects Mohr-Coulomb, and any other value selects the joint mode.
		rbMohr.setSelected(display1==0);
		rbUbiq.setSelected(display1!=0);

		// The same three values fill both groups because the two modes share one set of fields.
		iCoh.tf.setText(""+pltc);
		iFric.tf.setText(""+pltf);
		iTenStr.tf.setText(""+pltt);
		iJointangle.tf.setText(""+plta);
		iJCoh.tf.setText(""+pltc);
		iJFric.tf.setText(""+pltf);
		iJTenStr.tf.setText(""+pltt);
		updateDisplay1();
	}
	@Override
	public void saveInput() {
		hbm =Convert.getFloat(iMcoef.tf.getText());
		hbs=Convert.getFloat(iScoef.tf.getText());
		ucs =Convert.getFloat(iUnconf.tf.getText());
		// If neither button is selected, display1 keeps its value.
		if (rbMohr.isSelected()) display1=0;
		if (rbUbiq.isSelected()) display1=1;

		// Only the enabled group is read; in Mohr mode the joint angle keeps its previous value.
		if (display1==0) {
			pltc=Convert.getFloat(iCoh.tf.getText());
			pltf=Convert.getFloat(iFric.tf.getText());
			pltt=Convert.getFloat(iTenStr.tf.getText());
		} else {
			plta=Convert.getFloat(iJointangle.tf.getText());
			pltc=Convert.getFloat(iJCoh.tf.getText());
			pltf=Convert.getFloat(iJFric.tf.getText());
			pltt=Convert.getFloat(iJTenStr.tf.getText());
		}
	}
	@Override
	public void getChange(SetList sl) {
		if (hbm!=pltcom.hbm) sl.add(new SetState("hbm",""+hbm));
		if (hbs!=pltcom.hbs) sl.add(new SetState("hbs",""+hbs));
		if (ucs!=pltcom.ucs) sl.add(new SetState("ucs",""+ucs));

		// The joint angle is compared only in joint mode, matching saveInput, so in Mohr mode plta
		// is never queued.
		switch (display1) {
			case 0:
				if (pltc!=pltcom.pltcoh) sl.add(new SetState("pltc",""+pltc));
				if (pltf!=pltcom.pltphi) sl.add(new SetState("pltf",""+pltf));
				if (pltt!=pltcom.pltten) sl.add(new SetState("pltt",""+pltt));
				break;
			case 1:
				if (plta!=pltcom.pltang) sl.add(new SetState("plta",""+plta));
				if (pltc!=pltcom.pltcoh) sl.add(new SetState("pltc",""+pltc));
				if (pltf!=pltcom.pltphi) sl.add(new SetState("pltf",""+pltf));
				if (pltt!=pltcom.pltten) sl.add(new SetState("pltt",""+pltt));
				break;
		}
	}
	// helper
	public void updateDisplay1() {
		// Each group is editable only while its own radio button is selected.
		iCoh.setEnabled(rbMohr.isSelected());
		iFric.setEnabled(rbMohr.isSelected());
		iTenStr.setEnabled(rbMohr.isSelected());
		iJointangle.setEnabled(rbUbiq.isSelected());
		iJCoh.setEnabled(rbUbiq.isSelected());
		iJFric.setEnabled(rbUbiq.isSelected());
		iJTenStr.setEnabled(rbUbiq.isSelected());
	}
	public void actionPerformed(ActionEvent e) {
		// Both radio buttons reach this method, and each one's action command defaults to its
		// label.
		String x=e.getActionCommand();
		if (x.equals(sMohr) || x.equals(sUbiq) )
			updateDisplay1();
	}
}
