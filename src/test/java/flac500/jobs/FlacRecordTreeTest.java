package flac500.jobs;

import static flac500.jobs.ViewsPanesSupport.*;
import static org.junit.Assert.*;

import flac500.gui.kernel.Manager;
import flac500.gui.kernel.ProjectRecordTree;
import flac500.gui.kernel.plot.PlotPane;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.FlacInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J18 (tree): the record tree of MainFlac, chosen in Model options. The rename check uses the tree the job leaves. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlacRecordTreeTest {

    static PlotPane p;
    static File dir;

    @BeforeClass
    public static void start() throws Exception {
        startWithGrid("Tree");
        p = FlacManager.getViewPane();
        dir = Files.createTempDirectory("tree").toFile();
        // the project folder is asked for by the first job that needs one (here Run > Call)
        tab(Manager.getMainFrame(), "Run");
        click(button(Manager.getMainFrame(), "Call", flac500.gui.main.tools.CallIcon.class));
        pickFile(new File(dir, "tree.prj"));
        waitFor(() -> button(Manager.getMainFrame(), "Pick...") != null);
        onEdt(() -> javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JPopupMenu.class,
                button(Manager.getMainFrame(), "Pick...")).setVisible(false));
    }

    /** Save of the open state, as a file in the project folder. */
    static void save(String name, String title) throws Exception {
        click(button((ProjectRecordTree) Manager.getProjectRecord(), "Save"));
        java.awt.Window sd = window("Save model state");
        onEdt(() -> texts(sd).get(0).setText(title));
        onEdt(() -> texts(sd).get(1).setText(name));
        clickAndWait(button(sd, "OK"));
    }

    /** Marks gridpoints (i1,j1)-(i2,j2) by a drag in the model view. */
    static void mark(int i1, int j1, int i2, int j2) throws Exception {
        int[] a = onEdt(() -> new int[] { p.viewport.realToPortX(i1 - 1, j1 - 1), p.viewport.realToPortY(i1 - 1, j1 - 1),
                p.viewport.realToPortX(i2 - 1, j2 - 1), p.viewport.realToPortY(i2 - 1, j2 - 1) });
        drag(p, a[0], a[1], a[2], a[3]);
        settle();
    }

    static javax.swing.JTree tree() {
        return find((ProjectRecordTree) Manager.getProjectRecord(), javax.swing.JTree.class);
    }

    /** The tree rows as shown. */
    static String rows() throws Exception {
        return onEdt(() -> {
            StringBuilder b = new StringBuilder();
            for (int k = 0; k < tree().getRowCount(); k++) b.append(tree().getPathForRow(k).getLastPathComponent()).append('|');
            return b.toString();
        });
    }

    /** Right-clicks the tree row showing name and clicks item of the menu that opens. */
    static void node(String name, String item) throws Exception {
        onEdt(() -> {
            javax.swing.JTree tr = tree();
            for (int k = 0; k < tr.getRowCount(); k++)
                if (tr.getPathForRow(k).getLastPathComponent().toString().equals(name)) {
                    java.awt.Rectangle r = tr.getRowBounds(k);
                    tr.dispatchEvent(new java.awt.event.MouseEvent(tr, java.awt.event.MouseEvent.MOUSE_CLICKED,
                            System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + r.height / 2,
                            1, false, java.awt.event.MouseEvent.BUTTON3));
                    return;
                }
            throw new AssertionError("no row " + name);
        });
        click(showingItem(item, true));
    }

    /** Clicks an item of the Project Options menu of the record tree. */
    static void options(String item) throws Exception {
        click(button((ProjectRecordTree) Manager.getProjectRecord(), "Project options"));
        clickAndWait(showingItem(item, true));
    }

    /**
     * J18 (tree): states made by commands and by restoring a save file, follow, rename, clone,
     * rebuild, delete, restore and edit.
     */
    @Test
    public void recordTree() throws Exception {
        tab(Manager.getMainFrame(), "Record");
        final ProjectRecordTree t = (ProjectRecordTree) Manager.getProjectRecord();
        save("a", "the grid");
        clickAndWait(button(t, "Follow"));
        tab(Manager.getMainFrame(), "Alter");
        clickAndWait(button(Manager.getMainFrame(), "Mark", flac500.gui.main.tools.flac.VFToolPaneIcon.class));
        mark(2, 2, 3, 3);
        clickAndWait(button(Manager.getMainFrame(), "Execute"));
        tab(Manager.getMainFrame(), "Record");
        save("b", "marked");
        assertTrue(new File(dir, "b.sav").exists());

        // rename b to c, with its file
        node("b.sav", "Rename state (and file)");
        java.awt.Window rd = window("Save model state");
        onEdt(() -> texts(rd).get(1).setText("c.sav"));
        clickAndWait(button(rd, "OK"));
        assertEquals("Project|new|a.sav|c.sav|", rows());
        assertTrue(new File(dir, "c.sav").exists() && !new File(dir, "b.sav").exists());

        // clone c (in a branch of its own) with the prefix "k"
        node("c.sav", "Clone state (and following states)");
        java.awt.Window cd = window("Input");
        onEdt(() -> texts(cd).get(0).setText("k"));
        clickAndWait(button(cd, "OK"));
        options("Expand all branches");
        assertEquals("Project|new|a.sav|Branch for c.sav|c.sav|kBranch for c.sav|kc.sav|", rows());

        // rebuild: the unsaved clone is made on the host from a.sav and its record, and saved
        int n = host.received.size();
        options("Rebuild unsaved states");
        assertEquals("[restore a.sav, mark i 2 3 j 2 3, save kc.sav 'marked']", since(host, n).subList(0, 3).toString());
        assertTrue(new File(dir, "kc.sav").exists());

        // delete the clone with its file
        node("kc.sav", "Delete state (and file)");
        settle();
        assertEquals("Project|new|a.sav|c.sav|", rows());
        assertFalse(new File(dir, "kc.sav").exists());

        // restore c.sav, then a.sav: the model shows their marks, then none
        final FlacInfo fi = (FlacInfo) FlacManager.getFlacInfo();
        node("c.sav", "Restore state");
        settle();
        assertTrue(fi.gp[fi.igp(2, 2)].checkmark());
        node("a.sav", "Restore state");
        settle();
        assertFalse(fi.gp[fi.igp(2, 2)].checkmark());

        // a save file made outside the tree, restored through Run > RestoreState
        Files.copy(new File(dir, "c.sav").toPath(), new File(dir, "other.sav").toPath());
        tab(Manager.getMainFrame(), "Run");
        click(button(Manager.getMainFrame(), "RestoreState", flac500.gui.main.tools.RestoreIcon.class));
        waitFor(() -> button(Manager.getMainFrame(), "Pick...") != null && button(Manager.getMainFrame(), "Pick...").isShowing());
        click(button(Manager.getMainFrame(), "Pick..."));
        pickFile(new File(dir, "other.sav"));
        clickAndWait(button(window("Warning"), "OK"));
        assertEquals("restore other.sav", received("restore other"));
        settle();
        options("Expand all branches");
        assertEquals("Project|new|branch A|a.sav|c.sav|branch B|other.sav|", rows());

        // edit c and rebuild it: its commands are replayed on top of a.sav
        node("c.sav", "Restore state");
        settle();
        clickAndWait(button(t, "Edit"));
        n = host.received.size();
        clickAndWait(button(t, "Rebuild"));
        assertEquals("[restore a.sav, mark i 2 3 j 2 3]", since(host, n).subList(0, 2).toString());
        assertTrue(fi.gp[fi.igp(2, 2)].checkmark());
    }

    /** A state is not renamed to the name of another state of the project. */
    @Test
    public void renameToExistingName() throws Exception {
        tab(Manager.getMainFrame(), "Record");
        final ProjectRecordTree t = (ProjectRecordTree) Manager.getProjectRecord();
        // the job leaves c open after its rebuild: cancel that first (c has no save file now)
        click(button(t, "Cancel"));
        clickAndWait(button(window("Warning"), "OK"));
        node("a.sav", "Rename state (and file)");
        assertTrue(refusedStateFile("other.sav").contains("that name already exists"));
        assertTrue(rows().contains("|a.sav|"));
        assertTrue(new File(dir, "a.sav").exists());
    }
}
