/*
 * Edits the arrow, line and text labels held in ovrlabs, with an OverlayPane for the overlay file
 * at the top. The dialog runs in two modes: browsing (mode 1), where the list and Delete are
 * active and the buttons read New/Edit, and entry (mode -1), where the input fields and category
 * buttons are active and the buttons read OK/Cancel. actionPerformed switches modes and builds a
 * LabItem from the fields through confirmInput. It adds or replaces that item in
 * ovrlabs.labitemlist by id, then setupOvrLabs rebuilds the shown list from that vector. setup and
 * read pass data between ovrlabs and a given OvrLabvect through its copy method.
 */
package flac500.gui.main.tools.flac.plot;

import flac500.gui.kernel.LabItem;
import flac500.gui.kernel.OvrLabvect;
import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.plot.Display;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JList2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  Edit the labels to be plotted.<br>
 */
public class LabItemDialog extends SwitchDialog implements ActionListener, ListSelectionListener
{
  // LEFT AREA
  DefaultListModel dlm; JList lElem; JScrollPane spElem; TitledBorder tbRight;
  // MID AREA
  static final String sSet = "OK", sCanc = "Cancel", sSetTip = "Confirm the change or save input data", sCancTip = "Cancel the change or input data";
  /**
   * Button texts double as action commands, because a JButton with no explicit command reports its
   * text. actionPerformed compares against these strings, so changing a text changes which branch
   * runs.
   */
  static final String sNew = "New", sEdit = "Edit", sDelete = "Delete", sNewTip = "Create new label", sEditTip = "Edit the selected label", sDeleteTip = "Delete the selected label(s)";
  JButton bSet, bCanc, bDelete;
  InputBox iX1, iY1, iX2, iY2, iID, iTit, iTyp;
  JRadioButton rbTab, rbHis, rbArrow, rbLine, rbTxt;

  /** Overlay plot data*/
  public OvrLabvect ovrlabs = new OvrLabvect();
  JComboBox cbColor; JLabel lColor;

  /**
   * True when entry mode was entered through Edit. The ID field is then locked, and OK replaces
   * the item with the same id instead of adding a new one.
   */
  boolean blEdit = false;
  /** 1: browsing the label list, -1: entering label data */
  int mode = 1;

  // TOP AREA
  public OverlayPane ovrpane = new OverlayPane();

  /** update button label to indicate alternate input mode */
  public void updatemode()
  {
    // Call this after every change of mode. The button text set here is what actionPerformed later
    // reads as the command.
    if (mode == 1)
    { bSet.setText(sNew); bSet.setToolTipText(sNewTip); bCanc.setText(sEdit); bCanc.setToolTipText(sEditTip); }
    else
    { bSet.setText(sSet); bSet.setToolTipText(sSetTip); bCanc.setText(sCanc); bCanc.setToolTipText(sCancTip);}
  }

