/*
 * Holds a large set of static plot values and fills them all from one binary record in readAll.
 * The record is 163 four-byte values, 77 floats and 86 ints, 652 bytes in all, read big-endian in
 * the exact order of the statements in readAll. The layout is fixed by that read order. Ints and
 * floats are interleaved, so reading a slot with the wrong method raises no error; it only yields
 * a wrong value, because both reads take four bytes. Every field is static, so each call
 * overwrites the one shared copy seen by all other code.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class pltcom {

public static float valmax;
public static float valmin;

/**
 * Fixed five-slot arrays, allocated once at class load; readAll fills qh, then qx, then qy in
 * place, five floats each, 60 bytes together.
 */
public static float[] 
        qh = new float[5]; 
public static float[] 
        qx = new float[5]; 
public static float[] 
        qy = new float[5]; 

public static float hc;

public static int
    zerflg, kxne, kyne, kxnw, kynw, kxse, kyse, kxsw, kysw,
    nstyp, modgr, ipal, idev, iback; 

public static float
    xhead, yhead, ycon, pratio;

public static float
    xplfac; 

public static int
        noh, sclflg, ega, ldflg; 
        
public static float
    yplfac; 
    
public static int
        penvel, pla3flg, plrolflg; 

public static int
        legflg, maxal, minal; 
    
public static float
        cmin; 

public static int
        maxkol, minkol, nsclin, nconcl; 

/**
 * Four five-float arrays read back to back after nconcl, x1lin first and y2lin last, 80 bytes
 * together.
 */
public static float[] 
        x1lin = new float[5];
public static float[] 
        y1lin = new float[5]; 
public static float[] 
        x2lin = new float[5]; 
public static float[] 
        y2lin = new float[5]; 

public static int 
        nminco, jcon;

/**
 * Five ints read right after jcon; by then 45 floats and 30 ints have been consumed, so nlin
 * occupies bytes 300 to 319.
 */
public static int []
        nlin = new int[5];

public static int
        ibaud;
    
public static float
        xb, yb, xe, ye, dtol;

public static int
        linflg, gropen, fopen, ivs; 
        
public static int 
        ist, flgten; 
public static float 
        hbs, hbm, ucs; 
    public static float
        psheight, psleft, psscale, pslmarg; 

public static int
        ipdev, idintl; 

public static float 
        stmax, svmax, stmin, svmin; 

public static int 
        rngflg, idcset, fillflg, nming, nbox1, nbox2, ncol1, 
        zrcflg, flcflg, blkflg, timflg;  

public static int
        plprflg; 

    public static float 
        prxmin, prxmax, prymin, prymax, xbpr, ybpr; 

public static float 
        pltphi, pltcoh, pltten; 
    public static int 
            graflg, nveclimit; 
     
public static float
        pltang;

public static int
        numcont, lcolor, lshade, cpsflg, noscale, pla4flg,
        aliasflg, llineprof, pcxflg, pstrmflg, hpgl, invflg,
        absflg, npens, ltyps, lcols, resflg, ixdxf, jydxf,
        kzdxf;

public static float 
        xodxf, yodxf, xsdxf, ysdxf;

public static int 
            icdxf, istrtyp, jpgflg, f2flg, ifore, lintyp; 

public static float
        conint, aratio;

