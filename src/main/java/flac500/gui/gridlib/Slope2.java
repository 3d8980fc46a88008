/*
 * Fills the inherited UserGrid fields with ten grids: four across each of the two lower rows,
 * split at xL, x1 and x2, and two on top above x1 to maxx. The extra lines xL and yL cut thin
 * strips near the slope toe, and the size slots give grids very different zone counts. Five glue
 * records join selected neighbouring grids.
 */
package flac500.gui.gridlib;

import flac500.gui.main.tools.vgrid.GlueData;
import flac500.gui.main.tools.vgrid.VertInfo;

/**
 Simple slope model, with a fine region in the middle
*/

public class Slope2 extends UserGrid {
	private String si = "Slope2: this makes a steep slope, with a fine grid around the region of the slope";

	/**
	 * min and max must be non-null. Each count must match the entries filled below, or the indexed
	 * writes overflow or leave empty slots.
	 */
	public void setData(VertInfo min, VertInfo max) {
		super.ngrid  = 10;
		super.nvert  = 18;
		super.nsize	 = 11;
		super.nratio = 7;
		super.imap   = 7;
		super.jmap   = 3;
		super.nglue  = 5;

		super.map = new int[super.imap][super.jmap];
		// Entries are grid numbers 0 to 9 or the markers -1 and -2; the column with first index 4
		// holds -1 throughout.
		super.map[0][0]=0; super.map[1][0]=1; super.map[2][0]=2; super.map[3][0]=3; super.map[4][0]=-1; super.map[5][0]=5; super.map[6][0]=6; super.map[0][1]=4;
		super.map[1][1]=-2; super.map[2][1]=-2; super.map[3][1]=7; super.map[4][1]=-1; super.map[5][1]=-2; super.map[6][1]=8; super.map[0][2]=-2;
		super.map[1][2]=-2; super.map[2][2]=-2; super.map[3][2]=9; super.map[4][2]=-1; super.map[5][2]=-2; super.map[6][2]=-2;

		super.v = new VertInfo[super.nvert];
		
		//use the middle band of the given y range
		float maxy = (min.y + max.y) / 2 + 0.2f * (max.y - min.y);
		float miny = (min.y + max.y) / 2 - 0.2f * (max.y - min.y);
		float maxx = max.x;
		float minx = min.x;
		float x1 = minx + (maxx - minx) * 0.33f;
		float x2 = minx + (maxx - minx) * 0.67f;
		float xt = x1 + 0.25f * (x2 - x1);
		float y1 = (maxy + miny) * 0.5f;
		float xL = x1 - 0.25f * (x1 - minx);
		// xL sits a quarter of the way back from x1 toward minx, and yL a quarter down from y1
		// toward miny. With x from 0 to 10 and y from 0 to 10, x1 is 3.3 and y1 is 5, giving xL
		// 2.475 and yL 4.5.
		float yL = y1 - 0.25f * (y1 - miny);
		
		// There are three rows of five vertices, at miny, yL and y1, then three at maxy starting
		// at xt. Row k of the first three starts at index 5k.
		super.v[0] = new VertInfo(minx, miny);
		super.v[1] = new VertInfo(xL, miny );
		super.v[2] = new VertInfo(x1, miny );
		super.v[3] = new VertInfo(x2, miny );
		super.v[4] = new VertInfo(maxx, miny );

		super.v[5] = new VertInfo(minx, yL);
		super.v[6] = new VertInfo(xL, yL);
		super.v[7] = new VertInfo(x1, yL);
		super.v[8] = new VertInfo(x2, yL);
		super.v[9] = new VertInfo(maxx, yL);

		super.v[10] = new VertInfo(minx, y1);
		super.v[11] = new VertInfo(xL, y1);
		super.v[12] = new VertInfo(x1, y1);
		super.v[13] = new VertInfo(x2, y1);
		super.v[14] = new VertInfo(maxx, y1);

		super.v[15] = new VertInfo(xt, maxy);
		super.v[16] = new VertInfo(x2, maxy);
		super.v[17] = new VertInfo(maxx, maxy);
				
		super.r = new float[super.nratio];
		int i=0;
		super.r[i++] = 0.5f;
		super.r[i++] = 0.5f;
		super.r[i++] = 0.5f;
		super.r[i++] = 0.5f;
		super.r[i++] = 0.5f;
		super.r[i++] = 0.5f;
		super.r[i++] = 0.5f;
		
		super.s = new int[super.nsize];
		i = 0;
		// Sizes are reached through ns0 and ns1. For example, grid 6 takes s[5]=16 and s[9]=4, and
		// grid 4 takes s[0]=4 and s[7]=2.
		super.s[i++]  = 4;
		super.s[i++]  = 2;
		super.s[i++]  = 8;
		super.s[i++]  = 8;
		super.s[i++]  = 4;
		super.s[i++]  = 16;
		super.s[i++]  = 4;
		super.s[i++]  = 2;
		super.s[i++]  = 8;
		super.s[i++]  = 4;
		super.s[i++]  = 16;

		super.nr0 = new int[super.ngrid];
		super.nr1 = new int[super.ngrid];
		super.ns0 = new int[super.ngrid];
		super.ns1 = new int[super.ngrid];
		super.ng0 = new int[super.ngrid];
		super.ng1 = new int[super.ngrid];
		super.ng2 = new int[super.ngrid];
		super.ng3 = new int[super.ngrid];

		i=0;
		super.nr0[i] = 0; super.nr1[i] = 4; i++; 
		super.nr0[i] = 1; super.nr1[i] = 4; i++; 
		super.nr0[i] = 2; super.nr1[i] = 4; i++; 
		super.nr0[i] = 3; super.nr1[i] = 4; i++; 
		super.nr0[i] = 0; super.nr1[i] = 5; i++; 
		super.nr0[i] = 1; super.nr1[i] = 5; i++; 
		super.nr0[i] = 2; super.nr1[i] = 5; i++; 
		super.nr0[i] = 3; super.nr1[i] = 5; i++; 
		super.nr0[i] = 2; super.nr1[i] = 6; i++; 
		super.nr0[i] = 3; super.nr1[i] = 6; i++; 

		i=0;
		super.ns0[i] = 0; super.ns1[i] = 6; i++; 
		super.ns0[i] = 1; super.ns1[i] = 6; i++; 
		super.ns0[i] = 2; super.ns1[i] = 6; i++; 
		super.ns0[i] = 3; super.ns1[i] = 6; i++; 
		super.ns0[i] = 0; super.ns1[i] = 7; i++; 
		super.ns0[i] = 4; super.ns1[i] = 9; i++; 
		super.ns0[i] = 5; super.ns1[i] = 9; i++; 
		super.ns0[i] = 3; super.ns1[i] = 7; i++; 
		super.ns0[i] = 5; super.ns1[i] = 10; i++; 
		super.ns0[i] = 3; super.ns1[i] = 8; i++; 

		//corner vertex indices of each grid
		i=0;
		// Corners run lower-left, upper-left, upper-right, lower-right. Grid 8 uses 12, 15, 16 and
		// 13, so its left edge leans from (x1,y1) to (xt,maxy).
		super.ng0[i] = 0; super.ng1[i] = 5; super.ng2[i] = 6; super.ng3[i] = 1; i++; 
		super.ng0[i] = 1; super.ng1[i] = 6; super.ng2[i] = 7; super.ng3[i] = 2; i++; 
		super.ng0[i] = 2; super.ng1[i] = 7; super.ng2[i] = 8; super.ng3[i] = 3; i++; 
		super.ng0[i] = 3; super.ng1[i] = 8; super.ng2[i] = 9; super.ng3[i] = 4; i++; 
		super.ng0[i] = 5; super.ng1[i] = 10; super.ng2[i] = 11; super.ng3[i] = 6; i++; 
		super.ng0[i] = 6; super.ng1[i] = 11; super.ng2[i] = 12; super.ng3[i] = 7; i++; 
		super.ng0[i] = 7; super.ng1[i] = 12; super.ng2[i] = 13; super.ng3[i] = 8; i++; 
		super.ng0[i] = 8; super.ng1[i] = 13; super.ng2[i] = 14; super.ng3[i] = 9; i++; 
		super.ng0[i] = 12; super.ng1[i] = 15; super.ng2[i] = 16; super.ng3[i] = 13; i++; 
		super.ng0[i] = 13; super.ng1[i] = 16; super.ng2[i] = 17; super.ng3[i] = 14; i++;

		super.gluelist = new GlueData[super.nglue];
		for (i = 0; i < super.nglue; i++) {
			super.gluelist[i] = new GlueData();
			super.gluelist[i].type = 'A';
		}
		i = 0;
		// Each record names two grids that share an edge, such as grids 4 and 5 along v6 to v11.
		// Only these five shared edges get records; neighbours such as grids 0 and 1 have none.
		super.gluelist[i].nAs = 4; super.gluelist[i].qAs = 'E'; super.gluelist[i].nBs = 5; super.gluelist[i].qBs = 'W'; i++;
		super.gluelist[i].nAs = 1; super.gluelist[i].qAs = 'N'; super.gluelist[i].nBs = 5; super.gluelist[i].qBs = 'S'; i++;
		super.gluelist[i].nAs = 2; super.gluelist[i].qAs = 'N'; super.gluelist[i].nBs = 6; super.gluelist[i].qBs = 'S'; i++;
		super.gluelist[i].nAs = 6; super.gluelist[i].qAs = 'E'; super.gluelist[i].nBs = 7; super.gluelist[i].qBs = 'W'; i++;
		super.gluelist[i].nAs = 8; super.gluelist[i].qAs = 'E'; super.gluelist[i].nBs = 9; super.gluelist[i].qBs = 'W'; i++;

	}
	public String getInfo () {
		return si;
	}
	public String getName () {
		return "Slope with fine grid region";
	}
	public String getIconFileName () {
		return "slope2.gif";
	}

}
