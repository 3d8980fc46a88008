/*
 * Builds the In Situ toolbox. The constructor creates four tool icons, each naming a tool class,
 * label, icon, tooltip, mnemonic and help page, and adds them to the bar. The icons are kept in
 * static fields so that createToolsMenu can build matching menu items pointing at the same icons.
 * The menu is built once and then reused.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.ProjectRecordTree;
import flac500.gui.kernel.ToolBoxToolBar;
import flac500.gui.kernel.ToolMenuItem;
import flac500.gui.kernel.ToolPaneIcon;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;

import javax.swing.JMenu;


public class InSituBar extends ToolBoxToolBar {

    // ---- Class Variables ----

    // tool names
    public static final String sDots = "...";

    public static final String sApply = "Apply";
    public static final String sFix = "Fix";
    public static final String sInitial = "Initial";
    public static final String sInterior = "Interior";


    /**
     * These fields are static, so each new bar replaces these icons, and a menu built later uses
     * the icons of whichever bar was constructed last.
     */
    public static ToolPaneIcon tpiApply;
    public static ToolPaneIcon tpiFix;
    public static ToolPaneIcon tpiIni;
    public static ToolPaneIcon tpiInterior;


    // ---- Constructor ----

    public InSituBar() {

        FlacManager.setStatus("Create InSitu Toolbar components");


        tpiApply = new VFToolPaneIcon("flac500.gui.main.tools.flac.ApplyTool",
                                      sApply, Icons.iiApply, "Apply boundary conditions",
                                      'A', "applytool.htm");

        tpiFix = new VFToolPaneIcon("flac500.gui.main.tools.flac.FixTool", sFix,
                                    Icons.iiFix, "Fix Gridpoint s", 'F', "fixtool.htm");

        tpiIni = new VFToolPaneIcon("flac500.gui.main.tools.flac.IniTool",
                                    sInitial, Icons.iiIni,
                                    "Apply initial conditions", 'I', "initool.htm");

        tpiInterior = new VFToolPaneIcon(
                "flac500.gui.main.tools.flac.InteriorTool", sInterior,
                Icons.iiInter, "Apply interior conditions", 'N',
                "interiortool.htm");


        add(tpiApply);
        add(tpiFix);
        add(tpiIni);
        add(tpiInterior);
    }


    // ---- Methods ----

    public void updateToolsForConfig() {
        super.updateToolsForConfig();
        boolean x = !(FlacManager.getProjectRecord() instanceof ProjectRecordTree);
    }

    /**
     * Left empty: this bar builds nothing beyond the icons the constructor adds.
     */
    public void createToolBars() {
    }


    public void createToolsMenu() {
        // The null check means repeated calls keep the first menu and its items instead of adding
        // duplicates.
        if (menu == null) {
            menu = new JMenu("In Situ");
            menu.setMnemonic('I');

            menu.add(new ToolMenuItem("Apply" + sDots, 'A', tpiApply));
            menu.add(new ToolMenuItem("Fix" + sDots, 'F', tpiFix));
            menu.add(new ToolMenuItem("Initial" + sDots, 'T', tpiIni));
            menu.add(new ToolMenuItem("Interior" + sDots, 'N', tpiInterior));
        }
    }
}
