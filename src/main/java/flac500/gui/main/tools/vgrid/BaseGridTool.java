/*
 * Abstract Swing tool pane for interactively editing a set of grids whose vertices are drawn in a
 * viewport. init resets the model, either reuses grids already in memory or calls createGrid and
 * then editGridDialog, and fits the bounding box and view; execute then issues commandGrid. Radio
 * buttons set grideditmode to one of five values (1 bounding box, 2 corners, 3 ratios, 4 mesh
 * density, 5 hide), and that value drives drawing, status text and mouse handling. A press records
 * mouse0i and picks a target (bx/by, verti or gridi), drags change that target through this shared
 * state, and release finishes it, while a right click opens value dialogs instead. Subclasses
 * supply createGrid, editGridDialog and commandGrid, and may override fixPoints.
 */
package flac500.gui.main.tools.vgrid;

import flac500.gui.kernel.I2Dialog;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.XYDialog;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.com.acom;
import flac500.gui.main.tools.plot.VFToolPane3;
import flac500.gui.util.IVect;
import flac500.gui.util.RVect;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JRadioButton;

public abstract class BaseGridTool extends VFToolPane3 implements MouseListener, MouseMotionListener, ActionListener
{
  public static final String sCorners = "Corners";
  public static final String sGridRatio = "Grid Ratio";
  public static final String sBoundingBox = "Bounding Box";
  public static final String sMeshDensity = "Mesh Density";
  public static final String sHideGrids = "Hide Grids";
  public static final String sEdit = "Edit";

  /**
   * Indexed by n = bx + by*3, with bx as column 0..2 from left to right and by as row 0..2 from
   * bottom to top; for example bx=2, by=0 gives n=2, "Lower Right corner".
   */
  static String[] boxtitle =
  { "Lower left corner", "Bottom","Lower Right corner",
	"Left", "Center", "Right",
	"Upper Left Corner", "Top", "Upper Right Corner" };

  JRadioButton rbCorner, rbRatio, rbBox, rbMesh, rbHide;
  JButton bEdit;

  final int initsize = 8;
  final float initrat = 0.5F;

  //instance variables
  GridList glist;			  //list of Grids
  VertexList vlist;
  RatioList rlist;
  SizeList slist;

  //position tracking
  IVect mouse0i = new IVect();	//original press;
  /**
   * Previous mouse position during a drag, so mode 1 can move the box by the offset between
   * successive events.
   */
  int oldx=0, oldy=0;

  //current picks
  int verti = -1;
  /**
   * Indexes of the picked vertex and grid, or -1 when nothing is picked; set on press and read by
   * drags and release.
   */
  int gridi = -1;

  int grideditmode=1;

  //bounding box members
  VertInfo[] boundgrid = new VertInfo[4];
  /**
   * Column and row (0..2) of the box region under the last press, or -1 when it lies outside;
   * moveGrid consumes them while dragging.
   */
  int bx, by;

  VertInfo boundmin = new VertInfo();
  VertInfo boundmax = new VertInfo();
  float bounddelta = 0f;
  /**
   * Zone counts captured at a mode 4 press; drag scaling is always relative to these, not to the
   * running size.
   */
  int oldsizei, oldsizej;	//note: used in mesh tool mouse dragging

  /**
   * Every list starts with count 0 and an empty array, so draw and pick loops do nothing until a
   * grid exists.
   */
  public BaseGridTool()
  {
	glist = new GridList(0);
	vlist = new VertexList(0);
	rlist = new RatioList(0);
	slist = new SizeList(0);
	for (int i = 0; i < 4; i++) boundgrid[i] = new VertInfo();
  }

