/*
 * Keeps a list of input parameter strings in slash format. setup copies a Vector into the list
 * model and read copies the model back into a Vector. Add and Edit pass a StringBuffer to the
 * shared FishEditInputDialog and read the result right after setVisible(true), so they depend on
 * that call returning only once the edit dialog is closed.
 */
package flac500.gui.kernel.fish;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.DynaList;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;

/**
 * Current list of input parameters.
 */
class FishInputListDialog extends SwitchDialog implements ActionListener {
    
    public static final String sAdd="Add";
    public static final String sAddTip="Add new Parameter";
    public static final char cAdd = 'A';
    
    public static final String sRemove="Remove";
    public static final String sRemoveTip="Remove selected parameter(s)";
    public static final char cRemove = 'R';
    
    public static final String sEdit="Edit";
    public static final String sEditTip="Edit selected parameter(s)";
    public static final char cEdit = 'E';
    
    private DefaultListModel dlmInput;
    private DynaList lInput;
    private JScrollPane spInput;
    /**
     * A single edit dialog is reused for every add and edit.
     */
    private FishEditInputDialog feid;
    
    
    /**
     * This if for the list of fish parameters.
     * Operations are add, remove, and edit.
     * It uses a DynaList and DefaultListModel
     */
    public FishInputListDialog(Frame f) {
        super(f, "Input Parameters");
        feid = new FishEditInputDialog(Ui.getParentFrame(this));
        dlmInput = new DefaultListModel<>();
        lInput = new DynaList(dlmInput);
        spInput = new JScrollPane(lInput);
        
        JPanel2 content = (JPanel2) getContentPane();
        content.setLayout(new BorderLayout());
        content.add(spInput, BorderLayout.CENTER);
        JPanel2 buttons = new JPanel2(new GridLayout(3, 1));
        buttons.add(new JButton2(sAdd, this, sAddTip, cAdd));
        buttons.add(new JButton2(sRemove, this, sRemoveTip, cRemove));
        buttons.add(new JButton2(sEdit, this, sEditTip, cEdit));
        content.add(buttons, BorderLayout.WEST);
        
        pack();
        // Widens the packed size by 100 up to 640 and makes the height at least 320; a packed 300
        // by 200 becomes 400 by 320.
        setSize(Math.min(640, getSize().width+100), Math.max(320, getSize().height));
        setHelpFile("fished.htm");
        finishMakingDialog();
    }
    
    public void actionPerformed(ActionEvent e) {
        // Base handling runs first; the branches below only match the three list buttons.
        super.actionPerformed(e);
        String x=e.getActionCommand();
        if (x.equals(sAdd)) {
            // An empty buffer makes the edit dialog start from an empty string parameter.
            StringBuffer sb = new StringBuffer();
            feid.setup(sb);
            feid.setVisible(true);
            if (feid.resultOkay()) {
                feid.read(sb);
                dlmInput.addElement(sb.toString());
            }
        } else if (x.equals(sRemove)) {
            int n[] = lInput.getSelectedIndices();
            if (n==null || n.length==0) return;
            // Removes from the highest index down so earlier removals do not shift later ones; for
            // selected {1, 3}, removing 1 first would move the old item 3 to index 2.
            for (int i=n.length-1; i>=0; --i) dlmInput.removeElementAt(n[i]);
            int pos = n[0];
            // Selects the first removed position, or the one before it when that is past the end;
            // removing index 3 from four items selects 2.
            if (pos>=dlmInput.getSize()) --pos;
            lInput.setSelectedIndex(pos);
        } else if (x.equals(sEdit)) {
            int n[] = lInput.getSelectedIndices();
            // Each selected item gets its own edit round; cancelling one leaves that item
            // unchanged, and an empty selection does nothing.
            if (n==null) return;
            for (int i=0; i<n.length; ++i) {
                StringBuffer sb = new StringBuffer();
                sb.append(dlmInput.getElementAt(n[i]));
                feid.setup(sb);
                feid.setVisible(true);
                if (feid.resultOkay()) {
                    feid.read(sb);
                    dlmInput.setElementAt(sb.toString(), n[i]);
                }
            }
        }
    }
    
    public void setup(Object o) {
        // The argument must be a Vector, otherwise the cast throws.
        Vector items = (Vector) o;
        dlmInput.removeAllElements();
        for (int i=0; i<items.size(); ++i) {
            dlmInput.addElement(items.elementAt(i));
        }
    }
    
    public void read(Object o) {
        Vector items = (Vector) o;
        items.removeAllElements();
        for (int i=0; i<dlmInput.getSize(); ++i) {
            // The cast requires every list element to be a String.
            items.addElement((String) dlmInput.getElementAt(i));
        }
    }
}
