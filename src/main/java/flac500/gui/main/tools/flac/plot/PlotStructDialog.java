/*
 * Lets the user choose which structure elements of one type to plot. setup titles the list by
 * type, fills it with that type's element ids from StructInfo.elemlist in ascending order, and
 * resets the choice to all elements. read turns the radio choice and list selection into a text
 * suffix. The list is enabled only while Include or Exclude is chosen, and updateEnabled keeps it
 * in step on each radio event and after setup.
 */
package flac500.gui.main.tools.flac.plot;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.JList2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.struct.StructInfo;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
* Dialog for structure element selection
*/

public class PlotStructDialog extends SwitchDialog implements ActionListener
    {
    public static final String
        sAll = "All elements",
        sInclude = "Include elements",
        sExclude = "All except elements";

    JRadioButton
        rbAll,
        rbInclude,
        rbExclude;

    DefaultListModel dlm;
    JList lElem;
    JScrollPane spElem;
    TitledBorder tbRight;

    public PlotStructDialog()
	{
	super("Structure plot selection");

	setHelpFile("structplot.htm");

	/*
	 *      Left panel with radiobuttons
	 */
        JPanel2 pLeft = new JPanel2(new GridLayout(3,1));
        pLeft.setBorder(BorderFactory.createTitledBorder("Select"));
	pLeft.add(rbAll = new JRadioButton(sAll, true));
	rbAll.addActionListener(this);
	pLeft.add(rbInclude = new JRadioButton(sInclude));
	rbInclude.addActionListener(this);
	pLeft.add(rbExclude = new JRadioButton(sExclude));
	rbExclude.addActionListener(this);
        new ButtonGroup2(rbAll, rbInclude, rbExclude);

        /*
         *      Right panel with list
         */
        JPanel2 pRight = new JPanel2(new BorderLayout());
	pRight.setBorder(tbRight = BorderFactory.createTitledBorder(""));
        pRight.add(spElem =
		   new JScrollPane(lElem =
                                   new JList2(dlm = new DefaultListModel()))
		   , BorderLayout.CENTER);
        lElem.setFixedCellWidth(120);
        lElem.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

	/*
	 *      Dialog layout
	 */
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pLeft, BorderLayout.WEST);
        getContentPane().add(pRight, BorderLayout.CENTER);

	setResizable(true);
	pack();
	finishMakingDialog();
        }

    /**
     * Types 1 to 7 set the list title. Any other type keeps the previous title.
     */
    public boolean setup(int type)
	{
        // el marks which element ids, from 0 to 499, occur for this type. numel holds the highest
        // id found, which bounds the listing loop.
        boolean[] el = new boolean[500]; // Selected elements
        int numel = 0; // Cumulative highest

        if(type==1)      tbRight.setTitle("Beams");
        else if(type==2) tbRight.setTitle("Cables");
        else if(type==3) tbRight.setTitle("Piles");
        else if(type==4) tbRight.setTitle("Rockbolts");
        else if(type==5) tbRight.setTitle("Liners");
        else if(type==6) tbRight.setTitle("Supports");
        else if(type==7) tbRight.setTitle("Strip");

	// Element list

	dlm.removeAllElements();

        // The list is already cleared, so returning false leaves it empty without resetting the
        // radio buttons.
        if (StructInfo.elemlist == null) // No elements
            return false;

        // Assemble list of elements of this type, in order

        for(int i=0; i<500; i++) el[i] = false;
        // The element array is scanned from its end. Matching ids above 499 are skipped.
        for(int i=StructInfo.elemlist.length-1; i>=0; i--)
            {
            if(StructInfo.elemlist[i].type==type)
		{
                // A repeated id only sets the same slot again, so each id is listed once.
                int n = StructInfo.elemlist[i].elid;

                if(n>499) continue;

                el[n] = true;
		if(n>numel) numel=n;
		}
	    }

        // The listing starts at 1, so id 0 is never shown. Example: ids 3, 1, 3 give numel 3 and
        // rows "1", "3".
        for(int i=1; i<=numel; i++)
	    {
            if(el[i]) dlm.addElement("" + i);
	    }

	pack();

        // Select all elements

        rbAll.setSelected(true);
        // setSelected fires no action event, so the list is disabled here explicitly.
        updateEnabled();

        return true;
	}

    public String read()
	{
	// An empty string means every element of the type.
	if(rbAll.isSelected()) return "";

	StringBuffer sb = new StringBuffer();
	int[] x = lElem.getSelectedIndices();
	// Exclude with rows "2" and "5" selected gives " not 2 5". Include gives " 2 5". Either choice
	// with nothing selected gives "", the same as All.
	if(rbExclude.isSelected() && x.length>0) sb.append(" not");
	for(int i=0; i<x.length; i++)
	    {
	    sb.append(" " + dlm.getElementAt(x[i]));
	    }
	return sb.toString();
	}

    // Inherited methods, not used by this dialog
    public void setup(Object o){}
    public void read(Object o){}

    public void updateEnabled()
	{
	// Selection is only meaningful for Include or Exclude, so the list is greyed out under All.
	lElem.setEnabled(!rbAll.isSelected());
	}

    public void actionPerformed (ActionEvent e)
        {
        super.actionPerformed(e);

	String x = e.getActionCommand();

        if(x.equals(sAll) || x.equals(sInclude) || x.equals(sExclude))
	    updateEnabled();
        }
    }
