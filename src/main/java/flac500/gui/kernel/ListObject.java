package flac500.gui.kernel;

/** A list of strings */
public class ListObject
{
  /** string array of entry names */
  public String[] name = null;
  /** string array of values */
  public String[] val = null;
  /** constructor */
  public ListObject()
  {
    // name and val are parallel arrays: val[i] holds the value for name[i].
    super();
  }
}
