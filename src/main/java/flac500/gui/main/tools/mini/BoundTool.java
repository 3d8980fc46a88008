/*
 * Lets the user reshape the mini model's outer boundary and top surface, either through the
 * inherited table editor for shape 0 or by dragging and typing the named corner and surface points
 * of the shared MiniInfo object, which every method fetches from FlacManager. init shows the panel
 * for the current shape, runs that shape's parameter dialog when the model is new, and snapshots
 * the boundary nodes; cancel writes the snapshot back, while execute picks a mode and has MiniInfo
 * rebuild layers, water, materials and interface. Mouse handlers find the pressed node, move it
 * with snapping, and hand it to updateCoordinates, which clamps it against its neighbours and
 * drags linked points along. Five inner dialogs convert between typed dimensions and point
 * coordinates, one for each shape.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.TabNode;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.VectTable;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.kernel.swing.JRadioButton2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;
import flac500.gui.util.Convert;
import flac500.gui.util.IVect;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
Edits the outer boundary and the top surface of the mini model.<br>
Shapes: 0 block, 1 slope, 2 dam, 3 benched slope, 4 double-benched slope.
*/
public class BoundTool extends HorTableTool implements ActionListener {

  public static final String sEdit = "Edit";

  /** Old node we were over */
  TabNode oldnode;
  /**
   * The Edit button on editPanel; actionPerformed matches the event source against it to reopen
   * the current shape's parameter dialog.
   */
  JButton bEdit;
  /**
   * Snapshot of node positions in the four boundary tables, indexed [table][node in list order].
   * copyBoundData fills it and restoreBoundData reads it back, so cancel can undo drags and dialog
   * edits.
   */
  public RVect [][] vtCopyBound;

  /**
   * Holds the inherited table editor and is shown only for shape 0.
   */
  JPanel tablePanel;
  /**
   * Shown for every shape other than 0; it holds only the Edit button, because those shapes are
   * edited by dragging points or through a dialog.
   */
  JPanel editPanel;

  public BoundTool() {
     setHelpFile("boundtool.htm");
     di.drawlayer = 1;
     di.drawinterface = 1;
     di.copyToDefault();
  }

  // OVERRIDE
  public void setTable(VectTable t) {
        // The superclass stores the table first. With no mini model the method stops there, so the
        // reshaping step below needs MiniInfo to exist.
        super.setTable(t);
        if(FlacManager.getMiniInfo() == null) return;
        MiniInfo mi = (MiniInfo) FlacManager.getMiniInfo();
        // The top-surface table is left as given. Any other table goes to makeSlope together with
        // the lower-left corner's y.
        if(t != mi.vtTop)
          mi.makeSlope(t, mi.rvLowerLeft.y);
  }

  // OVERRIDE
  public void updateStatus() {
     // Without a mini model the status line is left unchanged.
     if(FlacManager.getMiniInfo() == null) return;
     MiniInfo mi = (MiniInfo)  FlacManager.getMiniInfo();
     // Shape 0 keeps the table tool's own status text; every other shape gets the node-dragging
     // hint below.
     if(mi.shape == 0) {
        super.updateStatus();
        return;
     }
     // mi.shape != 0....
     setStatus("Edit node locations. "+
               "Drag to move. Right-click to input.");
  }

  /**
   * Returns false when there is no mini model, or when the user abandons the dialog for a new
   * model, so the tool does not start in either case.
   */
  public boolean init() {

    if(FlacManager.getMiniInfo() == null) return false;
    MiniInfo mi = (MiniInfo)  FlacManager.getMiniInfo();

    // The superclass init runs before the panels are swapped, so the shape-specific panel set up
    // below takes the place of whatever the superclass showed.
    super.init();

    // Clears the panel left from an earlier activation, because the shape may have changed since
    // then and only one of the two panels may be visible.
    removeAll();
    if(mi.shape == 0) {
       add(tablePanel, BorderLayout.CENTER);
       // For shape 0 the table being edited is the top surface, which setTable leaves as it is.
       setTable(mi.vtTop);
    } else {
       add(editPanel, BorderLayout.CENTER);
    }
    // For a fresh model the view is fitted and repainted first, so the current outline is on
    // screen behind the dialog.
    if(mi.bNewModel) {
       getVFPane2().resetView();
       getVFPane2().repaintView();
       // A dialog the user leaves without accepting aborts init and keeps bNewModel set, so the
       // dialog appears again on the next activation.
       if(!editGridDialog()) return false;
       mi.bNewModel = false;
       // The view is fitted a second time because the accepted dialog may have changed the model's
       // size and position.
       getVFPane2().resetView();
    }

    // The snapshot is taken after the new-model dialog, so cancel goes back to the dialog's
    // geometry and not to the blank starting model.
    copyBoundData();

    // Internal drawing is switched off while the boundary is edited; both execute and cancel
    // switch it back on.
    getVFPane2().bDrawInternal = false;
    mi.clearPlot();
    updateStatus();
    return true;
  }

  /**
   * Commits the edit: derives mi.mode from the shape and the slope geometry, then rebuilds the
   * data that depends on the boundary.
   */
  public void execute() {
    MiniInfo mi = (MiniInfo)  FlacManager.getMiniInfo();
    mi.vtTop.computeInfoForce();

    // Shape 0 and shapes 2 to 4 all give mode 0; only shape 1 can give mode 1 or 2.
    if(mi.shape == 0) {
       mi.mode = 0;
    } else if(mi.shape == 1) {
       // Angle of the slope face
       float ang = (float) (Math.atan(
             (mi.rvP2.y - mi.rvP1.y) / (mi.rvP2.x - mi.rvP1.x)
                ) * 180. / Math.PI);
      // The heights of the left and right sides of the model. Their ratio, together with the face
      // angle, decides the mode below.
      float dy1 = mi.rvUpperLeft.y - mi.rvLowerLeft.y;
      float dy2 = mi.rvUpperRight.y - mi.rvLowerRight.y;
      // Example: P1=(10,20), P2=(40,30) gives atan(10/30)=18.4 degrees; with side heights 20 and
      // 30 the ratio is 1.5, so mode 1. With P2=(30,30) the angle is 26.6 degrees, so mode 2. A
      // vertical face gives atan of infinity, 90 degrees, and a zero side height gives an infinite
      // ratio, so both give mode 2.
      if(
         (Math.abs(ang) < 25.0f) &&
         (Math.max(dy1, dy2) / Math.min(dy1, dy2) < 3.0f)
        )
        mi.mode = 1;
      else
         mi.mode = 2;
    } else
      mi.mode = 0;
    // These rebuilds run only after mode has been set, in this fixed order: layers, water,
    // materials, interface.
    mi.recomputeLayers();
    mi.recomputeWater();
    mi.rebuildMaterials();
    mi.recomputeIface();
    // Turns back on the internal drawing that init switched off.
    getVFPane2().bDrawInternal = true;
  }

  public void cancel() {
    // This puts everything back the way we found it.
    restoreBoundData();
    // Turns back on the internal drawing that init switched off, then fits the view to the
    // restored outline.
    getVFPane2().bDrawInternal = true;
    getVFPane2().resetView();
  }

  // Boundary Data Copy functions -------------------------------------------

  public void copyBoundData() {
    // Copies every node position of the four boundary tables into vtCopyBound, in list order, then
    // rebuilds the materials.
    MiniInfo mi = (MiniInfo)  FlacManager.getMiniInfo();
    // The outer array is created once with four rows, one per boundary table, and kept for later
    // calls.
    if(vtCopyBound == null) vtCopyBound = new RVect[4][];
    for(int i = 0; i < 4; i++) {
      int n = mi.vtBound[i].getNodeCount();
      // A row is reallocated only when the table has more nodes than the row can hold. For
      // example, a row of 6 stays in use for a table of 4 nodes, with slots 4 and 5 left as they
      // were.
      if( (  vtCopyBound[i] == null) ||
          (vtCopyBound[i].length < n) )
            vtCopyBound[i] = new RVect[n];
      // j counts nodes in list order, so node j of table i is stored at vtCopyBound[i][j].
      int j = 0;
      TabNode tn = mi.vtBound[i].getStart();
      while(tn != null) {
        // Existing snapshot vectors are overwritten with set, so repeated snapshots do not
        // allocate new objects.
        if(vtCopyBound[i][j] == null)
          vtCopyBound[i][j] = new RVect(tn.v);
        else
          vtCopyBound[i][j].set(tn.v);

        tn = tn.getNext();
        j++;
      }

    }
    mi.rebuildMaterials();
  }

  /**
   * Writes the snapshot back into the boundary nodes in list order. Table i must have no more
   * nodes than row i of the snapshot holds.
   */
  public void restoreBoundData() {
    // If no snapshot was ever taken, a message is printed and the nodes are left as they are.
    if(vtCopyBound == null) {
      System.out.println("MiniInfo.restoreData-failed.");
      return;
    }
    MiniInfo mi = (MiniInfo)  FlacManager.getMiniInfo();
    for(int i = 0; i < 4; i++) {
      int j = 0;
      TabNode tn = mi.vtBound[i].getStart();
      while(tn != null) {
        // Sets the coordinates of the existing node vector, so any other holder of the same
        // vector, such as a named point of MiniInfo, sees the restored value.
        tn.v.set(vtCopyBound[i][j]);
        tn = tn.getNext();
        j++;
      }
    }
  }

  //------------------------------------------------------------------------

  /** Compute the range over all points */
  public void computeRange(RVect min, RVect max) {
     ((MiniInfo) FlacManager.getMiniInfo()).computeModelRange(min, max);
  }

   /**
    * Always returns true, so this tool never blocks execute.
    */
   public boolean verifyExecution() {
     return true;
   }

   // OVERRIDE
   public void editValues() {
      // After the superclass edits the values, the current table goes through setTable again, so a
      // table other than the top surface is passed to makeSlope once more.
      super.editValues();
      // getTable() returns the table that is already set; the call is made for the makeSlope step
      // inside setTable.
      setTable(getTable());
   }

   /**
    * The table is drawn in the pane's general-boundary colour.
    */
   public Color getTableColor() {  return getVFPane2().ciGenBound.getColor(); }

   public void createTool() {
      // createTool0 builds the inherited table editor inside tablePanel, and the field keeps that
      // panel for init to show when the shape is 0.
      createTool0(tablePanel = new JPanel());

     // editPanel puts the Edit button at its bottom edge, and this tool listens for its clicks.
     editPanel = new JPanel();
     editPanel.setLayout(new BorderLayout());
     editPanel.add(bEdit = new JButton2("Edit", this,
                 "Edit overall parameters", 'E'), BorderLayout.SOUTH );
  }

  public void resetState() {
     super.resetState();
  }

  IVect intVect1 = new IVect();
  IVect intVect2 = new IVect();
  /**
   * Scratch points shared by drawVBar and drawHBar. Each call overwrites all four, so they hold
   * nothing between draws.
   */
  RVect corner1 = new RVect();
  RVect corner2 = new RVect();
  RVect corner3 = new RVect();
  RVect corner4 = new RVect();

  /**
   * Model coordinates of the last press (start) and of the last drag position (finish).
   */
  RVect start;
  RVect finish;

  /**
   * The boundary node under the last press, or null if the press missed every node. Drag and
   * release handling for boundary nodes works only while it is set.
   */
  TabNode nstart; // Node start

