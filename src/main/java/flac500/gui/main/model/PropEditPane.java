/*
 * Builds a property form from an array of PropInfo, giving each entry a right-aligned name label
 * and a text field, laid out in columns. Each field keeps its description, plus a unit name when a
 * dimension is given, and the status line shows it when the field gains focus. getProp uses each
 * entry's name as its key.
 */
package flac500.gui.main.model;

import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class PropEditPane extends PropBasePane implements FocusListener {
	public JTextField2[] tf;
	public JLabel status; // shows description/unit of the currently edited field

	PropInfo[] prop;

	//-----------------------------------------------------------------------
	public PropEditPane(PropInfo[] props) {
		super();
		prop = props;

		setLayout(new BorderLayout());
		add(status = new JLabel(" "),"South");

		JPanel2 pGrid = new JPanel2();
			pGrid.setBorder(BorderFactory.createTitledBorder("Properties"));
		add(pGrid, "Center");

		if (prop == null)
			tf = null;
		else {
			tf = new JTextField2[prop.length];
			// arrange the JTextFields in a matrix-like grid
			int n,m;
			// Fewer than five entries use one column; otherwise each column holds about
			// sqrt(length)+1 rows. For 9 entries n=4 and m=(9+3)/4=3, then 3·3=9 lowers n to 3,
			// giving three columns of three; for 10 entries n=4 and m=3, so the columns hold 4, 4
			// and 2.
			if (prop.length < 5) {
				n = prop.length;
				m = 1;
			}
			else {
				n = (int) Math.sqrt(prop.length)+1;
				m = (prop.length+n-1) / n;
				if ((n-1)*(n-1) == prop.length) n--;
			}
			JPanel2 pCol = null;
			pGrid.setLayout(new GridLayout(1,m));
			// r starts at n so that the first entry opens a new column.
			int r = n;

			for (int i = 0; i < prop.length; i++) {
				if (r == n) {
					int n2 = n;
					// The last column is sized to the remaining entries, so its grid has no empty
					// rows.
					if (prop.length - i < n)
						n2 = prop.length - i;

					pCol = new JPanel2(new GridLayout(n2,2));
					JPanel2 p = new JPanel2(new BorderLayout());
					// Placing the column at North keeps short columns aligned to the top.
					p.add(pCol,"North");
					pGrid.add(p);
					r = 0;
				}
				r++;

				JLabel l;
				pCol.add(l = new JLabel(prop[i].name));
				l.setHorizontalAlignment(JLabel.RIGHT);

				String s = prop[i].content;
				if (prop[i].dim != null) {
					s = s + " [" + FlacManager.getUnitInfo().getUnitName(prop[i].dim) + "]";
				}
				pCol.add(tf[i] = new JTextField2(s));

				tf[i].addFocusListener(this);
			}
		}
	}

	//-----------------------------------------------------------------------
	public void setup() {}

	//-----------------------------------------------------------------------
	public String getProp() {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < prop.length; i++)
			if (!appendKeyFloat(sb,prop[i].name ,tf[i].getText()))
				return null;

		return sb.toString();
	}
	//-----------------------------------------------------------------------
	public void focusLost  (FocusEvent e) {}
	public void focusGained(FocusEvent e) {
		// Only the tf fields register this listener, so the source is always a JTextField2.
		JTextField2 i = (JTextField2) e.getSource();
		status.setText(i.content);
	}

	//-----------------------------------------------------------------------
	class JTextField2 extends JTextField {
		/**
		 * Description text for the status line, not the field's editable text; the field itself is
		 * five columns wide and starts empty.
		 */
		String content;
		public JTextField2(String text) {
			super(5);
			content = text;
		}
	}
}
