/*
 * Edits a block grid of bi by bj blocks. That means bi+1 X and bj+1 Y boundaries, plus one zone
 * count and one ratio per block in each direction, laid out as three column pairs. setup fills the
 * boxes from a BlockGridObject and read writes them back. read sorts boundaries and replaces bad
 * ratios and sizes, warning once per kind of correction. Both methods index the object's arrays by
 * this dialog's bi and bj, so the object must be built with the same counts.
 */
package flac500.gui.main.tools.vgrid;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.Icons;
import flac500.gui.util.Convert;
import flac500.gui.util.Math2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class BlockGridDialog extends SwitchDialog
{
  /**
   * Width passed to every input box.
   */
  private static final int WIDTH = 7;
  /**
   * x and y hold the bi+1 and bj+1 boundaries. ri, ni and rj, nj hold one entry per block.
   */
  private InputBox x[],y[],ri[],rj[],ni[],nj[];
  private int bi,bj;
  private JLabel lBGrid = new JLabel();

  public int getbi() { return bi; }

  public int getbj() { return bj; }

  public BlockGridDialog(int bi0,int bj0)
  {
    super("Edit Block Grid");
    
    this.setHelpFile("blocktool.htm");

    bi = bi0; bj = bj0;

    // Only the 1x2, 2x1, 2x2 and 3x3 layouts get a picture. Other sizes show an empty label.
    if (bj == 2 && bi == 1) lBGrid.setIcon(Icons.iiGrid21);
    else if (bj == 1 && bi == 2) lBGrid.setIcon(Icons.iiGrid12);
    else if (bj == 2 && bi == 2) lBGrid.setIcon(Icons.iiGrid22);
    else if (bj == 3 && bi == 3) lBGrid.setIcon(Icons.iiGrid33);

    JPanel2 p0 = new JPanel2(new BorderLayout());
    p0.setBorder(BorderFactory.createTitledBorder("Parameters"));
    p0.add(lBGrid,"East");
    
    JPanel2 p =  new JPanel2(new GridLayout(1,3));
    
    JPanel2 pxy = new JPanel2(new BorderLayout());
    // Every column has bi+1 or bj+1 rows, so the zone and ratio columns line up with the
    // coordinate columns and leave their last row empty.
    JPanel2 px = new JPanel2(new GridLayout(bi+1,1));
    px.setBorder(BorderFactory.createTitledBorder("X Coordinates"));
    JPanel2 py = new JPanel2(new GridLayout(bj+1,1));
    py.setBorder(BorderFactory.createTitledBorder("Y Coordinates"));
    
    JPanel2 pnij = new JPanel2(new BorderLayout());
    JPanel2 pni = new JPanel2(new GridLayout(bi+1,1));
    pni.setBorder(BorderFactory.createTitledBorder("I Zones"));
    JPanel2 pnj = new JPanel2(new GridLayout(bj+1,1));
    pnj.setBorder(BorderFactory.createTitledBorder("J Zones"));

    JPanel2 prij = new JPanel2(new BorderLayout());
    JPanel2 pri = new JPanel2(new GridLayout(bi+1,1));
    pri.setBorder(BorderFactory.createTitledBorder("I Ratios"));
    JPanel2 prj = new JPanel2(new GridLayout(bj+1,1));
    prj.setBorder(BorderFactory.createTitledBorder("J Ratios"));

    p.add(pxy);
    p.add(pnij);
    p.add(prij);

    pxy.add(px,"West");
    pxy.add(py,"East");

    pnij.add(pni,"West");
    pnij.add(pnj,"East");

    prij.add(pri,"West");
    prij.add(prj,"East");

    x = new InputBox[bi+1];
    y = new InputBox[bj+1];
    ri = new InputBox[bi];
    rj = new InputBox[bj];
    ni = new InputBox[bi];
    nj = new InputBox[bj];
    
    // Boundaries are labelled from 0 (X0..Xbi), while block entries are labelled from 1
    // (ni1..nibi).
    for (int i=0; i<=bi; i++) px.add(x[i] = new InputBox("X"+i,2,2,WIDTH));
    for (int j=0; j<=bj; j++) py.add(y[j] = new InputBox("Y"+j,2,2,WIDTH));

    for (int i=0; i<bi; i++)
    {
      pni.add(ni[i] = new InputBox("ni"+(i+1),1,2,WIDTH));
      pri.add(ri[i] = new InputBox("ri"+(i+1),1,2,WIDTH));
    }
    
    for (int j=0; j<bj; j++)
    {
      pnj.add(nj[j] = new InputBox("nj"+(j+1),1,2,WIDTH));
      prj.add(rj[j] = new InputBox("rj"+(j+1),1,2,WIDTH));
    }
    
    // PACK
    
    p0.add(p,"Center");
    this.getContentPane().add(p0);
       
    setResizable(true);
    pack();
    // Caps the packed height at 90% of the screen. For example, on a 1000-pixel-high screen a
    // packed height of 1200 becomes 900.
    setSize(getSize().width,Math.min(Toolkit.getDefaultToolkit().getScreenSize().getSize().height*9/10,getSize().height));
    finishMakingDialog();
  }

  public void setup(Object o)
  {
    // The cast assumes o is a BlockGridObject with at least these array lengths.
    BlockGridObject bgo = (BlockGridObject)o;
    for (int i=0; i<=bi; i++) x[i].tf.setText(""+bgo.x[i]);
    for (int j=0; j<=bj; j++) y[j].tf.setText(""+bgo.y[j]);
    for (int i=0; i<bi; i++)
    {
      ri[i].tf.setText(""+bgo.ri[i]);
      ni[i].tf.setText(""+bgo.ni[i]);
    }
    for (int j=0; j<bj; j++)
    {
      rj[j].tf.setText(""+bgo.rj[j]);
      nj[j].tf.setText(""+bgo.nj[j]);
    }
  }
  
  public void read(Object o)
  {
    BlockGridObject bgo = (BlockGridObject)o;
    for (int i=0; i<=bi; i++) bgo.x[i] = Convert.getFloat(x[i].tf.getText());
    // A false result from the sort triggers the warning. The message states that the stored values
    // have been sorted.
    if (!Math2.sortFloatArray(bgo.x)) Ui.messageDialog("Warning","X values not ordered low to high.\nAutomatically corrected. (values sorted)");
    for (int j=0; j<=bj; j++) bgo.y[j] = Convert.getFloat(y[j].tf.getText());
    if (!Math2.sortFloatArray(bgo.y)) Ui.messageDialog("Warning","Y values not ordered low to high.\nAutomatically corrected. (values sorted)");
    boolean ok = true;
    for (int i=0; i<bi; i++)
    {
      bgo.ri[i] = Convert.getFloat(ri[i].tf.getText());
      // Ratios of zero or less become 1, and one shared message is shown after both loops.
      if (bgo.ri[i] <= 0) { bgo.ri[i] = 1; ok = false; }
    }
    for (int j=0; j<bj; j++)
    {
      bgo.rj[j] = Convert.getFloat(rj[j].tf.getText());
      if (bgo.rj[j] <= 0) { bgo.rj[j] = 1; ok = false; }
    }
    if (!ok) Ui.messageDialog("Warning","Ratios must all be positive.\nAutomatically corrected. (set to 1.0)");
    // Reset so the size warning doesn't depend on whether a ratio was corrected.
    ok = true;
    for (int i=0; i<bi; i++)
    {
      bgo.ni[i] = Convert.getInt(ni[i].tf.getText());
      // Zone counts of zero or less become 10. For example, entering -3 stores 10.
      if (bgo.ni[i] <= 0) { bgo.ni[i] = 10; ok = false; }
    }
    for (int j=0; j<bj; j++)
    {
      bgo.nj[j] = Convert.getInt(nj[j].tf.getText());
      if (bgo.nj[j] <= 0) { bgo.nj[j] = 10; ok = false; }
    }
    if (!ok) Ui.messageDialog("Warning","Sizes must all be positive.\nAutomatically corrected. (set to 10)");
  }

}
