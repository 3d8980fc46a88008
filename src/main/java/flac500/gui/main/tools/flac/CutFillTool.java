/*
 * Lists the materials and lets the user fill or excavate every zone whose group has the same name
 * as the selected material. Fill and Excavate, from the buttons or the right-click popup, build a
 * CutFillState with save and insert it into the shared batch. addToModel applies such a state by
 * giving the matching zones a Mohr, elastic or null model. init refuses to start without a grid or
 * materials. Before starting, it matches groups to materials and snapshots the model for
 * restoreModel. Clicking a zone selects its material in the list.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.Display;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JList2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.model.MatInfo;
import flac500.gui.main.model.MatProp;
import flac500.gui.main.model.ModelInfo;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * Tool that fills (assigns a model) or excavates (nulls) the zones of a material group.
 */
public class CutFillTool extends VFToolPane implements MouseListener, MouseMotionListener, ActionListener {
    /**
     * init clears both positions, and drawTools draws a range only when both are set.
     */
    GridPos startpos, finishpos; // "flat" coordinates for intermediate draw step
    // ui
    public static final String sShowNullMat  = "Show excavations?";
    public static final String sAdd          = "Add";
    public static final String sEdit         = "Edit";
    public static final String sRectangle    = "Rectangle";
    public static final String sRegion       = "Region";
    public static final String sLayer        = "Layer";
    public static final String sGroup        = "Group";
    public static final String sFill         = "Fill";
    public static final String sExcavate     = "Excavate";
    public static final String sAddMat       = "Add";
    public static final String sEditMat      = "Edit";
    public static final String sCloneMat     = "Clone";
    public static final String sDeleteMat    = "Delete";
    public static final String sDatabase     = "Database";

    JButton2 bFill;
	JButton2 bExcavate;
    JPopupMenu pm;
    JMenuItem miFill, miExcavate;
    JCheckBox cbShowNullMat;
    /**
     * The list model holds the MatProp entries in the same order as matlist.list, so list row i
     * corresponds to matlist.list[i].
     */
    DefaultListModel dlm;					// Data
    JList list;								// Controller
    JScrollPane splist;						// Display
    
