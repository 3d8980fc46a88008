package flac500.gui.kernel;

import flac500.gui.kernel.plot.Display;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.util.IVect;
import flac500.gui.util.RVect;

import java.awt.Color;

/**
 * Singly linked list of tables from start to end in insertion order; both are null when empty.
 */
public class TabList {

	public VectTable start;
	public VectTable end;
	
	public static int drawTabMin=1;
	public static int drawTabMax=10000;

public TabList() {
	init();
}
	public void init() {
		start=null;end=null;
	}
	
	/** Returns true if one or more tables exist. */
	public boolean areAny() {
		return start!=null;
	}

	public VectTable findID(int id0) {
		VectTable vt=start;
		while(vt!=null) {
			if(vt.id==id0) return vt;
			vt=vt.next;
		}
		return null;
	}
	/**
	 * Smallest unused id not below id0; e.g. ids 1, 2, 4 and id0=1 give 3.
	 */
	public int findFirstOpenTableID(int id0) {
		int id=id0;
		while(true) { 
			VectTable vt=start;
			while(vt!=null && vt.id!=id) vt=vt.next;
			if(vt==null) return id;  // not found, so current id is open
			id++;
		}
	}
	
	/**
	 * Appends without checking for a duplicate id; findID then returns the earliest match.
	 */
	public VectTable add(int id) {
		VectTable vt=new VectTable(id);
		if(start==null) {
			start=vt;end=vt;
		} else {
			end.next=vt;end=vt;
		}
		return vt;
	}
	
	/**
	 * Draws all tables whose IDs lie within drawTabMin and drawTabMax.
	 * @param v The object used for the render context.
	 * @param c The color to use.
	 */
	public void drawTables(Viewport v,Color c) {
		VectTable vt=start;
		while(vt!=null) {
			if(vt.id>=drawTabMin && vt.id<=drawTabMax) {
				vt.draw(v,false,c);
			}
			vt=vt.next;
		}
	}
	
	public void drawTablesFill(Viewport v,int id1,int id2) {
		VectTable vt=start;
		int c=0;
		while(vt!=null) {
			if(vt.id>=id1 && vt.id<=id2) {
				// Colors cycle through EGAList entries 1 to 15, skipping 0: counts 0 to 14 map to
				// 1 to 15, then 15 maps back to 1.
				vt.drawFill(v,Color.yellow,Display.EGAList[c%15+1].getColor());
				c++;
			}
			vt=vt.next;
		}
	}
	
	public void drawTable(Viewport v,int id,Color c) {
		VectTable vt=start;
		while(vt!=null) {
			if(vt.id==id) vt.draw(v,false,c);
			vt=vt.next;
		}
	}
	/** 
	 * Returns the ID of the table with a node nearest the given port
	 * position; 0 if none found within range.
	 */
	public int findNearestTable(Viewport v,IVect ip) {
		IVect a=new IVect();
		int bestid=0;
		// Only nodes closer than 1000 port units, by the larger of the x and y gaps, count; ties
		// keep the earlier table.
		int mindist=1000;
		VectTable vt=start;
		while(vt!=null) {
			TabNode tn=vt.start;
			while(tn!=null) {
				v.realToPort(tn.v,a);
				int dist=Math.max(Math.abs(a.x-ip.x),Math.abs(a.y-ip.y));
				if(dist<mindist) {
					mindist=dist;
					bestid=vt.id;
				}
				tn=tn.next;
			}
			vt=vt.next;
		}
		// A result of 0 cannot be told apart from a table whose id is 0.
		return bestid;
	}
	
	/**
	 * Extends the given bounding box by the range of all tables.
	 */
	public void computeSubrange(RVect min,RVect max) {
		VectTable vt=start;
		while(vt!=null) {
			// The caller must initialise min and max before the first table extends them.
			vt.computeRange(min,max);
			vt=vt.next;
		}
	}

	/**
	 * Reverses order of the table list.
	 */
	public void reverseOrder() {
		int c=0;
		VectTable vt;
		for(vt=start;vt!=null;vt=vt.next) c++;
		// An empty list is left unchanged.
		if(c==0) return;
		VectTable[] list=new VectTable[c];
		for(vt=start,c=0;vt!=null;vt=vt.next,c++) list[c]=vt;
		start=list[list.length-1];
		end=list[0];
		// The old head becomes the tail, so its link must be cleared.
		end.next=null;
		for(int i=1;i<list.length;i++) {
			list[i].next=list[i-1];
		}
		for(;vt!=null;vt=vt.next) ;
	}

}
