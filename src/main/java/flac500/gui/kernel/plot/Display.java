/*
 * Records drawing commands as a flat stream of floats, each an opcode followed by its operands, in
 * a chunked FloatList, and keeps text labels in a separate linked list. drawAll replays the stream
 * through the Viewport onto a Graphics, while computerangeDisplay replays it only to grow a
 * bounding box. The set* methods append records and add to a byte estimate. setColorIndex skips a
 * repeated color by checking lastcolor, and setText stamps a label with the last point and color
 * written. resetList empties both lists, so callers rebuild the stream from scratch; most methods
 * synchronize on the Display.
 */
package flac500.gui.kernel.plot;

import flac500.gui.kernel.ColorInfo;
import flac500.gui.kernel.swing.ColorIcon;
import flac500.gui.util.Math2;
import flac500.gui.util.Parser;
import flac500.gui.util.RVect;

import java.awt.Color;
import java.awt.Graphics;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * DISPLAY
 *
 * Object that manages display list (actually a vector list), and a viewport.
 */
public class Display {

	/**
	 * Sixteen short names in the same order as EGAList, so a name's position is its color index.
	 */
	public static final String EGANames[] = { "black", "blue", "green", "cyan",
			"red", "magenta", "brown", "white", "gray", "lblue", "lgreen",
			"lcyan", "lred", "lmagenta", "yellow", "iwhite" };
	/**
	 * Palette used when replaying: a stored color value v picks entry |v| % 16, so 17 gives Blue
	 * and -3 gives Cyan.
	 */
	public static final ColorInfo EGAList[] = {
			new ColorInfo("Black", "Host Plot", new Color(0, 0, 0)),
			new ColorInfo("Blue", "Host Plot", new Color(0, 0, 255)),
			new ColorInfo("Green", "Host Plot", new Color(0, 143, 0)),
			new ColorInfo("Cyan", "Host Plot", new Color(0, 191, 191)),
			new ColorInfo("Red", "Host Plot", new Color(191, 0, 0)),
			new ColorInfo("Magenta", "Host Plot", new Color(175, 0, 175)),
			new ColorInfo("Brown", "Host Plot", new Color(175, 175, 64)),
			new ColorInfo("White", "Host Plot", new Color(191, 191, 191)),
			new ColorInfo("Gray", "Host Plot", new Color(64, 64, 64)),
			new ColorInfo("Light Blue", "Host Plot", new Color(96, 96, 255)),
			new ColorInfo("Light Green", "Host Plot", new Color(96, 255, 96)),
			new ColorInfo("Light Cyan", "Host Plot", new Color(96, 255, 255)),
			new ColorInfo("Light Red", "Host Plot", new Color(255, 96, 96)),
			new ColorInfo("Light Magenta", "Host Plot", new Color(255, 96, 255)),
			new ColorInfo("Yellow", "Host Plot", new Color(255, 255, 96)),
			new ColorInfo("Intense White", "Host Plot", new Color(255, 255, 255)) };
	/**
	 * Dimmed versions of the EGA colors.
	 */
	public static final Color dimEGAList[] = { new Color(0, 0, 0),
			new Color(0, 0, 170), new Color(0, 95, 0), new Color(0, 127, 127),
			new Color(127, 0, 0), new Color(116, 0, 116), new Color(127, 42, 127),
			new Color(127, 127, 127), new Color(42, 42, 42),
			new Color(64, 64, 170), new Color(64, 170, 64),
			new Color(64, 170, 170), new Color(170, 64, 64),
			new Color(170, 64, 170), new Color(170, 170, 64),
			new Color(170, 170, 170) };
	/**
	 * One icon per EGAList entry, built once by the static block; each call to createEGAListIcons
	 * replaces the whole array.
	 */
	public static ColorIcon EGAListIcons[];
	static {
		createEGAListIcons();
	}