  /**
   * Returns false if the user refuses the new-model confirmation, or if grid creation or the edit
   * dialog fails; returns true once a grid exists and the view is fitted.
   */
  public boolean init()
  {
	super.init();
	// Unit default box, replaced by initBoundingBox once vertices exist.
	boundmin.set(0, 0);
	boundmax.set(1, 1);

	rbBox.setSelected(true);

	//erase the previous grid and start over
	if (acom.imax > 0 )
	{
	   // A refusal returns before anything is reset, leaving the existing model untouched.
	   if (Ui.confirmNew && !Ui.confirmDialogYes("Warning", "Are you sure you want to start a new model?"))
		return false;
	   FlacManager.getMainFrame().newModelConfig();
	}
	getVFPane3().init();

	//option for preexisting defgrids in memory or recreate the grids
	boolean showdialog = true;
	// Reuse is offered whenever the array is non-empty; declining sets num to 0 so that createGrid
	// runs below.
	if (glist.list != null && glist.list.length > 0)
	{
		if (Ui.confirmDialogYes("Option", "A visual grid has been recently defined.\nDo you want to use it?"))
		   showdialog = false;
		else
		   glist.num = 0;	//clear old grid
	}

	//create grid if needed
	if (glist.num == 0 && !createGrid())
	{
		repaintView();
		return false;
	}

	//reset grid bounding box and default view
	initBoundingBox();
	getVFPane3().resetView();
	repaintView();

	//show the edit dialog unless the existing grid is reused
	if (showdialog && !editGridDialog())
	{
		repaintView();
		return false;
	}

	// Fitting is repeated because the edit dialog may have moved vertices since the first fit.
	initBoundingBox();
	getVFPane3().resetView();
	repaintView();
	updateStatus();
	return true;
  }

  //override this in derived classes
  public void execute()
  {
	// The box is refreshed from the current vertices before commandGrid runs; afterwards the main
	// window is asked to reload model data.
	initBoundingBox();
	commandGrid();
	FlacManager.getBridgeInfo().requestModelData();		//tells main window to update tree+boundary seg
  }

  //called after any modification to a grid
  public void fixPoints()
  {
  }

  public abstract boolean createGrid();
  public abstract boolean editGridDialog();
  public abstract void commandGrid();

  public boolean useBatch()
  {
	return false;
  }

  public void createTool()
  {
	FlacManager.getMainFrame().showBusy(true);
	// try/finally clears the busy indicator even if building the panel throws.
	try
	{
		JPanel2 pMode = new JPanel2(new java.awt.GridLayout(5, 1));
		pMode.setBorder(BorderFactory.createTitledBorder("Mode"));
		pMode.add(rbBox = new JRadioButton(sBoundingBox));
			rbBox.addActionListener(this);
		pMode.add(rbCorner = new JRadioButton(sCorners));
			rbCorner.addActionListener(this);
		pMode.add(rbRatio = new JRadioButton(sGridRatio));
			rbRatio.addActionListener(this);
		pMode.add(rbMesh = new JRadioButton(sMeshDensity));
			rbMesh.addActionListener(this);
		pMode.add(rbHide = new JRadioButton(sHideGrids));
			rbHide.addActionListener(this);

		ButtonGroup2 gMode = new ButtonGroup2(rbBox, rbCorner, rbRatio, rbMesh, rbHide);

		//start in bounding box mode
		rbBox.setSelected(true);

		setLayout(new java.awt.BorderLayout());
		add(pMode, java.awt.BorderLayout.NORTH);
		// The Edit button reports to this listener; actionPerformed handles it under sEdit by
		// reopening editGridDialog.
		add(bEdit = new JButton2(sEdit, this, "Edit overall parameters",'E'), java.awt.BorderLayout.SOUTH);
	} finally {
		FlacManager.getMainFrame().showBusy(false);
	}
  }

