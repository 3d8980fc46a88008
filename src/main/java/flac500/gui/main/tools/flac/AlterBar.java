/*
 * Builds the Alter toolbar and its Alter menu, which offer the Shape, Mark, Attach and Interface
 * tools. The constructor creates the four tool icons into static fields and adds them to the bar.
 * createToolsMenu later wraps those same icons in menu items, so it relies on a constructor having
 * run first.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.ProjectRecordTree;
import flac500.gui.kernel.ToolBoxToolBar;
import flac500.gui.kernel.ToolMenuItem;
import flac500.gui.kernel.ToolPaneIcon;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;

import javax.swing.JMenu;

public class AlterBar extends ToolBoxToolBar {
  public static final String
    sDots       = "...",
    sGen        = "Shape",
    sMark       = "Mark",
    sAttach     = "Attach",
    sInterface  = "Interface";

  /**
   * These are static, so every AlterBar shares them, and each new instance replaces icons that the
   * menu may already hold.
   */
  public static ToolPaneIcon
    tpiMark,
    tpiGen,
    tpiAttach,
    tpiInterface;

  public AlterBar() {
    FlacManager.setStatus("Create Alter Toolbar components");
    tpiMark       = new VFToolPaneIcon(
      "flac500.gui.main.tools.flac.MarkTool",       sMark      , Icons.iiMark, "Edit GP Marks",            'M', "marktool.htm"     );
    tpiGen        = new VFToolPaneIcon(
      "flac500.gui.main.tools.flac.GenTool",       sGen      , Icons.iiGen, "Shape Grid to Geometry",   'h', "shapetool.htm"    );
    tpiAttach     = new VFToolPaneIcon(
      "flac500.gui.main.tools.flac.AttachTool",     sAttach    , Icons.iiAttach, "Attach grids",           'A', "attachtool.htm"   );
    tpiInterface  = new VFToolPaneIcon(
      "flac500.gui.main.tools.flac.InterfaceTool",  sInterface , Icons.iiInterface, "Add interfaces to boundaries", 'I', "interfacetool.htm");
    
    // Only the Mark add depends on this check; the other three adds always run.
    if (tpiMark != null)      add(tpiMark     );
      add(tpiGen      );
      add(tpiAttach   );
      add(tpiInterface); 
  }

  @Override
  public void updateToolsForConfig() {
    super.updateToolsForConfig();
    boolean x = !(FlacManager.getProjectRecord() instanceof ProjectRecordTree);
  }  

  @Override
  public void createToolBars() {
  }

  @Override
  public void createToolsMenu() {
    // The menu is built once, and later calls keep it even if the icons have since been replaced.
    if (menu == null) {
      menu = new JMenu("Alter");
      menu.setMnemonic('A');
      // Each label gets a trailing ellipsis, so Shape becomes Shape...
      menu.add(new ToolMenuItem(sGen+sDots, 'S', tpiGen  ));
      if (tpiMark != null)
        menu.add(new ToolMenuItem(sMark+sDots , 'M', tpiMark ));
        menu.add(new ToolMenuItem(sAttach+sDots, 'T', tpiAttach  ));
        menu.add(new ToolMenuItem(sInterface+sDots , 'I', tpiInterface ));
    } 
  }
}
