/*
 * Reads four big-endian ints, 16 bytes, into xrflg, yrflg, vsflg and hsflg in that order.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class plhilo {

public static int xrflg, yrflg, vsflg, hsflg;

    public static void readAll(DataInputStream is) {
        try {
            xrflg = is.readInt();
            yrflg = is.readInt();
            vsflg = is.readInt();
            hsflg = is.readInt();
        }
        catch (IOException e) { System.out.println("IO exception"); }
    }
}
