/*
 * Lets the user pick one or more interface ids from the model's chain of interfaces. setup clears
 * the list, refills it from FlacInfo.interfacelist, and reports whether any interface exists. read
 * then returns the selected rows as strings. The Object-taking setup and read that SwitchDialog
 * requires do nothing, so callers use the String-based overloads.
 */
package flac500.gui.main.tools.flac.plot;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.swing.JList2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.FlacInfo;
import flac500.gui.main.tools.flac.InterfaceData;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
* Dialog for selection of interfaces
*/

public class PlotInterfaceDialog extends SwitchDialog
    {
    DefaultListModel dlm;
    JList lElem;
    JScrollPane spElem;

    public PlotInterfaceDialog()
	{
	super("Interface selection");

	setHelpFile("interfaceplot.htm");

        // The list model is kept in dlm so setup can clear and refill it, and read can look rows
        // up by index.
        spElem = new JScrollPane(lElem =  new JList2(dlm = new DefaultListModel()));
        lElem.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        JPanel2 p = new JPanel2(new BorderLayout());
        p.setBorder(BorderFactory.createTitledBorder("Interfaces"));
	p.add(spElem, BorderLayout.CENTER);

	/*
	 *      Dialog layout
	 */
        lElem.setFixedCellWidth(120);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(p, BorderLayout.CENTER);

	setResizable(true);
	pack();
	finishMakingDialog();
        }

    public boolean setup(String title)
	{
        setTitle(title);

	// The list is cleared before the null check, so with no interfaces the list is left empty and
	// false is returned.
	dlm.removeAllElements();

        // Interface list 
        if (((FlacInfo) FlacManager.getFlacInfo()).interfacelist == null) return false;

	// Follows the next links from the head, adding each id as text in chain order. For example, a
	// chain 3 then 7 gives rows "3", "7".
	for(InterfaceData id = ((FlacInfo) FlacManager.getFlacInfo()).interfacelist;
	    id != null; id = id.next)
            dlm.addElement("" + id.id);

	// Repacks so the dialog fits the new rows.
	pack();

        return true;
	}

    public String[] read()
	{
	// With no selection JList returns an empty array, which gives an empty result array.
	int[] n = lElem.getSelectedIndices();
	if(n==null) return null;
	String[] x = new String[n.length];
	for(int i=0; i<n.length; i++)
	    x[i] = dlm.getElementAt(n[i]).toString();

	return x;
	}

    // Inherited methods, not used by this dialog
    public void setup(Object o){}
    public void read(Object o){}
    }
