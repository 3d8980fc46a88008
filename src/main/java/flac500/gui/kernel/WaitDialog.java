/*
 * Builds a non-modal "Please wait..." dialog holding one message label, sized at least 240 by 80
 * pixels and centered, for the caller to show while work runs.
 */
package flac500.gui.kernel;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class WaitDialog extends JDialog
{
	public WaitDialog(String message)
	{
		this(Manager.getMainFrame(),message);
	}

	public WaitDialog(JFrame f, String message)
	{
		super(f, "Please wait...", false);
		// A null frame only prints a warning; the dialog is still built, just without an owner.
		if (f==null)
			System.err.println("WaitDialog: Frame is null");
		JLabel l = new JLabel(message);
		getContentPane().add(l);
		pack();
		setSize(Math.max(getSize().width, 240), Math.max(getSize().height, 80));
		Ui.centerWindow(this);
		setResizable(false);
	}
}
