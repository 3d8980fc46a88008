/*
 * Single view pane for plot tools such as PlotFailureTool, built on the tool display. getInstance
 * creates it on first use. The pane fits its view to the range computed by the current tool pane,
 * draws the background and foreground, and then lets the tool draw on top. It has no popup menu
 * and no printing.
 */
package flac500.gui.main.tools.plot;

import flac500.gui.kernel.ToolPane;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.main.FlacManager;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class VFPane3 extends ViewPane {
	public static VFPane3 vfpane3;
	public static VFPane3 getInstance() {
		if (vfpane3 == null) vfpane3 = new VFPane3();
		return vfpane3;
	}
	// constructor
    public VFPane3() {
		super(FlacManager.getToolDisplay());
		// Warns, but only when a pane is already stored in vfpane3; the new pane is still built
		// and does not replace the stored one.
		if (vfpane3 != null) {
			System.out.println("*** VFPane3 created twice.");
			Thread.currentThread();
			Thread.dumpStack();
		}
    }
    public String toString() {
    	return "class.VFPane3";
	}
	public void resetState() {}
    public void makeSimulatedPrintedPlot() {
    	Ui.messageDialog("Print", "The print option is not available for this view.");
	}

  	// overridden to initialize view
    public void resetRange() {
        super.resetRange();
        // The tool pane may adjust minRange and maxRange before the viewport is fitted; with no
        // tool pane, the superclass range is used.
        if (tp != null) tp.computeRange(minRange, maxRange);
        viewport.setView(minRange, maxRange);
    }
    public boolean isPopupEnabled() { return false; }

	private boolean vfpopup = true;
	public void setViewPanePopupEnabled(boolean flag) {
		 vfpopup = flag;
    }
    public boolean isViewPanePopupEnabled() { return vfpopup; }
    // no image menu popup for this view
    public void showPopup(Component c, MouseEvent e) { }

    public void mousePressed(MouseEvent e) {
        // Only mousePressed2 runs on a press; nothing else happens whatever it returns.
        if (mousePressed2(e)) return;
    }
    public void setToolPane(ToolPane tp) {
    	super.setToolPane(tp);
	}
    // called after construction of new image
	public void init() {
		clearLegend();
		super.init();
	}

	// overrides superclass to apply to one redraw only.
	public void redraw(Graphics g) {
		// With a plot command set, only the non-plot legend entries are cleared, so the legend
		// from the plot stays.
		if (plotcommand == null) clearLegend();
		else pLegend.clearNonplot();
		drawViewBack(g);
        drawViewFore(g);
    }
    public void drawViewFore(Graphics g) {
    	super.drawViewFore(g);
        if (tp != null) tp.drawTools(g);
	}
    // to ensure subboards are up to date
	public void paint(Graphics g) {
 		super.paint(g);
 		// The legend is repainted after every paint of this pane.
 		pLegend.repaint();
 	}
}
