package flac500.gui.main.tools.struct;

import flac500.gui.kernel.ColorInfo;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.util.IVect;
import flac500.gui.util.RVect;

/**
 * info on each node
 */

public class RNode implements BaseNode {

  /**
   * display color
   */
  public static ColorInfo ciNode = new ColorInfo("nodes", "Structure", java.awt.Color.gray);

  /**
   * current node ID
   */
  private int id;

  /**
   * current node position in "real world" coordinate
   */
  private RVect vp = new RVect();

  /**
   * current node position on the grid
   */
  public IVect gp = new IVect();

  public boolean pin;

  /**
   * user defined property ID
   */
  public int propid;

  /**
   * if fixed at the x, y and rotation direction.
   * fixx, fixy, fixr - true or false
   */
  public boolean fixx;
  public boolean fixy;
  public boolean fixr;

  /**
   * if initial velocity assigned
   * velx, vely, velr- float value
   */
  public float velx, vely, velr;

  /**
   * if initial displacement assigned:
   * disx, disy - float value
  */
  public float disx, disy;

  /**
   * if load assigned:
   * loadx, loady, loadmom- float value
   */
  public float loadx, loady, loadmom;

  /**
   * if slaved:
   * slavexid, slaveyid - int value, ID of the node slaved to, 0 if none
   */
  public int slavexid, slaveyid;

  /**
   * Only slots 0 and 1 are read by getOtherBeam and getOtherLiner; init resets the counts but not
   * the arrays.
   */
  public int beamcount;
  public int linercount;
  public RElement[] beams = new RElement[2];
  public RElement[] liners = new RElement[2];
  /**
   * Label text drawn by drawID; neither init nor copy touches it.
   */
  public StringBuffer sbID = new StringBuffer();

  public RNode() {
    init(0, 0, 0);
  }

  public RNode(int nodeId, float x, float y) {
    init(nodeId, x, y);
  }

  public void init(int nodeId, float x, float y) {
    id = nodeId;
    vp.set(x, y);
    pin = false;

    propid = 0;

    fixx = false;
    fixy = false;
    fixr = false;
    velx = 0.0f;
    vely = 0;
    velr = 0;
    disx = 0.0f;
    disy = 0.0f;
    loadx = 0.0f;
    loady = 0.0f;
    loadmom = 0;
    slavexid = 0;
    slaveyid = 0;
    beamcount = 0;
    linercount = 0;
  }

  /**
   * Returns the "other" beam attached to this node, or null if there is none.
   */
  public RElement getOtherBeam(RElement b) {
    // Also returns null when b is neither of the two stored beams.
    if (beamcount < 2) { // Must be 2 beams to find the "other" beam on the node
      return null;
    } else if (beams[0] == b) { // If 1st beam is input beam returns "other" beam
      return beams[1];
    } else if (beams[1] == b) { // If 2nd beam is input beam returns "other" beam
      return beams[0];
    } else {
      return null;
    }
  }

  public RElement getOtherLiner(RElement b) {
    if (linercount < 2) { // Must be 2 liner on the node
      return null;
    } else if (liners[0] == b) { // If 1st liner is input liner returns "other" liner
      return liners[1];
    } else if (liners[1] == b) { // If 2nd liner is input liner returns "other" liner
      return liners[0];
    } else {
      return null;
    }
  }

  /**
   * Copies values into this node's own vectors; beam and liner links, their counts and sbID are
   * left as they were.
   */
  public void copy(RNode n) {
    id = n.id;
    vp.set(n.getPos());
    gp.set(n.gp);
    pin = n.pin;
    propid = n.propid;
    fixx = n.fixx;
    fixy = n.fixy;
    fixr = n.fixr;
    velx = n.velx;
    vely = n.vely;
    velr = n.velr;
    disx = n.disx;
    disy = n.disy;
    loadx = n.loadx;
    loady = n.loady;
    loadmom = n.loadmom;
    slavexid = n.slavexid;
    slaveyid = n.slaveyid;
  }

  /**
   * Relative comparison; the 1e-12 adds a tiny absolute floor, so with reltol 1e-6, 0 and 1e-20
   * count as equal (1e-20 <= 1e-18).
   */
  public boolean sameValue(float value1, float value2, float reltol) {
    return Math.abs(value1 - value2) <= reltol * Math.max(Math.abs(value1), Math.abs(value2) + 1e-12);
  }

