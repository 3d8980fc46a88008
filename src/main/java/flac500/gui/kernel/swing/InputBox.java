/*
 * A labelled text-entry panel for strings, whole numbers or floats, with optional up/down spin
 * buttons for the numeric types and an optional button that sets the spin step. The panel listens
 * to its own spin buttons: actionPerformed parses the field, changes the value by one, by the
 * step, or by the leading decimal digit, and writes it back. Gaining focus selects the whole
 * field. A right-click popup on the field offers select all, cut, copy and paste.
 */
package flac500.gui.kernel.swing;

import flac500.gui.kernel.Ui;
import flac500.gui.util.Convert;
import flac500.gui.util.Math2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

public class InputBox extends JPanel implements FocusListener, ActionListener
{
	/**
	 * Only numeric types get spin buttons, and TYPE_INT truncates the spun result with an int
	 * cast.
	 */
	public static final int TYPE_STRING=0;
	public static final int TYPE_INT=1;
	public static final int TYPE_FLOAT=2;

	public static final int NOSPIN=0;
	public static final int SPIN_ONE=1;
	public static final int SPIN_TEN=2;
	public static final int SPIN_STEP=3;

	private int type=TYPE_STRING;
	private int spin=NOSPIN;
	/**
	 * Read only in SPIN_STEP mode; the step button's dialog replaces it.
	 */
	private float step=1;

	public JLabel l;
	public JTextField tf;
	public TextPopupMenu pm;

	public static Icon  iiUpSpin, iiDownSpin, iiStepSpin;
	public JButton2 bUp, bDown, bStep;

	public static final String
		sSelectAll="Select All", sCut="Cut", sCopy="Copy",
		sPaste="Paste";


	public InputBox(String prompt)
	{
		this(prompt, TYPE_STRING);
	}

	public InputBox(String prompt, int tp)
	{
		this(prompt, tp, NOSPIN);
	}

	public InputBox(String prompt, int tp, int spin)
	{
		this(prompt, tp, spin, 10);
	}

	public InputBox(String prompt, int tp, int spin, int columns)
	{
		this(prompt, tp, spin, columns, false);
	}

	/**
	 * With equalsize the label takes the centre and the field sits east at its preferred width, so
	 * the label absorbs extra width; otherwise the label keeps its preferred width and the field
	 * stretches.
	 */
	public InputBox(String prompt, int tp, int spin, int columns, boolean equalsize)
	{
		this.type=tp;
		this.spin=spin;

		JPanel ptf=new JPanel(new BorderLayout());
		ptf.add(tf=new JTextField("",columns), BorderLayout.CENTER);

		l=new JLabel(prompt);
		l.setHorizontalAlignment(SwingConstants.RIGHT);

		if(equalsize)
		{
			setLayout(new BorderLayout());
			add(l, BorderLayout.CENTER);
			add(ptf, BorderLayout.EAST);
		}
		else
		{
			setLayout(new BorderLayout());
			add(l, BorderLayout.WEST);
			add(ptf, BorderLayout.CENTER);
		}

		// bUp, bDown and bStep stay null unless this block runs, which is why later methods
		// null-check them.
		if(type!=TYPE_STRING && spin > NOSPIN)
		{
			JPanel2 p=new JPanel2(new GridLayout(2,1));
			// The label is passed as the name with text hidden, so actionPerformed identifies the
			// button through getName.
			p.add(bUp=new JButton2("up", false, iiUpSpin, this, "step up"));
			bUp.setMargin(0);
			bUp.setFocusTraversable(false);
			p.add(bDown=new JButton2("down", false, iiDownSpin, this, "step down"));
			bDown.setMargin(0);
			bDown.setFocusTraversable(false);

			if(spin == SPIN_STEP)
			{
				JPanel2 p2=new JPanel2(new BorderLayout());
				p2.add(p, BorderLayout.WEST);
				p2.add(bStep=new JButton2("step", false, iiStepSpin, this, "Input step size"), BorderLayout.CENTER);
				bStep.setMargin(0);
				bStep.setFocusTraversable(false);
				ptf.add(p2, BorderLayout.EAST);
			}
			else
				ptf.add(p, BorderLayout.EAST);
		}

		tf.addFocusListener(this);
		pm=new TextPopupMenu(tf);
	}

	public float getStep()
	{
		return step;
	}

	public void setStep(float x)
	{
		step=x;
	}

