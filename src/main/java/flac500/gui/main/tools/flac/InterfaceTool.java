/*
 * Lets the user define an interface between an A side and a B side of the model, where each side
 * is either a path of boundary gridpoints between a start and a finish gridpoint or a path along
 * beam or liner structural elements. The side index (0 for A, 1 for B) selects the entry of each
 * per-side array that mouse presses, drags and releases fill: startpos/finishpos for grid sides,
 * fromBeam/toBeam and then bpd for element sides. After each change updatepath recomputes that
 * side's length and updateAssign enables Assign once both sides are defined. Assign asks for
 * properties in a dialog, turns the paths into an InterfaceState through save and inserts it into
 * the batch. addToModel then keeps pending states in a linked list that drawTools renders, or
 * marks deleted interfaces. The static iLastID is shared by all instances and seeds the id
 * suggested for the next interface.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.struct.BeamPathData;
import flac500.gui.main.tools.struct.RElement;
import flac500.gui.main.tools.struct.StructInfo;
import flac500.gui.util.Convert;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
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

// ---------------------------------------------------------------------------
public class InterfaceTool extends VFToolPane implements
MouseListener, MouseMotionListener, ActionListener
{

/**
 * Swing uses a radio button's or check box's label as its action command by default, and
 * actionPerformed dispatches on these strings, so changing a label changes which branch runs; the
 * A and B panels share labels, so the event source tells the two sides apart.
 */
public static final String
	sAdd = "Add",
	sRemove = "Remove",
	sProp = "Property",
	sASide = "A-side",
	sBSide = "B-side",
	sLong = "Long",
	sGrid = "Grid",
	sBeam = "Beam",
	sReverse = "Reverse Beam",
	sLiner = "Liner",
	sReverseLiner = "Reverse Liner",
	
	sReverseLinerTip = "Reverse active side of interface on liner",
	
	sReset = "Reset",
	sAssign = "Assign",
	
	sResetTip = "Reset current boundary paths",
	sAssignTip = "Assign interface on defined paths",
	sReverseTip = "Reverse active side of interface on beam";

public static final char cReset = 'R', cAssign = 'A', cReverse = 'R';

/**
 * Compared with RElement.type when picking elements, so in beam mode only elements of type 1 are
 * accepted, and in liner mode only elements of type 5.
 */
public static final int INTERFACE_BEAM = 1, INTERFACE_LINER = 5;

/**
 * 1:beam tool 5:liner tool
 */
int interfacetype = INTERFACE_BEAM;

/**
 * Grid endpoints for sides A and B; a null entry means that side has no grid path yet.
 */
GridPos startpos[] = new GridPos[2];
GridPos finishpos[] = new GridPos[2];
/**
 * Whether each side's grid path goes the long way between its endpoints; passed to makepaths and
 * drawpath.
 */
boolean pathlong[] = new boolean[2];
/**
 * Last length computed for each side; it can be negative, and updatelengths shows its absolute
 * value.
 */
int pathlen[] = new int[2];

/**
 * maximum id, used as a starting point for defining new id's
 */
private static int iLastID = 0;
/**
 * Static, so the value carries over between instances; init and resetState recompute it from the
 * interface list.
 */
public static void setLastID (int n) { iLastID = n; }
public static int getLastID () { return iLastID; }

/**
 * True when side i is defined by structural elements rather than gridpoints; it decides which
 * fields save, updatepath and updateAssign read for that side.
 */
boolean selectBeam[] = new boolean[2];
/**
 * Element where the press landed and the element last dragged over, per side; they are the
 * endpoints handed to makeBeamPath or makeLinerPath on release.
 */
RElement fromBeam[] = new RElement[2], toBeam[] = new RElement[2];
/**
 * Element path for each side, built on mouse release; null until a path has been found.
 */
BeamPathData bpd[] = new BeamPathData[2];
int side = 0;
JRadioButton rbAdd, rbProp, rbRemove, rbASide, rbBSide, rbAGrid, rbBGrid,
	rbABeam, rbBBeam,  rbALiner, rbBLiner;
JCheckBox cbALong, cbBLong;
JLabel lALen, lBLen, lRatLen;
JButton2 bReverse, bAssign, bReverseLiner;
JLabel lGridPos;
/**
 * Element currently highlighted by an XOR draw on hover; drawing it again removes the highlight.
 */
RElement oldelement = null;
/**
 * Head of the pending interface states added through addToModel, newest first.
 */
ListNode list = null;
/**
 * Property dialog, created on first use and reused for both Assign and property editing.
 */
InterfacePropDialog ipd;

// ---------------------------------------------------------------------------
public InterfaceTool ( )
{
	setName("Interface");
	setTitle("Interface Tool");
	setHelpFile("interfacetool.htm");
	
	interfacetype=INTERFACE_BEAM;
	
	di.drawgrid = 1;
	di.drawinterface = 1;
	di.drawstruct = 1;
	di.copyToDefault();
}

