package flac500.gui.main;

import flac500.gui.kernel.BatchPane;
import flac500.gui.kernel.ColorInfo;
import flac500.gui.kernel.ColorLibDialog;
import flac500.gui.kernel.ImageIcon2;
import flac500.gui.kernel.MainFrame;
import flac500.gui.kernel.ProjectRecordList;
import flac500.gui.kernel.ProjectRecordTree;
import flac500.gui.kernel.TabbedViewManager;
import flac500.gui.kernel.ToolPane;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.WinRangeDialog;
import flac500.gui.kernel.plot.MenuViewport;
import flac500.gui.kernel.plot.PlotPane;
import flac500.gui.kernel.plot.PlotPane3;
import flac500.gui.kernel.plot.ReadDXF;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.main.com.acom;
import flac500.gui.main.com.colscal;
import flac500.gui.main.com.config;
import flac500.gui.main.com.cust;
import flac500.gui.main.com.hficom;
import flac500.gui.main.com.hisblk;
import flac500.gui.main.com.hpvar;
import flac500.gui.main.com.movcom;
import flac500.gui.main.com.mv1com;
import flac500.gui.main.com.noise;
import flac500.gui.main.com.plchcm;
import flac500.gui.main.com.pltcom;
import flac500.gui.main.com.psvar;
import flac500.gui.main.com.winplot;
import flac500.gui.main.model.MatInfo;
import flac500.gui.main.model.ModelInfo;
import flac500.gui.main.tools.flac.ConfigDialog;
import flac500.gui.main.tools.flac.FlacInfo;
import flac500.gui.main.tools.flac.GridBridgeInfo;
import flac500.gui.main.tools.flac.RunBar;
import flac500.gui.main.tools.flac.RunPane;
import flac500.gui.main.tools.flac.VFPane;
import flac500.gui.main.tools.flac.plot.MakePlot;
import flac500.gui.main.tools.flac.plot.PlotPrintInfo;
import flac500.gui.util.Convert;
import flac500.gui.util.Mutex;
import flac500.gui.util.Parser;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// ----------------------------------------------------------------------
// The Main Application Frame
//
public class MainFlac extends MainFrame
{
	private final String sMainTitle = "FLAC 5.0 - Example Software Ltd, \u00a9 2003";
	private final String sModelTab = "Model";

	private static final String sConfirmRestorePref = "The preference file could " +
		"not be loaded.\nYou may restore the default preferences here.\n" +
		"Warning: This will overwrite an existing preference file.\n" +
		"Do you want to restore the default preferences?";

	// Visual tool
	private static RunPane        runpane;
	private PrefDialog      prefDialog;
	private ConfigDialog    configdialog;
	private WinRangeDialog	winrangedialog;
	private ToolHolderPane  tpHolder;

	// View Menu Commands
	public JMenuBar     mbMain;
	private MenuFile      mFile;
	private MenuShow      mShow;
	private MenuHelp      mHelp;

	// Colours
	public static ColorInfo ciTensorBlue = new ColorInfo("Stress Tensor - Compression", "Model", Color.blue);
	public static ColorInfo ciTensorRed = new ColorInfo("Stress Tensor - Tension", "Model", Color.red);

	private static MainFlac mainflac;

	// Plot command in use before a tool took over the view
	private String sRememberPlotCommand;

	public MainFlac()
	{
		super("GIIC");
		setTitle(sMainTitle);

		// FlacManager is set up before any other part of the frame is built. The frame registers
		// itself while still being constructed.
		FlacManager.setNewFlacManager();
		FlacManager.setCodeType(1);
		FlacManager.setMainFrame(this);
		FlacManager.setBridgeInfo(new GridBridgeInfo());
		FlacManager.setViewPane(VFPane.getInstance());
	}

	// Override the update.
	public void updateColors()
	{
		Viewport.cTensor1 = MainFlac.ciTensorBlue.getColor();
		Viewport.cTensor2 = MainFlac.ciTensorRed.getColor();
	}

	// Define a method to handle the toolbar showing
	// To be called from PrefData
	public void setShowToolBox(boolean x)
	{
		mShow.rbmiTBShow1.setSelected(x);
		mShow.rbmiTBShow2.setSelected(!x);
		runpane.updateToolsForConfig();
		super.setShowToolBox(x);
	}

	// Define a method to handle the view pane showing
	// To be called from PrefData
	public void setShowViewPane(boolean x)
	{
		super.setShowViewPane(x);
		mShow.cbmiViews.setSelected(x);
	}

	public void setShowViewBarPane(boolean x)
	{
		super.setShowViewBarPane(x);
		mShow.cbmiViewBar.setSelected(x);
	}

	// Define a method to handle the "show resource" option
	public void setShowResourcePane(boolean x)
	{
		super.setShowResourcePane(x);
		mShow.cbmiResourceShow.setSelected(x);
	}

	// Define a method to handle the status pane showing
	// To be called from PrefData
	public void setShowStatusPane(boolean x)
	{
		super.setShowStatusPane(x);
		mShow.cbmiStatusbar.setSelected(x);
	}

	// Define a method to handle the fish box showing
	// To be called from PrefData
	public void setShowFishPane(boolean x)
	{
	   super.setShowFishPane(x);
		// Keep the menu in step
		mShow.cbmiFishEditor.setSelected(x);
	}

	// Define a method to set the mode of the toolbar
	// To be called from PrefData
	public void setToolMode(int m)
	{
		super.setToolMode(m);
	   // Modes 1, 2 and 3 select icon, text and both. Any other value leaves all three unselected.
	   mShow.rbmiTBIcon.setSelected(m == 1);
	   mShow.rbmiTBText.setSelected(m == 2);
	   mShow.rbmiTBBoth.setSelected(m == 3);
	}

