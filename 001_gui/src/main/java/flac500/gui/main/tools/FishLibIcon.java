package flac500.gui.main.tools;

import flac500.gui.kernel.TBIcon;
import flac500.gui.kernel.fish.FishLibDialog;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;

public class FishLibIcon extends TBIcon {

// tag: FishLib
public static final String sFish = "FishLib";

	public FishLibDialog fld;

	/** Constructor */
	public FishLibIcon() {
		super(sFish, Icons.iiInFish, "Run Fish function from library", 'F', "fishlib.htm");
	}
	
	public void execute() {
		// Built lazily on first use and then reused. The library folder is joined with a backslash
		// separator.
		if (fld == null) fld = new FishLibDialog(FlacManager.getGUIPath() + "\\fishlib");
		fld.setup(null);
		fld.setVisible(true);
	}
}
