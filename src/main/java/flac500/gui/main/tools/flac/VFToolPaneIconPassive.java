/*
 * Handles draw settings the same way as VFToolPaneIcon, but for panes of type VFToolPanePassive.
 * While the pane is not loaded, settings are restored into diPref and saved from it. loadClass
 * applies diPref to the new pane's DrawInfo, and after that saving and restoring use the pane's
 * own DrawInfo.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.ToolPaneIcon;
import flac500.gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.Icon;

public class VFToolPaneIconPassive extends ToolPaneIcon {
    public DrawInfo diPref = null;
    
    public VFToolPaneIconPassive (String tpClassName, String x, Icon icon, String tip, char shortkey, String help) {
        super (tpClassName, x, icon, tip, shortkey, help);
    }

    public void loadClass () {
        super.loadClass ();
        if (tp != null && diPref != null)
            ((VFToolPanePassive) tp).di.applyChanges (diPref);
    }

    /**
     * Once tp is set to a pane that is not a VFToolPanePassive, saveState and restoreState do
     * nothing.
     */
    public void saveState (BufferedWriter bw, int level) {
        if (tp == null) {
            if (diPref != null) diPref.saveState (getName(), bw, level);
        } 
        else if (tp instanceof VFToolPanePassive)
            ((VFToolPanePassive) tp).di.saveState (getName(), bw, level);
    }

    public void restoreState (Parser parser, int level) throws IOException {
        if (tp == null) {
            diPref = new DrawInfo ();
            diPref.restoreState (parser, level);
        } 
        else if (tp instanceof VFToolPanePassive)
            ((VFToolPanePassive) tp).di.restoreState (parser, level);
    }

}
