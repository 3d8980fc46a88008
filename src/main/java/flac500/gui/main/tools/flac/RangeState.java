/*
 * Holds an i,j range and a range mode for batch records and renders the range part of their
 * command text; gp chooses whether the upper limits come from gridpoint or zone counts.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.main.FlacManager;

abstract class RangeState {
  public int i1, i2, j1, j2, rangemode;
  public boolean gp;
  public RangeState(boolean gp) {
    this.gp = gp;
    i1 = 0;
    i2 = 0;
    j1 = 0;
    j2 = 0;
    rangemode = 0;
  }
  public abstract String toString();
  public int getMaxI() {
    if ( gp )
      return ((FlacInfo)FlacManager.getFlacInfo()).igps;
    else
      return ((FlacInfo)FlacManager.getFlacInfo()).izones;
  }
  public int getMaxJ() {
    if ( gp )
      return ((FlacInfo)FlacManager.getFlacInfo()).jgps;
    else
      return ((FlacInfo)FlacManager.getFlacInfo()).jzones;
  }
  public void addrange(StringBuffer sb) {
    if ( rangemode == 1 ) {
// Add i,j components unless full range 
      if ( i1 > 0 && ( i1 > 1 || i2 < getMaxI() ) ) {
        sb.append(" i ");
        sb.append(""+i1);
        if ( i1 != i2 ) {
          sb.append(" ");
          sb.append(""+i2);
        }
      }
      if ( j1 > 0 && ( j1 > 1 || j2 < getMaxJ() ) ) {
        sb.append(" j ");
        sb.append(""+j1);
        if ( j1 != j2 ) {
          sb.append(" ");
          sb.append(""+j2);
        }
      }
    } else if ( rangemode == 2 ) {
      // Writes one i,j pair, e.g. " region 3 7", and nothing when either is zero.
      if ( i1 > 0 && j1 > 0 ) {
        sb.append(" region ");
        sb.append(""+i1);
        sb.append(" ");
        sb.append(""+j1);
      }
    }
  }
}
