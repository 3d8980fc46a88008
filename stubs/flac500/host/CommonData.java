/*
 * Writes one binary image of fourteen blocks of named int, float and fixed-width character fields
 * through a single DataOutputStream, then Host.MARK, then flushes. Values come from the map filled
 * by set, under the key "block.field", where the block part is whatever the current block method
 * last stored in cls. A missing key, or a null value, writes 0 or blanks. write must run before
 * any field helper, because it creates the stream they all share. The array overloads of f and i
 * never look up their name, so every element of an array field is written as zero whatever the map
 * holds. A character field writes only the low 8 bits of each char and cuts a longer string to its
 * width.
 */
package flac500.host;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host engine, which can't be had here: writes the common data image (host code
 * 5) that MainFlac.receiveCommon reads. Each method below mirrors the readAll of one class in
 * flac500.gui.main.com, field by field in the same order; a value is taken from the map under
 * "class.field" (0, or blanks for character fields, when absent).
 */
public class CommonData {

    private final Map<String, Object> values = new HashMap<String, Object>();

    private DataOutputStream os;

    private String cls;

    public void set(String field, Object value) {
        values.put(field, value);
    }

    /** Writes the 14 blocks in the order MainFlac.receiveCommon reads them, then the end marker. */
    public void write(OutputStream out) throws IOException {
        os = new DataOutputStream(out);
        acom(); config(); hisblk(); noise(); movcom(); pltcom(); psvar(); hpvar(); winplot();
        hficom(); plchcm(); mv1com(); colscal(); cust();
        os.writeInt(Host.MARK);
        os.flush();
    }

    private Object get(String name) {
        return values.get(cls + "." + name);
    }

    private void f(String name) throws IOException {
        Object v = get(name);
        os.writeFloat(v == null ? 0f : ((Number) v).floatValue());
    }

    private void f(String name, int n) throws IOException {
        for (int k = 0; k < n; k++) os.writeFloat(0f);
    }

    private void i(String name) throws IOException {
        Object v = get(name);
        os.writeInt(v == null ? 0 : ((Number) v).intValue());
    }

    private void i(String name, int n) throws IOException {
        for (int k = 0; k < n; k++) os.writeInt(0);
    }

    /** Character field: the string's characters, padded with blanks. */
    private void b(String name, int n) throws IOException {
        Object v = get(name);
        String s = v == null ? "" : v.toString();
        for (int k = 0; k < n; k++) os.writeByte(k < s.length() ? s.charAt(k) : ' ');
    }

