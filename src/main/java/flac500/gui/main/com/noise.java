/*
 * Reads one big-endian int from the stream into the static field noisflg.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class noise {

    public static int noisflg;
    public static void readAll(DataInputStream is) {
        try { noisflg = is.readInt(); }
        catch (IOException e) { System.out.println("IO exception"); }
    }
}
