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
            sresmin = is.readFloat();
        	sresmax = is.readFloat();
        	scycmin = is.readFloat();
        	scycmax = is.readFloat();
        }
        catch (IOException e) { System.out.println("IO exception"); }
    }

}
