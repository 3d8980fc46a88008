/*
 * Tree node that can take children and carries two extra strings, a content value and a dim value
 * that defaults to null.
 */
package flac500.gui.kernel.swing;

import javax.swing.tree.DefaultMutableTreeNode;

public class DataTreeNode extends DefaultMutableTreeNode
{   public String content;
    public String dim;
    public DataTreeNode(Object userObject,String contentValue)
    {	this(userObject,contentValue,null);
    }
    public DataTreeNode(Object userObject,String contentValue,String dimValue)
    {	super(userObject,true);
    	content = contentValue;
    	dim = dimValue;
    }
}
