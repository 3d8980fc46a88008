package flac500.jobs;

import flac500.gui.kernel.Manager;
import flac500.host.Host;
import flac500.host.HostRun;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Test helper: starts MainFlac under the host stand-in on a root folder of its own (a copy of
 * the GUI folder's files, so preference files written by a test stay in the temp folder), answers
 * the start-up dialogs as a new user does and drives menus.
 */
public class FlacRun {

    /** A temp root holding a copy of flac500/gui without the program's classes (gridlib's kept). */
    public static Path makeRoot() throws IOException {
        final Path src = Paths.get(Host.defaultRoot(), "flac500", "gui");
        final Path dst = Files.createTempDirectory("flacjobs").resolve("flac500").resolve("gui");
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path q = dst.resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(q);
                else if (!p.toString().endsWith(".class") || p.startsWith(src.resolve("gridlib"))) Files.copy(p, q);
            }
        }
        return dst.getParent().getParent();
    }

    /** Starts MainFlac on root: Continue on the evaluation warning, waits for the window, OK on the library warning. */
    public static Host start(Path root) throws Exception {
        Host h = Host.start("flac", root.toString() + File.separator);
        Window w = HostRun.waitForWindow("Warning - Evaluation");
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() {
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t.getName().equals("Host") && t.getState() == Thread.State.WAITING) return true;
            return false;
        }});
        HostRun.click(HostRun.button(w, "Continue"));
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() {
            return Manager.getMainFrame() != null && Manager.getMainFrame().isShowing();
        }});
        // the window-settings library is missing here: its warning is answered as a user does
        press(dialog("Warning", "WinInfo"), "OK");
        return h;
    }

    /** Waits up to 20 s for the condition, failing on an error dialog. */
    public static void waitFor(Callable<Boolean> c) throws Exception {
        HostRun.waitFor(c);
    }

    /** Waits for a showing dialog whose title starts with title and whose text holds text. */
    public static Dialog dialog(final String title, final String text) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Dialog d = HostRun.onEdt(new Callable<Dialog>() { public Dialog call() {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof Dialog && ((Dialog) w).getTitle() != null
                            && ((Dialog) w).getTitle().startsWith(title)
                            && (text == null || text(w).indexOf(text) >= 0)) return (Dialog) w;
                return null;
            }});
            if (d != null) return d;
            String e = HostRun.errorDialog();
            if (e != null) throw new AssertionError("error dialog: " + e);
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for dialog " + title);
    }

    /** Clicks the button of the dialog and waits for the dialog to close. */
    public static void press(final Dialog d, String button) throws Exception {
        HostRun.click(HostRun.button(d, button));
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() { return !d.isShowing(); }});
    }

    /** Clicks the menu item at the path of texts (from the main frame's menu bar), later on the EDT. */
    public static JMenuItem menu(final String... path) throws Exception {
        Callable<JMenuItem> c = new Callable<JMenuItem>() { public JMenuItem call() {
            JMenuBar mb = Manager.getMainFrame().getJMenuBar();
            JMenuItem cur = null;
            for (int i = 0; i < mb.getMenuCount() && cur == null; i++)
                if (mb.getMenu(i).getText().equals(path[0])) cur = mb.getMenu(i);
            for (int k = 1; k < path.length && cur != null; k++) {
                JMenu m = (JMenu) cur;
                // opened as by a user, so the menuSelected hooks set the enabled states
                m.setSelected(true);
                m.setSelected(false);
                cur = null;
                for (int i = 0; i < m.getItemCount() && cur == null; i++)
                    if (m.getItem(i) != null && path[k].equals(m.getItem(i).getText())) cur = m.getItem(i);
            }
            return cur;
        }};
        JMenuItem m = javax.swing.SwingUtilities.isEventDispatchThread() ? c.call() : HostRun.onEdt(c);
        if (m == null) throw new AssertionError("no menu item " + String.join("/", path));
        return m;
    }

    /** Waits until the host received the line (exactly). */
    public static void received(final Host h, final String line) throws Exception {
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() { return h.received.contains(line); }});
    }

    /** Waits until the host received nothing new for half a second (the GUI's queue ran out). */
    public static void quiet(Host h) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        int n = -1;
        while (System.currentTimeMillis() < end) {
            if (n == h.received.size()) return;
            n = h.received.size();
            Thread.sleep(500);
        }
        throw new AssertionError("the GUI kept sending");
    }

    /** The button named name (the colour palette's buttons are named "*index"). */
    public static AbstractButton named(java.awt.Component c, String name) {
        if (c instanceof AbstractButton && name.equals(c.getName())) return (AbstractButton) c;
        if (c instanceof java.awt.Container)
            for (java.awt.Component k : ((java.awt.Container) c).getComponents()) {
                AbstractButton b = named(k, name);
                if (b != null) return b;
            }
        return null;
    }

    /** The text field of the input box whose label starts with label. */
    public static javax.swing.JTextField input(java.awt.Component c, String label) {
        if (c instanceof flac500.gui.kernel.swing.InputBox
                && ((flac500.gui.kernel.swing.InputBox) c).l.getText().startsWith(label))
            return ((flac500.gui.kernel.swing.InputBox) c).tf;
        if (c instanceof java.awt.Container)
            for (java.awt.Component k : ((java.awt.Container) c).getComponents()) {
                javax.swing.JTextField f = input(k, label);
                if (f != null) return f;
            }
        return null;
    }

    public static List<javax.swing.JTextField> fields(java.awt.Component c) {
        List<javax.swing.JTextField> l = new java.util.ArrayList<javax.swing.JTextField>();
        if (c instanceof javax.swing.JTextField) l.add((javax.swing.JTextField) c);
        if (c instanceof java.awt.Container)
            for (java.awt.Component k : ((java.awt.Container) c).getComponents()) l.addAll(fields(k));
        return l;
    }

    public static String text(Component c) {
        StringBuilder sb = new StringBuilder();
        if (c instanceof javax.swing.JLabel) sb.append(((javax.swing.JLabel) c).getText()).append(' ');
        if (c instanceof AbstractButton) sb.append(((AbstractButton) c).getText()).append(' ');
        if (c instanceof javax.swing.text.JTextComponent)
            sb.append(((javax.swing.text.JTextComponent) c).getText()).append(' ');
        if (c instanceof javax.swing.JOptionPane) sb.append(((javax.swing.JOptionPane) c).getMessage()).append(' ');
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) sb.append(text(k));
        return sb.toString();
    }
}
