/*
 * Holds material data for the GUI. A MatListDialog supplies a tree model (a database of materials
 * grouped by class) and a list model, and MatInfo fills both from text read by Parser. load opens
 * a file, restoreState scans it for matdatabase and eof tags, and restoreStateDatabase builds
 * class and material nodes under a root. restoreStateList fills the list, using addMatToList to
 * drop entries whose group name is already present. The classname field carries the most recent
 * class tag forward to every material that follows, including across calls.
 */
package flac500.gui.main.model;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.DataTreeNode;
import flac500.gui.main.BaseInfo;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Parser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class MatInfo implements BaseInfo {
    protected String classname="";

    protected DefaultTreeModel dtm;
    protected DefaultListModel dlm;
    protected DefaultMutableTreeNode tnRoot;
    protected DefaultMutableTreeNode tnClass;
    public MatListObject matlist = new MatListObject();
    public MatListDialog mld = new MatListDialog(!FlacManager.isMainFlac());
    
    public MatInfo() {
        // The models come from the dialog, so anything restored into them is what the dialog
        // displays.
        setTreeModel(mld.dtm);
        setListModel(mld.dlm);
    }

    public void setTreeModel(DefaultTreeModel dtm0) {
        dtm = dtm0;
    }

    public void setListModel(DefaultListModel dlm0) {
        dlm = dlm0;
    }

    public void resetState() {
        // Only matlist.list is cleared; the tree and list models keep their contents.
        matlist.list = null;
    }

    public void saveState(BufferedWriter bw, int level) throws IOException {
    }

    public void restoreState(Parser p, int level0) throws IOException {
    }

    public boolean showDatabase() {
	// The dialog is loaded from matlist, opened with editing allowed, and copied back into matlist
	// only when resultOkay holds; the return value is that same check.
	mld.setup(matlist);
	mld.setAllowUpdateEdit(true);
	mld.updateEdit();
	mld.setVisible(true);
	if(mld.resultOkay()) {
	    mld.read(matlist);
	}
	return mld.resultOkay();
    }
    
    public void restoreStateList(Parser p, int level0, boolean append) throws IOException {
        // With no list model the current block is skipped via resetLevel and nothing is read.
        if (dlm==null) {
            p.resetLevel(p.getLevel());
            return;
        }
        final String[] tags = {
            "class", "material",
        };
        // Without append the list is emptied first; with append, the dialog is loaded from matlist
        // before parsing adds to it.
        if (!append) dlm.removeAllElements();
	else mld.setup(matlist);
        p.reset();
        while (true) {
            if ( !p.readyLine(level0) ) break;
            // matchTag gives -1 to skip a line, 0 for an unrecognised tag, or the 1-based index
            // into tags: 1 for class, 2 for material.
            switch (p.matchTag(tags, false)) {
                case -1:
                    break;
                case 0:
                    System.err.println("*** restoreStateList: Unknown tag ignored:"+p.saveline);
                    p.resetLevel(p.getLevel());
                    break;
                case 1:
                    // Because classname is a field, a material read before any class tag takes the
                    // class left from an earlier parse, or "" on a fresh instance.
                    classname = p.getData();
                    p.resetLevel(p.getLevel());
                    break;
                case 2:
                    MatProp md = new MatProp(classname, p.getData());
                    md.restoreState(p, p.getLevel());
		    addMatToList(md);
		    break;
            }
        }
	// After parsing, the dialog state is copied back into matlist.
	mld.read(matlist);
    }

    // adds the material unless the list already holds one with the same group name;
    // a same-named material with different values only produces a warning
    public void addMatToList(MatProp md) {
	boolean ok = true;
	// The loop stops at the first entry with the same group name. Example: if the list holds group
	// "A" and a new "A" arrives with different values, a warning shows both getProp strings and
	// the new one is dropped; identical values are dropped silently.
	for(int i=0;i<dlm.getSize()&&ok;++i) {
	    if(md.isSameGroupName(dlm.getElementAt(i).toString())) {
		ok = false;
		// The cast requires every list element to be a MatProp.
		if(!md.checkSameValues((MatProp)dlm.getElementAt(i))) {
		    Ui.messageDialog("Load warning", "Material ["+md.getGroupName()+"] already exists - contents are not identical - ignore this new material.\n"+
				     "1) "+((MatProp)dlm.getElementAt(i)).getProp()+"\n"+
				     "2) "+md.getProp());
		}
	    }
	}
	if(ok) {
	    dlm.addElement(md);
	}
    }

    public void restoreStateDatabase(Parser p, int level0, boolean append) throws IOException {
        if (dtm==null) {
            p.resetLevel(p.getLevel());
	    System.err.println("*** MatInfo.restoreStateDatabase: dtm=null! MatDatabase ignored!\n");
            return;
        }
        final String[] tags = {
            "class", "material",
        };
        // Without append the tree gets a new "Materials" root; with append, new class nodes go
        // under the existing root.
        if (!append) {
            tnRoot = new DataTreeNode("Materials", "");
            dtm.setRoot(tnRoot);
        }
        else {
            tnRoot = (DefaultMutableTreeNode)dtm.getRoot();
        }
        p.reset();
        while (true) {
            if ( !p.readyLine(level0) ) break;
            int n = p.matchTag(tags, false);
            switch (n) {
                case -1:
                    break;
                case 0:
                    System.err.println("*** MatInfo.restoreStateDatabase: Unknown tag ignored:"+p.saveline);
                    p.resetLevel(p.getLevel());
                    break;
                case 1:
                    classname = p.getData();
                    p.resetLevel(p.getLevel());
                    tnClass = new DataTreeNode(classname, "");
                    tnRoot.add(tnClass);
                    break;
                case 2:
                    MatProp md = new MatProp(classname, p.getData());
                    md.restoreState(p, p.getLevel());
                    // The material node attaches to the class node created by the most recent
                    // class tag.
                    tnClass.add(new DataTreeNode(md, ""));
                    break;
            }
        }
    }

    public void restoreState(Parser p, boolean append) throws IOException {
        final String[] tags = {
            "matdatabase", "eof",
        };
        boolean EOF = false;
        p.reset();
        // The loop ends at an eof tag or when readyLine reports no more lines. A matdatabase tag
        // hands control to restoreStateDatabase with level 0, which consumes that block's lines.
        while (!EOF && p.readyLine(-1))
            switch (p.matchTag(tags, false)) {
            case -1:
                break;
            case 0:
	        System.err.println("*** restoreState(: Unknown tag:" + p.saveline);
                p.resetLevel(p.getLevel());
                break;
            case 1:
                restoreStateDatabase(p, 0, append);
                break;
            case 2:
                EOF = true;
                break;
            }
    }
    
    public void load(String fn, boolean append) {
        BufferedReader is;
        
	try {
            is = new BufferedReader(new FileReader(fn));
	    if (is == null)
	        throw new IOException();
	}
        catch(FileNotFoundException e) {
            Ui.messageDialog("Load Error", "Material file ["+fn+"] could not be loaded.");
            return;
	}
        catch (IOException ioe) {
	    Ui.messageDialog("Load Error", ioe.getMessage());
	    return;
        }
        Parser p = null;
        try {
	    // A parse error is reported with the line where the parser stopped, and the finally block
	    // closes the reader in every case.
	    p = new Parser(is);
	    restoreState(p, append);
        }
        catch (IOException ioe) {
            Ui.messageDialog("File parsing error", ioe.getMessage()+"\n"+
			     "Ended on line "+p.getLineNum());
        }
        finally {
            try {
                if ( is!=null ) is.close();
            }
	    catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a separate MatInfo, swaps in fresh empty models, and loads data.txt from the working
     * directory, replacing rather than appending.
     */
    public void main(String[] args) {
	MatInfo mi = new MatInfo();
	mi.setTreeModel(new DefaultTreeModel(null));
	mi.setListModel(new DefaultListModel());
	mi.load("data.txt", false);
    }
}
