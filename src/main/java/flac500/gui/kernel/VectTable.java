package flac500.gui.kernel;

import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.util.Convert;
import flac500.gui.util.IVect;
import flac500.gui.util.Math2;
import flac500.gui.util.Parser;
import flac500.gui.util.RVect;
import flac500.gui.util.StringList;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Implements a linked list of TabNode
 */
public class VectTable {
	public int id;								// id number of this object
	public boolean closecurve;				// closes the curve
	protected TabNode start, end;				// pointer to first and last elements
	protected VectTable next;					// linked table
	protected int countNodes = 0;				// count of points

	private static float eps = 0.000010f;		// point proximity precision
	private static float eps2 = 0.01f;		// segment proximity

	// all valid while bComputed
	protected boolean bComputed;
	protected float computedLength			= -1;
	protected RVect computedMin			= new RVect();
	protected RVect computedMax			= new RVect();
	protected float ymid;						// avg of y values


	public String toString() {
		return ""+id;
	}

	/**
	 * This is a linear scan from start. It returns null for start itself or for a node that is not
	 * in this table.
	 */
	public TabNode getPreviousNode(TabNode t) {
		if (t==start)
			return null;
		TabNode n = start;
		for (; n.next != null; n = n.next)
			if (n.next == t)
				return n;
		return null;
	}

	public VectTable(int id) {
		this.id = id;
		clear();
	}

	public VectTable() {
		this.id = 0;
		clear();
	}

	public TabNode getStart() {return start;}
	public TabNode getEnd() {return end;}
	public VectTable getNext() {return next;}

	public void addVertex(RVect v) {
		TabNode n = new TabNode(v);
		bComputed = false;
		if (start==null) {
			start = end = n;
		} else {
			end.next = n;
			n.last = end;
			end = n;
		}
		countNodes++;
	}

	public void addVertex(float x, float y) {
		RVect v = new RVect(x,y);
		addVertex(v);
	}

	/**
	 * When closed, the segment from end back to start is tested first. The node that starts the
	 * hit segment is returned. Hits exactly at a vertex (x of 0 or 1) are not reported.
	 */
	public TabNode findTableEdge(RVect og, float r, boolean closed) {
		TabNode prev;
		if (closed)
			prev = end;
		else
			prev = null;
		RVect c = new RVect();
		for (TabNode n=start; n!=null; n=n.next) {
			if (prev != null) {
				c.getSegmentParameters(prev.v,n.v,og);
				if (c.x > 0 && c.x < 1) {
					if (Math.abs(c.y) < r)
						return prev;
				}
			}
			prev = n;
		}
		return null;
	}
	/**
	 * False means nothing changed: either the index is past the end or the coordinates are
	 * identical.
	 */
	public boolean moveVertex(int nodeindex, float x, float y) {
		TabNode n = start;
		int c = 0;
		while (c<nodeindex && n!=null) {
			n = n.next;
			c++;
		}
		if (n==null)
			return false;
		if (Math.abs(n.v.x-x)+Math.abs(n.v.y-y)==0)
			return false;
		n.v.x = x;
		n.v.y = y;
		return true;
	}
	/**
	 * The new vertex goes after the node at nodeindex, so index 0 makes it the second vertex. An
	 * index past the end appends it.
	 */
	public void insertVertex(int nodeindex, float x, float y) {
		TabNode n = start;
		int c = 0;
		while (c<nodeindex && n!=null) {
			n = n.next;
			c++;
		}
		if (n==null) {
			addVertex(x,y);
			return;
		}
		insertVertexAfterNode(n,x,y);
	}
	public void insertVertex(int nodeindex, RVect v) {
		TabNode n = start;
		int c = 0;
		while (c<nodeindex && n!=null) {
			n = n.next;
			c++;
		}
		if (n==null) {
			addVertex(v);
			return;
		}
		insertVertexAfterNode(n,v);
	}
	public void deleteFlaggedVertices() {
		if (start==null)
			return;
		// This works after a deletion because deleteVertex leaves the removed node's own next link
		// in place.
		for (TabNode tn=start; tn != null; tn = tn.next)
			if (tn.flag)
				deleteVertex(tn);
	}
	public void deleteVertex(int nodeindex) {
		TabNode n = start;
		int c = 0;
		while (c<nodeindex && n!=null) {
			n = n.next;
			c++;
		}
		if (n==null) {
			return;
		}
		deleteVertex(n);
	}

