/*
 * Lets the user build and edit a list of four-corner exclude regions on the plot, either by
 * dragging out a rubber-band rectangle in Add mode or by dragging corner points of the selected
 * regions in Edit mode. The list model dlm is the working copy: init fills it from the MiniInfo
 * exclude list and execute writes it back. Mouse handlers draw in XOR mode, painting the regions
 * once to erase them and again after the change, so each erase must match the previous draw
 * exactly. createTool must run before init and the handlers, because they read the buttons and
 * list it builds.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.ColorInfo;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.util.IVect;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Create or edit a list of exclude regions (four-point polygons)
 */
public class ExcludeRegionTool extends VFToolPane2 implements MouseListener,MouseMotionListener,ActionListener
{
	/**
	 * Colour for regions that are not selected; selected regions use the viewport foreground
	 * colour in Add mode and the marker drawing in Edit mode.
	 */
	public static ColorInfo ciExcludeReg=new ColorInfo("Exclude Region boundary","Model",Color.cyan);

	public static final String sAdd="Add";
	public static final String sEdit="Edit";
	public static final String sRect="Rectangle?";

	/**
	 * actionPerformed dispatches by comparing the action command with these labels.
	 */
	public static final String sNew="New Region";
	public static final String sNewTip="Create new Region";
	public static final char cNew='N';

	public static final String sCopy="Copy Region";
	public static final String sCopyTip="Copy selected Region";
	public static final char cCopy='C';

	public static final String sEditValue="Edit Points";
	public static final String sEditValueTip="Show dialog with numeric values";
	public static final char cEditValue='E';

	public static final String sDelete="Delete";
	public static final String sDeleteTip="Delete selected Region";
	public static final char cDelete='D';

	JRadioButton rbAdd,rbEdit;
	JCheckBox cbRect;

	protected JButton2 bNew,bCopy,bDelete,bEditValue;
	protected JList list;
	protected DefaultListModel dlm;
	/**
	 * Rubber-band corners in model coordinates during an Add drag, null otherwise; finish starts
	 * as the same object as start, so mouseReleased can tell by identity whether the mouse moved.
	 */
	RVect start,finish;
	/**
	 * Region being dragged out; it is already in dlm and selected while the drag runs.
	 */
	ExcludeRegionItem riAdding;

	public ExcludeRegionTool()
	{	setName("Exclude Region");
		setTitle("Exclude Region tool");
		setHelpFile("excluderegion.htm");
		di.drawboundary=1;
		di.drawmaterial=1;
		di.copyToDefault();
	}

	public void createTool()
	{	FlacManager.getMainFrame().showBusy(true);
		JPanel2 pMode=new JPanel2(new GridLayout(2,1));
		pMode.setBorder(BorderFactory.createTitledBorder("Mode"));
		pMode.add(rbAdd=new JRadioButton(sAdd,true));
		rbAdd.addActionListener(this);
		pMode.add(rbEdit=new JRadioButton(sEdit));
		rbEdit.addActionListener(this);
		new ButtonGroup2(rbAdd,rbEdit);

		// The model holds ExcludeRegionItem objects, which every method casts to.
		JScrollPane sp=new JScrollPane(list=new JList(dlm=new DefaultListModel()));
		sp.setBorder(BorderFactory.createTitledBorder("Regions"));
		sp.setPreferredSize(new Dimension(40,150));

		JPanel2 pTop=new JPanel2(new BorderLayout());
		pTop.add(pMode,BorderLayout.NORTH);
		pTop.add(cbRect=new JCheckBox(sRect));
		cbRect.addActionListener(this);
		pTop.add(sp,BorderLayout.SOUTH);

		JPanel2 pButton=new JPanel2(new GridLayout(5,1));
		pButton.add(bNew=new JButton2(sNew,this,sNewTip,cNew));
		pButton.add(bCopy=new JButton2(sCopy,this,sCopyTip,cCopy));
		pButton.add(bEditValue=new JButton2(sEditValue,this,sEditValueTip,cEditValue));
		pButton.add(new JLabel(" "));
		pButton.add(bDelete=new JButton2(sDelete,this,sDeleteTip,cDelete));

		// Selected regions draw differently and decide the Rectangle box, so both are refreshed on
		// every selection change.
		list.addListSelectionListener(new ListSelectionListener()
		{	public void valueChanged(ListSelectionEvent e)
			{	updateRectangleMode();
				repaintView();
			}
		});

		setLayout(new BorderLayout());
		add(pTop,BorderLayout.NORTH);
		add(pButton,BorderLayout.SOUTH);
		// The tool opens in Add mode, so only New and Copy start enabled.
		updateEnabled();
		FlacManager.getMainFrame().showBusy(false);
	}

