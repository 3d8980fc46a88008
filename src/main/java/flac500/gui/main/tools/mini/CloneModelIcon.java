/*
 * Toolbar icon that asks the shared ProjectModels instance to clone the current model.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.Icons;
import flac500.gui.kernel.TBIcon;

class CloneModelIcon extends TBIcon {

	public CloneModelIcon() {
		super("Clone", Icons.iiClone, "Make a copy of current model", 'C', "clonemodel.htm");
	}

	public void execute() {
		ProjectModels.getInstance().cloneModel();
	}
}
