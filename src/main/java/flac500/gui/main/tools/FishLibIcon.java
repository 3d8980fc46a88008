/*
 * Toolbar icon whose execute opens a FishLibDialog pointed at the fishlib folder under the GUI
 * path.
 */
package flac500.gui.main.tools;

import flac500.gui.kernel.TBIcon;
import flac500.gui.kernel.fish.FishLibDialog;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;

import java.io.File;

public class FishLibIcon extends TBIcon {

// tag: FishLib
public static final String sFish = "FishLib";

	public FishLibDialog fld;

	/** Constructor */
	public FishLibIcon() {
		super(sFish, Icons.iiInFish, "Run Fish function from library", 'F', "fishlib.htm");
	}
	
	public void execute() {
		// Built lazily on first use and then reused.
		if (fld == null) fld = new FishLibDialog(FlacManager.getGUIPath() + File.separator + "fishlib");
		// setup is called on every click before setVisible, including when the dialog is reused.
		fld.setup(null);
		fld.setVisible(true);
	}
}
