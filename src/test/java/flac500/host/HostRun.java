package flac500.host;

import flac500.gui.kernel.Manager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts one of the programs under the host stand-in as the README does and finds
 * its windows. Every wait gives up after a timeout, so a broken job fails instead of hanging.
 */
public class HostRun {

    /** Starts the program (flac, slope or record) from the classes folder and waits for its window. */
    public static Host start(String program) throws Exception {
        Host h = Host.start(program, Host.defaultRoot());
        if (program.equals("flac")) {
            // Continue only once the host thread waits on the evaluation warning (a set before the
            // wait is lost).
            final Window w = waitForWindow("Warning - Evaluation");
            waitFor(new Callable<Boolean>() { public Boolean call() {
                for (Thread t : Thread.getAllStackTraces().keySet())
                    if (t.getName().equals("Host") && t.getState() == Thread.State.WAITING) return true;
                return false;
            }});
            click(button(w, "Continue"));
        }
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return Manager.getMainFrame() != null && Manager.getMainFrame().isShowing();
        }});
        return h;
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

    /** Waits up to 20 s for the condition, failing on an error dialog. */
    public static void waitFor(Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            String e = errorDialog();
            if (e != null) throw new AssertionError("error dialog: " + e);
            if (onEdt(c)) return;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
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
            for (Window w : Window.getWindows()) {
                String t = w instanceof Dialog ? ((Dialog) w).getTitle()
                        : w instanceof Frame ? ((Frame) w).getTitle() : null;
                if (w.isShowing() && t != null && t.startsWith(title)) { r.set(w); return true; }
            }
            return false;
        }});
        return r.get();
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

    /** Clicks later on the event thread, so a modal dialog it opens does not block the test. */
    public static void click(final AbstractButton b) {
        if (b == null) throw new AssertionError("no such button");
        SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
    }

    public static <T> T onEdt(Callable<T> c) throws Exception {
        final AtomicReference<T> r = new AtomicReference<T>();
        final Callable<T> c2 = c;
        final Exception[] ex = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            try { r.set(c2.call()); } catch (Exception e) { ex[0] = e; }
        }});
        if (ex[0] != null) throw ex[0];
        return r.get();
    }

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