  /**
   * One dialog per shape, each created the first time editGridDialog needs it and reused
   * afterwards.
   */
  EditSlopeDialog esd;
  EditDamDialog edd;
  EditBlockDialog ebld;
  EditBenchDialog ebed;
  EditBench2Dialog ebe2d;

  /**
   * Outlines a vertical bar around the segment from pointA (bottom) to pointB (top), padded by r,
   * which is the marker box size converted from pixels to model units.
   */
  public void drawVBar(RVect pointA, RVect pointB) {
    // Example: A=(0,0), B=(0,10), r=0.5 draws the rectangle from (-0.5,-0.5) to (0.5,10.5).
    float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
    corner1.set(pointA.x - r, pointA.y - r);
    corner2.set(pointA.x + r, pointA.y - r);
    corner3.set(pointB.x - r, pointB.y + r);
    corner4.set(pointB.x + r, pointB.y + r);
    getViewport().setColor(getVFPane2().ciVerBound.getColor());
    // The path 1, 2, 4, 3, 1 goes round the rectangle: bottom edge, right side, top edge, left
    // side.
    getViewport().moveTo(corner1);
    getViewport().lineTo(corner2);
    getViewport().lineTo(corner4);
    getViewport().lineTo(corner3);
    getViewport().lineTo(corner1);
  }

  /**
   * Horizontal version of drawVBar: pointA is the left end and pointB the right end, with the box
   * padded by r in both directions and drawn in the horizontal-boundary colour.
   */
  public void drawHBar(RVect pointA, RVect pointB) {
    float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
    corner1.set(pointA.x - r, pointA.y - r);
    corner2.set(pointA.x - r, pointA.y + r);
    corner3.set(pointB.x + r, pointB.y - r);
    corner4.set(pointB.x + r, pointB.y + r);
    getViewport().setColor(getVFPane2().ciHorBound.getColor());
    getViewport().moveTo(corner1);
    getViewport().lineTo(corner2);
    getViewport().lineTo(corner4);
    getViewport().lineTo(corner3);
    getViewport().lineTo(corner1);
  }

  /**
   * Draws the boundary, the two sides and the base as bars, then the top surface according to the
   * shape.
   */
  public void drawTools(Graphics g) {
    MiniInfo mi = (MiniInfo)  FlacManager.getMiniInfo();
    // The full boundary goes first, so the bars are drawn over it.
    getVFPane2().drawBoundary(true);
    drawVBar(mi.rvLowerLeft, mi.rvUpperLeft);
    drawVBar(mi.rvLowerRight, mi.rvUpperRight);
    drawHBar(mi.rvLowerLeft, mi.rvLowerRight);
    // Shape 0 draws its top surface through the superclass table drawing. The other shapes draw
    // only the flat stretches as bars; the spans left between them, such as P1 to P2 for shape 1,
    // are the slope faces.
    if(mi.shape == 0)
      super.drawTools(g);
    else if(mi.shape == 1) {
      // Shape 1 has two flat stretches, upper-left to P1 and P2 to upper-right.
      drawHBar(mi.rvUpperLeft, mi.rvP1);
      drawHBar(mi.rvP2, mi.rvUpperRight);
    } else if((mi.shape == 2) || (mi.shape == 3)) {
      drawHBar(mi.rvUpperLeft, mi.rvP1);
      drawHBar(mi.rvP2, mi.rvP3);
      drawHBar(mi.rvP4, mi.rvUpperRight);
    } else if(mi.shape == 4) {
      drawHBar(mi.rvUpperLeft, mi.rvP1);
      drawHBar(mi.rvP2, mi.rvP3);
      drawHBar(mi.rvP4, mi.rvP5);
      drawHBar(mi.rvP6, mi.rvUpperRight);
    }
  }

  // Toggles the highlight boxes of the nodes in XOR mode.
  public void drawNode(TabNode newn, TabNode oldn) {
    // The graphics context comes from the pane for this one call and is disposed in the finally
    // block, even if a draw throws.
    Graphics g = getVFPane2().getGraphics();
    try {
    getViewport().setGraphics(g);
    // In XOR mode, drawing the same box twice removes it. Passing the old node erases its
    // highlight while the new node's highlight is drawn in the same call.
    g.setXORMode(getVFPane2().getBackgroundColor());
    g.setColor(getViewport().ciControl.getColor());
    if(newn != null) {
      getViewport().drawBox(newn.v, getVFPane2().markerBoxSize);
    }
    if(oldn != null) {
      getViewport().drawBox(oldn.v, getVFPane2().markerBoxSize);
    }
    // Paint mode is set again before the context is disposed.
    g.setPaintMode();
    } finally {
       g.dispose();
    }
  }

  /**
   * Chooses the boundary node under the press. A right click opens a coordinate editor for that
   * node; a left press readies the node for dragging.
   */
  public void mousePressed(MouseEvent e) {
    TabNode picked = null;
    MiniInfo mi = (MiniInfo) FlacManager.getMiniInfo();

    if(mi.shape == 0) {
        picked = getTable().pickNode(getViewport(),
                                     mousex0, mousey0, 10);
    }

    // The press is converted to model coordinates and matched against MiniInfo's nodes within r,
    // which is the marker box size in model units.
    start = getVFPane2().mouseToReal(e);
    float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
    nstart = ((MiniInfo) FlacManager.getMiniInfo()).findNode(start, r);
    // A press that misses every boundary node goes to the table tool only for shape 0. For other
    // shapes it is ignored, and nstart stays null, so later drags do nothing.
    if(nstart == null) {
      if(mi.shape == 0)
        super.mousePressed(e);
      return;
    }

    // Right button opens the coordinate editor.
    if( (e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
      // The dialog edits nstart.v in place. If it is accepted, updateCoordinates clamps the new
      // value and carries linked points along before the repaint.
      if(Ui.editRVectDialog("Point", e.getX(), e.getY(), nstart.v, null)) {
        updateCoordinates();
        repaintView();
      }
      return;
    }

    // When the inherited dragnode is set, the press point is snapped and the node jumps to it at
    // once. finish is cleared so no earlier drag end remains.
    if(dragnode != null) {
      getViewport().snapper(start);
      nstart.v.set(start);
      finish = null;
    }
  }

  /**
   * Highlights the boundary node under the cursor, but only for mouse tool 0 with the right button
   * not held.
   */
  public void mouseMoved(MouseEvent e) {
    // Other mouse tools and right-button motion skip the highlight, but the event may still be
    // passed on below.
    if( (getViewport().getMouseTool() == 0) &&
        ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == 0) ) {
      RVect v = getVFPane2().mouseToReal(e);
      float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
      TabNode n = ((MiniInfo) FlacManager.getMiniInfo()).findNode(v, r);
      // Leaving every node erases the old highlight. Afterwards n and oldnode are both null, so
      // the next test is false.
      if((n == null) && (oldnode != null)) {
        drawNode(null, oldnode);
        oldnode = null;
      }
      // Moving from node A straight to node B calls drawNode(B, A), which draws B's box and
      // XOR-erases A's in one call.
      if(n != oldnode) {
        drawNode(n, oldnode);
        oldnode = n;
      }
    }

    // Away from the boundary nodes, all shapes but the slope pass the
    // event on to the superclass.
    if((oldnode == null) &&
       (((MiniInfo) FlacManager.getMiniInfo()).shape != 1))
        super.mouseMoved(e);
  }

  /**
   * Drags with another mouse tool, or with the right button, are ignored.
   */
  public void mouseDragged(MouseEvent e) {
    if(getViewport().getMouseTool() != 0) return;
    if((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) return;

    // With no pressed boundary node, only shape 0 passes the drag to the table tool.
    if(nstart == null) {
      if(((MiniInfo) FlacManager.getMiniInfo()).shape == 0)
        super.mouseDragged(e);
      return;
    }
    // mouseMoved runs first so the highlight follows the node, then moveNode moves the node and
    // clamps it.
    mouseMoved(e);
    moveNode(e);
  }

  /**
   * After a left drag of a boundary node, only a repaint is needed, because the node was already
   * moved during the drag.
   */
  public void mouseReleased(MouseEvent e) {
    // nstart is the test for whether the press hit a boundary node.
    if( (getViewport().getMouseTool() == 0) &&
        ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == 0) &&
       (nstart != null)) {
       repaintView();
       return;
    }
    // Every other release goes to the superclass, except for shape 1, where it is dropped.
    if(((MiniInfo) FlacManager.getMiniInfo()).shape != 1)
      super.mouseReleased(e);
  }

  /**
   * Returns false when no node was pressed. Otherwise it moves the pressed node to the snapped
   * cursor position and returns true.
   */
  public boolean moveNode(MouseEvent e) {
    if(nstart == null) return false;

    // The cursor position is snapped before it is written, so the node lands on the snap grid.
    finish = getVFPane2().mouseToReal(e);
    getViewport().snapper(finish);

    nstart.v.set(finish);
    // Clamping happens after the node has been set, so a position past a neighbour is pulled back
    // before the next repaint.
    updateCoordinates();
    return true;
  }

