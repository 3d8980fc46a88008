/*
 * Maps between real plot coordinates and integer screen pixels, and draws lines, shapes, markers
 * and text on an AWT Graphics using real coordinates. The current geometry lives in a ViewportBase
 * in one of two modes: independent x and y ranges (realmin/realmax), or a center, radius and
 * rotation angle. computeTransforms turns that state into cached forward (p*) and inverse (v*)
 * affine coefficients, and rebuilds them only after a setter clears readytrans. setViewport
 * supplies the pixel rectangle and setGraphics the Graphics; drawing calls made without a Graphics
 * do nothing. Views can be pushed onto and pulled from a linked stack, and the view is written to
 * and read from a levelled text format.
 */
package flac500.gui.kernel.plot;

import flac500.gui.kernel.ColorInfo;
import flac500.gui.kernel.Manager;
import flac500.gui.kernel.XYNDialog;
import flac500.gui.util.IVect;
import flac500.gui.util.Math2;
import flac500.gui.util.Parser;
import flac500.gui.util.RVect;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.IOException;

public class Viewport {
	
	/** Color of background of mouse coord display */
	public static ColorInfo ciBackCaption = new ColorInfo("Caption Background", "Basic", new Color(0.1f, 0.2f, 0.4f));

	/** Color of Fine grid, if displayed */
	public static ColorInfo ciGridFine = new ColorInfo("Fine coordinate grid", "Basic", new Color(0.2f, 0.2f, 0.2f));
	/** Color of Coarse grid, if displayed */
	public static ColorInfo ciGridCoarse = new ColorInfo("Coarse coordinate grid", "Basic", new Color(0.4f, 0.4f, 0.4f));

	/** Color of foreground display */
	public static ColorInfo ciFore = new ColorInfo("Foreground default", "Basic", Color.white);
	/** Color of control box display */
	public static ColorInfo ciControl = new ColorInfo("Control boxes", "Basic", Color.red);
	/** Color of cursor display */
	public static ColorInfo ciCursor = new ColorInfo("Mouse coordinate marker", "Basic", Color.green);

	/**
	 * Used by drawTensor: cTensor1 for negative components drawn as plain bars, cTensor2 for
	 * positive components drawn as outward arrows.
	 */
	public static Color cTensor1 = Color.blue;
	public static Color cTensor2 = Color.red;

	/**
	 * Applied to g before each drawString, so text drawn here always uses this font.
	 */
	public static Font font = new Font("serif", Font.PLAIN, 10);
	/**
	 * Null until setGraphics is called; every drawing method checks it before touching g.
	 */
	public Graphics g;
	public FontMetrics fm;

	private boolean readytrans = false;
	/**
	 * Cleared by pushView and by every explicit range tag in restoreState; while set, saveState
	 * writes only the autorange line.
	 */
	public boolean autoscale = true;

	/**
	 * view is the live state; list heads a stack of saved copies linked through next, most recent
	 * first.
	 */
	public ViewportBase view = new ViewportBase();
	public ViewportBase list = null;

	/**
	 * Unlinks every node so the stack becomes empty; the current view is left untouched.
	 */
	public void pullAllViews() {
		ViewportBase v;
		while (list != null) {
			v = list;
			list = list.next;
			v.next = null;
		}
	}
	
	public boolean isPullViewEmpty() {
		return list == null;
	}
	
	/**
	 * Makes the most recently pushed copy the live view and drops it from the stack, then
	 * recomputes at once unless that view has fixtrans set.
	 */
	public void pullView() {
		if (list == null)
			return;
		view = list;
		list = list.next;
		readytrans = false;
		computeTransforms();
	}

	/**
	 * Pushes a copy of the current view while the original stays live, so later changes affect
	 * only the live one; autoscale is turned off.
	 */
	public void pushView() {
		autoscale = false;
		ViewportBase v = new ViewportBase(view);
		v.next = list;
		list = v;
	}

	/**
	 * Each getter runs computeTransforms first and returns the fix* snapshot, so while fixtrans is
	 * set it reports the values from the last computation before the freeze, not the raw fields.
	 */
	public RVect getRealCenter() {computeTransforms(); return view.fixRealCenter;}
	public float getRealRadius() {computeTransforms(); return view.fixRealRadius;}
	public float getRealOrientation() {computeTransforms(); return view.fixOrientation;}

	public RVect getRealMin() {computeTransforms(); return view.fixrealmin;}
	public RVect getRealMax() {computeTransforms(); return view.fixrealmax;}
	
	public boolean isShowCoord() {return view.showCoord;}
	public void setShowCoord(boolean x) {view.showCoord = x;}
	public boolean isShowAxes() {return view.showAxes;}
	public void setShowAxes(boolean x) {view.showAxes = x;}
	public boolean isSnap() {return view.snap;}
	public void setSnap(boolean x) {view.snap = x;}
	public float getSnapStep() {return view.snapStep;}
	public void setSnapStep(float x) {view.snapStep = x;}
	public boolean isShowGrid() {return view.showGrid;}
	public void setShowGrid(boolean x) {view.showGrid = x;}
	public boolean isFixView() {return view.fixtrans;}
	public void setFixView(boolean x) {view.fixtrans = x;}

	
	/**
	 * Ratio of the half height to the half width, both taken in integer pixels by setViewport.
	 */
	public float getPortAspectRatio() {return portaspectratio;}

	public IVect getPortCenter() {return portcenter;}
	public IVect getPortRadius() {return portradius;}

	/**
	 * Pixels per real unit along each screen axis; the two are equal in the rotated mode.
	 */
	private float portscalex;
	private float portscaley;
	
	// viewport database
	public IVect portmin = new IVect();
	public IVect portmax = new IVect();
	private IVect portcenter = new IVect();
	private IVect portradius = new IVect();
	private float portaspectratio;

    // transfer functions of real coords
	private float px;
	private float pxx;
	private float pxy;
	private float py;
	private float pyx;
	private float pyy;
	private float vx;
	private float vxx;
	private float vxy;
	private float vy;
	private float vyx;
	private float vyy;

	// working fields
	private IVect ivTemp1 = new IVect();
	private IVect ivTemp2 = new IVect();
	private RVect rvTemp1 = new RVect();
	private RVect rvTemp2 = new RVect();
	/**
	 * Current pen position in pixels, used by moveTo, lineTo and drawString(String); the point
	 * markers also leave it at their center.
	 */
	IVect ivCP = new IVect();

	public Viewport() {init();}

	/**
	 * Copies geometry and display flags from v. Center, radius and orientation go through this
	 * viewport's setters while its own independent flag is still in force, so in independent mode
	 * radius and orientation are skipped; realmin/realmax are then copied directly, overwriting
	 * the box those setters built. v's getters return its fix snapshot. fixtrans, autoscale and
	 * the port rectangle are not copied.
	 */
	public void copy(Viewport v) {
		if ( v == null)
			return;
		
		setRealCenter(v.getRealCenter().x, v.getRealCenter().y);
		setRealRadius(v.getRealRadius());
		setRealOrientation(v.getRealOrientation());
		
		view.independent = v.view.independent;
		view.ijplot = v.view.ijplot;
		view.realmin.set(v.view.realmin);
		view.realmax.set(v.view.realmax);
		view.ref0.set(v.view.ref0);
		view.ref1.set(v.view.ref1);
		readytrans = false;
		
		view.showGrid = v.view.showGrid;
		view.showCoord = v.view.showCoord;
		view.showAxes = v.view.showAxes;
		view.snap = v.view.snap;
		view.snapStep = v.view.snapStep;
		view.mousetool = v.view.mousetool;

	}
		
