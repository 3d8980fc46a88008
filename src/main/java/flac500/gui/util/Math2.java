package flac500.gui.util;

/**
 * Static helpers for logarithms, signs and the ranges (min/max boxes) of the plots.
 */
public class Math2 {
    public static final double LOG10 = Math.log(10.0);

    public static double log10(double x) { return Math.log10(x); }
    /** Ten to the power x. */
    public static double alog(double x) { return Math.pow(10.0, x); }
    public static int sign(int a) { return a > 0 ? 1 : (a < 0 ? -1 : 0); }
    /** The magnitude of a with the sign of b. */
    public static float sign(float a, float b) { return b < 0 ? -Math.abs(a) : Math.abs(a); }

    /** Grows the box min..max so that it holds p. */
    public static void expandRange(RVect min, RVect max, RVect p) { expandRange(min, max, p.x, p.y); }
    public static void expandRange(RVect min, RVect max, float x, float y) {
        if (x < min.x) min.x = x;
        if (y < min.y) min.y = y;
        if (x > max.x) max.x = x;
        if (y > max.y) max.y = y;
    }
    /** Scales the box about its centre by f. */
    public static void zoomExpandRange(float f, RVect min, RVect max) { zoomExpandRange(f, f, min, max); }
    public static void zoomExpandRange(float fx, float fy, RVect min, RVect max) {
        float cx = (min.x + max.x) / 2, cy = (min.y + max.y) / 2;
        float hx = (max.x - min.x) / 2 * fx, hy = (max.y - min.y) / 2 * fy;
        min.x = cx - hx; max.x = cx + hx;
        min.y = cy - hy; max.y = cy + hy;
    }
    /** Swaps the coordinates so that min <= max; false if any had to be swapped. */
    public static boolean fixRectRange(RVect min, RVect max) {
        boolean ok = true;
        float t;
        if (min.x > max.x) { t = min.x; min.x = max.x; max.x = t; ok = false; }
        if (min.y > max.y) { t = min.y; min.y = max.y; max.y = t; ok = false; }
        return ok;
    }
    /** Sorts a low to high in place; false if it was out of order. */
    public static boolean sortFloatArray(float[] a) {
        boolean ok = true;
        for (int i = 1; i < a.length; i++) if (a[i] < a[i - 1]) ok = false;
        if (!ok) java.util.Arrays.sort(a);
        return ok;
    }
}
