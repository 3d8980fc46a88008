/*
 * Main window of the slope-stability front end: it wires the shared FlacManager services, builds
 * and rebuilds the menu bar, and keeps the Show-menu check items in step with the panes they
 * toggle. Startup runs main, then the constructor, then connectHost, then initialize, then
 * hostConnectionEstablished, which loads preferences and opens a new project. Projects,
 * preferences and the material and interface databases are written as level-numbered tag lines and
 * read back by a Parser tag dispatcher. Most work goes to the host program as text commands pushed
 * through the bridge, including print, plot and report setup. The hardware-key flags set in
 * connectHost decide which menu items and tools stay enabled.
 */
package flac500.gui.main;

import flac500.gui.kernel.ColorLibDialog;
import flac500.gui.kernel.CyclingDialog;
import flac500.gui.kernel.ImageIcon2;
import flac500.gui.kernel.MainFrame;
import flac500.gui.kernel.TabbedViewManager;
import flac500.gui.kernel.ToolPane;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.MenuViewport;
import flac500.gui.kernel.plot.PlotPane;
import flac500.gui.kernel.plot.PlotPane3;
import flac500.gui.main.model.MatInfo;
import flac500.gui.main.tools.flac.plot.PlotPrintInfo;
import flac500.gui.main.tools.mini.ConfigDialog2;
import flac500.gui.main.tools.mini.MiniInfo;
import flac500.gui.main.tools.mini.ProjectModels;
import flac500.gui.main.tools.mini.ProjectRecordMini;
import flac500.gui.main.tools.mini.ReportMenu;
import flac500.gui.main.tools.mini.RunPane2;
import flac500.gui.main.tools.mini.VFPane2;
import flac500.gui.util.Convert;
import flac500.gui.util.Math2;
import flac500.gui.util.Parser;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;

/**
 * Single application frame; the one instance is held in the static mainslope field and created
 * only by main.
 */
public class MainSlope extends MainFrame
{
  /**
   * Written as the code name in project save headers; at 8 characters it is shorter than the 10
   * that restoreStateHeader needs before checking the name.
   */
  private final String sCodeName = "FLAC 5.0";
  /**
   * Written as the code name in preference headers; restoreStateHeader compares header code names
   * against it.
   */
  private final String sMiniCodeName = "FLAC-Slope 5.0";
  private final String sMainTitle = "FLAC 5.0 - Sample Geo Software Co, © 2000";
  private final String sModelTab = "Model";
  /**
   * Asked in restorePreferences when the preference file fails to load; answering yes rebuilds the
   * file from defaults.
   */
  private static final String sConfirmRestorePref =
  "The preference file could not be loaded.\n"+
  "You may restore the default preferences here.\n"+
  "Warning: This will overwrite an existing preference file.\n"+
  "Do you want to restore the default preferences?";

  //*************************************************************
  private ConfigDialog2 configdialog;
  /**
   * Created in initialize and reused by runFilePref for every later preferences dialog.
   */
  private PrefDialog2 prefDialog;

  /**
   * Holds the Model tab content; setTool swaps either a tool pane or the main view pane into it.
   */
  private ToolHolderPane tpHolder;

  /**
   * Created lazily by the first updateMenuBar call; later calls empty it and refill it.
   */
  public JMenuBar mbMain;
  private MenuFile2 mFile;
  private MenuShow2 mShow;
  private MenuHelp2 mHelp;

  //*************************************************************
  private static MainSlope mainslope;

  //*************************************************************
  private MainSlope()
  {
    // The frame title is set from sMainTitle right after the super call, so the window does not
    // show the string passed to the superclass.
    super("GIIC");
    setTitle(sMainTitle);

    //********************************************************
    FlacManager.setNewFlacManager();
    // Code type and main frame are registered right after a fresh manager is created, because
    // later code reads them back through FlacManager instead of through this instance.
    FlacManager.setCodeType(3);
    FlacManager.setMainFrame(this);
    FlacManager.setViewPane(VFPane2.getInstance());
    // BridgeInfo must be installed before the cycling dialog is fetched from it below.
    FlacManager.setBridgeInfo(new BridgeInfo());
    //********************************************************

    setProjectExt(".psl");
    ProjectModels.setModelExt(".slp");

    CyclingDialog cyclingDialog = FlacManager.getBridgeInfo().cyclingDialog;
    // Turns off the extra confirmation the cycling dialog could ask for when a stop is issued.
    cyclingDialog.bConfirmExecuteOnStop = false;
  }

  //*************************************************************
  public void setWindowDefaults()
  {
    super.setWindowDefaults();

    // The resource pane starts hidden; setShowResourcePane also clears its Show-menu check item.
    setShowResourcePane(false);
  }
  
  //*************************************************************
  public void setShowToolBox(boolean x)
  {
    super.setShowToolBox(x);
    // Each setShow override passes the change to the frame and then mirrors the state on its check
    // item, so the menu stays correct however the change was made.
    mShow.cbmiTBShow.setSelected(x);
 }

 //*************************************************************
  public void setShowViewBarPane(boolean x)
  {
    super.setShowViewBarPane(x);
    mShow.cbmiViewBar.setSelected(x);
  }

  //*************************************************************
  public void setShowStatusPane(boolean x)
  {
    super.setShowStatusPane(x);
    mShow.cbmiStatusbar.setSelected(x);
  }

  //*************************************************************
  public void setToolMode(int m)
  {
    super.setToolMode(m);
    // Mode 1 is icon-only, 2 is text-only and 3 is both; any other value leaves all three radio
    // items unselected.
    mShow.rbmiTBIcon.setSelected(m == 1);
    mShow.rbmiTBText.setSelected(m == 2);
    mShow.rbmiTBBoth.setSelected(m == 3);
  }

  //*************************************************************
  public void setShowResourcePane(boolean x)
  {
    super.setShowResourcePane(x);
    mShow.cbmiResourceShow.setSelected(x);
  }

  //*************************************************************
  public void setShowViewPane(boolean x)
  {
    super.setShowViewPane(x);
    mShow.cbmiViews.setSelected(x);
  }

  //*************************************************************
  public boolean showConfigure()
  {
    // The dialog is built on first use and kept, so settings left in it carry over to the next
    // time it opens.
    if(configdialog == null) configdialog = new ConfigDialog2();
    // Clears the busy state first, so the frame is enabled while the modal configuration dialog is
    // open.
    FlacManager.getMainFrame().showBusy(false);
    configdialog.runDialog(FlacManager.getConfigInfo());
    if(configdialog.resultOkay())
    {
      // Only an OK result applies the new configuration and repaints; cancel returns false and
      // changes nothing.
      updateForConfig();
      FlacManager.getViewPane().repaintView();
      return true;
    }
    else return false;
  }

