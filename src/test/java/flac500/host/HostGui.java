package flac500.host;

import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/** Test support beside HostRun: answers the dialogs a program raises while it starts. */
public class HostGui {

    /**
     * Answers every dialog that shows before the window whose title starts with title (OK, or No
     * where there is no OK) and returns them as "title: text" in the order they came.
     */
    public static List<String> answerUntil(String title) throws Exception {
        List<String> seen = new ArrayList<String>();
        long end = System.currentTimeMillis() + 30000;
        while (!showing(title)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + title + "; answered: " + seen
                        + "; showing: " + showingTitles());
            for (Window w : Window.getWindows()) {
                if (!(w instanceof Dialog) || !w.isShowing() || ((Dialog) w).getTitle().startsWith(title)) continue;
                AbstractButton b = HostRun.button(w, "OK");
                if (b == null) b = HostRun.button(w, "No");
                if (b == null) continue;
                seen.add(((Dialog) w).getTitle() + ": " + HostRun.text(w));
                HostRun.click(b);
                while (w.isShowing() && System.currentTimeMillis() < end) Thread.sleep(20);
            }
            Thread.sleep(50);
        }
        return seen;
    }

    private static String showingTitles() {
        StringBuilder sb = new StringBuilder();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) sb.append(w.getClass().getSimpleName()).append(' ')
                    .append(w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : "").append("; ");
        }
        return sb.toString();
    }

    private static boolean showing(String title) {
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().startsWith(title)) return true;
        }
        return false;
    }
}
