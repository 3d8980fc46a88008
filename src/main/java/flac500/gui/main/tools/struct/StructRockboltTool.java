package flac500.gui.main.tools.struct;

/** Tool for creating rockbolt elements. */
public class StructRockboltTool extends StructNewTool {
    /** Default Constructor for the tool. */
    public StructRockboltTool() {super(STRUCT_ROCKBOLT);}
}
