/*
 * Loads one fixed-layout binary block into public static fields, so any code can read the values
 * by class name without holding an instance. readAll reads 80 named floats, then the 999-float
 * aempty array, then 217 named ints, then the 1000-int iaempty array, and finally iafter; the read
 * order alone decides which stream bytes land in which field. Every value takes 4 big-endian bytes
 * as DataInputStream defines, so a complete call consumes 9188 bytes. The fields are process-wide
 * shared state: each call overwrites them in place, and nothing synchronizes a reader on another
 * thread with a call in progress.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * All members are static, so there is one copy of each value per loaded class, and readAll
 * replaces them in place instead of producing an object; until a call succeeds, the fields hold
 * Java defaults of 0 and 0.0f.
 */
public class acom {
    /**
     * The float fields are declared in the same order readAll reads them, but in Java declaration
     * order has no effect on reading; a new field must be read at its exact stream position, and
     * inserting one shifts every later value by 4 bytes.
     */
    public static float dytime, crtime, gwtime, age, alpha, bulkw;
    public static float coefimp, datum, dcon1, delt, dt, dtlmul;
    public static float dtmax, dtmin, dtumul, dydcon, dydtrq;
    public static float dysdcon, dysolt, dytdel, eq1, eq1geom;
    public static float eq1rat, eq2, eq3, eq4, eqgw1, eqgw3;
    public static float eqth1, eqth3, fbadgeommin, fobl, fobu, fpcoef;
    public static float ftens, gravx, gravy, gwtdel, omega;
    public static float premax, ralph, rbeta, resid, rhonw, rfos;
    public static float rfrac, rhow, sdcon1, semin, sralph, srbeta;
    public static float srfrac, stdcon, strnorm, stsdcon; 
    /**
     * The single-letter field t is read as the 56th float, at bytes 220 to 223 of the block.
     */
    public static float t, temlim, temmax, timth, tolax, tolint;
    public static float unbav, unbavl, unbmax, unbmaxl, wid3dd;
    public static float xwnd1, xwnd2, yff3dd, ywnd1, ywnd2, zart1, zart2, strkmin, funbwb, funlwb, funhwb,fundt, funsdt; 
    public static float biotw; 
    /**
     * readAll fills all 999 slots, so this length fixes 3996 bytes of the layout; shrinking the
     * array without changing the matching loop bound throws ArrayIndexOutOfBoundsException, which
     * readAll does not catch.
     */
    public static float [] aempty = new float[999]; 
    /**
     * The int fields come after every float in the stream and, like the floats, are declared in
     * read order, ending with fwbflg just before the iaempty block.
     */
    public static int adtflg, ageflg, agete, atsflg, avdamp; 
    public static int bioflg, cdamp, confax, confdy, confex, confgw;
    public static int confgw2, config, confmx, confth, cppflg, crpflg,csdamp;
    public static int delte, dyflag, dysdamp, dysolf, eqflag, escsave, fastflg;
    public static int flg3dd, floflg, flo2flg, gwauto, gwtte, hinge;
    public static int iaconsole, iadimg, iadimp, iappnt, iarecord, iatpnt;
    public static int icrdel, icrtsgp, idismode, idispnt, idydamp, idysdamp;
    public static int iebpnt, iff3dd, iffgrl, iffgrr, ifflpt, iffrpt, igroff;
    public static int igrpnt, igw2pnt, igwpnt, igwsflg, ilblpnt, imax, imp1;
    public static int impflg, inphis, intpnt, ioffe, ioffn, ioffne, ipcpnt;
    public static int iptdat, ipudm, irattyp, isolelflg, istdamp, istpnt; 
    public static int istsdamp, isypnt, itbpnt, ithpnt, itrpnt, ixseed; 
    public static int iyseed, izfmem, izseed, jffltop, jffrtop, jmax; 
    public static int jmp1, junk, kacc1, kacc2, kdconda, kdtem, kdtem1;
    public static int kdyalph, kdybeta, kdybdt, kdycon1, kdycon2, kdyfrac;
    public static int kdyfreq, kdyland, kdyneum, kdyrayl, kexth, kexvar; 
    public static int kfob1, kfob2, kgff, kgp2flo, kgpflo,kgptm,kgw2bul;
    public static int kgware, kgwbul, kgwex, kgwfp,kgwint,kgwk11;
    public static int kgwk12, kgwk22, kgwmod, kgwn,kgwppc,kgwppo;
    public static int kgwppz, kgwqso, kgwrat, kgwsat,kgwsato,kgwsatr; 
    public static int kgwstf, kgwten, kgwunb, kgwvga,kgwvgnw,kgwvgp;
    public static int kgwvgw, kgwvisr, kgwzra, kidyda, kkij, kngmul;
    public static int knvsum, knzmul, koffe, koffn, koffne, kpmat2;
    public static int kppnod, kpp2nod, kqbyf, kqbx, kqbxf, kqby;
    public static int kqs2nod, kqsnod, ktemp, kthint, ktmod,ktqsum;
    public static int kudcoe, kvs11, kvs12,kvs22, kvs33, kzma; 
    public static int kzmb, kzmc, kzmd, large, latenc, ldamp; 
    public static int lenconsole, lenrecord, lsdamp, maxiter, mecflg, mfree;
    public static int mini_giic, mode, naccum, neqgw2, neqth2, ngw;
    public static int nmech, nrep1, nssmul_set, ntgw, nther, ntmech;
    public static int ntot, ntth, nudm, nvarfa, nvarfb, nvarz;
    public static int nvex, nwtab, oneflg, pp2flag, ppflag, pstrss;  
    public static int rdamp, rsdamp, scetes, ssflag, stsdamp;
    public static int synchflg, tenflg, thflag, tpfgflg, wndflg;
    public static int nexgpm, pilesdflg;
    public static int kdyhyst;
    public static int ipmomfunct; // momment interpolation on or off
    public static int incflg; // Increment Set flag  0 off 1 on
    public static int funsflg; // =0 functional model Set flag  0 off 1 on
    public static int nfunstep;
    public static int nfcount; 
    public static int fwbflg;
    
    
    /**
     * Sized 1000, one more than aempty; readAll reads all 1000 ints into it before reading iafter.
     */
    public static int [] iaempty = new int[1000];
    /**
     * Read last, so it takes a new value only when every earlier read in the same call succeeded.
     */
    public static int iafter;
    
    
    /**
     * Reads from the stream's current position and leaves it just past iafter without closing it,
     * so the caller must position is at the start of the block and may go on reading what follows.
     * Any IOException, including EOFException when fewer than 9188 bytes remain, is caught here:
     * fields read before the failure keep their new values, later ones keep their old values, and
     * the method returns normally. A null stream gives a NullPointerException, which is not
     * caught.
     */
    public static void readAll(DataInputStream is){
        try {
            // Each readFloat takes 4 bytes as a big-endian IEEE 754 float, so the n-th named
            // float, counting from 0, starts at byte 4n: dytime is bytes 0 to 3, crtime 4 to 7,
            // and biotw, the 80th, 316 to 319.
            dytime = is.readFloat();
            crtime = is.readFloat();
            gwtime = is.readFloat();
            age = is.readFloat();
            alpha = is.readFloat();
            bulkw = is.readFloat();
            coefimp = is.readFloat();
            datum = is.readFloat();
            dcon1 = is.readFloat();
            delt = is.readFloat();
            dt = is.readFloat();
            dtlmul = is.readFloat();
            dtmax = is.readFloat();
            dtmin = is.readFloat();
            dtumul = is.readFloat();
            dydcon = is.readFloat();
            dydtrq = is.readFloat();
            dysdcon = is.readFloat();
            dysolt = is.readFloat();
            dytdel = is.readFloat();
            eq1 = is.readFloat();
            eq1geom = is.readFloat();
            eq1rat = is.readFloat();
            eq2 = is.readFloat();
            eq3 = is.readFloat();
            eq4 = is.readFloat();
            eqgw1 = is.readFloat();
            eqgw3 = is.readFloat();
            eqth1 = is.readFloat();
            eqth3 = is.readFloat();
            fbadgeommin = is.readFloat();
            fobl = is.readFloat();
            fobu = is.readFloat();
            fpcoef = is.readFloat();
            ftens = is.readFloat();
            gravx = is.readFloat();
            gravy = is.readFloat();
            gwtdel = is.readFloat();
            omega = is.readFloat();
            premax = is.readFloat();
            ralph = is.readFloat();
            rbeta = is.readFloat();
            resid = is.readFloat();
            rhonw = is.readFloat();
            rfos = is.readFloat();
            rfrac = is.readFloat();
            rhow = is.readFloat();
            sdcon1 = is.readFloat();
            semin = is.readFloat();
            sralph = is.readFloat();
            srbeta = is.readFloat();
            srfrac = is.readFloat();
            stdcon = is.readFloat();
            strnorm = is.readFloat();
            stsdcon = is.readFloat();
            t = is.readFloat(); 
            temlim = is.readFloat();
            temmax = is.readFloat();
            timth = is.readFloat();
            tolax = is.readFloat();
            tolint = is.readFloat();
            unbav = is.readFloat();
            unbavl = is.readFloat();
            unbmax = is.readFloat();
            unbmaxl = is.readFloat();
            wid3dd = is.readFloat();
            xwnd1 = is.readFloat();
            xwnd2 = is.readFloat();
            yff3dd = is.readFloat();
            ywnd1 = is.readFloat();
            ywnd2 = is.readFloat();
            zart1 = is.readFloat();
            zart2 = is.readFloat();
            strkmin = is.readFloat();
            funbwb = is.readFloat();
            funlwb = is.readFloat();
            funhwb = is.readFloat();
            fundt = is.readFloat();
            funsdt = is.readFloat();
            // biotw is the last named float; aempty follows it directly with no length prefix, so
            // the read depends on the fixed count of 999.
            biotw = is.readFloat();
            // The array follows the named floats at byte 320 and runs for 999 values to byte 4315;
            // this bound must stay equal to the length of aempty.
            for (int i=0; i<999; i++) {
                // Slots are filled one at a time, so a failure part-way through leaves earlier
                // slots updated and later slots with whatever a previous call or the default put
                // there.
                aempty[i] = is.readFloat(); 
            }
            // Ints begin at byte 4316 with adtflg; each readInt takes 4 bytes as a big-endian
            // two's-complement int, so the 217 named ints end with fwbflg at bytes 5180 to 5183.
            adtflg = is.readInt(); 
            ageflg = is.readInt();
            agete = is.readInt();
            atsflg = is.readInt();
            avdamp = is.readInt();  
            bioflg = is.readInt();
            cdamp = is.readInt();
            confax = is.readInt();
            confdy = is.readInt();
            confex = is.readInt();
            confgw = is.readInt();
            confgw2 = is.readInt();
            config = is.readInt();
            confmx = is.readInt();
            confth = is.readInt();
            cppflg = is.readInt();
            crpflg = is.readInt();
            csdamp = is.readInt();
            delte = is.readInt();
            dyflag = is.readInt();
            dysdamp = is.readInt();
            dysolf = is.readInt();
            eqflag = is.readInt();
            escsave = is.readInt();
            fastflg = is.readInt();
            flg3dd = is.readInt();
            floflg = is.readInt();
            flo2flg = is.readInt();
            gwauto = is.readInt();
            gwtte = is.readInt();
            hinge = is.readInt();
            iaconsole = is.readInt();
            iadimg = is.readInt();
            iadimp = is.readInt();
            iappnt = is.readInt();
            iarecord = is.readInt();
            iatpnt = is.readInt();
            icrdel = is.readInt();
            icrtsgp = is.readInt();
            idismode = is.readInt();
            idispnt = is.readInt();
            idydamp = is.readInt();
            idysdamp = is.readInt();
            iebpnt = is.readInt();
            iff3dd = is.readInt();
            iffgrl = is.readInt();
            iffgrr = is.readInt();
            ifflpt = is.readInt();
            iffrpt = is.readInt();
            igroff = is.readInt();
            igrpnt = is.readInt();
            igw2pnt = is.readInt();
            igwpnt = is.readInt();
            igwsflg = is.readInt();
            ilblpnt = is.readInt();
            imax = is.readInt();
            imp1 = is.readInt();
            impflg = is.readInt();
            inphis = is.readInt();
            intpnt = is.readInt();
            ioffe = is.readInt();
            ioffn = is.readInt();
            ioffne = is.readInt();
            ipcpnt = is.readInt();
            iptdat = is.readInt();
            ipudm = is.readInt();
            irattyp = is.readInt();
            isolelflg = is.readInt();
            istdamp = is.readInt();
            istpnt = is.readInt();
            istsdamp = is.readInt();
            isypnt = is.readInt();
            itbpnt = is.readInt();
            ithpnt = is.readInt();
            itrpnt = is.readInt();
            ixseed = is.readInt();
            iyseed = is.readInt();
            izfmem = is.readInt();
            izseed = is.readInt();
            jffltop = is.readInt();
            jffrtop = is.readInt();
            jmax = is.readInt();
            jmp1 = is.readInt();
            // junk is read and stored like its neighbours; dropping this read would shift every
            // later int by 4 bytes.
            junk = is.readInt();
            kacc1 = is.readInt();
            kacc2 = is.readInt();
            kdconda = is.readInt();
            kdtem = is.readInt();
            kdtem1 = is.readInt();
            kdyalph = is.readInt();
            kdybeta = is.readInt();
            kdybdt = is.readInt();
            kdycon1 = is.readInt();
            kdycon2 = is.readInt();
            kdyfrac = is.readInt();
            kdyfreq = is.readInt();
            kdyland = is.readInt();
            kdyneum = is.readInt();
            kdyrayl = is.readInt();
            kexth = is.readInt();
            kexvar = is.readInt();
            kfob1 = is.readInt();
            kfob2 = is.readInt();
            kgff = is.readInt();
            kgp2flo = is.readInt();
            kgpflo = is.readInt();
            kgptm = is.readInt();
            kgw2bul = is.readInt();
            kgware = is.readInt();
            kgwbul = is.readInt();
            kgwex = is.readInt();
            kgwfp = is.readInt();
            kgwint = is.readInt();
            kgwk11 = is.readInt();
            kgwk12 = is.readInt();
            kgwk22 = is.readInt();
            kgwmod = is.readInt();
            kgwn = is.readInt();
            kgwppc = is.readInt();
            kgwppo = is.readInt();
            kgwppz = is.readInt();
            kgwqso = is.readInt();
            kgwrat = is.readInt();
            kgwsat = is.readInt();
            kgwsato = is.readInt();
            kgwsatr = is.readInt();
            kgwstf = is.readInt();
            kgwten = is.readInt();
            kgwunb = is.readInt();
            kgwvga = is.readInt();
            kgwvgnw = is.readInt();
            kgwvgp = is.readInt();
            kgwvgw = is.readInt();
            kgwvisr = is.readInt();
            kgwzra = is.readInt();
            kidyda = is.readInt();
            kkij = is.readInt();
            kngmul = is.readInt();
            knvsum = is.readInt();
            knzmul = is.readInt();
            koffe = is.readInt();
            koffn = is.readInt();
            koffne = is.readInt();
            kpmat2 = is.readInt();
            kppnod = is.readInt();
            kpp2nod = is.readInt();
            kqbyf = is.readInt();
            kqbx = is.readInt();
            kqbxf = is.readInt();
            kqby = is.readInt();
            kqs2nod = is.readInt();
            kqsnod = is.readInt();
            ktemp = is.readInt();
            kthint = is.readInt();
            ktmod = is.readInt();
            ktqsum = is.readInt();
            kudcoe = is.readInt();
            kvs11 = is.readInt();
            kvs12 = is.readInt();
            kvs22 = is.readInt();
            kvs33 = is.readInt();
            kzma = is.readInt(); 
            kzmb = is.readInt();
            kzmc = is.readInt();
            kzmd = is.readInt();
            large = is.readInt();
            latenc = is.readInt();
            ldamp = is.readInt(); 
            lenconsole = is.readInt();
            lenrecord = is.readInt();
            lsdamp = is.readInt();
            maxiter = is.readInt();
            mecflg = is.readInt();
            mfree = is.readInt();
            mini_giic = is.readInt();
            mode = is.readInt();
            naccum = is.readInt();
            neqgw2 = is.readInt();
            neqth2 = is.readInt();
            ngw = is.readInt();
            nmech = is.readInt();
            nrep1 = is.readInt();
            nssmul_set = is.readInt();
            ntgw = is.readInt();
            nther = is.readInt();
            ntmech = is.readInt();
            ntot = is.readInt();
            ntth = is.readInt();
            nudm = is.readInt(); 
            nvarfa = is.readInt();
            nvarfb = is.readInt();
            nvarz = is.readInt();
            nvex = is.readInt();
            nwtab = is.readInt();
            oneflg= is.readInt();
            pp2flag = is.readInt();
            ppflag = is.readInt();
            pstrss = is.readInt();
            rdamp = is.readInt();
            rsdamp = is.readInt();
            scetes = is.readInt();
            ssflag = is.readInt();
            stsdamp = is.readInt();
            synchflg = is.readInt();
            tenflg = is.readInt();
            thflag = is.readInt();
            tpfgflg = is.readInt();
            wndflg = is.readInt();
            nexgpm = is.readInt();
            pilesdflg = is.readInt();
            kdyhyst = is.readInt();
            ipmomfunct = is.readInt(); 
            incflg = is.readInt();
            funsflg = is.readInt();
            nfunstep = is.readInt();
            nfcount = is.readInt();
            fwbflg = is.readInt();
            // iaempty occupies bytes 5184 to 9183 and iafter bytes 9184 to 9187, which gives the
            // 9188-byte total.
            for (int i=0; i<1000; i++) {
                iaempty[i] = is.readInt(); 
            }
            iafter = is.readInt(); 
        } catch (IOException ex) {
            // Only a fixed message is printed; the exception is neither rethrown nor reported with
            // its cause, so the caller cannot tell whether the block was read in full, and the
            // stream stays wherever the failing read left it.
            System.out.println("IO exception");
        }
    }    
}
