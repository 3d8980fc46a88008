/*
 * Builds the editing form for liner structural element properties. The form has a "Geometric" tab
 * and a "Mechanical" tab and sits beside the property list that the superclass supplies.
 * updateValues copies a StructBaseProp into the fields and relabels them with the current unit
 * names. saveValues writes the fields back into a StructBaseProp. The superclass calls these two
 * methods when the selection changes, on Clone and on OK. updateEnabled enables each input only
 * when its check box or radio button allows it, and it runs after every load, save and action
 * event.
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

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * Registers itself as the action listener on its check boxes, radio buttons and fill button, so
 * any toggle reaches actionPerformed and then updateEnabled.
 */
public class LinerPropDialog extends ListSwitchDialog {

	public static final String s1 = "1:";
	public static final String s2 = "2:";
	public static final String s3 = "3:";
	public static final String sYoung = "Young's Modulus";
	public static final String sPratio = "Poisson's Ratio";
	public static final String sThExp = "Thermal Expansion";
	public static final String sMom = "Mom./Inertia";
	public static final String sArea = "Area";
	public static final String sPMom = "Plastic Moment";
	public static final String sDensity = "Compute with timestep (static only)";
	public static final String sSpacing = "Z Spacing";
	public static final String sHeight = "Height";
	public static final String sWidth = "Width";
	public static final String sShape = "Shape Factor";
	public static final String sSyield = "Tensile Yield Strengh";
	public static final String sSyresid = "Tensile Res Yield Strength";
	public static final String sSycomp = "Compressive Yield Strength";
	public static final String sThickness = "Thickness";
	public static final String sElastic = "Elastic";
	public static final String sElasticY = "Elastic";

	private InputBox iYoung;
	private InputBox iThExp;
	private InputBox iDensity;
	private InputBox iPMom;
	private InputBox iArea;
	private InputBox iArea2;
	private InputBox iMom;
	private InputBox iHeight;
	private InputBox iWidth;
	private InputBox iShape;
	private InputBox iPratio;
	private InputBox iThickness;
	private InputBox iSpacing;
	private InputBox iSycomp;
	private InputBox iSyield;
	private InputBox iSyresid;
	private JRadioButton rb1, rb2, rb3;
	private JCheckBox cbDensity, cbElastic, cbElasticY;
	private JButton2 bFill;
	private JLabel jlSyield;
	private JLabel jlSycomp;
	private JLabel jlSyresid;
	private JLabel jlArea;
	private JLabel jlArea2;
	private JLabel jlMom;
	private JLabel jlHeight;
	private JLabel jlWidth;
	private JLabel jlThickness;
	private JLabel jlYoung;
	private JLabel jlPratio;
	private SESpacingPane jpSpacing;