  // Clamps the moved node against its neighbours and carries the linked
  // corner or point along with it.
  public void updateCoordinates() {
    // Works in place on nstart.v, which is one of MiniInfo's named points. Each branch below
    // compares by identity (==) to find which point was moved.
    MiniInfo mi = (MiniInfo)  FlacManager.getMiniInfo();
    // v is the stored vector itself, so every clamp below changes the model directly.
    RVect v = nstart.v;
    // Lower-left corner: x may not pass P1 (for shapes above 0) or the lower-right corner, and y
    // may not rise above any top-surface point of the shape or either upper corner.
    if(v == mi.rvLowerLeft) {
      // Example for shape 1 with P1=(10,20) and P2=(20,30): dragging lower-left to (12,25) is
      // clamped to x=10, then to y=20 by P1.y.
      if(mi.shape > 0 && v.x > mi.rvP1.x) v.x = mi.rvP1.x;
      if(mi.shape == 1) {
        if(v.y > mi.rvP1.y) v.y = mi.rvP1.y;
        if(v.y > mi.rvP2.y) v.y = mi.rvP2.y;
      } else if((mi.shape == 2) || (mi.shape == 3)) {
        if(v.y > mi.rvP1.y) v.y = mi.rvP1.y;
        if(v.y > mi.rvP2.y) v.y = mi.rvP2.y;
        if(v.y > mi.rvP3.y) v.y = mi.rvP3.y;
        if(v.y > mi.rvP4.y) v.y = mi.rvP4.y;
      } else if(mi.shape == 4) {
        if(v.y > mi.rvP1.y) v.y = mi.rvP1.y;
        if(v.y > mi.rvP2.y) v.y = mi.rvP2.y;
        if(v.y > mi.rvP3.y) v.y = mi.rvP3.y;
        if(v.y > mi.rvP4.y) v.y = mi.rvP4.y;
        if(v.y > mi.rvP5.y) v.y = mi.rvP5.y;
        if(v.y > mi.rvP6.y) v.y = mi.rvP6.y;
      }
      // These limits hold for every shape, including 0, which has no P points.
      if(v.x > mi.rvLowerRight.x) v.x = mi.rvLowerRight.x;
      if(v.y > mi.rvUpperLeft.y) v.y = mi.rvUpperLeft.y;
      if(v.y > mi.rvUpperRight.y) v.y = mi.rvUpperRight.y;
      // The upper-left x and the lower-right y follow, so the left side stays vertical and the
      // base stays level.
      mi.rvUpperLeft.x = v.x;
      mi.rvLowerRight.y = v.y;
    } else if(v == mi.rvLowerRight) {
      // For shape 0 no P-point limits apply; only the corner limits after this block do.
      if(mi.shape == 1) {
        if(v.x < mi.rvP2.x) v.x = mi.rvP2.x;
        if(v.y > mi.rvP1.y) v.y = mi.rvP1.y;
        if(v.y > mi.rvP2.y) v.y = mi.rvP2.y;
      } else if((mi.shape == 2) || (mi.shape == 3)) {
        if(v.x < mi.rvP4.x) v.x = mi.rvP4.x;
        if(v.y > mi.rvP1.y) v.y = mi.rvP1.y;
        if(v.y > mi.rvP2.y) v.y = mi.rvP2.y;
        if(v.y > mi.rvP3.y) v.y = mi.rvP3.y;
        if(v.y > mi.rvP4.y) v.y = mi.rvP4.y;
      } else if(mi.shape == 4) {
        if(v.x < mi.rvP6.x) v.x = mi.rvP6.x;
        if(v.y > mi.rvP1.y) v.y = mi.rvP1.y;
        if(v.y > mi.rvP2.y) v.y = mi.rvP2.y;
        if(v.y > mi.rvP3.y) v.y = mi.rvP3.y;
        if(v.y > mi.rvP4.y) v.y = mi.rvP4.y;
        if(v.y > mi.rvP5.y) v.y = mi.rvP5.y;
        if(v.y > mi.rvP6.y) v.y = mi.rvP6.y;
      }
      // The lower-left corner limits x for every shape.
      if(v.x < mi.rvLowerLeft.x) v.x = mi.rvLowerLeft.x;
      if(v.y > mi.rvUpperLeft.y) v.y = mi.rvUpperLeft.y;
      if(v.y > mi.rvUpperRight.y) v.y = mi.rvUpperRight.y;
      // The upper-right x and the lower-left y follow, so the right side stays vertical and the
      // base stays level.
      mi.rvUpperRight.x = v.x;
      mi.rvLowerLeft.y = v.y;
    } else {
      // Any other point, whether an upper corner or a surface point, is kept at or above the base.
      if(v.y < mi.rvLowerLeft.y) v.y = mi.rvLowerLeft.y;
      // Upper-left: x stays left of the lower-right corner and, for shapes above 0, left of P1.
      // P1.y follows, so the first flat stretch stays level, and lower-left x follows the left
      // side.
      if(v == mi.rvUpperLeft) {
        if(v.y < mi.rvLowerLeft.y) v.y = mi.rvLowerLeft.y;
        if(v.x > mi.rvLowerRight.x) v.x = mi.rvLowerRight.x;
        // For shapes above 0, P1 is the end of the first flat stretch, so it bounds x and takes
        // the new height.
        if(mi.shape > 0) {
          if(v.x > mi.rvP1.x) v.x = mi.rvP1.x;
          mi.rvP1.y = v.y;
        }
        mi.rvLowerLeft.x = v.x;
      } else if(v == mi.rvUpperRight) {
        // Upper-right: x stays right of the lower-left corner and of the shape's last surface
        // point before the corner (P2, P4 or P6), which takes the corner's new y. Lower-right x
        // follows.
        if(v.x < mi.rvLowerLeft.x) v.x = mi.rvLowerLeft.x;
        if(mi.shape == 1) {
          if(v.x < mi.rvP2.x) v.x = mi.rvP2.x;
          mi.rvP2.y = v.y;
        } else if((mi.shape == 2) || (mi.shape == 3)) {
          if(v.x < mi.rvP4.x) v.x = mi.rvP4.x;
          mi.rvP4.y = v.y;
        } else if(mi.shape == 4) {
          if(v.x < mi.rvP6.x) v.x = mi.rvP6.x;
          mi.rvP6.y = v.y;
        }
        mi.rvLowerRight.x = v.x;
      } else if(v == mi.rvP1) {
        // P1 stays between P0 and P2 in x, and the upper-left corner takes its y.
        if(v.x < mi.rvP0.x) v.x = mi.rvP0.x;
        if(v.x > mi.rvP2.x) v.x = mi.rvP2.x;
        mi.rvUpperLeft.y = v.y;
      } else if(v == mi.rvP2) {
        // P2 stays between P1 and P3 in x. For shape 1 the upper-right corner takes its y; for the
        // other shapes P3 does.
        if(v.x < mi.rvP1.x) v.x = mi.rvP1.x;
        if(v.x > mi.rvP3.x) v.x = mi.rvP3.x;
        // For shape 1, P2 ends the slope face and starts the last flat stretch up to the
        // upper-right corner, so that corner takes its height.
        if(mi.shape == 1)
          mi.rvUpperRight.y = v.y;
        else
          mi.rvP3.y = v.y;
      } else if(v == mi.rvP3) {
        // P3 stays between P2 and P4 in x, and P2 takes its y.
        if(v.x < mi.rvP2.x) v.x = mi.rvP2.x;
        if(v.x > mi.rvP4.x) v.x = mi.rvP4.x;
        mi.rvP2.y = v.y;
      } else if(v == mi.rvP4) {
        // P4 stays between P3 and P5 in x, and P5 takes its y.
        if(v.x < mi.rvP3.x) v.x = mi.rvP3.x;
        if(v.x > mi.rvP5.x) v.x = mi.rvP5.x;
        mi.rvP5.y = v.y;
      } else if(v == mi.rvP5) {
        // P5 stays between P4 and P6 in x, and P4 takes its y.
        if(v.x < mi.rvP4.x) v.x = mi.rvP4.x;
        if(v.x > mi.rvP6.x) v.x = mi.rvP6.x;
        mi.rvP4.y = v.y;
      } else if(v == mi.rvP6) {
        // P6 stays between P5 and P7 in x, and P7 takes its y.
        if(v.x < mi.rvP5.x) v.x = mi.rvP5.x;
        if(v.x > mi.rvP7.x) v.x = mi.rvP7.x;
        mi.rvP7.y = v.y;
      }
    }
  }

  /**
   * Opens the parameter dialog for the current shape, creating it on first use. It returns
   * whatever runDialog reports; init treats false as abandoning the new model.
   */
  public boolean editGridDialog() {
    MiniInfo mi = (MiniInfo)  FlacManager.getMiniInfo();
    // The dialog is picked from mi.shape alone, with one dialog field per shape value 0 to 4.
    if(mi.shape == 0) {
       if(ebld == null) ebld = new EditBlockDialog();
       return ebld.runDialog(null);
    }
    if(mi.shape == 1) {
       if(esd == null) esd = new EditSlopeDialog();
       return esd.runDialog(null);
    }
    if(mi.shape == 2) {
       if(edd == null) edd = new EditDamDialog();
       return edd.runDialog(null);
    }
    if(mi.shape == 3) {
       if(ebed == null) ebed = new EditBenchDialog();
       return ebed.runDialog(null);
    }
    if(mi.shape == 4) {
       if(ebe2d == null) ebe2d = new EditBench2Dialog();
       return ebe2d.runDialog(null);
    }
    // Any other shape value has no dialog, so the result is false.
    return false;
  }

  /**
   * Clicks on Edit reopen the shape's dialog and refit the view; all other events go to the
   * superclass.
   */
  public void actionPerformed(ActionEvent e) {
     // Unlike in init, the dialog's result is ignored here, and the view is refitted either way.
     if(e.getSource() == bEdit) {
        editGridDialog();
        getVFPane2().resetView();
        return;
     }
     super.actionPerformed(e);
  }

