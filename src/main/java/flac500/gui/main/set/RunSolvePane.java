/*
 * Builds a Swing settings pane where the user chooses which calculation modes (mechanical,
 * dynamic, creep, groundwater, thermal) are active, plus time limits, plot updates and autosave,
 * before a solve. createTool builds the widgets and must run before anything that reads them.
 * initValues copies current model values from acom into fields, fillInput pushes those fields into
 * the widgets, and updateDisplay recomputes which controls are enabled and the mode label. execute
 * reads the widgets back via saveInput, collects on/off commands for flags that differ from acom
 * via getChange, pushes them, then issues one solve command with an argument string.
 * actionPerformed clears conflicting checkboxes and refreshes the display.
 */
package flac500.gui.main.set;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.com.acom;
import flac500.gui.main.tools.flac.FlacInfo;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

public class RunSolvePane extends BasePane implements ActionListener {
	/**
	 * These labels also serve as the checkboxes' action commands, which Swing defaults to the
	 * button text, so actionPerformed can identify the clicked box by comparing against them;
	 * sConsTime1 and sConsTime2 are swapped into the groundwater age box by updateDisplay.
	 */
	public static final String sConsTime1 = "Consolidation time limit <age>";
	public static final String sConsTime2 = "Flow time limit <age>";
	public static final String sAutoStep = "Auto (mechanical substep)";
	public static final String sCreeTime = "Creep time limit <age>";
	public static final String sTherTime = "Thermal time limit <age>";
	public static final String sTemperat = "Temperature";
	public static final String sDynaTime = "Dynamic time limit <age>";
	public static final String sMech = "Mechanical calculations?";
	public static final String sDynam = "Dynamic calculations?";
	public static final String sCreep = "Creep calculations?";
	public static final String sGW = "Groundwater calculations?";
	public static final String sTherm = "Thermal calculations?";
	public static final String sPlotUpdate = "Update interval [5-3600 sec]";
	public static final String sElastic = "Solve initial equilibrium as elastic model";
	
	InputBox iConsTime;
	InputBox iCreeTime;
	InputBox iTherTime;
	InputBox iTemp;
	InputBox iDynaTime;
	
	InputBox iPlotUpdate;
	JCheckBox cbMech;
	JCheckBox cbDynam;
	JCheckBox cbGW;
	JCheckBox cbTherm;
	JCheckBox cbPlotUpdate;
	JCheckBox cbElastic;
	JCheckBox cbAutoStep;
	JCheckBox cbCreeTime;
	JCheckBox cbTherTime;
	JLabel lRun;
	
	InputBox ibSaveName;
	JCheckBox cbSave;
	
	/**
	 * Working copies of model settings; the int flags use 1 for on and 0 for off, matching acom,
	 * so getChange and execute can compare them directly and emit only what changed.
	 */
	float cons; // flow/consol. age
	int auto;  // auto-step flag
	int crti; // creep-time flag
	float crtime; // creep-age
	int thti; // thermal-time flag
	float thtime; // thermal-age
	float temp; // const. temperature
	float dtime;  // dyn. time limit
	int noopt;
	boolean mech;
	boolean dynam;
	boolean creep;
	boolean gwflow;
	boolean thermal;
	
	/**
	 * Seconds between plot updates, where 0 means off; saveInput clamps any nonzero value into 5
	 * to 3600.
	 */
	public int plotupdate = 20;
	boolean elastic;
	/**
	 * A null or empty name means no autosave; fillInput ticks the save box only when this is
	 * non-empty.
	 */
	public String savename;
	
	/**
	 * Set in fillInput from FlacInfo; updateDisplay uses them to gate the elastic option and the
	 * creep controls.
	 */
	boolean anyplastic;
	boolean anycreep;
	
	/**
	 * Kept so updateDisplay can retitle the groundwater sub-panel's border as the
	 * mechanical/groundwater combination changes.
	 */
	TitledBorder tb;
	
