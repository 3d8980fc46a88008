/*
 * A list edited by keyboard and mouse: Delete and Backspace remove entries, Control with Up or
 * Down moves a single selected entry, and dragging carries the pressed entry under the pointer.
 * Every edit goes through moveElement, insertElementAt and deleteElementAt, which change the
 * shared model and reselect the affected index.
 */
package flac500.gui.kernel.swing;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.DefaultListModel;

public class DynaList extends JList2
    implements MouseListener, MouseMotionListener, KeyListener
{   public DefaultListModel dlm;
    private int dragindex;
    public DynaList(DefaultListModel dlm0)
    {   addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
        dlm = dlm0;
        setModel(dlm);
    } public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseMoved(MouseEvent e) {}
    public void keyTyped(KeyEvent e) {}
    public void keyReleased(KeyEvent e) {}
    public void keyPressed(KeyEvent e)
    {   int c = e.getKeyCode();
        if (c==KeyEvent.VK_DELETE)
        {   int[] n = getSelectedIndices();
        	// Removing from the highest index down keeps earlier removals from shifting the rest;
        	// a selection of 1 and 3 removes 3, then 1.
        	for (int i=n.length-1; i>=0; i--)
	            deleteElementAt(n[i]);
        } else if (c==KeyEvent.VK_BACK_SPACE)
        {   int[] n = getSelectedIndices();
        	// Deletes the entry before a single selection, not the selection itself.
        	if (n.length==1 && n[0]>0)
	            deleteElementAt(n[0]-1);
        } else if (c==KeyEvent.VK_UP && e.isControlDown())
        {   int[] n = getSelectedIndices();
            if (n.length==1 && n[0]>0)
                moveElement(n[0],n[0]-1);
        } else if (c==KeyEvent.VK_DOWN && e.isControlDown())
        {   int[] n = getSelectedIndices();
            if (n.length==1 && n[0]<dlm.getSize()-1)
                moveElement(n[0],n[0]+1);
        }
    }
    public void mousePressed(MouseEvent e)
    {   int n = locationToIndex(new Point(e.getX(),e.getY()));
        dragindex = n;
    } public void mouseDragged(MouseEvent e)
    {   int n = locationToIndex(new Point(e.getX(),e.getY()));
        // dragindex tracks where the dragged entry now sits, so each step moves it from there, and
        // nothing moves while the pointer stays on one cell.
        if (n<0 || n==dragindex)    return;
        moveElement(dragindex,n);
        dragindex = n;
    } public void moveElement(int from,int to)
    {   Object o = dlm.getElementAt(from);
        // Removal comes first, so the target refers to the shortened list: moveElement(1,2) on
        // three entries leaves two, and index 2 falls through to addElement, which appends.
        deleteElementAt(from);
        insertElementAt(o,to);
    } public void addElement(Object o)
    {   if (o==null)    return;
        dlm.addElement(o);
        setSelectedValue(o,true);
    } public void insertElementAt(Object o,int index)
    {   if (o==null)    return;
        int size = dlm.getSize();
        if (index>=0 && index<size)
        {   dlm.insertElementAt(o,index);
            setSelectedIndex(index);
        } else addElement(o);
    } public void deleteElementAt(int index)
    {   dlm.remove(index);
    	int size = dlm.getSize();   
        // Removing the last entry selects the one before; an emptied list gets no selection since
        // the index drops to -1.
        if (index>=size)    index--;
        if (index>=0)   setSelectedIndex(index);
    } public void deleteSelectedElement()
    {   int n = getSelectedIndex();
        if (n<0)    return;
        deleteElementAt(n);
    }
}
