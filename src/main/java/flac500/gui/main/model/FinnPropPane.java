/*
 * Edits the Finn model constants C1 to C4, a latency in timesteps and the choice between the
 * Martin and Byrne forms. Choosing Martin enables C3 and C4 and shows the Martin equation icon;
 * choosing Byrne disables them and shows the other icon. An Alternate checkbox switches the input
 * from C1 and C2 to (N1)60: on each focus loss updateOther derives C1 and C2 from (N1)60, or
 * (N1)60 from C1. getProp writes the latency, C1 to C4 and an ff_switch flag; (N1)60 is never
 * written and only feeds C1 and C2.
 */
package flac500.gui.main.model;

import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.Icons;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class FinnPropPane extends PropBasePane implements ActionListener, FocusListener
{
    public static final String sMartin  = "Martin (Eq 3.61)";
    public static final String sByrne   = "Byrne (Eq 3.62)";

    public static final String sC1 = "C1 [-]";
    public static final String sC2 = "C2 [-]";
    public static final String sC3 = "C3 [-]";
    public static final String sC4 = "C4 [-]";

    public static final String sLatency = "Latency [steps]";
    public static final String sN160    = "(N1)60[-]";

    public static final String sAlter = "Alternate ";

    JRadioButton rbMartin;
    JRadioButton rbByrne;
    InputBox iC1;
    InputBox iC2;
    InputBox iC3;
    InputBox iC4;
    InputBox iN160;     // (N1)60
    InputBox iLatency;  // timesteps
    JLabel lEq;
    JCheckBox cbAlter;

    /**
     * The three boxes with focus listeners (C1, C2, (N1)60) are the ones tied together by
     * updateOther; the C3, C4 and latency boxes get no listener.
     */
    public FinnPropPane()
    {

        JPanel2 pMode = new JPanel2( new GridLayout(1,2));
        pMode.add(rbMartin = new JRadioButton(sMartin, true));
        rbMartin.addActionListener(this);

        pMode.add(rbByrne = new JRadioButton(sByrne));
        rbByrne.addActionListener(this);

        new ButtonGroup2(rbMartin, rbByrne);

        JPanel2 pMode2 = new JPanel2( new BorderLayout());
        pMode2.add(pMode, BorderLayout.NORTH);
        pMode2.add(lEq = new JLabel(""), BorderLayout.CENTER);

        JPanel2 pCa = new JPanel2(new GridLayout(4,1));
        pCa.add(iC1  = new InputBox(sC1, 2, 2));
        iC1.tf.addFocusListener(this);

        pCa.add(iC2  = new InputBox(sC2, 2, 2));
        iC2.tf.addFocusListener(this);

        pCa.add(cbAlter = new JCheckBox(sAlter));
        cbAlter.addActionListener(this);

        pCa.add(iN160 = new InputBox(sN160, 2, 2));
        iN160.tf.addFocusListener(this);

        JPanel2 pLatency = new JPanel2(new BorderLayout());
        pLatency.setBorder(BorderFactory.createTitledBorder("Min timesteps between reversals"));
        pLatency.add(iLatency = new InputBox(sLatency, 2, 1), BorderLayout.CENTER);
 
        JPanel2 pCb = new JPanel2(new BorderLayout());

        pCb.add(iC3   = new InputBox(sC3, 2, 2), BorderLayout.NORTH);
        pCb.add(iC4   = new InputBox(sC4, 2, 2), BorderLayout.CENTER);
        pCb.add(pLatency, BorderLayout.SOUTH);

        JPanel2 pC   = new JPanel2(new BorderLayout());
        pC.setBorder(BorderFactory.createTitledBorder("Constants"));

        pC.add(pCa   , BorderLayout.WEST);
        pC.add(pCb   , BorderLayout.CENTER);

        // Starts in Martin mode, matching the radio button that is selected initially; this needs
        // the Finn equation icons to be loaded already.
        update(true);

        setLayout(new BorderLayout());
        add(pMode2, BorderLayout.NORTH);
        add(pC    , BorderLayout.CENTER);
    }

    public void setup()
    {
        //
        // no components initialized with unit name 
        //
    }

    /**
     * The equation label shows no text, only an icon chosen by the mode.
     */
    public void update(boolean martin)
    {
        iC3.setEnabled(martin);
        iC4.setEnabled(martin);
        if (martin)
            lEq.setIcon(Icons.iiFinn332);
        else
            lEq.setIcon(Icons.iiFinn333);
    }

    /**
     * Returns null at the first rejected value; the latency goes through appendKeyInt, the
     * constants through appendKeyFloat.
     */
    public String getProp()
    {
        StringBuffer sb = new StringBuffer();

        if (!appendKeyInt(sb, "ff_latency", iLatency.tf.getText()))
            return null;
        if (!appendKeyFloat(sb, "ff_c1", iC1.tf.getText()))
            return null;
        if (!appendKeyFloat(sb, "ff_c2", iC2.tf.getText()))
            return null;
        // C3 and C4 are still written in Byrne mode, when their boxes are disabled.
        if (!appendKeyFloat(sb, "ff_c3", iC3.tf.getText()))
            return null;
        if (!appendKeyFloat(sb, "ff_c4", iC4.tf.getText()))
            return null;

        // Mode flag: 0 for Martin, 1 for Byrne.
        if (rbMartin.isSelected())
            sb.append(" ff_switch=0");
        else
            sb.append(" ff_switch=1");

        return sb.toString();
    }

    /**
     * Buttons fire their label as the action command, so comparing with the label strings
     * identifies the control that was clicked.
     */
    public void actionPerformed(ActionEvent e)
    {
        String x = e.getActionCommand();

        if (x.equals(sMartin) || x.equals(sByrne))
            update(x.equals(sMartin));

        if (x.equals(sAlter))
            EnableAlternate( cbAlter.isSelected());
    }

    /**
     * Unchecked: C1 is the input and (N1)60 is derived; checked: (N1)60 is the input and C1 and C2
     * are derived.
     */
    public void updateOther()
    {
        if (!cbAlter.isSelected()) // no Alter   
        {
            // get C1, C2
            float fc1 = Convert.getFloat(iC1.tf.getText());
            float fc2 = Convert.getFloat(iC2.tf.getText());

            // set N160
            float fn160;
            // A zero C1 would make 7600 / C1 divide by zero, so (N1)60 is set to 0 instead.
            if (fc1 == 0)
                fn160 = 0;
            else
            {
                // Example: C1 ≈ 0.2725 gives (7600 / 0.2725)^0.4 ≈ 60, then 60 * 60 / 225 = 16.
                float fdr = (float) Math.pow(7600/fc1, 0.4f);
                fn160 = fdr * fdr / 225;
            }
            iN160.tf.setText("" + fn160);
        }
        else                    // get N160
        {
            // get N160
            float fn160 = Convert.getFloat(iN160.tf.getText());

            // set C1, C2
            float fc1, fc2;
            if (fn160 == 0)
            {
                fc1 = 0;
                fc2 = 0;
            }
            else
            {
                // Example: (N1)60 = 16 gives 15 * 4 = 60, C1 = 7600 * 60^-2.5 ≈ 0.2725 and C2 =
                // 0.4 / C1 ≈ 1.468, the inverse of the other branch.
                float fdr = 15 * (float) Math.sqrt(fn160);
                fc1 = 7600 * (float) Math.pow(fdr, -2.5f);
                fc2 = 0.4f / fc1;
            }

            iC1.tf.setText("" + fc1);
            iC2.tf.setText("" + fc2);
        }
    }

    /**
     * Mirrors ElasPropPane: the checkbox is set from code too, and only the boxes of the current
     * input mode are editable.
     */
    public void EnableAlternate(boolean ok)
    {
        cbAlter.setSelected(ok);
        iC1.setEnabled(!ok);
        iC2.setEnabled(!ok);
        iN160.setEnabled( ok);
    }

    public void focusGained(FocusEvent e) 
    {
    }

    /**
     * Fires for the C1, C2 and (N1)60 boxes, recomputing the derived values from the current text.
     */
    public void focusLost(FocusEvent e) 
    {
        updateOther();
    }
    /**
     * Test harness that shows the pane in a dialog without loading icons first.
     */
    public static void main(String[] args)
    {
        FinnPropPane p = new FinnPropPane();
        BoxDialog bd = new BoxDialog("test", p, true, "");
        bd.setVisible(true);
    }

}
