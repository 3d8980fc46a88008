/*
 * Drives interactive assignment of zone properties in the grid view. Picking a node in the tree
 * sets settype, setunit and setcontents; zones are picked by dragging a rectangle (startpos to
 * finishpos) or by clicking a region (regionpos); Assign or SetAll then checks these, asks for a
 * value or table number through a dialog, and save packs everything into a PropState inserted into
 * the batch, whose text is a prop command with a range clause. Rubber-band outlines are drawn in
 * XOR mode, so a second draw of the same shape erases it. createTool must run before the tree,
 * radio buttons and mouse handlers are used, since it creates the components they read.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.DataTreeNode;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.plot.MakePlot;
import flac500.gui.util.RVect;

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
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class PropTool extends VFToolPane implements MouseListener,
MouseMotionListener, ActionListener, TreeSelectionListener {

  public static final String sRectangle = "Rectangle";
  public static final String sRegion = "Region";
  public static final String sSetAll = "SetAll";
  public static final String sAssign = "Assign";
  public static final String sPlot = "Plot values";
  public static final String sSetAllTip = "Assign properties to all visible zones";
  public static final String sAssignTip = "Assign properties to current range";
  public static final String sPlotTip = "Plot contours of current values";

  public static final char cSetAll = 'S';
  public static final char cAssign = 'A';
  public static final char cPlot = 'P';

// Mouse selection info:
// rectangle mode: start pos, finish pos & rectdone
// region mode: region pos
  GridPos startpos, finishpos, regionpos;
  /**
   * Set false on each rectangle press and true after that press's release has computed boxfrom and
   * boxto, so the box is computed once per press.
   */
  boolean rectdone = false;

// Selected property
  String setcontents = null, settype = null, setunit = null;
// Box being drawn
  RVect boxfrom, boxto;

  JRadioButton rbRect, rbRegion;
  /**
   * Disabled until a mouse release has picked a range; SetAll works without it.
   */
  JButton2 bAssign;

// Value pane
  ValuePane vp;
  /**
   * Created on the first non-table Assign or SetAll and reused afterwards, so vp stays null until
   * then.
   */
  BoxDialog vpd;

// Table pane
  TableBox tb = new TableBox(true);
  /**
   * Modal dialog wrapping tb, shown when the chosen property's unit is table.
   */
  BoxDialog tbd;

// Property tree
  DefaultTreeModel treeModelProp;
  JTree treeProp;
  JScrollPane spTreeProp;
  JPanel2 pCent;

  public PropTool() {
    super();
    setName("Property");
    setTitle("Property tool");
    setHelpFile("proptool.htm");
    di.drawgrid = 1;
    di.drawstruct = 1;
    di.copyToDefault();
  }

  public void createTool() {

    // The busy indicator is cleared in the finally block even if building the panels throws.
    FlacManager.getMainFrame().showBusy(true);

    try {

    // Replaces the TableBox made at field initialisation, so tbd wraps this new instance.
    tb = new TableBox(true);
    tbd = new BoxDialog("Property table",tb,true,null);
    tbd.applyDialogKeyListeners(tb,tbd);

// Top panel: radio buttons select the range by a rectangle of zones
// or by a region
    JPanel2 pMode = new JPanel2();
    pMode.setLayout(new GridLayout(1,2));
    pMode.setBorder(BorderFactory.createTitledBorder("Mode"));
    pMode.add(rbRect = new JRadioButton("Rectangle"));
    rbRect.setMnemonic('R');
    rbRect.addActionListener(this);
    pMode.add(rbRegion = new JRadioButton("Region"));
    rbRegion.setMnemonic('e');
    rbRegion.addActionListener(this);
    new ButtonGroup2(rbRect,rbRegion);
    // Rectangle mode is the starting mode; actionPerformed reacts to later switches.
    rbRect.setSelected(true);

// Lower panel with action buttons
    JPanel2 pLow = new JPanel2(new GridLayout(3,1));
    pLow.add(new JButton2(sPlot,this,sPlotTip,cPlot));
    pLow.add(bAssign = new JButton2(sAssign,this,sAssignTip,cAssign));
    pLow.add(new JButton2(sSetAll,this,sSetAllTip,cSetAll));
    // mouseReleased enables Assign once a rectangle or region has been picked.
    bAssign.setEnabled(false);

// Center panel with property tree
    pCent = new JPanel2(new BorderLayout());

// Property tree in a ScrollPane
    setLayout(new BorderLayout());
    add(pMode,"North");
    add(pCent,"Center");
    add(pLow,"South");

    pCent.add(spTreeProp = new JScrollPane(treeProp=new JTree()),"Center");

    // Corner vectors filled later by computebox or computeregionbox and drawn by drawTools.
    boxfrom = new RVect();	// compute rectangle outlining zones in set range
    boxto = new RVect();
    // Runs last because updateTree uses treeProp and spTreeProp created just above.
    updateTree();
    } finally {
      FlacManager.getMainFrame().showBusy(false);
    }

  }

