package flac500.gui.main.tools.vgrid;

/**
 * One connection between edges of two grids; a beam glue also uses intID+1.
 */
public class GlueData {
	public char type; // 'A'=attach, 'B'=beam, 'I'=interface
	public int nAs; // index of A-side grid
	public char qAs; // N, S, E or W edge
	public int nBs; // index of B-side grid
	public char qBs; // N, S, E or W edge
	public int intID; // identifier for interface
	public int nodeID; // identifier of the first beam node
}
