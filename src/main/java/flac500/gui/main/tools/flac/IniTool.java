/*
 * Implements a Swing tool pane for assigning initial values to the grid points (GPs) or zones of a
 * grid. The user picks a grid type (GPs or zones) and a range mode (rectangle, region or all),
 * selects a keyword in one of two trees, and marks a range with the mouse. Tree selection fills
 * settype, setcontents and setunit through updateSelection. Mouse handlers fill startpos,
 * finishpos or regionpos, and computebox fills boxfrom and boxto for drawing. Assign opens a value
 * or damping dialog and turns the result into an IniState through save, then inserts it into the
 * batch. IniState.toString renders the command text for that batch line.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.DataTreeNode;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.set.DyDampPane;
import flac500.gui.main.set.HystDampPane;
import flac500.gui.main.set.StDampPane;
import flac500.gui.main.tools.flac.plot.MakePlot;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

public class IniTool extends VFToolPane
        implements MouseListener, MouseMotionListener, ActionListener, TreeSelectionListener {
    public static final String sRectangle = "Rect.";
    public static final String sRegion = "Region";
    public static final String sAll = "All";
    public static final String sZoneData = "Zones";
    public static final String sGPData = "GPs";
    public static final String sGP = "GP";
    public static final String sZone = "Zone";
    public static final String sStDamp = "Static Damping";
    public static final String sDyDamp = "Dynamic Damping";
    public static final String sHysDamp = "Hysteretic Damping";
    public static final String sAssign = "Assign";
    public static final String sPlot = "Plot values";
    public static final String sZero = "Displmt & Velocity";
    public static final String sAssignTip = "Assign selected keyword values to defined range";
    public static final String sPlotTip = "Create contour plot of values";
    public static final String sZeroTip = "Displmt & Velocity";
    /**
     * Each of these characters is passed to JButton2 together with the label and tip of the same
     * action.
     */
    public static final char cAssign = 'A';
    public static final char cPlot = 'P';
    public static final char cZero = 'D';

    /**
     * Corners of the rectangle range, as (i,j) indices of GPs or zones depending on the type
     * radio. They may be in either order during a drag, and mouseReleased normalizes them so
     * startpos holds the minima. Both are null while no range is picked.
     */
    GridPos startpos = null;
    GridPos finishpos = null;
    /**
     * GP or zone picked in Region mode. It is cleared whenever the range mode or grid type
     * changes, because an index of one type does not name the same place in the other.
     */
    GridPos regionpos = null;
    /**
     * Set once mouseReleased completes a rectangle, so the next newRange call first erases that
     * rectangle and starts a new one.
     */
    boolean rectdone = false;
    /**
     * Keyword of the selected tree node. It is empty for group nodes, and save copies it into
     * IniState.name.
     */
    String settype = null;
    String setcontents = null;
    String setunit = null;
    /**
     * World-space corners filled by computebox or computeregionbox and drawn by drawvarbox. They
     * are created in createTool, so they stay null until the tool is built.
     */
    RVect boxfrom, boxto;
    // Card layout holding the GP and zone data trees
    CardLayout cloData;
    JPanel2 pData;
    JRadioButton rbRect, rbRegion, rbAll; // boundary modes
    JRadioButton rbZone, rbGP; // grid modes
    JButton2 bAssign;
    /**
     * Created lazily on the first Assign of a plain value. Until then vp is null, which save and
     * drawTools check before using it.
     */
    ValuePane vp;
    BoxDialog vpd;
    DataTreeNode rootNodeZone, rootNodeGP;
    DefaultTreeModel treeModelZone, treeModelGP;
    JTree treeZone, treeGP;
    JScrollPane spTreeZone, spTreeGP;
    /**
     * Damping panes and their dialogs are each created on first use and then reused on later
     * Assign clicks.
     */
    HystDampPane pHyst;
    BoxDialog hdd;
    StDampPane sdp;
    BoxDialog sdd;
    DyDampPane ddp;
    BoxDialog ddd;

    public IniTool() {
        setName("Initial");
        setTitle("Initialize grid values Tool");
        setHelpFile("initool.htm");
        // Turns on grid drawing for this tool and keeps that setting as its default display.
        di.drawgrid = 1;
        di.copyToDefault();
    }

    public void createTool() {
        // The busy indicator is switched off in the finally block, so a failure while building the
        // panels cannot leave it on.
        FlacManager.getMainFrame().showBusy(true);
        try {
            JPanel2 pRangeMode; // button group for selecting the range mode
            pRangeMode = new JPanel2(new GridLayout(3, 1));
            pRangeMode.setBorder(BorderFactory.createTitledBorder("Range"));
            pRangeMode.add(rbRect = new JRadioButton(sRectangle));
            rbRect.addActionListener(this);
            pRangeMode.add(rbRegion = new JRadioButton(sRegion));
            rbRegion.addActionListener(this);
            pRangeMode.add(rbAll = new JRadioButton(sAll));
            rbAll.addActionListener(this);
            new ButtonGroup2(rbRect, rbRegion, rbAll);
            // Rectangle mode starts selected, which matches the rangemode of 1 that IniState uses
            // before save overwrites it.
            rbRect.setSelected(true);
            // Grid type radio group gp/zone
            JPanel2 pGridMode;
            pGridMode = new JPanel2(new GridLayout(2, 1));
            pGridMode.setBorder(BorderFactory.createTitledBorder("Type"));
            pGridMode.add(rbGP = new JRadioButton(sGPData));
            rbGP.addActionListener(this);
            pGridMode.add(rbZone = new JRadioButton(sZoneData));
            rbZone.addActionListener(this);
            new ButtonGroup2(rbGP, rbZone);
            // GPs start selected. adjustGPZoneRange records this as bLastGP when init runs with no
            // range picked.
            rbGP.setSelected(true);
            // Panel with zero buttons
            JPanel2 pZero = new JPanel2(new BorderLayout());
            pZero.setBorder(BorderFactory.createTitledBorder("Clear?"));
            pZero.add(new JButton2(sZero, this, sZeroTip, cZero), BorderLayout.CENTER);
            // Layout assembly: top panel has the grid mode panel on left, and range mode panel on right
            JPanel2 pTop = new JPanel2(new BorderLayout());
            pTop.add(pGridMode, BorderLayout.WEST);
            pTop.add(pRangeMode, BorderLayout.CENTER);
            // Assign and plot buttons
            JPanel2 pButtons = new JPanel2(new GridLayout(2, 1));
            pButtons.add(bAssign = new JButton2(sAssign, this, sAssignTip, cAssign));
            pButtons.add(new JButton2(sPlot, this, sPlotTip, cPlot));
            // Bottom panel has plot and assign buttons, and zero panel below that.
            JPanel2 pBottom = new JPanel2(new BorderLayout());
            pBottom.add(pButtons, BorderLayout.NORTH);
            pBottom.add(pZero, BorderLayout.SOUTH);
            // Construct the card panel:
            cloData = new CardLayout();
            pData = new JPanel2(cloData);
            // overall assembly of panels:
            setLayout(new BorderLayout());
            add(pTop, BorderLayout.NORTH);
            add(pData, BorderLayout.CENTER);
            add(pBottom, BorderLayout.SOUTH);
            // Data tree pane editors:
            spTreeGP = new JScrollPane(treeGP = new JTree());
            treeGP.addTreeSelectionListener(this);
            spTreeZone = new JScrollPane(treeZone = new JTree());
            treeZone.addTreeSelectionListener(this);
            // GP/Zone selection panel:
            pData.add(sGP, spTreeGP);
            pData.add(sZone, spTreeZone);
            pData.add(sGP, spTreeGP);
            pData.add(sZone, spTreeZone);
            cloData.show(pData, sGP); // select the GP edit panel
            // Load the tree data;
            updateTree();
            boxfrom = new RVect();
            boxto = new RVect();
        } finally {
            FlacManager.getMainFrame().showBusy(false);
        }
    }

    // ================================================================
    // Tree info widgets:
    /**
     * update the Gp and Zone tree view info
     */
    public void updateTree() {
        // Both models are rebuilt from scratch on every call, so any selection in either tree is
        // lost. Which nodes appear depends on the configuration flags.
        if (!isToolReady())
            return;
        // A node with empty content acts as a group heading. updateSelection treats it as nothing
        // assignable, and Plot and Assign refuse it.
        rootNodeGP = new DataTreeNode("GP Info", "");
        treeModelGP = new DefaultTreeModel(rootNodeGP);
        treeGP.setModel(treeModelGP);
        rootNodeZone = new DataTreeNode("Zone Info", "");
        treeModelZone = new DefaultTreeModel(rootNodeZone);
        treeZone.setModel(treeModelZone);
        //======================================================================
        DataTreeNode node;
        rootNodeZone.add(node = new DataTreeNode("stress", ""));
        // The third argument is a dimension code that updateSelection turns into a unit name for
        // the status bar and the value dialog label.
        node.add(new DataTreeNode("sxx", "xx-component of stress", "P"));
        node.add(new DataTreeNode("sxy", "xy-component of stress", "P"));
        node.add(new DataTreeNode("syy", "yy-component of stress", "P"));
        node.add(new DataTreeNode("szz", "zz-component of stress", "P"));
        // Zone groundwater properties: two-phase gets its own set. Otherwise pp is a zone property
        // only when gwflow is off; with gwflow on, pp appears under the GP tree instead.
        if (FlacManager.getConfigInfo().twophase) {
            rootNodeZone.add(node = new DataTreeNode("Groundwater", ""));
            node.add(new DataTreeNode("udcoe", "(Two-phase) Coefficient of pore-pressure increment generated by volumetric straining"));
            node.add(new DataTreeNode("poro", "(Two-phase) Porosity"));
            node.add(new DataTreeNode("visrat", "(Two-phase) Viscosity ratio, wetting fluid/non-wetting fluid"));
            node.add(new DataTreeNode("wk11", "(Two-phase) Wetting saturation mobility coefficient, kxx"));
            node.add(new DataTreeNode("wk12", "(Two-phase) Wetting saturation mobility coefficient, kxy"));
            node.add(new DataTreeNode("wk22", "(Two-phase) Wetting saturation mobility coefficient, kyy"));
            node.add(new DataTreeNode("wpermeability", "(Two-phase) Wetting isotropic saturated mobility coefficient"));
        } else if (!FlacManager.getConfigInfo().gwflow) {
            // the pp pore pressure is in the two-phase option too.
            rootNodeZone.add(node = new DataTreeNode("Groundwater", ""));
            node.add(new DataTreeNode("pp", "Pore Pressure", "P"));
        }

        if (FlacManager.getConfigInfo().dynamic) {
            rootNodeZone.add(node = new DataTreeNode("Dynamic", ""));
            // The node name is sHysDamp, and actionPerformed matches settype against this string
            // to open the hysteretic damping dialog instead of the value pane.
            node.add(new DataTreeNode(sHysDamp, "hysteretic damping"));
        }
        //======================================================================
        rootNodeGP.add(node = new DataTreeNode("xvelocity", "x-velocity", "L/T"));
        rootNodeGP.add(node = new DataTreeNode("yvelocity", "y-velocity", "L/T"));
        //======================================================================
        rootNodeGP.add(node = new DataTreeNode(sStDamp, "Apply static damping to grid range"));
        if (FlacManager.getConfigInfo().dynamic) {
            rootNodeGP.add(node = new DataTreeNode(sDyDamp, "(Dynamic) Apply dynamic damping to grid range"));
        }

        // The GP tree checks gwflow before twophase, whereas the zone tree checks twophase first.
        if (FlacManager.getConfigInfo().gwflow) {
            rootNodeGP.add(node = new DataTreeNode("Groundwater", ""));
            node.add(new DataTreeNode("pp", "(GWFlow) Pore Pressure", "P"));
            node.add(new DataTreeNode("fmodulus", "(GWFlow) Fluid bulk modulus"));
            node.add(new DataTreeNode("biot_mod", "(GWFlow) Biot modulus"));
            node.add(new DataTreeNode("ftension", "(GWFlow) Fluid tension limit"));
            node.add(new DataTreeNode("saturation", "(GWFlow) Saturation"));
        } else if (FlacManager.getConfigInfo().twophase) {
            rootNodeGP.add(node = new DataTreeNode("Groundwater", ""));
            node.add(new DataTreeNode("pp", "(Two-phase) Wetting fluid Pore Pressure", "P"));
            node.add(new DataTreeNode("nwpp", "(Two-phase) Non-wetting pore-pressure, set at fixed, non-wetting pp gps", "P"));
            node.add(new DataTreeNode("fmodulus", "(Two-phase) Wetting fluid bulk modulus"));
            node.add(new DataTreeNode("f2modulus", "(Two-phase) Non-wetting fluid bulk modulus"));
            node.add(new DataTreeNode("ftension", "(Two-phase) Wetting fluid tension limit"));
            node.add(new DataTreeNode("rsat", "(Two-phase) Residual wetting saturation"));
            node.add(new DataTreeNode("saturation", "(Two-phase) Saturation"));
            node.add(new DataTreeNode("vga", "(Two-phase) Van Genuchten parameter, a"));
            node.add(new DataTreeNode("vgpcw", "(Two-phase) Van Genuchten parameter, eta"));
            node.add(new DataTreeNode("vgpcnw", "(Two-phase) Van Genuchten parameter, gamma"));
            node.add(new DataTreeNode("vgp0", "(Two-phase) Van Genuchten parameter, p0"));
        }

        if(FlacManager.getConfigInfo().thermal) {
            rootNodeGP.add(node = new DataTreeNode("Thermal", ""));
            node.add(new DataTreeNode("temperature", "(Thermal) temperature", "D"));
        }

        // Extra variables appear in both trees with one-based names. For example, extra = 3 gives
        // ex_1, ex_2 and ex_3 in each tree.
        if (FlacManager.getConfigInfo().extra > 0) {
            rootNodeGP.add(node = new DataTreeNode("Extra", ""));
            for (int i = 1; i <= FlacManager.getConfigInfo().extra; i++)
                node.add(new DataTreeNode("ex_" + i, "Extra variable #" + i));
            rootNodeZone.add(node = new DataTreeNode("Extra", ""));
            for (int i = 1; i <= FlacManager.getConfigInfo().extra; i++)
                node.add(new DataTreeNode("ex_" + i, "Extra variable #" + i));
        }
        // Expanding row 0, the root, makes the top-level groups visible at once.
        treeGP.expandRow(0);
        treeZone.expandRow(0);
    }

    // ===========================================================
    // Tool API:
    public void finish() {
        super.finish();
        getVFPane().clearDisplay();
    }

    public void resetState() {
        // Deletes every line in the batch.
        FlacManager.getBatch().deleteAll();
    }

    // ================================================================
    public JTree getCurrentTree() {
        // Returns null only when neither type radio is selected.
        if (rbGP.isSelected())
            return treeGP;
        else if (rbZone.isSelected())
            return treeZone;
        else
            return null;
    }

    public DataTreeNode getCurrentNode() {
        JTree t = getCurrentTree();
        // Returns null when nothing is selected. The cast holds because both trees are built only
        // from DataTreeNode objects.
        if (t.getSelectionPath() == null)
            return null;
        return (DataTreeNode) t.getSelectionPath().getLastPathComponent();
    }

    /**
     * Derives the keyword state from the selected node of the current tree. For example, selecting
     * sxx sets settype to "sxx", setcontents to its description and setunit to the unit name for
     * "P". Selecting the "stress" group yields the "Select information" status.
     */
    public void updateSelection() {
        DataTreeNode tn = getCurrentNode();
        // With no selection only setcontents is cleared, so settype and setunit keep their
        // previous values.
        if (tn == null)
            setcontents = "";
        else {
            setcontents = tn.content;
            if (setcontents.equals("")) {
                settype = "";
                setunit = null;
            } else {
                // The node's toString becomes the keyword that IniState later writes after
                // "initial ".
                settype = tn.toString();
                if (tn.dim == null)
                    setunit = null;
                else
                    setunit = FlacManager.getUnitInfo().getUnitName(tn.dim);
            }
        }
        if (setcontents.equals(""))
            setStatus("Select information");
        else if (setunit == null)
            setStatus(settype + " :" + setcontents);
        else
            setStatus(settype + " [" + setunit + "] :" + setcontents);
    }

    public void valueChanged(TreeSelectionEvent e) {
        // A change in either tree re-reads the selection from the tree matching the type radio,
        // not from the tree that sent the event.
        updateSelection();
    }

    // ================================================================
    // User interface:

    /**
     * Process button and radio button action events
     */
    public void actionPerformed(ActionEvent e) {
        // Radio buttons report their label text as the action command, so every branch compares
        // against the label constants.
        String x = e.getActionCommand();
        // This is a separate if and not part of the chain below, so All first clears the picks
        // here and then fills the full range in the next branch.
        if (x.equals(sRectangle) || x.equals(sRegion) || x.equals(sAll)) {
            regionpos = null;
            startpos = null;
            finishpos = null;
            getVFPane().resetMouseTool();
            repaintView();
        }
        // All mode spans (1,1) to the grid's zone or GP counts. For example, with izones = 10 and
        // jzones = 5 in zone mode, finishpos becomes (10,5).
        if (x.equals(sAll)) {
            startpos = new GridPos(1, 1);
            if (rbZone.isSelected())
                finishpos = new GridPos(((FlacInfo) FlacManager.getFlacInfo()).izones,
                        ((FlacInfo) FlacManager.getFlacInfo()).jzones);
            else
                finishpos = new GridPos(((FlacInfo) FlacManager.getFlacInfo()).igps,
                        ((FlacInfo) FlacManager.getFlacInfo()).jgps);
            getVFPane().computebox(startpos, finishpos, boxfrom, boxto, rbZone.isSelected());
        } else if (x.equals(sGPData)) {
            cloData.show(pData, sGP);
            updateSelection();
            regionpos = null; // range may have changed
            adjustGPZoneRange();
            getVFPane().computebox(startpos, finishpos, boxfrom, boxto, rbZone.isSelected());
            getVFPane().resetMouseTool();
            repaintView();
        } else if (x.equals(sZoneData)) {
            cloData.show(pData, sZone);
            updateSelection();
            regionpos = null; // range may have changed
            adjustGPZoneRange();
            getVFPane().computebox(startpos, finishpos, boxfrom, boxto, rbZone.isSelected());
            getVFPane().resetMouseTool();
            repaintView();
        } else if (x.equals(sZero)) {
            zerodisp();
            zerovel();
        } else if (x.equals(sPlot)) {
            // Plotting needs a keyword node. Damping names are rejected; any other keyword is sent
            // as "plot pen <keyword> fill".
            DataTreeNode tn = getCurrentNode();
            if (tn == null || tn.content.equals("")) {
                Ui.messageDialog("Alert", "Please first select a keyword to plot");
            } else {
                if (settype.equals(IniTool.sStDamp) || settype.equals(IniTool.sDyDamp)
                        || settype.equals(IniTool.sHysDamp))
                    Ui.messageDialog("Message", "Sorry, can't plot damping constants");
                else
                    MakePlot.makeplot.sendPlotCommand(null, "plot pen " + settype + " fill");
            }
        } else if (x.equals(sAssign)) {
            // The range is checked before the keyword, so a missing range is reported first.
            DataTreeNode tn = getCurrentNode();
            // create assignment event for selected keyword

            if (rbRect.isSelected() && (startpos == null || finishpos == null)) {
                Ui.messageDialog("Alert", "Please pick a zone range with the mouse.");
                return;
            }
            if (rbRegion.isSelected() && regionpos == null) {
                Ui.messageDialog("Alert", "Please pick a zone region with the mouse.");
                return;
            }
            if (tn == null || tn.content.equals("")) {
                Ui.messageDialog("Alert", "Please first pick a property to assign.");
                return;
            }
            // For each damping type, a false resultOkay returns before any batch line is inserted.
            // saveInput runs before save reads the pane's fields.
            if (settype.equals(IniTool.sDyDamp)) {
                if (ddd == null) {
                    ddp = new DyDampPane(true, false, false);
                    ddd = new BoxDialog("Dynamic damping parameters", ddp, true, null);
                    ddd.applyDialogKeyListeners(ddp, ddd);
                }
                ddd.setVisible(true);
                if (!ddd.resultOkay())
                    return;
                ddp.saveInput();
            } else if (settype.equals(IniTool.sStDamp)) {
                if (sdd == null) {
                    sdp = new StDampPane(true);
                    sdd = new BoxDialog("Static damping parameters", sdp, true, null);
                    sdd.applyDialogKeyListeners(sdp, sdd);
                }
                sdd.setVisible(true);
                if (!sdd.resultOkay())
                    return;
                sdp.saveInput();
            } else if (settype.equals(IniTool.sHysDamp)) {
                if (hdd == null) {
                    pHyst = new HystDampPane("off");
                    hdd = new BoxDialog("Hysteretic damping parameters", pHyst, true, null);
                    hdd.applyDialogKeyListeners(pHyst, hdd);
                }
                hdd.setVisible(true);
                if (!hdd.resultOkay())
                    return;
                pHyst.saveInput();
            } else {
                // For plain values, the dialog label is the keyword plus its unit, for example
                // "sxx [unit]", and the title is the keyword description.
                if (vpd == null) {
                    vp = new ValuePane(false, true, true, false);
                    vpd = new BoxDialog("Initial value", vp, true, "inivalue.htm");
                    vpd.applyDialogKeyListeners(vp, vpd);
                }
                String s = settype;
                if (setunit != null)
                    s += " [" + setunit + "]";
                vp.setNames(s, "");
                vp.init();
                if (setcontents == null)
                    vpd.setTitle("Initial value");
                else
                    vpd.setTitle(setcontents);
                vpd.setVisible(true);
                // On cancel the pane is reset and the view repainted, because drawTools reads the
                // pane's var components to draw the box.
                if (!vpd.resultOkay()) {
                    vp.init();
                    repaintView();
                    return;
                }
            }
            // All mode stores zero bounds, and save marks the state with rangemode 0.
            if (rbAll.isSelected()) {
                IniState state = save(null, 0, 0, 0, 0);
                FlacManager.getBatch().insertLine(state);
            } else if (rbRegion.isSelected()) {
                // Region mode uses the picked index as both lower and upper bound in i and j.
                IniState state = save(null, regionpos.i, regionpos.i, regionpos.j, regionpos.j);
                FlacManager.getBatch().insertLine(state);
            } else if (rbRect.isSelected()) {
                if (startpos == null || finishpos == null) {
                    IniState state;
                    if (rbZone.isSelected())
                        state = save(null, 1, ((FlacInfo) FlacManager.getFlacInfo()).izones, 1, ((FlacInfo) FlacManager.getFlacInfo()).jzones);
                    else
                        state = save(null, 1, ((FlacInfo) FlacManager.getFlacInfo()).igps, 1, ((FlacInfo) FlacManager.getFlacInfo()).jgps);
                    FlacManager.getBatch().insertLine(state);
                } else {
                    // Min and max order the bounds whichever way the corners were picked. For
                    // example, start (8,2) and finish (3,6) give i from 3 to 8 and j from 2 to 6.
                    IniState state = save(null, Math.min(startpos.i, finishpos.i),
                            Math.max(startpos.i, finishpos.i),
                            Math.min(startpos.j, finishpos.j),
                            Math.max(startpos.j, finishpos.j));
                    FlacManager.getBatch().insertLine(state);
                }
            }
            // Resets the value pane after each assignment, which also affects the var box drawn by
            // drawTools.
            if (vp != null)
                vp.init();
        }
    }

    /**
     * Records which index type the current range is expressed in, so adjustGPZoneRange converts
     * only when the type actually changes.
     */
    private boolean bLastGP = false;

    public void adjustGPZoneRange()
    // translate the range between zone and gp depending on current selection radio
    {
        // With no range, only the current type is recorded.
        if (startpos == null) {
            bLastGP = rbGP.isSelected();
            return;
        }
        // For example, GP range (1,1)-(11,6) becomes zone range (1,1)-(10,5). A range one index
        // wide keeps that width.
        if (bLastGP && rbZone.isSelected()) {
            // gp to zone: shrink the upper limits by one where the range allows it
            if(startpos.i < finishpos.i)
                finishpos.i--;
            if(startpos.j < finishpos.j)
                finishpos.j--;
            bLastGP = false;
        }
        else if (!bLastGP && rbGP.isSelected()) {
            // zone to gp: the gp range is one larger than the zone range
            finishpos.i++;
            finishpos.j++;
            bLastGP = true;
        }
    }

    public void restoreModel() {
        ((FlacInfo) FlacManager.getFlacInfo()).restoreModel();
    }

    public void addToModel(Object ignore) {
    }

    /**
     * create an initial xdisp 0 ydisp 0 batch keyword to zero displacements
     */
    public void zerodisp() {
        // The false argument marks the state as a non-GP state. toString writes only "initial
        // xdisp 0 ydisp 0 " with no keyword and no range text.
        IniState state = new IniState(false);
        state.zerodisp = true;
        FlacManager.getBatch().insertLine(state);
    }

    /**
     * create an initial xvel 0 yvel 0 batch keyword to zero velocities
     */
    public void zerovel() {
        IniState state = new IniState(false);
        state.zerovel = true;
        FlacManager.getBatch().insertLine(state);
    }

    /**
     * Save current state to tool setting
     */
    public IniState save(IniState state, int i1, int i2, int j1, int j2) {
        // When no state is passed, a new one is created with its GP flag taken from the type
        // radio.
        if (state == null)
            state = new IniState(rbGP.isSelected());
        state.i1 = i1;
        state.i2 = i2;
        state.j1 = j1;
        state.j2 = j2;
        // Range mode codes: 0 for All, 1 for rectangle, 2 for region.
        if (rbAll.isSelected())
            state.rangemode = 0;
        else if (rbRect.isSelected())
            state.rangemode = 1;
        else // region mode
            state.rangemode = 2;
        // Mode 1 means add and mode 2 means multiply. Mode stays 0, a plain set, when vp is null
        // or neither option is selected.
        if(vp == null)
            state.mode = 0;
        else if (vp.rbAdd.isSelected())
            state.mode = 1;
        else if (vp.rbMult.isSelected())
            state.mode = 2;
        state.zone = rbZone.isSelected();
        state.name = settype;
        // The dy_damp text depends on display1: 0 gives local, 1 gives combined, 3 gives Rayleigh
        // with fraction, frequency and an optional mass or stiffness word. For example, fraction
        // 0.05 and frequency 5 with mass gives "ini dy_damp rayleigh 0.05 5 mass". Any other value
        // leaves just "ini dy_damp".
        if (settype.equals(IniTool.sDyDamp)) {
            StringBuffer sb = new StringBuffer();
            sb.append("ini dy_damp");
            if (ddp.display1 == 0) { // local
                sb.append(" local " + ddp.iLocal.tf.getText());
            } else if (ddp.display1 == 1) { // combined
                sb.append(" combined " + ddp.iCombined.tf.getText());
            } else if (ddp.display1 == 3) { // rayleigh
                sb.append(" rayleigh " + ddp.iRFraction.tf.getText() + " " + ddp.iRFrequency.tf.getText());
                if (ddp.rbRMass.isSelected()) {
                    sb.append(" mass");
                } else if (ddp.rbRStiff.isSelected()) {
                    sb.append(" stiffness");
                }
            }
            state.damp = sb.toString();
        } else if (settype.equals(IniTool.sStDamp)) {
            StringBuffer sb = new StringBuffer();
            sb.append("ini st_damp");
            // display 1 gives local and display 2 gives combined; any other value leaves "ini
            // st_damp" with no option.
            if (sdp.display == 1) {
                sb.append(" local " + sdp.iLocal.tf.getText());
            } else if (sdp.display == 2) {
                sb.append(" combined " + sdp.iCombined.tf.getText());
            }
            state.damp = sb.toString();
        } else if (settype.equals(IniTool.sHysDamp)) {
            StringBuffer sb = new StringBuffer();
            // The hysteretic command text comes entirely from the pane's gencmd.
            sb.append(pHyst.gencmd());
            state.damp = sb.toString();
        } else {
            // Plain values leave damp null, so toString uses the "initial" form with the value and
            // var components read from vp.
            state.val = vp.getValue();
            state.vx = vp.getVarx();
            state.vy = vp.getVary();
        }
        return state;
    }

    /*
     *  Project position handling
     */

    /**
     * Draw the currently selected gp or zone.
     */
    public void drawPos(Graphics g) {
        // XOR mode lets the same drawing be repeated to erase the mark. regionpos must be non-null
        // here.
        g.setXORMode(getVFPane().getBackgroundColor());
        g.setColor(Viewport.ciFore.getColor());
        if (rbGP.isSelected())
            getViewport().drawBox(getVFPane().getPlotPos(regionpos), VFPane.markerBoxSize);
        else {
            // Outlines zone (i,j) through its corner GPs (i,j), (i+1,j), (i+1,j+1) and (i,j+1),
            // then back to the start.
            getViewport().moveTo(getVFPane().getPlotPos(regionpos));
            getViewport().lineTo(getVFPane().getPlotPos(regionpos.i + 1, regionpos.j));
            getViewport().lineTo(getVFPane().getPlotPos(regionpos.i + 1, regionpos.j + 1));
            getViewport().lineTo(getVFPane().getPlotPos(regionpos.i, regionpos.j + 1));
            getViewport().lineTo(getVFPane().getPlotPos(regionpos));
        }
        g.setPaintMode();
    }

    public boolean newPos(MouseEvent e, boolean redraw) {
        // No pick happens on an empty grid or while another viewport mouse tool (non-zero) is
        // active.
        if (((FlacInfo) FlacManager.getFlacInfo()).isGridEmpty())
            return false;
        if (getViewport().getMouseTool() != 0)
            return false;
        GridPos pos;
        if (rbGP.isSelected()) {
            pos = getVFPane().mouseToGP(e);
            if (pos == null)
                setStatus(" ");
            else
                setStatus("GP " + pos);
        }else {
            pos = getVFPane().mouseToZone(e);
            if (pos == null)
                setStatus(" ");
            else
                setStatus("Zone " + pos);
        }
        // In every case regionpos ends up holding pos's coordinates, including null; the object is
        // replaced only when they differ.
        if (regionpos == null || pos == null || regionpos.i != pos.i || regionpos.j != pos.j) {
            regionpos = pos;
        }
        return (pos != null);
    }

    public boolean newRange(MouseEvent e, boolean start) {
        // After a completed rectangle, drawing it again in XOR mode erases it before a new range
        // begins.
        if (rectdone) {
            // erase the previously completed range
            rectdone = false;
            Graphics g = getVFPane().getGraphics();
            g.setXORMode(getVFPane().getBackgroundColor());
            try {
                getViewport().setGraphics(g);
                if (startpos != null && finishpos != null)
                    getVFPane().drawRange(g, startpos, finishpos, rbZone.isSelected());
                g.setPaintMode();
            } finally {
                g.dispose();
            }
            startpos = null;
            finishpos = null;
        }
        // A right-button press collapses the range to the single GP or zone under the pointer, and
        // the status shows that position.
        boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
        GridPos pos;
        if (rbZone.isSelected())
            pos = getVFPane().mouseToZone(e);
        else
            pos = getVFPane().mouseToGP(e);
        if (pos != null) {
            Graphics g = getVFPane().getGraphics();
            g.setXORMode(getVFPane().getBackgroundColor());
            try {
                getViewport().setGraphics(g);
                // finishpos is a copy of pos, so the set calls in mouseReleased change one corner
                // without changing the other.
                if (start || startpos == null) {
                    startpos = pos;
                    finishpos = new GridPos(pos);
                } else {
                    // Returning here still runs the finally block, which disposes the graphics
                    // context.
                    if (finishpos != null && pos != null && pos.same(finishpos))
                        return false; // nothing changed, bail
                    // Redrawing the old rectangle in XOR erases it before the corner moves; the
                    // new one is drawn afterwards.
                    getVFPane().drawRange(g, startpos, finishpos, rbZone.isSelected());
                    if (right)
                        startpos = new GridPos(pos);
                    finishpos = pos;
                }
                getVFPane().drawRange(g, startpos, finishpos, rbZone.isSelected());
                if (right)
                    if (rbZone.isSelected())
                        setStatus("Zone " + pos);
                    else
                        setStatus("GP " + pos);
                else
                    setStatus("Range " + startpos + " to " + finishpos);
                g.setPaintMode();
            } finally {
                g.dispose();
            }
        }
        return (pos != null);
    }

    // ===============================================
    // mouse/keyboard interface to view
    public void mousePressed(MouseEvent e) {
        // Picks happen only with a grid present, the default mouse tool active and All not
        // selected; all other presses go to the base class. A region pick that misses also falls
        // through.
        if (!((FlacInfo) FlacManager.getFlacInfo()).isGridEmpty() && getViewport().getMouseTool() == 0
                && !rbAll.isSelected()) {
            if (rbRegion.isSelected()) {
                regionpos = null;
                if (newPos(e, true)) {
                    getVFPane().computeregionbox(regionpos, boxfrom, boxto);
                    repaintView();
                    return;
                }
            } else if (newRange(e, true))
                return;
        }
        super.mousePressed(e);
    }

    public void mouseReleased(MouseEvent e) {
        if (getViewport().getMouseTool() != 0)
            return;
        if (rbAll.isSelected())
            return;
        // Only a left-button release in rectangle mode extends the range to the pointer and
        // normalizes it. For example, (8,2)-(3,6) becomes (3,2)-(8,6), and rectdone is set.
        if (!rbRegion.isSelected() && (startpos != null || finishpos != null)) {
            if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
                // this will create a box that contains at least the two points
                newRange(e, false);
                int i1 = Math.min(startpos.i, finishpos.i);
                int i2 = Math.max(startpos.i, finishpos.i);
                int j1 = Math.min(startpos.j, finishpos.j);
                int j2 = Math.max(startpos.j, finishpos.j);
                startpos.set(i1, j1);
                finishpos.set(i2, j2);
                getVFPane().computebox(startpos, finishpos, boxfrom, boxto, rbZone.isSelected());
                rectdone = true;
            }
            repaintView();
        }
    }

    public void mouseDragged(MouseEvent e) {
        // Dragging only tracks the rectangle, and only when zone data exists and the default mouse
        // tool is active.
        if (((FlacInfo) FlacManager.getFlacInfo()).zone == null)
            return;
        if (getViewport().getMouseTool() != 0)
            return;
        if (rbAll.isSelected())
            return;
        if (rbRect.isSelected())
            newRange(e, false);
    }

    /**
     * initialize the tool
     */
    public boolean init() {
        if (!super.init())
            return false;

        ((FlacInfo) FlacManager.getFlacInfo()).makeRegionMap(false);
        getVFPane().init();
        startpos = null;
        finishpos = null;
        regionpos = null;
        adjustGPZoneRange();
        FlacManager.getBatch().remake();
        setStatus("Use the mouse to select a zone range or region.");
        // The zero-zone check comes after the reset and batch remake, so those steps run even when
        // init returns false.
        if (((FlacInfo) FlacManager.getFlacInfo()).izones == 0) {
            Ui.messageDialog("Warning", "Nothing can be initialized until a grid is created.");
            return false;
        }
        return true;
    }

    public void drawTools(Graphics g) {
        // Region mode draws the region map and highlights the picked region. All mode passes null
        // corners, and rectangle mode draws only a complete range.
        if (rbRegion.isSelected()) {
            getVFPane().drawRegionMap();
            g.setColor(VFPane.ciRange.getColor());
            if (regionpos != null)
                getVFPane().drawGridRegion(g, regionpos.i, regionpos.j);
        } else if (rbAll.isSelected())
            getVFPane().drawRange(g, null, null, rbZone.isSelected());
        else if (rbRect.isSelected() && startpos != null && finishpos != null)
            getVFPane().drawRange(g, startpos, finishpos, rbZone.isSelected());

        // The var box is drawn once a range or region exists. It uses the value pane's var
        // components, or zeros before the pane exists.
        if ((!rbRegion.isSelected() && startpos != null && finishpos != null) ||
                (rbRegion.isSelected() && regionpos != null)) {
            if (vp != null)
                getVFPane().drawvarbox(g, boxfrom, boxto, vp.getVarx(), vp.getVary(),
                        vp.cbVar.isSelected(), VFPane.ciVarVector.getColor());
            else
                getVFPane().drawvarbox(g, boxfrom, boxto, 0.0f, 0.0f, false, null);
        }
    }

    /**
     * Holds one batch line. damp, when non-null, replaces the keyword form. mode selects set, add
     * or multiply, and vx and vy give the var components.
     */
    class IniState extends RangeState {
        public String name = "";
        float val = 0f;
        float vx = 0f;
        float vy = 0f;
        int mode = 0;
        boolean mark = false;
        boolean zone = false;
        boolean zerodisp = false;
        boolean zerovel = false;
        String damp = null;

        public IniState(boolean gp) {
            super(gp);
            // The range mode defaults to rectangle; save overwrites it.
            rangemode = 1;
        }

        /**
         * For example, name sxx, mode 1, val -1e6 and zero var components give "initial sxx add
         * -1000000.0" followed by the range text. Lines that zero displacement or velocity carry
         * neither keyword nor range.
         */
        public String toString() {
            StringBuffer sb = new StringBuffer(32);
            if(damp != null) {
                sb.append(damp);
                addrange(sb);
                return sb.toString();
            }
            sb.append("initial ");
            if (zerodisp)
                sb.append("xdisp 0 ydisp 0 ");
            if (zerovel)
                sb.append("xvel 0 yvel 0 ");
            if (!zerodisp && !zerovel) {
                sb.append(name);
                if (mode == 0)
                    sb.append(" " + val);
                else if (mode == 1)
                    sb.append(" add " + val);
                else if (mode == 2)
                    sb.append(" mult " + val);
                if (vx != 0 || vy != 0)
                    sb.append(" var " + vx + "," + vy);
                if (mark)
                    sb.append(" mark");
                addrange(sb);
            }
            return sb.toString();
        }

    }
}