// Updates the current tab with the property tree
  public void updateTree() {
    if ( ! isToolReady() ) return;
    treeModelProp = new DefaultTreeModel(PrintTool.getPropertyTree(false));
    treeProp.setModel(treeModelProp);
    spTreeProp.setBorder(BorderFactory.createTitledBorder("Properties"));
    // Removing first keeps this listener registered only once when the tree is rebuilt repeatedly.
    treeProp.removeTreeSelectionListener(this);
    treeProp.addTreeSelectionListener(this);
    // Single selection lets getCurrentNode rely on one selection path.
    treeProp.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    treeProp.expandRow(0);
  }

  public void finish() {			// clean up
    super.finish();
    getVFPane().clearDisplay();
  }

  public void resetState() {
    FlacManager.getBatch().deleteAll();
  }

  public DataTreeNode getCurrentNode() {
    // Null when no tree node is selected; callers must handle that.
    if ( treeProp.getSelectionPath() == null ) return null;
    return (DataTreeNode)treeProp.getSelectionPath().getLastPathComponent();
  }

  /**
   * An empty content string marks a node that cannot be assigned: settype becomes empty, so Plot
   * and Assign refuse it. Status example: type density with unit kg/m3 and contents Mass density
   * shows "density [kg/m3] :Mass density"; with no unit the bracket part is left out.
   */
  public void valueChanged(TreeSelectionEvent e) {
    DataTreeNode tn = getCurrentNode();
    if ( tn == null ) {
      setcontents = "";
    } else {
      setcontents = tn.content;
      if ( setcontents.equals("") ) {
        settype = "";
        setunit = "";
      } else {
        settype = tn.toString();
        if ( tn.dim == null ) {
          setunit = null;
        } else {
          setunit = FlacManager.getUnitInfo().getUnitName(tn.dim);
        }
      }
    }
    if ( setcontents.equals("") ) {
      setStatus("Select information");
    } else if ( setunit == null ) {
      setStatus(settype+" :"+setcontents);
    } else {
      setStatus(settype+" ["+setunit+"] :"+setcontents);
    }
  }

