/*
 * Builds the "Build" toolbar and matching menu for this mode from a fixed set of tool icons, plus
 * a gravity icon, showing only those that the current configuration flags switch on. The
 * constructor creates every icon, and rebuildBar then lays them out. createToolsMenu mirrors the
 * same selection in a menu whose items wrap those icons, and updateToolsForConfig redoes the bar
 * layout when the configuration changes. The nested gravity classes read and write grav and
 * gravang on the MiniInfo held by FlacManager, and skip the write or report 0 when there is none.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.ToolBoxToolBar;
import flac500.gui.kernel.ToolMenuItem;
import flac500.gui.kernel.ToolPaneIcon;
import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;
import flac500.gui.main.ToolBoxDialog;
import flac500.gui.main.set.GravityPane;
import flac500.gui.main.set.SetPaneIcon;
import flac500.gui.main.tools.vgrid.SlopeTool;

import javax.swing.JMenu;

public class BuildBar2 extends ToolBoxToolBar
{
	///////////////////Icons/Tools

	public static final String sDots = "...";

	public static final String sBound = "Bound";
	public static final String sAssign = "Material";
	public static final String sGravity = "Gravity";
	public static final String sMesh = "Mesh";
	public static final String sGeom = "Geom";
	public static final String sMat = "Material";
	public static final String sApply = "Apply";
	public static final String sWater = "Water";
	public static final String sLayer = "Layers";
	public static final String sIface = "Interface";
	public static final String sCable = "Reinforce";
	public static final String sExcludeReg = "Exclude";


	/**
	 * Icons and menu items are static, so constructing another BuildBar2 reassigns them for every
	 * holder; menu items keep whichever icons existed when the menu was first built.
	 */
	public static ToolPaneIcon tpiBound, tpiLayer, tpiMat, tpiApply,
		tpiCable, tpiWater, tpiIface, tpiExcludeReg;
	public static ToolMenuItem miBound, miLayer, miMat, miIface, miApply,miCable, miWater,
		miGravity, miExcludeReg;
	public static GravityIcon iGravity;

	/////////////////////////////constructor

	public BuildBar2()
	{
		FlacManager.setStatus("Create BuildBar components");

		// package holding the tool classes
		final String p="flac500.gui.main.tools.mini.";

		// Each icon gets a fully qualified tool class name built from prefix p, plus a label, an
		// image, a tooltip, a mnemonic and a help page.
		tpiBound = new VFToolPaneIcon2(p+"BoundTool",sBound,Icons.iiGridSlope,"Define model boundaries",'B',"boundtool.htm");
		tpiLayer = new VFToolPaneIcon2(p+"LayerTableTool",sLayer,Icons.iiLayer,"Layer Table",'L',"layertool.htm");
		tpiMat = new VFToolPaneIcon2(p+"MatTool2",sMat,Icons.iiMat,"Assign materials",'M',"mattool2.htm");
		tpiApply = new VFToolPaneIcon2(p+"ApplyTool2",sApply,Icons.iiApply,"Apply boundary conditions",'A',"applytool2.htm");
		tpiIface = new VFToolPaneIcon2(p+"IfaceTableTool",sIface,Icons.iiInterface,"Iface Table",'I',"interfacetool2.htm");
		tpiCable = new VFToolPaneIcon2(p+"CableTool2",sCable,Icons.iiCable2,"Add reforcing bolts or sheets",'R',"cabletool2.htm");
		tpiWater = new VFToolPaneIcon2(p+"WaterTableTool",sWater,Icons.iiSetGW,"Water Table",'W',"watertool.htm");
		tpiExcludeReg = new VFToolPaneIcon2(p+"ExcludeRegionTool",sExcludeReg,Icons.iiExclude,"Exclude Regions from fos calculations",'E',"excluderegiontool.htm");

		iGravity = new GravityIcon();

		// rebuildBar adds these icons, so all of them must exist before it runs.
		rebuildBar();
		SlopeTool.bDefaultBC=true;

	}

	public void rebuildBar()
	{
		// The flag stays true across the removal and re-adding, and is cleared before
		// updateToolMode runs.
		nopaint = true;
		removeAll();

		// Bound, Layer and Material are always shown; every later entry depends on the
		// configuration read at call time.
		add(tpiBound);
		add(tpiLayer);
		add(tpiMat);
		addSeparator();
		add(tpiApply);
		if (FlacManager.getConfigInfo().useinterface)
			add(tpiIface);
		if (FlacManager.getConfigInfo().usestruct)
			add(tpiCable);
		if (FlacManager.getConfigInfo().usewater)
			add(tpiWater);
		// The gravity icon appears only when stdgrav is false.
		if (!FlacManager.getConfigInfo().stdgrav)
		{
			addSeparator();
			add(iGravity);
		}
		if (FlacManager.getConfigInfo().excludereg)
		{
			addSeparator();
			add(tpiExcludeReg);
		}

		nopaint = false;
		updateToolMode();
	}

	public void createToolsMenu()
	{
		// The first call creates the items and the menu; later calls empty the existing menu and
		// re-add the same items, so configuration changes show without new objects.
		if (menu == null)
		{
			miBound = new ToolMenuItem("Bound...",'O',tpiBound);
			miLayer = new ToolMenuItem("Layers...",'L',tpiLayer);
			miMat = new ToolMenuItem("Material...",'M',tpiMat);
			miApply = new ToolMenuItem("Apply...",'A',tpiApply);
			miIface = new ToolMenuItem("Interface...",'I',tpiIface);
			miCable = new ToolMenuItem("Reinforce...",'R',tpiCable);
			miWater = new ToolMenuItem("Water...",'W',tpiWater);
			miGravity = new ToolMenuItem("Gravity...", 'G', iGravity);
			miExcludeReg = new ToolMenuItem("Exclude...",'E',tpiExcludeReg);
			menu = new JMenu("Build");
			menu.setMnemonic('B');

		}
		else
			menu.removeAll();
		// The menu's separators differ from the bar's: none after Material, but one before Water.
		menu.add(miBound);
		menu.add(miLayer);
		menu.add(miMat);
		menu.add(miApply);
		//add interfaces
		if (FlacManager.getConfigInfo().useinterface)
			menu.add(miIface);
		if (FlacManager.getConfigInfo().usestruct)
			menu.add(miCable);
		if (FlacManager.getConfigInfo().usewater)
		{
			menu.addSeparator();
			menu.add(miWater);
		}
		if (!FlacManager.getConfigInfo().stdgrav)
		{
			menu.addSeparator();
			menu.add(miGravity);
		}
		if (FlacManager.getConfigInfo().excludereg)
		{
			menu.addSeparator();
			menu.add(miExcludeReg);
		}

	}

	public void updateToolsForConfig()
	{
		// The bar is rebuilt before the superclass refresh runs, so that refresh sees the new set
		// of icons.
		rebuildBar();
		super.updateToolsForConfig();
	}

