/*
 * Shows every interface property set of the project in a list and edits the selected one through
 * an embedded InterfacePropPane2, next to a tree of database entries loaded from ".int" files.
 * setup copies the shared ProjectModels array into the list model, and read writes the list back
 * into that array. setEdit flushes the pane into the previously edited item before it loads the
 * new one. The dialog keeps at least one item in the list at all times. convertFromDatabase and
 * convertToDatabase scale strength and stiffness values between stored values and the current
 * units.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.ClassDatabaseDialog;
import flac500.gui.kernel.ClassNameItem;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.DataTreeNode;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Parser;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Dialog listing the interface properties of the project.
 */
public class InterfaceListDialog extends ClassDatabaseDialog {
	/**
	 * Edit pane, filled in the constructor; the null checks in the overrides below cover calls
	 * that arrive while it is still unset.
	 */
	InterfacePropPane2 ipp;

	public InterfaceListDialog() {
		super("Interface property list",  "Interfaces");

		setHelpFile("ifacelist.htm");

		JPanel p = new JPanel(new BorderLayout());
		p.add(ipp = new InterfacePropPane2(), BorderLayout.NORTH);
		setEditPane(p);

		pack();
		Ui.centerWindow(this);
	}

	@Override
	public boolean haveDatabase() { return true; }

	@Override
	public void enableEdit(boolean flag) {
		bReset.setEnabled(flag);
		bApply.setEnabled(flag);
		if (ipp != null) {
			ipp.setEnabled(flag);
		}
	}

	@Override
	public void clearEdit() {
		if (ipp != null) {
			ipp.clear();
		}
	}

	/**
	 * Reset the dialog with the fields of the last edit object.
	 */
	@Override
	public void resetEdit() {
		if ((ipp != null) && (lastedit != null)) {
			ipp.setup(lastedit);
		}
	}

	/**
	 * The item whose values the pane currently shows; it stays null until the first setEdit.
	 */
	Object lastedit = null;

	/**
	 * Sets the InterfaceProp that will receive edit values.
	 * The previous edit object is read and updated.
	 */
	@Override
	public void setEdit(Object o) {
		// The old item must be written back before lastedit is replaced, or edits typed into the
		// pane for it would be lost.
		if (lastedit != null) {
			ipp.verify();
			ipp.read(lastedit);
		}
		lastedit = o;
		applyEdit();
	}

	/**
	 * Update the edit fields from the current lastedit object.
	 */
	@Override
	public void applyEdit() {
		if (lastedit != null) {
			ipp.setup(lastedit);
		}
	}

	@Override
	public boolean verify() {
		int[] o = list.getSelectedIndices();
		int n = o.length;
		// Zero or several selected rows both fail; for example, two selected rows give "You have
		// selected 2."
		if (n != 1) {
			Ui.messageDialog("Warning", "Must select exactly one interface.\n" +
			"You have selected " + n + ".");
			return false;
		}
		return true;
	}

	@Override
	public void setup(Object o) {
		// Edit updates are switched off while the list model is rebuilt, then switched back on so
		// that updateEdit runs once for the final selection.
		setAllowUpdateEdit(false);

		tree.expandRow(0);

		// Convert InterfacePropList to DefaultListModel...
		InterfaceProp[] ipl = ProjectModels.getInstance().ifacePropList;
		// The list is always rebuilt from the shared array, so anything in it that read has not
		// stored is discarded.
		dlm.removeAllElements();
		if (ipl != null) {
			for (int i = 0; i < ipl.length; i++) {
				dlm.addElement(ipl[i]);
			}
		}
		// An empty project still gets one new item, which makes index 0 a valid selection on the
		// next lines.
		if (dlm.getSize() == 0) {
			createitem();
		}
		if (list.getSelectedIndex() == -1) {
			list.setSelectedIndex(0);
		}

		setAllowUpdateEdit(true);
		updateEdit();
	}

