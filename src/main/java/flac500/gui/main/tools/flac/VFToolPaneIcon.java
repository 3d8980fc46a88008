/*
 * Toolbar icon that keeps a VFToolPane's draw settings whether or not its pane has been loaded.
 * Before loading (tp is null), restored settings are held in diPref and saved from there. Once
 * loadClass has created the pane, diPref is applied to the pane's DrawInfo, and saving and
 * restoring then use that DrawInfo directly.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.ToolPaneIcon;
import flac500.gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.Icon;

public class VFToolPaneIcon extends ToolPaneIcon {
    public DrawInfo diPref = null;
    
    public VFToolPaneIcon (String tpClassName, String x, Icon icon, String tip, char shortkey, String help) {
        super (tpClassName, x, icon, tip, shortkey, help);
    }

    public void loadClass () {
        super.loadClass ();
        if (tp != null && diPref != null)
            ((VFToolPane) tp).di.applyChanges (diPref);
    }

    public void saveState (BufferedWriter bw, int level) {
        if (tp == null) {
            if (diPref != null) diPref.saveState (getName(), bw, level);
        } 
        else if (tp instanceof VFToolPane)
            ((VFToolPane) tp).di.saveState (getName(), bw, level);
    }

    public void restoreState (Parser parser, int level) throws IOException {
        if (tp == null) {
            // Each restore made before loading replaces diPref with a fresh DrawInfo.
            diPref = new DrawInfo ();
            diPref.restoreState (parser, level);
        } 
        else if (tp instanceof VFToolPane)
            ((VFToolPane) tp).di.restoreState (parser, level);
    }

}
