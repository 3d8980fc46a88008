/*
 * Reads one four-byte big-endian float from the stream into the static field hisstr.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class hislab {

public static float hisstr;

    public static void readAll(DataInputStream is) {
        try { hisstr = is.readFloat(); }
        catch (IOException e) { System.out.println("IO exception"); }
    }
}
