/*
 * Drives the running application's Swing windows through the ToolSteps and HostRun helpers and
 * checks the exact command lines the host receives for settings panes, the FISH library, the FISH
 * editor and FISH call input. ToolSteps.start runs once for the whole class, so every test shares
 * one application and one host, and a ToolSteps.configure call in one test stays in force for the
 * tests after it. Each test that checks commands takes ToolSteps.mark just before the action. It
 * then compares the list that ToolSteps.await returns for that mark and the awaited text. Two
 * tests use FishRead directly, without menus.
 */
package flac500.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import flac500.gui.kernel.fish.FishEditorDialog;
import flac500.gui.kernel.fish.FishRead;
import flac500.gui.main.FlacManager;
import flac500.gui.main.set.SetBar;
import flac500.gui.main.set.SetPaneIcon;
import flac500.host.HostRun;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs J25 (FISH library and editor) and J26 (Settings panes), run from the start of
 * MainFlac under the host stand-in.
 */
public class FlacFishSettingsToolsTest {

    /**
     * One folder serves all tests of the class; each test creates a file with a different name
     * because TemporaryFolder.newFile throws if the file already exists.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        // Starts the application once before any test. JUnit does not fix the order of the tests
        // here, so a test must not rely on the configuration another test left behind.
        ToolSteps.start();
    }

    /** Opens a settings pane twice: Execute unchanged sends nothing, a change sends its command. */
    private static void pane(String menu, String title, String change, String value, String command)
            throws Exception {
        // The mark is taken before the first, unchanged Execute, so anything that pass sent would
        // also be counted; the check for exactly one command therefore shows the unchanged pass
        // sent nothing.
        int m = ToolSteps.mark();
        HostRun.close(ToolSteps.open(HostRun.menuItem(true, "Tools", "Settings", menu), title), "Execute");
        Window w = ToolSteps.open(HostRun.menuItem(true, "Tools", "Settings", menu), title);
        // A null value means the labelled control is a check box to toggle; otherwise the text
        // field with that label gets the value, and an empty label addresses the pane's unlabelled
        // field.
        if (value == null) ToolSteps.tick(w, change);
        else ToolSteps.type(w, change, value);
        HostRun.close(w, "Execute");
        List<String> got = ToolSteps.await(m, command);
        // The message carries the pane title and everything received, so a failure shows which
        // pane sent what.
        assertEquals(title + ": " + got, 1, got.size());
        assertEquals(command, got.get(0));
    }

    /** J26: every settings pane, with each groundwater configuration. */
    @Test(timeout = 120000)
    public void settingsPanesSendChangedValues() throws Exception {
        // These options make the Creep and Thermal panes and the two-phase groundwater pane exist.
        ToolSteps.configure("Include Advanced", "Creep", "Thermal", "2 Phase");
        // The typed 10 comes back formatted as a float, 10.0, in the command.
        pane("Set Gravity", "Gravity Settings", "", "10", "set gravity=10.0");
        pane("Set mech", "Mechanical Settings", "Perform Mechanical", null, "set mechanical=on");
        pane("Groundwater", "GW (Two-phase flow) Settings", "Two-phase flow", null, "set flow=on");
        pane("Solve settings", "Solve Settings", "Solve <step>", "500", "set step=500");
        pane("Misc", "Miscellaneous Settings", "Give <beep>", null, "set beep=on");
        pane("Creep", "Creep Settings", "<creeptime>", "2.5", "set creeptime=2.5");
        // The expected text keeps the space before '=' exactly as the pane sends it.
        pane("Thermal", "Thermal Settings", "<thermal>", null, "set thermal =on");
        // With GWFlow, the same Groundwater menu entry opens a pane with a different title and
        // sends a different command.
        ToolSteps.configure("GWFlow", "Dynamic");
        pane("Groundwater", "GW (Flow) Settings", "<flow>", null, "set flow=on");
        pane("Dynamic", "Dynamic Settings", "<dyn>", null, "set dyn=on");
        // With no options the Groundwater entry opens the no-flow pane, whose command has no
        // leading "set".
        ToolSteps.configure();
        pane("Groundwater", "GW (Noflow) Settings", "<water density>", "1000", "water density=1000.0");
    }

