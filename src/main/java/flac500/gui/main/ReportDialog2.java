/*
 * Offers the same file, title and table options as the fuller report dialog, without plot or model
 * choices. The first setup call sets defaults through the start flag. Every call reloads the
 * project title and ties the interface and bolt boxes to the configuration flags. The browse
 * button fills the filename field.
 */
package flac500.gui.main;

import flac500.gui.kernel.SwitchDialog;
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

/**
* A shortened version of the ReportDialog.
*/
public class ReportDialog2 extends SwitchDialog
implements ActionListener {

	public InputBox iFileName,iTitle;
	public JButton bBrowse;
	/**
	 * cbIface and cbBolt are overwritten from the configuration on each setup call.
	 */
	public JCheckBox cbMaterial,cbIface,cbBolt;
	public JCheckBox cbSolution;


	public ReportDialog2() {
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

		// Report elements
		JPanel p6=new JPanel(new GridLayout(4,1));
		p6.setBorder(BorderFactory.createTitledBorder("Report elements"));
		p6.add(cbMaterial=new JCheckBox("Material property table?"));
		p6.add(cbIface=new JCheckBox("Interface property table?"));
		p6.add(cbBolt=new JCheckBox("Bolt property table?"));
		p6.add(cbSolution=new JCheckBox("Solution table?"));

		// Put the panels together
		p=(JPanel)super.getContentPane();
		p.setLayout(new java.awt.BorderLayout());
		p.add(p2,BorderLayout.NORTH);
		p.add(p6,BorderLayout.CENTER);
		// Arms the one-time defaults in setup.
		start=true;
		pack(); setResizable(false);
		finishMakingDialog();
	}
	/**
	 * Stays true until the first setup call, so reopening the dialog keeps the earlier filename
	 * and ticks.
	 */
	private boolean start;


	/**
	 * Defaults apply once. The title and the two configuration-driven boxes are reset on every
	 * call.
	 */
	public void setup(Object o) {
		if (start) {
			start=false;
			cbMaterial.setSelected(true);
			cbSolution.setSelected(true);
			iFileName.tf.setText("report.htm");
		}
		iTitle.tf.setText(FlacManager.getMainFrame().getProjectTitle());
		// This may be enabled/disabled
		boolean x=FlacManager.getConfigInfo().useinterface;
		// Selection and enablement both follow the flag, so a feature that is off can never be
		// ticked.
		cbIface.setSelected(x);
		cbIface.setEnabled(x);	
		// This may be enabled/disabled		
		x=FlacManager.getConfigInfo().usestruct;
		cbBolt.setSelected(x);
		cbBolt.setEnabled(x);
	}


	public void read(Object o) {}


	// ActionListener interface
	public void actionPerformed(ActionEvent e) {
		// The cast expects every event source to be a Component.
		Component c=(Component)e.getSource();
		if (c==bBrowse) {
			String fn=flac500.gui.kernel.Ui.openSaveFileDialog("Save Report","*.htm",".htm",false,true);
			// A null name means the save dialog was dismissed, and the field is left unchanged.
			if (fn==null) return;
			String ppath=FlacManager.getMainFrame().getProjectPath();
			String path=flac500.gui.kernel.Ui.getFileDialogPath();   // user's choice
			// The chosen directory is prepended only when it differs from the project path.
			if (!path.equals(ppath)) fn=path+fn;
			iFileName.tf.setText(fn);
		}
		else super.actionPerformed(e);
	}
}
