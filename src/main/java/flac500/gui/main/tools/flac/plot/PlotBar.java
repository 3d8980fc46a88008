/*
 * Builds the Plot toolbar and the matching Plot menu. The constructor creates passive tool icons
 * for the scanline, profile and failure tools, two settings icons that each wrap a ToolBoxDialog,
 * and the four plot icons. It stores all of them in static fields and adds them to the bar in
 * three groups split by separators. createToolsMenu later reuses those static icons for its menu
 * items, so it relies on the constructor having run first. It also pulls the quick-plot submenu
 * from the shared MakePlot instance.
 */
package flac500.gui.main.tools.flac.plot;

import flac500.gui.kernel.ToolBoxToolBar;
import flac500.gui.kernel.ToolMenuItem;
import flac500.gui.kernel.ToolPaneIcon;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;
import flac500.gui.main.ToolBoxDialog;
import flac500.gui.main.set.SetPaneIcon;
import flac500.gui.main.tools.flac.VFToolPaneIconPassive;

import javax.swing.JMenu;

/**
 * Toolbar for the "Plot" Tool.<p>
 * This tool creates various plots through the primary plot generator
 * {@link MakePlot#makeplot}.
 */
public class PlotBar extends ToolBoxToolBar
    {
    /**
     * Short names label the toolbar icons. The sl-prefixed texts are menu captions, to which sDots
     * is appended.
     */
    public static final String
        sDots = "...",
        sProfile = "Profile",
        sFail = "Fail",
        sPrintPlot = "Setup", 
        sScanline = "ScLine", 
        sSetFilColor = "Color",
        sSetDXF = "DXF",
	slCreateModel = "Create Model plot",
        slCreateTable = "Create Table plot",
        slCreateHistory = "Create History plot",
        slProfile = "Create Profile plot",
        slFail = "Show Failure envelope plot",
	slPrintPlot = "Setup printer",
        slScanline = "Add contour scanline labels",
        slSetFilColor = "Settings for contour colors",
        slSetDXF = "Settings for DXF plots";

    /**
     * The icons are static so createToolsMenu can reach the same instances. Each new PlotBar
     * replaces them.
     */
    public static PlotQuickIcon
        iQuick;
    public static PlotModelIcon
        iPlotModel;
    public static PlotTableIcon
        iPlotTable;
    public static PlotHistoryIcon
        iPlotHistory;

    public static ToolPaneIcon
        tpiProfile,
        tpiFail,
	tpiScanline;
    public static SetPaneIcon
        spiSetFilColor,
        spiSetDXF;

    public PlotBar()
        {
	FlacManager.setStatus("Create Plot Toolbar components");

	// Each passive tool icon is given its tool by fully qualified class name, followed by label,
	// icon image, description, a letter and its help page.
	tpiScanline = new VFToolPaneIconPassive("flac500.gui.main.tools.flac.ScanlineTool",
                      sScanline, Icons.iiScLine,
                      "Add Scanlines labeling to line contour plot", 'S',
			     "setscanline.htm");
	tpiProfile = new VFToolPaneIconPassive("flac500.gui.main.tools.flac.ProfileTool",
                                               sProfile, Icons.iiProfile,
                                 "Create profile line plot from contour plot",
                                               'R', "profile.htm");
        tpiFail = new VFToolPaneIconPassive("flac500.gui.main.tools.flac.FailTool",
                                               sFail, Icons.iiSetFail,
                                 "Create failure envelope plot",
                                               'F', "failplot.htm");

        // Contour color settings
        ToolBoxDialog tbd = new ToolBoxDialog("Plot Contour Color Settings",
                            "flac500.gui.main.set.PlotColorPane", true,
                                              "setcolor.htm");
        // The dialog and the icon are given the same help page, so help looks the same from
        // either.
        spiSetFilColor = new SetPaneIcon(tbd,
                                         sSetFilColor, Icons.iiFilColor,
                                         "Plot Color Settings", 'C',
                                         "setcolor.htm");

        // DXF settings
        tbd = new ToolBoxDialog("DXF Settings",
                            "flac500.gui.main.set.DXFPane", true, "setdxf.htm");
        // The tbd variable is reused for the DXF dialog. The colour dialog stays reachable through
        // spiSetFilColor.
        spiSetDXF = new SetPaneIcon(tbd,
                                         sSetDXF, Icons.iiDXF,
                                         "DXF Settings", 'X',
                                    "setdxf.htm");

        /*
         *      Add components to Toolbar
         */
        iQuick = new PlotQuickIcon();
        iPlotModel = new PlotModelIcon();
        iPlotTable = new PlotTableIcon();
        iPlotHistory = new PlotHistoryIcon();

        // The bar order is: plot icons, profile and fail, a separator, quick, a separator, then
        // scanline and the two settings icons.
        add(iPlotModel);
        add(iPlotTable);
        add(iPlotHistory);
	add(tpiProfile);
        add(tpiFail);

	addSeparator();
        add(iQuick);
        
        addSeparator();
        add(tpiScanline);
        add(spiSetFilColor);
        add(spiSetDXF);
        }

    /**
     * Builds no further toolbars, since every component is added in the constructor.
     */
    public void createToolBars(){}

    public void createToolsMenu()
	{
	// The menu is built once, on the first call. Later calls keep the existing menu and the icon
	// instances it was built with.
	if(menu == null)
	    {
	    menu = new JMenu("Plot");
	    menu.setMnemonic('P');

            menu.add(new ToolMenuItem("Create Model plot"+sDots, 'M',
				      iPlotModel));
	    menu.add(new ToolMenuItem("Create Table plot"+sDots, 'A',
                                      iPlotTable));
	    menu.add(new ToolMenuItem("Create History plot"+sDots, 'H',
                                      iPlotHistory));

	    menu.add(new ToolMenuItem("Create Profile plot"+sDots, 'R',
				      tpiProfile));
            menu.add(new ToolMenuItem("Show Failure envelope plot"+sDots, 'F',
				      tpiFail));
	    // The quick submenu comes from MakePlot.makeplot, which must already exist here, or this
	    // call throws a NullPointerException.
	    menu.add(MakePlot.makeplot.mQuick);
	    menu.addSeparator();

	    // From here on, captions come from the sl constants.
	    menu.add(new ToolMenuItem(slScanline+sDots, 'S', tpiScanline));
	    menu.add(new ToolMenuItem(slSetFilColor+sDots, 'C',
				      spiSetFilColor));
	    menu.add(new ToolMenuItem(slSetDXF+sDots, 'D', spiSetDXF));
            }
	}
    }
