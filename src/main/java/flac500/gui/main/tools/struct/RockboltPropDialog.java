/*
 * Edits one rockbolt StructBaseProp in a dialog with two tabs: a Geometric tab (cross-section
 * inputs plus an SESpacingPane) and a Mechanical tab (elastic, plastic moment, element yield,
 * density and coupling-spring panels). updateValues copies a property object into the fields and
 * appends unit names from FlacManager's unit info to the labels. saveValues parses the fields back
 * into the same object. Ticked checkboxes and the chosen radio button decide which fields are
 * stored and which are zeroed. updateEnabled is called after every load, save and action so that
 * the enabled fields match those choices. The "Default Values" button fills sample values scaled
 * by the current unit factors.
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
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * Listens to its own checkboxes, radio buttons and fill button, and passes each event to the base
 * class before handling it.
 */
public class RockboltPropDialog extends ListSwitchDialog implements ActionListener {
  /**
   * s1 and s2 are the captions of the two cross-section radio buttons; sDensity captions the
   * checkbox whose selection makes saveValues store a density of 0.
   */
  public static final String s1 = "1:", s2 = "2:", s3 = "2:", sDensity = "Compute with timestep (static only)";

  public static final String sYoung = "Young's Modulus";
  public static final String sPratio = "Poisson's Ratio";
  public static final String sElastic = "Elastic";
  public static final String sPMom = "Plastic Moment";
  public static final String sArea = "Area";
  public static final String sMom = "Mom./Inertia";
  public static final String sRadius = "Radius";
  public static final String sPerimeter = "Perimeter";
  public static final String scs_ncoh = "Cohesive Strength";
  public static final String scs_nfric = "Friction Angle [deg]";
  public static final String scs_nstiff = "Stiffness";
  public static final String scs_nten = "Tensile Strength";
  public static final String scs_scoh = "Cohesive Strength";
  public static final String scs_sfric = "Friction Angle [deg]";
  public static final String scs_sstiff = "Stiffness";

  public static final String sSpacing = "Z Spacing";

  public static final String scs_sctable = "Cohesion Reduction Table";
  public static final String scs_sftable = "Friction Reduction Table";
  public static final String scs_cftable = "Confining Stress Factor Table";
  public static final String sYield = "Tensile Force";
  public static final String sYcomp = "Compress Force";
  public static final String sTfstrain = "Tens Fail Strain";

  /**
   * Each InputBox is used through its label l and text field tf; the three table boxes are parsed
   * as integers and all the others as floats.
   */
  private InputBox iE, iPratio, iDensity, iPMom, iArea, iI, iRadius, iPerimeter,
      iCs_sctable, iCs_sftable, iCs_cftable, iYield, iYcomp, iTfstrain, ics_ncoh, ics_nfric, ics_nstiff, ics_nten, ics_scoh, ics_sfric, ics_sstiff;
  private JRadioButton rb1, rb2, rb3;
  private JCheckBox cbDensity, cbElastic;
  private JButton2 bFill;
  /**
   * These labels are kept in fields so that updateValues can rewrite their text with the current
   * unit names.
   */
  JLabel jlArea;
  JLabel jlMom;
  JLabel jlRadius;
  JLabel jlYield;
  JLabel jlYcomp;
  JLabel jlTfstrain;
  JLabel jlcs_nstiff;
  JLabel jlcs_ncoh;
  JLabel jlcs_nfric;
  JLabel jlcs_sstiff;
  JLabel jlcs_scoh;
  JLabel jlCs_sctable;
  JLabel jlcs_sfric;
  JLabel jlCs_sftable;
  JLabel jlPerimeter;
  JLabel jlCs_cftable;
  private SESpacingPane jpSpacing;

