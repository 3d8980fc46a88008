/*
 * Swing editor panel for groundwater settings, arranged as four tabs: standard flow, fast flow,
 * ATS and water properties. initValues copies the current settings from acom into plain fields.
 * fillInput pushes those fields into the widgets, and saveInput reads the widgets back into the
 * fields. getChange then compares the fields with acom and adds a SetState entry to the SetList
 * for each difference. createTool must run before fillInput, saveInput, getChange's caller or any
 * update method, because all of them dereference the widgets it builds. actionPerformed keeps
 * widget enablement in step with the checkboxes while the user edits.
 */
package flac500.gui.main.set;

import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.com.acom;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * Editor for groundwater options
 */

public class GWPane extends BasePane implements ActionListener
{
	/**
	 * Each checkbox text also serves as that checkbox's action command, because Swing buttons
	 * default their command to their text, and actionPerformed matches events against these
	 * constants; editing a label text therefore changes which branch an event takes.
	 */
	public final static String sGWflow = "<flow> groundwater calculation?";

	public final static String sGWtime = "<gwtime> Groundwater time";
	public final static String sGWbulk1 = "<water bulk> modulus";
	public final static String sGWdens1 = "<water density>";
	public final static String sGWtens1 = "<water tension> limit";
	public final static String sGWbiotw = "<water biot_c> Biot coefficient";
	public final static String sATS = "<ats> Automatic total stress update";
	public final static String sGWsteps = "<ngw> gw steps/mech step";
	public final static String sGWmss = "<nmech> mech substeps/mech step";
	public final static String sFF = "<fast flow> fluid calculation?";
	public final static String sFFinc = "<incflow> fast incompressible fluid flow?";
	public final static String sFFrel = "<fpcoef> Relaxation parameter";
	public final static String sFFaunb = "<aunb> Average unbalanced fluid volume limit";
	public final static String sFFmunb = "<munb> Maximum unbalanced fluid volume limit";
	public final static String sImpl = "<implicit> solution scheme?";
	public final static String sImplDt = "<gwdt> Groundwater time step";
	public final static String sFUNSAT = "<funsat> Fast unsatuated flow calculation ?";
	public final static String sFASTWB = "<fastwb> Water bulk scaling with permeability, porosity";
	public final static String sNFUNSTEP = "<nfunstep> Number of 'small' steps";
	public final static String sSetBiot = "Set Biot on ?";


	// Flow tab

	JCheckBox cbGWflow;
	InputBox iGWtime;
	InputBox iGWsteps;
	InputBox iGWmss;






	InputBox iGWbulk1;
	InputBox iGWdens1;

	InputBox iGWtens1;
	InputBox iGWbiotw;
	JCheckBox cbATS;

	JCheckBox cbFF;
	JCheckBox cbFFinc;
	InputBox iFFrel;
	InputBox iFFaunb;
	InputBox iFFmunb;

	JCheckBox cbImpl;
	InputBox iImplDt;






	JCheckBox cbFUNSAT;
	JCheckBox cbFASTWB;
	JLabel lNFUNSTEP;
	InputBox iNFUNSTEP;








	private JLabel lGWtime;
	private JLabel lGWsteps;
	private JLabel lGWmss;
	private JLabel lImplDt;


	private JLabel lGWbulk1;
	private JLabel lGWdens1;
	private JLabel lGWtens1;
	private JLabel lGWbiotw;

	private JLabel lFFre1;
	private JLabel lFFaunb;
	private JLabel lFFmunb;

	private JCheckBox cbSetBiot;

	/**
	 * Flags are held as ints so they can be compared directly with the matching acom fields in
	 * getChange; saveInput stores only 0 or 1 in the checkbox-backed ones.
	 */
	int GWflow;
	float GWtime;
	float GWbulk1;
	float GWdens1;
	float GWtens1;
	float GWbiotw;
	int ats;

