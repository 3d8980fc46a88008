/*
 * Lets the user choose a grid range, pick a keyword from a tree, and turn the choice into interior
 * command lines inserted into the batch. The range can be a mouse-dragged rectangle or the whole
 * grid, indexed by grid points or by zones. createTool builds the controls and two keyword trees
 * shown through a card layout, then calls updateTree to fill them from configuration flags. The
 * mouse handlers keep startpos and finishpos up to date, drawing the range in XOR mode.
 * actionPerformed reads that range, plus the values from a dialog, and builds an InteriorState
 * through save; the state's toString gives the command text. adjustGPZoneRange keeps the range
 * valid when the index type switches between grid points and zones.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.DataTreeNode;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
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

public class InteriorTool extends VFToolPane implements MouseListener,MouseMotionListener,ActionListener,TreeSelectionListener {
    /**
     * The radio labels also serve as the commands that actionPerformed compares; sGP and sZone
     * name the cards in pData.
     */
    public static final String sRectangle = "Rect.";
    public static final String sAll = "All";
    public static final String sGP = "GP";
    public static final String sZone = "Zone";
    public static final String sZoneData = "Zones";
    public static final String sGPData = "GPs";

    public static final String sAssign = "Assign";
    public static final String sAssignTip = "Assign values of selected keyword to current range";
    public static final char cAssign = 'a';
    public static final String sRemove = "Remove";
    public static final String sRemoveTip = "Remove mech/gw/thermal boundary conditions within the specified range";
    public static final char cRemove = 'r';

    GridPos startpos = null;        // Position when dragging started.
    GridPos finishpos = null;       // Position when dragging finished.
    GridPos regionpos = null;       // Last drawn for (i,j)
    /**
     * Cleared at the start of every newRange and set only after mouseReleased has put the range in
     * order.
     */
    boolean rectdone = false;
    /**
     * Derived in updateSelection from the selected tree node: the keyword, its description, and
     * the unit name, or null when the node has no dimension.
     */
    String settype = null;
    String setcontents = null;
    String setunit = null;
            
    /**
     * Plot corners filled by computebox from startpos and finishpos, then read by drawTools for
     * the variation box.
     */
    RVect boxfrom;
    RVect boxto;

    JRadioButton rbRect;
    JRadioButton rbAll;
    JRadioButton rbZone;
    JRadioButton rbGP;

    JButton2	bAssign;
    JButton2	bRemove;

    CardLayout cloData;
    JPanel2 pData;
    /**
     * Assign builds vp and vpd when vpd is null and reuses them after that; Remove replaces vpd
     * with its own dialog and then clears it, so the next Assign builds a fresh ValuePane.
     */
    ValuePane vp;
    BoxDialog vpd;

    DataTreeNode rootNodeGP;
    DefaultTreeModel treeModelGP;
    JTree treeGP;
    JScrollPane spTreeGP;

    DataTreeNode rootNodeZone;
    DefaultTreeModel treeModelZone;
    JTree treeZone;
    JScrollPane spTreeZone;

    public InteriorTool(){
        setName("Interior");
        setTitle("Apply Interior conditions Tool");
        setHelpFile("interiortool.htm");
        di.drawgrid = 1;
        di.copyToDefault();
    }

    /**
     * The busy cursor is turned off in the finally block, so it is restored even if building the
     * controls throws.
     */
    public void createTool(){
        // Show the busy cursor
        FlacManager.getMainFrame().showBusy(true);
        try{
            JPanel2 pRangeMode = new JPanel2(new GridLayout(2,1));
            pRangeMode.setBorder(BorderFactory.createTitledBorder("Range"));
            pRangeMode.add(rbRect = new JRadioButton(sRectangle)); rbRect.addActionListener(this);
            pRangeMode.add(rbAll  = new JRadioButton(sAll));	   rbAll.addActionListener(this);
            new ButtonGroup2(rbRect,rbAll);
            rbRect.setSelected(true);

            JPanel2 pGridMode = new JPanel2(new GridLayout(2,1));
            pGridMode.setBorder(BorderFactory.createTitledBorder("Type"));
            pGridMode.add(rbGP   = new JRadioButton(sGPData));  rbGP.addActionListener(this);
            pGridMode.add(rbZone = new JRadioButton(sZoneData));rbZone.addActionListener(this);
            new ButtonGroup2(rbGP,rbZone);
            rbGP.setSelected(true);

            JPanel2 pTop = new JPanel2(new BorderLayout());
            pTop.add(pGridMode,BorderLayout.WEST);
            pTop.add(pRangeMode,BorderLayout.CENTER);

            JPanel2 pBottom = new JPanel2(new GridLayout(2,1));
            pBottom.add(bAssign = new JButton2(sAssign,this,sAssignTip,cAssign));
            pBottom.add(bRemove = new JButton2(sRemove,this,sRemoveTip,cRemove));

            setLayout(new BorderLayout());
            add(pTop,BorderLayout.NORTH);
            add(pData = new JPanel2(cloData=new CardLayout()),BorderLayout.CENTER);
            add(pBottom,BorderLayout.SOUTH);

			treeGP = new JTree();
			spTreeGP = new JScrollPane(treeGP);
			treeZone = new JTree();
			spTreeZone = new JScrollPane(treeZone);
            pData.add(sGP,spTreeGP);
            pData.add(sZone,spTreeZone);
            // The GP radio and the GP card are chosen together, so the visible tree matches the
            // selected type from the start.
            rbGP.setSelected(true);
			cloData.show(pData,sGP);

            treeGP.addTreeSelectionListener(this);
            treeZone.addTreeSelectionListener(this);
            boxfrom = new RVect();
            boxto = new RVect();

            // Called last because it needs treeGP, treeZone and rbZone to exist.
            updateTree();
        }finally{
            FlacManager.getMainFrame().showBusy(false);
        }
    }

    /**
     * Both trees get new root nodes and models on every call, so any earlier selection is lost.
     * Category nodes have empty content, which updateSelection and Assign treat as nothing to
     * assign. Which keywords appear depends on the dynamic, twophase, thermal and gwflow flags.
     */
    public void updateTree(){
        if(!isToolReady()){
            return;
        }

        rootNodeGP = new DataTreeNode("GP Keywords","");
        treeModelGP = new DefaultTreeModel(rootNodeGP);
        treeGP.setModel(treeModelGP);
        rootNodeZone = new DataTreeNode("Zone Keywords","");
        treeModelZone = new DefaultTreeModel(rootNodeZone);
        treeZone.setModel(treeModelZone);

        DataTreeNode category;

        rootNodeGP.add(category = new DataTreeNode("Mechanical",""));
        category.add(new DataTreeNode("xvelocity","X-component of applied velocity.","L/T"));
        category.add(new DataTreeNode("yvelocity","Y-component of applied velocity.","L/T"));
        category.add(new DataTreeNode("xforce","X-component of applied force.","F"));
        category.add(new DataTreeNode("yforce","Y-component of applied force.","F"));
        if(FlacManager.getConfigInfo().dynamic){
            category.add(new DataTreeNode("xacc","(Dynamic) X-component of applied acceleration.","L/T2"));
            category.add(new DataTreeNode("yacc","(Dynamic) Y-component of applied acceleration.","L/T2"));
        }
        rootNodeGP.add(category = new DataTreeNode("Groundwater",""));
        category.add(new DataTreeNode("pp","Fluid pore pressure applied."));
        if(FlacManager.getConfigInfo().twophase){
            category.add(new DataTreeNode("nwpp","(Two-phase) Non-wetting fluid pore pressure applied."));
        }

        if(FlacManager.getConfigInfo().thermal){
            rootNodeZone.add(category = new DataTreeNode("Thermal",""));
            category.add(new DataTreeNode("source","(Thermal) A heat-generating source (w/m^3) in each zone."));
        }
        if(FlacManager.getConfigInfo().gwflow){
            rootNodeZone.add(category = new DataTreeNode("Groundwater",""));
            category.add(new DataTreeNode("well","(GWFlow) A volume flow rate per unit volume for each zone."));
        }else if(FlacManager.getConfigInfo().twophase){
            rootNodeZone.add(category = new DataTreeNode("Groundwater",""));
            category.add(new DataTreeNode("nwwell","(Two-phase) A non-wetting volume flow rate per unit volume for each zone."));
        }

        // These three flags are exactly the conditions that add a zone category, so the Zones
        // radio is disabled whenever the zone tree would be empty.
        rbZone.setEnabled(FlacManager.getConfigInfo().thermal
						||FlacManager.getConfigInfo().gwflow
						||FlacManager.getConfigInfo().twophase);

        // Row 0 is the root, so expanding it shows the categories.
        treeGP.expandRow(0);
        treeZone.expandRow(0);
    }

    public void resetState(){
        FlacManager.getBatch().deleteAll();
    }

    /**
     * Returns null only if neither type radio is selected; getCurrentNode relies on a non-null
     * tree.
     */
    public JTree getCurrentTree(){
        if(rbGP.isSelected()){
            return treeGP;
        }else if(rbZone.isSelected()){
            return treeZone;
        }
        return null;
    }

    public DataTreeNode getCurrentNode(){
        JTree t = getCurrentTree();
        if(t.getSelectionPath() == null){
            return null;
        }
        return (DataTreeNode)t.getSelectionPath().getLastPathComponent();
    }

    /**
     * Choosing the xvelocity leaf sets settype to "xvelocity" and setunit to the unit name for
     * "L/T". The status then reads "xvelocity [unit] :X-component of applied velocity.". Choosing
     * a category gives "Select information". When nothing is selected only setcontents is reset;
     * settype and setunit keep their previous values.
     */
    public void updateSelection(){
        DataTreeNode tn = getCurrentNode();
        if(tn == null){
            setcontents = "";
        }else{
            setcontents = tn.content;
            if(setcontents.equals("")){
                settype = "";
                setunit = null;
            }else{
                settype = tn.toString();
                if(tn.dim == null){
                    setunit = null;
                }else{
                    setunit = FlacManager.getUnitInfo().getUnitName(tn.dim);
                }
            }
        }
        if(setcontents.equals("")){
            setStatus("Select information");
        }else if(setunit == null){
            setStatus(settype+" :"+setcontents);
        }else{
            setStatus(settype+" ["+setunit+"] :"+setcontents);
        }
    }

    /**
     * Fires for either tree, but getCurrentNode reads only the tree that matches the type radio.
     */
    public void valueChanged(TreeSelectionEvent e){
        updateSelection();
    }

    public void actionPerformed(ActionEvent e){
        String command = e.getActionCommand();
        // Changing the range mode drops the current range and resets the mouse tool before any
        // mode-specific setup below.
        if(command.equals(sRectangle) || command.equals(sAll)){
            startpos  = null;
            finishpos = null;
            getVFPane().resetMouseTool();
            repaintView();
        }
        // All mode spans from (1,1) to the grid's counts for the current type; for example,
        // izones=10 and jzones=5 give finishpos (10,5). computebox then refreshes the box corners
        // from that range.
        if(command.equals(sAll)){
            startpos = new GridPos(1,1);
            if(rbZone.isSelected()){
                finishpos = new GridPos(((FlacInfo)FlacManager.getFlacInfo()).izones,((FlacInfo)FlacManager.getFlacInfo()).jzones);
            }else{
                finishpos = new GridPos(((FlacInfo)FlacManager.getFlacInfo()).igps,((FlacInfo)FlacManager.getFlacInfo()).jgps);
            }
            getVFPane().computebox(startpos,finishpos,boxfrom,boxto,rbZone.isSelected());
        }else if(command.equals(sGPData)){
            // regionpos is cleared so the next hover draws a new marker, instead of XOR-erasing
            // one with the shape of the other type.
            regionpos = null;
            getVFPane().resetMouseTool();
            cloData.show(pData,sGP);
            adjustGPZoneRange();
            getVFPane().computebox(startpos,finishpos,boxfrom,boxto,rbZone.isSelected());
            repaintView();
        }else if(command.equals(sZoneData)){
            regionpos = null;
            getVFPane().resetMouseTool();
            cloData.show(pData,sZone);
            adjustGPZoneRange();
            getVFPane().computebox(startpos,finishpos,boxfrom,boxto,rbZone.isSelected());
            repaintView();
        }else if(command.equals(sRemove)){
            // Rect mode needs a range picked with the mouse; in All mode the full-grid range is
            // set again if it has been cleared.
            if(rbAll.isSelected() && (startpos == null || finishpos == null)){
                actionPerformed(new ActionEvent(rbAll,ActionEvent.ACTION_PERFORMED,sAll));
            }
            if(rbRect.isSelected() && (startpos == null || finishpos == null)){
                Ui.messageDialog("Alert","Please pick a zone range with the mouse.");
                return;
            }
            // The dialog result is read right after setVisible returns.
            InteriorRemovePane removepane = new InteriorRemovePane();
            vpd = new BoxDialog("Interior remove",removepane,true,"applyvalue.htm");
            vpd.setTitle("Interior remove");
            vpd.applyDialogKeyListeners(removepane,vpd);
            vpd.setVisible(true);
            if(vpd.resultOkay()){
                // The bounds are written low first: start (5,3) and finish (2,7) give " i 2 5 j 3
                // 7" after the remove pane's text.
                StringBuffer sb = new StringBuffer();
                sb.append(removepane.getString());
                sb.append(" i ");
                sb.append(Math.min(startpos.i,finishpos.i)); sb.append(" "+Math.max(startpos.i,finishpos.i));
                sb.append(" j ");
                sb.append(Math.min(startpos.j,finishpos.j)); sb.append(" "+Math.max(startpos.j,finishpos.j));
                FlacManager.getBatch().insertLine(sb.toString());
            }
            // Dropping this dialog makes the next Assign rebuild its own value dialog.
            vpd = null;
        }else if(command.equals(sAssign)){
            DataTreeNode tn = getCurrentNode();
            if(rbRect.isSelected() && (startpos == null || finishpos == null)){
                Ui.messageDialog("Alert","Please pick a zone range with the mouse.");
                return;
            }
            // Category nodes carry empty content, so only leaf keywords get past this check.
            if(tn == null || tn.content.equals("")){
                Ui.messageDialog("Alert","Please first pick a property to assign.");
                return;
            }
            InteriorState state;
            if(vpd == null){
                vp = new ValuePane(false,true,false,true);
                vpd = new BoxDialog("Initial value",vp,true,"applyvalue.htm");
                vpd.applyDialogKeyListeners(vp,vpd);
            }
            // The field label is the keyword with its unit, for example "xforce [unit]".
            String s = settype;
            if(setunit != null) s += " ["+setunit+"]";
            vp.setNames(s,"");
            vp.init();
            if(setcontents == null){
                vpd.setTitle("Interior value");
            }else{
                vpd.setTitle(setcontents);
            }
    	    vpd.setVisible(true);
            // On cancel the pane is reset and the view repainted, because drawTools draws the
            // variation arrows from vp's values.
            if(!vpd.resultOkay()){
                vp.init();
                repaintView();
                return;
            }
            if(rbAll.isSelected()){
                // In All mode the index arguments are zero, and save marks the state with
                // rangemode 0.
                state = save(null,0,0,0,0);
                FlacManager.getBatch().insertLine(state);
            }else if(rbRect.isSelected()){
                if(startpos != null && finishpos != null){
                    // Each axis is passed low then high, whatever direction the range was dragged
                    // in.
                    state = save(null,Math.min(startpos.i,finishpos.i),Math.max(startpos.i,finishpos.i),Math.min(startpos.j,finishpos.j),Math.max(startpos.j,finishpos.j));
                    FlacManager.getBatch().insertLine(state);
                }else{
                    if(rbZone.isSelected()){
                        state = save(null,1,((FlacInfo)FlacManager.getFlacInfo()).izones,1,((FlacInfo)FlacManager.getFlacInfo()).jzones);
                    }else{
                        state = save(null,1,((FlacInfo)FlacManager.getFlacInfo()).igps,1,((FlacInfo)FlacManager.getFlacInfo()).jgps);
                    }
                    FlacManager.getBatch().insertLine(state);
                }
            }
            // Reset so the reused pane opens with default values on the next Assign.
            vp.init();
        }
    }

    /**
     * Records whether the current range uses grid point indices, so adjustGPZoneRange converts
     * only when the type really changes.
     */
    private boolean bLastGP = false;
    
    /**
     * Going from grid points to zones shrinks the finish by one on each axis where start < finish;
     * going back grows it by one on both axes. For example, GP range (1,1)-(11,6) becomes zones
     * (1,1)-(10,5), and switching back gives (11,6) again. A one-point GP range (3,3)-(3,3) stays
     * the same as zones but becomes (3,3)-(4,4) when switched back. The in-place decrement runs
     * only when start < finish, so it never changes an object that newRange shared between
     * startpos and finishpos.
     */
    public void adjustGPZoneRange(){
        if(startpos == null){
            bLastGP = rbGP.isSelected();
            return;
        }
        if(bLastGP && rbZone.isSelected()){
            if(startpos.i < finishpos.i) finishpos.i--;
            if(startpos.j < finishpos.j) finishpos.j--;
            bLastGP = false;
        }else{
            if(! bLastGP && rbGP.isSelected()){
                finishpos = new GridPos(finishpos.i+1,finishpos.j+1);
                bLastGP = true;
            }
        }
    }

    public void restoreModel(){
        ((FlacInfo)FlacManager.getFlacInfo()).restoreModel();
    }

    public void addToModel(Object state){
    }

    /**
     * Holds one interior command. For example, name xforce, val 2.0, vy 0.5, multmode 2 and multid
     * 7 give "interior xforce 2.0 var 0.0 0.5 hist 7", followed by whatever addrange appends.
     */
    class InteriorState extends RangeState{
        public String name;
        public int num;
        public float val;
        public float vx;
        public float vy;

        /**
         * 0 appends no multiplier, 1 appends multname, 2 appends multid after "hist", and 3
         * appends multid after "hist table".
         */
        public int multmode = 0;
        public String multname;
        public int multid;

        public InteriorState(){
            super(false);
        }

        public String toString(){
            StringBuffer sb = new StringBuffer(32);

            sb.append("interior "+name+" "+val);
            // The variation part is written only when at least one component is nonzero.
            if(vx != 0. || vy != 0.){
                sb.append(" var "+vx+" "+vy);
            }
            switch (multmode){
                case 1:sb.append(" hist "+multname);break;
                case 2:sb.append(" hist "+multid);break;
                case 3:sb.append(" hist table "+multid);break;
                default:
            }
            addrange(sb);
            return sb.toString();
        }
    }

    /**
     * Fills the given state, or a new one when null. rangemode is 0 for All, 1 for Rect and 2
     * otherwise. The value, variation and multiplier come from vp, so vp must already exist, as
     * Assign ensures before calling.
     */
    public InteriorState save(InteriorState state,int i1,int i2,int j1,int j2){
        if(state == null) state = new InteriorState();
        state.i1 = i1;
        state.i2 = i2;
        state.j1 = j1;
        state.j2 = j2;
        if(rbAll.isSelected()){
            state.rangemode = 0;
        }else if(rbRect.isSelected()){
            state.rangemode = 1;
        }else{
            state.rangemode = 2;
        }
        state.name = settype;
        state.val = vp.getValue();
        state.vx = vp.getVarx();
        state.vy = vp.getVary();

        state.val = vp.getValue();
        state.vx = vp.getVarx();
        state.vy = vp.getVary();
        if(vp.rbOne.isSelected()){
            state.multmode = 0;
        }else if(vp.rbFish.isSelected()){
            state.multmode = 1;
            state.multname = vp.ifb.getName();
        }else if(vp.rbHist.isSelected()){
            state.multmode = 2;
            state.multid = vp.ihb.getID();
        }else if(vp.rbTable.isSelected()){
            state.multmode = 3;
            state.multid = vp.tablebox.getID();
        }
        return state;
    }

    /**
     * Drawn in XOR mode, so drawing at the same spot twice erases the marker. Grid points get a
     * small box; a zone is outlined through its corners (i,j), (i+1,j), (i+1,j+1) and (i,j+1).
     */
    public void drawPos(Graphics g){
        g.setXORMode(getVFPane().getBackgroundColor());
        getViewport();
        g.setColor(Viewport.ciFore.getColor());
        if(rbGP.isSelected()){
            getViewport().drawBox(getVFPane().getPlotPos(regionpos.i,regionpos.j),VFPane.markerBoxSize);
        }else{
            getViewport().moveTo(getVFPane().getPlotPos(regionpos.i  ,regionpos.j  ));
            getViewport().lineTo(getVFPane().getPlotPos(regionpos.i+1,regionpos.j  ));
            getViewport().lineTo(getVFPane().getPlotPos(regionpos.i+1,regionpos.j+1));
            getViewport().lineTo(getVFPane().getPlotPos(regionpos.i  ,regionpos.j+1));
            getViewport().lineTo(getVFPane().getPlotPos(regionpos.i  ,regionpos.j  ));
        }
        g.setPaintMode();
    }

    public boolean newPos(MouseEvent e,boolean redraw){
        GridPos pos;
        if(((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()) return false;
        if(getViewport().getMouseTool() != 0) return false;
        if(rbGP.isSelected()){
            pos = getVFPane().mouseToGP(e);
            if(pos == null){
                setStatus(" ");
            }else{
                setStatus("GP "+pos);
            }
        }else{
            pos = getVFPane().mouseToZone(e);
            if(pos == null){
                setStatus(" ");
            }else{
                setStatus("Zone "+pos);
            }
        }
        // Redraws only when the hovered position changes, including moves onto or off the grid.
        // The old marker is erased by drawing it again before the new one is drawn.
        if(regionpos == null || pos == null || regionpos.i != pos.i || regionpos.j != pos.j){
            Graphics g = getVFPane().getGraphics();
            try{
                getViewport().setGraphics(g);
                if(regionpos != null){
                    drawPos(g);
                }
                regionpos = pos;
                if(redraw && regionpos != null){
                    drawPos(g);
                }
            } finally {
                g.dispose();
            }
        }
        return pos != null;
    }

    /**
     * Modifier bit 4 is the right-button mask. A start press, or a press with no range yet, makes
     * a one-cell range. Otherwise the old range is XOR-erased and the finish moves; a right drag
     * moves the start as well, so the range collapses to the cursor. Returns early without
     * redrawing if the finish has not changed, and returns false when the mouse is off the grid.
     */
    public boolean newRange(MouseEvent e,boolean start){
        boolean right = (e.getModifiers() & 4) != 0;
        GridPos pos;
        rectdone = false;
        if(rbZone.isSelected()){
            pos = getVFPane().mouseToZone(e);
        }else{
            pos = getVFPane().mouseToGP(e);
        }
        if(pos != null){
            Graphics g = getVFPane().getGraphics();
            g.setXORMode(getVFPane().getBackgroundColor());
            try{
                getViewport().setGraphics(g);
                if(start || startpos == null){
                    startpos = pos;
                    finishpos = pos;
                }else{
                    if(finishpos != null) if(pos != null) if(pos.same(finishpos)) return false;
                    // draw old range (xor)
                    getVFPane().drawRange(g,startpos,finishpos,rbZone.isSelected());
                    if(right){
                        startpos = pos;
                    }
                    finishpos = pos;
                }
                // draw new range (xor)
                getVFPane().drawRange(g,startpos,finishpos,rbZone.isSelected());
                if(right){
                    if(rbZone.isSelected()){
                        setStatus("Zone "+pos);
                    }else{
                        setStatus("GP "+pos);
                    }
                }else{
                    setStatus("Range "+startpos+" to "+finishpos);
                }
                g.setPaintMode();
            } finally {
                g.dispose();
            }
        }
        return pos != null;
    }

    /**
     * A left press in Rect mode starts a new range, and a press off the grid clears the range. The
     * event is always passed on to the superclass.
     */
    public void mousePressed(MouseEvent e){
        // start range if left button
        if(!((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty()
                && getViewport().getMouseTool() == 0
                && !rbAll.isSelected()
                && (e.getModifiers() & 4) == 0){
            if(newRange(e,true)){
                repaintView();
                return;
            }
            // Nuke the range.
            startpos = null;
            finishpos = null;
            repaintView();
        }
        super.mousePressed(e);
    }

    /**
     * A right release only repaints. A left release draws the final range, then rewrites the
     * positions so startpos holds the minimums and finishpos the maximums. For example, a drag
     * from (8,2) to (3,6) ends as (3,2) to (8,6).
     */
    public void mouseReleased(MouseEvent e){
        if(getViewport().getMouseTool() != 0) return;
        if(rbAll.isSelected()){
			return;
        }else if(startpos != null || finishpos != null){
            if((e.getModifiers() & 4) != 0){
                repaintView();
                return;
            }
            newRange(e,false);// draw final range
            int i1 = Math.min(startpos.i,finishpos.i);
            int i2 = Math.max(startpos.i,finishpos.i);
            int j1 = Math.min(startpos.j,finishpos.j);
            int j2 = Math.max(startpos.j,finishpos.j);
            startpos.set(i1,j1);
            finishpos.set(i2,j2);
            getVFPane().computebox(startpos,finishpos,boxfrom,boxto,rbZone.isSelected());
            rectdone = true;
            repaintView();
        }
    }

    /**
     * Extends the range only for left-button drags in Rect mode, and only when the model has
     * zones.
     */
    public void mouseDragged(MouseEvent e){
        // if no model then exit;
        if(((FlacInfo)FlacManager.getFlacInfo()).zone == null) return;
        if(getViewport().getMouseTool() != 0) return;
        if(rbAll.isSelected()) return;
        if((e.getModifiers() & 4) != 0) return;
     	newRange(e,false);
    }

    /**
     * With startpos just cleared, adjustGPZoneRange only records the current type in bLastGP, so
     * the next type switch converts correctly.
     */
    public boolean init(){
        if(!super.init()) return false;
        getVFPane().init();
        startpos = null;
        finishpos = null;
        regionpos = null;
        adjustGPZoneRange();
        FlacManager.getBatch().remake();
        setStatus("Use the mouse to select a zone range.");
        return true;
    }

    /**
     * All mode draws the whole-grid range by passing null positions. Before any value dialog
     * exists, the variation box is drawn with zero components and no variation.
     */
    public void drawTools(Graphics g){
        if(rbAll.isSelected()){
            getVFPane().drawRange(g,null,null,rbZone.isSelected());
        }
        if(startpos != null && finishpos != null){
            if(rbRect.isSelected()){
                getVFPane().drawRange(g,startpos,finishpos,rbZone.isSelected());
            }
            if(vp != null){
                getVFPane().drawvarbox(g,boxfrom,boxto,vp.getVarx(),vp.getVary(),vp.cbVar.isSelected(),VFPane.ciVarVector.getColor());
            }else{
                getVFPane().drawvarbox(g,boxfrom,boxto,0.f,0.f,false,null);
            }
        }
    }
}
