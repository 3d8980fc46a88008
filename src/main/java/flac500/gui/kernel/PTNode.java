package flac500.gui.kernel;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

// Node model for state save/load tree
// state name is the file name
public class PTNode extends DefaultMutableTreeNode
{
    /**
     * Leaves stand for state files and are shown by name. Nodes with children are groups and are
     * shown by content.
     */
    public String name;      // business name of node = filename
    public String content;   // content of node = title
    public String record;    // record command for state

    public boolean saved;    // state is known to be saved on disk
    
    /**
     * No node has children at construction, so isLeaf() is true here. checkSaved therefore tests
     * the file for group nodes too.
     */
    public PTNode (String newContent, String newName, String newRecord, boolean children)
    { 
		super(null, children);
        name = newName;
        content = newContent;
        record = newRecord;
        checkSaved();
    }

    // check whether the state file of a leaf exists on disk
    public void checkSaved()
    {
        // Only a leaf with a real name can be saved. Null, empty and the all-blank placeholder
        // name all count as unsaved.
        if (!isLeaf() || name == null || name.equals("") || name.equals("              "))
          saved = false;
        else
          saved = Ui.doesFileExist(name);
    }

    // delete residual disk image if it is known to exist
    public void deleteFile()
    {
        // Groups recurse into their children. A leaf touches the disk only when it is known to be
        // saved, and clearing saved makes a repeat call do nothing.
        if (isLeaf()) {
          if (saved) {
            Ui.deleteFile(name);
            saved = false;
          }
        } else {
          for (int i = 0; i < getChildCount(); i++)
            ((PTNode)getChildAt(i)).deleteFile();
        }
    }
    
    // rename the state file; saved reflects whether the rename succeeded
    public void renameState(String newname)
    {
       // name takes newname even when the rename fails. saved then reads false.
       saved = Ui.renameFile(name, newname); 
       name = newname;
    }

    // find a node with the given name in this subtree
    protected PTNode findName(String name)  // recursive
    {
       for (int i = 0; i < getChildCount(); i++) {
         PTNode n = (PTNode)getChildAt(i);
         if (n.name != null && n.name.equals(name))
           return(n);
         if (!n.isLeaf()) {
           PTNode found = n.findName(name);
           if (found != null)
             return(found);
         }
       }

       return(null);
    }
    
    // add nodes under this tree that exist as files
    // recursive
    public void makeListSubtreeExistingFileNames(Vector list)
    {
        // Leaves are checked against the disk directly, not against the saved flag.
        if (isLeaf()) {
          if (Ui.doesFileExist(name))
            list.addElement(this);
        } else {
          for (int i = 0; i < getChildCount(); i++)
            ((PTNode)getChildAt(i)).makeListSubtreeExistingFileNames(list);
        }
    }

    // add nodes of n that exist in this tree to list
    // recursive
    // n may be subtree or leaf
    public void makeListSubtreeOverlappingNames(Vector list, PTNode n)
    {
        // Only the leaves of n are looked up in this tree. A group in n contributes its leaves.
        if (n.isLeaf()) {
          if (findName(n.name) != null)
            list.addElement(n);
        } else {
          for (int i = 0; i < n.getChildCount(); i++)
            makeListSubtreeOverlappingNames(list, (PTNode)n.getChildAt(i));
        }
    }
    
    // deep copy node's subtree with name prefix
    public PTNode cloneNode(String prefixname)
    {
       String cloneContent;

       // Leaf titles are kept as they are. Group titles and every name get the prefix, e.g. prefix
       // "B_" on leaf "s1" gives name "B_s1". record is shared, not copied.
       if (isLeaf())
         cloneContent = content;
       else
         cloneContent = prefixname + content;
       
       PTNode node = new PTNode(cloneContent, prefixname+name, record, !isLeaf());
       if (!isLeaf()) {
         for (int i = 0; i < getChildCount(); i++) {
            PTNode clonenode = ((PTNode)getChildAt(i)).cloneNode(prefixname);
            node.add(clonenode);
         }
       }

       return(node);
    }

    // override for formatting
    public String toString()
    {
       if (!isLeaf())
        return(content);
       return(name);
    }
};
