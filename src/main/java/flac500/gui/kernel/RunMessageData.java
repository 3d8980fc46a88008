/*
 * Wraps a message dialog as a Runnable, holding title, text and dialog type until run passes them
 * to Ui.showMessageDialogUnsafe.
 */
package flac500.gui.kernel;

class RunMessageData implements Runnable
{
    private String title;
    private String message;
    private int dialogtype;

    public RunMessageData(String newTitle, String newMessage, int newDialogtype)
    {
        title = newTitle;
        message = newMessage;
        dialogtype = newDialogtype;
    }

    public void run()
    {
        Ui.showMessageDialogUnsafe(title, message, dialogtype);
    }
};
