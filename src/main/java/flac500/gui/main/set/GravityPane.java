/*
 * Edits the gravity vector as a magnitude plus a direction measured counterclockwise from -y,
 * using a dial, an angle box and a Vertical checkbox. initValues derives the magnitude and angle
 * from acom.gravx/gravy, and fillInput shows them. saveInput reads the edited values back, and
 * getChange compares them with acom and adds a gravity command to the SetList when they differ.
 * setAngle, updateAngle and updateVertical keep the box, checkbox and dial in step; they return
 * early when cbVertical was never created, so subclasses without direction controls can still call
 * them.
 */
package flac500.gui.main.set;

import flac500.gui.kernel.Icons;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.com.acom;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.border.TitledBorder;

/**
 * Graphical panel for gravity (graph and input boxes).
 *
 */
public class GravityPane extends BasePane implements ActionListener, FocusListener {
	
    public static final String sEarth = "earth";
    public static final String sVertical = "Vertical";
    public static final String sAngle = "Angle";
    public static final String sMagnitude = "Magnitude";
	
	// -- GUI components
	JCheckBox cbVertical;
	InputBox iAngle;
	InputBox iMag;
	JButton2 bGrav;
	TitledBorder tbMag;
	GravGraph cGravGraph;
	
   public float grav;
   public float ang;	
	
	/**
	 * Creates components for the GravityPane
	 */
	public void createTool() {
		FlacManager.getMainFrame().showBusy(true);
		try {
			
			// -- left side
			cbVertical = new JCheckBox (sVertical);
			iAngle = new InputBox(sAngle, 2, 1);
			iMag = new InputBox("", 2, 2);
			cbVertical.addActionListener(this);
			iAngle.tf.addFocusListener(this);
			iAngle.addActionListener(this);
			
			cGravGraph = new GravGraph(this);
			
			JPanel2 p = new JPanel2 (new GridLayout(3,1));
			p.add(cbVertical);
			p.add(iAngle);
			
			JPanel2 pAngle = new JPanel2 (new BorderLayout());
			pAngle.setBorder(BorderFactory.createTitledBorder("Direction (ccw from -y)"));
			pAngle.add(p,BorderLayout.WEST);
			pAngle.add(cGravGraph,BorderLayout.EAST);
			
			bGrav = new JButton2 (sEarth,false,Icons.iiEarth,this,"Set Earth Gravity");
			bGrav.setMargin(0);
			
			tbMag = BorderFactory.createTitledBorder(sMagnitude);
			JPanel2 pGravMag = new JPanel2 (new BorderLayout());
			pGravMag.setBorder(tbMag);
			pGravMag.add(iMag,BorderLayout.CENTER);
			pGravMag.add(bGrav,BorderLayout.EAST);
			
			JPanel2 pGrav = new JPanel2 (new BorderLayout());								
			pGrav.add(pGravMag,BorderLayout.NORTH);
			pGrav.add(pAngle, BorderLayout.CENTER);
			
			setLayout(new BorderLayout());
			add(pGrav, BorderLayout.CENTER);
		}finally{
			FlacManager.getMainFrame().showBusy(false);
		}
	}
	
    /**
     * set the angle of the pane
     */
    public void setAngle(float a) {
        // Only a non-zero angle clears Vertical. Setting 0 leaves the checkbox as it is, so
        // updateAngle's vertical branch can call this without undoing the selection.
        if ( cbVertical == null) return;
        iAngle.tf.setText(""+a);
        if ( a != 0 ) {
            cbVertical.setSelected(false);
            updateVertical();
        }
        cGravGraph.setAngle(a);
    }
	
    /**
     * Updates the angle
     */
    public void updateAngle() {
        if ( cbVertical == null ) return;
        if ( cbVertical.isSelected() ) {
            setAngle(0);
        }
        else {
            float ang = Convert.getFloat(iAngle.tf.getText());
            // Wraps into [0, 360) and then into (-180, 180]. For example, 270 becomes -90, and
            // -400 becomes 320 and then -40.
            ang -= (float) Math.floor(ang/360)*360;
            if ( ang > 180 ) ang -=360;
            setAngle(ang);
        }
        updateVertical();
    }
    
