/*
 * Builds the settings toolbar and the Settings menu. The constructor makes one modal dialog per
 * settings pane and wraps each in a SetPaneIcon kept in a static field. createToolBars and
 * createToolsMenu then pick from those icons. Both methods clear and refill their components from
 * the FlacManager configuration flags on every call, so calling them again after the configuration
 * changes swaps the groundwater pane and shows or hides the dynamic, creep and thermal entries.
 * The constructor must run before either method, because both read the static icons it fills.
 */
package flac500.gui.main.set;

import flac500.gui.kernel.Icons;
import flac500.gui.kernel.ToolBoxToolBar;
import flac500.gui.kernel.ToolMenuItem;
import flac500.gui.main.FlacManager;
import flac500.gui.main.ToolBoxDialog;

import javax.swing.JMenu;

/** Create settings Toolbar components 
@see SetPaneIcon
@see ToolBoxDialog
@see ToolBoxToolBar
*/

public class SetBar extends ToolBoxToolBar
{
    public static final String sDots = "...";
    public static final String sSetGravity = "Gravity";
    public static final String sSetMech = "Mech";
    public static final String sSetSolve = "Solve";
    public static final String sSetMisc = "Misc";
    public static final String sSetDyna = "Dyna";
    public static final String sSetCreep = "Creep";
    public static final String sSetGW = "GW";
    public static final String sSetTherm = "Therm";

    public static final String slSetGravity = "Set Gravity";
    public static final String slSetMech = "Set mechanical settings";
    public static final String slSetSolve = "Solve settings";
    public static final String slSetMisc = "Miscellaneous settings";
    public static final String slSetDyna = "Dynamic settings";
    public static final String slSetCreep = "Creep settings";
    public static final String slSetGW = "Groundwater flow settings";
    public static final String slSetTherm = "Thermal settings";

    /**
     * Static fields, so every SetBar shares them and each new instance overwrites the previous
     * icons.
     */
    public static SetPaneIcon spiSetGrav, spiSetMech, spiSetSolve, spiSetMisc,
	spiSetDyna, spiSetCreep, spiSetGW, 
	spiSetGW2, spiSetGW3, spiSetTherm, spiRunSolve;
    public static JMenu mSet;
    public static ToolMenuItem miSetGrav, miSetMech, miSetSolve, miSetGW, miSetGW2,
	miSetMisc, miSetDyna, miSetCreep, miSetTherm;


    public SetBar()
    {
	super();
	
	FlacManager.setStatus("Create Settings Toolbar components");
	
	ToolBoxDialog tbd;

	// The pane inside each dialog is given by its fully qualified class name rather than built
	// here; the last argument is the help page, repeated on the icon.
	tbd = new ToolBoxDialog("Gravity Settings", "flac500.gui.main.set.GravityPane", 
				true, "setgrav.htm");
	spiSetGrav = new SetPaneIcon (tbd, sSetGravity, Icons.iiEarth, "Gravity Settings", 'M', "setgrav.htm");

	tbd = new ToolBoxDialog("Mechanical Settings", "flac500.gui.main.set.MechPane", 
				true, "setmech.htm");
	spiSetMech = new SetPaneIcon(tbd, sSetMech, flac500.gui.main.Icons.iiSetMech, 
				"Mechanical Settings", 'M', "setmech.htm");

	tbd = new ToolBoxDialog("Solve Settings", "flac500.gui.main.set.SolvePane", 
				true, "setsolve.htm");
	spiSetSolve = new SetPaneIcon(tbd, sSetSolve, flac500.gui.main.Icons.iiSetSolve, 
				"Solve Settings", 'S', "setsolve.htm");

	tbd = new ToolBoxDialog("Miscellaneous Settings", "flac500.gui.main.set.GeneralPane", 
				true, "setmisc.htm");
	spiSetMisc = new SetPaneIcon(tbd, sSetMisc, flac500.gui.main.Icons.iiSetGeneral, 
				"Miscellaneous Settings", 'I', "setmisc.htm");

	tbd = new ToolBoxDialog("Dynamic Settings", "flac500.gui.main.set.DynaPane", 
				true, "setdyna.htm");
	spiSetDyna = new SetPaneIcon(tbd, sSetDyna, flac500.gui.main.Icons.iiSetDyna, 
				"Dynamic Settings", 'D', "setdyna.htm");

	tbd = new ToolBoxDialog("Creep Settings", "flac500.gui.main.set.CreepPane", 
				true, "setcreep.htm");
	spiSetCreep = new SetPaneIcon(tbd, sSetCreep, flac500.gui.main.Icons.iiSetCreep, 
				"Creep Settings", 'C', "setcreep.htm");

	tbd = new ToolBoxDialog("GW (Flow) Settings", "flac500.gui.main.set.GWPane", 
				true, "setgw.htm");
	spiSetGW = new SetPaneIcon(tbd, sSetGW, flac500.gui.main.Icons.iiSetGW, 
				"Groundwater (Flow) Settings", 'G', "setgw.htm");

	// The three groundwater dialogs share the same label, icon and 'G' shortcut; createToolBars
	// adds exactly one of them, so they never appear side by side.
	tbd = new ToolBoxDialog("GW (Noflow) Settings", "flac500.gui.main.set.GW2Pane", 
				true, "setgw2.htm");
	spiSetGW2 = new SetPaneIcon(tbd, sSetGW, flac500.gui.main.Icons.iiSetGW, 
				"Groundwater (No Flow) Settings", 'G', "setgw2.htm");

	tbd = new ToolBoxDialog("GW (Two-phase flow) Settings", "flac500.gui.main.set.GW3Pane", 
				true, "setgw3.htm");
	spiSetGW3 = new SetPaneIcon(tbd, sSetGW, flac500.gui.main.Icons.iiSetGW, 
				"Groundwater (Two-phase flow) Settings", 'G', "setgw3.htm");

	tbd = new ToolBoxDialog("Thermal Settings", "flac500.gui.main.set.ThermPane", 
				true, "settherm.htm");
	spiSetTherm = new SetPaneIcon(tbd, sSetTherm, flac500.gui.main.Icons.iiSetTherm, 
				"Thermal Settings", 'T', "settherm.htm");
    }

