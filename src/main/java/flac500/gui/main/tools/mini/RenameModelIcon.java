/*
 * A toolbar icon whose action is to ask the shared ProjectModels instance to rename the current
 * model.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.Icons;
import flac500.gui.kernel.TBIcon;

/** Icon for RenameModel tool.
 */

//  ************************  RenameModelIcon  ************************************

class RenameModelIcon extends TBIcon {

    /* *** Methods *** */
    //  ********************************************************************

    public RenameModelIcon() {
        super( "Rename", Icons.iiRename, "Rename current model", 'R', "renamemodel.htm"  );
    }

    //  ********************************************************************

    public void execute() {
        // The icon keeps no model state; all the work, including how the null argument is handled,
        // belongs to ProjectModels.
        ProjectModels.getInstance().renameModel( null );
    }
        
    //  ********************************************************************
} // end class
