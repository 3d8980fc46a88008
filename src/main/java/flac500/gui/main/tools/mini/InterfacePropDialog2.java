/*
 * Wraps an InterfacePropPane2 in a non-resizable switch dialog and passes setup, verify and read
 * straight to the pane. It repacks after each setup.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.SwitchDialog;

/**
 * Contact surface properties dialog box.
 */
public class InterfacePropDialog2 extends SwitchDialog {
	InterfacePropPane2 ipp;

	public InterfacePropDialog2() {
		super("Interface properties");

		setHelpFile("ifaceprop2.htm");

		ipp = new InterfacePropPane2();
		getContentPane().add(ipp);

		setResizable(false);
		pack();
		finishMakingDialog();
	}

	@Override
	public void setup(Object o) {
		ipp.setup(o);
		pack();
	}

	@Override
	public boolean verify() {
		return ipp.verify();
	}

	@Override
	public void read(Object o) {
		ipp.read(o);
	}

}
