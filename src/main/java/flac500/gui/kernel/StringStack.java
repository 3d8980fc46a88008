/*
 * A singly linked node holding one string, created with no next node.
 */
package flac500.gui.kernel;

class StringStack {
	StringStack next;
	String s;
	public StringStack(String text) {
		s=text;
		next=null;
	}
}
