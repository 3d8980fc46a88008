/*
 * A toolbar icon labelled Delete that, when executed, deletes the current model through the shared
 * ProjectModels instance.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.Icons;
import flac500.gui.kernel.TBIcon;

class DeleteModelIcon extends TBIcon {
	public DeleteModelIcon() {
		super("Delete", Icons.iiClear, "Delete current model",'D',"deletemodel.htm");
	}

	public void execute() {
		ProjectModels.getInstance().deleteModel();
	}
}
