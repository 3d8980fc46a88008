/*
 * Abstract base dialog that shows a single-selection list of StructBaseProp entries beside a
 * subclass's form. Subclasses place their controls through getContentPane, which returns the
 * right-hand panel, and implement updateValues and saveValues to move data between a property and
 * the form. oldprop tracks which entry the form currently shows: its form values are saved into it
 * before the selection switches or a clone is made. OK saves the form into the selected entry. New
 * and Clone append an entry whose id comes from getType_2.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JList2;
import flac500.gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class ListSwitchDialog extends SwitchDialog
		implements ActionListener, ListSelectionListener {

	public static final String sNew = "New";
	public static final String sNewTip = "Add new property to list";
	public static final char cNew = 'N';
	public static final String sClone = "Clone";
	public static final String sCloneTip = "Add new property to list";
	public static final char cClone = 'C';

	public JPanel2 panel2;
	public JPanel2 pList;

	public DefaultListModel dlm;
	public JList list;
	public JScrollPane splist;
	public JButton2 bNew;
	public JButton2 bClone;

	/**
	 * This is the list entry whose values the form currently shows. It stays null until the first
	 * selection, and while it is null Clone does nothing and no save happens on a switch.
	 */
	public StructBaseProp oldprop;

	public ListSwitchDialog(String title) {
		super(title);

		JPanel2 pb = new JPanel2(new GridLayout(2, 1));
		pb.add(bNew = new JButton2(sNew, this, sNewTip, cNew));
		pb.add(bClone = new JButton2(sClone, this, sCloneTip, cClone));


		pList = new JPanel2(new BorderLayout());
		pList.setBorder(BorderFactory.createTitledBorder("Property list:"));
		pList.add(splist = new JScrollPane(list = new JList2(dlm = new DefaultListModel())), BorderLayout.CENTER);
		pList.add(pb, BorderLayout.SOUTH);

		// The superclass's content pane is needed here because the overridden getContentPane
		// returns panel2, which is still null at this point.
		JPanel2 p = (JPanel2) super.getContentPane();
		p.setLayout(new BorderLayout());
		p.add(pList, BorderLayout.CENTER);
		p.add(panel2 = new JPanel2(), BorderLayout.EAST);
		bOK.addActionListener(this);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setFixedCellWidth(100);
		list.addListSelectionListener(this);

	}

	public abstract int getType_2();

	public abstract void updateValues(StructBaseProp bp);
	public abstract void saveValues(StructBaseProp bp);

	/** Returns the panel beside the property list, used as this dialog's content pane.
	 */

	public Container getContentPane() {
		return panel2;
	}

	/**
	 * Each list entry is the result of clone() on the matching input, and the selected entry is
	 * found by identity (==), not by equality. Calling setSelectedIndex notifies valueChanged,
	 * which loads that entry into the form, and oldprop is then pointed at the same list entry.
	 */
	public void setupList(Object[] props, StructBaseProp selected) {
		dlm.removeAllElements();
		if (props == null) {
			System.out.println("setupList: null");
			return;
		}
		for (int i = 0; i < props.length; i++) {
			StructBaseProp sbp = (StructBaseProp) ((StructBaseProp) props[i]).clone();
			dlm.addElement(sbp);
			if (selected == props[i]) {
				list.setSelectedIndex(i);
				oldprop = sbp;
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		String command = e.getActionCommand();

		if (command.equals(sNew)) {
			// Selecting the new last entry triggers valueChanged, which saves the form into the
			// previous entry and loads the new defaults.
			addNewProp(null);
			list.setSelectedIndex(dlm.getSize() - 1);
		} else if (command.equals(sClone)) {
			if (oldprop == null) return;
			// The form is saved into oldprop first so the clone carries any unsaved edits. The
			// later selection change saves the same values back into the original and then loads
			// the copy.
			saveValues(oldprop);
			StructBaseProp sbp = addNewProp(oldprop);
			updateValues(sbp);

			list.setSelectedIndex(dlm.getSize() - 1);
		}

	}




	public void runOk() {
		// Without a selection (-1), nothing is saved, but the dialog still closes with result 0.
		int n = list.getSelectedIndex();
		if (n >= 0) {
			saveValues((StructBaseProp)dlm.getElementAt(n));
		}
		result = 0;
		setVisible(false);
	}

	/**
	 * The new id is one more than the larger of 1000 * getType_2() and the largest id in the whole
	 * list. With type 5, an empty list gives 5001, and ids 5001 and 5003 give 5004.
	 */
	public StructBaseProp addNewProp(StructBaseProp base) {

		StructBaseProp bp;

		if (base != null) {
			bp = (StructBaseProp) base.clone();
		}
		else {
			bp = new StructBaseProp();
		}

		// ids of each property type start above 1000 * type
		int n = 1000 * getType_2();
		for (int i = 0; i < dlm.getSize(); i++) {
			int m = ((StructBaseProp) dlm.getElementAt(i)).id;
			if (m > n) {
				n = m;
			}
		}
		bp.type = getType_2();
		bp.id = n + 1;
		dlm.addElement(bp);

		return bp;
	}

	public void setPropIndex(int n) {
		if (oldprop != null) {
			saveValues(oldprop);
		}
		StructBaseProp prop = (StructBaseProp) dlm.getElementAt(n);
		updateValues(prop);
		oldprop = prop;
	}

	public void valueChanged(ListSelectionEvent e) {
		// Events fired while the selection is still adjusting are skipped, so one click saves and
		// loads only once.
		if (e.getValueIsAdjusting()) return;

		int n = list.getSelectedIndex();
		if (n >= 0) {
			setPropIndex(n);
		}
	}
}
