/*
 * Builds a two-tab Swing dialog (Geometric and Mechanical) for editing cable element properties
 * and moves values between its input fields and a StructBaseProp. updateValues fills the fields
 * from a property object and appends unit names from FlacManager to the labels. saveValues parses
 * the fields back into the object with Convert.getFloat. updateEnabled keeps the density field and
 * the area/radius fields in step with the checkbox and radio buttons; it runs after construction,
 * after each load or save, and on every action event. The Default Values button writes sample
 * values scaled by the current unit system.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * CablePropDialog class. A dialog box for Cable element properties.
 *
 */
public class CablePropDialog extends ListSwitchDialog
{
  // Labels in this dialog
  
  public static final String s1       = "1:",
                             s2       = "2:",
                             sDensity = "Compute with timestep (Static only)",
                             sYoung   = "Young's Modulus",
                             sPratio  = "Poisson's Ratio",
                             sThExp   = "Thermal Expansion",
                             sSzz     = "Excluding Szz in comput. mean eff. confin. stress?",
                             sPMom    = "Plastic Moment",
                             sArea    = "Area",
                             sMom     = "Mom./Inertia",
                             sHeight  = "Height",
                             sWidth   = "Width",
                             sRadius  = "Radius",
                             sYComp   = "Compressive",
                             sYield   = "Tensile",
                             sKBond   = "Bond Stiffness",
                             sSBond   = "Bond  Strength",
                             sSFriction = "Bond Fric Angle[deg]", 
                             sPerimeter = "Perimeter";

  /**
   * Each InputBox exposes a text field tf, read and written as strings, and a label l that
   * updateValues rewrites.
   */
  private InputBox iE,
                   iPratio,
                   iThExp,
                   iDensity,
                   iArea,
                   iRadius,
                   iPerimeter,
                   iYComp,
                   iYield,
                   iKBond,
                   iSBond,
                   iSFriction,
                   iSpacing;

  /**
   * rb1 selects the area entry (imode 1) and rb2 the radius entry (imode 2).
   */
  private JRadioButton rb1,
                       rb2;

  private JCheckBox cbDensity,
                    cbSzz;

  private JButton2 bFill;

  /**
   * Kept as fields so updateValues can append unit suffixes such as " [N]" to these labels on each
   * load.
   */
  JLabel jlYcomp, jlYield, jlArea, jlRadius, jlKBond, jlSBond, jlSFriction, jlPerimeter;

  /**
   * The spacing pane reads and writes its own fields of the property object through updateValue
   * and saveValue.
   */
  private SESpacingPane jpSpacing;


