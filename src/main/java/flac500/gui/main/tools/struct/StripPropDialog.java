/*
 * Shows a tabbed dialog for strip element properties and copies values between its input fields
 * and a StructBaseProp. updateValues refreshes the unit suffixes on the labels from FlacManager's
 * unit info, fills every field from the property object, then ticks the density checkbox when the
 * stored density is zero. saveValues reads the fields back and stores a density of zero while that
 * checkbox is ticked. Action events from the checkbox and the Default Values button go through
 * actionPerformed, which keeps the density field enabled only while the checkbox is clear.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * Builds its panels once in the constructor and keeps the input boxes and labels as fields, so
 * later calls can retitle labels and read or write field text.
 */
public class StripPropDialog extends ListSwitchDialog implements ActionListener {
  /**
   * These strings are the initial label texts; updateValues later replaces several labels with
   * versions that carry a unit suffix.
   */
  public static final String sCalwidth      = "Calculation Width";
  public static final String sNstrips       = "Number of strips per calculation width";
  public static final String sStrwidth      = "Strip Width";
  public static final String sStrthickness  = "Strip Thickness";
  public static final String sYoung         = "Young's Modulus";
  public static final String sElastic       = "Elastic";
  public static final String sStryield      = "Tensile Force";
  public static final String sStrycomp      = "Compress Force";
  public static final String sTfstrain      = "Tens Fail Strain";
  public static final String sDensity       = "Compute with timestep (static only)";
  public static final String sStrkbond      = "Shear Stiffness";
  public static final String sStrsbond      = "Cohesion";
  public static final String sFstar0        = "Initial Apparent Friction Coef.(-)";
  public static final String sFstar1        = "Minimum Apparent Friction Coef.(-)";
  public static final String sSigc0         = "Transition Confining Pressure";
  public static final String sStrsctable    = "Cohesion Reduction Table";
  public static final String sStrsftable    = "Friction Reduction Table";
  private InputBox iCalwidth,iNstrips,iStrwidth,iStrthickness,iStryield,iStrycomp;
  private InputBox iStrkbond,iStrsbond,iFstar0,iFstar1,iSigc0,iStrsctable,iStrsftable;
  private InputBox iE,iDensity,iTfstrain;
  /**
   * When ticked, the density field is disabled and saveValues stores a density of zero.
   */
  private JCheckBox cbDensity;
  private JButton2 bFill;
  
  JLabel lCalwidth, lNstrips, lStrwidth, lStrthickness;
  JLabel lStryield, lStrycomp;
  JLabel lStrkbond, lStrsbond, lFstar0, lFstar1, lSigc0, lStrsctable, lStrsftable;
  JLabel lE, lTfstrain;
  
