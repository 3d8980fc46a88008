/*
 * Holds one applied boundary condition between two x positions, with a value, optional variations
 * vx and vy, and a drawing sign, chained to others through next. getKeywords fills in both y
 * values from the mini model's top table before formatting the apply command. saveState and
 * restoreState write and read the same seven fields as level-tagged lines.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.main.FlacManager;
import flac500.gui.util.CloneAdapter;
import flac500.gui.util.Parser;
import flac500.gui.util.RVect;

import java.io.BufferedWriter;
import java.io.IOException;

public class ApplyData extends CloneAdapter
{
	/**
	 * Only the x of each point is meaningful on its own; getKeywords overwrites y from the model
	 * before use.
	 */
	RVect p1,p2; // x's are valid
	public String name=null;
	public int type; // 0 string, 1 number...
	public float val,vx=0,vy=0;
	public float drawsign=1;
	public ApplyData next;
	
	public ApplyData()
	{
		this(null,null,null,1,0,0,0);
	}

	public ApplyData(RVect a,RVect b,String name,int type,float val,float vx, float vy)
	{
		this.p1=a;
		this.p2=b;
		this.name=name;
		this.type=type;
		this.val=val;
		this.vx=vx;
		this.vy=vy;
		next=null;
	}
	
	public String toString()
	{
		String s=name+" "+getValues();
		// Labels longer than 27 characters are cut to their first 24 plus "...", so the result is
		// never longer than 27.
		if (s.length()>27)
			s=s.substring(0,24)+"...";
		return s;
	}
	
	/** @return values of apply normal */
	public String getValues()
	{
		StringBuffer sb=new StringBuffer();
		sb.append(val);		
		// The variation part is added only when either component is nonzero; val 2.0, vx 0, vy 0.5
		// gives "2.0 var 0.0 0.5".
		if (vx!=0||vy!=0)
			sb.append(" var "+vx+" "+vy);
		return sb.toString();
	}
	/** Apply name, values */
	public String getKeywords()
	{
		StringBuffer sb=new StringBuffer();
		sb.append(name+" ");		
		// A type 0 entry emits only its name, with no numbers.
		if (type>0)
			sb.append(getValues());
		
		// Both points and the mini model must be present here; each y is replaced by the top table
		// interpolated at that point's x, so the stored y values change as a side effect.
		MiniInfo mi=(MiniInfo) FlacManager.getMiniInfo();
		p1.y=mi.vtTop.interpolateHorTable(p1.x);
		p2.y=mi.vtTop.interpolateHorTable(p2.x);
		
		sb.append(" from xy "+p1.x+","+p1.y+" to xy "+p2.x+","+p2.y);
		return sb.toString();
	}
	public String getCommand()
	{
		return "apply "+getKeywords();
		
	}
	// LEVEL dependent ****************************
	public void saveState(BufferedWriter bw, int level) throws IOException
	{
		bw.write(""+level+" name "+name+"\r\n");
		bw.write(""+level+" type "+type+"\r\n");
		bw.write(""+level+" start "+p1.x+","+p1.y+"\r\n");
		bw.write(""+level+" finish "+p2.x+","+p2.y+"\r\n");
		
		bw.write(""+level+" value "+val+"\r\n");
		bw.write(""+level+" var "+vx+","+vy+"\r\n");
		bw.write(""+level+" drawsign "+drawsign+"\r\n");
		
	}
	public void restoreState(Parser parser,int level) throws IOException
	{
		// Cases 1 to 7 follow the order of this array, and 0 is handled as an unknown tag.
		String []el={"name","type","start","finish","value","var","drawsign"};
		parser.reset();
		while(parser.readyLine(level))
		{
			switch(parser.matchTag(el,false))
			{
			case 0:
				System.err.println("*** ApplyData.restoreState: Unknown tag ignored:"+parser.saveline);
				parser.resetLevel(parser.getLevel()); 	// !!! skip subs
				break;
			case 1:
				name=parser.getDataText();
				parser.resetLevel(parser.getLevel()); 	// !!! skip subs
				break;
			case 2: type=parser.getDataInt();
				parser.resetLevel(parser.getLevel()); 	// !!! skip subs
				break;
			case 3: p1=parser.getDataRVect();
				parser.resetLevel(parser.getLevel()); 	// !!! skip subs
				break;
			case 4: p2=parser.getDataRVect();
				parser.resetLevel(parser.getLevel()); 	// !!! skip subs
				break;
			case 5: val=parser.getDataFloat();
				parser.resetLevel(parser.getLevel()); 	// !!! skip subs
				break;
			// The var line holds two numbers, read into vx and vy in that order.
			case 6: { float f[]=parser.getDataFloatList(2);
					vx=f[0];
					vy=f[1];
					parser.resetLevel(parser.getLevel()); 	// !!! skip subs
					break;
				}
			case 7: drawsign=parser.getDataFloat();
				parser.resetLevel(parser.getLevel()); 	// !!! skip subs
				break;
			}
		}
	}
}
