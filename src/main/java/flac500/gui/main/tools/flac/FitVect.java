package flac500.gui.main.tools.flac;

/**
 * Point with distance and corner coordinates.
 */
class FitVect {
  public float x, y;
  public float dist;
  public float cornx, corny;

  @Override
  public String toString(){
    // Shows only x and y; dist, cornx and corny are left out.
    return "(" + x + "," + y + ")";
  }
}
