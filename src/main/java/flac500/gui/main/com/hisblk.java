/*
 * Reads five big-endian ints, 20 bytes in all, from a stream into the static fields hisflg, klrec,
 * klcyc, kncyc and knum, in that order.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class hisblk {

public static int
hisflg,
klrec,
klcyc,
kncyc,
knum;

    public static void readAll(DataInputStream is) {
        try {
            hisflg = is.readInt();
            klrec = is.readInt();
            klcyc = is.readInt();
            kncyc = is.readInt();
            knum = is.readInt();
        }
        catch (IOException e) { System.out.println("IO exception"); }
    }
}
