/*
 * Queues each written value in a PacList FIFO, drained in order by RemoveInt, which blocks while
 * Pending is zero.
 */
package flac500.gui.util;

import java.io.OutputStream;

public class GiicOutputStream extends OutputStream {

    public void write(int i) {
        d.add(i);
    }

    public int RemoveInt() {
        return d.remove();
    }

    public int Pending() {
        return d.size();
    }

    private PacList d = new PacList();

} // class GiicOutputStream