	/**
	 * Ticks the Rectangle box only when every selected region has bRect set; with nothing selected
	 * it stays ticked.
	 */
	public void updateRectangleMode()
	{	boolean x=true;
		for(int i=0; i<dlm.size(); i++)
		{	if(list.isSelectedIndex(i))
			{	if(!((ExcludeRegionItem)dlm.elementAt(i)).bRect)
					x=false;
			}
		}
		cbRect.setSelected(x);
	}

	public String getExecuteButtonText()
	{	return " OK ";
	}

	public void resetState()
	{
	}

	/**
	 * Reloads the working list from the MiniInfo exclude list each time the tool opens; with no
	 * MiniInfo the list is left as it is.
	 */
	public boolean init()
	{	if(!super.init()) return false;
		getVFPane2().init();
		MiniInfo mi=(MiniInfo)FlacManager.getMiniInfo();
		if(mi!=null)
			mi.excludeRegList.copyToList(dlm);
		updateStatus();
		return true;
	}

	public boolean useBatch()
	{	return false;
	}

	/**
	 * Passes the same min and max to every region, so the result covers all of them.
	 */
	public void computeRange(RVect min,RVect max)
	{	for(int i=0; i<dlm.size(); i++)
		{	((ExcludeRegionItem)dlm.elementAt(i)).computeRange(min,max);
		}
	}

	/**
	 * Commits the working list back to MiniInfo; until then edits exist only in dlm.
	 */
	public void execute()
	{	MiniInfo mi=(MiniInfo)FlacManager.getMiniInfo();
		if(mi!=null)
			mi.excludeRegList.copyFromList(dlm);
	}

	/**
	 * A mode change refreshes the status text, enabled controls and view; toggling the Rectangle
	 * box applies the new setting to every selected region.
	 */
	public void actionPerformed(ActionEvent e)
	{	if(e.getSource() instanceof JButton)
		{	String x=e.getActionCommand();
			if(x.equals(sNew))
				addItem();
			else if(x.equals(sCopy))
				copyItems();
			else if(x.equals(sDelete))
				deleteItems();
			else if(x.equals(sEditValue))
				editItem();
		}
		else if(e.getSource() instanceof JRadioButton)
		{	updateStatus();
			updateEnabled();
			repaintView();
		}
		else if(e.getSource() instanceof JCheckBox)
		{	updateStatus();
			updateRectangles();
			repaintView();
		}
	}

	public void updateStatus()
	{	if(rbAdd.isSelected())
			setStatus("Use the mouse to drag out a new region rectangle.");
		else
			setStatus("Select active region(s) from list. Click and drag selected region points. Right click for numeric input.");
	}

	/**
	 * Add mode enables only New and Copy; Edit mode enables Edit Points, Delete and the Rectangle
	 * box.
	 */
	public void updateEnabled()
	{	boolean x=rbAdd.isSelected();
		bNew.setEnabled(x);
		bCopy.setEnabled(x);
		bEditValue.setEnabled(!x);
		bDelete.setEnabled(!x);
		cbRect.setEnabled(!x);
	}

/** Edit the Value of the selected rectangles using a dialog
 */
	public void editItem()
	{	for(int i=0; i<dlm.size(); i++)
		{	if(list.isSelectedIndex(i))
			{	if(!((ExcludeRegionItem)dlm.elementAt(i)).edit())
					return;
				// Repaints after each accepted dialog so the change shows before the next one
				// opens.
				repaintView();
			}
		}
	}

