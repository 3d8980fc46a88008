/*
 * Builds a Swing pane for groundwater-flow properties, where the user picks either direct values
 * (porosity plus isotropic or anisotropic permeability) or a porosity table and a permeability
 * table, plus a Biot coefficient box. The radio buttons send their events to actionPerformed,
 * which calls updateDisplay so that only the inputs of the chosen branch are enabled.
 * updateDisplay also reads acom.bioflg to enable the Biot box. getProp follows the same branches
 * to build a keyword string, returning null when appendKeyFloat rejects a field or nothing was
 * appended.
 */
package flac500.gui.main.model;

import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.com.acom;
import flac500.gui.main.tools.flac.TableBox;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class GWPropPane extends PropBasePane implements ActionListener {
    //  permeability/porosity keyword labels
    public static final String sVal   =  "Value";
    /**
     * The radio buttons are built with these labels as their text, so each button's default action
     * command equals its label, and actionPerformed matches on these same constants.
     */
    public static final String sTab   =  "Table";
    public static final String sPer1  =  "Isotropic";
    public static final String sPer2  =  "Anisotropic";
    public static final String sPorTab = "Porosity Table";
    public static final String sPerTab = "Permeability Table";
    public static final String sPor = "Porosity";
    public static final String sBiotc = "Biot coefficient of effective stress";

    //  layout objects
    JPanel2 pPer1 = new JPanel2(new GridLayout(4, 1));   //  permeability from here
    /**
     * pPer1 holds the isotropic button and its single permeability box, pPer2 holds the
     * anisotropic button with k11, k12 and k22, and pPer3 frames both under the "Permeability"
     * title.
     */
    JPanel2 pPer2, pPer3;
    JPanel2 pVal;   //  porosity here
    JPanel2 pTab, pBiotc;

    //  groundwater controls
    JRadioButton    rbVal, rbTab, rbPer1, rbPer2;

    //  tables
    JLabel          lPorTab, lPerTab, lBiotc; //  table labels
    TableBox        tbPorTab, tbPerTab; //  porosity/permeability tables
    InputBox        ibPor,    ibPer, ibK11, ibK12, ibK22;   //  porosity/permeability
    InputBox        ibBiotc;
    
    public GWPropPane() {
        pPer1.add(rbPer1 = new JRadioButton(sPer1));
        rbPer1.addActionListener(this);
        pPer1.add(ibPer = new InputBox("", 2, 2));
        pPer2 = new JPanel2(new GridLayout(4, 1));
        pPer2.add(rbPer2 = new JRadioButton(sPer2));
        rbPer2.addActionListener(this);
        pPer2.add(ibK11 = new InputBox("k11", 2, 2));
        pPer2.add(ibK12 = new InputBox("k12", 2, 2));
        pPer2.add(ibK22 = new InputBox("k22", 2, 2));
        pPer3 = new JPanel2(new BorderLayout());
        pPer3.setBorder(BorderFactory.createTitledBorder("Permeability"));
        pPer3.add(pPer1, BorderLayout.WEST);
        pPer3.add(pPer2, BorderLayout.CENTER);
        // The local bg2 pairs the two permeability buttons; the same variable is reassigned at the
        // end of the constructor for the value/table pair.
        ButtonGroup2 bg2 = new ButtonGroup2(rbPer1, rbPer2);
        
        pBiotc = new JPanel2(new BorderLayout());
	pBiotc.setBorder(BorderFactory.createTitledBorder("Biot scheme"));
	pBiotc.add(ibBiotc = new InputBox(sBiotc, 2, 2), BorderLayout.CENTER);

        pVal = new JPanel2(new BorderLayout());
        pVal.setBorder(BorderFactory.createTitledBorder("Values"));
        pVal.add(rbVal = new JRadioButton(sVal), BorderLayout.NORTH);
        rbVal.addActionListener(this);
        pVal.add(ibPor = new InputBox(sPor, 2, 2), BorderLayout.CENTER);
        pVal.add(pPer3, BorderLayout.SOUTH);

        pTab = new JPanel2(new GridLayout(6, 1));
        pTab.setBorder(BorderFactory.createTitledBorder("Tables"));
        pTab.add(rbTab = new JRadioButton(sTab));
        rbTab.addActionListener(this);
        pTab.add(lPorTab = new JLabel(sPorTab));
        pTab.add(tbPorTab = new TableBox(true));
        pTab.add(lPerTab = new JLabel(sPerTab));
        pTab.add(tbPerTab = new TableBox(true));

        setLayout(new BorderLayout());
        
	add(pBiotc, BorderLayout.NORTH);
        add(pVal, BorderLayout.CENTER);
        add(pTab, BorderLayout.EAST);
        bg2 = new ButtonGroup2(rbVal, rbTab);
        // init must run after every control exists, because it and updateDisplay touch all the
        // buttons and boxes; calling it earlier would reach null fields.
        init();
    }

    public void init() {
        rbVal.setSelected(true);
        rbPer1.setSelected(true);
        // Only the permeability fields are cleared; the porosity and Biot text keep whatever they
        // held.
        ibPer.tf.setText("");
        ibK11.tf.setText("");
        ibK12.tf.setText("");
        ibK22.tf.setText("");
        updateDisplay();
    }
    
    @Override
    public void setup() {
        updateDisplay();
        tbPorTab.update();
        tbPerTab.update();
    }
    
    public void updateDisplay() {
        // Example: with rbVal and rbPer2 selected, the porosity box, both permeability buttons and
        // k11/k12/k22 are enabled, while ibPer and all table labels and boxes are disabled.
        ibPor.setEnabled(rbVal.isSelected());
        rbPer1.setEnabled(rbVal.isSelected());
        rbPer2.setEnabled(rbVal.isSelected());
        ibPer.setEnabled(rbVal.isSelected() && rbPer1.isSelected());
        ibK11.setEnabled(rbVal.isSelected() && rbPer2.isSelected());
        ibK12.setEnabled(rbVal.isSelected() && rbPer2.isSelected());
        ibK22.setEnabled(rbVal.isSelected() && rbPer2.isSelected());
        lPorTab.setEnabled(rbTab.isSelected());
        tbPorTab.setEnabled(rbTab.isSelected());
        lPerTab.setEnabled(rbTab.isSelected());
        tbPerTab.setEnabled(rbTab.isSelected());
	ibBiotc.setEnabled(acom.bioflg!=0);
    }
    
    @Override
    public String getProp() {
        StringBuffer sb = new StringBuffer();

        // The value branch appends keys in a fixed order: por, then either perm (isotropic) or
        // k11, k12, k22 (anisotropic), stopping with null at the first field appendKeyFloat
        // rejects.
        if (rbVal.isSelected()) {
            if ( !appendKeyFloat(sb, "por", ibPor.tf.getText()) ) return null;
            if ( rbPer1.isSelected() ) {
                if ( !appendKeyFloat(sb, "perm", ibPer.tf.getText()) ) return null;
            }
            else {
                if ( !appendKeyFloat(sb, "k11", ibK11.tf.getText()) ) return null;
                if ( !appendKeyFloat(sb, "k12", ibK12.tf.getText()) ) return null;
                if ( !appendKeyFloat(sb, "k22", ibK22.tf.getText()) ) return null;
            }
        }
        else {
            // Each table is written only when its getID is positive, so a table whose ID is 0 or
            // less contributes nothing.
            int n;
	    n = tbPorTab.getID();
            if ( n>0 ) sb.append(" por_table="+n);
            n = tbPerTab.getID();
            if ( n > 0 ) sb.append(" per_table="+n);
        }
        // biot_c is appended only when bioflg equals exactly 1; any other value leaves the key
        // out, even if the box is enabled.
        if ( acom.bioflg==0x0001 ) if ( !appendKeyFloat(sb, "biot_c", ibBiotc.tf.getText()) ) return null;
        // An empty buffer, for example the table branch with no positive IDs and no Biot key,
        // yields null, the same result as a rejected field.
        return (sb.length() == 0) ? null : sb.toString();
    }
    
    public void actionPerformed (ActionEvent e) {
        String x = e.getActionCommand();
        // Only the four radio buttons register this listener, and any of their commands triggers a
        // full refresh of the enabled states.
        if ( x.equals(sVal) || x.equals(sTab) || x.equals(sPer1) || x.equals(sPer2) ) {
            updateDisplay();
        }
    }
    
    /**
     * Shows the pane in a BoxDialog and prints the getProp result once setVisible returns.
     */
    public static void main(String[] args) {
        GWPropPane gp = new GWPropPane();
        BoxDialog bd = new BoxDialog("Groundwater Flow properties", gp, true, "help info");
        bd.setVisible(true);
        System.out.println("getProp="+gp.getProp());
    }

}
