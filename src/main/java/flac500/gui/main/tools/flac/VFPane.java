/*
 * Draws a structured grid model, its boundary conditions and structural elements from the shared
 * FlacInfo and StructInfo data, and maps mouse or real-space points back to gridpoint and zone
 * indices. Every position goes through getPlotPos, which gives either the real gridpoint position
 * or its index-space position (posij), depending on viewport.view.ijplot. redraw paints the
 * background, then the layers the current DrawInfo (di) switches on: fills first, then grid lines
 * and markers, then tables, structures, gravity, and last the active tool pane's overlay.
 * setToolPane swaps di between the shared diDefault and the tool pane's own DrawInfo, so redraw
 * and resetRange follow whichever tool is active. Many draw methods add their own legend lines,
 * and some clear the legend first.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.BatchPane;
import flac500.gui.kernel.ColorInfo;
import flac500.gui.kernel.TabList;
import flac500.gui.kernel.ToolPane;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.VectTable;
import flac500.gui.kernel.plot.Display;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.main.FlacManager;
import flac500.gui.main.com.acom;
import flac500.gui.main.com.movcom;
import flac500.gui.main.com.mv1com;
import flac500.gui.main.model.MatInfo;
import flac500.gui.main.model.ModelInfo;
import flac500.gui.main.tools.struct.RElement;
import flac500.gui.main.tools.struct.RNode;
import flac500.gui.main.tools.struct.RSuppElem;
import flac500.gui.main.tools.struct.StructInfo;
import flac500.gui.util.Convert;
import flac500.gui.util.IVect;
import flac500.gui.util.Math2;
import flac500.gui.util.RVect;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

// *******************************************************************************
//  VFPane - Viewport based JCanvas Panel with menu FACP integration.
//  Designed for use specifically with FlacPane
// *******************************************************************************
public class VFPane extends ViewPane {
  /**
   * Named, grouped color settings for each layer; draw code calls getColor() each time it paints,
   * so a changed setting shows on the next redraw.
   */
  static public ColorInfo ciBackIJ = new ColorInfo("Background for IJ space", "Basic", new Color(0.37f, 0f, 0f));
  static public ColorInfo ciBackMod = new ColorInfo("Background for modified-flagged  XY view", "Basic", new Color(0f, 0f, 0.37f));
  static public ColorInfo ciBackIJMod = new ColorInfo("Background for modified-flagged IJ view", "Basic", new Color(0.37f, 0f, 0.37f));
  static public ColorInfo ciNoModel = new ColorInfo("Null Model", "Model", Color.black);
  static public ColorInfo ciGrid = new ColorInfo("grid", "Model", Color.green);
  static public ColorInfo ciGridBoundary = new ColorInfo("boundary", "Model", Color.white);
  static public ColorInfo ciMark = new ColorInfo("marks", "Model", Color.white);
  static public ColorInfo ciGen = new ColorInfo("gen shapes", "Model", Color.white);
  static public ColorInfo ciGenZone = new ColorInfo("gen zones", "Model", Color.white);
  static public ColorInfo ciFix = new ColorInfo("fixed gps", "Model", Color.white);
  static public ColorInfo ciAttach = new ColorInfo("attaches", "Model", Color.yellow);
  static public ColorInfo ciInterface = new ColorInfo("interfaces", "Model", Color.white);
  static public ColorInfo ciApply = new ColorInfo("applies", "Model", Color.yellow);
  static public ColorInfo ciHist = new ColorInfo("histories", "Model", Color.white);
  static public ColorInfo ciProjectLegend = new ColorInfo("Project legend text", "Model", new Color(200, 200, 180));
  static public ColorInfo ciGeoGood = new ColorInfo("Geometry: Good", "Model", new Color(0.2f, 0.2f, 0.2f));
  static public ColorInfo ciGeoOrient = new ColorInfo("Geometry: Orientation reversed", "Model", Color.red);
  static public ColorInfo ciGeoOver = new ColorInfo("Geometry: Degenerate overlays", "Model", Color.yellow);
  static public ColorInfo ciGeoAspect = new ColorInfo("Bad Geometry: Aspect ratio", "Model", Color.green);
  static public ColorInfo ciRegionBorder = new ColorInfo("Boundary of regions", "Tools", Color.white);
  static public ColorInfo ciRange = new ColorInfo("Rectangle range mode zones ", "Tools", Color.white);
  static public ColorInfo ciMarkNode = new ColorInfo("Node marker", "Tools", Color.lightGray);
  static public ColorInfo ciVarVector = new ColorInfo("Variation vector", "Tools", Color.orange);
  static public ColorInfo ciASide = new ColorInfo("Boundary path - A", "Model", Color.red);
  static public ColorInfo ciBSide = new ColorInfo("Boundary path - B", "Model", new Color(0.5f, 0.5f, 1f));
  static public ColorInfo ciLongSide = new ColorInfo("Boundary path - Long", "Model", new Color(0.5f, 0.5f, 1f));
  static public ColorInfo ciTable = new ColorInfo("Table lines", "Model", Color.lightGray);
  static public ColorInfo ciEditTable = new ColorInfo("Edit table", "Model", new Color(0.4f, 0.4f, 1.0f));

  /**
   * diDefault holds the flags used when no tool pane is active; di is the DrawInfo that redraw,
   * resetRange and getSimulatedPlotItems read, and setToolPane repoints it.
   */
  static public DrawInfo diDefault = new DrawInfo();
  static public DrawInfo di = diDefault;

  /**
   * Popup menu for the plot: it opens on right-click and takes key presses only while no tool pane
   * is set, and setIJPlot keeps its IJ checkbox in step.
   */
  public MenuModelPlot mmp;

  /**
   * Single shared instance handed out by getInstance; the constructor only warns, with a stack
   * dump, if a second one is built.
   */
  static public VFPane vfpane;

  /**
   * Creates the pane on first call and returns the same object after that.
   */
  static public VFPane getInstance() {
    if (vfpane == null) { vfpane = new VFPane(); }
    return vfpane;
  }

  public String toString() { return "class.VFPane"; }

  /**
   * Because diDefault is static, every construction resets these default layer flags before
   * copyToDefault and the menu are set up.
   */
  public VFPane() {
    super(FlacManager.getToolDisplay());
    if (vfpane != null) {
      System.out.println("*** VFPane created twice.");
      Thread t = Thread.currentThread();
      t.dumpStack();
    }
    diDefault.drawgroup = 1;
    diDefault.drawgrid = 1;
    diDefault.drawboundary = 0;
    diDefault.drawmark = 1;
    diDefault.drawfix = 1;
    diDefault.drawattach = 1;
    diDefault.drawinterface = 1;
    diDefault.drawapply = 1;
    diDefault.drawhistory = 1;
    diDefault.drawtables = 0;
    diDefault.drawstruct = 1;
    diDefault.drawgravity = 1;
    diDefault.copyToDefault();
    mmp = new MenuModelPlot();
  }

  /**
   * Drops cached images, pulls back all views and clears the display, in that order.
   */
  public void resetState() {
    clearImages();
    viewport.pullAllViews();
    clearDisplay();
  }

  // Keyboard Hook.
  public void keyPressed(KeyEvent e) {
    super.keyPressed(e);
    if (tp == null && mmp != null) mmp.keyPressed(e);
  }

  /**
   * Reports false to the base class; this pane shows its own menu through showPopup, gated by
   * vfpopup instead.
   */
  public boolean isPopupEnabled() { return false; }

  /**
   * Switch for the plot menu, read by isViewPanePopupEnabled in showPopup; true unless
   * setViewPanePopupEnabled turns it off.
   */
  private boolean vfpopup = true;

  public void setViewPanePopupEnabled(boolean b) { vfpopup = b; }

  public boolean isViewPanePopupEnabled() { return vfpopup; }

  /**
   * mmp.init() runs before every display, and nothing appears when there is no menu or vfpopup is
   * off.
   */
  public void showPopup(Component c, int x, int y) {
    if (mmp != null && isViewPanePopupEnabled()) {
      mmp.init();
      Ui.showPopup(mmp, c, x, y);
    }
  }

  /**
   * mousePressed2 gets the event first and a true result ends handling; otherwise only the right
   * button, with no tool pane active, opens the menu.
   */
  public void mousePressed(MouseEvent e) {
    if (mousePressed2(e)) return;
    if (tp == null && (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
      showPopup(this, e);
  }

  /**
   * The cast means any non-null tool pane must be a VFToolPane; after it, di points at that pane's
   * DrawInfo, and passing null goes back to diDefault.
   */
  public void setToolPane(ToolPane tp0) {
    super.setToolPane(tp0);
    if (FlacManager.getBatch() != null) BatchPane.setTool(tp0);
    if (tp0 == null) di = diDefault;
    else di = ((VFToolPane)tp0).di;
  }

  /**
   * Clearing first puts the project header back in the legend before the base class initialises.
   */
  public void init() {
    clearLegend();
    super.init();
  }

  /**
   * Brute-force nearest-gridpoint search over the whole grid by squared distance, skipping
   * gridpoints with no neighbouring zone; it returns null for an empty grid, or when gp.i is still
   * 0 because no candidate was found.
   */
  public GridPos snapGP(RVect v) {
    if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return null;

    RVect p = null;
    GridPos gp = new GridPos();
    // 1e20 starts above any real squared distance, so the first candidate always wins.
    float d2, dmin2 = 1e20f;
    for(int j=1; j<=((FlacInfo)FlacManager.getFlacInfo()).jgps; j++) {
      for(int i=1; i<=((FlacInfo)FlacManager.getFlacInfo()).igps; i++) {
        if (((FlacInfo)FlacManager.getFlacInfo()).neighborzones(i,j) > 0) {
          p = getPlotPos(i,j);
          d2 = p.dist2(v);
          if (d2 < dmin2) {
            dmin2 = d2;
            gp.set(i,j);
          }
        }
      }
    }
    if (gp.i == 0) return null;
    return gp;
  }

  /**
   * Zone (i,j) spans gridpoints i..i+1 and j..j+1, so with zones set the upper bounds gain one:
   * zones 2..3 cover gridpoints 2..4. Corners may come in any order; if either is null, b1 and b2
   * are left untouched.
   */
  public void computebox(GridPos z1, GridPos z2, RVect b1, RVect b2, boolean zones) {
    if (z1 == null || z2 == null) return;
    int addone = 0;
    if (zones) addone=1;
    // Starting min at +1e9 and max at -1e9 lets the first expanded point set both ends of the box.
    b1.set(1e9f, 1e9f);
    b2.set(-1e9f, -1e9f);
    computeSubrange(b1, b2, Math.min(z1.i, z2.i),
                    Math.max(z1.i, z2.i) + addone,
                    Math.min(z1.j, z2.j),
                    Math.max(z1.j, z2.j) + addone);
  }

  /**
   * Finds the region of the zone at pos, has FlacInfo flag that region's gridpoints, then boxes
   * every flagged gridpoint's plot position into b1 and b2.
   */
  public void computeregionbox(GridPos pos, RVect b1, RVect b2) {
    if (pos == null) return;
    int i = pos.i;
    int j = pos.j;
    // Gridpoint indices run one past the last zone, so a position on the last column or row is
    // pulled back onto the last zone: with izones 10, pos.i 11 becomes zone 10.
    if (i > ((FlacInfo)FlacManager.getFlacInfo()).izones) i--;
    if (j > ((FlacInfo)FlacManager.getFlacInfo()).jzones) j--;
    int r = ((FlacInfo)FlacManager.getFlacInfo()).zone[((FlacInfo)FlacManager.getFlacInfo()).izone(i,j)].getRegion();
    ((FlacInfo)FlacManager.getFlacInfo()).flaggpregion(r);
    RVect p;
    b1.set(1e9f, 1e9f);
    b2.set(-1e9f, -1e9f);
    for(j=1; j<=((FlacInfo)FlacManager.getFlacInfo()).jgps; j++)
      for(i=1; i<=((FlacInfo)FlacManager.getFlacInfo()).igps; i++)
        if (((FlacInfo)FlacManager.getFlacInfo()).gp[((FlacInfo)FlacManager.getFlacInfo()).igp(i,j)].flag) {
          p = getPlotPos(i,j);
          if (p.x < b1.x) b1.x = p.x;
          if (p.x > b2.x) b2.x = p.x;
          if (p.y < b1.y) b1.y = p.y;
          if (p.y > b2.y) b2.y = p.y;
        }
  }

  /**
   * Starts from the base range, grows it over the full grid when any grid-based layer is on, then
   * adds tables and structures, then the tool pane's range, and only after that sets the view.
   */
  public void resetRange() {
    super.resetRange();
    if (di != null) {
      if (
        di.drawgrid==1 ||
        di.drawboundary==1 ||
        di.drawmodel==1 ||
        di.drawthmodel==1 ||
        di.drawgwmodel==1 ||
        di.drawregion==1 ||
        di.drawmat == 1 ||
        di.drawmark==1 ||
        di.drawfix==1 ||
        di.drawattach==1 ||
        di.drawinterface==1 ||
        di.drawapply==1 ||
        di.drawbadgeo==1 ||
        di.drawhistory==1)
          computeSubrange(minRange, maxRange, 1, ((FlacInfo)FlacManager.getFlacInfo()).igps, 1, ((FlacInfo)FlacManager.getFlacInfo()).jgps);
      // Tables and structure nodes carry real coordinates, so they only widen the range in XY view
      // and not in index space.
      if (!viewport.view.ijplot) {
        if (di.drawtables == 1) computeTableRange(minRange, maxRange);
        if (di.drawstruct == 1) computeStructureRange(minRange, maxRange);
      }
    }
    if (tp != null) tp.computeRange(minRange, maxRange);
    viewport.setView(minRange, maxRange);
  }

  /**
   * Widens min and max to cover gridpoints i1..i2 by j1..j2. In IJ view the grid is a plain
   * lattice, so the two corner indices are enough: (1,1) and (11,21) give a box from (1,1) to
   * (11,21). In XY view each gridpoint with a neighbouring zone is visited, so isolated gridpoints
   * do not stretch the view.
   */
  public void computeSubrange(RVect min, RVect max, int i1, int i2, int j1, int j2) {
    if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return;
    RVect p;
    if (viewport.view.ijplot) {
      Math2.expandRange(min, max, i1, j1);
      Math2.expandRange(min, max, i2, j2);
    }
    else {
      for(int i=i1; i<=i2; i++)
        for(int j=j1; j<=j2; j++) {
          if (((FlacInfo)FlacManager.getFlacInfo()).neighborzones(i,j) > 0) {
            p = getPlotPos(i,j);
            Math2.expandRange(min, max, p);
          }
        }
    }
  }

  /**
   * Only tables whose id lies within TabList.drawTabMin..drawTabMax count, the same window used
   * when tables are drawn.
   */
  public void computeTableRange(RVect min, RVect max) {
    for(VectTable vt=((FlacInfo)FlacManager.getFlacInfo()).tablelist.start; vt!=null; vt=vt.getNext())
      if (vt.id >= TabList.drawTabMin && vt.id <= TabList.drawTabMax)
        vt.computeRange(min, max);
  }

  /**
   * Grows the range over every structural node position; the node list may be null, but each entry
   * in it is dereferenced, so none may be null.
   */
  public void computeStructureRange(RVect min, RVect max) {
    if (((StructInfo)FlacManager.getStructInfo()).nodelist == null) return;
    for(int i=0; i<((StructInfo)FlacManager.getStructInfo()).nodelist.length; i++) {
      RVect p = ((StructInfo)FlacManager.getStructInfo()).nodelist[i].getPos();
      Math2.expandRange(min, max, p);
    }
  }

  // getplotzonepos - returns position of zone center in real coordinates using pos or posij as needed.
  public RVect getPlotZonePos(int i, int j) {
    // Each failed check prints to stderr and returns null, so callers must be ready for a null
    // position.
    if (((FlacInfo)FlacManager.getFlacInfo()).gp == null) {
      System.err.println("((FlacInfo)FlacManager.getFlacInfo()).gp=null");
      return null;
    }
    if (display == null) {
      System.err.println("display=null");
      return null;
    }
    if (i < 1 || i > ((FlacInfo)FlacManager.getFlacInfo()).izones || j < 1 || j > ((FlacInfo)FlacManager.getFlacInfo()).jzones) {
      System.err.println("Zone (" + i + "," + j + ") outside grid range.");
      return null;
    }
    RVect p = new RVect(0,0);
    // In IJ view the zone centre is the lower-left gridpoint's index position plus half a cell,
    // e.g. posij (3,4) gives (3.5,4.5).
    if (viewport.view.ijplot) {
      RVect g = ((FlacInfo)FlacManager.getFlacInfo()).gp[((FlacInfo)FlacManager.getFlacInfo()).igp(i,j)].posij;
      p.set(g.x + 0.5f, g.y + 0.5f);
    }
    else {
      // In XY view the four corner positions are summed and scaled by 0.25: corners (0,0), (2,0),
      // (0,2), (2,2) give (1,1).
      FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
      p.add(fi.gp[fi.igp(i,j)].pos, fi.gp[fi.igp(i+1,j)].pos, 1, 1);
      p.add(p, fi.gp[fi.igp(i,j+1)].pos, 1, 1);
      p.add(p, fi.gp[fi.igp(i+1,j+1)].pos, 1, 1);
      p.scale(0.25f);
    }
    return p;
  }

  // getplotpos - returns position of a gridpoint in real coordinates using pos or posij as needed.
  // Contrast with getGridPos, which is grid coords.
  public RVect getPlotPos(int i, int j) {
    // Gives null, with a message on stderr, if there are no gridpoints, no display, or (i,j) lies
    // outside 1..igps by 1..jgps.
    FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
    if (fi.gp == null) {
      System.err.println("fi.gp=null");
      return null;
    }
    if (display == null) {
      System.err.println("display=null");
      return null;
    }
    if (i < 1 || i > fi.igps || j < 1 || j > fi.jgps) {
      System.err.println("GP (" + i + "," + j + ") outside grid range.");
      return null;
    }
    // The RVect returned is the gridpoint's own field, not a copy, so callers must not change it;
    // touchpos wraps it in a new RVect before use.
    if (viewport.view.ijplot)
      return fi.gp[fi.igp(i, j)].posij;
    else
      return fi.gp[fi.igp(i, j)].pos;
  }

  public RVect getPlotPos(GridPos g) {
    if (g == null) return null;
    return getPlotPos(g.i, g.j);
  }

  /**
   * Converts the mouse position to real coordinates and returns the gridpoint findNearestGP
   * accepts, or null.
   */
  public GridPos mouseToGP(MouseEvent e) {
    RVect p = mouseToReal(e);
    GridPos gpij = new GridPos();
    if (findNearestGP(gpij, p)) return gpij;
    return null;
  }
  /**
   * rvectToZone and mouseToZone both return the zone findInsideZone finds containing the point, or
   * null.
   */
  public GridPos rvectToZone(RVect p) {
    GridPos zoneij = new GridPos();
    if (findInsideZone(zoneij, p)) return zoneij;
    return null;
  }
  public GridPos mouseToZone(MouseEvent e) {
    RVect p = mouseToReal(e);
    GridPos zoneij = new GridPos();
    if (findInsideZone(zoneij, p)) return zoneij;
    return null;
  }

  /**
   * Writes the nearest gridpoint into gp and returns true, or returns false and leaves gp alone.
   * Outside any zone the search covers the whole grid but accepts only gridpoints within 20 screen
   * pixels, converted to real units; if that is 0.5, mind2 is 0.25.
   */
  public boolean findNearestGP(GridPos gp, RVect p) {
    if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return false;
    float mind = viewport.deltaPortToReal(20);
    float mind2 = mind * mind;
    float d2;
    RVect v;
    GridPos zp = new GridPos();

    // Speedup- check which zones p is inside and search only near there.
    int i1,j1,i2,j2;

    // Inside a zone the search shrinks to its four corners and the limit rises to 1e6 squared (a
    // distance of 1000), so a corner of the zone under the mouse is nearly always chosen.
    if (findInsideZone(zp,p)) {
      i1 = zp.i;
      j1 = zp.j;
      i2 = i1+1;
      j2 = j1+1;
      mind2 = 1e6f;
    }
    else {
      i1 = 1;
      i2 = ((FlacInfo)FlacManager.getFlacInfo()).igps;
      j1 = 1;
      j2 = ((FlacInfo)FlacManager.getFlacInfo()).jgps;
    }

    boolean anygp = false;
    for(int j=j1; j<=j2; j++)
      for(int i=i1; i<=i2; i++) {
        // In IJ view every gridpoint can be picked; in XY view only those with at least one
        // neighbouring zone.
        if (viewport.view.ijplot || ((FlacInfo)FlacManager.getFlacInfo()).neighborzones(i,j) > 0) {
          v = getPlotPos(i,j);
          d2 = (v.x - p.x) * (v.x - p.x) + (v.y - p.y) * (v.y - p.y);
          if (d2 < mind2) {
            mind2 = d2;
            gp.i = i;
            gp.j = j;
            anygp = true;
          }
        }
      }
    return anygp;
  }

  /**
   * Like findNearestGP, but with no pixel limit and no neighbouring-zone filter; it always returns
   * a GridPos, and if no gridpoint lies within a distance of 1000 that GridPos is left as a new
   * one was created.
   */
  public GridPos findAnyClosestGP(RVect p) {
    // slower but safer.
    GridPos gp = new GridPos();
    float mind2 = 1e6f;
    float d2;
    RVect v;
    GridPos zp = new GridPos();
    int i1, j1, i2, j2;

    if (findInsideZone(zp, p)) {
      i1 = zp.i;
      j1 = zp.j;
      i2 = i1 + 1;
      j2 = j1 + 1;
    }
    else {
      i1 = 1;
      i2 = ((FlacInfo)FlacManager.getFlacInfo()).igps;
      j1 = 1;
      j2 = ((FlacInfo)FlacManager.getFlacInfo()).jgps;
    }

    for (int j = j1; j <= j2; j++)
      for (int i = i1; i <= i2; i++) {
        v = getPlotPos(i, j);
        d2 = (v.x - p.x) * (v.x - p.x) + (v.y - p.y) * (v.y - p.y);
        if (d2 < mind2) {
          mind2 = d2;
          gp.i = i;
          gp.j = j;
        }
      }
    return gp;
  }

  /**
   * Tests every zone, including nulled ones, with the same edge tests as findInsideZone. Points on
   * a shared edge or vertex pass for several zones, and the loop keeps the last match (highest j,
   * then highest i). It never returns null; with no match zp stays as a new GridPos.
   */
  public GridPos findZoneNum(RVect p) {
    FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
    GridPos zp = new GridPos();
    for (int j = 1; j <= fi.jzones; j++) {
      for (int i = 1; i <= fi.izones; i++) {
        int z = fi.izone(i, j);
        RVect a = getPlotPos(i, j);
        RVect b = getPlotPos(i, j + 1);
        RVect c = getPlotPos(i + 1, j + 1);
        RVect d = getPlotPos(i + 1, j);
        // Ok overlaps at vertices.
        if ( (b.y - a.y) * (p.x - a.x) - (b.x - a.x) * (p.y - a.y) < 0) continue;
        if ( (c.y - b.y) * (p.x - b.x) - (c.x - b.x) * (p.y - b.y) < 0) continue;
        if ( (d.y - c.y) * (p.x - c.x) - (d.x - c.x) * (p.y - c.y) < 0) continue;
        if ( (a.y - d.y) * (p.x - d.x) - (a.x - d.x) * (p.y - d.y) < 0) continue;
        zp.i = i;
        zp.j = j;
      }
    }
    return zp;
  }

  /**
   * Returns the first zone, scanning j then i, whose four edge tests p passes, and writes it into
   * zp; an empty grid or a miss gives false.
   */
  public boolean findInsideZone(GridPos zp, RVect p) {
    FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
    if (fi.isGridEmpty()) return false;
    for (int j = 1; j <= fi.jzones; j++) {
      for (int i = 1; i <= fi.izones; i++) {
        int z = fi.izone(i, j);
        // In XY view, zones with no model are skipped unless their original material (getMat0) is
        // above 0 and not 10000, so nulled zones that keep a material can still be picked.
        if (!viewport.view.ijplot) {
          if (fi.zone[z].getModelInfo() == null &&
              (fi.zone[z].getMat0() <= 0 || fi.zone[z].getMat0() == 10000)) continue;
        }
        RVect a = getPlotPos(i, j);
        RVect b = getPlotPos(i, j + 1);
        RVect c = getPlotPos(i + 1, j + 1);
        RVect d = getPlotPos(i + 1, j);
        // Ok overlaps at vertices.
        if ( (b.y - a.y) * (p.x - a.x) - (b.x - a.x) * (p.y - a.y) < 0) continue;
        if ( (c.y - b.y) * (p.x - b.x) - (c.x - b.x) * (p.y - b.y) < 0) continue;
        if ( (d.y - c.y) * (p.x - c.x) - (d.x - c.x) * (p.y - c.y) < 0) continue;
        if ( (a.y - d.y) * (p.x - d.x) - (a.x - d.x) * (p.y - d.y) < 0) continue;
        zp.i = i;
        zp.j = j;
        return true;
      }
    }
    return false;
  }

  /**
   * Classifies one zone's shape: any positive result from RVect.checkQuadShape is returned as is;
   * otherwise 3 for a bad aspect ratio, else 5. Code 4 is never returned here; drawBadGeo assigns
   * it.
   */
  public int checkBadZone(int i, int j) {
    FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
    RVect a = fi.gp[fi.igp(i,j)].pos;
    RVect b = fi.gp[fi.igp(i+1,j)].pos;
    RVect c = fi.gp[fi.igp(i,j+1)].pos;
    RVect d = fi.gp[fi.igp(i+1,j+1)].pos;
    // Corners go in as a, b, d, c, i.e. around the quad, not in the row order they were fetched
    // in.
    int shape = RVect.checkQuadShape(a,b,d,c);
    if (shape > 0) return shape;
    // 1: twisted
    // 2: overlap
    // 3: aspect 10:1
    // 4: nulled
    // Over 10:1.
    float ab = a.dist2(b);
    // Squared lengths of the bottom (ab), left (ac), right (bd) and top (cd) edges; each
    // horizontal edge is compared with each vertical one.
    float ac = a.dist2(c);
    float bd = b.dist2(d);
    float cd = c.dist2(d);
    // Squared lengths times 100 means a 10:1 length ratio: ab 100 (length 10) against ac 0.81
    // (length 0.9) gives 81 < 100, so code 3.
    if (ab * 100.0f < ac) return 3;
    if (ac * 100.0f < ab) return 3;
    if (ab * 100.0f < bd) return 3;
    if (bd * 100.0f < ab) return 3;
    if (cd * 100.0f < ac) return 3;
    if (ac * 100.0f < cd) return 3;
    if (cd * 100.0f < bd) return 3;
    if (bd * 100.0f < cd) return 3;
    return 5;
  }

  /**
   * Fills each zone with the color for its shape class, counts the classes in ct (index 1..5, so
   * index 0 is not used), then rebuilds the legend with one swatch per non-empty class.
   */
  public void drawBadGeo() {
    FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
    if (fi.isGridEmpty()) return;
    int b;
    // 1: twisted
    // 2: overlap
    // 3: aspect 10:1
    // 4: nulled
    // 5: good
    int[] ct = new int[6];
    for(int i=0; i<4; i++) ct[i] = 0;
    for (int j = 1; j <= fi.jzones; j++) {
      for (int i = 1; i <= fi.izones; i++) {
        // In XY view zones without a model are neither drawn nor counted; in IJ view they are
        // filled as nulled (4).
        if (fi.zone[fi.izone(i,j)].getModelInfo() == null && !viewport.view.ijplot) continue;
        if (fi.zone[fi.izone(i,j)].getModelInfo() == null) b = 4;
        else b = checkBadZone(i,j);
        ct[b]++;
        if (b==1) viewport.setColor(ciGeoOrient.getColor());
        else if (b==2) viewport.setColor(ciGeoOver.getColor());
        else if (b==3) viewport.setColor(ciGeoAspect.getColor());
        else if (b==4) viewport.setColor(ciNoModel.getColor());
        else if (b==5) viewport.setColor(ciGeoGood.getColor());
        else continue;
        viewport.fillQuad(getPlotPos(i,j),
                          getPlotPos(i,j+1),
                          getPlotPos(i+1,j+1),
                          getPlotPos(i+1,j));
      }
    }
    clearLegend();
    // Good zones count too, so the "None bad" text appears only when no zone was counted at all.
    if (ct[1] + ct[2] + ct[3] + ct[4] + ct[5] > 0) {
      pLegend.addText("Zone Geometry", Viewport.ciFore.getColor());
      if (ct[5] > 0) pLegend.addTextBlock("Good Zones [" + ct[5] + "]", Viewport.ciFore.getColor(), ciGeoGood.getColor());
      if (ct[4] > 0) pLegend.addTextBlock("Nulled Zones [" + ct[4] + "]", Viewport.ciFore.getColor(), ciNoModel.getColor());
      if (ct[3] > 0) pLegend.addTextBlock("Aspect ratio over 10: 1 [" + ct[3] + "]", Viewport.ciFore.getColor(), ciGeoAspect.getColor());
      if (ct[2] > 0) pLegend.addTextBlock("Degenerate overlays [" + ct[2] + "]", Viewport.ciFore.getColor(), ciGeoOver.getColor());
      if (ct[1] > 0) pLegend.addTextBlock("Twisted/flat/inside-out [" + ct[1] + "]", Viewport.ciFore.getColor(), ciGeoOrient.getColor());
      pLegend.repaint();
    }
    else
      pLegend.addText("Zone Geometry (None bad)", Viewport.ciFore.getColor());
  }

  /**
   * Draws every support element whose elid matches; nothing happens when there is no support list.
   */
  public void drawSuppByID(int elid) {
    if (((StructInfo)FlacManager.getStructInfo()).supplist == null) return;
    RSuppElem[] suppel = ((StructInfo)FlacManager.getStructInfo()).supplist;
    for(int i=0; i<suppel.length; i++)
       if (suppel[i].elid == elid) suppel[i].draw(this);
  }

  /**
   * Passes f to each non-null support element's drawProp.
   */
  public void drawSuppProps(float f) {
    RSuppElem[] suppel = ((StructInfo)FlacManager.getStructInfo()).supplist;
    if (suppel == null) return;
    for(int i=0; i<suppel.length; i++) {
      if (suppel[i] != null)
        suppel[i].drawProp(this,f);
    }
  }

  // safeSupp: offsets the point gp by half the width to each side, perpendicular
  // to the given angle, and returns true only if safeLine finds a line through
  // both offset points.
  public boolean safeSupp(RVect gp, int nseg, float angle, float wid) {
    boolean leftok = false, rightok = false;
    // Angles above 180 are reduced modulo 180; exactly 180 stays 180, which safeLine rejects, so
    // the result is then false.
    if (angle > 180.0f) angle = angle % 180.0f;
    float theta = angle * (float)Math.PI / 180.0f;
    FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
    if (fi.isGridEmpty()) return false;
    //funtion limits
    int ii = 1;
    // The grid's box is taken from gridpoints (1,1) and (igps,jgps) as its lower-left and
    // upper-right corners, and a point outside it fails at once.
    int id = fi.igps;
    int ji = 1;
    int jd = fi.jgps;

    RVect ri = getPlotPos(ii, ji);
    float xi = ri.x;
    float yi = ri.y;
    RVect rd = getPlotPos(id, jd);
    float xd = rd.x;
    float yd = rd.y;

    float x0 = gp.x;
    float y0 = gp.y;
    if (x0 < xi || x0 > xd || y0 < yi || y0 > yd) return false;

    // The offset (-sin, cos) times wid/2 is perpendicular to the line: for angle 0, wid 2 and gp
    // (5,5), the left point is (5,6) and the right one (5,4).
    float xlm = x0 - wid * (float)Math.sin(theta) / 2.0f;
    float ylm = y0 + wid * (float)Math.cos(theta) / 2.0f;

    float xrm = x0 + wid * (float)Math.sin(theta) / 2.0f;
    float yrm = y0 - wid * (float)Math.cos(theta) / 2.0f;

    float[] farr1;
    farr1 = safeLine(xlm, ylm, angle);
    if (farr1 != null) leftok = true;
    float[] farr2;
    farr2 = safeLine(xrm, yrm, angle);
    if (farr2 != null) rightok = true;

    if (leftok && rightok) return true;
    return false;
  }

  // Returns {xb, yb, xt, yt}: where the line through (xm,ym) at the given angle
  // touches the grid below and above, or null if (xm,ym) lies inside a zone
  // or no touch point is found.
  public float[] safeLine(float xm, float ym, float angle) {
    // Takes only angles in [0,180): 0 and 90 get exact horizontal and vertical cases, and anything
    // else returns null.
    float xb = 0f, yb = 0f,
        xt = 0f, yt = 0f;
    float theta = angle * (float)Math.PI / 180.0f;
    RVect p = new RVect(xm, ym);
    GridPos zoneij = new GridPos();
    // A start point already inside a zone gives null, because the search assumes it begins outside
    // the grid.
    if (findInsideZone(zoneij, p)) return null;

    float xi = getPlotPos(1, 1).x;

    float yi = getPlotPos(1, 1).y;
    float xd = getPlotPos(((FlacInfo)FlacManager.getFlacInfo()).igps, ((FlacInfo)FlacManager.getFlacInfo()).jgps).x;

    float yd = getPlotPos(((FlacInfo)FlacManager.getFlacInfo()).igps, ((FlacInfo)FlacManager.getFlacInfo()).jgps).y;

    // Clip the line to the box spanned by gridpoints (1,1) and (igps,jgps).
    if (angle == 90) {
      xb = xm;
      yb = yi;
      xt = xm;
      yt = yd;
    }
    else if (angle == 0) {
      xb = xi;
      yb = ym;
      xt = xd;
      yt = ym;
    }
    else if (angle < 90 && angle > 0) {
      // For 0-90 degrees, yb is where the line meets the box's left side x=xi. If that is below
      // the box bottom, the end moves to where the line meets y=yi. At 45 degrees from (5,5) in a
      // 0..10 box, yb=0, so the bottom end is (0,0) and the top end (10,10).
      yb = ym - (xm - xi) * (float)Math.sin(theta) / (float)Math.cos(theta);
      if (yb >= yi) {
        xb = xi;
      }
      else {
        xb = xi + (yi - yb) * (float)Math.cos(theta) / (float)Math.sin(theta);
        yb = yi;
      }

      yt = ym + (xd - xm) * (float)Math.sin(theta) / (float)Math.cos(theta);
      if (yt <= yd) {
        xt = xd;
      }
      else {
        xt = xd - (yt - yd) * (float)Math.cos(theta) / (float)Math.sin(theta);
        yt = yd;
      }
    }
    else if (angle > 90 && angle < 180) {
      // With the supplementary angle, sin and cos stay positive. The line falls to the right, so
      // its top end is sought on the left side xi and its bottom end on the right side xd.
      theta = (float)Math.PI - theta;
      yt = ym + (xm - xi) * (float)Math.sin(theta) / (float)Math.cos(theta);
      if (yt <= yd) {
        xt = xi;
      }
      else {
        xt = xi + (yt - yd) * (float)Math.cos(theta) / (float)Math.sin(theta);
        yt = yd;
      }
      yb = ym - (xd - xm) * (float)Math.sin(theta) / (float)Math.cos(theta);
      if (yb >= yi) {
        xb = xd;
      }
      else {
        xb = xd - (yi - yb) * (float)Math.cos(theta) / (float)Math.sin(theta);
        yb = yi;
      }
    }
    else {
      xb = 0;
      yb = 0;
      xt = 0;
      yt = 0;
      return null;
    }

    // The larger grid dimension is passed to touchpos as the sample count, which raises anything
    // below 100 to 100.
    int igrid = ((FlacInfo)FlacManager.getFlacInfo()).igps;
    int ngrid = igrid;
    int jgrid = ((FlacInfo)FlacManager.getFlacInfo()).jgps;

    if (jgrid > ngrid) {
      ngrid = jgrid;

    }

    float[] fbottom2 = new float[2];
    fbottom2 = touchpos(xm, ym, xb, yb, true, ngrid);

    float[] ftop2 = new float[2];
    ftop2 = touchpos(xm, ym, xt, yt, false, ngrid);
    float[] farr4;

    if (fbottom2 == null || ftop2 == null) {
      farr4 = null;
    }
    else {
      farr4 = new float[4];
      farr4[0] = fbottom2[0];
      farr4[1] = fbottom2[1];
      farr4[2] = ftop2[0];
      farr4[3] = ftop2[1];
    }
    return farr4;
  }

  /**
   * Samples the segment from (xm,ym) toward (xb,yb) at i/n of the way for i=1..n-1, so both ends
   * are excluded. Example: nseg 30 gives n=100, and samples run at 1%..99%. Stops at the first
   * sample inside a zone. The crossing with that zone's edge facing (xm,ym) is used if it lies on
   * the edge; otherwise the sample point itself is used. Returns null when no sample lands in a
   * zone.
   */
  public float[] touchpos(float xm, float ym, float xb, float yb, boolean bottom, int nseg) {
    float[] farr2 = new float[2];

    boolean touch = false;
    float x1 = 0f, y1 = 0f;
    int n = nseg;
    RVect ra = new RVect(xm, ym);
    RVect rb = new RVect(xb, yb);
    RVect rc = new RVect();
    RVect rd = new RVect();
    RVect re = new RVect();
    float[] uv;

    // At least 100 samples, so a small grid still gets a fine enough step along the segment.
    if (n < 100) n = 100;
    for (int i = 1; i < n; i++) {
      x1 = xm + (xb - xm) * i / n;
      y1 = ym + (yb - ym) * i / n;
      RVect vb = new RVect(x1, y1);
      GridPos gp1 = new GridPos();
      if (findInsideZone(gp1, vb)) {
        // findZoneNum replaces the zone found above; on shared edges it can pick a different zone,
        // and it does not skip nulled zones.
        gp1 = findZoneNum(vb);
        if (gp1 != null) {
          touch = true;
          int i1 = gp1.i;
          int j1 = gp1.j;
          int i2 = i1 + 1;
          int j2 = j1 + 1;
          // Walking down from (xm,ym) enters a zone through its top edge (j+1 row); walking up
          // enters through its bottom edge, taken from (i2,j1) back to (i1,j1).
          if (bottom) {
            rc = new RVect(getPlotPos(i1, j2));
            rd = new RVect(getPlotPos(i2, j2));
          }
          else {
            rc = new RVect(getPlotPos(i2, j1));
            rd = new RVect(getPlotPos(i1, j1));
          }

          uv = RVect.intersectLineSegments0(ra, rb, rc, rd);
          // uv holds the parameters along ra-rb and rc-rd, not a point; the crossing counts only
          // on the zone edge itself.
          if (uv != null && uv[1] >= 0 && uv[1] <= 1) {
            re = new RVect();
            // Weights ra by 1-uv[0] and rb by uv[0]; with uv[0] of 0.3 that is 70% of the start
            // point plus 30% of the target end.
            re.add(ra, rb, 1 - uv[0], uv[0]);
            break;
          }
          else {
            re = new RVect(x1, y1);
            break;
          }
        }
      }
    }
    if (touch || re == null) {
      farr2 = new float[2];
      farr2[0] = re.x;
      farr2[1] = re.y;
    }
    else {
      farr2 = null;
    }
    return farr2;
  }

  /**
   * Builds the region map only if it has not been built yet, then fills one polygon per fill path,
   * colored by the region of the zone at the path's top node.
   */
  public void drawRegions() {
    if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return;
    if (!((FlacInfo)FlacManager.getFlacInfo()).bRegionMap) ((FlacInfo)FlacManager.getFlacInfo()).makeRegionMap(false);
    ((FlacInfo)FlacManager.getFlacInfo()).makeZoneFillMap(4);
    GPNode gpn;
    int n;
    for (int i = 0; i < ((FlacInfo)FlacManager.getFlacInfo()).drawfillpaths.length; i++) {
      gpn = ((FlacInfo)FlacManager.getFlacInfo()).drawfillpaths[i].top;
      n = ((FlacInfo)FlacManager.getFlacInfo()).izone(gpn.i, gpn.j);
      if (((FlacInfo)FlacManager.getFlacInfo()).zone[n].getModelInfo() == null && !viewport.view.ijplot) continue;
      // Region modulo 15, plus 1, picks palette entries 1..15: region 17 uses entry 3.
      viewport.setColor(Display.EGAList[(((FlacInfo)FlacManager.getFlacInfo()).zone[n].getRegion() % 15) + 1].getColor());
      fillGPList(gpn,((FlacInfo)FlacManager.getFlacInfo()).drawfillpathlen[i]);
    }
    clearLegend();
    pLegend.addText("Marked region", Viewport.ciFore.getColor());
  }

  /**
   * Draws the full gridpoint range (1,1) to (igps,jgps) in the grid color.
   */
  public void drawGrid() {
    if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return;
    pLegend.addText("Grid", ciGrid.getColor());
    GridPos g1 = new GridPos(1, 1);
    GridPos g2 = new GridPos(((FlacInfo)FlacManager.getFlacInfo()).igps, ((FlacInfo)FlacManager.getFlacInfo()).jgps);
    viewport.setColor(ciGrid.getColor());
    drawGrid(g1, g2, false);
  }

  /**
   * All tables are drawn; the legend line is added only if there is at least one.
   */
  public void drawTables() {
    ((FlacInfo)FlacManager.getFlacInfo()).tablelist.drawTables(viewport, ciTable.getColor());
    if (((FlacInfo)FlacManager.getFlacInfo()).tablelist.areAny())
      pLegend.addText("Tables", ciTable.getColor());
  }

  /**
   * Two passes over the history list. The first counts type-0 histories inside the grid; the
   * second labels each on the plot, at the zone centre for zone histories or at the gridpoint
   * otherwise, and lists up to 8 in the legend.
   */
  public void drawHistory() {
    if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return;
    int c=0;
    HistNode n;
    for(n = ((FlacInfo)FlacManager.getFlacInfo()).histlist; n!=null; n = n.next)
      if (n.type == 0)
        if (n.i > 0 && n.j > 0 && n.i <= ((FlacInfo)FlacManager.getFlacInfo()).igps && n.j <= ((FlacInfo)FlacManager.getFlacInfo()).jgps) c++;
    if (c > 0) {
      viewport.setColor(ciHist.getColor());
      pLegend.addText("History Locations", ciHist.getColor());
      n = ((FlacInfo)FlacManager.getFlacInfo()).histlist;
      int cc = 0;
      while (n != null) {
        if (n.type == 0) {
          if (cc >= 0) cc++;
          if (n.i > 0 && n.j > 0 && n.i <= ((FlacInfo)FlacManager.getFlacInfo()).igps && n.j <= ((FlacInfo)FlacManager.getFlacInfo()).jgps) {
            if (cc >= 0) pLegend.addText(" " + n.n + ":" + n.label, ciHist.getColor());
            if (n.zone)
              viewport.drawString("" + n.n, getPlotZonePos(n.i, n.j), 2);
            else
              viewport.drawString("" + n.n, getPlotPos(n.i, n.j), 1);
          }
        }
        n = n.next;
        // After the eighth type-0 history, the rest are summarized and cc goes to -1 to stop
        // further legend lines, while plot labels continue: with 12 histories, 8 are listed, then
        // ". . . (4 more)".
        if (cc == 8 && cc < c) {
          pLegend.addText(" . . . (" + (c - cc) + " more)", ciHist.getColor());
          cc = -1;
        }
      }
    }
  }

  public void drawGrid(GridPos g1, GridPos g2, boolean zonerange) { drawGrid(g1, g2, zonerange, false); }
  // drawgrid- by blocks.
  // Uses last list of valid interior gridpoints to minimize wiggles.
  int[] xp, yp;
  int np;
  /**
   * Draws the buffered polyline once, or three times for a fat line, shifted by 0, +1 and -1
   * pixels diagonally. The buffer ends up shifted by -1, so callers reset np and refill from index
   * 0 before the next draw.
   */
  public void drawGridPolyline(boolean fatzone) {
    if (np > 1) {
      viewport.drawPolyline(xp, yp, np);
      if (fatzone) {
        for(int k=0; k<xp.length; k++) { xp[k]++; yp[k]++; }
        viewport.drawPolyline(xp, yp, np);
        for(int k=0; k<xp.length; k++) { xp[k]-=2; yp[k]-=2; }
        viewport.drawPolyline(xp, yp, np);
      }
    }
  }
  /**
   * Corners may come in either order. A zero index or an out-of-grid range draws nothing, and
   * zonerange adds one to the upper bounds, as in computebox. The buffer is reallocated when the
   * larger grid dimension changes.
   */
  public void drawGrid(GridPos g1, GridPos g2, boolean zonerange, boolean fatzone) {
    if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return;
    double t1 = System.currentTimeMillis();
    int i1 = Math.min(g1.i, g2.i);
    int i2 = Math.max(g1.i, g2.i);
    int j1 = Math.min(g1.j, g2.j);
    int j2 = Math.max(g1.j, g2.j);
    if (i1 == 0 || j1 == 0 || i2 == 0 || j2 == 0)return;
    if (zonerange) {
      i2++;
      j2++;
    }
    if (i1 > i2 || j1 > j2 || i1 < 0 || j1 < 0 || i2 > ((FlacInfo)FlacManager.getFlacInfo()).igps || j2 > ((FlacInfo)FlacManager.getFlacInfo()).jgps)
      return;
    IVect iv = new IVect();
    int max = Math.max(((FlacInfo)FlacManager.getFlacInfo()).igps, ((FlacInfo)FlacManager.getFlacInfo()).jgps);
    if (xp == null || xp.length != max) {
      xp = new int[max];
      yp = new int[max];
    }

    // In IJ view the whole lattice is drawn, one polyline per row and one per column, with no
    // model checks.
    if (viewport.view.ijplot) {
      for(int j=j1; j<=j2; j++) {
        for(int i=i1; i<=i2; i++) {
          viewport.realToPort(getPlotPos(i, j), iv);
          xp[i - i1] = iv.x;
          yp[i - i1] = iv.y;
        }
        viewport.drawPolyline(xp, yp, i2 - i1 + 1);
      }
      for(int i=i1; i<=i2; i++) {
        for(int j=j1; j<=j2; j++) {
          viewport.realToPort(getPlotPos(i, j), iv);
          xp[j - j1] = iv.x;
          yp[j - j1] = iv.y;
        }
        viewport.drawPolyline(xp, yp, j2 - j1 + 1);
      }
    }
    else {
      boolean start;
      // Draw lines across grid of non-interior.
      np = 0;
      for(int j=j1; j<=j2; j++) {
        start = true;
        for(int i=i1; i<=i2; i++) {
          // Do not draw above interior zone.
          if (!start) {
            if (j < j2)
              start = (((FlacInfo)FlacManager.getFlacInfo()).zone[((FlacInfo)FlacManager.getFlacInfo()).izone(i-1, j)].getModelInfo() == null);
            else start = true;
            if (start && j > 1)
              start = (((FlacInfo)FlacManager.getFlacInfo()).zone[((FlacInfo)FlacManager.getFlacInfo()).izone(i-1, j-1)].getModelInfo() == null);
          }
          if (start) {
            if (np > 0) {
              drawGridPolyline(fatzone);
              np = 0;
            }
            start = false;
          }
          viewport.realToPort(getPlotPos(i, j), iv);
          xp[np] = iv.x;
          yp[np] = iv.y;
          np++;
        }
      }

      // Columns use the same rule with the zones to the left and right of each segment. np carries
      // over from the row pass, and the first start of the column pass flushes whatever is left.
      for(int i=i1; i<=i2; i++) {
        start = true;
        for(int j=j1; j<=j2; j++) {
          if (!start) {
            if (i < i2)
              start = (((FlacInfo)FlacManager.getFlacInfo()).zone[((FlacInfo)FlacManager.getFlacInfo()).izone(i, j-1)].getModelInfo() == null);
            else start = true;
            if (start && i > 1)
              start = (((FlacInfo)FlacManager.getFlacInfo()).zone[((FlacInfo)FlacManager.getFlacInfo()).izone(i-1, j-1)].getModelInfo() == null);
          }
          if (start) {
            if (np > 0) {
              drawGridPolyline(fatzone);
              np = 0;
            }
            start = false;
          }
          viewport.realToPort(getPlotPos(i, j), iv);
          xp[np] = iv.x;
          yp[np] = iv.y;
          np++;
        }

      }
      if (np > 1) drawGridPolyline(fatzone);
    }
  }

  // Draw boundary - the outer surface and the borders between groups.
  public void drawBoundary() {
    FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
    if (fi.isGridEmpty()) return;
    boolean start;
    pLegend.addText("Boundary", Viewport.ciFore.getColor());
    viewport.setColor(ciGridBoundary.getColor());
    for (int j = 1; j <= fi.jgps; j++) {
      start = true;
      for (int i = 1; i <= fi.igps; i++) {
        if (!start)
          start = (j != 1 || i <= 1 || fi.zone[fi.izone(i - 1, j)].getModelInfo() == null)
              && (j != fi.jgps || i <= 1 || fi.zone[fi.izone(i - 1, j - 1)].getModelInfo() == null)
              && (i <= 1 || j <= 1 || j >= fi.jgps
                  || fi.zone[fi.izone(i - 1, j - 1)].getGroup() == fi.zone[fi.izone(i - 1, j)].getGroup()
                  || fi.zone[fi.izone(i - 1, j - 1)].getModelInfo() == null
                  || fi.zone[fi.izone(i - 1, j)].getModelInfo() == null)
              && ((j != 1 && fi.zone[fi.izone(i - 1, j - 1)].getModelInfo() != null)
                  == (j != fi.jgps && fi.zone[fi.izone(i - 1, j)].getModelInfo() != null));
        if (start) {
          viewport.moveTo(getPlotPos(i, j));
          start = false;
        }
        else
          viewport.lineTo(getPlotPos(i, j));
      }
    }
    for (int i = 1; i <= fi.igps; i++) {
      start = true;
      for (int j = 1; j <= fi.jgps; j++) {
        if (!start)
          start = (i != 1 || j <= 1 || fi.zone[fi.izone(i, j - 1)].getModelInfo() == null)
              && (i != fi.igps || j <= 1 || fi.zone[fi.izone(i - 1, j - 1)].getModelInfo() == null)
              && (j <= 1 || i <= 1 || i >= fi.igps
                  || fi.zone[fi.izone(i - 1, j - 1)].getGroup() == fi.zone[fi.izone(i, j - 1)].getGroup()
                  || fi.zone[fi.izone(i - 1, j - 1)].getModelInfo() == null
                  || fi.zone[fi.izone(i, j - 1)].getModelInfo() == null)
              && ((i != 1 && fi.zone[fi.izone(i - 1, j - 1)].getModelInfo() != null)
                  == (i != fi.igps && fi.zone[fi.izone(i, j - 1)].getModelInfo() != null));
        if (start) {
          viewport.moveTo(getPlotPos(i, j));
          start = false;
        }
        else
          viewport.lineTo(getPlotPos(i, j));
      }
    }
  }

  /**
   * Draws an X across every modeled zone that shares the seed zone's region; it returns at once if
   * the seed zone is null.
   */
  public void drawGridRegion(Graphics g, int seedi, int seedj) {
    FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
    if (fi.zone[fi.izone(seedi, seedj)] == null) return;

    int reg = fi.zone[fi.izone(seedi, seedj)].getRegion();
    for (int j = 1; j <= fi.jzones; j++) {
      for (int i = 1; i <= fi.izones; i++) {
        if (fi.zone[fi.izone(i, j)].getModelInfo() == null) continue;
        if (fi.zone[fi.izone(i, j)].getRegion() != reg) continue;
        viewport.moveTo(getPlotPos(i, j));
        viewport.lineTo(getPlotPos(i + 1, j + 1));
        viewport.moveTo(getPlotPos(i + 1, j));
        viewport.lineTo(getPlotPos(i, j + 1));
      }
    }
  }

  public void drawRange(Graphics g, GridPos a, GridPos b, boolean zone) {
   if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return;
    // The viewport is pointed at g first, so the drawing calls below go to the same Graphics whose
    // color is set here.
    viewport.setGraphics(g);
    // Zone mode draws a fat grid outline over the zone range, defaulting to all zones. Gridpoint
    // mode boxes each gridpoint in the range, defaulting to all, and in XY view skips those
    // without a neighbouring zone.
    if (zone) {
      if (a == null) a = new GridPos(1,1);
      if (b == null) b = new GridPos(((FlacInfo)FlacManager.getFlacInfo()).izones, ((FlacInfo)FlacManager.getFlacInfo()).jzones);
      g.setColor(ciRange.getColor());
      drawGrid(a, b, true, true);
    }
    else {
      g.setColor(ciRange.getColor());
      int i1, j1, i2, j2;
      if (a == null || b == null) {
        i1 = 1;
        j1 = 1;
        i2 = ((FlacInfo)FlacManager.getFlacInfo()).igps;
        j2 = ((FlacInfo)FlacManager.getFlacInfo()).jgps;
      }
      else {
        i1 = Math.min(a.i,b.i);
        j1 = Math.min(a.j,b.j);
        i2 = Math.max(a.i,b.i);
        j2 = Math.max(a.j,b.j);
      }
      for(int j=j1; j<=j2; j++)
        for(int i=i1; i<=i2; i++)
          if (viewport.view.ijplot || ((FlacInfo)FlacManager.getFlacInfo()).neighborzones(i,j) > 0)
            viewport.drawBox(getPlotPos(i,j), 2);
    }
  }

  /**
   * Builds the word list for a plot command that mirrors the active layers. Only one fill is
   * named, with model before region before group, which differs from redraw's order. Structures
   * are listed by property-ID blocks of 1000, and water only when tables are on and acom.rhow is
   * positive.
   */
  public String getSimulatedPlotItems() {
    StringBuffer sb = new StringBuffer();
    if (!((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) {
      if (di.drawmodel == 1) sb.append(" model");
      else if (di.drawregion == 1) sb.append(" region");
      else if (di.drawgroup == 1) sb.append(" group");
      if (di.drawgrid == 1) sb.append(" grid green");
      if (di.drawboundary == 1) sb.append(" bound white");
      if (di.drawmark == 1 && ((FlacInfo)FlacManager.getFlacInfo()).anyMarks()) sb.append(" mark");
      if (di.drawfix == 1 && ((FlacInfo)FlacManager.getFlacInfo()).anyFixed()) sb.append(" fix");
      if (di.drawattach == 1 && ((FlacInfo)FlacManager.getFlacInfo()).attachlist.top != null) sb.append(" attach yellow");
      if (di.drawinterface == 1 && ((FlacInfo)FlacManager.getFlacInfo()).interfacelist != null) sb.append(" iface white");
      if (di.drawapply == 1 && ((FlacInfo)FlacManager.getFlacInfo()).applylist.top != null) sb.append(" apply yellow");
      if (di.drawhistory == 1 && ((FlacInfo)FlacManager.getFlacInfo()).anyGridHistories()) sb.append(" history");
    }
    if (di.drawstruct == 1) {
      if (((StructInfo)FlacManager.getStructInfo()).anyStructPropIDs(1000, 1999)) sb.append(" struct beam brown");
      if (((StructInfo)FlacManager.getStructInfo()).anyStructPropIDs(2000, 2999)) sb.append(" struct cable yellow");
      if (((StructInfo)FlacManager.getStructInfo()).anyStructPropIDs(3000, 3999)) sb.append(" struct pile red");
      if (((StructInfo)FlacManager.getStructInfo()).anyStructPropIDs(4000, 4999)) sb.append(" struct rockbolt blue");
      if (((StructInfo)FlacManager.getStructInfo()).anyStructPropIDs(5000, 5999)) sb.append(" struct liner brown");
      if (((StructInfo)FlacManager.getStructInfo()).anyStructPropIDs(6000, 6999)) sb.append(" struct support red");
      if (((StructInfo)FlacManager.getStructInfo()).anyStructPropIDs(7000, 7999)) sb.append(" struct strip cyan");
    }
    if (di.drawtables == 1 && acom.rhow > 0.0f) sb.append(" water lmagenta");
    return sb.toString();
  }


  /**
   * Printing goes through the main frame as a text plot command, so IJ view, which has no such
   * command, is refused with a message. A null plotcommand falls back to "plot pen ".
   */
  public void makeSimulatedPrintedPlot() {
    if (viewport.view.ijplot) {
      Ui.messageDialog("Message","Sorry, I-J plots can not be printed in this way.\nTry Alt+[Print Screen] which copies the window into the clipboard,\nfrom which it can be pasted into other programs.");
      return;
    }
    String plot = getSimulatedPlotItems();
    String cmd = plotcommand;
    if (cmd == null) cmd = "plot pen ";
    FlacManager.getMainFrame().printPlot(cmd + plot);
  }

  /**
   * Draws an X at each marked gridpoint, in XY view only where the gridpoint touches a zone, and
   * adds the legend line only if at least one was drawn.
   */
  public void drawMarks() {
    FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
    if (fi.isGridEmpty()) return;
    // If any are marked, say so in legend.
    viewport.setColor(ciMark.getColor());
    boolean any=false;
    for (int j = 1; j <= fi.jgps; j++) {
      for (int i = 1; i <= ((FlacInfo)FlacManager.getFlacInfo()).igps; i++) {
        if (viewport.view.ijplot || fi.neighborzones(i, j) > 0) {
          int n = fi.igp(i, j);
          if (fi.gp[n].checkmark()) {
            viewport.drawX(getPlotPos(i, j), 4);
            any=true;
          }
        }
      }
    }
    if (any)
      pLegend.addText("Marked Gridpoints", ciMark.getColor());
  }

  /**
   * Labels each fixed gridpoint with letters set just above-right of it. Under local axes, both
   * directions give B, x only gives Sh, y only gives N; otherwise B, X or Y. P, S, E, G and T
   * follow for the other fixity flags.
   */
  public void drawFixGP() {
    FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
    if (fi.isGridEmpty()) return;
    viewport.setColor(ciFix.getColor());
    boolean fx, fy, any=false;
    for (int j = 1; j <= fi.jgps; j++) {
      for (int i = 1; i <= fi.igps; i++) {
        if (viewport.view.ijplot || fi.neighborzones(i, j) > 0) {
          int n = fi.igp(i, j);
          if (fi.gp[n].checkfixany()) {
            any=true;
            viewport.moveTo(getPlotPos(i, j));
            viewport.moveRel(2, -2);
            fx = fi.gp[n].checkfixx();
            fy = fi.gp[n].checkfixy();
            if (fi.gp[n].checklocax()) {
              if (fx || fy) {
                if (fx)
                  if (fy)
                    viewport.drawString("B");
                  else
                    viewport.drawString("Sh");
                else
                  viewport.drawString("N");
              }
            }
            else {
              if (fx || fy) {
                if (fx)
                  if (fy)
                    viewport.drawString("B");
                  else
                    viewport.drawString("X");
                else
                  viewport.drawString("Y");
              }
            }
            if (fi.gp[n].checkfixpp()) viewport.drawString("P");
            if (fi.gp[n].checkfixsat()) viewport.drawString("S");
            if (fi.gp[n].checkfixseepage()) viewport.drawString("E");
            if (fi.gp[n].checkfixnwpp()) viewport.drawString("G");
            if (fi.gp[n].checkfixtemp()) viewport.drawString("T");
          }
        }
      }
    }
    if (any)
      pLegend.addText("Fixed Gridpoints", ciFix.getColor());
  }

  /**
   * Every model's drawnThisPass is cleared first, so the legend lists only models painted in this pass.
   */
  public void drawModel() {
    if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return;
    boolean nullflag = false;
    if (ModelInfo.Models != null)
      for (int i = 0; i < ModelInfo.Models.length; i++)
        if (ModelInfo.Models[i] != null) ModelInfo.Models[i].drawnThisPass = false;
    if (ModelInfo.fishModels != null)
      for (int i = 0; i < ModelInfo.fishModels.length; i++)
        if (ModelInfo.fishModels[i] != null) ModelInfo.fishModels[i].drawnThisPass = false;
    if (ModelInfo.cppModels != null)
      for (int i = 0; i < ModelInfo.cppModels.length; i++)
        if (ModelInfo.cppModels[i] != null) ModelInfo.cppModels[i].drawnThisPass = false;
    // Fill mode 1 is passed here; each fill layer passes its own mode number to makeZoneFillMap
    // before using drawfillpaths.
    FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
    fi.makeZoneFillMap(1);
    if (fi.drawfillpaths != null)
      for (int i = 0; i < fi.drawfillpaths.length; i++) {
        GPNode n = fi.drawfillpaths[i].top;
        ModelInfo mi = fi.zone[fi.izone(n.i, n.j)].getModelInfo();
        // In XY view model-less zones are left unpainted; in IJ view they get the null color and a
        // "null" legend entry.
        if (mi == null && !viewport.view.ijplot) continue;
        if (mi == null) {
          viewport.setColor(ciNoModel.getColor());
          nullflag = true;
        }
        else {
          viewport.setColor(mi.getColor());
          mi.drawnThisPass = true;
        }
        fillGPList(n,fi.drawfillpathlen[i]);
      }
    clearLegend();
    pLegend.addText("Constitutive Models", Viewport.ciFore.getColor());
    if (nullflag) pLegend.addTextBlock("null", Viewport.ciFore.getColor(), ciNoModel.getColor());
    // Legend order is null first, then the Models, fishModels and cppModels arrays, each in index
    // order, but only entries painted in this pass.
    if (ModelInfo.Models != null)
      for (int i = 0; i < ModelInfo.Models.length; i++)
        if (ModelInfo.Models[i] != null && ModelInfo.Models[i].drawnThisPass) pLegend.addTextBlock("" + ModelInfo.Models[i].name, Viewport.ciFore.getColor(), ModelInfo.Models[i].getColor());
    //Model-Fish.
    if (ModelInfo.fishModels != null)
      for (int i = 0; i < ModelInfo.fishModels.length; i++)
        if (ModelInfo.fishModels[i] != null && ModelInfo.fishModels[i].drawnThisPass) pLegend.addTextBlock("" + ModelInfo.fishModels[i].name, Viewport.ciFore.getColor(), ModelInfo.fishModels[i].getColor());
    if (ModelInfo.cppModels != null)
      for (int i = 0; i < ModelInfo.cppModels.length; i++)
        if (ModelInfo.cppModels[i] != null && ModelInfo.cppModels[i].drawnThisPass) pLegend.addTextBlock("" + ModelInfo.cppModels[i].name, Viewport.ciFore.getColor(), ModelInfo.cppModels[i].getColor());

  }

  // Fill in space starting at gpnode. Uses polylist of gps for speed.
  public void fillGPList(GPNode n, int len) {
    int[] fillx = new int[len];
    int[] filly = new int[len];
    RVect v;
    for (int j = 0; j < len; j++) {
      v = getPlotPos(n.i, n.j);
      fillx[j] = viewport.realToPortX(v);
      filly[j] = viewport.realToPortY(v);
      n = n.next;
    }
    viewport.fillPolygon(fillx, filly, len);
  }

  /**
   * Outline version of fillGPList; it walks a copy of the node reference and draws the polygon
   * unfilled.
   */
  public void drawGPList(GPNode n, int len) {
    int[] fillx = new int[len];
    int[] filly = new int[len];
    RVect v;
    GPNode nn = n;
    for (int j = 0; j < len; j++) {
      v = getPlotPos(nn.i, nn.j);
      fillx[j] = viewport.realToPortX(v);
      filly[j] = viewport.realToPortY(v);
      nn = nn.next;
    }
    viewport.drawPolygon(fillx, filly, len);
  }

  /**
   * Fills each path by the group of its top zone. Group 0 and model-less zones are skipped, group
   * 10000 gets the null color, and group g uses palette entry (groups - g) % 15 + 1 and is marked
   * visible at index g-1.
   */
  public void drawGroup() {
    FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
    if (fi.isGridEmpty()) return;
    if (fi.groupinfo==null) return;
    boolean[] groupvisible = new boolean[fi.groupinfo.length];
    for(int i=0; i<fi.groupinfo.length; i++) groupvisible[i]=false;
    fi.makeZoneFillMap(5);
    GPNode gpn;
    int n,g;
    for (int i = 0; i < fi.drawfillpaths.length; i++) {
      gpn = fi.drawfillpaths[i].top;
      n = fi.izone(gpn.i, gpn.j);
      g = fi.zone[n].getGroup();
      if ((g == 0) || (fi.zone[n].getModelInfo() == null)) continue;
      if (g == 10000) viewport.setColor(ciNoModel.getColor());
      else {
        groupvisible[g - 1] = true;
        viewport.setColor(Display.EGAList[((fi.groupinfo.length - g) % 15)+1].getColor());
      }
      fillGPList(gpn,fi.drawfillpathlen[i]);
    }
    clearLegend();
    if (fi.groupinfo != null && fi.groupinfo.length > 0) {
      pLegend.addText("User-defined Groups", Viewport.ciFore.getColor());
      // Legend index i holds group i+1, so (length-1-i) % 15 + 1 gives the same palette entry as
      // the fill: 3 groups, group 1, entry 3.
      for (int i = fi.groupinfo.length-1; i >= 0; i--)
        if (groupvisible[i]) pLegend.addTextBlock(fi.groupinfo[i].getGroupName(), Viewport.ciFore.getColor(), Display.EGAList[((fi.groupinfo.length-1-i) % 15)+1].getColor());
    }
  }

  /**
   * Same pattern as drawModel with fill mode 2 and the thermal model, but it adds nothing to the
   * legend.
   */
  public void drawThModel() {
    if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return;
    ((FlacInfo)FlacManager.getFlacInfo()).makeZoneFillMap(2);
    for (int i = 0; i < ((FlacInfo)FlacManager.getFlacInfo()).drawfillpaths.length; i++) {
      GPNode n = ((FlacInfo)FlacManager.getFlacInfo()).drawfillpaths[i].top;
      ModelInfo thmi = ((FlacInfo)FlacManager.getFlacInfo()).zone[((FlacInfo)FlacManager.getFlacInfo()).izone(n.i, n.j)].getThModelInfo();
      if (thmi == null && !viewport.view.ijplot) continue;
      if (thmi == null) {
        viewport.setColor(ciNoModel.getColor());
      }
      else
        viewport.setColor(thmi.getColor());
      fillGPList(n,((FlacInfo)FlacManager.getFlacInfo()).drawfillpathlen[i]);
    }
  }

  /**
   * Groundwater version with fill mode 3; in IJ view zones without a groundwater model get the
   * null color, and no legend lines are added.
   */
  public void drawGWModel() {
    if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return;
    ((FlacInfo)FlacManager.getFlacInfo()).makeZoneFillMap(3);
    for (int i = 0; i < ((FlacInfo)FlacManager.getFlacInfo()).drawfillpaths.length; i++) {
      GPNode n = ((FlacInfo)FlacManager.getFlacInfo()).drawfillpaths[i].top;
      ModelInfo gwmi = ((FlacInfo)FlacManager.getFlacInfo()).zone[((FlacInfo)FlacManager.getFlacInfo()).izone(n.i, n.j)].getGWModelInfo();
      if (gwmi == null && !viewport.view.ijplot) continue;
      if (gwmi == null) {
        viewport.setColor(ciNoModel.getColor());
      }
      else
        viewport.setColor(gwmi.getColor());
      fillGPList(n,((FlacInfo)FlacManager.getFlacInfo()).drawfillpathlen[i]);
    }
  }

  /**
   * Fills one zone with corners (i,j), (i+1,j), (i+1,j+1), (i,j+1). It uses local arrays, so it
   * leaves alone the xp/yp buffer that drawGrid shares.
   */
  void drawZone(int i, int j) {
    int[] xp = new int[4];
    int[] yp = new int[4];
    IVect ip = new IVect();
    viewport.realToPort(getPlotPos(i,j), ip);
    xp[0] = ip.x; yp[0] = ip.y;
    viewport.realToPort(getPlotPos(i+1,j), ip);
    xp[1] = ip.x; yp[1] = ip.y;
    viewport.realToPort(getPlotPos(i+1,j+1), ip);
    xp[2] = ip.x; yp[2] = ip.y;
    viewport.realToPort(getPlotPos(i,j+1), ip);
    xp[3] = ip.x; yp[3] = ip.y;
    viewport.fillPolygon(xp, yp, 4);
  }

  /**
   * Fill mode 6, colored by material. Negative materials are skipped, 10000 gets the null color,
   * and material m uses its list entry m-1's ci modulo 14, plus 1. The legend is cleared, leaving
   * only the project header.
   */
  public void drawMat(boolean ijplot) {
    FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
    if (fi.isGridEmpty()) return;
    fi.makeZoneFillMap(6);
    for (int i = 0; i < fi.drawfillpaths.length; i++) {
      GPNode n = fi.drawfillpaths[i].top;
      int z = fi.izone(n.i, n.j);
      int m = fi.zone[z].getMat();
      if (m < 0) continue;
      if (m == 10000) viewport.setColor(ciNoModel.getColor());
      else {
        int ci = ((MatInfo)FlacManager.getMatInfo()).matlist.list[m-1].ci;
        viewport.setColor(Display.EGAList[((ci) % 14) + 1].getColor());
      }
      fillGPList(n,fi.drawfillpathlen[i]);
    }
    clearLegend();
  }

  /**
   * Paints each zone that has no model but keeps a material (mat0 above 0 and not 10000) in a
   * dimmed palette color; redraw calls it after drawMat when drawnullmat is set.
   */
  public void drawNulledMat() {
    FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
    for (int j = 1; j <= ((FlacInfo)FlacManager.getFlacInfo()).jzones; j++) {
      for (int i = 1; i <= ((FlacInfo)FlacManager.getFlacInfo()).izones; i++) {
        int z = fi.izone(i, j);
        if (fi.zone[z].getModelInfo() != null) continue;
        int m = fi.zone[z].getMat0();
        if (m <= 0 || m == 10000) continue;
        int ci = ((MatInfo)FlacManager.getMatInfo()).matlist.list[m-1].ci;
        viewport.setColor(Display.dimEGAList[((ci) % 14) + 1]);
        drawZone(i,j);
      }
    }
  }

  // No specific color scheme:
  public void drawFilledRegionMap() {
    FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
    if (fi.isGridEmpty()) return;
    if (!fi.bRegionMap) fi.makeRegionMap(false);
    for (int j = 1; j <= ((FlacInfo)FlacManager.getFlacInfo()).jzones; j++) {
      for (int i = 1; i <= ((FlacInfo)FlacManager.getFlacInfo()).izones; i++) {
        int r = fi.zone[fi.izone(i,j)].getRegion();
        if (r > 0) {
          viewport.setColor(Display.EGAList[((r + 1) % 15) + 1].getColor());

          viewport.fillQuad(getPlotPos(i,j),
                            getPlotPos(i,j+1),
                            getPlotPos(i+1,j+1),
                            getPlotPos(i+1,j));
        }
      }
    }
  }

  /**
   * Walks gridpoints and draws a zone's left edge where its region differs from the zone to its
   * left (index n-1), and its bottom edge where it differs from the zone below (index n-izones).
   * That assumes zones are numbered row by row.
   */
  public void drawRegionMap() {
    FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
    if (fi.isGridEmpty()) return;
    if (!fi.bRegionMap) fi.makeRegionMap(false);
    viewport.setColor(ciRegionBorder.getColor());
    for (int j = 1; j <= ((FlacInfo)FlacManager.getFlacInfo()).jgps; j++) {
      for (int i = 1; i <= ((FlacInfo)FlacManager.getFlacInfo()).igps; i++) {
        int n = fi.izone(i, j);
        int r;
        // Past the last zone column or row r is -1, so the closing right and top edges are drawn
        // wherever the neighbouring region is not -1.
        if (i < fi.igps && j < fi.jgps)
          r = fi.zone[n].getRegion();
        else
          r = -1;
        if (i == 1 && r >= 0 || i > 1 && j < fi.jgps && r != fi.zone[n-1].getRegion())
          viewport.drawLine(getPlotPos(i,j), getPlotPos(i, j+1));
        if (j == 1 && r >= 0 || j > 1 && i < fi.igps && r != fi.zone[n-fi.izones].getRegion())
          viewport.drawLine(getPlotPos(i,j), getPlotPos(i+1, j));
      }
    }
  }

  /**
   * Attach list nodes with i of 0 separate runs, and each run is drawn as one polyline. Gridpoints
   * with no neighbouring zone are passed over without breaking the line. A second pass marks each
   * listed gridpoint with a plus.
   */
  public void drawAttach() {
    FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
    if (fi.isGridEmpty()) return;
    if (fi.attachlist.top == null) return;
    pLegend.addText("Attached Gridpoints", ciAttach.getColor());
    boolean start = true;
    viewport.setColor(ciAttach.getColor());
    GPNode a;
    for (a = fi.attachlist.top; a != null; a = a.next) {
      if (a.i == 0)
        start = true;
      else if (fi.neighborzones(a.i,a.j) != 0) {
          if (start) {
            start = false;
            viewport.moveTo(getPlotPos(a));
          }
          else
            viewport.lineTo(getPlotPos(a));
      }
    }
  // Mains
    for (a = fi.attachlist.top; a != null; a = a.next)
      if (a.i != 0)
        if ((fi.neighborzones(a.i,a.j)) > 0)
          viewport.drawPlus(getPlotPos(a), 4);
  }

  // DRAWE- draw fat line for broken grid.
  void drawfatzoneedge(int i,int j,int di,int dj,int di2,int dj2,int mult) {
    int[] xp = new int[4];
    int[] yp = new int[4];
    IVect ip = new IVect();
    FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
    int n = fi.igp(i,j);
    int dn = di + ((FlacInfo)FlacManager.getFlacInfo()).igps * dj;
    int dn2 = di2 + ((FlacInfo)FlacManager.getFlacInfo()).igps * dj2;

    viewport.realToPort(getPlotPos(i,j), ip);
    xp[0] = ip.x; yp[0] = ip.y;
    viewport.realToPort(getPlotPos(i+di, j+dj), ip);
    xp[1] = ip.x; yp[1] = ip.y;
    viewport.realToPort(getPlotPos(i+di+di2, j+dj+dj2), ip);
    xp[2] = (xp[1]*mult+ip.x)/(mult+1);
    yp[2] = (yp[1]*mult+ip.y)/(mult+1);
    viewport.realToPort(getPlotPos(i+di2, j+dj2), ip);
    xp[3] = (xp[0]*mult+ip.x)/(mult+1);
    yp[3] = (yp[0]*mult+ip.y)/(mult+1);
    viewport.fillPolygon(xp, yp, 4);
  }

  // Draw Side Path.
  // side=0,1,2 for a,b,long.
  public void drawpath(int i1, int j1, int i2, int j2, int side, boolean lng, int oi, int mult) {
    if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return;
    int i, j, d, len = 0, c;
    boolean start;
    i = i1;
    j = j1;
    start = lng;
    boolean more;
    viewport.drawCircle(getPlotPos(i,j), 5);
    viewport.moveTo(getPlotPos(i,j));
    do {
      len++;
      more = (start || i != i2 || j != j2);
      if (more) {
        if (len > 4000) {
          Ui.messageDialog("Warning", "Path length error on plotting. Length exceeded 4000.");
          return;
        }
        if (len > 1) if (i == i1 && j == j1) return;
        start = false;
        c = ((FlacInfo)FlacManager.getFlacInfo()).neighborzones(i, j);

        // c is read as a bit set of neighbouring zones; 0 or 15 (no bits, or the four low bits all
        // set) means the gridpoint is not on the boundary.
        if (c == 0 || c == 15) {
          FlacManager.output("*** drawpath failed- Grid boundary has changed!\n");
          return;
        }
        d = ((FlacInfo)FlacManager.getFlacInfo()).getpath(oi, side, i, j);
        int di = ((FlacInfo)FlacManager.getFlacInfo()).idir[d];
        int dj = ((FlacInfo)FlacManager.getFlacInfo()).jdir[d];

        // fatten zone edges.
        if (i >= 1 && i <= ((FlacInfo)FlacManager.getFlacInfo()).izones+1 && j >= 1 && j <= ((FlacInfo)FlacManager.getFlacInfo()).jzones+1 &&
          i+di >= 1 && i+di <= ((FlacInfo)FlacManager.getFlacInfo()).izones+1 && j+dj >= 1 && j+dj <= ((FlacInfo)FlacManager.getFlacInfo()).jzones+1) {
          int di2,dj2;
          // Direction 0 or 2 thickens along j, and 1 or 3 along i, with the sign taken from a bit
          // of c; any other direction ends the drawing.
          switch (d) {
            case 0: di2=0; if ((c&1)>0) dj2=1; else dj2=-1; break;
            case 1: dj2=0; if ((c&1)>0) di2=1; else di2=-1; break;
            case 2: di2=0; if ((c&2)>0) dj2=1; else dj2=-1; break;
            case 3: dj2=0; if ((c&8)>0) di2=1; else di2=-1; break;
            default:return;
          }
          if (i + di2 >= 1 && i + di2 <= ((FlacInfo)FlacManager.getFlacInfo()).izones + 1 && j + dj2 >= 1 && j + dj2 <= ((FlacInfo)FlacManager.getFlacInfo()).jzones + 1)
            drawfatzoneedge(i, j, di, dj, di2, dj2, mult);
        }
        i += di;
        j += dj;
        // After each step the new gridpoint must be inside the grid and on the boundary, or the
        // walk stops with a message on stderr.
        if (i < 1 || i > ((FlacInfo)FlacManager.getFlacInfo()).igps || j < 1 || j > ((FlacInfo)FlacManager.getFlacInfo()).jgps || (((FlacInfo)FlacManager.getFlacInfo()).neighborzones(i,j)%15)==0) {
          System.err.println("*** BUG: drawpath failed- corrupt data?\n");
          return;
        }
      }
    }
    while (more);
  }

  // Interfaces draw lines between discrete points.
  public void drawInterface(int id, int i1, int j1, int i2, int j2, int side, boolean lng, int oi) {
    FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
    if (fi.isGridEmpty()) return;
    int i, j, d;
    boolean start;
    i = i1;
    j = j1;
    start = lng;
    boolean more;
    RVect v = getPlotPos(i,j);
    viewport.drawCircle(v, 5);
    viewport.moveTo(v);
    viewport.drawString("" + id, v);
    do {
      more = (start || i != i2 || j != j2);
      if (more) {
        start = false;
        d = fi.getpath(oi, side, i, j);
        int di = FlacInfo.idir[d];
        int dj = FlacInfo.jdir[d];
        i += di;
        j += dj;
        viewport.lineTo(getPlotPos(i,j));
        viewport.drawX(getPlotPos(i,j),5);
      }
    }
    while (more);
  }

  /**
   * Draws both sides of an interface. A beam side lists structural node IDs, found in the node
   * list by linear search and drawn only in XY view; a grid side lists gi/gj gridpoint indices. A
   * null node list or node entry ends the whole call, the other side included.
   */
  public void drawInterface(InterfaceData x) {
    if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return;
    for (int i = 0; i < 2; i++) {
      if (x.beam[i]) {
        if (!viewport.view.ijplot) {
          if (((StructInfo)FlacManager.getStructInfo()).nodelist == null) return;
          for (int j = 0; j < x.gi[i].length; j++) {
            for (int k = 0; k < ((StructInfo)FlacManager.getStructInfo()).nodelist.length; k++) {
              if (((StructInfo)FlacManager.getStructInfo()).nodelist[k] == null) return;
              if (((StructInfo)FlacManager.getStructInfo()).nodelist[k].getID() == x.gi[i][j]) {
                RVect v = ((StructInfo)FlacManager.getStructInfo()).nodelist[k].getPos();
                if (j == 0) {
                  viewport.drawCircle(v, 5);
                  viewport.drawString("" + x.id, v);
                  viewport.moveTo(v);
                }
                else {
                  viewport.lineTo(v);
                  viewport.drawX(v, 5);
                }
              }
            }
          }
        }
      }
      else {
        if (x.gi[i].length == 0) continue;
        RVect v = getPlotPos(x.gi[i][0],x.gj[i][0]);
        viewport.drawString("" + x.id, v);
        // On grid sides the first point is marked with a circle for side 0 and an X for side 1,
        // which tells the sides apart.
        if (i==0) viewport.drawCircle(v,5);
        else viewport.drawX(v,5);
        viewport.moveTo(v);
        for (int j = 1; j < x.gi[i].length; j++) {
          v = getPlotPos(x.gi[i][j],x.gj[i][j]);
          viewport.lineTo(v);
          viewport.drawX(v,5);
        }
      }
    }
  }

  // Point selection.
  public InterfaceData findNextInterface(InterfaceData x, RVect v, float r) {
    // From x onward, returns the first interface whose first point on either side is strictly
    // within r of v (checked as squared distances), or null.
    float d2, r2 = r*r;
    RVect gp = null;
    while (x != null) {
      for (int i = 0; i < 2; i++) {
        if (x.beam[i]) {
          for (int k = 0; k < ((StructInfo)FlacManager.getStructInfo()).nodelist.length; k++)
            if (((StructInfo)FlacManager.getStructInfo()).nodelist[k].getID() == x.gi[i][0]) {
              gp = ((StructInfo)FlacManager.getStructInfo()).nodelist[k].getPos();
              break;
            }
        }
        else
          gp = getPlotPos(x.gi[i][0],x.gj[i][0]);
        if (gp == null) continue;
          d2 = (v.x - gp.x) * (v.x - gp.x) + (v.y - gp.y) * (v.y - gp.y);
          if (d2 < r2) return x;
      }
      x = x.next;
    }
    return null;
  }

  /**
   * Draws every interface not flagged deleted, all in one color under a single legend line.
   */
  public void drawInterfaces() {
    if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return;
    if (((FlacInfo)FlacManager.getFlacInfo()).interfacelist==null) return;
    pLegend.addText("Interfaces", ciInterface.getColor());
    viewport.setColor(ciInterface.getColor());
    for (InterfaceData x = ((FlacInfo)FlacManager.getFlacInfo()).interfacelist; x!=null; x=x.next)
      if (!x.delflag) drawInterface(x);
  }

  /**
   * Apply list runs are split by nodes with i of 0; each run starts with a circle and is drawn as
   * a polyline, with no neighbouring-zone filter.
   */
  public void drawApply() {
    if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return;
    if (((FlacInfo)FlacManager.getFlacInfo()).applylist.top == null) return;
    pLegend.addText("Applied B.C.", ciApply.getColor());
    viewport.setColor(ciApply.getColor());
    boolean start = true;
    GPNode n;
    for (n = ((FlacInfo)FlacManager.getFlacInfo()).applylist.top; n != null; n = n.next) {
      if (n.i == 0)
        start = true;
      else if (start) {
        viewport.drawCircle(getPlotPos(n.i,n.j),5);
        viewport.moveTo(getPlotPos(n));
        start = false;
      }
      else
        viewport.lineTo(getPlotPos(n));
    }
  }

  /**
   * Skipped when the main frame's viewport menu exists and its cbmiSquared item is not selected;
   * otherwise it draws the acom.gravx, acom.gravy vector symbol labelled with the acceleration
   * unit name.
   */
  public void drawGravity() {
    if (FlacManager.getMainFrame().mViewport != null && !FlacManager.getMainFrame().mViewport.cbmiSquared.isSelected()) return;
    pLegend.addText("Gravity", FlacManager.ciGravity.getColor());
    viewport.setColor(FlacManager.ciGravity.getColor());
    drawVectorSymbol(27, 27, 25, acom.gravx, acom.gravy, FlacManager.getUnitInfo().accelName);
  }

  /**
   * XY view only. Elements are drawn before nodes, so nodes end up on top.
   */
  public void drawStruct() {
    if (viewport.view.ijplot) return;
    RNode[] ndlist = ((StructInfo)FlacManager.getStructInfo()).nodelist;
    RSuppElem[] suppel = ((StructInfo)FlacManager.getStructInfo()).supplist;
    if (ndlist == null && suppel == null) return;
    pLegend.addText("Structures", Viewport.ciFore.getColor());
    drawStructElements();
    drawStructNodes();
  }

  // Draw Structural Elements
  public void drawStructElements() {
    RNode[] ndlist = ((StructInfo)FlacManager.getStructInfo()).nodelist;
    RSuppElem[] suppel = ((StructInfo)FlacManager.getStructInfo()).supplist;
    if (ndlist == null && suppel == null) return;
    RElement[] el = ((StructInfo)FlacManager.getStructInfo()).elemlist;
    if (el != null)
      for(int i=0; i<el.length; i++) {
        if (el[i] == null) continue;
        if (el[i].hide) continue;
        el[i].draw(this);
      }
    if (suppel != null)
      for(int i=0; i<suppel.length; i++) {
        if (suppel[i] == null) continue;
        if (suppel[i].hide) continue;
        suppel[i].draw(this);
      }
  }

  /**
   * Elements only, with support elements left out; nothing is drawn without a node list.
   */
  public void drawStructElementsWithoutSupp() {
    if (((StructInfo)FlacManager.getStructInfo()).nodelist == null) return;
    RElement[] el = ((StructInfo)FlacManager.getStructInfo()).elemlist;
    if (el != null)
      for(int i=0; i<el.length; i++) {
        if (el[i] == null) continue;
        if (el[i].hide) continue;
        el[i].draw(this);
      }
  }

  /**
   * Calls drawElement on every element with a matching elid; every list entry must be non-null
   * here.
   */
  public void drawStructByElementID(int elid) {
    if (((StructInfo)FlacManager.getStructInfo()).nodelist == null) return;
    RElement[] el = ((StructInfo)FlacManager.getStructInfo()).elemlist;
    if (el == null) return;
    for(int i=0; i<el.length; i++)
      if (el[i].elid == elid) el[i].drawElement(this);
  }

  /**
   * Draws support IDs first, then element segment IDs; f is passed straight through to both.
   */
  public void drawStructElementIDs(float f) {
    RSuppElem[] suppel = ((StructInfo)FlacManager.getStructInfo()).supplist;
    if (suppel != null)
      for(int i=0; i<suppel.length; i++)
        if (!suppel[i].hide)
          suppel[i].drawSuppID(this, f);
    if (((StructInfo)FlacManager.getStructInfo()).nodelist == null) return;
    RElement[] el = ((StructInfo)FlacManager.getStructInfo()).elemlist;
    if (el == null) return;
    if (((StructInfo)FlacManager.getStructInfo()).elemlist == null) return;
    for(int i=0; i<((StructInfo)FlacManager.getStructInfo()).elemlist.length; i++) {
      if (!el[i].hide)
        el[i].drawSegID(this, f);
    }
  }

  // Draw Structural Nodes
  public void drawStructNodes() {
    if (((StructInfo)FlacManager.getStructInfo()).nodelist == null) return;
    for(int i=0; i<((StructInfo)FlacManager.getStructInfo()).nodelist.length; i++)
      if (((StructInfo)FlacManager.getStructInfo()).nodelist[i] != null)
          ((StructInfo)FlacManager.getStructInfo()).nodelist[i].draw(this);
  }

  public void drawStructNodeIDs() {
    if (((StructInfo)FlacManager.getStructInfo()).nodelist == null) return;
    for(int i=0; i<((StructInfo)FlacManager.getStructInfo()).nodelist.length; i++)
      if (((StructInfo)FlacManager.getStructInfo()).nodelist[i] != null)
        ((StructInfo)FlacManager.getStructInfo()).nodelist[i].drawID(this);
  }

  public void drawStructElementProps(float f) {
    RElement[] el = ((StructInfo)FlacManager.getStructInfo()).elemlist;
    if (el == null) return;
    for(int i=0; i<el.length; i++) {
      if (el[i] != null)
        el[i].drawProp(this,f);
    }
  }

  /**
   * Four backgrounds: IJ or XY view, each with a modified variant used when a batch exists and its
   * list holds more than one entry. A batch list of 2 entries in IJ view gives ciBackIJMod.
   */
  public Color getBackgroundColor() {
     // Background.
    if (viewport.view.ijplot) {
      if (FlacManager.getBatch() != null && FlacManager.getBatch().getDLM().getSize() > 1) return ciBackIJMod.getColor();
      else return ciBackIJ.getColor();
    }
    if (FlacManager.getBatch() != null && FlacManager.getBatch().getDLM().getSize() > 1) return ciBackMod.getColor();
    return ciBack.getColor();
  }

  public void redraw(Graphics g) {
    // With a plot command set, only non-plot legend lines are cleared, so the command's own lines
    // stay.
    if (plotcommand==null) clearLegend();
    else pLegend.clearNonplot();
    viewport.setGraphics(g);
    drawViewBack(g);
    // When a new grid size is pending, only the background is drawn and the rest of the redraw is
    // skipped.
    if (((GridBridgeInfo)FlacManager.getBridgeInfo()).bNewGridSize) return;
    if (di != null) {
      // Non-viewport (DrawInfo based)
      if (!((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) {
        // Fills come before lines and markers, so grid and boundary lines stay visible over them.
        // Only one of model, groundwater, group, region or bad-geometry fill is drawn, in that
        // order of priority.
        if (di.drawmat == 1) {
          drawMat(viewport.view.ijplot);
          if (di.drawnullmat == 1) drawNulledMat();
        }
        if (di.drawthmodel == 1) drawThModel();
        if (di.drawmodel == 1) drawModel();
        else if (di.drawgwmodel == 1) drawGWModel();
        else if (di.drawgroup == 1) drawGroup();
        else if (di.drawregion == 1) drawRegions();
        else if (di.drawbadgeo == 1) drawBadGeo();

        if (di.drawgrid == 1) drawGrid();
        if (di.drawboundary == 1) drawBoundary();
        if (di.drawmark == 1) drawMarks();
        if (di.drawfix == 1) drawFixGP();
        if (di.drawattach == 1) drawAttach();
        if (di.drawinterface == 1) drawInterfaces();
        if (di.drawapply == 1) drawApply();
        if (di.drawhistory==1) drawHistory();
      }
      if (di.drawtables == 1 && !viewport.view.ijplot) drawTables();
      if (di.drawstruct == 1) drawStruct();
      if (di.drawgravity == 1) drawGravity();
    }

    drawViewFore(g);
  }

  // Draws the active ToolPane's tools over the view.
  public void drawViewFore(Graphics g) {
    super.drawViewFore(g);
    if (tp != null) tp.drawTools(g);
  }

  /**
   * The legend is repainted after the pane, so it reflects lines the draw methods added during
   * this paint.
   */
  public void paint(Graphics g) {
    super.paint(g);
    pLegend.repaint();
  }

  /**
   * Sets the view mode and keeps the menu checkbox in step; the next redraw uses the new
   * getPlotPos positions.
   */
  public void setIJPlot(boolean ij) {
    viewport.view.ijplot = ij;
    mmp.cbmiIJPlot.setSelected(ij);
  }

  /**
   * Every clear puts the project header back, so methods that clear the legend still show it.
   */
  public void clearLegend() {
    super.clearLegend();
    addProjectToLegend();
    pLegend.repaint();
  }

  /**
   * Header lines: project name and title (with placeholders when empty or null), a red movie line
   * while movcom.movie is 1, then a separator.
   */
  public void addProjectToLegend() {
    // Also add project name and title
    String pn = FlacManager.getMainFrame().projectname;
    if (pn == null || pn.equals("")) pn = "<No name>";
    pLegend.addText("Project:" + pn, ciProjectLegend.getColor(), true);
    pn = FlacManager.getMainFrame().getProjectTitle();
    if (pn == null || pn.equals("")) pn = "<No title>";
    pLegend.addText("Title:" + pn, ciProjectLegend.getColor(), true);
    if (movcom.movie == 1) pLegend.addText("Movie ON: [" + movcom.nmstep + "] " + Convert.getString(mv1com.movfil), Color.red, true);
    pLegend.addText("---------", ciProjectLegend.getColor(), true);
  }
}
