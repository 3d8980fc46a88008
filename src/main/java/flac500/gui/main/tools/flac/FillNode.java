package flac500.gui.main.tools.flac;

/**
 * Linked list node holding a grid position.
 */

class FillNode {
  int  i, j;
  FillNode next;
  /**
   * Stores the node it is given as next; it does not copy or check it.
   */
  public FillNode(int ii,int jj,FillNode nextNode) {
    i = ii;
    j = jj;
    next = nextNode;
  }

}