  //*************************************************************
  public void loadIcons()
  { 
    // Images are read from the images/flac folder under the GUI path, joined with the platform
    // separator.
    String path = FlacManager.getGUIPath() + java.io.File.separator + "images" + java.io.File.separator + "flac" + java.io.File.separator;

    setIconImage(Toolkit.getDefaultToolkit().getImage(path+"flac.gif"));

    // The splash goes up before the superclass and Icons load their images, so it is visible while
    // loading runs.
    FlacManager.createSplash(new ImageIcon2(path+"splash2.gif"),"Please wait while loading...");

    FlacManager.setStatus("Load Icons");

    super.loadIcons();

    Icons.loadIcons(FlacManager.getGUIPath());
  }

  //*************************************************************
  public void initialize()
  {
    // Icons and the splash must exist before the rest of initialization, which sets status text
    // and uses icons.
    loadIcons(); // load it early, so we can use it.

    Ui.setHelpHome("index2.htm");

    // The tabbed view manager is installed before super.initialize, and the Model tab is added to
    // it only afterwards.
    FlacManager.setViewManager(new TabbedViewManager());
    super.initialize();

    showConsole(true);
    showErrorOutputOnConsole(true);

    FlacManager.setPrompt("flac:");

    // The tool holder becomes the first tab, so index 0 is the tab whose title setTool changes.
    FlacManager.getViewManager().addView(sModelTab,null,tpHolder = new ToolHolderPane(),"View and edit model visually");
    pMain2.add(ProjectModels.getInstance(),BorderLayout.SOUTH);

    prefDialog = new PrefDialog2();

    setToolBox(RunPane2.getInstance());
    // Needs the tool box set just above, because updateMenuBar reads RunPane2 and the holder.
    updateMenuBar();

    FlacManager.getViewPane().viewport.setShowAxes(true);
    mViewport.init();

    FlacManager.setProjectRecord(new ProjectRecordMini());
    showProjectRecord(true);

    // With no full key, console output is put in security mode, console input is disabled and the
    // run pane is locked; haveanykey is already set because connectHost runs before initialize.
    if(!haveanykey)
    {
      FlacManager.getConsole().taOutput.setSecurity(true);
      FlacManager.getConsole().ibInput.setEnabled(false);
      RunPane2.getInstance().setSecurity(true);
      setResourceComponent(0);
      mFile.setSecurity(true);
    }

    // Save Record and the resource-pane toggle are removed for evaluation mode and for the mini
    // key alike.
    if((!haveanykey)||(haveminikey))
    {
      mFile.remove(mFile.miSaveRecord);
      mShow.remove(mShow.cbmiResourceShow);
    }

    // The host-connection step touches Swing components, so it runs directly on the event thread
    // or is queued onto it.
    if(SwingUtilities.isEventDispatchThread()) hostConnectionEstablished();
    else SwingUtilities.invokeLater(new Runnable()
    {
      public void run() { hostConnectionEstablished(); }
    });
  }

  //*************************************************************
  public void notifyPlotReceived(PlotPane pp)
  {
    // Without a MiniInfo there is nowhere to show the factor of safety, so the plot is ignored.
    MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
    if(mi == null) return;

    // substring(17) drops the 16-character "Factor of Safety" prefix plus one character after it;
    // a caption "Factor of Safety 1.35" gives "1.35". A plot with no such caption shows "Unknown".
    String s = pp.pLegend.matchCaptionTextStartsWith("Factor of Safety");

    if(s == null) s = "Unknown";
    else s = s.substring(17);

    mi.rbFOS.setFOSValue(s);
  }

  //*************************************************************
  // Common data is not expected here; it is read up to the end marker and ignored.
  public void receiveCommon(DataInputStream is)
  {
    System.out.println("BUG: MainSlope.receiveCommon - Unprepared to receive common data in this version. Should be disabled. Common data ignored.");
    
    int endDataId;
    // Reads 4-byte ints until one equals the fixed end marker, so the marker is found only if it
    // lies on a 4-byte boundary. End of stream raises an IOException, which goes to the message
    // dialog.
    try{for(;;) if((endDataId = is.readInt()) == 5718036) break; }
    catch(IOException e) { Ui.messageDialog("Communication Error",e.getMessage()); }
  }

  //*************************************************************
  public void updateMenuBar()
  {
    // Tool menus are refreshed for the current configuration before they are placed on the menu
    // bar.
    RunPane2.getInstance().updateToolsForConfig();

    // The first call creates the bar and all menus; later calls reuse those menus and only reset
    // the bar's contents.
    if(mbMain == null)
    {
      setJMenuBar(mbMain = new JMenuBar());
      mFile = new MenuFile2();
      mShow = new MenuShow2();
      mViewport = new MenuViewport();
      mHelp = new MenuHelp2(); 
    }
    else mbMain.removeAll();
    
    // Menus are always added in the order File, Show, optional tools, Viewport, Help.
    mbMain.add(mFile);
    mbMain.add(mShow);
    // With the toolbox shown, the whole Tools menu goes on the bar; otherwise, with no tool
    // active, its submenus are moved onto the bar one by one.
    if(isShowToolBox()) mbMain.add(RunPane2.getInstance().mTools);
    else if(tpHolder.getToolPane() == null) 
    {
      // In Swing, adding a component to a new parent removes it from its old one, so item 0 of the
      // shrinking Tools menu is taken each pass; the loop ends only through that removal.
      for(;RunPane2.mTools.getMenuComponentCount() > 0;)
      {
        Component c = RunPane2.mTools.getMenuComponent(0);
        if(c instanceof JMenu) mbMain.add(c);
      }
    }
    mbMain.add(mViewport);
    mbMain.add(mHelp);
  }

  /**
   * Last state passed to showBusy, so repeated calls with the same value do nothing.
   */
  private boolean busyflag = false;

  //*************************************************************
  public void showBusy(boolean flag)
  {
    // Without this guard, repeated busy calls would toggle the frame again and rerun the tool
    // updates.
    if(flag == busyflag) return;
    busyflag = flag;

    super.showBusy(flag);
    // A busy frame is disabled and an idle one re-enabled, through the frame's safe setter.
    setFrameEnabledSafe(!flag);
  }

  /**
   * Last value applied by setFrameEnabled; starts true because the frame is built enabled.
   */
  private boolean frameenabled = true;
  /**
   * Plot command of the main view, saved when a tool opens and pushed again when the tool closes.
   */
  private String sRememberPlotCommand;

  //*************************************************************
  public void setFrameEnabled(boolean x)
  {
    if(frameenabled == x) return;
    frameenabled = x;

    // Each top-level menu is switched, then the run pane is locked again whenever FlacManager
    // reports no key, even while the frame is being enabled.
    for(int i=0; i<mbMain.getMenuCount(); i++) mbMain.getMenu(i).setEnabled(x);
    RunPane2.getInstance().setEnabled(x);
    RunPane2.getInstance().setSecurity(!FlacManager.isHaveKey());
    // Tool buttons are refreshed only when the frame is enabled again.
    if(x) RunPane2.getInstance().updateTools();
    ProjectModels.getInstance().setEnabled(x);
  }

