/*
 * Reads one big-endian int from the stream into the static field mtop.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class msize {

    public static int mtop;
    public static void readAll(DataInputStream is) {
        try { mtop = is.readInt(); }
        catch (IOException e) { System.out.println("IO exception"); }
    }
}
