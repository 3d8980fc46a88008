package flac500.gui.kernel;

import flac500.gui.kernel.plot.Display;

/**
	A label item holds the type, number, position and text of
	a label that stays with a plot, and builds the commands
	used to add, delete and describe it.
*/
public class LabItem
{

	/**
	 * The value must stay a valid index into Display.EGANames; labinfo resets negatives to 4.
	 */
	public int color = 4;					// index into Display.EGANames
	public int type;						// (1) table label, (2) history label, (3) text label, (4) arrow label ...7 = line label
	public int id;							// number of the label
	public float x1;
	public float y1;
	public float x2;
	public float y2;						// (x1,y1) start, (x2,y2) destination
	public String label = "";

	public LabItem(int i)
	{
		id = i;
	}

	public LabItem()
	{
		id = 0;
	}

	public void printLab()
	{
		System.out.println("Label " + id + ": type = " + type + ", label = " + label);
	}

	/**
	 * Copies this item into LI, not the other way round.
	 */
	public void copy(LabItem LI)
	{
		LI.color = color;
		LI.type = type;
		LI.id = id;
		LI.x1 = x1;
		LI.y1 = y1;
		LI.x2 = x2;
		LI.y2 = y2;
		LI.label = label;
	}

	public void setVal(int ty,int num,float xs,float ys,float xd,float yd, String slab)
	{
		type = ty;
		id = num;
		x1 = xs;
		y1 = ys;
		x2 = xd;
		y2 = yd;
		if (slab==null)
			System.out.println("slab==null");
		// Null or empty text keeps any existing label, because autoLabel only fills in a label
		// that is unset.
		if (slab == null)							// shouldn't happen...but avoid crash in case it does, empty label
			autoLabel();
		else if (slab.equals(""))
			autoLabel();
		else
			label = slab;
	}

	/**
		Set the label for this item to a noun and the count identifier, *if* not currently set
	*/
	public boolean autoLabel()
	{
		// Returns false and changes nothing if a label is already present.
		if (label != null && !(label.equals("")))	// already set, just get out and don't change
			return false;
		label = "";
		if (type==1) label = "Table " + id;
		else if (type==2) label = "History " + id;
		else if (type==3) label = "Text " + id;
		else if (type==4) label = "Arrow " + id;
		else if (type==7) label = "Line " + id;
		else label = "label " + id;
		return true;
	}

	public String addcmd()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("");
		autoLabel();
		sb.append(getLabIDLoc());
		// Line labels carry no text part. For example, type 3, id 5 at (1.0,2.0) gives "label plot
		// 5 (1.0,2.0)|Text 5".
		if (type != 7)
			sb.append("|" + getLabText());
		return sb.toString();
	}

	public String getLabIDLoc()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("");
		autoLabel();

		// Types other than 1, 2, 3, 4 and 7 add no location text here.
		if (type==1) sb.append("label table " + id);
		if (type==2) sb.append("label history " + id);
		if (type==3) sb.append("label plot " + id + " (" + x1 + "," + y1 + ")");
		else if (type==4) sb.append("label arrow " + id + " (" + x1 + "," + y1 + ") (" + x2 + "," + y2 + ")");
		else if (type==7) sb.append("label line " + id + " (" + x1 + "," + y1 + ") (" + x2 + "," + y2 + ")");

		return sb.toString();
	}

	public String getLabText()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("");
		autoLabel();

		if (type==1) sb.append("" + label);
		if (type==2) sb.append("" + label);
		if (type==3) sb.append("" + label);
		else if (type==4) sb.append("" + label);

		return sb.toString();
	}

	public String delcmd()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("");
		// All three delete forms are emitted whatever this item's type is.
		sb.append("label delete plot " + id);
		sb.append("|label delete arrow " + id);
		sb.append("|label delete line " + id);
		return sb.toString();
	}

	/**
		Show the label number, e.g. when items are put in lists
	*/
	public String toString()
	{
					return "" + id;
	}


	public String labinfo()
	{
		if (color < 0) color = 4;
		// Only plot text, arrow and line labels carry a colour clause.
		if (type == 3 || type == 4 || type == 7)
			return " label " + id + " " + Display.EGANames[color];
		else
			return "";
	}

		/**
			Command to attach all information for this label
		*/
		public String labelcmd()
		{
			StringBuffer sb = new StringBuffer();
			sb.append("");
			if (!addcmd().equals(""))
				sb.append(addcmd());
			return sb.toString();
		}



}
