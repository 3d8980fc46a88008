/*
 * Structural support tool: a StructNewTool built in STRUCT_SUPPORT mode.
 */
package flac500.gui.main.tools.struct;

public class StructSupportTool extends StructNewTool {

	public StructSupportTool()
	{
		super(STRUCT_SUPPORT);
	}
}