	int GWsteps;
	int GWmss;
	int FF;
	float FFrel;
	float FFaunb;
	float FFmunb;
	int Impl;
	float ImplDt;

	int FFinc;

	int nfunstep;
	int funsat;
	int fastwb;
	int bioflag;
	int atsflag;

	public void createTool()
	{

// The busy indicator is cleared in the finally block, so it is switched off even if building the
// widgets throws.
FlacManager.getMainFrame().showBusy(true);
try {



		// fluid flow parameters
		cbGWflow = new JCheckBox(sGWflow);
		cbGWflow.addActionListener(this);

		lGWtime = new JLabel(sGWtime);
		iGWtime = new InputBox("", 2, 2);


		JPanel2 pGWtime = new JPanel2(new BorderLayout());
		pGWtime.add(lGWtime,"Center");
		pGWtime.add(iGWtime,"East");


		lGWsteps = new JLabel(sGWsteps);
		iGWsteps = new InputBox("", 1, 1);


		JPanel2 pGWsteps = new JPanel2(new BorderLayout());
		pGWsteps.add(lGWsteps,"Center");
		pGWsteps.add(iGWsteps,"East");

		lGWmss = new JLabel(sGWmss);
		iGWmss = new InputBox("",1 ,2);

		JPanel2 pGWmss = new JPanel2(new BorderLayout());
		pGWmss.add(lGWmss,"Center");
		pGWmss.add(iGWmss,"East");

		lImplDt = new JLabel(sImplDt);
		iImplDt = new InputBox("", 2,1);

		JPanel2 pImplDt = new JPanel2(new BorderLayout());
		pImplDt.add(lImplDt,"Center");
		pImplDt.add(iImplDt,"East");

		cbImpl = new JCheckBox(sImpl);
		cbImpl.addActionListener(this);

		cbSetBiot =new JCheckBox(sSetBiot);
		cbSetBiot.addActionListener(this);


		JPanel2 pFlow = new JPanel2();

		pFlow.setBorder(BorderFactory.createTitledBorder(""));
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		pFlow.setLayout(gridbag);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// With gridwidth REMAINDER each component ends its own row, so the components stack
		// vertically in the order they are added.
		constraints.gridx = 1;


		gridbag.setConstraints(cbGWflow, constraints);
		pFlow.add(cbGWflow);

		gridbag.setConstraints(pGWtime, constraints);
		pFlow.add(pGWtime);

		gridbag.setConstraints(pGWsteps, constraints);
		pFlow.add(pGWsteps);

		gridbag.setConstraints(pGWmss, constraints);
		pFlow.add(pGWmss);

		gridbag.setConstraints(pImplDt, constraints);
		pFlow.add(pImplDt);

		gridbag.setConstraints(cbImpl, constraints);
		pFlow.add(cbImpl);

		gridbag.setConstraints(cbSetBiot, constraints);
		pFlow.add(cbSetBiot);



		// fast flow
		lFFre1 = new JLabel(sFFrel);
		iFFrel = new InputBox("", 2, 2);

		JPanel2 pFFre1 = new JPanel2(new BorderLayout());
		pFFre1.add(lFFre1,"Center");
		pFFre1.add(iFFrel,"East");

		lFFaunb = new JLabel(sFFaunb);
		iFFaunb = new InputBox("", 2, 2);

		JPanel2 pFFaunb = new JPanel2(new BorderLayout());
		pFFaunb.add(lFFaunb,"Center");
		pFFaunb.add(iFFaunb,"East");

		lFFmunb = new JLabel(sFFmunb);
		iFFmunb = new InputBox("", 2, 2);

		JPanel2 pFFmunb = new JPanel2(new BorderLayout());
		pFFmunb.add(lFFmunb,"Center");
		pFFmunb.add(iFFmunb,"East");


		cbFFinc = new JCheckBox(sFFinc);
		cbFFinc.addActionListener(this);


		cbFF = new JCheckBox(sFF);
		cbFF.addActionListener(this);


		// Four rows hold the fast-flow checkbox and the three labelled parameter rows, one per
		// row.
		JPanel2 pFastFlow = new JPanel2(new GridLayout(4,1));
		pFastFlow.setBorder(BorderFactory.createTitledBorder(" Fast saturated flow"));
		pFastFlow.add(cbFF);
		pFastFlow.add(pFFre1);
		pFastFlow.add(pFFaunb);
		pFastFlow.add(pFFmunb);


		JPanel2 pNFUNSTEP = new JPanel2(new BorderLayout());
		// The label and box are assigned to fields inside the add calls because updateFlow and
		// updateFF toggle them later.
		pNFUNSTEP.add(lNFUNSTEP = new JLabel(sNFUNSTEP),"Center");
		pNFUNSTEP.add(iNFUNSTEP = new InputBox("", 1, 1),"East");

		JPanel2 pFastUnsat = new JPanel2(new BorderLayout());
		pFastUnsat.setBorder(BorderFactory.createTitledBorder(" Fast unsaturated flow"));
		pFastUnsat.add(cbFUNSAT = new JCheckBox(sFUNSAT),"North");
		cbFUNSAT.addActionListener(this);
		pFastUnsat.add(pNFUNSTEP,"Center");

		JPanel2 pFastWb = new JPanel2(new BorderLayout());
		pFastWb.setBorder(BorderFactory.createTitledBorder(" Fast steady state flow"));
		pFastWb.add(cbFASTWB = new JCheckBox(sFASTWB),"Center");
		cbFASTWB.addActionListener(this);
		// updateFF reads and enables cbGWflow, cbFF, cbFUNSAT, cbFASTWB, cbFFinc and the fast-flow
		// rows, so it has to run after all of them are constructed, or it would fail on a null
		// field.
		updateFF();

		JPanel2 pFlowFrame = new JPanel2();

		pFlowFrame.setBorder(BorderFactory.createTitledBorder(""));
		gridbag = new GridBagLayout();
		constraints = new GridBagConstraints();
		pFlowFrame.setLayout(gridbag);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridx = 1;

		// The three fast-flow groups get gridheight 6, 3 and 2 respectively and still stack one
		// per row, because gridwidth stays REMAINDER.
		constraints.gridheight = 6;
		gridbag.setConstraints(pFastFlow, constraints);
		pFlowFrame.add(pFastFlow);
		constraints.gridheight = 3;
		gridbag.setConstraints(pFastUnsat, constraints);
		pFlowFrame.add(pFastUnsat);
		constraints.gridheight = 2;
		gridbag.setConstraints(pFastWb, constraints);
		pFlowFrame.add(pFastWb);


		// Properties
		lGWbulk1 = new JLabel(sGWbulk1);
		iGWbulk1 = new InputBox("", 2, 2);

		JPanel2 pGWbulk1 = new JPanel2(new BorderLayout());
		pGWbulk1.add(lGWbulk1,"Center");
		pGWbulk1.add(iGWbulk1,"East");

		lGWdens1 = new JLabel(sGWdens1);
		iGWdens1 = new InputBox("", 2, 2);

		JPanel2 pGWdens1 = new JPanel2(new BorderLayout());
		pGWdens1.add(lGWdens1,"Center");
		pGWdens1.add(iGWdens1,"East");

		lGWtens1 = new JLabel(sGWtens1);
		iGWtens1 = new InputBox("", 2, 2);

		JPanel2 pGWtens1 = new JPanel2(new BorderLayout());
		pGWtens1.add(lGWtens1,"Center");
		pGWtens1.add(iGWtens1,"East");


		JPanel2 pProperties = new JPanel2();

		pProperties.setBorder(BorderFactory.createTitledBorder(""));
		gridbag = new GridBagLayout();
		constraints = new GridBagConstraints();
		pProperties.setLayout(gridbag);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridx = 1;


		gridbag.setConstraints(pGWbulk1, constraints);
		pProperties.add(pGWbulk1);

		gridbag.setConstraints(pGWdens1, constraints);
		pProperties.add(pGWdens1);

		gridbag.setConstraints(pGWtens1, constraints);
		pProperties.add(pGWtens1);


		// ats

		cbATS = new JCheckBox(sATS);
		cbATS.addActionListener(this);

		// The Biot coefficient box sits on the ATS tab because updateATS enables it only when
		// atsflag is 1.
		iGWbiotw = new InputBox(sGWbiotw, 2, 1);


		JPanel2 pATS = new JPanel2();

		pATS.setBorder(BorderFactory.createTitledBorder(""));
		gridbag = new GridBagLayout();
		constraints = new GridBagConstraints();
		pATS.setLayout(gridbag);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridx = 1;


		gridbag.setConstraints(cbATS, constraints);
		pATS.add(cbATS);

		gridbag.setConstraints(iGWbiotw, constraints);
		pATS.add(iGWbiotw);


		// tabs
		JTabbedPane jtpGW = new JTabbedPane();

		jtpGW.add(pFlow,"Standard flow schemes");
		jtpGW.add(pFlowFrame,"Fast flow schemes");
		jtpGW.add(pATS,"ATS scheme");
		jtpGW.add(pProperties,"Properties");
		setLayout(new BorderLayout());
		add(jtpGW, "Center");

		// These calls run last because updateFlow spans widgets from several tabs. updateATS reads
		// the atsflag field, which stays 0 until initValues has run.
		updateFlow();
		updateATS();
		} finally { FlacManager.getMainFrame().showBusy(false); } // end of try/finally
	}