	public void clear()
	{
		tf.setText("");
	}

	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() instanceof JButton2)
		{
			JButton2 b=(JButton2)e.getSource();
			String name=b.getName();
			// Falls back to the text for buttons that show their label, whose name stays unset.
			if(name==null)
				name=b.getText();

			int d;
			if(name.equals("up"))
				d=1;
			else if(name.equals("down"))
				d=-1;
			else if(name.equals("step"))
			{
				setStep(Ui.editFloatDialog("Input", "Spin button step", getStep(), null));
				return;
			}
			else
				return;

			if(type!=TYPE_STRING)
			{
				double x=Convert.getDouble(tf.getText());
				if(spin == SPIN_STEP)
					x+=d*step;
				else if(spin == SPIN_ONE || x == 0)
					x+=d;
				else if(spin == SPIN_TEN)
				{
					double s;
					// The sign is pulled out and folded into d, so on a negative value "up"
					// shrinks the magnitude, e.g. -350 up gives -300.
					if(x < 0)
						s=-1;
					else
						s=1;
					d*=s;
					x=Math.abs(x);
					if(x == 0)
						x=s;
					else
					{
						// step the leading decimal digit up or down
						int ex=(int)Math.floor(Math.log(x) / Math2.LOG10);
						// Example: x=350 gives ex=2, p=100, t=3; up makes t=4 and x=400.
						double p=Math.pow(10,ex);

						// The small offset and the t==10 case absorb floating error, e.g. when
						// log10 of 1000 comes out just under 3.
						int t=(int)Math.floor(x / p + .0001);
						if(t == 10)
						{
							t=1;
							p*=10;
						}

						t+=d;
						// Crossing a decade: 100 down gives t=0, so t=9, p=10 and x=90; 90 up
						// gives t=10, so t=1, p=100 and x=100.
						if(t == 0)
						{
							t=9;
							p/=10;
							ex--;
						}
						else if(t == 10)
						{
							t=1;
							p*=10;
							ex++;
						}

						// Going down from a value between digits lands on the lower round digit
						// first: 350 down gives t=2, but 350-200=150 exceeds 100, so t=3 and
						// x=300.
						if(d < 0 && x - (t*p) > (p*1.0001))
							t++;

						x=s*t*p;
					}
				}

				if(type==TYPE_INT)
					tf.setText(""+(int)x);
				else
					tf.setText(""+(float)x);
			}
		}
	}

	/**
	 * Selecting all on focus lets typing replace the old value at once.
	 */
	public void focusGained(FocusEvent e)
	{
		tf.selectAll();
		tf.repaint();
	}

	public void focusLost(FocusEvent e)
	{
	}

    public void	setRow(String prompt, String v, int columns)
    {
	l.setText(prompt);
	tf.setText(v);
	tf.setColumns(columns);
    }

	public void setEnabled(boolean b)
	{
		l.setEnabled(b);
		tf.setEnabled(b);
		if(bUp != null)
		{
			bUp.setEnabled(b);
			bDown.setEnabled(b);
			if(bStep != null)
				bStep.setEnabled(b);
		}
	}

	/**
	 * Listeners go to the field and spin buttons instead of the panel; the tf check covers calls
	 * made before the constructor creates the field.
	 */
	public void addFocusListener(FocusListener fl)
	{
		if(tf != null)
			tf.addFocusListener(fl);

		if(bUp != null)
		{
			bUp.addFocusListener(fl);
			bDown.addFocusListener(fl);
		}
		if(bStep != null)
			bStep.addFocusListener(fl);
	}

   public void addActionListener(ActionListener al)
    {
	// Outside listeners hear only the up and down buttons, not the step button or Enter in the
	// field.
	if(type!=TYPE_STRING && spin>NOSPIN && bUp != null)
	{
	    bUp.addActionListener(al);
	    bDown.addActionListener(al);
	}
    }

	public class TextPopupMenu extends JPopupMenu implements ActionListener, MouseListener
	{
		JTextComponent tc;

		public TextPopupMenu(JTextComponent textComponent)
		{
			tc=textComponent;
			tc.addMouseListener(this);

			// A heavyweight popup can show above heavyweight components.
			setLightWeightPopupEnabled(false);

			JMenuItem mi;

			add(mi=new JMenuItem2(sSelectAll, null, 'A', this));
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK));

			add(mi=new JMenuItem2(sCut, null, 'T', this));
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));

			add(mi=new JMenuItem2(sCopy, null, 'C', this));
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));

			add(mi=new JMenuItem2(sPaste, null, 'P', this));
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
		}

		/**
		 * Menu items carry no explicit action command, so Swing reports their label text, which is
		 * matched against the same constants used to build them.
		 */
		public void actionPerformed(ActionEvent e)
		{
			String command=e.getActionCommand();

			if(command.equals(sSelectAll))
				tc.selectAll();
			else if(command.equals(sCut))
				tc.cut();
			else if(command.equals(sCopy))
				tc.copy();
			else if(command.equals(sPaste))
				tc.paste();
		}

		public void mouseEntered(MouseEvent e)
		{
		}

		public void mouseExited(MouseEvent e)
		{
		}

		public void mouseClicked(MouseEvent e)
		{
		}

		public void mouseReleased(MouseEvent e)
		{
		}

		/**
		 * A disabled field gets no menu.
		 */
		public void mousePressed(MouseEvent e)
		{
			if(!tc.isEnabled())
				return;

			//right mouse button
			if((e.getModifiers()&InputEvent.BUTTON3_MASK) != 0)
				Ui.showPopup(this, tc, e);
		}
	}
}