	public LinerPropDialog() {
		super("Liner Element Properties");
		setHelpFile("seprop.htm");

		JPanel2 jpDensity = new JPanel2(new BorderLayout());
		jpDensity.setBorder(BorderFactory.createTitledBorder("Density"));
		// When this box is checked, saveValues stores a density of 0 and ignores the input. On
		// load, a stored density of exactly 0 checks the box.
		jpDensity.add(cbDensity = new JCheckBox(sDensity), BorderLayout.WEST);
		cbDensity.addActionListener(this);
		jpDensity.add(iDensity = new InputBox("", 2, 2), BorderLayout.CENTER);

		JPanel2 jpElas = new JPanel2(new GridLayout(2, 2));
		jpElas.setBorder(BorderFactory.createTitledBorder("Elastic"));
		jpElas.add(jlYoung = new JLabel(sYoung));
		jpElas.add(iYoung = new InputBox("", 2, 2));
		jpElas.add(jlPratio = new JLabel(sPratio));
		jpElas.add(iPratio = new InputBox("", 2, 2));

		JPanel2 jpPlas = new JPanel2(new BorderLayout());
		jpPlas.setBorder(BorderFactory.createTitledBorder("Plastic Moment"));
		jpPlas.add(cbElastic = new JCheckBox(sElastic), BorderLayout.NORTH);
		cbElastic.addActionListener(this);
		jpPlas.add(iPMom = new InputBox(sPMom, 2, 2), BorderLayout.CENTER);

		JPanel2 jpYield = new JPanel2(new GridLayout(4, 2));
		jlSycomp = new JLabel(sSycomp);
		jlSyield = new JLabel(sSyield);
		jlSyresid = new JLabel(sSyresid);
		jpYield.setBorder(BorderFactory.createTitledBorder("Yield Strength"));
		// When this box is checked, all three yield inputs are disabled and saveValues writes
		// fixed values in place of the typed strengths.
		jpYield.add(cbElasticY = new JCheckBox(sElasticY));
		cbElasticY.addActionListener(this);
		// This empty cell fills the right half of the first grid row, so each later label lines up
		// with its input in the 4x2 grid.
		jpYield.add(new JPanel2(new GridLayout(1, 1)));
		jpYield.add(jlSycomp);
		jpYield.add(iSycomp = new InputBox("", 2, 2));
		jpYield.add(jlSyield);
		jpYield.add(iSyield = new InputBox("", 2, 2));
		jpYield.add(jlSyresid);
		jpYield.add(iSyresid = new InputBox("", 2, 2));


		JPanel2 jpTherm = new JPanel2(new GridLayout(2, 1));
		jpTherm.setBorder(BorderFactory.createTitledBorder("Thermal"));
		jpTherm.add(iThExp = new InputBox(sThExp, 2, 2));

		JPanel2 jpRadio = new JPanel2(new GridLayout(5, 1));
		JPanel2 jpR1 = new JPanel2(new BorderLayout());
		JPanel2 jpR2 = new JPanel2(new BorderLayout());

		// The radio grid has 5 rows: rb1, two empty panels, then rb2. Row 1 (rb1) lines up with
		// Area in the 5-row cross-section grid and row 4 (rb2) lines up with Height, so each
		// button sits beside the first field of its mode.
		jpRadio.add(rb1 = new JRadioButton("1:"));
		rb1.addActionListener(this);
		jpRadio.add(jpR1);
		jpRadio.add(jpR2);
		jpRadio.add(rb2 = new JRadioButton("2:"));
		rb2.addActionListener(this);

		new ButtonGroup2(rb1, rb2);

		JPanel2 jpCross = new JPanel2(new GridLayout(5, 2));
		jpCross.add(jlArea = new JLabel(sArea)); jpCross.add(iArea = new InputBox("", 2, 2));
		jpCross.add(jlMom = new JLabel(sMom)); jpCross.add(iMom = new InputBox("", 2, 2));
		jpCross.add(jlThickness = new JLabel(sThickness)); jpCross.add(iThickness = new InputBox("", 2, 2));
		jpCross.add(jlHeight = new JLabel(sHeight)); jpCross.add(iHeight = new InputBox("", 2, 2));
		jpCross.add(jlWidth = new JLabel(sWidth)); jpCross.add(iWidth = new InputBox("", 2, 2));

		jpSpacing = new SESpacingPane();

		JPanel2 jpShape = new JPanel2(new BorderLayout());
		jpShape.add(iShape = new InputBox(sShape, 2, 2), BorderLayout.CENTER);
		JPanel2 jpCrossOption = new JPanel2(new BorderLayout());
		jpCrossOption.setBorder(BorderFactory.createTitledBorder("Cross-sectional parameters"));
		jpCrossOption.add(jpShape, BorderLayout.NORTH);
		jpCrossOption.add(jpRadio, BorderLayout.WEST); jpCrossOption.add(jpCross, BorderLayout.CENTER);


		JPanel2 jpMech1 = new JPanel2();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		jpMech1.setLayout(gridbag);
		// The yield panel spans 4 rows on the left. The elastic and thermal panels each take 2
		// rows to its right and end their row (REMAINDER). The density panel then fills a single
		// row at the bottom.
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.gridheight = 4;
		gridbag.setConstraints(jpYield, c); jpMech1.add(jpYield);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 2;
		gridbag.setConstraints(jpElas, c); jpMech1.add(jpElas);
		gridbag.setConstraints(jpPlas, c); jpMech1.add(jpTherm, c);
		c.weighty = 0.0;
		c.gridheight = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(jpDensity, c); jpMech1.add(jpDensity);

		JPanel2 jpGeom1 = new JPanel2();
		GridBagLayout gridbag2 = new GridBagLayout();
		GridBagConstraints c2 = new GridBagConstraints();
		jpGeom1.setLayout(gridbag2);
		// The cross-section options keep their natural size (fill NONE), are anchored to the top
		// and span 2 rows, with the spacing pane placed in the next cell beside them.
		c2.fill = GridBagConstraints.NONE;
		c2.weightx = 1.0;
		c2.gridwidth = GridBagConstraints.RELATIVE;
		c2.gridheight = 2;
		c2.anchor = GridBagConstraints.NORTH;
		gridbag2.setConstraints(jpCrossOption, c2); jpGeom1.add(jpCrossOption);
		c2.gridheight = 1;
		c2.gridx = GridBagConstraints.RELATIVE;
		c2.anchor = GridBagConstraints.NORTH;
		gridbag2.setConstraints(jpSpacing, c2); jpGeom1.add(jpSpacing);

		JPanel2 pTop = new JPanel2(new BorderLayout());
		pTop.add(bFill = new JButton2("Default Values", "Assign sample values"), BorderLayout.CENTER);
		bFill.setMargin(0);
		bFill.addActionListener(this);

		JTabbedPane jtpBeam = new JTabbedPane();
		jtpBeam.add(jpGeom1, "Geometric");
		jtpBeam.add(jpMech1, "Mechanical");

		JPanel2 p = (JPanel2) getContentPane();
		p.setBorder(BorderFactory.createTitledBorder("Properties"));
		p.setLayout(new BorderLayout());
		p.add(jtpBeam, BorderLayout.CENTER);
		p.add(pTop, BorderLayout.SOUTH);

		// All check boxes and radio buttons start unselected here, so this call leaves the density
		// and yield inputs enabled and all five cross-section inputs disabled until a mode is
		// picked.
		updateEnabled();
		setResizable(false);
		pack();
		finishMakingDialog();
	}



