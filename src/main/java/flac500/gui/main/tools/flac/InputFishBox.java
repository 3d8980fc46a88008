/*
 * Combo box mirroring the fish function names in the shared FlacInfo fishlist. update clears the
 * box when the list is null. It rebuilds the box and selects the first entry only when the list
 * length differs from the item count. getName and setName are overridden to read and set the
 * selection by name.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.main.FlacManager;

import javax.swing.JComboBox;

public class InputFishBox extends JComboBox {
    public InputFishBox() {
        super();
    }

    public void update() {
        // update the box to show up-to-date fish functions
        if (((FlacInfo) FlacManager.getFlacInfo()).fishlist == null) {
            removeAllItems();
            return;
        }
        if (((FlacInfo) FlacManager.getFlacInfo()).fishlist.length != getItemCount()) {
            removeAllItems();
            if (((FlacInfo) FlacManager.getFlacInfo()).fishlist == null) {
                return;
            }
            for (int i = 0; i < ((FlacInfo) FlacManager.getFlacInfo()).fishlist.length; i++) {
                addItem(((FlacInfo) FlacManager.getFlacInfo()).fishlist[i]);
            }
            if (getItemCount() > 0) {
                setSelectedIndex(0);
            }
            repaint();
        }
    }

    public String getName() {
        return (String) getSelectedItem();
    }

    public void setName(String name) {
        if (((FlacInfo) FlacManager.getFlacInfo()).fishlist == null
                || name == null) {
            return;
        }
        // The loop scans every entry without stopping, so a repeated name ends with its later
        // index selected, and an unknown name leaves the selection unchanged.
        for (int i = 0; i < ((FlacInfo) FlacManager.getFlacInfo()).fishlist.length; i++) {
            if (name.equals(((FlacInfo) FlacManager.getFlacInfo()).fishlist[i])) {
                setSelectedIndex(i);
            }
        }
    }
}
