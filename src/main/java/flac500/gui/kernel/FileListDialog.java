/*
 * Edits a FileList in a list dialog: setup copies the linked nodes into the list model, read
 * relinks the model's nodes into the list in their shown order, and deleteFile removes a node's
 * file from disk.
 */
package flac500.gui.kernel;

public class FileListDialog
	extends ObjectListDialog {
		
	public FileListDialog()
	{
		super("File list", null);
		setHelpFile("savelist.htm");
	}
	
	// from class data to gui...
	public void setup(Object o) {
		FileList fl = (FileList) o;
		dlm.removeAllElements();
		FileNode sfn = fl.getFileList();
		while (sfn != null) {
			additem(sfn);
			sfn = sfn.next;
		}
	}
	
	// delete file from disk
	
	public boolean canDeleteFile() {return true;}
	
	public void deleteFile(Object o) {
		String fn = ((FileNode) o).name;
		Ui.deleteFile(fn);
	}
	
	// from gui to class data...
	public void read(Object o) {
		FileList fl = (FileList) o;
		fl.clearFiles();
		for (int i = 0; i < dlm.getSize(); i++) {
			FileNode n = (FileNode) dlm.getElementAt(i);
			fl.addFile(n);
		}
	}

}
