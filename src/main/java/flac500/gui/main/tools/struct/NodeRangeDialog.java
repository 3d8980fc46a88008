/*
 * Builds a Swing dialog that edits structural nodes over an ID range and turns the chosen options
 * into a "struct node range" command string. The constructor lays out the mode cards, the
 * fix/free, pin, load and initial-value panels and a node list, orders the range so ns <= nd,
 * fills the list and sets which controls are enabled. findnodebyID builds nodelist2 from
 * StructInfo's node list on its first call, and the list, updateEnabled and valueChanged all look
 * nodes up there, while propType reads the live element list. In range mode the inputs are
 * editable and toString builds the command from them; in single-node mode they are disabled and
 * selecting a list row shows that node's stored state through updateProp.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JList2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The dialog 'Node Range Edit'
 *
 */
public class NodeRangeDialog extends SwitchDialog implements ActionListener, ListSelectionListener
{
	/**
	 * The fix boxes choose the directions the fix/free action applies to; cbLoad, cbVel and cbDisp
	 * decide whether their section enters the command and whether its input boxes are enabled.
	 */
	JCheckBox cbFixX, cbFixY, cbFixR, cbLoad, cbVel, cbDisp;

	InputBox iVelX, iVelY, iVelR, iLoadX, iLoadY, iLoadMom, iDisX, iDisY;
	private JRadioButton rbPinYes, rbPinNo;
	JLabel lFromNode, lToNode, lNodeID, lNodeProp;

	/**
	 * Filled only by readValues; toString parses the text boxes again into locals with the same
	 * names and ignores these fields.
	 */
	float velx, vely, velr;
	float loadx, loady, loadmom;
	float disx, disy;
	boolean pin;
	/**
	 * Set to a field's name just before that field is parsed, so after a failed readValues it
	 * names the entry that could not be read.
	 */
	String key = null;

	public DefaultListModel dlmItems;
	public JList lItems;
	private JScrollPane spItems;
	private JPanel2 pParam;
	private CardLayout cParam;
	/**
	 * Each string is a radio button label, a CardLayout card name and, since a button's action
	 * command defaults to its text, the command compared in actionPerformed.
	 */
	static final String sRange = "Range Edit", sIndividual = "Single Node Status";
	JRadioButton rbRange, rbIndividual;
	JRadioButton rbFix, rbFree;

	/**
	 * Built on the first findnodebyID call by RNode.copy from each StructInfo node, and reused
	 * afterwards.
	 */
	public RNode[] nodelist2 = null;	// Copy of StructInfo.nodelist

	/**
	 * Lower and upper node IDs of the range once the constructor has put them in order.
	 */
	public int ns, nd;
	public boolean validrange = false;

