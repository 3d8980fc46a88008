/*
 * Lets the user drag a scanline on the model view, adjust it, and send it to the engine under ID
 * 1, 2 or 3 as an scline command, alongside a keyword tree for picking what to contour. The mouse
 * handlers move three points in model coordinates: end A, end B and their mid-point. drawTools
 * renders these points once start is nonzero. start runs 0 (no line), 1 (first drag in progress),
 * 2 (line placed), and Reset All returns it to 0. The orientation buttons keep the line horizontal
 * or vertical whenever an end moves.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.XYDialog;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.DataTreeNode;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.plot.MakePlot;
import flac500.gui.main.tools.flac.plot.PITree;
import flac500.gui.util.IVect;
import flac500.gui.util.Math2;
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

/** This <code>ToolPane</code> graphically captures the location and orientation
  of a scanline used for labeling contour plots.
  
  @see PrintTool
 */
 
public class ScanlineTool extends VFToolPane implements MouseListener, MouseMotionListener,
	ActionListener, TreeSelectionListener {

public static final String
  sScanline = "Create Scanline",
  sContour = "Show Contours",
  sClearPlot = "Clear Contours",
  sClear = "Reset All",
  
  sScanlineTip = "Define Scanline for contour labeling",
  sContourTip = "Show Contour plot of current keyword",
  sClearPlotTip = "Clear Contour plot",
  sClearTip = "Clear all scanline paths for labeling";
 
public static final char
  cScanline = 'S',
  cContour = 'C',
  cClearPlot = 'L',
  cClear = 'R';
  
public static final String
 sHor = "Horizontal",
 sVer = "Vertical",
 sFree = "Free",
 s1 = "1",
 s2 = "2",
 s3 = "3";

/**
 * Last pressed and last dragged mouse positions, in viewport pixels.
 */
private IVect mouse0i, mouse1i;

/**
 * end0r and end1r are ends A and B, and end2r is their mid-point, all in model coordinates.
 */
private RVect mouse0r, mouse1r,
	end0r, end1r, end2r;

/**
 * Pixel copies of the three points, refreshed on every draw.
 */
private IVect end0i, end1i, end2i;

/**
 * endpoint is the point grabbed by the last press: 0 for A, 1 for B, 2 for the mid-point, -1 for
 * none.
 */
private int endpoint, start;

/**
 * Label of the selected tree node that has content, sent as the plot keyword; null or empty means
 * there is nothing to plot.
 */
public String picktype;

public JRadioButton rbHor, rbVer, rbFree, rb1, rb2, rb3;

public DataTreeNode rootNode;
public DefaultTreeModel dtm;
public JTree tree;
public JScrollPane spTree;

public ScanlineTool() {
 super();
 setName("Scanline");
 setTitle("Create contour profiles");
 setHelpFile("setscanline.htm");
 di.drawgrid = 1;
 di.copyToDefault();
}
public void createTool() {
 FlacManager.getMainFrame().showBusy(true);
 try {
  // Clearing start means a rebuilt tool shows no line until a new one is dragged.
  start = 0;
  JPanel2 pMode = new JPanel2(new GridLayout(3, 1));
  pMode.setBorder(BorderFactory.createTitledBorder("Orientation"));
  pMode.add(rbHor = new JRadioButton(sHor));
  rbHor.addActionListener(this);
  pMode.add(rbVer = new JRadioButton(sVer));
  rbVer.addActionListener(this);
  pMode.add(rbFree = new JRadioButton(sFree));
  rbFree.addActionListener(this);
  // Free is the default, so lines stay unconstrained until Horizontal or Vertical is chosen.
  new ButtonGroup2(rbHor, rbVer, rbFree);
  rbFree.setSelected(true);
  
  JPanel2 pLine = new JPanel2(new GridLayout(3, 1));
  pLine.setBorder(BorderFactory.createTitledBorder("#"));
  pLine.add(rb1 = new JRadioButton(s1));
  rb1.addActionListener(this);
  pLine.add(rb2 = new JRadioButton(s2));
  rb2.addActionListener(this);
  pLine.add(rb3 = new JRadioButton(s3));
  rb3.addActionListener(this);
  new ButtonGroup2(rb1, rb2, rb3);
  rb1.setSelected(true);
  
  JPanel2 pModes = new JPanel2(new BorderLayout());
  pModes.add(pMode, "West");
  pModes.add(pLine, "Center");

  JPanel2 pButtons = new JPanel2(new GridLayout(4, 1));
  pButtons.add(new JButton2(sScanline, this, sScanlineTip, cScanline));
  pButtons.add(new JButton2(sContour, this, sContourTip, cContour));
  pButtons.add(new JButton2(sClearPlot, this, sClearPlotTip, cClearPlot));
  pButtons.add(new JButton2(sClear, this, sClearTip, cClear));

  setLayout(new BorderLayout());
  add(pModes, "North");
  add(pButtons, "South");

  // The point vectors are created here rather than in the constructor, so the mouse and draw
  // handlers rely on createTool having run.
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
  
  tree = new JTree();
  spTree = new JScrollPane(tree);
  tree.addTreeSelectionListener(this);
  add(spTree, "Center");
  updateTree();
  tree.expandRow(0);
 } finally { FlacManager.getMainFrame().showBusy(false); }
}
public void updateTree() {
 if (!isToolReady()) {
  return;
 }
 // Each call replaces the tree model with a fresh root, so any earlier selection is dropped.
 rootNode = new DataTreeNode("Keywords", "");
 dtm = new DefaultTreeModel(rootNode);

 tree.setModel(dtm);
 rootNode.add(PITree.getTreeContourGP(true));
 rootNode.add(PITree.getTreeContourZone(true));
 rootNode.add(PITree.getTreeGW(true));
 // Thermal keywords are offered only when the configuration enables thermal.
 if (FlacManager.getConfigInfo().thermal) {
  rootNode.add(PITree.getTreeThermal());
 }
 rootNode.add(PrintTool.getPropertyTree(true));
 addMouseListener(this);
 addMouseMotionListener(this);
}
public void finish() {
 super.finish();
 getVFPane().clearDisplay();
}
public boolean useBatch() { return false; }
public boolean useExecute() { return false; }

public void computeRange(RVect min, RVect max) {
 // Only ends A and B are needed, because the mid-point always lies between them.
 Math2.expandRange(min, max, end0r);
 Math2.expandRange(min, max, end1r);
}
public DataTreeNode getCurrentNode() {
 if (tree.getSelectionPath() == null) return null;
 return (DataTreeNode)tree.getSelectionPath().getLastPathComponent();
}
/*Set "picktype" to "" if no "content" contained
 */
public void updateSelection() {
 DataTreeNode tn = getCurrentNode();
 String s;
 
 // With nothing selected, the status asks for a selection and picktype keeps its previous value.
 if (tn == null) {
  s = "";
 } else {
  s = tn.content;
  // A node with empty content clears picktype, so Show Contours refuses it.
  if (s.equals("")) {
   picktype = "";
  } else {
   picktype = tn.toString();
  }
 }
 if (s.equals("")) {
  setStatus("Select information");
 } else {
  setStatus(picktype + ":" + s);
 }
}
public void valueChanged(TreeSelectionEvent e) {
 updateSelection();
}
public void actionPerformed(ActionEvent e) {
 String x = e.getActionCommand();
 if (x.equals(sClear)) {
  // Setting start to 0 stops drawTools from drawing the line and makes Create Scanline ask for a
  // new drag; the engine is told to drop its scanlines.
  start = 0;
  repaintView();
  FlacManager.getBridgeInfo().commandPush("scline reset");
  return;
 }
 if (x.equals(sClearPlot)) {
  getVFPane().clearDisplay();
  repaintView();
  return;
 }
 if (x.equals(sContour)) {
  if (picktype == null || picktype.equals("")) {
   Ui.messageDialog("Alert", "Please first select a keyword to plot");
  } else {
   MakePlot.makeplot.sendPlotCommand(null,
    "plot pen " + picktype + " white");
  }
  return;
 }
 if (x.equals(sScanline)) {
  // start still 0 means no line has been dragged since creation or the last reset.
  if (start == 0) {
   Ui.messageDialog("Alert", "Please first click and drag a profile line on the view.");
   return;
  }
  int n;
  if (rb1.isSelected()) {
   n = 1;
  } else if (rb2.isSelected()) {
   n = 2;
  } else if (rb3.isSelected()) {
   n = 3;
  } else {
   return;
  }
  // The command carries the chosen ID followed by the text forms of ends A and B.
  FlacManager.getBridgeInfo().commandPush("scline " + n + " " + end0r + " " + end1r);
  Ui.messageDialog("Message", "Given scanline has been created with ID " + n);
  return;
 }
 if (x.equals(sHor) || x.equals(sVer)) {
  //Keep mid-point, re-place endpoints A & B around it
  float r = end0r.dist(end1r)/2;
  RVect v;
  if (x.equals(sHor)) {
   v = new RVect(r, 0);
  } else {
   v = new RVect(0, r);
  }
  end0r.add(end2r, v, 1f, -1f);
  end1r.add(end2r, v, 1f, 1f);
  repaintView();
  return;
 }
}

/*Does not imply viewport repaint.
 *@param name object name
 *@param c mouse position (in VPU)
 *@param v vector to be set
 */
public void editVertex(String name, IVect c, RVect v) {
 XYDialog d = new XYDialog(name, v);
 d.setVisible(true);
 if (d.resultOkay()) {
  d.getVector(v);
 }
}

public void mousePressed(MouseEvent e) {
 // Presses under another mouse tool, or while an ij plot is shown, go unchanged to the base
 // handler.
 if (getViewport().getMouseTool() != 0
  || getViewport().view.ijplot) {
  super.mousePressed(e);
  return;
 }
 mouse0i.set(e.getX(), e.getY());
 getViewport().portToReal(mouse0i, mouse0r);

 //START DEF SCLINE
 if (start == 0) {
  if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
   GridPos gp = getVFPane().snapGP(mouse0r);
   if (gp != null) {
    mouse0r.set(getVFPane().getPlotPos(gp));
   }
  } else {
   mouse0r = getViewport().snapper(mouse0r);
  }
  end0r.set(mouse0r);
  end1r.set(mouse0r);
  end2r.set(mouse0r);
  start = 1;
  repaintView();
  return;
 }
 // A point counts as hit when both coordinate offsets are under the marker half-size converted to
 // model units, which matches the squares drawn in drawScanlinePath. A is tested first, then B,
 // then the mid-point, so overlapping markers resolve to A.
 float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
 if (Math.max(Math.abs(end0r.x - mouse0r.x), Math.abs(end0r.y - mouse0r.y)) < r) {
  endpoint = 0;
 } else if (Math.max(Math.abs(end1r.x - mouse0r.x), Math.abs(end1r.y - mouse0r.y)) < r) {
  endpoint = 1;
 } else if (Math.max(Math.abs(end2r.x - mouse0r.x), Math.abs(end2r.y - mouse0r.y)) < r) {
  endpoint = 2;
 } else {
  endpoint = -1;
 }
 // A right press on a point opens a coordinate dialog. After an end is edited, the orientation and
 // mid-point are re-applied.
 if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) {
  if (endpoint == 0) {
   editVertex("End point A:", mouse0i, end0r);
   alignScanline0();
  } else if (endpoint == 1) {
   editVertex("End point B:", mouse0i, end1r);
   alignScanline1();
  } else if (endpoint == 2) { //Center
   // The mid-point is edited in a copy so that translate can shift the whole line from the old
   // mid-point to the entered one.
   RVect r2 = new RVect(end2r);
   editVertex("Mid-point:", mouse0i, r2);
   translate(r2, end2r);
  }
 }
 if (endpoint >= 0) {
  repaintView();
 } else {
  // A press away from the three points is handed to the base class.
  super.mousePressed(e);
 }
}
public void mouseReleased(MouseEvent e) {
 if (getViewport().getMouseTool() != 0) {
  return;
 }
 // A right-button release leaves start unchanged, so a dialog edit does not end the first drag.
 if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) {
  return;
 }
 // Any left release ends the first drag, so later drags move the grabbed point instead of end B.
 start = 2;
 repaintView();
 //DEF SCLINE DONE!
}
/*Align end 1.
 */
