/*
 * Holds four shared static floats that readAll fills from a binary stream, so other code reads the
 * last loaded values directly.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class sethis {

public static float sresmin, sresmax, scycmin, scycmax;

    /**
     * Reads four floats (16 bytes) in the order sresmin, sresmax, scycmin, scycmax.
     */
    public static void readAll(DataInputStream is) {
        try {
            float rmin = is.readFloat();
        	float rmax = is.readFloat();
        	float cmin = is.readFloat();
        	float cmax = is.readFloat();
        	// Fields are set only after all four reads succeed, so a short stream leaves every
        	// earlier value untouched.
        	sresmin = rmin;
        	sresmax = rmax;
        	scycmin = cmin;
        	scycmax = cmax;
        }
        catch (IOException e) { System.out.println("IO exception"); }
    }

}
