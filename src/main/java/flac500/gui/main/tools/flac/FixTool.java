/*
 * Lets the user fix or free boundary flags on grid points, either over a rectangular range picked
 * with the mouse or over the whole grid. createTool builds the radio buttons. The mouse handlers
 * share startpos and finishpos to track a drag and draw its rectangle in XOR mode. On release or a
 * button press, save turns the current radio selections and index range into a FixState, which is
 * passed to the batch through insertLine. addToModel applies a FixState to the grid by calling
 * setFix for each covered grid point.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;

import java.awt.BorderLayout;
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

/**
 * FixTool
 */
@SuppressWarnings("serial")
public class FixTool extends VFToolPane implements MouseListener, MouseMotionListener, ActionListener {
    // options constants
    public static final String sFree = "Free";
    public static final String sFix = "Fix";
    /**
     * These strings are both the visible button labels and the action commands that
     * actionPerformed compares against, so changing a label changes which branch a button
     * triggers.
     */
    public static final String sX = "X", sY = "Y", sBoth = "X&Y";
    public static final String sPP = "Pore Pressure", sSat = "Saturation";
        public static final String sNWPP = "Non-wetting PP", sSeepage = "Seepage";
    public static final String sTemp = "Temperature";
    public static final String sSetMarked = "Set Marked GP", sSetMarkedTip = "Assign all with GP Marks";
    public static final char cSetMarked = 'M';
    public static final String sSetAll = "Set All GP", sSetAllTip = "Fix or free selected flag on all gps";
    public static final char cSetAll = 'A';

    /**
     * Grid positions of the drag's first and current corner. Both are null while no drag is in
     * progress; mousePressed sets them and mouseReleased clears them.
     */
    GridPos startpos, finishpos;

    JRadioButton rbFree, rbFix;
    JRadioButton rbX, rbY, rbBoth;
    JRadioButton rbPP, rbSat, rbNWPP, rbSeepage;
    JRadioButton rbTemp;

    /**
     * constructor
     */
    public FixTool() {
        setName("Fix"); // tool id
        setTitle("Fix GP Tool");
        setHelpFile("fixtool.htm");

        // adjust display
        di.drawgrid = 1;
        di.drawfix = 1;
        di.copyToDefault();
    }

    /**
     * Create tool
     */
    public void createTool() {
        FlacManager.getMainFrame().showBusy(true);
        try {

            // mode panel
            JPanel2 pMode = new JPanel2();
            pMode.setLayout(new GridLayout(1, 2));
            pMode.setBorder(BorderFactory.createTitledBorder("Mode"));
            pMode.add(rbFree = new JRadioButton(sFree));
            pMode.add(rbFix = new JRadioButton(sFix));
            new ButtonGroup2(rbFree, rbFix);
            // Fix is preselected, so save reports fix=true unless the user picks Free.
            rbFix.setSelected(true);

            JPanel2 pTherm = new JPanel2();
            pTherm.setLayout(new GridLayout(1, 1));
            pTherm.setBorder(BorderFactory.createTitledBorder("Thermal"));

            // velocity panel
            JPanel2 pVel = new JPanel2();
            pVel.setLayout(new GridLayout(1, 3));
            pVel.setBorder(BorderFactory.createTitledBorder("GP Velocity"));
            pVel.add(rbX = new JRadioButton(sX));
            pVel.add(rbY = new JRadioButton(sY));
            pVel.add(rbBoth = new JRadioButton(sBoth));

            // groundwater panel
            JPanel2 pGW = new JPanel2();
            pGW.setLayout(new GridLayout(4, 1));
            pGW.setBorder(BorderFactory.createTitledBorder("Groundwater"));
            pGW.add(rbPP = new JRadioButton(sPP));
            pGW.add(rbSat = new JRadioButton(sSat));
                        pGW.add(rbNWPP = new JRadioButton(sNWPP));
                        pGW.add(rbSeepage = new JRadioButton(sSeepage));
            // thermal panel
            pTherm.add(rbTemp = new JRadioButton(sTemp));

            // selection panel
            new ButtonGroup2(rbX, rbY, rbBoth, rbPP, rbSat, rbNWPP, rbSeepage, rbTemp);
            // Both is the default type, so an untouched tool makes save set both setx and sety.
            rbBoth.setSelected(true);
            JPanel2 pType = new JPanel2(new BorderLayout());
            pType.setBorder(BorderFactory.createTitledBorder("Type"));
            pType.add(pVel, BorderLayout.NORTH);
            pType.add(pGW, BorderLayout.CENTER);
            pType.add(pTherm, BorderLayout.SOUTH);

            // top panel
            JPanel2 pTop = new JPanel2(new BorderLayout());
            pTop.add(pMode, BorderLayout.NORTH);
            pTop.add(pType, BorderLayout.SOUTH);

            // bottom panel
            JPanel2 pBottom = new JPanel2(new BorderLayout());
            pBottom.add(new JButton2(sSetMarked, this, sSetMarkedTip, cSetMarked), BorderLayout.NORTH);
            pBottom.add(new JButton2(sSetAll, this, sSetAllTip, cSetAll), BorderLayout.SOUTH);

            // main panel
            setLayout(new BorderLayout());
            add(pTop, BorderLayout.NORTH);
            add(pBottom, BorderLayout.SOUTH);
        } finally {
            FlacManager.getMainFrame().showBusy(false);
        }
    }

