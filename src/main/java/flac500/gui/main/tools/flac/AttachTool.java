package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;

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
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * The AttachTool draws the attachments and initializes the data system.
 * 
 */
public class AttachTool extends VFToolPane implements MouseListener, MouseMotionListener, ActionListener {

	public static final String sASide = "A-side";
	public static final String sBSide = "B-side";
	public static final String sLongA = "A-Long";
	public static final String sLongB = "B-Long";
	public static final String sReset = "Reset";
	public static final String sAssign = "Assign";
	public static final String sResetTip = "Reset both sides";
	public static final String sAssignTip = "Assign attachment as show";
	public static final char cReset = 'R';
	public static final char cAssign = 'A';

	// Attach Properties
	private GridPos[] startpos;
	private GridPos[] finishpos;
	private boolean[] pathlong;
	private int[] pathlen;
	private int pathlendiv = 0;
	private int pathlenmod = 0;
	private int side;
	private JCheckBox cbA, cbB;
	private JLabel lALen, lBLen, lRatLen, lGridPos;
	private JButton2 bAssign;
	JRadioButton rbASide;
	JRadioButton rbBSide;

	/**
	 * Construct the tool
	 */
	public AttachTool() {
		FlacInfo flac=(FlacInfo)FlacManager.getFlacInfo();

		// Assign attributes
		side = 0;
		setName("Attach");
		setTitle("Attach Tool");
		setHelpFile("attachtool.htm");
		
		// Set up viewport drawing parameters.
		di.drawgrid=1;
		di.drawattach=1;
		// The drawing flags must be set before copyToDefault, so that the grid and attachments
		// become the defaults.
		di.copyToDefault();
   }
	

	/**
   * Do any verification necessary prior to changing to another object type,
   * if any changes have been made, by asking the user proceede with the 
   * new object of give the cancel opertion.
   */
  public boolean verifyExecution() {
    // The warning appears only when both sides are fully defined; partly defined paths are dropped
    // without asking.
    if (startpos[0]!=null && finishpos[0]!=null && startpos[1]!=null && finishpos[1]!=null) {
      return Ui.confirmDialogYes("Warning", "The current paths have not been assigned.\n" +
	    "Do you want to ignore them and continue?");
    }
    return true;
  }

	/**
	 * Create the tool based on the corresponding panel.
	 */
	public void createTool() {
		FlacManager.getMainFrame().showBusy( true );
		try {
			// Build the panel in top of the tool used by the user to
			// enter the parametes of the object to insert.
			JPanel2 pPath1=new JPanel2(new GridLayout(3,2));
			pPath1.add(rbASide=new JRadioButton(sASide,true)); rbASide.addActionListener(this);
			pPath1.add(rbBSide=new JRadioButton(sBSide)); rbBSide.addActionListener(this);
			ButtonGroup2 rbGroup=new ButtonGroup2(rbASide,rbBSide);
			pPath1.add(cbA=new JCheckBox(sLongA)); cbA.addActionListener(this);
			pPath1.add(cbB=new JCheckBox(sLongB)); cbB.addActionListener(this);
			pPath1.add(lALen=new JLabel("A-Len: 0"));
			pPath1.add(lBLen=new JLabel("B-Len: 0"));
			JPanel2 pPath3=new JPanel2(new GridLayout(2,1));
			pPath3.add(lRatLen=new JLabel("Ratio: Undefined"));
			pPath3.add(lGridPos=new JLabel(""));
			JPanel2 pPath2=new JPanel2(new BorderLayout());
			pPath2.setBorder(BorderFactory.createTitledBorder("Path"));
			pPath2.add(pPath1,BorderLayout.NORTH);
			pPath2.add(pPath3,BorderLayout.SOUTH);
			
			JPanel2 pDone=new JPanel2(new GridLayout(2,1));
			pDone.add(new JButton2(sReset,this,sResetTip,cReset));
			pDone.add(bAssign=new JButton2(sAssign,this,sAssignTip,cAssign));
			bAssign.setEnabled(false);
			
			JPanel2 pLower=new JPanel2(new BorderLayout());
			pLower.add(pDone,BorderLayout.SOUTH);
			
			// Assembly the overall tool panel.
			setLayout(new BorderLayout());
			add(pPath2,BorderLayout.NORTH);
			add(pLower,BorderLayout.CENTER);
			
			startpos=new GridPos[2];
			finishpos=new GridPos[2];
			pathlong=new boolean[2];
			pathlen=new int[2]; // path length per side
		}
		finally {
			FlacManager.getMainFrame().showBusy( false );
		}
	}

