/*
 * Lets a list dialog edit a RadioBar's buttons. setup copies the bar's TBTogIcon buttons into the
 * list model in bar order and selects the one that is selected. read clears the bar and re-adds
 * the list's buttons in their current order.
 */
package flac500.gui.kernel;

import java.awt.Component;

public class RadioBarListDialog extends ObjectListDialog
{
    public RadioBarListDialog(String title)
    {
        super(title, null);
    }

    public void setup(Object o)
    {
        RadioBar rb = (RadioBar) o;
        dlm.removeAllElements();
        
        // Runs until getComponentAtIndex returns null past the last component.
        for (int i = 0; true; i++) {
          Component c = rb.getComponentAtIndex(i);
          if (c == null)
            break;
          if (c instanceof TBTogIcon) {
            dlm.addElement(c);
            if (((TBTogIcon)c).isSelected())
              setSelectedItem(dlm.getSize() - 1);
          }
        }
    }
    
    public void read(Object o)
    {
        RadioBar rb = (RadioBar) o;
        rb.removeAll();
        while (dlm.getSize() > 0) {
          TBTogIcon tb = (TBTogIcon)dlm.getElementAt(0);
          dlm.removeElementAt(0);
          rb.addButton(tb);
        }
    }
 }
