/*
 * Lets the user give zones of the grid the groundwater model and a property string, with the range
 * chosen as a rectangle, a single grid row ("layer"), a region, or the whole grid. The mouse
 * handlers and the SetAll button build a GWPropState through save(), which gets the property from
 * ModelInfo.miGW and yields null when none is given; only non-null states are inserted into the
 * shared batch. addToModel applies such a state to the zones held in FlacInfo. The fields
 * startpos, finishpos and regionpos carry the selection between mousePressed, mouseDragged,
 * mouseReleased and drawTools.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.model.ModelInfo;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;

/**
 *  This class is used for Assign GW models and properties
 *
 */
public class GWPropTool extends VFToolPane implements MouseListener, MouseMotionListener, ActionListener
{

	/**
	 * Constructs a new Assign tool pane.
	 */
	public GWPropTool()
	{
		setName("AssignGW");
		setTitle("Assign GW prop Tool");
		setHelpFile("gwmodeltool.htm");

		// The grid and the groundwater model layer are drawn and the ordinary model layer is not;
		// copyToDefault is called only after these flags are set.
		di.drawgrid = 1;
		di.drawmodel = 0;
		di.drawgwmodel = 1;
		di.copyToDefault();

	}

	/**
	 * Builds the range selection and SetAll controls of this tool.
	 */
	public void createTool()
	{
		// The finally block clears the busy indicator even if building a control throws.
		FlacManager.getMainFrame().showBusy(true);
		try
		{
			JPanel2 pRange = new JPanel2( new GridLayout(3, 1) );
			pRange.setBorder(BorderFactory.createTitledBorder("Range"));
			pRange.add( rbRect = new JRadioButton(sRectangle) );
				rbRect.setMnemonic('R');
				rbRect.addActionListener(this);
			pRange.add( rbRegion = new JRadioButton(sRegion) );
				rbRegion.setMnemonic('I');
				rbRegion.addActionListener(this);
			pRange.add( rbLayer = new JRadioButton(sLayer) );
				rbLayer.setMnemonic('L');
				rbLayer.addActionListener(this);
			// Each radio button's label is also its action command, which is what actionPerformed
			// compares against sRectangle, sRegion and sLayer.
			new ButtonGroup2( rbRect, rbRegion, rbLayer );
			rbRect.setSelected(true);

			JPanel2 pButtons = new JPanel2( new GridLayout(1, 1) );
			pButtons.add( new JButton2(sSetAll, this, sSetAllTip, cSetAll) );

			setLayout( new BorderLayout() );
			add( pRange, BorderLayout.NORTH );
			add( pButtons, BorderLayout.SOUTH );
		}
		finally
		{
			FlacManager.getMainFrame().showBusy(false);
		}
	}

	/**
	 * Called to turn tool off.
	 */
	public void resetState()
	{
		// Turning the tool off removes every line from the shared batch.
		FlacManager.getBatch().deleteAll();
	}


	/**
	 * Handles the range choice buttons and the SetAll button.
	 */
	public void actionPerformed( ActionEvent e ) 
	{
		String x = e.getActionCommand();
		if( x.equals(sRectangle) || x.equals(sRegion) || x.equals(sLayer) )
		{
			getVFPane().resetMouseTool();		// reset mouse tool if choice of range changed
			repaintView();
		}
		else if( x.equals(sSetAll) )
		{
			// Selecting the rectangle button first makes save() record rangemode 1, so the
			// all-zones state prints with " notnull".
			rbRect.setSelected(true);
			// A zero range means all zones.
			GWPropState state = save( null, 0, 0, 0, 0 );
			if( state!= null )
				FlacManager.getBatch().insertLine( state );
		}

	}


	public void restoreModel()
	{
		((FlacInfo)FlacManager.getFlacInfo()).restoreModel();
	}

	/**
	 * Anything that is not a GWPropState is ignored. In both the all-zones and rectangle paths,
	 * zones whose model info is null are skipped, so only zones that already have a model gain the
	 * groundwater model. Afterwards the model is flagged as changed and the view is repainted.
	 */
	public void addToModel( Object o )
	{
		FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
		int z;
		if(!(o instanceof GWPropState))
			return;
		GWPropState state = (GWPropState)o;

		// Grid indices start at 1, so a zero in i1 or j1 (as SetAll saves) selects the whole grid.
		if( state.i1 == 0 || state.j1 == 0 )	// all zones
		{
			for( int j = 1; j <= fi.jzones; j++ )
			{
				for( int i = 1; i <= fi.izones; i++ )
				{
					z = fi.izone( i, j );
					if(fi.zone[z].getModelInfo()!=null)
						fi.zone[z].setGWModel(ModelInfo.miGW);
				}
			}
		}
		else
		{
			// rangemode 1 covers both rectangle and layer selections, because save() only singles
			// out region mode; the loops are inclusive, so i1=2, i2=4, j1=j2=1 touches zones
			// (2,1), (3,1) and (4,1).
			if( state.rangemode == 2 )	// region
				fi.fillGWModelRegion( ModelInfo.miGW, state.i1, state.j1);
			else
				for( int j = state.j1; j <= state.j2; j++ )
					for( int i = state.i1; i <= state.i2; i++ )
					{
						z = fi.izone( i, j );
						if( fi.zone[z].getModelInfo() != null )
							fi.zone[z].setGWModel( ModelInfo.miGW );
					}
		}
		fi.updateModelChanged();
		repaintView();
	}


