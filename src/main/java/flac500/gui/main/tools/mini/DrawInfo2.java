package flac500.gui.main.tools.mini;

import flac500.gui.kernel.Ui;
import flac500.gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Show and hide state for the items in itemnames.
 */
public class DrawInfo2 {
	// items affected by Show and Hide
	public static final String itemnames[] =
	{
			"boundary", // boundary items
			"layers", // visible layers from layerinfo
			"material", // materials from rectangleinfo
			"labelmat", // material labels from layerinfo
			"interfaces", // just the interface table
			"apply", // apply items
			"water", // watertable information, drawn
			"structure", // structural elements
			"gravity", // gravity table
			"excludereg", // exclude region items
		};
	public static final int size = itemnames.length;

	/**
	 * Entries follow the order of itemnames and the draw fields below.
	 */
	public int[] list = new int[size]; // 1 := show, 0 := hide, -1 := leave

	public int drawboundary; // boundary items
	public int drawlayer; // visible layers from layerinfo
	public int drawmaterial; // materials from rectangleinfo
	public int labelmaterial; // material labels from layerinfo
	public int drawinterface; // just the interface table
	public int drawapply; // apply items
	public int drawwater; // watertable information, drawn
	public int drawstruct; // structural elements
	public int drawgravity; // gravity table
	public int drawexcludereg; // exclude region items

	public int[] defaultlist = new int[size]; // default reset to hiding all these items

	public DrawInfo2() {
		setAllAs(0);
	}

	/**
	 * Only entries of diChange that are 0 or more override. A value of -1 keeps this object's
	 * value. Example: this {1,0,...} with change {-1,1,...} gives {1,1,...}.
	 */
	public void applyChanges(DrawInfo2 diChange) {
		copyToList();
		for (int i = 0; i < size; i++)
			if (diChange.list[i] >= 0)
				list[i] = diChange.list[i];
		copyFromList();
	}

	/**
	 * defaultlist is the baseline that saveState compares against.
	 */
	public void copyToDefault() {
		copyToList();
		for (int i = 0; i < size; i++)
			defaultlist[i] = list[i];
	}

	public void setAllAs(int n) {
		for (int i = 0; i < size; i++)
			list[i] = n;
	}

	public void copyToList() {
		// The field mapping is fixed at 10 entries. If itemnames changes length, nothing is
		// copied.
		if (size != 10) {
			System.err.println("DrawInfo2.copyToList - size wrong");
			return;
		}
		list[0] = drawboundary;
		list[1] = drawlayer;
		list[2] = drawmaterial;
		list[3] = labelmaterial;
		list[4] = drawinterface;
		list[5] = drawapply;
		list[6] = drawwater;
		list[7] = drawstruct;
		list[8] = drawgravity;
		list[9] = drawexcludereg;
	}

	public void copyFromList() {
		if (size != 10) {
			System.err.println("DrawInfo2.copyFromList - size wrong");
			return;
		}
		drawboundary = list[0];
		drawlayer = list[1];
		drawmaterial = list[2];
		labelmaterial = list[3];
		drawinterface = list[4];
		drawapply = list[5];
		drawwater = list[6];
		drawstruct = list[7];
		drawgravity = list[8];
		drawexcludereg = list[9];
	}

	/**
	 * Writes only items that are not -1 and differ from defaultlist. If none qualify, not even the
	 * tool name header is written.
	 */
	public void saveState(String toolname, BufferedWriter bw, int level) {
		copyToList();
		int count=0;
		for(int i=0; i<size; i++){
			if (list[i] >= 0 && list[i] != defaultlist[i]) count++;
		}
		if(count==0) return;
		try {
			bw.write(""+level+" "+toolname+"\r\n");
			level++;
			for (int i = 0; i < size; i++)
				if (list[i] >= 0 && list[i] != defaultlist[i])
					bw.write(""+level+" "+itemnames[i]+" "+list[i]+"\r\n");
		} catch (IOException e) {
			Ui.messageDialog("Save Error", e.getMessage());
		}
	}

	public void restoreState(Parser p, int level0) throws IOException {
		p.reset();
		// Items missing from the file stay -1, meaning leave, not hide. Only list is filled, and
		// the draw fields keep their values.
		setAllAs(-1);
		while(p.readyLine(level0)){
			int n=p.matchTag(itemnames,false);
			if(n==0) {
				System.err.println("*** DrawInfo2.parseDrawInfo2: Unknown tag ignored:"+p.saveline);
				p.resetLevel(p.getLevel());
				continue;
			}
			// matchTag returns a 1-based index, with 0 for an unknown tag.
			list[n-1]=p.getDataInt();
			p.resetLevel(p.getLevel());
		}
	}
}
