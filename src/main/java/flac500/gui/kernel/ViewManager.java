/*
 * Declares the operations for a set of views, each a Component with a title, icon and info text,
 * addressed by index, with at most one view selected at a time; the manager also receives mouse
 * events as a MouseListener.
 */
package flac500.gui.kernel;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.Icon;

// Class to control views in the ViewMenu
public interface ViewManager extends MouseListener
{
	public void addView(String title, Icon iv, Component c, String info);
	public Component getViewAt(int index);
	public int getViewCount();
	public Component getSelectedView();
	public int getSelectedIndex();
	public String getTitleAt(int index);
	public String getInfoAt(int index);
	public int indexOfView(Component f);
	public void removeViewAt(int index);
	public void setSelectedView(Component f);
	public void setSelectedIndex(int index);
	public void setTitleAt(int index, String title);
	public void setInfoAt(int index, String title);
	public void setEnabled(boolean b);
}
