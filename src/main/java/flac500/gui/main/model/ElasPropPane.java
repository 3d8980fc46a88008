/*
 * Edits elastic constants either as bulk and shear modulus or, with Alternate checked, as Young's
 * modulus and Poisson's ratio. updateOther converts whichever pair is being edited into the other
 * pair and records in badAlt whether Poisson's ratio is out of range. verify reruns updateOther
 * and rejects the input when badAlt is set. getProp writes only bulk and shear, so values typed in
 * the alternate boxes reach the output only after updateOther has converted them into K and G.
 */
package flac500.gui.main.model;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

public class ElasPropPane extends PropBasePane implements ActionListener, FocusListener
{
    public static final String sBulkMod   = "Bulk modulus   ";
    public static final String sShearMod  = "Shear modulus";
    public static final String sElastMod  = "Elastic modulus";
    public static final String sPoissRat  = "Poisson's ratio";
    public static final String sAlternate = "Alternate";

    InputBox iBulkMod = new InputBox(sBulkMod, 2, 2); // [bulk]
    InputBox iShearMod= new InputBox(sShearMod, 2, 2); // [shear]
    InputBox iElastMod= new InputBox(sElastMod, 2, 2);
    InputBox iPoissRat= new InputBox(sPoissRat, 2, 0);

    JCheckBox cbAlternate = new JCheckBox(sAlternate);

    /**
     * Set by updateOther when Poisson's ratio is not strictly between -1 and 0.5, or when K and G
     * are both zero; verify reads it.
     */
    boolean badAlt = false; // see updateother();

    /**
     * Five rows: bulk, shear, the Alternate box, then E and nu. The pane starts in bulk/shear
     * mode.
     */
    public ElasPropPane()
    {
        setLayout(new GridLayout(5,1));
        setBorder(BorderFactory.createTitledBorder("Elastic Properties"));

        add(iBulkMod);
        iBulkMod.tf.addFocusListener(this);

        add(iShearMod);
        iShearMod.tf.addFocusListener(this);

        add(cbAlternate);
        cbAlternate.addActionListener(this);

        add(iElastMod);
        iElastMod.tf.addFocusListener(this);

        add(iPoissRat);
        iPoissRat.tf.addFocusListener(this);

        EnableAlternate(false);
    }

    /**
     * Bulk and shear are editable only when Alternate is off; E and nu only when it is on.
     */
    public void setEnabled(boolean flag)
    {
        iBulkMod.setEnabled(    flag && !cbAlternate.isSelected());
        iShearMod.setEnabled(   flag && !cbAlternate.isSelected());
        iElastMod.setEnabled( flag && cbAlternate.isSelected());
        iPoissRat.setEnabled( flag && cbAlternate.isSelected());
        cbAlternate.setEnabled(flag);
    }

    /**
     * The checkbox is also disabled; focusLost turns it back on once the shear box holds a nonzero
     * value.
     */
    public void clear()
    {
        iBulkMod.clear();
        iShearMod.clear();
        iElastMod.clear();
        iPoissRat.clear();

        // Disabling here keeps the alternate mode out of reach until a nonzero shear modulus is
        // entered.
        cbAlternate.setEnabled(false);
    }

    /**
     * Calling updateOther first makes badAlt reflect the current text, not the last focus change.
     */
    public boolean verify()
    {
        // Focus goes back to the box the user is editing: nu in alternate mode, shear otherwise.
        updateOther();
        if (badAlt)
        {
            Ui.messageDialog("Warning", "Poisson's ratio has illegal value.\n" +
                                        "It must be between -1.0 and 0.5 exclusive.");
            if (cbAlternate.isSelected())
                iPoissRat.tf.requestFocus();
            else
                iShearMod.tf.requestFocus();
            return false;
        }

        return super.verify();
    }   

    /**
     * Every modulus label gets the pressure unit in brackets; Poisson's ratio has no unit.
     */
    public void setup()
    {
        String punit = "[" + FlacManager.getUnitInfo().pressureName + "]";

        iBulkMod.l.setText(sBulkMod + " " + punit);
        iShearMod.l.setText(sShearMod + " " + punit);
        iElastMod.l.setText(sElastMod + " " + punit);

        iPoissRat.l.setText(sPoissRat);
    }

