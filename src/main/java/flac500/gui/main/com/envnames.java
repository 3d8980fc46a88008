/*
 * Keeps two shared 80-byte fields that readAll fills from a binary stream, the first 80 bytes
 * going to itascaenv and the next 80 to cfgfile.
 */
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
        byte [] env = new byte[80];
        byte [] cfg = new byte[80];
        try {
            for (int i=0; i<80; i++) {
               env[i] = is.readByte(); 
            }
            for (int i=0; i<80; i++) {
               cfg[i] = is.readByte(); 
            }
            // The arrays change only once all 160 bytes are read; on an IOException both keep
            // their old contents and only a message is printed.
            System.arraycopy(env, 0, itascaenv, 0, 80);
            System.arraycopy(cfg, 0, cfgfile, 0, 80);
        } catch (IOException ex) {
            System.out.println("IO exception");
        }
    }    
}
