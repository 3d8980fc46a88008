/*
 * Loads six static int settings from a binary stream, read big-endian by DataInputStream, into
 * shared fields kept until the next successful load.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class winplot {

public static int
winclip, winemf, winbit, ibitype, ixsize, iysize;

    /**
     * Reads six ints (24 bytes). ixsize and iysize come last, after the other four.
     */
    public static void readAll(DataInputStream is) {

        try {
            int vclip = is.readInt();
            int vemf = is.readInt();
            int vbit = is.readInt();
            int vbitype = is.readInt();
            int vxsize = is.readInt();
            int vysize = is.readInt();
            // Assigned only once all 24 bytes are read; on IOException a message prints and prior
            // values stay.
            winclip = vclip;
            winemf = vemf;
            winbit = vbit;
            ibitype = vbitype;
            ixsize = vxsize;
            iysize = vysize;
        }
        catch (IOException e) { System.out.println("IO exception"); }
    }
}
