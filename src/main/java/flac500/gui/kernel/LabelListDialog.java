package flac500.gui.kernel;

import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
	A very cheap and simple modal list dialog where
	others can add text lines to the end of a list,
	for example to review the labels or key identifying
	traits of a selected object.
*/
public class LabelListDialog extends JDialog implements ActionListener,KeyListener
{
	public static final String sOK = " OK ";
	public static final String sOKTip = "Exit dialog";
	public static final char cOK = 'O';

	JPanel2 panel = new JPanel2();
	JLabel lList[] = null;
	int numrow;
	int maxrow;

	/**
		Create a dialog to display a list of text lines
		describing the object(s) that are selected.
		@param title Caption of this dialog
		@param x Not used, the dialog is centered
		@param y Not used, the dialog is centered
		@param width Pixel width of this dialog
		@param maxrow0 Most number of strings to display (extra discarded)
	*/
	public LabelListDialog(String title,int x,int y,int width,int maxrow0)
	{
		// Modal and owned by the main frame. x and y are ignored; the window is centered.
		super(Manager.getMainFrame(),title,true);
		maxrow = maxrow0;
		numrow = 0;

		JPanel2 p = new JPanel2();
		JButton b;
		p.add(b = new JButton2(sOK, this, sOKTip, cOK));
		b.addKeyListener(this);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel,"Center");
		getContentPane().add(p, BorderLayout.SOUTH);
		// The label array and the grid are sized once to maxrow; addLine drops anything beyond
		// that.
		lList = new JLabel[maxrow];
		panel.setLayout(new GridLayout(maxrow,1));
		panel.setBorder(BorderFactory.createTitledBorder("Information"));
		// The height grows 20 pixels per row, for example 85 + 20*5 = 185 for maxrow 5.
		setSize(width, 85+(20*maxrow));
		Ui.centerWindow(this);
		setResizable(true);
	}

	/**
		Append a text line to the end of this dialog
		@param text String to append
	*/
	public void addLine(String text)
	{
		if (numrow >= maxrow)
			return;
		lList[numrow] = new JLabel(text);
		panel.add(lList[numrow]);
		++numrow;
	}


	public void actionPerformed(ActionEvent e)	// OK button closes the dialog
	{
		String x = e.getActionCommand();
		if (x.equals(sOK))
			setVisible(false);
	}

	public void keyTyped(KeyEvent e) {}


	public void keyReleased(KeyEvent e) {}


	/**
		Close the dialog if the user presses Enter or Escape
		@param e KeyEvent to get key char from
	*/
	public void keyPressed(KeyEvent e)
	{
		char x = e.getKeyChar();
		// Enter or Escape (char 27). This listener is only on the OK button, so it acts only while
		// that button has focus.
		if ((x == '\n') || (x == 27))
			setVisible(false);
	}

}
