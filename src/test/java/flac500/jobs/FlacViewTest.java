package flac500.jobs;

import static flac500.jobs.ViewsPanesSupport.*;
import static org.junit.Assert.*;

import flac500.gui.kernel.Manager;
import flac500.gui.kernel.plot.PlotPane;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.FlacInfo;
import flac500.gui.main.tools.flac.MenuModelPlot;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** J12-J14: the model view of MainFlac, its view controls, display popup and background images. */
public class FlacViewTest {

    static PlotPane p;

    @BeforeClass
    public static void start() throws Exception {
        startWithGrid();
        p = FlacManager.getViewPane();
    }

    /** J12: every viewport control changes what the model view shows. */
    @Test
    public void viewportControl() throws Exception {
        final int w = p.getWidth(), h = p.getHeight();
        clickAndWait(menu("View", "Reset (full view)"));
        int[] full = pixels(p);
        float r0 = p.viewport.getRealRadius();

        clickAndWait(menu("View", "Zoom box"));
        drag(p, w / 3, h / 3, w / 2, h / 2);
        assertTrue(p.viewport.getRealRadius() < r0 / 2);
        assertFalse(Arrays.equals(full, pixels(p)));
        clickAndWait(menu("View", "Undo View Change"));
        assertEquals(r0, p.viewport.getRealRadius(), 1e-4);

        clickAndWait(menu("View", "Translate"));
        float x0 = p.viewport.getRealCenter().x;
        drag(p, w / 2, h / 2, w / 2 + 100, h / 2);
        assertTrue(p.viewport.getRealCenter().x < x0 - 1);
        clickAndWait(menu("View", "Scale"));
        drag(p, w / 2 + 50, h / 2, w / 2 + 150, h / 2);
        assertTrue(Math.abs(p.viewport.getRealRadius() - r0) > 1e-3);
        clickAndWait(menu("View", "Rotate"));
        drag(p, w / 2 + 100, h / 2, w / 2, h / 2 - 100);
        assertTrue(Math.abs(p.viewport.getRealOrientation()) > 0.1);
        clickAndWait(menu("View", "Reset (full view)"));
        assertEquals(r0, p.viewport.getRealRadius(), 1e-4);
        assertEquals(0, p.viewport.getRealOrientation(), 1e-6);

        click(menu("View", "Numeric input..."));
        java.awt.Window d = window("View Parameters");
        onEdt(() -> {
            java.util.List<javax.swing.text.JTextComponent> t = texts(d);
            t.get(0).setText("2");
            t.get(1).setText("3");
            t.get(2).setText("1.5");
        });
        clickAndWait(button(d, "OK"));
        assertEquals(2, p.viewport.getRealCenter().x, 1e-4);
        assertEquals(3, p.viewport.getRealCenter().y, 1e-4);
        assertEquals(1.5, p.viewport.getRealRadius(), 1e-4);
        clickAndWait(menu("View", "Reset (full view)"));

        // the view bar buttons: axes and coordinate grid change the picture both ways
        java.awt.Component bar = Manager.getMainFrame().mViewport.tbViewBar;
        for (String b : new String[] { "Show axis values", "Show coord. grid" }) {
            int[] before = pixels(p);
            clickAndWait(button(bar, b));
            assertFalse(b, Arrays.equals(before, pixels(p)));
            clickAndWait(button(bar, b));
        }

        // mouse coordinates on the status bar, snapped to the step asked for
        clickAndWait(menu("View", "Show mouse coord."));
        click(menu("View", "Snap position"));
        java.awt.Window s = window("Snap");
        onEdt(() -> texts(s).get(0).setText("2.5"));
        clickAndWait(button(s, "OK"));
        move(p, w / 2 + 7, h / 2 + 3);
        String st = Manager.getMainStatus().getText();
        assertTrue(st, st.startsWith("Mouse at X="));
        float mx = Float.parseFloat(st.replaceAll(".*X=\\s*([-0-9.eE]+).*", "$1"));
        assertEquals(0, mx % 2.5f, 1e-4);

        // lock: the view tools are disabled and a drag leaves the view
        clickAndWait(menu("View", "Fix (Lock) View"));
        assertFalse(menu("View", "Zoom box").isEnabled());
        r0 = p.viewport.getRealRadius();
        drag(p, w / 3, h / 3, w / 2, h / 2);
        assertEquals(r0, p.viewport.getRealRadius(), 1e-6);
        clickAndWait(menu("View", "Fix (Lock) View"));
        assertTrue(menu("View", "Zoom box").isEnabled());

        // refresh: a change the host made on its own shows after Refresh
        clickAndWait(menu("View", "Mouse Tool Off"));
        host.state.execute("model null i 1 5 j 1 5");
        int[] before = pixels(p);
        clickAndWait(menu("View", "Refresh"));
        assertFalse(Arrays.equals(before, pixels(p)));
        host.state.execute("model elastic");
        clickAndWait(menu("View", "Refresh"));
        clickAndWait(menu("View", "Snap position"));
        clickAndWait(menu("View", "Show mouse coord."));
    }

