package flac500.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Stand-in for the host engine, which can't be had here: the little model state the GUI shows
 * (grid, zone models and groups, fixities and marks, attachments, interfaces, applied conditions,
 * tables, histories, FISH names, title, customer titles, configuration, gravity, step count) and
 * the commands that change it. No mechanics. The results
 * of the last command are left in the fields after "Results" for Host to send.
 */
public class HostState implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Interface properties in the order kept; the flags (6) come from glued, unglued and bslip. */
    static final String[] IPROPS = { "cohesion", "dilation", "friction", "kn", "ks", "tbond", "", "sbratio" };

    /**
     * Step along the boundary from a gridpoint, indexed by its live zones (1 zone (i,j), 2 (i-1,j),
     * 4 (i-1,j-1), 8 (i,j-1)); 15 minus that index the other way round: 0 +i, 1 +j, 2 -i, 3 -j, -1 none.
     */
    static final int[] STEP = { -1, 0, 1, 0, 2, -1, 1, 0, 3, 3, -1, 3, 2, 2, 1, -1 };

    /** Model names in the order of their codes 2, 3, ... (code 1 is the null model). */
    public static final String[] MODELS = { "elastic", "mohr", "anisotropic", "ubiquitous", "ss",
            "viscous", "power", "wipp", "dy", "cam-clay", "drucker", "cwip", "pwip", "cvisc",
            "subiquitous", "hoek", "finn" };

    public static final int FIXX = 0x2, FIXY = 0x4, MARK = 0x80;

    public int izones, jzones;
    public float[][] x, y;        // gridpoints [1..izones+1][1..jzones+1]
    public int[][] flags;         // gridpoint switch bits
    public int[][] model, group;  // zones [1..izones][1..jzones]; model 1 = null; group 1-based
    public List<String> groups = new ArrayList<String>();
    public TreeMap<Integer, float[]> tables = new TreeMap<Integer, float[]>();
    public List<Object[]> histories = new ArrayList<Object[]>(); // {id, type, i, j, label}
    public List<String> fishNames = new ArrayList<String>();
    public List<int[]> attach = new ArrayList<int[]>();     // attached gridpoint pairs {ai, aj, bi, bj}
    public List<float[]> slaves = new ArrayList<float[]>(); // {i, j, ia1, ja1, ia2, ja2, weight of ia1,ja1}
    /** Interface id to {float[] IPROPS values, int[][] aside gridpoints, int[][] bside gridpoints}. */
    public TreeMap<Integer, Object[]> interfaces = new TreeMap<Integer, Object[]>();
    public List<List<int[]>> apply = new ArrayList<List<int[]>>(); // gridpoint runs with applied conditions
    public String title = "";
    public boolean configured;
    public int confax, confgw, pstrss, cppflg, atsflg, crpflg, confdy, confth, confgw2, nvex;
    public float gravx, gravy;
    public int ntot;
    public StructState struct = new StructState();
    /** The GUI's record when the state was saved (the host keeps it in the save file). */
    public String record = "";

    /** Working directory of the host ("sys cd"); not part of a save. */
    public transient File dir = new File(System.getProperty("user.dir"));

    /** Directory before "set cd name" (FishDialog calls a library file there), for "set cd back". */
    private transient File dirBack;

    /** Movie capture on (1) or off, from "movie on|off" (MovieDialog reads it back). */
    public transient int movie;

    /** Customer title lines ("set cust1", "set cust2"); not part of a save, kept over "new". */
    public transient String[] cust = { "", "" };

    // Multi-line input modes
    private transient boolean inTitle, inDef;
    private transient int inCust; // 1 or 2: the next line is that customer title

    // Results of the last command
    public transient String error;
    public transient String[] saved, restored; // {name, title}
    public transient int cycles;
    public transient String plot;

    public boolean hasGrid() {
        return izones > 0 && jzones > 0;
    }

    public void clearResults() {
        error = null;
        saved = restored = null;
        cycles = -1;
        plot = null;
    }

    /** Drops partial multi-line input (host code 98). */
    public void resetInput() {
        inTitle = inDef = false;
        inCust = 0;
    }

    /** Runs one command line; the results are left in the result fields. */
    public void execute(String line) {
        if (inTitle) {
            inTitle = false;
            title = line.trim();
            return;
        }
        if (inCust > 0) {
            cust[inCust - 1] = line.trim();
            inCust = 0;
            return;
        }
        List<String> t = tokens(line);
        if (inDef) {
            if (t.size() > 0 && t.get(0).equalsIgnoreCase("end")) {
                inDef = false;
            }
            return;
        }
        if (t.isEmpty()) {
            return;
        }
        String c = t.get(0);
        if (kw(c, "new", 3)) {
            File d = dir;
            copy(new HostState());
            dir = d;
        } else if (kw(c, "config", 3)) {
            if (hasGrid()) {
                error = "Configuration must be given before the grid is generated.";
                return;
            }
            config(t);
        } else if (kw(c, "grid", 3)) {
            if (t.size() < 3) {
                error = "Grid size (i j) missing.";
                return;
            }
            grid(num(t.get(1)).intValue(), num(t.get(2)).intValue());
        } else if (kw(c, "generate", 3)) {
            if (!needGrid()) return;
            gen(t);
        } else if (kw(c, "model", 3)) {
            if (t.size() > 1 && kw(t.get(1), "load", 2)) return;
            if (!needGrid()) return;
            model(t);
        } else if (kw(c, "structure", 3)) {
            if (!needGrid()) return;
            error = struct.execute(t, this);
        } else if (kw(c, "initial", 3)) {
            if (!needGrid()) return;
            initial(t);
        } else if (kw(c, "group", 3)) {
            if (!needGrid()) return;
            group(t);
        } else if (kw(c, "attach", 3)) {
            if (!needGrid()) return;
            attach(t);
        } else if (kw(c, "interface", 3)) {
            if (!needGrid()) return;
            iface(t);
        } else if (kw(c, "apply", 3)) {
            if (!needGrid()) return;
            apply(t);
        } else if (kw(c, "property", 4)) {
            groupFilter(t);
        } else if (kw(c, "fix", 3) || kw(c, "free", 3)) {
            if (!needGrid()) return;
            fix(t, kw(c, "fix", 3));
        } else if (kw(c, "mark", 2) || kw(c, "unmark", 3)) {
            if (!needGrid()) return;
            mark(t, kw(c, "mark", 2));
        } else if (kw(c, "set", 2)) {
            if (t.size() > 1 && kw(t.get(1), "gravity", 2)) {
                List<Float> v = numbers(t, 2);
                if (v.size() == 1) {
                    gravx = 0;
                    gravy = -v.get(0);
                } else if (v.size() > 1) { // magnitude and angle in degrees ccw from -y
                    gravx = (float) (v.get(0) * Math.sin(Math.toRadians(v.get(1))));
                    gravy = (float) (-v.get(0) * Math.cos(Math.toRadians(v.get(1))));
                }
            } else if (t.size() > 1 && t.get(1).toLowerCase().matches("cust[12]")) {
                inCust = t.get(1).charAt(4) - '0';
            } else if (t.size() > 2 && t.get(1).equalsIgnoreCase("cd")) {
                if (kw(t.get(2), "back", 4)) {
                    if (dirBack != null) dir = dirBack;
                    dirBack = null;
                } else if (kw(t.get(2), "name", 4)) {
                    String d = line.substring(line.toLowerCase().indexOf(" name") + 5).trim();
                    File f = new File(d);
                    dirBack = dir;
                    dir = f.isAbsolute() ? f : new File(dir, d);
                }
            }
        } else if (kw(c, "table", 3)) {
            table(t);
        } else if (kw(c, "history", 2)) {
            history(t);
        } else if (kw(c, "define", 3)) {
            if (t.size() > 1 && !fishNames.contains(t.get(1).toLowerCase())) {
                fishNames.add(t.get(1).toLowerCase());
            }
            inDef = true;
        } else if (kw(c, "call", 3)) {
            call(t);
        } else if (kw(c, "title", 3)) {
            inTitle = true;
        } else if (kw(c, "system", 3)) {
            if (t.size() > 2 && t.get(1).equalsIgnoreCase("cd")) {
                String d = line.substring(line.toLowerCase().indexOf(" cd") + 3);
                if (d.indexOf(';') >= 0) d = d.substring(0, d.indexOf(';'));
                d = d.trim();
                if (d.endsWith("\\") || d.endsWith("/")) d = d.substring(0, d.length() - 1);
                File f = new File(d);
                dir = f.isAbsolute() ? f : new File(dir, d);
            }
        } else if (kw(c, "save", 3)) {
            save(t);
        } else if (kw(c, "restore", 3)) {
            restore(t);
        } else if (kw(c, "step", 2) || kw(c, "cycle", 2) || kw(c, "solve", 3)) {
            List<Float> v = numbers(t, 1);
            cycles = v.isEmpty() ? 1 : v.get(0).intValue();
            ntot += cycles;
        } else if (kw(c, "plot", 2)) {
            plot = line;
        } else if (kw(c, "movie", 3)) {
            for (String w : t) {
                if (w.equalsIgnoreCase("on")) movie = 1;
                else if (w.equalsIgnoreCase("off")) movie = 0;
            }
        }
    }

    private boolean needGrid() {
        if (!hasGrid()) {
            error = "There is no grid: give the GRID command first.";
            return false;
        }
        return true;
    }

    private void config(List<String> t) {
        for (int k = 1; k < t.size(); k++) {
            String s = t.get(k);
            if (kw(s, "axisymmetry", 2)) confax = 1;
            else if (kw(s, "gwflow", 2)) confgw = 1;
            else if (kw(s, "p_stress", 2)) pstrss = 1;
            else if (kw(s, "cppudm", 2)) cppflg = 1;
            else if (kw(s, "ats", 2)) atsflg = 1;
            else if (kw(s, "creep", 2)) crpflg = 1;
            else if (kw(s, "dynamic", 2)) confdy = 1;
            else if (kw(s, "thermal", 2)) confth = 1;
            else if (kw(s, "tpflow", 2)) confgw2 = 1;
            else if (kw(s, "extra", 2) && k + 1 < t.size() && num(t.get(k + 1)) != null)
                nvex = num(t.get(++k)).intValue();
        }
        configured = true;
    }

    private void grid(int ni, int nj) {
        izones = ni;
        jzones = nj;
        x = new float[ni + 2][nj + 2];
        y = new float[ni + 2][nj + 2];
        flags = new int[ni + 2][nj + 2];
        model = new int[ni + 1][nj + 1];
        group = new int[ni + 1][nj + 1];
        for (int i = 1; i <= ni + 1; i++) {
            for (int j = 1; j <= nj + 1; j++) {
                x[i][j] = i - 1;
                y[i][j] = j - 1;
                if (i <= ni && j <= nj) model[i][j] = 1;
            }
        }
        configured = true;
    }

    /** gen (x,y) (x,y) (x,y) (x,y) [range]: bilinear between the corners, as vgrid.Grid does. */
    private void gen(List<String> t) {
        float[][] c = new float[4][];
        int n = 0;
        for (int k = 1; k < t.size() && n < 4; k++) {
            if (t.get(k).startsWith("(")) {
                List<Float> v = numbers(t.subList(k, k + 1), 0);
                if (v.size() == 2) c[n++] = new float[] { v.get(0), v.get(1) };
            }
        }
        if (n == 0 && t.size() > 1 && num(t.get(1)) == null) return; // gen line, arc, table ...: shape kept
        if (n == 0) { // corners written x,y without parentheses
            List<Float> v = new ArrayList<Float>();
            for (int k = 1; k < t.size() && v.size() < 8 && num(t.get(k)) != null; k++) v.add(num(t.get(k)));
            for (; n < 4 && 2 * n + 1 < v.size(); n++) c[n] = new float[] { v.get(2 * n), v.get(2 * n + 1) };
        }
        if (n < 4) {
            error = "Four corners (x,y) are needed.";
            return;
        }
        int[] r = range(t, izones + 1, jzones + 1);
        for (int i = r[0]; i <= r[1]; i++) {
            for (int j = r[2]; j <= r[3]; j++) {
                float fi = r[1] == r[0] ? 0 : (float) (i - r[0]) / (r[1] - r[0]);
                float fj = r[3] == r[2] ? 0 : (float) (j - r[2]) / (r[3] - r[2]);
                float k0 = 1.0f - fi - fj + fi * fj, k1 = (1.0f - fi) * fj, k2 = fi * fj,
                        k3 = fi * (1.0f - fj);
                x[i][j] = c[0][0] * k0 + c[1][0] * k1 + c[2][0] * k2 + c[3][0] * k3;
                y[i][j] = c[0][1] * k0 + c[1][1] * k1 + c[2][1] * k2 + c[3][1] * k3;
            }
        }
    }

    /** ini x [add] v y [add] v [range]: gridpoint positions (other items and nmregion kept). */
    private void initial(List<String> t) {
        if (t.toString().toLowerCase().contains("nmregion")) return;
        int[] r = range(t, izones + 1, jzones + 1);
        for (int k = 1; k + 1 < t.size(); k++) {
            String w = t.get(k).toLowerCase();
            if (!w.equals("x") && !w.equals("y")) continue;
            boolean add = t.get(k + 1).equalsIgnoreCase("add") && k + 2 < t.size();
            Float v = num(t.get(add ? k + 2 : k + 1));
            if (v == null) continue;
            float[][] a = w.equals("x") ? x : y;
            for (int i = r[0]; i <= r[1]; i++)
                for (int j = r[2]; j <= r[3]; j++) a[i][j] = add ? a[i][j] + v : v;
        }
    }

    private void model(List<String> t) {
        int m = -1;
        if (t.size() > 1 && kw(t.get(1), "null", 2)) {
            m = 1;
        } else if (t.size() > 1) {
            for (int k = 0; k < MODELS.length && m < 0; k++) {
                if (kw(t.get(1), MODELS[k], Math.min(2, MODELS[k].length()))) m = k + 2;
            }
        }
        if (m < 0) return;
        int g = groupFilter(t);
        if (g == 0) return;
        boolean notnull = false; // only zones that are not null
        for (String w : t) notnull |= w.equalsIgnoreCase("notnull");
        int[] r = range(t, izones, jzones);
        for (int i = r[0]; i <= r[1]; i++)
            for (int j = r[2]; j <= r[3]; j++)
                if ((g < 0 || group[i][j] == g) && !(notnull && model[i][j] == 1)) model[i][j] = m;
    }

    /** The group index named after a "group" keyword, or -1 for none; 0 and an error for no such group. */
    private int groupFilter(List<String> t) {
        for (int k = 2; k + 1 < t.size(); k++) {
            if (!kw(t.get(k), "group", 3)) continue;
            int g = groups.indexOf(unquote(t.get(k + 1))) + 1;
            if (g == 0) error = "Group " + t.get(k + 1) + " does not exist.";
            return g;
        }
        return -1;
    }

    private void group(List<String> t) {
        if (t.size() < 2) return;
        if (t.size() > 2 && kw(t.get(1), "delete", 3)) { // the zones leave the group
            int d = groups.indexOf(unquote(t.get(2))) + 1;
            for (int i = 1; d > 0 && i <= izones; i++)
                for (int j = 1; j <= jzones; j++) if (group[i][j] == d) group[i][j] = 0;
            return;
        }
        String name = unquote(t.get(1));
        int f = groupFilter(t);
        if (f == 0) return;
        if (!groups.contains(name)) groups.add(name);
        int g = groups.indexOf(name) + 1;
        boolean notnull = false;
        for (String w : t) notnull |= w.equalsIgnoreCase("notnull");
        int[] r = range(t, izones, jzones);
        for (int i = r[0]; i <= r[1]; i++)
            for (int j = r[2]; j <= r[3]; j++)
                if ((f < 0 || group[i][j] == f) && !(notnull && model[i][j] == 1)) group[i][j] = g;
    }

    private void fix(List<String> t, boolean on) {
        int bits = 0;
        for (int k = 1; k < t.size(); k++) {
            if (t.get(k).equalsIgnoreCase("x")) bits |= FIXX;
            if (t.get(k).equalsIgnoreCase("y")) bits |= FIXY;
        }
        setBits(t, bits, on);
    }

    private void mark(List<String> t, boolean on) {
        setBits(t, MARK, on);
    }

    private void setBits(List<String> t, int bits, boolean on) {
        int[] r = range(t, izones + 1, jzones + 1);
        for (int i = r[0]; i <= r[1]; i++)
            for (int j = r[2]; j <= r[3]; j++)
                flags[i][j] = on ? flags[i][j] | bits : flags[i][j] & ~bits;
    }

    /** attach aside [long] from i,j to i,j bside ...: the pairs, and slaves between them on the finer side. */
    private void attach(List<String> t) {
        List<int[]> a = side(t, "aside"), b = side(t, "bside");
        if (a == null || b == null) return;
        boolean al = a.size() > b.size();
        List<int[]> fine = al ? a : b, coarse = al ? b : a;
        int r = Math.max(1, (fine.size() - 1) / Math.max(1, coarse.size() - 1));
        if (r * (coarse.size() - 1) != fine.size() - 1) {
            error = "The lengths of the sides to attach must be in an integer ratio.";
            return;
        }
        for (int k = 0; k < fine.size(); k++) {
            int[] f = fine.get(k), c = coarse.get(k / r);
            if (k % r == 0) {
                attach.add(al ? new int[] { f[0], f[1], c[0], c[1] } : new int[] { c[0], c[1], f[0], f[1] });
            } else {
                int[] c2 = coarse.get(k / r + 1);
                slaves.add(new float[] { f[0], f[1], c[0], c[1], c2[0], c2[1], 1 - (float) (k % r) / r });
            }
        }
    }

    /** interface id [aside ... bside ...] [IPROPS values, glued, unglued, bslip on|off]; interface id remove. */
    private void iface(List<String> t) {
        if (t.size() < 3 || num(t.get(1)) == null) return;
        int id = num(t.get(1)).intValue();
        if (kw(t.get(2), "remove", 3)) interfaces.remove(id);
        Object[] f = interfaces.get(id);
        if (kw(t.get(2), "aside", 2)) {
            List<int[]> a = side(t, "aside"), b = side(t, "bside");
            if (a == null || b == null) return;
            interfaces.put(id, f = new Object[] { f == null ? new float[8] : f[0], a.toArray(new int[0][]),
                    b.toArray(new int[0][]) });
        }
        if (f == null) return;
        float[] p = (float[]) f[0];
        for (int k = 2; k < t.size(); k++) {
            String w = t.get(k);
            Float v = k + 1 < t.size() ? num(t.get(k + 1)) : null;
            for (int q = 0; q < IPROPS.length; q++) if (v != null && kw(w, IPROPS[q], 2)) p[q] = v;
            if (kw(w, "glued", 3) || kw(w, "unglued", 3)) p[6] = ((int) p[6] & 2) + (kw(w, "glued", 3) ? 1 : 0);
            if (kw(w, "bslip", 3) && k + 1 < t.size()) p[6] = ((int) p[6] & 1) + (kw(t.get(k + 1), "on", 2) ? 2 : 0);
        }
    }

    /** apply ... [long|both] from i,j to i,j: a run of gridpoints; apply remove ... takes them out of the runs. */
    private void apply(List<String> t) {
        List<int[]> p = side(t, "apply");
        if (p == null || p.isEmpty()) return;
        if (t.size() < 2 || !kw(t.get(1), "remove", 3)) {
            apply.add(p);
            return;
        }
        List<List<int[]>> runs = new ArrayList<List<int[]>>();
        for (List<int[]> r : apply) {
            List<int[]> n = null; // the run being kept
            for (int[] g : r) {
                boolean gone = false;
                for (int[] q : p) gone |= q[0] == g[0] && q[1] == g[1];
                if (gone) n = null;
                else {
                    if (n == null) runs.add(n = new ArrayList<int[]>());
                    n.add(g);
                }
            }
        }
        apply = runs;
    }

    /**
     * The gridpoints of "[long|both] from i,j to i,j" after the token name, along the boundary the
     * shorter way round (long, both: the longer; the whole loop when the ends are one gridpoint).
     * Empty when the ends are not gridpoints (beam nodes, xy); null and an error when the boundary
     * does not join them.
     */
    private List<int[]> side(List<String> t, String name) {
        int k = 0;
        while (k < t.size() && !kw(t.get(k), name, 2)) k++;
        boolean lng = false;
        for (; k < t.size() && !kw(t.get(k), "from", 3); k++)
            lng |= kw(t.get(k), "long", 3) || kw(t.get(k), "both", 3);
        List<int[]> best = new ArrayList<int[]>();
        if (k + 5 >= t.size() || num(t.get(k + 1)) == null || num(t.get(k + 2)) == null) return best;
        int i1 = num(t.get(k + 1)).intValue(), j1 = num(t.get(k + 2)).intValue();
        int i2 = num(t.get(k + 4)).intValue(), j2 = num(t.get(k + 5)).intValue();
        for (int o = 1; o >= -1; o -= 2) { // clockwise, then counter-clockwise
            List<int[]> p = new ArrayList<int[]>();
            int i = i1, j = j1;
            for (boolean start = lng; start || i != i2 || j != j2; start = false) {
                p.add(new int[] { i, j });
                int c = live(i, j) + 2 * live(i - 1, j) + 4 * live(i - 1, j - 1) + 8 * live(i, j - 1);
                int d = STEP[o > 0 ? c : 15 - c];
                if (d >= 0) {
                    i += d == 0 ? 1 : d == 2 ? -1 : 0;
                    j += d == 1 ? 1 : d == 3 ? -1 : 0;
                }
                if (d < 0 || i == i1 && j == j1 && (i1 != i2 || j1 != j2)) {
                    error = "No boundary path from " + i1 + "," + j1 + " to " + i2 + "," + j2 + ".";
                    return null;
                }
            }
            p.add(new int[] { i, j });
            if (best.isEmpty() || (lng ? p.size() > best.size() : p.size() <= best.size())) best = p;
        }
        return best;
    }

    /** 1 if zone (i,j) exists and is not null. */
    public int live(int i, int j) {
        return i >= 1 && j >= 1 && i <= izones && j <= jzones && model[i][j] != 1 ? 1 : 0;
    }

    private void table(List<String> t) {
        if (t.size() < 2 || num(t.get(1)) == null) return;
        int id = num(t.get(1)).intValue();
        if (t.size() > 2 && (kw(t.get(2), "delete", 3) || kw(t.get(2), "erase", 3))) {
            tables.remove(id);
        } else {
            List<Float> v = numbers(t, 2);
            float[] old = tables.get(id);
            int n0 = old == null ? 0 : old.length;
            float[] a = new float[n0 + v.size() / 2 * 2];
            if (old != null) System.arraycopy(old, 0, a, 0, n0);
            for (int k = 0; k < a.length - n0; k++) a[n0 + k] = v.get(k);
            tables.put(id, a);
        }
    }

    private void history(List<String> t) {
        if (t.size() < 2) return;
        int k = 1;
        String s = t.get(1).toLowerCase();
        if (kw(s, "reset", 3) || kw(s, "purge", 3)) {
            histories.clear();
            return;
        }
        if (kw(s, "nstep", 2) || kw(s, "write", 2) || kw(s, "label", 3) || kw(s, "dump", 2)
                || kw(s, "limits", 3) || kw(s, "begin", 3) || kw(s, "skip", 2)) {
            return;
        }
        int id = 1;
        for (Object[] h : histories) id = Math.max(id, (Integer) h[0] + 1);
        if (num(t.get(1)) != null) {
            id = num(t.get(1)).intValue();
            k = 2;
        }
        if (k >= t.size()) return;
        String var = t.get(k);
        int[] r = range(t, 0, 0);
        boolean at = r[0] > 0 && r[2] > 0;
        for (int n = 0; n < histories.size(); n++) {
            if ((Integer) histories.get(n)[0] == id) histories.remove(n--);
        }
        // Capitalized: FlacInfo.updateHist reads X, Y, G and T names (xdisp, gpp, temperature ...)
        // as gridpoint histories and other names (sxx ...) as zone histories.
        histories.add(new Object[] { id, at ? 0 : 1, r[0], r[2], var.substring(0, 1).toUpperCase()
                + var.substring(1) + (at ? " (" + r[0] + ", " + r[2] + ")" : "") });
    }

    private void call(List<String> t) {
        if (t.size() < 2) return;
        File f = file(t.get(1));
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(f));
            String l, piece = "";
            while ((l = br.readLine()) != null && error == null) {
                if (l.endsWith("&")) { // continued on the next line, joined as Host joins '&' pieces
                    piece += l.substring(0, l.length() - 1);
                    continue;
                }
                String[] sv = saved, rs = restored;
                execute(piece + l);
                piece = "";
                if (saved == null) saved = sv;
                if (restored == null) restored = rs;
                plot = null;
                cycles = -1;
            }
        } catch (IOException e) {
            error = "File " + f + " could not be read.";
        } finally {
            try { if (br != null) br.close(); } catch (IOException e) { }
        }
    }

    private void save(List<String> t) {
        String name = t.size() > 1 ? unquote(t.get(1)) : "flac.sav";
        String ti = t.size() > 2 ? unquote(t.get(2)) : title;
        ObjectOutputStream os = null;
        try {
            os = new ObjectOutputStream(new FileOutputStream(file(name)));
            os.writeObject(ti);
            os.writeObject(this);
            saved = new String[] { name, ti };
        } catch (IOException e) {
            error = "File " + name + " could not be written.";
        } finally {
            try { if (os != null) os.close(); } catch (IOException e) { }
        }
    }

    private void restore(List<String> t) {
        String name = t.size() > 1 ? unquote(t.get(1)) : "flac.sav";
        ObjectInputStream is = null;
        try {
            is = new ObjectInputStream(new FileInputStream(file(name)));
            String ti = (String) is.readObject();
            File d = dir;
            copy((HostState) is.readObject());
            dir = d;
            restored = new String[] { name, ti };
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            error = "File " + name + " could not be restored.";
        } finally {
            try { if (is != null) is.close(); } catch (IOException e) { }
        }
    }

    private void copy(HostState s) {
        izones = s.izones; jzones = s.jzones; x = s.x; y = s.y; flags = s.flags;
        model = s.model; group = s.group; groups = s.groups; tables = s.tables;
        histories = s.histories; fishNames = s.fishNames; title = s.title; struct = s.struct; record = s.record;
        attach = s.attach; slaves = s.slaves; interfaces = s.interfaces; apply = s.apply;
        configured = s.configured; confax = s.confax; confgw = s.confgw; pstrss = s.pstrss;
        cppflg = s.cppflg; atsflg = s.atsflg; crpflg = s.crpflg; confdy = s.confdy;
        confth = s.confth; confgw2 = s.confgw2; nvex = s.nvex; gravx = s.gravx;
        gravy = s.gravy; ntot = s.ntot;
    }

    public File file(String name) {
        File f = new File(name);
        return f.isAbsolute() ? f : new File(dir, name);
    }

    // ---- parsing ----

    /** Keyword match: s abbreviates word, at least min characters, case-insensitive. */
    public static boolean kw(String s, String word, int min) {
        s = s.toLowerCase();
        return s.length() >= min && s.length() <= word.length() && word.startsWith(s);
    }

    /** Splits at space, comma and '='; keeps (..) and '..' together; ';' starts a comment. */
    public static List<String> tokens(String line) {
        List<String> t = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int par = 0;
        boolean quote = false;
        for (int k = 0; k < line.length(); k++) {
            char ch = line.charAt(k);
            if (!quote && par == 0 && ch == ';') break;
            if (ch == '\'') quote = !quote;
            if (!quote && ch == '(') par++;
            if (!quote && ch == ')') par--;
            if (!quote && par == 0 && (ch == ' ' || ch == ',' || ch == '=' || ch == '\t')) {
                if (sb.length() > 0) t.add(sb.toString());
                sb.setLength(0);
            } else {
                sb.append(ch);
            }
        }
        if (sb.length() > 0) t.add(sb.toString());
        return t;
    }

    public static Float num(String s) {
        try {
            return Float.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** All numbers in the tokens from index k on, parentheses opened up. */
    private static List<Float> numbers(List<String> t, int k) {
        List<Float> v = new ArrayList<Float>();
        for (; k < t.size(); k++) {
            for (String p : t.get(k).replace('(', ' ').replace(')', ' ').split("[ ,=]+")) {
                if (num(p) != null) v.add(num(p));
            }
        }
        return v;
    }

    private static String unquote(String s) {
        return s.replace("'", "");
    }

    /** {i1, i2, j1, j2} from "i a [b]" and "j a [b]"; defaults 1..imax and 1..jmax. */
    private static int[] range(List<String> t, int imax, int jmax) {
        int[] r = { imax > 0 ? 1 : 0, imax, jmax > 0 ? 1 : 0, jmax };
        for (int k = 1; k + 1 < t.size(); k++) {
            String s = t.get(k).toLowerCase();
            if ((s.equals("i") || s.equals("j")) && num(t.get(k + 1)) != null) {
                int o = s.equals("i") ? 0 : 2;
                r[o] = r[o + 1] = num(t.get(k + 1)).intValue();
                if (k + 2 < t.size() && t.get(k + 2).matches("\\d+")) r[o + 1] = Integer.parseInt(t.get(k + 2));
            }
        }
        if (imax > 0) { r[0] = Math.max(1, r[0]); r[1] = Math.min(imax, r[1]); }
        if (jmax > 0) { r[2] = Math.max(1, r[2]); r[3] = Math.min(jmax, r[3]); }
        return r;
    }
}
