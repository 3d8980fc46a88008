/*
 * Constructor-message hook whose body is empty, so calls do nothing.
 */
package flac500.gui.util;

public class Debug {

    private static final boolean debugConstructor = false;

    public static void messageConstructor(String x, Object o) {
    }

}
