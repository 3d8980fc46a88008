/*
 * Asks for a plot title and an optional window range before printing; the four range fields can be
 * edited only while the Full Model Window box is cleared. On OK, runOk stores the title in
 * titstring and the range in rangestring, which is empty for the full window or else holds the
 * four bounds separated by spaces.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

public class WinRangeDialog extends SwitchDialog
{
	private JCheckBox cbfullwindow;
	private InputBox iXMin, iXMax, iYMin, iYMax;
	private InputBox iTit;

	public String titstring;
	public String rangestring;

	public WinRangeDialog(RVect rmin, RVect rmax)
	{
		super("Print plot");

		JPanel2 pRange = new JPanel2(new GridLayout(2,2));
		pRange.setBorder(BorderFactory.createTitledBorder("Window Range"));

		// static text boxes that can be modified
		pRange.add(iXMin = new InputBox("XMIN",2,1));
		pRange.add(iXMax = new InputBox("XMAX",2,1));
		pRange.add(iYMin = new InputBox("YMIN",2,1));
		pRange.add(iYMax = new InputBox("YMAX",2,1));

		JPanel2 pwinrange = new JPanel2(new BorderLayout());
		pwinrange.add(cbfullwindow = new JCheckBox("Full Model Window"),"North");
		// Toggling the box calls actionPerformed, which re-runs updateEnabled so the range fields
		// follow the box.
		cbfullwindow.addActionListener(this);
		cbfullwindow.setSelected(true);
		pwinrange.add(pRange,"Center");

		// the title string
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(iTit = new InputBox("Title",0,0),"North");
		getContentPane().add(pwinrange,"Center");

		pack();
		setResizable(false);
		// Fills the bounds from rmin and rmax; updateEnabled then disables them because the box
		// starts selected.
		setup(rmin, rmax);
		updateEnabled();
		Ui.centerWindow(this);

		// Both results stay empty until runOk runs, so a dialog closed without OK leaves them
		// empty.
		titstring = "";
		rangestring = "";
	}

	public void setup(RVect rmin, RVect rmax)
	{
		iXMin.tf.setText(rmin.x+"");
		iXMax.tf.setText(rmax.x+"");
		iYMin.tf.setText(rmin.y+"");
		iYMax.tf.setText(rmax.y+"");
	}

	public void setup(Object o)
	{
	}

	public void read(Object o)
	{
	}

	public void runOk()
	{
		super.runOk();

		titstring = iTit.tf.getText();

		// process the range
		boolean bfullwin = cbfullwindow.isSelected();
		// Order is XMIN XMAX YMIN YMAX; fields holding 0, 10, -5 and 5 give "0 10 -5 5".
		if (bfullwin)
			rangestring = "";
		else
			rangestring = iXMin.tf.getText()+" "+iXMax.tf.getText()+" "+iYMin.tf.getText()+" "+iYMax.tf.getText();
	}

	public void actionPerformed(ActionEvent e)
	{
		// Fields are updated before the base class handles the event.
		updateEnabled();
		super.actionPerformed(e);
	}

	public void updateEnabled()
	{
		boolean bfullwin = cbfullwindow.isSelected();
		iXMin.setEnabled(!bfullwin);
		iXMax.setEnabled(!bfullwin);
		iYMin.setEnabled(!bfullwin);
		iYMax.setEnabled(!bfullwin);
	}
}
