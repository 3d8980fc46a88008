/*
 * Reads a 636-byte record of 159 big-endian values into static fields: ten floats, six ints, 35
 * ints into iylist, three more ints, then 35 ints each into iycode, ihiscol and ihishade.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class plthis {

public static float xhis1, this1, tscale, yhis1, vhis1, vscale,
                    rx1old, rx2old, ry1old, ry2old;
public static int ixhis, iyhis, ibeghis, iendhis, iskphis,
            inumhis, ighpnt, iouthis, ltcode;
public static int[] iylist = new int[35], iycode = new int[35];
public static int[]  ihiscol = new int[35], ihishade = new int[35];

    public static void readAll(DataInputStream is) {
        try {
xhis1 = is.readFloat();
this1 = is.readFloat();
tscale = is.readFloat();
yhis1 = is.readFloat();
vhis1 = is.readFloat();
vscale = is.readFloat();
rx1old = is.readFloat();
rx2old = is.readFloat();
ry1old = is.readFloat();
ry2old = is.readFloat();

ixhis = is.readInt();
iyhis = is.readInt();
ibeghis = is.readInt();
iendhis = is.readInt();
iskphis = is.readInt();
inumhis = is.readInt();
for(int i=0; i<35; i++) { iylist[i] = is.readInt(); }
// ighpnt, iouthis and ltcode come after iylist in the stream even though they are declared before
// it; the read order defines the layout.
ighpnt = is.readInt();
iouthis = is.readInt();
ltcode = is.readInt();
for(int i=0; i<35; i++) { iycode[i] = is.readInt(); }
for(int i=0; i<35; i++) { ihiscol[i] = is.readInt(); }
for(int i=0; i<35; i++) { ihishade[i] = is.readInt(); }

}
        catch (IOException e) { System.out.println("IO exception"); }
    }
}