public void alignScanline0() {
 // After A moves, B is brought onto A's row or column in the constrained modes, then the mid-point
 // is recomputed.
 if (rbHor.isSelected()) {
  end1r.y = end0r.y;
 } else if (rbVer.isSelected()) {
  end1r.x = end0r.x;
 }
 end2r.add(end0r, end1r, .5f, .5f);
}
/*Align end 0.
 */
public void alignScanline1() {
 if (rbHor.isSelected()) {
  end0r.y = end1r.y;
 } else if (rbVer.isSelected()) {
  end0r.x = end1r.x;
 }
 end2r.add(end0r, end1r, .5f, .5f);
}
public void mouseDragged(MouseEvent e) {
 if (getViewport().getMouseTool() != 0) {
  return;
 }
 if (getViewport().view.ijplot) {
  return;
 }
 if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) {
  return;
 }
 mouse1i.set(e.getX(), e.getY());
 getViewport().portToReal(mouse1i, mouse1r);
 if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
  GridPos gp = getVFPane().snapGP(mouse1r);
  if (gp != null) {
   mouse1r.set(getVFPane().getPlotPos(gp));
  }
 } else {
  mouse1r = getViewport().snapper(mouse1r);
 }
 // During the first drag only end B follows the mouse, while A stays at the anchor.
 if (start == 1) {
  end1r.set(mouse1r);
  alignScanline1();
  repaintView();
  return;
 }
 if (endpoint < 0) return;
 if (endpoint == 0) {
  end0r.set(mouse1r);
  alignScanline0();
 } else if (endpoint == 1) {
  end1r.set(mouse1r);
  alignScanline1();
 } else if (endpoint == 2) {
  // Dragging the mid-point moves the whole line so that the mid-point sits under the mouse.
  translate(mouse1r, end2r);
 }
 repaintView();
}
/**
 * All three points shift by newpos minus oldpos. For example, old (1,1) and new (3,2) move every
 * point by (2,1). The offset is computed before end2r changes, so passing end2r as oldpos works.
 */