// ---------------------------------------------------------------------------
public InterfaceTool ( int type )
{
	//set title
	setName("Interface");
	setTitle("Interface Tool");
	setHelpFile("interfacetool.htm");
	
	// Chooses whether element sides pick beams or liners from the start; otherwise this matches
	// the no-argument constructor.
	interfacetype=type;
	
	di.drawgrid = 1;
	di.drawinterface = 1;
	di.drawstruct = 1;
	di.copyToDefault();
}

// ---------------------------------------------------------------------------
@Override
public boolean verifyExecution ( )
{
	// Asks for confirmation only when both sides have both grid endpoints set; element-defined
	// sides are not checked, and the tool proceeds without asking in every other case.
	if (startpos[0] != null &&
			finishpos[0] != null &&
			startpos[1] != null &&
			finishpos[1] != null)
	{
		return (Ui.confirmDialogYes("Warning", "The current paths have not been assigned.\nDo you want to ignore them and continue?"));
	}
	return (true);
}

// ---------------------------------------------------------------------------
@Override
public void createTool ( )
{
	// The finally block clears the busy indicator even if building the panels throws.
	FlacManager.getMainFrame().showBusy(true);
	try
	{
		// Both sides start as grid paths, which matches the Grid radio buttons being created
		// selected.
		selectBeam[0] = false;
		selectBeam[1] = false;

		JPanel2 pMode = new JPanel2(new GridLayout(3,1));
		pMode.setBorder(BorderFactory.createTitledBorder("Mode"));
		pMode.add(rbAdd = new JRadioButton(sAdd));		
		rbAdd.addActionListener(this);
		pMode.add(rbRemove = new JRadioButton(sRemove), "North");
		rbRemove.addActionListener(this);
		pMode.add(rbProp = new JRadioButton(sProp));
		rbProp.addActionListener(this);
		
		// Makes Add, Remove and Property mutually exclusive; the two groups below do the same for
		// the side choice and for each side's path kind.
		new ButtonGroup2(rbAdd, rbRemove, rbProp);
		rbAdd.setSelected(true);
		
		JPanel2 pA = new JPanel2(new GridLayout(6,1));
		pA.setBorder(BorderFactory.createTitledBorder("A"));
		pA.add(rbASide = new JRadioButton(sASide, true));
		rbASide.addActionListener(this);
		pA.add(cbALong = new JCheckBox(sLong));
		cbALong.addActionListener(this);
		pA.add(rbAGrid = new JRadioButton(sGrid, true));
		rbAGrid.addActionListener(this);
		pA.add(rbABeam = new JRadioButton(sBeam));
		rbABeam.addActionListener(this);
		pA.add(rbALiner=new JRadioButton(sLiner));
		rbALiner.addActionListener(this);
		pA.add(lALen = new JLabel("Len: 0"));
		
		JPanel2 pB = new JPanel2(new GridLayout(6,1));
		pB.setBorder(BorderFactory.createTitledBorder("B"));
		pB.add(rbBSide = new JRadioButton(sBSide, true));
		rbBSide.addActionListener(this);
		pB.add(cbBLong = new JCheckBox(sLong));
		cbBLong.addActionListener(this);
		pB.add(rbBGrid = new JRadioButton(sGrid, true));
		rbBGrid.addActionListener(this);
		pB.add(rbBBeam = new JRadioButton(sBeam));
		rbBBeam.addActionListener(this);
		pB.add(rbBLiner=new JRadioButton(sLiner));
		rbBLiner.addActionListener(this);
		pB.add(lBLen = new JLabel("Len: 0"));
		
		new ButtonGroup2(rbASide, rbBSide);
		new ButtonGroup2(rbAGrid, rbABeam, rbALiner);
		new ButtonGroup2(rbBGrid, rbBBeam, rbBLiner);
		
		JPanel2 pPath2 = new JPanel2(new GridLayout(3, 1));
		pPath2.add(lGridPos = new JLabel(" "));
		// Both reverse buttons stay disabled until a beam or liner path kind is chosen for the
		// active side.
		pPath2.add(bReverse = new JButton2(sReverse, this, sReverseTip, cReverse));
		bReverse.setEnabled(false);
		pPath2.add(bReverseLiner=new JButton2(sReverseLiner,this,sReverseLinerTip,cReverse));
		bReverseLiner.setEnabled(false);
		
		JPanel2 pPath = new JPanel2(new BorderLayout());
		pPath.setBorder(BorderFactory.createTitledBorder("Path"));
		
		pPath.add(pA, "West");
		pPath.add(pB, "East");
		pPath.add(pPath2, "South");
		
		JPanel2 pNorth = new JPanel2(new BorderLayout());
		pNorth.add(pMode, "North");
		pNorth.add(pPath, "South");
		
		JPanel2 pDone = new JPanel2(new GridLayout(3,1));
		pDone.add(new JButton2(sReset, this, sResetTip, cReset));
		pDone.add(bAssign = new JButton2(sAssign, this, sAssignTip, cAssign));
		// Disabled until updateAssign finds both sides fully defined.
		bAssign.setEnabled(false);
		
		setLayout(new BorderLayout());
		add(pNorth, "North");
		add(pDone, "South");
	}
	
	finally { FlacManager.getMainFrame().showBusy(false); }
}

