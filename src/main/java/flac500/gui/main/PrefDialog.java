/*
 * Builds and runs the main preferences dialog, whose tabs hold the geometric table ID range,
 * confirmation switches, plot font and marker sizes, HTML and PDF viewer paths, and console-saving
 * options. setup copies the current static settings from TabList, Ui, PrefData, Viewport,
 * CaptionPane, ViewPane, HelpViewer and the Manager console into the widgets, and read writes the
 * widget values back into those same fields. Between those two calls, radio-button clicks
 * recompute which text fields are enabled. The three "?" buttons open file pickers whose choices
 * are validated before they fill a text field. The restore button replaces the preference file
 * with defaults after the user confirms.
 */
package flac500.gui.main;

import flac500.gui.kernel.HelpViewer;
import flac500.gui.kernel.Manager;
import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.TabList;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.CaptionPane;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
    Dialog for changing application preferences.
*/
public class PrefDialog extends SwitchDialog implements ActionListener {

  /**
   * Label shared by the three file-picker buttons that sit beside the HTML viewer, PDF viewer and
   * manual file fields.
   */
  static final String sOpenFile = "?";

  public static final String sConfirmNew = "Start new model";
  public static final String sConfirmQuit = "Quit program";
  public static final String sConfirmStructNode = "Merge close structural nodes";
  public static final String sShowWarnMsg = "Show warning message";

  public static final String sRestore = "Restore default preferences";
  public static final String sRestoreTip = "Restore default preferences to startup file";
  public static final String sConfirmRestore =
      "This action will destroy all current settings\n" +
      "including the material database and quick-plot list.\n" +
      "It will restore the default giic-flac startup.gpf file.\n" +
      " *** Are you sure you want to do this?";

  public static final String sJavaBrowser = "Java viewer";
  public static final String sSystemBrowser = "System browser";

  public static final String sSaveConsole = "Save console pane";
  public static final String sNotSaveConsole = "Do not save console pane";
  public static final String sSaveTrunConsole = "Save truncated console pane";

  public JTabbedPane tp = new JTabbedPane();

  /* Table tab */
  public InputBox
     ibTabMin = new InputBox("Min ID",1,1),
     ibTabMax = new InputBox("Max ID",1,1);

  /* Confirm tab */
  public JCheckBox
      cbConfirmNew = new JCheckBox(sConfirmNew),
      cbConfirmQuit = new JCheckBox(sConfirmQuit),
      cbConfirmStructNode = new JCheckBox(sConfirmStructNode),
      cbShowWarnMsg = new JCheckBox(sShowWarnMsg);

  /* Plot tab */
  public InputBox
     ibPlotFontSize = new InputBox("Plot",1,1),
     ibCaptionFontSize = new InputBox("Caption",1,1),
     ibCtrlBoxSize = new InputBox("Control box radius",1,1);

  /* Restore button */
  public JButton2 bRestore = new JButton2(sRestore,this,sRestoreTip);

  /* Browser tab */
  public JRadioButton
      rbJavaBrowser = new JRadioButton(sJavaBrowser),
      rbSystemBrowser = new JRadioButton(sSystemBrowser);
  public InputBox ibHTMLBrowser = new InputBox("HTML Viewern",0);
  JButton bPickHTMLApplication = new JButton(sOpenFile);

  /* Console tab */
  public JRadioButton
      rbSaveConsole = new JRadioButton(sSaveConsole),
      rbNotSaveConsole = new JRadioButton(sNotSaveConsole),
      rbSaveTrunConsole = new JRadioButton(sSaveTrunConsole);
  /**
   * Only enabled while the truncated-save option is selected (see updateEnabled); its number is
   * copied into the console's savesize.
   */
  public InputBox ibSaveConsoleSize = new InputBox("length (1000 characters)",1,1);

  /* Acrobat Reader and manual */
  public JLabel lbPdfViewer = new JLabel("Locate Acrobat Reader and FLAC manual:");
  public InputBox ibPdfViewer = new InputBox("PDF Viewer",0);
  JButton bOpenPDFApplication = new JButton(sOpenFile);
  public InputBox ibPDFManualFile = new InputBox("Manual file",0);
  JButton bPickPDFManualFile = new JButton(sOpenFile);