  public StripPropDialog() {
    super("Strip Element Properties");
    setHelpFile("seprop.htm");
    // A four-row, two-column grid, so each label sits beside its input box.
    JPanel2 jpGeom = new JPanel2(new java.awt.GridLayout(4,2));
    lCalwidth = new JLabel(sCalwidth);
    lNstrips = new JLabel(sNstrips);
    lStrwidth = new JLabel(sStrwidth);
    lStrthickness = new JLabel(sStrthickness);
    
    jpGeom.add(lCalwidth); jpGeom.add(iCalwidth=new InputBox("",2,2));
    jpGeom.add(lNstrips); jpGeom.add(iNstrips=new InputBox("",2,2));
    jpGeom.add(lStrwidth); jpGeom.add(iStrwidth=new InputBox("",2,2));
    jpGeom.add(lStrthickness); jpGeom.add(iStrthickness=new InputBox("",2,2));
    
    // The modulus box is built with its own caption rather than a separate JLabel, so updateValues
    // retitles it through iE.l.
    JPanel2 jpElas = new JPanel2(new java.awt.GridLayout(2,1));
    jpElas.setBorder(BorderFactory.createTitledBorder(sElastic));
    jpElas.add(iE=new InputBox(sYoung,2,2));
    
    JPanel2 jpEYield = new JPanel2(new java.awt.GridLayout(3,2));
    lStryield = new JLabel(sStryield);
    lStrycomp = new JLabel(sStrycomp);
    lTfstrain = new JLabel(sTfstrain);
    jpEYield.setBorder(BorderFactory.createTitledBorder("Element Yield"));
    jpEYield.add(lStryield); jpEYield.add(iStryield=new InputBox("",2,2));
    jpEYield.add(lStrycomp); jpEYield.add(iStrycomp=new InputBox("",2,2));
    jpEYield.add(lTfstrain); jpEYield.add(iTfstrain=new InputBox("",2,2));
    
    JPanel2 jpDensity = new JPanel2(new java.awt.GridLayout(2,1));
    jpDensity.setBorder(BorderFactory.createTitledBorder("Density"));
    jpDensity.add(cbDensity = new JCheckBox(sDensity));
    // Routes checkbox clicks to actionPerformed, which calls updateEnabled to disable or enable
    // the density field.
    cbDensity.addActionListener(this);
    jpDensity.add(iDensity=new InputBox("",2,2));
    
    // Seven rows match the seven label and input pairs added below.
    JPanel2 jpShear = new JPanel2(new java.awt.GridLayout(7,2));
    jpShear.setBorder(BorderFactory.createTitledBorder("Strip/Interface"));
    lStrkbond = new JLabel(sStrkbond);
    lStrsbond = new JLabel(sStrsbond);
    lFstar0 = new JLabel(sFstar0);
    lFstar1 = new JLabel(sFstar1);
    lSigc0 = new JLabel(sSigc0);
    lStrsctable = new JLabel(sStrsctable);
    lStrsftable = new JLabel(sStrsftable);
    jpShear.add(lStrkbond); jpShear.add(iStrkbond=new InputBox("",2,2));
    jpShear.add(lStrsbond); jpShear.add(iStrsbond=new InputBox("",2,1));
    jpShear.add(lFstar0); jpShear.add(iFstar0=new InputBox("",2,1));
    jpShear.add(lFstar1); jpShear.add(iFstar1=new InputBox("",2,1));
    jpShear.add(lSigc0); jpShear.add(iSigc0=new InputBox("",2,1));
    jpShear.add(lStrsctable); jpShear.add(iStrsctable=new InputBox("",1,2));
    jpShear.add(lStrsftable); jpShear.add(iStrsftable=new InputBox("",1,2));
    
    // The Elastic, Element Yield and Density panels are stacked in one column with heights 2, 3
    // and 2, which total 7, so the seven-row shear panel beside them spans the same height.
    JPanel2 jpMech1 = new JPanel2();
    GridBagLayout gridbag;
    GridBagConstraints c;
    gridbag = new GridBagLayout();
    c = new GridBagConstraints();
    jpMech1.setLayout(gridbag);
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1;
    c.gridheight = 2;
    gridbag.setConstraints(jpElas,c);
    jpMech1.add(jpElas);
    // gridx 0 with a relative gridy places each following panel in column 0, directly below the
    // previous one.
    c.gridx = 0; c.gridy = GridBagConstraints.RELATIVE;
    c.gridheight = 3;
    gridbag.setConstraints(jpEYield,c);
    jpMech1.add(jpEYield);
    c.gridheight = 2;
    gridbag.setConstraints(jpDensity,c);
    jpMech1.add(jpDensity,c);
    // A relative gridx with gridy 0 starts the shear panel at the top, to the right of the stacked
    // column, and REMAINDER ends the row with it.
    c.gridx = GridBagConstraints.RELATIVE; c.gridy = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 7;
    gridbag.setConstraints(jpShear,c);
    jpMech1.add(jpShear);
    
    JPanel2 jpGeom1 = new JPanel2();
    GridBagLayout gridbag2;
    GridBagConstraints c2;
    gridbag2 = new GridBagLayout();
    c2 = new GridBagConstraints();
    jpGeom1.setLayout(gridbag2);
    // With no fill and a NORTH anchor, the geometry grid keeps its natural size at the top of its
    // tab instead of stretching.
    c2.fill = GridBagConstraints.NONE;
    c2.weightx = 1;
    c2.gridwidth = GridBagConstraints.RELATIVE;
    c2.gridheight = 1;
    c2.anchor = GridBagConstraints.NORTH;
    gridbag2.setConstraints(jpGeom,c2);
    jpGeom1.add(jpGeom);
    JPanel2 pTop = new JPanel2(new java.awt.BorderLayout());
    pTop.add(bFill = new JButton2("Default Values","Assign sample values"),BorderLayout.CENTER);
    bFill.setMargin(0);
    bFill.addActionListener(this);
    JTabbedPane jtpRock = new JTabbedPane();
    jtpRock.add(jpGeom1, "Geometric");
    jtpRock.add(jpMech1, "Mechanical");
    // The base dialog's content pane is cast to JPanel2, so that dialog must supply a JPanel2
    // content pane.
    JPanel2 content = (JPanel2) this.getContentPane();
    content.setBorder(BorderFactory.createTitledBorder("Properties"));
    content.setLayout(new java.awt.BorderLayout());
    content.add(jtpRock,"Center");
    content.add(pTop,"South");
    // Sets the density field's enabled state before pack; the checkbox starts unticked, so the
    // field starts enabled.
    updateEnabled();
    setResizable(false);
    pack();
    finishMakingDialog();
  }

