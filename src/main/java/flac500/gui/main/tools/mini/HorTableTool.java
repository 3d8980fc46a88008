/*
 * Lets the user draw and edit a piecewise-linear table that spans the model horizontally, from its
 * minimum x to its maximum x, on the main view. Mouse events pick, drag, insert and delete nodes
 * of the VectTable. The edit mode (add or delete) and the viewport's mouse tool decide how each
 * press is handled. setDragNode fixes the allowed box for a node before dragNode or adjustNode
 * move it. The hover marker and the moving table are drawn in XOR mode, so drawing the same shape
 * twice erases it, and repaintView resets that state after a full redraw. A modal text dialog
 * edits the points as "x y" lines.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.TabNode;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.VectTable;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.kernel.swing.JTextArea2;
import flac500.gui.main.FlacManager;
import flac500.gui.util.IVect;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Color;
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

public class HorTableTool
    extends VFToolPane2
    implements MouseListener, MouseMotionListener, ActionListener
{
    public final static String sAdd="Add/move points";
    public final static String sDelete="Delete points";
    public final static String sEditValue="Edit numerically";
    public final static String sEditValueTip="Show points in text editor";
    public final static char cEditValue='E';

    /**
     * Clamp bounds for the node being dragged, set by setDragNode and applied by adjustNode.
     */
    float dy1,dy2,dx1,dx2;

    /**
     * Table id that the subclass passes when it creates or copies a VectTable.
     */
    int tabid=1;

    protected JTextArea2 taTable;
    protected JScrollPane spTable;
    protected BoxDialog bdTable;
    /**
     * 0 means add or move points and 1 means delete points; updateStatus and the mouse handlers
     * switch on it.
     */
    public int editmode=0;
    protected boolean picktable=false;

    JPanel2 pMode;
    JPanel2 pButton;

    private VectTable tab;

    protected JRadioButton rbAdd;
    protected JRadioButton rbDelete;

    protected JButton2 bEditValue;

    public void setTable(VectTable v){ tab=v; repaintView(); }
    public VectTable getTable(){ return tab; }

    public HorTableTool(){}
    public void createTool()
    {
        // The busy indicator is cleared in finally, so it goes off even if building the panel
        // throws.
        FlacManager.getMainFrame().showBusy(true);
        try{ createTool0(this); }
        finally{ FlacManager.getMainFrame().showBusy(false); }
    }
    public void createTool0(JPanel p)
    {
        // The edit dialog and its text area are built once here and reused by every editValues
        // call.
        taTable=new flac500.gui.kernel.swing.JTextArea2();
        spTable=new JScrollPane(taTable);
        bdTable=new flac500.gui.kernel.swing.BoxDialog("Edit Table points (x y pairs)",spTable,true,"edittable.htm");
        bdTable.setJMenuBar(taTable.getMenuBar());
        bdTable.setSize(640,480);
        Ui.centerWindow(bdTable);

        pMode=new flac500.gui.kernel.swing.JPanel2(new GridLayout(2,1));
        pMode.setBorder(BorderFactory.createTitledBorder("Mode"));
        pMode.add(rbAdd=new JRadioButton(sAdd));
        rbAdd.setMnemonic('A');
        rbAdd.addActionListener(this);
        pMode.add(rbDelete=new JRadioButton(sDelete));
        rbDelete.setMnemonic('D');
        rbDelete.addActionListener(this);
        // The group makes the two mode buttons mutually exclusive.
        new ButtonGroup2(rbAdd,rbDelete); // groups them
        rbAdd.setSelected(true);

        pButton=new flac500.gui.kernel.swing.JPanel2(new GridLayout(1,1));
        pButton.add(bEditValue=new flac500.gui.kernel.swing.JButton2(sEditValue,this,sEditValueTip,cEditValue));

        p.setLayout(new java.awt.BorderLayout());
        p.add(pMode,"North");
        p.add(pButton,"Center");
    }

    int mousex0=0,mousey0=0;
    TabNode dragnode=null;

    public void drawtable(Graphics g)
    {
        if(tab==null) return;
        // The table draws through the viewport, so output goes to whatever Graphics was last given
        // to getViewport().setGraphics. Markers are requested only while the mouse tool is 0.
        tab.draw(getViewport(),getViewport().getMouseTool()==0,getTableColor());
    }
    public Color getTableColor()
    { return getVFPane2().ciSelectLayer.getColor(); }

    public boolean init()
    {
        MiniInfo mi=(MiniInfo)FlacManager.getMiniInfo();
        if(mi==null) return false;
        if (!super.init()) return false;
        updateStatus(); 
        return true;
    }

    public void updateXRange()
    {
        // A null start means the table has no nodes, so there is nothing to stretch.
        if(tab==null || tab.getStart()==null) return;
        if(FlacManager.getMiniInfo()==null) return;

        // Stretch the end points to the current model x extent
        tab.getStart().v.x=getModelMinX();
        tab.getEnd().v.x=getModelMaxX();
    }

    public VectTable makeTable(float y)
    {
        // The default table is a flat two-point line from model min x to model max x at height y.
        VectTable t=new VectTable();
        t.addVertex(getModelMinX(),y);
        t.addVertex(getModelMaxX(),y);
        return t;
    }

    public void clear()
    {
        RVect min,max;
        // The range is seeded with ±1e19, so any model point replaces it. For example, model y
        // from -10 to 0 gives a new line at y=-5.
        min=new RVect(1e19f,1e19f);
        max=new RVect(-1e19f,-1e19f);
        ((MiniInfo)FlacManager.getMiniInfo()).computeModelRange(min,max);
        if(tab==null) setTable(new VectTable());
        tab.clear();
        setTable(makeTable((min.y+max.y)/2));
        repaintView();
   }

    IVect ivOld=null;
    /**
     * Moves the hover marker: it XOR-erases the box at ivOld and XOR-draws one at ivNew. In delete
     * mode the start and end nodes get no box, because they can't be deleted. In add mode, a point
     * near an edge also gets a box, because pressing there inserts a node.
     */
    public void drawBox(MouseEvent e)
    {
        mousex0=e.getX();
        mousey0=e.getY();
        IVect ivNew=null;
        TabNode n=tab.pickNode(getViewport(),mousex0,mousey0,ViewPane.markerBoxSize);
        if(editmode==1 && (n==tab.getStart() || n==tab.getEnd())) n=null;
        if(n!=null)
        {
            ivNew=new IVect();
            getViewport().realToPort(n.v,ivNew);
        }
        if(ivNew==null && editmode==0)
        {
            IVect iv=new IVect(mousex0,mousey0);
            float r=getViewport().deltaPortToReal(ViewPane.markerBoxSize);
            RVect v=new RVect();
            getViewport().portToReal(iv,v);
            TabNode a=tab.findTableEdge(v,r,false);
            if(a!=null) ivNew=iv;
        }
        // If the box has not moved, it returns early. Redrawing it would XOR-erase the box and
        // then redraw it, which only flickers.
        if(ivOld!=null && ivNew!=null
                && ivOld.x==ivNew.x && ivOld.y==ivNew.y) return;

        Graphics g=getVFPane2().getGraphics();
        try
        {
            getViewport().setGraphics(g);
            g.setXORMode(getVFPane2().getBackgroundColor());
            g.setColor(Viewport.ciControl.getColor());
            int r=ViewPane.markerBoxSize;
            if(ivOld!=null) g.drawRect(ivOld.x-r,ivOld.y-r,r+r,r+r);
            if(ivNew!=null) g.drawRect(ivNew.x-r,ivNew.y-r,r+r,r+r);
            g.setPaintMode();
        }finally{g.dispose();}
        ivOld=ivNew;
    }
    public float getModelMinX(){ return ((MiniInfo)FlacManager.getMiniInfo()).rvUpperLeft.x; }
    public float getModelMaxX(){ return ((MiniInfo)FlacManager.getMiniInfo()).rvUpperRight.x; }

    public void setDragNode(TabNode drag)
    {
        dragnode=drag;
        if(drag==null) return;
        // A middle node may move in x only between its neighbours. For example, with neighbours at
        // x=2 and x=5, the node stays in [2,5].
        TabNode a=tab.getPreviousNode(drag);
        if(a==null) dx1=getModelMinX();
        else dx1=a.v.x;
        a=drag.getNext();
        if(a==null) dx2=getModelMaxX();
        else dx2=a.v.x;

        // The start and end nodes get a zero-width x range, which pins them to model min x and
        // model max x.
        if(drag==tab.getEnd()) dx1=dx2;
        if(drag==tab.getStart()) dx2=dx1;

        dy1=getBottom();
        dy2=getTop();
        // The y range is widened by its own span on each side. For example, bottom -10 and top 0
        // give dd=10 and the bounds [-20,10].
        float dd=dy2-dy1;
        dy1-=dd;
        dy2+=dd;
    }
    public float getBottom(){ return -1e19f; }
    public float getTop(){ return 1e19f; }

    public void dragNode(int xp,int yp)
    {
        if(dragnode==null) return;
        
        // The table is XOR-drawn once to erase its old image, then the node moves, is snapped and
        // clamped, and the table is XOR-drawn again at its new shape.
        Graphics g=getVFPane2().getGraphics();
        try
        {
            getViewport().setGraphics(g);
            g.setXORMode(getVFPane2().getBackgroundColor());
            drawtable(g);
            IVect p=new IVect(xp,yp);
            getViewport().portToReal(p,dragnode.v);
            getViewport().snapper(dragnode.v);
            adjustNode(dragnode);
            drawtable(g);
            g.setPaintMode();
        }finally{g.dispose();}
    }
    public void adjustNode(TabNode node)
    {
        if(node==null || node.v==null) return;
        if(node.v.x<dx1) node.v.x=dx1;
        if(node.v.x>dx2) node.v.x=dx2;
        if(node.v.y<dy1) node.v.y=dy1;
        if(node.v.y>dy2) node.v.y=dy2;
    }


    /**
     * Sets v to the snapped mouse position. It returns the node that findTableEdge finds within
     * one marker size of v, and insertNode adds the new vertex after that node. It returns null
     * when no edge is near.
     */
    public TabNode createNode(RVect v, MouseEvent e) {
        v.set( getVFPane2().mouseToReal(e) );
        getViewport().snapper(v);
        float r = getViewport().deltaPortToReal(ViewPane.markerBoxSize);
        return tab.findTableEdge(v, r, false);
    }

    public TabNode insertNode(MouseEvent e)
    {
        RVect v = new RVect();
        TabNode last = createNode(v, e);
        if( last != null)
            return tab.insertVertexAfterNode(last,v.x,v.y);
        return last;
    }
    public void deleteNode(TabNode n)
    {
        // The first and last points anchor the table at both model x ends, so they are refused.
        if(n==tab.getStart() || n==tab.getEnd())
        {
            Ui.messageDialog("Delete canceled",
            "You can't delete the first or last point of the table.");
            return;
        }
        if(n==null) return;
        tab.deleteVertex(n);
        repaintView();
    }

    /**
     * Loads the current points as "x y" lines, then reopens the dialog until the user cancels or
     * the text is accepted. The table is replaced only on acceptance, so Cancel leaves it
     * unchanged.
     */
    public void editValues()
    {
        if(tab==null)
        {
            Ui.messageDialog("Edit failed","No table is selected for edit.");
            return;
        }
        taTable.setText("");
        for (TabNode n = tab.getStart(); n != null; n=n.getNext())
        {
            taTable.append(""+n.v.x+" "+n.v.y+"\n");
        }
        while(true)
        {
            StringBuffer bad=new StringBuffer();
            bdTable.setVisible(true);
            if(!bdTable.resultOkay()) return;
            VectTable vt=new VectTable();
            String s=taTable.getText();
            int n=0,p0=0,p;
            // The text is split on '\n' and blank lines are skipped. n counts only non-blank
            // lines, so reported line numbers ignore empty lines. For "1 2\n\nx 3\n4 5", "x 3" is
            // number 2, and if it fails to parse, bad becomes " 2".
            for(p=0;p<s.length();p++){
                if(s.charAt(p)=='\n'){
                    if(p>p0)
                    {
                        n++;
                        if(!vt.parseAddPoint(s.substring(p0,p)))
                            bad.append(" "+n);
                    }
                    p0=p+1;
                }
            }
            // The last line has no trailing newline, so it is parsed here.
            if(p>p0)
            {
                n++;
                if(!vt.parseAddPoint(s.substring(p0,p)))
                    bad.append(" "+n);
            }
            repaintView();
            // With fewer than two points the loop reopens the dialog, and the entered text is
            // still there to correct.
            if(vt.getNodeCount()<2)
                Ui.messageDialog("Warning","There were less than 2 points found.\nPlease specify at least two points.\n"
                    +"Press Cancel to undo your changes if desired.");
            else if(bad.length()==0)
            {
                setTable(vt);
                return;
            }
            else if(Ui.confirmDialogYes("Parsing error",
                "There were bad numeric formats on line(s):"+bad+".\n"+
                "If you continue these lines will be ignored.\n"+
                "Do you want to continue?"))
            {
                setTable(vt);
                return;
            }
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        String x=e.getActionCommand();
        // Commands are matched against the button labels, which are also the action commands.
        if(x.equals(sAdd))
        {
            setEditMode(0);
            getVFPane2().resetMouseTool();
            updateStatus();
        }
        else if(x.equals(sDelete))
        {
            setEditMode(1);
            getVFPane2().resetMouseTool();
            updateStatus();
        }
        else if(x.equals(sEditValue))
        {
            editValues();
        }
    }
    public void updateStatus()
    {
        switch(editmode)
        {
            case 0: FlacManager.setStatus("Click and drag nodes, Click and drag between nodes to insert."); break;
            case 1: FlacManager.setStatus("Click on any (middle) node to delete."); break;
        }
    }
    public void setEditMode(int em)
    {
        editmode=em;
        updateStatus();
    }
    public void mousePressed0(MouseEvent e)
    {
        super.mousePressed(e);
    }
    /**
     * The tool handles presses only while the viewport's mouse tool is 0. Otherwise, and when a
     * right click misses every node and edge, the press passes to the superclass. Picking here
     * uses a size of 10, while drawBox uses markerBoxSize.
     */
    public void mousePressed(MouseEvent e)
    {
        if(tab==null) return;
        if(getViewport().getMouseTool()==0)
        {
            mousex0=e.getX();
            mousey0=e.getY();
            setDragNode(tab.pickNode(getViewport(),mousex0,mousey0,10));
            // Right click edits a node, or inserts one on an edge, numerically
            if( (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0 )
            {
                boolean old= dragnode!=null;
                TabNode last = null;
                RVect v;
                // An existing node is edited in place. Otherwise v gets the snapped mouse
                // position, and the edited point is inserted after the edge node only if the
                // dialog is accepted.
                if(old) v = dragnode.v;
                else
                    if((last = createNode(v = new RVect(), e))==null)
                        { mousePressed0(e); return; }
                if( Ui.editRVectDialog("Table", e.getX(), e.getY(), v, null))
                    if(!old)
                        tab.insertVertexAfterNode(last,v.x,v.y);
                // The numeric edit may put the node outside the bounds computed above, so it is
                // clamped again. adjustNode ignores null.
                adjustNode(dragnode);
                repaintView();
                return;
            }

            switch(editmode)
            {
                case 0: // click to add, drag to tweak
                    if(dragnode!=null) dragNode(e.getX(),e.getY());
                    else{ setDragNode(insertNode(e)); }
                    return;
                case 1: // delete
                    if(dragnode!=null) deleteNode(dragnode);
                    return;
            }
        }
        mousePressed0(e);
    }
    public void mouseReleased(MouseEvent e)
    {
        if(tab==null) return;
        // Only add mode has a drag to end.
        if(editmode!=0) return;
        setDragNode(null);
        repaintView();
    }

    public void mouseMoved(MouseEvent e)
    {
        if(tab==null) return;
        if(getViewport().getMouseTool()!=0) return;
        drawBox(e);
    }
    public void mouseDragged(MouseEvent e)
    {
        if(tab==null) return;
        if(getViewport().getMouseTool()!=0) return;
        if(editmode!=0) return;
        mousex0=e.getX();
        mousey0=e.getY();
        dragNode(e.getX(),e.getY());
    }
    public void mouseEntered(MouseEvent e)
    {
        if(tab==null) return;
        if(getViewport().getMouseTool()!=0) return;
        // While button 1 is held a drag is in progress, so no hover box is drawn.
        if((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) return;
        drawBox(e);
    }
    public void mouseExited(MouseEvent e)
    {
        if(tab==null) return;
        if((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) return;
        repaintView();
    }

    // Forget the hover box so drawBox doesn't XOR-erase it after a full repaint
    public void repaintView()
    {
        ivOld=null;
        getVFPane2().repaintView();
    }
    public void drawTools(Graphics g){ drawtable(g); }
}
