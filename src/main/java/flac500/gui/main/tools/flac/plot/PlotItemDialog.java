/*
 * Edits the display settings of one FlacPlotItem. setup stores the item's switch type in sw,
 * enables only the widgets that apply to that type, and copies the item's values into them.
 * Disabled fields are left blank or unchecked. read writes every widget back into the item and
 * maps blank numeric fields to sentinel values. updateEnabled then adjusts the inverse and colour
 * widgets from the chosen contour mode. It runs at the end of setup and whenever a contour radio
 * button fires.
 */
package flac500.gui.main.tools.flac.plot;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.plot.Display;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
* Dialog for Switch items
*/

public class PlotItemDialog extends SwitchDialog implements ActionListener
    {
    public static final String
        sAlias = "Alias",
        sColor = "Color",
        sMagnify = "Magnify",
        sAbsolute = "Absolute",
        sZero = "Zero",
        sInverse = "Inverse",
        sLine = "Line",
        sFill = "Fill",
        sBlock = "Block",
        sMinimum = "Minimum",
        sMaximum = "Maximum",
        sInterval = "Interval";

    JComboBox cbColor;
    JLabel lColor;
    InputBox
        iMag,
        iAlias;
    JCheckBox
        cbAbs,
        cbZero,
        cbInv;
    JRadioButton
        rbLine,
        rbFill,
        rbBlock;
    InputBox
        iMin,
        iMax,
        iInt;
    /**
     * Set by setup. updateEnabled reads it, so contour button events before the first setup act on
     * the default 0.
     */
    int sw; // Current Switch type to see which field is enabled

    public PlotItemDialog(String title)
        {
        super(title);

        setHelpFile("switchplot.htm");

        // Panel with top left widgets
        JPanel2 pTop = new JPanel2(new BorderLayout());
        JPanel2 pTopLeft = new JPanel2(new GridLayout(3,1));
        pTopLeft.add(cbAbs = new JCheckBox(sAbsolute));
        pTopLeft.add(cbZero = new JCheckBox(sZero));
        pTopLeft.add(cbInv = new JCheckBox(sInverse));

        // Panel with top right widgets
        JPanel2 pColor = new JPanel2(new GridLayout(1, 2));
        pColor.add(lColor = new JLabel(sColor));
        // The colour choices are Display.EGANames, and the selected index is what read stores as
        // the item's colour.
        pColor.add(cbColor = new JComboBox(Display.EGANames));
        JPanel2 pTopRight = new JPanel2(new BorderLayout());
        pTopRight.add(iAlias = new InputBox(sAlias, 0,
                                          0), BorderLayout.NORTH);
        pTopRight.add(pColor, BorderLayout. CENTER);
        pTopRight.add(iMag = new InputBox(sMagnify, 2,
                                          2), BorderLayout.SOUTH);

        // Assemble top object
        pTop.add(pTopLeft, BorderLayout.WEST);
        pTop.add(pTopRight, BorderLayout.EAST);

        // Bottom left
        JPanel2 pBottomLeft = new JPanel2();
        pBottomLeft.setLayout(new GridLayout(3,1));
        pBottomLeft.setBorder(BorderFactory.createTitledBorder("Contour"));
        pBottomLeft.add(rbLine = new JRadioButton(sLine));
	rbLine.addActionListener(this);
	pBottomLeft.add(rbFill = new JRadioButton(sFill));
	rbFill.addActionListener(this);
	pBottomLeft.add(rbBlock = new JRadioButton(sBlock));
	rbBlock.addActionListener(this);

        new ButtonGroup2(rbLine, rbFill, rbBlock);
        rbLine.setSelected(true);

        // Bottom right
        JPanel2 pBottomRight = new JPanel2();
        pBottomRight.setLayout(new GridLayout(3,1));
        pBottomRight.setBorder(BorderFactory.createTitledBorder("Range"));
        pBottomRight.add(iMin = new InputBox(sMinimum, 2, 2));
        pBottomRight.add(iMax = new InputBox(sMaximum, 2, 2));
        pBottomRight.add(iInt = new InputBox(sInterval, 2, 2));

        // Assemble bottom object
        JPanel2 pBottom = new JPanel2();
        pBottom.setLayout(new BorderLayout());
        pBottom.add(pBottomLeft, BorderLayout.WEST);
        pBottom.add(pBottomRight, BorderLayout.EAST);

        // Put tables in pane
        JPanel2 pane = (JPanel2) getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(pTop, BorderLayout.NORTH);
        pane.add(pBottom, BorderLayout.SOUTH);

        // Display
        setResizable(false);
	pack();
	finishMakingDialog();
        }

    public void setup(Object o)
        {
	FlacPlotItem fpi = (FlacPlotItem) o;

        // Example for sw=6: colour, the absolute group, interval, all three contour modes, alias,
        // minimum and maximum are enabled, and only magnify is off. Example for sw=2: only colour,
        // alias and magnify are enabled.
        sw = fpi.switchtype;

        // Enable the fields that apply to this switch type
        boolean hascolor = (sw != 0 &&
                            sw != 1 &&
                            sw != 9);
        cbColor.setEnabled(hascolor);
        lColor.setEnabled(hascolor);
        boolean hasabs = (sw == 5 ||
                          sw == 6 ||
                          sw == 8 ||
                          sw == 12);
        cbAbs.setEnabled(hasabs);
        cbZero.setEnabled(hasabs);
        cbInv.setEnabled(hasabs);
        // Interval also applies to type 4, which lacks the absolute/zero/inverse group.
        iInt.setEnabled(hasabs || sw == 4);
        rbLine.setEnabled((sw >= 4 && sw < 9)
                          || sw == 10
                          || sw == 12);
        rbFill.setEnabled((sw >= 4 && sw < 9)
                          || sw == 10
                          || sw == 12);
        rbBlock.setEnabled(sw == 6
                           || sw == 8
                           || sw == 10
                           || sw == 12);
        iAlias.setEnabled(sw > 0);
        iMag.setEnabled(sw == 2);
        iMin.setEnabled((sw >= 4 && sw <= 6)
                        || sw == 12);
        // Maximum applies to every type above 2, while minimum applies only to types 4 to 6 and
        // 12.
        iMax.setEnabled(sw > 2);  

        // Data
        if(iAlias.isEnabled()) iAlias.tf.setText(fpi.alias);
	else iAlias.tf.setText("");

        // Switch type 1 always shows the first color
	if(sw!=1) cbColor.setSelectedIndex(fpi.color);
        else cbColor.setSelectedIndex(0);

	// A negative magnify means unset and shows as blank. read stores -1 for a blank field, so the
	// round trip keeps it unset.
	if(iMag.isEnabled() && fpi.mag >=0.f)
            iMag.tf.setText(""+fpi.mag);
	else iMag.tf.setText("");

	if(cbAbs.isEnabled())
            cbAbs.setSelected(fpi.absolute);
	else cbAbs.setSelected(false);

	if(cbZero.isEnabled())
            cbZero.setSelected(fpi.zero);
	else cbZero.setSelected(false);

	if(cbInv.isEnabled())
            cbInv.setSelected(fpi.inverse);
	else cbInv.setSelected(false);

        // Line selection follows mode 0 even when the button is disabled. Fill and block take the
        // mode only when enabled.
        rbLine.setSelected(fpi.mode==0);
	if(rbFill.isEnabled()) rbFill.setSelected(fpi.mode==1);
        else rbFill.setSelected(false);

	if(rbBlock.isEnabled()) rbBlock.setSelected(fpi.mode==2);
        else rbBlock.setSelected(false);

	// Values at or below -1e19 count as unset and show blank. read stores -1e20 for blank, which
	// stays below that threshold.
	if(iMin.isEnabled() && fpi.min > -1.e19f)
            iMin.tf.setText(""+fpi.min);
	else iMin.tf.setText("");

	if(iMax.isEnabled() && fpi.max >-1.e19f)
            iMax.tf.setText(""+fpi.max);
	else iMax.tf.setText("");

	// An interval of zero is shown as blank.
	if(iInt.isEnabled() && fpi.inter !=0.f)
            iInt.tf.setText(""+fpi.inter);
	else iInt.tf.setText("");

	// This may override the colour and inverse enabling set above, depending on the selected
	// contour mode.
	updateEnabled();
	}

    public void read(Object o)
	{
	FlacPlotItem fpi = (FlacPlotItem) o;

        // Every field is written back, including disabled ones, which setup left blank or
        // unchecked.
        fpi.alias = iAlias.tf.getText();
        fpi.color = cbColor.getSelectedIndex();
	if(iMag.tf.getText().equals("")) fpi.mag = -1.f;
	else fpi.mag = Convert.getFloat(iMag.tf.getText());
        fpi.absolute = cbAbs.isSelected();
        fpi.zero = cbZero.isSelected();
        fpi.inverse = cbInv.isSelected();
        if(iMin.tf.getText().equals("")) fpi.min = -1.e20f;
	else fpi.min = Convert.getFloat(iMin.tf.getText());
        if(iMax.tf.getText().equals("")) fpi.max = -1.e20f;
	else fpi.max = Convert.getFloat(iMax.tf.getText());
        // Unlike magnify, minimum and maximum, the interval field has no blank check and goes
        // straight to Convert.getFloat.
        fpi.inter = Convert.getFloat(iInt.tf.getText());

        // The fill/block chain decides the result. Line selected gives 0, fill gives 1, block
        // gives 2, and no button selected also falls through to 0.
        if(rbLine.isSelected()) fpi.mode = 0;
	if(rbFill.isSelected()) fpi.mode = 1;
        else if(rbBlock.isSelected()) fpi.mode = 2;
        else fpi.mode = 0;
	}

    public void updateEnabled()
	{
        // Inverse is allowed only for types above 4 outside line mode. This replaces setup's rule:
        // sw=12 in line mode loses inverse, while sw=7 in fill mode gains it.
        cbInv.setEnabled(sw > 4 && !rbLine.isSelected());
        // Colour needs line mode, except for type 7, which keeps colour in any mode. For example,
        // sw=5 with Fill selected disables colour.
        boolean hascolor = (sw != 0 &&
                            sw != 1 &&
                            sw != 9 &&
                            (rbLine.isSelected() ||
                             sw == 7));
        lColor.setEnabled(hascolor);
        cbColor.setEnabled(hascolor);
	}

    public void actionPerformed (ActionEvent e)
        {
        // The event goes to SwitchDialog first, and only contour button commands, matched by their
        // labels, trigger the refresh.
        super.actionPerformed(e);

	String x = e.getActionCommand();

        if(x.equals(sLine) || x.equals(sFill) || x.equals(sBlock)) updateEnabled();
        }
    }