	/**
	 * One more than the largest id in the list: ids 3, 7, 5 give 8, and an empty list gives 1.
	 */
	public int getNextID()
	{	int id=0;
		for(int i=0; i<dlm.size(); i++)
		{	ExcludeRegionItem ri=(ExcludeRegionItem)dlm.elementAt(i);
			if(id<ri.id) id=ri.id;
		}
		return id+1;
	}

/** Add a new item to the list using a dialog, preset to the model extremes.
 */
	public void addItem()
	{	if(!isToolReady()) return;
		// Seeded past any real coordinate so the model range replaces them.
		RVect min=new RVect(1E30f,1E30f);
		RVect max=new RVect(-1E30f,-1E30f);
		((MiniInfo)FlacManager.getMiniInfo()).computeModelRange(min,max);
		// Corners run (min.x,min.y), (min.x,max.y), (max.x,max.y), (max.x,min.y), the same order
		// updateRectangle uses.
		ExcludeRegionItem ri=new ExcludeRegionItem(getNextID(),min.x,min.y,min.x,max.y,max.x,max.y,max.x,min.y);
		// A cancelled dialog discards the new region.
		if(!ri.edit())
			return;
		dlm.addElement(ri);
		list.setSelectedIndex(dlm.size()-1);
		// Switches to Edit mode so the new region's corners can be dragged at once.
		rbEdit.setSelected(true);
		updateEnabled();
		repaintView();
	}

/** Delete the selected items from the list.
 */
	public void deleteItems()
	{	if(!isToolReady()) return;
		int sel[]=list.getSelectedIndices();
		if(sel==null || sel.length==0) return;
		// Removes from the highest index down so earlier removals do not shift indices still to be
		// removed; selected 2 and 5 remove 5 first, then 2.
		for(int i=sel.length-1; i>=0; i--)
			dlm.removeElementAt(sel[i]);
		repaintView();
		// Reselects the item now at the first deleted position, or the last item if that ran past
		// the end: deleting index 4 of 5 items leaves 4, so index 3 is selected.
		if(list.getSelectedIndex()==-1)
		{	int n=sel[0];
			if(n>=dlm.size()) n=dlm.size()-1;
			if(n>=0)
				list.setSelectedIndex(n);
		}
	}

/** Copy the selected items to the end of the list.
 */
	public void copyItems()
	{	if(!isToolReady()) return;
		// Takes the selection before adding anything, so the copies appended below are not copied
		// again.
		Object[] sel=list.getSelectedValues();
		if(sel==null) return;
		for(int i=0; i<sel.length; i++)
		{	ExcludeRegionItem ri=(ExcludeRegionItem)sel[i];
			ExcludeRegionItem ri2;
			dlm.addElement(ri2=ri.copyItem());
			if(i==0)
				list.setSelectedIndex(dlm.size()-1);
			// The id is set after the copy joins the list; the copy still carries its source's id,
			// so getNextID returns a larger one. Copying id 2 from ids 1 and 2 gives 3.
			ri2.id=getNextID();
		}
		rbEdit.setSelected(true);
		updateEnabled();
		repaintView();
	}

	/**
	 * RVect objects returned by pickPoint for the selected regions on the last press; movePoints
	 * and the right-click dialog set each of them to the new position.
	 */
	Vector vDragPoints=new Vector();

	/**
	 * 2 when the Rectangle box is ticked, else 1; passed to pickPoint and drawAll.
	 */
	public int getBoxStep()
	{	if(cbRect.isSelected()) return 2; else return 1;
	}

/** draw all regions, the selected ones last
 */
	public void drawRegions(Graphics g)
	{	int boxstep=getBoxStep();
		if(rbAdd.isSelected())
		{	for(int i=0; i<dlm.size(); i++)
			{	if(!list.isSelectedIndex(i))
					((ExcludeRegionItem)dlm.elementAt(i)).drawAll(getViewport(),false,boxstep,ciExcludeReg.getColor());
			}
			for(int i=0; i<dlm.size(); i++)
			{	if(list.isSelectedIndex(i))
					((ExcludeRegionItem)dlm.elementAt(i)).drawAll(getViewport(),false,boxstep,getViewport().ciFore.getColor());
			}
		}
		else
		{	for(int i=0; i<dlm.size(); i++)
			{	if(!list.isSelectedIndex(i))
					((ExcludeRegionItem)dlm.elementAt(i)).drawAll(getViewport(),false,boxstep,ciExcludeReg.getColor());
			}
			for(int i=0; i<dlm.size(); i++)
			{	if(list.isSelectedIndex(i))
					((ExcludeRegionItem)dlm.elementAt(i)).drawAll(getViewport(),true,boxstep,null);
			}
		}
	}

