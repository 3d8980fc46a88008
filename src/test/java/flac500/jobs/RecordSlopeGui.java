package flac500.jobs;

import flac500.gui.kernel.Manager;
import flac500.host.Host;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JFrame;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.SwingUtilities;

/**
 * Test support for the MainFlacRecord and MainSlope jobs: starts the program under the host
 * stand-in on a fresh GUI folder and drives its real window (menus, buttons, dialogs, the AWT file
 * dialog). Every wait gives up after a timeout, so a broken job fails instead of hanging.
 */
public class RecordSlopeGui {

    static final long TIMEOUT = 20000;

    /** Dialogs answered while the program started ("title: text"). */
    public static final List<String> startDialogs = new ArrayList<String>();

    /**
     * Copies the GUI folder (no classes) of the build to a temp root, starts the program there
     * and answers the start dialogs with OK until Model Options shows.
     */
    public static Host start(String program, File root) throws Exception {
        // AWT file dialogs without GTK, so that a test can type into them.
        System.setProperty("sun.awt.disableGtkFileDialogs", "true");
        final Path from = new File(Host.defaultRoot()).toPath();
        final Path to = root.toPath();
        try (Stream<Path> s = Files.walk(from.resolve("flac500/gui"))) {
            for (Path p : (Iterable<Path>) s::iterator) {
                if (p.toString().endsWith(".class")) continue;
                Path q = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(q);
                else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Host h = Host.start(program, root.getPath());
        long end = System.currentTimeMillis() + 60000;
        while (dialog("Model Options") == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no Model Options; " + startDialogs);
            Dialog d = optionDialog();
            if (d != null) {
                startDialogs.add(d.getTitle() + ": " + text(d));
                answer(d, "OK");
            }
            Thread.sleep(50);
        }
        return h;
    }

    /** A showing dialog or frame whose title starts with title, or null. */
    public static Window dialog(String title) throws Exception {
        for (Window w : Window.getWindows()) {
            String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
            if (w.isShowing() && t != null && t.startsWith(title)) return w;
        }
        return null;
    }

    /** A showing JOptionPane dialog, or null. */
    public static Dialog optionDialog() {
        for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing() && find(w, JOptionPane.class) != null) return (Dialog) w;
        return null;
    }

    /** Waits for a dialog whose title starts with title. */
    public static Window waitDialog(final String title) throws Exception {
        final AtomicReference<Window> r = new AtomicReference<Window>();
        waitFor(new Callable<Boolean>() { public Boolean call() throws Exception {
            r.set(dialog(title));
            return r.get() != null;
        }});
        return r.get();
    }

    /** Waits for a message/confirm dialog and returns its text. */
    public static String waitMessage(String answer) throws Exception {
        final AtomicReference<Dialog> r = new AtomicReference<Dialog>();
        waitFor(new Callable<Boolean>() { public Boolean call() {
            r.set(optionDialog());
            return r.get() != null;
        }});
        String t = r.get().getTitle() + ": " + text(r.get());
        answer(r.get(), answer);
        return t;
    }

    /** Clicks the button of the dialog and waits until the dialog is gone. */
    public static void answer(final Window d, String button) throws Exception {
        click(button(d, button));
        waitFor(new Callable<Boolean>() { public Boolean call() { return !d.isShowing(); }});
    }

    /** Waits up to the timeout for the condition (checked on the event thread). */
    public static void waitFor(Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (System.currentTimeMillis() < end) {
            if (onEdt(c)) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out; dialogs showing: " + showingDialogs());
    }

    /** Waits until the host has answered everything the GUI sent. */
    public static void idle() throws Exception {
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return !Manager.getMainFrame().isShowBusy() && flac500.gui.kernel.Bridge.Pending() == 0;
        }});
        Thread.sleep(200);
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return !Manager.getMainFrame().isShowBusy() && flac500.gui.kernel.Bridge.Pending() == 0;
        }});
    }

    /** Waits until the host has received the command line. */
    public static void waitReceived(final Host h, final String line) throws Exception {
        waitFor(new Callable<Boolean>() { public Boolean call() { return h.received.contains(line); }});
    }

    static String showingDialogs() {
        StringBuilder sb = new StringBuilder();
        for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing()) sb.append("[").append(((Dialog) w).getTitle()).append(": ").append(text(w)).append("]");
        return sb.toString();
    }

    /** The menu item reached from the menu bar of the main frame through the item texts. */
    public static JMenuItem menuItem(final String... path) throws Exception {
        return onEdt(new Callable<JMenuItem>() { public JMenuItem call() {
            JMenuBar mb = ((JFrame) Manager.getMainFrame()).getJMenuBar();
            JMenuItem cur = null;
            for (int i = 0; i < mb.getMenuCount(); i++)
                if (mb.getMenu(i) != null && mb.getMenu(i).getText().equals(path[0])) cur = mb.getMenu(i);
            for (int k = 1; k < path.length && cur instanceof JMenu; k++) {
                JMenuItem next = null;
                for (Component c : ((JMenu) cur).getMenuComponents())
                    if (c instanceof JMenuItem && path[k].equals(((JMenuItem) c).getText())) next = (JMenuItem) c;
                cur = next;
            }
            if (cur == null) throw new AssertionError("no menu item " + String.join(" > ", path));
            return cur;
        }});
    }

    /** The menu item as it shows once its menu is opened (its menu listeners have run). */
    public static JMenuItem openMenu(final String... path) throws Exception {
        for (int k = 1; k < path.length; k++) {
            final JMenu m = (JMenu) menuItem(java.util.Arrays.copyOf(path, k));
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                for (MenuListener l : m.getMenuListeners()) l.menuSelected(new MenuEvent(m));
            }});
        }
        return menuItem(path);
    }

    /** Opens the menu and clicks the item later on the event thread. */
    public static void menu(String... path) throws Exception {
        JMenuItem mi = openMenu(path);
        if (!mi.isEnabled()) throw new AssertionError("menu item disabled: " + mi.getText());
        click(mi);
    }

    /** Answers the showing AWT file dialog with the file, as typing it and pressing OK does. */
    public static void chooseFile(final File f) throws Exception {
        final AtomicReference<FileDialog> r = new AtomicReference<FileDialog>();
        waitFor(new Callable<Boolean>() { public Boolean call() {
            for (Window w : Window.getWindows())
                if (w instanceof FileDialog && w.isShowing()) r.set((FileDialog) w);
            return r.get() != null;
        }});
        // The plain X11 dialog (see start): the last text field is the selection, then OK.
        waitFor(new Callable<Boolean>() { public Boolean call() { return find(r.get(), Button.class) != null; }});
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            List<TextField> tf = all(r.get(), TextField.class);
            tf.get(tf.size() - 1).setText(f.getPath());
            for (Button b : all(r.get(), Button.class))
                if (b.getLabel().equals("OK")) b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, "OK"));
        }});
        waitFor(new Callable<Boolean>() { public Boolean call() { return !r.get().isShowing(); }});
    }

    public static <T> T find(Component c, Class<T> cls) {
        List<T> l = all(c, cls);
        return l.isEmpty() ? null : l.get(0);
    }

    public static <T> List<T> all(Component c, Class<T> cls) {
        List<T> l = new ArrayList<T>();
        if (cls.isInstance(c)) l.add(cls.cast(c));
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) l.addAll(all(k, cls));
        return l;
    }

    /** The first showing button under c whose text, trimmed, is text. */
    public static AbstractButton button(Component c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class))
            if (b.isShowing() && b.getText() != null && b.getText().trim().equals(text)) return b;
        throw new AssertionError("no button " + text);
    }

    /** Waits for a showing button under c whose text is text and clicks it. */
    public static void press(final Component c, final String text) throws Exception {
        final AtomicReference<AbstractButton> r = new AtomicReference<AbstractButton>();
        waitFor(new Callable<Boolean>() { public Boolean call() {
            try { r.set(button(c, text)); } catch (AssertionError e) { return false; }
            return r.get().isEnabled();
        }});
        click(r.get());
    }

    /** Clicks later on the event thread, so a modal dialog it opens does not block the test. */
    public static void click(final AbstractButton b) {
        SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(0); } });
    }

    public static <T> T onEdt(final Callable<T> c) throws Exception {
        final AtomicReference<T> r = new AtomicReference<T>();
        final Exception[] ex = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            try { r.set(c.call()); } catch (Exception e) { ex[0] = e; }
        }});
        if (ex[0] != null) throw ex[0];
        return r.get();
    }

    public static String text(Component c) {
        StringBuilder sb = new StringBuilder();
        if (c instanceof javax.swing.JLabel) sb.append(((javax.swing.JLabel) c).getText()).append(' ');
        if (c instanceof javax.swing.text.JTextComponent)
            sb.append(((javax.swing.text.JTextComponent) c).getText()).append(' ');
        if (c instanceof JOptionPane) sb.append(((JOptionPane) c).getMessage()).append(' ');
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) sb.append(text(k));
        return sb.toString();
    }

    /** The file's text. */
    public static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
    }

    public static void write(File f, String s) throws IOException {
        Files.write(f.toPath(), s.getBytes("ISO-8859-1"));
    }
}
