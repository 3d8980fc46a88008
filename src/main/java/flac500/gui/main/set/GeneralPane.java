package flac500.gui.main.set;

import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.com.acom;
import flac500.gui.main.com.config;
import flac500.gui.main.com.movcom;
import flac500.gui.main.com.noise;
import flac500.gui.main.com.plchcm;
import flac500.gui.main.com.pltcom;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

/**
 * Flac set panel for general settings. It includes panels to enter
 * values for <code>seed</code>, <code>pcx</code>, <code>nmstep</code>,
 * <code>autoname</code>, <code>beep</code>, <code>ncwrite</code>, and
 * <code>pcxfile</code>
 *
 */
public class GeneralPane extends BasePane implements ActionListener {
	public final static String sRani1 = "i1";
	public final static String sRani2 = "i2";
	public final static String sRani3 = "i3";

	public final static String sPcx = "PCX";
	public final static String sPStep = "PCX Step";
	public final static String sAutoFN = "Autoname PCX Files";
	public final static String sPFN = "PCX File name  ";
	public final static String sBeep = "Give <beep> sound when cycle/solve completed";
	public final static String sNCWrite = "Steps per output update <ncwrite>";

	// -- GUI components
	InputBox iRani1;// 1st. random number seed
	InputBox iRani2;// 2nd. random number seed
	InputBox iRani3;// 3rd. random number seed

	JCheckBox cbPcx;// pcxflg
	InputBox iPStep;// nmstep
	JCheckBox cbAutoFN;// autoname
	JCheckBox cbBeep; // beep
	InputBox iNCWrite; // ncwrite
	InputBox iPFN;// pcxfile

	// -- internal variables
	boolean beep;
	int ncwrite;
	int ixseed;
	int iyseed;
	int izseed;
	int pcxflg;
	int nmstep;
	int autoname;
	String pcxfile;
	String pcxfile0;

	/**
	 * Creates components for the GeneralPane.
	 */
	public void createTool() {
		// showBusy(false) sits in the finally block, so the busy state is cleared even if building
		// the components throws.
		FlacManager.getMainFrame().showBusy(true);
		try {
			// -- Random seed
			JPanel2 p1 = new JPanel2(new GridLayout(4, 1));
			p1.setBorder(BorderFactory.createTitledBorder("Random Seed"));
			p1.add(iRani1 = new InputBox("", 1, 1));
			p1.add(iRani2 = new InputBox("", 1, 1));
			p1.add(iRani3 = new InputBox("", 1, 1));

			// -- PCX output
			JPanel2 p3 = new JPanel2(new GridLayout(4, 1));
			p3.setBorder(BorderFactory.createTitledBorder("PCX"));
			p3.add(cbPcx = new JCheckBox(sPcx));
			// Only the PCX checkbox has a listener. Toggling it enables or disables the step,
			// autoname and file name fields.
			cbPcx.addActionListener(this);
			p3.add(iPStep = new InputBox(sPStep, 1, 1));
			p3.add(cbAutoFN = new JCheckBox(sAutoFN));
			p3.add(iPFN = new InputBox(sPFN, 0, 0));

			JPanel2 p4 = new JPanel2(new GridLayout(2, 1));
			p4.add(iNCWrite =new InputBox(sNCWrite, 1, 1));
			p4.add(cbBeep = new JCheckBox(sBeep));

			setLayout(new BorderLayout());
			add(p1, BorderLayout.WEST);
			add(p3, BorderLayout.CENTER);
			add(p4, BorderLayout.SOUTH);
		} finally {
			FlacManager.getMainFrame().showBusy(false);
		}
	}

	/**
	 * Obtains all values from the internal Flac com objects.
	 */
	public void initValues() {
		ixseed = acom.ixseed;
		iyseed = acom.iyseed;
		izseed = acom.izseed;
		pcxflg = pltcom.pcxflg;
		nmstep = movcom.nmstep;
		autoname = movcom.autoname;
		pcxfile = Convert.getString(plchcm.pcxfile);
		// This is a snapshot of the name as loaded. getChange compares the edited text against it
		// instead of against plchcm.
		pcxfile0 = pcxfile;
		// Beep is held as a boolean. Only noisflg == 1 counts as on; any other value reads as off.
		beep = (noise.noisflg == 1);
		ncwrite = config.ncwrite;
	}

