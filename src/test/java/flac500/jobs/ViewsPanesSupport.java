package flac500.jobs;

import flac500.gui.kernel.Manager;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.FlacInfo;
import flac500.host.Host;
import flac500.host.HostRun;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper for the views-and-panes jobs (J12-J18): starts MainFlac under the host stand-in,
 * answers its start dialogs as a new user does, makes a 10 x 10 grid with the Grid tool, and
 * finds and clicks components. Every wait gives up after 20 s.
 */
public class ViewsPanesSupport extends HostRun {

    public static Host host;

    /** Starts MainFlac, answers the start dialogs and makes a grid through Build > Grid. */
    public static Host startWithGrid() throws Exception {
        return startWithGrid(null);
    }

    /** As startWithGrid(), choosing the record type (None, List or Tree) in Model options. */
    public static Host startWithGrid(String record) throws Exception {
        host = Host.start("flac", Host.defaultRoot());
        continueEvaluation();
        // Model options opens after the first common data; notes on missing files come first.
        waitFor(() -> {
            Window d = showing("Load Error");
            if (d == null) d = showing("Warning");
            if (d != null && d instanceof Dialog) click(button(d, "OK"));
            return showing("Model Options") != null;
        });
        if (record != null) click(button(showing("Model Options"), record));
        click(button(showing("Model Options"), "OK"));
        waitFor(() -> showing("Model Options") == null);
        click(button(Manager.getMainFrame(), "Grid"));
        click(button(window("How many zones?"), "OK"));
        waitFor(() -> ((FlacInfo) FlacManager.getFlacInfo()).igps == 11 && idle());
        return host;
    }

    /** True when the GUI waits for no host answer. */
    public static boolean idle() {
        return !Manager.getMainFrame().isShowBusy() && Manager.getBridge().isCommandEmpty()
                && flac500.gui.kernel.Bridge.Pending() == 0;
    }

    /** Waits until the GUI and the host have been idle for a while. */
    public static void settle() throws Exception {
        for (int k = 0; k < 3; k++) {
            Thread.sleep(100);
            waitFor(() -> idle());
        }
    }

    /** Waits until the condition holds (checked on the event thread). */
    public static void waitFor(Callable<Boolean> c) throws Exception {
        waitFor(c, false);
    }

    /** Waits for the host to receive a command line starting with s; returns it. */
    public static String received(final String s) throws Exception {
        final AtomicReference<String> r = new AtomicReference<String>();
        waitFor(() -> {
            synchronized (host.received) {
                for (String l : host.received) if (l.startsWith(s)) { r.set(l); return true; }
            }
            return false;
        });
        return r.get();
    }