  //draw all refs + surf
  public void drawTools(Graphics g)
  {
	int i;
	Grid agrid;
	IVect a = new IVect();

	//draw grid
	for (int gi = 0; gi < glist.num; gi++)
	{
		agrid = glist.list[gi];
		agrid.draw(getViewport());
	}

	//draw grid editing tools - make sure we are in center mode (do not disturb pan/zoom)
	if (getViewport().getMouseTool() != 0) return;

	switch (grideditmode)
	{
		// The box outline runs from boundgrid[0] to boundgrid[3], and the inner lines at indices 1
		// and 2 mark the 3x3 handle regions; updateBoundingBox runs first so the handle width
		// follows the current zoom.
		case 1:
			if (glist.num == 0) break;
			updateBoundingBox();
			g.setColor(Viewport.ciControl.getColor());
			getViewport().moveTo(boundgrid[0].x, boundgrid[0].y);
			getViewport().lineTo(boundgrid[3].x, boundgrid[0].y);
			getViewport().lineTo(boundgrid[3].x, boundgrid[3].y);
			getViewport().lineTo(boundgrid[0].x, boundgrid[3].y);
			getViewport().lineTo(boundgrid[0].x, boundgrid[0].y);
			for (i = 1; i < 3; i++)
			{
				getViewport().drawLine(boundgrid[i].x, boundgrid[0].y, boundgrid[i].x, boundgrid[3].y);
				getViewport().drawLine(boundgrid[0].x, boundgrid[i].y, boundgrid[3].x, boundgrid[i].y);
			}
			break;

		case 2:
			g.setColor(Viewport.ciControl.getColor());
			for (i = 0; i < vlist.num; i++)
					getViewport().drawBox(vlist.list[i],getVFPane3().markerBoxSize);
			break;

		// Squares of side 2*markerBoxSize pixels are drawn around each visible grid center.
		case 3:
			g.setColor(Viewport.ciControl.getColor());
			for (int gi = 0; gi < glist.num; gi++)
			  if (glist.list[gi].visible)
			   {
				getViewport().realToPort(glist.list[gi].cent, a);
				int r = getVFPane3().markerBoxSize;
				g.drawRect(a.x - r, a.y - r, r+r, r+r);
			   }
			break;

		case 4:
			g.setColor(Viewport.ciControl.getColor());
			for (int gi = 0; gi < glist.num; gi++)
			  if (glist.list[gi].visible)
			 	getViewport().drawBox(glist.list[gi].cent,getVFPane3().markerBoxSize);
			break;

		// Borders are drawn for all grids, hidden ones included, so that a hidden grid can still
		// be located and toggled back.
		case 5:
			g.setColor(Viewport.ciControl.getColor());
			for (int gi = 0; gi < glist.num; gi++)
				glist.list[gi].drawborder(getViewport());
			break;
	}
  }

  public void initBoundingBox()
  {
	// start=true discards the old min/max, so the box hugs the vertices exactly.
	computeRange(true, boundmin, boundmax);
	updateBoundingBox();
  }

  public void updateBoundingBox()
  {
		// Converts the marker size in pixels to real units, so handles keep the same screen width
		// at any zoom; e.g. 5 px at 0.1 units per pixel gives 0.5, so with boundmin.x=0,
		// boundgrid[0].x=-0.5 and boundgrid[1].x=0.5.
		bounddelta = getViewport().deltaPortToReal(ViewPane.markerBoxSize);

		//and bounding grid corners
		boundgrid[0].x = boundmin.x - bounddelta;
		boundgrid[0].y = boundmin.y - bounddelta;
		boundgrid[1].x = boundmin.x + bounddelta;
		boundgrid[1].y = boundmin.y + bounddelta;
		boundgrid[2].x = boundmax.x - bounddelta;
		boundgrid[2].y = boundmax.y - bounddelta;
		boundgrid[3].x = boundmax.x + bounddelta;
		boundgrid[3].y = boundmax.y + bounddelta;
  }

  /**
   * Returns the first vertex whose screen position is strictly within markerBoxSize pixels on both
   * axes, so on overlap the lowest index wins; returns -1 if none qualifies.
   */
  public int pickVertex(int x, int y)
  {
	IVect a = new IVect();
	for (int i = 0; i < vlist.num; i++)
	{
		getViewport().realToPort(vlist.list[i], a);
		if (Math.abs(x - a.x) < ViewPane.markerBoxSize &&
		    Math.abs(y - a.y) < ViewPane.markerBoxSize)
			return i;
	}
	return -1;
  }

