/*
 * Holds strings in a singly linked chain, appended in order.
 */
package flac500.gui.util;

public class StringList {

	public StringNode start = null;
	public StringNode end = null;
	
	public StringList() {
	}
	
	public void add(String x) {
		StringNode sn = new StringNode(x);
		
		// Empty list: first node becomes both start and end.
		if (start == null) {
			start = sn;
			end = sn;
		}
		else {
			end.next = sn;
			end = sn;
		}
	}
	
}