  //*************************************************************
  public boolean printPlotSetup()
  {
    // Print setup and printing need model data, so both do nothing without a MiniInfo.
    if(FlacManager.getMiniInfo() == null) return false;
    return PlotPrintInfo.getInstance().showDialog(); 
  }

  //*************************************************************
  public void printPlot(String cmd)
  {
    if(FlacManager.getMiniInfo() == null) return;
    if(cmd == null)
    {
      // With no command given, the plot now shown in the main view is printed.
      cmd = FlacManager.getViewPane().plotcommand;
    }

    String title = Ui.editStringDialog("Print plot","Title",getProjectTitle(),40,"plottitle.htm");
    if(title == null) return;
    // An empty title is replaced by "." so the title command still gets a value.
    if(title.equals("")) title = ".";
    // The title command and its value are pushed at level 1, ahead of the window and plot
    // commands.
    FlacManager.getBridgeInfo().commandPush(1,"title");
    FlacManager.getBridgeInfo().commandPush(1,title);
    
    // Start values far outside any model range; getRealSquareView is given these bounds to fill in
    // the current view.
    RVect min = new RVect(1e20f,1e20f);
    RVect max = new RVect(-1e20f,-1e20f);
    FlacManager.getViewPane().viewport.getRealSquareView(min,max);

    RVect min2 = new RVect(1e20f,1e20f);
    RVect max2 = new RVect(-1e20f,-1e20f);
    ((MiniInfo)FlacManager.getMiniInfo()).computeModelRange(min2,max2);

    // The print window is the overlap of the view and the model range; for a view of 0..100 by
    // 0..50 and a model of 10..80 by -5..40, it is 10..80 by 0..40.
    min.x = Math.max(min.x,min2.x);
    min.y = Math.max(min.y,min2.y);
    max.x = Math.min(max.x,max2.x);
    max.y = Math.min(max.y,max2.y);

    float dx = max.x - min.x;
    float dy = max.y - min.y;
    // The ratio of the larger extent to the smaller is passed for the shorter axis and 1.0 for the
    // longer; in the example dx=70 and dy=40, so 1.75 goes to y.
    if(dx > dy) Math2.zoomExpandRange(1.0f,dx / dy,min,max);
    else Math2.zoomExpandRange(dy / dx,1.0f,min,max);
    // After that, both axes are expanded by a factor of 1.1.
    Math2.zoomExpandRange(1.1f,min,max);

    // Sets the host plot window to the computed range before the print setup is applied and the
    // plot is sent.
    FlacManager.getBridgeInfo().commandPush("window "+min.x+" "+max.x+" "+min.y+" "+max.y);

    PlotPrintInfo pr = PlotPrintInfo.getInstance();
    pr.executePrintSetup();

    FlacManager.getBridgeInfo().commandPush(cmd);
    // A bare window command and "set plot giic" follow the printed plot, returning the host to its
    // normal plot setup.
    FlacManager.getBridgeInfo().commandPush("window");
    FlacManager.getBridgeInfo().commandPush("set plot giic");
  }

  //*************************************************************
  public PlotPane getPlotPane()
  { 
    // A selected plot tab gives its inner PlotPane; any other selection gives the main view pane.
    Component c = FlacManager.getViewManager().getSelectedView();
    if(c instanceof PlotPane3) return ((PlotPane3)c).plotpane;
    else return FlacManager.getViewPane();
  }

  //*************************************************************
  private class MenuFile2 extends MenuFile
  {
    /**
     * Created in createMenus; resetState reads its file list, so createMenus must have run before
     * any reset.
     */
    public ReportMenu mReport;
    
    //*************************************************************
    public MenuFile2()
    {
     
    }

    //*************************************************************
    public void createMenus()
    {
      // createMenus sets the File menu order; miSaveRecord may be removed again in initialize.
      super.add(miConfig);
      super.addSeparator();
      super.add(miOpenProject);
      super.add(miNew);
      super.add(miSaveProject);      
      super.add(miSaveProjectAs);
      super.addSeparator();
      super.add(miSaveRecord);
      super.addSeparator();
      super.add((mReport = new ReportMenu()));
      super.addSeparator();
      super.add(miColor);
      super.add(miPreferences);
      super.add(miSavePreferences);
      super.addSeparator();
      super.add(miQuit);

    }

    //*************************************************************
    public void menuSelected(MenuEvent e)
    {
    }  

    //*************************************************************
    public void runFileSaveProj(boolean saveas)
    {
      // The second argument is always false here, and the frame's two-argument saveProject ignores
      // it as well.
      FlacManager.getMainFrame().saveProject(saveas,false);
    }

    //*************************************************************
    public void runFileExportRecord()
    { 
      // Does nothing until a project record has been installed, which initialize does.
      if(FlacManager.getProjectRecord() != null) FlacManager.getProjectRecord().exportRecord();
    }

    //*************************************************************
    public void runFileConfigure()
    {
      // Uses the static instance, which points to this same frame.
      mainslope.showConfigure();
    }

    //*************************************************************
    public void runFileSavePref()
    {
      // Saving preferences also writes the material and interface databases to their own files in
      // the GUI folder.
      MainSlope.this.saveStatePreference(MainSlope.this.getPreferenceFileName());
      MainSlope.this.saveStateMaterialDatabase(MainSlope.this.getMaterialDatabaseFileName());
      MainSlope.this.saveStateInterfaceDatabase(MainSlope.this.getInterfaceDatabaseFileName());
    }

    //*************************************************************
    public void runFilePref()
    {
      // The view is repainted after the dialog closes so that preference changes show.
      MainSlope.this.prefDialog.runDialog(null);
      FlacManager.getViewPane().repaintView();
    }

    //*************************************************************
    public void runFilePrint() 
    { 
      ((VFPane2)FlacManager.getViewPane()).makeSimulatedPrintedPlot();
    }

    //*************************************************************
    public void runFilePrintSetup()
    {
      // Only shows the print setup dialog, which does nothing without a MiniInfo.
      FlacManager.getMainFrame().printPlotSetup();
    }

  }

  //*************************************************************
  private class MenuShow2 extends MenuShow
  {
    /**
     * Checked when the toolbox is shown; setShowToolBox keeps it in step.
     */
    JCheckBoxMenuItem cbmiTBShow;

    //*************************************************************
    public void createMenuItems(ActionListener al)
    {
      super.createMenuItems(al);

      // A JCheckBoxMenuItem's default action command is its label, so actionPerformed matches this
      // exact text; renaming the label also changes the command.
      cbmiTBShow = new JCheckBoxMenuItem("as Toolbar");
      cbmiTBShow.addActionListener(al);
      cbmiTBShow.setMnemonic('T');
      // Starts checked; setShowToolBox sets it to the real state when it runs.
      cbmiTBShow.setSelected(true);
    }

