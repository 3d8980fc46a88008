package flac500.gui.main.tools.struct;

public class StructStripTool extends StructNewTool {

	public StructStripTool()
	{
		// Passes the fixed type code 7. All behaviour comes from StructNewTool.
		super(7);
	}
}
