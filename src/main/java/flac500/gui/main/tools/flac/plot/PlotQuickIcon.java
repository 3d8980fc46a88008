/*
 * Toolbar icon whose execute asks the shared MakePlot instance for a new quick plot, with
 * quicklist.htm as its help page.
 */
package flac500.gui.main.tools.flac.plot;

import flac500.gui.kernel.TBIcon;
import flac500.gui.main.Icons;

/**
 * Do a quick plot
 */
public class PlotQuickIcon extends TBIcon
    {
    public static final String sCreateQuick = "Quick";

    public PlotQuickIcon()
        {
        super(sCreateQuick, Icons.iiQuick, "Create new quick plot",
                  'Q', "quicklist.htm");
        }

    public void execute()
        {
        MakePlot.makeplot.createQuickPlot();
        }
    }
