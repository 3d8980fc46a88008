/*
 * Edits the class, name, cohesion, dilation, friction and tensile bond of an InterfaceProp through
 * six labelled input boxes. setup fills the boxes from an object, and verify parses the four
 * numbers into cached fields. read then copies those cached fields and the two text fields into
 * the object, so verify must run before read. kn, ks, id, glue and the slip values are not shown
 * here, and read leaves them unchanged.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Contact surface properties panel.
 *
 */
public class InterfacePropPane2 extends JPanel {

	public final static String sClassName = "Class";
	public final static String sName = "Name";
	public final static String sCohesion = "Cohesion";
	public final static String sDilation = "Dilation angle [deg]";
	public final static String sFriction = "Friction angle [deg]";
	public final static String sTBond = "Tensile Bond Strength";

	InputBox iClassName, iName, iCohesion, iDilation, iFriction, iTbond;

	/**
	 * Parsed values, filled by readValues and copied out by read; they stay stale until verify or
	 * readValues runs again.
	 */
	float cohesion;
	float dilation;
	float friction;
	float tbond;

	public InterfacePropPane2() {
		setLayout(new GridLayout(6, 1));

		add(iClassName = new InputBox(sClassName, 0, 0));
		add(iName = new InputBox(sName, 0, 0));
		add(iCohesion = new InputBox(sCohesion, 2, 2));
		add(iDilation = new InputBox(sDilation, 2, 1));
		add(iFriction = new InputBox(sFriction, 2, 1));
		add(iTbond = new InputBox(sTBond, 2, 2));
	}

	public void clear() {
		iClassName.clear();
		iName.clear();
		iCohesion.clear();
		iDilation.clear();
		iFriction.clear();
		iTbond.clear();
	}

	@Override
	public void setEnabled(boolean flag) {
		iClassName.setEnabled(flag);
		iName.setEnabled(flag);
		iCohesion.setEnabled(flag);
		iDilation.setEnabled(flag);
		iFriction.setEnabled(flag);
		iTbond.setEnabled(flag);
	}

	public void setup(Object o) {
		// The unit name in the labels is refreshed on every setup, so it follows the current unit
		// settings.
		iCohesion.l.setText("Cohesion [" + FlacManager.getUnitInfo().getUnitName("P") + "]");
		iTbond.l.setText("Tensile Bond Strength [" + FlacManager.getUnitInfo().getUnitName("P") + "]");

		// A null object blanks every box.
		if (o == null) {
			iClassName.tf.setText("");
			iName.tf.setText("");
			iCohesion.tf.setText("");
			iDilation.tf.setText("");
			iFriction.tf.setText("");
			iTbond.tf.setText("");
		}
		else if (o instanceof InterfaceProp) {
			InterfaceProp d = (InterfaceProp) o;
			iClassName.tf.setText(d.getClassName());
			iName.tf.setText(d.getName());
			iCohesion.tf.setText(d.getName());
			iCohesion.tf.setText("" + d.coh);
			iDilation.tf.setText("" + d.dil);
			iFriction.tf.setText("" + d.fri);
			iTbond.tf.setText("" + d.bond);
		}
		else {
			System.err.println("InterfacePropDialog2 - unknown object type=" + o);
		}
	}
	// used for error messages
	String key;

	public boolean verify() {
		if (!readValues()) {
			Ui.messageDialog("Error", "Please fix value:\n   "  + key);
			return false;
		}
		return true;
	}

	public float readFloat(InputBox ib) throws NumberFormatException {
		String v = ib.tf.getText();
		// key is set before parsing, so after a failure it names the box and the text that failed,
		// for verify's message.
		key = ib.l.getText() + " = " + v;
		// An empty box counts as 0.
		if (v.equals("")) {
			return 0.0f;
		}
		try {
			return Convert.getFloatExcept(v);
		}
		catch (NumberFormatException e) {
			// Focus moves to the bad box before the exception is passed on to readValues.
			ib.tf.requestFocus();
			throw e;
		}
	}

	public boolean readValues() {
		try {
			// Parsing stops at the first bad value, and the fields parsed before it keep their new
			// values.
			cohesion = readFloat(iCohesion);
			dilation = readFloat(iDilation);
			friction = readFloat(iFriction);
			tbond = readFloat(iTbond);
			return true;
		}
		catch (NumberFormatException w) {
			return false;
		}
	}

	public void read(Object o) {
		InterfaceProp ip = (InterfaceProp) o;
		ip.setClassName(iClassName.tf.getText());
		ip.setName(iName.tf.getText());
		ip.coh = cohesion;
		ip.dil = dilation;
		ip.fri = friction;
		ip.bond = tbond;
		// The group name is refreshed because the class or the name may have changed.
		ip.updateGroupName();
	}
}