	public NodeRangeDialog(String title, int node1, int node2)
	{
		super(title);
		setHelpFile("senode.htm");

		// mode selection
		JPanel2 pOpt = new JPanel2(new GridLayout(2, 1));
		pOpt.setBorder(BorderFactory.createTitledBorder("Mode"));
		pOpt.add(rbRange = new JRadioButton(sRange, true));
			rbRange.addActionListener(this);
		pOpt.add(rbIndividual = new JRadioButton(sIndividual));
			rbIndividual.addActionListener(this);
		new ButtonGroup2(rbRange, rbIndividual);

		// mode info
		JPanel2 p1a = new JPanel2(new GridLayout(2, 1));
		p1a.setBorder(BorderFactory.createTitledBorder(sRange));
		p1a.add(lFromNode = new JLabel("Start Node"));
		p1a.add(lToNode = new JLabel("End Node"));
		JPanel2 p1b = new JPanel2(new GridLayout(2, 1));
		p1b.setBorder(BorderFactory.createTitledBorder("Node Status"));
		p1b.add(lNodeID = new JLabel("Node ID"));
		p1b.add(lNodeProp = new JLabel("Node Type"));
		cParam = new CardLayout();
		pParam = new JPanel2(cParam);
		pParam.add(sRange, p1a);
		pParam.add(sIndividual, p1b);
		// Shows the range card to match rbRange, which starts selected; cParam and pParam must
		// already exist.
		selectMode(sRange);
		// Both mode together
		JPanel2 p1 = new JPanel2(new GridLayout(1, 2));
		p1.add(pOpt);
		p1.add(pParam);

		// Fix/Free radio button
		JPanel2 p2a1 = new JPanel2(new GridLayout(2, 1));
		p2a1.add(rbFix = new JRadioButton("Fix", true));
			rbFix.addActionListener(this);
		p2a1.add(rbFree = new JRadioButton("Free"));
			rbFree.addActionListener(this);
		new ButtonGroup2(rbFix, rbFree);

		// node fix
		JPanel2 p2a2 = new JPanel2(new GridLayout(3, 1));
		p2a2.add(cbFixX = new JCheckBox("X-velocity"));
		p2a2.add(cbFixY = new JCheckBox("Y-velocity"));
		p2a2.add(cbFixR = new JCheckBox("Rotation"));
		// Both #2 together
		JPanel2 p2a = new JPanel2(new BorderLayout());
		p2a.setBorder(BorderFactory.createTitledBorder("Fix/Free"));
		p2a.add(p2a1, BorderLayout.WEST);
		p2a.add(p2a2, BorderLayout.CENTER);

		// Pin
		JPanel2 p2c = new JPanel2(new GridLayout(2, 1));
		p2c.setBorder(BorderFactory.createTitledBorder("Pin"));
		p2c.add(rbPinYes = new JRadioButton("Yes"));
			rbPinYes.addActionListener(this);
		p2c.add(rbPinNo = new JRadioButton("No", true));
			rbPinNo.addActionListener(this);
		new ButtonGroup2(rbPinYes, rbPinNo);

		// node load
		JPanel2 pload = new JPanel2(new GridLayout(4, 1));
		pload.setBorder(BorderFactory.createTitledBorder("Load"));
		pload.add(cbLoad = new JCheckBox("Include ?"));
		cbLoad.addActionListener(this);
		pload.add(iLoadX = new InputBox("fx"));
		pload.add(iLoadY = new InputBox("fy"));
		pload.add(iLoadMom = new InputBox("Moment"));
		// Pin and load together
		JPanel2 p2 = new JPanel2(new BorderLayout());
		p2.add(p2a, BorderLayout.WEST);
		p2.add(p2c, BorderLayout.CENTER);
		p2.add(pload, BorderLayout.EAST);

		// node initial
		JPanel2 p3a = new JPanel2(new GridLayout(4, 1));
		p3a.setBorder(BorderFactory.createTitledBorder("Velocity"));
		p3a.add(cbVel = new JCheckBox("Include ?"));
		cbVel.addActionListener(this);
		p3a.add(iVelX = new InputBox("X"));
		p3a.add(iVelY = new InputBox("Y"));
		p3a.add(iVelR = new InputBox("Rotation"));
		// Displacement
		JPanel2 p3b = new JPanel2(new GridLayout(3, 1));
		p3b.setBorder(BorderFactory.createTitledBorder("Displacement"));
		p3b.add(cbDisp = new JCheckBox("Include ?"));
		cbDisp.addActionListener(this);
		p3b.add(iDisX = new InputBox("X"));
		p3b.add(iDisY = new InputBox("Y"));
		// Both initial together
		JPanel2 p3 = new JPanel2(new GridLayout(1, 2));
		p3.setBorder(BorderFactory.createTitledBorder("Initial"));
		p3.add(p3a);
		p3.add(p3b);

		// all state info together
		JPanel2 pstate = new JPanel2(new BorderLayout());
		pstate.add(p1, BorderLayout.NORTH);
		pstate.add(p2, BorderLayout.CENTER);
		pstate.add(p3, BorderLayout.SOUTH);

		// List (list of nodes in range)
		JPanel2 panel = (JPanel2) super.getContentPane();
		panel.setLayout(new BorderLayout());
		panel.add(spItems = new JScrollPane(
			lItems = new JList2(dlmItems = new DefaultListModel())
			), BorderLayout.WEST);
		spItems.setColumnHeaderView(new JLabel("Node List"));
		lItems.setFixedCellWidth(80);
		lItems.addListSelectionListener(this);
		lItems.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		panel.add(pstate, BorderLayout.CENTER);

		// initialize and display
		if(node1 > node2)
		{
			ns = node2;
			nd = node1;
		}
		else
		{
			ns = node1;
			nd = node2;
		}
		// This is the first findnodebyID call, so it builds nodelist2 before updateEnabled needs
		// it.
		validrange = updatelist();
		clearProp();
		this.setResizable(false);
		this.pack();
		updateEnabled();
		finishMakingDialog();
	}

