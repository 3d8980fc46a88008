/*
 * Node of a singly linked history list, chained by next; the history box shows only type 1 nodes.
 */
package flac500.gui.main.tools.flac;

public class HistNode {
	public int n;
	public int i, j;
	public boolean zone;
	public int type;
	public String label;
	public HistNode next;

	public HistNode(int n, int i, int j, boolean zone, int type, String label) {
		this.n = n;
		this.i = i;
		this.j = j;
		this.zone = zone;
		this.type = type;
		this.label = label;
		next = null;
	}
}
