/*
 * Provides a dialog for building a list of ClassNameItem entries, with a "Selection" list on the
 * left and, on the right, either a plain edit pane or tabs for editing and for a tree database.
 * The tree has three levels: a root, one group node per class name holding a String, and item
 * nodes holding ClassNameItem objects. Items are copied from the tree into the list with Add or a
 * double click, and from the list into the tree with Copy->Database. Subclasses supply editing and
 * file I/O through the abstract methods. The bAllowUpdateEdit flag lets list selection reach the
 * editor only while the Edit tab is in front.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.swing.DataTreeNode;
import flac500.gui.kernel.swing.DynaList;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public abstract class ClassDatabaseDialog extends SwitchDialog implements
		ActionListener, ListSelectionListener,
		ChangeListener {
	public static final String sCreate = "Create", sReset = "Reset",
			sApply = "Apply", sClone = "Clone", sDelete = "Delete",
			sCopyToDatabase = "Copy->Database",

	sCreateTip = "Add a new element to be edited",
			sResetTip = "Undo current changes",
			sApplyTip = "Apply current changes",
			sCloneTip = "Make a copy the selected element(s)",
			sDeleteTip = "Delete selected element(s) from the list",
			sCopyToDatabaseTip = "Make a copy of selected element(s) in the database";

	public static final char cCreate = 'C', cEdit = 'E', cUp = 'U',
			cDown = 'D', cClone = 'O', cReset = 'R', cApply = 'A',
			cDelete = ' ', cCopyToDatabase = ' ';
	public static final String sAdd = "Add", sRemove = "Remove",
			sAppend = "Append", sLoad = "Load", sSave = "Save",

	sAddTip = "Add selected element(s) to list",
			sRemoveTip = "Remove selected elements from database",
			sAppendTip = "Load database from a file and add to current tree",
			sLoadTip = "Replace database with a new one from a file",
			sSaveTip = "Save database to a file";
	public static final char cAdd = 'A', cRemove = 'R', cAppend = 'P',
			cLoad = 'L', cSave = 'S';

	public abstract void restoreStateDatabase(boolean append);

	public abstract void saveStateDatabase();

	public abstract void createitem();

	public abstract void clearEdit();

	public abstract void resetEdit(); // current edit window

	public abstract void setEdit(Object item);

	public abstract void applyEdit(); // current edit window

	public abstract void enableEdit(boolean enable);

	public JButton2 bCreate, bEdit, bUp, bDown, bReset, bApply, bClone,
			bDelete, bCopyToDatabase;
	public DefaultListModel dlm;
	public DynaList list;
	public JButton2 bAdd, bRemove, bAppend, bLoad, bSave;
	public DefaultTreeModel dtm;
	public JTree tree;
	public JScrollPane spTree;
	public JTabbedPane tp;
	public JPanel editpane;

	/**
	 * Identity hooks that subclasses can override to change an item as it moves between the tree
	 * and the list.
	 */
	public ClassNameItem convertFromDatabase(ClassNameItem ci) {
		return (ci);
	}

	public ClassNameItem convertToDatabase(ClassNameItem ci) {
		return (ci);
	}

	public void setEditPane(Component c) {
		editpane.add(c, BorderLayout.CENTER);
	}

	/**
	 * Called from the constructor, so an override runs before the subclass's own fields are
	 * initialised and must not rely on them.
	 */
	public boolean haveDatabase() {
		return (true);
	}

	// subclass must add its edit component to 'editpane' via setEditPane
	public ClassDatabaseDialog(String title, String rootname) {
		super(title);
		spTree = new JScrollPane(tree = new JTree(dtm = new DefaultTreeModel(
				new DataTreeNode(rootname, ""))));
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click adds only the directly selected items, because allowgroups is
				// false and group nodes are skipped.
				if (e.getClickCount() == 2 && (e.getModifiers() & 4) == 0)
					addTreeNodes(false);
			}
		});

		// The grid needs one row per button: Create, Clone and Delete, plus Copy->Database when a
		// database exists, so the row count matches the buttons added below.
		int n = 3;
		if (haveDatabase())
			n++;
		JPanel2 listButtons = new JPanel2(new GridLayout(n, 1));
		listButtons.add(bCreate = new JButton2(sCreate, this, sCreateTip,
				cCreate));
		listButtons.add(bClone = new JButton2(sClone, this, sCloneTip, cClone));
		if (haveDatabase())
			listButtons.add(bCopyToDatabase = new JButton2(sCopyToDatabase,
					this, sCopyToDatabaseTip, cCopyToDatabase));
		listButtons.add(bDelete = new JButton2(sDelete, this, sDeleteTip,
				cDelete));
		JPanel2 left = new JPanel2(new BorderLayout());
		left.add(listButtons, BorderLayout.SOUTH);
		JScrollPane spList = new JScrollPane(
				list = new DynaList(dlm = new DefaultListModel()));
		list.addListSelectionListener(this);
		spList.setBorder(BorderFactory.createTitledBorder("Selection"));
		left.add(spList, BorderLayout.CENTER);

		JPanel2 databaseButtons = new JPanel2(new GridLayout(2, 2));
		databaseButtons.add(bAppend = new JButton2(sAppend, this, sAppendTip,
				cAppend));
		databaseButtons.add(bRemove = new JButton2(sRemove, this, sRemoveTip,
				cRemove));
		databaseButtons.add(bLoad = new JButton2(sLoad, this, sLoadTip, cLoad));
		databaseButtons.add(bSave = new JButton2(sSave, this, sSaveTip, cSave));

		JPanel2 right = new JPanel2(new BorderLayout());
		right.add(
				bAdd = new JButton2(sAdd, true, Icons.iiLeft, this, sAddTip,
						cAdd), BorderLayout.NORTH);
		bAdd.setOrientation(1);
		right.add(spTree, BorderLayout.CENTER);
		right.add(databaseButtons, BorderLayout.SOUTH);

		JPanel2 editButtons = new JPanel2(new FlowLayout());
		editButtons.add(bReset = new JButton2(sReset, this, sResetTip, cReset));
		editButtons.add(bApply = new JButton2(sApply, this, sApplyTip, cApply));

		editpane = new JPanel(new BorderLayout());
		editpane.add(editButtons, BorderLayout.SOUTH);

		JSplitPane sp;
		sp = new JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT);
		sp.setContinuousLayout(true);
		sp.setLeftComponent(left);
		if (haveDatabase()) {
			tp = new JTabbedPane();
			// setAllowUpdateEdit calls the abstract setEdit(null) here, while construction is
			// still running, so subclass setEdit must accept null at this stage.
			setAllowUpdateEdit(false);
			tp.addChangeListener(this);
			tp.addTab("Edit", editpane);
			tp.addTab("Database", right);
			// Opening on the Database tab keeps editing disabled, since stateChanged turns updates
			// on only when the Edit tab is chosen.
			tp.setSelectedIndex(1); // don't update edit dialog
			sp.setRightComponent(tp);
		} else {
			editpane.setBorder(BorderFactory.createTitledBorder("Properties"));
			sp.setRightComponent(editpane);
		}
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(sp, BorderLayout.CENTER);

		sp.setDividerLocation(250);
		pack();
		finishMakingDialog();

	}

	/**
	 * An empty list gets the item appended. Otherwise the first entry whose class name and name
	 * both match is selected, and when nothing matches nothing changes.
	 */
	public void setSelectedItem(ClassNameItem ci) {
		if (dlm.getSize() == 0) {
			additem(ci);
			return;
		}
		for (int i = 0; i < dlm.getSize(); i++) {
			ClassNameItem ci2 = (ClassNameItem) dlm.getElementAt(i);
			if (ci.getClassName().equals(ci2.getClassName())
					&& ci.getName().equals(ci2.getName())) {
				list.setSelectedIndex(i);
				break;
			}
		}
	}

	public ClassNameItem getSelectedItem() {
		return ((ClassNameItem) list.getSelectedValue());
	}

	public ClassNameItem findItem(String classname, String name) {
		for (int i = 0; i < dlm.getSize(); i++) {
			ClassNameItem ci = (ClassNameItem) dlm.getElementAt(i);
			if (ci.getClassName().equals(classname)
					&& ci.getName().equals(name)) {
				return (ci);
			}
		}
		return (null);
	}

	/**
	 * Group nodes add their item children only when allowgroups is true, and only one level deep.
	 * Selecting the root adds nothing, because its children hold Strings rather than ClassNameItem
	 * objects.
	 */
	public void addTreeNodes(boolean allowgroups) {
		DataTreeNode tn;
		TreePath[] tp = tree.getSelectionPaths();
		if (tp == null || tp.length == 0)
			return;
		for (int i = 0; i < tp.length; i++) {
			tn = (DataTreeNode) tp[i].getLastPathComponent();
			Object o = tn.getUserObject();
			if (o instanceof ClassNameItem) {
				additem(convertFromDatabase((ClassNameItem) o));
			} else if (allowgroups) {
				for (int j = 0; j < tn.getChildCount(); j++) {
					DataTreeNode tn2 = (DataTreeNode) tn.getChildAt(j);
					o = tn2.getUserObject();
					if (o instanceof ClassNameItem)
						additem(convertFromDatabase((ClassNameItem) o));
				}
			}
		}
	}

	/**
	 * A null selection is reported to the user. The root is never removed, but removing a group
	 * node drops all of its items with it.
	 */
	public void removeTreeNodes() {
		TreePath[] tp = tree.getSelectionPaths();
		if (tp == null) {
			Ui.messageDialog("Alert",
					"Please select an element to remove.");
			return;
		}
		DataTreeNode tn;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) dtm.getRoot();
		for (int i = 0; i < tp.length; i++) {
			tn = (DataTreeNode) tp[i].getLastPathComponent();
			if (tn != root)
				dtm.removeNodeFromParent(tn);
		}
	}

	public void setSelectedItem(int n) {
		if (n >= 0 && n < dlm.getSize()) {
			list.setSelectedIndex(n);
			list.repaint();
		}
	}

	/**
	 * Selects the new last entry and always loads it into the editor, whether or not updates from
	 * list selection are allowed.
	 */
	public void additem(Object o) {
		dlm.addElement(o);
		setSelectedItem(dlm.getSize() - 1);
		setEdit(o);
	}

	public void deleteitem(int i) {
		dlm.removeElementAt(i);
	}

	public void deleteitems() {
		int[] n = list.getSelectedIndices();
		if (n.length == 0) {
			Ui.warningDialog("Warning",
					"No elements are selected in list to delete.");
			return;
		}
		// Removes from the highest index down so that earlier removals don't shift later ones; for
		// selected indices [1,3], index 3 goes first, then 1.
		for (int i = n.length - 1; i >= 0; i--)
			deleteitem(n[i]);

		if (dlm.getSize() > 0)
			setSelectedItem(dlm.getSize() - 1);
	}

	public void cloneitems() {
		// The indices are captured before cloning, so the clones that additem appends, and the new
		// selection it sets, don't change which items are copied.
		int[] n = list.getSelectedIndices();
		if (n.length == 0) {
			Ui.warningDialog("Warning",
					"No elements are selected in list to clone.");
			return;
		}
		ClassNameItem ci, ci2;
		for (int i = 0; i < n.length; i++) {
			ci = (ClassNameItem) dlm.getElementAt(n[i]);
			ci2 = (ClassNameItem) ci.clone();
			ci2.setName(Convert.getNameCopy(ci2.getName()));
			additem(ci2);
		}
	}

	public void saveitem(Object o) {
		// duplicate item in database
		ClassNameItem ci = (ClassNameItem) o;
		if (ci.classname.equals("")) {
			Ui.messageDialog(
					"Warning",
					"Items w/o class names can not be copied into database.\nItem name="
							+ ci.getName());
			return;
		}
		if (ci.name.equals("")) {
			Ui.messageDialog("Warning",
					"Items w/o names can not be copied into database!");
			return;
		}
		// Class groups are matched case-insensitively, so an item of class "Foo" joins an existing
		// "foo" group. A new group takes the item's own class name, and reload() refreshes the
		// whole tree.
		boolean found = false;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) dtm.getRoot();
		DataTreeNode tn;
		for (int j = 0; j < root.getChildCount(); j++) {
			tn = (DataTreeNode) root.getChildAt(j);
			if (ci.getClassName().equalsIgnoreCase((String) tn.getUserObject())) {
				tn.add(new DataTreeNode(convertToDatabase(ci), ""));
				dtm.reload();
				found = true;
				break;
			}
		}
		if (!found) {
			tn = new DataTreeNode(ci.getClassName(), "");
			root.add(tn);
			tn.add(new DataTreeNode(convertToDatabase(ci), ""));
			dtm.reload();
		}
	}

	public void saveitems() {
		int[] n = list.getSelectedIndices();
		for (int i = 0; i < n.length; i++) {
			saveitem(dlm.getElementAt(n[i]));
		}
		// Expanding row 0 shows the class groups again after the reloads in saveitem.
		tree.expandRow(0); // expand root
	}

	/**
	 * Swaps the selected entry with its neighbour and keeps it selected. It does nothing at index
	 * 0 or with no selection (-1); movedownitem likewise stops at the last entry.
	 */
	public void moveupitem() {
		Object o;
		int n = list.getSelectedIndex();
		if (n > 0) {
			o = dlm.getElementAt(n - 1);
			dlm.setElementAt(dlm.getElementAt(n), n - 1);
			dlm.setElementAt(o, n);
			setSelectedItem(n - 1);
		}
	}

	public void movedownitem() {
		Object o;
		int n = list.getSelectedIndex();
		if (n >= 0 && n < dlm.getSize() - 1) {
			o = dlm.getElementAt(n + 1);
			dlm.setElementAt(dlm.getElementAt(n), n + 1);
			dlm.setElementAt(o, n);
			setSelectedItem(n + 1);
		}
	}

	public boolean isAllowUpdateEdit() {
		return (bAllowUpdateEdit);
	}

	public void setAllowUpdateEdit(boolean flag) {
		bAllowUpdateEdit = flag;
		setEdit(null);
	}

	private boolean bAllowUpdateEdit = false;

	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;
		if (bAllowUpdateEdit)
			updateEdit();
	}

	/**
	 * The editor is enabled only when exactly one entry is selected, and only then is that entry
	 * loaded with setEdit.
	 */
	public void updateEdit() {
		if (!isAllowUpdateEdit())
			return;
		if (dlm.getSize() == 0) {
			enableEdit(false);
			return;
		}
		int[] x = list.getSelectedIndices();
		if (x == null) {
			enableEdit(false);
			return;
		}
		enableEdit(x.length == 1);
		if (x.length == 1)
			setEdit(list.getSelectedValue());
		list.repaint(); // show changes
	}

	/**
	 * Entering the Edit tab enables updates only when a list entry is selected. Leaving it runs
	 * updateEdit while updates are still allowed, then disables them, which also calls
	 * setEdit(null).
	 */
	public void stateChanged(ChangeEvent e) {
		if (tp.getSelectedIndex() == 0) {
			if (list.getSelectedIndex() >= 0) {
				setAllowUpdateEdit(true);
				updateEdit();
			}
		} else {
			updateEdit();
			setAllowUpdateEdit(false);
		}
	}

	public void actionPerformed(ActionEvent e) {
		// updateEdit must run before super handles the OK button.
		if (e.getSource() == bOK)
			updateEdit();
		super.actionPerformed(e);
		String x = e.getActionCommand();

		if (x.equals(sAdd))
			addTreeNodes(true);
		else if (x.equals(sRemove))
			removeTreeNodes();
		else if (x.equals(sLoad))
			restoreStateDatabase(false);
		else if (x.equals(sAppend))
			restoreStateDatabase(true);
		else if (x.equals(sSave))
			saveStateDatabase();
		else if (x.equals(sCreate))
			createitem();
		else if (x.equals(sClone))
			cloneitems();
		else if (x.equals(sDelete))
			deleteitems();
		else if (x.equals(sCopyToDatabase))
			saveitems();
		else if (x.equals(sReset))
			resetEdit();
		else if (x.equals(sApply))
			updateEdit();
	}

	public void resetState() {
		dlm.removeAllElements();
	}

	/**
	 * A header line "<level> class <name>" is written whenever the class name differs from the
	 * previous item's, so the order A, A, B, A gives three headers. An IOException stops the
	 * output and is shown in a dialog.
	 */
	public void saveStateList(BufferedWriter bw, int level) {
		try {
			String x;
			String classname = null;
			ClassNameItem ci;
			for (int i = 0; i < dlm.getSize(); i++) {
				ci = (ClassNameItem) dlm.getElementAt(i);
				x = ci.getClassName();
				if (!x.equals(classname)) {
					bw.write("" + level + " class " + x + "\r\n");
					classname = x;
				}
				ci.saveState(bw, level);
			}
		} catch (IOException e) {
			Ui.messageDialog("Save Error", e.getMessage());
		}
	}

	/**
	 * Writes one header per group node, then saves each ClassNameItem child at the same level,
	 * skipping children that hold any other object.
	 */
	public void saveStateDatabase(BufferedWriter bw, int level) {
		try {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) dtm
					.getRoot();
			for (int i = 0; i < root.getChildCount(); i++) {
				DefaultMutableTreeNode classNode = (DefaultMutableTreeNode) root
						.getChildAt(i);
				Object classObj = classNode.getUserObject();
				bw.write("" + level + " class " + classObj + "\r\n");
				for (int j = 0; j < classNode.getChildCount(); j++) {
					Object itemObj = ((DefaultMutableTreeNode) classNode
							.getChildAt(j)).getUserObject();
					if (itemObj instanceof ClassNameItem) {
						((ClassNameItem) itemObj).saveState(bw, level);
					}
				}
			}
		} catch (IOException e) {
			Ui.messageDialog("Save Error", e.getMessage());
		}
	}

}
