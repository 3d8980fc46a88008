package flac500.gui.main.tools.vgrid;

import flac500.gui.kernel.Ui;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Math2;
import flac500.gui.util.RVect;

/**
 * Grid tool creating and editing radial grids: a center quad surrounded by
 * four sides, each of which can be hidden. The grids are:
 * <br> Grid 0 Center
 * <br> Grid 1 Top - J+
 * <br> Grid 2 Left - I-
 * <br> Grid 3 Bottom - J-
 * <br> Grid 4 Right - I+
 * <br>
 * The grid tool uses 8 points to draw the grids: points 0 to 3 are the
 * corners of the inner (center) grid, points 4 to 7 the corners of the
 * outer grid margin.
 */
public class RadialTool
         extends        BaseGridTool{ 



  /** Dialog used for editing this grid. */
  private RadialGridDialog rgd;

  
  public RadialTool(){
    setName("Radial");
    setHelpFile("vgridtool.htm");
  }


  /**
   * Fills a grid object with the current grid parameters, lets the user edit
   * them in the dialog and applies them; returns true if they were applied.
   */
  public boolean editGridDialog(){
    RadialGridObject rgo = new RadialGridObject();
    // Points 0-3 are reduced to their bounding box, so a skewed inner quad comes back from the
    // dialog as an axis-aligned rectangle.
    RVect inmin=new RVect(vlist.list[0]);
    RVect inmax=new RVect(vlist.list[0]);
    for(int i=1; i<4; i++) Math2.expandRange(inmin, inmax, vlist.list[i]);
    rgo.inmin.set(inmin);
    rgo.inmax.set(inmax);
    
    // The outer box starts from the inner box, so it always contains it before any edit.
    RVect outmin=new RVect(inmin);
    RVect outmax=new RVect(inmax);
    for(int i=4; i<8; i++) Math2.expandRange(outmin, outmax, vlist.list[i]);
    rgo.outmin.set(outmin);
    rgo.outmax.set(outmax);
    
    rgo.ni =  slist.list[0].getSize();  // N
    rgo.nj =  slist.list[1].getSize();
    rgo.nk =  slist.list[2].getSize();
    

    // Ratios are read after the sizes because a stored mid value only becomes a ratio for a given
    // size.
    rgo.ri = rlist.list[0].getRatio(rgo.ni);  // R
    rgo.rj = rlist.list[1].getRatio(rgo.nj);
    rgo.rk = rlist.list[2].getRatio(rgo.nk);
     
    rgo.top  = glist.list[1].visible; 
    rgo.left = glist.list[2].visible; 
    // Grid 4 is the right side and grid 3 the bottom.
    rgo.right = glist.list[4].visible; 
    rgo.bottom = glist.list[3].visible; 



    if( rgd == null ) rgd=new RadialGridDialog();
    if( rgd.runDialog( rgo ) ){
      // Both boxes are written in the order min/min, min/max, max/max, max/min, which facepoints
      // and createGrid rely on.
      vlist.list[0].set( rgo.inmin.x, rgo.inmin.y );
      vlist.list[1].set( rgo.inmin.x, rgo.inmax.y );
      vlist.list[2].set( rgo.inmax.x, rgo.inmax.y );
      vlist.list[3].set( rgo.inmax.x, rgo.inmin.y );
      vlist.list[4].set( rgo.outmin.x, rgo.outmin.y );
      vlist.list[5].set( rgo.outmin.x, rgo.outmax.y );
      vlist.list[6].set( rgo.outmax.x, rgo.outmax.y );
      vlist.list[7].set( rgo.outmax.x, rgo.outmin.y );
      
      
      // Each ratio is converted back using the new size, not the old one.
      rlist.list[0].setRatio(rgo.ri, rgo.ni);
      rlist.list[1].setRatio(rgo.rj, rgo.nj);
      rlist.list[2].setRatio(rgo.rk, rgo.nk);
      
      slist.list[0].setSize( rgo.ni );
      slist.list[1].setSize( rgo.nj );
      slist.list[2].setSize( rgo.nk );
      
      glist.list[1].visible = rgo.top;
      glist.list[2].visible = rgo.left;
      glist.list[4].visible = rgo.right;
      glist.list[3].visible = rgo.bottom;
  
      
      fixPoints();
      return true;
    }
    return false;
  }

  
  private static final String[] facename = {"Center", "Top", "Left", "Bottom", "Right"};
  
  private static final int facepoints[][] = 
      { {0, 3, 2, 1}, // center 
        {1, 2, 6, 5}, // top
        {0, 1, 5, 4}, // left
        {0, 4, 7, 3}, // bottom
        {2, 3, 7, 6}  // right
      };
   
  /**
   * One flag per grid, set once its bad-area warning has been shown so the warning is not
   * repeated.
   */
  private boolean[] warn = { false, false, false, false, false };



  /**
   * Checks all five visible sides, and warns once for each side with a bad area.
   */
  public void fixPoints() {
    for(int i=0; i<5; i++){
      if( glist.list[i].visible ){ 
        RVect v0 = vlist.list[ facepoints[i][0] ];
        RVect v1 = vlist.list[ facepoints[i][1] ];
        RVect v2 = vlist.list[ facepoints[i][2] ];
        RVect v3 = vlist.list[ facepoints[i][3] ];

        // A result of 1 counts as bad area. Any other result clears the flag, so the side warns
        // again if it goes bad later. Hidden grids keep their flag.
        if(RVect.checkQuadShape( v0, v1, v2, v3) != 1 ){
          warn[i] = false;
          continue;
        }
        if( !warn[i] ){
          Ui.messageDialog("Geometry error", facename[i] + " has bad area.\nPlease fix this.");
          warn[i] = true;
        }
      }
    }
  }

  
  public boolean verifyExecution() {
    // Flags are cleared first so that every bad visible grid warns again and is counted.
    for(int i=0; i<5; i++) warn[i] = false;
    fixPoints();
    if( !warn[0] && !warn[1] && !warn[2] && !warn[3] && !warn[4]) return true;
    return false;
  }

  

  /** Creates the default radial grid within the current bounds. */
  public boolean createGrid(){
    glist = new GridList(5);
    vlist = new VertexList(8);
    rlist = new RatioList(3);
    slist = new SizeList(3);
    
    // Inner corners sit at a quarter and three quarters of the bounds: with bounds 0 to 100, the
    // hole spans 25 to 75.
    vlist.list[0] = new VertInfo(  boundmin.x+(boundmax.x-boundmin.x)*.25f,  
                             boundmin.y+(boundmax.y-boundmin.y)*.25f);
    vlist.list[1] = new VertInfo(  boundmin.x+(boundmax.x-boundmin.x)*.25f,  
                             boundmin.y+(boundmax.y-boundmin.y)*.75f);
    vlist.list[2] = new VertInfo(  boundmin.x+(boundmax.x-boundmin.x)*.75f,  
                             boundmin.y+(boundmax.y-boundmin.y)*.75f);
    vlist.list[3] = new VertInfo(  boundmin.x+(boundmax.x-boundmin.x)*.75f,  
                             boundmin.y+(boundmax.y-boundmin.y)*.25f);
    
    vlist.list[4] = new VertInfo(  boundmin.x, boundmin.y);
    vlist.list[5] = new VertInfo(  boundmin.x, boundmax.y);
    vlist.list[6] = new VertInfo(  boundmax.x, boundmax.y);
    vlist.list[7] = new VertInfo(  boundmax.x, boundmin.y);
    
    // Mid 0.5 gives ratio 1, so the default grid is uniform, with 8 zones each for I, J and K.
    for(int i=0; i<rlist.num; i++){
      rlist.list[i] = new RatioInfo(.5f);
      slist.list[i] = new SizeInfo( 8 );
    }
    
    // Center uses sizes and ratios 0 and 1. Top and bottom use 0 and 2, and left and right use 1
    // and 2, so K is every side's zone count between hole and margin.
    glist.list[0] = new Grid(slist.list[0], slist.list[1], rlist.list[0], rlist.list[1], 
                            vlist.list[0], vlist.list[1], vlist.list[2], vlist.list[3]);
    glist.list[1] = new Grid(slist.list[0], slist.list[2], rlist.list[0], rlist.list[2], 
                            vlist.list[1], vlist.list[5], vlist.list[6], vlist.list[2]);
    glist.list[2] = new Grid(slist.list[1], slist.list[2], rlist.list[1], rlist.list[2], 
                            vlist.list[0], vlist.list[4], vlist.list[5], vlist.list[1]);
    glist.list[3] = new Grid(slist.list[0], slist.list[2], rlist.list[0], rlist.list[2], 
                            vlist.list[0], vlist.list[4], vlist.list[7], vlist.list[3]);
    glist.list[4] = new Grid(slist.list[1], slist.list[2], rlist.list[1], rlist.list[2], 
                            vlist.list[3], vlist.list[7], vlist.list[6], vlist.list[2]);
    return true;
  }


  /** Creates a FLAC generation command based on the given grid segments */
  public void commandGenRange( RVect a, RVect b, RVect c, RVect d, 
          float ri, float rj, int i1, int i2, int j1, int j2 ){
    // Builds "gen a b c d [ratio ri,rj] i i1 i2 j j1 j2", with the vectors in their string form.
    StringBuffer sb = new StringBuffer("gen " + a + " " + b + " " + c + " " + d);
    // no ratio clause if both ratios are 1.0
    if( ri != 1.0f || rj != 1.0f )
      sb.append(" ratio " + ri + "," + rj);
    
    sb.append(" i " + i1 + " " + i2 + " j " + j1 + " " + j2);
    FlacManager.getBridgeInfo().commandPush(sb.toString());
  }
  

  /* Now that we have the grid data and sizes for all five grid 
   * segments, write the actual commands to be sent to FLAC. This
   * algorithm is very inflexible regarding the exact location of 
   * the missing sides.
   */
  public void commandGrid(){

    // Get all the data for the current parameters
    int ni = slist.list[0].getSize(); // actual size
    int nj = slist.list[1].getSize();
    int nk = slist.list[2].getSize();

    boolean b0 = glist.list[0].visible;
    boolean b1 = glist.list[1].visible; 
    boolean b2 = glist.list[2].visible; 
    boolean b3 = glist.list[3].visible; 
    boolean b4 = glist.list[4].visible; 
    
    int ni1 =  b2?nk:0;                        // I zones of the left side
    // If only left or right remain, the middle column keeps one zone so the center block is not
    // empty. With nothing visible it has none.
    int ni2 = (b0||b1||b3)?ni:(b2||b4)?1:0; // I zones of the middle column
    int ni3 =   b4 ?nk:0;                      // I zones of the right side
    
    int nj1 =  b3?nk:0;                        // J zones of the bottom side
    int nj2 = (b0||b2||b4)?nj:(b1||b3)?1:0;// J zones of the middle row
    int nj3 =  b1?nk:0;                        // J zones of the top side
   
    /* In the following, Note the starting index will be 1 
     * because we use FIRST INDEX as ONE */
    int i0=1, i1=i0+ni1, i2=i1+ni2, i3=i2+ni3;
    int j0=1, j1=j0+nj1, j2=j1+nj2, j3=j2+nj3;

    

    // Get the ratios for this grid parameters
    float ri = rlist.list[0].getRatio(ni);
    float rj = rlist.list[1].getRatio(nj);
    float rk = rlist.list[2].getRatio(nk);



    // the eight grid vertices
    RVect v0 = vlist.list[0];
    RVect v1 = vlist.list[1];
    RVect v2 = vlist.list[2];
    RVect v3 = vlist.list[3];
    RVect v4 = vlist.list[4];
    RVect v5 = vlist.list[5];
    RVect v6 = vlist.list[6];
    RVect v7 = vlist.list[7];
      
    FlacManager.getBridgeInfo().commandPush("grid " + (i3-1) + "," + (j3-1));

    if( b0 ) commandGenRange(v0, v1, v2, v3, ri, rj, i1, i2, j1, j2);
    if( b1 ) commandGenRange(v1, v5, v6, v2, ri, rk, i1, i2, j2, j3);
    if( b2 ) commandGenRange(v4, v5, v1, v0, 1.0f/rk, rj, i0, i1, j1, j2);
    if( b3 ) commandGenRange(v4, v0, v3, v7, ri, 1.0f/rk, i1, i2, j0, j1);
    if( b4 ) commandGenRange(v3, v2, v6, v7, rk, rj, i2, i3, j1, j2);
    
    // The center block is made elastic even when hidden, and the null at the end turns it into the
    // hole. Upper bounds are gridpoint index minus one.
    FlacManager.getBridgeInfo().commandPush("model elastic i=" + i1 + "," + (i2-1) + " j="  + j1 + "," + (j2-1));
    if( b1 ) FlacManager.getBridgeInfo().commandPush("model elastic i=" + i1 + "," + (i2-1) + " j=" + j2 + "," + (j3-1));
    if( b2 ) FlacManager.getBridgeInfo().commandPush("model elastic i=" + i0 + "," + (i1-1) + " j="  + j1 + "," + (j2-1));
    if( b3 ) FlacManager.getBridgeInfo().commandPush("model elastic i=" + i1 + "," + (i2-1) + " j="  + j0 + "," + (j1-1));
    if( b4 ) FlacManager.getBridgeInfo().commandPush("model elastic i=" + i2 + "," + (i3-1) + " j="  + j1 + "," + (j2-1));
    
    
    // Adjacent sides each generate their own edge along the diagonal from outer to inner corner.
    // Attach ties those two edges together.
    if( b2 && b3 ){
      FlacManager.getBridgeInfo().commandPush("attach aside from " + i1 + " " + j0 + " to " + i1 + " " + j1 + 
                                              " bside from " + i0 + " " + j1 + " to " + i1 + " " + j1);
    }
    if( b1 && b2 ){
      FlacManager.getBridgeInfo().commandPush("attach aside from " + i1 + " " + j3 + " to " + i1 + " " + j2 + 
                                              " bside from " + i0 + " " + j2 + " to " + i1 + " " + j2);
    }
    if( b3 && b4 ){
      FlacManager.getBridgeInfo().commandPush("attach aside from " + i2 + " " + j0 + " to " + i2 + " " + j1 + 
                                              " bside from " + i3 + " " + j1 + " to " + i2 + " " + j1);
    }
    if( b1 && b4 ){
      FlacManager.getBridgeInfo().commandPush("attach aside from " + i2 + " " + j3 + " to " + i2 + " " + j2 + 
                                              " bside from " + i3 + " " + j2 + " to " + i2 + " " + j2);
    }
    
    if( !b0 ){
      FlacManager.getBridgeInfo().commandPush("model null i=" + i1 + "," + (i2-1) + " j="  + j1 + "," + (j2-1));
    }
    
  }
  
  
  
  
}
