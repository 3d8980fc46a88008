package flac500.gui.main.tools.flac.plot;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.PlotEditPane;
import flac500.gui.kernel.swing.DataTreeNode;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.main.Icons;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
Dialog for viewing and editing Flac plot items
Uses a PlotEditPane
<p>
A PlotItemDialog can be popped up to edit the switches for a selected
plot item.  A PlotStructDialog can be popped up to select
specific structural element IDs.  A PlotInterfaceDialog can be popped up
to select specific interfaces.
*/
public class FlacPlotEditDialog extends SwitchDialog implements ActionListener, TreeSelectionListener {
	public static final String sModel = "model", sRegion = "region", sGroup = "group",
		sGrid = "grid", sBound = "bound", sAttach = "attach", sInterface = "iface",
		sMark = "mark", sApply = "apply", sFix = "fix", sStruct = "struct num";

	PlotItemDialog pid;
	PlotStructDialog psd;
	PlotInterfaceDialog pifd;
	public PlotEditPane pPlotEdit;

	int numplot = 0; // number of defined plots

	public PITree piTree;	// tree of Flac plot items
	JScrollPane spTree;

	public DataTreeNode getCurrentNode()  {
		// Returns null when nothing is selected, so callers must check.
		if (piTree.getSelectionPath() == null) return null;
		else return (DataTreeNode)piTree.getSelectionPath().getLastPathComponent();
	}

	public void valueChanged(TreeSelectionEvent e)  {
		DataTreeNode tn = getCurrentNode();
		String s;
		if (tn == null) s = "";
		else s = tn.content;
		if (s.equals("")) pPlotEdit.setStatus("Select plot item");
		else pPlotEdit.setStatus(s);
	}

