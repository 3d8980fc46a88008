/*
 * Tool pane that lets the user pick zones on the grid view and then opens a plot of a failure
 * envelope for them. There are three range modes. Region mode tracks one zone in regionpos.
 * Rectangle mode tracks a dragged box in startpos and finishpos, which are drawn and erased in XOR
 * mode. All mode needs no mouse input. The envelope and stress-space radio buttons, together with
 * the text from the matching PropDialog, are assembled into a command string that is sent to a new
 * plot pane. createTool builds the buttons that the mouse, action and draw handlers read, so it
 * has to run before any of them.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.PlotPane3;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.kernel.swing.ButtonGroup2;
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

/**
 * Create failure envelope plots for a range of zones
 */

public class FailTool extends VFToolPane implements MouseListener, MouseMotionListener, ActionListener {
  /**
   * One parameter dialog per envelope type; the Parameters button opens whichever one matches the
   * selected envelope.
   */
  PropDialog pdMohr, pdHoek, pdUbiq;

  public static final String sRectangle = "Rectangle",
    sRegion = "Region",
    sAll = "All",
    sMohr = "Mohr-Coulomb",
    sHoek = "Hoek-Brown",
    sUbiquitous = "Ubiquitous-joint",
    sNormal = "Shear-Stress Normal",
    sPrincipal = "Principal Stress",
    sParam="Parameters",
    sCreate = "Create",
    sContour = "Show Contours",
    sParamTip="Edit parameters",
    sCreateTip="Create new Failure envelope plot",
    sContourTip="Show Contours of selected keyword";

  public static final char cParam = 'P';
  public static final char cCreate = 'C';
  public static final char cContour = 'S';

  /**
   * Zone picks shared by the mouse handlers, drawTools and the Create action; startpos and
   * finishpos are the two opposite corners of the rectangle, in either order.
   */
  public GridPos startpos, finishpos, regionpos;
  public boolean rectdone = false;

  public JRadioButton rbRect, rbRegion, rbAll;
  public JRadioButton rbMohr, rbHoek, rbUbiquitous;
  public JRadioButton rbNormal, rbPrincipal;

  /**
   * Constructor
   */
  public FailTool(){
    setName("Fail");
    setTitle("Create fail plots");
    setHelpFile("failplot.htm");
    // Turning grid drawing on before copyToDefault makes "grid on" part of the baseline, so
    // saveState records only departures from it.
    di.drawgrid=1;
    di.copyToDefault();
  }

  @Override
  public void createTool(){
    // The busy indicator is cleared in the finally block, so it is reset even if building the
    // panels throws.
    FlacManager.getMainFrame().showBusy(true);
    try {
      pdMohr = new PropDialog(0);
      pdHoek = new PropDialog(1);
      pdUbiq = new PropDialog(2);
      // Range buttons repaint on change through actionPerformed, so drawTools swaps between the
      // region map and the rectangle at once.
      JPanel2 pRangeMode = new JPanel2(new GridLayout(3,1));
      pRangeMode.setBorder(BorderFactory.createTitledBorder("Range"));
      pRangeMode.add(rbRect = new JRadioButton(sRectangle));
      rbRect.addActionListener(this);
      pRangeMode.add(rbRegion = new JRadioButton(sRegion));
      rbRegion.addActionListener(this);
      pRangeMode.add(rbAll = new JRadioButton(sAll));
      rbAll.addActionListener(this);
      new ButtonGroup2(rbRect,rbRegion,rbAll);
      rbAll.setSelected(true);//default

      JPanel2 pEnvelope = new JPanel2(new GridLayout(3,1));
      pEnvelope.setBorder(BorderFactory.createTitledBorder("Failure Envelope"));
      pEnvelope.add(rbMohr = new JRadioButton(sMohr));
      rbMohr.addActionListener(this);
      pEnvelope.add(rbHoek = new JRadioButton(sHoek));
      rbHoek.addActionListener(this);
      pEnvelope.add(rbUbiquitous = new JRadioButton(sUbiquitous));
      rbUbiquitous.addActionListener(this);
      new ButtonGroup2(rbMohr, rbHoek,rbUbiquitous);
      rbMohr.setSelected(true);//default

      // The stress-space buttons have no listener; their choice is read only when Create is
      // pressed.
      JPanel2 pSpace = new JPanel2(new GridLayout(2,1));
      pSpace.setBorder(BorderFactory.createTitledBorder("Stress Space"));
      pSpace.add(rbNormal = new JRadioButton(sNormal));
      pSpace.add(rbPrincipal = new JRadioButton(sPrincipal));
      new ButtonGroup2(rbNormal,rbPrincipal);
      rbNormal.setSelected(true); //default

      JPanel2 pButtons = new JPanel2(new GridLayout(3,1));
      pButtons.add(new JButton2(sContour,this,sContourTip,cContour));
      pButtons.add(new JButton2(sParam,this,sParamTip,cParam));
      pButtons.add(new JButton2(sCreate,this,sCreateTip,cCreate));

      JPanel2 p = new JPanel2(new BorderLayout());
      p.add(pRangeMode, BorderLayout.NORTH);
      p.add(pEnvelope, BorderLayout.CENTER);
      p.add(pSpace, BorderLayout.SOUTH);

      setLayout(new BorderLayout());
      add(p, BorderLayout.NORTH);
      add(pButtons, BorderLayout.SOUTH);
    } finally {
      FlacManager.getMainFrame().showBusy(false);
    }
  }

