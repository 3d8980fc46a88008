/*
 * Lays out a grid of labeled input boxes and sets their text, enabled state and focus listeners by
 * row and column; the two-argument constructor uses the data row count as the layout row count.
 */
package flac500.gui.kernel.swing;

import java.awt.GridLayout;
import java.awt.event.FocusListener;

import javax.swing.JPanel;

public class DataPane extends JPanel
{	public InputBox[][] data;
	public int rows;
	public int cols;
	public DataPane(int r,int c)
	{	this(r,r,c);
	}
	public DataPane(int nrpanel,int nr,int nc)
	{	super();
		rows = nr;
		cols = nc;
		data = new InputBox[rows][];
		for (int r=0; r<rows; r++)
			data[r] = new InputBox[nc];
		// GridLayout with a non-zero row count derives its columns from the box total: 4 data rows
		// of 3 with 2 layout rows give 2 rows of 6.
		setLayout(new GridLayout(nrpanel,nc));
		for (int r=0; r<rows; r++)
			for (int c=0; c<cols; c++)
				add(data[r][c] = new InputBox("",0,0));
	} public void setElement(int r,int c,String l0,String tf0,int width)
	{	data[r][c].l.setText(l0);
		data[r][c].tf.setText(tf0);
		data[r][c].tf.setColumns(width);
	} public void setEnabled(boolean b)
	{	for (int r=0; r<rows; r++)
			for (int c=0; c<cols; c++)
				setEnabled(r,c,b);
	} public void setEnabled(int r,int c,boolean b)
	{	data[r][c].l.setEnabled(b);
		data[r][c].tf.setEnabled(b);
	} public void addFocusListener(FocusListener fl)
	{	for (int r=0; r<rows; r++)
			for (int c=0; c<cols; c++)
				data[r][c].tf.addFocusListener(fl);
	}
}
