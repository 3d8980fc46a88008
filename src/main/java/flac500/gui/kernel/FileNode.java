/*
 * Holds one entry of a singly linked file list, with its name, menu title and icon, and saves or
 * restores the name and title as tagged lines at the level FileList passes in, one below its item
 * entry.
 */
package flac500.gui.kernel;

import flac500.gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.Icon;

// node of a singly-linked list of files

public class FileNode { 
	
	public String name; // name of file
	public String title; // short title for file used in menus
	public Icon icon;
	public FileNode next; // linked list
	
	public FileNode(String fileName, Icon fileIcon) {
		this(fileName, null, fileIcon);
	}

	public FileNode(String fileName, String fileTitle) {
		this(fileName,fileTitle,null);
	}
	
	public FileNode(String fileName, String fileTitle, Icon fileIcon) {
		name = fileName;
		title = fileTitle;
		icon  = fileIcon;
	}
		
	@Override
	public String toString() {
		if (title == null) {
			return "[" + name + "]";
		}
		else {
			return "[" + name + "] " + title;
		}
	}

	// STATE
	
	public void saveState(BufferedWriter bw, int level) throws IOException {
		// Null or empty fields are not written, and restoreState leaves a missing tag as an empty
		// string; the icon is never written and is cleared here.
		if (name != null && !name.equals("")) {
			bw.write("" + level + " name " + name + "\r\n");
		}
		if (title != null && !title.equals("")) {
			bw.write("" + level + " title " + title + "\r\n");
		}
		icon = null;
	}
	
	public void restoreState(Parser p, int level) throws IOException {
		String[] tags  = { "name", "title" };
		p.reset();
		name = "";
		title = "";
		while (p.readyLine(level)) {
			// Tag 0 is an unrecognised line, which is reported and skipped; 1 and 2 follow the
			// order of the tags array.
			switch (p.matchTag(tags, false)) {
			case 0: System.err.println("*** FileNode.restoreState: Unknown tag ignored:" + p.saveline); p.resetLevel(p.getLevel()); break;
			case 1: name = p.getData();  p.resetLevel(p.getLevel()); break;
			case 2: title = p.getData();  p.resetLevel(p.getLevel()); break;
			}
		}
	}
	
}