	/**
	 * insert the nodes of the range, clear selection and return true if the range is valid
	 *
	 */
	public boolean updatelist()
	{
		// Rows are only appended; the model is not emptied here, so a later call adds the range's
		// rows after the existing ones.
		lItems.clearSelection();
		// Valid only when both ends are positive; IDs without a node are skipped, so range 5..8
		// with no node 6 lists Node 5, 7 and 8 and still returns true.
		if(ns > 0 && nd > 0)
		{
			for(int i = ns; i <= nd; i++)
			{
				RNode node = findnodebyID(i);
				if(node != null)
					dlmItems.addElement("Node " + node.getID());
			}
			return true;
		}
		return false;
	}

	/**
	 * show the properties of a single node
	 *
	 */
	public void updateProp(RNode n)
	{
		int id = n.getID();
		// Integer division keeps the thousands digit as the type code; propid 2003 gives 2, shown
		// as cable.
		int nodeType = n.propid / 1000;
		// A propid below 1000 carries no type, so the type of a connected element is used instead.
		if(nodeType == 0)	// no property, look for a connected element
			nodeType = propType(n);
		// text
		lFromNode.setText("From Node " + ns);
		lToNode.setText(" To  Node " + nd);
		lNodeID.setText("Node ID: " + id);
		// Codes 6 and above 7, and 0 when no element is connected, fall to "unknown".
		switch(nodeType)
		{
			case 1:
				lNodeProp.setText("Node Type: beam"); break;
			case 2:
				lNodeProp.setText("Node Type: cable"); break;
			case 3:
				lNodeProp.setText("Node Type: pile"); break;
			case 4:
				lNodeProp.setText("Node Type: rockbolt"); break;
			case 5:
				lNodeProp.setText("Node Type: liner"); break;
			case 7:
				lNodeProp.setText("Node Type: strip"); break;
			default:
				lNodeProp.setText("Node Type: unknown");
		}

		// prop info
		cbFixX.setSelected(n.fixx);
		cbFixY.setSelected(n.fixy);
		cbFixR.setSelected(n.fixr);
		iVelX.tf.setText(""+n.velx);
		iVelY.tf.setText(""+n.vely);
		iVelR.tf.setText(""+n.velr);
		iDisX.tf.setText(""+n.disx);
		iDisY.tf.setText(""+n.disy);
		iLoadX.tf.setText(""+n.loadx);
		iLoadY.tf.setText(""+n.loady);
		iLoadMom.tf.setText(""+n.loadmom);
		if(n.pin)
			rbPinYes.setSelected(true);
		else
			rbPinNo.setSelected(true);
	}

	/**
	 * Resets every input to zero and unticked, with pin off; used at construction and whenever
	 * range mode is chosen, so values shown for a single node do not carry into the range command.
	 */
	public void clearProp()
	{
		// text
		lFromNode.setText("From Node " + ns);
		lToNode.setText(" To  Node " + nd);

		// prop info
		cbFixX.setSelected(false);
		cbFixY.setSelected(false);
		cbFixR.setSelected(false);
		iVelX.tf.setText("0.0");
		iVelY.tf.setText("0.0");
		iVelR.tf.setText("0.0");
		iDisX.tf.setText("0.0");
		iDisY.tf.setText("0.0");
		iLoadX.tf.setText("0.0");
		iLoadY.tf.setText("0.0");
		iLoadMom.tf.setText("0.0");
		rbPinNo.setSelected(true);
	}