// These are the action button listeners
  public void actionPerformed(ActionEvent e) {
    String x = e.getActionCommand();
    if ( x.equals(sRectangle) || x.equals(sRegion) )
    {
      // Switching modes drops the other mode's pick, so it is neither drawn nor used for Assign.
      if ( x.equals(sRectangle) ) regionpos = null;
      if ( x.equals(sRegion) ) {
        startpos = null;
        finishpos = null;
      }
// Clear drawn rectangle or region after switching modes
      getVFPane().resetMouseTool();
      repaintView();
// Plot contours of the selected property
    } else if ( x.equals(sPlot) ) { 
      if ( settype == null || settype.equals("") ) {
        Ui.messageDialog("Alert","Please first select a keyword to plot");
      } else {
        // Sends the property name with a block contour, e.g. density gives "plot pen density
        // block".
        MakePlot.makeplot.sendPlotCommand(null,"plot pen "+settype+" block");
      }
    } else if ( x.equals(sAssign) || x.equals(sSetAll) ) {
      if ( x.equals(sSetAll) ) {
        // SetAll spans zones 1,1 to izones,jzones for the drawn box, but the record below is saved
        // with a zero range.
        startpos = new GridPos(1,1);
        finishpos = new GridPos(((FlacInfo)FlacManager.getFlacInfo()).izones,
        ((FlacInfo)FlacManager.getFlacInfo()).jzones);
        getVFPane().computebox(startpos,finishpos,boxfrom,boxto,true);
        repaintView();
      }
      if ( x.equals(sAssign) ) {
// Check grid positions exist
        if ( rbRect.isSelected() && ( startpos == null || finishpos == null ) ) {
          Ui.messageDialog("Alert","Please pick a zone range with the mouse.");
          return;
        }
        if ( rbRegion.isSelected() && regionpos == null ) {
          Ui.messageDialog("Alert","Please pick a zone region with the mouse.");
          return;
        }
      }
// Check property type exists
      if ( settype == null || settype.equals("") ) {
        Ui.messageDialog("Alert","Please first pick a property to assign.");
        return;
      }

      // A table-unit property takes a table number instead of a value; closing without OK, or with
      // ID 0, stops before any record is made.
      if ( setunit != null && setunit.equals("table") ) {
        tb.update();
        tbd.setVisible(true);
        if ( !tbd.resultOkay() ) return;
        if ( tb.getID() == 0 ) return;
      } else {
        // Built once on first use; later calls only retitle and reset it.
        if ( vpd == null ) {
          vp = new ValuePane(true,true,false,false);
          vpd = new BoxDialog("Property value",vp,true,"propvalue.htm");
          vpd.applyDialogKeyListeners(vp,vpd);
        }
        String s = settype;
        if ( setunit != null ) s = s + " ["+setunit+"]";
        if ( setcontents == null || setcontents.equals("") ) {
          vpd.setTitle("Property Value");
        } else {
          vpd.setTitle(setcontents);
        }
        vp.setNames(s,"");
        vp.init();
        vpd.setVisible(true);
        // On cancel the pane is reset and the view repainted, and no record is made.
        if ( !vpd.resultOkay() ) {				// cancel button
          vp.init();
          repaintView();
          return;
        }
      }

// Create property change record
      if ( x.equals(sSetAll) ) {				// Set all property
        // All-zero bounds make addrange write no range clause in either mode.
        PropState state = this.save(null,0,0,0,0);
        FlacManager.getBatch().insertLine(state);
      } else if ( rbRegion.isSelected() ) {
        // A region is stored as one i,j pair in both bounds, which addrange writes as region i j.
        PropState state = this.save(null,regionpos.i,regionpos.i,regionpos.j,regionpos.j);
        FlacManager.getBatch().insertLine(state);
      } else if ( rbRect.isSelected() ) {
        if ( startpos == null || finishpos == null || getCurrentNode() == null ) return;
        // min and max order the bounds whatever the drag direction, e.g. start 5,2 and finish 3,4
        // give i 3 to 5 and j 2 to 4.
        PropState state = this.save(null,
        Math.min(startpos.i,finishpos.i),
        Math.max(startpos.i,finishpos.i),
        Math.min(startpos.j,finishpos.j),
        Math.max(startpos.j,finishpos.j));
        FlacManager.getBatch().insertLine(state);
      }
      // Resets the value pane so the next dialog opens fresh.
      if ( vp != null ) vp.init();
    }
  }

  public void restoreModel() {
    ((FlacInfo)FlacManager.getFlacInfo()).restoreModel();
  }
  public void addToModel(Object r) {
  }

// Saves property state wrt current selection
  public PropState save(PropState state,int i1,int i2,int j1,int j2) {

    // A null state gets a new PropState; a given one is overwritten in place and returned.
    if ( state == null ) state = new PropState();
    state.i1 = i1;
    state.i2 = i2;
    state.j1 = j1;
    state.j2 = j2;
    // rangemode 1 writes i and j bounds plus notnull, and 2 writes a region clause; see addrange
    // and PropState.toString.
    if ( rbRect.isSelected() ) {
      state.rangemode = 1;
    } else {
      state.rangemode = 2;
    }
    // For table properties v holds the table ID and the other value fields keep their defaults;
    // otherwise vp must exist, which actionPerformed ensures before it calls save.
    if ( setunit != null && setunit.equals("table") ) {
      state.v = tb.getID();
    } else {
      state.v = vp.getValue();
      state.vx = vp.getVarx();
      state.vy = vp.getVary();
      state.sd = vp.getRdev();
      state.gradient = vp.cbVar.isSelected();
    }
    state.name = settype;

    return state;
  }

  public void drawPos(Graphics g) {
    // XOR mode makes a second draw of the same outline erase it, which newPos relies on; regionpos
    // must be non-null here.
    g.setXORMode(getVFPane().getBackgroundColor());
    getViewport();
    g.setColor(Viewport.ciFore.getColor());
    // Traces the zone corners (i,j), (i+1,j), (i+1,j+1), (i,j+1) and back to the start.
    getViewport().moveTo(getVFPane().getPlotPos(regionpos));
    getViewport().lineTo(getVFPane().getPlotPos(regionpos.i+1,regionpos.j));
    getViewport().lineTo(getVFPane().getPlotPos(regionpos.i+1,regionpos.j+1));
    getViewport().lineTo(getVFPane().getPlotPos(regionpos.i,regionpos.j+1));
    getViewport().lineTo(getVFPane().getPlotPos(regionpos));
    g.setPaintMode();
  }

