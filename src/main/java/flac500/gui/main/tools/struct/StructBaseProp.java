/*
 * Holds the property set for one structural element and moves it between memory, a text save file
 * and a command string. The integer type, 1 through 7, picks which fields saveState writes and
 * which ones getDifferenceProp compares. saveState writes one "level tag value" line per field.
 * restoreState clears the object with resetState and then reads those lines back through the
 * Parser. getDifferenceProp compares against another instance, or against the defaults when given
 * null, and builds a "struct prop" command string from the fields that differ.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.util.CloneAdapter;
import flac500.gui.util.Convert;
import flac500.gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Plain mutable data holder: every field is public and is set directly by callers, by restoreState
 * or by resetState. The default values set in resetState double as the "unchanged" markers that
 * let saveState and getDifferenceProp skip a field.
 */
public class StructBaseProp extends CloneAdapter {
	/**
	 * Encodes both the category and a number within it: toString subtracts type*1000, so an id of
	 * 3005 with type 3 shows as P5.
	 */
	public int id;
	/**
	 * Selects the branch in saveState, getDifferenceProp and toString; 0 (the reset value) or any
	 * value outside 1..7 only gets the common fields saved and shows the raw id.
	 */
	public int type;
	public int imode;
	public float e;
	public float moi;
	public float area;
	public float kbond, sbond;
	public float cs_sstiff;
	public float cs_scoh;
	public float cs_sfric;
	public float sfriction;
	
	public float yield, ycomp, cs_ncoh;
	public float radius;
	public float height, width;
	/**
	 * Defaults to 1, not 0, so saveState and getDifferenceProp treat 1 as the unchanged value for
	 * this field alone.
	 */
	public float spacing;
	public float pmom;
	public float density;

	public float perimeter;
	public float cs_nfric;
	public float cs_ngap;
	public float cs_nten;
	public float cs_nstiff;
	public int szz;
	
	/**
	 * These three default to 100, 200 and 300; saveState writes a table number only when it
	 * differs from its own default.
	 */
	public int cs_sctable;
	public int cs_sftable;
	public int cs_cftable;
	public String cs_nfunc;
	
	public float thexp;
	public float tfstrain;
	public float pratio;
	public float shape;
	public float thickness;
	/**
	 * When true, saveState writes "autoe true" in place of an e line, so only one of the two is
	 * ever written per object.
	 */
	public boolean autoe;
	
	/**
	 * syield defaults to 1E30F, and saveState and getDifferenceProp use that value as the
	 * unchanged marker for it.
	 */
	public float syield;
	public float syresid;
	public float sycomp;

	public float calwidth;
	public float nstrips;
	public float strwidth;
	public float strthickness;
	public float stryield;
	public float strycomp;
	public float strkbond;
	public float strsbond;
	public float fstar0;
	public float fstar1;
	public float sigc0;
	public int strsctable;
	public int strsftable;
	
