/*
 * Base for property panes that turn text fields into a " key=value" string. Subclasses build that
 * string in getProp with the append helpers, which record the key being parsed in lastKey. verify
 * shows that key in a warning when getProp returns null.
 */
package flac500.gui.main.model;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.VerifyFace;

import javax.swing.JPanel;

//===============================================================================
public abstract class PropBasePane extends JPanel implements VerifyFace {
	public abstract void setup();

	public abstract String getProp();

	public String lastKey = null;
	//-----------------------------------------------------------------------
	public boolean appendKeyFloat(StringBuffer sb, String key, String x) {
		if (x == null) return true;
		x = x.trim();
		if (x.equals("")) return true;

		// Set before parsing, so a failure leaves lastKey naming this field; blank input leaves it
		// unchanged and counts as success.
		lastKey = key;

		try {
			float fx = new Float(x).floatValue();
			// The value is appended even when negative: "-2" adds " key=-2.0" but returns false,
			// so callers treat it as a failure.
			sb.append(" " + key + "=" + fx);
			return  fx >= 0;
		}
		catch (NumberFormatException w) {
			return false;
		}
	}
	//-----------------------------------------------------------------------
	// append a valid key to StringBuffer. return false if unsucessful
	public boolean appendKeyInt(StringBuffer sb, String key, String x) {
		if (x == null) return true;
		x = x.trim();
		if (x.equals("")) return true;

		lastKey = key;

		try {
			int ix = new Integer(x).intValue();
			sb.append(" " + key + "=" + ix);
			return ix >= 0;
		}
		catch (NumberFormatException w) {
			return false;
		}
	}
	//-----------------------------------------------------------------------
	public boolean verify() {
		if (getProp() == null) {
			Ui.messageDialog("Warning", "Illegal input field value:"+lastKey);
			return false;
		}
		return true;
	}
}
