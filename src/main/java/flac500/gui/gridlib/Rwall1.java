/*
 * Splits a bounding box the caller passes in into four blocks, cut by a vertical line at 20% of
 * the width and a horizontal line at 20% of the height. setData sets the inherited counts and
 * fills each array sized from them. The left and right blocks are joined only by the two glue
 * entries along the vertical line.
 */
package flac500.gui.gridlib;

import flac500.gui.main.tools.vgrid.GlueData;
import flac500.gui.main.tools.vgrid.VertInfo;

public class Rwall1 extends UserGrid
{
  
  private String si = "Rwall-1: A retaining wall is modeled as a beam, " +
    "connected to the grid on both sides by interfaces. The wall stops some " +
    "distance from the model base. Once the grid is set up, it is possible to " +
    "excavate material progressively from the region on the left of the wall.";
  
  public Rwall1()
  {
  }
  
  //--------------------------------------------------------------------------

  public void setData(VertInfo min, VertInfo max)
  {
    // # grids and vertexes
    
    ngrid = 4;
    nvert = 9;
    
    // size & ratio vectors
    
    nsize = 5;
    nratio = 4;
    
    // the map
    
    imap = 3;
    jmap = 2;
    
    // # glue
    
    nglue = 2;
    
    // Set the size of the grid
    
    map = new int[imap][jmap];  
    
    // Left blocks 0 and 2 fill the first column and right blocks 1 and 3 fill the last, with an
    // all -1 column between them. Blocks in the same column touch with no glue entry.
    map[0][0] =     0; 
    map[1][0] =    -1; 
    map[2][0] =     1; 
    
    map[0][1] =     2; 
    map[1][1] =    -1; 
    map[2][1] =     3; 
    
    // Define vertices
    
    v = new VertInfo[nvert];
    
    // The full height is used here. Example: min (0, 0) and max (10, 20) give x1 2 and y1 4, so
    // grids 0 and 1 lie below y 4.
    float x1 = min.x + (max.x - min.x)*0.2f;
    float y1 = min.y + (max.y - min.y)*0.2f;
    
    v[0] = new VertInfo(min.x, min.y);
    v[1] = new VertInfo(x1   , min.y);
    v[2] = new VertInfo(max.x, min.y);
    
    v[3] = new VertInfo(min.x, y1);
    v[4] = new VertInfo(x1   , y1);
    v[5] = new VertInfo(max.x, y1);
    
    v[6] = new VertInfo(min.x, max.y);
    v[7] = new VertInfo(x1   , max.y);
    v[8] = new VertInfo(max.x, max.y);
    
    // ratios
    
    r = new float[nratio];
    
    r[0] = 0.5f;
    r[1] = 0.5f;
    r[2] = 0.5f;
    r[3] = 0.5f;
    
    // sizes
    
    s = new int[nsize];
    
    s[0] = 4;
    s[1] = 10;
    s[2] = 4;
    s[3] = 8;
    s[4] = 8;
        
    // grids
    
    nr0 = new int[ngrid];
    nr1 = new int[ngrid];
    ns0 = new int[ngrid];
    ns1 = new int[ngrid];
    ng0 = new int[ngrid];
    ng1 = new int[ngrid];
    ng2 = new int[ngrid];
    ng3 = new int[ngrid];
    
    nr0[0] = 0;    nr1[0] = 2;
    nr0[1] = 1;    nr1[1] = 2;
    nr0[2] = 0;    nr1[2] = 3;
    nr0[3] = 1;    nr1[3] = 3;
    
    ns0[0] = 0;    ns1[0] = 2;
    ns0[1] = 1;    ns1[1] = 2;
    ns0[2] = 0;    ns1[2] = 3;
    // The two upper blocks read separate sizes, s[3] and s[4] (both 8), while the lower pair
    // shares s[2].
    ns0[3] = 1;    ns1[3] = 4;
    
    // Corners go bottom-left, top-left, top-right, bottom-right; for example, grid 3 spans x1 to
    // max.x and y1 to max.y.
    ng0[0] = 0;    ng1[0] = 3;  ng2[0] = 4;    ng3[0] = 1;
    ng0[1] = 1;    ng1[1] = 4;  ng2[1] = 5;    ng3[1] = 2;
    ng0[2] = 3;    ng1[2] = 6;  ng2[2] = 7;    ng3[2] = 4;
    ng0[3] = 4;    ng1[3] = 7;  ng2[3] = 8;    ng3[3] = 5;
    
    // list of glue specs
    
    gluelist = new GlueData[nglue];
    for (int i=0; i<nglue; ++i)
    {
      gluelist[i] = new GlueData();
      gluelist[i].type =  'A';
    }
    gluelist[0].nAs =   0;
    gluelist[0].qAs =   'E';
    gluelist[0].nBs =   1;
    gluelist[0].qBs =   'W';

    // The upper edge on x1 is the only entry of type 'B' and the only one given an intID and a
    // nodeID.
    gluelist[1].type =  'B';
    gluelist[1].intID = 101;
    gluelist[1].nodeID = 1500;
    gluelist[1].nAs =   2;
    gluelist[1].qAs =   'E';
    gluelist[1].nBs =   3;
    gluelist[1].qBs =   'W';
  }
  
  //--------------------------------------------------------------------------

  public String getInfo()
  {
    return si;
  }
  
  //--------------------------------------------------------------------------

  public String getName()
  {
    return "Retaining wall, 2 interfaces";
  }

  //--------------------------------------------------------------------------

  public String getIconFileName()
  {
    return "rwall1.gif";
  }
  
  //--------------------------------------------------------------------------

}