    //*************************************************************
    public void createMenus()
    {
      // Toolbar display items go into the Tools submenu; the pane toggles sit directly on the Show
      // menu.
      super.add(mShowTools);
      mShowTools.add(cbmiTBShow);
      mShowTools.addSeparator();
      mShowTools.add(rbmiTBIcon);
      mShowTools.add(rbmiTBText);
      mShowTools.add(rbmiTBBoth);

      super.add(cbmiViewBar);
      super.add(cbmiResourceShow);
      super.add(cbmiStatusbar);
    }

    //*************************************************************
    public void actionPerformed(ActionEvent e)
    { 
      String x = e.getActionCommand();
      if(x.equals("as Toolbar"))
      {
        // validate lays the frame out again after the toolbox is shown or hidden.
        FlacManager.getMainFrame().setShowToolBox(cbmiTBShow.isSelected());
        FlacManager.getMainFrame().validate();
      }
      else super.actionPerformed(e);
    }
  }

  //*************************************************************
  public void enableMenu(boolean flag)
  {
    // The Viewport refresh menu item and refresh button follow the flag directly.
    mViewport.miRefresh.setEnabled(flag);
    mViewport.bRefresh.setEnabled(flag);
    for(int i=0; i<mbMain.getMenuCount(); i++)
    {
      Component c = mbMain.getMenu(i);
      if(c instanceof JMenu) c.setEnabled(flag);
    }
    // When disabling, the Show and Viewport menus are enabled again so view options stay usable;
    // within Show, the tools submenu and the resource and fish-editor items still follow the flag.
    if(!flag)
    {
      mShow.setEnabled(true);
      mViewport.setEnabled(true);
    }
    mShow.mShowTools.setEnabled(flag);
    mShow.cbmiResourceShow.setEnabled(flag);
    mShow.cbmiFishEditor.setEnabled(flag);
  }                 

  //*************************************************************
  public void setTool(ToolPane tp)
  {
    // Only warns when called off the event thread; it does not switch threads.
    Ui.warnIfNotEventThread();

    // The plot command is saved only when moving from the model view to a tool, so switching
    // between tools keeps the first value.
    if(tpHolder.getToolPane() == null) sRememberPlotCommand = FlacManager.getViewPane().plotcommand;
    
    tpHolder.setToolPane(tp);
    // A tool whose init fails is taken off again, and the method returns before titles, panes or
    // the modal state change.
    if(tp != null && !tp.init())
    { 
      tpHolder.setToolPane(null); 
      return; 
    }
    if(tp == null)
    { 
      // Closing a tool marks the model as changed so it is handled again later.
      if(FlacManager.getMiniInfo() != null) ((MiniInfo)FlacManager.getMiniInfo()).bModelChanged = true;
      tpHolder.setViewPane(VFPane2.getInstance());
      FlacManager.getViewManager().setTitleAt(0,sModelTab);
      // Resource area 1 is shown when the resource toggle is checked, otherwise area 0; an open
      // tool picks 2 for batch tools or 0 for execute tools.
      if(mShow.cbmiResourceShow.isSelected()) setResourceComponent(1);
      else setResourceComponent(0);
      FlacManager.getViewPane().clearDisplay();
      ProjectModels.getInstance().setEnabled(true);
      // Brings back the model view's previous plot and asks the host to repaint.
      if(sRememberPlotCommand != null)
      {
        FlacManager.getViewPane().plotcommand = sRememberPlotCommand;
        FlacManager.getBridgeInfo().commandPush(sRememberPlotCommand);
        FlacManager.getBridgeInfo().commandPush("!repaint");
      }
      FlacManager.setStatus(" ");
    }
    else
    {
      tpHolder.setViewPane(tp.getViewPane());
      tpHolder.setExecuteButtonText(tp.getExecuteButtonText());
      FlacManager.getViewManager().setTitleAt(0,tp.getName());
      // The Model tab at index 0 is renamed after the tool and brought to the front.
      FlacManager.getViewManager().setSelectedIndex(0);
      // The model list is disabled while a tool is open and enabled again when it closes.
      ProjectModels.getInstance().setEnabled(false);
      if(tp.useBatch()) setResourceComponent(2);
      else if(tp.useExecute()) setResourceComponent(0);
    }

    // The frame is modal exactly while a tool is open.
    setModal(tp != null);
    validate();
    FlacManager.getViewPane().repaintView();
    repaint();
  }

  //*************************************************************
  public void newProject()
  {
    // Any mesh files still saved from the previous project are deleted before anything else, here
    // and before open, save and quit.
    ProjectModels.getInstance().deleteSavedMeshFiles();
    RunPane2.getInstance().setSelectedIndex(0);
    // Sends a host "new" and the current configuration command, then clears the model list.
    newModelConfig();
    resetState();
    FlacManager.getViewPane().resetView();
  }

  //*************************************************************
  public boolean openProject()
  {
    ProjectModels.getInstance().deleteSavedMeshFiles();
    RunPane2.getInstance().setSelectedIndex(0);
    // The file dialog starts in the last project folder, or in the current path if there is none.
    if(getProjectPath() != null) Ui.fd.setDirectory(getProjectPath());
    else Ui.fd.setDirectory(FlacManager.getCurrentPath());
    String fn = Ui.openLoadFileDialog("Open Project","*"+getProjectExt(),getProjectExt(),false);
    if(fn != null)
    {
      // State is cleared before the file is read, so a failed read leaves a reset project rather
      // than a mix of old and new.
      resetState();
      
      setProjectPath(Ui.getFileDialogPath(),null);
      
      // Reading through the frame's restoreState; on failure the frame is repainted and false is
      // returned, with the project path already changed.
      if(!restoreState(getProjectPath()+fn))
      {
        repaint();
        return false;
      }
      FlacManager.setCurrentPath(getProjectPath());
      // The project name is the chosen file name including its extension.
      projectname = fn;
  
      // Files prefixed with the project name and ending in ".sav" are removed once the project
      // loads.
      Ui.deletePrefixedFiles(getProjectPath(),fn,".sav");
      RunPane2.tbSolve.selectNone();

      FlacManager.getViewPane().resetView();
      repaint();
      return true;
    }
    else
    {
      repaint();
      return false;
    }
  }

  //*************************************************************
  public void saveProject(boolean saveas)
  {
    // Same as saving without the state flag; both forms pass false to the frame's save.
    saveProject(saveas,false);
  }
  //*************************************************************
  public void saveProject(boolean saveas,boolean savestate)
  {
    ProjectModels.getInstance().deleteSavedMeshFiles();
    // Mesh files are cleared first, and the savestate argument is not passed on.
    super.saveProject(saveas,false);
  }   
  
  //*************************************************************
  public void confirmQuit()
  {
    ProjectModels.getInstance().deleteSavedMeshFiles();
    super.confirmQuit();
  }

  //*************************************************************
  public void updateForConfig()
  {
    // The model list is always updated; tools and menus follow only if a run pane instance exists.
    ProjectModels.getInstance().updateForConfig();
    if(RunPane2.getInstance() != null)
    {
      RunPane2.getInstance().updateToolsForConfig();
      updateMenuBar();
      validate();
      repaint();
    }
  }

