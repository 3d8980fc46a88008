/*
 * Dialog for editing the x and y range of a GenericGridObject. It shows a min and max box under
 * titled X Range and Y Range panels. setup fills the boxes from the object's min and max corners,
 * and read parses the text back into those corners with Convert.getFloat.
 */
package flac500.gui.main.tools.vgrid;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.util.Convert;

import java.awt.GridLayout;

import javax.swing.BorderFactory;

// ------------------------------------------------------------ //
// <code>GenericGridDialog</code> ///////////////////////////////
// ------------------------------------------------------------ //

public class GenericGridDialog extends SwitchDialog
{
  /**
   * Text inputs for the range bounds. The X and Y panels each hold one min and one max box.
   */
  InputBox xmin, xmax, ymin, ymax;

  public GenericGridDialog()
  {
    super("Edit Generic Grid");
    setHelpFile("genericgrid.htm");

    xmin = new InputBox(" Min", 2, 2);
    xmax = new InputBox("Max", 2, 2);
    ymin = new InputBox(" Min", 2, 2);
    ymax = new InputBox("Max", 2, 2);

    JPanel2 px = new JPanel2(new GridLayout(2, 1));
    px.setBorder(BorderFactory.createTitledBorder("X Range"));
    JPanel2 py = new JPanel2(new GridLayout(2, 1));
    py.setBorder(BorderFactory.createTitledBorder("Y Range"));

    getContentPane().setLayout(new GridLayout(1, 2));
    getContentPane().add(px); getContentPane().add(py);
    px.add(xmin); px.add(xmax);
    py.add(ymin); py.add(ymax);

    setResizable(false);
    pack();
    finishMakingDialog();
  }

  /**
   * The argument must be a GenericGridObject, or the cast fails.
   */
  public void setup(Object obj)
  {
    GenericGridObject ggo = (GenericGridObject)obj;

    xmin.tf.setText("" + ggo.min.x);
    xmax.tf.setText("" + ggo.max.x);
    ymin.tf.setText("" + ggo.min.y);
    ymax.tf.setText("" + ggo.max.y);
  }

  /**
   * Writes the parsed values straight into the object's min and max corners without checking that
   * min is below max.
   */
  public void read(Object obj)
  {
    GenericGridObject ggo = (GenericGridObject)obj;

    ggo.min.x = Convert.getFloat(xmin.tf.getText());
    ggo.max.x = Convert.getFloat(xmax.tf.getText());
    ggo.min.y = Convert.getFloat(ymin.tf.getText());
    ggo.max.y = Convert.getFloat(ymax.tf.getText());
  }
}
