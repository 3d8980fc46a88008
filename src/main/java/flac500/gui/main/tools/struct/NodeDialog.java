/*
 * Edits one structural node in a dialog. The constructor builds titled panels for position, grid,
 * load, fix, pin, slave and initial velocity and displacement. setup copies a node's values into
 * the widgets. verify calls readValues, which parses the text boxes into the float fields and
 * checks the master-node choice. read then writes those parsed fields back onto a node, so calls
 * must run in the order setup, verify, read. When the node type is 2, the pin, rotation-fix,
 * rotation-velocity and moment controls are disabled.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 *  Node Setup Dialog
 */

public class NodeDialog extends SwitchDialog implements ActionListener {
  JLabel lPosX, lPosY, lGPI, lGPJ;
  JCheckBox cbFixX, cbFixY, cbFixR;
  JCheckBox cbSlavedX, cbSlavedY;
  InputBox iMasterNode;
  InputBox iVelX, iVelY, iVelR;
  InputBox iLoadX,iLoadY,iLoadMom;
  InputBox iDisX, iDisY;
  private JRadioButton rbPinYes, rbPinNo;
  
  /**
   * Parsed by readValues and held until read copies them onto the node; read does not re-read the
   * text boxes.
   */
  float velx,vely,velr;
  float loadx,loady,loadmom;
  float disx,disy;
  boolean pin;
  int masterid;
  /**
   * Holds the name of the field being parsed, or a whole error message; verify shows it after "Bad
   * input: ".
   */
  String key=null;
  public NodeDialog(String title) {
    super(title);
    setHelpFile("senode.htm");
    
    JPanel2 p1a = new JPanel2(new GridLayout(2,1));
    p1a.setBorder(BorderFactory.createTitledBorder("Position"));
    p1a.add(lPosX=new JLabel("X=?"));
    p1a.add(lPosY=new JLabel("Y=?"));
    
    JPanel2 p1b = new JPanel2(new GridLayout(2,1));
    p1b.setBorder(BorderFactory.createTitledBorder("Grid"));
    p1b.add(lGPI=new JLabel("I=?"));
    p1b.add(lGPJ=new JLabel("J=?"));
    
    JPanel2 p1ab=new JPanel2(new GridLayout(1,2));
    p1ab.add(p1a); 
    p1ab.add(p1b);
    
    JPanel2 p1c = new JPanel2(new GridLayout(3,1));
    p1c.setBorder(BorderFactory.createTitledBorder("Load"));
    p1c.add(iLoadX=new InputBox("fx"));
    p1c.add(iLoadY=new InputBox("fy"));
    p1c.add(iLoadMom=new InputBox("Moment"));
    
    JPanel2 p1=new JPanel2(new GridLayout(1,2));
    p1.add(p1ab);
    p1.add(p1c);
    
    JPanel2 p2a = new JPanel2(new GridLayout(3,1));
    p2a.setBorder(BorderFactory.createTitledBorder("Fix"));
    p2a.add(cbFixX=new JCheckBox("X-velocity"));
    p2a.add(cbFixY=new JCheckBox("Y-velocity"));
    p2a.add(cbFixR=new JCheckBox("Rotation"));

    JPanel2 p2b = new JPanel2(new GridLayout(2,1));
    p2b.setBorder(BorderFactory.createTitledBorder("Pin"));
    p2b.add(rbPinYes=new JRadioButton("Yes"));rbPinYes.addActionListener(this);
    p2b.add(rbPinNo=new JRadioButton("No",true));rbPinNo.addActionListener(this);
    new ButtonGroup2(rbPinYes,rbPinNo);
    
    JPanel2 p2ab=new JPanel2(new GridLayout(1,2));
    p2ab.add(p2a);
    p2ab.add(p2b);
    
    JPanel2 p2c=new JPanel2(new GridLayout(3,1));
    p2c.setBorder(BorderFactory.createTitledBorder("Slave"));
    p2c.add(cbSlavedX=new JCheckBox("x-direction"));
    p2c.add(cbSlavedY=new JCheckBox("y-direction"));
    p2c.add(iMasterNode=new InputBox("Master node"));
    
    JPanel2 p2=new JPanel2(new GridLayout(1,2));
    p2.add(p2ab);
    p2.add(p2c);
    
    JPanel2 p3a=new JPanel2(new GridLayout(3,1));
    p3a.setBorder(BorderFactory.createTitledBorder("Velocity"));
    p3a.add(iVelX=new InputBox("X"));
    p3a.add(iVelY=new InputBox("Y"));
    p3a.add(iVelR=new InputBox("Rotation"));

    JPanel2 p3b=new JPanel2(new GridLayout(3,1));
    p3b.setBorder(BorderFactory.createTitledBorder("Displacement"));
    p3b.add(iDisX=new InputBox("X"));
    p3b.add(iDisY=new InputBox("Y"));

    JPanel2 p3=new JPanel2(new GridLayout(1,2));
    p3.setBorder(BorderFactory.createTitledBorder("Initial"));
    p3.add(p3a);
    p3.add(p3b);
    
    // Assumes the content pane supplied by SwitchDialog is a JPanel2.
    JPanel2 panel = (JPanel2)super.getContentPane();
    panel.setLayout(new BorderLayout());
    panel.add(p1,"North");
    panel.add(p2,"Center");
    panel.add(p3,"South");
    
    setResizable(false);
    pack();
    finishMakingDialog();
  }

