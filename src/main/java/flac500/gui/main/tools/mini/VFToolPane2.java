/*
 * A tool pane tied to the shared VFPane2: it holds its own draw settings, which become active when
 * it is installed, passes viewport, status and repaint to the pane, and sends right-clicks and
 * keys to the pane's popup menu. Execute and cancel do nothing.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.ToolPane;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class VFToolPane2 extends ToolPane {
/**
 * Becomes VFPane2.di through setToolPane while this pane is installed.
 */
public DrawInfo2 di = new DrawInfo2();
public ViewPane getViewPane() { return VFPane2.getInstance(); }
public VFPane2 getVFPane2() { return VFPane2.getInstance(); }
public boolean useBatch() { return false; }
public void execute() { }
public String getExecuteButtonText() { return " OK "; }
public void cancel() { }
public Viewport getViewport() { return getVFPane2().viewport; }
public void setStatus(String x) { getVFPane2().setStatus(x); }
public void repaintView() { getVFPane2().repaintView(); }
public void mousePressed(MouseEvent e) {
  // A right-click opens the pane's popup, which its popup-enabled flag can still block.
  if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) getVFPane2().showPopup(getVFPane2(),e);
}
public void keyPressed(KeyEvent e) {
  // makes sure the pane and its menu exist
  getVFPane2();
  if( VFPane2.mmp != null ) VFPane2.mmp.keyPressed(e);
}

}
