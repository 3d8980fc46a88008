/*
 * Serves the grid tool's side of the bridge to the host: it decodes incoming data blocks and model
 * lists, passes grid data on to FlacInfo, and puts a history command ahead of cycling and solving.
 * communicate sends code 7 to readModelData and code 8 to readModels, and passes other codes to
 * BridgeInfo. Each kind of data has a Mutex that is set after its block is read, and
 * notifyHostError sets all four. setGridDone relies on the flag that setGridSize leaves, so the
 * view is reset only if setGridSize changed the size before setGridDone is called.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.CommandItem;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.Display;
import flac500.gui.kernel.plot.PlotPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.main.BridgeInfo;
import flac500.gui.main.FlacManager;
import flac500.gui.main.com.acom;
import flac500.gui.main.model.ModelInfo;
import flac500.gui.main.model.PropInfo;
import flac500.gui.main.tools.struct.StructInfo;
import flac500.gui.util.Mutex;

import java.io.IOException;

/**
 * Information about the bridge for the grid tool.
 *
 */
public class GridBridgeInfo extends BridgeInfo
{
	public Mutex mGridDataValid = new Mutex("Grid");
	public Mutex mHistDataValid = new Mutex("Hist");
	public Mutex mFishDataValid = new Mutex("Fish");
	public Mutex mTableDataValid = new Mutex("Table");
	private boolean nogrid = true;
	/**
	 * History number that commandHistoryUnbalanced searches for in histlist and uses when it
	 * pushes the unbalanced history.
	 */
	public static final int iUnbalHistory = 999;

	/*
	 * Implement commands
	 */

	/**
	 * Add an unbalanced history item if not already there.
	 */
	public void commandHistoryUnbalanced()
	{
		// Walks histlist until a node numbered iUnbalHistory turns up; the two commands are pushed
		// only when none is found, so repeated cycle or solve calls add the history once.
		boolean unbal = false;
		for( HistNode n = ((FlacInfo)FlacManager.getFlacInfo()).histlist; n != null; n = n.next )
		{
			unbal = n.n == iUnbalHistory;
			if( unbal ) break;
		}
		if( !unbal )
		{
			commandPush( "history " + iUnbalHistory + " unbalanced" );
			// This command has the '!' form that checkSpecialCommand handles, here with the digit
			// 4.
			commandPush( "!4" );
		}
	}

	public void commandCycle( int numstages )
	{
		commandHistoryUnbalanced();
		super.commandCycle( numstages );
	}

	public void commandSolve( String s )
	{
		commandHistoryUnbalanced();
		super.commandSolve( s );
	}

	/**
	 * See if the string is !0..!5 and if so send code 6 with the associated number.
	 * This will bring down the correct viewer.
	 */
	public boolean checkSpecialCommand( CommandItem ci )
	{
		// Check for steps command format - all steps commands begin with '!'
		if (ci.cmd.length() > 0 && ci.cmd.charAt(0) == '!' )
		{
			// n is the character after '!' minus '0': a bare "!" gives 0, "!3" gives 3, and "!x"
			// gives 120 - 48 = 72, which is outside 0..5, so the command goes to
			// super.checkSpecialCommand.
			int n = 0;
			if (ci.cmd.length() > 1)
				n = ci.cmd.charAt(1) - '0';
			else
				n = 0;
			if ( n >= 0 && n <= 5 ) 
			{
				sendCode(6);
				sendCode(n);
				sendFlush();
				return true;
			}
			return super.checkSpecialCommand( ci );
		}
		return super.checkSpecialCommand( ci );
	}
			
	/**
	 * Constructs and fills out an array of models 
	 */
	public ModelInfo[] readModels( int cat )
	{
		// Reads a model count (more than 1000, or 0, gives null), then for each model an id, a
		// name, a property count and that many property names. Any IOException shows a dialog and
		// returns null.
		ModelInfo[] mi = null;
		PropInfo[] prop = null;

		try {

			int n = is.readInt();
			if( n > 1000 )
			{
				System.err.println( "Can't read models: bad length: nummodel=" + n );
				return null;
			}

			if (n == 0) return null;

			mi = new ModelInfo[n];
			for( int i = 0; i < n; i++ )
			{
				int id = is.readInt();
				// Maps the id onto colours 1..15 of EGAList; for example, id -17 gives 17 % 15 + 1
				// = 3.
				int col = (Math.abs(id) % 15) + 1;
				String name = receiveString();
				// In category 1, every name except "finn" and "hoekbrown" gets the prefix "dll ".
				if( cat == 1
					&& ! (name.equals("finn") || name.equals("hoekbrown")))
						name = "dll " + name;
	
				int np = is.readInt();
				if( np > 1000 )
				{
					System.err.println( "Can't read properties: bad length: numprop=" + np );
					return null;
				}
	
				prop = new PropInfo[np];
				
				// The model holds the prop array before it is filled; the loop below fills that
				// same array.
				mi[i] = new ModelInfo( id, 4, name, null, null, Display.EGAList[col].getColor(), prop );

				for( int j = 0; j < np; j++ )
				{
					String pname = receiveString();
					prop[j] = new PropInfo( pname, "" );
				}
			}
			return mi;
		}
		catch( IOException e ) 
		{
			Ui.messageDialog( "Communication Error", e.getMessage() );
			return null;
		}
	}


