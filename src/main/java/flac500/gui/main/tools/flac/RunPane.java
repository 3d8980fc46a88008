/*
 * Tabbed pane holding one tool bar for each model stage, built once in initialize. The structure
 * bar is created as well, but it only appears as a tab when the configuration's usestruct flag is
 * set. updateToolsForConfig adds or removes that tab, then rebuilds every tool-bar tab's buttons
 * and menu and collects those menus into the shared MenuTools. resetState forwards a reset to the
 * view pane and to each tool bar.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.JTabbedPane2;
import flac500.gui.kernel.JToolBar2;
import flac500.gui.kernel.ToolBoxToolBar;
import flac500.gui.main.FlacManager;
import flac500.gui.main.MenuTools;
import flac500.gui.main.set.SetBar;
import flac500.gui.main.tools.flac.plot.PlotBar;
import flac500.gui.main.tools.vgrid.BuildBar;

import java.awt.Dimension;

/** This <code>ToolPane</code> contains buttons for selecting different modes
  * or mode groups.
  * The action of each button fills the tool area with a
  * new <code>ToolBar</code>.
 */

public class RunPane extends JTabbedPane2 {

/**
 * The structure bar is kept outside the tab list so it can be inserted and removed as
 * configuration changes.
 */
public static StructBar tbStruct;

public static MenuTools mTools;

public RunPane() {  super();
 initialize();
 setMinimumSize(new Dimension(0,0));
}

public void repaint() {
 super.repaint();
}
public void initialize() {
 addTab("Build", null, new BuildBar(), "Create new grid");
 addTab("Alter", null, new AlterBar(), "Alter grid");
 addTab("Material", null, new MatBar(), "Define zone materials");
 addTab("In Situ", null, new InSituBar(), "Define initial and boundary conditions");
 addTab("Utility", null, new UtilBar(), "General utilities");
 addTab("Settings", null, new SetBar(), "Model global parameters");
 addTab("Plot", null, new PlotBar(), "Create model plots");
 addTab("Run", null, new RunBar(), "Run model calculations");
 // The structure bar and tools menu are created after the fixed tabs and are not added here;
 // updateToolsForConfig places them.
 tbStruct = new StructBar();
 mTools = new MenuTools();
 FlacManager.setStatus(" ");
}
public void updateToolsForConfig() {
 int n;
 /*Insert structure tab in proper location*/
 if (FlacManager.getConfigInfo().usestruct) {
  n = indexOfTab("Structure");
  // An existing Structure tab is left in place, so repeated calls do not add it twice.
  if (n < 0) {
   n = indexOfTab("Utility");
   if (n < 0) {
    addTab("Structure", null, tbStruct, "Define structural elements");
   } else {
    insertTab("Structure", null, tbStruct, "Define structural elements", n);
   }
  }
 } else {
  n = indexOfTab("Structure");
  if (n >= 0) {
   removeTabAt(n);
  }
 }
  
 // The tools menu is cleared and refilled from the current tabs, so it follows the tab order,
 // including the Structure tab when present.
 mTools.removeAll();
 for (int i = 0; i < getTabCount(); i++) {
  if (getComponentAt(i) instanceof JToolBar2) {
   ToolBoxToolBar tb = (ToolBoxToolBar)getComponentAt(i);
   tb.createToolBars();
   tb.createToolsMenu();
   // Only tool bars that supply a menu contribute to the tools menu.
   if (tb.getMenu() != null) {
    mTools.add(tb.getMenu());
   }
   tb.updateToolsForConfig();
  }
 }
}
public void resetState() {
 FlacManager.getViewPane().resetState();
 for (int i = 0; i < getTabCount(); i++) {
  if (getComponentAt(i) instanceof JToolBar2) {
   ((JToolBar2)getComponentAt(i)).resetState();
  }
 }
}
/**
 * When usestruct is off, the structure bar is not a tab, so it is given the mode directly to keep
 * it in step.
 */
public void setToolMode(int mode0) {
 super.setToolMode(mode0);
 if (!FlacManager.getConfigInfo().usestruct) {
  tbStruct.setToolMode(mode0);
 }
}
} // Class RunPane
