package flac500.gui.kernel.fish;

import flac500.gui.kernel.LibraryDialog;
import flac500.gui.kernel.WaitDialog;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Shows a tree of the fish library files found under the static "basepath" directory.
 */
public class FishLibDialog extends LibraryDialog {
    
    /**
     * Static, so each new FishLibDialog sets the base path for all instances.
     */
    static String basepath = null;
    boolean loaded = false; //for lazy initialization
    
    public static final String sHelpFishLib=
            "Fish Library Help\n\nLibrary FISH functions are stored in the fishlib directory.\n\nEach file contains a FISH function and input parameters.\nSelect a FISH function and press OK to execute the function.";
    
    /**Creates a new instance of FishLibDialog that shows a library of pre-defined fishscripts.
     */
    public FishLibDialog(String basePath) {
        super("Fish Library");
        basepath=basePath;
        setHelpFile("fishlib.htm");
    }
    
    /** Lazy initialize, builds the tree on the first setup only
     */
    public void setup(Object o) {
        // super.setup runs every time, but the tree is built only on the first call. Later changes
        // need updateList.
        super.setup(o);
        if (!loaded) {//only done on initial run
            updateList();
            loaded = true;
        }
    }
    
//UPDATE TREE FROM FISH DIRECTORY
    /** Builds fish library shown in tree view
     */
    public void updateList() {
        WaitDialog wd = new WaitDialog("Rebuilding fish library tree...");
        wd.setVisible(true);
        
        // Each rebuild starts from a fresh root and model, so the previous tree is discarded.
        rootNode = new DefaultMutableTreeNode("Library", true);
        dtm = new DefaultTreeModel(rootNode);
        tree.setModel(dtm);
        showDirTree(basepath, rootNode);
        tree.expandRow(0);
        
        wd.setVisible(false);
    }
    
    public void showDirTree(String path, DefaultMutableTreeNode parentNode) {
        File dir = new File(path);
        if (dir==null) return;
        String[] names = dir.list();
        // File.list returns null when the path is not a directory or cannot be read. Such paths
        // add nothing.
        if (names==null) return;
        
        for (int i=0; i<names.length; ++i) {
            File file = new File(path, names[i]);
            if (file.isDirectory()) {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(names[i], true);
                parentNode.add(node);
                showDirTree(path+File.separator+names[i], node);
            }
        }
        
        //Directories first, fish files second
        for (int i=0; i<names.length; ++i) {
            File file = new File(path, names[i]);
            if (file.isFile()) { //fish files
                // The match ignores case, so names ending in "FIS" or "fis" are both taken.
                if (names[i].toUpperCase().endsWith("FIS")) {
                    FishRead fish = new FishRead(path, names[i] );
                    fish.readFile(); //NECESSARY!!
                    parentNode.add(new DefaultMutableTreeNode((Object) fish, false));
                }
            }
        }
    }
    
    /** TESTER
     */
    public static void main(String[] args) {
        FishLibDialog fld = new FishLibDialog("");
        
        fld.setVisible(true);
    }
    
}
