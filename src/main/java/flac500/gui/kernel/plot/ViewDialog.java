/*
 * Builds a four-row list dialog from a Viewport's center, radius and orientation, and writes the
 * edited values back to a viewport. The constructor fills the row names and values, showing
 * orientation in degrees. getViewport parses the text fields by the same row indices and converts
 * degrees back to radians before setting the viewport. Both methods rely on the row order center
 * x, center y, radius, orientation, so a change to one must be matched in the other.
 */
package flac500.gui.kernel.plot;

import flac500.gui.kernel.ListDialog;
import flac500.gui.kernel.ListObject;
import flac500.gui.util.Convert;

// Displays a dialog, change viewport center and zoom
// parameters with it
//=====================================================================
public class ViewDialog
	extends ListDialog
{
	//-------------------------------------------------------------
	// constructor:
	// params:
	// title  -- dialog title
	// v      -- viewport to get and set properties
	//-------------------------------------------------------------
	public ViewDialog(String title, Viewport v)
	{
		super(title,1,4,2,2);
		ListObject lo = new ListObject();
		int N = 4;
		lo.name = new String[N];
		lo.val = new String[N];
		// The ijplot flag only changes the labels; the two center values come from getRealCenter
		// in both cases.
		if (v.view.ijplot)
		{
			lo.name[0] = "Center.I";
			lo.name[1] = "Center.J";
		}
		else
		{
			lo.name[0] = "Center.X";
			lo.name[1] = "Center.Y";
		}
		lo.name[2] = "Radius";
		lo.name[3] = "Orientation";
		
		lo.val[0] = ""+v.getRealCenter().x;
		lo.val[1] = ""+v.getRealCenter().y;
		lo.val[2] = ""+v.getRealRadius();
		// The viewport keeps radians and the dialog shows degrees, so PI/2 is displayed as 90.0.
		float a = v.getRealOrientation()*180f/(float)Math.PI;
		lo.val[3] = ""+a;
		// The name and value arrays must be complete before this call, because setup receives the
		// finished ListObject.
		setup(lo);
		setResizable(false);
		pack();
		
		finishMakingDialog();
	}
	//-------------------------------------------------------------------
	
	//-------------------------------------------------------------
	// getViewport:
	//   transfer current values back to viewport
	// params:
	//   v -- viewport to update the values
	//-------------------------------------------------------------
	public void getViewport(Viewport v)
	{
		// The iList indices 0 to 3 match the row order set in the constructor.
		float x = flac500.gui.util.Convert.getFloat(iList[0].tf.getText());
		float y = flac500.gui.util.Convert.getFloat(iList[1].tf.getText());
		float r = flac500.gui.util.Convert.getFloat(iList[2].tf.getText());
		float a = flac500.gui.util.Convert.getFloat(iList[3].tf.getText());
		// Converts back to radians, so 90 typed in the dialog becomes about 1.5708.
		a = a * (float)Math.PI / 180f;
		v.setRealCenter(x,y);
		v.setRealRadius(r);
		v.setRealOrientation(a);
	}
	//-------------------------------------------------------------------
	
	//-------------------------------------------------------------
	// main:
	// used to test this dialog
	// params:
	// 	none
	//-------------------------------------------------------------
	public static void main(String[] args)
	{
		// The default Viewport gives the dialog initial values to show.
		Viewport v = new Viewport();
		ViewDialog vd = new ViewDialog("Viewport test",v);
		vd.setVisible(true);
	}
	//-------------------------------------------------------------------
	
}
//=====================================================================
