/*
 * Provides an interactive tool that deletes structural element segments and supports, and marks
 * hinged joints over ranges of segment IDs. Mouse presses and releases build SegState records and
 * insert them into the batch. The batch replays them through addToModel, which hides deleted
 * elements and supports or queues hinge records in vHinges. Mouse motion XOR-highlights the
 * element or support under the cursor, keeping the last one drawn in oldelement and oldsupp so
 * that drawing it again erases it. drawTools paints element IDs and the queued hinges, and
 * restoreModel unhides everything.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.ColorInfo;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.VFToolPane;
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;

public class StructSegTool extends VFToolPane
	implements MouseListener, MouseMotionListener, ActionListener
{

	/**
	 * Colour of the hinge circles and the connecting line drawn while dragging from one element to
	 * another.
	 */
	static public ColorInfo ciStructHinge = 
		new ColorInfo("Structure hinge", "Structure", Color.white);


	/**
	 * These strings are both the radio button labels and the action commands compared in
	 * actionPerformed, so changing the text changes both.
	 */
	public static final String sDelete   = "Delete";
	public static final String sHinge    = "Hinge";

	JRadioButton rbDelete;
	JRadioButton rbHinge;

	/**
	 * fromelement is set on a press in hinge mode and toelement follows the drag; mouseReleased
	 * clears both.
	 */
	RElement fromelement, toelement;
	/**
	 * Holds the type 2 SegState records that drawTools draws; it is created in createTool, so
	 * createTool must run before init or addToModel.
	 */
	Vector vHinges;
	/**
	 * Last element and support drawn in XOR; drawing them again erases their highlight, and
	 * drawTools nulls them because a full repaint already wipes the marks.
	 */
	RElement oldelement;
	RSuppElem oldsupp;

	///////////////////////////////////////////////////////////////////////
	public StructSegTool()
	{
		setName("Segments");
		setTitle("Structural element segment tool");
		setHelpFile("sesegtool.htm");

		//initialize display parameters as required for this tool
		di.drawgrid = 1;
		// Grid and structure drawing are switched on and stored as this tool's default display
		// settings.
		di.drawstruct = 1;
		di.copyToDefault();
	}

	///////////////////////////////////////////////////////////////////////
	public void createTool()
	{

		// The busy indicator is cleared in finally, even if building the panel throws.
		FlacManager.getMainFrame().showBusy(true);
		try {
			JPanel2 p2 = new JPanel2(new GridLayout(2,1));
			p2.setBorder(BorderFactory.createTitledBorder("Modes"));

			p2.add(rbDelete = new JRadioButton(sDelete));
			rbDelete.addActionListener(this);
			p2.add(rbHinge = new JRadioButton(sHinge));
			rbHinge.addActionListener(this);

			// Groups the two mode buttons, with delete mode selected at the start.
			new ButtonGroup2(rbDelete, rbHinge);
			rbDelete.setSelected(true);

			setLayout(new BorderLayout());
			add(p2, BorderLayout.NORTH);

		} finally {
			FlacManager.getMainFrame().showBusy(false);
		}
		vHinges = new Vector();
	}

	///////////////////////////////////////////////////////////////////////
	public void resetState()
	{
		FlacManager.getBatch().deleteAll();
	}

	///////////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e) 
	{
		// A JRadioButton's action command defaults to its label, which is why it is compared with
		// sDelete and sHinge.
		String x = e.getActionCommand();

		if (x.equals(sDelete)) {
			setStatus("Delete: Click on element segment.");
		} else if (x.equals(sHinge)) {
			setStatus("Hinged joints: Press on element to begin, release on another element.");
		}
		repaintView();
	}

	///////////////////////////////////////////////////////////////////////
	public boolean init()
	{
		// When the base class reports failure, the view and the batch are left untouched.
		if (!super.init())
			return false;
		getVFPane().init();
		// vHinges is cleared first, so the hinges that the batch replays into addToModel stay.
		vHinges.removeAllElements();
		FlacManager.getBatch().remake();
		setStatus("Edit Segments");
		return true;
	}

	///////////////////////////////////////////////////////////////////////
	public void restoreModel()
	{
		// Undoes the replayed delete records by unhiding every support and element, then drops the
		// queued hinges.
		StructInfo struct = (StructInfo)FlacManager.getStructInfo();
		RSuppElem supp[] = struct.supplist;

		if (supp != null) {
			for (int i=0; i<supp.length; i++) {
				supp[i].hide = false;
			}
		}

		struct = (StructInfo)FlacManager.getStructInfo();
		RElement el[] = struct.elemlist;
		// When there is no element list the method returns early, and vHinges is left as it is.
		if (el == null)
			return;

		for (int i=0; i<el.length; i++) {
			el[i].hide = false;
		}
		vHinges.removeAllElements();
	}

	///////////////////////////////////////////////////////////////////////
	public void addToModel(Object object)
	{
		// Batch objects that are not SegState are ignored.
		if (!(object instanceof SegState))
			return;

		SegState s = (SegState)object;

		// type 1 = delete, type 2 = hinge; elem 6 = support
		if (s.type == 1) {

			// For a support record the element loop below still runs, using seg1 and seg2 as a
			// segment ID range.
			if (s.elem == 6) {
				StructInfo struct = (StructInfo)FlacManager.getStructInfo();
				RSuppElem supp[] = struct.supplist;

				if (supp != null) {
					for (int i=0; i<supp.length; i++) {
						if (supp[i].elid == s.seg1)
							supp[i].hide = true;
					}
				}
			}

			StructInfo struct = (StructInfo)FlacManager.getStructInfo();
			RElement el[] = struct.elemlist;
			if (el == null)
				return;

			for (int i=0; i<el.length; i++) {
				// The range is inclusive: seg1=3 and seg2=5 hide segments 3, 4 and 5. Clicks from
				// mousePressed pass the same ID twice, so only one segment is hidden.
				if (el[i].segid >= s.seg1 && el[i].segid <= s.seg2)
					el[i].hide = true;
			}

		} else if (s.type == 2) {
			vHinges.addElement(object);
		}
		repaintView();
	}

	///////////////////////////////////////////////////////////////////////
	public void mousePressed(MouseEvent e)
	{
		RSuppElem supp;
		RElement el;
		RVect p;

		// The right button goes to the base class and never edits the model.
		if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
			super.mousePressed(e);
			return;
		}

		// Editing is skipped in the ijplot view.
		if (getViewport().view.ijplot)
			return;

		//detect nearest element marker
		float nearest = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
		// The click point, and the marker box size converted to model units as the pick tolerance,
		// drive both searches below.
		p = getVFPane().mouseToReal(e);
		supp = ((StructInfo)FlacManager.getStructInfo()).findSupp(p, getVFPane());

		// One click can hit a support and an element; each is handled in turn.
		if (supp != null) {
			if (rbDelete.isSelected()) {
				SegState s = new SegState();
				s.type = 1;
				s.elem = 6;
				s.seg1 = supp.elid;
				s.centralPos = supp.getCenter();

				// Inserting the record hides the support through addToModel, and redrawing oldsupp
				// XORs away its highlight.
				FlacManager.getBatch().insertLine(s);

				//redraw the element
				drawSupp(null, oldsupp);
				oldsupp = null;

			} else if (rbHinge.isSelected()) {
			}
		}

		//check for elements connecting new hinge
		el = ((StructInfo)FlacManager.getStructInfo()).findElement(p, nearest);

		if (el != null) {
			if (rbDelete.isSelected()) {
				// Calling save with equal seg1 and seg2 in delete mode makes a type 1 record
				// covering just this segment.
				SegState s = save(null, el.segid, el.segid);
				FlacManager.getBatch().insertLine(s);

				//redraw the element
				drawElement(null, oldelement);
				oldelement = null;

			} else if (rbHinge.isSelected()) {
				// Starts a hinge drag; the XOR draw circles the start element.
				fromelement = el;
				toelement = null;
				drawConnectElementXOR();
			}
		}
	}

	///////////////////////////////////////////////////////////////////////
	public SegState save(SegState s, int seg1, int seg2)
	{
		// Fills the given SegState, or a new one if none is given; the record type comes from the
		// selected radio button.
		if (s == null)
			s = new SegState();

		if (rbDelete.isSelected()) {
			s.type = 1;

		} else {

			s.type = 2;

			Ui.messageDialog("Caution",
				"Plastic hinges will be assigned to nodes connecting segments\n" +
				"with ID numbers segments in the range "+seg1+" to "+seg2+".\n\n" +
				"In order to qualify as a plastic hinge, the node must meet these conditions:\n" +
				"    1) Only two elements can meet at a node\n" +
				"    2) The node cannot be pinned or have its rotation fixed\n" +
				"    3) The beginning and ending nodes cannot have hinges (unless they are in a closed loop)\n" +
				"    4) At least two elements need to be hinged for a hinge node to develop");

			// Hinge mode needs both fromelement and toelement set, which mouseReleased checks. The
			// IDs are ordered, so dragging from 7 to 4 walks IDs 4, 5, 6 and 7.
			int a = fromelement.segid;
			int b = toelement.segid;

			int id1 = Math.min(a, b);
			int id2 = Math.max(a, b);

			StringBuffer sb = new StringBuffer();
			RElement e;

			for (int id=id1; id<=id2; id++) {
				e = ((StructInfo)FlacManager.getStructInfo()).findElementWithID(id);

				// Only segments that exist and are not hidden are collected; missing or hidden IDs
				// are reported together in one warning.
				if (e != null && e.hide == false)
					s.vSegs.addElement(e);

				else
					sb.append("Segment "+id+" does not exist\n");
			}
			if (sb.length() > 0) {
				Ui.messageDialog("Warning", "Problems:\n"+sb.toString());

			}
		}

		//get element type
		RElement e = ((StructInfo)FlacManager.getStructInfo()).findElementWithID(seg1);

		// elem becomes 0 when no element has ID seg1; otherwise it takes that element's type.
		if (e == null)
			s.elem = 0;
		else
			s.elem = e.type;

		s.seg1 = seg1;
		s.seg2 = seg2;

		return s;
	}

	///////////////////////////////////////////////////////////////////////
	public void mouseReleased(MouseEvent e)
	{
		// Releases are ignored while another viewport mouse tool is active, for the right button,
		// or when no drag has started.
		if (getViewport().getMouseTool() != 0)
			return;

		if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
			return;

		if (getViewport().view.ijplot)
			return;

		if (fromelement == null)
			return;

		// The hover highlight is brought up to date before the record is inserted.
		mouseMoved(e);
		if (rbHinge.isSelected()) {
			// Releasing on the start element or on empty space inserts nothing, but the drag state
			// is still reset.
			if (toelement != null && fromelement != toelement) {
				SegState s = save(null, fromelement.segid, toelement.segid);
				if (s == null)
					return;
				FlacManager.getBatch().insertLine(s);
			}
			fromelement = null;
			toelement = null;
			oldelement = null;
			oldsupp = null;
			// A full repaint removes the XOR connector line.
			repaintView();
		}

	}

	///////////////////////////////////////////////////////////////////////
	public void drawElement(RElement newel, RElement oldel)
	{
		// XOR drawing: drawing the new element highlights it and drawing the old one again
		// restores it, so one call moves the highlight.
		Graphics g = getVFPane().getGraphics();
		try {

			getViewport().setGraphics(g);
			g.setXORMode(Viewport.ciFore.getColor());
			g.setColor(Viewport.ciFore.getColor());
			if (newel != null) {
				newel.draw(getVFPane());
			}
			if (oldel != null)
				oldel.draw(getVFPane());

			g.setPaintMode();
		} finally {
			// The Graphics from getGraphics is disposed on every path.
			g.dispose();
		}
	}

	///////////////////////////////////////////////////////////////////////
	public void drawSupp(RSuppElem newel, RSuppElem oldel)
	{
		// Uses the same XOR swap as drawElement, for supports.
		Graphics g = getVFPane().getGraphics();
		try {

			getViewport().setGraphics(g);
			g.setXORMode(Viewport.ciFore.getColor());
			g.setColor(Viewport.ciFore.getColor());
			if (newel != null) {
				newel.draw(getVFPane());
			}
			if (oldel != null)
				oldel.draw(getVFPane());

			g.setPaintMode();
		} finally {
			g.dispose();
		}
	}

	///////////////////////////////////////////////////////////////////////
	public void drawConnectElementXOR()
	{
		Graphics g = getVFPane().getGraphics();
		// XOR against the background, so drawing twice with the same fromelement and toelement
		// erases the drawing; mouseDragged relies on this.
		g.setXORMode( getVFPane().getBackgroundColor() );
		try {
			getViewport().setGraphics(g);
			drawConnectElement(g, fromelement, toelement);
			g.setPaintMode();
		} finally {
			g.dispose();
		}
	}

	///////////////////////////////////////////////////////////////////////
	public void drawConnectElement(Graphics g, RElement a, RElement b)
	{
		g.setColor(ciStructHinge.getColor());
		if (a != null)
			a.drawCircle(getVFPane());
		// b is circled only when it differs from a, since a second XOR draw would erase a's
		// circle.
		if (a != b && b != null)
			b.drawCircle(getVFPane());

		if (a != null && b != null) {
			// The connector line joins the two element centres.
			getViewport().moveTo(a.getCenter());
			getViewport().lineTo(b.getCenter());
		}
	}

	///////////////////////////////////////////////////////////////////////
	public void mouseMoved(MouseEvent e)
	{
		RSuppElem suppel;
		RElement el;
		RVect v;

		// Ignored while another mouse tool is active, in the ijplot view, or for the right button.
		if (getViewport().getMouseTool() != 0)
			return;

		if (getViewport().view.ijplot)
			return;

		if (getViewport().getMouseTool() != 0)
			return;

		if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
			return;

		v = getVFPane().mouseToReal(e);
		float dist = getViewport().deltaPortToReal(ViewPane.markerBoxSize);

		if (rbDelete.isSelected()) {
			suppel = ((StructInfo)FlacManager.getStructInfo()).findSupp(v, getVFPane());

			// Moving off a support erases its highlight; moving onto a different support moves the
			// highlight there. Supports are tracked only in delete mode.
			if (suppel == null && oldsupp != null) {
				drawSupp(null, oldsupp);
				oldsupp = null;
			}

			if (suppel != oldsupp ) {
				drawSupp(suppel, oldsupp);
				oldsupp = suppel;
			}
		}

		el = ((StructInfo)FlacManager.getStructInfo()).findElement(v, dist);
		// Elements are highlighted in both modes, using the same erase-then-swap steps as for
		// supports.
		if (el == null && oldelement != null) {
			drawElement(null, oldelement);
			oldelement = null;
		}

		if (el != oldelement) {
			drawElement(el, oldelement);
			oldelement = el;
		}
	}

	///////////////////////////////////////////////////////////////////////
	public void mouseExited(MouseEvent e)
	{
		if (getViewport().view.ijplot)
			return;
		repaintView();
	}

	///////////////////////////////////////////////////////////////////////
	public void mouseDragged(MouseEvent e)
	{
		RElement el;
		RVect v;

		if (getViewport().getMouseTool() != 0)
			return;

		if (getViewport().view.ijplot)
			return;

		if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
			return;
		
		if (fromelement == null)
			return;

		// The hover highlight is refreshed before the hinge target is chosen.
		mouseMoved(e);
		float dist = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
		v = getVFPane().mouseToReal(e);
		el = ((StructInfo)FlacManager.getStructInfo()).findElement(v, dist);

		if (el == null)
			return;

		if (rbHinge.isSelected()) {
			// Erases the old connector by redrawing it, switches the target, then draws the new
			// connector.
			if (el != toelement && el != fromelement) {
				drawConnectElementXOR();
				toelement = el;
				drawConnectElementXOR();
			} else
				return;
		}
	}

	///////////////////////////////////////////////////////////////////////
	public void drawHinge(RVect c, RVect a, RVect b)
	{
		// Draws a star of size 8 at the shared node c and a short line between points mixed from c
		// with a and with b, using weights 0.8 and 0.2.
		RVect a2 = new RVect();
		RVect b2 = new RVect();

		a2.add(c, a, .8f, .2f);
		b2.add(c, b, .8f, .2f);

		getViewport().drawStar(c, 8);
		getViewport().drawLine(a2, b2);
	}

	///////////////////////////////////////////////////////////////////////
	public void drawTools(Graphics g)
	{
		// A full repaint wipes the XOR highlights, so the saved ones are forgotten rather than
		// erased later.
		oldelement = null;
		oldsupp = null;
		
		if (getViewport().view.ijplot)
			return;
			
		getVFPane().drawStructElementIDs(0.5f);

		//draw hinges
		for (int i=0; i<vHinges.size(); i++) {
			SegState s = (SegState)vHinges.elementAt(i);
			// Walks neighbouring pairs of segments in each hinge record's vSegs.
			RElement s1 = (RElement)s.vSegs.elementAt(0);

			g.setColor(Color.red);

			for (int j=1; j<s.vSegs.size(); j++) {
				RElement s2 = (RElement)s.vSegs.elementAt(j);

				//check to see if any vertices match up
				if ( s1.a.getPos().dist2(s2.a.getPos()) < .001f)
					drawHinge(s1.a.getPos(), s1.b.getPos(), s2.b.getPos());

				// A shared node is detected when the squared distance between end positions is
				// under .001; the hinge is drawn there, toward the two far ends.
				if ( s1.a.getPos().dist2(s2.b.getPos()) < .001f)
					drawHinge(s1.a.getPos(), s1.b.getPos(), s2.a.getPos());

				else if ( s1.b.getPos().dist2(s2.a.getPos()) < .001f)
					drawHinge(s1.b.getPos(), s1.a.getPos(), s2.b.getPos());

				else if ( s1.b.getPos().dist2(s2.b.getPos()) < .001f)
					drawHinge(s1.b.getPos(), s1.a.getPos(), s2.a.getPos());
				// The second segment of this pair becomes the first of the next pair.
				s1 = s2;
			}
		}
	}

}
