package flac500.gui.main.tools.flac;

import flac500.gui.main.FlacManager;
import flac500.gui.util.RVect;

/**
 * Node for constrained groundpoint list and general GPNode
 */
public class GPSlave extends GPNode {
	public GPNode a, b;
	public float w; // weight of master a

	/**
	 * Construct with ijgp numbers
	 */
	public GPSlave(int igp, int jgp, int ma, int na, int mb, int nb, float wgt) {
		super(); // construct a gpnode
		set(igp, jgp);

		a = new GPNode(ma, na);
		b = new GPNode(mb, nb);

		w = wgt;
	}

	/**
	 * Construct with zero ijgp values
	 */
	public GPSlave() {
	}

	// ------------------------------ Searching ---------------------------------

	/**
	 * Return node where a master is found
	 */
	public GPSlave findSlaveWithMaster(int mgp, int ngp) {
		GPSlave n = this;
		while (n != null) {
			if (n.a.i == mgp && n.a.j == ngp
					|| n.b.i == mgp && n.b.j == ngp) {
				return n;
			}
			// Every node after this one must be a GPSlave, or the cast fails.
			n = (GPSlave) n.next;
		}
		return null;
	}

	// --------------------------------------------------------- Interpolation ----

	/**
	 * Linearly interpolate slave gp position from the two master gps.
	 */
	public void interpolateSlaveGP() {
		int i = ((FlacInfo) FlacManager.getFlacInfo()).igp(a.i, a.j);
		RVect posa = ((FlacInfo) FlacManager.getFlacInfo()).gp[i].pos;

		i = ((FlacInfo) FlacManager.getFlacInfo()).igp(b.i, b.j);
		RVect posb = ((FlacInfo) FlacManager.getFlacInfo()).gp[i].pos;

		RVect pos = new RVect();
		// a is weighted by w and b by 1 - w, so the two weights always sum to 1.
		pos.add(posa, posb, w, 1.0f - w);

		// The slave's position in the model is overwritten in place.
		i= ((FlacInfo) FlacManager.getFlacInfo()).igp(this.i,this.j);
		((FlacInfo) FlacManager.getFlacInfo()).gp[i].pos.set(pos);
	}
}
