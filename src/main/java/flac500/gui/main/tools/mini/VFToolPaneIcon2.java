/*
 * Toolbar icon whose VFToolPane2 pane may not exist yet, while its drawing settings are still
 * saved and restored. Before the pane exists, settings go to and from a standalone DrawInfo2 held
 * in diPref, and loadClass pushes them into the new pane. Once the pane exists, settings go to its
 * own di.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.ToolPaneIcon;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.Icon;

public class VFToolPaneIcon2 extends ToolPaneIcon {
	/**
	 * Stays null until restoreState runs while tp is null. Until then, saveState writes nothing
	 * for this icon.
	 */
	public DrawInfo2 diPref = null;

    public VFToolPaneIcon2(String tpClassName, String x, Icon icon, String tip,
						          char shortkey, String help) {
		super(tpClassName, x, icon, tip, shortkey, help);
	}
	public void loadClass() {
		super.loadClass();
		if (tp != null && diPref != null)
			((VFToolPane2) tp).di.applyChanges(diPref);
	}

    public void saveState(BufferedWriter bw, int level) {
		if (tp == null) {
			if (diPref != null) diPref.saveState(getName(), bw, level);
		} else {
			if (tp instanceof VFToolPane2)
			   ( (VFToolPane2) tp).di.saveState(getName(), bw, level);
		}
	}

	public void restoreState(Parser p, int level) throws IOException {
		if (tp == null) {
			diPref = new DrawInfo2();
			diPref.restoreState(p, level);
		} else {
			if (tp instanceof VFToolPane2)
				((VFToolPane2) tp).di.restoreState(p, level);
		}
	}

	/**
	 * If no MiniInfo is available, execute returns early and the inherited execute never runs.
	 */
	public void execute() { // intercept regular execute to convert to geo first
		MiniInfo mi = (MiniInfo) FlacManager.getMiniInfo();
		if (mi == null) return;
		mi.toGeo();
		super.execute();
	}
}
