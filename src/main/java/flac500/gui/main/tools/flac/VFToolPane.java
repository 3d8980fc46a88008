/*
 * Base for FLAC tool panes that draw on the one shared VFPane: the viewport, status text and
 * repaint all go to VFPane.getInstance(), and execute runs the queued batch. Each pane owns a
 * DrawInfo, which VFToolPaneIcon applies, saves and restores. Right-button presses open the popup,
 * and key presses go to mmp when it is set.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.ToolPane;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.main.FlacManager;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class VFToolPane extends ToolPane {
    // flac specific draw parameters
    public DrawInfo di = new DrawInfo ();

    public ViewPane getViewPane () {
		return getVFPane();
    }

    public VFPane getVFPane () {
		return VFPane.getInstance();
    }

    public void execute() {
    	FlacManager.getBatch().execute ();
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
