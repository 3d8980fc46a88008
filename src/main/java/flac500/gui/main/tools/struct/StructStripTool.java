/*
 * Configures StructNewTool with the STRUCT_STRIP code and adds nothing else.
 */
package flac500.gui.main.tools.struct;

public class StructStripTool extends StructNewTool {

	public StructStripTool()
	{
		super(STRUCT_STRIP);
	}
}
