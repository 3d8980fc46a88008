/*
 * Dialog for editing one interface's ID, contact type (glued, unbonded or bonded), and its
 * strength and stiffness inputs. setup fills the inputs from an InterfaceState, an InterfaceData
 * or blanks. verify parses the text into the held float fields through readValues, and read copies
 * those held values into an InterfaceState, so verify must run before read. Each radio or checkbox
 * action calls update, which enables only the inputs the chosen contact type uses.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;


public class InterfacePropDialog extends SwitchDialog implements ActionListener {
	public static final String sGlued = "Glued";
	public static final String sBonded = "Bonded";
	public static final String sUnbonded = "Unbonded";
	public static final String sKN = "Normal Stiffness <kn>";
	public static final String sKS = "Shear Stiffness <ks>";
	public static final String sCohesion = "Cohesion";
	public static final String sDilation = "Dilation angle [deg]";
	public static final String sFriction = "Friction angle [deg]";
	public static final String sTBond = "Tensile Bond Strength <tbond>";
	public static final String sSBRatio = "Shear Bond Strength Ratio <sbratio>";
	public static final String sBSlip = "Slip allowed when bonded? <bslip>";

	// interface index id

	public InputBox iID;

	// interface conditions

	public JRadioButton rbGlued;
	public JRadioButton rbBonded;
	public JRadioButton rbUnbonded;

	public InputBox iKN;
	public InputBox iKS;
	public InputBox iCohesion;
	public InputBox iDilation;
	public InputBox iFriction;
	public InputBox iTbond;
	public InputBox iSBRatio;
	public JCheckBox cbBSlip;

	// ---- Temporary value holders (used by 'verify') ----
	float cohesion;
	float dilation;
	float friction;
	float tbond;
	float kn;
	float ks;
	float sbratio;

	/**
	 * readFloat sets this to the label and raw text before each parse, so after a failure it names
	 * the failing field, e.g. "Friction angle [deg] = abc".
	 */
	String key;

	public InterfacePropDialog() {
		super("Interface properties");
		setHelpFile("ifaceprop.htm");

		JPanel2 p1 = new JPanel2(new GridLayout(1, 3));
		p1.add(rbGlued = new JRadioButton(sGlued));
		rbGlued.addActionListener(this);
		p1.add(rbUnbonded = new JRadioButton(sUnbonded));
		rbUnbonded.addActionListener(this);
		p1.add(rbBonded = new JRadioButton(sBonded));
		rbBonded.addActionListener(this);
		new ButtonGroup2(rbGlued, rbBonded, rbUnbonded);
		rbGlued.setSelected(true);

		// Ten rows: the ID, the contact-type row, seven numeric inputs and the bslip checkbox.
		JPanel2 p2 = new JPanel2(new GridLayout(10, 1));
		p2.add(iID = new InputBox("ID", 1, 1));
		p2.add(p1);
		p2.add(iKN = new InputBox(sKN, 2, 2));
		p2.add(iKS = new InputBox(sKS, 2, 2));
		p2.add(iCohesion = new InputBox(sCohesion, 2, 2));
		p2.add(iDilation = new InputBox(sDilation, 2, 1));
		p2.add(iFriction = new InputBox(sFriction, 2, 1));
		p2.add(iTbond = new InputBox(sTBond, 2, 2));
		p2.add(iSBRatio = new InputBox(sSBRatio, 2, 1));
		p2.add(cbBSlip = new JCheckBox(sBSlip));
		cbBSlip.addActionListener(this);
		getContentPane().add(p2);

		setResizable(false);
		pack();
		finishMakingDialog();
	}


	public void setup(Object obj) {
		// obj is an InterfaceState object, an InterfaceData object or null
		// If it's one of the objects then we have values to set for the items.  Otherwise,
		// we're setting things to "reset" values.  In every case update() is called at the end.
		iCohesion.l.setText("Cohesion [" + FlacManager.getUnitInfo().getUnitName("P") + "]");
		iTbond.l.setText("Tensile Bond Strength <tbond> [" + FlacManager.getUnitInfo().getUnitName("P") + "]");
		iKN.l.setText("Normal Stiffness <kn> [" + FlacManager.getUnitInfo().getUnitName("P/L") + "]");
		iKS.l.setText("Shear Stiffness <ks> [" + FlacManager.getUnitInfo().getUnitName("P/L") + "]");
		// Repacks because the unit-bearing labels set above can change width.
		pack();

		// Null clears every numeric field except ID, leaving the previous ID text in place, and
		// unticks Glued and bslip.
		if (obj == null) {
			rbGlued.setSelected(false);
			iKN.tf.setText("");
			iKS.tf.setText("");
			iCohesion.tf.setText("");
			iDilation.tf.setText("");
			iFriction.tf.setText("");
			iTbond.tf.setText("");
			cbBSlip.setSelected(false);
			iSBRatio.tf.setText("");
		} else if (obj instanceof InterfaceState) {
			InterfaceState is = (InterfaceState) obj;

			iID.tf.setText("" + is.id);
			iCohesion.tf.setText("" + is.cohesion);
			iDilation.tf.setText("" + is.dilation);
			iFriction.tf.setText("" + is.friction);
			iKN.tf.setText("" + is.kn);
			iKS.tf.setText("" + is.ks);
			iTbond.tf.setText("" + is.tbond);

			rbGlued.setSelected(is.glued);
			rbUnbonded.setSelected(!is.glued);
			// Bonded is chosen only for a non-glued interface with positive tbond, and bslip shows
			// ticked only when Bonded ended up selected.
			rbBonded.setSelected(!is.glued && is.tbond > 0);
			cbBSlip.setSelected(is.bslip && rbBonded.isSelected());

			// Zero shows as a blank field, which readValues turns into 100 for a bonded interface,
			// so a stored 0 reads back as 100.
			if (is.sbratio == 0) {
				iSBRatio.tf.setText("");
			} else {
				iSBRatio.tf.setText("" + is.sbratio);
			}
		} else if (obj instanceof InterfaceData) {
			InterfaceData d = (InterfaceData) obj;

			iID.tf.setText("" + d.id);
			iCohesion.tf.setText("" + d.coh);
			iDilation.tf.setText("" + d.dil);
			iFriction.tf.setText("" + d.fri);
			iKN.tf.setText("" + floatToString(d.kn));
			iKS.tf.setText("" + floatToString(d.ks));
			iTbond.tf.setText("" + floatToString(d.bond));

			rbGlued.setSelected(d.glue);
			rbUnbonded.setSelected(!d.glue);
			rbBonded.setSelected(!d.glue && d.bond > 0);
			cbBSlip.setSelected(d.bslip && rbBonded.isSelected());

			if (d.sbratio == 0) {
				iSBRatio.tf.setText("");
			} else {
				iSBRatio.tf.setText("" + d.sbratio);
			}
		}

		update();
	}


	public boolean verify() {
		if (!readValues()) {
			Ui.messageDialog("Warning", "Please fix value: \n   " + key);
			return false;
		}
		return true;
	}

	public float readFloat(InputBox ib) throws NumberFormatException {
		String v = ib.tf.getText();

		key = ib.l.getText() + " = " + v;
		if (v.equals("")) {
			return 0;
		}

		try {
			return Convert.getFloatExcept(v);
		} catch (NumberFormatException e) {
			// Moves focus to the bad field before rethrowing, so the catch in readValues returns
			// false and verify shows the message built from key.
			ib.tf.requestFocus();
			throw e;
		}
	}

	public boolean readValues() {
		try {
			// For Glued, cohesion, dilation, friction, tbond and sbratio are not read and keep
			// their earlier values. kn and ks below are read in every case.
			if (!rbGlued.isSelected()) {
				cohesion = readFloat(iCohesion);
				dilation = readFloat(iDilation);
				friction = readFloat(iFriction);
				if (rbBonded.isSelected()) {
					tbond = readFloat(iTbond);
					String s = iSBRatio.tf.getText();
					if (s.equals("")) {
						sbratio = 100.f;
					} else {
						sbratio = readFloat(iSBRatio);
					}
				} else {
					// Unbonded forces tbond to 0 but leaves sbratio untouched.
					tbond = 0;
				}
			}
			kn = readFloat(iKN);
			ks = readFloat(iKS);
		} catch (NumberFormatException w) {
			return false;
		}

		return true;
	}

	public void read(Object obj) {
		InterfaceState is = (InterfaceState) obj;

		// Only the ID is parsed from text here; every float comes from the fields verify filled.
		is.id = Convert.getInt(iID.tf.getText());
		is.prop = true;
		is.glued = rbGlued.isSelected();

		is.cohesion = cohesion;
		is.dilation = dilation;
		is.friction = friction;
		if (!rbBonded.isSelected()) {
			// tbond is zeroed again here for any non-bonded choice, including Glued, where
			// readValues never resets it.
			is.tbond = 0;
		} else {
			is.tbond = tbond;
		}

		is.kn = kn;
		is.ks = ks;
		// bslip counts only with Bonded selected, even if the checkbox was left ticked.
		is.bslip = rbBonded.isSelected() && cbBSlip.isSelected();
		is.sbratio = sbratio;
	}

	public void update() {
		// update fields & buttons

		// Note: cohesion, dilation, friction and bond inputs are insensitive if the glued interface condition is set.
		boolean x = rbGlued.isSelected();
		iCohesion.setEnabled(!x);
		iDilation.setEnabled(!x);
		iFriction.setEnabled(!x);
		// The bond inputs also require Bonded, so choosing Unbonded enables only cohesion,
		// dilation and friction.
		iTbond.setEnabled(!x && rbBonded.isSelected());
		iSBRatio.setEnabled(!x && rbBonded.isSelected());
		cbBSlip.setEnabled(!x && rbBonded.isSelected());
	}

	public void actionPerformed(ActionEvent e) {
		// The superclass handles the action first, then update refreshes which inputs are enabled
		// after a radio or checkbox change.
		super.actionPerformed(e);
		update();
	}


	public String floatToString(float fval) {
		return Convert.floatToString(fval);
	}

}