  public CablePropDialog()
  {
    super("Cable Element Properties");
    setHelpFile("seprop.htm");
  
    // Density entry
    JPanel2 jpDensity = new JPanel2(new BorderLayout());
    jpDensity.setBorder(BorderFactory.createTitledBorder("Density"));
    // The dialog listens to this checkbox so a click reaches actionPerformed, which reruns
    // updateEnabled to enable or disable the density field.
    jpDensity.add(cbDensity = new JCheckBox(sDensity),"North"); cbDensity.addActionListener(this);
    jpDensity.add(iDensity = new InputBox("",2,2),"Center");

    // Elastic entry
    JPanel2 jpElas = new JPanel2(new GridLayout(2,1));
    jpElas.setBorder(BorderFactory.createTitledBorder("Elastic"));
    jpElas.add(iE = new InputBox(sYoung,2,2));
    jpElas.add(cbSzz = new JCheckBox(sSzz));

    // Yield entry
    JPanel2 jpYForce = new JPanel2(new GridLayout(2,2));
    jlYcomp      = new JLabel(sYComp);
    jlYield      = new JLabel(sYield);
    jpYForce.setBorder(BorderFactory.createTitledBorder("Yield Force")); 
    jpYForce.add(jlYcomp);
    jpYForce.add(iYComp = new InputBox("",2,2));
    jpYForce.add(jlYield);
    jpYForce.add(iYield = new InputBox("",2,2));
	
	  //Grout Entry
	  JPanel2 jpGrout = new JPanel2(new GridLayout(4,2));
    jlKBond      = new JLabel(sKBond);
    jlSBond      = new JLabel(sSBond);
    jlSFriction  = new JLabel(sSFriction);
    jlPerimeter  = new JLabel(sPerimeter);
    jpGrout.setBorder(BorderFactory.createTitledBorder("Grout Material"));
    jpGrout.add(jlKBond);
    jpGrout.add(iKBond = new InputBox("",2,2));
    jpGrout.add(jlSBond);
    jpGrout.add(iSBond = new InputBox("",2,2));
    jpGrout.add(jlSFriction);
	  jpGrout.add(iSFriction = new InputBox("",2,2));
    jpGrout.add(jlPerimeter);
	  jpGrout.add(iPerimeter = new InputBox("",2,2));
	  
	  // Thermal entry
    JPanel2 jpTherm = new JPanel2(new GridLayout(2,1));
    jpTherm.setBorder(BorderFactory.createTitledBorder("Thermal")); 
    jpTherm.add(iThExp = new InputBox(sThExp,2,2));
   
    // Cross-sectional parameter
    JPanel2 jpRadio = new JPanel2(new GridLayout(2,1));
    jpRadio.add(rb1 = new JRadioButton(s1)); rb1.addActionListener(this);
    jpRadio.add(rb2 = new JRadioButton(s2)); rb2.addActionListener(this);
    // Groups the two radio buttons; the group object is not kept, and later code queries the
    // buttons directly.
    new ButtonGroup2(rb1,rb2);
    JPanel2 jpCross = new JPanel2(new GridLayout(2,2));
    jlArea      = new JLabel(sArea);
    jlRadius    = new JLabel(sRadius);
    
    jpCross.add(jlArea);
    jpCross.add(iArea = new InputBox("",2,2));
    jpCross.add(jlRadius);
    jpCross.add(iRadius = new InputBox("",2,2));
    JPanel2 jpCrossOption = new JPanel2(new BorderLayout());
    jpCrossOption.setBorder(BorderFactory.createTitledBorder("Cross-sectional parameters"));
    jpCrossOption.add(jpRadio,BorderLayout.WEST);
    jpCrossOption.add(jpCross,BorderLayout.CENTER);
    
    jpSpacing = new SESpacingPane();


    // Mechanical page
    JPanel2 jpMech1 = new JPanel2();
    GridBagLayout    gridbag  = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    jpMech1.setLayout(gridbag);
	  
	  // A single constraints object is changed and reused between adds, so the order of these
	  // assignments decides each panel's cell; setConstraints records the values current at each
	  // call.
	  c.fill = GridBagConstraints.BOTH;
    c.weightx = 1;
    c.gridheight = 2;
    gridbag.setConstraints(jpElas, c);
    jpMech1.add(jpElas);
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    c.gridheight = 2;
    gridbag.setConstraints(jpYForce, c);
    jpMech1.add(jpYForce,c);
    c.gridx = GridBagConstraints.RELATIVE;
    // REMAINDER makes the grout panel end its row, and its height of 4 lets it span beside the
    // yield panel.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 4;
    gridbag.setConstraints(jpGrout, c);
    jpMech1.add(jpGrout);
    c.gridwidth = GridBagConstraints.RELATIVE;
    c.weighty = 0;
    c.gridheight = 2;
    gridbag.setConstraints(jpDensity, c);
    jpMech1.add(jpDensity);
    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(jpTherm, c);
    jpMech1.add(jpTherm);

    // Geometric page
    JPanel2 jpGeom1 = new JPanel2();
    GridBagLayout    gridbag2  = new GridBagLayout();
    GridBagConstraints c2 = new GridBagConstraints();
    jpGeom1.setLayout(gridbag2);
    // NONE fill with a NORTH anchor keeps both geometric panels at their preferred size, pinned to
    // the top of their cells.
    c2.fill = GridBagConstraints.NONE;
    c2.weightx = 1;
    c2.gridwidth = GridBagConstraints.RELATIVE;
    c2.gridheight = 1;
    c2.anchor = GridBagConstraints.NORTH;
    gridbag2.setConstraints(jpCrossOption, c2);
    jpGeom1.add(jpCrossOption);
    c2.gridheight = 1;
    c2.gridx = GridBagConstraints.RELATIVE;
    c2.anchor = GridBagConstraints.NORTH;
    gridbag2.setConstraints(jpSpacing, c2);
    jpGeom1.add(jpSpacing);

    // add notebook pages
    JPanel2 pTop = new JPanel2(new BorderLayout());
    pTop.add(bFill = new JButton2("Default Values","Assign sample values"),BorderLayout.CENTER);
    bFill.setMargin(0);bFill.addActionListener(this);

    JTabbedPane jtpCable = new JTabbedPane();
    jtpCable.add(jpGeom1, "Geometric");
    jtpCable.add(jpMech1, "Mechanical");
    
    // The cast requires the content pane set by the base class to be a JPanel2, or it throws
    // ClassCastException.
    JPanel2  p = (JPanel2)this.getContentPane();
    p.setBorder(BorderFactory.createTitledBorder("Properties"));
    p.setLayout(new BorderLayout());
    p.add(jtpCable,BorderLayout.CENTER);
    p.add(pTop,BorderLayout.SOUTH);
    // No radio button is selected yet, so this call leaves both area and radius disabled until
    // values are loaded or one is clicked.
    updateEnabled();
    setResizable(false);
    pack();
    finishMakingDialog();
  }

