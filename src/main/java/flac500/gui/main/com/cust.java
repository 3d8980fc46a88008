/*
 * Holds two shared 33-byte buffers that readAll fills from a binary stream; being public and
 * static, one call updates them for every user of the class.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class cust {
    public static byte [] custi1 = new byte[33]; 
    public static byte [] custi2 = new byte[33];
    
    
    /**
     * Reads 66 raw bytes, all of custi1 and then custi2, with no text decoding or terminator
     * handling.
     */
    public static void readAll(DataInputStream is){
        try {
            byte [] tmp1 = new byte[33];
            byte [] tmp2 = new byte[33];
            for (int i=0; i<33; i++) {
               tmp1[i] = is.readByte(); 
            }
            for (int i=0; i<33; i++) {
               tmp2[i] = is.readByte(); 
            }
            // The copies run only after all 66 reads succeed, so a short stream leaves both arrays
            // unchanged, though the bytes already read stay consumed.
            System.arraycopy(tmp1, 0, custi1, 0, 33);
            System.arraycopy(tmp2, 0, custi2, 0, 33);
        } catch (IOException ex) {
            System.out.println("IO exception");
        }
    }    
}