    /** acom.readAll, 9188 bytes. */
    private void acom() throws IOException {
        cls = "acom";
        f("dytime"); f("crtime"); f("gwtime"); f("age"); f("alpha"); f("bulkw"); f("coefimp");
        f("datum"); f("dcon1"); f("delt"); f("dt"); f("dtlmul"); f("dtmax"); f("dtmin");
        f("dtumul"); f("dydcon"); f("dydtrq"); f("dysdcon"); f("dysolt"); f("dytdel"); f("eq1");
        f("eq1geom"); f("eq1rat"); f("eq2"); f("eq3"); f("eq4"); f("eqgw1"); f("eqgw3");
        f("eqth1"); f("eqth3"); f("fbadgeommin"); f("fobl"); f("fobu"); f("fpcoef"); f("ftens");
        f("gravx"); f("gravy"); f("gwtdel"); f("omega"); f("premax"); f("ralph"); f("rbeta");
        f("resid"); f("rhonw"); f("rfos"); f("rfrac"); f("rhow"); f("sdcon1"); f("semin");
        f("sralph"); f("srbeta"); f("srfrac"); f("stdcon"); f("strnorm"); f("stsdcon"); f("t");
        f("temlim"); f("temmax"); f("timth"); f("tolax"); f("tolint"); f("unbav"); f("unbavl");
        f("unbmax"); f("unbmaxl"); f("wid3dd"); f("xwnd1"); f("xwnd2"); f("yff3dd"); f("ywnd1");
        f("ywnd2"); f("zart1"); f("zart2"); f("strkmin"); f("funbwb"); f("funlwb"); f("funhwb");
        f("fundt"); f("funsdt"); f("biotw"); f("aempty", 999); i("adtflg"); i("ageflg");
        i("agete"); i("atsflg"); i("avdamp"); i("bioflg"); i("cdamp"); i("confax"); i("confdy");
        i("confex"); i("confgw"); i("confgw2"); i("config"); i("confmx"); i("confth"); i("cppflg");
        i("crpflg"); i("csdamp"); i("delte"); i("dyflag"); i("dysdamp"); i("dysolf"); i("eqflag");
        i("escsave"); i("fastflg"); i("flg3dd"); i("floflg"); i("flo2flg"); i("gwauto");
        i("gwtte"); i("hinge"); i("iaconsole"); i("iadimg"); i("iadimp"); i("iappnt");
        i("iarecord"); i("iatpnt"); i("icrdel"); i("icrtsgp"); i("idismode"); i("idispnt");
        i("idydamp"); i("idysdamp"); i("iebpnt"); i("iff3dd"); i("iffgrl"); i("iffgrr");
        i("ifflpt"); i("iffrpt"); i("igroff"); i("igrpnt"); i("igw2pnt"); i("igwpnt");
        i("igwsflg"); i("ilblpnt"); i("imax"); i("imp1"); i("impflg"); i("inphis"); i("intpnt");
        i("ioffe"); i("ioffn"); i("ioffne"); i("ipcpnt"); i("iptdat"); i("ipudm"); i("irattyp");
        i("isolelflg"); i("istdamp"); i("istpnt"); i("istsdamp"); i("isypnt"); i("itbpnt");
        i("ithpnt"); i("itrpnt"); i("ixseed"); i("iyseed"); i("izfmem"); i("izseed"); i("jffltop");
        i("jffrtop"); i("jmax"); i("jmp1"); i("junk"); i("kacc1"); i("kacc2"); i("kdconda");
        i("kdtem"); i("kdtem1"); i("kdyalph"); i("kdybeta"); i("kdybdt"); i("kdycon1");
        i("kdycon2"); i("kdyfrac"); i("kdyfreq"); i("kdyland"); i("kdyneum"); i("kdyrayl");
        i("kexth"); i("kexvar"); i("kfob1"); i("kfob2"); i("kgff"); i("kgp2flo"); i("kgpflo");
        i("kgptm"); i("kgw2bul"); i("kgware"); i("kgwbul"); i("kgwex"); i("kgwfp"); i("kgwint");
        i("kgwk11"); i("kgwk12"); i("kgwk22"); i("kgwmod"); i("kgwn"); i("kgwppc"); i("kgwppo");
        i("kgwppz"); i("kgwqso"); i("kgwrat"); i("kgwsat"); i("kgwsato"); i("kgwsatr");
        i("kgwstf"); i("kgwten"); i("kgwunb"); i("kgwvga"); i("kgwvgnw"); i("kgwvgp"); i("kgwvgw");
        i("kgwvisr"); i("kgwzra"); i("kidyda"); i("kkij"); i("kngmul"); i("knvsum"); i("knzmul");
        i("koffe"); i("koffn"); i("koffne"); i("kpmat2"); i("kppnod"); i("kpp2nod"); i("kqbyf");
        i("kqbx"); i("kqbxf"); i("kqby"); i("kqs2nod"); i("kqsnod"); i("ktemp"); i("kthint");
        i("ktmod"); i("ktqsum"); i("kudcoe"); i("kvs11"); i("kvs12"); i("kvs22"); i("kvs33");
        i("kzma"); i("kzmb"); i("kzmc"); i("kzmd"); i("large"); i("latenc"); i("ldamp");
        i("lenconsole"); i("lenrecord"); i("lsdamp"); i("maxiter"); i("mecflg"); i("mfree");
        i("mini_giic"); i("mode"); i("naccum"); i("neqgw2"); i("neqth2"); i("ngw"); i("nmech");
        i("nrep1"); i("nssmul_set"); i("ntgw"); i("nther"); i("ntmech"); i("ntot"); i("ntth");
        i("nudm"); i("nvarfa"); i("nvarfb"); i("nvarz"); i("nvex"); i("nwtab"); i("oneflg");
        i("pp2flag"); i("ppflag"); i("pstrss"); i("rdamp"); i("rsdamp"); i("scetes"); i("ssflag");
        i("stsdamp"); i("synchflg"); i("tenflg"); i("thflag"); i("tpfgflg"); i("wndflg");
        i("nexgpm"); i("pilesdflg"); i("kdyhyst"); i("ipmomfunct"); i("incflg"); i("funsflg");
        i("nfunstep"); i("nfcount"); i("fwbflg"); i("iaempty", 1000); i("iafter");
    }

    /** config.readAll, 124 bytes. */
    private void config() throws IOException {
        cls = "config";
        f("vers"); i("crpver"); i("thrver"); i("dynver"); i("echo"); i("fiflg"); i("fisflg");
        i("iavers5"); i("ncwrite"); i("mesflg"); i("isvers"); i("iavers"); i("ibvers");
        i("itvers"); i("hfiflg"); i("local"); i("error"); i("nerr"); i("nercpy"); i("logflg");
        i("lunr"); i("lunw"); i("ncolmx"); i("nlinmx"); i("inewvers"); i("flgdsi"); i("flg386");
        i("cppver"); i("gw2ver"); i("miniver"); i("havekey");
    }

    /** hisblk.readAll, 20 bytes. */
    private void hisblk() throws IOException {
        cls = "hisblk";
        i("hisflg"); i("klrec"); i("klcyc"); i("kncyc"); i("knum");
    }