  /**
   * The hit test uses mouse0i rather than x and y; every caller passes mouse0i's coordinates, so
   * the result is the same. The first match wins, and -1 means no center was hit.
   */
  public int pickCenter(int x, int y)
  {
	IVect a = new IVect();
	for (int g = 0; g < glist.num; g++)
	{
	   getViewport().realToPort(glist.list[g].cent, a);
	   if (Math.abs(mouse0i.x - a.x) < ViewPane.markerBoxSize &&
	       Math.abs(mouse0i.y - a.y) < ViewPane.markerBoxSize)
			return g;
	}
	return -1;
  }

  /**
   * v is overwritten only when the dialog reports OK; otherwise it keeps the values passed in.
   */
  public void editRatio(String name, int x, int y, RVect v)
  {
	XYDialog d = new XYDialog(name, v);
	d.rename("Ri", "Rj");
	d.setLocation(x, y);
	d.setVisible(true);
	if (d.resultOkay()) d.getVector(v);
  }

  //sets up bx, by from mouse position
  public boolean findBoxRegion(int mousex, int mousey)
  {
	int i;
	//using mouse pick
	RVect p = new RVect();
	IVect a = new IVect(mouse0i.x,mouse0i.y);

	getViewport().portToReal(a, p);

	bx = -1;
	by = -1;
	// Points outside the outer box from boundgrid[0] to boundgrid[3] return false with bx and by
	// left at -1.
	if ((p.x > boundgrid[3].x) || (p.y > boundgrid[3].y)) return false;
	if ((p.x < boundgrid[0].x) || (p.y < boundgrid[0].y)) return false;

	// bx is the highest index whose line lies left of the point; e.g. with lines at -0.5, 0.5, 9.5
	// and 10.5, x=5 gives 1 (middle) and x=0.2 gives 0 (left handle).
	for( i = 3; i >= 0; i--)
		if (boundgrid[i].x < p.x)
		{
			bx = i;
			break;
		}
	for( i = 3; i >= 0; i--)
		if (boundgrid[i].y < p.y)
		{
			by = i;
			break;
		}
	return true;
  }

  //drag versions of grid editing functions
  public void moveVertex(int xp,int yp)
  {
	// xp and yp are not used; the vertex is set in place from mouse0i and then snapped.
	if (verti >= 0)
	{
		getViewport().portToReal(mouse0i, vlist.list[verti]);
		vlist.list[verti].set(getViewport().snapper(vlist.list[verti]));	//snap it
	}
  }

  public void moveCenter(int xp,int yp)
  {
	//update ratios etc (and grid lines )
	if (gridi >= 0)
	{
		// The center follows the mouse, its mid values are recomputed from it, and then every
		// grid's center is recomputed from its ratios.
		getViewport().portToReal(mouse0i, glist.list[gridi].cent);
		glist.list[gridi].computemidfromcenter();
		updateRatioCenters();
	}
  }

  //bx->0,1,2 gridx, by->0,1,2->gridy,--> d
  public void moveGrid(int bx, int by,RVect d)
  {
	// Nothing happens unless a region was found on press.
	if (bx < 0 || by < 0) return;
	//modify bound box
	VertInfo min = new VertInfo(boundmin);
	VertInfo max = new VertInfo(boundmax);

	// Minimum box size is one millionth of the current width or height, which keeps an edge from
	// being dragged past the opposite one.
	float bdx = (boundmax.x-boundmin.x)*.000001F;
	float bdy = (boundmax.y-boundmin.y)*.000001F;


	// The middle region translates the whole box; otherwise only the grabbed side moves, e.g. for
	// box 0..10, dragging the left edge by +15 gives min.x = min(9.99999, 15) = 9.99999.
	if (bx ==1 && by == 1)
	{
		min.x = boundmin.x + d.x;
		min.y = boundmin.y + d.y;
		max.x = boundmax.x + d.x;
		max.y = boundmax.y + d.y;
	} else {
		switch (bx)
		{
			case 0:
			   min.x = Math.min(boundmax.x-bdx, boundmin.x + d.x);
			   break;
			case 2:
			   max.x = Math.max(boundmin.x+bdx, boundmax.x + d.x);
			   break;
			default:
			   break;
		}
	}

	// y is handled independently of x, so a corner region moves two sides at once.
	switch (by)
	{
			case 0:
			   min.y = Math.min(boundmax.y-bdy, boundmin.y + d.y);
			   break;
			case 2:
			   max.y = Math.max(boundmin.y+bdy, boundmax.y + d.y);
			   break;
			default:
			   break;
	}
	// Vertices are mapped from the old box onto the new one before the bounds are replaced.
	transformGrids(boundmin, boundmax, min, max);
	boundmin = min;
	boundmax = max;
  }