// ---------------------------------------------------------------------------
public void setSide ( int newSide )
{
	// Enables only the controls of the chosen side, so input goes to one side at a time; the
	// reverse buttons follow that side's beam or liner choice.
	side = newSide;
	rbASide.setSelected(side == 0);
	rbBSide.setSelected(side == 1);
	cbALong.setEnabled(side == 0);
	cbBLong.setEnabled(side == 1);
	rbAGrid.setEnabled(side == 0);
	rbBGrid.setEnabled(side == 1);
	rbABeam.setEnabled(side == 0);
	rbBBeam.setEnabled(side == 1);
	rbALiner.setEnabled(side==0);
	rbBLiner.setEnabled(side==1);
	lALen.setEnabled(side == 0);
	lBLen.setEnabled(side == 1);
	if ( side == 0 )
	{
		bReverse.setEnabled(rbABeam.isSelected());
		bReverseLiner.setEnabled(rbALiner.isSelected());
	}
	else
	{
		bReverse.setEnabled(rbBBeam.isSelected());
		bReverseLiner.setEnabled(rbBLiner.isSelected());
	}
}

// ---------------------------------------------------------------------------
@Override
public void resetState ( )
{
	// Recomputes iLastID as the largest id in the interface list, for example 7 for ids 3, 7 and
	// 5, so Assign suggests 8; an empty list leaves it at 0.
	FlacManager.getBatch().deleteAll();
	iLastID = 0;
	for ( InterfaceData id = ((FlacInfo) FlacManager.getFlacInfo()).interfacelist;  id != null; id = id.next )
		if ( id.id > iLastID )
			iLastID = id.id;
}

// ---------------------------------------------------------------------------
public void updateEnabled ( )
{
	// Remove and Property modes disable every path control; Add hands back to setSide so that only
	// the active side's controls come back.
	boolean b = rbAdd.isSelected();
	rbASide.setEnabled(b);
	rbBSide.setEnabled(b);
	
	if ( !b )
	{
		cbALong.setEnabled(false);
		cbBLong.setEnabled(false);
		rbAGrid.setEnabled(false);
		rbBGrid.setEnabled(false);
		rbABeam.setEnabled(false);
		rbBBeam.setEnabled(false);
		rbALiner.setEnabled(false);
		rbBLiner.setEnabled(false);
		lALen.setEnabled(false);
		lBLen.setEnabled(false);
	}
	else
	{
		if ( rbASide.isSelected() )
			setSide(0);
		else
			setSide(1);
	}
}

