/*
 * Reads a 36-byte record from a data stream into static fields: one big-endian int into ihfidummy,
 * then 32 raw, undecoded bytes into hisfile.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class hficom {

    public static int ihfidummy;
    public static byte[] hisfile = new byte[32];

    public static void readAll(DataInputStream is) {
        try {
            ihfidummy = is.readInt();
            for(int i=0; i<32; i++) { hisfile[i] = is.readByte(); }
        }
        catch (IOException e) { System.out.println("IO exception"); }
    }
}
