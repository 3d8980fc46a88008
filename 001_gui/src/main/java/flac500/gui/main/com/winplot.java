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
            winclip = is.readInt();
            winemf = is.readInt();
            winbit = is.readInt();
            ibitype = is.readInt();
            ixsize = is.readInt();
            iysize = is.readInt();
        }
        catch (IOException e) { System.out.println("IO exception"); }
    }
}