  /**
   * Overrides the base class hook with the fixed value 2.
   */
  @Override
  public int getType_2()
  
  {
    return 2;
  }


  /**
   * Each numeric field is parsed with Convert.getFloat. If neither radio button is selected,
   * imode, area and radius keep their previous values.
   */
  public void saveValues( StructBaseProp bp )
  {
 
     bp.e        = Convert.getFloat(iE.tf.getText());
	
	jpSpacing.saveValue(bp);
	  
	bp.thexp = Convert.getFloat(iThExp.tf.getText());	  
    
    // A density of 0 is stored when the box is ticked; updateValues ticks the box again whenever
    // density is 0, so a typed 0 also reloads as ticked.
    if (cbDensity.isSelected())
      bp.density = 0.0f;
    else
      bp.density   = Convert.getFloat(iDensity.tf.getText());
    // For example, with rb1 selected and "0.0005" in the area field, the result is imode 1, area
    // 0.0005 and radius 0, whatever the radius field holds.
    if (rb1.isSelected())
	  {
      bp.imode = 1;
      bp.area      = Convert.getFloat(iArea.tf.getText());
      bp.radius    = 0;
    }
    else if (rb2.isSelected())
	  {
      bp.imode = 2;
      bp.area      = 0;
      bp.radius    = Convert.getFloat(iRadius.tf.getText());
    }
    bp.perimeter   = Convert.getFloat(iPerimeter.tf.getText());
    bp.kbond       = Convert.getFloat(iKBond.tf.getText());
    bp.sbond       = Convert.getFloat(iSBond.tf.getText());
    bp.sfriction   = Convert.getFloat(iSFriction.tf.getText());
    bp.yield    = Convert.getFloat(iYield.tf.getText());
    bp.ycomp    = Convert.getFloat(iYComp.tf.getText());
	// Szz is stored as 1 when the box is ticked and 0 otherwise; updateValues ticks the box only
	// when szz equals 1.
	if (cbSzz.isSelected()) 
      bp.szz = 1;
    else
      bp.szz = 0;
    updateEnabled();
  }