	/**
	 * Center is set before the radius so setRealRadius builds the square box around it; the box is
	 * then replaced by 0..1 for the independent mode. Defaults: rotated mode, radius 1, no
	 * rotation, grid on.
	 */
	public void init() {
		// setup default settings
		setRealCenter(0.0f, 0.0f);
		setRealRadius(1);
		setRealOrientation(0);
		view.independent = false;

		
		view.ijplot = false;
		view.realmin.set(0,0);
		view.realmax.set(1,1);
		view.ref0.set(0,0);
		view.ref1.set(1,0);
		readytrans = false;
		
		view.showGrid = true;
		view.showCoord = false;
		view.showAxes = false;
		view.snap = false;
		view.snapStep = 1;
		view.mousetool = 0;

	}

	public void resetState() {
		init();
	}

	/**
	 * Writes the header at level and children at level+1 via the post-increment: level 2 gives "2
	 * viewport" then "3 center x,y". Only one of the three forms is written, and values come
	 * through the getters, so they are the fix snapshot.
	 */
	public void saveState(BufferedWriter bw, int level) throws IOException {
		bw.write("" + level++ + " viewport" + "\r\n");
		
		if (autoscale )
			bw.write("" + level + " autorange true" + "\r\n");
		else if (view.independent ) {
			bw.write("" + level + " xrange " + getRealMin().x + "," + getRealMax().x + "\r\n");
			bw.write("" + level + " yrange " + getRealMin().y + "," + getRealMax().y + "\r\n");
		} else {
			bw.write("" + level + " center " + getRealCenter().x + "," + getRealCenter().y + "\r\n");
			bw.write("" + level + " radius " + getRealRadius() + "\r\n");
			bw.write("" + level + " orientation " + getRealOrientation() + "\r\n");
		}

	}

	/**
	 * Reads lines at the given level; matchTag is treated as 1-based, with 0 meaning unknown. Each
	 * geometry tag turns autoscale off, but an autorange line sets it directly, so order matters:
	 * "autorange true" after "center" leaves autoscale on.
	 */
	public void restoreState(Parser p, int level) throws IOException {
		/* list all tags that you recognize */
		String[] tags = {"center","radius","orientation","xrange", "yrange", "autorange"};
		
		/* always start the control block with reset of parser fields */
		p.reset();
		
		/* begin control block */
		while (p.readyLine(level)) {
			
			switch (p.matchTag(tags, false)) {
			case 0:
				System.err.println("*** restoreState (Viewport/display): ["+p.getLineNum()+"]  Unknown tag ignored:" + p.saveline);
			    p.resetLevel(p.getLevel());/* gotta call this in the unknown tag condition to reset the level */
			    break;
			case 1:
				setRealCenter (p.getDataRVect()); p.resetLevel(p.getLevel());
				autoscale = false;
				break;
			case 2:
				float r = p.getDataFloat(); setRealRadius(r); p.resetLevel(p.getLevel());
				autoscale = false;
				break;
			case 3:
				float o = p.getDataFloat(); setRealOrientation(o); p.resetLevel(p.getLevel());
				autoscale = false;
				break;
			case 4:
				// Expects exactly two numbers; setXRange swaps them if they are given in
				// descending order.
				float[] x = p.getDataFloatList(2); setXRange(x[0], x[1]); p.resetLevel(p.getLevel());
				autoscale = false;
				break;
			case 5:
				float[] y = p.getDataFloatList(2); setYRange(y[0], y[1]); p.resetLevel(p.getLevel());
				autoscale = false;
				break;
			case 6:
				boolean f = p.getDataBoolean(); autoscale = f; p.resetLevel(p.getLevel());
				break;
			}
			
		} /* end of control block */
		
	}

	/**
	 * Shows a dialog for the two real reference points and writes the edited values back into
	 * view.ref0 and view.ref1 only when the user confirms; returns false otherwise.
	 */
	public boolean inputReferencePoints() {
		String[] name = { "A", "B" };
		RVect[] v = { view.ref0, view.ref1 };
		XYNDialog d = new XYNDialog("Reference points:", name, v);
		d.setVisible(true);
		if (!d.resultOkay())
			return false;
		d.getVectors(v);
		return true;
	}

	public int getMouseTool() {
		return view.mousetool;
	}
	
	public void setMouseTool(int m){
		view.mousetool = m;
	}
	
	/**
	 * Rounds to the nearest multiple of snapStep: step 0.5, v 1.3 gives round(2.6)=3, so 1.5.
	 */
	public float snapper(float v) {
		if ( !view.snap )
			return v;
		return Math.round(v / view.snapStep) * view.snapStep;
	}

	/**
	 * Snaps v in place and returns the same object, so callers holding v see the change.
	 */
	public RVect snapper ( RVect v) {
		if (v == null  || !view.snap)
			return v;
		v.x = snapper(v.x);
		v.y = snapper(v.y);
		return v;
	}

	/**
	 * In the independent mode x and y scale separately and y is flipped so larger real y is higher
	 * on screen. In the rotated mode one scale fits a circle of realRadius into the smaller
	 * half-size of the port, and the real plane is rotated by minus orientation before the y flip.
	 */
	public void computeTransforms() {
		
		// With fixtrans set, both the coefficients and the fix* snapshot stay as they were, even
		// when the geometry setters change the raw fields.
		if ((readytrans)||(view.fixtrans)) return;
		
		// Snapshot read back by the getReal* getters.
		view.fixrealmin.set(view.realmin);
		view.fixrealmax.set(view.realmax);
		
		view.fixRealCenter.set(view.realCenter);
		view.fixRealRadius = view.realRadius;
		view.fixOrientation = view.orientation;
		
		if (view.independent) {
			portscalex = 2*portradius.x/(view.realmax.x - view.realmin.x);
			portscaley = 2*portradius.y/(view.realmax.y - view.realmin.y);
			pxx = portscalex;
			pxy = 0.0f;
			pyy = -portscaley;
			pyx = 0.0f;
			// Chosen so realmin.x lands on portmin.x and realmin.y lands on portmax.y, the bottom
			// edge: port x 0..400 with real x 0..10 gives pxx 40 and px 0.
			px = portmin.x-view.realmin.x*pxx;
			py = portmax.y-view.realmin.y*pyy;
			
			// Inverse of a diagonal map: real = (pixel - p)/scale, written as offset vx plus
			// factor vxx.
			vxx =  1.0f/pxx;
			vxy = 0.0f;
			vyy =  1.0f/pyy;
			vyx = 0.0f;
			vx = -px/pxx;
			vy = -py/pyy;
			readytrans = true;
			
		} else {
			// Port 800x600 gives half-sizes 400 and 300; with realRadius 2 the scale is 300/2 =
			// 150 pixels per unit.
			portscalex = Math.min(portradius.x, portradius.y) / view.realRadius;
			portscaley = portscalex;
			float sinorient = (float)Math.sin(view.orientation);
			float cosorient = (float)Math.cos(view.orientation);
	
			// Offsets are minus the transformed center, so realCenter maps to offset 0, which
			// realToPort moves to portcenter.
			px = -portscalex*(cosorient*view.realCenter.x + sinorient*view.realCenter.y);
			py = -portscaley*(sinorient*view.realCenter.x - cosorient*view.realCenter.y);
			// Matrix [c s; s -c] times scale: the rows rotate by minus orientation, and the second
			// is negated to flip y for the screen.
			pxx =  portscalex*cosorient;
			pxy =  portscalex*sinorient;
			pyx =  portscaley*sinorient;
			pyy = -portscaley*cosorient;
			
			// The forward matrix squared equals scale squared times identity, so its inverse is
			// the same pattern divided by the scale, applied to pixel offsets from portcenter and
			// added to the center.
			vx = view.realCenter.x;
			vy = view.realCenter.y;
			
			vxx = cosorient/portscalex;
			vxy = sinorient/portscalex;
			vyx = sinorient/portscaley;
			vyy = -cosorient/portscaley;
			readytrans = true;
		}
	}