  /**
   * Slope dialog for shape 1: converts between rise, face angle or run, depth, left and right
   * flats, the lower-left origin and a mirror flag, and the points rvBound[0..3], rvP1 and rvP2.
   * The radio buttons choose whether the angle or the run is entered; the other is derived from it
   * and the rise.
   */
  class EditSlopeDialog extends SwitchDialog
     implements FocusListener {

     InputBox ibSlope, ibWidth, ibHeight, ibDepth, ibLeft, ibRight,
        ibLowerLeftX, ibLowerLeftY;

     JCheckBox cbMirror;

     JRadioButton2 rb1; // Slope
     JRadioButton2 rb2; // Width

     /**
      * The face run read from the model in setup. It is used as the run whenever the angle is
      * zero, because rise divided by tan(0) gives no usable run.
      */
     float middlewidth;

     /**
      * Builds the nine-row parameter grid next to a diagram icon. The angle and run fields each
      * sit beside their radio button.
      */
     public EditSlopeDialog() {
       super("Edit slope parameters");

       JPanel2 prb1 = new JPanel2(new BorderLayout());
       prb1.add(rb1 = new JRadioButton2("Slope", this), BorderLayout.WEST);
       prb1.add(ibSlope = new InputBox("[deg]", 2, 1), BorderLayout.CENTER);

       JPanel2 prb2 = new JPanel2(new BorderLayout());
       prb2.add(rb2 = new JRadioButton2("Run", this), BorderLayout.WEST);
       prb2.add(ibWidth = new InputBox("", 2, 1), BorderLayout.CENTER);

       rb1.setSelected(true);
       new ButtonGroup2(rb1, rb2);

       // With the radio buttons out of the tab order, tabbing moves between text fields, and each
       // focus loss on a linked field recomputes the derived value.
       rb1.setFocusTraversable(false);
       rb2.setFocusTraversable(false);

       JPanel2 p = new JPanel2(new GridLayout(9, 1));
       p.setBorder(BorderFactory.createTitledBorder("Parameters"));

       p.add(ibHeight = new InputBox("", 2, 2));
       p.add(prb1);
       p.add(prb2);
       p.add(ibDepth = new InputBox("", 2, 2));
       p.add(ibLeft = new InputBox("", 2, 2));
       p.add(ibRight = new InputBox("", 2, 2));
       p.add(ibLowerLeftX = new InputBox("", 2, 2));
       p.add(ibLowerLeftY = new InputBox("", 2, 2));
       p.add(cbMirror = new JCheckBox("Mirror layout (Reverse left/right)"));

        JPanel2 p2 = new JPanel2(new BorderLayout());
        p2.add(new JLabel(Icons.iiEditSlope), BorderLayout.CENTER);
        p2.setBorder(BorderFactory.createTitledBorder("Diagram"));

       getContentPane().setLayout(new BorderLayout());
       getContentPane().add(p, BorderLayout.CENTER);
       getContentPane().add(p2, BorderLayout.EAST);

       // Only the angle, rise and run fields listen for focus, because only they feed
       // updateValues.
       ibSlope.tf.addFocusListener(this);
       ibHeight.tf.addFocusListener(this);
       ibWidth.tf.addFocusListener(this);

       showApply(true);
       pack();
       setHelpFile("editsimple.htm");
       finishMakingDialog();
     }

     /**
      * Fills the fields from the current geometry. Example: rvBound[0]=(0,0), rvBound[1]=(50,0),
      * P1=(10,20), P2=(30,30) give left 10, right 20, rise 10, run 20, depth 20 and angle
      * atan(10/20)=26.57 degrees.
      */
     public void setup(Object o) {
        MiniInfo mi = (MiniInfo)  FlacManager.getMiniInfo();
        float x0 = mi.rvBound[0].x;
        float y0 = mi.rvBound[0].y;
        // left is the flat from the lower-left corner to the foot of the face, and right is the
        // flat from P2 to the lower-right corner.
        float left = mi.rvP1.x - mi.rvBound[0].x;
        float right = mi.rvBound[1].x - mi.rvP2.x;
        float height = mi.rvP2.y - mi.rvP1.y;
        float width = Math.abs(mi.rvP2.x - mi.rvP1.x);
        // Depth is measured from the base up to the lower end of the face, whichever of P1 and P2
        // that is.
        float depth = Math.abs(Math.min(mi.rvP1.y,
                            mi.rvP2.y) - mi.rvBound[0].y);
        float ang;

        // A vertical face (run 0) is shown with angle 0 instead of dividing by zero.
        if(width == 0)
            ang = 0;
        else
            ang = (float) (Math.atan(height / width) * 180 / Math.PI);

        // Mirror Left-Right, inverts the results.
        if (ang < 0) {
           // A negative angle means the face descends from left to right. The flats are swapped
           // and the mirror box is ticked, so the dialog always shows a rising face with a
           // positive angle and rise.
           float x = left; left = right; right = x;
        }

        cbMirror.setSelected(ang < 0);
        ang = Math.abs(ang);
        // middlewidth keeps the measured run for the zero-angle case in updateValues and read.
        middlewidth = width;
        height = Math.abs(height);

        // Set the text fields
        String len = "[" + FlacManager.getUnitInfo().getUnitName("L") + "]";
        ibWidth.l.setText(" " + len);
        ibLeft.l.setText("Left " + len);
        ibRight.l.setText("Right " + len);
        ibHeight.l.setText("Rise " + len);
        ibDepth.l.setText("Depth " + len);
        ibLowerLeftX.l.setText("LowerLeft.x " + len);
        ibLowerLeftY.l.setText("LowerLeft.y " + len);
        ibLowerLeftX.tf.setText("" + x0);
        ibLowerLeftY.tf.setText("" + y0);
        ibLeft.tf.setText("" + left);
        ibRight.tf.setText("" + right);
        ibHeight.tf.setText("" + height);
        ibDepth.tf.setText("" + depth);
        ibWidth.tf.setText("" + width);
        ibSlope.tf.setText("" + ang);

        // Brings the angle and run fields into line according to the selected radio button.
        updateValues();
     }

     /**
      * Rebuilds the six slope points from the fields. With the setup example (origin 0,0, left 10,
      * run 20, right 20, depth 20, rise 10, no mirror) it gives back rvBound[1]=(50,0),
      * rvBound[2]=(0,20), rvBound[3]=(50,30), P1=(10,20) and P2=(30,30).
      */
     public void read(Object o) {
        MiniInfo mi = (MiniInfo)  FlacManager.getMiniInfo();

        // updateValues runs first so the derived angle or run matches the entered one before the
        // fields are read.
        updateValues();
        float slope = Math.abs(Convert.getFloat(ibSlope.tf.getText()));
        float height = Math.abs(Convert.getFloat(ibHeight.tf.getText()));
        float depth = Math.abs(Convert.getFloat(ibDepth.tf.getText()));
        float left = Math.abs(Convert.getFloat(ibLeft.tf.getText()));
        float right = Math.abs(Convert.getFloat(ibRight.tf.getText()));
        // Mirroring swaps the flats back and negates the slope, so the sign of the slope decides
        // below which side of the face is high.
        if(cbMirror.isSelected()) {
           float x = left;
           left = right;
           right = x;
           slope = -slope;
        }
        float x0 = Convert.getFloat(ibLowerLeftX.tf.getText());
        float y0 = Convert.getFloat(ibLowerLeftY.tf.getText());
        float dx;

        // Example: rise 10 at 45 degrees gives a run of 10/tan(45)=10. At an angle of 0 the stored
        // middlewidth is used.
        if(slope == 0)
           dx = middlewidth;
        else
           dx = (float) (height / Math.tan(Math.abs(slope) * Math.PI / 180));

        float h1, h2;
        // A descending face puts the rise on the left (h1); a rising face puts it on the right
        // (h2).
        if(slope < 0) {
           h1 = height;
           h2 = 0;
        } else {
           h1 = 0;
           h2 = height;
        }
        // rvBound[0] is the lower-left corner, [1] the lower-right, [2] the top of the left side
        // and [3] the top of the right side. P1 and P2 are the foot and the head of the face.
        mi.rvBound[0].set(x0, y0);
        mi.rvBound[1].set(x0 + left + dx + right, y0);
        mi.rvBound[2].set(x0, y0 + depth + h1);
        mi.rvBound[3].set(x0 + left + dx + right, y0 + depth + h2);
        mi.rvP1.set(x0 + left, y0 + depth + h1);
        mi.rvP2.set(x0 + left + dx, y0 + depth + h2);
     }

     /**
      * Writes the geometry through read before checking the fields. It shows every failed check in
      * one message and returns false, or returns true when all pass.
      */
     public boolean verify() {
        read(null);
        StringBuffer sb = new StringBuffer();
        // The check reads the raw text, so a negative depth fails even though read uses its
        // absolute value. 1.0e-4 is the smallest accepted size.
        if(Convert.getFloat(ibDepth.tf.getText()) < 1.0e-4f)
           sb.append("Depth must be positive.\n");
        if(Convert.getFloat(ibLeft.tf.getText()) < 1.0e-4f)
           sb.append("Left must be positive.\n");
        if(Convert.getFloat(ibRight.tf.getText()) < 1.0e-4f)
           sb.append("Right must be positive.\n");
        if(sb.length() > 0)
           Ui.messageDialog("Error on input", sb.toString());
        else
           return true;
            return false;
    }

    /**
     * After the superclass applies the dialog successfully, the outer tool's view is refitted and
     * repainted to show the new outline.
     */
    public boolean runApply() {
       if(!super.runApply()) return false;
       BoundTool.this.getVFPane2().resetView();
       BoundTool.this.getVFPane2().repaintView();
       return true;
    }

    /**
     * Only the field chosen by its radio button can be edited; the other one shows the derived
     * value.
     */
    public void updateEnabled() {
       ibSlope.setEnabled(rb1.isSelected());
       ibWidth.setEnabled(rb2.isSelected());
    }

    /**
     * Derives the run from the angle, or the angle from the run, using the absolute rise.
     */
    public void updateValues() {
      float height = Math.abs(Convert.getFloat(ibHeight.tf.getText()));
      if(rb1.isSelected()) {
        // Give slope fixed, control width.
        float width;
        float a = Math.abs(Convert.getFloat(ibSlope.tf.getText()));
        // A zero angle cannot give a run from the rise, so the run measured in setup is shown
        // instead.
        if(a == 0) {
          width = middlewidth;
          rb1.setSelected(true);
        } else
          width = (float) (height / Math.tan(Math.abs(a) * Math.PI / 180));
        ibWidth.tf.setText("" + width);
      } else {
        // Give width fixed, control slope.
        float width = Math.abs(Convert.getFloat(ibWidth.tf.getText()));
        // Example: rise 10 and run 20 give atan(0.5)=26.57 degrees. A run of 0 gives an angle of
        // 0.
        float ang;
        if(width == 0) {
           ang = 0;
        } else
           ang = (float) (Math.atan(height / width) * 180. / Math.PI);
        ibSlope.tf.setText("" + ang);
      }
      updateEnabled();
    }

    // FocusListener
    public void focusGained(FocusEvent e) {
    }

    /**
     * Any linked field losing focus recomputes the derived field right away.
     */
    public void focusLost(FocusEvent e) {
      updateValues();
    }

    /**
     * Clicking a radio button only switches which field is enabled. Values are recomputed on the
     * next focus loss or read. Other events, such as the dialog buttons, go to SwitchDialog.
     */
    public void actionPerformed(ActionEvent e) {
      if(e.getSource() instanceof JRadioButton)
        updateEnabled();
      else super.actionPerformed(e);
    }
  }
  // END SLOPE SWITCH DIALOG

  class EditDamDialog extends SwitchDialog implements FocusListener {

     /**
      * Dam fields: Rise climbs the first face and Drop falls down the second; Left, Middle and
      * Right are the flat stretches at the foot, the crest and beyond the second face; Depth lifts
      * the first flat above the base.
      */
     InputBox ibSlope1, ibSlope2,
        ibMiddle, ibRun1, ibRun2, ibRise, ibDrop, ibDepth, ibLeft,
        ibRight, ibLowerLeftX, ibLowerLeftY;

     JRadioButton2 rb1; // Slope
     JRadioButton2 rb2; // Width

     JRadioButton2 rb1b;
     JRadioButton2 rb2b;

     /**
      * Set in setup to the vectors of the first three and last three nodes of the top surface.
      * read writes the new positions through them into the model.
      */
     RVect vertex0,
            vertex1,
            vertex2,
            vertex3,
            vertex4,
            vertex5;

     /**
      * Same layout as the slope dialog, but with a second angle/run pair for the down face and a
      * twelve-row grid.
      */
     public EditDamDialog() {
       super("Edit dam/embankment slope parameters");

       JPanel2 prb1 = new JPanel2(new BorderLayout());
       prb1.add(rb1 = new JRadioButton2("Slope1", this), BorderLayout.WEST);
       prb1.add(ibSlope1 = new InputBox("[deg]", 2, 1), BorderLayout.CENTER);

       JPanel2 prb2 = new JPanel2(new BorderLayout());
       prb2.add(rb2= new JRadioButton2("Run1", this), BorderLayout.WEST);
       prb2.add(ibRun1= new InputBox("", 2, 1), BorderLayout.CENTER);

       rb1.setSelected(true);
       new ButtonGroup2(rb1, rb2);

       rb1.setFocusTraversable(false);
       rb2.setFocusTraversable(false);

       // The second slope
       JPanel2 prb1b = new JPanel2(new BorderLayout());
       // The second pair controls the falling face. updateValues links it to Drop with a negated
       // height.
       prb1b.add(rb1b = new JRadioButton2("Slope2", this), BorderLayout.WEST);
       prb1b.add(ibSlope2 = new InputBox("[deg]", 2, 1), BorderLayout.CENTER);

       JPanel2 prb2b = new JPanel2(new BorderLayout());
       prb2b.add(rb2b = new JRadioButton2("Run2", this), BorderLayout.WEST);
       prb2b.add(ibRun2 = new InputBox("", 2, 1), BorderLayout.CENTER);

       rb1b.setSelected(true);
       new ButtonGroup2(rb1b, rb2b);

       rb1b.setFocusTraversable(false);
       rb2b.setFocusTraversable(false);

       JPanel2 p = new JPanel2(new GridLayout(12, 1));
       p.setBorder(BorderFactory.createTitledBorder("Parameters"));

       p.add(ibRise = new InputBox("", 2, 2));
       p.add(prb1);
       p.add(prb2);
       p.add(ibDrop = new InputBox("", 2, 2));
       p.add(prb1b);
       p.add(prb2b);
       p.add(ibDepth = new InputBox("", 2, 2));
       p.add(ibLeft = new InputBox("", 2, 2));
       p.add(ibMiddle = new InputBox("", 2, 2));
       p.add(ibRight = new InputBox("", 2, 2));
       p.add(ibLowerLeftX = new InputBox("", 2, 2));
       p.add(ibLowerLeftY = new InputBox("", 2, 2));

       JPanel2 p2 = new JPanel2(new BorderLayout());
       p2.add(new JLabel(Icons.iiEditDam), BorderLayout.CENTER);
        p2.setBorder(BorderFactory.createTitledBorder("Diagram"));

       getContentPane().setLayout(new BorderLayout());
       getContentPane().add(p, BorderLayout.CENTER);
       getContentPane().add(p2, BorderLayout.EAST);

       // Only the six linked angle, height and run fields listen for focus changes.
       ibSlope1.tf.addFocusListener(this);
       ibRise.tf.addFocusListener(this);
       ibRun1.tf.addFocusListener(this);
       ibSlope2.tf.addFocusListener(this);
       ibDrop.tf.addFocusListener(this);
       ibRun2.tf.addFocusListener(this);

       showApply(true);
       pack();
       setHelpFile("editdam.htm");
       finishMakingDialog();
     }

