/*
 * A named action holding a prepared PlotPane3 template, linked to further actions through next.
 * Each trigger copies the template into a new PlotPane3, registers it with MakePlot along with a
 * popup menu, and sends the copy's own plot command.
 */
package flac500.gui.main.tools.flac.plot;

import flac500.gui.kernel.plot.PlotPane3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class QuickAction extends AbstractAction
    {
    public PlotPane3 pp3; // The PP3 with preprepared plot
    public String name; // Name of plot
    public QuickAction next; // Next in list

    public QuickAction(String name, PlotPane3 pp3)
        {
        super(name);

        this.name = name;
        this.pp3 = pp3;
        next = null;
        }

    public void actionPerformed(ActionEvent e)
        {
        PlotPane3 pp3 = new PlotPane3(this.pp3);
        MakePlot.makeplot.newPlot(name, pp3);
        MakePlot.makeplot.addPopMenu(pp3, MakePlot.makeplot);
        // Display the plot
        MakePlot.makeplot.sendPlotCommand(pp3, pp3.plotpane.plotcommand);
        }

    /**
     * The label shows the action name followed by the template's plot name in brackets.
     */
    public String toString(){ return name + " [" + pp3.plotname + "]"; }
    }
