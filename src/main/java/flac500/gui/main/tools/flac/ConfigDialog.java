/*
 * Shows the model configuration options in a dialog and moves them to and from the shared
 * ConfigInfo and the unit setting. setup copies the stored values into the widgets and read writes
 * them back, including the unit index and the record format. Every checkbox, radio button and
 * button sends its events to actionPerformed, which calls updateEnabled to recompute which options
 * may be changed. The bNewProject flag starts true, is set again by Reset, and is cleared after
 * each setVisible call. It decides whether units, record format and Open can be used.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.UnitInfo;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.ConfigInfo;
import flac500.gui.main.FlacManager;
import flac500.gui.main.com.config;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

public class ConfigDialog extends SwitchDialog {
    /**
     * The Open and Reset labels are also compared with the action command in actionPerformed.
     * Changing their text changes which branch a click takes.
     */
    public static final String sAxisymmetry        = "Axisymmetry";
    public static final String sGWFlow             = "GWFlow";
    public static final String sPStress           = "P_Stress";
    public static final String sUDM                = "C++ UDMs";
    public static final String sATS                = "Adjust Tot. Stress";
    public static final String sCreep              = "Creep";
    public static final String sDynamic            = "Dynamic";
    public static final String sThermal            = "Thermal";
    public static final String sTwoPhase           = "2 Phase Flow";
    public static final String sStruct             = "Include Structural Elements?";
    public static final String sAdModel            = "Include Advanced Constitutive Models?";
    public static final String sSolveFos           = "Include Factor-of-safety calculations?";
    public static final String sRecordNone         = "None";
    public static final String sRecordList         = "List";
    public static final String sRecordTree         = "Tree";
    public static final String sHelp               = "Help";
    public static final String sOpen               = "Open old Project";
    public static final String sOverrideUnits      = "Reset";

    private JCheckBox cbAxisym;
    private JCheckBox cbGWFlow;
    private JCheckBox cbPStress;
    private JCheckBox cbUDM;
    private JCheckBox cbATS;
    private JCheckBox cbCreep;
    private JCheckBox cbDynamic;
    private JCheckBox cbThermal;
    private JCheckBox cbTwoPhase;
    private InputBox  iExtra;
    private JCheckBox cbStruct;
    private JCheckBox cbAdModel;
    private JCheckBox cbSolveFos;
    private JComboBox cobUnits;
    private JRadioButton rbRecordNone;
    private JRadioButton rbRecordList;
    private JRadioButton rbRecordTree;

    private JButton2 bOpen;
    private JButton2 bOverrideUnits;
    /**
     * True only from construction or a Reset click until the next setVisible call. While true, the
     * units combo, record-format buttons and Open are enabled and Reset is disabled.
     */
    private boolean bNewProject = true;

    public void setNewProject() { bNewProject = true; }

    public ConfigDialog() {
        super("Model Options");

        // checkbox panel
        JPanel2 pCheck1 = new JPanel2(new GridLayout(5, 1));
        pCheck1.setBorder(BorderFactory.createEtchedBorder());
        // Each checkbox reports to this dialog, so toggling one reruns updateEnabled and updates
        // the mutual exclusions at once.
        pCheck1.add(cbAxisym = new JCheckBox(sAxisymmetry));
        cbAxisym.addActionListener(this);
        pCheck1.add(cbGWFlow = new JCheckBox(sGWFlow));
        cbGWFlow.addActionListener(this);
        pCheck1.add(cbPStress = new JCheckBox(sPStress));
        cbPStress.addActionListener(this);
        pCheck1.add(cbATS = new JCheckBox(sATS));
        cbATS.addActionListener(this);

        // Both columns use five grid rows. The first column holds only four boxes, so its last row
        // stays empty and the two columns line up.
        JPanel2 pCheck2 = new JPanel2(new GridLayout(5, 1));
        pCheck2.setBorder(BorderFactory.createEtchedBorder());
        pCheck2.add(cbUDM = new JCheckBox(sUDM));
        cbUDM.addActionListener(this);
        pCheck2.add(cbCreep = new JCheckBox(sCreep));
        cbCreep.addActionListener(this);
        pCheck2.add(cbDynamic = new JCheckBox(sDynamic));
        cbDynamic.addActionListener(this);
        pCheck2.add(cbThermal = new JCheckBox(sThermal));
        cbThermal.addActionListener(this);
        pCheck2.add(cbTwoPhase = new JCheckBox(sTwoPhase));
        cbTwoPhase.addActionListener(this);

        JPanel2 pCheck = new JPanel2(new GridLayout(1, 2));
        pCheck.add(pCheck1);
        pCheck.add(pCheck2);

        // unit panel
        JPanel2 pUnits = new JPanel2(new BorderLayout());
        pUnits.setBorder(BorderFactory.createTitledBorder("System of Units"));
        FlacManager.getUnitInfo();
		// The combo items come from UnitInfo.unitclasses. Only the selected index is exchanged
		// with getUnits and setUnits, so the item order must match the unit numbering.
		pUnits.add(cobUnits = new JComboBox(UnitInfo.unitclasses), BorderLayout.CENTER);
		pUnits.add(bOverrideUnits = new JButton2(sOverrideUnits, this,
                                                 "Override preset physical units", 'O'),
                   BorderLayout.EAST);

        // configuration options panel
        JPanel2 pConfig = new JPanel2(new BorderLayout());
        pConfig.setBorder(BorderFactory.createTitledBorder("Configuration Options"));
        pConfig.add(pCheck, BorderLayout.NORTH);
        // This text field is parsed and clamped to the range 0 to 100 in read.
        pConfig.add(iExtra = new InputBox("Extra Grid Variables:", 1, 1), BorderLayout.SOUTH);

        // user interface options
        JPanel2 p2 = new JPanel2(new GridLayout(3, 1));
        p2.setBorder(BorderFactory.createTitledBorder("User Interface Options"));
        p2.add(cbStruct = new JCheckBox(sStruct));
        cbStruct.addActionListener(this);
        p2.add(cbAdModel = new JCheckBox(sAdModel));
        cbAdModel.addActionListener(this);
        p2.add(cbSolveFos = new JCheckBox(sSolveFos));
        cbSolveFos.addKeyListener(this);

		JPanel2 p4 = new JPanel2(new GridLayout(1, 3));
		p4.setBorder(BorderFactory.createTitledBorder("Project Record format"));
		p4.add(rbRecordNone = new JRadioButton(sRecordNone));
		rbRecordNone.addActionListener(this);
		p4.add(rbRecordList = new JRadioButton(sRecordList));
		rbRecordList.addActionListener(this);
		p4.add(rbRecordTree = new JRadioButton(sRecordTree));
		rbRecordTree.addActionListener(this);
		// Puts the three record-format buttons into one group; no reference to the group object is
		// kept.
		new ButtonGroup2(rbRecordNone, rbRecordList, rbRecordTree);

		JPanel2 p3 = new JPanel2(new BorderLayout());
        p3.add(p2,  BorderLayout.NORTH);
		p3.add(p4, BorderLayout.CENTER);
        p3.add(bOpen = new JButton2(sOpen, this, "Open old project", 'P'),
               BorderLayout.SOUTH);

		// assemble
        JPanel2 p = (JPanel2)getContentPane();
        p.setLayout(new BorderLayout());
        p.add(pConfig, BorderLayout.NORTH);
        p.add(pUnits, BorderLayout.CENTER);
        p.add(p3, BorderLayout.SOUTH);

        // pack runs before setResizable(false), so the fixed size fits all assembled panels.
        pack();
        setResizable(false);
        finishMakingDialog();
    }
    public void addHelpMessage() {
        setHelpFile("configdialog.htm");
    }
    public void setVisible(boolean flag) {
        // The flag is cleared after the superclass call returns. A later updateEnabled then treats
        // the project as existing unless Reset or setNewProject sets it again.
        super.setVisible(flag);
        bNewProject = false;
    }
    public void actionPerformed(ActionEvent e) {
        // The superclass sees the event first; the branches below only add Open and Reset
        // handling.
        super.actionPerformed(e);
        String x = e.getActionCommand();
        if (x.equals(sOpen)) {
            // The result is set to -1 and the dialog hidden before the project is opened. The
            // early return skips updateEnabled.
            result = -1;
            setVisible(false);
            FlacManager.getMainFrame().openProject();
            return;
        } else if (x.equals(sOverrideUnits)) {
            // Setting the flag back makes the next updateEnabled enable the units combo and
            // disable Reset itself. The warning then explains what a unit change leaves
            // unconverted.
            setNewProject();
            Ui.warningDialog("Warning: Change units at your own risk",
                             "A project must have a fixed consistent set of physical units in all states."
                             + "\n\n"
                             + "Changing the units now will leave any previously created or assigned property values unchanged."
                             + "\n\n"
                             + "MATERIAL DATABASES: possible conversion errors"
                             + "\n  Any materials previously taken from the database MAY have incorrect property values." + 
                             "\n  Any materials previously placed into the database MAY have incorrect property values." +
                             "\nA previously assigned gravity constant may also be incorrect.");
        }
        updateEnabled();
    }
    public void updateEnabled() {
        // start is true while igps is below 2. When it is false, every model-configuration box and
        // the extra-variables field are disabled, but the current selections stay as they are.
        boolean start = ((FlacInfo)FlacManager.getFlacInfo()).igps < 2;
        // Axisymmetry and P_Stress block each other. Axisymmetry is also blocked by structural
        // elements or two-phase flow. Two-phase flow is blocked by axisymmetry, GWFlow, Dynamic or
        // Adjust Tot. Stress, and it blocks the last three in turn.
        cbAxisym.setEnabled(!cbPStress.isSelected() && start && !cbStruct.isSelected() && !cbTwoPhase.isSelected());
        cbPStress.setEnabled(!cbAxisym.isSelected() && start);
        // The options with a config version flag are only offered when that flag equals 1. C++
        // UDMs and Creep also need the advanced-models box to be selected.
        cbUDM.setEnabled(config.cppver==1 && start && cbAdModel.isSelected());
        boolean b = ((FlacInfo)FlacManager.getFlacInfo()).useAdvancedModels();
        // The advanced-models box is forced on when advanced models are already in use or Creep is
        // selected. Because Creep's enablement below needs that box, a selected Creep box is not
        // disabled by this rule.
        if (b) {
            cbAdModel.setSelected(true);
        } else if (!cbAdModel.isSelected() && cbCreep.isSelected()) {
            cbAdModel.setSelected(true);
        }
        cbATS.setEnabled(start && !cbTwoPhase.isSelected());
        cbCreep.setEnabled(config.crpver==1 && start && cbAdModel.isSelected());
        cbDynamic.setEnabled(config.dynver==1 && start && !cbTwoPhase.isSelected());
        cbGWFlow.setEnabled(start && !cbTwoPhase.isSelected());
        cbThermal.setEnabled(config.thrver==1 && start);
        cbTwoPhase.setEnabled(config.gw2ver==1 && start && !cbAxisym.isSelected() && !cbGWFlow.isSelected() && !cbDynamic.isSelected() && !cbATS.isSelected());
        iExtra.setEnabled(start);
        // The structural-elements box ignores start and depends only on axisymmetry, so it can
        // still be changed once igps reaches 2.
        cbStruct.setEnabled(!cbAxisym.isSelected());
        // Units, record format and Open are editable only for a new project, and Reset is the
        // opposite. Pressing Reset reopens only the units combo, record format and Open together.
        cobUnits.setEnabled(bNewProject);
        bOverrideUnits.setEnabled(!bNewProject);
        rbRecordNone.setEnabled(bNewProject);
        rbRecordList.setEnabled(bNewProject);
        rbRecordTree.setEnabled(bNewProject);
        bOpen.setEnabled(bNewProject);
    }
    public void setup(Object o) {
        // Takes its values from FlacManager's ConfigInfo and unit setting, not from the argument.
        ConfigInfo cd = FlacManager.getConfigInfo();

        // setup checkboxes to show current state of model configuration and units
        cbAxisym.setSelected(cd.axisym);
        cbGWFlow.setSelected(cd.gwflow);
        cbPStress.setSelected(cd.p_stress);
        cbATS.setSelected(cd.ats);
        cbUDM.setSelected(cd.cppudm);
        cbCreep.setSelected(cd.creep);
        cbDynamic.setSelected(cd.dynamic);
        cbThermal.setSelected(cd.thermal);
        cbTwoPhase.setSelected(cd.twophase);
        // The integer is shown as text by string concatenation; read parses it back.
        iExtra.tf.setText("" + cd.extra);
        cbStruct.setSelected(cd.usestruct);
        cbAdModel.setSelected(cd.admodel);
		cbSolveFos.setSelected(cd.solvefos);
        // The stored unit number is used directly as the combo index.
        cobUnits.setSelectedIndex(FlacManager.getUnitInfo().getUnits());

		// record values 0, 1 and 2 map to None, List and Tree.
		rbRecordNone.setSelected(cd.record == 0);
		rbRecordList.setSelected(cd.record == 1);
		rbRecordTree.setSelected(cd.record == 2);

        // Runs after all selections are set, because the enabled states are computed from them.
        updateEnabled();
        addHelpMessage();
    }
    public void read(Object o) {
        // Writes each widget value straight into the shared ConfigInfo, whether or not the widget
        // is enabled.
        ConfigInfo cd = FlacManager.getConfigInfo();

        // configuration options
        cd.axisym = cbAxisym.isSelected();
        cd.gwflow = cbGWFlow.isSelected();
        cd.p_stress = cbPStress.isSelected();
        cd.cppudm = cbUDM.isSelected();
        cd.ats = cbATS.isSelected();
        cd.creep = cbCreep.isSelected();
        cd.dynamic = cbDynamic.isSelected();
        cd.thermal = cbThermal.isSelected();
        cd.twophase = cbTwoPhase.isSelected();
        // After parsing, the count is clamped to the range 0 to 100. For example, "150" is stored
        // as 100 and "-3" as 0.
        cd.extra = Convert.getInt(iExtra.tf.getText());
        if (cd.extra < 0) {
            cd.extra = 0;
		}
        if (cd.extra > 100) {
            cd.extra = 100;
		}
        cd.usestruct = cbStruct.isSelected();
        cd.admodel = cbAdModel.isSelected();
		cd.solvefos = cbSolveFos.isSelected();

        // units of measure
        FlacManager.getUnitInfo().setUnits(cobUnits.getSelectedIndex());

		// If no record-format button is selected, cd.record keeps its previous value.
		if (rbRecordNone.isSelected()) {
			cd.record = 0;
		} else if (rbRecordList.isSelected()) {
			cd.record = 1;
		} else if (rbRecordTree.isSelected()) {
			cd.record = 2;
		}
    }
}
