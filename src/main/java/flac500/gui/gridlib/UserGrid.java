package flac500.gui.gridlib;

import flac500.gui.kernel.ImageIcon2;
import flac500.gui.kernel.LibBook;
import flac500.gui.kernel.Manager;
import flac500.gui.main.tools.vgrid.GlueData;
import flac500.gui.main.tools.vgrid.VertInfo;

import java.io.File;

import javax.swing.Icon;

//=================================================================================================

public class UserGrid implements LibBook {

    /**
     * These counts size the arrays below; every array stays null until a subclass's setData fills
     * it.
     */
    public int ngrid, nvert, nsize, nratio, imap, jmap, nglue;
    public int[] nr0, nr1, ns0, ns1, ng0, ng1, ng2, ng3;
    public int[][] map;		
    public int[] s;
    public float[] r;
    public VertInfo[] v;
    public GlueData[] gluelist;

	/** Fills in the grid data fields ngrid etc.; does nothing here */
	public void setData(VertInfo min, VertInfo max) {
	}

	/** Returns a short description of the library entry */
	public String getInfo() {
		return " ";
	}

	/** Returns the library entry name */
	public String getName() {
		return " ";
	}

	/** Returns the icon filename */
	public String getIconFileName() {
		return null;
	}

	/** Returns short info about object */
	public String toString() {
		// The text form is the entry name, which is a single space in this base class.
		return getName();
	}

	/** Returns the same as <code>getInfo()</code>, needed by LibBook interface */
	public String getDescription() {
		return getInfo();
	}
	
	/** Returns an icon loaded from the gridlib folder of the GUI path, or null if there is no icon file */
	public Icon getIcon() {
		String name = getIconFileName();
		if (name==null) return null;
		// This returns null only when getIconFileName does.
		return new ImageIcon2(Manager.getGUIPath()+File.separator+"gridlib"+File.separator+name);
	}
	
	/** Executes the object; only prints a message here */
	public void execute() {
		System.out.println("Execute called for :"+getName());
	}


}

//=================================================================================================
