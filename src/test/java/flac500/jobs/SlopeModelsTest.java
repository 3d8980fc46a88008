package flac500.jobs;

import static flac500.jobs.RecordSlopeGui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import flac500.gui.main.FlacManager;
import flac500.gui.main.ToolHolderPane;
import flac500.gui.main.tools.mini.MiniInfo;
import flac500.gui.main.tools.mini.ProjectModels;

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

/** J30: MainSlope's Models tab and model list, from the program's start under the host stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SlopeModelsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startProgram() throws Exception {
        startDefault("slope", tmp.newFolder("root"));
    }

    /** Models tab: clicks the tool button of that text. */
    static void tool(final String text) throws Exception {
        click(button(runTab("Models"), text));
    }

    /** Types into the first text field of the dialog and presses OK. */
    static void type(Window d, String s) throws Exception {
        setText(find(d, JTextField.class), s);
        answer(d, "OK");
    }

    /** Presses the button of the tool pane that holds the view (OK, Cancel, Execute). */
    static void toolButton(String text) throws Exception {
        click(button(find(FlacManager.getMainFrame(), ToolHolderPane.class), text));
        idle();
    }

    /** New model of the shape, named; its parameters and the boundary tool that follow are accepted. */
    static void newModel(String shape, String name) throws Exception {
        tool("New");
        Window d = window("New Model");
        click(button(d, shape));
        type(d, name);
        answer(window("Edit"), "OK");
        toolButton("OK");
    }

    @Test(timeout = 120000)
    public void j30Models() throws Exception {
        File dir = tmp.newFolder("work");
        String[] shapes = { "General", "Simple", "Dam", "Bench-1", "Bench-2" };
        for (int k = 0; k < shapes.length; k++) {
            newModel(shapes[k], "m" + k);
            assertEquals(k + 1, models());
            assertEquals("m" + k, model().sName);
            assertEquals(k, model().shape);
        }

        // Save the dam, delete it, load it back.
        onEdt(new Callable<Void>() { public Void call() { ProjectModels.getInstance().setSelectedIndex(2); return null; }});
        assertEquals("m2", model().sName);
        File slp = new File(dir, "dam.slp");
        tool("Save");
        pickFile(slp);
        assertTrue(read(slp).contains("1 name m2\r\n1 mode 0"));
        tool("Delete");
        idle();
        assertEquals(4, models());
        tool("Load");
        pickFile(slp);
        // The file's interface list repeats the project's default interface: kept once.
        assertTrue(waitMessage("OK").contains("interface name which already exists"));
        idle();
        assertEquals(5, models());
        assertEquals("m2", model().sName);
        assertEquals(2, model().shape);

        // Clone (a warning first), then rename the clone.
        tool("Clone");
        assertTrue(waitMessage("OK").contains("will be cloned"));
        type(window("Input"), "copy");
        idle();
        assertEquals(6, models());
        assertEquals("copy", model().sName);
        assertEquals(2, model().shape);
        tool("Rename");
        type(window("Input"), "renamed");
        idle();
        assertEquals("renamed", model().sName);
        assertEquals("renamed", find(ProjectModels.getInstance(), javax.swing.JTabbedPane.class).getTitleAt(5));
    }

    /** A loaded model named as one already there must get another name. */
    @Test(timeout = 60000)
    public void loadSameNameAsksForAnother() throws Exception {
        newModel("Simple", "same");
        int n = models();
        File slp = new File(tmp.newFolder("same"), "same.slp");
        tool("Save");
        pickFile(slp);
        tool("Load");
        pickFile(slp);
        assertTrue(waitMessage("OK").contains("interface name which already exists"));
        Window d = window("Error - two models");
        type(d, "other");
        idle();
        assertEquals(n + 1, models());
        assertEquals("same", ((MiniInfo) ProjectModels.getInstance().getDataAt(n - 1)).sName);
        assertEquals("other", model().sName);
    }

    /** Rename cancelled keeps the name. */
    @Test(timeout = 60000)
    public void renameCancelledKeepsName() throws Exception {
        newModel("Dam", "kept");
        tool("Rename");
        Window d = window("Input");
        setText(find(d, JTextField.class), "lost");
        answer(d, "Cancel");
        assertEquals("kept", model().sName);
    }
}
