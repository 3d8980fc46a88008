/*
 * Toolbar "Print" button that does nothing without mini info and otherwise asks the main frame to
 * print the current plot.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.TBIcon;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;

class PrintIcon extends TBIcon {
	public PrintIcon() {
		super("Print",Icons.iiQuick,"Print plot",'P',"plottitle.htm");
	}
	public void execute() {
		if (FlacManager.getMiniInfo()==null) return;
		FlacManager.getMainFrame().printPlot();
	}
}
