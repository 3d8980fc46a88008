/*
 * Builds a Swing panel for choosing one damping mode (local, combined, optional artificial
 * viscosity, or Rayleigh) and editing that mode's values, and keeps the choice and values in
 * public fields. The mode radio buttons map to the integer code display1, and the Rayleigh variant
 * buttons map to display2. fillInput copies the fields into the widgets, and saveInput parses the
 * widgets back into the fields. updateDisplay rederives display1, enables only the selected mode's
 * controls and then calls fillInput. Edited text reaches the fields only through saveInput, so it
 * must run before the fields are read after editing.
 */
package flac500.gui.main.set;

import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.tools.flac.ValuePane;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Acts as its own listener for the mode radio buttons and the optional Var buttons.
 */
public class DyDampPane extends JPanel implements ActionListener {
    /**
     * These labels are also the radio buttons' action commands, which actionPerformed compares
     * against, so changing a label's text also changes what it matches.
     */
    public static final String sLocal          = "<local> damping value";
    public static final String sCombined       = "<combined> damping value";
    public static final String sRayleigh       = "<rayleigh> damping";
    public static final String sAVisc          = "<avisc> Artificial viscosity damping";
    public static final String sAN             = "an";
    public static final String sAL             = "al";
    public static final String sRFraction      = "Fraction of critical damping";
    public static final String sRFrequency     = "Center frequency [hz]";
    public static final String sRNormal        = "Mass and Stiffness proportional";
    public static final String sRMass          = "<mass> proportional only";
    public static final String sRStiff         = "<stiffness> proportional only";

    /**
     * Shared value editor and its dialog, created together on the first Var click and reused by
     * all four Var buttons.
     */
    ValuePane                vp;
    BoxDialog                vpd;
    
    public JRadioButton      rbLocal;    
    public JRadioButton      rbCombined;
    /**
     * rbAVisc, iAN and iAL stay null unless the constructor's avisc flag is set, so every use
     * checks rbAVisc for null first.
     */
    public JRadioButton      rbAVisc;
    public JRadioButton      rbRayleigh;
    public InputBox          iLocal;
    public InputBox          iCombined;
    public InputBox          iAN;
    public InputBox          iAL;

    public InputBox          iRFraction;
    public InputBox          iRFrequency;

    public JRadioButton      rbRNormal;
    public JRadioButton      rbRMass;    
    public JRadioButton      rbRStiff;
    
    /*
     * Variable buttons.
     */
    JButton2                 bVarLocal;
    /**
     * Like bVarLocal, these stay null when the constructor's var flag is false, which is why each
     * use is null-checked.
     */
    JButton2                 bVarCombined;
    JButton2                 bVarRFraction;
    JButton2                 bVarRFrequency;

    /*
     * Values.
     */
    public int               display1;
    /**
     * display1 is the mode: 0 local, 1 combined, 2 artificial viscosity, 3 Rayleigh; display2 is
     * the Rayleigh variant: 0 mass and stiffness, 1 mass only, 2 stiffness only.
     */
    public int               display2;
    
    /**
     * Both default to 0.8, which the constructor's updateDisplay writes into the text boxes; the
     * other floats start at 0.
     */
    public float             local      = 0.8f;
    public float             combined   = 0.8f;
    public float             an;
    public float             al;
    public float             fraction;
    public float             frequency;

