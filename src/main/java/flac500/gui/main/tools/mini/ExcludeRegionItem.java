/*
 * Holds one exclusion quadrilateral, made of an id and four corner points, plus a flag that forces
 * it to an axis-aligned rectangle. The item draws itself as a closed outline with optional corner
 * markers and builds a table and group command from its corners. It finds the nearest corner for
 * snapping and picks a corner by screen distance. It saves and restores itself as levelled tag
 * lines for a Parser. edit runs a lazily built inner dialog that writes the typed coordinates into
 * the existing corner objects, then re-applies the rectangle rule and repaints the main frame.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;
import flac500.gui.util.IVect;
import flac500.gui.util.Math2;
import flac500.gui.util.Parser;
import flac500.gui.util.RVect;

import java.awt.Color;
import java.awt.GridLayout;
import java.io.BufferedWriter;
import java.io.IOException;

public class ExcludeRegionItem {
	public int id;
	/**
	 * Corners are kept in outline order; in rectangle mode only pos[0] and pos[2] matter, as
	 * opposite corners.
	 */
	public RVect[] pos = new RVect[4];
	public boolean bRect;

	public ExcludeRegionItem(int id0, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
		id = id0;
		pos[0] = new RVect(x1, y1);
		pos[1] = new RVect(x2, y2);
		pos[2] = new RVect(x3, y3);
		pos[3] = new RVect(x4, y4);
	}

	/**
	 * The constructor builds new RVect objects, so the copy's corners can be edited without
	 * touching this item.
	 */
	public ExcludeRegionItem copyItem() {
		ExcludeRegionItem ri = new ExcludeRegionItem(id, pos[0].x, pos[0].y, pos[1].x, pos[1].y,
				pos[2].x, pos[2].y, pos[3].x, pos[3].y);
		ri.bRect = bRect;
		return ri;
	}

	public void computeRange(RVect min, RVect max) {
		for (int i = 0; i < 4; i++) {
			Math2.expandRange(min, max, pos[i]);
			Math2.expandRange(min, max, pos[i]);
		}
	}

	/**
	 * Only pos[0] and pos[2] are read; e.g. (4,1) and (2,3) become (2,1),(2,3),(4,3),(4,1).
	 * Clearing the flag leaves the corners as they are.
	 */
	public void setRectangle(boolean x) {
		bRect=x;
		if (x) {
			float x1 = Math.min(pos[0].x, pos[2].x);
			float y1 = Math.min(pos[0].y, pos[2].y);
			float x2 = Math.max(pos[0].x, pos[2].x);
			float y2 = Math.max(pos[0].y, pos[2].y);
			pos[0].set(x1, y1);
			pos[1].set(x1, y2);
			pos[2].set(x2, y2);
			pos[3].set(x2, y1);
		}
	}

	public void drawAll(Viewport v, boolean box, int step, Color c) {
		if (c == null) c = Viewport.ciControl.getColor();
		v.setColor(c);
		// Starting at the last corner lets the four lineTo calls close the outline.
		v.moveTo(pos[3].x, pos[3].y);
		for (int i = 0; i < 4; i++)
			v.lineTo(pos[i].x, pos[i].y);
		if (box) {
			int r = ViewPane.markerBoxSize;
			// A step of 1 marks every corner; a step of 2 marks only pos[0] and pos[2], the
			// corners that define a rectangle.
			for (int i = 0; i < 4; i += step)
				v.drawBox(pos[i], r);
		}
	}

	public String toCommand() {
		StringBuffer sb = new StringBuffer();
		// The table number is id plus 500, e.g. id 3 gives "table 503 x,y x,y x,y x,y| group
		// 'exclude' reg tab 503".
		sb.append("table " + (id + 500));
		for (int i = 0; i < 4; i++)
			sb.append(" " + pos[i].x + "," + pos[i].y);
		sb.append("| group 'exclude' reg tab " + (id + 500));
		return sb.toString();
	}

	// Though we call it ExcludeRegions they are really quadrilaterals.

	public float findSnapPoint(RVect p1, RVect p2) {
		float d, md;
		// The large start value lets the nearest corner win; its distance is returned and its
		// coordinates are copied into p2.
		md = 1.e30f;
		for (int i = 0; i < 4; i++) {
			if ((d = pos[i].dist(p1)) < md) {
				md = d;
				p2.set(pos[i]);
			}
		}
		return md;
	}

	public RVect pickPoint(Viewport view, int x, int y, int d, int step) {
		IVect nn=new IVect();
		for (int i = 0; i < 4; i+=step) {
			view.realToPort(pos[i],nn);
			// The hit test uses a square of half-width d in pixels, and the live corner object is
			// returned so the caller can move it in place.
			if (Math.max(Math.abs(nn.x - x), Math.abs(nn.y - y)) < d)
				return pos[i];
		}
		return null;
	}

	public void testOrientation() {
		int oi=RVect.computeOrientationIndex(pos);
		// The check only reports; the corners are left unchanged.
		if(Math.abs(oi) > 1)
			System.out.println("Warning: ExcludeRegion quadrillateral has bad orientation index:"+oi+ " (it must be self-intersecting!)");
	}

	// commands
	public void createCommands(StringBuffer sb) {
		sb.append(toCommand() + "\n");
	}

	// item-related operations
	public String toString() {
		return "" + id;
	}

	ExcludeRegionItemDialog dialog = null;

	public boolean edit() {
		if (dialog == null) dialog = new ExcludeRegionItemDialog();
		if (!(dialog.runDialog(this))) return false;
		// Re-applies the rectangle rule so that, in rectangle mode, corners 1 and 3 read from the
		// blanked boxes are rebuilt from corners 0 and 2.
		setRectangle(bRect);
		FlacManager.getMainFrame().repaint();
		return true;
	}

	/**
	 * Writes an "excludereg id" line, then rect and quad lines one level deeper; quad holds eight
	 * comma-separated numbers in x,y order, which restoreState reads back.
	 */
	public void saveState(BufferedWriter bw, int level) throws IOException {
		bw.write(""+level+" excludereg "+id+"\r\n");
		bw.write(""+(level+1)+" rect "+bRect+"\r\n");
		StringBuffer sb=new StringBuffer();
		for(int i=0; i<4; i++){
			if(i>0) sb.append(",");
			sb.append(""+pos[i].x);
			sb.append(",");
			sb.append(""+pos[i].y);
		}
		bw.write(""+(level+1)+" quad "+sb+"\r\n");
	}

	public void restoreState(Parser p, int level0) throws IOException {
		String[] tags=new String[]{"rect","quad"};
		p.reset();
		while(p.readyLine(level0)) {
			float[] f;
			int n=p.matchTag(tags,false);
			// matchTag returns the 1-based position in tags, or 0 for an unknown tag, which is
			// reported and skipped.
			switch(n){
				case 0:
					System.err.println("*** ExcludeRegionItem.restoreState: Unknown tag ignored:"+p.saveline);
					p.resetLevel(p.getLevel());
					continue;
				case 1: //rect
					bRect=p.getDataBoolean();
					p.resetLevel(p.getLevel());
					continue;
				case 2: //quad
					// Expects eight values, paired as x then y for each corner in turn.
					f=p.getDataFloatList(8);
					for(int i=0; i<4; i++)
						pos[i].set(f[2*i],f[2*i+1]);
					p.resetLevel(p.getLevel());
					continue;
			}
		}
	}

	class ExcludeRegionItemDialog extends SwitchDialog {
		InputBox[] iX = new InputBox[4];
		InputBox[] iY = new InputBox[4];

		public ExcludeRegionItemDialog() {
			super("Exclude Region input");
			JPanel2 p = (JPanel2) getContentPane();
			p.setLayout(new GridLayout(4, 2));
			for (int i = 0; i < 4; i++) {
				p.add(iX[i] = new InputBox("X" + (i + 1), 2, 2));
				p.add(iY[i] = new InputBox("Y" + (i + 1), 2, 2));
			}
			setResizable(false);
			pack();
			finishMakingDialog();
		}

		public void setup(Object o) {
			ExcludeRegionItem ri = (ExcludeRegionItem) o;
			// Corners 1 and 3 are disabled and blanked in rectangle mode because setRectangle
			// derives them.
			for (int i = 1; i < 4; i += 2) {
				iX[i].setEnabled(!ri.bRect);
				iY[i].setEnabled(!ri.bRect);
			}
			for (int i = 0; i < 4; i++) {
				if (ri.bRect && i % 2 == 1) {
					iX[i].tf.setText("");
					iY[i].tf.setText("");
				}
				else {
					iX[i].tf.setText("" + ri.pos[i].x);
					iY[i].tf.setText("" + ri.pos[i].y);
				}
			}
		}

		public void read(Object o) {
			ExcludeRegionItem ri = (ExcludeRegionItem) o;
			for (int i = 0; i < 4; i++)
				ri.pos[i].set(Convert.getFloat(iX[i].tf.getText()), Convert.getFloat(iY[i].tf.getText()));
		}
	}
}
