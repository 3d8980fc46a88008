/*
 * Models one support as parallel arrays of segment ends, where rvlista[i] to rvlistb[i] is segment
 * i, along with property ids, width, angle and a centre point. The lowest and highest corner
 * points give an interpolated centre, which places the labels and forms the delete command.
 * findInsideZone reorders the segments by start x and then tests the quadrilateral between each
 * neighbouring pair. execute sends toString() and a property command to the FlacManager bridge,
 * and saveState/restoreState keep only type and propid.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.ColorInfo;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Parser;
import flac500.gui.util.RVect;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;

// special element for supports
public class RSuppElem {
	/**
	 * Shared colour used by draw and drawProp; it starts as red.
	 */
	public static ColorInfo ciSupport
		= new ColorInfo("supports", "Structure",
						Color.red);

	/**
	 * Written by saveState and replaced by whatever restoreState reads.
	 */
	public int type = 6;
	public int elid;
	public int propid; // property
	public int nseg;
	public int oldpropid; // property
	/**
	 * Slot i of rvlista and rvlistb are the two ends of one segment. extendListsTo keeps both
	 * arrays the same length, which can differ from nseg: drawElements walks the array length,
	 * while showlines walks nseg.
	 */
	public RVect[] rvlista;
	public RVect[] rvlistb;
	public RVect centralgp;
	public boolean hide;
	public int prop;
	public float width;
	public float angle;
	public RSuppElem next;

	public RSuppElem() {
		nseg=0; elid=0; propid = 0; oldpropid = 0;
		rvlista = rvlistb = null; centralgp = null;
		hide = false; prop = 0; width = (float)1.0; angle = 90;
	}
	/**
	 * copy assigns the array and centre references, so both objects share the same points; next is
	 * reset to null.
	 */
	public RSuppElem(RSuppElem e) { 
		copy(e);
	}

	/**
	 * The arrays start with n null slots, which addIthLine must fill before any geometry or
	 * drawing is done.
	 */
	public RSuppElem(int n) {
		nseg = n; elid = 1; propid = 1; oldpropid = 1;
		rvlista = new RVect[n]; rvlistb = new RVect[n];
		centralgp = new RVect();
		hide = false; prop = 0; width = (float)1.0; angle = 90;
	}
	public RSuppElem(int n, float wid, float theta) {
		nseg = n; elid = 1; propid = 1; oldpropid = 1;
		rvlista = new RVect[n]; rvlistb = new RVect[n];
		centralgp = null;
		hide = false; prop = 1; width = wid; angle = theta;
	}
	public RSuppElem(int elid0, int propid0, int n) {
		nseg = n; elid = elid0; oldpropid = elid0; propid = propid0;
		rvlista = new RVect[n]; rvlistb = new RVect[n];
		centralgp = new RVect();
		hide = false; prop = 1; width = (float)1.0; angle = 90;
	}
	/**
	 * The arrays stay null and elid/propid stay 0 in this form.
	 */
	public RSuppElem(RVect rv, int seg, float w, float ang) {
		nseg = seg; centralgp = rv; width = w; angle = ang; prop = 1;
	}
	public void copy(RSuppElem e) { 
		nseg = e.nseg; elid = e.elid; propid = e.propid;
		oldpropid = e.oldpropid;
		rvlista = e.rvlista; rvlistb = e.rvlistb; centralgp = e.centralgp;
		hide = e.hide; prop = e.prop;
		width = e.width; angle = e.angle; next = null;
	}

	/**
	 * Replaces any stored centre with the midpoint of the extreme points, and returns that point's
	 * string form followed by " delete".
	 */
	public String delete() {
		if(centralgp == null)
			centralgp = new RVect();
		centralgp = getCenter();
		return centralgp + " delete";
	}

	/**
	 * Each line is "level tag value" ending in CRLF, which matches the two tags restoreState
	 * accepts.
	 */
	public void saveState(BufferedWriter bw, int level) throws IOException {
		bw.write(""+level+" type "+type+"\r\n");
		bw.write(""+level+" propid "+propid+"\r\n");
	}

	/**
	 * matchTag gives 1 for "type", 2 for "propid" and 0 for an unknown tag; the level is reset
	 * after each line so reading continues at the same depth.
	 */
	public void restoreState(Parser p, int level0) throws IOException {
		final String[] tags = {"type", "propid"};
		p.reset();
		while(p.readyLine(level0)) {
			switch(p.matchTag(tags, false)) {
			case 0:
				System.err.println("*** struct.RSuppElem.restoreState: ["+p.getLineNum()+"]  Unknown tag ignored:"+p.saveline);
				p.resetLevel(p.getLevel());
				break;
			case 1: type = p.getDataInt(); p.resetLevel(p.getLevel()); break;
			case 2: propid = p.getDataInt(); p.resetLevel(p.getLevel()); break;
			}
		}
	}

	/**
	 * Only setid also updates oldpropid, so oldpropid keeps the id from the last setid call even
	 * after setpropid.
	 */
	public void setid(int pid, int id) {
		propid = pid;
		oldpropid = pid;
		elid = id;	
	}
	public void setpropid(int id) {
		propid = id;
	}
	public void setelid(int id) {
		elid = id;
	}

	public void setCentralGP(RVect gp) { centralgp = gp;	}
	public RVect getCentralGP() { return centralgp;	}

	/**
	 * A candidate replaces the current point only when both its x and y are not larger. Starting
	 * at (2,2), the point (1,3) is skipped and (1,1) is taken. The candidates are
	 * rvlista[0..nseg-1] and rvlistb[1..nseg-1].
	 */
	public RVect getLowestPos()	{
		RVect low = new RVect();
		if(nseg < 1)	return low;
		float x0 = rvlista[0].x, y0 = rvlista[0].y;
		for(int i = 1; i < nseg; i++) {
			if((x0 >= rvlista[i].x) && (y0 >= rvlista[i].y))	{
				x0 = rvlista[i].x; y0 = rvlista[i].y;
			}
			if((x0 >= rvlistb[i].x) && (y0 >= rvlistb[i].y))	{
				x0 = rvlistb[i].x; y0 = rvlistb[i].y;
			}
		}
		low.set(x0, y0);
		return low;
	}
	public RVect getHighestPos() {
		RVect high = new RVect();
		if(nseg < 1) return high;
		float x0 = rvlista[0].x, y0 = rvlista[0].y;
		for(int i = 1; i < nseg; i++) {
			if((x0 <= rvlista[i].x) && (y0 <= rvlista[i].y)) {
				x0 = rvlista[i].x; y0 = rvlista[i].y;
			}
			if((x0 <= rvlistb[i].x) && (y0 <= rvlistb[i].y)) {
				x0 = rvlistb[i].x; y0 = rvlistb[i].y;
			}
		}
		high.set(x0, y0); return high;
	}

	public RVect getCenter() {
        return getCenter((float)0.5);
    }

	/**
	 * Linear blend of the two extremes: with lowest (0,0), highest (4,2) and mu 0.5 the result is
	 * (2,1); mu 0 gives the lowest point and mu 1 the highest.
	 */
	public RVect getCenter(float mu) {
		RVect pa = getLowestPos();
		RVect pb = getHighestPos();
		return new RVect(pa.x * (1.0f - mu) + pb.x * mu, pa.y * (1.0f - mu) + pb.y * mu);
	} // centre entre pa et pb
	/**
	 * With arrays of length 3, nseg 2 and n 5, both arrays become length 5 with the first 3
	 * entries kept and 2 null slots. The call is ignored when n is not positive or is below nseg.
	 */
	public void extendListsTo(int n)	{
		if(n <= 0 || nseg > n)	return;
		nseg = n;
		if(rvlista != null && rvlistb != null)	{
			// temp data
			int listlen = rvlista.length;
			RVect[] tmplista = new RVect[listlen];
			RVect[] tmplistb = new RVect[listlen];
			for(int i = 0; i < listlen; i++){
				tmplista[i] = rvlista[i];
				tmplistb[i] = rvlistb[i];
			} // new larger data
			rvlista = new RVect[n]; rvlistb = new RVect[n];
			for(int i = 0; i < listlen && i < n; i++)	{
				rvlista[i] = tmplista[i];
				rvlistb[i] = tmplistb[i];
			}
		}	else	{
			rvlista = new RVect[n]; rvlistb = new RVect[n];
		}
	}

	/**
	 * Growing sets nseg to i+1, so nseg changes here only when the arrays had to grow; the arrays
	 * must already exist.
	 */
	public void addIthLine(int i, RVect from, RVect to)	{
		if(rvlista.length <= i || rvlistb.length <= i)	extendListsTo(i + 1);
		rvlista[i] = from; rvlistb[i] = to;
	}
	public void draw(ViewPane v) {
        v.viewport.setColor(ciSupport.getColor());
        drawElements(v);
    }
	/**
	 * Returns early once clear() has set nseg to 0, even though the arrays are kept.
	 */
	public void drawElements(ViewPane v) {
		if(rvlista == null || rvlistb == null || nseg == 0)
            return;
		int len = rvlista.length;
		for(int i = 0; i < len; i++)
            v.viewport.drawLine(rvlista[i], rvlistb[i]); 
	}

    public void drawElementID(ViewPane v, float f) {
        v.viewport.setColor(Viewport.ciFore.getColor());
        v.viewport.drawString("" + elid, getCenter(f));
    }

    /**
     * Ids up to 7000 show as "S" plus propid-6000, so 6012 gives "S12", while 7500 is shown as
     * "7500".
     */
    public void drawProp(ViewPane v, float f) {
        int n = propid;
        v.viewport.setColor(ciSupport.getColor());
        String prefix;
        if(n <= 7000)	{
            prefix = "S";
            n -= 6000;
        } else
            prefix = "";
        v.viewport.drawString("" + prefix + n, getCenter(f));
    }

    /**
     * Ignores f and always labels at the midpoint.
     */
    public void drawVisualProp(ViewPane v, float f) {
        String code = "";
        v.viewport.setColor(RElement.ciSupport.getColor());
        code = "S" + prop;
        v.viewport.drawString(code, getCenter()); // normal calculation
    }

	public void drawSuppID(ViewPane v, float f) {
		v.viewport.setColor(Viewport.ciFore.getColor());
		v.viewport.drawString(""+elid, getCenter(f));
	}

	public void showlines() {
		if(nseg <= 1) return;
		for(int i = 0; i < nseg; i++)
			System.out.println("rvlista<"+i+">="+rvlista[i]
				+"----> rvlistb<"+i+">="+rvlistb[i]);
	}
	/**
	 * Outlines the first and last segments plus the spans joining their start ends and their
	 * finish ends.
	 */
	public void drawBox(ViewPane v)	{
		if(rvlista.length < 1) return;
		v.viewport.setColor(Viewport.ciFore.getColor());
		int rvlistlen = rvlista.length;
		v.viewport.drawBox(rvlista[0], rvlistb[0]); 
		v.viewport.drawBox(rvlista[rvlistlen - 1], rvlistb[rvlistlen - 1]); 
		v.viewport.drawBox(rvlista[0], rvlista[rvlistlen - 1]); 
		v.viewport.drawBox(rvlistb[0], rvlistb[rvlistlen - 1]); 
	}

   	// determine whether point is within polygon area
	public boolean findInsideZone(RVect p, ViewPane v) {
		if(nseg <= 1) return false;
		sortLists();
		// Each quad is a=start j, b=end j, c=end j+1, d=start j+1. Each test is minus the cross
		// product of an edge with the vector to p, so a point passes when it lies on or right of
		// all four edges. For a=(0,0), b=(0,1), c=(1,1), d=(1,0) and p=(0.5,0.5), the first test
		// gives 0.5. The first matching quad is highlighted.
		for(int j = 0; j < nseg - 1; j++) {
			int i = j + 1;
			// 4 coins x1y1 x2y2...
			RVect a = rvlista[j];
			RVect b = rvlistb[j];
			RVect c = rvlistb[i];
			RVect d = rvlista[i];
			// test carrés 
			if((b.y - a.y) * (p.x - a.x) - (b.x - a.x) * (p.y- a.y) < 0.0) continue;
			if((c.y - b.y) * (p.x - b.x) - (c.x - b.x) * (p.y- b.y) < 0.0) continue;
			if((d.y - c.y) * (p.x - c.x) - (d.x - c.x) * (p.y- c.y) < 0.0) continue;
			if((a.y - d.y) * (p.x - d.x) - (a.x - d.x) * (p.y- d.y) < 0.0) continue;
			drawBox(v); return true;
		}
		return false;
	}

	/**
	 * Sorts by ascending rvlista x and swaps rvlistb in the same step, so each segment keeps both
	 * of its ends.
	 */
	public void sortLists() {
		if(rvlista == null || rvlistb == null) return;
		int listlen = rvlista.length;
		if(listlen <= 1) return;
		int i, j;
		RVect ra, rb;
		for(i = 0; i < listlen; i++)	{
			for(j = i; j < listlen; j++)	{
				if(rvlista[i].x > rvlista[j].x) {
					ra = rvlista[i]; rb = rvlistb[i];
					rvlista[i] = rvlista[j]; rvlistb[i] = rvlistb[j];
					rvlista[j] = ra; rvlistb[j] = rb;
				}
			}
		}	
	}

	/**
	 * The arrays are kept; only nseg drops, which makes toString, execute and drawElements treat
	 * the support as empty.
	 */
	public void clear() {
		nseg = 0;
	}

	/**
	 * The create command goes first, then the property command. For example, propid 12 sends
	 * "struct prop 6012".
	 */
	public void execute()	{
		if(nseg == 0) return;
		FlacManager.getBridgeInfo().commandPush(toString());
		FlacManager.getBridgeInfo().commandPush("struct prop "+(propid+6000));
	}
	 
	public void updateProp() {
		StructInfo structInfo = (StructInfo)FlacManager.getStructInfo();
		StructBaseProp [] p = StructInfo.proplist[6];
		// A non-zero prop is folded into 1..1000: propid 1001 gives 1 and 2005 gives 5, while a
		// prop of 0 stays 0.
		if(prop != 0)
			prop = (propid-1) % 1000 + 1; }

	@Override
	public String toString() {
		// Uses prop rather than propid; with prop 1 this ends in "prop 6001".
		if(nseg == 0 || rvlista == null || rvlistb == null) return "";
		StringBuffer sb = new StringBuffer();
		sb.append("struct ");
		sb.append("support");
		sb.append(" (" + centralgp.x + "," + centralgp.y + ")");
		sb.append(" width " + width);
		sb.append(" seg " + nseg);
		sb.append(" angle " + angle);
		sb.append(" prop " + (prop+6000));
		return sb.toString();
	}
}
