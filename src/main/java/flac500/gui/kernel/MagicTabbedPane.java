/*
 * Acts as a tabbed pane but shows a single component directly, and only creates a JTabbedPane when
 * a second tab is added, moving the first component into it as tab 0. numtab counts tabs, and the
 * first* fields hold the lone tab's title, icon, component and tip while no JTabbedPane is shown.
 * Listeners given before the JTabbedPane exists are stored and attached when it is created.
 * Dropping from two tabs to one copies the remaining tab back into the first* fields and discards
 * tp.
 */
package flac500.gui.kernel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

/** A tabbed pane that only displays tabs when there's more than one */
public class MagicTabbedPane extends JPanel
{
  JTabbedPane tp = null;
  int numtab = 0;
  String firstTitle;
  Icon firstIcon;
  Component firstComponent;
  String firstTip;
  /**
   * Change listener attached to a JTabbedPane created later; it is stored only while there are
   * fewer than two tabs.
   */
  ChangeListener pendingChangeListener;
  /**
   * Only the most recent mouse listener is kept for attaching to a later JTabbedPane.
   */
  MouseListener ml;
  
  public MagicTabbedPane()
  {
    super(new BorderLayout());
  }
  
  public void addMouseListener(MouseListener listener)
  {
    ml = listener;
    if (tp != null) tp.addMouseListener(ml);
  }
  
  public Rectangle getBoundsAt(int n)
  {
    if (tp == null) return null;
    else return tp.getBoundsAt(n);
  }

  public int getTabCount()
  {
    // Counts the lone tab shown without tp as well.
    return numtab;
  }

  public void addChangeListener(ChangeListener cl)
  {
    if (numtab < 2) pendingChangeListener = cl;
    if (tp != null) tp.addChangeListener(cl);
  }

  public void setEnabled(boolean x)
  {
    if (tp != null) tp.setEnabled(x);
  }
  
  public void insertTab(String title, Icon icon, Component c, String tip, int index)
  {
    Ui.warnIfNotEventThread();
    if (numtab == 0) addTab(title,icon,c,tip);
    else if (numtab == 1) {
      // With one tab the index is not used: the old tab is saved, removed and added again after
      // the new one, so tab A plus insertTab of B gives B, A.
      String t0 = firstTitle; Icon i0 = firstIcon; Component c0 = firstComponent; String tip0 = firstTip;
      removeTabAt(0); // fast since tabs=1
      addTab(title,icon,c,tip);
      addTab(t0,i0,c0,tip0);
    }
    else {
      tp.insertTab(title,icon,c,tip,index);
      numtab++;
    }
  }
  
  public void addTab(String title, Icon icon, Component c, String tip)
  {
    Ui.warnIfNotEventThread();
    if (numtab == 0) {
      add(c,BorderLayout.CENTER);
      firstTitle = title;
      firstIcon = icon;
      firstComponent = c;
      firstTip = tip;
    }
    else {
      if (numtab == 1) {
        // tp is created on first need, and again after removeTabAt has dropped it to null.
        if (tp == null) {
          tp = new JTabbedPane();
          tp.addChangeListener(pendingChangeListener);
          tp.addMouseListener(ml);
        }
        // The lone component leaves this panel and becomes tab 0 of the tabbed pane.
        remove(firstComponent);
        add(tp,BorderLayout.CENTER);
        tp.addTab(firstTitle,firstIcon,firstComponent,firstTip);
      }
      tp.addTab(title,icon,c,tip);
    }
    numtab++;
  }

  public void setComponentAt(int index, Component c)
  {
    Ui.warnIfNotEventThread();
    //**** if != first...
    tp.setComponentAt(index,c);
  }

  public void setEnabledAt(int index, boolean flag)
  {
    tp.setEnabledAt(index,flag);
  }

  public String getToolTipTextAt(int index)
  {
    Ui.warnIfNotEventThread();
    // With any count other than one, a fixed text is returned instead of tp's tip.
    if (numtab == 1) return firstTip;
    return "No tip available now";
  }
  
  public void setToolTipTextAt(int index, String tip)
  {
    Ui.warnIfNotEventThread();
    // The tip is stored only while there is exactly one tab.
    if (numtab == 1) firstTip = tip;
  }
  
  public int indexOfView(Component c)
  {
    Ui.warnIfNotEventThread();
    //**** if != first...
    if (numtab < 2) return (numtab == 1 && c == firstComponent) ? 0 : -1;
    return tp.indexOfComponent(c);
  }
  
  public void removeAll()
  {
    Ui.warnIfNotEventThread();
    numtab = 0;
    if (tp != null) tp.removeAll();
    // The other first* fields keep their old values until the next first addTab overwrites them.
    firstComponent = null;
    super.removeAll();
  }

  public void removeTabAt(int index)
  {
    Ui.warnIfNotEventThread();
    if (numtab == 0) return;
    else if (numtab == 1) remove(firstComponent);
    else if (numtab == 2) {  //**** this is expensive, can we avoid it?
      // Dropping to one tab: the remaining tab is copied back into the first fields and tp is
      // discarded, to be created again by the next addTab.
      firstTitle = tp.getTitleAt(1 - index);
      // Here index is 0 or 1 and 1 - index is the surviving tab, so removing tab 0 keeps tab 1's
      // title, icon, tip and component.
      firstIcon = tp.getIconAt(1 - index);
      firstTip = tp.getToolTipTextAt(1 - index);
      firstComponent = tp.getComponentAt(1 - index);
      remove(tp);
      tp = null;
      add(firstComponent,BorderLayout.CENTER);
      // validate lays out the panel again after swapping its child component.
      validate();
    }
    else {
      tp.removeTabAt(index);
    }
    numtab--;
  }
  
  public int getSelectedIndex()
  {
    // A lone tab is always the selected one.
    if (numtab == 0) return -1;
    else if (numtab == 1) return 0;
    else return tp.getSelectedIndex();
  }

  public void setSelectedIndex(int index)
  {
    Ui.warnIfNotEventThread();
    // With fewer than two tabs there is no selection to change, so the call is ignored.
    if (numtab < 2) return;
    tp.setSelectedIndex(index);
  }
  
  public void setSelectedComponent(Component c)
  {
    Ui.warnIfNotEventThread();
    if (numtab < 2) return;
    tp.setSelectedComponent(c);
  }
  
  public Component getSelectedComponent()
  {
    if (numtab == 0) return null;
    else if (numtab == 1) return firstComponent;
    else {
      if (tp == null) return null;
      return tp.getSelectedComponent();
    }
  }

  public Component getComponentAt(int index)
  {
    Ui.warnIfNotEventThread();
    if (numtab == 0) return null;
    else if (numtab == 1) return firstComponent;
    else return tp.getComponentAt(index);
  }

  public String getTitleAt(int index)
  {
    Ui.warnIfNotEventThread();
    if (numtab == 0) return null;
    else if (numtab == 1) return firstTitle;
    else return tp.getTitleAt(index);
  }

  public void setTitleAt(int index, String title)
  {
    Ui.warnIfNotEventThread();
    if (numtab == 0) return;
    else if (numtab == 1) firstTitle = title;
    else tp.setTitleAt(index,title);
  }
  
  public int indexOfTab(String title)
  {
    Ui.warnIfNotEventThread();
    if (numtab == 0) return -1;
    else if (numtab == 1) {
      // title is dereferenced, so a null title throws NullPointerException when exactly one tab
      // exists.
      if (title.equals(firstTitle)) return 0;
      else return -1;
    }
    else return tp.indexOfTab(title);
  }
}
