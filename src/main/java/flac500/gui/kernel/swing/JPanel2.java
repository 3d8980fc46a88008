/*
 * A JPanel whose add and remove overloads each call Ui.warnIfNotEventThread before delegating to
 * JPanel, so changes to the panel's children made off the Swing event thread get reported while
 * the change itself still happens.
 */
package flac500.gui.kernel.swing;

import flac500.gui.kernel.Ui;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class JPanel2 extends JPanel
{
	public JPanel2()
	{
		super();
	}

	public JPanel2(boolean b)
	{
		super(b);
	}

	public JPanel2(LayoutManager lm)
	{
		super(lm);
	}

	public JPanel2(LayoutManager lm, boolean b)
	{
		super(lm,b);
	}

	public Component add(Component c)
	{
		Ui.warnIfNotEventThread();
		return super.add(c);
	}

	public Component add(String name, Component c)
	{
		Ui.warnIfNotEventThread();
		return super.add(name, c);
	}

	public Component add(Component c, int index)
	{
		Ui.warnIfNotEventThread();
		return super.add(c, index);
	}

	/**
	 * Constraint overloads are covered too, so layout-managed adds such as BorderLayout positions
	 * are also checked.
	 */
	public void add(Component c, Object constraints)
	{
		Ui.warnIfNotEventThread();
		super.add(c, constraints);
	}

	public void add(Component c, Object constraints, int index)
	{
		Ui.warnIfNotEventThread();
		super.add(c, constraints, index);
	}

	public void remove(int index)
	{
		Ui.warnIfNotEventThread();
		super.remove(index);
	}

	public void remove(Component c)
	{
		Ui.warnIfNotEventThread();
		super.remove(c);
	}
}
