/*
 * Drives each Build grid tool of MainFlac (the Grid icon, Simple, Block, Radial, Slope and the
 * seven library grids) and checks the commands sent to the host, the console, gridpoint positions,
 * and that the model view matches the host. The tests run in name order on one shared host, so
 * each new grid replaces the previous one. executeGrid ties the steps together: it waits for the
 * tool, executes it, parses the grid size from the sent commands and waits until the GUI shows
 * that size.
 */
package flac500.jobs;

import static flac500.jobs.ToolsRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import flac500.gui.main.tools.vgrid.SimpleTool;
import flac500.host.Host;

import java.awt.Dialog;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J19: the Build tools, run from the start of MainFlac under the host stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlacBuildToolsTest {

    static Host h;

    @BeforeClass
    public static void startFlac() throws Exception {
        h = startTools();
    }

    @Test(timeout = 60000)
    public void j19aGridIcon() throws Exception {
        int k = h.received.size();
        grid(h, 6, 4);
        List<String> c = since(h, k);
        // The Grid icon sends an elastic model along with the grid.
        assertTrue(c.toString(), c.contains("grid 6,4") && c.contains("model elastic"));
        consoleShows("grid 6,4");
        // Gridpoint 7,5 is the top right corner of a 6 by 4 zone grid and lies at 6,4.
        assertEquals(6f, gp(7, 5).x, 0f);
        assertEquals(4f, gp(7, 5).y, 0f);
        viewMatchesHost(h);
    }

    @Test(timeout = 60000)
    public void j19bSimpleTool() throws Exception {
        int k = h.received.size();
        openGridTool("Simple");
        // The fields give x from 0 to 20, y from -10 to 0 and 10 by 5 zones. So gridpoint 11,6,
        // the top right, is at x 20, and gridpoint 1,1 is at y -10.
        fillOk("Edit Grid", "0", "20", "-10", "0", "1", "1", "10", "5");
        List<String> c = executeGrid(k, SimpleTool.class);
        assertTrue(c.toString(), c.contains("grid 10,5"));
        assertEquals(20f, gp(11, 6).x, 1e-4f);
        assertEquals(-10f, gp(1, 1).y, 1e-4f);
        viewMatchesHost(h);
    }

    /**
     * Counts the lines that start with prefix; the tests use it for gen, attach and model lines.
     */
    static int count(List<String> c, String prefix) {
        int n = 0;
        for (String x : c) if (x.startsWith(prefix)) n++;
        return n;
    }

    /** Opens a grid tool from its icon: new-model warning, then "use the recent grid?" if asked. */
    static void openGridTool(String name) throws Exception {
        icon("Build", name);
        // Yes accepts that the current model is replaced.
        close(dialog("Warning"), "Yes");
    }

    /** Waits for the grid tool, executes it and waits for the grid its "grid i,j" command names. */
    static List<String> executeGrid(int k, Class<? extends flac500.gui.kernel.ToolPane> tool) throws Exception {
        tool(tool);
        List<String> c = execute(h, k);
        String g = null;
        // Keeps the last grid line, which is the one that sets the final size.
        for (String x : c) if (x.startsWith("grid ")) g = x;
        assertTrue("no grid command: " + c, g != null);
        // Parses "grid 24,16" into 24 and 16; the wait below ends only when the GUI's zone counts
        // match these.
        final int i = Integer.parseInt(g.substring(5, g.indexOf(','))), j = Integer.parseInt(g.substring(g.indexOf(',') + 1));
        waitFor(g, () -> info().izones == i && info().jzones == j);
        viewMatchesHost(h);
        return c;
    }

    /** Opens the grid tool, OK on its edit dialog of that title, then executeGrid. */
    static List<String> gridTool(String name, String title, Class<? extends flac500.gui.kernel.ToolPane> tool) throws Exception {
        int k = h.received.size();
        openGridTool(name);
        close(dialog(title), "OK");
        return executeGrid(k, tool);
    }

    @Test(timeout = 60000)
    public void j19cBlockTool() throws Exception {
        int k = h.received.size();
        openGridTool("Block");
        fillOk("How many blocks?", "3", "2");
        close(dialog("Edit Block Grid"), "OK");
        List<String> c = executeGrid(k, flac500.gui.main.tools.vgrid.BlockTool.class);
        // Three by two blocks give six gen lines, one per block, on a 24 by 16 zone grid.
        assertTrue(c.toString(), c.contains("grid 24,16") && count(c, "gen ") == 6);
    }

    @Test(timeout = 60000)
    public void j19dRadialTool() throws Exception {
        List<String> c = gridTool("Radial", "Edit Radial Grid", flac500.gui.main.tools.vgrid.RadialTool.class);
        assertTrue(c.toString(), c.contains("grid 24,24") && count(c, "gen ") == 5 && count(c, "attach ") == 4);
    }

    @Test(timeout = 60000)
    public void j19eSlopeTool() throws Exception {
        List<String> c = gridTool("Slope", "Edit slope parameters", flac500.gui.main.tools.vgrid.SlopeTool.class);
        assertTrue(c.toString(), c.contains("grid 16,16") && count(c, "gen ") == 3 && count(c, "model mohr") == 3);
    }

    @Test(timeout = 120000)
    public void j19fGridLibrary() throws Exception {
        List<String> built = new java.util.ArrayList<String>();
        // Each pass picks the next of the seven library rows and fits it into the same box.
        for (int n = 0; n < 7; n++) {
            int k = h.received.size();
            openGridTool("Library");
            // From the second pass on, a grid already exists and an Option question comes first;
            // No goes on to the library.
            if (n > 0) close(dialog("Option"), "No");
            final Dialog lib = dialog("Grid Library");
            final int row = n;
            String name = onEdt(() -> {
                javax.swing.JTree t = find(lib, javax.swing.JTree.class);
                javax.swing.tree.DefaultMutableTreeNode root = (javax.swing.tree.DefaultMutableTreeNode) t.getModel().getRoot();
                assertEquals("user grids listed", 7, root.getChildCount());
                javax.swing.tree.DefaultMutableTreeNode g = (javax.swing.tree.DefaultMutableTreeNode) root.getChildAt(row);
                t.setSelectionPath(new javax.swing.tree.TreePath(g.getPath()));
                return g.toString();
            });
            close(lib, "OK");
            fillOk("Edit Generic Grid", "0", "30", "-20", "0");
            List<String> c = executeGrid(k, flac500.gui.main.tools.vgrid.GenericTool.class);
            assertTrue(name + ": " + c, count(c, "gen ") > 1);
            // fitted to the box given: the zones shown span 0..30 x -20..0
            float[] box = onEdt(() -> {
                // min starts at 1e9 and max at -1e9, so the first gridpoint in use sets all four
                // values.
                float[] b = { 1e9f, -1e9f, 1e9f, -1e9f };
                for (int i = 1; i <= info().igps; i++)
                    for (int j = 1; j <= info().jgps; j++) {
                        if (info().neighborzones(i, j) == 0) continue; // no zone uses it
                        b[0] = Math.min(b[0], gp(i, j).x); b[1] = Math.max(b[1], gp(i, j).x);
                        b[2] = Math.min(b[2], gp(i, j).y); b[3] = Math.max(b[3], gp(i, j).y);
                    }
                return b;
            });
            // Rounds to hundredths, so 29.996 reads as 30.0 and a tiny fitting error still passes.
            assertEquals(name, "[0.0, 30.0, -20.0, 0.0]", java.util.Arrays.toString(new float[] {
                    Math.round(box[0] * 100) / 100f, Math.round(box[1] * 100) / 100f,
                    Math.round(box[2] * 100) / 100f, Math.round(box[3] * 100) / 100f }));
            built.add(name);
        }
        // Seven distinct names show that each row built a different grid.
        assertEquals(7, new java.util.HashSet<String>(built).size());
    }

    /** GridIcon: declining the new-model warning leaves the model as it is and sends nothing. */
    @Test(timeout = 60000)
    public void j19gDecliningNewModelKeepsGrid() throws Exception {
        int k = h.received.size(), i = info().izones;
        icon("Build", "Grid");
        close(dialog("Warning"), "No");
        // An empty task on the event thread flushes pending events, so any dialog opened after No
        // would be showing before the check.
        onEdt(() -> { });
        assertEquals(null, showing("How many zones?"));
        idle(h);
        assertEquals("[]", since(h, k).toString());
        assertEquals(i, info().izones);
    }

    /** GridDialog: zone counts below 1 are warned about and set to 10. */
    @Test(timeout = 60000)
    public void j19hSimpleGridSizesCorrected() throws Exception {
        int k = h.received.size();
        openGridTool("Simple");
        close(dialog("Option"), "No");
        // The last two fields, the zone counts 0 and -2, are below 1.
        fillOk("Edit Grid", "0", "10", "0", "10", "1", "1", "0", "-2");
        assertTrue(ok("Warning").contains("Sizes must be positive"));
        List<String> c = executeGrid(k, SimpleTool.class);
        // After the warning, both counts became 10.
        assertTrue(c.toString(), c.contains("grid 10,10"));
    }
}
