/*
 * Toolbar icon that opens factor-of-safety plot files (.fsv) in one shared PlotFailureTool. A
 * picked file is checked, added to the static recent list fosfilelist and shown. execute pops up
 * that list when the icon is on screen, and choosing an entry reopens that file.
 */
package flac500.gui.main.tools.plot;

import flac500.gui.kernel.FileList;
import flac500.gui.kernel.TBIcon;
import flac500.gui.kernel.Ui;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PlotFailureIcon extends TBIcon implements ActionListener {
	private static final String sPlotFoS = "PlotFoS";
	public static FileList fosfilelist = new FileList();

    public PlotFailureTool pft;

    public PlotFailureIcon() {
	  super(sPlotFoS, Icons.iiPlotFos, "Plot slope failure surface and velocities", 'P', "plotfos.htm");
    }
	public void resetState() {
		fosfilelist.clearFiles();
	}
  	public void pickFile() {
		String fn = Ui.openLoadFileDialog("Load FOS plot", "*.fsv", ".fsv", true);
	  	if (fn != null) {
	  		// A name with two consecutive spaces gets a warning and is neither added to the list
	  		// nor shown.
	  		if (fn.indexOf("  ") > 0) {
    	  		Ui.messageDialog("Warning", "File/path has illegal doublespaces:\n[" + fn+"]");
    	  		return;
    	  	}
    	  	if (!Ui.doesFileExist(fn)) {
    	  		Ui.messageDialog("Warning", "File not found:\n"+fn);
    	  		return;
    	  	}
    	  	fosfilelist.addFile(fn, null);
    	  	showTool(fn);
      }
  	}
  	public void actionPerformed(ActionEvent e) {
  		String x = e.getActionCommand();
  		if ("Pick...".equals(x)) pickFile();
	  	else if (x != null) {
		   	// The name is taken between the first character and the first "]"; for example,
		   	// "[a.fsv] x" gives "a.fsv". Text with no "]" is used whole.
		   	int p = x.indexOf("]");
		   	if (p >= 0) x = x.substring(1, p);
		   	if (!x.equals("")) showTool(x);
		}
  	}
	public void execute() {
		if (isShowing()) { // if button
			fosfilelist.showPopupList(this, 0, getSize().height);
		} else pickFile();
  	}
  	public void showTool(final String name) {
  		// The tool is created once and reused, with only its file name changed.
  		if (pft == null) pft = new PlotFailureTool();
  		pft.setFosName(name);
  		FlacManager.getMainFrame().setTool(pft);
  	}
}
