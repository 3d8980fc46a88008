/*
 * Offers a combo box of table IDs with an optional button to load a table file. update() rebuilds
 * the items from the linked table list in FlacInfo. The ID methods read, search or pick entries by
 * comparing their text. Loading pushes a call command to the bridge, then waits on a background
 * thread until the table data is flagged valid before refreshing the list on the Swing thread.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.VectTable;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TableBox extends JPanel implements ActionListener
{
	//============================================================
	// strings

	public static final String sLoad = "?";				
	public static final String sLoadTip = "Load table from a file";		

	//============================================================
	// members 

    public JComboBox cb = new JComboBox();
    /**
     * Stays null unless the constructor received true, which is why setEnabled checks it.
     */
    public JButton b;
    	
	//============================================================
	// constructor(s)

    public TableBox()
    {
    	this(false);
    }
    
    public TableBox(boolean load)
    {
    	super();

		// A heavyweight popup keeps the drop-down visible above heavyweight components.
		cb.setLightWeightPopupEnabled(false);
		setLayout(new BorderLayout());
		add(cb, BorderLayout.CENTER);
		if (load)
		{
    		add(b = new JButton2(sLoad, this, sLoadTip, ' '), BorderLayout.EAST);
    		((JButton2) b).setMargin(0);
    	}
    }

	//============================================================

    public void update()
    {
    	cb.removeAllItems();
    	VectTable vt = ((FlacInfo) FlacManager.getFlacInfo()).tablelist.start;
    	if (vt == null) return;
    	// Each ID is inserted at index 0, so the order is reversed. A list of 1, 2, 5 shows as
    	// "5", "2", "1", and setSelectedIndex(0) then picks 5, the last table in the list. An
    	// empty list leaves the box cleared.
    	for (; vt != null; vt=vt.getNext()) cb.insertItemAt(""+vt.id, 0);
    	cb.setSelectedIndex(0);
    }
    
	public int getID()
    {    	
    	String x;
    	// In editable mode the typed text counts even when it matches no item. A null selection
    	// returns 0.
    	if (cb.isEditable())
    	{
    		x = "" + cb.getEditor().getItem();
    	}
    	else
    	{    	
    		Object o = cb.getSelectedItem();
    		if (o == null) return 0;     
    		x = o.toString();
    	}
    	return Convert.getInt(x);
   	}
		
    public int getNewID()
    {    
		// Starting max at 0 means an empty box yields 1, and items 5, 2, 1 yield 6.
		int z, max=0;    	
		for (int i = 0; i < cb.getItemCount(); i++)
		{
			z = Convert.getInt(cb.getItemAt(i).toString());
			if (z > max) max = z;
		}		
		return max+1;
	}
    		
	public void setEnabled(boolean x)
    {
    	cb.setEnabled(x);
    	if (b != null) b.setEnabled(x);
    }
    
    
	public void setEditable(boolean x)
    {
    	cb.setEditable(x);
    }

    public void addActionListener(ActionListener al)
    {
    	cb.addActionListener(al);
    }

    public boolean findID(int id)
    {
    	String x = ""+id;    	
		for (int i = 0; i < cb.getItemCount(); i++)
		{
			// Matching is exact string equality against the decimal form of id.
			if (cb.getItemAt(i).toString().equals(x)) return true;
		}
		return false;
    }
        
    public void pickID(int id)
    {
    	String x = ""+id;
		for (int i = 0; i < cb.getItemCount(); i++)
		{
			if (cb.getItemAt(i).toString().equals(x))
			{
				cb.setSelectedIndex(i);
				return;
			}
		}
    	// When no item matches, the ID is placed as editor text instead of a selection.
    	cb.getEditor().setItem(""+id);    	
    }
    
	//============================================================
	// action(s)

   	public void actionPerformed(ActionEvent e)
   	{
   		String x = e.getActionCommand();
		if (x.equals(sLoad))
		{
   			String fn = Ui.openLoadFileDialog("Load table", "*.dat;*.tab", ".tab", true);
   			if (fn != null)
   			{
   				// A path with a double space after its first character, or a missing file,
   				// produces a warning and nothing is sent.
   				if (fn.indexOf("  ") > 0)
   				{
   					Ui.messageDialog("Warning", "File/path has illegal doublespaces:\n[" + fn + "]");
   					return;
   				}
   				if (!Ui.doesFileExist(fn))
   				{
   					Ui.messageDialog("Warning", "File not found:\n" + fn);
   					return;
   				}
   				FlacManager.getBridgeInfo().commandPush("call " + fn);
   				// Waiting on mTableDataValid happens off the event thread so the UI keeps
   				// responding. update() is then queued with invokeLater because Swing components
   				// must be changed on that thread.
   				new Thread("WaitForTableData")
   				{
   					public void run()
   					{
   						FlacManager.getBridgeInfo().commandPush("!3");
   						((GridBridgeInfo) FlacManager.getBridgeInfo()).mTableDataValid.waitForSet();

   						SwingUtilities.invokeLater(new Runnable()
   						{
   										public void run()
   										{
   											update();
   										}
   						});
   					}
   				}.start();
   			}
		}
   	}

}