  /** Create dialog */
  public PrefDialog() {
    super("Preference settings");
    setHelpFile("prefdialog.htm");

        /* View tab */
        JTabbedPane pView = new JTabbedPane();
        // The View tab is itself a tabbed pane, so the Table page appears as a nested tab inside
        // it.
        tp.addTab("View",null, pView,
            "View Parameters");
    /* Table tab */
        JPanel2 p = new JPanel2(new GridLayout(2,1));
        p.add(ibTabMin);
        p.add(ibTabMax);
        JPanel2 pTable = new JPanel2(new BorderLayout());
        pTable.setBorder(BorderFactory.createTitledBorder("Geometric Table ID range"));
        pTable.add(p,BorderLayout.NORTH);
        // Filler in the centre keeps the two ID boxes packed at the top of the bordered panel.
        pTable.add(new JPanel2(),BorderLayout.CENTER);
        pView.addTab("Table",null, pTable,
            "Table Parameters");

        JPanel2 pConfirm = new JPanel2(new GridLayout(2,2));
        pConfirm.setBorder(BorderFactory.createTitledBorder("Confirm actions"));
        pConfirm.add(cbConfirmNew);
        pConfirm.add(cbConfirmQuit);
        pConfirm.add(cbConfirmStructNode);
        pConfirm.add(cbShowWarnMsg);
        tp.addTab("Confirm",null, pConfirm,
            "GUI confirmation switches");

    /* Plot tab */
        JPanel2 pPlot2 = new JPanel2(new GridLayout(1,2));
        pPlot2.setBorder(BorderFactory.createTitledBorder("Font sizes"));
        pPlot2.add(ibPlotFontSize);
        pPlot2.add(ibCaptionFontSize);
        JPanel2 pPlot3 = new JPanel2(new GridLayout(1,1));
        pPlot3.setBorder(BorderFactory.createTitledBorder("Plot tools"));
        pPlot3.add(ibCtrlBoxSize);
        JPanel2 pPlot = new JPanel2(new GridLayout(2,1));
        pPlot.add(pPlot2);
        pPlot.add(pPlot3);
        tp.addTab("Plot",null, pPlot,
            "Plot parameters");

    /* HTML browser tab */
        JPanel2 pFileHTMLName = new JPanel2(new BorderLayout());
        pFileHTMLName.add(ibHTMLBrowser,BorderLayout.CENTER);
        pFileHTMLName.add(bPickHTMLApplication,BorderLayout.EAST);
        // The dialog is the listener for every picker button and radio button, so actionPerformed
        // has to tell them apart by event source.
        bPickHTMLApplication.addActionListener(this);
        JPanel2 pBrowser = new JPanel2(new GridLayout(3,1));
        pBrowser.setBorder(BorderFactory.createTitledBorder(""));
        pBrowser.add(rbJavaBrowser);
        rbJavaBrowser.addActionListener(this);
        pBrowser.add(rbSystemBrowser);
        rbSystemBrowser.addActionListener(this);
        pBrowser.add(pFileHTMLName);
        // Groups the two browser choices; the group object is not kept because nothing refers to
        // it again.
        new ButtonGroup2(rbJavaBrowser,rbSystemBrowser);
        tp.addTab("HTML Browser",null, pBrowser,
            "HTML Viewer");

    /* Acrobat Reader and manual tab */
        JPanel2 pFileName = new JPanel2(new BorderLayout());
        pFileName.add(ibPdfViewer,BorderLayout.CENTER);
        pFileName.add(bOpenPDFApplication,BorderLayout.EAST);
        bOpenPDFApplication.addActionListener(this);
        JPanel2 pFileManual = new JPanel2(new BorderLayout());
        pFileManual.add(ibPDFManualFile,BorderLayout.CENTER);
        pFileManual.add(bPickPDFManualFile,BorderLayout.EAST);
        bPickPDFManualFile.addActionListener(this);
        JPanel2 pPdfViewer = new JPanel2(new GridLayout(3,1));
        pPdfViewer.setBorder(BorderFactory.createTitledBorder(""));
        pPdfViewer.add(lbPdfViewer);
        pPdfViewer.add(pFileName);
        pPdfViewer.add(pFileManual);
        tp.addTab("PDF Viewer",null, pPdfViewer,
            "PDF Viewer");

    /* Console tab */
        JPanel2 pConsole = new JPanel2(new GridLayout(4,1));
        pConsole.add(rbSaveConsole);
        rbSaveConsole.addActionListener(this);
        pConsole.add(rbNotSaveConsole);
        rbNotSaveConsole.addActionListener(this);
        pConsole.add(rbSaveTrunConsole);
        rbSaveTrunConsole.addActionListener(this);
        pConsole.add(ibSaveConsoleSize);
        // Groups the three console-saving choices; each one maps to its own boolean flag on the
        // console in setup and read.
        new ButtonGroup2(rbSaveConsole,rbNotSaveConsole,rbSaveTrunConsole);
        tp.addTab("Console",null, pConsole,
            "Save console");

    /* Layout */
    JPanel2 pRestore = new JPanel2(new FlowLayout());
    pRestore.setBorder(BorderFactory.createEtchedBorder());
    pRestore.add(bRestore);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(tp, BorderLayout.CENTER);
    getContentPane().add(pRestore, BorderLayout.SOUTH);
    setResizable(false); pack();
    // Keeps the packed height but widens the dialog to at least 480 pixels, e.g. a packed width of
    // 400 becomes 480 while 520 stays 520.
    setSize(Math.max(getSize().width,360+120),getSize().height);
    // Called last, once every component has been added and the size fixed.
    finishMakingDialog();
  }


