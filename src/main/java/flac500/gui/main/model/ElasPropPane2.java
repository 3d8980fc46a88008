/*
 * Puts a density pane built without porosity controls above an elastic pane, and delegates setup,
 * verify and getProp to the two children. getProp concatenates density text and then elastic text,
 * and it stops at the first child that returns null. main opens the pane in a dialog for testing.
 */
package flac500.gui.main.model;

import flac500.gui.kernel.VerifyFace;
import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.Icons;

import java.awt.BorderLayout;

public class ElasPropPane2 extends PropBasePane implements VerifyFace
{
    DensPropPane dpp = new DensPropPane(false);
    ElasPropPane epp = new ElasPropPane();

    public ElasPropPane2()
    {
        JPanel2 p2 = new JPanel2(new BorderLayout());

        p2.add(dpp, BorderLayout.CENTER);

        setLayout(new BorderLayout());
        add(p2, BorderLayout.NORTH);
        add(epp, BorderLayout.WEST);


    }


    /**
     * Only the elastic pane is checked here; the density pane's own verify is not called.
     */
    public boolean verify()
    {
        if (!epp.verify()) return false;

        return super.verify();
    }


    public void setup()
    {
        dpp.setup();
        epp.setup();
    }

    /**
     * On failure the failing child's lastKey is copied into this pane's lastKey, so a caller
     * reading it sees that child's value.
     */
    public String getProp()
    {
        StringBuffer sb = new StringBuffer();

        String s = dpp.getProp();       if (s == null) { lastKey = dpp.lastKey; return null; } else sb.append(s);
        s = epp.getProp();              if (s == null) { lastKey = epp.lastKey; return null; } else sb.append(s);

        return sb.toString();
    }

    /**
     * Test harness: loads icons from a hard-coded directory, calls setup so the unit labels are
     * filled in, and shows the pane in a dialog.
     */
    public static void main(String[] args)
    {
        Icons.loadIcons("e: \\dev\\java\\sample\\flac500\\gui");
        ElasPropPane2 p = new ElasPropPane2();
        p.setup();
        BoxDialog bd = new BoxDialog("test", p, true, "");
        bd.setVisible(true);
    }
}
