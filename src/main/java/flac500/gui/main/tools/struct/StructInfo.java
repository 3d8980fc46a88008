/*
 * Keeps the structural model (nodes, elements, property records grouped by type slot, and support
 * elements) in static arrays that every instance shares, and rebuilds them from the binary stream
 * the engine sends. update clears everything and then reads nodes, elements and property slots 1
 * to 5 and 7. It then hands the same stream to updatesupp for supports and bolt slot 6, and
 * finally derives node labels and the per-node beam and liner links. The find methods hit-test and
 * look up this data. makeBeamPath and makeLinerPath walk chains of beam or liner elements between
 * two picked elements and store links that drawBeamPath and drawLinerPath then follow, so the
 * count updates must have run before any path is made.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.Ui;
import flac500.gui.main.BaseInfo;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.GridBridgeInfo;
import flac500.gui.main.tools.flac.VFPane;
import flac500.gui.util.Parser;
import flac500.gui.util.RVect;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Structures data association.  Contains references to data
 * read from a FLAC engine process regarding the structural
 * configuration of the current model and subroutines to
 * read the state, access and traverse this data.
 */
public class StructInfo implements BaseInfo {
	// structure model data:
	public static RNode nodelist[] = null;
	/**
	 * Element endpoints are references into nodelist, so both arrays must come from the same
	 * update.
	 */
	public static RElement elemlist[] = null;
	/**
	 * Slots 1 to 5 and 7 are filled by update, and slot 6 holds bolt records filled by updatesupp;
	 * any slot may be null when its count was zero.
	 */
	public static StructBaseProp proplist[][] = new StructBaseProp[8][];
	public static RSuppElem supplist[] = null;

	/**
	 * Because these fields are static, clearing them here empties the model for every instance;
	 * update calls this before it reads anything.
	 */
	public void resetState() {
		nodelist = null;
		elemlist = null;
		for (int i = 0; i < 8; i++)
			proplist[i] = null;
		supplist = null;
	}

	// saveState does nothing
	public void saveState(BufferedWriter bw, int indentLevel)
			throws IOException {
	}

	// restoreState does nothing
	public void restoreState(Parser p, int indentLevel) throws IOException {
	}

	/**
	 * Only the hide flags of supports and elements are reset; nodes and property records are left
	 * as they are.
	 */
	public void restoreModel() {
		if (supplist != null)
			for (int i = 0; i < supplist.length; i++)
				supplist[i].hide = false;

		if (elemlist == null) {
			return;
		}

		for (int i = 0; i < elemlist.length; i++) // Restore statuses of
													// elements to as-loaded
			elemlist[i].hide = false;
	}

	/**
	 * The match test is a square window, not a circle: with v=(1,1), r=0.5 and a node at
	 * (1.4,0.8), max(0.4,0.2)=0.4 < 0.5 matches. The first hit in array order wins, which is the
	 * reverse of the order the engine sent.
	 */
	public RNode findNode(RVect v, float r) {
		if (nodelist == null) {
			return null;
		}
		for (int i = 0; i < nodelist.length; i++) {
			RVect pos = nodelist[i].getPos();
			if (Math.max(Math.abs(v.x - pos.x), Math.abs(v.y - pos.y)) < r) {
				return nodelist[i];
			}
		}

		return null;
	}