  public RockboltPropDialog() {
    super("Rockbolt Element Properties");
    setHelpFile("seprop.htm");
    // mechanical properties

    JPanel2 jpElas = new JPanel2(new GridLayout(2, 1));
    jpElas.setBorder(BorderFactory.createTitledBorder("Elastic"));
    jpElas.add(iE = new InputBox(sYoung, 2, 2));

    JPanel2 jpPlas = new JPanel2(new GridLayout(2, 1));
    jpPlas.setBorder(BorderFactory.createTitledBorder("Plastic Moment"));
    jpPlas.add(cbElastic = new JCheckBox(sElastic));
    cbElastic.addActionListener(this);
    jpPlas.add(iPMom = new InputBox(sPMom, 2, 2));

    JPanel2 jpDensity = new JPanel2(new GridLayout(2, 1));
    jpDensity.setBorder(BorderFactory.createTitledBorder("Density"));
    jpDensity.add(cbDensity = new JCheckBox(sDensity));
    cbDensity.addActionListener(this);
    jpDensity.add(iDensity = new InputBox("", 2, 2));

    // Three rows hold rb1, an empty spacer panel and rb3, so the two radio buttons line up with
    // the area and radius rows of jpCross.
    JPanel2 jpRadio = new JPanel2(new GridLayout(3, 1));
    jpRadio.add(rb1 = new JRadioButton(s1));
    rb1.addActionListener(this);
    jpRadio.add(new JPanel2(new BorderLayout()));
    jpRadio.add(rb3 = new JRadioButton(s2));
    rb3.addActionListener(this);

    new ButtonGroup2(rb1, rb3);


    // Three label/field pairs: area and moment of inertia belong to rb1, and radius belongs to
    // rb3.
    JPanel2 jpCross = new JPanel2(new GridLayout(3, 2));
    jlArea=new JLabel(sArea);
    jlMom=new JLabel(sMom);
    jlRadius=new JLabel(sRadius);
    jpCross.add(jlArea);
    jpCross.add(iArea = new InputBox("", 2, 2));
    jpCross.add(jlMom);
    jpCross.add(iI = new InputBox("", 2, 2));
    jpCross.add(jlRadius);
    jpCross.add(iRadius = new InputBox("", 2, 2));

    JPanel2 jpCrossOption = new JPanel2(new BorderLayout()),
        jpCO1 = new JPanel2(new BorderLayout());
    jpCrossOption.setBorder(BorderFactory.createTitledBorder("Cross-sectional parameters"));
    jpCrossOption.add(jpRadio, BorderLayout.WEST);
    jpCrossOption.add(jpCross, BorderLayout.CENTER);
    jpCrossOption.add(jpCO1, BorderLayout.SOUTH);




    jpSpacing = new SESpacingPane();

    JPanel2 jpNorm = new JPanel2(new GridLayout(3, 2));
    jlcs_nstiff=new JLabel(scs_nstiff);
    jlcs_ncoh=new JLabel(scs_ncoh);
    jlcs_nfric=new JLabel(scs_nfric);
    jpNorm.setBorder(BorderFactory.createTitledBorder("Normal"));
    jpNorm.add(jlcs_nstiff);
    jpNorm.add(ics_nstiff = new InputBox("", 2, 2));
    jpNorm.add(jlcs_ncoh);
    jpNorm.add(ics_ncoh = new InputBox("", 2, 2));
    jpNorm.add(jlcs_nfric);
    jpNorm.add(ics_nfric = new InputBox("", 2, 2));

    // Seven rows of label/field pairs: stiffness, cohesion, cohesion table, friction, friction
    // table, perimeter and confining-stress table.
    JPanel2 jpShear = new JPanel2(new GridLayout(7, 2));
    jpShear.setBorder(BorderFactory.createTitledBorder("Shear"));
    jlcs_sstiff=new JLabel(scs_sstiff);
    jlcs_scoh=new JLabel(scs_scoh );
    jlCs_sctable=new JLabel(scs_sctable );
    jlcs_sfric=new JLabel(scs_sfric);
    jlCs_sftable=new JLabel(scs_sftable);
    jlPerimeter=new JLabel(sPerimeter);
    jlCs_cftable=new JLabel(scs_cftable);
    jpShear.add(jlcs_sstiff);
    jpShear.add(ics_sstiff = new InputBox("", 2, 2));
    jpShear.add(jlcs_scoh);
    jpShear.add(ics_scoh = new InputBox("", 2, 2));
    jpShear.add(jlCs_sctable);
    jpShear.add(iCs_sctable = new InputBox("", 1, 1));
    jpShear.add(jlcs_sfric);
    jpShear.add(ics_sfric = new InputBox("", 2, 2));
    jpShear.add(jlCs_sftable);
    jpShear.add(iCs_sftable = new InputBox("", 1, 1));
    jpShear.add(jlPerimeter);
    jpShear.add(iPerimeter = new InputBox("", 2, 2));
    jpShear.add(jlCs_cftable);
    jpShear.add(iCs_cftable = new InputBox("", 1, 1));

    JPanel2 jpEYield = new JPanel2(new GridLayout(4, 1));
    jlYield=new JLabel(sYield);
    jlYcomp=new JLabel(sYcomp);
    jlTfstrain=new JLabel(sTfstrain);
    jpEYield.setBorder(BorderFactory.createTitledBorder("Element Yield"));
    jpEYield.add(jlYield);
    jpEYield.add(iYield = new InputBox("", 2, 2));
    jpEYield.add(jlYcomp);
    jpEYield.add(iYcomp = new InputBox("", 2, 2));
    jpEYield.add(jlTfstrain);
    jpEYield.add(iTfstrain = new InputBox("", 2, 2));

    JPanel2 jpSpring = new JPanel2(new BorderLayout());
    jpSpring.setBorder(BorderFactory.createTitledBorder("Coupling-Spring Constants"));
    jpSpring.add(jpNorm, BorderLayout.NORTH);
    jpSpring.add(jpShear, BorderLayout.CENTER);

    // The left column stacks elastic (height 2), plastic (2), yield (4) and density (2), 10 rows
    // in all; the spring panel starts at row 0 with height 10 and takes the remaining width, so it
    // runs the full height beside them.
    JPanel2 jpMech1 = new JPanel2();
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    jpMech1.setLayout(gridbag);
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.gridheight = 2;
    gridbag.setConstraints(jpElas, c);
    jpMech1.add(jpElas);
    // Setting gridx to 0 and gridy to RELATIVE puts each later left-column panel directly below
    // the previous one.
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    c.gridheight = 2;
    gridbag.setConstraints(jpPlas, c);
    jpMech1.add(jpPlas);
    c.gridheight = 4;
    gridbag.setConstraints(jpEYield, c);
    jpMech1.add(jpEYield);
    c.gridheight = 2;
    gridbag.setConstraints(jpDensity, c);
    jpMech1.add(jpDensity, c);
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 10;
    gridbag.setConstraints(jpSpring, c);
    jpMech1.add(jpSpring);

    // geometric properties

    JPanel2 jpGeom1 = new JPanel2();
    GridBagLayout gridbag2 = new GridBagLayout();
    GridBagConstraints c2 = new GridBagConstraints();
    jpGeom1.setLayout(gridbag2);
    // With fill set to NONE and anchor set to NORTH, the cross-section panel and the spacing pane
    // keep their preferred sizes and sit side by side at the top.
    c2.fill = GridBagConstraints.NONE;
    c2.weightx = 1.0;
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

    JPanel2 pTop = new JPanel2(new BorderLayout());
    pTop.add(bFill = new JButton2("Default Values", "Assign sample values"), BorderLayout.CENTER);
    bFill.setMargin(0);
    bFill.addActionListener(this);

    JTabbedPane jtpRock = new JTabbedPane();
    jtpRock.add(jpGeom1, "Geometric");
    jtpRock.add(jpMech1, "Mechanical");

    // Assumes the content pane is a JPanel2; any other type would throw a ClassCastException here.
    JPanel2 p = (JPanel2) getContentPane();
    p.setBorder(BorderFactory.createTitledBorder("Properties"));
    p.setLayout(new BorderLayout());
    p.add(jtpRock, BorderLayout.CENTER);
    p.add(pTop, BorderLayout.SOUTH);

    // Runs before pack so that the first layout already shows the fields enabled or disabled to
    // match the initial checkbox and radio states.
    updateEnabled();
    setResizable(false);
    pack();
    finishMakingDialog();
  }