    public CutFillTool() {
        setName("Cut&Fill");
        setTitle("Cut and Fill material groups");
        setHelpFile("cutfilltool.htm");
        // The default display shows the grid and materials and hides excavated zones until the
        // checkbox is ticked.
        di.drawgrid = 1; di.drawmat = 1; di.drawnullmat = 0;
        di.copyToDefault();
    }
    public void createTool() {
        // The busy indicator is cleared in finally, so it is reset even if building the panel
        // throws.
        FlacManager.getMainFrame().showBusy(true);
        try {
            dlm = new DefaultListModel();
            list = new JList2(dlm);
            splist = new JScrollPane(list);
            splist.setBorder(BorderFactory.createTitledBorder("List"));
            list.setCellRenderer(new MatCellRenderer());
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Runs only after dlm and list exist, because updateMatList fills the one and selects
            // in the other.
            updateMatList();
            cbShowNullMat = new JCheckBox(sShowNullMat);
            cbShowNullMat.addActionListener(this);

            JPanel pAction = new JPanel(new GridLayout(2, 1));
            pAction.setBorder(BorderFactory.createTitledBorder("Actions"));
            pAction.add(bFill = new JButton2(sFill, this, "Fill null zones defined with selected material", 'F'));
            pAction.add(bExcavate = new JButton2(sExcavate, this, "Null zones with selected material", 'X'));

            JPanel p1 = new JPanel(new BorderLayout());
            p1.add(cbShowNullMat, BorderLayout.NORTH);
            p1.add(pAction, BorderLayout.SOUTH);

            setLayout(new BorderLayout());
            add(splist, BorderLayout.CENTER);
            add(p1, BorderLayout.SOUTH);
			
            updateTree();
            pm = new JPopupMenu();
            // A heavyweight popup can appear above heavyweight components, which a lightweight one
            // cannot.
            pm.setLightWeightPopupEnabled(false);
            pm.add(miFill = new JMenuItem(sFill));
            miFill.addActionListener(this);
            pm.add(miExcavate = new JMenuItem(sExcavate));
            miExcavate.addActionListener(this);
        } finally {
            FlacManager.getMainFrame().showBusy(false);
        }
    }
    public void updateTree() {
        // Does nothing until the tool reports ready; after that it resets the draw mode.
        if (!isToolReady()) return;
		updateDrawMode();
    }
    public void updateMatList() {
		// The list is cleared first. A null matlist or null array leaves it empty and returns
		// before any selection is made.
		dlm.removeAllElements();
        if (((MatInfo)FlacManager.getMatInfo()).matlist == null) return;
        if (((MatInfo)FlacManager.getMatInfo()).matlist.list == null) return;
        for (int i = 0; i < ((MatInfo)FlacManager.getMatInfo()).matlist.list.length; i++)
			dlm.addElement(((MatInfo)FlacManager.getMatInfo()).matlist.list[i]);
        // Selects the first material. On an empty list, JList ignores this index.
        list.setSelectedIndex(0);
    }
    public void resetState() {
        // Clears every line in the batch.
        FlacManager.getBatch().deleteAll();
    }
    public void actionPerformed(ActionEvent e) {
        CutFillState state;
        Object b = e.getSource();
        if (b == cbShowNullMat) {
            if (cbShowNullMat.isSelected())
                di.drawnullmat = 1;
            else
                di.drawnullmat = 0;
            repaintView();
        } else if (b == bFill || b == miFill) {
			state = save();
            if (state == null) return;   // no material selected
            // CutFillState defaults to excavation, so Fill must clear the flag before the state is
            // inserted.
            state.nullflag = false;
            FlacManager.getBatch().insertLine(state);
        } else if (b == bExcavate || b == miExcavate) {
			state = save();
            if (state == null) return;   // no material selected
            // a material can't be excavated if no groups are using it
            if (((FlacInfo)FlacManager.getFlacInfo()).isAnyZoneWithMaterial(state.md)) {
                Ui.messageDialog("Warning", "Material can't be executed. No zones are using it.");
                return;
            }
            state.nullflag = true;
            FlacManager.getBatch().insertLine(state);
        }
        // Runs after every handled action, so the view returns to material colouring.
        updateDrawMode();
    }
    public void updateDrawMode() {
        // Material colouring is switched on and the other model-based colourings are switched off.
        di.drawmat = 1; di.drawthmodel = 0; di.drawgwmodel = 0; di.drawmodel = 0;
        repaintView();
    }
    /**
     * Restore the model that was saved when the tool was started
     */
    public void restoreModel() {
        ((FlacInfo)FlacManager.getFlacInfo()).restoreModel();
    }
    /**
     * Returns at once for anything that is not a CutFillState.
     */
    public void addToModel(Object o) {
        // Apply the command to the model
        if (!(o instanceof CutFillState)) return;
        CutFillState state = (CutFillState)o;
        FlacInfo fi = (FlacInfo)FlacManager.getFlacInfo();
        // g is a 1-based group number, with 0 meaning that no group name equals the material name.
        // For example, if the name matches groupinfo[2], g becomes 3, and every zone whose
        // getGroup() is 3 is changed.
        int g = 0;
        String name = state.md.toString();
		for (int i = 0; i < fi.groupinfo.length; i++) {
			if (name.equals(fi.groupinfo[i].getGroupName())) {
				g = i + 1;
				break;
			}
		}
		if (g > 0) { // group must already exist in model
			ModelInfo mi = null;
			// For excavation mi stays null, so the matching zones get a null model. For filling,
			// model 3 gives Mohr and any other value gives elastic.
			if (!state.nullflag) {       // grid becomes filled if not excavating
				if (state.md.model == 3)
					mi = ModelInfo.miMohr;
				else
					mi = ModelInfo.miElastic;
			}
            // Zones are addressed with 1-based i and j through izone, scanning every column of
            // each row.
            for (int j = 1; j <= fi.jzones; j++) {
                for (int i = 1; i <= fi.izones; i++) {
                    int z = fi.izone(i, j);
                    if (fi.zone[z].getGroup() == g)
                        fi.zone[z].setModelInfo(mi);
                }
            }
		}
        // Runs even when no group matched, so the model is marked changed and the view repaints
        // anyway.
        fi.updateModelChanged();
        repaintView();
    }
    /**
     * Save() creates a CutFillState from the material selected in the list
     */
    public CutFillState save() {
        // The list row is converted to a 1-based index. With no selection, getSelectedIndex
        // returns -1, which becomes 0 and yields null. Row 0 gives index 1 and matlist.list[0].
        int index = list.getSelectedIndex() + 1;
        if (index <= 0) return null;    // nothing selected
        CutFillState state = new CutFillState();
        state.index = index;
        state.md = ((MatInfo)FlacManager.getMatInfo()).matlist.list[index-1];
        return state;
    }
    public void mousePressed(MouseEvent e) {
		// Default mouse handling is used while another viewport mouse tool is active or no zones
		// exist.
		if (getViewport().getMouseTool() != 0 || ((FlacInfo)FlacManager.getFlacInfo()).zone == null) {
			super.mousePressed(e);
        } else {
            GridPos pos = getVFPane().mouseToZone(e);
            if (pos != null) {
                int m = ((FlacInfo)FlacManager.getFlacInfo()).
                    zone[((FlacInfo)FlacManager.getFlacInfo()).izone(pos.i, pos.j)].getMat0();
                // The zone's material number is 1-based, so material m selects list row m-1.
                if (m >= 0) list.setSelectedIndex(m-1);
                if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
                    // A zone with no model info counts as excavated. In the popup, only Fill is
                    // enabled for such a zone and only Excavate for any other.
                    boolean nulled = (((FlacInfo)FlacManager.getFlacInfo()).zone[((FlacInfo)FlacManager.getFlacInfo()).izone(pos.i, pos.j)].getModelInfo() == null);
                    miFill.setEnabled(nulled);
                    miExcavate.setEnabled(!nulled);
                    Ui.showPopup(pm, getVFPane(), e);
                }
                // A press on a zone is handled here and never reaches the superclass. Presses
                // outside the grid fall through below.
                return;
            }
			super.mousePressed(e);
        }
    }
    /**
     * Release and drag events are ignored by this tool.
     */
    public void mouseReleased(MouseEvent e) { }
	public void mouseDragged(MouseEvent e) { }

    public boolean init() {
        // Without zones there is nothing to assign, so the tool does not start.
        if (((FlacInfo)FlacManager.getFlacInfo()).izones == 0) {
            Ui.messageDialog("Warning", "Materials can't be assigned until a grid is created.");
            return false;
        }
		if (!super.init()) return false;

        getVFPane().init();
        // The batch is remade before the model snapshot below.
        FlacManager.getBatch().remake();

        startpos = null; finishpos = null;
        setStatus("Use the mouse to select a zone range or region.");

        ((FlacInfo)FlacManager.getFlacInfo()).matchGroupsToMaterials();
        ((FlacInfo)FlacManager.getFlacInfo()).saveModel(); // saved model is used by restoreModel()

		// The material list is refreshed before the check below. With no materials the list is
		// left empty and init returns false.
		updateMatList();
        if (((MatInfo)FlacManager.getMatInfo()).matlist.list == null) {
            Ui.messageDialog("Warning", "Materials have not been created and assigned yet.");
            return false;
        }
        return true;
    }
    public void drawTools(Graphics g) {
        // A range is drawn only when both positions are set.
        if ((startpos != null) && (finishpos != null))
            getVFPane().drawRange(g, startpos, finishpos, true);
    }
    /////////////////////////
    class CutFillState extends RangeState {
        MatProp md;                // material info
        int index;                // 1-based index of the material in the list
        boolean nullflag;        // null material flag (excavating material)
        public CutFillState() {
            super(false);
            nullflag = true; index = -1; md = null;
        }
        public String toString() {
            StringBuffer sb = new StringBuffer(160);
            // Without a material the command text is empty.
            if (md == null) return "";

            // Excavation gives "model null  group" followed by the quoted name. There are two
            // spaces because both pieces contain one.
            if (nullflag) {
                sb.append("model null ");
                sb.append(" group " + Convert.addSingleQuotes(md.toString()));
            } else {
                sb.append("model ");
                // Model 3 selects mohr; any other value selects elastic. The same test decides
                // whether the strength properties are appended below.
                if (md.model == 3) // mohr-coulomb
                    sb.append("mohr");
                else
                    sb.append("elastic");
                // For a Mohr material the text reads: model mohr group 'name' |prop density=…
                // bulk=… shear=… cohesion=… friction=… dilation=… tension=… group 'name'.
                sb.append(" group " + Convert.addSingleQuotes(md.toString())+ " ");
                sb.append("|prop");
                sb.append(" density=" + md.density);
                sb.append(" bulk=" +   md.getbulkmod()    + " shear=" + md.getshearmod());
                if (md.model == 3) {
                    sb.append(" cohesion=" + md.cohesion);
                    sb.append(" friction=" + md.friction);
                    sb.append(" dilation=" + md.dilation);
                    sb.append(" tension="  + md.tension);
                }
                sb.append(" group " + Convert.addSingleQuotes(md.toString()));
            }
            return sb.toString();
        }
    }
    /**
     * One panel and label are reused for every row. Swing paints the returned component, so no new
     * components are created per cell.
     */
    class MatCellRenderer extends JPanel implements ListCellRenderer {
        JLabel l = new JLabel();
        public MatCellRenderer() {
            super(new GridLayout());
            add(l, BorderLayout.CENTER);
        }
        public Component getListCellRendererComponent(JList list,
                                                      Object value, // value to display
                                                      int index, // cell index
                                                      boolean isSelected, // is the cell selected
                                                      boolean cellHasFocus) // the list and the cell have the focus
        {
            // With index -1, the selected row is used for colouring, but the label keeps whatever
            // text and icon it last showed.
            if (index == -1) { // method can be called explicitly
                int i = list.getSelectedIndex();
                if (i == -1)
                    return this;
                else
                    index = i;
            } else {
                l.setText(((MatInfo)FlacManager.getMatInfo()).matlist.list[index].toString());
                // The icon index is ci % 14 + 1, always between 1 and 14 for a non-negative ci.
                // For example, ci 15 gives icon 2.
                l.setIcon(Display.EGAListIcons[((MatInfo)FlacManager.getMatInfo()).matlist.list[index].ci % 14 + 1]);
            }
            // The list's own selection colours are used: the background goes on the panel and the
            // foreground on the label.
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                l.setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                l.setForeground(list.getForeground());
            }
            return this;
        }
    }
}
