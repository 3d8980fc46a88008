/*
 * Builds a block grid as a lattice of vertices over the tool's bounding box, lets the user edit it
 * in a dialog, and turns it into grid, gen and model commands. Vertices live in vlist at index i +
 * j*(blocki+1). The first blocki entries of slist and rlist hold per-column zone counts and
 * ratios, and the next blockj entries hold per-row ones. createGrid, which calls askBlockSize and
 * then createGrid2, has to run before editGridDialog or commandGrid, because both index lists
 * sized from blocki and blockj.
 */
package flac500.gui.main.tools.vgrid;

import flac500.gui.kernel.I2Dialog;
import flac500.gui.main.FlacManager;
import flac500.gui.util.IVect;
import flac500.gui.util.RVect;

/**
* Tool for visually creating a block grid by
* editing block paramters.
*/
public class BlockTool extends BaseGridTool
{
  /**
   * Block counts along x and y. They stay 1 to maxblock once set through askBlockSize.
   */
  int blocki = 0;
  int blockj = 0;

  /**
   * Constitutive model name written into every model command that commandGrid sends.
   */
  String sDefaultModel = "elastic";

  /**
   * Cached dialog, reused across edits as long as the block counts it was built for still match.
   */
  private BlockGridDialog bgd;

  public BlockTool()
  {
    super();
    setName("Block");
    setHelpFile("vgridtool.htm");
  }

  // ------------------------------------------------------------ //
  // One method for dialog, another for creation ///////////////////
  // ------------------------------------------------------------ //

