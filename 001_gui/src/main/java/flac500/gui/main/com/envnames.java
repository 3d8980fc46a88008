package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class envnames {
    public static byte [] itascaenv=  new byte[80]; 
    public static byte [] cfgfile = new byte[80]; 
    
    /**
     * Reads 160 raw bytes, 80 per array. Any padding or terminator in them is kept as is.
     */
    public static void readAll(DataInputStream is){
        try {
            for (int i=0; i<80; i++) {
               itascaenv[i] = is.readByte(); 
            }
            for (int i=0; i<80; i++) {
               cfgfile[i] = is.readByte(); 
            }
        } catch (IOException ex) {
            System.out.println("IO exception");
        }
    }    
}
