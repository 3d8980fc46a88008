/*
 * Toolbar restore button. When it is visible it drops the saved-file list just below itself;
 * otherwise it calls the frame's file picker directly.
 */
package flac500.gui.main.tools;

import flac500.gui.kernel.Icons;
import flac500.gui.kernel.TBIcon;
import flac500.gui.main.FlacManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RestoreIcon extends TBIcon implements ActionListener{
    public static final String sRestState = "RestoreState";

    public RestoreIcon(){
        super(sRestState, Icons.iiRestState, "Restore model from a file", 'R',
              "restore.htm");
        resetState();
    }

    public void resetState(){}

    public void execute(){
        if (this.isShowing()) {
            FlacManager.getMainFrame().savefilelist.showPopupList(this, 0,
                    this.getSize().height);
        } else {
            FlacManager.getMainFrame().restoreHost();
        }

    }

    public void actionPerformed(ActionEvent e){
        String x = e.getActionCommand();
        if("Pick...".equals(x)){
            FlacManager.getMainFrame().restoreHost();
        }else if(x!=null){
            // List entries are read as a bracketed name followed by other text. The text between
            // the first character and "] " is passed on, so [a.sav] info gives a.sav. Text without
            // that marker is passed whole, and an empty result is ignored.
            int p = x.indexOf("] ");
            if(p>=0) x = x.substring(1, p);
            if(!x.equals("")){
                FlacManager.getMainFrame().restoreHost(x);
            }
        }
    }
}
