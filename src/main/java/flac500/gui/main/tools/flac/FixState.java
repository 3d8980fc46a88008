/*
 * Holds the settings for a fix or free command. toString renders them as command text: the
 * keyword, each enabled option, and then the range appended by addrange. With the defaults it
 * yields "fix  x y" followed by the range text.
 */
package flac500.gui.main.tools.flac;

/**
 * State stored for Fix command
 */

public class FixState extends RangeState {
  boolean fix = true, setx = true, sety = true;
  boolean setpp = false, setsat = false, setnwpp = false;
  boolean setseepage = false, settemp = false, mark;
  float temp = 0;

  public FixState() {
    super(true);
    mark = false;
    // Starts in range mode 1 unless the caller changes it.
    rangemode = 1;  // default
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer(32);
    if (fix)
      sb.append("fix ");
    else
      sb.append("free ");
    if (setx)
      sb.append(" x");
    if (sety)
      sb.append(" y");
    if (setpp)
      sb.append(" pp");
    if (setsat)
      sb.append(" saturation");
    if (setnwpp)
      sb.append(" nwpp");
    if (setseepage)
      sb.append(" seepage");
    // Temperature is the only option that carries a value, and it is written from temp.
    if (settemp)
      sb.append(" temperature " + temp);
    if (mark)
      sb.append(" mark");

    addrange(sb);
    return sb.toString();
  }

}
