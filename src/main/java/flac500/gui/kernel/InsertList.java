package flac500.gui.kernel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
	Class to display and manipulate lists of strings.
	This class is called an InsertList because support is
	provided for inserting new strings into a list being
	edited in a type of stack operation. For example,
	the cursor can be moved to the end of the list,
	strings might then be deleted and re-inserted
	in different sequence, and perhaps new strings
	may be added before they are finally stored back
	into a list. This is used for example to delete
	and re-arrange filenames in a list of files to
	be processed.
	<p>
	This class extends JPanel and so can be added
	directly to another JPanel as a component.
	To use it, just instantiate an InsertList and add
	it, then as you add or remove elements, or go
	up or down in the list, you are automatically
	changing the viewed list.
	<p>
	This base class only displays the list. A useful
	extension would inherit from this base class,
	do similar things when new elements are inserted
	or deleted - using the base class notifyAdd and
	notifyClear methods.
*/
public class InsertList extends JPanel implements ListSelectionListener,KeyListener
{
	public JList list;				// you can raise this if needed
	/**
	 * Holds the items plus one cursor entry (the value of `cursor`) at index editline while
	 * watchlist is on. Entries above it are the ones reported through notifyAdd.
	 */
	public DefaultListModel dlm;	// items in list, with the cursor element at 'editline'

	/**
	 * When false, resetState adds no cursor entry and valueChanged ignores every selection.
	 */
	public boolean watchlist = true;

	private int editline = 0;
	private String cursor = "";

	/**
		dummy routine that new file lists override
	*/
	public void notifyClear()
	{
		System.out.println("test notify clear");
	}

	/**
		dummy routine that new file lists override
	*/
	public void notifyAdd(Object x)
	{
		System.out.println("test notify add:" + x);
	}

	/**
		Create the working list.
		This is default for all inherited classes,
		and makes a single panel with a JList in it.
		A selection listener is also added, to update
		the list when the user chooses a new filename.
		The list is defaulted to allow only one selection.
	*/
	public InsertList()
	{
		setLayout(new GridLayout(1,1));
		add(list = new JList(dlm = new DefaultListModel()));
		setMinimumSize(new Dimension(0,0));
		list.addListSelectionListener(this);	// must do this so know when selected filename changes
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// resetState runs last because it needs list and dlm. It also calls notifyClear, so a
		// subclass override runs before that subclass's own field initializers have run.
		resetState();
	}

	/**
		Re-show elements in list from 0 to 'editline'
	*/
	public void remake()
	{
		// Rebuilds dependants from scratch: clear, then report entries 0 to editline-1 in order.
		// Used whenever the cursor moves up, since dependants get no per-item removal notice.
		notifyClear();
		for (int i=0;i<editline;i++)
			notifyAdd(dlm.elementAt(i));
	}

	/**
		Get the notion of where the cursor is in the list of filenames
		@return line number of cursor
	*/
	public int getEditLine()
	{
		return editline;
	}

	/**
		Get a specified line in the list
		@return A particular element in the list
	*/
	public Object getLine(int i)
	{
		return dlm.getElementAt(i);
	}

	/**
		Are there any elements at all in the list
		(the cursor element itself is not counted)
		@return true if no elements in list
	*/
	public boolean isEmpty()
	{
		// A size of 1 means only the cursor entry is left.
		return dlm.getSize() < 2;
	}

	/**
		Set the cursor (edit line) at the end of the list
	*/
	public void moveToEnd()
	{
		// Each step reports one more entry through notifyAdd.
		while (editline < dlm.size()-1)
			cursorDown();
	}

	/**
		Delete all elements from the list
	*/
	public void deleteAll()
	{
		// From the end, deleteLast can remove every entry above the cursor. Each one is also
		// pushed onto the undelete stack.
		moveToEnd();
		while (!isEmpty())
			deleteLast();
	}

