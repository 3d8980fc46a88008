package flac500.gui.kernel;

import flac500.gui.kernel.plot.Display;

import java.util.Vector;

// List of Ovr and Lab objects
// toString parsable into list of commands
public class OvrLabvect
{
    public String sOvrFile;    // overlay filename
    public String sOvrAlias;   // overlay alias
    public int ovrColor;       // overlay color
    public Vector labitemlist;

    public OvrLabvect()
    {
        sOvrFile = "";
        sOvrAlias = "";
        // The default color index. getlabelinfo uses ovrColor to index Display.EGANames, so it
        // must stay within that array.
        ovrColor = 4;
        labitemlist = new Vector();
    }
    
    // generate a stream of commands
    // cmd|cmd..
    public String toString()
    {
        StringBuffer sb=new StringBuffer();
        sb.append("");
        if (sOvrFile != null && !sOvrFile.equals(""))
          sb.append("set overlay file "+sOvrFile);

        // A "label reset" comes before the first label so that replay starts with no labels. The
        // '|' goes in front only when an overlay command was written first. Example: file "a" and
        // labels L1, L2 give "set overlay file a|label reset|L1|L2".
        if (labitemlist.size() > 0) {
            if (!sb.toString().equals(""))
               sb.append("|");
            sb.append("label reset|"+((LabItem)labitemlist.elementAt(0)).labelcmd());
        }

        // Starts at 1 because element 0 was already written together with the reset.
        for (int i=1; i < labitemlist.size(); i++)
          sb.append("|"+((LabItem)labitemlist.elementAt(i)).labelcmd());

        return(sb.toString());
    }

    // synthesize compact ASCII string of overlay and label info
    public String getlabelinfo()
    {
		StringBuffer sb=new StringBuffer();
		sb.append("");
		if (sOvrFile != null && !sOvrFile.equals("")) {
		    sb.append(" overlay "+Display.EGANames[ovrColor]
		         +" alias '"+sOvrAlias+"' ");
		}

        for (int i = 0; i < labitemlist.size(); i++)
           sb.append(((LabItem)labitemlist.elementAt(i)).labinfo());

        return(sb.toString());
    }

    // print diagnostic for each label
    public void printLabs()
    {
        for (int i = 0; i < labitemlist.size(); i++)
          ((LabItem)labitemlist.elementAt(i)).printLab();
    }

    // copy from this to olv (label items are shared, not cloned)
    public void copy(OvrLabvect olv)
    {
       // The target list is cleared first, so the copy replaces its labels instead of appending to
       // them.
       olv.labitemlist.removeAllElements();
       for (int i = 0; i < labitemlist.size(); i++)
          olv.labitemlist.addElement(labitemlist.elementAt(i));
       olv.sOvrFile = sOvrFile;
       olv.sOvrAlias = sOvrAlias;
       olv.ovrColor = ovrColor;
    }

    public void removeLabitemByID(int id)
    {
       // A null or empty list leaves nothing to remove.
       if (labitemlist == null || labitemlist.size() <= 0)
          return;

       for (int i = 0; i < labitemlist.size(); i++) {
          LabItem labitem = (LabItem)labitemlist.elementAt(i);
          if (labitem.id == id)
             labitemlist.removeElementAt(i);
       }
    }
    
};
