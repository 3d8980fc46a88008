package flac500.gui.main.tools.flac;

/**
 * Node for grid points list
 */
public class GPNode extends GridPos {
	public GPNode next;

	/**
	 * Construct with ijgp numbers
	 */
	public GPNode(int igp, int jgp) {
		super();
		set(igp, jgp);
		// A new node stays unlinked until it is added to a list.
		next = null;
	}

	/**
	 * Construct with zero ijgp values
	 */
	public GPNode() {
	}
}