	public static void createEGAListIcons() {
		EGAListIcons = new ColorIcon[EGAList.length];
		for (int i = 0; i < EGAList.length; i++)
			EGAListIcons[i] = new ColorIcon(EGAList[i].getColor());
	}

	/**
	 * Opcodes are stored as floats in the stream, and each has a fixed operand layout. COLOR takes
	 * 1 operand and MOVETO/LINETO take 2. The poly codes take a count n followed by 2n
	 * coordinates. Symbols take x, y and size, DRAWVECTOR takes 4 and DRAWTENSOR takes 5. Any
	 * value without a case makes both readers stop.
	 */
	public static final short COLOR = 1;
	public static final short MOVETO = 4;
	public static final short LINETO = 5;
	public static final short POLYLINE = 6;
	public static final short POLYGON = 7;
	public static final short POLYFILL = 8;
	public static final short DRAWX = 9;
	public static final short DRAWPLUS = 10;
	public static final short DRAWDIAMOND = 11;
	public static final short DRAWCIRCLE = 12;
	public static final short DRAWSTAR = 13;
	public static final short DRAWPOUND = 14;
	public static final short DRAWVECTOR = 15;
	public static final short DRAWTENSOR = 16;
	public static final short DRAWUP = 17;
	public static final short DRAWDOWN = 18;

	/**
	 * Used only for the estimate: a MOVETO record adds 3 * 4 = 12 bytes.
	 */
	protected static final int memfloat = 4; // bytes per stored float
	private Viewport viewport;

	public Viewport getViewport() {
		return viewport;
	}

	/**
	 * Newest label first, because setText prepends.
	 */
	TextList textlist = null;
	/**
	 * Byte estimate, increased by each set* call that writes to the stream and zeroed by
	 * resetList.
	 */
	private int memoryusage = 0;
	public boolean painted = true;
	/**
	 * When set, includeDisplayRange rescales the view range before and after merging in the
	 * stream's extent.
	 */
	public boolean autoexpand = true;
	String displayname = "";

	/**
	 * A null viewport is replaced by a new Viewport. floatlist's initializer runs before this
	 * body, so resetList has a list to clear.
	 */
	public Display(String dn, Viewport v) {
		displayname = dn;
		if (v != null)
			viewport = v;
		else
			viewport = new Viewport();
		resetList();
	}

	public Display(String dn) {
		this(dn, null);
	}

	FloatList floatlist = new FloatList();

	/**
	 * Setting lastcolor to -1 makes the next setColorIndex write a COLOR record, whatever index it
	 * gets.
	 */
	public synchronized void resetList() {
		floatlist.clear();
		textlist = null;
		lastcolor = -1;
		memoryusage = 0;
	}

	public synchronized FloatList getFloatList() {
		return floatlist;
	}

	/**
	 * Also resets the viewport, unlike resetList.
	 */
	public void resetState() {
		resetList();
		viewport.resetState();
	}

	// WRITE TO OUTPUT STREAM
	public void saveState(BufferedWriter bw, int level) throws IOException {
		// Only the viewport is saved, one level deeper; the recorded stream and labels are not
		// written.
		bw.write(level + " display" + "\r\n");
		level++;
		viewport.saveState(bw, level);
	}

	// READ FROM INPUT STREAM UNTIL *END MARKER

	public void restoreState(Parser parser, int level) throws IOException {
		String[] tags = { "viewport" };
		// Reads lines at this level. matchTag gives 0 for a tag not in tags and 1 for "viewport".
		for (parser.reset(); parser.readyLine(level) == true;)
			switch (parser.matchTag(tags, false)) {
			case 0: // unknown tag; leave token alone and pass down one
					// level
				System.err.println("*** Display.restoreState (Display): ["
						+ parser.getLineNum() + "]  Unknown tag ignored:"
						+ parser.saveline);
				parser.resetLevel(parser.getLevel());
				break;
			case 1:
				viewport.restoreState(parser, parser.getLevel());
				break;
			}
	}

