/*
 * Holds one interface's properties and per-side grid index arrays, chained by next; the property
 * dialog's setup shows these values.
 */
package flac500.gui.main.tools.flac;

public class InterfaceData {

    public int id;
    public float coh, dil, fri;
    public float kn, ks;
    public float bond, sbratio;
    public boolean glue, bslip;
    public boolean delflag;

    public boolean[] beam;
    public int[][] gi, gj;
    public InterfaceData next;


    public InterfaceData() {
        delflag = false;
        beam = new boolean[2];
        // The inner arrays stay null until assigned.
        gi = new int[2][];
        gj = new int[2][];
    }


    public void restoreModel() {
        delflag = false;
    }

}
