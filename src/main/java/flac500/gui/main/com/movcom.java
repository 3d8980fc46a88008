/*
 * Reads eleven big-endian ints, 44 bytes, from a stream into static fields in declaration order,
 * movie first and mfullpalette last.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class movcom {

    public static int
        movie, movopn, movhdl, dcxflag, autoname;
    public static int
        stepflg, nmstep, overwrite, ixmovie, iymovie, mfullpalette;

    public static void readAll(DataInputStream is) {
        try {
            movie = is.readInt();
            movopn = is.readInt();
            movhdl = is.readInt();
            dcxflag = is.readInt();
            autoname = is.readInt();
            stepflg = is.readInt();
            nmstep = is.readInt();
            overwrite = is.readInt();
            ixmovie = is.readInt();
            iymovie = is.readInt();
            mfullpalette = is.readInt();
        } catch (IOException e) {
            System.out.println("IO exception");
        }
    }
}
