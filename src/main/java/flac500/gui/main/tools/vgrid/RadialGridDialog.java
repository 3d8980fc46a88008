/*
 * Lays out editable fields for a radial grid and moves values between them and a RadialGridObject.
 * The inner and outer X/Y ranges sit in nested titled panels on the left, the I/J/K ratios and
 * zone counts on the right, and the four side check boxes along the bottom. setup copies an
 * object's values into the fields as text. read parses them back into the same object, corrects
 * bad ranges, ratios and sizes in place, and shows one warning per correction. Both methods cast
 * their argument to RadialGridObject and return at once when it is null.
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

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * The radial grid dialog is used to create (and edit) radial grids. This kind
 * of grid contains one empty zone in the center. The ranges are given
 * separately for the "inner" zone (i.e., the one defining the hole/empty zone)
 * and the "outer" zone (the one defining the grid outer margin). Since the
 * latter encompasses the former, values are adjusted so that the inner zone
 * remains inside the outer zone. The ratios and sizes are global to all
 * sides of the grid.
 */
public class RadialGridDialog extends SwitchDialog{

  /**
   * Passed as the fourth constructor argument to all six ratio and size boxes.
   */
  private static final int WIDTH=7;

 /* The inner grid range */
  InputBox inxmin   = new InputBox(" Min", 2, 2);  // range
  InputBox inxmax   = new InputBox("Max", 2, 2);
  
  InputBox inymin   = new InputBox(" Min", 2, 2);
  InputBox inymax   = new InputBox("Max", 2, 2);
  
 /* The outer grid range */
  InputBox outxmin   = new InputBox(" Min", 2, 2); 
  InputBox outxmax   = new InputBox("Max", 2, 2);
  
  InputBox outymin   = new InputBox(" Min", 2, 2);
  InputBox outymax   = new InputBox("Max", 2, 2);
  
  /**
   * Parsed as floats in read; a value of zero or less is replaced by 1.
   */
  InputBox ri   = new InputBox(" I", 2, 0, WIDTH); // ratios
  InputBox rj   = new InputBox("J", 2, 0, WIDTH);  
  InputBox rk   = new InputBox("K", 2, 0, WIDTH);  
  
  InputBox ni   = new InputBox(" I", 1, 2, WIDTH); // sizes
  InputBox nj   = new InputBox("J", 1, 2, WIDTH);
  InputBox nk   = new InputBox("K", 1, 2, WIDTH);
  
  JLabel   lGridRad = new JLabel(Icons.iiGridRad);

  /**
   * Each box maps to one side grid's visible flag; the labels give the direction in which that
   * side extends.
   */
  JCheckBox   cbTop = new JCheckBox("Top (J+)"); 
  JCheckBox   cbLeft = new JCheckBox("Left (I-)"); 
  JCheckBox   cbRight = new JCheckBox("Right (I+)"); 
  JCheckBox   cbBottom = new JCheckBox("Bottom (J-)"); 
  
  public RadialGridDialog(){
    super("Edit Radial Grid");
    setHelpFile("radialtool.htm");

    JPanel2  pParams = new JPanel2( new BorderLayout());
    pParams.setBorder(BorderFactory.createTitledBorder("Parameters"));
    
    JPanel2  pMain = new JPanel2( new BorderLayout() );
    JPanel2  prange = new JPanel2( new GridLayout(2, 1) );
    
    JPanel2    pin = new JPanel2( new GridLayout(1, 2) );
    pin.setBorder(BorderFactory.createTitledBorder("Inner grid"));
    JPanel2      pxin = new JPanel2( new GridLayout(2, 1) );
    pxin.setBorder(BorderFactory.createTitledBorder("X Range"));
    JPanel2      pyin = new JPanel2( new GridLayout(2, 1) );
    pyin.setBorder(BorderFactory.createTitledBorder("Y Range"));
    pin.add(pxin);
    pin.add(pyin);
    
    JPanel2    pout = new JPanel2( new GridLayout(1, 2) );
    pout.setBorder(BorderFactory.createTitledBorder("Outer grid"));
    JPanel2      pxout = new JPanel2( new GridLayout(2, 1) );
    pxout.setBorder(BorderFactory.createTitledBorder("X Range"));
    JPanel2      pyout = new JPanel2( new GridLayout(2, 1) );
    pyout.setBorder(BorderFactory.createTitledBorder("Y Range"));
    pout.add(pxout);
    pout.add(pyout);
    
    prange.add(pin);
    prange.add(pout);
 
    JPanel2  pright = new JPanel2( new GridLayout(2, 1) );
    JPanel2    pRatios = new JPanel2( new GridLayout(3, 1) );
    pRatios.setBorder( BorderFactory.createTitledBorder("Grid Ratios") );
    JPanel2    pZones = new JPanel2( new GridLayout(3, 1) );
    pZones.setBorder( BorderFactory.createTitledBorder("Grid Zones") );
    pright.add(pRatios);
    pright.add(pZones);
 
    
    // Each min box is added before its max box, so it fills the upper cell of the two-row grid.
    pxin.add(inxmin);pxin.add(inxmax);
    pyin.add(inymin);pyin.add(inymax);
    pxout.add(outxmin);pxout.add(outxmax);
    pyout.add(outymin);pyout.add(outymax);
    pRatios.add(ri);pRatios.add(rj);pRatios.add(rk);
    pZones.add(ni);pZones.add(nj);pZones.add(nk);
    
    JPanel2  pSides = new JPanel2( new GridLayout(1, 4) );
    pSides.setBorder( BorderFactory.createTitledBorder("Show sides?") );
    pSides.add(cbTop);
    pSides.add(cbLeft);
    pSides.add(cbRight);
    pSides.add(cbBottom);
    
    pMain.add(prange, BorderLayout.CENTER);
    pMain.add(pright, BorderLayout.EAST);
    
    pParams.add(pMain, BorderLayout.CENTER);
    pParams.add(pSides, BorderLayout.SOUTH);
    pParams.add(lGridRad, BorderLayout.EAST);
    
    getContentPane().add( pParams );
    setResizable( false );
    pack();
    finishMakingDialog();
  }


