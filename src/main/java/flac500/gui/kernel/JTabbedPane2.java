package flac500.gui.kernel;

import flac500.gui.util.Parser;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.Icon;

/**
	And if you want tabs instead of pages, then
	this tabbed pane allows you to store components
	by label, then go get the components when needed.
	<p>
	Tool mode and orientation changes are passed on to
	any JToolBar2 held in the tabs.
*/
public class JTabbedPane2 extends MagicTabbedPane implements ToolBoxFace
{
	public JTabbedPane2()
	{
	}

	/**
	 * Valid modes are 1 to 3. setToolMode ignores any other value and keeps this one.
	 */
	int iTBMode = 3;

	public int getToolMode()
	{
		return iTBMode;
	}

	public void setToolMode(int mode)
	{
		if ((mode < 1) || (mode > 3))
		{
			return;	// illegal mode ignored
		}
		iTBMode = mode;
		// Only tabs that are themselves JToolBar2 receive the mode; other tab components are left
		// alone.
		for (int i=0;i<getTabCount();i++)
		{
			Component c = getComponentAt(i);
			if (c instanceof JToolBar2)
			{
				((JToolBar2)c).setToolMode(mode);
			}
		}
	}

	public void setOrientation(int o)
	{
		for (int i=0;i<getTabCount();i++)
		{
			Component c = getComponentAt(i);
			if (c instanceof JToolBar2)
			{
				((JToolBar2)c).setOrientation(o);
			}
		}
	}


	private boolean enabled = true;

	public void setEnabled(boolean flag)
	{
		// Skips the walk when the state is unchanged. Only the selected tab's component and the
		// tab headers are changed.
		if (enabled == flag) return;
		enabled = flag;
		if (getSelectedComponent() != null) getSelectedComponent().setEnabled(flag);
		for (int i=0;i<getTabCount();i++)
			setEnabledAt(i,flag);
	}

	public void execute()
	{
	}

	public Icon getIcon() { return null; }
	public String getTipText() { return null; }
	public char getKey() { return ' '; }


	public void saveState(BufferedWriter bw,int level) throws IOException
	{
	}

	public void restoreState(Parser p,int level) throws IOException
	{
	}
}