  public void updateRatioCenters()
  {
		for( int gi =0; gi<glist.num; gi++)
				glist.list[gi].computecenter();
  }

  //transform all grid center variables
  public void transformGrids(RVect min, RVect max, RVect min2, RVect max2)
  {
	// A new box with zero or negative size is rejected by copying the old bounds into min2/max2,
	// so the caller's assignment leaves the box unchanged.
	if (min2.x >= max2.x || min2.y >= max2.y)
	{
		System.err.println("tranformgrids-degenerate - exit ");
		min2.set(min); max2.set(max);
		return;
	}

	//linear map from the old box onto the new box
	float mx = (max2.x-min2.x)/(max.x - min.x);
	float bx = min2.x - min.x * mx;
	float my = (max2.y-min2.y)/(max.y - min.y);
	float by = min2.y - min.y * my;

	//  x = x*mx + bx, etc. transform the vertex positions
	for (int i = 0; i < vlist.num; i++)
	{
		vlist.list[i].x = vlist.list[i].x*mx + bx;
		vlist.list[i].y = vlist.list[i].y*my + by;
	}
  }

  //finds minmax of all vertices
  public void computeRange(boolean start, RVect min, RVect max)
  {
	int i;

	//check trivial case of no vert
	if (vlist.num == 0 )
	{
		min.set(getViewport().getRealCenter().x - getViewport().getRealRadius(),
		        getViewport().getRealCenter().y - getViewport().getRealRadius());
		max.set(getViewport().getRealCenter().x + getViewport().getRealRadius(),
		        getViewport().getRealCenter().y + getViewport().getRealRadius());
		return;
	}

	//check for overriding input
	if (start)
	{
		min.set(1.0e+20F, 1.0e+20F);
		max.set(-1.0e+20F,-1.0e+20F);
	}

	for (i = 0; i<vlist.num; i++)
	{
		if (vlist.list[i].x < min.x) min.x = vlist.list[i].x;
		if (vlist.list[i].y < min.y) min.y = vlist.list[i].y;
		if (vlist.list[i].x > max.x) max.x = vlist.list[i].x;
		if (vlist.list[i].y > max.y) max.y = vlist.list[i].y;
	}
  }

  public void computeRange(RVect min, RVect max)
  {
	computeRange(false, min, max);
  }

  public void updateStatus()
  {
	// Modes outside 1..5 leave the status text unchanged.
	switch (grideditmode)
		{
		case 1:
			setStatus("Grab center to translate, edges to rescale, right click to input.");
			break;
		case 2:
			setStatus("Grab corners to move, right click to input.");
			break;
		case 3:
			setStatus("Grab centers to change ratios, right click to input.");
			break;
		case 4:
			setStatus("Move subgrid center point to change zone density.");
			break;
		case 5:
			setStatus("Click on any subgrid to toggle it visible or hidden");
			break;
		}
  }