	/**
	 * Sets orientation, radius and center so real reference points ref0/ref1 land on the pixel
	 * points ref0i/ref1i. The pixel angle is negated because screen y points down. Nothing happens
	 * in the independent mode.
	 */
	public void referenceView(IVect ref0i, IVect ref1i) {
		// find the alignment of two lines: r1 = r0+ d*(cos theta, sin theta), r0+d2 = ri0+di*(cos thetai, sin thetai)

		if (view.independent)
			return;
		
		float ang = (float)Math.atan2(view.ref1.y-view.ref0.y, view.ref1.x-view.ref0.x);
		float angi = (float)-Math.atan2(ref1i.y-ref0i.y, ref1i.x-ref0i.x);

		view.orientation = ang-angi;
			
		// now we need to put r0 on top of ri0
		float dist = view.ref0.dist(view.ref1);
		float disti = ref0i.dist(ref1i);

		// disti pixels span dist real units, so the scale is disti/dist; the radius is the smaller
		// half-size divided by that scale. Half-size 200, dist 10, disti 100 gives scale 10 and
		// radius 20.
		view.realRadius = Math.min(portradius.x, portradius.y)*dist/disti;
		
		// u is the real reference direction and v is u turned a quarter turn clockwise, (u.y,
		// -u.x).
		RVect u = new RVect();
		RVect v = new RVect();
		u.sub(view.ref1, view.ref0);
		v.set(u.y, -u.x);

		
		// now find the coords of the center in the reference coord system
		IVect ui = new IVect();
		// a and b give portcenter relative to ref0i in the basis ui, vi, divided by |ui|^2 so they
		// are fractions of the reference segment. Applied to u and v they give the real center; vi
		// turns the opposite way to v because pixel y is flipped.
		IVect vi = new IVect();
		ui.sub(ref1i, ref0i);
		vi.set(-ui.y, ui.x);
		float r2 = ui.abs2();
		IVect di = new IVect();
		di.sub(portcenter, ref0i);
		float a = ui.dot(di)/r2;
		float b = vi.dot(di)/r2;
		view.realCenter.set(view.ref0.x+a*u.x+b*v.x, view.ref0.y+a*u.y+b*v.y);
		readytrans = false;
	}

	/**
	 * fm is taken from whatever font g has now; the drawString methods set font and refresh fm
	 * before drawing.
	 */
	public void setGraphics(Graphics graphics) {
		g = graphics;
		fm = g.getFontMetrics();
	}

	public void setColor(Color c) {
		if (g != null)
			g.setColor(c);
	}

	/**
	 * Skips a line whose bounding box covers more than 1e9 square pixels, so (0,0)-(40000,30000)
	 * is dropped. It also skips lines with both ends below 0 or both above 2000 on the same axis;
	 * 2000 is fixed, not the port size.
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		// skip very large lines and lines entirely outside the drawing area
		if (g == null)
			return;
		if ((float)Math.abs(x1-x2)*Math.abs(y1-y2) > 1.0e9)
			return;
		if (((x1 < 0) && (x2 < 0)) || ((x1 > 2000) && (x2 > 2000))
		  || ((y1 < 0) && (y2 < 0)) || ((y1 > 2000) && (y2 > 2000)))
		  return;
		g.drawLine(x1, y1, x2, y2);
	}

	/**
	 * Bounds are taken over all of xp.length, not just n points. The polygon is filled only if its
	 * box reaches into the positive quadrant and covers less than 4e12 square pixels.
	 */
	public void fillPolygon(int[] xp, int yp[], int n) {
		if (g == null)
			return;
		// skip very large polygons and polygons entirely outside the drawing area
		int minx = 20000, maxx = -20000;
		int miny = 20000, maxy = -20000;
		for (int i=0; i < xp.length; i++) {
			if (xp[i] < minx)
				minx = xp[i];
			if (xp[i] > maxx)
				maxx = xp[i];
			if (yp[i] < miny)
				miny = yp[i];
			if (yp[i] > maxy)
				maxy = yp[i];
		}
		if ((minx < 2.0e6f) && (maxx > 0.0f) && (miny < 2.0e6f) && (maxy > 0.0f)
		  && (maxx-minx+0.0f)*(maxy-miny+0.0f) < 4.0e12f)
			g.fillPolygon(xp, yp, n);
	}

	/**
	 * n points give n-1 segments, each culled separately by drawLine.
	 */
	public void drawPolyline(int[] xp, int yp[], int n) {
		if (g == null)
			return;
		for (int i=0; i < n-1; i++)
			drawLine(xp[i], yp[i], xp[i+1], yp[i+1]);
	}

	/**
	 * Starting with prev = n-1 draws the closing edge from the last point to the first; n of 0
	 * draws nothing.
	 */
	public void drawPolygon(int[] xp, int yp[], int n) {
		if (g == null)
			return;
		int prev = n-1;
		for (int i=0; i < n; i++) {
			drawLine(xp[prev], yp[prev], xp[i], yp[i]);
			prev = i;
		}
	}

	/**
	 * Clip is set only when a Graphics is present, so call setGraphics first for clipping to
	 * apply. Rectangle (10,20,401,300) gives radius (200,150) by integer division and center
	 * (210,170).
	 */
	public void setViewport(Rectangle r) {
		if (g != null)
			g.setClip(r.x, r.y, r.width, r.height);
		portmin.set(r.x,r.y);
		portmax.set(r.x+r.width,r.y+r.height);
		portradius.set(r.width/2,r.height/2);
		portaspectratio = (float)portradius.y/(float)portradius.x;
		portcenter.set(r.x+portradius.x,r.y+portradius.y);
		readytrans = false;
	}

	/**
	 * Reads the raw fields, not the fix snapshot; in the rotated mode it returns a square of side
	 * 2*radius around the center, ignoring orientation and port shape.
	 */
	public void getLastView(RVect min, RVect max) {
		if (view.independent) {
			min.set(view.realmin);
			max.set(view.realmax);
		} else {
			min.x = view.realCenter.x - view.realRadius;
			max.x = view.realCenter.x + view.realRadius;
			min.y = view.realCenter.y - view.realRadius;
			max.y = view.realCenter.y + view.realRadius;
		}
	}
	
