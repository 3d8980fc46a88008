/*
 * Reads a 164-byte record: a leading int into imv1dummy, then 80 raw bytes into movfil and the
 * next 80 into autofil.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class mv1com {

public static int imv1dummy;
public static byte[] movfil = new byte[80];
public static byte[] autofil = new byte[80];

    public static void readAll(DataInputStream is) {
        try {
            imv1dummy = is.readInt();
            for(int i=0; i<80; i++) { movfil[i] = is.readByte(); }
            for(int i=0; i<80; i++) { autofil[i] = is.readByte(); }
        }
        catch (IOException e) { System.out.println("IO exception"); }
    }
}