  public int getType_2() { return 7; }
  /**
   * Each text field is parsed with Convert and written into the matching StructBaseProp field; the
   * two table fields are parsed as ints and the rest as floats.
   */
  public void saveValues(StructBaseProp bp) {
    bp.calwidth=Convert.getFloat(iCalwidth.tf.getText());
    bp.nstrips=Convert.getFloat(iNstrips.tf.getText());
    bp.strwidth=Convert.getFloat(iStrwidth.tf.getText());
    bp.strthickness=Convert.getFloat(iStrthickness.tf.getText());
    
    bp.e=Convert.getFloat(iE.tf.getText());
    
    bp.stryield=Convert.getFloat(iStryield.tf.getText());
    bp.strycomp=Convert.getFloat(iStrycomp.tf.getText());
    bp.tfstrain=Convert.getFloat(iTfstrain.tf.getText());
    
    // a density of zero means it is computed with the timestep
    if (this.cbDensity.isSelected()==true) {bp.density = 0.f;}
    else {bp.density=Convert.getFloat(iDensity.tf.getText()); }
    bp.strkbond=Convert.getFloat(iStrkbond.tf.getText());
    bp.strsbond=Convert.getFloat(iStrsbond.tf.getText());
    bp.fstar0=Convert.getFloat(iFstar0.tf.getText());
    bp.fstar1=Convert.getFloat(iFstar1.tf.getText());
    bp.sigc0=Convert.getFloat(iSigc0.tf.getText());
    bp.strsctable=Convert.getInt(iStrsctable.tf.getText());
    bp.strsftable=Convert.getInt(iStrsftable.tf.getText());
    // Re-syncs the density field with the checkbox after saving.
    updateEnabled();
  }
  /**
   * Labels are retitled first with the current unit names, such as "L" for lengths, "P" for
   * pressures and "F/L" for forces per length; then every field is filled from bp.
   */
  public void updateValues(StructBaseProp bp) {
    this.lCalwidth.setText("Calculation Width ["+FlacManager.getUnitInfo().getUnitName("L")+"]");
    this.lStrwidth.setText("Strip Width ["+FlacManager.getUnitInfo().getUnitName("L")+"]");
    this.lStrthickness.setText("Strip Thickness ["+FlacManager.getUnitInfo().getUnitName("L")+"]");
    this.iE.l.setText("Young's Modulus ["+FlacManager.getUnitInfo().getUnitName("P")+"]");

    this.lStryield.setText("Calculation Width ["+FlacManager.getUnitInfo().getUnitName("F")+"]");
    this.lStrycomp.setText("Calculation Width ["+FlacManager.getUnitInfo().getUnitName("F")+"]");
    this.iDensity.tf.setText(""+bp.density);
    this.lStryield.setText("Tensile Force ["+FlacManager.getUnitInfo().getUnitName("F/L")+"]");
    this.lStrycomp.setText("Compress Force ["+FlacManager.getUnitInfo().getUnitName("F/L")+"]");
    this.lStrkbond.setText("Shear Stiffness ["+FlacManager.getUnitInfo().getUnitName("F/L/L")+"]");
    this.lStrsbond.setText("Cohesion ["+FlacManager.getUnitInfo().getUnitName("F/L")+"]");
    this.lSigc0.setText("Transition Confining Pressure ["+FlacManager.getUnitInfo().getUnitName("P")+"]");
    
    iCalwidth.tf.setText(""+bp.calwidth);
    iNstrips.tf.setText(""+bp.nstrips);
    iStrwidth.tf.setText(""+bp.strwidth);
    iStrwidth.tf.setText(""+bp.strwidth);
    iStrthickness.tf.setText(""+bp.strthickness);
    iStryield.tf.setText(""+bp.stryield);
    iStrycomp.tf.setText(""+bp.strycomp);
    // Stiffness, cohesion and modulus go through floatToString, while the other floats use Java's
    // default float-to-text conversion.
    iStrkbond.tf.setText(""+floatToString(bp.strkbond));
    iStrsbond.tf.setText(""+floatToString(bp.strsbond));
    iFstar0.tf.setText(""+bp.fstar0);
    iFstar1.tf.setText(""+bp.fstar1);
    iSigc0.tf.setText(""+bp.sigc0);
    iStrsctable.tf.setText(""+bp.strsctable);
    iStrsftable.tf.setText(""+bp.strsftable);
    iE.tf.setText(""+floatToString(bp.e));
    iDensity.tf.setText(""+bp.density);
    iTfstrain.tf.setText(""+bp.tfstrain);
    
    // This mirrors saveValues, so a stored density of 0 reloads with the checkbox ticked and the
    // density field disabled.
    cbDensity.setSelected(bp.density==0.f);
    updateEnabled();
    // Repacks because the new label texts can change the dialog's preferred size.
    pack();
  }
  
