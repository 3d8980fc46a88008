package flac500.gui.kernel;

import flac500.gui.kernel.fish.FishEditorDialog;
import flac500.gui.kernel.plot.PlotPane;
import flac500.gui.kernel.plot.PlotPane3;
import flac500.gui.kernel.plot.MenuViewport;
import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.FloatToolBar;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.plot.PlotPrintInfo;
import flac500.gui.util.Parser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * Main window base class. Holds the layout (toolbox, resource area with the tabs Console,
 * Record and Batch against the views in a split pane, the view tool bar and the status bar),
 * the project name, path and title, the list of model states saved on the host and the
 * dialogs around them. The constructor runs before the manager exists; everything that needs
 * it is built by initialize().
 */
public class MainFrame extends JFrame
{
	public static final String sConsole = "Console";
	public static final String sRecord = "Record";
	public static final String sBatch = "Batch";

	/** Project file name without path; "" when none. */
	public String projectname = "";
	protected String projecttitle = null;
	protected String projectpath = null;
	protected String projectext = ".prj";

	public MenuViewport mViewport;
	public FileList savefilelist;
	public SaveFilePane savefilepane;

	/** Resource area (left) against the views (right). */
	protected MagicSplitPane splitpane;
	/** Holds the views in its centre; subclasses may add around them. */
	protected JPanel pMain2;
	/** Views and the docked view tool bar. */
	protected JPanel pView;
	protected JPanel pToolBox;
	protected JTabbedPane tpResource;
	protected StatusPane statuspane;
	protected FishEditorDialog fisheditor;

	protected ToolBoxFace toolbox;
	protected FloatToolBar viewtoolbar;
	protected String viewbarside = BorderLayout.NORTH;

	private boolean showtoolbox = true;
	private boolean showviewbar = false;
	private boolean showresource = true;
	private boolean showconsole = false;
	private boolean showrecord = false;
	private int toolmode = 3;

	private boolean busy = false;
	private Timer busytimer;
	private boolean windowdefaultsdone = false;
	private String savehosttitle = "";
	private PrintStream errorStream = null;