  /**
   * Builds a command listing what differs from n, or every setting when n is null; returns null
   * when nothing differs.
   */
  public String getDifference(RNode n) {
    StringBuffer sb = new StringBuffer();
    StringBuffer sbFix = new StringBuffer();
    StringBuffer sbFree = new StringBuffer();
    StringBuffer sbPin = new StringBuffer();
    float tol = 1e-6f;

    // fix

    if ((n == null) || (fixx != n.fixx)) {
      if (fixx) {
        sbFix.append(" x");
      } else {
        sbFree.append(" x");
      }
    }
    if ((n == null) || (fixy != n.fixy)) {
      if (fixy) {
        sbFix.append(" y");
      } else {
        sbFree.append(" y");
      }
    }
    if ((n == null) || (fixr != n.fixr)) {
      if (fixr) {
        sbFix.append(" r");
      } else {
        sbFree.append(" r");
      }
    }
    if ((n == null) || (pin != n.pin)) {
      if (pin) {
        sbPin.append(" pin ");
      }
    }

    if (sbFix.length() != 0) {
      sb.append(" fix" + sbFix);
    }
    if (sbFree.length() != 0) {
      sb.append(" free" + sbFree);
    }
    if (sbPin.length() != 0) {
      sb.append(sbPin);
    }

    // vel, dis

    StringBuffer sbInit = new StringBuffer();
    if ((n == null) || !sameValue(velx, n.velx, tol)) {
      sbInit.append(" xvel=" + velx);
    }
    if ((n == null) || !sameValue(vely, n.vely, tol)) {
      sbInit.append(" yvel=" + vely);
    }
    if ((n == null) || !sameValue(velr, n.velr, tol)) {
      sbInit.append(" rvel=" + velr);
    }
    if ((n == null) || !sameValue(disx, n.disx, tol)) {
      sbInit.append(" xdis=" + disx);
    }
    if ((n == null) || !sameValue(disy, n.disy, tol)) {
      sbInit.append(" ydis=" + disy);
    }
    if ((n == null) || (sbInit.length() != 0)) {
      sb.append(" initial" + sbInit);
    }

    // load
    if ((n == null) || !sameValue(loadx, n.loadx, tol)
     || !sameValue(loady, n.loady, tol)
     || !sameValue(loadmom, n.loadmom, tol)) {
      sb.append(" load " + loadx + "," + loady + " " + loadmom);
    }

    // done
    if (sb.length() == 0) {
      return null;
    }
    return "struct node " + id + " " + sb.toString();
  }

  /**
   * n must be non-null; a slave ID of 0 means not slaved. The checks are ordered: equal slaves
   * first, then full unslave, then both set.
   */
  public String getSlaveDifference(RNode n) {
    if ((slavexid == n.slavexid) && (slaveyid == n.slaveyid)) {
      return null;
    } else if ((slavexid == 0) && (slaveyid == 0)) {
      return "struct node " + id + " unslave " ;
    } else if ((slavexid > 0) && (slaveyid > 0)) {
      // The same master for x and y is written as one combined slave command.
      if (slavexid == slaveyid) {
        return "struct node " + id + " slave " + slavexid;
      } else {
        return "struct node " + id + " slave x " + slavexid + " slave y " + slaveyid;
      }
    } else if ((n.slavexid > 0) && (slavexid == 0) && (n.slaveyid == slaveyid)) {
      return "struct node " + id + " unslave x" ;
    } else if ((n.slaveyid > 0) && (slaveyid == 0) && (n.slavexid == slavexid)) {
      return "struct node " + id + " unslave y" ;
    } else if (((n.slavexid <= 0) && (n.slaveyid <= 0)) || (slavexid != 0) || (slaveyid != 0)) {
      StringBuffer sb = new StringBuffer();
      if ((n.slavexid > 0) || (n.slaveyid > 0)) {
        sb.append("struct node " + id + " unslave |");
      }
      if (slavexid > 0) {
        sb.append("struct node " + id + " slave x " + slavexid);
      }
      if (slaveyid > 0) {
        sb.append("struct node " + id + " slave y " + slaveyid);
      }
      return sb.toString();
    } else {
      return "struct node " + id + " unslave" ;
    }
  }

  /**
   * Returns the stored vector itself, so changes made by the caller move the node.
   */
  public RVect getPos() {
    return vp;
  }

  /**
   * Updates the existing vector in place, so references returned earlier by getPos stay current.
   */
  public void setPos(RVect p) {
    this.vp.set(p);
  }

  public void setPos(float x, float y) {
    this.vp.set(x, y);
  }

  public int getID() {
    return id;
  }

  public void setID(int id0) {
    id = id0;
  }

  /******************************************************************************
   * Draw
   ******************************************************************************/

  public void draw(ViewPane v) {
    v.viewport.setColor(ciNode.getColor());
    v.viewport.drawBox(getPos(), ViewPane.markerBoxSize);
    // A grid position of (0,0) means the node is not attached to the grid.
    if ((gp.x > 0) || (gp.y > 0)) { // draw an x if attached to the grid
      v.viewport.drawX(getPos(), ViewPane.markerBoxSize);
    }
  }

  public void drawID(ViewPane v) {
    v.viewport.setColor(Viewport.ciFore.getColor());
    v.viewport.drawString("" + sbID, getPos());
  }

  public void drawCircle(ViewPane v) {
    v.viewport.drawCircle(vp, 8);
  }

  @Override
  public String toString() {
    return "" + getPos();
  }
} // end of RNode