	/**
	 * Builds nested BorderLayout panels: a mode label on top, then mechanical, dynamic and thermal
	 * groups on the left and plot, save, creep and groundwater groups on the right; showBusy is
	 * cleared in finally so the busy state ends even if construction throws.
	 */
	public void createTool() {
		FlacManager.getMainFrame().showBusy(true);
		try {		
			final JPanel2 pMech = new JPanel2(new GridLayout(2,1));
			pMech.setBorder(BorderFactory.createTitledBorder("Mechanical"));
			
				pMech.add(cbMech = new JCheckBox(sMech));
				cbMech.addActionListener(this);
				pMech.add(cbElastic = new JCheckBox(sElastic));
				cbElastic.addActionListener(this);
			
			final JPanel2 pPlotUpdate = new JPanel2(new BorderLayout());
			pPlotUpdate.setBorder(BorderFactory.createTitledBorder("Plot Updates"));
					
				pPlotUpdate.add(iPlotUpdate = new InputBox(sPlotUpdate, 1, 1), BorderLayout.CENTER);
				pPlotUpdate.add(cbPlotUpdate = new JCheckBox(""), BorderLayout.WEST);
					cbPlotUpdate.addActionListener(this);
								
			final JPanel2 pSave = new JPanel2(new BorderLayout());
			pSave.setBorder(BorderFactory.createTitledBorder("Autosave model state after solve"));
			pSave.add(cbSave = new JCheckBox(""),BorderLayout.WEST);
				cbSave.addActionListener(this);
			pSave.add(ibSaveName = new InputBox("File name", 0), BorderLayout.CENTER);
				
			final JPanel2 pDynam = new JPanel2(new GridLayout(3,1));
			pDynam.setBorder(BorderFactory.createTitledBorder("Dynamic"));
			
				pDynam.add(cbDynam = new JCheckBox(sDynam));
					cbDynam.addActionListener(this);
				pDynam.add(iDynaTime = new InputBox(sDynaTime, 2, 2));
				
			final JPanel2 pCreep = new JPanel2(new BorderLayout());
			pCreep.setBorder(BorderFactory.createTitledBorder("Creep"));
			
				pCreep.add(cbCreeTime = new JCheckBox(sCreeTime), BorderLayout.WEST);
					cbCreeTime.addActionListener(this);	
				pCreep.add(iCreeTime = new InputBox("", 2, 2), BorderLayout.EAST);
					cbCreeTime.addActionListener(this);			
			
			final JPanel2 pGW2 = new JPanel2(new GridLayout(2,1));
				// Starts with an empty title; updateDisplay sets the real one.
				pGW2.setBorder(tb=BorderFactory.createTitledBorder(""));
				pGW2.add(iConsTime = new InputBox(sConsTime1, 2, 2));
				pGW2.add(cbAutoStep = new JCheckBox(sAutoStep));
						
			final JPanel2 pGW = new JPanel2(new BorderLayout());
			pGW.setBorder(BorderFactory.createTitledBorder("Groundwater"));
			
				pGW.add(cbGW = new JCheckBox(sGW), BorderLayout.NORTH);
					cbGW.addActionListener(this);
					
				pGW.add(pGW2 , BorderLayout.CENTER);
				
			// Puts the thermal age checkbox and its value box in one row of the three-row thermal
			// grid.
			final JPanel2 pTherm2 = new JPanel2(new BorderLayout());
			
				pTherm2.add(cbTherTime = new JCheckBox(sTherTime), BorderLayout.WEST);
					cbTherTime.addActionListener(this);
				pTherm2.add(iTherTime = new InputBox("", 2, 2), BorderLayout.CENTER);
			
			final JPanel2 pTherm = new JPanel2(new GridLayout(3,1));
			pTherm.setBorder(BorderFactory.createTitledBorder("Thermal"));
			
				pTherm.add(cbTherm = new JCheckBox(sTherm));
					cbTherm.addActionListener(this);
				pTherm.add(pTherm2);
				pTherm.add(iTemp = new InputBox(sTemperat, 2, 2));
					
			final JPanel2 p1 = new JPanel2(new BorderLayout());
			p1.add(pPlotUpdate, BorderLayout.NORTH);
			p1.add(pSave, BorderLayout.SOUTH);	
				
			final JPanel2 p2 = new JPanel2(new BorderLayout());
			p2.add(pCreep , BorderLayout.NORTH);
			p2.add(pGW, BorderLayout.SOUTH);
		
			final JPanel2 p3 = new JPanel2(new BorderLayout());
			p3.add(p1, BorderLayout.NORTH);
			p3.add(p2, BorderLayout.SOUTH);
			
			final JPanel2 p4 = new JPanel2(new BorderLayout());
			p4.add(pMech, BorderLayout.NORTH);
			p4.add(pDynam, BorderLayout.CENTER);
			p4.add(pTherm, BorderLayout.SOUTH);
			
			final JPanel2 p5 = new JPanel2(new BorderLayout());
			p5.add(p4, BorderLayout.WEST);
			p5.add(p3, BorderLayout.EAST);
			
			final JPanel2 p6 = new JPanel2(new BorderLayout());
				p6.setBorder(BorderFactory.createTitledBorder("Calculation mode"));
			p6.add(lRun = new JLabel(" "), BorderLayout.CENTER);
			lRun.setForeground(Color.blue);
			
			setLayout(new BorderLayout());
			add(p6, BorderLayout.NORTH);
			add(p5, BorderLayout.SOUTH);
				
		} finally {
			FlacManager.getMainFrame().showBusy(false);
		}			
	}
	
