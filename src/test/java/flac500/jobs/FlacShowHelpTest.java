package flac500.jobs;

import static flac500.jobs.FlacRun.dialog;
import static flac500.jobs.FlacRun.menu;
import static flac500.host.HostRun.close;
import static flac500.host.HostRun.waitFor;
import static org.junit.Assert.assertTrue;

import flac500.gui.kernel.HelpViewer;
import flac500.gui.kernel.Manager;
import flac500.gui.kernel.TBIcon;
import flac500.gui.kernel.fish.FishEditorDialog;
import flac500.gui.main.tools.flac.RunPane;
import flac500.host.HostRun;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import javax.swing.JEditorPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs J10 (Show menu) and J11 (Help menu) of MainFlac, run from the start under the host stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlacShowHelpTest {

    @BeforeClass
    public static void start() throws Exception {
        FlacRun.start(FlacRun.makeRoot());
        close(dialog("Model Options", null), "OK");
    }

    @Test
    public void j10ShowMenuChangesTheWindow() throws Exception {
        // toolbox as menus, then as tool bar
        HostRun.click(menu("Show", "Tools", "as Menus"));
        waitFor(() -> !showing(RunPane.class));
        HostRun.click(menu("Show", "Tools", "as Toolbar"));
        waitFor(() -> showing(RunPane.class));

        // icons, text, both
        final TBIcon grid = HostRun.onEdt(() -> named(Manager.getMainFrame(), "Grid"));
        HostRun.click(menu("Show", "Tools", "Icons"));
        waitFor(() -> grid.getIcon() != null && "".equals(grid.getText() == null ? "" : grid.getText()));
        HostRun.click(menu("Show", "Tools", "Text"));
        waitFor(() -> grid.getIcon() == null && "Grid".equals(grid.getText()));
        HostRun.click(menu("Show", "Tools", "Both"));
        waitFor(() -> grid.getIcon() != null && "Grid".equals(grid.getText()));

        // view bar, resources, views, status bar: each off and on again
        toggle("Viewbar", () -> Manager.getMainFrame().mViewport != null
                && showing(Manager.getMainFrame(), JToolBar.class, "flac500.gui.kernel.swing.FloatToolBar"));
        final Component res = HostRun.onEdt(() -> find(Manager.getMainFrame(), "Console"));
        toggle("Resources", () -> res.isShowing());
        toggle("Views", () -> ((Component) Manager.getViewManager()).isShowing());
        toggle("Statusbar", () -> showing(Manager.getMainFrame(), Component.class, "flac500.gui.kernel.StatusPane"));

        // FISH editor window
        HostRun.click(menu("Show", "Fish Editor"));
        waitFor(() -> window(FishEditorDialog.class) != null);
        HostRun.click(menu("Show", "Fish Editor"));
        waitFor(() -> window(FishEditorDialog.class) == null);
    }

    @Test
    public void j11HelpPagesToolHelpAndAbout() throws Exception {
        HostRun.click(menu("Help", "Overview..."));
        page("overview.htm");
        HostRun.click(menu("Help", "Components", "Resources", "Record..."));
        page("record.htm");

        // a tool's Help button: the Grid tool of the Build tab
        HostRun.click(HostRun.button(Manager.getMainFrame(), "Grid"));
        Dialog g = dialog("How many zones?", null);
        HostRun.click(HostRun.button(g, "Help"));
        page("gridtool.htm");
        close(g, "Cancel");

        HostRun.click(menu("Help", "About FLAC..."));
        close(dialog("About FLAC", "Customer title information"), "OK");
    }

    /** A page asked again is read again: the viewer shows the page as it is now, not as it was. */
    @Test
    public void j11bPageAskedAgainIsReadAgain() throws Exception {
        HostRun.click(menu("Help", "Overview..."));
        page("overview.htm");
        Files.write(Paths.get(HelpViewer.sLastPage.substring(5)), "<html><body>Overview now</body></html>".getBytes());
        HostRun.click(menu("Help", "Overview..."));
        final Dialog h = dialog("Help", null);
        final JEditorPane shown = HostRun.find(h, JEditorPane.class);
        final String[] text = new String[1];
        waitFor(() -> { // read under the document's lock: the page loads on a thread of its own
            shown.getDocument().render(() -> text[0] = shown.getText());
            return text[0].contains("Overview now");
        });
        close(h, "Close");
    }

    /** Waits for the help viewer showing the page of the GUI folder's help, then closes it. */
    static void page(final String name) throws Exception {
        final Dialog h = dialog("Help", null);
        final JEditorPane shown = HostRun.find(h, JEditorPane.class);
        waitFor(() -> HelpViewer.sLastPage != null
                && HelpViewer.sLastPage.replace('\\', '/').endsWith("/flac500/gui/help/eng/" + name)
                && h instanceof HelpViewer
                && ((HelpViewer) h).getContentPane() != null
                && shown.getPage() != null && shown.getPage().getPath().endsWith("/flac500/gui/help/eng/" + name));
        close(h, "Close");
    }

    /** Clicks the Show menu's check item twice: the condition goes false, then true again. */
    static void toggle(String item, Callable<Boolean> shown) throws Exception {
        assertTrue(item, HostRun.onEdt(shown));
        HostRun.click(menu("Show", item));
        waitFor(() -> !shown.call());
        HostRun.click(menu("Show", item));
        waitFor(shown);
    }

    static boolean showing(Class<?> cls) {
        return showing(Manager.getMainFrame(), cls, null);
    }

    /** A showing component of the class (and of the class name, if given) under c. */
    static boolean showing(Component c, Class<?> cls, String name) {
        if (cls.isInstance(c) && c.isShowing() && (name == null || c.getClass().getName().equals(name)))
            return true;
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) if (showing(k, cls, name)) return true;
        return false;
    }

    /** The tabbed pane under c with a tab of the title. */
    static Component find(Component c, String tab) {
        if (c instanceof JTabbedPane && ((JTabbedPane) c).indexOfTab(tab) >= 0) return c;
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                Component r = find(k, tab);
                if (r != null) return r;
            }
        return null;
    }

    static TBIcon named(Component c, String name) {
        if (c instanceof TBIcon && name.equals(c.getName())) return (TBIcon) c;
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                TBIcon r = named(k, name);
                if (r != null) return r;
            }
        return null;
    }

    static Window window(Class<?> cls) {
        for (Window w : Window.getWindows()) if (cls.isInstance(w) && w.isShowing()) return w;
        return null;
    }
}
