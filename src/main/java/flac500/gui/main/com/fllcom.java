/*
 * Reads two ints, eduflg and then locflg, 8 bytes, into static fields; an IOException is printed
 * and otherwise ignored.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class fllcom {
    public static int eduflg, locflg;
    
    public static void readAll(DataInputStream is){
        try {
            eduflg = is.readInt();
            locflg = is.readInt();
        } catch (IOException ex) {
            System.out.println("IO exception");
        }
    }    
}
