/*
 * Holds a bi by bj block grid: bi+1 and bj+1 boundaries, plus one ratio and one zone count per
 * block.
 */
package flac500.gui.main.tools.vgrid;

public class BlockGridObject
{
  int bi,bj;
  float x[],y[];
  float ri[],rj[];
  int ni[],nj[];

  public BlockGridObject(int bi0,int bj0)
  {
    bi = bi0; bj = bj0;
    x = new float[bi+1];
    y = new float[bj+1];
    ri = new float[bi];
    rj = new float[bj];
    ni = new int[bi];
    nj = new int[bj];
  }

}
