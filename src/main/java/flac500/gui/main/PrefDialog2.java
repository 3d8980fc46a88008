/*
 * A smaller preferences dialog covering saving the project before solving, confirmation before new
 * project and quit, plot and caption font sizes, the choice between the Java viewer and a system
 * browser with its application path, and a restore-defaults button. setup loads the static
 * settings in PrefData, Ui, Viewport, CaptionPane and HelpViewer into the widgets, and read stores
 * the edited values back into them. The browser radio buttons go to an anonymous listener that
 * only toggles the application field, while the dialog's own actionPerformed handles the restore
 * button by its action command.
 */
package flac500.gui.main;

import flac500.gui.kernel.HelpViewer;
import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.CaptionPane;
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
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
    Dialog for changing application preferences.
*/
public class PrefDialog2 extends SwitchDialog implements ActionListener {

  public static final String sConfirmNew = "Before starting new project";
  public static final String sConfirmQuit = "Before quitting program";
  public static final String sSaveBeforeSolve = "Save project before solving";

  public static final String sRestore = "Restore default preferences";
  public static final String sRestoreTip = "Restore default preferences to startup file";
  public static final String sConfirmRestore =
      "This action will destroy all current settings\n" +
      "including the material database and quick-plot list.\n" +
      "It will restore the default giic-flac startup.gpf file.\n" +
      " *** Are you sure you want to do this?";

  public static final String sJavaBrowser = "Java viewer";
  public static final String sSystemBrowser = "System browser";

  public JTabbedPane tp = new JTabbedPane();

  /* Confirm tab */
  public JCheckBox
      cbConfirmNew = new JCheckBox(sConfirmNew),
      cbConfirmQuit = new JCheckBox(sConfirmQuit);

  public JCheckBox cbSaveBeforeSolve = new JCheckBox(sSaveBeforeSolve);

  /* Plot tab */
  public InputBox
     ibPlotFontSize = new InputBox("Plot",1,1),
     ibCaptionFontSize = new InputBox("Caption",1,1);

  /* Restore button */
  public JButton2 bRestore = new JButton2(sRestore,this,sRestoreTip);

  /* Browser tab */
  public JRadioButton
      rbJavaBrowser = new JRadioButton(sJavaBrowser),
      rbSystemBrowser = new JRadioButton(sSystemBrowser);
  public InputBox ibBrowser = new InputBox("Application",0);


  /** Create dialog */
  public PrefDialog2() {
    super("Preference settings");
    setHelpFile("PrefDialog2.htm");

    // Two grid rows with a single checkbox, so the checkbox takes the top half and the lower row
    // stays empty.
    JPanel2 pProject = new JPanel2(new GridLayout(2,1));
    pProject.setBorder(BorderFactory.createTitledBorder("Automatic Save Project"));
    pProject.add(cbSaveBeforeSolve);
            tp.addTab("Project",null, pProject,
            "GUI autoamtic saving");

    JPanel2 pConfirm = new JPanel2(new GridLayout(2,1));
    pConfirm.setBorder(BorderFactory.createTitledBorder("Confirm actions"));
    pConfirm.add(cbConfirmNew);
    pConfirm.add(cbConfirmQuit);
            tp.addTab("Confirm",null, pConfirm,
            "GUI confirmation switches");

    JPanel2 pPlot2 = new JPanel2(new GridLayout(1,2));
    pPlot2.setBorder(BorderFactory.createTitledBorder("Font sizes"));
    pPlot2.add(ibPlotFontSize);
    pPlot2.add(ibCaptionFontSize);
    // BorderLayout with the font boxes in NORTH keeps them at their preferred height at the top of
    // the tab.
    JPanel2 pPlot = new JPanel2(new BorderLayout());
            tp.addTab("Plot",null, pPlot,
            "Plot parameters");
    pPlot.add(pPlot2,BorderLayout.NORTH);

    // Built here but only placed below the tabs when the content pane is assembled.
    JPanel2 pRestore = new JPanel2(new FlowLayout());
    pRestore.setBorder(BorderFactory.createEtchedBorder());
    pRestore.add(bRestore);

    JPanel2 pBrowser = new JPanel2(new GridLayout(3,1));
            tp.addTab("Browser",null, pBrowser,
            "HTML Viewer");
    new ButtonGroup2(rbJavaBrowser,rbSystemBrowser);
            pBrowser.add(rbJavaBrowser);
            pBrowser.add(rbSystemBrowser);
            pBrowser.add(ibBrowser);

    // Radio buttons use this anonymous listener rather than the dialog, so actionPerformed below
    // never receives their events.
    ActionListener al = new ActionListener() {
       public void actionPerformed(ActionEvent e) { updateBrowser(); }
    };
    rbJavaBrowser.addActionListener(al);
    rbSystemBrowser.addActionListener(al);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(tp, BorderLayout.CENTER);
    getContentPane().add(pRestore, BorderLayout.SOUTH);
    setResizable(false); pack();
    // Keeps the packed height but forces a width of at least 480 pixels.
    setSize(Math.max(getSize().width,360+120),getSize().height);
    finishMakingDialog();
  }


