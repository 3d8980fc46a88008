package flac500.gui.main;

import flac500.gui.kernel.ToolPane;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
* Holds a ViewPane in its center and, optionally, a ToolPane at its east side.
* While a ToolPane is shown, it also holds a bar of buttons, such as "Execute", "Cancel", "Help."
*/
public class ToolHolderPane extends JPanel implements ActionListener {

	private ToolPane tp;
	// Buttons
	public static final String sExecute="Execute";
	public static final String sCancel="Cancel";
	public static final String sHelp="Help";
	public static final String sExecuteTip="Keep changes";
	public static final String sCancelTip="Cancel changes";
	public static final String sHelpTip="Show help about this tool";

	// accelerator keys
	public static final char cExecute=' ',cCancel=' ',cHelp=' ';	
		
	private JButton2 bExecute,bCancel,bHelp;
	JPanel2 pButtons=null;



	public String toString() { return "ToolHolderPane"; }


	public ToolHolderPane() {
		super();
		// This runs before the buttons exist. With a null tool it only builds an empty button
		// panel, so setHelpFile has one. It also needs the main frame to exist.
		setToolPane(null);
        setLayout(new java.awt.BorderLayout());
		setViewPane(FlacManager.getViewPane());
		// Buttons
		bExecute=new JButton2(sExecute,this,sExecuteTip,cExecute);
		bCancel=new JButton2(sCancel,this,sCancelTip,cCancel);
		bHelp=new JButton2(sHelp,this,sHelpTip,cHelp);
	}


	private String sHelpFile=null;

	/** Returns the help file name. */
	public String getHelpFile() {
		return sHelpFile;
	}

	/** Sets the help file name. */
	public void setHelpFile(String x) {
		// The Help button is added or removed only when the help file changes between null and
		// non-null, so it is never added twice.
		if (x==null&&sHelpFile!=null) pButtons.remove(bHelp);
		else if (x!=null&&sHelpFile==null) pButtons.add(bHelp);
		sHelpFile=x;
		this.invalidate();
		this.repaint();
	}


	protected ViewPane vp=null;

	public void setViewPane(ViewPane vp0) {
		// Setting the same pane again is a no-op. The old top panel is removed first so CENTER
		// holds one.
		if(vp==vp0) return;
		if(vp!=null) this.remove(vp.pTop);
		vp=vp0;
		if(vp!=null) {
			this.add(vp.pTop,java.awt.BorderLayout.CENTER);
			FlacManager.setViewPane(vp);
		}
	}


	public ToolPane getToolPane() {
		return tp;
	}


	/**
	* Sets the tool pane to be shown, replacing the previous one.
	* @param tp0 The tool pane to be shown, or null for none.
	*/
	public void setToolPane(ToolPane tp0) {
		// —————————————————— Remove tp ——————————————————
		if(tp!=null) {
			// Listeners come off the old tool's own view pane, which may differ from the vp field.
			this.remove(tp);
			ViewPane vp=tp.getViewPane();
			vp.removeMouseListener(tp);
			vp.removeMouseMotionListener(tp);
			vp.removeKeyListener(tp);
			vp.setToolPane(null);
			tp.finish();
		}
		if(pButtons!=null) this.remove(pButtons);
		// A fresh panel each time keeps buttons from the previous tool out of the new bar.
		pButtons=new JPanel2(new FlowLayout());
		// —————————————————— Add tp ——————————————————
		tp=tp0;
		if(tp!=null) {
			ViewPane vp=tp.getViewPane();
			vp.setToolPane(tp);
			FlacManager.setViewPane(vp);
			vp.init();
			vp.addMouseListener(tp);
			vp.addMouseMotionListener(tp);
			vp.addKeyListener(tp);
			this.add(tp,java.awt.BorderLayout.EAST);
			// The button bar is shown only while a tool pane is present.
			this.add(pButtons,java.awt.BorderLayout.SOUTH);
			if(tp.useExecute()) pButtons.add(bExecute);
			pButtons.add(bCancel);
			sHelpFile=tp.getHelpFile();
			if(sHelpFile!=null) pButtons.add(bHelp);
		}
		// With no tool, the help file name is cleared too.
		if(tp==null) sHelpFile=null;
		FlacManager.getMainFrame().validate();
		FlacManager.getMainFrame().repaint();
	}


	public void setExecuteButtonText(String name) {
		// A null name restores the default label.
		if (name==null) name="Execute";
		bExecute.setText(name);
	}


	public void actionPerformed(ActionEvent e) {
		if (e.getSource()==bExecute) {
			// If verification fails the tool stays open. These buttons exist only while tp is
			// non-null.
			if (!tp.verifyExecution()) return;
			tp.execute();
			FlacManager.getMainFrame().setTool(null); // changes back to ViewPane.
		}
		else if (e.getSource()==bCancel) {
			tp.cancel();
			// Pending batch commands are discarded only for tools that use the batch.
			if(tp.useBatch()&&FlacManager.getBatch()!=null) {
				FlacManager.getBatch().deleteAll();
			}
			FlacManager.getMainFrame().setTool(null); // changes back to ViewPane.
		}
		else if (e.getSource()==bHelp) {
			flac500.gui.kernel.Ui.showHelpPage(getHelpFile());        
		}
	}
}