//////////////////////////gravity

public class GravityDialog extends ToolBoxDialog
{
	public GravityPane gp;

	public GravityDialog(GravityPane p_gp)
	{
		super("Set Gravity", p_gp, true, "setgrav.htm");
		gp = p_gp;
	}

	public void setup()
	{
		// The pane's init runs after the dialog's own setup.
		super.setup();
		gp.init();
	}

	public void runOk()
	{
		// OK hands the pane's values to GravityPane.execute, which stores them.
		gp.execute();
	}
}

public class GravityPane3 extends GravityPane
{
	public float getGravity()
	{
		// With no MiniInfo the pane reports 0 for both gravity and angle.
		MiniInfo mi=(MiniInfo) FlacManager.getMiniInfo();
		if (mi==null)
			return 0.0f;
		return mi.grav;
	}

	public float getAngle()
	{
		MiniInfo mi=(MiniInfo)FlacManager.getMiniInfo();
		if (mi==null)
			return 0.0f;
		return mi.gravang;
	}

	public void execute()
	{
		// saveInput runs first so the grav and ang fields are current; if MiniInfo is missing,
		// nothing is written back.
		saveInput();
		MiniInfo mi=(MiniInfo)FlacManager.getMiniInfo();
		if (mi == null)
		{
			return;
		}
		mi.grav = grav;
		mi.gravang = ang;
	}
}

public class GravityIcon extends SetPaneIcon
{
	public GravityIcon()
	{
		// No tool class name is passed; the dialog is built here around a GravityPane3.
		super(null,"Gravity",flac500.gui.kernel.Icons.iiEarth,"Set Gravity",'G',"setgrav.htm");
		bd = new BoxDialog("Gravity Settings", new GravityPane3(), true, "setgrav.htm");
	}

	public void execute()
	{
		// Without a MiniInfo the icon does nothing; otherwise mi.toGeo() runs before the inherited
		// execute.
		MiniInfo mi=(MiniInfo)FlacManager.getMiniInfo();
		if (mi==null)
			return;
		mi.toGeo();
		super.execute();
	}
}


}
