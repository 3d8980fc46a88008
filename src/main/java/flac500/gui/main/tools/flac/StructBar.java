/*
 * Builds the structure toolbar and its "Structure" menu. Both offer seven element-creation tools
 * and three element-editing tools. The constructor creates one VFToolPaneIcon per tool and keeps
 * each in a static field. It lays the icons out on the bar, and createToolsMenu later wraps those
 * same icon objects in ToolMenuItems. The constructor must therefore run before createToolsMenu,
 * or each menu item is handed a null icon. Each icon and its menu item share one mnemonic letter,
 * and the two lists share one order.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.ToolBoxToolBar;
import flac500.gui.kernel.ToolMenuItem;
import flac500.gui.kernel.ToolPaneIcon;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;
import flac500.gui.main.tools.struct.StructNewTool;
import flac500.gui.main.tools.struct.StructNodeTool;
import flac500.gui.main.tools.struct.StructPropTool;
import flac500.gui.main.tools.struct.StructSegTool;

import javax.swing.JMenu;

/***************************************************************************/
/***************************************************************************/

public class StructBar extends ToolBoxToolBar
{
	// regular strings
	
	public static final String sDots = "...";		

	/**
	 * Short labels for the seven creation icons. They also form the menu text once sDots is
	 * appended.
	 */
	public static final String sBeam = "Beam";
	public static final String sCable = "Cable";
	public static final String sPile = "Pile";
	public static final String sLiner = "Liner";
	public static final String sRockbolt = "Rockbolt";
	public static final String sSupport = "Support";
	public static final String sStrip = "Strip";

	/**
	 * Short labels for the three editing icons. The menu shows the longer sl strings for these
	 * tools instead.
	 */
	public static final String sSegment = "Segment";
	public static final String	sNode = "Node";
	public static final String	sSEProp = "SEProp";	

	//================================================================
	// linked strings
	
	public static final String slSEProp = "Element properties";
	/**
	 * Menu labels for the editing tools, used only in createToolsMenu.
	 */
	public static final String slSegment = "Edit structual segments";
	public static final String	slNode = "Edit node conditions";

	//================================================================
	// linked objects
	
    public static StructNewTool pBeamTool;	
    /**
     * Static tool slots, one for each kind of element. None of the code here assigns them.
     */
    public static StructNewTool pCableTool;	
    public static StructNewTool pPileTool;	
    public static StructNewTool pRockbolt;	
    public static StructNewTool pLinerTool;	
    public static StructNewTool pStrip;	
    public static StructNewTool pSupport;	

    public static StructSegTool pSegTool;
    public static StructNodeTool pNodeTool;	
    public static StructPropTool pSPropTool;	

	//================================================================
	// global objects 

    public static ToolPaneIcon tpiStructNewBeam;
    /**
     * Icons are static, so constructing another StructBar replaces these references for every
     * reader of the class.
     */
    public static ToolPaneIcon tpiStructNewCable;
    public static ToolPaneIcon tpiStructNewPile;
    public static ToolPaneIcon tpiStructNewRockbolt;
    public static ToolPaneIcon tpiStructNewSupport;
    public static ToolPaneIcon tpiStructNewLiner;
    public static ToolPaneIcon tpiStructNewStrip;
    
    public static ToolPaneIcon tpiStructSeg;
    public static ToolPaneIcon tpiStructNode;
    public static ToolPaneIcon tpiStructProp;
	
	//================================================================
	// constructor 