    /** J26: a gravity sent with an angle comes back from the host as sent: the pane reopened shows 10 at 30. */
    @Test(timeout = 60000)
    public void gravityAngleComesBack() throws Exception {
        Window w = ToolSteps.open(HostRun.menuItem(true, "Tools", "Settings", "Set Gravity"), "Gravity Settings");
        // Clears Vertical only when it is ticked, so the Angle field is used whatever state
        // earlier tests left.
        if (HostRun.onEdt(() -> HostRun.button(w, "Vertical").isSelected())) ToolSteps.tick(w, "Vertical");
        ToolSteps.type(w, "", "10");
        ToolSteps.type(w, "Angle", "30");
        HostRun.close(w, "Execute");
        // Waiting on the GUI's stored x component proves the host's answer arrived before the pane
        // is reopened; 10 at 30 degrees gives 10 × sin 30° = 5.
        HostRun.waitFor(() -> Math.abs(flac500.gui.main.com.acom.gravx - 5) < 1e-4);
        Window r = ToolSteps.open(HostRun.menuItem(true, "Tools", "Settings", "Set Gravity"), "Gravity Settings");
        // The reopened pane shows magnitude and angle again, not the x and y components.
        assertEquals(10f, Float.parseFloat(HostRun.onEdt(() -> HostRun.input(r, "").getText())), 1e-4f);
        assertEquals(30f, Float.parseFloat(HostRun.onEdt(() -> HostRun.input(r, "Angle").getText())), 1e-4f);
        HostRun.close(r, "Execute");
    }

    /** With two-phase flow the Settings menu and the tool bar hold one groundwater entry each. */
    @Test(timeout = 60000)
    public void twoPhaseGroundwaterOnceInMenuAndToolBar() throws Exception {
        ToolSteps.configure("2 Phase");
        // Counts Settings submenu labels starting with "Groundwater"; exactly one is allowed.
        List<String> menu = ToolSteps.labels((JMenu) HostRun.menuItem(true, "Tools", "Settings"));
        int n = 0;
        for (String l : menu) if (l.startsWith("Groundwater")) n++;
        assertEquals(menu.toString(), 1, n);
        // The tool bar is read on the event thread; only SetPaneIcon entries whose pane title
        // starts with "GW" are collected.
        List<String> bar = HostRun.onEdt(new Callable<List<String>>() { public List<String> call() {
            List<String> l = new ArrayList<String>();
            for (Component c : HostRun.find(FlacManager.getMainFrame(), SetBar.class).getComponents())
                if (c instanceof SetPaneIcon && ((SetPaneIcon) c).bd.getTitle().startsWith("GW"))
                    l.add(((SetPaneIcon) c).bd.getTitle());
            return l;
        }});
        assertEquals(Arrays.asList("GW (Two-phase flow) Settings"), bar);
    }

    /** J25: a library file listed with its header; its parameters asked for; OK calls it. */
    @Test(timeout = 60000)
    public void fishLibraryCallsFileWithParameters() throws Exception {
        final Window lib = ToolSteps.open(HostRun.menuItem(true, "Tools", "Utilities", "Fish library"), "Fish Library");
        final JTree tree = HostRun.find(lib, JTree.class);
        // Walks the library tree and selects the leaf shown as adjustwetdensity; the selection
        // fills the text area that is read next.
        HostRun.onEdt(new Callable<Object>() { public Object call() {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            for (java.util.Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                if (n.isLeaf() && "adjustwetdensity".equals(String.valueOf(n.getUserObject())))
                    tree.setSelectionPath(new TreePath(n.getPath()));
            }
            return null;
        }});
        String info = HostRun.onEdt(new Callable<String>() { public String call() {
            return HostRun.find(lib, JTextArea.class).getText();
        }});
        // The text area shows the description taken from the library file's header.
        assertTrue(info, info.startsWith("Adds the pore water to the density"));
        int m = ToolSteps.mark();
        HostRun.click(HostRun.button(lib, "OK"));
        Window call = HostRun.waitForWindow("Fish Call Input");
        // 93 is the default the library file's header gives for awd_id.
        assertEquals("93", HostRun.input(call, "awd_id").getText());
        ToolSteps.type(call, "awd_wat", "1010.0");
        HostRun.close(call, "OK");
        List<String> got = ToolSteps.await(m, "adjustwetdensity");
        File dir = new File(ToolSteps.host.root, "flac500/gui/fishlib/Groundwater");
        // The call runs in the library folder: echo off, change directory, call the file, change
        // back, set the parameters, then run the function.
        assertEquals(Arrays.asList("set echo off",
                "; directory is changed to call file in case of nested calls", "set cd name " + dir.getPath(), "call wetden.fis",
                "set cd back", "set awd_id=93 awd_wat=1010.0", "adjustwetdensity"), got);
        // The host's state records the FISH names that were defined.
        assertTrue(ToolSteps.host.state.fishNames.contains("adjustwetdensity"));
    }

