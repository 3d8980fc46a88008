package flac500.gui.main.tools.struct;

public class StructPileTool extends StructNewTool
{
	/** Creates new PileTool pane */
	public StructPileTool() {
		super(STRUCT_PILE);
	}
}
