package flac500.gui.main.tools.flac;

import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;

import javax.swing.JComboBox;

public class InputHistoryBox extends JComboBox {
    // ------------------------------------------------------ Constructors, etc.

    public InputHistoryBox() {
        super();
    }

    // ------------------------------------------------------ Public Methods


    public void update() {
        // update the box to show up-to-date history functions
        HistNode n;

        // This approach always removes all items and re-adds all of them.
        removeAllItems();
        n = ((FlacInfo) FlacManager.getFlacInfo()).histlist;
        while (n != null) {
            // Only nodes with type 1 are listed, as text like "3 [label]".
            if (n.type == 1)
                addItem("" + n.n + " [" + n.label + "]");
            n = n.next;
        }

        if (getItemCount() > 0)
            this.setSelectedIndex(0);
        repaint();
    }


    /**
     * Returns 0 when nothing is selected. Otherwise the history number is parsed from the item
     * text through Convert.
     */
    public int getID() {
        Object obj = getSelectedItem();

        if (obj == null)
            return 0;

        String name = Convert.getCommandToken(obj.toString());
        return Convert.getInt(name);
    }
}
