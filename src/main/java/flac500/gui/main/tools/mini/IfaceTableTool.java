/*
 * Turns the horizontal table tool into an optional interface line that can move vertically only
 * within the model's extent. A checkbox decides whether the interface is used. The panel adds
 * property labels and a property-edit button. init loads a copy of the stored interface table and
 * properties from MiniInfo. execute writes them back, and stores a null table when the checkbox is
 * off.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.VectTable;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IfaceTableTool
    extends HorTableTool
    implements MouseListener, MouseMotionListener, ActionListener
{
    public final static String sProp="Property Edit";

    public Color getTableColor(){ return VFPane2.ciInterface.getColor(); }

    public IfaceTableTool()
    {
        setName("Interface Table");
        setTitle("Interface Table tool");
        setHelpFile("interfacetool2.htm");
        setTable(null);
        di.drawboundary=1;
        di.copyToDefault();
    }
    public final static String sUseTable="Use interface?";
    JCheckBox cbUseTable;
    JButton2 bProp;
    InterfaceProp ip;
    JLabel l1,l2,l3,l4,l5;
    public void createTool()
    {
        super.createTool();
        // The base layout is thrown away and rebuilt with the shared mode panel. bEditValue is
        // replaced by a new button, so updateEnabled acts on the one shown here.
        removeAll();
        pButton=new JPanel2(new GridLayout(2,1));
        pButton.add(bProp=new JButton2(sProp,this,"Edit interface properties",'P'));
        pButton.add(bEditValue=new JButton2(sEditValue,this,sEditValueTip,cEditValue));
        JPanel pProp=new JPanel2(new GridLayout(5,1));
        pProp.setBorder(BorderFactory.createTitledBorder("Properties"));
        pProp.add(l1=new JLabel(""));
        pProp.add(l2=new JLabel(""));
        pProp.add(l3=new JLabel(""));
        pProp.add(l4=new JLabel(""));
        pProp.add(l5=new JLabel(""));
        JPanel2 pBottom=new JPanel2(new BorderLayout());
        pBottom.add(pButton,"South");

        JPanel2 p1=new JPanel2(new BorderLayout());
        p1.add(cbUseTable=new JCheckBox(sUseTable),"North");
        cbUseTable.addActionListener(this);
        p1.add(pMode,"Center");
        p1.add(pProp,"South");
        setLayout(new BorderLayout());
        add(p1,"North");
        
        add(pBottom,"Center");
        clear();
        ip=new InterfaceProp("","");
        updatePropPane();
    }
    public void updatePropPane()
    {
        l1.setText("ID:"+ip.toString());
        l2.setText("Cohesion:"+ip.coh);
        l3.setText("Dilation:"+ip.dil);
        l4.setText("Friction:"+ip.fri);
        l5.setText("T.Bond:"+ip.bond);
    }
    public void updateStatus()
    {
        if(cbUseTable.isSelected()) super.updateStatus();
        else setStatus("Interface not used. Check [Use Interface] to add.");
    }

    public boolean init()
    {
        setTable(null);
        if(FlacManager.getMiniInfo()==null) return false;
        if(!super.init()) return false;
        cbUseTable.setSelected(true);
        VectTable vt=((MiniInfo)FlacManager.getMiniInfo()).vtIface0;
        VectTable t;
        // The stored table is copied under this tool's id, so edits reach MiniInfo only through
        // execute. A stored table with fewer than two nodes is replaced by the default flat line.
        if(vt==null) t=new VectTable(tabid);
        else t=vt.copy(tabid);
        setTable(t);
        if(t.getNodeCount()<2) clear();
        InterfaceProp ip0=((MiniInfo)FlacManager.getMiniInfo()).ifaceProp;
        // The properties are cloned for the same reason: they are stored only on execute.
        if(ip0!=null) ip=(InterfaceProp)ip0.clone();
        updatePropPane();
        MiniInfo mi=(MiniInfo)FlacManager.getMiniInfo();
        mi.clearPlot();
        updateStatus();
        updateEnabled();
        return true;
    }
    public float getBottom()
    { return ((MiniInfo)FlacManager.getMiniInfo()).rvLowerLeft.y; }
    public float getTop()
    {
        MiniInfo mi=((MiniInfo)FlacManager.getMiniInfo());
        // The top is the higher of the two upper corners. For example, bottom -20 and corner
        // heights 0 and 2 put the cleared line at y=-9.
        return Math.max(mi.rvUpperLeft.y,mi.rvUpperRight.y);
    }
    public void clear()
    {
        if(!isToolReady()) return;
        // When the interface is unused, no table is built.
        if(cbUseTable!=null && !cbUseTable.isSelected())
            return;
        super.clear();
        float cy=(getBottom()+getTop())/2;
        getTable().getStart().v.y=cy;
        getTable().getEnd().v.y=cy;
    }
    public void execute()
    {
        MiniInfo mi=(MiniInfo)FlacManager.getMiniInfo();
        if(cbUseTable.isSelected())
        {
            mi.setIface(getTable());
            mi.ifaceProp=ip;
        }
        else
        {
            mi.setIface((VectTable)null);
            // The properties are stored even when the interface is switched off.
            mi.ifaceProp=ip;
        }
    }
    public void updateEnabled()
    {
        boolean x=cbUseTable.isSelected();
        bEditValue.setEnabled(x);
        rbAdd.setEnabled(x);
        rbDelete.setEnabled(x);
    }
    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource()==cbUseTable)
        {
            updateEnabled();
            // Unchecking drops the table. Checking it again rebuilds a default flat line through
            // clear, so a previous shape is not restored.
            if(!cbUseTable.isSelected() && getTable()!=null) setTable(null);
            else clear();
            updateStatus();
            repaintView();
        }
        else if(e.getSource()==bProp)
        {
            InterfaceProp ip0=ProjectModels.getInstance().editInterfaceProp(ip);
            // A null result keeps the current properties.
            if(ip0!=null) ip=ip0;
            updatePropPane();
        }
        else super.actionPerformed(e);
    }
}
