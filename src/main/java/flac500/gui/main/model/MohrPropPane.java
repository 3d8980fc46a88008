/*
 * Shows four plastic inputs (cohesion, tension, friction angle and dilation angle) in a titled
 * grid with a heading for the angles. setup adds the current pressure unit to the cohesion and
 * tension labels. getProp turns the non-blank entries into a key=value string, which the inherited
 * verify then checks.
 */
package flac500.gui.main.model;

import flac500.gui.kernel.swing.InputBox;
import flac500.gui.main.FlacManager;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

//===============================================================================
public class MohrPropPane extends PropBasePane {
	public static final String sCohesion	= "Cohesion";
	public static final String sTension		= "Tension  ";
	public static final String sFriction	= "Friction angle";
	public static final String sDilation	= "Dilation angle";

	InputBox iCohesion	= new InputBox(sCohesion ,2,2);
	InputBox iTension	= new InputBox(sTension  ,2,2);
	InputBox iFriction	= new InputBox(sFriction ,2,1);
	InputBox iDilation	= new InputBox(sDilation ,2,1);

	//-----------------------------------------------------------------------
	public MohrPropPane() {
		super();
		// Five rows: two pressure fields, the angle heading, then the two angle fields.
		setLayout(new GridLayout(5,1));
		setBorder(BorderFactory.createTitledBorder("Plastic Properties"));

		add(iCohesion);
		add(iTension);
		add(new JLabel("Angles: (Degrees)"));
		add(iFriction);
		add(iDilation);
	}

	//-----------------------------------------------------------------------
	public void setEnabled(boolean ok) {
		iCohesion	.setEnabled(ok);
		iTension	.setEnabled(ok);
		iFriction	.setEnabled(ok);
		iDilation	.setEnabled(ok);
	}

	//-----------------------------------------------------------------------
	public void clear() {
		iCohesion	.clear();
		iTension	.clear();
		iFriction	.clear();
		iDilation	.clear();
	}

	//-----------------------------------------------------------------------
	public void setup() {
		// Only the pressure-valued labels get a unit; the angle fields keep their text, since the
		// heading already says degrees.
		String punit = "[" + FlacManager.getUnitInfo().pressureName + "]";
		iCohesion.l.setText(sCohesion + " " + punit);
		iTension .l.setText(sTension  + " " + punit);
	}

	//-----------------------------------------------------------------------
	public String getProp() {
		// Keys are appended in turn and blank fields are skipped; the first non-number or negative
		// value returns null, leaving lastKey on that field. For example, cohesion 1e6 and
		// friction 30 with the rest blank give " cohesion=1000000.0 friction=30.0".
		StringBuffer sb = new StringBuffer();

		if (!appendKeyFloat(sb,"cohesion" ,iCohesion.tf.getText()))
			return null;

		if (!appendKeyFloat(sb,"tension"  ,iTension.tf.getText()))
			return null;

		if (!appendKeyFloat(sb,"friction" ,iFriction.tf.getText()))
			return null;

		if (!appendKeyFloat(sb,"dilation" ,iDilation.tf.getText()))
			return null;

		return sb.toString();
	}

	//-----------------------------------------------------------------------
	public boolean verify()	{
		// The base check calls getProp and shows lastKey in a warning on failure.
		return super.verify();
	}
}
