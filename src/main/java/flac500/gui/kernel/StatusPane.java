/*
 * Frames the main status component in a lowered bevel and gives it a right-click menu. The mouse
 * listener sits on the status component itself, so presses there, not on the border, open the
 * popup. Hide asks the main frame to stop showing the status pane, and Help opens the status bar
 * help page.
 */
package flac500.gui.kernel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

class StatusPane extends JPanel implements ActionListener, MouseListener 
{
    public static final String sHide = "Hide Statusbar";
    public static final String sHelp = "Help on Statusbar";

    private JPopupMenu pm;
    private JMenuItem miHide,
                    miHelp;

    public StatusPane()
    { 
        this.setLayout(new BorderLayout());
        this.add(Manager.getMainStatus(), BorderLayout.CENTER);
        this.setBorder(BorderFactory.createLoweredBevelBorder());
        addPopup(); 
    }
    
    public void addPopup()
    {
        pm = new JPopupMenu();
        // Heavyweight popup, so it can show over heavyweight components.
        pm.setLightWeightPopupEnabled(false);
        pm.add(miHide = new JMenuItem(sHide));
        miHide.addActionListener(this);
        pm.add(miHelp = new JMenuItem(sHelp));
        miHelp.addActionListener(this);
        Manager.getMainStatus().addMouseListener(this);
    }
    
    public void mouseEntered(MouseEvent me) { }
    public void mouseExited(MouseEvent me) { }
    public void mouseClicked(MouseEvent me) { }
    public void mouseReleased(MouseEvent me) { }
    
    public void mousePressed(MouseEvent me)
    {
        // Only presses with the right button (BUTTON3) open the menu; the other mouse callbacks do
        // nothing.
        if((me.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
          Ui.showPopup(pm, Manager.getMainStatus(), me);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Only the two popup items are registered with this listener.
        if(e.getSource() instanceof JMenuItem) {
          if (e.getSource() == miHide) {
            Manager.getMainFrame().setShowStatusPane(false);
          } else if (e.getSource() == miHelp) {
            Ui.showHelpPage("statusbar.htm");
          }
        }
    }
};