  public void actionPerformed(ActionEvent e)
  {
	String x = e.getActionCommand();
	if (x.equals(sBoundingBox))
	{
		    getVFPane3().resetMouseTool();
			grideditmode = 1;
			initBoundingBox();
			updateStatus();
			repaintView();

	} else if (x.equals(sCorners) )
	{
		    getVFPane3().resetMouseTool();
			grideditmode = 2;
			updateStatus();
			repaintView();
	} else if (x.equals(sGridRatio) )
	{
		    getVFPane3().resetMouseTool();
			grideditmode = 3;
			updateRatioCenters();
			updateStatus();
			repaintView();
	} else if (x.equals(sMeshDensity) )
	{
            getVFPane3().resetMouseTool();
			grideditmode = 4;
			updateRatioCenters();
			updateStatus();
			repaintView();
	} else if (x.equals(sHideGrids) )
	{
            getVFPane3().resetMouseTool();
			grideditmode = 5;
			updateStatus();
			repaintView();
	} else if (x.equals(sEdit) )
	   {
		// The box and view are refitted whatever the dialog returns.
		editGridDialog();
		initBoundingBox();
		getVFPane3().resetView();
	   }
  }

  //grid editing takes the press unless a pan/zoom tool is active
  public void mousePressed(MouseEvent e)
  {
  	// The superclass gets the press when a pan/zoom tool is active or mousePressed2 handled
  	// nothing.
  	if (getViewport().getMouseTool() != 0 || !mousePressed2(e) )
			 super.mousePressed(e);
	else
	{
		fixPoints();
		repaintView();
	}
  }

