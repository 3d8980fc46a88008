/*
 * Gives StructNewTool the STRUCT_CABLE type so that the tool creates cable structures.
 */
package flac500.gui.main.tools.struct;

public class StructCableTool extends StructNewTool {
	public StructCableTool() { 
		super(STRUCT_CABLE);
	}
}
