/*
 * Drives the Alter and Utility tools of MainFlac with mouse drags, clicks and dialogs on a 10 by
 * 10 zone grid, then checks the commands the host receives, the console, and the model data the
 * GUI shows back from the host. The tests run in name order and share one host and grid, set up
 * once in startFlac. Names sort character by character, so j20e runs before j24a, and j24aa uses
 * table 1 drawn in j24a. Each test first notes h.received.size(), so its checks look only at the
 * lines sent after that point.
 */
package flac500.jobs;

import static flac500.jobs.ToolsRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import flac500.gui.main.tools.flac.GenTool;
import flac500.host.Host;
import flac500.gui.main.FlacManager;

import java.awt.Dialog;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J20 and J24: the Alter and Utility tools on a 10 x 10 grid, from the start of MainFlac under the host stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlacAlterUtilityToolsTest {

    static Host h;

    /**
     * Holds the table files the Table test saves and loads; JUnit deletes the folder after the
     * class.
     */
    @org.junit.ClassRule
    public static org.junit.rules.TemporaryFolder tmp = new org.junit.rules.TemporaryFolder();

    @BeforeClass
    public static void startFlac() throws Exception {
        h = startTools();
        // On this grid, gridpoint i lies at x = i - 1, and the same holds for j and y; gridpoint
        // 11 is at x = 10. The expected indices in the tests below follow from this.
        grid(h, 10, 10);
    }

    /** The numbers in text (other words skipped) are v, each within 0.05. */
    static void assertNear(float[] v, String text) {
        List<Float> n = new java.util.ArrayList<Float>();
        // Splits on runs of whitespace and '&', so the continuation marks of a saved table drop
        // out: "1 9 &\r\n 5 9.5" gives 1, 9, 5, 9.5.
        for (String w : text.trim().split("[\\s&]+"))
            if (!w.isEmpty()) n.add(Float.valueOf(w));
        // The count is checked first, so a missing or extra point fails with the whole text shown
        // rather than with an index error.
        assertEquals(text, v.length, n.size());
        for (int i = 0; i < v.length; i++) assertEquals(text, v[i], n.get(i), 0.05f);
    }

    /** Clicks a button or radio button of the open tool (later on the EDT). */
    static void toolClick(String text) throws Exception {
        clickIn(current(), text);
    }

    @Test(timeout = 60000)
    public void j20aShapeLineArcRegion() throws Exception {
        int k = h.received.size();
        open("Alter", "Shape", GenTool.class);
        toolClick("Line");
        drag(2, 5, 8, 5.5f);
        toolClick("Generate");
        toolClick("Arc");
        drag(5, 5, 5, 8);
        toolClick("Generate");
        toolClick("Region");
        click(3, 3, 3);
        fillOk("Move region", "0.5", "0.25");
        List<String> c = execute(h, k);
        assertEquals(c.toString(), 3, c.size());
        assertTrue(c.get(0), c.get(0).startsWith("gen line "));
        assertTrue(c.get(1), c.get(1).startsWith("gen arc 5.0,5.0 5.0,"));
        // The click at 3,3 picks region 4 4, and the dialog's two values become the x and y
        // increments.
        assertEquals("ini x add 0.5 y add 0.25 nmregion 4 4", c.get(2));
        viewMatchesHost(h);
    }

    @Test(timeout = 60000)
    public void j20bMark() throws Exception {
        int k = h.received.size();
        open("Alter", "Mark", flac500.gui.main.tools.flac.MarkTool.class);
        drag(2, 2, 5, 3);
        List<String> c = execute(h, k);
        // The drag from 2,2 to 5,3 covers gridpoints i 3 to 6 and j 3 to 4.
        assertTrue(c.toString(), c.contains("mark i 3 6 j 3 4"));
        consoleShows("mark i 3 6 j 3 4");
        viewMatchesHost(h);
        // gp is flattened from index 0 with 11 gridpoints per row, so gridpoint 4,3 is at 3 + 2 *
        // 11 = 25; the test reads bit 0x80 of its switchbits.
        assertTrue("gp 4,3 shown marked", (info().gp[3 + 2 * 11].switchbits & 0x80) != 0);
    }

    @Test(timeout = 60000)
    public void j20cAttach() throws Exception {
        int k = h.received.size();
        open("Alter", "Attach", flac500.gui.main.tools.flac.AttachTool.class);
        drag(0, 10, 4, 10);
        toolClick("B-side");
        drag(0, 0, 4, 0);
        toolClick("Assign");
        executes(h, k, "[attach aside from 1,11 to 5,11 bside from 1,1 to 5,1]");
        // Read on the event thread. Gridpoint 7,11 lies outside the drag from x 0 to 4, so it must
        // not be found.
        assertTrue("attached gridpoints shown from the host", onEdt(() -> info().attachlist.findGP(3, 11) != null
                && info().attachlist.findGP(3, 1) != null && info().attachlist.findGP(7, 11) == null));
    }

    @Test(timeout = 60000)
    public void j20dInterface() throws Exception {
        int k = h.received.size();
        open("Alter", "Interface", flac500.gui.main.tools.flac.InterfaceTool.class);
        drag(6, 10, 10, 10);
        toolClick("B-side");
        drag(6, 0, 10, 0);
        toolClick("Assign");
        Dialog d = dialog("Interface properties");
        // Unbonded is what makes the second command say unglued.
        onEdt(() -> button(d, "Unbonded").doClick());
        fill(d, "2", "1e9", "2e9", null, null, "30");
        close(d, "OK");
        List<String> c = execute(h, k);
        assertEquals("interface 2 aside from 7,11 to 11,11 bside from 7,1 to 11,1", c.get(0));
        assertTrue(c.get(1), c.get(1).startsWith("interface 2 unglued kn=1.0E9 ks=2.0E9 ")
                && c.get(1).contains(" friction=30.0 "));
        viewMatchesHost(h);
        flac500.gui.main.tools.flac.InterfaceData x = onEdt(() -> info().interfacelist);
        // A drag from x 6 to 10 spans gridpoints 7 to 11, which is five per side, hence
        // gi[0].length is 5; fri 30 comes from the last field filled.
        assertTrue("interface 2 shown from the host", x != null && x.id == 2 && x.fri == 30 && x.gi[0].length == 5);
    }

    @Test(timeout = 60000)
    public void j24aTableDrawSaveLoad() throws Exception {
        // draw: three points clicked on the model view, saved to a file, executed
        java.io.File dir = tmp.getRoot();
        int k = h.received.size();
        open("Utility", "Table", flac500.gui.main.tools.flac.TableTool.class);
        click(1, 9, 1);
        click(5, 9.5f, 1);
        click(9, 9, 1);
        toolClick("Save");
        pickFile(new java.io.File(dir, "saved.dat"));
        // Waits until the file exists before any of it is read.
        waitFor("saved", () -> new java.io.File(dir, "saved.dat").exists());
        List<String> c = execute(h, k);
        // Executing first deletes table 1, then defines it again from the clicked points.
        assertEquals("table 1 delete", c.get(0));
        // the points are where the mouse was, within a pixel
        float[] drawn = { 1, 9, 5, 9.5f, 9, 9 };
        // Drops the "table 1 " prefix, so only the six coordinates are compared.
        assertNear(drawn, c.get(1).substring("table 1 ".length()));
        String saved = new String(java.nio.file.Files.readAllBytes(new java.io.File(dir, "saved.dat").toPath()));
        // Save writes CRLF lines: the delete line, then one point per line, with '&' ending every
        // line but the last.
        assertTrue(saved, saved.matches("table 1 delete\\r\\ntable 1 \\S+ \\S+ &\\r\\n \\S+ \\S+ &\\r\\n \\S+ \\S+\\r\\n"));
        // The search starts at 5 to skip the "table 1 " at the start of "table 1 delete"; adding
        // 8, the prefix length, leaves only the coordinates.
        assertNear(drawn, saved.substring(saved.indexOf("table 1 ", 5) + 8));
        // The middle point, drawn at y 9.5, must come back from the host at that height.
        waitFor("table 1 shown", () -> info().tablelist.findID(1) != null
                && Math.abs(info().tablelist.findID(1).getStart().getNext().v.y - 9.5f) < 0.05f);

        // load: a table file written here as Save writes one ('&' continued lines), called through the ID box's load button
        java.nio.file.Files.write(new java.io.File(dir, "pts.dat").toPath(), "table 5 0 1 &\r\n 5 2 &\r\n 10 1\r\n".getBytes());
        k = h.received.size();
        open("Utility", "Table", flac500.gui.main.tools.flac.TableTool.class);
        toolClick("?");
        pickFile(new java.io.File(dir, "pts.dat"));
        // Points are indexed from 0, so an end at index 2 means three points.
        waitFor("table 5 shown with its 3 points", () -> info().tablelist.findID(5) != null
                && info().tablelist.findID(5).getIndex(info().tablelist.findID(5).getEnd()) == 2);
        // Loading sends a call of the file's path rather than the table lines themselves.
        assertEquals("call " + new java.io.File(dir, "pts.dat").getPath(), since(h, k).get(0));
        toolButton("Cancel");
    }

    /** J20's Shape tool in Table mode, on table 1 drawn in j24a: picked by a click near its point. */
    @Test(timeout = 60000)
    public void j24aaShapeTable() throws Exception {
        int k = h.received.size();
        open("Alter", "Shape", GenTool.class);
        toolClick("Table");
        // A click near table 1's middle point at 5,9.5 selects that table.
        click(5, 9.5f, 1);
        toolClick("Generate");
        executes(h, k, "[gen table 1]");
    }

    @Test(timeout = 60000)
    public void j24bHistory() throws Exception {
        int k = h.received.size();
        open("Utility", "History", flac500.gui.main.tools.flac.HistTool.class, "GP", "xdisp");
        click(3, 4, 1);
        toolClick("Zone");
        pick("sxx");
        click(6.5f, 2.5f, 1);
        // The gridpoint at 3,4 is i=4, j=5. The point 6.5,2.5 falls in zone i=7, j=3, since zone i
        // spans x from i - 1 to i.
        assertEquals("[history 1 xdisp i=4, j=5, history 2 sxx i=7, j=3]", execute(h, k).toString());
        waitFor("histories shown", () -> info().histlist != null && info().histlist.next != null);
        // The list keeps the order in which histories were added: the gridpoint history first,
        // then the zone history.
        assertTrue("gridpoint, then zone history", onEdt(() -> !info().histlist.zone && info().histlist.next.zone));
    }

    @Test(timeout = 60000)
    public void j24cInfo() throws Exception {
        int k = h.received.size();
        open("Utility", "Info", flac500.gui.main.tools.flac.PrintTool.class, "GPs", "xdisp");
        toolClick("Rectangle");
        drag(2, 2, 4, 3);
        toolClick("Output");
        // Output sends at once with no execute step, so the test waits for the host to settle
        // before reading what it received.
        idle(h);
        // The rectangle from 2,2 to 4,3 covers gridpoints i 3 to 5 and j 3 to 4.
        assertEquals("[print xdisp i=3,5 j=3,4]", since(h, k).toString());
        String console = onEdt(() -> FlacManager.getConsole().taOutput.getText());
        assertTrue(console, console.contains("flac: print xdisp i=3,5 j=3,4"));
        toolButton("Cancel");
    }

    /** GenTool.verifyExecution: a shape not yet generated is not lost without asking. */
    @Test(timeout = 60000)
    public void j20eUngeneratedShapeWarns() throws Exception {
        int k = h.received.size();
        open("Alter", "Shape", GenTool.class);
        toolClick("Line");
        drag(2, 7, 8, 7);
        click(holderButton("Execute"));
        // Answering No keeps the ungenerated line, and the tool stays open.
        close(dialog("Warning"), "No");
        assertTrue("tool stays open", current() instanceof GenTool);
        toolButton("Cancel");
        idle(h);
        // Cancel drops the ungenerated line, so nothing reaches the host.
        assertEquals("[]", since(h, k).toString());
    }

    /** HistTool.addHist: a GP history needs a grid point. */
    @Test(timeout = 60000)
    public void j24dHistoryNeedsGridPoint() throws Exception {
        open("Utility", "History", flac500.gui.main.tools.flac.HistTool.class, "GP", "ydisp");
        toolClick("Add");
        // Add before any gridpoint is clicked is refused with an alert.
        assertTrue(ok("Alert").contains("Please first select a grid point."));
        toolButton("Cancel");
    }
}
