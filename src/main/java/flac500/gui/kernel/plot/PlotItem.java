/*
 * Holds one plot item name, writes it as two leveled text lines and reads it back tag by tag
 * through a Parser. toString returns the name, which is what the edit list shows.
 */
package flac500.gui.kernel.plot;

import flac500.gui.util.CloneAdapter;
import flac500.gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

/** PlotItem
 * this object represents a named item in a plot.
 */
public class PlotItem extends CloneAdapter {
    public String name;
    
    public PlotItem() {
	this(null);
    }

    public PlotItem(String name0) {
	name = name0;
    }

    public void resetState() {
	name = null;
    }

    public void saveState(BufferedWriter bw, int level) 
	throws IOException
    {
	// Writes "level item" and then "level+1 name value" with CRLF endings; a null name is written
	// as null.
	bw.write(""+level+" item"+"\r\n");
	level++;
	bw.write(""+level+" name "+name+"\r\n");
    }
    
    public int restoreStateMore(Parser p, int level0) 
	throws IOException
    {
	String[] tags = {
	    "name",
	};
	// Returns -1 when no line is ready at this level, 0 for an unrecognised tag, and 1 after the
	// name is consumed.
	if (!p.readyLine(level0))
	    return -1;
	switch (p.matchTag(tags,false)) {
	case 1 /*"name"*/: name = p.getData(); break; 
	default: return 0;
	}
	p.resetLevel(p.getLevel());
	return 1;
    }

    public String
    toString() { 
	return name;
    }
}
