package flac500.jobs;

import flac500.gui.kernel.Manager;
import flac500.gui.kernel.ToolPane;
import flac500.gui.main.FlacManager;
import flac500.gui.main.ToolHolderPane;
import flac500.gui.main.tools.flac.FlacInfo;
import flac500.gui.main.tools.flac.RunPane;
import flac500.host.Host;
import flac500.host.HostRun;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import flac500.gui.kernel.plot.PlotPane;
import flac500.gui.util.IVect;
import flac500.gui.util.RVect;

/**
 * Test helper for the tool jobs: starts MainFlac under the host stand-in as a new user
 * does (Model options with the flags the tools need), opens tools from their icons, clicks on the
 * model view and answers dialogs. Every wait gives up after a timeout.
 */
public class ToolsRun extends HostRun {

    public static final long T = 15000;

    /**
     * Starts MainFlac, answers the start messages, ticks the Model options flags (by their check
     * box texts) and presses OK.
     */
    public static Host startTools(String... flags) throws Exception {
        Host h = Host.start("flac", Host.defaultRoot());
        continueEvaluation();
        answerUntil("Model Options");
        final Dialog o = dialog("Model Options");
        for (final String f : flags)
            onEdt(() -> {
                AbstractButton b = button(o, f);
                if (!b.isSelected()) b.doClick();
            });
        close(o, "OK");
        waitFor("config sent", () -> h.received.contains("new"));
        idle(h);
        return h;
    }

    // ------------------------------------------------------------------ waits

