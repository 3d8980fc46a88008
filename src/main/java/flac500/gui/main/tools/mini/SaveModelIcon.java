/*
 * A toolbar icon whose execute step hands saving the current model to the shared ProjectModels
 * instance.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.Icons;
import flac500.gui.kernel.TBIcon;

/** Icon for SaveModel tool.  
 */

//  ************************  SaveModelIcon  ************************************

class SaveModelIcon extends TBIcon {

    /* *** Methods *** */
    //  ********************************************************************

    public SaveModelIcon() {
        super( "Save", Icons.iiSave16, "Save current model", 'A', "savemodel.htm"  );
    }

    //  ********************************************************************

    public void execute() {
        // The icon holds no state of its own, so every click goes through the single ProjectModels
        // instance.
        ProjectModels.getInstance().saveModel(  );
    }
        
    //  ********************************************************************
} // end class