	/**
	 * Reset the state of the system by clearing the batch.
	 */
	public void resetState() {
		FlacManager.getBatch().deleteAll();
	}

	/**
	 * Process the state handling of calls.
	 * @param e Event occured
	 */
	public void actionPerformed(ActionEvent e) {
		String x=e.getActionCommand();
		if( x.equals(sReset) ) {
			init();
		} else if( x.equals(sAssign) ) {
			if (startpos[0]==null || finishpos[0]==null ||
					startpos[1]==null || finishpos[1]==null) return;
			
			// The arguments follow the save signature, which is start i, finish i, start j, finish
			// j, not i,j pairs.
			AttachState at=save(null,
					pathlong[0],
					startpos[0].i,finishpos[0].i,startpos[0].j,finishpos[0].j,
					pathlong[1],
					startpos[1].i,finishpos[1].i,startpos[1].j,finishpos[1].j
					);
			
			FlacManager.getBatch().insertLine(at);
			// init clears both sides, so the next attachment starts from empty positions.
			init();
		} else if( x.equals(sASide) ) {
			
			side=0;
			getVFPane().resetMouseTool();
		} else if( x.equals(sBSide) ) {
			
			side=1;
			getVFPane().resetMouseTool();
		} else if( x.equals(sLongA) ) {
			
			pathlong[0]=cbA.isSelected();
			updatepath(0);
			getVFPane().resetMouseTool();
			repaintView();
		} else if( x.equals(sLongB) ) {
			
			pathlong[1]=cbB.isSelected();
			updatepath(1);
			getVFPane().resetMouseTool();
			repaintView();
		}
	}

	/**
	 * Undo all the changes in the data model during the execution.
	 */
	public void restoreModel() {
		
		((FlacInfo)FlacManager.getFlacInfo()).restoreModel();
	}
		
	/** 
	 * Add an operation to the data model. This operation is used
	 * for undo and redo recording.
	 * @param o Object to add
	 */
	public void addToModel(Object o) {
		if( o instanceof AttachState ) {
			AttachState a=(AttachState) o;
			int alen=((FlacInfo)FlacManager.getFlacInfo()).makepaths(a.ai1,a.aj1,a.ai2,a.aj2,0,a.along);
			int blen=((FlacInfo)FlacManager.getFlacInfo()).makepaths(a.bi1,a.bj1,a.bi2,a.bj2,1,a.blong);
			// makepaths returns -9999 when a path cannot be built; nothing is added to the attach
			// list in that case.
			if (alen==FlacInfo.BADPATH || blen==FlacInfo.BADPATH) return;
			computeratio(Math.abs(alen),Math.abs(blen));
			// Attach nodes are only generated when the longer path is an exact multiple of the
			// shorter, for example lengths 6 and 3 give pathlendiv 2 and pathlenmod 0.
			if (pathlendiv!=0 && pathlenmod==0) {
				int na,nb,ai,aj,bi,bj;
				// the path lengths have an integer ratio - the longer
				// path advances pathlendiv steps for each point pair
				na=nb=1;
				// With a ratio of 2, the longer side takes two grid steps for every single step of
				// the shorter side, so both sides reach their ends together.
				if (pathlendiv>1) {
					if (Math.abs(alen)>Math.abs(blen)) na=pathlendiv;
					else nb=pathlendiv;
				}

				_when_done: {
					ai=a.ai1;
					aj=a.aj1;
					bi=a.bi1;
					bj=a.bj1;
					// A long path starts with start set to true, so the loop always takes at least
					// one step even when its end point equals its start point.
					boolean start=a.along;
					while (true) {
						((FlacInfo)FlacManager.getFlacInfo()).attachlist.addNode(ai,aj);
						((FlacInfo)FlacManager.getFlacInfo()).attachlist.addNode(bi,bj);
						((FlacInfo)FlacManager.getFlacInfo()).attachlist.addNode(0,0);

						// The loop ends only after the A-side end point has been written, so the
						// last pair is always included.
						if (!(start||ai!=a.ai2||aj!=a.aj2)) break _when_done;
						start=false;
						
						// Each step asks getpath for a direction index at the current point, and
						// idir and jdir turn it into the i and j offsets.
						for(int i=0;i<na;i++) {
							int d=((FlacInfo)FlacManager.getFlacInfo()).getpath(alen,0,ai,aj);
							
							ai+=((FlacInfo)FlacManager.getFlacInfo()).idir[d];
							
							aj+=((FlacInfo)FlacManager.getFlacInfo()).jdir[d];
						}

						for(int i=0;i<nb;i++) {
							int d=((FlacInfo)FlacManager.getFlacInfo()).getpath(blen,1,bi,bj);
							
							bi+=((FlacInfo)FlacManager.getFlacInfo()).idir[d];
							
							bj+=((FlacInfo)FlacManager.getFlacInfo()).jdir[d];
						}
					}
				}
				
				repaintView();
			} else System.err.println("*** BUG: Paths corrupted!");
			return;
		}
	}