    /**
     * Reset tool state to initial state
     */
    public void resetState() {
        // Resetting the tool empties the batch, discarding every FixState recorded so far.
        FlacManager.getBatch().deleteAll();
    }

    /**
     * Event dispatcher
     */
    public void actionPerformed(ActionEvent e) {
        String x = e.getActionCommand();
        FixState state;
        if (x.equals(sSetMarked)) {
            // A zero index range tells addToModel to cover the whole grid. Setting mark then
            // limits the change to grid points whose checkmark() is true.
            state = save(null, 0, 0, 0, 0);
            state.mark = true;
            FlacManager.getBatch().insertLine(state);
            // Both buttons finish by resetting the pane's mouse tool, so any selection in progress
            // does not carry over after a whole-grid action.
            getVFPane().resetMouseTool();
        } else if (x.equals(sSetAll)) {
            state = save(null, 0, 0, 0, 0);
            FlacManager.getBatch().insertLine(state);
            getVFPane().resetMouseTool();
        }
    }

    /**
     * Action to restore model
     */
    public void restoreModel() {
        ((FlacInfo) FlacManager.getFlacInfo()).restoreModel();
    }

    /**
     * Add a Fix state state to the real model
     */
    public void addToModel(Object o) {
        if (o instanceof FixState) {
            FixState state = (FixState) o;
            // Grid indices in the loops start at 1, so a zero bound cannot name a real grid point
            // and serves as the whole-grid sentinel that save(null, 0, 0, 0, 0) produces.
            if (state.i1 == 0 || state.j1 == 0) {
                // set all
                for (int j = 1; j <= ((FlacInfo) FlacManager.getFlacInfo()).jgps; j++) {
                    for (int i = 1; i <= ((FlacInfo) FlacManager.getFlacInfo()).igps; i++) {
                        setFix(i, j, state);
                    }
                }
            } else {
                // Bounds are inclusive and assume i1<=i2 and j1<=j2, which mouseReleased
                // guarantees with min/max. For example, a drag from (5,3) to (2,7) gives i 2..5
                // and j 3..7, which is 4×5 = 20 grid points.
                for (int j = state.j1; j <= state.j2; j++) {
                    for (int i = state.i1; i <= state.i2; i++) {
                        setFix(i, j, state);
                    }
                }
            }

            // The view is repainted once after every grid point in the range has been updated, not
            // once per point.
            repaintView();
        }
    }

