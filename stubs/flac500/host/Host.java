package flac500.host;

import flac500.gui.kernel.Bridge;
import flac500.gui.main.BridgeInfo;
import flac500.gui.main.MainFlac;
import flac500.gui.main.MainFlacRecord;
import flac500.gui.main.MainSlope;
import flac500.gui.main.tools.flac.GridBridgeInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Stand-in for the host engine, which can't be had here. The real host is a native program that
 * embeds the JVM, starts one of the three GUI programs and talks to it through the byte streams of
 * flac500.gui.kernel.Bridge. This plays the host's side of that protocol in the same JVM so that
 * the GUI's own code runs: it keeps only the state the GUI shows (HostState), does no mechanics,
 * and accepts every other command with 90.
 *
 * <pre>java -cp target/classes flac500.host.Host flac|slope|record [root]</pre>
 *
 * root is the folder holding flac500/gui/... (default: the classes folder of this class).
 */
public class Host implements Runnable {

    public static final int MARK = 5718036;

    private static volatile Host current;

    public final String program;

    public final String root;

    /** Every command line received, '&' pieces joined. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public final HostState state = new HostState();

    private boolean autoCommon;

    private final boolean flac;

    private String piece = "";

    public static void main(String[] args) {
        if (args.length == 0) {
            System.err.println("usage: Host flac|slope|record [root]");
            System.exit(1);
        }
        start(args[0], args.length > 1 ? args[1] : defaultRoot());
    }

    /** Starts the program (flac, slope or record) on a host thread; returns at once. */
    public static Host start(String program, String root) {
        Host h = new Host(program, root);
        current = h;
        new Thread(h, "Host").start();
        return h;
    }

    /** The host last started. */
    public static Host get() {
        return current;
    }

