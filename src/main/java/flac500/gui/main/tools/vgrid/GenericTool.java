/*
 * Builds a grid layout from library data, lets the user rescale it and change zone counts, and
 * turns it into grid, zone-model, attach, interface and beam commands pushed through the bridge.
 * makeGenericGrid fills the inherited grid, vertex, ratio and size lists and keeps the glue list.
 * TestGenericGrid later reads that glue list when a right-click or drag changes a grid's zone
 * counts. commandGenericGrid places each grid in a shared i,j index space using a cell map, then
 * emits commands for visible grids and for glues. createGrid must run before commandGrid, since
 * only createGrid creates the library dialog.
 */
package flac500.gui.main.tools.vgrid;

import flac500.gui.kernel.I2Dialog;
import flac500.gui.main.FlacManager;
import flac500.gui.util.IVect;
import flac500.gui.util.Math2;
import flac500.gui.util.RVect;

import java.awt.event.MouseEvent;

public class GenericTool extends BaseGridTool {

	/**
	 * Set only by makeGenericGrid; while it is still 0, TestGenericGrid finds no glues and leaves
	 * a requested size unchanged.
	 */
	private int nglu; // number of glues
	private GlueData[] gludat; // array of glue objects

	private GridLibraryDialog gld;
	private GenericGridDialog ggd;

	public GenericTool() {
		setName("Library");
		setHelpFile("vgridtool.htm");
	}

  //---------------------------------------------------------------
  // section for generic grid
  //---------------------------------------------------------------
	public void makeGenericGrid(int nvert, VertInfo vert[], int nrat, float[] rat,
																												 int nsize, int[] size,
																												 int ngrid, int[] nr0, int[] nr1, int[] ns0, int[] ns1,
																												 int[] ng0, int[] ng1, int[] ng2, int[] ng3, int nglue,
																												 GlueData[] gluedata) {
		nglu = nglue;
		gludat = gluedata;
		int i, ir0, ir1, is0, is1, ig0, ig1, ig2, ig3;

		glist = new GridList(ngrid);
		vlist = new VertexList(nvert);
		rlist = new RatioList(nrat);
		slist = new SizeList(nsize);

		for (i = 0; i < nvert; i++) {
			vlist.list[i] = vert[i];
		}
		for (i = 0; i < nrat; i++) {
			rlist.list[i] = new RatioInfo(rat[i]);
		}
		for (i = 0; i < nsize; i++) {
			slist.list[i] = new SizeInfo(size[i]);
		}
		for (i = 0; i < ngrid; i++) {
			ir0 = nr0[i];
			ir1 = nr1[i];
			is0 = ns0[i];
			is1 = ns1[i];
			ig0 = ng0[i];
			ig1 = ng1[i];
			ig2 = ng2[i];
			ig3 = ng3[i];
			// Grids are built from indices into the other lists, so two grids given the same size
			// index share one SizeInfo, and resizing one resizes both.
			glist.list[i] = new Grid(slist.list[is0], slist.list[is1], rlist.list[ir0], rlist.list[ir1],
																							vlist.list[ig0], vlist.list[ig1], vlist.list[ig2], vlist.list[ig3]);
		}
	}
  //---------------------------------------------------------------
  // end of section for generic grid
  //---------------------------------------------------------------

	@Override
	public boolean editGridDialog() {
		if ((glist.list == null) || (glist.list.length == 0)) return false; // no list yet
		// The bounding box of all vertices is seeded with the first vertex and widened by
		// expandRange.
		RVect min = new RVect(vlist.list[0]);
		RVect max = new RVect(vlist.list[0]);
		for (int i = 1; i < vlist.list.length; i++) {
			Math2.expandRange(min, max, vlist.list[i]);
		}
		GenericGridObject ggo = new GenericGridObject();
		ggo.min.set(min);
		ggo.max.set(max);
		if (ggd == null) ggd = new GenericGridDialog();
		if (!ggd.runDialog(ggo)) return false;
		// Each coordinate is mapped linearly from the old box to the box returned by the dialog;
		// e.g. old x range 0..10 and new 0..20 moves x=5 to (5-0)*20/10+0 = 10.
		for (int i = 0; i < vlist.list.length; i++) {
			vlist.list[i].x = (vlist.list[i].x - min.x) * (ggo.max.x - ggo.min.x) / (max.x - min.x) + ggo.min.x;
			vlist.list[i].y = (vlist.list[i].y - min.y) * (ggo.max.y - ggo.min.y) / (max.y - min.y) + ggo.min.y;
		}
		return true;
	}

