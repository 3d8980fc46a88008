package flac500.host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import flac500.gui.main.FlacManager;
import flac500.gui.main.MainFlac;

import java.util.List;

import org.junit.Test;

/** J1: MainFlac under the host stand-in: evaluation warning, then the main window. */
public class StartFlacTest {

    @Test(timeout = 90000)
    public void warningThenMainWindowWithModelView() throws Exception {
        HostRun.start("flac");
        List<String> dialogs = HostRun.answerUntil("Model Options");

        HostRun.checkMainWindow(MainFlac.class);
        assertTrue(FlacManager.getViewPane().isShowing());
        assertFalse("error dialogs at start: " + dialogs, dialogs.toString().contains("Error"));
        // the shipped startup.gpf is read without complaints
        String console = HostRun.onEdt(() -> FlacManager.getConsole().taOutput.getText());
        assertFalse(console, console.contains("Unknown tag") || console.contains("Skip line"));
    }
}