  /** create a label item window */
  public LabItemDialog() { super("Plot Label Edit"); setHelpFile("switchplot.htm"); setLayout(); }
  /** create a label item window; used to get information*/
  public LabItemDialog(String title) { super(title); setHelpFile("switchplot.htm"); setLayout(); }
  /** construct the content of the window*/
  public void setLayout()
  {
    JPanel2 pType = new JPanel2(new GridLayout(3,1)), pInfo = new JPanel2(new GridLayout(3,1)), pStart = new JPanel2(new GridLayout(2,1)), pEnd = new JPanel2(new GridLayout(2,1));
    JPanel2 pTypeInfo = new JPanel2(new BorderLayout()), pLocation = new JPanel2(new GridLayout(1,2));

    pType.setBorder(BorderFactory.createTitledBorder("Category"));
    pType.add(rbArrow = new JRadioButton("Arrow", true));  rbArrow.addActionListener(this);
    pType.add(rbLine = new JRadioButton("Line"));          rbLine.addActionListener(this);
    pType.add(rbTxt = new JRadioButton("Text"));           rbTxt.addActionListener(this);
    new ButtonGroup2(rbArrow, rbLine, rbTxt);

    JPanel2 pColor = new JPanel2(new BorderLayout());
    pColor.add(lColor = new JLabel("Color"), "West");
    // The selected index of this box is stored directly as LabItem.color, so the order of
    // Display.EGANames defines the color codes.
    pColor.add(cbColor = new JComboBox(Display.EGANames), "Center");

    pInfo.setBorder(BorderFactory.createTitledBorder("Identity"));
    pInfo.add(iID = new InputBox("ID"));
    pInfo.add(iTit = new InputBox("Label"));
    pInfo.add(pColor);

    pTypeInfo.add(pType, "West");
    pTypeInfo.add(pInfo, "Center");

    pStart.setBorder(BorderFactory.createTitledBorder("Start"));
    pStart.add(iX1 = new InputBox("X1"));  pStart.add(iY1 = new InputBox("Y1"));
    pEnd.setBorder(BorderFactory.createTitledBorder("End"));
    pEnd.add(iX2 = new InputBox("X2"));    pEnd.add(iY2 = new InputBox("Y2"));
    pLocation.setBorder(BorderFactory.createTitledBorder("Location"));
    pLocation.add(pStart); pLocation.add(pEnd);

    JPanel2 pSetlabel = new JPanel2(new FlowLayout());
    pSetlabel.add(bSet = new JButton(sNew)); bSet.addActionListener(this);
    pSetlabel.add(bCanc = new JButton(sEdit)); bCanc.addActionListener(this);
    bSet.setToolTipText(sNewTip); bCanc.setToolTipText(sEditTip);

    JPanel2 pCreate = new JPanel2(new BorderLayout());
    pCreate.add(pTypeInfo, "North");
    pCreate.add(pLocation, "Center");
    pCreate.add(pSetlabel, "South");

    JPanel2 pRefDel = new JPanel2(new BorderLayout());
    pRefDel.setBorder(BorderFactory.createTitledBorder(""));
    pRefDel.add(bDelete = new JButton(sDelete), "Center"); bDelete.addActionListener(this);
    bDelete.setToolTipText(sDeleteTip);

    JPanel2 pMid = new JPanel2(new BorderLayout());
    pMid.setBorder(BorderFactory.createTitledBorder(""));
    pMid.add(pCreate, "Center");

    JPanel2 pLeft = new JPanel2(new BorderLayout());
    pLeft.setBorder(tbRight=BorderFactory.createTitledBorder(""));
    pLeft.add(spElem=new JScrollPane(lElem=new JList2(dlm=new DefaultListModel())), "Center");
    pLeft.add(pRefDel, "South");
    // Single selection means Edit, Delete and the field display always refer to one item.
    lElem.setFixedCellWidth(40); lElem.addListSelectionListener(this); lElem.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    JPanel2 pLabel = new JPanel2(new BorderLayout());
    pLabel.setBorder(BorderFactory.createTitledBorder("Label Information"));
    pLabel.add(pLeft, "West");
    pLabel.add(pMid, "Center");

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(ovrpane, "North");
    getContentPane().add(pLabel, "Center");

    // Runs last because it reads and enables components created above. It starts the dialog in
    // browse mode.
    updateEnabled();
    setResizable(false);
    pack();

    finishMakingDialog();
  }

  /** returns next available label ID */
  public int nextid() { return maxVectElemID(ovrlabs.labitemlist) + 1; }
  /** returns max element ID left */
  public int maxVectElemID(Vector vlist) { int maxid = 0; for (int i = 0; i < vlist.size(); i++) { if (((LabItem)(vlist.elementAt(i))).id > maxid) maxid = ((LabItem)(vlist.elementAt(i))).id; }  return maxid; }

  /** check if elt is in vlist */
  public boolean existing(Vector vlist, int id)
  {
    // A null or empty vector reports false.
    if (vlist==null || vlist.size()<=0) return false;
    for (int i = 0; i < vlist.size(); i++) { LabItem labitem = (LabItem)(vlist.elementAt(i)); if (labitem.id == id) return true; }  return false;
  }
  /** removes the elt from vlist */
  public void removeElementByID(Vector vlist, int id)
  {
    if (vlist==null || vlist.size()<=0) return;
    // Matching items are removed in place from the shared vector, so callers see the change in
    // ovrlabs directly.
    for (int i = 0; i < vlist.size(); i++) { LabItem labitem = (LabItem)(vlist.elementAt(i));  if (labitem.id == id) vlist.removeElementAt(i); }
  }
  /** removes the last elt in vlist */
  public LabItem removeLastElement(Vector vlist) { if (vlist==null || vlist.size()<=0) return null; else return (LabItem)vlist.remove(vlist.size()-1); }
  /** returns the elt in vlist */
  public Object findElementByID(Vector vlist, int id)
  {
    // Returns the first item with the id, or null if there is none.
    if (vlist==null || vlist.size()<=0) return null;
    for (int i = 0; i < vlist.size(); i++) { LabItem labitem = (LabItem)(vlist.elementAt(i));  if (labitem.id == id) return (vlist.elementAt(i)); }
    return null;
  }