    public static void waitFor(String what, Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + T;
        while (!onEdt(c)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what + "; showing " + showingDialogs());
            Thread.sleep(30);
        }
    }

    /** Asserts that actual (run on the EDT) comes to equal expected within the timeout. */
    public static void assertSoon(String message, Object expected, Callable<Object> actual) throws Exception {
        long end = System.currentTimeMillis() + T;
        Object a;
        while (!expected.equals(a = onEdt(actual)) && System.currentTimeMillis() < end) Thread.sleep(50);
        org.junit.Assert.assertEquals(message, expected, a);
    }

    /** Waits until the GUI's command queue is empty and the host is idle (nothing new for 300 ms). */
    public static void idle(final Host h) throws Exception {
        int n = -1;
        long end = System.currentTimeMillis() + T;
        while (true) {
            boolean empty = onEdt(() -> Manager.getBridge().isCommandEmpty());
            if (empty && h.received.size() == n) return;
            n = h.received.size();
            if (System.currentTimeMillis() > end)
                throw new AssertionError("host never idle; last commands " + since(h, Math.max(0, h.received.size() - 5))
                        + "; showing " + showingDialogs());
            Thread.sleep(300);
        }
    }

    // ------------------------------------------------------------------ windows

    /** Waits for a showing dialog whose title starts with title. */
    public static Dialog dialog(final String title) throws Exception {
        return (Dialog) window(title);
    }

    /** Answers a message dialog with this title with OK; returns its text. */
    public static String ok(String title) throws Exception {
        Dialog d = dialog(title);
        String s = text(d);
        close(d, "OK");
        return s;
    }

    /** Fills the text fields of the dialog with this title (see fill) and presses OK. */
    public static void fillOk(String title, String... v) throws Exception {
        Dialog d = dialog(title);
        fill(d, v);
        close(d, "OK");
    }

    /** Selects the node whose text is text in the tree of the tool that is showing (on the EDT). */
    public static void pick(final String text) throws Exception {
        String r = onEdt(() -> {
            for (JTree t : all(current(), JTree.class)) {
                if (!t.isShowing()) continue;
                for (DefaultMutableTreeNode n : nodes(t))
                    if (text.equals(n.toString())) {
                        t.setSelectionPath(new TreePath(n.getPath()));
                        return null;
                    }
            }
            return "no node " + text;
        });
        if (r != null) throw new AssertionError(r);
    }

    /** Sets the text fields of c in order (null keeps a field). */
    public static void fill(final Component c, final String... v) throws Exception {
        onEdt(() -> {
            List<JTextField> f = all(c, JTextField.class);
            for (int i = 0; i < v.length; i++)
                if (v[i] != null) f.get(i).setText(v[i]);
        });
    }

    // ------------------------------------------------------------------ tools

    /** Clicks the icon of the toolbox tab (later on the EDT, as it may open a modal dialog). */
    public static void icon(final String tab, final String name) throws Exception {
        AbstractButton b = onEdt(() -> {
            RunPane tp = find(Manager.getMainFrame().getContentPane(), RunPane.class);
            int i = tp.indexOfTab(tab);
            if (i < 0) throw new AssertionError("no tab " + tab);
            tp.setSelectedIndex(i);
            return button(tp.getComponentAt(i), name);
        });
        if (b == null) throw new AssertionError("no icon " + name + " on " + tab);
        click(b);
    }

    /** Clicks the icon of the toolbox tab and waits for its tool of the class. */
    public static <X extends ToolPane> X open(String tab, String name, Class<X> k) throws Exception {
        icon(tab, name);
        return tool(k);
    }

    /** As open, then clicks the tool's mode button and picks the quantity in its tree. */
    public static <X extends ToolPane> X open(String tab, String name, Class<X> k, String mode, String quantity) throws Exception {
        X t = open(tab, name, k);
        clickIn(t, mode);
        pick(quantity);
        return t;
    }

    /** Clicks the button of c whose text starts with text (later on the EDT), then lets the EDT run it. */
    public static void clickIn(Component c, String text) throws Exception {
        AbstractButton b = onEdt(() -> button(c, text));
        if (b == null) throw new AssertionError("no " + text);
        click(b);
        onEdt(() -> { });
    }

    /** Waits for the tool of the class to be the main frame's tool. */
    public static <X extends ToolPane> X tool(final Class<X> k) throws Exception {
        waitFor("tool " + k.getSimpleName(), () -> k.isInstance(current()));
        return k.cast(current());
    }

    public static ToolHolderPane holder() {
        return find(Manager.getMainFrame().getContentPane(), ToolHolderPane.class);
    }

    public static ToolPane current() {
        ToolHolderPane th = holder();
        return th == null ? null : th.getToolPane();
    }

    /** The button of the tool holder (Execute, Cancel) whose text starts with name. */
    public static AbstractButton holderButton(String name) throws Exception {
        AbstractButton b = onEdt(() -> button(holder(), name));
        if (b == null) throw new AssertionError("no tool button " + name);
        return b;
    }

    /** Presses Execute (or Cancel) of the tool and waits for the tool to close. */
    public static void toolButton(String name) throws Exception {
        click(holderButton(name));
        waitFor("tool closes", () -> current() == null);
    }

    /** Presses Execute, waits for the host to be idle and returns the commands it received from the k-th on. */
    public static List<String> execute(Host h, int k) throws Exception {
        toolButton("Execute");
        idle(h);
        return since(h, k);
    }

    /** Executes the tool: the host received sent (a list's text) from the k-th command on and the model view matches the host. */
    public static void executes(Host h, int k, String sent) throws Exception {
        org.junit.Assert.assertEquals(sent, execute(h, k).toString());
        viewMatchesHost(h);
    }

    public static PlotPane view() {
        return FlacManager.getViewPane();
    }

    /** Model point (x,y) in pixels of the model view. */
    public static IVect pixel(final float x, final float y) throws Exception {
        return onEdt(() -> {
            IVect p = new IVect();
            view().viewport.realToPort(new RVect(x, y), p);
            return p;
        });
    }

    /** Dispatches a mouse event of the id at pixel p of the model view; button 1 or 3 (a popup trigger). */
    static void dispatch(int id, IVect p, int button) {
        JComponent v = view();
        int mod = button == 3 ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK;
        if (id != MouseEvent.MOUSE_RELEASED && id != MouseEvent.MOUSE_CLICKED)
            mod |= button == 3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        v.dispatchEvent(new MouseEvent(v, id, System.currentTimeMillis(), mod, p.x, p.y, 1, button == 3,
                button == 3 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
    }

    /** Mouse event of the given id at model point (x,y); button 1 or 3. */
    public static void mouse(final int id, final float x, final float y, final int button) throws Exception {
        final IVect p = pixel(x, y);
        onEdt(() -> dispatch(id, p, button));
    }

    /** Mouse events of the ids at model point (x,y) posted later on the EDT, for tools that open a dialog on them. */
    static void later(float x, float y, int button, int... ids) throws Exception {
        final IVect p = pixel(x, y);
        SwingUtilities.invokeLater(() -> {
            for (int id : ids) dispatch(id, p, button);
        });
    }

    /** Press and release at a model point (later on the EDT for button 3, which opens dialogs). */
    public static void click(float x, float y, int button) throws Exception {
        if (button == 3) {
            later(x, y, 3, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED);
            return;
        }
        mouse(MouseEvent.MOUSE_PRESSED, x, y, 1);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, 1);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, 1);
    }

    /** Press and release of button 1 posted later on the EDT, for tools that open a dialog on it. */
    public static void clickLater(float x, float y) throws Exception {
        later(x, y, 1, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED);
    }

    /** Press at (x0,y0) with button 1 and drag to (x1,y1) in a few steps. */
    static void dragTo(float x0, float y0, float x1, float y1) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x0, y0, 1);
        for (int k = 1; k <= 4; k++)
            mouse(MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * k / 4, y0 + (y1 - y0) * k / 4, 1);
    }

    /** Drag with button 1 from (x0,y0) to (x1,y1) in a few steps. */
    public static void drag(float x0, float y0, float x1, float y1) throws Exception {
        dragTo(x0, y0, x1, y1);
        mouse(MouseEvent.MOUSE_RELEASED, x1, y1, 1);
    }

    /** As drag, but the release is posted later on the EDT, for tools that open a dialog on release. */
    public static void dragLater(float x0, float y0, float x1, float y1) throws Exception {
        dragTo(x0, y0, x1, y1);
        later(x1, y1, 1, MouseEvent.MOUSE_RELEASED);
    }

    /** Position of gridpoint (i,j) as the GUI holds it. */
    public static RVect gp(int i, int j) {
        FlacInfo f = info();
        return f.gp[(i - 1) + (j - 1) * f.igps].pos;
    }

    /** The console shows the command the tool sent ("flac: " and the line). */
    public static void consoleShows(String cmd) throws Exception {
        waitFor("console shows " + cmd, () -> FlacManager.getConsole().taOutput.getText().contains("flac: " + cmd));
    }

    /**
     * The model view's data equals what the host holds: grid size, every gridpoint's position and
     * switch bits, and which zones are null.
     */
    public static void viewMatchesHost(final Host h) throws Exception {
        idle(h);
        long end = System.currentTimeMillis() + T;
        String bad;
        while ((bad = onEdt(() -> {
            FlacInfo f = info();
            flac500.host.HostState s = h.state;
            if (f.izones != s.izones || f.jzones != s.jzones)
                return "size " + f.izones + "x" + f.jzones + " vs host " + s.izones + "x" + s.jzones;
            for (int i = 1; i <= s.izones + 1; i++)
                for (int j = 1; j <= s.jzones + 1; j++) {
                    flac500.gui.main.tools.flac.GridPoint g = f.gp[(i - 1) + (j - 1) * f.igps];
                    if (Math.abs(g.pos.x - s.x[i][j]) > 1e-4 || Math.abs(g.pos.y - s.y[i][j]) > 1e-4
                            || g.switchbits != s.flags[i][j])
                        return "gridpoint " + i + "," + j;
                    if (i <= s.izones && j <= s.jzones
                            && f.zone[(i - 1) + (j - 1) * f.izones].getModelInfo() != (s.model[i][j] == 1 ? null
                                    : flac500.gui.main.model.ModelInfo.Models[s.model[i][j] - 2]))
                        return "zone " + i + "," + j;
                }
            return null;
        })) != null && System.currentTimeMillis() < end)
            Thread.sleep(100);
        if (bad != null) throw new AssertionError("model view differs from the host: " + bad);
    }

    public static FlacInfo info() {
        return (FlacInfo) FlacManager.getFlacInfo();
    }

    /** Builds a grid of i x j zones through the Grid icon (answering the new-model warning). */
    public static void grid(Host h, int i, int j) throws Exception {
        boolean had = onEdt(() -> info().izones > 0);
        icon("Build", "Grid");
        if (had) close(dialog("Warning"), "Yes");
        fillOk("How many zones?", "" + i, "" + j);
        waitFor("grid " + i + "x" + j, () -> info().izones == i && info().jzones == j);
        idle(h);
    }
}