  /**
   * Returns the fixed value 4 for this dialog.
   */
  public int getType_2() {
    return 4;
  }

  /**
   * Fields are parsed with Convert.getFloat or getInt. A ticked density or elastic checkbox stores
   * 0 instead of the field value. When neither radio button is selected, imode, area, moi and
   * radius are left unchanged.
   */
  public void saveValues(StructBaseProp bp) {
    bp.e = Convert.getFloat(iE.tf.getText());
    if (cbDensity.isSelected()) {
      bp.density = 0;
    } else {
      bp.density = Convert.getFloat(iDensity.tf.getText());
    }
    if (cbElastic.isSelected()) {
      bp.pmom = 0;
    } else {
      bp.pmom = Convert.getFloat(iPMom.tf.getText());
    }
    // Mode 1 keeps area and moment of inertia and zeroes the radius; mode 3 does the reverse, so
    // only one cross-section description is ever nonzero.
    if (rb1.isSelected()) {
      bp.imode = 1;
      bp.area = Convert.getFloat(iArea.tf.getText());
      bp.moi = Convert.getFloat(iI.tf.getText());
      bp.radius=0.0f;
    }
    else if (rb3.isSelected()) {
      bp.imode = 3;
      bp.area = 0;
      bp.moi = 0;
      bp.radius = Convert.getFloat(iRadius.tf.getText());
    }

    bp.perimeter = Convert.getFloat(iPerimeter.tf.getText());

    // Spacing is written by the pane, which forces 1.0 when the continuous option is chosen.
    jpSpacing.saveValue(bp);

    bp.cs_ncoh = Convert.getFloat(ics_ncoh.tf.getText());
    bp.cs_nfric = Convert.getFloat(ics_nfric.tf.getText());
    bp.cs_nstiff = Convert.getFloat(ics_nstiff.tf.getText());
    bp.cs_sctable=Convert.getInt(iCs_sctable.tf.getText());
    bp.cs_sftable=Convert.getInt(iCs_sftable.tf.getText());
    bp.cs_cftable=Convert.getInt(iCs_cftable.tf.getText());
    bp.yield = Convert.getFloat(iYield.tf.getText());
    bp.ycomp = Convert.getFloat(iYcomp.tf.getText());
    bp.tfstrain = Convert.getFloat(iTfstrain.tf.getText());

    bp.cs_scoh = Convert.getFloat(ics_scoh.tf.getText());
    bp.cs_sfric= Convert.getFloat(ics_sfric.tf.getText());
    bp.cs_sstiff = Convert.getFloat(ics_sstiff.tf.getText());

    updateEnabled();
  }

