package flac500.host;

import flac500.gui.main.MainFlacRecord;

import org.junit.Test;

/** MainFlacRecord under the host stand-in comes up with its menus. */
public class StartRecordTest {

    @Test(timeout = 90000)
    public void comesUpWithMenus() throws Exception {
        Host.start("record", Host.defaultRoot());
        HostRun.answerUntil("Model Options");

        HostRun.checkMainWindow(MainFlacRecord.class);
    }
}
