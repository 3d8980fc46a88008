/*
 * Edits one material's properties in a Swing panel: class and name boxes, a density sub-pane, and
 * then either elastic and Mohr-Coulomb sub-panes with a model choice or, in simple mode, a
 * Mohr-Coulomb sub-pane alone. setup copies a MatProp into the fields, read writes the fields back
 * into a MatProp, and verify asks each sub-pane to check its input. The radio buttons and the
 * modelChosen flag decide whether read overwrites the material's model code, where 2 means elastic
 * and 3 means Mohr-Coulomb. Sub-pane fields are reached directly, so setup and read depend on
 * those sub-panes' field names.
 */
package flac500.gui.main.model;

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
import javax.swing.JPanel;
import javax.swing.JRadioButton;

//===============================================================================
/**
 * Material properties panel
 */ 
class MatPropPane extends JPanel implements ActionListener {
	public static final String sGroup		= "Class";
	public static final String sName		= "Name";

	public static final String sElastic		= "Elastic";
	public static final String sMohr		= "Mohr-Coulomb";

	public boolean simple; // simple pane: no model selection and no elastic properties

	InputBox iGroup;
	InputBox iName;

	/**
	 * epp, rbElastic and rbMohr stay null in simple mode, so each method that uses them first
	 * checks for null or for simple.
	 */
	DensPropPane dpp;
	ElasPropPane epp;
	MohrPropPane mpp;

	JRadioButton rbElastic;
	JRadioButton rbMohr;

	// False while the radio buttons cannot represent the edited material's model
	private boolean modelChosen = true;
		
	//-----------------------------------------------------------------------
	public MatPropPane(boolean simpleMode) {
		super();
		simple = simpleMode;

		JPanel2 p2 = new JPanel2(new GridLayout(2,1));
		p2.add(iGroup = new InputBox(sGroup,0,0));
		p2.add(iName  = new InputBox(sName ,0,0));

		JPanel2 p2b = new JPanel2 (new BorderLayout());
		p2b.add(p2,"North");
		p2b.add(dpp = new DensPropPane(simpleMode),"Center");

		JPanel2 p6 = new JPanel2(new BorderLayout());
		// Only the full pane gets the model buttons and the elastic sub-pane, and Elastic starts
		// selected.
		if (!simple) {
			JPanel2 p3 = new JPanel2(new BorderLayout());
			p3.setBorder(BorderFactory.createTitledBorder("Model"));

			p3.add(rbElastic = new JRadioButton(sElastic,true),"West");
			rbElastic.addActionListener(this);

			p3.add(rbMohr	 = new JRadioButton(sMohr),"East");
			rbMohr.addActionListener(this);

			new ButtonGroup2(rbElastic,rbMohr);
			p6.add(p3,"North");

			p6.add(epp = new ElasPropPane(),"West");
			p6.add(mpp = new MohrPropPane(),"East");
		}
		else
			p6.add(mpp = new MohrPropPane(),"Center");
		// Matches the Mohr sub-pane to the initial Elastic selection, which disables it in the
		// full pane; in simple mode this returns early and the Mohr sub-pane keeps its enabled
		// state.
		enableMohr();

		setLayout(new BorderLayout());
		add(p2b,"North");
		add(p6,"Center");
	}

	//-----------------------------------------------------------------------
	public void enableMohr() {
		if (rbMohr == null) return;

		// The Mohr fields are editable only while Mohr-Coulomb is selected; the elastic sub-pane
		// is not touched here.
		boolean mohr = rbMohr.isSelected();

		mpp.setEnabled(mohr);
	}

	//-----------------------------------------------------------------------
	public void actionPerformed(ActionEvent e) {
		String x = e.getActionCommand();
		// The radio buttons use their labels as action commands, and a click on either means the
		// buttons now hold a valid model, so read may write it.
		if (x.equals(sElastic) || x.equals(sMohr)) {
			modelChosen = true;
			enableMohr();
		}
	}

	/**
	 * The last flag passed to setEnabled, used to skip repeated calls with the same value.
	 */
	public boolean lastenabled = true;
	//-----------------------------------------------------------------------
	public void setEnabled(boolean flag) {
		if (flag == lastenabled) return;
		lastenabled = flag;

		iGroup.setEnabled(flag);
		iName.setEnabled(flag);

		if (rbElastic != null)
			rbElastic.setEnabled(flag);

		if (rbMohr != null)
			rbMohr.setEnabled(flag);

		if (dpp != null) dpp.setEnabled(flag);
		if (epp != null) epp.setEnabled(flag);
		if (mpp != null) mpp.setEnabled(flag);
	}

	//-----------------------------------------------------------------------
	public void clear() {
		if (dpp != null) dpp.clear();
		if (epp != null) epp.clear();
		if (mpp != null) mpp.clear();

		iName.clear();
		iGroup.clear();

		// Clearing selects Mohr-Coulomb and then re-enables its sub-pane through enableMohr.
		if (rbMohr != null) rbMohr.setSelected(true);
		modelChosen = true;
		enableMohr();
	}

