/*
 * Reads five big-endian floats, 20 bytes, into xpshft, xpsfac, ypshft, ypsfac and rotps in that
 * order, replacing the shared static values.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class psvar {

public static float xpshft, xpsfac, ypshft, ypsfac, rotps;

    public static void readAll(DataInputStream is) {
        try {
            xpshft = is.readFloat();
            xpsfac = is.readFloat();
            ypshft = is.readFloat();
            ypsfac = is.readFloat();
            rotps = is.readFloat();
        }
        catch (IOException e) { System.out.println("IO exception"); }
    }
}
