/*
 * One command as a list node; cmd defaults to "set", and toString gives "set name" for an empty
 * value or "set name=val" otherwise.
 */
package flac500.gui.main.set;

/** Single instance of a set command */
public class SetState
{
    String cmd;
    String name;
    String val;
    SetState next;

    public SetState()
    { this(null,null,null); }

    public SetState(String name)
    { this ("set", name, ""); }

    public SetState(String name, String val)
    { this ("set", name, val); }

    public SetState(String cmd, String name, String val)
    {
	this.cmd = cmd;
	this.name = name;
	this.val = val;
	next=null;
    }

    public String toString()
    {
	if (val.equals("")) return cmd+" "+name;
	else return cmd+" "+name+"="+val;
    }
}
