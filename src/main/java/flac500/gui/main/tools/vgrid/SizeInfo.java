/*
 * Holds a mutable zone count, set at construction or by setSize.
 */
package flac500.gui.main.tools.vgrid;

public class SizeInfo {
	private int zones;
	int index;
	boolean flag;
	
	public SizeInfo(int n) {
		zones = n;
	}
	
	public void setSize(int n) {
		zones = n;
	}
	
	public int getSize() {
		return zones;
	}

}
