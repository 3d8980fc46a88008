/*
 * Drives the running GUI through Swing events to check the plot tabs made from the host's data.
 * The one-time setup builds a grid, draws a three-point table and adds a history. The tests then
 * share that state, the static model pane and the host's received lines, and run in name order:
 * labelBeforePlot, plotTabs, quickListRemoveLast, quickPlotNeedsPlotTab, saveView. Each test opens
 * plots through toolbar icons and dialogs. It then checks the tab titles, the plot command kept on
 * each pane and the lines sent to the host.
 */
package flac500.jobs;

import static flac500.jobs.ViewsPanesSupport.*;
import static org.junit.Assert.*;

import flac500.gui.kernel.Manager;
import flac500.gui.kernel.plot.PlotPane;
import flac500.gui.kernel.plot.PlotPane3;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.FlacInfo;
import flac500.gui.main.tools.flac.VFToolPaneIcon;
import flac500.gui.main.tools.flac.plot.MakePlot;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J15: plot tabs of MainFlac made from the host's grid, tables and histories (saveView, which makes a new model, last). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlacPlotTest {

    /**
     * Model view pane, taken once in start; clickAt maps model coordinates through its viewport,
     * and saveView compares the written image with its plot size.
     */
    static PlotPane p;

    @BeforeClass
    public static void start() throws Exception {
        startWithGrid();
        p = FlacManager.getViewPane();
        // The view is reset before clickAt turns model coordinates into pixels, so the mapping
        // does not depend on an earlier zoom or pan.
        clickAndWait(menu("View", "Reset (full view)"));
        // a table drawn with the Table tool
        click(button(Manager.getMainFrame(), "Table", VFToolPaneIcon.class));
        // The Table tool's "Edit numerically" button showing is the sign that the tool is active
        // and will take clicks.
        waitFor(() -> button(Manager.getMainFrame(), "Edit numerically") != null);
        // k = 1..3 clicks the model points (3,2), (6,4) and (9,6).
        for (int k = 1; k <= 3; k++) clickAt(k * 3, k * 2);
        clickAndWait(button(Manager.getMainFrame(), "Execute"));
        // The history set-up waits until the host has the table line.
        received("table 1");
        // a history of the unbalanced force with the History tool
        click(button(Manager.getMainFrame(), "History", VFToolPaneIcon.class));
        // The tree can exist before it is shown, so both are required before a row is selected.
        waitFor(() -> find(Manager.getMainFrame(), JTree.class) != null && find(Manager.getMainFrame(), JTree.class).isShowing());
        onEdt(() -> find(Manager.getMainFrame(), JTree.class).setSelectionRow(2));
        clickAndWait(button(Manager.getMainFrame(), "Add"));
        clickAndWait(button(Manager.getMainFrame(), "Execute"));
        received("hist");
    }

    /** A left click at model point (x,y) of the model view. */
    static void clickAt(final float x, final float y) throws Exception {
        // invokeAndWait reads the viewport and dispatches both events on the event thread, and
        // returns only after they are handled.
        SwingUtilities.invokeAndWait(() -> {
            int px = p.viewport.realToPortX(x, y), py = p.viewport.realToPortY(x, y);
            long t = System.currentTimeMillis();
            // The press carries BUTTON1_DOWN_MASK and the release carries no modifiers, as the
            // button is up by then; both share one timestamp and go straight to the pane through
            // dispatchEvent.
            p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, px, py, 1, false, MouseEvent.BUTTON1));
            p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, t, 0, px, py, 1, false, MouseEvent.BUTTON1));
        });
    }

    /** The plot tab now selected. */
    static PlotPane3 selected() throws Exception {
        // The cast throws ClassCastException if the selected view is not a plot tab, for example
        // the model view.
        return onEdt(() -> (PlotPane3) FlacManager.getViewManager().getSelectedView());
    }

    /** Pixels of the plot drawn in colour other than the background. */
    static int drawn(PlotPane3 t) throws Exception {
        // Masking with 0xFFFFFF drops the alpha byte, so only the RGB values are compared with the
        // background.
        int n = 0, back = PlotPane.ciBack.getColor().getRGB() & 0xFFFFFF;
        for (int x : pixels(t.plotpane)) if ((x & 0xFFFFFF) != back) n++;
        return n;
    }

    /**
     * Palette entry 2 as a full ARGB value; plotTabs counts pixels of it in the grid plot.
     */
    static final int green = flac500.gui.kernel.plot.Display.EGAList[2].getColor().getRGB();

    static String title() throws Exception {
        // Title of the tab at the selected index, read on the event thread.
        return onEdt(() -> FlacManager.getViewManager().getTitleAt(FlacManager.getViewManager().getSelectedIndex()));
    }

    @Test
    public void plotTabs() throws Exception {
        // model plot of the grid
        clickAndWait(button(Manager.getMainFrame(), "Model", flac500.gui.main.tools.flac.plot.PlotModelIcon.class));
        java.awt.Window d = window("Plot items");
        click(button(d, "grid"));
        // The first text field of the dialog is the tab title.
        onEdt(() -> texts(d).get(0).setText("My grid"));
        clickAndWait(button(d, "OK"));
        PlotPane3 grid = selected();
        assertEquals("My grid", title());
        assertEquals("plot pen grid", grid.plotpane.plotcommand);
        // More than 1000 pixels of that colour show that the grid was actually drawn, not just
        // that the command was set.
        assertTrue(count(grid.plotpane, green) > 1000);

        // table plot of the host's table 1, history plot of its history 1
        for (String kind : new String[] { "Table", "History" }) {
            // Several buttons share the text "Table" or "History", so the icon class picks the one
            // on the plot toolbar.
            Class<? extends javax.swing.AbstractButton> icon = kind.equals("Table")
                    ? flac500.gui.main.tools.flac.plot.PlotTableIcon.class : flac500.gui.main.tools.flac.plot.PlotHistoryIcon.class;
            click(button(Manager.getMainFrame(), kind, icon));
            java.awt.Window td = window(kind + " Plot");
            // Index 0 of the item list is the host's table 1 or history 1.
            onEdt(() -> (kind.equals("Table") ? MakePlot.makeplot.lpedTable : MakePlot.makeplot.lpedHistory)
                    .lineplotedit.lItems.setSelectedIndex(0));
            onEdt(() -> texts(td).get(0).setText(kind + " 1"));
            clickAndWait(button(td, "OK"));
            assertEquals(kind + " 1", title());
        }
        // These strings are exact, including the two spaces after "table"; only the history line
        // is trimmed.
        assertEquals("plot pen table  1 cross", received("plot pen table"));
        assertEquals("plot pen history 1 line", received("plot pen history").trim());

        // edit the history plot: a cross at each point
        popupItem("Edit...");
        java.awt.Window hd = window("History Plot");
        // Turning on Cross makes the stored command end in "both" instead of "line".
        clickAndWait(exact(hd, "Cross"));
        clickAndWait(button(hd, "OK"));
        assertEquals("plot pen history 1 both", selected().plotpane.plotcommand.trim());

        // refresh sends it again; clone makes a second tab of it; close removes that
        int n = host.received.size();
        popupItem("Refresh");
        settle();
        assertTrue(since(host, n).contains(selected().plotpane.plotcommand));
        // The tab count before Clone; Close must bring it back to this value.
        int tabs = FlacManager.getViewManager().getViewCount();
        popupItem("Clone...");
        java.awt.Window in = window("Input:");
        onEdt(() -> texts(in).get(0).setText("Copy"));
        clickAndWait(button(in, "OK"));
        assertEquals("Copy", title());
        assertEquals("plot pen history 1 both", selected().plotpane.plotcommand.trim());
        assertEquals(tabs + 1, FlacManager.getViewManager().getViewCount());
        popupItem("Close");
        settle();
        assertEquals(tabs, FlacManager.getViewManager().getViewCount());

        // a quick plot made of the history plot opens it again in a new tab
        tab(Manager.getMainFrame(), "Plot");
        click(button(Manager.getMainFrame(), "Quick", flac500.gui.main.tools.flac.plot.PlotQuickIcon.class));
        waitFor(() -> MakePlot.makeplot.miAdd.isShowing());
        click(MakePlot.makeplot.miAdd);
        java.awt.Window qn = window("Input:");
        onEdt(() -> texts(qn).get(0).setText("Quick history"));
        click(button(qn, "OK"));
        // Adding a quick plot shows a Reminder dialog that must be closed before the popup opens
        // again.
        clickAndWait(button(window("Reminder:"), "OK"));
        click(button(Manager.getMainFrame(), "Quick", flac500.gui.main.tools.flac.plot.PlotQuickIcon.class));
        // The popup is rebuilt after the add, so the test waits for the new entry to exist and
        // show.
        waitFor(() -> button(MakePlot.makeplot.pmQuick, "Quick history") != null
                && button(MakePlot.makeplot.pmQuick, "Quick history").isShowing());
        clickAndWait(button(MakePlot.makeplot.pmQuick, "Quick history"));
        assertEquals("Quick history", title());
        // One more tab than before Clone, because the Copy tab was closed.
        assertEquals(tabs + 1, FlacManager.getViewManager().getViewCount());
    }

    /** J15: "!saveview file" in an imported record, rebuilt, writes the model view as a GIF that opens. */
    @Test
    public void saveView() throws Exception {
        java.io.File d = java.nio.file.Files.createTempDirectory("j15").toFile();
        java.io.File f = new java.io.File(d, "view.gif"), dat = new java.io.File(d, "view.dat");
        // The record makes a 10 by 10 grid, sets an elastic model and ends with the save command
        // naming the GIF path.
        java.nio.file.Files.write(dat.toPath(), ("grid 10,10\nmodel elastic\n!saveview " + f.getPath() + "\n").getBytes());
        click(menu("File", "Import Record..."));
        pickFile(new java.io.File(d, "view.prj")); // the project is asked for first
        pickFile(dat);
        clickAndWait(button(window("Notice"), "OK"));
        tab(Manager.getMainFrame(), "Record");
        clickAndWait(button((flac500.gui.kernel.ProjectRecordList) Manager.getProjectRecord(), "Rebuild"));
        // The file is written only after the rebuild reaches the command, so the test waits for it
        // to have content.
        waitFor(() -> f.length() > 0);
        java.awt.image.BufferedImage bi = javax.imageio.ImageIO.read(f);
        // The GIF has the pixel size of the model view's plot.
        assertEquals(p.getPlotWidth(), bi.getWidth());
        assertEquals(p.getPlotHeight(), bi.getHeight());
    }

    /**
     * J15 labels: printing (Copy to Clipboard) a table plot given a label sends
     * the label command to the host before the plot command that shows it.
     */
    @Test
    public void labelBeforePlot() throws Exception {
        tablePlot();
        popupItem("Labels & Overlay...");
        java.awt.Window ld = window("Plot Label Edit");
        clickAndWait(exact(ld, "New"));
        clickAndWait(exact(ld, "Text"));
        onEdt(() -> {
            java.util.List<javax.swing.text.JTextComponent> t = texts(ld);
            // Text fields 3, 4 and 5 of the dialog hold the label text and its x and y; the host
            // line shows 5 as 5.0.
            t.get(3).setText("Top");
            t.get(4).setText("5");
            t.get(5).setText("10.5");
        });
        clickAndWait(exact(ld, "OK"));
        // " OK " with spaces is a different button from the inner editor's "OK", and exact() tells
        // the two apart.
        clickAndWait(exact(ld, " OK "));
        int n = host.received.size();
        popupItem("Copy to Clipboard...");
        clickAndWait(exact(window("Print plot"), " OK "));
        java.util.List<String> r = since(host, n);
        // plot ends as the index of the last line starting "plot pen  table " (two spaces). It
        // must come after the label line, and the line right after the label must be its text
        // "Top".
        int label = r.indexOf("label plot 1 (5.0,10.5)"), plot = -1;
        for (int k = 0; k < r.size(); k++) if (r.get(k).startsWith("plot pen  table ")) plot = k;
        assertTrue(r.toString(), label >= 0 && plot > label && r.get(label + 1).equals("Top"));
    }

    /** Plots the first table from the Table icon. */
    static void tablePlot() throws Exception {
        click(button(Manager.getMainFrame(), "Table", flac500.gui.main.tools.flac.plot.PlotTableIcon.class));
        java.awt.Window td = window("Table Plot");
        onEdt(() -> MakePlot.makeplot.lpedTable.lineplotedit.lItems.setSelectedIndex(0));
        clickAndWait(button(td, "OK"));
    }

    /** An entry removed from the end of Quick plots > Edit list is gone from the quick list. */
    @Test
    public void quickListRemoveLast() throws Exception {
        // A plot tab must be selected before a quick plot can be added, as quickPlotNeedsPlotTab
        // checks.
        tablePlot();
        tab(Manager.getMainFrame(), "Plot");
        for (String name : new String[] { "Q1", "Q2" }) {
            click(button(Manager.getMainFrame(), "Quick", flac500.gui.main.tools.flac.plot.PlotQuickIcon.class));
            waitFor(() -> MakePlot.makeplot.miAdd.isShowing());
            click(MakePlot.makeplot.miAdd);
            java.awt.Window qn = window("Input:");
            onEdt(() -> texts(qn).get(0).setText(name));
            click(button(qn, "OK"));
            clickAndWait(button(window("Reminder:"), "OK"));
        }
        click(button(Manager.getMainFrame(), "Quick", flac500.gui.main.tools.flac.plot.PlotQuickIcon.class));
        waitFor(() -> MakePlot.makeplot.miAdd.isShowing());
        click(button(MakePlot.makeplot.pmQuick, MakePlot.sEditQuick));
        java.awt.Window d = window("Quick plot list");
        // Selects the last entry, the getSize() - 1 index, which is Q2.
        onEdt(() -> find(d, javax.swing.JList.class).setSelectedIndex(find(d, javax.swing.JList.class).getModel().getSize() - 1));
        clickAndWait(button(d, "Remove"));
        clickAndWait(button(d, "OK"));
        flac500.gui.main.tools.flac.plot.QuickAction last = MakePlot.makeplot.quickfront;
        while (last.next != null) last = last.next;
        assertEquals("Q1", last.name);
    }

    /** A quick plot can only be added from a plot tab, not from the model view. */
    @Test
    public void quickPlotNeedsPlotTab() throws Exception {
        tab(Manager.getMainFrame(), "Model");
        tab(Manager.getMainFrame(), "Plot");
        click(button(Manager.getMainFrame(), "Quick", flac500.gui.main.tools.flac.plot.PlotQuickIcon.class));
        waitFor(() -> MakePlot.makeplot.miAdd.isShowing());
        // The Add item shows but is disabled while the model view is the current view.
        assertFalse(MakePlot.makeplot.miAdd.isEnabled());
        // The popup is hidden so it does not stay open for the next test.
        onEdt(() -> MakePlot.makeplot.pmQuick.setVisible(false));
    }
}
