/*
 * Shows one component filling the panel on its own, and puts the two into a JSplitPane only once
 * both sides are set. count tracks how many non-null sides are shown (0, 1 or 2), and each setter
 * moves components between this panel and the split pane as count changes. divide holds the
 * divider location while fewer than two are shown and is applied when the split pane comes back.
 * Top and bottom are the same slots as left and right; the split pane's orientation decides how
 * they are placed.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.swing.BoxDialog;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/** A split pane for one or for two components */
public class MagicSplitPane extends JPanel
{
  protected JSplitPane sp = new JSplitPane();
  protected int count = 0;
  protected Component left;
  protected Component right;
  /**
   * Divider location applied the first time both sides are shown.
   */
  protected int divide = 100;
  
  public MagicSplitPane()
  {
    super(new BorderLayout());
  }
  
  public Component getLeftComponent()
  {
    return left;
  }
  
  public Component getTopComponent()
  {
    return left;
  }
  
  public Component getRightComponent()
  {
    return right;
  }
  
  public Component getBottomComponent()
  {
    return right;
  }
  
  public int getOrientation()
  {
    return sp.getOrientation();
  }
  
  public int getDividerLocation()
  {
    // With one side shown, the stored value is returned because the split pane is not in use.
    if (right != null && left != null) return sp.getDividerLocation();
    return divide;
  }

  public boolean isContinuousLayout()
  {
    return sp.isContinuousLayout();
  }
  
  public boolean isOneTouchExpandable()
  {
    return sp.isOneTouchExpandable();
  }

  public void setDividerLocation(int loc)
  {
    if (right != null && left != null) sp.setDividerLocation(loc);
    else divide = loc;
  }
  
  public void setDividerSize(int size)
  {
    sp.setDividerSize(size);
  }
  
  public void setOneTouchExpandable(boolean flag)
  {
    sp.setOneTouchExpandable(flag);
  }
  
  public void setContinuousLayout(boolean flag)
  {
    sp.setContinuousLayout(flag);
  }
  
  public void setOrientation(int orient)
  {
    sp.setOrientation(orient);
  }
  
  public void setTopComponent(Component c)
  {
    setLeftComponent(c);
  }

  public void setBottomComponent(Component c)
  {
    setRightComponent(c);
  }

  public void setLeftComponent(Component c)
  {
    switch(count) {
    case 0:
      left = c;
      if (c != null) {
        add(c,BorderLayout.CENTER);
        count = 1;
      }
      break;
    case 1:
      // With count 1 and no left component, right is shown alone; a non-null left takes right out
      // of the panel and puts both into the split pane at the saved divider location.
      if (left == null) {
        left = c;
        if (left != null) {
          remove(right);
          sp.setLeftComponent(left);
          sp.setRightComponent(right);
          add(sp,BorderLayout.CENTER);
          sp.setDividerLocation(divide);
          count = 2;
        }
      }
      else {
        // Replacing or clearing the lone left component: count drops, then rises again only if c
        // is non-null.
        remove(left);
        count--;
        left = c;
        if (c != null) {
          add(c,BorderLayout.CENTER);
          count++;
        }
      }
      break;
    case 2:
      if (c == null) {
        // Saving the divider position lets it return when a second component is set again.
        divide = sp.getDividerLocation();
        remove(sp);
        add(right,BorderLayout.CENTER);
        count--;
      }
      else sp.setLeftComponent(c);
      left = c;
      break;
    default: ;
    }
    repaint();
  }
  
  public void setRightComponent(Component c)
  {
    switch(count) {
    case 0:
      right = c;
      if (c != null) {
        add(c,BorderLayout.CENTER);
        count = 1;
      }
      break;
    case 1:
      if (right == null) {
        right = c;
        if (right != null) {
          remove(left);
          sp.setLeftComponent(left);
          sp.setRightComponent(right);
          add(sp,BorderLayout.CENTER);
          sp.setDividerLocation(divide);
          count = 2;
        }
      }
      else {
        remove(right);
        count--;
        right = c;
        if (c != null) {
          add(c,BorderLayout.CENTER);
          count++;
        }
      }
      break;
    case 2:
      if (c == null) {
        divide = sp.getDividerLocation();
        remove(sp);
        add(left,BorderLayout.CENTER);
        count--;
      }
      else sp.setRightComponent(c);
      right = c;
      break;
    default: ;
    }
    repaint();
  }

  public static void main(String[] args)
  {
    // Trace: Left gives count 1, Right brings in the split pane (count 2), null leaves Right alone
    // (count 1), and Left2 brings the split pane back at the saved divider location.
    MagicSplitPane msp = new MagicSplitPane();
    msp.setLeftComponent(new JButton("Left"));
    msp.setRightComponent(new JButton("Right"));
    msp.setLeftComponent(null);
    msp.setLeftComponent(new JButton("Left2"));
    BoxDialog bd = new BoxDialog("Magic Split Test",msp,true,null);
    bd.setVisible(true);
  }
}
