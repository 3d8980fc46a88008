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
            for (int i=0; i<33; i++) {
               custi1[i] = is.readByte(); 
            }
            for (int i=0; i<33; i++) {
               custi2[i] = is.readByte(); 
            }
        } catch (IOException ex) {
            System.out.println("IO exception");
        }
    }    
}
