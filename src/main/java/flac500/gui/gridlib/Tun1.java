/*
 * Builds a fixed block grid of nine patches over a region given by two corner points, by filling
 * the public arrays inherited from UserGrid. setData lays out 16 vertices on a 4×4 lattice and
 * defines a 3×3 set of patches. Each patch points into the vertex, ratio and size tables by index.
 * The centre patch gets doubled cell counts, and four glue entries tie it to its four side
 * neighbours. All array fields stay null until setData runs. The remaining methods return fixed
 * texts and an icon name for the library listing.
 */
package flac500.gui.gridlib;

import flac500.gui.main.tools.vgrid.GlueData;
import flac500.gui.main.tools.vgrid.VertInfo;
import flac500.gui.util.RVect;

//=================================================================================================

public class Tun1 extends UserGrid {        //----------------------------- Single tunnel

    private String info = "Tun1: this grid is good for single tunnels. The actual tunnel is not "+
                          "generated now, but a fine-grid region is created in which a tunnel "+
                          "(or any shape of opening) can be installed with the 'Alter' tool "+
                          "after the grid has been generated.";

	/**
	 * Both arguments are cast to RVect, so passing any other VertInfo subtype throws
	 * ClassCastException. Each call replaces every array with a fresh one.
	 */
	public void setData(VertInfo min, VertInfo max) {
		
		super.ngrid = 9;
		super.nvert = 16;
		super.nsize = 8;
		super.nratio = 6;
		super.imap = 5;
		super.jmap = 3;
		super.nglue = 4;
		
		super.map = new int [super.imap][super.jmap];
		super.map[0][0] =  0; super.map[1][0] =  1; super.map[2][0] =  2; super.map[3][0] = -1; super.map[4][0] =  4;
		super.map[0][1] =  3; super.map[1][1] = -2; super.map[2][1] =  5; super.map[3][1] = -2; super.map[4][1] = -2;
		super.map[0][2] =  6; super.map[1][2] =  7; super.map[2][2] =  8; super.map[3][2] = -2; super.map[4][2] = -2;
		
		super.v = new VertInfo [super.nvert];
		// Set vertices relative to corner points min and max (everything is fractional, so that grid is stable with global scaling)
		float maxy = (((RVect)max).y + ((RVect)min).y)/2f + 0.2f * (((RVect)max).y - ((RVect)min).y);
		float miny = (((RVect)max).y + ((RVect)min).y)/2f - 0.2f * (((RVect)max).y - ((RVect)min).y);
		float maxx = ((RVect)max).x;
		float minx = ((RVect)min).x;
		// Columns split at 40% and 60% of the width, and rows split the same way within the band.
		// With x from 0 to 10, x1=4 and x2=6; with the band 3..7, y1=4.6 and y2=5.4.
		float x1 = minx + (maxx - minx)*0.4f;
		float x2 = minx + (maxx - minx)*0.6f;
		float y1 = miny + (maxy - miny)*0.4f;
		float y2 = miny + (maxy - miny)*0.6f;
		// A vertex's index is 4*row+column, with row 0 at miny and column 0 at minx. The ng tables
		// below rely on this numbering.
		super.v[0]  = new VertInfo(minx,miny);
		super.v[1]  = new VertInfo(x1,miny);
		super.v[2]  = new VertInfo(x2,miny);
		super.v[3]  = new VertInfo(maxx,miny);
		super.v[4]  = new VertInfo(minx,y1);
		super.v[5]  = new VertInfo(x1,y1);
		super.v[6]  = new VertInfo(x2,y1);
		super.v[7]  = new VertInfo(maxx,y1);
		super.v[8]  = new VertInfo(minx,y2);
		super.v[9]  = new VertInfo(x1,y2);
		super.v[10] = new VertInfo(x2,y2);
		super.v[11] = new VertInfo(maxx,y2);
		super.v[12] = new VertInfo(minx,maxy);
		super.v[13] = new VertInfo(x1,maxy);
		super.v[14] = new VertInfo(x2,maxy);
		super.v[15] = new VertInfo(maxx,maxy);
	
		// Every ratio is 0.5, so the six nr entries differ only by index.
		super.r = new float[super.nratio]; 	// Summary of ratios used in grid
		super.r[0] = 0.5f;
		super.r[1] = 0.5f;
		super.r[2] = 0.5f;
		super.r[3] = 0.5f;
		super.r[4] = 0.5f;
		super.r[5] = 0.5f;
	
		// Patches share entries 0-2 along x (by column) and 4-6 along y (by row). Entries 3 and 7
		// belong only to the centre patch and are twice its neighbours' counts: 12 against 6, and
		// 6 against 3.
		super.s = new int[super.nsize]; 		// Summary of sizes used in grid
		super.s[0] = 10;
		super.s[1] = 6;
		super.s[2] = 10;
		super.s[3] = 12;
		super.s[4] = 4;
		super.s[5] = 3;
		super.s[6] = 4;
		super.s[7] = 6;
	
		super.nr0 = new int[super.ngrid]; 		// ratio offset from table above
		super.nr1 = new int[super.ngrid];
		super.ns0 = new int[super.ngrid]; 		// size offset from list above
		super.ns1 = new int[super.ngrid];
		super.ng0 = new int[super.ngrid]; 		// index of first vertex
		super.ng1 = new int[super.ngrid]; 		// etc., as per conventions
		super.ng2 = new int[super.ngrid];
		super.ng3 = new int[super.ngrid];

		// Build grid data:
		super.nr0[0] = 0;
		// Patch k is at column k%3 and row k/3. nr0 picks ratio 0, 1 or 2 by column, and nr1 picks
		// 3, 4 or 5 by row.
		super.nr1[0] = 3;
		super.nr0[1] = 1;
		super.nr1[1] = 3;
		super.nr0[2] = 2;
		super.nr1[2] = 3;
		super.nr0[3] = 0;
		super.nr1[3] = 4;
		super.nr0[4] = 1;
		super.nr1[4] = 4;
		super.nr0[5] = 2;
		super.nr1[5] = 4;
		super.nr0[6] = 0;
		super.nr1[6] = 5;
		super.nr0[7] = 1;
		super.nr1[7] = 5;
		super.nr0[8] = 2;
		super.nr1[8] = 5;
		
		super.ns0[0] = 0;
		super.ns1[0] = 4;
		super.ns0[1] = 1;
		super.ns1[1] = 4;
		super.ns0[2] = 2;
		super.ns1[2] = 4;
		
		super.ns0[3] = 0;
		super.ns1[3] = 5;
		// Patch 4 is the centre and the only patch that breaks the column/row pattern, taking the
		// refined sizes s[3] and s[7].
		super.ns0[4] = 3;
		super.ns1[4] = 7;
		super.ns0[5] = 2;
		super.ns1[5] = 5;
		
		super.ns0[6] = 0;
		super.ns1[6] = 6;
		super.ns0[7] = 1;
		super.ns1[7] = 6;
		super.ns0[8] = 2;
		super.ns1[8] = 6;

		// Corners run lower-left, upper-left, upper-right, lower-right. Patch 0 therefore uses 0,
		// 4, 5 and 1, that is the lower-left corner plus 4 for one row up and plus 1 for one
		// column right.
		super.ng0[0] = 0;
		super.ng1[0] = 4;
		super.ng2[0] = 5;
		super.ng3[0] = 1;
		
		super.ng0[1] = 1;
		super.ng1[1] = 5;
		super.ng2[1] = 6;
		super.ng3[1] = 2;
		
		super.ng0[2] = 2;
		super.ng1[2] = 6;
		super.ng2[2] = 7;
		super.ng3[2] = 3;
		
		super.ng0[3] = 4;
		super.ng1[3] = 8;
		super.ng2[3] = 9;
		super.ng3[3] = 5;
		
		super.ng0[4] = 5;
		super.ng1[4] = 9;
		super.ng2[4] = 10;
		super.ng3[4] = 6;
		
		super.ng0[5] = 6;
		super.ng1[5] = 10;
		super.ng2[5] = 11;
		super.ng3[5] = 7;

		super.ng0[6] = 8;
		super.ng1[6] = 12;
		super.ng2[6] = 13;
		super.ng3[6] = 9;
		
		super.ng0[7] = 9;
		super.ng1[7] = 13;
		super.ng2[7] = 14;
		super.ng3[7] = 10;
		
		super.ng0[8] = 10;
		super.ng1[8] = 14;
		super.ng2[8] = 15;
		super.ng3[8] = 11;

		super.gluelist = new GlueData[super.nglue];			// Glue between patches

		// Every slot must get an object before the fields below are assigned, or those assignments
		// throw NullPointerException.
		for (int i=0 ; i<super.nglue ; i++) {
			super.gluelist[i] = new GlueData(); 			// Don't forget to initialize!
			super.gluelist[i].type = 'A';					// Default is 'A'
		}

		// Each entry joins a side of patch nAs to a side of patch nBs. The four entries link
		// centre patch 4 to patch 1 below, patch 3 to its left, patch 7 above and patch 5 to its
		// right, which are the edges where cell counts change by a factor of two.
		super.gluelist[0].nAs = 1;
		super.gluelist[0].qAs = 'N';
		super.gluelist[0].nBs = 4;
		super.gluelist[0].qBs = 'S';

		super.gluelist[1].nAs = 3;
		super.gluelist[1].qAs = 'E';
		super.gluelist[1].nBs = 4;
		super.gluelist[1].qBs = 'W';

		super.gluelist[2].nAs = 4;
		super.gluelist[2].qAs = 'N';
		super.gluelist[2].nBs = 7;
		super.gluelist[2].qBs = 'S';

		super.gluelist[3].nAs = 4;
		super.gluelist[3].qAs = 'E';
		super.gluelist[3].nBs = 5;
		super.gluelist[3].qBs = 'W';

	}

	
	/** Returns short info text about grid */
	public String getInfo() {
		return info;
	}
	
	/** Returns the library entry name */
	public String getName() {
		return "Single tunnel - refined region";
	}
	
	/** Returns the icon filename */
	public String getIconFileName() {
		return "tun1.gif";
	}
	
}

//=================================================================================================
