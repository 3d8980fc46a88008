/*
 * Reads a 196-byte record of 49 big-endian ints into static fields, filling the nine-int arrays
 * id, ihosid and ihostidc and the three-int array it in place.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class securd {

    public static int ident_id,ident_serial,ident_country,ident_options,ident_customer,
                ident_d1,ident_d2,ident_count,
                ilock,
                id[] = new int[9],
                it[] = new int[3],
                unikey,lease,iminlas,idaylas,inumhosts,ihosid[] = new int[9],ident_d1c,ident_d2c,ihostidc[] = new int[9],
                ident_optionsc;

    public static int
        icrand1,
        icrand2;
    
    public static void readAll(DataInputStream is) {
        try {
            ident_id = is.readInt();
ident_serial = is.readInt();
ident_country = is.readInt();
ident_options = is.readInt();
ident_customer = is.readInt();
            ident_d1 = is.readInt();
ident_d2 = is.readInt();
ident_count = is.readInt();
ilock = is.readInt();
for(int i=0; i<9; i++) { id[i] = is.readInt(); }
for(int i=0; i<3; i++) { it[i] = is.readInt(); }
unikey = is.readInt();
lease = is.readInt();
iminlas = is.readInt();
idaylas = is.readInt();
inumhosts = is.readInt();
// The loop always reads nine values into ihosid, whatever inumhosts holds, so the record layout
// does not depend on that count.
for(int i=0; i<9; i++) { ihosid[i] = is.readInt(); }
ident_d1c = is.readInt();
ident_d2c = is.readInt();
for(int i=0; i<9; i++) { ihostidc[i] = is.readInt(); }
ident_optionsc = is.readInt();
// icrand1 and icrand2 are declared apart from the other fields but are read last, after
// ident_optionsc.
icrand1 = is.readInt();
icrand2 = is.readInt();
        }
        catch (IOException e) { System.out.println("IO exception"); }
    }

}