    /**
     * Sets the checkbox itself as well, so this can be called from code as well as from a click.
     */
    public void EnableAlternate(boolean ok)
    {
        cbAlternate.setSelected(ok);
        iBulkMod.setEnabled(    !ok);
        iShearMod.setEnabled(   !ok);
        iElastMod.setEnabled( ok);
        iPoissRat.setEnabled( ok);
    }

//--------------------------------------------------------------------------
    public void updateOther()
    {
        // Unchecked: K and G are the inputs, and E and nu are derived from them.
        if (!cbAlternate.isSelected()) // get K & G (bulk & shear mod)
        {
            float K = Convert.getFloat(iBulkMod.tf.getText());
            float G = Convert.getFloat(iShearMod.tf.getText());
            float nu, E;
            // Both zero give no defined ratio, so E and nu show 0 and the input is flagged as bad.
            if (K == 0 && G == 0)
            {
                nu = 0;
                E  = 0;
                badAlt = true;
            }
            else
            {
                // Example: K = 10 and G = 6 give nu = (30 - 12) / (60 + 12) = 0.25 and E = 2 * 6 *
                // 1.25 = 15.
                nu = (3*K - 2*G) / (6*K + 2*G);
                E  = 2 * G * (1+nu);

                // With G = 0 and K nonzero the formula gives nu = 3K / 6K = 0.5 and E = 0; nu is
                // then set to 0.5 directly and accepted, not flagged.
                if (G != 0)
                    badAlt = (nu <= -1.f || nu >= 0.5f);
                else
                {
                    nu = 0.5f;
                    badAlt = false;
                }
            }
            
            iElastMod.tf.setText("" + E);
            iPoissRat.tf.setText("" + nu);
        }
        else // get E & nu (elastic mod & poisson ratio)
        {
            float E  = Convert.getFloat(iElastMod.tf.getText());
            float nu = Convert.getFloat(iPoissRat.tf.getText());
            float K, G;

            // Checked: E and nu are the inputs, and nu must lie strictly in (-1, 0.5) so that
            // neither denominator below becomes zero or negative.
            badAlt = (nu <= -1.f || nu >= 0.5f);
            if (badAlt)
            {
                K = 0;
                G = 0;
            }
            else
            {
                // Example: E = 15 and nu = 0.25 give K = 15 / (3 * 0.5) = 10 and G = 15 / (2 *
                // 1.25) = 6, the inverse of the other branch.
                K = E / (3.f * (1.f - 2.f * nu));
                G = E / (2.f * (1.f + nu));
            }

            // K and G are formatted through floatToString, while E and nu above are written with
            // the default float text.
            iBulkMod.tf.setText("" + floatToString(K));
            iShearMod.tf.setText("" + floatToString(G));
        }
    }
        
    /**
     * Returns null at the first value appendKeyFloat rejects; E and nu are never written.
     */
    public String getProp()
    {
        StringBuffer sb = new StringBuffer();

        if (!appendKeyFloat(sb, "bulk", iBulkMod.tf.getText()))
            return null;
        if (!appendKeyFloat(sb, "shear", iShearMod.tf.getText()))
            return null;

        return sb.toString();
    }


    /**
     * A checkbox's action command defaults to its label, so this matches clicks on Alternate.
     */
    public void actionPerformed(ActionEvent e)
    {
        String x = e.getActionCommand();

        if (x.equals(sAlternate))
            EnableAlternate( cbAlternate.isSelected());
    }

    public void focusGained(FocusEvent e) 
    {
    }

    /**
     * Every focus change on the four boxes triggers a fresh conversion.
     */
    public void focusLost(FocusEvent e) 
    {
        // enable/disable the checkbox ONLY from the G input box
        float G = Convert.getFloat(iShearMod.tf.getText());
        
        // Only leaving the shear box changes the checkbox state: it is enabled exactly when G is
        // nonzero.
        if (e.getSource() == iShearMod.tf)
            cbAlternate.setEnabled(G != 0);

        updateOther();
    }

    // formats a float value for display
    public String floatToString(float fval)
    {
        return Convert.floatToString(fval);
    }

}