// ---------------------------------------------------------------------------
public void actionPerformed ( ActionEvent e )
{
	String x = e.getActionCommand();
	if ( x.equals(sReset) )
	{
		init();
		updateEnabled();
	}
	else if ( x.equals(sAdd) || x.equals(sRemove) || x.equals(sProp) )
	{
		updateEnabled();
		updateStatus();
	}
	else if ( x.equals(sReverse) || x.equals(sReverseLiner))
	{
		// Flips the active side's sidesign between 1 and -1 (mouseReleased starts it at 1);
		// drawTools passes it to the path drawing, so the repaint shows the other side as active.
		if ( bpd[side] != null )
		{
			bpd[side].sidesign = -bpd[side].sidesign;
			repaintView();
		}
	}
	else if ( x.equals(sAssign) )
	{
		if ( ipd == null )
			ipd = new InterfacePropDialog();
		ipd.setup(null);
		// Suggests one more than the highest known id; the user may overwrite it.
		ipd.iID.tf.setText(""+(iLastID+1));
		ipd.setVisible(true);
		// Nothing is assigned when the dialog is cancelled or the id field is left empty.
		if ( ipd.resultOkay() && !ipd.iID.tf.getText().equals("") )
		{
			int id = Convert.getInt(ipd.iID.tf.getText());
			if ( id > iLastID )
				iLastID = id;
			// save must read the current paths before init clears both sides.
			InterfaceState state = save(id);
			ipd.read(state);
			FlacManager.getBatch().insertLine(state);
			init();
			// init() rescans the interface list and overwrites iLastID, so a higher assigned id is
			// written back after it.
			if ( id > iLastID )
				iLastID = id;
		}
	}
	else if ( x.equals(sBeam) )
	{
		bReverse.setEnabled(true);
		bReverseLiner.setEnabled(false);
		
		// Switching between liner and beam changes the element type being picked, so init discards
		// both sides' paths and element choices first.
		if(interfacetype==this.INTERFACE_LINER)
		{
			interfacetype=this.INTERFACE_BEAM;
			init();
		}
		
		// Records whether this side now uses elements and clears its old path, so a grid path
		// never mixes with an element path.
		if ( e.getSource() == rbABeam )
		{
			selectBeam[0] = rbABeam.isSelected();
			resetSide(0);
		}
		else
		{
			selectBeam[1] = rbBBeam.isSelected();
			resetSide(1);
		}
		updateEnabled();
		updateStatus();
	}
	else if ( x.equals(sLiner))
	{
		bReverseLiner.setEnabled(true);
		bReverse.setEnabled(false);
		
		if(interfacetype==this.INTERFACE_BEAM)
		{
			interfacetype=this.INTERFACE_LINER;
			init();
		}
		
		if ( e.getSource() == rbALiner )
		{
			selectBeam[0] = rbALiner.isSelected();
			resetSide(0);
		}
		else
		{
			selectBeam[1] = rbBLiner.isSelected();
			resetSide(1);
		}
		updateEnabled();
		updateStatus();
	}
	else if ( x.equals(sGrid) )
	{
		bReverse.setEnabled(false);
		bReverseLiner.setEnabled(false);
		
		if ( e.getSource() == rbAGrid )
		{
			// Grid was just selected, so this evaluates to false; the side is cleared the same way
			// as when switching to an element path.
			selectBeam[0] = rbABeam.isSelected() || rbALiner.isSelected();
			resetSide(0);
		}
		else
		{
			selectBeam[1] = rbBBeam.isSelected() || rbBLiner.isSelected();
			resetSide(1);
		}
		updateStatus();
	}
	else if ( x.equals(sASide) )
	{
		setSide(0);
		// Resets the view's mouse tool so the next press goes to this tool for the newly chosen
		// side.
		getVFPane().resetMouseTool();
		bReverse.setEnabled(rbABeam.isSelected());
		bReverseLiner.setEnabled(rbALiner.isSelected());
		updateStatus();
	}
	else if ( x.equals(sBSide) )
	{
		setSide(1);
		getVFPane().resetMouseTool();
		bReverse.setEnabled(rbBBeam.isSelected());
		bReverseLiner.setEnabled(rbBLiner.isSelected());
		updateStatus();
	}
	else if ( x.equals(sLong) )
	{
		if ( e.getSource() == cbALong )
		{
			// Stores the Long choice and recomputes that side's path length before the repaint
			// shows it.
			pathlong[0] = cbALong.isSelected();
			updatepath(0);
		}
		else
		{
			pathlong[1] = cbBLong.isSelected();
			updatepath(1);
		}
		getVFPane().resetMouseTool();
		repaintView();
	}
}

// ---------------------------------------------------------------------------
@Override
public void restoreModel ( )
{
	((FlacInfo) FlacManager.getFlacInfo()).restoreModel();
	// Drops the pending states, so later addToModel calls rebuild the list from empty.
	list = null;
}

// ---------------------------------------------------------------------------
@Override
public void addToModel ( Object o )
{
	// Objects other than InterfaceState are ignored.
	if ( !(o instanceof InterfaceState) )
		return;
	InterfaceState state = (InterfaceState) o;
	
	// A deletion state is not listed; it only sets delflag on every interface in the model whose
	// id matches.
	if (state.delflag)
	{
		for ( InterfaceData x = ((FlacInfo) FlacManager.getFlacInfo()).interfacelist; x != null; x=x.next )
			if (x.id==state.id)
				x.delflag=true;
		return;
	}
	
	else
	{
		// A state whose A and B grid start i are both 0 has no grid path for drawTools to draw, so
		// it is not listed; other states are prepended and shown at once.
		if ( state.ai1 == 0 && state.bi1 == 0 )
			return ;
		ListNode l = new ListNode(state);
		l.next = list;
		list = l;
		repaintView();
	}
}

// ---------------------------------------------------------------------------
public InterfaceState save ( int id )
{
	// For each side this copies the element path when that side uses elements, and otherwise the
	// grid endpoints and the Long flag. The grid endpoints must be non-null, which holds when save
	// is reached through Assign, since updateAssign enables it only then.
	InterfaceState state = new InterfaceState();
	state.id = id;
	if ( selectBeam[0] )
		state.bpd[0] = new BeamPathData(bpd[0]);
	else
	{
		state.bpd[0] = null;
		state.along = pathlong[0];
		state.ai1 = startpos[0].i;
		state.ai2 = finishpos[0].i;
		state.aj1 =startpos[0].j;
		state.aj2 = finishpos[0].j;
	}
	if ( selectBeam[1] )
		state.bpd[1] = new BeamPathData(bpd[1]);
	else
	{
		state.bpd[1] = null;
		state.blong = pathlong[1];
		state.bi1 = startpos[1].i;
		state.bi2 = finishpos[1].i;
		state.bj1 =startpos[1].j;
		state.bj2 = finishpos[1].j;
	}
	return (state);
}

