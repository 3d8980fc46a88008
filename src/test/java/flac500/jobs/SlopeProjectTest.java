package flac500.jobs;

import static flac500.jobs.RecordSlopeGui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import flac500.gui.kernel.Ui;
import flac500.gui.main.FlacManager;
import flac500.gui.main.MainSlope;
import flac500.gui.main.tools.mini.MiniInfo;

import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/** J29: MainSlope's project and preference jobs, from the program's start under the host stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SlopeProjectTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startProgram() throws Exception {
        startDefault("slope", tmp.newFolder("root"));
    }

    /** A project file as MainSlope.saveState writes it: one simple slope model. */
    static String project(String code, String title, String model) {
        return "0 header\r\n1 code " + code + "\r\n1 source giic 5.0\r\n1 type giic-save\r\n1 title " + title + "\r\n"
                + "0 mini\r\n1 name " + model + "\r\n1 mode 0\r\n1 pickmode -1\r\n1 shape 1\r\n1 boundary\r\n1 plotfos\r\n"
                + "0 reports\r\n"
                + "0 flac\r\n1 config\r\n2 water true\r\n2 record 0\r\n"
                + "0 eof\r\n";
    }

    @Test(timeout = 120000)
    public void j29ProjectAndPreferences() throws Exception {
        final MainSlope f = (MainSlope) FlacManager.getMainFrame();
        File dir = tmp.newFolder("work");
        assertFalse(startDialogs.toString(), startDialogs.toString().contains("Error"));

        // Model options: the water table is switched on.
        menu("File", "Model options...");
        Window d = window("Model Options");
        click(button(d, "Include water table?"));
        answer(d, "OK");
        idle();
        assertTrue(FlacManager.getConfigInfo().usewater);

        // Open a project file as saveState writes it.
        File psl = new File(dir, "dam.psl");
        write(psl, project("FLAC 5.0", "Dam study", "Case 1"));
        menu("File", "Open Project...");
        pickFile(psl);
        idle();
        assertEquals("Dam study", f.getProjectTitle());
        assertEquals("dam.psl", f.projectname);
        assertEquals(1, models());
        assertEquals("Case 1", ((MiniInfo) FlacManager.getMiniInfo()).sName);

        // Save and Save As stop at the key check.
        assertFalse(openMenu("File", "Save Project...").isEnabled());
        assertFalse(openMenu("File", "Save Project As...").isEnabled());

        // New project: the host gets new, the models are gone, Model options opens.
        host.received.clear();
        menu("File", "New Project...");
        d = window("Model Options");
        waitReceived(host, "new");
        answer(d, "OK");
        idle();
        assertEquals(0, models());

        // Colours and preferences.
        menu("File", "Color Preference Settings...");
        answer(window("Plot Item Color Library"), "OK");
        menu("File", "Preference Settings...");
        answer(window("Preference settings"), "OK");

        // Save preferences writes the three start files, which the start reads back.
        Ui.confirmQuit = false;
        menu("File", "Save Preferences");
        final File gui = new File(root, "flac500/gui");
        waitFor(new Callable<Boolean>() { public Boolean call() throws Exception {
            return read(new File(gui, "startup2.gpf")).contains("2 quit false")
                    && read(new File(gui, "startiface.gpf")).contains("0 ifacedatabase");
        }});
        assertTrue(read(new File(gui, "startmat.gpf")).contains("0 MatDatabase"));
        Ui.confirmQuit = true;
        onEdt(new Callable<Void>() { public Void call() { f.restorePreferences(); return null; }});
        assertFalse(Ui.confirmQuit);
        assertEquals(null, optionDialog());

        // Quit sends quit.
        menu("File", "Quit");
        waitReceived(host, "quit");
    }

    /** A project file of another program (code of 10 or more characters) is refused. */
    @Test(timeout = 60000)
    public void openRefusesOtherCode() throws Exception {
        File psl = new File(tmp.newFolder("other"), "other.psl");
        write(psl, project("FLAC3D 3.0 x", "Other", "Other"));
        Ui.confirmNew = false; // the preference: no question about unsaved changes
        menu("File", "Open Project...");
        pickFile(psl);
        String m = waitMessage("OK");
        assertTrue(m, m.startsWith("Parsing Error") && m.contains("File is not for slopeflac: code=FLAC3D"));
    }
}
