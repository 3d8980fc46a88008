package flac500.gui.kernel;

class TestButton extends TBTogIcon {

public TestButton(String name) {
	// No icon, tip text or help reference, so no help popup is created.
	super(name,null,null,' ',null);
}

/**
 * Prints the button name instead of running a command.
 */
public void execute() {
	System.out.println("Pressed "+getName());
}

public String toString() { return getName(); }

}
