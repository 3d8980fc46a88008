/*
 * Reads one int into iheddummy, then 60 raw bytes into head, 64 bytes in all; head is left
 * undecoded, and an IOException is only printed.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class hedcom {
    public static int iheddummy;
    public static byte [] head = new byte[60];
    
    
    public static void readAll(DataInputStream is){
        try {
            iheddummy = is.readInt();
            for (int i=0; i<60; i++) {
                head[i] = is.readByte(); 
            }
        } catch (IOException ex) {
            System.out.println("IO exception");
        }
    }    
}
