/*
 * Holds one named set of interface values: id, stiffnesses, cohesion, dilation, friction, tensile
 * bond, a glue flag and slip settings. saveState writes them as level-numbered tag lines, leaving
 * out zero values, and restoreState reads the same tags back into the fields. toCommand turns the
 * set into a single text command, and showEditDialog edits the set in one shared modal pane.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.ClassNameItem;
import flac500.gui.util.Convert;
import flac500.gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Contact surface property values.
 */
public class InterfaceProp extends ClassNameItem {

	/**
	 * Written to the file only when it is non-zero.
	 */
	public int id;
// Units: strength = pressure
// Units: normal and shear stiffness = pressure/length
	public float coh;
	public float dil;
	public float fri;
	public float kn;
	public float ks;
	public float bond;
	public float sbratio;
	public boolean glue;
	public boolean bslip;

	public InterfaceProp() {
		this("", "");
	}

	public InterfaceProp(String className, String name) {
		super(className, name);
		resetState();
	}

	/**
	 * All values default to zero or false; saveState relies on this when it leaves out zero
	 * values.
	 */
	public void resetState() {
		id = 0;
		coh = 0.0f;
		dil = 0.0f;
		fri = 0.0f;
		kn = 0.0f;
		ks = 0.0f;
		bond = 0.0f;
		sbratio = 0.0f;
		glue = false;
		bslip = false;
	}

	/**
	 * Builds the interface command for this property set.
	 */
	public String toCommand() {
		StringBuffer sb = new StringBuffer();
		sb.append("interface " + id);
		if (glue) {
			sb.append(" glued kn=" + kn + " ks=" + ks);
		}
		else {
			sb.append(" unglued kn=" + floatToString(kn) + " ks=" + floatToString(ks));

		sb.append(" cohesion=" + coh + " dilation=" + dil + " friction=" + fri + " tbond=" + floatToString(bond));
		sb.append(" bslip=");
		if (bslip) {
			sb.append("on sbratio=" + sbratio);
		}
		else {
			sb.append("Off");
		}

		}
		return sb.toString();
	}

	@Override
	public void saveState(BufferedWriter bw, int level) throws IOException {
		// The class line is written by the list or database around it.
		bw.write("" + level + " propname " + getName() + "\r\n");
		// Attribute lines go one level deeper than the propname line, so restoreState reads them
		// as that entry's body.
		level++;

		// Zero values are not written; reloading into a new InterfaceProp gives them zero again
		// through resetState.
		if (id != 0) {
			bw.write("" + level + " id " + id + "\r\n");
		}

		if (kn != 0.0f) {
			bw.write("" + level + " kn " + kn + "\r\n");
		}

		if (ks != 0.0f) {
			bw.write("" + level + " ks " + ks + "\r\n");
		}

		// The glue flag is always written; when it is true, the strength and slip values that
		// follow are not saved.
		bw.write("" + level + " glue " + glue + "\r\n");

		if (!glue) {
			if (coh != 0.0f) {
				bw.write("" + level + " cohesion " + coh + "\r\n");
			}
			if (dil != 0.0f) {
				bw.write("" + level + " dilation " + dil + "\r\n");
			}
			if (fri != 0.0f) {
				bw.write("" + level + " friction " + fri + "\r\n");
			}
			if (bond != 0.0f) {
				bw.write("" + level + " tbond " + bond + "\r\n");
			}

			bw.write("" + level + " bslip " + bslip + "\r\n");
			// sbratio is saved only while bslip is on and the ratio is non-zero.
			if (bslip && (sbratio != 0.0f)) {
				bw.write("" + level + " sbratio " + sbratio + "\r\n");
			}
		}
	}

	@Override
	public void restoreState(Parser p, int baseLevel) throws IOException {
		int n;
		final String[] tags = {
			"id",
			"kn",
			"ks",
			"glue",
			"cohesion",
			"dilation",
			"friction",
			"tbond",
			"bslip",
			"sbratio",
		};

		p.reset();

		// Tags missing from the file leave their fields as they were; unknown tags are reported
		// and skipped.
		while (p.readyLine(baseLevel)) {
			n = p.matchTag(tags, false);

			switch (n) {
				case 0:
					System.err.println("*** InterfaceProp.restoreStateInterface: Unknown tag ignored:" + p.saveline);
					p.resetLevel(p.getLevel());
					break;
				case 1:
					id = p.getDataInt();
					p.resetLevel(p.getLevel());
					break;
				case 2:
					kn = p.getDataFloat();
					p.resetLevel(p.getLevel());
					break;
				case 3:
					ks = p.getDataFloat();
					p.resetLevel(p.getLevel());
					break;
				case 4:
					glue = p.getDataBoolean();
					p.resetLevel(p.getLevel());
					break;
				case 5:
					coh = p.getDataFloat();
					p.resetLevel(p.getLevel());
					break;
				case 6:
					dil = p.getDataFloat();
					p.resetLevel(p.getLevel());
					break;
				case 7:
					fri = p.getDataFloat();
					p.resetLevel(p.getLevel());
					break;
				case 8:
					bond = p.getDataFloat();
					p.resetLevel(p.getLevel());
					break;
				case 9:
					bslip = p.getDataBoolean();
					p.resetLevel(p.getLevel());
					break;
				case 10:
					sbratio = p.getDataFloat();
					p.resetLevel(p.getLevel());
					break;
				default:
					break;
			}
		}
	}
	/**
	 * One dialog is created lazily and shared by every InterfaceProp.
	 */
	private static InterfacePropDialog2 ipd2;

	public boolean showEditDialog() {
		if (ipd2 == null) {
			ipd2 = new InterfacePropDialog2();
		}
		ipd2.setup(this);
		ipd2.setVisible(true);
		// Values are copied back only on OK, so a cancel leaves this object unchanged.
		if (ipd2.resultOkay()) {
			ipd2.read(this);
		}
		return ipd2.resultOkay();
	}

	/**
	 * Formats a float value for command output.
	 */
	public String floatToString(float fval) {
		return Convert.floatToString(fval);
	}

}