public static int
        altint, nopastflg;

    /**
     * Any IOException, including EOFException on a short record, ends the reads at that point;
     * earlier fields keep the new values, later ones the old, and the stream is left past the
     * bytes consumed.
     */
    public static void readAll(DataInputStream is) {
        try {
valmax = is.readFloat();
valmin = is.readFloat();
// Each array loop reads exactly five values, indices 0 to 4, matching the sizes given at
// declaration.
for(int i=0; i<5; i++) { qh[i] = is.readFloat(); }
for(int i=0; i<5; i++) { qx[i] = is.readFloat(); }
for(int i=0; i<5; i++) { qy[i] = is.readFloat(); }
hc = is.readFloat();
zerflg = is.readInt();
kxne = is.readInt();
kyne = is.readInt();
kxnw = is.readInt();
kynw = is.readInt();
kxse = is.readInt();
kyse = is.readInt();
kxsw = is.readInt();
kysw = is.readInt();
nstyp = is.readInt();
modgr = is.readInt();
ipal = is.readInt();
idev = is.readInt();
iback = is.readInt();
xhead = is.readFloat();
yhead = is.readFloat();
ycon = is.readFloat();
pratio = is.readFloat();
xplfac = is.readFloat();
noh = is.readInt();
sclflg = is.readInt();
ega = is.readInt();
ldflg = is.readInt();
yplfac = is.readFloat();
penvel = is.readInt();
pla3flg = is.readInt();
plrolflg = is.readInt();
legflg = is.readInt();
maxal = is.readInt();
minal = is.readInt();
cmin = is.readFloat();
maxkol = is.readInt();
minkol = is.readInt();
nsclin = is.readInt();
nconcl = is.readInt();
// By this point 25 floats and 28 ints, 53 values or 212 bytes, have been read, so the four line
// arrays take bytes 212 to 291.
for(int i=0; i<5; i++) { x1lin[i] = is.readFloat(); }
for(int i=0; i<5; i++) { y1lin[i] = is.readFloat(); }
for(int i=0; i<5; i++) { x2lin[i] = is.readFloat(); }
for(int i=0; i<5; i++) { y2lin[i] = is.readFloat(); }
nminco = is.readInt();
jcon = is.readInt();
for(int i=0; i<5; i++) { nlin[i] = is.readInt(); }
ibaud = is.readInt();
xb = is.readFloat();
yb = is.readFloat();
xe = is.readFloat();
ye = is.readFloat();
dtol = is.readFloat();
linflg = is.readInt();
gropen = is.readInt();
fopen = is.readInt();
ivs = is.readInt();
ist = is.readInt();
flgten = is.readInt();
hbs = is.readFloat();
hbm = is.readFloat();
ucs = is.readFloat();
psheight = is.readFloat();
psleft = is.readFloat();
psscale = is.readFloat();
pslmarg = is.readFloat();
ipdev = is.readInt();
idintl = is.readInt();
stmax = is.readFloat();
svmax = is.readFloat();
stmin = is.readFloat();
svmin = is.readFloat();
rngflg = is.readInt();
idcset = is.readInt();
fillflg = is.readInt();
nming = is.readInt();
nbox1 = is.readInt();
nbox2 = is.readInt();
ncol1 = is.readInt();
zrcflg = is.readInt();
flcflg = is.readInt();
blkflg = is.readInt();
timflg = is.readInt();
plprflg = is.readInt();
// With 61 floats and 56 ints already consumed, the six float window values start at byte 468 and
// end at byte 491.
prxmin = is.readFloat();
prxmax = is.readFloat();
prymin = is.readFloat();
prymax = is.readFloat();
xbpr = is.readFloat();
ybpr = is.readFloat();
pltphi = is.readFloat();
pltcoh = is.readFloat();
pltten = is.readFloat();
graflg = is.readInt();
nveclimit = is.readInt();
pltang = is.readFloat();
numcont = is.readInt();
lcolor = is.readInt();
lshade = is.readInt();
cpsflg = is.readInt();
noscale = is.readInt();
pla4flg = is.readInt();
aliasflg = is.readInt();
llineprof = is.readInt();
pcxflg = is.readInt();
pstrmflg = is.readInt();
hpgl = is.readInt();
invflg = is.readInt();
absflg = is.readInt();
npens = is.readInt();
ltyps = is.readInt();
lcols = is.readInt();
resflg = is.readInt();
ixdxf = is.readInt();
jydxf = is.readInt();
kzdxf = is.readInt();
xodxf = is.readFloat();
yodxf = is.readFloat();
xsdxf = is.readFloat();
ysdxf = is.readFloat();
icdxf = is.readInt();
istrtyp = is.readInt();
jpgflg = is.readInt();
f2flg = is.readInt();
ifore = is.readInt();
lintyp = is.readInt();
conint = is.readFloat();
aratio = is.readFloat();
altint = is.readInt();
// nopastflg is the last value, bytes 648 to 651 of the record.
nopastflg = is.readInt();

        }
        catch (IOException e) { System.out.println("IO exception"); }
    }
}