// ---------------------------------------------------------------------------
public void drawConnectBeam ( Graphics g, int side )
{
	// XOR mode makes a second identical call erase the first, so callers draw once to remove the
	// old marks and again after changing toBeam.
	g.setXORMode(getVFPane().getBackgroundColor());
	if ( side == 0 )
		g.setColor(getVFPane().ciASide.getColor());
	else
		g.setColor(getVFPane().ciBSide.getColor());
	if ( fromBeam[side] != null )
		fromBeam[side].drawCircle(getVFPane());
	// The second circle is skipped when both ends are the same element, so XOR does not cancel the
	// first one.
	if ( fromBeam[side] != toBeam[side] && toBeam[side] != null )
		toBeam[side].drawCircle(getVFPane());
	if ( fromBeam[side] != null && toBeam[side] != null )
	{
		getViewport().moveTo(fromBeam[side].getCenter());
		getViewport().lineTo(toBeam[side].getCenter());
	}
	g.setPaintMode();
}

// ---------------------------------------------------------------------------
@Override
public void mousePressed ( MouseEvent e )
{
	// modifier mask 4 is the right mouse button
	if(getViewport().getMouseTool() != 0  ||  (e.getModifiers() & 4)!=0 )
	{
		// Other mouse tools and right-button presses keep the view's default handling.
		super.mousePressed(e);
		return;
	}
	
	if (!rbAdd.isSelected())
	{
		// Hit test in model units: the marker box size is converted to a radius and squared
		// distances are compared, so no square root is needed. With r 0.5, a click 0.3 and 0.4
		// away gives d2 0.25, which is not below 0.25 and misses.
		RVect v = getVFPane().mouseToReal(e);
		float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
		float r2 = r * r;
		// Pending interfaces are hit at either their A or their B start gridpoint; a hit opens the
		// property dialog for that state.
		for ( ListNode l = list; l != null; l = l.next )
		{
			InterfaceState is = (InterfaceState) l.data;
			System.out.println("Compare Interface " + is.id + ", at " + is.ai1 + "," + is.aj1 + ", to " + is.ai2 + "," + is.aj2);
			RVect gp = getVFPane().getPlotPos(is.ai1, is.aj1);
			if ( gp != null )
			{
				float d2 = (v.x - gp.x) * (v.x - gp.x) + (v.y - gp.y) * (v.y - gp.y);
				if ( d2 < r2 )
					editProp(is);
			}
			gp = getVFPane().getPlotPos(is.bi1, is.bj1);
			if ( gp != null )
			{
				float d2 = (v.x - gp.x) * (v.x - gp.x) + (v.y - gp.y) * (v.y - gp.y);
				if ( d2 < r2 )
					editProp(is);
			}
		}
		
		InterfaceData x = ((FlacInfo) FlacManager.getFlacInfo()).interfacelist;
		int c = 0;
		// Continues the search from x.next after each hit, so every assigned interface near the
		// click is edited or removed, not just the first one found.
		while ( (x = getVFPane().findNextInterface(x, v, r)) != null )
		{
			++c;
			if (rbProp.isSelected())
				editProp(x);
			else
				interfaceremove(x);
			x = x.next;
		}
		// If any interface was hit the press is consumed; otherwise the view's default handling
		// runs.
		if ( c > 0 )
			return ;
		super.mousePressed(e);
		return ;
	}
	
	if ( selectBeam[side] )
	{
		RVect v = getVFPane().mouseToReal(e);
		float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
		RElement el = ((StructInfo) FlacManager.getStructInfo()).findElement(v, r);
		// The press sets both ends to the same element; dragging then moves toBeam.
		fromBeam[side] = el;
		toBeam[side] = el;
		if ( el == null )
		{
			super.mousePressed(e);
			return ;
		}
		
		// Elements of the other type (liner versus beam) are not marked.
		if ( el.type!=interfacetype)
			return;
		
		Graphics g = getVFPane().getGraphics();
		try
		{
			drawConnectBeam(g, side);
		}
		finally
		{ g.dispose(); }
	}
	else
	{
		GridPos gp = getVFPane().mouseToGP(e);
		// Presses off the grid, or on gridpoints whose neighborzones value is 15 or more, fall
		// through to the default handling.
		if ( gp == null || ((FlacInfo) FlacManager.getFlacInfo()).neighborzones(gp.i, gp.j) >= 15 )
		{
			super.mousePressed(e);
			return;
		}
		
		Graphics g = getVFPane().getGraphics();
		try
		{
			getViewport().setGraphics(g);
			drawpathsXOR(g);
			// After a single click that left start equal to finish, the next click keeps that
			// start and becomes the finish. For example, clicking (3,1) and then (8,1) gives a
			// path from (3,1) to (8,1); a side that already has a real path starts afresh at the
			// click.
			if ( startpos[side] == null || finishpos[side] == null ||
					!startpos[side].same(finishpos[side]) )
				startpos[side] = gp;
			finishpos[side] = gp;
			drawpathsXOR(g);
			updateAssign();
			updatepath(side);
			drawpathsXOR(g);
		}
		finally
		{ g.dispose(); }
	}
}