	/**
	 * Creep age, thermal age and consolidation age all start from the same acom.age, and both age
	 * flags from acom.ageflg; creep is treated as active whenever the creep timestep acom.dt is
	 * positive.
	 */
	public void initValues() {
		cons = acom.age;
		auto = acom.gwauto;
		crti = acom.ageflg;
		crtime = acom.age;
		thti = acom.ageflg;
		thtime = acom.age;
		temp  = acom.eqth1;
		dtime = acom.dysolt;
		mech = (acom.mecflg == 1);
		dynam = (acom.dyflag == 1);
		creep = (acom.dt > 0);
		gwflow = (acom.floflg == 1);
		thermal = (acom.thflag == 1);
	}
	
	/**
	 * Needs createTool to have run, since it writes into the widget fields; the elastic box is
	 * cleared on every fill, so that choice never carries over from a previous solve.
	 */
	public void fillInput() {
		iConsTime.tf.setText("" + cons);
		iCreeTime.tf.setText("" + crtime);
		iTherTime.tf.setText("" + thtime);
		iTemp.tf.setText("" + temp);
		iDynaTime.tf.setText("" + dtime);
		
		iPlotUpdate.tf.setText("" + plotupdate);
		cbElastic.setSelected(false);
		
		anyplastic = (((FlacInfo)FlacManager.getFlacInfo()).usePlasticModels());
		anycreep = (((FlacInfo)FlacManager.getFlacInfo()).useCreepModels());
		
		// A saved name of null or "" leaves the box unticked and the field blank; otherwise the
		// name is shown again.
		cbSave.setSelected(savename != null && !savename.equals(""));
		if (cbSave.isSelected()) {
			ibSaveName.tf.setText(savename);
		} else {
			ibSaveName.tf.setText("");
		}
		
		cbAutoStep.setSelected(auto == 1);
		cbCreeTime.setSelected(crti == 1);
		cbTherTime.setSelected(thti == 1);
		
		cbMech.setSelected(mech);
		cbDynam.setSelected(dynam);
		cbGW.setSelected(gwflow);
		cbTherm.setSelected(thermal);		
		
		updateDisplay();
	}
	
	/**
	 * Copies widget state back into the fields, turning checkboxes into 0/1 flags so execute can
	 * compare them against acom.
	 */
	public void saveInput() {
		cons = Convert.getFloat(iConsTime.tf.getText());
		if (cbAutoStep.isSelected()) auto = 1;
		else auto = 0;
		if (cbCreeTime.isSelected()) crti = 1;
		else crti = 0;
		crtime = Convert.getFloat(iCreeTime.tf.getText());
		if (cbTherTime.isSelected()) thti = 1;
		else thti = 0;
		thtime = Convert.getFloat(iTherTime.tf.getText());
		temp = Convert.getFloat(iTemp.tf.getText());
		dtime = Convert.getFloat(iDynaTime.tf.getText());
		
		// Traced: box unticked gives 0; 2 gives 5; 5000 gives 3600; -3 gives 0; 0 stays 0, which
		// means off.
		boolean b = cbPlotUpdate.isSelected();
		if (!b) {
			plotupdate = 0;
		} else {
			plotupdate = Convert.getInt(iPlotUpdate.tf.getText());
			if (plotupdate < 0) plotupdate = 0;
			else if (plotupdate > 0) {
				if (plotupdate > 0 && plotupdate < 5) plotupdate = 5;
				if (plotupdate > 3600) plotupdate = 3600;
			}
		}
		elastic = cbElastic.isSelected();
		
		if (cbSave.isSelected()) savename = ibSaveName.tf.getText();
		else savename = null;
		
		mech = cbMech.isSelected();
		dynam = cbDynam.isSelected();
		gwflow = cbGW.isSelected();
		thermal = cbTherm.isSelected();
	}
	