  /**
   * Fields are filled by string concatenation, so floats appear in Java's default form, for
   * example 1.0 rather than 1.
   */
  public void setup(Object o){
    if( o == null ) return;
    RadialGridObject rgo = (RadialGridObject)o;
    inxmin.tf.setText("" + rgo.inmin.x);
    inxmax.tf.setText("" + rgo.inmax.x);
    inymin.tf.setText("" + rgo.inmin.y);
    inymax.tf.setText("" + rgo.inmax.y);
    
    outxmin.tf.setText("" + rgo.outmin.x);
    outxmax.tf.setText("" + rgo.outmax.x);
    outymin.tf.setText("" + rgo.outmin.y);
    outymax.tf.setText("" + rgo.outmax.y);
    
    ri.tf.setText("" + rgo.ri);
    rj.tf.setText("" + rgo.rj);
    rk.tf.setText("" + rgo.rk);
    
    ni.tf.setText("" + rgo.ni);
    nj.tf.setText("" + rgo.nj);
    nk.tf.setText("" + rgo.nk);
    
    cbTop.setSelected(rgo.top);
    cbLeft.setSelected(rgo.left);
    cbRight.setSelected(rgo.right);
    cbBottom.setSelected(rgo.bottom);
  }


  /**
   * Writes straight into the object it is given, so corrected values stay there even after a
   * warning is shown.
   */
  public void read(Object o){
    if( o == null ) return;
    RadialGridObject rgo = (RadialGridObject)o;
    rgo.inmin.x = Convert.getFloat(inxmin.tf.getText());
    rgo.inmax.x = Convert.getFloat(inxmax.tf.getText());
    rgo.inmin.y = Convert.getFloat(inymin.tf.getText());
    rgo.inmax.y = Convert.getFloat(inymax.tf.getText());
    
    rgo.outmin.x = Convert.getFloat(outxmin.tf.getText());
    rgo.outmax.x = Convert.getFloat(outxmax.tf.getText());
    rgo.outmin.y = Convert.getFloat(outymin.tf.getText());
    rgo.outmax.y = Convert.getFloat(outymax.tf.getText());
    
    // Each range's own min/max pair is ordered first; the two checks after it then compare inner
    // against outer corners.
    if( !Math2.fixRectRange(rgo.inmin, rgo.inmax) ){
      Ui.messageDialog("Warning", "Inner range X or Y not positively ordered.\nCorrected automatically (values swapped).");
    }
    if( !Math2.fixRectRange( rgo.outmin, rgo.outmax) ){
      Ui.messageDialog("Warning", "Outer range X or Y not positively ordered.\nCorrected automatically (values swapped).");
    }
    // Treats (outmin, inmin) as a min/max pair to keep the inner corner inside the outer one. By
    // the warning text, outer min x 2 with inner min x 1 is swapped, giving outer 1 and inner 2.
    if( !Math2.fixRectRange( rgo.outmin, rgo.inmin) ){      
      Ui.messageDialog("Warning", "Inner/Outer minimum range X or Y overlapping.\nCorrected automatically (values swapped).");
    }
    // Does the same for the maximum side, with the inner max playing the role of the lower value.
    if( !Math2.fixRectRange( rgo.inmax, rgo.outmax) ){      
      Ui.messageDialog("Warning", "Inner/Outer maximum range X or Y overlapping.\nCorrected automatically (values swapped).");
    }
    
    rgo.ri = Convert.getFloat(ri.tf.getText());
    rgo.rj = Convert.getFloat(rj.tf.getText());
    rgo.rk = Convert.getFloat(rk.tf.getText());
    // All three ratios share a single warning; only the non-positive ones are reset. For example,
    // ri=0, rj=-2, rk=1.5 becomes 1, 1, 1.5.
    if( rgo.ri <= 0 || rgo.rj <= 0 || rgo.rk <= 0 ){
      Ui.messageDialog("Warning", "Ratios must all be positive.\nAutomatically corrected (Replace with 1.0).");
      if( rgo.ri <= 0 ) rgo.ri = 1;
      if( rgo.rj <= 0 ) rgo.rj = 1;
      if( rgo.rk <= 0 ) rgo.rk = 1;
    }
    rgo.ni = Convert.getInt(ni.tf.getText());
    rgo.nj = Convert.getInt(nj.tf.getText());
    rgo.nk = Convert.getInt(nk.tf.getText());
    // Uses the same pattern as the ratios: one warning, and only the sizes of zero or less become
    // 10.
    if( rgo.ni <= 0 || rgo.nj <= 0 || rgo.nk <= 0 ){
      Ui.messageDialog("Warning", "Sizes must all be positive.\nAutomatically corrected (replace with 10).");
      if( rgo.ni <= 0 ) rgo.ni = 10;
      if( rgo.nj <= 0 ) rgo.nj = 10;
      if( rgo.nk <= 0 ) rgo.nk = 10;
    }
    
    rgo.top = cbTop.isSelected();
    rgo.left = cbLeft.isSelected();
    rgo.right = cbRight.isSelected();
    rgo.bottom = cbBottom.isSelected();
        
    // Only warns and keeps all four flags false; the centre grid's visibility is not set here.
    if( !rgo.top && !rgo.left && !rgo.bottom && !rgo.right){
      Ui.messageDialog("Warning", "All sides are hidden. There are no radial grid elements in use!?");
    }
  }

  
}
