/*
 * Lets the user pick a grid, structure or interface variable from a tree and turn it into plot
 * commands, either a profile plot along a line or a filled plot, sent through MakePlot. The Mode
 * radio buttons switch which tree card is shown, and a tree selection sets picktype. In Grid mode,
 * mouse presses and drags build a segment held as two end points and a midpoint in real
 * coordinates; in the other modes a click picks a structure element, a support or an interface.
 * The buttons then assemble command strings from picktype plus that picked state. createTool must
 * run before the event handlers, because it allocates every widget and vector they use.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.XYDialog;
import flac500.gui.kernel.plot.PlotPane3;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.DataTreeNode;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.plot.MakePlot;
import flac500.gui.main.tools.flac.plot.PITree;
import flac500.gui.main.tools.struct.RElement;
import flac500.gui.main.tools.struct.RSuppElem;
import flac500.gui.main.tools.struct.StructInfo;
import flac500.gui.util.IVect;
import flac500.gui.util.Math2;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.CardLayout;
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
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

/**
 * Serves as its own mouse, action and tree-selection listener, so every control, tree and view
 * event arrives at the methods below and is told apart by mode radio button and action command.
 */
public class ProfileTool extends VFToolPane implements MouseListener, MouseMotionListener, ActionListener,
		TreeSelectionListener
