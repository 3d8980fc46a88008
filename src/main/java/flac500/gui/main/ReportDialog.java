/*
 * Collects the options for an HTML report: output file and title, which models and tables to
 * include, and how plots are drawn. The constructor builds the panels once. The first setup call
 * fills in defaults, guarded by the start flag; every setup call refreshes the title and the
 * interface and bolt boxes. Toggling either plot checkbox reaches actionPerformed, which calls
 * updatePlot to grey out the plot-size and plot-element controls when no plot is requested. read
 * does nothing, so the selections stay in the public fields.
 */
package flac500.gui.main;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
* A dialog for writing reports in HTML format.
*/
public class ReportDialog extends SwitchDialog
implements ActionListener {

	/**
	 * iFileName is filled by setup and by the browse button, iTitle is reloaded from the main
	 * frame on each setup call, and iXSize holds the plot width in pixels.
	 */
	public InputBox iFileName,iTitle,iXSize;
	/**
	 * The "?" button is built with this dialog as its listener, so its clicks reach
	 * actionPerformed, which opens a save-file dialog.
	 */
	public JButton bBrowse;

	/**
	 * updatePlot disables these four whenever neither plot checkbox is selected.
	 */
	public JCheckBox cbLegend,cbAxes,cbCoord,cbInvert;
	/**
	 * cbIface and cbBolt are overwritten from the configuration flags on every setup call.
	 */
	public JCheckBox	cbMaterial,cbIface,cbBolt;
	public JCheckBox cbSolution,cbPlotGeo,cbPlotSolution;

	/**
	 * Only one of the two can be chosen, and the first setup call selects all models.
	 */
	public JRadioButton rbAllModel,rbOneModel;


	public ReportDialog() {
		super("Report options");
		javax.swing.JPanel p;

		// Project report
		JPanel p1=new JPanel(new java.awt.BorderLayout());
		p1.add(iFileName=new InputBox("Report filename",0,0),"Center");
		p1.add(bBrowse=new JButton2("?",this,"Select file from dialog",' '),"East");
		javax.swing.JPanel p2=new JPanel(new java.awt.GridLayout(2,1));
		p2.setBorder(BorderFactory.createTitledBorder("Project report"));
		p2.add(p1);
		p2.add(iTitle=new InputBox("Project title:",0,0));

		// Plot size
		javax.swing.JPanel p3=new JPanel(new java.awt.GridLayout(1,1));
		p3.setBorder(BorderFactory.createTitledBorder("Plot size (pixels)"));
		p3.add(iXSize=new InputBox("Width",1,1));

		// Also, plot elements
		javax.swing.JPanel p4=new JPanel(new java.awt.GridLayout(4,1));
		p4.setBorder(BorderFactory.createTitledBorder("Plot elements"));
		p4.add(cbInvert=new JCheckBox("Invert colors?"));
		p4.add(cbLegend=new JCheckBox("Show legend?"));
		p4.add(cbAxes=new JCheckBox("Show axes?"));
		p4.add(cbCoord=new JCheckBox("Show coordinate grid?"));

		JPanel p4b=new JPanel(new BorderLayout());
		p4b.add(p3,"North");
		p4b.add(p4,"Center");

		// One or all models
		p=new JPanel(new GridLayout(2,1));
		p.setBorder(BorderFactory.createTitledBorder("Models to include"));
		p.add(rbAllModel=new JRadioButton("All models?"));
		p.add(rbOneModel=new JRadioButton("Current model?"));
		// Only the constructor call matters here, because the group instance is not stored.
		new ButtonGroup2(rbAllModel,rbOneModel);

		// Also, report elements
		JPanel p6=new JPanel(new GridLayout(6,1));
		p6.setBorder(BorderFactory.createTitledBorder("Report elements"));
		p6.add(cbMaterial=new JCheckBox("Material property table?"));
		p6.add(cbIface=new JCheckBox("Interface property table?"));
		p6.add(cbBolt=new JCheckBox("Bolt property table?"));
		p6.add(cbPlotGeo=new JCheckBox("Geometry plots?"));
		p6.add(cbPlotSolution=new JCheckBox("Solution plots?"));
		p6.add(cbSolution=new JCheckBox("Solution table?"));
		// Only the two plot checkboxes notify this dialog, so the plot controls can be refreshed
		// when either one toggles.
		cbPlotGeo.addActionListener(this);
		cbPlotSolution.addActionListener(this);

		javax.swing.JPanel p7=new javax.swing.JPanel(new java.awt.BorderLayout());
		p7.add(p,"North");
		p7.add(p6,"South");

		// Put the panels together
		p=(JPanel)super.getContentPane();
		p.setLayout(new java.awt.BorderLayout());
		p.add(p2,"North");
		p.add(p7,"West");
		p.add(p4b,"East");
		// Arms the one-time defaults in setup.
		start=true;
		pack(); setResizable(false);
		finishMakingDialog();
	}
	/**
	 * Stays true until the first setup call, so later openings keep the user's earlier choices.
	 */
	private boolean start;


	/**
	 * On the first call, axes and grid are copied from the current viewport and the other boxes
	 * get fixed defaults. On later calls the title and the interface and bolt boxes are still
	 * overwritten, so if the user unticks those two tables, the change does not survive a
	 * reopening.
	 */
	public void setup(Object o) {
		if (start) {
			start=false;
			iXSize.tf.setText("500");
			rbAllModel.setSelected(true);
			cbAxes.setSelected(FlacManager.getViewPane().viewport.isShowAxes());
			cbCoord.setSelected(FlacManager.getViewPane().viewport.isShowCoord());
			cbInvert.setSelected(false);
			cbLegend.setSelected(true);
			cbMaterial.setSelected(true);
			cbSolution.setSelected(true);
			cbPlotGeo.setSelected(true);
			cbPlotSolution.setSelected(true);
			iFileName.tf.setText("report.htm");
		}
		iTitle.tf.setText(FlacManager.getMainFrame().getProjectTitle());
		// This must run after the defaults are set, so that the enabled state matches the plot
		// checkboxes.
		updatePlot();
		// These may be enabled/disabled
		boolean x=FlacManager.getConfigInfo().useinterface;
		cbIface.setSelected(x);
		cbIface.setEnabled(x);
		x=FlacManager.getConfigInfo().usestruct;
		cbBolt.setSelected(x);
		cbBolt.setEnabled(x);
	}


	public void read(Object o) {}


	/**
	 * Example: with both plot boxes cleared, plot is false, and the width, legend, axes, grid and
	 * invert controls go grey; ticking either box enables them again.
	 */
	public void updatePlot() {
		boolean plot=cbPlotGeo.isSelected()||cbPlotSolution.isSelected();
		iXSize.setEnabled(plot);
		cbLegend.setEnabled(plot);
		cbAxes.setEnabled(plot);
		cbCoord.setEnabled(plot);
		cbInvert.setEnabled(plot);
	}


	// ActionListener interface
	public void actionPerformed(ActionEvent e) {
		// The cast expects every event source to be a Component.
		Component c=(Component)e.getSource();
		if (c==bBrowse) {
			String fn=flac500.gui.kernel.Ui.openSaveFileDialog("Save Report","*.htm",".htm",false,true);
			// A null name means the save dialog was dismissed, and the filename field is left
			// unchanged.
			if (fn==null) return;
			String ppath=FlacManager.getMainFrame().getProjectPath();
			String path=flac500.gui.kernel.Ui.getFileDialogPath();   // user's choice
			// The directory is prefixed only when it differs from the project path. For example,
			// if both paths are the same, "report.htm" is stored without a directory.
			if (!path.equals(ppath)) fn=path+fn;
			iFileName.tf.setText(fn);
		}
		else if (c==cbPlotGeo||c==cbPlotSolution) {
			updatePlot();
		}
		else super.actionPerformed(e);
	}
}
