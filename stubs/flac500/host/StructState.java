package flac500.host;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the stand-in for the host engine (see Host): the structural elements the host holds,
 * kept only as far as the GUI's structure tools show them (nodes, elements, properties,
 * supports), from the STRUCT commands; no mechanics. bytes() gives them in the layout of the
 * model data block 7,2 that StructInfo.update reads.
 */
public class StructState implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Element type codes in the order of the STRUCT keywords (code = index + 1; 6 unused). */
    static final String[] TYPES = { "beam", "cable", "pile", "rockbolt", "liner", "", "strip" };

    /** Node id to {x, y, pin, fixx, fixy, fixr, gi, gj, loadx, loady, loadmom, slavex, slavey}. */
    public TreeMap<Integer, float[]> nodes = new TreeMap<Integer, float[]>();

    /** Elements {segid, elid, type, propid, node1, node2}. */
    public List<int[]> elems = new ArrayList<int[]>();

    /** Property id to its keyword values. */
    public TreeMap<Integer, Map<String, Float>> props = new TreeMap<Integer, Map<String, Float>>();

    /** Supports {x, y, width, nseg, angle, propid}. */
    public List<float[]> supports = new ArrayList<float[]>();

    private int nextSeg = 1, nextElem = 1;

    /** Runs "struct ..." (tokens from HostState.tokens); returns an error text or null. */
    public String execute(List<String> t, HostState s) {
        if (t.size() < 2) return null;
        String w = t.get(1).toLowerCase();
        if (HostState.kw(w, "node", 3) && t.size() > 2 && HostState.num(t.get(2)) != null) {
            node(t, s);
        } else if (HostState.kw(w, "property", 3) && t.size() > 2 && HostState.num(t.get(2)) != null) {
            int id = HostState.num(t.get(2)).intValue();
            Map<String, Float> m = props.get(id);
            if (m == null) props.put(id, m = new HashMap<String, Float>());
            for (int k = 3; k < t.size(); k++) {
                Float v = k + 1 < t.size() ? HostState.num(t.get(k + 1)) : null;
                if (HostState.num(t.get(k)) == null && v != null) m.put(t.get(k).toLowerCase(), v);
            }
        } else if (HostState.kw(w, "support", 3)) {
            support(t);
        } else {
            int type = -1;
            for (int k = 0; k < TYPES.length; k++)
                if (TYPES[k].length() > 0 && HostState.kw(w, TYPES[k], 3)) type = k + 1;
            if (type < 0) return null; // hinge and the rest: accepted
            if (t.size() > 3 && HostState.kw(t.get(2), "delete", 3)) {
                Float seg = HostState.num(t.get(3));
                for (int k = elems.size() - 1; k >= 0; k--)
                    if (seg != null && elems.get(k)[0] == seg.intValue() && elems.get(k)[2] == type) elems.remove(k);
                return null;
            }
            return element(t, type);
        }
        return null;
    }

    /** node id x,y | grid i,j [pin] [fix x y r] [free x y r] [load fx,fy m] */
    private void node(List<String> t, HostState s) {
        int id = HostState.num(t.get(2)).intValue();
        float[] n = nodes.get(id);
        if (n == null) n = new float[13];
        for (int k = 3; k < t.size(); k++) {
            String w = t.get(k).toLowerCase();
            if (HostState.kw(w, "grid", 2) && k + 2 < t.size()) {
                int i = HostState.num(t.get(k + 1)).intValue(), j = HostState.num(t.get(k + 2)).intValue();
                n[6] = i;
                n[7] = j;
                if (s.hasGrid() && i >= 1 && j >= 1 && i <= s.izones + 1 && j <= s.jzones + 1) {
                    n[0] = s.x[i][j];
                    n[1] = s.y[i][j];
                }
                k += 2;
            } else if (k == 3 && HostState.num(w) != null && k + 1 < t.size()) {
                n[0] = HostState.num(w);
                n[1] = HostState.num(t.get(++k));
            } else if (w.equals("pin")) {
                n[2] = 1;
            } else if (HostState.kw(w, "fix", 3) || HostState.kw(w, "free", 3)) {
                float f = HostState.kw(w, "fix", 3) ? 1 : 0;
                for (; k + 1 < t.size() && t.get(k + 1).matches("[xyrXYR]"); k++)
                    n[3 + "xyr".indexOf(t.get(k + 1).toLowerCase())] = f;
            } else if (HostState.kw(w, "load", 3) && k + 3 < t.size()) {
                for (int q = 0; q < 3; q++) n[8 + q] = HostState.num(t.get(k + 1 + q));
                k += 3;
            }
        }
        nodes.put(id, n);
    }

    /** <type> begin node a end node b [seg n] prop p: n elements, n-1 new nodes between. */
    private String element(List<String> t, int type) {
        int a = -1, b = -1, seg = 1, prop = 0;
        for (int k = 2; k + 1 < t.size(); k++) {
            String w = t.get(k).toLowerCase();
            if ((HostState.kw(w, "begin", 3) || HostState.kw(w, "end", 3)) && k + 2 < t.size()
                    && HostState.kw(t.get(k + 1), "node", 3) && HostState.num(t.get(k + 2)) != null) {
                if (HostState.kw(w, "begin", 3)) a = HostState.num(t.get(k + 2)).intValue();
                else b = HostState.num(t.get(k + 2)).intValue();
            } else if (HostState.kw(w, "segment", 3) && HostState.num(t.get(k + 1)) != null) {
                seg = Math.max(1, HostState.num(t.get(k + 1)).intValue());
            } else if (HostState.kw(w, "property", 3) && HostState.num(t.get(k + 1)) != null) {
                prop = HostState.num(t.get(k + 1)).intValue();
            }
        }
        if (!nodes.containsKey(a) || !nodes.containsKey(b)) return "Structural node not found.";
        float[] na = nodes.get(a), nb = nodes.get(b);
        int segid = nextSeg++, prev = a;
        for (int q = 1; q <= seg; q++) {
            int next = b;
            if (q < seg) {
                next = nodes.lastKey() + 1;
                float[] n = new float[13];
                n[0] = na[0] + (nb[0] - na[0]) * q / seg;
                n[1] = na[1] + (nb[1] - na[1]) * q / seg;
                nodes.put(next, n);
            }
            elems.add(new int[] { segid, nextElem++, type, prop, prev, next });
            prev = next;
        }
        return null;
    }

    /** support (x,y) width w seg n angle a prop p, or support (x,y) delete */
    private void support(List<String> t) {
        float[] c = null;
        float[] v = new float[6];
        v[3] = 1;
        for (int k = 2; k < t.size(); k++) {
            String w = t.get(k);
            if (w.startsWith("(")) {
                String[] p = w.replace("(", "").replace(")", "").split(",");
                c = new float[] { Float.parseFloat(p[0].trim()), Float.parseFloat(p[1].trim()) };
            } else if (HostState.kw(w, "delete", 3) && c != null) {
                for (int q = supports.size() - 1; q >= 0; q--)
                    if (Math.abs(supports.get(q)[0] - c[0]) < 1e-3 && Math.abs(supports.get(q)[1] - c[1]) < 1e-3)
                        supports.remove(q);
                return;
            } else if (k + 1 < t.size() && HostState.num(t.get(k + 1)) != null) {
                float x = HostState.num(t.get(k + 1));
                if (HostState.kw(w, "width", 3)) v[2] = x;
                else if (HostState.kw(w, "segment", 3)) v[3] = Math.max(1, x);
                else if (HostState.kw(w, "angle", 3)) v[4] = x;
                else if (HostState.kw(w, "property", 3)) v[5] = x;
            }
        }
        if (c == null) return;
        v[0] = c[0];
        v[1] = c[1];
        supports.add(v);
    }

    /** The 7,2 model data block, without the closing marker. */
    public byte[] bytes() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        try {
            List<Integer> ids = new ArrayList<Integer>(nodes.descendingKeySet());
            o.writeInt(ids.size());
            for (int id : ids) {
                float[] n = nodes.get(id);
                o.writeInt(id);
                o.writeFloat(n[0]);
                o.writeFloat(n[1]);
                o.writeInt(0); // propid
                for (int q = 2; q < 6; q++) o.writeInt((int) n[q]);
                o.writeInt((int) n[6]);
                o.writeInt((int) n[7]);
                for (int q = 0; q < 5; q++) o.writeFloat(0f); // velocities and displacements
                for (int q = 8; q < 11; q++) o.writeFloat(n[q]);
                o.writeInt((int) n[11]);
                o.writeInt((int) n[12]);
            }
            if (!ids.isEmpty()) {
                o.writeInt(elems.size());
                for (int[] e : elems) for (int x : e) o.writeInt(x);
            }
            // property records per kind, each in the field order StructInfo.update reads
            String[][] fields = {
                { "e", "density", "pmom", "area", "i", "height", "width", "radius", "spacing", "thexp",
                  "syield", "syresid", "sycomp" },
                { "e", "density", "area", "radius", "perimeter", "ycomp", "yield", "kbond", "sbond",
                  "~sfriction", "spacing", "thexp", "#szz" },
                { "e", "density", "pmom", "area", "i", "height", "width", "radius", "perimeter", "cs_ncoh",
                  "~cs_nfric", "cs_ngap", "cs_nstiff", "cs_nten", "cs_scoh", "~cs_sfric", "cs_sstiff",
                  "spacing", "$cs_nfunc" },
                { "e", "i", "area", "cs_sstiff", "cs_scoh", "yield", "pmom", "density", "cs_nstiff", "spacing",
                  "~cs_sfric", "ycomp", "cs_ncoh", "perimeter", "~cs_nfric", "cs_nten", "radius",
                  "#cs_sctable", "#cs_sftable", "#cs_cftable", "tfstrain" },
                { "e", "i", "area", "pmom", "density", "spacing", "height", "width", "thexp", "pratio",
                  "shape", "syield", "syresid", "sycomp", "thickness" },
                { "e", "density", "tfstrain", "#strsctable", "#strsftable", "calwidth", "nstrips", "strwidth",
                  "strthickness", "stryield", "strycomp", "strkbond", "strsbond", "fstar0", "fstar1", "sigc0" } };
            int[] kinds = { 1, 2, 3, 4, 5, 7 };
            for (int kind : kinds) o.writeInt(ofKind(kind).size());
            for (int q = 0; q < kinds.length; q++) {
                for (int id : ofKind(kinds[q])) {
                    Map<String, Float> m = props.get(id);
                    o.writeInt(id);
                    for (String f : fields[q]) {
                        Float v = m.get(f.replaceAll("^[~#$]", ""));
                        if (f.startsWith("#")) o.writeInt(v == null ? 0 : v.intValue());
                        else if (f.startsWith("$")) o.writeInt(0); // empty string
                        else if (f.startsWith("~")) o.writeFloat(v == null ? 0f : (float) Math.tan(Math.toRadians(v)));
                        else o.writeFloat(v == null ? 0f : v);
                    }
                }
            }
            // supports: segment count, supports with their segments, then the bolt properties
            int nseg = 0;
            for (float[] v : supports) nseg += (int) v[3];
            o.writeInt(nseg);
            if (nseg > 0) {
                o.writeInt(supports.size());
                for (float[] v : supports) {
                    int n = (int) v[3];
                    o.writeInt(n);
                    // n parallel lines in the support's direction, spread across its width
                    // (the stand-in takes half the width as their half-length)
                    double a = Math.toRadians(v[4]);
                    float dx = (float) Math.cos(a), dy = (float) Math.sin(a), h = v[2] / 2;
                    for (int q = 0; q < n; q++) {
                        float s = n > 1 ? -v[2] / 2 + v[2] * q / (n - 1) : 0;
                        float cx = v[0] + dy * s, cy = v[1] - dx * s;
                        o.writeInt(0);
                        o.writeFloat(cx + dx * h);
                        o.writeFloat(cy + dy * h);
                        o.writeInt(0);
                        o.writeFloat(cx - dx * h);
                        o.writeFloat(cy - dy * h);
                        o.writeInt((int) v[5]);
                    }
                }
                List<Integer> bolts = ofKind(6);
                o.writeInt(bolts.size());
                for (int id : bolts) {
                    Map<String, Float> m = props.get(id);
                    o.writeInt(id);
                    for (String f : new String[] { "yprop", "kn", "spacing" })
                        o.writeFloat(m.get(f) == null ? 0f : m.get(f));
                }
            }
            o.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return b.toByteArray();
    }

    /** Property ids of a kind (id / 1000), highest first: the GUI fills its arrays from the end. */
    private List<Integer> ofKind(int kind) {
        List<Integer> l = new ArrayList<Integer>();
        for (int id : props.descendingKeySet()) if (id / 1000 == kind) l.add(id);
        return l;
    }
}
