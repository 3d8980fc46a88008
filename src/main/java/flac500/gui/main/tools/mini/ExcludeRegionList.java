/*
 * Keeps an ordered list of exclusion regions and fans list-wide work out to each item: command
 * building, range expansion, snapping and saving. copy shares the item objects of another list.
 * copyToList fills a Swing list model with independent copies for editing, and copyFromList takes
 * the model's elements back as they are. findSnapPoint also records which item held the nearest
 * corner.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.util.Parser;
import flac500.gui.util.RVect;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.DefaultListModel;

public class ExcludeRegionList {
	Vector list = new Vector();

	public void resetState() {
		list.removeAllElements();
	}

	public ExcludeRegionItem getItem(int n) {
		return (ExcludeRegionItem) list.elementAt(n);
	}

	public void add(ExcludeRegionItem r) {
		list.addElement(r);
	}

	public void copy(ExcludeRegionList cl) {
		resetState();
		for (int i = 0; i < cl.list.size(); i++)
			add((ExcludeRegionItem) cl.list.elementAt(i));
	}

	/**
	 * Ids come out in list order; a slot holding anything other than an ExcludeRegionItem stays 0.
	 */
	public int[] getExcludeRegionIds(){
		int[] x=new int[list.size()];
		for(int i=0; i<list.size(); i++){
			Object o=list.elementAt(i);
			if(o instanceof ExcludeRegionItem)
				x[i]=((ExcludeRegionItem)o).id;
		}
		return x;
	}

	public void copyFromList(DefaultListModel dlm) {
		list.removeAllElements();
		for (int i = 0; i < dlm.size(); i++)
			list.add(dlm.elementAt(i));
	}

	public void copyToList(DefaultListModel dlm) {
		dlm.removeAllElements();
		for (int i = 0; i < list.size(); i++)
			dlm.addElement(((ExcludeRegionItem) list.elementAt(i)).copyItem());
	}

	public void createCommands(StringBuffer sb) {
		for (int i = 0; i < list.size(); i++)
			((ExcludeRegionItem) list.elementAt(i)).createCommands(sb);
	}

	public void deleteItem(int n) {
		list.removeElementAt(n);
	}

	public void computeRange(RVect min, RVect max) {
		for (int i = 0; i < list.size(); i++)
			((ExcludeRegionItem) list.elementAt(i)).computeRange(min, max);
	}

	/**
	 * Only findSnapPoint updates this index, so it refers to the latest call that found a corner.
	 */
	private int iFindSnapPointIndex = 0;

	public int getFindSnapPointIndex() {
		return iFindSnapPointIndex;
	}

	public float findSnapPoint(RVect p, RVect p2) {
		RVect p3;
		// On an empty list this returns the start value, leaves p2 unchanged and keeps the
		// previous index.
		float d, min = 1.e19f;
		p3 = new RVect();
		for (int i = 0; i < list.size(); i++) {
			if ((d = ((ExcludeRegionItem) list.elementAt(i)).findSnapPoint(p, p3)) < min) {
				min = d;
				p2.set(p3);
				iFindSnapPointIndex = i;
			}
		}
		return min;
	}

	// i/o

	public void saveState(BufferedWriter bw, int level) throws IOException {
		for(int i=0; i<list.size(); i++)
			((ExcludeRegionItem)list.elementAt(i)).saveState(bw,level);
	}

	public void restoreState(Parser p, int level0, int id) throws IOException {
		ExcludeRegionItem ri;
		// A new item with zero corners is appended first, and the parser then fills in its
		// rectangle flag and corners.
		list.addElement(ri=new ExcludeRegionItem(id,0.f,0.f,0.f,0.f,0.f,0.f,0.f,0.f));
		ri.restoreState(p,level0);
	}
}
