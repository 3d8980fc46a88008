/*
 * Models one structural element as a straight segment between two RNode ends, tagged with a
 * numeric type code, segment and element IDs and a property ID. Geometry is always read from the
 * end nodes' current positions, so moving a node moves every element that references it. The draw
 * methods pick a colour from the static ColorInfo table by type code and then render the element
 * on a ViewPane's viewport. This can be a plain line, a sine-shaped row of ticks to one side, a
 * filled band, or a text label at a chosen fraction of the length. toString builds a command-style
 * text naming the type and both end positions.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.ColorInfo;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.util.IVect;
import flac500.gui.util.RVect;

public class RElement {

  /**
   * display color
   */
  public static ColorInfo ciBeam = new ColorInfo("beams", "Structure", java.awt.Color.orange);
  public static ColorInfo ciCable = new ColorInfo("cables", "Structure", java.awt.Color.yellow);
  public static ColorInfo ciPile = new ColorInfo("piles", "Structure", java.awt.Color.red);
  public static ColorInfo ciRockbolt = new ColorInfo("rockbolts", "Structure", java.awt.Color.blue);
  public static ColorInfo ciLiner = new ColorInfo("liners", "Structure", java.awt.Color.magenta);
  public static ColorInfo ciStrip = new ColorInfo("strips", "Structure", java.awt.Color.cyan);
  public static ColorInfo ciSupport = new ColorInfo("supports", "Structure", java.awt.Color.red);

  public int elid;  // element ID
  public int segid; // ID of the original segment

  /**
   * element type:
   * 1-beam
   * 2-cable
   * 3-pile
   * 4-rockbolt
   * 5-liner
   * 6-support
   * 7-strip
   */
  public int type;

  /**
   * user defined property ID
   */
  public int propid;
  /**
   * Set to the same value as propid in init, so it holds the property ID given at construction or
   * the last init, even after propid is changed.
   */
  public int oldpropid;

  public RNode a;
  public RNode b;

  public boolean hide;

  public RElement[][] beampath = new RElement[2][2];
  public RElement[][] linerpath = new RElement[2][2];

  public RElement() {
    // The default element has type 0 and null end nodes, so draw returns without drawing anything.
    this(0, 0, 0, 0, null, null);
  }

  public RElement(int segmentId, int elementId, int elementType, int propertyId, RNode nodeA0, RNode nodeB0) {
    init(segmentId, elementId, elementType, propertyId, nodeA0, nodeB0);
  }

  /**
   * Resets every field, including hide, so an existing element can be reused instead of allocating
   * a new one.
   */
  public void init(int segmentId, int elementId, int elementType, int propertyId, RNode nodeA0, RNode nodeB0) {
    segid = segmentId;
    elid = elementId;
    type = elementType;
    propid = propertyId;
    oldpropid = propertyId;
    a = nodeA0;
    b = nodeB0;
    hide = false;
  }

  /**
   * Returns true if the point p is "within" the element.
   * "Within" means it's between the two end points, and it's closer than r distance to
   * the line of the element.
   */
  public boolean withinElement(RVect p, float r) {
    RVect c = new RVect();
    c.getSegmentParameters(a.getPos(), b.getPos(), p);
    // The limits are strict, so a point lying exactly at either end node, or exactly r from the
    // line, does not count as within.
    if ((c.x > 0) && (c.x < 1) && (Math.abs(c.y) < r)) {
      return true;
    } else {
      return false;
    }
  }

  public RVect getCenter() {
    return getCenter(0.5f);
  }

  public RVect getCenter(float mu) {
    RVect pa = a.getPos();
    RVect pb = b.getPos();
    // Linear interpolation from a (mu = 0) to b (mu = 1). For example, with a = (0,0), b = (4,2)
    // and mu = 0.25, the result is (1, 0.5).
    return new RVect(pa.x * (1 - mu) + pb.x * mu, pa.y * (1 - mu) + pb.y * mu);
  }

  /******************************************************************************
   * Draw
   ******************************************************************************/

  public void draw(ViewPane v) {
    if (type == 1) { // Beam
      v.viewport.setColor(ciBeam.getColor());
    } else if (type == 2) { // Cable
      v.viewport.setColor(ciCable.getColor());
    } else if (type == 3) { // Pile
      v.viewport.setColor(ciPile.getColor());
    } else if (type == 4) { // Rockbolt
      v.viewport.setColor(ciRockbolt.getColor());
    } else if (type == 5) { // Liner
      v.viewport.setColor(ciLiner.getColor());
    } else if (type == 6) { // Supports
      v.viewport.setColor(ciSupport.getColor());
    } else if (type == 7) { // Strip
      v.viewport.setColor(ciStrip.getColor());
    } else {
        // Type codes with no matching colour, such as 0, skip drawing entirely.
        return;
    }
    drawElement(v);
  }

  public void drawElement(ViewPane v) {
    // Guards elements created with the default constructor, whose end nodes are still null.
    if ((a == null) || (b == null)) {
      return;
    }
		// draw the element with a line
		v.viewport.moveTo(a.getPos());
		v.viewport.lineTo(b.getPos());
  }

  public void drawLeftSide(ViewPane v, float dir) { // dir = 1 for left and -1 for right
    RVect p0 = a.getPos();
    RVect du = new RVect();
    du.sub(b.getPos(), p0);
    // du rotated a quarter turn counter-clockwise and scaled to one sixth of the element length,
    // giving a perpendicular direction for the ticks.
    RVect dv = new RVect(-du.y / 6.0f, du.x / 6.0f);
    RVect p = new RVect();
    RVect p2 = new RVect();
    int steps = 10;
    for (int i = 0; i <= steps; i += 1) {
      // r is a sine half-wave. It is 0 at i = 0 and i = 10, and reaches dir at i = 5, so the ticks
      // grow from nothing at the ends to their largest at the middle. A negative dir flips them to
      // the other side.
      float r = (float)Math.sin(Math.PI * i / (double)steps) * dir;
      p.add(p0, du, 1.0f, (float)i / (float)steps);
      p2.add(p, du, dv, 1.0f, -r / 4, r);
      v.viewport.moveTo(p);
      v.viewport.lineTo(p2);
    }
  }
  public void fillBothSide(ViewPane v) {
    int[] xp = new int[4];
    int[] yp = new int[4];
    IVect ip = new IVect();
    RVect du = new RVect();
    du.sub(b.getPos(), a.getPos());
    // Half-width of the band is one twelfth of the element length, so the filled band is one sixth
    // of the length wide.
    RVect dv = new RVect(-du.y / 12.0f, du.x / 12.0f);
    RVect pa = new RVect();
    RVect pb = new RVect();
    RVect pc = new RVect();
    RVect pd = new RVect();
    pc.add(a.getPos(), dv, 1.0f, -1.0f);
    pd.add(b.getPos(), dv, 1.0f, -1.0f);
    pa.add(a.getPos(), dv, 1.0f, 1.0f);
    pb.add(b.getPos(), dv, 1.0f, 1.0f);
    // The vertices are ordered pa, pc, pd, pb: across at a, along to b, then back across. This
    // traces the quadrilateral's outline without crossing itself.
    v.viewport.realToPort(pa, ip);
    xp[0] = ip.x;
    yp[0] = ip.y;
    v.viewport.realToPort(pc, ip);
    xp[1] = ip.x;
    yp[1] = ip.y;
    v.viewport.realToPort(pd, ip);
    xp[2] = ip.x;
    yp[2] = ip.y;
    v.viewport.realToPort(pb, ip);
    xp[3] = ip.x;
    yp[3] = ip.y;
    v.viewport.fillPolygon(xp, yp, 4);
  }

      public void drawCircle(ViewPane v) {
        v.viewport.drawCircle(getCenter(), 8);
      }

      public void drawSegID(ViewPane v, float f) {
        v.viewport.setColor(Viewport.ciFore.getColor());
        v.viewport.drawString("" + segid, getCenter(f));
      }

      public void drawElementID(ViewPane v, float f) {
        v.viewport.setColor(Viewport.ciFore.getColor());
        v.viewport.drawString("" + elid, getCenter(f));
      }

      public void drawProp(ViewPane v, float f) {
        String cat = "";
        int n = propid;
        if (type == 1) { // Beam
          v.viewport.setColor(ciBeam.getColor());
        } else if (type == 2) { // Cable
          v.viewport.setColor(ciCable.getColor());
        } else if (type == 3) { // Pile
          v.viewport.setColor(ciPile.getColor());
        } else if (type == 4) { // Rockbolt
          v.viewport.setColor(ciRockbolt.getColor());
        } else if (type == 5) { // Liner
          v.viewport.setColor(ciLiner.getColor());
        } else if (type == 7) { // Strip
          v.viewport.setColor(ciStrip.getColor());
        } else {
          return;
        }
        // find the category
        if (n <= 1000) {
          cat = "ID";
        } else if (n <= 2000) {
          cat = "B";
          n -= 1000;
        } else if (n <= 3000) {
          cat = "C";
          n -= 2000;
        } else if (n <= 4000) {
          cat = "P";
          n -= 3000;
        } else if (n <= 5000) {
          cat = "R";
          n -= 4000;
        } else if (n <= 6000) {
          cat = "L";
          n -= 5000;
        } else if (n <= 7000) {
          cat = "S";
          n -= 6000;
        } else if (n <= 8000) {
          cat = "T";
          n -= 7000;
        }
        v.viewport.drawString("" + cat + n, getCenter(f));
      }

      @Override
      public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("struct ");
        if (type == 1) { // beam
          sb.append("beam");
        } else if (type == 2) { // cable
          sb.append("cable");
        } else if (type == 3) { // pile
          sb.append("pile");
        } else if (type == 4) { // rockbolt
          sb.append("rockbolt");
        } else if (type == 5) { // liner
          sb.append("liner");
        } else if (type == 7) { // strip
          sb.append("strip");
        }
        // Requires both end nodes to be non-null. For type 6 or an unknown type, no type word is
        // appended before " begin".
        sb.append(" begin" + a.toString());
        sb.append(" end" + b.toString());
          return sb.toString();
        }
    } // end of RElement
