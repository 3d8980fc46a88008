package flac500.gui.main.tools.mini;

import flac500.gui.kernel.TabNode;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.VectTable;
import flac500.gui.main.BaseInfo;
import flac500.gui.main.ConfigInfo;
import flac500.gui.main.FlacManager;
import flac500.gui.main.model.MatInfo;
import flac500.gui.main.model.MatListObject;
import flac500.gui.main.model.MatProp;
import flac500.gui.main.tools.struct.StructBaseProp;
import flac500.gui.main.tools.struct.StructInfo;
import flac500.gui.main.tools.struct.UniqueNode;
import flac500.gui.main.tools.struct.VElement;
import flac500.gui.main.tools.struct.VList;
import flac500.gui.main.tools.struct.VNode;
import flac500.gui.util.Convert;
import flac500.gui.util.Math2;
import flac500.gui.util.Parser;
import flac500.gui.util.RVect;
import flac500.gui.util.StringList;
import flac500.gui.util.StringNode;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class MiniInfo implements BaseInfo
{
	public static final float fDefaultWaterDensity = 1000;

	public String sProjectName,sName; // Name

	public StringBuffer sbSavedMeshes; // saved meshes leftover when model is selected which will need to be deleted later

	// Boundary and defaults generated from shape
	public int shape = 1; // SimpleSlope default

	// Current Mesh control
	public int mode=1; // 0=GeneralSlope Free (old) , 1=Expanded, 2=Stepped
	/**
	 * A value of 0 or more overrides mode in makeGrid.
	 */
	public int pickmode=-1; // 0=GeneralSlope Free , 1=Expanded, 2=Stepped, -1 use mode

	// Corners
	public RVect rvLowerLeft,rvLowerRight; // lower left, lower right
	public RVect rvUpperLeft,rvUpperRight; // upper  left, upper  right

	public RVect rvP0,rvP1,rvP2,rvP3,rvP4,rvP5,rvP6,rvP7; // optional benches

	// Boundaries defined / also for generating table elements
	public RVect [] rvBound; // LowerLeft,LowerRight,UpperLeft,UpperRight

	// Boundaries
	public VectTable vtBottom,vtTop; 	 // VectTables
	public VectTable vtLeft,vtRight; 	 // in order from LowerLeft to UpperLeft, LowerRight to UpperRight
	public VectTable [] vtBound; // 0=Bottom, 1=Top, 2=Left, 3=Right

	// Water
	public boolean bUseWater = false; 	// water commands are generated only if true
	public float  fWaterDensity = 0.f;

	public VectTable vtWater0; 	// defined WaterTable defined by users
	public VectTable vtWater;  	// WaterTable adjusted for above ground
	/**
	 * This is a chain linked by next, newest first, rebuilt by recomputeWater.
	 */
	public ApplyData waterapply;

	// Layers
	public VectTable [] vtLayer0; 	// defined Layer boundaries defined by users
	public VectTable vtIface0;		// defined Interface defined by users

	public InterfaceProp ifaceProp; // definition of interface (single)
	/**
	 * Index 0 is the uppermost layer. After rebuildMaterials, the length is the number of layer
	 * tables plus one.
	 */
	public LayerMat [] layermat; 	// mapping of materials to layers

	// Loading
	public ApplyData applydata;

	// Boltlist
	public VList boltlist;
	public StructBaseProp [] structproplist;

	// Global Parameters
	public float grav,gravang; // gravity and direction
	public ExcludeRegionList excludeRegList; // regions excluded from failure

	// Meshed models only
	public int iZones; 		// if >0 then fully meshed, if == 0 then vector model only
	public boolean bConform;   // if true then shape is included in mesh
	/**
	 * When true, toMesh deletes saved mesh files before looking for one.
	 */
	public boolean bModelChanged; // thinks model has changed

	public boolean bNewModel=false;
	public boolean bWarnZeroGravity=true;

	public String meshname, filename, savename, fosname;

	// derived tables for computing / display
	public VectTable vtIface; // generated table from vtIface0 for computing intersection etc.
	public boolean bIfaceAboveBase; // true when Iface intersects top somewhere
	public VectTable [] vtLayer;  // generated table from vtLayer0 for computing intersection etc.

	public VectTable vtFixPoints;

	/**
	 * This stays null until resetRecord, and addToRecord then skips recording.
	 */
	protected StringBuffer sbRecord=null;

	/**
	 * A name is taken from the preset index upward. If "Model 3" and "Model 4" are taken, this
	 * becomes "Model 5" and the index is set to 5.
	 */
	public MiniInfo()
	{
		rbFOS = new FOSRadioBar();
		resetState();
		ProjectModels pm = ProjectModels.getInstance();
		// use prior set initial model name - if it is unique
		int n0,n;

		n0 = pm.getNewModelIndex();
		n = n0;

		// find unique name
		while (true)
		{
			sName = "Model " + n;
			if (pm.isNameUnique(sName)) break;
			n++;
		}
		// set next preset index (has to be different to make unique)
		if (n != n0)
		{
			pm.setNewModelIndex(n);
		}

		rbFOS.removeAll();
		// The deleteSavedMeshFiles call below finds sbSavedMeshes still null here, so it only
		// creates the empty buffer.
		RunPane2.getInstance().updateTools();
		// delete obsolete saved mesh files
		deleteSavedMeshFiles(); // also sets sbSavedMeshes and bModelChanged=false
	}

	/**
	 * Names are separated by single newlines with none before the first, so deleteSavedMeshFiles
	 * splits back exactly these names.
	 */
	public void addSavedMeshFile(String x)
	{
		if (sbSavedMeshes.length() > 0) sbSavedMeshes.append("\n");
		sbSavedMeshes.append(x);
	}

	public void deleteSavedMeshFiles() // also sets sbSavedMeshes and bModelChanged=false
	{
		if (sbSavedMeshes != null)
		{
			int p;
			String x= sbSavedMeshes.toString();

			while ( (p = x.indexOf("\n")) >= 0)
			{
				Ui.deleteFile(x.substring(0,p));
				x = x.substring(p+1);
			}
			// The last name has no trailing newline.
			Ui.deleteFile(x);
		}

		sbSavedMeshes = new StringBuffer();
		bModelChanged = false;
	}

	public String toString()
	{
		return sName;
	}

	// makeSlope() builds corners, boundary tables and bench points from the top table and base elevation
	public void makeSlope(VectTable top,float y0)
	{
		// The upper corners refer to the top's end vectors, and vtTop is the given table itself.
		// The lower corners are new vectors at base y0 under them.
		rvUpperLeft = top.getStart().v;
		rvUpperRight = top.getEnd().v;

		rvLowerLeft = new RVect(rvUpperLeft.x,y0);
		rvLowerRight = new RVect(rvUpperRight.x, y0);

		rvBound = new RVect[4];
		rvBound[0] = rvLowerLeft;
		rvBound[1] = rvLowerRight;
		rvBound[2] = rvUpperLeft;
		rvBound[3] = rvUpperRight;

		vtTop = top;
		vtTop.id = 2;

		vtBottom = new VectTable(1);
		vtBottom.addVertex(rvLowerLeft);
		vtBottom.addVertex(rvLowerRight);
		vtLeft = new VectTable(3);
		vtLeft.addVertex(rvLowerLeft);
		vtLeft.addVertex(rvUpperLeft);

		vtRight = new VectTable(4);
		vtRight.addVertex(rvLowerRight);
		vtRight.addVertex(rvUpperRight);

		// vtBound[i] holds the table whose id is i+1.
		vtBound = new VectTable[4];
		vtBound[0] = vtBottom;
		vtBound[1] = vtTop;
		vtBound[2] = vtLeft;
		vtBound[3] = vtRight;

		// Bench points are taken from both ends of the top: four nodes for shape 1, six for shapes
		// 2 and 3, eight for shape 4. Other shapes set only rvP0.
		rvP0 = top.getStart().v;

		if (shape == 1)
		{
			rvP1 = top.getStart().getNext().v;
			rvP2 = top.getEnd().getLast().v;
			rvP3 = top.getEnd().v;
		}
		else if (shape == 2 || shape == 3)// Embankment and single bench
		{
			rvP1 = top.getStart().getNext().v;
			rvP2 = top.getStart().getNext().getNext().v;
			rvP3 = top.getEnd().getLast().getLast().v;
			rvP4 = top.getEnd().getLast().v;
			rvP5 = top.getEnd().v;
		}
		else if (shape == 4)
		{
			rvP1 = top.getStart().getNext().v;
			rvP2 = top.getStart().getNext().getNext().v;
			rvP3 = top.getStart().getNext().getNext().getNext().v;
			rvP4 = top.getEnd().getLast().getLast().getLast().v;
			rvP5 = top.getEnd().getLast().getLast().v;
			rvP6 = top.getEnd().getLast().v;
			rvP7 = top.getEnd().v;
		}

	}

	// resetBoundary() works off of the current shape to define a new boundary
	public void resetBoundary()
	{
		VectTable vt = new VectTable(0);

		switch (shape)
		{
		case 0: // GeneralSlope
			// start at upper left - answer is arbitrary
			vt.addVertex(new RVect(0.f,1.f));
			vt.addVertex(new RVect(1.f,1.f));
			break;
		case 1: // SimpleSlope
			// start at lower left - answer is arbitrary
			vt.addVertex(new RVect(0.f,1.f));
			vt.addVertex(new RVect(1.f,1.f));
			vt.addVertex(new RVect(2.f,2.f));
			vt.addVertex(new RVect(3.f,2.f));
			break;
		case 2:// Dam/Embankment
			// start at upper left - answer is arbitrary
			vt.addVertex(new RVect(0.f,1.f));
			vt.addVertex(new RVect(1.f,1.f));
			vt.addVertex(new RVect(2.f,2.f));
			vt.addVertex(new RVect(3.f,2.f));
			vt.addVertex(new RVect(4.f,1.f));
			vt.addVertex(new RVect(5.f,1.f));

			break;

		case 3:// SingleBench Slope
			// start at upper left - answer is arbitrary
			vt.addVertex(new RVect(0.f,1.f));
			vt.addVertex(new RVect(1.f,1.f));
			vt.addVertex(new RVect(2.f,2.f));
			vt.addVertex(new RVect(3.f,2.f));
			vt.addVertex(new RVect(4.f,3.f));
			vt.addVertex(new RVect(5.f,3.f));

			break;

		case 4:// DoubleBench Slope
			// start at upper left - answer is arbitrary
			vt.addVertex(new RVect(0.f,1.f));
			vt.addVertex(new RVect(1.f,1.f));
			vt.addVertex(new RVect(2.f,2.f));
			vt.addVertex(new RVect(3.f,2.f));
			vt.addVertex(new RVect(4.f,3.f));
			vt.addVertex(new RVect(5.f,3.f));
			vt.addVertex(new RVect(6.f,4.f));
			vt.addVertex(new RVect(7.f,4.f));
			break;

		case 5:// TripleBench Slope
			// start at upper left - answer is arbitrary
			vt.addVertex(new RVect(0.f,1.f));
			vt.addVertex(new RVect(1.f,1.f));
			vt.addVertex(new RVect(2.f,2.f));
			vt.addVertex(new RVect(3.f,2.f));
			vt.addVertex(new RVect(4.f,3.f));
			vt.addVertex(new RVect(5.f,3.f));
			vt.addVertex(new RVect(6.f,4.f));
			vt.addVertex(new RVect(7.f,4.f));
			vt.addVertex(new RVect(8.f,5.f));
			vt.addVertex(new RVect(9.f,5.f));
			break;

		}
		// Base 0 puts every default top at y 1 or higher.
		makeSlope(vt,0);
	}

	private final String tempfilename = "temp.dat";
	// copy Default construct other
	// using saveState and restoreState because of intimate pointer structures
	public void copy(MiniInfo mi)
	{
		// The copy goes through a file. mi is written at level 1 with a closing "0 EOF" line, then
		// read back with restoreState at level 0. The write finishes before resetState, so copying
		// a model onto itself keeps its data.
		BufferedWriter bw=null;

		try
		{
			bw = new BufferedWriter(new FileWriter(tempfilename));
			mi.saveState(bw,1);
			bw.write("0 EOF\r\n");
		}
		catch (IOException e)
		{
			Ui.messageDialog("MiniInfo.copy: File error:",e.getMessage());
			return;
		}
		finally
		{
			try
			{
				if (bw != null) bw.close();
			}
			catch (IOException e) {e.printStackTrace();}
		}

		// A return before this point leaves this model untouched. A return after it leaves a reset
		// or partly restored model, with temp.dat still on disk.
		resetState();

		BufferedReader is = null;
		Parser p;

		try
		{
			// File Exists!
			is = new BufferedReader(new FileReader(tempfilename));
			if (is == null)	throw new IOException();
		}
		catch (FileNotFoundException e)
		{
			Ui.messageDialog("Restore failed", "File " + tempfilename + "\nFile not found.");
			return;
		}
		catch (IOException ioe)
		{
			Ui.messageDialog("Restore Error",ioe.getMessage());
			return;
		}


		p=null;
		try
		{
			restoreState(p = new Parser(is),0);
		}
		catch (IOException ioe)
		{
			Ui.messageDialog("Parsing Error", "File:" + tempfilename + "\n" + ioe.getMessage() + "\nEnded on line " + p.getLineNum());
			return;
		}
		finally
		{
			// file is closed on exit
				try
				{
					if (is != null) is.close();
				}
				catch (IOException e) {e.printStackTrace();}
		}
		// remove anoying temp file
		new File(tempfilename).delete();

		// This also removes any solution icons restored from mi's plotfos block, so the copy
		// starts with an empty solution list.
		rbFOS.removeAll();
		RunPane2.getInstance().updateTools();
	}

	/**
	 * resetBoundary must come first, because rebuildMaterials seeds layer 0 between the new top
	 * and bottom.
	 */
	public void resetState()
	{
		resetBoundary();

		if (FlacManager.getConfigInfo().stdgrav)
		{
			grav = FlacManager.getUnitInfo().accelValue * FlacManager.defaultgravity;
		}
		else
		{
			grav = 0.f;
		}


		gravang = 0.f;

		vtWater0 = null;
		vtWater = null;
		waterapply = null;
		fWaterDensity = FlacManager.getUnitInfo().densityValue * fDefaultWaterDensity;

		applydata = null;

		vtLayer = null;
		vtLayer0 = null;
		layermat = null;

		vtIface = null;
		vtIface0 = null;
		ifaceProp = null;

		bConform = true;
		iZones =0;

		vtFixPoints = new VectTable();

		boltlist = new VList();

		excludeRegList = new ExcludeRegionList();

		// vtLayer and layermat were cleared above, so this creates exactly one "Layer 0" and skips
		// remapping and its dialog.
		rebuildMaterials();
		clearPlot();

	}

	public boolean	verifyReady()
	{
		int c = 0;

		for (int i=0; i < layermat.length; i++)
		{
			if (layermat[i].matprop == null) c++;
		}
		if (c > 0)
		{
			Ui.messageDialog("Warning", "" + c +"/" + layermat.length + " layers have no material defined.");
			return false;
		}

		if (vtIface != null && ifaceProp == null)
		{
			Ui.messageDialog("Warning", "Interface Property undefined");
			return false;
		}
		return true;
	}
	public void clearPlot()
	{
		FlacManager.getViewPane().clearDisplay();
	}
	/**
	 * Keys containing "ex_2" first run extrap_to_gp, which makeGrid loads from extrap3.fis.
	 */
	public void plotMesh(String keys)
	{
		if (keys.indexOf("ex_2") >= 0)
		{
			FlacManager.getBridgeInfo().commandPush("extrap_to_gp");
		}

		FlacManager.getBridgeInfo().commandPush("set plot giic");
		String x =  "plot pen " + keys;
		FlacManager.getBridgeInfo().commandPush(x);
		FlacManager.getViewPane().plotcommand = x;
		FlacManager.getBridgeInfo().commandPush("!repaint");
	}

	/**
	 * The min and max vectors are widened in place, so the caller must seed them. User layer
	 * tables are used, along with the corrected interface and water tables.
	 */
	public void computeModelRange(RVect min,RVect max)
	{
		// boundary tables first
		for (int i=0; i < 4; i++)
		{
			for (TabNode n = vtBound[i].getStart(); n!=null; n = n.getNext())
			{
				Math2.expandRange(min,max,n.v);
			}
		}
		if (vtIface != null) vtIface.computeRange(min,max);
		if (vtLayer0 != null)
		{
			for (int i=0; i < vtLayer0.length; i++)
			{
				vtLayer0[i].computeRange(min,max);
			}

		}
		if (vtWater != null) vtWater.computeRange(min,max);
		excludeRegList.computeRange(min,max);
	}

	/**
	 * The search window is a square of half-width r, checked in bottom, top, left, right order.
	 */
	public TabNode findNode(RVect v, float r)
	{
		// only boundary tables are searched
		for (int i=0; i < 4; i++)
		{
			for (TabNode n = vtBound[i].getStart(); n!=null; n = n.getNext())
			{
				if (Math.abs(v.x - n.v.x) < r && Math.abs(v.y - n.v.y) < r) return n;
			}
		}
		return null;
	}

// Materials

	// find point anywhere between layers (default - may be invalid?)
	public RVect findPointBetweenLayers(int li)
	{

		// Layer li lies between t1 and t2. t1 is the top for li 0, otherwise vtLayer[li-1]. t2 is
		// vtLayer[li], or the bottom for the last layer.
		VectTable t1;
		if (li==0) t1 = vtTop;
		else t1 = vtLayer[li - 1];

		VectTable t2;
		if (vtLayer == null || li == vtLayer.length)
		{
			t2 = vtBottom;
		}
		else
		{
			t2 = vtLayer[li];
		}

		float maxd=0;
		float bestx=0.f,midy=0.f;
		float xc = (t1.getStart().v.x + t1.getEnd().v.x) / 2.f;
		float xr = (t1.getEnd().v.x - t1.getStart().v.x) / 2.f;

		// Candidates are segment midpoints and interior nodes; the first and last nodes are never
		// tried. If no candidate has positive thickness, (0,0) is returned.
		for (TabNode n = t1.getStart(); n.getNext() != null; n = n.getNext())
		{
			float d,y1,y2,x = (n.v.x + n.getNext().v.x) / 2.f;
			y1 = t1.interpolateHorTable(x);
			y2 = t2.interpolateHorTable(x);
			// Thickness is weighted by 1+xr at the centre, falling to 1 at the table ends, to
			// favour central points. With the top from x 0 to 10, thickness 2 at x 5 scores 12,
			// while thickness 8 at x 0 scores 8.
			d = (y1-y2) * (1.f + xr - Math.abs(x-xc));
			if (d > maxd)
			{
				maxd = d;
				bestx = x;
				midy = (y1 + y2)/2.f;
			}

			if (n != t1.getStart())
			{
				x = n.v.x;
				y1 = n.v.y;
				y2 = t2.interpolateHorTable(x);
				d = (y1-y2) * (1.f + xr - Math.abs(x-xc));
				if (d > maxd)
				{
					maxd = d;
					bestx = x;
					midy = (y1 + y2)/2.f;
				}
			}
		}

		for (TabNode n = t2.getStart(); n.getNext() != null; n = n.getNext())
		{
			float d,y1,y2,x = (n.v.x + n.getNext().v.x) / 2.f;
			y1 = t1.interpolateHorTable(x);
			y2 = t2.interpolateHorTable(x);
			d = (y1-y2) * (1.f + xr - Math.abs(x-xc));
			if (d > maxd)
			{
				maxd = d;
				bestx = x;
				midy = (y1 + y2)/2.f;
			}

			if (n != t2.getStart())
			{
				x = n.v.x;
				y1 = t1.interpolateHorTable(x);
				y2 = n.v.y;
				d = (y1-y2) * (1.f + xr - Math.abs(x-xc));
				if (d > maxd)
				{
					maxd = d;
					bestx = x;
					midy = (y1 + y2)/2.f;
				}
			}
		}
		return new RVect(bestx,midy);
	}

	// Negative layers indicate outside: -1 left, -2 right, -3 above, -4 below

	public int findLayer(float x, float y)
	{
		// locations off ends
		if (x < rvLowerLeft.x) return -1; // left
		if (x > rvLowerRight.x) return -2; // right
		if (y > vtTop.interpolateHorTable(x)) return -3;
		if (y < vtBottom.interpolateHorTable(x)) return -4;

		if (vtLayer == null)
		{
			return 0;
		}

		for (int i=0; i < vtLayer.length; i++)
		{
			if (y > vtLayer[i].interpolateHorTable(x)) return i;
		}
		return vtLayer.length;

	}

	public	void	updateMaterialLayers()
	{
		int i;

		// first make sure everything defined is ok
		MatListObject matlist = ((MatInfo)FlacManager.getMatInfo()).matlist;

		if (matlist != null && matlist.list != null)
			for (i=0; i < matlist.list.length; i++) matlist.list[i].ci = i; // reconnect current index for property updates

		// Materials are marked and then swept. Every material in use is flagged, then flags are
		// cleared for everything still in matlist. Layers whose material keeps its flag get a fresh
		// unassigned entry, as rebuildMaterials makes.
		if (layermat != null)
		{
			for (i=0; i < layermat.length; i++)
			{
				if (layermat[i] != null && layermat[i].matprop != null )
				{
					 layermat[i].matprop.flagchange = true; // for replacement
				}
			}

			if (matlist != null && matlist.list != null)
				for (i=0; i < matlist.list.length; i++) matlist.list[i].flagchange = false; // clear flags of materials still in the list

			for (i=0; i < layermat.length; i++)
			{
				if (layermat[i] != null && layermat[i].matprop != null && layermat[i].matprop.flagchange)
				{
					layermat[i] = new LayerMat("Layer " + i,findPointBetweenLayers(i)); // material gone: layer unassigned
				}
			}
		}
	}

	/**
	 * The layer count is one more than the number of layer tables. Every layer gets a fresh
	 * unassigned entry named "Layer i". Old materials are then re-applied at their seed points.
	 * When two seeds fall in the same new layer, the later one wins.
	 */
	public void rebuildMaterials()
	{
		LayerMat [] lmold;
		lmold = layermat;

		int size;
		if (vtLayer == null) size = 1;
		else size = vtLayer.length+1;

		layermat = new LayerMat[size];

		for (int i=0;i<size;i++)
		{
			layermat[i] = new LayerMat("Layer " + i,findPointBetweenLayers(i));
		}

		if (lmold == null) return; 	// first time - nothing to do

		StringBuffer sb = new StringBuffer();
		for (int i=0;i<lmold.length;i++)
		{
			if (lmold[i].matprop != null)
			{
				if (!assignMaterial(lmold[i].pos, lmold[i].matprop))
				{
					sb.append(lmold[i].getName()+"\n");
				}
			}
		}
		if (sb.length()>0)
		{
			Ui.messageDialog("Rebuilding materials","Some materials were removed for being seeded outside boundary:\n" + sb.toString());
		}

	}

	/**
	 * A point outside the model returns false and changes nothing.
	 */
	public boolean assignMaterial(RVect p,MatProp mp)
	{
		int n = findLayer(p.x,p.y);
		if (n < 0) return false;
		layermat[n] = new LayerMat(mp,p);
		return true;
	}

	public boolean assignNullMaterial(RVect p)
	{
		int n = findLayer(p.x,p.y);
		if (n < 0) return false;
		// The reset layer gets a computed seed, not p.
		p = findPointBetweenLayers(n);
		layermat[n] = new LayerMat("Layer " + n,p);

		return true;
	}
// Interfaces

	// Interface (in)corrections for above ground
	public void setIface(VectTable vt)
	{
		vtIface0 = vt;
		recomputeIface();
	}

	/**
	 * vtIface is rebuilt as a copy of vtIface0, trimmed where the interface rises above the top.
	 * With no crossing, the copy is unchanged. With more than one, it stays untrimmed after the
	 * warning. bIfaceAboveBase is true only for exactly one crossing.
	 */
	public void recomputeIface()
	{
		final float eps = computeTol(); // 1/1000 of the difference between lower left and top of left
		float x1,x2;

		vtIface = null;

		if (vtIface0 == null) return;

		// vtIface is used for computing
		// compute corrected
		vtIface = vtIface0.copy();

		// find number of intersections with top
		VectTable ivt = vtIface0.intersectTable(vtTop);

		bIfaceAboveBase = (ivt.getNodeCount() == 1);

		if (ivt.getStart() == null) return;

		if (ivt.getNodeCount() > 1)
		{
			Ui.messageDialog("Warning","Interface intersects top more than once - not allowed.\nPlease edit Interface.");
			RunPane2.getInstance().setSelectedIndex(1);
			return;
		}

		if (bIfaceAboveBase)
		{
			RVect p = ivt.getStart().v;

			x1 = vtTop.getStart().getNext().v.x;
			if (vtTop.getStart().getNext().getNext() == null) return;
			x2 = vtTop.getStart().getNext().getNext().v.x;

			// The single crossing is trimmed only when it lies on the first slope face, between
			// top nodes 1 and 2, widened by eps.
			if (p.x < x1-eps || p.x > x2+eps) return;

			if (p.x < x1 - eps) return;
			else if (p.x > x2 + eps) return;

			// The end that sits at or above the top corner loses every node beyond the crossing.
			// The crossing point then becomes that end of the interface.
			if (vtIface0.getStart().v.y + eps > vtTop.getStart().v.y)
			{
				for (TabNode n = vtIface.getStart();n!=null && n.v.x < p.x;n = n.getNext())
				{
					n.flag = true;
				}
				vtIface.deleteFlaggedVertices();
				vtIface.insertVertexAfterNode(null,p);
			}
			else if (vtIface0.getEnd().v.y + eps > vtTop.getEnd().v.y)
			{
				for (TabNode n = vtIface.getEnd();n!=null && n.v.x > p.x;n = n.getLast())
				{
					n.flag = true;
				}
				vtIface.deleteFlaggedVertices();
				vtIface.insertVertexAfterNode(vtIface.getEnd(),p);
			}
		}
	}
	// Layer (in)corrections for above ground

	public void setLayers(VectTable [] vt)
	{
		vtLayer0 = vt;
		recomputeLayers();
		rebuildMaterials();
	}

	// recomputeLayers() will build vtLayer
	public void recomputeLayers()
	{
		if (vtLayer0 == null)
		{
			vtLayer = null; // vtLayer tracks vtLayer0
		}
		else
		{
			// first compare sizes to see if its worth updating
			if (vtLayer == null || vtLayer.length != vtLayer0.length)
			{
				vtLayer = new VectTable[vtLayer0.length];
			}

			VectTable [] vt=vtLayer;

			// start over from scratch
			for (int i=0; i < vt.length; i++)
			{
				vt[i] = vtLayer0[i].copy(i+1);
			}

			if (vt.length > 0)
			{
				// clip to Bottom
				for (int i=0; i < vt.length ; i++)
				{
					vtBottom.orderHorTables(vt[i],true);
				}

				// clip to adjoining upper layers
				for (int j = vt.length-1; j > 0; j--)
				{
					for (int i = j-1; i >= 0; i--)
					{
						vt[j].orderHorTables(vt[i],true);
					}
				}

				// clip to Top
				for (int i=0; i < vt.length; i++)
				{
					vtTop.orderHorTables(vt[i],false);
				}
				for (int i=0; i < vt.length; i++) vt[i].deleteColinear();
			}
		}
	}

	/**
	 * This is 0.1% of the height from the base to the higher upper corner. Corners at 20 and 30
	 * over base 0 give 0.03.
	 */
	public float computeTol()
	{
		return (Math.max(rvUpperLeft.y,rvUpperRight.y) - rvLowerLeft.y) * 0.001f;
	}

	// Water table (in)corrections for above ground
	public boolean recomputeWater()
	{
		waterapply = null;
		if (vtWater0 == null)
		{
			vtWater = null;
			return true;
		}

		final float eps = computeTol(); // 1/1000 of the difference between lower left and top of left

		VectTable vt = vtWater0.copy(); // start fresh

		if (vt.getNodeCount() == 2) // flat - it should be
		{
			float ymax = vtTop.findMaximumPoint(vt.getStart().v.x,vt.getEnd().v.x).y;
			if (vt.getStart().v.y > ymax && vt.getEnd().v.y > ymax)
			{
				vtWater = vt;
				if (Math.abs(vt.getStart().v.y - vt.getEnd().v.y) > eps)
				{
					Ui.messageDialog("Warning", "Surface water table must be horizontal.");
					return false;
				}
				// add pressure because flat and above
				addWaterPressure(vt,new RVect(vt.getStart().v),new RVect(vt.getEnd().v)); // use copies in case they get messed up
			}
		}

		// check segments with top and with each other for adding points
		int c=0;

		// Between each pair of crossings of the top and the water table, only the first water node
		// is kept as set. Later nodes above the surface are lowered to the previous node's level
		// and counted for the warning.
		VectTable vi = vtTop.intersectTable(vt);
		if (vi != null && vi.getNodeCount() > 0)
		{
			for (TabNode n = vi.getStart(); n.getNext() != null; n = n.getNext())
			{
				// n,n.getNext() is the current interval of vi to check against vt
				boolean found = false;
				TabNode lastleft=null;

				for (TabNode n2 = vt.getStart(); n2.getNext() != null; n2 = n2.getNext())
				{
					if (n2.v.x < n.v.x) lastleft = n2; // find left boundary case
					if (n2.v.x > n.v.x && n2.v.x < n.getNext().v.x)
					{
						// remainning n2 points
						if (found)
						{
							// points in between intervals
							if (vtTop.interpolateHorTable(n2.v.x) < n2.v.y)
							{
								n2.v.y = n2.getLast().v.y; // set to last point above
								c++;
							}
						}
						else
						{
							found = true;
						}
					}
				}
				// When an interval has no water node, a node is inserted at its midpoint, but only
				// if that point lies above the surface. For example, crossings at x 10 and 20 add
				// one node near x 15.
				if (!found && lastleft != null)
				{
					RVect v = new RVect();
					v.add(n.v,n.getNext().v,0.5f,0.5f);

					if (vtTop.interpolateHorTable(v.x) < v.y)
					{
						vt.insertVertexAfterNode(lastleft,v);
					}
				}
			}
		}
		if (c > 0)
		{
			Ui.messageDialog("Warning",
			"Water table has adjust points above surface." +
			"\nThe water table should be horizontal when above the surface." +
			"\nOutput correction - Left most elevation used for affected intervals." +
			"\nPlease use the Water Tool to delete extra points or adjust them to the same level."
			);
		}

		// turn on flags above surface

		for(TabNode n = vt.getStart(); n != null; n = n.getNext())
		{
			n.flag = (vtTop.interpolateHorTable(n.v.x) < n.v.y);
		}
		// go through by segments
		RVect p1=null,p2=null;

		// For each node above the surface, p1 and p2 are where the top reaches the node's water
		// level on each side. When a neighbouring water node is nearer, that node is used instead.
		// Otherwise the crossing is inserted into vt.
		for(TabNode n = vt.getStart(); n != null; n = n.getNext())
		{
			if (n.flag)
			{
				if (n.getLast() == null)
				{
					p1 = new RVect(n.v); // flg on first point - use next point as limit
				}
				else
				{
					// find first to left between last flgoff and current
					p1 = vtTop.interpolateVerTable(n.v.y,n.v.x,false);
					if (p1==null)
					{
						p1 = new RVect(n.v);
					}
					else
					{
						if (n.getLast().v.x > p1.x)
						{
							p1 = n.getLast().v; // use the last point
						}
						else
						{
							// insert a problem point here
							vt.insertVertexAfterNode(n.getLast(),p1);
						}
					}
				}

				if (n.getNext() == null)
				{
					p2 = new RVect(n.v); // flg on last point - use previous point as limit
				}
				else
				{
					// find first to right between current and next flgoff
					p2 = vtTop.interpolateVerTable(n.v.y,n.v.x,true);
					if (p2==null)
					{
						p2 = new RVect(n.v);
					}
					else
					{
						if (n.getNext().v.x < p2.x)
						{
							p2 = n.getNext().v; // use the next point
						}
						else
						{
							// insert a problem point here
							vt.insertVertexAfterNode(n,p2);
						}
					}
				}
				addWaterPressure(vt,p1,p2);
			}
		}

		boolean ok=true;

		// Crossings inserted above can put nodes out of x order when one above-surface interval
		// holds more than one node.
		if (!vt.isXProgressive())
		{
			Ui.messageDialog("Warning",
						   "Points automatically added to define level surface water have caused negative slope on water table."+
						   "\nThere should be only one point in any interval above the surface to define the water level." +
						   "Please edit or delete water table points.\n");
			ok = false;
		}

		if (ok)
		{
			// check for non-horizontal levels
			for(TabNode n = vt.getStart(); n != null; n = n.getNext())
			{
				// The +eps margin treats nodes within eps of the surface as below it. Any segment
				// touching a node above the surface must be level within eps. The first that is
				// not stops the check.
				n.flag = (vtTop.interpolateHorTable(n.v.x) + eps < n.v.y);
			}
			for(TabNode n = vt.getStart(); n.getNext() != null; n = n.getNext())
			{
				if ((n.flag || n.getNext().flag) && Math.abs(n.v.y - n.getNext().v.y) > eps)
				{
					Ui.messageDialog("Warning",
							   "Surface water table segments exist which are not horizontal." +
							   "\nThere should be only one point in any interval above the surface to define the water level." +
							   "\nPlease edit or delete water table points.");
					ok = false;
					break;
				}
			}
		}
		vtWater = vt; // ok or not ok
		return ok;
	}

	/**
	 * The span [p1, p2] is split at the lowest top point, p12, and each side gets a linear
	 * pressure from the water depth at its ends. A side shorter than 0.1% of the span is skipped.
	 * Each load is pushed on the front of waterapply.
	 */
	public void addWaterPressure(VectTable vt, RVect p1, RVect p2)
	{
		// An empty or reversed span, or a NaN coordinate, adds no load.
		if (p1 == null || p2 == null || !(p1.x < p2.x)) return;

		float mu;

		RVect p12 = vtTop.findMinimumPoint(p1.x,p2.x);
		if (p12 == null) return;

		mu = (p12.x - p1.x)/(p2.x-p1.x);

		if (mu > 0.001f)
		{
			float  depth1,depth12,pres1,pres12;

			depth1 = vt.interpolateHorTable(p1.x) - vtTop.interpolateHorTable(p1.x);
			depth12 = vt.interpolateHorTable(p12.x) - vtTop.interpolateHorTable(p12.x);

			// Pressure is density times gravity times depth, and the product never falls below
			// 1e-9. Density 1000, gravity 9.81 and depth 2 give 19620.
			pres1 = Math.max(1e-9f, fWaterDensity * grav) * depth1;
			pres12  = Math.max(1e-9f, fWaterDensity * grav) * depth12;

			ApplyData ad = new ApplyData(p1,p12,"pressure",1,pres1,0.f,pres12-pres1); // type 1 only
			ad.drawsign = 1;
			ad.next = waterapply;
			waterapply = ad;
		}

		if (mu < 0.999f)
		{
			float depth2,depth12,pres2,pres12;

			depth12 = vt.interpolateHorTable(p12.x) - vtTop.interpolateHorTable(p12.x);
			depth2 = vt.interpolateHorTable(p2.x) - vtTop.interpolateHorTable(p2.x);

			pres12  = Math.max(1e-9f, fWaterDensity * grav) * depth12;
			pres2 = Math.max(1e-9f, fWaterDensity * grav) * depth2;

			// same direction
			ApplyData ad = new ApplyData(p12,p2,"pressure",1,pres12,0.f,pres2-pres12);
			ad.drawsign = 1;
			ad.next = waterapply;
			waterapply = ad;
		}

	}

	// Fix Points

	public void computeFixPoints() // computes fix points of the model
	{
		vtFixPoints.clear();

		if (vtLayer0 != null)
		{
			float y1 = rvLowerLeft.y;
			float y2a = rvUpperLeft.y;
			float y2b = rvUpperRight.y;
			// endpoints
			for (int i=0; i < vtLayer0.length; i++)
			{
				float y = vtLayer0[i].getStart().v.y;
				if (y > y1 && y < y2a)
				{
					vtFixPoints.addVertex(vtLayer0[i].getStart().v);
				}
				y = vtLayer0[i].getEnd().v.y;
				if (y > y1 && y < y2b)
				{
					vtFixPoints.addVertex(vtLayer0[i].getEnd().v);
				}
			}

			// intersections with bottom and top
			for (int i=0; i < vtLayer0.length; i++)
			{
				for (TabNode n = vtLayer0[i].getStart(); n.getNext() != null; n = n.getNext() )
				{
					// top
					for (TabNode n2 = vtTop.getStart(); n2.getNext() != null; n2 = n2.getNext())
					{
						float[] p = RVect.intersectLineSegments0(n.v,n.getNext().v,n2.v,n2.getNext().v);
						// p[0] runs along the layer segment and is kept in [0,1), so a crossing at
						// a shared node counts only once. A crossing 40% along uses weights 0.6
						// and 0.4.
						if (p != null && p[1] > -1e-5f && p[1] < (1.f - 1e-5f) && p[0] >= 0.f && p[0]<1.f)
						{
							RVect v = new RVect();
							v.add(n.v,n.getNext().v,1-p[0],p[0]);
							vtFixPoints.addVertex(v);
						}
					}
					// bottom
					for (TabNode n2 = vtBottom.getStart(); n2.getNext() != null; n2 = n2.getNext())
					{
						float[] p = RVect.intersectLineSegments0(n.v,n.getNext().v,n2.v,n2.getNext().v);
						if (p != null && p[1] > -1e-5f && p[1] < (1.f - 1e-5f) && p[0] >= 0.f && p[0] < 1.f)
						{
							RVect v = new RVect();
							v.add(n.v,n.getNext().v,1.f-p[0],p[0]);
							vtFixPoints.addVertex(v);
						}
					}
				}
			}

		}

		// applydata points
		if (applydata != null)
		{
			for (ApplyData ad = applydata; ad != null; ad = ad.next)
			{
				vtFixPoints.addVertex(ad.p1);
				vtFixPoints.addVertex(ad.p2);
			}
		}
		// waterapply data points
		float eps = computeTol(); // 1/1000 of the difference between lower left and top of left

		for (ApplyData wad = waterapply; wad != null; wad = wad.next)
		{
			if (Math.abs(vtTop.interpolateHorTable(wad.p1.x)-wad.p1.y) < eps)
				vtFixPoints.addVertex(wad.p1);
			if (Math.abs(vtTop.interpolateHorTable(wad.p2.x)-wad.p2.y) < eps)
				vtFixPoints.addVertex(wad.p2);
		}
	}

	/**
	 * Lines are written as "table id x y ...". Each line is flushed once it passes 200 characters,
	 * so one coordinate pair can take it past that limit. Continuation lines repeat "table id".
	 */
	public StringList getLayerTableCommand(VectTable vt, int id)
	{
		StringList sl = new StringList();
		StringBuffer sb = null;

		// print out all points
		boolean newline = false;

		sb = new StringBuffer(250);

		// extend table to the left of the model

		float dx = (rvLowerRight.x-rvLowerLeft.x)/2.f;

		// The table is extended half the model width past each side and drops to the base there.
		// With the model spanning x 0..100, it starts at (-50, base) and (-50, first y).
		sb.append("table " + id + " " + Convert.getFloatString(rvLowerLeft.x-dx,4) + " " + Convert.getFloatString(rvLowerLeft.y,4)+ " "
										 	 + Convert.getFloatString(rvLowerLeft.x-dx,4)+" " + Convert.getFloatString(vt.getStart().v.y,4));

		for (TabNode n = vt.getStart(); n != null; n = n.getNext())
		{
			if (newline)
			{
				sb = new StringBuffer(250);
				sb.append("table " + id);
				newline = false;
			}
			sb.append(" " + Convert.getFloatString(n.v.x,4) + " " + Convert.getFloatString(n.v.y,4));
			if (sb.length() > 200 || n.getNext() == null)
			{
				sl.add(sb.toString());
				// continue line only if necessary
				newline = true;
			}
		}

		// extend table to the right of the model

		sl.add("table " + id + " " + Convert.getFloatString(vt.getEnd().v.x+dx,4)+ " " + Convert.getFloatString(vt.getEnd().v.y,4) +" "
										 	 + Convert.getFloatString(rvLowerRight.x+dx,4)+" " + Convert.getFloatString(rvLowerRight.y,4));

		return sl;
	}

	/**
	 * The project name is cut at its first dot. This returns false without a project or a mesh
	 * name. For example, "slope.prj" with "Model 2" and "Z40" converts "slope Model 2 Z40" and
	 * adds ".sav".
	 */
	public boolean updateSaveName()
	{
		sProjectName = FlacManager.getMainFrame().projectname;
		if (sProjectName==null)
		{
			savename = null;
			return false;
		}

		int p = sProjectName.indexOf(".");
		if (p>0) sProjectName = sProjectName.substring(0,p);

		if (meshname==null) return false;

		filename = (Convert.convertToAlphanumeric(sProjectName + " " + sName + " " + meshname));
		savename = filename + ".sav";
		return true;
	}
	//-------------------------------------------------------------------------------------------------------------------------

	boolean rebuild = false;

	private ZoningDialog zd=null;

	/**
	 * The dialog appears when input is requested or no zone count exists yet. Cancelling deselects
	 * the solve bar. The count is raised to at least 3, so 40 zones give mesh name "Z40".
	 */
	public void toMesh(boolean input)
	{
		if (zd == null) zd = new ZoningDialog();

		if (input || iZones == 0)
		{
			if (!zd.runDialog(null))
			{
				RunPane2.tbSolve.selectNone();
				return;
			}

			bConform = zd.cbConform.isSelected();
			iZones = Convert.getInt(zd.ibOther.tf.getText()); // others designate total zone count

			if (iZones < 3) iZones = 3; // minimum zone count needed
			meshname = "Z"+iZones;

			pickmode = zd.stylemode;

			rebuild = true; // divide count changed
		}
		toMesh();
	}

	/**
	 * This path uses no dialog. It conforms for every shape except the general slope. pickmode -1
	 * defers to mode. rebuild is not set, so an existing save file is reused.
	 */
	public void toMesh(int nx, String name0)
	{
		iZones = nx;
		meshname = name0;
		bConform = (shape > 0);
		pickmode = -1; // use defaults
		toMesh();
	}


	/**
	 * Saved meshes of a changed model are deleted before the check for an existing save, so a
	 * stale mesh is never restored. When makeGrid fails, rebuild stays true and the next call
	 * retries the build.
	 */
	public void toMesh()
	{
		if (!updateSaveName()) return;

		VFPane2.setDrawMini(false);

		// first check if deletion of old saved meshes is necessary

		if (bModelChanged) deleteSavedMeshFiles(); // also sets bModelChanged = false;

		if (!rebuild)
		{
			if (Ui.doesFileExist(savename) )
			{
				// shortcut in case where existing mesh exists
				FlacManager.getBridgeInfo().commandRestore(savename);
				ProjectModels.getInstance().makePlot();

				rebuild = false;
			}
			else
			{
				rebuild = true; // file doesn't really exixt
			}
		}

		if (meshname == null)
		{
			VFPane2.setDrawMini(true);
			VFPane2.mmp.init();
		}

		if (rebuild)
		{
			ProjectModels.getInstance().setEnabled(false);

			if (!makeGrid(iZones,false,bConform))
			{
				RunPane2.getInstance().setSelectedIndex(1);
				return;
			}

			ProjectModels.getInstance().makePlot();

			resetRecord();
			rebuild = false;
		}
	}

	public void setFoSFile(String fname)
	{
		fosname = fname;
	}

	public boolean	toFoS()
	{
		VFPane2.setDrawMini(false);
		clearPlot();
		if (fosname == null) return false;

		if (Ui.doesFileExist(fosname) )
		{
			// shortcut in case where existing mesh exists
			FlacManager.getBridgeInfo().commandRestore(fosname);

			ProjectModels.getInstance().makeFoSPlot();
			return true;
		}
		return false;
	}

	public void toGeo()
	{
		clearPlot();
		VFPane2.setDrawMini(true);

		meshname = null;
		((MiniInfo)FlacManager.getMiniInfo()).vtFixPoints.clear();

		VFPane2.setDrawMini(true);
		VFPane2.mmp.init();

		resetRecord();

		FlacManager.getViewPane().repaintView();
	}

	public void savePlotImage(BufferedWriter bw, String fname,String title)
	{
		try
		{
			// A name without an extension gets ".gif". "C:\rep\a" becomes path "C:\rep\" and name
			// "a.gif". The IMG tag holds only the name, so the image resolves relative to the
			// report.
			if (fname.indexOf('.') < 0) fname = fname + ".gif";

			int p = fname.lastIndexOf('\\');
			if (p < 0) p = fname.indexOf(':');

			// keep path and name separate
			String path  = "";
			if ( p >= 0)
			{
				path = fname.substring(0,p+1);
				fname = fname.substring(p+1);
			}

			// need delay here - otherwise repainting lags behind.
			try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}

			FlacManager.getBridgeInfo().commandPush(1,("!saveview " + path + fname));

			bw.write("<TABLE><TR><TD><CENTER>" + title + "</CENTER>\r\n");
			bw.write("<IMG SRC=\"" + fname + "\">\r\n");
			bw.write("</TD></TR></TABLE>\r\n");
		}
		catch (IOException ioe)
		{
			System.err.println("" + ioe);
		}
	}

	public void plotReport(BufferedWriter bw, String reportname, boolean plotgeo, boolean plotsol)
	{
		updateSaveName();

		FlacManager.getBridgeInfo().commandPush(1,"!setmodel " + sName);

		// make filenames consistant (but remove extension if one exists)
		int p = reportname.indexOf(".");
		if (p >= 0)	reportname = reportname.substring(0,p);

		if (plotgeo)
		{
			toGeo();
			FlacManager.getBridgeInfo().commandPush(1,"!geoview true");
			FlacManager.getBridgeInfo().commandPush(1,"!viewautoheight");
			FlacManager.getBridgeInfo().commandPush(1,"!resetview");

			FlacManager.getBridgeInfo().commandPush(1,";show geo plot:" + sName);

			FlacManager.getBridgeInfo().commandPush(1,"plot pen");

			String fname = Convert.convertToAlphanumeric(reportname  + " " + sProjectName + " " + sName + " geo");
			savePlotImage(bw, fname, sName + " geometry");
		}

		if (plotsol)
		{
			Component c;
			PlotIcon pi;
			int i=0;

			FlacManager.getBridgeInfo().commandPush(1,"!geoview false");

			toFoS(); // restore solutions and show the correct plot


			while((c=rbFOS.getComponentAtIndex(i)) != null)
			{
				if (c instanceof PlotIcon)
				{
					pi = (PlotIcon)c;
					if (Ui.doesFileExist(pi.fname))
					{
						System.out.println("Restore fos file:" + pi.fname);

						FlacManager.getBridgeInfo().commandRestore(pi.fname);

						FlacManager.getBridgeInfo().commandPush(1,"!viewautoheight");
						FlacManager.getBridgeInfo().commandPush(1,"!resetview");

						String fname = Convert.convertToAlphanumeric(reportname + " " + sProjectName + " " + sName + " " + pi.meshname + " " + pi.switchname);
						System.out.println("Save fos plot image:" + fname);

						savePlotImage(bw, fname, sName + " : " + pi.meshname + " [" + pi.switchname + "] : " + pi.getFOSValue() );
					}
				}
				i++;
			}
		}
	}

	public void makeReport(BufferedWriter bw) throws IOException
	{
		// based on saved restart file names, write html-formatted fos report text
		int i=0;
		Component c;
		PlotIcon pi;

		while((c=rbFOS.getComponentAtIndex(i)) != null)
		{
			if (c instanceof PlotIcon)
			{
				pi = (PlotIcon)c;
				pi.updateNames();

				bw.write("<TR>\r\n");
				bw.write("<TD>" + pi.projname + "</TD>\r\n");
				bw.write("<TD>" + pi.modelname + "</TD>\r\n");
				bw.write("<TD>\r\n");

				switch (shape)
				{
					case 0:
						bw.write("General slope");
						break;
					case 1:
						bw.write("Simple Slope");
						break;
					case 2:// Dam/Embankment
						bw.write("Dam/Embankment");
						break;
					case 3:// SingleBench Slope
						bw.write("Single Benched slope");
						break;
					case 4:// DoubleBench Slope
						bw.write("Double Benched slope");
						break;
				}
				bw.write("</TD>\r\n");
				bw.write("<TD>" + pi.meshname + "</TD>\r\n");
				bw.write("<TD>" + pi.switchname + "</TD>\r\n");
				bw.write("<TD>" + pi.getFOSValue() + "</TD>\r\n");
				bw.write("</TR>\r\n");
			}
			i++;
		}
		bw.write("</TR>\r\n");
	}

	public void makeBoltReport(BufferedWriter bw) throws IOException
	{
		int i;

		if (structproplist == null || structproplist.length == 0) return;

		for (i=0;i<structproplist.length;i++)
		{
			bw.write("<TR>\r\n");
			bw.write("<TD>" + sName + "</TD>\r\n");
			bw.write("<TD>" + structproplist[i] + "</TD>\r\n");
			if (structproplist[i].spacing==1)
			{
				bw.write("<TD>Sheet</TD>\r\n");
			}
			else
			{
				bw.write("<TD>" + structproplist[i].spacing + "</TD>\r\n");
			}
			bw.write("<TD>");
			if (structproplist[i].autoe) bw.write("(Computed)<BR>");
			bw.write("" + structproplist[i].e + "</TD>\r\n");

			bw.write("<TD>" + structproplist[i].yield + "</TD>\r\n");
			bw.write("<TD>" + structproplist[i].sbond + "</TD>\r\n");
			bw.write("<TD>" + structproplist[i].sfriction + "</TD>\r\n");
			bw.write("</TR>\r\n");
		}
	}

	// Depending on the shape and the mesh style, different algorithms for constructing a mesh will be used.
	public boolean makeGrid(int n,boolean adjust,boolean conform)
	{
		if (iZones==0)						return false;

		// The stepped scheme relies on top nodes 1 and 2 as the ends of a slope face, so the
		// general slope is rejected here.
		if (shape == 0 && (pickmode >= 0 ? pickmode : mode) == 2) // mode is illegal here
		{
			Ui.messageDialog("Warning","Stepped mesh scheme is not implemented for general slopes.");
			pickmode = -1;
			return false;
		}

		FlacManager.getMainFrame().setFrameEnabledSafe(false);
		resetRecord();
		FlacManager.getConsole().resetState();

		// Layers come first, since they set the layer count that rebuildMaterials needs.
		// computeFixPoints reads waterapply and applydata, so it must follow recomputeWater.
		recomputeLayers(); // update layers
		rebuildMaterials(); // check materials above ground
		recomputeWater(); // update water
		recomputeIface(); // update interface corrections

		computeFixPoints();	// update fix points needed to avoid assigning inconsistent fix conditions

		int localmode = mode;
		if (pickmode>=0) localmode = pickmode;

		addToRecord("new");

		addToRecord(FlacManager.getConfigInfo().toCommand());

		addToRecord("; *** Load FISH functions needed");
		addToRecord("set echo off ; call files load faster w/o echo");

		String fishlib = FlacManager.getGUIPath() + File.separator + "fishlib" + File.separator;
		addToRecord("; Fish 'extrap_to_gp' used later for SSR contour plotting");
		addToRecord("call " + fishlib + "Special" + File.separator + "extrap3.fis");

		if (vtIface != null)
		{
			addToRecord("; Fish 'conformrow' maps zones for interface");
			addToRecord("call " + fishlib + "GridGeneration" + File.separator + "horiface2.fis");
		}

		// tabgen used only for expanded, others are coded inline
		if (localmode==1)
		{
			addToRecord("; Fish 'tabgen' performs expanded grid algorithm");
			addToRecord("call " + fishlib + "GridGeneration" + File.separator + "tabgen.fis");
		}

		if (bUseWater)
		{
			addToRecord("; Fish 'adjustwetdensity' computes adjusted density for zones below water table");
			addToRecord("call " + fishlib + "Groundwater" + File.separator + "wetden.fis");
		}
		if (!boltlist.isClear())
		{
			addToRecord("; Fish 'calcminzonesize' Computes minzonesize=minimum zone area and sqrt for edge");
			addToRecord("call " + fishlib + "Special" + File.separator + "calcminzonesize.fis");
		}

		if (vtFixPoints.getNodeCount() > 0)
		{
			addToRecord("; Fish 'pointadjust' adjusts boundary points to conform to points listed in a table");
			addToRecord("call " + fishlib + "GridGeneration" + File.separator + "pointadjust.fis");
		}

		addToRecord("; START MODEL");
		// The angle is omitted when zero. The zero-gravity warning shows once, until a run with
		// gravity resets the flag.
		if (grav != 0)
		{
			bWarnZeroGravity = true; // prepare for next time
			if (gravang==0) addToRecord("set gravity " + grav);
			else addToRecord("set gravity " + grav + " " + gravang);
		}
		else
		{
			if (bWarnZeroGravity)
			{
				Ui.messageDialog("Warning","Caution: Gravity is zero.\n\n(This message won't be repeated)");
				bWarnZeroGravity=false; // don't repeat
			}
		}
		// needed for stiffness multiplyer
		float pval = FlacManager.getUnitInfo().pressureValue;

		// The interface and bolt stiffness comes from fixed rock moduli scaled by the pressure
		// unit. With pval 1, width 100 and n 50: lmin is 2 and stiff = 10 * 1.3e8 / 2 = 6.5e8.
		float K = pval*1.e8f;	// Bulk modulus of rock;
		float G = pval*3.e7f; // Shear modulus of rock

		float dx = (rvLowerRight.x - rvLowerLeft.x);

		float lmin = dx / n;
		float stiff = 10*(K + 1.f*G)/lmin;

 		// When the interface crosses the slope, the general mesh is refused and the expanded mesh
 		// is switched to stepped. localmode changes, but mode does not. A general slope has no
 		// stepped scheme, so there the expanded mesh is refused too.
 		if (bIfaceAboveBase)
		{
			if (localmode==0 || shape==0)
			{
				Ui.messageDialog("Warning","General slopes don't support interfaces intersecting the slope.");
				return false;
			}
			else if (localmode==1)
			{
				Ui.messageDialog("Warning","Stepped mesh required for interfaces that intersect slope boundary.");
				localmode = 2;
			}
		}
		else if (vtIface!=null)
		{
			// change to stepped for extreme cases where the aspect ratio of the meshes top and layer is bad
			// between min volume and max volume < 3 times
			float mu1 = (vtIface.getStart().v.y - vtBottom.getStart().v.y)/(vtTop.getStart().v.y - vtBottom.getStart().v.y);
			float mu2 = (vtIface.getEnd().v.y - vtBottom.getEnd().v.y)/(vtTop.getEnd().v.y - vtBottom.getEnd().v.y);

			// mu1 and mu2 are the interface heights at the left and right edges, as fractions of
			// the model height there. With mu1 0.2 and mu2 0.8, rat is 0.25, so the stepped mesh
			// is used, except on general slopes.
			float rat = mu1 / mu2; 	// bottom ratio
			float rat2 = (1 - mu1)/(1 - mu2); 	// top ratio

			if (shape != 0 && (rat < 1.f/3.f || rat > 3.f || rat2 < 1.f/3.f || rat2 > 3.f)) localmode = 2;

			// Except on general slopes, an interface within 1% of the top at either edge is
			// treated like one that crosses the slope.
			if (shape != 0 && (Math.abs(mu1 - 1.f) < 0.01f || Math.abs(mu2 - 1.f) < 0.01f)) // at top of slope
			{
				localmode=2;
				bIfaceAboveBase = true;
			}
		}

		switch (localmode)
		{
		case 0: // GeneralSlope,
			{
				StringList sl;
				StringNode sn;

				float x1,x2,y1,y2;
				x1 = rvLowerLeft.x; // lower left
				x2 = rvLowerRight.x; // lower right

				y1 = rvLowerLeft.y; // lower left,lower right
				y2 = vtTop.getMax().y; // upper left,upper right

				// ny keeps zones roughly square. With n 40, width 100 and height 50, the grid is
				// 40 by 20.
				int ny=(int)(n * ((y2-y1)/(x2-x1)));


				addToRecord("; General slope mesh");

				addToRecord("grid " + n + "," + ny);
				addToRecord("gen " + x1 + "," + y1 + " " + x1 + "," + y2 + " " + x2 + "," + y2 + " " + x2 + "," + y1 +   " i=1,"+(n+1)+" j=1,"+(ny+1));
				addToRecord("model elastic");

				if (vtIface != null) // recall interface is already fixed
				{
					vtIface.id = 90;
					sl = vtIface.getCommand(false);
					for (sn = sl.start; sn != null; sn = sn.next)
					{
						addToRecord(sn.str);
					}

					int zj;
					float mu1 = (vtIface.getStart().v.y-y1)/(y2-y1);
					float mu2 = (vtIface.getEnd().v.y-y1)/(y2-y1);


					// This is the row of zones that holds the interface: the average relative
					// height times (ny-1), plus 1, kept within 2..ny-1. With ny 20, mu1 0.3 and
					// mu2 0.5: (int)(19*0.4)+1 = 8.
					zj = (int) (( (ny-1) * (mu1 + mu2)/2.f ) ) + 1;
					if (zj == ny) zj = ny-1; // never want iface(top) - minimum one horizontal layer
					if (zj == 1) zj = 2; // never want iface(bottom) - minimum one horizontal layer

					addToRecord("set id="+vtIface.id + " gi1=" + 1 + " gi2=" + (n+1) + " gj1=" + 1 + " gj2=" + (ny+1) + " zj=" + zj );
					addToRecord("conformrow");
					ifaceProp.id = vtIface.id;
					ifaceProp.ks = stiff;
					ifaceProp.kn = stiff;
					addToRecord(ifaceProp.toCommand());
				}

				addToRecord("; Add top");
				sl = getLayerTableCommand(vtTop, 100);

				for (sn = sl.start; sn != null; sn = sn.next)
				{
					addToRecord(sn.str);
				}

				addToRecord("; conform top");
				addToRecord("gen table 100");
				addToRecord("; hide zones above top");
				addToRecord("group 'not_used'");
				addToRecord("group 'used' reg tab 100");
				addToRecord("model null group 'not_used'");

			}
			break;

		case 1: // ExpandedSlope,
			{
				StringList sl;
				StringNode sn;
				int i;

				for (i=0; i < 4; i++)
				{
					sl = vtBound[i].getCommand(false);
					for (sn = sl.start; sn != null; sn=sn.next)
					{
						addToRecord(sn.str);
					}
				}

				float dy;

				dx = rvLowerRight.x - rvLowerLeft.x;
				// use the slope height at the middle of the slope

				dy = ((rvUpperLeft.y + rvUpperRight.y)/2.f) - rvLowerLeft.y;
				// The mid-slope height is used. With corners at 20 and 40 over base 0, n 40 and
				// width 100, ny is 12.
				int ny=Math.max(1,(int)(n * (dy/dx)));


				addToRecord("; Expanded slope mesh");
				addToRecord("grid " + n + "," + ny);
				addToRecord("model elastic");

				addToRecord("tabgen");

				if (vtIface != null) // recall interface is already fixed
				{
					vtIface.id = 90;

					sl = vtIface.getCommand(false);
					for (sn = sl.start; sn != null; sn = sn.next)
					{
						addToRecord(sn.str);
					}
					float mu1 = (vtIface.getStart().v.y - vtBottom.getStart().v.y)/(vtTop.getStart().v.y - vtBottom.getStart().v.y);
					float mu2 = (vtIface.getEnd().v.y - vtBottom.getEnd().v.y)/(vtTop.getEnd().v.y - vtBottom.getEnd().v.y);

					int zj = (int) (( (ny-1) * (mu1 + mu2)/2.f )) + 1;
					if (zj == ny) zj = ny-1; // never want iface(top) - minimum one horizontal layer
					if (zj == 1) zj = 2; // never want iface(bottom) - minimum one horizontal layer

					addToRecord("set id="+vtIface.id + " gi1=" + 1 + " gi2=" + (n+1) + " gj1=" + 1 + " gj2=" + (ny+1) + " zj=" + zj );
					addToRecord("conformrow");
					ifaceProp.id = vtIface.id;
					ifaceProp.ks = stiff;
					ifaceProp.kn = stiff;
					addToRecord(ifaceProp.toCommand());
				}

				addToRecord("; Add top");
				sl = getLayerTableCommand(vtTop, 100);

				for (sn = sl.start; sn != null; sn=sn.next)
				{
					addToRecord(sn.str);
				}
			}
			break;
		// The stepped mesh is built from three generated blocks. Top nodes 1 and 2 are taken as
		// the ends of the slope face, at x1 and x2. When flip is true, the left side is higher and
		// the blocks are mirrored.
		case 2: // SteppedSlope,
			{
				StringList sl;
				StringNode sn;

				// x points
				float  x0,x1,x2,x3; // nodes 0,1,2,3 of top table
				float  y0,y1,y2;    // base, lower and upper top elevations

				x0 = rvLowerLeft.x;
				x1 = vtTop.getStart().getNext().v.x;
				x2 = vtTop.getStart().getNext().getNext().v.x;
				x3 = rvLowerRight.x;

				y0 = rvLowerLeft.y;
				y1 = Math.min(rvUpperLeft.y,rvUpperRight.y);
				y2 = Math.max(rvUpperLeft.y,rvUpperRight.y);
				boolean flip; // true if upper left is above upper right reversing code below
				flip = (rvUpperLeft.y > rvUpperRight.y);

				float yfree = y1; // elevation of the free boundary between mesh parts

				float dx1,dy1,dy2,dd;

				dx1 = x3 - x0;
				dy1 = y1 - y0;
				dy2 = y2 - y1;

				dd =  (float)(Math.sqrt((x2-x1)*(x2-x1) + dy2*dy2)+dy2)/2.f; // average horizontal and vertical dimension

				int nx1,nx2,ny1,ny2;

				// With x 0, 30, 60, 100, y0 0, y1 20, y2 40 and n 50: nx1 = 15, nx2 = 15 and ny1 =
				// 10. The face length is 36.06, so dd = 28.03 and ny2 = 14.
				nx1 = (int) (n * (x1 - x0) / dx1 );
				nx2 = (int) (n * (x2 - x1) / dx1 );
				ny1 = Math.max(1,(int) (n * dy1/dx1 + 0.5f));
				ny2 = Math.max(1,(int) (n * dd/dx1 + 0.5f));

				// if (bIfaceAboveBase) then the extra layer needs to be added because the interface
				// cuts across the mesh and conforming rows are added later
				int zj=0;

				if (vtIface != null) // recall interface is already fixed
				{
					if (bIfaceAboveBase)
					{
						float yi1;
						float midy;

						if (flip)
						{
							yi1 = vtIface.getEnd().v.y;
						}
						else
						{
							yi1 = vtIface.getStart().v.y;
						}
						// we want slightly higher if within 1% which at ny2=1 is just above
						if (Math.abs(yi1 - y1)/(y1-y0) < 0.01f)
						{
							zj = 1;
						}
						else
						{
							// we want to position it at approx 1/2 way between the iface and the top
							midy = (Math.max(y1,vtIface.getMin().y) + vtIface.getMax().y)/2.f;

							// relative position on upper part, limited to 1..ny2
							zj = Math.max(1,Math.min(ny2,(int)(ny2 * (midy - y1) / (y2-y1)) + 1));
						}

						// mu is the fraction of the interface height, from the base, where the
						// free boundary between the lower and upper blocks meets the far edge. ny1
						// rows lie below it and zj-1 rows above it.
						float mu = ny1/(ny1+zj-1.f); // where is the free boundary on the interface
						float yi;
						if (flip)
						{
							yi = vtIface.getStart().v.y;
						}
						else
						{
							yi = vtIface.getEnd().v.y;
						}

						yfree = y0 + mu*(yi-y0);
						// The upper block gets at least 3 rows, including one extra row for the
						// interface.
						ny2 = Math.max(3,ny2+1); // extra one for interface
					}
					else
					{

						float yi1,yi2;
						if (flip)
						{
							yi1 = vtIface.getEnd().v.y;
							yi2 = vtIface.getStart().v.y;
						}
						else
						{
							yi1 = vtIface.getStart().v.y;
							yi2 = vtIface.getEnd().v.y;
						}

						float ymid = (yi1*2  + Math.min(y1, vtIface.getMax().y)) / 3.f;

						// which row of the lower part holds the interface (at least 2)
						zj = Math.max(2, (int) (ny1 * (ymid - y0) / (y1-y0)) + 1);

						// Here the interface lies in the lower block. mu places the free boundary
						// on the far edge between the interface end and the upper top, in
						// proportion to the rows above the interface.
						float mu = (ny1+1-zj+0.f)/(ny1+ny2-zj+0.f); // how far along the slope is the free boundary?
						yfree = yi2 + mu*(y2 - yi2);
						ny1 = Math.max(3,ny1+1); // extra one for interface
					}

				}

				addToRecord("; Stepped slope mesh (Simple slope only)");

				addToRecord("grid " + n + "," + (ny1+ny2));
				addToRecord("model elastic j=1," + ny1);

				if (flip)
				{
					addToRecord("model elastic i=1," + (nx1+nx2));
				}
				else
				{
					addToRecord("model elastic i=" + (nx1+1) + "," + (n));
				}

				if (flip)
				{
					addToRecord("gen " + x0 + "," + y0 + " " + x0 + "," + yfree + " " + x2 + "," + y1 +       " " + x2 + "," + y0 +       " i=1," + (nx1+nx2+1) + " j=1," + (ny1+1));
					addToRecord("gen " + x2 + "," + y0 + " " + x2 + "," + y1 + " " + x3 + "," + y1 +    " " + x3 + "," + y0 +    " i="+(nx1+nx2+1)+"," + (n+1)    + " j=1," + (ny1+1));
					addToRecord("gen " + x0 + "," + yfree + " " + x0 + "," + y2 + " " + x1 + "," + y2 + " " + x2 + "," + y1 + " i=1," + (nx1+nx2+1) + " j="+(ny1+1)+" " + (ny1+ny2+1));
				}
				else
				{
					addToRecord("gen " + x0 + "," + y0 + " "+x0+","+y1+" "+x1+","+y1+" "+x1+","+y0+" i=1,"+(nx1+1)+" j=1,"+(ny1+1));
					addToRecord("gen "+x1+","+y0+" "+x1+","+y1+" "+x3+","+yfree+" "+x3+","+y0+" i="+(nx1+1)+","+(n+1)+" j=1,"+(ny1+1));
					addToRecord("gen "+x1+","+y1+" "+x2+","+y2+" "+x3+","+y2+" "+x3+","+yfree+" i="+(nx1+1)+","+(n+1)+" j="+(ny1+1)+" "+(ny1+ny2+1));
				}
				if (vtIface != null && ifaceProp != null) // recall interface is already fixed
				{
					vtIface.id = 90;
					sl = vtIface.getCommand(false);
					for (sn = sl.start; sn != null; sn = sn.next)
					{
						addToRecord(sn.str);
					}

					if (bIfaceAboveBase)
					{
						if (flip)
						 	addToRecord("set id="+vtIface.id + " gi1=" + 1 + " gi2=" + (nx1+nx2+1) + " gj1=" + (ny1+1) + " gj2=" + (ny1+ny2+1) + " zj=" + (ny1+zj));
						else
							addToRecord("set id="+vtIface.id + " gi1=" + (nx1+1) + " gi2=" + (n+1) + " gj1=" + (ny1+1) + " gj2=" + (ny1+ny2+1) + " zj=" + (ny1+zj));
					}
					else
					{
						addToRecord("set id="+vtIface.id + " gi1=" + 1 + " gi2=" + (n+1) + " gj1=" + 1 + " gj2=" + (ny1+1) + " zj=" + zj);
					}
					addToRecord("conformrow");

					ifaceProp.id = vtIface.id;
					ifaceProp.ks = stiff;
					ifaceProp.kn = stiff;
					addToRecord(ifaceProp.toCommand());
				}

				addToRecord("; Add top");
				sl = getLayerTableCommand(vtTop, 100);

				for (sn = sl.start; sn != null; sn = sn.next)
				{
					addToRecord(sn.str);
				}
			}
			break;
		default:
			System.out.println("Unknown mode=" + localmode);
		}

		if (vtFixPoints.getNodeCount() > 0)
		{
			StringList sl;
			StringNode sn;
			vtFixPoints.id = 92;
			sl = vtFixPoints.getCommand(false);
			for (sn = sl.start; sn != null; sn = sn.next)
			{
				addToRecord(sn.str);
			}
			addToRecord("set pa_tid=" + vtFixPoints.id);
			addToRecord("unmark");
			addToRecord("pointadjust");
		}
		addToRecord("; Add layers");

		// Top is table 100 and layer table i is 101+i, so the group command below for layer i uses
		// table 100+i, the line at that layer's upper edge. With two layer tables: 'Layer 0' uses
		// 100, 'Layer 1' uses 101 and 'Layer 2' uses 102. Each later command regroups the deeper
		// zones, so this order must be kept.
		if (vtLayer0 != null)
		{
			for (int i=0; i<vtLayer.length;i++) // use vtLayer - remember it corresponds to vtLayer0
			{
				StringList sl;
				StringNode sn;

				sl = getLayerTableCommand(vtLayer[i],101+i);

				for (sn = sl.start; sn != null; sn=sn.next)
				{
					addToRecord(sn.str);
				}
			}

			if (conform)
			{
				addToRecord("; conform layer boundaries");
				for (int i=0; i<vtLayer.length;i++) // use vtLayer - remember it corresponds to vtLayer0
				{
					addToRecord("gen table " + (101+i));
				}
			}
		}

		if (adjust)
		{
			addToRecord("; Smooth inner gridpoints");
			addToRecord("gen adjust");
		}

		addToRecord("; Add fix conditions to Bottom, Left, Right");

		// The bottom row is fixed in x and y; the two side columns are fixed in x only.
		addToRecord("fix x y j=1");
		addToRecord("fix x i=1");
		addToRecord("fix x i=" + (n+1));

		if (applydata != null)
		{
			for (ApplyData ad = applydata; ad != null; ad = ad.next)
			{
				addToRecord(ad.getCommand());
			}
		}

		if (layermat != null)
		{
			addToRecord("; Identify zones into layered region (cascading assignment)");
			for (int i=0; i < layermat.length; i++)
			{
				addToRecord("group " + Convert.addSingleQuotes(layermat[i].getName()) + " reg tab " + (100+i));
			}

		}

		// Only materials used by some layer get commands: model first, then properties, then
		// porosity when water is on. Layers without a material are nulled.
		MatProp[] list = ((MatInfo)FlacManager.getMatInfo()).matlist.list;
		if (list != null)
		{
			for (int i=0; i < list.length; i++)
			{
				list[i].flagchange = false;
			}

			for (int i=0; i < layermat.length; i++) // mark the materials used in the layers
			{
				if (layermat[i].matprop != null)
				{
					layermat[i].matprop.flagchange = true;
				}
			}

			for (int i=0; i < list.length; i++)
			{
				if (list[i].flagchange) addToRecord(list[i].getModel() + " " +  list[i].getGroup() + " notnull");
			}

			for (int i=0; i < list.length; i++)
			{
				if (list[i].flagchange) addToRecord(list[i].getProp() + " " +  list[i].getGroup() + " notnull");
			}

			if (bUseWater)
			{
				for (int i=0; i < list.length; i++)
				{
					if (list[i].flagchange) addToRecord(list[i].getPorosity() + " " +  list[i].getGroup() + " notnull");
				}
			}

			for (int i=0; i < layermat.length; i++)
			{
				if (layermat[i].matprop == null)
					addToRecord("model null group " + Convert.addSingleQuotes(layermat[i].getName()));
			}

		}


		if (bUseWater && vtWater != null && vtWater.getNodeCount() > 1)
		{
			StringList sl;
			StringNode sn;

			vtWater.id = 93;
			sl = vtWater.getCommand(false);
			for (sn = sl.start; sn != null; sn = sn.next)
			{
				addToRecord(sn.str);
			}

			addToRecord("; Add Water table");
			addToRecord("water table " + vtWater.id);
			addToRecord("water density " + fWaterDensity);

			ApplyData wad = waterapply;
			// add the corrected values
			while (wad != null)
			{
				addToRecord(wad.getCommand());
				wad = wad.next;
			}

			addToRecord("set awd_id=" + vtWater.id + " awd_wat=" + fWaterDensity);
			addToRecord("adjustwetdensity");
		}

		if (!boltlist.isClear())
		{
			boltlist.autoComputeSegments(lmin);

			StructInfo structInfo;
			addToRecord("; Add structural elements");
			boltlist.createNodeStates();
			addToRecord("calcminzonesize");

			// first pass node
			VNode vn;

			for (vn = boltlist.frontNode; vn!=null; vn = vn.next)
			{
				if (vn.statefront != null)
				{
					int masterid = vn.statefront.nodeid;

					if (!vn.statefront.old)
					{
						addToRecord("" + vn.toCommand(vn.statefront,0));
					}
					for (UniqueNode un = vn.statefront.next; un != null; un = un.next)
					{
						if (!un.old)
						{
							addToRecord(vn.toCommand(un,masterid));
						}
					}
				}
			}

			VElement s;

			for (s = boltlist.frontElement; s!=null; s = s.next)
			{
				// compute cable length before segment calculation
				addToRecord("set cablelen=" + s.computeElementLength());
				addToRecord(s.toString("calccablesegs"));
			}

			StructBaseProp[] p;
			int ni;

			// Structure property ids are j*1000+i for types 1..3. Only ids beyond the last one
			// already in StructInfo's list are declared. If the last type-2 id is 2003 and
			// boltlist.prop[2] is 5, this emits 2004 and 2005.
			for (int j = 1; j <= 3; j++)
			{
				structInfo = (StructInfo)FlacManager.getStructInfo();
				p = structInfo.proplist[j];
				// get last id, or 0
				if (p==null) ni=0;
				else ni = ((p[p.length-1].id - 1) % 1000) + 1;

				for (int i = ni+1; i<= boltlist.prop[j]; i++)
				{
					addToRecord("struct prop " + (i + (j * 1000)));
				}
			}


			boltlist.clearSegments();
			// Note that segments is cleared here but nodestates are still good
		}

		// May not be all the prop currently are used - just add all on the list to make sure
		if (structproplist != null)
		{
			String x;
			for (int i=0; i < structproplist.length; i++)
			{
				// An automatic modulus is stiff times the model width.
				if (structproplist[i].autoe)
				{
					float ldiff;
					ldiff = (rvLowerRight.x - rvLowerLeft.x);
					structproplist[i].e = stiff * ldiff;
				}

				structproplist[i].kbond = stiff;
				x = structproplist[i].getDifferenceProp(null);
				addToRecord(x);
			}
		}

		if (excludeRegList.list.size() > 0)
		{
			addToRecord(";Excluded Regions ");
			for (int i=0; i < excludeRegList.list.size(); i++)
			{
				ExcludeRegionItem ri = (ExcludeRegionItem)excludeRegList.list.elementAt(i);

				StringBuffer sb = new StringBuffer();
				// Exclusion tables are numbered 500+id, with four corners each.
				sb.append("table " + (ri.id + 500));

				for (int j=0; j < 4; j++) sb.append(" " + ri.pos[j].x + "," + ri.pos[j].y);

				addToRecord(sb.toString());
				addToRecord("group 'exclude' reg tab " + (ri.id + 500));
			}

			addToRecord(";Assign high cohesion/tension to excluded zones to prevent failure");
			addToRecord("prop coh 1e20 ten 1e20 group 'exclude'");
		}

		addToRecord("; END MODEL");

		if (savename != null && !savename.equals(""))
		{
			addToRecord("save " + savename);
			addSavedMeshFile(savename);
		}

		if (FlacManager.getProjectRecord() != null && FlacManager.getProjectRecord() instanceof ProjectRecordMini)
		{
			FlacManager.getProjectRecord().setRecordText( getRecord() );
		}

		return true;
	}

	protected void resetRecord()
	{
		sbRecord = new StringBuffer(5000);
	}

	protected String getRecord()
	{
		return sbRecord.toString();
	}

	/**
	 * Every command always goes to the bridge. It goes into the record only after resetRecord has
	 * created the buffer.
	 */
	protected void addToRecord(String cmd)
	{
		if (sbRecord != null)
		{
			sbRecord.append(cmd + "\n");
		}
		FlacManager.getBridgeInfo().commandPush(cmd);
	}

	//---------------------------------------------------------------

	public void	saveState(BufferedWriter bw,int level) throws IOException
	{
		int i;

		bw.write("" + level + " name " + sName + "\r\n");
		bw.write("" + level + " mode " + mode + "\r\n");
		bw.write("" + level + " pickmode " + pickmode + "\r\n");
		bw.write("" + level + " shape " + shape + "\r\n");
		if (!FlacManager.getConfigInfo().stdgrav)
		{
			bw.write("" + level + " gravity " + grav + "\r\n");
			if (gravang != 0)
				bw.write("" + level + " gravityangle " + gravang + "\r\n");
		}


		bw.write(""+ level + " boundary" + "\r\n");

		if (vtTop != null)
		{
			bw.write(""+(level+1)+" top" + "\r\n");
			vtTop.saveState(bw,level+2);
		}
		if (rvLowerLeft != null)
			bw.write(""+(level+1)+" bottom " + rvLowerLeft.y + "\r\n");

		if (vtLayer != null && vtLayer0.length > 0)
		{
			bw.write(""+level+" layer " + vtLayer0.length + "\r\n");
			for (i=0; i<vtLayer0.length; i++)
			{
				if (vtLayer0[i] != null)
				{
					bw.write(""+(level+1)+" table" + "\r\n");
					vtLayer0[i].saveState(bw,level+2);
				}
				else
				{
					System.err.println("MiniInfo.saveState: vtLayer0[" + i + "] is null?");
				}
			}
		}
		
		if (layermat != null && layermat.length > 0)
		{
			bw.write(""+level+" layermat " + layermat.length + "\r\n");
			for (i=0; i<layermat.length; i++)
			{
				if (layermat[i] != null)
				{
					bw.write("" + (level+1) + " item" + "\r\n");
					layermat[i].saveState(bw,level+2);
				}
				else
				{
					System.err.println("MiniInfo.saveState: layermat[" + i + "] is null?");
				}
			}
		}
		if (vtWater0 != null)
		{
			bw.write(""+level+" water" + "\r\n");
			bw.write(""+(level+1)+" use "+bUseWater + "\r\n");
			bw.write(""+(level+1)+" density "+fWaterDensity + "\r\n");

			bw.write(""+(level+1)+" table" + "\r\n");
			vtWater0.saveState(bw,level+2);
		}

		excludeRegList.saveState(bw,level);

		if (vtIface0 != null)
		{
			// tell project models to number all interfaces for persistence
			ProjectModels.getInstance().numberIfaceProps();

			bw.write(""+level + " interface 1" + "\r\n");

			bw.write(""+(level+1)+" item" + "\r\n");

			// This is written as "class:name". Restore splits it at the first ':', so a class name
			// containing ':' will not round-trip.
			if (ifaceProp != null)
				bw.write(""+(level+2)+" prop " + ifaceProp.getClassName() +":"+ ifaceProp.getName()+ "\r\n"); // persistent id so iface cross-model identifiable


			bw.write(""+(level+2)+" table" + "\r\n");
			vtIface0.saveState(bw,level+3);
		}

		if (applydata != null)
		{
			ApplyData ad;

			bw.write(""+level+" apply" + "\r\n");
			ad = applydata;
			while (ad != null)
			{
				bw.write(""+(level+1)+" item" + "\r\n");
				ad.saveState(bw,level+2);
				ad=ad.next;
			}
		}

		if (boltlist.frontElement != null)
		{
			bw.write(""+level+" bolts" + "\r\n");
			boltlist.saveState(bw,level+1);

			if (structproplist != null && structproplist.length > 0)
			{
				bw.write("" + level + " boltprop " + structproplist.length + "\r\n");
				for (i=0; i < structproplist.length; i++)
				{
					if (structproplist[i] != null)
					{
						bw.write("" + (level+1) + " item" + "\r\n");
						structproplist[i].saveState(bw,level+2);
					}
					else
					{
						System.err.println("MiniInfo.saveState: structproplist[" + i + "] is null?");
					}
				}
			}

		}

		// add in strings for persistent fos
		bw.write("" + level + " plotfos" + "\r\n");
		rbFOS.saveState(bw,level+1);

	}

	// Restore Boundary VectTable

	public void restoreStateBoundary(Parser p, int level0) throws IOException
	{
		final String [] tags =
		{
			"top",
			"bottom"
		};

		int n;

		VectTable vt=null;
		float base=0;

		p.reset();
		resetBoundary(); // reset boundary to defaults for current shape

		while (p.readyLine(level0))
		{
			switch(n = p.matchTag(tags,false))
			{
			case -1: // eof
			default:
				break;
			case 0: // invalid (unknown) - ignore data
				System.err.println("*** MiniInfo.restoreStateBoundary: Unknown tag ignored:"+p.saveline);
				p.resetLevel(p.getLevel());
				break;
			case 1: // top

				vt = new VectTable();
				vt.restoreState(p,p.getLevel()); // passes on level change for all deeper
				break;

			case 2: // bottom
				base = p.getDataFloat();
				p.resetLevel(p.getLevel());
				break;
			}
		}

		if (vt != null) makeSlope(vt,base); // use this to fill in rvectors
	}

	public void restoreStateLayer(Parser p, int level0, int ni) throws IOException
	{
		final String [] tags =
		{
			"table"
		};

		int n;

		p.reset();

		VectTable [] vt;
		vt = new VectTable[ni];
		for (int i=0;i<ni;i++) vt[i] = new VectTable(i);


		int c=0;
		while (p.readyLine(level0))
		{
			switch(n = p.matchTag(tags,false))
			{
			case -1: // eof
			default:
				break;
			case 0: // invalid (unknown) - ignore data
				System.err.println("*** MiniInfo.restoreStateLayer: Unknown tag ignored:"+p.saveline);
				p.resetLevel(p.getLevel());
				break;
			case 1: // table
				// Extra tables are skipped but still counted. When there are too few, the
				// remaining layers keep empty tables.
				if (c>=ni)
				{
					System.err.println("*** MiniInfo.restoreStateLayer: Too many Layers - expected " + ni);
					p.resetLevel(p.getLevel());
				}
				else
				{
					vt[c].restoreState(p,p.getLevel()); // passes on level change for all deeper
				}
				c++;
			}
		}
		if (c<ni)
		{
			System.err.println("*** MiniInfo.restoreStateLayer: Too few Layers - expected " + ni);
		}

		// setLayers clips the tables and calls rebuildMaterials, which replaces layermat with one
		// unassigned entry per layer. A layermat block read earlier would be overwritten here.
		setLayers(vt);
	}

	public void restoreStateLayerMat(Parser p, int level0, int ni) throws IOException
	{
		final String [] tags =
		{
			"item"
		};

		int n;

		p.reset();

		layermat = new LayerMat[ni];
		for (int i=0;i<ni;i++) layermat[i] = new LayerMat();


		int c=0;
		while (p.readyLine(level0))
		{
			switch(n = p.matchTag(tags,false))
			{
			case -1: // eof
			default:
				break;
			case 0: // invalid (unknown) - ignore data
				System.err.println("*** MiniInfo.restoreStateLayerMat: Unknown tag ignored:"+p.saveline);
				p.resetLevel(p.getLevel());
				break;
			case 1: // item
				if (c>=ni)
				{
					System.err.println("*** MiniInfo.restoreStateLayerMat: Too many LayerMats - expected " + ni);
					p.resetLevel(p.getLevel());
				}
				else
				{
					layermat[c].restoreState(p,p.getLevel()); // passes on level change for all deeper
				}

				c++;
				break;
			}
		}

		if (c<ni)
		{
			System.err.println("*** MiniInfo.restoreStateLayerMat: Too few LayerMats - expected " + ni);
		}
	}


	// restoreStateWater() - read WaterProp Info from file
	public void restoreStateWater(Parser p, int level0) throws IOException
	{
		final String [] tags = {"use","density","table"};
		int n;

		p.reset();

		while (p.readyLine(level0))
		{
			switch(n = p.matchTag(tags,false))
			{
			case -1: // eof
			default:
				break;
			case 0: // invalid (unknown) - ignore data
				System.err.println("*** MiniInfo.restoreStateWater: Unknown tag ignored:"+p.saveline);
				p.resetLevel(p.getLevel());
				break;
			case 1: // use
				bUseWater = p.getDataBoolean();
				p.resetLevel(p.getLevel());
				break;
			case 2: // density
				fWaterDensity = p.getDataFloat();
				p.resetLevel(p.getLevel());
				break;
			case 3: // table
				if (vtWater0==null) vtWater0 = new VectTable();
				vtWater0.restoreState(p,p.getLevel());
				break;
			}
		}
	}

	public void restoreStateInterfaceItem(Parser p, int level0) throws IOException
	{
		final String [] tags = {"prop","table"};
		int n;

		p.reset();

		while (p.readyLine(level0))
		{
			switch(n = p.matchTag(tags,false))
			{
			case -1: // eof
			default:
				break;
			case 0: // invalid (unknown) - ignore data
				System.err.println("*** MiniInfo.restoreStateInterfaceItem: Unknown tag ignored:"+p.saveline);
				p.resetLevel(p.getLevel());
				break;
			case 1: // prop
				String classname = "";
				String name = p.getData();

					int n0;
					if ( (n0 = name.indexOf(":")) >=0)
					{
						classname = name.substring(0,n0);
						name = name.substring(n0+1);
					}

				if (ProjectModels.getInstance().ifacePropList != null)
				{
					ifaceProp = ProjectModels.getInstance().getIfacePropByName(classname,name);
				}
				else
				{
					// Without a project interface list, the property stays unresolved.
					System.err.println("*** MiniInfo.restoreStateInterfaceItem: Prop Id " + n0 + " is out of list range.");
				}
				p.resetLevel(p.getLevel());
				break;
			case 2: // table
				if (vtIface0==null) vtIface0 = new VectTable();
				vtIface0.restoreState(p,p.getLevel());
				break;
			}
		}
	}

	/**
	 * Only one interface is read. recomputeIface then needs the boundary restored already.
	 */
	public void restoreStateInterface(Parser p, int level0,int ni) throws IOException
	{
		final String [] tags = {"item"};
		int n;

		if (ni != 1)
		{
			System.err.println("*** MiniInfo.restoreStateInterface: Only one interface allowed now");
			ni = 1;
		}

		p.reset();

		int c=0;
		while (p.readyLine(level0))
		{
			switch(n = p.matchTag(tags,false))
			{
			case -1: // eof
			default:
				break;
			case 0: // invalid (unknown) - ignore data
				System.err.println("*** MiniInfo.restoreStateInterface: Unknown tag ignored:"+p.saveline);
				p.resetLevel(p.getLevel());
				break;
			case 1: // item
				if (c>=ni)
				{
					System.err.println("*** MiniInfo.restoreStateInterface: Too many Interface - expected " + ni);
					p.resetLevel(p.getLevel());
				}
				else
				{
					restoreStateInterfaceItem(p,p.getLevel());
				}
				c++;
			}
		}
		if (c<ni)
		{
			System.err.println("*** MiniInfo.restoreStateInterface: Too few Interface - expected " + ni);
		}

		recomputeIface(); // update interface corrections
	}



	// restoreStateApply() - read ApplyData block from file
	public void restoreStateApply(Parser p, int level0) throws IOException
	{
		final String [] tags =
		{
			"item"
		};

		int n;

		p.reset();
		ApplyData adlast,ad;

		adlast = null;
		applydata = null;

		while (p.readyLine(level0))
		{
			switch(n = p.matchTag(tags,false))
			{
			case -1: // eof
			default:
				break;
			case 0: // invalid (unknown) - ignore data
				System.err.println("*** MiniInfo.restoreStateApply: Unknown tag ignored:"+p.saveline);
				p.resetLevel(p.getLevel());
				break;
			case 1: // item
				ad = new ApplyData();
				ad.restoreState(p,p.getLevel());

				// Items are appended through adlast, so the list keeps its file order.
				if (adlast==null) applydata = ad;
				else adlast.next = ad;
				adlast = ad;
			}
		}
	}



	public void restoreStateBoltProps(Parser p, int level0, int ni) throws IOException
	{
		final String [] tags = {"item"};
		int n;

		p.reset();
		structproplist = new StructBaseProp[ni];
		for (int i=0;i<ni;i++) structproplist[i] = new StructBaseProp();

		int c=0;
		while (p.readyLine(level0))
		{
			switch(n = p.matchTag(tags,false))
			{
			case -1: // eof
			default:
				break;
			case 0: // invalid (unknown) - ignore data
				System.err.println("*** MiniInfo.restoreStateBoltProps: Unknown tag ignored:"+p.saveline);
				p.resetLevel(p.getLevel());
				break;
			case 1: // item
				if (c>=ni)
				{
					System.err.println("*** MiniInfo.restoreStateBoltProp: Too many ApplyData - expected " + ni);
					p.resetLevel(p.getLevel());
				}
				else
				{
					structproplist[c].restoreState(p,p.getLevel());
				}
				c++;
			}
		}

		if (c<ni)
		{
			System.err.println("*** MiniInfo.restoreStateBoltProps: Too few boltprops - expected " + ni);
		}
	}

	public void restoreStatePlotFoS(Parser p, int level0) throws IOException
	{
		final String [] tags = {"item"};
		int n;

		rbFOS.removeAll(); // clear old fos list
		p.reset();

		while (p.readyLine(level0))
		{
			switch(n = p.matchTag(tags,false))
			{
			case -1: // eof
			default:
				break;
			case 0: // invalid (unknown) - ignore data
				System.err.println("*** MiniInfo.restoreStatePlotFoS: unknown tag ignored:"+p.saveline);
				p.resetLevel(p.getLevel());
				break;
			case 1: // item
				PlotIcon pi = new PlotIcon();
				pi.restoreState(p,p.getLevel());
				rbFOS.addButton(pi);
			}
		}

		RunPane2.getInstance().updateTools();
	}



	/**
	 * Order matters. resetState runs first. The boundary must be read before layer, interface and
	 * water, because those recompute against vtTop and vtBottom. The layer block must come before
	 * layermat, because setLayers rebuilds layermat. saveState writes the blocks in that order.
	 */
	public void restoreState(Parser p, int level0) throws IOException
	{
		final String [] tags =
		{
			"name",
			"mode",
			"pickmode",
			"shape",
			"gravity",
			"gravityangle",
			"boundary",
			"layer",
			"layermat",
			"water",
			"excludereg",
			"interface",
			"apply",
			"bolts",
			"boltprop",
			"plotfos"
		};

		int n;

		p.reset();

		resetState();

		boolean usegravity=false;
		boolean usestruct=false;
		boolean usewater=false;
		boolean useinterface=false;

		while (p.readyLine(level0))
		{
			switch(n = p.matchTag(tags,false))
			{
			case -1: // eof
			default:
				break;
			case 0: // invalid (unknown) - ignore data
				System.err.println("*** MiniInfo.restoreState: Unknown tag ignored:"+p.saveline);
				p.resetLevel(p.getLevel());
				break;
			case 1: // name
				sName = p.getDataText();
				p.resetLevel(p.getLevel());
				break;
			case 2: // mode
				{
					int m = p.getDataInt();
					if (m >= 0 && m <= 2) mode = m;
					else System.err.println("MiniInfo.restoreState() unknown mode type=" + m + " - ignored.");
					p.resetLevel(p.getLevel());
				}
				break;
			case 3: // pickmode
				{
					int m = p.getDataInt();
					if (m >= -1 && m <= 2) {pickmode = m;}
					else System.err.println("MiniInfo.restoreState() unknown pickmode type=" + m + " - ignored.");
					p.resetLevel(p.getLevel());
				}
				break;
			case 4: // shape
				{
					int s = p.getDataInt();
					if (s>=0 && s<=4) shape = s;
					else System.err.println("MiniInfo.restoreState() unknown shape type=" + s + " - ignored.");
					p.resetLevel(p.getLevel());
				}
				break;
			case 5: // gravity
				{
					float g = p.getDataFloat();
					p.resetLevel(p.getLevel());
					// Gravity counts as user-set only if it differs from the value resetState just
					// chose.
					if (Math.abs(grav-g) > 1.e-6f) usegravity = true;
					grav = g;
				}
				break;
			case 6: // gravityangle
				gravang = p.getDataFloat();
				p.resetLevel(p.getLevel());
				usegravity = true;
				break;
			case 7: // boundary
				restoreStateBoundary(p,p.getLevel());
				break;
			case 8: // layer boundaries
				restoreStateLayer(p,p.getLevel(),p.getDataInt());
				break;
			case 9: // layer materials
				restoreStateLayerMat(p,p.getLevel(),p.getDataInt());
				break;
			case 10: // water
				restoreStateWater(p,p.getLevel());
				usewater = true;
				break;
			case 11: // excludereg
				excludeRegList.restoreState(p,p.getLevel(),p.getDataInt());
				break;
			case 12: // interfaces
				restoreStateInterface(p,p.getLevel(),p.getDataInt());
				useinterface = true;
				break;
			case 13: // apply
				restoreStateApply(p,p.getLevel());
				break;
			case 14: // bolts
				boltlist.restoreState(p, p.getLevel());
				break;
			case 15: // boltprops
				restoreStateBoltProps(p,p.getLevel(),p.getDataInt());
				usestruct = true;
				break;
			case 16: // plotfos
				restoreStatePlotFoS(p,p.getLevel());
				break;
			}
		}

		// update prop with materials - do this first so material data can be displayed immediately on restoration
		for (int i=0;i< layermat.length;i++)
		{
			// This runs before rebuildMaterials, which carries over only entries whose matprop is
			// set. A material name that cannot be found therefore loses its layer assignment
			// there.
			layermat[i].matprop = (MatProp) ((MatInfo)FlacManager.getMatInfo()).mld.findItem(layermat[i].classname, layermat[i].matname);
			if (layermat[i].matprop == null && layermat[i].classname !=null )
			{
				System.out.println("MiniInfo.restoreState() - couldn't find material:"+layermat[i].classname + ":" + layermat[i].matname);
			}
		}

		// update gens above ground using layers and materials
		rebuildMaterials(); // check materials above ground
		// update water table gens with restored info
		recomputeWater();
		// consistency order for interlinks between prop list
		updateMaterialLayers();

		// turn on configuration features used by the restored model
		boolean reconfig = false;
		ConfigInfo ci =  FlacManager.getConfigInfo();
		// Configuration features are only ever switched on here, never off.
		if (ci.stdgrav && usegravity)
		{
			ci.stdgrav = false;
			reconfig=true;
		}
		if (!ci.usewater && usewater)
		{
			ci.usewater = true;
			reconfig=true;
		}
		if (!ci.usestruct && usestruct)
		{
			ci.usestruct = true;
			reconfig=true;
		}
		if (!ci.useinterface && useinterface)
		{
			ci.useinterface = true;
			reconfig = true;
		}
		if (reconfig)
		{
			FlacManager.getMainFrame().updateForConfig();
		}
	}

	// persistent fos implementation - models have all their fos restart file strings saved

	public FOSRadioBar rbFOS; // list of solutions for any miniprop
}
