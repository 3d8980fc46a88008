package flac500.gui.main.tools.mini;

import flac500.gui.kernel.VectTable;

/**
 * Single-column vector table for layers.
 */
public class LayerTable extends VectTable {
	public boolean iface;

	public LayerTable() {
		// The argument 1 makes this a single-column vector table.
		super(1);
	}
}
