/*
 * Keeps a set of buttons in the same selection state: when any added button fires an action, every
 * button in the list takes its selected state.
 */
package flac500.gui.kernel.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;

public class SameButtonGroup implements ActionListener
{
    Vector<AbstractButton> list = new Vector<AbstractButton>(2);
    
    public SameButtonGroup() { }
    
    public SameButtonGroup(AbstractButton b) 
    {
        add(b);
    }
    
    public SameButtonGroup(AbstractButton b1, AbstractButton b2) 
    {
        add(b1);
        add(b2);
    }
    
    public void add(AbstractButton b)
    {
        list.addElement(b);
        b.addActionListener(this);
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // The source's new state is copied only to buttons that differ. setSelected does not fire
        // an ActionEvent, so this handler does not run again for the buttons it changes.
        boolean state = ((AbstractButton)e.getSource()).isSelected();
        for (int i=0; i<list.size(); i++)
        {
            AbstractButton b = list.elementAt(i);
            if (b.isSelected()!=state)
                b.setSelected(state);
        }
    }

}
