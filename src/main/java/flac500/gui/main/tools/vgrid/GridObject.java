/*
 * Holds the ranges, ratios and zone counts that GridDialog shows and reads back.
 */
package flac500.gui.main.tools.vgrid;

import flac500.gui.util.RVect;

/** generic grid data object */
public class GridObject
{
  RVect min,max;
  float ri,rj;
  int ni,nj;

  public GridObject()
  {
    min=new RVect();
    max=new RVect();
  }
}
