/*
 * Builds a single four-corner grid over the current bounding box and turns it into grid-generation
 * commands. createGrid must run first, because it fills the grid, vertex, ratio and size lists
 * that editGridDialog and commandGrid read by fixed index.
 */
package flac500.gui.main.tools.vgrid;

import flac500.gui.main.FlacManager;
import flac500.gui.util.Math2;
import flac500.gui.util.RVect;

public class SimpleTool extends BaseGridTool {
	public SimpleTool() {
		setName("Simple");
		setHelpFile("vgridtool.htm");
	}
	
	public boolean editGridDialog() {
		return glist.list[0].edit();
	}
	
	public boolean createGrid() {
		glist = new GridList(1);
		vlist = new VertexList(4);
		rlist = new RatioList(2);
		slist = new SizeList(2);
		
		// boundmin and boundmax go through Math2.fixRectRange before the corner vertices are
		// copied from them.
		Math2.fixRectRange(boundmin, boundmax);
		
		// Corners are stored in the order (min x, min y), (min x, max y), (max x, max y), (max x,
		// min y), and the gen command sends them in that same order.
		vlist.list[0] = new VertInfo(boundmin);
		vlist.list[1] = new VertInfo(boundmin.x, boundmax.y);
		vlist.list[2] = new VertInfo(boundmax);
		vlist.list[3] = new VertInfo(boundmax.x, boundmin.y);
		
		rlist.list[0] = new RatioInfo(0.5f);
		rlist.list[1] = new RatioInfo(0.5f);
		// Each direction starts at 8 zones with ratio 0.5.
		slist.list[0] = new SizeInfo(8);
		slist.list[1] = new SizeInfo(8);
		
		glist.list[0] = new Grid(slist.list[0], slist.list[1], rlist.list[0], rlist.list[1],
			vlist.list[0], vlist.list[1], vlist.list[2], vlist.list[3]);
		
		return true;
	}
	
	public void commandGrid() {
		// A hidden grid pushes no commands at all.
		if (glist.list[0].visible) {
			Grid g = glist.list[0];
			int ni = g.sizei.getSize(),
				nj = g.sizej.getSize();
			float ri = rlist.list[0].getRatio(ni),
				rj = rlist.list[1].getRatio(nj);
			RVect v0 = vlist.list[0],
				v1 = vlist.list[1],
				v2 = vlist.list[2],
				v3 = vlist.list[3];
			FlacManager.getBridgeInfo().commandPush("grid " + ni + "," + nj);
			FlacManager.getBridgeInfo().commandPush("gen " + v0 + " " + v1 + " " + v2 + " " + v3
				+ " ratio " + ri + "," + rj
				+ " i=1," + (ni + 1) + " j=1," + (nj + 1));
			FlacManager.getBridgeInfo().commandPush("model elastic");
		}
	}

}
