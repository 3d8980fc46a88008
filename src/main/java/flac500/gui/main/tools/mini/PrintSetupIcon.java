/*
 * Toolbar "Setup" button that does nothing without mini info and otherwise shows the print setup
 * dialog of PlotPrintInfo.getInstance().
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.TBIcon;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;
import flac500.gui.main.tools.flac.plot.PlotPrintInfo;

class PrintSetupIcon extends TBIcon {
	public PrintSetupIcon() {
		super("Setup",Icons.iiSetHard,"Print setup",'S',"sethard.htm");
	}
	public void execute() {
		if (FlacManager.getMiniInfo()==null) return;
		PlotPrintInfo.getInstance().showDialog();
	}
}
