package flac500.gui.util;

/**
  * Container for float that can be passed by reference
 *
*/
public class FloatValue {
    /**
     * Callers share one instance, so a method can hand back a float through v.
     */
    public float v;
}