  //*************************************************************

  public void resetState()
  {
    // setTool(null) runs right after the superclass reset, so any open tool closes and the model
    // view returns before the submodels are cleared.
    super.resetState();
    setTool(null);
    FlacManager.getMatInfo().resetState();
 
    ProjectModels.getInstance().resetState();
    RunPane2.getInstance().resetState();

    FlacManager.getConfigInfo().resetState();

    FlacManager.getViewPane().resetState();

    // mFile.mReport exists only after the File menu's createMenus has run.
    ReportMenu mReport = mFile.mReport;
    mReport.filelist.resetState();

    // clearModel resets ProjectModels a second time; the earlier reset call above does the same.
    clearModel();

    if(FlacManager.getViewPane() != null) ((VFPane2)FlacManager.getViewPane()).clearDisplay();
    if(FlacManager.getProjectRecord() != null) FlacManager.getProjectRecord().resetState();
    // Without a full key, every reset project is named "demo".
    if(!haveanykey) projectname = "demo";
  } // end of resetState()

  //*************************************************************
  public void clearModel()
  {
    ProjectModels.getInstance().resetState();
  }

  //*************************************************************
  public void newModel()
  {
    clearModel();
  }

  //*************************************************************
  public void newModelConfig()
  {
    // A host "new" comes before the configuration command, so the configuration applies to an
    // empty model.
    FlacManager.getBridgeInfo().commandNew();
    FlacManager.getBridgeInfo().commandPush(""+FlacManager.getConfigInfo().toCommand());
    newModel();
  }

  //*************************************************************
  //*************************************************************
  //********************   STATE VARIABLES   ********************
  //*************************************************************
  //*************************************************************

  //*************************************************************
  private void saveStateHeader(BufferedWriter bw,String type,String codename) throws IOException
  {
    // Lines start with their nesting level; the header is level 0 and its fields level 1, each
    // line ending in CRLF.
    bw.write("0 header\r\n");
      bw.write("1 code "+codename+"\r\n");
      bw.write("1 source giic "+FlacManager.getCodeVersion().toString()+"\r\n");
      // The current time is written as the date; restoreStateHeader reads it and ignores it.
      bw.write("1 date "+new Date()+"\r\n");
      bw.write("1 type "+type+"\r\n");
      bw.write("1 title "+getProjectTitle()+"\r\n");
  }

  //*************************************************************
  public void saveState(String path,String fn)
  {
    BufferedWriter bw = null;
    try
    {
      bw = new BufferedWriter(new FileWriter(path+fn));
      // Project saves use code name "FLAC 5.0", which is too short for the check in
      // restoreStateHeader.
      saveStateHeader(bw,"giic-save",sCodeName);

        // The section order here is the order in the file; the reader dispatches on each tag, so
        // its cases do not depend on this order.
        ProjectModels.getInstance().saveStateModelLists(bw,0);
        ProjectModels.getInstance().saveState(bw,0);
        ProjectModels.getInstance().saveStatePlotItems(bw,0);

        // The reports tag is written here at level 0 and the file list below it at level 1.
        bw.write("0 reports\r\n");
        ReportMenu.filelist.saveState(bw,1);

        FlacManager.getConfigInfo().saveState(bw,0);

      saveStateFooter(bw);
    }
    catch(IOException ioe) { Ui.messageDialog("File error",ioe.getMessage()); }
    finally
    {
      // Closing errors are only printed, so they do not hide an earlier dialog.
      try{ if (bw != null) bw.close(); }catch (IOException ioe){ ioe.printStackTrace(); }
    }
    FlacManager.setStatus("Model and giic state saved");
  }

  //*************************************************************
  private void saveStatePrintSetup(BufferedWriter bw,int level)
  {
    try
    {
      // Read back by the plotsetup case in restoreState.
      bw.write(level+" plotsetup\r\n");
      PlotPrintInfo.getInstance().saveState(bw,level+1);
    }
    catch(IOException ioe) { Ui.messageDialog("File error",ioe.getMessage()); }
  }

  //*************************************************************
  private void saveStatePreference(String fn)
  {
    BufferedWriter bw = null;
    try
    {
      bw = new BufferedWriter(new FileWriter(fn));
      // The preference header carries sMiniCodeName, the one code name that restoreStateHeader
      // fully checks.
      saveStateHeader(bw,"preferences",sMiniCodeName);

        PrefData.saveState(bw);

        FlacManager.getConfigInfo().saveState(bw,0);

        // Tool menu state is part of the preferences and is read back by the tools case.
        RunPane2.getInstance().mTools.saveState(bw,0);

        ProjectModels.getInstance().saveStatePlotItems(bw,0);

        // Color database lines follow the tool and plot item lines; restorePreferences loads the
        // default colors before reading the file.
        ColorLibDialog.saveColorDatabase(bw,0);

        saveStatePrintSetup(bw,0);

      saveStateFooter(bw);
    }
    catch(IOException ioe) { Ui.messageDialog("File error",ioe.getMessage()); }
    finally
    {
      try{ if(bw != null) bw.close(); }
      catch(IOException ioe){ ioe.printStackTrace(); }
    }
    FlacManager.setStatus("Giic preferences saved.");
  }

  //*************************************************************
  private void saveStateMaterialDatabase(String fn)
  {
    BufferedWriter bw = null;
    try
    {
      bw = new BufferedWriter(new FileWriter(fn));
      // Database headers use code name "FLAC", which at 4 characters passes restoreStateHeader
      // without a check.
      saveStateHeader(bw,"Material database","FLAC");

        bw.write("0 MatDatabase\r\n");
        ((MatInfo)FlacManager.getMatInfo()).mld.saveStateDatabase(bw,1);

      saveStateFooter(bw);
    }
    catch(IOException ioe) { Ui.messageDialog("File error",ioe.getMessage()); }
    finally
    {
      try{ if(bw != null) bw.close(); }
      catch(IOException ioe){ ioe.printStackTrace(); }
    }
    FlacManager.setStatus("Giic preferences saved.");
  }

  //*************************************************************
  private void saveStateInterfaceDatabase(String fn)
  {
    BufferedWriter bw = null;
    try
    {
      bw = new BufferedWriter(new FileWriter(fn));
      saveStateHeader(bw,"Interface database","FLAC");

        bw.write("0 ifacedatabase\r\n");
        // Interface database entries go under ifacedatabase at level 1, matching case 9 of
        // restoreState.
        ProjectModels.getInstance().ild.saveStateDatabase(bw,1);

      saveStateFooter(bw);
    }
    catch(IOException ioe) { Ui.messageDialog("File error",ioe.getMessage()); }
    finally
    {
      try{ if(bw != null) bw.close(); }
      catch(IOException ioe){ ioe.printStackTrace(); }
    }
    FlacManager.setStatus("Giic preferences saved.");
  }

