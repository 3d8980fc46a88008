/*
 * Maps the view-manager calls onto tabs: adding, getting, counting, selecting and removing views
 * go straight to the matching tab methods. Per-view info is always empty and setting it does
 * nothing. The pane listens to its own mouse presses. On a meta press over any tab after the
 * first, it shows the popup of the plot pane picked from the global view manager's selected index,
 * not from the tab that was clicked.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.plot.PlotPane;
import flac500.gui.kernel.plot.PlotPane3;
import flac500.gui.main.FlacManager;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

/**
 * ViewManager interface implemented through MagicTabbedPane.
 */
public class TabbedViewManager extends MagicTabbedPane implements ViewManager {

public void addView(String title, Icon icon, Component c, String tip) { addTab(title,icon,c,tip); }
public Component getViewAt(int index) { return getComponentAt(index); }
public int getViewCount() { return getTabCount(); }
public Component getSelectedView() { return getSelectedComponent(); }
public void setSelectedView(Component c) { setSelectedComponent(c); }

	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseClicked(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {
		if((e.getModifiers()&MouseEvent.META_MASK)!=0) {
			int n=getIndexOfMouseEvent(e);
			// n is -1 when no tab is under the mouse and 0 on the first tab; both cases return
			// without a popup.
			if(n<=0) return;
			PlotPane pp=getSelectedPlotPane();
			pp.showPopup(this,e.getX(),e.getY());
		}
	}
public String getInfoAt(int index) { return ""; }
public void setInfoAt(int index,String info) {}
public void removeViewAt(int index) { removeTabAt(index); }

public TabbedViewManager() {
	addMouseListener(this);
}

/** Returns the index of the tab under the mouse, or -1 if none. */
public int getIndexOfMouseEvent(MouseEvent e) {
	for(int i=0;i<getTabCount();i++) {
		Rectangle r=getBoundsAt(i);
		if(r.contains(e.getX(),e.getY())) return i;
	}
	return -1;
}

public PlotPane getSelectedPlotPane() {
	// Index 0 maps to the main view pane; any other selected view is cast to PlotPane3 and its
	// plotpane is returned.
	if(Manager.getViewManager().getSelectedIndex()==0) return FlacManager.getViewPane();
	return ((PlotPane3)Manager.getViewManager().getSelectedView()).plotpane;
}

}