	/**
	* Initialize the data
	*/

	public void initValues()
	{
		// Only fields are touched here, not widgets, so this can run before or after createTool;
		// fillInput then shows the copied values.
		GWflow = acom.floflg;
		GWtime = acom.gwtime;

		GWbulk1 = acom.bulkw;
		GWdens1 = acom.rhow;

		GWtens1 = acom.ftens;
		GWbiotw = acom.biotw;
		GWsteps = acom.ngw;
		GWmss = acom.nmech;
		FF = acom.fastflg;
		FFrel = acom.fpcoef;
		FFaunb = acom.unbavl;
		FFmunb = acom.unbmaxl;
		Impl = acom.impflg;
		ImplDt = acom.gwtdel;

		nfunstep = acom.nfunstep;
		funsat = acom.funsflg;
		fastwb = acom.fwbflg;

		FFinc = acom.incflg;

		bioflag = acom.bioflg;
		atsflag = acom.atsflg;
	}

	/**
	* List the data
	*/

	public void fillInput()
	{

		// The density, bulk and tension labels are rebuilt with the current unit names each time
		// the panel is filled, so a change of units shows up on the next fill.
		lGWdens1.setText(sGWdens1+" ["+FlacManager.getUnitInfo().densityName+"]");
		String punit = "["+FlacManager.getUnitInfo().pressureName+"]";
		lGWbulk1.setText(sGWbulk1+" "+punit);
		lGWtens1.setText(sGWtens1+" "+punit);
		iGWbulk1.tf.setText(""+GWbulk1);

		cbGWflow.setSelected(GWflow == 1);
		cbSetBiot.setSelected(bioflag == 1);
		iGWtime.tf.setText(""+GWtime);

		iGWbulk1.tf.setText(""+GWbulk1);
		iGWdens1.tf.setText(""+GWdens1);
		iGWtens1.tf.setText(""+GWtens1);
		iGWbiotw.tf.setText(""+GWbiotw);

		iGWsteps.tf.setText(""+GWsteps);
		iGWmss.tf.setText(""+GWmss);
		// updateFlow sees the newly set cbGWflow but still sees the previous states of the
		// fast-flow, unsaturated and steady-state boxes, which are set further down.
		updateFlow();

		cbFF.setSelected(FF == 1);
		cbFFinc.setSelected(FFinc == 1);
		iFFrel.tf.setText(""+FFrel);
		iFFaunb.tf.setText(""+FFaunb);
		iFFmunb.tf.setText(""+FFmunb);


		cbImpl.setSelected(Impl == 1);
		iImplDt.tf.setText(""+ImplDt);

		cbFUNSAT.setSelected(funsat == 1);
		cbFASTWB.setSelected(fastwb == 1);
		iNFUNSTEP.tf.setText(""+nfunstep);
		// Runs after the fast-flow, unsaturated and steady-state boxes are set so enablement
		// reflects the loaded values.
		updateFF();

		// Setting the box alone does not change atsflag; updateATS below uses the field copied in
		// by initValues.
		cbATS.setSelected(atsflag == 1);

		updateATS();
	}

