/*
 * Represents a liner element laid along a path between two grid positions ap and bp, with lng
 * passed through to the path routines. Its drawing and centre use grid data from FlacManager's
 * FlacInfo instead of VNodes. markNodes and drawProp do nothing, so this class adds no node
 * reference counts.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.plot.Viewport;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.FlacInfo;
import flac500.gui.main.tools.flac.GridPos;
import flac500.gui.main.tools.flac.VFPane;
import flac500.gui.util.RVect;

// liner path support

class VLiner extends VElement {
    GridPos ap,bp;
    boolean lng;

    public VLiner() {
    }

    public void draw(VFPane v) {
        int len;
        // makepaths returns a path length or BADPATH, and the path is drawn only when a valid
        // length comes back.
        len=((FlacInfo)FlacManager.getFlacInfo()).makepaths(ap.i,ap.j,bp.i,bp.j,0,lng);
        if (len!=FlacInfo.BADPATH) {
            // draw head section
            v.viewport.setColor(VFPane.ciASide.getColor());
            v.drawpath(ap.i,ap.j,bp.i,bp.j,0,lng,len,0x4);
        }
    }

    public void drawBox(VFPane v) {
        v.viewport.setColor(Viewport.ciControl.getColor());
        v.viewport.drawBox(getCenter(),VFPane.markerBoxSize);
    }

    public void drawProp(VFPane v) {
    }

    public void markNodes(){
    }

    public RVect getCenter() {
        // The centre is the midpoint of the two gridpoints' positions, looked up through the igp
        // index; this does not use the nodea and nodeb fields.
        RVect a=((FlacInfo)FlacManager.getFlacInfo()).gp[((FlacInfo)FlacManager.getFlacInfo()).igp(ap.i,ap.j)].pos;
        RVect b=((FlacInfo)FlacManager.getFlacInfo()).gp[((FlacInfo)FlacManager.getFlacInfo()).igp(bp.i,bp.j)].pos;
        return new RVect((a.x+b.x)/2,(a.y+b.y)/2);
    }

    public String toString() {
        StringBuffer sb=new StringBuffer();

        // The text is built from the two grid positions' own toString forms, with " long" appended
        // when lng is set.
        sb.append("Beam Path from "+ap+" to "+bp);

        if (lng) 
            sb.append(" long");

        return sb.toString();
    }
}
