/*
 * Exercises the Material and In situ tools against one host on a 10 x 10 grid through the static
 * ToolsRun helpers. MethodSorters.NAME_ASCENDING makes the tests run in name order, j21a to j21j
 * and then j22a to j22e, because later tests use what earlier ones made. The Soil:clay material
 * and group come from j21a and are used by j21b, j21h and j21j. Each test notes the size of
 * h.received before acting and checks only the commands that arrive after that index. Zone (i, j)
 * is found at index (i-1) + (j-1)*10 of info().zone, and gridpoints run from 1 to 11 in each
 * direction.
 */
package flac500.jobs;

import static flac500.jobs.ToolsRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import flac500.gui.main.tools.flac.MatTool;
import flac500.host.Host;

import java.awt.Dialog;
import java.io.File;
import java.util.List;

import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * J21 and J22: the Material and In situ tools on a 10 x 10 grid, from the start of MainFlac under
 * the host stand-in, with groundwater, thermal, advanced and C++ models switched on in Model options.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlacMaterialInsituToolsTest {

    /**
     * Shared by every test; its received list only grows, which is why each test records its own
     * start index.
     */
    static Host h;

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startFlac() throws Exception {
        h = startTools("GWFlow", "Thermal", "Include Advanced Constitutive Models?", "C++ UDMs");
        // 10 x 10 zones give 11 x 11 gridpoints; the drags below use model coordinates from 0 to
        // 10.
        grid(h, 10, 10);
    }

    /** The nodes of the tree, root first, each followed by " | ". */
    static String treeText(javax.swing.JTree t) throws Exception {
        // Reads the tree model on the event thread. The thread check lets this be called both from
        // inside onEdt blocks and from waitFor conditions.
        java.util.concurrent.Callable<String> c = () -> {
            StringBuilder sb = new StringBuilder();
            java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode) t.getModel().getRoot())
                    .preorderEnumeration();
            while (e.hasMoreElements()) sb.append(e.nextElement()).append(" | ");
            return sb.toString();
        };
        return javax.swing.SwingUtilities.isEventDispatchThread() ? c.call() : onEdt(c);
    }

    /** Assign on the tool, the dialog of that title given the value, executed: see executes. */
    static void assign(flac500.gui.kernel.ToolPane t, int k, String title, String value, String sent) throws Exception {
        // The caller must already have picked the range with the mouse; the value goes into the
        // dialog of the given title, and executes compares what follows index k.
        clickIn(t, "Assign");
        fillOk(title, value);
        executes(h, k, sent);
    }

    @Test(timeout = 90000)
    public void j21aAssignWithDatabase() throws Exception {
        int k = h.received.size();
        MatTool t = open("Material", "Assign", MatTool.class);
        clickIn(t, "Database");
        final Dialog d = dialog("Material list");
        clickIn(d, "Create");
        // The first tab must be showing before the Mohr-Coulomb button is clicked.
        onEdt(() -> find(d, JTabbedPane.class).setSelectedIndex(0));
        clickIn(d, "Mohr-Coulomb");
        // Values go into the dialog's fields in order; the two nulls leave those fields as they
        // were.
        fill(d, "Soil", "clay", "2000", "3e8", "1e8", null, null, "1e4", "0", "30", "0");
        clickIn(d, "Apply");
        clickIn(d, "Copy->Database");
        File dir = tmp.getRoot();
        clickIn(d, "Save");
        // Save must open the file dialog in SAVE mode, not LOAD mode.
        assertEquals(java.awt.FileDialog.SAVE, flac500.host.HostRun.fileDialog().getMode());
        pickFile(new java.io.File(dir, "mats.gmt"));
        waitFor("saved", () -> new File(dir, "mats.gmt").exists());
        String gmt = new String(java.nio.file.Files.readAllBytes(new File(dir, "mats.gmt").toPath()));
        // Each line of the saved file starts with its depth in the tree and ends with CRLF.
        assertTrue(gmt, gmt.startsWith("0 MatDatabase\r\n1 class Soil\r\n1 material clay\r\n2 model mohr")
                && gmt.contains("3 friction 30.0"));
        // removed from the database, then loaded back from the file
        final javax.swing.JTree tr = find(d, javax.swing.JTree.class);
        // Selecting the last row and removing it leaves only the root, so the Load that follows is
        // what brings Soil:clay back.
        onEdt(() -> tr.setSelectionRow(tr.getRowCount() - 1));
        clickIn(d, "Remove");
        assertEquals("Materials | ", treeText(tr));
        clickIn(d, "Load");
        pickFile(new java.io.File(dir, "mats.gmt"));
        waitFor("database loaded", () -> treeText(tr).contains("Soil:clay"));
        close(d, "OK");
        // Row 0 of the material list is the "null" entry, so row 1 is Soil:clay.
        onEdt(() -> { javax.swing.JList l = find(t, javax.swing.JList.class); l.setSelectedIndex(1); });
        // The rectangle covers all ten columns and rows 1 to 5, so the group command names only "j
        // 1 5".
        drag(0.5f, 0.5f, 9.5f, 4.5f);
        executes(h, k, "[group 'Soil:clay' j 1 5, model mohr group 'Soil:clay', prop density=2000.0 bulk=3E8 shear=1E8"
                + " cohesion=10000.0 friction=30.0 dilation=0.0 tension=0.0 group 'Soil:clay']");
        // Index 9 + 4*10 is zone (10,5), inside the rectangle; groupinfo is indexed by group
        // number minus 1.
        assertEquals("Soil:clay", onEdt(() -> info().groupinfo[info().zone[9 + 4 * 10].getGroup() - 1].toString()));
        // Index 9 + 5*10 is zone (10,6), one row above the rectangle.
        assertTrue("zone 10,6 outside the rectangle", onEdt(() -> info().zone[9 + 5 * 10].getGroup() != info().zone[9 + 4 * 10].getGroup()));
    }

    @Test(timeout = 60000)
    public void j21bCutAndFill() throws Exception {
        int k = h.received.size();
        flac500.gui.main.tools.flac.CutFillTool t = open("Material", "Cut&Fill", flac500.gui.main.tools.flac.CutFillTool.class);
        // Clicking zone (3,3) picks its group, so Excavate nulls the model of the whole Soil:clay
        // group.
        click(2.5f, 2.5f, 1);
        clickIn(t, "Excavate");
        executes(h, k, "[model null  group 'Soil:clay']");
        assertTrue("zone 3,3 shown excavated", onEdt(() -> info().zone[2 + 2 * 10].getModelInfo() == null));
        k = h.received.size();
        t = open("Material", "Cut&Fill", flac500.gui.main.tools.flac.CutFillTool.class);
        final flac500.gui.main.tools.flac.CutFillTool t2 = t;
        // Fill uses the first list entry; only the first command is checked here, and the view is
        // then compared with the host.
        onEdt(() -> find(t2, javax.swing.JList.class).setSelectedIndex(0));
        clickIn(t, "Fill");
        List<String> c = execute(h, k);
        assertTrue(c.toString(), c.get(0).equals("model mohr group 'Soil:clay'"));
        viewMatchesHost(h);
        assertTrue("zone 3,3 shown filled", onEdt(() -> info().zone[2 + 2 * 10].getModelInfo() != null));
    }

    @Test(timeout = 60000)
    public void j21cGroundwater() throws Exception {
        int k = h.received.size();
        flac500.gui.main.tools.flac.GWPropTool t = open("Material", "GWProp", flac500.gui.main.tools.flac.GWPropTool.class);
        // The drag is started without waiting, so the properties dialog it opens can be filled;
        // the null leaves the first field. The rectangle gives i 1 5 j 6 10.
        dragLater(0.5f, 5.5f, 4.5f, 9.5f);
        fillOk("Model Groundwater properties", null, "0.3", "1e-10");
        // 1e-10 comes back in Java's double form, 1.0E-10.
        executes(h, k, "[prop por=0.3 perm=1.0E-10 notnull i 1 5 j 6 10]");
    }

    @Test(timeout = 60000)
    public void j21dThermal() throws Exception {
        int k = h.received.size();
        flac500.gui.main.tools.flac.ThermalTool t = open("Material", "Thermal", flac500.gui.main.tools.flac.ThermalTool.class);
        // Entry 1 of the list is the th_isotropic model.
        onEdt(() -> find(t, javax.swing.JList.class).setSelectedIndex(1));
        dragLater(5.5f, 5.5f, 9.5f, 9.5f);
        fillOk("Model th_isotropic properties", "2.5", "900");
        executes(h, k, "[model th_isotropic i 6 10 j 6 10, prop conductivity=2.5 spec_heat=900.0 i 6 10 j 6 10]");
    }

    @Test(timeout = 60000)
    public void j21eAdvancedModel() throws Exception {
        int k = h.received.size();
        flac500.gui.main.tools.flac.ModelTool t = open("Material", "Model", flac500.gui.main.tools.flac.ModelTool.class);
        clickIn(t, "Plastic");
        String name = onEdt(() -> {
            List<javax.swing.JList> l = new java.util.ArrayList<javax.swing.JList>();
            l.addAll(all(t, javax.swing.JList.class));
            // The tool holds several lists and only the one showing after Plastic is used; its
            // entry 1 is Model:ubiquitous.
            for (javax.swing.JList x : l) if (x.isShowing()) { x.setSelectedIndex(1); return "" + x.getSelectedValue(); }
            return null;
        });
        assertEquals("Model:ubiquitous", name);
        dragLater(0.5f, 0.5f, 2.5f, 2.5f);
        // The twelve values map in order onto density, bulk_mod, shear_mod, cohesion, dilation,
        // friction, tension, jangle, jcohesion, jdilation, jfriction and jtension in the expected
        // command.
        fillOk("Model ubiquitous properties", "2000", "3e8", "1e8", "1e4", "0", "30", "0", "45", "0", "0", "20", "0");
        executes(h, k, "[model ubiquitous i 1 3 j 1 3, prop density=2000.0 bulk_mod=3.0E8 shear_mod=1.0E8"
                + " cohesion=10000.0 dilation=0.0 friction=30.0 tension=0.0 jangle=45.0 jcohesion=0.0"
                + " jdilation=0.0 jfriction=20.0 jtension=0.0 i 1 3 j 1 3]");
        // zone[0] is zone (1,1), inside the picked 3 x 3 range.
        assertEquals("ubiquitous", onEdt(() -> info().zone[0].getModelInfo().name));
    }

    @Test(timeout = 60000)
    public void j21fProperty() throws Exception {
        int k = h.received.size();
        flac500.gui.main.tools.flac.PropTool t = open("Material", "Property", flac500.gui.main.tools.flac.PropTool.class);
        pick("density");
        // Gives i 1 3 j 1 2. The property command repeats the value as typed, 2500, not
        // reformatted.
        drag(0.5f, 0.5f, 2.5f, 1.5f);
        assign(t, k, "Mass density", "2500", "[prop density 2500 notnull i 1 3 j 1 2]");
    }

    @Test(timeout = 60000)
    public void j21gLoadCppModels() throws Exception {
        File dir = tmp.newFolder("udm");
        // Empty files are enough here, because only their paths are listed, exported and sent.
        new File(dir, "a.dll").createNewFile();
        new File(dir, "b.dll").createNewFile();
        int k = h.received.size();
        icon("Material", "LoadModel");
        Dialog d = dialog("C++ Models for project");
        clickIn(d, "Add");
        pickFile(new java.io.File(dir, "a.dll"));
        clickIn(d, "Add");
        pickFile(new java.io.File(dir, "b.dll"));
        final javax.swing.JList l = find(d, javax.swing.JList.class);
        waitFor("two listed", () -> l.getModel().getSize() == 2);
        onEdt(() -> l.setSelectedIndex(1));
        clickIn(d, "Remove");
        String a = new File(dir, "a.dll").getPath();
        // Removing row 1 (b.dll) must leave a.dll as the only entry.
        assertEquals(a + " alone", onEdt(() -> l.getModel().getElementAt(0) + (l.getModel().getSize() == 1 ? " alone" : "")));
        // the list exported to a call file, emptied, and imported back
        clickIn(d, "Export");
        pickFile(new java.io.File(dir, "udm.dat"));
        ok("Export complete");
        // The export writes one "model load" line per listed path, with CRLF.
        assertEquals("model load " + a + "\r\n", new String(java.nio.file.Files.readAllBytes(new File(dir, "udm.dat").toPath())));
        onEdt(() -> l.setSelectedIndex(0));
        clickIn(d, "Remove");
        waitFor("list emptied", () -> l.getModel().getSize() == 0);
        clickIn(d, "Import");
        pickFile(new java.io.File(dir, "udm.dat"));
        waitFor("imported", () -> l.getModel().getSize() == 1);
        close(d, "OK");
        idle(h);
        // Adding, removing, exporting and importing send nothing; only OK sends the final list,
        // one load command.
        assertEquals("[model load " + a + "]", since(h, k).toString());
    }

    @Test(timeout = 60000)
    public void j22aApply() throws Exception {
        int k = h.received.size();
        flac500.gui.main.tools.flac.ApplyTool t = open("In Situ", "Apply", flac500.gui.main.tools.flac.ApplyTool.class);
        // A drag along the top edge, y = 10, covers gridpoints 1,11 to 11,11.
        drag(0, 10, 10, 10);
        pick("pressure");
        assign(t, k, "Apply value", "1e5", "[apply pressure 100000.0 from 1,11 to 11,11]");
        // Gridpoint 6,11 lies on that edge, so the host's apply list must contain it.
        assertTrue("applied gridpoints shown from the host", onEdt(() -> info().applylist.findGP(6, 11) != null));

        // the Apply value dialog, given a value again and closed from its title bar, applies nothing
        k = h.received.size();
        t = open("In Situ", "Apply", flac500.gui.main.tools.flac.ApplyTool.class);
        drag(0, 10, 10, 10);
        pick("pressure");
        clickIn(t, "Assign");
        // This first assignment is kept. The second range, on the bottom edge, gets a value, but
        // its dialog is closed from the title bar.
        fillOk("Apply value", "2e5");
        drag(0, 0, 10, 0);
        clickIn(t, "Assign");
        final Dialog d = dialog("Apply value");
        fill(d, "3e5");
        // Dispatching WINDOW_CLOSING acts like closing the dialog from its title bar.
        onEdt(() -> d.dispatchEvent(new java.awt.event.WindowEvent(d, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        waitFor("closed", () -> !d.isShowing());
        click(holderButton("Execute"));
        // Execute asks for confirmation; Yes sends only the kept 2e5 pressure on the top edge.
        close(dialog("Warning"), "Yes");
        waitFor("tool closes", () -> current() == null);
        idle(h);
        assertEquals("[apply pressure 200000.0 from 1,11 to 11,11]", since(h, k).toString());
    }

    @Test(timeout = 60000)
    public void j22bFix() throws Exception {
        int k = h.received.size();
        flac500.gui.main.tools.flac.FixTool t = open("In Situ", "Fix", flac500.gui.main.tools.flac.FixTool.class);
        clickIn(t, "Fix");
        clickIn(t, "X&Y");
        drag(0, 0, 10, 0);
        // The range is the bottom row of gridpoints, j 1; the double space is part of the command
        // as sent.
        assertEquals("[fix  x y j 1]", execute(h, k).toString());
        consoleShows("fix  x y j 1");
        viewMatchesHost(h);
        // gp[5] is gridpoint 6,1; both bits of the mask 6 (values 2 and 4) must be set.
        assertEquals("gp 6,1 shown fixed in x and y", 6, onEdt(() -> info().gp[5].switchbits & 6).intValue());
    }

    @Test(timeout = 60000)
    public void j22cInitial() throws Exception {
        int k = h.received.size();
        // The extra arguments choose the Zones category and the sxx quantity when the tool opens.
        flac500.gui.main.tools.flac.IniTool t = open("In Situ", "Initial", flac500.gui.main.tools.flac.IniTool.class, "Zones", "sxx");
        drag(0.5f, 0.5f, 4.5f, 4.5f);
        // The range 0.5..4.5 gives i 1 5 j 1 5, and -1e5 is sent as -100000.0.
        assign(t, k, "xx-component of stress", "-1e5", "[initial sxx -100000.0 i 1 5 j 1 5]");
    }

    @Test(timeout = 60000)
    public void j22dInterior() throws Exception {
        int k = h.received.size();
        flac500.gui.main.tools.flac.InteriorTool t = open("In Situ", "Interior", flac500.gui.main.tools.flac.InteriorTool.class, "GPs", "yforce");
        // Gridpoint coordinates 5 and 6 map to gridpoints 6 and 7, giving i 6 7 j 6 7.
        drag(5, 5, 6, 6);
        assign(t, k, "Y-component of applied force", "-1e3", "[interior yforce -1000.0 i 6 7 j 6 7]");
    }

    /** MatTool.updateEnableButtons: Edit, Clone and Delete need a material, not the "null" row. */
    @Test(timeout = 60000)
    public void j21hEditNeedsMaterial() throws Exception {
        MatTool t = open("Material", "Assign", MatTool.class);
        javax.swing.JList l = find(t, javax.swing.JList.class);
        onEdt(() -> l.setSelectedIndex(0));
        assertEquals("Edit on null", false, onEdt(() -> button(t, "Edit").isEnabled()));
        onEdt(() -> l.setSelectedIndex(1));
        assertEquals("Edit on Soil:clay", true, onEdt(() -> button(t, "Edit").isEnabled()));
        // Cancel closes the tool without sending a command.
        toolButton("Cancel");
    }

    /** Cut&Fill: excavating a material no zone has names a group the host doesn't have: its error, nothing changed. */
    @Test(timeout = 60000)
    public void j21iExcavateUnknownGroup() throws Exception {
        MatTool m = open("Material", "Assign", MatTool.class);
        clickIn(m, "Database");
        Dialog d = dialog("Material list");
        // Create adds a new User material that no zone uses, so the host has no group of that
        // name.
        clickIn(d, "Create");
        close(d, "OK");
        toolButton("Cancel");
        int k = h.received.size();
        flac500.gui.main.tools.flac.CutFillTool t = open("Material", "Cut&Fill", flac500.gui.main.tools.flac.CutFillTool.class);
        // The last list entry is the material just created.
        onEdt(() -> { javax.swing.JList l = find(t, javax.swing.JList.class); l.setSelectedIndex(l.getModel().getSize() - 1); });
        clickIn(t, "Excavate");
        toolButton("Execute");
        // The host's error comes back as a FLAC message saying the group does not exist.
        assertTrue(ok("FLAC message").contains("does not exist"));
        idle(h);
        // The excavate command is still sent, once, naming the new group.
        assertTrue(since(h, k).toString(), since(h, k).toString().matches("\\[model null  group 'User:new\\d+'\\]"));
        viewMatchesHost(h);
        // Index 99 is zone (10,10); its model must remain in place.
        assertTrue("zone 10,10 not excavated", onEdt(() -> info().zone[99].getModelInfo() != null));
    }

    /** Edit renames a material that zones use: only the zones of its group change group. */
    @Test(timeout = 60000)
    public void j21jRenameMaterial() throws Exception {
        int k = h.received.size();
        MatTool t = open("Material", "Assign", MatTool.class);
        onEdt(() -> find(t, javax.swing.JList.class).setSelectedIndex(1));
        clickIn(t, "Edit");
        // The null leaves the first field, and the second takes the new name, silt; the command
        // moves the Soil:clay group to Soil:silt.
        fillOk("Define Material", null, "silt");
        executes(h, k, "[group 'Soil:silt' group 'Soil:clay']");
        assertEquals("Soil:silt", onEdt(() -> info().groupinfo[info().zone[0].getGroup() - 1].toString()));
        // Zone (10,10) lies outside the rows 1 to 5 that j21a assigned, so its group stays
        // different.
        assertTrue("zone 10,10 keeps its group", onEdt(() -> info().zone[99].getGroup() != info().zone[0].getGroup()));
    }

    /** IniTool: Assign needs a zone range picked first. */
    @Test(timeout = 60000)
    public void j22eInitialNeedsRange() throws Exception {
        flac500.gui.main.tools.flac.IniTool t = open("In Situ", "Initial", flac500.gui.main.tools.flac.IniTool.class, "Zones", "syy");
        clickIn(t, "Assign");
        // Assign without a picked range only raises this alert.
        assertTrue(ok("Alert").contains("Please pick a zone range with the mouse."));
        toolButton("Cancel");
    }
}
