package flac500.gui.kernel;

import flac500.gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.Icon;

/**
 * Toolbox items implement this interface
 * so upper level classes don't need to know anything but the interface specification.<p>
 * 
 */

public interface ToolBoxFace {

	/**
	 * Modes: 1 icon only, 2 text only, 3 icon and text.
	 */
	public int getToolMode();
	public void setToolMode(int mode);
	public void setOrientation(int orient);
	public void execute();
	public Icon getIcon();
	public String getName();
	public String getTipText();
	public char getKey();
	/**
	 * level is the indentation depth used when writing state.
	 */
	public void saveState(BufferedWriter bw,int level) throws IOException;
	public void restoreState(Parser p,int level) throws IOException;
}
