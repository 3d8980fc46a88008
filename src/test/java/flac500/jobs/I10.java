package flac500.jobs;

import flac500.gui.kernel.Manager;
import flac500.gui.kernel.swing.InputBox;
import flac500.host.Host;
import flac500.host.HostRun;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/** Shared steps of the tool-job tests (issue 10): menus, dialogs, commands the host received. */
class I10 {

    static Host host;

    /** Starts MainFlac under the stand-in, answers the start's messages and Model options with the given boxes. */
    static void start(String... options) throws Exception {
        host = HostRun.start("flac");
        flac500.host.HostGui.answerUntil("Model Options");
        configure(HostRun.waitForWindow("Model Options"), options);
    }

    /** The menu item under the main window's menu bar, by the start of each label. */
    static JMenuItem item(final String... path) throws Exception {
        return item(Manager.getMainFrame().getJMenuBar(), path);
    }

    private static MenuElement find(javax.swing.JPopupMenu pm, String p) {
        for (MenuElement e : pm.getSubElements())
            if (e instanceof JMenuItem && ((JMenuItem) e).getText().startsWith(p)) return e;
        return null;
    }

    /** The labels of the items of a menu. */
    static List<String> labels(final JMenu m) throws Exception {
        return HostRun.onEdt(new Callable<List<String>>() { public List<String> call() {
            List<String> l = new ArrayList<String>();
            for (int k = 0; k < m.getItemCount(); k++)
                if (m.getItem(k) != null) l.add(m.getItem(k).getText());
            return l;
        }});
    }

    /** Clicks the menu item (later, on the event thread) and waits for the window it opens. */
    static Window open(JMenuItem mi, String title) throws Exception {
        HostRun.click(mi);
        return HostRun.waitForWindow(title);
    }

    /** Types into the input box whose label starts with label. */
    static void type(final Window w, final String label, final String text) throws Exception {
        HostRun.onEdt(new Callable<Object>() { public Object call() {
            JTextField tf = field(w, label);
            if (tf == null) throw new AssertionError("no input " + label);
            tf.setText(text);
            return null;
        }});
    }

    static JTextField field(Component c, String label) {
        if (c instanceof InputBox && ((InputBox) c).l != null && ((InputBox) c).l.getText() != null
                && ((InputBox) c).l.getText().trim().startsWith(label)) return ((InputBox) c).tf;
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                JTextField t = field(k, label);
                if (t != null) return t;
            }
        return null;
    }

    /** Clicks the button of w whose text starts with text and waits until w is hidden. */
    static void press(final Window w, String text) throws Exception {
        HostRun.click(HostRun.button(w, text));
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() { return !w.isShowing(); }});
    }

    /** Number of commands the host has received so far. */
    static int mark() {
        return host.received.size();
    }

    /** Waits until a command starting with start (ignoring case) arrives after mark; returns the commands since mark. */
    static List<String> await(final int mark, final String start) throws Exception {
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() {
            for (String s : since(mark)) if (s.toLowerCase().startsWith(start.toLowerCase())) return true;
            return false;
        }});
        return since(mark);
    }

    static List<String> since(int mark) {
        synchronized (host.received) {
            return new ArrayList<String>(host.received.subList(mark, host.received.size()));
        }
    }

    /** Model options (File menu): leaves exactly the given boxes ticked (in that order), then OK. */
    static void configure(String... on) throws Exception {
        configure(open(item("File", "Model options"), "Model Options"), on);
    }

    /** Answers the Model options dialog w: leaves exactly the given boxes ticked, then OK. */
    static void configure(final Window w, String... on) throws Exception {
        int m = mark();
        final List<String> want = java.util.Arrays.asList(on);
        HostRun.onEdt(new Callable<Object>() { public Object call() {
            for (String b : OPTIONS)
                if (!want.contains(b) && HostRun.button(w, b).isSelected()) HostRun.button(w, b).doClick();
            for (String b : want)
                if (!HostRun.button(w, b).isSelected()) HostRun.button(w, b).doClick();
            for (String b : OPTIONS)
                if (HostRun.button(w, b).isSelected() != want.contains(b)) throw new AssertionError("can't set " + b);
            return null;
        }});
        press(w, "OK");
        await(m, "config");
    }

    static final String[] OPTIONS = { "2 Phase", "GWFlow", "Dynamic", "Creep", "Thermal",
            "Include Advanced", "Include Factor" };

    /** Clicks the check box or button of w whose text starts with text, on the event thread. */
    static void tick(final Component w, final String text) throws Exception {
        HostRun.onEdt(new Callable<Object>() { public Object call() {
            AbstractButton b = HostRun.button(w, text);
            if (b == null) throw new AssertionError("no button " + text);
            b.doClick();
            return null;
        }});
    }

    /** The menu item under bar, by the start of each label. */
    static JMenuItem item(final javax.swing.JMenuBar bar, final String... path) throws Exception {
        return HostRun.onEdt(new Callable<JMenuItem>() { public JMenuItem call() {
            MenuElement m = bar;
            for (String p : path) {
                MenuElement next = null;
                for (MenuElement e : m.getSubElements()) {
                    if (e instanceof javax.swing.JPopupMenu) e = find((javax.swing.JPopupMenu) e, p);
                    else if (!(e instanceof JMenuItem && ((JMenuItem) e).getText().startsWith(p))) e = null;
                    if (e != null) { next = e; break; }
                }
                if (next == null) throw new AssertionError("no menu item " + p);
                m = next;
            }
            return (JMenuItem) m;
        }});
    }

    /** Answers the next file dialog with the file name in dir. */
    static void chooseFile(java.io.File dir, String name) throws Exception {
        final java.util.concurrent.atomic.AtomicReference<java.awt.FileDialog> r =
                new java.util.concurrent.atomic.AtomicReference<java.awt.FileDialog>();
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() {
            for (Window w : Window.getWindows())
                if (w instanceof java.awt.FileDialog && w.isShowing()) { r.set((java.awt.FileDialog) w); return true; }
            return false;
        }});
        r.get().setDirectory(dir.getPath() + java.io.File.separator);
        r.get().setFile(name);
        r.get().setVisible(false);
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() { return !r.get().isShowing(); }});
    }

    /** The texts of the labels, text components and option panes under c. */
    static String text(Component c) {
        StringBuilder sb = new StringBuilder();
        if (c instanceof javax.swing.JLabel) sb.append(((javax.swing.JLabel) c).getText()).append(' ');
        if (c instanceof javax.swing.text.JTextComponent)
            sb.append(((javax.swing.text.JTextComponent) c).getText()).append(' ');
        if (c instanceof javax.swing.JOptionPane) sb.append(((javax.swing.JOptionPane) c).getMessage()).append(' ');
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) sb.append(text(k));
        return sb.toString();
    }
}
