/*
 * Draws a mini-model view: when local drawing is on, it paints material fills, layer and boundary
 * tables, interfaces, apply conditions, water, structures, gravity and excluded regions from the
 * MiniInfo model, and then the tool overlays. One shared instance from getInstance goes with the
 * static popup menu mmp. The static settings di switch between diDefault and the active
 * VFToolPane2's settings whenever the tool pane changes. redraw fixes the layering: background,
 * material fill, display contents, outlines and symbols, the axisymmetry line, then the
 * foreground. Most draw methods add their own legend entry as they run, after clearLegend has put
 * back the project header.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.BatchPane;
import flac500.gui.kernel.ColorInfo;
import flac500.gui.kernel.TabNode;
import flac500.gui.kernel.ToolPane;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.VectTable;
import flac500.gui.kernel.plot.Display;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.main.ConfigInfo;
import flac500.gui.main.FlacManager;
import flac500.gui.main.model.MatInfo;
import flac500.gui.main.model.MatProp;
import flac500.gui.util.IVect;
import flac500.gui.util.RVect;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class VFPane2 extends ViewPane {

/**
 * Colours for model features, grouped under "Model"; the tool colours below are grouped under
 * "Tools".
 */
public static ColorInfo ciBoundary = new ColorInfo("boundary","Model",Color.white);
public static ColorInfo ciBoundaryFill = new ColorInfo("boundary fill","Model",new Color(.25f,.25f,.25f));
public static ColorInfo ciLayer = new ColorInfo("layer","Model",Color.green);
public static ColorInfo ciLayerLabel = new ColorInfo("layer label","Model",Color.white);
public static ColorInfo ciInterface = new ColorInfo("interface","Model",Color.cyan);
public static ColorInfo ciWater = new ColorInfo("Water table","Model",new Color(.75f,.75f,1));
public static ColorInfo ciWaterApply = new ColorInfo("Water pressure","Model",Color.cyan);
public static ColorInfo ciApply = new ColorInfo("Apply","Model",Color.yellow);
public static ColorInfo ciStructure = new ColorInfo("Structure","Model",Color.red);
public static ColorInfo ciAxisym = new ColorInfo("Axisymmetry line","Model",Color.cyan);
public static ColorInfo ciProjectLegend = new ColorInfo("Project legend text" ,"Model",new Color(200,200,180));

public static ColorInfo ciHorBound=new ColorInfo("Horizontal boundary","Tools",Color.cyan);
public static ColorInfo ciVerBound=new ColorInfo("Vertical boundary","Tools",Color.green);
public static ColorInfo ciGenBound=new ColorInfo("General boundary","Tools",Color.yellow);
public static ColorInfo ciSelectLayer=new ColorInfo("Selected layer boundary","Tools",Color.white);

/**
 * Switches local model drawing and enables or disables the popup menu and each of its draw
 * checkboxes to match. mmp must already exist, which the constructor ensures, or the calls on it
 * throw.
 */
public static void setDrawMini(boolean flag) {
    drawlocalonly = flag;
    mmp.setEnabled(flag);
    mmp.cbmiBoundary.setEnabled(flag);
    mmp.cbmiLayer.setEnabled(flag);
    mmp.cbmiMat.setEnabled(flag);
    mmp.cbmiLabelMat.setEnabled(flag);
    mmp.cbmiWater.setEnabled(flag);
    mmp.cbmiInterface.setEnabled(flag);
    mmp.cbmiApply.setEnabled(flag);
    mmp.cbmiStruct.setEnabled(flag);
    mmp.cbmiGravity.setEnabled(flag);
}

public static MenuModelPlot2 mmp;

/**
 * diDefault holds the settings used when no tool pane is installed; di is the object redraw
 * actually reads, swapped by setToolPane.
 */
public static DrawInfo2 diDefault=new DrawInfo2();
public static DrawInfo2 di=diDefault;

/**
 * When true, redraw rebuilds the legend and draws the MiniInfo features itself, and resetRange
 * fits the range to the model.
 */
private static boolean drawlocalonly;

public static VFPane2 vfpane2;
/**
 * Builds the pane on the first call and returns that same pane afterwards.
 */
