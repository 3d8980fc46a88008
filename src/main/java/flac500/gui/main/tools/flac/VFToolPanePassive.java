/*
 * Tool pane base for tools that bypass the batch: useBatch returns false and execute does nothing.
 * The viewport, status text, repaint, right-button popup and key forwarding go to the shared
 * VFPane as in VFToolPane. Each pane keeps its own DrawInfo, which VFToolPaneIconPassive saves and
 * restores.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.ToolPane;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class VFToolPanePassive extends ToolPane {
    // flac specific draw parameters
    public DrawInfo di = new DrawInfo ();

    public ViewPane getViewPane () {
		return getVFPane();
    }

    public VFPane getVFPane () {
		return VFPane.getInstance();
    }

    public boolean useBatch() {
        return false;
    }

    // non flac fill tool method
    public void execute() {
    }

    public Viewport getViewport() {
    	return getVFPane().viewport;
    }

	public void setStatus (String x) {
		getVFPane().setStatus (x);
	}
	
	public void repaintView () {
		getVFPane().repaintView ();
	}
    
    public void mousePressed(MouseEvent e) {
    	if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
    		getVFPane().showPopup (getVFPane(), e);
    	} 
    } 
    
    public void keyPressed(KeyEvent e) {
        if (getVFPane().mmp != null) {
                getVFPane().mmp.keyPressed (e);
        }
    }

}
