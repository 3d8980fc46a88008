/*
 * Walks the File menu of MainFlac against a host whose received command lines are checked: model
 * options, new, open and refused projects, record import, plot printing, colours, preferences,
 * customer titles, exit and quit. All tests share one host, one program root from FlacRun.makeRoot
 * and one work folder, all made in start. They run in name order, so later tests see the record,
 * options and grid left by earlier ones, and k07 runs after j09's quit. The helpers find dialogs
 * and file dialogs, write CRLF files into the work folder, and read host.received under its lock,
 * because the host adds lines while the GUI runs.
 */
package flac500.jobs;

import static flac500.jobs.FlacRun.dialog;
import static flac500.jobs.FlacRun.menu;
import static flac500.host.HostRun.close;
import static flac500.jobs.FlacRun.received;
import static flac500.host.HostRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import flac500.gui.kernel.Manager;
import flac500.gui.kernel.TabList;
import flac500.gui.kernel.plot.PlotPane;
import flac500.gui.main.FlacManager;
import flac500.gui.main.com.acom;
import flac500.gui.main.tools.flac.FlacInfo;
import flac500.host.Host;
import flac500.host.HostRun;

import java.awt.Dialog;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs J5-J9: the File menu of MainFlac, run from the start under the host stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlacFileMenuTest {

    static Host host;
    /**
     * dir holds every file the tests write and pick. root is the program folder whose startup.gpf
     * and startmat.gpf j09 checks.
     */
    static Path root, dir;

    @BeforeClass
    public static void start() throws Exception {
        root = FlacRun.makeRoot();
        dir = Files.createTempDirectory("flacwork");
        host = FlacRun.start(root);
        // Model options opens at the start: take the defaults
        close(dialog("Model Options", null), "OK");
        // Waits until the defaults have reached the host as config, before any test runs.
        received(host, "config");
    }

    @Test
    public void j05ModelOptionsPushConfigAndLockOnceAGridExists() throws Exception {
        HostRun.click(menu("File", "Model options..."));
        final Dialog d = dialog("Model Options", null);
        HostRun.onEdt(() -> {
            HostRun.button(d, "GWFlow").doClick();
            HostRun.button(d, "Include Structural").doClick();
            // Picks units index 4; the check below reads it back through getUnitInfo.
            HostRun.find(d, JComboBox.class).setSelectedIndex(4);
            return null;
        });
        close(d, "OK");
        received(host, "config gwflow");
        // The new options come after a "new" line, which directly precedes the config line.
        assertEquals("new", host.received.get(host.received.lastIndexOf("config gwflow") - 1));
        // the host's common data brings the groundwater and structure tools
        waitFor(() -> Arrays.asList(texts(menu("Tools"))).containsAll(Arrays.asList("Material", "Structure"))
                && Arrays.asList(texts(menu("Tools", "Material"))).contains("GWProp..."));
        // The units come back as the combo index that was picked.
        assertEquals(4, FlacManager.getUnitInfo().getUnits());

        // a grid from the Build tab's Grid tool
        HostRun.click(HostRun.button(Manager.getMainFrame(), "Grid"));
        close(dialog("How many zones?", null), "OK");
        // Both the common data and the GUI's FlacInfo must show the grid before the options are
        // opened again.
        waitFor(() -> acom.imax > 0 && ((FlacInfo) FlacManager.getFlacInfo()).igps > 1);

        HostRun.click(menu("File", "Model options..."));
        final Dialog d2 = dialog("Model Options", null);
        // Once a grid exists, GWFlow can no longer be switched.
        assertFalse(HostRun.onEdt(() -> HostRun.button(d2, "GWFlow").isEnabled()));
        close(d2, "Cancel");
    }

    @Test
    public void j06NewOpenAndSaveProject() throws Exception {
        // New: confirm (the record holds unsaved commands), reset, Model options
        int news = count("new");
        // Counts the "new" lines first; the wait ends when one more arrives and imax is back to 0.
        HostRun.click(menu("File", "New Project..."));
        close(dialog("Warning", "new project"), "Yes");
        close(dialog("Model Options", null), "OK");
        waitFor(() -> count("new") > news && acom.imax == 0);

        // Open a project file as saveState writes it
        write("dam.prj", "0 header", "1 code FLAC 5.0", "1 source giic 5.0", "1 date today",
                "1 type giic-save", "0 preference", "1 viewtab", "2 min 1", "2 max 10000",
                "0 flac", "1 config", "2 axisym false", "2 gwflow true", "2 pstress false",
                "2 cppudm false", "2 ats false", "2 creep false", "2 dynamic false", "2 thermal false",
                "2 twophase false", "2 extra 0", "2 units 0", "2 struct false", "2 advanced false",
                "2 water false", "2 interface false", "2 gravity true", "2 excludereg false",
                "2 solvefos false", "2 record 1", "0 plots", "1 plot 0", "2 command plot grid",
                "2 name Dam grid", "2 count 0", "0 project", "1 title Dam study", "1 notes",
                "1 saves", "2 state", "3 file stage1.sav", "3 title first stage", "0 eof");
        // Each line of the file is a level number, then a key and a value: 0 opens a section,
        // higher levels nest under it, and the file ends with "0 eof".
        open("dam.prj");
        // The plot section adds a second view, titled Dam grid, after the model view. The saves
        // entry makes stage1.sav the head of the save file list.
        waitFor(() -> "Dam study".equals(Manager.getMainFrame().getProjectTitle())
                && "dam.prj".equals(Manager.getMainFrame().projectname)
                && FlacManager.getConfigInfo().gwflow
                && Manager.getViewManager().getViewCount() == 2
                && "Dam grid".equals(Manager.getViewManager().getTitleAt(1))
                && Manager.getMainFrame().savefilelist.getFileList() != null
                && "stage1.sav".equals(Manager.getMainFrame().savefilelist.getFileList().name));

        // Save and Save As stop at the key check
        assertFalse(HostRun.onEdt(() -> menu("File", "Save Project...").isEnabled()));
        assertFalse(HostRun.onEdt(() -> menu("File", "Save Project As...").isEnabled()));
    }

    @Test
    public void j06aOpenProjectInAnotherFolderRestoresItsState() throws Exception {
        // the project and its model state in a folder that is not the host's working folder
        Files.createDirectories(dir.resolve("other"));
        // A minimal project with only a header and a title.
        write("other/wall.prj", "0 header", "1 code FLAC 5.0", "1 type giic-save", "0 project",
                "1 title Wall", "0 eof");
        // A separate HostState writes the .sav files that the host restores when each project
        // opens.
        flac500.host.HostState s = new flac500.host.HostState();
        s.execute("grid 5 3");
        s.execute("save " + dir.resolve("other/wall.sav"));
        open("other/wall.prj");
        // Both the host's state and the GUI's grid must show 5 zones.
        waitFor(() -> host.state.izones == 5 && ((FlacInfo) FlacManager.getFlacInfo()).izones == 5);

        // a name with two dots restores its own state, not wall.sav
        write("other/wall.v2.prj", "0 header", "1 code FLAC 5.0", "1 type giic-save", "0 project",
                "1 title Wall 2", "0 eof");
        s.execute("grid 7 3");
        s.execute("save " + dir.resolve("other/wall.v2.sav"));
        // wall.v2.prj must restore wall.v2.sav, so only the last extension of the name is
        // replaced.
        open("other/wall.v2.prj");
        waitFor(() -> host.state.izones == 7 && ((FlacInfo) FlacManager.getFlacInfo()).izones == 7);
    }

    @Test
    public void j06bOpenProjectOfAnotherCodeIsRefused() throws Exception {
        // The header names a code other than this one.
        write("other.prj", "0 header", "1 code UDEC 4.0", "1 type giic-save", "0 project",
                "1 title Not mine", "0 eof");
        open("other.prj");
        Dialog d = dialog("Parsing Error", "other.prj");
        close(d, "OK");
        assertFalse("Not mine".equals(Manager.getMainFrame().getProjectTitle()));
        // The refused file leaves no project name behind.
        assertEquals("", Manager.getMainFrame().projectname);
    }

    @Test
    public void j07ImportRecordReplaysToTheHost() throws Exception {
        // A title comment and commands with two saves; a pause sits between them, and one last
        // command follows return.
        write("run.dat", ";Title:Imported run", "grid 4 4", "model elastic", "save st1 'first'",
                "fix x j 1", "pause", "save st2 'second'", "return", "fix y j 1");
        HostRun.click(menu("File", "Import Record..."));
        pickFile("Define Project", "run.prj");
        pickFile("Import Record", "run.dat");
        close(dialog("Notice", "run.dat"), "OK");
        assertEquals("Imported run", Manager.getMainFrame().getProjectTitle());

        // Rebuild replays the record to the host
        HostRun.click(HostRun.button((java.awt.Component) Manager.getProjectRecord(), "Rebuild"));
        // Waiting for the second save means the replay has gone at least that far.
        received(host, "save st2 'second'");
        List<String> r = host.received;
        // Locked because the host adds lines while the test reads them.
        synchronized (r) {
            int g = r.lastIndexOf("grid 4 4");
            assertTrue(g >= 0 && r.subList(g, r.size()).containsAll(Arrays.asList("model elastic", "fix x j 1")));
            // pause, and the command after return, are never sent.
            assertFalse(r.contains("pause") || r.contains("fix y j 1"));
        }
        // the record shows the saved states
        waitFor(() -> {
            JComboBox<?> c = HostRun.find((java.awt.Component) Manager.getProjectRecord(), JComboBox.class);
            // Three items: a first entry, then the two saves, each shown as its name in brackets
            // followed by its title.
            return c.getItemCount() == 3 && c.getItemAt(1).toString().equals("[st1] first")
                    && c.getItemAt(2).toString().equals("[st2] second");
        });

        // Export record and Create report stop at the key check
        assertFalse(HostRun.onEdt(() -> menu("File", "Export Record...").isEnabled()));
        assertFalse(HostRun.onEdt(() -> menu("File", "Create Report...").isEnabled()));
    }

    @Test
    public void j08PrintPlotSetupAndPrintPlot() throws Exception {
        HostRun.click(menu("File", "Print Plot Setup..."));
        final Dialog d = dialog("Print setup", null);
        HostRun.onEdt(() -> {
            HostRun.button(d, "Postscript").doClick();
            HostRun.button(d, "A4").doClick();
            return null;
        });
        close(d, "OK");

        // The index is taken before Print Plot, so only this print's lines are read.
        final int from = host.received.size();
        HostRun.click(menu("File", "Print Plot..."));
        final Dialog w = dialog("Print plot", null);
        HostRun.onEdt(() -> {
            // Field 0 is the title; after Full Model Window, fields 1 to 4 become the window line
            // "window 0 4 0 3".
            List<javax.swing.JTextField> t = HostRun.all(w, javax.swing.JTextField.class);
            t.get(0).setText("Dam section");
            HostRun.button(w, "Full Model Window").doClick();
            t.get(1).setText("0");
            t.get(2).setText("4");
            t.get(3).setText("0");
            t.get(4).setText("3");
            return null;
        });
        close(w, "OK");
        List<String> r = printedSince(from);
        // From title on, the expected lines are: the plot name, window, output file, legend and
        // device settings, then one plot line, then a bare window and set plot giic.
        int t = r.indexOf("title");
        assertEquals(r.toString(), Arrays.asList("title", "Dam section", "window 0 4 0 3", "set output flac.eps",
                "set legend on", "set plot postscript color a4 0.0 0.0 1.0 1.0 90"), r.subList(t, t + 6));
        assertTrue(r.toString(), r.get(t + 6).startsWith("plot "));
        assertEquals(Arrays.asList("window", "set plot giic"), r.subList(t + 7, r.size()));
    }

    @Test
    public void j08bPrintToPortAndCloseWithoutPrinting() throws Exception {
        HostRun.click(menu("File", "Print Plot Setup..."));
        final Dialog d = dialog("Print setup", null);
        HostRun.onEdt(() -> {
            for (javax.swing.JRadioButton b : HostRun.all(d, javax.swing.JRadioButton.class))
                if (b.getText().equals("Port")) b.doClick();
            // com1 becomes the output, which is checked below as set output com1.
            HostRun.find(d, JComboBox.class).setSelectedItem("com1");
            return null;
        });
        close(d, "OK");

        // closed from the title bar: nothing is printed
        final int from = host.received.size();
        HostRun.click(menu("File", "Print Plot..."));
        final Dialog w = dialog("Print plot", null);
        HostRun.onEdt(() -> {
            // Closes the dialog from the title bar rather than with a button.
            w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING));
            return null;
        });
        waitFor(() -> !w.isShowing());
        HostRun.click(menu("File", "Print Plot..."));
        close(dialog("Print plot", null), "OK");
        List<String> r = printedSince(from);
        // Only the second dialog, closed with OK, printed anything, so there is exactly one title
        // line.
        assertEquals(r.toString(), 1, java.util.Collections.frequency(r, "title"));
        assertTrue(r.toString(), r.contains("set output com1"));
    }

    @Test
    public void j09ColoursPreferencesCustomerExitAndQuit() throws Exception {
        // a colour: the model view's background (the model drawn over it may cover most of the view)
        FlacRun.quiet(host);
        final java.awt.Color old = PlotPane.ciBack.getColor();
        // A snapshot taken before the change, for pixel comparison.
        final BufferedImage before = HostRun.onEdt(() -> view());
        HostRun.click(menu("File", "Color Preference Settings..."));
        final Dialog c = dialog("Plot Item Color Library", null);
        HostRun.onEdt(() -> {
            JTree t = HostRun.find(c, JTree.class);
            // getRowCount grows as rows open, so this loop also reaches nodes nested under rows it
            // has just expanded.
            for (int row = 0; row < t.getRowCount(); row++) t.expandRow(row);
            for (int row = 0; row < t.getRowCount(); row++) {
                TreePath p = t.getPathForRow(row);
                // Matched by identity against the ciBack item.
                if (((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject() == PlotPane.ciBack)
                    t.setSelectionPath(p);
            }
            FlacRun.named(c, "*40").doClick();
            return null;
        });
        close(c, "OK");
        final java.awt.Color back = PlotPane.ciBack.getColor();
        // The chosen swatch must differ from the old colour, or the pixel check below would prove
        // nothing.
        assertFalse(back.equals(old));
        // the view repaints: the old background turns into the new colour, nothing else does
        waitFor(() -> {
            BufferedImage im = view();
            // Returns false while the view's size differs from the snapshot, and polls again.
            if (im.getWidth() != before.getWidth() || im.getHeight() != before.getHeight()) return false;
            int now = 0, was = 0;
            for (int x = 0; x < im.getWidth(); x++)
                for (int y = 0; y < im.getHeight(); y++)
                    if (im.getRGB(x, y) == back.getRGB()) {
                        now++;
                        if (before.getRGB(x, y) == old.getRGB()) was++;
                    }
            // At least a twentieth of the view must be the new colour, and over nine tenths of
            // those pixels must have been the old background. In a 400 by 300 view, that means
            // over 6000 new pixels, and over 5400 of them formerly background.
            return now > im.getWidth() * im.getHeight() / 20 && was > now * 9 / 10;
        });

        // a preference, saved to startup.gpf (and the material database to startmat.gpf)
        HostRun.click(menu("File", "Preference Settings..."));
        final Dialog p = dialog("Preference settings", null);
        HostRun.onEdt(() -> { HostRun.input(p, "Max ID").setText("5000"); return null; });
        close(p, "OK");
        // The Max ID field sets TabList.drawTabMax.
        assertEquals(5000, TabList.drawTabMax);
        final Path gpf = root.resolve("flac500").resolve("gui").resolve("startup.gpf");
        final Path mat = root.resolve("flac500").resolve("gui").resolve("startmat.gpf");
        // The material file's time is set to 0, so a later time proves that Save Preferences
        // rewrote it.
        Files.setLastModifiedTime(mat, java.nio.file.attribute.FileTime.fromMillis(0));
        HostRun.click(menu("File", "Save Preferences"));
        // The preference is saved as the level-2 line "max 5000" between CRLFs.
        waitFor(() -> new String(Files.readAllBytes(gpf)).contains("\r\n2 max 5000\r\n")
                && Files.getLastModifiedTime(mat).toMillis() > 0
                && new String(Files.readAllBytes(mat)).contains("0 MatDatabase"));

        // customer titles
        HostRun.click(menu("File", "Customer Title Information..."));
        final Dialog t = dialog("Customer title information", null);
        HostRun.onEdt(() -> {
            HostRun.all(t, javax.swing.JTextField.class).get(0).setText("Acme Dams Ltd");
            HostRun.all(t, javax.swing.JTextField.class).get(1).setText("Leeds");
            return null;
        });
        close(t, "OK");
        // The second title arrives last of the four lines, so waiting for it means all four have
        // been sent.
        received(host, "Leeds");
        synchronized (host.received) {
            int k = host.received.lastIndexOf("set cust1");
            // Each set line is followed by its text on a line of its own.
            assertEquals(Arrays.asList("set cust1", "Acme Dams Ltd", "set cust2", "Leeds"),
                    host.received.subList(k, k + 4));
        }
        // the host keeps them: reopened, the dialog shows them from the common data
        waitFor(() -> new String(flac500.gui.main.com.cust.custi2).trim().equals("Leeds"));
        // Once the common data holds the second title, the reopened dialog must show the first one
        // too.
        HostRun.click(menu("File", "Customer Title Information..."));
        final Dialog t2 = dialog("Customer title information", null);
        assertEquals("Acme Dams Ltd", HostRun.onEdt(() -> HostRun.all(t2, javax.swing.JTextField.class).get(0).getText()));
        close(t2, "Cancel");

        // Exit GIIC hands the plots back to the host and turns the GUI off
        HostRun.click(menu("File", "Exit GIIC"));
        received(host, "gui off");
        // Directly before gui off, plotting is set back to windows colour.
        assertEquals("set plot windows color", host.received.get(host.received.lastIndexOf("gui off") - 1));

        // Quit asks first: No keeps the program, Yes quits (the record is saved: no second question)
        HostRun.click(menu("File", "Quit"));
        close(dialog("Quit", "Are you sure"), "No");
        HostRun.click(menu("File", "Quit"));
        close(dialog("Quit", "Are you sure"), "Yes");
        received(host, "quit");
        // The first answer, No, sent nothing, so there is exactly one quit line.
        assertEquals(1, count("quit"));
    }

    @Test
    public void k07ImportIntoATreeRecordIsSimulated() throws Exception {
        // a new project with a Tree record (confirmed when the record holds unsaved commands, as
        // j09's "quit")
        final int news = count("new");
        HostRun.click(menu("File", "New Project..."));
        // The warning comes only when the record holds unsaved commands, so either dialog may
        // appear first.
        Dialog w = anyDialog("Warning", "Model Options");
        if (w.getTitle().startsWith("Warning")) {
            assertTrue(HostRun.text(w, true).contains("new project"));
            close(w, "Yes");
        }
        final Dialog d = dialog("Model Options", null);
        // Tree selects the tree form of the project record.
        HostRun.onEdt(() -> { HostRun.button(d, "Tree").doClick(); return null; });
        close(d, "OK");
        waitFor(() -> Manager.getProjectRecord() instanceof flac500.gui.kernel.ProjectRecordTree
                && count("new") >= news + 2);
        FlacRun.quiet(host);

        write("tree.dat", ";Title:Tree run", "grid 3 3", "save s1", "fix x j 1", "save s2");
        final int from = host.received.size();
        HostRun.click(menu("File", "Import Record..."));
        pickFile("Import Record", "tree.dat");
        // With a Tree record, the import is not executed, and an alert says so.
        close(dialog("Alert", "imported but not executed"), "OK");
        final JTree t = HostRun.find((java.awt.Component) Manager.getProjectRecord(), JTree.class);
        waitFor(() -> {
            StringBuilder b = new StringBuilder();
            for (int row = 0; row < t.getRowCount(); row++) b.append(t.getPathForRow(row).getLastPathComponent()).append('|');
            // The last three rows must be new, then one node for each save, named with .sav.
            return b.toString().endsWith("new|s1.sav|s2.sav|");
        });
        assertEquals("Tree run", Manager.getMainFrame().getProjectTitle());
        synchronized (host.received) {
            // The imported grid line never reached the host.
            assertFalse(host.received.subList(from, host.received.size()).contains("grid 3 3"));
        }
    }

    /** Waits for a showing dialog whose title starts with one of the titles. */
    static Dialog anyDialog(final String... titles) throws Exception {
        // An array, so that the lambda can set the result.
        final Dialog[] r = new Dialog[1];
        waitFor(() -> {
            // Scans every window; if several match, the last one found is kept.
            for (java.awt.Window w : java.awt.Window.getWindows())
                for (String t : titles)
                    if (w.isShowing() && w instanceof Dialog && ((Dialog) w).getTitle() != null
                            && ((Dialog) w).getTitle().startsWith(t)) r[0] = (Dialog) w;
            return r[0] != null;
        });
        return r[0];
    }

    /** The model view as painted now (call on the event thread). */
    static BufferedImage view() {
        JComponent v = (JComponent) FlacManager.getViewPane();
        // The image has the view's current size. A view of zero width or height would make the
        // BufferedImage constructor throw.
        BufferedImage im = new BufferedImage(v.getWidth(), v.getHeight(), BufferedImage.TYPE_INT_RGB);
        // paint draws into the image, not onto the screen.
        v.paint(im.getGraphics());
        return im;
    }

    /** File, Open Project (confirming when asked), picking dir/name in the file dialog. */
    static void open(String name) throws Exception {
        HostRun.click(menu("File", "Open Project..."));
        pickFile("Open Project", name);
    }

    /** Waits for the file dialog with the title and picks dir/name in it. */
    static void pickFile(String title, String name) throws Exception {
        // Polls every 100 ms for up to 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            java.awt.FileDialog fd = HostRun.onEdt(() -> {
                for (java.awt.Window w : java.awt.Window.getWindows())
                    if (w instanceof java.awt.FileDialog && w.isShowing()) return (java.awt.FileDialog) w;
                return null;
            });
            // A file dialog with another title is left alone, and the loop polls again.
            if (fd != null && title.equals(fd.getTitle())) {
                HostRun.pickFile(new java.io.File(dir.toString(), name));
                return;
            }
            if (fd == null) {
                // a confirmation before the file dialog: "Yes", as a user going on would
                java.awt.Window c = HostRun.onEdt(() -> {
                    for (java.awt.Window w : java.awt.Window.getWindows())
                        if (w.isShowing() && w instanceof Dialog && "Warning".equals(((Dialog) w).getTitle())
                                && HostRun.button(w, "Yes") != null) return w;
                    return null;
                });
                // Only a Warning with a Yes button is answered; any other dialog makes the loop
                // wait until the time runs out.
                if (c != null) close((Dialog) c, "Yes");
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no file dialog " + title);
    }

    /** The host's lines from index from on, once a plot printed after it has ended with "set plot giic". */
    static List<String> printedSince(final int from) throws Exception {
        // The lines after from are complete once set plot giic appears at or after that index.
        waitFor(() -> host.received.lastIndexOf("set plot giic") >= from);
        synchronized (host.received) {
            // Copied under the lock, since the host keeps adding lines.
            return new java.util.ArrayList<String>(host.received.subList(from, host.received.size()));
        }
    }

    static void write(String name, String... lines) throws Exception {
        // Lines are joined with CRLF and the last one also ends with CRLF, the same form the test
        // expects in files the program writes.
        Files.write(dir.resolve(name), (String.join("\r\n", lines) + "\r\n").getBytes());
    }

    static int count(String line) {
        // Exact matches only: "config gwflow" is not counted as "config".
        synchronized (host.received) {
            int n = 0;
            for (String s : host.received) if (s.equals(line)) n++;
            return n;
        }
    }

    /** The item texts of a menu (call on the event thread). */
    static String[] texts(javax.swing.JMenuItem m) {
        JMenu j = (JMenu) m;
        String[] s = new String[j.getItemCount()];
        // Menu separators come back as null items and are listed as "-".
        for (int i = 0; i < s.length; i++) s[i] = j.getItem(i) == null ? "-" : j.getItem(i).getText();
        return s;
    }
}
