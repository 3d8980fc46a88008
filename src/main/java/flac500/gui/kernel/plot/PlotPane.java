package flac500.gui.kernel.plot;

import flac500.gui.kernel.ColorInfo;
import flac500.gui.kernel.ColorLibDialog;
import flac500.gui.kernel.JPopupMenu2;
import flac500.gui.kernel.Manager;
import flac500.gui.kernel.OvrLabvect;
import flac500.gui.kernel.Ui;
import flac500.gui.util.Convert;
import flac500.gui.util.IVect;
import flac500.gui.util.Math2;
import flac500.gui.util.RVect;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * This panel visualizes the plot stored in a Display.
 * <BR> <code>PlotPane</code> is placed in a split pane next to a legend panel.
 * The main frame holds <code>pTop</code>, which contains <code>pSplitTop</code>
 * with the legend and the graphics.
 * <BR>The legend panel is named <code>pLegend</code>.
 * <BR>The graphics viewing panel itself is <code>this</code>.
 *
 * <PRE>
 * Usage example:
 * PlotPane pp = new PlotPane();
 * contentPane.add("Center", pp.pTop);
 * </PRE>
 */
public class PlotPane extends JComponent implements MouseListener, MouseMotionListener, KeyListener {

/// STATIC PREFERENCES AND STORED SETTINGS

    /** Color profile for plot space in XY mode */
    public static ColorInfo ciBack = new ColorInfo("Background for XY space", "Basic", Color.black);

    /** Font for axis marks and labels */
    public static Font axisfont = new Font("serif", Font.PLAIN, 12);

    /**
     * Plot display graphics for this panel, consisting of
     * a display list of graphic commands.
     */
    public Display display;
    /**
     * Display holding imported DXF graphic elements.
     * It uses the same viewport as <code>display</code>.
     */
    public Display displayDXF;
    /**
     * Viewport for the plot, converting zoom, pan, etc.
     * into coordinate transforms; shared with <code>display</code>.
     */
    public Viewport viewport;

    /** True once a zoom box has been drawn during the current drag */
    boolean viewtoolready = false;

    /**
     * Tracking data for mouse changes
     *
     * <PRE>
     * mouse0i mouse0 = initial press point
     * zoom0i zoom0 = initial drag point
     * zoom1i zoom1 = final drag point
     * ref0i, ref1i = reference points
     * ref2i = midpoint handle between the reference points
     * </PRE>
     *
     * mouse0i is defined in port pixel units on screen
     * mouse0 is defined in real units of this panel
     */
    private IVect mouse0i = new IVect();
    private RVect mouse0 = new RVect();
    private IVect zoom0i = new IVect();
    private RVect zoom0 = new RVect();
    private IVect zoom1i = new IVect();
    private RVect zoom1 = new RVect();
    private IVect ref0i = new IVect();
    private IVect ref1i = new IVect();
    private IVect ref2i = new IVect();
    /** scale factor selected with mouse button held down */
    private float mousescale;
    /** rotate factor selected with mouse button held down */
    private float mouserotate;
    /** track coordinates of last accepted mouse movement redraw */
    private static RVect lastmouse = null;
    /** track coordinates of last accepted mouse movement redraw */
    private static IVect lastmousei = new IVect();

    /** Primary plot command */
    public String plotcommand = null;
    /** Overlay labels appended to the plot command */
    public OvrLabvect ovrlabs;

    /** Set the popup menu shown on right-click */
    public void setPopupMenu(JPopupMenu2 menu) {
        pm = menu;
    }

    /** popup menu instance */
    JPopupMenu2 pm;

    /** Fraction of the view moved by one pan step */
    public static float panstep = 0.10f;

    /** Factor applied by one magnify step */
    public static float scalefact = 1.10f;

    /** Degrees turned by one rotation step */
    public static float rotstep = 10f;

    /** Integer format for axis labels */
    private static NumberFormat f0 = NumberFormat.getInstance();
    /** Half-size of the view when a scale/rotate drag starts */
    private float radx;
    private float rady;
    /** True until the first rotation step of a drag in independent mode */
    private boolean startscale;

/// RANGE VECTORS FOR THIS PANEL

    /** Min value of data range */
    public RVect minRange = new RVect();
    /** Max value of data range */
    public RVect maxRange = new RVect();
    /** Index of the reference handle being dragged, or -1 */
    private int refpoint;

/// SIZE CONSTANTS

    /** Space between the Y-axis labels and the legend in pixels */
    public static final int axismargin = 4;
    /** Default width of Y-axis frame of view in pixels */
    public static final int axiswidth0 = 16;
    /** Default height of X-axis frame of view in pixels */
    public static final int axisheight0 = 36;

/// VARIABLE SIZE VALUES for view window inside border frame

    /** Width of Y-axis frame of view in pixels */
    public int axiswidth = axiswidth0;
    /** Height of X-axis frame of view in pixels */
    public int axisheight = axisheight0;
    /** Tracks max Y-axis width for auto-sizing */
    public int maxyaxiswidth = 0;

// ** Legend viewer inside the splitpane ** //

    public CaptionPane pLegend;
    /** Splitpane holding the legend and the view */
    public JSplitPane pSplitTop;
    /** Container at top bearing the splitpane */
    public JPanel pTop;
    /**
     * Always focusable so that the key listener gets events. Presses and clicks request focus.
     */
    @Override
    public boolean isFocusable() {
		return true;
	}

/// CONSTRUCTORS

    public PlotPane() {
        this(null);
    }

    /**
     * Constructor for split-bar display.
     * Links to the given display, or creates a new one if null.
     */
    public PlotPane(Display dis) {

        // 1st phase: tie panel to display and viewport objects
        if (dis != null) {
            display = dis;
            // An existing display keeps its own viewport, and this panel shares it.
            viewport = display.getViewport();
        }
        else {
            // The new viewport is assigned before the Display is built, so both refer to the same
            // object.
            display = new Display("PlotPane.main display", viewport = new Viewport());
        }
        // The DXF display shares the plot viewport, so its elements pan and zoom with the plot.
        displayDXF = new Display("PlotPane.dxf display", viewport);
        pLegend = new CaptionPane();

        // 2nd phase: set up container and the split bar
        pSplitTop = new JSplitPane();
        pSplitTop.setOneTouchExpandable(true);
        pSplitTop.setLeftComponent(pLegend);
        pSplitTop.setRightComponent(this);
        pSplitTop.setDividerLocation(100);
        pTop = new JPanel(new BorderLayout());
        pTop.add(pSplitTop, BorderLayout.CENTER);

        // 3rd phase: set up mouse facilities
        f0.setMaximumFractionDigits(0);
        // f0 is static and shared by all panes. Labels are plain integers without grouping, so
        // 1000 never shows as "1,000".
        f0.setMinimumFractionDigits(0);
        f0.setGroupingUsed(false);
        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
        setPreferredSize(new Dimension(100, 100));
        ovrlabs = new OvrLabvect();
    }

/// FOR DIRECT DRAW

    /** True directly draw the legend in this component */
    protected boolean bDirectLegend = false;
    /** true if the legend is drawn directly */
    public boolean isDirectLegend() {
        return bDirectLegend;
    }
    /** set direct legend mode */
    public void setDirectLegend(boolean flag) {
        // Returns if the mode is unchanged, so the containers are not rearranged twice.
        if (flag == bDirectLegend) {
            return;
        }
        bDirectLegend = flag;
        if (flag) {
            // In direct mode the split pane is removed and this panel sits in pTop alone. The
            // legend is then drawn by drawDirectLegend.
            pTop.remove(pSplitTop);
            pSplitTop.setRightComponent(null);
            pTop.add(this, BorderLayout.CENTER);
        }
        else {
            pTop.remove(this);
            pSplitTop.setRightComponent(this);
            pTop.add(pSplitTop, BorderLayout.CENTER);
        }
    }

    /** Minimum legend width in pixels */
    public int minlegendwidth = 50;
    /** Maximum size of legend panel width, set when rebuilt */
    public int maxlegendwidth = 50;
    /** Maximum size of legend panel height, set when rebuilt */
    public int maxlegendheight = 0;

