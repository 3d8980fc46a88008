/*
 * Button subclass that passes its text, icon and listener to JButton2, then sets a zero margin.
 */
package flac500.gui.kernel.plot;

import flac500.gui.kernel.swing.JButton2;

import java.awt.event.ActionListener;

import javax.swing.Icon;

public class JButton3 extends JButton2 {

	public JButton3(String x, Icon icon, ActionListener action) {
		super(x, false, icon, action, x, ' ');
		setMargin(0);
	}

}
