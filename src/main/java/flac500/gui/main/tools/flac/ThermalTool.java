/*
 * Lets the user pick a thermal model from a list and assign it to grid zones chosen with the
 * mouse. The zones can be a dragged rectangle, whole rows (Layer), the region around a clicked
 * zone, or the whole grid. The mouse handlers keep the range in startpos/finishpos and draw its
 * outline in XOR mode, so drawing it a second time erases it. On release or click, save builds a
 * ThermalState from the range, the range mode and the selected model, and queues it with the
 * batch; addToModel takes such a state and applies it to the zones of the shared FlacInfo.
 * createTool must run before updateTree, save or the mouse handlers, because they use the list and
 * radio buttons it builds.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JList2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.model.ModelInfo;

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
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ThermalTool extends VFToolPane implements
	MouseListener, MouseMotionListener, ActionListener
{
    // to help undo mouse actions
    GridPos startpos;	// 1st point of zone range 
    /**
     * Second corner of the range; for a single click it equals startpos, and mouseReleased orders
     * the corners with min/max, so a drag may go in any direction.
     */
    GridPos finishpos;	// 2nd point of zone range
    /**
     * Zone clicked in Region mode, set only while save runs so drawTools can outline that region,
     * then cleared.
     */
    GridPos regionpos;

    // special buttons 
    public static final String sSetAll = "SetAll";
    public static final String sSetAllTip = "Assign material to all zones";
    public static final char cSetAll = 'A';

    // range modes
    public static final String sRectangle = "Rectangle";
    public static final String sRegion = "Region";
    public static final String sLayer = "Layer";
    JRadioButton rbRect;
    JRadioButton rbRegion;
    JRadioButton rbLayer;

    // model listbox
    DefaultListModel dlmThermal;
    JList lThermal;		// thermal tool list box
    JScrollPane spThermalTools;

    /**
     * Turns on grid and thermal-model drawing in this pane's draw settings and copies them as its
     * defaults.
     */
    public ThermalTool () {
    	super ();
    	setName ("Model");
    	setTitle ("Assign model and prop Tool");
    	setHelpFile ("thmodeltool.htm");
        di.drawgrid = 1;
        di.drawthmodel = 1;
        di.copyToDefault();
    }

    public void createTool () {
     	// The busy indicator is switched off in the finally block, so a failure while building the
     	// widgets does not leave it on.
     	FlacManager.getMainFrame().showBusy(true);
	    try {
	    	// range group
	    	JPanel2 pRange = new JPanel2 (new GridLayout(3,1));
	    	pRange.setBorder (BorderFactory.createTitledBorder ("Range"));

	    	pRange.add (rbRect = new JRadioButton (sRectangle));
	    	rbRect.setMnemonic ('R');
	    	rbRect.addActionListener (this);

	    	pRange.add (rbRegion = new JRadioButton (sRegion));
	    	rbRegion.setMnemonic ('I');
	    	rbRegion.addActionListener (this);

	    	pRange.add (rbLayer = new JRadioButton (sLayer));
	    	rbLayer.setMnemonic ('L');
	    	rbLayer.addActionListener (this);

	    	// Grouping makes the three range modes exclusive; Rectangle starts selected, which
	    	// save stores as range mode 1.
	    	new ButtonGroup2 (rbRect, rbRegion, rbLayer);
    		rbRect.setSelected (true);

	    	// button group: set all
	    	JPanel2 pButtons = new JPanel2 (new GridLayout (1,1));
	    	pButtons.add (new JButton2 (sSetAll, this, sSetAllTip, cSetAll));

	    	// thermal tool list
	    	spThermalTools = new JScrollPane (lThermal = new JList2 (dlmThermal = new DefaultListModel()));
	    	spThermalTools.setBorder (BorderFactory.createTitledBorder ("ThermalTool"));
	    	lThermal.setCellRenderer (new ModelCellRenderer ());
	    	lThermal.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
	
	    	// arrange assembly
	    	setLayout (new BorderLayout ());
	    	add (pRange, BorderLayout.NORTH);
	    	add (spThermalTools, BorderLayout.CENTER);
	    	add (pButtons, BorderLayout.SOUTH);
    		// Fills the list; updateTree returns without doing anything if the tool is not ready
    		// yet.
    		updateTree();
    	}
    	finally {
			FlacManager.getMainFrame().showBusy(false);
    	}
    }

    /**
     * Rebuilds the list from ModelInfo.ThermalModels, keeping entries of type 11 and, only when
     * the configuration's gwflow flag is set, entries of type 31; all other types are left out. It
     * then selects the first entry, which save and updateStatus read.
     */
    public void updateTree () {
	// fill model tools
    	if (!isToolReady()) return;
	dlmThermal.removeAllElements();
	for (int i = 0; i < ModelInfo.ThermalModels.length; i++) {
	    int ty = ModelInfo.ThermalModels[i].type;
	    if (ty == 11) dlmThermal.addElement (ModelInfo.ThermalModels[i]);
            if (ty == 31 && FlacManager.getConfigInfo().gwflow) dlmThermal.addElement (ModelInfo.ThermalModels[i]);
	}
	lThermal.setSelectedIndex (0);
    }

    public void updateStatus () {
    	ModelInfo mi = (ModelInfo) lThermal.getSelectedValue();
    	setStatus (mi.name + ":" + mi.content);
    }

    /**
     * Clears every line queued in the batch.
     */
    public void resetState () {
	FlacManager.getBatch().deleteAll();
    }
    
    public void actionPerformed (ActionEvent e) {
    	String x = e.getActionCommand();
    	// range mode pushed
    	if (x.equals (sRectangle) || x.equals (sRegion) || x.equals (sLayer)) {
    		// Switching range mode resets the view pane's mouse tool and repaints, so an outline
    		// drawn in the old mode disappears.
    		getVFPane().resetMouseTool ();
    		repaintView ();
    	} else if (x.equals (sSetAll)) {
		// SetAll forces Rectangle mode and passes all coordinates as 0; addToModel reads i1 or j1
		// equal to 0 as the whole grid.
		rbRect.setSelected (true);
		ThermalState state = save (null, 0, 0, 0, 0);
		if (state != null) FlacManager.getBatch().insertLine (state);
    	}
    }

	public void restoreModel () {
		((FlacInfo) FlacManager.getFlacInfo()).restoreModel();
	}

	public void addToModel (Object o) {
		// Objects that are not ThermalState are ignored.
		if (!(o instanceof ThermalState)) {
			return;
		} 
		ThermalState state = (ThermalState) o;
		// SetAll case: every zone from (1,1) to (izones,jzones) gets the model, except that zones
		// whose getModelInfo is null are skipped when notnull is set.
		if (state.i1 == 0 || state.j1 == 0) {
			// set all zones
			if (state.mi.id == 0) return;
			for (int j = 1; j <= ((FlacInfo) FlacManager.getFlacInfo()).jzones; j++) {
				for (int i = 1; i <= ((FlacInfo) FlacManager.getFlacInfo()).izones; i++) {
					int z = ((FlacInfo) FlacManager.getFlacInfo()).izone (i, j);
					if (state.notnull && ((FlacInfo) FlacManager.getFlacInfo()).zone[z].getModelInfo() == null) continue;
					((FlacInfo) FlacManager.getFlacInfo()).zone[z].setThModel(state.mi);
				}
			}
		} else if (state.rangemode == 2) {
			// Region mode: FlacInfo fills the region containing zone (i1,j1); i2 and j2 are not
			// used.
			if (state.mi.id == 0) return;
			((FlacInfo) FlacManager.getFlacInfo()).fillThModelRegion (state.mi, 
				state.i1, state.j1);
		} else {
			if (state.mi.id == 0) return;
			// Rectangle and Layer ranges are inclusive with i1<=i2 and j1<=j2; for example, a drag
			// from (5,3) to (2,7) covers i 2..5 and j 3..7, which is 20 zones.
			for (int j = state.j1; j <= state.j2; j++) {
				for (int i = state.i1; i <= state.i2; i++) {
                    int z = ((FlacInfo) FlacManager.getFlacInfo()).izone (i, j);
					if (state.notnull && ((FlacInfo) FlacManager.getFlacInfo()).zone[z].getModelInfo() == null) continue;
                    ((FlacInfo) FlacManager.getFlacInfo()).zone[z].setThModel(state.mi);
				}
			}
		}
		((FlacInfo) FlacManager.getFlacInfo()).updateModelChanged();
        repaintView ();
	}

	/**
	 * Fills a state (a new one if null) with the range, the range mode and the model selected in
	 * the list, then asks for properties through editDialogProp. It returns null when the result
	 * is not usable, and callers then queue nothing.
	 */
	public ThermalState save (ThermalState state, int i1, int i2, int j1, int j2) {
		if (state == null) state = new ThermalState ();
		state.i1 = i1;
		state.i2 = i2;
		state.j1 = j1;
		state.j2 = j2;
		// range mode: 2 = region, 1 = rectangle
		if (rbRegion.isSelected()) {
                	state.rangemode = 2;
		} else {
                	// Rectangle and Layer both store mode 1, because a layer is already a
                	// rectangle from column 1 to izones.
                	state.rangemode = 1;
		}
		// notnull makes addToModel skip zones that have no model; it applies only in mode 1 and
		// only when the view is not an ijplot.
		state.notnull = (state.rangemode == 1) && (!getViewport().view.ijplot);
		// For a real range (i1 > 0), the skip is dropped when checkRectangleFillable reports true;
		// SetAll passes 0 and keeps it.
		if (state.notnull && (i1 > 0)) state.notnull = !((FlacInfo) FlacManager.getFlacInfo()).checkRectangleFillable(i1,i2,j1,j2);
		// configure model
    		state.mi = (ModelInfo) lThermal.getSelectedValue();
		// The null thermal model skips the properties dialog and returns with prop still null.
		if (state.mi == ModelInfo.miThNull) return state;
    		state.prop = state.mi.editDialogProp();
		// A model with a positive id needs a non-null property string, and id 0 needs a non-empty
		// one; otherwise save gives null.
		if (state.mi.id > 0 && state.prop == null) return null;
		if (state.mi.id == 0 && (state.prop == null || state.prop.equals (""))) return null;
    		return state;
	}

	/**
	 * Acts only when the viewport's mouse tool is 0 and zones exist. A left press in Layer mode
	 * selects the whole row under the cursor. Otherwise a press on a zone does one of three
	 * things: the right button only records that zone, Region mode saves at once, and Rectangle
	 * mode starts a drag. A press that hits no zone outside Layer mode falls through to the base
	 * class, which opens the popup on the right button.
	 */
	public void mousePressed (MouseEvent e) {
		// layer tool
    	if (getViewport().getMouseTool() == 0 && ((FlacInfo) FlacManager.getFlacInfo()).zone != null && rbLayer.isSelected() && (e.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
	        GridPos zone = getVFPane().mouseToZone (e);
		if (zone == null) return;
		// The row runs from column 1 to izones; for example, with 40 columns a click in row 7
		// selects (1,7) to (40,7).
		startpos = new GridPos (1,zone.j);
		finishpos = new GridPos (((FlacInfo) FlacManager.getFlacInfo()).izones,zone.j);
		setStatus ("Layer " + zone.j);
		Graphics g = getVFPane().getGraphics();
		// XOR drawing lets the same outline, drawn a second time, restore the pixels beneath it.
		g.setXORMode(getVFPane().getBackgroundColor());
		try {
			getViewport().setGraphics(g);
			getVFPane().drawRange (g, startpos, finishpos, true);
			g.setPaintMode();
		}
		finally {
			// Graphics obtained from getGraphics is released here even if drawing fails.
			g.dispose();
		}
	      return;
	    }
	    // zone selection
	    else if (getViewport().getMouseTool() == 0 && ((FlacInfo) FlacManager.getFlacInfo()).zone != null) {
		GridPos zone = getVFPane().mouseToZone (e);
		if (zone != null) {
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
		    setStatus ("Zone " + zone);
		    startpos = zone;
		    finishpos = zone;
		} else if (rbRegion.isSelected()) {
		    // Set before the repaint so drawTools outlines the region while the save dialog is
		    // open.
		    regionpos = zone;
		    repaintView();
		    ThermalState state  = save(null, zone.i, zone.i, zone.j, zone.j);
		    if (state != null) FlacManager.getBatch().insertLine (state);
		    regionpos = null;
		    repaintView ();
		} else if (rbRect.isSelected()) {
		    startpos = zone;
		    finishpos = zone;
		    setStatus ("Zone " + zone);
		    Graphics g = getVFPane().getGraphics();
		    g.setXORMode(getVFPane().getBackgroundColor());
		    try {
			getViewport().setGraphics(g);
			getVFPane().drawRange (g, startpos, finishpos, true);
			g.setPaintMode();
		    }
		    finally {
			g.dispose();
		    }
		} 
		return;
		}
	    }
	    super.mousePressed (e);
    }

    /**
     * On a left release, saves a state from the ordered corners and queues it. Any release that
     * reaches the end clears the range and repaints, which erases the XOR outline. Region mode
     * finishes on press, so it returns early.
     */
    public void mouseReleased (MouseEvent e) {
    	if (getViewport().getMouseTool() != 0) return;
    	if (((FlacInfo) FlacManager.getFlacInfo()).zone == null) return;
    	if (rbRegion.isSelected()) return;
	if (startpos == null || finishpos == null) return;
	if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
		    //	 make fill state
		    ThermalState state = save(null, Math.min(startpos.i,finishpos.i), 
			Math.max(startpos.i,finishpos.i), 
			Math.min(startpos.j,finishpos.j), 
			Math.max(startpos.j,finishpos.j));
	 	    // update view
		    if (state != null) FlacManager.getBatch().insertLine (state);
	}
	startpos = null;
        finishpos = null;
        repaintView();
	return;
    }

    public void mouseDragged (MouseEvent e) {
    	boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
    	if (getViewport().getMouseTool() != 0) return;
    	if (((FlacInfo) FlacManager.getFlacInfo()).zone == null) return;
    	if (rbRegion.isSelected()) return;
	if (startpos == null || finishpos == null) return;
	    GridPos zone = getVFPane().mouseToZone (e);
	    if (rbLayer.isSelected() && !right) {
		if (zone == null || finishpos == null) return;
		// still in the current layer
		if (zone.j == finishpos.j) return;
		// erase current rectangle and draw new
		Graphics g = getVFPane().getGraphics();
		g.setXORMode(getVFPane().getBackgroundColor());
		try {
			getViewport().setGraphics(g);
			if (finishpos != null) 
				getVFPane().drawRange (g, startpos, finishpos, true);
			if (right) startpos = zone;
			finishpos.j = zone.j;
			if (finishpos != null) 
				getVFPane().drawRange (g, startpos, finishpos, true);
			g.setPaintMode();
		}
		finally {
			g.dispose();
		}
		return;
	    }
	    // skip redraw if zone is the same as finishpos
	    if (zone == null || (finishpos != null && (zone != null && (zone.i == finishpos.i && zone.j == finishpos.j))))
	    	;
	    else {
		    // erase current rectangle and draw new
		    Graphics g = getVFPane().getGraphics();
		    // The old outline is redrawn to erase it before the new one is drawn; with the right
		    // button both corners follow the cursor, so a single zone is outlined.
		    g.setXORMode(getVFPane().getBackgroundColor());
		    try {
			getViewport().setGraphics(g);
			if (finishpos != null) 
				getVFPane().drawRange (g, startpos, finishpos, true);
			if (right) startpos = zone;
			finishpos = zone;
			if (finishpos != null) 
				getVFPane().drawRange (g, startpos, finishpos, true);
			g.setPaintMode();
		    }
		    finally {
			g.dispose();
		    }
	    }
	    // update status
	    if (right) 
		    setStatus ("Zone " + zone);
	    else 
		    setStatus ("Zone range " + startpos + " to " + finishpos);
        return;
    }

    /**
     * Refuses to open while there is no grid (izones is 0) and shows a warning. After the base
     * init it rebuilds the region map, reinitialises the view pane, remakes the batch, clears the
     * range and refills the list.
     */
    public boolean init () {
	if (((FlacInfo) FlacManager.getFlacInfo()).izones == 0) {
	    Ui.messageDialog("Warning", "Models can't be assigned until a grid is created.");
	    return false;
	}
	if (!super.init()) return false;
	    ((FlacInfo) FlacManager.getFlacInfo()).makeRegionMap(false);
	    getVFPane().init ();
	    FlacManager.getBatch().remake();
	    startpos = null;
	    finishpos = null;
	    setStatus ("Use the mouse to select a zone range or region.");
	    // update tree
	    updateTree();
	    return true;
    }

    /**
     * In Rectangle mode, redraws the current range outline; in Region mode, draws the region map
     * and, while regionpos is set, outlines the clicked region in the range colour. Layer mode
     * draws nothing here.
     */
    public void drawTools (Graphics g) {
        if (rbRect.isSelected() 
        	&& startpos != null && finishpos != null) 
        	getVFPane().drawRange (g, startpos, finishpos, true);
        else if (rbRegion.isSelected()) {
		getVFPane().drawRegionMap ();
		getVFPane();
		g.setColor (VFPane.ciRange.getColor());
        	if (regionpos != null) getVFPane().drawGridRegion (g, regionpos.i, regionpos.j);
    	}
    }

    /**
     * One queued assignment: the range and range mode inherited from RangeState, the model, its
     * property string, and the notnull skip flag.
     */
    class ThermalState extends RangeState {
    	boolean notnull;
    	public ModelInfo mi;
    	public String prop;

	public ThermalState () {
    		super (false);
		mi = null;
    		notnull = false;
    	}

    	/**
    	 * Builds the command text: "model" and the model name followed by the range when id > 0,
    	 * then the property string followed by the range. When both parts are present they are
    	 * joined by " |"; for id 0 only the properties appear.
    	 */
    	public String toString () {
    		StringBuffer sb = new StringBuffer (160);
    		if (mi.id > 0) {
    			sb.append ("model ");
	    		sb.append (mi.name);
        		addrange (sb);
		}
		if (prop != null && !prop.equals ("")) {
			if (sb.length() > 0) sb.append (" |");
			sb.append (prop.toString ());
        		addrange (sb);
		}
    		return sb.toString ();
	}
    }
}