    public static String defaultRoot() {
        try {
            return new File(Host.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                    .getPath() + File.separator;
        } catch (Exception e) {
            return "target" + File.separator + "classes" + File.separator;
        }
    }

    public Host(String program, String root) {
        this.program = program;
        this.root = root.endsWith(File.separator) ? root : root + File.separator;
        flac = program.equals("flac");
    }

    public void run() {
        String[] a = { root };
        if (program.equals("flac")) MainFlac.main(a);
        else if (program.equals("slope")) MainSlope.main(a);
        else if (program.equals("record")) MainFlacRecord.main(a);
        else throw new IllegalArgumentException("unknown program " + program);
        BridgeInfo.connectFlac(0, 0, 5.0f, 0);
        if (flac) sendCommon();
        code(90);
        while (true) {
            try {
                turn();
            } catch (Exception e) {
                e.printStackTrace();
                code(90);
            }
        }
    }

    /** Reads one GUI code and answers it. */
    private void turn() throws Exception {
        int c = readCode();
        switch (c) {
        case 2:
            int sub = readCode();
            String s = readString();
            if (sub != 1) {
                code(90);
            } else if (s.endsWith("&")) {
                piece += s.substring(0, s.length() - 1);
                code(90);
            } else {
                command(piece + s);
                piece = "";
            }
            break;
        case 6:
            request(readCode());
            break;
        case 7: // auto model update: the model data goes out when the GUI asks for it (6,n)
            code(90);
            break;
        case 8:
            autoCommon = readCode() != 0;
            code(90);
            break;
        case 99:
            code(98);
            code(90);
            break;
        case 98:
            piece = "";
            state.resetInput();
            code(90);
            break;
        case 1: // interrupt while idle: no answer
        case 64: // stray plot request
            break;
        default: // 0: a '!' command handled inside the GUI
            code(90);
        }
    }

    private void command(String line) throws Exception {
        received.add(line);
        state.clearResults();
        state.record = Bridge.getGiicRecord(); // kept in a save file, given back on restore
        state.execute(line);
        if (state.error != null) {
            code(2); code(1); string(" *** " + state.error);
            code(2); code(1); string("");
            code(90);
            return;
        }
        if (state.cycles >= 0) {
            code(9); code(0);
            code(2); code(2); string("Step " + state.ntot);
            code(10);
        }
        if (state.saved != null) {
            code(2); code(6); string(state.saved[0]); string(state.saved[1]);
        }
        if (state.restored != null) {
            code(2); code(7); string(state.restored[0]); string(state.restored[1]);
        }
        if (state.plot != null) plot(state.plot);
        if (flac && autoCommon) sendCommon();
        if (state.restored != null) {
            final String r = state.record;
            SwingUtilities.invokeAndWait(() -> Bridge.setGiicRecord(r));
        }
        if (flac && state.restored != null) request(0); // the grid and 7,1..5, then 90
        else code(90);
    }

    /** 6,n: 0 all, 1 grid, 2 structures, 3 tables, 4 histories, 5 FISH names. */
    private void request(int n) throws Exception {
        if (flac) {
            if (n >= 3) Thread.sleep(50); // the asking thread must be waiting on its mutex
            if (n == 0 || n == 1) sendGrid();
            if (n == 0 || n == 2) {
                code(7); code(2);
                for (byte b : state.struct.bytes()) Bridge.Add(b);
                int32(MARK);
            }
            if (n == 0 || n == 1 || n == 3) sendTables();
            if (n == 0 || n == 1 || n == 4) sendHistories();
            if (n == 0 || n == 1 || n == 5) sendFish();
        }
        code(90);
    }

    // ---- model data (MainFlac only) ----

    private void sendGrid() throws Exception {
        final HostState s = state;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                GridBridgeInfo.setGridSize(s.izones, s.jzones);
                for (int i = 1; s.hasGrid() && i <= s.izones + 1; i++) {
                    for (int j = 1; j <= s.jzones + 1; j++) {
                        boolean z = i <= s.izones && j <= s.jzones;
                        GridBridgeInfo.setGridZone(i, j, s.x[i][j], s.y[i][j], s.flags[i][j],
                                z ? s.model[i][j] : 1, z ? s.group[i][j] : 0);
                    }
                }
                GridBridgeInfo.setGridDone();
            }
        });
        code(7); code(1);
        if (s.hasGrid()) {
            int32(s.izones + 1);
            int32(s.jzones + 1);
            int32(s.groups.size());
            for (int g = 0; g < s.groups.size(); g++) {
                String name = s.groups.get(g);
                int32(name.length());
                for (int k = 0; k < name.length(); k++) int32(name.charAt(k));
                int m = 0;
                for (int i = 1; i <= s.izones && m == 0; i++)
                    for (int j = 1; j <= s.jzones && m == 0; j++)
                        if (s.group[i][j] == g + 1) m = s.model[i][j];
                int32(m);
                for (int k = 0; k < 7; k++) flt(0f);
            }
            for (int[] p : s.attach) { // attach list: ai aj bi bj, 0 after each pair
                for (int v : p) int32(v);
                int32(0);
            }
            int32(0);
            for (float[] v : s.slaves) { // attach slaves
                for (int k = 0; k < 6; k++) int32((int) v[k]);
                flt(v[6]);
            }
            int32(0);
            for (Integer id : s.interfaces.keySet()) { // interfaces
                Object[] f = s.interfaces.get(id);
                float[] p = (float[]) f[0];
                int32(id);
                for (int k = 0; k < 8; k++) { // the dilation as its tangent, the flags as an int
                    if (k == 6) int32((int) p[k]);
                    else flt(k == 1 ? (float) Math.tan(Math.toRadians(p[k])) : p[k]);
                }
                for (int k = 1; k <= 2; k++) { // aside, bside: not a beam, the gridpoints
                    int32(0);
                    int32(((int[][]) f[k]).length);
                    for (int[] q : (int[][]) f[k]) {
                        int32(q[0]);
                        int32(q[1]);
                    }
                }
            }
            int32(0);
            for (List<int[]> r : s.apply) { // apply list: i j ..., 0 after each run
                for (int[] q : r) {
                    int32(q[0]);
                    int32(q[1]);
                }
                int32(0);
            }
            int32(0);
        } else {
            int32(0);
            int32(0);
        }
        int32(MARK);
    }

    private void sendTables() {
        code(7); code(3);
        int32(0); // no labels: the GUI keeps its own
        for (Integer id : state.tables.keySet()) {
            float[] v = state.tables.get(id);
            int32(id);
            int32(v.length / 2);
            for (float f : v) flt(f);
        }
        int32(0);
        int32(MARK);
    }

    private void sendHistories() {
        code(7); code(4);
        for (Object[] h : state.histories) {
            int32((Integer) h[0]);
            int32((Integer) h[1]);
            if ((Integer) h[1] == 0) {
                int32((Integer) h[2]);
                int32((Integer) h[3]);
            }
            string((String) h[4]);
        }
        int32(0);
        int32(MARK);
    }

    private void sendFish() {
        code(7); code(5);
        int32(state.fishNames.size());
        for (String n : state.fishNames) string(n);
        int32(MARK);
    }

    /** Host code 5: the common data image. */
    private void sendCommon() {
        HostState s = state;
        CommonData d = new CommonData();
        d.set("config.vers", 5.0f);
        for (String m : new String[] { "dynver", "thrver", "crpver", "gw2ver", "cppver" })
            d.set("config." + m, 1);
        d.set("config.havekey", 0);
        d.set("pltcom.ixdxf", 1);
        d.set("pltcom.jydxf", 2);
        d.set("pltcom.xsdxf", 1.0f);
        d.set("pltcom.ysdxf", 1.0f);
        d.set("acom.istdamp", 1); // local static damping (1), as the Mechanical settings pane shows it
        d.set("acom.istsdamp", 1);
        d.set("acom.stdcon", 0.8f);
        d.set("acom.stsdcon", 0.8f);
        d.set("acom.imax", s.hasGrid() ? s.izones + 1 : 0);
        d.set("acom.jmax", s.hasGrid() ? s.jzones + 1 : 0);
        d.set("acom.config", s.configured ? 1 : 0);
        d.set("acom.confax", s.confax);
        d.set("acom.confgw", s.confgw);
        d.set("acom.pstrss", s.pstrss);
        d.set("acom.cppflg", s.cppflg);
        d.set("acom.atsflg", s.atsflg);
        d.set("acom.crpflg", s.crpflg);
        d.set("acom.confdy", s.confdy);
        d.set("acom.confth", s.confth);
        d.set("acom.confgw2", s.confgw2);
        d.set("acom.nvex", s.nvex);
        d.set("acom.confex", s.nvex > 0 ? 1 : 0);
        d.set("acom.gravx", s.gravx);
        d.set("acom.gravy", s.gravy);
        d.set("acom.ntot", s.ntot);
        d.set("movcom.movie", s.movie);
        d.set("cust.custi1", s.cust[0]);
        d.set("cust.custi2", s.cust[1]);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            d.write(b);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        code(5);
        for (byte x : b.toByteArray()) Bridge.Add(x);
    }

    // ---- plots ----

    /** plot [pen] grid [colour] bound [colour] ...: grid and boundary edges; other items captioned. */
    private void plot(String line) throws Exception {
        code(3);
        int c;
        while ((c = readCode()) != 64) {
            if (c != 1) System.err.println("Host stand-in: code " + c + " while waiting for 64");
        }
        List<String> t = HostState.tokens(line);
        StringBuilder other = new StringBuilder();
        for (int k = 1; k < t.size(); k++) {
            String w = t.get(k);
            if (w.startsWith("(")) w = w.replaceAll("[()]", " ").trim().split("\\s+")[0]; // (item colour)
            boolean grid = HostState.kw(w, "grid", 3), bound = HostState.kw(w, "boundary", 2);
            if (grid || bound) {
                int col = grid ? 2 : 15;
                if (k + 1 < t.size() && t.get(k + 1).matches("\\d+")) col = Integer.parseInt(t.get(++k)) & 15;
                edges(grid, col);
                caption(grid ? "Grid plot" : "Boundary plot", col);
            } else if (!HostState.kw(w, "pen", 3) && !HostState.kw(w, "hold", 2)) {
                other.append(other.length() > 0 ? " " : "").append(w);
            }
        }
        if (other.length() > 0) caption(other.toString(), 15);
        code(0);
    }

    /** Zone edges with a non-null zone beside them (grid) or exactly one (bound). */
    private void edges(boolean grid, int col) {
        HostState s = state;
        if (!s.hasGrid()) return;
        Bridge.setColor(col);
        for (int i = 1; i <= s.izones + 1; i++) {
            for (int j = 1; j <= s.jzones + 1; j++) {
                if (i <= s.izones) edge(grid, s.live(i, j - 1) + s.live(i, j), i, j, i + 1, j);
                if (j <= s.jzones) edge(grid, s.live(i - 1, j) + s.live(i, j), i, j, i, j + 1);
            }
        }
    }

    private void edge(boolean grid, int n, int i1, int j1, int i2, int j2) {
        if (grid ? n > 0 : n == 1) {
            Bridge.setMoveto(state.x[i1][j1], state.y[i1][j1]);
            Bridge.setLineto(state.x[i2][j2], state.y[i2][j2]);
        }
    }

    private void caption(String s, int col) {
        int[] c = new int[s.length() + 1];
        c[0] = s.length();
        for (int k = 0; k < s.length(); k++) c[k + 1] = s.charAt(k);
        Bridge.setCapText(c, col, -1, -1);
    }

    // ---- wire ----

    private void code(int c) {
        Bridge.Add(c);
    }

    private void int32(int v) {
        for (int k = 24; k >= 0; k -= 8) Bridge.Add(v >> k);
    }

    private void flt(float f) {
        int32(Float.floatToIntBits(f));
    }

    private void string(String s) {
        int32(s.length());
        for (int k = 0; k < s.length(); k++) Bridge.Add(s.charAt(k));
    }

    private int readCode() throws InterruptedException {
        while (Bridge.Pending() == 0) Thread.sleep(2);
        return Bridge.Remove() & 0xFF;
    }

    private int readInt() throws InterruptedException {
        int v = 0;
        for (int k = 0; k < 4; k++) v = (v << 8) | readCode();
        return v;
    }

    private String readString() throws InterruptedException {
        int n = readInt();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) sb.append((char) readCode());
        return sb.toString();
    }
}
