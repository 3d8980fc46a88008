/*
 * Builds a two-dimensional slope grid on top of the block-grid tool. It has two layouts: a step
 * layout of 2×2 blocks with nine vertices (rows 0–2, 3–5 and 6–8 from bottom to top), or an
 * expanded layout of 3×1 blocks with eight vertices (0–3 along the bottom, 4–7 along the top).
 * createGrid2 sets the block counts for the current layout and reshapes the generic grid.
 * fixPoints keeps rows and columns aligned after an edit, then fixDimensions pushes apart parts
 * that came within 10% of each other. The inner EditSlopeDialog reads and writes the shared vertex
 * list and the step flag, while autoZone spreads a zone count over the segments in proportion to
 * their lengths.
 */
package flac500.gui.main.tools.vgrid;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.kernel.swing.JRadioButton2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Slope box generator
 * @see BlockTool
 */

public class SlopeTool extends BlockTool
{
	/**
	 * Label of the button that actionPerformed routes to autoZone.
	 */
	public static final String sAutozone = "Autozone";
	public static final String sBC = "Fix boundaries?";
	/**
	 * Static, so one value seeds the boundary checkbox of every SlopeTool; createTool copies it
	 * into the checkbox.
	 */
	public static boolean bDefaultBC = false;

	/** Switch around the 2 slope generation methods */
	boolean step;
	/**
	 * Lower-left origin of the grid: fixPoints copies vertex 0 into these and read stores the
	 * dialog's origin here.
	 */
	float gridx0, gridy0;
	/**
	 * Created on the first editGridDialog call and then reused, so its fields keep their values
	 * between openings.
	 */
	EditSlopeDialog esd;
	JButton bAutozone;
	JCheckBox cbBC;

	public SlopeTool()
	{
		setName("Slope");
		setHelpFile("slopetool.htm");
		gridx0 = gridy0 = 0;
		// New tools start in the step layout; read switches it from the dialog's zoning radio
		// buttons.
		step = true;
	}

	/** Adds the slope-specific controls to the tool pane. */
	public void createTool( )
	{
		super.createTool();
		sDefaultModel = "mohr";
		JPanel2 p = new JPanel2( new GridLayout(3, 1) );
		p.add( cbBC = new JCheckBox(sBC) );
		p.add( bAutozone = new JButton2(sAutozone, this, "Apply uniform scaling based on full grid size", 'A') );
		p.add( bEdit );
		add( p, BorderLayout.SOUTH );
		// The checkbox is only consulted later, in commandGrid, when grid commands are issued.
		cbBC.setSelected( bDefaultBC );
	}

	/** Open the dialog box for grid editing
	 * Checks for grid dimensions as well and gives a warning if they were out of whack.
	 * @return whether or not the OK button was hit
	 */
	public boolean editGridDialog( )
	{
		if( esd == null ) esd = new EditSlopeDialog();
		if( esd.runDialog(null) )
		{
			// The geometry is checked only after OK; fixDimensions moves vertices in place and
			// returns true if any moved, which triggers the warning.
			if( fixDimensions() )
				Ui.messageDialog( "Warning", "Parameters were adjusted where dimensions were unbalanced by more than 10%." );
			return true;
		}
		return false;
	}

	/**
	 * Generate the grid
	 * @return true if an update was made and viewer may need to be redrawn.
	 */
	public boolean createGrid2( )
	{
		// Block counts must be set before super.createGrid2 builds the grid, because the vertex
		// indices used below depend on them: 2×2 blocks give 9 vertices, 3×1 blocks give 8.
		if( step )
		{
			blocki = 2;
			blockj = 2;
		}
		else
		{
			blocki = 3;
			blockj = 1;
		}
		if( !super.createGrid2() ) return false;

		if( step )
		{
			// Hides block 2, so only three of the four step-layout blocks are shown.
			glist.list[2].visible = false;
			// Moves top-middle vertex 7 three quarters of the way across the bounds; with x bounds
			// 0..100 it lands at 75. setup measures the slope from vertex 4 to this vertex.
			vlist.list[7].x = boundmin.x/4 + 3f*boundmax.x/4;
		}
		else
		{
			// Expanded layout: vertices 4 and 5 go to mid-height (y bounds 0..40 give 20) and
			// vertex 6 goes three quarters across, so the slope runs from 5 up to 6.
			vlist.list[4].y = boundmin.y/2 + boundmax.y/2;
			vlist.list[5].y = boundmin.y/2 + boundmax.y/2;
			vlist.list[6].x = boundmin.x/4 + 3f*boundmax.x/4;
		}
		return true;
	}

