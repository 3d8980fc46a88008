/*
 * Drives the Structure tools of the GUI on a 10 x 10 grid that startFlac builds once, and checks
 * both the commands the host receives and the node, element, support and property lists StructInfo
 * holds afterwards. The methods run in name order, and later tests rely on earlier ones: j23b
 * clicks the elements j23a drew, j23c edits node 1, and j23d deletes the strip and hinges the beam
 * to the pile. Each step takes h.received.size() before acting, so that execute(h, k) looks only
 * at commands sent after that mark.
 */
package flac500.jobs;

import static flac500.jobs.ToolsRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import flac500.gui.main.tools.struct.StructInfo;
import flac500.gui.main.tools.struct.StructNewTool;
import flac500.host.Host;

import java.awt.Dialog;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * J23: the Structure tools on a 10 x 10 grid, from the start of MainFlac under the host stand-in
 * with structural elements switched on in Model options.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlacStructureToolsTest {

    /**
     * One host shared by every test of the class; it is set in startFlac, so no test may run
     * before it.
     */
    static Host h;

    @BeforeClass
    public static void startFlac() throws Exception {
        h = startTools("Include Structural Elements?");
        grid(h, 10, 10);
    }

    /** Structural nodes and elements the model view holds (on the EDT). */
    static Object structs() {
        // The counts are joined into one string so assertSoon can compare them with the expected
        // text; a null list counts as zero, as before any element exists.
        return (StructInfo.nodelist == null ? 0 : StructInfo.nodelist.length) + " nodes, "
                + (StructInfo.elemlist == null ? 0 : StructInfo.elemlist.length) + " elements";
    }

    /** Beam, cable, pile, rockbolt and strip drawn free, a liner along the grid's left side, a support. */
    @Test(timeout = 90000)
    public void j23aNewElements() throws Exception {
        // y drops by 1.5 after each kind, so the five elements lie at y 9.5, 8, 6.5, 5 and 3.5,
        // from x 2 to 8; j23b and j23d click at these heights.
        float y = 9.5f;
        // Expected running totals: the first element brings 2 nodes and 1 element, and each later
        // kind adds 11 nodes and 10 elements.
        String[] nodes = { "2 nodes, 1 elements", "13 nodes, 11 elements", "24 nodes, 21 elements",
                "35 nodes, 31 elements", "46 nodes, 41 elements" };
        String[] kinds = { "Beam", "Cable", "Pile", "Rockbolt", "Strip" };
        for (int q = 0; q < kinds.length; q++) {
            int k = h.received.size();
            open("Structure", kinds[q], StructNewTool.class);
            dragLater(2, y, 8, y);
            List<String> c = execute(h, k);
            // The element's own command is checked as the third command sent, index 2.
            assertTrue(c.toString(), c.get(2).startsWith("struct " + kinds[q].toLowerCase() + " begin node "));
            assertSoon(kinds[q], nodes[q], FlacStructureToolsTest::structs);
            y -= 1.5f;
        }
        int k = h.received.size();
        open("Structure", "Liner", StructNewTool.class);
        dragLater(0, 2, 0, 8);
        List<String> c = execute(h, k);
        // Node numbering continues after the 46 nodes of the free elements, so the liner's first
        // node is 47; the liner then adds 7 nodes and 6 elements (46 to 53 nodes, 41 to 47
        // elements).
        assertEquals("struct node 47 grid 1,3", c.get(0));
        assertEquals("struct liner begin node 47 end node 48 seg 1 prop 5001", c.get(7));
        consoleShows("struct liner begin node 47 end node 48 seg 1 prop 5001");
        assertSoon("liner", "53 nodes, 47 elements", FlacStructureToolsTest::structs);

        // a support stands in an excavation: zones 4..7, 6..7 nulled with the Assign tool's null material
        flac500.gui.main.tools.flac.MatTool mt = open("Material", "Assign", flac500.gui.main.tools.flac.MatTool.class);
        onEdt(() -> find(mt, javax.swing.JList.class).setSelectedIndex(0));
        // The drag covers x 3.5 to 6.5 and y 5.5 to 6.5; the support is then placed at (5, 6),
        // inside that area.
        drag(3.5f, 5.5f, 6.5f, 6.5f);
        toolButton("Execute");
        idle(h);
        k = h.received.size();
        open("Structure", "Support", StructNewTool.class);
        clickLater(5, 6);
        fillOk("Support Geometry Parameters", "1.5");
        c = execute(h, k);
        // The width 1.5 entered in the dialog and the property number 6001 must appear at the end
        // of the support command.
        assertTrue(c.toString(), c.get(0).startsWith("struct support (5.0,") && c.get(0).endsWith(" width 1.5 seg 5 angle 90.0 prop 6001"));
        assertSoon("supports shown", 1, () -> StructInfo.supplist == null ? 0 : StructInfo.supplist.length);
    }

    /** Each element's property dialog from the SE Prop tool, with a value given, executed. */
    @Test(timeout = 90000)
    public void j23bPropertyDialogs() throws Exception {
        // One point on each element drawn in j23a: the five free elements at x 2.3, the liner on x
        // = 0, and the support at (5, 6).
        float[][] at = { {2.3f, 9.49f}, {2.3f, 8}, {2.3f, 6.49f}, {2.3f, 5}, {2.3f, 3.51f}, {0, 4.5f}, {5, 6} };
        String[] title = { "Beam", "Cable", "Pile", "Rockbolt", "Strip", "Liner", "Support" };
        String[][] input = { {"0.01", "1e-5"}, {"5e-4"}, {"0.02", "2e-5"}, {"0.03", "3e-5"}, {"1", "2", "0.05", "0.004"},
                {null, "0.2", "1e-3"}, {null, "1e5"} };
        String[] sent = { "struct prop 1001 spacing 1.0 area 0.01 I 1.0E-5", "struct prop 2001 spacing 1.0 area 5.0E-4",
                "struct prop 3001 spacing 1.0 area 0.02 I 2.0E-5", "struct prop 4001 spacing 1.0 area 0.03 I 3.0E-5",
                "struct prop 7001 calwidth 1.0 nstrips 2.0 strwidth 0.05 strthickness 0.004",
                "struct prop 5001 spacing 1.0 area 0.2 I 0.001", "struct prop 6001 spacing 1.0 yprop 100000.0" };
        // Index into StructInfo.proplist for each element, equal to the thousands digit of its
        // property number, for example 7001 gives 7 for the strip.
        int[] kind = { 1, 2, 3, 4, 7, 5, 6 };
        float[] shown = { 0.01f, 5e-4f, 0.02f, 0.03f, 1f, 0.2f, 1e5f };
        for (int q = 0; q < at.length; q++) {
            int k = h.received.size();
            open("Structure", "SEProp", flac500.gui.main.tools.struct.StructPropTool.class);
            clickLater(at[q][0], at[q][1]);
            fillOk(title[q] + " Element Properties", input[q]);
            assertEquals(title[q], "[" + sent[q] + "]", execute(h, k).toString());
            final int kk = kind[q];
            final float want = shown[q];
            assertSoon(title[q] + " property shown", true, () -> {
                flac500.gui.main.tools.struct.StructBaseProp p = StructInfo.proplist[kk][0];
                // The strip is checked by calwidth, the support by yield and the rest by area,
                // within a relative tolerance of 1e-5; for the support, 1e5 allows a difference of
                // up to 1.
                return Math.abs((kk == 7 ? p.calwidth : kk == 6 ? p.yield : p.area) - want) <= want * 1e-5f;
            });
        }

        // the support's Kn given as a value, then switched to a table, shows the table when reopened
        open("Structure", "SEProp", flac500.gui.main.tools.struct.StructPropTool.class);
        clickLater(5, 6);
        Dialog d = dialog("Support Element Properties");
        clickIn(d, "1:");
        fill(d, null, null, "100");
        close(d, "OK");
        clickLater(5, 6);
        d = dialog("Support Element Properties");
        clickIn(d, "2:");
        fill(d, null, null, null, "3");
        close(d, "OK");
        clickLater(5, 6);
        final Dialog d2 = dialog("Support Element Properties");
        // After the switch to "2:", the reopened dialog must still show that button selected.
        assertTrue(onEdt(() -> button(d2, "2:").isSelected()));
        close(d2, "Cancel");
        toolButton("Cancel");
    }

    @Test(timeout = 60000)
    public void j23cNodes() throws Exception {
        int k = h.received.size();
        flac500.gui.main.tools.struct.StructNodeTool t = open("Structure", "Node", flac500.gui.main.tools.struct.StructNodeTool.class);
        clickIn(t, "Individual");
        // The point lies close to the beam's start at (2, 9.5), so the click opens the dialog of
        // node 1.
        clickLater(1.9971263f, 9.488506f);
        Dialog d = dialog("Node:1");
        clickIn(d, "X-velocity");
        clickIn(d, "Y-velocity");
        fill(d, "0", "-1000");
        close(d, "OK");
        assertEquals("[struct node 1  fix x y load 0.0,-1000.0 0.0]", execute(h, k).toString());
        assertSoon("node 1 shown fixed and loaded", true, () -> {
            for (flac500.gui.main.tools.struct.RNode n : StructInfo.nodelist)
                if (n.getID() == 1) return n.fixx && n.fixy && n.loady == -1000f;
            return false;
        });
    }

    @Test(timeout = 60000)
    public void j23dSegments() throws Exception {
        int k = h.received.size();
        flac500.gui.main.tools.struct.StructSegTool t = open("Structure", "Segment", flac500.gui.main.tools.struct.StructSegTool.class);
        clickIn(t, "Delete");
        // Deleting the strip takes the element count from 47 to 37 and leaves the node count at
        // 53.
        click(2.3f, 3.51f, 1);
        assertEquals("[struct strip delete 5]", execute(h, k).toString());
        assertSoon("strip gone from the view", "53 nodes, 37 elements", FlacStructureToolsTest::structs);
        // a hinge dragged from the beam (segment 1) to the pile (segment 3)
        k = h.received.size();
        t = open("Structure", "Segment", flac500.gui.main.tools.struct.StructSegTool.class);
        clickIn(t, "Hinge");
        // The drag runs from the beam at y 9.49 to the pile at y 6.49, that is, from segment 1 to
        // segment 3.
        dragLater(2.3f, 9.49f, 2.3f, 6.49f);
        ok("Caution");
        assertEquals("[struct hinge 1 3]", execute(h, k).toString());
    }

    /** StructNewTool.createNewStruct: a segment count below 1 becomes 1. */
    @Test(timeout = 60000)
    public void j23eSegmentCountAtLeastOne() throws Exception {
        int k = h.received.size();
        StructNewTool t = open("Structure", "Cable", StructNewTool.class);
        // A segment count of 0 is typed into the tool, and the command must still end in "seg 1".
        fill(t, "0");
        dragLater(2, 1, 8, 1);
        List<String> c = execute(h, k);
        assertTrue(c.toString(), c.get(2).endsWith(" seg 1 prop 2001"));
    }
}
