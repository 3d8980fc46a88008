/*
 * Edits movie capture settings and turns them into one movie command line for the bridge. The
 * widgets are built on the first setup call, which then copies the movcom and mv1com values into
 * them. read compares the edited values with those same globals and sends only the on/off state
 * and size when they differ, plus the file and step. Browse and losing focus on the path field
 * both go through updateFileState, so Append is offered only when the path names an existing file.
 */
package flac500.gui.main.tools;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.com.movcom;
import flac500.gui.main.com.mv1com;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

public class MovieDialog extends SwitchDialog implements ActionListener,
                                                             FocusListener {
    public static final String sBrowse = "?";
    public static final String sBrowseTip = "Show file system dialog";
    public static final char   cBrowse = 'B';
    public static final String sOn = "Enabled";
    public static final String sNewFile = "New Movie File";
    public static final String sAppend = "Append";

    public JTabbedPane tp;
    public InputBox    ibFile;
    public InputBox    ibStep;

    JCheckBox     cbOn;
    public InputBox    ibX;
    public InputBox    ibY;
    JRadioButton  rbNewFile;
    JRadioButton  rbAppend;

    /**
     * Keeps createTool to a single run: the widget tree is built on the first setup and reused on
     * later openings.
     */
    private boolean toolready = false;

    public MovieDialog(){
        super ("Movie settings");
        setHelpFile("setmovie.htm");
    }

    /**
     * Lays out the file box with a Browse button and the New/Append choice on top, the capture
     * switch and step on the left and the size on the right. New is selected by default.
     */
    public void createTool(){
        // file
        tp = new JTabbedPane();
        JPanel2 pFile2 = new JPanel2(new GridLayout(1, 2));
        pFile2.add(rbNewFile = new JRadioButton(sNewFile));
        pFile2.add(rbAppend = new JRadioButton(sAppend));
        new ButtonGroup2(rbNewFile, rbAppend);
        rbNewFile.setSelected(true);

        JPanel2 pFile = new JPanel2(new BorderLayout());
        pFile.setBorder(BorderFactory.createTitledBorder("Movie File"));
        pFile.add(ibFile = new InputBox("", 0, 0), BorderLayout.CENTER);
        // Leaving the path field checks again whether the file exists, so Append's enabled state
        // follows paths typed by hand.
        ibFile.tf.addFocusListener(this);
        pFile.add(pFile2, BorderLayout.SOUTH);
        JButton2 b;
        pFile.add(b = new JButton2(sBrowse, this, sBrowseTip,cBrowse), BorderLayout.EAST);
        b.setMargin(0);

        // parameters
        JPanel2 pOn = new JPanel2(new GridLayout(2, 1));
        pOn.setBorder(BorderFactory.createTitledBorder("Capture plots"));
        pOn.add(cbOn = new JCheckBox(sOn));
        cbOn.addActionListener(this);
        pOn.add(ibStep = new InputBox("Step", 1, 1));

        JPanel2 pSize = new JPanel2(new GridLayout(2, 1));
        pSize.setBorder(BorderFactory.createTitledBorder("Size"));
        pSize.add(ibX = new InputBox("Width", 1, 1));
        pSize.add(ibY = new InputBox("Height", 1, 1));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pFile, BorderLayout.NORTH);
        getContentPane().add(pOn, BorderLayout.WEST);
        getContentPane().add(pSize, BorderLayout.EAST);

        setResizable(false);
        pack();
        finishMakingDialog();
    }

    public void focusGained(FocusEvent e) {}
    public void focusLost(FocusEvent e) {
        updateFileState();
    }

    public void setup(Object o){
        if(!toolready){
            createTool();
            toolready = true;
        }
        // The box is ticked only when movcom.movie is exactly 1; any other value shows it
        // unchecked.
        cbOn.setSelected(movcom.movie==1);
        ibStep.tf.setText("" + movcom.nmstep);
        ibX.tf.setText("" + movcom.ixmovie);
        ibY.tf.setText("" + movcom.iymovie);
        ibFile.tf.setText(Convert.getString(mv1com.movfil));
        updateFileState();
    }

    /**
     * Append is enabled only for a regular file already on disk; a directory or a missing path
     * disables it.
     */
    public void updateFileState(){
        File f = new File(ibFile.tf.getText());
        boolean append = f.isFile();
        rbAppend.setEnabled(append);
    }

    public void read(Object o){
        String file = ibFile.tf.getText().trim();
        int    n = Convert.getInt(ibStep.tf.getText());
        int    x = Convert.getInt(ibX.tf.getText());
        int    y = Convert.getInt(ibY.tf.getText());
        StringBuffer sb = new StringBuffer();
        // create files?
        if(cbOn.isSelected()&&rbNewFile.isSelected()){
            File f = new File(file);
            if(f.isFile()) sb.append("sys del "+file+" ;$|");
        }
        // add command
        sb.append("movie ");
        // On/off is sent only when the checkbox differs from movcom.movie, and size only when
        // either dimension differs from movcom. File and step are sent whenever they are present
        // or enabled. Example: capture switched on, file a.dcx, step 5 and size changed from
        // 320,240 to 640,480 give movie on file a.dcx step 5 size 640,480.
        if (cbOn.isSelected() != (movcom.movie == 1)) {
            if (cbOn.isSelected()) sb.append("on ");
            else sb.append("off ");
        }
        if (!file.equals("")) sb.append("file " + file + " ");
        if (cbOn.isSelected()) sb.append("step " + n + " ");
        if (x != movcom.ixmovie || y != movcom.iymovie) {
            sb.append("size " + x + "," + y);
        }
        System.out.println("" + sb);
        FlacManager.getBridgeInfo().commandPush(sb.toString());
        // A repaint request follows the settings command.
        FlacManager.getBridgeInfo().commandPush("!repaint");
    }

    public void actionPerformed(java.awt.event.ActionEvent e){
        super.actionPerformed(e);
        String x = e.getActionCommand();
        // A chosen path with a space after its first character is rejected, and so is a missing
        // file; either warning leaves the field unchanged.
        if(x.equals(sBrowse)){
            String fn = Ui.openLoadFileDialog("Save", "*.dcx", ".dcx", true);
            if (fn != null) {
                if (fn.indexOf(" ") > 0) {
                    Ui.messageDialog("Warning",
                                     "File/path has illegal spaces:\n[" + fn +
                                     "]");
                    return;
                } else if (!Ui.doesFileExist(fn)) {
                    Ui.messageDialog("Warning", "File not found:\n" + fn);
                    return;
                } else {
                    ibFile.tf.setText(fn);
                    updateFileState();
                }
            }
        }else if(x.equals(sOn)){
            ibStep.setEnabled((cbOn.isSelected()));
        }
    }

    /**
     * Opens the dialog on its own, outside the main frame.
     */
    public static void main(String args[]){
        MovieDialog md = new MovieDialog();
        md.runDialog(null);
    }
}