    public void updateToolsForConfig() {}

    public void createToolBars()
    {
	// Clearing first lets repeated calls rebuild the bar instead of appending duplicates.
	removeAll();

	add(spiSetGrav);
	add(spiSetMech);
	// gwflow wins over twophase: if both flags are true the flow pane is shown, and if both are
	// false the no-flow pane is shown.
	if (FlacManager.getConfigInfo().gwflow) add(spiSetGW);
	else if (FlacManager.getConfigInfo().twophase)add(spiSetGW3);
	else add(spiSetGW2);
	add(spiSetSolve);
	add(spiSetMisc);
	
	addSeparator();
	
	// Each optional tool after the separator depends only on its own flag, so any combination,
	// including none, can appear.
	if (FlacManager.getConfigInfo().dynamic) add(spiSetDyna);
	if (FlacManager.getConfigInfo().creep) add(spiSetCreep);
	if (FlacManager.getConfigInfo().thermal) add(spiSetTherm);

        updateToolMode();
    }

    public void createToolsMenu()
    {
        // The menu and its stored items are built only on the first call; later calls reuse them
        // and only refill the menu.
        if (menu==null) {
	    menu = new JMenu("Settings");
	    menu.setMnemonic('E');
	
	    miSetGrav = new ToolMenuItem(slSetGravity+sDots, 'R', spiSetGrav);
	    miSetMech = new ToolMenuItem(slSetMech+sDots, 'M', spiSetMech);
	    miSetSolve = new ToolMenuItem(slSetSolve+sDots, 'S', spiSetSolve);
	    miSetGW = new ToolMenuItem(slSetGW+sDots, 'G', spiSetGW);
	    miSetGW2 = new ToolMenuItem(slSetGW+sDots, 'G', spiSetGW2);
	    miSetMisc = new ToolMenuItem(slSetMisc+sDots, 'I', spiSetMisc);
	    miSetDyna = new ToolMenuItem(slSetDyna+sDots, 'D', spiSetDyna);
	    miSetCreep = new ToolMenuItem(slSetCreep+sDots, 'C', spiSetCreep);
	    miSetTherm = new ToolMenuItem(slSetTherm+sDots, 'E', spiSetTherm);
	}

	// Refilled in the same order and under the same groundwater rule as the toolbar. In two-phase
	// mode, a new item for spiSetGW3 is created on each call because no field holds one.
	menu.removeAll();
	    
	menu.add(miSetGrav);
	menu.add(miSetMech);
	if (FlacManager.getConfigInfo().gwflow) menu.add(miSetGW);
	else if (FlacManager.getConfigInfo().twophase) menu.add(new ToolMenuItem(slSetGW+sDots, 'G', spiSetGW3));
	else menu.add(miSetGW2);
	menu.add(miSetSolve);
	menu.add(miSetMisc);
	if (FlacManager.getConfigInfo().dynamic) menu.add(miSetDyna);
	if (FlacManager.getConfigInfo().creep) menu.add(miSetCreep);
	if (FlacManager.getConfigInfo().thermal) menu.add(miSetTherm);
    }
}