	/**
	 * Generate the grid
	 * @return true if an update was made and viewer may need to be redrawn.
	 */
	public boolean createGrid( )
	{
		// Both entry points share one implementation, so the layout switch in createGrid2 applies
		// to each.
		return createGrid2();
	}

	/** Check for errors in dimensions and if they exist, override errors. */
	public boolean fixDimensions()
	{
		boolean changeany = false;
		if( step )
		{
			// Check dimensions: right first
			float xx = Math.max( vlist.list[1].x, vlist.list[7].x );
			// Right column must lie past the further of the two middle vertices by 10% of that
			// distance from the left edge; e.g. v0.x=0, v1.x=20, v7.x=50 gives 55, so a right edge
			// at 52 moves to 55.
			xx += (xx - vlist.list[0].x)*.1f;
			if( vlist.list[2].x <= xx )
			{
				vlist.list[2].x = xx;
				vlist.list[5].x = xx;
				vlist.list[8].x = xx;
				changeany = true;
			}
			// Check dimensions: then left
			xx = Math.min( vlist.list[1].x, vlist.list[7].x );
			// Mirror test for the left column; with v1.x=20 and v2.x=100 the limit is 20-8=12, so
			// a left edge at 15 moves to 12.
			xx += (xx - vlist.list[2].x)*.1f;
			if( vlist.list[0].x >= xx )
			{
				vlist.list[0].x = xx;
				vlist.list[3].x = xx;
				vlist.list[6].x = xx;
				changeany = true;
			}
			// Check dimensions: then bottom
			float yy = vlist.list[3].y;
			// Bottom row must sit below the middle row by a tenth of the upper height; v3.y=10 and
			// v6.y=30 give 8.
			yy += (yy - vlist.list[6].y)*.1f;
			if( vlist.list[0].y >= yy )
			{
				vlist.list[0].y = yy;
				vlist.list[1].y = yy;
				vlist.list[2].y = yy;
				changeany = true;
			}
			// Last check dimensions: then top
			yy = vlist.list[3].y;
			// Top row must sit above the middle row by a tenth of the depth; v0.y=0 and v3.y=10
			// give 11.
			yy += (yy - vlist.list[0].y)*.1f;
			if( vlist.list[6].y <= yy )
			{
				vlist.list[6].y = yy;
				vlist.list[7].y = yy;
				vlist.list[8].y = yy;
				changeany = true;
			}

		} else
		{
			// If the two middle columns are too close, separate.
			float dx = (vlist.list[3].x - vlist.list[0].x) * .1f;
			if( vlist.list[1].x + dx > vlist.list[2].x )
			{
				float xx = (vlist.list[1].x + vlist.list[2].x)*0.5f;
				vlist.list[1].x = xx - dx/2f;
				vlist.list[2].x = xx + dx/2f;
				vlist.list[5].x = xx - dx/2f;
				vlist.list[6].x = xx + dx/2f;
				changeany = true;
			}
			// Check dimensions: right first
			float xx = vlist.list[2].x;
			// Right column 3/7 must lie past column 2 by a tenth of the distance from the left
			// edge.
			xx += (xx - vlist.list[0].x)*.1f;
			if( vlist.list[3].x <= xx )
			{
				vlist.list[3].x = xx;
				vlist.list[7].x = xx;
				changeany = true;
			}
			// Check dimensions: then left
			xx = vlist.list[1].x;
			// Left column 0/4 must lie left of column 1 by a tenth of the distance to the right
			// edge.
			xx += (xx - vlist.list[3].x)*.1f;
			if( vlist.list[0].x >= xx )
			{
				vlist.list[0].x = xx;
				vlist.list[4].x = xx;
				changeany = true;
			}
			// Check dimensions: then bottom
			float yy = Math.min(vlist.list[4].y, vlist.list[7].y);
			// Limit is the lower of top vertices 4 and 7, less a tenth of the vertical span;
			// v0.y=0, v4.y=10 and v7.y=30 give dy=3 and a limit of 7, so a bottom row at 0 is
			// kept.
			float dy = (Math.max(vlist.list[4].y, vlist.list[7].y) - Math.min(vlist.list[0].y, yy)) * .1f;
			yy -= dy;
			if( vlist.list[0].y >= yy )
			{
				vlist.list[0].y = yy;
				vlist.list[1].y = yy;
				vlist.list[2].y = yy;
				vlist.list[3].y = yy;
				changeany = true;
			}
		}
		// True if at least one of the checks above moved vertices.
		return changeany;
	}

