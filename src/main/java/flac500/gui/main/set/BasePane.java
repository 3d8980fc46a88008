/*
 * Base for settings panels that follow one cycle. init builds the widgets once, loads the current
 * values and shows them. execute reads the widgets back into fields, collects the changed settings
 * into a SetList and pushes each entry's string as a command.
 */
package flac500.gui.main.set;

import flac500.gui.main.FlacManager;

import javax.swing.JPanel;

public abstract class BasePane extends JPanel {
	
	private boolean toolready = false;

	public abstract void initValues();
	
	public abstract void fillInput();
	
	public abstract void saveInput();
	
	public abstract void getChange(SetList s);
	
	public abstract void createTool();
	
	//Utility

	public void init() {
		readyTool();
		initValues();
		fillInput();
	}
	
	public void readyTool() {

		if (! toolready) {
			createTool();
			toolready = true;
		}
	}
	
	public void execute() {
		SetList sl = new SetList();
		saveInput();
		getChange(sl);
	
		for (SetState ss = sl.front; ss != null; ss = ss.next) 
			FlacManager.getBridgeInfo().commandPush(ss.toString());
	}
}