	/**
	 * Replays every record in order. A bad poly count or an unknown code returns at once, so the
	 * rest of the stream and all text labels go undrawn.
	 */
	public synchronized void drawAll(Graphics g) {

		FloatList floatlist = getFloatList();
		int code,n,i;
		float vx,vy,fu,fv,sx,sy;
		float au;
		TextList tl;
		float f;

		viewport.setGraphics(g);
		g.setColor(viewport.ciFore.getColor());

		// Pixel scale for symbols and real-unit scale for vectors. For radii 200 and 150, size is
		// 350, and a symbol with f = 2 gets (int)(0.01 * 2 * 350) = 7 pixels.
		int size = viewport.getPortRadius().x + viewport.getPortRadius().y;
		float rsize = viewport.deltaPortToReal(size);

		// Scratch point buffers, replaced by larger ones when a polygon has more than their
		// length.
		int x[] = new int[100];
		int y[] = new int[100];

		// draw dynamic lists

		floatlist.reset();
		while (!floatlist.isReadEnd()) {

			// Opcodes were stored as floats, so the cast recovers the small integer code.
			code = (int) floatlist.read();

			switch (code) {
			case COLOR:
				// Color values reduce modulo 16 into EGAList.
				g.setColor(EGAList[Math.abs((int) floatlist.read()) % 16]
						.getColor());
				break;
			case MOVETO:
				vx = floatlist.read();
				vy = floatlist.read();
				viewport.moveTo(vx, vy);
				break;
			case LINETO:
				vx = floatlist.read();
				vy = floatlist.read();
				viewport.lineTo(vx, vy);
				break;
			case POLYLINE:
			case POLYGON:
			case POLYFILL:
				n = (int) floatlist.read();
				// Counts outside 1..10000 are taken as a corrupt stream. Going on would misread
				// every later float as opcodes.
				if (n < 1 || n > 10000) {
					System.err.println("Displaylist bad - poly size: index="
							+ floatlist.readindex + " n=" + n);
					return;
				}
				if (n > x.length) { // expand arrays
					x = new int[n];
					y = new int[n];
				}
				for (i = 0; i < n; i++) {
					vx = floatlist.read();
					vy = floatlist.read();
					// Each point is converted to port coordinates before the whole shape is drawn
					// in one call.
					x[i] = viewport.realToPortX(vx, vy);
					y[i] = viewport.realToPortY(vx, vy);
				}
				switch(code) {
				case POLYLINE:
					viewport.drawPolyline(x, y, n);
					break;
				case POLYGON:
					viewport.drawPolygon(x, y, n);
					break;
				case POLYFILL:
					viewport.fillPolygon(x, y, n);
					break;
				}
				break;
			case DRAWX:
			case DRAWPLUS:
			case DRAWDIAMOND:
			case DRAWCIRCLE:
			case DRAWSTAR:
			case DRAWPOUND:
			case DRAWUP:
			case DRAWDOWN:
				sx = floatlist.read();
				sy = floatlist.read();
				f = floatlist.read();
				switch (code) {
				case DRAWX:
					// f is a percentage of size.
					viewport.drawX(sx, sy, (int) (0.01 * f * size));
					break;
				case DRAWPLUS:
					viewport.drawPlus(sx, sy, (int) (0.01 * f * size));
					break;
				case DRAWDIAMOND:
					viewport.drawDiamond(sx, sy, (int) (0.01 * f * size));
					break;
				case DRAWCIRCLE:
					viewport.drawCircle(sx, sy, (int) (0.01 * f * size));
					break;
				case DRAWSTAR:
					viewport.drawStar(sx, sy, (int) (0.01 * f * size));
					break;
				case DRAWPOUND:
					viewport.drawPound(sx, sy, (int) (0.01 * f * size));
					break;
				case DRAWUP:
					viewport.drawUp(sx, sy, (int) (0.01 * f * size));
					break;
				case DRAWDOWN:
					viewport.drawDown(sx, sy, (int) (0.01 * f * size));
					break;
				}
				break;
			case DRAWVECTOR:
				sx = floatlist.read();
				sy = floatlist.read();
				fu = floatlist.read();
				fv = floatlist.read();
				// Vector components scale by 5% of rsize: with fu = 1 and rsize = 10, the drawn x
				// component is 0.5 real units.
				viewport.drawVector(sx, sy, 0.05f * fu * rsize, 0.05f * fv
						* rsize);
				break;
			case DRAWTENSOR:
				sx = floatlist.read();
				sy = floatlist.read();
				fu = floatlist.read();
				fv = floatlist.read();
				au = floatlist.read();
				viewport.drawTensor(sx, sy, 0.05f * fu * rsize, 0.05f * fv
						* rsize, au);
				break;
			default:
				System.err.println("Displaylist bad - unknown code=" + code
						+ " index=" + floatlist.readindex);
				return;
			}

		}

		// draw text
		for (tl = textlist; tl != null; tl = tl.next) {
			// Text is drawn after all stream records, so it lies on top. A label made before any
			// color was set carries -1, and |-1| % 16 = 1 gives Blue.
			g.setColor(EGAList[Math.abs(tl.c) % 16].getColor());
			viewport.moveTo(tl.x, tl.y);
			viewport.drawString(tl.text);
		}

	}