	/**
	 * Saved and restored under the tag "geosheet". In getDifferenceProp it chooses which formula
	 * fills in the type 2 perimeter.
	 */
	public boolean bGeosheet;

	
	/**
	 * Writes each line as the nesting level, a space, the tag, a space and the value, ending in
	 * CRLF, so with level 3 and density 2500 the line is "3 density 2500.0". Floats go through
	 * string concatenation, so large values come out in exponent form such as "2.5E9". The id,
	 * type and geosheet lines are always written; every other field is written only when it
	 * differs from its reset default, so a freshly reset object of type 0 produces exactly four
	 * lines.
	 */
	public void saveState(BufferedWriter bw, int level) throws IOException {
		bw.write(""+level+" id "+id + "\r\n");
		bw.write(""+level+" type "+type + "\r\n");
		if(density!=0) 
			bw.write(""+level+" density "+density + "\r\n");
		if(spacing!=1) 
			bw.write(""+level+" spacing "+spacing + "\r\n");
		bw.write(""+level+" geosheet "+bGeosheet + "\r\n");
		// The autoe flag takes the place of the e value; the e line is written only when autoe is
		// off and e is nonzero.
		if(autoe) 
			bw.write(""+level+" autoe true" + "\r\n");
		else if(e!=0) 
			bw.write(""+level+" e "+e + "\r\n");

		// Each type branch writes only the fields that type uses. A field set on an object of
		// another type is therefore dropped on save, and restoreState later brings it back at its
		// reset default.
		if (type == 1) {
			if(area!=0) 
				bw.write(""+level+" area "+area + "\r\n");
			if(moi!=0) 
				bw.write(""+level+" moi "+moi + "\r\n");
			if(height!=0) 
				bw.write(""+level+" height "+height + "\r\n");
			if(width!=0) 
				bw.write(""+level+" width "+width + "\r\n");
			if(radius!=0) 
				bw.write(""+level+" radius "+radius + "\r\n");
			if(pmom!=0) 
				bw.write(""+level+" pmom "+pmom + "\r\n");
			if(thexp!=0) 
				bw.write(""+level+" thexp "+thexp + "\r\n");
			// Compared against the exact float 1E30F that resetState stores, so any other value,
			// including a nearly equal one, is written out.
			if(syield!=1E30F) 
				bw.write(""+level+" syield "+syield + "\r\n");
			if(syresid!=0)   
				bw.write(""+level+" syresid "+syresid + "\r\n");
			if(sycomp!=0) 
				bw.write(""+level+" sycomp "+sycomp + "\r\n");

		} else if (type == 2) {
			if(area!=0) 
				bw.write(""+level+" area "+area + "\r\n");
			if(radius!=0) 
				bw.write(""+level+" radius "+radius + "\r\n");
			if(kbond!=0) 
				bw.write(""+level+" kbond "+kbond + "\r\n");
			if(sbond!=0) 
				bw.write(""+level+" sbond "+sbond + "\r\n");
			if(yield!=0) 
				bw.write(""+level+" yield "+yield + "\r\n");
			if(sfriction!=0) 
				bw.write(""+level+" sfriction "+sfriction + "\r\n");

			if(ycomp!=0) 
				bw.write(""+level+" ycomp "+ycomp + "\r\n");
			if(perimeter!=0) 
				bw.write(""+level+" perimeter "+perimeter + "\r\n");
			if(thexp!=0) 
				bw.write(""+level+" thexp "+thexp + "\r\n");
			if(szz!=0) 
				bw.write(""+level+" szz "+szz + "\r\n");
			
		} else if (type == 3) {
			if(area!=0) 
				bw.write(""+level+" area "+area + "\r\n");
			if(moi!=0) 
				bw.write(""+level+" moi "+moi + "\r\n");
			if(height!=0) 
				bw.write(""+level+" height "+height + "\r\n");
			if(width!=0) 
				bw.write(""+level+" width "+width + "\r\n");
			if(radius!=0) 
				bw.write(""+level+" radius "+radius + "\r\n");
			
			if(cs_sstiff!=0) 
				bw.write(""+level+" cs_sstiff "+cs_sstiff + "\r\n");
			if(cs_scoh!=0) 
				bw.write(""+level+" cs_scoh "+cs_scoh + "\r\n");
			if(pmom!=0) 
				bw.write(""+level+" pmom "+pmom + "\r\n");
			
			if(cs_nstiff!=0) 
				bw.write(""+level+" cs_nstiff "+cs_nstiff + "\r\n");
			if(cs_sfric!=0) 
				bw.write(""+level+" cs_sfric "+cs_sfric + "\r\n");
			if(cs_ncoh!=0) 
				bw.write(""+level+" cs_ncoh "+cs_ncoh + "\r\n");
			if(perimeter!=0) 
				bw.write(""+level+" perimeter "+perimeter + "\r\n");
			if(cs_nfric!=0) 
				bw.write(""+level+" cs_nfric "+cs_nfric + "\r\n");
			if(cs_ngap!=0) 
				bw.write(""+level+" cs_ngap "+cs_ngap + "\r\n");
			if(cs_nten!=0) 
				bw.write(""+level+" cs_nten "+cs_nten + "\r\n");

		} else if (type == 4) {
			if(area!=0) 
				bw.write(""+level+" area "+area + "\r\n");
			if(moi!=0) 
				bw.write(""+level+" moi "+moi + "\r\n");
			if(radius!=0) 
				bw.write(""+level+" radius "+radius + "\r\n");
			if(cs_sstiff!=0) 
				bw.write(""+level+" cs_sstiff "+cs_sstiff + "\r\n");
			if(cs_scoh!=0) 
				bw.write(""+level+" cs_scoh "+cs_scoh + "\r\n");
			if(yield!=0) 
				bw.write(""+level+" yield "+yield + "\r\n");
			if(pmom!=0) 
				bw.write(""+level+" pmom "+pmom + "\r\n");
							
			if(cs_nstiff!=0) 
				bw.write(""+level+" cs_nstiff "+cs_nstiff + "\r\n");
			if(cs_sfric!=0) 
				bw.write(""+level+" cs_sfric "+cs_sfric + "\r\n");
			if(ycomp!=0) 
				bw.write(""+level+" ycomp "+ycomp + "\r\n");
			if(cs_ncoh!=0) 
				bw.write(""+level+" cs_ncoh "+cs_ncoh + "\r\n");
			if(perimeter!=0) 
				bw.write(""+level+" perimeter "+perimeter + "\r\n");
			if(cs_nfric!=0) 
				bw.write(""+level+" cs_nfric "+cs_nfric + "\r\n");
			if(cs_nten!=0) 
				bw.write(""+level+" cs_nten "+cs_nten + "\r\n");				
			// Type 4 compares each table number against its own reset default (100, 200, 300), so
			// a default table number never appears in the file.
			if(cs_sctable != 100)
				bw.write(""+level+" cs_sctable "+cs_sctable + "\r\n");
			if(cs_sftable != 200)
				bw.write(""+level+" cs_sftable "+cs_sftable + "\r\n");
			if(cs_cftable != 300)
				bw.write(""+level+" cs_cftable "+cs_cftable + "\r\n");
			if(tfstrain!=0) 
				bw.write(""+level+" tfstrain "+tfstrain + "\r\n");
		
		} else if (type == 5) {
			if(area!=0) 
				bw.write(""+level+" area "+area + "\r\n");
			if(moi!=0) 
				bw.write(""+level+" moi "+moi + "\r\n");
			if(height!=0) 
				bw.write(""+level+" height "+height + "\r\n");
			if(width!=0) 
				bw.write(""+level+" width "+width + "\r\n");
			if(thickness!=0) 
				bw.write(""+level+" thickness "+thickness + "\r\n");
			if(thexp!=0) 
				bw.write(""+level+" thexp "+thexp + "\r\n");
			if(pratio!=0) 
				bw.write(""+level+" pratio "+pratio + "\r\n");
			if(shape!=0) 
				bw.write(""+level+" shape "+shape + "\r\n");
			if(syield!=1E30F) 
				bw.write(""+level+" syield "+syield + "\r\n");
			if(syresid!=0) 
				bw.write(""+level+" syresid "+syresid + "\r\n");
			if(sycomp!=0) 
				bw.write(""+level+" sycomp "+sycomp + "\r\n");

		} else if (type == 6) {
			if(yield!=0) 
				bw.write(""+level+" yield "+yield + "\r\n");
			if(kbond!=0) 
				bw.write(""+level+" kbond "+kbond + "\r\n");
			// Type 6 writes cs_sctable whenever it is nonzero, so the reset default of 100 is
			// written here.
			if(cs_sctable != 0)
				bw.write(""+level+" cs_sctable "+cs_sctable + "\r\n");
			
		} else if (type == 7) {
			if(calwidth!=0) 
				bw.write(""+level+" calwidth "+calwidth + "\r\n");
			if(nstrips!=0) 
				bw.write(""+level+" nstrips "+nstrips + "\r\n");
			if(strwidth!=0) 
				bw.write(""+level+" strwidth "+strwidth + "\r\n");
			if(strthickness!=0) 
				bw.write(""+level+" strthickness "+strthickness + "\r\n");
			if(stryield!=0) 
				bw.write(""+level+" stryield "+stryield + "\r\n");
			if(strycomp!=0) 
				bw.write(""+level+" strycomp "+strycomp + "\r\n");
			if(strkbond!=0)	
				bw.write(""+level+" strkbond "+strkbond + "\r\n");
			if(strsbond!=0) 
				bw.write(""+level+" strsbond "+strsbond + "\r\n");
			if(fstar0!=0) 
				bw.write(""+level+" fstar0 "+fstar0 + "\r\n");
			if(fstar1!=0) 
				bw.write(""+level+" fstar1 "+fstar1 + "\r\n");
			if(sigc0!=0) 
				bw.write(""+level+" sigc0 "+sigc0 + "\r\n");
			// The strip table numbers use the same 100 and 200 defaults as cs_sctable and
			// cs_sftable and are skipped at those values.
			if(strsctable != 100)
				bw.write(""+level+" strsctable "+strsctable + "\r\n");
			if(strsftable != 200)
				bw.write(""+level+" strsftable "+strsftable + "\r\n");
			if(tfstrain!=0) 
				bw.write(""+level+" tfstrain "+tfstrain + "\r\n");
		
		}
	}
	
