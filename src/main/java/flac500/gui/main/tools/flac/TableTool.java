/*
 * Swing tool pane for drawing and editing a point table, a list of x y vertices, on the plot view.
 * Mouse handlers add, move and delete vertices of the current table `tab` according to `editmode`.
 * In pick mode the handlers instead select an existing table from the session's `tablelist`, and
 * `editTable` copies that table into `tab`. `execute` turns `tab` into command lines, pushes them
 * to the bridge, requests fresh model data and then clears the table. `createTool` builds every
 * widget and `tab`, so it must run before `init`, the listeners or the drawing code use them.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.TabList;
import flac500.gui.kernel.TabNode;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.VectTable;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.kernel.swing.JTextArea2;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;
import flac500.gui.util.IVect;
import flac500.gui.util.RVect;
import flac500.gui.util.StringList;
import flac500.gui.util.StringNode;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

//=======================================================================
//** Edit tables within the current view
//
public class TableTool extends VFToolPane implements 
	   MouseListener, MouseMotionListener, 
	   ActionListener, FocusListener {
    /**
     * `actionPerformed` dispatches on these labels by comparing them with the event's action
     * command, so changing a label's text also changes which branch handles it.
     */
    public static final String	sAdd = "Add/move points";
    public static final String	sDelete = "Delete points";
    public static final String	sClosed = "Closed?";
    public static final String	sPickTable = "Pick Table";
    public static final String	sID = "ID";


    public static final String	sReset = "Reset";
    public static final String	sResetTip = "Clear current table";
    public static final char	cReset = 'R';
    public static final String	sEditValue = "Edit numerically";
    public static final String	sEditValueTip = "Show points in text editor";
    public static final char	cEditValue = 'E';
    public static final String	sDeleteLast = "Delete Last";
    public static final String	sDeleteLastTip = "Delete last point from table";
    public static final String	sSave = "Save";
    public static final String	sSaveTip = "Save table in a file as a command";
    public static final char	cSave = 'S';
    public static final String	sEditTable = "Edit Table";
    public static final String	sEditTableTip = "Copy selected table into current table for edit";
    public static final char	cEditTable = 'E';

    /**
     * Text area inside the `bdTable` dialog; `editValues` fills it with one "x y" line per vertex
     * and parses it back.
     */
    protected JTextArea2	taTable;
    protected JScrollPane	spTable;
    protected BoxDialog		bdTable;

    /**
     * 0 means clicks add or move points and 1 means clicks delete them; any other value makes
     * `mousePressed` defer to the superclass.
     */
    public int editmode = 0;
    protected boolean picktable = false;
    
    /**
     * Table being edited; `editTable` replaces it with a copy of a picked table.
     */
    public VectTable		tab;


    // button/checkbox creation
    protected JRadioButton	rbAdd, rbDelete;
    protected JCheckBox		cbClose;
    protected JCheckBox		cbPick;
    TableBox			tablebox;
    protected JButton2		bReset, bEditValue, bLast, bOpen, 
			     	bSaveAs, bEditTable;

    /**
     * Turns on grid and table drawing in the display info, then stores these settings as its
     * defaults.
     */
    public TableTool() {
        super();
	setName("Table");
	setTitle("Table tool");
	setHelpFile("tabletool.htm");
	di.drawgrid = 1;
	di.drawtables = 1;
	di.copyToDefault();
    }

    // add tool buttons and listeners
    public void createTool() {
	// The busy indicator stays on while all the widgets are built and is turned off at the end.
	FlacManager.getMainFrame().showBusy(true);

	// boxdialog
	bdTable = new BoxDialog("Edit Table points (x y pairs)", 
		new JScrollPane(taTable=new JTextArea2()), true, 
				"edittable.htm");
	bdTable.setJMenuBar(taTable.getMenuBar());
	bdTable.setSize(640,480);
	Ui.centerWindow(bdTable);
 
        // edit mode pane
        JPanel2 pMode = new JPanel2(new GridLayout(3, 1));
        pMode.setBorder(BorderFactory.createTitledBorder("Mode"));
        pMode.add(rbAdd = new JRadioButton(sAdd));
	rbAdd.setMnemonic('A');
	rbAdd.addActionListener(this);
        pMode.add(rbDelete = new JRadioButton(sDelete));
	rbDelete.addActionListener(this);
	pMode.add(cbClose = new JCheckBox(sClosed));
	cbClose.setMnemonic('L');
	cbClose.addActionListener(this);
        // Add starts selected, which matches the initial `editmode` of 0.
        new ButtonGroup2(rbAdd, rbDelete);
        rbAdd.setSelected(true);

        // buttons panel
        JPanel2 pButton = new JPanel2(new GridLayout(4, 1));
        pButton.add(bReset = new JButton2(sReset, this, sResetTip, cReset));
        pButton.add(bEditValue = new JButton2(sEditValue, this, 
			sEditValueTip, cEditValue));
	pButton.add(bLast = new JButton2(sDeleteLast, this, 
			sDeleteLastTip, ' '));
	pButton.add(bSaveAs = new JButton2(sSave, this, sSaveTip, cSave));

        // edit existing tables panel
	JPanel2 pEdit = new JPanel2(new GridLayout(2, 1));
	pEdit.setBorder(BorderFactory.createTitledBorder(
				"Existing tables"));
        pEdit.add(cbPick = new JCheckBox(sPickTable));
	cbPick.setMnemonic('T');
	cbPick.addActionListener(this);
        pEdit.add(bEditTable = new JButton2(sEditTable, this, 
			sEditTableTip, cEditTable));
	// Edit Table only makes sense in pick mode; `updatePick` switches it on and off together with
	// the editing controls.
	bEditTable.setEnabled(false);

	// edit panel for ID
	JPanel2 pID = new JPanel2(new BorderLayout());
        pID.setBorder(BorderFactory.createTitledBorder(sID));
	pID.add(tablebox = new TableBox(true), "Center");
	tablebox.addActionListener(this);
	// `cbPick` is unchecked at this point, so the ID box starts out editable.
	tablebox.setEditable(!cbPick.isSelected());

	// edit panels
	JPanel2 pMid = new JPanel2(new BorderLayout());
	pMid.setBorder(BorderFactory.createEtchedBorder());
	pMid.add(pEdit, "North");
	pMid.add(pID, "Center");

	// top panel
	JPanel2 pTop = new JPanel2(new BorderLayout());
	pTop.add(pMode, "North");
	pTop.add(pMid, "South");

	// main tool panel
	setLayout(new BorderLayout());
	add(pTop, "North");
	add(pButton, "South");

	// `tab` is created after all the widgets, so `clear` can read `cbClose` into `closecurve`.
	tab = new VectTable(0);
	clear();

	FlacManager.getMainFrame().showBusy(false);
    }

    public void resetState() {
	clear();
    }

    // called when tool is selected
    public boolean init() {
	if (!super.init()) return false;

 	// read values from views
    	getVFPane().init();

	// view saved data from flac session
	((FlacInfo)FlacManager.getFlacInfo()).restoreModel();

	if (tablebox!=null) tablebox.update();
	rbAdd.setSelected(true);
	// Selecting Add and setting `editmode` to 0 together keep the radio button and the mode in
	// step.
	editmode = 0;

	setStatus("Use the mouse to build a visual table.");
	
	return true;
    }

    // no batch mode
    public boolean useBatch() { return false; }

    // include the current table in range
    public void computeRange(RVect min, RVect max) {
	tab.computeRange(min, max);
    }
 
    //*******************************************************
    // main methods
    //*******************************************************
    public void updatePick() {
	// Pick mode and editing exclude each other: checking Pick disables every editing control and
	// enables only Edit Table.
	boolean x = cbPick.isSelected();
	rbAdd.setEnabled(!x);
	rbDelete.setEnabled(!x);
	cbClose.setEnabled(!x);
	bReset.setEnabled(!x);
	bLast.setEnabled(!x);
	bEditValue.setEnabled(!x);
	bEditTable.setEnabled(x);
    }
	    
    public void focusGained(FocusEvent e) {}
    public void focusLost(FocusEvent e) {
	// update pick
	if (cbPick!=null && cbPick.isSelected()) {
	    // The cast assumes this listener is only attached to text fields. Repainting lets the pick
	    // highlight in `drawTools` follow the id the user typed.
	    JTextField tf = (JTextField)e.getComponent();
	    int id = Convert.getInt(tf.getText());
	    
	    if (id>0) repaintView();
	}
    }

    // grab data from current tool, then clear
    public void execute() {
	// If the box holds no usable id (below 1), a new id is chosen and shown in the box before it
	// is stamped on `tab`.
	int id = tablebox.getID();  // force selected table to be command id
	if (id<1) {
	    // choose default (new) table id
	    id = tablebox.getNewID();
	    tablebox.pickID(id);
	}
	tab.id = id;
	// Command lines are pushed in list order. The model data is requested afterwards so the
	// session's table list can be refreshed, and then the editor is cleared for the next table.
	StringList sl = tab.getCommand(true);
	for (StringNode sn = sl.start; sn!=null; sn=sn.next) {
	    FlacManager.getBridgeInfo().commandPush(sn.str);
	}
	FlacManager.getBridgeInfo().requestModelData();

	clear();
    }

    /**
     * Events from the ID box are handled first and return early, so they never reach the label
     * dispatch below.
     */
    public void actionPerformed(ActionEvent e) {
	// TableBox override
	if (e.getSource() == tablebox) {
	    // user entered an ID, pick that table
	    int id = tablebox.getID();
	    if (id>0) {
		repaintView();
	    }
	    return;
	}

	String x = e.getActionCommand();

	// 1. main cVFtool functions
	if (x.equals(sPickTable))  {
	    // Any active viewport mouse tool is dropped whenever pick mode is toggled.
	    getVFPane().resetMouseTool();

	    updatePick();
	    clear();
	    tablebox.setEditable(!cbPick.isSelected());
	    // Leaving pick mode runs `init`, which reselects Add mode and restores the status text.
	    if (cbPick.isSelected())
		setStatus("Click on any table to select it.");
	    else
		init();
	} else if (x.equals(sSave)) {
	    // A cancelled file dialog returns null, and nothing is saved. The table is saved under the
	    // id shown in the box.
	    String fn = Ui.openSaveFileDialog("Save table", "*.dat", 
			".dat", true, true);
	    if (fn==null) return;
	    tab.saveTable(tablebox.getID(), fn);

	    repaintView();
	}

	// 2. Table specific action buttons
	else if (x.equals(sAdd))  {
	    editmode = 0;
	    getVFPane().resetMouseTool();
	} else if (x.equals(sDelete))  {
	    editmode = 1;
	    getVFPane().resetMouseTool();
	} else if (x.equals(sClosed))  {
	    // Besides drawing, `cbClose` also decides whether the closing edge counts when `addNode`
	    // and `drawBox` look for an edge.
	    tab.closecurve = cbClose.isSelected();
	    repaintView();
	} else if (x.equals(sReset))  {
	    clear();
	} else if (x.equals(sEditValue))  {
	    editValues();
	} else if (x.equals(sEditTable))  {
	    editTable();
	} else if (x.equals(sDeleteLast))  {
	    // Delete Last does nothing on an empty table.
	    if (tab.getStart()==null) return;
	    tab.deleteLast();
	    repaintView();
	}
    }

    /**
     * Only acts in pick mode. The copy gets the id from `findFirstOpenTableID`, which is computed
     * from the picked id. Turning Pick off and calling `updatePick` re-enables the editing
     * controls. If no table has that id, the view is still repainted and the ID box still becomes
     * editable.
     */
    public void editTable() {
	// if in pick mode, copy highlighted table to current table values
	if (cbPick!=null && cbPick.isSelected()) {
	    int id = tablebox.getID();
	    
	    VectTable vt = ((FlacInfo)FlacManager.getFlacInfo())
					.tablelist.findID(id);
	    if (vt!=null) {
		int id2 = ((FlacInfo)FlacManager.getFlacInfo())
					.tablelist.findFirstOpenTableID(id);
		this.tab = vt.copy(id2);
		if (cbClose!=null) cbClose.setSelected(tab.closecurve);
		if (cbPick!=null) cbPick.setSelected(false);
		updatePick();
	    }
	    repaintView();
	    tablebox.setEditable(true);
	}
    }

    /**
     * Each pass of the loop shows the dialog and checks `resultOkay` once the dialog is closed.
     * Cancel on the first pass leaves `tab` untouched.
     */
    public void editValues() {
	// put table into the edit buffer
	taTable.setText("");
	for (TabNode n=tab.getStart(); n!=null; n=n.getNext())
	    taTable.append("" + n.v.x + " " + n.v.y + "\n");

	// edit the values
	while (true) {
	    // show dialog box
	    StringBuffer bad = new StringBuffer();

	    bdTable.setVisible(true);
	    if (!bdTable.resultOkay()) break;
	    if (cbClose!=null) cbClose.setSelected(false);
	    // After OK the table is rebuilt from scratch out of the text.
	    tab.clear();

	    // parse rvect's from line strings
	    int p0, p, n;
	    String s = taTable.getText();
	    for (n=0, p0=0, p=0; p<s.length(); p++) {
		if (s.charAt(p) == '\n') {
		    if (p>p0) {
			n++;
			if (!tab.parseAddPoint(s.substring(p0, p))) 
			    bad.append(" "+n);
		    }
		    p0 = p + 1;
		}
	    }
	    // Handles a last line that has no trailing newline; here `p` equals `s.length()`.
	    if (p>p0) {
		n++;
		if (!tab.parseAddPoint(s.substring(p0, p))) bad.append(" "+n);
	    }
	    repaintView();

	    // partially succesful parse?
	    if (bad.length()==0) break;
	    // Yes keeps the points that parsed. No reopens the dialog with the edited text still in
	    // it, and Cancel at that point leaves the partial table.
	    if (Ui.confirmDialogYes("Parsing error", 
		"There were bad numeric formats on line(s):"+bad+".\n"+
		"If you continue these lines will be ignored.\n"+
		"Do you want to continue?")) break;
	}
    }

    public void clear() {
	// Does nothing until the tool is ready, which covers calls made before `tab` exists.
	if (!isToolReady()) return;
	
	tab.clear();
	// Keeps `closecurve` in step with the Closed checkbox after a reset.
	if (cbClose!=null) tab.closecurve = cbClose.isSelected();
	repaintView();
    }

    //*******************************************************
    // methods for drawing
    //*******************************************************

    int mousex0 = 0, mousey0 = 0;
    /**
     * The node under the pointer when the button was pressed, or null. Drags move it. After an
     * edge insertion it becomes the new vertex, so dragging straight after inserting moves the
     * inserted point.
     */
    TabNode dragnode = null;

    public void drawtable(Graphics g) {
	// `tab.draw` paints through the viewport rather than through `g`, so a caller using its own
	// Graphics first hands it to the viewport with `setGraphics`, as `moveNode` does.
	tab.draw(getViewport(), false, VFPane.ciEditTable.getColor());
    }

    public void mousePressed(MouseEvent e) {
	// When another viewport mouse tool is active or the view is an ij plot, the superclass handles
	// the press.
	if ((getViewport().getMouseTool() != 0)
	    || getViewport().view.ijplot){
	    super.mousePressed(e);
	    return;
	}

	mousex0 = e.getX(); 
	mousey0 = e.getY();

	// Find a selected vertex
	dragnode = tab.pickNode(getViewport(), mousex0, mousey0, 
				ViewPane.markerBoxSize);

	// EDIT NODE attributes. 
	if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
	    if (dragnode!=null) {
            	Ui.editRVectDialog("Table", e.getX(), e.getY(), dragnode.v, 
								null);
            	repaintView();
            	return;
	    }
	    super.mousePressed(e);
	    return;
	} 
	
	// pick the nearest table
	if (cbPick!=null && cbPick.isSelected()) {
	    IVect ip = new IVect(e.getX(), e.getY());
	    int id = ((FlacInfo)FlacManager.getFlacInfo()).tablelist
				.findNearestTable(getViewport(), ip);
	    tablebox.pickID(id);
	    repaintView();
	} else {
	    switch (editmode) {
		// In add mode, pressing on a vertex snaps it to the pointer; pressing elsewhere adds a
		// point. `addNode` ignores its node argument and reads the press position from
		// `mousex0`/`mousey0`.
		case 0: if (dragnode != null) moveNode(dragnode, e);
			else  addNode(dragnode, e); break;
		case 1: if (dragnode != null) deleteNode(dragnode); break;
		default: super.mousePressed(e); break;
	    }
	}
    }

    //*******************************************************
    public void mouseDragged(MouseEvent e) {
	// Drags only move vertices in add mode. `moveNode` ignores the drag when the press did not
	// land on a vertex.
	if ((getViewport().getMouseTool() != 0) || 
		getViewport().view.ijplot) return;
	if (editmode != 0) return;

	// move the dragged node
	mousex0 = e.getX(); 
	mousey0 = e.getY();

	moveNode(dragnode, e);
    }

    //*******************************************************
    public void mouseReleased(MouseEvent e) {
	// Repainting replaces the XOR drawing left by the drag with a normal paint.
	if (editmode != 0) return;

	// redraw with the updated table
	repaintView();
    }


    //*******************************************************
    public void mouseEntered(MouseEvent e) {
	if ((getViewport().getMouseTool() != 0) || 
		getViewport().view.ijplot) return;

	drawBox(e);
    }

    public void mouseExited(MouseEvent e) {
	repaintView();
    }

    /**
     * When false, clicks away from any edge add nothing, but inserting into an edge still works.
     */
    protected boolean enableAddToEnd = true;
    public void addNode(TabNode n, MouseEvent e) {
	IVect p = new IVect(mousex0, mousey0);
	RVect v = new RVect();
	// `r` is the marker box size converted to real units and used as the tolerance for hitting an
	// edge. The edge is looked up before snapping, so the inserted point may end up snapped away
	// from the spot that was clicked.
	float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);

	// line might be selected at this mouse point 
	getViewport().portToReal(p,v);
	TabNode a = tab.findTableEdge(v, r, 
				cbClose!=null && cbClose.isSelected());
	// With Ctrl held the point snaps to a grid point if one is found; otherwise the viewport's own
	// snapping is applied.
	if ((e.getModifiers()&InputEvent.CTRL_MASK) != 0) {
	    // snap to grid
	    GridPos gp = getVFPane().snapGP(v);
	    if (gp!=null) v.set(getVFPane().getPlotPos(gp));
	} else {
	    // snap to grid and major lines
	    getViewport().snapper(v);
	}

	if (a==null) {
	    // add to end of table
	    if (!enableAddToEnd) return;

	    // For the first point of a new table, an id of 0 or one already in the box's list is
	    // replaced by a new id.
	    if (tab.getStart()==null) {
		// get unused ID
		int id = tablebox.getID();
		if (id==0 || tablebox.findID(id)) {
		    tablebox.pickID(tablebox.getNewID());
		}
	    }
	    
	    // Appending leaves `dragnode` null, so a drag that follows an append moves nothing.
	    tab.addVertex(v.x, v.y);
	} else { 
	    dragnode = tab.insertVertexAfterNode(a, v.x, v.y);
	}
    }

    //*******************************************************
    public void deleteNode(TabNode n) {
	if (n == null) return;
	tab.deleteVertex(n);
	repaintView();
    }


    //*******************************************************
    public void mouseMoved(MouseEvent e) {
	if ((getViewport().getMouseTool() != 0) || 
		getViewport().view.ijplot) return;

    	drawBox(e);
    }

    /**
     * Port position of the box currently drawn in XOR, or null when none is shown. `repaintView`
     * clears it because a repaint erases the box.
     */
    IVect ivOld = null;

    //*******************************************************
    public void drawBox(MouseEvent e) {
	mousex0 = e.getX(); 
	mousey0 = e.getY();
	IVect ivNew = null;

	// Find a selected vertex
	TabNode n = tab.pickNode(getViewport(), mousex0, mousey0, 
				ViewPane.markerBoxSize);
	if (n!=null) {
	    ivNew = new IVect();
	    getViewport().realToPort(n.v, ivNew);
	}
	
	// Possible new line segment to add?
	if (ivNew==null && editmode==0) {
	    IVect iv = new IVect(mousex0, mousey0);
	    float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);

	    // line might be selected at this mouse point 
	    RVect v = new RVect();
	    getViewport().portToReal(iv,v);

	    TabNode a = tab.findTableEdge(v, r, 
				cbClose!=null && cbClose.isSelected());
	    if (a!=null) ivNew = iv;

	    // still need a box at the open end node if no segment match
	    if (ivNew==null && tab.getEnd()!=null) {
		ivNew = new IVect();
		getViewport().realToPort(tab.getEnd().v, ivNew);
	    }
	}

	// uses half box size
	if ((ivOld==null || ivNew==null) || (ivOld.x != ivNew.x || 
		ivOld.y != ivNew.y)) {
        	Graphics g = getVFPane().getGraphics();
		try {
	        	getViewport().setGraphics(g);
	        	g.setXORMode(getVFPane().getBackgroundColor());
        		g.setColor(Viewport.ciControl.getColor());

        		// With `b` = 4, the box runs from x-4 to x+4, an 8-pixel square centred on the
        		// point.
        		int b = ViewPane.markerBoxSize;
        		if (ivOld != null) 
				g.drawRect(ivOld.x-b,ivOld.y-b,b+b,b+b);
        		if (ivNew != null) 
				g.drawRect(ivNew.x-b,ivNew.y-b,b+b,b+b);
        		g.setPaintMode();
		} finally {
    			g.dispose();
		}

        	ivOld = ivNew;
	}
    }

    //*******************************************************
    public void moveNode(TabNode n, MouseEvent e) {
	// The table is drawn in XOR once to erase it, the vertex is moved, and the table is drawn
	// again. `mouseToReal` gives the vertex a new position object.
	if (n == null) return;
	Graphics g = getVFPane().getGraphics();
	try {
		getViewport().setGraphics(g);
        	g.setXORMode(getVFPane().getBackgroundColor());

		drawtable(g);
		n.v = getVFPane().mouseToReal(e);

		if ((e.getModifiers()&InputEvent.CTRL_MASK) != 0) {
	    		// snap to grid
	    		GridPos gp = getVFPane().snapGP(n.v);
	    		if (gp!=null) n.v.set(getVFPane().getPlotPos(gp));
		} else {
	    		// snap to grid lines
	    		getViewport().snapper(n.v);
		}

		drawtable(g);
        	g.setPaintMode();
	} finally {
    		g.dispose();
	}
    }

    //*******************************************************
    // general methods for updating the displays
    public void repaintView() {
	getVFPane().repaintView();
	// The repaint wipes any XOR box, so the record of it is dropped as well.
	ivOld = null;
    }

    // draw the tables for this tool
    public void drawTools(Graphics g) {
	// Nothing is drawn on ij plots. In pick mode the table whose id is in the box is highlighted
	// in the control colour.
	if (!getViewport().view.ijplot) {
	    drawtable(g);

	    // highlight the picked table
	    if (cbPick!=null && cbPick.isSelected()) {
		int id = tablebox.getID();
		TabList tablelist = ((FlacInfo)FlacManager.getFlacInfo())
						.tablelist;
		tablelist.drawTable(getViewport(), id, 
				Viewport.ciControl.getColor());
	    }
	}
    }
}