  //*************************************************************
  private void restoreStateHeader(Parser p,int level0) throws IOException
  {
    // matchTag returns the tag's 1-based position, so case 1 is source, 3 is code and 5 is title;
    // 0 means an unknown tag.
    String tags[] = {"source","date","code","type","title"};
    p.reset();
    while (p.readyLine(level0))
      switch (p.matchTag(tags, false))
      {
        // Unknown header tags are logged to stderr and reading goes on.
        case 0: System.err.println("*** MainSlope.restoreStateHeader: ["+p.getLineNum()+"] Unknown tag ignored:"+p.saveline); p.resetLevel(p.getLevel()); break;
        case 1: p.reset(); break;
        case 2: p.reset(); break;
        case 3: p.reset();
          String name = p.getData();
          // Only code names of 10 or more characters are compared; "FLAC-Slope 5.0" in any letter
          // case passes, and "FLAC 5.0" or "FLAC" skip the check.
          if(name.length() >= 10)
          if(!name.regionMatches(true,0,sMiniCodeName,0,sMiniCodeName.length()))
          throw new IOException("\nFile is not for slopeflac: code="+p.getData()); break;
        case 4: p.reset(); break;
        // The title line sets projecttitle directly.
        case 5: projecttitle = p.getDataText(); p.resetLevel(p.getLevel()); break;
      }
  }

  //*************************************************************
  private void restoreState(Parser p,boolean append) throws IOException
  {
    // Positions are 1-based in the switch: header is 1 and eof is 16, matching the cases below.
    String tags[] = {"header","preference","flac","view","frame","matlist",
      "matdatabase","ifacelist","ifacedatabase",
      "colordatabase","tools","mini","plotsetup","plotitems","reports","eof"};
    boolean EOF = false;
    p.reset();
    while(!EOF && p.readyLine(-1))
      switch(p.matchTag(tags, false))
      {
        // A result of -1 is passed over, and reading goes on to the next line.
        case -1: break;
        // Unknown top-level tags are logged and skipped at level 0.
        case 0: System.err.println("*** MainSlope.restoreState: Unknown tag:"+p.saveline); p.resetLevel(0); break;
        case 1: restoreStateHeader(p,0); break;
        case 2: PrefData.restoreState(p,0); break;
        case 3: FlacManager.getConfigInfo().restoreState(p,0); break;
        // The view and frame sections are skipped at level 0 and not applied.
        case 4: p.resetLevel(0); break;
        case 5: p.resetLevel(0); break;
        // append is passed to the material and interface readers, so they can merge into existing
        // data instead of replacing it.
        case 6: ((MatInfo)FlacManager.getMatInfo()).restoreStateList(p,0,append); break;
        case 7: ((MatInfo)FlacManager.getMatInfo()).restoreStateDatabase(p,0,append);  break;
        // The interface list is read and then read(null) is called on the interface data right
        // after.
        case 8: ProjectModels.getInstance().ild.restoreStateList(p,0,append); ProjectModels.getInstance().ild.read(null); 
        break;
        case 9: ProjectModels.getInstance().ild.restoreStateDatabase(p,0,append); break;
        case 10: ColorLibDialog.restoreStateColorDatabase(p,0); break;
        case 11: RunPane2.getInstance().mTools.restoreState(p,0); break;

        case 12:  ProjectModels.getInstance().restoreStateModel(p,0); break;

        case 13: PlotPrintInfo.getInstance().restoreState(p,0); break;

        case 14: ProjectModels.getInstance().pid.restoreState(p,0); break;
        
        case 15: ReportMenu.filelist.restoreState(p,0); break;

        // The eof tag ends the loop, so lines after it are not read.
        case 16: EOF = true; break;
      }
  }

  //*************************************************************
  public boolean restoreState(String fn,boolean append)
  {
    BufferedReader is;
    try
    {
      is = new BufferedReader(new FileReader(fn));
      // FileReader throws on failure, so a missing file is handled by the FileNotFoundException
      // branch.
      if (is == null) throw new IOException();
    }
    catch (FileNotFoundException e)
    {
      Ui.messageDialog("Load Error","Project file ["+fn+"]\nFile not found.");
      return false;
    }
    catch (IOException ioe)
    {
      Ui.messageDialog("Load Error",ioe.getMessage());
      return false;
    }
    Parser p = null;
    try
    {
      p = new Parser(is);
      // Any IOException during parsing, including the header code-name check, goes to the message
      // below with the parser's line number.
      restoreState(p,append);
    }
    catch(IOException ioe)
    {
      // validate runs before the error is reported.
      validate();
      String msg = "File:"+fn+"\n"+ioe.getMessage()+"\nEnded on line "+p.getLineNum();
      System.out.println(msg);
      Ui.messageDialog("Parsing Error", msg);
      return false;
    }
    finally
    {
      try{ if(is != null) is.close(); }
      catch(IOException e){ e.printStackTrace(); }
    }
    // Only after a full read is the configuration applied to models, tools and menus.
    updateForConfig();
    return true;
  }

  //*************************************************************
  public void restoreDefaultPreferences()
  {
    // Writes a fresh preference file and loads it, which also reloads both databases.
    Startup2.createFile(getPreferenceFileName());
    restorePreferences();
  }

  //*************************************************************
  public void restorePreferences()
  {
    // Default colors are loaded first, so a preference file without a color section still has
    // colors.
    ColorLibDialog.restoreDefaultColorDatabase();
    // If the file fails and the user agrees, defaults are written and this method runs again,
    // asking once more if that load also fails. Declining goes on to the databases.
    if(!restoreState(getPreferenceFileName()) && Ui.confirmDialogYes("Warning",sConfirmRestorePref))
    {
      restoreDefaultPreferences();
      return;
    }
    // The material and interface databases are loaded after the preferences in all cases except
    // the default-rebuild path, which loads them through its own call.
    restoreState(getMaterialDatabaseFileName());
    restoreState(getInterfaceDatabaseFileName());
  }

  //*************************************************************
  public String getInterfaceDatabaseFileName()
  {
    // All three startup files sit in the GUI path root: startiface, startmat and startup2, each
    // with ".gpf".
    return FlacManager.getGUIPath()+java.io.File.separator+"startiface.gpf";
  }

  //*************************************************************
  public String getMaterialDatabaseFileName()
  {
    return FlacManager.getGUIPath()+java.io.File.separator+"startmat.gpf";
  }

  //*************************************************************
  public String getPreferenceFileName() 
  { 
    return FlacManager.getGUIPath()+java.io.File.separator+"startup2.gpf";
  }

  //*************************************************************
  public String getFrameRegistryKey()
  {
    // Registry key under which the frame's window settings are stored and read.
    return "\\Software\\Itasca\\flac500\\slopeframe";
  }    