  /**
   * Passes a null list, so readValues skips the check that the master node exists and the check
   * that it is not itself slaved.
   */
  public void setup(Object o) {setup(o,null);System.err.println("Warning - nodedialog has no nodelist");}

  /**
   * The list and id are both set by setup: readValues searches the list for the master node and
   * rejects a master equal to id.
   */
  RNode list[]=null;
  int id;
  public void setup(Object o,RNode nodes[]) {
    if (o instanceof RNode) {
      list=nodes;
      RNode n = (RNode)o;
      id=n.getID();
      setTitle("Node:"+id);
      lPosX.setText("X="+n.getPos().x);
      lPosY.setText("Y="+n.getPos().y);
      // The node counts as on the grid only when both indices are nonzero; gp (3,0) greys out the
      // labels but still shows their values.
      boolean ongrid =n.gp.x!=0 && n.gp.y!=0;
      lGPI.setEnabled(ongrid);lGPJ.setEnabled(ongrid);
      lGPI.setText(" I="+n.gp.x);
      lGPJ.setText("J="+n.gp.y);

      cbFixX.setSelected(n.fixx);
      cbFixY.setSelected(n.fixy);
      cbFixR.setSelected(n.fixr);
      cbSlavedX.setSelected(n.slavexid>0);
      cbSlavedY.setSelected(n.slaveyid>0);
      // One box serves both directions: if both slave IDs are set, the X one is shown, and read
      // writes the same masterid into every checked direction.
      if (n.slavexid>0) iMasterNode.tf.setText(""+n.slavexid);
      else if (n.slaveyid>0) iMasterNode.tf.setText(""+n.slaveyid);
      else iMasterNode.tf.setText("");
        
      iVelX.tf.setText(""+n.velx);
      iVelY.tf.setText(""+n.vely);
      iVelR.tf.setText(""+n.velr);
      iDisX.tf.setText(""+n.disx);
      iDisY.tf.setText(""+n.disy);

      iLoadX.tf.setText(""+n.loadx);
      iLoadY.tf.setText(""+n.loady);
      iLoadMom.tf.setText(""+n.loadmom);

      // The thousands part of propid gives the type, so propid 2005 gives 2; a result of 0 falls
      // back to the types of the attached elements.
      int nodeType=n.propid/1000;
      if (nodeType==0) nodeType=propType(n);
      if (n.pin) rbPinYes.setSelected(true);
      else rbPinNo.setSelected(true);
      // Once the node is pinned, both radio buttons are disabled, so the pin cannot be changed
      // here.
      rbPinNo.setEnabled(!n.pin && nodeType!=2);
      rbPinYes.setEnabled(!n.pin && nodeType!=2);
      cbFixR.setEnabled(nodeType!=2);
      iVelR.setEnabled(nodeType!=2);
      iLoadMom.setEnabled(nodeType!=2);
    }
  }
  
  public boolean verify() {
    if (!readValues()) {Ui.messageDialog("Warning","Bad input: "+key);return false;}
    // masterid is 0 when neither slave box is checked, so this check only applies to a typed ID.
    if (masterid<0){Ui.messageDialog("Warning","Slave ID must be positive");return false;}
    return true;
  }