     /**
      * Reads the dam dimensions from the top-surface nodes. Example: vertices (0,20), (10,20),
      * (20,30), (40,30), (55,25), (70,25) with base 0 give left 10, run1 10, middle 20, run2 15,
      * right 15, rise 10, drop 5, depth 20, angle1 45 and angle2 18.43 degrees.
      */
     public void setup(Object o) {
        MiniInfo mi = (MiniInfo)  FlacManager.getMiniInfo();
        float x0 = mi.rvBound[0].x;
        float y0 = mi.rvBound[0].y;

        // The node chain is followed from both ends, so the top table needs at least six nodes.
        vertex0 = mi.vtTop.getStart().v;
        vertex1 = mi.vtTop.getStart().getNext().v;
        vertex2 = mi.vtTop.getStart().getNext().getNext().v;
        vertex3 =
             mi.vtTop.getEnd().getLast().getLast().v;
        vertex4 = mi.vtTop.getEnd().getLast().v;
        vertex5 = mi.vtTop.getEnd().v;

        float left = vertex1.x - vertex0.x;
        float run1 = vertex2.x - vertex1.x;
        float middle = vertex3.x - vertex2.x;
        float run2 = vertex4.x - vertex3.x;
        float right = vertex5.x - vertex4.x;
        float rise = vertex2.y - vertex1.y;
        // Drop is negated, so a surface that falls after the crest shows a positive number.
        float drop = - (vertex4.y - vertex3.y);
        // Depth is the height of the first top vertex above the base y.
        float depth = vertex0.y - y0;
        float ang1, ang2;

        // A run of 0 gives an angle of 0 instead of dividing by zero. Angles are shown as absolute
        // values.
        if(run1 == 0)
            ang1 = 0;
        else
            ang1 = (float) Math.abs(Math.atan(rise / run1) * 180 / Math.PI);

        if(run2 == 0)
            ang2 = 0;
        else
            ang2 = (float) Math.abs(Math.atan(drop / run2) * 180 / Math.PI);

        // Set the text fields
        String len = "[" + FlacManager.getUnitInfo().getUnitName("L") + "]";
        ibRun1.l.setText(" " + len);
        ibRun2.l.setText(" " + len);
        ibMiddle.l.setText(" " + len);
        ibLeft.l.setText("Left " + len);
        ibMiddle.l.setText("Middle " + len);
        ibRight.l.setText("Right " + len);
        ibRise.l.setText("Rise " + len);
        ibDrop.l.setText("Drop " + len);
        ibDepth.l.setText("Depth " + len);
        ibLowerLeftX.l.setText("LowerLeft.x " + len);
        ibLowerLeftY.l.setText("LowerLeft.y " + len);
        ibLowerLeftX.tf.setText("" + x0);
        ibLowerLeftY.tf.setText("" + y0);
        ibLeft.tf.setText("" + left);
        ibRun1.tf.setText("" + run1);
        ibMiddle.tf.setText("" + middle);
        ibRun2.tf.setText("" + run2);
        ibRight.tf.setText("" + right);
        ibRise.tf.setText("" + rise);
        ibDrop.tf.setText("" + drop);
        ibDepth.tf.setText("" + depth);
        ibSlope1.tf.setText("" + ang1);
        ibSlope2.tf.setText("" + ang2);

        updateValues();
     }

     /**
      * Rebuilds the base corners and the six top vertices from the fields. With the setup
      * example's numbers it gives the same six vertices back.
      */
     public void read(Object o) {
        MiniInfo mi = (MiniInfo)  FlacManager.getMiniInfo();
        // updateValues runs first so each run field agrees with its angle.
        updateValues();
        // Rise and drop are read with their signs, while runs and flats are made positive, so only
        // the heights can reverse the direction of a face.
        float rise = Convert.getFloat(ibRise.tf.getText());
        float drop = Convert.getFloat(ibDrop.tf.getText());
        float run1 = Math.abs(Convert.getFloat(ibRun1.tf.getText()));
        float run2 = Math.abs(Convert.getFloat(ibRun2.tf.getText()));
        float middle = Math.abs(Convert.getFloat(ibMiddle.tf.getText()));
        float depth = Math.abs(Convert.getFloat(ibDepth.tf.getText()));
        float left = Math.abs(Convert.getFloat(ibLeft.tf.getText()));
        float right = Math.abs(Convert.getFloat(ibRight.tf.getText()));
        float x0 = Convert.getFloat(ibLowerLeftX.tf.getText());
        float y0 = Convert.getFloat(ibLowerLeftY.tf.getText());

        // Only the two base corners are set here; the top vertices are written through the shared
        // node vectors below.
        mi.rvLowerLeft.set(x0, y0);
        mi.rvLowerRight.set(x0 + left + run1 + middle + run2 + right, y0);

        vertex0.set(x0, y0 + depth);
        vertex1.set(x0 + left, y0 + depth);
        vertex2.set(x0 + left + run1, y0 + depth + rise);
        vertex3.set(x0 + left + run1 + middle, y0 + depth + rise);
        // The down face ends at depth + rise - drop, for example 20 + 10 - 5 = 25.
        vertex4.set(x0 + left + run1 + middle + run2, y0 + depth + rise - drop);
        vertex5.set(x0 + left + run1 + middle + run2 + right, y0 + depth + rise - drop);
     }

     /**
      * Same checks as the slope dialog: read runs first, and depth, left and right must each be at
      * least 1.0e-4 in their raw text.
      */
     public boolean verify() {
       read(null);
       StringBuffer sb = new StringBuffer();
       if(Convert.getFloat(ibDepth.tf.getText()) < 1.0e-4f)
          sb.append("Depth must be positive.\n");
       if(Convert.getFloat(ibLeft.tf.getText()) < 1.0e-4f)
          sb.append("Left must be positive.\n");
       if(Convert.getFloat(ibRight.tf.getText()) < 1.0e-4f)
          sb.append("Right must be positive.\n");
       if(sb.length() > 0)
          Ui.messageDialog("Error on input", sb.toString());
       else
          return true;
       return false;
    }

    /**
     * After a successful apply, the outer tool's view is refitted and repainted.
     */
    public boolean runApply() {
       if(!super.runApply()) return false;
       BoundTool.this.getVFPane2().resetView();
       BoundTool.this.getVFPane2().repaintView();
       return true;
    }

    /**
     * Each slope's angle or run field is enabled according to its own radio pair.
     */
    public void updateEnabled() {
       ibSlope1.setEnabled(rb1.isSelected());
       ibRun1.setEnabled(rb2.isSelected());
       ibSlope2.setEnabled(rb1b.isSelected());
       ibRun2.setEnabled(rb2b.isSelected());
    }

    /**
     * Drop is passed with sign -1 so its face is worked out as a descent.
     */
    public void updateValues() {
       // The first face uses rise as given.
       updateValues(ibRise, ibRun1, ibSlope1, 1.0f);
       // Example: drop 5 at 18.43 degrees gives a height of -5 and a run of -5/tan(18.43)=-15. The
       // run field shows -15, and read takes the absolute value 15.
       updateValues(ibDrop, ibRun2, ibSlope2, -1.0f);
       updateEnabled();
    }

    /**
     * Derives one face's run from its angle, or its angle from its run, for the height scaled by
     * sgn.
     */
    public void updateValues(InputBox ibHeight, InputBox ibWidth,
                             InputBox ibSlope, float sgn) {
      float ang;
      // The height is not made positive, so a negative rise gives a negative run or angle.
      float height = Convert.getFloat(ibHeight.tf.getText()) * sgn;
      float width;
      // Each slope follows its own slope/run selection.
      JRadioButton2 rbSlope = (ibSlope == ibSlope1) ? rb1 : rb1b;
      // Slope given: a zero angle sets the run to 1, otherwise the run is height/tan(angle).
      if(rbSlope.isSelected()) {
        // Give slope fixed, control width.
        ang = Convert.getFloat(ibSlope.tf.getText());
        // The fallback run is 1 here, unlike the slope dialog, which falls back to the measured
        // run.
        if(ang == 0) width = 1;
        else
           width = (float) (height / Math.tan(ang * Math.PI / 180));
        ibWidth.tf.setText("" + width);
      } else {
        // Give width fixed, control slope.
        width = Math.abs(Convert.getFloat(ibWidth.tf.getText()));
        // Run given: the angle is atan(height/run), or 0 for a zero run.
        if(width == 0) {
           ang = 0;
        } else
           ang = (float) (Math.atan(height / width) * 180. / Math.PI);
        ibSlope.tf.setText("" + ang);
      }
    }

    // FocusListener
    public void focusGained(FocusEvent e) { }

    public void focusLost(FocusEvent e) {
      updateValues();
    }

    public void actionPerformed(ActionEvent e) {
      if(e.getSource() instanceof JRadioButton)
        updateEnabled();
      else super.actionPerformed(e);
    }
  }  // END EDITOR_DAM

