/*
 * Shows one fish function read from a .fis file and lets the user set its inputs before running
 * it. init fills a read-only text area from the FishRead (file, diagram, name, notes), builds one
 * DataPane row per FishInput in its linked list, and sets the diagram icon. On OK, runFish pushes
 * bridge commands in a fixed order: change directory if needed, call the file, set the edited
 * values, run the function by name, then request model data. The fields fr and dp are shared by
 * init, runFish and focusGained, and init may be called again to reuse the dialog.
 */
package flac500.gui.kernel.fish;

import flac500.gui.kernel.Manager;
import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.DataPane;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.kernel.swing.JTextArea2;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class FishDialog extends SwitchDialog implements ActionListener, FocusListener {
    
    JTextArea2 ta = new JTextArea2();
    JScrollPane sp = new JScrollPane(ta);
    /**
     * Holder for the parameter rows; init empties and refills it, so a reused dialog never keeps
     * the previous function's rows.
     */
    JPanel2 pParam = new JPanel2(new BorderLayout());
    JLabel lStatus = new JLabel("");
    /**
     * Null when the FishRead has no inputs; runFish then sends no set commands.
     */
    DataPane dp;
    FishRead fr;
    JLabel lDiagram = new JLabel();
        
    /**Creates a new instance of FishDialog with several panels for fish file processing.
     * They show information with a scrollbar, parameters with default value, diagram, and status message.
     */
    public FishDialog(FishRead f) {
        super("Fish Call Input");
        
        // INFORMATION TEXTAREA
        ta.setLineWrap(true);
        ta.setEditable(false);
        ta.setWrapStyleWord(true);
        ta.setColumns(40);
        ta.setRows(8);
        
        JPanel2 pInfo = new JPanel2(new BorderLayout());
        pInfo.setBorder(BorderFactory.createTitledBorder("Information"));
        pInfo.add(sp, BorderLayout.CENTER);
        
        //PARAMETERS
        JPanel2 pParams = new JPanel2(new BorderLayout());
        pParams.setBorder(BorderFactory.createTitledBorder("Parameters"));
        pParams.add(pParam, BorderLayout.CENTER);
        pParams.add(lDiagram, BorderLayout.EAST);

//INFO AND PARAMS
        JPanel2 pMain = new JPanel2(new BorderLayout());
        pMain.setBorder(BorderFactory.createLoweredBevelBorder());
        pMain.add(pInfo, BorderLayout.CENTER);
        pMain.add(pParams, BorderLayout.EAST);
        pMain.add(lStatus, BorderLayout.SOUTH);
        
        //SETUP DIALOG
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pMain, BorderLayout.CENTER);
        
        // init ends with pack and centering, so the dialog is sized from the real content before
        // finishMakingDialog.
        init(f);
        
        finishMakingDialog();
    }
    

    /** sets up dialog for active fish object, sets info and caption.
     */
    public void init(FishRead f) {
        fr=f;
        
//INFO
        lStatus.setText("Set parameters and press OK to execute.");
        ta.setText("");
        // Each line is added only when its field is non-null; notes go last and get no trailing
        // newline.
        if (fr.fname!=null) ta.append("FILE:"+fr.fname+"\n");
        if (fr.diagram!=null) ta.append("DIAGRAM:"+fr.diagram+"\n");
        if (fr.name!=null) ta.append("NAME:"+fr.name+"\n");
        if (fr.notes!=null) ta.append("NOTES:\n"+fr.notes);
        
//PARAMS        
        int r=0;
        FishInput fi;
        for (fi = fr.fi1; fi!=null; fi=fi.next) ++r; //count parameter number
        pParam.removeAll();
        if (r==0) {
            pParam.add(new JLabel("No Parameters"), BorderLayout.CENTER);
            dp = null;
        } else {
            // With 3 inputs this builds DataPane(8, 3, 1); row r of column 0 then gets the r-th
            // input's name and default value.
            dp = new DataPane(Math.max(8, r), r, 1); //min for at least 8 rows
            pParam.add(dp, BorderLayout.CENTER); //put DataPane
            r=0;
            for (fi = fr.fi1; fi!=null; fi=fi.next) { //set data for DataPane
                dp.setElement(r, 0, fi.name, fi.val, 10);
                r++;
            }
            dp.addFocusListener(this);
        }
        
//DIAGRAM
        if (fr.diagram!=null) { //uses ImageIcon
            lDiagram.setIcon(fr.icon);
        } else {
            lDiagram.setIcon(null);
        }
        
        pack();
        Ui.centerWindow(this);
    }


    //SWITCHDIALOG - NOT USED
    public void setup(Object o) {}
    public void read(Object o) {}
    

//RUN FISH AND REQUEST DATA
    public void runFish() {
        Manager.getBridge().commandPush("set echo off");
        // The case-insensitive check means fr.fpath must be non-null; when it matches the current
        // path, no cd commands are pushed.
        boolean needpath = !fr.fpath.equalsIgnoreCase(Manager.getCurrentPath());
        if (needpath) {
            Manager.getBridge().commandPush("; directory is changed to call file in case of nested calls");
            Manager.getBridge().commandPush("set cd name "+fr.fpath);
        }
        Manager.getBridge().commandPush("call "+fr.fname);
        // Returns to the previous directory right after the call, so the set and run commands
        // below are not affected by the change.
        if (needpath) Manager.getBridge().commandPush("set cd back");
        if (dp!=null) {
            StringBuffer sb;
//VALUES AS SET COMMANDS, SPLIT WHEN LONG
            sb = new StringBuffer("set");
            for (int r=0; r<dp.rows; ++r) {
                // The length is tested before appending, so a line can pass 60 characters by one
                // pair; once it does, that line is pushed and a new "set" starts.
                if (sb.length()>60) {
                    Manager.getBridge().commandPush(sb.toString());
                    sb = new StringBuffer("set");
                }
                // Each pair is name=value, with the value taken verbatim from the row's text
                // field.
                sb.append(" "+dp.data[r][0].l.getText()+"="+dp.data[r][0].tf.getText());
            }
            Manager.getBridge().commandPush(sb.toString());
        }
//EXECUTE FISH
        Manager.getBridge().commandPush(fr.name);
        Manager.getBridge().requestModelData();
    }

    public void focusGained(FocusEvent e) { //display parameter description in status
        JTextField tf = (JTextField) e.getSource();
        // Walks the input list in step with the rows, relying on init having filled row r from the
        // r-th input.
        FishInput fi = fr.fi1;
        for (int r=0; r<dp.rows; ++r) {
            if (tf==dp.data[r][0].tf) {
                lStatus.setText(fi.name+":"+fi.desc);
                break;
            } else {
                fi=fi.next;
            }
        }
        
    }
    
    public void focusLost(FocusEvent e) {}
    
    public void actionPerformed(ActionEvent e) {
        String x = e.getActionCommand();
        // The OK command string includes the surrounding spaces; OK runs the function before
        // hiding, Cancel only hides.
        if (x.equals(" OK ")) {
            runFish();
            setVisible(false);
        } else if (x.equals("Cancel")) {
            setVisible(false);
        }
    }
    
}