  /**
   * Labels are rewritten before the values because the unit system may have changed since the last
   * call. pack runs last because the longer label text can change the dialog's size.
   */
  public void updateValues(StructBaseProp bp) {
    iE.l.setText(sYoung+" ["+ FlacManager.getUnitInfo().getUnitName("P")+"]");
    iPMom.l.setText(sPMom+" ["+FlacManager.getUnitInfo().getUnitName("F*L")+"]");
    jlArea.setText(sArea+" ["+FlacManager.getUnitInfo().getUnitName("L2")+"]");
    jlMom.setText(sMom+" ["+FlacManager.getUnitInfo().getUnitName("L4")+"]");
    jlRadius.setText(sRadius+" ["+FlacManager.getUnitInfo().lengthName+"]");
    jlYield.setText(sYield+" ["+FlacManager.getUnitInfo().getUnitName("N")+"]");
    jlYcomp.setText(sYcomp+" ["+FlacManager.getUnitInfo().getUnitName("N")+"]");
    jlTfstrain.setText(sTfstrain+" ["+FlacManager.getUnitInfo().getUnitName(" ")+"]");
    jlcs_ncoh.setText(scs_ncoh+" ["+FlacManager.getUnitInfo().getUnitName("F/L")+"]");
    jlcs_nstiff.setText(scs_nstiff+" ["+FlacManager.getUnitInfo().getUnitName("F/L/L")+"]");
    jlcs_scoh.setText(scs_scoh+" ["+FlacManager.getUnitInfo().getUnitName("F/L")+"]");
    jlcs_sstiff.setText(scs_sstiff+" ["+FlacManager.getUnitInfo().getUnitName("F/L/L")+"]");
    jlPerimeter.setText(sPerimeter+" ["+FlacManager.getUnitInfo().lengthName+"]");


    // Only e, cs_nstiff and cs_sstiff go through floatToString; the other floats use plain string
    // concatenation, so a value of 80e9 would show as "8.0E10".
    iE.tf.setText("" + floatToString(bp.e));
    iDensity.tf.setText("" + bp.density);
    iPMom.tf.setText("" + bp.pmom);
    iYield.tf.setText("" + bp.yield);
    iYcomp.tf.setText("" + bp.ycomp);
    iTfstrain.tf.setText("" + bp.tfstrain);
    iArea.tf.setText("" + bp.area);
    iI.tf.setText("" + bp.moi);
    iRadius.tf.setText("" + bp.radius);
    // An imode other than 1 or 3 leaves both radio buttons as they were.
    if (bp.imode == 1) {
      rb1.setSelected(true);
    }
    else if (bp.imode == 3) {
      rb3.setSelected(true);
    }
    iPerimeter.tf.setText("" + bp.perimeter);

    jpSpacing.updateValue(bp);

    ics_ncoh.tf.setText("" + bp.cs_ncoh);
    ics_nfric.tf.setText("" + bp.cs_nfric);
    ics_nstiff.tf.setText("" + floatToString(bp.cs_nstiff));
    iCs_sctable.tf.setText(""+bp.cs_sctable);
    iCs_sftable.tf.setText(""+bp.cs_sftable);
    iCs_cftable.tf.setText(""+bp.cs_cftable);
    ics_scoh.tf.setText("" + bp.cs_scoh);
    ics_sfric.tf.setText("" + bp.cs_sfric);
    ics_sstiff.tf.setText("" + floatToString(bp.cs_sstiff));
    // A stored 0 ticks the checkbox, which mirrors saveValues. A density or plastic moment that is
    // genuinely 0 therefore reloads as "compute with timestep" or "elastic".
    cbDensity.setSelected(bp.density == 0);
    cbElastic.setSelected(bp.pmom == 0);

    updateEnabled();
    pack();
  }