    /** Pixel of gridpoint (i,j) in the model view (the grid's gridpoint (i,j) is at (i-1,j-1)). */
    static java.awt.Point gp(int i, int j) throws Exception {
        return onEdt(() -> new java.awt.Point(p.viewport.realToPortX(i - 1, j - 1), p.viewport.realToPortY(i - 1, j - 1)));
    }

    /** Clicks an item of the model view popup, opened by the view bar's Popup button. */
    static void popup(final javax.swing.JMenuItem item) throws Exception {
        click(Manager.getMainFrame().mViewport.bPopup);
        java.awt.Component c = item.getParent();
        if (c instanceof javax.swing.JPopupMenu && ((javax.swing.JPopupMenu) c).getInvoker() instanceof javax.swing.JMenu) {
            final javax.swing.JMenu m = (javax.swing.JMenu) ((javax.swing.JPopupMenu) c).getInvoker();
            waitFor(() -> m.isShowing());
            click(m);
        }
        waitFor(() -> item.isShowing());
        clickAndWait(item);
    }

    /** Clicks an item of a submenu of the model view popup, by their texts. */
    static void popup(final String sub, final String item) throws Exception {
        click(Manager.getMainFrame().mViewport.bPopup);
        for (final String t : new String[] { sub, item }) click(showingItem(t, false));
    }

    /** J13: the display popup shows the host's marks, fixities and zone models or groups. */
    @Test
    public void modelDisplay() throws Exception {
        clickAndWait(menu("View", "Reset (full view)"));
        // mark the zones i 2..4, j 2..4 with the Mark tool
        clickAndWait(button(Manager.getMainFrame(), "Alter"));
        clickAndWait(button(Manager.getMainFrame(), "Mark"));
        java.awt.Point a = gp(2, 2), b = gp(4, 4);
        drag(p, a.x, a.y, b.x, b.y);
        clickAndWait(button(Manager.getMainFrame(), "Execute"));
        assertTrue(received("mark").matches("mark i[ =]2[ ,]4 j[ =]2[ ,]4"));
        // fix the left side with the Fix tool
        clickAndWait(button(Manager.getMainFrame(), "In Situ"));
        clickAndWait(button(Manager.getMainFrame(), "Fix"));
        a = gp(1, 1);
        b = gp(1, 11);
        drag(p, a.x, a.y, b.x, b.y);
        clickAndWait(button(Manager.getMainFrame(), "Execute"));
        assertTrue(received("fix").matches("fix +x y i[ =]1( j[ =]1[ ,]11)?"));
        host.state.execute("group 'soil' i 1 10 j 1 5");
        clickAndWait(menu("View", "Refresh"));
        final FlacInfo fi = (FlacInfo) FlacManager.getFlacInfo();
        assertTrue(fi.gp[fi.igp(3, 3)].checkmark() && !fi.gp[fi.igp(5, 5)].checkmark());

        // each display item drawn from these data changes the picture
        for (javax.swing.JMenuItem item : new javax.swing.JMenuItem[] { MenuModelPlot.cbmiMark,
                MenuModelPlot.cbmiFix, MenuModelPlot.cbmiGrid, MenuModelPlot.cbmiBoundary }) {
            int[] before = pixels(p);
            popup(item);
            assertFalse(item.getText(), Arrays.equals(before, pixels(p)));
            popup(item);
        }
        popup(MenuModelPlot.rbmiNoZone);
        int[] off = pixels(p);
        popup(MenuModelPlot.rbmiModel);
        int[] model = pixels(p);
        popup(MenuModelPlot.rbmiGroup);
        int[] group = pixels(p);
        assertFalse(Arrays.equals(off, model));
        assertFalse(Arrays.equals(model, group));
        assertFalse(Arrays.equals(off, group));
    }

