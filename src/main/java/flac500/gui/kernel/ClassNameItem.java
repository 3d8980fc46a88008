/*
 * Holds a class name and a name and keeps a derived group name in step with them. Each setter
 * trims its input and rebuilds the group name, while setGroupName splits a "classname:name" string
 * back into both parts. Subclasses supply saving and restoring of state.
 */
package flac500.gui.kernel;

import flac500.gui.util.CloneAdapter;
import flac500.gui.util.Convert;
import flac500.gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

/** Item identified by a class name and a name, joined as "classname:name"
    into its group name.
 */
public abstract class ClassNameItem extends CloneAdapter
{
    protected int id;
    protected String classname = null;
    protected String name = null;
    protected String groupname;
    private static int idcount = 1;

    public ClassNameItem() {
        this("", "");
        // The chained constructor built the group name while id was still 0, so it is rebuilt once
        // id comes from the shared counter; the first default-built item gets "ID1".
        this.id = idcount++;
        updateGroupName();
    }

    public ClassNameItem(String cn, String n) {
        setClassName(cn);
        setName(n);
    }

    /**
     * An empty or null class name leaves just the name: class "" with name "x" gives "x", while
     * "a" with "x" gives "a:x".
     */
    public void updateGroupName() {
        if ((classname == null) || (classname.equals("")))
            groupname = getName();
        else
            groupname = getClassName()+":" + getName();
    }

    public void setClassName(String s) {
        this.classname = s.trim();
        updateGroupName();
    }

    public void setName(String s) {
        this.name = s.trim();
        updateGroupName();
    }

    public String getClassName() {
        return classname;
    }

    public String getName() {
        if ((name == null) || name.equals(""))
            return "ID"+id;
        return name;
    }

    public String getGroupName() {
        return  groupname;
    }

    public String toString() {
        return groupname;
    }


    public void setGroupName(String gname) {
        String classname, name;
        if (gname.length() > 0)
            gname = Convert.removeSingleQuotes(gname);
        // Only the first colon splits, so "a:b:c" gives class name "a" and name "b:c".
        int n = gname.indexOf(":");
        if (n == -1) {
            name = gname;
            classname = "";
        }
        else {
            classname = gname.substring(0,n).trim();
            name = gname.substring(n+1).trim();
        }
        this.classname = classname;
        this.name = name;
        // The group name is kept as given rather than rebuilt from the trimmed parts, so "a : b"
        // keeps its spaces while the parts become "a" and "b".
        groupname = gname;
    }

    public boolean isSameGroupName(String gname) {
        String classname, name;
        if ((gname.length() > 0) && (gname.charAt(0) == '\''))
            gname = Convert.removeSingleQuotes(gname);
        int n = gname.indexOf(":");
        if (n == -1) {
            name = gname;
            classname = "";
        }
        else {
            classname = gname.substring(0,n).trim();
            name = gname.substring(n+1).trim();
        }
        // Compares with the raw name field, not getName(), so an empty name does not match its
        // "ID" fallback.
        return (this.classname.equals(classname) && name.equals(this.name));
    }

    public abstract void saveState(BufferedWriter out, int indentlevel) throws IOException;
    public abstract void restoreState(Parser in, int eltId) throws IOException;

}
