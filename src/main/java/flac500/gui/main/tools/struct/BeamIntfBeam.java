package flac500.gui.main.tools.struct;

import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.InterfaceState;

import java.util.Vector;

/**
 * A beam/interface/beam structure built from a list of RElements.
 */
public class BeamIntfBeam{
    /**
     * Only 1 (beam) and 5 (liner) produce commands in execute; other types push nothing.
     */
    public int type;
    public int prop;        // beam element property
    public InterfaceState state;        // beam element interface
    Vector relist;         // list of RElements
    VList vlist;
    /* feedback/result stuff */
    private int firstNode, secondNode;/* beam spec - first and second beam nodes */
    /**
     * All three stay -1 until effPath succeeds, and execute refuses to run while any is -1.
     */
    private int lastNode;                         // beam spec - last beam node
    public static int grpID = 1;
    public BeamIntfBeam() {
        type = 5;
        prop=1;
        firstNode = secondNode = lastNode = -1;
        relist = new Vector();
        vlist = new VList();
    }
    public BeamIntfBeam(int ty) {
        type = ty;
        prop=1;
        firstNode = secondNode = lastNode = -1;
        relist = new Vector();
        vlist = new VList();
    }
    /** Make an effective path. Match up start of path with first beam->from,
     * sink of path with last beam->from.
     * @return true if we have a path, or false if something is wrong.
     */
    public boolean effPath() {
        int relsize = relist.size();
        if (relsize < 1) return false;
        /* get first beam & its orientation */
        if (relsize >= 2) {
               RElement el0 = (RElement) relist.elementAt(0);
               RElement el1 = (RElement) relist.elementAt(1);
               RElement el2 = (RElement) relist.elementAt(relsize - 2);
               RElement el3 = (RElement) relist.elementAt(relsize - 1);

            // If el0.a touches el1, the path enters el0 from b, so b is the start.
            if (el0.a.getID() == el1.a.getID() || el0.a.getID() == el1.b.getID()){
                firstNode = el0.b.getID();
                secondNode = el0.a.getID();
            }
            else {
                firstNode = el0.a.getID();
                secondNode = el0.b.getID();
            }
            if (el3.a.getID() == el2.a.getID() || el3.a.getID() == el2.b.getID())
                lastNode = el3.b.getID();
            else
                lastNode = el3.a.getID();
            return true;
        }
        // A single element runs a to b; the second and last node are then both b.
        if (relsize==1) {
            firstNode = ((RElement) relist.elementAt(0)).a.getID();
            secondNode = ((RElement) relist.elementAt(0)).b.getID();
            lastNode = ((RElement) relist.elementAt(0)).b.getID();
            return true;
        }
        return false;
    }

    // we need to make a vlist.  Write one element at a time.
    public void commitVList() {
        /* create a vlist from the element list */
        int relsize = relist.size();
        // Each element gets two fresh VNodes with its end positions, so ends shared between
        // elements are added once per element.
        for (int i=0; i<relsize; i++) {
            VNode vn1 = new VNode();
            VNode vn2 = new VNode();
            RElement el = (RElement) relist.elementAt(i);
            vn1.setPos(el.a.getPos());
            vn1.count = 1;
            vn1.gp = null;
            vn1.grid = false;
            vn2.setPos(el.b.getPos());
            vn2.count = 1;
            vn2.gp = null;
            vn2.grid = false;
            vlist.addNode(vn1);
            vlist.addNode(vn2);
            vlist.createNodeStates();
            vlist.numGrp = grpID;
            vlist.addNewElement(type, 1, vn1, vn2, grpID);
            vlist.updateProp();
        }
    }

    public boolean addRElement(RElement elb) {
        /* only add elb if it shares a node with the last element in relist */
        if (elb == null || !(elb.type == 1 || elb.type == 5))
            return false;
        int relsize = relist.size();
        if (relsize == 0)
            relist.addElement(elb);
        else {
            // Placeholder only: relsize is above zero here, so the loop always overwrites it.
            RElement ela = new RElement(0, 0,0,0,new RNode(), new RNode());
            for (int i = 0; i < relsize; i++) {
                ela = (RElement) relist.elementAt(i);
                // Duplicates are rejected by segid anywhere in the list; after the loop ela is the
                // last element.
                if (ela.segid == elb.segid) return false;	// don't allow duplicates
            }
            // The new element must share at least one end, either way round, with the last
            // element, so the list stays a connected chain.
            if (ela.a.getID() != elb.a.getID() && ela.b.getID() != elb.a.getID()
                && ela.a.getID() != elb.b.getID() && ela.b.getID() != elb.b.getID())
                return false;
            relist.addElement(elb);
            return true;
        }
        return true;
    }

    // set prop from the highest existing property number of this type
    public void updateProp() {
        // The last entry of proplist[type] is taken as the highest id. The mapping keeps prop in
        // 1..1000, e.g. id 5003 gives 3 and id 5000 gives 1000.
        StructInfo structInfo = (StructInfo)FlacManager.getStructInfo();
        StructBaseProp[] p = structInfo.proplist[type];
        if (p == null)
            prop = 1;
        else
            prop = ((p[p.length - 1].id - 1)%1000 + 1);
    }

    public void execute() {
        // Needs an interface state and the node ids set by effPath.
        if (state==null || firstNode == -1 || secondNode==-1|| lastNode==-1)
            return;
        if (this.type==5) {
            // The property number is type*1000 + prop, e.g. liner with prop 2 gives 5002.
            FlacManager.getBridgeInfo().commandPush("struct liner from node " + firstNode +
                                                    "," + secondNode + " to node " + lastNode +
                                                    " int " + state.id + " prop " + (type*1000 + prop));
            FlacManager.getBridgeInfo().commandPush(state.propToString());
        } else if (this.type == 1) {
            FlacManager.getBridgeInfo().commandPush("struct beam from node " + firstNode +
                                                    "," + secondNode + " to node " + lastNode +
                                                    " int " + state.id + " prop " + (type*1000 + prop));
            FlacManager.getBridgeInfo().commandPush(state.propToString());
        } else
            return;

        /* push property numbers beyond the existing ones */
        int j=type;
        StructInfo structInfo = (StructInfo)FlacManager.getStructInfo();
        StructBaseProp[] p  = structInfo.proplist[j];
        // n is the highest existing property number of this type, or 0 when there are none.
        int n;
        if (p == null)
            n = 0;
        else
            n = (p[p.length-1].id - 1)%1000 + 1;
        // Declares each number above n up to prop, e.g. last id 5003 and prop 5 push 5004 and
        // 5005.
        for (int i=n+1; i<=prop; i++)
            FlacManager.getBridgeInfo().commandPush("struct prop " + (i+j*1000));
    }
}
