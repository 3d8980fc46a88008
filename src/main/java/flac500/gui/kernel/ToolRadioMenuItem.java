/*
 * A radio-button menu item that calls a ToolBoxFace's execute when chosen, acting as its own
 * action listener; a null tool box is accepted and only leaves the item without an icon.
 */
package flac500.gui.kernel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButtonMenuItem;

public class ToolRadioMenuItem extends JRadioButtonMenuItem implements ActionListener
   {
   public ToolBoxFace tb;
   
   public ToolRadioMenuItem(String name,char key,ToolBoxFace toolBox)
      {
      super(name);
      setMnemonic(key);
      if (toolBox != null)
         setIcon(toolBox.getIcon());
      addActionListener(this);
      tb=toolBox;
      }

   public void actionPerformed(ActionEvent e)
      {
      tb.execute();
      }
   }