  public boolean editGridDialog()
  {
    // Snapshot of the current lattice for the dialog. The x values come from the bottom vertex row
    // (indices 0..blocki).
    BlockGridObject bgo = new BlockGridObject(blocki, blockj);

    // copy vertex, size ratios, and ratio data to bgo

    for (int i = 0; i <= blocki; i++)
      bgo.x[i] = vlist.list[i].x;

    // Each row's y comes from that row's first vertex; for blocki=3 the indices are 0, 4, 8 and so
    // on.
    for (int j = 0; j <= blockj; j++)
      bgo.y[j] = vlist.list[j*(blocki + 1)].y;

    for (int i = 0; i < blocki; i++)
    {
      bgo.ni[i] = slist.list[i].getSize();
      bgo.ri[i] = rlist.list[i].getRatio(bgo.ni[i]);
    }

    for (int j = 0; j < blockj; j++)
    {
      // Row entries sit after the blocki column entries in the shared size and ratio lists.
      bgo.nj[j] = slist.list[blocki + j].getSize();
      bgo.rj[j] = rlist.list[blocki + j].getRatio(bgo.nj[j]);
    }

    // The dialog's layout depends on the block counts, so a change in either count forces a new
    // one.
    if (bgd == null ||
        (bgd.getbi() != blocki) ||
        (bgd.getbj() != blockj))
    {
      bgd = new BlockGridDialog(blocki, blockj);
    }

    // Only OK writes anything back; on cancel the lists stay unchanged and false is returned.
    if (bgd.runDialog(bgo))
    {
      // copy results back to the data vectors

      for (int i = 0; i < blocki; i++)
      {
        slist.list[i].setSize(bgo.ni[i]);
        rlist.list[i].setRatio(bgo.ri[i], bgo.ni[i]);
      }

      for (int j = 0; j < blockj; j++)
      {
        slist.list[blocki + j].setSize(bgo.nj[j]);
        rlist.list[blocki + j].setRatio(bgo.rj[j], bgo.nj[j]);
      }

      for (int j = 0; j <= blockj; j++)
      {
        for (int i = 0; i <= blocki; i++)
        {
          // Every vertex is reset from its column x and row y, so the lattice stays rectilinear
          // after editing.
          vlist.list[i + j*(blocki + 1)].set(bgo.x[i], bgo.y[j]);
        }
      }

      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Upper clamp for both block counts in askBlockSize.
   */
  public final int maxblock = 25;

  public boolean askBlockSize()
  {
    // The dialog opens with 2 x 2 blocks pre-filled.
    IVect v = new IVect(2, 2);
    I2Dialog i2d = new I2Dialog("How many blocks? (1-" + maxblock + ")", v,
      "X-Blocks", "Y-Blocks");
    i2d.setHelpFile("blockedit.htm");
    i2d.setVisible(true);
    if (!i2d.resultOkay())
    {
      return false;
    }
    else
    {
      i2d.getVector(v);
      // Clamps the entry to 1..maxblock, so 0 becomes 1 and 40 becomes 25. This keeps the
      // divisions in createGrid2 from reaching zero.
      blocki = Math.min(Math.max(1, v.x), maxblock);
      blockj = Math.min(Math.max(1, v.y), maxblock);
      return true;
    }
  }

  /**
  * Create a grid with the current block size.
  * Used for 1) new grid and 2) blocksize change.
  * Sets up <code>glist</code>, <code>vlist</code>,
  * <code>rlist</code>, and <code>slist</code>
  * using the bounding box.
  */
  public boolean createGrid2()
  {
    // Rebuilds all four lists from scratch, so any earlier vertex moves, sizes, ratios or
    // visibility are discarded.
    glist = new GridList(blocki*blockj);
    vlist = new VertexList((blocki + 1)*(blockj + 1));
    rlist = new RatioList(blocki + blockj);
    slist = new SizeList(blocki + blockj);

    for (int j = 0; j <= blockj; j++)
    {
      for (int i = 0; i <= blocki; i++)
      {
        // Spaces the vertices evenly: column i sits at fraction i/blocki of the box width, and row
        // j at j/blockj of its height.
        vlist.list[i + j*(blocki + 1)] = new VertInfo(
	  boundmin.x + (boundmax.x - boundmin.x)*i/blocki,
	  boundmin.y + (boundmax.y - boundmin.y)*j/blockj);
      }
    }

    for (int i = 0; i < blocki; i++)
    {
      // Each column starts with 8 zones and ratio 0.5f; the rows get the same defaults below.
      rlist.list[i] = new RatioInfo(0.5f);
      slist.list[i] = new SizeInfo(8);
    }

    for (int i = 0; i < blockj; i++)
    {
      rlist.list[blocki + i] = new RatioInfo(0.5f);
      slist.list[blocki + i] = new SizeInfo(8);
    }

    for (int j = 0; j < blockj; j++)
    {
      for (int i = 0; i < blocki; i++)
      {
        // n is the block's lower-left vertex. n+blocki+1 is the vertex above it, n+blocki+2 the
        // one above and to the right, and n+1 the one to its right. Each Grid shares the column
        // and row SizeInfo/RatioInfo objects, so editing one column changes every block in it.
        int n = i + (blocki + 1)*j;
        glist.list[i + blocki*j] = new Grid(slist.list[i],
	  slist.list[blocki + j], rlist.list[i],
	  rlist.list[blocki + j], vlist.list[n],
	  vlist.list[n + blocki + 1], vlist.list[n + blocki + 2],
	  vlist.list[n + 1]);
      }
    }

    return true;
  }

  public boolean createGrid()
  {
    if (!askBlockSize())
    {
      return false;
    }
    else
    {
      return createGrid2();
    }
  }

  // ------------------------------------------------------------ //
  // Command the grid //////////////////////////////////////////////
  // ------------------------------------------------------------ //

  public void commandGrid()
  {
    // Sends the grid to the solver, giving zone space only to columns and rows that contain a
    // visible block.
    int bi = blocki, bj = blockj;
    int i, j, gi1, gi2, gj1, gj2;

    // Find the block sizes

    int[] ni = new int[bi];
    int[] nj = new int[bj];

    // A column with a visible block gets its full size. A fully hidden edge column gets 0 zones,
    // and a hidden inner column gets 1, which keeps its neighbours apart.
    for (i = 0; i < bi; i++)
    {
      boolean any = false;
      for (j = 0; j < bj; j++)
        if (glist.list[i + j*bi].visible) { any = true; break; }
      if (any)
        ni[i] = slist.list[i].getSize();
      else if (i == 0 || i == bi - 1)
        ni[i] = 0;
      else
        ni[i] = 1;
    }

    for (j = 0; j < bj; j++)
    {
      boolean any = false;
      for (i = 0; i < bi; i++)
        if(glist.list[i + j*bi].visible) { any = true; break; }
      if (any)
        nj[j] = slist.list[j + bi].getSize();
      else if (j == 0 || j == bj - 1)
        nj[j] = 0;
      else
        nj[j] = 1;
    }

    // Find the grid coordinates
    // Find the ratios
    // Command the grid

    int[] gi = new int[bi + 1];
    int[] gj = new int[bj + 1];

    gi[0] = 1;
    // gi is the running zone index starting at 1; ni={8,1,8} gives gi={1,9,10,18}, which is 17
    // zones in total.
    for (i = 1; i <= bi; i++)
      gi[i] = gi[i - 1] + ni[i - 1];

    gj[0] = 1;
    for (j = 1; j <= bj; j++)
      gj[j] = gj[j - 1] + nj[j - 1];

    float[] ri = new float[bi];
    float[] rj = new float[bj];

    for (i = 0; i < bi; i++)
      ri[i] = rlist.list[i].getRatio(ni[i]);

    for (j = 0; j < bj; j++)
      rj[j] = rlist.list[j + bi].getRatio(nj[j]);

    // Declares the overall grid size as the totals minus the starting 1.
    FlacManager.getBridgeInfo().commandPush("grid " +
      (gi[bi] - 1) + "," + (gj[bj] - 1));

    for (i = 0; i < bi; i++)
    {
      for (j = 0; j < bj; j++)
      {
        if (glist.list[i + j*bi].visible)
        {
	  // Corners are taken in the same order createGrid2 passes them to Grid.
	  RVect corner1 = vlist.list[i + j*(bi + 1)];
	  RVect corner2 = vlist.list[i + (j + 1)*(bi + 1)];
	  RVect corner3 = vlist.list[i + 1 + (j + 1)*(bi + 1)];
	  RVect corner4 = vlist.list[i + 1 + j*(bi + 1)];
	  float gri = ri[i];
	  float grj = rj[j];
       	  gi1 = gi[i];
	  gi2 = gi[i + 1];
	  gj1 = gj[j];
	  gj2 = gj[j + 1];

	  StringBuffer sb = new StringBuffer("gen " + corner1 + " " +
	    corner2 + " " + corner3 + " " + corner4);
	  // The ratio clause is added only when it differs from 1.
	  if (gri != 1.0f || grj != 1.0f)
	    sb.append(" ratio " + gri + "," + grj);
	  // An i range is added only when the block does not span the whole grid width; the j range
	  // below follows the same rule.
	  if (gi1 > 1 || gi2 < gi[bi])
	    sb.append(" i " + gi1 + " " + gi2);
	  if (gj1 > 1 || gj2 < gj[bj])
	    sb.append(" j " + gj1 + " " + gj2);

	  FlacManager.getBridgeInfo().commandPush(sb.toString());
        }
      }
    }

    // check for all active grids

    boolean all = true;
    // With every block visible, one model command covers the whole grid. Otherwise each visible
    // block gets its own i/j range, ending one before the next block's start index.
    for (i = 0; i < bi && all; i++)
      for (j = 0; j < bj & all; j++)
        if (!glist.list[i + j*bi].visible)
          all = false;

    if (all)
    {
      FlacManager.getBridgeInfo().commandPush("model " + sDefaultModel + " i=1," +
        (gi[bi]-1) + " j=1," + (gj[bj]-1));
    }
    else
    {
      for (i = 0; i < bi; i++)
      {
        for (j = 0; j < bj; j++)
        {
         if (glist.list[i + j*bi].visible)
         {
          FlacManager.getBridgeInfo().commandPush("model " + sDefaultModel + " i=" + gi[i]
	    + "," + (gi[i + 1] - 1) + " j=" + gj[j] + "," +
	    (gj[j + 1] - 1));
         }
        }
      }
    }
  }
}
