/*
 * Builds a grid of input boxes from a ListObject's names and values, and copies the edited texts
 * back into that object. setup must run before read, because read walks the iList and num that
 * setup creates; both cast their argument to ListObject.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.swing.InputBox;

import java.awt.GridLayout;
import java.awt.event.ActionListener;

/** A dialog containing a list of inputboxes */
public class ListDialog extends SwitchDialog implements ActionListener
{
  public InputBox[] iList = null;
  int num = 0;
  /** data type for all items */
  int type;
  /** spinner for all items */
  int spin;
  /** number of columns */
  int nx;
  /** number of rows */
  int ny;
  /** width of each field of values */
  int width;

  public ListDialog(String title,int nx,int ny)
  {
    this(title,nx,ny,0);
  }
  
  public ListDialog(String title,int nx,int ny,int type)
  {
    this(title,nx,ny,type,0);
  }
  
  public ListDialog(String title,int nx,int ny,int type,int spin)
  {
    this(title,nx,ny,type,spin,10);
  }
  
  public ListDialog(String title,int nx,int ny,int type,int spin,int width)
  {
    super(title);
    this.type = type;
    this.spin = spin;
    this.nx = nx;
    this.ny = ny;
    this.width = width;
  }

	public void setup(Object o)
	{
    ListObject lo = (ListObject)o;
    // The number of names fixes how many boxes are made and how many values read later copies.
    num = lo.name.length;
    iList = new InputBox[num];
    // GridLayout takes rows first, so ny is rows and nx is columns.
    getContentPane().setLayout(new GridLayout(ny,nx));
    for (int i = 0; i < num; i++) {
      iList[i] = new InputBox(lo.name[i],type,spin,width);
      // A box keeps its default text when val is null, shorter than name, or holds null at that
      // index.
      if (lo.val != null && i < lo.val.length && lo.val[i] != null)
        iList[i].tf.setText(lo.val[i]);
      getContentPane().add(iList[i]);
    }
    pack();	
	}

	public void read(Object o)
	{
    ListObject lo = (ListObject)o;
    // The value array is replaced only when it is missing or too short; a longer array keeps its
    // entries past num.
    if (lo.val == null || lo.val.length < num)
      lo.val = new String[num];
    for (int i = 0; i < num; i++)
      lo.val[i] = iList[i].tf.getText();
	}

}
