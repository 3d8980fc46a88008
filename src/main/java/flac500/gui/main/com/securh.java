/*
 * Reads 55 big-endian ints, 220 bytes, from the stream into the fixed static array ilbuf, in
 * place.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class securh {

    public static int ilbuf[] = new int[55];

    public static void readAll(DataInputStream is) {
        try { for(int i=0; i<55; i++) { ilbuf[i] = is.readInt(); }}
        catch (IOException e) { System.out.println("IO exception"); }
    }
}