	/**
	 * Starts from inverted bounds so the first point sets both corners. An empty stream leaves min
	 * above max.
	 */
	public void getDisplayRange(RVect min, RVect max) {
		min.set(1e20f, 1e20f);
		max.set(-1e20f, -1e20f);
		computerangeDisplay(min, max);
	}

	/**
	 * Merges the stream's extent into the last view and makes the result the new view. When
	 * autoexpand is set, factors 0.9 and 1.0909091 are applied before and after the merge.
	 */
	public void includeDisplayRange() {
		RVect min = new RVect();
		RVect max = new RVect();
		viewport.getLastView(min, max);
		if (autoexpand)
			Math2.zoomExpandRange(0.9f, min, max);
		computerangeDisplay(min, max);
		if (autoexpand)
			Math2.zoomExpandRange(1.0909091f, min, max);
		viewport.setView(min, max);
	}

	/**
	 * Must consume exactly the operands drawAll reads for each opcode, or the two readers fall out
	 * of step; a new opcode needs a case in both switches. Symbols, vectors and tensors add only
	 * their anchor point, not their drawn extent.
	 */
	public void computerangeDisplay(RVect min, RVect max) {
		FloatList floatlist = getFloatList();
		float vx,vy,sx,sy;
		int n,i;
		int code;
		int count = 0;

		for (floatlist.reset(); !floatlist.isReadEnd();) {
		  // Record number, used only in the error message.
		  count++;
		  code = (int) floatlist.read();
			switch (code) {
			case COLOR:
				floatlist.read();
				break;
			case MOVETO:
			case LINETO:
				vx = floatlist.read();
				vy = floatlist.read();
				Math2.expandRange(min, max, vx, vy);
				break;
			case POLYLINE:
			case POLYGON:
			case POLYFILL:
				n = (int) floatlist.read();
				// This bound matches the 10000 used by drawAll.
				if (n < 1 || n > 10000) {
					System.err.println("Displaylist bad - poly size");
					return;
				}
				for (i = 0; i < n; i++) {
					vx = floatlist.read();
					vy = floatlist.read();
					Math2.expandRange(min, max, vx, vy);
				}
				break;
			case DRAWX:
			case DRAWPLUS:
			case DRAWDIAMOND:
			case DRAWCIRCLE:
			case DRAWSTAR:
			case DRAWPOUND:
			case DRAWUP:
			case DRAWDOWN:
				sx = floatlist.read();
				sy = floatlist.read();
				floatlist.read();
				Math2.expandRange(min, max, sx, sy);
				break;
			case DRAWVECTOR:
				sx = floatlist.read();
				sy = floatlist.read();
				floatlist.read();
				floatlist.read();
				Math2.expandRange(min, max, sx, sy);
				break;
			case DRAWTENSOR:
				sx = floatlist.read();
				sy = floatlist.read();
				floatlist.read();
				floatlist.read();
				floatlist.read();
				Math2.expandRange(min, max, sx, sy);
				break;
			default:
				System.err.println("Displaylist bad - unknown code=" + code + " item #" + count);
				return;
			}
		}
	}

