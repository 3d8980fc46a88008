/*
 * Models a sketch vertex whose position comes from one of three sources: a FLAC grid point when
 * grid is set and its indices lie inside the grid, a blend of two other nodes when depend is set,
 * or else its own stored vector. Nodes chain through next inside VList, and count serves both as
 * the id for saving and copying and as a scratch mark. During execute each node collects a list of
 * UniqueNode states, which are numbered and turned into struct node commands, the first as master
 * and the rest as slaves.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.ColorInfo;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.FlacInfo;
import flac500.gui.main.tools.flac.GridPos;
import flac500.gui.util.Parser;
import flac500.gui.util.RVect;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;

public class VNode
	    implements BaseNode
	{
	    /**
	     * Colour used by draw for dependent nodes.
	     */
	    public static ColorInfo  ciNodeDep =
	        new ColorInfo("Middle nodes","Structure", Color.magenta);

	    /** position of vertex */
	    private RVect vp;

	    /** grid position:  = null (or i,j = 0) when no grid position */
	    public GridPos gp;

	    /**
	     * Set together with gp by setLocation and restoreState; gp is read only when this is true.
	     */
	    public boolean grid;

	    /** linear dependency between two nodes */
	    public boolean depend;

	    /** dependency on node a */
	    public BaseNode depa;

	    /** dependency on node b */
	    public BaseNode depb;

	    /**
	     * how much contribution of node vertex a blends in with b.
	     *  = A
	     *  + mu*(B-A)
	     */
	    public float depmu;

	    /** pointer to next node */
	    public VNode next;

	    /** for global ordening */
	    public int count;

	    /** for saving and restoring state */
	    public int[] depid;

	    /**
	     * Stack of properties and pin-tags.
	     * This stack is not stored in the state.
	     */
	    public UniqueNode statefront;
	    /**
	     * Tail of the state list, so addState appends in constant time.
	     */
	    public UniqueNode staterear = null;


	public int getID()
	    {
	        // The id is count, so it is valid only while the list's numbering is current.
	        return count;
	    }


	    public void saveState(BufferedWriter bw, int level)
	        throws IOException
	    {
	        bw.write  ("" + level + " id "+count+"\r\n");
	        bw.write  ("" + level + " position " +
	                      vp.x + "," + vp.y+"\r\n");
	        if (grid)
	            bw.write("" + level + " grid " +gp.i+","+gp.j+"\r\n");

	        if (depend)
	        {
	            // The dependency lines are written one level deeper than id and position.
	            bw.write  ("" + (level+1)+ " nodes " +
	                      depa.getID() + "," + depb.getID()+"\r\n");

	            bw.write  ("" + (level+1)+ " mu " + depmu+"\r\n");
	        }
	    }


	    public void restoreState(Parser p, int level)
	        throws IOException
	    {
	        String tags[] = {"id", "position", "grid", "nodes", "mu"};

	        int tagid;
	        p.reset();
	        while(p.readyLine(level))
	        {
	            tagid = p.matchTag(tags, false);

	            switch(tagid)
	            {
	                case 0:
	                    System.err.println(
	                        "*** struct.VNode.restoreState: [" +
	                        p.getLineNum()+"]  Unknown tag ignored:"+p.saveline);
	                    p.resetLevel(p.getLevel());
	                    continue;

	                case 1:
	                    // Tags map as id, position, grid, nodes, mu for results 1 to 5; the ids
	                    // read for nodes are resolved to references later by VList.
	                    count = p.getDataInt();
	                    p.resetLevel(p.getLevel());
	                    continue;

	                case 2:
	                    vp = p.getDataRVect();
	                    p.resetLevel(p.getLevel());
	                    continue;

	                case 3:
	                {
	                    int[] iv = p.getDataIntList(2);
	                    // An existing grid position is reused and overwritten.
	                    if (gp == null)
	                        gp = new GridPos();
	                    gp.set(iv[0], iv[1]);
	                    grid = true;
	                    p.resetLevel(p.getLevel());
	                }
	                continue;

	                case 4:
	                    depid = p.getDataIntList(2);
	                    depend = true;
	                    p.resetLevel(p.getLevel());
	                    continue;

	                case 5:
	                    depmu = p.getDataFloat();
	                    depend = true;
	                    p.resetLevel(p.getLevel());
	                    continue;
	            }
	        }
	    }


	    public VNode()
	    {
	        vp     = new RVect();
	        gp     = null;
	        grid   = false;
	        depend = false;
	        depa   = null;
	        depb   = null;
	        depmu  = 0.0f;
	        next   = null;
	    }


	    public VNode(VNode vn)
	    {
	        this.copy(vn);
	    }


	    public void copy(VNode n)
	    {
	        // Position and grid position are copied into new objects, but depa and depb are
	        // shared, so a copy placed in another list needs rebinding as VList.copy does; next is
	        // cleared so the copy starts unlinked.
	        vp = new RVect(n.getPos());
	        if (n.gp==null)
	            gp = null;
	        else
	            gp = new GridPos(n.gp);
	        grid = n.grid;
	        next = null;
	        depend = n.depend;
	        depa = n.depa;
	        depb = n.depb;
	        depmu = n.depmu;
	        count = n.count;
	    }


	    public RVect getPos()
	    {
	        return getPos0(0);
	    }


	    /**
	     * Returns the internal vp object, updated in place, so a caller holding it sees later
	     * moves. Depth counts the dependency links followed; past 100 the chain is treated as a
	     * loop and null is returned.
	     */
	    public RVect getPos0(int depth)
	    {
	        if (depth > 100)
	        {
	            Ui.messageDialog("Dependency error",
	                 "Possible node recursion halted.");
	            return null;
	        }

	        // Grid indices must lie in 1 to igps and 1 to jgps; otherwise the dependency or the
	        // stored vector is used.
	        if (grid &&
	            gp.i >= 1 && gp.j >=1 &&
	            gp.i <= ((FlacInfo)FlacManager.getFlacInfo()).igps &&
	            gp.j <= ((FlacInfo)FlacManager.getFlacInfo()).jgps)
	        {
	            vp.set(((FlacInfo)FlacManager.getFlacInfo()).
	                gp[((FlacInfo)FlacManager.getFlacInfo()).igp(gp.i, gp.j)].pos);
	        }
	        else if (depend)
	        {
	            RVect va;
	            RVect vb;

	            // An RNode end is read directly, while a VNode end recurses one level deeper.
	            if (depa instanceof RNode)
	                va = depa.getPos();
	            else
	                va = ((VNode)depa).getPos0(depth+1);

	            if (depb instanceof RNode)
	                vb = depb.getPos();
	            else
	                vb = ((VNode)depb).getPos0(depth+1);

	            if (va==null || vb==null)
	            {
	                // If either end fails, the dependency is dropped for good and the last stored
	                // position is kept.
	                depend=false;
	                return vp;
	            }

	            // Weights are 1-mu for a and mu for b: mu 0 gives a, 1 gives b, and 0.25 gives
	            // three quarters a.
	            vp.add(va, vb, 1.0f-depmu, depmu);
	        }
	        return vp;
	    }


	    public void setPos(RVect pos)
	    {
	        vp.set(pos);
	    }


	    /**
	     * True when n is depa or depb or is reached through the dependencies of those nodes.
	     */
	    public boolean checkDependency(BaseNode n)
	    {
	        if (!depend) return false;

	        if (depa==n || depb==n)
	            return true;

	        if (depa instanceof VNode)
	            if (((VNode)depa).checkDependency(n))
	                return true;

	        if (depb instanceof VNode)
	            if (((VNode)depb).checkDependency(n))
	                return true;

	        return false;
	    }


	    public void setLocation(GridPos g)
	    {
	        gp=g;
	        // Passing null turns the grid link off.
	        grid = g != null;
	    }


	    public void draw(ViewPane v)
	    {
	        if (depend)
	            v.viewport.setColor(ciNodeDep.getColor());
	        else
	            v.viewport.setColor(Viewport.ciFore.getColor());

	        RVect p = getPos();
	        v.viewport.drawBox(p, v.markerBoxSize);

	        // Grid-bound nodes get an X over the box.
	        if (grid)
	            v.viewport.drawX(p, v.markerBoxSize);
	    }


	    public void drawCircle(ViewPane v, int r)
	    {
	        if (depend) return;  // draw only non-dependent nodes

	        v.viewport.setColor(Viewport.ciFore.getColor());
	        v.viewport.drawCircle(getPos(), r);
	    }

	    public String toString()
	    {
	        StringBuffer sb = new StringBuffer();
	        if (grid)
	            sb.append(" grid " + gp.i + "," + gp.j);
	        else
	            sb.append(" " + getPos() );
	        return sb.toString();
	    }


	    public String toCommand(UniqueNode un, int masterid)
	    {
	        StringBuffer sb = new StringBuffer();
	        sb.append("struct node " + un.nodeid);
	        // count is overwritten with the state's id as a side effect. The command uses vp
	        // directly, so the position must have been updated earlier, for example by getPos.
	        count = un.nodeid;

	        // Only a master uses grid form; slaves are written by coordinates, for example struct
	        // node 12 3.0,4.0 slave x y 11.
	        if (grid && masterid==0)
	            sb.append(" grid "+gp.i+","+gp.j);
	        else
	            sb.append(" "+vp.x+","+vp.y);
	        // Pin is left off for codes 2000 to 2999, which belong to type 2 elements.
	        if (un.pin && un.propid/1000!=2)
	            sb.append(" pin");

	        if (masterid > 0)
	            sb.append(" slave x y " + masterid);
	        return sb.toString();
	    }


	    public void resetStateStack()
	    {
	        statefront=null;
	        staterear=null;
	    }


	    public void addState(UniqueNode un)
	    {
	        if (un==null) return;

	        /* do not enter a the same property and pin-status twice */
	        if (statefront!=null)
	            if (statefront.findState(un.propid, un.pin)!=null)
	                return;

	        if (statefront==null)
	            statefront=un;
	        else
	            staterear.next=un;
	        staterear=un;
	    }


	    public void addState(int prop, boolean pin, int id)
	    {
	        UniqueNode un = new UniqueNode(prop, pin, id);
	        addState(un);
	    }

	    public void addState(int prop, boolean pin)
	    {
	        addState(prop, pin, 0);
	    }


	    /**
	     * Gives each state not marked old the next id and returns the next free id: starting at 8
	     * with two new states gives 8 and 9 and returns 10.
	     */
	    public int setStateIDs(int startid)
	    {
	        for(UniqueNode un=statefront; un!=null; un=un.next)
	        {
	            if (!un.old)
	            {
	                un.nodeid = startid;
	                startid++;
	            }
	        }
	        return startid;
	    }


	    public UniqueNode findState(int prop, boolean pin)
	    {
	        // An empty list gives null.
	        if (statefront==null)
	            return null;
	        return statefront.findState(prop, pin);
	    }

}
