package flac500.gui.util;

/**
  * Two numbers defining a range which can be passed by reference
*/
public class IntRange {
    public int v1,v2;
    /**
     * No order is enforced, so v1 may exceed v2.
     */
    public void set(int v10, int v20) { v1 = v10; v2 = v20; }
}