	/**
	 * Rebuilds this object from lines at the given level. It first rewinds the parser and resets
	 * every field that resetState covers, so a tag missing from the file leaves that field at its
	 * default rather than at a value from before the call. Reading stops when
	 * parser.readyLine(level) returns false.
	 */
	public void restoreState(Parser parser, int level) throws IOException {
		// The switch below numbers its cases as the tag's position in this array plus one, with 0
		// meaning no match; "kbond", at position 16, is handled by case 17. Inserting or removing
		// a tag shifts every later case, so the array and the switch must be changed together.
		final String[] tags = new String[]{
			"id", 		
			"type", 		
			"density", 		
			"e", 		
			"autoe", 		
			"thexp", 	
			"imode", 		
			"area", 		
			"moi", 		
			"height", 		
			"width", 		
			"radius",
			"pmom", 		
			"perimeter", 	
			"ycomp", 	
			"yield", 		
			"kbond", 		
			"sbond", 		

			"sfriction",
			"cs_ncoh", 	
			"cs_nfric", 	
			"cs_ngap", 	
			"cs_nstiff", 	
			"cs_nten", 	
			"cs_nfunc", 	
			"cs_scoh", 	
			"cs_sfric", 	
			"cs_sstiff", 	

			"spacing",
			"geosheet", 		
			"pratio", 	
			"shape", 	
			"thickness", 
			"syresid", 	
			"cs_sctable", 	
			"cs_sftable", 	
			"cs_cftable", 	
			"tfstrain", 	

			"syield", 
			"syresid", 
			"sycomp",
			"szz",
			
			"calwidth", 
			"nstrips", 
			"strwidth", 
			"strthickness", 
			"stryield", 
			"strycomp", 
			"strkbond", 
			"strsbond", 
			"fstar0", 
			"fstar1", 
			"sigc0",
			"strsctable", 
			"strsftable", 
		};

		// The rewind has to come before the loop, because the parser may still be positioned after
		// an earlier read.
		parser.reset();
		// resetState runs before any tag is read, so values read from the file overwrite the
		// defaults and never the other way round.
		resetState();
		while (parser.readyLine(level)) {
			// The false argument is passed on to matchTag unchanged; its meaning is defined in
			// Parser.
			switch (parser.matchTag(tags, false)) {
				// An unrecognised tag is reported on standard error with its line number and text
				// and then skipped, so loading continues past it.
				case  0:
					System.err.println("*** struct.StructBaseProp.restoreState: ["+parser.getLineNum()+"]  Unknown tag ignored:"+parser.saveline);
					parser.resetLevel(parser.getLevel());
					break;

				// process real tag
				case  1:	// id
					id = parser.getDataInt(); 
					parser.resetLevel(parser.getLevel()); break;
				case  2:	// type
					type = parser.getDataInt(); 
					parser.resetLevel(parser.getLevel()); break;
				case  3:	// density
					density = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				// Reading an e value turns autoe off. Because saveState writes either autoe or e
				// but never both, a saved file restores the same choice; if a hand-edited file has
				// both, whichever appears later wins.
				case  4:	// e
					e = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel());
					autoe = false;
					break;
				case  5:	// autoe
					autoe = parser.getDataBoolean(); 
					parser.resetLevel(parser.getLevel()); break;
				case  6:	// thexp
					thexp = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case  7:	// imode
					imode = parser.getDataInt(); 
					parser.resetLevel(parser.getLevel()); break;
				case  8:	// area
					area = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case  9:	// moi
					moi = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 10:	// height
					height = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 11:	// width
					width = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 12:	// radius
					radius = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 13:	// pmom
					pmom = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 14:	// perimeter
					perimeter = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 15:	// ycomp
					ycomp = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 16:	// yield
					yield = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 17:	// kbond
					kbond = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 18:	// sbond
					sbond = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 19:	// sfriction
					sfriction = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
								
				case 20:	// cs_ncoh
					cs_ncoh = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 21:	// cs_nfric
					cs_nfric = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 22:	// cs_ngap
					cs_ngap = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 23:	// cs_nstiff
					cs_nstiff = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 24:	// cs_nten
					cs_nten = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				// Read as text rather than as a number.
				case 25:	// cs_nfunc
					cs_nfunc = parser.getDataText(); 
					parser.resetLevel(parser.getLevel()); break;

				case 26:	// cs_scoh
					cs_scoh = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 27:	// cs_sfric
					cs_sfric = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 28:	// cs_sstiff
					cs_sstiff = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 29:	// spacing
					spacing = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 30:	// geosheet
					bGeosheet = parser.getDataBoolean(); 
					parser.resetLevel(parser.getLevel()); break;
				case 31:	// pratio
					pratio = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 32:	// shape
					shape = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 33:	// thickness
					thickness = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 34:	// syresid
					syresid = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case 35:	// cs_sctable
					cs_sctable = parser.getDataInt(); 
					parser.resetLevel(parser.getLevel()); break;
				case 36:	// cs_sftable
					cs_sftable = parser.getDataInt(); 
					parser.resetLevel(parser.getLevel()); break;
				case 37:	// cs_cftable
					cs_cftable = parser.getDataInt(); 
					parser.resetLevel(parser.getLevel()); break;
				case 38:	// tfstrain
					tfstrain = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case  39:	// syield
					syield = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case  40:	// syresid
					syresid = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case  41:	// sycomp
					sycomp = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;

				case  42:	// szz
					szz = parser.getDataInt(); 
					parser.resetLevel(parser.getLevel()); break;

				case  43:	// calwidth
					calwidth = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case  44:	// nstrips
					nstrips = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case  45:	// strwidth
					strwidth = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case  46:	// strthickness
					strthickness = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case  47:	// stryield
					stryield = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case  48:	// strycomp
					strycomp = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case  49:	// strkbond
					strkbond = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case  50:	// strsbond
					strsbond = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case  51:	// fstar0
					fstar0 = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case  52:	// fstar1
					fstar1 = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case  53:	// sigc0
					sigc0 = parser.getDataFloat(); 
					parser.resetLevel(parser.getLevel()); break;
				case  54:	// strsctable
					strsctable = parser.getDataInt(); 
					parser.resetLevel(parser.getLevel()); break;
				case  55:	// strsftable
					strsftable = parser.getDataInt(); 
					parser.resetLevel(parser.getLevel()); break;
				// Any other return value from matchTag leaves the fields alone and does not call
				// resetLevel.
				default:
					break;
			}
		}
	}

	/**
	 * Starts the object in the same state restoreState begins from, so a new instance and a reset
	 * one save identically.
	 */
	public StructBaseProp() {
		resetState();
	}

	/**
	 * Sets the defaults that saveState and getDifferenceProp treat as "unchanged": 0 for most
	 * numbers, 1 for spacing, 1E30 for syield and sycomp, 100/200/300 for the table numbers, and
	 * an empty string for cs_nfunc. The autoe flag is not assigned here, so it keeps whatever
	 * value it had before.
	 */
	public void resetState() {

		id = 1;
		type = 0;
		imode =1;
		e = 0;
		moi = 0;
		area = 0;
		kbond = 0;
		sbond = 0;
		yield = 0;
		pmom = 0;
		density = 0;
		
		cs_nstiff = 0;
		spacing = 1;
		sfriction = 0;
			
		ycomp = 0;
		cs_ncoh = 0;

		perimeter = 0;
		cs_nfric = 0;
		cs_ngap = 0;
		cs_nten = 0;

		height = 0;
		width = 0;
		radius = 0;
		thexp = 0;
		
		// These defaults must match the constants that saveState compares against, otherwise
		// default tables would be written to the file.
		cs_sctable = 100;
		cs_sftable = 200;
		cs_cftable = 300;
		
		cs_nstiff =0;
		cs_scoh = 0;
		cs_sfric = 0;
		cs_sstiff = 0;
		cs_nfunc = "";
		
		tfstrain = 0;
		pratio = 0;
		shape = 0;
		// 1E30 is cast to float, giving the same value as the 1E30F literal used in the
		// comparisons.
		syield = (float)1E30;
		syresid = 0;
		sycomp = (float)1E30;
		thickness = 0;
		szz = 0;

		calwidth = 0;
		nstrips = 0;
		strwidth = 0;
		strthickness = 0;
		stryield = 0;
		strycomp = 0;
		strkbond = 0;
		strsbond = 0;
		fstar0 = 0;
		fstar1 = 0;
		sigc0 =  0;
		strsctable = 100;
		strsftable = 200;
		
		bGeosheet = false;
	}
	
	/**
	 * Builds a short label from a letter per type (B, C, P, R, L, S, T for types 1 to 7) and the
	 * id minus type*1000; type 2 with id 2001 gives "C1". Types outside 1..7 show the raw id, and
	 * an id below the offset gives a negative number, such as "B-5" for type 1 and id 995.
	 */
	public String toString() {
		if (type == 1)
			return "B"+ (id-1000);
		else if (type == 2)
			return "C"+(id-2000);
		else if (type == 3)
			return "P"+(id-3000);
		else if (type == 4)
			return "R"+(id-4000);
		else if (type == 5)
			return "L"+(id-5000);
		else if (type == 6)
			return "S"+(id-6000);
		else if (type == 7)
			return "T"+(id-7000);
		else
			return ""+id;
	}
	
	/**
	 * Relative equality test: the difference must be at most tolerance times the larger of |v1|
	 * and |v2|+1e-12. With tolerance 1e-6, 1.0 and 1.0000005 match, since 5e-7 <= 1.0000005e-6.
	 * Two zeros match because 0 <= 1e-18. Zero and 1e-7 do not match, since 1e-7 is larger than
	 * about 1e-13. Integer fields passed here are widened to float.
	 */
	public boolean sameValue(float v1, float v2, float tolerance) {
		return (Math.abs(v1-v2) <= tolerance*Math.max(Math.abs(v1), Math.abs(v2)+1e-12));
	}
	
	/**
	 * Returns "struct prop <id>" followed by " tag value" pairs for the fields that differ, for
	 * example "struct prop 2001 kbond 5.0". It returns null when nothing differs, or when other
	 * has a different type or id. With a null other, each field is compared with its reset default
	 * instead, so the result lists every non-default field of this object's type. Some tags differ
	 * from the save-file names: moi appears as "I", and type 6 uses "kn", "kn table" and "yprop".
	 */
	public String getDifferenceProp(StructBaseProp other) {
		StringBuffer sb = new StringBuffer();

		// A mismatched type or id is reported on standard error and ends the comparison, because
		// the type branches and the id in the output both assume the two objects describe the same
		// entry.
		if (other != null) {
			if (type != other.type) {
				System.err.println("*** getDifferenceProp- difference types???");
				return null;
			}
			if (id != other.id) {
				System.err.println("*** getDifferenceProp- difference ids???");
				return null;
			}
		}
		// Six-digit relative tolerance passed to sameValue, so tiny float noise between two
		// otherwise equal objects does not produce a command.
		float t6 = 1e-06F; // six digit tolerance
		// The && binds tighter than ||, so each test reads as (other is null and the field is not
		// at its default) or (other exists and the values differ beyond t6).
		if (other == null && density != 0 || (other!= null && !sameValue(density, other.density,t6))) 
			sb.append(" density " + density);
		if (other == null && spacing != 1 || (other!= null && !sameValue(spacing, other.spacing,t6))) 
			sb.append(" spacing " + spacing);
		if (other == null && e != 0 || (other!= null && !sameValue(e, other.e,t6))) 
			sb.append(" e " + floatToString(e));
			
		if (type == 1) {
			if (other == null && area != 0 || (other!= null && !sameValue(area, other.area,t6))) 
				sb.append(" area " + area);
			if (other == null && moi != 0 || (other!= null && !sameValue(moi, other.moi,t6))) 
				sb.append(" I " + moi);
			if (other == null && height != 0 || (other!= null && !sameValue(height, other.height,t6))) 
				sb.append(" height " + height);
			if (other == null && width != 0 || (other!= null && !sameValue(width, other.width,t6)))	
				sb.append(" width " + width);
			if (other == null && radius != 0 || (other!= null && !sameValue(radius, other.radius,t6))) 
				sb.append(" radius " + radius);
			if (other == null && pmom != 0 || (other!= null && !sameValue(pmom, other.pmom,t6))) 
				sb.append(" pmom " + pmom);
			if (other == null && thexp != 0 || (other!= null && !sameValue(thexp, other.thexp,t6))) 
				sb.append(" thexp " + thexp);
			if (other == null && syield != 1E30F || (other!= null && !sameValue(syield, other.syield,t6))) 
				sb.append(" syield " + syield);
			if (other == null && syresid != 0 || (other!= null && !sameValue(syresid, other.syresid,t6))) 
				sb.append(" syresid " + syresid);
			if (other == null && sycomp != 1E30F || (other!= null && !sameValue(sycomp, other.sycomp,t6))) 
				sb.append(" sycomp " + sycomp);
		}
		else if (type == 2) {
			if (other == null && area != 0 || (other!= null && !sameValue(area, other.area,t6))) 
				sb.append(" area " + area);
			if (other == null && radius != 0 || (other!= null && !sameValue(radius, other.radius,t6)))
				sb.append(" radius " + radius);
			if (other == null && kbond != 0 || (other!= null && !sameValue(kbond, other.kbond,t6))) 
				sb.append(" kbond " + kbond);
			if (other == null && sbond != 0 || (other!= null && !sameValue(sbond, other.sbond,t6))) 
				sb.append(" sbond " + sbond);
			if (other == null && yield != 0 || (other!= null && !sameValue(yield, other.yield,t6))) 
				sb.append(" yield " + yield);
			// The perimeter is handled inside the sfriction test, so for type 2 a perimeter is
			// only output when sfriction is output as well.
			if (other == null && sfriction != 0 || (other!= null && !sameValue(sfriction, other.sfriction,t6))) {
				sb.append(" sfriction " + sfriction);
				// This assigns the field itself as a side effect of the comparison. With no other
				// object it always overwrites the stored perimeter. With another object it fills
				// in the perimeter only when it is 0. For area 4, a geosheet gives 2*(1+4) = 10,
				// and otherwise 2*sqrt(pi*4) is about 7.09.
				if (other == null || perimeter == 0) {
					if (bGeosheet) {
						// geosheet - set perimeter to 2*(1+area)
						perimeter = 2*(1+area);
					} else {
						// set perimeter=2*sqrt(pi*area)
						perimeter = (float)(2*Math.sqrt(Math.PI*area));
					}
				}
				// The computed perimeter is then tested like any other field, against
				// other.perimeter when there is another object.
				if (other == null && perimeter != 0 || (other!= null && !sameValue(perimeter, other.perimeter,t6))) 
					sb.append(" perimeter " + perimeter);
			}
			if (other == null && ycomp != 0 || (other!= null && !sameValue(ycomp, other.ycomp,t6))) 
				sb.append(" ycomp " + ycomp);
			if (other == null && thexp != 0 || (other!= null && !sameValue(thexp, other.thexp,t6))) 
				sb.append(" thexp " + thexp);
			// szz is an int, widened to float for sameValue; the output is the word on or off
			// rather than the number.
			if (other == null && szz != 0 || (other!= null && !sameValue(szz, other.szz,t6))) 
				if (szz == 0)
					sb.append(" szz on ");
				else
					sb.append(" szz off ");
			  
		} else if (type == 3) {
			if (other == null && area != 0 || (other!= null && !sameValue(area, other.area,t6))) 
				sb.append(" area " + area);
			if (other == null && moi != 0 || (other!= null && !sameValue(moi, other.moi,t6))) 
				sb.append(" I " + moi);
			if (other == null && height != 0 || (other!= null && !sameValue(height, other.height,t6))) 
				sb.append(" height " + height);
			if (other == null && width != 0 || (other!= null && !sameValue(width, other.width,t6))) 
				sb.append(" width " + width);
			if (other == null && radius != 0 || (other!= null && !sameValue(radius, other.radius,t6))) 
				sb.append(" radius " + radius);
			
			if (other == null && cs_sstiff != 0 || (other!= null && !sameValue(cs_sstiff, other.cs_sstiff,t6))) 
				sb.append(" cs_sstiff " + floatToString(cs_sstiff));
			if (other == null && cs_scoh != 0 || (other!= null && !sameValue(cs_scoh, other.cs_scoh,t6))) 
				sb.append(" cs_scoh " + cs_scoh);
			if (other == null && pmom != 0 || (other!= null && !sameValue(pmom, other.pmom,t6))) 
				sb.append(" pmom " + pmom);
			
			if (other == null && cs_nstiff != 0 || (other!= null && !sameValue(cs_nstiff, other.cs_nstiff,t6))) 
				sb.append(" cs_nstiff " + floatToString(cs_nstiff));
			if (other == null && cs_sfric != 0 || (other!= null && !sameValue(cs_sfric, other.cs_sfric,t6))) 
				sb.append(" cs_sfric " + cs_sfric);
			if (other == null && cs_ncoh != 0 || (other!= null && !sameValue(cs_ncoh, other.cs_ncoh,t6))) 
				sb.append(" cs_ncoh " + cs_ncoh);
			if (other == null && perimeter != 0 || (other!= null && !sameValue(perimeter, other.perimeter,t6))) 
				sb.append(" perimeter " + perimeter);
			if (other == null && cs_nfric != 0 || (other!= null && !sameValue(cs_nfric, other.cs_nfric,t6))) 
				sb.append(" cs_nfric " + cs_nfric);
			if (other == null && cs_ngap != 0 || (other!= null && !sameValue(cs_ngap, other.cs_ngap,t6))) 
				sb.append(" cs_ngap " + cs_ngap);
			if (other == null && cs_nten != 0 || (other!= null && !sameValue(cs_nten, other.cs_nten,t6))) 
				sb.append(" cs_nten " + cs_nten);
		} else if (type == 4) {
			if (other == null && area != 0 || (other!= null && !sameValue(area, other.area,t6))) 
				sb.append(" area " + area);
			if (other == null && moi != 0 || (other!= null && !sameValue(moi, other.moi,t6))) 
				sb.append(" I " + moi);
			if (other == null && radius != 0 || (other!= null && !sameValue(radius, other.radius,t6))) 
				sb.append(" radius " + radius);
			
			if (other == null && cs_sstiff != 0 || (other!= null && !sameValue(cs_sstiff, other.cs_sstiff,t6))) 
				sb.append(" cs_sstiff " + floatToString(cs_sstiff));
			if (other == null && cs_scoh != 0 || (other!= null && !sameValue(cs_scoh, other.cs_scoh,t6))) 
				sb.append(" cs_scoh " + cs_scoh);
			if (other == null && yield != 0 || (other!= null && !sameValue(yield, other.yield,t6))) 
				sb.append(" yield " + yield);

			if (other == null && pmom != 0 || (other!= null && !sameValue(pmom, other.pmom,t6))) 
				sb.append(" pmom " + pmom);
			
			if (other == null && cs_nstiff != 0 || (other!= null && !sameValue(cs_nstiff, other.cs_nstiff,t6))) 
				sb.append(" cs_nstiff " + floatToString(cs_nstiff));
			if (other == null && cs_sfric != 0 || (other!= null && !sameValue(cs_sfric, other.cs_sfric,t6))) 
				sb.append(" cs_sfric " + cs_sfric);
			if (other == null && ycomp != 0 || (other!= null && !sameValue(ycomp, other.ycomp,t6))) 
				sb.append(" ycomp " + ycomp);
			if (other == null && cs_ncoh != 0 || (other!= null && !sameValue(cs_ncoh, other.cs_ncoh,t6))) 
				sb.append(" cs_ncoh " + cs_ncoh);
			if (other == null && perimeter != 0 || (other!= null && !sameValue(perimeter, other.perimeter,t6))) 
				sb.append(" perimeter " + perimeter);
			if (other == null && cs_nfric != 0 || (other!= null && !sameValue(cs_nfric, other.cs_nfric,t6))) 
				sb.append(" cs_nfric " + cs_nfric);
			if (other == null && cs_nten != 0 || (other!= null && !sameValue(cs_nten, other.cs_nten,t6))) 
				sb.append(" cs_nten " + cs_nten);
			// The type 4 table numbers are tested against 0 here, while saveState tests them
			// against 100, 200 and 300, so with a null other the reset defaults are listed.
			if (other == null && cs_sctable != 0 || (other!= null && !sameValue(cs_sctable, other.cs_sctable,t6))) 
				sb.append(" cs_sctable " + cs_sctable);
			if (other == null && cs_sftable != 0 || (other!= null && !sameValue(cs_sftable, other.cs_sftable,t6))) 
				sb.append(" cs_sftable " + cs_sftable);
			if (other == null && cs_cftable != 0 || (other!= null && !sameValue(cs_cftable, other.cs_cftable,t6))) 
				sb.append(" cs_cftable " + cs_cftable);
			if (other == null && tfstrain != 0 || (other!= null && !sameValue(tfstrain, other.tfstrain,t6))) 
				sb.append(" tfstrain " + tfstrain);

		} else if (type == 5) {
			if (other == null && area != 0 || (other!= null && !sameValue(area, other.area,t6))) 
				sb.append(" area " + area);
			if (other == null && moi != 0 || (other!= null && !sameValue(moi, other.moi,t6))) 
				sb.append(" I " + moi);
			if (other == null && thickness != 0 || (other!= null && !sameValue(thickness, other.thickness,t6))) 
				sb.append(" thickness " + thickness);
			if (other == null && height != 0 || (other!= null && !sameValue(height, other.height,t6))) 
				sb.append(" height " + height);
			if (other == null && width != 0 || (other!= null && !sameValue(width, other.width,t6))) 
				sb.append(" width " + width);
			if (other == null && thexp != 0 || (other!= null && !sameValue(thexp, other.thexp,t6))) 
				sb.append(" thexp " + thexp);
			if (other == null && pratio != 0 || (other!= null && !sameValue(pratio, other.pratio,t6))) 
				sb.append(" pratio " + pratio);
			if (other == null && shape != 0 || (other!= null && !sameValue(shape, other.shape,t6))) 
				sb.append(" shape " + shape);
						
			if (other == null && syield != 1E30F || (other!= null && !sameValue(syield, other.syield,t6))) 
				sb.append(" syield " + syield);
			if (other == null && syresid != 0 || (other!= null && !sameValue(syresid, other.syresid,t6))) 
				sb.append(" syresid " + syresid);
			if (other == null && sycomp != 1E30F || (other!= null && !sameValue(sycomp, other.sycomp,t6))) 
				sb.append(" sycomp " + sycomp);

		} else if (type == 6) {
			// Type 6 outputs kbond, cs_sctable and yield under the tag names kn, kn table and
			// yprop, and not under their field names.
			if (other == null && kbond != 0 || (other!= null && !sameValue(kbond, other.kbond,t6)))
				sb.append(" kn " + kbond);
			if (other == null && cs_sctable != 0 || (other!= null && !sameValue(cs_sctable, other.cs_sctable,t6)))
				sb.append(" kn table " + cs_sctable);

			if (other == null && yield != 0 || (other!= null && !sameValue(yield, other.yield,t6)))
				sb.append(" yprop " + yield);

		} else if (type == 7) {
			if (other == null && calwidth != 0 || (other!= null && !sameValue(calwidth, other.calwidth,t6))) 
				sb.append(" calwidth " + calwidth);
			if (other == null && nstrips != 0 || (other!= null && !sameValue(nstrips, other.nstrips,t6))) 
				sb.append(" nstrips " + nstrips);
			if (other == null && strwidth != 0 || (other!= null && !sameValue(strwidth, other.strwidth,t6))) 
				sb.append(" strwidth " + strwidth);
			if (other == null && strthickness != 0 || (other!= null && !sameValue(strthickness, other.strthickness,t6))) 
				sb.append(" strthickness " + strthickness);
			if (other == null && stryield != 0 || (other!= null && !sameValue(stryield, other.stryield,t6))) 
				sb.append(" stryield " + stryield);
			if (other == null && strycomp != 0 || (other!= null && !sameValue(strycomp, other.strycomp,t6))) 
				sb.append(" strycomp " + strycomp);
			// The bond stiffnesses go through floatToString, as do e, cs_sstiff and cs_nstiff;
			// every other float in this method uses plain string concatenation.
			if (other == null && strkbond != 0 || (other!= null && !sameValue(strkbond, other.strkbond,t6))) 
				sb.append(" strkbond " + floatToString(strkbond));
			if (other == null && strsbond != 0 || (other!= null && !sameValue(strsbond, other.strsbond,t6))) 
				sb.append(" strsbond " +  floatToString(strsbond));
			
			if (other == null && fstar0 != 0 || (other!= null && !sameValue(fstar0, other.fstar0,t6))) 
				sb.append(" fstar0 " + fstar0);
			if (other == null && fstar1 != 0 || (other!= null && !sameValue(fstar1, other.fstar1,t6))) 
				sb.append(" fstar1 " + fstar1);
			if (other == null && sigc0 != 0 || (other!= null && !sameValue(sigc0, other.sigc0,t6))) 
				sb.append(" sigc0 " + sigc0);
			if (other == null && tfstrain != 0 || (other!= null && !sameValue(tfstrain, other.tfstrain,t6))) 
				sb.append(" tfstrain " + tfstrain);

			if (other == null && strsctable != 0 || (other!= null && !sameValue(strsctable, other.strsctable,t6))) 
				sb.append(" strsctable " + strsctable);
			if (other == null && strsftable != 0 || (other!= null && !sameValue(strsftable, other.strsftable,t6))) 
				sb.append(" strsftable " + strsftable);

		}
		// An empty buffer means nothing differed, and the method returns null rather than a bare
		// "struct prop" header.
		if(sb.length() > 0)
			return "struct prop " + id + sb.toString();
		return null;
	}
	
	/**
	 * Delegates to Convert.floatToString so that the chosen fields share that helper's formatting.
	 */
	public String floatToString(float x) {
		return Convert.floatToString(x);
	}

}
