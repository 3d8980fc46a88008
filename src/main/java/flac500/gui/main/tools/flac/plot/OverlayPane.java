/*
 * Shows whether an overlay file is included in the plot, with its file name, alias and color. A
 * browse button fills in the file name. read writes the fields into an OvrLabvect only when the
 * checkbox is ticked; otherwise it clears the file and alias and sets color 4. setup fills the
 * fields from an OvrLabvect and ticks the checkbox only if the file name is non-empty.
 * updateEnabled makes the checkbox control whether the other fields are enabled.
 */
package flac500.gui.main.tools.flac.plot;

import flac500.gui.kernel.OvrLabvect;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.Display;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OverlayPane extends JPanel implements ActionListener
{
  // OVERLAY OPTION AREA
  private JCheckBox cbOvr;
  JButton bOpenOvr; JButton bEditOvr;
  InputBox iNameOvr, iAliasOvr;
  JComboBox cmbColorOvr; JLabel lColorOvr;
  /**
   * sOpenOvr is both the browse button's text and the command that actionPerformed matches to open
   * the file chooser.
   */
  static final String sNameOvr = "File", sColorOvr = "Color", sOpenOvr = "?";


  public OverlayPane() { setLayout(); }
  public void setLayout()
  {
    JPanel2 pNameOvr = new JPanel2(new BorderLayout()); pNameOvr.add(iNameOvr = new InputBox(sNameOvr), "Center"); pNameOvr.add(bOpenOvr = new JButton(sOpenOvr), "East"); bOpenOvr.addActionListener(this);
    JPanel2 pCbOvr = new JPanel2(new BorderLayout());  pCbOvr.add(cbOvr = new JCheckBox("Include overlay in the plot?"), "Center");  cbOvr.addActionListener(this);
    JPanel2 pAliasOvr = new JPanel2(new BorderLayout()); pAliasOvr.add(iAliasOvr = new InputBox("Alias"), "Center"); 
    JPanel2 pColorOvr = new JPanel2(new BorderLayout());
    pColorOvr.add(lColorOvr = new JLabel(sColorOvr), "West");
    pColorOvr.add(cmbColorOvr = new JComboBox(Display.EGANames), "Center");
    // Color changes also come here, which makes the pane refresh its enabled state.
    cmbColorOvr.addActionListener(this);
    JPanel2 pOvr = new JPanel2(new GridLayout(2,2));
    pOvr.setBorder(BorderFactory.createTitledBorder("Overlay Information"));
    pOvr.add(pCbOvr);
    pOvr.add(pAliasOvr);
    pOvr.add(pNameOvr);
    pOvr.add(pColorOvr);

    this.setLayout(new BorderLayout());
    this.add(pOvr, "Center");

    updateEnabled();
  }
  
  /**
   * Thin entry point used by LabItemDialog after each of its actions.
   */
  public void confirmOverlay(Object o) { read(o); }  
  /** read data from window */
  public void read(Object o)
  {
    if (o instanceof OvrLabvect)
    {
      if (cbOvr.isSelected()) { ((OvrLabvect)o).sOvrFile=iNameOvr.tf.getText(); ((OvrLabvect)o).sOvrAlias=iAliasOvr.tf.getText(); ((OvrLabvect)o).ovrColor = cmbColorOvr.getSelectedIndex();   }
        else { ((OvrLabvect)o).sOvrFile=""; ((OvrLabvect)o).sOvrAlias=""; ((OvrLabvect)o).ovrColor = 4;   }
    }
  }
  /** set up window for given data */
  public void setup(Object o) { if (o instanceof OvrLabvect) { OvrLabvect ovrlab = (OvrLabvect)o;  iNameOvr.tf.setText(""+ovrlab.sOvrFile); iAliasOvr.tf.setText(""+ovrlab.sOvrAlias); cmbColorOvr.setSelectedIndex(ovrlab.ovrColor); cbOvr.setSelected(ovrlab.sOvrFile!=null && !ovrlab.sOvrFile.equals(""));  updateEnabled();}  }

  /** update interface enabled state */
  public void updateEnabled()
  {
    boolean blOvr = cbOvr.isSelected();
    iNameOvr.setEnabled(blOvr); bOpenOvr.setEnabled(blOvr);  iAliasOvr.setEnabled(blOvr); lColorOvr.setEnabled(blOvr); cmbColorOvr.setEnabled(blOvr);
  }


  public void actionPerformed(ActionEvent e)
  {
    String x = e.getActionCommand();
    if (x.equals(sOpenOvr))
    {
      String fn;
      fn = Ui.openLoadFileDialog("Load Overlay", "*.ovr", ".ovr", true);
      if (fn!=null)
      {
        // A path with a double space after its first character is rejected with a warning. A path
        // that does not exist is also rejected. Either return skips the updateEnabled call below.
        if (fn.indexOf("  ")>0) { Ui.messageDialog("Warning","File/path has illegal doublespaces:\n[" + fn + "]"); return; }
        else if (!Ui.doesFileExist(fn)) { Ui.messageDialog("Warning","File not found:\n" + fn);  return; }
        else iNameOvr.tf.setText(""+fn); 
      }            
    }
      
    // Re-evaluated on every event so toggling the checkbox immediately enables or disables the
    // overlay fields.
    this.updateEnabled();
  }

}
