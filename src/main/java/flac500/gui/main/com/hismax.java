/*
 * Reads four big-endian floats, 16 bytes, into resmin, resmax, cycmin and cycmax in that order; an
 * IOException leaves the fields not yet read unchanged.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class hismax {

public static float 
resmin, resmax, cycmin, cycmax;

    public static void readAll(DataInputStream is) {
        try {
            resmin = is.readFloat();
            resmax = is.readFloat();
            cycmin = is.readFloat();
            cycmax = is.readFloat();
        }
        catch (IOException e) { System.out.println("IO exception"); }
    }
}
