/*
 * Builds the "View" menu and a matching floating toolbar that drive the plot pane's viewport:
 * display flags (grid, axes, mouse coordinates, snap, squared scale, locked view), the active
 * mouse tool, and one-shot view steps such as reset, undo, zoom, pan and turn. Both menu items and
 * toolbar buttons report to actionPerformed, which picks a branch by the source's name or action
 * command and forwards the request to the PlotPane held by the main frame. State flows the other
 * way through init, which reads the viewport each time the menu opens and copies it into the menu
 * items and then, through updateToolBar, into the toolbar buttons. The menu items must exist
 * before the toolbar is built, and updateToolBar and updateEnabled return early until the toolbar
 * buttons exist. A nested popup on the toolbar lets the user hide it or dock it on any side of the
 * main frame.
 */
package flac500.gui.kernel.plot;

import flac500.gui.kernel.ColorLibDialog;
import flac500.gui.kernel.Icons;
import flac500.gui.kernel.Manager;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.FloatToolBar;
import flac500.gui.kernel.swing.SameButtonGroup;
import flac500.gui.main.FlacManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Listens to its own items, so every menu choice lands in actionPerformed below.
 */
public class MenuViewport extends JMenu implements ActionListener {
    /**
     * These label strings double as dispatch keys: actionPerformed compares the clicked
     * component's name, or else its action command, against them, and a menu item's action command
     * defaults to its text, so renaming a label here changes both what is shown and which branch
     * runs.
     */
    public static final String sCoordinateGrid = "Show coord. grid";
    public static final String sShowAxes = "Show axis values";
    public static final String sShowMouseCoord = "Show mouse coord.";
    public static final String sSnapPosition = "Snap position";
    public static final String sSnapGridSize = "Snap coordinate grid size";
    public static final String sSquared = "Squared scale";
    public static final String sRefresh = "Refresh";
    public static final String sReset = "Reset (full view)";
    public static final String sNumericInput = "Numeric input...";
    public static final String sColors = "Colors";
    public static final String sOff = "Mouse Tool Off";
    public static final String sZoomBox = "Zoom box";
    public static final String sTranslate = "Translate";
    public static final String sScale = "Scale";
    public static final String sRotate = "Rotate";
    public static final String sScaleRotate = "Scale&Rotate";
    public static final String sReferencePoints = "Reference Points...";
    public static final String sFixView = "Fix (Lock) View";
    public static final String sUndo = "Undo View Change";
    public static final String sUp = "Up step";
    public static final String sDown = "Down step";
    public static final String sLeft = "Left step";
    public static final String sRight = "Right step";
    public static final String sCW = "Turn CW";
    public static final String sCCW = "Turn CCW";
    public static final String sMagnify = "Zoom step";
    public static final String sDemagnify = "Expand step";
    public static final String sPopup = "Popup";

    /**
     * Check-box items for the viewport's on/off display and lock flags; init rewrites their state
     * from the viewport every time the menu opens.
     */
    protected JCheckBoxMenuItem cbmiShowCoord;
    protected JCheckBoxMenuItem cbmiShowAxes;
    protected JCheckBoxMenuItem cbmiShowGrid;
    protected JCheckBoxMenuItem cbmiSnap;
    protected JCheckBoxMenuItem cbmiFixView;
    /**
     * Selected means a squared scale, the inverse of the viewport's view.independent flag; both
     * init and the Squared branch invert it.
     */
    public
    JCheckBoxMenuItem cbmiSquared;

    /**
     * Radio items for the mouse tools, whose codes run 0 (Off) through 6 (Reference Points) in the
     * order declared here; init selects only the one whose code matches the viewport's tool, and
     * none if the code is outside 0 to 6.
     */
    protected JRadioButtonMenuItem rbmiOff;
    protected JRadioButtonMenuItem rbmiZoom;
    protected JRadioButtonMenuItem rbmiTranslate;
    protected JRadioButtonMenuItem rbmiScale;
    protected JRadioButtonMenuItem rbmiRotate;
    protected JRadioButtonMenuItem rbmiScaleRotate;
    protected JRadioButtonMenuItem rbmiReference;

    /**
     * Plain actions; miSnapStep is enabled only while snapping is on.
     */
    protected JMenuItem miUndo;
    protected JMenuItem miSnapStep;
    protected JMenuItem miReset;
    protected JMenuItem miInput;
    protected JMenuItem miColors;
    public JMenuItem miRefresh;