	/**
	 * Save an AttachState from the currently-being-edited attachment
	 */
	public AttachState save(AttachState ai, boolean along, int ai1, int ai2,
		int aj1, int aj2, boolean blong, int bi1, int bi2, int bj1, int bj2) {
		if (ai == null)
			ai = new AttachState();

		ai.along = along;
		ai.ai1 = ai1;
		ai.ai2 = ai2;
		ai.aj1 = aj1;
		ai.aj2 = aj2;

		ai.blong = blong;
		ai.bi1 = bi1;
		ai.bi2 = bi2;
		ai.bj1 = bj1;
		ai.bj2 = bj2;

		return ai;
	}
	
	/**
	 * Process the mouse over one attach
	 */
	public void mousePressed(MouseEvent e) {
		if( getViewport().getMouseTool() == 0 && ( e.getModifiers() & InputEvent.BUTTON3_MASK )==0 ) {
			// select a grid position
			GridPos gp=getVFPane().mouseToGP(e);

			// A neighborzones value of 15 means the point lies outside every zone, and such points
			// are not accepted.
			if( gp!=null && ((FlacInfo)FlacManager.getFlacInfo()).neighborzones(gp.i,gp.j)<15 ) {
				Graphics g=getVFPane().getGraphics();
			    g.setXORMode(getVFPane().getBackgroundColor());
				try {
					// erase the existing paths
					getViewport().setGraphics(g);
					// The graphics are in XOR mode, so drawing the same paths again erases them.
					// The state must change only between the two drawTools calls, or stale lines
					// remain on screen.
					drawTools(g);

					// set the start of the path to be the current grid position
					if (startpos[side]==null || finishpos[side]==null || !startpos[side].same(finishpos[side])) startpos[side]=gp;

					// set the finish of the path to be the current grid position
					finishpos[side]=gp;

					// ensure that the start position is valid
					if (startpos[side]==null) startpos[side]=gp;
					updatepath(side);
					
					// now draw the paths, including any updates
					drawTools(g);
					
					g.setPaintMode();
				}
				finally {
					g.dispose();
				}

				return;
			}
		}

		super.mousePressed(e);
	}
	
	/**
	 * Show the gripos on the screen
	 */
	public void mouseMoved(MouseEvent e) {
		GridPos gp=getVFPane().mouseToGP(e);
		showGridPos(gp);
	}

	/**
	 * Show the grip position
	 */
	public void showGridPos(GridPos gp) {
		if (gp!=null) lGridPos.setText("GP "+gp);
		else lGridPos.setText(" ");
	}
	
	/**
	 * Draw a line on the screen between the start and current points
	 */
	public void mouseDragged(MouseEvent e) {
		if( ( e.getModifiers() & InputEvent.BUTTON3_MASK )!=0 ) return;
		if( getViewport().getMouseTool() == 0 && !getVFPane().isDrawing()) {
			// select a grid position
			GridPos gp=getVFPane().mouseToGP(e);
			showGridPos(gp);
			if (gp==null) return;			// mouse is outside the drawing view!

			// An outside point clears the finish, so updatepath reports a length of 0 for this
			// side.
			if( ((FlacInfo)FlacManager.getFlacInfo()).neighborzones(gp.i,gp.j)==15 ) gp=null;	// mouse is outside zone
			// The view is redrawn only when the finish point changes, which avoids XOR flicker
			// while the mouse stays on the same grid point.
			if (gp==null || !gp.same(finishpos[side])) {
				Graphics g=getVFPane().getGraphics();
			    g.setXORMode(getVFPane().getBackgroundColor());
				try {
					// erase the existing path
					getViewport().setGraphics(g);
					drawTools(g);

					// set the finish of the path to be the current grid position
					finishpos[side]=gp;

					// set the start of the path to be the current grid position, if nothing else
					if (startpos[side]==null) startpos[side]=gp;
					updatepath(side);
					
					// now draw the path, including any updates
					drawTools(g);
					
					g.setPaintMode();
				}
				finally {
					g.dispose();
				}
			}

			return;
		}
	}