    /** noise.readAll, 4 bytes. */
    private void noise() throws IOException {
        cls = "noise";
        i("noisflg");
    }

    /** movcom.readAll, 44 bytes. */
    private void movcom() throws IOException {
        cls = "movcom";
        i("movie"); i("movopn"); i("movhdl"); i("dcxflag"); i("autoname"); i("stepflg");
        i("nmstep"); i("overwrite"); i("ixmovie"); i("iymovie"); i("mfullpalette");
    }

    /** pltcom.readAll, 652 bytes. */
    private void pltcom() throws IOException {
        cls = "pltcom";
        f("valmax"); f("valmin"); f("qh", 5); f("qx", 5); f("qy", 5); f("hc"); i("zerflg");
        i("kxne"); i("kyne"); i("kxnw"); i("kynw"); i("kxse"); i("kyse"); i("kxsw"); i("kysw");
        i("nstyp"); i("modgr"); i("ipal"); i("idev"); i("iback"); f("xhead"); f("yhead");
        f("ycon"); f("pratio"); f("xplfac"); i("noh"); i("sclflg"); i("ega"); i("ldflg");
        f("yplfac"); i("penvel"); i("pla3flg"); i("plrolflg"); i("legflg"); i("maxal"); i("minal");
        f("cmin"); i("maxkol"); i("minkol"); i("nsclin"); i("nconcl"); f("x1lin", 5);
        f("y1lin", 5); f("x2lin", 5); f("y2lin", 5); i("nminco"); i("jcon"); i("nlin", 5);
        i("ibaud"); f("xb"); f("yb"); f("xe"); f("ye"); f("dtol"); i("linflg"); i("gropen");
        i("fopen"); i("ivs"); i("ist"); i("flgten"); f("hbs"); f("hbm"); f("ucs"); f("psheight");
        f("psleft"); f("psscale"); f("pslmarg"); i("ipdev"); i("idintl"); f("stmax"); f("svmax");
        f("stmin"); f("svmin"); i("rngflg"); i("idcset"); i("fillflg"); i("nming"); i("nbox1");
        i("nbox2"); i("ncol1"); i("zrcflg"); i("flcflg"); i("blkflg"); i("timflg"); i("plprflg");
        f("prxmin"); f("prxmax"); f("prymin"); f("prymax"); f("xbpr"); f("ybpr"); f("pltphi");
        f("pltcoh"); f("pltten"); i("graflg"); i("nveclimit"); f("pltang"); i("numcont");
        i("lcolor"); i("lshade"); i("cpsflg"); i("noscale"); i("pla4flg"); i("aliasflg");
        i("llineprof"); i("pcxflg"); i("pstrmflg"); i("hpgl"); i("invflg"); i("absflg");
        i("npens"); i("ltyps"); i("lcols"); i("resflg"); i("ixdxf"); i("jydxf"); i("kzdxf");
        f("xodxf"); f("yodxf"); f("xsdxf"); f("ysdxf"); i("icdxf"); i("istrtyp"); i("jpgflg");
        i("f2flg"); i("ifore"); i("lintyp"); f("conint"); f("aratio"); i("altint"); i("nopastflg");
    }

    /** psvar.readAll, 20 bytes. */
    private void psvar() throws IOException {
        cls = "psvar";
        f("xpshft"); f("xpsfac"); f("ypshft"); f("ypsfac"); f("rotps");
    }

    /** hpvar.readAll, 16 bytes. */
    private void hpvar() throws IOException {
        cls = "hpvar";
        f("xhpmin"); f("xhpmax"); f("yhpmin"); f("yhpmax");
    }

    /** winplot.readAll, 24 bytes. */
    private void winplot() throws IOException {
        cls = "winplot";
        i("winclip"); i("winemf"); i("winbit"); i("ibitype"); i("ixsize"); i("iysize");
    }

    /** hficom.readAll, 36 bytes. */
    private void hficom() throws IOException {
        cls = "hficom";
        i("ihfidummy"); b("hisfile", 32);
    }

    /** plchcm.readAll, 244 bytes. */
    private void plchcm() throws IOException {
        cls = "plchcm";
        i("iplchdummy"); b("outdev", 80); b("plfil", 80); b("pcxfile", 80);
    }

    /** mv1com.readAll, 164 bytes. */
    private void mv1com() throws IOException {
        cls = "mv1com";
        i("imv1dummy"); b("movfil", 80); b("autofil", 80);
    }

    /** colscal.readAll, 104 bytes. */
    private void colscal() throws IOException {
        cls = "colscal";
        i("icolor", 13); i("icolor2", 13);
    }

    /** cust.readAll, 66 bytes. */
    private void cust() throws IOException {
        cls = "cust";
        b("custi1", 33); b("custi2", 33);
    }
}
