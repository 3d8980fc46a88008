/*
 * Builds a dialog of text fields, one per entry of name, each starting with the matching entry of
 * val, and reads back each field's text in the same order. inputVector shows the dialog and
 * returns those texts only when resultOkay() is true afterwards; otherwise it returns null.
 */
package flac500.gui.kernel;

/**
 * A dialog for inputting strings.
 */
public class StringInputDialog extends ListDialog {
	int size;
	
	public StringInputDialog(String title,String[] name,String[] val) {
		super(title,1,name.length,0,0);
		size=name.length;
		ListObject lo=new ListObject();
		lo.name=new String[size];
		lo.val=new String[size];
		for(int i=0;i<size;i++) {
			lo.name[i]=name[i];
			// A null or short val leaves the remaining start values null; for example, three names
			// and one value fill only the first field.
			if(val!=null && val.length>i) {
				lo.val[i]=val[i];
			}
		}
		setup(lo);
		setResizable(false);
		pack();
		finishMakingDialog();
	}
	
	public String[] getResults() {
		String[] x=new String[size];
		for(int i=0;i<size;i++) {
			x[i]=iList[i].tf.getText();
		}
		return x;
	}
	public static String[] inputVector(String title,String[] name,String[] val) {
		StringInputDialog d=new StringInputDialog(title,name,val);
		d.setVisible(true);
		if(d.resultOkay()) {
			return d.getResults();
		}
		return null;
	}
	public static void main(String[] args) {
		String[] name={"x","y"};
		StringInputDialog d=new StringInputDialog("Input vector",name,null);
		d.setVisible(true);
		String[] out=d.getResults();
		for(int i=0;i<out.length;i++) {
			System.out.println(""+i+") "+out[i]);
		}
	}
}
