/*
 * Dialog listing objects with buttons to move the selection up or down, remove it, and, when a
 * subclass enables them, edit it or remove it and delete its file. Each button reports to
 * actionPerformed, which dispatches on the action command to the item methods that change the list
 * model and then reselect. Subclasses supply edititem and deleteFile; setup and read do nothing
 * here. canEditItems and canDeleteFile are called from this constructor, so overrides must not
 * rely on subclass fields.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.swing.DynaList;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;

/** A dialog with a list and up, down, remove buttons */
public class ObjectListDialog extends SwitchDialog implements ActionListener
{
  public static final String sEdit = "Edit",
    sUp = "Up",
    sDown = "Down",
    sRemove = "Remove",
    sDeleteFile = "Delete File",
    sEditTip = "Edit selected properties",
    sUpTip = "Move selection up in list",
    sDownTip = "Move selection down in list",
    sRemoveTip = "Remove selection from the list",
    sDeleteFileTip = "Remove selection and DELETE file";
  public static final char cEdit = 'E',
    cUp = 'U',
    cDown = 'D',
    cRemove = 'R';
  
  protected JButton2 bEdit, bUp, bDown, bRemove, bDeleteFile;
  
  public DefaultListModel dlm;
  public DynaList list;
  
  public ObjectListDialog(String title,String help)
  {
    super(title);

    if (help != null) setHelpFile(help);
    dlm = new DefaultListModel();
    list = new DynaList(dlm);

    // Grid rows: three fixed buttons plus one per optional button, so both enabled gives five.
    int n = 3;
    if (canEditItems()) n++;
    if (canDeleteFile()) n++;
    JPanel2 p2 = new JPanel2(new GridLayout(n,1));
    if (canEditItems()) p2.add(bEdit = new JButton2(sEdit,this,sEditTip,cEdit));
    p2.add(bUp = new JButton2(sUp,this,sUpTip,cUp));
    p2.add(bDown = new JButton2(sDown,this,sDownTip,cDown));
    p2.add(bRemove = new JButton2(sRemove,this,sRemoveTip,cRemove));
    if (canDeleteFile()) p2.add(bDeleteFile = new JButton2(sDeleteFile,this,sDeleteFileTip,' '));
    JScrollPane spList = new JScrollPane(list);
    
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(p2,BorderLayout.WEST);
    getContentPane().add(spList,BorderLayout.CENTER);
    pack();
  
    finishMakingDialog();
  }
  
  /** Subclasses override this to enable the Edit button */
  public boolean canEditItems() { return false; }
  public void edititem(int n) {}
  public void setSelectedItem(int n)
  {
    // Out-of-range indices, such as -1 on an empty model, are ignored.
    if (n >= 0 && n < dlm.getSize()) {
      list.setSelectedIndex(n);
      list.repaint();
    }
  }
  public void additem(Object o)
  {
    dlm.addElement(o);
    // The new item becomes the selection.
    setSelectedItem(dlm.getSize()-1);
  }
  public void edititems()
  {
    int[] n = list.getSelectedIndices();
    if (n == null || n.length == 0) return;
    for (int i = 0; i < n.length; i++) edititem(n[i]);
  }
  
  public void setup(Object o)
  {
    
  }

  public void read(Object o)
  {
    
  }
  
  public void removeitems(boolean delfile)
  {
    int[] n = list.getSelectedIndices();
    if (n == null || n.length == 0) return;
    // Removing from the last selected index down keeps the earlier indices valid: selection {1,3}
    // removes 3, then 1.
    for (int i = n.length-1; i >= 0; i--) {
      if (delfile) deleteFile(dlm.getElementAt(n[i]));
      dlm.removeElementAt(n[i]);
    }
    if (dlm.getSize() > 0) {
      // Selection moves to the first removed position, clamped to the end: size 4 with {2,3}
      // removed leaves 2 items, so x goes from 2 to 1.
      int x = n[0];
      if (x >= dlm.getSize()) x = dlm.getSize()-1;
      setSelectedItem(x);
    }
  }
  
  public boolean canDeleteFile() { return false; }
  public void deleteFile(Object o) {}
  
  public void moveupitem()
  {
    // getSelectedIndex gives the first selected index, or -1 when nothing is selected, which the
    // check rejects.
    int n = list.getSelectedIndex();
    if (n > 0) {
      Object o = dlm.getElementAt(n-1);
      dlm.setElementAt(dlm.getElementAt(n),n-1);
      dlm.setElementAt(o,n);
      setSelectedItem(n-1);
    }
  }
  
  public void movedownitem()
  {
    int n = list.getSelectedIndex();
    // The last item cannot move down, and -1 for no selection is rejected.
    if (n >= 0 && n < dlm.getSize()-1) {
      Object o = dlm.getElementAt(n+1);
      dlm.setElementAt(dlm.getElementAt(n),n+1);
      dlm.setElementAt(o,n);
      setSelectedItem(n+1);
    }
  }
  
  public void actionPerformed(ActionEvent e)
  {
    super.actionPerformed(e);
    String x = e.getActionCommand();
    // Edit is tested on its own; since the action commands differ, at most one branch runs.
    if (x.equals(sEdit)) { edititems(); }
    if (x.equals(sUp)) { moveupitem(); }
    else if (x.equals(sDown)) { movedownitem(); }
    else if (x.equals(sRemove)) { removeitems(false); }
    else if (x.equals(sDeleteFile)) { removeitems(true); }
  }
}