  //return true if grid was actually modified
  public boolean mousePressed2(MouseEvent e)
  {
	// The press position is the reference for every pick and for the first drag offset.
	mouse0i.set(e.getX(),e.getY());

	if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
	{
		//service dialog
		switch (grideditmode)
		{
		case 1:
			if (glist.num == 0) break;
			//sort and ask
			if (findBoxRegion(mouse0i.x,mouse0i.y) && bx > -1 && by > -1)
			{
			   RVect dp = new RVect();

			   int ty = 0;
			   // Odd n (1, 3, 5, 7) is an edge midpoint needing one value; even n is a corner, or
			   // the center when n=4, and needs both. For example bx=0, by=1 gives n=3, "Left",
			   // which asks only for X.
			   int n = bx + by * 3;

			   if (n%2 == 1) 	//edge midpoint: single value
					ty = 1;
				else
					ty = 2;

			   //set up original dp (absolute)
			   if (bx == 0 ) dp.x = boundmin.x;
			   else if (bx == 1 ) dp.x = (boundmin.x + boundmax.x)/2.f;
			   else dp.x = boundmax.x;
			   if (by == 0 ) dp.y = boundmin.y;
			   else if (by == 1 ) dp.y = (boundmin.y + boundmax.y)/2.f;
			   else dp.y = boundmax.y;

			   //call dialog based on ty and n - with original numbers
			   if (ty == 1)
			   {
				   if (n == 3 || n == 5) //left or right edge
					dp.x = Ui.editFloatDialog("Input", "Enter " + boxtitle[n] + " X",
									  				   mouse0i.x, mouse0i.y, dp.x, null);
				   else
				    dp.y = Ui.editFloatDialog("Input", "Enter " + boxtitle[n] + " Y",
									  				   mouse0i.x, mouse0i.y, dp.y, null);
			   }

			   if (ty == 2)
				   	Ui.editRVectDialog("Enter " + boxtitle[n],
					                  	      mouse0i.x, mouse0i.y, dp, null);

			   //get d from old values (make relative)
			   if (bx == 0 ) dp.x -= boundmin.x;
			   else if (bx == 1 ) dp.x -= (boundmin.x + boundmax.x)/2.f;
			   else dp.x -= boundmax.x;
			   if (by == 0 ) dp.y -= boundmin.y;
			   else if (by == 1 ) dp.y -= (boundmin.y + boundmax.y)/2.f;
			   else dp.y -= boundmax.y;

			   //move box and grid to match d
			   moveGrid(bx, by, dp);
			   return true;
			 }
			break;

		case 2:
			// A hit vertex is edited in place; otherwise the first grid that contains the point
			// opens its own editor, and the box and view are refitted.
			verti = pickVertex(mouse0i.x, mouse0i.y);
			if (verti != -1) {
				Ui.editRVectDialog("Vertex #" + verti, mouse0i.x, mouse0i.y, vlist.list[verti], null);
				return true;
			}

			//check for subgrid regions
			RVect p = getVFPane3().mouseToReal(e);
			getViewport().snapper(p);
			for (int gi = 0; gi < glist.num; gi++)
			{
				if (glist.list[gi].isPointInside(p))
				{
					glist.list[gi].edit();
					initBoundingBox();
					getVFPane3().resetView();
					repaintView();
					return true;
				}
			}
			break;

		case 3:
			gridi = pickCenter(mouse0i.x, mouse0i.y);
			if (gridi >= 0)
			{
				RVect v = new RVect();
				int ni, nj;
				// Ratios are read and written for the grid's current zone counts and are stored
				// only if both are positive.
				ni = glist.list[gridi].sizei.getSize();
				nj = glist.list[gridi].sizej.getSize();
				v.x = glist.list[gridi].rati.getRatio(ni);
				v.y = glist.list[gridi].ratj.getRatio(nj);
				editRatio("Grid ratios:", mouse0i.x, mouse0i.y, v);
				if (v.x > 0 && v.y > 0)
				{
					glist.list[gridi].rati.setRatio(v.x, ni);
					glist.list[gridi].ratj.setRatio(v.y, nj);
					updateRatioCenters();
				}
				return true;
			}
			break;

		case 4:
			gridi = pickCenter(mouse0i.x, mouse0i.y);
			if (gridi >= 0)
			{
				IVect v;
				int ni = glist.list[gridi].sizei.getSize();
				int nj = glist.list[gridi].sizej.getSize();

				v = new IVect(ni, nj);
				I2Dialog i2d = new I2Dialog("How many zones?", v, "(I)", "(J)");
				i2d.setVisible(true);
				if (i2d.resultOkay())
				{
					i2d.getVector(v);
					// Zone counts are clamped to at least 1.
					v.x = Math.max(1, v.x);
					v.y = Math.max(1, v.y);
					glist.list[gridi].sizei.setSize(v.x);
					glist.list[gridi].sizej.setSize(v.y);
				}
				return true;
			}
			break;

		}//end switch

	} //end RIght button dialog

   else   //start left mouse press (pick stuff)
   {
	switch (grideditmode)
	{
		//find the bounding box sub grid point
		case 1:
			// This only records bx/by and returns false, so the press also reaches the superclass.
			findBoxRegion(mouse0i.x, mouse0i.y);
			break;

		// check for a vertex
		case 2:
			verti = pickVertex(mouse0i.x,mouse0i.y);
			//this starts the grab
			if (verti >= 0) {
				moveVertex(mouse0i.x, mouse0i.y);
				return true;
			}
			break;

		case 3:
		    gridi = pickCenter(mouse0i.x, mouse0i.y);
		    if (gridi >= 0) return true;
			break;

		case 4:
		    gridi = pickCenter(mouse0i.x, mouse0i.y);

		    if (gridi >= 0)
		   	{
				oldsizei = glist.list[gridi].sizei.getSize();
				oldsizej = glist.list[gridi].sizej.getSize();
				FlacManager.setStatus("Subgrid zoning:" + oldsizei + " x " + oldsizej);
				return true;
			}
			break;

		case 5:
			// Toggles the first grid that contains the point, then stops.
			IVect pi = new IVect(e.getX(),e.getY());
			RVect p = new RVect();
			getViewport().portToReal(pi, p);
			getViewport().snapper(p);

			for(int gi=0; gi<glist.num; gi++)
			{
				if (glist.list[gi].isPointInside(p))
				{
					glist.list[gi].visible = !glist.list[gi].visible;
					repaintView();
					return true;
				}
			}
			break;
		} //end of left mouse press

	}

	// false means nothing was grabbed or changed.
	return false;
  }

