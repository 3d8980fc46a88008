package flac500.gui.main.tools.vgrid;

import flac500.gui.kernel.ToolPaneIcon;
import flac500.gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.Icon;

/**
 * Tool database entry for VFToolPane3 and associated tools
 */
public class VFToolPaneIcon3 extends ToolPaneIcon
{
	/**
	 * Passes every argument to ToolPaneIcon; saveState writes nothing and restoreState reads
	 * nothing, so this tool keeps no saved state.
	 */
	public VFToolPaneIcon3( String tpClassName, String toolname, Icon icon, String tip, char shortkey, String help )
	{
		super( tpClassName, toolname, icon, tip, shortkey, help );
	}
	public void loadClass( )
	{
		super.loadClass();
	}

	/** Nothing is saved to the state. */
	public void saveState( BufferedWriter bw, int n ) { }

	/** Nothing is restored from the state. */
	public void restoreState( Parser sb, int level ) throws IOException { }
}
