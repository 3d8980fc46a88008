package flac500.jobs;

import static flac500.jobs.RecordSlopeGui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import flac500.gui.main.FlacManager;
import flac500.gui.main.ToolHolderPane;
import flac500.gui.main.tools.mini.RunPane2;
import flac500.gui.util.RVect;

import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/** J32: MainSlope's mesh, solve, plot, report and export jobs, from the program's start under the host stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SlopeSolveTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static File work;

    @BeforeClass
    public static void startProgram() throws Exception {
        start("slope", tmp.newFolder("root"));
        // The project folder (the host's working folder) is a temp one: an empty project opened.
        Window d = window("Model Options");
        File psl = new File(work = tmp.newFolder("work"), "p.psl");
        write(psl, "0 header\r\n1 code FLAC 5.0\r\n1 title Solve\r\n0 eof\r\n");
        click(button(d, "Open old Project"));
        pickFile(psl);
        waitReceived(host, "sys cd " + work.getPath() + File.separator + " ;$");
        idle();
        simpleWithMaterial("s", null);
        press(find(FlacManager.getMainFrame(), ToolHolderPane.class), "OK");
        idle();
    }

    /** Clicks the tool button of that text on the tab. */
    static void tool(final String tab, final String text) throws Exception {
        press(runTab(tab), text);
    }

    /** The range drawn in the model view (empty: min above max). */
    static RVect[] drawn() throws Exception {
        return onEdt(new Callable<RVect[]>() { public RVect[] call() {
            RVect min = new RVect(1e20f, 1e20f), max = new RVect(-1e20f, -1e20f);
            FlacManager.getViewPane().display.computerangeDisplay(min, max);
            return new RVect[] { min, max };
        }});
    }

    /** Meshes with the Solve tab's tool; the grid script reaches the host and the grid is plotted. */
    static void mesh(String tool, String zones) throws Exception {
        host.received.clear();
        tool("Solve", tool);
        waitReceived(host, "plot pen group (grid black)");
        idle();
        boolean grid = false;
        for (String c : host.received) grid |= c.startsWith("grid " + zones + ",");
        assertTrue(host.received.toString(), grid);
        RVect[] r = drawn();
        assertEquals(0f, r[0].x, 1e-3f);
        assertEquals(3f, r[1].x, 1e-3f);
        assertEquals(2f, r[1].y, 1e-3f);
        assertTrue(FlacManager.getViewPane().pLegend.matchCaptionTextStartsWith("Grid plot") != null);
    }

    /** Mesh > Special, Other, with the style buttons pressed and the zones given, until the host has the grid. */
    static void special(final String zones, String... styles) throws Exception {
        host.received.clear();
        tool("Solve", "Special");
        Window d = window("Create mesh");
        click(button(d, "Other"));
        for (String b : styles) click(button(d, b));
        final JTextField f = find(d, JTextField.class);
        onEdt(new Callable<Void>() { public Void call() { f.setText(zones); return null; }});
        answer(d, "OK");
        waitReceived(host, "plot pen group (grid black)");
        idle();
    }

    @Test(timeout = 300000)
    public void j32MeshPlotReport() throws Exception {
        mesh("Coarse", "20");
        mesh("Medium", "40");
        mesh("Fine", "60");
        special("30");
        boolean grid = false;
        for (String c : host.received) grid |= c.startsWith("grid 30,");
        assertTrue(host.received.toString(), grid);

        // Solve FoS stops at the key check.
        assertFalse(button(RunPane2.getInstance(), "SolveFoS").isEnabled());

        // Plot tab: a saved solution loaded, its plot items and the print setup.
        // (a solution file as a host with the key saves it: here the stand-in's save of the fine mesh)
        File fsv = new File(work, "p_s_Fine_ab.fsv");
        java.nio.file.Files.copy(new File(work, "p_s_Fine.sav").toPath(), fsv.toPath());
        host.received.clear();
        tool("Plot", "Load");
        pickFile(fsv);
        idle();
        assertTrue(host.received.contains("restore " + fsv.getPath()));
        assertTrue(host.received.contains("plot pen fos iwhite ssr fill zero boundary apply white velocity white"));
        host.received.clear();
        tool("Plot", "Items");
        Window d = window("Plot items");
        click(button(d, "Mesh"));
        answer(d, "OK");
        waitReceived(host, "plot pen fos iwhite ssr fill zero grid apply white velocity white");
        idle();
        tool("Plot", "Setup");
        answer(window("Print setup"), "OK");
        host.received.clear();
        tool("Plot", "Print");
        answer(window("Print plot"), "OK");
        waitReceived(host, "set plot giic");
        assertTrue(host.received.contains("plot pen fos iwhite ssr fill zero grid apply white velocity white"));

        // A report written as HTML and shown.
        menu("File", "Create Report...", "New...");
        d = window("Report options");
        final File rep = new File(tmp.newFolder("reports"), "rep.htm");
        click(button(d, "?"));
        pickFile(rep);
        answer(d, "OK");
        final Window help = window("Help");
        waitFor(new Callable<Boolean>() { public Boolean call() {
            java.net.URL u = find(help, javax.swing.JEditorPane.class).getPage();
            return u != null && u.getPath().equals(rep.getPath());
        }});
        String html = read(rep);
        assertTrue(html, html.startsWith("<HTML><TITLE>Flac/Slope: \"*draft*\" report: Project Solve</TITLE>")
                && html.contains("<CAPTION>Factor of Safety</CAPTION>") && html.endsWith("</BODY></HTML>\r\n"));
        // the loaded solution's row: project p, model s (from p_s_Fine_ab.fsv)
        assertTrue(html, html.contains("<TR>\r\n<TD>p</TD>\r\n<TD>s</TD>\r\n"));
        help.setVisible(false);

        // Export record stops at the key check: without a key it is not in the File menu.
        for (java.awt.Component c : ((javax.swing.JMenu) openMenu("File")).getMenuComponents())
            assertFalse(c instanceof javax.swing.JMenuItem && ((javax.swing.JMenuItem) c).getText().startsWith("Export Record"));
    }

    /**
     * A new simple model, its left part Left wide (null: as it is), its layer given a new material
     * in the Material tool (left open).
     */
    static void simpleWithMaterial(String name, String left) throws Exception {
        tool("Models", "New");
        Window d = window("New Model");
        click(button(d, "Simple"));
        setText(find(d, JTextField.class), name);
        answer(d, "OK");
        d = window("Edit");
        if (left != null) setText(input(d, "Left"), left);
        answer(d, "OK");
        press(find(FlacManager.getMainFrame(), ToolHolderPane.class), "OK");
        idle();
        tool("Build", "Material");
        press(FlacManager.getMainFrame(), "Create");
        answer(window("Define Material"), "OK");
        press(FlacManager.getMainFrame(), "SetAll");
        idle();
    }

    /** A layer whose material was deleted is not meshed: the warning of a layer without material. */
    @Test(timeout = 60000)
    public void meshAfterMaterialDeleted() throws Exception {
        simpleWithMaterial("gone", "1");
        press(find(FlacManager.getMainFrame(), ToolHolderPane.class), "Delete");
        idle();
        press(find(FlacManager.getMainFrame(), ToolHolderPane.class), "OK");
        idle();
        tool("Solve", "Coarse");
        assertTrue(waitMessage("OK").contains("1/1 layers have no material defined."));
        idle();
    }

    /** A model with a layer without material is not meshed: a warning, and no mesh stays chosen. */
    @Test(timeout = 60000)
    public void meshNeedsMaterials() throws Exception {
        tool("Models", "New");
        Window d = window("New Model");
        setText(find(d, JTextField.class), "bare");
        answer(d, "OK");
        answer(window("Edit"), "OK");
        press(find(FlacManager.getMainFrame(), ToolHolderPane.class), "OK");
        idle();
        host.received.clear();
        tool("Solve", "Coarse");
        assertTrue(waitMessage("OK").contains("1/1 layers have no material defined."));
        idle();
        assertFalse(RunPane2.tbSolve.isMeshReady());
        for (String c : host.received) assertFalse(c, c.startsWith("grid"));
    }

    /** Mesh > Special, expanded style, 2 zones on a wide slope keeps one zone row. */
    @Test(timeout = 60000)
    public void specialExpandedKeepsAZoneRow() throws Exception {
        simpleWithMaterial("wide", "10");
        press(find(FlacManager.getMainFrame(), ToolHolderPane.class), "OK");
        idle();
        special("2", "Expanded (shallow slopes)");
        assertTrue(host.received.toString(), host.received.contains("grid 3,1"));
    }
}