	/**
	 * Appends a SetState only for a mode whose checkbox now differs from its acom flag, so
	 * unchanged modes send no command. If dynamic is on while a creep timestep or acom.adtflg is
	 * set, the user is told and a crdt 0 command is added.
	 */
	public void getChange(SetList sl) {
		if (mech != (acom.mecflg == 1)) {
			if (!mech) sl.add(new SetState("mechanical","off"));
			else sl.add(new SetState("mechanical","on"));
		}
		
		if (dynam != (acom.dyflag == 1)) {
			if (!dynam) sl.add(new SetState("dyn","off"));
			else sl.add(new SetState("dyn","on"));
		}
		
		if (gwflow != (acom.floflg == 1)) {
			if (!gwflow) sl.add(new SetState("flow","off"));
			else sl.add(new SetState("flow","on"));
		}
		
		if (thermal != (acom.thflag == 1)) {
			if (!thermal) sl.add(new SetState("thermal","off"));
			else sl.add(new SetState("thermal","on"));
		}
                
                if (dynam && (acom.dt !=0 || acom.adtflg == 1)) {
                  Ui.messageDialog("Note:",
                   "Creep should not be turned on at the same time as dynamic."
                    +"\nThe creep timestep has been set to zero. (off)");
                  SetState ss = new SetState("crdt", "0");
                  sl.add(ss);
                }
		
		// The cycling dialog is initialized with 0 for an elastic solve and 1 otherwise.
		String sSolve = "solve";
		if (elastic) {
			FlacManager.getBridgeInfo().initializeCyclingDialog(0);
			sSolve += " elastic";
		} else {
			FlacManager.getBridgeInfo().initializeCyclingDialog(1);
		}
	}
	
	/**
	 * Order matters: saveInput must run first so the fields reflect the widgets, and all set
	 * commands are pushed before the solve command.
	 */
	public void execute() {
		String solvearg;
		saveInput();
		final SetList sl = new SetList();
		getChange(sl);
		// Walks the list from front along next, so commands go out in the order getChange added
		// them.
		SetState ss = sl.front;
		
		while (ss != null) {
			FlacManager.getBridgeInfo().commandPush(ss.toString());
			ss=ss.next;
		}
		
		// Only the first matching branch supplies the age argument. A changed temperature or
		// dytime is appended after it. For example, cons 10 against age 5 with auto switched on
		// gives " auto on age 10.0".
		if ((cons!=acom.age) && auto!=acom.gwauto && auto==0) 
			solvearg=" auto off age "+cons;
		else if ((cons!=acom.age) && auto!=acom.gwauto && auto==1) 
			solvearg=" auto on age "+cons;
		else if (cons!=acom.age) solvearg = " age "+cons;
		else if (auto != acom.gwauto && auto==0) solvearg=" auto off";
		else if (auto != acom.gwauto && auto==1) solvearg=" auto on";
		else if ((crti != acom.ageflg && crti==0))  solvearg=" noage";
		else if (((crti != acom.ageflg && crti==1)) || crtime!=acom.age) 
			solvearg=" age "+crtime;
		else if ((thti != acom.ageflg && thti==0)) solvearg=" noage";
		else if ((thti != acom.ageflg && thti==1) || thtime!=acom.age) 
			solvearg=" age "+thtime;
		else solvearg="";
		// Temperature and dynamic time limit are appended only when they differ from acom,
		// independent of which age branch was taken.
		if (temp!=acom.eqth1) solvearg+=" temperature "+temp;
		if (dtime!=acom.dysolt) solvearg+=" dytime "+dtime;
		
	    // Added last, after any age, temperature and dytime parts.
	    if (elastic) solvearg += " elastic";
	    
	    FlacManager.getBridgeInfo().commandSolve(solvearg);
	}
	
