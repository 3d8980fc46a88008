/*
 * Edits the properties of a reinforcement element, which is either a geosynthetic sheet or spaced
 * bolts. The element has a Young's modulus that is either computed or typed in, plus yield, area
 * or thickness, and grout bond values. The constructor builds the panels and selects sheet and
 * computed E as defaults. updateValues copies a StructBaseProp into the fields, and saveValues
 * copies them back. updateEnabledRB keeps the E and spacing boxes enabled only with their radio
 * buttons and refreshes the unit labels. actionPerformed routes radio clicks to updateEnabledRB
 * and fills sample values, scaled to the current units, when the "?" button is pressed.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.kernel.swing.JRadioButton2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.struct.ListSwitchDialog;
import flac500.gui.main.tools.struct.StructBaseProp;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;

public class CablePropDialog2 extends ListSwitchDialog
{
	public static final String sSheet="Geosynthetic sheet";
	public static final String sSpaced="Spaced reinforcements (bolt)";
	public static final String sSpacing="Z-Spacing";
	public static final String sYoung="Young's Modulus";
	public static final String sArea1="Area";// for spaced reinforcements
	public static final String sArea2="Thickness";// for sheets
	public static final String sYield="Tensile Yield Strength";
	public static final String sSBond="Bond Strength";
	public static final String sSFriction="Bond Friction Angle [deg]";

	private JRadioButton rbSheet, rbSpaced;
	private InputBox iSpacing;
	private JRadioButton rbAutoE, rbInputE;

	private InputBox iE,iYield,iSBond,iSFriction,iArea;
	private JButton2 bFill;

	public CablePropDialog2()
	{
		super("Bolt Properties");
		setHelpFile("seprop2.htm");
		JPanel2 p2=new JPanel2(new GridLayout(3,1));
		p2.setBorder(BorderFactory.createTitledBorder("Type (3D)"));
		p2.add(rbSheet=new JRadioButton2(sSheet,this));
		p2.add(rbSpaced=new JRadioButton2(sSpaced,this));
		p2.add(iSpacing=new InputBox(sSpacing,2,2));

		// Sheet is the default type, so spacing starts at 1.0 and is disabled.
		rbSheet.setSelected(true);
		new ButtonGroup2(rbSheet,rbSpaced);
		iSpacing.tf.setText("1.0");

		JPanel2 p1aaa=new JPanel2(new BorderLayout());
		p1aaa.add(rbInputE=new JRadioButton2("",this),BorderLayout.WEST);
		p1aaa.add(iE=new InputBox("Input",2,2),BorderLayout.CENTER);

		JPanel2 p1aa=new JPanel2(new GridLayout(2,1));
		p1aa.setBorder(BorderFactory.createTitledBorder(sYoung));
		p1aa.add(rbAutoE=new JRadioButton2("Compute (optimize for mesh)",this));
		p1aa.add(p1aaa);
		new ButtonGroup2(rbAutoE,rbInputE);

		JPanel2 p1a= new JPanel2(new GridLayout(2,1));
		p1a.add(iYield=new InputBox(sYield,2,2));
		p1a.add(iArea=new InputBox(sArea1,2,2));

		JPanel2 p1 = new JPanel2(new BorderLayout());
		p1.add(p1aa,BorderLayout.NORTH);
		p1.add(p1a,BorderLayout.SOUTH);

		JPanel2 pElem=new JPanel2(new BorderLayout());
		pElem.setBorder(BorderFactory.createTitledBorder("Element Material"));
		pElem.add(p1,BorderLayout.NORTH);

		JPanel2 pGrout=new JPanel2(new GridLayout(2,1));
		pGrout.setBorder(BorderFactory.createTitledBorder("Grout Material"));
		pGrout.add(iSBond=new InputBox(sSBond,2,2));
		pGrout.add(iSFriction=new InputBox(sSFriction,2,2));

		JPanel2 pTop=new JPanel2(new BorderLayout());//north container
		pTop.add(bFill=new JButton2("?","Assign sample values"),BorderLayout.EAST);
		bFill.setMargin(0);
		pTop.add(p2,BorderLayout.SOUTH);


		JPanel2 p=(JPanel2)getContentPane();
		p.setBorder(BorderFactory.createTitledBorder("Properties"));
		p.setLayout(new BorderLayout());
		p.add(pTop,BorderLayout.NORTH);
		p.add(pElem,BorderLayout.CENTER);
		p.add(pGrout,BorderLayout.SOUTH);

		rbSheet.addActionListener(this);
		rbSpaced.addActionListener(this);
		rbInputE.addActionListener(this);
		rbAutoE.addActionListener(this);
		bFill.addActionListener(this);

		// Computed E is the default; updateEnabledRB then disables the E box and the spacing box,
		// because sheet is selected.
		rbAutoE.setSelected(true);
		updateEnabledRB();
		updateEnabled();

		setResizable(false);
		pack();
		finishMakingDialog();
	}

	public int getType_2()
	{
		return 2;
	}

	public void saveValues(StructBaseProp bp)
	{
		// When E is computed, 0 is stored instead of the box's text.
		bp.autoe = rbAutoE.isSelected();
		if (bp.autoe)
			bp.e=0.0f;
		else
			bp.e=Convert.getFloat(iE.tf.getText());
		if (!rbSpaced.isSelected())
			bp.spacing=1.0f;
		bp.bGeosheet=rbSheet.isSelected();
		bp.spacing=Convert.getFloat(iSpacing.tf.getText());
		bp.area=Convert.getFloat(iArea.tf.getText());

		bp.sbond=Convert.getFloat(iSBond.tf.getText());
		bp.sfriction=Convert.getFloat(iSFriction.tf.getText());
		bp.yield=Convert.getFloat(iYield.tf.getText());
	}

	/**
	 * Each label carries the current unit name; the area box means area in L2 for bolts and
	 * thickness in L for sheets.
	 */
	public void updateLabels()
	{
		iSpacing.l.setText(sSpacing+" ["+FlacManager.getUnitInfo().getUnitName("L")+"]");
		iE.l.setText("Input ["+FlacManager.getUnitInfo().getUnitName("P/L")+"]");
		if (rbSpaced.isSelected())
			iArea.l.setText(sArea1+" ["+FlacManager.getUnitInfo().getUnitName("L2")+"]");
		else
			iArea.l.setText(sArea2+" ["+FlacManager.getUnitInfo().getUnitName("L")+"]");
		iSBond.l.setText(sSBond+" ["+FlacManager.getUnitInfo().getUnitName("F/L")+"]");
		iYield.l.setText(sYield+" ["+FlacManager.getUnitInfo().getUnitName("F")+"]");
	}

	public void updateValues(StructBaseProp bp)
	{
		updateLabels();

		rbAutoE.setSelected(bp.autoe);
		rbInputE.setSelected(!bp.autoe);

		// This call still sees the previously selected type; the later call applies the type taken
		// from bp.
		updateEnabledRB();
		if (bp.autoe)
			iE.tf.setText("");
		else
			iE.tf.setText(bp.e+"");

		// Both radio buttons are set explicitly so the dialog matches bp.bGeosheet either way.
		rbSpaced.setSelected(!bp.bGeosheet);
		rbSheet.setSelected(bp.bGeosheet);
		iSpacing.tf.setText(bp.spacing+"");
		iArea.tf.setText(bp.area+"");
		iSBond.tf.setText(bp.sbond+"");
		iSFriction.tf.setText(bp.sfriction+"");
		iYield.tf.setText(bp.yield+"");

		updateEnabled();
		// For a sheet this resets the spacing box to 1.0, whatever bp.spacing held.
		updateEnabledRB();

		pack();
	}

	public void updateEnabledRB()
	{
		iE.setEnabled(rbInputE.isSelected());
		iSpacing.setEnabled(rbSpaced.isSelected());
		// Spacing is forced to 1.0 whenever bolts are not selected.
		if (!rbSpaced.isSelected())
			iSpacing.tf.setText("1.0");
		updateLabels();// <-units
	}

	public void updateEnabled()
	{
	}

	public void actionPerformed(ActionEvent e)
	{
		// The superclass handles the event first, and this method then adds its own updates.
		super.actionPerformed(e);
		if (e.getSource() instanceof JRadioButton)
			updateEnabledRB();
		else
		{
			updateEnabled();
			if (e.getSource()==bFill)
			{
				// Sample values force typed-in E and are multiplied by the unit factors; with a
				// factor of 1, E shows as 1.0E11, bond as 800000.0 and yield as 550000.0.
				rbInputE.setSelected(true);
				float v=1.e+11f;
				v *= FlacManager.getUnitInfo().getUnitValue("P/L");
				iE.tf.setText(v+"");
				v=8.e+5f;
				v *= FlacManager.getUnitInfo().getUnitValue("F/L");
				iSBond.tf.setText(v+"");
				// Friction is an angle in degrees, so it is not scaled.
				iSFriction.tf.setText("0.0");
				v=5.5e+5f;
				v *= FlacManager.getUnitInfo().getUnitValue("F");
				iYield.tf.setText(v+"");

				//area
				v=5.e-4f;
				// The sample is scaled as an L2 value for bolts and an L value for sheets, matching the label.
				v *= FlacManager.getUnitInfo().getUnitValue(rbSpaced.isSelected() ? "L2" : "L");
				iArea.tf.setText(v+"");

				updateEnabled();
				updateEnabledRB();
			}
		}
	}

	public void read(Object val)
	{
	}

	public void setup(Object val)
	{
	}

	public static void main(String[] args)
	{
		// Opens the dialog on its own, with default values.
		CablePropDialog2 d=new CablePropDialog2();
		d.setVisible(true);
	}
}
