/*
 * A tree node that stores a data object, its display text, and an integer switch type.
 */
package flac500.gui.main.tools.flac.plot;

import flac500.gui.kernel.swing.DataTreeNode;

public class PITNode extends DataTreeNode
{
  /** switch type */
  int switchtype;

   public PITNode(Object userObject, String content, int type)
   {
     super(userObject,content);
     switchtype = type;
   }

}
