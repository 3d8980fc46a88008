/*
 * Builds a fixed set of six blocks for a footing grid, scaled to a bounding box the caller passes
 * in. setData first sets the inherited counts. It then fills map, the vertices, the ratios, the
 * sizes, the per-grid index arrays and the glue list, and each array is sized from the count set
 * above it. Corner entries ng0–ng3 index into v, nr0/nr1 index into r, ns0/ns1 index into s, and
 * glue entries name grids 0–5 by number. The other methods return fixed text and an icon file
 * name.
 */
package flac500.gui.gridlib;

import flac500.gui.main.tools.vgrid.GlueData;
import flac500.gui.main.tools.vgrid.VertInfo;

public class Foot1 extends UserGrid
{
  /**
   * Returned unchanged by getInfo.
   */
  private String si = "Footing-1: this grid is useful for footing problems, in which a fine grid is needed under the footing region";
  
  public Foot1()
  {
  }
  
  //--------------------------------------------------------------------------

  public void setData(VertInfo min, VertInfo max)
  {
    // # grids and vertexes
    
    ngrid = 6;
    nvert = 12;
    
    // size & ratio vectors
    
    nsize = 7;
    nratio = 5;
    
    // the map
    
    imap = 3;
    jmap = 4;
    
    // glue
    
    nglue = 3;
    
    // Set the size of the grid
    
    map = new int[imap][jmap];
    
    // The first index follows x, so grids 0, 1 and 2 run left to right along the bottom. Grids
    // that touch with no glue entry (0–1, 1–2, 0–3, 2–4) sit next to each other here. Grid 5,
    // which is joined to the others only through glue, is placed after the all -1 row.
    map[0][0] =     0; 
    map[1][0] =     1; 
    map[2][0] =     2; 
    
    map[0][1] =     3; 
    map[1][1] =    -2;
    map[2][1] =     4; 
    
    map[0][2] =    -1; 
    map[1][2] =    -1; 
    map[2][2] =    -1; 
    
    map[0][3] =     5; 
    map[1][3] =    -2; 
    map[2][3] =    -2; 

    // Define vertices
    
    v = new VertInfo[nvert];
    
    // Only the middle 40% of the given height is used. Example: min.y 0 and max.y 10 give miny 3,
    // maxy 7 and y1 5, and x running from 0 to 10 gives x1 3.3 and x2 6.7.
    float maxy = (min.y + max.y)/2f + 0.2f * (max.y - min.y);
    float miny = (min.y + max.y)/2f - 0.2f * (max.y - min.y);
    float x1 = min.x + (max.x - min.x)*0.33f;
    float x2 = min.x + (max.x - min.x)*0.67f;
    float y1 = (maxy + miny)*0.5f;
    
    v[0] = new VertInfo(min.x, miny);
    v[1] = new VertInfo(x1, miny);
    v[2] = new VertInfo(x2, miny);
    v[3] = new VertInfo(max.x, miny);
    
    v[4] = new VertInfo(min.x, y1);
    v[5] = new VertInfo(x1, y1);
    v[6] = new VertInfo(x2, y1);
    v[7] = new VertInfo(max.x, y1);
    
    v[8] = new VertInfo(min.x, maxy);
    v[9] = new VertInfo(x1, maxy);
    v[10] = new VertInfo(x2, maxy);
    v[11] = new VertInfo(max.x, maxy);
    
    // ratios
    
    r = new float[nratio];
    
    r[0] = 0.5f;
    r[1] = 0.5f;
    r[2] = 0.5f;
    r[3] = 0.5f;
    r[4] = 0.5f;
    
    // sizes
    
    s = new int[nsize];
    
    s[0] = 4;
    s[1] = 4;
    s[2] = 4;
    s[3] = 4;
    s[4] = 4;
    s[5] = 12;
    s[6] = 12;
        
    // grids
    
    nr0 = new int[ngrid];
    nr1 = new int[ngrid];
    ns0 = new int[ngrid];
    ns1 = new int[ngrid];
    ng0 = new int[ngrid];
    ng1 = new int[ngrid];
    ng2 = new int[ngrid];
    ng3 = new int[ngrid];
    
    nr0[0] = 2;    nr1[0] = 0;
    nr0[1] = 3;    nr1[1] = 0;
    nr0[2] = 4;    nr1[2] = 0;
    nr0[3] = 2;    nr1[3] = 1;
    nr0[4] = 4;    nr1[4] = 1;
    nr0[5] = 3;    nr1[5] = 1;
    
    // ns0 is shared by grids in the same x band (grids 0 and 3 both use 2), and ns1 by grids in
    // the same y band (grids 0, 1 and 2 use 0). Grid 5 instead takes entries 6 and 5, which hold
    // 12 where its neighbours read 4.
    ns0[0] = 2;    ns1[0] = 0;
    ns0[1] = 3;    ns1[1] = 0;
    ns0[2] = 4;    ns1[2] = 0;
    ns0[3] = 2;    ns1[3] = 1;
    ns0[4] = 4;    ns1[4] = 1;
    ns0[5] = 6;    ns1[5] = 5;
    
    // Corners go bottom-left, top-left, top-right, bottom-right, so grid 5 spans v[5], v[9],
    // v[10], v[6], the block between x1 and x2 above y1.
    ng0[0] = 0;    ng1[0] = 4;    ng2[0] = 5;    ng3[0] = 1;
    ng0[1] = 1;    ng1[1] = 5;    ng2[1] = 6;    ng3[1] = 2;
    ng0[2] = 2;    ng1[2] = 6;    ng2[2] = 7;    ng3[2] = 3;
    ng0[3] = 4;    ng1[3] = 8;    ng2[3] = 9;    ng3[3] = 5;
    ng0[4] = 6;    ng1[4] = 10;   ng2[4] = 11;   ng3[4] = 7;
    ng0[5] = 5;    ng1[5] = 9;    ng2[5] = 10;   ng3[5] = 6;
    
    // list of glue specs
    
    gluelist = new GlueData[nglue];
    for (int i=0; i<nglue; ++i)
    {
      gluelist[i] = new GlueData();
      gluelist[i].type =  'A';
    }
    // Each entry pairs sides of two grids that coincide. Grid 5's west and grid 3's east both lie
    // on x1, grid 5's south meets grid 1's north on y1, and grid 4's west meets grid 5's east on
    // x2.
    gluelist[0].nAs =   5;
    gluelist[0].qAs =   'W';
    gluelist[0].nBs =   3;
    gluelist[0].qBs =   'E';

    gluelist[1].nAs =   5;
    gluelist[1].qAs =   'S';
    gluelist[1].nBs =   1;
    gluelist[1].qBs =   'N';

    gluelist[2].nAs =   4;
    gluelist[2].qAs =   'W';
    gluelist[2].nBs =   5;
    gluelist[2].qBs =   'E';

  }
  
  //--------------------------------------------------------------------------

  public String getInfo()
  {
    return si;
  }
  
  //--------------------------------------------------------------------------

  public String getName()
  {
    return "Footing with refined grid";
  }

  //--------------------------------------------------------------------------

  public String getIconFileName()
  {
    return "Foot1.gif";
  }
  
  //--------------------------------------------------------------------------

}