	//
	// Init method to load the icons
	//
	public void loadIcons()
	{
		// The splash is created here and removed in hostConnectionEstablished.
		String path = FlacManager.getGUIPath() + java.io.File.separator + "images" + java.io.File.separator + "flac" + java.io.File.separator;
		setIconImage(Toolkit.getDefaultToolkit().getImage(path + "flac.gif"));

		// Create the splash window
		FlacManager.createSplash(new ImageIcon2(path + "splash.gif"), "Please wait while loading...");

		FlacManager.setStatus("Load Icons");

		// Everybody may need this call
		super.loadIcons();

		// This load all the icons
		Icons.loadIcons(FlacManager.getGUIPath());
	}

	// Initialisation of the application
	public void initialize()
	{
		loadIcons();

		TabbedViewManager vm;
		// The listener checks mViewport because tab changes can fire before updateMenuBar has
		// created it.
		FlacManager.setViewManager(vm = new TabbedViewManager());
		vm.addChangeListener(new ChangeListener() {
		    public void stateChanged(ChangeEvent e)
		    {
			    if (mViewport != null)
					mViewport.init();
		    }
		});

		// Initialise base stuff
		super.initialize();

		// Show the console by default in flac
		showConsole(true);

		// Display any errors output direct to the console
		showErrorOutputOnConsole(true);

		// Create the batch just here as we display it now by default
		FlacManager.setBatch(new BatchPane());

		// And also that prompt is really 'flac' above the input box
		FlacManager.setPrompt("flac:");

		// Create the plotbox but don't show it
		MakePlot.init();

		// Initialise the preferences dialog
		FlacManager.setStatus("Initialize Preference Dialog");

		prefDialog = new PrefDialog();

		// Allocate modelinfo
		ModelInfo.initialize();

		// Create the viewpane and also the visual tools
		FlacManager.getViewManager().addView(sModelTab, null, tpHolder = new ToolHolderPane(), "View and edit model visually");
		// runpane must exist before the menu bar update and setToolBox that follow.
		runpane = new RunPane();

		// Update the menu bar
		updateMenuBar();

		// Put the runpane in the toolbox
		setToolBox(runpane);

		// For key based security, this is to disable the 'execute' and 'batch' buttons
		if (!FlacManager.isHaveKey())
		{
			FlacManager.getConsole().taOutput.setSecurity(true);
			FlacManager.getConsole().ibInput.setEnabled(false);
			RunBar.setSecurity(true);
			setResourceComponent(0);
			mFile.setSecurity(true);
		}

		FlacManager.setStatus("Initialize Visual Tools done");
	}

	// Show or hide the frame
	public void setVisible(boolean flag)
	{
		super.setVisible(flag);

		// Once we are up call this to get the model
		// Data (otherwise you get some errors)
		if (flag)
		{
			// Model data is requested only once the frame is shown. Hiding the frame stores the
			// window settings instead.
			FlacManager.getBridgeInfo().requestModelData();

			// Restore the current window settings
		    restoreWindowSettingsFromRegistry();
		}
		else
		{
			saveWindowSettingsToRegistry();
			FlacManager.getMainFrame().showBusy(false);
		}
	}

	// Called when opening and before completing the configure dialog
	public void updateMenuBar()
	{
		// Create the menu if it doesn't currently exist
		if (mbMain == null)
		{
			setJMenuBar(mbMain = new JMenuBar());

			// Create the menu
			mFile = new MenuFile2();
			mShow = new MenuShow();
			mViewport = new MenuViewport();
			mHelp = new MenuHelp();
		}
		else
			mbMain.removeAll();

		mbMain.add(mFile);
	    mbMain.add(mShow);
	    mbMain.add(RunPane.mTools);
		mbMain.add(mViewport);
		mbMain.add(mHelp);

		// Rebuild the plot tree for the current settings
		MakePlot.makeplot.updateTree();
	}

	//
	// Extend the mainframe public methods
	//

	// We need to get the correct plot pane
	public PlotPane getPlotPane()
	{
		Component c = FlacManager.getViewManager().getSelectedView();

		// Fall back to the static viewpane
		if (!(c instanceof PlotPane3))
			return FlacManager.getViewPane();

		return ((PlotPane3)c).plotpane;
	}

	// Here is a central place to enable/disable menu items for commands
	public void enableMenu(boolean flag)
	{
		// We get called early before the menu is constructed
		if (mViewport == null)
			return;

		// Enable/disable individual menu items on the pane to the menu bar
		mViewport.miRefresh.setEnabled(flag);
		mViewport.bRefresh.setEnabled(flag);

		// Enable or disable all menus
		for (int i = 0; i < mbMain.getMenuCount(); ++i)
		{
            Component c = mbMain.getMenu(i);
			if (c instanceof JMenu)
				c.setEnabled(flag);
		}

		// But some things should always be available regardless
		// of the current state
		if (!flag)
		{
			mShow.setEnabled(true);
			mViewport.setEnabled(true);
		}

		// The tools sub-menu follows the flag
		mShow.mShowTools.setEnabled(flag);

		// And this too...
		mShow.cbmiFishEditor.setEnabled(flag);
	}

	// Divider location of the resource pane
	private int resourcedivloc = 100;

