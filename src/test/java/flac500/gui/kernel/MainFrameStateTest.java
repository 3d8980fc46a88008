/*
 * Starts MainFlac as the host would, with a helper thread that presses Continue on the evaluation
 * warning. It saves a project with a title and one saved state, then appends text after the file's
 * closing "0 eof" line. It then clears both values and restores them from the file. All work on
 * the main frame runs on the event thread.
 */
package flac500.gui.kernel;

import static org.junit.Assert.*;

import flac500.gui.main.BridgeInfo;
import flac500.gui.main.FlacManager;
import flac500.gui.main.MainFlac;

import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** MainFlac, started as the host starts it (no key), writes its project file through saveState
 *  and reads it back through restoreState: title and saved-state list come back, and nothing
 *  after the closing "0 eof" line is read. */
public class MainFrameStateTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test public void projectFileEndsAtEofAndRestores() throws Exception {
    MainFlac.main(new String[] {new File("src/main/java").getAbsolutePath()});
    // connectFlac blocks until the evaluation warning is answered, so it runs on its own thread
    // while this thread looks for the warning and clicks it.
    Thread host = new Thread(() -> BridgeInfo.connectFlac(0, 0, 5.0f, 0));
    host.start();
    clickContinue();
    host.join(30000);
    assertFalse("connectFlac still blocked", host.isAlive());

    MainFrame mf = FlacManager.getMainFrame();
    String dir = tmp.getRoot().getAbsolutePath() + File.separator;
    SwingUtilities.invokeAndWait(() -> {
      FlacManager.setProjectRecord(new ProjectRecordList());
      mf.showProjectRecord(true);
      mf.setProjectPath(dir, "p.prj");
      mf.setProjectTitle("Dam study");
      mf.savefilelist.addFile("a.sav", "first state");
      mf.saveState(dir, "p.prj");
    });
    File f = new File(dir, "p.prj");
    List<String> lines = Files.readAllLines(f.toPath());
    assertEquals("0 eof", lines.get(lines.size() - 1));
    // If restoreState read past "0 eof", these appended lines would set the title to "After eof",
    // and the title check below would fail.
    try (FileWriter w = new FileWriter(f, true)) { w.write("0 project\r\n1 title After eof\r\n"); }

    // The array carries restoreState's result out of the lambda, which can only capture
    // effectively final locals.
    boolean[] ok = new boolean[1];
    SwingUtilities.invokeAndWait(() -> {
      mf.setProjectTitle(null);
      mf.savefilelist.clearFiles();
      ok[0] = mf.restoreState(dir + "p.prj");
    });
    assertTrue(ok[0]);
    assertEquals("Dam study", mf.getProjectTitle());
    assertEquals("a.sav", mf.savefilelist.getFileList().name);
    assertEquals("first state", mf.savefilelist.getFileList().title);
  }

  /** Presses Continue on the evaluation warning once its thread waits for it. */
  private static void clickContinue() throws Exception {
    // The warning is polled up to 300 times at 100 ms intervals, which allows about 30 seconds.
    for (int i = 0; i < 300; i++) {
      for (Frame fr : Frame.getFrames())
        if (fr.isShowing() && fr.getTitle().startsWith("Warning - Evaluation")) {
          // The one-second pause gives the thread blocked in connectFlac time to start waiting
          // before Continue is pressed.
          Thread.sleep(1000);
          JButton b = findButton((JFrame) fr);
          SwingUtilities.invokeAndWait(b::doClick);
          return;
        }
      Thread.sleep(100);
    }
    fail("no evaluation warning");
  }

  private static JButton findButton(java.awt.Container c) {
    for (java.awt.Component x : c.getComponents()) {
      if (x instanceof JButton) return (JButton) x;
      if (x instanceof java.awt.Container) { JButton b = findButton((java.awt.Container) x); if (b != null) return b; }
    }
    return null;
  }
}