	/**
	 * Fills the given state, or a new one, with the range and a mode taken from the radio buttons,
	 * then opens the property dialog; if that gives a null property the method returns null and
	 * callers add nothing to the batch.
	 */
	public GWPropState save( GWPropState state, 
			int i1, int i2, int j1, int j2 )
	{
		if( state == null )
			 state = new GWPropState();
		state.i1 = i1; state.i2 = i2; state.j1 = j1; state.j2 = j2;	
		if( rbRegion.isSelected() )
			state.rangemode = 2;	// region
		else
			state.rangemode = 1;	// rectangle

		state.prop = ModelInfo.miGW.editDialogProp();
		if( state.prop == null )
			return null;
		return state;
	}

	/**
	 * One batch entry; toString gives null when prop is null or empty, otherwise prop, then "
	 * notnull" in rangemode 1, then whatever addrange appends.
	 */
	class GWPropState extends RangeState 
	{
		public String prop;		// Name of current property
		public GWPropState() 
		{
			super( false );
		}
		public String toString()
		{
			if (prop == null || prop.length() == 0 )
				return null;
			StringBuffer sb = new StringBuffer();
			sb.append( prop );
			if (rangemode == 1)
				sb.append(" notnull");	// null areas might still have nonnull properties
			addrange( sb );
			return sb.toString();
		}

	}

	/**
	 * Nothing happens until zones exist. With mouse tool 0, a left press in layer mode selects a
	 * whole row, a right press records only the zone under the cursor, a left press in region mode
	 * saves at once, and a left press in rectangle mode starts a one-zone rectangle; any other
	 * press goes to super.
	 */
	public void mousePressed( MouseEvent e )
	{
		if( ((FlacInfo)FlacManager.getFlacInfo()).zone == null )	// Zones have not been generated yet, nothing to edit
			return;
		if( getViewport().getMouseTool() == 0 &&
				rbLayer.isSelected() &&
				(e.getModifiers() & InputEvent.BUTTON3_MASK) == 0)
		{
			GridPos zone = getVFPane().mouseToZone( e );
			if( zone != null )
			{
				// With izones = 20, a press in zone (7, 3) selects (1, 3) to (20, 3).
				startpos = new GridPos(1, zone.j);
				finishpos = new GridPos(((FlacInfo)FlacManager.getFlacInfo()).izones, zone.j);
				setStatus( "Layer " + zone.j );
				Graphics g = getVFPane().getGraphics();
				// In XOR mode, drawing the same range twice erases it, which is how mouseDragged
				// removes the old outline before drawing the new one.
				g.setXORMode( getVFPane().getBackgroundColor() );
				try
				{
					getViewport().setGraphics(g);
					getVFPane().drawRange( g, startpos, finishpos, true);
					g.setPaintMode();
				}
				finally
				{
					g.dispose();
				}
			}
			return;
		}

		if( getViewport().getMouseTool() == 0 )
		{
			GridPos zone = getVFPane().mouseToZone( e );
			if( zone != null )
			{
				if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
				{
					setStatus( "Zone " + zone);
					startpos = zone;
					finishpos = zone;
				}
				else
				if (rbRegion.isSelected())
				{
					// regionpos is non-null only while the property dialog is open, so drawTools
					// highlights the chosen region during the dialog and the second repaint
					// removes the highlight.
					regionpos = zone;
					repaintView();
					GWPropState state = save( null, zone.i, zone.i, zone.j, zone.j );
					if( state != null )
						FlacManager.getBatch().insertLine( state );
					regionpos = null;
					repaintView();
				}
				else
				if( rbRect.isSelected() )
				{
					startpos = zone;
					finishpos = zone;
					setStatus( "Zone " + zone );
					Graphics g = getVFPane().getGraphics();
					g.setXORMode( getVFPane().getBackgroundColor() );
					try
					{
						getViewport().setGraphics(g);
						getVFPane().drawRange( g, startpos, finishpos, true );
						g.setPaintMode();
					}
					finally
					{
						g.dispose();
					}
				}
				return;
			}
		}
		super.mousePressed(e);
	}