	/**
	 Start using an external Tool.

	 @param tp - The ToolPane
	*/
   	public void setTool(ToolPane tp)
	{
		Ui.warnIfNotEventThread();

		// ToolHolderPane calls the tp.init() and hence may need to access the plotpane and bridge.
		// Make sure these have not been changed yet by swapping out the visualtool.

		if (tpHolder.getToolPane() == null)
			sRememberPlotCommand = FlacManager.getViewPane().plotcommand;

		// Set the new toolpane
		tpHolder.setToolPane(tp);

		// If we got one then initialize it
		if (tp != null && !tp.init())
		{
			// if the init failed, then restore the toolpane to null (means user canceled)
			tpHolder.setToolPane(null);
			return;
		}

		// If its null then lets restore the original view pane etc
		if (tp == null)
		{
			// The divider goes back to where it was when the tool was installed, or to the value
			// captured by resetState.
			splitpane.setDividerLocation(resourcedivloc);
			tpHolder.setViewPane(VFPane.getInstance());

			// Change name of selected view
			FlacManager.getViewManager().setTitleAt(0, sModelTab);

			if (mShow.cbmiResourceShow.isSelected())
				setResourceComponent(1);
			else
				setResourceComponent(0);

			// Clear that plot as no longer needed
			FlacManager.getViewPane().clearDisplay();

			// Restore the last plot command if any
			if (sRememberPlotCommand != null)
			{
				FlacManager.getViewPane().plotcommand = sRememberPlotCommand;
				FlacManager.getBridgeInfo().commandPush(sRememberPlotCommand);
			}

			// Default plot size
			FlacManager.getBridgeInfo().commandPush("!resetview");
		}
		else
		{
			// Save the divider before the tool changes the layout, so closing the tool can restore
			// it.
			resourcedivloc = splitpane.getDividerLocation();
			tpHolder.setViewPane(tp.getViewPane());

			// Change name of selected view
			FlacManager.getViewManager().setTitleAt(0, tp.getName());

			FlacManager.getViewManager().setSelectedIndex(0);

			// A tool using the batch shows resource pane 2, and one using execute shows pane 0.
			// Otherwise the current pane is left unchanged.
			if (tp.useBatch())
				setResourceComponent(2);
			else if (tp.useExecute())
				setResourceComponent(0);

			// Make sure we are in the correct edit mode for the batch file
			FlacManager.getBatch().setEdit(tp.editBatch());
		}

		// The frame is modal while a tool is visible
		setModal(tp != null);

		validate();

		FlacManager.getViewPane().repaintView();

		repaint();
	}

	public void setModal(boolean on)
	{
		super.setModal(on);

		// Enable or disable functionality depend on the modal state
		enableMenu(!on);

		// Unlocking the toolbox enables all its icons, so the key gates are set again
		if (!on && !FlacManager.isHaveKey()) RunBar.setSecurity(true);
	}

	/** Implementation for "New" Menu Item*/
	public void newProject()
	{
		// Commands to the giic are sent before local state is reset. The view is then zoomed to
		// fit.
		newModelConfig();
		resetState();

		// Reset our view pane to the zoom to fit state
		FlacManager.getViewPane().resetView();
	}

	/** Implementation for "Open" Menu Item*/
	public boolean openProject()
	{
		// The dialog opens in the project folder if one is set, otherwise in the current path.
		if (getProjectPath() != null)
			Ui.fd.setDirectory(getProjectPath());
		else
			Ui.fd.setDirectory(FlacManager.getCurrentPath());
		String fn = Ui.openLoadFileDialog("Open Project", "*" + getProjectExt(), getProjectExt(), false);
		if (fn != null)
		{
			// The old state is cleared before the project path is set and the file is read.
			resetState();

			projectname = fn;
			setProjectPath(Ui.getFileDialogPath(), null);
			// Change the current path
			FlacManager.setCurrentPath(getProjectPath());
			if (!restoreState(getProjectPath() + fn))
			{
				projectname = "";
				repaint();
				return false;
			}

			// Make sure our view pane is still correctly at the zoom to fit state.
			FlacManager.getViewPane().resetView();

			repaint();
			return true;
		}
		else
			repaint();

		return false;
	}

	/**  Configuration has changed. Update stuff that is sensitive to
		 the configuration.*/
	public void updateForConfig()
	{
		// Make sure we have constructed all necessary items
		if (runpane == null || MakePlot.makeplot == null)
			return;

		runpane.updateToolsForConfig();

		// Rebuild the tree which is sensitive to the current configuration
		MakePlot.makeplot.updateTree();

		updateMenuBar();

		validate();
		repaint();
	}

	/** Clear model and all our settings. Simulates a restart*/
	public void resetState()
	{
		// All the stuff in the superclass
		super.resetState();

		// Our stuff
		resourcedivloc = splitpane.getDividerLocation();

		ModelInfo.initialize();

		// Reset the tools back to initial state
		setTool(null);

		MakePlot.makeplot.resetState();

		((MatInfo)FlacManager.getMatInfo()).resetState();

		((CppModelInfo)FlacManager.getCppModelInfo()).resetState();

		clearModel();

		// Most visual tools may need to know when a clear occurs
		runpane.resetState();

		// And reset our new dialog that prompts if saving or not
		configdialog.setNewProject();
	}

	/** Clear model and so forth so we can generate a totally new model */
	public void clearModel()
	{
		FlacManager.getFlacInfo().resetState();
		FlacManager.getStructInfo().resetState();
	}

	/** Send commands to reset model on the Giic and get state. */
	public void newModelConfig()
	{
		// Reset the model on the giic
		FlacManager.getBridgeInfo().commandNew();

		// Send the Configure command to the giic
		FlacManager.getBridgeInfo().commandPush("" + FlacManager.getConfigInfo().toCommand());

		// Interrogate the model on the giic
		FlacManager.getBridgeInfo().requestModelData();
	}

	protected boolean firstConnect = true;
	private boolean nogrid = true;

