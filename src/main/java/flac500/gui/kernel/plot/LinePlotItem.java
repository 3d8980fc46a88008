/*
 * Holds one selectable plot line: a number whose decimal text is its name, line, cross and flip
 * flags, a label and a color name. getItem renders these as command text, and toString adds the
 * label for the list display. saveState and restoreStateMore write and read the flags and color as
 * tagged lines one level below the base item.
 */
package flac500.gui.kernel.plot;

import flac500.gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

/* Data holder: can be saved to/restored from disk.
 * This is one line in list that user can select to plot.
 * 
 */

public class LinePlotItem extends PlotItem {

	public boolean line, cross, flip;	//attributes
	public int num;
    public String label, scolor;		//label and color name
		
    /**
     * The name is the decimal text of num, so num 12 gives name "12".
     */
    public LinePlotItem(int num, String sColor, String s, boolean line, boolean cross, boolean flip){
		super(""+num);
		this.num = num;
		this.label = s;
		this.line = line;
		this.cross = cross;
		this.flip = flip;
		scolor = sColor;
	}

    /**
     * Copies every field, including the name, so edits to the copy leave the original unchanged.
     */
    public LinePlotItem(LinePlotItem lpi) {
        super(""+lpi.name);
        this.num = lpi.num;
        this.line = lpi.line;
        this.cross = lpi.cross;
        this.flip = lpi.flip;
        this.label = lpi.label;
        this.scolor = lpi.scolor;
    }

	/**
	 * Clears the flags and color but keeps num and label.
	 */
	public void resetState(){
		super.resetState();
		line = false;
		cross = false;
		flip = false;
		scolor = "";
	}
	
	/**
	 * Writes only the attributes that are set, one line each, at level+1. For example, level 2
	 * with line and color Red writes "3 line" and "3 color Red", each ending in CRLF.
	 */
	public void saveState(BufferedWriter bw, int level) throws IOException {
		super.saveState(bw,level);
		level++;
		if(line) bw.write(""+level+" "+"line"+"\r\n");		//attributes
		if(cross) bw.write(""+level+" "+"cross"+"\r\n");
		if(flip) bw.write(""+level+" "+"flip"+"\r\n");
		if((scolor!=null)&&(!scolor.equals("")))
			bw.write(""+level+" "+"color"+" "+scolor+"\r\n");
	}

	/**
	 * Returns 1 after reading one attribute and -1 when no line is ready. Results 1 to 4 set line,
	 * cross, flip and color in that order, and 0 is passed to the superclass.
	 */
	public int restoreStateMore(Parser p, int level) throws IOException {
		String[] tag1 = {"line","cross","flip","color"};		//attributes
		while(true){
			if(!p.readyLine(level))return -1;
			switch( p.matchTag(tag1, false) ){
				case 0: return super.restoreStateMore(p, level);
				case 1: line=true; p.resetLevel(p.getLevel()); return 1;
				case 2: cross=true; p.resetLevel(p.getLevel()); return 1;
				case 3: flip=true; p.resetLevel(p.getLevel()); return 1;
				case 4: 
					scolor = p.getData(); p.resetLevel(p.getLevel()); return 1;
			}
		}
	}
	
	/**
	 * A flip adds "-" before the name, line and cross together give "both", and a non-empty color
	 * adds "color <name>". Name "12" with flip, line, cross and color Red gives "-12 both color
	 * Red".
	 */
	public String getItem(){	//generate line for command string
		StringBuffer sb = new StringBuffer();
		if(flip) sb.append("-");
		sb.append(""+name);
		if(line&&cross) sb.append(" both");
		else if(line) sb.append(" line");
		else if(cross) sb.append(" cross");
		if((scolor!=null)&&(!scolor.equals("")))
			sb.append(" "+"color"+" "+scolor);
		return sb.toString();
	}

	public String toString(){	//title for LinePlotEdit dialog box
		StringBuffer sb = new StringBuffer();
		sb.append(getItem());
		if(!label.equals("")) sb.append(" ["+label+"]");
		return sb.toString();
	}
	
}