	/**
	 * Compute the integer ratio between the longer and the shorter path
	 * length, with the remainder. Both are zero if either length is zero.
	 */
	public void computeratio(int a, int b) {
		int A,B;

		if (a==0 || b==0) {
			pathlendiv=0;
			pathlenmod=0;

		} else {
			A=Math.max(a,b);
			B=Math.min(a,b);

			// For example, a=7 and b=3 give pathlendiv 2 and pathlenmod 1, so the ratio is shown
			// in red and Assign stays disabled.
			pathlendiv=A/B;
			pathlenmod=A-pathlendiv*B;
		}
	}

	/**
	 * Display the new lengths and re-calculate the ratio
	 */
	public void updatelengths(int side, int x) {
		pathlen[side]=x;

		// pathlen keeps the signed value from makepaths, while the ratio and labels use its
		// magnitude.
		int a=Math.abs(pathlen[0]);
		int b=Math.abs(pathlen[1]);
		
		// Only the label of the side that changed is updated.
		if (side==0)
			lALen.setText("A-Len:"+a);
		else lBLen.setText("B-Len:"+b);

		computeratio(a,b);

		if (pathlendiv>0) {
			if (pathlenmod==0) {
				lRatLen.setForeground(Color.black);
				bAssign.setEnabled(true);
			} else {
				lRatLen.setForeground(Color.red);
				bAssign.setEnabled(false);
			}

			lRatLen.setText("Ratio:"+pathlendiv+" R "+pathlenmod);
		} else {
			lRatLen.setText("Ratio: Undefined");
			bAssign.setEnabled(false);
		}
	}

	/**
	 * Build the path in the data structure
	 */
	public void updatepath(int side) {
		int x;

		if( startpos[side]!=null && finishpos[side]!=null )
			x=((FlacInfo)FlacManager.getFlacInfo()).makepaths(startpos[side].i,startpos[side].j,finishpos[side].i,finishpos[side].j,side,pathlong[side]);
		else x=0;

		// When a path cannot be built, the finish falls back to the start and the length is
		// treated as 0.
		if( x==FlacInfo.BADPATH ) {
			finishpos[side]=startpos[side];
			x=0;
		}

		updatelengths(side,x);
	}

	/**
	 * Draw the paths for the attachments.  The paths must be there before this is called.
	 */
	public void drawTools(Graphics g) {
		// The arrays are created in createTool, so a draw that comes earlier does nothing.
		if( startpos==null ) return;

		g.setColor(VFPane.ciASide.getColor());
		if (startpos[0]!=null && finishpos[0]!=null)
			getVFPane().drawpath(
				startpos[0].i,startpos[0].j,
				finishpos[0].i,finishpos[0].j,0,
				pathlong[0],pathlen[0],3);

		g.setColor(VFPane.ciBSide.getColor());
		if (startpos[1]!=null && finishpos[1]!=null)
			getVFPane().drawpath(
				startpos[1].i,startpos[1].j,
				finishpos[1].i,finishpos[1].j,1,
				pathlong[1],pathlen[1],3);
	}

	/**
	 * Repaint the view
	 */
	public void mouseReleased(MouseEvent e) {
		repaintView();
	}

	/**
	 * Initialize the attach tool
	 * @return True if ok
	 */
	public boolean init() {
		if( !super.init() ) return false;

		getVFPane().init();

		// Recreate the tool attach data structure.
		FlacManager.getBatch().remake();

		// Show a status message
		setStatus("Click on boundary gps to define a path of gps to attach.");

		// Positions are cleared before the updatepath calls, so both lengths and labels are reset
		// to 0.
		for(int i=0;i<2;i++) startpos[i]=finishpos[i]=null;
		for(int i=0;i<2;i++) pathlen[i]=0;
		updatepath(0);
		updatepath(1);
		// With both lengths at 0, updatelengths shows the ratio as undefined and leaves Assign
		// disabled, and the button is disabled again here as well.
		bAssign.setEnabled(false);

		if (((FlacInfo)FlacManager.getFlacInfo()).izones==0) {
			Ui.messageDialog("Warning",
				"Nothing can be attached until a grid is created.");
			return false;
		}
			
		return true;
	}
	
	/**
	 * Store an attach state, for the undo/redo mechanism
	 */
	class AttachState {
		public boolean along;
		public int ai1,aj1;
		public int ai2,aj2;

		public boolean blong;
		public int bi1,bj1;
		public int bi2,bj2;

		/**
		 * Return string representation for debugging
		 */
		public String toString() {
			StringBuffer s=new StringBuffer(32);
			s.append("attach aside");
			if (along) s.append(" long");
			s.append(" from "+ai1+","+aj1+" to "+ai2+","+aj2);
			s.append(" bside");
			if (blong) s.append(" long");
			s.append(" from "+bi1+","+bj1+" to "+bi2+","+bj2);
			return s.toString();
		}
	}
	
}
