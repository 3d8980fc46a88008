/*
 * Lets the user sketch new structural elements in a plot pane: beams, cables, piles, rockbolts,
 * liners, supports and strips. New elements are held as pending edits until execute sends them to
 * the model. The constructor fixes the element type, and createTool then builds a Swing control
 * panel whose layout and modes depend on that type. Mouse press, drag and release each branch on
 * the selected mode radio button to add, move, delete, pin, tension or re-property items. Pending
 * work is kept in vlist (elements and nodes), vsupplist (supports), interfaceList (interfaces
 * along grid paths) and structIntfList (beam-over-liner groups); execute pushes them and
 * resetState empties them. Drags give feedback by drawing twice in XOR on short-lived Graphics
 * objects, and drawTools repaints the full pending state.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.ColorInfo;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.PrefData;
import flac500.gui.main.tools.flac.FlacInfo;
import flac500.gui.main.tools.flac.GridPos;
import flac500.gui.main.tools.flac.InterfacePropDialog;
import flac500.gui.main.tools.flac.InterfaceState;
import flac500.gui.main.tools.flac.InterfaceTool;
import flac500.gui.main.tools.flac.VFPane;
import flac500.gui.main.tools.flac.VFToolPane;
import flac500.gui.util.Convert;
import flac500.gui.util.IVect;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;

public class StructNewTool extends VFToolPane implements ActionListener, FocusListener
  {
  /**
   * ciSeg colours the XOR rubber-band line and element highlights; ciPath colours the grid
   * boundary path preview drawn by drawpaths.
   */
  public static ColorInfo ciSeg = new ColorInfo("Structure segment", "Structure", Color.white);
  public static ColorInfo ciPath = new ColorInfo("Beam path", "Structure", Color.orange);

  /**
   * Radio buttons and check boxes built from these label strings report them as their action
   * command by Swing default, and actionPerformed dispatches by comparing against them, so
   * changing a label changes which branch runs.
   */
  public static final String sClear = "Clear";
  public static final String sClearTip = "Clear current unexecuted elements.";
  public static final char cClear = 'C';
  
  public static final String sInput = "New Input";
  public static final String sInputTip = "Input new element numerically";
  public static final char cInput = 'I';

  public static final String sAdd = "Add";
  public static final String sMove = "Move";
  public static final String sPin = "Pin";
  public static final String sDelete = "Delete";
  public static final String sProperty = "PropID";
  public static final String sTension = "Tension";
  public static final String sLong = "Long";
  public static final String sLining = "Lining";
  public static final String sFree = "Free";
  public static final String sGrid = "to grid";
  public static final String sInterface = "to an interface";
  public static final String sOverLiner = "to a liner/beam";
  /**
   * createNewStruct maps these codes to element type numbers 1 to 7 for vlist, and
   * createPopupMenuPropID maps the same element types back to the letters B, C, P, R, L, S and T.
   */
  public static final int STRUCT_NONE = 0;
  public static final int STRUCT_BEAM = 1;
  public static final int STRUCT_CABLE = 2;
  public static final int STRUCT_PILE = 3;
  public static final int STRUCT_ROCKBOLT = 4;
  public static final int STRUCT_LINER = 5;
  public static final int STRUCT_SUPPORT = 6;
  public static final int STRUCT_STRIP = 7;


  /**
   * Set once in the constructor; it selects the titles, the panel layout, the default segment
   * count and how every mouse handler behaves.
   */
  int structtype = STRUCT_NONE;
  VList vlist;
  VSuppList vsupplist;
  /**
   * strIntf is the beam-over-liner selection being built by press and drag; popstrIntf is the
   * committed group whose element was last found by findElemFromStrIntfVect, and the property
   * popup reads it.
   */
  BeamIntfBeam strIntf;
  BeamIntfBeam popstrIntf;
  /**
   * structIntfList holds the BeamIntfBeam groups committed by makePathOverBeam; interfaceList
   * holds the InterfaceData records that makeBeamPath adds when attaching to an interface.
   */
  Vector structIntfList;
  Vector interfaceList;
  /**
   * Existing model elements picked in over-liner mode: fromBeam at press, toBeam during drag;
   * drawBeamPath fills them and sets either to null if its type is not 1 or 5.
   */
  RElement fromBeam;
  RElement toBeam;

  /**
   * start and finish are real coordinates of the press and of the drag or release; nstart is the
   * pending node being added from or moved.
   */
  RVect start;
  RVect finish;
  VNode nstart;
  /**
   * Grid-point ends of the boundary path preview; startpos is null until a press or the first drag
   * on a valid grid point sets it.
   */
  private GridPos startpos;
  private GridPos finishpos;
  private boolean pathlong = false;
  /**
   * Path length from the last updatepath; the label shows its absolute value, and makeBeamPath
   * uses its sign to choose the node order of an interface.
   */
  private int pathlen = 0;

  /**
   * Default segment count shown in the segment box; focusLost keeps it at 1 or more.
   */
  int nsegment;
  /**
   * oldelement and oldnode are the items currently highlighted in XOR. They must be drawn once
   * more to erase them, so they are reset whenever a full repaint has already removed the
   * highlight.
   */
  VElement oldelement;
  BaseNode oldnode;  // the temporarily selected node
  VElement popupelement;
  /**
   * oldsupp is the support picked for moving or editing; popupsupp is the target of the support
   * property popup; newsupp is the template that new supports copy; suppfinish is the last drag
   * position in support move mode.
   */
  RSuppElem oldsupp;
  RSuppElem popupsupp;
  RSuppElem newsupp;
  RVect suppfinish;

  JRadioButton rbAdd;
  JRadioButton rbMove;
  JRadioButton rbPin;
  JRadioButton rbDelete;
  JRadioButton rbProp;
  JRadioButton rbTension;
  JRadioButton rbLining;
  JRadioButton rbFree;

  private JCheckBox cbLong;
  private JLabel lLen;
  private InputBox iSeg;
  private JRadioButton rbGrid;
  private JRadioButton rbInterface;
  private JRadioButton rbOverLiner;
  private JCheckBox cbGap;
  private InputBox ibGap;
  private JPanel2 pParam;
  private CardLayout cParam;
  
  InterfacePropDialog ipd;
  VNodeDialog vnd;

  GridPos g1;
  GridPos g2;
  int id;
  String propcmd;
  
  VNode n1;
  VNode n2;

  /**
   * The type selects the name, title and help page. A type code outside 1 to 7 leaves them unset.
   */
  public StructNewTool(int type)
    {
    structtype = type;
    if(structtype==STRUCT_BEAM)
      {
      setName("Beam");
      setTitle("New beam element tool");
      setHelpFile("beamtool.htm");
      }
    else if(structtype==STRUCT_CABLE)
      {
      setName("Cable");
      setTitle("New cable element tool");
      setHelpFile("cabletool.htm");
      }
    else if(structtype==STRUCT_PILE)
      {
      setName("Pile");
      setTitle("New pile element tool");
      setHelpFile("piletool.htm");
      }
    else if(structtype==STRUCT_ROCKBOLT)
      {
      setName("Rockbolt");
      setTitle("New rockbolt element tool");
      setHelpFile("rockbolttool.htm");
      }
    else if(structtype==STRUCT_LINER)
      {
      setName("Liner");
      setTitle("New Liner element tool");
      setHelpFile("linertool.htm");
      }
    else if(structtype==STRUCT_SUPPORT)
      {
      setName("Support");
      setTitle("New support+ element tool");
      setHelpFile("supporttool.htm");
      }
    else if(structtype==STRUCT_STRIP)
      {
      setName("strip");
      setTitle("New strip element tool");
      setHelpFile("striptool.htm");
      }
    // overwrite default
    di.drawgrid = 1;
    di.drawstruct = 1;
    di.copyToDefault();
    }

  /**
   * Builds every control and the pending lists. The busy indicator is turned off in finally so it
   * clears even if construction throws.
   */
  public void createTool()
    {
    FlacManager.getMainFrame().showBusy(true);
    try
      {
      vnd = new VNodeDialog();
  
      // default number of segments
      if(structtype==STRUCT_BEAM)
        nsegment = 1;
      else if(structtype==STRUCT_CABLE)
        nsegment = 10;
      else if(structtype==STRUCT_PILE)
        nsegment = 10;
      else if(structtype==STRUCT_ROCKBOLT)
        nsegment = 10;
      else if(structtype==STRUCT_LINER)
        nsegment = 1;
      else if(structtype==STRUCT_SUPPORT)
        nsegment = 1;
      else if(structtype==STRUCT_STRIP)
        nsegment = 10;
      // .................................................... New panel
      JPanel2 p2;
      // Row counts fit the mode buttons: support has four, beam and liner have five in a 3x2 grid,
      // and the others have five in a single column (four common modes plus Tension or Pin).
      if(structtype==STRUCT_SUPPORT)
        p2 = new JPanel2(new GridLayout(4, 1));
      else if(structtype==STRUCT_BEAM || structtype==STRUCT_LINER)
        p2 = new JPanel2(new GridLayout(3, 2));
      else
        p2 = new JPanel2(new GridLayout(5, 1));
      p2.setBorder(BorderFactory.createTitledBorder("Modes"));
      
      p2.add(rbAdd = new JRadioButton(sAdd, true));
      rbAdd.addActionListener(this);
      p2.add(rbDelete = new JRadioButton(sDelete));
      rbDelete.addActionListener(this);
      p2.add(rbProp = new JRadioButton(sProperty));
      rbProp.addActionListener(this);
      p2.add(rbMove = new JRadioButton(sMove));
      rbMove.addActionListener(this);
      // The group makes the modes exclusive. Cables get Tension and no Pin, supports get neither,
      // so rbPin and rbTension can be null, and later code checks for that before using them.
      ButtonGroup2 bg = new ButtonGroup2(rbAdd, rbDelete, rbProp, rbMove);

      if(structtype==STRUCT_CABLE)
        {
        p2.add(rbTension = new JRadioButton(sTension));
        rbTension.addActionListener(this);
        bg.add(rbTension);
        }
      else if(structtype==STRUCT_SUPPORT)
        {
        }
      else
        {
        // Not cable
        p2.add(rbPin = new JRadioButton(sPin));
        rbPin.addActionListener(this);
        bg.add(rbPin);
        }

      // These panels stay null for types that never build or add them.
      JPanel2 p3 = null;
      JPanel2 p4 = null;
      JPanel2 pBeamLin = null;
      JPanel2 pBeamOpt = null;
      // Start of beam only panel
      if(structtype==STRUCT_LINER || structtype==STRUCT_BEAM)
        {
        // Group of boundary path
        JPanel p3a = new JPanel2(new GridLayout(1, 2));
        p3a.setBorder(BorderFactory.createTitledBorder("Grid boundary path"));
        p3a.add(cbLong = new JCheckBox(sLong));
        cbLong.addActionListener(this);
        p3a.add(lLen = new JLabel("Len=0"));

        // Group of attach node
        JPanel2 p3b = new JPanel2(new GridLayout(3, 1));
        p3b.setBorder(BorderFactory.createTitledBorder("Attach nodes:"));
        p3b.add(rbGrid = new JRadioButton(sGrid, true));
        rbGrid.addActionListener(this);
        p3b.add(rbInterface = new JRadioButton(sInterface));
        rbInterface.addActionListener(this);
        p3b.add(rbOverLiner = new JRadioButton(sOverLiner));
        rbOverLiner.addActionListener(this);
        new ButtonGroup2(rbGrid, rbInterface, rbOverLiner);
        
        // Group of gaps parameter
        JPanel2 p3c = new JPanel2(new GridLayout(2, 1));
        p3c.add(cbGap = new JCheckBox("Add gap from grid?"));
        p3c.add(ibGap = new InputBox("Distance", 2, 2));
        // Sub-panel disable
        ActionListener al = new ActionListener()
          {
          public void actionPerformed(ActionEvent e)
            {
            updateGapState();
            }
          };
        cbGap.addActionListener(al);
        rbGrid.addActionListener(al);
        rbInterface.addActionListener(al);
        rbOverLiner.addActionListener(al);
        // initial state of the gap controls
        updateGapState();
        
        // Panel 3 (parameter) contains 3 sub-panels
        JPanel2 p3d = new JPanel2(new BorderLayout());
        p3d.add(p3a, BorderLayout.NORTH);
        p3d.add(p3b, BorderLayout.SOUTH);
        JPanel2 p3e = new JPanel2(new BorderLayout());
        p3e.setBorder(BorderFactory.createTitledBorder(""));
        p3e.add(p3d, BorderLayout.NORTH);
        p3e.add(p3c, BorderLayout.SOUTH);
        p3 = new JPanel2(new BorderLayout());
        p3.add(p3e, BorderLayout.NORTH);
        
        // For beams, the path panel and the segment panel are cards in one CardLayout, keyed by
        // the same sLining and sFree strings that the Form radio buttons send as action commands.
        if(structtype==STRUCT_BEAM)
          {
          // Panel for beam only: forms and segments
          pBeamLin = new JPanel2(new GridLayout(1, 2));
          pBeamLin.setBorder(BorderFactory.createTitledBorder("Form"));
          pBeamLin.add(rbLining = new JRadioButton(sLining));
          rbLining.addActionListener(this);
          pBeamLin.add(rbFree = new JRadioButton(sFree, true));
          rbFree.addActionListener(this);
          new ButtonGroup2(rbLining, rbFree);
          
          // Group of #2 segments
          JPanel p4a = new JPanel2(new BorderLayout());
          p4a.setBorder(BorderFactory.createTitledBorder("Segments"));
          p4a.add(iSeg = new InputBox("", 1, 1, 4), BorderLayout.NORTH);
          iSeg.tf.setText(""+nsegment);
          // Losing focus runs focusLost, which rewrites an entry below 1 as 1.
          iSeg.tf.addFocusListener(this);
          p4 = new JPanel2(new BorderLayout());
          p4.add(p4a, BorderLayout.NORTH);
  
          // Two sub-panels add together as a coupled panel
          cParam = new CardLayout();
          pParam = new JPanel2(cParam);
          pParam.add(sLining, p3);
          pParam.add(sFree, p4);
          // Show the Free card to match rbFree, which starts selected.
          selectMode(sFree);
          
          pBeamOpt = new JPanel2(new BorderLayout());
          pBeamOpt.setBorder(BorderFactory.createTitledBorder(""));
          pBeamOpt.add(pBeamLin, BorderLayout.NORTH);
          pBeamOpt.add(pParam, BorderLayout.CENTER);
          }
        }
      // End of beam only panel
      else if(structtype!=STRUCT_SUPPORT)
        {
        // Others use #2 segments panel
        // Group of #2 segments
        JPanel p4a = new JPanel2(new BorderLayout());
        p4a.setBorder(BorderFactory.createTitledBorder("Segments"));
        p4a.add(iSeg = new InputBox("", 1, 1), BorderLayout.SOUTH);
        iSeg.tf.setText(""+nsegment);
        iSeg.tf.addFocusListener(this);
        p4 = new JPanel2(new BorderLayout());
        p4.add(p4a, BorderLayout.NORTH);
        }
      
      // ................................................. Liner layout
      JPanel2 p5 = new JPanel2(new BorderLayout());
      p5.add(p2, BorderLayout.CENTER);
      // Liners show the path panel directly under the modes; beams show it only through the Lining
      // card in pBeamOpt.
      if(structtype==STRUCT_LINER)
        p5.add(p3, BorderLayout.SOUTH);
      
      JPanel2 p6 = new JPanel2(new BorderLayout());
      p6.add(p5, BorderLayout.NORTH);
      // Liner and support add nothing below the modes; beams add the form and card panel; the
      // other types add the segment panel.
      if(structtype==STRUCT_LINER || structtype==STRUCT_SUPPORT)
        ;
      else if(structtype==STRUCT_BEAM)
        {
        p6.add(pBeamOpt, BorderLayout.CENTER);
        }
      else
        p6.add(p4, BorderLayout.CENTER);

      // .............................................. Button section
      if(structtype!=STRUCT_SUPPORT)
        {
        JPanel2 pButtons;
        if(structtype==STRUCT_LINER || structtype==STRUCT_BEAM)
          pButtons = new JPanel2(new GridLayout(1, 2));
        else
          pButtons = new JPanel2(new GridLayout(2, 1));
        pButtons.add(new JButton2(sClear, this, sClearTip, cClear));
        JButton2 b;
        pButtons.add(b=new JButton2(sInput, this, sInputTip, cInput));
        b.setEnabled(structtype!=STRUCT_LINER);

        setLayout(new BorderLayout());
        add(p6, BorderLayout.CENTER);
        add(pButtons, BorderLayout.SOUTH);
        }
      else
        {
        setLayout(new BorderLayout());
        add(p6, BorderLayout.NORTH);
        }

      // Runs after all controls exist so the initial enable state matches the Add mode.
      updateEnabled();
      
      vlist = new VList();

      //   For supports
      newsupp = new RSuppElem(5, (float)1.0, (float)90.0);
      vsupplist = new VSuppList();

      interfaceList = new Vector();
      structIntfList = new Vector();
      
      // grpID is static, so resetting it here affects every BeamIntfBeam, not just this tool's.
      strIntf = new BeamIntfBeam(structtype);
      BeamIntfBeam.grpID = 1;
      strIntf.vlist = new VList();
      }
    finally
      {
      FlacManager.getMainFrame().showBusy(false);
      }
    }

  /**
   * The gap option only applies when nodes attach to an interface. Leaving interface mode also
   * unticks the gap box, so makeBeamPath then places nodes with zero gap.
   */
  public void updateGapState()
    {
    cbGap.setEnabled(rbInterface.isSelected());
    if(!rbInterface.isSelected()) cbGap.setSelected(false);
    ibGap.setEnabled(cbGap.isSelected());
    }

  public boolean useBatch() // not a batch
    {
    return false;
    }
    
  /**
   * Returns early until the tool is ready, because the lists are only created in createTool.
   * strIntf is emptied in place rather than replaced.
   */
  public void resetState()
    {
    if(!isToolReady()) return;
    vlist.clear();
    vsupplist.clear();
    interfaceList.removeAllElements();
    structIntfList.removeAllElements();
    
    strIntf.relist.clear();
    strIntf.vlist.clear();
    }

  /**
   * Supports only send their own list. Other types send vlist first and then, for each interface,
   * its interface command followed by its property command; getInterface reads node ids from each
   * node's statefront at this point. Beam-over-liner groups follow, skipping any whose effPath is
   * false.
   */
  public void execute()
    {
    if(structtype==STRUCT_SUPPORT && vsupplist!=null)
      {
      vsupplist.execute();
      FlacManager.getBridgeInfo().requestModelData();
      }
    else
      {
      vlist.execute();
      for(int i=0;i<interfaceList.size();i++)
        {
        InterfaceData id = (InterfaceData)interfaceList.elementAt(i);
        FlacManager.getBridgeInfo().commandPush(id.getInterface());
        FlacManager.getBridgeInfo().commandPush(id.getProp());
        }
      // beam and general interfaces
      for(int i=0;i<structIntfList.size();i++)
        {
        BeamIntfBeam strintf = (BeamIntfBeam)structIntfList.elementAt(i);
        if(strintf.effPath())
          strintf.execute();
        }
      FlacManager.getBridgeInfo().requestModelData();
      }
    // Emptying the lists after sending keeps the same items from being sent again on the next
    // execute.
    resetState();
    }

  public void cancel()
    {
    resetState();
    }

  /**
   * Only vlist contributes to the range; supports and beam-over-liner groups do not widen it.
   */
  public void computeRange(RVect min, RVect max)
    {
    vlist.computeRange(min, max);
    }

  /**
   * Returns while controls are unbuilt. In over-liner mode (liner, or beam in Lining form, with
   * rbOverLiner chosen) Delete, Pin, Move and Long are disabled. rbLining is only read when the
   * type is beam, the only type that creates it.
   */
  public void updateEnabled()
    {
    if(rbAdd==null) return;
    boolean a = rbAdd.isSelected();
    boolean bOverBeam = 
        (structtype==STRUCT_LINER || 
        (structtype==STRUCT_BEAM && rbLining.isSelected()))
        && rbOverLiner.isSelected();
    if(rbDelete!=null)   rbDelete.setEnabled(!bOverBeam);
    if(rbPin!=null)      rbPin.setEnabled(!bOverBeam);
    if(rbMove!=null)     rbMove.setEnabled(!bOverBeam);
    if(cbLong!=null)     
      {
      if(structtype==STRUCT_LINER || structtype==STRUCT_BEAM)
        cbLong.setEnabled(a && !rbOverLiner.isSelected());
      else
        cbLong.setEnabled(a);
      }
    if(lLen!=null)       lLen.setEnabled(a);
    if(iSeg!=null)        iSeg.setEnabled(a);
    }

  public void focusGained(FocusEvent e)
    {
    }

  /**
   * Entries below 1 become 1 and are written back, for example 0 becomes 1. createNewStruct
   * rereads the box text itself and clamps it to 1..100.
   */
  public void focusLost(FocusEvent e)
    {
    if(iSeg==null) return;
    int n = Convert.getInt(iSeg.tf.getText());
    if(n<1) n = 1;
    iSeg.tf.setText(""+n);
    nsegment = n;
    }

  /**
   * The checks run in order and the first selected mode sets the status; rbPin and rbTension are
   * guarded because some types lack them.
   */
  public void showStatusMode()
    {
    if(rbAdd.isSelected())
      setStatus("Add new elements: Press mouse to start, release to end. Ctrl-snap to GP.");
    else if(rbMove.isSelected())
      setStatus("Grap new Node to move. Grab new element to detach. Hold Ctrl-snap to GP.");
    else if(rbDelete.isSelected())
      setStatus("Click on new element to delete.");
    else if(rbProp.isSelected())
      setStatus("Click on new element to change properties. Left-click: Assign, Right-click: Choose");
    else if(rbPin!=null && rbPin.isSelected())
      setStatus("Click near either end of new element to toggle node pin-joint state.");
    else if(rbTension!=null && rbTension.isSelected())
      setStatus("Click on a new cable to input a pre-tensioned force.");
    }

