/*
 * Modal question dialog: setup puts a message in a text area and builds one button per choice,
 * then the caller shows the dialog and reads result once it hides. Buttons are named with their
 * 1-based index, so the action handler turns the clicked button's name back into a number. Closing
 * the window without pressing a button leaves result at 0. Call setup before setVisible, since it
 * resets result and resizes the dialog to its contents.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class PromptDialog extends JDialog implements ActionListener
{
    JTextArea ta;
    JScrollPane sp;
    JPanel2 pMessage;
    JPanel2 pButtons;
    /**
     * Chosen option, from 1 to the number of choices, or 0 for cancel; with choices {"Yes","No"},
     * clicking No yields 2.
     */
    public int result;

    public PromptDialog(String title)
    {
        super(Manager.getMainFrame(), title);
        ta = new JTextArea();
        sp = new JScrollPane(ta);
        pMessage = new JPanel2(new BorderLayout());
        pButtons = new JPanel2();
        result = 0;

        if (Manager.getMainFrame() == null)
          System.err.println("PromptDialog: MainFrame is null");

        pButtons.setBorder(BorderFactory.createTitledBorder("Options"));
        pMessage.add(sp, "Center");
        pMessage.setBorder(BorderFactory.createTitledBorder("Message"));

        Container p=this.getContentPane();
        p.setLayout(new BorderLayout());
        p.add(pMessage, "Center");
        p.add(pButtons, "South");
        setSize(320, 200);
        // Centering uses the 320x200 size set just above; the later pack in setup changes the size
        // but not the position.
        Ui.centerWindow(this);
        setModal(true); // prevent interaction to other components on frame
    }
    
    public void actionPerformed(ActionEvent e)
    {
       JButton b=(JButton)e.getSource();
       result = Convert.getInt(b.getName());
       // Hiding a modal dialog lets the caller's setVisible(true) call return, after which it can
       // read result.
       setVisible(false);
    }
    
    public void setup(String msg, String[] choices)
    {
        ta.setText(msg);
        pButtons.removeAll();
        pButtons.setLayout(new GridLayout(choices.length, 1));
        for(int i=0;i<choices.length;i++)
        {
            JButton b;
            pButtons.add(b=new JButton(choices[i]));
            b.addActionListener(this);
            b.setName(""+(i+1));    // setName starts at 1 for convenience
                                    // button name 0 implies cancel
        }
        pack(); // size to contents
        result = 0; // default = cancel
    }

    public static void main(String[] args)
    {
        String message ="Test message";
        String[] list = { "Hide in your home", "Plead for mercy", "Watch TV", "Play the lottery" };
        PromptDialog pd = new PromptDialog("Query");
        pd.setup(message, list);
        pd.setVisible(true);
    }
};
