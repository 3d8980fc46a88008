/*
 * A JRadioButton whose focusability follows a settable flag, with an optional action listener
 * attached at construction.
 */
package flac500.gui.kernel.swing;

import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

public class JRadioButton2 extends JRadioButton
{
	private boolean traverse=true;

	public void setFocusTraversable(boolean b)
	{
		traverse=b;
	}

	public boolean isFocusable()
	{
		return traverse;
	}

	public JRadioButton2(String text, ActionListener al)
	{
		super(text);
		if(al != null)
			addActionListener(al);
	}
}
