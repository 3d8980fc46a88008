package flac500.gui.main.tools.struct;

// used to get pair(element,anode)

public class VElementNode{
    /**
     * anode true selects nodea and false selects nodeb, as in detachElementSide.
     */
    public VElement e;
    public boolean  anode;
}
