/*
 * Main application window: it registers itself and its bridge with FlacManager, builds the menus,
 * loads preferences and keeps the project record view in step with the configuration. connectHost
 * starts things up: it runs initialize, which loads icons and menus and then calls
 * hostConnectionEstablished on the Swing event thread, and it then starts a background thread for
 * host communication. Project and preference files are written as level-numbered tag lines (a
 * header, preferences, configuration and an optional record) and read back through Parser, which
 * dispatches each top-level tag to the object that owns that section.
 */
package flac500.gui.main;

import flac500.gui.kernel.ImageIcon2;
import flac500.gui.kernel.MainFrame;
import flac500.gui.kernel.ProjectRecordList;
import flac500.gui.kernel.ProjectRecordTree;
import flac500.gui.kernel.TabbedViewManager;
import flac500.gui.kernel.ToolPane;
import flac500.gui.kernel.Ui;
import flac500.gui.main.model.MatInfo;
import flac500.gui.main.model.ModelInfo;
import flac500.gui.main.tools.flac.ConfigDialog;
import flac500.gui.main.tools.flac.VFPane;
import flac500.gui.util.Parser;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

//* Main window class for the GIIC program.
public class MainFlacRecord extends MainFrame
{
	//########  Static & Constant data  ########
	private final String sMainTitle   = "FLAC 5.0 \u002D Sample Software Ltd, \u00A9 2003";
	private final String            sModelTab  = "Model";
	/**
	 * Shown by restorePreferences when the preference file fails to load; a Yes answer overwrites
	 * that file with defaults.
	 */
	private static final String sConfirmRestorePref = "The preference file could not be loaded.\nYou may restore the default preferences here.\nWarning: This will overwrite an existing preference file.\nDo you want to restore the default preferences?";
	//########  Static & Constant data  ########


	//########  Non-static data  ########
	private PrefDialog prefDialog;

	//** Configuration dialog, created on first use.
	private flac500.gui.main.tools.flac.ConfigDialog configdialog;

	/**
	 * Built in initialize, so the Show menu check boxes used by the pane setters exist only after
	 * initialize has run.
	 */
	public JMenuBar mbMain;
	private MenuFile2 mFile;
	private MenuShow2 mShow;
	private MenuHelp2 mHelp;

	/**
	 * Single instance, set in main; the inner MenuFile2 class reaches the frame through it when
	 * the Configure item runs.
	 */
	private static MainFlacRecord mainflac;
	//########  Non-static data  ########


	/**  Creates the GIIC main frame, installs the bridge interface
   * and registers the frame with the FlacManager.
   */
	private MainFlacRecord()
	{
		// The constructor only registers collaborators with FlacManager; the GUI itself is built
		// later by initialize, which connectHost calls.
		super("GIIC");

		setTitle(sMainTitle);
		FlacManager.setNewFlacManager();
		FlacManager.setBridgeInfo(new BridgeInfo());
    	System.out.println("call new dBridgeInfo()");
		// Sets the view pane last, after the bridge and main frame are registered.
		FlacManager.setCodeType(2);
		FlacManager.setMainFrame(this);
		FlacManager.setViewPane(VFPane.getInstance());
	}

	//** Set status of the Status pane.
	public void setShowStatusPane(boolean x)
	{
		// Keeps the Show menu check box in step with the pane's actual state.
		super.setShowStatusPane(x);
		mShow.cbmiStatusbar.setSelected(x);
	}

	//** Set status of the Fish Editor pane.
	public void setShowFishPane(boolean x)
	{
		super.setShowFishPane(x);
		mShow.cbmiFishEditor.setSelected(x);
	}

