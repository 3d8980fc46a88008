/*
 * Edits several named X,Y vectors in one list dialog, two rows per vector labelled like "V1.X" and
 * "V1.Y", and copies the edited texts back through Convert.getFloat.
 */
package flac500.gui.kernel;

import flac500.gui.util.Convert;
import flac500.gui.util.RVect;

public class XYNDialog extends ListDialog
{
	int size=0;
	public XYNDialog(String title, String[] name, RVect[] v)
	{
		super(title,2,name.length,2,2);
		size = name.length;
		ListObject lo = new ListObject();
		// Rows interleave, so vector i uses rows 2i and 2i+1; vector 1 sits in rows 2 and 3.
		lo.name = new String[2*size];
		lo.val = new String[2*size];
		for (int i=0; i<size; i++)
		{
			lo.name[i*2] = name[i]+".X";
			lo.name[i*2+1] = name[i]+".Y";
			if (i<lo.val.length)
			{
				lo.val[i*2] = v[i].x+"";
				lo.val[i*2+1] = v[i].y+"";
			}
		}
		setup(lo);
		setResizable(false);
		pack();
		finishMakingDialog();
	}

	public void getVectors(RVect[] v)
	{
		// v must hold at least as many non-null vectors as there were names, or this throws.
		for (int i=0; i<size; i++)
		{
			v[i].x = Convert.getFloat(iList[2*i].tf.getText());
			v[i].y = Convert.getFloat(iList[2*i+1].tf.getText());
		}
	}

	public static void main(String[] args)
	{
		RVect[] v = new RVect[4];
		String[] s = new String[4];
		for (int i=0; i<4; i++)
		{
			v[i] = new RVect(1+i,2-i);
			s[i] = "V"+(i+1);
		}
		XYNDialog xynd = new XYNDialog("Vector test",s,v) ;
		xynd.setVisible(true);
		xynd.getVectors(v);
	}
}
