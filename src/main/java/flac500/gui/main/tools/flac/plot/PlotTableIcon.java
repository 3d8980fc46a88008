/*
 * Toolbar icon whose execute asks the shared MakePlot instance for a new table plot, with
 * lineplot.htm as its help page.
 */
package flac500.gui.main.tools.flac.plot;

import flac500.gui.kernel.TBIcon;
import flac500.gui.main.Icons;

/**
 * Do a table plot
 */
public class PlotTableIcon extends TBIcon
    {
    public static final String sCreateTable = "Table";

    public PlotTableIcon()
        {
        super(sCreateTable, Icons.iiInTable, "Create new table plot",
                  'T', "lineplot.htm");
        }

    public void execute()
        {
        MakePlot.makeplot.createTablePlot();
        }
    }
