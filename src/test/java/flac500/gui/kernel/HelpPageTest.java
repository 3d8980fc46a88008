/*
 * Starts the flac program under the host and opens two help pages: the Help menu's Overview item,
 * and the Table tool's Help button in the tool holder. After each click, assertPage waits for the
 * Help window to show the named page from help/eng, with the expected document title.
 */
package flac500.gui.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import flac500.gui.main.ToolHolderPane;
import flac500.gui.main.tools.flac.UtilBar;
import flac500.host.HostRun;

import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.text.Document;

import org.junit.Test;

/** Help > Overview and a tool's Help button open their pages from the GUI folder in the help viewer. */
public class HelpPageTest {

    @Test(timeout = 120000)
    public void helpMenuAndToolHelpButtonShowTheirPages() throws Exception {
        HostRun.start("flac");
        HostRun.settle();

        JMenuBar mb = Manager.getMainFrame().getJMenuBar();
        // Help is taken to be the last menu, and the name of that menu is checked first.
        JMenu help = mb.getMenu(mb.getMenuCount() - 1);
        assertEquals("Help", help.getText());
        JMenuItem overview = null;
        // A JMenu returns null for a separator, so each item is checked for null before its text
        // is read. If no item matches, click fails with no such button.
        for (int i = 0; i < help.getItemCount(); i++)
            if (help.getItem(i) != null && help.getItem(i).getText().startsWith("Overview")) overview = help.getItem(i);
        HostRun.click(overview);
        assertPage("overview.htm", "Overview");

        // The Table tool of the Utility tab, then the Help button of the tool holder
        HostRun.click(UtilBar.tpiTable);
        // The tool holder is looked up again on each poll because it may not exist yet; button
        // returns null for a missing holder, so the wait simply goes on.
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() {
            ToolHolderPane th = HostRun.find(Manager.getMainFrame(), ToolHolderPane.class);
            return HostRun.button(th, "Help") != null;
        }});
        HostRun.click(HostRun.button(HostRun.find(Manager.getMainFrame(), ToolHolderPane.class), "Help"));
        assertPage("tabletool.htm", "Table Tool");
    }

    /** Waits until the help viewer shows help/eng/name with the given title. */
    static void assertPage(final String name, final String title) throws Exception {
        final Window hv = HostRun.waitForWindow("Help");
        final JEditorPane ep = HostRun.find(hv, JEditorPane.class);
        // new File(...).getPath() turns the URL's forward slashes into the platform separator, so
        // the tail matches on every system.
        final String tail = File.separator + "help" + File.separator + "eng" + File.separator + name;
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() {
            // The page is polled until it changes, because the same Help window may still show the
            // previous page.
            return ep.getPage() != null && new File(ep.getPage().getPath()).getPath().endsWith(tail)
                    && title.equals(ep.getDocument().getProperty(Document.TitleProperty));
        }});
        assertTrue(hv.isShowing());
    }
}