  /** set up window for given data */
  public void setup(Object o) { if (o instanceof OvrLabvect) { ((OvrLabvect)o).copy(ovrlabs); setupOvrLabs(); }  }
  /** set up window for given data */
  public void setupOvrLabs()
  {
    // The selected position is saved before the model is cleared, so updateShow can reselect the
    // same row after the rebuild.
    int n = lElem.getSelectedIndex();  dlm.removeAllElements();

    // list only text (3), arrow (4) and line (7) items
    for (int i=0; i<ovrlabs.labitemlist.size(); i++)
    {
      LabItem lab=(LabItem)ovrlabs.labitemlist.elementAt(i);
      // These are the same codes confirmInput writes: 3 text, 4 arrow, 7 line. Items of other
      // types stay in labitemlist but are not listed.
      if (lab.type==3 || lab.type==4 || lab.type==7)
        dlm.addElement(lab);
    }

    ovrpane.setup(ovrlabs);
    updateShow(n);
    updateEnabled();
  }
  /** read data from window */
  public void read(Object o) { if (o instanceof OvrLabvect) ovrlabs.copy((OvrLabvect)o); }

  /** update display of label information */
  public void updateShow(int listindex)
  {
    int n = listindex;
    // While a new label is being entered, the fields are reset to blanks with the next free id
    // instead of showing the selection.
    if (mode == -1 && !blEdit) nextNewLabel();
    else
    {
      // An out-of-range index falls back to the last row. For example, with 3 rows and n = 5,
      // index 2 is selected. The index is then re-read, and fields are filled only if a row is
      // actually selected.
      if (n >= 0 && n <= dlm.getSize()-1) lElem.setSelectedIndex(n); else lElem.setSelectedIndex(dlm.getSize()-1);
      n = lElem.getSelectedIndex(); if (n >= 0) { showlabinfo((LabItem)(dlm.getElementAt(n)));  }
    }
  }
  /** update plot item list selection and display */
  public void valueChanged(ListSelectionEvent e)
  {
    // Intermediate events during a drag are skipped so the fields update once per final selection.
    if (e.getValueIsAdjusting()) return;
    int n = lElem.getSelectedIndex(); if (n >= 0) { showlabinfo((LabItem)(dlm.getElementAt(n)));  updateEnabled(); ovrpane.updateEnabled(); }
  }

  /** update display with plot item data */
  public void showlabinfo(LabItem alias)
  {
    if (alias==null) return;
    iID.tf.setText(""+alias.id); iTit.tf.setText(""+alias.label);
    iX1.tf.setText(""+alias.x1); iY1.tf.setText(""+alias.y1); iX2.tf.setText(""+alias.x2); iY2.tf.setText(""+alias.y2);
    // The stored color code is used as the combo index. The radio buttons below change only for
    // types 3, 4 and 7.
    cbColor.setSelectedIndex(alias.color);
    if (alias.type==3) rbTxt.setSelected(true);
    else if (alias.type==4) rbArrow.setSelected(true);
    else if (alias.type==7) rbLine.setSelected(true);
  }

  /** confirm the dialog */
  public void runOk()
  {
    super.runOk();
  }

  /** update interface enabled state */
  public void updateEnabled()
  {
    boolean blconfirm = (mode == -1);
    int n = lElem.getSelectedIndex(); rbArrow.isSelected();
    boolean blline = rbLine.isSelected(); boolean bltext = rbTxt.isSelected();
    rbArrow.setEnabled(blconfirm); rbLine.setEnabled(blconfirm); rbTxt.setEnabled(blconfirm);
    // In entry mode this button is Cancel and is always enabled. In browse mode it is Edit and
    // needs a selected row. Delete works only while browsing with a selection.
    bCanc.setEnabled(mode != 1 || n >= 0); bDelete.setEnabled(!blconfirm && n >= 0);
    lElem.setEnabled(!blconfirm);
    // The ID can be typed only for a new label. The label text is off for lines, and the end point
    // is off for text, which uses a single point.
    iID.setEnabled(!blEdit && blconfirm);  iTit.setEnabled(!blline && blconfirm); iX1.setEnabled(blconfirm); iY1.setEnabled(blconfirm);
    iX2.setEnabled(!bltext && blconfirm); iY2.setEnabled(!bltext && blconfirm);
    cbColor.setEnabled(blconfirm); lColor.setEnabled(blconfirm);
    ovrpane.updateEnabled();
    // The dialog's own OK/Cancel work only in browse mode, so the dialog cannot be confirmed in
    // the middle of an entry.
    super.enableOKCancel(mode==1);
  }

