/*
 * Builds and runs a Swing dialog for editing support element properties held in a StructBaseProp.
 * It covers normal stiffness Kn, given either as a typed value or as a table number chosen by two
 * radio buttons, plus a compressive yield and a spacing pane. updateValues copies a StructBaseProp
 * into the controls and saveValues writes them back. A zero kbond marks table mode both ways.
 * actionPerformed and updateValues both call updateEnabled, so only the input matching the chosen
 * option stays editable.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class SupportPropDialog extends ListSwitchDialog implements ActionListener {
    /**
     * Radio labels: rb1 (s1) means a typed stiffness value is used, rb2 (s2) means a table number
     * is used.
     */
    public static final String s1 = "1:";
    public static final String s2 = "2:";

    public static final String sKn = "Actual Value";
    public static final String sKn_table = "Table";
    public static final String sYprop = "Compressive Yield";

    // input boxes
    private InputBox iKn, iKn_table, iYprop;
    private // buttons
            JRadioButton rb1, rb2;
    private // fill button
            JButton2 bFill;

    /**
     * Kept as a field so updateValues can rewrite the text with the current force-per-length unit
     * name.
     */
    JLabel jlKn, jlKn_table;
    /**
     * Loaded and saved from the same StructBaseProp as the other inputs, and told by updateEnabled
     * whether table mode is active.
     */
    private SESpacingPane jpSpacing;

    public // constructor
    SupportPropDialog() {
        super("Support Element Properties");
        setHelpFile("seprop.htm");

        // <option panel>
        JPanel2 jpRadio = new JPanel2(new GridLayout(2, 1));
        jpRadio.add(rb1 = new JRadioButton(s1));
        rb1.addActionListener(this);
        jpRadio.add(rb2 = new JRadioButton(s2));
        rb2.addActionListener(this);
        new ButtonGroup2(rb1, rb2);

        // <cross>
        JPanel2 jpCross = new JPanel2(new GridLayout(2, 2));
        jlKn = new JLabel(sKn);
        jlKn_table = new JLabel(sKn_table);
        jpCross.add(jlKn);
        jpCross.add(iKn = new InputBox("", 2, 2));
        jpCross.add(jlKn_table);
        jpCross.add(iKn_table = new InputBox("", 1, 1));

        JPanel2 jpCrossOption = new JPanel2(new BorderLayout());
        jpCrossOption.setBorder(BorderFactory.createTitledBorder("Normal Stiffness: Kn"));
        jpCrossOption.add(jpRadio, "West");
        jpCrossOption.add(jpCross, "Center");
        // </cross>

        jpSpacing = new SESpacingPane();
        // </option panel>

        // compressive yield
        JPanel2 jpYield = new JPanel2(new GridLayout(2, 1));
        jpYield.setBorder(BorderFactory.createTitledBorder(""));
        jpYield.add(iYprop = new InputBox(sYprop, 2, 2));
        // </compressive yield>

        // left pane
        JPanel2 jpMech1 = new JPanel2();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        jpMech1.setLayout(gridbag);
        // One constraints object serves all three rows; each row changes only gridheight (3, then
        // 1, then 2), so fill BOTH, weightx 1 and REMAINDER width carry over to every row.
        constraints.fill = GridBagConstraints.BOTH;
        // row 1
        constraints.gridwidth = GridBagConstraints.REMAINDER; // end row
        constraints.weightx = 1;
        constraints.gridheight = 3;
        gridbag.setConstraints(jpSpacing, constraints);
        jpMech1.add(jpSpacing);
        // row 2
        constraints.gridwidth = GridBagConstraints.REMAINDER; // end row
        constraints.weightx = 1;
        // get back to normal
        constraints.gridheight = 1;
        gridbag.setConstraints(jpYield, constraints);
        jpMech1.add(jpYield);
        // row 3
        // set the height of Cross Direction
        constraints.gridheight = 2;
        gridbag.setConstraints(jpCrossOption, constraints);
        jpMech1.add(jpCrossOption);

        // bottom section
        JPanel2 pTop = new JPanel2(new BorderLayout());
        pTop.add(bFill = new JButton2("Default Values", "Assign sample values"), "Center");
        bFill.setMargin(0);
        bFill.addActionListener(this);

        // Casts the content pane to JPanel2; any other pane type would throw ClassCastException
        // here.
        JPanel2 content = (JPanel2) getContentPane();
        content.setBorder(BorderFactory.createTitledBorder("Properties"));
        content.setLayout(new BorderLayout());
        content.add(jpMech1, "Center");
        content.add(pTop, "South");

        // Neither radio button is selected yet, so both Kn inputs start disabled until
        // updateValues selects one.
        updateEnabled();

        setResizable(false);
        pack();
        finishMakingDialog();
    }

    public int getType_2() {
        return 6;
    }

    // save edit -> variables
    public void saveValues(StructBaseProp bp) {
        // Only the field for the selected option is written. The table option also clears kbond,
        // since a zero kbond is what marks table mode.
        if (rb1.isSelected()) {
            bp.kbond = Convert.getFloat(iKn.tf.getText());
        } else {
            bp.kbond = 0;
            bp.cs_sctable = Convert.getInt(iKn_table.tf.getText());
        }

        // Yield is written whichever stiffness option is selected.
        bp.yield = Convert.getFloat(iYprop.tf.getText());

        // constant spacing
        jpSpacing.saveValue(bp);
    }

    // update values of controls
    public void updateValues(StructBaseProp bp) {
        // Labels get the current unit name in brackets, in the form "Actual Value [<F/L unit>]",
        // so they must be refreshed on each update.
        jlKn.setText("" + sKn + " [" + FlacManager.getUnitInfo().getUnitName("F/L") + "]");
        iYprop.l.setText("" + sYprop + " [" + FlacManager.getUnitInfo().getUnitName("F") + "]");

        // All three boxes are filled even when inactive, so switching options shows the stored
        // value of the other field.
        iYprop.tf.setText("" + bp.yield);
        iKn.tf.setText("" + bp.kbond);
        iKn_table.tf.setText("" + bp.cs_sctable);
        // Reverses the saveValues rule: kbond of exactly 0 selects the table option, and any other
        // value selects the typed value.
        if (bp.kbond == 0) {
            rb2.setSelected(true);
        } else {
            rb1.setSelected(true);
        }

        // constant spacing
        jpSpacing.updateValue(bp);

        updateEnabled();
        // Repacks because the new unit labels may change the preferred width.
        pack();
    }

    public // event handler
    void actionPerformed(ActionEvent e) {
        // The base dialog handles the event first, then the enablement is refreshed for every
        // event, so clicking a radio button at once enables the matching box.
        super.actionPerformed(e);

        updateEnabled();
        if (e.getSource() == bFill) {
            // Default yield is 80e9 times the current force unit factor, and default Kn is 0.5
            // times the force-per-length factor; for example, a factor of 1 gives 8.0E10 and 0.5.
            float v = (float) 80e9 * FlacManager.getUnitInfo().getUnitValue("F");
            iYprop.tf.setText("" + v);
            // setSelected fires no action event, so updateEnabled is called again below to enable
            // iKn after this switch.
            rb1.setSelected(true);
            v = (float) 0.5 * FlacManager.getUnitInfo().getUnitValue("F/L");
            iKn.tf.setText("" + v);
            updateEnabled();
        }
        else {
            String action = e.getActionCommand();
        }
    }

    public void updateEnabled() {
        iKn.setEnabled(rb1.isSelected());
        iKn_table.setEnabled(rb2.isSelected());
        // The spacing pane's state follows table mode (rb2), not the typed-value option.
        jpSpacing.updateEnabled1(rb2.isSelected());
    }

    public void setupList(Object[] o, StructBaseProp s) {
        // delegate to share code
        super.setupList(o, s);
    }

    public void setup(Object o) {
    }

    public void read(Object o) {
    }

    /**
     * Opens the dialog on its own with empty fields and no option selected.
     */
    public static void main(String[] args) {
        SupportPropDialog d = new SupportPropDialog();
        d.setVisible(true);
    }
}