    /**
     * Draw the legend directly into the viewing area.
     */
    public void drawDirectLegend(Graphics g) {

        // Backdrop
        g.setClip(0, 0, maxlegendwidth, getPlotHeight());
        // The border uses the full plot size, but the clip limits it to the legend strip.
        g.setColor(Viewport.ciFore.getColor());
        g.drawRect(0, 0, getPlotWidth() - 1, getPlotHeight() - 1);
        viewport.drawLine(maxlegendwidth - 1, 0, maxlegendwidth - 1, getPlotHeight() - 1);

        // Draw legend
        pLegend.drawAll(g);

        // Bound clip region at axis lines
        g.setClip(axiswidth, 0, getPlotWidth()-axiswidth,
                getPlotHeight() - axisheight + 1);
    }

/** Subroutine.  Convert mouse pixel location (e) to real vector location */
    public RVect mouseToReal(MouseEvent e) {
        IVect ip = new IVect(e.getX(), e.getY());
        RVect p = new RVect();
        viewport.portToReal(ip, p);
        return p;
    }

/// PLOT SIZE

    private int width = -1;
    private int height = -1;

    public void setPlotWidth(int w) {
        width = w;
    }

    public void setPlotHeight(int h) {
        height = h;
    }

    /** Height is derived from the data aspect ratio */
    public void setPlotHeightAuto() {
        height = 0;
    }

    public void resetPlotSize() {
        width = -1;
        height = -1;
    }

    public int getPlotWidth() {
        // A negative width means the plot follows the component size.
        if (width < 0) {
            return getSize().width;
        }
        return width;
    }

    public int getPlotHeight() {
        // With height 0 (auto), this returns 0 rather than the component height.
        if (height < 0) {
            return getSize().height;
        }
        return height;
    }

    public float getViewAspectRatio() {
        // Height 0 means the aspect ratio follows the data. resetRange is called first, which
        // reloads minRange/maxRange. For example, x 0..200 and y 0..100 gives 0.5.
        if (height == 0) {
            resetRange();
            return (maxRange.y - minRange.y) / (maxRange.x - minRange.x);
        }
        // Adding 0.0f forces float division. For example, (480-36)/(640-16) = 444/624 ≈ 0.712.
        return (getPlotHeight() - axisheight) / (getPlotWidth() - axiswidth + 0.0f);
    }

/// DRAWING COMMANDS: into the display list, or directly into the buffered image

    public void clearView() {
        if (usedisplaylist) {
            display.resetList();
        }
        else if (big != null) {
            drawViewBack(big);
        }
        clearLegend();
        setColor(15);
    }

    public void setColor(int c) {
        if (usedisplaylist) {
            display.setColorIndex(c);
        }
        else if (big != null) {
            // c % 16 keeps non-negative indexes within the 16-entry EGAList.
            big.setColor(Display.EGAList[c % 16].getColor());
        }
    }

    public void setText(String s) {
        if (usedisplaylist) {
            display.setText(s);
        }
        else if (big != null) {
            viewport.setGraphics(big);
            viewport.drawString(s);
        }
    }

    public void setMoveto(float vx, float vy) {
        if (usedisplaylist) {
            display.setMoveto(vx, vy);
        }
        else if (big != null) {
            viewport.setGraphics(big);
            viewport.moveTo(vx, vy);
        }
    }

    public void setLineto(float vx, float vy) {
        if (usedisplaylist) {
            display.setLineto(vx, vy);
        }
        else if (big != null) {
            viewport.setGraphics(big);
            viewport.lineTo(vx, vy);
        }
    }

    public void setPolyline(short n) {
        if (usedisplaylist) {
            display.setPolyline(n);
        }
    }

    public void setPolygon(short n) {
        if (usedisplaylist) {
            display.setPolygon(n);
        }
    }

    public void setPolyfill(short n) {
        if (usedisplaylist) {
            display.setPolyfill(n);
        }
    }

    public void setSymbol(int n, float vx, float vy, float f) {
        if (usedisplaylist) {
            switch (n) {
                case 1:
                    display.setX(vx, vy, f);
                    break;
                case 2:
                    display.setPlus(vx, vy, f);
                    break;
                case 3:
                    display.setDiamond(vx, vy, f);
                    break;
                case 4:
                    display.setCircle(vx, vy, f);
                    break;
                case 5:
                    display.setStar(vx, vy, f);
                    break;
                case 6:
                    display.setPound(vx, vy, f);
                    break;
                case 7:
                    display.setUp(vx, vy, f);
                    break;
                case 8:
                    display.setDown(vx, vy, f);
                    break;
                default:
                    break;
            }
        }
        else if (big != null) {
            viewport.setGraphics(big);
        }
    }

    public void setVector(float vx, float vy, float fx, float fy) {
        if (usedisplaylist) {
            display.setVector(vx, vy, fx, fy);
        }
        else if (big != null) {
            viewport.setGraphics(big);
            viewport.drawVector(vx, vy, fx, fy);
        }
    }

    public void setTensor(float vx, float vy, float fu, float fv, float au) {
        if (usedisplaylist) {
            display.setTensor(vx, vy, fu, fv, au);
        }
        else if (big != null) {
            viewport.setGraphics(big);
            viewport.drawTensor(vx, vy, fu, fv, au);
        }
    }

    public void addPolyPoint(float x0, float y0) {
        if (usedisplaylist) {
            display.addPolyPoint(x0, y0);
        }
    }

    /**
     * Compute the legend size and the axis margins for the current view.
     * @see #drawAxes
     */
    public void computeViewExtent(Graphics graphics) {
        // A Graphics taken here is disposed in finally. One passed in by the caller is not
        // disposed.
        Graphics g = null;
        if (graphics == null) {
            g = getGraphics();
            graphics = g;
        }
        try {

            if (bDirectLegend) {

                // Make sure caption font is using real size
                redraw(graphics);
                // The font is reset before fitting, so each fit starts from the full size.
                CaptionPane.resetFontSize();

                // Without a positive height, the shrink loop could not finish, so the method
                // returns early.
                if (getPlotHeight() <= 0) {
                    System.err.println("computeViewExtent failed - plot height is too small: " + getPlotHeight());
                    return;
                }
                // Shrink the legend font until the legend fits the plot height
                while (true) {
                    pLegend.computeWidth(graphics);
                    if (pLegend.drawmaxy <= getPlotHeight()) {
                        break;
                    }
                    int fontSize = CaptionPane.font.getSize();
                    // Scales the font by plot height over legend height, multiplying before the
                    // integer division. For example, 12 * 300 / 450 = 8. Sizes below 6 are raised
                    // to 6, and the loop stops when the font can no longer shrink.
                    int newFontSize = fontSize * getPlotHeight() / pLegend.drawmaxy;
                    if (newFontSize < 6) newFontSize = 6;
                    if (newFontSize < fontSize) {
                        CaptionPane.setFontTempSize(newFontSize);
                        maxlegendwidth = minlegendwidth;
                    }
                    else {
                        // font is already at its minimum size
                        break;
                    }
                }
                maxlegendwidth = pLegend.drawmaxx;
            }

            // Compute maximum space needed for Y axis labels
            double widthy;
            if (viewport.view.independent)
                widthy = viewport.getRealMax().y - viewport.getRealMin().y;
            else widthy = 2. * viewport.getRealRadius();
            // Tick spacing comes from the base-10 log of width/24, floored. For example, a width
            // of 500 gives log10(20.8) ≈ 1.32, floored to 1. The same rule is used in drawAxes, so
            // the width measured here matches the labels drawn there.
            double dy = Math2.alog(Math.floor(Math2.log10(widthy/24.)));
            // The 6 matches the tick length that drawAxes passes to drawYAxis. The 4 leaves a gap
            // before the label.
            int yaxiswidth = 4 + 6
                    + computeYAxisMinimumWidth(graphics, 10.0*dy, (viewport.view.independent));
            // The widest Y-axis margin seen is kept, so the axis does not jump while panning.
            // resetView sets it back to axiswidth0.
            if (yaxiswidth > maxyaxiswidth) { maxyaxiswidth = yaxiswidth; }

            if (viewport.isShowAxes()) {
                axiswidth = maxyaxiswidth;
                axisheight = axisheight0;
            }
            else {
                axiswidth = 0;
                axisheight = 0;
            }

            // Add legend width when the legend is drawn directly
            if (bDirectLegend) {
                // In direct mode the legend sits inside this panel, so its width is added to the
                // left margin, plus 4 px when axes are shown.
                axiswidth += maxlegendwidth;
                if (viewport.isShowAxes()) {
                    axiswidth+= 4;
                }
            }

            float oldrat = viewport.getPortAspectRatio();
            float newrat = viewport.getPortAspectRatio();
            if (viewport.autoscale && Math.abs(oldrat - newrat) < oldrat*0.001) {
                updateView();
            }

        }
        finally {
            if (g != null) g.dispose();
        }
    }

