/*
 * Reads four big-endian floats, 16 bytes, into xhpmin, xhpmax, yhpmin and yhpmax in that order,
 * overwriting the shared static values on each call.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class hpvar {

    public static float xhpmin, xhpmax, yhpmin, yhpmax;

    public static void readAll(DataInputStream is) {
        try {
            xhpmin = is.readFloat();
            xhpmax = is.readFloat();
            yhpmin = is.readFloat();
            yhpmax = is.readFloat();
        }
        catch (IOException e) { System.out.println("IO exception"); }
    }
}
