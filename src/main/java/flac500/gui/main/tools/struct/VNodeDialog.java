/*
 * Edits one VNode's location, either as free X/Y coordinates or as attachment to grid point (I,J).
 * setup copies the node into the fields and read writes them back, so setup must run before read
 * for the same node. The radio buttons decide which pair of inputs is used. When the node's depend
 * flag is set, updateEnabled greys out every control.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.FlacInfo;
import flac500.gui.main.tools.flac.GridPos;
import flac500.gui.util.Convert;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;

public class VNodeDialog extends SwitchDialog
{
  public static final String sFree = "Free";
  public static final String sAttached = "Attach to Grid";
  public static final String s = "";
  private JRadioButton rbFree,rbAttached;
  private InputBox iX,iY;
  private InputBox iGPI,iGPJ;
  /**
   * Copied from the node's depend flag in setup. When true, updateEnabled disables both radio
   * buttons and all four inputs.
   */
  boolean dep;

  public VNodeDialog()
  {
    super("Node parameters");
    setHelpFile("nodedialog.htm");

    JPanel2 pLoc = new JPanel2(new GridLayout(3,2));

    pLoc.setBorder(BorderFactory.createTitledBorder("Location"));

    pLoc.add(rbFree = new JRadioButton(sFree));
    rbFree.addActionListener(this);
    pLoc.add(rbAttached = new JRadioButton(sAttached));
    rbAttached.addActionListener(this);

    pLoc.add(iX = new InputBox("X",2,2));
    pLoc.add(iGPI = new InputBox(" I",1,1));

    pLoc.add(iY = new InputBox("Y",2,2));
    pLoc.add(iGPJ = new InputBox("J",1,1));

    new ButtonGroup2(rbFree,rbAttached);
    rbFree.setSelected(true);

    JPanel2 p = (JPanel2)getContentPane();
    p.setLayout(new BorderLayout());
    p.add(pLoc,"Center");

    setResizable(false);
    pack();
    finishMakingDialog();
  }

  public void actionPerformed(ActionEvent e)
  {
    // A radio button's action command defaults to its label, so only clicks on the two location
    // buttons reach updateEnabled. The superclass still sees every event first.
    super.actionPerformed(e);
    String x = e.getActionCommand();
    if (x.equals(sFree) || x.equals(sAttached))
      updateEnabled();
  }

  public void updateEnabled()
  {
    boolean flag = rbFree.isSelected();
    rbFree.setEnabled(!dep);
    rbAttached.setEnabled(!dep);
    iX.setEnabled(flag && !dep);
    iY.setEnabled(flag && !dep);
    iGPI.setEnabled(!flag && !dep);
    iGPJ.setEnabled(!flag && !dep);
  }

  public void setup(Object o)
  {
    if (o == null) return;
    VNode n = (VNode)o;
    dep = n.depend;
    rbFree.setSelected(!n.grid);
    rbAttached.setSelected(n.grid);
    RVect p = n.getPos();
    // The position is filled in even for attached nodes, so switching to Free starts from the
    // node's current location.
    iX.tf.setText("" + p.x);
    iY.tf.setText("" + p.y);
    if (n.gp != null)
    {
      iGPI.tf.setText("" + n.gp.i);
      iGPJ.tf.setText("" + n.gp.j);
    }
    else
    {
      // Clears the boxes so values from a previously edited node don't carry over.
      iGPI.tf.setText("");
      iGPJ.tf.setText("");
    }
    updateEnabled();
    setTitle("Node Parameters");
  }

  public void read(Object o)
  {
    if (o == null) return;
    VNode n = (VNode)o;

    // Only the selected mode's inputs are read. The node's other stored location is left as it
    // was.
    if (rbAttached.isSelected())
    {
      int i = Convert.getInt(iGPI.tf.getText());
      int j = Convert.getInt(iGPJ.tf.getText());
      if (i < 1 || i > ((FlacInfo)FlacManager.getFlacInfo()).igps || j < 1 || j > ((FlacInfo)FlacManager.getFlacInfo()).jgps)
      {
        Ui.messageDialog("Warning","Attached gp (" + i + "," + j + "+) doesn't exist. Input ignored.");
        return;
      }
      // Creates the grid position on first attachment and reuses it afterwards.
      if (n.gp == null) n.gp = new GridPos();
      n.gp.i = i;
      n.gp.j = j;
    }
    else
    {
      RVect p = new RVect();
      p.x = Convert.getFloat(iX.tf.getText());
      p.y = Convert.getFloat(iY.tf.getText());
      n.setPos(p);
    }
    // Set last, so it only changes once the input for the chosen mode has been accepted.
    n.grid = rbAttached.isSelected();
  }
}