   /**
     * True if a repaint is in progress (incl rebuild).
     */
    protected boolean drawing = false;
    protected int drawxsize;
    protected int drawysize;

    public boolean isDrawing() { return drawing; }

    /** Set true to enable paint events */
    public boolean bEnablePaint = true;

    /** Set true to enable direct paint */
    public boolean bDirectPaint = false;

/// INTERACTIVE COMMANDS

    /**
     * Handle a mouse press.  The specific effect depends on the tool.
     * A right-click shows the popup menu.
     * @see #repaintView()
     */
    public void mousePressed(MouseEvent e) {

        mousePressed2(e);
    }

    /**
     * Routine called by mousePressed
     * @return   true if processed, false if invalid event.
     */
    public boolean mousePressed2(MouseEvent e) {
        if(!hasFocus()) {
            this.requestFocus();
        }
        // Each press calls pushView, including right-clicks and presses that start no tool.
        viewport.pushView();

        mouse0i.set(e.getX(), e.getY());
        mouse0 = getMouseSnap(mouse0i);
        mouserotate = 0;
        mousescale = 1;

        boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;

        switch (viewport.getMouseTool()) {
            case 1:

                // Use right-click for popup menu
                if (right) break;

                // Converts the snapped real point back to pixels so the zoom box starts on the
                // snapped location.
                viewport.realToPort(mouse0, mouse0i);
                zoom0.x = mouse0.x;
                zoom0.y = mouse0.y;
                zoom0i.x = mouse0i.x;
                zoom0i.y = mouse0i.y;

                return true;
            case 2:
                // Just wait to see if the mouse is dragged
                return true;
            case 3:
            case 4:
            case 5:

                // Use right-click for popup menu
                if (!usedisplaylist || right) break;

                // In independent mode, the half-width and half-height at the press are the base
                // for rotate steps. startscale marks the first rotate step of this drag.
                if (viewport.view.independent) {
                    radx = (viewport.getRealMax().x-viewport.getRealMin().x)/2;
                    rady = (viewport.getRealMax().y-viewport.getRealMin().y)/2;
                    startscale = true;
                }

                return true;
            case 6:

                // Prevent editing of reference points for independent mode
                if (!usedisplaylist) break;
                if (viewport.view.independent) break;
                if (viewport.view.ijplot) break;

                // Hit test within markerBoxSize of each handle. A is checked first, then B, then
                // the midpoint, so overlapping handles pick the earliest one.
                if (Math.abs(ref0i.x-mouse0i.x) < ViewPane.markerBoxSize
                        && Math.abs(ref0i.y-mouse0i.y) < ViewPane.markerBoxSize) {
                    refpoint = 0;
                }
                else if (Math.abs(ref1i.x-mouse0i.x) < ViewPane.markerBoxSize
                        && Math.abs(ref1i.y-mouse0i.y) < ViewPane.markerBoxSize) {
                    refpoint = 1;
                }
                else if (Math.abs(ref2i.x-mouse0i.x) < ViewPane.markerBoxSize
                        && Math.abs(ref2i.y-mouse0i.y) < ViewPane.markerBoxSize) {
                    refpoint = 2;
                }
                else {
                    refpoint = -1;
                    break;
                }

                if (right) {
                    if (refpoint == 0) {
                        Ui.editRVectDialog("Reference point A:", mouse0i.x, mouse0i.y, viewport.view.ref0, null);
                    } else if (refpoint == 1) {
                        Ui.editRVectDialog("Reference point B:", mouse0i.x, mouse0i.y, viewport.view.ref1, null);
                    } else if (refpoint == 2) {
                        viewport.inputReferencePoints(
                            );
                    }
                    repaintView();
                }

                return true;
        }

        // Show popup menu if defined
        if (right && isPopupEnabled()) {
            showPopup(this, e.getX(), e.getY());
            return true;
        }

        return false;
    }

    public boolean isPopupEnabled() {
        return true;
    }

    public void showPopup(Component c, MouseEvent e) {

        showPopup(c, e.getX(), e.getY());
    }

    public void showPopup(Component c, int x, int y) {

        if (pm != null)
            Ui.showPopup(pm, c, x,y);
    }


