/*
 * Lays a three-by-three block grid over a bounding box the caller passes in, with the centre and
 * top-middle blocks built apart and tied in by glue. setData sets the inherited counts and then
 * every array sized from them. Corner entries ng0–ng3 index into v, nr0/nr1 into r, ns0/ns1 into
 * s, and glue entries name grids 0–8. The other methods return fixed text.
 */
package flac500.gui.gridlib;

import flac500.gui.main.tools.vgrid.GlueData;
import flac500.gui.main.tools.vgrid.VertInfo;

public class Ibox extends UserGrid
{
  private String si = "Ibox: this grid is useful for dynamic simulations in " +
    "which an interface is required in a model that has free-field boundaries " +
    "(.. noting that interfaces are not allowed in the free field). However, " +
    "the grid may be used for static simulations as well.";
  
  public Ibox()
  {
  }
  
  //--------------------------------------------------------------------------

  public void setData(VertInfo min, VertInfo max)
  {
    // # grids and vertexes
    
    ngrid = 9;
    nvert = 16;
    
    // size & ratio vectors
    
    nsize = 10;
    nratio = 6;
    
    // # glue
    
    nglue = 6;
    
    // the map
    
    imap = 3;
    jmap = 7;
    
    // Set the size of the grid
    
    map = new int[imap][jmap];
    
    // The first index follows x, and each j holds one row of blocks, starting from the bottom.
    // Grids 4 and 7 reach their neighbours only through glue. Each of them sits after an all -1
    // row rather than in the middle column of rows 1 and 2.
    map[0][0] =     0; 
    map[1][0] =     1; 
    map[2][0] =     2; 
    
    map[0][1] =     3; 
    map[1][1] =    -2;
    map[2][1] =     5; 
    
    map[0][2] =     6; 
    map[1][2] =    -2; 
    map[2][2] =     8; 
    
    map[0][3] =    -1; 
    map[1][3] =    -1; 
    map[2][3] =    -1; 
    
    map[0][4] =     4; 
    map[1][4] =    -2;
    map[2][4] =    -2; 
    
    map[0][5] =    -1; 
    map[1][5] =    -1; 
    map[2][5] =    -1; 
    
    map[0][6] =     7; 
    map[1][6] =    -2; 
    map[2][6] =    -2;
    
    // Define vertices
    
    v = new VertInfo[nvert];
    
    // Only the middle 40% of the given height is used, with inner lines at 15% and 85% across and
    // at 25% and 65% up that band. Example: y from 0 to 10 gives miny 3, y1 4, y2 5.6 and maxy 7;
    // x from 0 to 10 gives x1 1.5 and x2 8.5.
    float maxy = (min.y + max.y)/2f + 0.2f * (max.y - min.y);
    float miny = (min.y + max.y)/2f - 0.2f * (max.y - min.y);
    float maxx = max.x;
    float minx = min.x;
    float x1 = minx + (maxx - minx)*0.15f;
    float x2 = minx + (maxx - minx)*0.85f;
    float y1 = miny + 0.25f*(maxy - miny);
    float y2 = miny + 0.65f*(maxy - miny);
   
    v[0] =  new VertInfo(minx, miny);
    v[1] =  new VertInfo(x1,   miny);
    v[2] =  new VertInfo(x2,   miny);
    v[3] =  new VertInfo(maxx, miny);
    
    v[4] =  new VertInfo(minx, y1);
    v[5] =  new VertInfo(x1,   y1);
    v[6] =  new VertInfo(x2,   y1);
    v[7] =  new VertInfo(maxx, y1);
   
    v[8] =  new VertInfo(minx, y2);
    v[9] =  new VertInfo(x1,   y2);   
    v[10] = new VertInfo(x2,   y2);
    v[11] = new VertInfo(maxx, y2);
    
    v[12] = new VertInfo(minx, maxy);
    v[13] = new VertInfo(x1,   maxy);
    v[14] = new VertInfo(x2,   maxy);
    v[15] = new VertInfo(maxx, maxy);
    
    // ratios
    
    r = new float[nratio];
    
    r[0] = 0.5f;
    r[1] = 0.5f;
    r[2] = 0.5f;
    r[3] = 0.5f;
    r[4] = 0.5f;
    r[5] = 0.5f;
    
    // sizes
    
    s = new int[nsize];
    
    s[0] = 4;
    s[1] = 12;
    s[2] = 4;
    s[3] = 4;
    s[4] = 4;
    s[5] = 4;
    s[6] = 8;
    s[7] = 8;
    s[8] = 24;
    s[9] = 24;
    
    // grids
    
    nr0 = new int[ngrid];
    nr1 = new int[ngrid];
    ns0 = new int[ngrid];
    ns1 = new int[ngrid];
    ng0 = new int[ngrid];
    ng1 = new int[ngrid];
    ng2 = new int[ngrid];
    ng3 = new int[ngrid];
    
    // nr0 is the column (0 to 2) and nr1 is 3 plus the row, for every grid.
    nr0[0]    =   0;    nr1[0]   =   3;
    nr0[1]    =   1;    nr1[1]   =   3;
    nr0[2]    =   2;    nr1[2]   =   3;
    nr0[3]    =   0;    nr1[3]   =   4;
    nr0[4]    =   1;    nr1[4]   =   4;
    nr0[5]    =   2;    nr1[5]   =   4;
    nr0[6]    =   0;    nr1[6]   =   5;
    nr0[7]    =   1;    nr1[7]   =   5;
    nr0[8]    =   2;    nr1[8]   =   5;
    
    ns0[0]    =   0;    ns1[0]   =   3;
    ns0[1]    =   1;    ns1[1]   =   3;
    ns0[2]    =   2;    ns1[2]   =   3;
    ns0[3]    =   0;    ns1[3]   =   4;
    // Grids 4 and 7 break the column/row pattern that ns follows. They read s[8] and s[9] (24,
    // against 12 for grid 1 below) and s[6] and s[7] (8, against 4 for their row neighbours).
    ns0[4]    =   8;    ns1[4]   =   6;
    ns0[5]    =   2;    ns1[5]   =   4;
    ns0[6]    =   0;    ns1[6]   =   5;
    ns0[7]    =   9;    ns1[7]   =   7;
    ns0[8]    =   2;    ns1[8]   =   5;
    
    // Corners go bottom-left, top-left, top-right, bottom-right. Grid 4 is the centre block from
    // x1 to x2 and y1 to y2, and grid 7 is the block above it, up to maxy.
    ng0[0]    =  0;     ng1[0]  =   4;     ng2[0]   = 5;     ng3[0]  =  1;
    ng0[1]    =  1;     ng1[1]  =   5;     ng2[1]   = 6;     ng3[1]  =  2;
    ng0[2]    =  2;     ng1[2]  =   6;     ng2[2]   = 7;     ng3[2]  =  3;
    ng0[3]    =  4;     ng1[3]  =   8;     ng2[3]   = 9;     ng3[3]  =  5;
    ng0[4]    =  5;     ng1[4]  =   9;     ng2[4]   = 10;    ng3[4]  =  6;
    ng0[5]    =  6;     ng1[5]  =   10;    ng2[5]   = 11;    ng3[5]  =  7;
    ng0[6]    =  8;     ng1[6]  =   12;    ng2[6]   = 13;    ng3[6]  =  9;
    ng0[7]    =  9;     ng1[7]  =   13;    ng2[7]   = 14;    ng3[7]  =  10;
    ng0[8]    =  10;    ng1[8]  =   14;    ng2[8]   = 15;    ng3[8]  =  11;
    
    // glue
    
    gluelist = new GlueData[nglue];
    // This loop must run first, because it creates each GlueData and sets its type to 'A'; entry 5
    // overrides that type afterwards.
    for (int i=0; i<nglue; ++i)
    {
      gluelist[i] = new GlueData();
      gluelist[i].type =  'A';
    }
    
    // Entries 0 to 4 join grids 4 and 7 to their neighbours along shared edges. Grid 1's north
    // side and grid 4's south side both lie on y1. Grids 3/4 and 4/5 meet on x1 and x2 between y1
    // and y2, and grids 6/7 and 7/8 meet on the same lines above y2.
    gluelist[0].nAs =   1;
    gluelist[0].qAs =   'N';
    gluelist[0].nBs =   4;
    gluelist[0].qBs =   'S';
    
    gluelist[1].nAs =   3;
    gluelist[1].qAs =   'E';
    gluelist[1].nBs =   4;
    gluelist[1].qBs =   'W';
    
    gluelist[2].nAs =   4;
    gluelist[2].qAs =   'E';
    gluelist[2].nBs =   5;
    gluelist[2].qBs =   'W';
    
    gluelist[3].nAs =   6;
    gluelist[3].qAs =   'E';
    gluelist[3].nBs =   7;
    gluelist[3].qBs =   'W';
    
    gluelist[4].nAs =   7;
    gluelist[4].qAs =   'E';
    gluelist[4].nBs =   8;
    gluelist[4].qBs =   'W';
    
    // This entry is the only one with type 'I' and an intID. It is the edge on y2 between the
    // centre grid and the grid above it.
    gluelist[5].type =  'I';
    gluelist[5].intID = 101;
    gluelist[5].nAs =   4;
    gluelist[5].qAs =   'N';
    gluelist[5].nBs =   7;
    gluelist[5].qBs =   'S';
  }
  
  //--------------------------------------------------------------------------

  public String getInfo()
  {
    return si;
  }
  
  //--------------------------------------------------------------------------

  public String getName()
  {
    return "Interface within continuous boundary";
  }

  //--------------------------------------------------------------------------

  public String getIconFileName()
  {
    return "ibox.gif";
  }
  
  //--------------------------------------------------------------------------

}