// ---------------------------------------------------------------------------
public void editProp ( Object o )
{
	if ( ipd == null )
		ipd = new InterfacePropDialog();
	ipd.setup(o);
	// The id field is locked so that editing properties cannot renumber an interface; it is
	// unlocked again for Assign.
	ipd.iID.setEnabled(false);
	ipd.setVisible(true);
	ipd.iID.setEnabled(true);
	if ( ipd.resultOkay() )
	{
		InterfaceState state= new InterfaceState();
		
		// Marks the state as an edit of an existing interface; the dialog fills in its id and
		// properties.
		state.newiface=false;
		ipd.read(state);
		
		FlacManager.getBatch().insertLine(state);
	}
}

public void interfaceremove (InterfaceData x)
{
	// Queues a deletion for the interface's id; addToModel handles it by setting delflag on the
	// matching interface in the model.
	InterfaceState state=new InterfaceState();
	
	state.delflag=true;
	state.newiface=false;
	state.prop=true;
	state.id=x.id;
	FlacManager.getBatch().insertLine(state);
}

// ---------------------------------------------------------------------------
@Override
public void mouseDragged ( MouseEvent e )
{
	// Ignores drags while another mouse tool is active, while the view is drawing, or with the
	// right button.
	if(getViewport().getMouseTool()!= 0  ||  getVFPane().isDrawing())
		return;
	
	if ( (e.getModifiers() & 4) > 0 )
		return;
	
	if (rbAdd.isSelected())
	{
		if ( selectBeam[side] )
		{
			// Keeps the hover highlight up to date while dragging.
			mouseMoved(e);
			if(getViewport().view.ijplot) return;
			if ( fromBeam[side] == null )
				return;
			
			RVect v = getVFPane().mouseToReal(e);
			RElement el = ((StructInfo) FlacManager.getStructInfo()).findClosestElement(v);
			
			// Drags onto an element of the other type, onto no element, or onto the current end
			// change nothing.
			if(el!=null && el.type!=interfacetype)
				return;
			
			if ( el == null || el == toBeam[side] )
				return;
			
			Graphics g = getVFPane().getGraphics();
			
			try
			{
				// Erases the old connection, moves the end, then draws the new connection.
				getViewport().setGraphics(g);
				drawConnectBeam(g, side);
				toBeam[side] = el;
				drawConnectBeam(g, side);
			}
			finally
			{ g.dispose(); }
		}
		else
		{
			GridPos gp = getVFPane().mouseToGP(e);
			showGridPos(gp);
			if ( gp == null )
				return;
			
			// A gridpoint whose neighborzones value is exactly 15 sets the finish to null, which
			// disables Assign until the drag reaches an accepted point.
			if(((FlacInfo) FlacManager.getFlacInfo()).neighborzones(gp.i,gp.j)==15) gp=null;
			
			// Skips redrawing while the finish gridpoint is unchanged.
			if ( gp != null  &&  gp.same(finishpos[side]))
				return;
			
			Graphics g = getVFPane().getGraphics();
			try
			{
				getViewport().setGraphics(g);
				drawpathsXOR(g);
				finishpos[side] = gp;
				// A drag that starts without a prior start point uses its first gridpoint as the
				// start.
				if ( startpos[side] == null )
					startpos[side] = gp;
				updateAssign();
				updatepath(side);
				drawpathsXOR(g);
			}
			finally
			{ g.dispose(); }
		}
	}
}

// ---------------------------------------------------------------------------
public void updatelengths ( int side, int len )
{
	// Only the changed side's label is updated, and it shows the magnitude, so a length of -4
	// reads "Len:4".
	pathlen[side] = len;
	int a = Math.abs(pathlen[0]);
	int b = Math.abs(pathlen[1]);
	
	if ( side == 0 )
		lALen.setText("Len:" + a);
	else
		lBLen.setText("Len:" + b);
}

// ---------------------------------------------------------------------------
public void updatepath ( int side )
{
	int len;
	if ( selectBeam[side] )
	{
		if ( bpd[side] != null )
		{
			// For element paths the Long check box selects which of bpd's two candidate paths is
			// used, and that path's entry in len gives the length.
			if ( (side==0 && cbALong.isSelected()) || (side==1 && cbBLong.isSelected()) )
				bpd[side].pickpath = bpd[side].longpath;
			else
				bpd[side].pickpath = bpd[side].shortpath;
			len = bpd[side].len[bpd[side].pickpath];
		}
		else
			len = 0;		// not to be confused with failed
	}
	else
	{
		if ( startpos[side] != null && finishpos[side] != null )
			len = ((FlacInfo) FlacManager.getFlacInfo()).makepaths(startpos[side].i, startpos[side].j,
				finishpos[side].i, finishpos[side].j, side, pathlong[side]);
		else
			len = 0;		// not to be confused with failed
		// When no path exists, the finish collapses onto the start and the length becomes 0, so
		// the side keeps only its start point.
		if ( len == FlacInfo.BADPATH )
		{
			finishpos[side] = startpos[side];
			len = 0;
		}
	}
	updatelengths(side, len);
}