	/**
	 * In the rotated mode, orientation is reset to 0, and inverted or single-point boxes leave the
	 * view unchanged apart from that reset. A box with zero width or height is widened into a
	 * square of the other side, which changes the caller's min and max objects.
	 */
	public void setView(RVect min, RVect max) {
		float d, xr, yr;
		if (view.independent) {
			view.realmin.set(min);
			view.realmax.set(max);
		} else {
			setRealOrientation(0);
			if (min.x > max.x || min.y > max.y)
				return;
			if (min.x == max.x && min.y == max.y)
				return;
			// now equalize out min and max
			if (min.x == max.x) {
				d = (max.y - min.y)/2.0f;
				min.x -= d;
				max.x += d;
			}
			if (min.y == max.y) {
				d = (max.x - min.x)/2.0f;
				min.y -= d;
				max.y += d;
			}
			// Radius is the smaller of the two half-extents implied by the aspect ratio: width 10,
			// height 4, ratio 0.75 gives 7.5 > 4, so xr 5, yr 3.75 and radius 3.75.
			if ((max.x-min.x)*getViewAspectRatio() > (max.y-min.y)){
				xr = (max.x-min.x)/2.0f;
				yr = xr*getViewAspectRatio();
				setRealRadius (Math.min(xr,yr));
			} else {
				yr = (max.y-min.y)/2.0f;
				xr = yr/getViewAspectRatio();
				setRealRadius (Math.min(xr,yr));
			}
			setRealCenter((min.x+max.x)/2.0f,(min.y+max.y)/2.0f);
		}
		readytrans = false;
	}

	/**
	 * Uses the plot pane's ratio from the main frame, and 1 when no main frame exists.
	 */
	public float getViewAspectRatio() {
		if (Manager.getMainFrame() == null)
			return 1.0f;
		return Manager.getMainFrame().getPlotPane().getViewAspectRatio();
	}

	/**
	 * Swaps reversed bounds so realmin.x never exceeds realmax.x; only the box changes, which the
	 * transform uses in the independent mode.
	 */
	public void setXRange(float x1, float x2) {
		float a;
		if (x1 > x2) {
			a = x1;
			x1 = x2;
			x2 = a;
		}
		view.realmin.x = x1;
		view.realmax.x = x2;
		readytrans = false;
	}

	public void setYRange(float y1, float y2) {
		float a;
		if (y1 > y2) {
			a = y1;
			y1 = y2;
			y2 = a;
		}
		view.realmin.y = y1;
		view.realmax.y = y2;
		readytrans = false;
	}

	/**
	 * These store the values as given, with no ordering check, unlike setXRange and setYRange.
	 */
	public void setRealMin(float x, float y) {view.realmin.set(x,y);readytrans = false;}
	public void setRealMin(RVect v) {view.realmin.set(v);readytrans = false;}
	public void setRealMax(float x, float y) {view.realmax.set(x,y);readytrans = false;}
	public void setRealMax(RVect v) {view.realmax.set(v);readytrans = false;}

	public void setRealCenter(RVect v) {
		setRealCenter(v.x,v.y);
	}

	/**
	 * Also moves the box so its midpoint equals the new center, keeping its size: box 0..1 with
	 * center (5,5) gives d = (4.5,4.5) and box 4.5..5.5.
	 */
	public void setRealCenter(float x, float y) {
		view.realCenter.set(x,y);
		RVect d = new RVect(x - (view.realmin.x + view.realmax.x)/2.0f,
			y - (view.realmin.y + view.realmax.y)/2.0f);
		view.realmin.add(view.realmin, d);
		view.realmax.add(view.realmax, d);
		readytrans = false;
	}

	/**
	 * In the rotated mode only the center moves; realmin/realmax stay where they were, unlike in
	 * setRealCenter.
	 */
	public void translate(float dx, float dy) {
		if (view.independent) {
			view.realmin.translate(dx,dy);
			view.realmax.translate(dx,dy);
		} else {
			view.realCenter.translate(dx,dy);
		}
		readytrans = false;
	}

	/**
	 * Scales each half-range about the box midpoint, so sx 2 doubles the width. The rotated mode
	 * has a single radius and uses the mean factor: sx 2, sy 1 gives 1.5.
	 */
	public void rescale(float sx, float sy) {
		float cx, cy, rx, ry;
		if (view.independent) {
			cx = (view.realmax.x + view.realmin.x)/2.0f;
			cy = (view.realmax.y + view.realmin.y)/2.0f;
			rx = (view.realmax.x - view.realmin.x)/2.0f;
			ry = (view.realmax.y - view.realmin.y)/2.0f;
			view.realmin.x = cx - rx*sx;
			view.realmax.x = cx + rx*sx;
			view.realmin.y = cy - ry*sy;
			view.realmax.y = cy + ry*sy;
			readytrans = false;
		} else {
			rescale((sx+sy)/2.0f);
		}
	}

	/**
	 * The two rescale methods call each other only in opposite modes, so there is no loop: here
	 * independent goes to rescale(s,s), and rotated goes to setRealRadius.
	 */
	public void rescale(float s) {
		if (view.independent)
			rescale (s, s);
		else
			setRealRadius (s*view.realRadius);
	}

	/**
	 * Ignored in the independent mode; otherwise it also rebuilds realmin/realmax as a square
	 * around the current center.
	 */
	public void setRealRadius(float r) {
		if (view.independent)
			return;
		view.realRadius = r;
		view.realmin.set(view.realCenter.x - r, view.realCenter.y - r);
		view.realmax.set(view.realCenter.x + r, view.realCenter.y + r);
		readytrans = false;
	}

	/**
	 * Only acts in the independent mode, keeping the box midpoint and setting the half-widths to
	 * rx and ry.
	 */
	public void setRealRadius(float rx, float ry) {
		if (!view.independent)
			return;
		float cx, cy;
		cx = (view.realmax.x + view.realmin.x)/2.0f;
		cy = (view.realmax.y + view.realmin.y)/2.0f;
		view.realmin.set(cx - rx, cy - ry);
		view.realmax.set(cx + rx, cy + ry);
		readytrans = false;
	}

	public void setRealOrientation(float a) {
		if (view.independent)
			return;
		view.orientation = a;
		readytrans = false;
	}

	/**
	 * The rotated mode takes the smaller half-extent so the narrower side fits: (0,0)-(10,4) gives
	 * radius 2 and center (5,2). The radius is set before the center so setRealCenter then shifts
	 * the square box.
	 */
	public void setRealRange(float x1, float y1, float x2, float y2) {
		if (view.independent) {
			view.realmin.set(Math.min(x1,x2), Math.min(y1,y2));
			view.realmax.set(Math.max(x1,x2), Math.max(y1,y2));
		} else {
			setRealRadius(Math.min(Math.abs(x2-x1)/2.0f,Math.abs(y2-y1)/2.0f));
			setRealCenter((x1+x2)/2.0f, (y1+y2)/2.0f);
		}
		readytrans = false;
	}

	/**
	 * Adding 0.5 before the int cast rounds non-negative results to the nearest pixel; p is left
	 * unchanged when v is null.
	 */
	public void realToPort(RVect v, IVect p) {
		if ( v == null )
			return;
		computeTransforms();
		if (view.independent) {
			p.set( (int)(px+pxx*v.x + 0.5),(int)(py+pyy*v.y + 0.5) );
		} else {
			p.set((int)(px+pxx*v.x+pxy*v.y+portcenter.x + 0.5),(int)(py+pyx*v.x+pyy*v.y+portcenter.y + 0.5));
		}
	}

	/**
	 * Goes through rvTemp1, overwriting any value a caller kept there.
	 */
	public int realToPortX(float x, float y) {
		rvTemp1.set(x,y);
		return realToPortX(rvTemp1);
	}

