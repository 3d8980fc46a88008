/*
 * Gives StructNewTool the STRUCT_LINER type so that the tool creates liner structures.
 */
package flac500.gui.main.tools.struct;

public class StructLinerTool extends StructNewTool {
	public StructLinerTool() { 
		super(STRUCT_LINER);
	}
}
