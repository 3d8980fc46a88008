/*
 * Builds a side panel for the model view where the user picks a keyword from one of four trees
 * (general, structures, grid points, zones), optionally picks a grid range or region with the
 * mouse, and sends a print command built from both to the console bridge. The type radio buttons
 * choose which tree card is visible and which range modes are enabled. The mouse handlers fill the
 * shared fields startpos, finishpos and regionpos, and drawTools and drawPos paint them back onto
 * the view. The Output branch of actionPerformed reads the selected tree node and those fields to
 * assemble text such as "print sxx i=2,5 j=3". createTool must run before the handlers, because it
 * creates the trees and buttons they read.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.DataTreeNode;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.model.ModelInfo;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

/**
 * Acts as its own mouse, action and tree-selection listener, so every button click, tree pick and
 * mouse gesture lands in this one object and works on the same range fields.
 */
public class PrintTool extends VFToolPane implements MouseListener,
                                                     MouseMotionListener, ActionListener,
                                                     TreeSelectionListener {

    /**
     * Range mode labels. JRadioButton uses its text as the action command when none is set, so
     * actionPerformed matches getActionCommand against these strings to tell which button fired.
     */
    public static final String sRectangle = "Rectangle";
    public static final String sRegion = "Region";
    public static final String sAll = "All";
    /**
     * Data type labels. They serve as radio button text, as action commands and as the CardLayout
     * keys of the tree cards, so a change to one of them must keep all three uses identical.
     */
    public static final String sGeneralData = "General";
    public static final String sStructData = "Structures";
    public static final String sGPData = "GPs";
    public static final String sZoneData = "Zones";
    /**
     * Label, tooltip and mnemonic for the button that sends the assembled command.
     */
    public static final String sOutput = "Output";
    public static final String sOutputTip = "Show information on selected keyword";
    public static final char cOutput = 'O';
    
    /**
     * startpos and finishpos are the two corners of the rectangle range, in grid point or zone
     * indices depending on the type selected. regionpos is the single grid point or zone picked in
     * region mode. A null value means nothing has been picked yet, and the Output branch refuses
     * to send a command in that case.
     */
    public GridPos startpos = null, finishpos = null, regionpos = null;
    /**
     * Set false at the start of every newRange call and set true only when a left-button release
     * has normalised a complete rectangle.
     */
    public boolean rectdone = false;
    /**
     * Shows one of the four tree scroll panes inside pData, keyed by sGeneralData, sStructData,
     * sGPData or sZoneData.
     */
    public CardLayout cloData;
    public JPanel2 pData;
    public JRadioButton rbRect, rbRegion, rbAll, rbGeneral, rbStruct, rbGP, rbZone;
    public JButton2 bOutput;
    
    /**
     * One root, model, tree and scroll pane per data type. updateTree replaces the roots and
     * models on every call, while the JTree and JScrollPane objects are created once in
     * createTool.
     */
    public DataTreeNode rootNodeInfo, rootNodeStruct, rootNodeGP, rootNodeZone;
    public DefaultTreeModel treeModelInfo, treeModelStruct, treeModelGP, treeModelZone;
    public JTree treeInfo, treeStruct, treeGP, treeZone;
    public JScrollPane spTreeInfo, spTreeStruct, spTreeGP, spTreeZone;
    
    /**
     * Sets the tool name, window title and help page, then assigns its flags on di.
     */
    public PrintTool() {
        super();
        setName("Info");
        setTitle("Show values tool");
        setHelpFile("printtool.htm");
        // copyToDefault is called only after the last flag assignment, so it sees every value set
        // here.
        di.drawgrid=1; di.drawmodel=0; di.drawmark=0; di.drawfix=0; 
        di.drawattach=0; di.drawinterface=1; di.drawapply=1; di.drawtables=0; 
        di.drawstruct=1; di.copyToDefault();
    }
    
    /**
     * Lays out the panel: the Type group on the west of the top strip, the Range group beside it,
     * the tree cards in the centre and the Output button at the bottom. The busy indicator is
     * switched on at the start and off only after the trees are filled.
     */
    public void createTool() {
        FlacManager.getMainFrame().showBusy(true);
		bOutput=new JButton2(sOutput,this,sOutputTip,cOutput);
        // The tool listens to its own mouse events; the press, drag and release handlers below
        // turn them into range picks.
        addMouseListener(this);
        addMouseMotionListener(this);
        // Three range choices in one button group, with Rectangle selected to start.
        JPanel2 pRangeMode=new JPanel2(new GridLayout(3,1));
		pRangeMode.setBorder(BorderFactory.createTitledBorder("Range"));
		pRangeMode.add(rbRect=new JRadioButton(sRectangle));
		rbRect.addActionListener(this);
		pRangeMode.add(rbRegion=new JRadioButton(sRegion));
		rbRegion.addActionListener(this);
		pRangeMode.add(rbAll=new JRadioButton(sAll));
		rbAll.addActionListener(this);
		new ButtonGroup2(rbRect,rbRegion,rbAll); rbRect.setSelected(true);
        // Four data types in one button group, with General selected to start; getCurrentTree
        // relies on one of them always being selected.
        JPanel2 pGridMode=new JPanel2(new GridLayout(4,1));
		pGridMode.setBorder(BorderFactory.createTitledBorder("Type"));
		pGridMode.add(rbGeneral=new JRadioButton(sGeneralData));
		rbGeneral.addActionListener(this);
		pGridMode.add(rbStruct=new JRadioButton(sStructData));
		rbStruct.addActionListener(this);
		pGridMode.add(rbGP=new JRadioButton(sGPData));
		rbGP.addActionListener(this);
		pGridMode.add(rbZone=new JRadioButton(sZoneData));
		rbZone.addActionListener(this);
		new ButtonGroup2(rbGeneral,rbStruct,rbGP,rbZone); rbGeneral.setSelected(true);
        cloData=new CardLayout();
        pData=new JPanel2(cloData);
        JPanel2 pTop=new JPanel2(new BorderLayout());
        pTop.add(pGridMode,BorderLayout.WEST); pTop.add(pRangeMode,BorderLayout.CENTER);
        setLayout(new BorderLayout());
		add(pTop,BorderLayout.NORTH); add(pData,BorderLayout.CENTER); add(bOutput,BorderLayout.SOUTH);
		// Each tree sits in its own scroll pane, and all four report selection changes here, so
		// switching leaves in any tree updates the status line.
		treeInfo=new JTree(); spTreeInfo=new JScrollPane(treeInfo);
        treeStruct=new JTree(); spTreeStruct=new JScrollPane(treeStruct);
        treeGP=new JTree(); spTreeGP=new JScrollPane(treeGP);
        treeZone=new JTree(); spTreeZone=new JScrollPane(treeZone);
        treeZone.addTreeSelectionListener(this); 
        treeStruct.addTreeSelectionListener(this);
        treeGP.addTreeSelectionListener(this); 
        treeInfo.addTreeSelectionListener(this);
        // Each card is added under the same string as its radio button label, so actionPerformed
        // can show a card directly from the command text.
        pData.add(sGeneralData,spTreeInfo);
        pData.add(sStructData,spTreeStruct);
        pData.add(sGPData,spTreeGP);
        pData.add(sZoneData,spTreeZone);
        // Shows the General card to match the default radio choice, fills the trees, then disables
        // the range buttons that do not apply to General data.
        rbGeneral.setSelected(true); cloData.show(pData,sGeneralData);
        updateTree();
        updateRangeEnabled();
		FlacManager.getMainFrame().showBusy(false);
    }
    
    /**
     * Rebuilds all four trees from scratch with new roots and models, so a change in the
     * configuration flags is reflected on the next call. Each node carries a label and a
     * description in content. Nodes with an empty description are group headers, which
     * updateSelection and the Output branch treat as not printable. Returns at once when
     * isToolReady reports false.
     */
    public void updateTree() {
        if(!isToolReady()) return;
        rootNodeInfo=new DataTreeNode("General",""); treeModelInfo=new DefaultTreeModel(rootNodeInfo);
		treeInfo.setModel(treeModelInfo);
        rootNodeStruct=new DataTreeNode("Structure",""); treeModelStruct=new DefaultTreeModel(rootNodeStruct);
		treeStruct.setModel(treeModelStruct);
        rootNodeGP=new DataTreeNode("GP",""); treeModelGP=new DefaultTreeModel(rootNodeGP);
		treeGP.setModel(treeModelGP);
        rootNodeZone=new DataTreeNode("Zone",""); treeModelZone=new DefaultTreeModel(rootNodeZone);
		treeZone.setModel(treeModelZone);
		DataTreeNode node;
        // Each group header is assigned to node and then filled, so the following adds go into the
        // most recently added group.
        rootNodeInfo.add(node=new DataTreeNode("Boundary",""));
        node.add(new DataTreeNode("apply","Forces, pressures, and other boundary conditions applied to model."));
        node.add(new DataTreeNode("attach","Pairs of attached grid points."));
        node.add(new DataTreeNode("interface","Interface data including nodal stresses and unit normal vectors."));
        // "interface #" and "table #" are not sent as typed: the Output branch recognises these
        // labels and asks for an ID first.
        node.add(new DataTreeNode("interface #","Interface data including nodal stresses and unit normal vectors."));
        rootNodeInfo.add(node=new DataTreeNode("Groundwater",""));
        node.add(new DataTreeNode("flprop","Fluid Properties: bulk modulus of water and GW density"));
        // The particle-track entries exist only with gwflow on. The Output branch sends them as
        // the bare keyword, without a "print " prefix.
        if(FlacManager.getConfigInfo().gwflow) {
            node.add(new DataTreeNode("track dump","Coordinates of all points along all particle tracks"));
            node.add(new DataTreeNode("track list","current position; zone into which the particle maps; and accumulated path length"));
            node.add(new DataTreeNode("track write","write track information to FLAC.TRK"));
        }
        rootNodeInfo.add(node=new DataTreeNode("Information",""));
        node.add(new DataTreeNode("info general","General model data"));
        node.add(new DataTreeNode("info model","Mechanical model data"));
        node.add(new DataTreeNode("info output","Plotted output data"));
        // Entries for optional modules appear only when the matching configuration flag is set, so
        // the Information group's size varies with the configuration.
        if(FlacManager.getConfigInfo().admodel) {
            node.add(new DataTreeNode("info creep","Creep model data"));
        }
        if(FlacManager.getConfigInfo().dynamic) {
            node.add(new DataTreeNode("info dynamic","Dynamic analysis data"));
        }
        node.add(new DataTreeNode("info groundwater","Groundwater data"));
        if(FlacManager.getConfigInfo().thermal) {
            node.add(new DataTreeNode("info thermal","Thermal model data"));
        }
        rootNodeInfo.add(node=new DataTreeNode("Lists",""));
        node.add(new DataTreeNode("fish","List fish names and values"));
        node.add(new DataTreeNode("$fish","List fish names (prefixed by $) and values"));
        node.add(new DataTreeNode("group","List groups defined"));
        node.add(new DataTreeNode("history","List histories defined"));
        node.add(new DataTreeNode("label","lists user-defined aliases for histories, tables, and plotting labels."));
        node.add(new DataTreeNode("model","List models available"));
        node.add(new DataTreeNode("table","List tables defined"));
        node.add(new DataTreeNode("table #","Show points in a table"));
        node.add(new DataTreeNode("track","Summary of fluid particle tracking parameters"));
        rootNodeInfo.add(node=new DataTreeNode("Solve",""));
        node.add(new DataTreeNode("limits","Limits for Solve"));
        rootNodeInfo.add(node=new DataTreeNode("System",""));
        node.add(new DataTreeNode("memory","Memory in use"));
        node.add(new DataTreeNode("version","Version identification number"));
        // Structure keywords hang directly under the root as printable leaves, except the node and
        // property groups below.
        rootNodeStruct.add(new DataTreeNode("struct beam","Beam element information"));
        rootNodeStruct.add(new DataTreeNode("struct cable","Cable element information"));
        rootNodeStruct.add(new DataTreeNode("struct hinge","structural hinge information"));
        rootNodeStruct.add(new DataTreeNode("struct pile","General Pile element information"));
        rootNodeStruct.add(new DataTreeNode("struct rockbolt","General Rockbolt element information"));
        rootNodeStruct.add(new DataTreeNode("struct liner","General Liner element information"));
        rootNodeStruct.add(new DataTreeNode("struct strip","General strip element information"));
        rootNodeStruct.add(new DataTreeNode("struct support","General support element information"));
        // The "struct node" header has an empty description, so it cannot be printed; its first
        // child uses the same label with a description and is the printable entry.
        rootNodeStruct.add(node=new DataTreeNode("struct node",""));
        node.add(new DataTreeNode("struct node","structural node information"));
        node.add(new DataTreeNode("struct node info","general node data"));
        node.add(new DataTreeNode("struct node hinge","hinge node data"));
        node.add(new DataTreeNode("struct node slave","slave node data"));
        node.add(new DataTreeNode("struct node spring","node coupling-springs data"));
        node.add(new DataTreeNode("struct node position","position coordindates of nodes"));
        rootNodeStruct.add(node=new DataTreeNode("struct property",""));
        node.add(new DataTreeNode("struct prop beam","Beam element properties"));
        node.add(new DataTreeNode("struct prop cable","Cable element properties"));
        node.add(new DataTreeNode("struct prop pile","Pile element properties"));
        node.add(new DataTreeNode("struct prop rockbolt","Rockbolt element properties"));
        node.add(new DataTreeNode("struct prop liner","Liner element properties"));
        node.add(new DataTreeNode("struct prop strip","Strip element properties"));
        node.add(new DataTreeNode("struct prop support","Support element properties"));
        // The zone tree groups stress, strain, groundwater and other zone values. Its material
        // properties are appended at the end by getPropertyTree.
        rootNodeZone.add(node=new DataTreeNode("Principal Stress",""));
        node.add(new DataTreeNode("sig1","major principal stress in xy plane"));
        node.add(new DataTreeNode("sig2","minor principal stress in xy plane"));
        node.add(new DataTreeNode("sdiff","Principal stress difference: sig1-sig2"));
        node.add(new DataTreeNode("theta","angle of minor principal stress components (ccw from +x)"));
        rootNodeZone.add(node=new DataTreeNode("Total Stress",""));
        node.add(new DataTreeNode("sxx","xx-stress"));
        node.add(new DataTreeNode("sxy","xy-stress"));
        node.add(new DataTreeNode("syy","yy-stress"));
        node.add(new DataTreeNode("szz","zz-stress"));
        rootNodeZone.add(node=new DataTreeNode("Effective Stress",""));
        node.add(new DataTreeNode("esxx","xx-stress (effective-stress)"));
        node.add(new DataTreeNode("esxy","xy-stress (effective-stress)"));
        node.add(new DataTreeNode("esyy","yy-stress (effective-stress)"));
        node.add(new DataTreeNode("eszz","zz-stress (effective-stress)"));
        // Viscous stresses and hysteretic damping parameters are listed only when dynamic analysis
        // is configured.
        if(FlacManager.getConfigInfo().dynamic) {
            rootNodeZone.add(node=new DataTreeNode("Dynamic (Viscous) Stress",""));
            node.add(new DataTreeNode("vsxx","(Dynamic) Viscous xx-stress"));
            node.add(new DataTreeNode("vsxy","(Dynamic) Viscous xy-stress"));
            node.add(new DataTreeNode("vsyy","(Dynamic) Viscous yy-stress"));
            node.add(new DataTreeNode("vszz","(Dynamic) Viscous zz-stress"));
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
        rootNodeZone.add(node=new DataTreeNode("Groundwater",""));
		// With twophase off, pp and head are listed here with plain descriptions. The twophase
		// branch below adds its own versions of both, but only when gwflow is off.
		if(!FlacManager.getConfigInfo().twophase) {
			node.add(new DataTreeNode("pp","Pore pressures"));
			node.add(new DataTreeNode("head","Fluid head"));
		}
        // gwflow and twophase are tested as an if/else chain, so at most one of these two sets of
        // groundwater zone values is added.
        if(FlacManager.getConfigInfo().gwflow) {
            node.add(new DataTreeNode("fmodulus","(GWFlow) Fluid bulk modulus"));
            node.add(new DataTreeNode("ftension","(GWFlow) Fluid tension limit"));
            node.add(new DataTreeNode("xflow","(GWFlow) x-component of zone flow vector"));
            node.add(new DataTreeNode("yflow","(GWFlow) y-component of zone flow vector"));
        } else if (FlacManager.getConfigInfo().twophase) {
			node.add(new DataTreeNode("pp","(Two-Phase) Wetting fluid Pore pressures in zones"));
			node.add(new DataTreeNode("head","(Two-Phase) Wetting fluid head"));
			node.add(new DataTreeNode("udcoe","(Two-Phase) Coefficient of pore-pressure increment generated by volumetric straining."));
			node.add(new DataTreeNode("poro","(Two-Phase) Porosity"));
			node.add(new DataTreeNode("visrat","(Two-Phase) Viscosity ratio, wetting fluid/non-wetting fluid"));
			node.add(new DataTreeNode("wk11","(Two-Phase) Wetting saturation mobility coefficient, k[xx]"));
            node.add(new DataTreeNode("wk12","(Two-Phase) Wetting saturation mobility coefficient, k[xy]"));
            node.add(new DataTreeNode("wk21","(Two-Phase) Wetting saturation mobility coefficient, k[yx]"));
            node.add(new DataTreeNode("wk22","(Two-Phase) Wetting saturation mobility coefficient, k[yy]"));
			node.add(new DataTreeNode("wpermeability","(Two-Phase) Wetting iostropic saturated mobility coefficient"));
        }
        if(FlacManager.getConfigInfo().thermal) {
            rootNodeZone.add(node=new DataTreeNode("Thermal",""));
            node.add(new DataTreeNode("temperature","Temperature"));
        }
        // One entry per extra variable, numbered from 1. With extra = 3 this adds "ex_1 zone",
        // "ex_2 zone" and "ex_3 zone". A value of 0 or less adds no Extra group at all.
        if(FlacManager.getConfigInfo().extra>0) {
            rootNodeZone.add(node=new DataTreeNode("Extra",""));
            for(int i=1;i<=FlacManager.getConfigInfo().extra;i++)
                node.add(new DataTreeNode("ex_"+i+" zone","Extra variable #"+i));
        }
        // The property subtree is built with addRead true, so it includes read-only results such
        // as plastic state and accumulated strains.
        rootNodeZone.add(getPropertyTree(true));
        rootNodeGP.add(node=new DataTreeNode("Components",""));
        node.add(new DataTreeNode("x","x position"));
        node.add(new DataTreeNode("y","y position"));
        node.add(new DataTreeNode("xdisp","x displacement"));
        node.add(new DataTreeNode("ydisp","y displacement"));
        node.add(new DataTreeNode("xvel","x velocity"));
        node.add(new DataTreeNode("yvel","y velocity"));
        node.add(new DataTreeNode("xreaction","x reaction force"));
        node.add(new DataTreeNode("yreaction","y reaction force"));
        rootNodeGP.add(node=new DataTreeNode("States",""));
        node.add(new DataTreeNode("fix","Indicate if gps x, y, pp, or temp are fixed"));
        node.add(new DataTreeNode("marked","Marked gridpoints"));
        rootNodeGP.add(node=new DataTreeNode("Solution Values",""));
        node.add(new DataTreeNode("sratio","Equilibrium ratio"));
        node.add(new DataTreeNode("gpmasses","Inverse of gridpoint mass"));
		// As in the zone tree, gwflow takes precedence over twophase, so only one groundwater
		// group is added to the grid point tree.
		if(FlacManager.getConfigInfo().gwflow) {
			rootNodeGP.add(node=new DataTreeNode("Groundwater",""));
			node.add(new DataTreeNode("gpp","(GWFlow) Pore pressures"));
			node.add(new DataTreeNode("saturation","(GWFlow) Saturation"));
		} else if(FlacManager.getConfigInfo().twophase) {
			rootNodeGP.add(node=new DataTreeNode("Groundwater",""));
			node.add(new DataTreeNode("f2modulus","(Two-Phase) Nonwetting fluid bulk modulus."));
			node.add(new DataTreeNode("nwpp","(Two-Phase) Nonwetting pore pressure."));
			node.add(new DataTreeNode("gpp","(Two-Phase) Wetting fluid Pore pressures"));
			node.add(new DataTreeNode("rsat","(Two-Phase) residual saturation."));
			node.add(new DataTreeNode("vga","(Two-Phase) Van Genuchten parameter, a"));
			node.add(new DataTreeNode("vgpcw","(Two-Phase) Van Genuchten parameter, gamma"));
			node.add(new DataTreeNode("vgpcnw","(Two-Phase) Van Genuchten parameter, eta"));
			node.add(new DataTreeNode("vgp0","(Two-Phase) Van Genuchten parameter, p0"));
		}
        if(FlacManager.getConfigInfo().dynamic) {
            rootNodeGP.add(node=new DataTreeNode("Dynamic",""));
            node.add(new DataTreeNode("dy_damp","dynamic damping"));
        }
        // Grid point extras use the plain names "ex_1" and up, without the " zone" suffix used in
        // the zone tree.
        if(FlacManager.getConfigInfo().extra>0) {
            rootNodeGP.add(node=new DataTreeNode("Extra",""));
            for(int i=1;i<=FlacManager.getConfigInfo().extra;i++)
                node.add(new DataTreeNode("ex_"+i,"Extra variable #"+i));
        }
        // Expands row 0, the root, so each tree opens showing its first level of groups.
        treeInfo.expandRow(0); treeStruct.expandRow(0); treeGP.expandRow(0); treeZone.expandRow(0);
    }
    
    public boolean useBatch() {
        return false;
    }
    
    public boolean useExecute() {
        return false;
    }
    
    /**
     * Maps the selected type button to its tree. It returns null only when no type button is
     * selected, and getCurrentNode uses the result without a null check.
     */
    public JTree getCurrentTree() {
        if(rbGeneral.isSelected()) return treeInfo;
        if(rbStruct.isSelected()) return treeStruct;
        if(rbGP.isSelected()) return treeGP;
        if(rbZone.isSelected()) return treeZone;
        return null;
    }
    
    /**
     * Returns the last element of the selected path, or null when the current tree has no
     * selection. The cast holds because updateTree and getPropertyTree add only DataTreeNode
     * objects.
     */
    public DataTreeNode getCurrentNode() {
        JTree t=getCurrentTree();
        if(t.getSelectionPath()==null) return null;
        return (DataTreeNode)t.getSelectionPath().getLastPathComponent();
    }
    
    /**
     * Shows "label:description" for a printable node, for example "sxx:xx-stress". A group header,
     * which has an empty description, or no selection at all shows the prompt instead.
     */
    public void updateSelection() {
        DataTreeNode tn=getCurrentNode();
        String s="", ty="";
        if(tn!=null) { 
            s=tn.content;
            if(!s.equals("")) ty=tn.toString();
        }
        if(s.equals("")) setStatus("Select information");
        else setStatus(ty+":"+s);
    }
    
    /**
     * Called by any of the four trees; updateSelection always reads the tree for the selected
     * type, not necessarily the tree that fired the event.
     */
    public void valueChanged(TreeSelectionEvent e) {
        updateSelection();
    }

    
    /**
     * General and Structures data take no range, so Rectangle and All are disabled for them.
     * Region is enabled only for Zones. For example, choosing GPs while Region is selected
     * disables Region and moves the selection to Rectangle, because region picks are zone-based.
     */
    public void updateRangeEnabled() {
        boolean b=rbGeneral.isSelected()||rbStruct.isSelected();
        rbRect.setEnabled(!b); 
        rbRegion.setEnabled(rbZone.isSelected());
        if(rbRegion.isSelected() && rbGP.isSelected()) rbRect.setSelected(true);
        rbAll.setEnabled(!b);
    }
    
    /**
     * Dispatches on the command string: the range modes, the four data types and Output. Each
     * branch repaints the view or sends text to the console.
     */
    public void actionPerformed(ActionEvent e) {
        String x=e.getActionCommand();
        // Changing range mode discards the picks that the new mode does not use: Rectangle keeps
        // only the rectangle, Region keeps only regionpos, and All clears both.
        if(x.equals(sRectangle) || x.equals(sRegion) || x.equals(sAll)) {
            if(x.equals(sRectangle) || x.equals(sAll)) regionpos=null;
            if(x.equals(sRegion) || x.equals(sAll)) { startpos=null; finishpos=null; }
            repaintView();
        } else if(x.equals(sGPData)) {
            cloData.show(pData,sGPData);
            regionpos=null; getVFPane().resetMouseTool();
            updateRangeEnabled();
            adjustGPZoneRange();
            repaintView();
        } else if(x.equals(sZoneData)) {
            cloData.show(pData,sZoneData);
            regionpos=null; getVFPane().resetMouseTool();
            updateRangeEnabled();
            adjustGPZoneRange();
            repaintView();
        } else if(x.equals(sGeneralData)) {
            cloData.show(pData,sGeneralData);
            getVFPane().resetMouseTool();
            updateRangeEnabled();
            startpos=null; finishpos=null;
            repaintView();
        } else if(x.equals(sStructData)) {
            cloData.show(pData,sStructData);
            getVFPane().resetMouseTool();
            updateRangeEnabled(); 
            startpos=null; finishpos=null; 
            repaintView();
        } else if(x.equals(sOutput)) { 
			StringBuffer sb=new StringBuffer();
			DataTreeNode tn=getCurrentNode();
			if(tn==null || tn.content.equals("")) {
				Ui.messageDialog("Alert","Please first pick a property to print.");
				return;
			}
			// The node's user object supplies the keyword, which is the label shown in the tree.
			String s=""+tn.getUserObject();
            if(s.equals("interface #")) {
                // A null result from the dialog aborts. Otherwise the text is appended as typed,
                // so entering "3 5" sends "print interface 3 5".
                String id=Ui.editStringDialog("Input","Interface ID(s)","",20,"Give a interface IDs to print. You can print more than one by separating IDs by a space");
                if (id==null) return;
                sb.append("print interface "+id);
            } else if(s.equals("table #")) {
                // A result of 0 or less aborts without sending. Entering 4 sends "print table 4".
                int id=Ui.editIntDialog("Input","Table ID",0,-1,"Choose a table ID to display.");
                if (id<=0) return;
                sb.append("print table "+id);
            } else if(s.equals("track list") || s.equals("track dump") || s.equals("track write")) {
                sb.append(s);
            } else sb.append("print "+s);
			// All mode matches none of these branches, so it sends the command with no range
			// suffix, covering the whole grid.
			if(rbGeneral.isSelected() || rbStruct.isSelected()) {
				// general and structure output has no grid range
			} else if(rbRegion.isSelected()) {
				if(regionpos==null) {
					Ui.messageDialog("Alert","Please pick a region with the mouse.");
					return;
				}
				// Appends the picked zone as " region i,j", for example " region 3,4".
				sb.append(" region "+regionpos.i+","+regionpos.j);
			} else if(rbRect.isSelected()) {
				if(startpos==null || finishpos==null) {
					Ui.messageDialog("Alert","Please pick a range with the mouse.");
					return;
				}
				// A rectangle from (2,3) to (5,3) gives " i=2,5 j=3": an axis whose two ends match
				// is written as one index. mouseReleased has already put the smaller index in
				// startpos on each axis.
				int i1=startpos.i, i2=finishpos.i, j1=startpos.j, j2=finishpos.j;
				if(i1==i2) sb.append(" i="+i1); else sb.append(" i="+i1+","+i2);
				if(j1==j2) sb.append(" j="+j1); else sb.append(" j="+j1+","+j2);
			}
            // Brings the console forward before pushing the command text to the bridge.
            FlacManager.getMainFrame().selectConsole();
			FlacManager.getBridgeInfo().commandPush(sb.toString());
		}
    }
    
    /**
     * Records whether the stored rectangle is currently in grid point indices, so
     * adjustGPZoneRange shifts it only on a real change between grid points and zones and never
     * twice in a row.
     */
    private boolean bLastGP=false;
    
    // Shifts the range end by one when switching between grid point and zone indices
    public void adjustGPZoneRange() {
        // With no rectangle picked there is nothing to shift; only the current type is recorded.
        if(startpos==null) { bLastGP=rbGP.isSelected(); return; }
        // Grid points to zones: a grid point range (1,1)-(4,3) becomes zone range (1,1)-(3,2). An
        // axis whose ends are equal is not reduced, so finish never falls below start.
        if(bLastGP && rbZone.isSelected()) {
            if(startpos.i<finishpos.i) finishpos.i--;
            if(startpos.j<finishpos.j) finishpos.j--;
            bLastGP=false;
        } else if(!bLastGP && rbGP.isSelected()) {
            finishpos.i++; finishpos.j++;
            bLastGP=true;
        }
    }
    
    /**
     * Draws the region pick in XOR mode against the background colour, so drawing the same shape a
     * second time removes it. For grid points it draws a marker box; for a zone it outlines the
     * four corners (i,j), (i+1,j), (i+1,j+1) and (i,j+1) and then closes the outline.
     */
    public void drawPos(Graphics g) {
        g.setXORMode(getVFPane().getBackgroundColor());
        getViewport();
        g.setColor(Viewport.ciFore.getColor());
        if(rbGP.isSelected()) 
            getViewport().drawBox(getVFPane().getPlotPos(regionpos),VFPane.markerBoxSize);
        else if(regionpos!=null) {
            getViewport().moveTo(getVFPane().getPlotPos(regionpos));
            getViewport().lineTo(getVFPane().getPlotPos(regionpos.i+1,regionpos.j));
            getViewport().lineTo(getVFPane().getPlotPos(regionpos.i+1,regionpos.j+1));
            getViewport().lineTo(getVFPane().getPlotPos(regionpos.i,regionpos.j+1));
            getViewport().lineTo(getVFPane().getPlotPos(regionpos));
        }
        // Restores normal paint mode so later drawing on g is not XOR-ed.
        g.setPaintMode();
    }
    
    /**
     * Returns false without changing anything when the grid is empty, a viewport mouse tool is
     * active or the right button is down. Otherwise it maps the mouse to a grid point or zone,
     * shows it on the status line and stores it in regionpos. It also returns true when the mouse
     * is off the grid, in which case regionpos becomes null.
     */
    public boolean newPos(MouseEvent e) {
        if(((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return false;
        if(getViewport().getMouseTool()!=0) return false;
        if((e.getModifiers()&MouseEvent.BUTTON3_MASK)!=0) return false;
        GridPos pos;
        if(rbGP.isSelected()) {
            pos=getVFPane().mouseToGP(e);
            if(pos==null) setStatus(" ");
            else setStatus("GP "+pos);
        } else {
            pos=getVFPane().mouseToZone(e);
            if(pos==null) setStatus(" ");
            else setStatus("Zone "+pos);
        }
        // Replaces regionpos in every case except when the old and new picks are both non-null
        // with the same indices; then the existing object is kept, so the stored value always
        // matches pos.
        if(regionpos==null || pos==null || regionpos.i!=pos.i || regionpos.j!=pos.j) regionpos=pos;
        return true;
    }
    
    /**
     * Starts a rectangle when start is true or none exists; otherwise moves its finish corner.
     * Returns false when the type is neither Zones nor GPs, when the mouse is off the grid, or
     * when the finish corner would not move. A right-button event collapses the range onto the
     * cursor cell.
     */
    public boolean newRange(MouseEvent e,boolean start) {
        rectdone=false;
        boolean right=(e.getModifiers()&MouseEvent.BUTTON3_MASK)!=0;
        GridPos pos;
        if(rbZone.isSelected()) {
            pos=getVFPane().mouseToZone(e);
        } else if(rbGP.isSelected()) {
            pos=getVFPane().mouseToGP(e);
        } else return false;
        // The rectangle is drawn straight onto the pane's graphics in XOR mode, and the finally
        // block disposes of that context even on the early returns inside the try.
        Graphics g=getVFPane().getGraphics();
        g.setXORMode(getVFPane().getBackgroundColor());
        try {
            getViewport().setGraphics(g);
            // The finish corner starts as a copy, not the same object, so later changes to
            // finishpos do not move startpos.
            if(start || startpos==null) {
                if(pos==null) return false;
                startpos=pos; finishpos=new GridPos(pos);
            } else {
                if(pos==null) return false;
                // Skipping an unchanged position avoids erasing and redrawing the same rectangle
                // on every drag event.
                if(finishpos!=null && pos!=null && pos.same(finishpos)) return false;
                // erase the previous XOR-drawn range
                getVFPane().drawRange(g,startpos,finishpos,rbZone.isSelected());
                // With the right button, start is set to a copy of pos and finish to pos itself,
                // so the rectangle shrinks to one cell under the cursor.
                if(right) startpos=new GridPos(pos);
                finishpos=pos;
            }
            // Draws the new rectangle; in XOR mode the next call with the same corners erases it.
            getVFPane().drawRange(g,startpos,finishpos,rbZone.isSelected());
            g.setPaintMode();
        } finally {
            g.dispose();
        }
        // A right-button drag shows the single cell under the cursor; a left-button drag shows
        // both corners of the range.
        if(right) {
            if(rbZone.isSelected()) setStatus("Zone "+pos);
            else setStatus("GP "+pos);
        } else setStatus("Range "+startpos+" to "+finishpos);
        return true;
    }
    
    /**
     * Only a left press on a non-empty grid, with no viewport mouse tool and a mode other than
     * All, is handled here. Region mode picks one cell; otherwise a new rectangle is started.
     * Every other press, and any press that newRange rejects, such as General data or a click off
     * the grid, goes to the base class.
     */
    public void mousePressed(MouseEvent e) {
        if((e.getModifiers()&MouseEvent.BUTTON3_MASK)==0 && !((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty() 
            && getViewport().getMouseTool()==0 && !rbAll.isSelected()) {
            if(rbRegion.isSelected()) {
                regionpos=null;
                if(newPos(e)) repaintView();
                return;
            }
            // A rectangle from an earlier pick exists, so the view is repainted before the new one
            // is started.
            if(startpos!=null) repaintView();
            if(newRange(e,true)) return;
        }
        super.mousePressed(e);
    }

    /**
     * On a left-button release the corners are sorted so that startpos holds the smaller index and
     * finishpos the larger on each axis. A drag from (5,7) to (2,3) ends as (2,3)-(5,7), which is
     * the order the Output branch writes out. A right-button release only repaints.
     */
    public void mouseReleased(MouseEvent e) {
        if(getViewport().getMouseTool()!=0) return;
        if(rbAll.isSelected()) return;
        if(rbRegion.isSelected() || startpos==null || finishpos==null) return;
        if((e.getModifiers()&MouseEvent.BUTTON3_MASK)==0) {
            int i1=Math.min(startpos.i,finishpos.i), i2=Math.max(startpos.i,finishpos.i),
                j1=Math.min(startpos.j,finishpos.j), j2=Math.max(startpos.j,finishpos.j);
            startpos.set(i1,j1); finishpos.set(i2,j2);
            rectdone=true; bOutput.setEnabled(true);
        }
        repaintView();
    }
    
    /**
     * Continues an existing rectangle while the mouse is dragged. It is ignored when the grid has
     * no zones, when a mouse tool is active, in All or Region mode, or before a press has set both
     * corners.
     */
    public void mouseDragged(MouseEvent e) {
        if(((FlacInfo)FlacManager.getFlacInfo()).zone==null) return;
        if(getViewport().getMouseTool()!=0) return;
        if(rbAll.isSelected()) return;
        if(rbRegion.isSelected() || startpos==null || finishpos==null) return;
        newRange(e,false);
    }
    
    /**
     * Stops if the base init fails. Otherwise it rebuilds the region map, re-initialises the pane
     * and forgets all picks. With startpos now null, adjustGPZoneRange only records whether grid
     * points are selected, so no stale shift is applied later.
     */
    public boolean init() {
        if(!super.init()) return false;
		((FlacInfo)FlacManager.getFlacInfo()).makeRegionMap(false); getVFPane().init();
		startpos=null; finishpos=null; regionpos=null;
        adjustGPZoneRange(); updateRangeEnabled();
        setStatus("Use the mouse to select a zone range or region.");
		return true;
    }
    
    /**
     * Paints the current pick only for GPs or Zones: the rectangle in Rectangle mode, the region
     * map plus the chosen region in Region mode, or drawRange with null corners in All mode.
     */
    public void drawTools(Graphics g) {
        if(rbGP.isSelected() || rbZone.isSelected()) {
            if(rbRect.isSelected() && startpos!=null && finishpos!=null) {
                getVFPane().drawRange(g,startpos,finishpos,rbZone.isSelected());
            } else if(rbRegion.isSelected()) {
                getVFPane().drawRegionMap();
                g.setColor(VFPane.ciRange.getColor());
                if(regionpos!=null) getVFPane().drawGridRegion(g,regionpos.i,regionpos.j);
            } else if(rbAll.isSelected()) {
                g.setColor(VFPane.ciRange.getColor());
                getVFPane().drawRange(g,null,null,rbZone.isSelected());
            }
        }
    }
    
    /**
     * Builds the Properties subtree as a new node on each call. Without admodel it holds only flat
     * Elastic and Mohr-Coulomb groups; with admodel the groups are nested by family, with Dynamic
     * and Creep groups added under their flags. Groundwater and thermal groups are added in both
     * cases. addRead adds read-only results such as plastic state and accumulated strains. The
     * optional third argument to DataTreeNode is a tag such as "P", "A", "M/L3" or "table".
     */
    public static DataTreeNode getPropertyTree(boolean addRead) {
        DataTreeNode node=new DataTreeNode("Properties","");
        DataTreeNode node2, node3, node4;
		if(!FlacManager.getConfigInfo().admodel) {
            node.add(node2=new DataTreeNode("Elastic",""));
			node2.add(new DataTreeNode("density","Mass density, rho","M/L3"));
			node2.add(new DataTreeNode("bulk_mod","Elastic bulk Modulus, K","P"));
			node2.add(new DataTreeNode("shear_mod","Elastic shear Modulus, G","P"));
			node.add(node2=new DataTreeNode("Mohr-Coulomb",""));
			node2.add(new DataTreeNode("cohesion","cohesion, c","P"));
			node2.add(new DataTreeNode("tension","tension limit, Sigma[t]","P"));
			node2.add(new DataTreeNode("dilation","dilation angle, psi","A"));
			node2.add(new DataTreeNode("friction","internal friction angle, phi","A"));
			// Read-only results such as "state" are added only when addRead is true; updateTree
			// passes true.
			if(addRead) node2.add(new DataTreeNode("state","plastic state"));
		} else {
            node.add(node2=new DataTreeNode("Elastic",""));
            node2.add(node3=new DataTreeNode("Isotropic Elastic",""));
			node3.add(new DataTreeNode("density","Mass density, rho","M/L3"));
			node3.add(new DataTreeNode("bulk_mod","Elastic bulk Modulus, K","P"));
			node3.add(new DataTreeNode("shear_mod","Elastic shear Modulus, G","P"));
			node2.add(node3=new DataTreeNode("Transversely Isotropic Elastic",""));
			node3.add(new DataTreeNode("angle","Angle of anisotropy taken ccw from +x, phi","A"));
			node3.add(new DataTreeNode("density","Mass density, rho","M/L3"));
			node3.add(new DataTreeNode("nuyx","Poisson's ratio for normal stress in plane of isotropic due to uniaxial stress in perpendicular plane, v(xy)"));
			node3.add(new DataTreeNode("nuzx","Poisson's ratio for normal stress in plane of isotropic due to uniaxial stress in perpendicular plane, v(xz)"));
			node3.add(new DataTreeNode("shear_mod","Elastic shear Modulus, G","P"));
			node3.add(new DataTreeNode("xmod","Elastic Young's modulus in plane of isotropy, E(x)","P"));
			node3.add(new DataTreeNode("ymod","Elastic Young's modulus in plane perpendicular to plane of isotropy, E(y)","P"));
			node.add(node2=new DataTreeNode("Plastic",""));
			node2.add(node3=new DataTreeNode("Mohr-Coulomb",""));
			node3.add(new DataTreeNode("cohesion","cohesion, c","P"));
			node3.add(new DataTreeNode("tension","tension limit, Sigma[t]","P"));
			node3.add(new DataTreeNode("dilation","dilation angle, psi","A"));
			node3.add(new DataTreeNode("friction","internal friction angle, phi","A"));
			if(addRead) node3.add(new DataTreeNode("state","plastic state"));
			node2.add(node3=new DataTreeNode("Hoek-Brown",""));
			node3.add(new DataTreeNode("hbs","Hoek-Brown parameterr, s","A"));
			node3.add(new DataTreeNode("hbmb","Hoek-Brown parameterr, mb","A"));
			node3.add(new DataTreeNode("hba","Hoek-Brown parameterr, a","A"));
			node3.add(new DataTreeNode("hbsigci","Hoek-Brown parameterr, sigma_ci","P"));
			node3.add(new DataTreeNode("hbs3cv","constant-volume confining stress limit, Sigma3-cv","P"));
			if(addRead) node3.add(new DataTreeNode("state","plastic state"));
			node2.add(node3=new DataTreeNode("Drucker-Prager",""));
			node3.add(new DataTreeNode("kshear","material parameter, k(phi)","P"));
			node3.add(new DataTreeNode("qdil","material parameter, q(psi)"));
			node3.add(new DataTreeNode("qvol","material parameter, q(phi)"));
			node3.add(new DataTreeNode("tension","tension limit, sigma[t]","P"));
			node2.add(node3=new DataTreeNode("Ubiquitous-Joint",""));
			node3.add(new DataTreeNode("cohesion","Cohesion of solid, c","P"));
			node3.add(new DataTreeNode("dilation","Dilation angle of solid, psi","A"));
			node3.add(new DataTreeNode("friction","Internal angle of friction of solid, phi","A"));
			node3.add(new DataTreeNode("jangle","Joint angle taken ccw from +x axis, theta","A"));
			node3.add(new DataTreeNode("jcohesion","Joint Cohesion, c(j)","P"));
			node3.add(new DataTreeNode("jdilation","Joint Dilation angle, psi(j)","A"));
			node3.add(new DataTreeNode("jfriction","Joint Friction angle, phi(j)","A"));
			node3.add(new DataTreeNode("jtension","Joint Tension limit, sigma[t](j)","P"));
			node3.add(new DataTreeNode("tension","Tension Limit, Sigma[t]","P"));
			if(addRead) node3.add(new DataTreeNode("state","plastic state"));			
			node2.add(node3=new DataTreeNode("Strain-Hardening/Softening",""));
			node3.add(new DataTreeNode("cohesion","Cohesion, c","P"));
			node3.add(new DataTreeNode("dilation","dilation angle, psi","A"));
			node3.add(new DataTreeNode("friction","Internal angle of friction of solid, phi","A"));
			node3.add(new DataTreeNode("tension","Tension limit, Sigma[t]","P"));
			node3.add(new DataTreeNode("ctable","Number of table relating cohesion to plastic shear strain","table"));
			node3.add(new DataTreeNode("dtable","Number of table relating dilation angle to plastic shear strain","table"));
			node3.add(new DataTreeNode("ftable","Number of table relating friction angle to plastic shear strain","table"));
			node3.add(new DataTreeNode("ttable","Number of table relating tensile limit to plastic tensile strain","table"));
			if(addRead) {
				node3.add(new DataTreeNode("e_plastic","accumulated plastic shear strain"));
				node3.add(new DataTreeNode("et_plastic","accumulated plastic tensile strain"));
				node3.add(new DataTreeNode("state","plastic state"));
			}
			node2.add(node3=new DataTreeNode("Bilinear Hardening/Softening Ubiquitous-Joint",""));
			node3.add(new DataTreeNode("cohesion","cohesion, c(1)","P"));
			node3.add(new DataTreeNode("dilation","dilation angle, psi(1)","A"));
			node3.add(new DataTreeNode("friction","internal friction angle, phi(1)","A"));
			node3.add(new DataTreeNode("tension","tension limit, Sigma[t]","P"));
			node3.add(new DataTreeNode("co2","matrix cohesion, c(2)","P"));
			node3.add(new DataTreeNode("di2","dilation angle, psi(2)","A"));
			node3.add(new DataTreeNode("fr2","internal friction angle, phi(2)","A"));
			node3.add(new DataTreeNode("jangle","Joint angle taken ccw from +x axis, theta","A"));
			node3.add(new DataTreeNode("jcohesion","Joint Cohesion, c(j1)","P"));
			node3.add(new DataTreeNode("jdilation","Joint Dilation angle, psi(j1)","A"));
			node3.add(new DataTreeNode("jfriction","Joint Friction angle, phi(j1)","A"));
			node3.add(new DataTreeNode("jtension","Joint Tension limit, sigma[t](j)","P"));
			node3.add(new DataTreeNode("jc2","Joint Cohesion, c(j2)","P"));
			node3.add(new DataTreeNode("jd2","Joint Dilation angle, psi(j2)","A"));
			node3.add(new DataTreeNode("jf2","Joint Friction angle, phi(j2)","A"));
			node3.add(new DataTreeNode("ctable","Number of table relating matrix cohesion c(1) to matrix plastic shear strain","table"));
			node3.add(new DataTreeNode("dtable","Number of table relating matrix dilation angle psi(1) to matrix plastic shear strain","table"));
			node3.add(new DataTreeNode("ftable","Number of table relating matrix friction angle phi(1) to matrix plastic shear strain","table"));
			node3.add(new DataTreeNode("ttable","Number of table relating matrix tensile limit sigma1 to matrix plastic tensile strain","table"));
			node3.add(new DataTreeNode("c2table","Number of table relating matrix cohesion c(2) to matrix plastic shear strain","table"));
			node3.add(new DataTreeNode("d2table","Number of table relating matrix dilation angle psi(2) to matrix plastic shear strain","table"));
			node3.add(new DataTreeNode("f2table","Number of table relating matrix friction angle phi(2) to matrix plastic shear strain","table"));
			node3.add(new DataTreeNode("cjtable","Number of table relating matrix cohesion c(j1) to matrix plastic shear strain","table"));
			node3.add(new DataTreeNode("djtable","Number of table relating matrix dilation angle psi(j1) to matrix plastic shear strain","table"));
			node3.add(new DataTreeNode("fjtable","Number of table relating matrix friction angle phi(j1) to matrix plastic shear strain","table"));
			node3.add(new DataTreeNode("tjtable","Number of table relating matrix tensile limit sigma(j1) to matrix plastic tensile strain","table"));
			node3.add(new DataTreeNode("cj2table","Number of table relating matrix cohesion c(j2) to matrix plastic shear strain","table"));
			node3.add(new DataTreeNode("dj2table","Number of table relating matrix dilation angle psi(j2) to matrix plastic shear strain","table"));
			node3.add(new DataTreeNode("fj2table","Number of table relating matrix friction angle phi(j2) to matrix plastic shear strain","table"));
			node3.add(new DataTreeNode("bijoint","FLAG: 0 for joint linear model, 1 for joint bilinear model"));
			node3.add(new DataTreeNode("bimatrix","FLAG: 0 for matrix linear model, 1 for matrix biliear model"));
			if(addRead) {
				node3.add(new DataTreeNode("e_plastic","accumulated plastic shear strain"));
				node3.add(new DataTreeNode("ej_plastic","accumulated joint plastic shear strain"));
				node3.add(new DataTreeNode("et_plastic","accumulated plastic tensile strain"));
				node3.add(new DataTreeNode("etj_plastic","accumulated joint plastic tensile strain"));
				node3.add(new DataTreeNode("state","plastic state"));
			}
			node2.add(node3=new DataTreeNode("Double-Yield",""));
			node3.add(new DataTreeNode("cap_pressure","current intersection of volumetric yield surface (cap) with pressure (mean stress) axis, P(c)"));
			node3.add(new DataTreeNode("cohesion","cohesion, c","P"));
			node3.add(new DataTreeNode("dilation","dilation angle, psi","A"));
			node3.add(new DataTreeNode("friction","internal friction angle, phi","A"));
			node3.add(new DataTreeNode("multiplier","multiplier on current plastic cap modulus to give elastic bulk anf shear moduli, R"));
			node3.add(new DataTreeNode("tension","tension limit, Sigma[t]","P"));
			node3.add(new DataTreeNode("dy_state","special plasticity state indicator"));
			node3.add(new DataTreeNode("cptable","Table relating cap-pressure to plastic volume strain","table"));
			node3.add(new DataTreeNode("ctable","Table relating cohesion to plastic shear strain","table"));
			node3.add(new DataTreeNode("dtable","Table relating dilation angle to plastic shear strain","table"));
			node3.add(new DataTreeNode("ftable","Table relating friction angle to plastic shear strain","table"));
			node3.add(new DataTreeNode("ttable","Table relating tensile limit to plastic tensile strain","table"));
			if(addRead) {
				node3.add(new DataTreeNode("e_plastic","accumulated plastic shear strain"));
				node3.add(new DataTreeNode("et_plastic","accumulated plastic tensile strain"));
				node3.add(new DataTreeNode("ev_plastic","accumulated plastic volumetric strain"));
				node3.add(new DataTreeNode("state","plastic state"));
			}
			node2.add(node3=new DataTreeNode("Modified Cam-Clay",""));
			node3.add(new DataTreeNode("kappa","slope of elastic swelling line","A"));
			node3.add(new DataTreeNode("lambda","slope of normal consolidation line","A"));
			node3.add(new DataTreeNode("mm","frictional constant, M"));
			node3.add(new DataTreeNode("mpc","preconsolidation pressure, p(c)"));
			node3.add(new DataTreeNode("mp1","reference pressure, p(1)"));
			node3.add(new DataTreeNode("mv0","initial specific volume, v(0)"));
			node3.add(new DataTreeNode("mv_l","specific volume at reference pressure, p(1), on normal consolidation line, v(lambda)"));
			node3.add(new DataTreeNode("poiss","Poisson's Ratio, nu"));
			if(addRead) {
				node3.add(new DataTreeNode("bulk_current","current elastic bulk-modulus, K"));
				node3.add(new DataTreeNode("cam_p","effective pressure, p"));
				node3.add(new DataTreeNode("cam_q","shear stress, q"));
				node3.add(new DataTreeNode("ev_plastic","accumulated plastic volumetric strain"));
				node3.add(new DataTreeNode("ev_tot","accumulated total volumetric strain"));
				node3.add(new DataTreeNode("sv","current specific volume"));
			}
			// The Finn group exists only with admodel and dynamic both on; the C++ loop below
			// skips "finn" by name in every case.
			if(FlacManager.getConfigInfo().dynamic) {
				node.add(node2=new DataTreeNode("Dynamic",""));
				node2.add(node3=new DataTreeNode("Finn",""));
				node3.add(new DataTreeNode("shear","shear modulus","P"));
				node3.add(new DataTreeNode("bulk","bulk modulus","P"));
				node3.add(new DataTreeNode("friction","friction angle","A"));
				node3.add(new DataTreeNode("dilation","dilation angle","A"));
				node3.add(new DataTreeNode("tension","tension cutoff","P"));
				node3.add(new DataTreeNode("ff_c1","Constant c1"));
				node3.add(new DataTreeNode("ff_c2","Constant c2"));
				node3.add(new DataTreeNode("ff_c3","Constant c3"));
				node3.add(new DataTreeNode("ff_c4","Constant c4"));
				node3.add(new DataTreeNode("ff_switch","Flag: 0=eq. 3.61, 1=eq. 3.62"));
				node3.add(new DataTreeNode("ff_latency","Minimum number of timesteps between reversals"));
				if(addRead) {
					node3.add(new DataTreeNode("ff_evd","internal volume strain, epsilon(nu,d)"));
					node3.add(new DataTreeNode("ff_count","number of shear strain reversals detected"));
					node3.add(new DataTreeNode("ff_state","plastic state"));
				}
			}
			// Creep model groups are listed only when the creep flag is also set.
			if(FlacManager.getConfigInfo().creep) {
	            node.add(node2=new DataTreeNode("Creep",""));
	            node2.add(node3=new DataTreeNode("Maxwell",""));
				node3.add(new DataTreeNode("viscosity","dynamic viscosity, eta"));
	            node2.add(node3=new DataTreeNode("Power Law",""));
				node3.add(new DataTreeNode("a_1","power-law constant, A(1)"));
				node3.add(new DataTreeNode("a_2","power-law constant, A(2)"));
				node3.add(new DataTreeNode("n_1","power-law exponent, n(1)"));
				node3.add(new DataTreeNode("n_2","power-law exponent, n(2)"));
				node3.add(new DataTreeNode("rs1","reference stress, sigma[ref](1)"));
				node3.add(new DataTreeNode("rs2","reference stress, sigma[ref](2)"));
	            node2.add(node3=new DataTreeNode("WIPP Model",""));
				node3.add(new DataTreeNode("act_energy","Activation energy, Q"));
				node3.add(new DataTreeNode("a_wipp","WIPP model constant, A"));
				node3.add(new DataTreeNode("b_wipp","WIPP model constant, B"));
				node3.add(new DataTreeNode("d_wipp","WIPP model constant, D"));
				node3.add(new DataTreeNode("e_dot_star","critical steady-state creep rate, epsilon[*](ss)"));
				node3.add(new DataTreeNode("gas_c","Gas constant, R"));
				node3.add(new DataTreeNode("n_wipp","WIPP model constant, N"));
				node3.add(new DataTreeNode("temp","zone temperature"));
				if(addRead) node3.add(new DataTreeNode("e_primary","accumulated primary creep strain"));
	            // The WIPP-creep and crushed-salt groups are attached to the WIPP Model node, not
	            // to Creep, so they sit one level deeper than Maxwell and Power Law.
	            node3.add(node4=new DataTreeNode("WIPP-creep Visoplastic Model",""));
				node4.add(new DataTreeNode("kshear","material parameter, k(phi)"));
				node4.add(new DataTreeNode("qdil","material parameter, q(psi)"));
				node4.add(new DataTreeNode("qvol","material parameter, q(phi)"));
				if(addRead) node4.add(new DataTreeNode("e_plastic","accumulated plastic shear strain"));
	            node3.add(node4=new DataTreeNode("Crushed-salt Model",""));
				node4.add(new DataTreeNode("b_f","final, intact salt, bulk modulus, K(f)"));
				node4.add(new DataTreeNode("b0","creep compaction parameter, b(0)"));
				node4.add(new DataTreeNode("b1","creep compaction parameter, b(1)"));
				node4.add(new DataTreeNode("b2","creep compaction parameter, b(2)"));
				node4.add(new DataTreeNode("d_f","final, intact salt, density, rho(f)","M/L3"));
				node4.add(new DataTreeNode("rho","density (initial value)","M/L3"));
				node4.add(new DataTreeNode("s_f","final, intact salt, shear modulus, G(f)"));
				if(addRead) {
					node4.add(new DataTreeNode("s_k1","creep compaction parameter, K(1)"));
					node4.add(new DataTreeNode("s_g1","creep compaction parameter, G(1)"));
					node4.add(new DataTreeNode("frac_d","current fractional density, F(d)"));
				}
	            node2.add(node3=new DataTreeNode("Burger-creep Viscoplastic Model",""));
				node3.add(new DataTreeNode("cohesion","cohesion, c","P"));
				node3.add(new DataTreeNode("dilation","dilation angle, psi","A"));
				node3.add(new DataTreeNode("friction","internal friction angle, phi","A"));
				node3.add(new DataTreeNode("k_shear","Kelvin shear modulus, G[K]"));
				node3.add(new DataTreeNode("k_viscosity","Kelvin viscosity, eta[K]"));
				node3.add(new DataTreeNode("tension","tension limit, Sigma[t]","P"));
				node3.add(new DataTreeNode("viscosity","dynamic viscosity, eta"));
				if(addRead) {
					node3.add(new DataTreeNode("e_plastic","accumulated plastic shear strain"));
					node3.add(new DataTreeNode("et_plastic","accumulated plastic tensile strain"));
					node3.add(new DataTreeNode("state","plastic state"));
					node3.add(new DataTreeNode("k_exx","Kelvin strain, e[K](xx)"));
					node3.add(new DataTreeNode("k_eyy","Kelvin strain, e[K](yy)"));
					node3.add(new DataTreeNode("k_ezz","Kelvin strain, e[K](zz)"));
					node3.add(new DataTreeNode("k_exy","Kelvin strain, e[K](xy)"));
				}
	        }
		}
        // Groundwater property groups depend only on gwflow, so they appear whether or not admodel
        // is set.
        if(FlacManager.getConfigInfo().gwflow) {
            node.add(node2=new DataTreeNode("Groundwater",""));
            node2.add(node3=new DataTreeNode("Parameters",""));
			node3.add(new DataTreeNode("k11","xx-component of permeability tensor, k(xx)"));
			node3.add(new DataTreeNode("k12","xy-component of permeability tensor, k(xy)"));
			node3.add(new DataTreeNode("k22","yy-component of permeability tensor, k(yy)"));
			node3.add(new DataTreeNode("permeability","isotropic permeability, k"));
			node3.add(new DataTreeNode("porosity","porosity, n"));
			node3.add(new DataTreeNode("per_table","Table relating permeability to volume strain","table"));
			node3.add(new DataTreeNode("por_table","Table relating porosity to volume strain","table"));
			if(addRead) node3.add(new DataTreeNode("vol_strain","accumulated volumetric strain"));
            node2.add(node3=new DataTreeNode("Fast flow",""));
			node3.add(new DataTreeNode("fastflow","Flag of fast satuated flow"));
			node3.add(new DataTreeNode("fastwb","Flag of fast steady state flow through local water bulk scaling with permeability, porosity and zone size"));
			node3.add(new DataTreeNode("funsat","Flag of fast unsatuated flow flag"));
			node3.add(new DataTreeNode("nfunstep","Number of 'small' steps in funsat scheme"));
        }            
        if(FlacManager.getConfigInfo().thermal) {
            node.add(node2=new DataTreeNode("Thermal",""));
            node2.add(node3=new DataTreeNode("Isotropic Heat Conduction",""));
			node3.add(new DataTreeNode("conductivity","isotropic thermal conductivity, k"));
			node3.add(new DataTreeNode("spec_heat","C-p"));
			node3.add(new DataTreeNode("thexp","Coefficient of linear expansion, alpha"));
            node2.add(node3=new DataTreeNode("Anisotropic Heat Conduction",""));
			node3.add(new DataTreeNode("spec_heat","C-p"));
			node3.add(new DataTreeNode("thexp","Coefficient of linear expansion, alpha"));
			node3.add(new DataTreeNode("xconduct","Thermal conductivity in x-direction"));
			node3.add(new DataTreeNode("yconduct","Thermal conductivity in y-direction"));
            node2.add(node3=new DataTreeNode("General Isotropic Heat Conduction",""));
			node3.add(new DataTreeNode("con1","General thermal conductivity parameter, k(1)"));
			node3.add(new DataTreeNode("con2","General thermal conductivity parameter, k(2)"));
			node3.add(new DataTreeNode("n_cond","Exponent for general thermal conductivity, n"));
			node3.add(new DataTreeNode("spec_heat","Specific heat, C(p)"));
			node3.add(new DataTreeNode("thexp","Coefficient of linear expansion, alpha"));
            node2.add(node3=new DataTreeNode("Isotropic Conduction/Advection",""));
			node3.add(new DataTreeNode("spec_heat","matrix specific heat (not grain)"));
			node3.add(new DataTreeNode("conductivity","matric thermal conductivity"));
			node3.add(new DataTreeNode("thexp","coefficient of linear thermal expansion, alpha"));
			node3.add(new DataTreeNode("lspec_heat","fluid specific heat"));
			node3.add(new DataTreeNode("lconduct","fluid thermal conductivity"));
			node3.add(new DataTreeNode("espec_heat","effective specific heat"));
			node3.add(new DataTreeNode("econduct","effective conductivity"));
			node3.add(new DataTreeNode("f_qx","x-component of specific discharge"));
			node3.add(new DataTreeNode("f_qy","y-component of specific discharge"));
			node3.add(new DataTreeNode("f_t0","reference temperature"));
			node3.add(new DataTreeNode("f_rho","temperature-dependent fluid density"));
        }            
        // Thermal expansion of the fluid and the grains is listed only when thermal and gwflow are
        // both on.
        if(FlacManager.getConfigInfo().thermal && FlacManager.getConfigInfo().gwflow) {
            node.add(node2=new DataTreeNode("Thermal-gw coupling",""));
			node2.add(new DataTreeNode("f_thexp","Coefficient of volumetric thermal expansion of fluid, beta(f)"));
			node2.add(new DataTreeNode("g_thexp","Coefficient of volumetric thermal expansion of grains, beta(g)"));
		}
        if(FlacManager.getConfigInfo().admodel) {
            // Adds one group per C++ model, with one leaf per property. The "-" description makes
            // each leaf printable. Models named "finn" and "hoekbrown" are skipped because
            // hand-built groups for them exist above. No group is added when cppudm is off or
            // cppModels is null.
            if(FlacManager.getConfigInfo().cppudm && ModelInfo.cppModels!=null) {
                node.add(node2=new DataTreeNode("C++ models",""));
                for(int i=0;i<ModelInfo.cppModels.length;i++) {
                    if(ModelInfo.cppModels[i].name.equals("finn")) continue;
                    if(ModelInfo.cppModels[i].name.equals("hoekbrown")) continue;
                    node2.add(node3=new DataTreeNode(ModelInfo.cppModels[i].name,""));
                    for(int j=0;j<ModelInfo.cppModels[i].prop.length;j++)
                        node3.add(new DataTreeNode(ModelInfo.cppModels[i].prop[j].name,"-"));
                }
            }
            // Fish models are listed the same way as the C++ models, with none skipped, whenever
            // fishModels is not null.
            if(ModelInfo.fishModels!=null) {
                node.add(node2=new DataTreeNode("Fish models",""));
                for(int i=0;i<ModelInfo.fishModels.length;i++) {
                    node2.add(node3=new DataTreeNode(ModelInfo.fishModels[i].name,""));
                    for(int j=0;j<ModelInfo.fishModels[i].prop.length;j++)
                        node3.add(new DataTreeNode(ModelInfo.fishModels[i].prop[j].name,"-"));
                }
            }
        }
        // The caller attaches the returned subtree; updateTree adds it as the last group of the
        // zone tree.
        return node;
    }
}
