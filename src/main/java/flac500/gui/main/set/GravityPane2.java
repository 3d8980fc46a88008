/*
 * Shows only the magnitude field and the earth button, and reads and writes the magnitude on
 * MiniInfo instead of acom. No direction controls are built, so the inherited angle methods return
 * early.
 */
package flac500.gui.main.set;

import flac500.gui.kernel.Icons;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.mini.MiniInfo;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;

/**
 * Gravity panel with only a magnitude input box.
 *
 */
public class GravityPane2 extends GravityPane {
	
	/**
	 * Creates components for the GravityPane2
	 */
	public void createTool() {
		FlacManager.getMainFrame().showBusy(true);
		try {
			
			JPanel2 pGrav = new JPanel2 (new BorderLayout());
			pGrav.setBorder(tbMag);
			pGrav.add(iMag = new InputBox("", 2, 2),BorderLayout.CENTER);
			pGrav.add(bGrav = new JButton2 (sEarth,false,Icons.iiEarth,this,"Set Earth Gravity"),BorderLayout.WEST);
			bGrav.setMargin(0);
			
			setLayout(new BorderLayout());
			add(pGrav,BorderLayout.CENTER);
		}finally{
			FlacManager.getMainFrame().showBusy(false);
		}
	}
	
	public float getGravity() {
	    if ( FlacManager.getMiniInfo() == null ) return 0;
		return ((MiniInfo) FlacManager.getMiniInfo()).grav;
	}
	
	/**
	 * Stores the typed magnitude straight into MiniInfo and adds nothing to the SetList. Without a
	 * MiniInfo it does nothing.
	 */
	public void getChange(SetList sl) {		
		if ( FlacManager.getMiniInfo() == null ) return;
		float mag = Convert.getFloat(iMag.tf.getText());
		((MiniInfo) FlacManager.getMiniInfo()).grav = mag;
	}
	
	
}
