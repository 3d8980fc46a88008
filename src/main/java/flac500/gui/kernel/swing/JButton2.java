/*
 * A JButton whose constructors all funnel into the six-argument one, which wires the listener,
 * icon, tooltip and mnemonic. With showtext false the label becomes the component name instead of
 * visible text, so callers can still tell icon buttons apart. Focusability follows a flag instead
 * of the default, and getText and setText report calls made off the Swing event thread.
 */
package flac500.gui.kernel.swing;

import flac500.gui.kernel.Ui;

import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class JButton2 extends JButton
{
	/**
	 * Returned by isFocusable; clearing it keeps the button out of focus traversal.
	 */
	private boolean traverse=true;

	public void setFocusTraversable(boolean b)
	{
		traverse=b;
	}

	public boolean isFocusable()
	{
		return traverse;
	}

	public JButton2(String text, ActionListener al, String tip)
	{
		this(text, true, null, al, tip);
	}

	public JButton2(String text, boolean showtext, Icon icon, ActionListener al, String tip)
	{
		this(text, showtext, icon, al, tip, ' ');
	}

	public JButton2(String text, String tip)
	{
		this(text, true, null, null, tip, ' ');
	}

	public JButton2(String text, boolean showtext, Icon icon, String tip)
	{
		this(text, showtext, icon, null, tip, ' ');
	}

	public JButton2(String text, String tip, char shortkey)
	{
		this(text, true, null, null, tip, shortkey);
	}

	public JButton2(String text, boolean showtext, Icon icon, String tip, char shortkey)
	{
		this(text, showtext, icon, null, tip, shortkey);
	}

	public JButton2(String text, ActionListener al, String tip, char shortkey)
	{
		this(text, true, null, al, tip, shortkey);
	}

	/**
	 * A space for shortkey means no mnemonic is set.
	 */
	public JButton2(String text, boolean showtext, Icon icon, ActionListener al, String tip, char shortkey)
	{
		if(al != null)
			addActionListener(al);

		setIcon(icon);

		if(showtext)
			setText(text);
		else
			setName(text);

		if(shortkey != ' ')
			setMnemonic(shortkey);

		setToolTipText(tip);

		setOrientation(SwingConstants.HORIZONTAL);
	}

	/**
	 * Horizontal puts the text centred under the icon; anything else puts it right of the icon.
	 */
	public void setOrientation(int t) // SwingConstants.{HORIZONTAL|VERTICAL}
	{
		if(t == SwingConstants.HORIZONTAL)
		{
			setHorizontalTextPosition(SwingConstants.CENTER);
			setVerticalTextPosition(SwingConstants.BOTTOM);
		}
		else
		{
			setHorizontalTextPosition(SwingConstants.RIGHT);
			setVerticalTextPosition(SwingConstants.CENTER);
		}
	}

	public void setMargin(int margin)
	{
		setMargin(new Insets(margin, margin, margin, margin));
	}

	public String getText()
	{
		Ui.warnIfNotEventThread();
		return super.getText();
	}

	public void setText(String text)
	{
		Ui.warnIfNotEventThread();
		super.setText(text);
	}
}
