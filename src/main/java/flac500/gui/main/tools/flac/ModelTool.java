/*
 * Lets the user choose a constitutive model from lists grouped by type and apply it to grid zones.
 * The zones can be a dragged rectangle, a row-wide layer, a region picked by one click, or the
 * whole grid. The mouse handlers keep the corner positions in startpos and finishpos and draw the
 * selection in XOR mode. save() turns the current widget state into a ModelState, which is
 * inserted into the batch. addToModel() applies such a state to the zones of FlacInfo, and
 * ModelState.toString() renders it as command text. createTool() must run before updateTree(),
 * updateShowList() or save(), because they use the widgets it builds.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JList2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.model.ModelInfo;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ModelTool extends VFToolPane implements MouseListener, MouseMotionListener, ActionListener, ListSelectionListener {

	/**
	 * mousePressed sets startpos and finishpos as the corners of the range being dragged, and
	 * mouseReleased clears them. regionpos is non-null only while a region click is being saved,
	 * so that drawTools can highlight the seed zone.
	 */
	GridPos startpos, finishpos, regionpos;

	public static final String sSetAll = "SetAll";
	public static final String sSetAllTip = "Assign material to all zones";
	public final static char cSetAll = 'A';
	/**
	 * These names are also the radio button labels. actionPerformed compares the action command
	 * against them and shows the CardLayout card of the same name, so each label must match the
	 * card names used in updateTree.
	 */
	public final static String sRectangle = "Rectangle", sRegion = "Region", sLayer = "Layer";
	public final static String sNull = "Null", sElastic = "Elastic", sPlastic = "Plastic";
	public final static String sCreep = "Creep", sDynamic = "Dynamic", sFish = "User Fish", sCPP = "User C++";
		
	JRadioButton rbRect;
	JRadioButton rbRegion;
    JRadioButton rbLayer;
	JRadioButton rbNull;
	JRadioButton rbElastic;
	JRadioButton rbPlastic;
	JRadioButton rbCreep;
	JRadioButton rbDynamic;
	JRadioButton rbFish;
	JRadioButton rbCPP;
	JPanel2 pGroup;
	InputBox iGroup;
	JPanel2 pNulls;
	DefaultListModel dlmElastics;
	JList lElastics;
	JScrollPane spElastics;
	DefaultListModel dlmPlastics;
	JList lPlastics;
	JScrollPane spPlastics;
	DefaultListModel dlmFish;
	JList lFish;
	JScrollPane spFish;
	DefaultListModel dlmCPP;
	JList lCPP;
	JScrollPane spCPP;
	DefaultListModel dlmCreeps;
	JList lCreeps;
	JScrollPane spCreeps;
	DefaultListModel dlmDynamics;
	JList lDynamics;
	JScrollPane spDynamics;
	CardLayout cloLists;
	JPanel2 pLists, pType, pTop, pTop2;

    public ModelTool() {

		setName("Model");
		setTitle("Assign model and prop Tool");
		setHelpFile("modeltool.htm");
		di.drawgrid = 1;
		di.drawmodel = 1;
		di.copyToDefault();
    }

    public void createTool() {

		// The finally block below clears the busy indicator even if building a widget throws.
		FlacManager.getMainFrame().showBusy(true);
		try {

			pGroup = new JPanel2(new BorderLayout());
			pGroup.setBorder(BorderFactory.createTitledBorder("Group name"));
			pGroup.add(iGroup = new InputBox("", 1, 0));
			pNulls = new JPanel2(new BorderLayout());

			// Each list keeps its DefaultListModel in a field, so updateTree and updateDynamicList
			// can refill the entries without rebuilding the list or its scroll pane.
			spElastics = new JScrollPane(lElastics = new JList2(dlmElastics = new DefaultListModel()));
			spElastics.setBorder(BorderFactory.createTitledBorder("Elastic"));

			spPlastics = new JScrollPane(lPlastics = new JList2(dlmPlastics = new DefaultListModel()));
			spPlastics.setBorder(BorderFactory.createTitledBorder("Plastic"));

			spCreeps = new JScrollPane(lCreeps = new JList2(dlmCreeps = new DefaultListModel()));
			spCreeps.setBorder(BorderFactory.createTitledBorder("Creep"));

			spDynamics = new JScrollPane(lDynamics = new JList2(dlmDynamics = new DefaultListModel()));
			spDynamics.setBorder(BorderFactory.createTitledBorder("Dynamics"));

			spFish = new JScrollPane(lFish = new JList2(dlmFish = new DefaultListModel()));
			spFish.setBorder(BorderFactory.createTitledBorder("Fish"));

			spCPP = new JScrollPane(lCPP = new JList2(dlmCPP = new DefaultListModel()));
			spCPP.setBorder(BorderFactory.createTitledBorder("CPP"));


			lElastics.setCellRenderer(new ModelCellRenderer());
			// Selection changes on all six lists go to valueChanged, which shows the chosen model
			// in the status line.
			lElastics.addListSelectionListener(this);

			lPlastics.setCellRenderer(new ModelCellRenderer());
			lPlastics.addListSelectionListener(this);

			lCreeps.setCellRenderer(new ModelCellRenderer());
			lCreeps.addListSelectionListener(this);

			lDynamics.setCellRenderer(new ModelCellRenderer());
			lDynamics.addListSelectionListener(this);

			lFish.setCellRenderer(new ModelCellRenderer());
			lFish.addListSelectionListener(this);

			lCPP.setCellRenderer(new ModelCellRenderer());
			lCPP.addListSelectionListener(this);

			// Single selection means getSelectedValue in save always yields the one model to
			// assign.
			lElastics.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			lPlastics.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			lCreeps.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			lDynamics.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			lFish.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			lCPP.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			JPanel2 pRange = new JPanel2(new GridLayout(3, 1));
			pRange.setBorder(BorderFactory.createTitledBorder("Range"));
			pRange.add(rbRect = new JRadioButton(sRectangle));
			rbRect.setMnemonic('R');
			rbRect.addActionListener(this);
			pRange.add(rbRegion = new JRadioButton(sRegion));
			rbRegion.setMnemonic('I');
			rbRegion.addActionListener(this);
            pRange.add(rbLayer = new JRadioButton(sLayer));
            rbLayer.setMnemonic('L');
            rbLayer.addActionListener(this);
			new ButtonGroup2(rbRect, rbRegion, rbLayer);
			// Rectangle is the starting range mode; the range buttons' action commands are handled
			// in actionPerformed.
			rbRect.setSelected(true);

			pTop = new JPanel2(new BorderLayout());
			pTop2 = new JPanel2(new BorderLayout());
			pTop.add(pRange, BorderLayout.NORTH);
			pTop2.add(pTop, BorderLayout.NORTH);
			pTop2.add(pGroup);

			setLayout(new BorderLayout());
			add(pTop2, BorderLayout.NORTH);

			// The card panel stays empty here. updateTree adds its cards, keyed by the type names.
			add(pLists = new JPanel2(cloLists = new CardLayout()), BorderLayout.CENTER);
			add(new JButton2(sSetAll, this, sSetAllTip, cSetAll), BorderLayout.SOUTH);

			// The type buttons are created but not placed here. updateTree decides which of them
			// go into the type panel, based on the configuration.
			rbNull = new JRadioButton("Null");
			rbNull.setMnemonic('N');
			rbNull.addActionListener(this);
			rbElastic = new JRadioButton("Elastic");
			rbElastic.setMnemonic('E');
			rbElastic.addActionListener(this);
			rbPlastic = new JRadioButton("Plastic");
			rbPlastic.setMnemonic('P');
			rbPlastic.addActionListener(this);
			rbDynamic = new JRadioButton("Dynamic");
			rbDynamic.setMnemonic('D');
			rbDynamic.addActionListener(this);
			rbCreep = new JRadioButton("Creep");
			rbCreep.setMnemonic('C');
			rbCreep.addActionListener(this);
			rbFish = new JRadioButton("User Fish");
			rbFish.setMnemonic('F');
			rbFish.addActionListener(this);
			rbCPP = new JRadioButton("User C++");
			rbCPP.setMnemonic('U');
			rbCPP.addActionListener(this);
			new ButtonGroup2(rbNull, rbElastic, rbPlastic, rbDynamic, rbCreep, rbFish, rbCPP);
			rbNull.setSelected(true);

			// Runs last because it needs pTop, pLists and every list model built above.
			updateTree();

		} finally {
			FlacManager.getMainFrame().showBusy(false);
		}
	}

	public void updateTree() {

		// Returns at once when the tool is not ready, leaving the lists as they were.
		if (!isToolReady()) return;
		// The Fish and C++ lists are not cleared here, because updateDynamicList owns their
		// contents.
		dlmElastics.removeAllElements();
		dlmPlastics.removeAllElements();
		dlmCreeps.removeAllElements();
		dlmDynamics.removeAllElements();
		// model types: 1 elastic, 2 plastic, 3 creep, 4 dynamic
		for (int i = 0; i < ModelInfo.Models.length; i++) {
			int ty = ModelInfo.Models[i].type;
			if (ty == 1) {
				// Unless admodel is set, only the first elastic and first plastic model are
				// listed. All creep models are always listed, and dynamic models only when admodel
				// is set.
				if (dlmElastics.getSize() == 0 || FlacManager.getConfigInfo().admodel)
					dlmElastics.addElement(ModelInfo.Models[i]);
			} else if (ty == 2) {
				if (dlmPlastics.getSize() == 0 || FlacManager.getConfigInfo().admodel) dlmPlastics.addElement(ModelInfo.Models[i]);
			} else if (ty == 3) {
				dlmCreeps.addElement(ModelInfo.Models[i]);
			} else if (ty == 4) {
				if (FlacManager.getConfigInfo().admodel)
					dlmDynamics.addElement(ModelInfo.Models[i]);
			}
		}
		// Preselects the first entry so save has a model even if the user never clicks a list. On
		// an empty list, JList leaves the selection unchanged.
		lElastics.setSelectedIndex(0);
		lPlastics.setSelectedIndex(0);
		lCreeps.setSelectedIndex(0);
		lDynamics.setSelectedIndex(0);

		// n sizes the type panel, starting from the three buttons that are always present. For
		// example, a non-empty Fish list with creep on and the other flags off gives n = 5, which
		// is over 4. The panel then becomes a (5+1)/2 = 3 by 2 grid; with n = 4 it would be a
		// single column of 4 rows.
		int n = 3;
		if (dlmFish.getSize() > 0) n++;
		if (dlmCPP.getSize() > 0) n++;
		if (FlacManager.getConfigInfo().creep) n++;
		if (FlacManager.getConfigInfo().admodel && dlmDynamics.getSize() > 0) n++;
		if (FlacManager.getConfigInfo().thermal) n++;
		if (FlacManager.getConfigInfo().gwflow) n++;

		// Removes the old type panel first, so repeated calls do not stack panels inside pTop.
		if (pType != null) {
			pTop.remove(pType);
		}

		if (n > 4) {
			pType = new JPanel2(new GridLayout((n + 1) / 2, 2));
		} else {
			pType = new JPanel2(new GridLayout(n, 1));
		}
		pType.setBorder(BorderFactory.createTitledBorder("Models"));
		pType.add(rbNull);

		// Null, Elastic and Plastic cards are always present. The others are added only under the
		// configuration checks below, and each card is paired with its radio button.
		pLists.removeAll();
		pLists.add(pNulls, "Null");

		pLists.add(spElastics, "Elastic");
		pType.add(rbElastic);

		pLists.add(spPlastics, "Plastic");
		pType.add(rbPlastic);

		if (FlacManager.getConfigInfo().admodel) {
			if (dlmFish.getSize() > 0) {
				pLists.add(spFish, "User Fish");
				pType.add(rbFish);
			}
			if (dlmCPP.getSize() > 0) {
				pLists.add(spCPP, "User C++");
				pType.add(rbCPP);
			}
			if (FlacManager.getConfigInfo().creep) {
				pLists.add(spCreeps, "Creep");
				pType.add(rbCreep);
			}
		}
		if (FlacManager.getConfigInfo().admodel && FlacManager.getConfigInfo().dynamic) {
			pLists.add(spDynamics, "Dynamic");
			pType.add(rbDynamic);
		}
		
		// Runs after the cards exist. If the selected type's card was not added, CardLayout.show
		// finds no such name and the visible card stays as it was.
		updateShowList();
		pTop.add(pType, BorderLayout.SOUTH);
	}

	public void valueChanged(ListSelectionEvent e) {

		// Skips intermediate events while a selection is still changing, so the status line only
		// follows the final choice.
		if (e.getValueIsAdjusting()) return;
		updateStatus();
	}

	public void updateShowList() {

		// Maps the selected type button to the card of the same name. If no button is selected,
		// nothing changes.
		if (rbNull.isSelected()) {
			cloLists.show(pLists, "Null");
		} else if (rbElastic.isSelected()) {
			cloLists.show(pLists, "Elastic");
		} else if (rbPlastic.isSelected()) {
			cloLists.show(pLists, "Plastic");
		} else if (rbCreep.isSelected()) {
			cloLists.show(pLists, "Creep");
		} else if (rbDynamic.isSelected()) {
			cloLists.show(pLists, "Dynamic");
		} else if (rbFish.isSelected()) {
			cloLists.show(pLists, "User Fish");
		} else if (rbCPP.isSelected()) {
			cloLists.show(pLists, "User C++");
		}
	}

	public void updateStatus() {

		JList l;
               
		// The null checks let this run before createTool has built the buttons. With Null or no
		// type selected, the method returns without touching the status line.
		if (rbElastic != null && rbElastic.isSelected()) {
			l = lElastics;
		} else if (rbPlastic != null && rbPlastic.isSelected()) {
			l = lPlastics;
		} else if (rbCreep != null && rbCreep.isSelected()) {
			l = lCreeps;
		} else if (rbDynamic != null && rbDynamic.isSelected()) {
			l = lDynamics;
		} else if (rbFish != null && rbFish.isSelected()) {
			l = lFish;
		} else if (rbCPP != null && rbCPP.isSelected()) {
			l = lCPP;
		} else {
			return;
		}

		// No selection, or an empty list, leaves the status line unchanged.
		if (l.getSelectedIndex() == -1 || l.getModel().getSize() == 0) return;
		ModelInfo mi = (ModelInfo) l.getSelectedValue();
		// The status shows the model as name:content.
		setStatus(mi.name + ":" + mi.content);
	}

	public void updateDynamicList() {

		// The loops below use dlmFish, lFish, dlmCPP and lCPP directly, so createTool must have
		// built them before fishModels or cppModels are non-null.
		if (dlmFish != null)dlmFish.removeAllElements();
		if (ModelInfo.fishModels != null) {
			for (int i = 0; i < ModelInfo.fishModels.length; i++) dlmFish.addElement(ModelInfo.fishModels[i]);
			lFish.setSelectedIndex(0);
		}

		if (dlmCPP != null) dlmCPP.removeAllElements();
		// C++ models are listed only when the cppudm flag is on. Entries named finn or hoekbrown
		// are left out.
		if(  FlacManager.getConfigInfo().cppudm &&
				ModelInfo.cppModels != null ) {
			
			for (int i = 0; i < ModelInfo.cppModels.length; i++) {
				if(!ModelInfo.cppModels[i].name.equals("finn") &&
						!ModelInfo.cppModels[i].name.equals("hoekbrown"))
					dlmCPP.addElement(ModelInfo.cppModels[i]);
			}
			lCPP.setSelectedIndex(0);
		}
		
	}

	public void resetState() {

		// Discards every line collected in the batch.
		FlacManager.getBatch().deleteAll();
	}

	public void actionPerformed(ActionEvent e) {

		String x = e.getActionCommand();

		// Changing range mode resets the view's mouse tool and repaints, so drawTools redraws for
		// the new mode.
		if (x.equals(sRectangle) || x.equals(sRegion) || x.equals(sLayer)) {
			getVFPane().resetMouseTool();    // reset
			repaintView();
		} else if (x.equals(sSetAll)) {
			// Set All forces Rectangle so that save records rangemode 1. Its zero bounds skip the
			// rectangle checks in save, and addToModel treats them as the whole grid.
			rbRect.setSelected(true);
			ModelState state = save(null, 0, 0, 0, 0);
			if (state != null) FlacManager.getBatch().insertLine(state);
		} else if (x.equals(sNull) || x.equals(sElastic) || x.equals(sPlastic) || x.equals(sCreep) || x.equals(sDynamic) || x.equals(sFish) || x.equals(sCPP)) {
			// The action command equals the button label, which is also the card name.
			cloLists.show(pLists, x);
			updateStatus();
		}
	}

	public void restoreModel() {

		FlacInfo fi = (FlacInfo) FlacManager.getFlacInfo();
		fi.restoreModel();
		fi.updateModelChanged();
	}

	public void addToModel(Object o) {

		// Any object other than a ModelState is ignored.
		if (!(o instanceof ModelState)) return;
		ModelState state = (ModelState) o;
		FlacInfo fi = (FlacInfo) FlacManager.getFlacInfo();

		// A zero i1 or j1 means no range was picked, so the else branch covers every zone from
		// (1,1) to (izones, jzones).
		if (state.i1 != 0 && state.j1 != 0) {
			// rangemode 2: region map
			if (state.rangemode == 2) {
				// In region mode, i1 and j1 hold the clicked zone, which serves as the seed for
				// fillModelRegion.
				fi.fillModelRegion(state.mi, state.i1, state.j1);
			} else {
				// Bounds are inclusive. For example, i 2..4 with j 3..3 updates three zones in one
				// row.
				for (int j = state.j1; j <= state.j2; j++) {
					for (int i = state.i1; i <= state.i2; i++) {
						int z = fi.izone(i, j);
						// With notnull set, zones that currently have no model keep it, so null
						// zones are not restored.
						if (!state.notnull || fi.zone[z].getModelInfo() != null) fi.zone[z].setModelInfo(state.mi);
					}
				}
			}
		} else {
			for (int j = 1; j <= fi.jzones; j++) {
				for (int i = 1; i <= fi.izones; i++) {
					int z = fi.izone(i, j);
					if (!state.notnull || fi.zone[z].getModelInfo() != null) fi.zone[fi.izone(i, j)].setModelInfo(state.mi);
				}
			}
		}
		// Change notification and repaint happen once, after all zones are updated.
		fi.updateModelChanged();
		repaintView();
	}

	public ModelState save(ModelState state, int i1, int i2, int j1, int j2) {

		// When a state is passed in, its range fields are overwritten even if the method later
		// returns null.
		if (state == null) state = new ModelState();
		state.groupname = iGroup.tf.getText(); 
		
		state.i1 = i1;
		state.i2 = i2;
		state.j1 = j1;
		state.j2 = j2;
		if (rbRegion.isSelected()) {
			state.rangemode = 2;
		} else {
			state.rangemode = 1;
		}
		// notnull starts true only in rectangle or layer mode, when the view is not an ijplot and
		// the Null type is not selected.
		state.notnull = state.rangemode == 1 && !getViewport().view.ijplot && (rbNull == null || !rbNull.isSelected());

		// Only a real range (i1 > 0) is checked; Set All passes zeros and keeps the starting
		// value. If checkRectangleFillable returns true, notnull is cleared. If the range still
		// holds null zones, the user is asked, and declining sets notnull again so those zones
		// stay null.
		if (state.notnull && i1 > 0) {
           state.notnull = !((FlacInfo) FlacManager.getFlacInfo()).checkRectangleFillable(i1, i2, j1, j2);
			boolean anynull = !((FlacInfo) FlacManager.getFlacInfo()).checkRectangleNotNull(i1, i2, j1, j2);
			if (!state.notnull && anynull && (rbNull == null || !rbNull.isSelected())) {
				if (!Ui.confirmDialogYes("Question", "There are null zones (excavations) within the rectangle.\nDo you want to restore these zones too?")) state.notnull = true;
			}
		}
		// Null assigns no model and leaves prop unset. Every other type takes the selected list
		// entry and opens its property dialog. A missing selection or a cancelled dialog returns
		// null, and callers then insert nothing into the batch.
		if (rbNull != null && rbNull.isSelected()) {
			state.mi = null;
		} else if (rbElastic != null && rbElastic.isSelected()) {
			state.mi = (ModelInfo) lElastics.getSelectedValue();
			if (state.mi == null) return null;
			state.prop = state.mi.editDialogProp();
			if (state.prop == null) return null;
		} else if (rbPlastic != null && rbPlastic.isSelected()) {
			state.mi = (ModelInfo) lPlastics.getSelectedValue();
			if (state.mi == null) return null;
			state.prop = state.mi.editDialogProp();
			if (state.prop == null) return null;
		} else if (rbCreep != null && rbCreep.isSelected()) {
			state.mi = (ModelInfo) lCreeps.getSelectedValue();
			if (state.mi == null) return null;
			state.prop = state.mi.editDialogProp();
			if (state.prop == null) return null;
		} else if (rbDynamic != null && rbDynamic.isSelected()) {
			state.mi = (ModelInfo) lDynamics.getSelectedValue();
			if (state.mi == null) return null;
			state.prop = state.mi.editDialogProp();
			if (state.prop == null) return null;
		} else if (rbFish != null && rbFish.isSelected()) {
			state.mi = (ModelInfo) lFish.getSelectedValue();
			if (state.mi == null) return null;
			state.prop = state.mi.editDialogProp();
			if (state.prop == null) return null;
		} else if (rbCPP != null && rbCPP.isSelected()) {
			state.mi = (ModelInfo) lCPP.getSelectedValue();
			if (state.mi == null) return null;
			state.prop = state.mi.editDialogProp();
			if (state.prop == null) return null;
		}
		return state;
	}

	// MouseListener

	public void mousePressed(MouseEvent e) {

		// Layer mode with the left button is checked first, so it takes precedence. The range runs
		// from column 1 to column izones in the clicked row, and the band is drawn in XOR mode.
		if (getViewport().getMouseTool() == 0
				&& ((FlacInfo) FlacManager.getFlacInfo()).zone != null
                && rbLayer.isSelected()
                && (e.getModifiers() & MouseEvent.BUTTON3_MASK) == 0) {
            GridPos zone = getVFPane().mouseToZone(e);
            if (zone != null) {
                startpos = new GridPos(1, zone.j);
                finishpos = new GridPos(((FlacInfo) FlacManager.getFlacInfo()).izones, zone.j);
                setStatus("Layer " + zone.j);
                Graphics g = getVFPane().getGraphics();
                g.setXORMode(getVFPane().getBackgroundColor());
                try {
                    getViewport().setGraphics(g);
                    getVFPane().drawRange(g, startpos, finishpos, true);
                    g.setPaintMode();
                } finally {
                    g.dispose();
                }
            }
            return;
        }
		// Any handled press below returns. The superclass gets the event only when another mouse
		// tool is active, no zones exist, or the cursor is off the grid.
		if (getViewport().getMouseTool() == 0
				&& ((FlacInfo) FlacManager.getFlacInfo()).zone != null) {
			GridPos zone = getVFPane().mouseToZone(e);
			if (zone != null) {
				// A right press starts a one-zone range in any mode. The drag handler then moves
				// this range with the cursor, and release does not save it.
				if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
					setStatus("Zone " + zone);
					startpos = zone;
					finishpos = zone;
				} else if (rbRegion.isSelected()) {
					// A region click saves at once. The clicked zone becomes both bounds of the
					// range, and regionpos is set only for the repaint around the save.
					regionpos = zone;
					repaintView();
					ModelState state = save(null, zone.i, zone.i, zone.j, zone.j);
					if (state != null) FlacManager.getBatch().insertLine(state);
					regionpos = null;
					repaintView();
				} else if (rbRect.isSelected()) {
					startpos = zone;
					finishpos = zone;
					setStatus("Zone " + zone);
					// XOR drawing lets a second draw of the same range erase it. mouseDragged
					// relies on this to move the band without a full repaint.
					Graphics g = getVFPane().getGraphics();
					g.setXORMode(getVFPane().getBackgroundColor());
					try {
						getViewport().setGraphics(g);
						getVFPane().drawRange(g, startpos, finishpos, true);
						g.setPaintMode();
					} finally {
						g.dispose();
					}
				}
				return;
			}
		}
		super.mousePressed(e);
	}

	public void mouseReleased(MouseEvent e) {

		if (((FlacInfo) FlacManager.getFlacInfo()).zone == null) return;
		if (getViewport().getMouseTool() != 0) return;
		// Region mode saved on press, so it has nothing to finish here.
		if (!rbRegion.isSelected() && startpos != null && finishpos != null) {
			if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == 0) {
				// Bounds are normalised so any drag direction works. For example, start (5,7) and
				// finish (2,3) give i 2..5 and j 3..7.
				ModelState state = save(null, Math.min(startpos.i, finishpos.i), Math.max(startpos.i, finishpos.i), Math.min(startpos.j, finishpos.j), Math.max(startpos.j, finishpos.j));
				if (state != null) FlacManager.getBatch().insertLine(state);
			}
			// Cleared after both left and right releases, and the repaint removes the XOR band.
			startpos = null;
			finishpos = null;
			repaintView();
		}
	}

	public void mouseDragged(MouseEvent e) {

		if (getViewport().getMouseTool() != 0) return;
		if (((FlacInfo) FlacManager.getFlacInfo()).zone == null) return;
		if (!rbRegion.isSelected() && startpos != null && finishpos != null) {
			GridPos zone = getVFPane().mouseToZone(e);
			boolean right = (e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0;

			if (rbLayer.isSelected() && !right) {
				// In layer mode, only a change of row redraws. The old band is erased, finishpos
				// is moved to the new row in place, and the new band is drawn. The band then spans
				// the full width from the start row to the current row.
				if (zone != null && finishpos != null && zone.j != finishpos.j) {
					Graphics g = getVFPane().getGraphics();
					g.setXORMode(getVFPane().getBackgroundColor());
					try {
						getViewport().setGraphics(g);
						if (finishpos != null) getVFPane().drawRange(g, startpos, finishpos, true);
						if (right) startpos = zone;
						finishpos.j = zone.j;
						if (finishpos != null) getVFPane().drawRange(g, startpos, finishpos, true);
						g.setPaintMode();
					} finally {
						g.dispose();
					}
				}
				return;
			}
			// Redraws only when the cursor enters a different zone: the old range is erased,
			// finishpos moves, and the range is drawn again. With the right button, startpos
			// follows too, so the range stays one zone.
			if (zone != null && (finishpos == null || zone == null || zone.i != finishpos.i || zone.j != finishpos.j)) {
				Graphics g = getVFPane().getGraphics();
				g.setXORMode(getVFPane().getBackgroundColor());
				try {
					getViewport().setGraphics(g);
					if (finishpos != null) getVFPane().drawRange(g, startpos, finishpos, true);
					if (right) startpos = zone;
					finishpos = zone;
					if (finishpos != null) getVFPane().drawRange(g, startpos, finishpos, true);
					g.setPaintMode();
				} finally {
					g.dispose();
				}
			}
			if (right) {
				setStatus("Zone " + zone);
			} else {
				setStatus("Zone range " + startpos + " to " + finishpos);
			}
			return;
		}

	}

	public boolean init() {

		// Without a grid there is nothing to assign, so the tool refuses to open.
		if (((FlacInfo) FlacManager.getFlacInfo()).izones == 0) {
			Ui.messageDialog("Warning", "Models can't be assigned until a grid is created.");
			return false;
		}

		if (!super.init()) return false;
		getVFPane().init();
		FlacManager.getBatch().remake();

		startpos = null;
		finishpos = null;
		setStatus("Use the mouse to select a zone range or region.");

		// updateDynamicList must run first, because updateTree sizes the type panel from the Fish
		// and C++ list lengths.
		updateDynamicList();
		updateTree();
		updateShowList();
		return true;
	}

	public void drawTools(Graphics g) {

		// On a full repaint, only a rectangle in progress is drawn again. Layer bands are drawn
		// only by the XOR calls in the mouse handlers.
		if (rbRect.isSelected() && (startpos != null && finishpos != null)) {
			getVFPane().drawRange(g, startpos, finishpos, true);
		} else if (rbRegion.isSelected()) {
			// Region mode shows the region map, and it highlights the seed zone only while a click
			// is being saved.
			getVFPane().drawRegionMap();
			g.setColor((getVFPane()).ciRange.getColor());
			if (regionpos != null) {
				getVFPane().drawGridRegion(g, regionpos.i, regionpos.j);
			}
		}
	}

	/**
	 * Holds one assignment for the batch: range, null-zone handling, model, property text and
	 * optional group name.
	 */
	class ModelState extends RangeState {

		boolean notnull;
		public ModelInfo mi;
		public String prop;
		public String groupname;
		{
			mi = null;
			notnull = false;
		}

		public ModelState() {

			super(false);
		}

		public String toString() {
			StringBuffer sb = new StringBuffer(160);

			// Without a group name, the output is "model" with the model name or null, an optional
			// notnull flag and the range. If prop is non-empty, " |" and the properties follow,
			// with the same flag and range. For a model m with prop p and no notnull, this gives
			// "model m <range> |p <range>".
			if( groupname == null || groupname.equals("") ) {
				sb.append("model ");
				if (mi == null) {
					sb.append("null");
				} else {
					sb.append(mi.name);
				}
				if (notnull) sb.append(" notnull");
				addrange(sb);
				if (prop != null && !prop.equals("")) {
					sb.append(" |" + prop);
					if (notnull) sb.append(" notnull");
					addrange(sb);
				}
			}
			else {
				// With a group name, the range is given once on the group part. The model and
				// property parts are then limited to that group, which is quoted by
				// Convert.addSingleQuotes.
				sb.append( "group " + Convert.addSingleQuotes(groupname) );
				if (notnull) sb.append(" notnull");
				addrange(sb);
				sb.append( " |model ");
				if (mi == null) {
					sb.append("null");
				} else {
					sb.append(mi.name);
				}
				sb.append( " group " + Convert.addSingleQuotes(groupname) );
				if (prop != null && !prop.equals("")) {
					sb.append(" |" + prop + " group " + Convert.addSingleQuotes(groupname));
				}
				
			}			
			
			return sb.toString();
		}
	}
}
