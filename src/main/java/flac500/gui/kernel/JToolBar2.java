package flac500.gui.kernel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
	Extend the tool bar object to handle features
	that I needed for the flac500.
*/
public class JToolBar2 extends JToolBar
{
	public boolean nopaint = false;

	public void paint(Graphics g)
	{
		// While nopaint is set, nothing is drawn, children included, because super.paint is what
		// paints them.
		if (nopaint)
			return;
		super.paint(g);
	}

	/**
		Create a tool bar that cannot be floated.
	*/
	public JToolBar2()
	{
		setFloatable(false);
	}

	protected int iTBMode;

	/**
		A horizontal toolbar always asks for a width of 640 pixels,
		keeping the preferred height of the parent class.
		A vertical toolbar returns as specified in parent class.
		@return preferredsize of toolbar
	*/
	public Dimension getPreferredSize()
	{
		if (getOrientation() == SwingConstants.HORIZONTAL)
		{
			return new Dimension(640,super.getPreferredSize().height);
		}
		else
		{
			return super.getPreferredSize();
		}
	}

	/**
		When the orientation changes, this tells all tools
		about the change.
		@param o Orientation (HORIZONTAL, VERTICAL)
	*/
	public void setOrientation(int o)
	{
		super.setOrientation(o);

		// Only direct children that implement ToolBoxFace are told about the new orientation.
		for (int i=0;i<getComponentCount();i++)
		{
			Component c = getComponentAtIndex(i);
			if (c instanceof ToolBoxFace)
			{
				((ToolBoxFace)c).setOrientation(o);
			}
		}
	}

	/**
		This toolbar itself is allowed to turn-on and off.
		When off, grey-out and actions associated with
		the icons cannot be executed.
		<p>
		The menu and all components of the toolbar are
		set in the same mode.
		@param flag true if enabled
	*/
	public void setEnabled(boolean flag)
	{
		// getMenu may try to build the menu first; if none is built, only the components are
		// changed.
		if (getMenu() != null)
			getMenu().setEnabled(flag);
		// getComponentAtIndex returns null past the last child, and that ends this loop.
		for (int i=0;;i++)
		{
			Component c = getComponentAtIndex(i);
			if (c == null) break;
			c.setEnabled(flag);
		}
	}


	/**
		Get the mode for text in tool icons
		@return current tool mode
	*/
	public int getToolMode()
	{
		return iTBMode;
	}

	/**
		setToolMode pass-through to any tool like me that is a container.
		I needed this, because quite often tools are inside tools inside tools
	*/
	public void updateToolMode()
	{
		setToolMode(iTBMode);
	}

	/**
		Pass the new tool mode down to all tools in this toolbar.
		@param mode new tool mode
	*/
	public void setToolMode(int mode)
	{
		// Stored before it is passed down, so that updateToolMode can send it again later.
		iTBMode = mode;
		for (int i=0;;i++)
		{
			Component c = getComponentAtIndex(i);
			if (c == null) break;	// that when know hit end of toolbar
			if (c instanceof ToolBoxFace)
			{
				((ToolBoxFace)c).setToolMode(iTBMode);
			}
		}
	}

	/**
		Menu holding the tools of this toolbar.
	*/
	protected JMenu menu;	// you can raise this if needed

	/**
		Call this method to load the menu with tools that are
		specific to this toolbar.
	*/
	public void createToolsMenu()
	{
	}

	/**
		Override to build the tool bars.
	*/
	public void createToolBars()
	{
	}

	// =============================
	/**
		Return the most recently generated menu, if not
		available generate it.
	*/
	public JMenu getMenu()
	{
		// Built lazily. The base createToolsMenu assigns nothing, so a subclass must set menu, or
		// every call retries and returns null.
		if (menu == null)
			createToolsMenu();
		return menu;
	}

	/**
		Sometimes you want to clear up inside this
		toolbar without exiting a process - in other
		words, clear the state without terminating.
	*/
	public void resetState()
	{
		for (int i=0;;i++)
		{
			Component c = getComponentAtIndex(i);
			if (c == null) break;
			if (c instanceof TBIcon)
				((TBIcon)c).resetState();
		}
	}

	/**
		Update the tree of every tool pane in this toolbar after a change of config.
	*/
	public void updateToolsForConfig()
	{
		for (int i=0;;i++)
		{
			Component c = getComponentAtIndex(i);
			if (c == null) break;
			if (c instanceof ToolPaneIcon)
			{
				ToolPane tp = ((ToolPaneIcon)c).tp;
				// Icons that hold no pane are skipped.
				if (tp != null)
					tp.updateTree();
			}
		}
	}
}