	@Override
	public boolean createGrid() {
		// Both dialogs are created on first use and then reused; commandGrid calls gld directly,
		// so createGrid must have run first.
		if (gld == null) gld = new GridLibraryDialog(this);
		gld.setVisible(true);
		return true;
	}

	@Override
	public void commandGrid() {
		gld.command();
		FlacManager.getBridgeInfo().requestModelData();
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// method to command the generic grid; visible grids only.

	public void commandGenericGrid(int ngrid, int imap, int jmap, int[][] map, int nglue, GlueData[] gluedata) {

		int i, j, ig, ig1, isold, jsold, gi1, gi2, gj1, gj2;
		int itot, jtot, isum, jsum, nseg, nsegA, nsegB, nbsi, nbsj;
		StringBuffer sb;

		// Sizes used by a visible grid are flagged; every unflagged size is then forced to 1, so
		// hidden grids collapse to one zone unless they share a size object with a visible grid.
		for (i = 0; i < slist.list.length; i++) {
			slist.list[i].flag = false;
		}

		// for visible grids, set both i and j to be counted
		for (i = 0; i < glist.list.length; i++) {
			if (glist.list[i].visible) {
				glist.list[i].sizei.flag = true;
				glist.list[i].sizej.flag = true;
			}
		}

		// set the rest of the counters to 1
		for (i = 0; i < slist.list.length; i++) {
			if (!slist.list[i].flag) {
				slist.list[i].setSize(1);
			}
		}

		int iA1 = 0, iA2 = 0, jA1 = 0, jA2 = 0, iB1 = 0, iB2 = 0, jB1 = 0, jB2 = 0;
		RVect vA1 = new RVect(0.0f,0.0f), vA2 = new RVect(0.0f,0.0f), vB1 = new RVect(0.0f,0.0f), vB2 = new RVect(0.0f,0.0f);
		int[] i1 = new int[ngrid], i2 = new int[ngrid], j1 = new int[ngrid], j2 = new int[ngrid];

		// step 1: count up global i,j

		itot = 0;
		jtot = 0;

		// Each map cell holds a grid index (>= 0), -1 for a filled cell counting one zone, or -2
		// for an unused cell. jtot is the largest sum of j-sizes along any map row i, and itot the
		// largest sum of i-sizes along any map column j; e.g. a row with grids of j-size 4 and 6
		// plus a filled cell gives 11.
		for (i = 0; i < imap; i++) {
			jsum = 0;
			for (j = 0; j < jmap; j++) {
				ig = map[i][j];
				if (ig >= 0) { // standard grid
					Grid g = glist.list[ig];
					nbsj = g.sizej.getSize();
					jsum += nbsj;
				} else if (ig == -1) { // filled
					jsum += 1;
				}
			}
			jtot = Math.max(jtot, jsum);
		}

		for (j = 0; j < jmap; j++) {
			isum = 0;
			for (i = 0; i < imap; i++) {
				ig = map[i][j];
				if (ig >= 0) { // standard grid
					Grid g = glist.list[ig];
					nbsi = g.sizei.getSize();
					isum += nbsi;
				} else if (ig == -1) { // filled
					isum += 1;
				}
			}
			itot = Math.max(itot, isum);
		}

		FlacManager.getBridgeInfo().commandPush("grid " + itot + "," + jtot);

    // part 2: get starting zone for each grid

		for (j = 0; j < jmap; j++) {
			isum = 0;
			for (i = 0; i < imap; i++) {
				// i1 and i2 are 1-based grid-point indices: a grid of 10 zones that follows 5
				// earlier zones gets i1=6 and i2=16, the point just past its last zone.
				isold = isum;
				ig = map[i][j];
				if (ig >= 0) { // standard grid
					Grid g = glist.list[ig];
					nbsi = g.sizei.getSize();
					isum += nbsi;
					i1[ig] = isold + 1;
					i2[ig] = isum + 1;
				} else if (ig == -1) { // filled
					isum += 1;
				} else if (ig == -2) { // not used
					// find the first grid of this column and count it
					boolean found = false;
					// An unused cell takes the i-size of the nearest grid in the same map column
					// i, searching increasing j first and then decreasing j. A filled cell ends
					// the search in that direction.
					for (int jfind = j + 1; jfind <= jmap - 1; jfind++) { // look above
						ig1 = map[i][jfind]; // scan in +j
						if (ig1 >= 0) {
							Grid g1 = glist.list[ig1];
							nbsi = g1.sizei.getSize();
							isum += nbsi;
							found = true;
							break;
						} else if (ig1 == -1) {
							break;
						}
					}
					if (!found) {
						for (int jfind = j - 1; jfind >= 0; jfind--) { // look below
							ig1 = map[i][jfind]; // scan in -j
							if (ig1 >= 0) {
								Grid g1 = glist.list[ig1];
								nbsi = g1.sizei.getSize();
								isum += nbsi;
								break;
							} else if (ig1 == -1) {
								break;
							}
						}
					}
				}
			}
		}

		for (i = 0; i < imap; i++) {
			jsum = 0;
			for (j = 0; j < jmap; j++) {
				jsold = jsum;
				ig = map[i][j];
				if (ig >= 0) { // standard grid
					Grid g = glist.list[ig];
					nbsj = g.sizej.getSize();
					jsum += nbsj;
					j1[ig] = jsold + 1;
					j2[ig] = jsum + 1;
				} else if (ig == -1) { // filled
					jsum += 1;
				} else if (ig == -2) { // not used
				// find the first grid of this row and count it
					boolean found = false;
					// Mirrors the unused-cell rule above for j, taking the j-size of the nearest
					// grid in the same map row j, scanning along i.
					for (int ifind = i + 1; ifind <= imap - 1; ifind++) { // look above
						ig1 = map[ifind][j]; // scan in +i
						if (ig1 >= 0) {
							Grid g1 = glist.list[ig1];
							nbsj = g1.sizej.getSize();
							jsum += nbsj;
							found = true;
							break;
						} else if (ig1 == -1) {
							break;
						}
					}
					if (!found) {
						for (int ifind = i - 1; ifind >= 0; ifind--) { // look below
							ig1 = map[ifind][j]; // scan in -i
							if (ig1 >= 0) {
								Grid g1 = glist.list[ig1];
								nbsj = g1.sizej.getSize();
								jsum += nbsj;
								break;
							} else if (ig1 == -1) {
								break;
							}
						}
					}
				}
			}
		}

		float ri, rj;

		// part 3: command the grid vertices

		for (ig = 0; ig < ngrid; ig++) {
			Grid g = glist.list[ig];
			if (g.visible == true) {
				// The glue code below pairs these corners with index corners (i1,j1), (i1,j2),
				// (i2,j2), (i2,j1) in that order; a null corner is written as "s".
				RVect[] v = g.getCorners();
				RVect a = v[0];
				RVect b = v[1];
				RVect c = v[2];
				RVect d = v[3];
				ri = g.getIRatio();
				rj = g.getJRatio();
				gi1 = i1[ig];
				gi2 = i2[ig];
				gj1 = j1[ig];
				gj2 = j2[ig];
				sb = new StringBuffer("gen");
				if (a == null) {
					sb.append(" s");
				} else {
					sb.append(" " + a.x + "," + a.y);
				}
				if (b == null) {
					sb.append(" s");
				} else {
					sb.append(" " + b.x + "," + b.y);
				}
				if (c == null)
					sb.append(" s");
				else
					sb.append(" " + c.x + "," + c.y);
				if (d == null)
					sb.append(" s");
				else
					sb.append(" " + d.x + "," + d.y);
				// The ratio is written only when either ratio differs from 1, and an i or j range
				// only when the grid does not span the whole itot or jtot.
				if (ri != 1.0f || rj != 1.0f) {
					sb.append(" ratio " + ri + "," + rj);
				}
				if (gi1 > 1 || gi2 < itot + 1)
					sb.append(" i " + gi1 + " " + gi2);
				if (gj1 > 1 || gj2 < jtot + 1)
					sb.append(" j " + gj1 + " " + gj2);
				FlacManager.getBridgeInfo().commandPush(sb.toString());
				// Zone ranges end one lower than i2 and j2 because those are grid-point indices;
				// the grid in the example above gets zones i=6,15.
				FlacManager.getBridgeInfo().commandPush("model elastic i=" + gi1 + "," + (gi2 - 1) + " j=" + gj1 + "," + (gj2 - 1));
			}
		}

		// part 4: command glues

		for (i = 0; i < nglue; i++) {
			int As = gluedata[i].nAs;
			int Bs = gluedata[i].nBs;
			Grid gA = glist.list[As];
			Grid gB = glist.list[Bs];
			RVect[] vA = gA.getCorners();
			RVect[] vB = gB.getCorners();

			// Each side is an edge from point 1 to point 2. A and B run their edges in opposite
			// directions, e.g. A's east edge goes from j2 down to j1 while B's goes from j1 up to
			// j2, so facing edges pair end to end. An edge letter other than N, S, E or W leaves
			// the previous glue's values (zero for the first glue) in place.
			switch (gluedata[i].qAs) { // Get zone corners for grid A
			case 'E': {
				iA1 = i2[As];
				jA1 = j2[As];
				iA2 = i2[As];
				jA2 = j1[As];
				vA1 = vA[2];
				vA2 = vA[3];
				break;
						}
			case 'N': {
				iA1 = i1[As];
				jA1 = j2[As];
				iA2 = i2[As];
				jA2 = j2[As];
				vA1 = vA[1];
				vA2 = vA[2];
				break;
						}
			case 'S': {
				iA1 = i2[As];
				jA1 = j1[As];
				iA2 = i1[As];
				jA2 = j1[As];
				vA1 = vA[3];
				vA2 = vA[0];
				break;
						}
			case 'W': {
				iA1 = i1[As];
				jA1 = j1[As];
				iA2 = i1[As];
				jA2 = j2[As];
				vA1 = vA[0];
				vA2 = vA[1];
				break;
						}
			}

			switch (gluedata[i].qBs) { // Get zone corners for grid B
			case 'E': {
				iB1 = i2[Bs];
				jB1 = j1[Bs];
				iB2 = i2[Bs];
				jB2 = j2[Bs];
				vB1 = vB[2];
				vB2 = vB[3];
				break;
						}
			case 'N': {
				iB1 = i2[Bs];
				jB1 = j2[Bs];
				iB2 = i1[Bs];
				jB2 = j2[Bs];
				vB1 = vB[1];
				vB2 = vB[2];
				break;
						}
			case 'S': {
				iB1 = i1[Bs];
				jB1 = j1[Bs];
				iB2 = i2[Bs];
				jB2 = j1[Bs];
				vB1 = vB[3];
				vB2 = vB[0];
				break;
						}
			case 'W': {
				iB1 = i1[Bs];
				jB1 = j2[Bs];
				iB2 = i1[Bs];
				jB2 = j1[Bs];
				vB1 = vB[0];
				vB2 = vB[1];
				break;
						}
			}

			// Attach and interface commands are emitted only when both grids are visible.
			if (gluedata[i].type == 'A') { // ATTACH
				if (gA.visible && gB.visible) {
					FlacManager.getBridgeInfo().commandPush("attach aside from " + iA1 + " " + jA1 + " to " + iA2 + " " + jA2 + " bside from " + iB1 + " " + jB1 + " to " + iB2 + " " + jB2);
				}
			} else if (gluedata[i].type == 'I') { // INTERFACE
				if (gA.visible && gB.visible) {
					FlacManager.getBridgeInfo().commandPush("interface " + gluedata[i].intID + " aside from " + iA1 + "," + jA1 + " to " + iA2 + "," + jA2 + " bside from " + iB1 + "," + jB1 + " to " + iB2 + "," + jB2);
				}
			} else if (gluedata[i].type == 'B') { // BEAM
				// nseg is the longest edge, counted in zones, on either side; e.g. an A edge from
				// j=6 to j=1 and a B edge spanning 3 zones give 5 segments.
				nsegA = Math.max(Math.abs(iA1 - iA2), Math.abs(jA1 - jA2));
				nsegB = Math.max(Math.abs(iB1 - iB2), Math.abs(jB1 - jB2));
				nseg = Math.max(nsegA, nsegB);
				// The beam uses nodeID and nodeID+1, with nod2 at A's edge start and nod1 at its
				// end, and is created whatever the grids' visibility. Each visible side then gets
				// its own interface: intID for A and intID+1 for B.
				int nod1 = gluedata[i].nodeID;
				int nod2 = nod1 + 1;
				FlacManager.getBridgeInfo().commandPush("struct node " + nod2 + " " + vA1.x + " " + vA1.y);
				FlacManager.getBridgeInfo().commandPush("struct node " + nod1 + " " + vA2.x + " " + vA2.y);
				FlacManager.getBridgeInfo().commandPush("struct beam beg node " + nod1 + " end node " + nod2 + " prop 1001 seg " + nseg);
				FlacManager.getBridgeInfo().commandPush("struct prop 1001");
				if (gA.visible) {
					FlacManager.getBridgeInfo().commandPush("int " + gluedata[i].intID + " as from " + iA2 + "," + jA2 + " to " + iA1 + "," + jA1 + " bs from node " + nod1 + " to node " + nod2);
				}
				if (gB.visible) {
					int newID = gluedata[i].intID + 1;
					FlacManager.getBridgeInfo().commandPush("int " + newID + " as from " + iB1 + "," + jB1 + " to " + iB2 + "," + jB2 + " bs from node " + nod2 + " to node " + nod1);
				}
			}
		}
	}

//---------------------------------------------------------------
// method to change grid size, like EditSize

	public void TestGenericGrid(int gridi, IVect v, IVect vold) {
		// Only attach glues are considered. For each glue touching gridi, icompH is 1 when this
		// grid's glued edge runs along i (N or S) and 0 when it runs along j (E or W); icompN says
		// the same for the neighbor's edge. The neighbor's count along its edge then drives
		// IntMul, and the largest answer over all glues replaces the requested count.
		int ireq, jreq, icompH, icompN, iold, jold, ineib, inew, jnew, nin, njn;
		ineib = 0;
		nin = 0;
		njn = 0;
		inew = 0;
		jnew = 0;
		ireq = v.x;
		jreq = v.y;
		iold = vold.x;
		jold = vold.y;
		icompH = 0;
		icompN = 0;
		if (ireq == iold && jreq == jold) {
			return; // nothing to process
		}

		for (int i = 0; i < nglu; i++) {
			if (gludat[i].type == 'A') { // ATTACH
				ineib = -1;
				int As = gludat[i].nAs;
				int Bs = gludat[i].nBs;
				if (As == gridi) {
					ineib = (Bs); // find neighbor on side A
					switch (gludat[i].qAs) {
					case 'E':
					case 'W':
						icompH = 0;
						break;
					case 'N':
					case 'S':
						icompH = 1;
						break;
					}
					switch (gludat[i].qBs) {
					case 'E':
					case 'W':
						icompN = 0;
						break;
					case 'N':
					case 'S':
						icompN = 1;
						break;
					}
				}
				if (Bs == gridi) {
					ineib = (As); // find neighbor on side B
					switch (gludat[i].qBs) {
					case 'E':
					case 'W':
						icompH = 0;
						break;
					case 'N':
					case 'S':
						icompH = 1;
						break;
					}
					switch (gludat[i].qAs) {
					case 'E':
					case 'W':
						icompN = 0;
						break;
					case 'N':
					case 'S':
						icompN = 1;
						break;
					}
				}
				if (ineib >= 0) {
					Grid g;
					g = glist.list[gridi];
					SizeInfo siH = g.sizei;
					SizeInfo sjH = g.sizej;
					g = glist.list[ineib];
					SizeInfo siN = g.sizei;
					SizeInfo sjN = g.sizej;
					nin = siN.getSize();
					njn = sjN.getSize();
					// find an I or J value if essential
					if (icompH == 1) {
						if (icompN == 1) {
							inew = Math.max(inew, IntMul(ireq, iold, nin, siH, siN));
						} else {
							inew = Math.max(inew, IntMul(ireq, iold, njn, siH, sjN));
						}
					} else {
						if (icompN == 1) {
							jnew = Math.max(jnew, IntMul(jreq, jold, nin, sjH, siN));
						} else {
							jnew = Math.max(jnew, IntMul(jreq, jold, njn, sjH, sjN));
						}
					}
				}
			}
		}

		// finally, reset grid size

		if (inew != 0) {
			v.x = inew;
		}
		if (jnew != 0) {
			v.y = jnew;
		}
	}

//---------------------------------------------------------------
// method to find an I or J number compatible with a neighboring grid

	public int IntMul(int ireq, int iold, int neib, SizeInfo s1, SizeInfo s2) {
	// neib = neighbors currently defined I or J
	// iold and ireq = old and new (requested) size of grid
	// s1 and s2 = size info objects for grid and neighbor respectively
		int i;
		// Returns 0 to mean no change is needed; callers fold results in with Math.max, so a 0
		// never lowers another glue's answer.
		int div = 0;
		if (ireq == iold)
			return 0; // no change
		if (neib == ireq)
			return 0; // neighbor already matches
		if (s1 == s2)
			return 0; // both share the same size object
		if (ireq > iold) {
			// E.g. neib 12 and ireq 5 give 6, the smallest divisor of 12 not below 5. Because neib
			// divides itself, this search always succeeds.
			if (neib > ireq) { // find factor of neib above the requested value
				i = ireq;
				while (i <= neib) {
					div = neib / i;
					if ((neib - div * i) == 0)
						return (i);
					i++;
				}
				return (0);
			} else { // find a multiple of neib at or above the requested value
				// E.g. neib 4 and ireq 9 give 12. The search stops below 1000 and returns 0 if it
				// finds nothing.
				i = ireq;
				while (i < 1000) {
					div = i / neib;
					if ((i - div * neib) == 0)
						return (i);
					i++;
				}
				return (0);
			}
		} else { // requested less than old value
			// E.g. neib 12 and ireq 5 give 4, the largest divisor not above 5. Because 1 divides
			// everything, a result is always found.
			if (neib > ireq) { // find neib factor below the requested
				i = ireq;
				while (i >= 1) {
					div = neib / i;
					if ((neib - div * i) == 0)
						return (i);
					i--;
				}
				return (0);
			} else {
				// E.g. neib 3 and ireq 8 give 6. Here neib is below ireq and divides itself, so at
				// worst the loop ends at neib.
				i = ireq; // multiple of neib below ireq
				while (i >= neib) {
					div = i / neib;
					if ((i - div * neib) == 0)
						return (i);
					i--;
				}
				return (0);
			}
		}
	}

//---------------------------------------------------------------
// direct editing of selected grid

	@Override
	public void mousePressed(MouseEvent e) {
		// Defers to the base handler when another mouse tool is active or the view shows the ij
		// plot.
		if (getViewport().getMouseTool() != 0 || getViewport().view.ijplot) {
			super.mousePressed(e);
			return;
		}
		mouse0i.set(e.getX(), e.getY());
		if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) !=0) { // RIGHT, direct editing
			int ni, nj;
			switch (grideditmode) {
			case 4: // EditSize
				gridi = pickCenter(mouse0i.x, mouse0i.y);
				if (gridi >= 0) {
					ni = glist.list[gridi].sizei.getSize(); // integer requested
					nj = glist.list[gridi].sizej.getSize(); // integer requested
					IVect v = new IVect(ni, nj);
					IVect vold = new IVect(ni, nj);
					I2Dialog i2d = new I2Dialog("How many zones?", v, "(I)", "(J)");
					i2d.setVisible(true);
					if (i2d.resultOkay()) {
						i2d.getVector(v);
						v.x = Math.max(1, v.x);
						v.y = Math.max(1, v.y);
						TestGenericGrid(gridi, v, vold);
						glist.list[gridi].sizei.setSize(v.x);
						glist.list[gridi].sizej.setSize(v.y);
					}
					repaintView();
					return;
				}
				break;
			}
		}
		super.mousePressed(e);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// The base handler runs first. The grid's sizes as they stand afterwards are compared with
		// oldsizei/oldsizej, snapped to glued neighbors and stored back.
		super.mouseDragged(e);
		switch (grideditmode) {
		case 4: // EditSize
			if (gridi >= 0) {
				int ni = glist.list[gridi].sizei.getSize(); // integer requested
				int nj = glist.list[gridi].sizej.getSize(); // integer requested
				IVect v = new IVect(ni, nj);
				IVect vold = new IVect(oldsizei, oldsizej);
				TestGenericGrid(gridi, v, vold);
				glist.list[gridi].sizei.setSize(v.x);
				glist.list[gridi].sizej.setSize(v.y);
			}
			break;
		}
	}

}