public static VFPane2 getInstance() {
    if (vfpane2==null) vfpane2 = new VFPane2();
    return vfpane2;
}

/**
 * A second direct construction only prints a warning and a stack trace; it still builds a pane and
 * replaces the shared menu mmp. drawlayer is not switched on here, unlike the other diDefault
 * flags.
 */
public VFPane2() {
  super(FlacManager.getToolDisplay());
  if (vfpane2 != null) {
    System.out.println("*** VFPane2 created twice.");
    Thread.currentThread().dumpStack();
  }
  mmp=new MenuModelPlot2();
  diDefault.drawboundary=1;
  diDefault.drawmaterial=1;
  diDefault.labelmaterial=1;
  diDefault.drawinterface=1;
  diDefault.drawwater=1;
  diDefault.drawexcludereg=1;
  diDefault.drawapply=1;
  diDefault.drawstruct=1;
  diDefault.drawgravity=1;
  diDefault.copyToDefault();
  drawlocalonly = true;
}

public String toString() { return "class.VFPane2"; }

/**
 * Returns to local model drawing, drops the stored plot command and clears the display.
 */
public void resetState() {
  drawlocalonly = true;
  plotcommand = null;
  clearDisplay();
}

public void makeSimulatedPrintedPlot() { FlacManager.getMainFrame().printPlot(plotcommand); }

/**
 * After the base range is set, the model writes its own extent into minRange and maxRange, but
 * only in local drawing mode.
 */
public void resetRange() {
  super.resetRange();
  if(FlacManager.getMiniInfo()==null) return;
  if (drawlocalonly) ((MiniInfo)FlacManager.getMiniInfo()).computeModelRange(minRange,maxRange);
}

/**
 * Turns off the base popup; this pane shows its own menu through showPopup, gated by vfpopup.
 */
public boolean isPopupEnabled() { return false; }

private boolean vfpopup = true;
public void setViewPanePopupEnabled(boolean flag) { vfpopup = flag; }
public boolean isViewPanePopupEnabled() { return vfpopup; }

public void showPopup(Component c,int x,int y) {
  if(mmp != null && isViewPanePopupEnabled()) {
    // The menu is initialised each time before it is shown.
    mmp.init();
    Ui.showPopup(mmp, c, x, y);
  }
}

// mouse

