/*
 * Edits an ordered list of PlotItem objects shown in a DynaList backed by a DefaultListModel. A
 * name box and toolbar sit on top, a split pane fills the middle and a status label sits at the
 * bottom. The Up, Down, Delete and Clear buttons route through actionPerformed to methods that
 * change the model, reselect a row and report in the status label. The right side of the split
 * holds the Add button plus whatever component setTreePane supplies. Callers read or replace the
 * whole list with copyItems and addItems.
 */
package flac500.gui.kernel.plot;

import flac500.gui.kernel.JToolBar2;
import flac500.gui.kernel.swing.DynaList;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/** PlotEditPane.
 * this <code>JPanel</code> edits the list of items making up a plot.
 */

public class PlotEditPane extends JPanel implements ActionListener {
    public static final String sAdd = "Add", sEdit = "Edit", sUp = "Up", 
	sDown = "Down", sDelete = "Delete", sClear = "Clear";
    public static final String sAddTip ="Add selected item from tree to list", 
	sEditTip = "Edit switches for selected item(s)", sUpTip = "Move selected item up in list", 
	sDownTip = "Move selected item down in list", sDeleteTip = "Delete selected item(s)", 
	sClearTip = "Clear all items from list";
    public static final char cAdd = 'A', cEdit = 'E', cUp = 'U', cDown = 'D', 
	cDelete = 'L', cClear = 'R';

    /**
     * Items are held as Objects; getPlotItem casts them back to PlotItem, so anything else placed
     * here makes that cast fail.
     */
    public DefaultListModel listmodel = new DefaultListModel();
    public DynaList list = new DynaList(listmodel);
    public JScrollPane slist = new JScrollPane(list);
    
    public JButton bAdd, bEdit;

    private JPanel2 panelbuttons = new JPanel2();
    private JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
    private JPanel2 pRight = new JPanel2(new BorderLayout());

    private JLabel lStatus = new JLabel("Select plot items to include");
    
    public JToolBar2 tb = new JToolBar2();
    private JPanel2 topPanel = new JPanel2(new BorderLayout());
    public InputBox iName = new InputBox("Name",0,0);

    public String toString() {
	return "PlotEditPane";
    }

    /** appends the names of all items in the list to the given StringBuffer */
    public void getSelectedItems(StringBuffer sb) {
	// Each element is preceded by a space, so items named a and b give " a b"; an empty list
	// appends nothing.
	for (int i=0; i<listmodel.getSize(); i++) {
	    sb.append(" ");
	    sb.append( ""+listmodel.getElementAt(i) );
	}
    }
    
    public PlotEditPane() {
	topPanel.add( iName, BorderLayout.NORTH);
	topPanel.add( tb, BorderLayout.SOUTH);
	tb.setFloatable(false);

	JPanel2 p = new JPanel2();
	p.setLayout(new FlowLayout());
	JPanel2 p2 = new JPanel2();
	p2.setLayout(new BorderLayout());
	p2.add(lStatus,BorderLayout.NORTH);
	p2.add(p,BorderLayout.SOUTH);

	// Five rows, one per button added below, stacked in a single column to the left of the list.
	panelbuttons.setLayout(new GridLayout(5,1));
	panelbuttons.add( bEdit = new JButton2(sEdit,this,sEditTip,cEdit) );
	panelbuttons.add( new JButton2(sUp,this,sUpTip,cUp) );
	panelbuttons.add( new JButton2(sDown,this,sDownTip,cDown) );
	panelbuttons.add( new JButton2(sDelete,this,sDeleteTip,cDelete) );
	panelbuttons.add( new JButton2(sClear,this,sClearTip,cClear) );
	JPanel2 c1 = new JPanel2();
	c1.setLayout(new BorderLayout());
	slist.setColumnHeaderView(new JLabel("Add Plot Items"));
	c1.add(slist,BorderLayout.CENTER);
	c1.add(panelbuttons,BorderLayout.WEST);
	sp.setRightComponent(pRight);
	// bAdd takes the top of the right pane; setTreePane later fills the centre beneath it.
	pRight.add( bAdd = new JButton2(sAdd,this,sAddTip,cAdd), 
		    BorderLayout.NORTH);
	sp.setLeftComponent(c1);
	// The divider starts 160 pixels from the left edge.
	sp.setDividerLocation(160);
	setLayout(new BorderLayout());
	add(topPanel,BorderLayout.NORTH);
	add(sp,BorderLayout.CENTER);
	add(p2,BorderLayout.SOUTH);
    }
    
