/*
 * Holds a table point, a flag, neighbour links and a numeric ID. Each constructor takes its ID
 * from one static counter shared by all nodes, so IDs run 1, 2, 3 in creation order.
 */
package flac500.gui.kernel;

import flac500.gui.util.RVect;

public class TabNode {
public RVect v;
public boolean flag;
protected TabNode next;
protected TabNode last;
protected int id;


public TabNode getNext() { return next; }
public TabNode getLast() { return last; }
public int getID() { return id; }

	
public TabNode(float x,float y) {
	v=new RVect(x,y);
	next=null;
	last=null;
	flag=false;
	setID();
}
public TabNode(RVect vect) {
	v=vect;
	next=null;
	last=null;
	setID();
}
public TabNode() {
	v=new RVect();
	next=null;
	last=null;
	setID();
}
protected static int id0=0;
public void setID() {
	id0++; id=id0;
}

	/** Returns the node and its RVect location, for diagnostics. */
	public String toString() { return "TabNode["+id+"](x="+v.x+","+v.y+")"; }
}
