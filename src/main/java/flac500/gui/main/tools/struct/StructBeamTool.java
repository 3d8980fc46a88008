/*
 * Gives StructNewTool the STRUCT_BEAM type so that the tool creates beam structures.
 */
package flac500.gui.main.tools.struct;

public class StructBeamTool extends StructNewTool {
	public StructBeamTool() { 
		super(STRUCT_BEAM);
	}
}
