/*
 * Shows the viewport's real minimum and maximum X and Y as four editable fields, and writes edited
 * values back through getViewport. The field order set in the constructor, min X, min Y, max X,
 * max Y, is the order in which getViewport reads iList.
 */
package flac500.gui.kernel.plot;

import flac500.gui.kernel.ListDialog;
import flac500.gui.kernel.ListObject;
import flac500.gui.util.Convert;

/** class View2Dialog.
 * this dialog allows user to set a view, but only in the XY plane.
 */

public class View2Dialog extends ListDialog {

    public View2Dialog(String title, Viewport v) {
	super(title, 2, 2, 2, 2);
	ListObject lo = new ListObject();
	lo.name = new String[4];
	lo.val = new String[4];
	lo.name[0] = "Minimum.X"; lo.name[1] = "Minimum.Y";
	lo.name[2] = "Maximum.X"; lo.name[3] = "Maximum.Y";
	lo.val[0] = ""+v.getRealMin().x;
	lo.val[1] = ""+v.getRealMin().y;
	lo.val[2] = ""+v.getRealMax().x;
	lo.val[3] = ""+v.getRealMax().y;
	setup(lo);
	setResizable(false);
	pack();
	finishMakingDialog();
    }
    
    public void getViewport(Viewport v) {
	// Parsed values go straight to setRealMin and setRealMax in field order, with no swapping of
	// minimum and maximum.
	float x1 = Convert.getFloat(iList[0].tf.getText());
	float y1 = Convert.getFloat(iList[1].tf.getText());
	float x2 = Convert.getFloat(iList[2].tf.getText());
	float y2 = Convert.getFloat(iList[3].tf.getText());
	v.setRealMin(x1,y1);
	v.setRealMax(x2,y2);
    }

    public static void main(String[] args) {
	Viewport v = new Viewport();
	View2Dialog vd = new View2Dialog("Viewport test",v);
	vd.setVisible(true);
    }
}
