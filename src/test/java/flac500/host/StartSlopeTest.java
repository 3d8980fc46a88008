package flac500.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import flac500.gui.main.FlacManager;
import flac500.gui.main.MainSlope;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import org.junit.Test;

/** MainSlope under the host stand-in comes up with its menus. */
public class StartSlopeTest {

    @Test(timeout = 90000)
    public void comesUpWithMenus() throws Exception {
        Host.start("slope", Host.defaultRoot());
        HostGui.answerUntil("Model Options");

        JFrame f = (JFrame) FlacManager.getMainFrame();
        assertTrue(f instanceof MainSlope);
        assertTrue(f.isShowing());
        JMenuBar mb = f.getJMenuBar();
        assertEquals("File", mb.getMenu(0).getText());
        assertEquals("Help", mb.getMenu(mb.getMenuCount() - 1).getText());
    }
}
