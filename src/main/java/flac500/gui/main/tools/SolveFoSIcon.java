/*
 * Runs a factor-of-safety solve from a toolbar button. execute stops while the project tree's
 * current state is open. It warns but continues when both gravity components are zero, then shows
 * the InputDialog, which is created once and so keeps its choices between runs. On OK it adds the
 * save name to the failure-plot file list, pushes a comment line and the solve command built from
 * the checkboxes, and asks the bridge to save the result under that name.
 */
package flac500.gui.main.tools;

import flac500.gui.kernel.ProjectRecordTree;
import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.TBIcon;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;
import flac500.gui.main.com.acom;
import flac500.gui.main.tools.plot.PlotFailureIcon;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

public class SolveFoSIcon extends TBIcon{
    public static final String sSolveFoS = "SolveFoS";

    /**
     * Default save name; when the chosen name equals it, the file= option is left out of the
     * command.
     */
    private static final String fossave = "FoSmode.fsv";
    InputDialog id;

    public SolveFoSIcon(){
        super(sSolveFoS, Icons.iiSolveFos, "Compute Factor of Safety", 'f',
              "solvefostool.htm");
    }

    public void execute(){
        // check project is Saved
        if (FlacManager.getProjectRecord() instanceof ProjectRecordTree) {
            if (((ProjectRecordTree) FlacManager.getProjectRecord()).
                isCurrentOpen()) {
                Ui.messageDialog("Warning",
                                 "Please save current model state before proceeding.");
                return;
            }
        }
        // check gravity
        if(acom.gravx*acom.gravx+acom.gravy*acom.gravy==0)
            Ui.messageDialog("Warning", "Gravity is zero.");
        // show dialog
        if(id==null) id = new InputDialog();
        // run
        if(id.runDialog(null)){
            // name of the failure state file
            String name = id.ibName.tf.getText();
            // A name without a dot gets .fsv, so FoSmode becomes FoSmode.fsv and then matches the
            // default. runOk uses the same rule for its overwrite check.
            if(name.indexOf(".")<0) name += ".fsv";
            PlotFailureIcon.fosfilelist.addFile(name,null);
            FlacManager.getBridgeInfo().initializeCyclingDialog(0);
            StringBuffer sb = new StringBuffer();
            StringBuffer sbi = new StringBuffer();
            StringBuffer sbe = new StringBuffer();
            sb.append("solve fos no_restore ");
            if (id.cbAssoc.isSelected()) sb.append(" associated");
            // elements
            if (!id.cbFriction.isSelected()) sbe.append(" friction");
            if (!id.cbCohesion.isSelected()) sbe.append(" cohesion");
            if (id.cbTension.isSelected()) sbi.append(" tension");
            if (id.cbInterface.isSelected()) sbi.append(" interface");
            if (id.cbStruct.isSelected()) sbi.append(" struct");
            if(!id.cbJFriction.isSelected()) sbe.append(" jfriction");
            if(!id.cbJCohesion.isSelected()) sbe.append(" jcohesion");
            if(id.cbJTension.isSelected()) sbi.append(" jtension");
            // Each keyword appears once at most and only when its list is non-empty, so the
            // default choices add neither.
            if (sbe.length() > 0) sb.append(" exclude" + sbe);
            if (sbi.length() > 0) sb.append(" include" + sbi);
            if (!fossave.equals(name)) sb.append(" file=" + name);
            String foscmd = sb.toString();
            FlacManager.getBridgeInfo().commandPush("; This state should NOT be changed.");
            FlacManager.getBridgeInfo().commandPush(foscmd);
            FlacManager.getBridgeInfo().commandSave(name,"FoS");
        }
    }

    /**
     * Holds only the widgets. setup and read are empty, and execute reads the checkboxes directly
     * after OK.
     */
    class InputDialog extends SwitchDialog{
        InputBox ibName;
        JCheckBox cbAssoc;
        JCheckBox cbFriction;
        JCheckBox cbCohesion;
        JCheckBox cbTension;
        JCheckBox cbInterface;
        JCheckBox cbStruct;
        JCheckBox cbJFriction;
        JCheckBox cbJCohesion;
        JCheckBox cbJTension;
        public InputDialog(){
            super("Factor of Safety parameters");
            setHelpFile("solvefostool.htm");
            //
            JPanel2 p = new JPanel2(new GridLayout(8,1));
            p.setBorder(BorderFactory.createTitledBorder("Included in FOS calculations?"));
            p.add(cbFriction = new JCheckBox("Friction angle",true));
            p.add(cbCohesion = new JCheckBox("Cohesion",true));
            p.add(cbTension = new JCheckBox("Tension cutoff",false));
            p.add(cbInterface = new JCheckBox("Interface friction & cohesion"));
            p.add(cbStruct = new JCheckBox("Reinforcement grout strength"));
            p.add(cbJFriction = new JCheckBox("JFriction (Ubiquitous-Joint)",true));
            p.add(cbJCohesion = new JCheckBox("JCohesion (Ubiquitous-Joint)",true));
            p.add(cbJTension = new JCheckBox("JTension (Ubiquitous-Joint)",false));

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(ibName = new InputBox("Failure state save name",0),BorderLayout.NORTH);
            getContentPane().add(p,BorderLayout.CENTER);
            getContentPane().add(cbAssoc = new JCheckBox("Use associated plastic flow rule"),BorderLayout.SOUTH);
            cbAssoc.setSelected(false);

            ibName.tf.setText(fossave);
            pack();
            finishMakingDialog();
        }

        public void setup(Object o){}
        public void read(Object o){}

        /**
         * Checks the name in the form it will be saved under. id is the outer field that holds
         * this dialog. Declining the overwrite returns without calling super.runOk.
         */
        public void runOk(){
            String name = id.ibName.tf.getText();
            if(name.indexOf(".")<0) name += ".fsv";
            if(Ui.doesFileExist(name)){
                if(!Ui.confirmDialog("Warning", "Filename ["+name+"] already exists.\nOverwrite?")) return;
            }
            super.runOk();
        }
    }
}
