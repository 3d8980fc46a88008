/*
 * Toolbar of mutually exclusive toggle icons, optionally mirrored by a JMenu of radio items.
 * addButton accepts only TBTogIcon buttons and puts each one in the bar's ButtonGroup. When a menu
 * exists, it also creates a matching radio item in a second group and ties it to the button
 * through SameButtonGroup. count tracks buttons and separators together, and the scans run over
 * toolbar indices up to count. Choosing a menu item runs whichever toolbar button is selected, and
 * saveState writes each button's layout one level deeper.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.swing.SameButtonGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class RadioBar extends ToolBoxToolBar implements ActionListener
{
    public JMenu menu;
    public ButtonGroup bg;
    public ButtonGroup mbg;     // menu button group
    protected int count;        // number of buttons (separators count also)
    
    public RadioBar()
    {
       removeAll();
       setBorder(null);
    }
    
    public RadioBar(String menuname0)
    {
       // The menu is created before removeAll so that the reset also clears it and starts fresh
       // button groups.
       menu = new JMenu(menuname0);
       removeAll();
    }
    
    // override
    public void removeAll()
    {
        super.removeAll();
        if (menu != null)
          menu.removeAll();
        count = 0;
        // New groups drop the old exclusivity links; buttons added afterwards form a new mutually
        // exclusive set.
        bg = new ButtonGroup();
        mbg = new ButtonGroup();
    }

    // override
    public void addSeparator()
    {
        super.addSeparator();
        if (menu != null) {
          menu.addSeparator();
        }
        count++;
    }
    
    public int getCount()
    {
        return(count);
    }
    
    // remove TBTogIcon button given a TBTogIcon button with the same name
    // checks only top level RadioBar, not submenu items
    public void removeButton(ToolBoxFace o)
    {
        // Menu items carry the button's name as their text (see addButton), so the menu side is
        // matched by name while the toolbar side below matches the exact object. Only the first
        // matching menu item is removed.
        String name=((Component)o).getName();
        
        // remove menu component
        if (menu != null)
          for (int i = 0; i < menu.getItemCount(); i++)
            if (menu.getMenuComponent(i) instanceof JMenuItem &&
                name.equals(((JMenuItem)menu.getMenuComponent(i)).getText())) {
               menu.remove(i);
               break;
            }
        
        for (int i = 0; i <= count; i++)  // i=0 checks cascading
          if (o == getComponentAtIndex(i))
            remove((Component)o);

        validate();
        repaint();

        count--;
    }
    
    public void addButton(ToolBoxFace o)
    {
        if (!(o instanceof TBTogIcon)) {
          System.err.println("RadioBar.addButton- not TBTogIcon button");
          return;
        }
        TBTogIcon b = (TBTogIcon)o;
        
        for (int i = 0; i <= count; i++) {
          Component c=getComponentAtIndex(i);
          // JToolBar returns null for an index past its last component, which ends the scan early.
          if (c == null)
            break;
          // If a matching button already exists, set the selected flag and quit
          if (c instanceof TBTogIcon && b.isSame((TBTogIcon)c)) {
		    ((TBTogIcon)c).setSelected(true);
            return;
          }
        }

        add(b);
        bg.add(b);
        if (menu != null) {
          JRadioButtonMenuItem rbmi=new JRadioButtonMenuItem(b.getName(), o.getIcon());
          rbmi.addActionListener(this);
          menu.add(rbmi);
          mbg.add(rbmi);
          // Ties the toolbar button and its menu item together through SameButtonGroup.
          new SameButtonGroup(b, rbmi);
        }
        count++;
    }
    
    // if selected, execute button
    // called when bar containing submenu is created and selection
    // has been restored
    public void executeSelection()
    {
        for (int i = 1; i <= count; i++) {  // count from index 1 due to submenu
          Component c=getComponentAtIndex(i);
          if (c == null)
            break;
          // if button is selected, execute it
          if (c instanceof TBTogIcon) {
            TBTogIcon b=(TBTogIcon)c;
            if (b.isSelected()) {
              b.execute();
              return;
            }
          }
        }
    }

    public void actionPerformed(ActionEvent o)
    {
        // A menu radio item was clicked; the toolbar button that is selected at that moment is
        // executed, not the clicked item itself.
        executeSelection();
    }

    // save toolbar layout
    public void saveState(BufferedWriter bw, int level)throws IOException
    {
       // start loop at 1 to skip submenu selector
       for (int i = 1; i <= count; i++) {
          Component c=getComponentAtIndex(i);
          if (c instanceof ToolBoxFace) {
		    // Each button's entry is a header line such as "2 item" for level 2, followed by the
		    // button's own state written at level 3.
		    bw.write(""+level+" "+"item"+"\r\n");
            ((ToolBoxFace)c).saveState(bw, level+1);
          }
       }
    }
    
    /**
     * Standalone demo: fifteen test buttons in a toolbar plus the mirrored menu in the frame's
     * menu bar. If the Windows look and feel cannot be loaded, the stack trace is printed and the
     * frame still appears.
     */
    public static void main(String[] args)
    {
        JToolBar tb=new JToolBar();
        RadioBar rb=new RadioBar("title");
        for(int i=0;i<15;i++) {
          rb.addButton(new TestButton("button"+i));
        }
        tb.add(rb);
        JFrame f=new JFrame("Test RadioBar"); 
        f.getContentPane().setLayout(new BorderLayout());
        f.getContentPane().add(tb, "North"); 
        f.setSize(640,480);
        JMenuBar mb;
        f.setJMenuBar(mb=new JMenuBar());
        mb.add(rb.menu);
        try {
          UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
          SwingUtilities.updateComponentTreeUI(f);
        } catch (Exception e) { e.printStackTrace();}
        f.setVisible(true);
    }
}