  /** update disable enable */
  public void updateBrowser() {
     // The application path field is enabled only while the system browser is selected.
     ibBrowser.setEnabled(rbSystemBrowser.isSelected());
  }


  /** Setup dialog */
  @Override
public void setup(Object o) {
    cbSaveBeforeSolve.setSelected(PrefData.saveProjectOnSolve);
    cbConfirmNew.setSelected(Ui.confirmNew);
    cbConfirmQuit.setSelected(Ui.confirmQuit);
    ibPlotFontSize.tf.setText(""+Viewport.font.getSize());
    ibCaptionFontSize.tf.setText(""+CaptionPane.font.getSize());
    rbJavaBrowser.setSelected( ! HelpViewer.bUseSystemBrowser);
    rbSystemBrowser.setSelected(HelpViewer.bUseSystemBrowser);
    if (HelpViewer.sSystemBrowser==null)
      ibBrowser.tf.setText("");
    else
      ibBrowser.tf.setText(HelpViewer.sSystemBrowser);
    // Called after the radio buttons are set so the field's enabled state matches the loaded
    // choice.
    updateBrowser();
  }


  /** Read parameters */
  @Override
public void read(Object o) {

    PrefData.saveProjectOnSolve = cbSaveBeforeSolve.isSelected();

    Ui.confirmNew = cbConfirmNew.isSelected();
    Ui.confirmQuit = cbConfirmQuit.isSelected();
    int n = Convert.getInt(ibPlotFontSize.tf.getText());
    // The font is only rebuilt when the size changes; the new value is clamped to 6 through 72,
    // e.g. 80 gives a 72-point serif font.
    if (n != Viewport.font.getSize()) {
      if (n<6) n = 6; if (n>72) n = 72;
      Viewport.font = new Font("serif", Font.PLAIN, n);
    }
    n = Convert.getInt(ibCaptionFontSize.tf.getText());
    // The caption size is compared against getFontSize and applied through setFontSize with the
    // same clamp.
    if (n != CaptionPane.getFontSize()) {
      if (n<6) n = 6; if (n>72) n = 72;
      CaptionPane.setFontSize(n);
    }
    HelpViewer.bUseSystemBrowser = rbSystemBrowser.isSelected();
    // An empty application field clears the stored path to null, the inverse of setup's
    // null-to-empty mapping.
    if (ibBrowser.tf.getText().equals(""))
      HelpViewer.sSystemBrowser = null;
    else
      HelpViewer.sSystemBrowser = ibBrowser.tf.getText();
  }


  /** Handle buttons */
  @Override
public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
    String x = e.getActionCommand();
    // Dispatches on the action command text, which matches only when it equals the restore
    // button's label.
    if (x.equals(sRestore)) {
      if ( ! Ui.confirmDialogYes("Warning",sConfirmRestore)) return;
      // The whole restore is handed to the main frame in one call, with no separate file write
      // here.
      FlacManager.getMainFrame().restoreDefaultPreferences();
    }
  }


  ///Test only
  public static void main(String args[]) {
     // Stand-alone launch for checking the dialog's layout.
     PrefDialog2 pd = new PrefDialog2();
     pd.runDialog(null);
  }

}