/**
 * Menu items come from the property popups, where each item's name holds its id as text. Picking
 * the "(new)" entry raises the highest id: with vlist.prop[1] at 3, choosing B4 sets it to 4, so
 * the next beam popup lists B1 to B4 and B5 (new).
 */
public void actionPerformed(ActionEvent e)
    {
    if(e.getSource() instanceof JMenuItem)
      {
      // Property IDs
      String name = ((JMenuItem)e.getSource()).getName();
      int id = Convert.getInt(name);
      if(popupelement!=null)
        {
        popupelement.propid = id;
        // beam over liner: update the property of the selected interface
        if((structtype==STRUCT_LINER || 
            (structtype==STRUCT_BEAM && rbLining.isSelected()))
            && rbOverLiner.isSelected())
          {
          // Only the group remembered in popstrIntf is changed: its segment property and the
          // property of its own vlist group numGrp.
          for(int i=0;i<structIntfList.size();i++)
            {
            BeamIntfBeam strintf = (BeamIntfBeam)structIntfList.elementAt(i);
            if(strintf!=popstrIntf) continue;
            // Prop over segment
            strintf.prop = id;
            // Prop over properties
            strintf.vlist.updateGrpProp(strintf.vlist.numGrp, id);
            }
          }
        else
          {
          // The new id is applied to every pending element in the same lining group, so one pick
          // relabels a whole grid path.
          if(id>vlist.prop[popupelement.type]) vlist.prop[popupelement.type] = id;
          // Update all vlist item of the same group
          vlist.updateGrpProp(popupelement.liningGrp, id);
          }
        }
      // Support popups store their target in popupsupp, which gets the same id and may raise
      // vsupplist.prop.
      if(popupsupp!=null)
        {
        popupsupp.prop = id;
        if(id>vsupplist.prop) vsupplist.prop = id;
        }
      repaintView();
      }
    else
      {
      // Non-menu events are told apart by action command text.
      String x = e.getActionCommand();
      if(x.equals(sAdd) || x.equals(sMove)
         || x.equals(sDelete) || x.equals(sProperty) || x.equals(sPin)
         || x.equals(sTension))
        {
        showStatusMode();
        updateEnabled();
        repaintView();
        }
      else if(x.equals(sGrid) || x.equals(sInterface) || x.equals(sOverLiner))
        {
        updateEnabled();
        repaintView();
        }
      else if(x.equals(sClear)) // if clear
        {
        resetState();
        repaintView();
        }
      else if(x.equals(sInput))
        {
        // numeric input dialog
        // Determine beam, cable, etc
        String type = null;
        if(structtype==STRUCT_BEAM) type = "Beam";
        else if(structtype==STRUCT_CABLE) type = "Cable";
        else if(structtype==STRUCT_PILE) type = "Pile";
        else if(structtype==STRUCT_ROCKBOLT) type = "Rockbolt";
        else if(structtype==STRUCT_LINER) type = "Liner";
        else if(structtype==STRUCT_SUPPORT) type = "Support";
        else if(structtype==STRUCT_STRIP) type = "Strip";

        // The node is added before its dialog opens. Cancelling the first dialog removes it;
        // cancelling the second removes both nodes, so no stray nodes remain.
        nstart = vlist.addNode();
        vnd.setup(nstart);
        vnd.setTitle("New " + type + ": Node #1");
        vnd.setVisible(true);
        if(vnd.resultOkay())
          {
          vnd.read(nstart);
          VNode nfinish = vlist.addNode();
          vnd.setup(nfinish);
          vnd.setTitle("New " + type + ": Node #2");
          vnd.setVisible(true);
          if(vnd.resultOkay())
            {
            vnd.read(nfinish);
            createNewStruct(nstart, nfinish);
            }
          else
            {
            vlist.removeNode(nfinish);
            vlist.removeNode(nstart);
            }
          repaintView();
          }
        else
          vlist.removeNode(nstart);
        }
      else if(x.equals(sLong))
        {
        // Toggling Long recomputes the path between the current ends and updates the length label.
        pathlong = cbLong.isSelected();
        updatepath();
        }
      else if(x.equals(sLining) || x.equals(sFree))
        {
        // Switches the visible card; enable states are refreshed because the over-liner checks
        // depend on rbLining.
        selectMode(x);
        updateEnabled();
        }
      }
    }

  /**
   * Create new struct.
   * @param n1 Node at start point
   * @param n2 Node at end point
   * @return true: Operation succesful, False: Failure
   */
  public boolean createNewStruct(VNode n1, VNode n2)
    {
    // ty equals the STRUCT_ code for codes 1 to 7 and stays 0 otherwise. iSeg exists only for
    // beam, cable, pile, rockbolt and strip, and the shown callers reach here only for those
    // types.
    int ty = 0;
    if(structtype==STRUCT_BEAM) ty = 1;
    else if(structtype==STRUCT_CABLE) ty = 2;
    else if(structtype==STRUCT_PILE) ty = 3;
    else if(structtype==STRUCT_ROCKBOLT) ty = 4;
    else if(structtype==STRUCT_LINER) ty = 5;
    else if(structtype==STRUCT_SUPPORT) ty = 6;
    else if(structtype==STRUCT_STRIP) ty = 7;

    // Get segment number
    int seg = Convert.getInt(iSeg.tf.getText());
    // The box value is clamped to 1..100 and the text rewritten, for example 250 becomes 100.
    if(seg<1) {seg=1; iSeg.tf.setText("1");}
    else if(seg>100) {seg=100; iSeg.tf.setText("100");} // in case of over-segementation
    
    // Create new element
    VElement el=vlist.addNewElement(ty, seg, n1, n2);
    // Reports whether vlist created the element.
    return el!=null;
    }

  /**
   * With flg set, builds a new support from the newsupp template at rvect; otherwise rebuilds
   * oldsupp, either through the dialog (right-click edit) or silently at a new position (drag
   * move). Count, width and angle come from newsupp or oldsupp, not from seg, w and ang. Returns
   * null when rvect is null, lies inside a zone, the dialog is cancelled, or the geometry fails.
   */
  public RSuppElem createSupp(RVect rvect, int seg, float w, float ang, float r, boolean flg, boolean showdialog)
    {
    RVect rvP = rvect;
    int nseg = seg;
    float angle = ang;
    float wid = w;
    float ow = 0, oa = 0; int on = 0; RVect oc = null;
    if(rvP==null) return null;
    GridPos gzP = getVFPane().rvectToZone(rvect);
    if(gzP!=null) return null;
    if(flg)
      {
      newsupp.setCentralGP(rvP);
      if(showdialog)
        {
        SupportGeomDialog sgd = new SupportGeomDialog();
        sgd.setup(newsupp);
        sgd.setVisible(true);
        if(!sgd.resultOkay()) return null;
        sgd.read(newsupp);
        rvP = newsupp.centralgp;
        }
      wid = newsupp.width;
      angle = newsupp.angle;
      nseg = newsupp.nseg;
      }
    else
      {
      if(showdialog)
        {
        SupportGeomDialog sgd = new SupportGeomDialog();
        sgd.setup(oldsupp);
        sgd.setVisible(true);
        if(!sgd.resultOkay()) return null;
        // oldsupp's geometry is saved before the dialog overwrites it, so a rejected result can be
        // put back with restoreSupp.
        ow = oldsupp.width; oa = oldsupp.angle; on = oldsupp.nseg;
        oc = new RVect(); oc.set(oldsupp.centralgp);
        sgd.read(oldsupp);
        rvP = oldsupp.centralgp;
        }
      wid = oldsupp.width;
      angle = oldsupp.angle;
      nseg = oldsupp.nseg;
      }
    // warning about segments
    if(nseg<2) 
      {
      Ui.messageDialog("Note:", "Number of sements should be greater than 2, now it is set to 5!");
      nseg=5;
      }
    if(wid<=0.0f)
      {
      Ui.messageDialog("Note:", "Width cannot be zero, now it is set to 1.0!");
      wid=1.0f;
      }
    // On failure, edits made through the dialog to oldsupp are undone; newsupp keeps dialog edits,
    // because it is the template for later supports.
    if(!getVFPane().safeSupp(rvP, nseg, angle, wid))
      {
      Ui.messageDialog("Warning: Bad Geometric Data", "Part of the support is out of the grid, please check the width, angle and segment number!");
      if(oc!=null) restoreSupp(oldsupp, ow, oa, on, oc);
      return null;
      }
    
    // createOneSupp can still fail on a single line, so an edited oldsupp is restored then as
    // well.
    RSuppElem onesupp = createOneSupp(rvP, nseg, wid, angle);
    if(onesupp==null && oc!=null) restoreSupp(oldsupp, ow, oa, on, oc);
    return onesupp;
    }

  /**
   * Puts back the width, angle, segment count and centre saved before a dialog edit.
   */
  private void restoreSupp(RSuppElem s, float w, float ang, int seg, RVect c)
    {
    s.width = w;
    s.angle = ang;
    s.nseg = seg;
    s.setCentralGP(c);
    }

  /**
   * Builds a central line through rvect at the given angle and nseg/2 parallel lines on each side,
   * spaced wid/nseg apart. With nseg=5 and wid=1.0 the spacing is 0.2 and lines sit at offsets 0,
   * ±0.2 and ±0.4; with nseg=4 the spacing is 0.25 and lines sit at 0, ±0.25 and ±0.5, so both
   * cases give 5 lines. Any line that safeLine rejects aborts with null.
   */
  public RSuppElem createOneSupp(RVect rvect, int nseg, float wid, float angle)
    {
    float x0 = (float)0.0, y0 = (float)0.0;
    float xlt = (float)0.0, ylt = (float)0.0;
    float xlb = (float)0.0, ylb = (float)0.0;
    float xlm = (float)0.0, ylm = (float)0.0;
    float xrt = (float)0.0, yrt = (float)0.0;
    float xrb = (float)0.0, yrb = (float)0.0;
    float xrm = (float)0.0, yrm = (float)0.0;
    float theta = (float)0.0;
    float wseg = (float)0.0;
    // Angles above 180 are reduced modulo 180, for example 270 becomes 90; exactly 180 is kept.
    if(angle>180.0f) angle %= 180.0f;
    theta = angle*(float)Math.PI/180.0f;
    wseg = wid/nseg;
    int nseghalf = nseg/2;
    x0 = rvect.x;
    y0 = rvect.y;

    // 2*(nseg/2)+1 is nseg for odd counts and nseg+1 for even ones, matching the lines added
    // below.
    RSuppElem onesupp = new RSuppElem(2*(nseg/2)+1, wid, angle);
    
    // add central line
    int nline = 0;

    float[] floatList = new float[4]; 
    // safeLine yields the two endpoints as four floats, stored here as bottom then top.
    floatList = getVFPane().safeLine(x0, y0, angle);
    if(floatList==null)
      {
      Ui.messageDialog("Warning:", "Bad Geometric Data!");
      return null;
      }
    xrb = floatList[0];
    yrb = floatList[1];
    xrt = floatList[2];
    yrt = floatList[3];
    
    RVect rvb = new RVect(xrb, yrb);
    RVect rvt = new RVect(xrt, yrt);
    onesupp.addIthLine(nline, rvb, rvt);


    onesupp.setCentralGP(rvect);
       
    // add lines on both sides
    for(int k=1;k<=nseghalf;k++)
      {
      // cal to right
      float dx = (float)(k*wseg*Math.sin(theta));
      float dy = (float)(k*wseg*Math.cos(theta));
      // move middle point
      xlm = x0-dx;
      ylm = y0+dy;
      xrm = x0+dx;
      yrm = y0-dy;
      // do right line
      floatList = new float[4];
      floatList = getVFPane().safeLine(xrm, yrm, angle);
      if(floatList==null)
        {
        Ui.messageDialog("Warning:", "Bad Geometric Data!");
        return null;
        }
      xrb = floatList[0];
      yrb = floatList[1];
      xrt = floatList[2];
      yrt = floatList[3];
      rvb = new RVect(xrb, yrb);
      rvt = new RVect(xrt, yrt);
      nline += 1;
      onesupp.addIthLine(nline, rvb, rvt);
      // do left line
      floatList = getVFPane().safeLine(xlm, ylm, angle);
      if(floatList==null)
        {
        Ui.messageDialog("Warning:", "Bad Geometric Data!");
        return null;
        }
      xlb = floatList[0];
      ylb = floatList[1];
      xlt = floatList[2];
      ylt = floatList[3];
      rvb = new RVect(xlb, ylb);
      rvt = new RVect(xlt, ylt);
      nline += 1;
      onesupp.addIthLine(nline, rvb, rvt);
      }

    // Add property ID
    onesupp.prop = vsupplist.prop;
    
    return onesupp;
    }

  /**
   * Lists S1 to S(prop) plus one "(new)" entry, marking the support's current id. The target is
   * kept in popupsupp because the choice arrives later in actionPerformed.
   */
  public void createPopupMenuSuppPropID(MouseEvent e, RSuppElem el)
    {
    if(el==null) return;
    JPopupMenu pm = new JPopupMenu("Property IDs");
    pm.setLightWeightPopupEnabled(false);
    String name;
    String code = "S";
    for(int i=1;i<=vsupplist.prop+1;i++)
      {
      if(i<=vsupplist.prop)
        name = code+i;
      else
        name = code+i+" (new)";
      JRadioButtonMenuItem rbmi;
      pm.add(rbmi=new JRadioButtonMenuItem(name));
      if(el.propid==i) rbmi.setSelected(true);
      rbmi.setName(""+i);
      rbmi.addActionListener(this);
      }
    Ui.showPopup(pm, getVFPane(), e);
    popupsupp=el;
    }

  /**
   * Fails if the base init fails; otherwise refreshes property counters, status text and enable
   * states. The lists may still be null before createTool.
   */
  public boolean init()
    {
    if(!super.init()) return false;
    getVFPane().init();
    if(vlist!=null) // Only do this if vlist is initialized
      vlist.updateProp();
    if(vsupplist!=null)
      vsupplist.updateProp();
    showStatusMode();
    updateEnabled();
    return true;
    }

  /**
   * Searches with no node skipped and dependent nodes included.
   */
  public BaseNode findNode(RVect v, float r)
    {
    return findNode(v, r, null, true);
    }

  /**
   * Find a slected node (if any) based on the given location.
   * @param skip   The node not to be considered
   * @param includedep Include dependend nodes or not?
   */
  public BaseNode findNode(RVect v, float r, VNode skip, boolean includedep)
    {
    // Check new nodes first, then existing structure nodes
    BaseNode n = vlist.findNode(v, r, skip, includedep);
    if(n==null)
      n = ((StructInfo)FlacManager.getStructInfo()).findNode(v, r);
    return n;
    }

  /**
   * A press goes to the base class when a viewport mouse tool is active or an ij plot is shown.
   * Right-click in Add or Move mode edits a support or a pending node through a dialog; a left
   * press acts according to the mode.
   */
  public void mousePressed(MouseEvent e)
    {
    if(getViewport().getMouseTool()!=0 || getViewport().view.ijplot)
      {
      super.mousePressed(e);
      return;
      }
    start = getVFPane().mouseToReal(e);
    // Pick tolerance in real units, equal to the marker box size in screen units.
    float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
    if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)  // right mouse
      {
      if(rbAdd.isSelected() || rbMove.isSelected()) 
        {
        // right button find node to move position
        if(structtype==STRUCT_SUPPORT)
          {
          oldsupp = vsupplist.findElement(start, getVFPane());
          if(oldsupp==null) 
            return;
          // The edited support replaces the old one only if createSupp succeeds; on failure the
          // list is left as it was.
          RSuppElem vsupp = createSupp(start, oldsupp.nseg, oldsupp.width, oldsupp.angle, r, false, true);
          if(vsupp==null) 
            {
            oldsupp = null;
            return;
            }
          vsupplist.removeElement(oldsupp);
          oldsupp=null;
          vsupplist.addElement(vsupp);

          repaintView();
          return;
          }
        VNode n = vlist.findNode(start, r);
        if(n!=null)  // modify node
          {
          vnd.setup(n);
          vnd.setVisible(true);
          if(vnd.resultOkay()) // dialog OK
            vnd.read(n);
          repaintView();
          return;
          }
        }
      }   
    else if(rbAdd.isSelected()) // add new elements
      {
      // Liners and Lining-form beams build along grid paths or over existing elements rather than
      // by free dragging.
      if(structtype==STRUCT_LINER || 
          (structtype==STRUCT_BEAM && rbLining.isSelected()))
        {
        // The first click picks an existing element as the start of a beam-over-liner selection;
        // nothing happens if none is found or addRElement refuses it.
        if(rbOverLiner.isSelected())
          {
          RVect v = getVFPane().mouseToReal(e);
          RElement el = ((StructInfo)FlacManager.getStructInfo()).findElement(v, r);
          fromBeam = el;
          if(el==null) return;
          if(!strIntf.addRElement(el)) return;
          Graphics g = getVFPane().getGraphics();
          try
            {
            getViewport().setGraphics(g);
            // paint from beam
            drawBeamPath(g);
            toBeam = el;  // must set
            // paint to beam
            drawBeamPath(g);
            }
          finally
            {
            g.dispose();
            }
          return;
          }
        // Checking beam grid boundary/path
        GridPos gp = getVFPane().mouseToGP(e);

        if(gp==null) return;
        // is inside a zone
        if(((FlacInfo)FlacManager.getFlacInfo()).neighborzones(gp.i, gp.j)!=15)
          {
          startpos = gp;
          finishpos = gp;
          // use temporary graphics
          Graphics g = getVFPane().getGraphics();
          try
            {
            getViewport().setGraphics(g);
            updatepath();
            drawpathsXOR(g);
            }
          finally
            {
            g.dispose();
            }
          return;
          }
        }
      else if(structtype==STRUCT_SUPPORT)
        {
        RSuppElem vsupp = createSupp(start, newsupp.nseg, newsupp.width, newsupp.angle, r, true, true);
        if(vsupp==null)
          {
          return;
          }
        
        vsupplist.addElement(vsupp);
        repaintView();
        }
      else
        {
        // A node is looked up before snapping and, if none is found, again after snapping, so
        // either the raw or the snapped press point can hit an existing node.
        BaseNode n = findNode(start, r);
        GridPos gp = null;
        if((e.getModifiers() & InputEvent.CTRL_MASK)!=0)
          {
          // force snap grid point
          gp = getVFPane().snapGP(start);
          if(gp!=null)
            start.set(getVFPane().getPlotPos(gp)); // ensure start is the GP
          }
        else 
          getViewport().snapper(start);  // Do this after gp set (to keep gz)
        
        if(n==null)
          n = findNode(start, r);
        // A new pending node is made when nothing is hit or the hit is an existing model node,
        // whose position it copies. count -1 marks it as isolated so release can remove it if no
        // element is made.
        if(n==null || n instanceof RNode)
          {
          // add a single isolated node
          nstart = vlist.addNode();
          nstart.count = -1;
          
          // Check grid points
          nstart.gp = gp;
          nstart.grid = gp!=null;

          if(n instanceof RNode) // If start from a real node
            nstart.setPos(n.getPos());
          else
            nstart.setPos(start);
          }
        else
          nstart = (VNode)n;
        Graphics g = getVFPane().getGraphics();
        try
          {
          getViewport().setGraphics(g);
          nstart.draw(getVFPane());
          }
        finally
          {
          g.dispose();
          }

        // the finish maybe will never be used
        finish = null;
        return;
        }
      }
    else if(rbMove.isSelected()) // move a node
      {
      // Support move only records the support under the cursor; it is rebuilt on release at the
      // last drag point.
      if(structtype==STRUCT_SUPPORT)
        {
        suppfinish = null;
        if(vsupplist==null) return;
        
        oldsupp = vsupplist.findElement(start, getVFPane());
        return;
        }

      GridPos gp = null;
      // Dependent nodes are excluded. Missing a node but pressing near an element end detaches
      // that end onto a new node at the press point.
      nstart = vlist.findNode(start, r, null, false);
      if(nstart==null)
        {
        // Split the element
        VElementNode en = vlist.findNearElementEnd(start, r);
        if(en.e!=null)
          {
          // make a new node to close the new gap 
          nstart = vlist.addNode();
          nstart.setPos(start);
          en.e.detachElementSide(en.anode, nstart);
          }
        repaintView();
        return;
        }

      if((e.getModifiers() & InputEvent.CTRL_MASK)!=0)
        {
        // force snap grid point
        gp = getVFPane().snapGP(start);
        if(gp!=null)
          start.set(getVFPane().getPlotPos(gp)); // ensure start is the GP
        }
      else 
        getViewport().snapper(start);  // Do this after gp set (to keep gz)
      
      // clear at moving time
      nstart.grid = false;
      nstart.setPos(start);

      repaintView();
      // the finish maybe will never be used
      finish = null;
      return;
      }
    else if(rbPin!=null && rbPin.isSelected()) // Pin/Unpin
      {
      // Toggles the pin flag of whichever end is near the press; cable elements (type 2) are
      // refused.
      VElementNode en = vlist.findNearElementEnd(start, r);
      if(en.e!=null)
        {
        if(en.e.type==2)
          {
          Ui.messageDialog("Note:", "Sorry, cable joints must stay pinned.");
          return;
          }
        else if(en.anode) // NodeA
          en.e.pina = !en.e.pina;
        else  // NodeB
          en.e.pinb = !en.e.pinb;
        repaintView();
        return;
        }
      }
    else if(rbDelete.isSelected())
      {
      // Delete previously selected item
      if(structtype==STRUCT_SUPPORT)
        {
        // Supports are deleted by position; other elements are found within the pick tolerance.
        RVect rvdel = getVFPane().mouseToReal(e);
        RSuppElem delsupp = vsupplist.findElement(rvdel, getVFPane());
        if(delsupp==null) return;
        vsupplist.removeElement(delsupp);
        repaintView();
        return;
        }
      VElement s = vlist.findElement(start, r);
      if(s!=null)
        {
        vlist.removeElement(s);
        repaintView();
        return;
        }
      }
    else if(rbTension!=null && rbTension.isSelected())
      {
      // p is pre-tension force
      VElement s = vlist.findElement(start, r);
      // Only cable elements (type 2) take a pretension; the dialog opens with the current value.
      if(s!=null && s.type==2)
        {
        s.tension = Ui.editFloatDialog("Pretension cable", "Force", e.getX(), e.getY(), s.tension, "tencable.htm");
        repaintView();
        return;
        }
      }
    else if(rbProp.isSelected())
      {
      if(structtype==STRUCT_SUPPORT)
        {
        // Support properties can only be picked outside zones.
        RVect rvect = getVFPane().mouseToReal(e);
        GridPos gzP = getVFPane().mouseToZone(e);
        if(gzP!=null) return;
        if(vsupplist==null) return;
        RSuppElem propsupp = vsupplist.findElement(rvect, getVFPane());
        if(propsupp==null) return;
        
        //draw selceted line
        propsupp.drawProp(getVFPane(), r);
        
        createPopupMenuSuppPropID(e, propsupp);
        return;
        }
      
      //	Change the property id of the selected item
      VElement s;
      // In over-liner mode the search covers committed groups, which also sets popstrIntf for the
      // popup.
      if(structtype==STRUCT_LINER || 
          (structtype==STRUCT_BEAM && rbLining.isSelected()))
        {
        if(rbOverLiner.isSelected())
          s = findElemFromStrIntfVect(start, r);
          else
            s = vlist.findElement(start, r);
        }
      else
        s = vlist.findElement(start, r);
      if(s!=null)
        {
        // Bring up context menus
        createPopupMenuPropID(e, s);
        repaintView();
        return;
        }
      }
    // Presses that no mode branch handled go to the base class.
    super.mousePressed(e);
    }

  /**
   * Return the element from the list of existing BeamIntfBeam objects,
   * remembering the BeamIntfBeam it belongs to.
   * @param p The real location (to search for)
   * @param r The criteria of tolerance
   * @return null if not found any element
   */
  public VElement findElemFromStrIntfVect(RVect p, float r)
    {
    for(int i=0;i<structIntfList.size();i++)
      {
      BeamIntfBeam strintf = (BeamIntfBeam)structIntfList.elementAt(i);
      VElement e = strintf.vlist.findElement(p, r);
      if(e!=null)
        {
        popstrIntf = strintf;
        return e;
        }
      }
    return null;
    }

  /**
   * Return the BeamIntfBeam from the list of existing BeamIntfBeam objects.
   * @param p The real location (to search for)
   * @param r The criteria of tolerance
   * @return null if not found any element
   */
  public BeamIntfBeam findStrIntf(RVect p, float r)
    {
    for(int i=0;i<structIntfList.size();i++)
      {
      BeamIntfBeam strintf = (BeamIntfBeam)structIntfList.elementAt(i);
      VElement e = strintf.vlist.findElement(p, r);
      if(e!=null)
        return strintf;
      }
    return null;
    }

  /**
   * The letter prefix comes from the element type. Over-liner mode counts ids from popstrIntf.prop
   * and shows nothing if no group is remembered; otherwise it counts from vlist.prop for that
   * type. With vlist.prop[2] at 0 the menu holds only C1 (new).
   */
  public void createPopupMenuPropID(MouseEvent e, VElement el)
    {
    JPopupMenu pm = new JPopupMenu("Property IDs");
    pm.setLightWeightPopupEnabled(false);
    String name;
    String code;
    if(el.type==1) code = "B";
    else if(el.type==2) code = "C";
    else if(el.type==3) code = "P";
    else if(el.type==4) code = "R";
    else if(el.type==5) code = "L";
    else if(el.type==6) code = "S";
    else if(el.type==7) code = "T";
    else code = "";
    if(structtype==STRUCT_LINER || 
        (structtype==STRUCT_BEAM && rbLining.isSelected()))
      {
      if(rbOverLiner.isSelected())
        {
        // Special case for putting beam over liners
        if(popstrIntf == null) return; // cannot find anything selected
        
        for(int i=1;i<=popstrIntf.prop + 1;i++)
          {
          if(i<=popstrIntf.prop)
            name = code+i;
          else
            name = code+i+" (new)";
          JRadioButtonMenuItem rbmi;
          pm.add(rbmi=new JRadioButtonMenuItem(name));
          if(el.propid==i) rbmi.setSelected(true);
          rbmi.setName(""+i);
          rbmi.addActionListener(this);
          }
        Ui.showPopup(pm, getVFPane(), e);
        // The element is stored after the menu opens; the choice is applied later in
        // actionPerformed.
        popupelement=el;
        return;
        }
      }
    // Normal case
    for(int i=1;i<=vlist.prop[el.type]+1;i++)
      {
      if(i<=vlist.prop[el.type])
        name = code+i;
      else
        name = code+i+" (new)";
      JRadioButtonMenuItem rbmi;
      pm.add(rbmi=new JRadioButtonMenuItem(name));
      if(el.propid==i) rbmi.setSelected(true);
      rbmi.setName(""+i);
      rbmi.addActionListener(this);
      }
    Ui.showPopup(pm, getVFPane(), e);
    popupelement=el;
    }
  
  /**
   * Right-button releases, active mouse tools and ij plots are ignored, and so is a release
   * without a recorded press, since start is cleared at the end of each release.
   */
  public void mouseReleased(MouseEvent e)
    {
    if(getViewport().getMouseTool()!=0) return;
    if(((e.getModifiers() & InputEvent.BUTTON3_MASK)!=0)) return; // right mouse
    if(getViewport().view.ijplot) return;
    if(start==null) return;
      
    finish = getVFPane().mouseToReal(e);
    float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
    // Same two-stage node lookup as the press, before and after snapping.
    BaseNode n = findNode(finish, r);

    GridPos gp = null;
    if((e.getModifiers() & InputEvent.CTRL_MASK)!=0)
      {
      // force snap grid point
      gp = getVFPane().snapGP(finish);
      if(gp!=null)
        finish.set(getVFPane().getPlotPos(gp)); // ensure start is the GP
      }
    else
      getViewport().snapper(finish);  // Do this after gp set (to keep gz)
    if(n==null)
      n = findNode(finish, r);

    if(rbAdd.isSelected())
      {
      if(structtype==STRUCT_LINER || 
          (structtype==STRUCT_BEAM && rbLining.isSelected()))
        {
        // Create beam here
        if(rbOverLiner.isSelected())
          {
          // Releasing commits the over-liner selection through the interface dialog.
          makePathOverBeam();
          repaintView();
          }
        else
          {
          // The path is turned into elements, then its ends are cleared so the next press starts
          // afresh.
          makeBeamPath();
          startpos = null;
          finishpos = null;
          repaintView();
          }
        }
      else if(structtype==STRUCT_SUPPORT)
        {
        return;
        }
      else
        {
        // Normal mode of operation
        if(Math.max(Math.abs(start.x-finish.x), Math.abs(start.y-finish.y))>r && nstart!=n) // big enough element
          {
          if(n instanceof RNode)
            finish.set(n.getPos()); // Snap to real node positions
        
          VNode nfinish;
          // count 1 marks the start node as used, so later releases keep it.
          if(nstart.count==-1) nstart.count=1;
          if(n==null || n instanceof RNode)
            {
            nfinish = vlist.addNode();
            nfinish.gp = gp;
            nfinish.grid = gp!=null;
            nfinish.setPos(finish);
            }
          else
            nfinish = (VNode)n;
          
          createNewStruct(nstart, nfinish);
          }
        else 
          {
          if(nstart.count==-1) // it was a newly added isolated node
            vlist.removeNode(nstart);
          }
        repaintView();
        }
      }
    else if(rbMove.isSelected()) // move items
      {
      if(structtype==STRUCT_SUPPORT)
        {
        RVect rvect = getVFPane().mouseToReal(e);
        if(oldsupp == null) return;
        // The last drag position wins over the release point; no dialog is shown, so the geometry
        // stays that of oldsupp.
        if(suppfinish!=null) rvect = suppfinish;
        

        RSuppElem vsupp = createSupp(rvect, oldsupp.nseg, oldsupp.width, oldsupp.angle, r, false, false);
        if(vsupp==null)
          {
          oldsupp = null;
          return;
          }
        vsupplist.removeElement(oldsupp);
        oldsupp=null;
        vsupplist.addElement(vsupp);
        
        vsupplist.drawElements(getVFPane());
        repaintView();
        return;
        }
      
      // Orphan nodes are dropped before moveNode runs with merging on.
      vlist.removeUnusedNodes();  // remove orphan nodes (in case of redo)
      moveNode(e,true);
      oldelement = null;
      repaintView();
      }
    else if(rbDelete.isSelected())
      {
      oldelement = null;
      repaintView();
      }
    showStatusMode();
    // Clearing start makes a later release without a press do nothing.
    start=null; // reset start freezing
    }

  /**
   * Drawing in XOR twice restores the pixels, so passing the new and old items highlights the new
   * one and erases the old. Paint mode is restored before the Graphics is disposed.
   */
  public void drawElementXOR(VElement newel, VElement oldel)
    {
    // draw hilite (in XOR mode)
    Graphics g = getVFPane().getGraphics();
    try
      {
      getViewport().setGraphics(g);
      g.setXORMode(Viewport.ciControl.getColor());
      g.setColor(ciSeg.getColor());
      if(newel!=null)
        {
        newel.draw(getVFPane());
        }
      if(oldel!=null)
        {
        oldel.draw(getVFPane());
        }
      g.setPaintMode();
      }
    finally
      {
      g.dispose();
      }
    }

  /**
   * Same XOR scheme as drawElementXOR, applied to node markers.
   */
  public void drawNode(BaseNode newn, BaseNode oldn)
    {
    // draw nodes (in XOR mode)
    Graphics g = getVFPane().getGraphics();
    try
      {
      getViewport().setGraphics(g);
      g.setXORMode(Viewport.ciControl.getColor());
      g.setColor(Viewport.ciControl.getColor());
      if(newn!=null)
        {
        newn.draw(getVFPane());
        }
      if(oldn!=null)
        {
        oldn.draw(getVFPane());
        }
      g.setPaintMode();
      }
    finally
      {
      g.dispose();
      }
    }

  public void mouseExited(MouseEvent e)
    {
    }

  /**
   * In Add and Move modes the node under the cursor is highlighted; Move excludes existing model
   * nodes and dependent pending nodes, since they cannot be moved. In the other modes, and in
   * Move, the element under the cursor is highlighted.
   */
  public void mouseMoved(MouseEvent e)
    {
    if(getViewport().getMouseTool()!=0) return;
    if(getViewport().view.ijplot) return;
    if(((e.getModifiers() & InputEvent.BUTTON3_MASK)!=0)) return; // right mouse
    if(structtype==STRUCT_SUPPORT)
      {
      
      }
    if(rbAdd.isSelected() || rbMove.isSelected())
      {
      RVect v = getVFPane().mouseToReal(e);
      float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
      BaseNode n = findNode(v, r);
      // if rbMode and (n is a dependent node or any real node), not a valid choice
      if(rbMove.isSelected() && n!=null && (n instanceof RNode || (n instanceof VNode && ((VNode)n).depend)))
        n=null;

      if(n==null && oldnode!=null)  // drop the old planted one
        {
        drawNode(null, oldnode);
        oldnode = null;
        }
      if(n!=oldnode)
        {
        drawNode(n, oldnode);
        oldnode = n;
        }
      }
    if(rbDelete.isSelected() || rbProp.isSelected() || rbMove.isSelected() || (rbPin!=null && rbPin.isSelected()) || (rbTension!=null && rbTension.isSelected()))
      {
      //find selected element
      RVect v = getVFPane().mouseToReal(e);
      float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
      
      // adjust for selected node only
      if(rbMove.isSelected())
        {
        BaseNode n = findNode(v, r);
        // In Move mode, hovering over a movable node erases the element highlight, so the node
        // takes priority.
        if(n!=null && (n instanceof VNode && !((VNode)n).depend))
          {
          drawElementXOR(null, oldelement);
          oldelement = null;
          return;
          }
        }
      // adjust for beam over liner
      if(structtype==STRUCT_LINER || 
          (structtype==STRUCT_BEAM && rbLining.isSelected()))
        {
        // Over-liner groups are drawn with a box in normal paint mode rather than in XOR, and no
        // element highlight is kept for them.
        if(rbOverLiner.isSelected())
          {
          VElement s = findElemFromStrIntfVect(v, r);
          if(s!=null)
            s.drawBox(getVFPane());
          return;
          }
        }
        
      VElement s = vlist.findElement(v, r);
      // In Tension mode only cables are highlighted.
      if(s!=null && rbTension!=null && (rbTension.isSelected() && s.type!=2))
        {
        // unless cable
        drawElementXOR(null, oldelement);
        oldelement = null;
        return;
        }

      if(s==null && oldelement!=null)
        {
        drawElementXOR(null, oldelement);
        oldelement = null;
        }
      if(s!=oldelement)
        {
        drawElementXOR(s, oldelement);
        oldelement = s;
        }
      }
    }

  /**
   * Highlighting runs first on every drag; the rest builds path, selection or rubber-band feedback
   * according to mode.
   */
  public void mouseDragged(MouseEvent e)
    {
    mouseMoved(e);  // do the highlighting of the tool
    if(getViewport().getMouseTool()!=0) return;
    if(getViewport().view.ijplot) return;
    if(((e.getModifiers() & InputEvent.BUTTON3_MASK)!=0)) return; // right mouse
    GridPos gp=null;
    if(rbAdd.isSelected())
      {
      if(structtype==STRUCT_LINER || 
          (structtype==STRUCT_BEAM && rbLining.isSelected()))
        {
        if(rbOverLiner.isSelected())
          {
          mouseMoved(e);
          if(getViewport().view.ijplot) return;
          if(fromBeam==null) return;
          RVect v = getVFPane().mouseToReal(e);
          // During a drag the closest element is taken with no tolerance; if it cannot be added,
          // toBeam is cleared.
          RElement el = ((StructInfo)FlacManager.getStructInfo()).findClosestElement(v);
          if(el!=null && strIntf.addRElement(el))
            {
            // use temporary graphics
            Graphics g = getVFPane().getGraphics();
            try
              {
              getViewport().setGraphics(g);
              // paint from beam
              drawBeamPath(g);
              toBeam = el;  // must set
              // paint to beam
              drawBeamPath(g);
              }
            finally
              {
              g.dispose();
              }
            return;
            }
          toBeam = null;
          return;
          }
        // A point for which neighborzones returns 15 becomes null, which hides the path until the
        // cursor reaches a valid point. Staying on the same grid point skips the redraw.
        gp = getVFPane().mouseToGP(e);
        if(gp==null) return;
        // is inside a zone
        if(((FlacInfo)FlacManager.getFlacInfo()).neighborzones(gp.i, gp.j)==15)
          gp = null;
        // Update
        if(gp!=null && gp.same(finishpos)) return;    // no need to update
        // use temporary graphics
        Graphics g = getVFPane().getGraphics();
        try
          {
          getViewport().setGraphics(g);
          // The old path is erased in XOR before the ends change, then the new one is drawn; a
          // drag with no start yet begins the path here.
          drawpathsXOR(g);      // erase old
          finishpos = gp;     // select new
          if(startpos==null)
            {
            startpos = gp;      // this is an input gesture
            }
          updatepath();
          drawpathsXOR(g);      // paint new
          }
        finally
          {
          g.dispose();
          }
        return;
        }
      else if(structtype==STRUCT_SUPPORT)
        {
        }
      else
        {
        // draw start line
        IVect iv = new IVect(e.getX(), e.getY());
        // use temporary graphics
        Graphics g = getVFPane().getGraphics();
        try
          {
          getViewport().setGraphics(g);
          
          g.setXORMode(Viewport.ciControl.getColor());
          g.setColor(ciSeg.getColor());
          if(finish!=null)
            {
            getViewport().drawLine(start, finish);
            }
          if(finish==null) finish = new RVect();
          getViewport().portToReal(iv, finish);
          if((e.getModifiers() & InputEvent.CTRL_MASK)!=0)
            {
            // force snap grid point
            gp = getVFPane().snapGP(finish);
            if(gp!=null)
              finish.set(getVFPane().getPlotPos(gp)); // ensure start is the GP
            }
          else
            getViewport().snapper(finish);  // Do this after gp set (to keep gz)
          getViewport().drawLine(start, finish);
          setStatus("Element has length:" + start.dist(finish));
          g.setPaintMode();
          }
        finally
          {
          g.dispose();
          }
        return;
        }
      }
    else if(rbMove.isSelected())
      {
      if(structtype==STRUCT_SUPPORT)
        {
        suppfinish = getVFPane().mouseToReal(e);
        return;
        }
        
      // Drags only move the node; merging with a nearby node waits for release.
      moveNode(e, false);   // do NOT merge nodes
      }
    }

  /**
   * Needs both path ends; a path that starts and ends on the same grid point is built only when
   * pathlong is set. In interface mode the dialog repeats until it is cancelled or closed with a
   * non-empty id.
   */
  public void makeBeamPath()
    {
    if(startpos==null || finishpos==null) return;
    if(!pathlong && startpos.same(finishpos)) return;
    InterfaceData interfacedata = new InterfaceData();
    if(rbInterface.isSelected())
      {
      if(ipd==null) ipd = new InterfacePropDialog();
      ipd.setup(null);
      ipd.iID.tf.setText(""+(InterfaceTool.getLastID() + 1));
      do
        {
        ipd.setVisible(true);
        if(ipd.resultOkay() && ipd.iID.tf.getText().equals(""))
          Ui.messageDialog("Warning:", "You MUST specify an interface ID number.");
        else
          break;
        }
      while(true);
      if(!ipd.resultOkay()) return;
      
      // get old data (before resetState)
      interfacedata.g1 = new GridPos(startpos);
      interfacedata.g2 = new GridPos(finishpos);
      interfacedata.bLong = cbLong.isSelected();
      interfacedata.id = Convert.getInt(ipd.iID.tf.getText());
      InterfaceState state = new InterfaceState();
      state.id = interfacedata.id;
      ipd.read(state);
      interfacedata.propcmd = state.propToString();

      // remember the last used interface ID
      int id = Convert.getInt(ipd.iID.tf.getText());
      if(id>0)
        InterfaceTool.setLastID(id);
      }
    
    // Create beam here
    GridPos p = new GridPos();
    VNode n00=null;
    VNode n0=null;
    VNode n=null;
    boolean start=pathlong;
    
    p.set(startpos);
    
    FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
    
    
    // An existing pending node within 0.001 of the grid point position is reused, so paths meeting
    // at a point share one node.
    n0 = vlist.findNode(fi.gp[fi.igp(p.i,p.j)].pos, (float)0.001);
    if(n0==null)
      n0 = vlist.addNode();
    
    n0.grid = rbGrid.isSelected();
    
    float g = 0;
    if (cbGap.isSelected())
      g = Convert.getFloat(ibGap.tf.getText());
    
    // Grid-attached nodes store the grid position; otherwise the node sits at the grid point
    // offset by the gap, which is zero when the gap box is unticked.
    if(n0.grid)
      n0.gp = new GridPos(p);
    else
      n0.setPos(fi.getGridPointGapPosition(p.i, p.j, g));

    VNode startnode = n0;
    VNode startnode2 = n0;
    // One group number for the whole path, so each element it creates shares that lining group.
    vlist.numGrp++;
    // start forces at least one step when pathlong is set, so a path back to its own start point
    // still runs. Each step moves one grid point in the direction getpath gives and adds one
    // single-segment element (type 1 for beam, 5 for liner).
    while(start || p.i!=finishpos.i || p.j!=finishpos.j)
      {
      start=false;

      int d = fi.getpath(pathlen, 0, p.i, p.j);
      p.i += FlacInfo.idir[d];
      p.j += FlacInfo.jdir[d];
      n = vlist.findNode(fi.gp[fi.igp(p.i,p.j)].pos, (float)0.001);
      boolean oldnode=true;
      if(n==null)
        {
        n = vlist.addNode();
        oldnode=false;
        }
      n.grid = rbGrid.isSelected();
      if(n.grid)
        n.gp = new GridPos(p);
      else
        n.setPos(fi.getGridPointGapPosition(p.i, p.j, g));
      
      // create new element
      if(structtype==STRUCT_BEAM)
        {
        vlist.addNewElement(1, 1, n0, n, vlist.numGrp);
        }
      else
        vlist.addNewElement(5, 1, n0, n, vlist.numGrp);
      
      // n0 equals startnode only on the first step, so startnode2 ends as the node after the
      // start.
      if(n0==startnode) startnode2 = n;  // remember 1st element to 2nd node (for INT)
      
      // prepare for next segment
      n00 = n0;
      n0 = n;
      }
    if(rbInterface.isSelected())
      {
      // For a path A-B-C-D, a positive pathlen records A, B, D; otherwise D, C, A.
      if(pathlen>0)
        {
        // same direction (to interface)
        interfacedata.n0 = startnode;
        interfacedata.n1 = startnode2;
        interfacedata.n2 = n0;
       }
      else
        {
        // reverse direction (to interface)
        interfacedata.n0 = n0;
        interfacedata.n1 = n00;
        interfacedata.n2 = startnode;
       }
      interfaceList.addElement(interfacedata);
      }
    }

  /**
   * An empty selection is discarded without a dialog. On OK the group is committed with the next
   * grpID and added to structIntfList; on cancel the selection is dropped. Either way a fresh
   * strIntf and cleared from/to elements are left for the next gesture.
   */
  public void makePathOverBeam()
    {
    if(strIntf.relist.size() == 0) 
      {
      // if no selection and highlighted area, reset WITHOUT popping up dialog box
      strIntf = new BeamIntfBeam(structtype);
      strIntf.relist.clear();
      fromBeam = null;
      toBeam = null;
      return;
      }
    strIntf.state = new InterfaceState();
    
    if(ipd==null) ipd = new InterfacePropDialog();
    ipd.setup(null);
    ipd.iID.tf.setText(""+(InterfaceTool.getLastID() + 1));
    do
      {
      ipd.setVisible(true);
      if(ipd.resultOkay() && ipd.iID.tf.getText().equals(""))
        Ui.messageDialog("Warning:", "You MUST specify an interface ID number.");
      else
        break;
      }
    while(true);
    if(ipd.resultOkay())
      {
      // read interface properties
      ipd.read(strIntf.state);
      
      // remember the last used interface ID
      int id = Convert.getInt(ipd.iID.tf.getText());
      if(id>0)
        InterfaceTool.setLastID(id);
        
      // add the new selection to the list
      BeamIntfBeam.grpID++;
      strIntf.commitVList(); // update vlist
      structIntfList.addElement(strIntf);
      
      // create a NEW beam
      strIntf = new BeamIntfBeam(structtype);
      strIntf.relist.clear();
      strIntf.vlist.clear();
      fromBeam = null;
      toBeam = null;
      }
    else
      {
      strIntf = new BeamIntfBeam(structtype);
      strIntf.relist.clear();
      fromBeam = null;
      toBeam = null;
      }
    }

  /**
   * Committed groups are drawn only in over-liner mode: beams in the A-side colour, liners in the
   * B-side colour.
   */
  public void drawStrIntf()
    {
    if(structtype==STRUCT_LINER || 
        (structtype==STRUCT_BEAM && rbLining.isSelected()))
      {
      if(rbOverLiner.isSelected())
        {
        for(int i=0;i<structIntfList.size();i++)
          {
          BeamIntfBeam strintf = (BeamIntfBeam)structIntfList.elementAt(i);
          if(structtype==STRUCT_BEAM)
            strintf.vlist.drawElements(getVFPane(), VFPane.ciASide.getColor());
          else
            strintf.vlist.drawElements(getVFPane(), VFPane.ciBSide.getColor());
          strintf.vlist.drawNodes(getVFPane());
          }
        }
      }
    }

  /**
   * Fills in normal paint mode, so repeated calls do not erase. An element whose type is not 1 or
   * 5 is dropped from fromBeam or toBeam, and toBeam is not filled again when it equals fromBeam.
   */
  public void drawBeamPath(Graphics g)
    {
    g.setPaintMode();
    if(structtype==STRUCT_BEAM)
      g.setColor(VFPane.ciASide.getColor());
    else
      g.setColor(VFPane.ciBSide.getColor());
    if(fromBeam!=null)
      {
      if(fromBeam.type!=1 && fromBeam.type!=5)
        fromBeam=null; //invalid
      else
        fromBeam.fillBothSide(getVFPane());
      }
    if(toBeam!=null)
      {
      if(toBeam.type!=1 && toBeam.type!=5)
        toBeam=null; //invalid
      else
        {
        if(fromBeam!=toBeam)
          toBeam.fillBothSide(getVFPane());
        }
      }
    }

  /**
   * Drawing the same path twice in XOR erases it, which the drag relies on to replace the old
   * preview.
   */
  public void drawpathsXOR(Graphics g)
    {
    getViewport();
    g.setXORMode(Viewport.ciControl.getColor());
    drawpaths(g);
    g.setPaintMode();
    }

  public void drawpaths(Graphics g)
    {
    g.setColor(ciPath.getColor());
    if(startpos!=null && finishpos!=null)
      {
      getVFPane().drawpath(startpos.i, startpos.j, finishpos.i, finishpos.j, 0, pathlong, pathlen, 4);
      }
    }

  /**
   * The sign is kept for makeBeamPath while the label shows magnitude, for example -7 shows
   * "Len=7".
   */
  public void updatelength(int len)
    {
    // Display the length
    pathlen=len;
    lLen.setText("Len="+Math.abs(pathlen));
    }

  /**
   * No ends gives length 0. A BADPATH result collapses finish onto start with length 0, so a
   * release then builds nothing unless pathlong is set.
   */
  public void updatepath()
    {
    int len;
    if(startpos!=null && finishpos!=null)
      {
      len=((FlacInfo)FlacManager.getFlacInfo()).makepaths(startpos.i, startpos.j, finishpos.i, finishpos.j, 0, pathlong );
      }
    else
      len=0;
    if(len==FlacInfo.BADPATH)
      {
      finishpos = startpos;
      len = 0;
      }
    updatelength(len);
    }

  /**
   * With merge set, a nearby node takes over: an existing model node only lends its position, a
   * node depending on nstart is refused, and another pending node is merged; each case returns at
   * once. Without a nearby node, or when the merge is declined, nstart moves to the snapped
   * cursor.
   */
  public void moveNode(MouseEvent e, boolean merge)
    {
    if(nstart==null) return;
    GridPos gp=null;
    finish = getVFPane().mouseToReal(e);
    if(merge)
      {
      // check for an existing node near finish
      float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
      BaseNode n = findNode(finish, r, nstart, true);

      // With PrefData.confirmStructNode false the merge happens without asking.
      if(n!=null && (!PrefData.confirmStructNode || Ui.confirmDialogYes("Question", "Another node is near. Do you want to merge them?")))
        {
        if(n instanceof RNode) // if real node
          nstart.setPos(n.getPos());  // assume real node
        else if(nstart!=null && ((VNode)n).checkDependency(nstart))
          Ui.messageDialog("Recursion error", "Near node is dependent upon this node. Merge is canceled.");
        else
          {
          // vnode over vnode
          // Try to merge two vnodes
          vlist.mergeNodes(nstart, (VNode)n);
          repaintView();
          }
        return;
        }
      }      
    if((e.getModifiers() & InputEvent.CTRL_MASK)!=0)
      {
      // force snap grid point
      gp = getVFPane().snapGP(finish);
      if(gp!=null)
        finish.set(getVFPane().getPlotPos(gp)); // ensure start is the GP
      }
    else  
      getViewport().snapper(finish);  // Do this after gp set (to keep gz)

    // gp is null unless Ctrl snapped to a grid point, so a plain move always clears the grid flag.
    nstart.setPos(finish);
    nstart.gp = gp;
    nstart.grid = gp!=null;

    // The pending element chain is walked from frontElement, collecting the length of each element
    // attached to nstart. Two elements of lengths 2 and 3 give "Elements have lengths: 2.0 3.0".
    VElement el = vlist.frontElement;
    StringBuffer sb = new StringBuffer();
    int c=0;
    while(el!=null)
      {
      if(el.nodea==nstart)
        {
        c++;
        sb.append(" "+el.nodeb.getPos().dist(finish));
        }
      else if(el.nodeb==nstart)
        {
        c++;
        sb.append(" "+el.nodea.getPos().dist(finish));
        }
      el = el.next;
      }
    if(c==1)
      setStatus("Element has length:" + sb);
    else if(c>1)
      {
      setStatus("Elements have lengths:" + sb);
      }

    repaintView();
    }
  
  /**
   * With a viewport mouse tool active, only elements, groups and supports are drawn, without mode
   * decorations. Otherwise each mode adds its own overlay: pins, nodes, end nodes, property labels
   * or tensions.
   */
  public void drawTools(Graphics g)
    {
    if(getViewport().view.ijplot) return;
    if(getViewport().getMouseTool()>0) 
      {
      vlist.drawElements(getVFPane());
      drawStrIntf();
      
      if(vsupplist!=null)
        vsupplist.drawElements(getVFPane());
      return;
      }
    
    // A full repaint wipes the XOR highlights, so these are cleared; otherwise the next XOR draw
    // would paint them back instead of erasing them.
    oldelement = null;
    oldnode = null;
    if(rbPin!=null && rbPin.isSelected())
      {
      vlist.drawElements(getVFPane());
      vlist.drawEndNodes(getVFPane());
      vlist.drawElementPins(getVFPane());
      }
    else if(rbAdd.isSelected() || rbMove.isSelected())
      {
      vlist.drawElements(getVFPane());
      vlist.drawNodes(getVFPane());
      drawStrIntf();
      if(vsupplist!=null)
        vsupplist.drawElements(getVFPane());
      }
    else if(rbDelete.isSelected())
      {
      vlist.drawElements(getVFPane());
      vlist.drawEndNodes(getVFPane());
      
      if(vsupplist!=null)
        vsupplist.drawElements(getVFPane());
      }
    else if(rbProp.isSelected())
      {
      vlist.drawElements(getVFPane());
      vlist.drawElementProps(getVFPane());
      vlist.drawEndNodes(getVFPane());
      
      if(vsupplist!=null)
        {        
        vsupplist.drawElements(getVFPane());
        vsupplist.drawElementProps(getVFPane());
        }
      
      // Draw the beam over lining segment
      if(structtype==STRUCT_LINER || 
          (structtype==STRUCT_BEAM && rbLining.isSelected()))
        {
        if(rbOverLiner.isSelected())
          {
          for(int i=0;i<structIntfList.size();i++)
            {
            BeamIntfBeam strintf = (BeamIntfBeam)structIntfList.elementAt(i);
            if(structtype==STRUCT_BEAM)
              strintf.vlist.drawElements(getVFPane(), VFPane.ciASide.getColor());
            else
              strintf.vlist.drawElements(getVFPane(), VFPane.ciBSide.getColor());            
            strintf.vlist.drawElementProps(getVFPane());
            }
          }
        }
      }
    else if(rbTension!=null && rbTension.isSelected())
      {
      vlist.drawElements(getVFPane());
      vlist.drawTensions(getVFPane());
      vlist.drawEndNodes(getVFPane());
      }
    }

  /**
   * Interface made by makeBeamPath: the grid span forms the A side and the three recorded nodes
   * the B side. With id 3, Long set, g1 (2,5), g2 (8,5) and node ids 11, 12 and 17, getInterface
   * gives "interface 3 aside long from 2,5 to 8,5 bside from node 11,12 to node 17".
   */
  public class InterfaceData
    {
    GridPos g1;
    GridPos g2;
    int id;
    String propcmd;
    VNode n0;
    VNode n1;
    VNode n2;
    boolean bLong;
    
    public String getInterface()
      {
      String x = "";
      if(bLong) x = "long ";
      int id0 = n0.statefront.nodeid;
      int id1 = n1.statefront.nodeid;
      int id2 = n2.statefront.nodeid;
      return "interface "+id+" aside "+x+"from "+g1.i+","+g1.j+" to "+g2.i+","+g2.j+" bside from node "+id0+","+id1+" to node "+id2;
      }
    
    /**
     * Returns the property command text captured from the dialog state when the interface was
     * made.
     */
    public String getProp()
      {
      return propcmd;
      }
    
    }

  /**
   * Only beams build cParam and pParam; the Lining and Free buttons that call this exist only for
   * beams.
   */
  public void selectMode(String s) {
    cParam.show(pParam, s);
  }
  
  }
