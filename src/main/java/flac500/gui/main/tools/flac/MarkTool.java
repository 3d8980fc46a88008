package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;

/**
 * Tool for marking ranges of FLAC grid points.
 */
public class MarkTool extends VFToolPane implements MouseListener,MouseMotionListener
, ActionListener
{
/**
 * Both positions are null while no drag is in progress; mouseReleased sets them back to null after
 * a range is committed.
 */
GridPos startpos;// Range start grid point
GridPos finishpos;// Range end grid point
public static final String sSet="Set";
public static final String sClear="Clear";
public static final String sClearAll="ClearAll";
public static final String sClearAllTip="Clear all marks";
public static final char cClearAll='A';
JRadioButton rbSet;
JRadioButton rbClear;

/////////////////////////////////////////////////////////////////////////////////////////////////////

/**
 * @shapegroup MarkTool constructors
 * @rose.ignore
 */
public MarkTool() // constructor 
{
	setName("Mark");
	setTitle("Gridpoint Mark tool");
	setHelpFile("marktool.htm");
	di.drawgrid=1;
	di.drawmark=1;
	di.copyToDefault();
}/* END MarkTool() */

/**
 * This method is called to give the tool a chance to add components to the Tool Box.
 */
public void createTool()
{
	// Cleared in the finally block so the busy state cannot stay on if building a component
	// throws.
	FlacManager.getMainFrame().showBusy(true);
	try
	{
		JPanel2 pMode=new JPanel2();
		pMode.setLayout(new GridLayout(2,1));
		pMode.setBorder(BorderFactory.createTitledBorder("Mode"));
		pMode.add(rbSet=new JRadioButton(sSet));
		rbSet.setMnemonic('S');
		pMode.add(rbClear = new JRadioButton(sClear));
		rbClear.setMnemonic('C');
		new ButtonGroup2(rbSet, rbClear);
		// Set is the default mode, so save() records set=true until the user picks Clear. save()
		// reads rbSet, so this method must run before any command is saved.
		rbSet.setSelected(true);
		setLayout(new BorderLayout());
		add(pMode,BorderLayout.NORTH);
		add(new JButton2(sClearAll,this,sClearAllTip,cClearAll),BorderLayout.SOUTH);
	}
	finally
	{
		FlacManager.getMainFrame().showBusy(false);
	}
}

/**
 * @shapegroup MarkTool public methods
 */
public void resetState()
{
	// Drops every recorded mark command.
	FlacManager.getBatch().deleteAll();
}

public void actionPerformed(ActionEvent e)
{
	String x=e.getActionCommand();
	if (x.equals(sClearAll))
	{
		// Zero bounds are the whole-grid sentinel that addToModel tests for.
		MarkState state=save(null,0,0,0,0);
		// Overrides the Mode radio buttons, so Clear all always clears, even in Set mode.
		state.set=false;
		FlacManager.getBatch().insertLine(state);
	}
}/* END actionPerformed() */

/**
 * Make the model equal to the original one.
 */
public void restoreModel()
{
	((FlacInfo)FlacManager.getFlacInfo()).restoreModel();
}

/**
 * Makes the model have the state after running the command.
 */
public void addToModel(Object o)
{
	int i,j;
	if (o instanceof MarkState) // mark
	{
		MarkState state=(MarkState)o;
		// Grid indices start at 1, so a zero bound cannot be a real point and selects every point.
		// The range bounds are inclusive.
		if (state.i1==0 || state.j1==0)// whole grid
		{
			for (j=1;j<=((FlacInfo)FlacManager.getFlacInfo()).jgps;j++)
			{
				for (i=1;i<=((FlacInfo)FlacManager.getFlacInfo()).igps;i++)
				((FlacInfo)FlacManager.getFlacInfo()).gp[((FlacInfo)FlacManager.getFlacInfo()).igp(i,j)].setmark(
				state.set);
			}
		}
		else
		{
			// Expects i1<=i2 and j1<=j2, which mouseReleased ensures with min/max. Reversed bounds
			// mark nothing.
			for (j=state.j1;j<=state.j2;j++)
			{
				for (i=state.i1;i<=state.i2;i++)
				{
					((FlacInfo)FlacManager.getFlacInfo()).gp[((FlacInfo)FlacManager.getFlacInfo()).igp(i,j)].setmark(
					state.set);
				}
			}
		}
		((FlacInfo)FlacManager.getFlacInfo()).updateMarksChanged();
		repaintView();
		return;
	}
}

/**
 *  save selection Mark to command
 */
public MarkState save(MarkState state,int i1,int i2,int j1,int j2)
{
	// Reuses the given state, or creates one when it is null. The set flag always comes from the
	// current mode.
	if (state==null)
		state=new MarkState();
	state.i1=i1;
	state.i2=i2;
	state.j1=j1;
	state.j2=j2;
	state.set=rbSet.isSelected();
	return state;
}/* END save() */

/**
 * mousePressed (mouse down) in drawing - start mark
 */
public void mousePressed(MouseEvent e)
{
	// The press is handled only when a grid exists and mouse tool 0 is active. Any other press, or
	// one outside the grid, goes to the base class.
	if (!((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty() && getViewport().getMouseTool() == 0)
	{
		GridPos gp=getVFPane().mouseToGP(e);
		startpos=gp;
		finishpos=gp;
		if (gp != null)
		{
			Graphics g=getVFPane().getGraphics();
			// In XOR mode, drawing the same range twice restores the background. mouseDragged
			// relies on this to erase the previous rubber band.
			g.setXORMode(getVFPane().getBackgroundColor());
			try
			{
				getViewport().setGraphics(g);
				getVFPane().drawRange(g,startpos,finishpos,false);
				g.setPaintMode();
			}
			finally
			{
				g.dispose();
			}
			setStatus("GP "+ gp);
			return;
		}
	}
	super.mousePressed(e);
}/* END mousePressed() */

/**
 * mouseRelease (mouse up) in drawing - finish
 */
public void mouseReleased(MouseEvent e)
{
	if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty())
		return;
	if (getViewport().getMouseTool() != 0)
		return;
	if (startpos == null)
		return;
	GridPos gp=getVFPane().mouseToGP(e);
	// A right-button release only updates the status. No command is recorded and the drag
	// positions are kept.
	if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
	{
		if (gp == null)
			setStatus(" ");
		else
			setStatus("GP "+ gp);
		repaintView();
		return;
	}
	if (startpos != null)
	{
		if (finishpos == null)
			finishpos=gp;
		// Normalises the drag direction. Start (5,3) and finish (2,7) give i 2..5 and j 3..7.
		MarkState state=save(null,Math.min(startpos.i,finishpos.i)
		,Math.max(startpos.i,finishpos.i)
		,Math.min(startpos.j,finishpos.j)
		,Math.max(startpos.j,finishpos.j));
		FlacManager.getBatch().insertLine(state);
	}
	// Repainting removes the XOR rubber band and shows the marks applied by the inserted command.
	repaintView();
	startpos=null;
	finishpos=null;
}/* END mouseReleased() */

/**
 * mouseDragged in drawing
 */
public void mouseDragged(MouseEvent e)
{
	if (((FlacInfo)FlacManager.getFlacInfo()).isGridEmpty())
		return;
	if (getViewport().getMouseTool() != 0)
		return;
	GridPos gp=getVFPane().mouseToGP(e);
	boolean right=(e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0;
	if (gp == null)
		return;
	// Redraws only when the pointer reaches a new grid point. A right drag always redraws.
	if (finishpos == null || gp.i != finishpos.i || gp.j != finishpos.j || right)
	// avoid doing same gp twice
	{
		Graphics g=getVFPane().getGraphics();
		g.setXORMode(getVFPane().getBackgroundColor());
		getViewport().setGraphics(g);
		try
		{
			// Erases the previous range by XOR before drawing the new one.
			getVFPane().drawRange(g,startpos,finishpos,false);
			// A right drag moves the start with the pointer, so the range stays a single point. A
			// null start, from a press outside the grid, begins the range here.
			if (right || startpos==null)
				startpos=gp;
			finishpos=gp;
			getVFPane().drawRange(g,startpos,finishpos,false);
			g.setPaintMode();
		}
		finally
		{
			g.dispose();
		}
	}
	if (finishpos != null)
	{
		if (right)
			setStatus("GP "+ gp);
		else
			setStatus("GP range "+ startpos +" to "+ finishpos);
	}
}/* END mouseDragged() */

/**
 * This is called by the Viewport before underlying drawing is painted, to allow the tool
 * to paint underneath.
 */
public void drawTools(Graphics g)
{
}

/**
 * This tool is made active.  It is called any time in which the user has selected
 * the tool since it was last loaded.
 */
public boolean init()
{
	if (!super.init())
		return false;
	getVFPane().init();
	FlacManager.getBatch().remake();
	setStatus("Use the mouse to select a grid points range.");
	// The batch has already been remade. Without zones the tool refuses to activate.
	if (((FlacInfo)FlacManager.getFlacInfo()).izones == 0)
	{
		Ui.messageDialog("Warning","Nothing can be marked until a grid is created.");
		return false;
	}
	return true;
}/* END init() */

/**
 * Command state for setting or clearing marks on a grid point range.
 */
class MarkState extends RangeState
{
	public boolean set;

	public MarkState()
	{
		super(true);
		rangemode=1;
	}

	public String toString()
	{
		StringBuffer sb=new StringBuffer(20);
		// Cleared ranges print as "unmark" followed by the range.
		if (!set)
			sb.append("un");
		sb.append("mark");
		addrange(sb);
		return sb.toString();
	}
}/* END MarkState class */

}/* END MarkTool class */
