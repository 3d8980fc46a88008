/*
 * Builds a Help menu whose leaf items each open an HTML help page, the PDF manual or an About
 * message. The constructor creates every item with this menu as its action listener, then places
 * them into top-level entries and nested Components, Resources and Views submenus. Each click
 * comes back to actionPerformed, which matches the item's action command against the same string
 * constants that serve as item labels.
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
 * <li>Overview (overview.htm)
 * <li>Components
 * <li>FAQ (faq.htm)
 * <li>Index (index.htm)
 * <li>Manual (*.pdf)
 * <li>
 * <li>About FLAC (no help)
 * </ul>
 */
public class MenuHelp extends JMenu implements ActionListener {

    /**
     * Title of the menu itself; no listener is registered on the menu, so this string is never
     * dispatched.
     */
    public static final String sHelp = "Help";
    /**
     * Each item label below is also the command key compared in actionPerformed, so labels must
     * stay distinct among items, and renaming one changes both the visible text and the dispatch.
     */
    public final static String sAbout = "About FLAC...";
    public final static String sItasca = "About Norvale...";
    public final static String sIndex = "Index...";
    public static final String sGIIC = "PDF Documentation...";
    public final static String sOverview = "Overview...";
    public final static String sFAQ = "FAQ...";
    public static final String sComponent = "Components";
    public static final String sToolBar = "Toolbar...";
    public static final String sResource = "Resources";
    public static final String sConsole = "Console...";
    public static final String sRecord = "Record...";
    public static final String sViews = "Views";
    public static final String sViewMenu = "View Menu...";
    public static final String sDrawMenu = "Draw Menu...";
    public static final String sPlotMenu = "Plot Menu...";
    public static final String sStatusbar = "Statusbar...";
    /**
     * Leaf items, each given this menu as listener in createMenuItems and placed by createMenus.
     */
    public JMenuItem miIndex, miManual, miFAQ, miOverview, miToolBar,
            miConsole, miProject, miRecord, miViewMenu, miDrawMenu, miPlotMenu,
            miStatusbar, miItasca, miAbout;
    /**
     * Grouping submenus with no action listener, so selecting one only opens its children.
     */
    public JMenu mComponent, mResources, mViewMenus;

    /**
     * Constructor.
     */
    public MenuHelp() {
        super(sHelp);
        Debug.messageConstructor("", this);
        setMnemonic('H');
        // The items must exist before createMenus adds them, so this order is required; passing
        // this as listener routes every click to actionPerformed.
        createMenuItems(this);
        createMenus();
    }

    /**
     * Creates the menu items in this menu.  Call before creating menus.
     *
     * @param listener ActionListener to assign to the menu items
     */
    public void createMenuItems(ActionListener listener) {
        // The second constructor argument sets the item's mnemonic key; Index uses X.
        miIndex = new JMenuItem(sIndex, KeyEvent.VK_X);
        miIndex.addActionListener(listener);

        miManual = new JMenuItem(sGIIC, KeyEvent.VK_M);
        miManual.addActionListener(listener);

        miFAQ = new JMenuItem(sFAQ, KeyEvent.VK_F);
        miFAQ.addActionListener(listener);

        miOverview = new JMenuItem(sOverview, KeyEvent.VK_O);
        miOverview.addActionListener(listener);

        // Created here with no listener so that createMenus can fill it.
        mComponent = new JMenu(sComponent);

        miToolBar = new JMenuItem(sToolBar, KeyEvent.VK_T);
        miToolBar.addActionListener(listener);

        mResources = new JMenu(sResource);

        miConsole = new JMenuItem(sConsole, KeyEvent.VK_C);
        miConsole.addActionListener(listener);

        miRecord = new JMenuItem(sRecord, KeyEvent.VK_R);
        miRecord.addActionListener(listener);

        mViewMenus = new JMenu(sViews);

        miViewMenu = new JMenuItem(sViewMenu, KeyEvent.VK_B);
        miViewMenu.addActionListener(listener);

        miDrawMenu = new JMenuItem(sDrawMenu, KeyEvent.VK_D);
        miDrawMenu.addActionListener(listener);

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
        // Top-level order is Overview, the Components submenu, FAQ, a separator, Index and the
        // manual, a separator, then the two About entries added last.
        add(miOverview);
        add(mComponent);
        add(miFAQ);
        addSeparator();
        add(miIndex);
        add(miManual);
        addSeparator();
        // Swing lets a submenu take children after it has been attached, so these calls only fix
        // the order inside Components: Toolbar, Resources (Console, Record), Views (View, Draw and
        // Plot menus), Statusbar.
        mComponent.add(miToolBar);

        mComponent.add(mResources);
        mResources.add(miConsole);
        mResources.add(miRecord);

        mComponent.add(mViewMenus);
        mViewMenus.add(miViewMenu);
        mViewMenus.add(miDrawMenu);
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

        // Joins version numbers from FlacManager, the two customer title lines from CustomerDialog
        // and the running JVM's java.version and java.vendor.url properties into one message, with
        // blank lines separating the sections.
        String msg =
                "FLAC - Fast Lagrangian Analysis of Continua " +
                        "v" + FlacManager.getFlacVersion() + "." + FlacManager.getFlacSubversion() +
                        "\n\n" +
                        "FLAC-GIIC - Graphical Interface for Norvale Codes " +
                        FlacManager.getCodeVersion().toString() + "\n\n" +
                        "Customer title information:\n" +
                        "        " + CustomerDialog.getCust1() + "\n" +
                        "        " + CustomerDialog.getCust2() + "\n\n" +
                        "Java interpreter v" + System.getProperty("java.version") + "\n" +
                        "Vendor:" + System.getProperty("java.vendor.url") + "\n\n" +
                        "\u00A9 Copyright 2005, Norvale Software Ltd.";

        // show dialog
        Ui.messageDialog("About FLAC", msg);
    }

    /**
     * Identifies related commands.
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        // A JMenuItem with no explicit action command reports its label text here, which is why
        // the comparisons use the label constants.
        String x = e.getActionCommand();

        // At most one branch runs per click; a command matching no constant is ignored.
        if (x.equals(sAbout)) // view info 
        {
            runHelpAbout();
        } else if (x.equals(sItasca)) {
            Ui.showHelpPage("itasca.htm");
        } else if (x.equals(sToolBar)) {
            Ui.showHelpPage("toolbar.htm");
        } else if (x.equals(sOverview)) {
            Ui.showHelpPage("overview.htm");
        } else if (x.equals(sFAQ)) {
            Ui.showHelpPage("faq.htm");
        } else if (x.equals(sIndex)) {
            Ui.showHelpPage("index.htm");
        } else if (x.equals(sGIIC)) {
            // The manual is the one entry that opens a PDF rather than a named HTML page.
            Ui.showHelpPdf();
        } else if (x.equals(sConsole)) {
            Ui.showHelpPage("console.htm");
        } else if (x.equals(sRecord)) {
            Ui.showHelpPage("record.htm");
        } else if (x.equals(sViewMenu)) {
            Ui.showHelpPage("viewmenu.htm");
        } else if (x.equals(sDrawMenu)) {
            Ui.showHelpPage("drawmenu.htm");
        } else if (x.equals(sPlotMenu)) {
            Ui.showHelpPage("plotmenu.htm");
        } else if (x.equals(sStatusbar)) {
            Ui.showHelpPage("statusbar.htm");
        }
    }
}
