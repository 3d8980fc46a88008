/*
 * Reads the header of a FISH file from disk into a name, notes, a diagram name with its loaded
 * icon, and a linked chain of FishInput items, and exposes them through the LibBook getters.
 * readFile has to run before the getters return anything. Until then, name, notes, diagram and
 * icon are all null. Reading stops at the first ;END line or the first line beginning with DEF.
 * execute shows a FishDialog built from this object.
 */
package flac500.gui.kernel.fish;

import flac500.gui.kernel.LibBook;
import flac500.gui.kernel.Ui;
import flac500.gui.util.Convert;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.Icon;

/**
  Reads the header of a FISH file (name, notes, diagram and inputs).
*/

public class FishRead implements LibBook
{

    /**
     * fname holds the file name alone, and fpath holds the directory, joined to it with '/' when
     * reading.
     */
    String fname;
    String fpath;
    String name;
    String notes;
    String diagram;
    /**
     * fi1 is the head of the input chain and fi2 its tail. addInput appends at the tail.
     */
    FishInput fi1 = null;
    FishInput fi2 = null;
    FishDialog fd;

    Icon icon;

    public FishRead(String filePath,String fileName)
    {
        fname = fileName;
        fpath = filePath;
    }

    public FishRead(String fileName)
    {
        fpath = Convert.getFilePath(fileName);
        fname = Convert.getFileNameExt(fileName);
    }

    public void readFile()
    {
        notes = "";
        int c = 0;

        BufferedReader reader = null;
        try
	{
            String s = fname;
            // With an empty path, the file name is opened as it stands.
            if( !fpath.equals("") )
                s = fpath + '/' + s;
            reader = new BufferedReader(new FileReader(s));
	    do {
		String x = reader.readLine();
                c++;
		if( x == null )			break;
		// Here ;END stops reading outright, so lines after it are never looked at.
		if( x.toUpperCase().equals(";END") )
                    break;
                // a line starting with DEF also ends the header
                if( x.length() > 2  &&  x.substring(0,3).toUpperCase().equals("DEF") )
                    break;
		if( x.length() > 0  &&  x.charAt(0) == ';' )
                {
                    // header lines look like ;WORD:data with no space before the colon
                    int p = x.indexOf(':');
                    int p2 = x.indexOf(' ');
                    // A word counts only when no space comes before the colon. ";Name:x" and
                    // ";Note:a b" are read, but "; see: x" is skipped.
                    if( p != -1  &&  (p2 < 0  ||  p2 >= p) )
                    {
                        String data = x.substring(p+1).trim();      // trim spaces before / after
                        String y = x.substring(1,p).toUpperCase();
                        if (y.equals("NAME") )
                            name = data;
                        else if( y.equals("PURPOSE") )
                            notes += data + '\n';							// purpose lines are added to the notes
                        else if (y.equals("NOTE") )
                            notes += data + '\n';							// each note line is appended
                        else if( y.equals("DIAGRAM") )
                        {
                            diagram = data;
                            // The diagram image is looked up relative to the FISH file's
                            // directory.
                            icon = Ui.loadImage(fpath.equals("") ? diagram : fpath + '/' + diagram);
                        }
                        else if( y.equals("INPUT") )
                            addInput(data);
                        else if( y.equals("LOCAL") )
                            continue;
                    }
                }
	    } while( true );
        }
        catch (IOException ioe)
	{
            Ui.messageDialog("FishRead.File-Error",ioe.getMessage());
	}
        finally
        {
            try
            {
                if (reader != null)
                {
                    reader.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps inputs in file order. The first call sets both head and tail, and later calls link to
     * the tail and move it.
     */
    public void addInput(String data)
    {
        FishInput fi = new FishInput(data);
        if( fi1 == null )
            fi1 = fi2 = fi;
        else
        {
            fi2.next = fi;
            fi2 = fi;
        }
    }

    /**
     * Returns the header name, while getName returns the file name.
     */
    public String toString()
    {
        return name;
    }

    public String getName()
    {
        return fname;
    }

    public String getDescription()
    {
        return notes;
    }

    public Icon getIcon()
    {
        return icon;
    }

    public void execute()
    {

        // The dialog is built once for this FishRead and reused on later calls.
        if( fd == null )
            fd = new FishDialog(this);
        fd.setVisible(true);
    }

}