    /**
     * Handle a mouse drag according to the current mouse tool.
     */
    public void mouseDragged(MouseEvent e) {
        // Drags during a rebuild are dropped.
        if (drawing) {
            System.out.println("* * * mouseDragged event ignored while drawing");
            return;
        }

        boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;

        switch (viewport.getMouseTool()) {
            case 1: {

                if (right) break;

                Graphics g = getGraphics();
                try {
                    viewport.setGraphics(g);

                    // Erase the previous zoom box
                    if (viewtoolready == true) {
                        drawZoomBox(g);
                    }

                    // The old corner must still be in zoom1i for the XOR erase above. It is
                    // overwritten only afterwards.
                    zoom1i.set(e.getX(), e.getY());

                    // Keep the port aspect ratio when axes are not independent
                    if (!viewport.view.independent) {
                        int dx = zoom1i.x - zoom0i.x;
                        int dy = zoom1i.y - zoom0i.y;
                        float ar = viewport.getPortAspectRatio();
                        // Keeps the box at the port aspect ratio, using whichever drag component
                        // is larger and keeping the drag direction. For example, with ar = 0.75,
                        // dx = 100 and dy = 30, 75 > 30, so the box height becomes 75 px.
                        if (Math.abs(dx) * ar > Math.abs(dy))
                            zoom1i.y = (int)(zoom0i.y +  Math.abs(dx) * Math2.sign(dy)*ar);
                        else zoom1i.x = (int)(zoom0i.x + Math.abs(dy) * Math2.sign(dx)/ar);
                    }

                    // The corner is snapped and then converted back to pixels, so the drawn box
                    // matches the real range used on release.
                    zoom1 = getMouseSnap(zoom1i);
                    viewport.realToPort(zoom1, zoom1i);

                    drawZoomBox(g);
                }
                finally {
                    g.dispose();
                }

                // Set after the first box is drawn, so the next drag event erases it and a release
                // without a drag does not zoom.
                viewtoolready = true;
                break;
            }

            case 2: {

                // Use right-click for popup menu
                if (right) break;

                if (!usedisplaylist) return;

                // Pans by the motion since the previous event. mouse0i is then moved to the
                // current point so that no motion is applied twice.
                int dx = mouse0i.x - e.getX();
                int dy = mouse0i.y - e.getY();
                mouse0i.x = e.getX();
                mouse0i.y = e.getY();
                IVect p = new IVect(dx, dy);
                RVect v = new RVect();
                viewport.deltaPortToReal(p, v);
                viewport.translate(v.x, v.y);

                repaintView();

                break;
            }

            case 3:
            case 4:
            case 5: {

                // Use right-click for popup menu
                if (right) break;

                if (!usedisplaylist) return;

                // Get projections of the 2 vectors from view center
                float ux = viewport.getPortCenter().x - mouse0i.x;
                float uy = viewport.getPortCenter().y - mouse0i.y;
                float vx = viewport.getPortCenter().x - e.getX();
                float vy = viewport.getPortCenter().y - e.getY();
                // Both vectors are reduced to unit length. A zero-length vector, with the cursor
                // exactly at the centre, is left unnormalised.
                float u = (float) Math.sqrt(ux*ux + uy*uy);
                if (u != 0.0 ) { ux /= u; uy /= u; }
                float v = (float) Math.sqrt(vx*vx + vy*vy);
                if (v != 0.0 ) { vx /= v; vy /= v; }

                // Adjust view magnification
                if (viewport.getMouseTool() % 2 == 1) {

                    // scale is the current distance from the centre divided by the distance at the
                    // press. k is the previous scale divided by the new one, so each event applies
                    // only its increment. For example, pressing 100 px from the centre and
                    // dragging to 150 px gives scale 1.5. If the previous scale was 1.2, k =
                    // 1.2/1.5 = 0.8. radx and rady follow k so that a later rotation step in
                    // independent mode starts from the rescaled size.
                    float scale = v / u;
                    float k = mousescale / scale;
                    if (viewport.view.independent) {
                        radx *= k;
                        rady *= k;
                    }
                    viewport.rescale(k);
                    mousescale = scale;
                    repaintView();
                }

                // Adjust view orientation
                if (viewport.getMouseTool() > 3) {
                    // The cross product gives the sine and the dot product gives the cosine of the
                    // angle between the unit vectors. asin alone only covers ±90°, so past 90° the
                    // acos value is used with the sign taken from asin. For example, 120° gives
                    // asin 60° and acos 120°, so the result is 120°; -120° gives -120°.
                    float rotate1 = (float) Math.asin(  ux*vy-uy*vx);
                    float rotate2 = (float) Math.acos(  ux*vx+uy*vy);

                    float rotate;
                    if (rotate2 < Math.PI*0.5) {
                        rotate = rotate1;
                    } else {
                        if (rotate1 < 0) {
                            rotate = -rotate2;
                        }
                        else rotate = rotate2;
                    }

                    // Only the change since the last drag event is applied, because the viewport
                    // keeps the turns already applied.
                    float r = rotate - mouserotate;

                    if (viewport.view.independent) {
                        // In independent mode, a turn stretches X and squeezes Y by the same
                        // factor, based on the half-sizes taken at the press. For example, r =
                        // π/10 gives k = 1.1, so the half-sizes become radx*1.1 and rady/1.1.
                        float k = (float)(1 + r/Math.PI);
                        viewport.setRealRadius(radx*k, rady/k);
                    }
                    else {
                        // Turning the view hides the axes. The menu checkbox is cleared as well so
                        // that it matches the viewport state.
                        if (Manager.getMainFrame().mViewport != null
                                && Manager.getMainFrame().mViewport.cbmiShowAxes.isSelected()) {
                            Manager.getMainFrame().mViewport.cbmiShowAxes.setSelected(false);
                            viewport.setShowAxes(false);
                        }
                        viewport.setRealOrientation(viewport.getRealOrientation()+r);
                    }

                    repaintView();

                    // In independent mode, mouserotate is set only on the first step of a drag.
                    // After that, r is the whole turn since that step, matching radx and rady,
                    // which are not changed by the turn.
                    if (!viewport.view.independent || startscale) mouserotate = rotate;
                    startscale = false;
                }
                break;
            }

            case 6:

                // Prevent editing of reference points for independent mode
                if (!usedisplaylist) return;
                if (right) break;
                if (viewport.view.independent) break;
                if (viewport.view.ijplot) break;

                if (refpoint < 0) break;

                // Update the reference point
                if (refpoint == 0) {
                    ref0i.set(e.getX(), e.getY());
                }
                else if (refpoint == 1) {
                    ref1i.set(e.getX(), e.getY());
                }

                // Dragging the midpoint handle moves both reference points
                else if (refpoint == 2) {
                    IVect ci = new IVect();
                    IVect di = new IVect();
                    ci.set(e.getX(), e.getY());
                    // Dragging the midpoint handle shifts both reference points by the cursor's
                    // offset from the current midpoint.
                    di.sub(ci, ref2i);
                    ref0i.add(ref0i, di);
                    ref1i.add(ref1i, di);
                }

                // The midpoint is recomputed after every move, so the next offset and the next hit
                // test use the new handle position.
                ref2i.add(ref0i, ref1i, 0.5f, 0.5f);

                repaintView();

                break;
        }

        if (viewport.isShowCoord()) showMouseCoordinate(e);
    }

