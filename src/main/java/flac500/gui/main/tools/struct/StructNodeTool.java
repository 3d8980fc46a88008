/*
 * Edits the boundary conditions of structural-element nodes and turns the edits into batch lines.
 * A working copy of the structure's node list is refreshed by restoreModel and changed through a
 * single-node dialog or through node-range dialogs. updateBatch then rebuilds the batch by
 * comparing that copy with the live node list and appending the confirmed range dialogs. Three
 * radio buttons pick the mode: click one node, pick a start and a finish node, or span the lowest
 * to the highest node ID. The mouse handlers share start, finish and oldnode, and createTool must
 * run before init or any handler, because those use the buttons and noderange it creates.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.VFToolPane;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;

public class StructNodeTool extends VFToolPane implements MouseListener, MouseMotionListener,
									  ActionListener
{
	public static final String sSingle = "Individual";
	public static final String sGroup = "Range";
	public static final String sAll = "All";
	
	JRadioButton rbSingle, 
	             rbGroup,
				 rbAll;

	

	/**
	 * Index i pairs with index i of the live StructInfo node list, and updateBatch relies on that
	 * pairing; restoreModel reuses the same RNode objects while the node count stays the same.
	 */
	public RNode[] nodelist2 = null; //copy of node model
	/**
	 * Node currently highlighted under the cursor; because it is drawn in XOR mode, drawing it a
	 * second time erases it.
	 */
	BaseNode oldnode = null;
	NodeDialog nodedialog;

	/**
	 * Cleared by restoreModel; updateBatch writes every element to the batch after the per-node
	 * lines.
	 */
	Vector noderange; //collection of confirmed node range dialogs
	/**
	 * Range endpoints in real coordinates, copied from node positions; processrange sets both back
	 * to null whatever the outcome.
	 */
	RVect start = null;
	RVect finish = null;

	public StructNodeTool() {
		super();

		setName("Nodes");
		setTitle("Structual element Nodes tool");
		setHelpFile("senodetool.htm");

		// Turns on grid and structure drawing and stores these as the default display settings for
		// this tool.
		di.drawgrid = 1;
		di.drawstruct = 1;
		di.copyToDefault();
	}

	public void createTool() {
		
		// The finally block clears the busy indicator even if building the panel throws.
		FlacManager.getMainFrame().showBusy(true);
		
		try {	
			JPanel2 p2 = new JPanel2(new GridLayout(3, 1));
			p2.setBorder(BorderFactory.createTitledBorder(
				("Modes")
			));
		
			p2.add(rbSingle = new JRadioButton(sSingle));
			rbSingle.addActionListener(this);
			p2.add(rbGroup = new JRadioButton(sGroup));
			rbGroup.addActionListener(this);
			p2.add(rbAll = new JRadioButton(sAll));
			rbAll.addActionListener(this);
			// Makes the three mode buttons mutually exclusive.
			new ButtonGroup2(rbSingle, rbGroup, rbAll);
			rbSingle.setSelected(true);

			this.setLayout(new BorderLayout());
			this.add(p2, BorderLayout.NORTH);
			nodedialog = new NodeDialog("Edit Node");
			noderange = new Vector();
		} finally {
			FlacManager.getMainFrame().showBusy(false);		
		}
	}
	//==========================================================================
	public void actionPerformed(ActionEvent e) {
	// A JRadioButton's action command defaults to its label, so the label constants identify the
	// mode.
	String x = e.getActionCommand();
		if(x.equals(sSingle)) {
			setStatus("Single: Edit single node.");
		} else if(x.equals(sGroup)) {
			setStatus("Range: Edit more than one nodes at the same time.");
		} else if(x.equals(sAll)) {
			setStatus("All: Edit all nodes at the same time.");
			// All mode opens the range dialog at once, with no click on the plot.
			editallnodes();
		}
		repaintView();
	}
	//==========================================================================
	public void editallnodes() {
	// Starting bounds: any ID below 200000 can become the minimum, and -1 lets any non-negative ID
	// become the maximum.
	int minNodeID = 200000;
	int maxNodeID = -1;
	RNode startNode = new RNode();
	RNode finishNode = new RNode();

	if(nodelist2 == null)
		return;

	for(int i = 0; i < nodelist2.length; i++) {
		if(nodelist2[i].getID() < minNodeID) {
			minNodeID = nodelist2[i].getID();
			startNode = nodelist2[i];
		}
		if(nodelist2[i].getID() > maxNodeID) {
			maxNodeID = nodelist2[i].getID();
			finishNode = nodelist2[i];
		}
	}//find min & max node ID

	// With IDs 1 to 50 the bounds become 1 and 50 and the range proceeds; an empty list, or a
	// single node with ID 0, leaves maxNodeID at most 0 and nothing happens.
	if( (minNodeID < 200000)&&(maxNodeID > 0) ) {
		// Do selected nodes exist?
		start = startNode.getPos();
		finish = finishNode.getPos();

		if(processrange(start,finish) ) {
			updateBatch();
		}
	}
}

	//==========================================================================
	public boolean editBatch() {
		return false;
	}

	public void resetState() { }

	public boolean init() {
		if (!super.init()) return false;
		getVFPane().init();
		setStatus("Edit Node conditions: Click on node for dialog.");
		// Discards unsaved edits and pending range dialogs, then returns to Individual mode.
		restoreModel();
		rbSingle.setSelected(true);
		return true;
	}

	public void restoreModel() {
		if (((StructInfo)FlacManager.getStructInfo()).nodelist != null) {
			int n = ((StructInfo)FlacManager.getStructInfo()).nodelist.length;
			// Reallocates only when the node count changes; existing entries are overwritten by
			// copy.
			if ((nodelist2 == null) || (nodelist2.length != n)) {
				nodelist2 = new RNode[n];
			}
			for (int i = 0; i < n; i++) {
			    if (nodelist2[i] == null) {
			        nodelist2[i] = new RNode();
				}
				RNode node = nodelist2[i];
				node.copy(((StructInfo)FlacManager.getStructInfo()).nodelist[i]);
			}
		}
		// Range dialogs refer to the old copy, so they are dropped together with its edits.
		this.noderange.clear();
	}

	public void addToModel(Object o) {
		// adding any model to batch doesn't affect nodes
		repaintView(); // required to repaint struct toools
	}


	public void updateBatch() {
		String x;
	    // The batch is rebuilt from scratch on every call, so repeated calls never duplicate
	    // lines.
	    FlacManager.getBatch().resetState();
		if (((StructInfo)FlacManager.getStructInfo()).nodelist == null) return;
		for(int i = 0; i < ((StructInfo)FlacManager.getStructInfo()).nodelist.length; i++) {
			// getDifference yields null for an unchanged node; this loop needs nodelist2 to be at
			// least as long as the live list, which restoreModel ensures.
			x = nodelist2[i].getDifference(((StructInfo)FlacManager.getStructInfo()).nodelist[i]);
			if (x != null) {
				FlacManager.getBatch().insertLine(x);
			}
		}
		// A second pass, so that every slave line follows all the plain node lines.
		for(int k = 0; k < ((StructInfo)FlacManager.getStructInfo()).nodelist.length; k++) {
			x = nodelist2[k].getSlaveDifference(((StructInfo)FlacManager.getStructInfo()).nodelist[k]);
			if (x != null) {
				FlacManager.getBatch().insertLine(x);
			}
		}

		for (int j = 0; j < this.noderange.size(); j++) {
		    // Range lines come last, in the order the dialogs were confirmed.
		    FlacManager.getBatch().insertLine((NodeRangeDialog) this.noderange.elementAt(j));
		}


		repaintView();
	}

	public boolean processrange(RVect rs, RVect rd) {
	// rs is start vector, rd is destination vector
	int ns; // NodeStart
	int nd; // NodeFinish
	boolean goodrange = false;
		ns = -1;
		nd = -1;

		if(nodelist2 == null)
			return false;

		if( (rs == null) || (rd == null) ) {
			//do nothing
		}
		else {
			//1 - find nodes that lie near the points rs & rd
			Vector vs, vd;
			vs = new Vector();
			vd = new Vector();
			RVect rv;
			// The hit test is a square box: with r = 0.5, a node at (1,1) and a point at (1.3,0.8)
			// give max(0.3,0.2) = 0.3 < 0.5, so the node matches.
			float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);

			for (int i = 0; i < nodelist2.length; i++) {
				rv = nodelist2[i].getPos();
				if(Math.max(Math.abs(rs.x - rv.x), Math.abs(rs.y - rv.y)) < r ) {
					vs.add(nodelist2[i]);
				}
				if(Math.max(Math.abs(rd.x - rv.x), Math.abs(rd.y - rv.y)) < r ) {
					vd.add(nodelist2[i]);
				}
			}

			// Every pairing of a start candidate with a finish candidate gets its own dialog; two
			// nodes near the start and one near the finish give two dialogs.
			for(int j = 0; j < vs.size(); j++) {
				ns = ((RNode)vs.elementAt(j)).getID();
				for(int k = 0; k < vd.size(); k++) {
					nd = ((RNode)vd.elementAt(k)).getID();
					NodeRangeDialog noderangedialog = new NodeRangeDialog(
					("Node Range Edit"), ns, nd);
					// goodrange becomes true for any valid range even if the user cancels; only
					// dialogs the user confirms are kept.
					if(noderangedialog.validrange) {
						noderangedialog.setVisible(true);
						goodrange = true;
						if(noderangedialog.resultOkay()) {
							this.noderange.add(noderangedialog);
						}//save noderangedialog object in this.noderange as an element
					}
				}
			}


		}
		start = finish = null;

		// The message shows the last pair tried, or -1 when no node lay near a point.
		if(!goodrange) {
			Ui.messageDialog(
				"Warning:", 
				"Invalid Range, possible reasons might be:\n" +
				"1. Some nodes between " + ns + " and " + nd + " don't exist\n" +
				"2. Nodes in the range don's belong to the same type."
			);
		}
		return goodrange;	
	}
	//==========================================================================
	public void mousePressed(MouseEvent e) {
		boolean any = false;

		RVect v = getVFPane().mouseToReal(e);
		float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);

		// In Range mode the first click on a node sets start and a later click sets finish; break
		// stops one click from setting both.
		if(rbGroup.isSelected()) {

			if(getViewport().getMouseTool() == 0 && !getViewport().view.ijplot && nodelist2 != null) {
				RNode rn; //current node
				RVect rv; //its position
				
				for(int i = 0; i < nodelist2.length; i++) {
					rv = nodelist2[i].getPos();
					if(Math.max(Math.abs(v.x - rv.x), Math.abs(v.y - rv.y)) < r ) {
						rn = nodelist2[i];

						if (start==null) {
							start = new RVect(rn.getPos());
							break; //stop cycle after finding start point
						}
						if (finish==null) {
							finish = new RVect(rn.getPos());
							break; //stop cycle after finding finish point
						}
					}
				}
			}
			if ((start!=null)&&(finish!=null)) {
				any = processrange(start,finish);
			}
		}//if rbGroup.isSelected()
		else
		if (rbSingle.isSelected() && getViewport().getMouseTool() == 0
				&& !getViewport().view.ijplot && nodelist2 != null) {
		 // selection of single node is done on mouse press rather than on drag,
		 // because a drag can be an attempt to create a marker or range

			for (int i = 0; i < nodelist2.length; i++) 
			{
	            // There is no break, so overlapping nodes each open the dialog in turn.
	            RVect p = nodelist2[i].getPos();
    	        if (Math.max(Math.abs(v.x - p.x), Math.abs(v.y - p.y)) < r ) 
				{
        	    	RNode n = nodelist2[i];
					nodedialog.setup(n, nodelist2);
					nodedialog.setVisible(true);

	            	if(nodedialog.resultOkay()) {
    	                   // Writes only into the copy; the live list changes only once the batch
    	                   // is applied.
    	                   nodedialog.read(n);
    	                   any = true;
					}
				}
			}
		}//if (rbSingle.isSelected())
		
		// A handled click skips the base mousePressed, so the base tool does not also act on it.
		if(any) {
			updateBatch();
			return;
		}
	

		//and now do what is done during usual mousePressed event
		super.mousePressed(e);
	}
	//==========================================================================
	//==========================================================================

	public void drawNode(BaseNode newn, BaseNode oldn) {
		Graphics g = getVFPane().getGraphics();
		try {
			getViewport().setGraphics(g);
			// In XOR mode the same shape drawn twice restores the pixels, so one call highlights
			// newn and erases oldn.
			g.setXORMode(Viewport.ciControl.getColor());
			g.setColor(Viewport.ciControl.getColor());
			if(newn != null)
				newn.draw(getVFPane());
			if(oldn != null)
				oldn.draw(getVFPane());
			g.setPaintMode();
		} finally {
			g.dispose();
		}
	}
	//==========================================================================

	public void mouseExited(MouseEvent e) {
		repaintView();		
	}

	//==========================================================================
	public void mouseMoved(MouseEvent e) {

		// Hover highlighting is skipped while another mouse tool is active, in IJ plots, or while
		// the right button is held.
		if(getViewport().getMouseTool() != 0) return;
		if (getViewport().view.ijplot) return;
		if(getViewport().getMouseTool() != 0) return;

		if ((e.getModifiers() & (MouseEvent.BUTTON3_MASK)) != 0) return;

        RVect v = getVFPane().mouseToReal(e);
        float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
        // Searches the live structure info, not the edited copy.
        BaseNode n = ((StructInfo)FlacManager.getStructInfo()).findNode(v, r);

     	// Moving off every node erases the remaining highlight.
     	if ((n==null) && (oldnode != null)) {
     		drawNode( null, oldnode);
     		oldnode = null;
     	}

		if(n!=oldnode)
		{
			drawNode(n,oldnode);
			oldnode = n;	
		}


    }//mouseMoved()

	//==========================================================================
	public void mouseDragged(MouseEvent e) { 
		// Hover is updated first; then, in Range mode, circles are drawn over nodes under the
		// cursor.
		mouseMoved(e);
		
		if(rbGroup.isSelected()) {
			RVect v = getVFPane().mouseToReal(e);
			float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
					
			if(getViewport().getMouseTool() != 0) return;
			if(getViewport().view.ijplot) return;
			if(nodelist2 == null) return;

			RNode rn; //current node
			RVect rv; //its position
			
			for(int i = 0; i < nodelist2.length; i++) {
				rv = nodelist2[i].getPos();
				if(Math.max(Math.abs(v.x - rv.x), Math.abs(v.y - rv.y)) < r ) {
					rn = nodelist2[i];
					Graphics g = getVFPane().getGraphics();
					try {
						getViewport().setGraphics(g);
						drawCircleOverNode(g, rn);
					} finally {
						g.dispose();
					}
				}
			}
		}//if rbGroup.isSelected()
	}
	//==========================================================================
	
	public void mouseReleased(MouseEvent e) {
		if(getViewport().getMouseTool() != 0) return;
		if ((e.getModifiers() & (MouseEvent.BUTTON3_MASK)) != 0) return;
		
		if (getViewport().view.ijplot) return;
		// A release matters only after a start node has been picked.
		if(start == null) return;
		
		if(rbGroup.isSelected()) {
			RVect v = getVFPane().mouseToReal(e);
			float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
					
			if(getViewport().getMouseTool() == 0 && !getViewport().view.ijplot && nodelist2 != null) {
				RNode rn; //current node
				RVect rv; //its position

				
				// Without a break, the last matching node in list order becomes the finish.
				for(int i = 0; i < nodelist2.length; i++) {
					rv = nodelist2[i].getPos();
					if(Math.max(Math.abs(v.x - rv.x), Math.abs(v.y - rv.y)) < r ) {
						rn = nodelist2[i];
						finish = new RVect(rn.getPos());
					}
				}
				
				if(finish != null) {
					// A press and release on the same node gives distance 0 ≤ r, so finish is
					// cleared and the next click can set it; only a drag to another node processes
					// the range here.
					if(Math.max(Math.abs(start.x - finish.x), Math.abs(start.y - finish.y)) > r ) {
						if( processrange(start, finish) ) {
							updateBatch();
						}
					} else finish = null;
				}
			}

		}//if rbGroup.isSelected()
		repaintView();		
	 } //mouseReleased()
	 
	 
	//==========================================================================
	 public void drawCircleOverNode(Graphics g, RNode nod) {
		// XOR against the background colour, so a second circle over the same node removes the
		// first.
		g.setXORMode(getVFPane().getBackgroundColor());
		g.setColor(Viewport.ciControl.getColor());
		nod.drawCircle(getVFPane());
		g.setPaintMode();
	 }
	 
	 	 
	//==========================================================================

	public void drawTools(Graphics g) {
		if(getViewport().getMouseTool() != 0) return;
		// A repaint has already wiped the highlight; forgetting it stops the next mouseMoved from
		// XOR-drawing a stale node back on.
		oldnode = null;
        getVFPane().drawStructNodeIDs();
	}
	//==========================================================================


}
