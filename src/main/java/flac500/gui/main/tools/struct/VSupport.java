/*
 * Describes a straight support line centred on centp, with an angle in degrees, a width and a
 * segment count. Supports can be chained through next. draw turns the parameters into a polyline,
 * drawBox and drawProp mark the centre, and toString gives the matching command.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.plot.Viewport;
import flac500.gui.main.tools.flac.VFPane;
import flac500.gui.util.RVect;

import java.awt.Color;

class VSupport
{
  RVect centp;
  float angle,width;
  int nseg;
  int prop;
  VSupport next;

  public VSupport() {}

  public void markNodes() {}

  public RVect getCenter() { return centp; }

  public void draw(VFPane v)
  {
    RVect ap = new RVect();
    RVect bp = new RVect();
    RVect cp = new RVect();

    // Converts degrees to radians. (dx, dy) is half the width along (-sin, cos), so angle 0 gives
    // dx = 0 and dy = width/2, which is a vertical line through centp.
    float angleRad = (float)(angle/57.29577951308232);
    float dx = (float)(-width/2*Math.sin(angleRad));
    float dy = (float)(width/2*Math.cos(angleRad));
    RVect c1 = new RVect(centp.x-dx,centp.y-dy);
    RVect c2 = new RVect(centp.x+dx,centp.y+dy);

    v.viewport.setColor(new Color(0.75f,0.75f,1));
    for (int i=0; i<nseg; i++)
    {
      // mu runs from 0 to 1 over nseg points. The nseg - 1 pieces join consecutive points. For
      // example, nseg = 3 gives mu = 0, 0.5 and 1.
      float mu = (float)i / (nseg-1);
      cp.add(c1,c2,1-mu,mu);
      if (i>0)
      {
        v.viewport.moveTo(ap);
        v.viewport.lineTo(cp);
      }
      // Copied because cp is refilled on the next pass, and ap must keep the previous point.
      ap = new RVect(cp.x,cp.y);
    }
  }

  public void drawBox(VFPane v)
  {
    v.viewport.setColor(Viewport.ciFore.getColor());
    v.viewport.drawBox(centp,VFPane.markerBoxSize);
  }

  public void drawProp(VFPane v)
  {
    v.viewport.setColor(Viewport.ciFore.getColor());
    v.viewport.drawString("S"+prop,getCenter());
  }

  public String toString()
  {
    // The property number is written offset by 4000, so prop 2 becomes 4002.
    return "struct support "+centp+" seg "+nseg+" angle="+angle+" width="+width+" prop "+(4000+prop);
  }
}