	/**
	* Get user changes
	*/

	public void saveInput()
	{
		// bioflag is not read here: only actionPerformed copies cbSetBiot into it, so the Biot
		// choice reaches getChange solely through that callback.
		if (cbGWflow.isSelected()) GWflow = 1; else GWflow = 0;
		GWtime = Convert.getFloat(iGWtime.tf.getText());
		GWbulk1 = Convert.getFloat(iGWbulk1.tf.getText());
		GWdens1 = Convert.getFloat(iGWdens1.tf.getText());
		GWtens1 = Convert.getFloat(iGWtens1.tf.getText());
		GWbiotw = Convert.getFloat(iGWbiotw.tf.getText());
		if (cbATS.isSelected()) atsflag = 1; else atsflag = 0;
		GWsteps = Convert.getInt(iGWsteps.tf.getText());
		GWmss = Convert.getInt(iGWmss.tf.getText());

		if (cbFF.isSelected()) FF = 1; else FF = 0;
		if (cbFFinc.isSelected()) FFinc = 1; else FFinc = 0;
		FFrel = Convert.getFloat(iFFrel.tf.getText());
		FFaunb = Convert.getFloat(iFFaunb.tf.getText());
		FFmunb = Convert.getFloat(iFFmunb.tf.getText());

		if (cbImpl.isSelected()) Impl = 1; else Impl = 0;
		ImplDt = Convert.getFloat(iImplDt.tf.getText());


		if (cbFUNSAT.isSelected()) funsat = 1; else funsat = 0;
		if (cbFASTWB.isSelected()) fastwb = 1; else fastwb = 0;
		nfunstep = Convert.getInt(iNFUNSTEP.tf.getText());

	}