  //*************************************************************
  public void showHostErrorMessage(String e)
  {
    // Clears the busy state first so the dialogs and the frame respond.
    showBusy(false);
    MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();

    // A "bad geometry" error while the Solve tab is selected is handled as a meshing problem;
    // bConform limits it to one automatic retry.
    if(e.indexOf("bad geometry") >= 0 && RunPane2.getInstance().getSelectedComponent() == RunPane2.tbSolve)
    {
      // After a retry bConform is false, so a second failure only warns and does not mesh again.
      if(!mi.bConform)
      {
        Ui.messageDialog("Meshing warning","The slope geometry didn't conform exactly.");
        return;
      }

      Ui.messageDialog("Meshing information",
      "The mesh shape could not be adjusted to conform exactly to internal boundaries.\n"+
      "\"Stepped\" boundaries separating different regions will be used.\n"+
      "The effect of this is mainly cosmetic, and the accurracy should not be significantly\n"+
      "affected.\n\nIf desired, you may try again with a different mesh density.\n");

      // Pending commands are dropped before the conforming flag is cleared and meshing starts
      // again without conforming.
      FlacManager.getBridgeInfo().clearCommands();
      mi.bConform = false;
      // Meshing touches Swing, so it runs on the event thread either directly or through
      // invokeLater.
      if(SwingUtilities.isEventDispatchThread()) mi.toMesh();
      else SwingUtilities.invokeLater(new Runnable()
      {
        public synchronized void run() { ((MiniInfo)FlacManager.getMiniInfo()).toMesh(); }
      }); // endInvokeLater
    }
    else if(e.indexOf("Range must include at least 2") >= 0)
    {
      Ui.messageDialog("Warning","Applied stress condition was ignored. (Too narrow for mesh)\n\n"+
      "Try a finer mesh density, or delete it and replace it with one over a wider range.");
    }
    else Ui.messageDialog("FLAC message",e);
  }

  //*************************************************************
  public void overwriteAllProjectFiles(String path,String name)
  {
    // Clears the Solve tab selection before files prefixed with the project name and ending in
    // ".sav" or ".fsv" are deleted.
    RunPane2.tbSolve.selectNone();

    Ui.deletePrefixedFiles(path,name,".sav");
    Ui.deletePrefixedFiles(path,name,".fsv");
  }

  //*************************************************************
  public String saveReport()
  {
    // Refused while the view is locked; otherwise the mouse tool is reset before the report is
    // built.
    if(FlacManager.getViewPane().viewport.isFixView())
    {
      Ui.messageDialog("Warning","You can't save a report with plots if the view locked.");
      return null;
    }
    FlacManager.getViewPane().resetMouseTool();
    return makeReport();
  }

  //*************************************************************  
  private ReportDialog2 dReport = null;
  
  public String makeReport()
  {
    boolean anyplot = false;
  
    if(dReport == null) dReport = new ReportDialog2();
    dReport.setup(null);
    dReport.setVisible(true);
    // A cancelled dialog returns null before busy state or any file change.
    if(!dReport.resultOkay()) return null;

    boolean fail = false;
    String fname = null;

    // Busy is set inside an outer try whose finally clears it, so every exit path, errors
    // included, ends not busy.
    showBusy(true);
    try
    {
      FlacManager.getMainFrame().setProjectTitle(dReport.iTitle.tf.getText());
      // The name is adjusted for file use, and ".htm" is added if it has no dot: "slope1" becomes
      // "slope1.htm" while "slope1.html" is kept.
      fname = Convert.convertForFilename(dReport.iFileName.tf.getText());
      if(fname.indexOf(".") < 0) fname = fname+".htm";

      boolean showaxes1 = false;
      boolean showaxes2 = false;
      boolean showgrid1 = false;
      boolean showgrid2 = false;
      boolean showgravity = false;
      boolean directlegend1 = false;
      boolean directlegend2 = false;
      boolean invert = false;

      if(anyplot)
      {
        showaxes1 = FlacManager.getViewPane().viewport.isShowAxes();
        showgrid1 = FlacManager.getViewPane().viewport.isShowGrid();
        directlegend1 = FlacManager.getViewPane().isDirectLegend();

        showaxes2 = (false);
        showgrid2 = (false);
        directlegend2 = false;

        showgravity = VFPane2.di.drawgravity == 1;
        FlacManager.getBridgeInfo().commandPush(1,"set plot giic");
        FlacManager.getBridgeInfo().commandPush(1,"!paintplot false");
        FlacManager.getBridgeInfo().commandPush(1,"!paintdirect true");
        if(showaxes1 != showaxes2) FlacManager.getBridgeInfo().commandPush(1,"!showaxes "+showaxes2);
        if(showgrid1 != showgrid2) FlacManager.getBridgeInfo().commandPush(1,"!showgrid "+showgrid2);
        if(directlegend1 != directlegend2) FlacManager.getBridgeInfo().commandPush(1,"!directlegend "+directlegend2);
        if(invert) FlacManager.getBridgeInfo().commandPush(1,"!invertcolors");
        FlacManager.getBridgeInfo().commandPush(1,"!showgravity false");
        int dx;
        String sx = "";
        if(sx.equals("")) dx = 640;
        else dx = Math.min(3200,Math.max(160,Convert.getInt(sx)));
        
        FlacManager.getViewPane().setPlotWidth(dx);
        FlacManager.getViewPane().setPlotHeightAuto();
      }

      BufferedWriter  bw = null;
      try
      {
        // The report path is the converted name itself, so a name without a folder is written
        // relative to the working directory.
        bw = new BufferedWriter(new FileWriter(fname));

          bw.write("<HTML><TITLE>Flac/Slope: \"*draft*\" report: Project "+FlacManager.getMainFrame().getProjectTitle()+"</TITLE>"+"\r\n");
          bw.write("<BODY>"+"\r\n");

          bw.write("Project file: "+FlacManager.getMainFrame().projectname+"<BR>"+"\r\n");
          bw.write("Project title: "+FlacManager.getMainFrame().getProjectTitle()+"<BR>"+"\r\n");

          // Each section is written only if its box is checked, each after a rule line.
          if(dReport.cbMaterial.isSelected())
          {
            bw.write("<HR>"+"\r\n");
            ((MatInfo)FlacManager.getMatInfo()).matlist.makeReport(bw);
          }
          
          if(dReport.cbIface.isSelected())
          {
            bw.write("<HR>"+"\r\n");
            ProjectModels.getInstance().makeIfaceReport(bw);
          }

          if(dReport.cbBolt.isSelected())
          {
            bw.write("<HR>"+"\r\n");
            ProjectModels.getInstance().makeBoltReport(bw);
          }
 
          if(anyplot)
          {
            bw.write("<HR>"+"\r\n");
            ProjectModels.getInstance().plotReport(bw,fname,true,false,false);
          }
          if(dReport.cbSolution.isSelected())
          {
            bw.write("<HR>"+"\r\n");
            ProjectModels.getInstance().makeReport(bw,true);
          }
          // Program version and creation time are always written, whatever is checked.
          bw.write("<HR>"+"\r\n");

        bw.write("Program: FLAC/Slope v"+FlacManager.getFlacVersion()+"."+FlacManager.getFlacSubversion()+" &amp; GIIC/Slope "+FlacManager.getCodeVersion()+"<BR>"+"\r\n");
        bw.write("Created: "+new Date()+"\r\n");

        bw.write("</BODY></HTML>"+"\r\n");
      }
      catch(IOException ioe)
      { 
        Ui.messageDialog("File error","" + ioe + "\nSave canceled.");
        // A write or close failure marks the report failed, so null is returned instead of the
        // name.
        fail = true;
      }
      finally
      {
        try{ if(bw != null) bw.close(); }
        catch(IOException ioe){ Ui.messageDialog("File error","" + ioe + "\nSave canceled."); fail = true; }
      }
      if(anyplot)
      {
        if(invert) FlacManager.getBridgeInfo().commandPush(1,"!invertcolors");
        if(showaxes1 != showaxes2) FlacManager.getBridgeInfo().commandPush(1,"!showaxes "+showaxes1);
        if(showgrid1 != showgrid2) FlacManager.getBridgeInfo().commandPush(1,"!showgrid "+showgrid1);
        if(directlegend1 != directlegend2) FlacManager.getBridgeInfo().commandPush(1,"!directlegend "+directlegend1);
       
        FlacManager.getBridgeInfo().commandPush(1,"!viewsize -1,-1");
        FlacManager.getBridgeInfo().commandPush(1,"!resetplotmode");
        if(showgravity) FlacManager.getBridgeInfo().commandPush(1,"!showgravity true");  
       
        FlacManager.getBridgeInfo().commandPush(1,"!paintplot true");
        FlacManager.getBridgeInfo().commandPush(1,"!paintdirect false");
        FlacManager.getBridgeInfo().commandPush(1,"!resetview");

      }  
    }
    finally
    {
      showBusy(false);
    }
    // null means cancelled or failed; otherwise the report file name is returned.
    if(fail) return null;
    return fname;
  } // end of makeReport()