  /**
   * The base class handles the event first; updateEnabled then runs for every event, so a checkbox
   * toggle immediately enables or disables the density field.
   */
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
    updateEnabled();
    if (e.getSource()==bFill) {
      // Gets the unit factor for "P" and multiplies the fixed default by it, so the value written
      // into the Young's modulus box is expressed in the current unit system.
      float Pinv = FlacManager.getUnitInfo().getUnitValue("P");
      float DENSITY = 8.e10f*Pinv;
      iE.tf.setText(""+DENSITY);
      // setSelected does not fire an ActionEvent, so updateEnabled must be called again to disable
      // the density field.
      cbDensity.setSelected(true);
      updateEnabled();
    }
    else {
      e.getActionCommand();
    }
  }
  /**
   * The density field is editable only while the checkbox is clear.
   */
  public void updateEnabled() {
    iDensity.setEnabled(!cbDensity.isSelected());
  }
  public void setupList(Object[] objects, StructBaseProp selbp) {
    super.setupList(objects,selbp);
  }
  public void read(Object selbp) {}
  public void setup(Object selbp) {}
  
  /**
   * Opens the dialog on its own without calling updateValues, so all fields start empty and the
   * labels show no unit suffixes.
   */
  public static void main(String[] args) {
    StripPropDialog dlg = new StripPropDialog();
    dlg.setVisible(true);
  }
  /**
   * Delegates to Convert.floatToString so updateValues formats selected floats the same way.
   */
  public String floatToString(float fval) { return flac500.gui.util.Convert.floatToString(fval); }
}
