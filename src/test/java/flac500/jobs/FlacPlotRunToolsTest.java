/*
 * Drives the MainFlac GUI through its Plot and Run tools under JUnit, by clicking menu items and
 * tool buttons, dragging in the model view and answering dialogs, then checking the command lines
 * the host received and the state the GUI shows. The class setup builds one 10 x 10 grid, and all
 * tests share that application state, the temporary folder and the project that the first Call
 * defines there, so a tool left open or a line left drawn carries into the next test. Each check
 * takes ToolSteps.mark() before an action and reads only the commands received after it, with
 * ToolSteps.await or ToolSteps.since. Swing work runs through HostRun.onEdt, and polling through
 * HostRun.waitFor.
 */
package flac500.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import flac500.gui.kernel.FileList;
import flac500.gui.kernel.FileNode;
import flac500.gui.kernel.ToolMenuItem;
import flac500.gui.kernel.plot.PlotPane;
import flac500.gui.kernel.plot.PlotPane3;
import flac500.gui.main.FlacManager;
import flac500.gui.main.ToolHolderPane;
import flac500.gui.main.tools.CallIcon;
import flac500.gui.main.tools.flac.FailTool;
import flac500.gui.main.tools.flac.ProfileTool;
import flac500.gui.main.tools.flac.RunBar;
import flac500.gui.main.tools.flac.RunPane;
import flac500.gui.main.tools.flac.ScanlineTool;
import flac500.gui.util.IVect;
import flac500.gui.util.RVect;
import flac500.host.HostRun;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs J27 (Plot tools) and J28 (Run tools), run from the start of MainFlac under the
 * host stand-in on a 10 x 10 grid made with the Grid tool.
 */
public class FlacPlotRunToolsTest {

    /**
     * The folder lives for the whole class, so the project file, data files and save files written
     * by one test stay visible to the others.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        ToolSteps.start("Include Factor");
        // The mark is taken before the Grid dialog opens, so await starts looking at the commands
        // this tool sends; setup ends only once "model elastic" has arrived.
        int m = ToolSteps.mark();
        HostRun.close(ToolSteps.open(HostRun.menuItem(true, "Tools", "Build", "Grid"), "How many zones?"), "OK");
        ToolSteps.await(m, "model elastic");
    }

    /** Selects the leaf of tree with the given label. */
    private static void select(final JTree tree, final String label) throws Exception {
        // The tree model is read and the selection is set on the event thread, as Swing requires.
        HostRun.onEdt(new Callable<Object>() { public Object call() {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            for (java.util.Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                // Only leaves match, and the label is compared with String.valueOf of the user
                // object; the first match in depth-first order is selected.
                if (n.isLeaf() && label.equals(String.valueOf(n.getUserObject()))) {
                    tree.setSelectionPath(new TreePath(n.getPath()));
                    return null;
                }
            }
            // Reached only when no leaf carries the label, so a renamed or missing quantity fails
            // here rather than later as a silent no-op.
            throw new AssertionError("no tree leaf " + label);
        }});
    }

