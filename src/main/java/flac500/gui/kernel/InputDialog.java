/*
 * A one-field ListDialog that asks for a single value. Shorter constructors chain to the longest,
 * filling in value "", type 0, spin 0 and width 10. read copies the field's text into the
 * ListObject passed to it; getValue returns that text directly.
 */
package flac500.gui.kernel;

public class InputDialog extends ListDialog
{
    public InputDialog (String title, String name0)
    {
        this (title, name0, "");
    }

    public InputDialog (String title, String name0, String val0)
    {
        this (title, name0, val0, 0);
    }

    public InputDialog (String title, String name0, String val0, int type0)
    {
        this (title, name0, val0, type0, 0);
    }

    public InputDialog (String title, String name0, String val0, int type0, int spin0)
    {
        this (title, name0, val0, type0, spin0, 10);
    }

    public InputDialog (String title, String name0, String val0, int type0, int spin0, int width)
    {
        // The type, spin and width values are passed on to ListDialog unchanged.
        super (title, 1, 1, type0, spin0, width);

        ListObject lo = new ListObject();
        lo.name = new String [1];
        lo.name[0] = name0;

        lo.val = new String [1];
        lo.val[0] = val0;

        setup (lo);

        setResizable (false);
        finishMakingDialog();
    }

    /**
     * Overwrite ListDialog.read().
     */
    public void read (Object o)
    {
        // The argument must be a ListObject whose val array has at least one slot.
        ListObject lo = (ListObject) o;
        lo.val[0] = iList[0].tf.getText();
    }

    public String getValue()
    {
        return iList[0].tf.getText();
    }

    public static void main (String args[])
    {
        // Test with initial value "0", type 1 and spin 1; the result is printed after the dialog
        // closes.
        InputDialog id = new InputDialog ("Input Test", "How old are you?", "0", 1, 1);
        id.setVisible (true);
        System.out.println ("result="+id.getValue());
    }
}
