/*
 * Reads one big-endian int from the stream into the static field vmemflg.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class vmecom {

    public static int vmemflg;

    public static void readAll(DataInputStream is) {
        try { vmemflg = is.readInt(); }
        catch (IOException e) { System.out.println("IO exception"); }
    }
}
