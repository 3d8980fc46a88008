/*
 * Keeps a static tree of color items grouped by class name and provides a dialog to edit them
 * through a 144-slot palette of swatches, plus red, green and blue sliders and text boxes. Items
 * join the tree through register, which also adds their color to the palette when no swatch lies
 * close to it. Edits only change each item's temporary color coltemp. Selecting a tree item picks
 * its nearest swatch, and swatch clicks, slider moves and text edits copy the swatch color into
 * every selected item. read commits the temporary colors, and runApply then repaints the plot
 * views. saveColorDatabase writes changed colors as leveled lines that restoreStateColorDatabase
 * parses back.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.plot.Display;
import flac500.gui.kernel.swing.ColorIcon;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.VFPane;
import flac500.gui.util.Convert;
import flac500.gui.util.Parser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 *	ColorLibDialog
 *	Dialog for editing the colors of plot items.
 */
public class ColorLibDialog extends SwitchDialog implements ActionListener,TreeSelectionListener,ChangeListener,FocusListener {

	/**
	*	Static Data
	*/
	protected static DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Complete Color Items");
	/**
	 * setActiveTree swaps the model's root between rootNode and a filtered copy. The walks in
	 * setup, read, invertColors and the save and restore code always start at rootNode, so they
	 * reach every item even while the filtered view is shown.
	 */
	protected static DefaultTreeModel dtm = new DefaultTreeModel(rootNode);
	protected static JTree tree = new JTree(dtm);
	protected static JScrollPane spTree = new JScrollPane(tree);
	protected static JLabel lStatus = new JLabel();