  /**
   * Fields are parsed in order, and a NumberFormatException leaves key naming the failing field:
   * "abc" in the Y velocity box stops with key "vely", while velx keeps its new value.
   */
  public boolean readValues() {
    try {
      key="velx";  velx=Convert.getFloatExcept(iVelX.tf.getText());
      key="vely";  vely=Convert.getFloatExcept(iVelY.tf.getText());
      key="velr";  velr=Convert.getFloatExcept(iVelR.tf.getText());
      key="disx";  disx=Convert.getFloatExcept(iDisX.tf.getText());
      key="disy";  disy=Convert.getFloatExcept(iDisY.tf.getText());
      key="loadx";   loadx=Convert.getFloatExcept(iLoadX.tf.getText());
      key="loady";   loady=Convert.getFloatExcept(iLoadY.tf.getText());
      key="loadmom";loadmom=Convert.getFloatExcept(iLoadMom.tf.getText());

      key="pin";              pin  =rbPinYes.isSelected();
      // With neither slave box checked, masterid is not re-read and is cleared to 0.
      if (!cbSlavedX.isSelected() && !cbSlavedY.isSelected()) {masterid=0;return true;}
      key="masterid";masterid=Convert.getIntExcept(iMasterNode.tf.getText());
      if (masterid==id) {key="Slave's Master-node (ID "+masterid+") can not be itself!";return false;}
      
      // The slave test always holds at this point, so only a null list skips the lookup.
      if (!(!cbSlavedX.isSelected() && !cbSlavedY.isSelected()) && list!=null) {
        RNode master=null;
        // Linear search by ID; the first match is taken.
        for (int i=0;i<list.length;i++) {
          if (list[i].getID()==masterid) {master=list[i];break;}
        }
        if (master==null) {key="Slave's Master-node (ID "+masterid+") does not exist.";return false;}
        // The master may only be slaved in directions this node does not use: slaving X to node 7
        // fails if node 7 has slavexid>0, but its slaveyid is allowed.
        if ((cbSlavedX.isSelected() && master.slavexid>0) || (cbSlavedY.isSelected() && master.slaveyid>0)) {
          key="Slave's master-node (ID "+masterid+") can not also be slaved.";
          return false;
        }
      }
    }catch(NumberFormatException w){return false;}
    return true;
  }

  /**
   * Fix and pin come straight from the widgets; the numbers come from the fields set by
   * readValues, so verify must have succeeded first.
   */
  public void read(Object o) {
    if (o instanceof RNode) {
      RNode n = (RNode)o;
      n.fixx = cbFixX.isSelected();
      n.fixy = cbFixY.isSelected();
      n.fixr = cbFixR.isSelected();

      n.velx=velx;
      n.vely=vely;
      n.velr=velr;

      n.disx=disx;
      n.disy=disy;

      n.loadx =loadx;
      n.loady =loady;
      n.loadmom=loadmom;

      // An unchecked direction is cleared to 0, which the rest of this dialog treats as "not
      // slaved".
      if (!cbSlavedX.isSelected()) n.slavexid=0;
      else n.slavexid=masterid;
      if (!cbSlavedY.isSelected()) n.slaveyid=0;
      else n.slaveyid=masterid;
      n.pin = rbPinYes.isSelected();
    }
  }

  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
  }
  
  /**
   * Returns the type of the element with the largest elid that has this node as end a or b, or 0
   * if no element matches or there is no element list. A node in elements 3 (type 1) and 8 (type
   * 2) gives 2.
   */
  public int propType(RNode n) {
    int ty=0;
    int maxid=0;
    StructInfo structInfo = (StructInfo)FlacManager.getStructInfo();
    RElement el[]=structInfo.elemlist;
    if (el!=null) {
      for (int i=0;i<el.length;i++) {
        // Because of the maxid==0 test, the first match is taken even when its elid is not
        // positive.
        if ((el[i].a.getID()==n.getID() || el[i].b.getID()==n.getID()) && (maxid==0 || maxid<el[i].elid)) {maxid=el[i].elid;ty=el[i].type;}
      }
    } 
    return ty;
  }
  
	/**
	 * Shows the dialog with no node loaded, so the labels keep their "?" placeholders.
	 */
	public static void main(String args[]) {
		NodeDialog nd=new NodeDialog("hello");
		nd.setVisible(true);
	}
}
