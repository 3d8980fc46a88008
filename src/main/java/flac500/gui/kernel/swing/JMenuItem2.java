package flac500.gui.kernel.swing;

import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public class JMenuItem2 extends JMenuItem
{
	/**
	 * Name and icon are copied from the Action once, and the Action itself becomes the listener.
	 */
	public JMenuItem2(Action a)
	{
		String name=(String)a.getValue(Action.NAME);
		Icon icon=(Icon)a.getValue(Action.SMALL_ICON);

		// Map a component to the action
		setText(name);
		setIcon(icon);
		// Map the action as our own actionListener
		addActionListener(a);
	}

	/**
	 * A space key means no mnemonic. A null icon or listener is skipped.
	 */
	public JMenuItem2(String name, Icon icon, char key, ActionListener al)
	{
		super(name);
		if(icon != null)
			setIcon(icon);
		if(key != ' ')
			setMnemonic(key);
		if(al != null)
			addActionListener(al);
	}
}