    /**
     * var adds a Var button beside the local, combined, fraction and frequency inputs; avisc adds
     * the artificial viscosity choice with its two inputs; struct only adds three blank rows.
     */
    public DyDampPane(boolean var, boolean avisc, boolean struct) {
        JPanel2 p1;
        JPanel2 pLocal;
        JPanel2 pCombined;
        JPanel2 pRFraction;
        JPanel2 pRFrequency;

        //
        // Damping factors
        //
        pLocal = new JPanel2(new BorderLayout());
        pLocal.add(rbLocal = new JRadioButton(sLocal), BorderLayout.WEST);
        rbLocal.addActionListener(this);
        pLocal.add(iLocal = new InputBox("",2,0), BorderLayout.CENTER);
        if( var )
            pLocal.add(bVarLocal = new JButton2("Var", this, "Apply varied local values", ' '), BorderLayout.EAST);

        pCombined = new JPanel2(new BorderLayout());
        pCombined.add(rbCombined = new JRadioButton(sCombined), BorderLayout.WEST);
        rbCombined.addActionListener(this);
        pCombined.add(iCombined = new InputBox("",2,0), BorderLayout.CENTER);
        if( var )
            pCombined.add(bVarCombined = new JButton2("Var", this, "Apply varied combined values", ' '), BorderLayout.EAST);

        pRFraction = new JPanel2(new BorderLayout());
        pRFraction.add(iRFraction = new InputBox(sRFraction,2,0), BorderLayout.CENTER);
        if( var )
            pRFraction.add(bVarRFraction = new JButton2("Var", this, "Apply varied fractions", ' '), BorderLayout.EAST);

        pRFrequency = new JPanel2(new BorderLayout());
        pRFrequency.add(iRFrequency = new InputBox(sRFrequency,2,0), BorderLayout.CENTER);
        if( var )
            pRFrequency.add(bVarRFrequency = new JButton2("Var", this, "Apply varied frequencies", ' '), BorderLayout.EAST);

        // Five rows hold the base controls, and three more hold either the avisc controls or the
        // blank struct labels.
        int nr = 5;
	if( struct || avisc )
	    nr = 8;
        p1 = new JPanel2(new GridLayout(nr,1));
        p1.add(pLocal);
        p1.add(pCombined);
        // bg collects every mode radio button, including rbAVisc and rbRayleigh added below.
        ButtonGroup2 bg = new ButtonGroup2(rbLocal,rbCombined);
	if( avisc ) {
            p1.add(rbAVisc = new JRadioButton(sAVisc));
            rbAVisc.addActionListener(this);
            bg.add(rbAVisc);
	    p1.add(iAN = new InputBox(sAN,2,0));
	    p1.add(iAL = new InputBox(sAL,2,0));
	}
	if( struct ) {
	    for(int i = 0; i < 3; ++i)
		p1.add(new JLabel(" "));
	}
        p1.add(pRFrequency);
        p1.add(rbRayleigh = new JRadioButton(sRayleigh));
        rbRayleigh.addActionListener(this);
        bg.add(rbRayleigh);
        p1.add(pRFraction);
        p1.add(pRFrequency);
        // Local is the starting mode, so updateDisplay below sets display1 to 0 and enables only
        // the local controls.
        rbLocal.setSelected(true);

        JPanel2 p2 = new JPanel2(new GridLayout(3,1));
        p2.setBorder(BorderFactory.createTitledBorder("Damping factors"));
        p2.add(rbRNormal = new JRadioButton(sRNormal));
        p2.add(rbRMass = new JRadioButton(sRMass));
        p2.add(rbRStiff = new JRadioButton(sRStiff));
        // The variants get their own group, so their selection is independent of the mode choice.
        new ButtonGroup2(rbRNormal, 
                         rbRMass, 
                         rbRStiff);
        rbRNormal.setSelected(true);

        // Must run after every radio button exists and one is selected; with none selected it
        // would print the unknown-mode message and return early.
        updateDisplay();
        
        setLayout(new BorderLayout());
        add(p1, BorderLayout.CENTER);
        add(p2, BorderLayout.SOUTH);
    }
    /**
     * Selects each radio button whose code equals display1 or display2 and writes every float into
     * its text box, including boxes of inactive modes; for example, 0.8f shows as 0.8.
     */
    public void fillInput() {

        //
        // Set input.
        //
        rbLocal.setSelected(this.display1 == 0);
        rbCombined.setSelected(this.display1 == 1);
        rbRayleigh.setSelected(this.display1 == 3);
	// The avisc widgets exist only when the constructor's avisc flag was set.
	if( rbAVisc != null ) {
	    rbAVisc.setSelected(this.display1 == 2);
	    iAN.tf.setText(""+this.an);
	    iAL.tf.setText(""+this.al);
	}

        iLocal.tf.setText(""+this.local);
        iCombined.tf.setText(""+this.combined);
        iRFraction.tf.setText(""+this.fraction);
        iRFrequency.tf.setText(""+this.frequency);
        
        //
        // Set input. 
        //
        rbRNormal.setSelected( this.display2 == 0 );
        rbRMass.setSelected( this.display2 == 1 );
        rbRStiff.setSelected( this.display2 == 2 );
    }
    /**
     * Reads the mode from the radio buttons, then parses only that mode's inputs, so fields of
     * other modes keep their previous values. If no mode button is selected, it prints a message
     * and changes nothing.
     */
    public void saveInput() {

        //
        // Save values.
        //        
        if (rbLocal.isSelected())
            this.display1 = 0;
        else
            if (rbCombined.isSelected())
                this.display1 = 1;
            else
                if (rbAVisc != null && rbAVisc.isSelected())
		    this.display1 = 2;
		else
                    if (rbRayleigh != null && rbRayleigh.isSelected())
                        this.display1 = 3;
                    else {
                        System.err.println("DyDampPane - Unknown mode");
                        return;
                    };

        // For example, with combined selected and 0.5 typed, display1 becomes 1 and combined 0.5,
        // while any text changed in the local box is ignored.
        if (this.display1 == 0)
            this.local = Convert.getFloat(iLocal.tf.getText());
        else
            if (this.display1 == 1)
                this.combined = Convert.getFloat(iCombined.tf.getText());
            else
                if (this.display1 == 2)
                    { this.an = Convert.getFloat(iAN.tf.getText());
                      this.al = Convert.getFloat(iAL.tf.getText());}
                else
                    if (this.display1 == 3) {
                        this.fraction = Convert.getFloat(iRFraction.tf.getText());
                        this.frequency = Convert.getFloat(iRFrequency.tf.getText());
                        
                        // display2 changes only in Rayleigh mode, and it keeps its old value if no
                        // variant button is selected.
                        if (rbRNormal.isSelected()) this.display2 = 0;
                        else if (rbRMass.isSelected()) this.display2 = 1;
                        else if (rbRStiff.isSelected()) this.display2 = 2; 
                    }
    }
    /**
     * Disabling turns off every control. Enabling calls updateDisplay instead of turning
     * everything back on, so only the selected mode's controls come back, and the text boxes are
     * reloaded from the fields.
     */
    public void setEnabled(boolean b) {
        rbLocal.setEnabled(b);
        rbCombined.setEnabled(b);        
	if( rbAVisc != null ) {
	    rbAVisc.setEnabled(b);
	    iAN.setEnabled(b);
	    iAL.setEnabled(b);
	}
        rbRayleigh.setEnabled(b);
        
        iLocal.setEnabled(b);
        iCombined.setEnabled(b);
        iRFraction.setEnabled(b);
        iRFrequency.setEnabled(b);
        
        if( bVarLocal != null )
            bVarLocal.setEnabled(b);
        if( bVarCombined != null )
            bVarCombined.setEnabled(b);
        if( bVarRFraction != null )
            bVarRFraction.setEnabled(b);
        if( bVarRFrequency != null )
            bVarRFrequency.setEnabled(b);

        rbRNormal.setEnabled(b);
        rbRMass.setEnabled(b);
        rbRStiff.setEnabled(b);
        
        if (b) updateDisplay();
    }    
    /**
     * Rederives display1 from the mode buttons, enables the inputs and Var buttons of that mode
     * and disables the rest, then calls fillInput. Because fillInput rewrites every text box from
     * the stored fields, text typed but not yet saved with saveInput is replaced, for instance
     * when the user switches mode.
     */
    public void updateDisplay() {
        
        if (rbLocal.isSelected())
            this.display1 = 0;
        else
            if (rbCombined.isSelected())
                this.display1 = 1;
            else
                if (rbAVisc != null && rbAVisc.isSelected())
		    this.display1 = 2;
		else
                    if (rbRayleigh != null && rbRayleigh.isSelected())
                        this.display1 = 3;
                    else {
                        System.err.println("DyDampPane - Unknown mode");
                        return;
                    };
        
        boolean bLocal = rbLocal.isSelected();
        boolean bCombined = rbCombined.isSelected();
        boolean bRayleigh = rbRayleigh.isSelected();

	if( rbAVisc != null ) {
	    boolean bAVisc = rbAVisc.isSelected();
	    iAN.setEnabled(bAVisc);
	    iAL.setEnabled(bAVisc);
	}

        iLocal.setEnabled(bLocal);
        if( bVarLocal != null )
            bVarLocal.setEnabled(bLocal);
        
        iCombined.setEnabled(bCombined);
        if( bVarCombined != null )
            bVarCombined.setEnabled(bCombined);

        rbRayleigh.setSelected(bRayleigh);
        // The mass and stiffness variants only matter in Rayleigh mode, so they are enabled with
        // it.
        rbRNormal.setEnabled(bRayleigh);
        rbRMass.setEnabled(bRayleigh);
        rbRStiff.setEnabled(bRayleigh);

        iRFraction.setEnabled(bRayleigh);
        iRFrequency.setEnabled(bRayleigh);        
        
        if( bVarRFraction != null )
            bVarRFraction.setEnabled(bRayleigh);
        if( bVarRFrequency != null )
            bVarRFrequency.setEnabled(bRayleigh);

        // fillInput also reselects the mode button from display1, which was just derived from the
        // same buttons, so the user's selection is kept.
        fillInput();
    }
    /**
     * A JButton source is a Var button and opens the value dialog. The mode radio buttons, whose
     * default action command is their label, trigger updateDisplay instead. JRadioButton is not a
     * JButton subclass, so the two branches never overlap.
     */
    public void actionPerformed( ActionEvent e ) {
        String x = e.getActionCommand();
        if( e.getSource() instanceof JButton ) {

            // Value dialog, created on first use.
            if( vpd == null ) {
                // Built on first use and kept in vpd and vp, so later Var clicks reuse the same
                // dialog.
                vpd = new BoxDialog("Initial value", vp = new ValuePane(false,true,true,false), true, "inivalue.htm");
                vpd.applyDialogKeyListeners(vp, vpd);
            }

            // Initial values per element.
            if( e.getSource() == bVarLocal ) {
                // Relabels the shared editor for this input and seeds it with the current box
                // parsed as a float. It then shows the dialog and, on an okay result, writes the
                // editor's string back into the box. The other three Var buttons repeat these
                // steps.
                vp.setNames(sLocal,"");
                float v = Convert.getFloat(iLocal.tf.getText());                    
                vp.iValue.tf.setText(""+v);
                vp.init();
                vpd.pack();
                vpd.setVisible(true);
                if( vpd.resultOkay() )
                    iLocal.tf.setText(vp.getString());
            }
            else if( e.getSource() == bVarCombined ) {
                vp.setNames(sCombined,"");
                float v = Convert.getFloat(iCombined.tf.getText());                    
                vp.iValue.tf.setText(""+v);
                vp.init();
                vpd.pack();
                vpd.setVisible(true);
                if( vpd.resultOkay() )
                    iCombined.tf.setText(vp.getString());
            }
            
            // These are plain ifs rather than else-ifs, but each event has one source, so at most
            // one branch runs.
            if( e.getSource() == bVarRFraction ) {
                vp.setNames(sRFraction,"");
                float v = Convert.getFloat(iRFraction.tf.getText());                    
                vp.iValue.tf.setText(""+v);
                vp.init();
                vpd.pack();
                vpd.setVisible(true);
                if( vpd.resultOkay() )
                    iRFraction.tf.setText(vp.getString());
            }            
            if( e.getSource() == bVarRFrequency ) {
                vp.setNames(sRFrequency,"");
                float v = Convert.getFloat(iRFrequency.tf.getText());                    
                vp.iValue.tf.setText(""+v);
                vp.init();
                vpd.pack();
                vpd.setVisible(true);
                if( vpd.resultOkay() )
                    iRFrequency.tf.setText(vp.getString());
            }            
        }
        else if (x.equals(sLocal) || x.equals(sCombined) ||
		 x.equals(sAVisc) || x.equals(sRayleigh) )
	    updateDisplay();
    }    
    /**
     * Standalone preview with Var buttons and the avisc option but no struct rows.
     */
    public static void main(String[] args) {
        DyDampPane p = new DyDampPane(true, true, false);
        BoxDialog bd = new BoxDialog("test", p, true, "");
        bd.setVisible(true);
    }
}