	//-----------------------------------------------------------------------
	public void setup(Object o) {
		if (dpp != null) dpp.setup();
		if (epp != null) epp.setup();
		if (mpp != null) mpp.setup();

		// Throws ClassCastException if o is not a MatProp.
		MatProp md = (MatProp) o;
		// flagchange is cleared here, and read sets it to true again.
		iGroup.tf.setText(md.getClassName()); md.flagchange = false;
		iName .tf.setText(md.getName());

		if (dpp != null) {
			dpp.iDensity.tf.setText(""+md.density);

			// A porosity field exists only in some density sub-panes; when it does, the porosity
			// option is selected and the sub-pane's update steps run on the loaded value.
			if (dpp.iPorosity != null) {
				dpp.iPorosity.tf.setText(""+md.porosity);
				dpp.rbPorosity.setSelected(true);
				dpp.update(); dpp.updateOther();
			}
		}

		if (epp != null) {
			epp.EnableAlternate(md.alt);
			// Bulk and shear come from the material's getters and are formatted with
			// floatToString, while the other values use plain float-to-string conversion.
			epp.iBulkMod.tf.setText(""+floatToString(md.getbulkmod()));
			epp.iShearMod.tf.setText(""+floatToString(md.getshearmod()));
			epp.iElastMod.tf.setText(""+md.elastic_mod);
			epp.iPoissRat.tf.setText(""+md.poisson_rat);
		}

		if (mpp != null) {
			mpp.iCohesion.tf.setText(""+md.cohesion);
			mpp.iTension .tf.setText(""+md.tension);
			mpp.iFriction.tf.setText(""+md.friction);
			mpp.iDilation.tf.setText(""+md.dilation);
		}

		// Model 2 selects Elastic and 3 selects Mohr-Coulomb; any other code sets modelChosen
		// false, so read keeps that code until a button is clicked.
		if (!simple) {
			rbElastic.setSelected(md.model == 2);
			rbMohr  .setSelected(md.model == 3);
			modelChosen = md.model == 2 || md.model == 3;
		}

		enableMohr();
	}

	//-----------------------------------------------------------------------
	public void read(Object o) {
		MatProp md = (MatProp) o;
		md.flagchange = true;

		md.setClassName(iGroup.tf.getText().trim());
		md.setName(iName .tf.getText().trim());

		// Values are parsed here without range checks; checking is left to verify.
		md.density = Convert.getFloat(dpp.iDensity.tf.getText());

		if (dpp.iPorosity != null)
			md.porosity = Convert.getFloat(dpp.iPorosity.tf.getText());
			
		if (epp != null) md.alt = epp.cbAlternate.isSelected();

		if (epp == null) {
			// force some elastic properties if there is no
			// elastic properties panel
			if (md.elastic_mod == 0) {
				// poisson's ratio = [3K-2G]/[6K+2G] (K-Bulk)
				// elastic mod     = 2[1+v]G
				float pval = FlacManager.getUnitInfo().pressureValue;
				// The formulas in the comment above are applied to the scaled defaults; for
				// example K = 2 and G = 1 give nu = (6-2)/(12+2) ≈ 0.286 and E = 2·1·1.286 ≈
				// 2.571. A nonzero elastic modulus is kept as it is.
				float K = MatProp.DEFAULT_BULK_MOD * pval;
				float G = MatProp.DEFAULT_SHEAR_MOD * pval;
				float nu = (3*K-2*G)/(6*K+2*G);
				float E = 2*G*(1+nu);
				md.elastic_mod = E;
				md.poisson_rat = nu;
			}
		}
		else {
			// updateOther runs before the four fields are read, so whatever it writes into them is
			// what gets stored.
			epp.updateOther();

			md.bulk_mod  = Convert.getFloat(epp.iBulkMod .tf .getText());
			md.shear_mod = Convert.getFloat(epp.iShearMod.tf.getText());
			md.elastic_mod = Convert.getFloat(epp.iElastMod.tf.getText());
			// Poisson's ratio is capped just below 0.5: an entry of 0.5 is stored as 0.49999, and
			// lower values pass unchanged.
			md.poisson_rat = Math.min(0.49999f,
				Convert.getFloat(epp.iPoissRat.tf.getText()));
		}

		// Simple mode has no model choice, so it is always Mohr-Coulomb (3).
		// In the full pane the model is kept unless the radio buttons represent it or were used.
		if (rbMohr == null)		md.model = 3;
		else
		if (modelChosen)
		if (rbMohr.isSelected())	md.model = 3;
		else						md.model = 2;

		// Plastic values are stored even when Elastic is chosen, because the Mohr sub-pane exists
		// in both modes.
		md.cohesion	= Convert.getFloat(mpp.iCohesion.tf.getText());
		md.tension	= Convert.getFloat(mpp.iTension.tf.getText());
		md.friction	= Convert.getFloat(mpp.iFriction.tf.getText());
		md.dilation	= Convert.getFloat(mpp.iDilation.tf.getText());
	}

	//-----------------------------------------------------------------------
	public boolean verify() {
		// Stops at the first sub-pane that fails, checking density, then elastic, then plastic.
		if (dpp != null && !dpp.verify()) return false;
		if (epp != null && !epp.verify()) return false;
		if (mpp != null && !mpp.verify()) return false;

		return true;
	}
	//-----------------------------------------------------------------------
	public String floatToString(float fval) {
		// setup uses this for the bulk and shear modulus text.
		return flac500.gui.util.Convert.floatToString(fval);
	}
}
