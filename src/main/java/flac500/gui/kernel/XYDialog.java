/*
 * Edits one X,Y vector in a two-row list dialog prefilled from an RVect. verify refuses OK until
 * both fields parse as floats, and inputVector writes the parsed values back into the caller's
 * vector only when the dialog ends with OK.
 */
package flac500.gui.kernel;

import flac500.gui.util.RVect;

public class XYDialog extends ListDialog
{
	public XYDialog(String title, RVect v)
	{
		super(title,2,1,2,2);
		ListObject lo = new ListObject();
		lo.name = new String[2];
		lo.name[0] = "X";
		lo.name[1] = "Y";
		lo.val = new String[2];
		lo.val[0] = v.x+"";
		lo.val[1] = v.y+"";
		setup(lo);
		setResizable(false);
		pack();
		finishMakingDialog();
	}

	public boolean verify()
	{
		RVect v = new RVect();
		// Parses into a scratch vector, so checking never changes the caller's vector.
		if (!getVector(v))
		{
			Ui.messageDialog("Alert", "Please fix values - not all legal floats.");
			return false;
		}
		return true;
	}

	// rename the dialog labels. Set xName = "" to not change the name
	public void rename(String xName, String yName)
	{
		// An empty string keeps the existing label.
		if (!xName.equals(""))
			iList[0].l.setText(xName);
		if (!yName.equals(""))
			iList[1].l.setText(yName);
	}

	public boolean getVector(RVect v)
	{
		try
		{
			// If X parses but Y does not, v.x has already been overwritten when false is returned.
			v.x = (new Float(iList[0].tf.getText())).floatValue();
			v.y = (new Float(iList[1].tf.getText())).floatValue();
			return true;
		}
		catch (NumberFormatException e)
		{ // Ignore
			return false;
		}
	}

	public static void inputVector(String title, RVect v)
	{
		XYDialog xyd = new XYDialog(title, v);
		xyd.setVisible(true);
		if (xyd.resultOkay())
			xyd.getVector(v);
	}

	public static void main(String[] args)
	{
		RVect v = new RVect(1,2);
		XYDialog xyd = new XYDialog("Vector test",v);
		xyd.setVisible(true);
		xyd.getVector(v);
		System.out.println("result="+v);
	}
}
