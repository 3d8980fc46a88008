package flac500.jobs;

import static flac500.jobs.RecordSlopeGui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.main.FlacManager;
import flac500.gui.main.ToolHolderPane;
import flac500.gui.main.tools.mini.RunPane2;
import flac500.gui.util.RVect;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/** J31: MainSlope's Build tab, from the program's start under the host stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SlopeBuildTest {

    /**
     * One temp folder for the whole class holds the copied GUI root and the interface file.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startProgram() throws Exception {
        // start copies the build's GUI folder into this root and answers the start dialogs until
        // Model Options shows.
        start("slope", tmp.newFolder("root"));
        Window d = window("Model Options");
        // Each click toggles one of the five option buttons before OK; the tools used later in
        // j31Build follow from these options.
        for (String o : new String[] { "Include Structural Elements?", "Include water table?", "Include an interface?",
                "Nonstandard gravity?", "Allow excluded regions from fos?" })
            click(button(d, o));
        answer(d, "OK");
        idle();
    }

    /** Clicks the tool button of that text on the tab. */
    static void tool(final String tab, final String text) throws Exception {
        // Clicks at once without waiting for the button to become enabled; toolButton and press do
        // wait.
        click(button(runTab(tab), text));
    }

    static void toolButton(String text) throws Exception {
        // The first idle lets a pending host round trip finish before the tool pane is searched;
        // the second makes the pressed button's effect visible to the caller.
        idle();
        press(find(FlacManager.getMainFrame(), ToolHolderPane.class), text);
        idle();
    }

    /** A new simple model of that name, as it comes. */
    static void newSimple(String name) throws Exception {
        tool("Models", "New");
        Window d = window("New Model");
        click(button(d, "Simple"));
        setText(find(d, JTextField.class), name);
        answer(d, "OK");
        answer(window("Edit"), "OK");
        toolButton("OK");
    }

    /** The view of the tool in use. */
    static ViewPane view() {
        // Searches inside the ToolHolderPane, so the result is the active tool's own view rather
        // than the main frame's view.
        return find(find(FlacManager.getMainFrame(), ToolHolderPane.class), ViewPane.class);
    }

    /** Presses the mouse at model point (x1, y1), drags to (x2, y2) and releases, in the tool's view. */
    static void drag(final float x1, final float y1, final float x2, final float y2) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            ViewPane v = view();
            // The viewport converts each model point into pane pixels, and each conversion takes
            // both coordinates.
            int px1 = v.viewport.realToPortX(x1, y1), py1 = v.viewport.realToPortY(x1, y1);
            int px2 = v.viewport.realToPortX(x2, y2), py2 = v.viewport.realToPortY(x2, y2);
            long t = System.currentTimeMillis();
            v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_MASK, px1, py1, 1, false, MouseEvent.BUTTON1));
            // Equal start and end send only press and release, which is a click; Layers and Remove
            // rely on this.
            if (px1 != px2 || py1 != py2) {
                // One drag event at the midpoint and one at the end, with timestamps 50 ms apart,
                // give the view a path to follow.
                v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_DRAGGED, t + 50, InputEvent.BUTTON1_MASK, (px1 + px2) / 2, (py1 + py2) / 2, 0, false, MouseEvent.BUTTON1));
                v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_DRAGGED, t + 100, InputEvent.BUTTON1_MASK, px2, py2, 0, false, MouseEvent.BUTTON1));
            }
            v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_RELEASED, t + 150, InputEvent.BUTTON1_MASK, px2, py2, 1, false, MouseEvent.BUTTON1));
        }});
        idle();
    }

    /** The showing component of the class in the main frame. */
    static <T extends java.awt.Component> T showing(Class<T> cls) {
        // Several components of one class can exist on hidden tabs, so only a showing one is
        // returned.
        for (T c : all(FlacManager.getMainFrame(), cls)) if (c.isShowing()) return c;
        throw new AssertionError("no " + cls);
    }

    static RVect[] range() throws Exception {
        return onEdt(new Callable<RVect[]>() { public RVect[] call() {
            // Starting min at 1e20 and max at -1e20 lets computeModelRange widen them; if it adds
            // no point, min stays above max.
            RVect min = new RVect(1e20f, 1e20f), max = new RVect(-1e20f, -1e20f);
            model().computeModelRange(min, max);
            return new RVect[] { min, max };
        }});
    }

    /** Without a model the Build tab can't be used: a warning, back to Models. */
    @Test(timeout = 60000)
    public void buildNeedsAModel() throws Exception {
        final RunPane2 rp = RunPane2.getInstance();
        // invokeLater keeps the test thread free while the modal warning is open; waitMessage then
        // answers it.
        SwingUtilities.invokeLater(new Runnable() { public void run() { rp.setSelectedIndex(rp.indexOfTab("Build")); }});
        assertTrue(waitMessage("OK").contains("No models defined yet."));
        // After the warning, the selection has gone back to the Models tab.
        assertEquals(rp.indexOfTab("Models"), (int) onEdt(new Callable<Integer>() { public Integer call() { return rp.getSelectedIndex(); }}));
    }

    /** Build > Apply, removing the last of two conditions leaves only the first in the model. */
    @Test(timeout = 120000)
    public void j31ApplyRemoveLast() throws Exception {
        newSimple("a");
        RVect[] r = range();
        tool("Build", "Apply");
        // Two separate crest segments end 0.6 and 0.1 below max x. With max x = 10, they run
        // 9.1–9.4 and 9.6–9.9.
        for (float x : new float[] { r[1].x - 0.9f, r[1].x - 0.4f }) {
            drag(x, r[1].y, x + 0.3f, r[1].y);
            final JTree bc = showing(JTree.class);
            // Expanding row 1 and selecting row 2 picks the first child of the first group in the
            // boundary-condition tree.
            onEdt(new Callable<Void>() { public Void call() { bc.expandRow(1); bc.setSelectionRow(2); return null; }});
            press(FlacManager.getMainFrame(), "Assign");
            Window d = window("Apply value");
            setText(find(d, JTextField.class), "-1000");
            answer(d, "OK");
        }
        toolButton("OK");
        tool("Build", "Apply");
        press(FlacManager.getMainFrame(), "Remove");
        // A click at max x minus 0.25 lies inside the second segment only, so only the last
        // condition is removed.
        drag(r[1].x - 0.25f, r[1].y, r[1].x - 0.25f, r[1].y);
        press(FlacManager.getMainFrame(), "Add"); // the tool keeps its mode for the next use
        toolButton("OK");
        // A null next link means the apply list keeps just one entry.
        assertEquals(null, model().applydata.next);
    }

    @Test(timeout = 300000)
    public void j31Build() throws Exception {
        newSimple("s");
        Window d;

        // Bound: the first rise made higher.
        float top = range()[1].y;
        tool("Build", "Bound");
        press(FlacManager.getMainFrame(), "Edit");
        d = window("Edit");
        // The new bound is one above the current top of the model, so the model's range must grow.
        setText(find(d, JTextField.class), "" + (top + 1));
        answer(d, "OK");
        toolButton("OK");
        float top2 = range()[1].y;
        assertTrue(top + " -> " + top2, top2 > top);

        // Gravity: nonstandard value.
        tool("Build", "Gravity");
        d = window("Gravity Settings");
        setText(find(d, JTextField.class), "9.5");
        answer(d, "OK");
        assertEquals(9.5f, model().grav, 1e-6f);

        // Layers: a click in the model inserts a layer boundary.
        RVect[] r = range();
        tool("Build", "Layers");
        // A single click at the centre of the model range adds exactly one layer boundary.
        drag((r[0].x + r[1].x) / 2, (r[0].y + r[1].y) / 2, (r[0].x + r[1].x) / 2, (r[0].y + r[1].y) / 2);
        toolButton("OK");
        assertEquals(1, model().vtLayer0.length);

        // Material: created, then set on all layers.
        tool("Build", "Material");
        press(FlacManager.getMainFrame(), "Create");
        d = window("Define Material");
        setText(find(d, JTextField.class), "Clay");
        answer(d, "OK");
        press(FlacManager.getMainFrame(), "SetAll");
        idle();
        // ... and copied to the material database.
        press(FlacManager.getMainFrame(), "Database");
        d = window("Material list");
        press(d, "Copy->Database");
        final JTree tree = find(d, JTree.class);
        // Copy is done when the database tree's root has one child.
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return tree.getModel().getChildCount(tree.getModel().getRoot()) == 1;
        }});
        answer(d, "OK");
        toolButton("OK");
        for (int k = 0; k < model().layermat.length; k++)
            assertEquals("Clay", model().layermat[k].matprop.getClassName());

        // Apply: a stress dragged along the crest.
        r = range();
        // The fresh model s starts with no applied condition, so the later value must come from
        // this drag.
        assertEquals(null, model().applydata);
        tool("Build", "Apply");
        drag(r[1].x - 0.9f, r[1].y, r[1].x - 0.1f, r[1].y);
        final JTree bc = showing(JTree.class);
        onEdt(new Callable<Void>() { public Void call() { bc.expandRow(1); bc.setSelectionRow(2); return null; }});
        press(FlacManager.getMainFrame(), "Assign");
        d = window("Apply value");
        setText(find(d, JTextField.class), "-1000");
        answer(d, "OK");
        toolButton("OK");
        assertEquals(-1000f, model().applydata.val, 0f);

        // Interface: the default one kept, its property copied to the database and saved as *.int.
        assertEquals(null, model().vtIface0);
        tool("Build", "Interface");
        press(FlacManager.getMainFrame(), "Property Edit");
        d = window("Interface property list");
        press(d, "Copy->Database");
        final javax.swing.JTabbedPane tabs = find(d, javax.swing.JTabbedPane.class);
        onEdt(new Callable<Void>() { public Void call() { tabs.setSelectedIndex(tabs.indexOfTab("Database")); return null; }});
        // pickFile answers the file dialog that Save opens.
        File ints = new File(tmp.newFolder("int"), "soft.int");
        press(d, "Save");
        pickFile(ints);
        idle();
        // The file text is the failure message, so a mismatch shows what was written.
        assertTrue(read(ints), read(ints).startsWith("0 ifacedatabase\r\n") && read(ints).contains("1 propname new 1\r\n"));
        final JTree itree = find(d, JTree.class);
        // The old root is kept so that the wait below can tell when Load has replaced the tree.
        final Object root0 = itree.getModel().getRoot();
        press(d, "Load"); // replaces the tree by the file's
        pickFile(ints);
        // The loaded tree must have a new root with one child whose first entry carries the saved
        // "new 1" property.
        waitFor(new Callable<Boolean>() { public Boolean call() {
            Object root = itree.getModel().getRoot();
            return root != root0 && itree.getModel().getChildCount(root) == 1
                    && itree.getModel().getChild(itree.getModel().getChild(root, 0), 0).toString().contains("new 1");
        }});
        answer(d, "OK");
        toolButton("OK");
        assertTrue(model().vtIface0 != null);

        // Reinforce: a bolt dragged into the slope.
        assertEquals(null, model().boltlist.frontElement);
        tool("Build", "Reinforce");
        // The bolt's ends are fixed model coordinates, not taken from range().
        drag(2.5f, 2.0f, 4.5f, 1.0f);
        toolButton("OK");
        assertTrue(model().boltlist.frontElement != null);

        // Water: the table offered is taken.
        assertEquals(null, model().vtWater0);
        tool("Build", "Water");
        // OK with nothing drawn accepts the water table the tool offers.
        toolButton("OK");
        assertTrue(model().bUseWater && model().vtWater0 != null);

        // Exclude: a region dragged out.
        assertEquals(0, model().excludeRegList.getExcludeRegionIds().length);
        tool("Build", "Exclude");
        // A drag from (3.5, 0.5) to (4.5, 1.5) marks one excluded region.
        drag(3.5f, 0.5f, 4.5f, 1.5f);
        toolButton("OK");
        assertEquals(1, model().excludeRegList.getExcludeRegionIds().length);
    }
}
