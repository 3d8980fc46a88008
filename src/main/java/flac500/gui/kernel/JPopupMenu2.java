package flac500.gui.kernel;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

/**
	User can create right click menus, but I found that
	the Key Listener was not picking up anything even when
	the menu was visible.
	<p>
	This class extends so that the key listener picks up
	and sends out any keystrokes that are in the accelerator
	slots of options in the menu.
	<p>
	You create as per a normal menu as no extra functions
	need be added to work.
*/
public class JPopupMenu2 extends JPopupMenu implements KeyListener
{
	public JPopupMenu2()
	{
	}


	public void keyTyped(KeyEvent e) {}


	public void keyReleased(KeyEvent e) {}


	public void keyPressed(KeyEvent e)
	{
		KeyStroke ke = KeyStroke.getKeyStrokeForEvent(e);
		int kc = e.getKeyCode();
		// A modifier pressed on its own cannot match an accelerator.
		if ((kc == KeyEvent.VK_CONTROL) || (kc == KeyEvent.VK_SHIFT) || (kc == KeyEvent.VK_ALT))
		{
			return;	// modifier pressed only - ignore
		}

		MenuElement me[] = getSubElements();	// of popup menu
		// Only direct children are checked; items inside submenus are not searched.
		for (int i=0;i<me.length;i++)
		{
			if (me[i] instanceof JMenuItem)
			{
				JMenuItem mi = (JMenuItem)me[i];
				if (mi == null) break;
				KeyStroke k = mi.getAccelerator();
				if (k != null)
				{
					// Identity comparison works because KeyStroke instances for equal strokes are
					// shared.
					if (ke == k)
					{
						mi.doClick();
					}
				}
			}
		}
	}

}