	@Override
	public void read(Object o) {
		// Convert InterfacePropList from DefaultListModel...
		InterfaceProp[] ipl = new InterfaceProp[dlm.getSize()];
		for (int i = 0; i < ipl.length; i++) {
			ipl[i] = (InterfaceProp) dlm.getElementAt(i);
		}
		ProjectModels.getInstance().ifacePropList = ipl;
	}

	@Override
	public ClassNameItem convertFromDatabase(ClassNameItem ci) {
		// A clone is scaled so that the database entry itself keeps its stored values; cohesion
		// and bond use the pressure factor, kn and ks the "P/L" factor; with a pressure factor of
		// 1000, a stored cohesion of 2 becomes 2000.
		InterfaceProp ip = (InterfaceProp) ci.clone();
		ip.coh *= FlacManager.getUnitInfo().pressureValue;
		ip.kn *= FlacManager.getUnitInfo().getUnitValue("P/L");
		ip.ks *= FlacManager.getUnitInfo().getUnitValue("P/L");
		ip.bond *= FlacManager.getUnitInfo().pressureValue;
		return ip;
	}

	@Override
	public void deleteitem(int i) {
		super.deleteitem(i);
		// The list may never stay empty; deleting the last item puts a fresh "new N" item in its
		// place.
		if (dlm.getSize() == 0) {
			Ui.messageDialog("Warning", "You can't delete all interface properties.\n" +
			"New interface created.");
			createitem();
		}
	}

	/**
	 * Static, so every dialog instance shares one counter; it restarts when the list is empty,
	 * giving "new 1", then "new 2" on the next create.
	 */
	private static int newitemcount = 0;

	@Override
	public void createitem() {
		if (dlm.getSize() == 0) {
			newitemcount = 0;
		}
		newitemcount++;
		InterfaceProp ip = new InterfaceProp("User", "new " + newitemcount);
		additem(ip);
	}

	@Override
	public ClassNameItem convertToDatabase(ClassNameItem ci) {
		InterfaceProp ip = (InterfaceProp) ci.clone();
		// These divisions undo the multiplications in convertFromDatabase, so a round trip returns
		// the value up to float rounding.
		ip.coh /= FlacManager.getUnitInfo().pressureValue;
		ip.kn /= FlacManager.getUnitInfo().getUnitValue("P/L");
		ip.ks /= FlacManager.getUnitInfo().getUnitValue("P/L");
		ip.bond /= FlacManager.getUnitInfo().pressureValue;
		return ip;
	}

	public void restoreStateList(Parser p, int baseLevel, boolean append) throws IOException {
		// With no list there is nowhere to store entries, so the whole block is skipped and the
		// parser moves past it.
		if (list == null) {
			p.resetLevel(p.getLevel());
			return;
		}

		final String[] tags = {
			"class",
			"propname",
		};

		if (!append) {
			dlm.removeAllElements();
		}

		p.reset();

		String classname = "";
		InterfaceProp ip = null;
		// A "class" line only sets classname for the "propname" entries after it; "class Rock"
		// followed by two propname lines gives two items of class Rock.
		while (p.readyLine(baseLevel)) {
			switch (p.matchTag(tags, false)) {
				case 0:
					System.err.println("*** restoreStateInterfaceList: Unknown tag ignored:" + p.saveline);
					p.resetLevel(p.getLevel());
					break;

				case 1:
					classname = p.getData();
					p.resetLevel(p.getLevel());
					break;

				case 2:
					ip = new InterfaceProp(classname, p.getData());
					ip.restoreState(p, p.getLevel());

					boolean ok = true;
					// An item whose name is already in the list is dropped with a warning, and the
					// first one keeps its values.
					for (int i = 0; i < dlm.getSize(); i++) {
						InterfaceProp ip2 = (InterfaceProp) dlm.getElementAt(i);
						if (ip.getName().equals(ip2.getName())) {
							Ui.messageDialog("Warning", "File model has interface name which already exists.\n" +
									"New interface ignored.");
							ok = false;
							break;
						}
					}
					if (ok) {
						dlm.addElement(ip);
					}
					break;

				default:
					break;
			}
		}
		return;
	}