	/**
	 * Returns 0 for null, which cannot be told apart from a real result of 0.
	 */
	public int realToPortX(RVect v) {
		if ( v == null ) return 0;
		computeTransforms();
		if (view.independent) {
			return (int)(px+pxx*v.x + 0.5);
		} else {
			return (int)(px+pxx*v.x+pxy*v.y+portcenter.x + 0.5);
		}
	}
	
	public int realToPortY(float x, float y) {
		rvTemp1.set(x,y);
		return realToPortY(rvTemp1);
	}

	public int realToPortY(RVect v) {
		if ( v == null ) return 0;
		computeTransforms();
		if (view.independent) {
			return (int)(py+pyy*v.y + 0.5);
		} else {
			return (int)(py+pyx*v.x+pyy*v.y+portcenter.y + 0.5);
		}
	}
	
	/**
	 * The parameters px and py hide the fields of the same name, so here they are pixel inputs and
	 * only the v* fields are used.
	 */
	public float portToRealX(int px, int py) {
		computeTransforms();
		if (view.independent) {
			return vx+vxx*px;
		} else {
			return vx+vxx*(px-portcenter.x)+vxy*(py-portcenter.y);
		}
	}

	public float portToRealY(int px, int py) {
		computeTransforms();
		if (view.independent) {
			return vy+vyy*py;
		} else {
			return vy+vyx*(px-portcenter.x)+vyy*(py-portcenter.y);
		}
	}

	/**
	 * Converts a pixel displacement, not a position, so no offset or portcenter is applied.
	 */
	public void deltaPortToReal(IVect p, RVect v) {
		if (p == null || v== null )
			return;
		computeTransforms();
		if (view.independent) {
			v.set(vxx*p.x,vyy*p.y);
		} else {
			v.set(vxx*p.x+vxy*p.y,vyx*p.x+vyy*p.y);
		}
	}

	/**
	 * Uses only portscalex, so in the independent mode it is correct for x-axis lengths only;
	 * deltaRealToPort truncates toward zero.
	 */
	public float deltaPortToReal(int ir) {
		computeTransforms();
		return ir / portscalex;
	}

	public int deltaRealToPort(float r) {
		computeTransforms();
		return (int)(r * portscalex);
	}
	
	public void portToReal(IVect p, RVect v) {
		computeTransforms();
		if (view.independent) {
			v.set(vx+vxx*p.x,vy+vyy*p.y);
		} else {
			v.set(vx+vxx*(p.x-portcenter.x)+vxy*(p.y-portcenter.y),
				  vy+vyx*(p.x-portcenter.x)+vyy*(p.y-portcenter.y));
		}
	}

	/**
	 * In the rotated mode it maps the two port corners to real space and returns a square,
	 * centered on the view, with the larger of their half-extents.
	 */
	public void getRealSquareView(RVect min, RVect max) {
		if (view.independent) {
			getLastView(min, max);
		} else {
			portToReal(portmin, min);
			portToReal(portmax, max);
			float r = Math.max(Math.abs(max.x-min.x)/2.0f,Math.abs(max.y-min.y)/2.0f);
			RVect c = getRealCenter();
			min.set(c.x - r, c.y - r);
			max.set(c.x + r, c.y + r);
		}
	}

	/**
	 * Converts both ends through ivTemp1/ivTemp2, and the pixel drawLine then applies its culling.
	 */
	public void drawLine(RVect a, RVect b) {
		if (a == null || b == null)
			return;
		realToPort(a, ivTemp1);
		realToPort(b, ivTemp2);
	    drawLine(ivTemp1.x, ivTemp1.y,
	    		 ivTemp2.x, ivTemp2.y);
	}


	public void drawLine(float ax, float ay, float bx, float by) {
		rvTemp1.set(ax,ay);
		rvTemp2.set(bx, by);
		drawLine(rvTemp1, rvTemp2);
	}

	/**
	 * Sets the font here and draws left-aligned through drawString(String, RVect).
	 */
	public void drawString(String s, float x, float y) {
		if (g == null)
			return;
		g.setFont(font);
		fm = g.getFontMetrics();
		rvTemp1.set(x,y);
		drawString(s, rvTemp1);
	}

	/**
	 * Allows 500 pixels off the left and top so markers and text that start just outside can still
	 * be drawn.
	 */
	public boolean offView(IVect iv) {return ( (iv.x < -500) || (iv.x > 2000) || (iv.y < -500) || (iv.y > 2000) );}

	public void drawString(String s, RVect v) {
		drawString(s, v, 0); // 0 = align from left
	}

	/**
	 * For type 2, dx is half the text width and dy a quarter of the line height, measured with fm
	 * from before setFont below. An off-view anchor parks the pen at (-1000,-1000) so a following
	 * drawString(String) also lands off screen.
	 */
	public void drawString(String s, RVect v, int type) {
		/**
		 * type = 0 means from left
		 * type = 1 means up and right 2 spaces
		 * type = 2 means centered
		 */
		if (v == null)
			return;
		if (g == null)
			return;
		int dx=0, dy=0;
		if (type == 1) {
			dx = 2;
			dy = -2;
		} else if (type == 2) {
			dx = -fm.stringWidth(s)/2;
			dy = fm.getHeight()/4;
		}
		g.setFont(font);
		fm = g.getFontMetrics();
		realToPort(v, ivTemp1);
		if ( offView(ivTemp1) ) {
			ivCP.set(-1000, -1000);
			return;
		}
		g.drawString(s, ivTemp1.x + dx, ivTemp1.y + dy);
	}
	
	/**
	 * Draws at the pen and advances it by the text width, unless the pen is off view, so a parked
	 * pen stays parked.
	 */
	public void drawString(String s) {
		if (g == null)
			return;
		g.setFont(font);
		fm = g.getFontMetrics();
		g.drawString(s, ivCP.x, ivCP.y);
		if ( offView(ivCP) )
			return;
		ivCP.x += fm.stringWidth(s);
	}

	/**
	 * Negative width or height is flipped and the corner moved, since drawRect expects the
	 * top-left corner and positive sizes.
	 */
	public void drawBox(RVect a, RVect b) {
		if (a == null || b == null)
			return;
		if (g == null)
			return;
		realToPort(a, ivTemp1);
		realToPort(b, ivTemp2);
		int width, height;
		width = ivTemp2.x-ivTemp1.x;
		height = ivTemp2.y-ivTemp1.y;
		int x = ivTemp1.x;
		int y = ivTemp1.y;
		if (width < 0) {
			x += width;
			width = -width;
		}
		if (height < 0) {
			y += height;
			height = -height;
		}
		
		g.drawRect(x,y,width,height);
	}

	/**
	 * Square of 2*ir pixels around the mapped center, whatever the zoom.
	 */
	public void drawBox(RVect c, int ir) {
		if (c == null)
			return;
		if (g == null)
			return;
		realToPort(c, ivTemp1);
		if ( offView(ivTemp1) )
			return;
		ivTemp1.set(ivTemp1.x-ir, ivTemp1.y-ir);
		g.drawRect(ivTemp1.x, ivTemp1.y, 2*ir, 2*ir);
	}

	/**
	 * Converts both ends into ivTemp1/ivTemp2 and draws the pixel version.
	 */
	public void drawArrow(RVect a, RVect b) {
		realToPort(a, ivTemp1);
		realToPort(b, ivTemp2);
		drawArrow(ivTemp1, ivTemp2);
	}

