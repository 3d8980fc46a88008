/*
 * Toolbar icon whose execute asks the shared MakePlot instance for a new model plot, with
 * modelplot.htm as its help page.
 */
package flac500.gui.main.tools.flac.plot;

import flac500.gui.kernel.TBIcon;
import flac500.gui.main.Icons;

/**
 * Do a model plot
 */
public class PlotModelIcon extends TBIcon
    {
    public static final String sCreateModel = "Model";

    public PlotModelIcon()
        {
        super(sCreateModel, Icons.iiInGrid, "Create new model plot",
                  'M', "modelplot.htm");
        }

    public void execute()
        {
        MakePlot.makeplot.createModelPlot();
        }
    }
