/*
 * Saves the model through the main frame, then pushes the saveproject command, but only when the
 * frame's project-saved check passes.
 */
package flac500.gui.main.tools;

import flac500.gui.kernel.Icons;
import flac500.gui.kernel.TBIcon;
import flac500.gui.main.FlacManager;

public class SaveIcon extends TBIcon{
    public static final String sSaveState = "SaveState";

    public SaveIcon(){
        super(sSaveState, Icons.iiSaveState, "Save model to a file", 'S',
                "save.htm");
    }
    public void execute(){
        if(!FlacManager.getMainFrame().checkProjectSaved()) return;
        FlacManager.getMainFrame().saveHost();
        FlacManager.getBridge().commandPush("!saveproject");
    }
}