	/** Keeps dependent vertices aligned with the ones that were moved,
	 * then fixes any unbalanced dimensions.
	 */
	public void fixPoints( )
	{
		// Save previous values
		gridx0 = vlist.list[0].x;
		gridy0 = vlist.list[0].y;

		// The bottom row and left column are snapped to vertex 0's coordinates before the edit is
		// handled, so cases below that read those vertices see the snapped values.
		if( step )
		{
			vlist.list[0].y = gridy0;
			vlist.list[1].y = gridy0;
			vlist.list[2].y = gridy0;
			vlist.list[0].x = gridx0;
			vlist.list[3].x = gridx0;
			vlist.list[6].x = gridx0;

			// Mode 1 recomputes the bounding box, mode 2 handles a single dragged vertex verti,
			// and any other mode gets only the snapping and the dimension check.
			switch( grideditmode )
			{
				case 1:
					// Recompute corner points for pan edit mode
					initBoundingBox( );
					break;
				case 2:
					// A single vertex was dragged
					switch( verti )
					{
					case 0:
						// drag (0)
						// drag x of points on same x-axis
						vlist.list[3].x = vlist.list[0].x;
						vlist.list[6].x = vlist.list[0].x;
						// drag y of points on same y-axis
						vlist.list[1].y = vlist.list[0].y;
						vlist.list[2].y = vlist.list[0].y;
						break;
					case 1:
						vlist.list[4].x = vlist.list[1].x;
						vlist.list[1].y = vlist.list[0].y;
						break;
					case 2:
						vlist.list[5].x = vlist.list[2].x;
						vlist.list[8].x = vlist.list[2].x;
						vlist.list[0].y = vlist.list[2].y;
						vlist.list[1].y = vlist.list[2].y;
						break;
					// Vertex 3 stays on the left column, and its height sets the middle row 4–5.
					case 3:
						vlist.list[3].x = vlist.list[0].x;
						vlist.list[4].y = vlist.list[3].y;
						vlist.list[5].y = vlist.list[3].y;
						break;
					case 4:
						vlist.list[1].x = vlist.list[4].x;
						vlist.list[4].y = vlist.list[3].y;
						break;
					case 5:
						vlist.list[5].x = vlist.list[2].x;
						vlist.list[3].y = vlist.list[5].y;
						vlist.list[4].y = vlist.list[5].y;
						break;
					case 6:
						vlist.list[0].x = vlist.list[6].x;
						vlist.list[3].x = vlist.list[6].x;
						vlist.list[7].y = vlist.list[6].y;
						vlist.list[8].y = vlist.list[6].y;
						break;
					// Only the height of vertex 7 is tied to the top row, so dragging it sideways
					// changes the slope's run.
					case 7:
						vlist.list[7].y = vlist.list[6].y;
						break;
					// Dragging the top-right corner moves the whole right column and the whole top
					// row.
					case 8:
						vlist.list[2].x = vlist.list[8].x;
						vlist.list[5].x = vlist.list[8].x;
						vlist.list[6].y = vlist.list[8].y;
						vlist.list[7].y = vlist.list[8].y;
						break;
					}
					break;
			}
		} else
		{
			vlist.list[0].y = gridy0;
			vlist.list[1].y = gridy0;
			vlist.list[2].y = gridy0;
			vlist.list[3].y = gridy0;
			vlist.list[0].x = gridx0;
			vlist.list[4].x = gridx0;

			// Expanded layout pairs columns 0–4, 1–5, 2–6 and 3–7, and rows 0–3, 4–5 and 6–7.
			switch( grideditmode )
			{
				case 1:
					// Recompute corner points for pan edit mode
					initBoundingBox( );
					break;
				case 2:
					switch( verti )
					{
					case 0:
						vlist.list[4].x = vlist.list[0].x;
						vlist.list[1].y = vlist.list[0].y;
						vlist.list[2].y = vlist.list[0].y;
						vlist.list[3].y = vlist.list[0].y;
						break;
					case 1:
						vlist.list[5].x = vlist.list[1].x;
						vlist.list[1].y = vlist.list[0].y;
						break;
					case 2:
						vlist.list[6].x = vlist.list[2].x;
						vlist.list[2].y = vlist.list[0].y;
						break;
					case 3:
						vlist.list[7].x = vlist.list[3].x;
						vlist.list[0].y = vlist.list[3].y;
						vlist.list[1].y = vlist.list[3].y;
						vlist.list[2].y = vlist.list[3].y;
						break;
					case 4:
						vlist.list[5].y = vlist.list[4].y;
						break;
					case 5:
						vlist.list[1].x = vlist.list[5].x;
						vlist.list[5].y = vlist.list[4].y;
						break;
					case 6:
						vlist.list[6].y = vlist.list[7].y;
						vlist.list[2].x = vlist.list[6].x;
						break;
					// Top-right corner drags bottom-right vertex 3 sideways and top vertex 6 to
					// its height.
					case 7:
						vlist.list[3].x = vlist.list[7].x;
						vlist.list[6].y = vlist.list[7].y;
						break;
					}
					break;
			}
		}

		// Now, fix any errors in the dimensions.
		fixDimensions();
	}