	/**
	This must be called when common data are received from the Giic's main fortan
	program.
	*/
	public void receiveCommon(DataInputStream is)
	{
		try
		{
			// Take copies of the previous common values before acom.readAll overwrites them. The
			// change checks further down compare only against these copies, so this block must
			// stay ahead of the read.
			boolean configflag = acom.config == 1;
			boolean axisym     = acom.confax == 1;
			boolean gwflow     = acom.confgw == 1;
			boolean p_stress   = acom.pstrss == 1;
			boolean cppudm     = acom.cppflg == 1;
			boolean creep      = acom.crpflg == 1;
			boolean dynamic    = acom.confdy == 1;
			boolean thermal    = acom.confth == 1;
		    boolean atsflag    = (acom.atsflg == 1);
		
			int extra = acom.nvex;

		    float gravx = acom.gravx;
		    float gravy = acom.gravy;

			// Read the data from the host
			acom.readAll(is);

			// Get the configuration
			config.readAll(is);
        
			// History settings
			hisblk.readAll(is);

			noise.readAll(is);

			movcom.readAll(is);
        
			// This is used for plot
			pltcom.readAll(is);

			psvar.readAll(is);
			hpvar.readAll(is);

			winplot.readAll(is);
			hficom.readAll(is);
			plchcm.readAll(is);

			mv1com.readAll(is);

			colscal.readAll(is);

			// ->CUSTOMER Provides a handler for you here
			cust.readAll(is);

			{
				// This is to ensure giic & host are compatible
				int endDataId = is.readInt();
				if (endDataId != 5718036)
					System.err.println("*** Warning: common data end confirmation " +
									   "failed. GIIC and Host are not fully compatible.");
			}

			// Update our transformation model
			ReadDXF.setPlane(pltcom.ixdxf, pltcom.jydxf);
			ReadDXF.setTransform(pltcom.xodxf, pltcom.yodxf,
								 pltcom.xsdxf, pltcom.ysdxf);

			// Make sure out plot redraws if the gravity has changed
			if (gravx != acom.gravx || gravy != acom.gravy)
				FlacManager.getViewPane().repaintView();

			// A grid just got build, change our settings appropriately
			if (nogrid && acom.imax > 0)
			{
				// Make sure the code only knows about the grid once
				nogrid = false;
			}

			// If we now got out of configure mode or the configuration
			// changed then update the configuration info
			if (
		      (!configflag && acom.config == 1) ||
			  axisym != (acom.confax == 1) ||
			  gwflow != (acom.confgw == 1) ||
			  atsflag != (acom.atsflg == 1) ||
			  p_stress != (acom.pstrss == 1) ||
			  cppudm != (acom.cppflg == 1) ||
			  creep != (acom.crpflg == 1) ||
			  dynamic != (acom.confdy == 1) ||
			  thermal != (acom.confth == 1) ||
			  extra != acom.nvex * acom.confex ||
			  (acom.istpnt != 0 &&
			   !FlacManager.getConfigInfo().usestruct))
			{
				ConfigInfo ci = FlacManager.getConfigInfo();
				ci.axisym    = (acom.confax == 1);
				ci.gwflow    = (acom.confgw == 1);
				ci.p_stress  = (acom.pstrss == 1);
				ci.cppudm    = (acom.cppflg == 1);
				ci.ats       = (acom.atsflg == 1);
				ci.creep     = (acom.crpflg == 1);
				ci.dynamic   = (acom.confdy == 1);
				ci.thermal   = (acom.confth == 1);
				// usestruct is only ever switched on here, never off.
				if (acom.istpnt != 0)
					ci.usestruct = true;
				ci.twophase = (acom.confgw2 == 1);

            	// This value is 0 if our feature is disabled
				ci.extra = acom.nvex * acom.confex;

				// Perform the update
				FlacManager.getBridgeInfo().safeUpdateForConfig();
			}

		}
		catch (IOException e)
		{
			Ui.messageDialog("Communication Error", e.getMessage());
		}

		// Call this stuff the first time the connection was established so
		// we can always be sure that the host is ready.
		if (firstConnect)
		{
			if (SwingUtilities.isEventDispatchThread())
				hostConnectionEstablished();
			else
			{ SwingUtilities.invokeLater(new Runnable()
				{ public void run() { hostConnectionEstablished(); } });
			}

			firstConnect = false;
		}
	}

	private void saveStateHeader(BufferedWriter bw, String type)
		throws IOException
	{
		// Each line is a level number, a tag and its data, ended by CRLF. restoreStateHeader reads
		// the level-1 lines back under the level-0 header tag.
		bw.write("0 header"+ "\r\n");
		bw.write("1 code FLAC 5.0" + "\r\n");
		bw.write("1 source giic " + FlacManager.getCodeVersion().toString() + "\r\n");
		bw.write("1 date " + new Date() + "\r\n");
		bw.write("1 type " + type + "\r\n");
	}

	/**
	Save the state of the complete model.
	*/
	public void saveState(String path, String fn)
	{
		BufferedWriter bw = null;
		try
		{
			bw = new BufferedWriter(new FileWriter(path + fn));
			saveStateHeader(bw, "giic-save");

			// Save the configuration
			FlacManager.getConfigInfo().saveState(bw, 0);

			// Save the plots
			MakePlot.makeplot.saveState(bw, 0);

			// If we have materials then save them
	        if (((MatInfo)FlacManager.getMatInfo()).mld != null)
			{
				bw.write("0 matlist" + "\r\n");
				((MatInfo)FlacManager.getMatInfo()).mld.saveStateList(bw, 1);
			}

			((CppModelInfo)FlacManager.getCppModelInfo()).saveState(bw, 0);

			// Save the project record
	        if (FlacManager.getProjectRecord() != null)
				FlacManager.getProjectRecord().saveState(bw, 0);

			saveStateFooter(bw);
		}
		catch (IOException e)
		{
			Ui.messageDialog("File error", e.getMessage());
		}
		finally
		{
			try { if (bw != null) bw.close(); } catch (IOException e) { e.printStackTrace(); }
		}

		FlacManager.setStatus("Model and giic state saved");
	}

	//
	// Save the printset setup information.
	//
	private void saveStatePrintSetup(BufferedWriter bw, int level)
	{
		try
		{
			bw.write(level + " " + "plotsetup" + "\r\n");
			PlotPrintInfo.getInstance().saveState(bw, level + 1);
		}
		catch (IOException e)
		{
			Ui.messageDialog("File error", e.getMessage());
		}
	}