//--------------------------------
{
	public static final String sProfile = "Create Profile";
	public static final String sPlot = "Show Plot";
	public static final String sClearPlot = "Reset Plot";
	public static final String sClear = "Clear Line";
	public static final String sProfileTip = "Create a new profile plot from the selected line and keyword";
	public static final String sPlotTip = "Show regular plot of current keyword";
	public static final String sClearPlotTip = "Clear regular plot";
	public static final String sClearTip = "Clear line tool";
	public static final char cProfile = 'P';
	public static final char cPlot = 'S';
	public static final char cClearPlot = 'R';
	public static final char cClear = 'L';
	
	public static final String 
    	sGrid = "Grid", 
    	sStruct = "Structure", 
    	sStructBeam = "Beam",
    	sStructCable = "Cable",
    	sStructPile = "Pile",
    	sStructRockbolt = "Rockbolt",
    	sStructLiner = "Liner",
    	sStructStrip = "Strip",
    	sStructSupport = "Support",
    	sInterface = "Interface", 
    	sHor = "Horizontal", 
    	sVer = "Vertical", 
    	sFree = "Free", 
    	sCross = "Cross", 
    	sLine = "Line", 
    	sBoth = "Both"; 

	/**
	 * The i vectors hold viewport pixel positions and the r vectors hold model coordinates;
	 * portToReal and realToPort convert between them.
	 */
	private IVect mouse0i, mouse1i; // port coordinates
	private RVect mouse0r, mouse1r; // real coordinates (as FLAC)
	private RVect end0r, end1r; // end points of segment
	private RVect end2r; // center midpoint of segment
	private IVect end0i, end1i, end2i;
	/**
	 * Set in mousePressed by the hit test against the three marker boxes and read by mouseDragged
	 * to decide which point follows the mouse.
	 */
	private int endpoint; // end point chosen during mouse drag (0,1 or 2=middle, -1=none)
	private int start=0; // 0=none, 1=temporary line, 2=final line
    /**
     * null when no tree node is selected, "" when the selected node has empty content, otherwise
     * the node's label; the Plot and Profile actions check it before building a command.
     */
    public String picktype;
	/**
	 * Set only by a click in Interface mode; null means none picked, which blocks Plot and Profile
	 * in that mode.
	 */
	private InterfaceData iface;
	/**
	 * Both set together by a click in Structure mode; elem is needed by Plot and Profile, and supp
	 * only adds a highlight when drawn.
	 */
	private RElement elem;
	private RSuppElem supp;

	public JRadioButton //
                rbGrid,
	            rbStruct,
	            rbInterface,
	            
	            rbHor,
	            rbVer,
	            rbFree,
	            
	            rbCross,
	            rbLine,
	            rbBoth;
	public JButton //
                bProfile,
	            bPlot,
	            bClear,
	            bClearPlot;
	
	public DataTreeNode tnRootGrid;
    public DefaultTreeModel dtmGrid;
    public JTree tGrid;
    public JScrollPane spGrid;

    public DataTreeNode tnRootStruct;
    public DefaultTreeModel dtmStruct;
    public JTree tStruct;
    public JScrollPane spStruct;

    public DataTreeNode tnRootInterface;
    public DefaultTreeModel dtmInterface;
    public JTree tInterface;
    public JScrollPane spInterface;
    
    /**
     * Its card names are the mode strings, so updateMode can show a tree card using the same
     * constant as the radio button label.
     */
    CardLayout clo;
    JPanel2 pTrees;

    //****************************************************************************
    public ProfileTool()
    //----------------------------
    {
		setName("Profile"); // name of the tool
		setTitle("Create profile plots");
		setHelpFile("profile.htm"); // html help file
		// drawdefault
		di.drawgrid = 1;
		di.drawinterface = 1;
		di.drawstruct = 1;
		di.copyToDefault();
    }

    public void createTool()
    //------------------------
    {
        // Wrapped in try/finally so the busy indicator is switched off even when building the
        // panel throws.
        FlacManager.getMainFrame().showBusy(true);
        try
        {
            start = 0;
            iface = null;

    		JPanel2 pMode = new JPanel2(new GridLayout(3, 1));
    		pMode.setBorder(BorderFactory.createTitledBorder("Mode"));
    		pMode.add( rbGrid = new JRadioButton(sGrid));
    			rbGrid.addActionListener(this);
    		pMode.add( rbStruct = new JRadioButton(sStruct));
    			rbStruct.addActionListener(this);
    		pMode.add( rbInterface = new JRadioButton(sInterface));
    			rbInterface.addActionListener(this);
   			// Each ButtonGroup2 holds one radio set, making each set mutually exclusive; the
   			// initial picks are Grid, Free and Both.
   			new ButtonGroup2( rbGrid, rbStruct, rbInterface );
   			rbGrid.setSelected(true);

    		JPanel2 pOrient = new JPanel2(new GridLayout(3, 1));
    		pOrient.setBorder(BorderFactory.createTitledBorder("Orientation"));
    		pOrient.add( rbHor = new JRadioButton(sHor));
    			rbHor.addActionListener(this);
    		pOrient.add( rbVer = new JRadioButton(sVer));
    			rbVer.addActionListener(this);
    		pOrient.add( rbFree = new JRadioButton(sFree));
    			rbFree.addActionListener(this);
    		new ButtonGroup2( rbHor, rbVer, rbFree );
            rbFree.setSelected(true);

    		JPanel2 pDraw = new JPanel2(new GridLayout(3, 1));
    		pDraw.setBorder(BorderFactory.createTitledBorder("Draw"));
            pDraw.add( rbCross = new JRadioButton(sCross));
                rbCross.addActionListener(this);
            pDraw.add( rbLine = new JRadioButton(sLine));
                rbLine.addActionListener(this);
            pDraw.add( rbBoth = new JRadioButton(sBoth));
                rbBoth.addActionListener(this);
            new ButtonGroup2( rbCross, rbLine, rbBoth );
            rbBoth.setSelected(true);

    		JPanel2 pModes = new JPanel2(new BorderLayout());
    		pModes.add(pMode, BorderLayout.WEST);
    		pModes.add(pDraw, BorderLayout.CENTER);
    		pModes.add(pOrient, BorderLayout.EAST);

    		JPanel2 pButtons = new JPanel2(new GridLayout(2, 2));
    	    pButtons.add( bProfile = new JButton2(sProfile, this, sProfileTip, cProfile));
            pButtons.add( bPlot = new JButton2(sPlot, this, sPlotTip, cPlot));
            pButtons.add( bClear = new JButton2(sClear, this, sClearTip, cClear));
            pButtons.add( bClearPlot = new JButton2(sClearPlot, this, sClearPlotTip, cClearPlot));

            setLayout(new BorderLayout());
            add(pModes, BorderLayout.NORTH);
            add(pButtons, BorderLayout.SOUTH);
            
            // The trees get real models only in updateTree, which runs at the end of this method
            // after the card panel exists.
            tGrid = new JTree();
            spGrid = new JScrollPane(tGrid);
            tStruct = new JTree();
            spStruct = new JScrollPane(tStruct);
            tInterface = new JTree();
            spInterface = new JScrollPane(tInterface);
            
            clo = new CardLayout();
            pTrees = new JPanel2(clo);
            pTrees.add(sGrid, spGrid);
            pTrees.add(sStruct, spStruct);
            pTrees.add(sInterface, spInterface);
            clo.show(pTrees, sGrid);
            
    		tGrid.addTreeSelectionListener(this);
    		tStruct.addTreeSelectionListener(this);
    		tInterface.addTreeSelectionListener(this);

            // Allocated once and then changed in place by set, add and portToReal, so the handlers
            // never make fresh point objects for the segment.
            mouse0i = new IVect();
            mouse1i = new IVect();
            mouse0r = new RVect();
            mouse1r = new RVect();
            end0r = new RVect();
            end1r = new RVect();
            end2r = new RVect();
            end0i = new IVect();
            end1i = new IVect();
            end2i = new IVect();
            
            add(pTrees, BorderLayout.CENTER);
            updateTree();
        }
        finally
        {
            FlacManager.getMainFrame().showBusy(false);
        }
    }
    
    public void updateTree()
    //-------------------------
    {
        // Returns without doing anything until the tool reports it is ready, so the trees keep
        // their previous models.
        if (!isToolReady()) return;
        // Each call rebuilds all three tree models from PITree, which drops any current selection
        // and so resets picktype on the next selection event.
        tnRootGrid = new DataTreeNode("Grid variables", "");
        dtmGrid = new DefaultTreeModel(tnRootGrid);
        tGrid.setModel(dtmGrid);
        tnRootGrid.add(PITree.getTreeContourGP(true));
        tnRootGrid.add(PITree.getTreeContourZone(true));
        tnRootGrid.add(PITree.getTreeGW(true));
        // The thermal branch is added only when the configuration says thermal is active.
        if(((FlacManager.getConfigInfo()).thermal)) tnRootGrid.add(PITree.getTreeThermal());
        
        DataTreeNode tnRoot = new DataTreeNode("Structures", "");
        tnRoot.add(PITree.getTreeStructBeam(true));
        tnRoot.add(PITree.getTreeStructCable(true));
        tnRoot.add(PITree.getTreeStructPile(true));
        tnRoot.add(PITree.getTreeStructRockbolt(true));
        tnRoot.add(PITree.getTreeStructLiner(true));
        tnRoot.add(PITree.getTreeStructStrip(true));
        tnRoot.add(PITree.getTreeStructSupport(true));

        dtmStruct = new DefaultTreeModel(tnRoot);
        tStruct.setModel(dtmStruct);

        tnRootInterface = PITree.getTreeInterface(true);
        dtmInterface = new DefaultTreeModel(tnRootInterface);
        tInterface.setModel(dtmInterface);

        // Row 0 is the root, so only the first level under each root starts expanded.
        tGrid.expandRow(0);
        tStruct.expandRow(0);
        tInterface.expandRow(0);

        addMouseListener(this);
        addMouseMotionListener(this);
    }
    //****************************************************************************


	public void finish()
	// Deallocate everything
	//----------------------
	{
		super.finish();
		// Clears the plot area after the base cleanup.
		getVFPane().clearDisplay();
	}

	public boolean useBatch()
	// Returns true if tool needs to issue BATCH command before solving
	//--------------------------------------------------------------
	{
		return false;
	}

	public boolean useExecute()
	// Returns true if tool needs to issue EXECUTE command when running tool
	//----------------------------------------------------------------------
	{
		return false;
	}
	
	public void computeRange(RVect min, RVect max)
	// Modify input range (min & max) to account for objects (like ends of profiles) to be drawn by this tool
	//-------------------------------------------------------------------------------------------------------
	{
		// Widens the caller's range so both profile ends stay inside the drawn view; the midpoint
		// always lies between them and needs no check.
		Math2.expandRange(min, max, end0r);
		Math2.expandRange(min, max, end1r);
	}

	public DataTreeNode getCurrentNode()
    // return current tree node
    //--------------------------------------------------------------------------
    {
        // The mode radio button decides which tree is read; anything other than Grid or Structure
        // falls to the interface tree.
        if (rbGrid.isSelected())
        {
            if (tGrid.getSelectionPath() == null) return null;
            return (DataTreeNode) tGrid.getSelectionPath().getLastPathComponent();
        }
        else if (rbStruct.isSelected())
        {
            if (tStruct.getSelectionPath() == null) return null;
            return (DataTreeNode) tStruct.getSelectionPath().getLastPathComponent();
        }
        else 
        {
            if (tInterface.getSelectionPath() == null) return null;
            return (DataTreeNode) tInterface.getSelectionPath().getLastPathComponent();
        }
    }

    public void updateSelection()
    // keep track of additional selection status information
    //--------------------------------------------------------------------------
    {
        DataTreeNode tn = getCurrentNode();
        String s;
        if (tn == null)
        {
            s = "";
            picktype = null;
        }
        else
        {
            // The node's content string drives the status text, while its label becomes picktype.
            s = tn.content;
            if (s.equals(""))
                picktype = "";
            else
                picktype = tn.toString();
        }
        if (s.equals(""))
        {
            setStatus("Select information");
        }
        else
        {
            setStatus(picktype + ":" + s);
        }
    }

    public void valueChanged(TreeSelectionEvent e)
    // Required by TreeSelectionListener interface
    //--------------------------------------------------------------------------
    {
        updateSelection();
    }

    public void updateMode()
    // Change buttons enables for current mode
    //--------------------------------------------------------------------------
    {
        // Orientation, Draw and Clear Line apply only to the grid line, so they are disabled in
        // the Structure and Interface modes.
        boolean b = rbGrid.isSelected();
        rbHor.setEnabled(b);
        rbVer.setEnabled(b);
        rbFree.setEnabled(b);
        rbLine.setEnabled(b);
        rbCross.setEnabled(b);
        rbBoth.setEnabled(b);
        bClear.setEnabled(b);
        if( b )
        {
            clo.show(pTrees, sGrid);
            updateSelection();
            setStatus("Use the mouse to create a line for a contour profile. Ctrl-snap to GP.");
        }
        else if( rbStruct.isSelected() )
        {
            clo.show(pTrees, sStruct);
            updateSelection();
            setStatus("Select a structure by clicking on one with the mouse.");
        }
        else if( rbInterface.isSelected() )
        {
            clo.show(pTrees, sInterface);
            updateSelection();
            setStatus("Select an interface by clicking on one with the mouse.");
        }
        // Switching mode drops any plot on the view and redraws, so only the current mode's
        // selection stays highlighted.
        getVFPane().clearDisplay();
        repaintView();
    }

    public String getDrawString()
    // Returns the command language string based upon the cross/line toggle
    //--------------------------------------------------------------------------
    {
      // The result is appended straight to the profile command, hence the leading space; Cross
      // gives "" so no option is added.
      if( rbLine.isSelected() )
        return " line";
      else if( rbBoth.isSelected() )
        return " both";
      else
    	return "";
    }

	public void actionPerformed(ActionEvent e)
	// Respond to user input
	//------------------------
	{
		String x = e.getActionCommand();
		// The three Mode buttons only need updateMode. Every other command goes through the chain
		// below, and the Free, Cross, Line and Both buttons match no branch, so their only effect
		// is the state that later calls read.
		if( !x.equals(sGrid) &&
			!x.equals(sStruct) &&
			!x.equals(sInterface) )
		{
			if( x.equals(sClear))
			{
				// Resetting start hides the segment in drawTools and makes the next press begin a
				// new line; the end points keep their values.
				start = 0;
				repaintView();
			}
			else if( x.equals(sClearPlot) )
			{
				getVFPane().clearDisplay();
				repaintView();
			}
			else if( x.equals(sPlot) )
			{
				// The else branch after this test is never reached, because the two conditions
				// cover every case.
				if( picktype == null || picktype.equals("") )
				{
	                Ui.messageDialog("Alert", "Please first select a keyword to plot");
					return;
				}
                else if( picktype != null && !picktype.equals("") )
				{
					String key = null;
					if( rbGrid.isSelected() )
					{
					    key = picktype + " fill";
					}
					else if( rbStruct.isSelected() )
					{
						if( elem == null )
						{
							Ui.messageDialog("Alert", "Please first click on a structure to select one.");
							return;
						}
						// Takes the text after the first space at or beyond index 8 and drops the
						// last character. For example "0123456789 ABC)" gives a space at 10 and
						// then substring(11, 14) = "ABC", followed here by the element id.
						int sc = picktype.indexOf(' ', 8);
		                key = "struct " + picktype.substring(sc+1, picktype.length()-1 ) + elem.elid + " fill";
					}
					else if( rbInterface.isSelected() )
					{
						if( iface == null )
						{
							Ui.messageDialog("Alert", "Please first click on an interface to select one.");
							return;
						}
						// The keyword part is everything from index 7 of picktype, placed after
						// the interface id.
						key = "iface " + iface.id + picktype.substring(7) + " fill";
					}
					
  					MakePlot.makeplot.sendPlotCommand(null, "plot pen " + key);
				}
                else
                	Ui.messageDialog("Alert", "Please first select a keyword to plot");
			}
			else if( x.equals(sProfile) )
			{
				if( rbGrid.isSelected() )
				{
					// The larger of igps and jgps is added to the command after the two end
					// points.
					int n = Math.max(((FlacInfo)FlacManager.getFlacInfo()).igps,((FlacInfo)FlacManager.getFlacInfo()).jgps);
					// start is 0 until a press in Grid mode, so this catches a Profile request
					// with no line drawn.
					if( start == 0 )
						Ui.messageDialog("Alert", "Please first click and drag a profile line on the view.");
					else if( picktype != null && !picktype.equals("") )
					{
	  					// Each profile opens in its own new plot pane with the Edit menu item
	  					// disabled, titled by the keyword.
	  					PlotPane3 p = MakePlot.makeplot.getNewPP3(-1);
	  					p.miEdit.setEnabled(false);
	  					MakePlot.makeplot.newPlot("Profile:" + picktype, p);
						// The end points go into the command through RVect's string form, followed
						// by n and the Draw option suffix.
						MakePlot.makeplot.sendPlotCommand(p, "plot pen " + picktype + " line " + end0r + " "
								+ end1r + " " + n + getDrawString());
					}
	                else
	                	Ui.messageDialog("Alert", "Please first select a keyword to plot");
				}
				else if( rbStruct.isSelected() )
				{
					if( elem == null )
						Ui.messageDialog("Alert", "Please first click on a structure to select one.");
					else if( picktype != null && !picktype.equals("") )
					{
						String key;	
						int sc = picktype.indexOf(' ', 8);
						key = "struct " + picktype.substring(sc+1, picktype.length()-1 ) + elem.elid;
	  					PlotPane3 p = MakePlot.makeplot.getNewPP3(-1);
	  					p.miEdit.setEnabled(false);
	  					MakePlot.makeplot.newPlot("Profile:" + key, p);
						MakePlot.makeplot.sendPlotCommand(p, "plot pen " + key + " line");
					}
	                else
	                	Ui.messageDialog("Alert", "Please first select a keyword to plot");
				}
				else if( rbInterface.isSelected() )
				{
					if( iface == null )
						Ui.messageDialog("Alert", "Please first click on an interface to select one.");
					else if( picktype != null && !picktype.equals("") )
					{
						String key;	
						key = "iface " + iface.id + picktype.substring(7);
						
	  					PlotPane3 p = MakePlot.makeplot.getNewPP3(-1);
	  					p.miEdit.setEnabled(false);
	  					MakePlot.makeplot.newPlot("Profile:" + picktype.substring(7), p);
						MakePlot.makeplot.sendPlotCommand(p, "plot pen " + key + " line");
					}
	                else
	                	Ui.messageDialog("Alert", "Please first select a keyword to plot");
				}
			}
			else if( x.equals(sHor) || x.equals(sVer) )
			{
				// Rebuilds the segment about its midpoint, keeping its length. For example, ends
				// (0,0) and (3,4) with midpoint (1.5,2) give r = 2.5, so Horizontal moves the ends
				// to (-1,2) and (4,2).
				float r = end0r.dist(end1r) / 2;
				RVect v;
				if( x.equals(sHor) )
					v = new RVect(r, 0);
				else
					v = new RVect(0, r);
				// end2r must already be the midpoint; alignProfile0/1 and translate keep it
				// current.
				end0r.add(end2r, v, 1, -1);
				end1r.add(end2r, v, 1, 1);
				repaintView();
			}
		}
		else
		{
			updateMode();
		}
	}

	//****************************************************************************
	public void editVertex(String name, IVect c, RVect v)
	//----------------------------------------------------------------------------
	{
		// v is changed in place only when the dialog ends with OK; on cancel the point keeps its
		// old value.
		XYDialog d = new XYDialog(name, v);
		d.setVisible(true);
		if (d.resultOkay()) // user pressed OK
			d.getVector(v);
	}

	public void mousePressed(MouseEvent e)
	// Respond to mouse-click event
	//----------------------------------------------------------------------------
	{
		// When another viewport mouse tool such as zoom is active, the press is passed straight to
		// the superclass and no picking happens.
		if (getViewport().getMouseTool() != 0)
		{
			super.mousePressed(e);
			return;
		}

		// Picking happens only when ijplot is off; in an ijplot view the press goes straight to
		// the superclass at the end of this method.
		if (getViewport().view.ijplot != true)
		{
			mouse0i.set(e.getX(), e.getY());
			getViewport().portToReal(mouse0i, mouse0r); // mouse0r in real coords
			if( rbGrid.isSelected() )
			{
				// The first press creates a zero-length segment at the snapped point; later drags
				// in mouseDragged pull end B away from it.
				if (start == 0) // no line yet
				{
					// Ctrl snaps to the nearest grid point when snapGP finds one; otherwise the
					// viewport's own snapper rounds the position.
					if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0) // snap to grid
					{
						GridPos gp = getVFPane().snapGP(mouse0r);
						if (gp != null) // snap it to GP
							mouse0r.set(getVFPane().getPlotPos(gp));
					}
					else
						// snap it to grid
						mouse0r = getViewport().snapper(mouse0r);
					end0r.set(mouse0r);
					end1r.set(mouse0r);
					end2r.set(mouse0r); // center
					start = 1; // temporary end
					repaintView();
					return;
				}
				// The marker box half-size in pixels is turned into model units. The tests use the
				// larger of the x and y gaps, so a hit means the click lies inside the square box
				// drawn around a point.
				float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
				// A is tested first, then B, then the midpoint, so when boxes overlap the earlier
				// point wins.
				if (Math.max(Math.abs(end0r.x - mouse0r.x), Math.abs(end0r.y - mouse0r.y)) < r)
					endpoint = 0; // end point A
				else if (Math.max(Math.abs(end1r.x - mouse0r.x), Math.abs(end1r.y - mouse0r.y)) < r)
					endpoint = 1; // end point B
				else if (Math.max(Math.abs(end2r.x - mouse0r.x), Math.abs(end2r.y - mouse0r.y)) < r)
					endpoint = 2; // mid point
				else
					endpoint = -1; // none

				// A right click on a point opens a coordinate dialog instead of starting a drag;
				// after it, the matching align call reapplies the orientation rule and recomputes
				// the midpoint.
				if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) // right mouse button
				{
					if (endpoint == 0)
					{
						editVertex("End point A:", mouse0i, end0r);
						alignProfile0();
					}
					else if (endpoint == 1)
					{
						editVertex("End point B:", mouse0i, end1r);
						alignProfile1();
					}
					else if (endpoint == 2)
					{
						// The midpoint is edited on a copy, so translate can shift the whole
						// segment by the gap between the new and old midpoint.
						RVect r2 = new RVect(end2r);
						editVertex("Mid-point:", mouse0i, r2);
						translate(r2, end2r);
					}
				}
				// A hit on any point is handled here; a click away from the points falls through
				// to the superclass.
				if (endpoint >= 0)
				{
					repaintView();
					return;
				}
			}
			else if( rbStruct.isSelected() )
			{
				RVect v = new RVect();
				getViewport().portToReal(mouse0i, v);
				float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
				
				// Both searches run on every click; a support found takes priority in the status
				// and in the return below.
				elem = ((StructInfo)FlacManager.getStructInfo()).findElement(v, r);
				supp = ((StructInfo)FlacManager.getStructInfo()).findSupp(v, getVFPane()); 
				// updateMode also clears the display, so an earlier plot goes away when a new
				// structure is picked.
				updateMode();
				if( supp != null )
				{
					setStatus("Found support " + supp.elid);
					repaintView();
					return;
				}
				else if( elem != null )
				{
					// element type codes: 1=beam, 2=cable, 3=pile, 4=rockbolt, 5=liner, 6=support, 7=strip
					if( elem.type == 1 )
						setStatus("Found beam " + elem.elid);
					else if( elem.type == 2 )
						setStatus("Found cable " + elem.elid);
					else if( elem.type == 3 )
						setStatus("Found pile " + elem.elid);
					else if( elem.type == 4 )
						setStatus("Found rockbolt " + elem.elid);
					else if( elem.type == 5 )
						setStatus("Found liner " + elem.elid);
					else if( elem.type == 6 )
						setStatus("Found support " + elem.elid);
					else if( elem.type == 7 )
						setStatus("Found strip " + elem.elid);
					else
						setStatus("Found element " + elem.elid);
					repaintView();
					return;
				}
				else
				{
					// When nothing is found, elem and supp are left null and the press falls
					// through to the superclass.
					setStatus("No structure selected");
					repaintView();
				}
			}
			else if( rbInterface.isSelected() )
			{
                RVect v = new RVect();
                getViewport().portToReal(mouse0i, v);
                float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
				// Searches the interface list near the click with the same pixel-based tolerance;
				// the result replaces any earlier pick, even when it is null.
				iface = getVFPane().findNextInterface(((FlacInfo)FlacManager.getFlacInfo()).interfacelist, v, r);
				if( iface != null)
				{
					setStatus("Found interface " + iface.id);
					repaintView();
					return;
				}
                else
                {
                    setStatus("No interface selected");
                    repaintView();
                }
			}
		}
		super.mousePressed(e); // else send to superclass
	}

	public void mouseReleased(MouseEvent e)
	// Mouse button released
	//-----------------------------------------------------------------------------
	{
		// Releasing the right button changes nothing, so a right click that opened a vertex dialog
		// leaves start as it was.
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0)
			// Was it just right mouse button?
			return;
		if( rbGrid.isSelected() )
		{
			if (getViewport().getMouseTool() != 0)
				return;
			// Any left release in Grid mode fixes the line, so a later drag moves a chosen point
			// instead of end B.
			start = 2;
			repaintView();
		}
	}

	public void alignProfile0()
	//------------------------
	{
		// Horizontal copies A's y to B and Vertical copies A's x to B, so A stays put and B moves.
		// Free leaves both ends as they are, and the midpoint is always recomputed.
		if( rbHor.isSelected() )
			end1r.y = end0r.y;
		else if( rbVer.isSelected() )
			end1r.x = end0r.x;
		end2r.add(end0r, end1r, .5f, .5f);
	}

	public void alignProfile1()
	//------------------------
	{
		// Mirror of alignProfile0: B stays fixed and A is aligned to it.
		if( rbHor.isSelected() )
			end0r.y = end1r.y;
		else if( rbVer.isSelected() )
			end0r.x = end1r.x;
		end2r.add(end0r, end1r, .5f, .5f);
	}

	public void mouseDragged(MouseEvent e)
	// Mouse dragged
	//-----------------------------------------------------------------------------
	{
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0)
			// Was it just right mouse button?
			return;
		if (getViewport().getMouseTool() != 0)
			return;

		if (getViewport().view.ijplot == true)
			return;
		// The drag position is snapped the same way as in mousePressed, so dragged ends land on
		// the same grid or grid points.
		mouse1i.set(e.getX(), e.getY());
		getViewport().portToReal(mouse1i, mouse1r);
		if( rbGrid.isSelected() )
		{
			if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0) // snap to grid
			{
				GridPos gp = getVFPane().snapGP(mouse1r);
				if (gp != null) // snap it to GP
					mouse1r.set(getVFPane().getPlotPos(gp));
			}
			else
				// snap it to grid
				mouse1r = getViewport().snapper(mouse1r);

			// While start is 1, the first drag stretches end B from the fixed start point.
			if (start == 1) // dragging from start end point up to mouse location
			{
				end1r.set(mouse1r);
				alignProfile1();
				repaintView();
			}
			else
			{
				if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
					// Is it right mouse button?
					return;
				// A drag that began away from all three marker boxes moves nothing.
				if (endpoint < 0)
					return; // no end point chosen
				if (endpoint == 0) // end point a
				{
					end0r.set(mouse1r);
					alignProfile0();
				}
				else if (endpoint == 1) // end point b
				{
					end1r.set(mouse1r);
					alignProfile1();
				}
				else if (endpoint == 2) // center
					translate(mouse1r, end2r);
				repaintView();
			}
		}
	}

	public void translate(RVect newpos, RVect oldpos)
	// Move the whole segment by the offset from oldpos to newpos
	//-----------------------------------------------------------------------------
	{
		RVect dr = new RVect();
		// dr is computed before any point changes, so passing end2r itself as oldpos still gives
		// the right offset.
		dr.sub(newpos, oldpos);
		end0r.add(end0r, dr);
		end1r.add(end1r, dr);
		end2r.add(end2r, dr);
	}

	public void drawProfilePath(Graphics g)
	// Draw a line
	//-----------------------------------------------------------------------------
	{
		getViewport().setGraphics(g);
		getViewport().realToPort(end0r, end0i);
		getViewport().realToPort(end1r, end1i);

		g.setColor(getViewport().ciControl.getColor()); // select control color
		// The line is drawn even while another mouse tool is active; only the marker boxes are
		// hidden then.
		getViewport().drawLine(end0i.x, end0i.y, end1i.x, end1i.y); //draw line

		if (getViewport().getMouseTool() != 0)
			return;
		getViewport().realToPort(end2r, end2i);

		g.setColor(getViewport().ciControl.getColor()); // select control color
		// Each box is centered on its point with a side of twice markerBoxSize pixels, matching
		// the hit area tested in mousePressed.
		int r = ViewPane.markerBoxSize;
		g.drawRect(end0i.x - r, end0i.y - r, r + r, r + r);
		g.drawRect(end1i.x - r, end1i.y - r, r + r, r + r);
		g.drawRect(end2i.x - r, end2i.y - r, r + r, r + r);
	}
	
	public boolean init()
	// override to add more initialization, e.g. ranges
	//---------------------
	{
		// Returns false without touching the view pane when the base initialization fails.
		if (!super.init()) // initialize view panel
			return false;
		getVFPane().init();
		// Sets the status text, enabled controls and visible tree card for the mode selected at
		// startup.
		updateMode(); // update status
		return true;
	}

	public void drawTools(Graphics g)
	// Drawing custom elements for this tool
	//--------------------------------------
	{
		// The picked interface is highlighted even in an ijplot view, while the grid line and
		// structure highlights below are skipped there.
		if( iface != null && rbInterface.isSelected())
		{
			g.setColor(getViewport().ciControl.getColor());
			getVFPane().drawInterface(iface);
		}
		if (getViewport().view.ijplot == true)
			return;
		// The profile path shows only after the first press in Grid mode and until Clear Line sets
		// start back to 0.
		if( start > 0 && rbGrid.isSelected() )
			drawProfilePath(g);
		// An element id of 0 is treated as no selection, and a found support is drawn only
		// together with its element.
		if( elem != null  && elem.elid != 0 && rbStruct.isSelected() )
		{
			getViewport().setGraphics(g);
			g.setColor(getViewport().ciControl.getColor());
			getVFPane().drawStructByElementID(elem.elid);
			if( supp != null )
				getVFPane().drawSuppByID(supp.elid);
		}
	}
}
