package flac500.gui.main.tools.mini;

import flac500.gui.kernel.Icons;
import flac500.gui.kernel.TBIcon;

/**
 * A toolbar button for loading a saved Mini project model.
 */
class LoadModelIcon extends TBIcon
{
	/**
	 * Sets name, icon, tooltip and help file.
	 */
	public LoadModelIcon()
	{
		super("Load", Icons.iiRestore16, "Load saved model", 'L', "loadmodel.htm");
	}

	/**
	 * Loads Mini model when executed.
	 */
	public void execute()
	{
		// The load itself is done by the shared ProjectModels instance; this icon holds no model
		// state.
		ProjectModels.getInstance().loadModel();
	}
} // LoadModelIcon
