package flac500.gui.main.tools.vgrid;

import flac500.gui.util.RVect;

/* Class to hold vertices information for a radial grid before it is
 * entered into the various grid vertices lists. The two "inner" vertices
 * (min and max) define the location of the central hole in the grid.
 */
public class RadialGridObject{
  RVect inmin=new RVect(); // the  center "hole" min vertex
  RVect inmax=new RVect(); // the  center "hole" max vertex
  RVect outmin=new RVect(); // the outer grid margin min vertex
  RVect outmax=new RVect(); // the outer grid margin max vertex

  float ri, rj, rk;     // the ratios 
  int ni, nj, nk;        // sizes
 
  /**
   * Whether each of the four side grids is shown. The center grid's visibility is not held here.
   */
  boolean top, left, right, bottom;
}
