/*
 * Gives plot panes a common abstract base that extends PlotPane with an optional ToolPane link and
 * a shared marker box size. init only resets the mouse tool. makeSimulatedPrintedPlot, resetState
 * and execute are empty defaults that subclasses may override.
 */
package flac500.gui.kernel.plot;

import flac500.gui.kernel.ToolPane;

//=====================================================================
// ViewPane - routines for abstract viewing and viewport panes
//=====================================================================
public abstract class ViewPane
	extends PlotPane
{
	//---------------------------------------------------------------------
	// size of marker boxes
	//---------------------------------------------------------------------
	public static int markerBoxSize = 5;
	/**
	 * The field stays null until setToolPane is called.
	 */
	public ToolPane tp = null;

	// constructors
  public ViewPane(Display dis)
  {
		super(dis);
	}
	/**
	 * The no-argument form passes a null Display up to PlotPane.
	 */
	public ViewPane()
	{
		this(null);
	}

	public void setToolPane(ToolPane toolPane)
	{tp = toolPane;}

	//---------------------------------------------------------------------
	// init:
	//   general initialization of the pane object
	// params:
	//    none
	//---------------------------------------------------------------------
	public void init()
	{
		resetMouseTool();
	}

	public void makeSimulatedPrintedPlot()
	{
	}

	public void resetState()
	{
	}

	public void execute()
	{
	}
	//-------------------------------------------------------------------
}
//=====================================================================