	/**
	 * A null after puts v at the front of the table.
	 */
	public TabNode insertVertexAfterNode(TabNode after, RVect v) {
		TabNode n = new TabNode(v);
		// The tolerance grows with the distance of v from the origin: |v| of 1000 gives about 0.1,
		// while the 1e-08 floor keeps it above zero at the origin. A v within it of a neighbour is
		// not inserted and null is returned.
		float tol = v.abs()*0.0001f + 1.0e-08f;
		if (after == null) {
			if (start != null && v.dist(start.v)<tol) {
				return null;
			}
			n.next = start;
			if (start != null) {
				start.last = n;
			} else {
				end = n;
			}
			start = n;
		} else {
			if (v.dist(after.v)<tol) {
				return null;
			}
			if (after.next!=null && v.dist(after.next.v)<tol) {
				return null;
			}
			n.next = after.next;
			n.last = after;
			if (after.next != null) {
				after.next.last = n;
			} else {
				end = n;
			}
			after.next = n;
		}
		bComputed = false;
		countNodes++;
		return n;
	}

	/** add node with value x,y after tn */
	public TabNode insertVertexAfterNode(TabNode tn, float x, float y) {
		TabNode n = new TabNode(x,y);
		n.next = tn.next;
		n.last = tn;
		if (tn.next != null) {
			tn.next.last = n;
		} else {
			end = n;
		}
		tn.next = n;
		bComputed = false;
		countNodes++;
		return n;
	}

	public int getIndex(TabNode p) {
		int i = 0;
		for (TabNode n=start; n != null; n=n.next,i++) {
			if (n == p) {
				return i;
			}
		}
		// -1 means p is not in this table.
		return -1;
	}

	/** delete node tn */
	public void deleteVertex(TabNode tn) {
		bComputed = false;
		countNodes--;
		if (tn.last != null) {
			tn.last.next = tn.next;
		}
		if (tn.next != null) {
			tn.next.last = tn.last;
		}
		if (tn == start) {
			start = start.next;
		}
		if (tn == end) {
			end = end.last;
		}
	}

	/** delete last node */
	public void deleteLast() {
		if (end != null) {
			deleteVertex(end);
		}
	}

	/** read x y data from text file, replacing existing data */
	public void loadPoints(String fname){
		try {
			BufferedReader	is = new BufferedReader(new FileReader(fname));
			// The table is cleared only once the file has opened, so a missing file leaves the
			// current points in place. Lines that do not parse are skipped.
			clear();
			while (true) {
				String s = is.readLine();
				if (s == null)
					break;
				parseAddPoint(s);
			}
			is.close();
		} catch (IOException ioe) {Ui.messageDialog("File Error",ioe.getMessage());}
	}

	/** parse string for x and y values, and add to table if found.
	@return true if the string is parsed ok
	 */
	public boolean parseAddPoint(String s) {
		// Only the first two space-separated tokens are used, so "1.5 2.5 9" adds (1.5, 2.5). A
		// single token or a non-number returns false and adds nothing.
		float x=0,y=0;
		s = s.trim();
		int p = s.indexOf(' ',0);
		if (p < 0)
			return false;
		String s2 = s.substring(p+1).trim();
		s = s.substring(0,p).trim();
		p = s2.indexOf(' ',0);
		if (p >= 0)
			s2 = s2.substring(0,p);
		try {
			x = new Float(s).floatValue();
			y = new Float(s2).floatValue();
		} catch (NumberFormatException e) {
			return false;
		}
		addVertex(x,y);
		return true;
	}