    /** The first button under c whose trimmed text, or tool tip, starts with text; null if none. */
    public static AbstractButton button(Component c, String text) {
        if (c instanceof AbstractButton) {
            AbstractButton b = (AbstractButton) c;
            if (b.getText() != null && b.getText().trim().startsWith(text)) return b;
            if ((b.getText() == null || b.getText().trim().equals("")) && b.getToolTipText() != null
                    && b.getToolTipText().startsWith(text)) return b;
        }
        if (c instanceof JMenu) c = ((JMenu) c).getPopupMenu();
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                AbstractButton b = button(k, text);
                if (b != null) return b;
            }
        return null;
    }

    /** The first button of the class under c whose trimmed text is text. */
    public static <T extends AbstractButton> T button(Component c, String text, Class<T> cls) {
        if (cls.isInstance(c) && text.equals(((AbstractButton) c).getText().trim())) return cls.cast(c);
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                T b = button(k, text, cls);
                if (b != null) return b;
            }
        return null;
    }

    /** The first button under c whose text is exactly text (untrimmed). */
    public static AbstractButton exact(Component c, String text) {
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                AbstractButton b = exact(k, text);
                if (b != null) return b;
            }
        return null;
    }

    /** Clicks the item of the selected view's popup menu (opened by the view bar's Popup button). */
    public static void popupItem(final String text) throws Exception {
        click(Manager.getMainFrame().mViewport.bPopup);
        click(showingItem(text, true));
    }

    /** Waits for a showing button (of a popup menu) whose text is text (exact) or that button() finds, in the last window that has one. */
    public static AbstractButton showingItem(final String text, final boolean exact) throws Exception {
        final AbstractButton[] b = new AbstractButton[1];
        waitFor(() -> {
            b[0] = null;
            for (Window w : Window.getWindows()) {
                AbstractButton k = exact ? exact(w, text) : button(w, text);
                if (w.isShowing() && k != null && k.isShowing()) b[0] = k;
            }
            return b[0] != null;
        });
        return b[0];
    }

    /** Selects the tab of that title in the showing tabbed pane under c that has one. */
    public static void tab(final Component c, final String title) throws Exception {
        onEdt(() -> {
            if (!selectTab(c, title)) throw new AssertionError("no tab " + title);
        });
        settle();
    }

    private static boolean selectTab(Component c, String title) {
        if (c instanceof javax.swing.JTabbedPane && c.isShowing()
                && ((javax.swing.JTabbedPane) c).indexOfTab(title) >= 0) {
            ((javax.swing.JTabbedPane) c).setSelectedIndex(((javax.swing.JTabbedPane) c).indexOfTab(title));
            return true;
        }
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) if (selectTab(k, title)) return true;
        return false;
    }


    /** The menu item under the main menu bar along the path of texts. */
    public static AbstractButton menu(String... path) throws Exception {
        return menuItem(false, path);
    }

    /** Clicks later on the event thread, so a modal dialog it opens does not block the test. */
    public static void click(final AbstractButton b) {
        if (b == null) throw new AssertionError("no such button");
        SwingUtilities.invokeLater(() -> {
            // a menu item closes its menu, as a mouse click on it does
            if (b instanceof javax.swing.JMenuItem && !(b instanceof JMenu))
                javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
            b.doClick();
        });
    }

    /**
     * Gives the Save model state dialog the file name and OK; returns the message of the Warning
     * that refuses it, answers it with OK and cancels the dialog.
     */
    public static String refusedStateFile(String name) throws Exception {
        final Window sd = window("Save model state");
        onEdt(() -> texts(sd).get(1).setText(name));
        click(button(sd, "OK"));
        Window w = window("Warning");
        String m = find(w, javax.swing.JOptionPane.class).getMessage().toString();
        click(button(w, "OK"));
        clickAndWait(button(window("Save model state"), "Cancel"));
        return m;
    }

    /** Clicks and waits until the host has answered everything it started. */
    public static void clickAndWait(AbstractButton b) throws Exception {
        click(b);
        settle();
    }

    /** All text fields under c, in order. */
    public static List<JTextComponent> texts(Component c) {
        return all(c, JTextComponent.class);
    }

    /** Mouse press, drags and release from (x1,y1) to (x2,y2) on c, as the left button does. */
    public static void drag(final Component c, final int x1, final int y1, final int x2, final int y2) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            long t = System.currentTimeMillis();
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false, MouseEvent.BUTTON1));
            for (int k = 1; k <= 4; k++)
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, t + k, InputEvent.BUTTON1_DOWN_MASK,
                        x1 + (x2 - x1) * k / 4, y1 + (y2 - y1) * k / 4, 0, false, MouseEvent.NOBUTTON));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t + 5, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
        });
    }

    public static void move(final Component c, final int x, final int y) throws Exception {
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED,
                System.currentTimeMillis(), 0, x, y, 0, false, MouseEvent.NOBUTTON)));
    }

    /** What c shows now, painted into an image. */
    public static int[] pixels(final Component c) throws Exception {
        return onEdt(() -> {
            BufferedImage bi = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
            c.paint(bi.getGraphics());
            return bi.getRGB(0, 0, bi.getWidth(), bi.getHeight(), null, 0, bi.getWidth());
        });
    }

    /** Number of pixels of colour rgb in c's picture. */
    public static int count(Component c, int rgb) throws Exception {
        int n = 0;
        for (int p : pixels(c)) if ((p & 0xFFFFFF) == (rgb & 0xFFFFFF)) n++;
        return n;
    }
}
