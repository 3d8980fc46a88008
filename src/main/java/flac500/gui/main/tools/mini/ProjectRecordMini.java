/*
 * Command-record panel that is only a scrollable text area. Its ProjectRecordFace methods mostly
 * do nothing or return fixed values: it is never in auto mode, always counts as saved, and accepts
 * every command. The text changes only through setRecordText and resetState, and can be exported
 * as wrapped text or shown in a reused RecordViewer.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.ProjectRecordFace;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.JTextArea2;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;
import flac500.gui.util.Parser;

import java.awt.BorderLayout;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ProjectRecordMini extends JPanel
	implements ProjectRecordFace {

	private JTextArea2	ta;

	public ProjectRecordMini() {
		super(new BorderLayout());
		add(new JScrollPane(ta = new JTextArea2()));
		resetState();
	}

	public boolean isAutoMode() {
		return false;
	}

	public void stopAutoMode() {
	}

	public void saveState(BufferedWriter bw, int level) throws IOException {
	}

	public void restoreState(Parser p, int level0) throws IOException {
	}

	public void makeReport(String fname) {
	}

	public void truncateRecordAtLine(String s) {
	}

	public boolean isRecordSaved() {
		return true;
	}

	/**
	 * Clears the text, then passes the inverse of the key check to setSecurity, which does nothing
	 * here.
	 */
	public void resetState() {
		ta.setText("");
		setSecurity(!FlacManager.isHaveKey());
	}

	/**
	 * Returns false even when the text is empty; exportRecord checks the length itself.
	 */
	public boolean isEmpty() {
		return false;
	}

	public void setEnabled(boolean flag) {
		ta.setEnabled(flag);
	}


	// functions that update the record
	public void addSave(String title, String name) {
	}
	public void notifyCommand(String x) {
	}
	public boolean verifyCommand(String x) {
		return true;
	}
	public boolean notifyProjectSave() {
		return true;
	}
	public void deleteRecordLine(String s) {
	}
	public void deleteRecordLine(String s, int minlen) {
	}
	public boolean notifyCommandError(String msg) {
		return true;
	}
	public void notifyProjectTitle(String s) {
	}

	// import the contents of another record file
	public void importRecord() {
	}

	// launch a file dialog to get a filename to save to
	public void exportRecord() {
		// An empty record only gives a warning. Otherwise the text goes to Convert.saveWrappedText
		// with 75 and "&" to the chosen .dat file. The frame is repainted in either case.
		Ui.warnIfNotEventThread();

		String rec = getRecordText();

		if (rec.length() == 0)
			Ui.messageDialog("Warning", "The record is empty. You need to mesh and solve first.");
		else {
			String fn = Ui.openSaveFileDialog("Export Record", "*.dat", ".dat", true, true);
			if (fn != null)
				Convert.saveWrappedText(fn, rec, 75, "&");
		}

		FlacManager.getMainFrame().repaint();
	}

	public String getRecordText() {
		return ta.getText();
	}

	public void setRecordText(String s) {
		ta.setText(s);
	}

	private boolean bBlock = false;

	public void setSecurity(boolean block) {
	}


	RecordViewer rv = null;
	// show window to record viewer
	public void viewRecord() {
		// The viewer is created on first use and reused, and is loaded with the current text each
		// time it is shown.
		if (rv == null)
			rv = new RecordViewer();
		rv.setup(getRecordText());
		rv.setVisible(true);
	}
}