    /** J14: a bitmap and a DXF drawing shown under the model. */
    @Test
    public void backgroundImages() throws Exception {
        java.io.File dir = java.nio.file.Files.createTempDirectory("j14").toFile();
        java.io.File gif = new java.io.File(dir, "back.gif");
        java.awt.image.BufferedImage bi = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = bi.getGraphics();
        g.setColor(java.awt.Color.ORANGE);
        g.fillRect(0, 0, 40, 30);
        javax.imageio.ImageIO.write(bi, "gif", gif);
        java.io.File dxf = new java.io.File(dir, "back.dxf");
        java.nio.file.Files.write(dxf.toPath(), ("0\nSECTION\n2\nENTITIES\n0\nLINE\n8\nWALL\n10\n-5.0\n20\n-5.0\n11\n15.0\n21\n15.0\n"
                + "0\nENDSEC\n0\nEOF\n").getBytes());
        clickAndWait(menu("View", "Reset (full view)"));
        popup(MenuModelPlot.rbmiNoZone);
        float r0 = p.viewport.getRealRadius();
        int orange = java.awt.Color.ORANGE.getRGB();
        assertEquals(0, count(p, orange));

        popup("Images", "Bitmap...");
        pickFile(gif);
        clickAndWait(button(window("Image size: width=40, height=30"), "OK"));
        assertTrue(count(p, orange) > 0);

        popup("Images", "DXF...");
        pickFile(dxf);
        clickAndWait(button(window("DXF Settings"), "Execute"));
        // the DXF replaces the bitmap, shows its layer and widens the view to hold the line
        assertEquals(0, count(p, orange));
        assertTrue(p.viewport.getRealRadius() > r0 * 1.5);
        assertTrue(count(p, flac500.gui.kernel.plot.Display.EGAList[1].getColor().getRGB()) > 0);
    }

    /** Undo with no view left to go back to warns instead. */
    @Test
    public void undoWithoutViews() throws Exception {
        clickAndWait(menu("View", "Reset (full view)"));
        click(menu("View", "Undo View Change"));
        java.awt.Window w = window("Warning");
        assertTrue(find(w, javax.swing.JOptionPane.class).getMessage().toString().contains("No more views in undo stack"));
        clickAndWait(button(w, "OK"));
    }

    /** A DXF file without an ENTITIES section is refused and draws nothing. */
    @Test
    public void dxfWithoutEntities() throws Exception {
        PlotPane q = onEdt(() -> new PlotPane());
        boolean ok = flac500.gui.kernel.plot.ReadDXF.load(new java.io.BufferedReader(new java.io.StringReader(
                "0\nSECTION\n2\nHEADER\n0\nENDSEC\n0\nEOF\n")), "x.dxf", q.display, q.pLegend);
        assertFalse(ok);
        flac500.gui.util.RVect min = new flac500.gui.util.RVect(), max = new flac500.gui.util.RVect();
        q.display.getDisplayRange(min, max);
        assertTrue(min.x > max.x);
    }
}