    /**
     * Set groundpoint fix flags
     */
    public void setFix(int i, int j, FixState state) {
        int gp = ((FlacInfo) FlacManager.getFlacInfo()).igp(i, j);
        // When mark is false, every grid point in the range is changed; when true, only those
        // reporting checkmark() are.
        if (!state.mark || ((FlacInfo) FlacManager.getFlacInfo()).gp[gp].checkmark()) {
            // Each set flag is tested on its own and all receive the same state.fix value. With
            // Both selected, one call sets both the x and y fixes to the same value.
            if (state.setx) {
                ((FlacInfo) FlacManager.getFlacInfo()).gp[gp].setfixx(state.fix);
            }
            if (state.sety) {
                ((FlacInfo) FlacManager.getFlacInfo()).gp[gp].setfixy(state.fix);
            }
            if (state.setpp) {
                ((FlacInfo) FlacManager.getFlacInfo()).gp[gp].setfixpp(state.fix);
            }
            if (state.setsat) {
                ((FlacInfo) FlacManager.getFlacInfo()).gp[gp].setfixsat(state.fix);
            }
                        if (state.setnwpp) {
                ((FlacInfo) FlacManager.getFlacInfo()).gp[gp].setfixnwpp(state.fix);
            }
                        if (state.setseepage) {
                ((FlacInfo) FlacManager.getFlacInfo()).gp[gp].setfixseepage(state.fix);
            }
            if (state.settemp) {
                ((FlacInfo) FlacManager.getFlacInfo()).gp[gp].setfixtemp(state.fix);
            }
        }
    }

    /**
     * Save the current tool state into a FixState that can be used to 
     * restore the tool to the current state. Note that the structure or values
     * of the model are not contained in FixState.
     */
    public FixState save(FixState state, int i1, int i2, int j1, int j2) {
        if (state == null) {
            state = new FixState();
        }
        state.i1 = i1;
        state.i2 = i2;
        state.j1 = j1;
        state.j2 = j2;
        // Selecting Free yields fix=false, so the same setFix path clears flags instead of setting
        // them.
        state.fix = rbFix.isSelected();

        // Both maps onto two flags here, while the other types map one to one. The type buttons
        // share one group, so at most one of the groundwater or thermal flags is true.
        state.setx = rbX.isSelected() || rbBoth.isSelected();
        state.sety = rbY.isSelected() || rbBoth.isSelected();
        state.setpp = rbPP.isSelected();
        state.setsat = rbSat.isSelected();
                state.setnwpp = rbNWPP.isSelected();
                state.setseepage = rbSeepage.isSelected();
        state.settemp = rbTemp.isSelected();
        // The temperature dialog opens every time save runs with Temperature selected, including
        // on each mouse release, with 0.0 as the offered default.
        if (state.settemp) {
            state.temp = Ui.editFloatDialog("Fix temperature", "What temperature value?", 0.0f, null);
        }

        return state;
    }

    // Event Handlers //

    /**
     * Mouse left button down to start gp range
     */
    public void mousePressed(MouseEvent e) {
        // A selection starts only when the viewport's mouse tool is 0 and the grid has points. Any
        // other press falls through to super.mousePressed.
        if (getViewport().getMouseTool() == 0 && !((FlacInfo) FlacManager.getFlacInfo()).isGridEmpty()) {
            GridPos gp = getVFPane().mouseToGP(e);
            if (gp != null) {
                startpos = gp;
                finishpos = gp;

                Graphics g = getVFPane().getGraphics();
                // XOR drawing means drawing the same range twice restores the background.
                // mouseDragged relies on this to erase the old rectangle before drawing the new
                // one.
                g.setXORMode(getVFPane().getBackgroundColor());
                try {
                    getViewport().setGraphics(g);
                    getVFPane().drawRange(g, startpos, finishpos, false);
                    g.setPaintMode();
                } finally {
                    // The Graphics came from getGraphics, so it is disposed here even if drawing
                    // throws.
                    g.dispose();
                }

                setStatus("GP " + gp);
                // Returning here keeps the superclass from also handling a press that started a
                // range.
                return;
            }
        }
        super.mousePressed(e);
    }

