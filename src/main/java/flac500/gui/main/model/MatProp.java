/*
 * A named material in a class, holding density, elastic stiffness, strength, porosity and a model
 * code, with text forms for display (getStringContent), for command strings (getModel, getGroup,
 * getProp, getPorosity) and for the level-numbered database file (saveState, restoreState).
 * Stiffness is kept both as Young's modulus with Poisson's ratio and as bulk and shear moduli;
 * getbulkmod and getshearmod derive and cache the latter when they are not positive.
 * showEditDialog uses one static pane and dialog shared by all instances.
 */
package flac500.gui.main.model;

import flac500.gui.kernel.ClassNameItem;
import flac500.gui.util.Convert;
import flac500.gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

public class MatProp extends ClassNameItem
	{
	public static final float DEFAULT_BULK_MOD = 1e8F;
	public static final float DEFAULT_SHEAR_MOD = 3e7F;
	public static final float DEFAULT_PORO = 0.5F;
	/**
	 * Position matters: restoreStateProperty maps a matched tag to a field by its index plus one
	 * (0 means unknown), so reordering this array changes which field each tag sets.
	 */
	protected static final String[] property = new String[] { "density", "bulk_mod", "shear_mod", "cohesion", "dilation", "friction", "tension", "elastic_mod", "poisson_rat", "porosity" };

	/**
	 * bulk_mod and shear_mod start at 0, which the getters take as "derive from elastic_mod and
	 * poisson_rat".
	 */
	public float density = 0.f,
		bulk_mod,
		shear_mod,
		elastic_mod = 0.f,
		poisson_rat = 0.25f,
		cohesion = 0.f,
		friction = 0.f,
		dilation = 0.f,
		tension = 0.f,
		porosity = DEFAULT_PORO;

	// 1 = null, 2 = elastic, 3 = Mohr-Coulomb; other values are advanced models
	public int model = 2;
	public int ci; // scratch variable, not saved

	public boolean alt=false, flagchange;

	public static boolean simple;

	public MatProp()
		{
		this("","");
		}

	public MatProp(String cn, String n)
		{
		super(cn,n);
		}

	public void setBulkShear(float K, float G)
		{
		// Fills only elastic_mod and poisson_rat, not the bulk and shear fields. Example: K=1e8,
		// G=3e7 gives nu = 2.4e8 / 6.6e8 ≈ 0.364 and E = 2·3e7·1.364 ≈ 8.18e7.
		if (K==0 && G==0) { elastic_mod=0; poisson_rat=0.25f; }
		else { poisson_rat = (3*K - 2*G) / (6*K + 2*G); elastic_mod = 2*G*(1+poisson_rat); }
		}
	public float getbulkmod()
		{
		// The derived value is stored, so later changes to elastic_mod do not affect it while it
		// stays positive. Example: E=1e8, nu=0.25 gives 1e8 / 1.5 ≈ 6.67e7; with E=0 the result
		// stays 0 and is recomputed on each call.
		if (bulk_mod <= 0) bulk_mod = elastic_mod / (3*(1-2*poisson_rat));
		return bulk_mod;
		}
	public float getshearmod()
		{
		// Same caching rule as getbulkmod; E=1e8, nu=0.25 gives 1e8 / 2.5 = 4e7.
		if (shear_mod <= 0) shear_mod = elastic_mod / (2*(1+poisson_rat));
		return shear_mod;
		}

	public String toString() { return getGroupName(); }

	public String getStringContent()
		{
		StringBuffer sb = new StringBuffer();
		sb.append("(Class="+classname);
		sb.append(", Name="+name);
		sb.append(", Density="+density);
		if (alt) { sb.append(", Elastic Modulus="+floatToString(elastic_mod)); sb.append(", Poisson's Ratio="+poisson_rat); }
		else { sb.append(", Bulk Modulus="+floatToString(getbulkmod())); sb.append(", Shear Modulus="+floatToString(getshearmod())); }
		sb.append(", Cohesion="+cohesion);
		sb.append(", Friction="+friction);
		sb.append(", Dilation="+dilation);
		sb.append(", Tension="+tension);
		sb.append(", Porosity="+porosity);
		return sb.toString();
		}

	public String getModel()
		{
		if (model==1) return "model null";
		else if (model==2) return "model elastic";
		else if (model==3) return "model mohr";
		else return "; model unknown? (" + model + ")";
		}

	public String getGroup()
		{
		return "group "+Convert.addSingleQuotes(getGroupName());
		}

	/**
	 * Stiffness is always written as bulk and shear, filling the cached fields if needed; strength
	 * values are added only for Mohr-Coulomb (model 3).
	 */
	public String getProp()
		{
		StringBuffer sb = new StringBuffer();
		sb.append("prop");
		sb.append(" density=" + density);
		sb.append(" bulk=" + floatToString(getbulkmod()) + " shear=" + floatToString(getshearmod()));
		if (model==3)
			{
			sb.append(" cohesion=" + cohesion);
			sb.append(" friction=" + friction);
			sb.append(" dilation=" + dilation);
			sb.append(" tension=" + tension);
			}
		return sb.toString();
		}

	public String getPorosity()
		{
		return "ini ex_1="+porosity;
		}

	/**
	 * Compares stiffness through elastic_mod and poisson_rat rather than bulk and shear, strength
	 * only when both are model 3, and ignores class and name.
	 */
	public boolean checkSameValues(MatProp mp)
		{
		if (density!=mp.density) return false;
		if (elastic_mod!=mp.elastic_mod) return false;
		if (poisson_rat!=mp.poisson_rat) return false;
		if (model!=mp.model) return false;
		if (model==3)
			{
			if (cohesion!=mp.cohesion) return false;
			if (friction!=mp.friction) return false;
			if (dilation!=mp.dilation) return false;
			if (tension!=mp.tension) return false;
			}
		if (porosity!=mp.porosity) return false;
		return true;
		}

	//////////////////
	//              //
	//  State I/O   //
	//              //
	//////////////////

	public void saveState(BufferedWriter bw, int level) throws IOException
		{
		// Layout: the material name at level, the model and a property header at level+1, and
		// values at level+2. Zero values are skipped, and porosity is written only when it differs
		// from the default.
		bw.write(""+level+" material "+name+"\r\n");
		if (model== 2)
			bw.write(""+(level+1)+" model elastic"+"\r\n");
		else if (model== 3)
			bw.write(""+(level+1)+" model mohr"+"\r\n");
		else
			bw.write(""+(level+1)+" model "+model+"\r\n");
		bw.write(""+(level+1)+" property"+"\r\n");
		if (density!=0) bw.write(""+(level+2)+" density "+density+"\r\n");
		if (elastic_mod!=0) bw.write(""+(level+2)+" elastic_mod "+elastic_mod+"\r\n");
		if (poisson_rat!=0) bw.write(""+(level+2)+" poisson_rat "+poisson_rat+"\r\n");
		if (getbulkmod()!=0) bw.write(""+(level+2)+" bulk_mod "+getbulkmod()+"\r\n");
		if (getshearmod()!=0) bw.write(""+(level+2)+" shear_mod "+getshearmod()+"\r\n");
		// Strength properties are only written for the Mohr-Coulomb model
		if (model == 3)
			{
			if (cohesion!=0) bw.write(""+(level+2)+" cohesion "+cohesion+"\r\n");
			if (friction!=0) bw.write(""+(level+2)+" friction "+friction+"\r\n");
			if (dilation!=0) bw.write(""+(level+2)+" dilation "+dilation+"\r\n");
			if (tension!=0) bw.write(""+(level+2)+" tension "+tension+"\r\n");
			}
		if (porosity!=DEFAULT_PORO) bw.write(""+(level+2)+" porosity "+porosity+"\r\n");
		}

	/**
	Reads the property lines below the given level.
	 * @throws IOException 
	**/
	public void restoreStateProperty(Parser p, int level) throws IOException
		{
		p.reset();
		while (p.readyLine(level))
			{
			int n = p.matchTag(property,false);
			float v = p.getDataFloat();
			p.resetLevel(p.getLevel());
			// An unrecognized tag matches none of the branches below, so no field changes.
			if (n == 0) // tag not recognized
				{
				System.err.println("*** MatProp.restoreStateProperty: Unknown tag ignored:"+p.saveline);
				// discard subordinate lines, if any
				p.resetLevel(p.getLevel());
				}
			if (n == 1) { density = v; } // density
			else if (n == 2) { bulk_mod = v; } // bulkmod
			else if (n == 3) { shear_mod = v; } // shearmod
			else if (n == 4) { cohesion = v; } // cohesion
			else if (n == 5) { dilation = v; } // dilation
			else if (n == 6) { friction = v; } // friction
			else if (n == 7) { tension = v; } // tension
			else if (n == 8) { elastic_mod = v; } // Young's modulus
			else if (n == 9) { poisson_rat = v; } // Poisson's ratio
			else if (n == 10) { porosity = v; } // porosity
			}
		}

	/**
	Reads the model and property lines below the given level.
	 * @throws IOException 
	**/
	public void restoreState(Parser p, int level) throws IOException
		{
		final int UNK=0, MODEL=1, PROPERTY=2;
		String[] tags = new String[] { "model", "property" };
		p.reset();
		while (p.readyLine(level))
			{
			switch (p.matchTag(tags,false))
				{
				case UNK:
					System.err.println("*** MatProp.restoreState: Unknown tag ignored:"+p.saveline);
					// discard subordinate lines, if any
					p.resetLevel(p.getLevel());
					break;
				case MODEL:
					// elastic and mohr map to 2 and 3; any other text must be an integer, which
					// matches how saveState writes other codes, or the read fails with an
					// IOException.
					String x = p.getDataText().toLowerCase();
					p.resetLevel(p.getLevel());
					if (x.equals("elastic")) model = 2;
					else if (x.equals("mohr")) model = 3;
					else
						try { model = Integer.parseInt(x); }
						catch (NumberFormatException e) { throw new IOException("\nBad model:"+x); }
					break;
				case PROPERTY:
					// The property block is read at its own level, so only its child lines are
					// taken as values.
					restoreStateProperty(p,p.getLevel());
					break;
				}
			}
		}

	//////////////////
	//              //
	//  Dialog Box  //
	//              //
	//////////////////

	public static MatPropPane mpp;
	public static MatPropDialog mpd;

	public boolean showEditDialog()
		{
		// Builds the shared pane and dialog on the first call only, fixing them in the simple mode
		// current at that moment.
		if (mpp==null) mpd = new MatPropDialog(mpp=new MatPropPane(simple));
		mpd.setup(this);
		mpd.setVisible(true);
		// Values are copied back only on OK; a cancelled dialog leaves this object unchanged.
		if (mpd.resultOkay()) mpd.read(this);
		return mpd.resultOkay();
		}

	public String floatToString(float fval)
		{
		return Convert.floatToString(fval);
		}
	}