	/**
	* List changes
	*/

	public void getChange(SetList changes)
	{
		// The paired conditions emit an entry only when the value differs from acom, and the inner
		// test picks "off" or "on". After saveInput the value is 0 or 1, so a difference yields
		// exactly one entry.
		if (GWflow != acom.floflg) if (GWflow == 0) changes.add(new SetState("flow", "off"));
		if (GWflow != acom.floflg) if (GWflow == 1) changes.add(new SetState("flow", "on"));

		if (atsflag != acom.atsflg) if (atsflag == 1) changes.add(new SetState("ats", "on"));
		if (atsflag != acom.atsflg) if (atsflag == 0) changes.add(new SetState("ats", "off"));

		// Settings that depend on flow are reported only while flow is on. For example, with
		// GWflow 0 and gwtime edited from 10 to 20, no gwtime entry is added; a "flow off" entry
		// appears only if acom.floflg was 1.
		if (GWflow == 1)
		{
			if (bioflag != acom.bioflg) if (bioflag == 1) changes.add(new SetState("biot", "on"));
			if (bioflag != acom.bioflg) if (bioflag == 0) changes.add(new SetState("biot", "off"));
			// Floats are compared with exact !=, and the value is written with Java's
			// float-to-string rules, so 2000000000 becomes "2.0E9" and 0.5 becomes "0.5".
			if (GWtime != acom.gwtime) changes.add(new SetState("gwtime", ""+GWtime));

			if (GWsteps != acom.ngw) changes.add(new SetState("ngw", ""+GWsteps));
			if (GWmss != acom.nmech) changes.add(new SetState("nmech", ""+GWmss));

			if (Impl != acom.impflg) if (Impl == 0) changes.add(new SetState("implicit", "off"));
			if (Impl != acom.impflg) if (Impl == 1) changes.add(new SetState("implicit", "on"));
			if (ImplDt != acom.gwtdel) changes.add(new SetState("gwdt", ""+ImplDt));

			if (FF != acom.fastflg) if (FF == 0) changes.add(new SetState("fastflow", "off"));
			if (FF != acom.fastflg) if (FF == 1) changes.add(new SetState("fastflow", "on"));
			// The relaxation, unbalanced-volume and incompressible settings are sent only when
			// fast flow ends up on, so values edited while fastflow is off are dropped.
			if (FF == 1)
			{
				if (FFrel != acom.fpcoef) changes.add(new SetState("fpcoef", ""+FFrel));
				if (FFaunb != acom.unbavl) changes.add(new SetState("aunb", ""+FFaunb));
				if (FFmunb != acom.unbmaxl) changes.add(new SetState("munb", ""+FFmunb));

				if (FFinc != acom.incflg) if (FFinc == 1) changes.add(new SetState("incflow", "on"));
				if (FFinc != acom.incflg) if (FFinc == 0) changes.add(new SetState("incflow", "off"));
			}

		}

		// Water properties use the three-part SetState form and are reported whether or not flow
		// is on.
		if (GWbulk1 != acom.bulkw) changes.add(new SetState("water", "bulk", ""+GWbulk1));
		if (GWdens1 != acom.rhow) changes.add(new SetState("water", "density", ""+GWdens1));
		if (GWtens1 != acom.ftens) changes.add(new SetState("water", "tension", ""+GWtens1));
		// The Biot coefficient is reported only when ATS is on, which is the same condition under
		// which updateATS enables its box.
		if (atsflag == 1) if (GWbiotw != acom.biotw) changes.add(new SetState("water", "biot_c", ""+GWbiotw));


		// nfunstep, funsat and fastwb are compared outside the flow block, so they are emitted
		// even when flow is off.
		if (nfunstep != acom.nfunstep) changes.add(new SetState("nfunstep", ""+nfunstep));

		if (funsat != acom.funsflg) if (funsat == 1) changes.add(new SetState("funsat", "on"));
		if (funsat != acom.funsflg) if (funsat == 0) changes.add(new SetState("funsat", "off"));
		if (fastwb != acom.fwbflg) if (fastwb == 1) changes.add(new SetState("fastwb", "on"));
		if (fastwb != acom.fwbflg) if (fastwb == 0) changes.add(new SetState("fastwb", "off"));


	}


