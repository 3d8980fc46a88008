/*
 * Dialog for the two customer title lines printed on plots. setup fills the fields from the cust
 * character arrays, and read sends the edited text to the host as 'set' commands through the
 * bridge.
 */
package flac500.gui.main;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.main.com.cust;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

/**
 * This <CODE>CustomerDialog</CODE> class is used to set the customer title
 * lines included on printed plots.
 */
class CustomerDialog extends SwitchDialog implements ActionListener {

  //Md//////////////////////////////////////////////////////////////////////////
  //md Instance Memory Definitions
  //m////////////////////////////////////////////////////////////////////////////

  InputBox ibCompany;
  InputBox ibLocation;

  //im////////////////////////////////////////////////////////////////////////////
  //im Instance Methods
  //im////////////////////////////////////////////////////////////////////////////

  public CustomerDialog() {
    super("Customer title information");
    Container c = getContentPane();
    c.setLayout(new GridLayout(6,1));
    c.add(new JLabel("   You can enter any text information below."));
    c.add(new JLabel("   This information will be included on printed plots."));
    c.add(new JLabel("   Each line is truncated to 33 characters."));
    c.add(new JLabel(" "));
    c.add(ibCompany = new InputBox("Company", 0, 0, 20));
    c.add(ibLocation = new InputBox("Location", 0, 0, 20));
    pack();
    finishMakingDialog();
  }

  /**
   * The argument is ignored; the fields are filled from the cust arrays.
   */
  public void setup(Object o) {
    ibCompany.tf.setText(getCust1());
    ibLocation.tf.setText(getCust2());
  }

  /**
   * Each value is pushed as the line right after its 'set cust1' or 'set cust2' command, so each
   * field's two pushes must stay in this order.
   */
  public void read(Object o) {
    FlacManager.getBridgeInfo().commandPush("set cust1");
    FlacManager.getBridgeInfo().commandPush(ibCompany.tf.getText());
    FlacManager.getBridgeInfo().commandPush("set cust2");
    FlacManager.getBridgeInfo().commandPush(ibLocation.tf.getText());
  }

  //cm///////////////////////////////////////////////////////////////////////////
  //cm Class Methods
  //cm///////////////////////////////////////////////////////////////////////////

  public static String getCust1() {
    StringBuffer sb = new StringBuffer();
    for(int i=0; i<33; i++) {
      sb.append((char)cust.custi1[i]);
    }
    return sb.toString().trim();
  }

  /**
   * Same conversion as getCust1, applied to cust.custi2.
   */
  public static String getCust2() {
    StringBuffer sb = new StringBuffer();
    for(int i=0; i<33; i++) {
      sb.append((char)cust.custi2[i]);
    }
    return sb.toString().trim();
  }

}