	/**
	 * Acts only when the viewport mouse tool is 0.
	 */
	public void mousePressed(java.awt.event.MouseEvent e)
	{	if(getViewport().getMouseTool()!=0) return;
		// Edit items
		if(rbEdit.isSelected())
		{	vDragPoints.removeAllElements();
			// Every selected region is asked for a point under the mouse, so corners shared by
			// several selected regions move together.
			for(int i=0; i<dlm.size(); i++)
			{	if(list.isSelectedIndex(i))
				{	ExcludeRegionItem ri=(ExcludeRegionItem)dlm.elementAt(i);
					RVect p=ri.pickPoint(getViewport(),e.getX(),e.getY(),ViewPane.markerBoxSize,getBoxStep());
					if(p!=null)
						vDragPoints.addElement(p);
				}
			}
			// Right-click on a picked point opens a dialog seeded from the first point and, on OK,
			// sets all picked points to the entered value; it returns before super.mousePressed.
			if((e.getModifiers() & InputEvent.BUTTON3_MASK)!=0 && vDragPoints.size()>0)
			{	RVect p=new RVect();
				p.set((RVect)vDragPoints.elementAt(0));
				if(Ui.editRVectDialog("Point",e.getX(),e.getY(),p,null))
				{	for(int i=0; i<vDragPoints.size(); i++)
						((RVect)vDragPoints.elementAt(i)).set(p);
				}					
				repaintView();
				return;
			}
		}
		// Add new item
		else
		{	if((e.getModifiers() & InputEvent.BUTTON3_MASK)==0)
			{	start=getVFPane2().mouseToReal(e);
				doSnapper(start,e);
				finish=start;
				riAdding=new ExcludeRegionItem(getNextID(),0,0,0,0,0,0,0,0);
				updateRectangle();
				dlm.addElement(riAdding);
				list.setSelectedIndex(dlm.size()-1);
			}
		}
		super.mousePressed(e);
	}

	public void mouseDragged(java.awt.event.MouseEvent e)
	{	if(getViewport().getMouseTool()!=0) return;
		if(rbEdit.isSelected())
		{	if(vDragPoints.size()==0) return;
			// Moves the hover marker before the points move.
			drawBox(e);
			movePoints(e);
		}
		else
		{	if((e.getModifiers() & InputEvent.BUTTON3_MASK)!=0) return;
			// Erases the regions with one XOR draw, moves finish and redraws, so only the rubber
			// band changes on screen.
			Graphics g=getVFPane2().getGraphics();
			try
			{	getViewport().setGraphics(g);
				g.setXORMode(getVFPane2().getBackgroundColor());
				drawRegions(g);
				finish=getVFPane2().mouseToReal(e);
				doSnapper(finish,e);
				updateRectangle();
				drawRegions(g);
				g.setPaintMode();
			} finally
			{	g.dispose();
			}
		}
	}

	public void mouseReleased(java.awt.event.MouseEvent e)
	{	if(rbEdit.isSelected())
		{	if(vDragPoints.size()==0) return;
			// The full repaint below wipes the XOR marker, so its old position is dropped instead
			// of being erased later.
			ivOld=null;
		}
		else
		{	if((start!=finish)&&(start.dist(finish)>0))
			{	start=null;
				finish=null;
				rbEdit.setSelected(true);
				updateEnabled();
			}
			else if(start!=null)
			{	deleteItems(); // Delete current selection
				start=null;
				finish=null;
			}
		}
		// Runs after every release that reaches here, whichever mode made the change.
		for(int i=0; i<dlm.size(); i++)
			if(list.isSelectedIndex(i))
				((ExcludeRegionItem)dlm.elementAt(i)).testOrientation();
		repaintView();
	}

