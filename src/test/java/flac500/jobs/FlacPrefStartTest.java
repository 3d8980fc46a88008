/*
 * Checks that a start reads startup.gpf. It copies the GUI folder to a temp root and changes the
 * saved Max ID line from 10000 to 4321. Then it starts the program, closes Model Options and
 * expects 4321 in the Max ID field of Preference settings.
 */
package flac500.jobs;

import static flac500.jobs.FlacRun.dialog;
import static flac500.jobs.FlacRun.menu;
import static flac500.host.HostRun.close;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import flac500.host.HostRun;

import java.awt.Dialog;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/** Job J9, second half: a start reads back the preferences Save Preferences wrote to startup.gpf. */
public class FlacPrefStartTest {

    @Test
    public void j09StartReadsSavedPreferences() throws Exception {
        Path root = FlacRun.makeRoot();
        Path gpf = root.resolve("flac500").resolve("gui").resolve("startup.gpf");
        String s = new String(Files.readAllBytes(gpf));
        // The file uses CRLF line ends, and the whole line is matched so only that entry is
        // replaced.
        assertTrue(s.contains("\r\n2 max 10000\r\n"));
        Files.write(gpf, s.replace("\r\n2 max 10000\r\n", "\r\n2 max 4321\r\n").getBytes());

        FlacRun.start(root);
        close(dialog("Model Options", null), "OK");
        HostRun.click(menu("File", "Preference Settings..."));
        final Dialog p = dialog("Preference settings", null);
        assertEquals("4321", HostRun.onEdt(() -> HostRun.input(p, "Max ID").getText()));
        close(p, "Cancel");
    }
}
