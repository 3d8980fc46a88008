/*
 * Lets the user assign material groups to grid zones and records each assignment as a command line
 * in the shared batch. A list offers a "null" row followed by the materials. The mouse handlers
 * pick a rectangle, a full-width layer, or a region seed, and call save to build a MatState
 * holding the range and a cloned material. The MatState is inserted into the batch; addToModel
 * applies such a state to the zone data, and MatState.toString gives the command text. The Create,
 * Edit, Clone, Delete and Database actions change the shared material list and then rebuild the
 * list rows through updateMatList.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.Display;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JList2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.model.MatInfo;
import flac500.gui.main.model.MatListObject;
import flac500.gui.main.model.MatProp;
import flac500.gui.main.model.ModelInfo;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.Component;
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
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MatTool extends VFToolPane implements MouseListener,MouseMotionListener,ActionListener,ListSelectionListener
{

 /**
  * Corners of the zone range being picked, or null when no pick is active. mousePressed sets them,
  * mouseDragged moves them and redraws, and mouseReleased turns them into a batch line.
  * mouseReleased clears them only when region mode is off; init also clears them.
  */
 GridPos startpos,finishpos;

// Button labels, tips and mnemonics
 public static final String  sSetAll="SetAll";
 public static final String  sSetAllTip="Assign material to all zones";
 public static final char    cSetAll='A';
 public static final String  sRectangle = "Rectangle";
 public static final String  sRegion  = "Region";
 public static final String  sLayer  = "Layer";
 public static final String  sGroup  = "Group";
 public static final String  sAddMat  = "Create";
 public static final String  sEditMat  = "Edit";
 public static final String  sCloneMat  = "Clone";
 public static final String  sDeleteMat  = "Delete";
 public static final String  sDatabase  = "Database";

 JRadioButton rbRect;
 JRadioButton rbRegion;
 JRadioButton rbLayer;
 JButton2 bAddMat;
 JButton2 bEditMat;
 JButton2 bDeleteMat;
 JButton2 bCloneMat;
 JButton2 bDatabase;
 JButton2 bSetAll;
 /**
  * Row 0 always holds the string "null" and row n holds matlist.list[n-1], so every handler
  * converts a list index to a material with index-1.
  */
 DefaultListModel dlm;
 JList list;
 JScrollPane splist;

	public MatTool()
	{
    setName("Assign");
    setTitle("Assign material groups");
    setHelpFile("assigntool.htm");
		di.drawgrid=1;
		di.drawmat=1;
    di.drawthmodel=0;
    di.drawgwmodel=0;
		di.drawmodel=0;
		di.copyToDefault();
	}


  /**
   * Setup Tool.
   */
	public void createTool()
  {

    // The busy indicator is switched off in the finally block, so it is cleared even if building
    // the panels throws.
    FlacManager.getMainFrame().showBusy(true);
    try
    {
      JPanel pRange=new JPanel(new GridLayout(2,2));
      pRange.setBorder(BorderFactory.createTitledBorder("Zone Range mode"));
      pRange.add(rbRect=new JRadioButton(sRectangle));
      rbRect.setMnemonic('R');
      rbRect.addActionListener(this);
      pRange.add(rbRegion=new JRadioButton(sRegion));
      rbRegion.setMnemonic('I');
      rbRegion.addActionListener(this);
      pRange.add(rbLayer=new JRadioButton(sLayer));
      rbLayer.setMnemonic('L');
      rbLayer.addActionListener(this);
      rbRect.setSelected(true);
      new ButtonGroup2(rbRect,rbRegion,rbLayer);
      rbRect.setSelected(true);

      JPanel pEditMat=new JPanel(new GridLayout(2,2));
      pEditMat.setBorder(BorderFactory.createTitledBorder("Edit"));
      pEditMat.add(bAddMat=new JButton2(sAddMat,this,"Create new material",'C'));
      pEditMat.add(bEditMat=new JButton2(sEditMat,this,"Edit selected material",'E'));
      pEditMat.add(bCloneMat=new JButton2(sCloneMat,this,"Clone selected material",'O'));
      pEditMat.add(bDeleteMat=new JButton2(sDeleteMat,this,"Delete selected material",'D'));
      JPanel pMat=new JPanel(new BorderLayout());
      pMat.setBorder(BorderFactory.createTitledBorder("Material Groups"));
      pMat.add(pEditMat,BorderLayout.CENTER);
      pMat.add(bDatabase=new JButton2(sDatabase,this,"Add materials from predefined database",'B'),BorderLayout.SOUTH);

      // list and dlm must exist before updateMatList runs, because that method reads and fills
      // them.
      splist=new JScrollPane(list=new JList2(dlm=new DefaultListModel()));
      list.setFixedCellWidth(25);
      list.setCellRenderer(new MatCellRenderer());
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      splist.setBorder(BorderFactory.createTitledBorder("List"));
      updateMatList();

      JPanel pMat2=new JPanel(new BorderLayout());
      pMat2.add(splist,BorderLayout.CENTER);
      pMat2.add(bSetAll=new JButton2(sSetAll,this,sSetAllTip,cSetAll),BorderLayout.SOUTH);
      JPanel pMat3=new JPanel(new BorderLayout());
      pMat3.add(pMat2,BorderLayout.CENTER);
      pMat3.add(pMat,BorderLayout.SOUTH);

	    setLayout(new BorderLayout());
	    add(pRange,BorderLayout.NORTH);
      add(pMat3,BorderLayout.CENTER);

      // The selection listener is added last, so the selection changes made while filling the list
      // do not reach valueChanged; the button state is set directly instead.
      updateEnableButtons();
      list.addListSelectionListener(this);
    }
    finally
    {
      FlacManager.getMainFrame().showBusy(false);
    }

	}


  public void updateMatList() { updateMatList(null); }

  /**
   * Rebuilds the rows from the shared material list and keeps the previous selection when select
   * is null. It also queues batch lines for changed materials: each material with flagchange set
   * has the flag cleared, and a change line is queued only if at least one zone already uses that
   * material.
   */
  public void updateMatList(Object select)
  {
    // The current selection is captured before the model is emptied, because removeAllElements
    // drops it.
    if (select==null && dlm.getSize()>0) select=list.getSelectedValue();
    dlm.removeAllElements();
    dlm.addElement("null");
    list.setSelectedIndex(0);
    MatInfo mati=(MatInfo)FlacManager.getMatInfo();
    MatListObject matlist=mati.matlist;
    // With no materials, the method returns with only the "null" row selected, and select is not
    // restored.
    if (matlist==null || matlist.list==null || matlist.list.length==0) return;
    for(int i=0; i<matlist.list.length; i++)
      dlm.addElement(matlist.list[i]);
    for(int i=0; i<matlist.list.length; i++)
    if (matlist.list[i].flagchange)
    {
      // Add batch command for a changed material already assigned to zones
      matlist.list[i].flagchange=false;
      boolean found=false;
      // The scan stops at the first zone whose getMat0 equals the material number. Both loops are
      // 1-based.
      for(int gj=1; gj<=((FlacInfo)FlacManager.getFlacInfo()).jzones && !found; gj++)
      for(int gi=1; gi<=((FlacInfo)FlacManager.getFlacInfo()).izones && !found; gi++)
      if (((FlacInfo)FlacManager.getFlacInfo()).zone[((FlacInfo)FlacManager.getFlacInfo()).izone(gi,gj)].getMat0()==i+1)
        found=true;
      if (found)
      {
        MatState state=new MatState();
        state.change=true;
        state.notnull=true;
        // The material number is i+1 because list row 0 is "null"; for example, matlist.list[2] is
        // material 3.
        state.index=i+1;
        state.md=(MatProp)matlist.list[i].clone();
        FlacManager.getBatch().insertLine(state);
      }
    }
    // If select is not in the list, JList.setSelectedValue leaves the earlier selection of row 0
    // in place.
    if (select==null) list.setSelectedIndex(0);
    else list.setSelectedValue(select,true);
  }


  public void resetState()
  { FlacManager.getBatch().deleteAll(); }


  public void setAll()
  {
    // Insert line into the remake batch file
    rbRect.setSelected(true);
    MatState state=save(null,0,0,0,0);
    if (state!=null)
    FlacManager.getBatch().insertLine(state);
  }



  public void showDatabase()
  {
    // The list, the frame and the group matching are refreshed only when the database dialog
    // reports a successful edit.
    if (((MatInfo)FlacManager.getMatInfo()).showDatabase())
    { // Was database edit successful?
      updateMatList();
      FlacManager.getMainFrame().validate();
      FlacManager.getMainFrame().repaint();
      ((FlacInfo)FlacManager.getFlacInfo()).matchGroupsToMaterials();
    }
  }


  public void addMaterial()
  {
    MatInfo mati=(MatInfo)FlacManager.getMatInfo();
    // The helper mld is set up from matlist before the new item is made, and read(matlist) runs
    // before updateMatList, which builds its rows from matlist.
    mati.mld.setup(mati.matlist);
    MatProp md=mati.mld.newitem();
    if (mati.mld.edititem(md))
    {
      mati.mld.additem(md);
      mati.mld.read(mati.matlist);
      updateMatList(md);
      FlacManager.getMainFrame().validate();
      FlacManager.getMainFrame().repaint();
      ((FlacInfo)FlacManager.getFlacInfo()).matchGroupsToMaterials();
    }
  }


  public void editMaterial()
  {
    int index=list.getSelectedIndex();
    // An index of 0 (the "null" row) or -1 (no selection) has no material behind it, so the user
    // is warned and nothing changes.
    if (index<=0)
    { Ui.warningDialog("Warning","No material selected in list to edit."); return; }
    MatInfo mati=(MatInfo)FlacManager.getMatInfo();
    MatProp md=mati.matlist.list[index-1];
    String name=md.toString();
    // The material is edited in place in matlist. A batch line is added only when its display name
    // changes; that line carries the old name and the new clone.
    if (mati.mld.edititem(md))
    {
      String name2=md.toString();
      if (!name.equals(name2))
      {
        // Insert rename command into batch
        MatState state=new MatState();
	      state.oldname=name;
	      state.index=index;
        state.md=(MatProp)md.clone();
        FlacManager.getBatch().insertLine(state);
      }

      FlacManager.getMainFrame().validate();
      FlacManager.getMainFrame().repaint();
      ((FlacInfo)FlacManager.getFlacInfo()).matchGroupsToMaterials();
      // updateMatList runs after the edit, so any material whose flagchange is set also gets its
      // change line queued here.
      updateMatList(md);
    }
  }


  public void cloneMaterial()
  {
    int index=list.getSelectedIndex();
    if (index<=0)
    { Ui.warningDialog("Warning","No material selected in list to clone."); return; }
    MatInfo mati=(MatInfo)FlacManager.getMatInfo();
    MatProp md=mati.matlist.list[index-1];
    mati.mld.setup(mati.matlist);
    MatProp md2;
    // The clone is given a copied name through Convert.getNameCopy before the editor opens. read
    // and additem run again only when the edit is accepted.
    mati.mld.additem(md2=(MatProp)md.clone());
    md2.setName(Convert.getNameCopy(md.getName()));
    if (mati.mld.edititem(md2))
    {
      mati.mld.read(mati.matlist);
      mati.mld.additem(md2);
      updateMatList(md2);
      FlacManager.getMainFrame().validate();
      FlacManager.getMainFrame().repaint();
      ((FlacInfo)FlacManager.getFlacInfo()).matchGroupsToMaterials();
    }
  }


  public void deleteMaterial()
  {

    int index=list.getSelectedIndex();
    if (index<=0)
    { Ui.warningDialog("Warning","No material selected in list to delete."); return; }

    MatInfo mati=(MatInfo)FlacManager.getMatInfo();
    mati.mld.setup(mati.matlist);
    mati.mld.deleteitem(index-1);
    mati.mld.read(mati.matlist);
    MatProp md=null;
    if (mati.matlist.list!=null && mati.matlist.list.length>0)
    {
      // The selection moves to the material that now sits at the deleted position, or to the new
      // last one. For example, with three materials, deleting row 3 gives n=2, which is not below
      // the new length of 2, so list[1] is selected.
      int n=index-1;
      if (mati.matlist.list.length>n) md=mati.matlist.list[n];
      else md=mati.matlist.list[n-1];
    }
    updateMatList(md);
    FlacManager.getMainFrame().validate();
    FlacManager.getMainFrame().repaint();
  }



  public void actionPerformed(ActionEvent e)
  {
    Object b=e.getSource();
    // Changing the range mode resets the view's mouse tool and repaints, so drawTools shows the
    // overlay for the new mode.
    if (b==rbRect || b==rbRegion || b==rbLayer) { getVFPane().resetMouseTool(); repaintView(); }
    else if (b==bSetAll) setAll();
    else if (b==bDatabase) showDatabase();
    else if (b==bAddMat) addMaterial();
    else if (b==bEditMat) editMaterial();
    else if (b==bCloneMat) cloneMaterial();
    else if  (b==bDeleteMat) deleteMaterial();
  }



  public void updateEnableButtons()
  {
    // Returns before createTool has built the list.
    if (list==null) return;
    int n=list.getSelectedIndex();
    // SetAll also works on the "null" row, which clears zones. Edit, Clone and Delete need a real
    // material (index above 0).
    bSetAll.setEnabled(n>=0);
    bEditMat.setEnabled(n>0);
    bCloneMat.setEnabled(n>0);
    bDeleteMat.setEnabled(n>0);
  }



  public void valueChanged(ListSelectionEvent e)
  {
    // Intermediate events during a selection drag are skipped; the buttons are updated once it
    // settles.
    if (e.getValueIsAdjusting()) return;
    updateEnableButtons();
  }



  public void restoreModel()
  {
    FlacInfo fi=(FlacInfo)FlacManager.getFlacInfo();
    fi.restoreModel();
  }

  public void addToModel(Object o)
  {
    if (!(o instanceof MatState)) return;
    MatState state=(MatState)o;

    // Change and rename lines only redefine a group in the command text, so they leave the zone
    // data untouched.
    if (state.change || state.oldname!=null) return;

    // Assign material and model to zones
    FlacInfo fi=(FlacInfo)FlacManager.getFlacInfo();
    ModelInfo mi;
    // No material means a null model, model code 3 maps to ModelInfo.miMohr, and any other code
    // maps to ModelInfo.miElastic.
    if (state.md==null) mi=null;
    else if (state.md.model==3) mi=ModelInfo.miMohr;
    else  mi=ModelInfo.miElastic;
    // A zero corner means the whole grid, as produced by setAll.
    if (state.i1==0 || state.j1==0)
    {
      // Run through each zone in model
      for(int j=1; j<=fi.jzones; j++)
      for(int i=1; i<=fi.izones; i++)
      {
        int z=fi.izone(i,j);
        // When notnull is set, zones whose model info is null are skipped, so null zones stay
        // null.
        if (!(state.notnull && fi.zone[z].getModelInfo()==null))
        {
          fi.zone[z].setModelInfo(mi);
          fi.zone[z].setMat(state.index);
        }
      }
    }
    else if (state.rangemode==2)
    {
      // Use material region map
      fi.fillMatRegion(state.index,state.i1,state.j1);
      // Region mode floods the material and the model outward from the seed zone (i1, j1) rather
      // than looping over a rectangle.
      fi.fillModelRegion(mi,state.i1,state.j1);
    }
    else
    {
      // Run through each zone in model range
      for(int j=state.j1; j<=state.j2; j++)
      for(int i=state.i1; i<=state.i2; i++)
      {
        int z=fi.izone(i,j);
        if (!(state.notnull && fi.zone[z].getModelInfo()==null))
        {
          fi.zone[z].setModelInfo(mi);
          fi.zone[z].setMat(state.index);
        }
      }
    }
    fi.updateModelChanged();
    repaintView();
  }

  public MatState save(MatState state,int i1,int i2,int j1,int j2)
  {
    // A new state is created when none is passed. The method returns null when the list has no
    // selection, and a caller then writes no line.
    if (state==null) state=new MatState();
    state.i1=i1;
    state.i2=i2;
    state.j1=j1;
    state.j2=j2;

    // Layer picks also record rangemode 1; only region mode records 2.
    if (rbRegion.isSelected()) state.rangemode=2;
    else state.rangemode=1;
    int index=list.getSelectedIndex();
    if (index==-1) return null;
    state.index=index;
    if (index<=0) state.md=null;
    else state.md=(MatProp)((MatInfo)FlacManager.getMatInfo()).matlist.list[index-1].clone();
    // notnull starts true only for rectangle or layer ranges when the view is not an ijplot. With
    // a real corner it becomes the negation of checkRectangleFillable.
    state.notnull=(state.rangemode==1 && !getViewport().view.ijplot);
    if (state.notnull && i1>0)
    {
      state.notnull=!((FlacInfo)FlacManager.getFlacInfo()).checkRectangleFillable(i1,i2,j1,j2);
      boolean anynull=!((FlacInfo)FlacManager.getFlacInfo()).checkRectangleNotNull(i1,i2,j1,j2);
      // The question is asked only when null zones would be overwritten by a real material.
      // Answering no sets notnull back to true, so those zones keep their null state.
      if (!state.notnull && anynull && state.md!=null)
	      if (!Ui.confirmDialogYes("Question","There are null zones (excavations) within the rectangle.\nDo you want to restore these zones too?"))
	        state.notnull=true;
    }
    return state;
  }

  public void mousePressed(MouseEvent e)
  {
    // Layer mode with the left button selects the whole row j, from i=1 to izones. It returns even
    // when no zone is under the mouse.
    if (getViewport().getMouseTool()==0 &&
        ((FlacInfo)FlacManager.getFlacInfo()).zone!=null &&
	      rbLayer.isSelected() && (e.getModifiers()&InputEvent.BUTTON3_MASK)==0)
    {
      GridPos zone=getVFPane().mouseToZone(e);
      if (zone!=null)
      {
        startpos=new GridPos(1,zone.j);
        finishpos=new GridPos(((FlacInfo)FlacManager.getFlacInfo()).izones,zone.j);
        setStatus("Layer "+zone.j);
        Graphics g=getVFPane().getGraphics();
        // XOR drawing lets the same drawRange call erase the outline later, which is how
        // mouseDragged moves it without a full repaint.
        g.setXORMode(getVFPane().getBackgroundColor());
        try
        {
          getViewport().setGraphics(g);
          getVFPane().drawRange(g,startpos,finishpos,true);
          g.setPaintMode();
        }
        finally { g.dispose(); }
      }
      return;
    }
    if (getViewport().getMouseTool()==0 && ((FlacInfo)FlacManager.getFlacInfo()).zone!=null)
    {
      GridPos zone=getVFPane().mouseToZone(e);
      if (zone!=null)
      {
        // A right press only reports the zone and starts a single-zone range. mouseReleased then
        // clears that range without writing anything.
        if ((e.getModifiers()&InputEvent.BUTTON3_MASK)!=0)
        { // Show actual zone name
          setStatus("Zone "+zone);
          startpos=zone;
          finishpos=zone;
        }
	      else if (rbRegion.isSelected())
        {
          // Start region -write single line to batch
          MatState state=save(null,zone.i,zone.i,zone.j,zone.j);
          if (state!=null) FlacManager.getBatch().insertLine(state);
        }
        else if (rbRect.isSelected())
        {
          // Start rect
          startpos=zone;
          finishpos=zone;
          setStatus("Zone "+zone);
          Graphics g=getVFPane().getGraphics();
          g.setXORMode(getVFPane().getBackgroundColor());
          try
          {
            getViewport().setGraphics(g);
            getVFPane().drawRange(g,startpos,finishpos,true);
            g.setPaintMode();
          }
          finally { g.dispose(); }
        }
        return;
      }
    }
    // Reached when another mouse tool is active, when there is no zone array, or when no zone is
    // under the mouse in the non-layer modes.
    super.mousePressed(e);
  }




	public void mouseReleased(MouseEvent e)
	{
    if (getViewport().getMouseTool()!=0 || startpos==null) return;
 	  if (((FlacInfo)FlacManager.getFlacInfo()).zone==null) return;
  	if (!rbRegion.isSelected() && startpos!=null && finishpos!=null)
    {
      if ((e.getModifiers()&InputEvent.BUTTON3_MASK)==0)
      {
        // Finish rect -write batch command line for this rectangle
        MatState state=save(null,Math.min(startpos.i,finishpos.i),Math.max(startpos.i,finishpos.i),
              Math.min(startpos.j,finishpos.j),Math.max(startpos.j,finishpos.j));
        if (state!=null) FlacManager.getBatch().insertLine(state);
      }
      startpos=null;
      finishpos=null;
      repaintView();
    }
	}

  public void mouseDragged(MouseEvent e)
  {
	  // A right drag moves startpos together with finishpos, so the range stays a single zone that
	  // follows the cursor.
	  boolean right=((e.getModifiers()&MouseEvent.BUTTON3_MASK)!=0);
	  if (getViewport().getMouseTool()!=0) return;
    if (((FlacInfo)FlacManager.getFlacInfo()).zone==null) return;
    if (rbRegion.isSelected() || startpos==null) return;
    GridPos zone=getVFPane().mouseToZone(e);
    if (rbLayer.isSelected() && !right)
    { // restrict to layer j
      // A layer drag changes only finishpos.j. With startpos at i=1 and finishpos at i=izones, the
      // range covers full rows between the first and the current layer.
      if (zone==null || finishpos==null || zone.j==finishpos.j) return;
      Graphics g=getVFPane().getGraphics();
      g.setXORMode(getVFPane().getBackgroundColor());
      try
      {
	      getViewport().setGraphics(g);
	      // The old outline is drawn again in XOR mode to erase it before the new one is drawn.
	      if (finishpos!=null) getVFPane().drawRange(g,startpos,finishpos,true);
        if (right) startpos=zone;
	      finishpos.j=zone.j;
	      if (finishpos!=null) getVFPane().drawRange(g,startpos,finishpos,true);
	      g.setPaintMode();
      }
      finally { g.dispose(); }
      return;
    }
    // The outline is redrawn only when the cursor enters a different zone.
    if (zone!=null && (finishpos==null || zone==null ||
      zone.i!=finishpos.i || zone.j!=finishpos.j))
		{
      Graphics g=getVFPane().getGraphics();
      g.setXORMode(getVFPane().getBackgroundColor());
      try
      {
        getViewport().setGraphics(g);
        if (finishpos!=null) getVFPane().drawRange(g,startpos,finishpos,true);
        if (right) startpos=zone;
        finishpos=zone;
        if (finishpos!=null) getVFPane().drawRange(g,startpos,finishpos,true);
        g.setPaintMode();
      }
      finally { g.dispose(); }
		}
    if (right) setStatus("Zone "+zone);
    else setStatus("Zone range "+startpos+" to "+finishpos);
  }

  public boolean init()
  {
		// Setup stops if the base class refuses to initialise. Otherwise the batch is remade, any
		// pick in progress is dropped, groups are matched, and the zone state is saved before the
		// list refresh.
		if (!super.init()) return false;

    getVFPane().init();
    FlacManager.getBatch().remake();
    startpos=null;
    finishpos=null;
    setStatus("Use the mouse to select a zone range or region.");
    ((FlacInfo)FlacManager.getFlacInfo()).matchGroupsToMaterials();
		((FlacInfo)FlacManager.getFlacInfo()).saveModel();
    updateMatList();
    return true;
  }

  public void drawTools(Graphics g)
  {
    // Only a rectangle pick is redrawn on repaint. Region mode shows the region map instead.
    if (rbRect.isSelected() && startpos!=null && finishpos!=null)
      getVFPane().drawRange(g,startpos,finishpos,true);
    if (rbRegion.isSelected()) getVFPane().drawRegionMap();
  }


  class MatState extends RangeState
  {
    /**
     * Cloned copy of the chosen material, or null for the "null" row.
     */
    MatProp md=null;
    /**
     * List row of the chosen material; 0 means the "null" row.
     */
    int index=0;
    boolean notnull=false;
    /**
     * Set for lines queued by updateMatList for a changed material already in use. addToModel
     * skips these lines, and toString omits the range assignment for them.
     */
    boolean change=false;
    /**
     * The group's name before a rename; when set, toString emits only the rename command.
     */
    String oldname=null;

    public MatState() { super(false); }

    public String toString()
    {
      StringBuffer sb=new StringBuffer(160);
      // For the "null" row the line is "model null", the range, " |group 'null'", the range again,
      // then " |group delete 'null'".
      if (index==0)
      {
        // Set null model
        sb.append("model null");
        addrange(sb);
        // Set null properties (delete group)
        sb.append(" |group 'null'");
        addrange(sb);
        sb.append(" |group delete 'null'");
      }
      else if (oldname!=null) sb.append("group "+Convert.addSingleQuotes(md.toString())+" group "+Convert.addSingleQuotes(oldname));
      else
      {
  			// Segments are joined with " |". A normal line assigns the group to the range, then
  			// sets its model and properties, each with notnull when needed, and ends by naming the
  			// group again.
  			if (!change)
        {
	  			sb.append("group "+Convert.addSingleQuotes(md.toString()));
	        if (notnull) sb.append(" notnull");
					addrange(sb);
	        sb.append(" |");
      	}
        // Set model for group
        sb.append(md.getModel());
        if (notnull) sb.append(" notnull");
        // Set properties for group
        sb.append(" group "+Convert.addSingleQuotes(md.toString())+" ");
        sb.append("|"+md.getProp());
        if (notnull) sb.append(" notnull");
        // Restore group pointer
        sb.append(" group "+Convert.addSingleQuotes(md.toString()));
      }
      return sb.toString();
    }
  }



  // Show the material name in a cell. Cycle color scale.
  class MatCellRenderer extends JPanel implements ListCellRenderer
  {
    JLabel l=new JLabel();
    public MatCellRenderer()
    {
      super(new GridLayout());
      add(l,BorderLayout.CENTER);
    }
    public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
    {
      // Index -1 is resolved to the current selection, and the method returns unchanged when
      // nothing is selected.
      if (index==-1)
      { int i=list.getSelectedIndex(); if (i==-1) return this; else index=i; }
      else if (index==0) { l.setText("null"); l.setIcon(Display.EGAListIcons[0]); }
      else
      {
        // The text and icon come from matlist and not from value, so the rows must stay in matlist
        // order. Icons cycle through 1 to 14 by ci%14+1; for example, ci 15 gives icon 2.
        l.setText(((MatInfo)FlacManager.getMatInfo()).matlist.list[index-1].toString());
        l.setIcon(Display.EGAListIcons[((MatInfo)FlacManager.getMatInfo()).matlist.list[index-1].ci%14+1]);
      }
      // Selected rows use the list's selection colours, and the others use its normal colours.
      if (isSelected) { setBackground(list.getSelectionBackground()); l.setForeground(list.getSelectionForeground()); }
      else { setBackground(list.getBackground()); l.setForeground(list.getForeground()); }
      return this;
    }
  }

}
