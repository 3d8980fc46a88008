package flac500.jobs;

import static flac500.jobs.RecordSlopeGui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import flac500.gui.kernel.Manager;
import flac500.gui.kernel.ProjectRecordList;
import flac500.gui.kernel.Ui;
import flac500.gui.main.FlacManager;
import flac500.gui.main.MainFlacRecord;
import flac500.host.HostState;

import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/** J33: MainFlacRecord's menus, from the program's start under the host stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RecordMenusTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startProgram() throws Exception {
        startDefault("record", tmp.newFolder("root"));
    }

    static String project(String code, String title) {
        return "0 header\r\n1 code " + code + "\r\n1 source giic 5.0\r\n1 type giic-save\r\n"
                + "0 flac\r\n1 config\r\n2 axisym false\r\n2 record 1\r\n"
                + "0 project\r\n1 title " + title + "\r\n1 notes\r\n1 saves\r\n2 state\r\n3 file a.sav\r\n3 title first\r\n"
                + "0 eof\r\n";
    }

    @Test(timeout = 120000)
    public void j33MenusWork() throws Exception {
        final MainFlacRecord f = (MainFlacRecord) FlacManager.getMainFrame();
        File dir = tmp.newFolder("work");
        assertFalse(startDialogs.toString(), startDialogs.toString().contains("Error"));

        // New project: the host gets new and the config, then Model options opens.
        host.received.clear();
        menu("File", "New Project...");
        Window d = window("Model Options");
        waitReceived(host, "new");
        answer(d, "OK");
        idle();

        // Open a project file as saveState writes it.
        File prj = new File(dir, "bench.prj");
        write(prj, project("FLAC 5.0", "Bench test"));
        menu("File", "Open Project...");
        pickFile(prj);
        idle();
        assertEquals("Bench test", f.getProjectTitle());
        assertEquals("bench.prj", f.projectname);
        assertEquals("a.sav", f.savefilelist.getFileList().name);

        // Save, Save As and Export stop at the key check.
        assertFalse(openMenu("File", "Save Project...").isEnabled());
        assertFalse(openMenu("File", "Save Project As...").isEnabled());
        assertFalse(openMenu("File", "Export Record...").isEnabled());

        // Import a record: shown in the record pane, not executed.
        File dat = new File(dir, "rec.dat");
        write(dat, ";Title:Imported\r\ngrid 4 4\r\nmodel elastic\r\nreturn\r\nstep 10\r\n");
        menu("File", "Import Record...");
        pickFile(dat);
        assertTrue(waitMessage("OK").contains("has been imported but not executed"));
        String rec = find((ProjectRecordList) Manager.getProjectRecord(), JTextArea.class).getText();
        assertEquals("grid 4 4\nmodel elastic\n", rec);
        assertEquals("Imported", f.getProjectTitle());

        // Save preferences writes startup3.gpf, which the start reads back.
        Ui.confirmQuit = false;
        menu("File", "Save Preferences");
        final File gpf = new File(root, "flac500/gui/startup3.gpf");
        waitFor(new Callable<Boolean>() { public Boolean call() throws Exception {
            return read(gpf).contains("2 quit false");
        }});
        Ui.confirmQuit = true;
        onEdt(new Callable<Void>() { public Void call() { f.restorePreferences(); return null; }});
        assertFalse(Ui.confirmQuit);

        // Show: status bar off and on, FISH editor window.
        menu("Show", "Statusbar");
        waitFor(new Callable<Boolean>() { public Boolean call() { return !statusPaneShowing(f); }});
        menu("Show", "Statusbar");
        waitFor(new Callable<Boolean>() { public Boolean call() { return statusPaneShowing(f); }});
        menu("Show", "Fish Editor");
        final Window fish = window("Fish Editor");
        menu("Show", "Fish Editor");
        waitFor(new Callable<Boolean>() { public Boolean call() { return !fish.isShowing(); }});

        // Help pages and the About box.
        menu("Help", "Resources", "Record...");
        Window help = window("Help");
        assertTrue(text(help).length() > 0);
        help.setVisible(false);
        menu("Help", "About FLAC...");
        assertTrue(waitMessage("OK").contains("Java interpreter"));

        // Exit GIIC turns the interface off; Quit sends quit.
        host.received.clear();
        menu("File", "Exit GIIC");
        waitReceived(host, "gui off");
        menu("File", "Quit");
        assertTrue(waitMessage("Yes").contains("The project is not saved"));
        waitReceived(host, "quit");
    }

    /** A project file whose header code is not flac's is refused with a parsing error. */
    @Test(timeout = 60000)
    public void openRefusesOtherCode() throws Exception {
        File prj = new File(tmp.newFolder("other"), "other.prj");
        write(prj, project("UDEC 4.0", "Other"));
        Ui.confirmNew = false; // the preference: no question about unsaved changes
        menu("File", "Open Project...");
        pickFile(prj);
        String m = waitMessage("OK");
        assertTrue(m, m.startsWith("Parsing Error") && m.contains("File is not for flac-giic: code=UDEC"));
    }

    /** Open Project restores the project's saved model state, NAME.sav beside NAME.prj, from the project's folder. */
    @Test(timeout = 90000)
    public void openRestoresSavedState() throws Exception {
        File dir = tmp.newFolder("saved"); // not the host's working folder
        File prj = new File(dir, "dam.prj");
        write(prj, project("FLAC 5.0", "Dam"));
        HostState s = new HostState();
        s.execute("grid 3 2");
        s.execute("save " + new File(dir, "dam.sav")); // a state as the host saves it
        Ui.confirmNew = false;
        menu("File", "Open Project...");
        pickFile(prj);
        waitReceived(host, "restore dam.sav");
        idle();
        assertEquals(3, host.state.izones);
    }

    /** File > Preference Settings... opens the preference dialog. */
    @Test(timeout = 60000)
    public void preferenceSettingsOpen() throws Exception {
        menu("File", "Preference Settings...");
        answer(window("Preference settings"), "Cancel");
    }

    static boolean statusPaneShowing(MainFlacRecord f) {
        for (java.awt.Component c : all(f, java.awt.Component.class))
            if (c.getClass().getSimpleName().equals("StatusPane")) return c.isShowing();
        throw new AssertionError("no status pane");
    }
}
