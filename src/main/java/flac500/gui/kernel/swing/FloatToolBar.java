/*
 * Toolbar whose custom BasicToolBarUI builds the floating frame on the first request and hands
 * back the same frame afterwards, applying the title, icon image, resizable flag and window
 * listener stored on the toolbar. Each setter stores its value and also pushes it to the frame if
 * one already exists.
 */
package flac500.gui.kernel.swing;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.plaf.basic.BasicToolBarUI;

/** Just like JToolBar but titled, with a user-defined icon image
 *  and optional resizable. */
public class FloatToolBar extends JToolBar {
	private JFrame fFloat;
	private String title;
	private Image icon;
	private boolean bResizable;
	private WindowListener wl;
	Dimension d = new Dimension(0,0);
	public Dimension getMinimumSize() {return d;} // zero minimum size
	/**
	 * Only the latest listener is kept for a frame built later, while each call also adds to an
	 * existing frame.
	 */
	public void addWindowListener(WindowListener x) {wl=x; if (fFloat!=null) fFloat.addWindowListener(x);}
	public String getTitle() { return title; }
	public void setTitle(String x) { title=x; if (fFloat!=null) fFloat.setTitle(x); }
	public boolean isResizable() { return bResizable; }
	public void setResizable(boolean x) { bResizable=x; if (fFloat!=null) fFloat.setResizable(x); }
	public Image getIconImage() { return icon; }
	public void setIconImage(Image x) { icon=x; if (fFloat!=null) fFloat.setIconImage(x); }
	public JFrame getFrame() { return fFloat; }
	/**
	 * Without a frame there has been no float yet, so this is false.
	 */
	public boolean isFloating() {if (fFloat==null) return false; return fFloat.isVisible();}
	/**
	 * Asks the UI to float or dock at point 0,0 only when the state would change.
	 */
	public void setFloating(boolean x) {if (x==isFloating()) return;
		((BasicToolBarUI)getUI()).setFloating(x,new Point(0,0));
	}
	public FloatToolBar() {
		title="Toolbar";icon=null;bResizable=false;wl=null;
		setUI(new BasicToolBarUI() {
			protected JFrame createFloatingFrame(JToolBar tb) {
				if (!(tb instanceof FloatToolBar)) return super.createFloatingFrame(tb);
				FloatToolBar floatBar = (FloatToolBar)tb;
				JFrame f = floatBar.getFrame();
				if (f==null) {
					f = super.createFloatingFrame(tb);
					f.setResizable(floatBar.bResizable);
					floatBar.fFloat=f; // toolbar now has frame
					f.setTitle(floatBar.title);
					f.setIconImage(floatBar.icon);
					if (floatBar.wl!=null)	f.addWindowListener(floatBar.wl);
				} return floatBar.fFloat;
		}});
	}
}
