/*
 * Takes pi, degrad, raddeg, c4d3 and c2d3 as five floats from the stream, 20 bytes, rather than
 * computing them, so they hold whatever values the stream supplies.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Here we define the constant values used as mathematical constants
 *
 */
public class constv {
    public static float pi, degrad, raddeg, c4d3, c2d3; 
    
    public static void readAll(DataInputStream is){
        try {
            pi = is.readFloat();
            degrad = is.readFloat();
            raddeg = is.readFloat();
            c4d3 = is.readFloat();
            c2d3 = is.readFloat();
        } catch (IOException ex) {
            System.out.println("IO exception");
        }
    }    
}
