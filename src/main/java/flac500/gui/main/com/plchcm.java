/*
 * Reads a 244-byte record into static fields: one int, then three 80-byte blocks copied in order
 * into outdev, plfil and pcxfile. The arrays are filled in place, so references held elsewhere see
 * the new bytes.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class plchcm {

public static int iplchdummy;
public static byte[] outdev = new byte[80];
public static byte[] plfil = new byte[80];
public static byte[] pcxfile = new byte[80];

    public static void readAll(DataInputStream is) {
        try {
            iplchdummy = is.readInt();
            for(int i=0; i<80; i++) { outdev[i] = is.readByte(); }
            for(int i=0; i<80; i++) { plfil[i] = is.readByte(); }
            for(int i=0; i<80; i++) { pcxfile[i] = is.readByte(); }
        }
        catch (IOException e) { System.out.println("IO exception"); }
    }
}
