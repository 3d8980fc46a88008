/*
 * Reads 13 ints into icolor and then 13 into icolor2, 104 bytes in all; the two arrays sit one
 * after the other in the stream rather than interleaved, and an IOException is only printed.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class colscal {
    public static int [] icolor = new int[13];
    public static int [] icolor2 = new int[13]; 
    
    public static void readAll(DataInputStream is){
        try {
            for (int i=0; i<13; i++) {
                icolor[i] = is.readInt();
            }
            for (int i=0; i<13; i++) {
                icolor2[i] = is.readInt();
            }
        } catch (IOException ex) {
            System.out.println("IO exception");
        }
    }    
}