  /**
   * Benched-slope dialog for shape 3: two rising faces separated by a flat bench, with the same
   * flat, depth and origin fields as the dam. A mirror box handles surfaces that fall from left to
   * right.
   */
  class EditBenchDialog extends SwitchDialog
     implements FocusListener {

     InputBox ibSlope1, ibSlope2,
        ibMiddle, ibRun1, ibRun2, ibRise1, ibRise2, ibDepth, ibLeft,
        ibRight, ibLowerLeftX, ibLowerLeftY;

     JRadioButton2 rb1; // Slope
     JRadioButton2 rb2; // Width

     JRadioButton2 rb1b;
     JRadioButton2 rb2b;

     /**
      * Set in setup to the vectors of the first three and last three top-surface nodes; read
      * writes the new geometry through them.
      */
     RVect vertex0,
            vertex1,
            vertex2,
            vertex3,
            vertex4,
            vertex5;

     /**
      * Ticked in setup when the left end of the surface is higher than the right end.
      */
     JCheckBox cbMirror;

     /**
      * Thirteen rows: two rise/angle/run groups, then depth, the three flats, the origin and the
      * mirror box.
      */
     public EditBenchDialog() {
       super("Edit benched slope parameters");

       JPanel2 prb1 = new JPanel2(new BorderLayout());
       prb1.add(rb1 = new JRadioButton2("Slope-1", this),
                      BorderLayout.WEST);
       prb1.add(ibSlope1 = new InputBox("[deg]", 2, 1), BorderLayout.CENTER);

       JPanel2 prb2 = new JPanel2(new BorderLayout());
       prb2.add(rb2= new JRadioButton2("Run-1", this),  BorderLayout.WEST);
       prb2.add(ibRun1= new InputBox("", 2, 1),  BorderLayout.CENTER);

       rb1.setSelected(true);
       new ButtonGroup2(rb1, rb2);

       rb1.setFocusTraversable(false);
       rb2.setFocusTraversable(false);

       // The second slope
       JPanel2 prb1b = new JPanel2(new BorderLayout());
       prb1b.add(rb1b = new JRadioButton2("Slope-2", this),
                          BorderLayout.WEST);
       prb1b.add(ibSlope2 = new InputBox("[deg]", 2, 1), BorderLayout.CENTER);

       JPanel2 prb2b = new JPanel2(new BorderLayout());
       prb2b.add(rb2b = new JRadioButton2("Run-2", this), BorderLayout.WEST);
       prb2b.add(ibRun2 = new InputBox("", 2, 1), BorderLayout.CENTER);

       rb1b.setSelected(true);
       new ButtonGroup2(rb1b, rb2b);

       rb1b.setFocusTraversable(false);
       rb2b.setFocusTraversable(false);

       JPanel2 p = new JPanel2(new GridLayout(13, 1));
       p.setBorder(BorderFactory.createTitledBorder("Parameters"));

       p.add(ibRise1 = new InputBox("", 2, 2));
       p.add(prb1);
       p.add(prb2);
       p.add(ibRise2 = new InputBox("", 2, 2));
       p.add(prb1b);
       p.add(prb2b);
       p.add(ibDepth = new InputBox("", 2, 2));
       p.add(ibLeft = new InputBox("", 2, 2));
       p.add(ibMiddle = new InputBox("", 2, 2));
       p.add(ibRight = new InputBox("", 2, 2));
       p.add(ibLowerLeftX = new InputBox("", 2, 2));
       p.add(ibLowerLeftY = new InputBox("", 2, 2));
       p.add(cbMirror = new JCheckBox("Mirror layout (Reverse left/right)"));

       JPanel2 p2 = new JPanel2(new BorderLayout());
       p2.add(new JLabel(Icons.iiEditBench1), BorderLayout.CENTER);
       p2.setBorder(BorderFactory.createTitledBorder("Diagram"));

       getContentPane().setLayout(new BorderLayout());
       getContentPane().add(p, BorderLayout.CENTER);
       getContentPane().add(p2, BorderLayout.EAST);

       ibSlope1.tf.addFocusListener(this);
       ibRise1.tf.addFocusListener(this);
       ibRun1.tf.addFocusListener(this);
       ibSlope2.tf.addFocusListener(this);
       ibRise2.tf.addFocusListener(this);
       ibRun2.tf.addFocusListener(this);

       showApply(true);
       pack();
       setHelpFile("editbench.htm");
       finishMakingDialog();
     }

     /**
      * Reads the bench dimensions. Example without mirror: vertices (0,20), (10,20), (20,30),
      * (30,30), (40,40), (50,40) above base 0 give left, run1, middle, run2 and right all 10,
      * rise1 and rise2 10, depth 20, and both angles 45 degrees.
      */
     public void setup(Object o) {
        MiniInfo mi = (MiniInfo)  FlacManager.getMiniInfo();
        float x0 = mi.rvBound[0].x;
        float y0 = mi.rvBound[0].y;

        // Six nodes are needed, reached from both ends of the top table.
        vertex0 = mi.vtTop.getStart().v;
        vertex1 = mi.vtTop.getStart().getNext().v;
        vertex2 = mi.vtTop.getStart().getNext().getNext().v;
        vertex3 =
             mi.vtTop.getEnd().getLast().getLast().v;
        vertex4 = mi.vtTop.getEnd().getLast().v;
        vertex5 = mi.vtTop.getEnd().v;

        // Mirror left-right, inverts the results.
        cbMirror.setSelected(vertex0.y > vertex5.y);

        // The bench width between the two faces is the same whichever way the surface runs.
        float middle = vertex3.x - vertex2.x;

        float right, run2, run1, left,
               rise2, rise1, depth;
        // In mirror mode the walk goes from right to left and the rises are negated, so both rises
        // come out positive. Left is then always the flat at the foot and Right the flat at the
        // crest.
        if(cbMirror.isSelected()) {
          right = vertex1.x - vertex0.x;
          run2 = vertex2.x - vertex1.x;
          run1 = vertex4.x - vertex3.x;
          left = vertex5.x - vertex4.x;
          rise2 = - (vertex2.y - vertex1.y);
          rise1 = - (vertex4.y - vertex3.y);
          // In mirror mode the low side is on the right, so depth is measured at vertex4.
          depth = Math.abs(vertex4.y - y0);
        } else {
          left = vertex1.x - vertex0.x;
          run1 = vertex2.x - vertex1.x;
          run2 = vertex4.x - vertex3.x;
          right = vertex5.x - vertex4.x;
          rise1 = vertex2.y - vertex1.y;
          rise2 = vertex4.y - vertex3.y;
          depth = Math.abs(vertex0.y - y0);
        }

        // A run of 0 gives an angle of 0 instead of dividing by zero.
        float ang1, ang2;
        if(run1 == 0)
           ang1 = 0;
        else
           ang1 = (float) (Math.atan(rise1 / run1) * 180. / Math.PI);

        if(run2 == 0)
           ang2 = 0;
        else
           ang2 = (float) (Math.atan(rise2 / run2) * 180. / Math.PI);

        // Set the text fields
        String len = "[" + FlacManager.getUnitInfo().getUnitName("L") + "]";
        ibRun1.l.setText(" " + len);
        ibRun2.l.setText(" " + len);
        ibMiddle.l.setText(" " + len);
        ibLeft.l.setText("Left " + len);
        ibMiddle.l.setText("Middle " + len);
        ibRight.l.setText("Right " + len);
        ibRise1.l.setText("Rise-1" + len);
        ibRise2.l.setText("Rise-2" + len);
        ibDepth.l.setText("Depth " + len);
        ibLowerLeftX.l.setText("LowerLeft.x " + len);
        ibLowerLeftY.l.setText("LowerLeft.y " + len);
        ibLowerLeftX.tf.setText("" + x0);
        ibLowerLeftY.tf.setText("" + y0);
        ibLeft.tf.setText("" + left);
        ibRun1.tf.setText("" + run1);
        ibMiddle.tf.setText("" + middle);
        ibRun2.tf.setText("" + run2);
        ibRight.tf.setText("" + right);
        ibRise1.tf.setText("" + rise1);
        ibRise2.tf.setText("" + rise2);
        ibDepth.tf.setText("" + depth);
        ibSlope1.tf.setText("" + ang1);
        ibSlope2.tf.setText("" + ang2);

        updateValues();
     }

     /**
      * Rebuilds the base corners and the six top vertices from the fields. With the setup example
      * it gives the same vertices back.
      */
     public void read(Object o) {
        MiniInfo mi = (MiniInfo)  FlacManager.getMiniInfo();
        updateValues();
        float rise1 = Convert.getFloat(ibRise1.tf.getText());
        float rise2 = Convert.getFloat(ibRise2.tf.getText());
        float run1 = Math.abs(Convert.getFloat(ibRun1.tf.getText()));
        float run2 = Math.abs(Convert.getFloat(ibRun2.tf.getText()));
        float middle = Math.abs(Convert.getFloat(ibMiddle.tf.getText()));
        float depth = Math.abs(Convert.getFloat(ibDepth.tf.getText()));
        float left = Math.abs(Convert.getFloat(ibLeft.tf.getText()));
        float right = Math.abs(Convert.getFloat(ibRight.tf.getText()));
        float x0 = Convert.getFloat(ibLowerLeftX.tf.getText());
        float y0 = Convert.getFloat(ibLowerLeftY.tf.getText());

        // The base width is the sum of all five horizontal stretches, whichever way the surface
        // runs.
        mi.rvLowerLeft.set(x0, y0);
        mi.rvLowerRight.set(x0 + left + run1 + middle + run2 + right, y0);
        // Mirror: vertex0 is the highest point and the crest flat comes first, so heights step
        // down from depth + rise1 + rise2 to depth.
        if(cbMirror.isSelected()) {
          vertex0.set(x0, y0 + depth + rise1 + rise2);
          vertex1.set(x0 + right, y0 + depth + rise1 + rise2);
          vertex2.set(x0 + right + run2, y0 + depth + rise1);
          vertex3.set(x0 + right + run2 + middle, y0 + depth + rise1);
          vertex4.set(x0 + right + run2 + middle + run1,
                       y0 + depth);
          vertex5.set(x0 + right + run2 + middle + run1 + left,
                       y0 + depth);
        } else {
          // No mirror: heights step up from depth through rise1 to depth + rise1 + rise2.
          vertex0.set(x0, y0 + depth);
          vertex1.set(x0 + left, y0 + depth);
          vertex2.set(x0 + left + run1, y0 + depth + rise1);
          vertex3.set(x0 + left + run1 + middle, y0 + depth + rise1);
          vertex4.set(x0 + left + run1 + middle + run2,
                       y0 + depth + rise1 + rise2);
          vertex5.set(x0 + left + run1 + middle + run2 + right,
                       y0 + depth + rise1 + rise2);
        }
     }

     /**
      * read runs first, then depth, left and right must each be at least 1.0e-4 in their raw text,
      * or every failed check is shown in one message.
      */
     public boolean verify() {
       read(null);
       StringBuffer sb = new StringBuffer();
       if(Convert.getFloat(ibDepth.tf.getText()) < 1.0e-4f)
          sb.append("Depth must be positive.\n");
       if(Convert.getFloat(ibLeft.tf.getText()) < 1.0e-4f)
          sb.append("Left must be positive.\n");
       if(Convert.getFloat(ibRight.tf.getText()) < 1.0e-4f)
          sb.append("Right must be positive.\n");
       if(sb.length() > 0)
          Ui.messageDialog("Error on input", sb.toString());
       else
          return true;
       return false;
    }

    public boolean runApply() {
       if(!super.runApply()) return false;
       BoundTool.this.getVFPane2().resetView();
       BoundTool.this.getVFPane2().repaintView();
       return true;
    }

    public void updateEnabled() {
       ibSlope1.setEnabled(rb1.isSelected());
       ibRun1.setEnabled(rb2.isSelected());
       ibSlope2.setEnabled(rb1b.isSelected());
       ibRun2.setEnabled(rb2b.isSelected());
    }

    public void updateValues() {
      updateValues(ibRise1, ibRun1, ibSlope1);
      updateValues(ibRise2, ibRun2, ibSlope2);
      updateEnabled();
    }

    /**
     * Derives one face's run or angle. Unlike the dam version there is no sign factor, and in
     * slope mode the run is not made positive.
     */
    public void updateValues(InputBox ibHeight, InputBox ibWidth,
                             InputBox ibSlope) {
      float ang;
      // The height keeps its sign, so a negative rise gives a negative run or angle; read later
      // makes the run positive.
      float height = Convert.getFloat(ibHeight.tf.getText());
      float width;
      // Each slope follows its own slope/run selection.
      JRadioButton2 rbSlope = (ibSlope == ibSlope1) ? rb1 : rb1b;
      if(rbSlope.isSelected()) {
        // Give slope fixed, control width.
        ang = Convert.getFloat(ibSlope.tf.getText());
        // A zero angle sets the run to 1. Otherwise, for example, a rise of 10 at 45 degrees gives
        // a run of 10.
        if(ang == 0) width = 1;
        else
           width = (float) (height / Math.tan(ang * Math.PI / 180));
        ibWidth.tf.setText("" + width);
      } else {
        // Give width fixed, control slope.
        width = Math.abs(Convert.getFloat(ibWidth.tf.getText()));
        if(width == 0) {
           ang = 0;
        } else
           ang = (float) (Math.atan(height / width) * 180. / Math.PI);
        ibSlope.tf.setText("" + ang);
      }
    }

    // FocusListener
    public void focusGained(FocusEvent e) { }

    public void focusLost(FocusEvent e) {
      updateValues();
    }

    public void actionPerformed(ActionEvent e) {
      if(e.getSource() instanceof JRadioButton)
        updateEnabled();
      else
        super.actionPerformed(e);
    }
  }