  /**
   * Finish
   */
  @Override
  public void finish(){
    super.finish();
    getVFPane().clearDisplay();
  }

  /**
   *
   * @return false
   */

  @Override
  public boolean useBatch() {
    return false;
  }

 /**
  *
  * @return false
  */

  @Override
  public boolean useExecute() {
    return false;
  }

  /**
   * draw position marker
   * @param g
   */

  public void drawPos(Graphics g) {
    // XOR drawing means a second draw of the same box erases it, which newPos relies on to remove
    // the old marker before drawing the new one.
    g.setXORMode(getVFPane().getBackgroundColor());
    g.setColor(Viewport.ciFore.getColor());
    getViewport().drawBox(getVFPane().getPlotPos(regionpos), VFPane.markerBoxSize);
    g.setPaintMode();
  }

  /**
   * Returns false when the grid is empty, when a viewport mouse tool (non-zero) is active, or when
   * the pointer is over no zone. The marker is redrawn only when the zone changes, so moving
   * within zone (3,4) draws nothing; leaving the grid sets regionpos to null.
   */
  public boolean newPos(MouseEvent e, boolean redraw) {
    if (((FlacInfo) FlacManager.getFlacInfo()).isGridEmpty())
      return false;
    if (getViewport().getMouseTool()!=0)
      return false;

    GridPos pos = getVFPane().mouseToZone(e);
    setStatus("Zone " + pos);
    if (regionpos == null || pos == null ||
        regionpos.i != pos.i || regionpos.j != pos.j) {
      Graphics g = getVFPane().getGraphics();
      try {
        getViewport().setGraphics(g);
        if (regionpos != null)
          drawPos(g);
        regionpos = pos;
        if (redraw)
          drawPos(g);
      }finally {
        g.dispose();
      }
    }
    return (pos != null);
  }