	/**
	 * Recomputes enable states from the current checkboxes rather than the fields, so it reflects
	 * unsaved edits. With mechanical off and groundwater on, the age box is labelled as flow time
	 * and the coupling title is cleared.
	 */
	public void updateDisplay() {
		if (!cbMech.isSelected() && cbGW.isSelected()) {
			iConsTime.l.setText(sConsTime2); 
			tb.setTitle("");  
		} else {
			iConsTime.l.setText(sConsTime1);
			tb.setTitle("GW-Mechanical coupling");
		}
		
		// Dynamic needs the dynamic configuration, mechanical on and elastic off, while elastic
		// needs dynamic off, so at most one of the two can be ticked and enabled at a time.
		cbDynam.setEnabled(FlacManager.getConfigInfo().dynamic && cbMech.isSelected() && !cbElastic.isSelected());
		iDynaTime.setEnabled(cbDynam.isSelected() && cbDynam.isEnabled());
			
		// Elastic also needs at least one plastic model and acom.isolelflg equal to 0.
		cbElastic.setEnabled(anyplastic &&  !cbDynam.isSelected() && cbMech.isSelected() && acom.isolelflg==0);
		
		// Creep age needs creep models in use, the creep configuration and mechanical on.
		cbCreeTime.setEnabled(anycreep && FlacManager.getConfigInfo().creep	&& cbMech.isSelected());
		iCreeTime.setEnabled(anycreep && cbCreeTime.isSelected() && cbCreeTime.isEnabled());
		
		cbTherm.setEnabled(FlacManager.getConfigInfo().thermal);
		cbTherTime.setEnabled(cbTherm.isSelected());
		iTherTime.setEnabled(cbTherm.isSelected() && cbTherTime.isSelected());
		
		iTemp.setEnabled(cbTherm.isSelected() && cbTherm.isEnabled());
			
		cbGW.setEnabled(FlacManager.getConfigInfo().gwflow);
		iConsTime.setEnabled(cbGW.isSelected() && cbGW.isEnabled());
		// The auto substep option only makes sense for coupled groundwater and mechanical runs.
		cbAutoStep.setEnabled(cbGW.isSelected()
				&& cbMech.isSelected());

		iPlotUpdate.setEnabled(cbPlotUpdate.isSelected());
		// The elastic option disables plot-update control; actionPerformed also unticks it when
		// elastic is clicked.
		cbPlotUpdate.setEnabled(!cbElastic.isSelected());
		
		ibSaveName.setEnabled(cbSave.isSelected());
		
		// Label trace: mechanical and dynamic ticked with groundwater ticked gives "Dynamic -
		// Groundwater"; mechanical alone with acom.dt 0 and acom.adtflg not 1 gives "Mechanical";
		// nothing ticked gives "None enabled!". Groundwater wins over thermal for the second part.
		String a;
		if (!cbMech.isSelected()) a = null;
		else if (cbDynam.isSelected()) a = "Dynamic";
		else {
			if (acom.dt == 0 && acom.adtflg != 1) a = "Mechanical";
			else a = "Creep";
		}
		
		String b;
		if (cbGW.isSelected()) b = "Groundwater";
		else if(cbTherm.isSelected()) b = "Thermal";
		else b = null;
		
		if (a != null && b != null) lRun.setText(a + " - " + b);
		else {
			if (a != null) lRun.setText(a);
			else if (b != null) lRun.setText(b);
			else lRun.setText("None enabled!");
		}
		
		repaint();
		
	}
	
	/**
	 * Clicking groundwater clears thermal and vice versa; clicking creep age clears dynamic and
	 * vice versa; clicking elastic clears dynamic and plot updates. These fire on any click,
	 * including unticking, and then the display is refreshed.
	 */
	public void actionPerformed(final ActionEvent e) {

		final String x = e.getActionCommand();
		
		if (x.equals(sGW)) cbTherm.setSelected(false);
		if (x.equals(sTherm)) cbGW.setSelected(false);
		
		if (x.equals(sCreeTime)) cbDynam.setSelected(false);
		if (x.equals(sDynam)) cbCreeTime.setSelected(false);
		
		if (x.equals(sElastic)) {
			cbDynam.setSelected(false);
			cbPlotUpdate.setSelected(false);
		}
		updateDisplay();
	}
	
	/**
	 * Shows a new pane inside a BoxDialog titled Settings.
	 */
	public static void main(String args[]) {
		RunSolvePane sp = new RunSolvePane();
		BoxDialog bd = new BoxDialog("Settings", sp, true, "Help text");
		bd.setVisible(true);
	}
	
}