  /**
   * Double-benched dialog for shape 4: three rising faces with two benches between them, plus
   * depth, foot and crest flats, origin and a mirror box, mapped onto the first four and last four
   * top-surface nodes.
   */
  class EditBench2Dialog extends SwitchDialog
     implements FocusListener {

     InputBox ibSlope1, ibSlope2, ibSlope3,
        ibMiddle1, ibMiddle2, ibRun1, ibRun2, ibRun3,
        ibRise1, ibRise2, ibRise3,
        ibDepth, ibLeft,
        ibRight, ibLowerLeftX, ibLowerLeftY;

     JRadioButton2 rb1; // Slope-1
     JRadioButton2 rb2; // Run-1

     JRadioButton2 rb1b;  // Slope-2
     JRadioButton2 rb2b;

     JRadioButton2 rb1c; // Slope-3
     JRadioButton2 rb2c;

     /**
      * Set in setup to the vectors of eight top-surface nodes, four from each end; read writes
      * through them.
      */
     RVect vertex0,
            vertex1,
            vertex2,
            vertex3,
            vertex4,
            vertex5,
            vertex6, vertex7;

     JCheckBox cbMirror;

     /**
      * Builds three rise/angle/run groups, each with its own radio pair, then the flats, the
      * origin and the mirror box in a seventeen-row grid.
      */
     public EditBench2Dialog() {
        super("Edit double-benched slope parameters");

        JPanel2 prb1 = new JPanel2(new BorderLayout());
        prb1.add(rb1 = new JRadioButton2("Slope-1", this), BorderLayout.WEST);
        prb1.add(ibSlope1 = new InputBox("[deg]", 2, 1), BorderLayout.CENTER);

        JPanel2 prb2 = new JPanel2(new BorderLayout());
        prb2.add(rb2= new JRadioButton2("Run-1", this), BorderLayout.WEST);
        prb2.add(ibRun1= new InputBox("", 2, 1),  BorderLayout.CENTER);

        rb1.setSelected(true);
        new ButtonGroup2(rb1, rb2);

        rb1.setFocusTraversable(false);
        rb2.setFocusTraversable(false);

        JPanel2 prb1b = new JPanel2(new BorderLayout());
        prb1b.add(rb1b= new JRadioButton2("Slope-2", this), BorderLayout.WEST);
        prb1b.add(ibSlope2 = new InputBox("[deg]", 2, 1), BorderLayout.CENTER);

        JPanel2 prb2b = new JPanel2(new BorderLayout());
        prb2b.add(rb2b = new JRadioButton2("Run-2", this), BorderLayout.WEST);
        prb2b.add(ibRun2 = new InputBox("", 2, 1), BorderLayout.CENTER);

        rb1b.setSelected(true);
        new ButtonGroup2(rb1b, rb2b);

        rb1b.setFocusTraversable(false);
        rb2b.setFocusTraversable(false);

        JPanel2 prb1c = new JPanel2(new BorderLayout());
        prb1c.add(rb1c = new JRadioButton2("Slope-3", this), BorderLayout.WEST);
        prb1c.add(ibSlope3 = new InputBox("[deg]", 2, 1), BorderLayout.CENTER);

        JPanel2 prb2c = new JPanel2(new BorderLayout());
        prb2c.add(rb2c = new JRadioButton2("Run-3", this), BorderLayout.WEST);
        prb2c.add(ibRun3 = new InputBox("", 2, 1), BorderLayout.CENTER);

        rb1c.setSelected(true);
        new ButtonGroup2(rb1c, rb2c);

        rb1c.setFocusTraversable(false);
        rb2c.setFocusTraversable(false);

        // The rows are the three groups of three, depth, left, two middles, right, the two origin
        // fields and the mirror box.
        JPanel2 p = new JPanel2(new GridLayout(17, 1));
        p.setBorder(BorderFactory.createTitledBorder("Parameters"));

        p.add(ibRise1 = new InputBox("", 2, 2));
        p.add(prb1);
        p.add(prb2);
        p.add(ibRise2 = new InputBox("", 2, 2));
        p.add(prb1b);
        p.add(prb2b);
        p.add(ibRise3 = new InputBox("", 2, 2));
        p.add(prb1c);
        p.add(prb2c);
        p.add(ibDepth = new InputBox("", 2, 2));
        p.add(ibLeft = new InputBox("", 2, 2));
        p.add(ibMiddle1 = new InputBox("", 2, 2));
        p.add(ibMiddle2 = new InputBox("", 2, 2));
        p.add(ibRight = new InputBox("", 2, 2));
        p.add(ibLowerLeftX = new InputBox("", 2, 2));
        p.add(ibLowerLeftY = new InputBox("", 2, 2));
        p.add(cbMirror = new JCheckBox("Mirror layout (Reverse left/right)"));

        JPanel2 p2 = new JPanel2(new BorderLayout());
        p2.add(new JLabel(Icons.iiEditBench2), BorderLayout.CENTER);
        p2.setBorder(BorderFactory.createTitledBorder("Diagram"));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(p, BorderLayout.CENTER);
        getContentPane().add(p2, BorderLayout.EAST);

        ibSlope1.tf.addFocusListener(this);
        ibRise1.tf.addFocusListener(this);
        ibRun1.tf.addFocusListener(this);
        ibSlope2.tf.addFocusListener(this);
        ibRise2.tf.addFocusListener(this);
        ibRun2.tf.addFocusListener(this);
        ibSlope3.tf.addFocusListener(this);
        ibRise3.tf.addFocusListener(this);
        ibRun3.tf.addFocusListener(this);

        showApply(true);
        pack();
        setHelpFile("editbench2.htm");
        finishMakingDialog();
     }

   /**
    * Reads the dimensions from eight top nodes. Example without mirror: vertices (0,10), (5,10),
    * (10,20), (20,20), (25,30), (35,30), (40,40), (50,40) above base 0 give left 5, runs 5,
    * middles 10, right 10, rises 10, depth 10 and angles atan(10/5)=63.43 degrees.
    */
   public void setup(Object o) {
     MiniInfo mi = (MiniInfo)  FlacManager.getMiniInfo();
     float x0 = mi.rvBound[0].x;
     float y0 = mi.rvBound[0].y;

     // The eight nodes are taken four from the start and four from the end of the table.
     vertex0 = mi.vtTop.getStart().v;
     vertex1 = mi.vtTop.getStart().getNext().v;
     vertex2 = mi.vtTop.getStart().getNext().getNext().v;
     vertex3 =
         mi.vtTop.getStart().getNext().getNext().getNext().v;
     vertex4 = mi.vtTop.getEnd().getLast().getLast().getLast().v;
     vertex5 = mi.vtTop.getEnd().getLast().getLast().v;
     vertex6 = mi.vtTop.getEnd().getLast().v;
     vertex7 = mi.vtTop.getEnd().v;

     // Mirror left-right, inverts the results.
     cbMirror.setSelected(vertex0.y > vertex7.y);

     float middle2, middle1, right, run3, run2, run1, left;
     float rise3, rise2, rise1, depth;

     // Mirror walks right to left with negated rises, so Left is always the foot flat and the
     // rises come out positive. Middle2 is then the bench nearer the left end.
     if(cbMirror.isSelected()) {
        middle2 = vertex3.x - vertex2.x;
       middle1 = vertex5.x - vertex4.x;
       right = vertex1.x - vertex0.x;
       run3 = vertex2.x - vertex1.x;
       run2 = vertex4.x - vertex3.x;
       run1 = vertex6.x - vertex5.x;
       left = vertex7.x - vertex6.x;
       rise3 = - (vertex2.y - vertex1.y);
       rise2 = - (vertex4.y - vertex3.y);
       rise1 = - (vertex6.y - vertex5.y);
       // In mirror mode the low side is on the right, so depth is measured at vertex6.
       depth = Math.abs(vertex6.y - y0);
     } else {
       middle1 = vertex3.x - vertex2.x;
       middle2 = vertex5.x - vertex4.x;
       left = vertex1.x - vertex0.x;
       run1 = vertex2.x - vertex1.x;
       run2 = vertex4.x - vertex3.x;
       run3 = vertex6.x - vertex5.x;
       right = vertex7.x - vertex6.x;
       rise1 = vertex2.y - vertex1.y;
       rise2 = vertex4.y - vertex3.y;
       rise3 = vertex6.y - vertex5.y;
       depth = Math.abs(vertex0.y - y0);
     }
     float ang1, ang2, ang3;
     // Each zero run gives an angle of 0 instead of dividing by zero.
     if(run1 == 0)
        ang1 = 0;
     else
        ang1 = (float) (Math.atan(rise1 / run1) * 180. / Math.PI);

     if(run2 == 0)
        ang2 = 0;
     else
        ang2 = (float) (Math.atan(rise2 / run2) * 180. / Math.PI);

     if(run3 == 0)
        ang3 = 0;
     else
        ang3 = (float) (Math.atan(rise3 / run3) * 180. / Math.PI);

     // Set the text fields
     String len = "[" + FlacManager.getUnitInfo().getUnitName("L") + "]";
     ibRun1.l.setText(" " + len);
     ibRun2.l.setText(" " + len);

     ibLeft.l.setText("Left " + len);
     ibMiddle1.l.setText("Middle-1" + len);
     ibMiddle2.l.setText("Middle-2" + len);
     ibRight.l.setText("Right " + len);
     ibRise1.l.setText("Rise-1" + len);
     ibRise2.l.setText("Rise-2" + len);
     ibRise3.l.setText("Rise-3" + len);
     ibDepth.l.setText("Depth " + len);
     ibLowerLeftX.l.setText("LowerLeft.x " + len);
     ibLowerLeftY.l.setText("LowerLeft.y " + len);
     ibLowerLeftX.tf.setText("" + x0);
     ibLowerLeftY.tf.setText("" + y0);
     ibLeft.tf.setText("" + left);
     ibRight.tf.setText("" + right);
     ibRun1.tf.setText("" + run1);
     ibRun2.tf.setText("" + run2);
     ibRun3.tf.setText("" + run3);
     ibMiddle1.tf.setText("" + middle1);
     ibMiddle2.tf.setText("" + middle2);
     ibRise1.tf.setText("" + rise1);
     ibRise2.tf.setText("" + rise2);
     ibRise3.tf.setText("" + rise3);
     ibDepth.tf.setText("" + depth);

     ibSlope1.tf.setText("" + ang1);
     ibSlope2.tf.setText("" + ang2);
     ibSlope3.tf.setText("" + ang3);

     updateValues();
  }

  /**
   * Rebuilds the base corners and the eight top vertices. With the setup example it gives the same
   * vertices back.
   */
  public void read(Object o) {
     MiniInfo mi = (MiniInfo)  FlacManager.getMiniInfo();
     updateValues();
     float rise1 = Convert.getFloat(ibRise1.tf.getText());
     float rise2 = Convert.getFloat(ibRise2.tf.getText());
     float rise3 = Convert.getFloat(ibRise3.tf.getText());

     float run1 = Math.abs(Convert.getFloat(ibRun1.tf.getText()));
     float run2 = Math.abs(Convert.getFloat(ibRun2.tf.getText()));
     float run3 = Math.abs(Convert.getFloat(ibRun3.tf.getText()));

     float middle1 = Math.abs(Convert.getFloat(ibMiddle1.tf.getText()));
     float middle2 = Math.abs(Convert.getFloat(ibMiddle2.tf.getText()));

     float depth = Math.abs(Convert.getFloat(ibDepth.tf.getText()));
     float left = Math.abs(Convert.getFloat(ibLeft.tf.getText()));
     float right = Math.abs(Convert.getFloat(ibRight.tf.getText()));
     float x0 = Convert.getFloat(ibLowerLeftX.tf.getText());
     float y0 = Convert.getFloat(ibLowerLeftY.tf.getText());

     // The base width sums the foot flat, three runs, two benches and the crest flat.
     mi.rvLowerLeft.set(x0, y0);
     mi.rvLowerRight.set(x0 + left + run1 + middle1 +
                 run2 + middle2 + run3 + right, y0);

     // Mirror: heights step down from depth + rise1 + rise2 + rise3 at the left end to depth at
     // the right end.
     if(cbMirror.isSelected()) {
        vertex0.set(x0, y0 + depth + rise1 + rise2 + rise3);
        vertex1.set(x0 + right, y0 + depth + rise1 + rise2 + rise3);
        vertex2.set(x0 + right + run3, y0 + depth + rise1 + rise2);
        vertex3.set(x0 + right + run3
                + middle2, y0 + depth + rise1 + rise2);
        vertex4.set(x0 + right + run3
                + middle2 + run2, y0 + depth + rise1);
        vertex5.set(x0 + right + run3 + middle2 + run2
                            + middle1, y0 + depth + rise1);
        vertex6.set(x0 + right + run3 + middle2 + run2 + middle1
                            + run1, y0 + depth);
        vertex7.set(x0 + right + run3 + middle2 + run2 + middle1
                            + run1 + left, y0 + depth);
     } else {
        // No mirror: heights step up by rise1, rise2 and rise3 from depth at the left end.
        vertex0.set(x0, y0 + depth);
        vertex1.set(x0 + left, y0 + depth);
        vertex2.set(x0 + left + run1, y0 + depth + rise1);
        vertex3.set(x0 + left + run1 + middle1,
                            y0 + depth + rise1);
        vertex4.set(x0 + left + run1 + middle1 + run2,
                            y0 + depth + rise1 + rise2);
        vertex5.set(x0 + left + run1 + middle1 + run2 + middle2,
                            y0 + depth + rise1 + rise2);
        vertex6.set(x0 + left + run1 + middle1 + run2 + middle2
                            + run3, y0 + depth + rise1 + rise2 + rise3);
        vertex7.set(x0 + left + run1 + middle1 + run2 + middle2
                            + run3 + right, y0 + depth + rise1 + rise2 + rise3);
      }
   }

   /**
    * read runs first, then depth, left and right must each be at least 1.0e-4 in their raw text,
    * or every failed check is shown in one message.
    */
   public boolean verify() {
     read(null);
     StringBuffer sb = new StringBuffer();
     if(Convert.getFloat(ibDepth.tf.getText()) < 1.0e-4f)
        sb.append("Depth must be positive.\n");
     if(Convert.getFloat(ibLeft.tf.getText()) < 1.0e-4f)
        sb.append("Left must be positive.\n");
     if(Convert.getFloat(ibRight.tf.getText()) < 1.0e-4f)
        sb.append("Right must be positive.\n");
     if(sb.length() > 0)
        Ui.messageDialog("Error on input", sb.toString());
     else
        return true;
     return false;
  }

  public boolean runApply() {
     if(!super.runApply()) return false;
     BoundTool.this.getVFPane2().resetView();
     BoundTool.this.getVFPane2().repaintView();
     return true;
  }

  public void updateEnabled() {
     ibSlope1.setEnabled(rb1.isSelected());
     ibRun1.setEnabled(rb2.isSelected());
     ibSlope2.setEnabled(rb1b.isSelected());
     ibRun2.setEnabled(rb2b.isSelected());
     ibSlope3.setEnabled(rb1c.isSelected());
     ibRun3.setEnabled(rb2c.isSelected());
  }

  public void updateValues() {
    updateValues(ibRise1, ibRun1, ibSlope1);
    updateValues(ibRise2, ibRun2, ibSlope2);
    updateValues(ibRise3, ibRun3, ibSlope3);
    updateEnabled();
  }

  /**
   * Derives one face's run from its angle, or its angle from its run. The radio pair is picked by
   * which angle field was passed in.
   */
  public void updateValues(InputBox ibHeight, InputBox ibWidth,
                           InputBox ibSlope) {
    float ang;
    float height = Convert.getFloat(ibHeight.tf.getText());
    float width;
    // Each slope follows its own slope/run selection.
    JRadioButton2 rbSlope = (ibSlope == ibSlope1) ? rb1
                          : (ibSlope == ibSlope2) ? rb1b : rb1c;
    if(rbSlope.isSelected()) {
      // Give slope fixed, control width.
      ang = Convert.getFloat(ibSlope.tf.getText());
      // A zero angle gives a run of 1. Otherwise the run is the absolute value of
      // height/tan(angle), so a negative rise still shows a positive run.
      if(ang == 0) width = 1;
      else
         width = Math.abs((float)
                (height / Math.tan(ang * Math.PI / 180)));
      ibWidth.tf.setText("" + width);
    } else {
      // Give width fixed, control slope.
      width = Math.abs(Convert.getFloat(ibWidth.tf.getText()));
      // Run given: the angle is atan(height/run) and keeps the sign of the height, or is 0 for a
      // zero run.
      if(width == 0) {
         ang = 0;
      } else
         ang = (float) (Math.atan(height / width) * 180. / Math.PI);
      ibSlope.tf.setText("" + ang);
    }
  }

  public void focusGained(FocusEvent e) { }

  public void focusLost(FocusEvent e) {
    updateValues();
  }

  public void actionPerformed(ActionEvent e) {
    if(e.getSource() instanceof JRadioButton)
      updateEnabled();
    else
      super.actionPerformed(e);
    }
  }