// Register highlighted zone under cursor
  public boolean newPos(MouseEvent e, boolean redraw) {
    if ( ((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty() ) return false;
    if ( getViewport().getMouseTool() != 0 ) return false;
    GridPos pos = getVFPane().mouseToZone(e);
    setStatus("Zone "+pos);
    // Only a change of zone redraws: the old outline is XOR-erased, regionpos is replaced
    // (possibly by null), and the new outline is drawn if redraw is set.
    if ( regionpos == null || pos == null || regionpos.i != pos.i || regionpos.j != pos.j )
    {
      Graphics g = getVFPane().getGraphics();
      try {
        getViewport().setGraphics(g);
        if ( regionpos != null ) drawPos(g);
        regionpos = pos;
        if ( redraw && pos != null ) drawPos(g);
      } finally {
        // The Graphics from getGraphics is disposed even if drawing throws.
        g.dispose();
      }
    }
    return (pos != null);
  }

// Highlight the zone under the first pick
  public void mousePressed(MouseEvent e) {
    // Only non-right-button presses with no viewport mouse tool and a non-empty grid pick zones;
    // anything else, and a press off the grid in either mode, falls through to super.mousePressed.
    if ( ( e.getModifiers() & InputEvent.BUTTON3_MASK ) == 0 && getViewport().getMouseTool() == 0
    && !((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty() ) {
      if ( rbRegion.isSelected() ) {
        // Cleared first so newPos treats the press as a new zone and draws it without erasing an
        // old outline; the repaint then redraws the view.
        regionpos = null;
        if ( newPos(e,true) ) {
          repaintView();
          return;
        }
      } else {
        GridPos zone = getVFPane().mouseToZone(e);
        if ( zone != null ) {
          setStatus("Zone "+zone);
          // A press starts a one-zone range; mouseDragged stretches it and mouseReleased fixes it.
          startpos = zone;
          finishpos = zone;
          Graphics g = getVFPane().getGraphics();
          g.setXORMode(getVFPane().getBackgroundColor());
          try {
            getVFPane().drawRange(g,startpos,finishpos,true);
            g.setPaintMode();
          } finally {
            g.dispose();
          }
          rectdone = false;
          repaintView();
          return;
        } else {
          startpos = null;
          finishpos = null;
        }
      }
    }
    super.mousePressed(e);
  }

  public void mouseReleased(MouseEvent e) {
    if ( getViewport().getMouseTool() != 0 ) return;
    if ( ( e.getModifiers() & InputEvent.BUTTON3_MASK ) == 0 ) {
      if ( rbRegion.isSelected() ) {
        // Final highlight of the region under the cursor, then its box corners for drawTools.
        newPos(e,true);							// highlight region start coord
        getVFPane().computeregionbox(
        regionpos,boxfrom,boxto);
        bAssign.setEnabled(true);
      } else {
        if ( startpos != null ) {					// highlight range square
          finishpos = getVFPane().mouseToZone(e);
          // Releasing off the grid keeps a one-zone range at the press point.
          if ( finishpos == null ) finishpos = startpos;
          if (!rectdone) getVFPane().computebox(startpos,finishpos,
          boxfrom,boxto,true);
          rectdone = true;
          bAssign.setEnabled(true);
        }
      }
      repaintView();
    }
  }

  public void mouseDragged(MouseEvent e) {
    if ( getViewport().getMouseTool() != 0 ) return;
    if ( ((FlacInfo)FlacManager.getFlacInfo()).zone == null ) return;
    if ( rbRegion.isSelected() ) {
      newPos(e,true);
    } else {
      if ( startpos == null ) return;
      // With the right button the start follows the cursor too, so the range stays a single zone;
      // the left button stretches it from the press point.
      boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
      GridPos zone = getVFPane().mouseToZone(e);
      if ( right ) setStatus("Zone "+zone);
      // Redraws only when the zone under the cursor changes; the old range is XOR-erased before
      // the new one is drawn.
      if ( finishpos == null || zone == null
      || zone.i != finishpos.i || zone.j != finishpos.j ) {
        Graphics g = getVFPane().getGraphics();
        g.setXORMode(getVFPane().getBackgroundColor());
        try {
          if ( finishpos != null ) getVFPane().drawRange(g,startpos,finishpos,true);
          if ( right ) startpos = zone;
          finishpos = zone;
          if ( finishpos != null ) {
            if ( !right ) setStatus("Range "+startpos+" to "+finishpos);
            getVFPane().drawRange(g,startpos,finishpos,true);
          }
          g.setPaintMode();
        } finally {
          g.dispose();
        }
      }
    }
  }

  public boolean init() {

    // izones is zero until a grid exists, and in that case init refuses to open the tool.
    if ( ((FlacInfo)FlacManager.getFlacInfo()).izones == 0 ) {
      Ui.messageDialog("Warning","Properties can be assigned until a grid is created.");
      return false;
    }
    if ( !super.init() ) return false;
    getVFPane().init();
    FlacManager.getBatch().remake();
    setStatus("Use the mouse to select a grid points range.");
    updateTree();
    // Clears the chosen property and the rectangle pick, so Assign asks for both again.
    settype = null;
    startpos = null;
    finishpos = null;
    return true;

  }

  public void drawTools(Graphics g) {
    // Region mode draws the region map and the chosen region; rectangle mode draws the range once
    // both ends exist.
    if ( rbRegion.isSelected() ) {
      getVFPane().drawRegionMap();
      g.setColor(VFPane.ciRange.getColor());
      if ( regionpos != null ) getVFPane().drawGridRegion(g,regionpos.i,regionpos.j);
    } else if ( rbRect.isSelected() && startpos != null && finishpos != null )
      getVFPane().drawRange(g,startpos,finishpos,true);
    if ( ( !rbRegion.isSelected() && startpos != null && finishpos != null )
    || ( rbRegion.isSelected() && regionpos != null ) ) {
      // The box shows the value pane's gradient once vp exists; before the first value dialog it
      // is drawn with a zero gradient and no colour.
      if ( vp != null )
      getVFPane().drawvarbox(g,boxfrom,boxto,vp.getVarx(),vp.getVary(),
      vp.cbVar.isSelected(),VFPane.ciVarVector.getColor());
      else
      getVFPane().drawvarbox(g,boxfrom,boxto,0,0,false,null);
    }
  }

  /**
   * A batch record for one property assignment, rendered as a prop command by toString.
   */
  class PropState extends RangeState {
    boolean gradient = false;
    float v = 0, sd = 0, vx = 0, vy = 0;
    int prop = 0;
    String name = "???";
    public PropState() {
      super(false);
      rangemode = 0;
    }
    public String toString() {
      StringBuffer sb = new StringBuffer(64);
      sb.append("prop ");
      sb.append(name);
      sb.append(" ");
      // Whole values print without a decimal point, e.g. 2500.0 gives 2500; values outside the int
      // range differ from their cast and keep float form.
      if ( v == (int)v )
      sb.append(""+(int)v);
      else
      sb.append(""+v);
      // Full example: density 2500 in rectangle mode over i 3 to 5 and j 2 of a 10 by 10 zone grid
      // gives "prop density 2500 notnull i 3 5 j 2"; a nonzero sd adds rdev and a gradient adds
      // var vx vy before notnull.
      if ( sd != 0 ) sb.append(" rdev "+sd);
      if ( gradient ) sb.append(" var "+vx+" "+vy);
      if ( rangemode == 1 )
        sb.append(" notnull");
      addrange(sb);
      return sb.toString();
    }
  }

}
