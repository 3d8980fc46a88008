/*
 * Combines four panes: density without porosity controls at the top, elastic on the left, Mohr on
 * the right, and the Finn pane in an etched flow panel on the east side. setup is passed to all
 * four. verify checks only the elastic pane before the base check. getProp appends density,
 * elastic, Mohr and Finn text in that order; the first child to return null stops it and passes
 * its lastKey up. main shows the combined pane in a test dialog.
 */
package flac500.gui.main.model;

import flac500.gui.kernel.VerifyFace;
import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.Icons;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;

public class FinnPropPane2 extends PropBasePane implements VerifyFace
{
    DensPropPane dpp = new DensPropPane(false);
    ElasPropPane epp = new ElasPropPane();
    MohrPropPane mpp = new MohrPropPane();
    FinnPropPane fpp = new FinnPropPane();

    public FinnPropPane2()
    {
        JPanel2 p2 = new JPanel2(new BorderLayout());
        p2.add(dpp, BorderLayout.CENTER);

        JPanel2 p6 = new JPanel2(new BorderLayout());
        p6.add(p2, BorderLayout.NORTH);
        p6.add(epp, BorderLayout.WEST);
        p6.add(mpp, BorderLayout.EAST);


        JPanel2 pf = new JPanel2(new FlowLayout());
        pf.setBorder(BorderFactory.createEtchedBorder());
        pf.add(fpp);

        setLayout(new BorderLayout());
        add(p6, BorderLayout.CENTER);
        add(pf, BorderLayout.EAST);
    }


    /**
     * The density, Mohr and Finn panes are not verified here.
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
        mpp.setup();
        fpp.setup();
    }

    /**
     * Order matters only for the output text: each child's text is appended as it is, with no
     * separator added here.
     */
    public String getProp()
    {
        StringBuffer sb = new StringBuffer();

        String s = dpp.getProp();       if (s == null) { lastKey = dpp.lastKey; return null; } else sb.append(s);
        s = epp.getProp();              if (s == null) { lastKey = epp.lastKey; return null; } else sb.append(s);
        s = mpp.getProp();              if (s == null) { lastKey = mpp.lastKey; return null; } else sb.append(s);
        s = fpp.getProp();              if (s == null) { lastKey = fpp.lastKey; return null; } else sb.append(s);

        return sb.toString();
    }

    /**
     * Loads icons before building the pane, since the Finn pane's constructor sets an equation
     * icon.
     */
    public static void main(String[] args)
    {
        Icons.loadIcons("e: \\dev\\java\\sample\\flac500\\gui");
        FinnPropPane2 p = new FinnPropPane2();
        p.setup();
        BoxDialog bd = new BoxDialog("test", p, true, "");
        bd.setVisible(true);
    }
}