    /**
     * <BR>Uses zoom0i,zoom1i (private) to read the drag box
     */
    public void mouseReleased(MouseEvent e) {

        boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;

        switch (viewport.getMouseTool()) {
            case 1:

                if (!viewtoolready) break;

                // Use right-click for popup menu
                if (right) break;

                // A box with zero width or height leaves the range unchanged, but the zoom still
                // ends.
                if(zoom0i.x == zoom1i.x || zoom0i.y == zoom1i.y) {
                    // Empty box: keep the current view
                } else
                    viewport.setRealRange(zoom0.x, zoom0.y, zoom1.x, zoom1.y);
                viewtoolready = false;
                setStatus("Zoom completed");

                repaintView();

                // The zoom tool is one-shot. It returns to no tool after each zoom and updates the
                // menu to match.
                setMouseTool(0);
                if (Manager.getMainFrame() != null
                        && Manager.getMainFrame().mViewport != null)
                    Manager.getMainFrame().mViewport.updateMouseMode();

                break;

            case 6:

                // Prevent editing of reference points for independent mode
                if (!usedisplaylist) return;
                // Use right-click for popup menu
                if (right) break;

                repaintView();
                break;
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {

        if (viewport.isShowCoord()) {
            Graphics g = getGraphics();
            try {
                // Erases the marker on exit, then clears lastmouse so the next move does not
                // XOR-draw over a marker that is gone.
                redrawlastmousecoordinate(g, Viewport.ciCursor.getColor());
                lastmouse = null;
            }
            finally {
                g.dispose();
            }
        }
    }

    public void mouseClicked(MouseEvent e) {
        if (!hasFocus()) {
            this.requestFocus();
        }
    }

    public void mouseMoved(MouseEvent e) {

        if (viewport.isShowCoord()) showMouseCoordinate(e);
    }


/// AXIS DRAWING AND VIEW-WINDOW RESIZING CODE

    public void drawXAxis(Graphics g, double dx, int dy, boolean mult) {
        g.setColor(Viewport.ciFore.getColor());
        viewport.drawLine(axiswidth,getPlotHeight() - axisheight+1,getPlotWidth(), getPlotHeight() - axisheight+1);

        if (dx == 0) return;

        // compute position information
        int xp1 = axiswidth - 1;
        int xp2 = getPlotWidth();
        int yp2 = getPlotHeight();
        int yp1 = yp2 - axisheight;

        // compute range information
        double x1 = viewport.portToRealX(xp1, 0);
        double x2 = viewport.portToRealX(xp2-1, 0);
        // Finds the first and last multiples of dx inside the visible range.
        double gx1 = ((float)Math.ceil(x1/dx)) * dx;
        double gx2 = ((float)Math.floor(x2/dx)) * dx;
        // Returns when no multiple of dx lies inside the range. The half-step tolerance absorbs
        // rounding.
        if (gx1 - dx/2 > gx2) return;

        FontMetrics fm = g.getFontMetrics();

        // compute skipping information
        int n = (int)Math.abs((gx2-gx1)/dx);
        String s1 = f0.format(gx1/dx)+" ";
        String s2 = f0.format(gx2/dx)+" ";
        int w = Math.max(fm.stringWidth(s1), fm.stringWidth(s2));
        // Sets how many ticks each label covers so that labels do not overlap. The multiplication
        // comes before the integer division. For example, 50 ticks with 20-pixel labels across 400
        // pixels gives 50*20/400 + 1 = 3, so every third tick gets a label.
        int step = n * w/(xp2-xp1) + 1;
        // Rounds the label step up to the next multiple of 1000, 100 or 10, depending on its size.
        // For example, 23 becomes 23 - (3 - 10) = 30 and 150 becomes 200. An exact multiple still
        // moves up one unit, so 20 becomes 30.
        if (step > 1000) step -= step % 1000 - 1000;
        else if (step > 100) step -= step % 100 - 100;
        else if (step > 10) step -= step % 10 - 10;

        double ddx = dx * step;
        gx1 = Math.ceil(x1/ddx) * ddx;
        gx2 = Math.floor(x2/ddx) * ddx;

        // compute increments and origins to draw ticks
        double xm = (xp2-xp1) / (x2-x1);
        int xb = -(int)(x1*xm);

        g.setColor(Viewport.ciFore.getColor());

	// draw multiplier
	if (mult) {
	    // Labels show x/dx, and the multiplier gives dx's power of ten. For example, dx = 0.01
	    // gives "(*10^-2", so a label "3" means 0.03. dx = 10 gives "(*10".
	    int e = (int)Math.round(Math2.log10(dx));
	    StringBuffer sb = new StringBuffer();
	    if (e==0)
		sb.append("(*1");
	    else {
		sb.append("(*10");
		if (e!=1) sb.append("^"+e);
	    }
	    // " both" marks that one scale applies to both axes. The Y multiplier is drawn only in
	    // independent mode.
	    if (!viewport.view.independent)
		sb.append(" both");
	    sb.append(")");

	    String s = sb.toString();
	    int fx = (xp1+xp2-fm.stringWidth(s))/2;
	    // The multiplier goes one font size below the tick labels.
	    int fy =  yp1+dy+2*g.getFont().getSize();
	    g.drawString(s, fx, fy);
        }

        // draw ticks and labels
        int fy =  yp1+dy+g.getFont().getSize();
	// The count adds half a step so that a last tick at 4.9999 steps is not truncated. For
	// example, 0 to 1 by 0.2 gives (1 + 0.1)/0.2 = 5.5, then 5 + 1 = 6 ticks.
	n = (int)((gx2-gx1+ddx/2)/ddx)+1;
        double x = gx1;
        for (int i=0; i<n; i++) {
            int xp = xp1 + xb +(int)(xm*x);
            viewport.drawLine(xp,yp1+1,xp,yp1+dy);
            String s = f0.format(x/dx);
            // Small negative values format as "-0". Those are shown as "0".
            if (s.equals("-0")) s="0";
            int r = fm.stringWidth(s)/2;
            // Keeps each label's centred text inside the plot width.
            int fx = Math.max(0, Math.min(getPlotWidth()-2*r, xp-r));
            g.drawString(s, fx, fy);
            x += ddx;
        }
    }

    /**
     * Width in pixels needed for the Y-axis labels.
     */
    public int computeYAxisMinimumWidth(Graphics g, double dy, boolean mult) {

        int maxwidth = 0;

        // y1 is the real value at the bottom data row and y2 the value at the top row.
        double y1 = viewport.portToRealY(0, getPlotHeight()-axisheight-1);
        double y2 = viewport.portToRealY(0, 0);

        FontMetrics fm = g.getFontMetrics();

	// determine width needed for multiplier
	if (mult) {
	    // This template reserves room for a two-digit negative exponent.
	    int sw = fm.stringWidth("(*10^-00)");
	    if (sw > maxwidth) maxwidth = sw;
	}

        int sw = Math.max(fm.stringWidth(f0.format(y1/dy)), fm.stringWidth(f0.format(y2/dy)));
        if (sw > maxwidth) maxwidth = sw;

        return maxwidth;
    }

    public void drawYAxis(Graphics g, double dy, int dx, boolean mult) {

        g.setColor(Viewport.ciFore.getColor());
        viewport.drawLine(axiswidth-1,0,axiswidth-1, getPlotHeight()-axisheight);

        if (dy == 0) return;

        // compute position information
        int yp1 = 0;
        int yp2 = getPlotHeight() - axisheight;
        // With a multiplier, the top two font heights are kept free. Labels whose baseline falls
        // there are not drawn.
        int masky = 0;
	if (mult)
	    masky = 2 * g.getFont().getSize();

        // compute range information
        double y1 = viewport.portToRealY(0, yp2-yp1-1);
        double y2 = viewport.portToRealY(0, 0);
	double gy1 = Math.ceil(y1/dy)*dy;
	double gy2 = Math.floor(y2/dy)*dy;
        if (gy1 - dy/2 > gy2) return;

        // compute skipping information
	int w = g.getFont().getSize() * 3/2;
	int n = (int)Math.abs((gy2-gy1)/dy);
	int step = n * w/(yp2-yp1) + 1;
	if (step > 1000) step -= step % 1000 - 1000;
	else if (step > 100) step -= step % 100 - 100;
	else if (step > 10) step -= step % 10 - 10;
	double ddy = dy * step;
	gy1 = Math.ceil(y1/ddy) * ddy;
	gy2 = Math.floor(y2/ddy) * ddy;

        // draw ticks and labels
        double ym = -(yp2-yp1)/(y2-y1);
        int yb = yp2 - (int)(y1*ym) - 1;

        FontMetrics fm = g.getFontMetrics();
        int size = g.getFont().getSize();

        g.setColor(Viewport.ciFore.getColor());

	// draw multiplier
	if (mult) {
	    int e = (int)Math.round(Math2.log10(dy));
	    String s;
	    if (e==0) s="(*1)";
	    else if (e==1) s="(*10)";
	    else s="(*10^"+e+")";
	    int fx = 0;
	    int fy = size;
            g.drawString(s, fx, fy);
        }

	n = (int)((gy2-gy1+ddy/2)/ddy)+1;
        double y = gy1;

        for (int i=0; i<n; i++) {
            int yp = yb + (int)(ym*y);
            viewport.drawLine(axiswidth-2,yp,axiswidth-dx,yp);

            String s = f0.format(y/dy);

            if (s.equals("-0")) s="0";

            int sw = fm.stringWidth(s);
            int fx = axiswidth-dx-sw;
            int fy = Math.min(getPlotHeight(), yp+size/2);

            // keep labels clear of the multiplier
            if (fy > masky) g.drawString(s, fx, fy);

            y += ddy;
        }
    }

    /**
     * Draw the X and Y axes with ticks and labels.
     */
    public void drawAxes(Graphics g) {

        g.setFont(axisfont);
        g.setClip(0, getPlotHeight()-axisheight+1, getPlotWidth(), axisheight);

        // Calculate spacings in each direction as a power of 10
        double widthx;

        if (viewport.view.independent) {
            widthx = viewport.getRealMax().x - viewport.getRealMin().x;
        }
        else
            widthx = 2.0 * viewport.getRealRadius();

        double dx = Math2.alog(Math.floor(Math2.log10(widthx/24.)));
        drawXAxis(g,10.0*dx, 6, true);

        g.setClip(0, 0, axiswidth, getPlotHeight());

        double widthy;

        if (viewport.view.independent) {
            widthy = viewport.getRealMax().y - viewport.getRealMin().y;
        }
        else
            widthy = 2.0 * viewport.getRealRadius();

        double dy = Math2.alog(Math.floor(Math2.log10(widthy/24)));
        drawYAxis(g, 10.0*dy, 6, viewport.view.independent);

        g.setClip(axiswidth, 0, getPlotWidth()-axiswidth,
                getPlotHeight() - axisheight +1);
    }

    /**
     * Draw the rubber-band zoom box.
     * Drawn in xor mode so that drawing it again erases it.
     * @see #drawReferences
     */
    public void drawZoomBox(Graphics g) {
        // XOR drawing against the background means drawing the same box twice restores the pixels.
        g.setXORMode(getBackgroundColor());
        g.setColor(Viewport.ciControl.getColor());
        int bx = Math.min(zoom0i.x, zoom1i.x);
        int by = Math.min(zoom0i.y, zoom1i.y);
        int bdx = Math.max(zoom0i.x, zoom1i.x) - bx;
        int bdy = Math.max(zoom0i.y, zoom1i.y) - by;
        g.drawRect(bx, by, bdx, bdy);
        g.setPaintMode();
    }

    /**
     * Draw the reference markers: boxes at the two reference points
     * and at their midpoint, plus a line connecting them (in xor mode).
     * @see #drawZoomBox
     */
    public void drawReferences(Graphics g) {

        g.setXORMode(getBackgroundColor());
        g.setColor(Viewport.ciControl.getColor());
        viewport.drawLine(ref0i.x, ref0i.y, ref1i.x, ref1i.y);
        int r = ViewPane.markerBoxSize;
        int w = r+r;
        g.drawRect(ref0i.x-r, ref0i.y-r, w, w);
        g.drawRect(ref1i.x-r, ref1i.y-r, w, w);

        // The midpoint is recomputed on every draw, so the hit test in mousePressed uses the
        // handle as drawn.
        ref2i.add(ref0i, ref1i, 0.5f, 0.5f);
        g.drawRect(ref2i.x-r, ref2i.y-r, w, w);

        g.setPaintMode();
    }


    /**
     * Clear the axis margins and the plot area, and inform the
     * viewport of the region where data is drawn.
     *
     * @see flac500.gui.kernel.plot.Viewport#setViewport
     */
    public void clearBackground(Graphics g) {

        g.setClip(0, 0, getPlotWidth(), getPlotHeight());

        // Caption label space
        g.setColor(Viewport.ciBackCaption.getColor());

        if (axiswidth > 0) {
            g.fillRect(0, 0, axiswidth, getPlotHeight()-axisheight+1);
        }

        if (axisheight > 0) {
            g.fillRect(0, getPlotHeight()-axisheight, getPlotWidth(), getPlotHeight());
        }

        // Compute and store the graph region for later use
        Rectangle rView = new Rectangle();
        rView.x      = axiswidth;
        rView.y      = 0;
        rView.width  = getPlotWidth()-axiswidth;
        // The +1 takes in the row of the X-axis line.
        rView.height = getPlotHeight()-axisheight+1;

        g.setColor(getBackgroundColor());
        g.fillRect(axiswidth, 0, rView.width, rView.height);

        // Inform viewport object of actual region
        // where data values are drawn within this window
        viewport.setViewport(rView);
    }

    /**
     * Draw the background: margins, axes, background icon, grid and
     * reference view.
     */
    public void drawViewBack(Graphics g) {

        clearBackground(g);

        // Transforms are computed after clearBackground has set the viewport rectangle, so axes
        // and grid use the current region.
        viewport.setGraphics(g);
        viewport.computeTransforms();

        if (viewport.isShowAxes()) {
            drawAxes(g);
        }

        if (iconBack != null) {
            iconBack.paintIcon(this, g, (getPlotWidth()-iconBack.getIconWidth())/2,
                               (getPlotHeight()-iconBack.getIconHeight())/2);
        }

        if (viewport.isShowGrid()) {

            if (viewport.isSnap()) {
                viewport.drawCoordDots(Viewport.ciFore.getColor(), viewport.getSnapStep());
            } else {
                viewport.drawCoordGrid();
            }
        }

        if (viewport.getMouseTool() == 6) {
            if (!viewport.view.ijplot)
                viewport.referenceView(ref0i, ref1i);
        }
    }

    public void drawviewtools(Graphics g) {

        if (viewport.getMouseTool() == 6) {
            drawReferences(g);
        } else if (viewport.getMouseTool() > 2) {
            // mark the view center
            g.setColor(Viewport.ciCursor.getColor());
            // The 5x5 circle marks the centre of the data region, offset by 2 px to centre it.
            g.drawOval((getPlotWidth()-axiswidth)/2+axiswidth-2,
                       (getPlotHeight()-axisheight)/2-2, 5, 5);
        }

        if (viewport.isShowCoord() && lastmouse != null) {
            redrawlastmousecoordinate(g, Viewport.ciCursor.getColor());
        }
    }


/// BUFFERED IMAGE PAINTING

    /** Set to false to draw immediately instead of using the display list */
    public boolean usedisplaylist = true;

    /** Image being drawn */
    protected BufferedImage bi = null;
    protected Graphics2D big = null;

    /** Image shown by paint */
    protected BufferedImage biPaint = null;
    protected Graphics2D bigPaint = null;

    /**
     * Swap the drawing image with the painted image.
     */
    public void swapBufferedImages() {
        // Only bi/big is drawn into, and paint only shows biPaint. The swap makes a finished image
        // visible in one step and reuses the previously shown image for the next draw.
        BufferedImage bi2 = biPaint;
        biPaint  = bi;
        bi = bi2;

        Graphics2D big2 = bigPaint;
        bigPaint  = big;
        big = big2;
    }

    /**
     * Make sure that buffered image for big is big enough
     */
    protected Graphics2D getBufferedImageGraphics() {

        // The current image is reused while the plot still fits. A new image is 32 px larger in
        // each direction, so small resizes do not reallocate; for example, a 640x480 plot gets a
        // 672x512 image.
        if (bi != null && getPlotWidth() <= bi.getWidth() && getPlotHeight() <= bi.getHeight()) return big;
        try {
            BufferedImage binew = (BufferedImage) createImage(getPlotWidth() + 32, getPlotHeight() + 32);
            bi = binew;
            big = bi.createGraphics();
            big.setStroke(new BasicStroke(1.0f));
        } catch (Error err) {
            // If allocation throws an Error, bi and big become null. Callers check for a null
            // result and skip drawing.
            err.printStackTrace();
            bi = null;
            big = null;
        }

        return big;
    }

    /** True if the plot must be redrawn */
    public boolean invalidplot = true;

    /** Force a redraw of the whole view */
    public void repaintView() {
        invalidplot = true;
        repaint();
    }

    public Color getBackgroundColor() { return ciBack.getColor(); }

    /**
     * Draw the completed plot using graphic commands.
     * @param   g   Graphics object to draw into
     */
    protected void redraw(Graphics g) {

        drawViewBack(g);
        drawViewFore(g);
    }
    /**
     * Paint the Display contents.
     * @param   g   Graphics object to draw into
     * @see     flac500.gui.kernel.plot.Display#drawAll
     */
    public void drawViewFore(Graphics g) {

        display.drawAll(g);
        displayDXF.drawAll(g);

        if (bDirectLegend) {

            // Backdrop
            g.setClip(0, 0, getPlotWidth(), getPlotHeight());
            g.setColor(Viewport.ciFore.getColor());
            g.drawRect(0, 0, getPlotWidth() - 1, getPlotHeight() - 1);
            drawDirectLegend(g);

            // Bound clip region at axis lines
            g.setClip(axiswidth, 0, getPlotWidth()-axiswidth,
                getPlotHeight() - axisheight + 1);
        }
    }

    static int countpaint = 0;

    /**
     * Redraw the plot into the buffered image, if it is invalid,
     * and swap it in for painting.
     */
    public void rebuildViewInBackgroundThread() {

        ColorLibDialog.resetActiveViewColors();

        // The flag is cleared before drawing, so a repaintView during the rebuild sets it again
        // and the next paint rebuilds.
        if (invalidplot) {
            invalidplot = false;

            drawing = true;
            drawxsize = getPlotWidth();
            drawysize = getPlotHeight();

            try {
                // This local shadows the field big, which swapBufferedImages changes.
                Graphics2D big = getBufferedImageGraphics();

                if (big != null) {
                    redraw(big);
                    swapBufferedImages();
                }
            } catch (Exception e) {
                System.out.println("*** Rendering interrupted by exception");
                e.printStackTrace();
            } finally {
                // drawing is reset in finally, so mouse and key input are not left ignored after
                // an exception.
                drawing = false;
                repaint();
            }
        }
    }

    @Override
    public void paint(Graphics g) {

        if (!bEnablePaint) return;

        // While a rebuild is running, only the last finished image and the tool markers are shown.
        if (drawing) {
            if (biPaint != null) g.drawImage(biPaint, 0, 0, this);
            drawviewtools(g);
            return;
        }

        if (bDirectPaint) {
            computeViewExtent(g);
            redraw(g);
            return;
        }

        // The first paint of a display calls refresh, which clears the list and re-sends the plot
        // command.
        if (!display.painted) {
            display.painted = true;
            refresh();
        }

        // Any size change since the last rebuild invalidates the image.
        if (getPlotWidth() != drawxsize || getPlotHeight() != drawysize) {
            invalidplot = true;
        }

        // The axis and legend widths are computed before the rebuild so the image uses current
        // margins.
        if (invalidplot) {
            computeViewExtent(g);
            rebuildViewInBackgroundThread();
        }

        if (biPaint != null) {
            g.drawImage(biPaint, 0, 0, this);
        }

        drawviewtools(g);
    }


    /**
     * Test program showing an empty PlotPane.
     */
    public static void main(String[] args) {

        PlotPane pp = new PlotPane();
        pp.viewport.setShowAxes(true);
        pp.viewport.setMouseTool(2);

        JFrame f = new JFrame("Test PlotPane");
        f.getContentPane().add(pp.pTop);
        f.setSize(640, 480);
        f.setVisible(true);
    }

    public void clearDisplay() {
        display.resetList();
        plotcommand = null;
        clearLegend();
    }

    public void clearImages() {
        displayDXF.resetList();

        setBackIcon(null);
        clearDisplay();
    }

    public void clearLegend() {
        pLegend.clear();
    }

    /**
     * Re-issue the plot command.
     * Returns true if a command was sent
     */
    public boolean refresh() {

        display.resetList();
        // With no plot command, nothing is sent and false is returned, but the display list has
        // already been cleared.
        if (plotcommand != null && !plotcommand.equals("")) {
            // The plot command carries the overlay label info. Overlay labels are pushed next,
            // then "set plot giic" as the last push, with its flag set to true.
            Manager.getBridge().commandPushTop(1, plotcommand + ovrlabs.getlabelinfo(), false);
            if (ovrlabs != null && !ovrlabs.toString().equals("")) {
                Manager.getBridge().commandPushTop(1, ovrlabs.toString(), false);
            }
            Manager.getBridge().commandPushTop(1, "set plot giic", true);
            return true;
        }
        return false;
    }

    private Icon iconBack = null;
    /**
     * Establish a background graphic or null
     */
    public void setBackIcon(Icon icon) {
        iconBack = icon;
    }

    /**
     * Notify <code>Manager</code> user status of an event
     */
    public void setStatus(String x) {

        Manager.setStatus(x);
    }

    /**
     * Reset mouse and cursor tool.
     * Shortcut to setMouseTool(0).
     */
    public void resetMouseTool() {
        setMouseTool(0);
    }

    /**
     * Set the mouse tool.  Choices are:
     * <pre>
     *  0: (none)
     *  1: zoom box
     *  2: pan
     *  3: rescale
     *  4: rotate
     *  5: rescale and rotate
     *  6: reference points
     * </pre>
     */
    public void setMouseTool(int mt) {
        // Read before the tool changes, since it must see the old tool. Tools above 2 draw markers
        // in drawviewtools, so entering or leaving them needs a repaint.
        boolean flagpaint = viewport.getMouseTool() > 2 || mt > 2;
        // Values outside 0..6 are ignored and leave the current tool in place.
        if (mt < 0 || mt > 6) {
            return;
        }

        viewport.setMouseTool(mt);
        switch (mt) {
            case 0:
                String x = Manager.getMainStatus().getText();
                // Clears the status only if it holds one of the ":Click" prompts set below.
                if (x.length() > 6 && x.substring(0,6).equals(":Click")) {
                    Manager.setStatus(" ");
                }
                break;
            case 1:
                Manager.setStatus(":Click and drag a rectangle to define closer view");
                break;
            case 2:
                Manager.setStatus(":Click and drag to recenter view");
                break;
            case 3:
                Manager.setStatus(":Click and drag radially to rescale view");
                break;
            case 4:
                Manager.setStatus(":Click and drag to rotate view");
                break;
            case 5:
                Manager.setStatus(":Click and drag to scale and rotate view");
                break;
            case 6:
                Manager.setStatus(":Click and drag reference points to translate, rotate, or scale the view.");
                updateReferencePoints();
                break;
        }

        if (Manager.getMainFrame() != null
                && Manager.getMainFrame().mViewport != null)
            Manager.getMainFrame().mViewport.updateMouseMode();

        int ci;
        if (mt == 0) {
            ci = Cursor.DEFAULT_CURSOR;
        }
        else if (mt == 1 || mt == 6) {
            ci = Cursor.CROSSHAIR_CURSOR;
        }
        else {
            ci = Cursor.HAND_CURSOR;
        }
        setCursor(Cursor.getPredefinedCursor(ci));

        // Changing tool drops any zoom box in progress.
        viewtoolready = false;
        if (flagpaint) {
            repaint();
        }
    }

    public void updateReferencePoints() {

        // Transforms are brought up to date before the reference points are converted to pixels.
        viewport.computeTransforms();
        viewport.realToPort(viewport.view.ref0, ref0i);
        viewport.realToPort(viewport.view.ref1, ref1i);

    }

    /**
     * Set the viewport view to minRange, maxRange.
     */
    public void updateView() {
        viewport.setView(minRange, maxRange);
    }

/**
 * Reset the view range to the displayed data.
 */
    public void resetView() {

        viewport.autoscale = true;

        // The auto-size maxima are reset so the legend and axis can shrink again.
        maxlegendwidth = minlegendwidth;
        maxlegendheight = 0;
        maxyaxiswidth = axiswidth0;

        viewport.pullAllViews();

        CaptionPane.resetFontSize();

        resetPlotSize();
        resetRange();

        // With autoexpand, the range is widened by the factor 1.10.
        if (display.autoexpand) {
            Math2.zoomExpandRange(1.10f, minRange, maxRange);
        }

        if (viewport.getMouseTool() == 6) {
            updateReferencePoints();
        }

        repaintView();
    }

    /**
     * Get the display range and set view range to it
     */
    public void resetRange() {

        display.getDisplayRange(minRange, maxRange);
        displayDXF.computerangeDisplay(minRange, maxRange);

        // Include the reference points when that tool is active
        if (viewport.getMouseTool() == 6) {
            // With the reference tool active, the range includes both reference points so their
            // handles stay in view.
            Math2.expandRange(minRange, maxRange, viewport.view.ref0);
            Math2.expandRange(minRange, maxRange, viewport.view.ref1);
        }
    }

/** Get a snapped real coordinate value of mouse coordinate */
    public RVect getMouseSnap(IVect iv) {
        RVect rv = new RVect();
        viewport.portToReal(iv, rv);
        viewport.snapper(rv);
        return(rv);
    }

    /**
     * Draw a box from boxfrom to boxto; if showvar is set, also draw an
     * arrow in vectcol and hatching lines showing the ratio of vx to vy.
     */
    public void drawvarbox(Graphics g, RVect boxfrom, RVect boxto, float vx, float vy,
                           boolean showvar, Color vectcol) {
        IVect a = new IVect();
        IVect b = new IVect();
        IVect min = new IVect();
        IVect max = new IVect();
        IVect d = new IVect();
        IVect p1 = new IVect();
        IVect p2 = new IVect();

        viewport.realToPort(boxfrom, a);
        viewport.realToPort(boxto, b);

        min.set (Math.min(a.x,b.x), Math.min(a.y, b.y));
        max.set (Math.max(a.x,b.x), Math.max(a.y, b.y));

        // Draw rectangle
        g.setColor(Viewport.ciControl.getColor());
        g.drawRect(min.x, min.y, max.x-min.x, max.y-min.y);

        // swap corners if negative
        if (vx < 0) {
            int temp = a.x;
            a.x=b.x;
            b.x=temp;
            vx = -vx;
        }
        if (vy < 0) {
            int temp = a.y;
            a.y=b.y;
            b.y=temp;
            vy = -vy;
        }

        // With showvar off or a zero vector, only the box is drawn.
        if (showvar && !(vx == 0 && vy == 0)) {
            // The arrow runs from 10% to 90% along the diagonal.
            IVect tail
                = new IVect(
                            a.x+(b.x-a.x)/10,
                            a.y+(b.y-a.y)/10);
            IVect head
                = new IVect(
                            a.x+(b.x-a.x)*9/10,
                            a.y+(b.y-a.y)*9/10);

            // straighten the arrow if one component dominates
            if (vx*10 < vy) {
                // When one component is more than 10 times the other, the arrow is drawn straight
                // along the box's centre line.
                tail.x = (a.x+b.x)/2;
                head.x = tail.x;
            }
            else if (vy*10 < vx) {
                tail.y = (a.y+b.y)/2;
                head.y = tail.y;
            }
            viewport.setColor(vectcol);
            viewport.drawArrow(tail, head);

            viewport.setColor(Viewport.ciControl.getColor());
            // The nine hatch lines join two points that walk from corner a toward b along the two
            // opposite edge paths, at steps of (vx+vy)/10. For example, with vx = 3 and vy = 1,
            // the first line joins 0.4/3 of the top edge to 0.4 of the left edge.
            float dv = (vx+vy)/10f;
            d.set(b.x-a.x, b.y-a.y);

            for (int k = 1; k<10; k++) {
                float vv = dv*k;
                if (vv < vx) {
                    p1.set((int)(a.x + vv/vx*d.x), a.y);
                }
                else {
                    p1.set(b.x, (int)(a.y + (vv-vx)/vy*d.y));
                }
                if (vv < vy) {
                    p2.set(a.x, (int)(a.y + vv/vy*d.y));
                }
                else {
                    p2.set((int)(a.x + (vv-vy)/vx*d.x), b.y);
                }
                viewport.drawLine(p1.x, p1.y, p2.x, p2.y);
            }

        }
    }

/** Draw a vector symbol of size r at (cx, cy) corresponding to vector
 *  (dx, dy) in units of 'units'.
 * @param cx x location of center, relative to the Y-axis frame
 * @param cy y location of center
 * @param r radius of arrow
 * @param dx x vector value
 * @param dy y vector value
 */
    public void drawVectorSymbol(int cx, int cy, int r, float dx, float dy, String units) {
        // cx is relative to the Y-axis frame, so the frame width is added.
        viewport.drawVectorSymbol(cx+axiswidth, cy, r, dx, dy, units);
    }

    /**
     * Draw the mouse marker in xor mode; drawing it again erases it.
     */
    public void redrawlastmousecoordinate(Graphics g, Color c) {

        if (lastmouse == null) return;

        g.setXORMode(getBackgroundColor());
        g.setColor(c);

        // The 7x7 box covers the marker pixel ±3.
        g.fillRect(lastmousei.x-3, lastmousei.y-3, 7, 7);

        g.setPaintMode();
    }

/**
 * Show the snapped mouse coordinates in the status bar and move the
 * mouse marker.  Returns at once if the snapped position has not changed.
 */
    public void showMouseCoordinate(MouseEvent e) {

        RVect m = getMouseSnap(new IVect(e.getX(), e.getY()));

        // Returns early when the snapped point has not moved. This avoids erasing and redrawing
        // the XOR marker in the same spot.
        if (lastmouse != null && Math.abs(m.x-lastmouse.x) + Math.abs(m.y-lastmouse.y) == 0.0) return;

        Graphics g = getGraphics();

        try {
            viewport.setGraphics(g);

            // Erase the previous marker
            if (lastmouse != null) {
                redrawlastmousecoordinate(g, Viewport.ciCursor.getColor());
            }
            lastmouse = null;

            // Show mouse coordinate value
            if (viewport.view.ijplot)
                setStatus("Mouse at I="+Convert.getFloatString(m.x, 3)+" , J="+Convert.getFloatString(m.y, 3));
            else setStatus("Mouse at X="+Convert.getFloatString(m.x, 3)+" , Y="+Convert.getFloatString(m.y, 3));

            lastmouse = m;
            // The pixel position of the snapped point is stored so that the later erase covers
            // exactly the same pixels.
            viewport.realToPort(lastmouse,lastmousei);

            // Draw the new marker
            redrawlastmousecoordinate(g, Viewport.ciCursor.getColor());

        } finally {
            g.dispose();
        }
    }


/** Move the view by the given fractions of the view size. */
    public void translateCenter(float dx, float dy) {

        float kx;
        float ky;

        if (viewport.view.independent) {
            kx = (viewport.getRealMax().x - viewport.getRealMin().x) * dx;
            ky = (viewport.getRealMax().y - viewport.getRealMin().y) * dy;
        }
        else {
            // The pan offset is rotated by the view orientation so that steps follow screen
            // directions. It is then scaled by the view diameter; for example, panstep 0.1 with
            // radius 50 moves 10 units.
            float s = (float) Math.sin(viewport.getRealOrientation());
            float c = (float) Math.cos(viewport.getRealOrientation());
            float dx2 = dx*c - dy*s;
            float dy2 = dx*s + dy*c;
            kx = dx2 * viewport.getRealRadius() * 2;
            ky = dy2 * viewport.getRealRadius() * 2;
        }

        viewport.translate(kx,ky);
    }

    public void rescaleView(float sc) {

        if (viewport.view.independent) {
            viewport.rescale(sc, sc);
        }
        else {
            viewport.setRealRadius(viewport.getRealRadius() * sc);
        }
    }

    /**
     * Rotate the view by da degrees; in independent mode,
     * change the X/Y ratio instead.
     */
    public void rotateView(float da) {

        if (viewport.view.independent) {
            // In independent mode a rotate step changes the X/Y ratio instead. For example, da =
            // 10 gives k = 1.1 and rescale(0.909, 1.1).
            float k = 1 + da/100;
            viewport.rescale(1/k,k);
        }
        else {

            if (viewport.isShowAxes()) {
                viewport.setShowAxes(false);
            }
            float pi2 = (float)(Math.PI+Math.PI);
            float o = viewport.getRealOrientation();
            // Converts degrees to radians; for example, 10° adds 0.1745.
            o += Math.PI * da / 180.0;
            // Wraps the angle into [0, 2π). For example, -0.1 becomes -0.1 + 6.283 = 6.183, and
            // 7.0 becomes 7.0 - 6.283 = 0.717.
            o -= pi2  * (float)Math.floor(o/pi2);
            viewport.setRealOrientation(o);
        }
    }

    public void stepMagnify () {
        // Each keyboard step pushes the view before changing it, as mouse presses do.
        viewport.pushView();
        rescaleView(1/scalefact);
        repaintView();
    }
    public void stepDemagnify () {
        viewport.pushView();
        rescaleView(scalefact);
        repaintView();
    }
    public void stepCW () {
        viewport.pushView();
        rotateView(rotstep);
        repaintView();
    }
    public void stepCCW () {
        viewport.pushView();
        rotateView(-rotstep);
        repaintView();
    }
    public void stepUp () {
        viewport.pushView();
        translateCenter(0.0f, -panstep);
        repaintView();
    }
    public void stepDown () {
        viewport.pushView();
        translateCenter(0.0f, panstep);
        repaintView();
    }
    public void stepLeft () {
        viewport.pushView();
        translateCenter(panstep, 0.0f);
        repaintView();
    }
    public void stepRight () {
        viewport.pushView();
        translateCenter(-panstep, 0.0f);
        repaintView();
    }

    public void keyTyped (KeyEvent e) {
    }
    public void keyReleased (KeyEvent e) {
    }
    public void keyPressed (KeyEvent e) {

        // Key input is ignored while a rebuild is running.
        if (drawing) {
            System.out.println("* * * Key event ignored while drawing");
            return;
        }

        if (!usedisplaylist) return;

        int c = e.getKeyCode ();
        char ch = e.getKeyChar();

        // Typed '+' and '-' from the main keyboard map to the keypad codes, so both keys rotate.
        if (ch =='+') c = KeyEvent.VK_ADD;
        if (ch =='-') c = KeyEvent.VK_SUBTRACT;

        // The popup menu sees every key first. Navigation keys are still handled below.
        if(pm!=null) pm.keyPressed(e);
        switch (c) {
            case KeyEvent.VK_LEFT:
                stepLeft();
                break;
            case KeyEvent.VK_UP:
                stepUp();
                break;
            case KeyEvent.VK_RIGHT:
                stepRight();
                break;
            case KeyEvent.VK_DOWN:
                stepDown();
                break;
            case KeyEvent.VK_ADD:
                stepCW();
                break;
            case KeyEvent.VK_SUBTRACT:
                stepCCW();
                break;
            case KeyEvent.VK_DELETE:
                stepDemagnify();
                break;
            case KeyEvent.VK_INSERT:
                stepMagnify();
                break;
            default:
                return;
        }
    }

}