// ---------------------------------------------------------------------------
public void updateAssign ( )
{
	// Assign is enabled only when each side has either an element path or both grid endpoints.
	boolean ok = true;
	for (int i=0; i < 2; i++)
	{
		if ( selectBeam[i] )
		{
			if ( bpd[i] == null )
				ok = false;
		}
		else
		{
			if ( startpos[i] == null || finishpos[i] == null )
				ok = false;
		}
	}
	bAssign.setEnabled(ok);
}

// ---------------------------------------------------------------------------
public void drawpathsXOR ( Graphics g )
{
	// XOR drawing lets the same call erase the paths it drew before.
	g.setXORMode(getVFPane().getBackgroundColor());
	drawpaths(g);
	g.setPaintMode();
}

// ---------------------------------------------------------------------------
public void drawpaths ( Graphics g )
{
	// Side A and side B use their own colours; a side is drawn only when both its endpoints are
	// set, using the last computed length.
	for (int i=0; i < 2; i++)
	{
		if ( i == 0 )
			g.setColor(getVFPane().ciASide.getColor());
		else
			g.setColor(getVFPane().ciBSide.getColor());
		if ( startpos[i] != null && finishpos[i] != null )
			getVFPane().drawpath(startpos[i].i, startpos[i].j,
				finishpos[i].i, finishpos[i].j, i, pathlong[i], pathlen[i], 3);
	}
}

// ---------------------------------------------------------------------------
@Override
public void mouseReleased ( MouseEvent e )
{
	// Releases matter only in Add mode; for grid sides they just repaint.
	if (!rbAdd.isSelected()) return;
	
	if ( selectBeam[side] )
	{
		if ( fromBeam[side] == null )
			return;
		
		if(interfacetype==this.INTERFACE_LINER)
		{
			// Builds the element path between the pressed and the last dragged element, using the
			// liner or the beam routine to match the current type.
			bpd[side]=((StructInfo) FlacManager.getStructInfo()).makeLinerPath(side, fromBeam[side], toBeam[side]);
		}
		else
		{
			bpd[side]=((StructInfo) FlacManager.getStructInfo()).makeBeamPath(side, fromBeam[side], toBeam[side]);
		}
		
		if ( bpd[side] == null )
		{
			// When no path is found the whole side is cleared, so Assign cannot use a half-defined
			// side.
			Ui.messageDialog("Failed", "No nonbranching path was found to connect the beams");
			resetSide(side);
		}
		else
		{
			// New paths start with sidesign 1; the reverse buttons flip it.
			bpd[side].sidesign = 1;
			updatepath(side);
		}
		updateAssign();
	}
	repaintView();
}

// ---------------------------------------------------------------------------
public void drawElement ( RElement newel, RElement oldel )
{
	Graphics g = getVFPane().getGraphics();
	try
	{
		getViewport().setGraphics(g);
		// Both elements are XOR drawn, so one call removes the old highlight and draws the new
		// one.
		g.setXORMode(getVFPane().getBackgroundColor());
		if ( newel != null )
			newel.draw(getVFPane());
		if ( oldel != null )
			oldel.draw(getVFPane());
	}
	finally
	{ g.dispose(); }
}

// ---------------------------------------------------------------------------
public void showGridPos ( GridPos gp )
{
	if ( gp != null )
		lGridPos.setText("GP " + gp);
	else
		lGridPos.setText(" ");
}

// ---------------------------------------------------------------------------
@Override
public void mouseMoved ( MouseEvent e )
{
	
	// The gridpoint label updates on every move, in every mode.
	GridPos gp = getVFPane().mouseToGP(e);
	showGridPos(gp);
	
	if (rbAdd.isSelected())
	if (selectBeam[side])
	{
		if(getViewport().getMouseTool() != 0 ) return;
		if(getViewport().view.ijplot) return;
		if ( (e.getModifiers() & 4) != 0 )
			return;
		RVect v = getVFPane().mouseToReal(e);
		float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
		// Searches for an element within the marker box radius of the pointer.
		RElement el = ((StructInfo) FlacManager.getStructInfo()).findElement(v, r);
		
		if ( el == null && oldelement != null )
		{
			drawElement(null, oldelement);
			oldelement = null;
		}
		// After the block above, a null el is always equal to oldelement, so el.type is read only
		// for a non-null element.
		if ( el != oldelement && el.type==interfacetype)
		{
			drawElement(el, oldelement);
			oldelement = el;
		}
	}
}

