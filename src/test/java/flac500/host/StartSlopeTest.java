package flac500.host;

import static org.junit.Assert.assertFalse;

import flac500.gui.main.MainSlope;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** MainSlope under the host stand-in comes up with its menus. */
public class StartSlopeTest {

    @Test(timeout = 90000)
    public void comesUpWithMenus() throws Exception {
        ByteArrayOutputStream err = HostRun.copyErr(); // the start's messages on stderr
        Host.start("slope", Host.defaultRoot());
        HostRun.answerUntil("Model Options");

        HostRun.checkMainWindow(MainSlope.class);
        // the shipped preferences are read without complaints
        assertFalse(err.toString(), err.toString().contains("Unknown tag") || err.toString().contains("Skip line"));
    }
}
