/*
 * Pairs a seed position with a material, given either as a MatProp object, as class and name
 * strings, or as a plain label. getName and getShortName choose the text from the first of these
 * that is set. saveState writes a label or class and name plus a seed line, and restoreState reads
 * them back, always into the strings and never into matprop.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.main.model.MatProp;
import flac500.gui.util.CloneAdapter;
import flac500.gui.util.Parser;
import flac500.gui.util.RVect;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * A material property (or a material name or label) together with a seed position.
 */
public class LayerMat extends CloneAdapter {

	public RVect pos = new RVect();
	public MatProp matprop;
	/**
	 * nullname is the plain label; matname and classname identify a material by strings when no
	 * MatProp is attached.
	 */
	public String nullname, matname, classname;

	public LayerMat(MatProp mp, RVect position) {
		resetState();
		matprop = mp;
		pos.set(position);
	}

	public LayerMat(String name, RVect position) {
		resetState();
		pos.set(position);
		nullname = name;
	}

	public LayerMat() {
		resetState();
	}

	public void resetState() {
		matprop = null;
		pos.set(0.0f, 0.0f);
		nullname = null;
		matname = null;
		classname = null;
	}

	/**
	 * The order is matprop, then class and name, then label; classname "Rock" with matname
	 * "granite" gives "Rock:granite", and a null classname gives "null:granite".
	 */
	public String getName() {
		if (matprop != null) {
			return matprop.getGroupName();
		}
		else if (matname != null) {
			return classname + ":" + matname;
		}
		else {
			return nullname;
		}
	}

	public String getShortName() {
		if (matprop != null) {
			return matprop.getName();
		}
		else if (matname != null) {
			return matname;
		}
		else {
			return nullname;
		}
	}

	/**
	 * Saving checks the label before matprop, which is the reverse of getName's order.
	 */
	public void saveState(BufferedWriter bw, int level) throws IOException {
		if (nullname != null) {
			bw.write("" + level + " label " + nullname + "\r\n");
		}
		else if (matprop != null) {
			bw.write("" + level + " class " + matprop.getClassName() + "\r\n");
			bw.write("" + level + " name " + matprop.getName() + "\r\n");
		}
		else {
			if (classname != null) {
				bw.write("" + level + " class " + classname + "\r\n");
			}
			if (matname != null) {
				bw.write("" + level + " name " + matname + "\r\n");
			}
		}

		if (pos != null) {
			bw.write("" + level + " seed " + pos.x + "," + pos.y + "\r\n");
		}
	}

	public void restoreState(Parser p, int baseLevel) throws IOException {
		int n;
		final String[] tags = {
			"label",
			"class",
			"name",
			"seed",
		};

		// Fields are reset first, so tags missing from the file leave them null and the seed at
		// the origin.
		resetState();

		p.reset();

		while (p.readyLine(baseLevel)) {
			n = p.matchTag(tags, false);

			switch (n) {
				case 0:
					System.err.println("*** LayerMat.restoreState: Unknown tag ignored:" + p.saveline);
					p.resetLevel(p.getLevel());
					break;

				case 1:
					nullname = p.getDataText();
					p.resetLevel(p.getLevel());
					break;

				case 2:
					classname = p.getDataText();
					p.resetLevel(p.getLevel());
					break;

				case 3:
					matname = p.getDataText();
					p.resetLevel(p.getLevel());
					break;

				case 4:
					// The seed is copied into the existing pos vector, not stored as the parser's
					// object.
					pos.set(p.getDataRVect());
					p.resetLevel(p.getLevel());
					break;

				default:
					break;
			}
		}
	}
}