	/**
	 * update enabling status
	 *
	 */
	public void updateEnabled()
	{
		// In range mode the fix boxes and section boxes are enabled; each input box also needs its
		// section ticked. Single-node mode disables them all.
		cbFixX.setEnabled(rbRange.isSelected());
		cbFixY.setEnabled(rbRange.isSelected());
		cbFixR.setEnabled(rbRange.isSelected());

		cbVel.setEnabled(rbRange.isSelected());
		cbDisp.setEnabled(rbRange.isSelected());
		cbLoad.setEnabled(rbRange.isSelected());

		iDisX.setEnabled(rbRange.isSelected() && cbDisp.isSelected());
		iDisY.setEnabled(rbRange.isSelected() && cbDisp.isSelected());

		iVelX.setEnabled(rbRange.isSelected() && cbVel.isSelected());
		iVelY.setEnabled(rbRange.isSelected() && cbVel.isSelected());
		iVelR.setEnabled(rbRange.isSelected() && cbVel.isSelected());

		iLoadX.setEnabled(rbRange.isSelected() && cbLoad.isSelected());
		iLoadY.setEnabled(rbRange.isSelected() && cbLoad.isSelected());
		iLoadMom.setEnabled(rbRange.isSelected() && cbLoad.isSelected());

		// The list is the only way to pick a node, and it works only in single-node mode.
		lItems.setEnabled(rbIndividual.isSelected());

		rbFix.setEnabled(rbRange.isSelected());
		rbFree.setEnabled(rbRange.isSelected());

		// Pin availability follows the element type found for the start node ns alone; if ns has
		// no node, propType gets null, returns 0, and the pin buttons simply follow the mode.
		if(propType(findnodebyID(ns)) != 2)
		{
			rbPinYes.setEnabled(rbRange.isSelected());
			rbPinNo.setEnabled(rbRange.isSelected());
		}
		else	// cable nodes cannot be pinned
		{
			rbPinYes.setEnabled(false);
			rbPinNo.setEnabled(false);
		}
	}

	public RNode findnodebyID(int id)
	{
		// The copy is made once, so changes to StructInfo.nodelist after this point are not seen
		// by the dialog.
		if(nodelist2 == null)
		{	// initialize array
			int n = ((StructInfo) FlacManager.getStructInfo()).nodelist.length;
			if(nodelist2 == null || nodelist2.length != n)
				nodelist2 = new RNode[n];
			for(int i = 0; i < n; i++)
			{
				if(nodelist2[i] == null)
					nodelist2[i] = new RNode();
				nodelist2[i].copy(((StructInfo) FlacManager.getStructInfo()).nodelist[i]);
			}
		}
		if(nodelist2 == null)
			return null;	// should not happen
		// Linear scan returning the first node with a matching ID, so updatelist costs range
		// length times node count.
		for(int i = 0; i < nodelist2.length; i++)
			if(nodelist2[i].getID() == id)
				return nodelist2[i];
		return null;
	}

	/**
	 * Leaves the dialog unchanged; all state comes from the constructor and user input.
	 */
	public void setup(Object o)
	{
	}

	/**
	 * Accepts every state; readValues is what reports unparsable entries.
	 */
	public boolean verify()
	{
		return true;
	}

	/**
	 * get all values from its fields
	 *
	 * @return true if values were read
	 */
	public boolean readValues()
	{
		// Parses in a fixed order and stops at the first bad entry, leaving earlier fields updated
		// and later ones at their previous values; disabled boxes are parsed too.
		try
		{
			key = "velx";
			velx = Convert.getFloatExcept(iVelX.tf.getText());
			key = "vely";
			vely = Convert.getFloatExcept(iVelY.tf.getText());
			key = "velr";
			velr = Convert.getFloatExcept(iVelR.tf.getText());

			key = "disx";
			disx = Convert.getFloatExcept(iDisX.tf.getText());
			key = "disy";
			disy = Convert.getFloatExcept(iDisY.tf.getText());

			key = "loadx";
			loadx = Convert.getFloatExcept(iLoadX.tf.getText());
			key = "loady";
			loady = Convert.getFloatExcept(iLoadY.tf.getText());
			key = "loadmom";
			loadmom = Convert.getFloatExcept(iLoadMom.tf.getText());

			key = "pin";
			pin = rbPinYes.isSelected();
			return true;
		}
		catch(NumberFormatException w)
		{
			return false;
		}
	}

	public void read(Object o)
	{
	}

	public void actionPerformed(ActionEvent e)
	{
		// For the mode radios this is their label text, matching sRange or sIndividual.
		String x = e.getActionCommand();
		if(x.equals(sRange) || x.equals(sIndividual))
		{
			selectMode(x);
			updateEnabled();
			// Switching to single-node mode keeps the current values until a row is selected.
			if(rbRange.isSelected())
				clearProp();
		}
		if(e.getSource() == cbVel || e.getSource() == cbDisp || e.getSource() == cbLoad)
			updateEnabled();
		// Every event, mode changes included, is also passed on to SwitchDialog.
		super.actionPerformed(e);
	}

