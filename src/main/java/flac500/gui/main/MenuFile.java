package flac500.gui.main;

import flac500.gui.kernel.ColorLibDialog;
import flac500.gui.kernel.Ui;
import flac500.gui.util.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * File Menu
 * <ul>
 * <li>Model options
 * <li>Open Project
 * <li>New Project
 * <li>Save Project
 * <li>Save Project As
 * <li>Import Record
 * <li>Export Record
 * <li>Create Report
 * <li>
 * <li>Print Plot Setup
 * <li>Print Plot
 * <li>
 * <li>Color Preference Settings
 * <li>Preference Settings
 * <li>Save Preferences
 * <li>
 * <li>Customer Title Information
 * <li>
 * <li>Exit GIIC
 * <li>Quit
 * </ul>
 */
public class MenuFile extends JMenu implements ActionListener, MenuListener {

    /**
     * The label constants also serve as action commands. A JMenuItem's action command defaults to
     * its text, so actionPerformed matches on these strings, and changing a label changes dispatch
     * as well.
     */
    public static final String sFile = "File";
    public static final String sConfig = "Model options...";
    public static final String sNew = "New Project...";
    public static final String sOpenProject = "Open Project...";
    public static final String sSaveProject = "Save Project...";
    public static final String sSaveProjectAs = "Save Project As...";
    public static final String sImportRecord = "Import Record...";
    public static final String sSaveRecord = "Export Record...";
    public static final String sReport = "Create Report...";
    public static final String sPrintSetup = "Print Plot Setup...";
    public static final String sPrint = "Print Plot...";
    public static final String sColor = "Color Preference Settings...";
    public static final String sPreferences = "Preference Settings...";
    public static final String sSavePreference = "Save Preferences";
    public static final String sCustomer = "Customer Title Information...";
    public static final String sExit = "Exit GIIC";
    public static final String sQuit = "Quit";
    public JMenuItem miConfig, miNew, miOpenProject, miSaveProject, miSaveProjectAs,
            miImportRecord, miReport, miSaveRecord, miPrintSetup, miPrint,
            miColor, miPreferences, miSavePreferences, miCustomer,
            miExit, miQuit;

    /**
     * Constructor.
     */
    public MenuFile() {
        super(sFile);
        Debug.messageConstructor("", this);
        setMnemonic('F');
        // Items must exist before createMenus adds them and before the menu listener can read them
        // on selection, so these three calls keep this order.
        createItems(this);
        createMenus();
        addMenuListener(this);
    }

    /**
     * Called when the menu is selected.
     * Disables menu items for secure mode or when no project record exists.
     *
     * @param e MenuEvent
     */
    public void menuSelected(MenuEvent e) {
        // Enabled states are recomputed each time the menu opens, combining the secure-mode flag
        // with whether a project record exists. Import depends only on the record. Save, save-as,
        // export and report also need block to be false.
        boolean userecord = FlacManager.getProjectRecord() != null;
        miSaveProject.setEnabled(block == false && userecord == true);
        miSaveProjectAs.setEnabled(block == false && userecord == true);
        miImportRecord.setEnabled(userecord);
        miSaveRecord.setEnabled(userecord == true && block == false);
        miReport.setEnabled(block == false && userecord == true);
    }

    /**
     * Empty - MenuListener
     *
     * @param e MenuEvent
     */
    public void menuDeselected(MenuEvent e) {
    }

    /**
     * Empty - MenuListener
     *
     * @param e MenuEvent
     */
    public void menuCanceled(MenuEvent e) {
    }