	/** Also apply BC as necessary */
	public void commandGrid( )
	{
		super.commandGrid( );
		// When checked, the bottom row is fixed in x and y and the left edge in x, using command
		// strings pushed to the bridge.
		if( cbBC.isSelected() )
		{
			FlacManager.getBridgeInfo().commandPush( "fix x y j=1" );
			FlacManager.getBridgeInfo().commandPush( "fix x i=1" );
			// Fix along slope
			int n=1;
			// n ends as 1 plus the zones in all horizontal segments, i.e. the grid-point index of
			// the right edge; step segment sizes 10 and 20 give "fix x i=31".
			for( int i=0; i<blocki; i++ )
				n += slist.list[i].getSize();
			FlacManager.getBridgeInfo().commandPush( "fix x i="+n );
		}
	}

	public boolean init( )
	{
		// The tool pane must exist before the view is reset and the base init runs.
		verifyToolCreated( );
		getVFPane3().resetView( );
		return super.init( );
	}

	/** Compute automatic zoning. */
	public void autoZone( )
	{
		int ni=0, nj=0, n;
		for( int i=0; i<blocki; i++ )
			ni += slist.list[i].getSize();
		for( int i=0; i<blockj; i++ )
			nj += slist.list[blocki+i].getSize();
		n = ni;
		if( nj > ni ) n = nj;
		n = Ui.editIntDialog( "Auto compute zones", "Enter maximum zones in X or Y", n, -1, null );
		// A non-positive answer leaves the zoning untouched.
		if( n <= 0 ) return;

		// Reset all midpoints
		for( int i=0; i<rlist.num; i++ )
			rlist.list[i].setMid( 0.5f );

		int ni2, nj2, nx1, ny1, nx2;

		if( step )
		{
			float dx = Math.abs(vlist.list[2].x - vlist.list[0].x);
			float dy = Math.abs(vlist.list[6].y - vlist.list[0].y);
			float dx1 = Math.abs(vlist.list[1].x - vlist.list[0].x);
			float dy1 = Math.abs(vlist.list[3].y - vlist.list[0].y);
			// The longer side gets n zones and the other side a truncated proportional share;
			// dx=100, dy=50 and n=40 give 40 by 20.
			if( dx > dy )
			{
				ni2 = n;
				nj2 = (int)( n*dy/dx );
			} else
			{
				ni2 = (int)( n*dx/dy );
				nj2 = n;
			}
			// The first segment gets a truncated share and the second gets the remainder, so
			// totals stay at ni2 and nj2; dx1=30 gives 12 and 28.
			nx1 = (int)( ni2*dx1/dx );
			ny1 = (int)( nj2*dy1/dy );
			slist.list[0].setSize( nx1 );
			slist.list[1].setSize( ni2 - nx1 );
			slist.list[2].setSize( ny1 );
			slist.list[3].setSize( nj2 - ny1 );
		} else
		{
			float dx = Math.abs(vlist.list[3].x - vlist.list[0].x);
			// Height runs from the bottom row (vertex 3) to the average of top vertices 4 and 7.
			float dy = Math.abs((vlist.list[4].y + vlist.list[7].y)/2 - vlist.list[3].y);
			float dx1 = Math.abs(vlist.list[1].x - vlist.list[0].x);
			float dx2 = Math.abs(vlist.list[2].x - vlist.list[1].x);
			if( dx > dy )
			{
				ni2 = n;
				nj2 = (int)( n*dy/dx );
			} else
			{
				ni2 = (int)( n*dx/dy );
				nj2 = n;
			}
			nx1 = (int)( ni2*dx1/dx );
			nx2 = (int)( ni2*dx2/dx );
			slist.list[0].setSize( nx1 );
			slist.list[1].setSize( nx2 );
			// The slope segment's neighbour on the right takes whatever truncation left over.
			slist.list[2].setSize( ni2 - nx1 - nx2 );
			slist.list[3].setSize( nj2 );
		}
	}