	/**
	 * The superclass stamps this value on new properties and bases ids on it, so the first
	 * property added to an empty list gets id 5001.
	 */
	public int getType_2() {
		return 5;
	}


	/**
	 * Only the fields of the selected cross-section mode are read, and the other mode's fields are
	 * set to 0. For example, mode 1 stores area, moment of inertia and thickness with height =
	 * width = 0. If neither radio button is selected, imode and all five cross-section fields keep
	 * their previous values.
	 */
	@Override
	public void saveValues(StructBaseProp bp) {

		bp.e = Convert.getFloat(iYoung.tf.getText());
		bp.thexp = Convert.getFloat(iThExp.tf.getText());

		if (cbDensity.isSelected()) {
			bp.density = 0;
		} else {
			bp.density = Convert.getFloat(iDensity.tf.getText());
		}


		if (rb1.isSelected()) {
			bp.imode = 1;
			bp.area = Convert.getFloat(iArea.tf.getText());
			bp.moi = Convert.getFloat(iMom.tf.getText());
			bp.thickness = Convert.getFloat(iThickness.tf.getText());
			bp.height = 0.0f; bp.width = 0.0f;
		}
		else if(rb2.isSelected()){
			bp.imode = 2;
			bp.area = 0.0f; bp.moi = 0.0f;
			bp.height = Convert.getFloat(iHeight.tf.getText());
			bp.width = Convert.getFloat(iWidth.tf.getText());
			bp.thickness = 0.0f;
		}

		jpSpacing.saveValue(bp);
		bp.pratio = Convert.getFloat(iPratio.tf.getText());
		bp.shape = Convert.getFloat(iShape.tf.getText());

		// 1e30 stands for an unlimited (purely elastic) yield strength
		if (cbElasticY.isSelected()) {
			bp.syield = 1e30f; bp.syresid = 0.0f; bp.sycomp = 1e30f;
		}
		else{
			bp.syield = Convert.getFloat(iSyield.tf.getText());
			bp.syresid = Convert.getFloat(iSyresid.tf.getText());
			bp.sycomp = Convert.getFloat(iSycomp.tf.getText());
		}

		// This runs after every save so the enabled state matches the check boxes, because
		// saveValues is also called right before another property is loaded.
		updateEnabled();
	}