// ---------------------------------------------------------------------------
@Override
public boolean init ( )
{
	// Without grid zones nothing can be added, so the tool refuses to start.
	if(((FlacInfo) FlacManager.getFlacInfo()).izones==0)
	{
		Ui.messageDialog("Warning","No interfaces can be added until a grid is created.");
		return (false);
	}
	
	if ( !super.init() )
		return false;
	
	getVFPane().init();
	// Rebuilds from the batch; this clears the pending list through restoreModel and refills it
	// through addToModel.
	FlacManager.getBatch().remake();
	for (int i=0; i < 2; i++)
		bpd[i] = null;
	// Clears both sides and their lengths but keeps each side's grid or element choice in
	// selectBeam.
	for (int i=0; i < 2; i++)
		resetSide(i);
	bAssign.setEnabled(false);
	
	if ( rbASide.isSelected() )
		setSide(0);
	else
		setSide(1);
	
	updateStatus();
	
	// Same recomputation of the highest id as in resetState.
	iLastID = 0;
	for ( InterfaceData ifd = ((FlacInfo) FlacManager.getFlacInfo()).interfacelist; ifd != null; ifd = ifd.next )
		if ( ifd.id > iLastID )
			iLastID = ifd.id;
	
	return (true);
}

// ---------------------------------------------------------------------------
public void updateStatus ( )
{
	// The status line matches the mode and the active side's path kind.
	if (rbAdd.isSelected())
	{
		if (selectBeam[side])
		{
			if(interfacetype==this.INTERFACE_LINER)
			{
				setStatus("Press on liner element to start path and release to end path.");
			}
			else
			{
				setStatus("Press on beam element to start path and release to end path.");
			}
		}
		else
			setStatus("Click and drag on boundary gp to start path and end path.");
	}
	else
	{
		setStatus("Click mouse on interface (circle gp) to input properties.");
	}
}

// ---------------------------------------------------------------------------
public void resetSide ( int side )
{
	// Clearing first and then calling updatepath resets the length label to 0; selectBeam is left
	// unchanged.
	startpos[side] = null;
	finishpos[side] = null;
	pathlen[side] = 0;
	bpd[side] = null;
	updatepath(side);
	
	fromBeam[side] = null;
	toBeam[side] = null;
}

// ---------------------------------------------------------------------------
@Override
public void drawTools ( Graphics g )
{
	// A full repaint wipes every XOR highlight, so the hovered element is forgotten; otherwise the
	// next mouseMoved would XOR it back into view.
	oldelement = null;
	// Draw any selected beam path
	for (int i=0; i < 2; i++)
		if ( selectBeam[i] && bpd[i] != null && bpd[i].len[bpd[i].pickpath] > 0 )
		{
			if ( i == 0 )
				g.setColor(getVFPane().ciASide.getColor());
			else
				g.setColor(getVFPane().ciBSide.getColor());
			
			if(interfacetype==this.INTERFACE_LINER)
			{
				((StructInfo) FlacManager.getStructInfo()).drawLinerPath(getVFPane(),bpd[i].sidesign,i,
					bpd[i].pickpath,bpd[i],fromBeam[i],toBeam[i]);
			}
			else
			{
				((StructInfo) FlacManager.getStructInfo()).drawBeamPath(getVFPane(),bpd[i].sidesign,i,
					bpd[i].pickpath,bpd[i],fromBeam[i],toBeam[i]);
			}
		}
	
	// Draw the current paths and the pending interfaces
	drawpaths(g);
	ListNode l = list;
	while ( l != null )
	{
		InterfaceState is = (InterfaceState) l.data;
		// A non-zero start i marks a grid path on that side; makepaths recomputes it, and the path
		// is drawn only when it is still valid.
		if ( is.ai1 != 0 )
		{
			int alen = ((FlacInfo) FlacManager.getFlacInfo()).makepaths(is.ai1, is.aj1, is.ai2, is.aj2, 0, is.along);
			
			if ( alen != FlacInfo.BADPATH )
			{
				g.setColor(getViewport().ciFore.getColor());
				getVFPane().drawInterface(is.id, is.ai1, is.aj1, is.ai2, is.aj2, 0, is.along, alen);
			}
		}
		
		if ( is.bi1 != 0 )
		{
			int blen = ((FlacInfo) FlacManager.getFlacInfo()).makepaths(is.bi1, is.bj1, is.bi2, is.bj2, 0, is.blong);
			
			if ( blen != FlacInfo.BADPATH )
			{
				g.setColor(getViewport().ciFore.getColor());
				getVFPane().drawInterface(is.id, is.bi1, is.bj1, is.bi2, is.bj2, 0, is.blong, blen);
			}
		}
		l = l.next;
	}
}

// ---------------------------------------------------------------------------
public class ListNode
{
/**
 * Holds an InterfaceState as Object; the code that reads the list casts it back.
 */
Object data;
ListNode next;

// ------------------------------------------------------------------------
public ListNode ( Object o )
{
	data = o;
}
}

// ---------------------------------------------------------------------------
}
