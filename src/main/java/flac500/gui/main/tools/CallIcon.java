package flac500.gui.main.tools;

import flac500.gui.kernel.FileList;
import flac500.gui.kernel.TBIcon;
import flac500.gui.kernel.Ui;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toolbar action that runs a command file. execute first requires the project to be saved, then
 * shows the recent-file popup under the icon when it is on screen, or opens a file dialog
 * otherwise. pickFile builds the full path, rejects a path with doubled spaces or a missing file,
 * records it in the shared callfilelist, and sends a call followed by a model-data request;
 * actionPerformed does the same for popup choices.
 */
public class CallIcon extends TBIcon implements ActionListener {

	/*****************************************************************************************
	 *  Call a datafile
	 *****************************************************************************************/

	public static FileList callfilelist = new FileList();

// tag: Call
public static final String sCall = "Call";

	/** Constructor */
	public CallIcon() {
		super(sCall, Icons.iiCall, "Execute command file", 'C', "call.htm");
	}

	public void resetState() {
		callfilelist.clearFiles();
	}

	public void execute() {
		if (!FlacManager.getMainFrame().checkProjectSaved())
			return;
		if (isShowing()) {
			callfilelist.showPopupList(this, 0, getSize().height);
		} else
			pickFile();
	}

	/** Pick a FLAC data file. */
	public void pickFile() {
		String pp;

		String fn = Ui.openLoadFileDialog(sCall, "*.dat;*.fis", ".dat", false);
		if (fn != null) {
			pp = FlacManager.getMainFrame().getProjectPath();
			if (pp == null)
				pp = FlacManager.getCurrentPath();
			String path = Ui.getFileDialogPath();
			// The dialog's directory is prefixed only when it differs from the project path, or
			// from the current path when no project is open, so files there are called by bare
			// name.
			if (!path.equals(pp))
				fn = path + fn;
			if (fn.indexOf("  ") > 0) {
				Ui.messageDialog("Warning", 
				  "File/path has illegal doublespaces.\n[" + fn + "]\nCall canceled.");
				return;
			}
			if (!Ui.doesFileExist(fn)) {
				Ui.messageDialog("Warning", 
				  "File not found:\n" + fn + "\nCall canceled.");
				return;
			}		  
			callfilelist.addFile(fn, null);						
			FlacManager.getBridgeInfo().commandCall(fn);
			FlacManager.getBridgeInfo().requestModelData();
		}
	}

	public void actionPerformed(ActionEvent e) {
		String x = e.getActionCommand();
		if ("Pick...".equals(x))
			pickFile();
		else if (x != null) {
			// Popup entries are taken as "[path]..." text: "[run.dat] x" gives "run.dat"; text
			// without "]" is used whole, and an empty result sends nothing.
			int p = x.indexOf("]");
			if (p >= 0)
				x = x.substring(1, p);
			if (!x.equals("")) {
				FlacManager.getBridgeInfo().commandCall(x);
				FlacManager.getBridgeInfo().requestModelData();
			}
		}
	}
}
