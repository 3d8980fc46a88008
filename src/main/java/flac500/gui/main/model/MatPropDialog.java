/*
 * Wraps a MatPropPane in a fixed-size switch dialog, choosing the help page from the pane's simple
 * flag and passing setup, read and verify straight to the pane.
 */
package flac500.gui.main.model;

import flac500.gui.kernel.SwitchDialog;

import java.awt.BorderLayout;

public class MatPropDialog extends SwitchDialog
	{
	MatPropPane pane;

	public MatPropDialog(MatPropPane mpp)
		{
		super("Define Material");
		pane = mpp;
		if (mpp.simple) setHelpFile("matedit2.htm");
		else setHelpFile("matedit.htm");
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mpp, BorderLayout.CENTER);
		setResizable(false);
		pack();
		finishMakingDialog();
		}

	public void setup(Object o)
		{
		pane.setup(o);
		// Repacks after loading so the window fits the pane's current content.
		pack();
		}

	public void read(Object o)
		{
		pane.read(o);
		}

	public boolean verify()
		{
		return pane.verify();
		}
	}
