package flac500.gui.main.tools.struct;

public class StructPileTool extends StructNewTool
{
	/** Creates new PileTool pane */
	public StructPileTool() {
		// All behaviour lives in StructNewTool; this class only fixes the argument at 3.
		super(3);
	}
}
