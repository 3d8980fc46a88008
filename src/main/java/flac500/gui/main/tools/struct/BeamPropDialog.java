/*
 * A Swing dialog for editing a StructBaseProp that describes beam element properties, laid out as
 * a Geometric tab (cross-section mode and spacing) and a Mechanical tab (elastic, plastic, yield,
 * density and thermal). updateValues copies a property record into the labels, text fields,
 * checkboxes and radio buttons, and saveValues reads them back into a record. Checkboxes stand for
 * special stored values, and the radio buttons pick the section mode. updateEnabled keeps the
 * input boxes enabled only where the current selections use them, and it runs after every action
 * event and after each load or save.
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

public class BeamPropDialog extends ListSwitchDialog {

    /**
     * Label texts are shared by the constructor and updateValues, which adds the current unit name
     * in brackets after most of them.
     */
    public final static String
        s1="1:",s2="2:",s3="3:",
        sElastic="Elastic",
        sElasticY="Elastic",
        sYoung="Young's Modulus",
        sThExp="Thermal Expansion",
        sPratio="Poisso's Ration",
        sDensity="Compute with timestep(static only)",
        sPMom="Plastic Moment",
        sArea="Area", sMom="Mom./Inertia",
        sHeight="Height", sWidth="Width", sRadius="Radius",
        sSyield="Tensile Yield Strength",
        sSyresid="Tensile Res Yield Strength",
        sSycomp="Compressive Yield Strength"
        ;

    /**
     * Each InputBox exposes a label l and a text field tf, and both the read and write paths go
     * through tf.getText and tf.setText.
     */
    private InputBox iYoung, iPratio, iThExp, iDensity, iPMom,
        iArea, iMom, iHeight, iWidth, iRadius, iSpacing,
        iSyield, iSyresid, iSycomp;
    /**
     * The three buttons correspond to imode 1, 2 and 3: area and moment of inertia, height and
     * width, or radius.
     */
    private JRadioButton rb1, rb2, rb3;
    /**
     * Each checkbox stands for a special stored value: density 0, plastic moment 0, and the
     * elastic yield triple.
     */
    private JCheckBox cbDensity, cbElastic, cbElasticY;
    private JButton2 bFill;
    private SESpacingPane jpSpacing;
    /**
     * These labels are kept as fields so that updateValues can rewrite their unit text. Labels
     * held inside InputBoxes are reached through l instead.
     */
    private JLabel jlSyield, jlSycomp, jlSyresid,
        jlArea, jlMom, jlHeight,jlWidth,jlRadius;

    /**
     * The constructor builds layout only and sets no values, so updateValues must run before the
     * fields show a record. No radio button is selected at first, so the first updateEnabled
     * leaves all five section boxes disabled.
     */
    public BeamPropDialog() {
        super("Beam Element Properties");
        this.setHelpFile("seprop.htm");

        /* Elastic props */
        JPanel2 jpElas = new JPanel2(new GridLayout(2, 1));
        jpElas.setBorder(BorderFactory.createTitledBorder(sElastic));

          jpElas.add( iYoung =  new InputBox(sYoung,2,2) );

        /* Plastic moment */
        JPanel2 jpPlas = new JPanel2(new GridLayout(2, 1));
        jpPlas.setBorder(BorderFactory.createTitledBorder(sPMom));
        jpPlas.add( cbElastic = new JCheckBox(sElastic));
        // The listener routes clicks to actionPerformed, which calls updateEnabled so that iPMom
        // toggles at once.
        cbElastic.addActionListener(this);
        jpPlas.add( iPMom =   new InputBox(sPMom,2,2));

        /* Yield Strength */
        JPanel2 jpYield = new JPanel2(new GridLayout(4, 2));
        jlSycomp = new JLabel(sSycomp);
        jlSyield = new JLabel(sSyield);
        jlSyresid = new JLabel(sSyresid);

        jpYield.setBorder(BorderFactory.createTitledBorder("Yield Strength"));
        jpYield.add( cbElasticY = new JCheckBox(sElasticY));
        // Same routing as the other checkboxes, so ticking this box greys out all three strength
        // boxes.
        cbElasticY.addActionListener(this);
        // Empty filler keeps the first row two cells wide, so each following label pairs with its
        // input box.
        jpYield.add( new JPanel2(new GridLayout(1,1)));
        jpYield.add( jlSycomp);
        jpYield.add( iSycomp  = new InputBox("",2,2));
        jpYield.add( jlSyield);
        jpYield.add( iSyield  = new InputBox("",2,2));
        jpYield.add( jlSyresid);
        jpYield.add( iSyresid = new InputBox("",2,2));

        /* Density */
        JPanel2 jpDensity = new JPanel2(new GridLayout(2, 1));
        jpDensity.setBorder(BorderFactory.createTitledBorder("Density"));
        jpDensity.add( cbDensity = new JCheckBox(sDensity));
        cbDensity.addActionListener(this);
        jpDensity.add( iDensity = new InputBox("",2,2));

        /* Thermal expansion */
        JPanel2 jpTherm = new JPanel2(new GridLayout(2, 1));
        jpTherm.setBorder(BorderFactory.createTitledBorder("Thermal"));
        jpTherm.add( iThExp = new InputBox(sThExp,2,2));

        /* Radio buttons */
        JPanel2 jpRadio = new JPanel2(new GridLayout(5, 1));
        // Spacers alternate with the radio buttons so that, in five rows, each button lines up
        // with its own inputs in jpCross. rb1 sits beside area, rb2 beside height and rb3 beside
        // radius.
        JPanel2 jpR1 = new JPanel2(new BorderLayout());
        JPanel2 jpR2 = new JPanel2(new BorderLayout());
        jpRadio.add(rb1 = new JRadioButton(s1)); rb1.addActionListener(this);
        jpRadio.add(jpR1);
        jpRadio.add(rb2 = new JRadioButton(s2)); rb2.addActionListener(this);
        jpRadio.add(jpR2);
        jpRadio.add(rb3 = new JRadioButton(s3)); rb3.addActionListener(this);
        new ButtonGroup2(rb1,rb2,rb3);

        /* Cross-sectional info */
        JPanel2 jpCross = new JPanel2(new GridLayout(5, 2));
        jlArea =     new JLabel(sArea);
        jlMom =      new JLabel(sMom);
        jlHeight =   new JLabel(sHeight);
        jlWidth =    new JLabel(sWidth);
        jlRadius =   new JLabel(sRadius);

        // The rows are added in the same order as the radio column, so area sits beside rb1,
        // height beside rb2 and radius beside rb3.
        jpCross.add(jlArea); jpCross.add(  iArea   = new InputBox("",2,2));
        jpCross.add(jlMom); jpCross.add(   iMom    = new InputBox("",2,2));
        jpCross.add(jlHeight); jpCross.add(iHeight = new InputBox("",2,2));
        jpCross.add(jlWidth); jpCross.add( iWidth  = new InputBox("",2,2));
        jpCross.add(jlRadius); jpCross.add(iRadius = new InputBox("",2,2));

        JPanel2 jpCrossOption = new  JPanel2(new BorderLayout());
        jpCrossOption.setBorder(BorderFactory.createTitledBorder("Cross-sectional parameters"));
        jpCrossOption.add(jpRadio,BorderLayout.WEST);
        jpCrossOption.add(jpCross,BorderLayout.CENTER);

        /* Spacing panel */
        jpSpacing =  new SESpacingPane();

        /* Pack into GridBagLayout */
        JPanel2 jpMech1 = new JPanel2();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        jpMech1.setLayout(gridbag);
        c.fill = c.BOTH;
        c.weightx = 1;
        // The yield panel spans four rows so that the elastic and plastic panels, two rows each,
        // fill the same height beside it.
        c.gridheight = 4;
        gridbag.setConstraints(jpYield,c);
        jpMech1.add(jpYield);

        // REMAINDER ends the row, so the elastic and plastic panels stack to the right of the
        // four-row yield panel.
        c.gridwidth = c.REMAINDER;
        c.gridheight = 2;
        gridbag.setConstraints(jpElas,c);
        jpMech1.add(jpElas);
        gridbag.setConstraints(jpPlas,c);
        jpMech1.add(jpPlas);
        // Density takes a cell in a new row and thermal closes that row.
        c.gridwidth = c.RELATIVE;
        c.weighty = 0;
        c.gridheight = 2;
        gridbag.setConstraints(jpDensity,c);
        jpMech1.add(jpDensity);
        c.gridwidth = c.REMAINDER;
        gridbag.setConstraints(jpTherm,c);
        jpMech1.add(jpTherm);

        /* Pack into GridBagLayout */
        JPanel2 jpGeom1 = new JPanel2();
        GridBagLayout gridbag2 = new GridBagLayout();
        GridBagConstraints c2 = new GridBagConstraints();
        jpGeom1.setLayout(gridbag2);
        // With NONE and NORTH, the cross-section panel keeps its natural size and sits at the top
        // of its cell instead of stretching.
        c2.fill = c2.NONE;
        c2.weightx = 1;
        c2.gridwidth = c2.RELATIVE;
        c2.gridheight  = 5;
        c2.anchor = c2.NORTH;
        gridbag2.setConstraints(jpCrossOption,c2);
        jpGeom1.add(jpCrossOption);

        c2.gridheight  = 3;
        c2.gridx = c2.RELATIVE;
        c2.anchor = c2.NORTH;
        gridbag2.setConstraints(jpSpacing,c2);
        jpGeom1.add(jpSpacing);

        /* Default value button */
        JPanel2 pTop = new JPanel2(new BorderLayout());
        pTop.add( bFill = new JButton2("Default Values", "Assign sample values"), BorderLayout.CENTER);
        bFill.setMargin(0);
        bFill.addActionListener(this);

        /* Put it all together */
        JTabbedPane jtpBeam = new JTabbedPane();
        jtpBeam.add(jpGeom1,  "Geometric");
        jtpBeam.add(jpMech1,   "Mechanical");
        // The cast relies on the content pane being a JPanel2, and it throws ClassCastException
        // otherwise.
        JPanel2 p = (JPanel2) getContentPane();
        p.setBorder(BorderFactory.createTitledBorder("Properties"));
        p.setLayout(new BorderLayout());
        p.add(jtpBeam,BorderLayout.CENTER);
        p.add(pTop, BorderLayout.SOUTH);

        /* Boring finalities */
        updateEnabled();
        setResizable(false);
        pack();
        finishMakingDialog();
    }

    public void read(Object o){}

    /**
     * 1 is the beam type number, the same one BeamIntfBeam uses to emit struct beam commands.
     */
    public int getType_2(){return 1;}

    /**
     * Each text is parsed with Convert.getFloat and written into bp. Checkbox and radio states
     * decide which parsed values are stored and which are replaced by fixed values.
     */
    public void saveValues(StructBaseProp bp) {
        bp.e = Convert.getFloat(iYoung.tf.getText());
        bp.thexp = Convert.getFloat(iThExp.tf.getText());
        // A density of 0 stands for the checked option, and updateValues re-checks the box from
        // exactly 0. Keep both sides in step.
        if (cbDensity.isSelected())
            bp.density = 0;
        else
            bp.density = Convert.getFloat(iDensity.tf.getText());
        if (cbElastic.isSelected())
            bp.pmom = 0;
        else
            bp.pmom = Convert.getFloat(iPMom.tf.getText());

        // The spacing pane writes its own fields into bp, and this dialog does not touch them.
        jpSpacing.saveValue(bp);
        // The elastic yield case is stored as the 1e30 strengths with zero residual. updateValues
        // recognises only that exact triple.
        if (cbElasticY.isSelected()) {
            bp.syield = 1e30f;
            bp.syresid = 0f;
            bp.sycomp = 1e30f;
        } else {
            bp.syield = Convert.getFloat(iSyield.tf.getText());
            bp.syresid = Convert.getFloat(iSyresid.tf.getText());
            bp.sycomp = Convert.getFloat(iSycomp.tf.getText());
        }
        // Fields unused by the chosen section mode are zeroed. If no radio is selected, imode and
        // the section fields are left unchanged.
        if (rb1.isSelected()) {
            bp.imode = 1;
            bp.area = Convert.getFloat(iArea.tf.getText());
            bp.moi = Convert.getFloat(iMom.tf.getText());
            bp.height = 0f;
            bp.width = 0f;
            bp.radius = 0f;
        } else if (rb2.isSelected()) {
            bp.imode = 2;
            bp.area = 0f;
            bp.moi = 0f;
            bp.height = Convert.getFloat(iHeight.tf.getText());
            bp.width = Convert.getFloat(iWidth.tf.getText());
            bp.radius = 0f;
        } else if (rb3.isSelected()) {
            bp.imode = 3;
            bp.area = 0f;
            bp.moi = 0f;
            bp.height = 0f;
            bp.width = 0f;
            bp.radius = Convert.getFloat(iRadius.tf.getText());
        }
        // Re-syncing here keeps enabling consistent with the checkboxes after a save.
        updateEnabled();
    }

    /**
     * This is the reverse of saveValues. The fields are filled from bp, and then the checkboxes
     * and radio buttons are derived from the stored values. It ends with pack because longer unit
     * names can widen the labels.
     */
    public void updateValues(StructBaseProp bp) {
        // Labels are rebuilt on every update so the unit names follow the current unit system.
        iYoung.l.setText(sYoung+" ["+FlacManager.getUnitInfo().getUnitName("P")+"]");
        iDensity.l.setText("["+FlacManager.getUnitInfo().densityName+"]");
        iPMom.l.setText(sPMom+" ["+FlacManager.getUnitInfo().getUnitName("F*L")+"]");
        jlSyield.setText(sSyield+" ["+FlacManager.getUnitInfo().getUnitName("P")+"]");
        jlSyresid.setText(sSyresid+" ["+FlacManager.getUnitInfo().getUnitName("P")+"]");
        jlSycomp.setText(sSycomp+" ["+FlacManager.getUnitInfo().getUnitName("P")+"]");
        jlArea.setText(sArea+" ["+FlacManager.getUnitInfo().getUnitName("L2")+"]");
        jlMom.setText(sMom+" ["+FlacManager.getUnitInfo().getUnitName("L4")+"]");
        jlHeight.setText(sHeight + " [" + FlacManager.getUnitInfo().lengthName + "]");
        jlWidth.setText(sWidth + " [" + FlacManager.getUnitInfo().lengthName + "]");
        jlRadius.setText(sRadius + " [" + FlacManager.getUnitInfo().lengthName + "]");

        // Only Young's modulus goes through floatToString. The other fields use Java's default
        // float text, so 1e30 shows as 1.0E30 and 0 as 0.0.
        iYoung.tf.setText("" + floatToString(bp.e));
        iThExp.tf.setText("" + bp.thexp);
        // Thermal expansion is editable only when thermal mode is configured.
        iThExp.setEnabled(FlacManager.getConfigInfo().thermal);
        jpSpacing.updateValue(bp);
        iSyield.tf.setText("" + bp.syield);
        iSyresid.tf.setText("" + bp.syresid);
        iSycomp.tf.setText("" + bp.sycomp);
        // The comparison is exact: a stored syield of 1e30 with a nonzero residual leaves the box
        // unchecked and the three strength boxes enabled.
        cbElasticY.setSelected(bp.syield == 1e30f && bp.sycomp == 1e30f &&
                               bp.syresid == 0f);
        iDensity.tf.setText("" + bp.density);
        // The field still receives the text 0.0, but it is disabled while the box is checked, and
        // saveValues ignores it and stores 0.
        cbDensity.setSelected(bp.density == 0f);
        iPMom.tf.setText("" + bp.pmom);
        cbElastic.setSelected(bp.pmom == 0f);
        iArea.tf.setText("" + bp.area);
        iMom.tf.setText("" + bp.moi);
        iHeight.tf.setText("" + bp.height);
        iWidth.tf.setText("" + bp.width);
        iRadius.tf.setText("" + bp.radius);
        // An imode outside 1..3 leaves the previous radio selection in place.
        if (bp.imode == 1)
            rb1.setSelected(true);
        else if (bp.imode == 2)
            rb2.setSelected(true);
        else if (bp.imode == 3)
            rb3.setSelected(true);
        updateEnabled();
        pack();
    }

    /**
     * Button and checkbox events from this dialog pass through the superclass first, and enabling
     * is then refreshed on every event.
     */
    public void actionPerformed(ActionEvent e) {
        // Refreshes enabling after every checkbox or radio click, not only after the fill button.
        super.actionPerformed(e);
        updateEnabled();
        if (e.getSource() == bFill) {
            float v;
            // Sample values are scaled by the current unit factors.
            v = (float)2.0e11 * FlacManager.getUnitInfo().getUnitValue("P");
            iYoung.tf.setText(""+v);
            // The fill sets elastic density and plastic moment and the area mode with sample area
            // and moment values. It clears elastic yield, so the strength boxes become editable
            // but keep whatever text they held.
            cbDensity.setSelected(true);
            cbElastic.setSelected(true);
            cbElasticY.setSelected(false);
            rb1.setSelected(true);
            // For example, with factors of 1 the area reads 0.0048 and the moment of inertia reads
            // 2.3E-5.
            v = (float) 0.0048 * FlacManager.getUnitInfo().getUnitValue("L2");
            iArea.tf.setText("" + v);
            v = (float) 0.000023 * FlacManager.getUnitInfo().getUnitValue("L4");
            iMom.tf.setText("" + v);
            // Needed again because setSelected does not fire action events, so the programmatic
            // changes above would not update the enabled fields.
            updateEnabled();
       }
    }

    /**
     * Each box is enabled only when its checkbox is clear or its radio button is selected. If no
     * radio button is selected, all five cross-section boxes are disabled. This method changes no
     * values, so calling it repeatedly has no further effect.
     */
    public void updateEnabled() {
        iDensity.setEnabled(!cbDensity.isSelected());
        iSyield.setEnabled(!cbElasticY.isSelected());
        iSyresid.setEnabled(!cbElasticY.isSelected());
        iSycomp.setEnabled(!cbElasticY.isSelected());
        iPMom.setEnabled(!cbElastic.isSelected());
        iArea.setEnabled(rb1.isSelected());
        iMom.setEnabled(rb1.isSelected());
        iHeight.setEnabled(rb2.isSelected());
        iWidth.setEnabled(rb2.isSelected());
        iRadius.setEnabled(rb3.isSelected());
    }

    public void setup(Object o) {
    }

    /**
     * Formatting is delegated to Convert. It is used only for Young's modulus in updateValues.
     */
    public String floatToString(float fval) {
        return Convert.floatToString(fval);
    }
}