  //here the user is dragging the mouse, but this may be a mode tool
  // like grabbing the grid etc.
  public void mouseDragged(MouseEvent e)
  {
 	// Drags are ignored during pan/zoom, in the ij plot view, and for the right button.
 	if (getViewport().getMouseTool() != 0 || getViewport().view.ijplot) return;
	if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) return;

	if (mouseDragged2(e))
	{
		//do this to finish the function:
		fixPoints();
		repaintView();
	}
  }

  public boolean mouseDragged2(MouseEvent e)
  {
	// The previous position is saved before mouse0i advances; mode 1 passes moveGrid the
	// real-space offset between the two, e.g. 10 pixels at 0.1 units per pixel shifts the box by
	// 1.
	oldx = mouse0i.x;
	oldy = mouse0i.y;
	mouse0i.set(e.getX(),e.getY());

	switch (grideditmode)
	{
	//move box by the offset from the previous mouse position
	case 1:
	{
		RVect p = new RVect();
		getViewport().portToReal(mouse0i, p);
		RVect dp = new RVect();
		IVect a2 = new IVect(oldx, oldy);

		getViewport().portToReal(a2, dp);
		getViewport().snapper(dp);
		dp.x = p.x - dp.x;
		dp.y = p.y - dp.y;
		moveGrid(bx, by, dp);
	}
		// Mode 1 reports a change even when bx or by is -1, in which case moveGrid does nothing.
		return true;

	case 2:
		moveVertex(mouse0i.x, mouse0i.y);
		return true;

	case 3:
		moveCenter(mouse0i.x, mouse0i.y);
		return true;

	case 4:
		if (gridi >= 0)
		{
			RVect f = new RVect();
			// The center follows the mouse freely, and f is its parametric location in the grid,
			// clamped below at 0 only.
			getViewport().portToReal(mouse0i, glist.list[gridi].cent);
			glist.list[gridi].computeparametriclocation(glist.list[gridi].cent, f);
			f.x = Math.max(0,f.x);
			f.y = Math.max(0,f.y);

			//quadratic map: 1/2 at f=0, 2 at f=1
			float mi = f.x*f.x + (f.x + 1)/2;
			float mj = f.y*f.y + (f.y + 1)/2;

			int ni = Math.min(1000, Math.max(1, (int)(oldsizei*mi*mi*mi)));		//cubic map - -> oldsize/8
			int nj = Math.min(1000, Math.max(1, (int)(oldsizej*mj*mj*mj)));
			FlacManager.setStatus("Subgrid zoning:" + ni + " x " + nj);

			glist.list[gridi].sizei.setSize(ni);
			glist.list[gridi].sizej.setSize(nj);
			return true;
		}
		break;
	}

	return false;		//nothing was done
  }

  //finish a mouse drag
  public void mouseReleased(MouseEvent e)
  {
	// Nothing is done in the ij plot view, matching mouseDragged.
	if (getViewport().view.ijplot) return;
	switch (grideditmode)
	{
		case 4:
			// After a density drag, the center that followed the mouse is recomputed by the grid
			// itself.
			if (gridi >= 0)
				glist.list[gridi].computecenter();
			break;
	}

	//do this to finish the function:
	fixPoints();
	repaintView();
  }

//**********************************Inner Classes

  class GridList
  {
	public Grid[] list;
	public int num = 0;
	public GridList(int n)
	{
		num = n;
		list = new Grid[n];
	}
  }

  /**
   * Same array-plus-count layout; vertices are read and changed in place by picks, drags and
   * transformGrids.
   */
  class VertexList
  {
	public VertInfo[] list;
	public int num = 0;
	public VertexList(int n)
	{
		num = n;
		list = new VertInfo[n];
	}
  }

  class RatioList
  {
	public RatioInfo[] list;
	public int num = 0;
	public RatioList(int n)
	{
		num = n;
		list = new RatioInfo[n];
	}
  }

  class SizeList
  {
	public SizeInfo[] list;
	public int num = 0;
	public SizeList(int n)
	{
		num = n;
		list = new SizeInfo[n];
	}
  }

}