	public void loadIcons()
	{
		// Icons are read from GUIPath/images/flac/ using the platform separator.
		String path = FlacManager.getGUIPath()+java.io.File.separator+"images"+java.io.File.separator+"flac"+java.io.File.separator;
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(path+"flac.gif"));
		// The splash appears before the rest of loading starts and is removed in
		// hostConnectionEstablished once preferences are loaded.
		FlacManager.createSplash(new ImageIcon2(path+"splash.gif"), "Please wait while loading...");
		FlacManager.setStatus("Load Icons");
		super.loadIcons();
		Icons.loadIcons(FlacManager.getGUIPath());
	}

	//**  Public methods  **

	//** Load the data and initialize the GUI.
	public void initialize()
	{
		loadIcons();
		// Installed before super.initialize so the base frame builds its views with the tabbed
		// manager.
		FlacManager.setViewManager(new TabbedViewManager());	//switch default view
		super.initialize();

		this.showConsole(true);
		FlacManager.setPrompt("flac:");
		FlacManager.setStatus("Initialize Preference Dialog");
		prefDialog = new PrefDialog();
		ModelInfo.initialize();

		//## Menubar
		setJMenuBar(mbMain = new JMenuBar());
		// Menus are held in fields so that setSecurity and the Show check boxes can reach them
		// later.
		mbMain.add(mFile = new MenuFile2());
		mbMain.add(mShow = new MenuShow2());
		mbMain.add(mHelp = new MenuHelp2());

		//## Without the hardware key, restricted features are disabled
		if (!FlacManager.isHaveKey())
		{
			// Without a key, both the console output and the File menu are switched into
			// restricted mode.
			FlacManager.getConsole().taOutput.setSecurity(true);
			mFile.setSecurity(true);
		}

		//** Load preference file
		if (SwingUtilities.isEventDispatchThread() == true)
			hostConnectionEstablished();
		else
		{
			// Preferences must load on the event thread; off that thread, the call is queued, so
			// the status line below may show before loading finishes.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run() { hostConnectionEstablished(); }
			});
		}

		FlacManager.setStatus("Initialize Visual Tools done");
	}


	//** Tools are not used in this frame.
	public void setTool(ToolPane tp)
	{
	}

	//** Common data is not supported in this version.
	public void receiveCommon(DataInputStream is)
	{
		System.out.println("BUG: MainFlacRecord.receiveCommon - Unprepared to receive common data in this version. Should be disabled.");
	}


	public void newProject()
	{
		// Pushes the current configuration to the host first, then clears frame state and the
		// view.
		newModelConfig();
		resetState();
		FlacManager.getViewPane().resetView();
	}//newProject()


	//** open project
	public boolean openProject()
	{
		// The file dialog starts in the last project folder, or in the current folder if no
		// project has been opened yet.
		if (getProjectPath()!=null)
			Ui.fd.setDirectory(getProjectPath());
		else
			Ui.fd.setDirectory(FlacManager.getCurrentPath());
	  String fn = Ui.openLoadFileDialog("Open Project", "*"+getProjectExt(),
                                      getProjectExt(), false);
		if(fn!=null)
		{
			resetState();
			// The name is set before loading so that restored state can use it; it is cleared
			// again if loading fails.
			projectname = fn;
			setProjectPath(Ui.getFileDialogPath(), null);
	  	FlacManager.setCurrentPath(getProjectPath());
	  	if(!restoreState(getProjectPath()+fn))
	  	{
	  		projectname = "";
	  		repaint();
	  		return false;
	  	}
	  	FlacManager.getViewPane().resetView();
			repaint();
			return true;
		}
		repaint();
  		return false;
	}


	public void updateForConfig() {
	}


	/** Reset the frame state; used when starting or opening a project.
	 */
	public void resetState()
	{
		super.resetState();
		setTool(null);
		clearModel();
    configdialog.setNewProject();
	}

	public void clearModel() {
	}

	//** Start a new model with the current configuration.
	public void newModelConfig() {
		// Order matters: the host starts a new model, receives the configuration as a command, and
		// only then is asked for model data.
		FlacManager.getBridgeInfo().commandNew();
		FlacManager.getBridgeInfo().commandPush(""+FlacManager.getConfigInfo().toCommand());
		FlacManager.getBridgeInfo().requestModelData();
	}

	private void saveStateHeader(BufferedWriter bw, String type) throws IOException
	{
		// Level 0 opens the header section and each level-1 line is a tag read back by
		// restoreStateHeader; lines end in CRLF whatever the platform.
		bw.write("0 header\r\n");
	  bw.write("1 code FLAC 5.0\r\n");
	  bw.write("1 source giic "+FlacManager.getCodeVersion().toString()+"\r\n");
	  bw.write("1 date "+(new Date())+"\r\n");
	  bw.write("1 type " + type + "\r\n");
	}

	//** Save GIIC project file.
	public void saveState(String path, String fn)
	{
		BufferedWriter bw=null;
		try
		{
			// FileWriter truncates an existing file at path+fn; the writer is closed in finally
			// even after a write error.
			bw = new BufferedWriter(new FileWriter(path+fn));
			saveStateHeader(bw, "giic-save");
			PrefData.saveState(bw);
			FlacManager.getConfigInfo().saveState(bw, 0);
			if (FlacManager.getProjectRecord()!=null)
				FlacManager.getProjectRecord().saveState(bw, 0);
			saveStateFooter(bw);
		}  catch (IOException e)
		{
			Ui.messageDialog("MainFlacRecord.saveState: File error:", e.getMessage());
		} finally
		{
			try  { if (bw != null) bw.close(); }
			catch (IOException e)
			{
				e.printStackTrace();
			}
	    }
		FlacManager.setStatus("Model and giic state saved");
	}

	//** Save GIIC preference file.
	private void saveStatePreference(String fn)
	{
		BufferedWriter bw=null;
		try
		{
			// Same layout as a project file but typed "preferences" and without project record
			// data.
			bw = new BufferedWriter(new FileWriter(fn));

			saveStateHeader(bw, "preferences");
			PrefData.saveState(bw);
			FlacManager.getConfigInfo().saveState(bw, 0);
			saveStateFooter(bw);
		}  catch (IOException e)
		{
			Ui.messageDialog("MainFlac.saveStatePreferences: File error:", e.getMessage());
		} finally
		{
			try  { if (bw != null) bw.close(); }
			catch (IOException e)
			{
				e.printStackTrace();
			}
	    }
		FlacManager.setStatus("Giic preferences saved.");
	}

	private void restoreStateHeader(Parser p, int level0) throws IOException
	{
		// Case numbers below follow each tag's position in this array counting from one, with 0
		// for an unmatched tag; for example "code" is case 3.
		String[] tags = { "source", "date", "code", "type", "title" };
		for(p.reset();p.readyLine(level0);)
		{
			int n;
			 // Reads lines until the parser leaves level0, so only the header's child lines are
			 // handled here.
			 switch ((n=p.matchTag(tags, false)))
			 {
			 	case 0:
			 		System.err.println("*** MainFlacRecord.restoreStateHeader: ["+p.getLineNum()+"] Unknown tag ignored:"+p.saveline);			
					p.resetLevel(p.getLevel());
					break;

				case 1:
				case 2:
				case 4:
					p.reset();
					break;

				case 3:
					p.reset();
					// Rejects the file if the code value does not begin with the expected
					// four-letter prefix, ignoring case; the IOException ends parsing and
					// restoreState reports the line number.
					if(!p.getData().regionMatches(true, 0, "flac", 0, 4))
						throw new IOException("\nFile is not for flac-giic: code="+p.getData());
					break;

				case 5:
					// Title is stored and its child lines are skipped with resetLevel.
					projecttitle = p.getDataText();
					p.resetLevel(p.getLevel());
					break;

				default:
					break;
			}
		}
	}

	private void setProjectTree(int record)
	{
    	// 0 removes the record view, 1 selects a list, 2 selects a tree; an existing record of the
    	// right type is kept and then emptied, and any other value leaves the current record in
    	// place.
    	if (record ==0) { //none: no record view
			FlacManager.setProjectRecord(null);
			showProjectRecord(false);
			return;
		} else if (record ==1)
		{
			if(!(FlacManager.getProjectRecord() instanceof ProjectRecordList))
			FlacManager.setProjectRecord(new ProjectRecordList());
		} else if (record ==2) {
			if(!(FlacManager.getProjectRecord() instanceof ProjectRecordTree))
			FlacManager.setProjectRecord(new ProjectRecordTree());
		}
		//makes everything empty
		FlacManager.getProjectRecord().resetState();

		// Reached only for non-zero values, since 0 returns early.
		showProjectRecord(true);
	}

	private void restoreState(Parser p, boolean append) throws IOException
	{
		// Case numbers in the switch are positions in this array counting from one: header 1,
		// preference 2, flac 3, project 7, matlist 9, eof 14; 0 means unknown.
		String[] tags =
			{
			"header", "preference",
			"flac", "view", "console", "record",
			"project", "fish",
			"matlist", "matdatabase", "frame",
			"plots", "note",
			"eof"
			};
		boolean EOF = false;

		p.reset();
		// Stops at an eof tag even if lines remain, or when the parser runs out of lines.
		while(!EOF && p.readyLine(-1))
		{
			int n = p.matchTag(tags, false);
			switch (n)
			{
				case 0:		//Unknown tag
					System.err.println("*** MainFlacRecord.restoreState: Unknown tag:"+p.saveline);			
          p.resetLevel(0);
					break;

				case 1:	//Header
					restoreStateHeader(p, 0);
					break;

				case 2:		//Preference data
					PrefData.restoreState(p, 0);
					break;

				case 3:		//Configuration data
					FlacManager.getConfigInfo().restoreState(p, 0);

					break;

				case 7: //project
					// Only a project value of "tree" (any case) gives a tree; any other value,
					// including empty, gives a list, and the record then parses its own section.
					String x = p.getDataText().toLowerCase();
					if(x.equals("tree"))
						setProjectTree(2);
					else
						setProjectTree(1);
					FlacManager.getProjectRecord().restoreState(p, 0);
					break;

				case 8: //fish
					System.err.println("Fish editor text ignored");
					p.resetLevel(0);
					break;

				// append is passed on so that material lists and databases can be merged rather
				// than replaced.
				case 9:
					((MatInfo)FlacManager.getMatInfo()).restoreStateList(p, 0, append);
					break;

				case 10:
					((MatInfo)FlacManager.getMatInfo()).restoreStateDatabase(p, 0, append);
					break;

				case 12: // plots are ignored
					System.err.println("Plots ignored");
						p.resetLevel(0);
					break;

				case 13: //Note
					p.resetLevel(0);
					break;

				case 14: //EOF
					EOF = true;
					break;

				// Skips a whole section by resetting to level 0 so that its child lines are not
				// matched as top-level tags.
				default: // view, console, record, frame: not used here
					p.resetLevel(0);
			}
		}
	}

	//** Load data from GIIC project file or GIIC preference file.
	public boolean restoreState(String fn, boolean append)
	{
		BufferedReader is;
		try
		{
			is = new BufferedReader(new FileReader(fn));
			if(is==null)
				throw(new IOException());

		} catch (FileNotFoundException e)
		{
			Ui.messageDialog("Load Error", "Project file ["+fn+"]\nFile not found.");
			return(false);
		}
		catch (IOException ioe) {
			Ui.messageDialog("Load Error", ioe.getMessage());
			return(false);
		}

		Parser p = null;
			try{
				p = new Parser(is);
				restoreState(p, append);
			}
			catch (IOException ioe2) {
				validate();
				// Reports the parser's line number to locate where reading stopped.
				Ui.messageDialog("Parsing Error", "File:"+fn+"\n"+ioe2.getMessage()+"\nEnded on line "+p.getLineNum());
				return(false);
			} finally
			{
				try {if (is != null) is.close(); }
				catch (IOException e)  {
					e.printStackTrace();
				}
		    }
		// Reached only after a full parse, so the frame refreshes for the configuration only on
		// success.
		updateForConfig();
		return(true);
	}

	public String getPreferenceFileName()
		{ return(FlacManager.getGUIPath()+java.io.File.separator+"startup3.gpf"); }

	public String getFrameRegistryKey()
		{ return("\\Software\\Itasca\\flac500\\giicframe"); }

	public void restoreDefaultPreferences()
	{
		// Writes a fresh default preference file over the existing one, then loads it.
		Startup.createFile(getPreferenceFileName());
		restorePreferences();
	}

	/**
	 * If the file fails to load and the user agrees, defaults are written and loading is retried;
	 * a further failure asks again.
	 */
	public void restorePreferences()
	{
		//** Try default name
		if(!restoreState(getPreferenceFileName()))
		if(Ui.confirmDialogYes("Warning", sConfirmRestorePref))
			restoreDefaultPreferences();
	}

	public boolean showConfigure()
	{
    // The dialog is created once and reused on later calls.
    if (configdialog == null) {
      configdialog = new ConfigDialog();
    }
    FlacManager.getMainFrame().showBusy(false);
    // The record mode is saved before the dialog runs so that a change can be detected once the
    // user accepts it.
    int oldrecord = FlacManager.getConfigInfo().record;

    configdialog.runDialog(FlacManager.getConfigInfo());
    if(configdialog.resultOkay())
    {
    	// The new configuration is sent to the host whenever the dialog is accepted.
    	FlacManager.getBridgeInfo().commandPush(FlacManager.getConfigInfo().toCommand());

		// The record view is rebuilt and a new model started only when the record mode changed or
		// no record exists yet.
		if (oldrecord!=FlacManager.getConfigInfo().record || FlacManager.getProjectRecord()==null)
		{
			setProjectTree(FlacManager.getConfigInfo().record);
			newModelConfig();
		}

    	updateForConfig();
    	return(true);
    }
    return(false);
	}

	//** Notify the record that an error occurred on the last command.
	public boolean notifyCommandError(String msg)
	{
		// With no record, an error is not tracked and true is returned.
		if (FlacManager.getProjectRecord()==null)
	    	return(true);
		return(FlacManager.getProjectRecord().notifyCommandError(msg));
	}

	public boolean verifyCommand(String s)
	{
		// Run-continuation and output or plot setting commands are always allowed, without asking
		// the record.
		if(s.equals("cycle continue"))
			return(true);

		if(s.equals("solve continue"))
			return(true);

		if(s.equals("step continue"))
			return(true);

		// The length checks avoid a substring exception; for example "set pl" (6 characters) fails
		// the first test and falls through to the record check.
		if(s.length()>=8 && s.substring(0,8).equals("set plot"))
		{
			return(true);
		}

		if(s.length()>=10 && s.substring(0,10).equals("set output"))
		{
			return(true);
		}

		if(s.length()>=8 && s.substring(0,8).equals("set plta"))
		{
			return(true);
		}

		if(s.length()>=8 && s.substring(0,8).equals("set pltc"))
		{
			return(true);
		}

		if(s.length()>=7 && s.substring(0,7).equals("set hbm"))
		{
			return(true);
		}

				//Without a project record every command is accepted
    		if (FlacManager.getProjectRecord()==null)
        		return(true);
		// Otherwise the record decides whether the command is accepted.
		return(FlacManager.getProjectRecord().verifyCommand(s));
	}


	//** Startup routine, run once the host connection is established.
	public void hostConnectionEstablished()
	{
		// Runs on the event thread, called from initialize.
		System.err.println("Host Connection Established!");
 		//initial preferences
		FlacManager.getConfigInfo().resetState();

		// Configuration is reset first, so values the preference file leaves out keep their
		// defaults.
		FlacManager.setStatus("Load preference file");
    	restorePreferences();
		FlacManager.setStatus("Update Configuration");
    	updateForConfig();
    	// The splash is removed only after preferences load, so it covers any restore-default
    	// prompt shown before it.
    	FlacManager.destroySplash();
		setVisible(true);
		// Window position is restored after setVisible, once the frame is showing.
		restoreWindowSettingsFromRegistry();
		// Opens the configuration dialog straight away on startup.
		mFile.runFileConfigure();
	}

	/**
	 * Set once by connectHost so that a second call only shows a message.
	 */
	private boolean connected = false;

	public void connectHost(int havekey, int minikey)
	{
		System.out.println("connectHost() started in MainFlacRecord");
		if(connected)
			Ui.messageDialog("Message", "The GIIC is already running.");
		else
		{
			// A key is assumed only when havekey is 1 and minikey is 0; for example havekey 1 with
			// minikey 1 runs restricted.
			FlacManager.setHaveKey(havekey==1 && minikey==0);
			if(!FlacManager.isHaveKey())
				Ui.messageDialog("Warning", "FLAC-Record has been run w/o the hardware key.\nThe following features are disabled:\n  * Cycling\n  * Save Project\n  * Export Record");

			connected = true;
			// The GUI must exist before the bridge starts listening, since incoming updates go to
			// the frame and its views.
			initialize();	//1st bring up the GUI
			FlacManager.getBridgeInfo().setAutoCommon(true);	//then set up the listener
			FlacManager.getBridgeInfo().setAutoModelUpdate();
			FlacManager.setStatus("Start communication thread");
			System.out.println("connectHost() start communication thread");
			// Host communication runs on its own named thread so it does not block the event
			// thread.
			new Thread("BridgeInfo")
			{
				public void run()
				{
					FlacManager.getBridgeInfo().runCommunicate();
				}
			}.start();
		}
	}

	public static void main(String[] args)
	{
		// The first argument gives the base path for GUI resources; with no arguments the program
		// exits.
		if(args.length==0)
		{
			 System.err.println("Command line parameter missing: GIIC environment variable.");
			 System.exit(0);
		}
	//code version
	 if (args[0].equals("-ver"))
	 {
		System.out.println("GIIC-FLAC version "+FlacManager.getGIICCodeVersion());
		System.exit(0);
	 }
		// Resources are then looked up under the given path followed by flac500/gui.
		FlacManager.setItascaGUIPath(args[0], "flac500" + java.io.File.separator + "gui");


		// Only constructs and registers the frame; the window is not shown here.
		mainflac = new MainFlacRecord();
	}//main


	// Class definitions
	private class MenuFile2 extends MenuFile
	{
		public MenuFile2()
		{
		}

		/**
		 * Builds the File menu from items held in the base MenuFile class, in the order shown.
		 */
		public void createMenus()
		{
			super.add(miConfig);
			super.addSeparator();
			super.add(miOpenProject);
			super.add(miNew);
			super.add(miSaveProject);
			super.add(miSaveProjectAs);
			super.addSeparator();
			super.add(miImportRecord);
			super.add(miSaveRecord);
			super.addSeparator();
			super.add(miPreferences);
			super.add(miSavePreferences);
			super.addSeparator();
			super.add(miExit);
			super.add(miQuit);
		}


		public void runFileConfigure()
		{
			// Goes through the static instance to reach the outer frame's showConfigure.
			mainflac.showConfigure();
		}

		public void runFileSaveProj(boolean saveas)
		{
			saveProject(saveas, true);
		}//runFileSaveProj

		public void runFileSavePref()
		{
			// Preferences are always saved to the fixed preference file name used at startup.
			saveStatePreference(getPreferenceFileName());
		}

		public void runFilePrint()
		{
		}//runFilePrint


		public void runFilePrintSetup()
		{
		}//runFilePrintSetup

		public void runFilePref()
		{
			// The view is repainted after the dialog, as preference changes can alter how it
			// draws.
			prefDialog.runDialog(null);
			FlacManager.getViewPane().repaintView();
		}//runFilePref
	}

	private class MenuShow2 extends MenuShow
	{
		public MenuShow2()
		{
		}

		public void createMenus()
		{
			// Only the two panes controlled by the setters above are offered in the Show menu.
			super.add(cbmiStatusbar);
			super.add(cbmiFishEditor);
		}
	}

	private class MenuHelp2 extends MenuHelp
	{
		public MenuHelp2()
		{
		}

		public void createMenus()
		{
			// Console and record help items go under the resources submenu; the other two are
			// top-level items.
			super.add(mResources);
			mResources.add(miConsole);
			mResources.add(miRecord);
			super.add(miItasca);
			super.add(miAbout);
		}
	}
}//class MainFlacRecord
