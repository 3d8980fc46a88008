package flac500.gui.kernel;

/**
 * Converts dimension strings such as "M/L3" into unit names and scale factors for the selected
 * unit class.
 */
public class UnitInfo
{
	// internal units
	// L (Length) [M] (Mass) T (time) P (Pressure) A (angle) D (temperature)
	public static final String[] unitclasses = {
			"SI: meter-kilogram-second",
			"SI: meter-megagram-second",
			"SI: meter-gigagram-second",
			"SI: cm-megagram-second",
			"Imperial: foot-slug-second",
			"Imperial: inch-snail-second",
			"Dimensions only: L-M-T (no units)",
			};
	/**
	 * The position of a letter here picks the row in unitnames and unitvalue. Each column of those
	 * tables matches one entry of unitclasses.
	 */
	public static final String dimcode = "LFMTPAD";
	public static final String[][] unitnames = {
		{"m","m","m","cm","ft","in","L"},				//distance
		{"N","kN","MN","Mdyne","lbf","lbf","F"}, //force
		{"kg","Mg","Gg","Mg","slug","snail","M"},				//mass
		{"s","s","s","s","s","s","T"},  			//time
		{"Pa","kPa","MPa","bar","lbf/ft2", "psi","P"},
		{"deg","deg","deg","deg","deg","deg", "deg"},
		{"C","C","C","C","C","C", "C"},
	};

	/**
	 * Factor from the SI base unit to the selected unit, e.g. 1 m gives 3.28084 ft.
	 */
	public static final float[][] unitvalue = {
		{1,1,1,100,3.28084f,39.37008f,1}, 		//from meters
		{1,.001f,.000001f,.1f,0.2248089f,0.2248089f,1}, //from newtons
		{1,.001f,.000001f,.001f,0.06854f,0.06854f/12,1},  //from kilograms
		{1,1,1,1,1,1,1},   //time
		{1,.001f,.000001f,.00001f,0.02088543f,0.0001450377f,1}, //from pascals
		{1,1,1,1,1,1,1},   //angle
		{1,1,1,1,1,1,1},   //temperature
	};
	/**
	 * Index of the "Dimensions only" entry in unitclasses.
	 */
	public static int  NoUnits = 6; //SI:m,N,kg,s,Pa + dimensions only

	private int units = 0;

	// the units for various dimensions
	public String lengthDim = "L";
	public String pressureDim = "P";
	public String densityDim = "M/L3";
	public String accelDim = "L/T2";

	public String 	lengthName = "";
	public float	lengthValue = 0;
	public String 	densityName = "";
	public float	densityValue = 0;
	public String 	pressureName = "";
	public float	pressureValue = 0;
	public String 	accelName = "";
	public float	accelValue = 0;

	// ---------------------------------------- Interface ----------------------------------------

	public UnitInfo()
	{
		units = 0;
		update();
	}

	// This updates internal data after units are changed - automatically done by setUnits
	public void update()
	{
		// Must run after units or any of the dimension strings change, since the cached names and
		// values are not recomputed otherwise.
		lengthName = getUnitName(lengthDim);
		lengthValue = getUnitValue(lengthDim);
		densityName = getUnitName(densityDim);
		densityValue = getUnitValue(densityDim);
		pressureName = getUnitName(pressureDim);
		pressureValue = getUnitValue(pressureDim);
		accelName = getUnitName(accelDim);
		accelValue = getUnitValue(accelDim);
	}

	public int  getUnits()	{ return units; }
	public void setUnits(int unit)
	{
		// Out-of-range values are ignored and leave the cached fields unchanged.
		if (unit>=0 && unit<unitclasses.length)
		{
			units = unit;
			update();
		}
	}

	/**
	 * Each letter multiplies in its factor, and a digit n raises the last factor to power n. Every
	 * factor after '/' is inverted. Example: "M/L3" in cm-megagram gives 0.001 / 100^3 = 1e-9.
	 */
	public float getUnitValue(String dim) // return the value corresponding to the
	{ // dimension string starting with = M L3 = M/L3
		if (dim==null)
			return 1;
		int i,p,j;
		char ch;
		float vt = 1;
		float v = 1;
		boolean inv=false;
		for (i=0; i<dim.length(); i++)
		{
			ch = dim.charAt(i);
			if (ch=='/')
				inv = true;
			if (ch>='1' && ch<='9')
			{ // power of v
				// Digit n adds n-1 more copies, because the letter already contributed one.
				p = ch-'0'-1;
				for (j=0; j<p; j++)
					vt *= v;
			}
			else
			{
				p = dimcode.indexOf(ch);
				if (p>=0)
				{ // new v for dimension p
					v = unitvalue[p][units];
					if (inv)
						v = 1/v;
					vt *= v; // only multiply, for now
				}
			}
		}
		return vt;
	}

	/**
	 * Adjacent letters are joined with '*' and other characters are copied. In the first class
	 * "M/L3" gives "kg/m3" and "ML" gives "kg*m".
	 */
	public String getUnitName(String dim) // return the value corresponding to the
	{ // dimension string starting with = M L3 = m3
		if (dim==null)
			return "";
		int i,p;
		char ch;
		boolean flag = false;
		StringBuffer sb = new StringBuffer();
		for (i=0; i<dim.length(); i++)
		{
			ch = dim.charAt(i);
			p = dimcode.indexOf(ch);
			if (p<0)
			{ // copy number
				sb.append(ch);
				flag = false;
			}
			else
			{
				if (flag)
					sb.append('*');
				sb.append(unitnames[p][units]);
				flag = true;
			}
		}
		return sb.toString();
	}

	// see getUnitName... for normal text. this is for HTML text
	// is the string has numbers, make them into superscripts
	public String getUnitNameHTML(String dim) // return the value corresponding to the
	{ // dimension string starting with = M L3 = m3
		if (dim==null)
			return "";
		int i,p;
		char ch;
		boolean flag = false;
		StringBuffer sb = new StringBuffer();
		for (i=0; i<dim.length(); i++)
		{
			ch = dim.charAt(i);
			p = dimcode.indexOf(ch);
			if (p<0)
			{ // copy number
				// Here '0' also counts as a digit, and "M/L3" gives "kg/m<SUP>3</SUP>".
				if (ch>='0' && ch<='9')
					sb.append("<SUP>"+ch+"</SUP>");
				else
					sb.append(ch);
				flag = false;
			}
			else
			{
				if (flag)
					sb.append('*');
				sb.append(unitnames[p][units]);
				flag = true;
			}
		}
		return sb.toString();
	}
}