  /** update disable enable */
  public void updateEnabled() {
     // The custom browser path only applies to the system browser, so its field is greyed out
     // whenever the Java viewer is chosen.
     ibHTMLBrowser.setEnabled(rbSystemBrowser.isSelected());
     ibSaveConsoleSize.setEnabled(rbSaveTrunConsole.isSelected());
  }


  /** Setup dialog */
  @Override
public void setup(Object o) {
    // Numbers are shown as decimal text; read parses them back with Convert.getInt.
    ibTabMin.tf.setText(""+TabList.drawTabMin);
    ibTabMax.tf.setText(""+TabList.drawTabMax);
    cbConfirmNew.setSelected(Ui.confirmNew);
    cbConfirmQuit.setSelected(Ui.confirmQuit);
    cbConfirmStructNode.setSelected(PrefData.confirmStructNode);
    cbShowWarnMsg.setSelected(PrefData.showWarnMsg);
    ibPlotFontSize.tf.setText(""+Viewport.font.getSize());
    ibCaptionFontSize.tf.setText(""+CaptionPane.font.getSize());
    ibCtrlBoxSize.tf.setText(""+ViewPane.markerBoxSize);
    rbJavaBrowser.setSelected( ! HelpViewer.bUseSystemBrowser);
    rbSystemBrowser.setSelected(HelpViewer.bUseSystemBrowser);
    // A null path is shown as an empty field, and read turns an empty field back into null, so
    // unset paths survive a setup/read round trip.
    if (HelpViewer.sSystemBrowser==null)
      ibHTMLBrowser.tf.setText("");
    else
      ibHTMLBrowser.tf.setText(HelpViewer.sSystemBrowser);
    if (HelpViewer.sPdfBrowser==null)
      ibPdfViewer.tf.setText("");
    else
      ibPdfViewer.tf.setText(HelpViewer.sPdfBrowser);
    if (HelpViewer.sManualPdfFile==null)
      ibPDFManualFile.tf.setText("");
    else
      ibPDFManualFile.tf.setText(HelpViewer.sManualPdfFile);

    // Each console radio button mirrors its own flag; bnotsave, bsavetrun and bsave are read
    // separately and are not reconciled here.
    rbNotSaveConsole.setSelected(Manager.getConsole().bnotsave);
    rbSaveTrunConsole.setSelected(Manager.getConsole().bsavetrun);
    rbSaveConsole.setSelected(Manager.getConsole().bsave);
    ibSaveConsoleSize.tf.setText(""+Manager.getConsole().savesize);
    // Runs after the radio buttons are set so the enabled state of the dependent fields matches
    // the loaded values.
    updateEnabled();
  }