	/**
	* update flow parameters
	*/
	public void updateFlow()
	{
		// Enablement follows three rules. Every flow widget requires flowOn. The unsaturated and
		// steady-state controls also require fast flow to be off. cbFF requires both funsat and
		// fastwb to be off. For example, with flow on and cbFF checked, the unsaturated and
		// steady-state boxes grey out while the relaxation and unbalance rows enable. Checking
		// funsat instead greys out cbFF.
		boolean flowOn = cbGWflow.isSelected();
		boolean fastOn = cbFF.isSelected();

		boolean funsatOn = cbFUNSAT.isSelected();
		boolean fastwbOn = cbFASTWB.isSelected();

		iGWtime.setEnabled(flowOn);
		iGWsteps.setEnabled(flowOn);
		iGWmss.setEnabled(flowOn);
		iImplDt.setEnabled(flowOn);
		lGWtime.setEnabled(flowOn);
		lGWsteps.setEnabled(flowOn);
		lGWmss.setEnabled(flowOn);
		cbImpl.setEnabled(flowOn);
		lImplDt.setEnabled(flowOn);
		cbSetBiot.setEnabled(flowOn);

		// Checkbox states are read before any enabling, so a box that is already checked stays
		// checked even when it gets disabled here.
		cbFUNSAT.setEnabled(flowOn && !fastOn);
		cbFASTWB.setEnabled(flowOn && !fastOn);
		lNFUNSTEP.setEnabled(flowOn && !fastOn);
		iNFUNSTEP.setEnabled(flowOn && !fastOn);

		cbFF.setEnabled(flowOn && !funsatOn && !fastwbOn);

		iFFrel.setEnabled(flowOn && fastOn);
		iFFaunb.setEnabled(flowOn && fastOn);
		iFFmunb.setEnabled(flowOn && fastOn);
		lFFre1.setEnabled(flowOn && fastOn);
		lFFaunb.setEnabled(flowOn && fastOn);
		lFFmunb.setEnabled(flowOn && fastOn);
		cbFFinc.setEnabled(flowOn && fastOn);

	}

