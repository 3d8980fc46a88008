package flac500.jobs;

import flac500.gui.kernel.Manager;
import flac500.gui.kernel.ToolPane;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.FlacInfo;
import flac500.host.Host;
import flac500.host.HostRun;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import flac500.gui.kernel.plot.PlotPane;
import flac500.gui.util.IVect;
import flac500.gui.util.RVect;

/**
 * Test helper for the tool jobs (issue 9): starts MainFlac under the host stand-in as a new user
 * does (Model options with the flags the tools need), opens tools from their icons, clicks on the
 * model view and answers dialogs. Every wait gives up after a timeout.
 */
public class ToolsRun {

    public static final long T = 15000;

    /**
     * Starts MainFlac, answers the start messages with OK, ticks the Model options flags (by their
     * check box texts) and presses OK.
     */
    public static Host start(String... flags) throws Exception {
        Host h = Host.start("flac", Host.defaultRoot());
        Window w = HostRun.waitForWindow("Warning - Evaluation");
        waitFor("host waits on the warning", new Callable<Boolean>() { public Boolean call() {
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t.getName().equals("Host") && t.getState() == Thread.State.WAITING) return true;
            return false;
        }});
        HostRun.click(HostRun.button(w, "Continue"));
        long end = System.currentTimeMillis() + 30000;
        Dialog opts;
        while ((opts = find("Model Options")) == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no Model options");
            for (Window x : Window.getWindows())
                if (x instanceof Dialog && x.isShowing() && HostRun.button(x, "OK") != null) {
                    HostRun.click(HostRun.button(x, "OK"));
                    Thread.sleep(200);
                }
            Thread.sleep(50);
        }
        final Dialog o = opts;
        for (final String f : flags)
            edt(new Runnable() { public void run() {
                AbstractButton b = HostRun.button(o, f);
                if (!b.isSelected()) b.doClick();
            }});
        press(o, "OK");
        waitFor("config sent", () -> h.received.contains("new"));
        idle(h);
        return h;
    }

    // ------------------------------------------------------------------ waits

    public static void waitFor(String what, Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + T;
        while (!HostRun.onEdt(c)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what + showing());
            Thread.sleep(30);
        }
    }

    /** Asserts that actual (run on the EDT) comes to equal expected within the timeout. */
    public static void assertSoon(String message, Object expected, Callable<Object> actual) throws Exception {
        long end = System.currentTimeMillis() + T;
        Object a;
        while (!expected.equals(a = HostRun.onEdt(actual)) && System.currentTimeMillis() < end) Thread.sleep(50);
        org.junit.Assert.assertEquals(message, expected, a);
    }

    /** Titles and texts of the dialogs showing, for failure messages. */
    static String showing() {
        StringBuilder sb = new StringBuilder();
        for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing()) sb.append("; showing [").append(title(w)).append(": ").append(text(w)).append(']');
        return sb.toString();
    }

    /** Waits until the GUI's command queue is empty and the host is idle (nothing new for 300 ms). */
    public static void idle(final Host h) throws Exception {
        int n = -1;
        long end = System.currentTimeMillis() + T;
        while (true) {
            boolean empty = HostRun.onEdt(() -> Manager.getBridge().isCommandEmpty());
            if (empty && h.received.size() == n) return;
            n = h.received.size();
            if (System.currentTimeMillis() > end)
                throw new AssertionError("host never idle; last commands " + since(h, Math.max(0, h.received.size() - 5)) + showing());
            Thread.sleep(300);
        }
    }

    /** Commands the host received from index k on. */
    public static List<String> since(Host h, int k) {
        synchronized (h.received) {
            return new ArrayList<String>(h.received.subList(k, h.received.size()));
        }
    }

    // ------------------------------------------------------------------ windows

    public static String title(Window w) {
        return w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
    }

    /** A showing dialog whose title starts with title, or null. */
    public static Dialog find(String title) {
        for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing() && title(w) != null && title(w).startsWith(title))
                return (Dialog) w;
        return null;
    }

    public static Dialog dialog(final String title) throws Exception {
        waitFor("dialog " + title, () -> find(title) != null);
        return find(title);
    }

    /** Clicks the button (later on the EDT) and waits for the dialog to close. */
    public static void press(final Dialog d, String button) throws Exception {
        AbstractButton b = HostRun.button(d, button);
        if (b == null) throw new AssertionError("no button " + button + " in " + d.getTitle());
        HostRun.click(b);
        waitFor("dialog closes: " + d.getTitle(), () -> !d.isShowing());
    }

    /** Answers a message dialog with this title with OK; returns its text. */
    public static String ok(String title) throws Exception {
        Dialog d = dialog(title);
        String s = text(d);
        press(d, "OK");
        return s;
    }

    public static String text(Component c) {
        StringBuilder sb = new StringBuilder();
        if (c instanceof javax.swing.JLabel) sb.append(((javax.swing.JLabel) c).getText()).append(' ');
        if (c instanceof javax.swing.text.JTextComponent)
            sb.append(((javax.swing.text.JTextComponent) c).getText()).append(' ');
        if (c instanceof javax.swing.JOptionPane) sb.append(((javax.swing.JOptionPane) c).getMessage()).append(' ');
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) sb.append(text(k));
        return sb.toString();
    }

    /** Selects the node whose text is text in the tree of the tool that is showing (on the EDT). */
    public static void pick(final String text) throws Exception {
        String r = HostRun.onEdt(() -> {
            List<javax.swing.JTree> trees = new ArrayList<javax.swing.JTree>();
            collect(current(), javax.swing.JTree.class, trees);
            for (javax.swing.JTree t : trees) {
                if (!t.isShowing()) continue;
                java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode) t.getModel().getRoot())
                        .depthFirstEnumeration();
                while (e.hasMoreElements()) {
                    javax.swing.tree.DefaultMutableTreeNode n = (javax.swing.tree.DefaultMutableTreeNode) e.nextElement();
                    if (text.equals(n.toString())) {
                        t.setSelectionPath(new javax.swing.tree.TreePath(n.getPath()));
                        return null;
                    }
                }
            }
            return "no node " + text;
        });
        if (r != null) throw new AssertionError(r);
    }

    /** Answers the next file dialog with dir/name, as a user picking that file. */
    public static void fileDialog(final java.io.File dir, final String name) throws Exception {
        waitFor("file dialog", () -> fileDialogShowing() != null);
        edt(() -> {
            java.awt.FileDialog fd = fileDialogShowing();
            fd.setDirectory(dir.getPath() + java.io.File.separator);
            fd.setFile(name);
            fd.setVisible(false);
        });
    }

    static java.awt.FileDialog fileDialogShowing() {
        for (Window w : Window.getWindows())
            if (w instanceof java.awt.FileDialog && w.isShowing()) return (java.awt.FileDialog) w;
        return null;
    }

    public static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** The text fields under c in layout order. */
    public static List<JTextField> fields(Component c) {
        List<JTextField> l = new ArrayList<JTextField>();
        collect(c, JTextField.class, l);
        return l;
    }

    public static <X> void collect(Component c, Class<X> k, List<X> l) {
        if (k.isInstance(c)) l.add(k.cast(c));
        if (c instanceof Container)
            for (Component x : ((Container) c).getComponents()) collect(x, k, l);
    }

    /** Sets the text fields of c in order (null keeps a field). */
    public static void fill(final Component c, final String... v) throws Exception {
        edt(() -> {
            List<JTextField> f = fields(c);
            for (int i = 0; i < v.length; i++)
                if (v[i] != null) f.get(i).setText(v[i]);
        });
    }

    // ------------------------------------------------------------------ tools

    /** Clicks the icon of the toolbox tab (later on the EDT, as it may open a modal dialog). */
    public static void icon(final String tab, final String name) throws Exception {
        AbstractButton b = HostRun.onEdt(() -> {
            flac500.gui.main.tools.flac.RunPane tp = HostRun.find(Manager.getMainFrame().getContentPane(), flac500.gui.main.tools.flac.RunPane.class);
            int i = tp.indexOfTab(tab);
            if (i < 0) throw new AssertionError("no tab " + tab);
            tp.setSelectedIndex(i);
            return HostRun.button(tp.getComponentAt(i), name);
        });
        if (b == null) throw new AssertionError("no icon " + name + " on " + tab);
        HostRun.click(b);
    }

    /** Clicks the button of c whose text starts with text (later on the EDT), then lets the EDT run it. */
    public static void clickIn(Component c, String text) throws Exception {
        AbstractButton b = HostRun.onEdt(() -> HostRun.button(c, text));
        if (b == null) throw new AssertionError("no " + text);
        HostRun.click(b);
        edt(() -> { });
    }

    /** Waits for the tool of the class to be the main frame's tool. */
    public static <X extends ToolPane> X tool(final Class<X> k) throws Exception {
        waitFor("tool " + k.getSimpleName(), () -> k.isInstance(current()));
        return k.cast(current());
    }

    public static ToolPane current() {
        flac500.gui.main.ToolHolderPane th = HostRun.find(Manager.getMainFrame().getContentPane(),
                flac500.gui.main.ToolHolderPane.class);
        return th == null ? null : th.getToolPane();
    }

    /** Presses Execute (or Cancel) of the tool and waits for the tool to close. */
    public static void toolButton(String name) throws Exception {
        final flac500.gui.main.ToolHolderPane th = HostRun.onEdt(() -> HostRun.find(
                Manager.getMainFrame().getContentPane(), flac500.gui.main.ToolHolderPane.class));
        AbstractButton b = HostRun.onEdt(() -> HostRun.button(th, name));
        if (b == null) throw new AssertionError("no tool button " + name);
        HostRun.click(b);
        waitFor("tool closes", () -> current() == null);
    }

    public static PlotPane view() {
        return FlacManager.getViewPane();
    }

    /** Model point (x,y) in pixels of the model view. */
    public static IVect pixel(final float x, final float y) throws Exception {
        return HostRun.onEdt(() -> {
            IVect p = new IVect();
            view().viewport.realToPort(new RVect(x, y), p);
            return p;
        });
    }

    /** Mouse event of the given id at model point (x,y); button 1 or 3. */
    public static void mouse(final int id, final float x, final float y, final int button) throws Exception {
        final IVect p = pixel(x, y);
        edt(() -> {
            JComponent v = view();
            int mod = button == 3 ? InputEvent.BUTTON3_MASK | InputEvent.BUTTON3_DOWN_MASK
                    : InputEvent.BUTTON1_MASK | InputEvent.BUTTON1_DOWN_MASK;
            if (id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED)
                mod = button == 3 ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK;
            v.dispatchEvent(new MouseEvent(v, id, System.currentTimeMillis(), mod, p.x, p.y, 1, false,
                    button == 3 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
        });
    }

    /** Press and release at a model point (later on the EDT for button 3, which opens dialogs). */
    public static void click(float x, float y, int button) throws Exception {
        if (button == 3) {
            final IVect p = pixel(x, y);
            SwingUtilities.invokeLater(() -> {
                JComponent v = view();
                v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON3_MASK | InputEvent.BUTTON3_DOWN_MASK, p.x, p.y, 1, true, MouseEvent.BUTTON3));
                v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                        InputEvent.BUTTON3_MASK, p.x, p.y, 1, true, MouseEvent.BUTTON3));
            });
            return;
        }
        mouse(MouseEvent.MOUSE_PRESSED, x, y, 1);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, 1);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, 1);
    }

    /** Press and release of button 1 posted later on the EDT, for tools that open a dialog on it. */
    public static void clickLater(float x, float y) throws Exception {
        final IVect p = pixel(x, y);
        SwingUtilities.invokeLater(() -> {
            JComponent v = view();
            v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_MASK | InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
            v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
        });
    }

    /** Drag with button 1 from (x0,y0) to (x1,y1) in a few steps. */
    public static void drag(float x0, float y0, float x1, float y1) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x0, y0, 1);
        for (int k = 1; k <= 4; k++)
            mouse(MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * k / 4, y0 + (y1 - y0) * k / 4, 1);
        mouse(MouseEvent.MOUSE_RELEASED, x1, y1, 1);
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
        while ((bad = flac500.host.HostRun.onEdt(() -> {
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

    /** As drag, but the release is posted later on the EDT, for tools that open a dialog on release. */
    public static void dragLater(float x0, float y0, float x1, float y1) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x0, y0, 1);
        for (int k = 1; k <= 4; k++)
            mouse(MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * k / 4, y0 + (y1 - y0) * k / 4, 1);
        final IVect p = pixel(x1, y1);
        SwingUtilities.invokeLater(() -> {
            JComponent v = view();
            v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
        });
    }

    public static FlacInfo info() {
        return (FlacInfo) FlacManager.getFlacInfo();
    }

    /** Builds a grid of i x j zones through the Grid icon (answering the new-model warning). */
    public static void grid(Host h, int i, int j) throws Exception {
        boolean had = HostRun.onEdt(() -> info().izones > 0);
        icon("Build", "Grid");
        if (had) press(dialog("Warning"), "Yes");
        Dialog d = dialog("How many zones?");
        fill(d, "" + i, "" + j);
        press(d, "OK");
        waitFor("grid " + i + "x" + j, () -> info().izones == i && info().jzones == j);
        idle(h);
    }
}