	/**
	 * Labels are rebuilt from FlacManager's unit info on every load, so a change of units shows up
	 * the next time any property is displayed. Check box states are derived from the loaded
	 * numbers, not stored separately.
	 */
	public void updateValues(StructBaseProp bp) {
		iDensity.l.setText("[" + FlacManager.getUnitInfo().densityName + "]");
		jlYoung.setText(sYoung + " [" + FlacManager.getUnitInfo().getUnitName("P") + "]");
		jlArea.setText(sArea + " [" + FlacManager.getUnitInfo().getUnitName("L2") + "]");
		jlMom.setText(sMom + " [" + FlacManager.getUnitInfo().getUnitName("L4") + "]");
		jlHeight.setText(sHeight + " [" + FlacManager.getUnitInfo().lengthName + "]");
		jlWidth.setText(sWidth + " [" + FlacManager.getUnitInfo().lengthName + "]");
		jlThickness.setText(sThickness + " [" + FlacManager.getUnitInfo().lengthName + "]");
		jlSyield.setText(sSyield + " [" + FlacManager.getUnitInfo().getUnitName("P") + "]");
		jlSyresid.setText(sSyresid + " [" + FlacManager.getUnitInfo().getUnitName("P") + "]");
		jlSycomp.setText(sSycomp + " [" + FlacManager.getUnitInfo().getUnitName("P") + "]");

		iYoung.tf.setText("" + floatToString(bp.e));
		iThExp.tf.setText("" + bp.thexp);

		// Thermal expansion is enabled only by the global thermal configuration. updateEnabled
		// never changes it.
		iThExp.setEnabled(FlacManager.getConfigInfo().thermal);

		iDensity.tf.setText("" + bp.density);
		cbDensity.setSelected(bp.density == 0.0f);

		cbElastic.setSelected(bp.pmom == 0.0f);

		// All five cross-section fields are loaded whatever the mode, and updateEnabled then
		// disables the ones that the selected mode does not use.
		rb1.setSelected(bp.imode == 1);
		rb2.setSelected(bp.imode == 2);
		iMom.tf.setText("" + bp.moi);
		iHeight.tf.setText("" + bp.height);
		iWidth.tf.setText("" + bp.width);
		iThickness.tf.setText("" + bp.thickness);
		iArea.tf.setText("" + bp.area);
		if (bp.imode == 1) rb1.setSelected(true);
		else if(bp.imode == 2) rb2.setSelected(true);

		jpSpacing.updateValue(bp);
		iPratio.tf.setText("" + bp.pratio);
		iShape.tf.setText("" + bp.shape);
		iSyield.tf.setText("" + bp.syield);
		iSyresid.tf.setText("" + bp.syresid);
		iSycomp.tf.setText("" + bp.sycomp);
		// The box is checked only when all three values exactly match what saveValues writes for
		// it. For example, syield = 1e30, sycomp = 1e30 and syresid = 0 check it, while a syresid
		// of 1 leaves it unchecked and the inputs enabled.
		cbElasticY.setSelected((bp.syield == 1e30f) && (bp.sycomp == 1e30f) && (bp.syresid == 0.0f));

		updateEnabled();
		// The unit suffixes can change label widths, so the dialog is re-packed after loading.
		pack();
	}


	public void actionPerformed(ActionEvent e) {
		// The superclass handles New and Clone first. Any other source, such as a check box or
		// radio button, needs only the updateEnabled that follows.
		super.actionPerformed(e);
		updateEnabled();
		if (e.getSource() == bFill) {
			// Sample values are scaled by the current unit factors. Young's modulus becomes 2e11
			// times the "P" factor, area 48e-4 times the "L2" factor, moment 23e-6 times the "L4"
			// factor, and thickness equals the length unit value.
			float v = 2e11f * FlacManager.getUnitInfo().getUnitValue("P"); iYoung.tf.setText("" + v);

			v = FlacManager.getUnitInfo().lengthValue; iThickness.tf.setText("" + v);
			v = 48e-4f * FlacManager.getUnitInfo().getUnitValue("L2"); iArea.tf.setText("" + v);
			v = 23e-6f * FlacManager.getUnitInfo().getUnitValue("L4"); iMom.tf.setText("" + v);

			cbDensity.setSelected(true);
			cbElastic.setSelected(true);
			cbElasticY.setSelected(false);
			rb1.setSelected(true);
			// setSelected does not fire ActionEvents, so the boxes changed just above would leave
			// the enabled state stale without this second call.
			updateEnabled();
		}
	}

	/**
	 * Density is enabled only while its box is unchecked, and the three yield inputs only while
	 * the elastic yield box is unchecked. Area, moment and thickness follow rb1, while height and
	 * width follow rb2.
	 */
	public void updateEnabled() {
		iDensity.setEnabled(!cbDensity.isSelected());
		iSyield.setEnabled(!cbElasticY.isSelected());
		iSyresid.setEnabled(!cbElasticY.isSelected());
		iSycomp.setEnabled(!cbElasticY.isSelected());

		iArea.setEnabled(rb1.isSelected());
		iMom.setEnabled(rb1.isSelected());
		iThickness.setEnabled(rb1.isSelected());
		iHeight.setEnabled(rb2.isSelected());
		iWidth.setEnabled(rb2.isSelected());
	}

	public void setup(Object obj) {
		
	}
	
	public void read(Object obj) {
	
	}

	/**
	 * Only Young's modulus is formatted through this method. The other fields use plain string
	 * concatenation of the float.
	 */
	public String floatToString(float fval) {
		return Convert.floatToString(fval);
	}
}
