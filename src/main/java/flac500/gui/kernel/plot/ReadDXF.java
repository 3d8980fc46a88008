/*
 * Reads the ENTITIES section of an ASCII DXF stream and draws LINE, POLYLINE and LWPOLYLINE
 * entities onto a Display, adding one caption entry per layer. getgroup reads one code/value pair
 * into a shared DXFGroup. Each entity parser stops after reading the next code-0 group, so the
 * dispatcher can act on it without reading again. Coordinates pass through mapx and mapy, which
 * pick two of X, Y and Z and apply the static offset and scale, so setPlane and setTransform
 * affect every later load. Layer names are also static and are cleared at the start of each load.
 */
package flac500.gui.kernel.plot;

import flac500.gui.kernel.Ui;
import flac500.gui.util.Convert;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/** class ReadDXF.
 * Read DXF files into the plot.
 */

public class ReadDXF {

    /**
     * Axis selectors take 1 for X, 2 for Y and 3 for Z; any other value falls back to the matching
     * input coordinate.
     */
    static private int xaxis = 1;
    static private int yaxis = 2;
    static private float xoff=0, xscale=1, yoff=0, yscale=1;
    static public void setPlane(int xa, int ya)
    { xaxis = xa; yaxis = ya; }
    static public void setTransform(float xo, float yo, float xs, float ys)
    { xoff=xo; yoff=yo; xscale=xs; yscale=ys; }
    
static boolean showread = false;
static int linenum = 0;

static 
String readLine(BufferedReader br)
throws IOException {
	String x = br.readLine();
	// load does not reset linenum, so it counts lines across successive loads.
	linenum++;
	if (showread)
		System.out.println(">>>"+linenum+") "+x);
	return x;
}

static
boolean getgroup(BufferedReader br, DXFGroup g) {
	try {
		String line = readLine(br);
		if (line == null) {
			System.out.println("null line!");
			return false;
		}
		// Codes 0–9 carry text, 10–59 reals and 60–99 integers; the value line of any other code
		// is read and discarded. False means end of stream or a read error.
		g.code = Convert.getInt(line);
		if (g.code>=0 && g.code<=9) {
			g.cmd = readLine(br);
			if (g.cmd == null) {
				System.out.println("null cmd!");
				return false;
			}
			// Commands are uppercased so the uppercase comparisons below match regardless of case
			// in the file.
			g.cmd = g.cmd.toUpperCase();
			return true;
		}
		else if (g.code>=10 && g.code<=59) {
			line = readLine(br);
			if (line == null) {
				System.out.println("null read real!");
				return false;
			}
			g.v = Convert.getFloat(line);
			return true;
		}
		else if (g.code>=60 && g.code<=99) {
			line = readLine(br);
			if (line != null) {
				g.n = Convert.getInt(line);
				return true;
			}
			else {
				System.out.println("null read int!");
				return false;
			}
		}
		else {
			line = readLine(br);
			return true;
		}
	} catch (IOException ioe) {
		Ui.messageDialog("File Error", ioe.getMessage());
		return false;
	}
}

static public float
mapx(float x, float y, float z) {
	float x2=x;
	switch (xaxis) {
	case 1: x2=x; break;
	case 2: x2=y; break;
	case 3: x2=z; break;
	}
	// Example: with xaxis 3, z = 5, xoff 1 and xscale 2, the result is (5+1)*2 = 12.
	return (x2+xoff)*xscale;
}
static public float
mapy(float x, float y, float z) {
	float y2=y;
	switch (yaxis) {
	case 1: y2=x; break;
	case 2: y2=y; break;
	case 3: y2=z; break;
	}
	return (y2+yoff)*yscale;
}

static Vector vLayer = new Vector();
static public int
getLayerIndex(String name,CaptionPane cap) {
	// Objects.equals lets a null layer name be stored and matched like any other name.
	for (int i=0; i<vLayer.size(); i++)
		if (Objects.equals(vLayer.elementAt(i), name))
			return i;
	vLayer.addElement(name);
	// Caption colours cycle through EGA entries 1–14 by layer index, matching the (n%14)+1 used
	// when drawing; the fifteenth layer reuses entry 1.
	cap.addTextBlock(name,Color.white,Display.EGAList[(vLayer.size()-1)%14+1].getColor());
	return vLayer.size()-1;
}
static public boolean
load(BufferedReader br, String fname, Display d, CaptionPane cap) {
	DXFGroup g = new DXFGroup();
	float insertx=0, inserty=0;
	boolean endsec = false;

	cap.addText("DXF file: "+fname, Viewport.ciFore.getColor());
	vLayer.removeAllElements();
// Runs only once; the break at its end leaves after the entities section is read.
for (;;) {
	g.code = -1;
	// skip ahead to the ENTITIES section
	for (;;) {
		// The first pass scans for a code-0 SECTION. After that g.code is no longer -1, so each
		// later pass reads one more group until it meets a code-2 ENTITIES name or EOF.
		if (g.code == -1)
		for (;;) {
			if (!getgroup(br,g)) {
				System.out.println("Failed!");
				return false;
			}
			if (g.code==0 && g.cmd.equals("SECTION"))
				break;
			if (g.cmd.equals("EOF"))
				break;
		}
		if (!g.cmd.equals("EOF"))
			if (!getgroup(br,g))
				return false;
		if (g.code==2 && g.cmd.equals("ENTITIES"))
			break;
		if (g.cmd.equals("EOF"))
			break;
	}

	if (g.cmd.equals("EOF")) {
		System.err.println("*** Can't find entities section in DXF file.");
		return false;
	}

	// When g holds a code-0 group its command is dispatched without reading; otherwise one more
	// group is read.
	for (;;) {
		if (g.code==0) {
			if (g.cmd.equals("LINE")) {
				d.setColorIndex(8);
				float x1=0, y1=0, x2=0, y2=0, z1=0, z2=0;
				String layer = null;
				for (;;) {
					if (!getgroup(br,g)) return false;
					// Codes 10/20/30 give the start point, 11–18/21–28/31 the end point, and 32–38
					// set both Z values; the code-0 group that ends the entity stays in g.
					if (g.code==8) layer = g.cmd;
					else if (g.code==10) x1 = g.v;
					else if (g.code>=11 && g.code<=18) x2 = g.v;
					else if (g.code==20) y1 = g.v;
					else if (g.code>=21 && g.code<=28) y2 = g.v;
					else if (g.code==30) z1 = g.v;
					else if (g.code==31) z2 = g.v;
					else if (g.code>=32 && g.code<=38) {
						z1=g.v; z2=g.v;
					}
					if (g.code==0) break;
				}
				int n = getLayerIndex(layer,cap);
				// Lines with no layer use colour 15; the others use their layer's caption colour.
				if (layer == null)
					d.setColorIndex(15);
				else
					d.setColorIndex((n%14)+1);
				d.setMoveto(mapx(x1,y1,z1),mapy(x1,y1,z1));
				d.setLineto(mapx(x2,y2,z2),mapy(x2,y2,z2));
			}
			else if (g.cmd.equals("POLYLINE")) {
				d.setColorIndex(8);
				float zlevel = 1e30f;
				polynode p;
				polynode list = null;
				int len = 0;
				String layer = null;
				if (!getgroup(br,g))
					return false;
				boolean closed=false, seqend=false;
				// vertices are collected until SEQEND, then drawn
				for (boolean first=true;; first=false) {
					// The group after POLYLINE is already read, and a pending code-0 group is
					// handled before reading again.
					if (!first && g.code!=0 && !getgroup(br,g)) return false;
					// An odd flag value means closed: 1 or 129 closes the figure, while 0 or 8
					// does not.
					if (g.code==70) closed=g.n%2==1;
					else if (g.code==8) layer = g.cmd;
					if (g.code==0) {
						if (g.cmd.equals("VERTEX")) {
							float x1=0, y1=0, z1=0;
							for (;;) {
								if (!getgroup(br,g)) return false;
								if (g.code==8) layer = g.cmd;
								else if (g.code>=10 && g.code<=18) x1=g.v;
								else if (g.code>=20 && g.code<=28) y1=g.v;
								else if (g.code>=30 && g.code<=38) z1=g.v;
								if (g.code==0) break;
							}
							if (zlevel == 1e30f)
								zlevel = z1;
							len++;
							p = new polynode(mapx(x1,y1,z1),mapy(x1,y1,z1));
							if (list == null)
								list = p;
							else {
								// Vertices are prepended, so points reach the display in reverse
								// file order.
								p.next = list;
								list = p;
							}
						}
						else if (g.cmd.equals("SEQEND")) {
							seqend = true;
							// Setting -1 makes the entity loop read a fresh group after SEQEND;
							// other code-0 records inside the polyline are skipped the same way.
							g.code = -1;
						}
						else
							g.code = -1;
					}
					if (seqend) {
						int n = getLayerIndex(layer,cap);
						if (layer == null)
							d.setColorIndex(15);
						else
							d.setColorIndex((n%14)+1);
						if (closed)
							d.setPolygon((short)len);
						else
							d.setPolyline((short)len);
						for (p=list; p!=null; p=p.next) {
							d.addPolyPoint(p.x,p.y);
						}
						break;
					}
				}
			}
			else if (g.cmd.equals("LWPOLYLINE")) {
				float x1=0, y1=0, z1=0;
				String layer = null;
				String linetype = null;
				boolean showline = true;
				if (!getgroup(br,g))
					return false;
				boolean closed=false, seqend=false;
				int nv = 0;     // vertex count
				boolean start = false;
				int len = 0;
				// marks X as not yet read for the current vertex
				x1 = (float) -1.234e33;
				for (boolean first=true;; first=false) {
					if (!first && g.code!=0 && !getgroup(br,g))
						return false;
					// Tags 70, 90 and 38 count only before the first vertex; later ones are
					// reported and ignored.
					if (g.code==6) linetype=g.cmd;
					else if (g.code==8) layer = g.cmd;
					else if (g.code==70) {
						if (start)
							System.err.println("ReadDXF: LWPOLYLINE: Ignore closed polyline tag [70] after vertex data started.");
						else
							closed=g.n%2==1;
					}
					else if (g.code==90) {
						if (start)
							System.err.println("ReadDXF: LWPOLYLINE: Ignore vertex count tag [90] after vertex data started.");
						else
							nv=g.n;
					}
					else if (g.code==38) {
						if (start)
							System.err.println("ReadDXF: LWPOLYLINE: Ignore elevation [38] after vertex data started.");
						else
							z1=g.v;
					}
					else if (g.code==10) {
						x1=g.v;
					}
					else if (g.code==20) {
						// Each code 20 completes one vertex from the latest code 10 and the
						// elevation.
						y1=g.v;
						float xp = mapx(x1,y1,z1);
						float yp = mapy(x1,y1,z1);
						if (!start) {
							// Only polylines on layer FRAC are drawn; the others are still read,
							// and their layer still enters the caption.
							showline = layer!=null && layer.equals("FRAC");
							if (nv==0)
								System.err.println("ReadDXF: LWPOLYLINE: Vertex count is not set???");
							start = true;
							int n = getLayerIndex(layer,cap);
							if (showline) {
								if (linetype != null)
									d.setColorIndex(15);
								else if (layer == null)
									d.setColorIndex(15);
								else
									d.setColorIndex((n%14)+1);
								// The figure is sized by the code-90 count, not by the number of
								// vertices actually found.
								if (closed)
									d.setPolygon((short)nv);
								else
									d.setPolyline((short)nv);
							}
							layer = null;
							linetype = null;
						}
						// The sentinel survives in x1 only when no code 10 came before this code
						// 20; X then becomes 0.
						if (x1 == (float) -1.234e33) {
							System.err.println("ReadDXF: LWPOLYLINE: Y set before (or w/o) X!?");
							x1 = 0;
						}
						if (showline)
							d.addPolyPoint(xp,yp);
						x1 = (float) -1.234e33;
						len++;
					}
					if (g.code==0)
						break;
				}
				if (len != nv)
					System.err.println("ReadDXF Warning: Expected "+nv+" vertices in LWPOLYLINE, fouind "+len);
			}
			else if (g.cmd.equals("ENDSEC"))
				endsec = true;
			else
				g.code = -1;
		}
		else if (!getgroup(br,g))
			return false;
	    if (endsec)
		break;
	}
	break;
}
	return true;
}

static public boolean
load(String name, Display d, CaptionPane cap) {
	// The reader is closed when the block ends, and colour 15 is set before anything is drawn.
	try (BufferedReader br = new BufferedReader(new FileReader(name))) {
		d.setColorIndex(15);
		return load(br, name, d, cap);
	}
	catch (IOException ioe) {
	    Ui.messageDialog("File Error", ioe.getMessage());
	    return false;
	}
}

    public static void
    main(String[] args) {
	if (args.length==0) {
	    System.err.println("USAGE: ReadDXF <name>.dxf ...");
	    return;
	}
	PlotPane pp = new PlotPane();
	JFrame f = new JFrame("Test DXF reader");
	JPanel p = new JPanel(new BorderLayout());
	p.add(pp,BorderLayout.CENTER);
	f.getContentPane().add(p);
	f.setSize(640,480);
	for (int i=0; i<args.length; i++) {
	    String name = args[i];
	    System.out.println("Loading data from "+name);
	    boolean ok = load(name, pp.display, pp.pLegend);
	    System.out.println("Loaded: ok="+ok);
	}
	// After all files are drawn, the view is fitted to the combined extent of the display.
	RVect min = new RVect(), max = new RVect();
	pp.display.getDisplayRange(min,max);
	pp.viewport.setView(min,max);
	f.setVisible(true);
	pp.repaintView();
    }
}
