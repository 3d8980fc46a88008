/*
 * Edits mass density and, when built with poro true, a porosity or wet-density pair whose radio
 * buttons pick which value the user types. When focus leaves any of the three boxes, the
 * unselected value is recomputed from density, the typed value and the water density held by
 * MiniInfo. update and setEnabled enable the pair only when the config's usewater flag is set.
 * getProp turns the filled boxes into key/value text through appendKeyFloat. When poro is false
 * the radio buttons and both extra boxes stay null, and several methods return early on that.
 */
package flac500.gui.main.model;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.mini.MiniInfo;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DensPropPane extends PropBasePane implements ActionListener, FocusListener
{
    public static final String sDensity    = "Mass-Density";

    public static final String sPorosity   = "Porosity";
    public static final String sWetDensity = "Wet Density";

    /**
     * Always present, whether or not the porosity controls are built.
     */
    InputBox iDensity = new InputBox(sDensity, 2, 2);

    JRadioButton rbPorosity;  // (n)
    JRadioButton rbWetDensity; // (dw)

    InputBox iPorosity;
    InputBox iWetDensity;

    /**
     * With poro false only the density box is added; the radio buttons, porosity and wet-density
     * boxes and all focus listeners are never created.
     */
    public DensPropPane(boolean poro)
    {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(sDensity));

        add(iDensity, BorderLayout.CENTER);

        if (poro) {
            JPanel p = new JPanel(new GridLayout(2,1));
            p.setBorder(BorderFactory.createEtchedBorder());

            JPanel2 pa = new JPanel2(new BorderLayout());
            JPanel2 pb = new JPanel2(new BorderLayout());

            pa.add(rbPorosity = new JRadioButton("Porosity", true), BorderLayout.WEST);
            rbPorosity.addActionListener(this);
            pa.add(iPorosity = new InputBox("", 2, 2), BorderLayout.CENTER);

            pb.add(rbWetDensity = new JRadioButton("Wet Density"), BorderLayout.WEST);
            rbWetDensity.addActionListener(this);
            pb.add(iWetDensity = new InputBox("", 2, 2), BorderLayout.CENTER);

            // The density box gets a focus listener only in this branch, so updateOther runs only
            // on panes that have the porosity controls.
            iDensity.tf.addFocusListener(this);

            iPorosity.tf.addFocusListener(this);
            iWetDensity.tf.addFocusListener(this);

            // Groups the two buttons so that one is selected at a time; porosity starts selected.
            new ButtonGroup2(rbPorosity, rbWetDensity);

            p.add(pa);
            p.add(pb);
            add(p, BorderLayout.SOUTH);

        }

    }

    /**
     * Both density boxes show the current unit's density name, e.g. "[kg/m3]" if the unit info
     * gives that name; the porosity box keeps its empty label.
     */
    public void setup()
    {
        iDensity.l.setText("[" + FlacManager.getUnitInfo().densityName + "]");

        if (iWetDensity != null)
            iWetDensity.l.setText("[" + FlacManager.getUnitInfo().densityName + "]");
    }

    /**
     * Porosity must lie in [0.0, 1.0]. On a bad value the porosity button is selected and update
     * re-enables its box before focus moves there, so the user can edit it at once.
     */
    public boolean verify()
    {
        if (iPorosity != null) {
            float poro = Convert.getFloat(iPorosity.tf.getText());
            if (poro < 0.0f || poro > 1.0f) {
                Ui.messageDialog("Warning", "Porosity has an illegal value.\n" +
                                            "It must be between 0.0 and 1.0.");
                rbPorosity.setSelected(true);
                update();
                iPorosity.tf.requestFocus();
                return false;
            }
        }


        return super.verify();
    }

    /**
     * Returns null as soon as appendKeyFloat rejects a value. Density is always written; wet
     * density and then porosity follow only when their boxes exist and are not empty.
     */
    public String getProp()
    {
        StringBuffer sb = new StringBuffer();

        if (!appendKeyFloat(sb, "density", iDensity.tf.getText()))
            return null;
        if (iWetDensity != null && !iWetDensity.tf.getText().equals(""))
            if (!appendKeyFloat(sb, "wet density", iWetDensity.tf.getText()))
                return null;
        if (iPorosity != null && !iPorosity.tf.getText().equals(""))
            if (!appendKeyFloat(sb, "porosity", iPorosity.tf.getText()))
                return null;

        return sb.toString();
    }

    /**
     * Re-reads usewater on each call, so a config change shows up at the next button click.
     */
    public void update() // called by actionperformed
    {
        if (rbPorosity == null) return;

        boolean water = FlacManager.getConfigInfo().usewater;
        rbPorosity.setEnabled(water);
        rbWetDensity.setEnabled(water);

        // Only the box of the selected button is editable, and neither is when water is off.
        iPorosity.setEnabled(water &&   rbPorosity.isSelected());
        iWetDensity.setEnabled(water && rbWetDensity.isSelected());
    }

    /**
     * The same rules as update, further gated by flag; the density box ignores usewater.
     */
    public void setEnabled(boolean flag)
    {
        iDensity.setEnabled(flag);

        if (rbPorosity == null) return;

        boolean water = FlacManager.getConfigInfo().usewater;
        rbPorosity.setEnabled(water && flag);
        rbWetDensity.setEnabled(water && flag);

        iPorosity.setEnabled(water && rbPorosity.isSelected() && flag);
        iWetDensity.setEnabled(water && rbWetDensity.isSelected() && flag);
    }

    /**
     * Empties every box and selects porosity, the mode the pane starts in.
     */
    public void clear()
    {
        iDensity.clear();

        if (rbPorosity == null) return;

        iPorosity.clear();
        iWetDensity.clear();
        rbPorosity.setSelected(true);
    }

//--------------------------------------------------------------------------   
    public void updateOther() // called by focuslost
    {
        // Returns without change when no MiniInfo is available, since the water density comes from
        // it.
        if (FlacManager.getMiniInfo() == null) return;
        float water = ((MiniInfo)FlacManager.getMiniInfo()).fWaterDensity;

        // The selected button marks the typed value; the other box is overwritten.
        if (rbPorosity.isSelected())
        {
            float den  = Convert.getFloat(iDensity.tf.getText());
            float poro = Convert.getFloat(iPorosity.tf.getText());
            // Example: density 2000, porosity 0.3 and water 1000 give wet density 2000 + 0.3 *
            // 1000 = 2300.
            float wet  = den + poro * water;

            iWetDensity.tf.setText("" + wet);
        }
        else
        {
            float wet  = Convert.getFloat(iWetDensity.tf.getText());
            float den  = Convert.getFloat(iDensity.tf.getText());
            // Inverse of the formula above: (2300 - 2000) / 1000 gives porosity 0.3.
            float poro = (wet - den) / water;

            iPorosity.tf.setText("" + poro);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        update();
    }

    public void focusGained(FocusEvent e) 
    {
    }

    /**
     * Runs for each of the three boxes, so the derived value is refreshed whenever any input loses
     * focus.
     */
    public void focusLost(FocusEvent e) 
    {
        updateOther();
    }

}
