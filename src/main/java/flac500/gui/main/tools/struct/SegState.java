/*
 * Describes one pending segment operation and renders it as command text in toString. Element
 * codes 1–7 map to a command keyword, and type 1 means delete while type 2 means hinge.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.util.RVect;

import java.util.Vector;

public class SegState {
  int type; 	// 1 = delete, 2 = hinge
  int elem;  // structure elem
  int seg1; // segregation endpoints
  int seg2; // segregation endpoints
  Vector vSegs = new Vector();

  RVect centralPos = new RVect();

  /**
   * Supports are deleted by their centralPos instead of seg1. Hinges on codes 2, 5, 6 and 7 return
   * a line starting with ";". Type 2 with elem 1, seg1 3 and seg2 4 gives "struct hinge 3 4"; any
   * other type or element code gives ";bad segment state".
   */
  public String toString() {
    if (type == 1) {
      if (elem == 1) {
        return "struct beam delete " + seg1;
      } else if (elem == 2) {
        return "struct cable delete " + seg1;
      } else if (elem == 3) {
        return "struct pile delete " + seg1;
      } else if (elem == 4) {
        return "struct rockbolt delete " + seg1;
      } else if (elem == 5) {
        return "struct liner delete " + seg1;
      } else if (elem == 6) {
        return "struct support " + centralPos.toString() + " delete";
      } else if (elem == 7) {
        return "struct strip delete " + seg1;
      }
    } else if (type == 2) {
      if (elem == 2 || elem == 5 || elem == 6 || elem == 7) {
       return "; hinge is not applicable to cable, liner, strip or support";
      } else {
       return "struct hinge "+seg1+" "+seg2;
      }
    }
    return ";bad segment state";
  }
}
