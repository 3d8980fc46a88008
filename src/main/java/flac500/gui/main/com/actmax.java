/*
 * Reads four floats, 16 bytes, into vhmin, vhmax, thmin and thmax in that order; an IOException is
 * printed, and fields after the failing read keep their previous values.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class actmax {
    public static float vhmin, vhmax, thmin, thmax;
    
    public static void readAll(DataInputStream is){
        try {
            vhmin = is.readFloat();
            vhmax = is.readFloat();
            thmin = is.readFloat();
            thmax = is.readFloat();
        } catch (IOException ex) {
            System.out.println("IO exception");
        }
    }    
}