	public void actionPerformed( ActionEvent e )
	{
		if( e.getSource() == bAutozone )
		{
			autoZone( );
			repaintView( );
		} else
			super.actionPerformed( e );
	}

/** A dialog to edit slope parameters */
class EditSlopeDialog extends SwitchDialog implements FocusListener
{
	/**
	 * An inner class, so setup and read work directly on the enclosing tool's vertex list, step
	 * flag and origin.
	 */
	InputBox ibSlope, ibWidth, ibHeight, ibDepth, ibLeft, ibRight, ibLowerLeftX, ibLowerLeftY;
	JRadioButton rbStep, rbExpanded;
	JRadioButton2 rb1, rb2;
	/**
	 * Run used when the slope angle is 0, where dividing by tan(0) is avoided.
	 */
	float middlewidth;// Width of middle section

	public EditSlopeDialog()
	{
		super( "Edit slope parameters" );
		JPanel2 prb1 = new JPanel2( new BorderLayout() );
		prb1.add( rb1 = new JRadioButton2("Slope", this), BorderLayout.WEST );
		prb1.add( ibSlope = new InputBox("[deg]", 2, 1), BorderLayout.CENTER );
		JPanel2 prb2 = new JPanel2( new BorderLayout() );
		prb2.add( rb2 = new JRadioButton2("Run", this), BorderLayout.WEST );
		prb2.add( ibWidth = new InputBox("", 2, 1), BorderLayout.CENTER );
		rb1.setSelected( true );
		// Either slope or run is the input and the other is derived from it and the rise.
		new ButtonGroup2( rb1, rb2 );
		rb1.setFocusTraversable( false );
		rb2.setFocusTraversable( false );
		JPanel2 p = new JPanel2( new GridLayout(8, 1) );
		p.setBorder( BorderFactory.createTitledBorder("Parameters") );
		p.add( ibHeight = new InputBox("", 2, 2) );
		p.add( prb1 );
		p.add( prb2 );
		p.add( ibDepth = new InputBox("", 2, 2) );
		p.add( ibLeft = new InputBox("", 2, 2) );
		p.add( ibRight = new InputBox("", 2, 2) );
		p.add( ibLowerLeftX = new InputBox("", 2, 2) );
		p.add( ibLowerLeftY = new InputBox("", 2, 2) );

		JPanel2 p2 = new JPanel2( new BorderLayout() );
		p2.add( new JLabel( Icons.iiEditSlope ), BorderLayout.CENTER );
		p2.setBorder( BorderFactory.createTitledBorder("Diagram") );

		JPanel2 p3 = new JPanel2( new GridLayout(1, 2) );
		p3.setBorder( BorderFactory.createTitledBorder("Zoning") );
		p3.add( rbStep = new JRadioButton("Step grid (best for steep slopes)") );
		p3.add( rbExpanded = new JRadioButton("Expanded grid (best for shallow slopes)") );
		new ButtonGroup2( rbStep, rbExpanded );

		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( p, BorderLayout.CENTER );
		getContentPane().add( p2, BorderLayout.EAST );
		getContentPane().add( p3, BorderLayout.SOUTH );

		// Leaving the slope, rise or run field recalculates whichever of slope or run is derived.
		ibSlope.tf.addFocusListener( this );
		ibHeight.tf.addFocusListener( this );
		ibWidth.tf.addFocusListener( this );
		pack();
		finishMakingDialog();
	}

