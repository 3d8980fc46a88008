/*
 * Singly linked queue of SetState commands; add appends at rear, and following next from front
 * yields insertion order.
 */
package flac500.gui.main.set;

/** Simple list of set commands*/

public class SetList
{
    SetState front, rear;
    //constructor//
    public SetList()
    {
	clear();
    }

    public void clear()
    {
	front = null; rear = null;
    }

    public void add(String name, String value)
    {
	add(new SetState(name,value));
    }

    public void add(SetState ss)
    {
	if (front==null) { front=ss; rear=ss; }
	else { rear.next = ss; rear=ss; }
    }
    
}
