/*
 * Dialog for choosing mesh density and meshing scheme. The Coarse, Medium and Fine buttons map to
 * zone counts in iZone, and choosing one copies its count into the Other box. That box is editable
 * only while Other is selected. Choosing Cut Boundary clears and disables the material-conformity
 * checkbox. read turns the scheme selection into stylemode.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.Icons;
import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ZoningDialog extends SwitchDialog implements ActionListener {
	/**
	 * sZone and iZone are parallel arrays read by the same index and must have the same length.
	 * Labels come from sZone and zone counts from iZone.
	 */
	static String[] sZone = {"Coarse", "Medium", "Fine"};
	static int[] iZone = {20, 40, 60};
	JRadioButton[] rbZone;
	JRadioButton rbOther;
	InputBox ibOther;

	JCheckBox cbConform; // material conformity
	JRadioButton rbAutoStyle;
	JRadioButton rbGenStyle, rbExpandStyle, rbStepStyle; // stylemode
	/**
	 * read is the only method that changes this value: -1 for Automatic, 0 for Cut Boundary, 1 for
	 * Expanded, 2 for Stepped.
	 */
	int stylemode = 0; // default

	/**
	 * Maps a zone count to an icon: 0 gives the kernel save icon, 20 the coarse icon, 40 the
	 * medium icon, and 60 or any other count the grid icon.
	 */
	public static Icon getMeshSizeIcon(int size) {
		if (size == 0) return Icons.iiSave;
		if (size == iZone[0]) return flac500.gui.main.Icons.iiCoarse;
		if (size == iZone[1]) return flac500.gui.main.Icons.iiMedium;
		if (size == iZone[2]) return flac500.gui.main.Icons.iiGrid;
		return flac500.gui.main.Icons.iiGrid;
	}

	/**
	 * When a preset is selected, its count overwrites the Other box; for example, Medium writes
	 * "40". With Other selected, the box keeps the user's text.
	 */
	public void update() {
		ibOther.setEnabled(rbOther.isSelected());
		for (int i = 0; i < sZone.length; i++)
			if (rbZone[i].isSelected())
				ibOther.tf.setText(""+iZone[i]);
	}

	public void updateStyle() {
		// if general style selected, force material conformity off
		 if (rbGenStyle.isSelected()) cbConform.setSelected(false);
		 	// This line runs for every scheme, not just under the if above, so picking any other
		 	// scheme enables the checkbox again, still unchecked.
		 	cbConform.setEnabled(!rbGenStyle.isSelected());

	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == rbAutoStyle
		|| e.getSource() == rbGenStyle
		|| e.getSource() == rbExpandStyle
		|| e.getSource() == rbStepStyle) {
			updateStyle();
		}
		else { super.actionPerformed(e); update(); }
	}

	public ZoningDialog() {
		super("Create mesh");
		setHelpFile("meshtool.htm");

		// A two-column grid with the row count rounded up, so 3 presets take 2 rows.
		JPanel2 p = new JPanel2(new GridLayout((sZone.length+1)/2, 2));
		rbZone = new JRadioButton[sZone.length];
		ButtonGroup bg = new ButtonGroup();
		for (int i = 0; i < sZone.length; i++) {
			String name;
			// A preset with count 0 shows only its name; otherwise the label is like "Coarse
			// (20)".
			if (iZone[i] == 0) name = sZone[i];
			else name = sZone[i] + " (" + iZone[i]+ ")";
			p.add(rbZone[i] = new JRadioButton(name));
			rbZone[i].addActionListener(this);
			bg.add(rbZone[i]);
		}
		rbZone[0].setSelected(true);

		JPanel2 p2 = new JPanel2(new BorderLayout());
		p2.add(rbOther = new JRadioButton("Other"), BorderLayout.WEST);
		p2.add(ibOther = new InputBox("(Zones)", 1, 4, 1), BorderLayout.CENTER);
		rbOther.addActionListener(this);
		bg.add(rbOther);

		JPanel2 p3 = new JPanel2(new BorderLayout());
		p3.setBorder(BorderFactory.createTitledBorder("Mesh Density"));
		p3.add(p, BorderLayout.CENTER);
		p3.add(p2, BorderLayout.SOUTH);
		// Run once here so the Other box starts disabled and shows the Coarse count.
		update();

		JPanel p5 = new JPanel2(new GridLayout(4, 1));
		p5.setBorder(BorderFactory.createTitledBorder("Meshing scheme"));
		p5.add(rbAutoStyle = new JRadioButton("Automatic", true));
        rbAutoStyle.addActionListener(this);
        p5.add(rbGenStyle = new JRadioButton("Cut Boundary (most general)"));
        rbGenStyle.addActionListener(this);
        p5.add(rbExpandStyle = new JRadioButton("Expanded (shallow slopes)"));
        rbExpandStyle.addActionListener(this);
        p5.add(rbStepStyle = new JRadioButton("Stepped (steep slopes)"));
        rbStepStyle.addActionListener(this);

		new ButtonGroup2(rbAutoStyle, rbGenStyle, rbExpandStyle, rbStepStyle);

		rbAutoStyle.setSelected(true);

		JPanel2 p4 = new JPanel2(new BorderLayout());
		p4.add(p5, BorderLayout.CENTER);
		p4.add(cbConform =
				new JCheckBox("Conform to material boundaries?"),
				BorderLayout.SOUTH);

		// Conformity starts checked; Automatic is selected at start, so updateStyle has nothing to
		// disable yet.
		cbConform.setSelected(true);

		getContentPane().setLayout(new BorderLayout());
    	getContentPane().add(p3, BorderLayout.CENTER);
    	getContentPane().add(p4, BorderLayout.SOUTH);
		pack();

    	finishMakingDialog();
    }
    public void setup(Object input) {
    }
    /**
     * If no scheme button is selected, stylemode keeps its previous value.
     */
    public void read(Object token) {
		// read form => style
		if (rbAutoStyle.isSelected()) stylemode = -1;
		else if (rbGenStyle.isSelected()) stylemode = 0;
		else if (rbExpandStyle.isSelected()) stylemode = 1;
		else if (rbStepStyle.isSelected()) stylemode = 2;
    }
}
