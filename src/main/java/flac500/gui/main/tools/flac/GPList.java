package flac500.gui.main.tools.flac;

/**
 * Set of groundpoints
 */
public class GPList {
	public GPNode top;

	/**
	 * Construct with zero nodes
	 */
	public GPList() {
		init();
	}

	/**
	 * Remove all nodes
	 */
	public void init() {
		top = null;
	}

	/**
	 * copy from srclist to this, reusing existing nodes
	 */
	public void copy(GPList srclist) {
		int count = 0;
		GPNode dest = top, prev = null; // next dest
		GPNode src = srclist.top; // next src

		// An empty source empties this list and drops all of its nodes.
		if (src == null) // if src list is empty
		{
			top = null;
			return;
		}

		while (src != null) {
			++count; // increment node count
			if (dest == null) // allocate node if needed
			{
				dest = new GPNode(src.i, src.j);
				// top is assigned only when the destination list started empty.
				if (top == null) {
					top = dest;
				}
			} else {
				dest.set(src.i, src.j); // set src values
			}
			if (prev != null) {
				prev.next = dest;
			}
			prev = dest;

			// A null dest on the next pass causes a new node to be allocated.
			dest = dest.next; // advance src and dest
			src = src.next;
		}
		// drop nodes left over from a longer previous list
		prev.next = null;
	}

	/**
	 * Find node with gp and return the first node of its group
	 */
	public GPNode findGP(int igp, int jgp) {
		GPNode gp = top, prev = top;
		while (gp != null) {
			// A node with i == 0 separates groups, and prev tracks the first node after the latest
			// separator.
			if (gp.i == 0) {
				prev = gp.next;
			} else if (gp.i == igp && gp.j == jgp) {
				return prev;
			}
			gp = gp.next;
		}
		return null;
	}

	/**
	 * add a new node
	 */
	public void addNode(int newi, int newj) {
		GPNode n = new GPNode(newi, newj);
		// Nodes are prepended, so the list runs in reverse insertion order.
		n.next = top;
		top = n;
	}

	/**
	 * Show groundpoints
	 */
	public void show() {
		GPNode node = top;
		System.out.println("Attached gps:");
		while (node != null) {
			// Each group separator starts a new output line.
			if (node.i == 0) {
				System.out.println("");
			}
			System.out.print("(" + node.i + "," + node.j + ") ");
			node = node.next;
		}
		System.out.println("");
	}
}
