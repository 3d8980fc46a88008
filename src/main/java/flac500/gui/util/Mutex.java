/*
 * Blocks a thread in waitForSet until another calls set, which wakes all waiters only while the
 * wait flag is raised and then clears it, so a set made before any wait returns at once.
 */
package flac500.gui.util;

public class Mutex {

    public Mutex() {
    }

    public Mutex(String name) {
        this.name=name;
    }

    public synchronized void set() {
        if (!isWaiting()) return;
        if (trace) System.out.println("Mutex "+name+" is set");
        notifyAll();
        bWait = false;
    }

    public boolean isWaiting() {
        return bWait;
    }

    public synchronized void waitForSet() {
        if (trace) System.out.println("Waiting for mutex:"+name);
        bWait = true;
        try { wait(); }
        catch (InterruptedException e) { e.printStackTrace(); }
    }

    static boolean trace = false;
    boolean bWait = false;
    String name = "nameless";

}
