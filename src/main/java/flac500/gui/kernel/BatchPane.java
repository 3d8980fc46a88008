/*
 * Shows queued command lines in a scrolling "Changes" list, with a Clear button always present and
 * an editing toolbar that setEdit attaches or detaches. Button clicks reach actionPerformed and
 * are passed to the inner InsertList2. Its notify hooks mirror clears and additions onto the
 * shared static ToolPane, but only while edit mode has set watchlist. execute pushes every line to
 * the bridge as a command, empties the list and asks for new model data.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class BatchPane extends JPanel implements ActionListener {
	public Component getComponent() {
		return (this);
	}

	/**
	 * Tracks whether the toolbar is attached, so setEdit adds or removes it only when the mode
	 * actually changes and never adds it twice.
	 */
	boolean showtop = false;
	JPanel2 top;

	public BatchPane() {
		super();
		setMinimumSize(new Dimension(0, 0));

		bBackward = new JButton2(sUp, false, Icons.iiUp, this,
				"Move back one step");
		bBackward.setMargin(0);

		bForward = new JButton2(sDown, false, Icons.iiDown, this,
				"Move forward one step");
		bForward.setMargin(0);

		bDelete = new JButton2(sDelete, false, Icons.iiDel, this,
				"Delete preceding line");
		bDelete.setMargin(0);

		bDelete2 = new JButton2(sDelete2, false, Icons.iiClear, this,
				"Delete selected command");
		bDelete2.setMargin(0);

		bInsert = new JButton2(sInsert, false, Icons.iiInsert, this,
				"Insert previous delete");
		bInsert.setMargin(0);

		bHelp = new JButton2(sHelp, false, Icons.iiHelp, this,
				"Help");
		bHelp.setMargin(0);

		setLayout(new BorderLayout());
		JScrollPane sp;
		add(sp = new JScrollPane(list = new InsertList2()), BorderLayout.CENTER);
		sp.setBorder(BorderFactory.createTitledBorder("Changes"));
		// The toolbar is built here but stays detached until setEdit(true) places it at NORTH.
		top = new JPanel2(new FlowLayout());
		top.add(bBackward);
		top.add(bForward);
		top.add(bDelete);
		top.add(bInsert);
		top.add(bHelp);
		showtop = false;

		JPanel2 bottom = new JPanel2(new GridLayout(1, 1));
		bottom.add(bClear = new JButton2(sClear, this,
				"Clear all commands", ' '));

		add(bottom, BorderLayout.SOUTH);

		list.resetState();
	}

	public static final String sUp = "Up", sDown = "Down", sDelete = "Delete",
			sDelete2 = "Delete", sInsert = "Insert", sHelp = "Help", sClear = "Clear";
	public InsertList2 list;
	private JButton2 bBackward, bForward, bDelete, bDelete2, bInsert, bClear, bHelp;

	/**
	 * Also switches the list's watchlist flag, which turns the tool-model mirroring in notifyClear
	 * and notifyAdd on or off together with the toolbar.
	 */
	public void setEdit(boolean edit) {
		if (showtop && !edit)
			remove(top);
		if (!showtop && edit)
			add(top, BorderLayout.NORTH);
		showtop = edit;
		list.watchlist = edit;
	}

	public void insertLine(Object o) {
		list.insertLine(o);
	}

	public void remake() {
		list.remake();
	}

	/**
	 * Unlike resetState, also restores the tool's model and repaints it, so the view drops the
	 * cleared edits even when watchlist is off.
	 */
	public void deleteAll() {
		list.resetState();
		if (tool != null) {
			tool.restoreModel();
			tool.repaintView();
		}
	}

	public void resetState() {
		list.resetState();
	}

	public void deleteLine(int n) {
		list.deleteLine(n);
	}

	public Object getLine(int n) {
		return (list.getLine(n));
	}

	public DefaultListModel getDLM() {
		return (list.dlm);
	}

	public int getEditLine() {
		return (list.getEditLine());
	}

	/**
	 * The button's name is preferred to its label, which is used only when no name was set.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JButton2) {
			JButton2 b = (JButton2) e.getSource();
			String x = b.getName();
			if (x == null)
				x = b.getText();

			// Clear works in any mode, so it is checked before the toolbar test below.
			if (x.equals(sClear)) {
				deleteAll();
				return;
			}
			// The other buttons act only while the toolbar is shown, so a stale event after
			// setEdit(false) does nothing.
			if (!showtop)
				return;
			if (x.equals(sUp)) {
				list.cursorUp();
			} else if (x.equals(sDown)) {
				list.cursorDown();
			} else if (x.equals(sDelete)) {
				list.deleteLast();
			} else if (x.equals(sInsert)) {
				list.undeleteLast();
			} else if (x.equals(sHelp)) {
				Ui.showHelpPage("batch.htm");
			}
		}
	}

	/**
	 * Static, so every BatchPane and its InsertList2 share one tool; while it is null, all model
	 * and repaint updates are skipped.
	 */
	private static ToolPane tool = null;

	public static void setTool(ToolPane toolPane) {
		tool = toolPane;
	}

	public void execute0() {
		// Moves the list to its end before the loop below reads every line.
		list.moveToEnd();
		if (tool != null)
			tool.repaintView();

		// Lines go out in list order, from index 0 to getSize()-1, each converted with toString.
		for (int i = 0; i <= list.dlm.getSize() - 1; i++)
			Manager.getBridge().commandPush(list.getLine(i).toString());
	}

	public void execute() {
		execute0();
		// The list is emptied only after all lines have been pushed, and new data is requested
		// last.
		list.resetState();

		// request new data
		Manager.getBridge().requestModelData();
	}

	public class InsertList2 extends InsertList {

		public InsertList2() {
			super();
		}

		public void notifyClear() {
			if (watchlist == false)
				return;
			if (tool != null) {
				tool.restoreModel();
				tool.repaintView();
			}
		}

		public void notifyAdd(Object o) {
			if (watchlist == false)
				return;
			if (tool != null) {
				tool.addToModel(o);
				tool.repaintView();
			}
		}

	}

	/**
	 * Opens a 320x480 test frame holding one pane and exits the JVM when it is closed.
	 */
	public static void main(String[] args) {
		Icons.loadIcons("c:\\source\\user\\flac500\\gui");

		JFrame f = new JFrame("test");
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});

		BatchPane bp;
		f.getContentPane().add(bp = new BatchPane());

		f.setSize(320, 480);

		f.setVisible(true);
	}

}