	/**
		Delete a specified line
		@param i Line number to delete
	*/
	public void deleteLine(int i) 
	{
		// The cursor entry is taken out before line i is removed, then put back at editline, with
		// selection handling off throughout.
		boolean above = i < editline;
		enableListener(false);
		dlm.removeElementAt(editline);
		if (i > editline)
			i--;
		dlm.removeElementAt(i);
		if (above)
			editline--;
		dlm.insertElementAt(cursor,editline);
		enableListener(true);
		// Only entries above the cursor were reported, so dependants are rebuilt only when one of
		// those was removed.
		if (above)
			remake();
	}

	/**
		Delete the most recently added element,
		but saves filename so that it can
		be restored without retyping it
	*/
	public void deleteLast()
	{
		// Nothing above the cursor to delete.
		if (editline <= 0) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		// Pushed before removal so that undeleteLast can reinsert it at the cursor.
		pushInsert(getLine(editline-1));	// leave a trail so can undelete
			enableListener(false);
		dlm.remove(editline-1);
			enableListener(true);
		editline--;
		remake();
	}

	/**
		Restore the most recently deleted filename to the list
	*/
	public void undeleteLast()
	{
		Object o = pullInsert();
		if (o == null){
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		insertLine(o);
	}

	/**
		Add a filename to the current cursor position
		@param o Object to add to list
	*/
	public void insertLine(Object o)	// add element into list
	{
		if (editline < 0)
			return;
		enableListener(false);
		// Inserting at editline pushes the cursor entry down one place; the increment below keeps
		// editline on it.
		dlm.insertElementAt(o,editline);
		notifyAdd(o);					// notify of this change
		editline++;
		list.setSelectedIndex(editline);
		enableListener(true);
	}

	/**
		Reset list of filenames to zero elements
		and notify dependants so they can also
		clear themselves of this information
	*/
	public void resetState()
	{
		// Selection handling is off so that valueChanged does not react while the model is emptied
		// and refilled.
		enableListener(false);
		dlm.clear();
		editline = 0;
		if (watchlist){
			dlm.addElement(cursor);
			list.setSelectedIndex(0);
		}
		enableListener(true);
		// The undelete history is dropped along with the list.
		stack = null;
		notifyClear();
	}

	/**
		Move cursor up in the list. Selection listeners
		of the new current line are notified. This way
		the user can select individual filenames and
		process them.
	*/
	public void cursorUp()
	{
		if (editline == 0){
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		enableListener(false);
		dlm.removeElementAt(editline);
		--editline;
		dlm.insertElementAt(cursor,editline);
		list.setSelectedIndex(editline);
		// The entry that moved below the cursor must stop being reported, so the whole set is
		// rebuilt.
		remake();
		enableListener(true);
	}

	/**
		Move cursor down in the list. Selection listeners
		of the new current line are notified. This way
		the user can select individual filenames and
		process them.
	*/
	public void cursorDown()
	{
		if (editline >= dlm.getSize()-1){
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		enableListener(false);
		dlm.removeElementAt(editline);
		++editline;
		dlm.insertElementAt(cursor,editline);
		list.setSelectedIndex(editline);
		// Moving down only adds one entry above the cursor, so a single notifyAdd is enough.
		notifyAdd(getLine(editline-1));
		enableListener(true);
	}

	/* Handle a new selection in the list: the cursor element
		is moved to the selected line and dependants are
		notified of the elements now above the cursor.
	*/
	public void valueChanged(ListSelectionEvent e)
	{
		if (e.getValueIsAdjusting())		// don't use event...
			return;
		if (dlm.getSize() == 0)				// no items - then looking at empty list
			return;
		// Ignores the selection events raised by this class's own model changes.
		if (!isListenerEnabled())			// local rule
			return;
		if (!watchlist)						// special style feature
			return;

		enableListener(false);
		int oldedit = editline;
		if (list.getSelectedIndex() < 0) {
			list.setSelectedIndex(oldedit);
			enableListener(true);
			return;
		}
		// The index is read before the old cursor entry is removed. With [a,b,cursor,d], picking d
		// (3) gives [a,b,d,cursor], so d goes above the cursor. Picking a (0) gives
		// [cursor,a,b,d], so a goes below it.
		editline = list.getSelectedIndex();	// don't use setting of 'e'. Should be the one selected or resetState
		dlm.removeElementAt(oldedit);
		dlm.insertElementAt(cursor,editline);
		list.setSelectedIndex(editline);
		list.ensureIndexIsVisible(editline);
		if (editline < oldedit)
			remake();
		else
			for (int i=oldedit;i<editline;i++)
				notifyAdd(getLine(i));
		enableListener(true);
	}

	/**
		Simple flag used to shut-off certain listeners
		in order to work frame-by-frame
	*/
	protected boolean flag = true;

	/**
		Tell if listener enabled by state of flag
		@return true if flag was set in previous call
	*/
	protected boolean isListenerEnabled()
	{
		return flag;
	}

	/**
		Set flag used to enable certain listeners
		@param x New value of flag (true or false)
	*/
	protected void enableListener(boolean x)
	{
		flag = x;
	}

	/**
		Filenames in the list have associated delete-undelete
		function. Backspace deletes the element just above
		the cursor, and Insert restores the most recently
		deleted one.
	*/
	public void keyPressed(KeyEvent kev)
	{
		int kc = kev.getKeyCode();
		// Backspace deletes the entry above the cursor; Insert puts back the most recently deleted
		// one.
		if (kc == kev.VK_BACK_SPACE) { deleteLast(); }
		else if (kc == kev.VK_INSERT) { undeleteLast(); }
	}

	public void keyReleased(KeyEvent kev) { }
	public void keyTyped(KeyEvent kev) { }

	class StackNode
	{
		Object o;
		StackNode next;

		public StackNode(Object oo, StackNode n)
		{
			o = oo;
			next = n;
		}
	}

	StackNode stack = null;

	/**
		Push a filename onto the undelete stack
		@param o Object to push onto stack for later restore
	*/
	public void pushInsert(Object o)
	{
		// Last in, first out: undelete restores entries in the reverse order of deletion.
		stack = new StackNode(o,stack);
	}

	/**
		Pop the most recently deleted filename and
		return it
		@return Pointer to most recently deleted Object
	*/
	public Object pullInsert()
	{
		if (stack == null){
			Toolkit.getDefaultToolkit().beep();
			// Null means there is nothing to restore; undeleteLast returns without inserting.
			return null;
		}
		Object o = stack.o;
		stack = stack.next;
		return o;
	}

	/**
		The following code is only useful for testing this class
	*/
	static InsertList bp;
	static JButton b;
	static int id = 0;

	public static void main(String[] s)
	{
		Icons.loadIcons("c:\\source\\devuser\\flac500\\gui");
		JFrame f = new JFrame("Test InsertList");
		JPanel p = (JPanel)f.getContentPane();
		p.setLayout(new BorderLayout());
		p.add(bp = new InsertList(), BorderLayout.CENTER);
		JPanel p2;
		p.add(p2 = new JPanel(new GridLayout(6,1)), BorderLayout.SOUTH);
		p2.add(b = new JButton("Add test item"));
		b.addActionListener(new ActionListener(){
			public void actionPerformed (ActionEvent e){bp.insertLine("testinsert " + id++);
			}});
		p2.add(b = new JButton("clear all"));  b.addActionListener(new ActionListener(){public void actionPerformed (ActionEvent e){bp.deleteAll();
		}});
		p2.add(b = new JButton("move up"));  b.addActionListener(new ActionListener(){public void actionPerformed (ActionEvent e){bp.cursorUp();
		}});
		p2.add(b = new JButton("move down"));  b.addActionListener(new ActionListener(){public void actionPerformed (ActionEvent e){bp.cursorDown();
		}});
		p2.add(b = new JButton("delete last"));
		b.addActionListener(new ActionListener(){
			public void actionPerformed (ActionEvent e)
			{
				System.out.println("deleteLast " + bp.getEditLine());
				bp.deleteLast();
			}
		});
		p2.add(b = new JButton("undelete last"));
		b.addActionListener(new ActionListener(){
			public void actionPerformed (ActionEvent e)
			{
				bp.undeleteLast();
			}
			});
		f.setSize(320,480);
		f.setLocation(100,100);
		f.setVisible(true);
	}
}
