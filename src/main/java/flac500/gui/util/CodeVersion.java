/*
 * Holds a version number plus release, beta, alpha and prealpha counters, compares them field by
 * field, formats them for display and writes or reads them in binary. saveState and restoreState
 * use the same order, a float then four ints, so a stream written by one is read back by the
 * other.
 */
package flac500.gui.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
  * Executable software code version.
 */
public class CodeVersion {

    public CodeVersion() {
        this(0.0f,0,0,0,0);
    }

    public CodeVersion(float v, int r, int b, int a, int p) {
        version = v;
        release = r;
        beta = b;
        alpha = a;
        prealpha = p;
    }

    public boolean sameVersion(CodeVersion cv) {
        return (version == cv.version &&
                release == cv.release &&
                beta == cv.beta &&
                alpha == cv.alpha &&
                prealpha == cv.prealpha);
    }

    public String toString() {
        int v1 = (int)Math.floor(version);
        // The fraction becomes two digits: 1.25f gives v1 1 and v2 25, so "v1.25." then the
        // release.
        int v2 = Math.round((version-v1)*100.0f);
        StringBuffer sb = new StringBuffer();
        sb.append("v"+v1+"."+v2+"."+release);
        // At most one stage tag is added, tested in this order; release 2, beta 3, alpha 3 and
        // prealpha 3 give " beta 3".
        if      (prealpha > alpha) sb.append(" prealpha "+prealpha);
        else if (alpha    > beta ) sb.append(" alpha "    +alpha);
        else if (beta > release  ) sb.append(" beta "     +beta);
        return sb.toString();
    }

    public void saveState(java.io.DataOutputStream dos) throws java.io.IOException {
        dos.writeFloat(version);
        dos.writeInt(release);
        dos.writeInt(beta);
        dos.writeInt(alpha);
        dos.writeInt(prealpha);
    }

    public void restoreState(DataInputStream dis) throws IOException {
        version = dis.readFloat();
        release = dis.readInt();
        beta = dis.readInt();
        alpha = dis.readInt();
        prealpha = dis.readInt();
    }

// data

    private float version;
    private int   release;
    private int   beta;
    private int   alpha;
    private int   prealpha;
}
