/*
 * Edits the quick plot list: setup copies the chain starting at MakePlot.makeplot.quickfront into
 * the list model, and read rebuilds the view menu and then re-adds each listed entry in list
 * order.
 */
package flac500.gui.main.tools.flac.plot;

import flac500.gui.kernel.ObjectListDialog;

public class QuickListDialog extends ObjectListDialog
{
	public QuickListDialog()
	{
		super("Quick plot list",null);
		setHelpFile("quicklist.htm");
	}
	
	public void edititem(int l)
	{
		System.out.println("edit item "+l);
	}
	public void setup(Object o)
	{
		dlm.removeAllElements();
		for (QuickAction qa=MakePlot.makeplot.quickfront;qa!=null;qa=qa.next)
		{
			
			additem(qa);
		}
	}
	public void read(Object o)
	{
		MakePlot.makeplot.initViewMenu();
		QuickAction qa;
		for (int i=0;i<dlm.getSize();i++)
		{
			qa=(QuickAction) dlm.getElementAt(i);
			qa.next=null; // relinked by addNewQuickPlot
			MakePlot.makeplot.addNewQuickPlot(qa,true);
		}
	}
}