	/**
	 * Changes the vertical display
	 */
	public void updateVertical() {
		if ( cbVertical == null ) return;		
		boolean b = cbVertical.isSelected();
		iAngle.setEnabled(!b);
		if ( cbVertical.isSelected() ) {
			iAngle.tf.setText("0");
			cGravGraph.setAngle(0);
		}
	}
	
	/**
	 * Retrieves Flac's gravity magnitude
	 */
	public float getGravity() {
		return (float) Math.sqrt(acom.gravx*acom.gravx + acom.gravy*acom.gravy);
	}
	
	/**
	 * Retrieves Flac's gravity angle in deg. with respect to -y axis, ccw
	 */
    public float getAngle() {
        // Zero gravity has no direction, so this reports 0 rather than an atan2 result.
        if ( getGravity() == 0 ) return 0;
		// atan2(gravx, -gravy) is 0 for gravity pointing along -y. For example, gravx=9.81 and
		// gravy=0 gives 90.
		float ang = (float) (Math.atan2(acom.gravx, -acom.gravy)*57.29577951308232);
        ang -= (float) Math.floor(ang/360)*360;
        if ( ang > 180 ) ang -=360;
        return ang;
    }		
	
	/**
	 * Initialize parameters for tool
	 */
	public void initValues() {
		grav = getGravity();
		ang = getAngle();
	}
	
	/**
	 * Fill inputs for tool
	 */
	public void fillInput() {
		if ( tbMag != null) tbMag.setTitle(sMagnitude+" ["+FlacManager.getUnitInfo().accelName+"]");
		iMag.tf.setText(""+grav);

		// -- angle
		setAngle(ang);
		// Set after setAngle, because setAngle only ever clears the checkbox. An angle of exactly
		// 0 is shown as Vertical.
		if ( cbVertical != null) cbVertical.setSelected(ang==0);
		updateVertical();		
	}
	
	/**
	 * Saves input for tool
	 */
	public void saveInput() {
		grav = Convert.getFloat(iMag.tf.getText());
		if ( cbVertical != null) {		
			// The angle text is taken as typed here. It is only wrapped into (-180, 180] when
			// updateAngle runs on focus loss or an action.
			if ( cbVertical.isSelected() ) ang = 0;
			else ang = Convert.getFloat(iAngle.tf.getText());
		}
	}
	
	/**
	 * Send command to flac to change values
	 */
	public void getChange(SetList sl) {
		float grav0 = getGravity();
		float ang0 = getAngle();
		// Magnitudes are compared exactly, and angles within 0.0001 degrees. For example, grav
		// 9.81 with ang 30 adds "gravity 9.81 30.0"; with ang 0 the angle is left off.
		if ( grav0 != grav || Math.abs(ang-ang0) > 0.0001 ) {
			if ( ang == 0 ) sl.add("gravity",""+grav);
			else sl.add("gravity",""+grav+" "+ang);
		}
	}
	
	/**
	 * Focus lost to angle inputbox.
	 */
	public void focusGained (FocusEvent e) { }
	public void focusLost (FocusEvent e) {
		updateAngle();
	}
	
	/**
	 * Called when button "earth" is pushed, the angle is entered or
	 * the vertical checkbox changes
	 */
	public void actionPerformed (ActionEvent e) { 
		if ( e.getSource() instanceof JButton2 ) {
			JButton2 i = (JButton2) e.getSource();
			if ( i.getName().equals(sEarth) ) {
				// Earth gravity in the current unit system: the default value scaled by the unit's
				// acceleration factor.
				float g = FlacManager.defaultgravity*FlacManager.getUnitInfo().accelValue;
				iMag.tf.setText(""+g);
			}
			else {
				updateAngle();
			}
		}
		else {
		   String x = e.getActionCommand();
		   // A JCheckBox's default action command is its label, so this matches the Vertical
		   // checkbox.
		   if ( x != null && x.equals(sVertical) ) {
			  updateVertical();
		   }
		}
	}
	
}
