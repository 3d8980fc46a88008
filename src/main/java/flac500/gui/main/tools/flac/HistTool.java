/*
 * Builds the history tool panel, which turns the user's choice of mode, tree keyword and picked
 * location into history, track, write, read, reset and step commands, and inserts them into the
 * shared batch through FlacManager.getBatch().insertLine. The mode radio buttons switch a
 * CardLayout between the keyword trees, and tree selection fills settype. Mouse handlers fill pos,
 * picknode or pickelement, and addHist combines these with save(), which assigns the id number and
 * mode to a HistState. HistState.toString renders the final command text. createTool builds the
 * widgets before updateTree and init use them, and init recomputes the next free id from the
 * existing history list.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.LinePlotEditDialog;
import flac500.gui.kernel.plot.LinePlotItem;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.DataTreeNode;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.com.hficom;
import flac500.gui.main.com.hisblk;
import flac500.gui.main.tools.struct.BaseNode;
import flac500.gui.main.tools.struct.RElement;
import flac500.gui.main.tools.struct.RNode;
import flac500.gui.main.tools.struct.StructInfo;
import flac500.gui.util.Convert;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A tool to create histories.
 */

public class HistTool
	extends VFToolPane
 	implements MouseListener, MouseMotionListener,
	ActionListener, TreeSelectionListener
{
	/**
	 * These mode labels are also the radio buttons' action commands and the CardLayout card names,
	 * so actionPerformed and cloData.show both depend on the same strings.
	 */
	public static final String sGeneral	       = "General";
	public static final String sTrack	       = "GW Flow Track";
	public static final String sGP	               = "GP";
	public static final String sZone	       = "Zone";
	public static final String sStructElement      = "Struct Element";
	public static final String sStructNode         = "Struct Node";
	/**
	 * actionPerformed dispatches button clicks by comparing the event's action command with these
	 * labels.
	 */
	public static final String sAdd		       = "Add";
	public static final String sStep	       = "Step";
	public static final String sReset	       = "Reset";
	public static final String sFile	       = "Save";
	public static final String sReadFile           = "Read";
	public static final String sTable	       = "History->Table";
	public static final String sFish               = "Fish->History";

	public static final String sAddTip             = "Create history at current location for selected keyword";
	public static final String sStepTip            = "Define the cycling step for saving history values";
	public static final String sResetTip           = "Clear all histories from model";
	public static final String sFileTip            = "Write history data to a file";
	public static final String sReadFileTip        = "Read history data from a file";
	public static final String sTableTip           = "Create a table with history data";
	public static final String sFishTip            = "Create a history from fish function";

	public static final char cAdd		       = 'A';
	public static final char cStep		       = 'S';
	public static final char cReset		       = 'R';
	public static final char cFile		       = 'V';
	public static final char cReadFile             = 'D';
	public static final char cTable		       = 'T';
	public static final char cFish		       = 'F';

	/**
	 * The track dialog and the fish dialog are each created on first use by track() and
	 * fishHistory(), then reused for later calls.
	 */
	TrackPane tp;
	BoxDialog tbd;
	InputFishBox ifb;
	BoxDialog fbd;

	/**
	 * Set by newPos from the mouse and cleared on every mode switch and in init; addHist reads its
	 * i and j, and drawPos draws it.
	 */
	GridPos pos=null;		// current gridpoint move position
	/**
	 * Holds the selected keywords joined by single spaces, or null when nothing is selected; save
	 * copies it into HistState.name.
	 */
	String settype=null;		// current set type
	/**
	 * Counts every selected tree path, group nodes included, and is passed to save as the number
	 * of ids to reserve.
	 */
	int setcount=0;                 // number of sets selected
	/**
	 * save advances this past each id it hands out, and init resets it to one above the largest
	 * existing history number.
	 */
	int autonum=1;		// next id-number available

	// structural nodes:
	RNode picknode=null;		// picked structural node
	/**
	 * picknode and pickelement are set by clicks in mousePressed and supply the id used by
	 * addHist; oldnode and oldelement track the item under the hovering mouse for XOR
	 * highlighting.
	 */
	RElement pickelement=null;	// picked structural element
	RNode oldnode=null;		// old picked node
	RElement oldelement=null;	// old picked element

	JRadioButton rbInfo, rbTrack, rbGP, rbZone, rbStructElement,rbStructNode;
	/**
	 * Holds the id for the next history; save reads it and then writes back the updated autonum.
	 */
	InputBox iID;			// the ID number
	/**
	 * Used for the Save action, which prefills its name field with the current history file name.
	 */
	public LinePlotEditDialog lpedFile;	// for histfile
	public LinePlotEditDialog lpedTable;	// for table
	JButton2 bAdd, bStep, bReset, bFile, bReadFile, bTable, bFish;
	/**
	 * cloData switches pData between the five tree scroll panes and the empty Track card; the
	 * trees' models are replaced on each updateTree call.
	 */
	CardLayout cloData;
	JPanel2 pData;
	DataTreeNode rootNodeInfo;
	DefaultTreeModel treeModelInfo;
	JTree treeInfo;
	JScrollPane spTreeInfo;
	DataTreeNode rootNodeGP;
	DefaultTreeModel treeModelGP;
	JTree treeGP;
	JScrollPane spTreeGP;
	DataTreeNode rootNodeZone;
	DefaultTreeModel treeModelZone;
	JTree treeZone;
	JScrollPane spTreeZone;
	DataTreeNode rootNodeStructElement;
	DefaultTreeModel treeModelStructElement;
	JTree treeStructElement;
	JScrollPane spTreeStructElement;
	DataTreeNode rootNodeStructNode;
	DefaultTreeModel treeModelStructNode;
	JTree treeStructNode;
	JScrollPane spTreeStructNode;

	public HistTool()
	{
		setName("History");
		setTitle("Output History Tool");
		setHelpFile("histtool.htm");
		// Sets the drawing flags this tool wants, then stores them as its defaults through
		// copyToDefault.
		di.drawmodel=0;
		di.drawgrid=1;
		di.drawstruct=1;
		di.drawhistory=1;
		di.copyToDefault();
	}

	public void createTool()
	{
		// The busy indicator is cleared in the finally block, so a failure while building widgets
		// still clears it.
		FlacManager.getMainFrame().showBusy(true);
		try {

		lpedFile=new LinePlotEditDialog("Save history to a file",true,2);
		lpedTable=new LinePlotEditDialog("Copy history into a table",true,3);
		// saveHistory appends every selected item, so single selection limits a table copy to one
		// history.
		lpedTable.lineplotedit.lItems.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

                JPanel2 pPara=new JPanel2(new BorderLayout());
                pPara.setBorder(BorderFactory.createTitledBorder("Parameters"));
                iID=new InputBox("ID",1,1);
                pPara.add(iID);

		cloData=new CardLayout();
		pData=new JPanel2(cloData);
		pData.setBorder(BorderFactory.createTitledBorder("History information"));

		JPanel2 pMode1=new JPanel2(new GridLayout(3,1));
		pMode1.add(rbInfo=new JRadioButton(sGeneral)); rbInfo.addActionListener(this);
		pMode1.add(rbGP=new JRadioButton(sGP)); rbGP.addActionListener(this);
		pMode1.add(rbZone=new JRadioButton(sZone)); rbZone.addActionListener(this);

		JPanel2 pMode2=new JPanel2(new GridLayout(3,1));
		pMode2.add(rbTrack=new JRadioButton(sTrack)); rbTrack.addActionListener(this);
		pMode2.add(rbStructElement=new JRadioButton(sStructElement)); rbStructElement.addActionListener(this);
		pMode2.add(rbStructNode=new JRadioButton(sStructNode)); rbStructNode.addActionListener(this);

		// General is selected by default so that getCurrentTree returns a tree before the user
		// picks a mode.
		new ButtonGroup2(rbInfo, rbTrack, rbGP, rbStructElement, rbZone, rbStructNode);
		rbInfo.setSelected(true);

                JPanel2 pMode=new JPanel2(new BorderLayout());
		pMode.setBorder(BorderFactory.createTitledBorder("Mode"));
		pMode.add(pMode1,BorderLayout.CENTER);
		pMode.add(pMode2,BorderLayout.EAST);

		JPanel2 pTop=new JPanel2(new BorderLayout());
		pTop.add(pMode,BorderLayout.NORTH);
		pTop.add(pPara,BorderLayout.SOUTH);

		JPanel2 pButtons1=new JPanel2(new GridLayout(3,1));
		pButtons1.add(bReset=new JButton2(sReset, this, sResetTip, cReset));
		pButtons1.add(bTable=new JButton2(sTable, this, sTableTip, cTable));
		pButtons1.add(bFish=new JButton2(sFish, this, sFishTip, cFish));
                JPanel2 pButtons2=new JPanel2(new GridLayout(3,1));
                pButtons2.add(bStep=new JButton2(sStep, this, sStepTip, cStep));
		pButtons2.add(bFile=new JButton2(sFile, this, sFileTip, cFile));
		pButtons2.add(bReadFile=new JButton2(sReadFile, this, sReadFileTip, cReadFile));
                JPanel2 pButtons3=new JPanel2(new BorderLayout());
                pButtons3.setBorder(BorderFactory.createTitledBorder("Other operations"));
                pButtons3.add(pButtons1,BorderLayout.WEST);
                pButtons3.add(pButtons2,BorderLayout.CENTER);

		JPanel2 pButtons=new JPanel2(new BorderLayout());
		// Added without a constraint, so BorderLayout puts Add in the centre above the other
		// operations.
		pButtons.add(bAdd=new JButton2(sAdd, this, sAddTip, cAdd));
		pButtons.add(pButtons3,BorderLayout.SOUTH);

		setLayout(new BorderLayout());
		add(pTop,BorderLayout.NORTH);
		add(pData,BorderLayout.CENTER);
		add(pButtons,BorderLayout.SOUTH);

		// The trees exist before updateTree runs, because updateTree only replaces their models.
		spTreeInfo=new JScrollPane(treeInfo=new JTree());
		treeInfo.addTreeSelectionListener(this);
		spTreeGP=new JScrollPane(treeGP=new JTree());
		treeGP.addTreeSelectionListener(this);
		spTreeZone=new JScrollPane(treeZone=new JTree());
		treeZone.addTreeSelectionListener(this);
		spTreeStructElement=new JScrollPane(treeStructElement=new JTree());
		treeStructElement.addTreeSelectionListener(this);
		spTreeStructNode=new JScrollPane(treeStructNode=new JTree());
		treeStructNode.addTreeSelectionListener(this);

		pData.add(sGeneral,spTreeInfo);
		// Track mode has no keyword tree; its parameters come from the TrackPane dialog instead.
		pData.add(sTrack,new JPanel2());
		pData.add(sGP,spTreeGP);
		pData.add(sZone,spTreeZone);
		pData.add(sStructElement,spTreeStructElement);
		pData.add(sStructNode,spTreeStructNode);

		updateTree();
		// Expanding row 0 opens each root after updateTree has installed the models.
		treeInfo.expandRow(0);
		treeGP.expandRow(0);
		treeZone.expandRow(0);
		treeStructElement.expandRow(0);
		treeStructNode.expandRow(0);

		} finally {
			FlacManager.getMainFrame().showBusy(false);
		}

	}

	/**
	 * Clears both list models of the dialog, then walks the histlist linked list in order, adding
	 * a LinePlotItem for each history number and a text entry such as "3 [label]" for history 3.
	 */
	public void updatehistorylist(LinePlotEditDialog lped)
	{
		lped.lineplotedit.dlmItems.removeAllElements();
		lped.lineplotedit.dlmItems2.removeAllElements();
	        for (HistNode n=((FlacInfo)FlacManager.getFlacInfo()).histlist;n!=null;n=n.next) {

			// update histlist in linedata dialog
	                lped.lineplotedit.dlmItems.addElement(
	                        new LinePlotItem(n.n, "", n.label, false, false, false));
			lped.lineplotedit.dlmItems2.addElement
			   (""+n.n+" ["+n.label+"]");
		}
	}

	/**
	 * Rebuilds all five trees from fresh roots, so any earlier selection is lost. Group nodes get
	 * an empty second argument, and updateSelection never turns those into keywords. The optional
	 * third argument is the dimension code that updateSelection turns into a unit name. Which
	 * nodes appear depends on the config flags.
	 */
	public void updateTree()
	{
		if(!isToolReady()) return;

		rootNodeInfo=new DataTreeNode("General variables","");
		treeModelInfo=new DefaultTreeModel(rootNodeInfo);
		treeInfo.setModel(treeModelInfo);
		rootNodeGP=new DataTreeNode("Gridpoints","");
		treeModelGP=new DefaultTreeModel(rootNodeGP);
		treeGP.setModel(treeModelGP);
		rootNodeZone=new DataTreeNode("Zones","");
		treeModelZone=new DefaultTreeModel(rootNodeZone);
		treeZone.setModel(treeModelZone);
		rootNodeStructElement=new DataTreeNode("Structural elements","");
		treeModelStructElement=new DefaultTreeModel(rootNodeStructElement);
		treeStructElement.setModel(treeModelStructElement);
		rootNodeStructNode=new DataTreeNode("Structural nodes","");
		treeModelStructNode=new DefaultTreeModel(rootNodeStructNode);
		treeStructNode.setModel(treeModelStructNode);

		treeInfo.setVisibleRowCount(5);
		rootNodeInfo.add(new DataTreeNode("sratio","Maximum Local Equilibrium Ratio"));
		rootNodeInfo.add(new DataTreeNode("unbalanced","Maximum unbalanced force"));
		// The Real-time group is added only when at least one of the four analysis modes is on, so
		// it is never left empty.
		if(FlacManager.getConfigInfo().admodel || FlacManager.getConfigInfo().dynamic
		|| FlacManager.getConfigInfo().gwflow || FlacManager.getConfigInfo().thermal) {
			DataTreeNode realTimeNode;
			rootNodeInfo.add(realTimeNode=new DataTreeNode("Real-time:",""));
			if(FlacManager.getConfigInfo().admodel)
				realTimeNode.add(new DataTreeNode("crtime","Real time for creep problems","T"));
			if(FlacManager.getConfigInfo().dynamic)
				realTimeNode.add(new DataTreeNode("dytime","Real time for dynamic problems","T"));
			if(FlacManager.getConfigInfo().gwflow)
				realTimeNode.add(new DataTreeNode("gwtime","Real time for groundwater problems","T"));
			if(FlacManager.getConfigInfo().thermal)
				realTimeNode.add(new DataTreeNode("thtime","Real time for heat transfer problems","T"));
		}

		treeGP.setVisibleRowCount(5);
		DataTreeNode node;
		rootNodeGP.add(node=new DataTreeNode("X Components",""));
		node.add(new DataTreeNode("x","X-Position","L"));
		node.add(new DataTreeNode("xdisp","X-Displacement","L"));
		node.add(new DataTreeNode("xvel","X-Velocity","L/T"));
		if(FlacManager.getConfigInfo().dynamic)
		node.add(new DataTreeNode("xaccel","X-Acceleration","L/T2"));
		rootNodeGP.add(node=new DataTreeNode("Y Components",""));
		node.add(new DataTreeNode("y","Y-Position"));
		node.add(new DataTreeNode("ydisp","Y-Displacement","L"));
		node.add(new DataTreeNode("yvel","Y-Velocity","L/T"));
		if(FlacManager.getConfigInfo().dynamic)
			node.add(new DataTreeNode("yaccel","Y-Acceleration","L/T2"));
		// One node per extra variable; for example, extra=3 gives ex_1, ex_2 and ex_3.
		if(FlacManager.getConfigInfo().extra>0) {
			rootNodeGP.add(node=new DataTreeNode("Extra",""));
			for(int i=1;i<=FlacManager.getConfigInfo().extra;i++)
			node.add(new DataTreeNode("ex_"+i,"Extra variable #"+i));
		}
		if(FlacManager.getConfigInfo().thermal) {
			rootNodeGP.add(node=new DataTreeNode("Thermal",""));
			node.add(new DataTreeNode("temperature","Temperature of GP (Thermal mode)","D"));
		}
		if(FlacManager.getConfigInfo().gwflow) {
			rootNodeGP.add(node=new DataTreeNode("Groundwater",""));
			node.add(new DataTreeNode("gpp","Pore pressures in gps"));
		}

		treeZone.setVisibleRowCount(5);
		rootNodeZone.add(node=new DataTreeNode("Principal Stress",""));
		node.add(new DataTreeNode("angle","angle of minor principal stress ccw from +X axis","A"));
		node.add(new DataTreeNode("sig1","major principal stress in xy plane","P"));
		node.add(new DataTreeNode("sig2","minor principal stress in xy plane","P"));
		rootNodeZone.add(node=new DataTreeNode("Total Stress",""));
		node.add(new DataTreeNode("sxx","xx-stress","P"));
		node.add(new DataTreeNode("sxy","xy-stress","P"));
		node.add(new DataTreeNode("syy","yy-stress","P"));
		node.add(new DataTreeNode("szz","zz-stress","P"));
		rootNodeZone.add(node=new DataTreeNode("Effective Stress",""));
		node.add(new DataTreeNode("esxx","xx-stress (effective-stress)","P"));
		node.add(new DataTreeNode("esxy","xy-stress (effective-stress)","P"));
		node.add(new DataTreeNode("esyy","yy-stress (effective-stress)","P"));
		node.add(new DataTreeNode("eszz","zz-stress (effective-stress)","P"));
		if(FlacManager.getConfigInfo().dynamic) {
			rootNodeZone.add(node=new DataTreeNode("Dynamic (Viscous) Stress",""));
			node.add(new DataTreeNode("vsxx","Viscous xx-stress","P"));
			node.add(new DataTreeNode("vsxy","Viscous xy-stress","P"));
			node.add(new DataTreeNode("vsyy","Viscous yy-stress","P"));
			node.add(new DataTreeNode("vszz","Viscous zz-stress","P"));
			rootNodeZone.add(node=new DataTreeNode("Hysteretic",""));
			node.add(new DataTreeNode("hyst c0","the 1st parameter (coefficient)"));
			node.add(new DataTreeNode("hyst c1","the 2nd parameter (coefficient)"));
			node.add(new DataTreeNode("hyst c2","the 3rd parameter (coefficient)"));
			node.add(new DataTreeNode("hyst c3","the 4th parameter (coefficient)"));
			node.add(new DataTreeNode("hyst modfac","shear modulus reduction factor"));
			node.add(new DataTreeNode("hyst model","hysteretic damping model id:1-default; 2-off;3-sig3; 4-sig4; 5-Hardin"));
		}

		rootNodeZone.add(node=new DataTreeNode("Strain",""));
		node.add(new DataTreeNode("vsi","Accumulated volumetric strain"));
		node.add(new DataTreeNode("vsr","Volumetric strain rate"));
		node.add(new DataTreeNode("ssi","maximum shear strain"));
		node.add(new DataTreeNode("ssi3d","maximum shear strain (3D formulation)"));
		node.add(new DataTreeNode("ssr","maximum shear strain rate"));
		node.add(new DataTreeNode("ssr3d","maximum shear strain rate (3D formulation)"));
		if(FlacManager.getConfigInfo().gwflow) {
			rootNodeZone.add(node=new DataTreeNode("Groundwater",""));
			node.add(new DataTreeNode("pp","Pore pressures in zones"));
		}
		if(FlacManager.getConfigInfo().thermal) {
			rootNodeZone.add(node=new DataTreeNode("Thermal",""));
			node.add(new DataTreeNode("temperature","Temperature","D"));
		}
		// The zone tree also carries the property subtree shared with PrintTool.
		rootNodeZone.add(PrintTool.getPropertyTree(true));

		// Without structures both structural trees keep only their root; init also disables those
		// two modes.
		if(FlacManager.getConfigInfo().usestruct) {
			rootNodeStructElement.add(new DataTreeNode("axial","axial force in element","F"));
			rootNodeStructElement.add(new DataTreeNode("moment1","moment at first end of element"));
			rootNodeStructElement.add(new DataTreeNode("moment2","moment at second end of element"));
			rootNodeStructElement.add(new DataTreeNode("shear","shear force in element"));
			rootNodeStructNode.add(new DataTreeNode("adisplacement","angular displacement of node","L"));
			rootNodeStructNode.add(new DataTreeNode("avelocity","angular velocity of node"));
			rootNodeStructNode.add(new DataTreeNode("nbond","pile normal coupling spring status: 1=elastic, 2=plastic, now or in past."));
			rootNodeStructNode.add(new DataTreeNode("ndisplace","normal displacement of node"));
			rootNodeStructNode.add(new DataTreeNode("nforce","force in normal coupling spring"));
			rootNodeStructNode.add(new DataTreeNode("sbond","shear coupling string status. Cable: 0=yield, 1=intact;Pile: 1=elastic, 2=plastic, nor in past."));
			rootNodeStructNode.add(new DataTreeNode("sdisplace","shear displacement of node"));
			rootNodeStructNode.add(new DataTreeNode("sforce","force in node shear coupling spring"));
			rootNodeStructNode.add(new DataTreeNode("xdisplace","x-displacement of node","L"));
			rootNodeStructNode.add(new DataTreeNode("xvelocity","x-velocity of node","L/T"));
			rootNodeStructNode.add(new DataTreeNode("ydisplace","y-displacement of node","L"));
			rootNodeStructNode.add(new DataTreeNode("yvelocity","y-velocity of node","L/T"));

		}
	}

	public void resetState()
	{
		// Discards every pending line in the batch.
		FlacManager.getBatch().deleteAll();
	}

	/**
	 * Returns null in Track mode, since that mode has no tree.
	 */
	public JTree getCurrentTree()
	{
		if(rbInfo.isSelected()) return treeInfo;
		if(rbGP.isSelected()) return treeGP;
		if(rbZone.isSelected()) return treeZone;
		if(rbStructElement.isSelected()) return treeStructElement;
		if(rbStructNode.isSelected()) return treeStructNode;
		return null;
	}

	public DataTreeNode getCurrentNode()
	{
		JTree t=getCurrentTree();
		if(t.getSelectionPath()==null) return null;
		return (DataTreeNode)t.getSelectionPath().getLastPathComponent();
	}

	/**
	 * Walks every selected path, skipping group nodes with empty content, and joins the rest into
	 * settype with spaces. The status text shows the description of the last non-group node found,
	 * with its unit name when it has a dimension code. If only group nodes are selected, settype
	 * becomes an empty string, which addHist rejects just as it rejects null. The status falls
	 * back to "Select information" when the lead selection is a group node or nothing is selected.
	 */
	public void updateSelection()
	{
		String s=null;
		JTree t=getCurrentTree(); if(t==null) return;
		if(t.getSelectionPath()==null) {
			settype=null;
		}  else {
			TreePath tp[] = t.getSelectionPaths();
			if(tp==null || tp.length==0)
			settype=null;
			else {
                          StringBuffer sb=new StringBuffer();
			  // more than one tp may be selected
			  for(int i=0;i<tp.length;i++) {
				DataTreeNode tn=(DataTreeNode)tp[i].getLastPathComponent();
				if(!tn.content.equals("")) {
					if(sb.length()>0) sb.append(" ");
					sb.append(tn);
					s=tn.content;
					if(tn.dim!=null)
					    s+=" ["+FlacManager.getUnitInfo().getUnitName(tn.dim)+"]";

				}
			  }

			  settype=sb.toString();
			  setcount=tp.length;
			}
		}
		DataTreeNode tn=getCurrentNode();
		if(tn==null || tn.content.equals(""))
			setStatus("Select information");
		else setStatus(s);
	}

	/**
	 * Fires for selection changes in any of the five trees, since each tree registers this
	 * listener.
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		updateSelection();
	}

	/**
	 * visual is true for calls from mouse releases. In Track mode only the Add button (visual
	 * false) opens the track dialog. GP and zone histories take i and j from pos, and structural
	 * ones pass the element or node id as i with j=0. setcount reserves that many ids.
	 */
	public void addHist(boolean visual)
	{
		if(rbTrack.isSelected()) {
			if(!visual) track();
			return;
		}

		if(settype==null || settype.equals("")) {
			Ui.messageDialog("Alert:","Please first select a keyword first.");
			return;
		}

		int i=0,j=0;
		// In the structural branches a missing pick shows an alert and still falls through to
		// resetMouseTool. The GP and zone alert instead returns at once.
		if(rbStructElement.isSelected()) {

			if(pickelement==null) {
				Ui.messageDialog("Alert:","Please first select a structural element.");
			} else {
				HistState state = save(null,pickelement.segid,0,setcount);
				FlacManager.getBatch().insertLine(state);
			}

		} else if(rbStructNode.isSelected()) {
			if(picknode==null) {
				Ui.messageDialog("Alert:","Please first select a structural node.");
			} else {
				HistState state = save(null,picknode.getID(),0,setcount);
				FlacManager.getBatch().insertLine(state);
			}

		} else {

			if(pos!=null) { i=pos.i; j=pos.j; }
			// A GP or zone history needs a picked position with i or j above zero; General mode
			// ignores the position.
			if(!rbInfo.isSelected() && i<=0 && j<=0) {
				if(rbGP.isSelected())
					Ui.messageDialog("Alert:","Please first select a grid point.");
				else
					Ui.messageDialog("Alert:","Please first select a zone.");
				return;
			} else {
				HistState state = save(null,i,j,setcount);
				FlacManager.getBatch().insertLine(state);
			}

		}

		getVFPane().resetMouseTool();
	}

	/**
	 * Shows the fish dialog and, on OK with a name, reserves one id and sets cmd directly, for
	 * example "history 4 name" for id 4. Because cmd is set, HistState.toString returns that text
	 * unchanged.
	 */
	public void fishHistory()
	{
		if(ifb==null) {
			ifb=new InputFishBox();
			fbd=new BoxDialog("Create History with Fish",ifb,true,"fishhist.htm");
			fbd.setResizable(false);
			fbd.applyDialogKeyListeners(ifb,fbd);
		}

		ifb.update();
		fbd.setVisible(true);
		if(!fbd.resultOkay()) return;

		String s=ifb.getName();
		if(s!=null) {
			HistState state=save(null,0,0,1);
			state.cmd="history "+state.id+" "+s;
			FlacManager.getBatch().insertLine(state);
		}
	}

	public void track()
	{
		if(tp==null) {
			tp=new TrackPane();
			tbd=new BoxDialog("Add massless particles for flow tracking",tp,true,"track.htm");
			tbd.setResizable(false);
			tbd.applyDialogKeyListeners(tp,tbd);
		}

		tp.init();
		tbd.setVisible(true);
		if(!tbd.resultOkay()) return;

		tp.read();
		// In One mode read() forces n to 1, so this check only fails for a Line entry with a
		// missing or non-positive count.
		if(tp.n<1) {
			Ui.messageDialog("Alert:","Please enter the number of particles.");
			return;
		}

		HistState state=new HistState();
		state.mode=5;
		state.tx1=tp.x1;
		state.ty1=tp.y1;
		state.tx2=tp.x2;
		state.ty2=tp.y2;
		state.tn=tp.n;
		state.tort=tp.tort;
		FlacManager.getBatch().insertLine(state);
	}

	/**
	 * An empty name or a cancelled dialog aborts. Otherwise the method builds "hist write"
	 * followed by each selected item reduced to a command token, an optional "vs" part and the
	 * switches. For a table copy the name must parse as a positive table number, so name 7 gives
	 * "... table 7". For a file write a "set hisfile=name" line is inserted first, so it comes
	 * before the write command in the batch.
	 */
	public void saveHistory(LinePlotEditDialog lped)
	{
		lped.setVisible(true);
		if(lped.resultOkay()) {
			// construct command string
			String name=lped.lineplotedit.iName.tf.getText();
			if(name.equals("")) return;

			StringBuffer sb=new StringBuffer("hist write");
			int n[]=lped.lineplotedit.lItems.getSelectedIndices();
			for(int i=0;i<n.length;i++) {
				String x=(""+lped.lineplotedit.dlmItems.getElementAt(n[i]));
				x=Convert.getCommandToken(x);
				sb.append(" "+x);
			}

			String s=lped.lineplotedit.getVersus();
			if(s!=null) sb.append(" vs "+s);

			sb.append(" "+lped.lineplotedit.getSwitches2());

			// mode 3: copy into a table, mode 2: write to the history file
			if(lped.lineplotedit.mode==3) {

				int i=Convert.getInt(name);
				if(i<=0) return;
				sb.append(" table "+i);

			} else if(lped.lineplotedit.mode==2) {

				FlacManager.getBatch().insertLine(new HistState("set hisfile="+name));

			}

			FlacManager.getBatch().insertLine(new HistState(sb.toString()));
		}
	}

	/**
	 * Add and Read are not switched here, so Add still works in Track mode to open the track
	 * dialog.
	 */
	public void enableHist(boolean b)
	{
		bStep.setEnabled(b);
		bReset.setEnabled(b);
		bFile.setEnabled(b);
		bTable.setEnabled(b);
		bFish.setEnabled(b);
		iID.setEnabled(b);
	}

	public void actionPerformed(ActionEvent e)
	{
		String x=e.getActionCommand();
		// Runs before every action, so choosing the Track radio button disables the history-only
		// controls and any other mode enables them again.
		enableHist(!rbTrack.isSelected());
		if(x.equals(sGeneral)) {
			// Each mode switch drops the picked position, recomputes settype from the new mode's
			// tree and shows its card.
			pos=null;
			updateSelection();
			cloData.show(pData,sGeneral);
			getVFPane().resetMouseTool();
		} else if(x.equals(sTrack)) {
			pos=null;
			updateSelection();
			cloData.show(pData,sTrack);
			getVFPane().resetMouseTool();
		} else if(x.equals(sGP)) {
			pos=null;
			updateSelection();
			cloData.show(pData,sGP);
			getVFPane().resetMouseTool();
		} else if(x.equals(sZone)) {
			pos=null;
			updateSelection();
			cloData.show(pData,sZone);
			getVFPane().resetMouseTool();
		} else if(x.equals(sFile)) {
			lpedFile.lineplotedit.iName.tf.setText(Convert.getString(hficom.hisfile));
			saveHistory(lpedFile);
		} else if(x.equals(sReadFile)) {
			String fn=Ui.openLoadFileDialog("Load History Data","*.his",".his",true);
			if(fn!=null) {
				// Paths with a double space after the first character, or naming a missing file,
				// are rejected before any id is used.
				if(fn.indexOf("  ")>0) {
					Ui.messageDialog("Warning","File/path has illegal doublespaces:\n["+fn+"]");
					return;
				}
				if(!Ui.doesFileExist(fn)) {
					Ui.messageDialog("Warning","File not found:\n"+fn);
					return;
				}
				HistState state=save(null,0,0,1);
				FlacManager.getBatch().insertLine("hist "+state.id+" read "+fn);
			}
		} else if(x.equals(sTable)) {
			// The name field is cleared because for a table it must hold the table number, which
			// the user enters.
			lpedTable.lineplotedit.iName.tf.setText("");
			saveHistory(lpedTable);
		} else if(x.equals(sFish)) {
			fishHistory();
		} else if(x.equals(sStructElement)) {
			pos=null;
			updateSelection();
			cloData.show(pData,sStructElement);
			getVFPane().resetMouseTool();
		} else if(x.equals(sStructNode)) {
			pos=null;
			updateSelection();
			cloData.show(pData,sStructNode);
			getVFPane().resetMouseTool();
		} else if(x.equals(sAdd)) {
			addHist(false);
		} else if(x.equals(sReset)) {
			// save still uses up an id here; the reset flag makes toString return "history reset".
			HistState state=save(null,0,0,1);
			state.reset=true;
			FlacManager.getBatch().insertLine(state);
		} else if(x.equals(sStep)) {
			int step=hisblk.kncyc;
			// Only a positive step is accepted; toString then renders "history nstep N" and
			// ignores the id.
			int newStep=Ui.editIntDialog("Input:","Enter history step size",step,-1,"histstep.htm");
			if(newStep>0) {
				HistState state=save(null,0,0,1);
				state.nstep=newStep;
				FlacManager.getBatch().insertLine(state);
			}
		}
	}

	public void restoreModel()
	{
		((FlacInfo)FlacManager.getFlacInfo()).restoreModel();
	}

	public void addToModel(Object o)
	{
		if(o instanceof HistState) {
                  HistState state=(HistState)o;
               }
	}

	/**
	 * Fills state, creating it when null, with the location, the current keywords and the mode of
	 * the selected radio button. In Track mode the mode is left unchanged. An id field below 1
	 * falls back to autonum. autonum then moves to id+count when that is larger: autonum 3, field
	 * "10" and count 2 give id 10 and autonum 12. The field always shows the new autonum
	 * afterwards. nstep and cmd are not touched.
	 */
	public HistState save(HistState state,int i,int j,int count)
	{
		if(state==null) state=new HistState();

		state.i=i;
		state.j=j;
		state.reset=false;
		state.name=settype;
		state.id=Convert.getInt(iID.tf.getText());
		if(state.id<1) state.id=autonum;
		if(state.id+count>autonum) autonum=state.id+count;
		iID.tf.setText(""+autonum);
		if(rbInfo.isSelected()) state.mode=0;
		else if(rbGP.isSelected()) state.mode=1;
		else if(rbZone.isSelected()) state.mode=2;
		else if(rbStructElement.isSelected()) state.mode=3;
		else if(rbStructNode.isSelected()) state.mode=4;

		return state;
	}

	public void drawPosXOR(Graphics g)
	{
		// XOR drawing means a second identical call erases the marker, which newPos relies on to
		// remove the old position.
		g.setXORMode(getVFPane().getBackgroundColor());
		drawPos(g);
		g.setPaintMode();
	}

	public void drawPos(Graphics g)
	{
		// A gridpoint gets a box. A zone gets the outline through corners (i,j), (i+1,j),
		// (i+1,j+1) and (i,j+1). Callers ensure pos is not null.
		g.setColor( VFPane.ciHist.getColor() );
		if(rbGP.isSelected())
			getViewport().drawBox(getVFPane().getPlotPos(pos), VFPane.markerBoxSize);
		else {
			getViewport().moveTo(getVFPane().getPlotPos(pos));
			getViewport().lineTo(getVFPane().getPlotPos(pos.i+1,pos.j));
			getViewport().lineTo(getVFPane().getPlotPos(pos.i+1,pos.j+1));
			getViewport().lineTo(getVFPane().getPlotPos(pos.i,pos.j+1));
			getViewport().lineTo(getVFPane().getPlotPos(pos));
		}
	}

	// gets current pos under mouse,
	// update position display, draw position and return true if newpos exists.
	// Create and draw newpos if needed.

	public boolean newPos(MouseEvent e, boolean redraw)
	{
		// Returns false, without touching pos, for an empty grid, an active mouse tool or General
		// mode.
		if(((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return false;
		if(getViewport().getMouseTool()!=0) return false;
		if(rbInfo.isSelected()) return false;

		GridPos newpos;
		Graphics g = getVFPane().getGraphics();
		try {
		  getViewport().setGraphics(g);
		  // With the right button the status shows only the position; with the left button the
		  // selected keywords come first.
		  boolean right=(e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
		  if(rbGP.isSelected()) {
			newpos=getVFPane().mouseToGP(e);
			if(right) setStatus("GP "+newpos);
			else setStatus(settype+": GP "+newpos);
		  } else {
			newpos=getVFPane().mouseToZone(e);
			if(right) setStatus("Zone "+newpos);
			else setStatus(settype+": Zone "+newpos);
		  }

		  // The marker is redrawn only when the cell changes. The old marker is XOR-erased first,
		  // and with redraw false the new one is left for the repaint in mouseReleased.
		  if(pos==null || newpos==null || pos.i!=newpos.i || pos.j!=newpos.j) {
			if(pos!=null) drawPosXOR(g);
			pos=newpos;
			if(redraw && pos!=null) drawPosXOR(g);
		  }

		} finally { g.dispose(); }
		return (newpos!=null);
	}

	// MouseListener methods:

	public void mousePressed(MouseEvent e)
	{
		// Picking happens only with no mouse tool active, outside the ij plot and with the left
		// button; everything else goes to the base handler.
		if(getViewport().getMouseTool()==0 &&
		  !getViewport().view.ijplot &&
		  ((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0)) {

		   if(rbStructNode.isSelected()) {

			StructInfo structInfo=(StructInfo)FlacManager.getStructInfo();
			// A hit within the marker-box size, converted to model units, becomes picknode and
			// consumes the event. A miss clears the pick and lets the press reach
			// super.mousePressed.
			if(StructInfo.nodelist!=null) {

			  RVect v=getVFPane().mouseToReal(e);
			  float r=getViewport().deltaPortToReal(ViewPane.markerBoxSize);
			  RNode n=((StructInfo)FlacManager.getStructInfo()).findNode(v,r);
			  if(n!=null) {
				picknode=n;
				setStatus("Structural Node=" + picknode.getID());
				repaintView();
				return;
			  } else {
				setStatus("Structural Node=null");
				picknode=null;
				repaintView();
			  }
			}

		   } else if(rbStructElement.isSelected()) {

		      float r=getViewport().deltaPortToReal(ViewPane.markerBoxSize);
		      RVect start = new RVect();
		      start=getVFPane().mouseToReal(e);

		      // Element picking follows the same hit-or-clear pattern as node picking, using the
		      // same search radius.
		      RElement se=((StructInfo)FlacManager.getStructInfo()).findElement(start,r);
		      if(se!=null) {
			pickelement=se;
			setStatus("Structural Element=" + pickelement.segid);
			repaintView();
			return;
		      }else {
			setStatus("Structural Element=null");
			pickelement=null;
			repaintView();
		      }

		  } else if(rbTrack.isSelected()) {
			return;
		  } else if(newPos(e,true)) return;
		}

		super.mousePressed(e);
	}

	public void mouseReleased(MouseEvent e)
	{
	 	// The structural modes first call mouseMoved to refresh the hover highlight, then add a
	 	// history only when something is under the mouse. A right-button release adds nothing.
	 	if(rbStructNode.isSelected()) {
			mouseMoved(e);
			if((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) return;
			if(oldnode!=null) addHist(true);
		} else if(rbStructElement.isSelected()) {
			mouseMoved(e);
			if((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) return;
			if(oldelement!=null) addHist(true);
		} else {
			if((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) return;
			// Releases in Track mode do nothing.
			if(rbTrack.isSelected()) return;

			// newPos is called without redraw because repaintView redraws the view, including
			// drawTools' marker.
			boolean found=newPos(e,false);
			repaintView();
			if(found && pos!=null) addHist(true);
		}
	}

	public void mouseDragged(MouseEvent e)
	{
		// Right-button drags are ignored; Track mode does nothing on drag.
		if((e.getModifiers()&InputEvent.BUTTON3_MASK) != 0) return;

		if(rbStructNode.isSelected()||rbStructElement.isSelected()) {
			mouseMoved(e);
		} else if(rbTrack.isSelected()) {
		} else newPos(e,true);
	}

	/**
	 * Uses XOR mode, so drawing newn highlights it and drawing oldn again erases its earlier
	 * highlight in one pass.
	 */
	public void drawNode(BaseNode newn, BaseNode oldn)
	{
		Graphics g = getVFPane().getGraphics();
		g.setXORMode(getVFPane().getBackgroundColor());
		try {
		  getViewport().setGraphics(g);
		  g.setColor(VFPane.ciHist.getColor());
		  if(newn!=null) newn.draw(getVFPane());
		  if(oldn!=null) oldn.draw(getVFPane());
		  g.setPaintMode();
		} finally { g.dispose(); }
	}

	public void drawElement(RElement newel, RElement oldel)
	{
		Graphics g = getVFPane().getGraphics();
		g.setXORMode(getVFPane().getBackgroundColor());
		try {
		  getViewport().setGraphics(g);
		  g.setColor(VFPane.ciHist.getColor());
		  if(newel!=null) newel.draw(getVFPane());
		  if(oldel!=null) oldel.draw(getVFPane());
		  g.setPaintMode();
		} finally { g.dispose(); }
	}

	public void mouseMoved(MouseEvent e)
	{
		// Hover highlighting is off while a mouse tool is active, in the ij plot, or with the
		// right button held.
		if(getViewport().getMouseTool()!=0 ||
		  (getViewport().view.ijplot) ||
		  ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0))
			return;

               if(rbStructNode.isSelected()) {
		  RVect v=getVFPane().mouseToReal(e);
		  float r=getViewport().deltaPortToReal(ViewPane.markerBoxSize);
		  RNode n=((StructInfo)FlacManager.getStructInfo()).findNode(v,r);
		  // When the mouse leaves a node, its highlight is erased and oldnode is cleared, so the
		  // next check sees no change and does not erase it a second time.
		  if(n==null && oldnode!=null) { drawNode(null,oldnode); oldnode=null; }
		  if(n!=oldnode) {
			drawNode(n,oldnode);
			if(n!=null) setStatus("Structural Node "+n.getID());
			oldnode=n;
                  }
		} else if(rbStructElement.isSelected()) {
		   RVect v=getVFPane().mouseToReal(e);
		   float r=getViewport().deltaPortToReal(ViewPane.markerBoxSize);
		   RElement el=((StructInfo)FlacManager.getStructInfo()).findElement(v,r);
		   if(el==null && oldelement!=null) { drawElement(null,oldelement); oldelement=null; }
		   // Moving from one element to another XOR-draws both, which highlights the new element
		   // and erases the old one.
		   if(el!=oldelement) { drawElement(el,oldelement); oldelement=el; }
		}
	}

	public void mouseExited(MouseEvent e)
	{
		// Repainting clears any XOR highlight left behind when the mouse leaves the view.
		repaintView();
	}

	/**
	* Initialize before drawing.
	* @return false if the base initialization fails, true otherwise.
	*/

	public boolean init()
	{
		if(!super.init()) return false;

		// Track is offered only with groundwater flow, and the structural modes only when
		// structures are in use.
		rbTrack.setEnabled(FlacManager.getConfigInfo().gwflow);
		getVFPane().init();
		FlacManager.getBatch().remake();
		pos=null;
		setStatus("Use the mouse to select a grid points range.");
		rbStructElement.setEnabled(FlacManager.getConfigInfo().usestruct);
		rbStructNode.setEnabled(FlacManager.getConfigInfo().usestruct);

                // Both write dialogs are refreshed so their lists match the current histories.
                updatehistorylist(lpedFile);
		updatehistorylist(lpedTable);

		// update autonum
		int maxid=0;
		// Ids of 999 and above are ignored: histories 1, 2, 5 and 1000 give maxid 5 and autonum 6.
		for(HistNode n=((FlacInfo)FlacManager.getFlacInfo()).histlist;n!=null;n=n.next)
			if (n.n>maxid && n.n<999) maxid=n.n;
		autonum=maxid+1;
		iID.tf.setText(""+autonum);
		return true;
	}

	public void drawTools(Graphics g)
	{
		// A picked node gets a circle at its position and a picked element a circle at its centre.
		// Other modes redraw the position marker, except General.
		if(rbStructNode.isSelected()) {
			if(picknode!=null) {
				g.setColor(VFPane.ciHist.getColor());
				getViewport().circle(picknode.getPos(),ViewPane.markerBoxSize);
			}

                } else if(rbStructElement.isSelected()) {
			if(pickelement!=null) {
				g.setColor(VFPane.ciHist.getColor());
				getViewport().circle(pickelement.getCenter(),ViewPane.markerBoxSize);
			}

		} else {
			if(!rbInfo.isSelected() && pos!=null) drawPos(g);
		}
	}


	/**
	 * Represents one batch line. cmd, when set, is the whole command. Otherwise mode selects the
	 * form: 0 general, 1 gridpoint, 2 zone, 3 structural element, 4 structural node, 5 track. i
	 * holds the structural id for modes 3 and 4.
	 */
	public class HistState
	{
		public int i,j,mode;
		public String name;
		public int id;
		public int nstep;
		public boolean reset;
		public String cmd=null;

		// track command data:
		public float tx1,ty1,tx2,ty2,tort;
		public int tn;

		public HistState()
		{
			cmd=null;
		}

		public HistState(String command)
		{
			cmd=command;
		}

	       	/**
	       	 * Order of checks: cmd first, then a track with particles, then reset, then nstep,
	       	 * then the per-mode history.
	       	 */
	       	public String toString()
		{
			if(cmd!=null) return cmd;
			StringBuffer sb=new StringBuffer(20);
		        if(mode==5 && tn>0) { // track command
				sb.append("track");
				if(tn==1)
				    sb.append(" "+tx1+","+ty1);
				else
				    sb.append(" line "+tx1+","+ty1+" "+tx2+","+ty2+" "+tn);

				if (tort!=1.0) sb.append(" tortuosity="+tort);
				return sb.toString();
				
			} else if(reset) return "history reset";
		
			sb.append("history ");
			if(nstep>0)
				sb.append("nstep "+nstep);
			else {
				if(id>0) sb.append(""+id+" ");
				// For example, mode 1 with id 2, keyword xdisp, i=3 and j=4 gives "history 2 xdisp
				// i=3, j=4". Mode 3 with id 5, element 12 and keyword axial gives "history 5
				// element 12 axial".
				if(mode==0) sb.append(name);
				else if(mode==1 || mode==2) sb.append(name+" i="+i+", j="+j);
				else if(mode==3) sb.append("element "+i+" "+name);
				else if(mode==4) sb.append("node "+i+" "+name);
			}
			return sb.toString();
		}
	}

	/**
	* inner class for a tracking panel
	*/

	class TrackPane
		extends JPanel
	 	implements ActionListener
	{
		public final String sOne	       = "One";
		public final String sLine	       = "Line";

		/**
		 * One mode takes a single start point; Line mode also uses the end point and particle
		 * count.
		 */
		JRadioButton rbOne=new JRadioButton(sOne);
		JRadioButton rbLine;

		InputBox iX1,iY1,iX2,iY2,iN,iTort;

		/**
		 * Filled by read() from the input boxes and then copied by track() into a HistState.
		 */
		float x1,y1,x2,y2,tort;
		int n;

		public TrackPane()
		{
			rbOne.addActionListener(this);
			rbLine=new JRadioButton(sLine);
			rbLine.addActionListener(this);
			new ButtonGroup2(rbOne, rbLine);
			rbOne.setSelected(true);

			JPanel2 p1=new JPanel2(new GridLayout(3,1));
			p1.add(rbOne);
			p1.add(rbLine);

			JPanel2 p2=new JPanel2(new GridLayout(3,2));
			iX1=new InputBox(" X1",2,2);
			iY1=new InputBox(" Y1",2,2);
			iX2=new InputBox(" X2",2,2);
			iY2=new InputBox(" Y2",2,2);
			iN=new InputBox(" N",1,1);
			p2.add(iX1); p2.add(iY1);
			p2.add(iX2); p2.add(iY2);
			p2.add(iN);

			iTort=new InputBox("Tortuosity",2,0);

			setLayout(new BorderLayout());
			add(p1,BorderLayout.WEST);
			add(p2,BorderLayout.EAST);
			add(iTort,BorderLayout.SOUTH);
		}

		public void init()
		{
			// Tortuosity resets to 1.0, which HistState.toString leaves out of the command.
			iX1.tf.setText("");
			iY1.tf.setText("");
			iX2.tf.setText("");
			iY2.tf.setText("");
			iN.tf.setText("");
			iTort.tf.setText("1.0");
			update();
		}

		public void read()
		{
			x1=Convert.getFloat(iX1.tf.getText());
			y1=Convert.getFloat(iY1.tf.getText());
			if(rbOne.isSelected()) {
			  // One mode forces a single particle and zeroes the unused end point.
			  x2=0; y2=0; n=1;
			} else {
			  x2=Convert.getFloat(iX2.tf.getText());
			  y2=Convert.getFloat(iY2.tf.getText());
			  n=Convert.getInt(iN.tf.getText());
			}
			tort=Convert.getFloat(iTort.tf.getText());
		}

		public void update()
		{
			// The end point and count are editable only in Line mode.
			iX2.setEnabled(rbLine.isSelected());
			iY2.setEnabled(rbLine.isSelected());
			iN.setEnabled(rbLine.isSelected());
		}

		// ActionListener methods:

		public void actionPerformed(ActionEvent e)
		{
			// Each radio click refreshes which input boxes are enabled.
			update();
		}
	}

}
