/*
 * Gives each view its own JFrame (ViewWindow), held in a growable array where count is the number
 * of live entries and select is the chosen index, or -1 for none. addView wraps a component as a
 * window's content pane and selects it, which shows and focuses that window. Each window reports
 * activation back through Manager.getViewManager(), so the selection follows the focused window.
 * Closing a window removes it only when its content is a PlotPane3. Removal shifts later entries
 * down and keeps select on the same view.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.plot.PlotPane3;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

// Class to control views in the menu, windowed mode
public class WindowedViewManager implements ViewManager
{
	protected ViewWindow[] win; 	// contains the static view window(s)
	protected int count = 0;	// how many in data
	protected int select= 0;	// what index is selected

	public WindowedViewManager()
	{
		// Starts with room for 16 windows; addView doubles the array when it is full, so a
		// seventeenth view grows it to 32.
		win = new ViewWindow[16];
		count = 0;
		select = -1; // none selected
	}

	// --------------- MouseListener interface ---------------------------------------
	public void 	mouseEntered (MouseEvent e) { }
	public void 	mouseExited (MouseEvent e)  { }
	public void 	mouseClicked (MouseEvent e){ }
	public void 	mouseReleased (MouseEvent e)  { }
	public void 	mousePressed (MouseEvent e)   { }

	// ----------------------- WinListener ------------------------------------
	public class ViewWindow extends JFrame implements WindowListener
	{
		public Icon icon;
		public String info;

		public ViewWindow() { this("",null); }
		public ViewWindow(String title) { this(title,null); }
		public ViewWindow(String title, Component c)
		{
			super(title);
			if (c!=null)
				setContentPane((Container)c);
			addWindowListener(this);
		}

		public void windowActivated(WindowEvent e)
		{
			// Looks the window up by its content pane, so focusing a window makes it the selected
			// view.
			Manager.getViewManager().setSelectedView(getContentPane());
		}

		public void windowDeactivated(WindowEvent e)
		{
		}

		// call the close entry, so it gets removed from manager
		public void windowClosing(WindowEvent e)
		{
			// remove this window
			int n = Manager.getViewManager().indexOfView(getContentPane());
			if (n>=0)
			{
				Component c = Manager.getViewManager().getViewAt(n);
				if (c instanceof PlotPane3)
				{ // you can't close the other views
					// removeViewAt disposes the window; for any other content nothing happens,
					// because addView sets closing to do nothing.
					Manager.getViewManager().removeViewAt(n);
				}
			}
		}

		public void windowClosed(WindowEvent e)
		{
		}

		public void windowDeiconified(WindowEvent e){}
		public void windowIconified(WindowEvent e){}
		public void windowOpened(WindowEvent e){}
	}

	// ------------------------ ViewManager interface --------------------------------
	public void addView(String title, Icon iv, Component c, String info)
	{
		if (count==win.length)
		{ // need to grow win array
			ViewWindow[] win2 = new ViewWindow[count*2];
			for (int i=0; i<count; i++)
				win2[i] = win[i];
			win = win2;
		}
		ViewWindow w = new ViewWindow(title,c);
		// Closing is left to windowClosing, which decides whether the view may go away.
		w.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		w.setLocation(0,0);
		w.setSize(640,480);
		w.setIconImage(Manager.getMainFrame().getIconImage());
		w.icon = iv;
		w.info = info;
		win[count] = w;
		count++;
		// Selecting the new view also makes its window visible and requests focus.
		setSelectedIndex(count-1);  // select the last one
	}

	public Component getViewAt(int index)
	{
		if (index>=0 && index<count)
			return win[index].getContentPane();
		else
			return null;
	}

	public int getViewCount()
	{
		return count;
	}

	public Component getSelectedView()
	{
		return getViewAt(select);
	}

	public int getSelectedIndex()
	{
		return select;
	}

	public String getTitleAt(int index)
	{
		if (index>=0 && index<count)
			return win[index].getTitle();
		else
			return null;
	}

	public String getInfoAt(int index)
	{
		if (index>=0 && index<count)
			return win[index].info;
		else
			return null;
	}

	public int indexOfView(Component f)
	{
		for (int i=0; i<count; i++)
		{
			// Matches by identity, not equals, against each window's content pane.
			if (win[i].getContentPane()==f)
				return i;
		}
		return -1;
	}

	public void removeViewAt(int index)
	{
		if (index>=0 && index<count)
		{
			// The window is disposed before the array shifts over its slot.
			win[index].dispose();

			// remove the layer
			for (int i=index; i<count-1; i++)
				win[i] = win[i+1];
			count--;
			// With three views, select at 2 and index 0 removed, select drops to 1 and still
			// points at the same window; removing the selected view clears select to -1.
			if (select==index)
				select = -1;
			else if (select>index)
				select--;
		}
	}

	public void setSelectedView(Component f)
	{
		for (int i=0; i<count; i++)
		{
			if (win[i].getContentPane()==f)
			{
				setSelectedIndex(i);
				return;
			}
		}
	}

	public void setSelectedIndex(int index)
	{
		// -1 is accepted to clear the selection without touching any window.
		if (index>=-1 && index<count)
		{
			select = index;
			if (select>=0)
			{
				win[select].setVisible(true);
				win[select].requestFocus();
				win[select].repaint();
			}
		}
	}

	public void setTitleAt(int index, String title)
	{
		if (index>=0 && index<count)
			win[index].setTitle(title);
	}

	public void setInfoAt(int index, String info)
	{
		if (index>=0 && index<count)
			win[index].info = info;
	}

	public void setEnabled(boolean b)
	{
	}
}