	/**
	 * return the type of the connected element with the highest elid, 0 if none
	 *
	 */
	public int propType(RNode n)
	{
		// The first connected element is taken, then any with a larger elid replaces it; a node on
		// elements elid 3 (type 1) and elid 7 (type 2) yields 2, and equal elids keep the earlier
		// one.
		int ty = 0, maxid = 0;
		RElement[] el = ((StructInfo) FlacManager.getStructInfo()).elemlist;
		if(el == null || n == null)
			return ty;
		// An element counts as connected when either end, a or b, has the node's ID.
		for(int i = 0; i < el.length; i++)
			if(el[i].a.getID() == n.getID() || el[i].b.getID() == n.getID())
				if(maxid == 0 || maxid < el[i].elid)
				{
					maxid = el[i].elid;
					ty = el[i].type;
				}
		return ty;
	}

	/**
	 * Called when an item in the list is selected
	 *
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		// Skips intermediate events while the selection is still changing, so the panel is filled
		// once per choice.
		if(e.getValueIsAdjusting())
			return;
		int n = lItems.getSelectedIndex();
		if(n >= 0)
		{
			// The node ID is read back from the row text "Node <id>", so rows after a gap in the
			// IDs still look up their own node.
			String row = (String) dlmItems.getElementAt(n);
			// For "Node 17" the substring after the five-character prefix is "17"; rows exist only
			// for found nodes, so the lookup returns a node.
			RNode node = findnodebyID(Integer.parseInt(row.substring("Node ".length())));
			updateProp(node);
		}
	}

	/**
	 * select a card
	 */
	public void selectMode(String s)
	{
		cParam.show(pParam, s);
	}

	public String toString()
	{
		// Single-node mode returns an empty string. Range mode parses all eight boxes even when
		// their section is unticked, so an unparsable entry anywhere raises the
		// NumberFormatException that readValues catches.
		StringBuffer sb = new StringBuffer();
		if(rbRange.isSelected())
		{
			float velx = Convert.getFloatExcept(iVelX.tf.getText());
			float vely = Convert.getFloatExcept(iVelY.tf.getText());
			float velr = Convert.getFloatExcept(iVelR.tf.getText());
			float disx = Convert.getFloatExcept(iDisX.tf.getText());
			float disy = Convert.getFloatExcept(iDisY.tf.getText());

			float loadx = Convert.getFloatExcept(iLoadX.tf.getText());
			float loady = Convert.getFloatExcept(iLoadY.tf.getText());
			float loadmom = Convert.getFloatExcept(iLoadMom.tf.getText());

			// With ns 5, nd 8, Fix with X and R ticked, pin Yes and load 1.0 0.0 0.0 the result is
			// "struct node range 5 8 fix x fix r pin  load 1.0 0.0 0.0".
			sb.append("struct node range " + ns + " " + nd + " ");

			// The Fix/Free choice only picks the keyword; the same three boxes choose the
			// directions, and with none ticked no fix or free words are added.
			if(rbFix.isSelected())
			{
				if(cbFixX.isSelected())
					sb.append("fix x ");
				if(cbFixY.isSelected())
					sb.append("fix y ");
				if(cbFixR.isSelected())
					sb.append("fix r ");
			}
			else	//free
			{
				if(cbFixX.isSelected())
					sb.append("free x ");
				if(cbFixY.isSelected())
					sb.append("free y ");
				if(cbFixR.isSelected())
					sb.append("free r ");
			}
			if(rbPinYes.isSelected())
				sb.append("pin ");

			if(cbLoad.isSelected())
			{
				sb.append(" load ");
				sb.append(""+loadx);
				sb.append(" "+loady);
				sb.append(" "+loadmom);
			}

			// One "initial" keyword covers both parts, e.g. " initial  xvel 0.0 yvel 0.0 rvel 0.5"
			// with only velocity ticked.
			if(cbVel.isSelected() || cbDisp.isSelected())
			{
				sb.append(" initial ");
				if(cbVel.isSelected())
				{
					sb.append(" xvel "+velx);
					sb.append(" yvel "+vely);
					sb.append(" rvel "+velr);
				}
				if(cbDisp.isSelected())
				{
					sb.append(" xdis "+disx);
					sb.append(" ydis "+disy);
				}
			}
		}
		return sb.toString();
	}
}
