/*
 * Extends ListObject with a string array of keys, null until assigned.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.ListObject;

class ListObject2 extends ListObject{
	public String [] key = null;
}
