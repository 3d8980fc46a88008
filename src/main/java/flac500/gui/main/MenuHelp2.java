/*
 * Builds a smaller Help menu with the same structure and dispatch as the FLAC Help menu, minus the
 * PDF manual, Record and Draw Menu entries. The constructor creates the items with this menu as
 * their listener, then nests them into Components, Resources and Views submenus. actionPerformed
 * compares the clicked item's action command, by default its label, with the label constants and
 * opens the matching help page, several of which carry a 2 suffix.
 */
package flac500.gui.main;

import flac500.gui.kernel.Ui;
import flac500.gui.util.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Help Menu
 * <ul>
 * <li>Overview (overview2.htm)
 * <li>Components
 * <li>FAQ (faq2.htm)
 * <li>Index (index2.htm)
 * <li>
 * <li>About FLAC/Slope (no help)
 * </ul>
 */
public class MenuHelp2 extends JMenu implements ActionListener {

    public static final String sHelp = "Help";
    /**
     * Labels double as command keys in actionPerformed, so they must stay distinct among the
     * items.
     */
    public final static String sAbout = "About FLAC/Slope...";
    public final static String sItasca = "About Norvale...";
    public final static String sIndex = "Index...";
    public final static String sOverview = "Overview...";
    public final static String sFAQ = "FAQ...";
    public static final String sComponent = "Components";
    public static final String sToolBar = "Toolbar...";
    public static final String sResource = "Resources";
    public static final String sConsole = "Console...";
    public static final String sViews = "Views";
    public static final String sViewMenu = "View Menu...";
    public static final String sPlotMenu = "Plot Menu...";
    public static final String sStatusbar = "Statusbar...";
    public JMenuItem miIndex, miFAQ, miOverview, miToolBar,
            miConsole, miViewMenu, miPlotMenu,
            miStatusbar, miItasca, miAbout;
    /**
     * Grouping submenus; they get no listener and only open their children.
     */
    public JMenu mComponent, mResources, mViewMenus;

    /**
     * Constructor.
     */
    public MenuHelp2() {
        super(sHelp);
        Debug.messageConstructor("", this);
        setMnemonic('H');
        // Creation must come before placement, because createMenus reads the item fields set here.
        createMenuItems(this);
        createMenus();
    }

    /**
     * Creates the menu items in this menu.  Call before creating menus.
     *
     * @param listener ActionListener to assign to the menu items
     */
    public void createMenuItems(ActionListener listener) {
        miIndex = new JMenuItem(sIndex, KeyEvent.VK_X);
        miIndex.addActionListener(listener);

        miFAQ = new JMenuItem(sFAQ, KeyEvent.VK_F);
        miFAQ.addActionListener(listener);

        miOverview = new JMenuItem(sOverview, KeyEvent.VK_O);
        miOverview.addActionListener(listener);

        mComponent = new JMenu(sComponent);

        miToolBar = new JMenuItem(sToolBar, KeyEvent.VK_T);
        miToolBar.addActionListener(listener);

        mResources = new JMenu(sResource);

        miConsole = new JMenuItem(sConsole, KeyEvent.VK_C);
        miConsole.addActionListener(listener);

        mViewMenus = new JMenu(sViews);

        miViewMenu = new JMenuItem(sViewMenu, KeyEvent.VK_B);
        miViewMenu.addActionListener(listener);

        miPlotMenu = new JMenuItem(sPlotMenu, KeyEvent.VK_P);
        miPlotMenu.addActionListener(listener);

        miStatusbar = new JMenuItem(sStatusbar, KeyEvent.VK_S);
        miStatusbar.addActionListener(listener);

        miItasca = new JMenuItem(sItasca, KeyEvent.VK_I);
        miItasca.addActionListener(listener);

        miAbout = new JMenuItem(sAbout, KeyEvent.VK_A);
        miAbout.addActionListener(listener);
    }

    /**
     * Adds every menu to this menu.
     */
    public void createMenus() {
        // Top level is Overview, Components, FAQ, a separator, Index, a separator, then the two
        // About entries.
        add(miOverview);
        add(mComponent);
        add(miFAQ);
        addSeparator();
        add(miIndex);
        addSeparator();
        mComponent.add(miToolBar);

        mComponent.add(mResources);
        // Resources holds only Console here, and Views below holds only the View and Plot menu
        // items.
        mResources.add(miConsole);

        mComponent.add(mViewMenus);
        mViewMenus.add(miViewMenu);
        mViewMenus.add(miPlotMenu);

        mComponent.add(miStatusbar);
        add(miItasca);
        add(miAbout);
    }

    /**
     * Help/About command - show about dialog
     */
    public void runHelpAbout() {
        NumberFormat f = NumberFormat.getInstance();
        f.setMaximumFractionDigits(2);
        f.setMinimumFractionDigits(2);

        // Same layout as the FLAC About message but with the slope package line and no customer
        // title section.
        String msg =
                "FLAC - Fast Lagrangian Analysis of Continua " +
                        "v" + FlacManager.getFlacVersion() + "." + FlacManager.getFlacSubversion() +
                        "\n\n" +
                        "FLAC/Slope - Slope Stability Analysis Package " +
                        FlacManager.getCodeVersion().toString() + "\n\n" +
                        "Java interpreter v" + System.getProperty("java.version") + "\n" +
                        "Vendor:" + System.getProperty("java.vendor.url") + "\n\n" +
                        "\u00A9 Copyright 2005, Norvale Software Ltd.";

        // show dialog
        Ui.messageDialog("About FLAC/Slope", msg);
    }

    /**
     * Identifies related commands.
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        // Defaults to the item label and is matched against the constants below; a command
        // matching none does nothing.
        String x = e.getActionCommand();

        if (x.equals(sAbout)) // view info 
        {
            runHelpAbout();
        } else if (x.equals(sItasca)) {
            Ui.showHelpPage("itasca.htm");
        } else if (x.equals(sToolBar)) {
            // Toolbar, Overview, FAQ, Index and Plot Menu open the 2-suffixed pages, while About
            // Norvale, Console, View Menu and Statusbar open the same pages as the FLAC Help menu.
            Ui.showHelpPage("toolbar2.htm");
        } else if (x.equals(sOverview)) {
            Ui.showHelpPage("overview2.htm");
        } else if (x.equals(sFAQ)) {
            Ui.showHelpPage("faq2.htm");
        } else if (x.equals(sIndex)) {
            Ui.showHelpPage("index2.htm");
        } else if (x.equals(sConsole)) {
            Ui.showHelpPage("console.htm");
        } else if (x.equals(sViewMenu)) {
            Ui.showHelpPage("viewmenu.htm");
        } else if (x.equals(sPlotMenu)) {
            Ui.showHelpPage("plotmenu2.htm");
        } else if (x.equals(sStatusbar)) {
            Ui.showHelpPage("statusbar.htm");
        }
    }
}