    /**
     * Mouse button up to end gp range
     */
    public void mouseReleased(MouseEvent e) {
        if (((FlacInfo) FlacManager.getFlacInfo()).isGridEmpty()) {
            return;
        }

        if (getViewport().getMouseTool() == 0 && startpos != null) {
            // get gp under mouse
            GridPos gp = getVFPane().mouseToGP(e);
            // mousePressed normally sets finishpos. The position under the cursor is only a
            // fallback if it is still null.
            if (finishpos == null) {
                finishpos = gp;
            }

            if (finishpos != null) {
                // A release with the right button discards the selection without recording a
                // FixState. A left release records the range normalised with min/max.
                if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
                    FixState state = save(null, Math.min(startpos.i, finishpos.i), Math.max(startpos.i, finishpos.i),
                            Math.min(startpos.j, finishpos.j), Math.max(startpos.j, finishpos.j));
                    FlacManager.getBatch().insertLine(state);
                }
            }
            // Clearing both corners ends the drag, so a later drag without a new press starts
            // fresh in mouseDragged, where a null startpos is replaced by the current point.
            startpos = null;
            finishpos = null;

            // Repainting removes the XOR rectangle left on screen.
            repaintView();
        }
    }

    /**
     * Mouse dragged with left button extends gp range
     */
    public void mouseDragged(MouseEvent e) {
        if (((FlacInfo) FlacManager.getFlacInfo()).isGridEmpty()) {
            return;
        }

        if (getViewport().getMouseTool() != 0) {
            return;
        }

        // With the right button held, startpos is also moved to the current point, so the
        // selection is a single grid point that follows the cursor.
        boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;

        // check valid change in gp position
        GridPos gp = getVFPane().mouseToGP(e);
        if (gp == null) {
            return;
        }
        // Redrawing happens only when the grid point under the cursor changes. This keeps each XOR
        // erase paired with exactly one earlier draw of the same range.
        if (finishpos == null || gp.i != finishpos.i || gp.j != finishpos.j) {
            // draw over old rectangle
            Graphics g = getVFPane().getGraphics();
            g.setXORMode(getVFPane().getBackgroundColor());
            try {
                getViewport().setGraphics(g);
                // The old rectangle is redrawn in XOR mode to erase it before the corners are
                // updated.
                getVFPane().drawRange(g, startpos, finishpos, false);

                // determine start and finish positions
                if (right || startpos == null) {
                    startpos = gp;
                }
                finishpos = gp;

                // draw new rectangle
                getVFPane().drawRange(g, startpos, finishpos, false);
                g.setPaintMode();
            } finally {
                g.dispose();
            }

            // show status
            if (finishpos != null) {
                if (right) {
                    setStatus("GP " + gp);
                } else {
                    // A left drag reports the range from the fixed start corner to the moving
                    // finish corner.
                    setStatus("GP range " + startpos + " to " + finishpos);
                }
            }
        }
    }

    public void drawTools(Graphics g) {
    }

    public boolean init() {
        if (!super.init()) {
            return false;
        }
        getVFPane().init();
        // The batch is remade after the pane is initialised, each time the tool is initialised.
        FlacManager.getBatch().remake();

        // Type buttons are enabled to match the model configuration. Saturation needs groundwater
        // flow or two-phase flow, non-wetting pore pressure and seepage need two-phase flow, and
        // temperature needs thermal mode.
        rbSat.setEnabled(FlacManager.getConfigInfo().gwflow || FlacManager.getConfigInfo().twophase);
        rbNWPP.setEnabled(FlacManager.getConfigInfo().twophase);
        rbSeepage.setEnabled(FlacManager.getConfigInfo().twophase);
        rbTemp.setEnabled(FlacManager.getConfigInfo().thermal);

        setStatus("Use the mouse to select a grid points range.");
        return true;
    }
}
