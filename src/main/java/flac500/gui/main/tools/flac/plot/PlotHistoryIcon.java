/*
 * Toolbar icon whose execute hands off to MakePlot.makeplot.createHistoryPlot. It shares the
 * lineplot.htm help page with the table icon.
 */
package flac500.gui.main.tools.flac.plot;

import flac500.gui.kernel.TBIcon;
import flac500.gui.main.Icons;

/**
 * Do a History plot
 */
public class PlotHistoryIcon extends TBIcon
    {
    public static final String sCreateHistory = "History";

    public PlotHistoryIcon()
        {
        super(sCreateHistory, Icons.iiHist, "Create new history plot",
                  'H', "lineplot.htm");
        }

    public void execute()
        {
        MakePlot.makeplot.createHistoryPlot();
        }
    }
