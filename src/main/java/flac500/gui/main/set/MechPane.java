/*
 * Edits the mechanical-calculation settings: the mechanical on/off flag, small versus large
 * strain, the large-strain geometry ratio and update frequency, and static damping for the grid
 * and for structural elements through two StDampPane children. initValues copies current values
 * from acom into fields, fillInput pushes those fields into the widgets, saveInput reads the
 * widgets back, and getChange compares the fields with acom and adds a SetState only for settings
 * that differ. createTool must run before fillInput and saveInput, which use iGeom, iUpdate and
 * cbMech without null checks.
 */
package flac500.gui.main.set;

import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.com.acom;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class MechPane extends BasePane implements ActionListener {
  public static final String
    sMech = "Perform Mechanical Calculations?",
    sSmall = "Small-Strain",
    sLarge = "Large-Strain",
    sUpdate = "<update> geometry frequency [steps]",
    sGeom = "Bad <geometry> [ratio]";

  JCheckBox cbMech;
  JRadioButton rbSmall, rbLarge;
  InputBox iGeom;
  InputBox iUpdate;
  TitledBorder tbMag;
  StDampPane sdpGrid, sdpStruct;

  /**
   * Working copies filled by initValues and saveInput and compared against acom in getChange.
   */
  boolean mech;
  boolean large;
  float geom;
  int update;
  String output;

  public void createTool()
  {
    FlacManager.getMainFrame().showBusy(true);
    try {
      JPanel2 p1 = new JPanel2(new GridLayout(1, 2));
      p1.add(rbSmall = new JRadioButton(sSmall, true));
      rbSmall.addActionListener(this);
      p1.add(rbLarge = new JRadioButton(sLarge));
      rbLarge.addActionListener(this);
      new ButtonGroup2(rbSmall, rbLarge);

      JPanel2 pUpdate = new JPanel2(new GridLayout(3, 1));
      pUpdate.setBorder(BorderFactory.createTitledBorder("Coordinate Update"));
      pUpdate.add(p1);
      pUpdate.add(iGeom = new InputBox(sGeom, 2, 0));
      pUpdate.add(iUpdate = new InputBox(sUpdate, 1, 1));

      setLayout(new BorderLayout());
      add(cbMech = new JCheckBox(sMech), BorderLayout.NORTH);
      cbMech.addActionListener(this);
      add(sdpGrid = new StDampPane(false), BorderLayout.WEST);
      sdpGrid.setBorder(BorderFactory.createTitledBorder("Grid Static Damping"));
      add(sdpStruct = new StDampPane(false), BorderLayout.CENTER);
      sdpStruct.setBorder(BorderFactory.createTitledBorder("SE Static Damping"));
      add(pUpdate, BorderLayout.SOUTH);
    } finally { FlacManager.getMainFrame().showBusy(false); }
  }

  public void updateDisplay()
  {
    // The geometry ratio and update frequency apply only to large strain, so both boxes are
    // enabled only when large strain is selected and mechanical calculation is on.
    iGeom.setEnabled(rbLarge.isSelected() && cbMech.isSelected());
    iUpdate.setEnabled(rbLarge.isSelected() && cbMech.isSelected());
  }

  public void updateMech()
  {
    boolean b = cbMech.isSelected();
    if(sdpGrid != null)
      sdpGrid.setEnabled(b);
    if(sdpStruct != null)
      sdpStruct.setEnabled(b);
    if(rbSmall != null)
      rbSmall.setEnabled(b);
    if(rbLarge != null)
      rbLarge.setEnabled(b);
    updateDisplay();
  }

  public void initValues()
  {
    if(sdpStruct != null)
      sdpStruct.setVisible(FlacManager.getConfigInfo().usestruct);
    // Any nonzero flag counts as true, so mecflg 2 still gives mech true.
    mech = acom.mecflg != 0;
    large = acom.large != 0;
    update = acom.nrep1;
    geom = acom.eq1geom;
    if(sdpGrid != null) {
      // acom holds one damping value per target, so local and combined both start from it; display
      // decides which one getChange compares and emits.
      sdpGrid.display = acom.istdamp;
      sdpGrid.local = acom.stdcon;
      sdpGrid.combined = acom.stdcon;
    }
    if(sdpStruct != null) {
      sdpStruct.display = acom.istsdamp;
      sdpStruct.local = acom.stsdcon;
      sdpStruct.combined = acom.stsdcon;
    }
  }

  public void fillInput()
  {
    if(rbSmall != null)
      rbSmall.setSelected(!large);
    if(rbLarge != null)
      rbLarge.setSelected(large);
    iGeom.tf.setText("" + geom);
    iGeom.setEnabled(acom.large == 1);
    iUpdate.tf.setText("" + update);
    iUpdate.setEnabled(acom.large == 1);
    // This pass still sees the old checkbox state; the final enabled state comes from updateMech
    // after cbMech is set below.
    updateDisplay();
    if(sdpGrid != null)
      sdpGrid.fillInput();
    if(sdpStruct != null)
      sdpStruct.fillInput();
    // The checkbox must be set before updateMech, which reads it to enable or disable the damping
    // panes and strain buttons.
    cbMech.setSelected(mech);
    updateMech();
    if(sdpGrid != null)
      sdpGrid.updateDisplay();
    if(sdpStruct != null)
      sdpStruct.updateDisplay();
  }

  public void saveInput()
  {
    mech = (cbMech != null) && cbMech.isSelected();
    large = (rbLarge != null) && rbLarge.isSelected();
    geom = Convert.getFloat(iGeom.tf.getText());
    update = Convert.getInt(iUpdate.tf.getText());
    if(sdpGrid != null)
      sdpGrid.saveInput();
    if(sdpStruct != null)
      sdpStruct.saveInput();
  }

  public void getChange(SetList sl)
  {
    // Only a change emits a command: with mecflg 0 and the box checked this adds "mechanical on",
    // while an unchanged flag adds nothing.
    if(mech != (acom.mecflg != 0)) {
      if(mech)
        sl.add(new SetState("mechanical", "on"));
      else
        sl.add(new SetState("mechanical", "off"));
    }

    if(large != (acom.large != 0)) {
      if(rbLarge.isSelected())
        sl.add(new SetState("", "large"));
      else
        sl.add(new SetState("", "small"));
    }

    // Geometry ratio and update frequency are emitted only under large strain, each only when it
    // differs from acom.
    if(large) {
      if(geom != acom.eq1geom)
        sl.add(new SetState("geometry", "" + geom));
      if(update != acom.nrep1)
        sl.add(new SetState("update", "" + update));
    }

    // display mode 1 selects local damping, anything else combined
    if(sdpGrid != null) {
      float v = (sdpGrid.display == 1) ?
        sdpGrid.local : sdpGrid.combined;
      // A mode switch alone also emits: display 1 over istdamp 2 with an unchanged value 0.8 adds
      // "st_damping local 0.8".
      if((v != acom.stdcon) || (sdpGrid.display != acom.istdamp)) {
        if(sdpGrid.display == 1)
          sl.add(new SetState("st_damping", "local " + v));
        else
          sl.add(new SetState("st_damping", "combined " + v));
      }
    }
    if(sdpStruct != null) {
      float v = (sdpStruct.display == 1) ?
        sdpStruct.local : sdpStruct.combined;
      if((v != acom.stsdcon) || (sdpStruct.display != acom.istsdamp)) {
        if(sdpStruct.display == 1)
          sl.add(new SetState("st_damping struct", "local " + v));
        else
          sl.add(new SetState("st_damping struct", "combined " + v));
      }
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    // Swing uses a button's text as its action command when none is set, so the label constants
    // identify which control fired.
    String x = e.getActionCommand();
    if(x.equals(sMech))
      updateMech();
    else if(x.equals(sSmall) || x.equals(sLarge))
      updateDisplay();
  }
}
