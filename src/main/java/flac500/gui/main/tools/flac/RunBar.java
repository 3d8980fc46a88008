/*
 * Builds the Run tab's tool icons and matching menu items, holding them in static fields so
 * setSecurity can reach them without an instance. The constructor only creates these objects.
 * createToolBars and createToolsMenu then lay them out, adding the SolveFoS and PlotFoS entries
 * only when the configuration's solvefos flag is set. RunPane calls both again after each
 * configuration change.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.ProjectRecordTree;
import flac500.gui.kernel.ToolBoxToolBar;
import flac500.gui.kernel.ToolMenuItem;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.CallIcon;
import flac500.gui.main.tools.CycleIcon;
import flac500.gui.main.tools.MovieIcon;
import flac500.gui.main.tools.RestoreIcon;
import flac500.gui.main.tools.SolveFoSIcon;
import flac500.gui.main.tools.SolveIcon;
import flac500.gui.main.tools.plot.PlotFailureIcon;

import javax.swing.JMenu;

/** The model calculations toolbar.
 */

public class RunBar extends ToolBoxToolBar {

/**
 * sDots is appended to every menu label, so each item reads as opening a further dialog.
 */
public static final String
  sPlot = "PlotFoS",
  sDots = "...";

/**
 * Each icon is created once per RunBar construction and reused each time the toolbar is rebuilt; a
 * later RunBar replaces all of them.
 */
public static RestoreIcon iRestore;

public static CallIcon iCall;

public static SolveIcon iSolve;

public static CycleIcon iCycle;

public static MovieIcon iMovie;

public static SolveFoSIcon iSolveFoS;

public static PlotFailureIcon iPlotFoS;

/**
 * The menu items use the same icon objects as the toolbar buttons.
 */
public static ToolMenuItem miRestState, miCall, miMovie,
	miSolve, miCycle, miCycle2, miSolveFoS, miPlotFoS;

public RunBar() {
 super();
 FlacManager.setStatus("Create Run Toolbar components");
 iRestore = new RestoreIcon();
 iCall = new CallIcon();
 iMovie = new MovieIcon();
 iSolve = new SolveIcon();
 iCycle = new CycleIcon();
 iSolveFoS = new SolveFoSIcon();
 iPlotFoS = new PlotFailureIcon();
 
 // Only the menu object is made here; createToolsMenu fills it.
 menu = new JMenu("Run");
 menu.setMnemonic('R');
 
 miRestState = new ToolMenuItem("RestoreState" + sDots, 'E', iRestore);
 miCall = new ToolMenuItem("Call" + sDots, 'C', iCall);
 miMovie = new ToolMenuItem("Movie" + sDots, 'M', iMovie);
 miSolve = new ToolMenuItem("Solve" + sDots, 'o', iSolve);
 miCycle = new ToolMenuItem("Cycle" + sDots, 'y', iCycle);
 miSolveFoS = new ToolMenuItem("SolveFoS" + sDots, 'f', iSolveFoS);
 miPlotFoS = new ToolMenuItem("PlotFoS" + sDots, 'P', iPlotFoS);
}

public void updateToolsForConfig() {
 super.updateToolsForConfig();
 boolean x = !(FlacManager.getProjectRecord() instanceof ProjectRecordTree);
}
public void createToolBars() {
 // Clearing first means repeated rebuilds after configuration changes never duplicate buttons.
 removeAll();
 add(iRestore);
 addSeparator();
 add(iCall);
 addSeparator();
 add(iMovie);
 addSeparator();
 add(iSolve);
 add(iCycle);
 // The SolveFoS and PlotFoS buttons appear only when solvefos is enabled in the configuration.
 if (FlacManager.getConfigInfo().solvefos) {
  addSeparator();
  add(iSolveFoS);
  add(iPlotFoS);
 }
 updateToolMode();
}
public void createToolsMenu() {
 // The menu is emptied first for the same reason as the toolbar, so repeated calls give one copy
 // of each item.
 menu.removeAll();
 menu.add(miRestState);
 menu.add(miCall);
 menu.addSeparator();
 menu.add(miMovie);
 menu.addSeparator();
 menu.add(miSolve);
 menu.add(miCycle);
 if (FlacManager.getConfigInfo().solvefos) {
  menu.addSeparator();
  menu.add(miSolveFoS);
  menu.add(miPlotFoS); 
 }
}
/**
 * Passing true disables the calculation commands Solve, Cycle, SolveFoS and PlotFoS in both the
 * toolbar and the menu, and false re-enables them. RestoreState, Call and Movie stay usable.
 * Before any RunBar exists the static fields are null, so the call only logs a message and
 * returns.
 */
public static void setSecurity(boolean block) {
 if (iSolve == null) {
  System.err.println("RunBar.setSecurity() failed - RunBar not initialized yet.");
  return;
 }
 iSolve.setEnabled(!block);
 iCycle.setEnabled(!block);
 iSolveFoS.setEnabled(!block);
 iPlotFoS.setEnabled(!block);
 miSolve.setEnabled(!block);
 miCycle.setEnabled(!block);
 miSolveFoS.setEnabled(!block);
 miPlotFoS.setEnabled(!block);
}
} // Class RunBar