	/**
	 * Uses the same square-window test as findNode but returns the array index, or -1 when there
	 * are no nodes or no match.
	 */
	public int findNodeIndex(RVect v, float r) {
		if (nodelist == null) {
			return -1;
		}
		for (int i = 0; i < nodelist.length; i++) {
			RVect pos = nodelist[i].getPos();
			if (Math.max(Math.abs(v.x - pos.x), Math.abs(v.y - pos.y)) < r) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Scans slots 0 to 7 in order and skips null slots, so if one id appears in several slots the
	 * lowest slot wins; returns null when nothing matches.
	 */
	public StructBaseProp findPropID(int id) {
		for (int k = 0; k < 8; k++) {
			if (proplist == null || proplist[k] == null) {
				continue;
			}
			for (int i = 0; i < proplist[k].length; i++) {
				if (proplist[k][i].id == id) {
					return proplist[k][i];
				}
			}
		}
		return null;
	}

	/**
	 * getSegmentParameters writes into the reused vector c; the code treats c.x as a position
	 * along the segment from a to b, which must lie strictly between 0 and 1, and c.y as an offset
	 * that must be below r. Hidden elements are skipped.
	 */
	public RElement findElement(RVect p, float r) {
		if (elemlist == null) {
			return null;
		}

		RVect c = new RVect();
		for (int i = 0; i < elemlist.length; i++) {
			if (!elemlist[i].hide) {
				c.getSegmentParameters(elemlist[i].a.getPos(), elemlist[i].b
					.getPos(), p);
				if ((c.x > 0f) && (c.x < 1f)) {
					if (Math.abs(c.y) < r) {
						return elemlist[i];
					}
				}
			}
		}
		return null;
	}

	public RElement findElementWithID(int id) {
		if (elemlist == null) {
			return null;
		}
		for (int i = 0; i < elemlist.length; i++) {
			if (elemlist[i].segid == id) {
				return elemlist[i];
			}
		}
		return null;
	}

	/**
	 * Unlike findElement, this does not skip hidden elements, and an element only matches when its
	 * propid equals prop as well as passing the segment test.
	 */
	public RElement findElementWithProp(RVect p, float r, int prop) {
		RVect c = new RVect();

		if (elemlist == null) {
			return null;
		}
		for (int i = 0; i < elemlist.length; i++) {
			c.getSegmentParameters(elemlist[i].a.getPos(), elemlist[i].b
				.getPos(), p);
			if ((c.x > 0f) && (c.x < 1f)) {
				if (Math.abs(c.y) < r) {
					RElement el = elemlist[i];
					if (el.propid == prop) {
						return el;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Keeps the visible element with the smallest |c.y| whose c.x lies strictly inside (0,1);
	 * 10000 is the starting bound. When no element qualifies, mini stays 0 and the first element
	 * is returned rather than null.
	 */
	public RElement findClosestElement(RVect p) {
		if (elemlist == null) {
			return null;
		}

		RVect c = new RVect();
		float minr = 10000f;
		int mini = 0;
		for (int i = 0; i < elemlist.length; i++) {
			if (!elemlist[i].hide) {
				c.getSegmentParameters(elemlist[i].a.getPos(), elemlist[i].b
					.getPos(), p);
				if ((c.x > 0f) && (c.x < 1f)) {
					if (Math.abs(c.y) < minr) {
						minr = Math.abs(c.y);
						mini = i;
					}
				}
			}
		}

		return elemlist[mini];
	}

	/**
	 * Returns null as soon as it meets a null entry. The zone test itself is delegated to
	 * findInsideZone with the pane, and a support with nseg 0 can never match because its inner
	 * loop does not run.
	 */
	public RSuppElem findSupp(RVect p, VFPane v) {
		if (supplist == null) {
			return null;
		}

		new RVect();
		for (int i = 0; i < supplist.length; i++) {
			if (supplist[i] == null) {
				return null;
			}
			for (int j = 0; j < supplist[i].nseg; j++) {
				if (!supplist[i].hide
					&& supplist[i].findInsideZone(p, v))
					return supplist[i];
			}
		}
		return null;
	}

	public RSuppElem findSuppWithID(int id) {
		if (supplist == null) {
			return null;
		}
		for (int i = 0; i < supplist.length; i++) {
			if (supplist[i].elid == id) {
				return supplist[i];
			}
		}
		return null;
	}

	/**
	 * Each segment of a visible support with at least one segment is tested, and the support
	 * owning the closest segment wins. As in findClosestElement, no qualifying segment leaves mini
	 * at 0, so the first support is returned.
	 */
	public RSuppElem findClosestSupp(RVect p) {
		if (supplist == null) {
			return null;
		}

		RVect c = new RVect();
		float minr = 10000f;
		int mini = 0;
		for (int i = 0; i < supplist.length; i++) {
			if (!supplist[i].hide && supplist[i].nseg > 0) {
				for (int j = 0; j < supplist[i].nseg; j++) {
					c.getSegmentParameters(supplist[i].rvlista[j],
						supplist[i].rvlistb[j], p);
					if ((c.x > 0f) && (c.x < 1f)) {
						if (Math.abs(c.y) < minr) {
							minr = Math.abs(c.y);
							mini = i;
						}
					}
				}
			}
		}
		return supplist[mini];
	}

	/** Are any structural model elements assigned ID's between id1 and id2? */
	public boolean anyStructPropIDs(int id1, int id2) {
		// The range is inclusive at both ends: with id1=3 and id2=5, a visible element with propid
		// 5 gives true. Hidden and null elements are ignored.
		if (nodelist == null || elemlist == null) {
			return false;
		}
		for (int i = 0; i < elemlist.length; i++) {
			if (elemlist[i] != null) {
				if (!elemlist[i].hide
					&& (elemlist[i].propid >= id1 && elemlist[i].propid <= id2))
					return true;
			}
		}
		return false;
	}

	/**
	 * Processes data sent to the client by the grid engine
	 * memory area to construct the state of the underlying
	 * data model, the node and elements model.
	 */
	public void update(DataInputStream is) {
		// The old node count is captured before resetState nulls nodelist; -1 stands for no
		// previous model.
		int prevNodeCount = (nodelist == null) ? -1 : nodelist.length;
		resetState();

		try {
			RNode n1 = null, n2 = null;

			// update primary structure data
			int n = is.readInt();
			// Only a change in node count resets the view. A model with the same number of nodes
			// at new positions keeps the current view.
			boolean bNewStructs = true;
			if (prevNodeCount == n)
				bNewStructs = false;

			// When the node count is zero, no element count or element records are read, and the
			// stream goes straight on to the property counts.
			if (n == 0) // If no node data in engine, unstructured model
				nodelist = null;
			else {
				if (nodelist == null || nodelist.length != n)
					nodelist = new RNode[n]; // Allocate new node array
				for (int i = 0; i < n; i++) {
					// Records are stored back to front: with n=3, the first record read goes to
					// index 2 and the last to index 0.
					int ii = n - 1 - i; // fill array with reverse numbered
										// indices
					int id;
					float xf, yf;
					// Each node record is id, x, y, propid, four flag ints, two grid ints, eight
					// floats and two slave ids, and must be read in exactly this order to stay
					// aligned with the stream.
					id = is.readInt();
					xf = is.readFloat();
					yf = is.readFloat();
					nodelist[ii] = new RNode(id, xf, yf);

					nodelist[ii].propid = is.readInt();

					// Only the value 1 counts as true; any other int, including 2 or -1, gives
					// false.
					nodelist[ii].pin = (is.readInt() == 1);
					nodelist[ii].fixx = (is.readInt() == 1);
					nodelist[ii].fixy = (is.readInt() == 1);
					nodelist[ii].fixr = (is.readInt() == 1);
					nodelist[ii].gp.x = is.readInt();
					nodelist[ii].gp.y = is.readInt();
					nodelist[ii].velx = is.readFloat();
					nodelist[ii].vely = is.readFloat();
					nodelist[ii].disx = is.readFloat();
					nodelist[ii].disy = is.readFloat();
					nodelist[ii].velr = is.readFloat();
					nodelist[ii].loadx = is.readFloat();
					nodelist[ii].loady = is.readFloat();
					nodelist[ii].loadmom = is.readFloat();
					nodelist[ii].slavexid = is.readInt();
					nodelist[ii].slaveyid = is.readInt();
				}
				// The view is reset after all node records are read, so the new node positions are
				// already in place.
				if (bNewStructs)
					FlacManager.getViewPane().resetView();

				// The element count follows directly after the last node record.
				n = is.readInt();
				if (n == 0)
					elemlist = null; // If no elements defined, clear element
										// list
				else {
					if (elemlist == null || elemlist.length != n)
						elemlist = new RElement[n]; // Allocate new element
													// array
					for (int i = 0; i < n; i++) {
						int segid, elid, ty, propid, id1, id2;
						segid = is.readInt();
						elid = is.readInt();
						ty = is.readInt();
						propid = is.readInt();
						id1 = is.readInt();
						id2 = is.readInt();
						n1 = null;
						// The linear scan has no break, so if two nodes share an id the later one
						// in the array wins. An id that is not found leaves the endpoint null and
						// is only reported on stderr, while the element is still created.
						for (int j = 0; j < nodelist.length; j++)
							if (nodelist[j].getID() == id1)
								n1 = nodelist[j];
						if (n1 == null)
							System.err
								.println("RElement.A: Node ID not found:" + id1);
						n2 = null;
						for (int j = 0; j < nodelist.length; j++)
							if (nodelist[j].getID() == id2)
								n2 = nodelist[j];
						if (n2 == null)
							System.err
								.println("RElement.B: Node ID not found:" + id2);

						elemlist[i] = new RElement(segid, elid, ty, propid, n1,
							n2);
					}
				}
			}

			// Process material property data
			int ct[] = new int[7];
			// All six counts are read as one block before any property records; ct[0] is not used.
			// Count 6 sizes proplist[7], the strip slot, because bolts in slot 6 are read later by
			// updatesupp.
			for (int i = 1; i < 7; i++) {
				ct[i] = is.readInt();
				if (ct[i] == 0)
					proplist[i] = null;
				else
				if (i <= 5
					&& (proplist[i] == null || proplist[i].length != ct[i])
					|| (i == 6 && (proplist[7] == null || proplist[7].length != ct[6]))) {
					// After resetState every slot is null, so any nonzero count allocates a fresh
					// array of new records here.
					if (i <= 5)
						proplist[i] = new StructBaseProp[ct[i]];
					else if (i == 6)
						proplist[7] = new StructBaseProp[ct[6]];
					for (int j = 0; j < ct[i]; j++)
						if (i <= 5)
							proplist[i][j] = new StructBaseProp();
						else if (i == 6)
							proplist[7][j] = new StructBaseProp();
				}
			}
			// Property records are filled back to front, as nodes are: with ct[1]=2, the first
			// record read lands in index 1.
			for (int j = 0; j < ct[1]; j++) {
				// imode is chosen in priority order: area and moi both nonzero give 1, then height
				// and width give 2, then radius gives 3. For example area=0, height=2, width=1
				// gives 2, and all zero falls back to 1.
				StructBaseProp p = proplist[1][ct[1] - 1 - j];
				p.type = 1;
				p.id = is.readInt();
				p.e = is.readFloat();
				p.density = is.readFloat();
				p.pmom = is.readFloat();
				p.area = is.readFloat();
				p.moi = is.readFloat();
				p.height = is.readFloat();
				p.width = is.readFloat();
				p.radius = is.readFloat();
				p.spacing = is.readFloat();
				p.thexp = is.readFloat();
				p.syield = is.readFloat();
				p.syresid = is.readFloat();
				p.sycomp = is.readFloat();

				// Select dialog box area mode above EA/EI mode
				if (p.area != 0f && p.moi != 0f)
					p.imode = 1;
				else if (p.height != 0f && p.width != 0f)
					p.imode = 2;
				else if (p.radius != 0f)
					p.imode = 3;
				else
					// none specified, Use EA/EI mode
					p.imode = 1;
			}
			// Process cable data
			for (int j = 0; j < ct[2]; j++) {
				StructBaseProp p = proplist[2][ct[2] - 1 - j];
				p.type = 2;
				p.id = is.readInt();
				p.e = is.readFloat();
				p.density = is.readFloat();
				p.area = is.readFloat();
				p.radius = is.readFloat();
				p.perimeter = is.readFloat();
				p.ycomp = is.readFloat();
				p.yield = is.readFloat();
				p.kbond = is.readFloat();
				p.sbond = is.readFloat();
				// The value read passes through atan and is then scaled from radians to degrees,
				// so a value of 1.0 becomes 45.0.
				p.sfriction = (float) (Math.atan(is.readFloat()) * 57.29577951308232);
				p.spacing = is.readFloat();
				p.thexp = is.readFloat();
				p.szz = is.readInt();

				// Select dialog box area mode: Area or diameter
				if (p.area != 0f)
					p.imode = 1;
				else if (p.radius != 0f)
					p.imode = 2;
				else
					// none specified, Use EA/EI mode
					p.imode = 1;
			}
			// Process interface data
			for (int j = 0; j < ct[3]; j++) {
				StructBaseProp p = proplist[3][ct[3] - 1 - j];
				p.type = 3;
				p.id = is.readInt();
				p.e = is.readFloat();
				p.density = is.readFloat();
				p.pmom = is.readFloat();
				p.area = is.readFloat();
				p.moi = is.readFloat();
				p.height = is.readFloat();
				p.width = is.readFloat();
				p.radius = is.readFloat();
				p.perimeter = is.readFloat();
				p.cs_ncoh = is.readFloat();
				p.cs_nfric = (float) (Math.atan(is.readFloat()) * 57.29577951308232);
				p.cs_ngap = is.readFloat();
				p.cs_nstiff = is.readFloat();
				p.cs_nten = is.readFloat();
				// A tension read as exactly -1e30 is replaced by the cohesion value read just
				// before it.
				if (p.cs_nten == -1e30f)
					p.cs_nten = p.cs_ncoh;
				p.cs_scoh = is.readFloat();
				p.cs_sfric = (float) (Math.atan(is.readFloat()) * 57.29577951308232);
				p.cs_sstiff = is.readFloat();
				p.spacing = is.readFloat();
				// This string is not read from is but fetched through receiveString on the bridge
				// returned by FlacManager, cast to GridBridgeInfo. It is taken after the last
				// numeric field of each interface record.
				p.cs_nfunc = ((GridBridgeInfo) FlacManager.getBridgeInfo())
					.receiveString();

				// Select dialog box area mode above EA/EI mode
				if (p.area != 0f && p.moi != 0f)
					p.imode = 1;
				else if (p.height != 0f && p.width != 0f)
					p.imode = 2;
				else if (p.radius != 0f)
					p.imode = 3;
				else
					// none specified, Use EA/EI mode
					p.imode = 1;
			}
			// Process structural liner material property data
			for (int j = 0; j < ct[4]; j++) {
				// The field order of liner records differs from the other types and must match the
				// engine's order exactly; imode here can only be 1 or 3.
				StructBaseProp p = proplist[4][ct[4] - 1 - j];
				p.type = 4;
				p.id = is.readInt();
				p.e = is.readFloat();
				p.moi = is.readFloat();
				p.area = is.readFloat();
				p.cs_sstiff = is.readFloat();
				p.cs_scoh = is.readFloat();
				p.yield = is.readFloat();
				p.pmom = is.readFloat();
				p.density = is.readFloat();
				p.cs_nstiff = is.readFloat();
				p.spacing = is.readFloat();
				p.cs_sfric = (float) (Math.atan(is.readFloat()) * 57.29577951308232);
				p.ycomp = is.readFloat();
				p.cs_ncoh = is.readFloat();
				p.perimeter = is.readFloat();
				p.cs_nfric = (float) (Math.atan(is.readFloat()) * 57.29577951308232);
				p.cs_nten = is.readFloat();
				p.radius = is.readFloat();
				p.cs_sctable = is.readInt();
				p.cs_sftable = is.readInt();
				p.cs_cftable = is.readInt();
				p.tfstrain = is.readFloat();
				// Select dialog box area mode above EA/EI mode
				if (p.area != 0f && p.moi != 0f)
					p.imode = 1;
				else if (p.radius != 0f)
					p.imode = 3;
				else
					// none specified, Use EA/EI mode
					p.imode = 1;
			}
			// Process shell data
			for (int j = 0; j < ct[5]; j++) {
				StructBaseProp p = proplist[5][ct[5] - 1 - j];
				p.type = 5;
				p.id = is.readInt();
				p.e = is.readFloat();
				p.moi = is.readFloat();
				p.area = is.readFloat();
				p.pmom = is.readFloat();
				p.density = is.readFloat();
				p.spacing = is.readFloat();
				p.height = is.readFloat();
				p.width = is.readFloat();
				p.thexp = is.readFloat();
				p.pratio = is.readFloat();
				p.shape = is.readFloat();
				p.syield = is.readFloat();
				p.syresid = is.readFloat();
				p.sycomp = is.readFloat();
				p.thickness = is.readFloat();

				// Select dialog box area mode above EA/EI mode
				if (p.area != 0f && p.thickness != 0f)
					p.imode = 1;
				else if (p.height != 0f && p.width != 0f)
					p.imode = 2;
				else
					// none specified, Use EA/EI mode
					p.imode = 1;

			}
			// Process structural strip material property data
			// proplist[7] is paired with proplist[6]
			for (int j = 0; j < ct[6]; j++) {
				// Strip records use count ct[6] but are stored in slot 7 and tagged with type 7.
				StructBaseProp p = proplist[7][ct[6] - 1 - j];
				p.type = 7;
				p.id = is.readInt();
				p.e = is.readFloat();
				p.density = is.readFloat();
				p.tfstrain = is.readFloat();
				p.strsctable = is.readInt();
				p.strsftable = is.readInt();
				p.calwidth = is.readFloat();
				p.nstrips = is.readFloat();
				p.strwidth = is.readFloat();
				p.strthickness = is.readFloat();
				p.stryield = is.readFloat();
				p.strycomp = is.readFloat();
				p.strkbond = is.readFloat();
				p.strsbond = is.readFloat();
				p.fstar0 = is.readFloat();
				p.fstar1 = is.readFloat();
				p.sigc0 = is.readFloat();
			}
		} catch (IOException e) {
			// A read failure leaves whatever was filled so far in place, with the remaining arrays
			// still null from resetState, and shows a dialog. A NullPointerException is only
			// printed.
			Ui.messageDialog("Communication Error", e.getMessage());
		} catch (NullPointerException e1) {
			e1.printStackTrace();
		}

		// These calls run even after a caught exception, so updatesupp reads on from wherever the
		// stream stopped.
		updatesupp(is);
		updateNodeIDLabels();
		updateNodeBeamCount();
		updateNodeLinerCount();
	}

	/**
	 * A segment count below 1 returns before the support count and the bolt block are read,
	 * leaving supplist null. Each support's segment count then precedes its segment records.
	 */
	public void updatesupp(DataInputStream is) {
		try {
			RVect rvt = null, rvb = null;
			int nseg = is.readInt();
			if (nseg < 1) {
				return; // no support elements
			}
			int nsupp = is.readInt();
			supplist = new RSuppElem[nsupp];
			int propid = 1;
			for (int ns = 0; ns < nsupp; ns++) {
				int n = is.readInt();
				supplist[ns] = new RSuppElem(n);
				for (int i = 0; i < n; i++) {
					float xf, yf;
					// The int before each point is read only to stay aligned with the stream and
					// is discarded.
					is.readInt();
					xf = is.readFloat();
					yf = is.readFloat();
					rvt = new RVect(xf, yf);
					is.readInt();
					xf = is.readFloat();
					yf = is.readFloat();
					rvb = new RVect(xf, yf);
					// addIthLine receives the second point before the first.
					supplist[ns].addIthLine(i, rvb, rvt);
					propid = is.readInt();
				}
				// setid receives the propid of the last segment read for this support, and a
				// 1-based index; with no segments it keeps the starting value 1.
				supplist[ns].setid(propid, ns + 1);
			}

			// Process bolt data
			int j6 = 0, ct6 = is.readInt();
			if (ct6 == 0)
				proplist[6] = null;
			// allocate and process bolt data
			else {
				if (proplist[6] == null || proplist[6].length != ct6) {
					proplist[6] = new StructBaseProp[ct6];
					for (j6 = 0; j6 < ct6; j6++)
						proplist[6][j6] = new StructBaseProp();
				}
			}
			for (j6 = 0; j6 < ct6; j6++) {
				// Bolt records are also filled back to front into slot 6.
				StructBaseProp p = proplist[6][ct6 - 1 - j6];
				p.type = 6;
				p.id = is.readInt();
				p.yield = is.readFloat();
				p.kbond = is.readFloat();
				p.spacing = is.readFloat();
				// Negative kbond value holds a table id
				if (p.kbond < 0f) {
					// The cast truncates toward zero: kbond -3.0 gives table 3, and -2.7 gives 2;
					// kbond is then cleared to 0.
					p.cs_sctable = -((int) p.kbond);
					p.kbond = 0f;
				} else
					p.cs_sctable = 0;
			}

		} catch (IOException e) {
			Ui.messageDialog("Communication Error", e.getMessage());
		} catch (NullPointerException e1) {
			e1.printStackTrace();
		}
	}

	// Builds node labels, joining the IDs of nodes at the same location
	public void updateNodeIDLabels() {
		if (nodelist == null) {
			return;
		}

		for (int i = 0; i < nodelist.length; i++)
			;
		// Nodes closer than 1e-6 share one label, kept on the earliest such node. For example,
		// with nodes 0 and 2 coinciding and ids 7 and 9, node 0 reads "7+9" and node 2 gets an
		// empty label. Each node is compared with all earlier nodes, so the work grows with the
		// square of the node count.
		for (int i = 0; i < nodelist.length; i++) {

			// If a node at the same location already has a label, append to it
			int k = i;
			nodelist[i].sbID = new StringBuffer();
			for (int j = 0; j < i; j++) {
				if (nodelist[i].getPos().dist(nodelist[j].getPos()) < 0.000001) {
					k = j;
					break;
				}
			}
			if (nodelist[k].sbID.length() > 0)
				nodelist[k].sbID.append("+");
			nodelist[k].sbID.append("" + nodelist[i].getID());
		}
	}

	/**
	 * Only type 1 elements count. Each node stores its first two beams in beams, but beamcount
	 * keeps counting past two, and searchBeamPath reads a count above 2 as a branch point. Counts
	 * are zeroed at the start of each pass, so repeated passes never accumulate.
	 */
	public void updateNodeBeamCount() {
		if (nodelist == null) {
			return;
		}

		for (int side = 0; side < 2; side++) {
			for (int i = 0; i < nodelist.length; i++)
				if (nodelist[i] != null)
					nodelist[i].beamcount = 0;

			if (elemlist == null) {
				return;
			}

			for (int j = 0; j < elemlist.length; j++) {
				if (elemlist[j].type != 1)
					continue; // Only want BEAM
								// elements

				// Count in and update matrix
				if (elemlist[j].a != null) {
					if (elemlist[j].a.beamcount < 2)
						elemlist[j].a.beams[elemlist[j].a.beamcount] = elemlist[j];
					elemlist[j].a.beamcount++;
				}
				if (elemlist[j].b != null) {
					if (elemlist[j].b.beamcount < 2)
						elemlist[j].b.beams[elemlist[j].b.beamcount] = elemlist[j];
					elemlist[j].b.beamcount++;
				}
			}
		}
	}

	/**
	 * Follows the same scheme as the beam count, but for type 5 elements, using liners and
	 * linercount; searchLinerPath reads a count above 2 as a branch point.
	 */
	public void updateNodeLinerCount() {
		if (nodelist == null) {
			return;
		}

		for (int side = 0; side < 2; side++) {
			for (int i = 0; i < nodelist.length; i++)
				if (nodelist[i] != null)
					nodelist[i].linercount = 0;

			if (elemlist == null) {
				return;
			}

			for (int j = 0; j < elemlist.length; j++) {
				if (elemlist[j].type != 5)
					continue; // Only
								// want
								// LINER
								// elements

				// Count in and update matrix
				if (elemlist[j].a != null) {
					if (elemlist[j].a.linercount < 2)
						elemlist[j].a.liners[elemlist[j].a.linercount] = elemlist[j];
					elemlist[j].a.linercount++;
				}
				if (elemlist[j].b != null) {
					if (elemlist[j].b.linercount < 2)
						elemlist[j].b.liners[elemlist[j].b.linercount] = elemlist[j];
					elemlist[j].b.linercount++;
				}
			}
		}
	}

	/**
	 * Draws the beam path from fromBeam, following the beampath
	 * links set up by searchBeamPath for the given side and path.
	 */
	public void drawBeamPath(VFPane v, int sidesign, int side, int path,
			BeamPathData bpd, RElement fromBeam, RElement toBeam) {
		// n0 is the node the current element is entered from and n1 its far end. The drawing
		// direction is sidesign when the element's a end is n0, the negated sign when b is n0, and
		// 0 with a stderr message otherwise.
		RElement el = fromBeam;

		RNode n0 = bpd.node[path][0];
		RNode n1 = bpd.node[path][1];

		int c = 0;
		while (el != null) {
			int dir;
			// The walk is capped at 50 elements, so a link loop that never returns to fromBeam
			// cannot hang drawing.
			if (++c > 50) {
				System.err
					.println("*** drawBeamPath- iteration failed to exit.");
				return;
			}

			if (el.a == n0)
				dir = sidesign;
			else if (el.b == n0)
				dir = -sidesign;
			else {
				System.err.println("*** drawBeamPath-path error?");
				dir = 0;
			}

			el.drawLeftSide(v, dir);
			// Walking stops either when a link is null (the last element reached by the search has
			// none) or when the walk comes back to fromBeam after the first step.
			if (c > 1 && el == fromBeam)
				break; // Exit at end of first iteration if we are back at
						// fromBeam
			el = el.beampath[side][path];
			if (el != null) {
				// The old far node becomes the entry node, and the new far node is whichever end
				// of the next element is not that entry node.
				n0 = n1;
				if (el.a == n0) {
					n1 = el.b;
				} else {
					n1 = el.a;
				}
			}
		}
	}

	/**
	 * Draws the liner path from fromBeam, following the linerpath
	 * links set up by searchLinerPath for the given side and path.
	 */
	public void drawLinerPath(VFPane v, int sidesign, int side, int path,
			BeamPathData bpd, RElement fromBeam, RElement toBeam) {
		// Performs the same walk as drawBeamPath but follows the linerpath links set by
		// searchLinerPath.
		RElement el = fromBeam;
		RNode n0 = bpd.node[path][0];
		RNode n1 = bpd.node[path][1];

		int c = 0;
		while (el != null) {
			int dir;
			if (++c > 50) {
				System.err
					.println("*** drawBeamPath- iteration failed to exit.");
				return;
			}

			if (el.a == n0)
				dir = sidesign;
			else if (el.b == n0)
				dir = -sidesign;
			else {
				System.err.println("*** drawBeamPath-path error?");
				dir = 0;
			}

			el.drawLeftSide(v, dir);
			if (c > 1 && el == fromBeam)
				break; // Exit at end of first iteration if we are back at
						// fromBeam
			el = el.linerpath[side][path];
			if (el != null) {
				n0 = n1;
				if (el.a == n0) {
					n1 = el.b;
				} else {
					n1 = el.a;
				}
			}
		}
	}

	/**
	 * Both elements must be beams (type 1). Path 0 leaves fromBeam through its b end and path 1
	 * through its a end, and each length starts at 1 to count fromBeam itself.
	 */
	public BeamPathData makeBeamPath(int side, RElement fromBeam, RElement toBeam) {
		BeamPathData bpd;

		if (fromBeam == null || toBeam == null)
			return null;
		if (fromBeam.type != 1
			|| toBeam.type != 1)
			return null;

		// Reset beampath links of this side for both paths
		for (int j = 0; j < elemlist.length; j++) {
			if (elemlist[j].type != 1)
				continue;
			elemlist[j].beampath[side][0] = null;
			elemlist[j].beampath[side][1] = null;
		}

		bpd = new BeamPathData();
		bpd.fromBeam = fromBeam;
		bpd.toBeam = toBeam;

		bpd.node[0][0] = fromBeam.a;
		bpd.node[1][0] = fromBeam.b;
		bpd.node[0][1] = fromBeam.b;
		bpd.node[1][1] = fromBeam.a;
		bpd.len[0] = 1;
		bpd.len[1] = 1;

		searchBeamPath(bpd, side, 0, fromBeam, toBeam);
		searchBeamPath(bpd, side, 1, fromBeam, toBeam);

		// When both searches fail, null is returned; when one fails, short and long both point to
		// the survivor. Otherwise the shorter path wins and a tie goes to path 0; for example len
		// 4 and 6 give shortpath 0 and longpath 1.
		if (bpd.len[0] == -1 && bpd.len[1] == -1) {
			return null;
		}
		if (bpd.len[0] == -1) {
			bpd.shortpath = 1;
			bpd.longpath = 1;
		}
		// Return flat path -- no choice
		else if (bpd.len[1] == -1) {
			bpd.shortpath = 0;
			bpd.longpath = 0;
		}
		// Return flat path -- no choice
		else {
			if (bpd.len[0] <= bpd.len[1]) {
				bpd.shortpath = 0;
				bpd.longpath = 1;
			} else {
				bpd.shortpath = 1;
				bpd.longpath = 0;
			}
		}

		bpd.pickpath = bpd.shortpath; // Initially set to shortpath

		return bpd;
	}

	public void searchBeamPath(BeamPathData bpd, int side, int path,
			RElement fromBeam, RElement toBeam) {
		// Each step asks the far node n1 for its other beam, stores the link on the current
		// element and counts one more element. It fails with len -1 at a dead end, on returning to
		// fromBeam, or on reaching a node with more than two beams that is not the end of toBeam.
		// On success, node[path][2] and node[path][3] hold the entry and far nodes of toBeam; this
		// relies on updateNodeBeamCount having set the counts.
		RElement b = fromBeam;
		RElement b2 = null;

		if (fromBeam == toBeam) {
			bpd.node[path][2] = bpd.node[path][0];
			bpd.node[path][3] = bpd.node[path][1];
			return;
		}

		RNode n0 = bpd.node[path][0];
		RNode n1 = bpd.node[path][1];
		do {
			b2 = n1.getOtherBeam(b);
			if (b2 == null) {
				bpd.len[path] = -1;
				return;
			}
			// Make sure we aren't back at the beginning
			if (b2 == fromBeam && fromBeam != toBeam) {
				System.err.println("*** Path cycled without destination");
				bpd.len[path] = -1;
				return;
			}
			b.beampath[side][path] = b2;
			n0 = n1;
			if (b2.a == n1)
				n1 = b2.b;
			else
				n1 = b2.a;
			bpd.len[path]++;

			// allow branching only if destination is this node
			if (n1.beamcount > 2 && b2 != toBeam) {
				System.err
					.println("*** Branching beam nodes can't be followed");
				bpd.len[path] = -1;
				return;
			}
			b = b2;
		} while (b != toBeam);

		bpd.node[path][2] = n0;
		bpd.node[path][3] = n1;
	}

	public void searchLinerPath(BeamPathData bpd, int side, int path,
			RElement fromBeam, RElement toBeam) {
		// Performs the same walk as searchBeamPath but uses getOtherLiner, linercount and the
		// linerpath links.
		RElement b = fromBeam;
		RElement b2 = null;

		if (fromBeam == toBeam) {
			bpd.node[path][2] = bpd.node[path][0];
			bpd.node[path][3] = bpd.node[path][1];
			return;
		}

		RNode n0 = bpd.node[path][0];
		RNode n1 = bpd.node[path][1];

		do {
			b2 = n1.getOtherLiner(b);
			if (b2 == null) {
				bpd.len[path] = -1;
				return;
			}
			// Make sure we aren't back at the beginning
			if (b2 == fromBeam && fromBeam != toBeam) {
				System.err.println("*** Path cycled without destination");
				bpd.len[path] = -1;
				return;
			}
			b.linerpath[side][path] = b2;
			n0 = n1;
			if (b2.a == n1)
				n1 = b2.b;
			else
				n1 = b2.a;
			bpd.len[path]++;

			// allow branching only if destination is this node
			if (n1.linercount > 2 && b2 != toBeam) {
				System.err
					.println("*** Branching beam nodes can't be followed");
				bpd.len[path] = -1;
				return;
			}
			b = b2;
		} while (b != toBeam);

		bpd.node[path][2] = n0;
		bpd.node[path][3] = n1;
	}

	public BeamPathData makeLinerPath(int side, RElement fromBeam,
			RElement toBeam) {
		BeamPathData bpd;

		// Mirrors makeBeamPath for liner elements (type 5), with the same choice of short and long
		// path and the same tie rule.
		if (fromBeam == null || toBeam == null) {
			return null;
		}
		if ((fromBeam.type != 5)
			|| (toBeam.type != 5)) {
			return null;
		}

		// Reset linerpath links of this side for both paths
		for (int j = 0; j < elemlist.length; j++) {
			if (elemlist[j].type != 5) {
				continue;
			}
			elemlist[j].linerpath[side][0] = null;
			elemlist[j].linerpath[side][1] = null;
		}

		bpd = new BeamPathData();
		bpd.fromBeam = fromBeam;
		bpd.toBeam = toBeam;

		bpd.node[0][0] = fromBeam.a;
		bpd.node[1][0] = fromBeam.b;
		bpd.node[0][1] = fromBeam.b;
		bpd.node[1][1] = fromBeam.a;
		bpd.len[0] = 1;
		bpd.len[1] = 1;

		searchLinerPath(bpd, side, 0, fromBeam, toBeam);
		searchLinerPath(bpd, side, 1, fromBeam, toBeam);

		// No path found in either direction
		if (bpd.len[0] == -1 && bpd.len[1] == -1) {
			return null;
		}

		if (bpd.len[0] == -1) {
			bpd.shortpath = 1;
			bpd.longpath = 1;
		}
		// Return flat path -- no choice
		else if (bpd.len[1] == -1) {
			bpd.shortpath = 0;
			bpd.longpath = 0;
		}
		// Return flat path -- no choice
		else {
			if (bpd.len[0] <= bpd.len[1]) {
				bpd.shortpath = 0;
				bpd.longpath = 1;
			} else {
				bpd.shortpath = 1;
				bpd.longpath = 0;
			}
		}

		// Initially set pickpath to shortpath
		bpd.pickpath = bpd.shortpath;
		return bpd;
	}
}
