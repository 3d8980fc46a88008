/*
 * A dialog with two labelled integer fields filled from an IVect, built on ListDialog. verify
 * rejects text that is not an integer and values below 1. inputVector creates the dialog, shows it
 * and copies both fields into v only when resultOkay() is true.
 */
package flac500.gui.kernel;

import flac500.gui.util.Convert;
import flac500.gui.util.IVect;

public class I2Dialog extends ListDialog
{
    public I2Dialog (String title, IVect v, String name1, String name2)
    {
	super (title, 1, 2, 1, 1);

	ListObject lo = new ListObject();
	lo.name = new String [2];
	lo.name[0] = name1;
	lo.name[1] = name2;
	lo.val  = new String [2];
	// With a null v, both values stay null and the fields start unfilled by this class.
	if (v != null)
	{
	    lo.val[0] = "" + v.x;
	    lo.val[1] = "" + v.y;
	}

	setup (lo);

        setResizable (false);
        pack(); finishMakingDialog();
    }

    public void rename (String text1, String text2)
    {
	// An empty string keeps the current label.
	if (!text1.equals (""))
	    iList[0].l.setText (text1);
	if (!text2.equals (""))
	    iList[1].l.setText (text2);
    }

    public void getVector (IVect v)
    {
	v.x = Convert.getInt (iList[0].tf.getText());
	v.y = Convert.getInt (iList[1].tf.getText());
    }

    /**
     * Unlike getVector, this lets the parse exception escape so verify can catch it and warn.
     */
    public void getVectorExcept (IVect v)
    {
	v.x = Convert.getIntExcept (iList[0].tf.getText());
	v.y = Convert.getIntExcept (iList[1].tf.getText());
    }

    /**
     * Overwrite ListDialog.verify().
     */
    public boolean verify()
    {
	IVect v = new IVect();

	try { getVectorExcept (v); }
	catch (NumberFormatException e)
	{
	    Ui.messageDialog ("Warning",
		"Input values must be positive integers.");
	    return false;
	}

	// Zero and negative numbers fail, e.g. (0, 5).
	if (v.x < 1 || v.y < 1)
	{
	    Ui.messageDialog ("Warning", 
		"Input values must be positive integers.");
	    return false;
	}

	return true;
    }

    static public void inputVector (String title, IVect v, String name1, String name2)
    {
	I2Dialog i2d = new I2Dialog (title, v, name1, name2);
	i2d.setVisible (true);
	if (i2d.resultOkay())
	{
	    i2d.getVector (v);
	}
    }

    /**
     * Reads the fields into v even when the dialog was not confirmed.
     */
    public static void main (String args[])
    {
	IVect v = new IVect (1,2);
	I2Dialog i2d = new I2Dialog ("Integer (2) test", v, "I", "J");
	i2d.setVisible (true);
	i2d.getVector (v);
    }
}
