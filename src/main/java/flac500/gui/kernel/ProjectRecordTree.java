/*
 * Keeps a project's command history as a Swing tree of model states, in which leaves hold a
 * save-file name, a title and a command record, inner nodes are branches, and one permanent [new]
 * leaf stands for the empty model. Commands arrive through verifyCommand, which filters them,
 * tracks auto and simulate mode from the special '!' commands, and appends recordable ones to the
 * open state's text area. SAVE and RESTORE then turn the open temporary state into a named leaf or
 * switch the current state. Rebuilding walks back with getLast to the nearest saved predecessor,
 * restores or rebuilds it first, and queues the record on the bridge. currentNode, currentOpen and
 * bAutoMode are shared state that updateRecordViewState reads to pick the closed, open or build
 * card, and most mutators first check isRecordEnabled and expect the event thread.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.kernel.swing.JTextArea2;
import flac500.gui.main.CppModelInfo;
import flac500.gui.main.FlacManager;
import flac500.gui.main.PrefData;
import flac500.gui.main.tools.flac.plot.MakePlot;
import flac500.gui.util.Convert;
import flac500.gui.util.Debug;
import flac500.gui.util.Parser;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ProjectRecordTree
    extends JPanel
    implements ActionListener, KeyListener, MouseListener, MouseMotionListener, ProjectRecordFace
{
    /**
     * These four strings are intercepted by verifyCommand, which flips bAutoMode or bSimulateMode
     * and returns false for them; rebuildCurrentState, rebuildAllStates, restoreState and
     * importRecord queue them on the bridge around replayed commands.
     */
    public static final String sAutoOff = "!auto=off";
    public static final String sAutoOn = "!auto=on";
    public static final String sSimulateOff = "!simulate=off";
    public static final String sSimulateOn = "!simulate=on";
    /**
     * Name given to the permanent [new] leaf and to the border title after a reset; the SAVE
     * handler treats a current state with this name, like sTemp, as one that may still take any
     * name.
     */
    public static final String NEWSTATE = "new";
    /**
     * Name of the unnamed state that opens when a recordable command arrives with nothing open; it
     * is matched by this exact blank-padded value, is skipped by saveStateTree, shown as sNoName
     * in the border, and written as temp.sav by saveRecord.
     */
    public static final String sTemp = "              ";
    public static final String sNoName = "<No-Name>";
    /**
     * These three strings name the cards registered in pRecord; updateRecordViewState chooses
     * among them.
     */
    public static final String sClosedState = "closed";
    public static final String sOpenState = "open";
    public static final String sBuildState = "Build";
    /**
     * Button labels only; actionPerformed dispatches by comparing the event source, not by these
     * texts.
     */
    public static final String sRecordFollow = "Follow";
    public static final String sRecordEdit = "Edit";
    public static final String sRecordSave = "Save";
    public static final String sRecordBuild = "Rebuild";
    public static final String sRecordCancel = "Cancel";
    /**
     * Popup menu item texts; sRestore and sDelete also label the toolbar buttons of the same
     * actions.
     */
    public static final String sExpandAll = "Expand all branches";
    public static final String sCollapseAll = "Collapse all branches";
    public static final String sDeleteAll = "Delete all save files";
    public static final String sBuildAll = "Rebuild unsaved states";
    public static final String sRename0 = "Rename project title";
    public static final String sPopup = "Project Options";
    public static final String sRestore = "Restore state";
    public static final String sRename = "Rename state (and file)";
    public static final String sClone = "Clone state (and following states)";
    public static final String sDelete = "Delete state (and file)";
    public static final String sRename2 = "Rename branch";
    public static final String sClone2 = "Clone branch (and substates)";
    public static final String sDelete2 = "Delete branch (and substates/files)";
    public static final String sLast = "Last";
    public static final String sNext = "Next";
    public static final String sStop = "Stop Build";

    /**
     * Leaf whose record is shown in taRecord; it changes through makeCurrentState, and directly in
     * rebuildOneState and setRecordText.
     */
    private PTNode currentNode;
    /**
     * True while the current state is being recorded or edited; it decides the card shown, hides
     * pTop, and makes mouseClicked ignore the tree.
     */
    private boolean currentOpen = false;
    /**
     * Set by every tree change made here (add, clone, delete, branch) and cleared by resetState,
     * restoreStateTree and notifyProjectSave; isRecordSaved reports its negation.
     */
    private boolean bProjectChanged = false;

    public CardLayout cloRecord;
    /**
     * While true, verifyCommand returns false for ordinary commands (result = !bSimulateMode), so
     * they are recorded but not run; importRecord uses this to load a script.
     */
    public boolean bSimulateMode = false;
    /**
     * True during a rebuild; addState and deleteState then leave the tree alone, addSave only
     * marks states saved, and the build card with a Stop button is shown.
     */
    public boolean bAutoMode = false;
    /**
     * A CONFIGURE command seen while the record was empty, held here until the next recordable
     * command opens a state and then written first; setCurrentState and resetState drop it.
     */
    public String sDelayConfig = null;

    PTNode rootNode;
    DefaultTreeModel dtm;
    JTree tree;
    JScrollPane spTree;
    /**
     * The [new] leaf is created once and reattached by each resetState, so the many identity tests
     * against newnode stay valid across resets.
     */
    PTNode newnode;
    /**
     * Record text as last set by code (setRecord, appendRecord, CONFIGURE handling); the Save
     * button compares it with taRecord to detect hand edits.
     */
    StringBuffer sbLastRecord;

    JTextArea2 taRecord;
    JScrollPane spRecord;
    JPanel2 pRecord;
    JPanel2 pState;
    JPanel2 pBuild;
    JPanel2 pCmds;
    JSplitPane sp;
    JPanel2 p;
    TitledBorder tbState;
    JPanel2 pEdit;
    JPanel2 pStop;
    JPanel2 pTop;
    JPopupMenu pmProject;
    JPopupMenu pmTitle;
    JPopupMenu pmState;
    JPopupMenu pmBranch;

    JMenuItem miClone;
    JMenuItem miRestore;
    JMenuItem miRename0;
    JMenuItem miExpandAll;
    JMenuItem miCollapseAll;
    JMenuItem miDeleteAll;
    JMenuItem miBuildAll;
    JMenuItem miRename;
    JMenuItem miDelete;
    JMenuItem miRename2;
    JMenuItem miClone2;
    JMenuItem miDelete2;

    JButton2 bRecordEdit;
    JButton2 bRecordSave;
    JButton2 bRecordFollow;
    JButton2 bRecordBuild;
    JButton2 bRecordCancel;
    JButton2 bPopup;
    JButton2 bRestore;
    JButton2 bDelete;
    JButton2 bLast;
    JButton2 bNext;
    JButton2 bStop;

    /**
     * Builds the panel: a toolbar and the tree in the top of a vertical split, the record editor
     * below it, and a card panel at the bottom whose card follows the current state's mode;
     * resetState then installs the real root.
     */
    public ProjectRecordTree()
    {
        super();

        // A zero minimum size lets enclosing split panes shrink this panel fully.
        setMinimumSize(new Dimension(0, 0));

        Debug.messageConstructor("", this);

        // Pane for edit button

        pEdit = new JPanel2(new FlowLayout());
        pEdit.add(bRecordEdit = new JButton2(sRecordEdit, this, "Edit this save state", ' '));
        bRecordEdit.setMargin(1);
        pEdit.add(bRecordFollow = new JButton2(sRecordFollow, this, "Open a new state following current one", ' '));
        bRecordFollow.setMargin(1);

        // Pane for state edit

        JPanel2 p4b = new JPanel2(new FlowLayout());
        p4b.add(bRecordSave = new JButton2(sRecordSave, this, "Save this state", ' '));
        bRecordSave.setMargin(1);
        p4b.add(bRecordBuild = new JButton2(sRecordBuild, this, "Re-execute commands in this state", ' '));
        bRecordBuild.setMargin(1);
        p4b.add(bRecordCancel = new JButton2(sRecordCancel, this, "Cancel changes", ' '));
        bRecordCancel.setMargin(1);

        // Edit box for commands

        pCmds = new JPanel2(new BorderLayout());
        // tbState is kept so updateBorderTitle can later show the current state's name and title
        // on this border.
        pCmds.setBorder(tbState = BorderFactory.createTitledBorder("Changes"));
        pCmds.add(spRecord = new JScrollPane(taRecord = new JTextArea2()), "Center");
        taRecord.setFont(new java.awt.Font("monospaced", Font.PLAIN, 11));
        // Keys typed in the record trigger keyPressed, which shows the one-time hand-edit warning.
        taRecord.addKeyListener(this);

        // Pane for State

        pState = new JPanel2(new BorderLayout());
        pState.add(p4b, "South");

        // Pane to stop build

        pBuild = new JPanel2(new BorderLayout());
        pBuild.add(bStop = new JButton2(sStop, this, "Stop execution", ' '), "Center");
        bStop.setMargin(1);
        bStop.setBackground(Color.red);
        bStop.setFont(new Font("serif", Font.BOLD, 14));

        // Panel for possible cards

        pRecord = new JPanel2(cloRecord = new CardLayout());
        pRecord.add(sClosedState, pEdit);
        pRecord.add(sOpenState, pState);
        pRecord.add(sBuildState, pBuild);

        // project options and navigation buttons

        pTop = new JPanel2(new FlowLayout());
        // Toolbar buttons are icon-only; pTop is removed from p while a state is open or a rebuild
        // runs.
        pTop.add(bPopup = new JButton2(sPopup, false, Icons.iiPopup, this, "Project options"));
        bPopup.setMargin(0);
        pTop.add(bRestore = new JButton2(sRestore, false, Icons.iiRestore16, this, "restore state at cursor"));
        bRestore.setMargin(0);
        pTop.add(bDelete = new JButton2(sDelete, false, Icons.iiClear, this, "delete selected state(s)"));
        bDelete.setMargin(0);
        pTop.add(bLast = new JButton2(sLast, false, Icons.iiUp, this, "restore last state"));
        bLast.setMargin(0);
        pTop.add(bNext = new JButton2(sNext, false, Icons.iiDown, this, "restore next state"));
        bNext.setMargin(0);

        // Main panel

        p = new JPanel2(new BorderLayout());
        p.add(pTop, "North");
        JPanel2 p3 = new JPanel2(new BorderLayout());
        p3.add(p, "North");
        // This first root is replaced by resetState at the end of the constructor.
        p3.add(spTree = new JScrollPane(tree = new JTree(
            dtm = new DefaultTreeModel(rootNode = new PTNode("root content", "Project", null, true)))), "Center");

        // Split pane

        sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
        sp.setOpaque(true);
        sp.setTopComponent(p3);
        sp.setBottomComponent(pCmds);
        // Initial divider position; paint reapplies it if the divider is still at 0 when first
        // drawn.
        sp.setDividerLocation(250);

        // GUI

        setLayout(new BorderLayout());
        add(sp, "Center");
        add(pRecord, "South");
        tree.setCellRenderer(new PTRend(this));

        pmProject = new JPopupMenu();
        // Heavyweight popups (lightweight disabled) are drawn in their own windows, so they can
        // appear above heavyweight components.
        pmProject.setLightWeightPopupEnabled(false);
        pmProject.add(miExpandAll = new JMenuItem(sExpandAll, Icons.iiMagnify));
        miExpandAll.addActionListener(this);
        pmProject.add(miCollapseAll = new JMenuItem(sCollapseAll, Icons.iiDemagnify));
        miCollapseAll.addActionListener(this);
        pmProject.addSeparator();
        pmProject.add(miDeleteAll = new JMenuItem(sDeleteAll, Icons.iiClear));
        miDeleteAll.addActionListener(this);
        pmProject.add(miBuildAll = new JMenuItem(sBuildAll, Icons.iiRefresh));
        miBuildAll.addActionListener(this);

        pmTitle = new JPopupMenu();
        pmTitle.setLightWeightPopupEnabled(false);
        pmTitle.add(miRename0 = new JMenuItem(sRename0, Icons.iiRename));
        miRename0.addActionListener(this);

        pmState = new JPopupMenu();
        pmState.setLightWeightPopupEnabled(false);
        pmState.add(miRestore = new JMenuItem(sRestore, Icons.iiRestore16));
        miRestore.addActionListener(this);
        pmState.add(miRename = new JMenuItem(sRename, Icons.iiRename));
        miRename.addActionListener(this);
        pmState.addSeparator();
        pmState.add(miClone = new JMenuItem(sClone, Icons.iiClone));
        miClone.addActionListener(this);
        pmState.addSeparator();
        pmState.add(miDelete = new JMenuItem(sDelete, Icons.iiClear));
        miDelete.addActionListener(this);

        pmBranch = new JPopupMenu();
        pmBranch.setLightWeightPopupEnabled(false);
        pmBranch.add(miRename2 = new JMenuItem(sRename2, Icons.iiRename));
        miRename2.addActionListener(this);
        pmBranch.addSeparator();
        pmBranch.add(miClone2 = new JMenuItem(sClone2, Icons.iiClone));
        miClone2.addActionListener(this);
        pmBranch.add(miDelete2 = new JMenuItem(sDelete2, Icons.iiClear));
        miDelete2.addActionListener(this);

        // listeners

        tree.addMouseListener(this);
        tree.addMouseMotionListener(this);

        // Creates the real root with the [new] leaf and leaves the view in the closed state.
        resetState();
    }

    /**
     * Discards the whole tree and returns to an empty project with [new] current and closed;
     * restoreState(Parser) calls it before loading, so a load starts from this state.
     */
    public void resetState()
    {
        if (!isRecordEnabled())
            return;

        Ui.warnIfNotEventThread();

        // The record is blocked from editing when Manager reports no key; the flag is reused by
        // setEnabled and updateRecordViewState.
        setSecurity(!Manager.isHaveKey());

        // start tree

        rootNode = new PTNode("Project", null, null, true);
        if (dtm == null)
            dtm = new DefaultTreeModel(rootNode);
        else
            dtm.setRoot(rootNode);

        // add [new] state

        if (newnode == null)
            newnode = new PTNode(null, NEWSTATE, null, false);
        // [new] is the first child of root, so getLast stops at it and every chain of states
        // starts from an empty model.
        rootNode.add(newnode);
        tree.expandRow(0);
        makeCurrentState(newnode, false);
        tbState.setTitle(NEWSTATE);

        // Set state open = true so [close] will not be shown in top bar

        currentOpen = true;
        setCurrentOpen(false);

        // force tree view

        TreePath tp = new TreePath(newnode.getPath());

        if (tp != null)
        {
            tree.setSelectionPath(tp);
            tree.scrollPathToVisible(tp);
        }
        // Modes and the delayed CONFIGURE are cleared last, after makeCurrentState and
        // setCurrentOpen have used them.
        bAutoMode = false;
        bSimulateMode = false;
        sDelayConfig = null;

        bProjectChanged = false;
    }

    public boolean isAutoMode()
    {
        return bAutoMode;
    }

    /**
     * Handler for the Stop button during a rebuild: interrupts and clears queued commands, closes
     * the state, makes current the state last announced by !startstate, and leaves auto mode
     * before refreshing saved flags and the card.
     */
    public void stopAutoMode()
    {
        Manager.getBridge().sendInterrupt();
        Manager.getBridge().clearCommands();
        setCurrentOpen(false);
        // sStateName holds the argument of the last !startstate command, i.e. the state being
        // built when the stop came.
        PTNode n = rootNode.findName(sStateName);
        if (n != null)
            makeCurrentState(n, false);
        bAutoMode = false;
        checkSaveFiles();
        updateRecordViewState();

        Ui.messageDialog("Warning", "Rebuilding was halted by [Stop] button.\n" + "State: [" + sStateName
            + "] not completed. " + "Partial state results are lost.");
    }

    /**
     * When set, the record text area is not enabled even in open mode; see setSecurity.
     */
    boolean block = false;

    public void setSecurity(boolean block0)
    {
        Ui.warnIfNotEventThread();
        block = block0;
        taRecord.setSecurity(block);
    }

    /**
     * Master switch read at the top of nearly every public method here; when false, they return
     * early without touching the tree.
     */
    private boolean bRecordEnabled = true;

    public boolean isRecordEnabled()
    {
        return bRecordEnabled;
    }

    /**
     * Stores the master flag and enables or disables each control to match; the record area also
     * needs block to be clear.
     */
    public void setEnabled(boolean flag)
    {
        bRecordEnabled = flag;
        bRecordEdit.setEnabled(flag);
        bRecordSave.setEnabled(flag);
        bRecordFollow.setEnabled(flag);
        bRecordBuild.setEnabled(flag);
        bRecordCancel.setEnabled(flag);
        bRestore.setEnabled(flag);
        bDelete.setEnabled(flag);
        bLast.setEnabled(flag);
        bNext.setEnabled(flag);
        taRecord.setEnabled(flag && !block);
        tree.setEnabled(flag);
    }

    /**
     * Replaces the record text and resets the sbLastRecord baseline, so the new text does not
     * count as a hand edit; null becomes the empty string.
     */
    public void setRecord(String s)
    {
        if (!isRecordEnabled())
            return;
        if (s == null)
            s = "";
        taRecord.setText(s);
        // A new buffer is made so later appendRecord calls extend this baseline.
        sbLastRecord = new StringBuffer(s);
    }

    /**
     * Adds text to both the visible record and the baseline, so appended commands are not treated
     * as hand edits.
     */
    public void appendRecord(String s)
    {
        if (!isRecordEnabled())
            return;
        PTNode n = getCurrentState();
        // No text is added when there is no current state, or when root or [new] is current,
        // because those nodes keep no record.
        if (n == null || n == rootNode || n == newnode)
            return;
        taRecord.append(s);
        sbLastRecord.append(s);
    }

    public void mouseDragged(MouseEvent e)
    {}

    /**
     * Shows a status hint for the node under the pointer; a clear status is set when the pointer
     * is off every node.
     */
    public void mouseMoved(MouseEvent e)
    {
        if (!isRecordEnabled())
            return;

        TreePath tp = tree.getPathForLocation(e.getX(), e.getY());

        if (tp == null)
        {
            Manager.setStatus(" ");
            return;
        }
        PTNode n = (PTNode) tp.getLastPathComponent();

        // Non-leaf nodes are treated as branches and show their content label; leaves show their
        // file name and title, or <No title> when content is null.
        if (n == rootNode)
            Manager.setStatus("Project [" + n.content + "] - Right-click to rename title or delete files.");
        else if (!n.isLeaf())
            Manager.setStatus("Branch: [" + n.content + "] - Right-click to rename or delete.");
        else if (n.content == null)
            Manager.setStatus("State: [" + n.name + "] <No title> - Right-click to restore, rename, or delete.");
        else
            Manager.setStatus("State: [" + n.name + "] <" + n.content + "> - Right-click to restore, rename, or delete.");
    }

    public void mouseEntered(MouseEvent e)
    {}

    public void mouseExited(MouseEvent e)
    {}

    public void mousePressed(MouseEvent e)
    {}

    public void mouseReleased(MouseEvent e)
    {}

    /**
     * Ignored while a state is open, so the user cannot switch states with unsaved edits;
     * right-click picks the popup for root, state or branch, and a double-click restores the
     * clicked state.
     */
    public void mouseClicked(MouseEvent e)
    {
        if (!isRecordEnabled())
            return;

        if (isCurrentOpen())
            return;
        TreePath tp = tree.getPathForLocation(e.getX(), e.getY());

        if (tp == null)
            return;
        PTNode n = (PTNode) tp.getLastPathComponent();

        // Right-click also selects the node, because the popup actions read their target from the
        // tree selection via getCursorState.
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
        {
            tree.setSelectionPath(tp);
            if (n == rootNode)
                Ui.showPopup(pmTitle, tree, e);
            else if (n.isLeaf())
            {
                // Restore is offered only for another state, and rename, clone and delete are
                // offered for every leaf except [new].
                miRestore.setEnabled(n != currentNode);
                miRename.setEnabled(n != newnode);
                miClone.setEnabled(n != newnode);
                miDelete.setEnabled(n != newnode);
                Ui.showPopup(pmState, tree, e);
            }
            else
                Ui.showPopup(pmBranch, tree, e);
        }
        else if (e.getClickCount() == 2)
            restoreState();
    }

    /**
     * Searches the whole tree for a leaf with this file name; used by the SAVE handler to keep
     * names unique.
     */
    public boolean doesStateNameExist(String fname)
    {
        return doesStateNameExist(rootNode, fname);
    }

    // Tree iteration.

    public boolean doesStateNameExist(PTNode n, String fname)
    {
        // Depth-first walk that compares only leaf names; branch nodes are descended into, but
        // their own name and the start node's name are not compared.
        for (int i = 0; i < n.getChildCount(); i++)
        {
            PTNode n2 = (PTNode) n.getChildAt(i);
            if (n2.isLeaf())
            {
                if (n2.name.equals(fname))
                    return true;
            }
            else
            {
                if (doesStateNameExist(n2, fname))
                    return true;
            }
        }
        return false;
    }

    /**
     * The last accepted prefix is static, so the next clone on any instance offers it as the
     * default.
     */
    private static String sLastClonePrefixName = "clone_";

    /**
     * Clones from the selected node onward: a selected leaf is first moved, with the leaves and
     * branches after it, into a new branch by makeBranchForNode, so the whole following chain is
     * copied.
     */
    public void cloneState()
    {
        PTNode n = getCursorState();
        if (n.isLeaf())
            n = makeBranchForNode(n, "Branch for " + n.name);

        // Root, [new] and anything that is still a leaf after the branching step are refused with
        // a warning.
        if ((n != null) && (n != rootNode) && (n != newnode) && !n.isLeaf())
        {
            String x;
            // The prefix is asked for again each time cloneState(n, x) refuses the clone; a
            // cancelled prompt (null) ends without changes.
            do
            {
                x = Ui.editStringDialog("Input", "Prefix name for cloned states", -1, -1, sLastClonePrefixName, 20,
                    null);
                if (x == null)
                    return;
            }
            while (!cloneState(n, x));
            // Only a prefix that led to a completed clone is remembered.
            sLastClonePrefixName = x;
        }
        else
            Ui.messageDialog("Warning", "Clone process could not be performed on node:" + n);
    }

    /**
     * Copies branch n with its state names prefixed, refuses when any copied name already exists
     * in the tree, deals with copies whose names match files on disk, and inserts the copy
     * directly after n under the same parent; returns false when the caller should ask for another
     * prefix.
     */
    public boolean cloneState(PTNode n, String prefixname)
    {
        if (prefixname == null || prefixname.equals(""))
            prefixname = "clone_";
        // An empty or null prefix falls back to clone_, so for example state a.sav becomes
        // clone_a.sav if cloneNode simply prefixes.
        PTNode n2 = n.cloneNode(prefixname);

        Vector list = new Vector();

        // Collects the names in the copy that clash with states already in the tree; any clash
        // cancels the clone before the tree is changed.
        rootNode.makeListSubtreeOverlappingNames(list, n2);
        if (list.size() > 0)
        {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < list.size(); i++)
                sb.append("[" + list.elementAt(i) + "]\n");
            Ui.messageDialog("Warning", "Cloned branch has name-overlap with other project state:\n" + sb
                + "\nClone canceled - try a different prefix name.");
            return false;
        }

        // Check to see if there are any state names in the cloned tree that
        // already exist as files, and confirm before going on.

        list = new Vector();

        // Names in the copy that already exist as save files are listed so the user can decide on
        // the stale files.
        n2.makeListSubtreeExistingFileNames(list);
        if (list.size() > 0)
        {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < list.size(); i++)
                sb.append("[" + list.elementAt(i) + "]\n");
            // Answering yes deletes the clashing files and continues; answering no leads to a
            // second question, where yes returns false so a new prefix is asked for, and no keeps
            // the old files and continues.
            if (Ui.confirmDialogYes("Warning",
                "Cloned branch has state names that match existing save files.\n" + sb + "\n"
                    + "These files may be saved from a different project.\n"
                    + "Do you want to delete the old save files?"))
                for (int i = 0; i < list.size(); i++)
                    ((PTNode) list.elementAt(i)).deleteFile();
            else if (Ui.confirmDialogYes("Warning",
                "Do you want to choose a different prefix for the cloned states?"))
                return false;
        }

        // clone should be okay at this point.

        dtm.insertNodeInto(n2, (DefaultMutableTreeNode) n.getParent(), n.getParent().getIndex(n) + 1);
        bProjectChanged = true;
        return true;
    }

    /**
     * Acts on the selected node: root renames the project title, [new] and the temporary state are
     * ignored, a leaf gets a new file name and title, and a branch gets a new label.
     */
    public void renameState()
    {
        PTNode n = getCursorState();
        if (n == rootNode)
        {
            String newtitle = Ui.editStringDialog("Input", "Project Title", -1, -1, Manager.getMainFrame()
                .getProjectTitle(), 40, null);
            if (newtitle != null && !newtitle.equals(""))
            {
                Manager.getMainFrame().setProjectTitle(newtitle);
                n.content = newtitle;
            }
            return;
        }
        // [new] has no file or title to rename.
        if (n == newnode)
            return;
        if (n.isLeaf())
        {
            // The temporary state has no file yet, so there is nothing to rename.
            if (n.name.equals(sTemp))
                return;

            String oldtitle = n.content;
            if (oldtitle != null && oldtitle.length() > 0)
                oldtitle = Convert.removeSingleQuotes(oldtitle);
            String oldname = n.name;
            // The loop repeats while the name dialog is accepted; continue asks again after a
            // conflict, and return ends it after a successful rename.
            while (Manager.getMainFrame().pickSaveName(oldname, oldtitle, false))
            {
                String newname = Manager.getMainFrame().savefilepane.iName.tf.getText();

                // Check to see if any state of the project has the same

                n.name = "***";
                boolean found = (rootNode.findName(newname) != null);
                n.name = oldname;
                if (found)
                {
                    Ui.messageDialog("Warning", "Rename failed [from '" + oldname + "' to '" + newname
                        + "'] - that name already exists in this project.\n" + "Please pick a different name.");
                    continue;
                }

                // The disk check is skipped when the name is unchanged, because the state's own
                // file would match.
                if (!oldname.equals(newname) && Ui.doesFileExist(newname))
                {
                    Ui.messageDialog("Warning", "Rename failed [from '" + oldname + "' to '" + newname
                        + "'] - a file already exists with that name.\n" + "Please pick a differet name.");
                    continue;
                }

                // The title is read after both checks pass and is stored quoted, the same form
                // addSave uses.
                String newtitle = Manager.getMainFrame().savefilepane.iTitle.tf.getText();
                if (newtitle != null && !newtitle.equals(""))
                    newtitle = Convert.addSingleQuotes(newtitle);

                // rename file on disk
                if (!newname.equals(""))
                    n.renameState(newname);

                // update current title
                updateBorderTitle();

                // The three-part test treats a title change to or from null as a change; only then
                // is the state restored and saved again, so its save file carries the new title.
                if (oldtitle == null && newtitle != null || oldtitle != null && newtitle == null || oldtitle != null
                    && newtitle != null && !oldtitle.equals(newtitle))
                {
                    n.content = newtitle;
                    Manager.getBridge().commandRestore(newname);
                    Manager.getBridge().commandSave(newname, newtitle);
                }
                // The project file is saved again after any rename of a state.
                Manager.getBridge().commandPush("!saveproject");
                return;
            }
            return;
        }

        // else BRANCH

        String s = Ui.editStringDialog("Input", "Branch name", -1, -1, n.content, 40, null);
        // A cancelled branch prompt leaves the label as it was, but the project save below is
        // still queued.
        if (s != null)
        {
            n.content = s;
        }

        Manager.getBridge().commandPush("!saveproject");
        return;
    }

    /**
     * Rebuilds the open state from its edited text: deletes its save file, removes save lines from
     * the text, stores the text as the node's record, then queues the replay between !auto=on and
     * !auto=off, followed by model data and plot refreshes.
     */
    public void rebuildCurrentState()
    {
        getCurrentState().deleteFile();
        // Lines starting with save (at least the first two letters) are removed so the replay does
        // not write a save file part way through.
        deleteRecordLine("save", 2);
        String s = taRecord.getText();
        currentNode.record = s;
        // The edited text is handed to saveSwap; notifyCommandError calls undoSwap when the
        // rebuild halts on an error.
        taRecord.saveSwap(s);
        setRecord("");
        // Auto mode shows the build card and blocks tree changes while the queued record runs.
        Manager.getBridge().commandPush("!auto=on");
        checkSaveFiles();
        buildState(getCurrentState(), s);
        Manager.getBridge().commandPush("!auto=off");
        // These requests are queued after the record, so they run once the rebuild commands have
        // been processed.
        Manager.getBridge().requestModelData();
        Manager.getBridge().commandPush("set plot giic");
        Manager.getBridge().commandPush("!resetallplots");
    }

    /**
     * Collects saved leaves that come after an unsaved leaf in the same chain, since their files
     * were written on top of a state that no longer exists; branches inherit the late flag from
     * the siblings before them.
     */
    public void findLateSaveStates(Vector list, PTNode n, boolean late)
    {
        if (n.isLeaf())
        {
            // A name containing .fsv after its first character is never collected.
            if ((n.name == null || n.name.indexOf(".fsv") <= 0) && n.saved && late)
                list.addElement(n);
        }
        else
        {
            // Example: children [a saved, b unsaved, c saved, branch{d saved}] yield c and d,
            // because late2 turns true at b and is passed into the branch.
            boolean late2 = late;
            for (int i = 0; i < n.getChildCount(); i++)
            {
                PTNode n2 = (PTNode) n.getChildAt(i);
                if (n2 != newnode)
                {
                    findLateSaveStates(list, n2, late2);
                    // [new] is skipped, so it cannot mark the chain as late.
                    if (n2.isLeaf() && !n2.saved)
                        late2 = true;
                }
            }
        }
    }

    /**
     * Starts the search at root with late false, so saved states before the first unsaved one are
     * kept.
     */
    public Vector findLateSaveStates()
    {
        Vector list = new Vector();
        findLateSaveStates(list, rootNode, false);
        return list;
    }

    /**
     * Rebuilds every unsaved state one at a time: each pass builds and saves the first unsaved
     * leaf, then queues !rebuildone, which verifyCommand answers by calling this method again;
     * when none are left, !auto=off ends auto mode.
     */
    public void rebuildAllStates()
    {
        checkSaveFiles();

        // Make a list of saved state files that follow unsaved states
        // and offer to delete them.

        Vector list = findLateSaveStates();
        // States saved after an unsaved predecessor may be stale, so the user may delete them
        // first and have them rebuilt in later passes.
        if (list.size() > 0)
        {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < list.size(); i++)
                sb.append("[" + list.elementAt(i) + "]\n");
            if (Ui.confirmDialogYes("Warning",
                "The following state files exist w/o earlier saved states.\n"
                    + "These files may be corrupt (from another project) or out-of-date.\n"
                    + "Do you want to delete and rebuild these too?\n" + sb))
                for (int i = 0; i < list.size(); i++)
                    ((PTNode) list.elementAt(i)).deleteFile();
        }

        // Later passes already run in auto mode, so !auto=on is queued only on the first.
        if (!bAutoMode)
            Manager.getBridge().commandPush("!auto=on");
        // rebuildOneState queues at most one build and save per call.
        boolean any = rebuildOneState(rootNode);
        if (any)
            Manager.getBridge().commandPush("!rebuildone");
        else
            Manager.getBridge().commandPush("!auto=off");
        Manager.getBridge().commandPush("set plot giic");
        Manager.getBridge().commandPush("!resetallplots");
    }

    /**
     * Depth-first search for the first unsaved leaf other than [new]; it becomes currentNode, its
     * build and save are queued and true is returned; false means nothing was queued.
     */
    public boolean rebuildOneState(PTNode n)
    {
        for (int i = 0; i < n.getChildCount(); i++)
        {
            PTNode n2 = (PTNode) n.getChildAt(i);
            if (n2 != newnode)
            {
                if (n2.isLeaf())
                {
                    if (!n2.saved)
                    {
                        currentNode = n2;
                        // A state whose name contains .fsv after position 0 ends the search with
                        // false, which makes rebuildAllStates end auto mode.
                        if (n2.name != null && n2.name.indexOf(".fsv") > 0)
                            return false;
                        // buildState first restores or rebuilds the state's predecessor, then runs
                        // this state's record.
                        buildState(n2, n2.record);
                        Manager.getBridge().commandSave(n2.name, n2.content);
                        return true;
                    }
                }
                else
                {
                    if (rebuildOneState(n2))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Queues a build for each unsaved leaf under n, depth first, without queueing any save
     * commands.
     */
    public void buildSubstates(PTNode n)
    {
        for (int i = 0; i < n.getChildCount(); i++)
        {
            PTNode n2 = (PTNode) n.getChildAt(i);
            if (n2.isLeaf())
            {
                if (!n2.saved)
                {
                    buildState(n2, n2.record);
                }
            }
            else
                buildSubstates(n2);
        }
    }

    /**
     * Expands every branch of the tree, parents before children, so each child path can be shown.
     */
    public void expandFullTree()
    {
        expandFullTree(rootNode);
    }

    public void expandFullTree(PTNode n)
    {
        for (int i = 0; i < n.getChildCount(); i++)
        {
            PTNode n2 = (PTNode) n.getChildAt(i);
            if (!n2.isLeaf())
            {
                tree.expandPath(new TreePath(n2.getPath()));
                expandFullTree(n2);
            }
        }
    }

    public void collapseFullTree()
    {
        collapseFullTree(rootNode);
    }

    /**
     * Collapses children before their parent, so nested branches are also collapsed when the
     * parent is opened again.
     */
    public void collapseFullTree(PTNode n)
    {
        for (int i = 0; i < n.getChildCount(); i++)
        {
            PTNode n2 = (PTNode) n.getChildAt(i);
            if (!n2.isLeaf())
            {
                collapseFullTree(n2);
                tree.collapsePath(new TreePath(n2.getPath()));
            }
        }
    }

    /**
     * Dispatches by comparing the event source with each button and menu item; nothing runs while
     * the panel is disabled.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (!isRecordEnabled())
            return;

        if (e.getSource() == bLast)
            stepLast();
        else if (e.getSource() == bNext)
            stepNext();
        else if (e.getSource() == bDelete || e.getSource() == miDelete)
            deleteStates();
        else if (e.getSource() == bRestore || e.getSource() == miRestore)
            restoreState();
        else if (e.getSource() == miRename0 || e.getSource() == miRename || e.getSource() == miRename2)
            renameState();
        else if (e.getSource() == miClone || e.getSource() == miClone2)
            cloneState();
        else if (e.getSource() == bPopup)
            Ui.showPopup(pmProject, bPopup, 0, bPopup.getSize().height);
        else if (e.getSource() == miExpandAll)
            expandFullTree();
        else if (e.getSource() == miCollapseAll)
            collapseFullTree();
        else if (e.getSource() == miDeleteAll)
        {
            if (!Ui.confirmDialog("Warning",
                "Are you sure you want to delete ALL project save files?\n"
                    + "This is useful if some files may be corrupt (overwritten by another project) or are out-of-date.\n"
                    + "When completed you will have to reexecute the command records to restore them."))
                return;
            // deleteFile on root serves the delete-all action; checkSaveFiles then refreshes every
            // saved flag and [new] becomes current.
            rootNode.deleteFile();
            checkSaveFiles();
            makeCurrentState(newnode, false);
        }
        else if (e.getSource() == miBuildAll)
        {
            // Rebuild-all reuses the same pass loop that !rebuildone continues.
            rebuildAllStates();
        }
        else if (e.getSource() == miDelete || e.getSource() == miDelete2)
            deleteStates();
        else if (e.getSource() == bStop)
            stopAutoMode();
        else if (e.getSource() == bRecordFollow)
        {
            // Follow: any earlier temporary state is removed, a new one is inserted after the
            // current state and opened by addState, and then selected in the tree.
            deleteTempState();
            addState(sTemp, "", "");
            selectCurrentState();
        }
        else if (e.getSource() == bRecordEdit)
        {
            // [new] has no record to edit.
            if (getCurrentState() == newnode)
            {
                Ui.messageDialog("Warning", "Nothing to edit at new state.");
                return;
            }
            selectCurrentState();

            // If following states have save files, offer to delete them.

            StringBuffer sb = new StringBuffer();
            // getSubtreeFiles counts the current state too, so n > 1 means at least one later
            // state has a file; for example a saved current state followed by two saved states
            // gives 3.
            int n = getSubtreeFiles(null, getCurrentState(), sb, 0);
            // Agreeing deletes the files of the current state and of every state after it,
            // including states in later branches.
            if (n > 1 && Ui.confirmDialogYes("Warning", "Modifying this node will make following files outdated:\n" + sb
                + "\n" + "They should be deleted to prevent confusion.\n" + "Should I delete them now?"))
                deleteSubtreeFiles(null, getCurrentState());
            setCurrentOpen(true);
        }
        else if (e.getSource() == bRecordBuild)
            rebuildCurrentState();
        else if (e.getSource() == bRecordSave)
        {
            // A record changed by hand but not rebuilt no longer matches the model, so saving asks
            // for confirmation first.
            if (!taRecord.getText().equals(sbLastRecord.toString()))
            {
                if (!Ui.confirmDialogYes("Warning",
                    "The state has been edited w/o executing.\n"
                        + "If you continue, the save file may not reflect the true state.\n"
                        + "Are you sure you want to save?"))
                    return;
            }
            // Saving queues a project save too; the tree selection then returns to the current
            // state.
            saveCurrentState();
            selectCurrentState();
        }
        else if (e.getSource() == bRecordCancel)
            cancelCurrentState(true);
        else
            System.err.println("ProjectRecordTree: Unknown Action:" + e);
    }

    public void keyTyped(KeyEvent e)
    {}

    public void keyReleased(KeyEvent e)
    {}

    /**
     * Once set, the hand-edit warning is not shown again while the program runs.
     */
    boolean bWarn = false;

    /**
     * Warns on the first key pressed in the record, if warnings are enabled in preferences, that
     * hand edits need Rebuild to take effect.
     */
    public void keyPressed(KeyEvent e)
    {
        if (!isRecordEnabled())
            return;
        if (!bWarn && PrefData.showWarnMsg)
        {
            Ui
                .messageDialog(
                    "Warning",
                    "The record represents the current state of the model.\n"
                        + "If you edit the contents manually, you MUST press the REBUILD button to\n"
                        + "apply the changes. (This will reexecute the entire record contents.)\n\n"
                        + "If you are merely adding commands to the current state, a better choice\n"
                        + "is to type the command to the input on the bottom of the console window."
                        + "\n\nNOTE: This warning message will only be shown once per program execution.");
            bWarn = true;
        }
    }

    /**
     * Writes an HTML report of the tree, optionally with each state's command lines, then queues
     * !showhtml for the file; the show command is queued even if writing failed.
     */
    public void makeReport(String fname)
    {
        // The answer decides whether showHTMLTree writes each state's record under its name.
        boolean bRecord = Ui.confirmDialogYes("Question", "Do you want to include the command record in the report?");
        BufferedWriter bw = null;
        try
        {
            bw = new BufferedWriter(new FileWriter(fname));
            bw.write("<HTML>");

            if (Manager.getMainFrame().getProjectTitle() == null)
                bw.write("<TITLE>Report</TITLE>" + "\r\n");
            else
                bw.write("<TITLE>Report: Project " + Manager.getMainFrame().getProjectTitle() + "</TITLE>" + "\r\n");
            bw.write("<BODY>" + "\r\n");

            String title = Manager.getMainFrame().getProjectTitle();
            if (title == null)
                title = "<No title>";
            String name = Manager.getMainFrame().projectname;
            if (name == null)
                name = "<No name>";
            bw.write("<H2>Project: [" + name + "] " + title + "</H2>" + "\r\n");
            bw.write("<B>Record Tree</B>" + "\r\n");
            showHTMLTree(bw, 0, rootNode, bRecord);
            bw.write("<HR>" + "\r\n");
            bw.write("" + Manager.getHostVersionString() + " &amp; GIIC " + Manager.getCodeVersion() + "<BR>" + "\r\n");
            bw.write("Created: " + new Date() + "\r\n");
            bw.write("</BODY></HTML>" + "\r\n");
        }
        catch (IOException e)
        {
            Ui.messageDialog("File error", e.getMessage());
        }
        finally
        {
            try
            {
                if (bw != null)
                    bw.close();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }
        // The writer is closed in the finally block before the file is handed on.
        Manager.getBridge().commandPush(1, "!showhtml " + fname);
    }

    /**
     * Writes the project in a leveled text format, each line being level, tag, data; for level 0:
     * 0 project tree, 1 title T, 1 notes, 1 tree, then states and branches from level 2.
     */
    public void saveState(BufferedWriter bw, int level)
        throws IOException
    {
        if (!isRecordEnabled())
            return;
        String x = "";

        bw.write("" + level + " project tree" + "\r\n");
        String title = Manager.getMainFrame().getProjectTitle();
        if (title != null)
            bw.write("" + (level + 1) + " title " + title + "\r\n");
        bw.write("" + (level + 1) + " notes" + "\r\n");
        // Text is split at newlines into numbered text lines; x starts empty here, so only the
        // notes header is written.
        while (x != null)
        {
            int p = x.indexOf("\n");
            if (p == -1)
                break;
            bw.write("" + (level + 2) + " text " + x.substring(0, p) + "\r\n");
            x = x.substring(p + 1);
        }
        if (!x.equals(""))
            bw.write("" + (level + 2) + " text " + x + "\r\n");
        // saveStateTree writes states at level+2, under the tree tag.
        bw.write("" + (level + 1) + " tree" + "\r\n");
        saveStateTree(bw, level + 2, rootNode);
    }

    /**
     * Loads a project written by saveState: resets the tree, then reads tags at level0, setting
     * the title, skipping notes and rebuilding the tree under the new root.
     */
    public void restoreState(Parser p, int level0)
        throws IOException
    {
        if (!isRecordEnabled())
            return;

        Ui.warnIfNotEventThread();
        String[] tags =
            { "title", "notes", "tree" };
        // reset and resetState run first, so a load never merges into the previous tree.
        p.reset();
        resetState();

        while (p.readyLine(level0))
        {
            // matchTag gives 0 for an unknown tag and otherwise the 1-based position in tags, as
            // the case labels show.
            switch (p.matchTag(tags, false))
            {
                case 0:
                    System.err.println("*** restoreState: [" + p.getLineNum() + "]  Unknown tag ignored:"
                        + p.saveline);
                    // Unknown tags are reported to stderr and the parser level reset so reading
                    // goes on.
                    p.resetLevel(p.getLevel());
                    break;

                case 1: // title
                    p.reset();
                    Manager.getMainFrame().setProjectTitle(p.getData());
                    break;

                case 2: // notes
                    p.reset();
                    // Notes are parsed to move past them, and their text is discarded.
                    p.parseText(p.getLevel(), false).toString();
                    break;

                case 3: // tree
                    // States and branches are appended under the root created by resetState, after
                    // [new].
                    restoreStateTree(p, p.getLevel(), rootNode);
                    break;
            }
        }
        // After loading, the current state is shown closed.
        setCurrentOpen(false);
    }

    public PTNode getCurrentState()
    {
        return currentNode;
    }

    public boolean isCurrentOpen()
    {
        return currentOpen;
    }

    /**
     * Switches the current state between open and closed and refreshes the view; no change is made
     * when the value is unchanged or when opening is asked for [new].
     */
    public void setCurrentOpen(boolean open0)
    {
        if (!isRecordEnabled())
            return;

        Ui.warnIfNotEventThread();

        if (currentOpen == open0)
            return;

        // [new] must stay closed; an attempt is reported with a stack trace and ignored.
        if (open0 && getCurrentState() == newnode)
        {
            System.err.println("setCurrentOpen - NEW node can not be open! Action canceled.");
            Thread.currentThread();
            Thread.dumpStack();
            return;
        }

        currentOpen = open0;
        updateRecordViewState();
    }

    /**
     * Picks the card and toolbar from the shared flags: auto mode shows the build card and makes
     * the main frame modal, an open state shows the edit card and hides pTop, and a closed state
     * restores pTop and disables the record.
     */
    public void updateRecordViewState()
    {
        if (bAutoMode)
        {
            // When open, pTop was already removed, so it is removed here only when closed.
            if (!currentOpen)
                p.remove(pTop);
            cloRecord.show(pRecord, sBuildState);
            Manager.getMainFrame().setModal(true);
        }
        else if (currentOpen)
        {
            p.remove(pTop);
            cloRecord.show(pRecord, sOpenState);
            taRecord.setEnabled(!block);
            Manager.getMainFrame().setModal(false);
        }
        else
        {
            p.add(pTop, "North");
            cloRecord.show(pRecord, sClosedState);
            taRecord.setEnabled(false);
            Manager.getMainFrame().setModal(false);
        }
        // validate lays out again after pTop was added or removed.
        validate();
    }

    // This will force the divider position if not set otherwise.
    public void paint(Graphics g)
    {
        // A divider still at 0 on the first paint is set back to 250.
        if (sp.getDividerLocation() == 0)
            sp.setDividerLocation(250);
        super.paint(g);
    }

    /**
     * Remove the record lines that begin with keyword s.
     */
    public void deleteRecordLine(String s)
    {
        // Uses the whole keyword as the minimum match length.
        deleteRecordLine(s, s.length());
    }

    /**
     * Remove the record lines that begin with keyword s, matching at least
     * minlen characters of it.
     */
    public void deleteRecordLine(String s, int minlen)
    {
        taRecord.removeStringLines(s, minlen);
    }

    /**
     * An open state counts as unsaved even when the tree itself has not changed.
     */
    public boolean isRecordSaved()
    {
        if (isCurrentOpen())
            return false;
        return !bProjectChanged;
    }

    /**
     * Called before the project is saved; returns true when the save may go on now, after closing
     * or saving the current state, and false when it must wait.
     */
    public boolean notifyProjectSave()
    {
        // With nothing open there is no pending state, so the project is already consistent.
        if (!isCurrentOpen())
        {
            bProjectChanged = false;
            return true;
        }
        if (getCurrentState().name.equals(sTemp))
        {
            // An empty temporary state is dropped without asking.
            if (taRecord.getText().equals(""))
            {
                cancelCurrentState(false);
                bProjectChanged = false;
                return true;
            }
            Ui.messageDialog("Warning", "The current model state has no name.\n"
                + "Before saving the project, please save\n" + "the model state.");
            // A temporary state with commands must be saved first; if the host save is declined
            // the project save is refused.
            if (Manager.getMainFrame().saveHost("", "", false) == null)
            {
                Ui.messageDialog("Warning", "The project can't be saved until the current state is saved.");
                return false;
            }
            // The project save is queued again to run after the state save, so this call returns
            // false.
            Manager.getBridge().commandPush("!saveproject");
            return false;
        }
        // A named open state is saved under its own name before the project save goes on.
        saveCurrentState0();
        bProjectChanged = false;
        return true;
    }

    /**
     * Handles a command error; during a rebuild it stops auto mode, otherwise it rewrites the last
     * recorded line as an error comment. Returns true outside auto mode and false within it.
     */
    public boolean notifyCommandError(String msg)
    {
        if (!isRecordEnabled())
            return true;
        Ui.warnIfNotEventThread();
        // In auto mode an error without the marker halts the rebuild; with the marker the user may
        // continue, which returns false at once without any cleanup.
        if (bAutoMode)
        {
            if (msg != null)
            {
                // The line count is taken from the record text built so far, i.e. the line reached
                // in the replay.
                String msg2 =
                    "State: [" + sStateName + "]\n" + "Line: "
                        + Convert.getCountStringLines(taRecord.getText()) + "\n" + "Command:\n" + msg + "\n";

                // Messages containing " **** " are offered a choice to continue; other messages
                // only halt.
                if (msg.indexOf(" **** ") < 0)
                {
                    Ui.messageDialog("Warning", "Record rebuilding was halted.\n" + msg2 + "Please fix error and try again.");
                } 
                else 
                {
                    boolean cont = Ui.confirmDialogYes("Warning", msg2 + "Do you want to continue?");
                    if (cont) {
                        return false;
                    }
                    Manager.getBridge().sendInterrupt();                    
                }
            }
            // Cleanup after a halt: the queue is cleared, the state closed, the last started state
            // made current, auto mode left and saved flags refreshed.
            Manager.getBridge().clearCommands();
            setCurrentOpen(false);
            PTNode n = rootNode.findName(sStateName);
            if (n != null)
                makeCurrentState(n, false);
            bAutoMode = false;
            checkSaveFiles();
            updateRecordViewState();
            // undoSwap is the counterpart of saveSwap in rebuildCurrentState.
            taRecord.undoSwap();

            return false;
        }
        // Any error ends simulate mode, so an imported script stops being recorded without
        // running.
        if (bSimulateMode)
            Manager.getBridge().commandPush(sSimulateOff);
        if (msg == null)
            return true;
        // addFlag is true only when verifyCommand appended the failing command, so the last record
        // line is that command.
        if (addFlag)
        {
            // get last command line from record text
            // attach error message as a comment "; ..."
            // write command line with '; error' prepended
            String s = taRecord.getText();
            // Searching from length-2 skips the trailing newline; for "a\nb\n" p is 1, cmd is
            // "b\n", and the record becomes "a\n; error --> b\n". With a single line p is -1 and
            // the whole text is the command.
            int p = s.lastIndexOf("\n", s.length() - 2);
            if (s.length() > 0)
            {
                String cmd = s.substring(p + 1);
                s = s.substring(0, p + 1);
                setRecord(s + "; error --> " + cmd);
            }
            // Each non-empty line of the message is appended as a ; comment, so the error stays in
            // the record without being run on a rebuild.
            while (true)
            {
                p = msg.indexOf("\n");
                if (p == -1)
                {
                    if (msg.length() > 0)
                        appendRecord(";" + msg + "\n");
                    break;
                }
                String msgline = msg.substring(0, p);
                msg = msg.substring(p + 1);
                if (msgline.length() > 0)
                    appendRecord(";" + msgline + "\n");
            }
        }

        return true;
    }

    /**
     * Shows the title on the root node; a null or empty title falls back to Project.
     */
    public void notifyProjectTitle(String s)
    {
        if (!isRecordEnabled())
            return;

        Ui.warnIfNotEventThread();
        if (s != null && !s.equals(""))
            rootNode.content = s;
        else
            rootNode.content = "Project";
        repaint();
    }

    public void truncateRecordAtLine(String s)
    {
        // remove line s and all downstream lines from record
        taRecord.truncateAtLine(s);
    }

    /**
     * No action is taken for the notification; recording is done in verifyCommand.
     */
    public void notifyCommand(String s)
    {}

    /**
     * Name from the last !startstate; used to find the state being rebuilt when an error or Stop
     * ends the rebuild.
     */
    protected String sStateName = null;
    /**
     * True only after verifyCommand appended the command to the record; notifyCommandError reads
     * it.
     */
    protected boolean addFlag;
    /**
     * titleFlag makes the next verifyCommand call return at once without recording; defineFlag is
     * true between a DEFINE and its END, when commands are recorded without special handling.
     */
    private boolean titleFlag = false, defineFlag = false;

    /**
     * Decides whether a command should run (the return value) and records it in the open state;
     * the checks run in order, and each early return skips recording.
     */
    public boolean verifyCommand(String s)
    {
        if (!isRecordEnabled())
            return true;
        Ui.warnIfNotEventThread();

        addFlag = false;
        // result is false in simulate mode, so recorded commands are not executed.
        boolean result = !bSimulateMode;

        // A line that follows a TITLE, certain label commands or set cust is let through once
        // without being recorded.
        if (titleFlag)
        {
            titleFlag = false;
            return result;
        }

        // Prepare the cycling dialog for solve commands.

        if (s.length() >= 5 && s.substring(0, 5).equals("solve"))
        {
            // The cycling dialog is prepared with 0 when elastic or fos appears after the first
            // character of a solve command, and with 1 otherwise.
            if (s.indexOf("elastic") <= 0 && s.indexOf("fos") <= 0)
                Manager.getBridge().initializeCyclingDialog(1);
            else
                Manager.getBridge().initializeCyclingDialog(0);
        }

        // Matched by the first ten characters; these labels and the next line are left out of the
        // record.
        if (s.length() >= 10
            && (s.substring(0, 10).equals("label arro") || s.substring(0, 10).equals("label hist")
                || s.substring(0, 10).equals("label plot") || s.substring(0, 10).equals("label tabl")))
        {
            // don't add these labels to the record file
            titleFlag = true;
            return result;
        }
        // These commands are let through but not recorded, and the following line is handled
        // normally.
        if (s.length() >= 10
            && (s.substring(0, 10).equals("label rese") || s.substring(0, 10).equals("label line") || s.substring(0,
                10).equals("set overla")))
        {
            // don't add these labels to the record file
            return result;
        }
        // Like the label commands above, set cust and the next line are not recorded.
        if (s.length() >= 8 && s.substring(0, 8).equals("set cust"))
        {
            titleFlag = true;
            return result;
        }

        // Without a current state nothing can be recorded.
        if (getCurrentState() == null)
            return result;

        // The mode commands are consumed here and never executed or recorded.
        if (s.equals(sAutoOn))
        {
            bAutoMode = true;
            updateRecordViewState();
            return false;
        }
        if (s.equals(sAutoOff))
        {
            bAutoMode = false;
            updateRecordViewState();
            Manager.getMainFrame().showBusy(false);
            return false;
        }
        if (s.equals(sSimulateOn))
        {
            bSimulateMode = true;
            return false;
        }
        if (s.equals(sSimulateOff))
        {
            bSimulateMode = false;
            Manager.getMainFrame().showBusy(false);
            return false;
        }

        // s2 becomes the argument text after the command word; for "save b.sav 'T'", cmd is SAVE
        // and s2 is "b.sav 'T'".
        String s2 = s.trim();
        String cmd = flac500.gui.util.Convert.getCommandToken(s2).toUpperCase();
        // With no argument the command token spans the whole line, so s2 becomes empty.
        if (cmd.length() < s2.length())
            s2 = s2.substring(cmd.length() + 1).trim();
        else
            s2 = "";

        // Inside a DEFINE block only END is checked, so commands like SAVE or NEW there are
        // recorded as plain text.
        if (defineFlag)
        {
            if (Convert.matchCommand(cmd, "END", 3))
                defineFlag = false;
        }
        else if (Convert.matchCommand(cmd, "DEFINE", 3))
            defineFlag = true;

        else if (cmd.length() >= 1 && cmd.charAt(0) == '!')
        {
            // !startstate names the state being built and selects it in the tree; it is not
            // executed.
            if (Convert.matchCommand(cmd, "!STARTSTATE", 11))
            {
                // The name is kept for notifyCommandError and stopAutoMode.
                sStateName = s2;
                PTNode n = rootNode.findName(s2);
                if (n != null)
                {
                    TreePath tp = new TreePath(dtm.getPathToRoot(n));
                    if (tp != null)
                    {
                        tree.setSelectionPath(tp);
                        tree.scrollPathToVisible(tp);
                    }
                }
                return false;
            }
            // Each !rebuildone starts the next rebuild pass.
            if (Convert.matchCommand(cmd, "!REBUILDONE", 11))
            {
                rebuildAllStates();
                return false;
            }
            // Other '!' commands run but are not recorded.
            return result;
        }
        else if (Convert.matchCommand(cmd, "TITLE", 2))
        {
            titleFlag = true;
            return result;
        }
        else if (Convert.matchCommand(cmd, "WINDOW", 1))
            return result;
        else if (Convert.matchCommand(cmd, "MOVIE", 3))
            return result;
        else if (Convert.matchCommand(cmd, "NEW", 1))
        {
            // During a rebuild NEW is only passed through, since buildState issues it on purpose.
            if (bAutoMode)
                return result;
            // An open state is closed only after confirmation, unless in simulate mode; refusing
            // returns false so the command does not run.
            if (isCurrentOpen())
            {
                // changes not yet saved
                if (!bSimulateMode
                    && !Ui.confirmDialog("Warning",
                        "New command issued while current state is not saved.\nDo you want to continue?"))
                    return false;
                setCurrentOpen(false);
            }
            // NEW is not recorded; it returns the view to [new] and removes any temporary state.
            if (Manager.getConsole() != null)
                Manager.getConsole().resetState();
            if (currentNode != newnode)
                makeCurrentState(newnode, false);
            deleteTempState();
            Manager.getMainFrame().invalidateAllPlots();
            return result;
        }
        else if (Convert.matchCommand(cmd, "PLOT", 2))
            return result;
        else if (Convert.matchCommand(cmd, "PRINT", 2))
            return result;
        else if (Convert.matchCommand(cmd, "GUI", 2))
            return result;
        else if (Convert.matchCommand(cmd, "GIIC", 2))
            return result;
        else if (Convert.matchCommand(cmd, "HELP", 1))
            return result;
        else if (Convert.matchCommand(cmd, "MODEL", 1))
        {
            // A model load that parseModelLoadCommand accepts is run without being recorded;
            // otherwise it falls through and is recorded.
            if (((CppModelInfo) FlacManager.getCppModelInfo()).parseModelLoadCommand(s))
                return result;
        }
        else if (Convert.matchCommand(cmd, "RESTORE", 1))
        {
            // As with NEW, an open state outside auto mode is closed only after confirmation.
            if (!bAutoMode && isCurrentOpen())
            {
                // changes not yet saved
                if (!bSimulateMode
                    && !Ui.confirmDialog("Warning",
                        "Restore command issued while current state is not saved.\nDo you want to continue?"))
                    return false;
                setCurrentOpen(false);
            }
            // flac.sav is used when RESTORE names no file.
            if (s2.length() == 0)
                s2 = "flac.sav";
            // addRestore can refuse the command, which then does not run; a restore is not
            // recorded either way.
            return addRestore(s2) && result;
        }
        else if (Convert.matchCommand(cmd, "SAVE", 2))
        {
            // Outside simulate mode a SAVE with nothing open is refused, so a closed state is not
            // saved again.
            if (!bSimulateMode && !isCurrentOpen())
                return false;
            if (s2.length() == 0)
                s2 = "flac.sav";
            String title = null;
            // extract any state title from command
            int p = s2.indexOf(' ');
            // Everything after the first space is the title, so "b.sav 'Step two'" gives name
            // b.sav and title 'Step two'.
            if (p >= 0)
            {
                title = s2.substring(p + 1).trim();
                s2 = s2.substring(0, p);
            }
            if (!bAutoMode)
            {
                // verify possible name overlap before doing anything that
                // could cause damage to an existing state file

                String oldname = getCurrentState().name;
                // A name already used by another state in the tree is refused and the queued
                // commands cleared, so no existing state file is overwritten.
                if (!s2.equals(oldname) && doesStateNameExist(s2))
                {
                    if (bSimulateMode)
                        Ui.messageDialog("Warning",
                            "Import halted. Attempt made to save a state by a name already in the tree.");
                    else
                        Ui.messageDialog("Warning", "That name exists elsewhere in the record.\n"
                            + "Please specify a different name.\n" + "[save " + s2 + "] canceled.\n");
                    Manager.getBridge().clearCommands();
                    return false;
                }
                // A state that already has a name can only be saved under it; only [new] or the
                // temporary state may take a new one.
                if (!oldname.equals(NEWSTATE) && !oldname.equals(sTemp) && !s2.equals(oldname))
                {

                    Ui.messageDialog("Warning", "You can not save a previously named state [" + oldname
                        + "] with a new name [" + s2 + "].\n"
                        + "if you want to offer a different filename, save it with existing name and rename by right-clicking.\n"
                        + "[save " + s2 + "] canceled.\n");
                    Manager.getBridge().clearCommands();
                    return false;
                }
            }
            // The state is closed before addSave so the save becomes a closed, named leaf.
            setCurrentOpen(false);
            addSave(s2, title);
            return result;
        }
        else if (Convert.matchCommand(cmd, "CONFIGURE", 3))
        {
            // A CONFIGURE on an empty record is delayed, so it is written as the first line of the
            // state opened by the next command.
            if (taRecord.getText().equals(""))
            {
                sDelayConfig = s;
                return result;
            }
            // Earlier configure lines are removed and the baseline reset, so the removal is not
            // treated as a hand edit; the command is then recorded below.
            taRecord.removeStringLines("configure", 2);
            sbLastRecord = new StringBuffer(taRecord.getText());
        }

        // A command containing " ;$" after its first character runs but is not recorded.
        if (s.indexOf(" ;$") > 0)
            return result;
        // The first recordable command with nothing open opens a temporary state to hold it.
        if (!currentOpen)
            openNewState();
        // A held CONFIGURE is written before the current command.
        if (sDelayConfig != null)
        {
            appendRecord(sDelayConfig + "\n");
            sDelayConfig = null;
        }
        // addFlag lets notifyCommandError rewrite this line if the command fails.
        addFlag = true;
        Manager.setStatus("> " + s);
        appendRecord(s + "\n");
        return result;
    }

    /**
     * Opens a temporary state with an empty record, reusing an existing one when present,
     * otherwise inserting one after the current state.
     */
    public void openNewState()
    {
        setRecord("");
        taRecord.saveSwap();

        // Add [Temp] or find existing instance

        PTNode n = rootNode.findName(sTemp);
        if (n != null)
            setCurrentState(n);
        else
            addState(sTemp, "", "");
        setCurrentOpen(true);
    }

    public void importRecord()
    {
        if (!isRecordEnabled())
            return;

        // Importing adds states, so an open state must be saved first.
        if (isCurrentOpen())
        {
            Ui.messageDialog("Warning", "Please save the current record state before importing.");
            return;
        }

        Ui.warnIfNotEventThread();
        String fn = Ui.openLoadFileDialog("Import Record", "*.dat", ".dat", false);
        if (fn != null)
        {
            String s = Ui.getFileDialogPath();
            Manager.setCurrentPath(s);
            importRecord(s + fn);
        }
    }

    /**
     * Exporting writes the saved tree, so an open state must be saved first.
     */
    public void exportRecord()
    {
        if (!isRecordEnabled())
            return;

        if (isCurrentOpen())
        {
            Ui.messageDialog("Warning", "Please save the current record state before exporting.");
            return;
        }

        String fn = Ui.openSaveFileDialog("Export Record", "*.dat", ".dat", true, true);
        if (fn != null)
            exportRecord(fn);
    }

    /**
     * Builds the full command history that leads to the current state: walking back with getLast,
     * each earlier state's record and its save line are put in front of the current text, stopping
     * at [new]; for [new], a, b with records x and y this gives "x\nsave a\ny".
     */
    public String getRecordText()
    {
        PTNode node = getCurrentState();
        String record = taRecord.getText();

        while (node != null)
        {
            node = getLast(node);
            if (node == null || node == newnode)
                break;

            // A title is added to the save line in quotes, so the text can be run again to rebuild
            // each file with its title.
            String x = (node.record + "\n");
            x += "save " + node.name;

            String title = node.content;
            if (title != null && !title.equals(""))
                x += " " + Convert.addSingleQuotes(title);
            x += "\n";

            record = (x + record);
        }
        return record;
    }

    /**
     * Set once by addRestore for a file unknown to the tree; the next setRecordText call consumes
     * it.
     */
    private boolean bEnableSetRecord = false;
    private String sEnableSetRecordName = "***";

    /**
     * Accepts a restored file's record only after addRestore has flagged an unknown file, then
     * adds it as a closed state named after that file, following [new].
     */
    public void setRecordText(String s)
    {
        if (!bEnableSetRecord)
            return;
        bEnableSetRecord = false;
        // With [new] current, addState inserts the new state right after [new].
        currentNode = newnode;

        // Drop save lines from the restored record before adding it as a state.

        s = Convert.removeStringLines(s, "save", 2);
        // Save lines are removed first so the stored record does not write files when rebuilt.
        addState(sEnableSetRecordName, "", s);
        setCurrentOpen(false);
    }

    //
    // Implementation
    //

    protected final static int wrapwidth = 75;

    /**
     * Writes the children of node at the given level: each leaf as a state with file, optional
     * title and its record as text lines, and each branch with its label, an optional path and its
     * children one level deeper.
     */
    protected void saveStateTree(BufferedWriter bw, int level, PTNode node)
        throws IOException
    {

        if (!isRecordEnabled())
            return;

        // [new] and the temporary state are left out, so restoreStateTree never recreates them.
        for (int i = 0; i < node.getChildCount(); i++)
        {
            PTNode n = (PTNode) node.getChildAt(i);

            if (n.isLeaf())
            {
                // don't save the [new] node or the unnamed temp state
                if (n != newnode && !n.name.equals(sTemp))
                {
                    bw.write("" + level + " state" + "\r\n");
                    bw.write("" + (level + 1) + " file " + n.name + "\r\n");
                    if (n.content != null)
                        bw.write("" + (level + 1) + " title " + n.content + "\r\n");
                    String x = n.record;
                    bw.write("" + (level + 1) + " batch" + "\r\n");
                    while (x != null)
                    {
                        int p = x.indexOf("\n");
                        if (p == -1)
                            break;
                        bw.write("" + (level + 2) + " text " + x.substring(0, p) + "\r\n");
                        x = x.substring(p + 1);
                    }
                    if (!x.equals(""))
                        bw.write("" + (level + 2) + " text " + x + "\r\n");
                }
            }

            else
            {
                // A branch's label is written on the branch line itself and read back by
                // getDataText in restoreStateTree.
                bw.write("" + level + " branch " + n.content + "\r\n");
                if (n.name != null && !n.name.equals(""))
                    bw.write("" + (level + 1) + " path " + n.name + "\r\n");
                saveStateTree(bw, level + 1, n);
            }
        }

    }

    /**
     * Reads one state block into a new leaf; a missing tag leaves name or title null and the
     * record empty.
     */
    protected PTNode restoreStateTreeState(Parser p, int level0)
        throws IOException
    {
        String[] tags =
            { "file", "title", "batch" };
        String name = null, title = null, record = "";
        p.reset();

        while (p.readyLine(level0))
            switch (p.matchTag(tags, false))
            {
                case 0:
                    p.resetLevel(p.getLevel());
                    break;

                case 1: // file
                    p.reset();
                    name = p.getData();
                    break;

                case 2: // title
                    p.reset();
                    title = p.getData();
                    break;

                case 3: // batch
                    p.reset();
                    record = p.parseText(p.getLevel(), false).toString();
                    break;
            }

        // The last argument false marks a leaf, true a branch, as in the other PTNode
        // constructions here.
        return new PTNode(title, name, record, false);
    }

    /**
     * Reads states and branches at level0 under pn, appending each in file order; a branch is
     * filled completely by recursion before it is inserted.
     */
    protected void restoreStateTree(Parser p, int level0, PTNode pn)
        throws IOException
    {
        Ui.warnIfNotEventThread();
        String[] tags =
            { "state", "branch", "path" };
        p.reset();
        while (p.readyLine(level0))
            switch (p.matchTag(tags, false))
            {
                case 0:
                    System.err.println("*** restoreStateTree: [" + p.getLineNum() + "]  Unknown tag ignored:"
                        + p.saveline);
                    p.resetLevel(p.getLevel());
                    break;

                case 1: // state
                    // Each state is appended at the end of pn, which keeps the order of the file.
                    PTNode n = restoreStateTreeState(p, p.getLevel());
                    dtm.insertNodeInto(n, pn, pn.getChildCount());
                    break;

                case 2: // branch
                    String name = p.getDataText();
                    PTNode bn = new PTNode(name, null, null, true);
                    restoreStateTree(p, p.getLevel(), bn);
                    dtm.insertNodeInto(bn, pn, pn.getChildCount());
                    break;

                case 3: // path
                    p.reset();
                    // path sets the name of the branch being read.
                    pn.name = p.getDataText();
                    break;

            }
        // Loading is not a user change, so the project is marked unchanged.
        bProjectChanged = false;
    }

    /**
     * Writes one record line as an HTML list item, coloured by type: ; comments gray, call and sys
     * red, set green, solve and cycle blue; empty lines give a bare item.
     */
    protected void showHTMLRecordLine(BufferedWriter bw, String x)
        throws IOException
    {
        bw.write("<LI>");
        if (x.length() > 0)
        {
            boolean font = false;
            if (x.charAt(0) == ';')
            {
                bw.write("<FONT COLOR=gray>" + "\r\n");
                font = true;
            }
            else
            {
                String y = Convert.getCommandToken(x).toLowerCase();
                if (y.equals("call") || y.equals("sys"))
                {
                    bw.write("<FONT COLOR=red>" + "\r\n");
                    font = true;
                }
                if (y.equals("set"))
                {
                    bw.write("<FONT COLOR=green>" + "\r\n");
                    font = true;
                }
                if (y.equals("solve") || y.equals("cycle"))
                {
                    bw.write("<FONT COLOR=blue>" + "\r\n");
                    font = true;
                }
            }
            bw.write(x + "\r\n");
            if (font)
                bw.write("</FONT>" + "\r\n");
        }
    }

    /**
     * Splits the record at newlines, writing one item per line; text after the last newline is
     * written too when it is not empty.
     */
    protected void showHTMLRecord(BufferedWriter bw, String x)
        throws IOException
    {
        bw.write("<UL>" + "\r\n");
        while (x != null)
        {
            int p = x.indexOf("\n");
            if (p == -1)
                break;
            showHTMLRecordLine(bw, x.substring(0, p));
            x = x.substring(p + 1);
        }
        if (!x.equals(""))
            showHTMLRecordLine(bw, x);
        bw.write("</UL>" + "\r\n");
    }

    /**
     * Writes nested lists: each leaf as [name] title followed by its record when asked for, and
     * each branch in bold with its children one list level deeper.
     */
    protected void showHTMLTree(BufferedWriter bw, int level, PTNode node, boolean bRecord)
        throws IOException
    {
        bw.write("<UL>" + "\r\n");
        for (int i = 0; i < node.getChildCount(); i++)
        {
            PTNode n = (PTNode) node.getChildAt(i);

            if (n.isLeaf())
            {
                bw.write("<LI>[" + n.name + "] ");
                if (n.content != null)
                    bw.write(n.content);
                bw.write("\r\n");
                if (n.record != null && bRecord)
                    showHTMLRecord(bw, n.record);
            }
            else
            {
                bw.write("<LI><B>Branch: " + n.content + "</B>" + "\r\n");
                showHTMLTree(bw, level + 1, n, bRecord);
            }
        }
        bw.write("</UL>" + "\r\n");
    }

    /**
     * Returns null when nothing is selected; several callers use the result without checking.
     */
    protected PTNode getCursorState()
    {
        TreePath p = tree.getSelectionPath();
        if (p == null)
            return null;
        return (PTNode) p.getLastPathComponent();
    }

    /**
     * Returns the nodes of all selected paths in selection order, or null when nothing is
     * selected.
     */
    protected PTNode[] getCursorStates()
    {
        TreePath[] p = tree.getSelectionPaths();
        if (p == null)
            return null;
        PTNode[] n = new PTNode[p.length];
        for (int i = 0; i < p.length; i++)
            n[i] = (PTNode) p[i].getLastPathComponent();
        return n;
    }

    /**
     * Returns the index of the first branch found or the child count.
     */
    protected int countLeafChildren(PTNode n)
    {
        // Children are kept as leaves first, then branches, so this returns the number of leading
        // leaves; for [a, b, X, Y] with X and Y branches it returns 2.
        if (n == null)
            return 0;
        int nc = n.getChildCount();
        for (int i = 0; i < nc; i++)
        {
            if (!n.getChildAt(i).isLeaf())
                return i;
        }
        return nc;
    }

    /**
     * Returns the number of children after the last leaf node, or the child
     * count if there is no leaf.
     */
    protected int countBranchChildren(PTNode n)
    {
        // For [a, b, X, Y] it returns 2; with no leaf at all it returns the child count.
        if (n == null)
            return 0;
        int nc = n.getChildCount();
        for (int i = nc - 1; i >= 0; i--)
        {
            if (n.getChildAt(i).isLeaf())
                return (nc - 1 - i);
        }
        return nc;
    }

    /**
     * Returns the state a node follows: its previous sibling if it has one, otherwise, for the
     * first child of a branch, the nearest leaf before that branch in the grandparent; null at the
     * start of root.
     */
    protected PTNode getLast(PTNode node)
    {
        if (node == null)
            return null;

        PTNode parentNode = (PTNode) node.getParent();

        if (parentNode == null)
            return null;

        // Example: under root [new, a, branchA[b], branchB[c]], getLast(c) skips branchA and
        // returns a, so sibling branches all start from the same state.
        int ni = dtm.getIndexOfChild(parentNode, node);
        if (ni > 0)
        {
            return (PTNode) parentNode.getChildAt(ni - 1);
        }
        // The first child of root has no predecessor.
        if (parentNode == rootNode)
            return null;
        PTNode grandparentNode = (PTNode) parentNode.getParent();
        int ni2 = dtm.getIndexOfChild(grandparentNode, parentNode);
        for (int i = ni2 - 1; i >= 0; i--)
        {
            PTNode n = (PTNode) grandparentNode.getChildAt(i);
            if (n.isLeaf())
                return n;
        }
        return null;
    }

    /**
     * Steps to the state before the current one and restores it; a temporary state is then
     * removed.
     */
    protected void stepLast()
    {
        Ui.warnIfNotEventThread();
        if (getCurrentState() == null)
            return;
        PTNode last = getLast(getCurrentState());
        if (last != null)
            restoreState(last);
        deleteTempState();
    }

    /**
     * Makes n current and, for a named leaf, queues a restore of its save file with model data and
     * plot refreshes; [new] and the temporary state are made current without a restore.
     */
    protected void setCurrentState(PTNode n)
    {
        // A held CONFIGURE belongs to the state being left, so it is dropped even when the panel
        // is disabled.
        sDelayConfig = null;
        if (!isRecordEnabled())
            return;

        Ui.warnIfNotEventThread();
        if (!makeCurrentState(n, true))
            return;

        if (n == null)
            return;
        if (n == newnode)
            setCurrentOpen(false);
        else
        {
            String fn = n.name;
            // The temporary state has no save file yet, so only its record is shown.
            if (!fn.equals(sTemp))
            {
                Manager.getBridge().commandRestore(fn);
                Manager.getBridge().requestModelData();
                Manager.getBridge().commandPush("set plot giic");
                Manager.getBridge().commandPush("!resetallplots");
            }
            setCurrentOpen(false);
        }
        selectCurrentState();
    }

    /**
     * Makes n current and shows its record; while a state is open with text differing from its
     * stored record, the change is refused (false) unless verifychange is false or simulate mode
     * is on.
     */
    protected boolean makeCurrentState(PTNode n, boolean verifychange)
    {
        if (!isRecordEnabled())
            return true;

        Ui.warnIfNotEventThread();
        // An open state is closed first; with [new] open the check is skipped.
        if (currentOpen)
        {
            if (currentNode == null)
            {
                System.err.println("*** BUG - Null State is current and open???");
                return false;
            }

            if (currentNode == newnode)
            {
                System.err.println("*** BUG - New State is current and open???");
                verifychange = false;
            }

            // Refusing protects hand edits that have not been saved or cancelled.
            if (verifychange && !currentNode.record.equals(taRecord.getText()) && !bSimulateMode)
            {
                Ui.messageDialog("Canceled", "Operation disabled while current state is open.\n"
                    + "Please save or cancel current state first.");
                return false;
            }

            setCurrentOpen(false);
        }
        // Root, [new] and null show an empty record; other states show their stored record.
        currentNode = n;
        if (n != newnode && n != null)
            setRecord(n.record);
        else
            setRecord("");
        taRecord.saveSwap();
        updateBorderTitle();
        // Moving to [new] or to no state also resets the model configuration in the main frame.
        if (currentNode == newnode || currentNode == null)
        {
            setCurrentOpen(false);
            Manager.getMainFrame().newModelConfig();
        }
        return true;
    }

    /**
     * Shows "[name] title" on the record border, or sNoName for the temporary state; it is not
     * changed when there is no current state.
     */
    protected void updateBorderTitle()
    {
        if (currentNode == null)
            return;
        String x = "";
        if (currentNode.name != null)
            x = "[" + currentNode.name + "]";
        if (currentNode.content != null)
            x += " " + currentNode.content;
        // currentNode.name is read here without a null check, so the current node must have a
        // name.
        if (currentNode.name.equals(sTemp))
            tbState.setTitle(sNoName);
        else
            tbState.setTitle(x);
        repaint();
    }

    /**
     * Steps to the next sibling only when it is a leaf; at the last leaf before a branch, or at
     * the end, nothing is restored, but a temporary state is still removed.
     */
    protected void stepNext()
    {
        if (!isRecordEnabled())
            return;

        Ui.warnIfNotEventThread();
        if (getCurrentState() == null)
            return;
        PTNode parentNode = (PTNode) getCurrentState().getParent();
        if (parentNode == null)
            return;
        int ni = dtm.getIndexOfChild(parentNode, getCurrentState());
        // The last child has no next sibling.
        if (ni < parentNode.getChildCount() - 1)
        {
            PTNode n = (PTNode) parentNode.getChildAt(ni + 1);
            if (n.isLeaf())
                restoreState(n);
        }
        deleteTempState();
    }

    /**
     * Selects the current state's path in the tree; getPathToRoot gives the nodes from root to it.
     */
    protected void selectCurrentState()
    {
        tree.setSelectionPath(new TreePath(dtm.getPathToRoot(currentNode)));
    }

    /**
     * Inserts a new leaf after the current state, creating branches when the current state already
     * has a follower, then makes it current and open with batch as its record; nothing is added in
     * auto mode.
     */
    protected synchronized void addState(String name, String title, String batch)
    {
        if (!isRecordEnabled())
            return;
        Ui.warnIfNotEventThread();

        if (bAutoMode)
            return;

        if (getCurrentState() == null)
            return;

        PTNode n = new PTNode(title, name, batch, false);
        PTNode parentNode = (PTNode) getCurrentState().getParent();
        if (parentNode == null)
            return;

        // ni is the current state's position, nl the leading leaves, nb the trailing branches;
        // with leaves before branches, nn equals the child count.
        int ni = dtm.getIndexOfChild(parentNode, getCurrentState());
        int nl = countLeafChildren(parentNode);
        int nb = countBranchChildren(parentNode);
        int nn = nl + nb;
        // Current state is the last child: the new state is appended, e.g. [a, b] with b current
        // gives [a, b, new].
        if (ni + 1 == nn)
            // put the state on the end
            dtm.insertNodeInto(n, parentNode, nn);
        else if (ni + 1 < nl)
        {
            // force a branch
            PTNode b1 = new PTNode("branch A", null, null, true);
            // Current state has a following leaf: all later children move, in order, into branch
            // A, and the new state goes into branch B; [a, b, c] with a current gives [a, branch
            // A[b, c], branch B[new]].
            for (int i = parentNode.getChildCount() - 1; i > ni; i--)
            {
                PTNode n2 = (PTNode) parentNode.getChildAt(i);
                dtm.removeNodeFromParent(n2);
                dtm.insertNodeInto(n2, b1, 0);
            }
            dtm.insertNodeInto(b1, parentNode, parentNode.getChildCount());

            // Both branches are appended at the end, which keeps leaves before branches.
            b1 = new PTNode("branch B", null, null, true);
            dtm.insertNodeInto(n, b1, 0);
            dtm.insertNodeInto(b1, parentNode, parentNode.getChildCount());
        }
        else
        {
            // make a new branch
            char ch = 'A';
            // Otherwise the current state is the last leaf and branches follow: the new state goes
            // into a new branch lettered after the last existing one.
            for (int i = 0; i < parentNode.getChildCount(); i++)
            {
                TreeNode tntemp = parentNode.getChildAt(i);
                if (tntemp instanceof PTNode)
                {
                    PTNode ntemp = (PTNode) tntemp;
                    // Only labels starting with "branch " with a character at index 7 count; for
                    // branch A and branch B the new one is branch C, and after Z the letter stays
                    // Z.
                    if (ntemp.content != null && ntemp.content.startsWith("branch ") && ntemp.content.length() >= 8)
                    {
                        // ok, at least it's starts like a branch.
                        int k = ntemp.content.charAt(7);
                        if (k == 'Z')
                            ch = 'Z';
                        else
                            ch = (char) (k + 1);
                    }
                }
            }
            // With no lettered branches the new branch is branch A.
            PTNode b1 = new PTNode("branch " + ch, null, null, true);
            dtm.insertNodeInto(n, b1, 0);
            dtm.insertNodeInto(b1, parentNode, parentNode.getChildCount());
        }

        // set only the parent of the new state visible
        tree.expandPath(new TreePath(((PTNode) n.getParent()).getPath()));
        // The parent of the new state is expanded and the new state scrolled into view.
        tree.scrollPathToVisible(new TreePath(n.getPath()));
        // makeCurrentState is called with checking, so an open state with changed text blocks the
        // switch, but the new node stays in the tree.
        makeCurrentState(n, true);
        setCurrentOpen(true);
        setRecord(batch);
        taRecord.saveSwap();
        // The tree changed, so the project counts as unsaved.
        bProjectChanged = true;
        repaint();
    }

    /**
     * Forces a new branch. The branchname is used for the node content label.
     * Returns the branch node.
     */
    public PTNode makeBranchForNode(PTNode node, String branchname)
    {
        // Branches are returned unchanged; the caller treats the result as the branch to act on.
        if (!node.isLeaf())
            return node;

        PTNode parentNode = (PTNode) node.getParent();
        int ni = dtm.getIndexOfChild(parentNode, node);

        // The first child of a branch already starts its own branch, so that branch is returned.
        if (ni == 0 && parentNode != rootNode)
            return parentNode;

        // Otherwise the node and all later siblings move in order into a new branch at the end;
        // root [new, a, b] with node a becomes [new, Branch for a[a, b]].
        PTNode b1 = new PTNode(branchname, null, null, true);
        for (int i = parentNode.getChildCount() - 1; i >= ni; i--)
        {
            PTNode n2 = (PTNode) parentNode.getChildAt(i);
            dtm.removeNodeFromParent(n2);
            dtm.insertNodeInto(n2, b1, 0);
        }

        dtm.insertNodeInto(b1, parentNode, parentNode.getChildCount());

        bProjectChanged = true;
        return b1;
    }

    /**
     * Removes the temporary state; if it is current, the state before it is made current first, so
     * the current node is not removed from under the view.
     */
    protected void deleteTempState()
    {
        if (!isRecordEnabled())
            return;

        Ui.warnIfNotEventThread();
        // setCurrentState here also queues a restore of the predecessor's file.
        if (currentNode != null && currentNode.name.equals(sTemp))
            setCurrentState(getLast(getCurrentState()));
        PTNode n = rootNode.findName(sTemp);
        if (n != null)
            deleteState(n);
    }

    protected void restoreState()
    {
        restoreState(null);
    }

    /**
     * Restores leaf n, or the selected node when n is null: it becomes current, and if it has no
     * save file the user may have it rebuilt and saved before its file is restored; branches and
     * no selection do nothing.
     */
    protected void restoreState(PTNode n)
    {
        if (!isRecordEnabled())
            return;

        Ui.warnIfNotEventThread();
        if (n == null)
            n = getCursorState();

        if (n == null || !n.isLeaf())
            return;

        // Checking is off here, so any open state is closed without asking.
        if (!makeCurrentState(n, false))
            return;
        selectCurrentState();
        checkSaveFiles();
        // [new] has no file, so nothing is restored for it.
        if (n == null || n == newnode)
            return;
        // restore the file or offer to rebuild

        if (n != newnode && !n.saved)
        {
            // offer to rebuild this state
            if (!Ui.confirmDialogYes("Warning", "You have selected a state that is not saved.\n"
                + "Do you want to rebuild it?"))
            {
                Ui.messageDialog("Warning", "The current model state is not executed.\n");
                return;
            }

            // The rebuild runs in auto mode, and the save is queued after it so the file holds the
            // rebuilt state.
            Manager.getBridge().commandPush("!auto=on");
            buildState(getCurrentState(), null);
            Manager.getBridge().commandPush("!auto=off");
            Manager.getBridge().commandSave(n.name, n.content);
        }
        // setCurrentState queues the restore of the file just made or found.
        if (n.isLeaf())
            setCurrentState(n);
        deleteTempState();
    }

    /**
     * Puts text x in front of the record of state n, or of the first leaf reached through first
     * children when n is a branch; root, [new] and null are left alone.
     */
    protected void prependRecord(PTNode n, String x)
    {

        if (!isRecordEnabled())
            return;

        if (n == null || n == rootNode || n == newnode)
            return;
        if (n.isLeaf())
        {
            n.record = x + n.record;
            // If n is current, the shown record and its swap copy are refreshed too.
            if (n == getCurrentState())
            {
                setRecord(n.record);
                taRecord.saveSwap();
            }
        }
        else
            // if it's necessary to traverse a branch, recurse on first child
            prependRecord((PTNode) n.getChildAt(0), x);
    }

    /**
     * Deletes a state or branch and its save file, then tidies the tree so branches stay
     * meaningful; nothing is done in auto mode or for root, [new] or null.
     */
    protected synchronized void deleteState(PTNode n)
    {
        if (!isRecordEnabled())
            return;

        Ui.warnIfNotEventThread();
        if (bAutoMode)
            return;
        if (n == null || n == rootNode || n == newnode)
            return;

        bProjectChanged = true;
        // Every node except the temporary state has its file deleted.
        if ((n.name == null) || (n.name != null && !n.name.equals(sTemp)))
        {
            n.deleteFile();
        }

        PTNode parentNode = (PTNode) n.getParent();
        // If the current state is the node or lies inside it, [new] becomes current first.
        if (n == getCurrentState() || n.isNodeDescendant(getCurrentState()))
            setCurrentState(newnode);
        boolean branch = !n.isLeaf();

        // Counted before removal; ns is the number of leaves before the first branch in the
        // parent.
        int ns = countLeafChildren(parentNode);
        int nb = countBranchChildren(parentNode);

        // Duplicate records following DELETED state

        if (!branch)
        {
            // The deleted state's commands go in front of each later state that built on it: the
            // next leaf, or the first leaf of each following branch; for [a, b, X[c], Y[d]],
            // deleting b prepends to c and d.
            boolean found = false;
            for (int i = 0; i < parentNode.getChildCount(); i++)
            {
                PTNode n2 = (PTNode) parentNode.getChildAt(i);
                if (n == n2)
                    found = true;
                else if (found)
                {
                    prependRecord(n2, n.record);
                    if (n2.isLeaf())
                        break;
                }
            }
        }

        // if the parent has just one leaf child, destroy the parent and
        // reparent the remaining children to the grandparent.
        // if no branches remain, delete the parent.

        if (ns == 1 && !branch)
        {
            // If the node was the parent's only leaf and no branches follow, the whole parent is
            // deleted; otherwise the parent is removed and its branches are moved up to the end of
            // the grandparent.
            if (nb == 0)
                deleteState(parentNode);
            else
            {
                PTNode grandparentNode = (PTNode) parentNode.getParent();
                dtm.removeNodeFromParent(parentNode);
                int p = grandparentNode.getChildCount();
                // Index 0 is the deleted leaf itself, so only the branches after it move;
                // inserting in reverse at the same index keeps their order.
                for (int i = parentNode.getChildCount() - 1; i > 0; i--)
                {
                    PTNode n2 = (PTNode) parentNode.getChildAt(i);
                    dtm.removeNodeFromParent(n2);
                    dtm.insertNodeInto(n2, grandparentNode, p);
                }
            }
        }
        else
        {
            // The node may already have been removed together with an
            // earlier selected node.

            if (n.getParent() == null)
                return;
            // The node may already have left the tree with an earlier selected node.
            dtm.removeNodeFromParent(n);
        }

        // if parent now has one child branch, merge

        if (branch)
        {
            // When a branch is removed and a single branch remains, its children are merged into
            // the parent at the end, since one branch alone adds no choice.
            nb = countBranchChildren(parentNode);
            if (nb == 1)
            {
                // find branch and merge its children into parent.
                n = (PTNode) parentNode.getChildAt(parentNode.getChildCount() - 1);
                // The remaining branch is the last child, because branches follow leaves.
                dtm.removeNodeFromParent(n);
                int p = parentNode.getChildCount();
                for (int i = n.getChildCount() - 1; i >= 0; i--)
                {
                    PTNode n2 = (PTNode) n.getChildAt(i);
                    dtm.removeNodeFromParent(n2);
                    dtm.insertNodeInto(n2, parentNode, p);
                }
            }
        }
    }

    /**
     * Deletes each selected node, last selected first.
     */
    protected void deleteStates()
    {
        if (!isRecordEnabled())
            return;
        PTNode[] n = getCursorStates();
        if (n == null)
            return;
        // Going backwards lets each deletion see the tree as changed by the ones before it.
        for (int i = n.length - 1; i >= 0; i--)
            deleteState(n[i]);

    }

    /**
     * Delete all of the save files for the selected states and their
     * subsequent descendants. This will not move the branch nodes.
     */
    protected void destroyStates()
    {
        // Asks for each selected node in turn; nodes are not moved.
        if (!isRecordEnabled())
            return;
        PTNode[] n = getCursorStates();
        if (n == null)
            return;

        for (int i = 0; i < n.length; i++)
            destroyState(n[i]);

    }

    /**
     * Deletes a leaf's save file after confirmation; [new] and branches are skipped.
     */
    protected void destroyState(PTNode n)
    {
        if (!isRecordEnabled())
            return;

        Ui.warnIfNotEventThread();
        if (n == newnode)
            return;
        if (!n.isLeaf())
            return;
        if (!Ui.confirmDialogYes("Warning", "Delete savefile for node:" + n.name + " and all following states?"))
            return;

        Ui.deleteFile(n.name);

        for (int i = 0; i < n.getChildCount(); i++)
        {
            PTNode n2 = (PTNode) n.getChildAt(i);
            if (n2.isLeaf())
                destroyState(n2);
        }
    }

    /**
     * Refreshes the saved flag of every leaf from disk and repaints, so the tree shows which
     * states have files.
     */
    public void checkSaveFiles()
    {
        checkSaveFiles(rootNode);
    }

    /**
     * Leaves and null are not searched; recursion reaches every leaf below node.
     */
    public void checkSaveFiles(PTNode node)
    {
        if (node == null || node.isLeaf())
            return;

        for (int i = 0; i < node.getChildCount(); i++)
        {
            PTNode n2 = (PTNode) node.getChildAt(i);
            if (n2.isLeaf())
                n2.checkSaved();
            else
                checkSaveFiles(n2);
        }
        repaint();
    }

    /**
     * Deletes the files of saved states from n onward within its parent, including every state
     * inside following branches, and clears their saved flags; with parent null, n's parent is
     * used, and with n null the whole parent is covered.
     */
    protected void deleteSubtreeFiles(PTNode parent, PTNode n)
    {
        if (parent == null)
        {
            if (n == null)
                return;
            parent = (PTNode) n.getParent();
        }
        int i0;
        if (n == null)
            i0 = 0;
        else
            i0 = dtm.getIndexOfChild(parent, n);
        // A node not found under parent (index -1) ends the walk.
        if (i0 < 0)
            return;

        // Saved flags are refreshed first so only existing files are deleted.
        checkSaveFiles();
        for (int i = i0; i < (parent.getChildCount()); i++)
        {
            PTNode n2 = (PTNode) parent.getChildAt(i);
            if (!n2.isLeaf())
                deleteSubtreeFiles(n2, null);
            else if (n2.saved)
            {
                Ui.deleteFile(n2.name);
                n2.saved = false;
            }
        }
    }

    /**
     * Append the save file names of the saved states from the given state
     * onward (including sub branches) to the string buffer and return the
     * count.
     */
    protected int getSubtreeFiles(PTNode parent, PTNode n, StringBuffer sb, int c)
    {
        // Same walk as deleteSubtreeFiles, but it counts saved states and lists their names in sb
        // instead of deleting.
        if (parent == null)
        {
            if (n == null)
                return 0;
            parent = (PTNode) n.getParent();
        }
        int i0;
        if (n == null)
            i0 = 0;
        else
            i0 = dtm.getIndexOfChild(parent, n);
        if (i0 < 0)
            return 0;

        checkSaveFiles();
        for (int i = i0; i < (parent.getChildCount()); i++)
        {
            PTNode n2 = (PTNode) parent.getChildAt(i);
            if (!n2.isLeaf())
                c = getSubtreeFiles(n2, null, sb, c);
            else if (n2.saved)
            {
                c++;
                sb.append("[" + n2.name + "] ");
                // A newline after every fourth name keeps the dialog text narrow; five files give
                // "[a] [b] [c] [d] \n[e] ".
                if (c % 4 == 0)
                    sb.append("\n");
            }
        }
        return c;
    }

    /**
     * Queues the commands that recreate a state: the previous state is restored from its file,
     * rebuilt and saved if it has none, or reset when it is [new], then !startstate and the record
     * are queued; with no previous state nothing is queued.
     */
    protected void buildState(PTNode node, String record)
    {
        if (!isRecordEnabled())
            return;

        if (record == null)
            record = node.record;

        // Rebuilding works backwards until it reaches a saved state or [new].
        PTNode last = getLast(node);
        if (last == null)
            return;

        if (last == newnode)
            Manager.getMainFrame().newModelConfig();
        else
        {
            last.checkSaved();
            // checkSaved runs first so the flag matches the disk before deciding.
            if (last.saved)
            {
                Manager.getBridge().commandRestore(last.name);
                Manager.getBridge().requestModelData();
            }
            else
            {
                // An unsaved predecessor is made current and built recursively, and its save is
                // queued before this state's commands.
                makeCurrentState(last, false);
                buildState(last, null);
                Manager.getBridge().commandSave(last.name, last.content);
            }
        }
        // !startstate lets verifyCommand know which state is being built, so errors and Stop
        // return to it.
        if (node.name != sTemp)
            Manager.getBridge().commandPush("!startstate " + node);
        Manager.getMainFrame().executeRecord(record);
    }

    /**
     * Saves the current state: the temporary state goes through the host save, a named state is
     * saved under its name and title and its tree node updated; [new] is not saved.
     */
    protected void saveCurrentState0()
    {
        if (!isRecordEnabled())
            return;
        if (currentNode.name.equals(sTemp))
            Manager.getMainFrame().saveHost();
        else if (getCurrentState() != newnode)
        {
            String name = getCurrentState().name;
            Manager.getBridge().commandSave(name, getCurrentState().content);
            addSave(name, getCurrentState().content);
        }
    }

    /**
     * Like saveCurrentState0, then also queues a project save.
     */
    protected void saveCurrentState()
    {
        if (!isRecordEnabled())
            return;
        saveCurrentState0();
        Manager.getBridge().commandPush("!saveproject");
    }

    /**
     * Drops edits to the current state: a temporary state is removed, a named state is restored
     * from its file, and a named state without a file leaves [new] current, with a warning if
     * asked.
     */
    protected void cancelCurrentState(boolean warning)
    {
        if (!isRecordEnabled())
            return;
        setCurrentOpen(false);
        if (currentNode != null && currentNode.name.equals(sTemp))
            deleteTempState();
        else
        {
            String savename = getCurrentState().name;
            checkSaveFiles();
            if (Ui.doesFileExist(savename))
            {
                Manager.getBridge().commandRestore(savename);
                Manager.getBridge().requestModelData();
            }
            else
            {
                if (warning)
                {
                    Ui
                        .messageDialog("Warning",
                            "Changes canceled, but the current node does not have a save file.\n"
                                + "The [new] state will be selected.");
                }
                setCurrentState(newnode);
            }
        }
        selectCurrentState();
    }

    /**
     * Handles a RESTORE of a file; returns whether the command may run. Known states become
     * current and closed, unknown files are allowed and flagged so setRecordText can add them, and
     * missing files are refused outside simulate mode.
     */
    protected boolean addRestore(String name)
    {
        if (!isRecordEnabled())
            return true;
        // Names starting with $ and restores during a rebuild pass without touching the tree.
        if (name.startsWith("$"))
            // some string subs after restore, don't do anything
            return true;
        if (bAutoMode)
            return true;
        // Only the file name after the last / is kept, or after the last \ when no / exists;
        // "dir/a.sav" and "c:\x\a.sav" both give a.sav.
        int p = name.lastIndexOf("/");
        if (p < 0)
            p = name.lastIndexOf("\\");
        if (p >= 0)
            name = name.substring(p + 1);
        PTNode n = rootNode.findName(name);
        if (n == null)
        {
            // unknown file: remember its name so the restored record
            // can be added as a new state

            Ui
                .messageDialog("Warning",
                    "This file is not known by the current project.\n"
                        + "It will be added as a state branched from [new] node.\n"
                        + "The state record will be restored but may not properly reexecute.");
            // The flag arms setRecordText for this one file name.
            bEnableSetRecord = true;
            sEnableSetRecordName = name;
            return true;
        }

        checkSaveFiles();
        // Outside simulate mode a state without a save file cannot be restored.
        if (!n.saved && !bSimulateMode)
        {
            Ui.messageDialog("Warning", "The save file does not exist.");
            return false;
        }
        // A changed open state blocks the switch, and the command then does not run.
        if (!makeCurrentState(n, true))
        {
            System.err.println("makeCurrentNode failed");
            return false;
        }
        setCurrentOpen(false);

        // Any temporary state is removed, since the restore replaces the model it held.
        PTNode n2 = rootNode.findName(sTemp);
        if (n2 != null)
            deleteState(n2);
        return true;
    }

    /**
     * Records a SAVE in the tree: the saved name and title are attached to the current record,
     * turning the temporary state into a named one or adding a new state, and the state is marked
     * saved.
     */
    protected void addSave(String name, String title)
    {
        if (!isRecordEnabled())
            return;
        if (name.startsWith("$"))
            // some string subs after restore, don't do anything
            return;
        // Titles are stored quoted, the form renameState and getRecordText also expect.
        if (title != null && !title.equals(""))
            title = Convert.addSingleQuotes(title);
        String record = taRecord.getText();
        // Paths are stripped to the file name as in addRestore.
        int p = name.lastIndexOf("/");
        if (p < 0)
            p = name.lastIndexOf("\\");
        if (p >= 0)
            name = name.substring(p + 1);
        if (getCurrentState() == null)
        {
            Ui.messageDialog("Warning: Save " + name, " can not be added to the project tree.\n"
                + "The current tree state is undefined. Restore an existing state to build from it in the tree.");
            return;
        }

        PTNode n = rootNode.findName(name);
        // In auto mode the state already exists in the tree and only its saved flag changes.
        if (bAutoMode)
        {
            // trust the integrity of the current file. Mark as saved. skip
            // most update activities

            n.saved = true;
            tree.repaint();
            return;
        }

        // Saving the current state again updates its record and title in place.
        if (n == currentNode)
        {
            // update current node
            currentNode.record = record;
            currentNode.content = title;
            return;
        }
        // Another state with the same name is deleted so names stay unique in the tree.
        if (n != null)
            deleteState(n);

        // The temporary state takes the name, title and record; without one, a new state is added
        // after the current one.
        n = rootNode.findName(sTemp);
        if (n != null)
        {
            n.name = name;
            n.content = title;
            n.record = record;
            makeCurrentState(n, true);
        }
        else
            addState(name, title, record);
        if (getCurrentState() != null)
        {
            // In simulate mode nothing was written, so the flag is read from disk instead of set.
            if (bSimulateMode)
                checkSaveFiles();
            else
                getCurrentState().saved = true;

            updateBorderTitle();
            repaint();
        }
        setCurrentOpen(false);

    }

    /**
     * Counts a node and all its descendants; a branch with two leaves gives 3.
     */
    protected int countFromState(TreeNode tn)
    {
        int c = 1;
        for (int i = 0; i < tn.getChildCount(); i++)
            c += countFromState(tn.getChildAt(i));
        return c;
    }

    /**
     * Writes the tree as one flat script starting from root.
     */
    protected void saveRecord(BufferedWriter os)
        throws IOException
    {
        saveRecord(os, rootNode, null);
    }

    /**
     * Writes pn's children as script text: each state as a comment header, its record wrapped at
     * wrapwidth and a save line, and each branch as a comment header and a new or restore line,
     * then its contents.
     */
    protected void saveRecord(BufferedWriter os, PTNode pn, PTNode last)
        throws IOException
    {
        if (!isRecordEnabled())
            return;

        PTNode last2 = null;
        for (int i = 0; i < pn.getChildCount(); i++)
        {
            PTNode n = (PTNode) pn.getChildAt(i);
            if (!n.isLeaf())
            {
                // Branch headers are comments, so the script can be run as plain commands.
                os.write("\r\n;" + "*** BRANCH: " + n.content.toUpperCase() + " " + "****" + "\r\n");
                // A branch with no earlier state at this level starts from new.
                if (last2 == null)
                    os.write("new" + "\r\n");
                else
                {
                    // A branch right after a leaf follows the state just saved, so no restore is
                    // needed; otherwise it restores the last state written at this level.
                    if (i == 0 || !pn.getChildAt(i - 1).isLeaf())
                        os.write("restore " + last2.name + "\r\n");
                }
                saveRecord(os, n, last2);
            }
            else
            {
                // The temporary state is given the name temp.sav in the tree as well as in the
                // file.
                if (n.name.equals(sTemp))
                    n.name = "temp.sav";

                if (n != newnode)
                {
                    // The header shows the name up to the first dot in upper case; a.sav gives
                    // "... STATE: A ....".
                    int dotpos = n.name.indexOf(".");
                    if (dotpos <= 0)
                        dotpos = n.name.length();
                    String statname = n.name.substring(0, dotpos).toUpperCase();
                    os.write("\r\n" + ";" + "... STATE: " + statname + " " + "....\r\n");
                    String x = n.record;
                    while (x != null)
                    {
                        int p = x.indexOf("\n");
                        if (p == -1)
                            break;
                        String line = x.substring(0, p);
                        x = x.substring(p + 1);
                        // Long lines are wrapped at wrapwidth columns with & marking the
                        // continuation.
                        Convert.writeWrappedLine(os, line, wrapwidth, "&");
                    }
                    if (x != null && !x.equals(""))
                        Convert.writeWrappedLine(os, x, wrapwidth, "&");
                    // last2 tracks the last state written at this level, for the restore lines of
                    // later branches.
                    os.write("save " + n.name + "\r\n");
                    last2 = n;
                }
            }
        }

    }

    /**
     * Imports a command script into the open state: each line is queued between !simulate=on and
     * !simulate=off, so verifyCommand records it, and SAVE lines split it into states, without
     * anything running.
     */
    protected void importRecord(String fn)
    {
        if (!isRecordEnabled())
            return;

        Ui.warnIfNotEventThread();
        // A state must be open to receive the commands; at [new] a temporary state is added,
        // otherwise the current one is opened.
        if (getCurrentState() == newnode)
            addState(sTemp, "", "");
        else
            setCurrentOpen(true);
        Manager.setCurrentPath(Ui.getFileDialogPath());
        BufferedReader is;
        try
        {
            is = new BufferedReader(new FileReader(fn));
            if (is == null)
                throw new IOException();
        }
        catch (FileNotFoundException e)
        {
            Ui.messageDialog("Load Error", "Record file [" + fn + "] could not be loaded.");
            return;
        }
        catch (IOException ioe)
        {
            Ui.messageDialog("Load Error", ioe.getMessage());
            return;
        }

        // Simulate mode makes verifyCommand return false, so imported commands are recorded but
        // not executed.
        Manager.getBridge().commandPush(sSimulateOn);

        try
        {
            while (true)
            {
                String s = is.readLine();
                if (s == null)
                    break;

                s = Convert.removeControlCharacters(s);
                // A save line with no dot gets .sav, so "save step1" becomes "save step1.sav".
                if (s.length() > 5 && s.startsWith("save ") && s.indexOf(".") < 0)
                    s += ".sav";
                // Reading stops at a return line, and pause lines are skipped.
                if (s.length() > 2 && s.startsWith("return"))
                    break;
                if (s.length() > 1 && s.startsWith("pause"))
                    continue;
                // The ;Title: line written by exportRecord sets the project title and is not
                // queued.
                if (s.length() > 7 && s.startsWith(";Title:"))
                {
                    Manager.getMainFrame().setProjectTitle(s.substring(7).trim());
                    continue;
                }
                if (!s.equals(""))
                    Manager.getBridge().commandPush(s);
            }
        }
        catch (IOException ioe)
        {
            Ui.messageDialog("ProjectRecordTree.File-Error", ioe.getMessage());
        }
        finally
        {
            try
            {
                if (is != null)
                    is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            Ui.messageDialog("Alert", "The commands have been imported but not executed.");
            // Simulate mode is switched off in the finally block, so it ends even after a read
            // error.
            Manager.getBridge().commandPush(sSimulateOff);
        }

        Manager.getMainFrame().repaint();
    }

    /**
     * Writes the tree as a script that importRecord can read back: a header, the title line, the
     * model load commands, the state script and the plot settings.
     */
    protected void exportRecord(String fn)
    {
        if (!isRecordEnabled())
            return;

        if (fn == null || fn.equals(""))
            return;

        BufferedWriter os = null;
        try
        {
            os = new BufferedWriter(new FileWriter(fn));
            os.write(";Project Record Tree export" + "\r\n");

            String title = Manager.getMainFrame().getProjectTitle();
            // The ;Title: form matches what importRecord looks for.
            if (title != null && title.length() > 0)
                os.write(";Title:" + title + "\r\n");

            StringBuffer sb = new StringBuffer();
            ((CppModelInfo) FlacManager.getCppModelInfo()).appendModelLoadCommands(sb);
            // Model load commands come before the states, so replaying the script loads them
            // first.
            if (sb.length() > 0)
            {
                os.write(";UDM Models:" + "\r\n");
                os.write(sb.toString());
            }

            // saveRecord writes every state except [new] and renames a temporary state to
            // temp.sav.
            saveRecord(os);
            os.write("\r\n");
            // Plot settings for the states are appended after the script.
            MakePlot.makeplot.exportStatePlots(os);
        }
        catch (IOException ioe)
        {
            Ui.messageDialog("ProjectRecordTree.File-Error", ioe.getMessage());
        }
        finally
        {
            try
            {
                if (os != null)
                    os.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        Manager.getMainFrame().repaint();
    }

    /**
     * Standalone harness that loads icons, shows this panel in a dialog with the Windows look and
     * feel, and prints any look-and-feel error.
     */
    public static void main(String[] args)
    {
        Icons.loadIcons("e: \\dev\\java\\sample\\flac500\\gui");
        ProjectRecordTree t = new ProjectRecordTree();
        BoxDialog bd = new BoxDialog("Test Project Tree", t, false, null);

        try
        {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            SwingUtilities.updateComponentTreeUI(bd);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        bd.setSize(640, 480);
        Ui.centerWindow(bd);

        bd.setVisible(true);
    }
}
