/*
 * Singly linked list node holding one polygon corner's float x and y; next starts as null.
 */
package flac500.gui.kernel.plot;

//---------------------------------------------------------------------
// class polynode:  records all "corners" for polygon rendering
//---------------------------------------------------------------------
class polynode {
	float x,y;
	polynode next;
	public polynode(float xInit, float yInit)
	{
		x = xInit; y = yInit; next = null;
	}
}
//---------------------------------------------------------------------
