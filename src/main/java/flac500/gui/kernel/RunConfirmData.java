/*
 * Wraps a confirmation dialog as a Runnable: run shows it through Ui.confirmMessageDialogUnsafe
 * and stores the answer, which getReturn reports afterwards; before run it is false.
 */
package flac500.gui.kernel;

class RunConfirmData implements Runnable
{
    private String title;
    private String message;
    private int options;
    private int ok;
    private boolean returnflag;

    public RunConfirmData(String newTitle, String newMessage, int newOptions, int newOk)
    {
        title = newTitle;
        message = newMessage;
        options = newOptions;
        ok = newOk;
    }

    public void run()
    {
        returnflag = Ui.confirmMessageDialogUnsafe(title, message, options, ok);
    }
    
    public boolean getReturn()
    {
        return(returnflag);
    }
};
