/*
 * List dialog used by FileList2 that removes a file entry by passing its name to Ui.deleteFile.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.FileListDialog;
import flac500.gui.kernel.FileNode;
import flac500.gui.kernel.Ui;
import flac500.gui.main.FlacManager;

/** implement the file delete
 */
    class FileListDialog2 extends FileListDialog
    {
        public FileListDialog2()
        {
        }

        public void deleteFile(Object o)
        {   String fn=((FileNode)o).name;
            FlacManager.getMainFrame().getProjectPath();
            String pname=FlacManager.getMainFrame().projectname;
			Ui.deleteFile(fn);
			int p=fn.indexOf('.');
			if(p>=0) fn=fn.substring(0,p);
        }
    }
