/*
 * Small solve dialog whose read step leaves its results in the package fields update, elastic and
 * savename for SolveIcon. Plot updates and the elastic first pass exclude each other: ticking one
 * clears the other in actionPerformed, and updateEnabled greys out the matching controls after
 * every change.
 */
package flac500.gui.main.tools;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.com.acom;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

class SolveInputDialog extends SwitchDialog implements ActionListener{
    /**
     * Seconds between plot updates; 0 when the Plots box is unchecked.
     */
    int update;
    boolean elastic;
    /**
     * Null when autosave is off.
     */
    String savename;
    InputBox ibUpdate;
    JCheckBox cbUpdate;
    JCheckBox cbElastic;
    InputBox ibSaveName;
    JCheckBox cbSave;

    public SolveInputDialog(){
        super("Solve");
        setHelpFile("solvetool2.htm");
        //
        JPanel2 pUpdate = new JPanel2(new BorderLayout());
        pUpdate.setBorder(BorderFactory.createTitledBorder("Plots"));
        pUpdate.add(cbUpdate=new JCheckBox(""),BorderLayout.WEST);
        cbUpdate.addActionListener(this);
        pUpdate.add(ibUpdate=new InputBox("Update interval [5-3600 sec]",1),BorderLayout.CENTER);
        //
        JPanel2 pSave = new JPanel2(new BorderLayout());
        pSave.setBorder(BorderFactory.createTitledBorder("Autosave model state after solve"));
        pSave.add(cbSave=new JCheckBox(""),BorderLayout.WEST);
        cbSave.addActionListener(this);
        pSave.add(ibSaveName=new InputBox("File name",0),BorderLayout.CENTER);
        //
        Container c = getContentPane();
        c.setLayout(new GridLayout(3,1));
        c.add(pUpdate);
        c.add(pSave);
        c.add(cbElastic=new JCheckBox("Solve initial equilibrium as elastic model"));
        cbElastic.addActionListener(this);

        // Starting at 0 makes the first setup show plot updates unchecked.
        update = 0;
        updateEnabled();
        pack();
        finishMakingDialog();
    }

    public void setup(Object o){
        cbUpdate.setSelected(update>0);
        if(update>0) ibUpdate.tf.setText(""+update);
        // Elastic is never remembered; each opening starts with it cleared.
        cbElastic.setSelected(false);
        // Autosave is ticked in advance only when a non-empty name was kept from the last read.
        cbSave.setSelected(savename!=null&&!savename.equals(""));
        if(cbSave.isSelected()) ibSaveName.tf.setText(savename);
        else ibSaveName.tf.setText("");
        updateEnabled();
    }

    public void read(Object o){
        if(!cbUpdate.isSelected()) update = 0;
        else update=Convert.getInt(ibUpdate.tf.getText());
        elastic = cbElastic.isSelected();
        if(cbSave.isSelected()) savename = ibSaveName.tf.getText();
        else savename = null;
    }

    public void updateEnabled(){
        ibUpdate.setEnabled(cbUpdate.isSelected()&&!cbElastic.isSelected());
        cbUpdate.setEnabled(!cbElastic.isSelected());
        // Elastic is also disabled whenever acom.isolelflg is nonzero.
        cbElastic.setEnabled(!cbUpdate.isSelected()&&acom.isolelflg==0);
        ibSaveName.setEnabled(cbSave.isSelected());
    }

    public void actionPerformed(ActionEvent e){
        super.actionPerformed(e);
        Component o = (Component)e.getSource();
        // Ticking one option clears the other before the enabled states are worked out again.
        if(o==cbUpdate) cbElastic.setSelected(false);
        if(o==cbElastic) cbUpdate.setSelected(false);
        updateEnabled();
    }
}
