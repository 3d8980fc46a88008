package flac500.jobs;

import static flac500.jobs.ViewsPanesSupport.*;
import static org.junit.Assert.*;

import flac500.gui.kernel.Console;
import flac500.gui.kernel.Manager;
import flac500.gui.kernel.ProjectRecordList;
import flac500.gui.kernel.plot.PlotPane;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.FlacInfo;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;


import org.junit.BeforeClass;
import org.junit.Test;

/** J16-J18: the console, batch and record panes of MainFlac. */
public class FlacPaneTest {

    static PlotPane p;
    static File dir;

    @BeforeClass
    public static void start() throws Exception {
        startWithGrid();
        p = FlacManager.getViewPane();
        dir = Files.createTempDirectory("panes").toFile();
    }

    /** Answers the "Define Project" file dialog, shown once before the first job that needs a project. */
    static void defineProject() throws Exception {
        if (Manager.getMainFrame().projectname.equals("")) pickFile(new File(dir, "panes.prj"));
    }

    /** Clicks the item of the popup menu now showing. */
    static void clickShowing(String item) throws Exception {
        final javax.swing.AbstractButton[] b = new javax.swing.AbstractButton[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && exact(w, item) != null && exact(w, item).isShowing()) b[0] = exact(w, item);
            return b[0] != null;
        });
        click(b[0]);
    }

    /** J16: commands and host messages in the console; input and output locked without a key. */
    @Test
    public void console() throws Exception {
        final Console c = Manager.getConsole();
        tab(Manager.getMainFrame(), "Console");
        assertTrue(c.taOutput.getText().contains("grid 10,10"));
        assertFalse(c.ibInput.tf.isEnabled());

        // a host error message, from a called file with a line the host refuses, shows in the console
        File dat = new File(new File(dir, "data"), "bad.dat");
        dat.getParentFile().mkdir();
        Files.write(dat.toPath(), "gen (0,0) (0,1)\n".getBytes());
        tab(Manager.getMainFrame(), "Run");
        click(button(Manager.getMainFrame(), "Call", flac500.gui.main.tools.CallIcon.class));
        defineProject();
        clickShowing("Pick...");
        pickFile(dat);
        clickAndWait(button(window("FLAC message"), "OK"));
        assertTrue(received("call").endsWith("bad.dat"));
        assertTrue(c.taOutput.getText().contains("Four corners (x,y) are needed."));

        // without a key the output is locked too: no typing, no focus, so no Open/Save As/Clear menu
        assertFalse(c.taOutput.isEnabled());
        assertFalse(c.taOutput.isFocusable());
    }

    /** The button under c with that tool tip. */
    static javax.swing.AbstractButton tip(Component c, String t) {
        if (c instanceof javax.swing.AbstractButton && t.equals(((javax.swing.AbstractButton) c).getToolTipText()))
            return (javax.swing.AbstractButton) c;
        if (c instanceof java.awt.Container)
            for (Component k : ((java.awt.Container) c).getComponents()) {
                javax.swing.AbstractButton b = tip(k, t);
                if (b != null) return b;
            }
        return null;
    }

    /** Marks gridpoints (i1,j1)-(i2,j2) by a drag in the model view. */
    static void mark(int i1, int j1, int i2, int j2) throws Exception {
        int[] a = onEdt(() -> new int[] { p.viewport.realToPortX(i1 - 1, j1 - 1), p.viewport.realToPortY(i1 - 1, j1 - 1),
                p.viewport.realToPortX(i2 - 1, j2 - 1), p.viewport.realToPortY(i2 - 1, j2 - 1) });
        drag(p, a[0], a[1], a[2], a[3]);
        settle();
    }

    static String lines() throws Exception {
        return onEdt(() -> FlacManager.getBatch().getDLM().toString());
    }

    /** Full view, the Mark tool on the Alter tab, zones i 1..2, j 1..2 marked; returns the batch pane. */
    static flac500.gui.kernel.BatchPane markOne() throws Exception {
        clickAndWait(menu("View", "Reset (full view)"));
        tab(Manager.getMainFrame(), "Alter");
        clickAndWait(button(Manager.getMainFrame(), "Mark", flac500.gui.main.tools.flac.VFToolPaneIcon.class));
        mark(1, 1, 2, 2);
        return FlacManager.getBatch();
    }

    /** J17: a tool's pending commands in the batch pane, moved, deleted, inserted, cleared, executed. */
    @Test
    public void batch() throws Exception {
        final flac500.gui.kernel.BatchPane b = markOne();
        assertEquals("[mark i 1 2 j 1 2, ]", lines());
        clickAndWait(button(b, "Clear"));
        assertEquals("[]", lines());
        mark(2, 2, 3, 3);
        mark(4, 4, 5, 5);
        mark(6, 6, 7, 7);
        clickAndWait(tip(b, "Move back one step"));
        clickAndWait(tip(b, "Delete preceding line"));
        assertEquals("[mark i 2 3 j 2 3, , mark i 6 7 j 6 7]", lines());
        clickAndWait(tip(b, "Insert previous delete"));
        clickAndWait(tip(b, "Move back one step"));
        clickAndWait(tip(b, "Move back one step"));
        mark(8, 8, 9, 9);
        clickAndWait(tip(b, "Move forward one step"));
        assertEquals("[mark i 8 9 j 8 9, mark i 2 3 j 2 3, , mark i 4 5 j 4 5, mark i 6 7 j 6 7]", lines());
        int n = host.received.size();
        clickAndWait(button(Manager.getMainFrame(), "Execute"));
        assertEquals("[mark i 8 9 j 8 9, mark i 2 3 j 2 3, mark i 4 5 j 4 5, mark i 6 7 j 6 7]", since(host, n).toString());
    }

    /** J18 (list): states saved and restored through the record list, rebuild, state list. */
    @Test
    public void recordList() throws Exception {
        tab(Manager.getMainFrame(), "Record");
        final ProjectRecordList r = (ProjectRecordList) Manager.getProjectRecord();
        click(button(r, "Save"));
        defineProject();
        java.awt.Window sd = window("Save model state");
        onEdt(() -> {
            texts(sd).get(0).setText("marked");
            texts(sd).get(1).setText("s1");
        });
        clickAndWait(button(sd, "OK"));
        assertTrue(new File(dir, "s1.sav").exists());
        // a second state after one more mark
        tab(Manager.getMainFrame(), "Alter");
        clickAndWait(button(Manager.getMainFrame(), "Mark", flac500.gui.main.tools.flac.VFToolPaneIcon.class));
        mark(10, 10, 11, 11);
        clickAndWait(button(Manager.getMainFrame(), "Execute"));
        final FlacInfo fi = (FlacInfo) FlacManager.getFlacInfo();
        assertTrue(fi.gp[fi.igp(11, 11)].checkmark());
        tab(Manager.getMainFrame(), "Record");
        click(button(r, "Save"));
        java.awt.Window sd2 = window("Save model state");
        onEdt(() -> texts(sd2).get(1).setText("s2"));
        clickAndWait(button(sd2, "OK"));
        final javax.swing.JComboBox cb = find(r, javax.swing.JComboBox.class);
        assertEquals(3, cb.getItemCount());

        // picking the first state restores it on the host: the last mark is gone
        onEdt(() -> cb.setSelectedIndex(1));
        settle();
        assertEquals("restore s1.sav", received("restore"));
        assertFalse(fi.gp[fi.igp(11, 11)].checkmark());
        // Restore picks a save file
        click(tip(r, "restore state at cursor"));
        pickFile(new File(dir, "s2.sav"));
        settle();
        assertTrue(fi.gp[fi.igp(11, 11)].checkmark());

        // Rebuild replays the record to the host from a new model
        int n = host.received.size();
        clickAndWait(button(r, "Rebuild"));
        java.util.List<String> re = since(host, n);
        assertEquals("new", re.get(0));
        assertTrue(re.toString(), re.indexOf("mark i 10 11 j 10 11") > re.indexOf("grid 10,10"));
        assertTrue(fi.gp[fi.igp(11, 11)].checkmark());

        // the state list: the second state removed from it
        click(tip(r, "Edit save state list"));
        java.awt.Window fl = window("File list");
        onEdt(() -> find(fl, javax.swing.JList.class).setSelectedIndex(1));
        clickAndWait(button(fl, "Remove"));
        clickAndWait(button(fl, "OK"));
        assertEquals(2, cb.getItemCount());
    }

    /** A state is not saved without a file name: the name is asked for again. */
    @Test
    public void saveNeedsName() throws Exception {
        tab(Manager.getMainFrame(), "Record");
        final ProjectRecordList r = (ProjectRecordList) Manager.getProjectRecord();
        int n = host.received.size();
        click(button(r, "Save"));
        defineProject();
        assertTrue(refusedStateFile("").contains("Please give a file name."));
        for (String l : since(host, n)) assertFalse(l, l.startsWith("save"));
    }

    /** Delete in the batch pane with no command before the cursor removes nothing. */
    @Test
    public void batchDeleteAtTop() throws Exception {
        final flac500.gui.kernel.BatchPane b = markOne();
        clickAndWait(tip(b, "Move back one step"));
        clickAndWait(tip(b, "Delete preceding line"));
        assertEquals("[, mark i 1 2 j 1 2]", lines());
        clickAndWait(button(FlacManager.getViewManager().getSelectedView(), "Cancel"));
    }
}
