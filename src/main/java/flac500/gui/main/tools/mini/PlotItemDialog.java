/*
 * Builds a fixed-size dialog whose radio buttons, check boxes and input boxes choose what a
 * factor-of-safety plot shows, and turns those choices into plot keywords. getPlot reads the
 * current widget state into one space-separated string; in gridpoint-contour mode it also pushes a
 * "set gp_avg" command before returning. init must succeed before a plot can use the restored
 * final state: it checks that the save file exists, restores it and pushes setup commands.
 * saveState writes one tagged line per setting, and restoreState reads them back by tag.
 * actionPerformed keeps each input box enabled only while its check box is ticked.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;
import flac500.gui.util.Parser;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PlotItemDialog extends SwitchDialog {
    JRadioButton rbOff;
    JRadioButton rbMaterial;
    JRadioButton rbSSR;
    JCheckBox cbContourRange;
    JComboBox cbContourType;
    InputBox ibContourMin;
    InputBox ibContourMax;
    JRadioButton rbNoZone;
    JRadioButton rbGrid;
    JRadioButton rbBound;
    JCheckBox cbStruct;
    JCheckBox cbStructAxial;
    JCheckBox cbApply;
    JCheckBox cbWater;
    JCheckBox cbVel;
    JCheckBox cbPlas;
    InputBox ibAxialMax;
    JButton2 bPrint;

    public void setup(Object obj) { }
    public void read(Object obj) { }
    public PlotItemDialog() {
		// The main frame is the owner and "Plot items" is the title; the help page is attached
		// right after.
		super(FlacManager.getMainFrame(),"Plot items");
		setHelpFile("plotfos.htm");
		
        // CONTOUR OPTIONS
        JPanel pContour=new JPanel2(new GridLayout(7,1));
			pContour.setBorder(BorderFactory.createTitledBorder("Contouring"));
			pContour.add(rbOff=new JRadioButton("Off (No fill)"));
			rbOff.setMnemonic('O');
			pContour.add(rbMaterial=new JRadioButton("Off (Materials)"));
			rbMaterial.setMnemonic('M');
			// Shear strain rate starts selected, so a new dialog contours it unless a restored
			// state says otherwise.
			pContour.add(rbSSR=new JRadioButton("Shear strain rate",true));
			rbSSR.setMnemonic('S');
            pContour.add(cbContourRange=new JCheckBox("Range"));
            // Clicks reach actionPerformed, which enables or disables the Minimum and Maximum
            // boxes to match this box.
            cbContourRange.addActionListener(this);
            cbContourRange.setMnemonic('R');
			pContour.add(ibContourMin=new InputBox("Minimum",2,2));
			pContour.add(ibContourMax=new InputBox("Maximum",2,2));
            pContour.add(cbContourType=new JComboBox());
            // Item order matters: getPlot treats index 0 as the "ssr" zone contour and any other
            // index as the "ex_2" gridpoint contour, and saveState stores the index itself.
            cbContourType.addItem("Zone centroid (exact)");
            cbContourType.addItem("Gridpoint linear extrapolation");
			new ButtonGroup2(rbOff,rbMaterial,rbSSR);
			// Range starts unticked, so this call leaves both bound boxes disabled until the user
			// ticks it.
			updateContourRange();
			
		// MODEL OPTIONS
		JPanel pZone=new JPanel2(new GridLayout(3,1));
			pZone.setBorder(BorderFactory.createTitledBorder("Model items"));
			pZone.add(rbNoZone=new JRadioButton("None"));
			rbNoZone.setMnemonic('N');
			// Boundary is the default model item, which getPlot turns into the "boundary "
			// keyword.
			pZone.add(rbBound=new JRadioButton("Boundary",true));
			rbBound.setMnemonic('B');
			pZone.add(rbGrid=new JRadioButton("Mesh"));
			rbGrid.setMnemonic('M');
			new ButtonGroup2(rbNoZone,rbBound,rbGrid);
		
		// LINE ITEMS
		JPanel pLine=new JPanel2(new GridLayout(6,1));
			pLine.setBorder(BorderFactory.createTitledBorder("Line items"));
			pLine.add(cbWater=new JCheckBox("Water table"));
			cbWater.setMnemonic('W');
			pLine.add(cbApply=new JCheckBox("Applied conditions",true));
			cbApply.setMnemonic('A');
			pLine.add(cbVel=new JCheckBox("Velocity vectors",true));
			cbVel.setMnemonic('V');
			pLine.add(cbPlas=new JCheckBox("Plasticity indicators"));
			cbPlas.setMnemonic('P');
		
		// STRUCTURAL ITEMS
		JPanel pStruct=new JPanel2(new GridLayout(3,1));
            pStruct.setBorder(BorderFactory.createTitledBorder("Reinforcements"));
            pStruct.add(cbStruct=new JCheckBox("Elements"));
            cbStruct.setMnemonic('E');
            pStruct.add(cbStructAxial=new JCheckBox("Axial force"));
            cbStructAxial.setMnemonic('X');
            pStruct.add(ibAxialMax=new InputBox("Maximum",2,2));
			cbStructAxial.addActionListener(this);
			// The axial box is unticked at this point, so the maximum box starts disabled;
			// updateAxial keeps it in step later.
			ibAxialMax.setEnabled(cbStructAxial.isSelected());
		
		// Stack the stuff together
		JPanel pTop2=new JPanel2(new BorderLayout());
			pTop2.add(pLine,"North");
			pTop2.add(pStruct,"South");
		JPanel pTop=new JPanel2(new BorderLayout());
			pTop.add(pContour,"North");
			pTop.add(pZone,"Center");
			// The contour and model panels stack on the left (West), and the line and
			// reinforcement panels stack on the right (East).
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(pTop,"West");
			getContentPane().add(pTop2,"East");
		setResizable(false);
		pack();
		finishMakingDialog();
	}
	
	// Save file holding the final FOS state
	private String fossave="FoSmode.fsv";
	/**
	 * Replaces the default save name; init checks and restores whichever name is current when it
	 * runs.
	 */
	public void setFosName(String name) { fossave=name; }
	
	/**
	 * Returns false after a warning, restoring nothing, when the save file is missing. Otherwise
	 * it locks the project record if one exists, restores the file, requests model data, pushes
	 * two commands, disables the viewport popup button and returns true.
	 */
	public boolean init() {
		if (!Ui.doesFileExist(fossave)) {
			Ui.messageDialog("Warning","No save file for FOS final state");
			return false;
		}
		// Restore final state FOS
		if (FlacManager.getProjectRecord()!=null) {
			FlacManager.getProjectRecord().setEnabled(false);
		}
		FlacManager.getBridgeInfo().commandRestore(fossave);
		FlacManager.getBridgeInfo().requestModelData();
		FlacManager.getBridgeInfo().commandPush("set plot giic");
		FlacManager.getBridgeInfo().commandPush("!resetview");
		FlacManager.getMainFrame().mViewport.bPopup.setEnabled(false);
		return true;
	}
	/**
	 * Every result begins with "fos iwhite ". Calling this has side effects: it may push a gp_avg
	 * command and may rewrite the axial maximum text.
	 */
	public String getPlot() {
		StringBuffer plot=new StringBuffer();
		
		// Contouring options
		plot.append("fos iwhite ");
		// "Off (No fill)" adds no contour keyword at all.
		if (!rbOff.isSelected()) {
			if (rbMaterial.isSelected()) {
				plot.append("group ");

			} else if (rbSSR.isSelected()) {
                int n=cbContourType.getSelectedIndex();
                if (n==0) {
                    plot.append("ssr fill zero ");
                } else {
                    plot.append("ex_2 fill zero alias 'Shear Strain Rate Contours' ");
                    // With two items, only index 1 reaches this line, so 2-n gives "set gp_avg 1".
                    FlacManager.getBridgeInfo().commandPush("set gp_avg "+(2-n));
                }
				if (cbContourRange.isSelected()) {
					// An empty box skips that bound, so a range can set only a minimum or only a
					// maximum.
					if (!ibContourMin.tf.getText().equals("")) {
						plot.append("min="+Convert.getFloat(ibContourMin.tf.getText())+" ");
					}
					if (!ibContourMax.tf.getText().equals("")) {
						plot.append("max="+Convert.getFloat(ibContourMax.tf.getText())+" ");
					}
				}
			}
		}
		
		// Structural reinforcements
		if (cbStructAxial.isSelected()) {
			float max=Convert.getFloat(ibAxialMax.tf.getText());
			// The text is normalised in place: a value read as zero clears the box, and any other
			// value is rewritten in float form, for example "5" becomes "5.0". A zero maximum also
			// means no "max" clause is added below.
			if (max==0f) ibAxialMax.tf.setText("");
			else if (max!=0f) ibAxialMax.tf.setText(""+max);
			plot.append("struct axial fill white ");
			if (max!=0f)
				plot.append("max "+max+" ");
		}
		
		
		// Model items
		if (rbGrid.isSelected())			plot.append("grid ");
		else if (rbBound.isSelected())		plot.append("boundary ");
		
		// Line items
		if (cbStruct.isSelected())			plot.append("cable ");
		if (cbWater.isSelected())			plot.append("water lblue ");
		if (cbApply.isSelected())			plot.append("apply white ");
		if (cbVel.isSelected())				plot.append("velocity white ");
		// No trailing space is needed because this is the last keyword appended.
		if (cbPlas.isSelected())			plot.append("plasticity no_past");
		
		return plot.toString();
	}
	public void createTool() {
	}
	
	// Event handler methods
	public void updateContourRange() {
		// Both bound boxes follow the one check box, so they are always enabled or disabled
		// together.
		ibContourMin.setEnabled(cbContourRange.isSelected());
		ibContourMax.setEnabled(cbContourRange.isSelected());
	}
	public void updateAxial() {
		ibAxialMax.setEnabled(cbStructAxial.isSelected());
	}
	public void actionPerformed(ActionEvent e) {
		// The base dialog handles the event first; after that, only the two check boxes that gate
		// input boxes need handling here.
		super.actionPerformed(e);
		if (e.getSource()==cbStructAxial)
			updateAxial();
		else if (e.getSource()==cbContourRange)
			updateContourRange();
	}
	// Save/Restore State
	public void saveState(BufferedWriter bw,int level) throws IOException {
        // Contour choice is coded 0 off, 1 materials, 2 shear strain rate, matching the decoding
        // in restoreState.
        int n=0;
        if (rbMaterial.isSelected()) n=1;
        else if (rbSSR.isSelected()) n=2;
		// Each line is "<level> <tag> <value>" ending in CRLF, for example "2 contour 2".
		bw.write(""+level+" contour "+n+"\r\n");
        bw.write(""+level+" type "+cbContourType.getSelectedIndex()+"\r\n");
        if (cbContourRange.isSelected()) {
            float x1=Convert.getFloat(ibContourMin.tf.getText());
            float x2=Convert.getFloat(ibContourMax.tf.getText());
            // When both bounds read as the same value, no conrange line is written, so a restore
            // leaves Range unticked.
            if (x1!=x2)
                bw.write(""+level+" conrange "+x1+","+x2+"\r\n");
        }
        n=0;
		// Model items are coded 0 none, 1 boundary, 2 mesh, matching the decoding in restoreState.
		if (rbBound.isSelected()) n=1;
        else if (rbGrid.isSelected()) n=2;
		bw.write(""+level+" model "+n+"\r\n");
        bw.write(""+level+" water "+cbWater.isSelected()+"\r\n");
        bw.write(""+level+" apply "+cbApply.isSelected()+"\r\n");
        bw.write(""+level+" velocity "+cbVel.isSelected()+"\r\n");
        bw.write(""+level+" plasticity "+cbPlas.isSelected()+"\r\n");
        bw.write(""+level+" element "+cbStruct.isSelected()+"\r\n");
        // The axial tags are written only when elements are on; a state saved with elements off
        // leaves the axial widgets unchanged on restore.
        if (cbStruct.isSelected()) {
            bw.write(""+level+" elementaxial "+cbStructAxial.isSelected()+"\r\n");
            if (cbStructAxial.isSelected()) {
                float max=Convert.getFloat(ibAxialMax.tf.getText());
                bw.write(""+level+" elementaxialmax "+max+"\r\n");
            }
        }
	}
	public void restoreState(Parser p,int level0) throws IOException {
		// matchTag's result picks the case: tags[i] is handled by case i+1 and 0 means no match,
		// so adding or reordering tags requires renumbering the cases.
		final String tags[]={
			"contour","type","conrange","model","water","apply","velocity","plasticity",
            "element","elementaxial","elementaxialmax"
        };
		int n;
        
        p.reset();
        // Range must be cleared first because it has no tag of its own; it is ticked only if a
        // conrange line is read.
        cbContourRange.setSelected(false);              // False by default, it will be set to true if "conrange" is in the list
		while (p.readyLine(level0)) {
			switch (p.matchTag(tags,false)) {
			case 0:				// Unknown tag
				System.err.println("*** ProjectModels.restoreState: Unknown tag:"+p.saveline);
				p.resetLevel(p.getLevel());
				break;
			case 1:				// contour
				n=p.getDataInt();
                rbOff.setSelected(n==0);
                rbMaterial.setSelected(n==1);
                rbSSR.setSelected(n==2);
				p.resetLevel(p.getLevel());
				break;
            case 2:             // type
                cbContourType.setSelectedIndex(p.getDataInt());
				p.resetLevel(p.getLevel());
                break;
			case 3:				// conrange
                // Exactly two floats are read, filling Minimum and then Maximum.
                float x[]=p.getDataFloatList(2);
				ibContourMin.tf.setText(""+x[0]);
                ibContourMax.tf.setText(""+x[1]);
                cbContourRange.setSelected(true);               // If this tag appears set it to true
				p.resetLevel(p.getLevel());
                break;
			case 4:				// model
				n=p.getDataInt();
                rbNoZone.setSelected(n==0);
                rbBound.setSelected(n==1);
                rbGrid.setSelected(n==2);
				p.resetLevel(p.getLevel());
                break;
			case 5:				// water
				cbWater.setSelected(p.getDataBoolean());
				p.resetLevel(p.getLevel());
                break;
			case 6:				// apply
				cbApply.setSelected(p.getDataBoolean());
				p.resetLevel(p.getLevel());
                break;
            case 7:             // velocity
                cbVel.setSelected(p.getDataBoolean());
                p.resetLevel(p.getLevel());
                break;
			case 8:				// plasticity
				cbPlas.setSelected(p.getDataBoolean());
				p.resetLevel(p.getLevel());
                break;
            case 9:             // element
                cbStruct.setSelected(p.getDataBoolean());
                p.resetLevel(p.getLevel());
                break;
            case 10:            // elementaxial
                cbStructAxial.setSelected(p.getDataBoolean());
                p.resetLevel(p.getLevel());
                break;
            case 11:            // elementaxialmax
                // A zero maximum leaves the box text untouched, consistent with getPlot treating
                // zero as no limit.
                float max=p.getDataFloat();
                if (max!=0f)
                    ibAxialMax.tf.setText(""+max);
                p.resetLevel(p.getLevel());
                break;
            }
		}
		// setSelected on a check box fires no ActionEvent, so the input boxes' enabled state is
		// synced here by hand.
		updateAxial();
		updateContourRange();
	}
}
