package flac500.host;

import static org.junit.Assert.assertFalse;

import flac500.gui.main.MainFlacRecord;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** MainFlacRecord under the host stand-in comes up with its menus. */
public class StartRecordTest {

    @Test(timeout = 90000)
    public void comesUpWithMenus() throws Exception {
        ByteArrayOutputStream err = HostRun.copyErr(); // the start's messages on stderr
        Host.start("record", Host.defaultRoot());
        HostRun.answerUntil("Model Options");

        HostRun.checkMainWindow(MainFlacRecord.class);
        // the shipped preferences are read without complaints
        assertFalse(err.toString(), err.toString().contains("Unknown tag") || err.toString().contains("Skip line"));
    }
}
