/*
 * Builds the Utilities toolbar: three tool pane icons that load HistTool, TableTool and PrintTool
 * by class name, each with its own help page, plus the Fish library icon, added to the bar in that
 * order. createToolsMenu offers the same four in a Utilities menu. The icons are kept in static
 * fields, so the menu uses the instances made by the latest constructor call.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.ToolBoxToolBar;
import flac500.gui.kernel.ToolMenuItem;
import flac500.gui.kernel.ToolPaneIcon;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;
import flac500.gui.main.tools.FishLibIcon;

import javax.swing.JMenu;

public class UtilBar extends ToolBoxToolBar {
	// buttons names
	public static final String sDots = "...";
	public static final String sHist = "History";
	public static final String sTable = "Table";
	public static final String sPrint = "Info";
        // menu labels
        public static final String slInfo = "Show information";
	public static final String slFishLib = "Fish library";
	public static final String slTable = "Edit geometric tables";
	public static final String slHist = "Add output histories";
	// Fish Library manager
	public static FishLibIcon iFishLib;
	// tool pane icons
	public static ToolPaneIcon tpiHist;
	public static ToolPaneIcon tpiTable;
    public static ToolPaneIcon tpiPrint;

	public UtilBar () {
		super ();

		FlacManager.setStatus ("Create Utility Toolbar components");
		// FLAC toolpanes
            	tpiHist = new VFToolPaneIcon ("flac500.gui.main.tools.flac.HistTool", sHist, Icons.iiHist, "Add Output History recorders", 'H', "histtool.htm");

		tpiTable = new VFToolPaneIcon ("flac500.gui.main.tools.flac.TableTool", sTable, Icons.iiInTable, "Create and edit geometric tables", 'A', "tabletool.htm");

        // print tool
        tpiPrint = new VFToolPaneIcon ("flac500.gui.main.tools.flac.PrintTool", sPrint, Icons.iiNew, "Print values", 'I',"printtool.htm");

		// Other flac Actions
		iFishLib = new FishLibIcon ();

		// add all to list
		add (tpiHist);
		add (tpiTable);
		add (tpiPrint);
		add (iFishLib);
	}

	/**
	 * Nothing more to add, since the constructor places all components on the bar.
	 */
	public void createToolBars () {
	}

	public void createToolsMenu () {
		// The menu is built only once; later calls leave it as it is.
		if (menu == null) {
			menu = new JMenu ("Utilities");
			menu.setMnemonic('U');
		    // The menu order differs from the toolbar order, and each label gets "..." appended.
		    menu.add(new ToolMenuItem (slTable + sDots, 'T', tpiTable));
		    menu.add(new ToolMenuItem (slHist + sDots, 'H', tpiHist));
		    menu.add(new ToolMenuItem (slFishLib + sDots, 'F', iFishLib));
		    menu.add(new ToolMenuItem (slInfo + sDots, 'I', tpiPrint));
		}
	}

}