    /** J25: FISH editor: new, open a *.fis, edit, save, execute (saved, then called). */
    @Test(timeout = 90000)
    public void fishEditorOpensEditsSavesAndExecutes() throws Exception {
        // ;Name gives the function name; ;Input declares tf_a as a float with default 2.0 and a
        // description.
        File f = tmp.newFile("tfun.fis");
        Files.write(f.toPath(), Arrays.asList(";Name:tfun", ";Input:tf_a/float/2.0/a value",
                "def tfun", "  tf_b = tf_a", "end"));
        HostRun.click(HostRun.menuItem(true, "Show", "Fish Editor"));
        final FishEditorDialog ed = (FishEditorDialog) HostRun.waitForWindow("Fish Editor");
        // New first, so Open starts from an empty editor.
        HostRun.click(HostRun.menuItem(ed.fishpane.menuBar, true, "File", "New"));
        HostRun.click(HostRun.menuItem(ed.fishpane.menuBar, true, "File", "Open"));
        HostRun.pickFile(new File(tmp.getRoot(), "tfun.fis"));
        // The title changes to "Fish:" plus the path once the file is loaded.
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() {
            return ed.getTitle().equals("Fish:" + new File(tmp.getRoot(), "tfun.fis").getPath());
        }});
        final JTextArea text = HostRun.find(ed.fishpane, JTextArea.class);
        HostRun.onEdt(new Callable<Object>() { public Object call() {
            // The Fish function field is filled from the ;Name header line.
            assertEquals("tfun", HostRun.input(ed, "Fish function").getText());
            text.setText(text.getText().replace("tf_b = tf_a", "tf_b = tf_a * 2"));
            return null;
        }});
        HostRun.click(HostRun.menuItem(ed.fishpane.menuBar, true, "File", "Save"));
        // Polls the file on disk until the edited line appears.
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() throws Exception {
            return new String(Files.readAllBytes(new File(tmp.getRoot(), "tfun.fis").toPath())).contains("tf_a * 2");
        }});
        int m = ToolSteps.mark();
        HostRun.click(HostRun.menuItem(ed.fishpane.menuBar, true, "Run", "Execute"));
        Window call = HostRun.waitForWindow("Fish Call Input");
        assertEquals("2.0", HostRun.input(call, "tf_a").getText());
        HostRun.close(call, "OK");
        List<String> got = ToolSteps.await(m, "tfun");
        // Execute calls the file and sets tf_a to its default before the function runs.
        assertTrue(got.toString(), got.contains("call tfun.fis") && got.contains("set tf_a=2.0"));
        assertTrue(ToolSteps.host.state.fishNames.contains("tfun"));
        // Saving writes a ";Diagram:" header line after ;Name; the rest of the file is kept as
        // edited.
        assertEquals(Arrays.asList(";Name:tfun", ";Diagram:", ";Input:tf_a/float/2.0/a value", "def tfun",
                "  tf_b = tf_a * 2", "end"), Files.readAllLines(new File(tmp.getRoot(), "tfun.fis").toPath()));
    }

    /** A FISH header is read up to DEF; a word with a space before its colon is no header line. */
    @Test
    public void fishHeaderEndsAtDefAndNeedsWordColon() throws Exception {
        File f = tmp.newFile("hdr.fis");
        // "; Name:bad" is not taken as the name, and ";Note:after" follows def, so neither is
        // read.
        Files.write(f.toPath(), Arrays.asList(";Name:good", "; Name:bad", ";Purpose:p1", ";Note:n1",
                "def good", ";Note:after", "end"));
        FishRead r = new FishRead(tmp.getRoot().getPath(), "hdr.fis");
        r.readFile();
        assertEquals("good", r.toString());
        // The ;Purpose and ;Note texts are joined, each followed by a newline.
        assertEquals("p1\nn1\n", r.getDescription());
    }

    /** The parameter values go to the host as set lines of about 60 characters at most. */
    @Test(timeout = 60000)
    public void fishCallSplitsLongSetLines() throws Exception {
        File f = tmp.newFile("long.fis");
        Files.write(f.toPath(), Arrays.asList(";Name:longfn", ";Input:long_parameter_a/float/1.0/a",
                ";Input:long_parameter_b/float/2.0/b", ";Input:long_parameter_c/float/3.0/c",
                ";Input:long_parameter_d/float/4.0/d", "def longfn", "end"));
        // This constructor takes the whole path, while the earlier one took folder and file name
        // separately.
        final FishRead r = new FishRead(f.getPath());
        r.readFile();
        int m = ToolSteps.mark();
        // execute runs later on the event thread, leaving the test thread free to close the Fish
        // Call Input dialog it opens.
        javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() { r.execute(); }});
        HostRun.close(HostRun.waitForWindow("Fish Call Input"), "OK");
        List<String> got = ToolSteps.await(m, "longfn");
        // The first line is 66 characters once long_parameter_c is added. Appending
        // long_parameter_d would make 87, so d starts a second set line, and the function name
        // follows.
        assertEquals(Arrays.asList("set long_parameter_a=1.0 long_parameter_b=2.0 long_parameter_c=3.0",
                "set long_parameter_d=4.0", "longfn"), got.subList(got.size() - 3, got.size()));
    }
}