	/**
	 * update FF parameter
	 */
	public void updateFF()
	{
		// This applies the same fast-flow, unsaturated and steady-state rules as updateFlow,
		// without touching the base flow widgets; it is the handler for toggles that cannot change
		// flowOn.
		boolean flowOn = cbGWflow.isSelected();
		boolean fastOn = cbFF.isSelected();

		boolean funsatOn = cbFUNSAT.isSelected();
		boolean fastwbOn = cbFASTWB.isSelected();


		cbFUNSAT.setEnabled(flowOn && !fastOn);
		cbFASTWB.setEnabled(flowOn && !fastOn);
		lNFUNSTEP.setEnabled(flowOn && !fastOn);
		iNFUNSTEP.setEnabled(flowOn && !fastOn);

		cbFF.setEnabled(flowOn && !funsatOn && !fastwbOn);

		cbFFinc.setEnabled(flowOn && fastOn);
				iFFrel.setEnabled(flowOn && fastOn);
		iFFaunb.setEnabled(flowOn && fastOn);
		iFFmunb.setEnabled(flowOn && fastOn);
		lFFre1.setEnabled(flowOn && fastOn);
		lFFaunb.setEnabled(flowOn && fastOn);
		lFFmunb.setEnabled(flowOn && fastOn);

	}

	/**
	 * update ATS parameter
	 */
	public void updateATS()
	{

		// The field is tested rather than cbATS, so this reflects a click only after
		// actionPerformed has copied the box into atsflag.
		iGWbiotw.setEnabled(atsflag == 1);
	}



	/**
	* Call back
	*/
 	public void actionPerformed(ActionEvent event)
 	{
    		// Commands are compared against the label constants, so one handler serves every
    		// registered checkbox.
    		String x = event.getActionCommand();


    		if (x.equals(sGWflow) || x.equals(sSetBiot))
    		{
			// bioflag is refreshed on a flow toggle as well as a Biot toggle, keeping the field
			// equal to the box whichever of the two fired.
			if (cbSetBiot.isSelected()) bioflag = 1; else bioflag = 0;
			updateFlow();
    		}

    		// This branch runs after the flow branch above rather than instead of it, so a single
    		// event can run updateFlow and updateFF in turn if the commands ever overlap.
    		if (x.equals(sFF) || x.equals(sFUNSAT) || x.equals(sFASTWB))
    		{
    			updateFF();
    		}

    		if (x.equals(sATS))
    		{
    			if (cbATS.isSelected()) atsflag = 1; else atsflag = 0;
    		}
    		// updateATS runs on every event, including ones from unrelated checkboxes; it only
    		// reads atsflag, so repeating it does no harm.
    		updateATS();
 	}

}
