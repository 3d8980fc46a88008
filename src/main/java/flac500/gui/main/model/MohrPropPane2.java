/*
 * Stacks a density sub-pane above elastic and plastic sub-panes and validates them together. setup
 * passes to all three, and getProp joins their key strings in density, elastic, plastic order,
 * stopping at the first one that fails.
 */
package flac500.gui.main.model;

import flac500.gui.kernel.VerifyFace;
import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.Icons;

import java.awt.BorderLayout;

//===============================================================================
/**
 * Material properties panel
 */ 
public class MohrPropPane2 extends PropBasePane implements VerifyFace {
	DensPropPane dpp = new DensPropPane(false);
	ElasPropPane epp = new ElasPropPane();
	MohrPropPane mpp = new MohrPropPane();

	//-----------------------------------------------------------------------
	public MohrPropPane2() {
		super();

		JPanel2 p2b = new JPanel2 (new BorderLayout());
		p2b.add(dpp,"Center");

		setLayout(new BorderLayout());
		add(p2b,"North");
		add(epp,"West");
		add(mpp,"East");
	}

	//-----------------------------------------------------------------------
	public boolean verify()	{
		// The elastic sub-pane's own verify runs first; the inherited verify then calls getProp
		// across all three sub-panes.
		if (!epp.verify()) return false;

		return super.verify();
	}

	//-----------------------------------------------------------------------
	public void setup() {
		dpp.setup();
		epp.setup();
		mpp.setup();
	}

	//-----------------------------------------------------------------------
	public String getProp() {
		StringBuffer sb = new StringBuffer();

		String s = dpp.getProp();
		if (s == null) {
			// Copies the failing sub-pane's lastKey so that the inherited verify's warning names
			// the field that failed.
			lastKey = dpp.lastKey;
			return null;
		}
		sb.append(s);

		s = epp.getProp();
		if (s == null) {
			lastKey = epp.lastKey;
			return null;
		}
		sb.append(s);

		s = mpp.getProp();
		if (s == null) {
			lastKey = mpp.lastKey;
			return null;
		}
		sb.append(s);

		return sb.toString();
	}
	//-----------------------------------------------------------------------
	public static void main(String[] args) {
		Icons.loadIcons("e: \\jdoe\\java\\acme\\flac500\\gui");
		MohrPropPane2 p = new MohrPropPane2();
		p.setup();
		BoxDialog bd = new BoxDialog("test",p,true,"");
		bd.setVisible(true);
	}
}
