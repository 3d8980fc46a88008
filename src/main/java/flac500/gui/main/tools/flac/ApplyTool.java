/*
 * Lets the user pick a boundary path between two grid points with the mouse, choose a
 * boundary-condition type from a tree, enter its values in a modal dialog, and turns the result
 * into an "apply" command line that goes into the batch. Mouse presses and drags set startpos and
 * finishpos, and updatepath recomputes the path length and button states from them. Assigned
 * commands come back through addToModel and are kept as a linked list of SavePath entries, which
 * drawTools paints together with the path in progress. init must run before any mouse or button
 * handling, because it creates valuepane, which updatepath reads.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.DataTreeNode;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.ApplyTree;
import flac500.gui.main.tools.ApplyTreeNode2;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

public class ApplyTool  	extends VFToolPane 
				 	implements MouseListener, MouseMotionListener,
						       ActionListener, TreeSelectionListener 
{
	/**
	 * These strings are both the button labels and the action commands that actionPerformed
	 * compares against, so changing one changes the dispatch too.
	 */
	public static final String
		sAdd         = "Add",
		sRemoveMech  = "Remove Mech",
		sRemoveGW    = "Remove GW",
		sRemoveTherm = "Remove Therm",
		sFF          = "Free-Field",
		sReset       = "Reset",
		sAssign      = "Assign",
		sRemove      = "Remove",
		sFFTip       = "Assign Free-Field boundary (Configure Dynamic only)",
		sResetTip    = "Reset current apply paths",
		sAssignTip   = "Assign defined apply boundary",
		sRemoveTip   = "Remove applied boundary conditions";

	public static final char
		cFF 		= 'F',
		cReset		= 'R',
		cAssign		= 'A';

	public static final String
		sShort = "Short",
		sLong  = "Long",
		sBoth  = "Both";

	/**
	 * Grid points that mark the ends of the path in progress; both must be non-null for Assign,
	 * Reset or the variance box to be active.
	 */
	private GridPos startpos, finishpos;
	/**
	 * pathtype is 0 for short, 1 for long and 2 for both; pathlen keeps the signed length from
	 * makepaths.
	 */
	private int pathtype, pathlen,
		pathlendiv = 0, pathlenmod = 0;
	/**
	 * Filled in by updateSelection from the tree node and read by the Assign branch to label the
	 * value dialog and to build the command name.
	 */
	String settype     = null;
	String setunit     = null;
	boolean needvalue  = true; 

	// gui
	private JLabel lLen;
	private JButton2       bAssign, bReset;

	private JRadioButton   rbShort, rbLong, rbBoth;

	// modes
	private JRadioButton   rbAdd, rbRemoveMech, rbRemoveGW, rbRemoveTherm;
	private JButton        bFF;

	// values
	ValuePane	 valuepane;
	/**
	 * Modal dialog wrapping valuepane, created once on the first init and reused afterwards.
	 */
	BoxDialog        vpd;
	DataTreeNode     rootNode;
	DefaultTreeModel treeModel;
	ApplyTree tree;
	JScrollPane spTree;
	JPanel2 pProp;

	/**
	 * Head of a list of assigned paths, with the newest first, which drawTools walks on each
	 * repaint.
	 */
	private SavePath savepath = null;

    /**
     * Returns true unless a path is fully marked but not yet assigned, in which case the user
     * decides whether to discard it.
     */
    public boolean verifyExecution()
    {
	    boolean ok = true;
	if ( startpos != null && finishpos != null )
	    ok = Ui.confirmDialogYes("Warning", 
			"The current path has not been assigned." + "\n" +
			"Do you want to ignore it and continue?");

	return ok;
    }

	public ApplyTool()
	{
		setName("Apply");
		setTitle("Apply boundary condition Tool");
		setHelpFile("applytool.htm");

		// Turns on grid and applied-condition drawing for this tool and stores that as the tool's
		// default display state.
		di.drawgrid   = 1;
		di.drawapply  = 1;
		di.copyToDefault();
	}

	public void createTool()
	{
		// The busy indicator is cleared in the finally block so that a failure while building the
		// panels does not leave it on.
		FlacManager.getMainFrame().showBusy(true);
		try
		{
			pProp = new JPanel2(new BorderLayout());
		
			JPanel2 pMode = new JPanel2(new GridLayout(2,2));
			pMode.setBorder(BorderFactory.createTitledBorder("Mode"));
			pMode.add(rbAdd = new JRadioButton(sAdd));
			rbAdd.addActionListener(this);
			pMode.add(rbRemoveMech = new JRadioButton(sRemoveMech));
			rbRemoveMech.addActionListener(this);
			pMode.add(rbRemoveGW = new JRadioButton(sRemoveGW));
			rbRemoveGW.addActionListener(this);
			pMode.add(rbRemoveTherm = new JRadioButton(sRemoveTherm));
			rbRemoveTherm.addActionListener(this);
			new ButtonGroup2(rbAdd, rbRemoveMech, rbRemoveGW, rbRemoveTherm);
			rbAdd.setSelected(true);
		
			JPanel2 pPath = new JPanel2(new GridLayout(2,2));
			pPath.setBorder(BorderFactory.createTitledBorder("Path"));
			pPath.add(rbShort = new JRadioButton(sShort));
			rbShort.addActionListener(this);
			pPath.add(rbLong = new JRadioButton(sLong));
			rbLong.addActionListener(this);
			pPath.add(rbBoth = new JRadioButton(sBoth));
			rbBoth.addActionListener(this);
			pPath.add(lLen = new JLabel("Len=0"));
			new ButtonGroup2(rbShort, rbLong, rbBoth);
			rbShort.setSelected(true);
		
			JPanel2 pTop   = new JPanel2(new BorderLayout(2,1));
			pTop.add(pMode, BorderLayout.NORTH);
			pTop.add(pPath, BorderLayout.CENTER);
		
			pProp.setBorder(BorderFactory.createTitledBorder("B.C. types"));
			
			JPanel2 pDone   = new JPanel2(new BorderLayout());
			JPanel2 pDone1  = new JPanel2(new GridLayout(2,1));
			pDone1.add(bAssign = new JButton2(sAssign,this,sAssignTip,cAssign),
				BorderLayout.NORTH);
			// Assign and Reset stay disabled until a path is marked; mousePressed and updatepath
			// enable them.
			bAssign.setEnabled(false);
			pDone1.add(bReset = new JButton2(sReset,this,sResetTip,cReset));
			bReset.setEnabled(false);
			JPanel2 pDone2  = new JPanel2(new GridLayout(1,1));
			pDone2.setBorder(BorderFactory.createTitledBorder("Other Operations"));
			pDone2.add(bFF = new JButton2(sFF,this,sFFTip,cFF));
			pDone.add(pDone1, BorderLayout.NORTH);
			pDone.add(pDone2, BorderLayout.SOUTH);
		
			setLayout(new BorderLayout());
			add(pTop, BorderLayout.NORTH);
			add(pProp, BorderLayout.CENTER);
			add(pDone, BorderLayout.SOUTH);
		
			// The tree is built last and reports its selection changes to valueChanged, which
			// refreshes settype and setunit.
			pProp.add(spTree = new JScrollPane(tree = new ApplyTree()),BorderLayout.CENTER);
			tree.addTreeSelectionListener(this);
		}
		finally
		{
			FlacManager.getMainFrame().showBusy(false);
		}
	}

	/**
	 * Drops every line from the batch.
	 */
	public void resetState()
	{
		FlacManager.getBatch().deleteAll();
	}

	/**
	 * Sets settype and setunit from the selected node and shows them in the status bar, for
	 * example "<node name>:<content> [<unit>]".
	 */
	public void updateSelection()
	{
		String s;
		DataTreeNode tn = tree.getCurrentNode();
		if ( tn == null )
			s = "";
		else
		{
			final DataTreeNode ttn = tn; 
			s = ttn.content;
			// A node with empty content is a heading rather than something that can be assigned,
			// so settype is cleared for it.
			if ( s.equals("") )
			{
				settype = "";
				setunit = null;
			}
			else
			{
				settype = ttn.toString();
				if ( ttn.dim != null )
				{
					setunit = FlacManager.getUnitInfo().getUnitName(ttn.dim);
					s = s + " [" + setunit + "]";
				}
				else
				{
					setunit = null;
				}
			}
		}

		if ( s.equals("") )
			setStatus("Select information");
		else
			setStatus(settype + ":" + s);
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		updateSelection();
	}

	// open help page the first time ff is invoked
	private static boolean	bFirstFF = true;
	/**
	 * bFirstFF is static, so the help page opens only on the first free-field press across all
	 * instances.
	 */
	public void showFFConditions()
	{
		if ( bFirstFF )
		{
			Ui.showHelpPage("applyff.htm");
			bFirstFF = false;
		}
	}
	/**
	 * Switches between add mode (true) and remove mode (false); in remove mode the tree and the
	 * free-field button are disabled and bAssign is relabelled so that its command becomes
	 * sRemove.
	 */
	public void EnableAssign(boolean flag)
	{
		if (flag)
		{
			bAssign.setText(sAssign);
			bAssign.setToolTipText(sAssignTip);
		}
		else
		{
			bAssign.setText(sRemove);
			bAssign.setToolTipText(sRemoveTip);
		}
		tree.setEnabled(flag);
		// Free-field is offered only in add mode and only when the configuration is dynamic.
		bFF.setEnabled(flag && FlacManager.getConfigInfo().dynamic);
	}
	public void actionPerformed(ActionEvent e)
	{
		final String x = e.getActionCommand();

		if ( x.equals(sReset) )
		{
			init();
			updatepath();
			return;
		}

		else if ( x.equals(sAdd) )
		{
			EnableAssign(true);
			return;
		}

		// Any of the three remove modes gives the same UI; save later reads which radio button is
		// selected to pick the kind of removal.
		if ( x.equals(sRemoveMech) || x.equals(sRemoveGW) || x.equals(sRemoveTherm) )
		{
			EnableAssign(false);
			return;
		}

		if ( x.equals(sFF) )
		{
			showFFConditions();
			ApplyState state = new ApplyState();
			// Type -1 marks free-field, so addToModel skips it and toString writes no path.
			state.type = -1;
			state.name = "ffield";
			FlacManager.getBatch().insertLine(state);
			return;
		}

		int num, type;
		ApplyState state;
		// Reached through bAssign after EnableAssign(false); it stores a removal over the current
		// path with an empty name and no value dialog, then clears the path.
		if ( x.equals(sRemove) )
		{
			state = save(null, 0, "", 1,
				pathtype, startpos.i, finishpos.i, 
				startpos.j, finishpos.j);
			FlacManager.getBatch().insertLine(state);
			init();
			updatepath();
			return;
		}

		if ( x.equals(sAssign) )
		{
			// Add to batch file.
			DataTreeNode tn = tree.getCurrentNode();	// Get current selection
			if ( startpos == null || finishpos == null )
			{
				Ui.messageDialog("Alert", "Please first mark a boundary path on the grid.");
				return;
			}
			// After these checks, a settype ending in '-' gives type 0 (no value and no dialog),
			// otherwise type 1, and a two-value node then raises it to 2.
			if ( tn == null || tn.content.equals("") )
			{
				Ui.messageDialog("Alert", "Please first pick a property to assign.");
				return;
			}
			// Check to see if needs value
			if ( settype.charAt( settype.length() - 1 ) == '-' )
				type = 0;
			else
				type = 1;

			// Get value
			if ( type > 0 )
			{
				// Two-value nodes label both dialog fields, adding a unit to each one that has a
				// dimension.
				if ( tn instanceof ApplyTreeNode2 )
				{
					ApplyTreeNode2 tn2 = (ApplyTreeNode2) tn;
					String s1 = tn2.name1;
					String s2 = tn2.name2;
					if ( tn2.dim1 != null )
						s1 = s1 + " [" + FlacManager.getUnitInfo().getUnitName(tn2.dim1) + "]";
					if ( tn2.dim2 != null )
						s2 = s2 + " [" + FlacManager.getUnitInfo().getUnitName(tn2.dim2) + "]";
					valuepane.setNames(s1, s2);
					type = 2;
				}
				else if ( settype == null )
				{
					valuepane.setNames("Value", "");
				}
				else
				{
					String s = settype;
					if ( setunit != null )
						s = s + " [" + setunit + "]";
					valuepane.setNames(s, "");
				}

				vpd.pack();
				valuepane.init();
				// Shows the dialog again until it is cancelled (which abandons the assign) or
				// confirmed with a value and, in history mode, a nonzero history id.
				while (true)
				{
					vpd.setVisible(true);
					// cancel
					if ( !vpd.resultOkay() ) return;
					// missing value
					if ( valuepane.iValue.tf.getText().equals("") )
					{
						Ui.messageDialog("Alert", "Please give a value to assign.");
						continue;
					}
					// history case: missing history number
					if ( valuepane.rbHist.isSelected() )
					{
						if ( valuepane.ihb.getID() == 0 )
						{
							Ui.messageDialog("Alert", "Please pick a history id to assign.");
							continue;
						}
					}
					break;
				}
			}

			num = 0;
			// For type 0 the trailing '-' is removed; a selection named with 5 characters ending
			// in '-' keeps its first 4.
			String name = tree.getCurrentNode().toString();		// Get current selection
			if ( type == 0 )
				name = settype.substring(0, name.length() - 1);	// Remove the "-"
			// The batch line is inserted first and init then clears the path, so the next press
			// starts a new one.
			state = save(null, num, name, type, 
				pathtype, startpos.i, finishpos.i, 
				startpos.j, finishpos.j);
			FlacManager.getBatch().insertLine(state);
			init();
			updatepath();
			return;
		}

		if ( x.equals(sShort) )
		{
			// Changing the path type recomputes the length and resets the view's mouse tool before
			// repainting.
			pathtype = 0;
			updatepath();		 getVFPane().resetMouseTool();
			repaintView();
			return;
		}

		if ( x.equals(sLong) )
		{
			pathtype = 1;
			updatepath();		 getVFPane().resetMouseTool();
			repaintView();
			return;
		}

		if ( x.equals(sBoth) )
		{
			pathtype = 2;
			updatepath();		 getVFPane().resetMouseTool();
			repaintView();
			return;
		}
	} 

	/**
	 * Clears the list of drawn paths along with the model restore, so the paths are rebuilt only
	 * through later addToModel calls.
	 */
	public void restoreModel()
	{
		((FlacInfo)FlacManager.getFlacInfo()).restoreModel();
		savepath = null;
	}

	/**
	 * Records each non-free-field ApplyState as a SavePath: along is true for long or both, and
	 * aboth only for both.
	 */
	public void addToModel(Object o)
	{
		if ( o instanceof ApplyState )
		{
			ApplyState state = (ApplyState) o;
			if ( state.type < 0 ) return;
			SavePath sp = new SavePath(state.num, state.ai1, state.aj1, state.ai2, state.aj2,
				(state.pathtype>0),
				(state.pathtype==2));
			// Pushes onto the head, so the list runs from the newest path to the oldest.
			sp.next	= savepath;
			savepath = sp;
			repaintView();
		}
	}

	/**
	 * Fills state, or a new ApplyState when state is null, from the mode radio buttons, the value
	 * dialog and the given path; the i and j coordinates are passed in separate pairs (ai1, ai2,
	 * aj1, aj2).
	 */
	public ApplyState save(ApplyState state, int num, String name, int type, int pathtype, 
		int ai1, int ai2, int aj1, int aj2)
	{
		if ( state == null )
			state = new ApplyState();
		// A selected remove mode skips the values entirely, so toString writes only the removal
		// kind and the path.
		if ( rbRemoveMech.isSelected() )
			state.remove = 1;
		else if ( rbRemoveGW.isSelected() )
			state.remove = 2;
		else if ( rbRemoveTherm.isSelected() )
			state.remove = 3;
		else
		{
			state.remove = 0;

			if ( needvalue )
			{
				state.val 	= valuepane.getValue();
				state.val2  	= valuepane.getValue2();
				state.vx 	= valuepane.getVarx();
				state.vy 	= valuepane.getVary();
				// The multiplier radio button sets multmode to 0–3, and fish, history or table
				// also store their name or id.
				if ( valuepane.rbOne.isSelected() )
					state.multmode	= 0;
				else if ( valuepane.rbFish.isSelected() )
				{
					state.multmode	= 1;
					state.multname	= valuepane.ifb.getName();
				}
				else if ( valuepane.rbHist.isSelected() )
				{
					state.multmode	= 2;
					state.multid	= valuepane.ihb.getID();
				}
				else if ( valuepane.rbTable.isSelected() )
				{
					state.multmode	= 3;
					state.multid	= valuepane.tablebox.getID();
				}
			}
		}
		state.name 	= name;
		state.type 	= type;
		state.num 	= num;
		state.pathtype 	= pathtype;
		state.ai1	= ai1;
		state.ai2	= ai2;
		state.aj1	= aj1;
		state.aj2	= aj2;
		return state;
	}

	/**
	 * Only acts with the default mouse tool and when the right button is not pressed;
	 * super.mousePressed is always called afterwards.
	 */
	public void mousePressed(MouseEvent e)
	{
		// no right button
		if (	getViewport().getMouseTool() == 0
			&& (e.getModifiers() & InputEvent.BUTTON3_MASK) == 0
			)
		{
			// Presses off the grid, or on a point whose neighborzones value is 15, leave the
			// current path unchanged.
			GridPos gp = getVFPane().mouseToGP(e);
			if ( gp == null )
				return;

			// no freefield boundary to be assigned
			if ( ((FlacInfo) FlacManager.getFlacInfo()).neighborzones(gp.i, gp.j) == 15 )
				return;

			Graphics g = getVFPane().getGraphics();
			try
			{
				getViewport().setGraphics(g);
				// The path is drawn in XOR mode, so drawing it once before the update erases the
				// old path and drawing again after shows the new one.
				drawpathsXOR(g);
				// When a single point is marked the press extends the path from it, and otherwise
				// the press starts a new path: press A gives A–A, press B gives A–B, and press C
				// gives C–C.
				if ( startpos == null || finishpos==null || !startpos.same(finishpos) )
					startpos = gp;
				finishpos = gp;
				if ( startpos == null ) startpos = gp;
				updatepath();
				boolean ok = startpos != null && finishpos != null;
				bAssign.setEnabled(ok);
				bReset.setEnabled(ok);
				drawpathsXOR(g);
			}
			finally
			{
				g.dispose();
			}

			// Repeats the enabling outside the graphics block, so the buttons are set even if the
			// drawing steps throw.
			boolean ok = startpos != null && finishpos != null;
			bAssign.setEnabled(ok);
			bReset.setEnabled(ok);
		}
		super.mousePressed(e);
	}

	// when mouse is dragged to define a path - redraw it
	public void mouseDragged(MouseEvent e)
	{
		// While dragging, finishpos follows the mouse; a rejected point becomes null, which clears
		// finishpos and removes the path.
		GridPos gp;
		if (	getViewport().getMouseTool() == 0			// default tool
			&& (e.getModifiers() & InputEvent.BUTTON3_MASK) == 0	// no right drag
			&& !getVFPane().isDrawing()
			&& ((gp=getVFPane().mouseToGP(e)) != null)	// mouse on grid zones
			)
		{
	// make sure there are no freefield boundaries to assign
	    if ( ((FlacInfo) FlacManager.getFlacInfo()).neighborzones(gp.i, gp.j) == 15 )
		gp = null;

			// Redraws only when the grid point under the mouse actually changes.
			if ( gp == null || !gp.same(finishpos) )
			{
				Graphics g = getVFPane().getGraphics();
				try
				{
					getViewport().setGraphics(g);
					drawpathsXOR(g);
					finishpos = gp;
					if ( startpos == null ) startpos = gp;
					updatepath();
					drawpathsXOR(g);
				}
				finally
				{
					g.dispose();
				}
			}
		}
	}

	/**
	 * The label shows the absolute length, while pathlen keeps the sign returned by makepaths.
	 */
	public void updatelength(int len)
	{
		pathlen = len;
		lLen.setText("Len=" + Math.abs(pathlen));
	}

	/**
	 * Recomputes button states and the path length from startpos, finishpos and pathtype; it reads
	 * valuepane, so init must already have run.
	 */
	public void updatepath()
	{
	    boolean ok = startpos != null && finishpos!=null;
	    bAssign.setEnabled(ok);
	    bReset.setEnabled(ok);
		// Free-field is enabled only when no path is marked, Add is selected and the configuration
		// is dynamic.
		bFF.setEnabled(!ok && rbAdd.isSelected() && FlacManager.getConfigInfo().dynamic);

	    int len = 0;
	    if ( startpos != null && finishpos!=null )
	    {
		// Both long (1) and both (2) measure the long path, so the length shown for "Both" is that
		// of the long path.
		switch ( pathtype )
		{
			case 0:
				len = ((FlacInfo) FlacManager.getFlacInfo()).makepaths(startpos.i, startpos.j, finishpos.i, finishpos.j, 0, false);
				break;
			case 1:
				len = ((FlacInfo) FlacManager.getFlacInfo()).makepaths(startpos.i, startpos.j, finishpos.i, finishpos.j, 0, true);
				break;
			case 2:
				len = ((FlacInfo) FlacManager.getFlacInfo()).makepaths(startpos.i, startpos.j, finishpos.i, finishpos.j, 0, true);
				break;
		}
	    }
	    // When the path cannot be built, the path collapses to its start point with length 0
	    // instead of keeping an invalid end.
	    if ( len == FlacInfo.BADPATH )
	    {
		finishpos = startpos;
		len = 0;
	    }
	    updatelength(len);
	    // The variance box depends on the path ends, so it is repainted only when variance is
	    // turned on.
	    if ( valuepane.cbVar.isSelected() )
		repaintView();
	}

	/**
	 * XOR against the background makes a second identical call erase what the first drew.
	 */
	public void drawpathsXOR(Graphics g)
	{
		g.setXORMode(getVFPane().getBackgroundColor());
		drawpaths(g);
		g.setPaintMode();
	}

	/**
	 * Even pathtypes (0 and 2) draw the short path and positive ones (1 and 2) draw the long path,
	 * each in its own colour and at width 3.
	 */
	public void drawpaths(Graphics g)
	{
		g.setColor(VFPane.ciASide.getColor());
		if ( startpos == null || finishpos==null ) return;

		if ( (pathtype % 2) == 0 )
		{
			g.setColor(VFPane.ciASide.getColor());
			int len = ((FlacInfo) FlacManager.getFlacInfo()).makepaths(startpos.i, startpos.j, finishpos.i, finishpos.j, 0, false);
			getVFPane().drawpath(startpos.i, startpos.j, finishpos.i, finishpos.j, 0, false, len, 3);
		}
		if ( pathtype > 0 )
		{
			g.setColor(VFPane.ciLongSide.getColor());
			int len = ((FlacInfo) FlacManager.getFlacInfo()).makepaths(startpos.i, startpos.j, finishpos.i, finishpos.j, 0, true);
			getVFPane().drawpath(startpos.i, startpos.j, finishpos.i, finishpos.j, 0, true,  len, 3);
		}
	}

	/**
	 * A full repaint on release replaces the XOR drawing with a normal one.
	 */
	public void mouseReleased(MouseEvent e)
	{
		repaintView();
	}

	/**
	 * Clears the path and buttons, refreshes the batch, and returns false if the parent init fails
	 * or no grid zones exist.
	 */
	public boolean init()
	{
		if ( !super.init() ) return false;
		getVFPane().init();
		FlacManager.getBatch().remake();
		setStatus("Press mouse button to start a boundary path and release to end.");
		startpos = null;
		finishpos = null;
		pathlen = 0;
		bAssign.setEnabled(false);
		bReset.setEnabled(false);
		bFF.setEnabled(rbAdd.isSelected() && FlacManager.getConfigInfo().dynamic);
		rbRemoveGW.setEnabled(FlacManager.getConfigInfo().gwflow);
		rbRemoveTherm.setEnabled(FlacManager.getConfigInfo().thermal);

		// The dialog is created before the grid check, so valuepane exists even when init returns
		// false.
		if (vpd == null)
		{
			valuepane = new ValuePane(false, true, false, true);
			vpd       = new BoxDialog("Apply value", valuepane, true, "applyvalue.htm");
			vpd.applyDialogKeyListeners(valuepane, vpd);
		}

		if ( ((FlacInfo)FlacManager.getFlacInfo()).izones == 0 )
		{
			Ui.messageDialog("Warning", "Nothing can be applied until a grid is created.");
			return false;
		}
		return true;
	}

	/**
	 * Skipped until the tool is ready, because tree is only created in createTool.
	 */
	public void updateTree()
	{
		if (!isToolReady()) return;
		tree.updateTree();
	}

	/**
	 * Paints the variance box for the current path, then every assigned path, then the current
	 * path last so it is on top.
	 */
	public void drawTools(Graphics g)
	{
		// Without a value dialog the box is drawn with zero variance and variance off.
		if ( startpos != null && finishpos != null )
		{
			if ( valuepane != null )
			{
				getVFPane().drawvarbox(
					g,
					((FlacInfo) FlacManager.getFlacInfo()).gp[((FlacInfo) FlacManager.getFlacInfo()).igp(startpos.i, startpos.j)].pos,
					((FlacInfo) FlacManager.getFlacInfo()).gp[((FlacInfo) FlacManager.getFlacInfo()).igp(finishpos.i, finishpos.j)].pos,
					valuepane.getVarx(), 
					valuepane.getVary(), 
					valuepane.cbVar.isSelected(), 
					VFPane.ciVarVector.getColor());
			}
			else
			{
				getVFPane().drawvarbox(
					g,
					((FlacInfo) FlacManager.getFlacInfo()).gp[((FlacInfo) FlacManager.getFlacInfo()).igp(startpos.i, startpos.j)].pos,
					((FlacInfo) FlacManager.getFlacInfo()).gp[((FlacInfo) FlacManager.getFlacInfo()).igp(finishpos.i, finishpos.j)].pos,
					0.0f, 
					0.0f, 
					false, 
					null);
			}
		}

		// Each saved path is drawn in the long-side colour using its own along flag, and paths
		// with BADPATH length are skipped.
		for ( SavePath sp = savepath ; sp != null ; sp = sp.next )
		{
			int alen = ((FlacInfo) FlacManager.getFlacInfo()).makepaths(sp.ai1, sp.aj1, sp.ai2, sp.aj2, 0, sp.along);
			if ( alen != FlacInfo.BADPATH )
			{
				g.setColor(VFPane.ciLongSide.getColor());
				getVFPane().drawpath(sp.ai1, sp.aj1, sp.ai2, sp.aj2, 0, sp.along,  alen, 4);
			}
			// Paths assigned as "both" also draw the short path in the short-side colour.
			if ( sp.aboth )
			{
				alen = ((FlacInfo) FlacManager.getFlacInfo()).makepaths(sp.ai1, sp.aj1, sp.ai2, sp.aj2, 0, false);
				if ( alen != FlacInfo.BADPATH )
				{
					g.setColor(VFPane.ciASide.getColor());
					getVFPane().drawpath(sp.ai1, sp.aj1, sp.ai2, sp.aj2, 0, false,  alen, 4);
				}
			}
		}

		// Drawn in normal paint mode here, unlike the XOR drawing during mouse handling.
		drawpaths(g);
	}

	/**
	 * One batch line; toString gives its command text, for example type 2, values 1.0 and 2.0,
	 * history 3 and pathtype 2 from 1,1 to 5,1 give "apply <name> 1.0 2.0 hist 3 both from 1,1 to
	 * 5,1".
	 */
	class ApplyState
	{
		public int	ai1, aj1, ai2, aj2;
		public int	pathtype;
		public String	name;		// apply name
		public int	num;		// id
		public float	val;		// value
		public float	val2;		// second value
		public float	vx,vy;		// variance direction
		public int	type;		// <0 free-field, 0 no value, 1 one value, 2 two values
		public int	multmode = 0;	// 0 none, 1 fish, 2 history, 3 table
		public String	multname;
		public int	multid;

		public int	remove;		// 0-None, 1-Mech, 2-GW, 3-Thermal

		/**
		 * Values and multipliers are written only for types 1 and 2 in add mode, and the variance
		 * only when either component is nonzero.
		 */
		public String toString()
		{
			StringBuffer sb = new StringBuffer(32);

			if ( remove == 0 )
			{
				sb.append("apply " + name); 
				if ( type > 0 ) 
				{
					sb.append(" " + val);
					if ( type == 2 ) sb.append(" " + val2); 
					// put this in for variance
					if ( vx!=0.0f || vy!=0.0f )
						sb.append(" var " + vx + " " + vy);
					// for multiplier 
					switch ( multmode )
					{
						case 1:	// fish
							sb.append(" hist " + multname); 
							break;
						case 2:	// history
							sb.append(" hist " + multid); 
							break;
						case 3:	// table
							sb.append(" hist table " + multid); 
							break;
					}
				}
			}
			else
			{
				sb.append("apply remove ");
				if ( remove == 1 )
					sb.append("mech");
				else if ( remove == 2 )
					sb.append("gw");
				else if ( remove == 3 )
					sb.append("thermal");
			}

			// Free-field lines (type -1) end after the name, because that condition has no path;
			// short paths add no keyword.
			if ( type >= 0 ) 
			{
				if ( pathtype == 1 ) 
					sb.append(" long");
				else if ( pathtype == 2 ) 
					sb.append(" both");
				sb.append(" from " + ai1 + "," + aj1 + " to " + ai2 + "," + aj2);
			}
			return sb.toString();
		}
		
	}
}
