/*
 * Serves bytes queued by AddInt through a PacList FIFO; read blocks while it is empty and keeps
 * only the low eight bits.
 */
package flac500.gui.util;

import java.io.IOException;
import java.io.InputStream;

public class GiicInputStream extends InputStream {

    public int read() {
        int n = d.remove();
        n = n & 0xFF;
        return n;
    }

    public int available() throws IOException {
        return d.size();
    }

    public void AddInt(int I) {
        d.add(I);
    }

    private PacList d = new PacList();

} // class GiicInputStream
