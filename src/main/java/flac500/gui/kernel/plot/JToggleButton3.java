/*
 * Toggle-button subclass that passes its text, icon and listener to JToggleButton2, then sets a
 * zero margin.
 */
package flac500.gui.kernel.plot;

import flac500.gui.kernel.swing.JToggleButton2;

import java.awt.event.ActionListener;

import javax.swing.Icon;

public class JToggleButton3 extends JToggleButton2 {

	public JToggleButton3(String x, Icon icon, ActionListener action) {
		super(x, false, icon, action, x, ' ');
		setMargin(0);
	}

}
