package flac500.gui.kernel.plot;

import flac500.gui.util.RVect;

//=====================================================================
// viewport information
//=====================================================================
public class ViewportBase
{
	//-------------------------------------------------------------
	// interface variables:
	//-------------------------------------------------------------
	public boolean showGrid = true;
	public boolean showCoord = false;
	public boolean showAxes = false;
	public int mousetool = 0;
	public boolean snap = false;
	public float   snapStep = 1f;
	public boolean ijplot = false; // alternative coord system
	//-------------------------------------------------------------------

	// reference mesh point/direction, starting viewport
	public RVect ref0 = new RVect();
	public RVect ref1 = new RVect();
	
	//---------------------------------------------------------------------
	// current viewing model:
	public RVect realCenter = new RVect();
	/**
	 * Starts at 1 rather than 0, so a fresh viewport has a nonzero radius.
	 */
	public float realRadius = 1;
	public float orientation = 0;
	//---------------------------------------------------------------------

	//---------------------------------------------------------------------
	// min/max matrix viewport, if the center was translated to real center
	// with the current r and zoom factor
	//---------------------------------------------------------------------
	public boolean independent = false;
	public RVect realmin = new RVect();
	public RVect realmax = new RVect();
	//-------------------------------------------------------------------

	//---------------------------------------------------------------------
	// fixed viewing model
	//---------------------------------------------------------------------
	public boolean fixtrans = false;
	public RVect fixRealCenter = new RVect();
	public float fixRealRadius = 1;
	public float fixOrientation = 0;
	//---------------------------------------------------------------------

	//---------------------------------------------------------------------
	// fixed min/max matrix viewport, if the center was translated to real
	// center with the current r and zoom factor
	//---------------------------------------------------------------------
	public RVect fixrealmin = new RVect();
	public RVect fixrealmax = new RVect();
	//-------------------------------------------------------------------
	
	//---------------------------------------------------------------------
	// notes:
	// 1. min/max coordinates are with respect to real viewport center
	// 2. if snap is true, stores the grid step snapStep
	//---------------------------------------------------------------------

	public ViewportBase next;
	//---------------------------------------------------------------------
	// cons-z:
	//---------------------------------------------------------------------
	public ViewportBase() {}
	//---------------------------------------------------------------------
	// cons: copy constructor
	//---------------------------------------------------------------------
	public ViewportBase(ViewportBase v)
	{
		showGrid = v.showGrid;
		showCoord = v.showCoord;
		showAxes = v.showAxes;
		mousetool = v.mousetool;
		snap = v.snap;
		snapStep = v.snapStep;
		ijplot = v.ijplot;
		ref0 = new RVect(v.ref0);
		ref1 = new RVect(v.ref1);
		realCenter = new RVect(v.realCenter);
		realRadius = v.realRadius;
		orientation = v.orientation;
		independent = v.independent;
		fixtrans = v.fixtrans;
		realmin = new RVect(v.realmin);
		realmax = new RVect(v.realmax);
		fixRealCenter = new RVect(v.fixRealCenter);
		fixRealRadius = v.fixRealRadius;
		fixOrientation = v.fixOrientation;
		fixrealmin = new RVect(v.fixrealmin);
		fixrealmax = new RVect(v.fixrealmax);
	}
	//---------------------------------------------------------------------
}
//=====================================================================
