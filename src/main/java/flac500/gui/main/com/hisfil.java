/*
 * Reads one big-endian int from the stream into the static field npoint.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class hisfil {

public static int npoint;

    public static void readAll(DataInputStream is) {
        try { npoint = is.readInt(); }
        catch (IOException e) { System.out.println("IO exception"); }
    }
}