	/**
	Save the state of our preferences.
	*/
	private void saveStatePreference(String fn)
	{
		BufferedWriter bw = null;
		try
		{
			bw = new BufferedWriter(new FileWriter(fn));
			saveStateHeader(bw, "preferences");

			// Save internal option parameters
	        PrefData.saveState(bw);

			// Save the Configuration
			FlacManager.getConfigInfo().saveState(bw, 0);

			// Save the PlotBox preferences
			MakePlot.makeplot.saveStatePreferences(bw, 0);

			// Save user tool buttons
			RunPane.mTools.saveState(bw, 0);

			// Save the Colour Configuration
			ColorLibDialog.saveColorDatabase(bw, 0);

			// Save the print setup information
			saveStatePrintSetup(bw, 0);

			saveStateFooter(bw);
		}
		catch (IOException e)
		{
			Ui.messageDialog("File error", e.getMessage());
		}
		finally
		{
			try { if (bw != null) bw.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}

	/**
	Save the state of the material database.
	*/
	private void saveStateMaterialDatabase(String fn)
	{
		BufferedWriter bw = null;
		try
		{
			bw = new BufferedWriter(new FileWriter(fn));
			saveStateHeader(bw, "Material database");

        	bw.write("0 MatDatabase" + "\r\n");
			((MatInfo)FlacManager.getMatInfo()).mld.saveStateDatabase(bw, 1);

			saveStateFooter(bw);
		}
	    catch (IOException e)
		{
			Ui.messageDialog("MainFlac.saveStateMaterialDatabase: File error:", e.getMessage());
		}
		finally
		{
			try { if (bw != null) bw.close(); } catch (IOException e) { e.printStackTrace(); }
		}

		FlacManager.setStatus("Giic preferences saved.");
	}

	//
	// Restore the header, this may be different depending on what
	// type of file we are loading.
	//
	private void restoreStateHeader(Parser p, int level0)
		throws IOException
	{
		int type;
		String[] tags = { "source", "date", "code", "type", "title" };

		// Signal that the data is to be read from a new file
		p.reset();

		while (p.readyLine(level0))
		{
			// Case numbers follow the tags array, 1-based, with 0 for an unknown tag.
			type = p.matchTag(tags, false);
			switch (type)
			{
			case 0:
				// Tag is not part of our keyword list!
				System.err.println("*** MainFlac.restoreStateHeader: [" + p.getLineNum()
					      			+ "] Unknown tag ignored:" + p.saveline);
				p.resetLevel(p.getLevel());
				break;

			case 1: // source
				p.reset();
				break;

			case 2: // date
				p.reset();
				break;

			case 3: // code
				p.reset();
				// Only the first four characters are compared, ignoring case. A mismatch throws,
				// which aborts the whole restore.
				if (!(p.getData().regionMatches(true, 0, "flac", 0, 4)))
				{
					throw new IOException("\nFile is not for flac-giic: code=" + p.getData());
				}
				break;

			case 4: // type
				p.reset();
				break;

			case 5: // title
				projecttitle = p.getDataText();
				p.resetLevel(p.getLevel());
				break;

			default:
				break;
			}
		}
	}

	// Toggle method to zap the tree if its ever set to off
	private void setProjectTree(int record)
	{
		if (record == 0)
		{
			FlacManager.setProjectRecord(null);
			showProjectRecord(false);
		}
		else if (record == 1)
		{
			if (!(FlacManager.getProjectRecord() instanceof ProjectRecordList))
			{
				FlacManager.setProjectRecord(new ProjectRecordList());
				showProjectRecord(true);
			}
		}
		else if (record == 2)
		{
			if (!(FlacManager.getProjectRecord() instanceof ProjectRecordTree))
			{
				FlacManager.setProjectRecord(new ProjectRecordTree());
				showProjectRecord(true);
			}
		}
	}

	// -----------------------------------------------------------------------
	// Print plot variables
	// -----------------------------------------------------------------------
	public String printplotdevice = "set plot windows";

	/**
	 Brings up a dialog to get the print setup information.
	*/
	public boolean printPlotSetup()
	{
		return PlotPrintInfo.getInstance().showDialog();
	}

	/**
	 Bring up the window range dialog and then print the last plot.

	 @param cmd - The command to plot
	*/
	public void printPlot(String cmd)
	{
		// Plot the last command if we have not been given one
		if (cmd == null)
			cmd = FlacManager.getViewPane().plotcommand;

		// If we still haven't got one then let the plot box print
		if (cmd == null)
		{
			MakePlot.makeplot.printPlot();
			return;
		}

		// For outside a click of the box we need to get a range
		if (winrangedialog == null)
		{
			RVect min = new RVect();
			RVect max = new RVect();

			// Find out what the current plot view is
			FlacManager.getViewPane().viewport.getRealSquareView(min, max);

			winrangedialog = new WinRangeDialog(min, max);
		}

		// Run the dialog
		winrangedialog.setVisible(true);
		if (!winrangedialog.resultOkay())
		{
			return;
		}

		String title = winrangedialog.titstring;

		if (title == null)
			return;

		// As the title is required force something if none was put in
		if (title.equals(""))
			title = ".";

		// Send the title out.
		FlacManager.getBridgeInfo().commandPush(1, "title");
		FlacManager.getBridgeInfo().commandPush(1, title);

		// Re-issue this plot range command
		FlacManager.getBridgeInfo().commandPush("window " + winrangedialog.rangestring);

		// Execute the printset up which involves doing more stuff to the giic
		PlotPrintInfo.getInstance().executePrintSetup();

		// Now its back to the plot command
		FlacManager.getBridgeInfo().commandPush(cmd);

		// Now get rid of the plot range windowing
 		FlacManager.getBridgeInfo().commandPush("window");

    	// Now restore the output back to the original plot
 		FlacManager.getBridgeInfo().commandPush("set plot giic");
	}

	/**
	 Restore the state of our project from a giic file.

	 @param p - The Parser object
	*/
	private void restoreState(Parser p, boolean append)
		throws IOException
	{
		int type;
		boolean EOF = false;
		String[] tags =
		{ "header", "preference", "flac", "console", "record", "project",
		  "fish", "matlist", "matdatabase", "colordatabase",
		  "plots", "note", "tools", "plotsetup", "cppmodels", "eof"
		};

		p.reset();
		// Reading stops at the eof tag or at the end of the input, whichever comes first.
		while (!EOF && p.readyLine(-1))
		{
			// matchTag returns the 1-based index into tags, or 0 when nothing matches. The case
			// numbers must follow the array order, so inserting a tag renumbers every later case.
			type = p.matchTag(tags, false);
			switch (type)
			{
			case 0:
				// Tag is not part of our keyword list!
				System.err.println("*** MainFlac.restoreState: Unknown tag:" + p.saveline);
				p.resetLevel(0);
				break;

			case 1: // header
				restoreStateHeader(p, 0);
				break;

			case 2: // preference
				PrefData.restoreState(p, 0);
				break;

			case 3: // flac
				FlacManager.getConfigInfo().restoreState(p, 0);
				break;

			case 6: // project
				String x = p.getDataText().toLowerCase();
				if (x.equals("tree"))
					setProjectTree(2);
				else
					setProjectTree(1);

				// Any value other than "tree" selects the list form. Either way setProjectTree has
				// installed a record, so this is never null.
				FlacManager.getProjectRecord().restoreState(p, 0);
				break;

			case 7: // fish
				System.err.println("Fish editor text ignored");
				p.resetLevel(0);
				break;

			case 8: // matlist
				((MatInfo)FlacManager.getMatInfo()).restoreStateList(p, 0, append);
				break;

			case 9: // matdatabase
				((MatInfo)FlacManager.getMatInfo()).restoreStateDatabase(p, 0, append);
				break;

			case 10: // colordatabase
				ColorLibDialog.restoreStateColorDatabase(p, 0);
				break;

			case 11: // plots
				MakePlot.makeplot.restoreState(p, 0);
				break;

			case 12: // notes
				p.resetLevel(0);
				break;

			case 13: // tools
				RunPane.mTools.restoreState(p, 0);
				break;

			case 14: // plotsetup
				PlotPrintInfo.getInstance().restoreState(p, 0);
				break;

			case 15: // cppmodels
				((CppModelInfo)FlacManager.getCppModelInfo()).restoreState(p, 0);
				break;

		 	case 16: // eof
				EOF = true;
				break;

			default:
				break;
			}
		}
	}

	/**
	 Restore project from a file.

	 @param fn - The filename
	*/
	public boolean restoreState(String fn, boolean append)
	{
		Ui.warnIfNotEventThread();

		BufferedReader is = null;

		try
		{
			is = new BufferedReader(new FileReader(fn));
			if (is == null)
				throw new IOException();
		}
		catch (FileNotFoundException e)
		{
   			Ui.messageDialog("Load Error", "Project file [" + fn + "]\n" + "File not found.");
			return false;
    	}
		catch (IOException ioe)
	    {
		   	Ui.messageDialog("Load Error", ioe.getMessage());
		   	return false;
	    }

		Parser p = null;
	    try
		{
			p = new Parser(is);
			restoreState(p, append);
	    }
	    catch (IOException ioe2)
	    {
		  	validate();
	    	Ui.messageDialog("Parsing Error", "File:" + fn + "\n\nEnded on line " + p.getLineNum());
			return false;
		}
	    finally
	    {
	   		try { if (is != null) is.close(); } catch (IOException e) { e.printStackTrace(); }
    	}

	    return true;
	}

	/**
	 Return the filename, with full path base, where the preferences are
	 saved/restored from.
	*/
	public String getPreferenceFileName()
	{
		// The preference file lives in the GUI folder. restoreDefaultPreferences recreates it
		// there.
		return FlacManager.getGUIPath() + java.io.File.separator + "startup.gpf";
	}

	/**
	 Registry key under which the frame settings are stored.
	*/
	public String getFrameRegistryKey()
	{
		return "\\Software\\Itasca\\flac500\\giicframe";
	}

	/**
	 Restore the default general preferences for flac only. This
	 should 'guarantee' that we get a valid preference file.
	*/
	public void restoreDefaultPreferences()
	{
		Startup.createFile(getPreferenceFileName());
		restorePreferences();
	}

	/**
	 Restore the general preferences.
	*/
	public void restorePreferences()
	{
		// Restore the default color
		ColorLibDialog.restoreDefaultColorDatabase();

		// The default colours are set first so entries missing from the file keep a value. If the
		// user accepts the restore, the recursive call also loads the material database, hence the
		// early return.
		if (!restoreState(getPreferenceFileName()))
		{
			if (Ui.confirmDialogYes("Warning", sConfirmRestorePref))
			{
				restoreDefaultPreferences();
				return;
			}
		}

		// This is reached when the preferences load or when the user declines the default restore.
		restoreState(getMaterialDatabaseFileName());
	}

	/**
	 Return the local filename, with base path, where the material database is
	 or will be saved.
	*/
	public String getMaterialDatabaseFileName()
	{
		return FlacManager.getGUIPath() + java.io.File.separator + "startmat.gpf";
	}

	/**
	 Launch our configuration/setup dialog. This also sends the new model
	 to the code.

	 @return True if the dialog was confirmed.
	*/
	public boolean showConfigure()
	{
		// The dialog is created on first use and reused afterwards.
		if (configdialog == null)
			configdialog = new ConfigDialog();

		// Clear the busy pointer before running the dialog
		FlacManager.getMainFrame().showBusy(false);

		// Run the dialog
		configdialog.runDialog(FlacManager.getConfigInfo());

		// Don't do anything if Cancel pressed
		if (!configdialog.resultOkay())
			return false;

		// The model is reset and the project saved on the giic only while FlacInfo.igps is below
		// 2. Otherwise only local state is updated for the new configuration.
		if (((FlacInfo)FlacManager.getFlacInfo()).igps < 2)
		{
			// Setup the project record based on the new record settings
			setProjectTree(FlacManager.getConfigInfo().record);

			// Reset the model on the giic
			newModelConfig();

			// Save this state on the giic
			FlacManager.getBridge().commandPush("!saveproject");
		}

		// Update our state to deal with the new model
		updateForConfig();
		return true;
	}

	/**
	If we are recording this outputs an error into the record pane.

	@param msg - The error message
	*/
	public boolean notifyCommandError(String msg)
	{
		// Nothing to do if we have no record
		if (FlacManager.getProjectRecord() == null)
			return true;
		return FlacManager.getProjectRecord().notifyCommandError(msg);
	}

	/**
	Check a command before it is sent to the Giic.

	@param s - The command
	*/
	public boolean verifyCommand(String s)
	{
		// These commands always pass
		if (s.equals("cycle continue"))
			return true;
		else if (s.equals("solve continue"))
			return true;
		else if (s.equals("step continue"))
			return true;
		else if ((s.length() >= 8) && (s.substring(0, 8).equals("set plot")))
	      return true;
		else if ((s.length() >= 10) && (s.substring(0, 10).equals("set output")))
			return true;
		else if ((s.length() >= 8) && (s.substring(0, 8).equals("set plta")))
			return true;
		else if ((s.length() >= 8) && (s.substring(0, 8).equals("set pltc")))
			return true;
		else if ((s.length() >= 7) && (s.substring(0, 7).equals("set hbm")))
			return true;
		else if ((s.length() >= 10) && (s.substring(0, 10).equals("set legend")))
			return true;

		String us = s.toUpperCase();

		// Prevent configure dialog after grid create
		if (Convert.matchCommand(us, "CONFIGURE", 2))
		{
			// acom.imax becomes positive once a grid exists, as seen in receiveCommon. Configure
			// is refused from then on.
			if (acom.imax > 0)
			{
		   		Ui.messageDialog("Warning",
				"Configure can't be made after a grid is created.");
				return false;
			}
		}

		// Record the command
		if (FlacManager.getProjectRecord() == null)
			return true;
		return FlacManager.getProjectRecord().verifyCommand(s);
	}

	/**
	Called when the communication bridge to the giic code is established.
	*/
	public void hostConnectionEstablished()
	{
		System.err.println("Host Connection Established!");

		// Defaults are reset first so the preference file read next overrides them.
		FlacManager.getConfigInfo().resetState();

		FlacManager.setStatus("Load preference file");

		FlacManager.setStatus("Update Configuration");

		// Load in the preferences
		restorePreferences();

		// The splash created in loadIcons is removed here, after the preferences are loaded.
		FlacManager.destroySplash();

		// Update the record settings...this needs to
		// loaded after the preferences
		setProjectTree(FlacManager.getConfigInfo().record);

		setVisible(true);

		// Run the configure dialog once the frame is visible
		mFile.runFileConfigure();
	}

	// Set once the host has been connected without a full key
	private boolean connected = false;

	/** 
	Called when the bridge is ready to go. Without a full key the
	evaluation mode is enabled.
	 
	@param havekey - The state of the key
	@param minikey - The state of the FLAC run mode
	*/
	public void connectHost(int havekey, int minikey)
	{
		if (connected)
		{
			Ui.messageDialog("Message", "The GIIC is already running.");
		}
		else
		{
			// Remember at this point (during the code restart) that we have
			// a key or not
			FlacManager.setHaveKey(havekey == 1 && minikey == 0);

			// Warn if no full key is present
			if (!FlacManager.isHaveKey())
			{
				String msg = null;
				if (minikey == 1)
				{
					if (havekey == 1)
					{
						msg = "     Full FLAC has been run with a FLAC/Slope key.";
					}
					else
					{
						msg = "     Full FLAC has been run with 'flac.cfg' file from Flac/Slope key.";
					}
				}
				else
				{
					msg = "     FLAC has been run without the hardware key.";
				}

				if (msg != null)
				{
					// Display the evaluation mode warning
					showEvaluationWarning(msg);
				}
				connected = true;
			}

			// initialize runs before automatic updates are switched on and before the bridge
			// thread starts, so the frame is built before data arrives.
			initialize();
			// This is not safe before the code is started, so it is deferred until here.
			FlacManager.getBridgeInfo().setAutoCommon(true);
			FlacManager.getBridgeInfo().setAutoModelUpdate();

			FlacManager.setStatus("Start communication thread");

			// Startup the communication thread
			Thread tBridge = new Thread("BridgeInfo")
			{
				public void run() 
				{ 
					FlacManager.getBridgeInfo().runCommunicate();
				}
			};
			// The bridge loop runs on its own thread so this call returns to the caller.
			tBridge.start();
		}
	}

	/**
	Display dialog telling user if in evaluation mode.
	*/
	public void showEvaluationWarning(String msg)
	{
		// The caller blocks in waitForSet until Continue or the close box sets the mutex. Both
		// paths hide the frame first.
		final Mutex m = new Mutex("warning");

		final JFrame f = new JFrame("Warning - Evaluation mode enabled");

		JPanel p = (JPanel) f.getContentPane();
		p.setLayout(new BorderLayout());

		JPanel p1 = new JPanel(new GridLayout(8, 1));
		p1.setBorder(BorderFactory.createEtchedBorder());
		p1.add(new JLabel(""));
		p1.add(new JLabel(msg));
		p1.add(new JLabel(""));
		p1.add(new JLabel("     The following features are disabled:"));
		p1.add(new JLabel("         * Cycling"));
		p1.add(new JLabel("         * Save Project"));
		p1.add(new JLabel("         * Export Record"));

		JPanel p2 = new JPanel(new FlowLayout());
		JButton b;
		p2.add(b = new JButton("  Continue "));
		b.addActionListener(new ActionListener()
		{
        	public void actionPerformed(ActionEvent e)
	    	{	
				f.setVisible(false);
				m.set();
	    	}
		});

		p.add(p1, BorderLayout.NORTH);
		p.add(p2, BorderLayout.SOUTH);
		f.pack();
		Ui.centerWindow(f);

		// Closing the window is handled by the window listener below
		f.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		String path = FlacManager.getGUIPath() + java.io.File.separator + "images" + java.io.File.separator + "flac" + java.io.File.separator;
		f.setIconImage(Toolkit.getDefaultToolkit().getImage(path + "flac.gif"));

		f.addWindowListener(new WindowListener()
		{
        	public void windowActivated(WindowEvent e) {}
			public void windowClosed(WindowEvent e) {}
			public void windowClosing(WindowEvent e)
			{	
				f.setVisible(false);
				m.set();
			}
			public void windowDeactivated(WindowEvent e) {}
			public void windowDeiconified(WindowEvent e) {}
			public void windowIconified(WindowEvent e) {}
			public void windowOpened(WindowEvent e) {}
	    });

		// Run the dialog and wait until it is dismissed
		f.setVisible(true);
		m.waitForSet();

	}

	/** 
	Called when the bridge is ready to go. Without a full key the
	evaluation mode is enabled.
	 
	@param havekey - The state of the key
	@param minikey - The state of the FLAC run mode
	*/
	public void connectHost_bkup(int havekey, int minikey)
	{
		if (connected)
		{
			Ui.messageDialog("Message", "The GIIC is already running.");
		}
		else
		{
			// Remember at this point (during the code restart) that we have
			// a key or not
			FlacManager.setHaveKey(havekey == 1 && minikey == 0);

			// Warn if no full key is present
			if (!FlacManager.isHaveKey())
			{
				if (minikey == 1)
				{
					if (havekey == 1)
						Ui.messageDialog("Warning - Evaluation mode enabled", "Full FLAC has been run with a FLAC/Slope key.\nThe following features are disabled:\n  * Cycling\n  * Save Project\n  * Export Record");
					else
						Ui.messageDialog("Warning - Evaluation mode enabled", "Full FLAC has been run with 'flac.cfg' file from Flac/Slope key.\nThe following features are disabled:\n  * Cycling\n  * Save Project\n  * Export Record");
				}
				else
					Ui.messageDialog("Warning - Evaluation mode enabled", "FLAC has been run without the hardware key.\nThe following features are disabled:\n  * Cycling\n  * Save Project\n  * Export Record");
			}

			connected = true;

			initialize();
			// This is not safe before the code is started, so it is deferred until here.
			FlacManager.getBridgeInfo().setAutoCommon(true);
			FlacManager.getBridgeInfo().setAutoModelUpdate();

			FlacManager.setStatus("Start communication thread");

			// Startup the communication thread
			Thread tBridge = new Thread("BridgeInfo")
			{
				public void run() 
				{ 
					FlacManager.getBridgeInfo().runCommunicate();
				}
			};
			tBridge.start();
		}
	}

	//
	// This is the main entry for the application
	//
	public static void main(String[] args)
	{
		// The first argument is the GIIC path. Without it the program prints a message and exits
		// with status 0.
		if (args.length == 0)
		{
			System.err.println("Command line parameter missing: GIIC environment variable.");
			System.exit(0);
		}

		// Print the version and quit
		if (args[0].equals("-ver"))
		{
			System.out.println("GIIC-FLAC version " + FlacManager.getGIICCodeVersion());
			System.exit(0);
		}

		boolean test = false;
		// "-test" must be the second argument.
		if (args.length > 1 && args[1].equals("-test"))
			test = true;

		// Save this for later use
		FlacManager.setItascaGUIPath(args[0], "flac500" + java.io.File.separator + "gui");

		// Create the frame which kicks off the code
		mainflac = new MainFlac();

		if (test)
		{
			System.out.println("Simulate connection");

			// Fake the connection to the giic
			mainflac.connectHost(0, 0);
			mainflac.hostConnectionEstablished();
		}
	}

	//--------------------------------------------------------------------
	// MenuFile2 - Extension of Base Class
	//--------------------------------------------------------------------
	private class MenuFile2 extends MenuFile
	{
		public MenuFile2()
		{
			super();
		}

		public void runFileConfigure()
		{
			mainflac.showConfigure();
		}

		public void runFileSaveProj(boolean saveas)
		{
			// Saving goes through the bridge as a command rather than being written here.
			if (saveas)
				FlacManager.getBridgeInfo().commandPush("!saveprojectas");
			else
				FlacManager.getBridgeInfo().commandPush("!saveproject");
		}

		/**
		 * The window settings, preference file and material database are saved together.
		 */
		public void runFileSavePref()
		{
			// Save our frame settings
	   		saveWindowSettingsToRegistry();

			// Write preference file and material file
			saveStatePreference(getPreferenceFileName());
			saveStateMaterialDatabase(getMaterialDatabaseFileName());
		}

		public void runFilePref()
		{
			prefDialog.runDialog(null);
			FlacManager.getViewPane().repaintView();
		}

		public void runFilePrint()
		{
			printPlot();
		}

		public void runFilePrintSetup()
		{
			printPlotSetup();
		}

		public void runFileCustomer()
		{
			new CustomerDialog().runDialog(null);
		}
	}

};
