package flac500.jobs;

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
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Test helper: starts MainFlac under the host stand-in on a root folder of its own (a copy of
 * the GUI folder's files, so preference files written by a test stay in the temp folder), answers
 * the start-up dialogs as a new user does and drives menus.
 */
public class FlacRun extends HostRun {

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
        Host h = HostRun.start("flac", root.toString() + File.separator);
        // the window-settings library is missing here: its warning is answered as a user does
        close(dialog("Warning", "WinInfo"), "OK");
        return h;
    }

    /** Waits for a showing dialog whose title starts with title and whose text holds text. */
    public static Dialog dialog(final String title, final String text) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Dialog d = onEdt(new Callable<Dialog>() { public Dialog call() {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof Dialog && ((Dialog) w).getTitle() != null
                            && ((Dialog) w).getTitle().startsWith(title)
                            && (text == null || text(w, true).indexOf(text) >= 0)) return (Dialog) w;
                return null;
            }});
            if (d != null) return d;
            String e = errorDialog();
            if (e != null) throw new AssertionError("error dialog: " + e);
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for dialog " + title);
    }

    /** The menu item at the path of texts (from the main frame's menu bar), each menu on the way opened and closed. */
    public static JMenuItem menu(final String... path) throws Exception {
        for (int k = 1; k < path.length; k++) {
            final JMenu m = (JMenu) menuItem(false, Arrays.copyOf(path, k));
            // opened as by a user, so the menuSelected hooks set the enabled states
            onEdt(() -> { m.setSelected(true); m.setSelected(false); });
        }
        return menuItem(false, path);
    }

    /** Waits until the host received the line (exactly). */
    public static void received(final Host h, final String line) throws Exception {
        waitFor(new Callable<Boolean>() { public Boolean call() { return h.received.contains(line); }});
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
}