	/**
	 * Region mode has already saved on press, so it returns here. Selections made with the right
	 * button are cleared without being saved.
	 */
	public void mouseReleased( MouseEvent e )
	{
		if( getViewport().getMouseTool() != 0 )
			return;

		if( rbRegion.isSelected()) return;

		if( startpos != null && finishpos != null )
		{
			if((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0)	// only do this with left button
			{
				// The corners are sorted so i1 <= i2 and j1 <= j2; dragging from (5,2) to (3,7)
				// saves i1=3, i2=5, j1=2, j2=7.
				GWPropState state =
					save( null, 
						Math.min( startpos.i, finishpos.i ),
						Math.max( startpos.i, finishpos.i ),
						Math.min( startpos.j, finishpos.j ),
						Math.max( startpos.j, finishpos.j ) );
				if( state != null )
					FlacManager.getBatch().insertLine( state );
			}
			// Clearing the positions and repainting removes the XOR outline left by the drag.
			startpos = null;
			finishpos = null;
			repaintView();
		}
	}

	public void mouseDragged( MouseEvent e )
	{
		// With the right button, startpos moves to the cursor along with finishpos, so the
		// selection stays one zone and the status shows just that zone.
		boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
		if( getViewport().getMouseTool() != 0 )
			return;

		if( ((FlacInfo)FlacManager.getFlacInfo()).zone == null )	// Zones have not been generated yet, nothing to edit
			return;

		if( rbRegion.isSelected() ) return;
		if( startpos == null || finishpos == null  )
			return;
		GridPos zone = getVFPane().mouseToZone( e );

		// In layer mode only the row of finishpos changes, so the range spans all columns from row
		// startpos.j to the row under the cursor.
		if( rbLayer.isSelected() && (! right))
		{
			if( zone != null && finishpos != null && zone.j != finishpos.j)
			{
				Graphics g = getVFPane().getGraphics();
				g.setXORMode( getVFPane().getBackgroundColor() );
				try
				{
					getViewport().setGraphics(g);
					if (finishpos != null)
						getVFPane().drawRange( g, startpos, finishpos, true );
					if (right)
						startpos = zone;
					finishpos.j = zone.j;
					if (finishpos != null)
						getVFPane().drawRange( g, startpos, finishpos, true );
					g.setPaintMode();
				}
				finally
				{
					 g.dispose();
				}
			}
			return;
		}
		if( zone != null && (finishpos == null || zone == null || 
				zone.i != finishpos.i || zone.j != finishpos.j) )
		{
			Graphics g = getVFPane().getGraphics();
			g.setXORMode( getVFPane().getBackgroundColor() );
			try
			{
				getViewport().setGraphics(g);
				if (finishpos != null)
					getVFPane().drawRange( g, startpos, finishpos, true );
				if (right)
					startpos = zone;
				finishpos = zone;
				if (finishpos != null)
					getVFPane().drawRange( g, startpos, finishpos, true );
				g.setPaintMode();
			}
			finally
			{
				g.dispose();
			}
		}
		if (right)
		{
			setStatus( "Zone " + zone);
		} else
			setStatus( "Zone range " + startpos + " to " + finishpos );
	}

	/**
	 * Refuses with a warning while izones is 0. The region map is built before the pane is
	 * initialised and the batch is remade, and any earlier selection is dropped.
	 */
	public boolean init()
	{
		if( ((FlacInfo)FlacManager.getFlacInfo()).izones == 0 )
		{
			Ui.messageDialog( "Warning", "Models can't be assigned until a grid is created." );
			return false;
		}
	
		if( !super.init() )
			return false;
		((FlacInfo)FlacManager.getFlacInfo()).makeRegionMap(false);
		getVFPane().init();
		FlacManager.getBatch().remake();
		startpos = null;
		finishpos = null;
		setStatus( "Use the mouse to select a zone range or region." );
		return true;
	}
	/**
	 * Draws the tool.
	 */
	public void drawTools(Graphics g) 
	{
		// Only rectangle selections are redrawn on repaint. In region mode the region map is
		// drawn, and while a region save is in progress the chosen region is outlined in the range
		// colour.
		if( (rbRect.isSelected() ) &&
			 startpos != null && 
			 finishpos != null ) 
			getVFPane().drawRange( g, startpos, finishpos, true );
		else if( rbRegion.isSelected() )
		{
			getVFPane().drawRegionMap();
			g.setColor( getVFPane().ciRange.getColor() );
			if (regionpos != null)
				getVFPane().drawGridRegion(g, regionpos.i, regionpos.j);
		}
	}

	/**
	 * startpos and finishpos are null when no selection is in progress; a press sets them, a drag
	 * moves them, and a release consumes and clears them.
	 */
	GridPos startpos;
	GridPos finishpos;
	GridPos regionpos;

    public static final String sSetAll = "SetAll";
    public static final String sSetAllTip = "Assign material to all zones";
	public static final char   cSetAll = 'A';
	public static final String sRectangle = "Rectangle";
	public static final String sRegion = "Region";
	public static final String sLayer = "Layer";
	JRadioButton rbRect, rbRegion, rbLayer;
	JPanel2 p2;
}
