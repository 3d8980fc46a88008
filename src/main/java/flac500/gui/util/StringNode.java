/*
 * One chain link holding a string; next stays null at the tail.
 */
package flac500.gui.util;

public class StringNode {

	public String str;
	public StringNode next;
	
	public StringNode(String s) {
		str = s;
		next = null;
	}
	
}