  /** command editing action */
  public void actionPerformed(ActionEvent e)
  {
    String x = e.getActionCommand();
    if (e.getSource() instanceof JRadioButton)
    {
    }

    // Every event here also goes to ovrpane, and its current overlay fields are written into
    // ovrlabs. None of these commands equals the pane's "?" command, so ovrpane only refreshes its
    // enabled state.
    ovrpane.actionPerformed(e); ovrpane.confirmOverlay(ovrlabs);

    if (e.getSource() instanceof JButton)
    {
      // Both Edit and New switch to entry mode. They differ only in blEdit, which controls the ID
      // field and what OK does.
      if (x.equals(sEdit)) { blEdit = true;  mode = -1; updatemode(); }
      else if (x.equals(sNew)) { blEdit = false;  mode = -1; updatemode(); }
      if (x.equals(sSet))
      {
        // mode is already 1 here, so the later test on mode == 1 depends only on blEdit.
        mode = 1;  updatemode();
        LabItem lab = confirmInput();
        if (!blEdit)
        {
          // A new item whose id is already used is dropped. The early return also skips the list
          // rebuild and super.actionPerformed.
          if (existing(ovrlabs.labitemlist, lab.id)) { updateEnabled(); return; } else ovrlabs.labitemlist.addElement(lab);
        } else
        {
          // An edit removes the old item and appends the new one, so the edited label moves to the
          // end of the list.
          if (existing(ovrlabs.labitemlist, lab.id)) removeElementByID(ovrlabs.labitemlist, lab.id);
          ovrlabs.labitemlist.addElement(lab);
        }
        if (mode == 1 && !blEdit) nextNewLabel();
        else { int n = lElem.getSelectedIndex(); if (n >= 0) showlabinfo((LabItem)(dlm.getElementAt(n)));  }
      }
      if (x.equals(sCanc)) { mode = 1;  updatemode(); }
      // The id is taken from the fields rather than the list. This works because browsing keeps
      // the fields showing the selected item.
      if (x.equals(sDelete)) { LabItem lab = confirmInput();  removeElementByID(ovrlabs.labitemlist, lab.id); }

      // Any button press rebuilds the list from labitemlist, so the display follows the vector.
      setupOvrLabs();
    }

    updateEnabled();
    super.actionPerformed(e);
  }

  /** prepare to input a new plot item */
  public void nextNewLabel()
  {
    // The id is one above the largest id in labitemlist. For example, ids {2, 5} give 6, and an
    // empty list gives 1.
    clearInput(); iID.tf.setText(""+nextid());
  }
  /** clear input windows */
  public void clearInput()
  {
    iID.tf.setText(""); iTit.tf.setText(""); iX1.tf.setText(""); iY1.tf.setText(""); iX2.tf.setText(""); iY2.tf.setText("");
  }
  /** confirm input information */
  public LabItem confirmInput()
  {
    int labno = 0, type=0;  String s="";
    labno = Convert.getInt(iID.tf.getText());
    float x1 = Convert.getFloat(iX1.tf.getText()); float y1 = Convert.getFloat(iY1.tf.getText());
    float x2 = Convert.getFloat(iX2.tf.getText()); float y2 = Convert.getFloat(iY2.tf.getText());
    s = iTit.tf.getText();
    // type stays 0 if no category button is selected.
    if (rbArrow.isSelected()) type = 4;
    else if (rbLine.isSelected()) type = 7;
    else if (rbTxt.isSelected()) type = 3;
    LabItem newitem = new LabItem(); newitem.setVal(type,labno,x1,y1,x2,y2,s);
    newitem.color = cbColor.getSelectedIndex();
    return newitem;
  }

}
