/*
 * Fills the inherited UserGrid fields with five grids: three side by side in the lower half of a
 * central band and two above the middle and right ones. The upper-left grid edge leans, which
 * forms the slope face. Every ratio is 0.5 and every size is 6, so grids differ only in shape.
 */
package flac500.gui.gridlib;

import flac500.gui.main.tools.vgrid.VertInfo;

/**
 Simple slope model, one uniform grid
*/

public class Slope1 extends UserGrid {
	private String si = "Slope1: this grid is good for a steep slope, using a continuous grid. However, the density of the grid and the size gradation of zones can be changed later";

	/**
	 * min and max must be non-null, and each count must match the number of entries filled below.
	 */
	public void setData(VertInfo min, VertInfo max) {
		super.ngrid  = 5;
		super.nvert  = 11;
		super.nsize	 = 5;
		super.nratio = 5;
		super.imap   = 3;
		super.jmap   = 2;
		super.nglue  = 0;

		super.map = new int[super.imap][super.jmap];
		super.map[0][0]=0; super.map[1][0]=1; super.map[2][0]=2; super.map[0][1]=-2;
		super.map[1][1]=3; super.map[2][1]=4;

		super.v = new VertInfo[super.nvert];
		
		//use the middle band of the given y range
		float maxy = (min.y + max.y) / 2 + 0.2f * (max.y - min.y);
		// The band is the central 40 percent of the y range. For y from 0 to 10 and x from 0 to
		// 10, this gives miny 3, maxy 7, y1 5, x1 3.3, x2 6.7 and xt 4.15.
		float miny = (min.y + max.y) / 2 - 0.2f * (max.y - min.y);
		float maxx = max.x;
		float minx = min.x;
		float x1 = minx + (maxx - minx) * 0.33f;
		float x2 = minx + (maxx - minx) * 0.67f;
		float xt = x1 + 0.25f * (x2 - x1);
		float y1 = (maxy + miny) * 0.5f;
		
		super.v[0] = new VertInfo(minx, miny);
		super.v[1] = new VertInfo(x1, miny );
		super.v[2] = new VertInfo(x2, miny );
		super.v[3] = new VertInfo(maxx, miny );

		super.v[4] = new VertInfo(minx, y1);
		super.v[5] = new VertInfo(x1, y1);
		super.v[6] = new VertInfo(x2, y1);
		super.v[7] = new VertInfo(maxx, y1);

		// The top row has only three vertices and starts at xt rather than minx, so no grid sits
		// above grid 0.
		super.v[8] = new VertInfo(xt, maxy);
		super.v[9] = new VertInfo(x2, maxy);
		super.v[10] = new VertInfo(maxx, maxy);
				
		super.r = new float[super.nratio];
		int i=0;
		super.r[i++] = 0.5f;
		super.r[i++] = 0.5f;
		super.r[i++] = 0.5f;
		super.r[i++] = 0.5f;
		super.r[i++] = 0.5f;
		
		super.s = new int[super.nsize];
		i = 0;
		super.s[i++]  = 6;
		super.s[i++]  = 6;
		super.s[i++]  = 6;
		super.s[i++]  = 6;
		super.s[i++]  = 6;

		super.nr0 = new int[super.ngrid];
		super.nr1 = new int[super.ngrid];
		super.ns0 = new int[super.ngrid];
		super.ns1 = new int[super.ngrid];
		super.ng0 = new int[super.ngrid];
		super.ng1 = new int[super.ngrid];
		super.ng2 = new int[super.ngrid];
		super.ng3 = new int[super.ngrid];

		i=0;
		// In this layout nr and ns use the same slot pairs, so the bottom-row grids share slot 3
		// and the two upper grids share slot 4.
		super.nr0[i] = 0; super.nr1[i] = 3; i++; 
		super.nr0[i] = 1; super.nr1[i] = 3; i++; 
		super.nr0[i] = 2; super.nr1[i] = 3; i++; 
		super.nr0[i] = 1; super.nr1[i] = 4; i++; 
		super.nr0[i] = 2; super.nr1[i] = 4; i++; 

		i=0;
		super.ns0[i] = 0; super.ns1[i] = 3; i++; 
		super.ns0[i] = 1; super.ns1[i] = 3; i++; 
		super.ns0[i] = 2; super.ns1[i] = 3; i++; 
		super.ns0[i] = 1; super.ns1[i] = 4; i++; 
		super.ns0[i] = 2; super.ns1[i] = 4; i++; 

		//corner vertex indices of each grid
		i=0;
		super.ng0[i] = 0; super.ng1[i] = 4; super.ng2[i] = 5; super.ng3[i] = 1; i++; 
		super.ng0[i] = 1; super.ng1[i] = 5; super.ng2[i] = 6; super.ng3[i] = 2; i++; 
		super.ng0[i] = 2; super.ng1[i] = 6; super.ng2[i] = 7; super.ng3[i] = 3; i++; 
		// Grid 3's left edge runs from v5 (3.3,5) to v8 (4.15,7) in the example, giving the sloped
		// face.
		super.ng0[i] = 5; super.ng1[i] = 8; super.ng2[i] = 9; super.ng3[i] = 6; i++; 
		super.ng0[i] = 6; super.ng1[i] = 9; super.ng2[i] = 10; super.ng3[i] = 7; i++;

	}
	public String getInfo () {
		return si;
	}
	public String getName () {
		return "Simple slope, uniform grid";
	}
	public String getIconFileName () {
		return "slope1.gif";
	}

}
