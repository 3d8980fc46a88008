/*
 * Holds a mutable (i,j) integer pair. set(GridPos) and the copy constructor ignore null, so a null
 * copy stays (0,0), and same is false for null.
 */
package flac500.gui.main.tools.flac;

public class GridPos {
	// ---- Class variables (data) ----

	public int i, j;


	// ---- Constructors ----

	public GridPos() {
		i = 0;
		j = 0;
	}

	public GridPos(int i, int j) {
		set(i, j);
	}

	public GridPos(GridPos p) {
		set(p);
	}


	// ---- Methods ----

	public void set(int i, int j) {
		this.i = i;
		this.j = j;
	}

	public void set(GridPos p) {
		if(p != null) {
			i = p.i;
			j = p.j;
		}
	}

	public boolean same(GridPos p) {
		return p != null && i == p.i && j == p.j;
	}

	public String toString() {
		return "(" + i + "," + j + ")";
	}
}