	/**
	 * Also called after moving points so the Rectangle setting is applied again to the changed
	 * regions.
	 */
	public void updateRectangles()
	{	for(int i=0; i<dlm.size(); i++)
		{	if(list.isSelectedIndex(i))
				((ExcludeRegionItem)dlm.elementAt(i)).setRectangle(cbRect.isSelected());
		}
	}

/** rectangle rubber band
 */
	public void updateRectangle()
	{	float x1=Math.min(start.x,finish.x);
		float y1=Math.min(start.y,finish.y);
		float x2=Math.max(start.x,finish.x);
		float y2=Math.max(start.y,finish.y);
		riAdding.pos[0].set(x1,y1);
		riAdding.pos[1].set(x1,y2);
		riAdding.pos[2].set(x2,y2);
		riAdding.pos[3].set(x2,y1);
	}

	public void mouseEntered(java.awt.event.MouseEvent e)
	{	if(getViewport().getMouseTool()!=0) return;
		if(!rbEdit.isSelected()) return;
		drawBox(e);
	}

	public void mouseExited(java.awt.event.MouseEvent e)
	{	if(!rbEdit.isSelected()) return;
		repaintView();
	}

	public void mouseMoved(java.awt.event.MouseEvent e)
	{	if(getViewport().getMouseTool()!=0) return;
		if(!rbEdit.isSelected()) return;
		drawBox(e);
	}

	/**
	 * Port position of the marker box currently drawn in XOR mode, or null when none is shown.
	 */
	IVect ivOld=null;
	/**
	 * Only the first selected region is checked, since the loop breaks after it; a miss leaves
	 * ivNew null, which erases the old box.
	 */
	public void drawBox(MouseEvent e)
	{	IVect ivNew=null;
		for(int i=0; i<dlm.size(); i++)
		{	if(!list.isSelectedIndex(i)) continue;
			ExcludeRegionItem ri=(ExcludeRegionItem)dlm.elementAt(i);
			RVect p=ri.pickPoint(getViewport(),e.getX(),e.getY(),ViewPane.markerBoxSize,getBoxStep());
			if(p!=null)
			{	ivNew=new IVect();
				getViewport().realToPort(p,ivNew);
			}
			// XOR-drawing the same box again would erase it, so an unchanged position returns
			// early.
			if(ivOld!=null && ivNew!=null && ivOld.x==ivNew.x && ivOld.y==ivNew.y) return;
			Graphics g=getVFPane2().getGraphics();
			try
			{	getViewport().setGraphics(g);
				g.setXORMode(getVFPane2().getBackgroundColor());
				g.setColor(getViewport().ciControl.getColor());
				// Box is 2r wide and centred on the point.
				int r=ViewPane.markerBoxSize;
				if(ivOld!=null)
					g.drawRect(ivOld.x-r,ivOld.y-r,r+r,r+r);
				if(ivNew!=null)
					g.drawRect(ivNew.x-r,ivNew.y-r,r+r,r+r);
				g.setPaintMode();
			} finally
			{	g.dispose();
			}
			ivOld=ivNew;
			break;
		}
	}

	/**
	 * Holding Ctrl uses snapPoint, which in this class leaves the point as it is; otherwise the
	 * viewport snapper adjusts it.
	 */
	public void doSnapper(RVect p,MouseEvent e)
	{	if((e.getModifiers() & InputEvent.CTRL_MASK)!=0)
			snapPoint(p);
		else
			getViewport().snapper(p);
	}

/** Snap a point while the snap key is held; does nothing here.
 */
	public float snapPoint(RVect v)
	{	return 0;
	}

	/**
	 * Sets every picked point to the snapped mouse position and reapplies the Rectangle setting,
	 * between two XOR draws of the regions.
	 */
	public void movePoints(MouseEvent e)
	{	RVect p=new RVect();
		Graphics g=getVFPane2().getGraphics();
		try
		{	getViewport().setGraphics(g);
			g.setXORMode(getVFPane2().getBackgroundColor());
			drawRegions(g);
			p=getVFPane2().mouseToReal(e);
			doSnapper(p,e);
			for(int i=0; i<vDragPoints.size(); i++)
				((RVect)vDragPoints.elementAt(i)).set(p);
			updateRectangles();
			drawRegions(g);
			g.setPaintMode();
		} finally
		{	g.dispose();
		}
	}

	/**
	 * Normal repaint path, drawing the regions in paint mode.
	 */
	public void drawTools(Graphics g)
	{	drawRegions(g);
	}
}
