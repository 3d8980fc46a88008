package flac500.jobs;

import flac500.gui.kernel.Manager;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.mini.MiniInfo;
import flac500.gui.main.tools.mini.ProjectModels;
import flac500.gui.main.tools.mini.RunPane2;
import flac500.host.Host;
import flac500.host.HostRun;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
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
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.SwingUtilities;

/**
 * Test support for the MainFlacRecord and MainSlope jobs: starts the program under the host
 * stand-in on a fresh GUI folder and drives its real window (menus, buttons, dialogs, the AWT file
 * dialog). Every wait gives up after a timeout, so a broken job fails instead of hanging.
 */
public class RecordSlopeGui extends HostRun {

    /** The host and the root folder of the program started. */
    public static Host host;

    public static File root;

    /** Dialogs answered while the program started ("title: text"). */
    public static final List<String> startDialogs = new ArrayList<String>();

    /**
     * Copies the GUI folder (no classes) of the build to a temp root, starts the program there
     * and answers the start dialogs (answerUntil) until Model Options shows.
     */
    public static Host start(String program, File root) throws Exception {
        RecordSlopeGui.root = root;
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
        host = Host.start(program, root.getPath());
        startDialogs.addAll(answerUntil("Model Options"));
        return host;
    }

    /** start(program, root), then OK on Model Options as they stand, until the host has answered. */
    public static Host startDefault(String program, File root) throws Exception {
        start(program, root);
        answer(window("Model Options"), "OK");
        idle();
        return host;
    }

    /** MainSlope: the number of models of the project. */
    static int models() throws Exception {
        return onEdt(new Callable<Integer>() { public Integer call() { return ProjectModels.getInstance().getDataCount(); }});
    }

    /** Types into a text field on the event thread, as a user does. */
    static void setText(final javax.swing.JTextField f, final String s) throws Exception {
        onEdt(() -> f.setText(s));
    }

    /** MainSlope: the model shown. */
    static MiniInfo model() {
        return (MiniInfo) FlacManager.getMiniInfo();
    }

    /** MainSlope: selects the tab of the run pane and returns the pane. */
    static RunPane2 runTab(final String tab) throws Exception {
        onEdt(new Callable<Void>() { public Void call() {
            RunPane2.getInstance().setSelectedIndex(RunPane2.getInstance().indexOfTab(tab));
            return null;
        }});
        return RunPane2.getInstance();
    }

    /** A showing JOptionPane dialog, or null. */
    public static Dialog optionDialog() {
        for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing() && find(w, JOptionPane.class) != null) return (Dialog) w;
        return null;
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

    /** Waits up to 20 s for the condition (checked on the event thread). */
    public static void waitFor(Callable<Boolean> c) throws Exception {
        waitFor(c, false);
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

    /** The menu item as it shows once its menu is opened (its menu listeners have run). */
    public static JMenuItem openMenu(final String... path) throws Exception {
        for (int k = 1; k < path.length; k++) {
            final JMenu m = (JMenu) menuItem(false, java.util.Arrays.copyOf(path, k));
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                for (MenuListener l : m.getMenuListeners()) l.menuSelected(new MenuEvent(m));
            }});
        }
        return menuItem(false, path);
    }

    /** Opens the menu and clicks the item later on the event thread. */
    public static void menu(String... path) throws Exception {
        JMenuItem mi = openMenu(path);
        if (!mi.isEnabled()) throw new AssertionError("menu item disabled: " + mi.getText());
        click(mi);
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

    /** The file's text. */
    public static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
    }

    public static void write(File f, String s) throws IOException {
        Files.write(f.toPath(), s.getBytes("ISO-8859-1"));
    }
}
