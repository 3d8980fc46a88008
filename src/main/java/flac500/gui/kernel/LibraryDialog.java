package flac500.gui.kernel;

import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
	A dialog which displays items in the library.
	The contents of this dialog is a tree view of
	library items, with information about the
	selected item beside it.
*/
public class LibraryDialog extends SwitchDialog implements ActionListener,TreeSelectionListener
{
	public static final String sRefresh = "Refresh";
	public static final String sRefreshTip = "Update library objects with any new files";
	public static final char cRefresh = 'R';

	private WaitDialog wdUpdate;

	public DefaultMutableTreeNode rootNode;		// root node shouldn't show to user
	public DefaultTreeModel dtm;
	public JTree tree;
	public JScrollPane spTree;

	JLabel lStatus = new JLabel();
	JLabel lIcon = new JLabel();
	JTextArea ta = new JTextArea();
	JScrollPane spta = new JScrollPane(ta);

	JPanel2 pInfo = new JPanel2(new BorderLayout());
	JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,true);

	/**
		User selects from Library items, so display a list
		of those items that are currently loaded.
	*/
	public LibraryDialog(String title)
	{
		super(title);

		wdUpdate = new WaitDialog("Loading library elements");
		
		tree = new JTree();
		spTree = new JScrollPane(tree);
		lIcon.setHorizontalAlignment(JLabel.CENTER);	// put in middle of flow

		tree.setVisibleRowCount(8);
		tree.addTreeSelectionListener(this);

		pInfo.setBorder(BorderFactory.createTitledBorder("Information about selection"));
		pInfo.add(lIcon,BorderLayout.NORTH);
		pInfo.add(spta,BorderLayout.CENTER);
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);
		ta.setEditable(false);

		JPanel2 p = new JPanel2(new BorderLayout());
		p.add(spTree, BorderLayout.CENTER);
		p.add(new JButton2(sRefresh, this, sRefreshTip, cRefresh), BorderLayout.SOUTH);

		sp.setLeftComponent(p);
		sp.setRightComponent(pInfo);

		JPanel2 p2 = new JPanel2(new BorderLayout());
		p2.setBorder(BorderFactory.createLoweredBevelBorder());
		p2.add(sp, BorderLayout.CENTER);
		p2.add(lStatus, BorderLayout.SOUTH);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(p2, BorderLayout.CENTER);

		MouseListener mouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double-click runs the selection, just like OK.
				if (e.getClickCount() == 2)
					runSelection();
			}
		};
		tree.addMouseListener(mouseListener);

		lStatus.setText("Select element from list");

		setSize(640,480);
		// Set after setSize, so the tree side starts 160 pixels wide.
		sp.setDividerLocation(160);		// to show the split
		finishMakingDialog();
	}

	/**
		Execute the selected library element and close the dialog
	*/
	public void runSelection()
	{
		TreePath tp = tree.getSelectionPath();
		if (tp == null) return;		// nothing currently selected
		// Assumes every node in the tree is a DefaultMutableTreeNode.
		Object n = ((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject();
		// A node whose user object is not a LibBook leaves the dialog open.
		if (!(n instanceof LibBook))
		{
			return;		// ignore and don't close
		}
		LibBook lb = (LibBook)n;

		if (lb != null)
			lb.execute();
		// The dialog hides after the element runs.
		setVisible(false);
	}

	/**
		For each library item, rebuild the tree
	*/
	public void updateList()		// subclasses implement this
	{
	}

	/**
		Nothing to set up
	*/
	public void setup(Object x)
	{
	}

	/**
		Nothing to read back
	*/
	public void read(Object x)
	{
	}

	/**
		A tree element is selected, so show information about it
		@param t Selection event (not used, the tree is asked directly)
	*/
	public void valueChanged(TreeSelectionEvent t)
	{
		// The tree is asked directly, so the current selection is used even if the event refers to
		// a removed path.
		TreePath tp = tree.getSelectionPath();	// not by t
		if (tp == null) return;		// nothing currently selected
		Object n = ((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject();
		if (!(n instanceof LibBook))
		{
			return;		// ignore selection
		}
		LibBook le = (LibBook)n;
		lStatus.setText(le.getName());
		lIcon.setIcon(le.getIcon());
		ta.setText(le.getDescription());
	}

	/**
		OK runs the selection, Refresh reloads the library tree,
		anything else is handled by the parent dialog
		@param e Button event
	*/
	public void actionPerformed(ActionEvent e)
	{
	    	String x = e.getActionCommand();
	    	// OK goes to the parent dialog first, then the selection runs, which also hides this
	    	// dialog.
	    	if (x.equals(" OK "))
	    	{
			super.actionPerformed(e);
			runSelection();
		}
		else if (x.equals(sRefresh))
		{
			// The old icon and description are cleared, since the previous selection may not
			// survive the reload.
			lIcon.setIcon(null);
			ta.setText("");
			wdUpdate.setVisible(true);
			updateList();	// load any new items into the hierarchy
			// Row 0 is expanded so that the top level of the reloaded tree is visible.
			tree.expandRow(0);
			wdUpdate.setVisible(false);
		}
		else
		{
			super.actionPerformed(e);
		}
	}
	

	static public void main(String[] ss)
	{
		LibraryDialog ld = new LibraryDialog("Library");
		ld.setHelpFile(null);
		ld.setVisible(true);
	}
}