	public MainFrame(String title)
	{
		super(title);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e) { confirmQuit(); }
		});
	}

	// ------------------------------------------------------------------ life cycle

	/** Loads the kernel icons. Subclasses call this before loading their own. */
	public void loadIcons()
	{
		flac500.gui.kernel.Icons.loadIcons(Manager.getGUIPath());
	}

	/** Builds the layout. The view manager set by the subclass is used; else a windowed one. */
	public void initialize()
	{
		Ui.initialize();
		Ui.wdBusy.setFocusableWindowState(false);
		busytimer = new Timer(500, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (busy && Ui.wdBusy != null) Ui.wdBusy.setVisible(true);
			}
		});
		busytimer.setRepeats(false);

		if (Manager.getViewManager() == null)
			Manager.setViewManager(new WindowedViewManager());

		savefilelist = new FileList();
		savefilepane = new SaveFilePane(Icons.iiSaveState);

		tpResource = new JTabbedPane(SwingConstants.BOTTOM);
		tpResource.setMinimumSize(new Dimension(0, 0));

		pView = new JPanel(new BorderLayout());
		if (Manager.getViewManager() instanceof Component)
			pView.add((Component)Manager.getViewManager(), BorderLayout.CENTER);
		pMain2 = new JPanel(new BorderLayout());
		pMain2.add(pView, BorderLayout.CENTER);
		pMain2.setMinimumSize(new Dimension(0, 0));

		splitpane = new MagicSplitPane();
		splitpane.setContinuousLayout(true);
		splitpane.setOneTouchExpandable(true);
		splitpane.setLeftComponent(tpResource);
		splitpane.setRightComponent(pMain2);

		pToolBox = new JPanel(new BorderLayout());
		statuspane = new StatusPane();

		JPanel p = new JPanel(new BorderLayout());
		p.add(pToolBox, BorderLayout.NORTH);
		p.add(splitpane, BorderLayout.CENTER);
		p.add(statuspane, BorderLayout.SOUTH);
		setContentPane(p);
		setDefaultBounds();
	}

	/** 800 x 600 at most, centred on the screen. */
	private void setDefaultBounds()
	{
		Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(Math.min(sd.width, 800), Math.min(sd.height, 600));
		Ui.centerWindow(this);
	}

	/** Window layout used when no saved settings exist. */
	public void setWindowDefaults()
	{
		setDefaultBounds();
		setShowToolBox(true);
		setToolMode(toolmode);
		setShowViewPane(true);
		setShowResourcePane(true);
		setShowStatusPane(true);
		splitpane.setDividerLocation(221);
		validate();
	}

	/** Clears the project name, title, path and the lists. */
	public void resetState()
	{
		projectname = "";
		projecttitle = null;
		projectpath = null;
		if (savefilelist != null) savefilelist.clearFiles();
		if (Manager.getBatch() != null) Manager.getBatch().resetState();
		if (Manager.getProjectRecord() != null) Manager.getProjectRecord().resetState();
	}

	/** Hook: enables or disables the frame's controls. */
	public void setFrameEnabled(boolean x)
	{
	}

	/** Runs setFrameEnabled on the event thread. */
	public void setFrameEnabledSafe(final boolean x)
	{
		if (SwingUtilities.isEventDispatchThread()) setFrameEnabled(x);
		else SwingUtilities.invokeLater(new Runnable()
		{
			public void run() { setFrameEnabled(x); }
		});
	}

	/** Busy cursor; the busy dialog shows when the busy state lasts. */
	public void showBusy(boolean flag)
	{
		busy = flag;
		setCursor(Cursor.getPredefinedCursor(flag ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
		if (busytimer == null) return;
		if (flag) busytimer.restart();
		else
		{
			busytimer.stop();
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run() { if (!busy && Ui.wdBusy != null) Ui.wdBusy.setVisible(false); }
			});
		}
	}

	public boolean isShowBusy() { return busy; }

	/** Locks the toolbox, views and menus while a tool or a rebuild runs. */
	public void setModal(boolean on)
	{
		if (toolbox instanceof Component) ((Component)toolbox).setEnabled(!on);
		enableMenu(!on);
	}

	/** Enables or disables the menus; subclasses with menus override it. */
	public void enableMenu(boolean flag)
	{
		if (getJMenuBar() == null) return;
		for (int i = 0; i < getJMenuBar().getMenuCount(); i++)
			if (getJMenuBar().getMenu(i) != null) getJMenuBar().getMenu(i).setEnabled(flag);
	}

	public String getFrameRegistryKey()
	{
		return "\\Software\\Itasca\\flac500\\frame";
	}

	/** Restores place, size and maximised state; without saved settings the defaults are set. */
	public void restoreWindowSettingsFromRegistry()
	{
		String s = WinInfo.getRegistryData("HKEY_CURRENT_USER", getFrameRegistryKey(), "window");
		int[] v = new int[5];
		boolean ok = s != null;
		if (ok)
		{
			String[] a = s.trim().split(",");
			ok = a.length == 5;
			try { for (int i = 0; ok && i < 5; i++) v[i] = Integer.parseInt(a[i].trim()); }
			catch (NumberFormatException e) { ok = false; }
		}
		if (!ok)
		{
			if (!windowdefaultsdone)
			{
				windowdefaultsdone = true;
				setWindowDefaults();
			}
			return;
		}
		windowdefaultsdone = true;
		if (!WinInfo.setWindowLocation(this, v[0], v[1]) || !WinInfo.setWindowSize(this, v[2], v[3]))
			setBounds(v[0], v[1], v[2], v[3]);
		if (v[4] == 1 && !WinInfo.setWindowMaximized(this, true))
			setExtendedState(getExtendedState() | Frame.MAXIMIZED_BOTH);
	}

	/** Saves place, size and maximised state of the frame. */
	public void saveWindowSettingsToRegistry()
	{
		Rectangle r = getBounds();
		int[] n = WinInfo.getWindowNormalLocationSize(this);
		if (n != null) r = new Rectangle(n[0], n[1], n[2], n[3]);
		boolean max = WinInfo.getWindowMaximized(this) || (getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
		WinInfo.setRegistryData("HKEY_CURRENT_USER", getFrameRegistryKey(), "window",
			r.x + "," + r.y + "," + r.width + "," + r.height + "," + (max ? 1 : 0), true);
	}

	// ------------------------------------------------------------------ layout

	/** true: the toolbox is shown as a tool bar; false: only through the menus. */
	public void setShowToolBox(boolean x)
	{
		showtoolbox = x;
		placeToolBox();
	}

	/** Puts the toolbox into its tool bar area when it is shown. */
	private void placeToolBox()
	{
		if (pToolBox == null) return;
		pToolBox.removeAll();
		if (showtoolbox && toolbox instanceof Component) pToolBox.add((Component)toolbox, BorderLayout.CENTER);
		pToolBox.revalidate();
		pToolBox.repaint();
	}

	public boolean isShowToolBox() { return showtoolbox; }

	public void setToolBox(ToolBoxFace tb)
	{
		toolbox = tb;
		if (tb != null)
		{
			tb.setOrientation(JToolBar.HORIZONTAL);
			tb.setToolMode(toolmode);
		}
		placeToolBox();
	}

	/** 1 icons, 2 text, 3 both. */
	public void setToolMode(int m)
	{
		if (m < 1 || m > 3) return;
		toolmode = m;
		if (toolbox != null) toolbox.setToolMode(m);
		validate();
	}

	public void setViewToolBar(FloatToolBar tb)
	{
		if (viewtoolbar == tb) return;
		if (viewtoolbar != null && pView != null) pView.remove(viewtoolbar);
		viewtoolbar = tb;
		setShowViewBarPane(showviewbar, viewbarside);
	}

	public void setShowViewBarPane(boolean x)
	{
		setShowViewBarPane(x, viewbarside);
	}

	/** Shows the view tool bar docked at a BorderLayout side of the views. */
	public void setShowViewBarPane(boolean x, String side)
	{
		showviewbar = x;
		if (side != null) viewbarside = side;
		if (viewtoolbar == null || pView == null) return;
		pView.remove(viewtoolbar);
		if (x)
		{
			boolean vertical = viewbarside.equals(BorderLayout.WEST) || viewbarside.equals(BorderLayout.EAST);
			viewtoolbar.setOrientation(vertical ? JToolBar.VERTICAL : JToolBar.HORIZONTAL);
			pView.add(viewtoolbar, viewbarside);
		}
		pView.revalidate();
		pView.repaint();
	}

	public void setShowViewPane(boolean x)
	{
		if (splitpane == null) return;
		splitpane.setRightComponent(x ? pMain2 : null);
		validate();
	}

	public void setShowResourcePane(boolean x)
	{
		showresource = x;
		if (splitpane == null) return;
		splitpane.setLeftComponent(x ? tpResource : null);
		validate();
	}

	public void setShowStatusPane(boolean x)
	{
		if (statuspane == null) return;
		statuspane.setVisible(x);
		validate();
	}

	public void setShowFishPane(boolean x)
	{
		if (fisheditor == null)
		{
			if (!x) return;
			fisheditor = new FishEditorDialog();
			fisheditor.setIconImage(getIconImage());
		}
		fisheditor.setVisible(x);
	}

	/** Rebuilds the resource tabs Console, Record and Batch, keeping the selected one. */
	protected void updateResourceTabs()
	{
		if (tpResource == null) return;
		Component sel = tpResource.getSelectedComponent();
		tpResource.removeAll();
		if (showconsole) tpResource.addTab(sConsole, Manager.getConsole());
		if (showrecord && Manager.getProjectRecord() instanceof Component)
			tpResource.addTab(sRecord, (Component)Manager.getProjectRecord());
		if (Manager.getBatch() != null) tpResource.addTab(sBatch, Manager.getBatch());
		if (sel != null && tpResource.indexOfComponent(sel) >= 0) tpResource.setSelectedComponent(sel);
		tpResource.revalidate();
		tpResource.repaint();
	}

	/** 0 console, 1 record, 2 batch. */
	public void setResourceComponent(int n)
	{
		if (tpResource == null) return;
		String[] names = { sConsole, sRecord, sBatch };
		if (n < 0 || n > 2) return;
		if (tpResource.indexOfTab(names[n]) < 0) updateResourceTabs();
		int i = tpResource.indexOfTab(names[n]);
		if (i >= 0) tpResource.setSelectedIndex(i);
	}

	public void showConsole(boolean x)
	{
		showconsole = x;
		updateResourceTabs();
	}

	public void selectConsole()
	{
		if (!showresource) setShowResourcePane(true);
		setResourceComponent(0);
	}

	/** Sends System.err to the console as well. */
	public void showErrorOutputOnConsole(boolean x)
	{
		if (x && errorStream == null)
		{
			errorStream = System.err;
			final PrintStream err = errorStream;
			System.setErr(new PrintStream(new OutputStream()
			{
				public void write(int b) { write(new byte[] { (byte)b }, 0, 1); }
				public void write(byte[] b, int off, int len)
				{
					err.write(b, off, len);
					final String t = new String(b, off, len);
					if (SwingUtilities.isEventDispatchThread()) Manager.getConsole().write(t);
					else SwingUtilities.invokeLater(new Runnable()
					{
						public void run() { Manager.getConsole().write(t); }
					});
				}
			}, true));
		}
		else if (!x && errorStream != null)
		{
			System.setErr(errorStream);
			errorStream = null;
		}
	}

	/** Adds or removes the project record tab. */
	public void showProjectRecord(boolean x)
	{
		showrecord = x;
		updateResourceTabs();
	}

	// ------------------------------------------------------------------ project

	/** The project directory, ending in a separator, or null. */
	public String getProjectPath() { return projectpath; }

	public void setProjectPath(String path, String name)
	{
		if (path != null && !path.equals("") && !path.endsWith("\\") && !path.endsWith("/"))
			path = path + File.separator;
		projectpath = (path == null || path.equals("")) ? null : path;
		if (name != null) projectname = name;
	}

	/** The project folder, or the current folder when no project is set. */
	private String getProjectOrCurrentPath()
	{
		return getProjectPath() != null ? getProjectPath() : Manager.getCurrentPath();
	}

	public String getProjectExt() { return projectext; }

	public void setProjectExt(String ext) { projectext = ext; }

	public String getProjectTitle() { return projecttitle; }

	public void setProjectTitle(String s)
	{
		projecttitle = s;
	}

	public void newProject()
	{
		newModelConfig();
		resetState();
	}

	public boolean openProject()
	{
		Ui.fd.setDirectory(getProjectOrCurrentPath());
		String fn = Ui.openLoadFileDialog("Open Project", "*" + getProjectExt(), getProjectExt(), false);
		if (fn == null) return false;
		resetState();
		setProjectPath(Ui.getFileDialogPath(), fn);
		restoreState(getProjectPath() + fn);
		Manager.setCurrentPath(getProjectPath());
		repaint();
		return true;
	}

	/**
	 * Writes the project file. Saving a project needs the key, as the File menu does: without it
	 * (or without a project record) nothing is saved, also when reached by "!saveproject".
	 */
	public void saveProject(boolean saveas, boolean savestate)
	{
		if (!Manager.isHaveKey() || Manager.getProjectRecord() == null)
		{
			Manager.setStatus("Save Project is disabled.");
			return;
		}
		if (!defineProject(saveas)) return;
		if (savestate && !Manager.getProjectRecord().notifyProjectSave()) return;
		saveState(getProjectPath(), projectname);
	}

	/** A project name and folder must exist before states are saved; false aborts the caller. */
	public boolean checkProjectSaved()
	{
		return defineProject(false);
	}

	/** Asks for the project file (always when asked, else only when none is set). */
	public boolean defineProject(boolean ask)
	{
		if (!ask && projectname != null && !projectname.equals("") && getProjectPath() != null)
			return true;
		Ui.fd.setDirectory(getProjectOrCurrentPath());
		String fn = Ui.openSaveFileDialog("Define Project", "*" + getProjectExt(), getProjectExt(), false, true);
		if (fn == null) return false;
		setProjectPath(Ui.getFileDialogPath(), fn);
		Manager.setCurrentPath(getProjectPath());
		if (Manager.getProjectRecord() instanceof ProjectRecordList)
			((ProjectRecordList)Manager.getProjectRecord()).updateProjectSaveName();
		return true;
	}

	public void confirmQuit()
	{
		if (Ui.confirmQuit && !Ui.confirmDialogYes("Quit", "Are you sure you want to quit?"))
			return;
		if (Manager.getProjectRecord() != null && !Manager.getProjectRecord().isRecordSaved()
			&& !Ui.confirmDialogYes("Warning", "The project is not saved.\nChanges will be lost.\nQuit anyway?"))
			return;
		saveWindowSettingsToRegistry();
		if (Manager.getBridge() != null) Manager.getBridge().commandQuit();
	}

	public void newModelConfig()
	{
		Manager.getBridge().commandNew();
		Manager.getBridge().requestModelData();
	}

	public void clearModel()
	{
	}

	public void updateForConfig()
	{
		validate();
		repaint();
	}

	public void updateColors()
	{
		repaint();
	}

	/** Clears the extra plot views; their plot commands are kept for a refresh. */
	public void invalidateAllPlots()
	{
		ViewManager vm = Manager.getViewManager();
		if (vm == null) return;
		for (int i = 0; i < vm.getViewCount(); i++)
		{
			Component c = vm.getViewAt(i);
			if (!(c instanceof PlotPane3)) continue;
			PlotPane pp = ((PlotPane3)c).plotpane;
			String cmd = pp.plotcommand;
			pp.clearDisplay();
			pp.plotcommand = cmd;
			pp.repaintView();
		}
	}

	public void setTool(ToolPane tp)
	{
	}

	public PlotPane getPlotPane()
	{
		Component c = Manager.getViewManager() == null ? null : Manager.getViewManager().getSelectedView();
		if (c instanceof PlotPane3) return ((PlotPane3)c).plotpane;
		return FlacManager.getViewPane();
	}

	// ------------------------------------------------------------------ state files

	public void saveState(String path, String fn)
	{
		BufferedWriter bw = null;
		try
		{
			bw = new BufferedWriter(new FileWriter(path + fn));
			if (Manager.getProjectRecord() != null) Manager.getProjectRecord().saveState(bw, 0);
			saveStateFooter(bw);
		}
		catch (IOException e) { Ui.messageDialog("File error", e.getMessage()); }
		finally
		{
			try { if (bw != null) bw.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}

	/** Closing line of every state file; the restore parsers stop at tag eof. */
	protected void saveStateFooter(BufferedWriter bw) throws IOException
	{
		bw.write("0 eof\r\n");
	}

	public boolean restoreState(String fn)
	{
		return restoreState(fn, false);
	}

	public boolean restoreState(String fn, boolean append)
	{
		BufferedReader is = null;
		Parser p = null;
		try
		{
			is = new BufferedReader(new FileReader(fn));
			p = new Parser(is);
			String[] tags = { "project", "eof" };
			p.reset();
			boolean eof = false;
			while (!eof && p.readyLine(-1))
			{
				switch (p.matchTag(tags, false))
				{
				case 1:
					if (Manager.getProjectRecord() != null) Manager.getProjectRecord().restoreState(p, 0);
					else p.resetLevel(0);
					break;
				case 2: eof = true; break;
				default: p.resetLevel(0); break;
				}
			}
		}
		catch (IOException e)
		{
			Ui.messageDialog("Load Error", "File:" + fn + "\n" + e.getMessage()
				+ (p != null ? "\nEnded on line " + p.getLineNum() : ""));
			return false;
		}
		finally
		{
			try { if (is != null) is.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		updateForConfig();
		return true;
	}

	public String getPreferenceFileName()
	{
		return Manager.getGUIPath() + File.separator + "startup.gpf";
	}

	public void restorePreferences()
	{
		restoreState(getPreferenceFileName());
	}

	public void restoreDefaultPreferences()
	{
		restorePreferences();
	}

	// ------------------------------------------------------------------ model states on the host

	/** Asks for a state name and title and saves the model on the host; null if cancelled. */
	public String saveHost()
	{
		return saveHost("", "", true);
	}

	public String saveHost(String name, String title, boolean verify)
	{
		if (!pickSaveName(name, title, verify)) return null;
		String fn = getSavePaneFile();
		savehosttitle = savefilepane.getTitle().trim();
		Manager.getBridge().commandSave(fn, savehosttitle);
		return fn;
	}

	/** Title given to the last state saved through saveHost. */
	public String getSaveHostTitle() { return savehosttitle; }

	/** Name of the save pane, with its folder when that is not the project folder. */
	private String getSavePaneFile()
	{
		String fn = savefilepane.getName();
		String path = savefilepane.getPath();
		String base = getProjectOrCurrentPath();
		if (path != null && !path.equals("") && !path.equals(base)) fn = path + fn;
		return fn;
	}

	/** Dialog around savefilepane; true when a name was given and accepted. */
	public boolean pickSaveName(String name, String title, boolean verify)
	{
		savefilepane.init(getProjectPath(), name, ".sav", title);
		for (;;)
		{
			BoxDialog bd = new BoxDialog("Save model state", savefilepane, true, "save.htm");
			bd.setVisible(true);
			bd.setTopPane(null);
			bd.dispose();
			if (bd.result != BoxDialog.RESULT_OKAY) return false;
			String fn = savefilepane.getName();
			if (fn.equals(""))
			{
				Ui.messageDialog("Warning", "Please give a file name.");
				continue;
			}
			if (verify && Ui.doesFileExist(savefilepane.getPath(), fn)
				&& !Ui.confirmDialog("Warning", "Filename [" + fn + "] already exists.\nOverwrite?"))
				continue;
			return true;
		}
	}

	/** Picks a saved state file and restores it; null if cancelled. */
	public String restoreHost()
	{
		String base = getProjectOrCurrentPath();
		Ui.fd.setDirectory(base);
		String fn = Ui.openLoadFileDialog("Restore model state", "*.sav", ".sav", false);
		if (fn == null) return null;
		String path = Ui.getFileDialogPath();
		if (!path.equals(base)) fn = path + fn;
		if (!restoreHost(fn)) return null;
		return fn;
	}

	public boolean restoreHost(String fn)
	{
		if (fn == null || fn.equals("")) return false;
		Manager.getBridge().commandRestore(fn);
		Manager.getBridge().requestModelData();
		return true;
	}

	/** Sends the record text line by line as commands. */
	public void executeRecord(String record)
	{
		if (record == null) return;
		String[] lines = record.split("\n");
		for (int i = 0; i < lines.length; i++)
		{
			String s = lines[i].replace("\r", "");
			if (s.trim().length() > 0) Manager.getBridge().commandPush(s);
		}
	}

	// ------------------------------------------------------------------ bridge callbacks

	public void connectHost(int havekey, int minikey)
	{
		initialize();
		new Thread("BridgeInfo")
		{
			public void run() { Manager.getBridge().runCommunicate(); }
		}.start();
	}

	/** Common data is read up to its end marker. */
	public void receiveCommon(DataInputStream is)
	{
		try { while (is.readInt() != 5718036) ; }
		catch (IOException e) { Ui.messageDialog("Communication Error", e.getMessage()); }
	}

	public boolean verifyCommand(String s)
	{
		if (Manager.getProjectRecord() == null) return true;
		return Manager.getProjectRecord().verifyCommand(s);
	}

	public boolean notifyCommandError(String msg)
	{
		if (Manager.getProjectRecord() == null) return true;
		return Manager.getProjectRecord().notifyCommandError(msg);
	}

	/** Hook called for every plot received. */
	public void notifyPlotReceived(PlotPane pp)
	{
	}

	public void showHostErrorMessage(String e)
	{
		showBusy(false);
		Ui.messageDialog("FLAC message", e);
	}

	// ------------------------------------------------------------------ printing and reports

	public void printPlot()
	{
		printPlot(null);
	}

	public void printPlot(String cmd)
	{
		if (cmd == null && getPlotPane() != null) cmd = getPlotPane().plotcommand;
		if (cmd == null || cmd.equals(""))
		{
			Ui.messageDialog("Print plot", "There is no plot to print.");
			return;
		}
		String title = Ui.editStringDialog("Print plot", "Title", getProjectTitle(), 40, "plottitle.htm");
		if (title == null) return;
		if (title.equals("")) title = ".";
		Manager.getBridge().commandPush(1, "title");
		Manager.getBridge().commandPush(1, title);
		PlotPrintInfo.getInstance().executePrintSetup();
		Manager.getBridge().commandPush(cmd);
		Manager.getBridge().commandPush("set plot giic");
	}

	public boolean printPlotSetup()
	{
		return PlotPrintInfo.getInstance().showDialog();
	}

	/** Writes a report of the project record; returns its file name or null. */
	public String saveReport()
	{
		if (Manager.getProjectRecord() == null) return null;
		Ui.fd.setDirectory(getProjectOrCurrentPath());
		String fn = Ui.openSaveFileDialog("Save report", "*.htm", ".htm", true, true);
		if (fn != null) Manager.getProjectRecord().makeReport(fn);
		return fn;
	}
}
