package flac500.gui.kernel;

import flac500.gui.util.Parser;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

// a special list of file nodes
//
// The popup menu is rebuilt whenever it is shown. It includes
// an "edit" and "pick" option as well as the actual files. The client calls
// the showPopupList version. EVERYTHING BASED ON SINGLY-LINKED LIST

public class FileList implements ActionListener
{
	public final static String sEdit = "Edit...";
	public final static String sPick = "Pick...";
	
	public JPopupMenu pm;
	public JMenu m;
	
	/**
	 * Both are null when the list is empty; sfnRear.next is always null.
	 */
	protected FileNode sfnFront = null, sfnRear = null;
	protected FileListDialog fld;

	public FileList() {
		pm = new JPopupMenu();
	}

	/**
	 * This form leaves m null and the JMenu form leaves pm null, so only the matching menu methods
	 * work.
	 */
	public FileList(JPopupMenu popupMenu) {
		if (popupMenu == null) pm = new JPopupMenu();
		else pm = popupMenu;
	}
	
	public FileList(JMenu menu) {
		if (menu == null) m = new JMenu();
		else m = menu;
	}
	
	// Access
	
	public FileNode getFileList() {
		return sfnFront;
	}
	
	// Set
	
	public void clearFiles() {
		sfnFront = null; sfnRear = null;
	}
	
	// Special
	
	// this method is called when edit popup item is chosen.
	
	public void editFileList() {
		if (fld == null) {
			fld = new FileListDialog();
		}
		// runDialog returns true on OK. The save list is refreshed only for a ProjectRecordList.
		if (fld.runDialog(this)) { // ok
			if (Manager.getProjectRecord() instanceof ProjectRecordList) { 
				((ProjectRecordList) Manager.getProjectRecord()).updateSaveFileList(); 
			} 
		}
	}
	
	// Add
	
	public void addFile(FileNode sfn) {
		// next is cleared so the node becomes the tail; a node taken from another list brings none
		// of its followers.
		sfn.next = null;	
		if (sfnFront == null) {
			sfnFront = sfn;
			sfnRear = sfn;
		}
		else {
			sfnRear.next = sfn;
			sfnRear = sfn;
		}
	}

	// check if listed, if so replace title, otherwise add
	
	public void addFile(String s, String title) {
		addFile(s,title,null);
	}
	
	public void addFile(String s, String title, Icon icon) {
		// Names starting with '$' are never listed; an empty name is accepted.
		if (s.length() > 0 && s.charAt(0) == '$') {
			return; // names starting with '$' are not listed
		}
		
		FileNode sfn = sfnFront;	
		while (sfn != null) {
			// Nodes match by name. A match keeps its position and icon, and only the title is
			// replaced.
			if (sfn.name.equals(s)) {
				sfn.title = title;
				return;
			}
			sfn = sfn.next;
		}
		addFile(new FileNode(s,title,icon));
	}	
	
	// PopupList
	
	public void rebuildPopupList(ActionListener al) {
		// The layout is separator, Edit (handled here, enabled only for a non-empty list), Pick
		// and files (sent to al), then the files.
		pm.removeAll();
		pm.addSeparator();
		JMenuItem mi;
		pm.add(mi = new JMenuItem(sEdit));
		mi.addActionListener(this);
		mi.setEnabled(getFileList() != null);
		pm.add(mi = new JMenuItem(sPick));		
		mi.addActionListener(al);
		pm.addSeparator();
		buildPopupFiles(al);
	}
	
	public void buildPopupFiles(ActionListener al) {
		JMenuItem mi;
		FileNode fn = getFileList();
		while (fn != null) {
			if (fn.title == null) {
				mi = new JMenuItem("[" + fn.name + "]");
			}
			else {
				mi = new JMenuItem("[" + fn.name + "] " + fn.title);
			}
			pm.add(mi);
			mi.addActionListener(al);
			fn = fn.next;
		}
	}
	
	// show pop up list for a source component. First calls rebuildPopupList to
	// build it.
	
	public void showPopupList(Component c, int x, int y) {
		// The component serves as the listener for Pick and for the file items.
		if (!(c instanceof ActionListener)) {
			System.err.println("FileList.showPopupList - Component must be an ActionListener");
			return;
		}
		rebuildPopupList((ActionListener)c);
		flac500.gui.kernel.Ui.showPopup(pm, c, x, y);
	}
	
	// MENU LIST
	public void rebuildMenuList(ActionListener al) {
		m.removeAll();
		m.addSeparator();
		JMenuItem mi;
		m.add(mi = new JMenuItem(sEdit));
		mi.addActionListener(this);
		mi.setEnabled(getFileList() != null);
		m.add(mi = new JMenuItem(sPick));		
		mi.addActionListener(al);
		m.addSeparator();
		buildMenuFiles(al);
	}
	
	public void buildMenuFiles(ActionListener al) {
		JMenuItem mi;
		FileNode fn = getFileList();
		while (fn != null) {
			if (fn.title == null) {
				mi = new JMenuItem("[" + fn.name + "]");
			}
			else {
				mi = new JMenuItem("[" + fn.name + "] " + fn.title);
			}
			m.add(mi);
			mi.addActionListener(al);
			fn = fn.next;
		}
	}
	
	// Action events
	
	public void actionPerformed(ActionEvent e) {
		String x = e.getActionCommand();
		if (x.equals(sEdit)) {
			editFileList();
		}
	}

	// STATE
	
	public void resetState() {
		clearFiles();
	}

	public void saveState(BufferedWriter bw, int level) throws IOException {
		FileNode fn = getFileList();
		while (fn != null) {
			// Each node becomes an "item" line at this level with its fields at level + 1.
			bw.write("" + level + " item" + "\r\n");
			fn.saveState(bw, level + 1);
			fn = fn.next;
		}
	}
	
	public void restoreState(Parser p, int level) throws IOException {
		String[] tags  = { "item" };
		clearFiles();
		p.reset();
		FileNode fn = null;
		while (p.readyLine(level)) {
			switch (p.matchTag(tags, false)) {
			// Unknown tags are reported and skipped. Each item builds a fresh node with an empty
			// name and title.
			case 0: System.err.println("*** FileList.restoreState: Unknown tag ignored:" + p.saveline); p.resetLevel(p.getLevel()); break;
			case 1: fn = new FileNode("", "", null); fn.restoreState(p, p.getLevel()); addFile(fn); break;
			}
		}
	}
}
