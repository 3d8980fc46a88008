/*
 * Lets the user lay applied boundary conditions along the x range of a mini model. In Add mode a
 * press and drag set start and finish, clamped to the model's left and right x; release enables
 * Assign, which takes a property from the tree and, for valued types, a value from a modal dialog
 * before adding a new ApplyData to the list model. Edit and Remove modes pick the entry under the
 * mouse x and highlight it with XOR drawing. init fills the list with clones of the model's chain,
 * and execute links the list back into MiniInfo.applydata and empties it.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.ColorInfo;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.DataTreeNode;
import flac500.gui.kernel.swing.DynaList;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.ApplyTree;
import flac500.gui.main.tools.ApplyTreeNode;
import flac500.gui.main.tools.ApplyTreeNode2;
import flac500.gui.main.tools.flac.ValuePane;
import flac500.gui.util.IVect;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

public class ApplyTool2 extends VFToolPane2 implements MouseListener,MouseMotionListener
	,ActionListener,TreeSelectionListener
{
	/** Color of the apply path */
	public static ColorInfo ciPath=new ColorInfo("Apply path","Model",Color.red);
	
	/**
	 * These labels are both action commands and, in Edit and Remove modes, the Assign button's
	 * label.
	 */
	public static final String sAdd="Add"; // for radio buttons
	public static final String sEdit="Edit";
	public static final String sRemove="Remove";
	
	public static final String sReset="Reset";
	public static final String sAssign="Assign";
	public static final String sResetTip="Reset current apply paths";
	public static final String sAssignTip="Assign defined apply boundary";
	public static final String sEditTip="Edit selected applied boundary condition";
	public static final String sRemoveTip="Remove selected applied boundary condition";

	public static final char cReset='R';
	public static final char cAssign='A';

	/**
	 * Ends of the path being drawn in Add mode, both null when none is started; finish may have a
	 * smaller x than start.
	 */
	private RVect start,finish;
	
	/**
	 * settype is the selected node's label, or empty for a node with empty content, and a trailing
	 * '-' marks a type that takes no value; setunit is the unit name for the node's dimension, or
	 * null.
	 */
	String settype=null;
	String setunit=null;
	
	private JButton2 bAssign,bReset;
	private JRadioButton rbAdd,rbEdit,rbRemove;
	/**
	 * Only enableAssign changes it, and only in Add mode; while true, presses near a marker move
	 * the path and drags are ignored.
	 */
	public boolean pathdone; // true when selected path to position value
	
	ValuePane valuepane;
	BoxDialog vpd;
	/**
	 * Taken from the model's lower left and lower right corners in init; mouseToReal clamps x into
	 * this range.
	 */
	float x1,x2; // maximum range
	
	DataTreeNode rootNode;
	DefaultTreeModel treeModel;
	ApplyTree tree;
	JScrollPane spTree;

	DefaultListModel dlm; // data
	DynaList list;
	JScrollList2 spList;

	JPanel2 pProp;
	
	// drawing and selecting
	ApplyData adhigh;

