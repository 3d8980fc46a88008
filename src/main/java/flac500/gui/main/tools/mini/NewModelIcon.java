/*
 * Toolbar button, bound to key N, that appends a new model to the ProjectModels list when
 * executed.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.TBIcon;
import flac500.gui.main.Icons;

class NewModelIcon
	extends TBIcon
{
	public NewModelIcon()
	{
		super(ModelBar.sNewModel, Icons.iiNew16, "Create new Model", 'N', "newmodel.htm");
	}

	public void execute()
	{
		ProjectModels.getInstance().addNewModel();
	}
}
