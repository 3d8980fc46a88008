/*
 * Keeps a structure sketch as two singly linked lists, one of elements and one of nodes, each with
 * front and rear pointers so that appends take constant time. Elements hold their end and middle
 * nodes by reference. Saving, restoring and copying turn those references into each node's integer
 * count and back, so counts must be renumbered before they are written or looked up. Editing calls
 * add elements with evenly spaced dependent middle nodes, remove elements and then prune nodes
 * that no element marks, and merge nodes. execute first builds the state lists of each node, then
 * pushes node, element and property command strings to the bridge.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Parser;
import flac500.gui.util.RVect;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;

public class VList {
	  /**
	   * Front and rear of the element list; addNewElement appends after rearElement, so it must
	   * always be the last element.
	   */
	  public VElement frontElement;
	    public VElement rearElement;
	    /**
	     * Front and rear of the node list, kept the same way as the element pointers by addNode.
	     */
	    public VNode    frontNode;
	    public VNode    rearNode;

	    /**
	     * Property number per element type, indexed directly by type 1 to 7 and handed to each new
	     * element of that type; updateProp leaves index 0 alone.
	     */
	    public int[] prop;

	    /** number of groups, i.e. largest group  -number in use */
	    public int numGrp;


	    /**
	     * Writes every element and then every node, each as a tag line at level followed by its
	     * own lines at level+1; because elements come first, restoreState must resolve their node
	     * ids after all nodes are read.
	     */
	    public void saveState(BufferedWriter bw, int level)
	        throws IOException
	    {
	        VElement s;
	        VNode    n;

	        /*
	         *  Renumber the nodes
	         */
	        int c = 0;
	        // Counts are renumbered 0, 1, 2... in list order because removeUnusedNodes and
	        // toCommand overwrite count; the id each node writes and the dependency ids it writes
	        // all come from count, so they must match this numbering.
	        for(n=frontNode; n!=null; n=n.next)
	            n.count=c++;

	        for(s=frontElement; s!=null; s=s.next)
	        {
	            bw.write(""+level+" element"+"\r\n");
	            s.saveState(bw, level+1);
	        }

	        for(n=frontNode; n!=null; n=n.next)
	        {
	            bw.write(""+level+" node"+"\r\n");
	            n.saveState(bw, level+1);
	        }
	    }


	    public void restoreState(Parser p, int level)
	        throws IOException
	    {
	        String tags[] = {"element", "node"};

	        p.reset();
	        while(p.readyLine(level))
	        {
	            // A result of 0 is handled as an unknown tag, while 1 and 2 are the positions of
	            // element and node in tags plus one.
	            int tagid = p.matchTag(tags, false);

	            switch (tagid)
	            {
	                case 0:
	                    System.err.println(
	                        "*** struct.VList.restoreState: [" +
	                        p.getLineNum()+
	                        "]  Unknown tag ignored:"+p.saveline);
	                    p.resetLevel(p.getLevel());
	                    continue;

	                case 1:
	                {
	                    // Node references cannot be set here because nodes follow the elements in
	                    // the file; the ids are kept and resolved after the loop.
	                    VElement e = new VElement();
	                    e.restoreState(p, p.getLevel());
	                    addNewElement(e);
	                }
	                continue;

	                case 2:
	                {
	                    // The node is appended before it is read, so list order follows file
	                    // order.
	                    VNode n = addNode();
	                    n.restoreState(p, p.getLevel());
	                }
	                continue;
	            }
	        }

	        // Dependencies are resolved only after every node is read, since a node may name one
	        // that appears later; findNode gives null for an id that no node carries.
	        for(VNode n=frontNode; n!=null; n=n.next)
	            if (n.depend)
	            {
	                n.depa = findNode(n.depid[0]);
	                n.depb = findNode(n.depid[1]);
	                n.depid = null;
	            }

	        for(VElement e=frontElement; e!=null; e=e.next)
	        {
	            // Element ends and middle nodes are looked up by the counts restored from each
	            // node's id line.
	            e.nodea = findNode(e.nodeid[0]);
	            e.nodeb = findNode(e.nodeid[1]);
	            if (e.midid != null && e.midid.length>0)
	            {
	                e.mid = new VNode[e.midid.length];
	                for(int i=0; i<e.midid.length; i++)
	                    e.mid[i] = findNode(e.midid[i]);
	                e.midid = null;
	            }
	        }

	    }

	 public VList()
	    {
	        // Eight slots let element types 1 to 7 index prop directly.
	        prop = new int[8];
	        numGrp = 0;
	        clear();
	    }


	    /**
	     * Rebuilds this list as a deep copy of other. The counts of other's nodes are renumbered
	     * and each copy keeps its original's count, so count is the key that links old nodes to
	     * new ones.
	     */
	    public void copy(VList other)
	    {
	        clear();
	        /*
	         *  Note: the node count variable is important for numbering nodes
	         *  before they are executed.
	         */
	        int c = 0;

	        VNode n;
	        for(n=other.frontNode; n!=null; n=n.next)
	            n.count=c++;
	        for(n=other.frontNode; n!=null; n=n.next)
	        {
	            VNode newNode;
	            // The copy constructor leaves depa and depb pointing into other, so their ids are
	            // recorded here and rebound below to the new nodes.
	            addNode(newNode=new VNode(n));
	            if (n.depend)
	            {
	                newNode.depid = new int[2];
	                newNode.depid[0] = n.depa.getID();
	                newNode.depid[1] = n.depb.getID();
	            }
	        }

	        for(n=frontNode; n!=null; n=n.next)
	            if (n.depend)
	            {
	                n.depa = findNode(n.depid[0]);
	                n.depb = findNode(n.depid[1]);
	                n.depid = null;
	            }


	        for(VElement e=other.frontElement; e!=null; e=e.next)
	        {
	            VElement newElem = new VElement(e);
	            addNewElement(newElem);
	            // Element ends are matched through the shared count, so they point at this list's
	            // nodes rather than other's.
	            newElem.nodea = findNode(e.nodea.count);
	            newElem.nodeb = findNode(e.nodeb.count);
	            if (e.mid != null && e.mid.length>0)
	            {
	                newElem.mid = new VNode[e.mid.length];
	                for(int i=0; i<e.mid.length; i++)
	                    newElem.mid[i] = findNode(e.mid[i].getID());
	            }
	        }

	    }

	    /**
	     * Linear search on count that returns the first match or null; it is meaningful only right
	     * after a renumbering.
	     */
	    public VNode findNode(int id)
	    {
	        VNode n;

	        for(n=frontNode; n!=null; n=n.next)
	            if (n.count==id)
	                return n;
	        return null;
	    }


	    public void clear()
	    {
	        // prop is not reset, so property numbers survive a clear.
	        frontElement = null;
	        rearElement  = null;
	        frontNode    = null;
	        rearNode     = null;
	        numGrp       = 0;
	    }


	    /**
	     * Sets prop[i] from the last property id known for type i, whose codes are type*1000 plus
	     * a number; a last id of 2003 gives ((2003-1)%1000)+1 = 3, and a missing list gives 1.
	     */
	    public void updateProp()
	    {
	        for(int i=1; i<8; i++)
	        {
	            StructBaseProp[] p;
	            p = ((StructInfo)FlacManager.getStructInfo()).proplist[i];
	            if (p==null)
	                prop[i] = 1;
	            else
	                prop[i] = ((p[p.length-1].id-1)%1000)+1;
	        }
	    }


	    public boolean isClear()
	    {
	        // Only elements are checked, so a list that still holds nodes but no elements counts
	        // as clear.
	        return frontElement==null;
	    }


	    public VElement addNewElement(
	        int type, int nseg,  VNode nodea, VNode nodeb)
	    {
	        // A zero-length element is refused with a warning and null is returned.
	        if (nodea == nodeb)
	        {
	            Ui.messageDialog("Warning",
	                "Add element canceled:\n"+
	                "From "+nodea+" to "+nodeb+"\n"+
	                "Endpoint nodes identical.");
	            return null;
	        }

	        VElement s;
	        // A duplicate is the same type joining the same two nodes in either direction.
	        for(s=frontElement; s!=null; s=s.next)
	            if (   type==s.type &&
	                  ( (nodea==s.nodea && nodeb==s.nodeb) ||
	                    (nodea==s.nodeb && nodeb==s.nodea)
	                  )
	               )
	            {
	                Ui.messageDialog("Warning",
	                    "Add element canceled:\n"+
	                    "From "+nodea+" to "+nodeb+"\n"+
	                    "Element already exists.");
	                return null;
	            }

	        VElement e = new VElement(type, nseg, prop[type], nodea, nodeb);
	        addNewElement(e);

	        // Each of the nseg-1 middle nodes depends on both ends; nseg 1 adds none.
	        for(int i=1; i<nseg; i++)
	        {
	            // For nseg = 4 the middle nodes get mu 0.25, 0.5 and 0.75.
	            float mu = (float)i/(float)nseg;
	            VNode n = new VNode();
	            n.depend = true;
	            n.depa = nodea;
	            n.depb = nodeb;
	            n.depmu = mu;
	            addNode(n);
	            e.mid[i-1] = n;
	        }

	        // Type 2 elements get both ends pinned; toCommand later leaves pin off for property
	        // codes of type 2.
	        if (e.type == 2)
	        {
	            e.pina = true;
	            e.pinb = true;
	        }

	        return e;
	    }

	    public VElement addNewElement(
	        int type, int nseg,  VNode nodea, VNode nodeb, int grp)
	    {
	        // The group is set only if the element was created, so a refused add returns null with
	        // no side effect.
	        VElement e = addNewElement(type, nseg, nodea, nodeb);
	        if (e != null)
	            e.liningGrp = grp;
	        return e;
	    }


	 /**
	     * Determine is exists by checking position of nodes.
	     */
	    public boolean isExisting(VElement e)
	    {
	        VElement s;
	        // Matches by exact position, a to a and b to b only, so a reversed element is not
	        // found and the type is ignored.
	        for(s=frontElement; s!=null; s=s.next)
	            if (s.nodea.getPos().dist(e.nodea.getPos()) == 0 &&
	                s.nodeb.getPos().dist(e.nodeb.getPos()) == 0 )
	                return true;
	        return false;
	    }

	    /**
	     * Appends at the rear with no checks; restoreState and copy use it for elements that are
	     * already built.
	     */
	    public void addNewElement(VElement s)
	    {
	        if (frontElement == null)
	            frontElement = s;
	        else
	            rearElement.next = s;
	        rearElement = s;
	    }


	    /**
	     * Unlinks the first element identical to target, then prunes nodes left without an element
	     * and may lower numGrp.
	     */
	    public void removeElement(VElement target)
	    {
	        VElement ss=null;
	        for(VElement s=frontElement; s!=null; s=s.next)
	        {
	            if (s==target)
	            {
	                if (ss==null)
	                    frontElement=s.next;
	                else
	                {
	                    ss.next = s.next;
	                    if (s==rearElement)
	                        rearElement = ss;
	                }
	                break;
	            }
	            ss = s;
	        }
	        removeUnusedNodes();

	        checkGrp();
	    }


	    public void autoComputeSegments(float dx)
	    {
	        float d;

	        for(VElement s=frontElement; s!=null; s=s.next)
	        {
	            d = s.nodea.getPos().dist(s.nodeb.getPos());
	            // Segment count is floor(length/dx)+1; for length 10 and dx 3 it gives 4.
	            s.nseg = (int)(d/dx) +1;
	        }
	    }


	    public void clearSegments()
	    {
	        for(VElement s=frontElement; s!=null; s=s.next)
	            s.nseg = 1;
	    }


	    public void listElements()
	    {
	        int c=0;
	        System.out.println("Elements:");
	        // Elements are numbered from 1 in list order.
	        for(VElement s=frontElement; s!=null; s=s.next)
	            System.out.println(""+(++c)+") "+s.toString());
	    }


	    public void drawElements(ViewPane v)
	    {
	        // A null colour is passed through to each element's draw.
	        drawElements(v, null);
	    }


	    public void drawElements(ViewPane v, Color c)
	    {
	        for(VElement s=frontElement; s!=null; s=s.next)
	            s.draw(v, c);
	    }


	    public void drawTensions(ViewPane v)
	    {
	        for(VElement s=frontElement; s!=null; s=s.next)
	            s.drawTension(v);
	    }


	    public void drawElementBoxes(ViewPane v)
	    {
	        for(VElement s=frontElement; s!=null; s=s.next)
	            s.drawBox(v);
	    }


	    public void drawElementProps(ViewPane v)
	    {
	        drawElementProps(v, null);
	    }


	    public void drawElementProps(ViewPane v, Color c)
	    {
	        // Ungrouped elements, liningGrp -1, each show their property; grouped ones are shown
	        // once below.
	        for(VElement s=frontElement; s!=null; s=s.next)
	            if (s.liningGrp==-1)
	                s.drawProp(v, c);

	        drawGrpElemProps(v, c);
	    }


	    /**
	     * Draw the visual property for the middle element of each group.
	     */
	    public void drawGrpElemProps(ViewPane v, Color c)
	    {
	        // Groups are numbered 1 to numGrp; groups with no members draw nothing.
	        for(int grp=1; grp<=numGrp; grp++)
	        {
	            VElement s = midGrpElem(grp);
	            if (s != null) s.drawProp(v, c);
	        }
	    }


	    /**
	     * Return the middle element of selected lining group.
	     * @param grp the group number
	     * @return middle element
	     */
	    public VElement midGrpElem(int grp)
	    {
	        /* count number of elements */
	        int numEl=0;
	        // Counts the members of grp; none gives null.
	        for(VElement s=frontElement; s!=null; s=s.next)
	            if (s.liningGrp==grp) numEl++;
	        if (numEl<1) return null;

	        /* determine middle el. */
	        numEl = (numEl+1)/2;

	        // numEl now holds the 1-based rank of the middle member: 4 members give (4+1)/2 = 2
	        // and 5 give 3, and the loop returns the member with that rank in list order.
	        int seen = 0;
	        for(VElement s=frontElement; s!=null; s=s.next)
	            if (s.liningGrp==grp)
	                if (++seen == numEl)
	                    return s;

	        return null;
	    }


	    /**
	     * Update visual properties through group number.
	     *
	     * @param grp number of the group
	     * @param pid property id
	     */
	    public void updateGrpProp(int grp, int pid)
	    {
	        // -1 marks ungrouped elements, which are never updated as a group.
	        if (grp == -1) return;
	        for(VElement s=frontElement; s!=null; s=s.next)
	            if (s.liningGrp == grp)
	                s.propid = pid;
	    }

	   public void checkGrp()
	    {
	        boolean shallDec=true;

	        // numGrp drops by one only if no element still uses group numGrp or higher; with
	        // numGrp 3 and groups 1 and 2 in use it becomes 2, and a single call lowers it by at
	        // most one.
	        for(VElement s=frontElement; s!=null; s=s.next)
	            if (s.liningGrp >= numGrp)
	                shallDec=false;

	        if (shallDec && numGrp > 0) numGrp--;
	    }

	/**
	     * Draw end-fixity indication.
	     */
	    public void drawElementPins(ViewPane v)
	    {
	        for(VElement s=frontElement; s!=null; s=s.next)
	            s.drawPins(v);
	    }



	    /**
	     * Find element nearby.
	     *
	     * This method is used as basis for other methods.
	     */
	    public VElement findElement(RVect p, float r)
	    {
	        RVect c = new RVect();
	        // c is reused for each element; the first element in list order that passes the test
	        // is returned, not the nearest.
	        for(VElement s=frontElement; s!=null; s=s.next)
	        {
	            c.getSegmentParameters(
	                s.nodea.getPos(),
	                s.nodeb.getPos(),
	                p);
	            // The element is accepted when the x component is strictly between 0 and 1 and |y|
	            // is below r.
	            if (c.x>0.0 && c.x<1.0 &&
	                    Math.abs(c.y) < r)
	                return s;
	        }
	        return null;
	    }


	    /**
	     * Find near element end.
	     *
	     * Usage: determine if an element end is near, and
	     * in that case, which end.
	     */
	    public VElementNode findNearElementEnd(RVect p, float maxr)
	    {
	        RVect c = new RVect();
	        float r;
	        // Starts large so that the first qualifying element is always taken; after that only a
	        // smaller |c.y| replaces it.
	        float minr = 1e20f;
	        VElementNode en = new VElementNode();

	        for(VElement s=frontElement; s!=null; s=s.next)
	        {
	            c.getSegmentParameters( s.nodea.getPos(),
	                s.nodeb.getPos(), p);
	            r = Math.abs(c.y);
	            if (c.x>0.0 && c.x<1.0 &&
	                r < minr && r < maxr)
	            {
	                // anode is true when the point lies nearer the a end, below half way.
	                en.anode = c.x<0.5;
	                en.e = s;
	                minr = r;
	            }
	        }

	        // en is returned even when no element qualified, with its fields as VElementNode's
	        // constructor left them.
	        return en;
	    }


	//-----------------
	// VNODE METHODS
	//----------------

	    public VNode addNode()
	    {
	        VNode n = new VNode();
	        addNode(n);
	        return n;
	    }

	    /**
	     * Appends at the rear; the node's next is not touched, so it should be null.
	     */
	    public void addNode(VNode n)
	    {
	        if (frontNode == null)
	            frontNode = n;
	        else
	            rearNode.next = n;
	        rearNode = n;
	    }


	    /**
	     * Versatile method to change one element node to by another node.
	     * @param nFrom old node to be replace anywhere in the list
	     * @param nTo   use this node instead
	     */
	    public void mergeNodes(VNode nFrom, VNode nTo)
	    {
	        /* first check if indeed nodes can be merged */
	        for(VElement s=frontElement; s!=null; s=s.next)
	            if ( ( s.nodea == nFrom && s.nodeb == nTo ) ||
	                 ( s.nodeb == nFrom && s.nodea == nTo ))
	            {
	                // Merging two nodes that one element joins would make it zero length, so the
	                // merge is refused and nothing changes.
	                Ui.messageDialog("Failed",
	                    "These nodes can not be merged because one element uses both!");
	                return;
	            }

	        /* merge */
	        for(VElement s=frontElement; s!=null; s=s.next)
	            s.mergeNodes(nFrom, nTo);

	        // After remapping, nodes that no element marks are removed.
	        removeUnusedNodes();
	    }


	    public void drawNodes(ViewPane v)
	    {
	        for(VNode n=frontNode; n!=null; n=n.next)
	            n.draw(v);
	    }


	    public void drawEndNodes(ViewPane v)
	    {
	        // drawCircle skips dependent nodes, so only free nodes get circles.
	        for(VNode n=frontNode; n!=null; n=n.next)
	            n.drawCircle(v, 4);
	    }


	    /**
	     * Unlinks target; rearNode moves back when the last node is removed.
	     */
	    public void removeNode(VNode target)
	    {
	        VNode nn=null;
	        for(VNode n=frontNode; n!=null; n=n.next)
	        {
	            if (n==target)
	            {
	                if (nn==null)
	                {
	                    frontNode=n.next;
	                    break;
	                }
	                else
	                {
	                    nn.next = n.next;
	                    if (n==rearNode)
	                        rearNode = nn;
	                }
	            }
	            nn = n;
	        }
	    }


	    public VNode findNode(RVect v, float r)
	    {
	        // Includes dependent nodes and skips none.
	        return findNode(v, r, null, true);
	    }

	    public VNode findNode(RVect v, float r, VNode skip, boolean includedep)
	    {
	        RVect p;

	        for(VNode n=frontNode; n!=null; n=n.next)
	            if (n != skip && (includedep || !n.depend) )
	            {
	                p = n.getPos();
	                // The test is a square of half-width r, not a circle: with r = 0.5 an offset
	                // of (0.4, 0.4) matches although its straight distance is about 0.57.
	                if (Math.max(Math.abs(v.x-p.x), Math.abs(v.y-p.y)) < r)
	                    return n;
	            }
	        return null;
	    }


	    public void listNodes()
	    {
	        int c=0;
	        System.out.println("Nodes:");
	        for(VNode n=frontNode; n!=null; n=n.next)
	            System.out.println(""+ (++c) + ") " + n.toString());
	    }



	    /**
	     * count doubles as a mark here, so earlier numbering is lost; saveState and copy renumber
	     * before using ids.
	     */
	    public void removeUnusedNodes()
	    {
	        VNode n;

	            for(n=frontNode; n!=null; n=n.next)
	            n.count = 0;

	        for(VElement s=frontElement; s!=null; s=s.next)
	            s.markNodes();

	            for(n=frontNode; n!=null; n=n.next)
	            if (n.count == 0)
	                removeNode(n);
	    }


	    /**
	     * Only widens min and max, so the caller must seed them, for example with extreme values.
	     */
	    public void computeRange(RVect min, RVect max)
	    {
	        RVect p;
	        for(VNode n=frontNode; n!=null; n=n.next)
	        {
	            p = n.getPos();
	            if (p.x<min.x) min.x=p.x;
	            if (p.x>max.x) max.x=p.x;
	            if (p.y<min.y) min.y=p.y;
	            if (p.y>max.y) max.y=p.y;
	        }
	    }


	/**
	    *  Execute the structure
	    */
	   public void execute()
	   {
	       /* NODES */
	       createNodeStates();

	       UniqueNode un;
	       int masterid;

	       // Each node with states pushes its first state as master and the rest as slaves of the
	       // master's id; states marked old are not pushed, but slaves still name an old master.
	       for(VNode n=frontNode; n!=null; n=n.next)
	           if (n.statefront!=null)
	           {
	               masterid = n.statefront.nodeid;

	               // execute master
	               if (!n.statefront.old)
	                   FlacManager.getBridgeInfo().commandPush(""+n.toCommand(n.statefront, 0));

	               // execute slaves
	               for(un = n.statefront.next; un!=null; un=un.next)
	                   if (!un.old)
	                       FlacManager.getBridgeInfo().commandPush(n.toCommand(un, masterid));
	           }

	       /* ELEMENTS */
	       int i, n, j;
	       int type=0;
	       for(VElement s=frontElement; s!=null; s=s.next)
	       {
	           FlacManager.getBridgeInfo().commandPush(s.toString());
	           type = s.type;
	       }
	       // j is the type of the last element in the list, or 0 when there is none, so only that
	       // type's extra property numbers are pushed.
	       j = type;

	       StructBaseProp[] p;
	       p = ((StructInfo)FlacManager.getStructInfo()).proplist[j];
	       // n is the highest property number already known for type j, computed as in updateProp.
	       if (p==null) n=0; else n=((p[p.length-1].id-1)%1000)+1;

	       // Pushes the numbers from n+1 to prop[j] as codes: for j 1, n 2 and prop[1] 4 it pushes
	       // 1003 and 1004.
	       for(i=n+1; i<=prop[j]; i++)
	           FlacManager.getBridgeInfo().commandPush("struct prop "+(i+j*1000));
	   }

	/*
	 * Node states
	 */

	   public void resetNodeStates()
	   {
	       for(VNode n=frontNode; n!=null; n=n.next)
	           n.resetStateStack();

	   }


	    public void addExistingNodeStates()
	    {
	        // Returns early when there are no existing structural nodes to match.
	        if (((StructInfo)FlacManager.getStructInfo()).nodelist == null)
	            return;

	        float r;
	        RVect v, p;

	        for(VNode n=frontNode; n!=null; n=n.next)
	        {
	            v=n.getPos();
	            // The tolerance grows with distance from the origin; a node exactly at the origin
	            // gets zero, and since no distance is below zero it matches nothing.
	            r=v.abs()*1e-6f;  /* small number */
	            for(int i=0; i<StructInfo.nodelist.length; i++)
	            {
	                p = StructInfo.nodelist[i].getPos();
	                if (v.dist(p) < r)
	                {
	                    // Each existing node close enough adds a state carrying its own id.
	                    n.addState(
	                        StructInfo.nodelist[i].propid,
	                        StructInfo.nodelist[i].pin,
	                        StructInfo.nodelist[i].getID());
	                }
	            }
	        }
	    }

	   public void addNodeStates()
	   {
	       for(VElement s=frontElement; s!=null; s=s.next)
	       {
	           // The state code is propid + type*1000, so type 2 with propid 5 gives 2005;
	           // addState drops a repeated code and pin pair.
	           s.nodea.addState(s.propid+s.type*1000, s.pina);
	           s.nodeb.addState(s.propid+s.type*1000, s.pinb);
	       }
	   }


	   public void setNodeStateIDs()
	   {
	       int id;
	       // New ids start after the largest existing id, so existing ids 3 and 7 make numbering
	       // start at 8; with no existing nodes it starts at 1.
	       if (StructInfo.nodelist != null)
	       {
	           id=0;
	           for(int i=0; i<StructInfo.nodelist.length; i++)
	           {
	               int id0 = StructInfo.nodelist[i].getID();
	               if (id0 > id) id=id0;
	           }
	           id++;
	       }
	       else
	           id = 1;

	       for(VNode n=frontNode; n!=null; n=n.next)
	           id = n.setStateIDs(id);
	   }


	   public void createNodeStates()
	   {
	       // States from an earlier run are dropped first. Existing states go in before new ones,
	       // so a matched existing node becomes the master, and new states with the same code and
	       // pin are dropped as repeats.
	       resetNodeStates();

	       addExistingNodeStates();

	       addNodeStates();

	       setNodeStateIDs();
	   }

}
