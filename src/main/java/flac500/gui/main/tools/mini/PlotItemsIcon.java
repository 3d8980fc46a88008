/*
 * Toolbar "Items" button that does nothing without mini info and otherwise opens the fail-plot
 * editor of ProjectModels.getInstance().
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.TBIcon;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;

class PlotItemsIcon extends TBIcon {
	public PlotItemsIcon() {
		super("Items",Icons.iiProp,"Edit plot items",'I',"plotfos2.htm");
	}
	public void execute() {
		if (FlacManager.getMiniInfo()==null) return;
		ProjectModels.getInstance().editFailPlot();
	}
}