	public void readModelData()
	{
		FlacManager.getMainFrame().showBusy(true);
		try
		{
			// Codes 1 to 5 each read one block into FlacInfo or StructInfo, then read an int that
			// must equal 5718036; a mismatch is logged and sets comerror. The grid, table, history
			// and fish blocks then set their mutex.
			int c = receiveCode();
			int eod;
			switch ( c )
			{
				case 1:
					((FlacInfo)FlacManager.getFlacInfo()).updateGrid(is);
					eod = is.readInt();
					if( eod != 5718036 )
					{
						System.err.println( "*** Grid data communication failed- reset communications!" );
						comerror = true;
					}
					mGridDataValid.set();
					break;
				case 2:
					((StructInfo)FlacManager.getStructInfo()).update(is);
					eod = is.readInt();
					if( eod != 5718036 )
					{
						System.err.println( "*** Struct data communication failed- reset communications!" );
						comerror = true;
					}
					break;
				case 3:
					((FlacInfo)FlacManager.getFlacInfo()).updateTab(is);
					eod = is.readInt();
					if( eod != 5718036 )
					{
						System.err.println( "*** Table data communication failed- reset communications!" );
						comerror = true;
					}
					mTableDataValid.set();
					break;
				case 4:
					((FlacInfo)FlacManager.getFlacInfo()).updateHist(is);
					eod = is.readInt();
					if( eod != 5718036 )
					{
						System.err.println( "*** History data communication failed- reset communications!" );
						comerror = true;
					}
					mHistDataValid.set();
					break;
				case 5:
					((FlacInfo)FlacManager.getFlacInfo()).updateFish(is);
					eod = is.readInt();
					if( eod != 5718036 )
					{
						System.err.println( "*** Fish data communication failed- reset communications!" );
						comerror = true;
					}
					mFishDataValid.set();
					break;
				case 6:
					FlacManager.getViewPane().repaintView();
					break;
				default:
					// An unknown code is reported back to the host by sendAlertCode.
					System.err.println( "*** Host data code " + c + " not understood: Send Error to Host!");
					sendAlertCode();
					break;
			}
			FlacManager.getViewPane().repaintView();
		}
		catch (IOException e) {
			Ui.messageDialog( "Communication Error", e.getMessage() );
		}
		finally 
		{
			FlacManager.getMainFrame().showBusy(false);
		}
	}

	public void readModels()
	{
		try {
			// Category 1 replaces cppModels and category 3 replaces fishModels, including with
			// null when readModels(cat) fails or reads no models.
			int cat = is.readInt();
			if( cat == 1 )
				ModelInfo.cppModels = readModels( cat );
			else if( cat == 3 )
				ModelInfo.fishModels = readModels( cat );
			else
				System.err.println( "unexpected model category:" + cat + " ignored!" );
		}
		catch (IOException e) {
			Ui.messageDialog( "Communication Error", e.getMessage() );
		}
	}

	public void communicate(int code)
	{
		// Handle any code specific to static BridgeInfo class
		switch( code )
		{
			case 7: readModelData(); return;	// model data
			case 8: readModels(); return;		// model list
			default:
				super.communicate(code);
		}
	}		

	// This will set the event in case anyone is waiting for it.
	public void notifyHostError()
	{
		mGridDataValid.set();
		mHistDataValid.set();
		mFishDataValid.set();
		mTableDataValid.set();
	}

	/**
	 * Send command that requests model data to be copied to grid tool 
	 */
	public void requestModelData()
	{
		commandPush(1, "!");
	}


	/**
	 * FLAC-specific initialization after BridgeInfo initialized itself.
	 */
	public void initializePlot()
	{
		super.initializePlot();
		PlotPane pp = FlacManager.getMainFrame().getPlotPane();
		// The step count acom.ntot is added to the legend only when a plot pane exists.
		if( pp != null )
			pp.pLegend.addText( "Step:" + acom.ntot, Viewport.ciFore.getColor(), true );
	}


	/**
	 * To reset the page extents, this value is set when setGridSize() is called
	 */
	public boolean bNewGridSize = false;


	/**
	 * bNewGridSize is computed before FlacInfo.setGridSize so that the comparison uses the old
	 * izones and jzones; going from 10 x 10 to 10 x 12 sets it true.
	 */
	public static void setGridSize(int i, int j)
	{
		((GridBridgeInfo)FlacManager.getBridgeInfo()).bNewGridSize = 
			((FlacInfo)FlacManager.getFlacInfo()).izones != i || 
			((FlacInfo)FlacManager.getFlacInfo()).jzones != j ;
		((FlacInfo)FlacManager.getFlacInfo()).setGridSize(i, j);
	}

	public static void setGridZone(int i, int j, float x, float y, int sw, int m, int g)
	{
		((FlacInfo)FlacManager.getFlacInfo()).setGridZone(i, j, x, y, sw, m, g);
	}

	public static void setGridDone()
	{
		((FlacInfo)FlacManager.getFlacInfo()).updateModelChanged();
		
		// Clearing the flag after resetView means the view is reset once per change of size.
		if (((GridBridgeInfo)FlacManager.getBridgeInfo()).bNewGridSize)
		{
			FlacManager.getViewPane().resetView();
			((GridBridgeInfo)FlacManager.getBridgeInfo()).bNewGridSize = false;
		}
		// If we get a signal that needs to do as s.admodel, do it!
		if (((GridBridgeInfo)FlacManager.getBridgeInfo()).modelMayBeChanged && !FlacManager.getConfigInfo().admodel 
				&& ((FlacInfo)FlacManager.getFlacInfo()).useAdvancedModels() )
		{
			// Advanced models are switched on only when modelMayBeChanged is set, admodel is still
			// off and FlacInfo reports useAdvancedModels.
			FlacManager.getConfigInfo().admodel = true;
			((GridBridgeInfo)FlacManager.getBridgeInfo()).safeUpdateForConfig();
		}
		FlacManager.getMainFrame().repaint();
	}
}
