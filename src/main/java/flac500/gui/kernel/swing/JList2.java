/*
 * A JList subclass that only forwards its two constructors.
 */
package flac500.gui.kernel.swing;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class JList2 extends JList
{
	public JList2()
	{
		super();
	}

	public JList2(DefaultListModel dlm)
	{
		super(dlm);
	}
}