	/**
	 * Outlines a block arrow: shaft half-width |d|/20 and head half-width |d|/5, with the head
	 * starting at 4/5 of the length. a=(0,0), b=(100,0) gives v5,v6 at (0,±5), v3,v4 at (80,±5)
	 * and v1,v2 at (80,±20). Only a is tested against offView.
	 */
	public void drawArrow(IVect a, IVect b) {
		if ( (a == null) || (b == null) )
			return;
		if ( offView(a) )
			return;
		if (g == null)
			return;
		IVect v1, v2, n, d, c;
		IVect v3, v4, v5, v6;
		d = new IVect(b.x-a.x, b.y-a.y);
		c = new IVect(a.x+d.x*4/5, a.y+d.y*4/5);
		n = new IVect(-d.y/5, d.x/5);
		v1 = new IVect(c.x+n.x, c.y+n.y);
		v2 = new IVect(c.x-n.x, c.y-n.y);
		v3 = new IVect(c.x+n.x/4, c.y+n.y/4);
		v4 = new IVect(c.x-n.x/4, c.y-n.y/4);
		v5 = new IVect(a.x+n.x/4, a.y+n.y/4);
		v6 = new IVect(a.x-n.x/4, a.y-n.y/4);
		drawLine(v1.x, v1.y, v3.x, v3.y);
		drawLine(v3.x, v3.y, v5.x, v5.y);
		drawLine(v5.x, v5.y, v6.x, v6.y);
		drawLine(v6.x, v6.y, v4.x, v4.y);
		drawLine(v4.x, v4.y, v2.x, v2.y);
		drawLine(v2.x, v2.y, b.x, b.y);
		drawLine(v1.x, v1.y, b.x, b.y);
	}

	/**
	 * wr is clamped to at least 2. Head length and half-width are both |d|/wr: wr 4 with d=(8,0)
	 * gives barbs at b-(2,0)±(0,2). The pen ends at v2.
	 */
	public void drawSimpleArrow(RVect a, RVect b, int wr) {
		// wr is an integer that defines 1/wr as the arrow width fraction
		if (a == null || b == null)
			return;
		if (g == null)
			return;
		if (wr < 2)
			wr = 2;
		float wf = 1.0f/wr;
		RVect v1, v2, n, d, c;

		d = new RVect(b.x-a.x, b.y-a.y);
		c = new RVect(b.x-d.x*wf, b.y-d.y*wf);
		n = new RVect(-d.y*wf, d.x*wf);
		v1 = new RVect(c.x+n.x, c.y+n.y);
		v2 = new RVect(c.x-n.x, c.y-n.y);
		
		moveTo(a);
		lineTo(b);
		lineTo(v1);
		moveTo(b);
		lineTo(v2);
	}


	/**
	 * @param a	end from which arrow is drawn
	 * @param b	arrow tip point
	 * @param lf fractional length of head versus length of shaft
	 * @param m  fractional width of head versus length of shaft
	 * @param bc line color
	 * @param fc fill color
	 */
	public void drawArrowHead(RVect a, RVect b, float lf, float m, Color bc, Color fc) {
		// h lies between a and b, weighted 1-lf and lf. v is h-a turned a quarter turn, so h1 and
		// h2 sit m times that length to either side of h. The triangle a, h1, h2 is filled first,
		// so the outline drawn afterwards stays visible.
		if (a == null || b == null)
			return;
		if (g == null)
			return;

		RVect h = new RVect();
		h.add(a,b, 1-lf, lf);
		RVect v = new RVect(-(h.y-a.y), (h.x-a.x));
		RVect h1 = new RVect();
		RVect h2 = new RVect();
		h1.add(h,v,1.0f,m);
		h2.add(h,v,1.0f,-m);
		if (fc != null) {
			int[] ix = new int[3];
			int[] iy = new int[3];
			IVect ia = new IVect();
			IVect ih1 = new IVect();
			IVect ih2 = new IVect();
			realToPort(a, ia);
			realToPort(h1, ih1);
			realToPort(h2, ih2);
			ix[0] = ia.x; iy[0] = ia.y;
			ix[1] = ih1.x; iy[1] = ih1.y;
			ix[2] = ih2.x; iy[2] = ih2.y;
			setColor(fc);
			fillPolygon(ix,iy,3);
		}
		if (bc != null) {
			setColor(bc);
			moveTo(a);
			lineTo(h1);
			lineTo(h2);
			lineTo(a);
		}
	}

	/**
	 * A null point leaves the pen where it was.
	 */
	public void moveTo(RVect a) {
		if (a == null)
			return;
		realToPort(a, ivCP);
	}

	/**
	 * Moves the pen in pixels, bypassing the real-coordinate transform.
	 */
	public void moveRel(int dx, int dy) {
		ivCP.set(ivCP.x+dx, ivCP.y+dy);
	}

	public void moveTo(float x, float y) {
		rvTemp1.set(x,y);
		moveTo(rvTemp1);
	}

	/**
	 * The pen moves to a even when drawLine culls the segment.
	 */
	public void lineTo( RVect a) {
		if (a == null)
			return;
		realToPort(a, ivTemp2);
		drawLine(ivCP.x, ivCP.y, ivTemp2.x, ivTemp2.y);
		ivCP.set(ivTemp2.x, ivTemp2.y);
	}

	public void lineTo( float x, float y) {
		rvTemp1.set(x, y);
		lineTo(rvTemp1);
	}

	/**
	 * Radius is converted with portscalex and truncated; unlike the pixel-radius version there is
	 * no offView test.
	 */
	public void circle(RVect c, float r) {
		if (c == null)
			return;
		if (g == null)
			return;
		realToPort(c, ivTemp1);
		int ir = deltaRealToPort(r);
		g.drawOval(ivTemp1.x-ir, ivTemp1.y-ir, 2*ir, 2*ir);
	}

	public void circle(RVect c, int ir) {
		if (c == null)
			return;
		if (g == null)
			return;
		realToPort(c, ivTemp1);
		if ( offView(ivTemp1) )
			return;
		g.drawOval(ivTemp1.x-ir, ivTemp1.y-ir, 2*ir, 2*ir);
	}

	public void circle(float cx, float cy, float r) {
		rvTemp1.set(cx,cy);
		circle(rvTemp1, r);
	}

	/**
	 * a and da are truncated to ints for drawArc, which takes degrees; the view orientation is not
	 * added to them.
	 */
	public void arc(RVect c, float r, float a, float da) {
		if (c == null)
			return;
		if (g == null)
			return;
		realToPort(c, ivTemp1);
		if ( offView(ivTemp1) )
			return;
		int ir = deltaRealToPort(r);
		g.drawArc(ivTemp1.x-ir, ivTemp1.y-ir, 2*ir, 2*ir, (int)a, (int)da);
	}

	/**
	 * Static, so every Viewport instance shares these buffers.
	 */
	static int[] fillx = new int[4];
	static int[] filly = new int[4];

	/**
	 * Culls against the fixed 0..2000 pixel box before handing over to fillPolygon, which applies
	 * its own size test.
	 */
	public void fillQuad(RVect a, RVect b, RVect c, RVect d) {
		if (a == null|| b == null|| c == null|| d == null )
			return;
		if (g == null)
			return;
		
		fillx[0] = realToPortX(a);
		filly[0] = realToPortY(a);
		fillx[1] = realToPortX(b);
		filly[1] = realToPortY(b);
		fillx[2] = realToPortX(c);
		filly[2] = realToPortY(c);
		fillx[3] = realToPortX(d);
		filly[3] = realToPortY(d);
		int minx = 2000, maxx= -1;
		int miny = 2000, maxy= -1;
		for (int i=0; i < 4; i++) {
			if (fillx[i] < minx)
				minx = fillx[i];
			if (fillx[i] > maxx)
				maxx = fillx[i];
			if (filly[i] < miny)
				miny = filly[i];
			if (filly[i] > maxy)
				maxy = filly[i];
		}
		if ((minx >= 2000) || (maxx <= 0) || (miny >= 2000) || (maxy <= 0))
			return;
		fillPolygon(fillx, filly, 4);
	}