	/**
	 * Updated by setMoveto, setLineto and addPolyPoint, and read by setText for label placement.
	 */
	float lastx, lasty;
	private int lastcolor = -1;

	/**
	 * Floats per block. A record may start in one block and end in the next, because add ignores
	 * record boundaries.
	 */
	protected static final int BLOCKSIZE = 10000;

	public class FloatBlock {
		float[] data;
		FloatBlock next;

		public FloatBlock(int size) {
			data = new float[size];
			next = null;
		}
	}

	/**
	 * Singly linked blocks from start to end. addindex is the next free slot in end; readblock and
	 * readindex form one read cursor, moved by reset and read.
	 */
	public class FloatList {
		FloatBlock start, end;
		int addindex;
		FloatBlock readblock;
		private int readindex;

		public int getReadIndex() {
			return readindex;
		}

		public FloatList() {
			clear();
		}

		public void clear() {
			start = null;
			end = null;
			addindex = 0;
			reset();
		}

		public void reset() {
			readblock = start;
			readindex = 0;
		}

		public boolean isReadEnd() {
			// readblock is null when the list is empty, or after reading the last slot of a full
			// final block. For exactly 10000 floats, reading the last one sets readblock to
			// end.next, which is null.
			return (readblock == null)
					|| (readblock == end && readindex >= addindex);
		}

		public void add(float x) {
			// A new block is chained when the list is empty or the current end is full.
			if (start == null || addindex == BLOCKSIZE) {
				addindex = 0;
				FloatBlock newblock = new FloatBlock(BLOCKSIZE);
				if (end == null) {
					start = newblock;
					end = newblock;
				} else {
					end.next = newblock;
					end = newblock;
				}
			}
			end.data[addindex] = x;
			addindex++;
		}

		public float read() {
			float x;
			if (isReadEnd()) {
				// Reading past the end yields 0. A truncated record therefore gets zero operands,
				// and a 0 opcode hits the default case.
				return (0);
			}
			x = readblock.data[readindex];
			readindex++;
			if (readindex == BLOCKSIZE) {
				readindex = 0;
				readblock = readblock.next;
			}
			return (x);
		}
	}

	/**
	 * Label node holding position, color value and text.
	 */
	class TextList {
		float x, y;
		String text;
		int c;
		TextList next;

		public TextList(float vx, float vy, int vc, String vs) {
			x = vx;
			y = vy;
			c = vc;
			text = vs;
			next = null;
		}
	}

	// DRAW FUNCTIONS

	public synchronized void setColorIndex(int colorindex) {
		FloatList floatlist = getFloatList();
		// Skips the record when the color is unchanged since the last call or reset.
		if (colorindex == lastcolor)
			return; // if same color, don't set color
		lastcolor = colorindex;
		memoryusage += 2 * memfloat;
		floatlist.add(COLOR);
		floatlist.add(colorindex);
	}

	public synchronized void setText(String s) {
		TextList tl;

		// Captures the position and color current at this call. Labels are not in the float
		// stream, so they do not count toward the computed range.
		tl = new TextList(lastx, lasty, lastcolor, s);
		tl.next = textlist;
		textlist = tl;
	}

