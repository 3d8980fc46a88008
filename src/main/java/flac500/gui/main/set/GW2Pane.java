/*
 * Builds a groundwater settings panel with water density, Biot coefficient, a table ID and an
 * automatic total stress checkbox, and turns the edits into setting commands. Values go from acom
 * into fields in initValues, into the widgets in fillInput, back from the widgets in saveInput,
 * and getChange compares them with acom so that only settings that differ are queued. createTool
 * must run before initValues and fillInput, because both use widgets it creates.
 */
package flac500.gui.main.set;

import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.com.acom;
import flac500.gui.main.tools.flac.TableBox;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class GW2Pane 	extends BasePane
                    implements ActionListener {

	public GW2Pane(){
		super();
	}

	public static final String sGWdensity = "<water density>";
	public static final String sGWbiotc = "<water biot_c>";
	public static final String sGWtable = "<water table> ID";
	public static final String sATS = "<ats> Automatic total stress update";

	InputBox iGWdensity;
    InputBox iGWbiotc;
    private TableBox tablebox;
    JCheckBox cbATS;

	/**
	 * Working copies between the widgets and acom; after saveInput they hold what was typed, which
	 * may differ from acom.
	 */
	float GWdens,GWbiotc;
	int GWtabl;
	boolean ats;

    public void createTool(){
		FlacManager.getMainFrame().showBusy(true);
		try{
			tablebox = new TableBox(true);
			cbATS = new JCheckBox(sATS);
			cbATS.addActionListener(this);
			JPanel2 p2 = new JPanel2(new BorderLayout());
			p2.add(new JLabel(sGWtable),BorderLayout.WEST);
			p2.add(tablebox,BorderLayout.CENTER);
		 	iGWdensity = new InputBox(sGWdensity,2,2);
		 	iGWbiotc = new InputBox(sGWbiotc,2,1);
			JPanel2 p1 = new JPanel2(new GridLayout(4,1)); {
				p1.setBorder(BorderFactory.createTitledBorder(" Groundwater "));
				p1.add(iGWdensity);
				p1.add(p2);
				p1.add(iGWbiotc);
				p1.add(cbATS);
			}
			setLayout(new BorderLayout());
			add(p1,BorderLayout.CENTER);
		}
		finally{
			FlacManager.getMainFrame().showBusy(false);
		}
	}

	public void initValues(){
    	GWdens = acom.rhow;
    	GWbiotc = acom.biotw;
    	GWtabl = acom.nwtab;
    	// acom keeps the flag as a number, and any non-zero value counts as on.
    	ats = acom.atsflg != 0;
    	// Refreshes the table choices before fillInput picks GWtabl among them.
    	tablebox.update();
	}

	public void fillInput(){
		iGWdensity.l.setText(sGWdensity
			+ " ["+FlacManager.getUnitInfo().densityName+"]");
		iGWdensity.tf.setText(""+GWdens);
		iGWbiotc.tf.setText(""+GWbiotc);
		tablebox.pickID(GWtabl);
		cbATS.setSelected(ats);
		// Needed here because setSelected fires no action event, so the Biot field's enabled state
		// would otherwise not follow the restored checkbox.
		updateEnabled();
	}

	public void saveInput(){
		GWdens = Convert.getFloat(iGWdensity.tf.getText());
		GWbiotc = Convert.getFloat(iGWbiotc.tf.getText());
		GWtabl = tablebox.getID();
		ats = cbATS.isSelected();
	}

	public void getChange(SetList sl){
		// Comparison is exact on floats: typing 1000.0 against a stored 1000 queues nothing, while
		// 999.9 queues one water density entry.
		if (GWdens != acom.rhow){
			sl.add(new SetState("water","density",""+GWdens));
		}
		if (GWtabl != acom.nwtab){
			sl.add(new SetState("water","table",""+GWtabl));
		}
		// The boolean is compared with the numeric flag after the same non-zero test used in
		// initValues, so only a real toggle emits ats on or off.
		if (ats != (acom.atsflg != 0)){
			if (ats) sl.add(new SetState("ats","on"));
			else sl.add(new SetState("ats","off"));
		}
		// A Biot coefficient change is queued only while ats is ticked, matching the field being
		// disabled otherwise; with ats off an edited value produces no entry.
		if (GWbiotc != acom.biotw && ats){
			sl.add(new SetState("water","biot_c",""+GWbiotc));
		}
	}
	
	public void actionPerformed(ActionEvent e){
		String x = e.getActionCommand();
		// The check works because a JCheckBox's default action command is its label text, here
		// sATS.
		if (x.equals(sATS)){
			updateEnabled();
		}
	}
	
	public void updateEnabled(){
		iGWbiotc.setEnabled(cbATS.isSelected());
	}
	
	// test main method
	public static void main(String[] args){
		GW2Pane gp = new GW2Pane();
		BoxDialog bd = new BoxDialog("Settings",gp,true,"help text");
		bd.setVisible(true);
	}
}