    /**
     * Toolbar counterparts of the check-box and radio items; updateToolBar copies the menu items'
     * selection onto them.
     */
    protected JToggleButton3 bShowCoord;
    protected JToggleButton3 bShowAxes;
    protected JToggleButton3 bShowGrid;
    protected JToggleButton3 bSnap;
    protected JToggleButton3 bFixView;
    public JToggleButton3 bSquared;
    protected JToggleButton3 bOff;
    protected JToggleButton3 bZoom;
    protected JToggleButton3 bTranslate;
    protected JToggleButton3 bScale;
    protected JToggleButton3 bRotate;
    protected JToggleButton3 bScaleRotate;
    protected JToggleButton3 bReference;
    /**
     * Push buttons for one-shot actions; the magnify, turn and up/down/left/right step buttons
     * exist only on the toolbar and have no menu item.
     */
    public JButton3 bRefresh;
    public JButton3 bPopup;
    protected JButton3 bUndo;
    protected JButton3 bReset;
    protected JButton3 bInput;
    protected JButton3 bColors;
    protected JButton3 bMagnify;
    protected JButton3 bDemagnify;
    protected JButton3 bCCW;
    protected JButton3 bCW;
    protected JButton3 bUp;
    protected JButton3 bDown;
    protected JButton3 bLeft;
    protected JButton3 bRight;
    /**
     * Built in the constructor, rebuilt by createToolBar, which also hands it to the main frame
     * when one exists.
     */
    public FloatToolBar tbViewBar;
    /**
     * Right-click menu that installs itself as a mouse listener on tbViewBar in its constructor.
     */
    private WindowingPopupMenu pm;

    public static final String sHelp = "Help on viewbar"; //Popup
    public static final String sHide = "Hide viewbar"; //Popup
    public static final String sSetLeft = "Show left of view"; //Popup
    public static final String sSetRight = "Show right of view"; //Popup
    public static final String sSetAbove = "Show above of view"; //Popup
    public static final String sSetBelow = "Show below of view"; //Popup

    /**
     * Order matters: createItems must run before createToolBar, because createToolBar pairs each
     * new toolbar button with an existing menu item and updateToolBar reads the items' state.
     */
    public MenuViewport() {
        super("View");
        setMnemonic('V');
        // Re-reads the viewport each time the menu drops down, so settings changed elsewhere, for
        // example by the mouse tools, show correctly.
        addMenuListener(new MenuListener() {
            public void menuDeselected(MenuEvent e) {
            }
            public void menuCanceled(MenuEvent e) {
            }
            public void menuSelected(MenuEvent e) {
                init();
            }
        });

        createItems(this);
        createMenus();

        tbViewBar = new FloatToolBar();
        createToolBar(this);
        // The popup needs tbViewBar to exist, so it is created last.
        pm = new WindowingPopupMenu(tbViewBar);
    }

