/*
 * Interactive tool for drawing cable elements in a 2D view and editing them by mouse, with node
 * placement, dragging, merging, deletion and property assignment. createTool builds the mode
 * buttons and the working VList, so it must run before init, which fills that list and a cloned
 * property array from the shared MiniInfo; execute writes both back to MiniInfo. A press, optional
 * drag and release form one gesture: start, nstart and finish carry state between the three
 * handlers. Hover and rubber-band feedback is drawn in XOR mode and tracked in oldnode and
 * oldelement, which drawTools resets after every full repaint.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.ColorInfo;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.PrefData;
import flac500.gui.main.tools.struct.BaseNode;
import flac500.gui.main.tools.struct.RNode;
import flac500.gui.main.tools.struct.StructBaseProp;
import flac500.gui.main.tools.struct.VElement;
import flac500.gui.main.tools.struct.VElementNode;
import flac500.gui.main.tools.struct.VList;
import flac500.gui.main.tools.struct.VNode;
import flac500.gui.util.IVect;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class CableTool2 extends VFToolPane2
implements MouseListener, MouseMotionListener, ActionListener
{
	/**
	 * Colour used for the XOR rubber-band segment and for highlighting the element under the
	 * cursor.
	 */
	public static ColorInfo ciSeg = new ColorInfo("Structure segment","Structure",Color.white);
	public static final String sClear = "Clear";
	public static final String sClearTip = "Clear current unexecuted elements.";
	public static final char cClear = 'C';
	public static final String sInput = "New Input";
	public static final String sInputTip = "Input new element numerically";
	public static final char cInput = 'I';

    public static final String sAdd = "Add bolt";
    public static final String sMove = "Move nodes";
	public static final String sDelete = "Delete";
	public static final String sProp = "Properties";

	VList vlist;
	RVect start, finish;
	/**
	 * Node a gesture works on: the start node of a new element in add mode, or the node being
	 * dragged in move mode.
	 */
	VNode nstart;
	private int pathlen = 0;
    int nsegment;
    /**
     * Element currently highlighted in XOR mode; it must be drawn again with XOR to remove the
     * highlight, so it is tracked until erased.
     */
    VElement oldelement; 
    BaseNode oldnode;
      
	JRadioButton rbAdd, rbMove, rbDelete, rbProp;
	private JCheckBox cbLong;
	private JLabel lLen;
	CablePropDialog2 cpd;
    public StructBaseProp[] proplist;

    /** Sets info */
    public CableTool2() {
        setName("Cable");
        setTitle("New cable element tool");
        setHelpFile("cabletool2.htm");
        di.drawboundary = 1;
        di.copyToDefault();
    }

	/** Based one current local info, creates interactive panel*/
    @Override
    public void createTool() {
        // The busy indicator is cleared in the finally block, so an exception while building the
        // panel still clears it.
        FlacManager.getMainFrame().showBusy(true);
        try {
            // Create The interactive panel from local info
            nsegment = 10;

            JPanel2 p = new JPanel2(new GridLayout(4,1));
            p.setBorder(BorderFactory.createTitledBorder("Modes"));
            p.add(rbAdd = new JRadioButton(sAdd,true));
            rbAdd.addActionListener(this);
            p.add(rbMove = new JRadioButton(sMove));
            rbMove.addActionListener(this);
            p.add(rbDelete = new JRadioButton(sDelete));
            rbDelete.addActionListener(this);
            p.add(rbProp = new JRadioButton(sProp));
            rbProp.addActionListener(this);
            // Groups the four mode buttons so that exactly one mode is selected, which the if-else
            // chains over the modes rely on.
            new ButtonGroup2(rbAdd,rbDelete,rbProp, rbMove);

            JPanel2 p2 = new JPanel2(new BorderLayout());
            p2.add(p,BorderLayout.CENTER);
            JPanel2 topPane = new JPanel2(new BorderLayout());
            topPane.add(p2,BorderLayout.NORTH);
            JPanel2 p4 = new JPanel2(new GridLayout(2,1));
            p4.add(new JButton2(sClear, this, sClearTip, cClear));
            JButton2 b;
            p4.add(b = new JButton2(sInput, this, sInputTip, cInput));

            setLayout(new BorderLayout());
            add(topPane,BorderLayout.NORTH);
            add(p4,BorderLayout.SOUTH);
            updateEnabled();

            // The working list is created only here, so init and every mouse handler need
            // createTool to have run first.
            vlist = new VList();
        }
        finally {
            FlacManager.getMainFrame().showBusy(false);
        }
    }

	/**
	 * Default property set: one entry with ID 2001, which is what an element with propid 1 (as set
	 * by createNewStruct) resolves to in editProp.
	 */
	public void resetProps() {
		proplist = new StructBaseProp[1];
        proplist[0] = new StructBaseProp();
		proplist[0].type = 2;
		proplist[0].id = 2001;
	}

    /** Executes the tool */
    @Override
    public void execute() {
        ((MiniInfo) FlacManager.getMiniInfo()).boltlist.copy(vlist);
        ((MiniInfo) FlacManager.getMiniInfo()).structproplist = proplist;
    }

    @Override
    public void computeRange(RVect min, RVect max) {
        // Delegates to the element list so the view's bounds cover every node of the drawn cables.
        vlist.computeRange(min, max);
    }

	/**
	 * Enables the optional length controls only in add mode; the null checks let it run before
	 * createTool and while those controls are absent.
	 */
	public void updateEnabled() {
		if(rbAdd==null) return;
		boolean b = rbAdd.isSelected();
		if(cbLong!=null) cbLong.setEnabled(b);
		if(lLen!=null) lLen.setEnabled(b);
	}
    /**
     * Sets the status-bar hint for the selected mode; if no mode button is selected, the status is
     * left unchanged.
     */
    public void showStatusMode() {
        if(rbAdd.isSelected())
            setStatus("Add new elements: Press mouse to start, release to end. Ctrl-snap to GP.");
        else
        if(rbMove.isSelected())
            setStatus("Grap new Node to move. Grab new element to detach. Hold Ctrl-snap to GP.");
        else
            if(rbDelete.isSelected())
                setStatus("Click on new element to delete.");
            else
                if(rbProp.isSelected())
                    setStatus("Click on new element to edit properties. Right click to change ID.");
    }

	/**
	 * Linear search by ID that returns the first match, or null when the list is missing or has no
	 * entry with that ID.
	 */
	public StructBaseProp findPropID(int id) {
		if(proplist==null) return null;
        for(int j = 0; j < proplist.length; j++)
			if(proplist[j].id == id) return proplist[j];
        return null;
    }

	public void editProp(VElement el) {
        if(el == null) return;
		// Element property numbers are offsets from 2000, so propid 1 looks up ID 2001.
		StructBaseProp prop = findPropID(el.propid + 2000);
		if(cpd==null) cpd = new CablePropDialog2();
		cpd.setupList(proplist,prop);
		cpd.setVisible(true);
		if(cpd.resultOkay()) {
			// A new array is filled each time, so the array MiniInfo holds after execute() is left
			// alone.
			proplist = new StructBaseProp[cpd.dlm.getSize()];
			for(int i=0; i<cpd.dlm.getSize(); i++)
                proplist[i] = (StructBaseProp) cpd.dlm.getElementAt(i);
			int n = cpd.list.getSelectedIndex();
			// Maps the chosen ID back to an element offset, e.g. ID 2003 gives propid 3; with no
			// selection the element keeps its old propid.
			if(n>=0) el.propid = proplist[n].id % 1000;
			repaintView();
			if(n>=0) prop = proplist[n];
		}
	}

    public void actionPerformed(ActionEvent e) {
        String x = e.getActionCommand();
        // A mode switch only refreshes the status hint, the enabled controls and the drawing
        // style, since drawTools draws each mode differently.
        if(x.equals(sAdd) || x.equals(sMove) || x.equals(sDelete) ||
			x.equals(sProp)) {
            showStatusMode();
            updateEnabled();
			repaintView();
        } else
		if(x.equals(sClear)) {
			// Empties the working list only; MiniInfo keeps its copy until execute is called.
			vlist.clear();
			repaintView();
		} else
		if(x.equals(sInput)) {
            // add a new point
            nstart = vlist.addNode();
            // Cancelling either coordinate dialog removes every node created so far, so no orphan
            // node remains in the list.
            if(!Ui.editRVectDialog("Node #1", nstart.getPos(), null)) { vlist.removeNode(nstart); return; }
            VNode nfinish = vlist.addNode();
            if(!Ui.editRVectDialog("Node #2", nfinish.getPos(), null)) {
                vlist.removeNode(nfinish);
                vlist.removeNode(nstart);
                return;
            }
            createNewStruct(nstart, nfinish);
            repaintView();
		}
    }

	public boolean createNewStruct(VNode n1, VNode n2) {
		int ty = 2;
		// Adds a type-2 element between the two nodes; if the list refuses it (null), no property
		// is set and false is returned.
		VElement e = vlist.addNewElement(ty, 1, n1, n2);
		if(e==null) return false;
		e.propid = 1;
		return true;
	}

	/** Initilizes tool for 1st time use */
    @Override
    public boolean init() {
        // Fails when there is no MiniInfo or the base tool cannot initialise, leaving the working
        // list untouched.
        if(FlacManager.getMiniInfo() == null) return false;
        if(!super.init()) return false;
		this.getVFPane2().init();
		vlist.copy(((MiniInfo) FlacManager.getMiniInfo()).boltlist);
		vlist.updateProp();

		StructBaseProp[] bpl = ((MiniInfo) FlacManager.getMiniInfo()).structproplist;
		if(bpl==null) resetProps();
		else {
			proplist = new StructBaseProp[bpl.length];
			for(int i=0; i<bpl.length; i++) {
                // Each property is cloned so that dialog edits stay local until execute hands the
                // array to MiniInfo.
                proplist[i] = (StructBaseProp) bpl[i].clone();
            }
		}
		showStatusMode();
		updateEnabled(); 
        return true;
    }

	public BaseNode findNode(RVect v, float r) {
		return findNode(v, r, null, true);
	}

	/**
	 * Searches within radius r, optionally ignoring one node; the two-argument form ignores none
	 * and includes dependent nodes.
	 */
	public BaseNode findNode(RVect v, float r, VNode skip, boolean includedep) {
		return vlist.findNode(v, r, skip, includedep);
	}

    public void mousePressed(MouseEvent e) {
		// When another mouse tool is active or the view is in ij mode, the press is left to the
		// base class.
		if(getViewport().getMouseTool() != 0 || getViewport().view.ijplot) {
			super.mousePressed(e);
			return;
		}

		start = getVFPane2().mouseToReal(e);
        // Pick radius: the marker box size converted from screen pixels to model units, so picking
        // tolerance is constant on screen at any zoom.
        float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
		// modifier mask 4: right mouse button
		if((e.getModifiers() & 4) != 0) {
			if(rbAdd.isSelected() || rbMove.isSelected()) {
				// right click edits the coordinates of a node
				VNode n = vlist.findNode(start, r);
				if(n != null) {
					Ui.editRVectDialog("Coordinate", e.getX(), e.getY(), n.getPos(), null);
                    repaintView();
					return;
				}
			}
		} else
        if(rbAdd.isSelected()) {
            // Find start node. If defining cable, assign it.
            BaseNode n = this.findNode(start, r);
 			// The snapper may shift the point, so a node is searched first at the raw point and,
 			// failing that, again at the adjusted one.
 			getViewport().snapper(start);
			if(n == null) n = this.findNode(start, r);
            // reuse an existing drawing node, otherwise create a new one
            if(n!=null && !(n instanceof RNode)) nstart = (VNode) n;
            else {
                // A new node is marked with count -1 as tentative: mouseReleased sets it to 1 once
                // an element uses it, or removes it.
                nstart = vlist.addNode();
                nstart.count = -1;
                // Position nodes of the other kind are never used as element ends; only their
                // coordinates are copied into the new node.
                if(n instanceof RNode) nstart.setPos(n.getPos());
                else nstart.setPos(start);
            }
			// The start node is drawn right away so it is visible before the mouse moves.
			Graphics g = getVFPane2().getGraphics();
			try {
				getViewport().setGraphics(g);
				nstart.draw(getVFPane2());
			}
			finally
			{ g.dispose(); }
            // Clearing finish tells mouseDragged there is no previous rubber-band line to erase.
            finish = null;
			return;
        } else
        if(rbMove.isSelected()) {
            // find node, grap it
			nstart = vlist.findNode(start, r, null, false);
            // With no free node under the cursor, a nearby element end is detached onto a new node
            // at the press point; the node stays in nstart so the drag moves that end.
            if(nstart==null) {
                VElementNode en = vlist.findNearElementEnd(start, r);
                if(en.e != null) {
                    // detach element from its node
                    nstart = vlist.addNode();
                    nstart.setPos(start);
                    en.e.detachElementSide(en.anode, nstart);
                }
				repaintView();
				return;
            }
			getViewport().snapper(start);
            // Clears the node's grid flag before the node is placed at the snapped press point.
            nstart.grid = false;
            nstart.setPos(start);
			repaintView();
            finish = null;
			return;
        } else
        if(rbDelete.isSelected()) {
            // Delete removes the element under the cursor and stops; a press on empty space goes
            // on to the base class.
            VElement s = vlist.findElement(start, r);
            if(s!=null) {
			vlist.removeElement(s);
			repaintView();
			return;
            }
        } else if(rbProp.isSelected()) {
            VElement s = vlist.findElement(start, r);
            if(s!=null) editProp(s);
        }
        // Reached by property mode and by presses that hit nothing in delete mode.
        super.mousePressed(e);
    }

    public void mouseReleased(MouseEvent e) {
		// Releases are ignored while another mouse tool is active, for the right button (its
		// presses only edit coordinates) and in ij mode.
		if(getViewport().getMouseTool() != 0) return;
		if((e.getModifiers() & 4) != 0)
            return;
		if(getViewport().view.ijplot) return;

		finish = getVFPane2().mouseToReal(e);
        float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
		// Same search-then-snap-then-search order as in mousePressed.
		BaseNode n = this.findNode(finish, r);
		getViewport().snapper(finish);
		if(n == null) n = this.findNode(finish, r);
        if(rbAdd.isSelected()) {
            // See if finish node. If defining cable, complete it.
            if(	(Math.abs(start.x - finish.x) > r 
                    || Math.abs(start.y - finish.y) > r) && nstart != n)
            {
                // different start and finish points
                VNode nfinish;
                // Ending on a position node snaps the finish point exactly onto it.
                if(n instanceof RNode) finish.set(n.getPos());
                
                // A new finish node is made unless the release hit an existing drawing node, which
                // is then shared by both elements.
                if(n==null || n instanceof RNode) {
                    // start node is now used; create a new finish node
                    if(nstart.count == -1) nstart.count = 1;
                    nfinish = vlist.addNode();
                    nfinish.setPos(finish);
                } else {
                    // use existing drawing node as finish
                    nfinish = (VNode) n;
                }
                this.createNewStruct(nstart, nfinish);
            } else {
                // same point or same node. Abort action.
                if(nstart.count == -1) vlist.removeNode(nstart);
            }
			repaintView();
        } else
        if(rbMove.isSelected()) {
            // move existing node
            vlist.removeUnusedNodes();
            // Final placement with merging enabled, so dropping a node onto another can join them.
            this.moveNode(e, true);
            oldelement = null;
			repaintView();
        } else
        if(rbDelete.isSelected()) {
            oldelement = null;
			repaintView();
        }
        showStatusMode();
    }

    /**
     * In XOR mode drawing a shape twice restores the background, so passing the old element erases
     * its highlight while the new one is highlighted.
     */
    public void drawElement(VElement newel, VElement oldel) {
		Graphics g = getVFPane2().getGraphics();
		try {
			getViewport().setGraphics(g);

			// undraw oldel and draw newel
			g.setXORMode(getVFPane2().getBackgroundColor());

			g.setColor(ciSeg.getColor());
			if(newel != null) newel.draw(getVFPane2());
			if(oldel != null) oldel.draw(getVFPane2());
			g.setPaintMode();
		}
		finally
		{ g.dispose(); }
    }

    /**
     * Same XOR highlight swap as drawElement, in the control colour, for nodes.
     */
    public void drawNode(BaseNode newn, BaseNode oldn) {
		Graphics g = getVFPane2().getGraphics();
		try {
			getViewport().setGraphics(g);

			// undraw oldn and draw newn
			g.setXORMode(getVFPane2().getBackgroundColor());

			g.setColor(Viewport.ciControl.getColor());
			if(newn != null) newn.draw(getVFPane2());
			if(oldn != null) oldn.draw(getVFPane2());
			g.setPaintMode();
		}
		finally
		{ g.dispose(); }
    }

	/**
	 * A repaint erases any XOR highlight left behind when the cursor leaves the view.
	 */
	public void mouseExited(MouseEvent evt) {
		if(getViewport().view.ijplot) return;
        // Repaint view to erase current markers
		repaintView();
    }

    /**
     * Keeps at most one node and one element highlighted under the cursor, updating them only when
     * the hovered item changes.
     */
    public void mouseMoved(MouseEvent evt) {
		if(getViewport().getMouseTool() != 0) return;
		if(getViewport().view.ijplot) return;
		if((evt.getModifiers() & 4) != 0)
            return;

        if(rbAdd.isSelected() || rbMove.isSelected()) {
			RVect v = getVFPane2().mouseToReal(evt);
            float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
            BaseNode n = this.findNode(v, r);
            // In move mode position nodes and dependent nodes are not highlighted, since they
            // cannot be dragged.
            if(rbMove.isSelected() && n != null
				&& (n instanceof RNode ||
					(n instanceof VNode && ((VNode) n).depend))
			)
                n = null;
            // if n == null, undraw current
			if(n == null && oldnode != null) {
				// Erase the old highlight and forget it when nothing is under the cursor.
				this.drawNode(null, oldnode);
				oldnode = null;
            }
            // Swap highlights only on change; redrawing the same node in XOR would erase it.
            if(n != oldnode) {
				this.drawNode(n, oldnode);
				oldnode = n;
            }
        }
        if(rbDelete.isSelected() || rbProp.isSelected() || rbMove.isSelected()) {
			RVect v = getVFPane2().mouseToReal(evt);
            float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
            // if mode is move, don't show draggable nodes.
            if(rbMove.isSelected()) {
                BaseNode n = this.findNode(v, r);
                // A draggable node takes priority over an element in move mode, so the element
                // highlight is cleared.
                if(n!=null && n instanceof VNode && !((VNode) n).depend) {
					this.drawElement(null, oldelement);
					oldelement = null;
					return;
                }
            }       
            VElement s = vlist.findElement(v, r);
            // if s == null, undraw current
            if(s==null && oldelement != null) {
                this.drawElement(null, oldelement);
                oldelement = null;
            }
            if(s != oldelement) {
                this.drawElement(s, oldelement);
                oldelement = s;
            }
        }
    }

    /**
     * Calls mouseMoved first so hover highlights follow the cursor while dragging.
     */
    public void mouseDragged(MouseEvent evt) {
		mouseMoved(evt);
		if(getViewport().getMouseTool() != 0) return;
		if(getViewport().view.ijplot) return;

		if((evt.getModifiers() & 4) != 0) return;

		if(rbAdd.isSelected()) {
			IVect iv = new IVect(evt.getX(), evt.getY());
			Graphics g = getVFPane2().getGraphics();
			try {
				getViewport().setGraphics(g);
				// undraw oldfinish and draw segment
				g.setXORMode(getVFPane2().getBackgroundColor());
				g.setColor(ciSeg.getColor());
				// Redrawing the previous segment in XOR erases it before the new end point is
				// drawn.
				if(finish!=null) getViewport().drawLine(start, finish);

				// finish is allocated lazily after a press cleared it, then filled from the cursor
				// and snapped.
				if(finish == null) finish = new RVect();
				getViewport().portToReal(iv, finish);
				getViewport().snapper(finish);

				getViewport().drawLine(start, finish);
				setStatus("Element has length:"+start.dist(finish));
				g.setPaintMode();
			}
			finally
			{ g.dispose(); }
		} else
		if(rbMove.isSelected()) {
			moveNode(evt, false);
		}
    }

    /**
     * Stores the signed length but displays its magnitude, e.g. -12 shows as Len=12.
     */
    public void updatelength(int len) {
        pathlen = len;
        lLen.setText("Len="+Math.abs(pathlen));
    }

    /**
     * Moves the grabbed node to the mouse point; with merge set (on release) it first tries to
     * join a nearby node, skipping the grabbed node itself.
     */
    public void moveNode(MouseEvent evt, boolean merge) {
		if(nstart == null) return;

		finish = getVFPane2().mouseToReal(evt);

		if(merge) {
			float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
			BaseNode n = this.findNode(finish, r, nstart, true);
            // Merging needs a nearby node and, when the confirm preference is on, the user's
            // consent; otherwise the node is just moved.
            if(n!=null && (!PrefData.confirmStructNode || Ui.confirmDialogYes("Question",
					"Another node is near. Do you want to merge them?"))) {
                // the two nodes are merged
                // transfers connection data and erases duplicate.
                if(n instanceof RNode)
                    nstart.setPos(n.getPos());
                else {
                    // Merging into a node that depends on the dragged one would create a circular
                    // dependency, so it is refused.
                    if(nstart!=null && ((VNode) n).checkDependency(nstart))
                        Ui.messageDialog("Recursion error","Near node is dependent upon this node. Merge is canceled.");
                    else {
                        vlist.mergeNodes(nstart,(VNode) n);
						repaintView();
                    }
                }
                // After any merge attempt the method returns without the normal move or length
                // report.
                return;
            }
        }
		getViewport().snapper(finish);
        nstart.setPos(finish);
        // Walks the element list for elements touching the moved node and lists the distance to
        // each far end, e.g. far ends 3.0 and 4.0 away give "Elements have lengths: 3.0 4.0".
        VElement el = vlist.frontElement;
        StringBuffer sb = new StringBuffer();
        int c = 0;
        while(el!=null) {
            if(el.nodea == nstart) {
                c++;
                sb.append(" "+el.nodeb.getPos().dist(finish));
            } else
            if(el.nodeb == nstart) {
                c++;
                sb.append(" "+el.nodea.getPos().dist(finish));
            }
            el = el.next;
        }
        if(c==1) setStatus("Element has length:"+sb);
        else if(c>1) setStatus("Elements have lengths:"+sb);
        repaintView();
    }

	/**
	 * Full redraw of the tool's overlay in a style depending on the mode; while another mouse tool
	 * is active only elements are drawn.
	 */
	public void drawTools(Graphics g) {
		// draw Elements and Node
		if(this.getViewport().view.ijplot) return;
       
		if(this.getViewport().getMouseTool() > 0) {
			vlist.drawElements(this.getVFPane2(), getVFPane2().ciStructure.getColor());
            return;
        }
        // A full repaint wipes any XOR highlights, so the tracked ones are forgotten to avoid a
        // later XOR draw bringing them back.
        oldelement = null;
        oldnode = null;

        if(rbAdd.isSelected() || rbMove.isSelected()) {
			vlist.drawElements(this.getVFPane2(), getVFPane2().ciStructure.getColor());
			vlist.drawNodes(this.getVFPane2());
        } else 
        if(rbDelete.isSelected()) {
			vlist.drawElements(this.getVFPane2(), getVFPane2().ciStructure.getColor());
			vlist.drawEndNodes(this.getVFPane2());
        } else
        if(rbProp.isSelected()) {
			vlist.drawElements(this.getVFPane2(), getVFPane2().ciStructure.getColor());
			vlist.drawElementProps(this.getVFPane2(), getVFPane2().ciStructure.getColor());
			vlist.drawEndNodes(this.getVFPane2());
        }
    }
}
