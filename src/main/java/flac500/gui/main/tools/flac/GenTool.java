/*
 * Interactive grid-shaping tool: the user picks a mode (range, region, point, line, circle, arc or
 * table), edits a shape or grid-point positions with the mouse, and each committed edit becomes a
 * GenState record inserted into the batch. Mouse handlers keep the shared working state current:
 * the genPoint control points, the selected i/j range, the ratio objects and the genReady flag.
 * They redraw it by XOR-painting the tool outline once to erase it and once again after the
 * change. save() turns that working state into a GenState with a numeric mode, and addToModel()
 * reads the same mode numbers back to move grid points, fit the grid to a shape or call the
 * model's adjust step.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.ColorInfo;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.VectTable;
import flac500.gui.kernel.XYDialog;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;
import flac500.gui.main.tools.vgrid.Grid;
import flac500.gui.main.tools.vgrid.RatioInfo;
import flac500.gui.util.IVect;
import flac500.gui.util.Math2;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Shape-tool pane that listens to its own radio buttons, buttons, table box and mouse. Every
 * handler branches on which mode radio button is selected, so the radio group is the single source
 * of the current mode. createTool() must run before any handler, because it allocates genPoint and
 * the ratio objects.
 */
public class GenTool extends VFToolPane
	implements MouseListener,MouseMotionListener,ActionListener {

	/**
	 * Public static colour settings, one shared by all instances: ciZone is used for the range
	 * outline and zone highlight, ciShape for the shape lines and the corner labels.
	 */
	public static ColorInfo ciZone = new ColorInfo(
		"Zone range","Grid",Color.white);

	public static ColorInfo ciShape = new ColorInfo(
		"Generation shape","Geometry",Color.yellow);
	
	/**
	 * Mode names; these strings are at once the radio labels, the action commands compared in
	 * actionPerformed and the card names in the parameter CardLayout, so a mode switch can pass
	 * the command straight to selectMode.
	 */
	public static final String
		sRange  = "Range",
		sRegion = "Region",
		sPoint  = "Point",
		sLine   = "Line",
		sCircle = "Circle",
		sArc    = "Arc",
		sTable  = "Table";
	
	public static final String
		sAttach        = "Move attached gps",
		sClearAfterGen = "Clear tool after generation";

	public static final String
		sGenerate = "Generate",
		sClear    = "Reset",
		sAdjust   = "Adjust";

	public static final String
		sGenerateTip = "Distort grid to follow shape",
		sClearTip    = "Clear current tool",
		sAdjustTip   = "Apply position smoothing for unmarked interior GP";

	/**
	 * Mnemonic characters passed to the JButton2 constructors along with the button labels and
	 * tooltips.
	 */
	public static final char
		cGenerate = 'G',
		cClear    = ' ',
		cAdjust   = 'J';

	// Current state name (panel name)

	private String oldstate = "";

	// Range gp and ratio to nearest gp

	private GridPos startpos, finishpos;
	/**
	 * Grid-point index range of the selected zones, set by updateRange: gpi1/gpj1 are the lowest
	 * corner indices and gpi2/gpj2 lie one past the highest selected zone, so the four corner gps
	 * are (gpi1,gpj1), (gpi1,gpj2), (gpi2,gpj2) and (gpi2,gpj1).
	 */
	private int gpi1, gpi2, gpj1, gpj2;
	private int gpi0, gpi3, gpj0, gpj3;
	
	// Old GP position for region offset.

	private RVect oldpos = new RVect();

	// Ratios for range

	private RatioInfo rati, ratj;

	// Whether the current tool is ready to create
	// and is referencing a vector table.

	private boolean genReady  = false;
	/**
	 * Id of the vector table picked in table mode; 0 means none, and drawTools draws a table only
	 * when the id is above 0.
	 */
	private int     gentableid = 0;

	// Points affected by move

	private GridPos genPointMove[] = null;

	// Shape points

	protected static final int maxShapePoint = 5;
	
	/**
	 * Control points for the current shape, maxShapePoint (5) entries. In range mode, 0-3 are the
	 * corners and 4 is the interior ratio point. A line uses 0 and 1 as ends and 2 as the
	 * midpoint. A circle uses 0 as centre and 1 as the radius point. An arc uses 0 as centre, 1 as
	 * start and 2 as end.
	 */
	private RVect    genPoint[];
	/**
	 * Per-corner flags for range mode; true means that corner is passed to setgridposition as
	 * unchanged. A fresh range selection sets all four to true, and moving, editing or re-ratioing
	 * a corner clears them.
	 */
	private boolean  genRangeSame[];

	// Which point was chosen to move.

	private int movePoint = -1;

	// Arc angles.

	private float genArcAngle = 0, genArcAngleStart = 0;

	// Radio buttons and check boxes

	private JRadioButton rbRange, rbRegion, rbPoint, rbLine, rbCircle, rbArc, rbTable;
	/**
	 * cbAttach decides whether point moves also move attached gps, via the attach lists;
	 * cbClearAfterGen makes Generate call clearReady after inserting the record.
	 */
	private JCheckBox    cbAttach, cbClearAfterGen;

	// Parameter panel

	private CardLayout cParam;
	private JPanel2    pParam;

	private JLabel
		lRange,
		lRegion,
		lPoint,
		lLine,
		lCircle,
		lArc,
		lTable;

	/**
	 * Clear and Generate are enabled only while a shape is ready, and Adjust only while none is
	 * ready (see updateReady).
	 */
	private JButton2 bGenerate, bClear, bAdjust;

	private TableBox tablebox;
	
	// Constructor

	public GenTool() {
		// Constructor sets the pane identity and default draw flags only; the Swing widgets are
		// built later in createTool.
		setName("Shape");
		setTitle("Shape Tool");
		setHelpFile("shapetool.htm");
	
		// Set default draw info.
	
		di.drawgrid = 1;
		di.drawmark = 1;
		di.drawattach   = 1;
		di.drawtables   = 1;
		di.drawbadgeo   = 1;
	
		// Store these draw flags as the pane's defaults after setting them.
		di.copyToDefault();
	}

	public boolean verifyExecution() {
		// Asks for confirmation only when an ungenerated shape exists; table mode is exempt
		// because picking a table alters nothing yet. Returns true when it is fine to go on.
		if (genReady && !oldstate.equals(sTable))
			return Ui.confirmDialogYes(
				"Warning",
				"The current tool state hasn't been generated.\n"+
				"Do you want to ignore it and continue?");
		else
			return true;
	}

	// Create the mode, parameter and button panels.

	public void createTool() {

		// Busy indicator wrapped in try/finally so it is switched off even if building the widgets
		// throws.
		FlacManager.getMainFrame().showBusy(true);
		try {

			// Control point arrays are created here rather than in field initialisers; the mouse
			// and draw code relies on all maxShapePoint entries being non-null.
			genPoint = new RVect[maxShapePoint];
			genRangeSame = new boolean[maxShapePoint];	
			
			int i;
			for (i=0; i<maxShapePoint; i++)
				genPoint[i] = new RVect();

			// Matches the rbRange.setSelected(true) below, so that verifyToolClear can restore
			// range mode if a later switch is declined.
			oldstate = sRange;

			// Make Radio Buttons.

			JPanel2 pMode = new JPanel2(new GridLayout(4,2));
			pMode.setBorder(BorderFactory.createTitledBorder("Mode"));
	
			pMode.add(rbLine   = new JRadioButton(sLine));   rbLine.setMnemonic('L');      rbLine.addActionListener(this);
			pMode.add(rbRange  = new JRadioButton(sRange));  rbRange.setMnemonic('R');     rbRange.addActionListener(this);
			pMode.add(rbCircle = new JRadioButton(sCircle)); rbCircle.setMnemonic('C');    rbCircle.addActionListener(this);	
			pMode.add(rbArc    = new JRadioButton(sArc));    rbArc.setMnemonic('A');       rbArc.addActionListener(this);
			pMode.add(rbRegion = new JRadioButton(sRegion)); rbRegion.setMnemonic('E');    rbRegion.addActionListener(this);
			pMode.add(rbPoint  = new JRadioButton(sPoint));  rbPoint.setMnemonic('P');     rbPoint.addActionListener(this);
			pMode.add(rbTable  = new JRadioButton(sTable));  rbTable.setMnemonic('T');     rbTable.addActionListener(this);
			
			// Puts the seven mode radios in one group so only one mode is selected at a time.
			new ButtonGroup2(rbLine, rbRange, rbCircle, rbArc, rbRegion, rbPoint, rbTable);

			rbRange.setSelected(true);

			// Make Check Boxes.

			JPanel2 pChecks = new JPanel2(new GridLayout(2,1));

			pChecks.add(cbAttach        = new JCheckBox(sAttach));
			pChecks.add(cbClearAfterGen = new JCheckBox(sClearAfterGen));

			cbAttach.setSelected(true);
			cbClearAfterGen.setSelected(true);

			JPanel2 pMode2 = new JPanel2(new BorderLayout());
			pMode2.add(pMode,   "Center");
			pMode2.add(pChecks, "South");

			// Make parameter panels.
	
			cParam = new CardLayout();
			pParam = new JPanel2(cParam);
	
			JPanel2 pRange = new JPanel2(new BorderLayout());
			// Each mode card shows only an icon; table mode also gets an ID chooser, because the
			// table to fit to is picked by id.
			pRange.add(lRange = new JLabel(Icons.iiGenRange),"Center");
			
			JPanel2 pPoint = new JPanel2(new BorderLayout());
			pPoint.add(lPoint = new JLabel(Icons.iiGenPoint),"Center");
			
			JPanel2 pRegion = new JPanel2(new BorderLayout());
			pRegion.add(lRegion = new JLabel(Icons.iiGenRegion),"Center");
			
			JPanel2 pLine = new JPanel2(new BorderLayout());
			pLine.add(lLine = new JLabel(Icons.iiGenLine),"Center");

			// Special ID lookup for generation "Table".

			JPanel2 pID = new JPanel2(new BorderLayout());
			
			pID.add(new JLabel("ID"),"West");
			pID.add(tablebox = new TableBox(true),"Center");
			
			// Table box selections come back through actionPerformed, where the chosen id is
			// looked up in the table list.
			tablebox.addActionListener(this);
					
			JPanel2 pTable = new JPanel2(new BorderLayout());
			pTable.add(lTable = new JLabel(Icons.iiGenTable),"Center");
			pTable.add(pID, "South");

			JPanel2 pCircle = new JPanel2(new BorderLayout());
			pCircle.add(lCircle = new JLabel(Icons.iiGenCircle),"Center");

			JPanel2 pArc = new JPanel2(new BorderLayout());
			pArc.add(lArc= new JLabel(Icons.iiGenArc),"Center");

			pParam.setBorder(BorderFactory.createTitledBorder("Tool"));

			// Card names are the mode strings, so selectMode(x) with an action command shows the
			// matching card.
			pParam.add(sRange, pRange);
			pParam.add(sRegion,pRegion);
			pParam.add(sPoint, pPoint);
			pParam.add(sLine,  pLine);
			pParam.add(sCircle,pCircle);
			pParam.add(sArc,   pArc);
			pParam.add(sTable, pTable);
			
			selectMode(sRange);

			// Add special button box with tooltips.
	
			JPanel2 pBut = new JPanel2(new GridLayout(3,1));
	
			pBut.add(bClear=new JButton2(sClear,this,sClearTip,cClear));
			pBut.add(bGenerate=new JButton2(sGenerate,this,sGenerateTip,cGenerate));
			pBut.add(bAdjust=new JButton2(sAdjust,this,sAdjustTip,cAdjust));
	
			// Add components to main panel.

			setLayout(new BorderLayout());
			add(pMode2, "North");
			add(pParam, "Center");
			add(pBut,   "South");

			// Sets the button enabled states from genReady (false at this point).
			updateReady();

			// Ratio helpers for the i and j directions, both starting with a mid value of 0.5;
			// save() stores a ratio of 1 while the mid stays at 0.5.
			rati = new RatioInfo(0.5f);
			ratj = new RatioInfo(0.5f);
			
		} finally {
			FlacManager.getMainFrame().showBusy(false);
		}
	}

	public void resetState() {
		// Discards every line the tool has placed in the batch.
		FlacManager.getBatch().deleteAll();
	}

	// Compute range of a grid subrange and the current shape.

	public void computeSubrange(RVect min, RVect max, int gpi1, int gpi2, int gpj1, int gpj2) {
		// Starts from the pane's bounds of the gp subrange and then grows min/max to include the
		// shape still being edited, so the shape stays inside the computed range.
		getVFPane().computeSubrange(min, max, gpi1, gpi2, gpj1, gpj2);

		if (!genReady) return;

		if (rbLine.isSelected())
			for (int j=0; j<2; j++)
				Math2.expandRange(min, max, genPoint[j].x, genPoint[j].y);
		else
		if (rbCircle.isSelected()) {
			// A circle's extent is the square around the centre with half-side equal to the
			// radius; e.g. centre (2,3) with the radius point at (5,7) gives r=5 and bounds
			// (-3,-2) to (7,8).
			float r = genPoint[0].dist(genPoint[1]);
			Math2.expandRange(min, max, genPoint[0].x-r, genPoint[0].y-r);
			Math2.expandRange(min, max, genPoint[0].x+r, genPoint[0].y+r);
		} else 
		if (rbArc.isSelected()) {
			// For an arc only the centre and start point feed the bounds.
			for (int j=0; j<2; j++)
				Math2.expandRange(min, max, genPoint[j].x, genPoint[j].y);
		} else
		if (rbTable.isSelected() && getViewport().view.ijplot) {
			((FlacInfo)FlacManager.getFlacInfo())
				.tablelist.findID(gentableid).computeRange(min, max);
		}
	}

	// editRatios
	
	public void editRatios(int mouseX, int mouseY) {
		// Current grid ratios for the whole i and j spans, shown to the user as an X/Y pair.
		RVect v = new RVect(
			rati.getRatio(gpi2-gpi1),
			ratj.getRatio(gpj2-gpj1));	
		
		XYDialog d = new XYDialog("Grid ratio",v);
		d.rename("I","J");
		// Places the dialog at the mouse position, offset by the main frame's screen location,
		// since mouseX/mouseY are pane coordinates.
		d.setLocation(
			FlacManager.getMainFrame().getLocation().x+mouseX,
			FlacManager.getMainFrame().getLocation().y+mouseY);
		d.setVisible(true);
		if (d.resultOkay()) {
			d.getVector(v);
			rati.setRatio(v.x,gpi2-gpi1);
			ratj.setRatio(v.y,gpj2-gpj1);
			
			// All four corners are passed as changed so that setgridposition regenerates the full
			// range with the new ratios.
			for (int j=0; j<4; j++) genRangeSame[j] = false;
			
			// Regenerate grid positions with the new ratios, then move the interior marker
			// (genPoint[4]) to the point those ratios give.
			genRangeCompute();
			computeRangeMiddlePoint();
		}
	}

	// Show parameter panel specified.

	public void selectMode(String s) {
		// Flips the CardLayout to the parameter card whose name equals s; s must be one of the
		// mode strings.
		cParam.show(pParam, s);
	}

	// clearReady
	
	public void clearReady() {
		// Drops the current shape, resets the buttons, forgets the table id and, in range mode,
		// the zone selection, then rebuilds the batch view and repaints.
		updateToolStatus();
		genReady = false;
		updateReady();
		gentableid = 0;

		if (rbRange.isSelected()) {
			startpos = null;
			finishpos = null;
		}
		
		// The batch is remade after the working state is dropped, so the display shows only the
		// recorded lines.
		FlacManager.getBatch().remake();
		repaintView();
	}

	public boolean verifyToolClear() {
		// When a ready shape would be lost, asks first; on refusal it reselects the radio for
		// oldstate, undoing the click that started the switch, and returns false so the caller
		// keeps the old mode.
		if (genReady && !oldstate.equals(sTable))
			if (!Ui.confirmDialogYes("Warning", "Do you want to clear the current tool?")) {
				if      (oldstate.equals(sRange))  rbRange.setSelected(true);
				else if (oldstate.equals(sRegion)) rbRegion.setSelected(true);
				else if (oldstate.equals(sPoint))  rbPoint.setSelected(true);
				else if (oldstate.equals(sLine))   rbLine.setSelected(true);
				else if (oldstate.equals(sCircle)) rbCircle.setSelected(true);
				else if (oldstate.equals(sArc))    rbArc.setSelected(true);
				else if (oldstate.equals(sTable))  rbTable.setSelected(true);
				repaintView();
				return false;
			}
		
		return true;
	}

	public void actionPerformed(ActionEvent e) {
		// Table box selection: the id is cleared first and set again only when the table list
		// holds a table with that id, so an unknown id leaves the tool not ready.
		if (e.getSource() == tablebox) {
			int id = tablebox.getID();
			pickgentableid(0);
			VectTable vt = ((FlacInfo)FlacManager.getFlacInfo()).tablelist.findID(id);
			genReady = vt != null;
			if (genReady) pickgentableid(id);
			updateReady();
			repaintView();
		} else {
			String x = e.getActionCommand();
			
			if (x.equals(sClear)) {
				clearReady();
			} else if (x.equals(sGenerate)) {
				// Check Ready before generating anything.
				
				if (genReady) {

					GenState state;
					
					if (rbRange.isSelected()) {
						// Range records carry the selected i/j span; table records carry the table
						// id in the gpi1 slot, which save stores as i1 and addToModel reads back
						// for its lookup.
						state = save(null,gpi1,gpi2,gpj1,gpj2);
					} else if (rbTable.isSelected()) {
						gentableid = tablebox.getID();
						state = save(null,gentableid,0,0,0);
					} else {
						state = save(null,0,0,0,0);
					}
					
					// The record goes into the batch; clearing afterwards is optional, so the same
					// shape can be generated again.
					FlacManager.getBatch().insertLine(state);

					if (cbClearAfterGen.isSelected()) clearReady();
				}
				
			} else if (x.equals(sRange)  || x.equals(sRegion) ||
				x.equals(sPoint)  || x.equals(sLine)   ||
				x.equals(sCircle) || x.equals(sArc)    || x.equals(sTable)) {

				cbAttach.setEnabled(x.equals(sLine) || x.equals(sCircle) || x.equals(sArc));
				cbAttach.setEnabled(x.equals(sPoint)|| x.equals(sRegion));
				
				// Mode change: only when verifyToolClear agrees is the new name remembered, the
				// mouse tool reset, the card switched and the old shape dropped.
				if (verifyToolClear()) {
					oldstate = x;
					getVFPane().resetMouseTool();
					updateToolStatus();
					selectMode(x);
					FlacManager.getBatch().remake();

					clearReady();
				}
			} else if (x.equals(sAdjust)) {
				// Adjust carries no shape data, only mode 0, which addToModel passes to the
				// model's genAdjust.
				GenState state = new GenState();
				state.mode = 0;

				FlacManager.getBatch().insertLine(state);
			}
		}
	}

	public void updateToolStatus() {
		// Sets the status-line hint for the selected mode; region mode sets none here.
		if      (rbRange.isSelected())   setStatus("Select a zone range with the mouse.");
		else if (rbPoint.isSelected())   setStatus("Grab and move gps with the mouse.");
		else if (rbLine.isSelected())    setStatus("Press mouse for start line, release on end line.");
		else if (rbCircle.isSelected())  setStatus("Press mouse for center, release on radius.");
		else if (rbArc.isSelected())     setStatus("Press mouse for center, release on radius.");
		else if (rbTable.isSelected())   setStatus("Select table by id or click near a table point.");
	}

	/**
	 * Enables Clear and Generate exactly when a shape is ready, Adjust exactly when none is; in
	 * table mode the id box is enabled.
	 */
	public void updateReady() {
		boolean b = genReady;

		if (rbTable.isSelected()) tablebox.setEnabled(true);

		bClear.setEnabled(b);
		bGenerate.setEnabled(b);
		bAdjust.setEnabled(!b);
	}

	// restoreModel and addToModel

	public void restoreModel() {
		((FlacInfo)FlacManager.getFlacInfo()).restoreModel();
	}
	
	/**
	 * Applies one GenState to the model, choosing the action by state.mode with the same numbers
	 * save() writes (0 adjust, 1 range, 2 line, 3 circle, 4 arc, 5 table, 6 gp position, 7
	 * region). Other types of object are ignored. The view is repainted afterwards.
	 */
	public void addToModel(Object obj) {
		if (!(obj instanceof GenState)) return;
		GenState state = (GenState)obj;

		FlacManager.getMainFrame().showBusy(true);
		try {

			switch (state.mode) {
			
				case 0: // adjust
					((FlacInfo)FlacManager.getFlacInfo()).genAdjust();
					break;
				case 1: // range
					{
						// Range: rebuild the i/j span, and pass a corner position only where its
						// "same" flag is false, leaving null for corners to be kept where they
						// are.
						IJRange ijr = new IJRange();
						ijr.i.v1 = state.i1;
						ijr.i.v2 = state.i2;
						ijr.j.v1 = state.j1;
						ijr.j.v2 = state.j2;

						RVect c1 = null, c2 = null, c3 = null, c4 = null;
	
						if (!state.s1) { c1 = new RVect(state.x1,state.y1); }
						if (!state.s2) { c2 = new RVect(state.x2,state.y2); }
						if (!state.s3) { c3 = new RVect(state.x3,state.y3); }
						if (!state.s4) { c4 = new RVect(state.x4,state.y4); }
	
						((FlacInfo)FlacManager.getFlacInfo()).setgridposition(
							c1, c2, c3, c4,
							ijr, state.ri, state.rj,
							false, state.s1, state.s2, state.s3, state.s4);
					}
					break;
				case 2: // line
					{
						// Line: GenInfo gets both ends, the unit direction (x3,y3), the unit
						// normal (x4,y4) rotated +90 degrees, and the length. For (0,0) to (3,4):
						// r=5, direction (0.6,0.8), normal (-0.8,0.6). mouseReleased clears
						// genReady when the two ends coincide.
						float dx = state.x2-state.x1;
						float dy = state.y2-state.y1;
						float r = (float)Math.sqrt(dx*dx+dy*dy);
						float rx = dx/r;
						float ry = dy/r;

						GenInfo.x1 = state.x1;
						GenInfo.y1 = state.y1;
						GenInfo.x2 = state.x2;
						GenInfo.y2 = state.y2;
						GenInfo.x3 = rx;
						GenInfo.y3 = ry;
						GenInfo.x4 = -ry;
						GenInfo.y4 = rx;
						GenInfo.rad = r;
	
						GenInfo.cfit(1); // 1: line
					}
					break;
				case 3: // circle
					// Circle: save() stored the radius in x2, so it is copied to rad here.
					GenInfo.x1 = state.x1;
					GenInfo.y1 = state.y1;
					GenInfo.rad= state.x2;
	
					GenInfo.cfit(2); // 2: circle
					break;
				case 4: // arc
					{
						// Arc: x3 holds the sweep in degrees; dividing by 57.29577951308232 gives
						// radians, and y4 becomes the start angle atan2(ry,rx) plus the sweep.
						// E.g. start point straight above the centre and a 90-degree sweep: start
						// pi/2, x4 is about 1.571, y4 is about 3.142.
						float dx = state.x2-state.x1;
						float dy = state.y2-state.y1;	
						float r = (float)Math.sqrt(dx*dx+dy*dy);
						float rx = (state.x2-state.x1)/r;
						float ry = (state.y2-state.y1)/r;

						GenInfo.x1 = state.x1;
						GenInfo.y1 = state.y1;
						GenInfo.x2 = state.x2;
						GenInfo.y2 = state.y2;
						GenInfo.x3 = rx;
						GenInfo.y3 = ry;
						GenInfo.x4 = (float)(state.x3 / 57.29577951308232);
						GenInfo.y4 = (float)(Math.atan2(ry,rx) + GenInfo.x4);
						GenInfo.rad = r;
	
						GenInfo.cfit(3); // 3: arc
					}
					break;
				case 5: // table
	
					// Table: the id saved in i1 is looked up again at apply time before fitting.
					GenInfo.vt = ((FlacInfo)FlacManager.getFlacInfo()).tablelist.findID(state.i1);
					GenInfo.cfit(4); // 4:table
			
					break;
	
				// Gp set: igp maps (i,j) to the gp array index, and that gp is set to the saved
				// absolute position.
				case 6: // gp set position
					((FlacInfo)FlacManager.getFlacInfo()).gp[
						((FlacInfo)FlacManager.getFlacInfo()).igp(state.i1,state.j1)].pos.set(state.x1,state.y1);
					break;
					
				// Region: passes the gp indices and the x/y displacement computed by save().
				case 7: // region
					((FlacInfo)FlacManager.getFlacInfo()).moveRegion(state.i1,state.j1,state.x1,state.y1);
					break;
			}
			
		} finally {
			FlacManager.getMainFrame().showBusy(false);
		}
		
		repaintView();
	}

	/**
	 * One recorded tool action. mode chooses which fields matter; i1/j1/i2/j2 are inherited from
	 * RangeState. x/y pairs hold positions, with x2 holding the radius for circles and x3 the
	 * sweep angle for arcs. ri/rj are grid ratios and s1-s4 the range "same" flags.
	 */
	class GenState extends RangeState {
		int mode;
		float x1,y1;
		float x2,y2;
		float x3,y3;
		float x4,y4;
		float ri,rj;
		boolean s1,s2,s3,s4;
		
		public GenState() {
			super(true);
			// Defaults describe a range with ratio 1 and all corners given; rangemode is set for
			// the inherited range handling.
			rangemode = 1;
			mode = 1;
			
			x1=0; y1=0;
			x2=0; y2=0;
			x3=0; y3=0;
			x4=0; y4=0;
			
			ri = 1; rj = 1;
			s1 = false; s2 = false; s3 = false; s4 = false;
		}
		
		/**
		 * Renders the record as a command line. Modes 6 and 7 start with "ini" and the rest with
		 * "gen". A circle at (1,2) with radius 5 gives "gen circle 1.0,2.0 5.0". For a range, each
		 * corner flagged same prints as " s", and the ratio is printed only when either ratio
		 * differs from 1.
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer(64);
			
			if (mode == 6) { // initial element
				sb.append("ini "+
					"x "+x1+" y "+y1+" "+
					"i "+i1+" j "+j1);
			} else if (mode == 7) { // initial element
				sb.append("ini "+
					"x add "+x1+" "+
					"y add "+y1+" "+
					"nmregion "+i1+" "+j1 );
			} else {
				sb.append("gen");

				switch (mode) {
					case 0:
						sb.append(" adjust");
						break;
					case 1:
						if (s1)
							sb.append(" s");
						else
							sb.append(" "+x1+","+y1);
						
						if (s2)
							sb.append(" s");
						else
							sb.append(" "+x2+","+y2);
						
						if (s3)
							sb.append(" s");
						else
							sb.append(" "+x3+","+y3);

						if (s4)
							sb.append(" s");
						else
							sb.append(" "+x4+","+y4);

						if (ri!=1 || rj!=1)
							sb.append(" ratio "+ri+","+rj);

						// Inherited helper that appends the i/j range to the text.
						addrange(sb);
						break;
					case 2:
						sb.append(" line "+x1+","+y1+" "+x2+","+y2);
						break;
					case 3:
						sb.append(" circle "+x1+","+y1+" "+x2);
						break;
					case 4:
						sb.append(" arc "+x1+","+y1+" "+x2+","+y2+" "+x3);
						break;
					case 5:
						sb.append(" table "+i1);
						break;
				}
			}
			
			return sb.toString();
		}
	}
	
	// Save generation state structure.

	public GenState save(
		GenState state,
		int gpi1, int gpi2,
		int gpj1, int gpj2) {

		// Fills a new GenState from the working state when none is given. The index arguments are
		// read differently per mode: range span for range, gp indices for point and region, and
		// table id (gpi1) for table.
		if (state == null) state = new GenState();

		if (rbRange.isSelected()) {
			state.i1 = gpi1;
			state.i2 = gpi2;
			state.j1 = gpj1;
			state.j2 = gpj2;
			state.mode = 1; // range
			state.s1 = genRangeSame[0];
			state.s2 = genRangeSame[1];
			state.s3 = genRangeSame[2];
			state.s4 = genRangeSame[3];
			state.x1 = genPoint[0].x;
			state.y1 = genPoint[0].y;
			state.x2 = genPoint[1].x;
			state.y2 = genPoint[1].y;
			state.x3 = genPoint[2].x;
			state.y3 = genPoint[2].y;
			state.x4 = genPoint[3].x;
			state.y4 = genPoint[3].y;
				
			// A mid of 0.5 (within 1e-5) counts as uniform spacing and is stored as ratio 1, so
			// toString leaves the ratio out; otherwise the span ratio is derived from the mid.
			if (Math.abs(rati.getMid() - 0.5) > 0.00001)
				state.ri = rati.getRatio(gpi2-gpi1);
			else
				state.ri = 1;
			
			if (Math.abs(ratj.getMid() - 0.5) > 0.00001)
				state.rj = ratj.getRatio(gpj2-gpj1);
			else
				state.rj = 1;
		} else
		if (rbPoint.isSelected()) {
			state.i1 = gpi1;
			state.j1 = gpj1;
			state.mode = 6;
			
			// Index 0 in either direction returns the record without a position, leaving x1/y1 at
			// 0.
			if (gpi1 == 0 || gpj1 == 0) return state;

			int n = ((FlacInfo)FlacManager.getFlacInfo()).igp(gpi1,gpj1);
			
			state.x1 = ((FlacInfo)FlacManager.getFlacInfo()).gp[n].pos.x;
			state.y1 = ((FlacInfo)FlacManager.getFlacInfo()).gp[n].pos.y;
		} else
		if (rbRegion.isSelected()) {
			state.i1 = gpi1;
			state.j1 = gpj1;
			state.mode = 7;
			
			if (gpi1 == 0 || gpj1 == 0) return state;	

			int n  = ((FlacInfo)FlacManager.getFlacInfo()).igp(gpi1,gpj1);

			// The gp was already dragged or offset on screen. The record keeps the displacement
			// from oldpos and puts the gp back at oldpos, leaving the move itself to moveRegion
			// when the record is applied.
			state.x1 = ((FlacInfo)FlacManager.getFlacInfo()).gp[n].pos.x - oldpos.x;
			state.y1 = ((FlacInfo)FlacManager.getFlacInfo()).gp[n].pos.y - oldpos.y;

			((FlacInfo)FlacManager.getFlacInfo()).gp[n].pos.set(oldpos);

			// Try to find a zone or shift to find one.

			n = ((FlacInfo)FlacManager.getFlacInfo()).neighborzones(gpi1,gpj1);

			// When bit 1 of neighborzones is clear, the indices shift to a neighbour chosen by
			// which of bits 2, 8 or 4 is set; if none of these is set, the record keeps the
			// original indices.
			if ((n&1)==0) {
				if ((n&2)>0)
					gpi1--;
				else
				if ((n&8)>0)
					gpj1--;
				else
				if ((n&4)>0) {
					gpi1--;
					gpj1--;
				} else
					return state;
			}
			
			state.i1 = gpi1;
			state.j1 = gpj1;
		} else
		if (rbLine.isSelected()) {
			state.mode = 2; // line
			state.x1   = genPoint[0].x;
			state.y1   = genPoint[0].y;
			state.x2   = genPoint[1].x;
			state.y2   = genPoint[1].y;
		} else
		if (rbCircle.isSelected()) {
			state.mode = 3; // circle
			state.x1   = genPoint[0].x;
			state.y1   = genPoint[0].y;
			
			// Circles store the radius, not the second point, so the record is independent of
			// where on the rim the user dragged.
			state.x2   = genPoint[0].dist(genPoint[1]);
		} else
		if (rbArc.isSelected()) {
			// Arc center, start, point on arc.
			state.mode = 4; // arc
			state.x1   = genPoint[0].x;
			state.y1   = genPoint[0].y;
			state.x2   = genPoint[1].x;
			state.y2   = genPoint[1].y;
			// genArcAngle is the sweep in degrees measured from the start point.
			state.x3   = genArcAngle;
		} else
		if (rbTable.isSelected()) {
			// In table mode the caller passes the table id in gpi1.
			state.i1   = gpi1;
			state.mode = 5; // table
		} else {
			state.mode = 0; // fit to current border and position
		}
		
		return state;
	}

	// Use current gp to determine range..
	
	public void startRange() {
		// Seeds the range tool from the existing grid. If a span of more than one zone is odd, its
		// far index is trimmed by one so that a gp sits exactly midway. E.g. gpi1=1, gpi2=4: span
		// 3 is odd, so i2=3 and the middle gp is i=2. The ratio found over the trimmed span is
		// then rescaled to the full span.
		int i2 = gpi2;
		int j2 = gpj2;
		
		if (gpi1 + 1 < gpi2 && (gpi2-gpi1)/2*2 != gpi2-gpi1) i2--;
		if (gpj1 + 1 < gpj2 && (gpj2-gpj1)/2*2 != gpj2-gpj1) j2--;
			
		FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
		// Fresh RVects copy the gp positions, so later edits to genPoint do not alias the model's
		// gp objects.
		genPoint[0] = new RVect(fi.gp[fi.igp(gpi1,gpj1)].pos);
		genPoint[1] = new RVect(fi.gp[fi.igp(gpi1,j2)].pos);
		genPoint[2] = new RVect(fi.gp[fi.igp(i2,j2)].pos);
		genPoint[3] = new RVect(fi.gp[fi.igp(i2,gpj1)].pos);
		genPoint[4] = new RVect(fi.gp[fi.igp((gpi1+i2)/2,(gpj1+j2)/2)].pos);
		
		// Derives the ratio mids from where the middle gp lies inside the four corners; failure
		// drops the whole range.
		if (!computeRangeMiddlePosition()) {
			Ui.messageDialog(
				"Warning",
				"Range failed - could not determine default ratios.");
			clearReady();
			return;
		}
		
		float ri, rj;
		
		// A span of a single zone has no interior gp, so its ratio is 1.
		if (gpi1+1>=i2)
			ri = 1;
		else
			ri = rati.getRatio(i2-gpi1);
		
		if (gpj1+1>=j2)
			rj = 1;
		else
			rj = ratj.getRatio(j2-gpj1);
		
		rati.setRatio(ri, gpi2-gpi1);
		ratj.setRatio(rj, gpj2-gpj1);
		// Corners are reset to the true (untrimmed) corner gps before the middle point and the
		// grid are recomputed.
		genPoint[0].set(fi.gp[fi.igp(gpi1,gpj1)].pos);
		genPoint[1].set(fi.gp[fi.igp(gpi1,gpj2)].pos);
		genPoint[2].set(fi.gp[fi.igp(gpi2,gpj2)].pos);
		genPoint[3].set(fi.gp[fi.igp(gpi2,gpj1)].pos);
		
		computeRangeMiddlePoint();
		genRangeCompute();
	}

	public void computeRangeMiddlePoint() {
		// Places genPoint[4] at the fractional position (rati mid, ratj mid) inside the
		// quadrilateral of corners 0-3.
		Grid.computegridpoint(genPoint[4],
			rati.getMid(), ratj.getMid(),
			genPoint[0], genPoint[1], genPoint[2], genPoint[3]);
	}
	
	// Try to compute middle ratio point from the middle
	// gp already existing in the gp set.
	
	public boolean computeRangeMiddlePosition() {
		// Inverse of computeRangeMiddlePoint: finds the fractional position of genPoint[4] inside
		// the corner quadrilateral. It returns false if that fails or if a fraction, unless
		// exactly 0, lies outside 0.01..0.99; e.g. 0.995 is rejected and the ratios stay
		// unchanged.
		RVect f = new RVect();
		if (!Grid.computegridposition(genPoint[4], f,
			genPoint[0], genPoint[1], genPoint[2], genPoint[3]))
			return false;
		
		// Constrained to be near center.

		if (f.x != 0 && (f.x < 0.01 || f.x > 0.99)) return false;
		if (f.y != 0 && (f.y < 0.01 || f.y > 0.99)) return false;

		rati.setMid(f.x);
		ratj.setMid(f.y);

		// The ratios changed, so all four corners are flagged as changed for the next grid
		// computation.
		for (int j=0; j<4; j++)
			genRangeSame[j] = false;
		
		return true;
	}
	
	// Return corner closest to current mouse pos.
	
	public int mouseFindPoint(int max, MouseEvent e) {
		// Returns the index below max of the control point closest to the mouse in screen pixels,
		// or -1. Distance is the larger of the x and y pixel offsets and must be strictly below
		// markerBoxSize. Ties keep the lower index, e.g. with size 4, offsets 3 and 3 pick the
		// first point.
		IVect
			ip = new IVect(e.getX(),e.getY()),
			iv = new IVect();

		int min     = -1;
		int mind    = ViewPane.markerBoxSize;

		for (int j=0; j < max; j++) {
			getViewport().realToPort(genPoint[j],iv);
			int d  = Math.max(
				Math.abs(iv.x-ip.x),
				Math.abs(iv.y-ip.y));

			if (d < mind) {
				mind    = d;
				min     = j;
			}
		}					

		return min;
	}

	// Move a range corner to a real location

	public void genRangeMoveCorner(MouseEvent e) {
		// Ignores the drag when no control point was grabbed.
		if (movePoint == -1) return;

		RVect p = getVFPane().mouseToReal(e);

		// Ctrl snaps to the nearest gp's plotted position; otherwise the viewport's own snapping
		// applies.
		if ( (e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
			// Snap to nearest grid point.
			GridPos gp = getVFPane().snapGP(p);
			if (gp != null)
				p = new RVect(getVFPane().getPlotPos(gp.i,gp.j));
		} else
			getViewport().snapper(p);

		genPoint[movePoint] = p;
		genRangeSame[movePoint] = false;

		// Corners are written into the model gps at once for live feedback. Dragging the interior
		// point (4) recomputes the ratios from it; dragging a corner moves the interior point to
		// keep the current ratios.
		genRangeUpdateCorners();

		if (movePoint == 4)
			computeRangeMiddlePosition();
		else
			computeRangeMiddlePoint();
	}

	// Update gps from current genPoints.
	
	public void genRangeUpdateCorners() {
		// Copies corners 0-3 into the four corner gps of the range, in the order (i1,j1), (i1,j2),
		// (i2,j2), (i2,j1).
		FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
		fi.gp[fi.igp(gpi1,gpj1)].pos.set(genPoint[0]);
		fi.gp[fi.igp(gpi1,gpj2)].pos.set(genPoint[1]);
		fi.gp[fi.igp(gpi2,gpj2)].pos.set(genPoint[2]);
		fi.gp[fi.igp(gpi2,gpj1)].pos.set(genPoint[3]);
	}

	// Move a shape point to a real location

	public void genShapeUpdatePoint(RVect p) {
		// Line: dragging the midpoint (2) shifts both ends by the midpoint's offset. E.g. midpoint
		// (1,1) moved to (2,3) adds (1,2) to each end. Dragging an end re-centres the midpoint.
		// The final set() then places the moved point itself.
		if (rbLine.isSelected()) {
			if (movePoint == 2) {
				for (int j=0; j<2; j++) {
					genPoint[j].x += p.x - genPoint[2].x;
					genPoint[j].y += p.y - genPoint[2].y;
				}
			} else {
				genPoint[movePoint].set(p);
				genPoint[2].add(genPoint[0], genPoint[1],
					0.5f,0.5f);
			}
		} else if (rbCircle.isSelected() || rbArc.isSelected()) {
			// Circle or arc: dragging the centre carries point 1 with it, keeping radius and
			// direction.
			if (movePoint == 0) {
				// Move center.
				genPoint[1].x += p.x - genPoint[0].x;
				genPoint[1].y += p.y - genPoint[0].y;
			} else if (movePoint == 2 && rbArc.isSelected()) {
				// Move arc angle
				float a =
					(float)(Math.atan2(
						p.y - genPoint[0].y,
						p.x - genPoint[0].x) * 57.29577951308232);
					
					if (a < 0) a += 360;

				genArcAngle = a - genArcAngleStart;

				if (genArcAngle < 0) genArcAngle += 360;
			}
		}

		genPoint[movePoint].set(p);
	}
	
	// Move a shape point to a real location

	public void genShapeMovePoint(MouseEvent e) {
		// Same snapping as genRangeMoveCorner, but the result goes through genShapeUpdatePoint so
		// the linked points follow.
		if (movePoint < 0) return;

		RVect p = getVFPane().mouseToReal(e);

		if ( (e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
			// Snap to nearest grid point.
			GridPos gp = getVFPane().snapGP(p);
			if (gp != null)
				p = getVFPane().getPlotPos(gp.i,gp.j);
		} else
			getViewport().snapper(p);

		genShapeUpdatePoint(p);
	}

	// Move a set of gps to a location. Also keeps
	// attached GPs updated.
	
	public void movePoint(GridPos gp[], MouseEvent e) {
		// Viewport snapping is applied first and the Ctrl gp-snap may replace it. Every gp in the
		// list is set to the same point, so a group of gps listed together by the attach lookup
		// moves as one.
		RVect p = getVFPane().mouseToReal(e);
		getViewport().snapper(p);

		if ( (e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
			// Snap to nearest grid point.
			GridPos gpt = getVFPane().snapGP(p);
			if (gpt != null)
				p = getVFPane().getPlotPos(gpt.i,gpt.j);
		}
		
		for (int j=0; j < gp.length; j++) {
			((FlacInfo)FlacManager.getFlacInfo()).
				gp[((FlacInfo)FlacManager.getFlacInfo()).igp(gp[j].i,gp[j].j)].pos.set(p);
			
			// With attach on, every slave gp whose master is the moved gp is interpolated again,
			// so attached gps follow the move.
			if (cbAttach.isSelected()) {
				GPSlave gps = ((FlacInfo)FlacManager.getFlacInfo()).attachslavelist;
	
				while (gps != null) {
					gps = gps.findSlaveWithMaster(gp[j].i, gp[j].j);
					if (gps != null) {
						gps.interpolateSlaveGP();
						gps = (GPSlave)gps.next;
					}
				}
			}			
		}
	}

	// computeAngles for Arc

	public void computeArcData() {
		// Keeps point 2 on the circle through point 1. The start angle is computed in degrees and
		// wrapped to 0..360, and point 2 is placed at start+sweep. E.g. centre (0,0), start (0,1)
		// and sweep 90 give a start of 90 and point 2 at about (-1,0).
		float r = genPoint[0].dist(genPoint[1]);

		genArcAngleStart = (float)
			(Math.atan2(
			  genPoint[1].y - genPoint[0].y,
			  genPoint[1].x - genPoint[0].x)*57.29577951308232);

		if (genArcAngleStart < 0) genArcAngleStart += 360;

		float a2 = genArcAngleStart + genArcAngle; // angle for last point.

		genPoint[2].x = genPoint[0].x + r*(float)Math.cos(a2/57.29577951308232);
		genPoint[2].y = genPoint[0].y + r*(float)Math.sin(a2/57.29577951308232);
	}

	// updateRange - get range values from startpos/finishpos

	public void updateRange() {
		// Turns the two picked zones into a gp index range, whatever order they were picked in.
		// Zones (3,5) and (1,2) give i 1..4 and j 2..6, the upper index being one past the last
		// zone. With either zone missing, all four become 0.
		if (startpos == null || finishpos == null) {
			gpi1 = 0; gpi2 = 0;
			gpj1 = 0; gpj2 = 0;
		} else {
			gpi1 = Math.min(startpos.i, finishpos.i);
			gpi2 = Math.max(startpos.i, finishpos.i)+1;
			gpj1 = Math.min(startpos.j, finishpos.j);
			gpj2 = Math.max(startpos.j, finishpos.j)+1;
		}
	}

	//  genRangeCompute

	public void genRangeCompute() {
		// Ratios are expanded for the current spans, and the model regenerates the gps inside the
		// range from the four corners and the same flags.
		float ri = rati.getRatio(gpi2-gpi1);
		float rj = ratj.getRatio(gpj2-gpj1);

		IJRange ijr = new IJRange();
		ijr.i.v1 = gpi1;
		ijr.i.v2 = gpi2;
		ijr.j.v1 = gpj1;
		ijr.j.v2 = gpj2;

		RVect[] c = new RVect[4];

		for (int j=0; j< 4; j++)
			if (!genRangeSame[j]) c[j] = genPoint[j];

		((FlacInfo)FlacManager.getFlacInfo())
			.setgridposition(genPoint[0], genPoint[1], genPoint[2], genPoint[3],
			ijr, ri, rj, false,
			genRangeSame[0],genRangeSame[1],genRangeSame[2],genRangeSame[3]);
	}	

	// createGenPoints (set genPointMove)

	public void createGenPoints(GridPos gp, String status) {
		// Builds the list of gps that a press will move and shows it in the status line. Without
		// attach, or with no attach node for the gp, only the gp itself is listed; otherwise the
		// node chain is walked until null or i==0, once to count and once to fill.
		if (gp == null) {
			genPointMove = null;
			return;
		}

		GPNode gpn;

		if (!cbAttach.isSelected())
			gpn = null;
		else
			gpn = ((FlacInfo)FlacManager.getFlacInfo()).attachlist.findGP(gp.i,gp.j);
	
		if (gpn == null) {
			genPointMove = new GridPos[1];
			genPointMove[0] = gp;
			setStatus(status+gp);
		} else {
			// GP node with master.
			StringBuffer sb = new StringBuffer(status);

			int c = 0;
			GPNode n = gpn;
			while (n != null && n.i != 0) {
				sb.append(" "+n);
				n = n.next;
				c++;
			}
			setStatus(sb.toString());

			genPointMove = new GridPos[c];

			c = 0; n = gpn;
			while (n != null && n.i != 0) {
				genPointMove[c] = n;
				n = n.next; c++;
			}		
		}
	}

	// mousePressed

	static GridPos onzone = new GridPos();
	
	/**
	 * Handles presses per mode. An early return consumes the press; otherwise it falls through to
	 * the base pane handler. Nothing tool-specific happens while another viewport mouse tool is
	 * active or the grid is empty. Right button opens edit dialogs or highlights zones, left
	 * button starts drags or new shapes.
	 */
	public void mousePressed(MouseEvent e) {
		if (getViewport().getMouseTool() == 0 &&
			!((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) {

			// The right button is detected from the BUTTON3 modifier bit.
			boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;

			Graphics g;
			
			if (rbRange.isSelected()) {

				if (genReady) {
					if (!getViewport().view.ijplot) {
			
						// Check if one of the corners appears to have
						// been selected.

						movePoint = mouseFindPoint(5,e);
						
						// Right-click on a control point edits it in a dialog; right-click on the
						// interior point edits the grid ratios instead. movePoint is then reset so
						// the following drag moves nothing.
						if (movePoint>=0) {
							if (right) {
								RVect pos = genPoint[movePoint];
								if (movePoint == 4) {
									editRatios(e.getX(),e.getY());
									repaintView();
								} else {
									Ui.editRVectDialog("Corner "+(movePoint+1),
										e.getX(),e.getY(),
										pos,
										null);

									// The dialog edits the genPoint entry in place; the corner is
									// marked changed, written to the model and the grid
									// regenerated.
									genPoint[movePoint] = pos;
									genRangeSame[movePoint] = false;
			
									genRangeUpdateCorners();
									genRangeCompute();
									repaintView();
								}
								movePoint = -1;
							} else {
								// Move or register new corner.
			
								if (movePoint >= 0) {
									// Erase the XOR outline, move the grabbed corner, then redraw;
									// both draws must use the same state to cancel out.
									g = getVFPane().getGraphics();
									try {
										getViewport().setGraphics(g);
										drawToolsXOR(g);
										genRangeMoveCorner(e);
										drawToolsXOR(g);
									} finally {
										g.dispose();
									}
								}
							}
							return;
						}
					}
				} else if (right) {
					// With no range yet, right-press highlights the zone under the mouse in XOR
					// and remembers it in the static onzone, so drag and release can erase it.
					onzone = getVFPane().mouseToZone(e);
					if (onzone != null) {
						g = getVFPane().getGraphics();
						try {
							getViewport().setGraphics(g);
							drawZone(g,onzone);
						} finally {
							g.dispose();
						}

						setStatus("Zone "+onzone);
						return;
					}
				} else {
					GridPos gp = getVFPane().mouseToZone(e);
		
					if (gp != null) {
						setStatus("Zone "+gp);
						// Left-press starts a new range at this zone. All corners are flagged
						// unchanged until one is edited.
						startpos = gp;
						finishpos = gp;
						updateRange();
						for (int j=0; j<4; j++) genRangeSame[j] = true;
					}

					// Draw initial rectangle or clear previous.

					g = getVFPane().getGraphics();
					try {
						getViewport().setGraphics(g);
						drawToolsXOR(g);
						// movePoint is reset after the XOR draw, so the full range outline is
						// drawn rather than a single corner.
						movePoint = -1;
					} finally {
						g.dispose();
					}
				
					if (gp != null) return;
				}
				
			} else if (rbPoint.isSelected()) {

				if (!getViewport().view.ijplot) {
				
					GridPos gp = getVFPane().mouseToGP(e);

					if (gp != null) {
						if (right) {
						
							RVect pos = ((FlacInfo)FlacManager.getFlacInfo())
									.gp[((FlacInfo)FlacManager.getFlacInfo()).igp(gp.i,gp.j)].pos;
							
							// The dialog edits the model gp position directly, so a copy is kept
							// to detect whether anything changed.
							RVect old = new RVect(pos);
									
							Ui.editRVectDialog("gp "+gp,
								e.getX(),e.getY(),
								((FlacInfo)FlacManager.getFlacInfo()).gp[((FlacInfo)FlacManager.getFlacInfo()).igp(gp.i,gp.j)].pos,
								null);
							
							// Generate change only if there was an actual change.
							
							if (old.x != pos.x || old.y != pos.y) {
								// In point mode, save records the gp's new absolute position.
								GenState state = save(null,gp.i,0,gp.j,0);
								FlacManager.getBatch().insertLine(state);
								repaintView();
							}
						} else {
							g = getVFPane().getGraphics();
							try {
								getViewport().setGraphics(g);
								drawToolsXOR(g);
								createGenPoints(gp,"Move gp(s):");

								// Left-press moves the gp(s) straight to the mouse, between two
								// XOR draws of their edges.
								movePoint(genPointMove, e);
								drawToolsXOR(g);

							} finally {
								g.dispose();
							}
						}
						return;
					}
				}

			} else if (rbRegion.isSelected()) {

				if (!getViewport().view.ijplot) {
				
					GridPos gp = getVFPane().mouseToGP(e);

					if (gp != null) {
						int n = ((FlacInfo)FlacManager.getFlacInfo()).igp(gp.i,gp.j);
						
						if (right) {
							// Right-click region move: the gp's previous position goes to oldpos
							// and the gp is shifted by the typed displacement. save() then records
							// the difference and puts the gp back.
							RVect dpos = new RVect(0,0);
							Ui.editRVectDialog(
								"Move region: Displacement",
								e.getX(),e.getY(),
								dpos,null);

							oldpos.set(((FlacInfo)FlacManager.getFlacInfo()).gp[n].pos);

							((FlacInfo)FlacManager.getFlacInfo())
								.gp[n].pos.add(((FlacInfo)FlacManager.getFlacInfo()).gp[n].pos,dpos);
							
							GenState state = save(null,gp.i,0,gp.j,0);
							FlacManager.getBatch().insertLine(state);
							repaintView();
						} else {
							g = getVFPane().getGraphics();
							try {
								getViewport().setGraphics(g);
								drawToolsXOR(g);
								createGenPoints(gp,"Move region(s) by gp(s):");

								// oldpos is taken before the move, so the drag and the later
								// save() measure the displacement from the press position.
								oldpos.set(((FlacInfo)FlacManager.getFlacInfo()).gp[n].pos);
								movePoint(genPointMove, e);
								drawToolsXOR(g);

							} finally {
								g.dispose();
							}
						}
						return;
					}
				}
				
			} else if (rbLine.isSelected()) {

				if (!getViewport().view.ijplot) {

					// Check if one of the points appears to have
					// been selected.

					if (genReady) {
						// In line mode the ends and the midpoint (indices 0-2) can be grabbed.
						movePoint = mouseFindPoint(3,e);

						g = getVFPane().getGraphics();

						try {

							getViewport().setGraphics(g);

							if (movePoint >= 0) {
								if (right) {
									RVect pos = new RVect(genPoint[movePoint]);
									Ui.editRVectDialog("Line Vertex #"+movePoint,
										e.getX(),e.getY(),
										pos,null);
									// Editing the midpoint in the dialog shifts both ends by the
									// midpoint's offset before it is set; for any point, the
									// midpoint is then re-derived from the ends.
									if (movePoint==2) {
										// Move origin with the midpoint.
										RVect delta = new RVect();
										delta.add(pos, genPoint[2],1,-1);
										for (int j=0; j<2; j++)
											genPoint[j].add(genPoint[j], delta,1,1);
									}
									
									genPoint[movePoint].set(pos);
									genPoint[2].add(genPoint[0], genPoint[1],
										0.5f,0.5f);
									repaintView();
								} else {
									drawToolsXOR(g);
									genShapeMovePoint(e);
									drawToolsXOR(g);
								}
							}
							
						} finally {
							g.dispose();
						}

						if (movePoint >= 0) return;
					} else if (!right) {
						// First left-press starts a line with all three points at the snapped
						// mouse position, and marks the tool ready with point 1 grabbed so the
						// drag sets the other end.
						RVect p = getVFPane().mouseToReal(e);
						getViewport().snapper(p);
						genReady = true;
						movePoint = 1;
						updateReady();

						genPoint[0] = new RVect(p);
						genPoint[1] = new RVect(p);
						genPoint[2] = new RVect(p);

						// Draw initial line.

						g = getVFPane().getGraphics();

						try {
							getViewport().setGraphics(g);
							drawToolsXOR(g);
						} finally {
							g.dispose();
						}
					}
				}

			} else if (rbCircle.isSelected()) {

				if (!getViewport().view.ijplot) {

					if (genReady) {
			
						// Check if one of the points appears to have
						// been selected. 

						g = getVFPane().getGraphics();

						try {
						
							getViewport().setGraphics(g);
								
							// In circle mode only the centre (0) and the radius point (1) can be
							// grabbed.
							movePoint = mouseFindPoint(2,e);

							if (movePoint >= 0) {
								if (right) {
									RVect pos = new RVect(genPoint[movePoint]);
									float r, r2;
									
									switch (movePoint) {
				
										case 0: // center.
											Ui.editRVectDialog("Circle center",
												e.getX(),e.getY(),
												pos,null);

											drawToolsXOR(g);
											// Moving the centre via the dialog also moves the
											// radius point, keeping the radius.
											genShapeUpdatePoint(pos);
											break;
											
										case 1: // Radius
											r = genPoint[0].dist(genPoint[1]);
				
											r2 = Ui.editFloatDialog("Input:","Circle Radius",
												e.getX(),e.getY(),
												r,null);
				
											// An unchanged radius returns at once; the finally
											// block still disposes the graphics.
											if (r == r2) return;
				
											drawToolsXOR(g);
											// A typed radius places point 1 on the horizontal
											// through the centre, e.g. centre (2,3) and radius 4
											// give (6,3).
											genPoint[1].x = genPoint[0].x + r2;
											genPoint[1].y = genPoint[0].y;
											break;
									}
				
									repaintView();
									
								} else {
									drawToolsXOR(g);
									genShapeMovePoint(e);
									drawToolsXOR(g);
								}
							}
						} finally {
							g.dispose();
						}

						if (movePoint >= 0) return;

					} else if (!right) {
						RVect p = getVFPane().mouseToReal(e);
						getViewport().snapper(p);
						genReady = true;
						movePoint = 1;
						updateReady();

						genPoint[0] = new RVect(p);
						genPoint[1] = new RVect(p);

						// Draw initial circle.

						g = getVFPane().getGraphics();

						try {
							getViewport().setGraphics(g);
							drawToolsXOR(g);
						} finally {
							g.dispose();
						}
						return;
					}
				}
			} else if (rbArc.isSelected()) {
				if (!getViewport().view.ijplot) {

					if (genReady) {
						// Check if one of the points appears to have
						// been selected.

						g = getVFPane().getGraphics();

						try {

							getViewport().setGraphics(g);
			
							movePoint = mouseFindPoint(3,e);			

							if (movePoint >= 0) {
								if (right) {
									RVect pos = new RVect(genPoint[movePoint]);
				
									Ui.editRVectDialog("Arc Vertex #"+movePoint,
										e.getX(),e.getY(),
										pos,null);

									// Erase, apply the edit, rebuild point 2 from the start angle
									// and sweep, and repaint.
									drawToolsXOR(g);

									genShapeUpdatePoint(pos);
									computeArcData();
									repaintView();
								} else {
									drawToolsXOR(g);
									genShapeMovePoint(e);
								}

								// The XOR redraw here follows both the dialog and the drag
								// branches.
								drawToolsXOR(g);
							}

						} finally {
							g.dispose();
						}

						if (movePoint >= 0) return;
					} else if (!right) {
						RVect p = getVFPane().mouseToReal(e);
						getViewport().snapper(p);
						genReady = true;
						movePoint = 1;
						updateReady();
						// A new arc starts with a 90-degree sweep; with all points at one spot the
						// radius is 0 until the drag moves point 1.
						genArcAngle = 90;

						genPoint[0] = new RVect(p);
						genPoint[1] = new RVect(p);
						genPoint[2] = new RVect(p);

						computeArcData();

						// Draw Arc.

						g = getVFPane().getGraphics();

						try {
							getViewport().setGraphics(g);
							drawToolsXOR(g);
						} finally {
							g.dispose();
						}
						return;
					}
				}
			} else if (rbTable.isSelected() && !right) {
				// Check if close to point in selected vector table
				IVect ip = new IVect(e.getX(),e.getY());
				// Left-press in table mode picks the table nearest the mouse in screen space; an
				// id of 0 means none is near, and the tool becomes not ready.
				int id = ((FlacInfo)FlacManager.getFlacInfo()).
					tablelist.findNearestTable(getViewport(), ip);
				genReady = id != 0;
				if (genReady) pickgentableid(id);
				updateReady();
				return;
			}
		}

		super.mousePressed(e);
	}

	// pickgentableid

	public void pickgentableid(int id) {
		// Shows the chosen id in the box only for a real id; 0 just clears the selection.
		gentableid = id;
		if (id != 0) tablebox.pickID(id);
		repaintView();
	}

	// drawZone
	
	public void drawZone(Graphics g, GridPos zone) {

		// Draws one zone's grid in XOR, so drawing it twice removes it.
		if (zone != null) {
			g.setXORMode(getVFPane().getBackgroundColor());
			g.setColor(ciZone.getColor());
			getVFPane().drawGrid(zone,zone,true);
			g.setPaintMode();
		}
	}
	
	// mouseDragged

	public void mouseDragged(MouseEvent e) {
		// Drags do nothing while another mouse tool is active or the pane is drawing, since XOR
		// updates over a partial redraw would not cancel.
		if (getViewport().getMouseTool() != 0) return;

		// Skip while the pane is drawing.

		if (getVFPane().isDrawing()) return;
		
		Graphics g;
		GridPos gp;
		
		boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
	
		if (rbRange.isSelected()) {
			if (genReady) {
				
				if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return;
	
				// Move or register new corner.
	
				if (movePoint >= 0) {
					g = getVFPane().getGraphics();
					try {
						getViewport().setGraphics(g);
						drawToolsXOR(g);
						genRangeMoveCorner(e);
						drawToolsXOR(g);
					} finally {
						g.dispose();
					}
				}
			} else if (right) {
				GridPos pos = getVFPane().mouseToZone(e);
				// Right-drag moves the zone highlight only when the zone under the mouse changes:
				// old highlight off, new one on.
				if (pos == null || !pos.same(onzone)) {
					g = getVFPane().getGraphics();

					try {
						getViewport().setGraphics(g);
						drawZone(g,onzone);
						onzone = pos;
						drawZone(g,onzone);
					} finally {
						g.dispose();
					}
					
					setStatus("Zone "+onzone);
				} else
					return;
				
			} else {
				gp = getVFPane().mouseToZone(e);
	
				// Left-drag extends the range only when the mouse enters a different zone, erasing
				// and redrawing the outline around updateRange.
				if (gp == null || 
					(finishpos != null && gp.i == finishpos.i && gp.j == finishpos.j))
					return;

				g = getVFPane().getGraphics();

				try {
					getViewport().setGraphics(g);
					drawToolsXOR(g);
					finishpos = gp;
					updateRange();
					drawToolsXOR(g);
				} finally {
					g.dispose();
				}				
	
				setStatus("Range i="+gpi1+","+gpi2+
					" j="+gpj1+","+gpj2);
			}

		} else if (rbPoint.isSelected() || rbRegion.isSelected()) {
			if (genPointMove == null) return;
			if (getViewport().view.ijplot) return;
			
			if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return;
			
			g = getVFPane().getGraphics();
			
			try {
				getViewport().setGraphics(g);
				drawToolsXOR(g);
				// Point and region drags move the whole gp list picked at press time.
				movePoint(genPointMove, e);
				drawToolsXOR(g);
			} finally {
				g.dispose();
			}
			
		} else if (rbLine.isSelected()) {
			if (getViewport().view.ijplot) return;
	
			if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return;
	
			if (movePoint < 0) return;
	
			if (genReady) {
				g = getVFPane().getGraphics();
				try {
					getViewport().setGraphics(g);
					drawToolsXOR(g);
					genShapeMovePoint(e);
					drawToolsXOR(g);
				} finally {
					g.dispose();
				}
			}

		} else if (rbCircle.isSelected()) {
			if (getViewport().view.ijplot) return;
	
			if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return;
	
			if (movePoint < 0) return;
	
			if (genReady) {
				g = getVFPane().getGraphics();
				try {
					getViewport().setGraphics(g);
					drawToolsXOR(g);
					genShapeMovePoint(e);
					drawToolsXOR(g);
				} finally {
					g.dispose();
				}
			}
		} else if (rbArc.isSelected()) {
			if (getViewport().view.ijplot) return;
	
			if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return;
	
			if (movePoint < 0) return;
	
			if (genReady) {
				g = getVFPane().getGraphics();
				try {
					getViewport().setGraphics(g);
					drawToolsXOR(g);
					genShapeMovePoint(e);
					// Point 2 is recomputed after each arc drag so it stays on the circle.
					computeArcData();
					drawToolsXOR(g);
				} finally {
					g.dispose();
				}
			}
		}
	}

	// mouseReleased

	public void mouseReleased(MouseEvent e) {
		// Release finishes what the press and drags started: it commits point and region moves to
		// the batch, checks a new range or shape, or updates the zone highlight.
		if (getViewport().getMouseTool() != 0) return;
		if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return;

		boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;

		if (rbRange.isSelected()) {

			if (genReady && !right) {

				if (getViewport().view.ijplot) return;
				
				// Finishing a corner drag places the corner, regenerates the grid and drops the
				// grab.
				if (movePoint >= 0) {
					genRangeMoveCorner(e);
					genRangeCompute();
					repaintView();
					movePoint = -1;
				}
				
			} else if (right) {
				// Redraw last zone selected.
				Graphics g = getVFPane().getGraphics();

				try {
					getViewport().setGraphics(g);

					// Remove the XOR zone highlight and record the zone under the release point.
					drawZone(g, onzone);
					onzone = getVFPane().mouseToZone(e);
				} finally {
					g.dispose();
				}
				setStatus("Zone "+onzone);
			} else {
				finishpos = getVFPane().mouseToZone(e);

				if (finishpos != null) {
					updateRange();

					// Gotta make sure that all corners exist, to avoid generating
					// on top of a nonexistent corner.

					if (((FlacInfo)FlacManager.getFlacInfo()).neighborzones(gpi1,gpj1)==0 ||
						((FlacInfo)FlacManager.getFlacInfo()).neighborzones(gpi1,gpj2)==0 ||
						((FlacInfo)FlacManager.getFlacInfo()).neighborzones(gpi2,gpj2)==0 ||
						((FlacInfo)FlacManager.getFlacInfo()).neighborzones(gpi2,gpj1)==0) {
						startpos = null;
						finishpos = null;
						repaintView();
						Ui.messageDialog(
							"Warning",
							"Range failed - at least one corner doesn't exist. (All zones around corner are null).");
						return;
					}

					genReady = true;
					updateReady();
					setStatus("Use mouse to move corners: i="+gpi1+","+gpi2+
						" j="+gpj1+","+gpj2);
					
					// Once the corners exist, the range is seeded from the current grid positions.
					startRange();
					
					repaintView();
				}
			}
			
		} else if (rbPoint.isSelected()) {
			if (getViewport().view.ijplot) return;

			if (genPointMove == null) return;

			// One gp-position record per moved gp, then, with attach on, one for each slave gp
			// after it is interpolated again.
			for (int j=0; j < genPointMove.length; j++) {
				GenState state = save(null,genPointMove[j].i,0,genPointMove[j].j,0);
				FlacManager.getBatch().insertLine(state);
			}

			if (cbAttach.isSelected()) {
				for (int i=0; i < genPointMove.length; i++) {
					GPSlave gps = ((FlacInfo)FlacManager.getFlacInfo()).attachslavelist;
				
					while (gps != null) {
						gps = gps.findSlaveWithMaster(genPointMove[i].i, genPointMove[i].j);
					
						if (gps != null) {
							gps.interpolateSlaveGP();
	
							GenState state = save(null,gps.i,0,gps.j,0);
							FlacManager.getBatch().insertLine(state);
	
							gps = (GPSlave)gps.next;
						}
					}
				}
			}

			genPointMove = null;
			repaintView();
		} else if (rbRegion.isSelected()) {
			if (getViewport().view.ijplot) return;
			
			if (genPointMove == null) return;

			// One region record per listed gp; save() measures each displacement from oldpos.
			for (int j=0; j < genPointMove.length; j++) {
				GenState state = save(null,genPointMove[j].i,0,genPointMove[j].j,0);
				FlacManager.getBatch().insertLine(state);
			}
			
			genPointMove = null;
			repaintView();
			
		} else if (rbLine.isSelected()) {
			if (getViewport().view.ijplot) return;

			if (genReady) {
				// Releasing with both points in one place drops the shape, since its length or
				// radius would be zero.
				if (genPoint[0].dist2(genPoint[1]) == 0)
					genReady = false;
				setStatus("Use mouse to move control points.");
				repaintView();
			}

		} else if (rbCircle.isSelected()) {
			if (getViewport().view.ijplot) return;

			if (genReady) {
				if (genPoint[0].dist2(genPoint[1]) == 0)
					genReady = false;
				repaintView();
				setStatus("Press mouse to move control points.");
			}
		} else if (rbArc.isSelected()) {
			if (getViewport().view.ijplot) return;

			if (genReady) {
				if (genPoint[0].dist2(genPoint[1]) == 0)
					genReady = false;
				repaintView();
				setStatus("Press mouse to move control points.");
				// Arc point 2 is rebuilt from the final start point.
				computeArcData();
			}
		}
	}

	// init

	public boolean init() {
		// The tool is usable only after the base init succeeds and the model has at least one
		// zone; with izones 0 it warns and returns false.
		if (!super.init()) return false;
		getVFPane().init();
		FlacManager.getBatch().remake();
		// Refresh the table list in the ID box; any earlier shape is dropped.
		tablebox.update();
		genReady = false;

		setStatus("Select a grid generation tool.");
		
		if (((FlacInfo)FlacManager.getFlacInfo()).izones==0) {
			Ui.messageDialog(
				"Warning",
				"Nothing can be generated until a grid is created.");
			return false;
		}

		return true;
	}

	public void drawGP(Graphics g, int i, int j) {
		// Draws the grid edges meeting at gp (i,j), each only when neighborzones has a bit set for
		// a zone beside that edge: edge to i-1 for bits 2|4, to i+1 for 1|8, to j-1 for 4|8, and
		// to j+1 for 1|2.
		int a = ((FlacInfo)FlacManager.getFlacInfo()).neighborzones(i,j);

		if ( (a & 6) > 0)
			getViewport().drawLine(
				((FlacInfo)FlacManager.getFlacInfo()).gp[((FlacInfo)FlacManager.getFlacInfo()).igp(i-1,j)].pos,
				((FlacInfo)FlacManager.getFlacInfo()).gp[((FlacInfo)FlacManager.getFlacInfo()).igp(i,j)].pos);

		if ( (a & 9) > 0)
			getViewport().drawLine(
				((FlacInfo)FlacManager.getFlacInfo()).gp[((FlacInfo)FlacManager.getFlacInfo()).igp(i+1,j)].pos,
				((FlacInfo)FlacManager.getFlacInfo()).gp[((FlacInfo)FlacManager.getFlacInfo()).igp(i,j)].pos);

		if ( (a & 12) > 0)
			getViewport().drawLine(
				((FlacInfo)FlacManager.getFlacInfo()).gp[((FlacInfo)FlacManager.getFlacInfo()).igp(i,j-1)].pos,
				((FlacInfo)FlacManager.getFlacInfo()).gp[((FlacInfo)FlacManager.getFlacInfo()).igp(i,j)].pos);

		if ( (a & 3) > 0)
			getViewport().drawLine(
				((FlacInfo)FlacManager.getFlacInfo()).gp[((FlacInfo)FlacManager.getFlacInfo()).igp(i,j+1)].pos,
				((FlacInfo)FlacManager.getFlacInfo()).gp[((FlacInfo)FlacManager.getFlacInfo()).igp(i,j)].pos);
	}

	// drawToolsXOR

	public void drawToolsXOR(Graphics g) {
		// XOR against the background, so calling this twice with the same state leaves the picture
		// as before.
		g.setXORMode(getVFPane().getBackgroundColor());
		drawTools(g);
		g.setPaintMode();		
	}

	// drawTools

	public void drawTools(Graphics g) {
		// Called before createTool has built the radios, this draws nothing.
		if (rbRange == null) return;
		
		if (rbRange.isSelected() && startpos != null && finishpos != null) {

			IVect a = new IVect();
			
			g.setColor(ciZone.getColor());

			// Must handle individually since we are using a distored
			// rectangle.

			if (movePoint==0) {
				drawGP(g,gpi1,gpj1);
			} else if (movePoint==1) {
				drawGP(g,gpi1,gpj2);
			} else if (movePoint==2) {
				drawGP(g,gpi2,gpj2);
			} else if (movePoint==3) {
				drawGP(g,gpi2,gpj1);
			} else if (movePoint==4) { // center point
				g.setColor(Viewport.ciControl.getColor());
				getViewport().realToPort(genPoint[4],a);
				int r = ViewPane.markerBoxSize;
				g.drawRect(a.x-r,a.y-r,r+r,r+r);
			} else {
				// Full range outline, then, once ready, the five control boxes, with corners
				// numbered 1-4 and the interior point unnumbered.
				getVFPane().drawGrid(startpos,finishpos,true);
				
				if (genReady) {
					// The range indices are refreshed from the picked zones before drawing.
					updateRange();
	
					if (!getViewport().view.ijplot) {
						// Control points.
		
						for (int j=0; j<5; j++) {
							// Draw box and number at control point.
		
							g.setColor(Viewport.ciControl.getColor());
							getViewport().realToPort(genPoint[j], a);
							int r = ViewPane.markerBoxSize;
							g.drawRect(a.x-r,a.y-r,r+r,r+r);
							g.setColor(ciShape.getColor());
							if (j<4)
								g.drawString(""+(j+1), a.x, a.y);
						}
					}
				}
			}
		} else if (rbPoint.isSelected() && !getViewport().view.ijplot) {
			if (genPointMove != null) {
				g.setColor(ciShape.getColor());
				for (int j=0; j < genPointMove.length; j++)
					drawGP(g,genPointMove[j].i,genPointMove[j].j);
			}
		}
		else if (rbRegion.isSelected() && !getViewport().view.ijplot) {
			if (genPointMove != null) {
				g.setColor(ciShape.getColor());
				for (int j=0; j < genPointMove.length; j++)
					drawGP(g,genPointMove[j].i,genPointMove[j].j);
			}
		}
		else
		// Line tool uses the 0 (pt) and 1 (pt) for
		// the end points, and 2 for the midpoint.
	
		if (rbLine.isSelected() && genReady && !getViewport().view.ijplot) {
	
			g.setColor(ciShape.getColor());
			// Line: the segment between the ends, plus boxes at both ends and the midpoint.
			getViewport().drawLine(genPoint[0], genPoint[1]);
			
			g.setColor(Viewport.ciControl.getColor());
			for (int j=0; j<3; j++) {
				getViewport().drawBox(genPoint[j], ViewPane.markerBoxSize*2);
			}

		} else
		if (rbCircle.isSelected() && genReady && !getViewport().view.ijplot) {
			IVect a = new IVect();
	
			float rr = genPoint[0].dist(genPoint[1]);
	
			g.setColor(ciShape.getColor());
			
			// Circle: centre with the radius taken from point 1, plus boxes at both control
			// points.
			getViewport().circle(genPoint[0], rr);
			
			g.setColor(Viewport.ciControl.getColor());
	
			for (int j=0; j<2; j++) {
				// Draw box at control point.
				getViewport().realToPort(genPoint[j], a);
				int r = ViewPane.markerBoxSize;
				g.drawRect(a.x-r,a.y-r, r+r,r+r);
			}
		} else
		if (rbArc.isSelected() && genReady && !getViewport().view.ijplot) {
			IVect a = new IVect();
	
			float rr = genPoint[0].dist(genPoint[1]);
	
			g.setColor(ciShape.getColor());
			
			// Arc: drawn from genArcAngleStart over genArcAngle degrees, with boxes at centre,
			// start and end.
			getViewport().arc(genPoint[0], rr, genArcAngleStart, genArcAngle);
			
			g.setColor(Viewport.ciControl.getColor());
	
			for (int j=0; j<3; j++) {
				// Draw box at control point.
				getViewport().realToPort(genPoint[j], a);
				int r = ViewPane.markerBoxSize;
				g.drawRect(a.x-r,a.y-r, r+r,r+r);
			}
		} else if (rbTable.isSelected() && gentableid>0 && !getViewport().view.ijplot) {
			((FlacInfo)FlacManager.getFlacInfo()).tablelist.drawTable(
				getViewport(), gentableid, ciShape.getColor());
		}
	}
}