public void mousePressed(MouseEvent e) {
  // If mousePressed2 reports the event as handled, nothing else happens. A right-click opens the
  // popup only when no tool pane is installed; with one, the tool pane handles the click.
  if (mousePressed2(e)) return;
  if ((tp == null)&&((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)) showPopup(this, e);
}

public void setToolPane(ToolPane t) {
  super.setToolPane(t);
  // The batch pane is kept on the same tool as this view.
  if(FlacManager.getBatch()!=null) FlacManager.getBatch().setTool(t);
  // A non-null tool pane must be a VFToolPane2, or the cast throws; its settings then drive
  // redraw.
  if(t==null) di=diDefault;
  else di=((VFToolPane2)t).di;
}

public void init() {
  // The legend is reset, with the project header, before base initialisation.
  clearLegend();
  super.init();
}

public void drawGravity(Color c) {
  if(FlacManager.getMiniInfo()==null) return;
  // Nothing is drawn while a viewport menu exists and its squared option is off.
  if( FlacManager.getMainFrame().mViewport != null && ! FlacManager.getMainFrame().mViewport.cbmiSquared.isSelected() ) return;
  float g = ((MiniInfo)FlacManager.getMiniInfo()).grav;
  float angle = ((MiniInfo)FlacManager.getMiniInfo()).gravang;
  // The angle is in degrees from straight down: at 0, gx = 0 and gy = -g; at 90, gx = g and gy is
  // about 0.
  float gx = (float)(g*Math.sin(angle*Math.PI/180.));
  float gy = (float)(-g*Math.cos(angle*Math.PI/180.));
  pLegend.addText("Gravity " + g + " " + FlacManager.getUnitInfo().accelName, c);
  viewport.setColor(c);
  drawVectorSymbol(27, 27, 25, gx, gy, FlacManager.getUnitInfo().accelName);
}

public void drawWaterTable() {
  if(FlacManager.getMiniInfo()==null) return;
  MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
  // Needs water switched on and a water table present; the legend shows the density next to it.
  if(!mi.bUseWater) return;
  VectTable vt = mi.vtWater;
  if(vt==null) return;
  float watden = mi.fWaterDensity;
  pLegend.addText("Water table", ciWater.getColor());
  pLegend.addText("  Density " + watden + " " + FlacManager.getUnitInfo().densityName, ciWater.getColor());
  vt.draw(viewport,false,ciWater.getColor());
}

public void drawWaterApply() {
  if(FlacManager.getMiniInfo()==null) return;
  MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
  if(!mi.bUseWater) return;
  ApplyData applydata = mi.waterapply;
  if(applydata==null) return;
  pLegend.addText("Water pressure", ciWaterApply.getColor());
  viewport.setColor(ciWaterApply.getColor());
  // Apply records form a linked list through next, and each one is drawn as vertical strokes.
  for(ApplyData ad=applydata; ad!=null; ad=ad.next) drawApplyWater(ad);
}

public void drawInterfaceTables(Color c) {
  if(FlacManager.getMiniInfo()==null) return;
  VectTable vt = ((MiniInfo)FlacManager.getMiniInfo()).vtIface;
  if(vt==null) return;
  pLegend.addText("Interface boundary", c);
  // Interface tables are drawn through their vertices with radius 1.
  vt.drawVertRadius(viewport,1,c);
}

public void drawApply() {
  if(FlacManager.getMiniInfo()==null) return;
  ApplyData applydata = ((MiniInfo)FlacManager.getMiniInfo()).applydata;
  if(applydata==null) return;
  pLegend.addText("Apply conditions", ciApply.getColor());
  viewport.setColor(ciApply.getColor());
  // Walks the linked apply list; each record's path is drawn along the top surface.
  for(ApplyData ad=applydata; ad!=null; ad=ad.next) drawApplyPath(ad);
}

public void drawApplyWater(ApplyData ad) {
  // element spacing is about 1/40 of the top table width
  MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
  VectTable wt = mi.vtWater;
  VectTable tt = mi.vtTop;
  // Needs vtWater and vtTop. The span is split into at least two equal steps near tw/40, and each
  // stroke runs from the water table up to the top surface at a step's midpoint. Example: tw = 400
  // gives dx = 10, a width of 35 gives n = 3 and dx of about 11.67, so the first stroke is at p1.x
  // + 5.83.
  float w = ad.p2.x - ad.p1.x;
  float tw = tt.getEnd().v.x - tt.getStart().v.x;
  float dx = tw/40;
  int n = (int)(w/dx);
  if(n<2) n = 2;
  dx = w/n;
  float x = ad.p1.x + dx/2.0f;
  for(int i=0; i<n; i++) {
    float y1 = wt.interpolateHorTable(x);
    float y2 = tt.interpolateHorTable(x);
    viewport.drawLine(x,y1,x,y2);
    x += dx;
  }
}

public void drawApplyPath(ApplyData ad) {
  // drawsign flips the value and both components together.
  float s = ad.drawsign;
  drawApplyPath(ad.p1,ad.p2,s*ad.val,s*ad.vx,s*ad.vy);
}

public void drawApplyPath(RVect p1, RVect p2, float v, float vx, float vy) {
  // Both endpoints are moved onto the top surface, which changes the caller's vectors.
  if(p1==null || p2==null) return;
  MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
  if(mi==null) return;
  RVect norm = new RVect();
  mi.vtTop.computeInfoForce();
  // Tick length is 1/50 of the smaller of the view diameter and the top table length. It is then
  // raised to at least the marker box size and lowered to at most 10 pixels, both in real units;
  // if these two bounds cross, the 10-pixel cap wins because it is applied last.
  float minwidth = Math.min(2*viewport.getRealRadius(), mi.vtTop.getLength());
  float maxlen = minwidth/50;
  float x1 = viewport.deltaPortToReal(ViewPane.markerBoxSize); if(maxlen<x1) maxlen = x1;
  float x2 = viewport.deltaPortToReal(10); if(maxlen>x2) maxlen = x2;
  RVect v1=new RVect(), v1b=new RVect(), v2=new RVect();
  // Sample count is span/maxlen rounded, held between 3 and 100; for example, span 20 and maxlen
  // 0.5 give 40 intervals and 41 ticks.
  int n = Math.min(100, Math.max(3,(int)(Math.abs(p1.x-p2.x)/maxlen+0.5f)));
  p1.y = mi.vtTop.interpolateHorTable(p1.x);
  p2.y = mi.vtTop.interpolateHorTable(p2.x);
  for(int i=0; i<=n; i++) {
    float x = p1.x + (p2.x-p1.x)*i/(n+0.0f);
    v1.set( x, mi.vtTop.interpolateHorTableWithNormal(x,norm) );
    // The tick tip v1b is built from the surface point and its normal scaled by maxlen.
    v1b.add(v1,norm,1.0f,maxlen);
    viewport.drawLine(v1,v1b);
    viewport.moveTo(v1b);
    // From the second sample on, each tip is joined to the previous tip stored in v2, so the tips
    // form a line above the surface.
    if(i>0) viewport.lineTo(v2);
    v2.set(v1b);
  }
}

public void drawStructure(Color c) {
  if(FlacManager.getMiniInfo()==null) return;
  ((MiniInfo)FlacManager.getMiniInfo()).boltlist.drawElements(this,ciStructure.getColor());
}

public void drawLayerTables() {
  if(FlacManager.getMiniInfo()==null) return;
  VectTable[] vt0 = ((MiniInfo)FlacManager.getMiniInfo()).vtLayer0;
  if(vt0==null) return;
  pLegend.addText("Material boundaries", ciLayer.getColor());
  // Each layer table is drawn in the layer colour.
  for(int i=0; i<vt0.length; i++) vt0[i].draw(viewport,false,ciLayer.getColor());
}

/**
 * Scratch point arrays shared by fillBaseTable and fillBoundary. They only grow, so the count
 * passed to fillPolygon, not the array length, sets the polygon size.
 */
private static int[] xp, yp;
/**
 * The polygon runs from the table's start x at height y0, through every node, to its end x at y0,
 * closing the band between the table and y0; 3 nodes give 5 points.
 */
public void fillBaseTable(VectTable vt, float y0, Color col) {
  int count = vt.getNodeCount()+2;
  RVect p = new RVect();
  IVect pt = new IVect();
  if(xp==null || count>xp.length) {
    xp = new int[count];
    yp = new int[count];
  }
  int i=0;
  p.set(vt.getStart().v.x, y0);
  viewport.realToPort(p,pt);
  xp[i] = pt.x;
  yp[i] = pt.y;
  for(TabNode n=vt.getStart(); n!=null; n=n.getNext()) {
    viewport.realToPort(n.v,pt);
    xp[++i] = pt.x;
    yp[i] = pt.y;
  }
  p.set(vt.getEnd().v.x, y0);
  viewport.realToPort(p,pt);
  xp[count-1] = pt.x;
  yp[count-1] = pt.y;
  viewport.setColor(col);
  viewport.fillPolygon(xp,yp,count);
}

public void labelMaterials() {
  MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
  if(mi==null) return;
  if(mi.layermat==null) return;
  viewport.setColor(ciLayerLabel.getColor());
  // Slots with no material or no properties get no label; the others are labelled at their stored
  // position.
  for(int i=0; i<mi.layermat.length; i++) {
    if(mi.layermat[i]!=null && mi.layermat[i].matprop!=null) {
	    viewport.drawString(mi.layermat[i].getShortName(),mi.layermat[i].pos,2);
	  }
  }
}

public void fillMaterials() {
  if(FlacManager.getMiniInfo()==null) return;
  MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
  MatProp[] list = ((MatInfo)FlacManager.getMatInfo()).matlist.list;
  // flagchange is first cleared on every material and then set on each one used by a layer, so the
  // legend lists only materials in use.
  if(list!=null) for(int i=0; i<list.length; i++) list[i].flagchange = false;
  if(mi.layermat!=null) for(int i=0; i<mi.layermat.length; i++) {
    if(mi.layermat[i]!=null && mi.layermat[i].matprop!=null) mi.layermat[i].matprop.flagchange = true;
  }
  int ci;
  if(list!=null) {
    pLegend.addText("Materials", ciBoundary.getColor());
    for(int i=0; i<list.length; i++) {
      if(list[i].flagchange) {
        // ci%14+1 picks one of palette entries 1 to 14, so ci = 0 gives 1 and ci = 15 gives 2.
        ci = (list[i].ci%14)+1;
        pLegend.addTextBlock(list[i].toString(), Viewport.ciFore.getColor(), Display.EGAList[ci].getColor());
      }
    }
  }
  VectTable[] vt = mi.vtLayer;
  float ybase = mi.rvLowerLeft.y;
  float y0;
  // Fills go top down: the region under vtTop reaches the lowest point of the first layer table
  // and takes layermat[0]. Layer i reaches the next table's minimum, or the model base for the
  // last layer, and takes layermat[i+1], so layermat needs one more slot than vtLayer. Layers with
  // no material are filled in the background colour.
  if(vt==null) y0 = ybase;
  else y0 = vt[0].getMin().y;
  if(mi.layermat[0]!=null && mi.layermat[0].matprop!=null) {
    ci = (mi.layermat[0].matprop.ci%14)+1;
    fillBaseTable(mi.vtTop, y0, Display.EGAList[ci].getColor());
  }
  else fillBaseTable(mi.vtTop, y0, ciBack.getColor());
  if(vt==null) return;
  for(int i=0; i<vt.length; i++) {
    if(i==vt.length-1) y0 = ybase;
    else y0 = vt[i+1].getMin().y;
    if(mi.layermat[i+1]!=null && mi.layermat[i+1].matprop!=null) {
      ci = (mi.layermat[i+1].matprop.ci%14)+1;
      fillBaseTable(vt[i], y0, Display.EGAList[ci].getColor());
    }
    else fillBaseTable(vt[i], y0, ciBack.getColor());
  }
}

/**
 * When true, drawBoundary also draws the layer tables and the fixed points in the boundary colour.
 */
public boolean bDrawInternal = true;

public void drawBoundary(boolean box) {
  MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
  if(mi == null) return;
  VectTable[] vtb = mi.vtBound;
  if(vtb == null) return;
  pLegend.addText("Boundary", ciBoundary.getColor());
  // Exactly four boundary tables are read.
  for(int i=0; i<4; i++) vtb[i].draw(viewport,box,ciBoundary.getColor());
  if(bDrawInternal) {
    VectTable[] vtl = mi.vtLayer;
    if(vtl != null) {
      for(int i=0; i<vtl.length; i++) vtl[i].draw(viewport,false,ciBoundary.getColor());
    }
    mi.vtFixPoints.drawPoints(viewport,5,ciBoundary.getColor());
  }
}

/**
 * Builds one closed outline from the four boundary tables, each giving its node count minus one so
 * shared corners are not repeated.
 */
public void fillBoundary() {
  if(FlacManager.getMiniInfo()==null) return;
  VectTable[] vt = ((MiniInfo)FlacManager.getMiniInfo()).vtBound;
  pLegend.addText("External boundary filled", ciBoundary.getColor());
  int c = 0;
  TabNode n;
  for(int i=0; i<4; i++) { c += vt[i].getNodeCount()-1; }
  if(xp==null || c>xp.length) {
    xp = new int[c];
    yp = new int[c];
  }
  IVect a = new IVect();
  c = 0;
  // Tables 0 and 3 are walked forward and skip their first node.
  for(n=vt[0].getStart().getNext(); n!=null; n=n.getNext()) {
    viewport.realToPort(n.v,a);
    xp[c] = a.x;
    yp[c] = a.y;
    c ++;
  }
  for(n=vt[3].getStart().getNext(); n!=null; n=n.getNext()) {
    viewport.realToPort(n.v,a);
    xp[c] = a.x;
    yp[c] = a.y;
    c ++;
  }
  int d = 0;
  // Tables 1 and 2 skip their last node and fill their block from its end backwards, which
  // reverses them: with 3 nodes, the first node goes to c-1 and the second to c-2.
  c += vt[1].getNodeCount()-1;
  for(n=vt[1].getStart(); n.getNext()!=null; n=n.getNext()) {
    viewport.realToPort(n.v,a);
    d ++;
    xp[c-d] = a.x;
    yp[c-d] = a.y;
  }
  d = 0;
  c += vt[2].getNodeCount()-1;
  for(n=vt[2].getStart(); n.getNext()!=null; n=n.getNext()) {
    viewport.realToPort(n.v,a);
    d ++;
    xp[c-d] = a.x;
    yp[c-d] = a.y;
  }
  // The polygon is filled first and then outlined in the boundary colour.
  viewport.setColor(ciBoundaryFill.getColor());
  viewport.fillPolygon(xp,yp,c);
  viewport.setColor(ciBoundary.getColor());
  viewport.drawPolygon(xp,yp,c);
}

public void drawAxisym() {
  // A vertical line at x = 0, reaching 1000 real units beyond the model's lower and upper y.
  final float BIG = 1000F;
  MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
  if(mi==null) return;
  viewport.setColor(ciAxisym.getColor());
  viewport.moveTo(new RVect(0F, mi.rvLowerLeft.y - BIG));
  viewport.lineTo(new RVect(0F, mi.rvUpperLeft.y + BIG));
}

public void drawExcludedRegions(Graphics g) {
  MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
  if(mi==null) return;
  // Every excluded region in the list is drawn in the excluded-region tool colour.
  for(int i=0; i<mi.excludeRegList.list.size(); i++) 
    ((ExcludeRegionItem)mi.excludeRegList.list.elementAt(i)).drawAll(viewport, false, 0, ExcludeRegionTool.ciExcludeReg.getColor());
}

// drawing commands:

public void redraw(Graphics g) {
  // The legend is rebuilt on each local redraw, so entries do not pile up.
  if (drawlocalonly) clearLegend();
  viewport.setGraphics(g);
  drawViewBack(g);
  // The material fill comes before the display contents so that they draw over it.
  if(drawlocalonly && FlacManager.getMiniInfo()!=null && di.drawmaterial==1) fillMaterials();
  display.drawAll(g);
  displayDXF.drawAll(g);
  // Outlines and symbols are drawn after the fill and display, on top of them.
  if(drawlocalonly && FlacManager.getMiniInfo()!=null) {
    if(di.labelmaterial==1) labelMaterials();
    if(di.drawlayer==1) drawLayerTables();
    if(di.drawboundary==1) drawBoundary(false);
    if(di.drawinterface==1) drawInterfaceTables(VFPane2.ciInterface.getColor());
    if(di.drawapply==1) {
      drawApply();
      drawWaterApply();
    }
    if(di.drawstruct==1) drawStructure(ciStructure.getColor());
    if(di.drawwater==1) drawWaterTable();
    if(di.drawgravity==1) drawGravity(FlacManager.ciGravity.getColor());
    if(di.drawexcludereg==1) drawExcludedRegions(g);
  }
  ConfigInfo cd = FlacManager.getConfigInfo();
  // The axisymmetry line does not depend on local drawing mode.
  if (cd.axisym) drawAxisym();
  drawViewFore(g);
}

public void drawViewFore(Graphics g) {
  super.drawViewFore(g);
  // Tool overlays are drawn after the base foreground, so they are the topmost layer.
  if (tp!=null) tp.drawTools(g);
}

public void paint(Graphics g) {
    super.paint(g);
    // The legend is repainted after the pane so entries added during drawing appear.
    pLegend.repaint();
}
  
public void clearLegend() {
  super.clearLegend();
  // The project header goes back in each time the legend is cleared.
  addProjectToLegend();
}

public void addProjectToLegend() {
  String pn = FlacManager.getMainFrame().projectname;
  // Null or empty names and titles show placeholders; a separator line ends the header.
  if(pn==null || pn.equals("")) pn="<No name>";
  pLegend.addText("Project:"+pn, VFPane2.ciProjectLegend.getColor(),true);
  String pt = FlacManager.getMainFrame().getProjectTitle();
  if(pt==null||pt.equals("")) pt="<No title>";
  pLegend.addText("Title:"+pt,VFPane2.ciProjectLegend.getColor(),true);
  MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
  if(mi!=null) pLegend.addText("Model:"+mi.sName,VFPane2.ciProjectLegend.getColor(),true);
  else pLegend.addText("No Model",VFPane2.ciProjectLegend.getColor(),true);
  pLegend.addText("---------",VFPane2.ciProjectLegend.getColor(),true);
} 

}
