/*
 * Reads a 4-byte int, then three 80-byte arrays in the order alias, acadfile and ovrlafile, 244
 * bytes in all, into static fields.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class alicm {
    public static int ialidummy; //not used
    /**
     * The bytes are stored raw, with no charset decoding or trimming, so any conversion to text is
     * left to the code that uses them.
     */
    public static byte [] alias = new byte[80]; 
    public static byte [] acadfile = new byte[80]; 
    public static byte [] ovrlafile = new byte[80]; 
    
    public static void readAll(DataInputStream is){
        try {
            ialidummy = is.readInt();
            for (int i=0; i<80; i++) {
                alias[i] = is.readByte(); 
            }
            for (int i=0; i<80; i++) {
                acadfile[i] = is.readByte(); 
            }
            for (int i=0; i<80; i++) {
                ovrlafile[i] = is.readByte(); 
            }
        } catch (IOException ex) {
            System.out.println("IO exception");
        }
    }    
}
