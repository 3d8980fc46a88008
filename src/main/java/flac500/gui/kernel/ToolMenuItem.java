/*
 * A menu item that shows a ToolBoxFace's icon and calls its execute on each click; the constructor
 * reads the icon, so toolBox must not be null.
 */
package flac500.gui.kernel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class ToolMenuItem extends JMenuItem implements ActionListener
   {
   public ToolBoxFace tb;
   
   /**
    * The key passed to super becomes the item's mnemonic.
    */
   public ToolMenuItem(String name,char key,ToolBoxFace toolBox)
      {
      super(name,key);
      setIcon(toolBox.getIcon());
      addActionListener(this);
      tb=toolBox;
      }

   public void actionPerformed(ActionEvent e)
      {
      tb.execute();
      }
   }
