/*
 * Lets the user pick structural elements and supports in the plot view and edit, or reassign,
 * their property sets through per-type dialogs. Working copies of the model's property lists live
 * in proplist2, indexed by element type 1 to 7, with slot 6 for supports; restoreModel fills them
 * from StructInfo and resets every element's and support's propid to oldpropid. A left click edits
 * the support or element under the cursor, and a right click opens a popup of the nearby property
 * IDs that actionPerformed resolves back to an element. After each accepted edit, updateBatch
 * rebuilds the batch commands by comparing proplist2 with StructInfo.proplist, and mouse motion
 * XOR-highlights the item under the cursor.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.VFToolPane;
import flac500.gui.util.Convert;
import flac500.gui.util.RVect;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class StructPropTool extends VFToolPane implements ActionListener, MouseListener, MouseMotionListener {
  //~ Instance fields ----------------------------------------------------------------------------
  BeamPropDialog bpd;
  /**
   * One dialog per element type, created on first use and then reused, so the dialog list state
   * persists between edits.
   */
  CablePropDialog cpd;
  PilePropDialog ppd;
  RockboltPropDialog rpd;
  LinerPropDialog lpd;
  StripPropDialog tpd;
  SupportPropDialog spd;
  /**
   * Row i holds the editable property list for element type i, where 1 is beam, 2 cable, 3 pile, 4
   * rockbolt, 5 liner, 6 support and 7 strip; every loop starts at 1, so row 0 is never read.
   */
  public StructBaseProp[][] proplist2;
  /**
   * Element and support currently drawn in XOR highlight, kept so the next move can draw them
   * again and erase them.
   */
  RElement oldelement = null;
  RSuppElem oldsuppelem = null;
  /**
   * World point of the last right click, saved by createPopupMenuPropID for actionPerformed to
   * search around.
   */
  RVect rv;

  //~ Constructors -------------------------------------------------------------------------------
  public StructPropTool() {
    setName("SE Prop");
    setTitle("SE Property tool");
    setHelpFile("seproptool.htm");
    // Turn on grid and structure drawing for this tool and store that as the tool's default
    // display state.
    di.drawgrid = 1;
    di.drawstruct = 1;
    di.copyToDefault();
  } // Constructor

  //~ Methods ------------------------------------------------------------------------------------
  public void createTool() {
    // Eight rows so that element type numbers 1 to 7 can index the array directly.
    proplist2 = new StructBaseProp[8][];
  } // createTool

  public void actionPerformed(ActionEvent e) {
    int selectType = 0, selectProp = 0;
    // Pick tolerance: the marker box size converted from screen to model units.
    float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
    JRadioButtonMenuItem item = (JRadioButtonMenuItem) e.getSource();
    String name = getItemDescription(item);
    selectProp = Convert.getInt(name);
    String charname = name.substring(0, 1);

    // The popup label's leading letter gives the type, which becomes the thousands part of the
    // property ID.
    if (charname.equals("B")) {
      selectType = 1;
    } else if (charname.equals("C")) {
      selectType = 2;
    } else if (charname.equals("P")) {
      selectType = 3;
    } else if (charname.equals("R")) {
      selectType = 4;
    } else if (charname.equals("L")) {
      selectType = 5;
    } else if (charname.equals("S")) {
      selectType = 6;
    } else if (charname.equals("T")) {
      selectType = 7;
    }

    // The number after the letter is the ID within its type, for example "C5" gives 2 * 1000 + 5 =
    // 2005.
    selectProp = selectType * 1000 + Convert.getInt(name.substring(1, name.length()));
    // Resolves the label back to the element near the right-click point that carries this
    // property, then edits it as a left click would.
    RElement elem = ((StructInfo) FlacManager.getStructInfo()).findElementWithProp(rv, r, selectProp);
    editStructProp(elem);
  } // actionPerformed

  public boolean editBatch() {
    return false;
  } // editBatch

  public void resetState() {
    FlacManager.getBatch().deleteAll();
  } // resetState

  public StructBaseProp findPropID(int id) {
    // Linear search through all type rows in order, skipping empty ones; it returns the first
    // property whose id matches, or null.
    for (int i = 1; i < 8; i++)
      if (proplist2[i] != null)
        for (int j = 0; j < proplist2[i].length; j++)
          if (proplist2[i][j].id == id)
            return (proplist2[i][j]);

    return (null);
  } // findPropID

  public void mousePressed(MouseEvent e) {
    RVect v;

    // When another mouse tool is active or the view is an ij plot, the click is left entirely to
    // the base pane.
    if ((getViewport().getMouseTool() != 0) || (getViewport().view.ijplot))
      {super.mousePressed(e); return;}

    RElement el;
    // Same screen-to-model tolerance as the popup uses, so clicking and the popup's hit test
    // agree.
    float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
    v = getVFPane().mouseToReal(e);
    // a support under the cursor takes precedence over structural elements
    RSuppElem suppel = ((StructInfo) FlacManager.getStructInfo()).findSupp(v, getVFPane());

    if (suppel != null) {
      StructBaseProp suppprop = findPropID(suppel.propid);

      if (suppprop == null) {
        Ui.messageDialog("Warning", 
                            "" + "prop.id=" + suppel.propid + "\n" + "Property could not be found.\n" 
                            + "Probable cause:\n" + "The selected element had a prop id number outside the expected range.\n" 
                            + "Property IDs: beam: 1000-1999, cable: 2000-2999, pile: 3000-3999, rockbolt: 4000-4999, liner: 5000-5999, strip: 7000-7999" 
                            + "liner: 5000-5999.\n" + "The element properties can not be edited here outside these id ranges.");

        return;
      }

      // The support dialog is created on first use and then reused.
      if (spd == null)
        spd = new SupportPropDialog();

      // The dialog is loaded with the support property list and the current property preselected;
      // its results are read as soon as setVisible returns.
      spd.setupList(proplist2[6], suppprop);
      spd.setVisible(true);

      if (spd.resultOkay() == false)
        return;

      // An empty list in the dialog leaves the stored supports unchanged.
      if (spd.dlm.getSize() == 0)
        return;

      // The row is resized to match the dialog so properties added or deleted there are kept, in
      // the dialog's order.
      if (proplist2[6].length != spd.dlm.getSize())
        proplist2[6] = new StructBaseProp[spd.dlm.getSize()];

      for (int i = 0; i < spd.dlm.getSize(); i++)
        proplist2[6][i] = (StructBaseProp) spd.dlm.getElementAt(i);

      // The selected row index refers to the array just refilled, so the support takes that
      // property's id; with no selection the old id stays.
      int n = spd.list.getSelectedIndex();

      if (n >= 0) {
        suppel.propid = proplist2[6][n].id;
        suppprop = proplist2[6][n];
      }

      // The batch is rebuilt from scratch and the view repainted so labels show the new ids.
      updateBatch();
      repaintView();

      return;
    }

    // Only the right button opens the ID popup; it still goes through the support check above
    // first.
    if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
      createPopupMenuPropID(e, v);

      return;
    }

    // findElement picks the element within r of the click; a null result makes editStructProp
    // return at once.
    el = ((StructInfo) FlacManager.getStructInfo()).findElement(v, r);
    editStructProp(el);
    super.mousePressed(e);
  } // mousePressed

  /**
   * Works in three passes keyed on el.type: show the type's dialog and size proplist2 to its list,
   * copy the dialog list into that row, then give the element the selected property's id. Any
   * cancel or empty list returns before the model changes.
   */
  public void editStructProp(RElement el) {
    if (el == null) {
      return;
    }
    // The type is taken from the element, but the property is looked up by id across every type
    // row.
    StructBaseProp prop = findPropID(el.propid);

    if (prop == null) {
      Ui.messageDialog("Warning", "" + "prop.id=" + el.propid + "\n" + "Property could not be found.\n" + "Probable cause:\n" 
                         + "The selected element had a prop id number outside the" + " expected range.\n" 
                         + "Property IDs: beam: 1000-1999, cable: 2000-2999," + " pile: 3000-3999, rockbolt: 4000-4999," + "liner: 5000-5999.\n" 
                         + "The element properties can not be edited here outside" + " these id ranges.");

      return;
    }
    else if (el.type == 1) {
      if (bpd == null)
        bpd = new BeamPropDialog();

      bpd.setupList(proplist2[1], prop);
      bpd.setVisible(true);

      if (bpd.resultOkay() == false)
        return;

      if (bpd.dlm.getSize() == 0)
        return;

      // Reallocating only when the size differs keeps the existing array when the count is
      // unchanged; the copy loop below fills each slot either way.
      if ((proplist2[1] == null) || (proplist2[1].length != bpd.dlm.getSize()))
        proplist2[1] = new StructBaseProp[bpd.dlm.getSize()];
    } else if (el.type == 2) {
      if (cpd == null)
        cpd = new CablePropDialog();

      cpd.setupList(proplist2[2], prop);
      cpd.setVisible(true);

      if (cpd.resultOkay() == false)
        return;

      if (cpd.dlm.getSize() == 0)
        return;

      if (proplist2[2].length != cpd.dlm.getSize())
        proplist2[2] = new StructBaseProp[cpd.dlm.getSize()];
    } else if (el.type == 3) {
      if (ppd == null)
        ppd = new PilePropDialog();

      ppd.setupList(proplist2[3], prop);
      ppd.setVisible(true);

      if (ppd.resultOkay() == false)
        return;

      if (ppd.dlm.getSize() == 0)
        return;

      if (proplist2[3].length != ppd.dlm.getSize())
        proplist2[3] = new StructBaseProp[ppd.dlm.getSize()];
    } else if (el.type == 4) {
      if (rpd == null)
        rpd = new RockboltPropDialog();

      rpd.setupList(proplist2[4], prop);
      rpd.setVisible(true);

      if (rpd.resultOkay() == false)
        return;

      if (rpd.dlm.getSize() == 0)
        return;

      if (proplist2[4].length != rpd.dlm.getSize())
        proplist2[4] = new StructBaseProp[rpd.dlm.getSize()];
    } else if (el.type == 5) {
      if (lpd == null)
        lpd = new LinerPropDialog();

      lpd.setupList(proplist2[5], prop);
      lpd.setVisible(true);

      if (lpd.resultOkay() == false)
        return;

      if (lpd.dlm.getSize() == 0)
        return;

      if (proplist2[5].length != lpd.dlm.getSize())
        proplist2[5] = new StructBaseProp[lpd.dlm.getSize()];
    } else if (el.type == 7) {
      if (tpd == null)
        tpd = new StripPropDialog();

      tpd.setupList(proplist2[7], prop);
      tpd.setVisible(true);

      if (tpd.resultOkay() == false)
        return;

      if (tpd.dlm.getSize() == 0)
        return;

      if (proplist2[7].length != tpd.dlm.getSize())
        proplist2[7] = new StructBaseProp[tpd.dlm.getSize()];
    } else {
      // Types with no dialog here, including supports (type 6), which mousePressed handles, exit
      // without changes.
      return;
    }

    // Entries are copied in the dialog's order, so dialog row n and proplist2 row n name the same
    // property for the selection step below.
    if (el.type == 1)
      for (int i = 0; i < bpd.dlm.getSize(); i++)
        proplist2[1][i] = (StructBaseProp) bpd.dlm.getElementAt(i);
    else if (el.type == 2)
      for (int i = 0; i < cpd.dlm.getSize(); i++)
        proplist2[2][i] = (StructBaseProp) cpd.dlm.getElementAt(i);
    else if (el.type == 3)
      for (int i = 0; i < ppd.dlm.getSize(); i++)
        proplist2[3][i] = (StructBaseProp) ppd.dlm.getElementAt(i);
    else if (el.type == 4)
      for (int i = 0; i < rpd.dlm.getSize(); i++)
        proplist2[4][i] = (StructBaseProp) rpd.dlm.getElementAt(i);
    else if (el.type == 5)
      for (int i = 0; i < lpd.dlm.getSize(); i++)
        proplist2[5][i] = (StructBaseProp) lpd.dlm.getElementAt(i);
    else if (el.type == 7)
      for (int i = 0; i < tpd.dlm.getSize(); i++)
        proplist2[7][i] = (StructBaseProp) tpd.dlm.getElementAt(i);

    // A selection of -1 leaves the element's propid unchanged; otherwise it becomes the id of the
    // chosen row.
    if (el.type == 1) {
      int n = bpd.list.getSelectedIndex();

      if (n >= 0) {
        el.propid = proplist2[1][n].id;
        prop = proplist2[1][n];
      }
    } else if (el.type == 2) {
      int n = cpd.list.getSelectedIndex();

      if (n >= 0) {
        el.propid = proplist2[2][n].id;
        prop = proplist2[2][n];
      }
    } else if (el.type == 3) {
      int n = ppd.list.getSelectedIndex();

      if (n >= 0) {
        el.propid = proplist2[3][n].id;
        prop = proplist2[3][n];
      }
    } else if (el.type == 4) {
      int n = rpd.list.getSelectedIndex();

      if (n >= 0) {
        el.propid = proplist2[4][n].id;
        prop = proplist2[4][n];
      }
    } else if (el.type == 5) {
      int n = lpd.list.getSelectedIndex();

      if (n >= 0) {
        el.propid = proplist2[5][n].id;
        prop = proplist2[5][n];
      }
    } else if (el.type == 7) {
      int n = tpd.list.getSelectedIndex();

      if (n >= 0) {
        el.propid = proplist2[7][n].id;
        prop = proplist2[7][n];
      }
    }

    // Regenerating the batch here makes it reflect every edit made since init, not just this one.
    updateBatch();
    repaintView();
  } // editStructProp

  public void createPopupMenuPropID(MouseEvent e, RVect v) {
    JRadioButtonMenuItem rbmi;
    String code, name;
    // Stored so actionPerformed can search around this point after the user picks an item.
    rv = v;

    JPopupMenu pm = new JPopupMenu("Property IDs");
    // Forces the popup into a heavyweight window rather than a lightweight component.
    pm.setLightWeightPopupEnabled(false);

    RElement[] elist = StructInfo.elemlist;
    float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);

    if (elist == null)
      return;

    for (int i = 0; i < elist.length; i++) {
      RElement el = elist[i];

      // Every element within tolerance gets an entry, so several entries can share a label when
      // nearby elements share a property.
      if (el.withinElement(rv, r)){
        if (el.type == 1)
          code = "B";
        else if (el.type == 2)
          code = "C";
        else if (el.type == 3)
          code = "P";
        else if (el.type == 4)
          code = "R";
        else if (el.type == 5)
          code = "L";
        else if (el.type == 6)
          code = "S";
        else if (el.type == 7)
          code = "T";
        else 
          code = "";

        // Label is the type letter plus the id within its type, for example type 3 with propid
        // 3007 gives "P7"; actionPerformed parses it back.
        name = code + el.propid % 1000;
        pm.add(rbmi = new JRadioButtonMenuItem(name));
        rbmi.addActionListener(this);
      }
    }
    Ui.showPopup(pm, getVFPane(), e);
  } // createPopupMenuPropID

  private String getItemDescription(JRadioButtonMenuItem item) {
    // Items that have an icon are identified by the icon's description, otherwise by their text.
    ImageIcon icon = (ImageIcon) item.getIcon();

    if (icon != null) {
      return (icon.getDescription());
    }
    return (item.getText());
  } // getItemDescription

  /**
   * draw old normal. draw new highlight
   *
   * @param newel element to highlight, may be null
   * @param oldel previously highlighted element, may be null
   */
  public void drawElement(RElement newel, RElement oldel) {
    // XOR drawing toggles pixels, so drawing an element once highlights it and drawing it again
    // restores the background; passing the old element un-highlights it.
    Graphics g = getVFPane().getGraphics();
    try {
    getViewport().setGraphics(g);
    g.setXORMode(getViewport().ciFore.getColor());
    g.setColor(getViewport().ciFore.getColor());
    if (newel != null)
      newel.draw(getVFPane());

    if (oldel != null)
      oldel.draw(getVFPane());

    g.setPaintMode();
    } finally {
      // The context came from getGraphics, so it is disposed even if drawing throws.
      g.dispose();
    }
  } // drawElement

  /**
   * draw old normal. draw new highlight
   *
   * @param newel support to highlight, may be null
   * @param oldel previously highlighted support, may be null
   */
  public void drawSupp(RSuppElem newel, RSuppElem oldel) {
    // Same XOR toggle as drawElement, applied to supports.
    Graphics g = getVFPane().getGraphics();
    try {
      getViewport().setGraphics(g);
    g.setXORMode(getViewport().ciFore.getColor());
    g.setColor(getViewport().ciFore.getColor());

    if (newel != null)
      newel.draw(getVFPane());

    if (oldel != null)
      oldel.draw(getVFPane());

    g.setPaintMode();
    } finally {
      g.dispose();
    }
  } // drawSupp

  public void mouseMoved(MouseEvent e) {
    if (getViewport().getMouseTool() != 0) {
      return;
    }
    if (getViewport().view.ijplot) {
      return;
    }
    if (getViewport().getMouseTool() != 0) {
      return;
    }
    // if right button, then don't highlight
    if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
      return;
    }
    RVect v;
    v = getVFPane().mouseToReal(e);
    float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
    // Elements and supports are tracked separately, so one of each can be highlighted at the same
    // time.
    RElement el = ((StructInfo) FlacManager.getStructInfo()).findElement(v, r);
    RSuppElem suppel = ((StructInfo) FlacManager.getStructInfo()).findSupp(v, getVFPane());

    // Moving off every element erases the old highlight once and clears the tracker, so the next
    // test sees no change.
    if (el == null && oldelement != null) {
      drawElement(null, oldelement);
      oldelement = null;
    }
    // Moving from element A to B draws both in one call: B is toggled on and A toggled off, for
    // example A highlighted then B under the cursor gives oldelement = B.
    if (el != oldelement) {
      drawElement(el, oldelement);
      oldelement = el;
    }
    if (suppel == null && oldsuppelem != null) {
      drawSupp(null, oldsuppelem);
      oldsuppelem = null;
    }
    if (suppel != oldsuppelem) {
      drawSupp(suppel, oldsuppelem);
      oldsuppelem = suppel;
    }
  } // mouseMoved

  public void mouseExited(MouseEvent e) {
    if (getViewport().view.ijplot)
      return;

    // A full repaint clears any leftover XOR highlight, and drawTools resets the trackers.
    repaintView();
  } // mouseExited

  public void mouseDragged(MouseEvent e) {
    // Dragging highlights the same way as moving.
    mouseMoved(e);
  } // mouseDragged

  /**
   * Drops uncommitted edits: each working row becomes clone() copies of StructInfo.proplist, or
   * null where the model has none, and ids return to oldpropid.
   */
  public void restoreModel() {
    int i;

    for (i = 1; i < 8; i++)
      if (StructInfo.proplist[i] != null) {
        if (proplist2[i] != null) {
          // The row is reallocated only if its length differs from the model's.
          if (proplist2[i].length != StructInfo.proplist[i].length)
            proplist2[i] = new StructBaseProp[StructInfo.proplist[i].length];
        } else
          proplist2[i] = new StructBaseProp[StructInfo.proplist[i].length];

        for (int j = 0; j < StructInfo.proplist[i].length; j++)
          proplist2[i][j] = (StructBaseProp) StructInfo.proplist[i][j].clone();
      } else
        proplist2[i] = null;

    RSuppElem[] suppel = StructInfo.supplist;

    if (suppel != null)
      for (i = 0; i < suppel.length; i++)
        suppel[i].propid = suppel[i].oldpropid;

    RElement[] el = StructInfo.elemlist;

    if (el == null)
      return;

    for (i = 0; i < el.length; i++)
      el[i].propid = el[i].oldpropid;
  } // restoreModel

  public boolean init() {
    if (!super.init()) {
      return false;
    }
    getVFPane().init();

    // Every activation starts from the model's state, discarding edits left from an earlier
    // session.
    restoreModel();
    setStatus("Edit Properties: Click on element to edit properties.");
    return true;
  } // init

  public void updateBatch() {
    int i, j;
    String str;
    // The batch is cleared first, so the lines written below are the whole set of pending changes.
    FlacManager.getBatch().resetState();

    for (i = 1; i < 8; i++) {
      if (proplist2[i] != null) {
        for (j = 0; j < proplist2[i].length; j++) {
          // get difference between new property and old property
          if ((StructInfo.proplist[i] == null) || (j >= StructInfo.proplist[i].length)) {
            str = proplist2[i][j].getDifferenceProp(null);

            if (str == null) {
              str = "struct prop " + proplist2[i][j].id;
            }
          } else
            str = proplist2[i][j].getDifferenceProp(StructInfo.proplist[i][j]);

          if (str != null) {
            FlacManager.getBatch().insertLine(str);
          }
        }
      }
    }
    // Each element whose id changed gets a command over its own segment, for example propid 1003,
    // segid 14 gives "struct chprop 1003 range 14 14".
    RElement[] el = StructInfo.elemlist;

    if (el == null)
      return;
    for (i = 0; i < el.length; i++)
      if (el[i].propid != el[i].oldpropid)
        FlacManager.getBatch().insertLine("struct chprop " + el[i].propid + " range " + el[i].segid + " " + el[i].segid);
  } // updateBatch

  public void drawTools(Graphics g) {
    // With another mouse tool active, no property labels are drawn.
    if (getViewport().getMouseTool() != 0) {
      return;
    }
    // A full repaint wipes any XOR highlight, so the next mouseMoved must not XOR the old element
    // or support again.
    oldelement = null;
    oldsuppelem = null;
    getVFPane().drawStructElementProps(0.4f);
    getVFPane().drawStructElementIDs(0.6f);
    getVFPane().drawSuppProps(0.4f);
  } // drawTools
} // StructPropTool
