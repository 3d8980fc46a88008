package flac500.gui.util;

public class PacList {

    /**
     * Unbounded FIFO. Links freed by remove wait on free and are reused here before any new
     * allocation.
     */
    public synchronized void add(int i) {
        PacLink pL;
        if (free==null) pL = new PacLink();
        else {
            pL = free;
            free = pL.next;
        }
        pL.data = (short)i;
        pL.next       = null;
        if (head==null) head = pL;
        if (tail!=null) tail.next = pL;
        tail = pL;
        size++;
        if (size > 0) notifyAll();
    }

    public synchronized int remove() {
        // Waits while empty, until the notifyAll in add wakes it.
        while (size==0) try { wait(); } catch (InterruptedException e) { e.printStackTrace(); }
        PacLink pL = head;
        int td = pL.data;
        head = pL.next;
        pL.next = free;
        free    =  pL;
        if (head==null) tail = null;
        size--;
        return td;
    }

    public synchronized int size() { return size; }

    private volatile PacLink head=null, tail=null, free=null;
    private volatile int     size=0;

} // class PacList