  /**
   * updateEnabled runs first so that checkbox and radio clicks take effect at once. For the fill
   * button, each sample is multiplied by a unit factor; with a pressureValue of 1, Young's modulus
   * shows as 8.0E10.
   */
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
    updateEnabled();
    if (e.getSource()==bFill) {
      float v;
      v=80e9f*FlacManager.getUnitInfo().pressureValue; iE.tf.setText(""+v);
      // setSelected does not fire ActionEvents, so these programmatic changes only show on the
      // fields through the updateEnabled call at the end of this branch.
      cbDensity.setSelected(true);
      cbElastic.setSelected(true);
      // Choosing rb3 makes radius the active cross-section input; the area and moment fields keep
      // whatever text they had.
      rb3.setSelected(true);
      v=0.5f*FlacManager.getUnitInfo().getUnitValue("L"); iRadius.tf.setText(""+v);
      v=3.14f*FlacManager.getUnitInfo().getUnitValue("L"); iPerimeter.tf.setText(""+v);


      v=10000.0f*FlacManager.getUnitInfo().getUnitValue("F/L"); ics_ncoh.tf.setText(""+v);
      ics_nfric.tf.setText("0.0"); v=1.3e9f*FlacManager.getUnitInfo().pressureValue; ics_nstiff.tf.setText(""+v);
      iCs_sctable.tf.setText("0");
      iCs_sftable.tf.setText("0");
      iCs_cftable.tf.setText("0");
      iYield.tf.setText("0.0");
      iYcomp.tf.setText("0.0");
      iTfstrain.tf.setText("0.0");

      v=1.0e10f*FlacManager.getUnitInfo().getUnitValue("F/L"); ics_scoh.tf.setText(""+v);
      ics_sfric.tf.setText("30.0"); v=1.3e11f*FlacManager.getUnitInfo().pressureValue; ics_sstiff.tf.setText(""+v);
      updateEnabled();
    }else
    {
      e.getActionCommand();
    }
  }

  /**
   * Each field is enabled only when its value is actually saved: density and plastic moment when
   * their checkboxes are clear, area and moment for rb1, and radius for rb3.
   */
  public void updateEnabled() {
    iDensity.setEnabled(!cbDensity.isSelected());
    iPMom.setEnabled(!cbElastic.isSelected());
    iArea.setEnabled(rb1.isSelected());
    iI.setEnabled(rb1.isSelected());
    iRadius.setEnabled(rb3.isSelected());
  }


  public void setupList(Object[] o, StructBaseProp s) {
    super.setupList(o, s);
  }


  public void setup(Object o) {
  }

  public void read(Object o) {
  }

  public static void main(String[] arg) {
    RockboltPropDialog d = new RockboltPropDialog();
    d.setVisible(true);
  }

  /**
   * Delegates to Convert so that Young's modulus and the spring stiffnesses share one formatting
   * rule.
   */
  public String floatToString(float fval) {
    return Convert.floatToString(fval);
  }
}