	/**
	 * Loads variables to the panel for user input.
	 */
	public void fillInput() {
		iRani1.tf.setText("" + ixseed);
		iRani2.tf.setText("" + iyseed);
		iRani3.tf.setText("" + izseed);
		cbPcx.setSelected(pcxflg != 0);
		iPStep.tf.setText("" + nmstep);
		cbAutoFN.setSelected(autoname != 0);
		iPFN.tf.setText(pcxfile);
		// updateDisplay reads cbPcx, so it must run after cbPcx.setSelected above. Otherwise the
		// PCX fields keep the enabled state from the previous fill.
		updateDisplay();
		cbBeep.setSelected(beep);
		iNCWrite.tf.setText("" + ncwrite);
	}

	/**
	 * Retrieves from the panel. Note that actual changes to Flac are carried
	 * out by SetList.
	 */
	public void saveInput() {
		// This only copies panel text into fields. No command is produced until getChange runs.
		ixseed = Convert.getInt(iRani1.tf.getText());
		iyseed = Convert.getInt(iRani2.tf.getText());
		izseed = Convert.getInt(iRani3.tf.getText());
		if (cbPcx.isSelected())
			pcxflg = 1;
		else
			pcxflg = 0;
		nmstep = Convert.getInt(iPStep.tf.getText());
		if (cbAutoFN.isSelected())
			autoname = 1;
		else
			autoname = 0;
		pcxfile = iPFN.tf.getText();
		beep = cbBeep.isSelected();
		ncwrite = Convert.getInt(iNCWrite.tf.getText());
	}

	/**
	 * Compares panel values with Flac variables and update SetList.
	 */
	public void getChange(SetList sl) {
		// -- Check random number seed change
		if (ixseed != acom.ixseed || iyseed != acom.iyseed
				|| izseed != acom.izseed) {
			// A change in any one seed resends all three, separated by spaces. For example, seeds
			// 5, 7 and 11 give the value "5 7 11 ".
			sl.add(new SetState("seed ", ixseed + " " + iyseed
					+ " " + izseed + " "));
		}
		// -- check pcx name change
		if (!pcxfile.equals(pcxfile0)) {
			sl.add("pcx filename", "" + pcxfile);
		}
		// -- Check pcxflg change
		if (pcxflg != pltcom.pcxflg) {
			// Flags are compared against the live Flac values, not the copies taken in initValues.
			// Only on/off is sent, never the number.
			if (pcxflg == 0)
				sl.add(new SetState("pcx", "off"));
			else
				sl.add(new SetState("pcx", "on"));
		}
		// -- Check nmstep change
		if (nmstep != movcom.nmstep) {
			sl.add(new SetState("pcx step", nmstep + ""));
		}
		// -- Check autoname change
		if (autoname != movcom.autoname) {
			if (autoname == 0)
				sl.add(new SetState("autoname", "off"));
			else
				sl.add(new SetState("autoname", "on"));
		}
		// -- Check beep change
		if (beep != (noise.noisflg == 1)) {
			if (beep)
				sl.add(new SetState("beep", "on"));
			else
				sl.add(new SetState("beep", "off"));
		}
		// -- Check ncwrite change
		if (ncwrite != config.ncwrite) {
			sl.add(new SetState("ncwrite", ncwrite + ""));
		}
	}

	/**
	 * Update Enable for PCX fields
	 */
	public void updateDisplay() {
		boolean b = cbPcx.isSelected();
		iPStep.setEnabled(b);
		cbAutoFN.setEnabled(b);
		iPFN.setEnabled(b);
	}

	/**
	 * Action from the PCX checkbox.
	 */
	public void actionPerformed(ActionEvent e) {
		updateDisplay();
	}
}
