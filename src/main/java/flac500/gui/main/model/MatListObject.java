/*
 * Holds the material array passed between MatListDialog and its callers, and writes it as an HTML
 * table for a report.
 */
package flac500.gui.main.model;

import flac500.gui.main.FlacManager;

import java.io.BufferedWriter;
import java.io.IOException;

public class MatListObject
	{
	public MatProp[] list=null;

	/**
	 * list must be non-null because the loop reads its length; each row gives class and name,
	 * density, cohesion, tension, friction and dilation exactly as stored, while the header unit
	 * names come from the current unit settings; moduli and porosity are not listed.
	 */
	public void makeReport(BufferedWriter bw) throws IOException
		{
		bw.write("<TABLE BORDER>\r\n");
		bw.write("<CAPTION>Material Properties</CAPTION>\r\n");
		bw.write("<TR>\r\n");
		bw.write("<TH>Class<BR>Name</TH>\r\n");
		bw.write("<TH>Density<BR>" + FlacManager.getUnitInfo().getUnitNameHTML("M/L3") + "</TH>"+"\r\n");
		bw.write("<TH>Cohesion<BR>" + FlacManager.getUnitInfo().pressureName + "</TH>"+"\r\n");
		bw.write("<TH>Tension<BR>" + FlacManager.getUnitInfo().pressureName + "</TH>"+"\r\n");
		bw.write("<TH>Friction<BR>Deg.</TH>\r\n");
		bw.write("<TH>Dilation<BR>Deg.</TH>\r\n");
		bw.write("</TR>\r\n");
		for (int i=0; i<list.length; i++)
			{
			bw.write("<TR>\r\n");
			bw.write("<TD>" + list[i].getClassName() + "<BR>" + list[i].getName() + "</TD>"+"\r\n");
			bw.write("<TD>" + list[i].density + "</TD>"+"\r\n");
			bw.write("<TD>" + list[i].cohesion + "</TD>"+"\r\n");
			bw.write("<TD>" + list[i].tension + "</TD>"+"\r\n");
			bw.write("<TD>" + list[i].friction + "</TD>"+"\r\n");
			bw.write("<TD>" + list[i].dilation + "</TD>"+"\r\n");
			bw.write("</TR>\r\n");
			}
		bw.write("</TABLE>\r\n");
		}
	}
