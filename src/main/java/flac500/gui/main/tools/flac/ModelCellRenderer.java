package flac500.gui.main.tools.flac;

import flac500.gui.main.model.ModelInfo;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * The list values are ModelInfo components, and each one is returned as its own cell.
 */
public class ModelCellRenderer implements ListCellRenderer {

	public Component getListCellRendererComponent(
	        JList list,
	        Object value,            // value to display
	        int index,               // cell index
	        boolean isSelected,      // is the cell selected
	        boolean cellHasFocus)    // the list and the cell have the focus
	{
	    // Any other value yields null.
	    if (value instanceof ModelInfo) {
	    	ModelInfo m = (ModelInfo) value;
			// Colours are set on the model component itself and stay until it is rendered again.
			if (isSelected) {
				m.setBackground(list.getSelectionBackground());
				m.l.setForeground(list.getSelectionForeground());
			} else {
				m.setBackground(list.getBackground());
				m.l.setForeground(list.getForeground());
			}
	        return m;
	    } else
	    	return null;
	}
}
