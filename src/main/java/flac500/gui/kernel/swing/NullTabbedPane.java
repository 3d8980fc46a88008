/*
 * Makes a JTabbedPane with tabs at the bottom act as an ordered list of data objects. Each tab's
 * component is a NullPanel that holds its data object, and each tab's title is that object's
 * toString(). Every add, insert or remove calls updateWidth, which sets each panel's preferred
 * width from the pane's current width. paint runs checkWidth, which calls updateWidth again only
 * when the width or the tab count differs from lastwidth and lastcount.
 */
package flac500.gui.kernel.swing;

import flac500.gui.kernel.Manager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class NullTabbedPane extends JPanel
{
    protected JTabbedPane tp;

    public NullTabbedPane()
    {
        super(new BorderLayout());
        add(tp = new JTabbedPane(), BorderLayout.CENTER);
        tp.setTabPlacement(JTabbedPane.BOTTOM);
    }

    public Rectangle getBoundsAt(int n)
    {
        return tp.getBoundsAt(n);
    }

    /**
     * Returns the first tab whose bounds contain the event's x and y, or -1 when none does.
     */
    public int getIndexOfMouseEvent(MouseEvent e)
    {
        for (int i = 0; i < getDataCount(); i++)
        {
            Rectangle r = getBoundsAt(i);
            if (r.contains(e.getX(), e.getY()))
                return i;
        }
        return -1;
    }

    public int getDataCount()
    {
        return tp.getTabCount();
    }

    public Object getSelectedData()
    {
        Component c = tp.getSelectedComponent();
        if (c == null)
            return null;
        // Relies on the tab component being a NullPanel, as addData and insertData create.
        return ((NullPanel)c).getData();
    }

    public void setEnabled(boolean flag)
    {
        tp.setEnabled(flag);
    }

    public void updateAfterDataChange()
    {
        updateWidth();
    }

    public int getSelectedIndex()
    {
        return tp.getSelectedIndex();
    }

    public void setSelectedIndex(int n)
    {
        tp.setSelectedIndex(n);
    }

    public Object getDataAt(int n)
    {
        Component c = tp.getComponentAt(n);
        if (c == null)
            return null;
        return ((NullPanel)c).getData();
    }

    public void addData(Object data)
    {
        tp.addTab(data.toString(), null, new NullPanel(data));
        updateAfterDataChange();
    }

    public void insertData(Object data, int n)
    {
        tp.insertTab(data.toString(), null, new NullPanel(data), null, n);
        updateAfterDataChange();
    }

    /**
     * With fewer than two tabs, every tab is removed whatever n is, and the main frame is then
     * validated and repainted. Example: one tab and n = 0 goes through removeAllData.
     */
    public void removeDataAt(int n)
    {
        if (getDataCount() < 2)
        {
            removeAllData();
        }
        else
        {
            tp.removeTabAt(n);
        }
        updateAfterDataChange();
    }

    public Object[] removeAllData()
    {
        // The data objects are collected before the tabs are removed and are returned in tab
        // order.
        Object x[] = new Object[getDataCount()];
        for (int i = 0; i < getDataCount(); i++)
            x[i] = getDataAt(i);
        tp.removeAll();
        Manager.getMainFrame().validate();
        Manager.getMainFrame().repaint();
        updateAfterDataChange();
        return x;
    }

    public void addAllData(Object x[])
    {
        for (int i = 0; i < x.length; i++)
            addData(x[i]);
        updateAfterDataChange();
    }

    /**
     * Resets each title from its data object's toString(), for use after those objects change.
     */
    public void updateNames()
    {
        for (int i = 0; i < getDataCount(); i++)
        {
            tp.setTitleAt(i, getDataAt(i).toString());
        }
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        checkWidth();
    }

    int lastwidth;
    int lastcount;

    public void checkWidth()
    {
        // Skips the work when neither the width nor the tab count changed since the last
        // updateWidth.
        if (getSize().width == lastwidth && getDataCount() == lastcount)
            return;
        updateWidth();
    }

    public void updateWidth()
    {
        lastwidth = getSize().width;
        lastcount = getDataCount();
        // The tabbed pane is hidden while the panel widths change and shown again afterwards.
        tp.setVisible(false);
        for (int i = 0; i < getDataCount(); i++)
            ((NullPanel) tp.getComponentAt(i)).setWidth(lastwidth - 9);
        tp.setVisible(true);
    }

}
