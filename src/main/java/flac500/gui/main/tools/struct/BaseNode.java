package flac500.gui.main.tools.struct;

import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.util.RVect;

/**
 * Minimal node interface: position, drawing and id.
 */
public interface BaseNode{
    /**
     * Nodes are compared by getID, not identity, when matching beam ends.
     */
    public RVect getPos();
    public void draw(ViewPane vp);
    public String toString();
    public int getID();
}
