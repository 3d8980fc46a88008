/*
 * Holds one numbered path between two (i, j) index pairs, with two flags and an attached object,
 * linked to a following path through next, which starts null.
 */
package flac500.gui.main.tools.flac;

/** Scanline save path.
 */
 
public class SavePath {

int ai1, aj1, ai2, aj2;

boolean along,
	aboth;

int num;

SavePath next;

Object prop;

public SavePath(int n, int i1, int j1, int i2, int j2, boolean lng) {
 this(n, i1, j1, i2, j2, lng, false);
}
public SavePath(int n, int i1, int j1, int i2, int j2, boolean lng, boolean both) {
 num = n;
 ai1 = i1;
 aj1 = j1;
 ai2 = i2;
 aj2 = j2;
 along = lng;
 aboth = both;
 next = null;
}
} // Class SavePath
