package flac500.gui.main.tools.struct;

/** used to store beam segment path information.
 */
public class BeamPathData{
    /**
     * Index 0 and 3 are the segment ends; 1 is the second node on the right side and 2 the second
     * node on the left.
     */
    public RNode[][] node;       /* seg: 0=short way, 1=long way and left,right */
    public int[] len;            /* total length from->center->to */
    public RElement fromBeam,toBeam;         /* first,last beam in path */
    public int shortpath;        /* is 1st seg short path (others must be) */
    public int longpath;         /* is 2nd seg(end1 to end2) short path */
    public int pickpath;         /* which is the picked segment?*/
    public int sidesign=1;           /* -1=left side, 1 = right side */
    /**
     * The arrays are new, but the RNode and RElement references are shared with bpd.
     */
    public BeamPathData(BeamPathData bpd) {
        node = new RNode[2][4];
        for (int i=0;i<2;i++)
            for (int j=0;j<4;j++)
                node[i][j]=bpd.node[i][j];
        len=new int[2];
        for (int i=0;i<2;i++) len[i]=bpd.len[i];
        fromBeam = bpd.fromBeam;
        toBeam = bpd.toBeam;
        shortpath = bpd.shortpath;
        longpath = bpd.longpath;
        pickpath = bpd.pickpath;
        sidesign = bpd.sidesign;
    }
    /**
     * node entries start null; toString and isIncOrd need pickpath set to 0 or 1 and the picked
     * row filled.
     */
    public BeamPathData() {node = new RNode[2][4];len=new int[2];}
    boolean isIncOrd() {
        return node[pickpath][0].getID() < node[pickpath][3].getID();
    }
    public String getPath(int a, int b, int c) {
        // When the second node equals the end, it is dropped, e.g. getPath(4,7,7) gives " from
        // node 4 to node 7".
        if (b==c)
            return " from node " + a + " to node " + c;
        else
            return " from node " + a + "," + b + " to node " + c;
    }
    public String toString() {
        if (sidesign==1)
            return getPath(node[pickpath][0].getID(),
                           node[pickpath][1].getID(),
                           node[pickpath][3].getID());
        // The left side walks the picked segment in reverse, from end 3 through 2 to 0.
        if (sidesign==-1)
            return getPath(node[pickpath][3].getID(),
                           node[pickpath][2].getID(),
                           node[pickpath][0].getID());
        return "***Bad sidesign="+sidesign;
    }
}
