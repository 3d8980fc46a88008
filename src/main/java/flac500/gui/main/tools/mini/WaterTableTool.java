/*
 * Edits the water table as a horizontal node table through HorTableTool, with a water density box
 * and a checkbox that switches the feature on or off. init copies MiniInfo's water table into a
 * new table under this tool's id, fills the density box and syncs the controls. execute writes the
 * table, density and flag back to MiniInfo and calls recomputeWater. Unchecking the box disables
 * the edit controls, stops the table drawing and replaces the status text.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.VectTable;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.border.TitledBorder;

public class WaterTableTool extends HorTableTool implements ActionListener {
	public static final String sGWdensity = "water density";
	public static final String sUseWaterTable = "Use water table?";

	InputBox iGWdensity;
	private TitledBorder tbDensity;
	JCheckBox cbUseWaterTable;

	public Color getTableColor() {
		return VFPane2.ciWater.getColor();
	}

	public WaterTableTool() {
		setName("Water Table");
		setTitle("Water Table tool");
		setHelpFile("watertool.htm");
		setTable(null);
		di.drawboundary = 1;
		di.copyToDefault();
	}

	public void createTool() {
		super.createTool();
		// The superclass builds pButton and pMode; removeAll drops its layout so those panels can
		// be placed again next to the density box and the checkbox.
		removeAll();

		JPanel2 pInput = new JPanel2(new GridLayout(1, 1));
    	pInput.setBorder(tbDensity = BorderFactory.createTitledBorder(sGWdensity));
		pInput.add(iGWdensity = new InputBox("", 2, 2));

		JPanel2 pBottom = new JPanel2(new BorderLayout());
		pBottom.add(pInput, BorderLayout.NORTH);
		pBottom.add(pButton, BorderLayout.SOUTH);

		JPanel2 p1 = new JPanel2(new BorderLayout());
		p1.add(cbUseWaterTable = new JCheckBox(sUseWaterTable), BorderLayout.NORTH);
		cbUseWaterTable.addActionListener(this);
		p1.add(pMode, BorderLayout.SOUTH);

		setLayout(new BorderLayout());
		add(p1, BorderLayout.NORTH);
		add(pBottom, BorderLayout.CENTER);
		clear();
	}
	public void updateStatus() {
	 	if (cbUseWaterTable.isSelected())
	 		super.updateStatus();
	 	else
	 		setStatus("Water table not used. Check [Use Water Table] to add.");
	}
	public boolean init() {
		// The table is cleared first, so an init that returns false leaves no table from an
		// earlier run.
		setTable(null);
		MiniInfo mi = (MiniInfo) FlacManager.getMiniInfo();
		if (mi == null) return false;

		if (!super.init()) return false;
		// init always checks the box, whatever mi.bUseWater holds.
		cbUseWaterTable.setSelected(true);

		VectTable t;
		if (mi.vtWater0 == null) {
			t = new VectTable(tabid);
		} else {
			// This is a copy, so edits stay in the tool until execute assigns the table back to
			// MiniInfo.
			t = mi.vtWater0.copy(tabid);
		}
		setTable(t);
		// A copied or new table with 0 or 1 node is reset by clear().
		if (getTable().getNodeCount() < 2) clear();

		updateXRange();

		float d = mi.fWaterDensity;
		// A stored density of 0 counts as unset and falls back to the unit density times 1000; for
		// example, densityValue 1.0 gives 1000.0.
		if (d == 0.0f) d = FlacManager.getUnitInfo().densityValue*1000.0f;

		iGWdensity.tf.setText(""+d);
		tbDensity.setTitle(sGWdensity + " ["+
				FlacManager.getUnitInfo().densityName+"]");
		updateEnabled();
		updateStatus();
		return true;
	}
	public void execute() {
		MiniInfo mi = (MiniInfo) FlacManager.getMiniInfo();
		mi.vtWater0 = getTable();
		mi.fWaterDensity = Convert.getFloat(iGWdensity.tf.getText());
		mi.bUseWater = cbUseWaterTable.isSelected();
		mi.recomputeWater();
	}

	public void updateEnabled() {
		boolean x = cbUseWaterTable.isSelected();
		bEditValue.setEnabled(x);
		rbAdd.setEnabled(x);
		rbDelete.setEnabled(x);
		iGWdensity.setEnabled(x);
	}
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cbUseWaterTable) {
			updateEnabled();
			updateStatus();
			repaintView();
		}	else super.actionPerformed(e);
	}
	public void drawTools(Graphics g) {
		if (cbUseWaterTable.isSelected()) drawtable(g);
	}
	// minimum y value for axis
	public float getBottom() {
		MiniInfo mi = (MiniInfo) FlacManager.getMiniInfo();
		return mi.rvLowerLeft.y;
	}
	/**
	 * The upper axis limit is the largest y among the points of the top-surface table vtTop.
	 */
	public float getTop() {
		MiniInfo mi = (MiniInfo) FlacManager.getMiniInfo();
		return mi.vtTop.getMax().y;
	}
}