// methods *******************************************************
	public boolean verifyExecution() { return true; }

	/**
	 * Turns boundary drawing on and apply drawing off, then stores those settings as the default.
	 */
	public ApplyTool2()
	{
		setName("Apply");
		setTitle("Apply boundary condition Tool");
		setHelpFile("applytool2.htm");
		di.drawboundary=1;
		di.drawapply=0;
		di.copyToDefault();
	}
	
	/**
	 * Builds the applied list and mouse mode radios on top, the property tree in the middle and
	 * Assign and Reset at the bottom; showBusy(false) sits in finally so the busy state ends even
	 * if building throws.
	 */
	public void createTool()
	{
		FlacManager.getMainFrame().showBusy(true);
	try
	{
		JPanel2 pMode;
		JPanel2 pDone1;
		JPanel2 pTop;
		
		pProp=new JPanel2(new BorderLayout());
		pProp.setBorder(BorderFactory.createTitledBorder("B.C. types"));
		
		pMode=new JPanel2(new BorderLayout());
		pMode.setBorder(BorderFactory.createTitledBorder("Mouse Mode"));
		pMode.add(rbAdd=new JRadioButton(sAdd),BorderLayout.WEST);
		rbAdd.addActionListener(this);
		pMode.add(rbEdit=new JRadioButton(sEdit),BorderLayout.CENTER);
		rbEdit.addActionListener(this); 
		pMode.add(rbRemove=new JRadioButton(sRemove),BorderLayout.EAST);
		rbRemove.addActionListener(this); 
		
		new ButtonGroup2(rbAdd,rbEdit,rbRemove);
		rbAdd.setSelected(true); // starting mode
		
		pTop=new JPanel2(new BorderLayout());
		pTop.add(spList=new JScrollList2(list=new DynaList(dlm=new DefaultListModel())),BorderLayout.NORTH);
		
		pTop.add(pMode,BorderLayout.CENTER);
		list.setVisibleRowCount(4);
		
		pDone1=new JPanel2(new GridLayout(2,1));
		pDone1.add(bAssign=new JButton2(sAssign,this,sAssignTip,cAssign),BorderLayout.NORTH);
		// Both buttons start disabled; enableAssign turns them on once a path is finished.
		bAssign.setEnabled(false);
		pDone1.add(bReset=new JButton2(sReset,this,sResetTip,cReset));
		bReset.setEnabled(false);

		JPanel2 pDone=new JPanel2(new BorderLayout());
		pDone.add(pDone1,BorderLayout.NORTH);
		
		setLayout(new BorderLayout());
		add(pTop,BorderLayout.NORTH);
		add(pProp,BorderLayout.CENTER);
		add(pDone,BorderLayout.SOUTH);
		
		pProp.add(spTree=new JScrollPane(tree=new ApplyTree()),BorderLayout.CENTER);
		tree.addTreeSelectionListener(this);
		updateTree();
	} finally
	{
		FlacManager.getMainFrame().showBusy(false);
	}
	}

	/**
	 * While the list is empty it asks for only 50 by 50 pixels, so an empty applied list takes
	 * little room; otherwise it uses the normal preferred size.
	 */
	class JScrollList2 extends JScrollPane
{
	JList list;
	public JScrollList2(JList l)
	{
		super(l);
		setBorder(BorderFactory.createTitledBorder("Applied List"));
		list=l;
	}
	Dimension d=new Dimension(50,50);
	public Dimension getPreferredSize()
	{
		if (list.getModel().getSize()==0)
			return d; // none
		return super.getPreferredSize();
	}
}
	public void resetState()
	{
	}
	
	// TreeSelectionListener ***********************************************
	/** User can be in any mode...
	*/
	public void updateSelection()
	{
		// A node labelled X with content c and a unit u gives the status "X:c [u]"; with no node
		// selected, settype and setunit keep their previous values.
		String s;
		DataTreeNode tn=tree.getCurrentNode();
		// Get szTool and szVar depending on type...
		if (tn==null)
			s="";
		else
		{
			s=tn.content;
			if (s.equals(""))
			{
				settype="";
				setunit=null;
			} else
			{
				settype=tn.toString();
				if (tn.dim!=null)
				{
					setunit=FlacManager.getUnitInfo().getUnitName(tn.dim);
					s=s+" ["+setunit+"]";
				} else
					setunit=null;
			}
		}
		if (s.equals(""))
			setStatus("Select information");
		else
			setStatus(settype+":"+s);
	}
	// TreeSelectionListener
	public void valueChanged(TreeSelectionEvent e)
	{
		updateSelection();
	}
	
	// ActionListener *************************************************
	public void enableAssign(boolean flag)
	{
		// In Add mode flag marks the path complete: Assign and Reset follow it and the mode radios
		// are disabled while a path waits, which holds the mode until the path is assigned or
		// reset. In Edit or Remove, Assign stays enabled and the tree is cleared and disabled, as
		// those modes work on list entries.
		if (rbAdd.isSelected())
		{ 
			pathdone=flag; // apply path is done
			bAssign.setEnabled(flag);
			bReset.setEnabled(flag);
			rbAdd.setEnabled(!flag);
			rbEdit.setEnabled(!flag);
			rbRemove.setEnabled(!flag);
			tree.setEnabled(true);
			updateStatus();
		} else
		{
			bAssign.setEnabled(true);
      tree.setSelectionRow(-1);
			tree.setEnabled(false); // no selection
		}
	}
	
	public void actionPerformed(ActionEvent e)
	{
		String x=e.getActionCommand();
		// Reset is handled here and then falls through; its source is neither a radio nor bAssign,
		// so nothing below runs for it.
		if (x.equals(sReset))
			reset();
		if (e.getSource() instanceof JRadioButton)
		{
			if (x.equals(sAdd)) 
			{
				// Coming back to Add marks the path done only if a start point is still set.
				enableAssign(start!=null);
				bAssign.setText(sAssign);
				bAssign.setToolTipText(sAssignTip);
				updateStatus();
			} else if (x.equals(sEdit))
			{
				reset(); // clear selection && start/finish path
				enableAssign(false);
				bAssign.setText(sEdit);
				bAssign.setToolTipText(sEditTip);
				updateStatus();
			} else if (x.equals(sRemove))
			{
				reset(); // clear selection
				bAssign.setText(sRemove); 
				bAssign.setToolTipText(sRemoveTip);
				enableAssign(false);
				updateStatus();
			}
			return;
		}
		if (e.getSource()==bAssign)
		{
			// The branch is picked by the button's command, compared with the labels the mode
			// radios give the button.
			if (x.equals(sEdit)) 
			{
				editProp((ApplyData)list.getSelectedValue());
			} else if (x.equals(sRemove))
			{
				deleteApply((ApplyData)list.getSelectedValue());
			} else if (x.equals(sAssign))
			{
				DataTreeNode tn=tree.getCurrentNode();
				if (tn==null || tn.content.equals(""))
				{
					Ui.messageDialog("Alert","Please first pick a property to assign.");
					return;
				}
				int type;
				// A settype ending in '-' means a type with no value (type 0); anything else, null
				// included, needs a value (type 1).
				if (settype!=null && settype.length()>0 && settype.charAt(settype.length()-1)=='-')
					type=0;
				else
					type=1;
				if (type>0)
				{
					if (tn instanceof ApplyTreeNode2)
					{
						return;
					} 
					if (settype==null)
						valuepane.setNames("Value","");
					else
					{
						String s=settype;
						if (setunit!=null)
							s=s+" ["+setunit+"]";
						valuepane.setNames(s,"");
					}
			      vpd.pack();
     			 valuepane.init();
					 // Shows the modal value dialog again until a non-empty value is given; cancel
					 // abandons the assignment and keeps the path.
					 for(;;)
					 {
			      vpd.setVisible(true); // this selects field
       			if (!vpd.resultOkay())
       				return;
              if (!valuepane.iValue.tf.getText().equals(""))
              	break;
           	Ui.messageDialog("Alert","Please give a value to assign.");
           	}
				}
				String name=tree.getCurrentNode().toString();
				if (type==0)
					name=settype.substring(0,name.length()-1); // remove '-'
				// The new entry takes the start and finish objects themselves; reset below only
				// drops this pane's references, so the entry keeps them.
				ApplyData ad=new ApplyData(start,finish,name,type,valuepane.getValue(),valuepane.getVarx(),valuepane.getVary());
				// drawsign comes from the tree node's data and scales the drawn magnitudes in
				// drawpath.
				ad.drawsign=((ApplyTreeNode)tree.getCurrentNode()).data;
				dlm.addElement(ad);
				reset();
			}
		} // add
	}
	
	// option mouse events
	public RVect mouseToReal(MouseEvent e)
	{
		// Only x is clamped to [x1,x2]; y is kept as mapped from the mouse.
		RVect v=getVFPane2().mouseToReal(e);
		if (v.x<x1) v.x=x1;
		if (v.x>x2) v.x=x2;
		return v;
	}
	/**
	 * Hit test in port pixels inside a square of half-width d, checking start first; with d=5, a
	 * point 4 pixels right and 3 down from start returns start, while one 5 pixels away in x
	 * returns nothing.
	 */
	public RVect pickNode(int x,int y,int d)
	{
		IVect nn=new IVect();
		getViewport().realToPort(start,nn); 
		if (Math.max(Math.abs(nn.x-x),Math.abs(nn.y-y))<d)
			return start;
		getViewport().realToPort(finish,nn);
		if (Math.max(Math.abs(nn.x-x),Math.abs(nn.y-y))<d)
			return finish;
		return null;
	}
	public void mousePressed(MouseEvent e)
	{
		if (getViewport().getMouseTool()==0)
		{
		if (rbAdd.isSelected())
		{
		// A right press on a marker opens a dialog to type its x directly; the typed value is
		// stored as given, without clamping to [x1,x2].
		if ((e.getModifiers()&MouseEvent.BUTTON3_MASK)!=0) // edit position of start or finish
		{
			RVect v=pickNode(e.getX(),e.getY(),5);
			if(v!=null)
			{
				v.x=Ui.editFloatDialog("Edit position","X ",e.getX(),e.getY(),v.x,null);
				showRange();
				repaintView();
				return;
			}
		} else
		{
		// With a finished path, pressing on either marker keeps the other end fixed: if start was
		// hit, the old finish becomes the start, and the new finish follows the mouse;
		// enableAssign(false) then lets a drag and release finish it again.
		if (pathdone)
		{
			RVect v=pickNode(e.getX(),e.getY(),5);
			if (v!=null) // change position of start or finish only (keep other pt)
			{
				if (v==start) // make sure finish is really far away
					start=finish;
				finish=mouseToReal(e);
				enableAssign(false);
			}
		} else
		{
			// A fresh press starts a zero-length path at the mouse, and dragging then moves
			// finish.
			start=mouseToReal(e);
			finish=new RVect(start);
			showRange();
		}	
			repaintView(); // marker
		}
		} else if (rbEdit.isSelected())
		{
			// Edit and Remove act on the entry under the mouse x, found by findApply; a click
			// outside every entry passes null, which both methods ignore.
			editProp(findApply(mouseToReal(e).x));		
		} else if (rbRemove.isSelected())
		{
			deleteApply(findApply(mouseToReal(e).x));		
		}
		}
		// The superclass gets every press, even when another viewport mouse tool is active.
		super.mousePressed(e);
	}
	public void showRange()
	{
		if (start==null||finish==null)
			return;
		setStatus("Apply on x="+start.x+" to "+finish.x);
	}
	/**
	 * Fills the value dialog with the entry's current numbers and writes them back only when the
	 * dialog ends with OK.
	 */
	public void editProp(ApplyData ad)
	{
		if (ad==null)
			return;
		valuepane.setNames(ad.name,"");
		valuepane.iValue.tf.setText(""+ad.val);
		valuepane.iVarx.tf.setText(""+ad.vx);
		valuepane.iVary.tf.setText(""+ad.vy);
    vpd.pack();
    valuepane.init();
    vpd.setVisible(true); // this selects field
		if (!vpd.resultOkay())
			return;
		ad.val=valuepane.getValue();
		ad.vx=valuepane.getVarx();
		ad.vy=valuepane.getVary();
		repaintView();
		FlacManager.getMainFrame().repaint();
	}
	public ApplyData findApply(float x)
	{
		for (int i=0;i<dlm.getSize();i++)
		{
			ApplyData ad=(ApplyData)dlm.getElementAt(i);
			// Matches only when p1.x < x < p2.x, checked in list order, so a click exactly on an
			// end point matches nothing.
			if (ad.p1.x<x && ad.p2.x>x)
				return ad;
		}
		return null;
	}
	public void deleteApply(ApplyData ad)
	{
		if (ad!=null)
		{
			dlm.removeElement(ad);
			repaintView();
		}
	}
	
	// MouseMotionListener **************************************
	public void mouseMoved(MouseEvent e)
	{
		if (getViewport().getMouseTool()!=0)
			return;
		if (rbAdd.isSelected())	
			return;
		highlightApply(findApply(mouseToReal(e).x));
	}
	
	// MouseListener **************************
	public void mouseEntered(MouseEvent e)
	{
		if (getViewport().getMouseTool()!=0)
			return;
		if (rbAdd.isSelected())	
			return;
		highlightApply(findApply(mouseToReal(e).x));
	}
	public void mouseExited(MouseEvent e)
	{
		if (getViewport().getMouseTool()!=0)
			return;
		if (rbAdd.isSelected())	
			return;
		highlightApply(null); 
	}
	/** Clears the highlighted apply and repaints the view */
	public void repaintView()
	{
		adhigh=null;
		super.repaintView();
	}
	
	public void highlightApply(ApplyData ad)
	{
		// The list selection follows as well. XOR drawing toggles, so drawing the old highlight
		// again erases it and drawing the new one shows it; adhigh must therefore match what is on
		// screen, and repaintView nulls it because a full repaint removes the XOR line.
		list.setSelectedValue(ad,true);		
		if (ad==adhigh)
			return;
		// need to get highlighted line way before it gets updated in repaintView()
		Graphics g=getVFPane2().getGraphics();
		try
		{
			getVFPane2().viewport.setGraphics(g);
			g.setXORMode(getVFPane2().getBackgroundColor());
			if (adhigh!=null)
				drawpath(g,adhigh,ciPath.getColor());
			if (ad!=null)
				drawpath(g,ad,ciPath.getColor());
			g.setPaintMode();
			adhigh=ad;
		} finally
		{
			g.dispose();
		}
	}

	public void mouseDragged(MouseEvent e)
	{
		if (getViewport().getMouseTool()!=0)
			return;
		if (!rbAdd.isSelected())	
			return;
		// A left drag moves finish only while the path is open; the repaint is skipped while the
		// pane is still drawing.
		if ((e.getModifiers()&MouseEvent.BUTTON3_MASK)==0)
		{
			if (pathdone) // fixed start & finish; change finish w/ de-select first
				return;
			finish=mouseToReal(e);
			showRange();
			if (!getVFPane2().isDrawing())
				repaintView(); // rubber draw line
		}
	}
	public void mouseReleased(MouseEvent e)
	{
		if (getViewport().getMouseTool()!=0)
			return;
		if (!rbAdd.isSelected())	
			return;
		if ((e.getModifiers()&MouseEvent.BUTTON3_MASK)==0) // finish pos
		{
			if (pathdone) // fixed start & finish; change finish w/ de-select first
				return;
			// Release ends the path and enables Assign only if a press has set a start point.
			if (start!=null)
				enableAssign(true);
			repaintView();
		} // no right click yet
		showRange(); // status
	}

	// Drawing functions
	public void drawpath(Graphics g,ApplyData ad,Color c)
	{
		if (ad==null)
			return;
		// The sign multiplies value and both variations, so -1 draws them negated.
		float s=ad.drawsign;
		drawpath(g,ad.p1,ad.p2,s*ad.val,s*ad.vx,s*ad.vy,false,c);
	}

	public void drawpath(Graphics g,RVect a,RVect b,float v,float vx,float vy,boolean box, Color c)
	{
		if (a==null||b==null)
			return;
		g.setColor(c);
			// drawApplyPath always gets the point with the smaller x first.
			if (a.x<b.x)
			getVFPane2().drawApplyPath(a,b,v,vx,vy);
		else
			getVFPane2().drawApplyPath(b,a,v,vx,vy);
		// Marker boxes at both ends are drawn only when box is set and no other mouse tool is
		// active.
		if (box && getViewport().getMouseTool()==0)
		{
			g.setColor(Viewport.ciControl.getColor());
			getVFPane2().viewport.drawBox(a,VFPane2.markerBoxSize);
			getVFPane2().viewport.drawBox(b,VFPane2.markerBoxSize);
		}
	}
	
	public void reset()
	{
		start=null;
		finish=null;
		enableAssign(false);
		repaintView();
		updateStatus();
	}
	public void updateStatus()
	{
		if (pathdone)
			setStatus("Press Assign to continue, and Reset to clear the path.");
		else if (rbAdd.isSelected())
			setStatus("Press mouse button to start a boundary path and release to end.");
		else if (rbEdit.isSelected())
			setStatus("Click on an applied condition to change values.");
		else if (rbRemove.isSelected())
			setStatus("Click on an applied condition to remove it.");
	}

	/**
	 * Returns false when no mini model is loaded. The value dialog is built once and reused on
	 * later calls; the list is refilled from a clone of each entry in the model's chain, and the x
	 * range is taken before reset.
	 */
	public boolean init()
{
		// Check if a mini model is present
		if (FlacManager.getMiniInfo()==null)
		{
			return false;
		}
		if (!super.init())
			return false;
		getVFPane2().init();
		enableAssign(false);
    if (vpd==null)
    {
    	valuepane=new ValuePane(false,true,false,false);
    	vpd=new BoxDialog("Apply value",valuepane,true,"applyvalue2.htm");
      vpd.applyDialogKeyListeners(valuepane,vpd);
    }
    
    MiniInfo mi=(MiniInfo)FlacManager.getMiniInfo();

    dlm.removeAllElements(); 
    if (mi.applydata!=null)
	    for(ApplyData ad=mi.applydata;ad!=null;ad=ad.next)
			dlm.addElement(ad.clone());
    x1=mi.rvLowerLeft.x;
    x2=mi.rvLowerRight.x;
    reset();
    updateStatus();
    return true;
}

	public void execute()
{
	// Links the list entries into a chain in list order and stores its head in MiniInfo.applydata,
	// then empties the list; an empty list leaves the model with no conditions.
	MiniInfo mi=(MiniInfo)FlacManager.getMiniInfo();
	if (dlm.getSize()==0)
		mi.applydata=null;
	else
	{
		ApplyData ad0=null;
		mi.applydata=(ApplyData)dlm.getElementAt(0);
		ad0=mi.applydata;
		for(int i=1;i<dlm.getSize();i++)
		{
			ApplyData ad=(ApplyData)dlm.getElementAt(i);
			if (ad0!=null)
				ad0.next=ad;
			ad0=ad;
		}
		ad0.next=null; // the last clone may still point into the old chain
		dlm.removeAllElements();
	}
}
	public void drawTools(Graphics g)
	{
		// The path in progress is drawn with value 1, no variation and marker boxes; drawpath
		// skips it while start or finish is null.
		drawpath(g,start,finish,1,0,0,true, VFPane2.ciApply.getColor());
		
		for(int i=0;i<dlm.getSize();i++)
		{
			ApplyData ad=(ApplyData)dlm.getElementAt(i);
			drawpath(g,ad,VFPane2.ciApply.getColor());
		}
	}
}
