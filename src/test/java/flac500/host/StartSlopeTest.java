package flac500.host;

import flac500.gui.main.MainSlope;

import org.junit.Test;

/** MainSlope under the host stand-in comes up with its menus. */
public class StartSlopeTest {

    @Test(timeout = 90000)
    public void comesUpWithMenus() throws Exception {
        Host.start("slope", Host.defaultRoot());
        HostRun.answerUntil("Model Options");

        HostRun.checkMainWindow(MainSlope.class);
    }
}