	public boolean verify( )
	{
		// The inputs are checked before read applies them to the vertices.
		updateValues( );
		StringBuffer sb = new StringBuffer();
		// All problems are collected and shown in one message, and any one of them makes verify
		// return false.
		if( Convert.getFloat(ibSlope.tf.getText()) == 0 && Convert.getFloat(ibHeight.tf.getText()) != 0 ) sb.append( "Slope must be nonzero when rise is nonzero.\n" );
		if( Convert.getFloat(ibDepth.tf.getText()) < 0.0001f ) sb.append( "Depth must be positive.\n" );
		if( Convert.getFloat(ibLeft.tf.getText()) < 0.0001f ) sb.append( "Left must be positive.\n" );
		if( Convert.getFloat(ibRight.tf.getText()) < 0.0001f ) sb.append( "Right must be positive.\n" );
		if( sb.length() > 0 )
		{
			Ui.messageDialog( "Error on input", sb.toString() );
			return false;
		}
		return true;
	}

	public void updateEnabled( )
	{
		// Only the field of the selected radio button is editable.
		ibSlope.setEnabled( rb1.isSelected() );
		ibWidth.setEnabled( rb2.isSelected() );
	}

	public void updateValues( )
	{
		float height = Math.abs(Convert.getFloat(ibHeight.tf.getText()));
		if( rb1.isSelected() )
		{
			float slope = Math.abs(Convert.getFloat(ibSlope.tf.getText()));
			float width;
			// Slope mode: run = rise / tan(angle); rise 10 at 45 degrees gives 10.
			if( slope == 0 )
			{
				width = middlewidth;
				rb1.setSelected( true );	// Favor slope in this condition
			}
			else width = (float)( height/Math.tan(Math.abs(slope)*Math.PI/180.) );
			ibWidth.tf.setText( width + "" );
		} else
		{
			float width = Math.abs(Convert.getFloat(ibWidth.tf.getText()));
			float ang;
			// Run mode: angle = atan(rise/run) in degrees; rise 10 and run 20 give about 26.57,
			// and a run of 0 yields 0.
			if( width == 0 ) ang = 0;
			else ang = (float)( Math.atan(height/width) * 180./Math.PI );
			ibSlope.tf.setText( ang + "" );
		}
		updateEnabled( );
	}

	/** Updates when focus is lost */
	public void focusLost( FocusEvent e )
	{
		updateValues();
	}
	public void focusGained( FocusEvent e )
	{
	}

	/** Updates radio buttons */
	public void actionPerformed( ActionEvent e )
	{
		// Radio button events only refresh enabled states; everything else goes to SwitchDialog.
		if( e.getSource() instanceof JRadioButton ) updateEnabled( );
		else super.actionPerformed( e );
	}

