package flac500.gui.util;

/**
 * Base class of the objects that are copied with clone(); the copy is shallow.
 */
public class CloneAdapter implements Cloneable {
    public Object clone() { try { return super.clone(); } catch(CloneNotSupportedException e) { return null; } }
}
