/*
 * Holds one FLAC plot item with its display attributes, and turns it into a FLAC command string
 * (toString), into text save lines (saveState), and back from those lines (restoreStateMore). The
 * constructor derives a default fill mode from the switch type. The same switch-type tests gate
 * min, max and color in both saveState and toString, so the two outputs stay in step. Values left
 * at their defaults are omitted from both.
 */
package flac500.gui.main.tools.flac.plot;

import flac500.gui.kernel.plot.Display;
import flac500.gui.kernel.plot.PlotItem;
import flac500.gui.util.Convert;
import flac500.gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

// a new FLAC plot item, for selection by the user
// Extended to contain more attributes
public class FlacPlotItem extends PlotItem {

// attributes
	public int color;
	public String alias;	// alternate plot name
	public int mode;
	public float min,max,inter;
	public boolean absolute,zero,inverse;
	public float mag;

// For defaults
	public int switchtype; // PITree plot item type
	/**
	 * Default color; an item's color is written only when it differs from this, so the default is
	 * kept by omission.
	 */
	public static int color0 = 10;

	public FlacPlotItem() { this(null,0); }

	public FlacPlotItem(String name0, int switchtype0) {
		resetState();
		name = name0;
		switchtype = switchtype0;
		// Mode 2 appends " block" and mode 1 appends " fill" in toString; for example, switch type
		// 12 gives mode 2, type 6 gives mode 1, and type 3 gives mode 0.
		if (switchtype == 8 || switchtype == 12) mode = 2;
		else if ((switchtype > 4 && switchtype < 9)
				||  switchtype == 10) mode = 1;
		else mode = 0;
		color = color0;
		// -1.0E20 marks min and max as unset, because the -1.0e19 tests in saveState and toString
		// skip any value below that.
		min = -1.0E20f;
		max = -1.0E20f;
	}

	/** Destroy all data and reset to default state */
	public void resetState() {
		super.resetState();
		switchtype = 0;
		color = 0;
		alias = "";
		mode = 0;
		min = max = inter = 0.0f;
		absolute = zero = inverse = false;
		// A negative mag means no magnify; only values of zero and above are written.
		mag = -1.0f;
	}

	/** Save data in text format, calls base class method */
	public void saveState(BufferedWriter bw, int level) throws IOException {
		super.saveState(bw,level);
		level++;
		// Each attribute goes on its own CRLF-ended line, one level deeper than the base-class
		// data, in the form "level tag value".
		bw.write(""+level+" switch "+switchtype+"\r\n");
		// Switch types 1 and 9 never carry a color, whatever the color field holds.
		if (switchtype != 1 && switchtype != 9 && color != color0)
			bw.write(""+level+" color "+color+"\r\n");
		if (mode > 0) bw.write(""+level+" mode "+mode+"\r\n");
		if (min > -1.0e19f && (switchtype == 4 || switchtype == 5))
			bw.write(""+level+" min "+min+"\r\n");
		// Max is saved only for switch types 3 and up.
		if (max > -1.0e19f && switchtype >= 3)
			bw.write(""+level+" max "+max+"\r\n");
		if (inter != 0.0f) bw.write(""+level+" interval "+inter+"\r\n");
		if (mag >= 0.0f) bw.write(""+level+" magnify "+mag+"\r\n");
		if (absolute) bw.write(""+level+" abs "+absolute+"\r\n");
		if (zero) bw.write(""+level+" zero "+zero+"\r\n");
		if (inverse) bw.write(""+level+" inv "+inverse+"\r\n");
		if (!alias.equals("")) bw.write(""+level+" alias "+alias+"\r\n");
	}

	/** Restore data in text format, return positive number for success */
	public int restoreStateMore(Parser p, int level0) throws IOException {
		int n;
		final String[] tags = {"switch","color","mode","min","max","interval",
			"magnify","abs","zero","inv","alias"};

		// Returns -1 when no line is ready at this level, which ends the restore; otherwise each
		// call consumes one line and returns 1.
		if (!p.readyLine(level0)) return -1;
		// Tags map to cases 1 to 11 in array order; case 0 hands the line to the base class
		// instead.
		n = p.matchTag(tags, false);
		switch (n) {
			case 0: return super.restoreStateMore(p,level0);
			case 1: switchtype = p.getDataInt (); p.resetLevel(p.getLevel()); break;	// switch
			case 2: color = p.getDataInt(); p.resetLevel(p.getLevel()); break;	// color
			case 3: mode = p.getDataInt(); p.resetLevel(p.getLevel()); break;	// mode
			case 4: min = p.getDataFloat (); p.resetLevel(p.getLevel()); break;		// min
			case 5: max = p.getDataFloat (); p.resetLevel(p.getLevel()); break;		// max
			case 6: inter = p.getDataFloat (); p.resetLevel(p.getLevel()); break;	// interval
			case 7: mag = p.getDataFloat (); p.resetLevel(p.getLevel()); break;	// magnify
			case 8: absolute = p.getDataBoolean(); p.resetLevel(p.getLevel()); break;		// abs
			case 9: zero = p.getDataBoolean(); p.resetLevel(p.getLevel()); break;		// zero
			case 10: inverse = p.getDataBoolean(); p.resetLevel(p.getLevel()); break;	// inv
			case 11: alias = p.getData(); p.resetLevel(p.getLevel()); break;	// alias
			default: break;
		}
		return 1;
	}

/** Convert current item to a String usable by FLAC */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (name == null) sb.append("null");
		else sb.append(name);
		if (!alias.equals("")) {
			sb.append(" alias ");
			sb.append(Convert.addSingleQuotes(alias));
		}
		if (mode == 1) sb.append(" fill");
		if (mode == 2) sb.append(" block");
		if (min > -1.0e19 && (switchtype == 4 || switchtype == 5)) {
			sb.append(" min "); sb.append(min);
		}
		if (max > -1.0e19 && switchtype >= 3) { sb.append(" max "); sb.append(max); }
		if (inter != 0.0f) { sb.append(" int "); sb.append(inter); }
		if (absolute) { sb.append(" abs"); }
		if (zero) { sb.append(" zero"); }
		if (inverse) { sb.append(" inv"); }
		if (mag >= 0.0f) { sb.append(" magnify "); sb.append(mag); }
		if (switchtype != 1 && switchtype != 9 && color != color0) {
			// The color value indexes Display.EGANames, so it must lie within that array; for
			// example, name "grid" with switch 2 and color 3 gives "grid" followed by EGANames[3].
			sb.append(" "); sb.append(Display.EGANames[color]);
		}
		return sb.toString();
	}

}
