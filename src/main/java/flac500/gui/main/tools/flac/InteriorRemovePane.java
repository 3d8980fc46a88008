/*
 * A Swing panel with four radio choices that builds an "interior remove" command string. The
 * groundwater and thermal choices are enabled only when the config info reports those modes on.
 * getString reads which button is selected, and actionPerformed selects the button whose label
 * matches the event's command.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.main.FlacManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class InteriorRemovePane extends JPanel implements ActionListener {

    static public final String sAll = "all";
    static public final String sMech = "mech";
    static public final String sGw = "gw";
    static public final String sThermal = "thermal";

    JRadioButton rbAll, rbMech, rbGw, rbThermal;

    public InteriorRemovePane() {
       BorderLayout bl = new BorderLayout(4,1);
      
       add(rbAll = new JRadioButton(sAll));
       rbAll.addActionListener(this);
       add(rbMech = new JRadioButton(sMech));
       rbMech.addActionListener(this);
       add(rbGw = new JRadioButton(sGw));
       rbGw.addActionListener(this);
       add(rbThermal = new JRadioButton(sThermal));
       rbThermal.addActionListener(this);

       ButtonGroup2 bg2 = new ButtonGroup2(rbAll,rbMech,rbGw,rbThermal);
       rbAll.setSelected(true);
       enableRbs();
    }
    /**
     * The config is read on each call, so calling this again refreshes the enabled state after the
     * config changes.
     */
    public void enableRbs() {
       boolean bGw = FlacManager.getConfigInfo().gwflow;
       boolean bThermal = FlacManager.getConfigInfo().thermal; 
       rbGw.setEnabled(bGw);
       rbThermal.setEnabled(bThermal);
    }
    public String getString() {
        StringBuffer sb = new StringBuffer();
        sb.append("interior remove");
        // "all" adds no keyword, so it yields just "interior remove"; gw yields "interior remove
        // gw " with a trailing space.
        if(rbGw.isSelected())
           sb.append(" gw ");
        else if(rbThermal.isSelected())
           sb.append(" thermal ");
        else if(rbMech.isSelected())
           sb.append(" mech ");
        return sb.toString();
    }
 
 
    public void actionPerformed(ActionEvent e) {
        String x = e.getActionCommand();
        // A button's action command defaults to its text, which is one of the s constants; any
        // other command selects all.
        if(x.equals(sGw))
           rbGw.setSelected(true);
        else if(x.equals(sThermal))
           rbThermal.setSelected(true);
        else if(x.equals(sMech))
           rbMech.setSelected(true);
        else
           rbAll.setSelected(true);
    }
}
