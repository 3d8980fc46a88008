package flac500.gui.kernel;

/**
 * Codes 10 to 13 tag which field holds the payload: 11 and 12 fill data, 13 fills cmd, 10 fills
 * neither.
 */
public class CommandItem {

	public byte code;

	public String cmd;
	public int data;
	
	CommandItem next; // linked list

	
	// command text with an explicit code
	public CommandItem(byte byteCode, String text) {
		code = byteCode;
		cmd   = text;
		next = null;
	}

	public CommandItem() {
		code = 10;
		next = null;
	}

	// byte data item
	public CommandItem(byte x) {
		code = 11;
		data = x;
		next = null;
	}

	// int data item
	public CommandItem(int x) {
		code = 12;
		data = x;
		next = null;
	}

	// command text item
	public CommandItem(String x) {
		code = 13;
		cmd   = x;
		next = null;
	}
	
}
