/*
 * Reads a 36-byte record into static fields: a leading int into ilfidummy, then 32 raw bytes
 * copied into logfile.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class lficom {

public static int ilfidummy;
public static byte[] logfile = new byte[32];

    public static void readAll(DataInputStream is) {
        try {
            ilfidummy = is.readInt();
            for(int i=0; i<32; i++) { logfile[i] = is.readByte(); }
        }
        catch (IOException e) { System.out.println("IO exception"); }
    }
}
