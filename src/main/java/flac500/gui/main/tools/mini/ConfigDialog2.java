/*
 * A model-options dialog with a unit-system combo box and checkboxes for structural elements,
 * water table, interface, nonstandard gravity, excluded regions and an axisymmetric model. setup
 * loads the controls from the shared ConfigInfo and UnitInfo held by FlacManager, and read writes
 * them back. read also warns when the units change while a model exists, and it forces nonstandard
 * gravity when no units are chosen. After each action, updateEnabled keeps structural elements and
 * axisymmetric from both being chosen. The Open button leaves the dialog and hands control to the
 * main frame's project opener.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.UnitInfo;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.ConfigInfo;
import flac500.gui.main.FlacManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public class ConfigDialog2 extends SwitchDialog {
	/**
	 * These labels double as action commands: actionPerformed compares the incoming command with
	 * sOpen to tell the Open button apart from the checkboxes.
	 */
	public static final String sStruct = "Include Structural Elements?";
	public static final String sWater = "Include water table?";
	public static final String sInterface = "Include an interface?";
	public static final String sAxisym = "Axisymmetric model?";
	public static final String sGravity = "Nonstandard gravity?";
	public static final String sExcludeRegion = "Allow excluded regions from fos?";
	public static final String sOpen = "Open old Project";
	public static final String sHelp = "Help";

	public JComboBox cobUnits;
	private JCheckBox cbStruct, cbWater, cbInterface, cbAxisym, cbGravity,cbExcludeRegion;
	private JButton2 bOpen;
	private boolean bCopyReset;

	public ConfigDialog2() {
		super("Model Options");
		JPanel2 pUnits = new JPanel2(new GridLayout(1, 1));
		pUnits.setBorder(BorderFactory.createTitledBorder("System of Units"));

		FlacManager.getUnitInfo();
		pUnits.add(cobUnits = new JComboBox(UnitInfo.unitclasses));

		JPanel2 p2 = new JPanel2(new GridLayout(5, 1));
		p2.setBorder(BorderFactory.createTitledBorder("User Interface Options"));
		p2.add(cbStruct = new JCheckBox(sStruct));
		cbStruct.setMnemonic('S');
		cbStruct.addActionListener(this);
		p2.add(cbWater = new JCheckBox(sWater));
		cbWater.setMnemonic('W');
		cbWater.addActionListener(this);
		p2.add(cbInterface = new JCheckBox(sInterface));
		cbInterface.setMnemonic('I');
		cbInterface.addActionListener(this);
		p2.add(cbGravity = new JCheckBox(sGravity), BorderLayout.WEST);
		cbGravity.setMnemonic('G');
		cbGravity.addActionListener(this);
		p2.add(cbExcludeRegion = new JCheckBox(sExcludeRegion), BorderLayout.WEST);
		cbExcludeRegion.setMnemonic('E');
		cbExcludeRegion.addActionListener(this);

		JPanel2 p3 = new JPanel2(new GridLayout(1, 1));
		p3.setBorder(BorderFactory.createTitledBorder("Special Model Options"));
		p3.add(cbAxisym = new JCheckBox(sAxisym));
		cbAxisym.setMnemonic('A');
		cbAxisym.addActionListener(this);

		JPanel2 p4 = new JPanel2(new BorderLayout());
		p4.add(p2, BorderLayout.NORTH);
		p4.add(p3, BorderLayout.SOUTH);

		// The cast requires the content pane prepared by SwitchDialog to be a JPanel2.
		JPanel2 p = (JPanel2) getContentPane();
		p.setLayout(new BorderLayout());
		p.add(pUnits, BorderLayout.NORTH);
		p.add(p4, BorderLayout.CENTER);
		p.add(bOpen = new JButton2(sOpen, this, "Open old project", 'P'), BorderLayout.SOUTH);

		setResizable(false);
		pack();
		finishMakingDialog();
	}

	public void addHelpMessage() {
		setHelpFile("configdialog2.htm");
	}

	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		String x = e.getActionCommand();
		if (x.equals(sOpen)) {
			// The Open path stores -1 in result, hides this dialog and then asks the main frame to
			// open a project; the early return skips updateEnabled because the dialog is no longer
			// shown.
			result = -1;
			setVisible(false);
			FlacManager.getMainFrame().openProject();
			return;
		}
		// Any other action, including each checkbox toggle, re-checks the structural/axisymmetric
		// exclusion.
		updateEnabled();
	}

	/**
	 * Selecting one of structural elements or axisymmetric disables the other; if both arrive
	 * selected from the stored config, both end up disabled until one is cleared elsewhere.
	 */
	public void updateEnabled() {
		cbStruct.setEnabled(!cbAxisym.isSelected());
		cbAxisym.setEnabled(!cbStruct.isSelected());
	}

	public void setup(Object o) {
		ConfigInfo cd = FlacManager.getConfigInfo();
		// The combo index is used directly as the units code, so the order of UnitInfo.unitclasses
		// must match the values getUnits returns.
		cobUnits.setSelectedIndex(FlacManager.getUnitInfo().getUnits());
		cbStruct.setSelected(cd.usestruct);
		cbWater.setSelected(cd.usewater);
		cbInterface.setSelected(cd.useinterface);
		cbAxisym.setSelected(cd.axisym);
		// The checkbox asks about nonstandard gravity, so the stored stdgrav flag is inverted here
		// and inverted back in read.
		cbGravity.setSelected(!cd.stdgrav);
		cbExcludeRegion.setSelected(cd.excludereg);
		// Runs after all checkboxes are loaded so the enabled states match the loaded values
		// rather than the previous ones.
		updateEnabled();
		addHelpMessage();
	}

	public void read(Object o) {
		ConfigInfo cd = FlacManager.getConfigInfo();
		int n = cobUnits.getSelectedIndex();
		// The warning appears only when the index differs from the current units and a mini model
		// exists; the new units are applied either way.
		if (n != FlacManager.getUnitInfo().getUnits() && FlacManager.getMiniInfo() != null)
			Ui.messageDialog("Warning", "The System of Units has been changed.\n"
					+ "At least one model exists and may be incorrect in new units.\n" + "Proceed with caution.");
		FlacManager.getUnitInfo().setUnits(n);
		cd.usestruct = cbStruct.isSelected();
		cd.usewater = cbWater.isSelected();
		cd.useinterface = cbInterface.isSelected();
		cd.axisym = cbAxisym.isSelected();
		cd.stdgrav = !cbGravity.isSelected();
		cd.excludereg = cbExcludeRegion.isSelected();
		FlacManager.getUnitInfo();
		// With no units, an unchecked gravity box (stdgrav true) is overridden to nonstandard
		// gravity with a warning, and the stored flag then differs from what the checkbox showed.
		if (n == UnitInfo.NoUnits) {
			if (cd.stdgrav) {
				cd.stdgrav = false;
				Ui.messageDialog("Warning", "Standard gravity can't be defined without units.\n"
						+ "Nonstandard gravity has been selected.\n" + "Default gravity is zero.");
			}
			// The water density warning is shown whenever the water table is in use.
			if (cd.usewater)
				Ui.messageDialog("Warning", "Water density must be defined since there are no units.\n"
						+ "Set value in Water tool. Default value is 1000.0");
		}
	}
}