	public StructBar()
	{
		FlacManager.setStatus("Create Structure Toolbar components");

		// Each icon takes a tool class by fully qualified name, a label, an image, a tooltip, a
		// mnemonic and a help page. Strip uses 'T' and Support uses 'U', which keeps all ten
		// mnemonics distinct.
		tpiStructNewBeam = new VFToolPaneIcon( "flac500.gui.main.tools.struct.StructBeamTool", sBeam, Icons.iiBeam, 
										   	   "Create Beam elements", 'B', "beamtool.htm");

		tpiStructNewCable = new VFToolPaneIcon( "flac500.gui.main.tools.struct.StructCableTool", sCable, Icons.iiCable, 
										   	   	"Create Cable elements", 'C', "cabletool.htm");

		tpiStructNewPile = new VFToolPaneIcon( "flac500.gui.main.tools.struct.StructPileTool", sPile, Icons.iiPile, 
										   	   "Create Pile elements", 'P', "piletool.htm");
										   	    
		tpiStructNewRockbolt = new VFToolPaneIcon( "flac500.gui.main.tools.struct.StructRockboltTool", sRockbolt, Icons.iiRockbolt, 
										   	   "Create Rockbolt elements", 'R', "rockbolttool.htm");										   	     

		tpiStructNewLiner = new VFToolPaneIcon( "flac500.gui.main.tools.struct.StructLinerTool", sLiner, Icons.iiLiner, 
										   	   "Create Liner elements", 'L', "linertool.htm");										   	    										   	    

		tpiStructNewStrip = new VFToolPaneIcon( "flac500.gui.main.tools.struct.StructStripTool", sStrip, Icons.iiStrip, 
										   	   "Create Strip elements", 'T', "striptool.htm");										   	    										   	    
										   	   										   	   										   	   
		tpiStructNewSupport = new VFToolPaneIcon( "flac500.gui.main.tools.struct.StructSupportTool", sSupport, Icons.iiSupport, 
										   	   "Create Support elements", 'U', "supporttool.htm");										   	    										   	    
										   	   
		tpiStructSeg = new VFToolPaneIcon( "flac500.gui.main.tools.struct.StructSegTool", sSegment, Icons.iiSESeg, 
										   	   "Edit Element Segments", 'G', "sesegtool.htm");										   	    										   	    										   	   

		tpiStructNode = new VFToolPaneIcon( "flac500.gui.main.tools.struct.StructNodeTool", sNode, Icons.iiSENode, 
										   	   "Edit Element Nodes", 'N', "senodetool.htm");										   	    										   	    										   	   

		tpiStructProp = new VFToolPaneIcon( "flac500.gui.main.tools.struct.StructPropTool", sSEProp, Icons.iiSEProp, 
										   	   "Edit Element Properties", 'E', "seproptool.htm");										   	    										   	    										   	   
										   	  
		// Toolbar order is Beam, Liner, Cable, Pile, Rockbolt, Strip, Support, which differs from
		// the construction order above. createToolsMenu repeats this same sequence.
		add(tpiStructNewBeam);
		add(tpiStructNewLiner);
		add(tpiStructNewCable);
		add(tpiStructNewPile);
		add(tpiStructNewRockbolt);
		add(tpiStructNewStrip);
		add(tpiStructNewSupport);		
		// The separator divides the creation tools from the segment, node and property editors.
		addSeparator();
		add(tpiStructSeg);
		add(tpiStructNode);
		add(tpiStructProp);
		
  		// Runs only after all ten icons are on the bar, so the inherited mode update sees the
  		// complete set.
  		updateToolMode();
	}

	//================================================================
	// update

    public void updateToolsForConfig()
    {
    	super.updateToolsForConfig();
    }
	
	//================================================================
	// create toolbar

  	public void createToolBars()
  	{
	}
	
	//================================================================
	// create menus
	 
	public void createToolsMenu()
	{
		// The menu is built once and reused on later calls, so changes to labels or order only
		// take effect on the first call.
		if (menu == null)
	   	{
            menu = new JMenu("Structure");
            menu.setMnemonic('T');
            // Appending "..." to each label yields, for example, "Beam...". The letter passed in
            // matches the mnemonic of the icon it wraps.
            menu.add(new ToolMenuItem(sBeam+sDots, 'B', tpiStructNewBeam));
            menu.add(new ToolMenuItem(sLiner+sDots, 'L', tpiStructNewLiner));
            menu.add(new ToolMenuItem(sCable+sDots, 'C', tpiStructNewCable));
            menu.add(new ToolMenuItem(sPile+sDots, 'P', tpiStructNewPile));
            menu.add(new ToolMenuItem(sRockbolt+sDots, 'R', tpiStructNewRockbolt));
            menu.add(new ToolMenuItem(sStrip+sDots, 'T', tpiStructNewStrip));
            menu.add(new ToolMenuItem(sSupport+sDots, 'U', tpiStructNewSupport));
            // The editing items use the descriptive sl strings, such as "Edit node conditions...",
            // rather than the short icon labels.
            menu.add(new ToolMenuItem(slSegment+sDots, 'G', tpiStructSeg));
            menu.add(new ToolMenuItem(slNode+sDots, 'N', tpiStructNode));
            menu.add(new ToolMenuItem(slSEProp+sDots, 'E', tpiStructProp));           
        }
	}
}