	public void restoreStateDatabase(Parser p, int baseLevel, boolean append) throws IOException {
		int n;

		final String[] tags = {
			"class",
			"propname",
		};

		DefaultMutableTreeNode rootNode;
		if (!append) {
			// When not appending, a new root replaces the whole tree; when appending, classes are
			// added under the existing root.
			rootNode = new DataTreeNode("Interface", "");
			dtm.setRoot(rootNode);
		}
		else {
			rootNode = (DefaultMutableTreeNode)dtm.getRoot();
		}

		p.reset();

		String classname = "";
		DataTreeNode classNode = null;
		while (p.readyLine(baseLevel)) {
			n = p.matchTag(tags, false);

			switch (n) {
				case 0:
					System.err.println("*** InterfaceInfo.parseDatabase: Unknown tag ignored:" + p.saveline);
					p.resetLevel(p.getLevel());
					break;
				case 1:
					classname = p.getData();
					p.resetLevel(p.getLevel());
					// Each class line adds a new child of the root, and later propname entries
					// attach to this most recent class node.
					classNode = new DataTreeNode(classname, "");
					rootNode.add(classNode);
					break;
				case 2:
				InterfaceProp ip = new InterfaceProp(classname, p.getData());
					ip.restoreState(p, p.getLevel());
					classNode.add(new DataTreeNode(ip, ""));
					break;
				default:
					break;
			}
		}
	}

	public void restoreStateInterface(Parser p, boolean append) throws IOException {
		int n;
		boolean EOF = false;

		final String[] tags = {
			"ifacedatabase",
			"eof",
		};

		p.reset();

		// Level -1 reads top-level lines; reading stops at the end marker or when the parser runs
		// out of lines.
		while (!EOF && p.readyLine(-1)) {
			n = p.matchTag(tags, false);
			switch (n) {
				case 0:
					System.err.println("*** ParseInterface: Unknown tag:" + p.saveline);
					p.resetLevel(p.getLevel());
					break;
				case 1:
					restoreStateDatabase(p, 0, append);
					break;
				case 2:
					EOF = true;
					break; // Eof
				default:
					break;
			}
		}
	}

	@Override
	public void restoreStateDatabase(boolean append) {
		String fn = Ui.openLoadFileDialog("Load Interface database",
		                                    "*.int",
		                                    ".int",
		                                    true);
		// A null name means no file was chosen, and the tree is left unchanged.
		if (fn == null) {
			return;
		}

		BufferedReader is;
		try {
			is = new BufferedReader(new FileReader(fn));
			if (is == null) {
				throw new IOException();
			}
		}
		catch (FileNotFoundException e) {
			Ui.messageDialog("Load Error", "Interface file [" + fn + "] could not be loaded.");
			return;
		}
		catch (IOException ioe) {
			Ui.messageDialog("Load Error", ioe.getMessage());
			return;
		}

		Parser p = null;

		try {
			p = new Parser(is);
			restoreStateInterface(p, append);
		}
		catch (IOException ioe) {
			Ui.messageDialog("File parsing error", ioe.getMessage() + "\n" + "Ended on line " + p.getLineNum());
			return;
		}
		finally {
			// The reader is closed on success and on a parsing error alike.
			try {
				if (is != null) {
					is.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The model is reloaded so that the tree view picks up the nodes added during parsing.
		dtm.reload();
		tree.expandRow(0);
	}

	@Override
    public void saveStateDatabase() {
		String fn = Ui.openSaveFileDialog(
		               "Save Interface Database",
		               "*.int",
		               ".int",
		               true,
		               true);
		if (fn == null) {
			return;
		}

		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(fn));
			// The file layout matches what restoreStateInterface reads: a header at level 0,
			// entries at level 1, then an end line.
			bw.write("0 " + "ifacedatabase" + "\r\n");
			saveStateDatabase(bw, 1);
			bw.write("0 " + "Eof" + "\r\n");
		}
		catch (IOException el) {
			Ui.messageDialog("Save Error", el.getMessage());
		}
		finally {
			try {
				if (bw != null) {
					bw.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
