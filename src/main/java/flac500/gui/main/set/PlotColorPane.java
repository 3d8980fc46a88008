/*
 * Lets the user pick the 13 fill colours of a plot palette from the 16 EGA colours, either by
 * loading one of three built-in scales or by choosing a colour in the custom picker and then
 * clicking a palette slot. col holds the current slot colours as EGA indexes, scale records the
 * built-in scale last loaded, and getChange turns differences from colscal.icolor2 or the chosen
 * scale into "filcolor" commands. createTool must run before initValues, setScale or getChange,
 * since it allocates col, tb and ci.
 */
package flac500.gui.main.set;

import flac500.gui.kernel.plot.Display;
import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.ColorIcon;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.com.colscal;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;

public class PlotColorPane extends BasePane implements ActionListener
{
  public static final String sRed = "Red-Blue", sBlue = "Blue-Red", sEGA = "EGA";
  public static final char cRed = 'R', cBlue = 'B', cEGA = 'E';
  /**
   * Each row lists 13 EGA indexes for one built-in scale, in the order setScale(0), (1) and (2)
   * use them: Red-Blue, Blue-Red, EGA; the first two rows are reverses of each other.
   */
  public int[][] ColScale = {
    {13, 12, 4, 6, 14, 10, 2, 11, 3, 9, 1, 7, 8},
    {8, 7, 1, 9, 3, 11, 2, 10, 14, 6, 4, 12, 13},
    {1, 2, 3, 4, 6, 8, 9, 10, 11, 12, 13, 14, 15}};
  public JButton2 bRed, bBlue, bEGA;
  public ColorIcon[] ci;
  public JButton2[] tb;
  JComboBox cbColorPick;
  public int[] col;
  /**
   * Set to -1 by initValues to mean no built-in scale chosen, in which case getChange diffs
   * against colscal.icolor2.
   */
  int scale = 0;

  public void createTool()
  {
    FlacManager.getMainFrame().showBusy(true);
    try {
      cbColorPick = new JComboBox(Display.EGANames);
      ci = new ColorIcon[16];
      tb = new JButton2[13];

      // ci is indexed by EGA colour number, so ColScale entries, col values and combo indexes all
      // index it directly.
      for(int i = 0; i < 16; i++)
        ci[i] = new ColorIcon(Display.EGAList[i].getColor(), 15);

      JPanel2 pColor = new JPanel2(new GridLayout(2, 7));
      pColor.setBorder(BorderFactory.createTitledBorder("Palette (1 to 13)"));
      for(int i = 0; i < 13; i++) {
        // Slot buttons carry the plain index and picker buttons below carry "*" plus the index;
        // actionPerformed parses these digits back to find the slot or colour.
        tb[i] = new JButton2("" + i, false, ci[ColScale[0][i]], this,
          Display.EGANames[ColScale[0][i]]);
        tb[i].setMargin(0);
        pColor.add(tb[i]);
      }

      JPanel2 pCustom = new JPanel2(new GridLayout(4, 4));
      JButton2 b;
      for(int i = 0; i < 16; i++) {
        pCustom.add(b = new JButton2("*" + i, false, ci[i], this,
          Display.EGANames[i]));
        b.setMargin(0);
      }

      JPanel2 pLib = new JPanel2(new GridLayout(3, 1));
      pLib.setBorder(BorderFactory.createTitledBorder("Built-in scales"));
      pLib.add(bRed = new JButton2(sRed, this, null, cRed));
      pLib.add(bBlue = new JButton2(sBlue, this, null, cBlue));
      pLib.add(bEGA = new JButton2(sEGA, this, null, cEGA));

      JPanel2 pPick = new JPanel2(new BorderLayout());
      pPick.setBorder(BorderFactory.createTitledBorder("Custom"));
      pPick.add(cbColorPick, BorderLayout.NORTH);
      pPick.add(pCustom, BorderLayout.CENTER);
      cbColorPick.setMaximumRowCount(16);

      setLayout(new BorderLayout());
      add(pColor, BorderLayout.NORTH);
      add(pLib, BorderLayout.CENTER);
      add(pPick, BorderLayout.EAST);

      col = new int[13];

    } finally { FlacManager.getMainFrame().showBusy(false); }
  }

  public void setScale(int s)
  {
    for(int i = 0; i < 13; i++) {
      tb[i].setIcon(ci[ColScale[s][i]]);
      tb[i].setToolTipText(Display.EGANames[ColScale[s][i]]);
      col[i] = ColScale[s][i];
    }
    scale = s;
  }

  public void initValues()
  {
    // Loaded colours may match no built-in scale, so scale is reset instead of guessed.
    scale = -1;
    for(int i = 0; i < 13; i++) {
      col[i] = colscal.icolor2[i];
      tb[i].setIcon(ci[col[i]]);
      tb[i].setToolTipText(Display.EGANames[col[i]]);
    }
  }

  public void fillInput()
  {
  }

  public void saveInput()
  {
  }

  public void getChange(SetList sl)
  {
    int[] col2 = new int[13];
    // A chosen scale emits its 1-based number first, so Blue-Red gives "filcolor 2"; slots are
    // then compared with that scale's row, so only slots edited afterwards get a per-slot command
    // such as "filcolor 5" followed by the colour name.
    if(scale >= 0) {
      sl.add("filcolor", "" + (scale + 1));
      for(int i = 0; i < 13; i++)
        col2[i] = ColScale[scale][i];
    } else {
      for(int i = 0; i < 13; i++)
        col2[i] = colscal.icolor2[i];
    }

    for(int i = 0; i < 13; i++) {
      if(col[i] != col2[i])
        sl.add("filcolor", "" + (i + 1) + " " + Display.EGANames[col[i]]);
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    if(e.getSource() == bRed) {
      setScale(0);
    } else if(e.getSource() == bBlue) {
      setScale(1);
    } else if(e.getSource() == bEGA) {
      setScale(2);
    } else {
      int i;
      String x = ((JButton2)e.getSource()).getName();
      // names starting with '*' are the custom picker buttons, others are palette slots
      if(x.charAt(0) == '*') {
        i = Convert.getInt(x.substring(1));
        // A picker click only selects the colour in the combo box; a later click on a palette slot
        // copies the combo's index into that slot, relying on the combo entries sharing ci's
        // order.
        cbColorPick.setSelectedIndex(i);
      } else {
        i = Convert.getInt(x);
        int s = cbColorPick.getSelectedIndex();
        tb[i].setIcon(ci[s]);
        tb[i].setToolTipText(Display.EGANames[s]);
        col[i] = s;
      }
    }
  }

  public static void main(String[] args)
  {
    PlotColorPane pcp = new PlotColorPane();
    BoxDialog bd = new BoxDialog("Settings", pcp, true, "Help text");
    bd.setVisible(true);
  }
}
