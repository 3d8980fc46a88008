/*
 * Builds a Swing dialog for editing pile element properties and copies them between its input
 * fields and a StructBaseProp. The fields sit on a Geometric tab (cross-section and spacing) and a
 * Mechanical tab (elastic, plastic moment, coupling springs and density). updateValues relabels
 * the fields with the current unit names and loads the record into them, and saveValues writes the
 * fields back, zeroing the values of cross-section modes that are not selected. updateEnabled runs
 * after every load, save and action, so that only the selected mode's boxes and the unchecked
 * options can be edited. The default button fills sample values scaled by unit factors from
 * FlacManager.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.InputFishBox;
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

public class PilePropDialog extends ListSwitchDialog implements ActionListener {


  /**
   * Radio labels for the cross-section modes; rb1, rb2 and rb3 map to imode 1, 2 and 3 in
   * saveValues and updateValues.
   */
  public static final String s1 = "1:", s2 = "2:", s3 = "3:";
  /**
   * Base label texts; updateValues appends unit names to several of them, and scs_nfunc doubles as
   * the action command that actionPerformed matches for the FISH checkbox, since a checkbox's
   * action command defaults to its text.
   */
  public static final String sDensity = "Compute with timestep(static only)",
  sYoung = "Young's Modulus", sPratio = "Poisson's Ratio", sElastic = "Elastic",
  sPMom = "Plastic Moment", sArea = "Area", sMom = "Mom./Inertia",
  sHeight = "Height", sWidth = "Width", sRadius = "Radius", sPerimeter = "Perimeter",
  scs_ncoh = "Cohesive Strength", scs_nfric = "Friction Angle[deg]",
  scs_nstiff = "Stiffness", scs_ngap = "Gap Coef.", scs_nten = "Tensile Strength",
  scs_nfunc = "Fish Name", scs_scoh = "Cohesive Strength", scs_sfric = "Friction Angle[deg]",
  scs_sstiff = "Stiffness", sSpacing = "Z Spacing";
  /**
   * Each InputBox exposes a label l and a text field tf; values are parsed from tf with
   * Convert.getFloat when saving.
   */
  private InputBox iE, iPratio, iDensity, iPMom, iArea, iI, iHeight, iWidth, iRadius,
  iPerimeter, iSpacing, ics_ncoh, ics_nfric, ics_nstiff, ics_ngap, ics_nten;
  /**
   * Holds the FISH name that is saved to cs_nfunc, but only while cbcs_nfunc is checked.
   */
  InputFishBox ifb = new InputFishBox();
  JCheckBox cbcs_nfunc = new JCheckBox(scs_nfunc);
  private InputBox ics_scoh, ics_sfric, ics_sstiff;
  private JRadioButton rb1, rb2, rb3;
  /**
   * When checked, saveValues stores 0 for density or plastic moment instead of the box value, and
   * updateValues checks them again whenever the loaded value is exactly 0.
   */
  private JCheckBox cbDensity, cbElastic;
  private JButton2 bFill;

  // Labels whose text gets the current unit names appended in updateValues.
  JLabel jlArea;
  JLabel jlMom;
  JLabel jlHeight;
  JLabel jlWidth;
  JLabel jlRadius;
  JLabel jlcs_sstiff;
  JLabel jlcs_scoh;
  JLabel jlcs_sfric;
  JLabel jlPerimeter;
  JLabel jlcs_nstiff;
  JLabel jlcs_ncoh;
  JLabel jlcs_nten;
  JLabel jlcs_nfric;
  JLabel jlcs_ngap;
  JLabel jlcs_nfunc;
  /**
   * Reads and writes its own part of the record through saveValue and updateValue.
   */
  private SESpacingPane jpSpacing;


  public PilePropDialog() {
    super("Pile Element Properties");

    setHelpFile("seprop.htm");

    // create elastic panel
    JPanel2 jpElas = new JPanel2(new GridLayout(2, 1));
    jpElas.setBorder(BorderFactory.createTitledBorder("Elastic"));

    // first linebox of jpElas = youngs modulus
    jpElas.add(iE = new InputBox(sYoung, 2, 2));


    // create plastic panel
    JPanel2 jpPlas = new JPanel2(new BorderLayout());
    jpPlas.setBorder(BorderFactory.createTitledBorder("Plastic Moment"));

    jpPlas.add(cbElastic = new JCheckBox(sElastic), "North");
    cbElastic.addActionListener(this);
    jpPlas.add(iPMom = new InputBox(sPMom, 2, 2), "Center");

    // density information

    JPanel2 jpDensity = new JPanel2(new BorderLayout());
    jpDensity.setBorder(BorderFactory.createTitledBorder("Density"));
    jpDensity.add(cbDensity = new JCheckBox(sDensity), "West");
    cbDensity.addActionListener(this);
    // The label is empty because the density checkbox sits to its left.
    jpDensity.add(iDensity = new InputBox("", 2, 2), "Center");



    // create radio buttons
    JPanel2 jpRadio = new JPanel2(new GridLayout(5, 1));
    // These empty panels fill rows two and four of the five-row radio grid, giving rb1, blank,
    // rb2, blank, rb3.
    JPanel2 jpR1 = new JPanel2(new BorderLayout());
    JPanel2 jpR2 = new JPanel2(new BorderLayout());

    // radio 1 and its box
    jpRadio.add(rb1 = new JRadioButton(s1));
    rb1.addActionListener(this);
    jpRadio.add(jpR1);

    // radio 2 and its box
    jpRadio.add(rb2 = new JRadioButton(s2));
    rb2.addActionListener(this);
    jpRadio.add(jpR2);

    // radio 3 and its box
    jpRadio.add(rb3 = new JRadioButton(s3));
    rb3.addActionListener(this);
    // No radio is selected at construction; a mode is set later by updateValues or by the default
    // button.
    new ButtonGroup2(rb1, rb2, rb3);


    // cross-sectional labels and input boxes
    JPanel2 jpCross = new JPanel2(new GridLayout(5, 2));
    // The labels are kept in fields so that updateValues can rewrite their text with units.
    jlArea = new JLabel(sArea);
    jlMom = new JLabel(sMom);
    jlHeight = new JLabel(sHeight);
    jlWidth = new JLabel(sWidth);
    jlRadius = new JLabel(sRadius);
    jpCross.add(jlArea);
    jpCross.add(iArea = new InputBox("", 2, 2));
    jpCross.add(jlMom);
    jpCross.add(iI = new InputBox("", 2, 2));
    jpCross.add(jlHeight);
    jpCross.add(iHeight = new InputBox("", 2, 2));
    jpCross.add(jlWidth);
    jpCross.add(iWidth = new InputBox("", 2, 2));
    jpCross.add(jlRadius);
    jpCross.add(iRadius = new InputBox("", 2, 2));

    // put them together
    JPanel2 jpCrossOption = new JPanel2(new BorderLayout());
    jpCrossOption.setBorder(BorderFactory.createTitledBorder("Cross-sectional parameters"));
    jpCrossOption.add(jpRadio, "West");
    jpCrossOption.add(jpCross, "Center");




    // create spacing panel
    jpSpacing = new SESpacingPane();


    // create a bottom panel for default button
    JPanel2 pTop = new JPanel2(new BorderLayout());
    pTop.add(bFill = new JButton2("Default Values", "Assign sample values"), "Center");
    bFill.setMargin(0);
    bFill.addActionListener(this);



    // create pile spring panel
    // create a normal spring panel
    JPanel2 jpNorm = new JPanel2(new GridLayout(6, 2));
    jlcs_nstiff = new JLabel(scs_nstiff);
    jlcs_ncoh = new JLabel(scs_ncoh);
    jlcs_nten = new JLabel(scs_nten);
    jlcs_nfric = new JLabel(scs_nfric);
    jlcs_ngap = new JLabel(scs_ngap);

    jpNorm.setBorder(BorderFactory.createTitledBorder("Normal"));
    jpNorm.add(jlcs_nstiff);
    jpNorm.add(ics_nstiff = new InputBox("", 2, 2));
    jpNorm.add(jlcs_ncoh);
    jpNorm.add(ics_ncoh = new InputBox("", 2, 2));
    jpNorm.add(jlcs_nten);
    jpNorm.add(ics_nten = new InputBox("", 2, 2));
    jpNorm.add(jlcs_nfric);
    jpNorm.add(ics_nfric = new InputBox("", 2, 2));
    jpNorm.add(jlcs_ngap);
    jpNorm.add(ics_ngap = new InputBox("", 2, 2));
    //Add a checkbox to control the usage of FISH name.
    jpNorm.add(cbcs_nfunc);
    cbcs_nfunc.addActionListener(this);
    jpNorm.add(ifb);
    // A new checkbox starts unchecked, so the FISH name box starts disabled.
    ifb.setEnabled(cbcs_nfunc.isSelected());

    // create a shear spring panel
    JPanel2 jpShear = new JPanel2(new GridLayout(6, 2));
    jpShear.setBorder(BorderFactory.createTitledBorder("Shear"));
    jlcs_sstiff = new JLabel(scs_sstiff);
    jlcs_scoh = new JLabel(scs_scoh);
    jlcs_sfric = new JLabel(scs_sfric);
    jlPerimeter = new JLabel(sPerimeter);

    jpShear.add(jlcs_sstiff);
    jpShear.add(ics_sstiff = new InputBox("", 2, 2));
    jpShear.add(jlcs_scoh);
    jpShear.add(ics_scoh = new InputBox("", 2, 2));
    jpShear.add(jlcs_sfric);
    jpShear.add(ics_sfric = new InputBox("", 2, 2));
    jpShear.add(jlPerimeter);
    jpShear.add(iPerimeter = new InputBox("", 2, 2));



    // create a coupling spring panel
    JPanel2 jpSpring = new JPanel2(new BorderLayout());
    jpSpring.setBorder(BorderFactory.createTitledBorder("Coupling-Spring Constants"));
    jpSpring.add(jpNorm, "West");
    jpSpring.add(jpShear, "Center");



    // create mechanical panel
    JPanel2 jpMech1 = new JPanel2();

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    jpMech1.setLayout(gridbag);

    // elastic box
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    // The elastic and plastic boxes both span two grid rows, so they share the first band.
    c.gridheight = 2;
    gridbag.setConstraints(jpElas, c);
    jpMech1.add(jpElas);

    // plastic box ends the first row
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    c.gridheight = 2;
    gridbag.setConstraints(jpPlas, c);
    jpMech1.add(jpPlas);

    // spring panel takes a full row
    c.gridwidth = 1;
    // A vertical weight of 1 lets the spring panel take any extra height; the gridwidth of 1 is
    // overridden two lines below.
    c.weighty = 1.0;
    c.gridheight = 6;
    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(jpSpring, c);
    jpMech1.add(jpSpring, c);

    // density panel takes the last row
    c.weighty = 0.0;
    // The weight is reset so that the density row keeps its preferred height.
    c.gridheight = 1;
    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(jpDensity, c);
    jpMech1.add(jpDensity);

    // combine geometric section
    JPanel2 jpGeom1 = new JPanel2();

    GridBagLayout gridbag2 = new GridBagLayout();
    GridBagConstraints c2 = new GridBagConstraints();
    jpGeom1.setLayout(gridbag2);

    // cross-sectional panel
    c2.fill = GridBagConstraints.NONE;
    c2.weightx = 1.0;
    // RELATIVE makes the cross-section panel the next-to-last cell in its row, leaving the last
    // cell for the spacing panel.
    c2.gridwidth = GridBagConstraints.RELATIVE;
    c2.gridheight = 5;
    c2.anchor = GridBagConstraints.NORTH;
    gridbag2.setConstraints(jpCrossOption, c2);
    jpGeom1.add(jpCrossOption);

    // spacing panel next to it
    c2.gridheight = 3;
    c2.gridx = GridBagConstraints.RELATIVE;
    c2.anchor = GridBagConstraints.NORTH;
    gridbag2.setConstraints(jpSpacing, c2);
    jpGeom1.add(jpSpacing);

    // added geometric section
    JTabbedPane jtpPile = new JTabbedPane();
    jtpPile.add(jpGeom1, "Geometric");
    jtpPile.add(jpMech1, "Mechanical");



    // Get the content pane of listSwitchDialog.
    JPanel2 p = (JPanel2) getContentPane();

    p.setBorder(BorderFactory.createTitledBorder("Properties"));
    p.setLayout(new BorderLayout());
    p.add(jtpPile, "Center");
    // South panel holds the default button.
    p.add(pTop, "South");

    // With no radio selected and both checkboxes clear, all five cross-section boxes start
    // disabled while density and plastic moment stay editable.
    updateEnabled();
    setResizable(false);
    pack();
    finishMakingDialog();
  }



  @Override
  public int getType_2() {
    return 3;
  }





  /**
   * Every active field is parsed with Convert.getFloat, and the fields of inactive modes are
   * zeroed. For example, mode 2 with height 0.5 and width 0.3 saves area 0, moi 0 and radius 0. If
   * no radio is selected, imode and all five cross-section values are left as they were.
   */
  @Override
  public void saveValues(StructBaseProp bp) {
    bp.e = Convert.getFloat(iE.tf.getText());

    if (cbDensity.isSelected()) bp.density = 0.0f; else bp.density = Convert.getFloat(iDensity.tf.getText());

    if (cbElastic.isSelected()) bp.pmom = 0.0f; else bp.pmom = Convert.getFloat(iPMom.tf.getText());

    if (rb1.isSelected()) {
      bp.imode = 1;
      bp.area = Convert.getFloat(iArea.tf.getText());
      bp.moi = Convert.getFloat(iI.tf.getText());
      bp.height = 0.0f;
      bp.width = 0.0f;
      bp.radius = 0.0f;
    } else if (rb2.isSelected()) {
      bp.imode = 2;
      bp.area = 0.0f;
      bp.moi = 0.0f;
      bp.height = Convert.getFloat(iHeight.tf.getText());
      bp.width = Convert.getFloat(iWidth.tf.getText());
      bp.radius = 0.0f;
    } else if (rb3.isSelected()) {
      bp.imode = 3;
      bp.area = 0.0f;
      bp.moi = 0.0f;
      bp.height = 0.0f;
      bp.width = 0.0f;
      bp.radius = Convert.getFloat(iRadius.tf.getText());
    }


    bp.perimeter = Convert.getFloat(iPerimeter.tf.getText());


    jpSpacing.saveValue(bp);


    // coupling-spring values
    bp.cs_ncoh = Convert.getFloat(ics_ncoh.tf.getText());
    bp.cs_nfric = Convert.getFloat(ics_nfric.tf.getText());
    bp.cs_nstiff = Convert.getFloat(ics_nstiff.tf.getText());
    bp.cs_ngap = Convert.getFloat(ics_ngap.tf.getText());
    bp.cs_nten = Convert.getFloat(ics_nten.tf.getText());
    // An unchecked box stores an empty name, which updateValues reads back as unchecked.
    if (cbcs_nfunc.isSelected()) bp.cs_nfunc = ifb.getName(); else bp.cs_nfunc = "";

    bp.cs_scoh = Convert.getFloat(ics_scoh.tf.getText());
    bp.cs_sfric = Convert.getFloat(ics_sfric.tf.getText());
    bp.cs_sstiff = Convert.getFloat(ics_sstiff.tf.getText());

    updateEnabled();
  }




  /**
   * Relabels fields with unit names from the unit keys P, F*L, L2, L4, F/L and F/L/L, or with
   * lengthName, then loads every value from bp. Labels are set before pack so that the layout fits
   * the longer text.
   */
  @Override
  public void updateValues(StructBaseProp bp) {
    iE.l.setText("Young's Modulus [" + FlacManager.getUnitInfo().getUnitName("P") + "]");
    iPMom.l.setText("Plastic Moment [" + FlacManager.getUnitInfo().getUnitName("F*L") + "]");
    jlArea.setText("Area [" + FlacManager.getUnitInfo().getUnitName("L2") + "]");
    jlMom.setText("Mom./Inertia [" + FlacManager.getUnitInfo().getUnitName("L4") + "]");
    jlHeight.setText("Height [" + FlacManager.getUnitInfo().lengthName + "]");
    jlWidth.setText("Width [" + FlacManager.getUnitInfo().lengthName + "]");
    jlRadius.setText("Radius [" + FlacManager.getUnitInfo().lengthName + "]");
    jlcs_scoh.setText(scs_scoh + " [" + FlacManager.getUnitInfo().getUnitName("F/L") + "]");
    jlcs_sstiff.setText(scs_sstiff + " [" + FlacManager.getUnitInfo().getUnitName("F/L/L") + "]");
    jlPerimeter.setText(sPerimeter + " [" + FlacManager.getUnitInfo().lengthName + "]");
    jlcs_ncoh.setText(scs_ncoh + " [" + FlacManager.getUnitInfo().getUnitName("F/L") + "]");
    jlcs_nstiff.setText(scs_nstiff + " [" + FlacManager.getUnitInfo().getUnitName("F/L/L") + "]");
    jlcs_nten.setText(scs_nten + " [" + FlacManager.getUnitInfo().getUnitName("F/L") + "]");

    iArea.tf.setText("" + bp.area);
    iI.tf.setText("" + bp.moi);
    iHeight.tf.setText("" + bp.height);
    iWidth.tf.setText("" + bp.width);
    iRadius.tf.setText("" + bp.radius);

    // An imode outside 1 to 3 leaves the radio selection unchanged.
    if (bp.imode == 1) rb1.setSelected(true);
    else if (bp.imode == 2) rb2.setSelected(true);
    else if (bp.imode == 3) rb3.setSelected(true);

    // E and the two spring stiffnesses are formatted with floatToString, while the other values
    // use Java's default float-to-string conversion.
    iE.tf.setText("" + floatToString(bp.e));
    iDensity.tf.setText("" + bp.density);
    iPMom.tf.setText("" + bp.pmom);
    iPerimeter.tf.setText("" + bp.perimeter);



    // update the spacing pane
    jpSpacing.updateValue(bp);



    // update the coupling-spring fields
    ics_ncoh.tf.setText("" + bp.cs_ncoh);
    ics_nfric.tf.setText("" + bp.cs_nfric);
    ics_nstiff.tf.setText("" + floatToString(bp.cs_nstiff));
    ics_ngap.tf.setText("" + bp.cs_ngap);
    ics_nten.tf.setText("" + bp.cs_nten);
    // A null or empty name leaves the box unchecked, but ifb still receives the name.
    cbcs_nfunc.setSelected((bp.cs_nfunc != null) && (!bp.cs_nfunc.equals("")));
    ifb.setName(bp.cs_nfunc);
    ics_scoh.tf.setText("" + bp.cs_scoh);
    ics_sfric.tf.setText("" + bp.cs_sfric);
    ics_sstiff.tf.setText("" + floatToString(bp.cs_sstiff));

    // This is an exact comparison, so a density the user typed as 0 comes back checked as
    // automatic.
    cbDensity.setSelected(bp.density == 0.0f);
    cbElastic.setSelected(bp.pmom == 0.0f);

    updateEnabled();
    pack();
  }




  /**
   * Lets the base dialog handle the event first, then refreshes enablement. After the default
   * button fills the fields, it runs updateEnabled again because the radio and checkbox states
   * have just changed.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
    updateEnabled();

    if (e.getSource() == bFill) {
      float v;
      // Scales by the unit factor for P; with a factor of 1 the box shows 8.0E10.
      v = 80.0e9f * FlacManager.getUnitInfo().getUnitValue("P");
      iE.tf.setText("" + v);
      cbDensity.setSelected(true);
      cbElastic.setSelected(true);

      rb3.setSelected(true);

      // Radius 0.5 in length units, with mode 3 already selected above.
      v = 0.5f * FlacManager.getUnitInfo().getUnitValue("L");
      iRadius.tf.setText("" + v);

      // This matches 2·π·0.5, the circumference for the 0.5 radius set above, with π rounded to
      // 3.14.
      v = 3.14f * FlacManager.getUnitInfo().getUnitValue("L");
      iPerimeter.tf.setText("" + v);


      v = 10000.0f * FlacManager.getUnitInfo().getUnitValue("F/L");
      ics_ncoh.tf.setText("" + v);
      ics_nfric.tf.setText("0.0");
      // The spring stiffnesses are scaled by pressureValue rather than by getUnitValue.
      v = 1.3e9f * FlacManager.getUnitInfo().pressureValue;
      ics_nstiff.tf.setText("" + v);
      ics_ngap.tf.setText("1.0");
      ics_nten.tf.setText("0.0");
      // setSelected fires no action event, so the FISH box is disabled by the updateEnabled call
      // below, not by the else branch.
      cbcs_nfunc.setSelected(false);

      v = 1.0e10f * FlacManager.getUnitInfo().getUnitValue("F/L");
      ics_scoh.tf.setText("" + v);
      ics_sfric.tf.setText("30.0");
      v = 1.3e11f * FlacManager.getUnitInfo().pressureValue;
      ics_sstiff.tf.setText("" + v);

      updateEnabled();
    } else {
      // Matches the FISH checkbox by its label text, the action command it has by default.
      String x = e.getActionCommand();
      if (x.equals(scs_nfunc)) {
        ifb.setEnabled(cbcs_nfunc.isSelected());
      }

    }

  }





  /**
   * Reads only the current widget states and writes nothing to the record, so it is safe to call
   * at any time after construction.
   */
  public void updateEnabled() {
    // when it is automatic density calculation
    iDensity.setEnabled(!cbDensity.isSelected());

    // when it is automatic plastic moment
    iPMom.setEnabled(!cbElastic.isSelected());

    // option 1: area and moment of inertia
    iArea.setEnabled(rb1.isSelected());
    iI.setEnabled(rb1.isSelected());

    // option 2: height and width
    iHeight.setEnabled(rb2.isSelected());
    iWidth.setEnabled(rb2.isSelected());

    // option 3: radius
    iRadius.setEnabled(rb3.isSelected());

    // fish name box follows its checkbox
    ifb.setEnabled(cbcs_nfunc.isSelected());
  }





  @Override
  public void setupList(Object[] o, StructBaseProp s) {
    // ifb is refreshed after the base list is set up.
    super.setupList(o, s);
    ifb.update();
  }


  @Override
  public void setup(Object x) {
  }

  @Override
  public void read(Object x) {
  }


  /**
   * Opens the dialog on its own, without loading any record.
   */
  public static void main(String[] args) {
    PilePropDialog d = new PilePropDialog();
    d.setVisible(true);
  }


  /**
   * Formats a float value for display.
   */
  public String floatToString(float fval) {
    // Delegates to Convert.floatToString, which updateValues uses for E and the spring
    // stiffnesses.
    return Convert.floatToString(fval);
  }

}