	/** save table to file */
	public void saveTable(int id, String fname) {
		BufferedWriter os=null;
		int c = 10;
		try {
			os = new BufferedWriter(new FileWriter(fname));
			// Each point goes on its own line. A group of up to ten starts with "table id", and
			// every line but the group's last ends with " &". For 12 points, lines 1-9 carry &,
			// line 10 does not, and line 11 starts a new group.
			os.write("table " + id + " delete" + "\r\n");
			for (TabNode n=start; n != null; n=n.next) {
				if (c == 10) {
					os.write("table "+id);
					c = 0;
				}
				os.write(" " + n.v.x + " " + n.v.y);
				if (++c < 10 && n.next != null)
					os.write(" &");
				os.write("\r\n");
			}
		} catch (IOException ioe) {Ui.messageDialog("File Error",ioe.getMessage());}
		finally {
			try {
				if (os != null)
					os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** save x y data */
	public void savePoints(String fname) {
		BufferedWriter os=null;
		try {
			os = new BufferedWriter(new FileWriter(fname));
			for (TabNode n=start; n != null; n=n.next) {
				os.write( n.v.x + " " + n.v.y + "\r\n");
			}

		} catch (IOException ioe) {Ui.messageDialog("File Error",ioe.getMessage());}
		finally {
			try {
				if (os != null)
					os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	public void clear() {
		bComputed = false;
		countNodes = 0;
		start = end = null;
		// This also drops the link to any following table.
		next = null;
		closecurve = false;
	}
	public void computeInfoForce() {
		bComputed = false;
		computeInfo();
	}

	/**
	 * Results are cached until a vertex is added or deleted or clear runs. An empty table leaves
	 * the cached values as they are and stays uncomputed.
	 */
	public void computeInfo() {
		if (bComputed)
			return;
		if (start==null)
			return;
		float d = 0;
		TabNode n = start;
		while (n.next != null) {
			d += n.v.dist(n.next.v);
			n = n.next;
		}
		computedLength = d;

		// nodal values
		computedMin.set(1E19f,1E19f);
		computedMax.set(-1E19f,-1E19f);
		float yt = 0;
		int c = 0;
		n = start;
		while (n != null) {
			if (computedMin.x > n.v.x) computedMin.x = n.v.x;
			if (computedMin.y > n.v.y) computedMin.y = n.v.y;
			if (computedMax.x < n.v.x) computedMax.x = n.v.x;
			if (computedMax.y < n.v.y) computedMax.y = n.v.y;
			yt += n.v.y;
			c++;
			n = n.next;
		}
		if (c==0)
			ymid = 0;
		else
			ymid = yt / c;
		bComputed = true;
	}

	/** ave of y values */
	public float getYMid() {
		computeInfo();
		return ymid;
	}
	/** get the 2d max angle in radians from horizontal */
	public float getMaxSlopeAngle() {
		if (start==null)
			return 0;
		float angle,ma=0;
		TabNode n = start;
		while (n.next != null) {
			// A vertical segment divides by zero to give infinity, so atan gives pi/2. Coincident
			// points give NaN, which never passes the comparison below. The result lies in
			// 0..pi/2.
			angle = (float) Math.abs(Math.atan((n.next.v.y-n.v.y)/(n.next.v.x-n.v.x)));
			if (angle > ma)
				ma = angle;
			n = n.next;
		}
		return ma;
	}
	/** get total 2d length */
	public float getLength() {
		computeInfo();
		return computedLength;
	}
	/** return a vector of min x and y */
	public RVect getMin() {
		computeInfo();
		return computedMin;
	}
	/** return a vector of max x and y */
	public RVect getMax() {
		computeInfo();
		return computedMax;
	}
	/** count of points in table */
	public int getNodeCount() {
		return countNodes;
	}

	/** generate points of intersection between two tables
	@param vt
	@return null if either table has fewer than two nodes, else a new table with intersect points
	 */
	public VectTable intersectTable(VectTable vt) {
		// step through line segments
		if (start==null || start==end  || vt.start==null || vt.start==vt.end)
			return null; // fewer than two nodes
		VectTable ip = new VectTable();
		TabNode n1,n2;
		n1 = start;
		while (n1.next != null) {
			n2 = vt.getStart();
			while (n2.getNext() != null) {
				// u[0] and u[1] are the fractions along this segment and along vt's segment. The
				// 1e-4 margin keeps hits at segment ends, and the checks below drop hits at the
				// outer ends of either table.
				float[] u = RVect.intersectLineSegments0(n1.v,n1.getNext().v, n2.v,n2.getNext().v);
				if (u!=null) {
					if (u[0] > -1.0e-4f && u[0] < 1.0001f &&
							u[1] > -1.0e-4f && u[1] < 1.0001f) {
						boolean accept = true;
						if ( Math.abs(u[0]-0)<0.001 && n1==start )
							accept = false;
						if ( Math.abs(u[1]-0)<0.001 && n2==vt.getStart() )
							accept = false;
						if ( Math.abs(u[0]-1)<0.001 && n1.getNext()==end )
							accept = false;
						if ( Math.abs(u[1]-1)<0.001 && n2.getNext()==vt.getEnd() )
							accept = false;
						if (accept) {
							RVect p = new RVect();
							p.add(n1.v,n1.getNext().v,1-u[0],u[0]);
							boolean found = false;
							for (TabNode n=ip.start; n!=null; n=n.next) {
								// A crossing exactly at a shared inner vertex is found twice, once
								// for each adjacent segment. Points within 1e-4 of an earlier one
								// are therefore skipped.
								if (n.v.dist2(p) < 1.0e-08) {
									found = true;
									break;
								}
							}
							if (!found)
								ip.addVertex(p);
						}
					}
				}
				n2 = n2.getNext();
			}
			n1 = n1.next;
		}
		return ip;
	}

	/**
	find the x postion where y intersects the table
	@param y elevation vert level
	@param x value to make sure that x is to the right of this, or to the left
	@param fromleft the x must be to the right of x, or from the right
	@return a vector containing the intercept, or null if none found
	 */
	public RVect interpolateVerTable(float y, float x, boolean fromleft) 	{
		TabNode n;
		RVect v;
		if (fromleft) {
			// The table must have at least one node. Segments whose far node lies on the wrong
			// side of x are skipped, and so are horizontal ones (dy 0). The first crossing at or
			// beyond x in the scan direction wins.
			for (n = start; n.next != null; n = n.next) {
				if (n.next.v.x < x)
					continue;
				float dy = n.next.v.y - n.v.y;
				if (dy != 0) {
					float mu = (y - n.v.y) / dy;
					if (mu >= 0 && mu <= 1) {
						v = new RVect(n.v.x + mu * (n.next.v.x - n.v.x), y);
						if (v.x < x)
							continue;
						return v;
					}
				}
			}
		} else {
			for (n = end; n.last != null; n = n.last) {
				if (n.last.v.x > x)
					continue;
				float dy = n.last.v.y - n.v.y;
				if (dy != 0) {
					float mu = (y - n.v.y) / dy;
					if (mu >= 0 && mu <= 1) {
						v = new RVect(n.v.x + mu * (n.last.v.x - n.v.x), y);
						if (v.x > x)
							continue;
						return v;
					}
				}
			}
		}
		return null;
	}

	/** interpolate the value of y at the given x */
	public float interpolateHorTable(float x) {
		return interpolateHorTableWithNormal(x,null);
	}

	/**
	find the y postion where x intersects the table
	and the unit normal of the segment there
	@param x horiz position
	@param n if not null, return the unit normal
	@return elevation
	 */
	public float interpolateHorTableWithNormal(float x, RVect n) {
		TabNode tn;
		if (start == null) {
			if (n!=null) n.set(0,1);
			return 0;
		}
		if (start.v.x > x) {
			if (n!=null) {
				if (start!=end) {
					n.crossdiffz(start.v,start.next.v);
					n.scaleUnit();
				} else
					n.set(0,1);
			}
			return start.v.y;
		} else if (end.v.x < x) {
			if (n!=null) {
				if (start!=end) {
					n.crossdiffz(end.last.v,end.v);
					n.scaleUnit();
				} else
					n.set(0,1);
			}
			return end.v.y;
		}
		// convert x to mu
		for (tn = start; tn.next != null; tn = tn.next) {
			float dx = tn.next.v.x - tn.v.x;
			if (dx != 0) {
				float mu = (x - tn.v.x) / dx;
				if (mu >= 0 && mu <= 1) {
					float y = tn.v.y + mu * (tn.next.v.y - tn.v.y);
					if (n!=null) {
						n.crossdiffz(tn.v,tn.next.v);
						n.scaleUnit();
					}
					return y;
				}
			}
		}
		return start.v.y;
	}

	/**
	Insert a point on the horiz table line. If the x is beyond the range of x values covered by this table, ignore the request.
	@param x horizontal coord to insert the point at
	@return true if inserted
	 */
	public boolean insertHorPoint(float x) {
		TabNode tn;
		if (start == null)
			return false;
		if (start.v.x > x) {
			return false;
		} else if (end.v.x < x) {
			return false;
		}
		// convert x to mu
		for (tn = start; tn.next != null; tn = tn.next) {
			float dx = tn.next.v.x - tn.v.x;
			if (dx != 0) {
				float mu = (x - tn.v.x) / dx;
				// A point is never added within eps (as a fraction of the segment) of an existing
				// node. When x sits just past a node, the next segment gives mu near 0 and the
				// request is refused.
				if (mu < eps)
					return false;
				if (mu < 1-eps) {
					insertVertexAfterNode(tn, new RVect(x,tn.v.y + mu * (tn.next.v.y - tn.v.y)));
					return true;
				}
			}
		}
		return false;
	}
	/**
	Orders the test table against the current table: points of intersection are inserted into test,
	test points are inserted at the x of any current node lying on the wrong side,
	and test points on the wrong side are moved onto the current table.
	@param test VectTable to order
	@param above put the test line above the current table
	 */
	public void orderHorTables(VectTable test, boolean above) {
		// need to insert point in test to intersect with both edges
		if (getStart()==null || getStart().getNext() == null)
			return; // fewer than two nodes
		if (test.getStart()==null || test.getStart().getNext()==null)
			return; // fewer than two nodes in test
		TabNode tna,tnb;
		RVect pt;
		float[] p;
		int a = 0;
		int b = 0;
		// Each crossing inserted into test becomes the next tnb, so the rest of that test segment
		// is checked too. The eps2 margins (1% of each segment) stop a crossing being found again
		// at the node just added.
		for (tna = getStart(); tna.getNext()!=null; tna=tna.getNext(), a++) {
			// intersect segments with test table
			for (tnb=test.getStart(), b=0; tnb.getNext()!=null; tnb=tnb.getNext(), b++) {
				p = RVect.intersectLineSegments0(tna.v, tna.getNext().v, tnb.v,tnb.getNext().v);
				if (p != null && p[0] > eps2 && p[0] < 1-eps2 && p[1] > eps2 && p[1] < 1-eps2) {
					pt = new RVect();
					pt.add(tna.v,tna.getNext().v,1-p[0],p[0]);
					test.insertVertexAfterNode(tnb,pt);
				}
			}
		}
		// With above true, test must be at or above this table. Points of test that fall below it
		// are raised onto it; with false they are lowered.
		float sign = above ? 1:-1;
		// 2. insert test points where this table is on the wrong side, then move wrong-side test points onto this table
		for (tna=getStart(); tna!=null; tna=tna.getNext()) {
			float y = test.interpolateHorTable(tna.v.x);
			if ((y-tna.v.y)*sign < -eps) {
				// add node to the test at this x
				test.insertHorPoint(tna.v.x);
			}
		}
		for (tnb=test.getStart(); tnb!=null; tnb=tnb.getNext()) {
			float y = interpolateHorTable(tnb.v.x);
			float num = sign*(tnb.v.y-y);
			if (num < 0) {
				tnb.v.y = y;
			}
		}
		// 3. delete any duplicate points in test
		test.deleteDuplicatePoints();
	}
	/**
	Delete points that are (nearly) at the same position as the previous point.
	 */
	public void deleteDuplicatePoints() {
		// This local eps hides the static one. It is a limit on squared distance: a table 100 wide
		// gives (100+1e-5)*1e-5, about 0.001, so points closer than about 0.03 go. The table must
		// not be empty.
		float eps = (Math.abs(end.v.x-start.v.x)+this.eps)*this.eps;
		for (TabNode tna = getStart(); tna!=null && tna.getNext()!=null; tna=tna.getNext()) {
			while (tna.getNext()!=null && tna.v.dist2(tna.getNext().v) < eps) {
				deleteVertex(tna.getNext());
			}
		}
	}

	/**
	Delete any points that are colinear
	 */
	public void deleteColinear() {
		TabNode prev,tn;
		RVect u,v;
		// delete duplicates
		for (tn = getStart(); tn!=null && tn.getNext()!=null; tn=tn.getNext()) {
			while (tn.getNext()!=null && tn.v.dist2(tn.getNext().v) == 0)
				deleteVertex(tn.getNext());
		}
		if (getNodeCount() < 3)
			return; // easy
		u = new RVect();
		v = new RVect();
		u.add(getStart().getNext().v, getStart().v, 1,-1);
		u.scaleUnit();
		for (tn = getStart(); tn.getNext().getNext()!=null; tn=tn.getNext()) {
			v.add(tn.getNext().getNext().v, tn.getNext().v, 1,-1);
			v.scaleUnit();
			// if these are parallel vectors, delete the middle point
			while (u.dot(v) > 1 - eps ) {
				deleteVertex(tn.getNext());
				if (tn.getNext().getNext() == null)
					break;
				u.add(tn.getNext().v, tn.v,1,-1);
				u.scaleUnit();
				v.add(tn.getNext().getNext().v, tn.getNext().v, 1,-1);
				v.scaleUnit();
			}
			if (tn.getNext().getNext() == null)
				break;
			// shuffle them along
			u.set(v);
		}

	}
	/**
	Interpolate the unit vector perpendicular to the curve, using the given position along the curve
	@param mu value 0 to 1
	@param diff result vector is normal to the surface
	 */
	public void interpolateUnitNormal(float mu, RVect diff) {
		RVect d = new RVect();
		interpolateUnitPositionAndNormal(mu,d,diff);
	}

	/**
	Interpolate the x,y position (r) along the curve at the given fraction of its length
	@param mu value 0 to 1
	@param r result position
	 */
	public void interpolateUnitPosition(float mu, RVect r) {
		RVect d = new RVect();
		interpolateUnitPositionAndNormal(mu,r,d);
	}

	/**
	Interpolate the x,y position and unit normal along the curve at the given fraction of its length
	@param mu value 0 to 1
	@param d result position
	@param diff result vector is normal to the surface
	 */
	public void interpolateUnitPositionAndNormal(float mu, RVect d, RVect diff) {
		TabNode tn;
		// mu is a fraction of the total length: for length 10 and mu 0.25 the walk stops at arc
		// length 2.5. Zero-length segments are passed over.
		float x = mu * getLength();
		if (start == null) {
			d.set(0,0);
			diff.set(1,0);
			return; // empty list
		}
		if (mu <= 0 || x==0) {// before start, so return start normal
			d.set(start.v);
			if (start!=end) {
				diff.crossdiffz(start.v, start.next.v);
				diff.scaleUnit();
			} else
				diff.set(1,0);
			return;
		}
		if (mu >= 1) { // after end
			d.set(end.v);
			if (start!=end) {
				diff.crossdiffz(end.last.v, end.v);
				diff.scaleUnit();
			} else
				diff.set(1,0);
			return;
		}
		float s = 0;
		for (tn = start; tn.next != null; tn = tn.next) {
			float e = tn.v.dist(tn.next.v);
			if (e==0)
				continue;
			if (s + e >= x) {
				// between tn and the next node
				float f = (x - s) / e;
				d.add(tn.v,tn.next.v, 1 - f , f);
				diff.crossdiffz(tn.v,tn.next.v);
				// unit normal
				diff.scaleUnit();
				return;
			}
			s += e;
		}
		// Rounding can leave x just past the summed length. The end point is returned then, and
		// diff keeps whatever it held before.
		d.set(end.v);
	}

	/**
	Find and return a vector of the minimum elevation point on the curve between these x values
	@param rangex1
	@param rangex2
	@return The min point
	 */
	public RVect findMinimumPoint(float rangex1, float rangex2) {
		RVect min = null;
		float ymin = 0;
		for (TabNode tn = start; tn != null; tn = tn.next) {
			// The bounds are excluded here; the interpolated values at rangex1 and rangex2 below
			// cover them. When a node wins, the node's own vector is returned, not a copy.
			if (tn.v.x > rangex1 && tn.v.x < rangex2) {
				// The null test makes the first candidate win whatever its sign, despite ymin
				// starting at 0.
				if (tn.v.y < ymin || min == null) {
					ymin = tn.v.y;
					min = tn.v;
				}
			}
		}
		float f = interpolateHorTable(rangex1);
		if (f < ymin || min == null) {
			ymin = f;
			min = new RVect(rangex1,f);
		}
		f = interpolateHorTable(rangex2);
		if (f < ymin || min == null) {
			ymin = f;
			min = new RVect(rangex2,f);
		}
		return min;
	}

	/**
	Find and return the maximum elevation point on the curve between these x values
	@param rangex1
	@param rangex2
	@return The max point
	 */
	public RVect findMaximumPoint(float rangex1, float rangex2) {
		RVect max = null;
		float ymax = 0;
		for (TabNode tn = start; tn != null; tn = tn.next) {
			if (tn.v.x >= rangex1 && tn.v.x <= rangex2) {
				if (tn.v.y > ymax || max == null) {
					ymax = tn.v.y;
					max = tn.v;
				}
			}
		}
		float f = interpolateHorTable(rangex1);
		if (f > ymax || max == null) {
			ymax = f;
			max = new RVect(rangex1,f);
		}
		f = interpolateHorTable(rangex2);
		if (f > ymax || max == null) {
			ymax = f;
			max = new RVect(rangex2,f);
		}
		return max;
	}

	/** does node x increase with index */
	public boolean isXProgressive() {
		TabNode tn = start;
		while (tn.next != null) {
			if (tn.next.v.x < tn.v.x)
				return false;
			tn = tn.next;
		}
		return true;
	}

	/** pick vector node, nodal coords are translated to device coords here */
	public TabNode pickNode(Viewport view, int x, int y, int d) {
		IVect nn = new IVect();
		TabNode n = start;
		while (n!=null) {
			view.realToPort(n.v,nn);
			if (Math.max( Math.abs(nn.x - x), Math.abs(nn.y - y)) < d)
				return n;
			n = n.next;
		}
		return null;
	}

	public TabNode tnPickEnd=null;
	
	/** pick start or end of table, return hit and set tnPickEnd */
	public boolean pickEndNode(Viewport view, int x, int y, int d) {
		IVect nn = new IVect();
		// test start node
		view.realToPort(start.v,nn);
		if (Math.max( Math.abs(nn.x - x), Math.abs(nn.y - y)) < d) {
			tnPickEnd = start;
			return true;
		}
		view.realToPort(end.v,nn);
		if (Math.max( Math.abs(nn.x - x), Math.abs(nn.y - y)) < d) {
			tnPickEnd = end;
			return true;
		}
		return false;
	}

	/** translate all nodes by dx, dy */
	public void translate(float dx, float dy) {
		TabNode tn;
		if (dx != 0)
			for (tn = start; tn != null; tn = tn.next)
				tn.v.x += dx;
		if (dy != 0)
			for (tn = start; tn != null; tn = tn.next)
				tn.v.y += dy;
	}


	public StringList getCommand(boolean deleteold) {
		StringList sl = new StringList();
		if (deleteold)
			sl.add("table " + id + " delete");
		StringBuffer sb = null;
		boolean newline = true;
		for (TabNode n = start; n!=null; n=n.next) {
			if (newline) {
				sb = new StringBuffer(250);
				sb.append("table "+id);
				newline = false;
			}
			sb.append( " " + Convert.getFloatString(n.v.x, 4) + " " + Convert.getFloatString(n.v.y, 4));
			// A line is closed once it passes 200 characters or after the last point.
			if (sb.length() > 200 || n.next==null) {
				sl.add(sb.toString());
				newline = true;
			}
		}
		// A closed curve repeats its start point as a final command, so the closing segment is
		// part of the output.
		if (closecurve && start != null)
			sl.add("table " + id + " " + Convert.getFloatString(start.v.x, 4) + " " + Convert.getFloatString(start.v.y, 4));
		return sl;
	}

	public void computeRange(RVect min, RVect max) {
		computeInfo();
		Math2.expandRange(min,max,getMin());
		Math2.expandRange(min,max,getMax());
	}

	/** create a copy of the curve */
	public VectTable copy() {
		return copy(0);
	}

	/** create a copy of the curve, and set its id
	@param id VectTable id to give to the new object
	 */
	public VectTable copy(int id) {
		TabNode tn = start;
		VectTable vt = new VectTable(id);
		vt.closecurve = closecurve;
		while (tn != null) {
			vt.addVertex(tn.v.x,tn.v.y);
			tn = tn.next;
		}
		if (start!=null) {
			// if the table is technically closed, delete the duplicate end
			if (!closecurve && start != end && start.v.x == end.v.x && start.v.y == end.v.y) {
				vt.closecurve = true;
				vt.deleteLast();
			}
		}
		return vt;
	}

	/** draw the table as a polyline */
	public void draw(Viewport view, boolean box, Color c) {
		if (start == null)
			return; // empty table
		IVect a0,a;
		a0 = new IVect();
		a = new IVect();
		TabNode n;
		view.realToPort(start.v, a0);
		view.setColor(c);
		int r = ViewPane.markerBoxSize;
		if (box)
			view.g.drawRect(a0.x - r, a0.y - r, r + r, r + r);
		for (n = start.next; n != null; n = n.next) {
			view.realToPort(n.v, a);
			view.drawLine(a0.x, a0.y, a.x, a.y);
			// The first node is always boxed; later nodes are boxed only when not flagged.
			if (box && !n.flag) {
				view.g.drawRect(a.x - r, a.y - r, r + r, r + r);
			}
			a0.x = a.x;
			a0.y = a.y;
		}
		if (closecurve) {
			view.realToPort(start.v, a);
			view.setColor(c);
			view.drawLine(a0.x, a0.y, a.x, a.y);
		}
	}

	/** like fill with only y value change, and ends extended to ry
	@param view
	@param ry extension number of pixels past the end of the table node y, extends top vertices and bot vertices by ry screen pixels
	 */
	public void drawVertRadius(Viewport view, int ry, Color c) {
		if (start == null)
			return; // empty table
		IVect a = new IVect();
		// 2 * node count because need positive top and negative bot each
		int ct = getNodeCount() * 2;
		int[] xp = new int[ct];
		int[] yp = new int[ct];
		ct = 0;
		for (TabNode n = start; n != null; n = n.next) {
			view.realToPort(n.v, a);
			xp[ct] = a.x;
			yp[ct] = a.y - ry;
			ct++;
		}
		for (TabNode n = end; n != null; n = n.last) {
			view.realToPort(n.v, a);
			xp[ct] = a.x;
			yp[ct] = a.y + ry;
			ct++;
		}
		view.setColor(c);
		view.fillPolygon(xp, yp, ct);
	}

	/** draw circle around each point
	@param r radius of circle in device coords
	 */
	public void drawPoints(Viewport view, int r, Color c) {
		if (start == null)
			return; // empty table
		view.setColor(c);
		for (TabNode n = start; n != null; n = n.next)
			view.drawCircle(n.v,r);
	}
	
	/** draw filled polygon, must be complete to ground */
	public void drawFill(Viewport view, Color cp, Color cf) {
		if (start == null)
			return; // empty table
		IVect a = new IVect();
		int c = getNodeCount();
		int[] xp = new int[c];
		int[] yp = new int[c];
		c = 0;
		for (TabNode n = start; n != null; n = n.next) {
			view.realToPort(n.v, a);
			xp[c] = a.x;
			yp[c] = a.y;
			c++;
		}
		view.setColor(cf);
		view.fillPolygon(xp, yp, c);
		view.setColor(cp);
		view.drawPolygon(xp, yp, c);
	}

	/** diagnostic show info on the linked list */
	public void print() {
		TabNode n;
		System.out.println("Table:");
		n = start;
		while (n != null) {
			System.out.print("Node=" + n);
			if (n.last != null)
				System.out.print(" last=" + n.last.id);
			if (n.next != null)
				System.out.print(" next=" + n.next.id);
			if (n == start)
				System.out.print(" (START)");
			if (n == end)
				System.out.print(" (END)");
			System.out.println("");
			n = n.next;
		}
	}

	public void saveState(BufferedWriter bw, int level) throws IOException {
		bw.write(""+level+" id " + id + "\r\n");
		// The closed line is written only when true. restoreState clears first, so a missing line
		// reads back as open.
		if (closecurve)
			bw.write(""+level+" closed " + closecurve + "\r\n");
		for (TabNode n = start; n != null; n = n.next) {
			bw.write(""+level+" point " + n.v.x + "," + n.v.y + "\r\n");
		}
	}

	public void restoreState(Parser p, int level0) throws IOException {
		// matchTag returns 0 for an unknown tag, else 1-based index
		final int
		tId = 1, tClosed = tId + 1, tPoint = tClosed + 1;
		String[] tab=new String[]{ "id", "closed", "point" };
		p.reset();
		clear();
		while ( p.readyLine(level0) ) {
			switch (p.matchTag(tab,false)) {
			case tId:
				id = p.getDataInt();
				p.resetLevel(p.getLevel());
				break;
			case tClosed:
				closecurve = p.getDataBoolean();
				p.resetLevel(p.getLevel());
				break;
			case tPoint:
				addVertex(p.getDataRVect());
				p.resetLevel(p.getLevel());
				break;
			case 0:
				System.err.println("*** VectTable.restoreState: ["+p.getLineNum()+"]  Unknown tag ignored:" +p.saveline);
				p.resetLevel(p.getLevel());
				break;
			default:
				break;
			}
		}
	}
}