    /** Drags the mouse over the model view from (x0, y0) to (x1, y1), model coordinates. */
    private static void drag(final float x0, final float y0, final float x1, final float y1) throws Exception {
        HostRun.onEdt(new Callable<Object>() { public Object call() {
            PlotPane v = FlacManager.getViewPane();
            IVect a = new IVect(), b = new IVect();
            // Model coordinates become pixel points of the view pane, so a drag lands on the same
            // model spot whatever the zoom or window size.
            v.viewport.realToPort(new RVect(x0, y0), a);
            v.viewport.realToPort(new RVect(x1, y1), b);
            long t = System.currentTimeMillis();
            // Press and both drags carry the button-1 mask; the release carries 0 because the
            // button is no longer held.
            int m = InputEvent.BUTTON1_DOWN_MASK;
            v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, t, m, a.x, a.y, 1, false, MouseEvent.BUTTON1));
            // The extra drag at the pixel midpoint gives the tool a move before the end point,
            // like a real drag; for example (2,5) to (8,5) passes through the pixel point of about
            // (5,5).
            v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_DRAGGED, t, m, (a.x + b.x) / 2, (a.y + b.y) / 2, 0, false, MouseEvent.BUTTON1));
            v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_DRAGGED, t, m, b.x, b.y, 0, false, MouseEvent.BUTTON1));
            v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_RELEASED, t, 0, b.x, b.y, 1, false, MouseEvent.BUTTON1));
            return null;
        }});
    }

    /** Waits for a view (plot tab) with the title and returns its index. */
    private static int view(final String title) throws Exception {
        // -1 means not found; the loop does not stop at a match, so when several tabs share the
        // title, the last one's index is returned.
        final int[] k = { -1 };
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() {
            for (int i = 0; i < FlacManager.getViewManager().getViewCount(); i++)
                if (title.equals(FlacManager.getViewManager().getTitleAt(i))) k[0] = i;
            return k[0] >= 0;
        }});
        return k[0];
    }

    /** Waits for the tool of the class to show and returns it. */
    private static <T extends Component> T tool(final Class<T> c) throws Exception {
        // The tool must be found and showing; a closed tool that still exists in the component
        // tree does not count.
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() {
            T t = HostRun.find(FlacManager.getMainFrame(), c);
            return t != null && t.isShowing();
        }});
        return HostRun.find(FlacManager.getMainFrame(), c);
    }

    /** J27: profile, failure envelope, scanline, contour colours, DXF settings. */
    @Test(timeout = 120000)
    public void plotToolsSendCommandsAndPlot() throws Exception {
        HostRun.click(HostRun.menuItem(true, "Tools", "Plot", "Create Profile"));
        ProfileTool pt = tool(ProfileTool.class);
        select(pt.tGrid, "sxx");
        drag(2, 5, 8, 5);
        int m = ToolSteps.mark();
        HostRun.click(HostRun.button(pt, "Create Profile"));
        List<String> got = ToolSteps.await(m, "plot pen sxx line");
        // The four groups capture the end points the tool put into the command; "11 both" must
        // appear exactly as written.
        java.util.regex.Matcher x = java.util.regex.Pattern.compile(
                "plot pen sxx line \\((.*),(.*)\\) \\((.*),(.*)\\) 11 both").matcher(got.get(got.size() - 1));
        assertTrue(got.toString(), x.matches());
        float[] ends = { 2, 5, 8, 5 };
        // Ends are compared with 0.1 tolerance because the drag went through whole pixels, so each
        // model coordinate comes back rounded.
        for (int k = 0; k < 4; k++) assertEquals(ends[k], Float.parseFloat(x.group(k + 1)), 0.1f);
        // The new "Profile:sxx" tab must plot exactly the last command sent.
        assertEquals(got.get(got.size() - 1), plotCommand(view("Profile:sxx")));
        closeTool(pt);

        HostRun.click(HostRun.menuItem(true, "Tools", "Plot", "Show Failure envelope"));
        FailTool ft = tool(FailTool.class);
        ToolSteps.tick(ft, "All");
        m = ToolSteps.mark();
        HostRun.click(HostRun.button(ft, "Create"));
        got = ToolSteps.await(m, "plot pen fail");
        // With "All" ticked, the whole received list must be exactly these three lines in this
        // order, with the strength values at 0.0.
        assertEquals(Arrays.asList("set plot giic", "set pltc 0.0 pltf 0.0 pltt 0.0", "plot pen fail normal"), got);
        view("fail Mohr");
        closeTool(ft);

        HostRun.click(HostRun.menuItem(true, "Tools", "Plot", "Add contour scanline"));
        ScanlineTool st = tool(ScanlineTool.class);
        select(HostRun.find(st, JTree.class), "sxx");
        drag(1, 2, 9, 8);
        m = ToolSteps.mark();
        HostRun.click(HostRun.button(st, "Create Scanline"));
        // Create Scanline answers with a Message window, which must be closed before Show Contours
        // can be clicked.
        HostRun.close(HostRun.waitForWindow("Message"), "OK");
        HostRun.click(HostRun.button(st, "Show Contours"));
        got = ToolSteps.await(m, "plot pen sxx white");
        // The scanline command comes first, before the contour plot command that await waits for.
        assertTrue(got.toString(), got.get(0).startsWith("scline 1 ("));
        // Contours go to the currently selected view, so its plot command is read rather than that
        // of a new tab.
        assertEquals("plot pen sxx white", plotCommand(FlacManager.getViewManager().getSelectedIndex()));
        closeTool(st);

        // One mark covers both dialogs, so the single await below returns the colour and DXF lines
        // together, in order.
        m = ToolSteps.mark();
        Window w = ToolSteps.open(HostRun.menuItem(true, "Tools", "Plot", "Settings for contour"), "Plot Contour Color Settings");
        ToolSteps.tick(w, "Blue-Red");
        HostRun.close(w, "Execute");
        w = ToolSteps.open(HostRun.menuItem(true, "Tools", "Plot", "Settings for DXF"), "DXF Settings");
        ToolSteps.type(w, "X-Offset", "5");
        HostRun.close(w, "Execute");
        // The typed "5" is sent as the float 5.0; Blue-Red is sent as filcolor=2.
        assertEquals(Arrays.asList("set filcolor=2", "set dxf=xoff=5.0"), ToolSteps.await(m, "set dxf"));
    }

    /** The ubiquitous-joint envelope sends each value under its own key. */
    @Test(timeout = 60000)
    public void ubiquitousEnvelopeKeys() throws Exception {
        HostRun.click(HostRun.menuItem(true, "Tools", "Plot", "Show Failure envelope"));
        FailTool ft = tool(FailTool.class);
        ToolSteps.tick(ft, "Ubiquitous-joint");
        HostRun.click(HostRun.button(ft, "Parameters"));
        // The window title is matched as spelled, "Ubuiquitous".
        Window w = HostRun.waitForWindow("Ubuiquitous");
        String[] v = { "Joint Cohesion", "5", "Joint Friction", "25", "Joint Tensile", "1", "Joint Plane", "45" };
        // The array holds label/value pairs, so the step is 2: cohesion 5, friction 25, tensile 1,
        // plane 45.
        for (int k = 0; k < v.length; k += 2) ToolSteps.type(w, v[k], v[k + 1]);
        HostRun.close(w, "OK");
        int m = ToolSteps.mark();
        HostRun.click(HostRun.button(ft, "Create"));
        List<String> got = ToolSteps.await(m, "plot pen fail");
        // Whole numbers come back as floats under the keys pltc, pltf, pltt and plta, in that
        // order within one line.
        assertTrue(got.toString(), got.contains("set pltc 5.0 pltf 25.0 pltt 1.0 plta 45.0"));
        closeTool(ft);
    }

    /** The plot command of view k (the model view's own, or a plot tab's). */
    private static String plotCommand(final int k) throws Exception {
        return HostRun.onEdt(new Callable<String>() { public String call() {
            Component c = FlacManager.getViewManager().getViewAt(k);
            // A PlotPane3 tab holds its own plot pane; any other view index means the model view,
            // whose command lives on the main view pane.
            return c instanceof PlotPane3 ? ((PlotPane3) c).plotpane.plotcommand : FlacManager.getViewPane().plotcommand;
        }});
    }

    /** A profile needs a line first: the tool says so and sends nothing. */
    @Test(timeout = 60000)
    public void profileWithoutLineIsRefused() throws Exception {
        HostRun.click(HostRun.menuItem(true, "Tools", "Plot", "Create Profile"));
        ProfileTool pt = tool(ProfileTool.class);
        // A line drawn by an earlier test can still be set, so it is cleared first to reach the
        // refusal.
        HostRun.click(HostRun.button(pt, "Clear Line"));
        select(pt.tGrid, "syy");
        int m = ToolSteps.mark();
        HostRun.click(HostRun.button(pt, "Create Profile"));
        Window a = HostRun.waitForWindow("Alert");
        assertTrue(HostRun.text(a).contains("Please first click and drag a profile line"));
        HostRun.close(a, "OK");
        // An empty list after the mark shows that the refused profile sent no command at all.
        assertEquals(0, ToolSteps.since(m).size());
        closeTool(pt);
    }

    /** Clicks (later) the item of the file list's popup menu whose text starts with text, once it shows. */
    private static void popup(final FileList list, final String text) throws Exception {
        final JMenuItem[] mi = new JMenuItem[1];
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() {
            // Items are looked for only while the popup shows; if several texts start with text,
            // the last one wins.
            if (list.pm.isShowing())
                for (Component c : list.pm.getComponents())
                    if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(text)) mi[0] = (JMenuItem) c;
            return mi[0] != null;
        }});
        // The click is queued rather than waited for, so the caller can go on to answer a file
        // dialog the item may open; a modal dialog opened inside onEdt would hold the caller until
        // it closed.
        javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() {
            javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath(); // as a click does
            mi[0].doClick();
        }});
    }

    /** Closes the tool shown beside the model view (its Cancel button). */
    private static void closeTool(final Component tool) throws Exception {
        // The Cancel button of the holder pane beside the view closes whichever tool it holds.
        HostRun.click(HostRun.button(HostRun.find(FlacManager.getMainFrame(), ToolHolderPane.class), "Cancel"));
        // Waiting until the tool is hidden keeps the next tool() lookup from finding this one
        // still showing.
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() { return !tool.isShowing(); }});
    }

    private static void runTab() throws Exception {
        HostRun.onEdt(new Callable<Object>() { public Object call() {
            RunPane tp = HostRun.find(FlacManager.getMainFrame(), RunPane.class);
            tp.setSelectedIndex(tp.indexOfTab("Run"));
            return null;
        }});
    }

    /** Run tab, Call, Pick... and the file in the temporary folder; first the project there. */
    private static void pickCall(String name) throws Exception {
        runTab();
        // Read before Call is clicked: with no project path yet, Call first asks for a project
        // file, and only the first call in the class does so.
        boolean define = FlacManager.getMainFrame().getProjectPath() == null;
        int m = ToolSteps.mark();
        HostRun.click(RunBar.iCall);
        if (define) {
            HostRun.pickFile(new File(tmp.getRoot(), "proj.prj"));
            // Defining the project in the temporary folder makes the host change into it, with a
            // trailing separator and " ;$".
            assertEquals(Arrays.asList("sys cd " + tmp.getRoot() + File.separator + " ;$"), ToolSteps.await(m, "sys cd"));
        }
        popup(CallIcon.callfilelist, "Pick");
        HostRun.pickFile(new File(tmp.getRoot(), name));
    }

    /**
     * J28: Call a data file (the project is defined first), Restore a state from a file and from
     * the list of saved files, Movie on and off; Solve, Cycle, Solve FoS and Plot FoS stop at the
     * key check.
     */
    @Test(timeout = 120000)
    public void runToolsCallRestoreMovieAndKeyCheck() throws Exception {
        // The data file makes a grid and writes save file s1.sav with the title 'first'.
        File dat = tmp.newFile("run1.dat");
        Files.write(dat.toPath(), Arrays.asList("grid 10 10", "model elastic", "save s1.sav 'first'"));
        int m = ToolSteps.mark();
        pickCall("run1.dat");
        List<String> got = ToolSteps.await(m, "call");
        assertEquals("call run1.dat", got.get(got.size() - 1));
        // Waits until the save file exists and the saved-file list heads with it, so the Restore
        // popup below can offer it.
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() {
            FileNode n = FlacManager.getMainFrame().savefilelist.getFileList();
            return new File(tmp.getRoot(), "s1.sav").isFile() && n != null && n.name.equals("s1.sav");
        }});

        ToolSteps.host.state.izones = 0; // the stand-in forgets the grid until a restore reads it back
        m = ToolSteps.mark();
        HostRun.click(RunBar.iRestore);
        // Saved files appear in the popup as the file name in brackets followed by their title.
        popup(FlacManager.getMainFrame().savefilelist, "[s1.sav] first");
        assertEquals(Arrays.asList("restore s1.sav"), ToolSteps.await(m, "restore"));
        // 10 is the zone count of the grid in run1.dat, so this shows the host read the restored
        // state back.
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() { return ToolSteps.host.state.izones == 10; }});

        m = ToolSteps.mark();
        HostRun.click(RunBar.iRestore);
        // Restoring through Pick... and a file dialog must send the same command as picking from
        // the list.
        popup(FlacManager.getMainFrame().savefilelist, "Pick");
        HostRun.pickFile(new File(tmp.getRoot(), "s1.sav"));
        assertEquals(Arrays.asList("restore s1.sav"), ToolSteps.await(m, "restore"));

        m = ToolSteps.mark();
        Window w = ToolSteps.open(HostRun.menuItem(true, "Tools", "Run", "Movie"), "Movie settings");
        ToolSteps.tick(w, "Enabled");
        ToolSteps.type(w, "Step", "10");
        HostRun.close(w, "OK");
        // Ticking Enabled and typing a step of 10 gives a single "movie on step 10" line.
        assertEquals(Arrays.asList("movie on step 10"), ToolSteps.await(m, "movie"));
        m = ToolSteps.mark();
        w = ToolSteps.open(HostRun.menuItem(true, "Tools", "Run", "Movie"), "Movie settings");
        // The dialog keeps its last setting, so ticking Enabled again turns it off, and only
        // "movie off" is sent.
        ToolSteps.tick(w, "Enabled");
        HostRun.close(w, "OK");
        assertEquals(Arrays.asList("movie off"), ToolSteps.await(m, "movie"));

        // Without a key, these four Run menu items must stay disabled.
        for (String s : new String[] { "Solve", "Cycle", "SolveFoS", "PlotFoS" })
            assertFalse(s, HostRun.menuItem(true, "Tools", "Run", s).isEnabled());
        for (AbstractButton b : new AbstractButton[] { RunBar.iSolve, RunBar.iCycle, RunBar.iSolveFoS, RunBar.iPlotFoS }) {
            // The buttons must be showing, so the disabled state is read from the visible Run bar
            // and not from a hidden one.
            assertTrue(b.isShowing());
            assertFalse(b.getText(), b.isEnabled());
        }
    }

    /** The Run menu's SolveFoS item is built on the Solve FoS tool (disabled without a key). */
    @Test(timeout = 60000)
    public void runMenuSolveFoSIsTheFoSTool() throws Exception {
        ToolMenuItem mi = (ToolMenuItem) HostRun.menuItem(true, "Tools", "Run", "SolveFoS");
        // The menu item is backed by the very same button object as the Run bar's, so it shares
        // that button's state.
        assertSame(RunBar.iSolveFoS, mi.tb);
        assertSame(RunBar.iPlotFoS, ((ToolMenuItem) HostRun.menuItem(true, "Tools", "Run", "PlotFoS")).tb);
        assertFalse(mi.isEnabled());
    }

    /** Call refuses a file that is not there, or a path with double spaces, and sends nothing. */
    @Test(timeout = 60000)
    public void callOfMissingFileOrDoubleSpacedPathIsRefused() throws Exception {
        // The mark comes before pickCall, which may also send "sys cd" when the project is defined
        // here, so the final check looks only at "call" lines.
        int m = ToolSteps.mark();
        pickCall("nothere.dat");
        Window a = HostRun.waitForWindow("Warning");
        assertTrue(HostRun.text(a), HostRun.text(a).contains("File not found"));
        HostRun.close(a, "OK");
        // Two spaces in the folder name make the path one the Call tool refuses, although the file
        // exists.
        File d = tmp.newFolder("two  spaces");
        assertTrue(new File(d, "x.dat").createNewFile());
        // The Run tab is already shown and the project defined, so Call is clicked directly.
        HostRun.click(RunBar.iCall);
        popup(CallIcon.callfilelist, "Pick");
        HostRun.pickFile(new File(d, "x.dat"));
        a = HostRun.waitForWindow("Warning");
        assertTrue(HostRun.text(a), HostRun.text(a).contains("illegal doublespaces"));
        HostRun.close(a, "OK");
        for (String s : ToolSteps.since(m)) assertFalse(s, s.startsWith("call"));
    }

    /** Closing a tool unlocks the tool bar shown (here Run): Solve, Cycle and the FoS tools stay behind the key. */
    @Test(timeout = 60000)
    public void keyGatesStayWhenAToolCloses() throws Exception {
        // The Run tab is selected first so that the Run bar is the tool bar that closing the
        // Profile tool unlocks.
        runTab();
        HostRun.click(HostRun.menuItem(true, "Tools", "Plot", "Create Profile"));
        closeTool(tool(ProfileTool.class));
        assertTrue(HostRun.onEdt(new Callable<Boolean>() { public Boolean call() {
            // Restore comes back enabled, while the key-gated buttons and the Solve menu item stay
            // disabled.
            return RunBar.iRestore.isEnabled() && !RunBar.iSolve.isEnabled() && !RunBar.iCycle.isEnabled()
                    && !RunBar.iSolveFoS.isEnabled() && !RunBar.iPlotFoS.isEnabled() && !RunBar.miSolve.isEnabled();
        }}));
    }
}