  /**
   * Labels are rebuilt from the current unit info on every call, so a unit change shows after the
   * next load. An imode other than 1 or 2 leaves the radio buttons as they were.
   */
  public void updateValues(StructBaseProp bp)
  {
    iE.l.setText(sYoung+" ["  + FlacManager.getUnitInfo().getUnitName("P") + "]");

    iDensity.l.setText(" ["  + FlacManager.getUnitInfo().densityName+ "]");
	  
	jlYield.setText(sYield + " ["  + FlacManager.getUnitInfo().getUnitName("F")+ "]");
    jlYcomp.setText(sYComp+ " ["  + FlacManager.getUnitInfo().getUnitName("F")+ "]");
    jlArea.setText(sArea+" ["  + FlacManager.getUnitInfo().getUnitName("L2")+ "]");
    jlRadius.setText(sRadius+" ["  + FlacManager.getUnitInfo().lengthName+ "]");
	jlPerimeter.setText(sPerimeter+" ["  + FlacManager.getUnitInfo().lengthName+ "]");
	jlKBond.setText(sKBond+" ["  + FlacManager.getUnitInfo().getUnitName("F/L/L")+ "]");
	jlSBond.setText(sSBond+" ["  + FlacManager.getUnitInfo().getUnitName("F/L")+ "]");

    // Young's modulus goes through floatToString, while the other fields use plain string
    // concatenation of the float, such as "1.0E11".
    iE.tf.setText(""+floatToString(bp.e));
	
	jpSpacing.updateValue(bp);
	iThExp.tf.setText(""+bp.thexp);
	// Thermal expansion is editable only when the configuration enables thermal; updateEnabled
	// does not touch this field.
	iThExp.setEnabled(FlacManager.getConfigInfo().thermal);
	
	// The Szz option is disabled when the configuration is two-phase, but its stored state is
	// still loaded.
	cbSzz.setEnabled(!FlacManager.getConfigInfo().twophase);
	
    iDensity.tf.setText(""+bp.density);
    iArea.tf.setText(""+bp.area);
    iRadius.tf.setText(""+bp.radius);
    if (bp.imode == 1)
     rb1.setSelected(true);
    else if (bp.imode == 2)
     rb2.setSelected(true);
    iPerimeter.tf.setText(""+bp.perimeter);
    iSBond.tf.setText(""+bp.sbond);
    iSFriction.tf.setText(""+bp.sfriction);
    iKBond.tf.setText(""+bp.kbond);
    iYield.tf.setText(""+bp.yield);
    iYComp.tf.setText(""+bp.ycomp);
    // The density checkbox follows the stored value: exactly 0.0 means the density is computed
    // with the timestep.
    cbDensity.setSelected(bp.density == 0.0f);
    cbSzz.setSelected(bp.szz == 1);
    updateEnabled();
    pack();
  }

  public void actionPerformed(ActionEvent e)
  {
    // The base class handles the event first. updateEnabled then runs for every event, including
    // the checkbox and radio clicks.
    super.actionPerformed(e);
    updateEnabled();

    if (e.getSource()==bFill) {
      float v;
      // Sample values are scaled by unit factors: with a pressure factor of 1, E becomes 1.0E11
      // and bond stiffness 1.5E10.
      v = 1e+11f * FlacManager.getUnitInfo().pressureValue; 
      iE.tf.setText(""+v);
      v = 1.5e+10f * FlacManager.getUnitInfo().pressureValue; 
      iKBond.tf.setText(""+v);
      v = 0.8e+6f * FlacManager.getUnitInfo().getUnitValue("F/L"); 
      iSBond.tf.setText(""+v);
      iSFriction.tf.setText("0");
      // Tensile and compressive yield both get one force unit.
      v = FlacManager.getUnitInfo().getUnitValue("F"); 
      iYield.tf.setText(""+v);
      iYComp.tf.setText(""+v);
      iPerimeter.tf.setText("0");
      // setSelected does not fire an action event, so the updateEnabled call below is needed to
      // disable density and enable area.
      cbDensity.setSelected(true);
      rb1.setSelected(true);
      v = 5e-4f * FlacManager.getUnitInfo().getUnitValue("L2");
      iArea.tf.setText(""+v);
      
      updateEnabled();
    }
  }

  /**
   * Enabled states derive only from the current control selections, so calling this repeatedly is
   * harmless.
   */
  public void updateEnabled()
  {
    iDensity.setEnabled(!cbDensity.isSelected());
    iArea.setEnabled(rb1.isSelected());
    iRadius.setEnabled(rb2.isSelected());
  }
  /**
   * Both hooks are empty; data enters only through updateValues.
   */
  public void setup(Object o) {}

  public void read(Object o) {}
  /**
   * Shows the dialog with empty fields, since no property object is loaded.
   */
  public static void main(String[] args)
  {
    CablePropDialog d = new CablePropDialog();
    d.setVisible(true);
  }

  

  /**
   * Delegates to Convert.floatToString; used only for Young's modulus.
   */
  public String floatToString(float fval) { return Convert.floatToString(fval); }

}