	public synchronized void setMoveto(float x, float y) {
		lastx = x;
		lasty = y;
		memoryusage += 3 * memfloat;
		FloatList floatlist = getFloatList();
		floatlist.add(MOVETO);
		floatlist.add(x);
		floatlist.add(y);
	}

	public synchronized void setLineto(float x, float y) {
		lastx = x;
		lasty = y;
		memoryusage += 3 * memfloat;
		FloatList floatlist = getFloatList();
		floatlist.add(LINETO);
		floatlist.add(x);
		floatlist.add(y);
	}

	/**
	 * Writes only the header. The caller must then call addPolyPoint exactly n times, or readers
	 * will misparse the records that follow. n must be 1..10000.
	 */
	public synchronized void setPolyline(short n) {
		memoryusage += 2 * memfloat;
		FloatList floatlist = getFloatList();
		floatlist.add(POLYLINE);
		floatlist.add(n);
	}

	public synchronized void setPolygon(short n) {
		memoryusage += 2 * memfloat;
		FloatList floatlist = getFloatList();
		floatlist.add(POLYGON);
		floatlist.add(n);
	}

	public synchronized void setPolyfill(short n) {
		memoryusage += 2 * memfloat;
		FloatList floatlist = getFloatList();
		floatlist.add(POLYFILL);
		floatlist.add(n);
	}

	public synchronized void addPolyPoint(float x, float y) {
		lastx = x;
		lasty = y;
		memoryusage += 2 * memfloat;
		FloatList floatlist = getFloatList();
		floatlist.add(x);
		floatlist.add(y);
	}

	/**
	 * Sizes below 0.001 are dropped. Not synchronized itself; the synchronized wrappers below
	 * supply the lock.
	 */
	public void setSymbol(int sym, float x, float y, float size) {
		if (size < 0.001f)
			return;
		memoryusage += 4 * memfloat;
		FloatList floatlist = getFloatList();
		floatlist.add(sym);
		floatlist.add(x);
		floatlist.add(y);
		floatlist.add(size);
	}

	public synchronized void setX(float x, float y, float size) {
		setSymbol(DRAWX, x, y, size);
	}

	public synchronized void setPlus(float x, float y, float size) {
		setSymbol(DRAWPLUS, x, y, size);
	}

	public synchronized void setDiamond(float x, float y, float size) {
		setSymbol(DRAWDIAMOND, x, y, size);
	}

	public synchronized void setCircle(float x, float y, float size) {
		setSymbol(DRAWCIRCLE, x, y, size);
	}

	public synchronized void setStar(float x, float y, float size) {
		setSymbol(DRAWSTAR, x, y, size);
	}

	public synchronized void setUp(float x, float y, float size) {
		setSymbol(DRAWUP, x, y, size);
	}

	public synchronized void setDown(float x, float y, float size) {
		setSymbol(DRAWDOWN, x, y, size);
	}

	public synchronized void setPound(float x, float y, float size) {
		setSymbol(DRAWPOUND, x, y, size);
	}

	/**
	 * Written even when u and v are zero; setTensor below skips that case.
	 */
	public synchronized void setVector(float x, float y, float u, float v) {
		memoryusage += 5 * memfloat;
		FloatList floatlist = getFloatList();
		floatlist.add(DRAWVECTOR);
		floatlist.add(x);
		floatlist.add(y);
		floatlist.add(u);
		floatlist.add(v);
	}

	public synchronized void setTensor(float x, float y, float u, float v,
			float w) {
		// Skips tensors whose u and v magnitudes are both below 0.001; w is not checked.
		if ((Math.abs(u) < 0.001f) && (Math.abs(v) < 0.001f))
			return;
		memoryusage += 6 * memfloat;
		FloatList floatlist = getFloatList();
		floatlist.add(DRAWTENSOR);
		floatlist.add(x);
		floatlist.add(y);
		floatlist.add(u);
		floatlist.add(v);
		floatlist.add(w);
	}

}