	public FlacPlotEditDialog(String title) {
		super(title);
		setHelpFile("modelplot.htm");
		pid = new PlotItemDialog("Plot Item Switches");
		psd = new PlotStructDialog();
		pifd = new PlotInterfaceDialog();
		pPlotEdit = new PlotEditPane();

		// Add a tree for plot items
		piTree = new PITree();
		spTree = new JScrollPane(piTree);
		pPlotEdit.setTreePane(spTree);

		// Add double click listener to tree
		MouseListener mouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click adds every selected tree item, the same as the Add button.
				if (e.getClickCount() == 2) addTreeNodes();
			}
		};
		piTree.addMouseListener(mouseListener);

		// Add tree selection listener
		piTree.addTreeSelectionListener(this);

		// Create and Add special plot icons
		pPlotEdit.addTool(new FlacPlotIcon("model",sModel,Icons.iiModel2,this,
			"Solid plot: constitutive models",1));
		pPlotEdit.addTool(new FlacPlotIcon("region",sRegion,Icons.iiRegion,this,
			"Solid plot: grid regions",2));
		pPlotEdit.addTool(new FlacPlotIcon("group",sGroup,Icons.iiGroup,this,
			"Solid plot: Zone materials",2));
		pPlotEdit.addTool(new FlacPlotIcon("grid",sGrid,Icons.iiGrid,this,
			"grid zones",2));
		pPlotEdit.addTool(new FlacPlotIcon("bound",sBound,Icons.iiBound,this,
			"grid boundary",2));
		pPlotEdit.addTool(new FlacPlotIcon("attach",sAttach,Icons.iiAttach,this,
			"attaches",0));
		pPlotEdit.addTool(new FlacPlotIcon("iface",sInterface,Icons.iiInterface,this,
			"interfaces",0));
		pPlotEdit.addTool(new FlacPlotIcon("mark",sMark,Icons.iiMark,this,
			"Gridpoint marks",1));
		pPlotEdit.addTool(new FlacPlotIcon("apply",sApply,Icons.iiApply,this,
			"Applied boundary conditions",3));
		pPlotEdit.addTool(new FlacPlotIcon("fix",sFix,Icons.iiFix,this,
			"Fixed gridpoints",1));
		pPlotEdit.addTool(new FlacPlotIcon("struct",sStruct,Icons.iiSESeg,this,
			"Structure IDs",1));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pPlotEdit,BorderLayout.CENTER);

		setResizable(true);
		setSize(440,480);
		finishMakingDialog();
		pPlotEdit.bEdit.addActionListener(this);
		pPlotEdit.bAdd.addActionListener(this);
	}

	/** Clear the content list */
	public void clear() {
		pPlotEdit.listmodel.removeAllElements();
		pPlotEdit.iName.tf.setText("");
	}

	/** Append a new item to list */
	public void additem(String x,int switchtype0) {
		// first check for special structural item '*'
		if ((x.length() > 6) && x.substring(0,6).equals("struct")
			&& (x.charAt(x.length()-1) == '*') ) {
			// Takes the four letters after "struct ", so "struct beam*" gives "beam"; x must be at
			// least 11 characters long to reach this line.
			String typename = x.substring(7,11);
			int type = 0;
			// Any other four letters leave type 0, and x is then added unchanged with its '*' by
			// the generic add at the end.
			if (typename.equals("beam")) type = 1;
			else if (typename.equals("cabl")) type = 2;
			else if (typename.equals("pile")) type = 3;
			else if (typename.equals("rock")) type = 4;
			else if (typename.equals("line")) type = 5;
			else if (typename.equals("stri")) type = 7;
			if (type > 0) {
				// strip off the '*'
				x = x.substring(0,x.length()-2);
				if (!psd.setup(type)) {  // type used in dialog
					Ui.messageDialog("Warning", "Sorry, there are no structural elements to plot");
					return;
				}
				// resultOkay() and read() below rely on this call blocking until the dialog
				// closes.
				psd.setVisible(true);  // modal dialog
				// append selected item names
				if (!psd.resultOkay()) return;
				x += psd.read();
			}
		}

		// Load DXF images from file
		if (x.equals("dxf")) {
			String fn = Ui.openLoadFileDialog("Load DXF image",
					"*.dxf", ".dxf", true);
			if (fn == null) return;
			// check for spaces
			if (fn.indexOf(" ") > 0) {
				Ui.messageDialog("Warning", "File/path has illegal spaces:\n["+fn+"]");
				return;
			}
			if (!Ui.doesFileExist(fn)) {
				Ui.messageDialog("Warning", "File not found:\n"+fn);
				return;
			}
			// The path is joined to the command with a single space, which is why paths containing
			// spaces are refused above.
			x = x + " " + fn;
		}

		// Check for interface item "iface #"
		// Pop up dialog and get requested interfaces
		if ((x.length() > 7) && x.substring(0,7).equals("iface #")) {
			// setup a PlotInterfaceDialog
			if (!pifd.setup("Interface selection:"+x.substring(8,x.length()))) {
				Ui.messageDialog("Warning", "Sorry, there are no interfaces to plot");
				return;
			}
			pifd.setVisible(true);  // modal dialog
			String[] id = pifd.read();
			if (pifd.resultOkay()) {
				for (int i=0; i<id.length; i++) {
					String y;
					// Each selected id makes its own item: "iface # xx" with id 3 becomes "iface 3
					// xx". A null id gives a bare "iface" with no suffix.
					if (id[i] == null) y = "iface";
					else y = "iface "+id[i]+x.substring(7);
					FlacPlotItem pi = new FlacPlotItem(y,switchtype0);
					pPlotEdit.addItem(pi);
				}
			}
			// Interface items always stop here, whether or not the dialog was confirmed, so they
			// never reach the generic add below.
			return;
		}

		// It's something else
		FlacPlotItem pi = new FlacPlotItem(x,switchtype0);
		pPlotEdit.addItem(pi);
		return;
	}

	/** Get selected items from the tree and append to list
	 *  There may be more than one
	 */
	public void addTreeNodes() {
		TreePath[] tp = piTree.getSelectionPaths();
		if (tp == null) return;
		for (int i=0; i<tp.length; i++) {
			DataTreeNode tn = (DataTreeNode)tp[i].getLastPathComponent();
			// Nodes with empty content are skipped; selecting one shows the "Select plot item"
			// prompt instead.
			if (tn.content.equals("")) continue;
			int sw;
			// the topmost node is not a PITree node...
			if (tn instanceof PITNode) sw = ((PITNode)tn).switchtype;
			else sw = 12;
			String s = (String)tn.getUserObject();
			additem(s,sw);
		}
	}

	/** Process events generated by the plot items
	 */
	public void actionPerformed(ActionEvent e) {
		// The base dialog and the edit pane see every event before the tool and button checks
		// below.
		super.actionPerformed(e);
		pPlotEdit.actionPerformed(e);
		// Check for plot button
		if (e.getSource() instanceof FlacPlotIcon) {
			FlacPlotIcon b = (FlacPlotIcon)e.getSource();
			// Concatenating with "" turns a null name into the text "null" instead of throwing.
			additem(""+b.getName(),b.type);
		}
		// Check for button events
		if (e.getSource() instanceof JButton) {
			String x = e.getActionCommand();
			if (x.equals("Add")) addTreeNodes();
			// Edit existing selection
			else if (x.equals("Edit")) editSwitches();
		}
	}

	/** Edit switches for selected plot items
	 */
	public void editSwitches() {
		int[] n = pPlotEdit.getSelectedPlotItems();
		if (n == null) return;
		for (int i=0; i<n.length; i++) {
			FlacPlotItem fpi = (FlacPlotItem)pPlotEdit.getPlotItem(n[i]);
			// Repaints only for items where runDialog returns true.
			if (pid.runDialog(fpi)) pPlotEdit.repaint();
		}
	}

	public void setup(Object o) {
	}

	public void read(Object o) {
	}

// INNER CLASS
// A new Flac plot command button, with associated icon
public class FlacPlotIcon extends JButton2 {
	public int type; // PITree plot item type
	public FlacPlotIcon(String text, String x, Icon icon, ActionListener actionListener, String tip, int iconType) {
		super(x,false,icon,actionListener,tip);
		setText(text);
		type = iconType;
		setMargin(0);
	}
}
}
