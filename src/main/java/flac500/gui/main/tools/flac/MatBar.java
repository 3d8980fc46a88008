/*
 * Builds the Material toolbar and its matching menu. The constructor creates the icons that open
 * the material-assignment tools, and createToolBars and createToolsMenu lay them out. Groundwater,
 * thermal, advanced-model and load-model entries appear only when the matching configuration flags
 * are on. Icons and menu items are static fields, so each menu item opens the same tool as its
 * icon. The constructor must run before createToolsMenu first builds the items, because the items
 * take those icons.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.ProjectRecordTree;
import flac500.gui.kernel.ToolBoxToolBar;
import flac500.gui.kernel.ToolMenuItem;
import flac500.gui.kernel.ToolPaneIcon;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;

import javax.swing.JMenu;

public class MatBar extends ToolBoxToolBar
{
// components
public static ToolPaneIcon tpiMat;
/**
 * These are static and are reassigned by every constructor call, so a later MatBar replaces the
 * icons that earlier toolbars and menu items hold.
 */
public static ToolPaneIcon tpiShowMat;
public static ToolPaneIcon tpiProp;
public static ToolPaneIcon tpiModel;
public static ToolPaneIcon tpiGWModel;
public static ToolPaneIcon tpiThModel;
public static LoadModelIcon iLoadModel;
public static ToolMenuItem miDatabase;
public static ToolMenuItem miMat;
public static ToolMenuItem miShowMat;
public static ToolMenuItem miModel;
public static ToolMenuItem miProp;
public static ToolMenuItem miGWModel;
public static ToolMenuItem miThModel;
public static ToolMenuItem miLoadModel;
// default names
public static final String sDots="...";

public static final String sSaveState="SaveState";
public static final String sGWProp="GWProp";
public static final String sThModel="Thermal";
public static final String sMat="Assign";
public static final String sShowMat="Cut&Fill";
public static final String sModel="Model";
public static final String sProp="Property";
public static final String sLoadModel="LoadModel";
public static final String slGWModel="GW Flow models"; // long menu name
public static final String slThModel="Thermal models"; // long menu name
public static final String slProp="Properties"; // long menu name
public static final String slLoadModel="Load Model"; // long menu name

/**
 * Create the components.
 */
public MatBar()
{
	// Each icon names its tool class by a fully qualified string, and also carries a label, an
	// image, a tooltip, a mnemonic letter and a help page.
	FlacManager.setStatus("Create Material Toolbar components");
	// model
	tpiMat=new VFToolPaneIcon("flac500.gui.main.tools.flac.MatTool",sMat, Icons.iiMat
	, "Assign models and properties as material groups",'A', "assigntool.htm");
	tpiShowMat=new VFToolPaneIcon("flac500.gui.main.tools.flac.CutFillTool",sShowMat
	, Icons.iiCutMat, "Excavate/fill material groups",'C', "cutfilltool.htm");
	tpiGWModel = new VFToolPaneIcon("flac500.gui.main.tools.flac.GWPropTool",sGWProp
	, Icons.iiGWProp, "Assign Groundwater flow properties",'G',"gwmodeltool.htm"); 
	tpiThModel = new VFToolPaneIcon("flac500.gui.main.tools.flac.ThermalTool",sThModel
	, Icons.iiThModel, "Assign thermal models and properties",'T',"thmodeltool.htm");
	tpiModel=new VFToolPaneIcon("flac500.gui.main.tools.flac.ModelTool",sModel, Icons.iiModel
	, "Assign advanced models and properties",'M',"modeltool.htm");
	tpiProp=new VFToolPaneIcon("flac500.gui.main.tools.flac.PropTool",sProp, Icons.iiProp
	, "Assign individual properties",'P',"proptool.htm");
	iLoadModel=new LoadModelIcon();
} /* END MatBar() */

/**
 * Add the tool icons to the toolbar according to the configuration.
 */
public void createToolBars()
{
	// The toolbar is cleared first, so calling this again after a configuration change rebuilds it
	// rather than appending duplicate icons.
	removeAll();
	add(tpiMat);
	add(tpiShowMat);
	// Each optional group is preceded by its own separator, so with only gwflow set the bar holds
	// Assign, Cut&Fill, a separator, then GWProp.
	if (FlacManager.getConfigInfo().gwflow)
	{
		addSeparator();
		add(tpiGWModel);
	}
	if (FlacManager.getConfigInfo().thermal)
	{
		addSeparator();
		add(tpiThModel);
	}
	if (FlacManager.getConfigInfo().admodel)
	{
		addSeparator();
		add(tpiModel);
		add(tpiProp);
		// This check is nested in admodel, so the load-model icon needs both flags set.
		if(FlacManager.getConfigInfo().cppudm)
		{
			addSeparator();
			add(iLoadModel);
		}/* END if */
	}
	updateToolMode();
} /* END createToolBars() */

/**
 * Update current tools for configuration.
 */
public void updateToolsForConfig()
{
	super.updateToolsForConfig();
	boolean x=!(FlacManager.getProjectRecord() instanceof ProjectRecordTree);
}/* END updateToolsForConfig() */

/**
 * Create Menu and respond to changes in configInfo
 */
public void createToolsMenu()
{
	// The menu and its items are created only on the first call and are reused afterwards, while
	// the contents below are rebuilt every time.
	if (menu==null)
	{
		menu=new JMenu("Material");
		menu.setMnemonic('M');
		miMat = new ToolMenuItem(sMat+sDots,'A',tpiMat);
		miShowMat = new ToolMenuItem(sShowMat+sDots,'C',tpiShowMat);
		miModel = new ToolMenuItem(sModel+sDots,'M',tpiModel);
		miGWModel = new ToolMenuItem(sGWProp+sDots,'G',tpiGWModel);
		miThModel = new ToolMenuItem(sThModel+sDots,'T',tpiThModel);
		// Unlike the toolbar's "Property" label, this item uses the long name, giving
		// "Properties...".
		miProp = new ToolMenuItem(slProp+sDots,'P',tpiProp);
		miLoadModel = new ToolMenuItem(slLoadModel+sDots,'L',iLoadModel);
	}
	// The items are re-added in the same order and under the same flag checks as createToolBars,
	// so the menu mirrors the toolbar.
	menu.removeAll();// remove old ones
	menu.add(miMat);
	menu.add(miShowMat);
	if (FlacManager.getConfigInfo().gwflow)
	{
		menu.addSeparator();
		menu.add(miGWModel);
	}
	if(FlacManager.getConfigInfo().thermal)
	{
		menu.addSeparator();
		menu.add(miThModel);
	}
	if (FlacManager.getConfigInfo().admodel)
	{
		menu.addSeparator();
		menu.add(miModel);
		menu.add(miProp);
		if(FlacManager.getConfigInfo().cppudm)
		{
			menu.addSeparator();
			menu.add(miLoadModel);
		}/* END if */
	}
}/* END createToolsMenu() */

}/* END MatBar */
