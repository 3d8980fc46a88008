/*
 * Panel for picking a file name and a title to save under. init fills the fields and sets the
 * extension, the file mask and the location caption. The "?" button opens the file dialog and
 * copies its choice back into the pane. getName returns the typed name, adding the default
 * extension when the name has no dot, and getPath gives the folder shown in the caption.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class SaveFilePane extends JPanel implements ActionListener  
{
    public static final String sFile = "?";
    public static final String sFileTip = "View files and directories";

    public InputBox iName;
    public InputBox iTitle;
    public String path = null;
    /**
     * Shown in the caption and passed to the file dialog; it becomes "*"+fileext when an extension
     * is set.
     */
    public String filemask = "*.*";
    public String fileext = null;
    public JButton2 bFile;
    public TitledBorder tb;
    
    public SaveFilePane(Icon iType)
    { 
        JPanel2 p1=new JPanel2(new BorderLayout());
        p1.setBorder(tb = BorderFactory.createTitledBorder("Location:"));
        if(iType != null)
          p1.add(new JLabel(iType), BorderLayout.WEST);
        p1.add(iName = new InputBox(" Filename:", 0, 0, 20), BorderLayout.CENTER);
        p1.add(bFile = new JButton2(sFile, this, sFileTip, ' '),
          BorderLayout.EAST);
        bFile.setMargin(0);
        bFile.setFocusTraversable(false);

        JPanel2 p2 = new JPanel2(new BorderLayout());
        p2.setBorder(BorderFactory.createTitledBorder("Title"));
        p2.add(iTitle = new InputBox("", 0, 0, 40), BorderLayout.CENTER);
        
        this.setLayout(new BorderLayout());
        this.add(p2, BorderLayout.NORTH);
        add(p1, BorderLayout.CENTER);
    }
    
    // add keylistener to both its name and title fields
    public void addKeyListener(KeyListener kl)
    {
       // Overrides the panel's own key listener registration, so typing in either text field
       // reaches the listener.
       iName.tf.addKeyListener(kl);
       iTitle.tf.addKeyListener(kl);
    }

    // remove keylistener from both its name and title fields
    public void removeKeyListener(KeyListener kl)
    {
       iName.tf.removeKeyListener(kl);
       iTitle.tf.removeKeyListener(kl);
    }
   
    public void init(String newPath, String newName, String newExt, String newTitle)
    { 
       // A value such as " .dat " becomes ".dat", giving the mask "*.dat"; null keeps the mask
       // "*.*".
       fileext = (newExt == null) ? null : newExt.trim();

       if(newExt==null)
         filemask="*.*";
       else
         filemask="*"+fileext;

       if (newTitle == null)
         newTitle = "";
       iTitle.tf.setText(newTitle.trim());
       if(newName!=null)
         iName.tf.setText(newName.trim());
       else
         iName.tf.setText("");

       // A null path falls back to the file dialog's current directory.
       if(newPath==null)
         path=Ui.getFileDialogPath();
       else
         path=newPath;
       tb.setTitle("Location:"+path+" ("+filemask+")");
       // Focus goes to the name field, so the user can type the file name at once.
       iName.tf.requestFocus();
    }

    public void actionPerformed(ActionEvent e)
    {
       String x=e.getActionCommand();
       if(x.equals(sFile)) {
         String fn;
         
         // The dialog opens in the project folder, not in the pane's current path.
         Ui.fd.setDirectory(Manager.getMainFrame().getProjectPath());
         if((fn = Ui.openSaveFileDialog(filemask, fileext, false, false))!=null) {
           iName.tf.setText(fn);
           // The path is taken from the dialog afterwards, so a folder change made there is kept;
           // a cancelled dialog leaves the name and path untouched.
           path = Ui.getFileDialogPath();
           tb.setTitle("Location:"+path+" ("+filemask+")");
           this.repaint();
         }
       }
    }
    
    /**
     * This overrides Component.getName, so asking the pane for its component name returns the
     * typed file name.
     */
    public String getName()
    {
       String fn = iName.tf.getText().trim();

       // get default suffix
       if (!fn.equals("") && fileext != null && fn.indexOf('.') == -1)
         fn += fileext;
       // With fileext ".dat", "run1" returns "run1.dat", "run1.txt" stays as typed, and an empty
       // field stays empty; the extension is appended exactly as stored.
       return(fn);
    }

    public String getPath()
    { return(path); }

    /**
     * Unlike init, which trims the title, this returns it untrimmed.
     */
    public String getTitle()
    { return(iTitle.tf.getText()); }

    public static void main(String[] args)
    {
       SaveFilePane sfp = new SaveFilePane(null);
       BoxDialog bd = new BoxDialog("Save file dialog", sfp, true, "help info");
       bd.setVisible(true);
    }

};
