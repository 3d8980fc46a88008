package flac500.gui.main.tools;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

/** Input dialog for cycle model */

class CycleInputDialog extends SwitchDialog implements ActionListener {
	
	/**
	 * Zero means the option is off; savename is null when autosave is off.
	 */
	int steps;
	int update;
	String savename;
	
  InputBox ibSteps;
	JCheckBox cbSteps;
  InputBox ibUpdate;
	JCheckBox cbUpdate;
  InputBox ibSaveName;
	JCheckBox cbSave;
	
	
	public CycleInputDialog() {
		super("Cycle");
		setHelpFile("cyclingdialog.htm");
		JPanel2 pSteps = new JPanel2(new BorderLayout());
		pSteps.setBorder(BorderFactory.createTitledBorder("Duration"));
		pSteps.add(cbSteps = new JCheckBox(""), BorderLayout.WEST);
		cbSteps.addActionListener(this);
		pSteps.add(ibSteps = new InputBox("Steps before stopping", 1),BorderLayout.CENTER);

		JPanel2 pSave = new JPanel2(new BorderLayout());
		pSave.setBorder(BorderFactory.createTitledBorder("Autosave model state after cycle"));
		pSave.add(cbSave = new JCheckBox(""), BorderLayout.WEST);
		cbSave.addActionListener(this);
		pSave.add(ibSaveName = new InputBox("File name", 0),BorderLayout.CENTER);
				
		JPanel2 pUpdate = new JPanel2(new BorderLayout());
		pUpdate.setBorder(BorderFactory.createTitledBorder("Plots"));
		pUpdate.add(cbUpdate = new JCheckBox(""), BorderLayout.WEST);
		cbUpdate.addActionListener(this);
		pUpdate.add(ibUpdate = new InputBox("Update interval [5-3600 sec]", 1),BorderLayout.CENTER);

		Container contentPane = getContentPane();
		contentPane.setLayout(new GridLayout(3, 1));
		contentPane.add(pSteps);
		contentPane.add(pUpdate);
		contentPane.add(pSave);
		Ui.centerWindow(this);
		update = 0;
		steps = 0;
		savename = null;
		// All boxes start unchecked, so every input starts disabled.
		updateEnabled();
		pack();
		finishMakingDialog();
	}
	
	/** UI <- member vars. */
	public void setup(Object data) {
		cbSteps.setSelected(steps > 0);
		// The text is left as is when steps is 0, so earlier typing stays in the box.
		if (steps > 0)
			ibSteps.tf.setText(""+steps);
		cbUpdate.setSelected(update > 0);
		if (update > 0)
			ibUpdate.tf.setText(""+update);
		// The save box is checked only for a non-null, non-empty name.
		cbSave.setSelected(savename != null && !savename.equals(""));
		if (cbSave.isSelected())
			ibSaveName.tf.setText(savename);
		else
			ibSaveName.tf.setText("");
	}
	
	/** UI -> member vars. */
	public void read(Object data) {
		// An unchecked box stores 0 whatever text the input holds.
		if (!cbSteps.isSelected())
			steps = 0;
		else
			steps = Convert.getInt(ibSteps.tf.getText());
		if (!cbUpdate.isSelected())
			update = 0;
		else
			update = Convert.getInt(ibUpdate.tf.getText());
		if (cbSave.isSelected())
			savename = ibSaveName.tf.getText();
		else
			savename = null;
	}
	
	public void updateEnabled() {
		ibSteps.setEnabled(cbSteps.isSelected());
		ibUpdate.setEnabled(cbUpdate.isSelected());		
		ibSaveName.setEnabled(cbSave.isSelected());
	}
	
	public void actionPerformed(ActionEvent e) {
		// Passes the event on to SwitchDialog first, then refreshes the enabled states from the
		// check boxes.
		super.actionPerformed(e);
		updateEnabled();
	}
	
}
