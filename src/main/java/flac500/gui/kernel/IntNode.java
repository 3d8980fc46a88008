package flac500.gui.kernel;

/**
	This provides an object that can be used wherever an
	integer is needed - BUT - the number can be changed
	like that of a pointer, so you can share a common
	changing variable between different program modules.
*/
public class IntNode
{
	/**
	 * Shared mutable value: every holder of this node sees each write.
	 */
	public int i;
	public IntNode next;
		public IntNode(int ii)
		{
			i = ii;
			next = null;	// just a convenience
		}
}