    public void 
    setTreePane(JComponent c) {
	pRight.add(c,BorderLayout.CENTER);
    }
    
    public void
    setStatus(String s) {
	lStatus.setText(s);
    }

    public void
    addTool(JButton2 tbi)
    {    tb.add(tbi); }
    
    public int[]
    getSelectedPlotItems()
    {
	return list.getSelectedIndices();
    }
    
    public void
    setSelectedPlotItem(int n)
    {
	// Out-of-range indices, including -1 or any index into an empty list, are ignored and leave
	// the selection unchanged.
	if (n>=0 && n<listmodel.getSize()) {
	    list.setSelectedIndex(n);
	    list.repaint();
	}
    }
    
    public void
    addItem(PlotItem pi)
    {
	listmodel.addElement(pi);
	// Selects the new last row, so after addItems loads several items the last one ends up
	// selected.
	setSelectedPlotItem(listmodel.getSize()-1);
	setStatus("Add item:"+pi);
    }
    
    public PlotItem
    getPlotItem(int n)
    { return (PlotItem)listmodel.getElementAt(n); }
    
    public PlotItem[]
    copyItems()
    { 
	PlotItem[] pi = new PlotItem[listmodel.getSize()];
	for (int i=0; i<pi.length; i++)
	    pi[i] = getPlotItem(i);
	return pi;
    }
    
    public void
    addItems(PlotItem[] pi)
    {
	// Existing items are dropped first, so a null array simply empties the list.
	listmodel.removeAllElements();
	if (pi==null)
	    return;
	for (int i=0; i<pi.length; i++)
	    addItem(pi[i]);
    }
    
    public void
    deleteItems()
    {
	int[] n = getSelectedPlotItems();
	if (n==null || n.length<=0)
	    return;
	StringBuffer sb = new StringBuffer("Deleted item(s):");
	// Removes from the highest selected index downwards, because JList returns selected indices in
	// ascending order and removing a lower one first would shift the rest. Example: selection
	// {1,3} removes 3 then 1 and reports "Deleted item(s): 3 1".
	for (int i=n.length-1; i>=0; i--) {
	    listmodel.removeElementAt(n[i]);
	    sb.append(" "+n[i]);
	}
	setStatus(sb.toString());
	// Reselects at the first deleted position, stepping back one if that is now past the end:
	// deleting index 4 of five items selects 3; deleting the only item gives -1 and no selection.
	if (n[0]>=listmodel.getSize())
	    n[0]--;
	if (n[0]>=0)
	    setSelectedPlotItem(n[0]);
    }
    
    public void
    moveUpItem()
    {
	int n = list.getSelectedIndex();
	// Swaps the selected item with the one above; row 0 or no selection (-1) does nothing. With
	// several rows selected, getSelectedIndex gives the first.
	if (n>0) {
	    Object o = listmodel.getElementAt(n-1);
	    listmodel.setElementAt(listmodel.getElementAt(n), n-1);
	    listmodel.setElementAt(o, n);
	    setSelectedPlotItem(n-1);
	}
    }
    
    public void
    moveDownItem()
    {
	int n = list.getSelectedIndex();
	// Swaps with the row below only when a row is selected and it is not the last.
	if (n>=0 && n<listmodel.getSize()-1) {
	    Object o = listmodel.getElementAt(n+1);
	    listmodel.setElementAt(listmodel.getElementAt(n), n+1);
	    listmodel.setElementAt(o, n);
	    setSelectedPlotItem(n+1);
	}
    }
    
    public void
    clearList()
    { 
	listmodel.removeAllElements(); 
	// Also blanks the name field, which addItems leaves untouched.
	iName.tf.setText("");
    }
    
    public void
    actionPerformed(ActionEvent e) {
	// Only button events are handled, dispatched by comparing the action command with the label
	// constants.
	if (!(e.getSource() instanceof JButton))
	    return;
	String x = e.getActionCommand();
	if (x.equals(sDelete))
	    deleteItems();
	else if (x.equals(sUp))
	    moveUpItem();
	else if (x.equals(sDown))
	    moveDownItem();
	else if (x.equals(sClear)) {
	    clearList();
	    setStatus("Cleared all items");
	}
    }
}
