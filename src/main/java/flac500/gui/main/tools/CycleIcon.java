package flac500.gui.main.tools;

import flac500.gui.kernel.TBIcon;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;

/**
 * Toolbar action that asks for cycling settings with one lazily created, reused CycleInputDialog,
 * then starts cycling, optionally saves the model, pushes a project-save command and starts a
 * plot-update timer.
 */
public class CycleIcon extends TBIcon {
	
	/*****************************************************************************************
	 *  Cycle model steps 
	 *****************************************************************************************/
	
// tag: Cycle	
public static final String sCycle = "Cycle"; 

	public CycleInputDialog cid = null;

	/** Constructor */
	public CycleIcon() {
		super(sCycle, Icons.iiCycle, 
			"Cycle model a fixed number of steps", 'y', "cyclingdialog.htm");
	}
	
	/** Ask for cycle settings and start cycling. */
	public void execute() {
		int n; 
	
		if (cid == null)
			cid = new CycleInputDialog();
		cid.runDialog(null);
		if (cid.resultOkay()) {
			// Clamps a positive interval to 5-3600: 2 becomes 5 and 4000 becomes 3600, while 0
			// starts no timer.
			n = cid.update;
			if (n > 0) {
				if ((n > 0) && (n < 5))
					n = 5;
				if (n > 3600)
					n = 3600;
			}

			FlacManager.getBridgeInfo().initializeCyclingDialog(1);
			FlacManager.getBridgeInfo().commandCycle(cid.steps);
			
			if (cid.savename != null) {
				// A name without a dot gets ".sav": "run1" becomes "run1.sav".
				String savename = cid.savename.trim();
				if (savename != null && savename.indexOf(".") == -1) 
					savename += ".sav";
				FlacManager.getBridge().commandSave(savename, "");
			}
			FlacManager.getBridge().commandPush("!saveproject");

			if (n > 0) 
				FlacManager.getBridgeInfo().startTimer(n);
		}
	}
}