    /**
     * Creates the menu items in this menu.  Call before creating menus.
     *
     * @param listener ActionListener to assign to the menu items
     */
    public void createItems(ActionListener listener) {
        // configure dialog
        miConfig = new JMenuItem(sConfig, KeyEvent.VK_M);
        miConfig.addActionListener(listener);

        // open project
        miOpenProject = new JMenuItem(sOpenProject, KeyEvent.VK_O);
        miOpenProject.addActionListener(listener);

        miOpenProject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
                InputEvent.CTRL_MASK));

        // new project
        miNew = new JMenuItem(sNew, KeyEvent.VK_N);
        miNew.addActionListener(listener);

        miSaveProject = new JMenuItem(sSaveProject, KeyEvent.VK_S);
        miSaveProject.addActionListener(listener);

        miSaveProjectAs = new JMenuItem(sSaveProjectAs, KeyEvent.VK_A);
        miSaveProjectAs.addActionListener(listener);

        // import record
        miImportRecord = new JMenuItem(sImportRecord, KeyEvent.VK_I);
        miImportRecord.addActionListener(listener);

        // create a program report
        miReport = new JMenuItem(sReport, KeyEvent.VK_C);
        miReport.addActionListener(listener);

        // export record
        miSaveRecord = new JMenuItem(sSaveRecord, KeyEvent.VK_E);
        miSaveRecord.addActionListener(listener);

        // print setup command
        miPrintSetup = new JMenuItem(sPrintSetup, KeyEvent.VK_T);
        miPrintSetup.addActionListener(listener);

        // print plot command
        miPrint = new JMenuItem(sPrint, KeyEvent.VK_P);
        miPrint.addActionListener(listener);

        // allows use of ctrl-p to print
        miPrint.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
                InputEvent.CTRL_MASK));

        // color preference settings
        miColor = new JMenuItem(sColor);
        miColor.addActionListener(listener);

        // preference settings
        miPreferences = new JMenuItem(sPreferences);
        miPreferences.addActionListener(listener);

        // saves preferences
        miSavePreferences = new JMenuItem(sSavePreference);
        miSavePreferences.addActionListener(listener);

        // customer titles
        miCustomer = new JMenuItem(sCustomer);
        miCustomer.addActionListener(listener);

        // exit the gui system
        miExit = new JMenuItem(sExit, KeyEvent.VK_F9);
        miExit.addActionListener(listener);

        // quits the program
        miQuit = new JMenuItem(sQuit, KeyEvent.VK_Q);
        miQuit.addActionListener(listener);

        // allows use of ctrl-q to quit
        miQuit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,
                InputEvent.CTRL_MASK));
    }

    /**
     * Adds every menu to this menu.
     */
    public void createMenus() {
        // Separators split the menu into groups: options, project, record, print, preferences,
        // customer titles, and exit/quit.
        add(miConfig);
        addSeparator();
        add(miOpenProject);
        add(miNew);
        add(miSaveProject);
        add(miSaveProjectAs);
        addSeparator();
        add(miImportRecord);
        add(miSaveRecord);
        add(miReport);
        addSeparator();
        add(miPrintSetup);
        add(miPrint);
        addSeparator();
        add(miColor);
        add(miPreferences);
        add(miSavePreferences);
        addSeparator();
        add(miCustomer);
        addSeparator();
        add(miExit);
        add(miQuit);
    }

    /**
     * File Configure.
     * Empty.
     */
    public void runFileConfigure() {
    }

    /**
     * File Save Project.
     * Empty.
     *
     * @param saveas true to save the project under a new name
     */
    public void runFileSaveProj(boolean saveas) {
    }

    /**
     * File Print.
     * Empty.
     */
    public void runFilePrint() {
    }

    /**
     * File Print Setup.
     * Empty.
     */
    public void runFilePrintSetup() {
    }

    /**
     * File Preferences.
     * Empty.
     */
    public void runFilePref() {
    }

    /**
     * File Save Preferences.
     * Empty.
     */
    public void runFileSavePref() {
    }

    /**
     * File Customer Dialog.
     * Empty.
     */
    public void runFileCustomer() {
    }

    /**
     * File New Project.
     */
    public void runFileNew() {
        // The warning appears only when confirmNew is set, a record exists and it has unsaved
        // changes. In every other case a new project starts at once. Declining returns before
        // anything is reset.
        if (Ui.confirmNew == true && FlacManager.getProjectRecord() != null) {
            if (FlacManager.getProjectRecord() != null &&
                    !FlacManager.getProjectRecord().isRecordSaved()) {
                if (!Ui.confirmDialogYes("Warning", "Are you sure you want to start a new project?\nUnsaved changes from the current project will be lost.")) {
                    return;
                }
            }
        }

        // Reached only after confirmation or when none was needed, and the configure step follows
        // the new project.
        FlacManager.getMainFrame().newProject();

        // display configure dialog
        runFileConfigure();
    }

    /**
     * File Open Project
     */
    public void runFileOpenProject() {
        // Same confirmation rule as runFileNew, and declining leaves the current project open.
        if (Ui.confirmNew == true && FlacManager.getProjectRecord() != null) {
            if (FlacManager.getProjectRecord() != null &&
                    !FlacManager.getProjectRecord().isRecordSaved()) {
                if (!Ui.confirmDialogYes("Warning", "Are you sure you want to open a new project?\nUnsaved changes from the current project will be lost.")) {
                    return;
                }
            }
        }

        FlacManager.getMainFrame().openProject();
    }

    /**
     * File Import Record.
     */
    public void runFileImportRecord() {
        // The guard also covers calls made directly, outside the enabled-state check in
        // menuSelected.
        if (FlacManager.getProjectRecord() == null) {
            return;
        }

        FlacManager.getProjectRecord().importRecord();
    }

    /**
     * File Export Record.
     */
    public void runFileExportRecord() {
        if (FlacManager.getProjectRecord() == null) {
            return;
        }

        FlacManager.getProjectRecord().exportRecord();
    }

    /**
     * File Report.
     */
    public void runFileReport() {
        if (FlacManager.getProjectRecord() == null) {
            return;
        }

        // The save dialog starts in the project's directory when one is known, otherwise in the
        // current path.
        if (FlacManager.getMainFrame().getProjectPath() != null) {
            Ui.fd.setDirectory(FlacManager.getMainFrame().getProjectPath());
        } else {
            Ui.fd.setDirectory(FlacManager.getCurrentPath());
        }

        // The report is written only when the dialog returns a file name. A null result writes
        // nothing.
        String fn = Ui.openSaveFileDialog("Save report", "*.htm", ".htm", true, true);

        if (fn != null) {
            FlacManager.getProjectRecord().makeReport(fn);
        }
    }

    /**
     * File Quit.
     */
    public void runFileQuit() {
        FlacManager.getMainFrame().confirmQuit();
    }

    /**
     * File Exit - turns the gui off.
     */
    public void runFileExit() {
        // Both commands are queued in this order, so the plot-colour setting precedes switching
        // the interface off.
        FlacManager.getBridgeInfo().commandPush("set plot windows color");
        FlacManager.getBridgeInfo().commandPush("gui off");
    }

    /**
     * Identifies related commands.
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        String x = e.getActionCommand();

        // The branches compare against distinct labels, so their order does not change which one
        // runs.
        if (x.equals(sConfig)) {
            runFileConfigure();  // shows main options dialog
        } else if (x.equals(sNew)) // New Project
        {
            runFileNew();
        } else if (x.equals(sOpenProject)) // Open Project File
        {
            runFileOpenProject();
        } else if (x.equals(sSaveProject)) // Save Project File
        {
            runFileSaveProj(false);
        } else if (x.equals(sSaveProjectAs)) // Save Project File As
        {
            runFileSaveProj(true);
        } else if (x.equals(sImportRecord)) // Import Record
        {
            runFileImportRecord();
        } else if (x.equals(sSaveRecord)) // Export Record
        {
            runFileExportRecord();
        } else if (x.equals(sReport)) // report
        {
            runFileReport();
        } else if (x.equals(sPrint)) // print plot
        {
            runFilePrint();
        } else if (x.equals(sPrintSetup)) // print setup
        {
            runFilePrintSetup();
        } else if (x.equals(sColor)) {
            // set colors for the various areas of the gui
            ColorLibDialog.getInstance().runDialog();

            // Colours are applied to the main frame after the dialog returns. The plot view and
            // frame are then repainted so the new colours show at once.
            FlacManager.getMainFrame().updateColors();

            // refresh plot view and main frame
            FlacManager.getMainFrame().getPlotPane().repaintView();
            FlacManager.getMainFrame().repaint();
        } else if (x.equals(sPreferences)) {
            // preference settings
            runFilePref();
        } else if (x.equals(sSavePreference)) // save preferences
        {
            runFileSavePref();
        } else if (x.equals(sCustomer)) // customer title information
        {
            runFileCustomer();
        } else if (x.equals(sExit)) // exit the gui system
        {
            runFileExit();
        } else if (x.equals(sQuit)) // quit the program
        {
            runFileQuit();
        }
    }

    /**
     * Starts false, so save and export items stay enabled until setSecurity(true) is called.
     */
    protected boolean block = false;

    /**
     * Secure mode is used to block functions.
     *
     * @param blocked to block
     */
    public void setSecurity(boolean blocked) {
        block = blocked;
        // Report and import are left as they are here. menuSelected sets all five again from block
        // the next time the menu opens.
        miSaveProject.setEnabled(block == false);
        miSaveProjectAs.setEnabled(block == false);
        miSaveRecord.setEnabled(block == false);
    }
}