	protected static JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,true);
	/**
	 * Four levels per channel give 4*4*4 = 64 generated colors, such as (0,140,255). size = 144
	 * gives one slot per button in the 12 by 12 grid, and the 80 slots past the generated colors
	 * start out white.
	 */
	protected final static int[] intensity = new int[] { 0, 140, 190, 255 };
	protected final static int size = 144;
	/**
	 * generateColors builds these arrays once. colorList holds the sorted starting palette, ci
	 * holds the icons whose colors the dialog edits, and cb holds the buttons created in the
	 * constructor.
	 */
	protected static Color[] colorList;
	protected static ColorIcon[] ci;
	protected static JButton2[] cb;
	/**
	 * Slots below usedsize count as taken. getMatchColor searches from here for the next all-white
	 * slot to hold a new color.
	 */
	protected static int usedsize;

	protected static JButton2 bRestore,bInvert;
	protected static InputBox ibRed,ibGreen,ibBlue;	
	protected static JSlider sRed,sGreen,sBlue;

	/**
	 *	Return the only instance of this dialog.
	 *	@return ColorLibDialog
	 */
	protected static ColorLibDialog cld = null;
	/**
	 * Creates the single dialog on the first call. invertColorsDirectUnsafe relies on this call to
	 * set cld.
	 */
	public static ColorLibDialog getInstance() {
		if (cld == null) {
			cld = new ColorLibDialog();
			Ui.setLookAndFeel(2, cld);
		}
		return cld;
	}

	/**
	 *	Reload the tree model before showing the dialog.
	 */
	public void setVisible(boolean x) {
		if (x) {
			// Reloading makes the tree show class and item nodes that register added to rootNode
			// after the model was built.
			dtm.reload();
		}
		super.setVisible(x);
	}


	/**
	*	Construct a Color Library dialog
	*/
	public ColorLibDialog() {
		super("Plot Item Color Library");
		lStatus.setText("Select element from list");
setHelpFile("colorlib.htm");
		// The palette arrays must exist before the button grid below reads ci and fills cb.
		// generateColors returns at once if register already built them.
		generateColors();


// right panel
JPanel2 pTable = new JPanel2(new GridLayout(12,12));
// Each swatch button is created with "*" plus its palette index, which actionPerformed parses back
// to select that swatch.
for (int i=0; i<size; i++) { pTable.add( cb[i] = new JButton2("*"+i, false, ci[i], this,null) ); cb[i].setMargin(0); }

JPanel2 pRed = new JPanel2(new BorderLayout());
pRed.add(ibRed = new InputBox("    Red", 1,0,3), BorderLayout.WEST);
ibRed.tf.addFocusListener(this);
// Each slider spans 0..255 and reports to stateChanged. Each text box reports through focusLost,
// so a typed value takes effect when the box loses focus.
pRed.add(sRed = new JSlider(JSlider.HORIZONTAL,0,255,127),BorderLayout.CENTER);
sRed.addChangeListener(this);

JPanel2 pGreen = new JPanel2(new BorderLayout());
pGreen.add(ibGreen = new InputBox("Green", 1,0,3), BorderLayout.WEST);
ibGreen.tf.addFocusListener(this);
pGreen.add(sGreen = new JSlider(JSlider.HORIZONTAL,0,255,127),BorderLayout.CENTER);
sGreen.addChangeListener(this);

JPanel2 pBlue = new JPanel2(new BorderLayout());
pBlue.add(ibBlue = new InputBox("   Blue", 1,0,3), BorderLayout.WEST);
ibBlue.tf.addFocusListener(this);
pBlue.add(sBlue = new JSlider(JSlider.HORIZONTAL,0,255,127),BorderLayout.CENTER);
sBlue.addChangeListener(this);

JPanel2 pInput = new JPanel2(new GridLayout(3,1));
pInput.add(pRed);
pInput.add(pGreen);
pInput.add(pBlue);

JPanel2 pRight = new JPanel2(new BorderLayout());
pRight.add(pTable,BorderLayout.CENTER);
pRight.add(pInput,BorderLayout.SOUTH);


// left panel
JPanel p3 = new JPanel2(new GridLayout(2,1));
	p3.add(bRestore = new JButton2("Restore default",true,null,this,"Restore default item colors",' '));
	p3.add(bInvert = new JButton2("Invert All Colors",true,null,this,"Change black to white",' '));
JPanel p = new JPanel2(new BorderLayout());
p.add(spTree,BorderLayout.CENTER);
p.add(p3,BorderLayout.SOUTH);


tree.setVisibleRowCount(8);
tree.addTreeSelectionListener(this);

sp.setLeftComponent(p);
sp.setRightComponent(pRight);
sp.setDividerLocation(160);

JPanel2 p2 = new JPanel2(new BorderLayout());
p2.setBorder(BorderFactory.createLoweredBevelBorder());
p2.add(sp,BorderLayout.CENTER);
p2.add(lStatus,BorderLayout.SOUTH);

getContentPane().setLayout(new BorderLayout());
getContentPane().add(p2,BorderLayout.CENTER);

showApply(true);
setSize(640,480);
finishMakingDialog();
	}

	/**
	 *	Show either only the active color items or the complete tree.
	 */
	public void setActiveTree(boolean flag) {
		// The filtered root wraps the same ColorInfo objects as rootNode, so edits made in the
		// active view still reach the full tree.
		if (flag) dtm.setRoot(buildActiveNodeTree());
		else dtm.setRoot ( rootNode );
	}

	/**
	 *	Apply the edited colors and refresh the views.
	 */
	public boolean runApply() {
		// Commits every item's coltemp before the views below repaint, so they draw the new
		// colors.
		read(null);

		// force refresh of plot view if MainPlotFrame is active
		Manager.getMainFrame().getPlotPane().refresh();

		// force refresh of FlacView if VFPane is active
		VFPane.getInstance().repaintView();

		// Update the remaining GUI
		FlacManager.getMainFrame().repaint();
		return true;
	}

	/**
	 * Resets the color critical count so that buildActiveNodeTree will work for
	 * the current view.
	 */
	public static void resetActiveViewColors() {
		DefaultMutableTreeNode dmtn;
		// Zeroes count on every item. buildActiveNodeTree keeps only items whose count is above
		// zero, so after this reset an item appears only once its count is raised again.
		for (int i=0; i<rootNode.getChildCount(); i++) {
			dmtn = (DefaultMutableTreeNode)rootNode.getChildAt(i);
			for (int j=0; j<dmtn.getChildCount(); j++)
				((ColorInfo)((DefaultMutableTreeNode)dmtn.getChildAt(j)).getUserObject()).count = 0;
		}
	}

	/**
	 *	Build a tree holding only the items whose count is above zero.
	 */
	public static DefaultMutableTreeNode buildActiveNodeTree() {
		DefaultMutableTreeNode dmtn;
		ColorInfo ci;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Active Color items");
		DefaultMutableTreeNode classNode = null;
		for (int i=0; i<rootNode.getChildCount(); i++) {
			dmtn = (DefaultMutableTreeNode)rootNode.getChildAt(i);
			classNode = null;
			for (int j=0; j<dmtn.getChildCount(); j++) {
				ci = (ColorInfo)((DefaultMutableTreeNode)dmtn.getChildAt(j)).getUserObject();
				if (ci.count > 0) {
					// A class node is created only when its first active item turns up, so classes
					// with no counted item are left out. For example, a class whose items have
					// counts 0, 2 and 0 yields one class node with one child.
					if (classNode == null) root.add( classNode = new DefaultMutableTreeNode(ci.classname) );
					classNode.add( new DefaultMutableTreeNode(ci) );
				}
			}
		}
		return root;
	}

	/**
	 *	Generate color list from intensity.  This is a one time action.
	 */
	protected static void generateColors() {
		// register calls this for every item, and the palette may already hold added colors, so
		// the guard keeps generation to a single run.
		if (colorList != null) return;
		colorList = new Color[size];
		ci = new ColorIcon[size];
		cb = new JButton2[size];
		int r,g,b;

		int c = 0;
		for (int i=0; i<intensity.length; i++) {
			r = intensity[i];
			for (int j=0; j<intensity.length; j++) {
				g = intensity[j];
				for (int k=0; k<intensity.length; k++) {
					b = intensity[k];
					colorList[c] = new Color(r,g,b);
					c++;
				}
			}
		}
		// Slots 64..143 start white, and getMatchColor treats white slots at or past usedsize as
		// free.
		for (int i=64; i<size; i++) colorList[i] = new Color(255,255,255);
		usedsize = 64;

		// Selection sort by a weighted channel sum, darkest first. The small weights break ties
		// between equal sums: (140,0,0) scores 140, (0,140,0) scores 140.14 and (0,0,140) scores
		// 141.4, so red comes first. White scores highest, so the generated white and the 80 added
		// whites fill slots 63..143.
		for (int i=0; i<size-1; i++) {
			int k = i;
			float v = colorList[i].getRed()+colorList[i].getGreen()*1.001f+colorList[i].getBlue()*1.01f;
			for (int j=i+1; j<size; j++) {
				float v2 = colorList[j].getRed()+colorList[j].getGreen()*1.001f+colorList[j].getBlue()*1.01f;
				if (v2 < v) {
					v = v2;
					k = j;
				}
			}
			if (k != i) {
				Color tempc = colorList[i];
				colorList[i] = colorList[k];
				colorList[k] = tempc;
			}
		}
		// From here on ci holds the live palette. getMatchColor and the edit handlers change the
		// icons' colors, while colorList stays as sorted.
		for (int i=0; i<size; i++) ci[i] = new ColorIcon(colorList[i],15);

	}

	/**
	 *	setup tree elements from global colortable
	 */
	public void setup() { setup(null); }
	/**
	 * Loads each item's temporary color through setupTempColor, then copies swatch lastSelection
	 * into any tree items still selected.
	 */
	public void setup(Object o) {
		DefaultMutableTreeNode dmtn = null;
		for (int i=0; i<rootNode.getChildCount(); i++) {
			dmtn = (DefaultMutableTreeNode)rootNode.getChildAt(i);
			for (int j=0; j<dmtn.getChildCount(); j++) {
				Object uo = ((DefaultMutableTreeNode)dmtn.getChildAt(j)).getUserObject();
				if (uo instanceof ColorInfo) ((ColorInfo)uo).setupTempColor();
			}
		}
		assignColorToTree(lastSelection);
		tree.expandRow(0);
	}

	/**
	 *	setup tree elements from default colortable
	 */
	public void setupDefault() {
		// Row 0 is the root, whose user object is not a ColorInfo. Selecting it leaves no item
		// selected, so assignColorToTree below skips everything and does not overwrite the reset
		// temporary colors with a swatch.
		tree.setSelectionRow(0);
		DefaultMutableTreeNode dmtn = null;
		for (int i=0; i<rootNode.getChildCount(); i++) {
			dmtn = (DefaultMutableTreeNode)rootNode.getChildAt(i);
			for (int j=0; j<dmtn.getChildCount(); j++) ((ColorInfo)((DefaultMutableTreeNode)dmtn.getChildAt(j)).getUserObject()).resetTempColor();
		}
		assignColorToTree(lastSelection);
	}

	/**
	 *	read new values for all tree elements & reset GUI display
	 */
	public void read(Object o) {
		DefaultMutableTreeNode dmtn = null;
		for (int i=0; i<rootNode.getChildCount(); i++) {
			dmtn = (DefaultMutableTreeNode)rootNode.getChildAt(i);
			for (int j=0; j<dmtn.getChildCount(); j++) ((ColorInfo)((DefaultMutableTreeNode)dmtn.getChildAt(j)).getUserObject()).readTempColor();
		}
		flac500.gui.kernel.plot.Display.createEGAListIcons();
	}

	/**
	 *	Sum of the RGB differences of two colors, 0 if either is null
	 */
	protected static int getColorDifference(Color c1, Color c2) {
		// Sum of absolute channel differences, ranging 0..765. For example, (140,0,0) and
		// (150,5,0) differ by 15. A null on either side counts as a perfect match.
		if (c1==null || c2==null) return 0;
		return Math.abs(c1.getRed()-c2.getRed()) + Math.abs(c1.getGreen()-c2.getGreen()) + Math.abs(c1.getBlue()-c2.getBlue());
	}

	/**
	 *	Assign best match color close to c and return index of color
	 */
	protected static int getMatchColor(Color c) {
		// A null color maps to slot 0 without searching.
		if (c==null) return 0;
		int minDiff = 1000000;
		int j = 0;
		Color c2;
		// Scans all 144 slots, including free white ones, and keeps the first slot with the
		// smallest difference.
		for (int i=0; i<size; i++) {
			int diff = getColorDifference(c,ci[i].getColor());
			if (diff < minDiff) {
				minDiff = diff;
				j = i;
			}
		}

		// Color difference should be 0 if match. if minDiff>10
		// then add c to the colortable at the next free (white)
		// entry if there is room left.

		if (minDiff > 10 && usedsize < size) {
			// Moves usedsize past non-white slots until a white one is found. For example, with
			// usedsize 64, the color (150,20,0) is 30 away from its nearest swatch (140,0,0), so
			// it goes into slot 64 and usedsize becomes 65. When no white slot remains, the
			// nearest slot j is returned.
			while (usedsize < size) {
				c2 = ci[usedsize].getColor();
				if (c2.getRed()+c2.getGreen()+c2.getBlue() >= 255 * 3) break;
				usedsize++;
			}
			if (usedsize < size) {
				ci[usedsize].setColor(new Color(c.getRed(),c.getGreen(),c.getBlue()));
				j = usedsize;
				usedsize++;
			}
		}

		return j;
	}
	protected static int lastSelection = 0;

	/**
	 *	User selects a particular color.  Note that the user may click multiple
	 *	items and change them all to the same color.
	 */
	protected static void selectColor(int i) {
		// lastSelection decides which swatch the sliders and text boxes edit, and only that icon
		// keeps its flag set.
		lastSelection = i;
		for (int j=0; j<ci.length; j++) ci[j].flag = false;
		ci[i].flag = true;
		updateInput(ci[i].getColor());
		assignColorToTree(i);
	}

	/**
	 *	Assign selected color to selected items in tree
	 */
	protected static void assignColorToTree(int i) {
		Object n;
		Color c;
		// Every selected ColorInfo item gets a new opaque Color with swatch i's RGB in coltemp.
		// Class and root nodes are skipped, and with nothing selected nothing changes.
		TreePath[] tp = tree.getSelectionPaths();
		if (tp==null) return;

		for (int j=0; j<tp.length; j++) {
			n = ((DefaultMutableTreeNode)tp[j].getLastPathComponent()).getUserObject();
			if (!(n instanceof ColorInfo)) continue;
			c = ci[i].getColor();
			((ColorInfo)n).coltemp = new Color(c.getRed(),c.getGreen(),c.getBlue());
		}
	}

	/**
	 *	Update RGB values from color c
	 */
	protected static void updateInput(Color c) {
		// Setting a slider fires stateChanged, which sets swatch lastSelection to the values it
		// already holds and reassigns it to the selected items.
		ibRed.tf.setText(""+c.getRed());
		sRed.setValue(c.getRed());
		ibGreen.tf.setText(""+c.getGreen());
		sGreen.setValue(c.getGreen());
		ibBlue.tf.setText(""+c.getBlue());
		sBlue.setValue(c.getBlue());
	}

	/**
	 *	User has selected element in tree
	 */
	public void valueChanged(TreeSelectionEvent e) {
		// Uses only the lead selection path. The status line shows the item's name, and the
		// palette jumps to the swatch nearest its temporary color, which getMatchColor may first
		// add. selectColor then copies that swatch into every selected item. An item within 10 of
		// a swatch is snapped to it, and items selected together take this item's swatch.
		TreePath tp = tree.getSelectionPath();
		if (tp==null) return;
		Object n = ((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject();
		if (!(n instanceof ColorInfo)) return;
		ColorInfo ci = (ColorInfo)n;
		lStatus.setText(ci.name);
		selectColor(getMatchColor(ci.coltemp));
		repaint();
	}

	/**
	 *	User has moved a slider
	 */
	public void stateChanged(ChangeEvent e) {
		// A move changes the swatch itself. For example, moving red to 200 on swatch (140,0,0)
		// makes it (200,0,0) and updates the red box and the button. assignColorToTree then copies
		// the swatch into the selected items, while other items keep their own earlier copies.
		JSlider s = (JSlider)e.getSource();
		Color c = ci[lastSelection].getColor();
		int v = s.getValue();
		if (s == sRed) {
			ci[lastSelection].setColor(new Color(v,c.getGreen(),c.getBlue()));
			ibRed.tf.setText(""+v);
			cb[lastSelection].repaint();
		} else if (s == sGreen) {
			ci[lastSelection].setColor(new Color(c.getRed(),v,c.getBlue()));
			ibGreen.tf.setText(""+v);
			cb[lastSelection].repaint();
		} else if (s == sBlue) {
			ci[lastSelection].setColor(new Color(c.getRed(),c.getGreen(),v));
			ibBlue.tf.setText(""+v);
			cb[lastSelection].repaint();
		}
		assignColorToTree(lastSelection);
	}

	/**
	 *	User has edited input box
	 */
	public void focusGained(FocusEvent e) {}
	/**
	 * Clamps the typed value to 0..255, so 300 becomes 255 and -5 becomes 0. The value is written
	 * back to the box and the slider, and the swatch channel is set to it.
	 */
	public void focusLost(FocusEvent e) {
		int v;
		JTextField tf = (JTextField)e.getSource();
		if (tf == ibRed.tf) {
			v = Convert.getInt(tf.getText());
			if (v < 0) v = 0;
			if (v > 255) v = 255;
			tf.setText(""+v);sRed.setValue(v);
			Color c = ci[lastSelection].getColor();
			ci[lastSelection].setColor(new Color(v,c.getGreen(),c.getBlue()));
		} else if (tf == ibGreen.tf) {
			v = Convert.getInt(tf.getText());
			if (v < 0) v = 0;
			if (v > 255) v = 255;
			tf.setText(""+v);sGreen.setValue(v);
			Color c = ci[lastSelection].getColor();
			ci[lastSelection].setColor(new Color(c.getRed(),v,c.getBlue()));
		} else if (tf == ibBlue.tf) {
			v = Convert.getInt(tf.getText());
			if (v < 0) v = 0;
			if (v > 255) v = 255;
			tf.setText(""+v);sBlue.setValue(v);
			Color c = ci[lastSelection].getColor();
			ci[lastSelection].setColor(new Color(c.getRed(),c.getGreen(),v));
		}
		assignColorToTree(lastSelection);
	}

	/**
	 *	Handles the restore, invert and color table buttons; everything
	 *	else goes to super.actionPerformed
	 */
	public void actionPerformed(ActionEvent e) {
		// Restore goes ahead only after a yes. Invert shows its notice, inverts, then falls
		// through to super.actionPerformed. A swatch button is recognized by a name starting with
		// "*", and the rest is parsed as the palette index, so "*17" selects slot 17.
		if (e.getSource() instanceof JButton2) {
			if (e.getSource() == bRestore) {
				if (Ui.confirmDialogYes("Confirm","Are you sure you want to restore default colors?")) setupDefault();
				return;
			}
			if (e.getSource() == bInvert) {
				Ui.messageDialog("Notice","RGB codes have been inverted.\nClick [Invert] again to restore original values.");
				invertColors();
			} else {
				String x = ((JButton2)e.getSource()).getName();
				if (x != null && x.startsWith("*")) {
					selectColor(Convert.getInt(x.substring(1)));
					repaint();
					return;
				}
			}
		}
		super.actionPerformed(e);
	}

	/**
	 *	Invert all colors on the event dispatch thread.
	 */
	public static void invertColorsDirect() {
		// Runs the inversion at once on the event dispatch thread and otherwise queues it there,
		// so the Swing tree is only touched on that thread.
		if (SwingUtilities.isEventDispatchThread())
			invertColorsDirectUnsafe();
		else
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					invertColorsDirectUnsafe();
				}
			});
	}

	public static void invertColorsDirectUnsafe() {
		// The order matters because read commits whatever coltemp holds: load the temporary
		// colors, invert them, then commit.
		getInstance();
		cld.setup(); // Setup the cld color tree.
		cld.invertColors(); // Invert all the colors.
		cld.read(null); // Read the cld color tree (applying the inverted colors).
	}

	/**
	*	Invert every color you see
	*/
	public void invertColors() {
		// Selecting the root clears any item selection, so later swatch or slider events do not
		// copy a swatch over the inverted values.
		tree.setSelectionRow(0);
		for (int i=0; i<rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode classNode = (DefaultMutableTreeNode)rootNode.getChildAt(i);
			for (int j = 0; j<classNode.getChildCount(); j++) {
				DefaultMutableTreeNode colorNode = (DefaultMutableTreeNode)classNode.getChildAt(j);
				if (!(colorNode.getUserObject() instanceof ColorInfo)) continue;
				ColorInfo ci = (ColorInfo)colorNode.getUserObject();
				// Inverts the temp color coltemp, so inverting twice before read gives back the
				// original values. For example (255,0,0) becomes (0,255,255). Only
				// coltemp changes until read() commits it.
				ci.coltemp = new Color(255-ci.coltemp.getRed(),255-ci.coltemp.getGreen(),255-ci.coltemp.getBlue());
			}
		}
	}

	/**
	 *	Register a new color class element.  If it already exists, it is not added again.
	 */
	public static void register(ColorInfo ci) {
		// Items without a color are ignored, and an item with a null or empty class name is filed
		// under "Default".
		if (ci.col == null) return;
		if (ci.classname==null || ci.classname.equals("")) ci.classname = "Default";
		// getMatchColor at the end reads the palette, so it must exist first.
		generateColors();
		DefaultMutableTreeNode dmtn,dmtn2;
		boolean found = false;

		// see if classname exists
		dmtn = null;
		for (int i=0; i<rootNode.getChildCount(); i++) {
			dmtn = (DefaultMutableTreeNode)rootNode.getChildAt(i);
			// Class nodes match on the exact text of their user object, and item names below also
			// match case-sensitively. nameInTree, by contrast, ignores case.
			if (dmtn.getUserObject().toString().equals(ci.classname)) {found = true; break;}
		}
		if (!found) rootNode.add( dmtn = new DefaultMutableTreeNode(ci.classname) );

		found = false;
		dmtn2 = null;
		for (int i=0; i<dmtn.getChildCount(); i++) {
			dmtn2 = (DefaultMutableTreeNode)dmtn.getChildAt(i);
			if (((ColorInfo)dmtn2.getUserObject()).name.equals(ci.name)) {found = true; break;}
		}

		// For a duplicate name within the class, the existing item stays and the new object is not
		// added, though its color still goes through getMatchColor.
		if (!found) dmtn.add( new DefaultMutableTreeNode(ci) );
		// The returned index is unused. The call only puts the color into a free white slot when
		// no swatch lies within 10 of it.
		getMatchColor(ci.col);

	}

	/**
	 * Discard all changes to Default colors and use factory colors from
	 * ColorInfo.coldefault.
	 *
	 */
	public static void restoreDefaultColorDatabase() {
		DefaultMutableTreeNode classNode;
		for (int i=0; i<rootNode.getChildCount(); i++) {
			classNode = (DefaultMutableTreeNode)rootNode.getChildAt(i);
			int count = 0;
			for (int j = 0; j<classNode.getChildCount(); j++) {
				DefaultMutableTreeNode colorNode = (DefaultMutableTreeNode)classNode.getChildAt(j);
				if (!(colorNode.getUserObject() instanceof ColorInfo)) continue;
				ColorInfo ci = (ColorInfo)colorNode.getUserObject();
				// Each item's col becomes its coldefault object itself, and the temporary colors
				// are not touched.
				ci.col = ci.coldefault;
			}
		}
	}

	/**
	 * Write all changed colors, grouped by class, at the given level.
	 */
	public static void saveColorDatabase(BufferedWriter bw, int level) {
		int j;
		DefaultMutableTreeNode n,classNode,colorNode;
		// An IOException ends the write and is shown in a message dialog instead of reaching the
		// caller.
		try {
			// Each line starts with its nesting level. With level 0 the output reads "0
			// ColorDatabase", "1 Class Default", "2 Name abc1", "3 Color 255,0,0", each ending in
			// CR LF.
			bw.write(""+level+" ColorDatabase"+"\r\n");
			n = rootNode;
			for (int i=0; i<n.getChildCount(); i++) {
				classNode = (DefaultMutableTreeNode)n.getChildAt(i);
				// The first pass counts changed colors, so a class with none writes no Class line
				// at all.
				int count = 0;
				for (j = 0; j<classNode.getChildCount(); j++) {
					colorNode = (DefaultMutableTreeNode)classNode.getChildAt(j);
					if (!(colorNode.getUserObject() instanceof ColorInfo)) continue;
					ColorInfo ci = (ColorInfo)colorNode.getUserObject();
					if (ci.col != null && ci.isColorChanged()) count++;
				}
				if (count == 0) continue;
				bw.write(""+(level+1)+" Class "+classNode.getUserObject()+"\r\n");
				for (j = 0; j<classNode.getChildCount(); j++) {
					colorNode = (DefaultMutableTreeNode)classNode.getChildAt(j);
					if (!(colorNode.getUserObject() instanceof ColorInfo)) continue;
					ColorInfo ci = (ColorInfo)colorNode.getUserObject();
					if (ci.col != null && ci.isColorChanged()) {
						bw.write(""+(level+2)+" Name "+ ci.name+"\r\n");
						// The char ',' is appended as text because the expression is already a
						// String by that point.
						bw.write(""+(level+3)+" Color "+ci.col.getRed()+','+ci.col.getGreen()+','+ci.col.getBlue()+"\r\n");
					}
				}
			}
		} catch (IOException e) {Ui.messageDialog("Save Error",e.getMessage());}
	}

	/**
	 *	Returns the color read below level0, or null if there is none.
	 */
	public static Color restoreStateColor(Parser p,int level0) throws IOException {
		// Reads lines nested deeper than level0. A matched Color line supplies three integers, and
		// if several appear the last one wins. Unknown tags are reported on standard error and
		// their nested lines skipped.
		String[] tags = { "color" };
		p.reset();
		Color x=null;
		while (p.readyLine(level0)) {
			switch (p.matchTag(tags,false)) {
				case -1: break;
				case 0: System.err.println("*** ColorLibDialog.restoreStateColor: ["+p.getLineNum()+"]  Unknown tag ignored:"+p.saveline); p.resetLevel(p.getLevel()); break;
				case 1: int[] rgb = p.getDataIntList(3);
						x = new Color(rgb[0],rgb[1],rgb[2]);
						p.resetLevel(p.getLevel());
						break;
			}
		}
		return x;
	}

	/**
	 *	Find the color item by class and name, ignoring case.
	 */
	public static ColorInfo nameInTree(String classname,String name) {
		DefaultMutableTreeNode dmtn;
		dmtn = null;
		for (int i=0; i<rootNode.getChildCount(); i++) {
			dmtn = (DefaultMutableTreeNode)rootNode.getChildAt(i);
			// A node's toString gives its user object's text, so the class name matches ignoring
			// case, as does the item name below. The first hit is returned, or null if none
			// matches.
			if (dmtn.toString().equalsIgnoreCase(classname)) {
				// class found, look for name
				for (int j=0; j<dmtn.getChildCount(); j++) {
					ColorInfo ci = (ColorInfo)((DefaultMutableTreeNode)dmtn.getChildAt(j)).getUserObject();
					if (ci.name.equalsIgnoreCase(name)) return ci;
				}
			}
		}
		return null;
	}

	/**
	 *	Read the named colors of one class.
	 */
	public static void restoreColorClass(Parser p,int level0,String classname) throws IOException {
		String[] tags = { "name" };
		p.reset();
		String x;
		Color c;
		ColorInfo tci;
		while (p.readyLine(level0)) {
			switch (p.matchTag(tags,false)) {
				case -1: break;
				case 0: System.err.println("*** ColorLibDialog.parseColorClass: ["+p.getLineNum()+"]  Unknown tag ignored:"+p.saveline); p.resetLevel(p.getLevel()); break;
				// The item name is the text after Name, and its color comes from the lines nested
				// below it. Names not found in the tree are dropped, and a found item with no
				// Color line gets a null col.
				case 1: x = p.getDataText();
						c = restoreStateColor(p,p.getLevel());
						tci = nameInTree(classname,x);
						if (tci != null) tci.col = c;
						break;
			}
		}
	}

	/**
	 *	Read the color database written by saveColorDatabase.
	 */
	public static void restoreStateColorDatabase(Parser p,int level0) throws IOException {
		if (rootNode==null) {p.resetLevel(p.getLevel()); System.err.println("*** ColorLibDialog.restoreStateColorDatabase: tree=null! Colors ignored!\n"); return;}
		String[] tags = { "class" };
		int n;
		p.reset();
		while (p.readyLine(level0)) {
			switch (n = p.matchTag(tags,false)) {
				case -1: break;
				case 0: System.err.println("*** ColorLibDialog.restoreStateDatabase: ["+p.getLineNum()+"]  Unknown tag ignored:"+p.saveline); p.resetLevel(p.getLevel()); break;
				// Each Class line names the class, and restoreColorClass reads the lines nested
				// under it at that line's level.
				case 1: String classname = p.getData();
						restoreColorClass(p,p.getLevel(),classname);
						break;
			}
		}
	}

	/**
	*	test driver
	*/
	public static void main(String[] args) {
		// Registers sample items in three classes, shows the dialog and commits the temporary
		// colors only when resultOkay returns true.
		ColorLibDialog ld = new ColorLibDialog();
		ld.register(new ColorInfo("abc1","1",Color.red));
		ld.register(new ColorInfo("abc2","1",Color.red));
		ld.register(new ColorInfo("abc3","1",Color.red));
		ld.register(new ColorInfo("abc4","1",Color.red));

		ld.register(new ColorInfo("xyz1","2",Color.blue));
		ld.register(new ColorInfo("xyz2","2",Color.blue));
		ld.register(new ColorInfo("xyz3","2",Color.blue));
		ld.register(new ColorInfo("xyz4","3",Color.green));

ld.setHelpFile(null);
		ld.setup(null);
		ld.setVisible(true);
		if (ld.resultOkay()) {
			ld.read(null);
		}
	}
}