  /**
   * Block dialog for shape 0: a width, left and right side heights, and the lower-left origin,
   * mapped onto rvBound[0..3]. No fields are linked, so it needs no focus listener.
   */
  class EditBlockDialog extends SwitchDialog  {

     InputBox ibWidth;
     InputBox ibHeight1;
     InputBox ibHeight2;
     InputBox ibLowerLeftX, ibLowerLeftY;

     /**
      * Five inputs and a diagram icon. The seven-row grid leaves unused rows.
      */
     public EditBlockDialog() {
       super("Edit block parameters");

       JPanel2 p = new JPanel2(new GridLayout(7, 1));
       p.setBorder(BorderFactory.createTitledBorder("Parameters"));

       p.add(ibWidth = new InputBox("", 2, 1), BorderLayout.CENTER);
       p.add(ibHeight1 = new InputBox("", 2, 2));
       p.add(ibHeight2 = new InputBox("", 2, 2));
       p.add(ibLowerLeftX = new InputBox("", 2, 2));
       p.add(ibLowerLeftY = new InputBox("", 2, 2));

       JPanel2 p2 = new JPanel2(new BorderLayout());
       p2.add(new JLabel(Icons.iiEditBlock), BorderLayout.CENTER);
       p2.setBorder(BorderFactory.createTitledBorder("Diagram"));

       getContentPane().setLayout(new BorderLayout());
       getContentPane().add(p, BorderLayout.CENTER);
       getContentPane().add(p2, BorderLayout.EAST);

       showApply(true);
       pack();
       setHelpFile("editgenslope.htm");

       finishMakingDialog();
     }

     /**
      * Example: rvBound[0]=(0,0), rvBound[2].y=20, rvBound[3]=(40,30) give width 40, height1 20
      * and height2 30.
      */
     public void setup(Object o) {
       MiniInfo mi = (MiniInfo)  FlacManager.getMiniInfo();
       float x0 = mi.rvBound[0].x;
       float y0 = mi.rvBound[0].y;
       // The width comes from the upper-right corner's x, and the two heights from the tops of the
       // left and right sides.
       float x1 = mi.rvBound[3].x;
       float y1 = mi.rvBound[2].y;
       float y2 = mi.rvBound[3].y;
       float height1 = Math.abs(y1 - y0);
       float height2 = Math.abs(y2 - y0);
       float width = Math.abs(x1 - x0);

       // Set the text fields
       String len = "[" + FlacManager.getUnitInfo().getUnitName("L") + "]";
       ibWidth.l.setText("Width " + len);
       ibHeight1.l.setText("Height1 " + len);
       ibHeight2.l.setText("Height2 " + len);
       ibLowerLeftX.l.setText("LowerLeft.x " + len);
       ibLowerLeftY.l.setText("LowerLeft.y " + len);
       ibLowerLeftX.tf.setText("" + x0);
       ibLowerLeftY.tf.setText("" + y0);
       ibHeight1.tf.setText("" + height1);
       ibHeight2.tf.setText("" + height2);
       ibWidth.tf.setText("" + width);
       // The labels change here, so the dialog is packed again to fit their new lengths.
       pack();
     }

     /**
      * Rebuilds the four block corners from the fields. With the setup example it gives
      * rvBound[1]=(40,0), rvBound[2]=(0,20) and rvBound[3]=(40,30).
      */
     public void read(Object o) {
       MiniInfo mi = (MiniInfo)  FlacManager.getMiniInfo();

       float x0 = Convert.getFloat(ibLowerLeftX.tf.getText());
       float y0 = Convert.getFloat(ibLowerLeftY.tf.getText());
       float height1 = Math.abs(Convert.getFloat(ibHeight1.tf.getText()));
       float height2 = Math.abs(Convert.getFloat(ibHeight2.tf.getText()));
       float width = Math.abs(Convert.getFloat(ibWidth.tf.getText()));

       // Heights and width are made positive, so the block always rises and extends right from the
       // origin.
       mi.rvBound[0].set(x0, y0);
       mi.rvBound[1].set(x0 + width, y0);
       mi.rvBound[2].set(x0, y0 + height1);
       mi.rvBound[3].set(x0 + width, y0 + height2);
     }

     /**
      * read runs first, then both heights and the width must each be at least 1.0e-4 in their raw
      * text, or every failed check is shown in one message.
      */
     public boolean verify() {
       read(null);
       StringBuffer sb = new StringBuffer();
       if(Convert.getFloat(ibHeight1.tf.getText()) < 1.0e-4f)
          sb.append("Height1 must be positive.\n");
       if(Convert.getFloat(ibHeight2.tf.getText()) < 1.0e-4f)
             sb.append("Height2 must be positive.\n");
       if(Convert.getFloat(ibWidth.tf.getText()) < 1.0e-4f)
          sb.append("Width must be positive.\n");
       if(sb.length() > 0)
          Ui.messageDialog("Error on input", sb.toString());
       else
          return true;
       return false;
    }

    /**
     * After a successful apply, the outer tool's view is refitted and repainted to show the new
     * block.
     */
    public boolean runApply() {
       if(!super.runApply()) return false;
       BoundTool.this.getVFPane2().resetView();
       BoundTool.this.getVFPane2().repaintView();
       return true;
    }
  }

}
