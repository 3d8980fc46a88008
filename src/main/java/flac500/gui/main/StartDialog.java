/*
 * Shows a start-up chooser with three buttons and a checkbox, whose labels arrive as action
 * commands that actionPerformed matches against the string constants. The first button only hides
 * the dialog, and New creates a project before hiding. Open hides only when openProject reports
 * success, so a failed open leaves the chooser showing. The checkbox only switches the first
 * button on or off.
 */
package flac500.gui.main;

import flac500.gui.kernel.swing.JPanel2;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;

/**
* Allows to choose among using an existing project/tree,
* a new project, or an old project.
*/
public class StartDialog extends JDialog implements ActionListener {
	/**
	 * The labels double as action commands, so editing this text also changes what actionPerformed
	 * matches.
	 */
	public static final String sExist="None";
	public static final String sNewProject="New";
	public static final String sOldProject="Open";
	public static final String sTree="Use Project Tree?";

	JButton bExist;
	JButton bNewProject;
	JButton bOldProject;
	JCheckBox cbTree;

	public StartDialog() {
		super(FlacManager.getMainFrame(),"Start");
		// The default content pane is a JComponent, so the cast holds.
		JComponent p=(JComponent)getContentPane();
		p.setBorder(BorderFactory.createTitledBorder("Project Options"));
		p.setLayout(new GridLayout(4,1));
		p.add(bExist=new JButton(sExist));
			bExist.addActionListener(this);
		p.add(bNewProject=new JButton(sNewProject));
			bNewProject.addActionListener(this);
		p.add(bOldProject=new JButton(sOldProject));
			bOldProject.addActionListener(this);
		p.add(cbTree=new JCheckBox(sTree));
			cbTree.addActionListener(this);
			// Starts ticked, so the first button begins disabled.
			cbTree.setSelected(true);
		updateEnabled();
		// Keeps the packed height but forces the width to 240 pixels.
		pack(); setSize(240,getSize().height);
		flac500.gui.kernel.Ui.centerWindow(FlacManager.getMainFrame(),this);
		bOldProject.requestFocus();
	}

	public void setup(Object o) {}
	public void read(Object o) {};

	public void updateEnabled() {
		// The first button works only when the tree box is cleared.
		bExist.setEnabled(!cbTree.isSelected());
	}

	// ActionListener interface
	public void actionPerformed(ActionEvent e) {
		String x=e.getActionCommand();
		// exist pane
		if (x.equals(sExist)) {
			setVisible(false);
		}
		else if (x.equals(sNewProject)) {
			FlacManager.getMainFrame().newProject();
			setVisible(false);
		}
		else if (x.equals(sOldProject)) {
			// The dialog stays open if opening fails, so the user can choose again.
			boolean ok=FlacManager.getMainFrame().openProject();
			if (ok) setVisible(false);
		}
		else if (x.equals(sTree)) {
			updateEnabled();
		}
	}
}
