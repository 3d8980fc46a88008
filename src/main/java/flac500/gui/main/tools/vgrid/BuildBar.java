/*
 * Builds the Build toolbar and its matching pull-down menu. A GridIcon asks for zone counts and
 * sends grid commands directly. Five tool-pane icons each name a visual grid tool class by its
 * full name, plus a label, icon, tooltip, mnemonic and help page. The icons are stored in static
 * fields by the constructor, and createToolsMenu builds menu items from those fields, so the
 * toolbar must be constructed before the menu is built.
 */
package flac500.gui.main.tools.vgrid;

import flac500.gui.kernel.StringInputDialog;
import flac500.gui.kernel.TBIcon;
import flac500.gui.kernel.ToolBoxToolBar;
import flac500.gui.kernel.ToolMenuItem;
import flac500.gui.kernel.ToolPaneIcon;
import flac500.gui.kernel.Ui;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;
import flac500.gui.main.com.acom;

import javax.swing.JMenu;

/**
* Build Bar - defines and stores the Build ToolBar,
* Button, Icon, and Menu Components
*/
public class BuildBar extends ToolBoxToolBar
{
  /**
   * Appended to every menu label.
   */
  public static final String sDots = "...";
  public static final String sGrid         = "Grid";
  public static final String sSimple       = "Simple";
  public static final String sBlock        = "Block";
  public static final String sRadial       = "Radial";
  public static final String sSlope        = "Slope";
  public static final String sGridLib      = "Library";

  /**
   * Static and assigned only in the constructor; createToolsMenu reads them and gets nulls if the
   * constructor has not run.
   */
  public static GridIcon iGrid;
  public static ToolPaneIcon tpiSimple;
  public static ToolPaneIcon tpiBlock;
  public static ToolPaneIcon tpiRadial;
  public static ToolPaneIcon tpiSlope;
  public static ToolPaneIcon tpiGridLib;

  public BuildBar()
  {
    FlacManager.setStatus("Create Build Toolbar components");

    // The tool class is passed as a fully qualified name string rather than an instance.
    tpiSimple  = new VFToolPaneIcon3("flac500.gui.main.tools.vgrid.SimpleTool", sSimple,  Icons.iiGridSimple,
                   "Create a simple grid visually", 'S', "gridedit.htm");
    tpiBlock   = new VFToolPaneIcon3("flac500.gui.main.tools.vgrid.BlockTool", sBlock, Icons.iiGridBlock,
                   "Create a block grid visually", 'B', "blocktool.htm");
    tpiRadial  = new VFToolPaneIcon3("flac500.gui.main.tools.vgrid.RadialTool", sRadial, Icons.iiGridRadial,
                   "Create a radial grid visually", 'R', "radialtool.htm");
    tpiSlope = new VFToolPaneIcon3("flac500.gui.main.tools.vgrid.SlopeTool", sSlope, Icons.iiGridSlope,
                   "Create a sloped grid", 'O', "slopetool.htm");
    tpiGridLib = new VFToolPaneIcon3("flac500.gui.main.tools.vgrid.GenericTool", sGridLib, Icons.iiGridLib,
                   "Pick a grid from a library and create it visually", 'L', "gridlib.htm");

    add(iGrid = new GridIcon());
    addSeparator();
    add(tpiSimple);
    add(tpiBlock);
    add(tpiRadial);
    addSeparator();
    add(tpiSlope);
    addSeparator();
    add(tpiGridLib);
  }

  /**
  * Called when buttons or fonts need to be
  * changed to reflect change in looks.
  */
  public void updateToolsForConfig() {
    super.updateToolsForConfig();
  }

  /**
   * Nothing to do here, since the constructor already fills the bar.
   */
  public void createToolBars()
  {
  }

  /**
  * Create the Build pulldown menu.  Menu
  * is constructed from <code>ToolMenuItem</code>, which
  * are menu items aware of their icon's data.
  */
  public void createToolsMenu()
  {
    // The menu is built only once; later calls keep the existing one.
    if (menu == null) {
      menu = new JMenu("Build");
      menu.setMnemonic('B');

      menu.add(new ToolMenuItem(sGrid    + sDots, 'G',     iGrid));
      menu.add(new ToolMenuItem(sSimple  + sDots, 'S',  tpiSimple));
      // The menu mnemonics G, S, O, R, P and L are all distinct, though Block and Slope use
      // different letters here than on their toolbar icons.
      menu.add(new ToolMenuItem(sBlock   + sDots, 'O',   tpiBlock));
      menu.add(new ToolMenuItem(sRadial  + sDots, 'R',  tpiRadial));
      menu.add(new ToolMenuItem(sSlope   + sDots, 'P', tpiSlope));
      menu.add(new ToolMenuItem(sGridLib + sDots, 'L', tpiGridLib));
    }
  }

  /**
  * Inner Class GridIcon - creates rectangular grid
  */
  public class GridIcon extends TBIcon
  {
    /**
     * One dialog instance serves every execute call, with 10 x 10 zones as its initial values.
     */
    private StringInputDialog sid = new StringInputDialog(
      "How many zones?",
      new String[] {"X-axis (I)", "Y-axis (J)"},
      new String[] {"10", "10"});

    public GridIcon() {
      super(sGrid, Icons.iiInGrid,
        "Create a rectangular grid on integer coordinates",
        'G', "gridtool.htm");
      sid.setHelpFile("gridtool.htm");
    }

    public void execute() {
      // A positive imax means a model already exists. It is reset first, and if confirmation is
      // enabled and the user declines, execute returns before the zone dialog opens.
      if (acom.imax > 0) {
	if (Ui.confirmNew)
	  if (!Ui.confirmDialogYes("Warning",
	    "Are you sure you want to start a new model?")) return;
	FlacManager.getMainFrame().newModelConfig();
      }
      sid.setVisible(true);
      if (sid.resultOkay())
      {
        String[] v = sid.getResults();
        // The two entered strings go into the command unchanged, followed by an elastic model and
        // a request for fresh model data.
        FlacManager.getBridgeInfo().commandPush("!grid " + v[0] + "," + v[1]);
        FlacManager.getBridgeInfo().commandPush("model elastic");
        FlacManager.getBridgeInfo().requestModelData();
      }
    }
  }
}
