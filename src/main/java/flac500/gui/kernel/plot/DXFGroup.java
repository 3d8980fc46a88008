/*
 * Mutable holder pairing an integer code with string, float and integer values.
 */
package flac500.gui.kernel.plot;

public class DXFGroup {
    public int code;
    public String cmd;
    public float v;
    public int n;
}