  /** Read parameters */
  @Override
public void read(Object o) {
    // Table ID bounds are stored as typed, with no clamping and no check that min is not above
    // max.
    TabList.drawTabMin = Convert.getInt(ibTabMin.tf.getText());
    TabList.drawTabMax = Convert.getInt(ibTabMax.tf.getText());
    Ui.confirmNew = cbConfirmNew.isSelected();
    Ui.confirmQuit = cbConfirmQuit.isSelected();
    PrefData.confirmStructNode = cbConfirmStructNode.isSelected();
    PrefData.showWarnMsg = cbShowWarnMsg.isSelected();
    int n = Convert.getInt(ibPlotFontSize.tf.getText());
    // A new font is created only when the typed size differs from the current one, so an unchanged
    // size keeps the existing Font object and face.
    if (n != Viewport.font.getSize()) {
      // Clamps the size to 6 through 72, e.g. 100 becomes 72 and 3 becomes 6; the change test runs
      // before clamping, so typing 100 over a current 72 still rebuilds a 72-point serif font.
      if (n<6) n = 6; if (n>72) n = 72;
      Viewport.font = new Font("serif", Font.PLAIN, n);
    }
    n = Convert.getInt(ibCaptionFontSize.tf.getText());
    // Compared against CaptionPane.getFontSize, then applied through setFontSize with the same 6
    // to 72 clamp as the plot font.
    if (n != CaptionPane.getFontSize()) {
      if (n<6) n = 6; if (n>72) n = 72;
      CaptionPane.setFontSize(n);
    }
    // The marker box size is stored without any range limit.
    ViewPane.markerBoxSize = Convert.getInt(ibCtrlBoxSize.tf.getText());
    HelpViewer.bUseSystemBrowser = rbSystemBrowser.isSelected();
    // An empty field clears the setting to null rather than storing an empty string.
    if (ibHTMLBrowser.tf.getText().equals(""))
      HelpViewer.sSystemBrowser = null;
    else
      HelpViewer.sSystemBrowser = ibHTMLBrowser.tf.getText();

    if (ibPdfViewer.tf.getText().equals(""))
      HelpViewer.sPdfBrowser = null;
    else
      HelpViewer.sPdfBrowser = ibPdfViewer.tf.getText();

    if (ibPDFManualFile.tf.getText().equals(""))
      HelpViewer.sManualPdfFile = null;
    else
      HelpViewer.sManualPdfFile = ibPDFManualFile.tf.getText();

    // Each flag takes the state of its own radio button.
    Manager.getConsole().bsave = rbSaveConsole.isSelected();
    Manager.getConsole().bnotsave = rbNotSaveConsole.isSelected();
    Manager.getConsole().bsavetrun = rbSaveTrunConsole.isSelected();
    Manager.getConsole().savesize = Convert.getInt(ibSaveConsoleSize.tf.getText());
  }


  /** Check if file name exists, print warning message if not */
  public boolean checkFileExists(String fn) {
      // Rejects any name with two spaces in a row, as in "C:\My  Apps\view.exe"; a double space
      // that starts at index 0 is not caught by this test.
      if (fn.indexOf("  ")>0) {
        Ui.messageDialog("Warning","File/path has illegal doublespaces:\n["+fn+"]");
        return false;
      }
      // Shows a warning and returns false if the file is missing; true means both checks passed.
      if (!Ui.doesFileExist(fn)) {
        Ui.messageDialog("Warning","File not found:\n"+fn);
        return false;
      }
      return true;
  }


  /** Handle buttons and radio buttons */
  @Override
public void actionPerformed(ActionEvent e) {
    // The base dialog sees every event first, then this method dispatches on the source component.
    super.actionPerformed(e);
    Object b = e.getSource();
    // Any radio button, whether browser or console, only needs the enabled state of the dependent
    // fields refreshed.
    if (b instanceof JRadioButton)
         updateEnabled();
    else
    if (b == bRestore) {
      // Declining the confirmation leaves the preference file and all settings unchanged.
      if ( ! Ui.confirmDialogYes("Warning",sConfirmRestore)) return;
      // First writes the default startup content to the main frame's preference file, then asks
      // the main frame to restore preferences.
      Startup.createFile(FlacManager.getMainFrame().getPreferenceFileName());
      FlacManager.getMainFrame().restorePreferences();
    }
    else
    if (b == bPickHTMLApplication) {
      // A null result, as from a cancelled chooser, leaves the field as it was; a chosen path is
      // only copied in after checkFileExists accepts it.
      String fn = Ui.openLoadFileDialog("Choose HTML viewer application","*.exe",".exe",true);
      if (fn!=null && checkFileExists(fn)) ibHTMLBrowser.tf.setText(""+fn);
    } else
    if (b == bOpenPDFApplication) {
      String fn = Ui.openLoadFileDialog("Choose PDF viewer application","*.exe",".exe",true);
      if (fn!=null && checkFileExists(fn)) ibPdfViewer.tf.setText(""+fn);
    } else
    if (b == bPickPDFManualFile) {
      // Same flow as the viewer pickers, but filtered to .pdf files for the manual.
      String fn = Ui.openLoadFileDialog("Choose PDF manual","*.pdf",".pdf",true);
      if (fn!=null && checkFileExists(fn)) ibPDFManualFile.tf.setText(""+fn);
    }
  }

  /*  This is only for checking the window in stand-alone session.
  */
  public static void main(String args[]) {
     // Stand-alone launch for viewing the dialog layout; runDialog is given a null argument.
     PrefDialog pd = new PrefDialog();
     pd.runDialog(null);
  }

}
