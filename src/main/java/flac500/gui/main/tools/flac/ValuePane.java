/*
 * Builds a Swing panel that collects a value and turns it into command text through getString. The
 * fields are an optional second value, a random s.d., an X-Y variation, a set/add/mult action and
 * a multiplier source (none, fish, history or table). The constructor flags decide which sections
 * are built, and widgets of unbuilt sections stay null, so later methods check the matching flag
 * or test for null. Button events go through actionPerformed, which enables the chosen source's
 * widgets. The "?" load button pushes a load command to the bridge, then a background thread waits
 * for the data and refreshes the matching box on the event thread.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class ValuePane extends JPanel implements ActionListener, FocusListener
{
 /**
  * actionPerformed compares event commands against these labels, since a Swing button's action
  * command defaults to its text.
  */
 public static final String sSet="Set";
 public static final String sAdd="Add";
 public static final String sMult="Mult";
 public static final String sVariation="Variation";
 public static final String sOne="No Multiplier";
 public static final String sFish="Fish";
 public static final String sHist="History";
 public static final String sTable="Table";

 public static final String sFishLoadTip="Load fish function from a file";
 public static final char cFishLoad=' ';
 /**
  * Both load buttons share this label, and actionPerformed tests for the literal "?", so the
  * selected multiplier radio button decides whether a fish or a history file is loaded.
  */
 public static final String sLoad="?";
 public static final String sHistLoadTip="Load an input history from a file";
 public static final char cHistLoad=' ';

 public InputBox iValue;
 public InputBox iValue2;
 public InputBox iRdev;
 public InputBox iVarx;
 public InputBox iVary;

 JCheckBox cbVar;
 JRadioButton rbSet;
 JRadioButton rbAdd;
 JRadioButton rbMult;
 JRadioButton rbOne;
 JRadioButton rbFish;
 JRadioButton rbHist;
 JRadioButton rbTable;

 TableBox tablebox;
 InputHistoryBox ihb;
 InputFishBox ifb;
 JButton2 bHistLoad;
 JButton2 bFishLoad;

 /**
  * Copies of the constructor flags; when mult is false, tablebox, ifb, ihb and the multiplier
  * radio buttons are null, and when var is false cbVar, iVarx and iVary are null.
  */
 boolean rdev;
 boolean var;
 boolean action;
 boolean mult;

 /**
  * An empty name keeps the current label, and an empty second name also hides the second box,
  * which drops it from getString.
  */
 public void setNames(String name1,String name2)
 {
  if (!name1.equals("")) iValue.l.setText(name1);
  if (!name2.equals("")) iValue2.l.setText(name2);
  iValue2.setVisible(!name2.equals(""));
 }

 /**
  * Resets every built widget to its start state; iRdev is always created, while the variation and
  * action widgets may be null.
  */
 public void init()
 {
  iValue.tf.setText("");
  iValue2.tf.setText("");
  if (iRdev!=null) iRdev.tf.setText("");
  if (iVarx!=null) iVarx.tf.setText("");
  if (iVary!=null) iVary.tf.setText("");
  if (cbVar!=null)
  {
   cbVar.setSelected(false);
   updateGrad();
  }
  if (rbSet!=null) rbSet.setSelected(true);
  if (rbOne!=null) rbOne.setSelected(true);
  if (mult)
  {
   tablebox.update();
   ifb.update();
   ihb.update();
   // History and table multipliers are offered only when the config's dynamic flag is set;
   // selecting rbOne first keeps a now-disabled choice from staying selected.
   boolean b=FlacManager.getConfigInfo().dynamic;
   rbHist.setEnabled(b);
   rbTable.setEnabled(b);
   rbOne.setSelected(true);
   enableMultiplier();
  }
 }

 public ValuePane(boolean showRdev,boolean showVar,boolean showAction,
                  boolean showMult)
 {
  rdev=showRdev;
  var=showVar;
  action=showAction;
  mult=showMult;
  iValue=new InputBox("Value",2,2,10);
  iValue2=new InputBox("Value #2",2,2,10);
  iRdev=new InputBox("r.d.",2,2,10);

  JPanel2 pValue=new JPanel2(new BorderLayout());
  pValue.add(iValue,"North");
  pValue.add(iValue2,"South");
  // Hidden until setNames supplies a second name.
  iValue2.setVisible(false);

  JPanel2 pValue2=new JPanel2(new BorderLayout());
  pValue2.setBorder(BorderFactory.createTitledBorder("Value"));
  pValue2.add(pValue,"North");

  // iRdev exists even without this section, so getRdev and init can read it, but it is shown only
  // when rdev is set.
  if (rdev)
  {
   JPanel2 pRdev=new JPanel2(new BorderLayout());
   pRdev.setBorder(BorderFactory.createTitledBorder("Random s.d."));
   pRdev.add(iRdev,"Center");
   pValue2.add(pRdev,"Center");
  }

  setLayout(new BorderLayout());
  add(pValue2,"North");
  JPanel2 pBottom=new JPanel2(new BorderLayout());
  add(pBottom,"South");

  if (mult)
  {
   // Fish buttons
   JPanel2 pFish=new JPanel2(new BorderLayout());
   pFish.add(rbFish=new JRadioButton(sFish),"West");
   rbFish.addActionListener(this);
   pFish.add(ifb=new InputFishBox(),"Center");
   bFishLoad=new JButton2(sLoad,this,sFishLoadTip,cFishLoad);
   bFishLoad.setMargin(0);
   pFish.add(bFishLoad,"East");

   // History buttons
   JPanel2 pHist=new JPanel2(new BorderLayout());
   pHist.add(rbHist=new JRadioButton(sHist),"West");
   rbHist.addActionListener(this);
   pHist.add(ihb=new InputHistoryBox(),"Center");
   bHistLoad=new JButton2(sLoad,this,sHistLoadTip,cHistLoad);
   bHistLoad.setMargin(0);
   pHist.add(bHistLoad,"East");


   // Table buttons
   JPanel2 pTable=new JPanel2(new BorderLayout());
   pTable.add(rbTable=new JRadioButton(sTable),"West");
   rbTable.addActionListener(this);
   pTable.add(tablebox=new TableBox(true),"Center");

   // Combined buttons
   JPanel2 pMult=new JPanel2(new GridLayout(4,1));
   pMult.setBorder(BorderFactory.createTitledBorder("Multipler"));
   pMult.add(rbOne=new JRadioButton(sOne));
   rbOne.addActionListener(this);
   pMult.add(pFish);
   pMult.add(pHist);
   pMult.add(pTable);

   new ButtonGroup2(rbOne,rbFish,rbHist,rbTable);
   rbOne.setSelected(true);

   pBottom.add(pMult,"South");
   // Disables every source box and load button except those of the preselected No Multiplier
   // choice, which has none.
   enableMultiplier();
  }

  if (var)
  {
   JPanel2 pVar=new JPanel2(new GridLayout(3,1));
   pVar.setBorder(BorderFactory.createTitledBorder("X-Y "+sVariation));
   pVar.add(cbVar=new JCheckBox(sVariation));
   cbVar.addActionListener(this);
   pVar.add(iVarx=new InputBox("x",2,2,10));
   pVar.add(iVary=new InputBox("y",2,2,10));
   // Leaving either field repaints the plot through focusLost, so edited variation values show at
   // once.
   iVarx.tf.addFocusListener(this);
   iVary.tf.addFocusListener(this);
   pBottom.add(pVar,"Center");
   // cbVar starts unchecked, so this disables the x and y boxes.
   updateGrad();
  }

  if (action)
  {
   JPanel2 pSetMode=new JPanel2(new GridLayout(3,1));
   pSetMode.setBorder(BorderFactory.createTitledBorder("Action"));
   pSetMode.add(rbSet=new JRadioButton(sSet));
   pSetMode.add(rbAdd=new JRadioButton(sAdd));
   pSetMode.add(rbMult=new JRadioButton(sMult));

   new ButtonGroup2(rbSet,rbAdd,rbMult);
   rbSet.setSelected(true);

   pBottom.add(pSetMode,"West");
  }
 }

 /**
  * Each source box and its load button are enabled only while their radio button is selected; the
  * table row has no load button.
  */
 public void enableMultiplier()
 {
  if (mult)
  {
   ifb.setEnabled(rbFish.isSelected());
   ihb.setEnabled(rbHist.isSelected());
   tablebox.setEnabled(rbTable.isSelected());
   if (bHistLoad!=null) bHistLoad.setEnabled(rbHist.isSelected());
   if (bFishLoad!=null) bFishLoad.setEnabled(rbFish.isSelected());
  }
 }

 public void updateGrad()
 {
  if (var)
  {
   iVarx.setEnabled(cbVar.isSelected());
   iVary.setEnabled(cbVar.isSelected());
  }
 }

 public float getValue() {return Convert.getFloat(iValue.tf.getText());}
 public float getValue2() {return Convert.getFloat(iValue2.tf.getText());}
 public float getRdev() {return Convert.getFloat(iRdev.tf.getText());}
 /**
  * Returns 0 while variation is unchecked, whatever the text holds; needs a pane built with
  * showVar, since cbVar is null otherwise.
  */
 public float getVarx() {if (!cbVar.isSelected()) return 0; return Convert.getFloat(iVarx.tf.getText());}
 public float getVary() {if (!cbVar.isSelected()) return 0; return Convert.getFloat(iVary.tf.getText());}

 /**
  * Builds space-led tokens in a fixed order: action, value, second value, variation, rdev,
  * multiplier. With Add selected, value 5, variation 1,2 and the history box ID 3, the text is "
  * add 5.0 var=1.0,2.0 hist 3".
  */
 public String getString()
 {
  StringBuffer sb=new StringBuffer();
  if (action)
  {
   // Set appends nothing, so it is the default action.
   if (rbAdd.isSelected()) sb.append(" add");
   else if (rbMult.isSelected()) sb.append(" mult");
  }
  sb.append(" "+getValue());
  if (iValue2.isVisible()) sb.append(" "+getValue2());
  if (var && cbVar.isSelected()) sb.append(" var="+getVarx()+","+getVary());
  // rdev is emitted only when its box has text.
  if (rdev && !iRdev.tf.getText().equals("")) sb.append(" rdev="+getRdev());
  // Every multiplier source uses the "hist" keyword; a table adds "table" before its ID.
  if (mult && !rbOne.isSelected())
  {
   sb.append(" hist");
   if (rbFish.isSelected()) sb.append(" "+ifb.getName());
   else if (rbHist.isSelected()) sb.append(" "+ihb.getID());
   else sb.append(" table "+tablebox.getID());
  }
  return sb.toString();
 }

 public void focusGained(FocusEvent e) {}

 public void focusLost(FocusEvent e)
 {
  FlacManager.getMainFrame().getPlotPane().repaintView();
 }

 public void actionPerformed(ActionEvent e)
 {
  String x=e.getActionCommand();
  if (x.equals(sVariation))
  {
   updateGrad();
   FlacManager.getMainFrame().getPlotPane().repaintView();
  }
  else if (x.equals("?"))
  {
   // Only the fish and history branches act; with another choice selected the "?" press does
   // nothing, though the load buttons are then disabled anyway.
   if (rbFish.isSelected())
   {
    String fn=Ui.openLoadFileDialog("Load fishs","*.dat;*.fis",".dat",true);
    if (fn!=null)
    {
     // A path containing a double space is refused before any command is sent.
     if (fn.indexOf("  ")>0)
     {
      Ui.messageDialog("Warning","File/path has illegal doublespaces:\n["+fn+"]");
      return;
     }
     if (!Ui.doesFileExist(fn))
     {
      Ui.messageDialog("Warning","File not found:\n"+fn);
      return;
     }
     String cmd="call "+fn;
     FlacManager.getBridgeInfo().commandPush(cmd);
     // Refresh the fish box once the new data has arrived
     new Thread("WaitForFishData") {public void run()
     {
      String cmd="!5";
      FlacManager.getBridgeInfo().commandPush(cmd);
      ((GridBridgeInfo)FlacManager.getBridgeInfo()).mFishDataValid.waitForSet();
      SwingUtilities.invokeLater(new Runnable() {public void run()
{ifb.update();}
});
    }}.start();
   }
  }
  else if (rbHist.isSelected())
  {
   String fn=Ui.openLoadFileDialog("Load History","*.his",".his",true);
   if (fn!=null)
   {
    if (fn.indexOf("  ")>0)
    {
     Ui.messageDialog("Warning","File/path has illegal doublespaces:\n["+fn+"]");
     return;
    }
    if (!Ui.doesFileExist(fn))
    {
     Ui.messageDialog("Warning","File not found:\n"+fn);
     return;
    }
    // Same sequence as the fish load, with "hist read" and a wait on the history data flag.
    String cmd="hist read "+fn;
    FlacManager.getBridgeInfo().commandPush(cmd);
    // Refresh the history box once the new data has arrived
    new Thread("WaitForHistoryData") {public void run()
    {
     String cmd="!4";
     FlacManager.getBridgeInfo().commandPush(cmd);
     ((GridBridgeInfo)FlacManager.getBridgeInfo()).mHistDataValid.waitForSet();
     SwingUtilities.invokeLater(new Runnable() {public void run()
{ihb.update();}
});
    }}.start();

   }
  }
 }
    else if (x.equals(sOne)||x.equals(sFish)||x.equals(sHist)||x.equals(sTable))
     enableMultiplier();
 }
}
