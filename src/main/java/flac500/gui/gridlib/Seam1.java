/*
 * Fills the fields inherited from UserGrid with a six-grid layout: a thin horizontal seam crossed
 * by a slanted dividing line. setData derives twelve vertices from the middle band of the given
 * box and stacks two grids per row in three rows. It then points each grid at shared ratio and
 * size slots and joins neighbouring grids through seven glue records. The three getters return
 * fixed values and do not depend on setData.
 */
package flac500.gui.gridlib;

import flac500.gui.main.tools.vgrid.GlueData;
import flac500.gui.main.tools.vgrid.VertInfo;

/**
 Model of a thin seam with faulting
*/

public class Seam1 extends UserGrid {
	private String si = "Seam-1: this grid represents a thin seam (with fine zones) crossed by a fault (modeled as a frictional interface). Mining can be simulated (for example) by the progressive deletion of zones from the seam.";

	/**
	 * min and max are dereferenced, so neither may be null. Each count sizes an array that the
	 * following lines fill by position, so changing a count without changing the matching lines
	 * throws ArrayIndexOutOfBoundsException or leaves empty slots.
	 */
	public void setData(VertInfo min, VertInfo max) {
		super.ngrid  = 6;
		super.nvert  = 12;
		super.nsize	 = 7;
		super.nratio = 5;
		super.imap   = 5;
		super.jmap   = 3;
		super.nglue  = 7;

		// The grid numbers 0 to 5 sit only where the second index is 0 or 2; every other slot
		// holds -1.
		super.map = new int[super.imap][super.jmap];
		super.map[0][0]=0; super.map[1][0]=-1; super.map[2][0]=1; super.map[3][0]=-1; super.map[4][0]=2; super.map[0][1]=-1;
		super.map[1][1]=-1; super.map[2][1]=-1; super.map[3][1]=-1; super.map[4][1]=-1; super.map[0][2]=4; super.map[1][2]=-1;
		super.map[2][2]=5; super.map[3][2]=-1; super.map[4][2]=3;
		
		super.v = new VertInfo[super.nvert];
		
		//use the middle band of the given y range
		float maxy = (min.y + max.y) / 2 + 0.2f * (max.y - min.y);
		// Together with maxy this keeps the central 40 percent of the height. For min.y 0 and
		// max.y 10, the centre is 5 and the band runs from 3 to 7; the x range is used in full.
		float miny = (min.y + max.y) / 2 - 0.2f * (max.y - min.y);
		float maxx = max.x;
		float minx = min.x;
		float x1 = minx + (maxx - minx) * 0.4f;
		float x2 = minx + (maxx - minx) * 0.6f;
		// Because of the 49 and 51 percent points, the line between the columns bends. With x from
		// 0 to 10 it runs through (4,3), (4.9,4.8), (5.1,5.2) and (6,7).
		float x1m = minx + (maxx - minx) * 0.49f;  //a tiny bit smaller for fault boundary
		float x2m = minx + (maxx - minx) * 0.51f;
		// The seam occupies 45 to 55 percent of the band, which gives a thickness of 0.4 in the
		// example above.
		float y1 = miny + 0.45f * (maxy - miny);   //approximate seam thickness
		float y2 = miny + 0.55f * (maxy - miny);
		
		super.v[0] = new VertInfo(minx, miny);
		super.v[1] = new VertInfo(x1, miny );
		super.v[2] = new VertInfo(maxx, miny );

		super.v[3] = new VertInfo(minx, y1);
		super.v[4] = new VertInfo(x1m, y1);
		super.v[5] = new VertInfo(maxx, y1);

		super.v[6] = new VertInfo(minx, y2);
		super.v[7] = new VertInfo(x2m, y2);
		super.v[8] = new VertInfo(maxx, y2);

		super.v[9] = new VertInfo(minx, maxy);
		super.v[10] = new VertInfo(x2, maxy);
		super.v[11] = new VertInfo(maxx, maxy);
				
		super.r = new float[super.nratio];
		int i=0;
		super.r[i++] = 0.5f;
		super.r[i++] = 0.5f;
		super.r[i++] = 0.5f;
		super.r[i++] = 0.5f;
		super.r[i++] = 0.5f;
		
		// In the seam rows, grids 2 and 3 reach 24 and 6 through ns0 and ns1, while the other four
		// grids reach 12 and 8.
		super.s = new int[super.nsize];
		i = 0;
		super.s[i++]  = 12;
		super.s[i++]  = 12;
		super.s[i++]  = 24;
		super.s[i++]  = 24;
		super.s[i++]  = 8;
		super.s[i++]  = 6;
		super.s[i++]  = 8;

		super.nr0 = new int[super.ngrid];
		super.nr1 = new int[super.ngrid];
		super.ns0 = new int[super.ngrid];
		super.ns1 = new int[super.ngrid];
		super.ng0 = new int[super.ngrid];
		super.ng1 = new int[super.ngrid];
		super.ng2 = new int[super.ngrid];
		super.ng3 = new int[super.ngrid];

		i=0;
		// Grids 0, 2 and 4 share nr0 slot 0 and the right-hand grids share slot 1, while each row
		// has its own nr1 slot. Editing one ratio therefore affects every grid that points at it.
		super.nr0[i] = 0; super.nr1[i] = 2; i++; 
		super.nr0[i] = 1; super.nr1[i] = 2; i++; 
		super.nr0[i] = 0; super.nr1[i] = 3; i++; 
		super.nr0[i] = 1; super.nr1[i] = 3; i++; 
		super.nr0[i] = 0; super.nr1[i] = 4; i++; 
		super.nr0[i] = 1; super.nr1[i] = 4; i++; 

		i=0;
		super.ns0[i] = 0; super.ns1[i] = 4; i++; 
		super.ns0[i] = 1; super.ns1[i] = 4; i++; 
		super.ns0[i] = 2; super.ns1[i] = 5; i++; 
		super.ns0[i] = 3; super.ns1[i] = 5; i++; 
		super.ns0[i] = 0; super.ns1[i] = 6; i++; 
		super.ns0[i] = 1; super.ns1[i] = 6; i++; 

		//corner vertex indices of each grid
		i=0;
		// Corners run lower-left, upper-left, upper-right, lower-right. Grid 0 uses vertices 0, 3,
		// 4 and 1, so its right edge is the slanted segment from v1 to v4.
		super.ng0[i] = 0; super.ng1[i] = 3; super.ng2[i] = 4; super.ng3[i] = 1; i++; 
		super.ng0[i] = 1; super.ng1[i] = 4; super.ng2[i] = 5; super.ng3[i] = 2; i++; 
		super.ng0[i] = 3; super.ng1[i] = 6; super.ng2[i] = 7; super.ng3[i] = 4; i++; 
		super.ng0[i] = 4; super.ng1[i] = 7; super.ng2[i] = 8; super.ng3[i] = 5; i++; 
		super.ng0[i] = 6; super.ng1[i] = 9; super.ng2[i] = 10; super.ng3[i] = 7; i++; 
		super.ng0[i] = 7; super.ng1[i] = 10; super.ng2[i] = 11; super.ng3[i] = 8; i++;

		super.gluelist = new GlueData[super.nglue];
		for (i = 0; i < super.nglue; i++) {
			super.gluelist[i] = new GlueData();
			super.gluelist[i].type = 'A';
		}
		i = 0;
		// The first four records join a grid's north side to the south side of the grid above it
		// in the same column.
		super.gluelist[i].nAs = 0; super.gluelist[i].qAs = 'N'; super.gluelist[i].nBs = 2; super.gluelist[i].qBs = 'S'; i++;
		super.gluelist[i].nAs = 2; super.gluelist[i].qAs = 'N'; super.gluelist[i].nBs = 4; super.gluelist[i].qBs = 'S'; i++;
		super.gluelist[i].nAs = 1; super.gluelist[i].qAs = 'N'; super.gluelist[i].nBs = 3; super.gluelist[i].qBs = 'S'; i++;
		super.gluelist[i].nAs = 3; super.gluelist[i].qAs = 'N'; super.gluelist[i].nBs = 5; super.gluelist[i].qBs = 'S'; i++;
		// The three type 'I' records (101 to 103) join the east side of each left grid to the west
		// side of its right neighbour, along the slanted line that si calls the fault.
		super.gluelist[i].type = 'I'; super.gluelist[i].intID = 101; super.gluelist[i].nAs = 0; super.gluelist[i].qAs = 'E'; super.gluelist[i].nBs = 1; super.gluelist[i].qBs = 'W';	 i++;
		super.gluelist[i].type = 'I'; super.gluelist[i].intID = 102; super.gluelist[i].nAs = 2; super.gluelist[i].qAs = 'E'; super.gluelist[i].nBs = 3; super.gluelist[i].qBs = 'W';	 i++;
		super.gluelist[i].type = 'I'; super.gluelist[i].intID = 103; super.gluelist[i].nAs = 4; super.gluelist[i].qAs = 'E'; super.gluelist[i].nBs = 5; super.gluelist[i].qBs = 'W';	 i++;

	}
	public String getInfo () {
		return si;
	}
	public String getName () {
		return "Thin seam with fault";
	}
	public String getIconFileName () {
		return "seam1.gif";
	}

}
