/*
 * Models one structural element between two VNodes: its type code, property id, pin flags, cable
 * tension and optional interior nodes when split into several segments. Elements are saved as
 * level-prefixed tag lines by saveState and read back by restoreState. Reading stores only the
 * integer ids in nodeid and midid, and leaves the node references untouched. The draw methods pick
 * colours and labels from the type code. toString builds a command line, resolving each end to a
 * UniqueNode through findState with a combined property id. Elements chain through next, and
 * copying breaks that link.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.util.Parser;
import flac500.gui.util.RVect;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;

public class VElement {
    public VNode nodea,nodeb;           // begin/end node
    public boolean pina,pinb;           // pinned or not
    /**
     * nseg is the number of segments; when above 1, mid holds nseg-1 interior nodes, and
     * detachElementSide and mergeNodes index mid from 0 to nseg-2.
     */
    public int nseg;                    // # of divisions
    public VNode[] mid;                    // mid nodes


        public int propid;                // property index
        public int type;                // element type
        public float tension;                // cable tension
    public VElement next;                // next element


    /**
     * Set only by restoreState, which reads the two end ids before any node objects are attached.
     */
    public int[] nodeid;                // begin at nodeid[0]
                                        // end at nodeid[1]

    public int[] midid;                    // midid[0..nseg-2]

    public int liningGrp=-1;            // liner grp

    /**
     * Straight-line distance between the two end positions; both ends must be non-null.
     */
    public float computeElementLength() {
        return nodea.getPos().dist(nodeb.getPos());
    }

    /**
     * Writes one line per tag as "<level> <tag> <values>" with CRLF endings. The nseg, pins,
     * tension and middle lines are optional and are skipped when they hold default-like values.
     */
    public void saveState (BufferedWriter bw,int level) throws IOException{
        bw.write(""+level+" type "+type+"\r\n");
        bw.write(""+level+" nodes "+nodea.getID()+","+nodeb.getID()+"\r\n");
        if (nseg>1) 
        { bw.write(""+level+" nseg "+nseg+"\r\n"); }
        bw.write(""+level+" propid "+propid+"\r\n");
        // && binds tighter than ||, so beams (type 1) always write pins, while piles (type 3)
        // write them only when at least one end is pinned.
        if (type==1 || type==3 && (pina||pinb))
        { bw.write(""+level+" pins "+pina+","+pinb+"\r\n"); }
        if (type==2 && tension!=0) 
        { bw.write(""+level+" tension "+tension+"\r\n"); }
        if (mid!=null && mid.length>0) {
            // The count goes on the same line, and each interior node id follows one level deeper,
            // which is the layout restoreStateMiddle reads.
            bw.write(""+level+" middle "+mid.length+"\r\n");
            for(int i=0; i<mid.length; i++) 
            { bw.write(""+(level+1)+" node "+mid[i].getID()+"\r\n"); }
        }
    }

    /**
     * Reads up to ni "node" lines at level level0 into a fresh midid of size ni. Extra lines are
     * reported and dropped, and a shortfall is reported at the end. For example, ni=2 with three
     * node lines fills midid[0] and midid[1] and reports the third.
     */
    public void restoreStateMiddle(Parser p,int level0,int ni) 
                                            throws IOException{
        // <tags>
        String tags[]={
            "node"
        };
        // </tags>

        p.reset();
        int c=0;
        midid=new int[ni];
        while (p.readyLine(level0)) {
            switch (p.matchTag(tags,false)) {
            case 0: 
                System.err.println("*** struct.VElement.restoreStateMiddle: [" + 
                                    p.getLineNum() + 
                                    "]  Unknown tag ignored:"+p.saveline);
                p.resetLevel(p.getLevel());
                break; 
            // node
            case 1: 
                if (c>=ni) 
                    System.err.println("*** struct.VElement.restoreStateMiddle: " +
                                        "Too many middle elements - expected "+ni);
                else
                    midid[c]=p.getDataInt();
                p.resetLevel(p.getLevel());
                // c also counts dropped lines, so the shortfall check below only fires when fewer
                // than ni lines arrived.
                c++;
                break;
            }
        }
        if (c<ni) 
            System.err.println("*** struct.VElement.restoreStateMiddle: " +
                                        "Too few middle elements - expected "+ni);
    }

    /**
     * Parses tag lines below level0 until the parser reports no more lines at that level. Tags
     * that are absent keep whatever value the field already had.
     */
    public void restoreState(Parser p,int level0) throws IOException{
        // <tags>
        String tags[]={
            "type","tension","nodes","pins","nseg",
            "propid","middle"
        };
        // </tags>

        p.reset();
        while (p.readyLine(level0)) {
            // matchTag yields 0 for an unknown tag and 1 to 7 for the tags in array order; unknown
            // lines are reported and skipped by resetting to their level.
            switch (p.matchTag(tags,false)) {
            case 0:
                System.err.println("*** struct.VElement.restoreState: [" + 
                                    p.getLineNum() + 
                                    "]  Unknown tag ignored:"+p.saveline);
                p.resetLevel(p.getLevel());
                break; 
            //type
            case 1: 
                type=p.getDataInt(); 
                p.resetLevel(p.getLevel());
                break;
            //tension
            case 2: 
                tension=p.getDataFloat();
                p.resetLevel(p.getLevel());
                break;
            //nodes
            case 3: 
                // Only the two ids are stored; nodea and nodeb are not set here.
                nodeid=p.getDataIntList(2);
                p.resetLevel(p.getLevel());
                break;
            //pins
            case 4: 
                boolean x[]=p.getDataBooleanList(2);
                p.resetLevel(p.getLevel());
                pina=x[0];
                pinb=x[1];
                break;  
            //nseg
            case 5: 
                nseg=p.getDataInt();
                p.resetLevel(p.getLevel());
                break;  
            //propid
            case 6: 
                propid=p.getDataInt();
                p.resetLevel(p.getLevel());
                break;  
            //middle
            case 7: 
                // The data value is the interior node count; restoreStateMiddle then reads the
                // nested lines at the current level.
                restoreStateMiddle(p,p.getLevel(),p.getDataInt());
                break;  
            }
        }
    }

    /**
     * Default is type 1 with one segment, property 1 and no end nodes, so draw returns early until
     * nodes are assigned.
     */
    public VElement() {
        this(1,1,1,null,null);
    }

    public VElement(VElement el) {
        this.
        copy(el);
    }

    public void 
    copy(VElement e) {
        // The end and interior nodes are new VNode copies rather than shared references, so
        // editing the copy's nodes leaves the source untouched.
        nodea=new VNode(e.nodea);
        nodeb=new VNode(e.nodeb);

        pina=e.pina;
        pinb=e.pinb;
        nseg = e.nseg;
        if (e.mid!=null) {
            mid=new VNode[e.mid.length];
            for(int i=0; i<mid.length ; i++){
                mid[i]=new VNode(e.mid[i]);
            }
        }
            propid=e.propid;
            type=e.type;
            tension=e.tension;

            // The copy is not linked into the source's element chain.
            next=null;
    }

    public VElement(int type, int nseg, int propid,
                        VNode nodea, VNode nodeb) {
        this.nodea=nodea;
        this.nodeb=nodeb;
        this.nseg = nseg;
        // With several segments, mid gets nseg-1 empty slots that must be filled before markNodes
        // or the node-rewiring methods touch them.
        if (this.nseg==1) mid=null;
        else mid=new VNode[this.nseg-1];
            this.type=type;
            this.propid=propid;
            tension=0;
            pina=false;
            pinb=false;
    }

    /**
     * Increments the reference count of each node this element uses: both ends and every interior
     * node.
     */
    public void markNodes(){
        if (nodea!=null) nodea.count++;
        if (nodeb!=null) nodeb.count++;
        if (mid!=null) {
            for(int i=0; i<mid.length; i++){
                mid[i].count++;
            }
        }
    }

    public RVect getCenter() {
        RVect pa=nodea.getPos();
        RVect pb=nodeb.getPos();
        // Midpoint of the end positions; ends at (0,0) and (2,4) give (1,2).
        return new RVect((pa.x+pb.x)/2,(pa.y+pb.y)/2);
    }

    /**
     * Replaces one end node and repoints any interior node whose depa or depb referred to the old
     * end, so the interior nodes follow the new end.
     */
    public void detachElementSide(boolean anode,VNode newnode) {
        VNode n0;
        if (anode) {
            n0=nodea;
            nodea=newnode;
        } else {
            n0=nodeb;
            nodeb=newnode;
        }

        for(int i=1;i<nseg;i++) {
            if (mid[i-1].depa==n0)
                mid[i-1].depa=newnode;
            if (mid[i-1].depb==n0)
                mid[i-1].depb=newnode;
        }
    }

    /**
     * Like detachElementSide, but checks both ends and replaces only the ones that are nFrom,
     * along with any interior dependencies on nFrom.
     */
    public void mergeNodes(VNode nFrom,VNode nTo) {
        if (nodea==nFrom)
            nodea=nTo;
        if (nodeb==nFrom)
            nodeb=nTo;

        for(int i=1;i<nseg;i++) {
            if (mid[i-1].depa==nFrom)
                mid[i-1].depa=nTo;
            if (mid[i-1].depb==nFrom)
                mid[i-1].depb=nTo;

        }
    }

    public void drawPins(ViewPane v) {
        RVect pa=nodea.getPos();
        RVect pb=nodeb.getPos();

        // Each pinned end gets an arrowhead, with the argument order swapped for end b.
        if (pina)
            v.viewport.drawArrowHead(pa,pb,.2f,
                                     .3f,Viewport.ciFore.getColor(),
                                     new Color(.5f,.5f,1f));
        if (pinb)
            v.viewport.drawArrowHead(pb,pa,.2f,
                                     .3f,Viewport.ciFore.getColor(),
                                     new Color(.5f,.5f,1f));

    }

    public void draw(ViewPane v) {
        draw(v,null);
    }

    public void draw(ViewPane v,Color c) {
        if (nodea==null || nodeb==null)
            return;
        // An explicit colour wins; otherwise the colour comes from the type code, and codes with
        // no entry fall back to the foreground colour.
        if (c!=null)
            v.viewport.setColor(c);
        else if (type==1)
            v.viewport.setColor(RElement.ciBeam.getColor());
        else if (type==2)
            v.viewport.setColor(RElement.ciCable.getColor());
        else if (type == 3)
            v.viewport.setColor(RElement.ciPile.getColor());
        else if (type==4)
            v.viewport.setColor(RElement.ciRockbolt.getColor());
        else if (type==5)
            v.viewport.setColor(RElement.ciLiner.getColor());
        else if (type==7)
            v.viewport.setColor(RElement.ciStrip.getColor());
        else
            v.viewport.setColor(Viewport.ciFore.getColor());
        v.viewport.moveTo(nodea.getPos());
        v.viewport.lineTo(nodeb.getPos());
    }

    public void drawBox(ViewPane v) {
        v.viewport.setColor(Viewport.ciFore.getColor());
        v.viewport.drawBox(getCenter(),ViewPane.markerBoxSize);
    }

    public void drawProp(ViewPane v) {
        drawProp(v,null);
    }

    public void drawProp(ViewPane v,Color c) {
        // The label is a type letter plus propid, such as "B3"; types with no letter draw an empty
        // string.
        String code="";
        if (type==1)
            code="B"+propid;
        else if (type==2)
            code="C"+propid;
        else if (type==3)
            code="P"+propid;
        else if (type==4)
            code="R"+propid;
        else if (type==5)
            code="L"+propid;
        else if (type==7)
            code="T"+propid;
        if (c==null)
            v.viewport.setColor(Viewport.ciFore.getColor());
        else
            v.viewport.setColor(c);
        v.viewport.drawString(code,getCenter());
    }

    public void drawTension(ViewPane v) {
        if (type==2) {
            v.viewport.setColor(RElement.ciCable.getColor());
            v.viewport.drawString(tension+"",getCenter());
        }
    }

    public String toString() {
        return toString(""+nseg);
    }

    public String toString(String snseg) {
        StringBuffer sb=new StringBuffer();

        // Combines type and property into one id, e.g. type 2 with propid 5 gives 2005, which is
        // both passed to findState and printed after "prop".
        int id=propid+type*1000;
        sb.append("struct ");
        if (type==1)
            sb.append("beam");
        else if (type==2)
            sb.append("cable");
        else if (type==3)
            sb.append("pile");
        else if (type==4)
            sb.append("rockbolt");
        else if (type==5)
            sb.append("liner");
        else if (type==7)
            sb.append("strip");

        sb.append(" begin node ");
        // Ends with no state matching their pin flag print "null?" instead of an id.
        UniqueNode na=nodea.findState(id,pina);
        if (na==null)      sb.append("null?");
        else               sb.append(""+na.nodeid);
        sb.append(" end node ");
        UniqueNode nb=nodeb.findState(id,pinb);
        if (nb==null)      sb.append("null?");
        else               sb.append(""+nb.nodeid);
        // toString() passes nseg here, so the seg field appears even for one segment; a null or
        // empty string omits it.
        if (snseg!=null && snseg.length()>0)
            sb.append(" seg "+snseg);
        sb.append(" prop "+id);
        if (type==2 && tension!=0)
            sb.append(" tension "+tension);
        return sb.toString();
    }

}
