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

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/** edit grid dialog */
public class GridDialog extends SwitchDialog
{
  /**
   * Each box holds the text of one GridObject field: the ranges use min/max, the ratios ri/rj and
   * the zone counts ni/nj.
   */
  InputBox xmin,xmax,ymin,ymax,ri,rj,ni,nj;
  JLabel lGrid;
  public GridDialog()
  {
    super("Edit Grid");
    setHelpFile("gridedit.htm");

    xmin=new InputBox(" Min",2,2);
    xmax=new InputBox("Max",2,2);
    ymin=new InputBox(" Min",2,2);
    ymax=new InputBox("Max",2,2);
    ri=new InputBox(" I",2,0);
    rj=new InputBox("J",2,0);
    ni=new InputBox(" I",1,2);
    nj=new InputBox("J",1,2);

    lGrid=new JLabel(Icons.iiGrid11);

    JPanel2 p0=new JPanel2(new BorderLayout());
    p0.setBorder(BorderFactory.createTitledBorder("Parameters"));

    // The four titled cells go in as X Range, Y Range, Grid Ratios, Grid Zones, and the
    // getComponent(0..3) casts below depend on that order.
    JPanel2 p1=new JPanel2(new GridLayout(2,2));
    JPanel2 p2;
    p2=new JPanel2(new GridLayout(2,1));
    p2.setBorder(BorderFactory.createTitledBorder("X Range"));
    p1.add(p2);
    p2=new JPanel2(new GridLayout(2,1));
    p2.setBorder(BorderFactory.createTitledBorder("Y Range"));
    p1.add(p2);
    p2=new JPanel2(new GridLayout(2,1));
    p2.setBorder(BorderFactory.createTitledBorder("Grid Ratios"));
    p1.add(p2);
    p2=new JPanel2(new GridLayout(2,1));
    p2.setBorder(BorderFactory.createTitledBorder("Grid Zones"));
    p1.add(p2);

    ((JPanel2)p1.getComponent(0)).add(xmin);
    ((JPanel2)p1.getComponent(0)).add(xmax);
    ((JPanel2)p1.getComponent(1)).add(ymin);
    ((JPanel2)p1.getComponent(1)).add(ymax);
    ((JPanel2)p1.getComponent(2)).add(ri);
    ((JPanel2)p1.getComponent(2)).add(rj);
    ((JPanel2)p1.getComponent(3)).add(ni);
    ((JPanel2)p1.getComponent(3)).add(nj);

    p0.add(p1,BorderLayout.CENTER);
    p0.add(lGrid,BorderLayout.EAST);

    getContentPane().add(p0);

    setResizable(false);
    pack();
    finishMakingDialog();
  }
  /* initialize dialog before popping it */
  public void setup(Object data)
  {
    GridObject go=(GridObject)data;

    xmin.tf.setText(""+go.min.x);
    xmax.tf.setText(""+go.max.x);
    ymin.tf.setText(""+go.min.y);
    ymax.tf.setText(""+go.max.y);
    ri.tf.setText(""+go.ri);
    rj.tf.setText(""+go.rj);
    ni.tf.setText(""+go.ni);
    nj.tf.setText(""+go.nj);
  }
  /* save data after pressing "OK" */
  public void read(Object data)
  {
    GridObject go=(GridObject)data;

    go.min.x=Convert.getFloat(xmin.tf.getText());
    go.max.x=Convert.getFloat(xmax.tf.getText());
    go.min.y=Convert.getFloat(ymin.tf.getText());
    go.max.y=Convert.getFloat(ymax.tf.getText());
    // Ranges are checked only for order; when fixRectRange returns false, the user is told the
    // values were swapped.
    if(!Math2.fixRectRange(go.min,go.max))
      Ui.messageDialog("Warning","X or Y ranges not positively ordered.\nCorrected automatically. (values swapped)");
    go.ri=Convert.getFloat(ri.tf.getText());
    go.rj=Convert.getFloat(rj.tf.getText());
    // Each ratio is reset on its own, so ri=-2, rj=1.5 becomes ri=1, rj=1.5.
    if(go.ri<=0||go.rj<=0)
    {
      Ui.messageDialog("Warning","Ratios must be positive.\nAutomatically corrected. (set to 1.0)");
      if(go.ri<=0) go.ri=1;
      if(go.rj<=0) go.rj=1;
    }
    go.ni=Convert.getInt(ni.tf.getText());
    go.nj=Convert.getInt(nj.tf.getText());
    // Zero or negative counts become 10 one at a time, e.g. ni=0, nj=4 gives ni=10, nj=4.
    if(go.ni<=0||go.nj<=0)
    {
      Ui.messageDialog("Warning","Sizes must be positive.\nAutomatically corrected. (set to 10)");
      if(go.ni<=0) go.ni=10;
      if(go.nj<=0) go.nj=10;
    }
  }
}
