/*
 * Temporary view of the final state of a factor-of-safety run. init saves the current model to
 * tempsave, disables project recording and the viewport popup, restores the chosen .fsv file and
 * draws a plot. finish restores tempsave, deletes it, and re-enables recording and the popup.
 * Between those two calls the loaded model is the FOS state, not the user's model, so they must
 * come in pairs. drawPlot turns the panel's selections into one plot command string that is stored
 * on VFPane3 and pushed to the bridge. Refresh and Print both rebuild that string.
 */
package flac500.gui.main.tools.plot;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.ButtonGroup2;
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

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class PlotFailureTool extends VFToolPane3 implements ActionListener {

	/**
	 * Scratch save holding the user's model while the FOS state is shown; finish restores it and
	 * then deletes it.
	 */
	public final String tempsave = "$$temp$$.tmp";
	JRadioButton rbOff, rbSSI, rbSSR;
	JRadioButton rbNoZone, rbGrid, rbBound;
	JCheckBox cbStruct, cbStructAxial, cbApply, cbWater, cbVel, cbPlas;
	InputBox ibAxialMax;
	JButton2 bRefresh, bPrint;

	public PlotFailureTool() {
		setName("PlotFos");
		setTitle("Plot Failure at Factor of safety limit");
		setHelpFile("plotfos.htm");
	}
	/**
	 * Used until PlotFailureIcon calls setFosName with a picked file.
	 */
	private String fossave = "FoSmode.fsv";
	public void setFosName(String name) {
		fossave = name;
	}
	public boolean init() {
		if (!super.init()) return false;
		// Checked before anything is saved or restored, so returning here leaves the model as it
		// was.
		if (!Ui.doesFileExist(fossave)) {
			Ui.messageDialog("Warning", "No save file for FOS final state");
			return false;
		}

        if (FlacManager.getProjectRecord() != null)
	        FlacManager.getProjectRecord().setEnabled(false);

		FlacManager.getBridgeInfo().commandSave(tempsave, null);

		getVFPane3().clearDisplay();

        // A name longer than 78 characters is refused and the FOS file is not restored.
        if (fossave.length() > 78) {
    		Ui.messageDialog("Warning", "Restore failed. Filename too long: \n>" + fossave);
    		return false;
    	}

		FlacManager.getBridgeInfo().commandRestore(fossave);
		FlacManager.getBridgeInfo().requestModelData();
        FlacManager.getBridgeInfo().commandPush("set plot giic");
        getVFPane3().viewport.autoscale = true;
		drawPlot();
		FlacManager.getBridgeInfo().commandPush("!resetview");

		// check water table
		cbWater.setSelected(acom.nwtab > 0);
		FlacManager.getMainFrame().mViewport.bPopup.setEnabled(false);
	  	return true;
	}
	public void finish() {
		super.finish();

		// The restore comes before the delete command, so the scratch file is read before it is
		// removed.
		FlacManager.getBridgeInfo().commandRestore(tempsave);
		FlacManager.getBridgeInfo().commandPush("sys del "+tempsave+" ;$");
		FlacManager.getBridgeInfo().requestModelData();
        if (FlacManager.getProjectRecord() != null)
	        FlacManager.getBridgeInfo().commandPush("!enablerecord");
		FlacManager.getMainFrame().mViewport.bPopup.setEnabled(true);

        if (FlacManager.getProjectRecord() != null) {
	        FlacManager.getProjectRecord().setEnabled(true);
			FlacManager.getBridgeInfo().commandPush("!delrecord save "+tempsave);
		}
	}
	/**
	 * With the default selections (shear strain rate, boundary, applied conditions, velocity,
	 * water off), the command is "plot pen fos iwhite ssr fill boundary apply white velocity white
	 * ".
	 */
	public void drawPlot() {
		StringBuffer plot = new StringBuffer();

		plot.append("plot pen ");

		// contour items
		plot.append("fos iwhite ");
		if (rbSSI.isSelected()) {
			plot.append("ssi fill ");
		} else if (rbSSR.isSelected()) {
			plot.append("ssr fill ");
		}

		// structure items
		if (cbStructAxial.isSelected()) {
			float max = Convert.getFloat(ibAxialMax.tf.getText());
			// A maximum of 0 blanks the box and adds no max clause. Any other value is written
			// back in float form; for example, "12" becomes "12.0".
			if (max == 0.0f) ibAxialMax.tf.setText("");
			else ibAxialMax.tf.setText(""+max);

			plot.append("struct axial fill ");
			if (max != 0.0f) plot.append("max "+max+" ");
		}

		// zone items
		if (rbGrid.isSelected()) plot.append("grid ");
		else if (rbBound.isSelected()) plot.append("boundary ");

		if (cbStruct.isSelected()) plot.append("cable ");

		// line items
		if (cbWater.isSelected()) plot.append("water lblue ");
		if (cbApply.isSelected()) plot.append("apply white ");
		if (cbVel.isSelected()) plot.append("velocity white ");
		if (cbPlas.isSelected()) plot.append("plasticity ");

		String x = plot.toString();
		// Stored on the pane so that VFPane3.redraw keeps the plot legend instead of clearing it.
		getVFPane3().plotcommand = x;
		FlacManager.getBridgeInfo().commandPush(x);
	}
	public void createTool() {
		JPanel pContour = new JPanel2(new GridLayout(3,1));
		pContour.setBorder(BorderFactory.createTitledBorder("Contour items"));
		pContour.add(rbOff = new JRadioButton("Off"));
		pContour.add(rbSSI = new JRadioButton("Accumulated shear strain"));
		pContour.add(rbSSR = new JRadioButton("Shear strain rate", true));
		new ButtonGroup2(rbOff, rbSSI, rbSSR);

		// zone items
		JPanel pZone = new JPanel2(new GridLayout(3,1));
		pZone.setBorder(BorderFactory.createTitledBorder("Zone items"));
		pZone.add(rbNoZone= new JRadioButton("Off"));
		pZone.add(rbBound= new JRadioButton("Boundary", true));
		pZone.add(rbGrid= new JRadioButton("Grid"));
		new ButtonGroup2(rbNoZone, rbBound, rbGrid);

		JPanel pLine = new JPanel2(new GridLayout(4,1));
		pLine.setBorder(BorderFactory.createTitledBorder("Line items"));
		pLine.add(cbWater = new JCheckBox("Water table"));
		pLine.add(cbApply = new JCheckBox("Applied conditions", true));
		pLine.add(cbVel = new JCheckBox("Velocity vectors", true));
		pLine.add(cbPlas = new JCheckBox("Plasticity indicators"));

		JPanel pStruct = new JPanel2(new GridLayout(3,1));
		pStruct.setBorder(BorderFactory.createTitledBorder("Structure items"));
		pStruct.add(cbStruct = new JCheckBox("Bolts"));
		pStruct.add(cbStructAxial = new JCheckBox("Axial force"));
		pStruct.add(ibAxialMax = new InputBox("Maximum", 2, 2));
        cbStructAxial.addActionListener(this);
        // The maximum box follows the axial checkbox, so it starts disabled.
        ibAxialMax.setEnabled(cbStructAxial.isSelected());

		JPanel pTop2 = new JPanel2(new BorderLayout());
		pTop2.add(pLine, BorderLayout.NORTH);
		pTop2.add(pStruct, BorderLayout.SOUTH);

		JPanel pTop = new JPanel2(new BorderLayout());
		pTop.add(pContour, BorderLayout.NORTH);
		pTop.add(pZone, BorderLayout.CENTER);
		pTop.add(pTop2, BorderLayout.SOUTH);

		JPanel pBottom = new JPanel2(new GridLayout(2,1));
		bPrint = new JButton2("Print", this, "Print current plot", 'P');
		pBottom.add(bRefresh = new JButton2("Refresh", this, "Refresh plot with new selections", 'R'));
		pBottom.add(bPrint);

		setLayout(new BorderLayout());
		add(pTop, BorderLayout.NORTH);
		add(pBottom, BorderLayout.SOUTH);
  	}

  	public boolean useBatch() { return false; }
  	public boolean useExecute() { return false; }

  	public void actionPerformed(ActionEvent e) {
  		if (e.getSource() == bRefresh) {
  			drawPlot();
			repaintView();
  		}
  		else if (e.getSource() == bPrint) {
			if (FlacManager.getMainFrame().printPlotSetup()) {
	  			FlacManager.getMainFrame().printPlot();
	  			// restore default plot
	  			drawPlot();
				repaintView();
            }
  		}
  		else if (e.getSource() == cbStructAxial) {
  			ibAxialMax.setEnabled(cbStructAxial.isSelected());
  		}
  	}
}
