/*
 * Ties a tool pane to the pane from VFPane3.getInstance(). Viewport lookup, status text and
 * repaints all go to that pane, while execute runs FlacManager's batch.
 */
package flac500.gui.main.tools.plot;

import flac500.gui.kernel.ToolPane;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.main.FlacManager;

/**
 * ToolPane for VFPane3.
 */
public class VFToolPane3 extends ToolPane{
    /**
     * Returns the same object as getVFPane3, typed as the base ViewPane.
     */
    public ViewPane getViewPane() { return VFPane3.getInstance();}

    public VFPane3 getVFPane3() { return VFPane3.getInstance();}
    public Viewport getViewport() { return getVFPane3().viewport;}

    public void execute(){ FlacManager.getBatch().execute();}
    public void setStatus(String x){ getVFPane3().setStatus(x);}
    public void repaintView(){ getVFPane3().repaintView();}
}