  /**
   * A left drag keeps startpos and moves finishpos. With the right button held, startpos also
   * follows the pointer, so the box shrinks to the single zone under it and the status shows
   * "Zone". The old box is erased by redrawing it in XOR mode before the new one is drawn.
   */
  public boolean newRange(MouseEvent e, boolean start) {
    rectdone = false;

    boolean right = ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0);
    GridPos pos = getVFPane().mouseToZone(e);
    if (pos != null) {
      Graphics g = getVFPane().getGraphics();
      g.setXORMode(getVFPane().getBackgroundColor());
      try {
        getViewport().setGraphics(g);
        if (start) {
          startpos = pos;
          finishpos = new GridPos(pos);
        } else {
          // No redraw when the pointer is still in the same zone, which avoids an erase-and-redraw
          // flicker on every motion event.
          if (finishpos != null && pos != null && pos.same(finishpos)) // no movement
            return false;
          getVFPane().drawRange(g, startpos, finishpos, true);  // erase old
          if (right)
            startpos = pos;
          finishpos = new GridPos(pos);
        }
        getVFPane().drawRange(g, startpos, finishpos, true);
        if (right)
          setStatus("Zone " + pos);
        else
          setStatus("Range " + startpos + " to " + finishpos);
        g.setPaintMode();
      } finally {
        g.dispose();
      }
    }
    return (pos != null);
  }

  @Override
  public void mousePressed(MouseEvent e) {
    // Whenever the press is not handled here, the superclass handler gets it instead.
    if (((FlacInfo) FlacManager.getFlacInfo()).isGridEmpty() ||
        getViewport().getMouseTool() != 0 || rbAll.isSelected()) {
      super.mousePressed(e);
      return;
    }
    if (rbRegion.isSelected()) {
      // Clearing regionpos keeps newPos from XOR-erasing a stale marker; the repaint that follows
      // redraws the view.
      regionpos = null;
      if (newPos(e, true)) {
        repaintView();
        return;
      }
    }
    else {
      if (newRange(e, true)) {
        repaintView();
        return;
      }
   }
    super.mousePressed(e);
   }

  @Override
  public void mouseReleased(MouseEvent e) {
   if (getViewport().getMouseTool()!=0)
      return;
   if (rbAll.isSelected())
     return;
   // A right-button release only repaints; a left release sets the final point and marks the
   // rectangle as complete.
   if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
     if (rbRegion.isSelected())
         newPos(e, true);
     else {
       newRange(e, false);
       rectdone = true;
     }
   }
   repaintView();
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    // Dragging does nothing until zone data exists.
    if (((FlacInfo) FlacManager.getFlacInfo()).zone==null)
      return;
    if (getViewport().getMouseTool()!=0)
      return;
    if (rbAll.isSelected())
      return;
    if (rbRegion.isSelected())
        newPos(e, true);
    else
      newRange(e, false);
  }

  /**
   * actionPerformed
   * @param e ActionEvent
   */

  @Override
  public void actionPerformed(ActionEvent e) {
    String x = e.getActionCommand();
    if (x.equals(sRectangle) || x.equals(sRegion) || x.equals(sAll)) {
      repaintView();
    } else if (x.equals(sParam)) {

      if (rbMohr.isSelected())
        pdMohr.setVisible(true);
      else if (rbHoek.isSelected())
        pdHoek.setVisible(true);
      else
        pdUbiq.setVisible(true);

    } else if (x.equals(sContour)) {

      // Contours exist only for Mohr and Hoek; with Ubiquitous selected the button does nothing.
      String type;
      if (rbMohr.isSelected())
        type = "mohr";
      else if (rbHoek.isSelected())
        type = "hoek";
      else
        return;
      MakePlot.makeplot.sendPlotCommand(null, "plot pen "+ type + " fill");

    } else if (x.equals(sCreate)) {

      // Example: Mohr, Normal, rectangle from (5,3) to (2,3) yields the Mohr dialog's settings
      // followed by " |plot pen fail normal i=2,5 j=3". Corners are ordered with min and max, and
      // a single index collapses to one value.
      StringBuffer sb = new StringBuffer();

      // envelope parameters
      if (rbMohr.isSelected())
        sb.append(pdMohr.getSettings());
      else if (rbHoek.isSelected())
        sb.append(pdHoek.getSettings());
      else
        sb.append(pdUbiq.getSettings());

      sb.append(" |plot pen fail");
      if (rbHoek.isSelected())
        sb.append(" hoek");
      else if (rbUbiquitous.isSelected())
        sb.append(" ubiquitous");

      // Stress space is left out of the command for the ubiquitous-joint envelope.
      if (! rbUbiquitous.isSelected()) {

        if (rbNormal.isSelected())
          sb.append(" normal");
        else if (rbPrincipal.isSelected())
          sb.append(" principal");

      }

      if (rbRegion.isSelected()) {
        if (regionpos==null) {
          Ui.messageDialog("Alert", "Please first mark a region with the mouse.");
          return;
        }
        sb.append(" region " + regionpos.i + "," + regionpos.j);
      }
      else if (rbRect.isSelected()) {
        if (startpos==null|| finishpos==null) {
          Ui.messageDialog("Alert", "Please first mark a range with the mouse.");
          return;
        }
        int i1 = Math.min(startpos.i, finishpos.i);
        int i2 = Math.max(startpos.i, finishpos.i);
        int j1 = Math.min(startpos.j, finishpos.j);
        int j2 = Math.max(startpos.j, finishpos.j);
        if (i1 == i2)
          sb.append(" i=" + i1);
        else
          sb.append(" i=" + i1 + "," + i2);
        if (j1 == j2)
          sb.append(" j=" + j1);
        else
          sb.append(" j=" + j1 + "," + j2);
      }
      String title;
      if (rbMohr.isSelected())
        title = "fail Mohr";
      else if (rbHoek.isSelected())
        title = "fail Hoek";
      else
        title = "fail Ubiq.";
      // Each Create opens a fresh plot pane with editing disabled, titled by envelope, and sends
      // it the built command.
      PlotPane3 p = MakePlot.makeplot.getNewPP3(-1);
      p.miEdit.setEnabled(false);
      MakePlot.makeplot.newPlot(title, p);
      MakePlot.makeplot.sendPlotCommand(p, sb.toString());

    }

  }
  @Override
  public boolean init() {
    if (!super.init())
      return false;
    getVFPane().init();
    setStatus("Use the mouse to define a range and then select a failure evelope to plot");
    return true;
  }

  @Override
  public void drawTools(Graphics g) {
    // Region mode shows the region map, and rectangle mode shows the box only after both corners
    // have been picked; All mode draws no overlay.
    if (rbRegion.isSelected())
      getVFPane().drawRegionMap();
    else if (rbRect.isSelected() && startpos!=null && finishpos!=null)
      getVFPane().drawRange(g, startpos, finishpos, true);
  }
}