  //**************************************************************
  public boolean notifyCommandError(String msg)
  {
    // With no project record, every command error is reported as true.
    if(FlacManager.getProjectRecord() == null) return true;
    return FlacManager.getProjectRecord().notifyCommandError(msg);
  }

  //**************************************************************
  public boolean verifyCommand(String s)
  {
    // The first space splits the command from its argument: "  !geoview false " gives "!geoview"
    // and "false", and a command with no space gets a null argument.
    String arg = s.trim();
    String cmd;
    int p = arg.indexOf(' ');
      
    if(p < 0)
    {
      cmd = arg;
      arg = null;
    }
    else
    {
      cmd = arg.substring(0,p);
      arg = arg.substring(p+1).trim();
    }
    // "!setmodel" is handled here by picking the named model, and false is returned for it.
    if(cmd.equals("!setmodel"))
    {
      ProjectModels.getInstance().pickModel(arg);
      return false;
    }
    else if(cmd.equals("!geoview")) VFPane2.setDrawMini(!arg.equals("false"));
    else if(cmd.equals("!showgravity")) VFPane2.di.drawgravity = !arg.equals("false")?1:0;
    else if(cmd.equals("!resetplotmode")) RunPane2.getInstance().updateState(); 
    // Any other non-empty command returns true, and an empty or blank string returns false.
    return cmd.length() > 0;
  }
  //*************************************************************
  public void hostConnectionEstablished()
  {
    System.err.println("Host Connection Established!");

    // The configuration is reset before the preferences load, so saved preferences replace the
    // defaults.
    FlacManager.getConfigInfo().resetState();
    FlacManager.setStatus("Load preference file");
    restorePreferences();
    FlacManager.setStatus("Update Configuration");
    updateForConfig();
    // The splash closes and the frame is shown before window settings are restored from the
    // registry.
    FlacManager.destroySplash();
    setVisible(true);
    restoreWindowSettingsFromRegistry();
    // A new project is started, which sends the host a new model with the loaded configuration,
    // and then the configuration dialog opens.
    FlacManager.getMainFrame().newProject();
    
    mFile.runFileConfigure();
  }

  /**
   * Set once connectHost succeeds, so a second call only shows a message.
   */
  private boolean connected = false;
  /**
   * Both key flags start true; connectHost sets them from its arguments before initialize reads
   * them.
   */
  private boolean haveanykey = true;
  private boolean haveminikey = true;

  //*************************************************************
  public void connectHost(int havekey, int minikey)
  {
    if (connected) Ui.messageDialog("Message", "The GIIC is already running.");
    else
    {
      // An argument equal to 1 means the key is present; any other value means it is absent.
      haveminikey = (minikey == 1);
      haveanykey = (havekey == 1);
      // FlacManager counts either key as having a key, which setFrameEnabled uses to decide
      // whether to lock the run pane.
      FlacManager.setHaveKey(haveanykey || haveminikey);

      if(!haveanykey)
      {
        // The mini key message lists two disabled features, and no key lists three, adding Export
        // Record.
        if(haveminikey) Ui.messageDialog("Warning - Evaluation mode enabled","FLAC/Slope has been run without the hardware key.\n"+
        "The following features are disabled:\n  * Project Save\n  * Factor of Safety solution");
        else Ui.messageDialog("Warning - Evaluation mode enabled","FLAC/Slope has been run without the hardware key.\n"+
        "The following features are disabled:\n  * Project Save\n  * Export Record\n  * Factor of Safety solution");
      }

      connected = true;
      // initialize runs only after the flags are set, since it removes menu items based on them.
      initialize();
      FlacManager.getBridgeInfo().setAutoCommon(true);
      FlacManager.setStatus("Start communication thread");
      // Host communication runs on its own named thread, started after initialization.
      new Thread("BridgeInfo")
      {
        public void run() { FlacManager.getBridgeInfo().runCommunicate(); }
      }.start();
    }
  }

  //*************************************************************
  public static void main(String args[])
  {
    // args[0] must be the GUI environment path; with no arguments the program exits at once.
    if(args.length == 0) 
    { 
      System.err.println("Command line parameter missing: GIIC environment variable.");
      System.exit(0); 
    }
    // "-ver" prints the version and exits without building a frame.
    if(args[0].equals("-ver"))
    {
      System.out.println("GIIC-FLAC version "+FlacManager.getGIICCodeVersion());
      System.exit(0); 
    }
    boolean test = false;
    // "-test" as the second argument runs without a full key and with the mini key, and connects
    // at once.
    if(args.length > 1 && args[1].equals("-test")) 
    { 
      System.out.println("Test Slope code");
      test = true;
    }

    FlacManager.setItascaGUIPath(args[0],"flac500"+java.io.File.separator+"gui");
    // Without "-test", only the frame is built here; connectHost is not called from main.
    mainslope = new MainSlope();

    if(test)
    {
      mainslope.connectHost(0,1);
      mainslope.hostConnectionEstablished();
    }
  } // end of main()

} // end of MainSlope.java ---