public void translate(RVect newpos, RVect oldpos) {
 RVect dr = new RVect();
 dr.sub(newpos, oldpos);
 end0r.add(end0r, dr);
 end1r.add(end1r, dr);
 end2r.add(end2r, dr);
}
public void drawScanlinePath(Graphics g) {
 getViewport().setGraphics(g);
 getViewport().realToPort(end0r, end0i);
 getViewport().realToPort(end1r, end1i);
 g.setColor(getVFPane().ciRange.getColor());
 getViewport().drawLine(end0i.x, end0i.y, end1i.x, end1i.y);
 // The line is always drawn, but the grab markers appear only when no other mouse tool is active.
 if (getViewport().getMouseTool() != 0) {
  return;
 }
 getViewport().realToPort(end2r, end2i);
 g.setColor(getViewport().ciControl.getColor());
 int r = ViewPane.markerBoxSize;

 // Each marker is a square 2r wide centred on its point.
 g.drawRect(end0i.x - r, end0i.y - r, r+r, r+r);
 g.drawRect(end1i.x - r, end1i.y - r, r+r, r+r);
 g.drawRect(end2i.x - r, end2i.y - r, r+r, r+r);
}
public boolean init() {
 if (!super.init()) {
  return false;
 }
 getVFPane().init();
 setStatus("Use the mouse to create a line for the scan line path. Ctrl-snap to GP.");
 return true;
}
public void drawTools(Graphics g) {
 // Nothing is drawn over ij plots, matching the mouse handlers that ignore input there.
 if (getViewport().view.ijplot) {
  return;
 }
 if (start > 0) {
  drawScanlinePath(g);
 }
}
} // Class ScanlineTool