	/**
	 * Each marker method leaves the pen at the marker center, so drawString(String) can label it.
	 */
	public void drawX(float x, float y, int d) {
		rvTemp1.set(x, y);
		drawX(rvTemp1,d);
	}

	public void drawX(RVect a, int d) {
		if (a == null)
			return;
		if (g == null)
			return;
		realToPort( a, ivTemp1);
		if (offView(ivTemp1))
			return;
		drawLine(ivTemp1.x-d,ivTemp1.y-d,ivTemp1.x+d,ivTemp1.y+d);
		drawLine(ivTemp1.x+d,ivTemp1.y-d,ivTemp1.x-d,ivTemp1.y+d);
		ivCP.set(ivTemp1);
	}

	public void drawPlus(float x, float y, int d) {
		if (g == null)
			return;
		rvTemp1.set(x, y);
		drawPlus(rvTemp1, d);
	}

	public void drawPlus(RVect a, int d) {
		if (a == null)
			return;
		if (g == null)
			return;
		realToPort(a, ivTemp1);
		if (offView(ivTemp1))
			return;
		drawLine(ivTemp1.x-d,ivTemp1.y,ivTemp1.x+d,ivTemp1.y);
		drawLine(ivTemp1.x,ivTemp1.y-d,ivTemp1.x,ivTemp1.y+d);
		ivCP.set(ivTemp1);
	}

	public void drawDiamond(float x, float y, int d) {
		rvTemp1.set(x, y);
		drawDiamond(rvTemp1, d);
	}

	public void drawDiamond(RVect a, int d) {
		if (a == null)
			return;
		if (g == null)
			return;
		realToPort(a, ivTemp1);
		if (offView(ivTemp1))
			return;
		drawLine(ivTemp1.x-d,ivTemp1.y,ivTemp1.x,ivTemp1.y-d);
		drawLine(ivTemp1.x,ivTemp1.y-d,ivTemp1.x+d,ivTemp1.y);
		drawLine(ivTemp1.x+d,ivTemp1.y,ivTemp1.x,ivTemp1.y+d);
		drawLine(ivTemp1.x,ivTemp1.y+d,ivTemp1.x-d,ivTemp1.y);
		ivCP.set(ivTemp1);
	}

	public void drawStar(float x, float y, int d) {
		rvTemp1.set(x, y);
		drawStar(rvTemp1, d);
	}

	/**
	 * Diagonals use 7/10 of d so their ends lie close to the circle of radius d, since 0.7 times
	 * the square root of 2 is about 0.99.
	 */
	public void drawStar(RVect a, int d) {
		if (a == null)
			return;
		if (g == null)
			return;
		int dd = d*7/10;
		realToPort(a, ivTemp1);
		if (offView(ivTemp1))
			return;
		drawLine(ivTemp1.x-dd,ivTemp1.y-dd,ivTemp1.x+dd,ivTemp1.y+dd);
		drawLine(ivTemp1.x+dd,ivTemp1.y-dd,ivTemp1.x-dd,ivTemp1.y+dd);
		drawLine(ivTemp1.x-d,ivTemp1.y,ivTemp1.x+d,ivTemp1.y);
		drawLine(ivTemp1.x,ivTemp1.y-d,ivTemp1.x,ivTemp1.y+d);
		ivCP.set(ivTemp1);
	}

	public void drawUp(float x, float y, int d) {
		if (g == null)
			return;
		rvTemp1.set(x, y);
		drawUp(rvTemp1, d);
	}

	public void drawUp(RVect a, int d) {
		if (a == null)
			return;
		if (g == null)
			return;
		realToPort(a, ivTemp1);
		if (offView(ivTemp1))
			return;
		drawLine(ivTemp1.x-d,ivTemp1.y+d,ivTemp1.x,ivTemp1.y-d);
		drawLine(ivTemp1.x,ivTemp1.y-d,ivTemp1.x+d,ivTemp1.y+d);
		ivCP.set(ivTemp1);
	}
	
	public void drawDown(float x, float y, int d) {
		if (g == null)
			return;
		rvTemp1.set(x, y);
		drawDown(rvTemp1, d);
	}

	public void drawDown(RVect a, int d) {
		if (a == null)
			return;
		if (g == null)
			return;
		realToPort(a, ivTemp1);
		if (offView(ivTemp1))
			return;
		drawLine(ivTemp1.x-d,ivTemp1.y-d,ivTemp1.x,ivTemp1.y+d);
		drawLine(ivTemp1.x,ivTemp1.y+d,ivTemp1.x+d,ivTemp1.y-d);
		ivCP.set(ivTemp1);
	}

	public void drawPound(float x, float y, int d) {
		if (g == null)
			return;
		rvTemp1.set(x, y);
		drawPound(rvTemp1, d);
	}

	public void drawPound(RVect a, int d) {
		if (a == null)
			return;
		if (g == null)
			return;
		// Bars are offset by 2/5 of d: d 10 gives lines at ±4.
		int dd = d*2/5;
		realToPort(a, ivTemp1);
		if (offView(ivTemp1))
			return;
		drawLine(ivTemp1.x-dd,ivTemp1.y-d,ivTemp1.x-dd,ivTemp1.y+d);
		drawLine(ivTemp1.x+dd,ivTemp1.y-d,ivTemp1.x+dd,ivTemp1.y+d);
		drawLine(ivTemp1.x-d,ivTemp1.y-dd,ivTemp1.x+d,ivTemp1.y-dd);
		drawLine(ivTemp1.x-d,ivTemp1.y+dd,ivTemp1.x+d,ivTemp1.y+dd);
		ivCP.set(ivTemp1);
	}

	public void drawCircle(float x, float y, int d) {
		if (g == null)
			return;
		rvTemp1.set(x,y);
		drawCircle(rvTemp1,d);
	}

	/**
	 * A negative d draws an X of size -d instead of a circle.
	 */
	public void drawCircle(RVect a, int d) {
		if (a == null)
			return;
		if (g == null)
			return;
		if (d < 0)
			drawX(a, -d);
		else {
			rvTemp1.set( a.x, a.y);
			realToPort(rvTemp1, ivTemp1);
			if (offView(ivTemp1))
				return;
			g.drawOval(ivTemp1.x-d, ivTemp1.y-d, 2*d, 2*d);
		}
	}

	public void drawVector(float x, float y, float rx, float ry) {
			if (g == null)
				return;
			rvTemp1.set( x, y);
			drawVector(rvTemp1, rx, ry);
	}
		
	/**
	 * Shaft from a to a plus (rx,ry); the two barbs sit at 3/4 of the length, offset by 0.2 of the
	 * length to each side. The pen ends at the second barb.
	 */
	public void drawVector(RVect a, float rx, float ry) {
		if (a == null)
			return;
		if (g == null)
			return;
		RVect c, d;
		moveTo(a);
		RVect b = new RVect(a.x+rx, a.y+ry);
		lineTo(b);
		c = new RVect(a.x + 0.75f*rx+0.2f*ry, a.y + 0.75f*ry-0.2f*rx);
		lineTo(c);
		d = new RVect(a.x + 0.75f*rx-0.2f*ry, a.y + 0.75f*ry+0.2f*rx);
		moveTo(b);
		lineTo(d);
	}

