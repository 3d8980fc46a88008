package flac500.gui.main.tools.vgrid;

import flac500.gui.gridlib.UserGrid;
import flac500.gui.kernel.LibraryDialog;
import flac500.gui.main.FlacManager;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** grid library dialog */
class GridLibraryDialog extends LibraryDialog
{
  /**
   * Receives the grid built from the selected library entry and the bounds it is fitted to.
   */
  GenericTool gt;
  /** constructor creates dialog */
  public GridLibraryDialog(GenericTool gt)
  {
    super("Grid Library");
    setHelpFile("gridlib.htm");

    this.gt=gt;

    // update the dtm (and adds to tree)
    updateList();
    tree.expandRow(0); // open root
  }
  /** overrides lib */
  public void updateList()
  {
    String basepath;

    // erase current tree
    basepath=FlacManager.getGUIPath()+File.separator+"gridlib";
    // Each call rebuilds the model from scratch, discarding any previous nodes and expansion.
    rootNode=new DefaultMutableTreeNode("Library",true);
    dtm=new DefaultTreeModel(rootNode);
    tree.setModel(dtm);
    tree.expandRow(0); // open root

    // build
    showDirTree(basepath,rootNode);
  }
  /** overrides lib
      for every directory in a given directory, build a basepath to be added to the node.
      then, add objects of every class that is a subclass of "UserGrid". **/
  public void showDirTree(String path,DefaultMutableTreeNode parent)
  {
    File dir,file;
    Class cls;
    String [] names;
    DefaultMutableTreeNode node;
    int i;

    dir=new File(path);
    if(dir==null) return;
    names=dir.list();
    // list() returns null for a missing or unreadable folder, and nothing is added then.
    if(names==null) return;
    /* get the subdirectories */
    for(i=0;i<names.length;i++)
    {
      file=new File(path,names[i]);
      if(file.isDirectory()) // is directory
      {
        node=new DefaultMutableTreeNode(names[i],true);
        parent.add(node);
        showDirTree(path+File.separator+names[i],node);
      }
    }
    // One failing class ends the loop, so later classes in the same folder are skipped; folders
    // already added stay.
    try
    {
      /* get the classes */
      for(i=0;i<names.length;i++)
      {
        file=new File(path,names[i]);
        if(file.isFile()&&names[i].endsWith("class")) // is a class
        {
          // The class name comes from the file name alone and is always loaded from package
          // flac500.gui.gridlib, whatever the subfolder.
          cls=Class.forName("flac500.gui.gridlib."+names[i].substring(0,names[i].lastIndexOf(".")));
          // Only direct subclasses of UserGrid qualify; a subclass of a subclass is skipped.
          if(cls.getSuperclass().getName().compareTo("flac500.gui.gridlib.UserGrid")==0) // is subclass of "UserGrid"
            parent.add(new DefaultMutableTreeNode((UserGrid)cls.newInstance()));
        }
      }
    }
    catch(ClassNotFoundException c){System.err.println("*** Class not found error:"+c.getMessage());}
    catch(InstantiationException n){System.err.println("*** Instantiation error:"+n.getMessage());}
    catch(IllegalAccessException i2){System.err.println("*** Illegal access error:"+i2.getMessage());}
  }
  /** overrides lib
    called when changed selection - delegate to gt
  */
  public void runSelection()
  {
    TreePath tp;
    Object selected;
    DefaultMutableTreeNode treenode;
    UserGrid u;

    tp=tree.getSelectionPath();
    if(tp==null) return;
    treenode=(DefaultMutableTreeNode)tp.getLastPathComponent();
    selected=treenode.getUserObject();
    // Folder nodes hold String names, so selecting them does nothing.
    if(!(selected instanceof UserGrid)) return;
    u=(UserGrid)selected;

    if(u==null) return;

    // setData must run first so that the vertex, ratio and size arrays match the tool's current
    // bounds.
    u.setData(gt.boundmin,gt.boundmax);
    gt.makeGenericGrid(u.nvert,u.v,u.nratio,u.r,u.nsize,u.s,
                       u.ngrid,u.nr0,u.nr1,u.ns0,u.ns1,u.ng0,u.ng1,u.ng2,u.ng3,
                       u.nglue,u.gluelist);
  }
  /**
    called when command selection - delegate to gt
  */
  public void command()
  {
    TreePath tp;
    Object selected;
    DefaultMutableTreeNode treenode;
    UserGrid u;

    tp=tree.getSelectionPath();
    if(tp==null) return;
    treenode=(DefaultMutableTreeNode)tp.getLastPathComponent();
    selected=treenode.getUserObject();
    if(!(selected instanceof UserGrid)) return;
    u=(UserGrid)selected;

    // Uses the entry's mapping data and does not call setData again first.
    if(u!=null) gt.commandGenericGrid(u.ngrid,u.imap,u.jmap,u.map,u.nglue,u.gluelist);
  }
}