	/** Sets up all of the dialog box parameters from a particular slope tool */
	public void setup( Object o )
	{
		// With no vertices the fields are left as they were.
		if( vlist.list.length == 0 )
			return;
		String len = "[" + FlacManager.getUnitInfo().getUnitName("L") + "]";
		ibLeft.l.setText( "Left " + len );
		ibRight.l.setText( "Right " + len );
		ibHeight.l.setText( "Rise " + len );
		ibDepth.l.setText( "Depth " + len );
		ibLowerLeftX.l.setText( "LowerLeft.x " + len );
		ibLowerLeftY.l.setText( "LowerLeft.y " + len );
		ibLowerLeftX.tf.setText( vlist.list[0].x + "" );
		ibLowerLeftY.tf.setText( vlist.list[0].y + "" );
		if( step )
		{
			rbStep.setSelected( true );
			ibLeft.tf.setText( (vlist.list[1].x - vlist.list[0].x) + "" );
			ibRight.tf.setText( (vlist.list[8].x - vlist.list[7].x) + "" );
			ibHeight.tf.setText( (vlist.list[6].y - vlist.list[3].y) + "" );
			ibDepth.tf.setText( (vlist.list[3].y - vlist.list[0].y) + "" );
			// Step layout measures the slope from vertex 4 to vertex 7; the expanded branch uses 5
			// to 6.
			ibSlope.tf.setText( (float)( Math.atan((vlist.list[7].y-vlist.list[4].y)/(vlist.list[7].x-vlist.list[4].x)) * 180./Math.PI ) + "" );
			ibWidth.tf.setText( (vlist.list[7].x - vlist.list[4].x) + "" );
		} else
		{
			rbExpanded.setSelected( true );
			ibLeft.tf.setText( (vlist.list[1].x - vlist.list[0].x) + "" );
			ibRight.tf.setText( (vlist.list[7].x - vlist.list[6].x) + "" );
			ibHeight.tf.setText( (vlist.list[6].y - vlist.list[5].y) + "" );
			ibDepth.tf.setText( (vlist.list[4].y - vlist.list[0].y) + "" );
			ibSlope.tf.setText( (float)( Math.atan((vlist.list[6].y-vlist.list[5].y)/(vlist.list[6].x-vlist.list[5].x)) * 180./Math.PI ) + "" );
			ibWidth.tf.setText( (vlist.list[6].x - vlist.list[5].x) + "" );
		}
		// Recomputes the derived field from the selected one, possibly overwriting the value just
		// filled.
		updateValues( );
	}
	/** Read values from dialog box into slope tool which opened it */
	public void read( Object o )
	{
		if( vlist.list.length == 0 )
			return;

		// Brings the derived field in line so slope, rise and run agree before they are read.
		updateValues( );

		float slope = Convert.getFloat(ibSlope.tf.getText());
		float height = Convert.getFloat(ibHeight.tf.getText());
		float depth = Convert.getFloat(ibDepth.tf.getText());
		float left = Convert.getFloat(ibLeft.tf.getText());
		float right = Convert.getFloat(ibRight.tf.getText());
		float lowerLeftX = Convert.getFloat(ibLowerLeftX.tf.getText());
		float lowerLeftY = Convert.getFloat(ibLowerLeftY.tf.getText());
		// Horizontal run of the slope; rise 15 at 45 degrees gives 15.
		float dx = (float)( height/Math.tan(slope*Math.PI/180.) );

		// Store the new origin
		gridx0 = lowerLeftX;
		gridy0 = lowerLeftY;
		// A layout switch rebuilds the grid before the vertices are placed, because the layouts
		// have 9 and 8 vertices.
		boolean change = step != rbStep.isSelected();
		step = rbStep.isSelected();
		if( change ) createGrid2();

		if( step )
		{
			// With origin (0,0), left 20, run 15, right 30, depth 10 and rise 15, vertex 2 is at
			// (65,0) and vertex 7 at (35,25).
			vlist.list[0].set( lowerLeftX, lowerLeftY );
			vlist.list[1].set( lowerLeftX+left, lowerLeftY );
			vlist.list[2].set( lowerLeftX+left+dx+right, lowerLeftY );
			vlist.list[3].set( lowerLeftX, lowerLeftY+depth );
			vlist.list[4].set( lowerLeftX+left, lowerLeftY+depth );
			vlist.list[5].set( lowerLeftX+left+dx+right, lowerLeftY+depth );
			vlist.list[6].set( lowerLeftX, lowerLeftY+depth+height );
			vlist.list[7].set( lowerLeftX+left+dx, lowerLeftY+depth+height );
			vlist.list[8].set( lowerLeftX+left+dx+right, lowerLeftY+depth+height );
		} else
		{
			// Same inputs in the expanded layout put vertices 2 and 6 at x=35 and the right edge
			// 3/7 at x=65.
			vlist.list[0].set( lowerLeftX, lowerLeftY );
			vlist.list[1].set( lowerLeftX+left, lowerLeftY );
			vlist.list[2].set( lowerLeftX+left+dx, lowerLeftY );
			vlist.list[3].set( lowerLeftX+left+dx+right, lowerLeftY );
			vlist.list[4].set( lowerLeftX, lowerLeftY+depth );
			vlist.list[5].set( lowerLeftX+left, lowerLeftY+depth );
			vlist.list[6].set( lowerLeftX+left+dx, lowerLeftY+depth+height );
			vlist.list[7].set( lowerLeftX+left+dx+right, lowerLeftY+depth+height );
		}
	}
}// EditSlopeDialog

}
