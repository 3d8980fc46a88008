package flac500.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import flac500.gui.kernel.Manager;
import flac500.gui.kernel.swing.InputBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Test helper shared by the GUI job tests: starts one of the programs under the host stand-in as
 * the README does, finds its windows and components, and drives them. Every wait gives up after a
 * timeout, so a broken job fails instead of hanging.
 */
public class HostRun {

    /** Starts the program (flac, slope or record) from the classes folder and waits for its window. */
    public static Host start(String program) throws Exception {
        return start(program, Host.defaultRoot());
    }

    /** As start(program), on the root folder given. */
    public static Host start(String program, String root) throws Exception {
        Host h = Host.start(program, root);
        if (program.equals("flac")) continueEvaluation();
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return Manager.getMainFrame() != null && Manager.getMainFrame().isShowing();
        }});
        return h;
    }

    /** Continue on MainFlac's evaluation warning, once the host thread waits on it (a set before the wait is lost). */
    public static void continueEvaluation() throws Exception {
        final Window w = waitForWindow("Warning - Evaluation");
        waitFor(new Callable<Boolean>() { public Boolean call() {
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t.getName().equals("Host") && t.getState() == Thread.State.WAITING) return true;
            return false;
        }});
        click(button(w, "Continue"));
    }

    /**
     * Answers the dialogs the start raises (Model options and messages) with OK until none has
     * shown for 2 s; fails on an error dialog.
     */
    public static void settle() throws Exception {
        long quiet = System.currentTimeMillis();
        long end = quiet + 30000;
        while (System.currentTimeMillis() - quiet < 2000) {
            if (System.currentTimeMillis() > end) throw new AssertionError("dialogs keep coming");
            String e = errorDialog();
            if (e != null) throw new AssertionError("error dialog: " + e);
            AbstractButton ok = onEdt(new Callable<AbstractButton>() { public AbstractButton call() {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof Dialog && ((Dialog) w).isModal()) return button(w, "OK");
                return null;
            }});
            if (ok != null) {
                click(ok);
                quiet = System.currentTimeMillis();
            }
            Thread.sleep(200);
        }
    }

    /**
     * Answers every dialog that shows before the window whose title starts with title (OK, or No
     * where there is no OK) and returns them as "title: text" in the order they came.
     */
    public static List<String> answerUntil(String title) throws Exception {
        List<String> seen = new ArrayList<String>();
        long end = System.currentTimeMillis() + 30000;
        while (showing(title) == null) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + title + "; answered: " + seen
                        + "; showing: " + showingDialogs());
            for (Window w : Window.getWindows()) {
                if (!(w instanceof Dialog) || !w.isShowing() || (title(w) != null && title(w).startsWith(title))) continue;
                AbstractButton b = button(w, "OK");
                if (b == null) b = button(w, "No");
                if (b == null) continue;
                seen.add(((Dialog) w).getTitle() + ": " + text(w));
                click(b);
                while (w.isShowing() && System.currentTimeMillis() < end) Thread.sleep(20);
            }
            Thread.sleep(50);
        }
        return seen;
    }

    /** From now on, what goes to System.err is kept in the stream returned as well as shown. */
    public static ByteArrayOutputStream copyErr() {
        final ByteArrayOutputStream err = new ByteArrayOutputStream();
        final PrintStream out = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            public void write(int b) { out.write(b); err.write(b); }
        }, true));
        return err;
    }

    /** Checks that the main window is a showing cls whose menu bar has File first and Help last. */
    public static void checkMainWindow(Class<? extends JFrame> cls) {
        JFrame f = (JFrame) Manager.getMainFrame();
        assertTrue(cls.isInstance(f));
        assertTrue(f.isShowing());
        JMenuBar mb = f.getJMenuBar();
        assertEquals("File", mb.getMenu(0).getText());
        assertEquals("Help", mb.getMenu(mb.getMenuCount() - 1).getText());
    }

    /** Waits up to 20 s for the condition, failing on an error dialog. */
    public static void waitFor(Callable<Boolean> c) throws Exception {
        waitFor(c, true);
    }

    /** Waits up to 20 s for the condition (checked on the event thread), failing on an error dialog if errors. */
    public static void waitFor(Callable<Boolean> c, boolean errors) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            String e = errors ? errorDialog() : null;
            if (e != null) throw new AssertionError("error dialog: " + e);
            if (onEdt(c)) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out; dialogs showing: " + showingDialogs());
    }

    /** "[title: text]" of each showing dialog. */
    public static String showingDialogs() {
        StringBuilder sb = new StringBuilder();
        for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing()) sb.append("[").append(((Dialog) w).getTitle()).append(": ").append(text(w)).append("]");
        return sb.toString();
    }

    /** Title and text of a visible error dialog, or null. */
    public static String errorDialog() throws Exception {
        return onEdt(new Callable<String>() { public String call() {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof Dialog && ((Dialog) w).getTitle() != null
                        && ((Dialog) w).getTitle().indexOf("Error") >= 0)
                    return ((Dialog) w).getTitle() + ": " + text(w);
            return null;
        }});
    }

    /** Waits for a showing window whose title starts with title. */
    public static Window waitForWindow(final String title) throws Exception {
        final AtomicReference<Window> r = new AtomicReference<Window>();
        waitFor(new Callable<Boolean>() { public Boolean call() {
            r.set(showing(title));
            return r.get() != null;
        }});
        return r.get();
    }

    /** As waitForWindow, not failing on an error dialog. */
    public static Window window(final String t) throws Exception {
        waitFor(() -> showing(t) != null, false);
        return onEdt(() -> showing(t));
    }

    public static String title(Window w) {
        return w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
    }

    /** A showing window whose title starts with t, or null. */
    public static Window showing(String t) {
        for (Window w : Window.getWindows())
            if (w.isShowing() && title(w) != null && title(w).startsWith(t)) return w;
        return null;
    }

    /** Waits for the showing file dialog. */
    public static FileDialog fileDialog() throws Exception {
        final AtomicReference<FileDialog> r = new AtomicReference<FileDialog>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) if (w instanceof FileDialog && w.isShowing()) r.set((FileDialog) w);
            return r.get() != null;
        }, false);
        return r.get();
    }

    /**
     * Answers the file dialog with a file, as a user typing its path in the name field and pressing
     * Enter. The tests run with AWT's own file dialog (surefire's argLine); its fields are in place
     * once the thread showing it lets go of the tree lock. Returns when the program has taken the
     * answer and gone on to its next wait (it may show the same dialog again at once).
     */
    public static void pickFile(final File f) throws Exception {
        final FileDialog d = fileDialog();
        onEdt(() -> {
            TextField name;
            synchronized (d.getTreeLock()) {
                List<TextField> tf = all(d, TextField.class);
                name = tf.get(tf.size() - 1);
            }
            name.setText(f.getPath());
            name.dispatchEvent(new ActionEvent(name, ActionEvent.ACTION_PERFORMED, f.getPath()));
        });
        onEdt(() -> {});
    }

    /** Clicks the button of w whose text starts with text and waits until w is hidden. */
    public static void close(final Window w, String text) throws Exception {
        click(button(w, text));
        waitFor(new Callable<Boolean>() { public Boolean call() { return !w.isShowing(); }});
    }

    /** The commands the host received from the n-th on. */
    public static List<String> since(Host h, int n) {
        synchronized (h.received) {
            return new ArrayList<String>(h.received.subList(n, h.received.size()));
        }
    }

    /** The text field of the input box whose label, trimmed, starts with label. */
    public static JTextField input(Component c, String label) {
        if (c instanceof InputBox && ((InputBox) c).l != null && ((InputBox) c).l.getText() != null
                && ((InputBox) c).l.getText().trim().startsWith(label)) return ((InputBox) c).tf;
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                JTextField t = input(k, label);
                if (t != null) return t;
            }
        return null;
    }

    /** The first component of the class under c (depth first), or null. */
    public static <T> T find(Component c, Class<T> cls) {
        if (cls.isInstance(c)) return cls.cast(c);
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                T t = find(k, cls);
                if (t != null) return t;
            }
        return null;
    }

    /** All components of the class under c (depth first). */
    public static <T> List<T> all(Component c, Class<T> cls) {
        List<T> l = new ArrayList<T>();
        if (cls.isInstance(c)) l.add(cls.cast(c));
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) l.addAll(all(k, cls));
        return l;
    }

    /** Clicks the tool (button or menu item) and returns the tree of the window of that title it opens. */
    public static JTree tree(AbstractButton tool, String title) throws Exception {
        click(tool);
        return find(waitForWindow(title), JTree.class);
    }

    /** The nodes of the tree, depth first (children before their parent). */
    public static List<DefaultMutableTreeNode> nodes(final JTree t) throws Exception {
        return onEdt(() -> {
            List<DefaultMutableTreeNode> l = new ArrayList<DefaultMutableTreeNode>();
            Enumeration<?> e = ((DefaultMutableTreeNode) t.getModel().getRoot()).depthFirstEnumeration();
            while (e.hasMoreElements()) l.add((DefaultMutableTreeNode) e.nextElement());
            return l;
        });
    }

    /** Selects the node of the tree, then clicks the button of the tree's window. */
    public static void choose(final JTree t, final DefaultMutableTreeNode n, String button) throws Exception {
        onEdt(() -> t.setSelectionPath(new TreePath(n.getPath())));
        click(button(SwingUtilities.getWindowAncestor(t), button));
    }

    /** The first button under c whose text, trimmed, starts with text. */
    public static AbstractButton button(Component c, String text) {
        if (c instanceof AbstractButton && ((AbstractButton) c).getText() != null
                && ((AbstractButton) c).getText().trim().startsWith(text)) return (AbstractButton) c;
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                AbstractButton b = button(k, text);
                if (b != null) return b;
            }
        return null;
    }

    /** The item at the path of texts under the main frame's menu bar (see menuItem(bar, ...)). */
    public static JMenuItem menuItem(boolean prefix, String... path) throws Exception {
        return menuItem(Manager.getMainFrame().getJMenuBar(), prefix, path);
    }

    /**
     * The item at the path of texts under bar: at each step the first item whose text, trimmed, is
     * the step (with prefix: starts with it). Fails if there is none.
     */
    public static JMenuItem menuItem(final JMenuBar bar, final boolean prefix, final String... path) throws Exception {
        return onEdt(() -> {
            MenuElement m = bar;
            for (String p : path) {
                MenuElement next = null;
                for (MenuElement e : (m instanceof JMenu ? ((JMenu) m).getPopupMenu() : m).getSubElements()) {
                    String t = e instanceof JMenuItem ? ((JMenuItem) e).getText() : null;
                    if (t != null && (prefix ? t.trim().startsWith(p) : t.trim().equals(p))) { next = e; break; }
                }
                if (next == null) throw new AssertionError("no menu item " + String.join(" > ", path));
                m = next;
            }
            return (JMenuItem) m;
        });
    }

    /** Clicks later on the event thread, so a modal dialog it opens does not block the test. */
    public static void click(final AbstractButton b) {
        if (b == null) throw new AssertionError("no such button");
        SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
    }

    /** Runs c on the event thread (at once if this is it) and returns its result. */
    public static <T> T onEdt(Callable<T> c) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) return c.call();
        final AtomicReference<T> r = new AtomicReference<T>();
        final Callable<T> c2 = c;
        final Exception[] ex = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            try { r.set(c2.call()); } catch (Exception e) { ex[0] = e; }
        }});
        if (ex[0] != null) throw ex[0];
        return r.get();
    }

    public static void onEdt(final Runnable r) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) r.run();
        else SwingUtilities.invokeAndWait(r);
    }

    /** The texts of the labels, text components and option panes under c. */
    public static String text(Component c) {
        return text(c, false);
    }

    /** As text(c), with the buttons' texts too if buttons. */
    public static String text(Component c, boolean buttons) {
        StringBuilder sb = new StringBuilder();
        if (c instanceof javax.swing.JLabel) sb.append(((javax.swing.JLabel) c).getText()).append(' ');
        if (buttons && c instanceof AbstractButton) sb.append(((AbstractButton) c).getText()).append(' ');
        if (c instanceof javax.swing.text.JTextComponent)
            sb.append(((javax.swing.text.JTextComponent) c).getText()).append(' ');
        if (c instanceof javax.swing.JOptionPane) sb.append(((javax.swing.JOptionPane) c).getMessage()).append(' ');
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) sb.append(text(k, buttons));
        return sb.toString();
    }
}