    /**
     * Creates every menu item and wires it to this object; items without an accelerator (snap,
     * snap step, squared, fix view, colors, rotate, scale-rotate, reference points) are reached
     * only by mnemonic or mouse.
     */
    public void createItems(ActionListener al)
    {
        miUndo = new JMenuItem(sUndo, Icons.iiUndoView);
        miUndo.setMnemonic('U');
        miUndo.addActionListener(this);
        // Undo is bound to Ctrl+Backspace; the other accelerators use Ctrl with a letter or 0.
        miUndo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, ActionEvent.CTRL_MASK));

        miRefresh = new JMenuItem(sRefresh, Icons.iiRefresh);
        miRefresh.setMnemonic('E');
        miRefresh.addActionListener(this);
        miRefresh.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));

        cbmiShowGrid = new JCheckBoxMenuItem(sCoordinateGrid, Icons.iiShowGrid);
        cbmiShowGrid.setMnemonic('G');
        // The grid starts shown; init overwrites this from the viewport once a plot pane exists.
        cbmiShowGrid.setState(true);
        cbmiShowGrid.addActionListener(this);
        cbmiShowGrid.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK));

        cbmiShowAxes = new JCheckBoxMenuItem(sShowAxes, Icons.iiShowAxes);
        cbmiShowAxes.setMnemonic('A');
        cbmiShowAxes.addActionListener(this);
        cbmiShowAxes.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));

        cbmiShowCoord = new JCheckBoxMenuItem(sShowMouseCoord, Icons.iiMouseCoord);
        cbmiShowCoord.setMnemonic('C');
        cbmiShowCoord.addActionListener(this);
        cbmiShowCoord.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));

        cbmiSnap = new JCheckBoxMenuItem(sSnapPosition, Icons.iiSnap);
        cbmiSnap.setMnemonic('P');
        cbmiSnap.addActionListener(this);

        // The int argument here is the mnemonic, not an icon, so this item has no icon.
        miSnapStep = new JMenuItem(sSnapGridSize, KeyEvent.VK_E);
        miSnapStep.addActionListener(this);

        cbmiSquared = new JCheckBoxMenuItem(sSquared, Icons.iiIndepXY);
        cbmiSquared.setMnemonic('U');
        cbmiSquared.addActionListener(this);

        cbmiFixView = new JCheckBoxMenuItem(sFixView, Icons.iiFixView);
        cbmiFixView.setMnemonic('X');
        cbmiFixView.addActionListener(this);

        miReset = new JMenuItem(sReset, Icons.iiFullView);
        miReset.setMnemonic('R');
        miReset.addActionListener(this);
        miReset.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));

        miColors = new JMenuItem(sColors, Icons.iiColors);
        miColors.setMnemonic('C');
        miColors.addActionListener(this);

        miInput = new JMenuItem(sNumericInput, Icons.iiViewInput);
        miInput.setMnemonic('N');
        miInput.addActionListener(this);
        miInput.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));

        rbmiOff = new JRadioButtonMenuItem(sOff, Icons.iiMouseOff);
        rbmiOff.setMnemonic('N');
        rbmiOff.addActionListener(this);
        rbmiOff.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_0, ActionEvent.CTRL_MASK));

        rbmiZoom = new JRadioButtonMenuItem(sZoomBox, Icons.iiZoom);
        rbmiZoom.setMnemonic('Z');
        rbmiZoom.addActionListener(this);
        rbmiZoom.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));

        rbmiTranslate = new JRadioButtonMenuItem(sTranslate, Icons.iiTranslate);
        rbmiTranslate.setMnemonic('T');
        rbmiTranslate.addActionListener(this);
        rbmiTranslate.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));

        rbmiScale = new JRadioButtonMenuItem(sScale, Icons.iiScale);
        rbmiScale.setMnemonic('S');
        rbmiScale.addActionListener(this);
        rbmiScale.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));

        rbmiRotate = new JRadioButtonMenuItem(sRotate, Icons.iiRotate);
        rbmiRotate.setMnemonic('R');
        rbmiRotate.addActionListener(this);

        rbmiScaleRotate = new JRadioButtonMenuItem(sScaleRotate, Icons.iiScaleRotate);
        rbmiScaleRotate.setMnemonic('O');
        rbmiScaleRotate.addActionListener(this);

        rbmiReference = new JRadioButtonMenuItem(sReferencePoints, Icons.iiRefPoints);
        rbmiReference.setMnemonic('F');
        rbmiReference.addActionListener(this);

        // The toolbar does not exist yet, so init's calls to updateEnabled and updateToolBar
        // return early; only the menu items are synced, and only if a plot pane exists.
        init();
    }

    /**
     * Calling it again rebuilds the bar: removeAll drops the old buttons and new ones replace the
     * fields. The buttons report to al, while the menu items always report to this object.
     */
    public void createToolBar(ActionListener al)
    {
        tbViewBar.removeAll();

        // Popup
        tbViewBar.add(bPopup      = new JButton3 (sPopup, Icons.iiPopup, al));
        tbViewBar.add(bRefresh    = new JButton3 (sRefresh, Icons.iiRefresh, al));

        tbViewBar.addSeparator();

        tbViewBar.add(bReset      = new JButton3 (sReset, Icons.iiFullView, al));
        tbViewBar.add(bInput      = new JButton3 (sNumericInput, Icons.iiViewInput, al));
        tbViewBar.add(bColors     = new JButton3 (sColors, Icons.iiColors, al));

        tbViewBar.addSeparator();

        tbViewBar.add(bOff        = new JToggleButton3(sOff, Icons.iiMouseOff, al));
        tbViewBar.add(bZoom       = new JToggleButton3(sZoomBox, Icons.iiZoom, al));
        tbViewBar.add(bTranslate  = new JToggleButton3(sTranslate, Icons.iiTranslate, al));
        tbViewBar.add(bScale      = new JToggleButton3 (sScale, Icons.iiScale, al));
        tbViewBar.add(bRotate     = new JToggleButton3 (sRotate, Icons.iiRotate, al));
        tbViewBar.add(bScaleRotate= new JToggleButton3(sScaleRotate, Icons.iiScaleRotate, al));
        tbViewBar.add(bReference  = new JToggleButton3(sReferencePoints, Icons.iiRefPoints, al));
        // Groups the seven mouse-tool toggles, listed in the order of their codes 0 to 6.
        new ButtonGroup2(bOff,bZoom,bTranslate,bScale,bRotate,bScaleRotate,bReference);

        tbViewBar.addSeparator();

        tbViewBar.add(bShowAxes   = new JToggleButton3 (sShowAxes, Icons.iiShowAxes, al));
        tbViewBar.add(bShowGrid   = new JToggleButton3 (sCoordinateGrid, Icons.iiShowGrid, al));
        tbViewBar.add(bShowCoord  = new JToggleButton3 (sShowMouseCoord, Icons.iiMouseCoord, al));
        tbViewBar.add(bSnap       = new JToggleButton3 (sSnapPosition, Icons.iiSnap, al));

        tbViewBar.addSeparator();

        tbViewBar.add(bSquared    = new JToggleButton3 (sSquared, Icons.iiIndepXY, al));
        tbViewBar.add(bFixView    = new JToggleButton3 (sFixView, Icons.iiFixView, al));

        tbViewBar.addSeparator();

        tbViewBar.add(bUndo       = new JButton3 (sUndo, Icons.iiUndoView, al));
        tbViewBar.add(bMagnify    = new JButton3 (sMagnify, Icons.iiMagnify, al));
        tbViewBar.add(bDemagnify  = new JButton3 (sDemagnify, Icons.iiDemagnify, al));

        tbViewBar.add(bUp         = new JButton3 (sUp, Icons.iiTUp, al));
        tbViewBar.add(bDown       = new JButton3 (sDown, Icons.iiTDown, al));
        tbViewBar.add(bLeft       = new JButton3 (sLeft, Icons.iiTLeft, al));
        tbViewBar.add(bRight      = new JButton3 (sRight, Icons.iiTRight, al));
        tbViewBar.add(bCW         = new JButton3 (sCW, Icons.iiCW, al));
        tbViewBar.add(bCCW        = new JButton3 (sCCW, Icons.iiCCW, al));

        // Each pair links a menu item with its toolbar button, one pair per check-box and radio
        // item; the plain actions and step buttons are not paired.
        new SameButtonGroup(cbmiShowGrid, bShowGrid);
        new SameButtonGroup(cbmiShowAxes, bShowAxes);
        new SameButtonGroup(cbmiShowCoord, bShowCoord);
        new SameButtonGroup(cbmiSnap, bSnap);
        new SameButtonGroup(cbmiFixView, bFixView);
        new SameButtonGroup(cbmiSquared, bSquared);
        new SameButtonGroup(rbmiOff, bOff);
        new SameButtonGroup(rbmiZoom, bZoom);
        new SameButtonGroup(rbmiTranslate, bTranslate);
        new SameButtonGroup(rbmiScale, bScale);
        new SameButtonGroup(rbmiRotate, bRotate);
        new SameButtonGroup(rbmiScaleRotate, bScaleRotate);
        new SameButtonGroup(rbmiReference, bReference);

        // Copies the current menu selections onto the freshly built buttons, then, when a main
        // frame exists, installs the bar there and makes its pane visible.
        updateToolBar();
        if (Manager.getMainFrame() != null) {
            Manager.getMainFrame().setViewToolBar(tbViewBar);
            Manager.getMainFrame().setShowViewBarPane(true);
        }
    }

    /**
     * One-way copy from menu items to toolbar buttons; it never reads the buttons.
     */
    public void updateToolBar()
    {
        if (bShowCoord == null) // toolbar not created yet
            return;
        bShowAxes.setSelected(cbmiShowAxes.isSelected());
        bShowCoord.setSelected(cbmiShowCoord.isSelected());
        bShowGrid.setSelected(cbmiShowGrid.isSelected());
        bSnap.setSelected(cbmiSnap.isSelected());
        bFixView.setSelected(cbmiFixView.isSelected());
        bSquared.setSelected(cbmiSquared.isSelected());

        bOff.setSelected(rbmiOff.isSelected());
        bZoom.setSelected(rbmiZoom.isSelected());
        bTranslate.setSelected(rbmiTranslate.isSelected());
        bScale.setSelected(rbmiScale.isSelected());
        bRotate.setSelected(rbmiRotate.isSelected());
        bScaleRotate.setSelected(rbmiScaleRotate.isSelected());
        bReference.setSelected(rbmiReference.isSelected());
    }

    public void createMenus()
    {
        // The menu groups items differently from the toolbar; the snap step item appears only
        // here.
        add(miRefresh);
	    addSeparator();
        add(miUndo);
	    addSeparator();
        add(miReset);
        add(miInput);
        add(miColors);
	    addSeparator();
        add(rbmiOff);
        add(rbmiZoom);
        add(rbmiTranslate);
        add(rbmiScale);
        add(rbmiRotate);
        add(rbmiScaleRotate);
        add(rbmiReference);
	    addSeparator();
        add(cbmiShowAxes);
        add(cbmiShowGrid);
        add(cbmiShowCoord);
        add(cbmiSnap);
        add(miSnapStep);
	    addSeparator();
        add(cbmiSquared);
        add(cbmiFixView);
    }

    /**
     * Returns null when no main frame is registered; init and actionPerformed test for that, while
     * inputSnapStepSize, checkOrientation, updateEnabled and inputView assume a pane exists.
     */
    public PlotPane getPlotPane() {
        if (Manager.getMainFrame() == null)
            return null;
        else
            return Manager.getMainFrame().getPlotPane();
    }

    /**
     * Does nothing unless snapping is on, so the Snap branch prompts only when the box was just
     * ticked; unticking sets the flag false first and this returns without a dialog. The dialog
     * starts from the current step and whatever it returns is stored as the new step.
     */
    public void inputSnapStepSize() {
        if (getPlotPane().viewport.isSnap()) {
            float x = getPlotPane().viewport.getSnapStep();
            x = Ui.editFloatDialog("Snap", "Grid spacing:", x,
                "The snap feature limits the mouse to coordinates as integer multiples\n" +
                "of whatever spacing size is given here.\n" +
                "The spacing is in real (model-space) units, not pixels.");
            getPlotPane().viewport.setSnapStep(x);
        }
    }

    /**
     * Pulls every flag and the mouse-tool code from the viewport into the menu items, then into
     * the buttons; returns with nothing changed when there is no plot pane.
     */
    public void init() {
        if (getPlotPane() == null)
            return;

        cbmiShowGrid.setSelected(getPlotPane().viewport.isShowGrid());
        cbmiShowCoord.setSelected(getPlotPane().viewport.isShowCoord());
        cbmiShowAxes.setSelected(getPlotPane().viewport.isShowAxes());
        cbmiSnap.setSelected(getPlotPane().viewport.isSnap());
        miSnapStep.setEnabled(getPlotPane().viewport.isSnap());
        // Squared is shown as the inverse of view.independent.
        cbmiSquared.setSelected(!getPlotPane().viewport.view.independent);
        cbmiFixView.setSelected(getPlotPane().viewport.isFixView());
        // Runs before the mouse-tool items are set; updateEnabled reads only the lock flag and the
        // squared item, both already set above.
        updateEnabled();

        getPlotPane().viewport.computeTransforms();

        miSnapStep.setEnabled( getPlotPane().viewport.isSnap() );
        // Maps the tool code onto the radio items: a code of 3 selects Scale and clears the six
        // others.
        int m = getPlotPane().viewport.getMouseTool();
        rbmiOff.setSelected(m == 0);
        rbmiZoom.setSelected(m == 1);
        rbmiTranslate.setSelected(m == 2);
        rbmiScale.setSelected(m == 3);
        rbmiRotate.setSelected(m == 4);
        rbmiScaleRotate.setSelected(m == 5);
        rbmiReference.setSelected(m == 6);

        updateToolBar();
    }

    /**
     * Re-syncs the whole menu and toolbar, not only the mouse-tool items.
     */
    public void updateMouseMode() {
        init();
    }

    /**
     * Handles events from both the menu items and the toolbar buttons; sources that are not
     * buttons are ignored.
     */
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o instanceof AbstractButton)
        {
            // The component's name is the key when set; otherwise the action command, which for a
            // menu item is its label text.
            String x = ((AbstractButton)o).getName();
            // For check-box items and toggle buttons this is the state after the click; plain
            // items and push buttons report false, and their branches do not read it.
            boolean state = ((AbstractButton)o).isSelected();
            if (x == null || x.equals(""))
                x = e.getActionCommand();

            if (getPlotPane() == null)
                // No plot pane to act on.
                return;

            if (x.equals(sCoordinateGrid)) {
                getPlotPane().viewport.setShowGrid(state);
                getPlotPane().repaintView();
            }
            else if (x.equals(sSnapPosition)) {
                // Sets the flag on the view directly, so inputSnapStepSize sees it: ticking
                // prompts for a spacing, unticking skips the prompt; the step item then follows
                // the new state.
                getPlotPane().viewport.view.snap = state;
                getPlotPane().repaintView();
                inputSnapStepSize();
                getPlotPane().repaintView();
                miSnapStep.setEnabled( state );
            }
            else if (x.equals(sSnapGridSize)) {
                inputSnapStepSize();
                getPlotPane().repaintView();
            }
            else if (x.equals(sSquared)) {
                // Squared on means independent false; resetView then returns to a full view under
                // the new scale rule.
                getPlotPane().viewport.view.independent = !state;
                getPlotPane().resetView();
                getPlotPane().repaintView();
            }
            else if (x.equals(sRefresh)) {
                // Redraws locally and then asks the bridge for fresh model data.
                getPlotPane().refresh();
                Manager.getBridge().requestModelData();
            }
            else if (x.equals(sReset)) {
                getPlotPane().resetView();
                getPlotPane().repaintView();
            }
            else if (x.equals(sNumericInput)) {
                // The current view is pushed before the dialog opens, so Undo can return to it;
                // the push happens even if the dialog is cancelled.
                getPlotPane().viewport.pushView();
                inputView();
            }
            else if (x.equals(sColors)) {
                // The color tree is made active only for the dialog's run and switched back
                // afterwards; colors are applied to the main frame and the plot redrawn after the
                // dialog returns.
                getPlotPane().refresh();
                ColorLibDialog.getInstance().setActiveTree(true);
                ColorLibDialog.getInstance().runDialog();
                FlacManager.getMainFrame().updateColors();
                FlacManager.getMainFrame().getPlotPane().repaintView();
                FlacManager.getMainFrame().repaint();
                ColorLibDialog.getInstance().setActiveTree(false);
            }
            else if (x.equals(sShowMouseCoord)) {
                // Reads the menu item's state rather than the event source's, and turns the status
                // pane on and blanks the status text each time, whichever way the box was set.
                getPlotPane().viewport.setShowCoord(cbmiShowCoord.getState());
                Manager.getMainFrame().setShowStatusPane(true);
                Manager.setStatus(" ");
            }
            else if (x.equals(sShowAxes)) {
                // Showing or hiding axes resets the orientation to 0 and drops any tool above 3
                // (Rotate, Scale&Rotate, Reference Points) back to Off; for example with tool 5
                // active the tool becomes 0. This happens on both ticking and unticking.
                getPlotPane().viewport.setShowAxes(state);
                getPlotPane().viewport.setRealOrientation(0.0f);
                int mt = getPlotPane().viewport.getMouseTool();
                if (mt > 3)
                    getPlotPane().setMouseTool(0);
                getPlotPane().repaintView();
            }
            else if (x.equals(sOff)) {
                // Tool codes here match the radio items in init: 0 Off, 1 Zoom, 2 Translate, 3
                // Scale.
                getPlotPane().setMouseTool(0);
                getPlotPane().repaintView();
            }
            else if (x.equals(sZoomBox)) {
                getPlotPane().setMouseTool(1);
                getPlotPane().repaintView();
            }
            else if (x.equals(sTranslate)) {
                getPlotPane().setMouseTool(2);
                getPlotPane().repaintView();
            }
            else if (x.equals(sScale)) {
                getPlotPane().setMouseTool(3);
                getPlotPane().repaintView();
            }
            else if (x.equals(sRotate)) {
                // Before a rotating tool becomes active, checkOrientation turns the axes off when
                // the scale is squared.
                checkOrientation();
                getPlotPane().setMouseTool(4);
                getPlotPane().repaintView();
            }
            else if (x.equals(sScaleRotate)) {
                checkOrientation();
                getPlotPane().setMouseTool(5);
                getPlotPane().repaintView();
            }
            else if (x.equals(sReferencePoints)) {
                // Unticking, or a false return from inputReferencePoints, falls back to Off and
                // re-syncs the menu and toolbar through updateMouseMode; the early return skips
                // resetView and the repaint.
                if (!state || !getPlotPane().viewport.inputReferencePoints()) {
                    getPlotPane().setMouseTool(0);
                    updateMouseMode();
                    return;
                }
                getPlotPane().setMouseTool(6);
                getPlotPane().resetView();
                getPlotPane().repaintView();
            }
            else if (x.equals(sFixView)) {
                // After locking or unlocking, updateEnabled greys or restores the view-changing
                // controls.
                getPlotPane().viewport.setFixView(state);
                getPlotPane().repaintView();
                updateEnabled();
            }
            else if (x.equals(sUndo)) {
                // Pops the last pushed view; when the stack is empty the user gets a warning and
                // the view is untouched.
                if (getPlotPane().viewport.isPullViewEmpty())
                    Ui.messageDialog("Warning", "No more views in undo stack");
                else {
                    getPlotPane().viewport.pullView();
                    getPlotPane().repaintView();
                }
            }
            else if (x.equals(sPopup)) {
                // Opens the plot pane's popup just under the toolbar's Popup button.
                getPlotPane().showPopup(bPopup, 0, bPopup.getSize().height);
            }
            else if (x.equals(sMagnify)) {
                // The step actions call the plot pane directly with no lock check here;
                // updateEnabled disables their buttons while the view is locked.
                getPlotPane().stepMagnify();
            }
            else if (x.equals(sDemagnify)) {
                getPlotPane().stepDemagnify();
            }
            else if (x.equals(sCCW)) {
                // A turn step may leave a squared view rotated, so checkOrientation runs after it
                // to clear the axes.
                getPlotPane().stepCCW();
                checkOrientation();
            }
            else if (x.equals(sCW)) {
                getPlotPane().stepCW();
                checkOrientation();
            }
            else if (x.equals(sUp)) {
                getPlotPane().stepUp();
            }
            else if (x.equals(sDown)) {
                getPlotPane().stepDown();
            }
            else if (x.equals(sLeft)) {
                getPlotPane().stepLeft();
            }
            else if (x.equals(sRight)) {
                getPlotPane().stepRight();
            }
        }
    } // actionPerformed()

    /**
     * Clears the axes in both the menu item and the viewport only when the scale is squared
     * (view.independent false) and axes are shown; otherwise nothing changes. It assumes a plot
     * pane exists.
     */
    public void checkOrientation() {
        if (!getPlotPane().viewport.view.independent &&
                cbmiShowAxes.isSelected()) {
            cbmiShowAxes.setSelected(false);
            getPlotPane().viewport.setShowAxes(false);
            updateToolBar();
        }
    }

    /**
     * Skips until both the menu items and toolbar buttons exist. Locking disables the tool, axes,
     * squared, reset, undo and numeric-input controls and the step buttons, while grid, mouse
     * coordinates, snap, refresh, colors and the lock toggle itself stay available; Reference
     * Points is enabled only when unlocked and squared.
     */
    public void updateEnabled() {
        if (rbmiOff == null || bOff == null)
            return;

        // Assumes a plot pane; init calls this only after its own null check.
        boolean x = getPlotPane().viewport.isFixView();
        rbmiOff.setEnabled(!x);
        rbmiZoom.setEnabled(!x);
        rbmiTranslate.setEnabled(!x);
        rbmiScale.setEnabled(!x);
        rbmiRotate.setEnabled(!x);
        rbmiScaleRotate.setEnabled(!x);
        rbmiReference.setEnabled(!x && cbmiSquared.isSelected());
        cbmiShowAxes.setEnabled(!x);
        cbmiSquared.setEnabled(!x);
        miReset.setEnabled(!x);
        miUndo.setEnabled(!x);
        miInput.setEnabled(!x);

        bOff.setEnabled(!x);
        bZoom.setEnabled(!x);
        bTranslate.setEnabled(!x);
        bScale.setEnabled(!x);
        bRotate.setEnabled(!x);
        bScaleRotate.setEnabled(!x);
        bReference.setEnabled(!x);
        bReference.setEnabled(!x && cbmiSquared.isSelected());
        bShowAxes.setEnabled(!x);
        bMagnify.setEnabled(!x);
        bDemagnify.setEnabled(!x);
        bCCW.setEnabled(!x);
        bCW.setEnabled(!x);
        bUp.setEnabled(!x);
        bDown.setEnabled(!x);
        bLeft.setEnabled(!x);
        bRight.setEnabled(!x);
        bSquared.setEnabled(!x);
        bReset.setEnabled(!x);
        bUndo.setEnabled(!x);
        bInput.setEnabled(!x);
    }

    /**
     * Fills the range dialog from the plot pane, shows it, and copies its values back only when
     * resultOkay reports acceptance; the view is redrawn either way.
     */
    public void inputView() {
        ViewRangeDialog vrd = new ViewRangeDialog();
        vrd.setup(getPlotPane());
        vrd.setVisible(true);
        if (vrd.resultOkay()) {
            vrd.read(getPlotPane());
        }
        getPlotPane().repaintView();
    } // inputView()

    /**
     * Standalone check that shows the menu in a bare frame with the toolbar placed at the top.
     */
    public static void main(String[] args) {
        Icons.loadIcons("e: \\user\\java\\sample\\flac500\\gui");
        MenuViewport mp = new MenuViewport();

        JFrame f = new JFrame("test");
        JMenuBar mb = new JMenuBar();
        mb.add(mp);
        f.setJMenuBar(mb);

        f.setSize(640, 480);
        f.setLocation(0, 0);

        f.getContentPane().setLayout(new BorderLayout());
        f.getContentPane().add(mp.tbViewBar, BorderLayout.NORTH);

        f.setVisible(true);
    }

    // Right-click popup menu for the view toolbar: help, hide and placement.

    public class WindowingPopupMenu extends JPopupMenu implements ActionListener, MouseListener
    {
        /**
         * The component whose presses open this menu; the constructor registers the menu as its
         * mouse listener.
         */
        Component component;
        private JMenuItem miHelp, miHide, miSetLeft, miSetRight, miSetAbove, miSetBelow;

        public WindowingPopupMenu(Component component)
        {
            this.component = component;
            component.addMouseListener(this);
            // Forces a heavyweight popup window, which stays visible above heavyweight components.
            setLightWeightPopupEnabled(false);

            add(miHelp = new JMenuItem(sHelp));
            miHelp.addActionListener(this);
            addSeparator();
            add(miHide = new JMenuItem(sHide));
            miHide.addActionListener(this);
            add(miSetAbove = new JMenuItem(sSetAbove));
            miSetAbove.addActionListener(this);
            add(miSetBelow = new JMenuItem(sSetBelow));
            miSetBelow.addActionListener(this);
            add(miSetLeft = new JMenuItem(sSetLeft));
            miSetLeft.addActionListener(this);
            add(miSetRight = new JMenuItem(sSetRight));
            miSetRight.addActionListener(this);
        }

        /**
         * Identifies the item by reference, not by label; each placement choice shows the bar and
         * docks it on the named BorderLayout side of the main frame.
         */
        public void actionPerformed(ActionEvent e) {
            Object o = e.getSource();
            if (o == miHelp) {
                Ui.showHelpPage("viewmenu.htm");
            }
            else if (o == miHide) {
                Manager.getMainFrame().setShowViewBarPane(false);
            }
            else if (o == miSetLeft) {
                Manager.getMainFrame().setShowViewBarPane(true, BorderLayout.WEST);
            }
            else if (o == miSetRight) {
                Manager.getMainFrame().setShowViewBarPane(true, BorderLayout.EAST);
            }
            else if (o == miSetAbove) {
                Manager.getMainFrame().setShowViewBarPane(true, BorderLayout.NORTH);
            }
            else if (o == miSetBelow) {
                Manager.getMainFrame().setShowViewBarPane(true, BorderLayout.SOUTH);
            }
        }

        // mouse listeners for the toolbar

        public void mouseEntered(MouseEvent e)  { }
        /**
         * Only presses matter; the other mouse events are ignored.
         */
        public void mouseExited(MouseEvent e)   { }
        public void mouseClicked(MouseEvent e)  { }
        public void mouseReleased(MouseEvent e) { }
        public void mousePressed(MouseEvent e)
        {
            // META_MASK shares its bit with BUTTON3_MASK, so a right-button press, or a press with
            // Meta held, opens the menu on press rather than release.
            if ((e.getModifiers() & MouseEvent.META_MASK) != 0)
                Ui.showPopup(this, component, e);
        }
    }
}