	/**
	 * drawTensor draws a symbol based on the size of the two components of a tensor and an orientation angle
	 */
	public void drawTensor(float x, float y, float du, float dv, float au) {
			if (g == null)
				return;
			rvTemp1.set( x, y);
			drawTensor(rvTemp1, du, dv, au);
	}
		
	/**
	 * The U axis points along (cos au, sin au) and V along (-sin au, cos au). Each axis shows a
	 * bar of total length 2|component| when the component is negative, or two outward arrows when
	 * it is positive. g keeps the last tensor color afterwards.
	 */
	public void drawTensor(RVect a, float du, float dv, float au) {
		if (a == null)
			return;
		if (g == null)
			return;
		
		float s = (float)Math.sin(au);
		float c2 = (float)Math.cos(au);

		// U vector...
		if (du < 0.0f) {
			setColor(cTensor1);
			moveTo(new RVect(a.x + du*c2, a.y + du*s));
			lineTo(new RVect(a.x - du*c2, a.y - du*s));
		} else {
			setColor(cTensor2);
			drawVector(a, du*c2, du*s);
			drawVector(a, -du*c2, -du*s);
		}
		// V vector...
		if (dv < 0.0f) {
			setColor(cTensor1);
			moveTo(new RVect(a.x + dv*s, a.y - dv*c2));
			lineTo(new RVect(a.x - dv*s, a.y + dv*c2));
		} else {
			setColor(cTensor2);
			drawVector(a, -dv*s, dv*c2);
			drawVector(a, dv*s, -dv*c2);
		}
	}

	
		
	/**
	 * Legend drawn directly in pixels: a circle of radius r at (cx,cy), and an arrow of
	 * half-length r-4 along (dx,dy) after the same rotate-then-flip as the forward transform. The
	 * head barbs start a third of the half-length back from the tip and are joined into a
	 * triangle, and the label sits below with its left edge clamped at 0.
	 */
	public void drawVectorSymbol(int cx, int cy, int r, float dx, float dy, String units) {
		if (g == null)
			return;
		float mag = (float)Math.sqrt(dx*dx+dy*dy);
		float sinorient = (float)Math.sin(view.orientation);
		float cosorient = (float)Math.cos(view.orientation);
		float dx2 = cosorient*dx+sinorient*dy;
		dy = -sinorient*dx+cosorient*dy;
		dx = -dx2;
		int r2 = r - 4;
		int idx = (int)(-r2*dx/mag);
		int idy = (int)(-r2*dy/mag);
		int ifx = idx/3, ify = idy/3;
		g.drawOval(cx-r, cy-r, r*2, r*2);
		g.drawOval(cx-2, cy-2, 4, 4);
		drawLine(cx-idx, cy-idy, cx+idx-ifx, cy+idy-ify);
		drawLine(cx+idx, cy+idy, cx+idx-ifx+ify, cy+idy-ify-ifx);
		drawLine(cx+idx, cy+idy, cx+idx-ifx-ify, cy+idy-ify+ifx);
		drawLine(cx+idx-ifx+ify, cy+idy-ify-ifx, cx+idx-ifx-ify, cy+idy-ify+ifx);
		String smag = ""+mag+" "+units;
		g.drawString(smag, Math.max(0,cx - r), cy + r + fm.getHeight());
	}

	/**
	 * Dots lie at multiples of d across a square of half-size twice the radius, aligned by
	 * flooring the start: radius 1 with d 0.1 gives 40 per axis. It draws nothing at 400 or more
	 * per axis, and each dot is a zero-length line.
	 */
	public void drawCoordDots(Color c, double d) {
		if (g == null) return;
		setColor(c);
		double r = getRealRadius()*2.0f;
		double nx = Math.abs(2.0*r/d), ny = Math.abs(2.0*r/d);
		double x0 = getRealCenter().x - r;
		double y0 = getRealCenter().y - r;
		x0 = Math.floor(x0/d)*d;
		y0 = Math.floor(y0/d)*d;
		double x = x0, y;
		if ((nx >= 400) || (ny >= 400))
			return;
		for (int i=0; i < nx; i++) {
			y = y0;
			for (int j=0; j < ny; j++) {
				rvTemp1.set((float)x, (float)y);
				drawLine(rvTemp1, rvTemp1);
				y += d;
			}
			x += d;
		}
	}
	
	/**
	 * Lines pass through multiples of dx/dy anchored near the view center. In the rotated mode
	 * asprat (diagonal over short side, 1000/600 for 800x600) widens the span so rotated lines
	 * still reach the corners. An axis is skipped when it would need 50 or more lines per side.
	 */
	public void drawCoordGrid(Color c, double dx, double dy) {
		if (dx == 0.0 || dy == 0.0)
			return;
		if (g == null)
			return;
		setColor(c);
		double rvx, rvy, rx, ry;
		if (view.independent) {
			rvx = Math.floor((getRealMax().x+getRealMin().x)/(2.0*dx))*dx;
			rvy = Math.floor((getRealMax().y+getRealMin().y)/(2.0*dy))*dy;
			rx = 2.0f*(getRealMax().x-getRealMin().x);
			ry = 2.0f*(getRealMax().y-getRealMin().y);
		} else {
			int px = portmax.x-portmin.x;
			int py = portmax.y-portmin.y;
			float asprat = (float)(Math.sqrt(px*px+py*py)/Math.min(px,py));
			rvx = Math.floor(getRealCenter().x/dx)*dx; 
			rvy = Math.floor(getRealCenter().y/dy)*dy; 
			rx = asprat*getRealRadius(); 
			ry = asprat*getRealRadius(); 
		}
		int nx = (int)Math.abs(rx/dx);
		int ny = (int)Math.abs(ry/dy);
		float x1, x2, y1, y2;
		if (nx < 50) {
			y1 = (float)(rvy-2.0*ry);
			y2 = (float)(rvy+2.0*ry);
			for (int i=-nx; i <= nx; i++) {
				drawLine((float)(rvx+i*dx),y1,(float)(rvx+i*dx),y2);
			}
		}
		if (ny < 50) {
			x1 = (float)(rvx-2.0*rx);
			x2 = (float)(rvx+2.0*rx);
			for (int i=-ny; i <= ny; i++)
				drawLine(x1, (float)(rvy+i*dy), x2, (float)(rvy+i*dy));
		}
	}
	
	/**
	 * Each step takes the log of a twelfth of the span (or a sixth of the radius), rounds it down
	 * to a whole number and converts back with alog. The coarse grid uses ten times that step and
	 * is drawn after the fine one, so it lies on top.
	 */
	public void drawCoordGrid() {
		if (g == null)
			return;
		double dx, dy;
		if (view.independent) {
			dx = Math2.alog(Math.floor(Math2.log10((getRealMax().x-getRealMin().x)/12)));
			dy = Math2.alog(Math.floor(Math2.log10((getRealMax().y-getRealMin().y)/12)));
		} else {
			dx = Math2.alog(Math.floor(Math2.log10(getRealRadius()/6)));
			dy = dx;
		}
		
		drawCoordGrid(ciGridFine.getColor(), dx, dy);
		drawCoordGrid(ciGridCoarse.getColor(), dx*10, dy*10);
	}

	
}
