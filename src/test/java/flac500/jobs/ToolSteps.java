package flac500.jobs;

import flac500.host.Host;
import flac500.host.HostRun;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

/** Shared steps of the tool-job tests: menus, dialogs, commands the host received. */
class ToolSteps {

    static Host host;

    /** Starts MainFlac under the stand-in, answers the start's messages and Model options with the given boxes. */
    static void start(String... options) throws Exception {
        host = HostRun.start("flac");
        HostRun.answerUntil("Model Options");
        configure(HostRun.waitForWindow("Model Options"), options);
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
            JTextField tf = HostRun.input(w, label);
            if (tf == null) throw new AssertionError("no input " + label);
            tf.setText(text);
            return null;
        }});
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
        return HostRun.since(host, mark);
    }

    /** Model options (File menu): leaves exactly the given boxes ticked (in that order), then OK. */
    static void configure(String... on) throws Exception {
        configure(open(HostRun.menuItem(true, "File", "Model options"), "Model Options"), on);
    }

    /** Answers the Model options dialog w: leaves exactly the given boxes ticked, then OK, and waits for the GUI. */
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
        HostRun.close(w, "OK");
        await(m, "config");
        // the GUI updates its tools and menus from the common data that answers the config
        ToolsRun.idle(host);
        HostRun.waitFor(ViewsPanesSupport::idle);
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
}
