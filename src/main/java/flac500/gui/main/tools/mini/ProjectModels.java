/*
 * Holds the project's slope models (MiniInfo objects) one per tab, reached through a lazily
 * created shared instance. Selecting a tab makes that model current in FlacManager and refreshes
 * the run tools and view, and most run, plot and report actions then work on FlacManager's current
 * model rather than on the tab list. Adding, cloning, renaming and loading models all pass through
 * updateNames, which keeps every model's alphanumeric name distinct; saved .sav files are found by
 * a prefix built from that name. Saving writes a level-tagged text stream of material and
 * interface lists followed by "mini" blocks, and restoring rebuilds one model at a time from a
 * Parser.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.TBTogIcon;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.NullTabbedPane;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;
import flac500.gui.main.model.MatInfo;
import flac500.gui.util.Convert;
import flac500.gui.util.Parser;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProjectModels extends NullTabbedPane implements MouseListener {
	/**
	 * Extension used by the load and save dialogs; it is static, so setModelExt changes it for
	 * every instance.
	 */
	private static String modelext = ".mod";
	public  InterfaceListDialog	ild;
	/**
	 * Assigned outside this class and may be null; numberIfaceProps and makeIfaceReport return
	 * early in that case.
	 */
	public InterfaceProp[] ifacePropList;
	public PlotItemDialog pid = null;

	private static ProjectModels	projectmodels = null;

	/**
	 * Creates the shared instance on the first call and returns the same object afterwards.
	 */
	public static ProjectModels getInstance() {
		if (projectmodels == null)
			projectmodels = new ProjectModels();
		return projectmodels;
	}

	/**
	 * True only while the constructor runs, so changedTab ignores tab-change events fired during
	 * setup.
	 */
	boolean	bConstructor = false;

	ModelInfoDialog	mid;

	public ProjectModels() {
		bConstructor = true;

		ild = new InterfaceListDialog();
		pid = new PlotItemDialog();

		// reupdate the model when the tab changes
		tp.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				changedTab();
			}
		});
		tp.addMouseListener(this);

		bConstructor = false;
	}

	/**
	 * Makes the selected tab's model current, then refreshes run-pane state, repaints the view and
	 * updates the run tools, in that order.
	 */
	public void changedTab() {
		if (bConstructor) return;
		FlacManager.setMiniInfo((MiniInfo)getSelectedData());
		RunPane2.getInstance().updateState();
		FlacManager.getViewPane().repaintView();
		updateAfterDataChange();
	}

	// check that no model has the same alphanumeric name
	public boolean isNameUnique(String name) {
		// Names count as equal when their alphanumeric forms match, and every model is checked, so
		// a model's own current name is reported as not unique.
		String	name1 = Convert.convertToAlphanumeric(name);

		for (int i=0; i<getDataCount(); i++) {
			String	name2 = Convert.convertToAlphanumeric(getDataAt(i).toString());
			if (name2.equals(name1))
				return false;
		}
		return true;
	}

	// update the model's names after one is changed
	// look for collisions in the model names
	public void updateNames() {
		super.updateNames();

		// Index i advances only once model i's name differs from every earlier model's. On a
		// collision the user is asked to rename model i and the same i is checked again.
		// Cancelling only shows a warning and prompts again, so the loop ends only when all names
		// are distinct. Example: names "A", "B", "A" give a prompt about models #1 and #3 at i=2.
		for (int i=0; i<getDataCount();) {
			boolean	ok = true;

			// The break below leaves only the j loop; a false ok repeats this loop for the same i.
			for (;;) {
				ok = true;

				String	name1 = Convert.convertToAlphanumeric(getDataAt(i).toString());

				for (int j=0; j<i && ok; j++) {
					String	name2 = Convert.convertToAlphanumeric(getDataAt(j).toString());
					if (name1.equals(name2)) {
						ok = false;
						MiniInfo	mi = (MiniInfo)getDataAt(i);
						String	name;
						name = Ui.editStringDialog(
							"Error - two models #" + (j+1) + ", #" + (i+1) + " with same name:",
							"Second model #" + (i+1) + " name",
							mi.sName, 40, null);
						if (name == null) {
							Ui.messageDialog("Warning", "You must pick a different name to continue.");
						} else {
							mi.sName = name;
							super.updateNames();
						}
						break;
					}
				}
				if (ok) break;
			}
			if (ok) i++;
		}
	}

	public void updateAfterDataChange() {
		RunPane2.getInstance().updateTools();
	}

	public void pickModel(String name) {
		for (int i=0; i<getDataCount(); i++) {
			if (((MiniInfo)getDataAt(i)).sName.equals(name)) {
				setSelectedIndex(i);
				return;
			}
		}

		System.err.println("ProjectModels.pickModel not found:" + name);
	}

	/**
	 * With standard gravity enabled, every model gets defaultgravity scaled by the unit system's
	 * acceleration value and an angle of 0; otherwise models keep their own values.
	 */
	public void updateForConfig() {
		if (FlacManager.getConfigInfo().stdgrav) {
			float	g = FlacManager.defaultgravity * FlacManager.getUnitInfo().accelValue;
			for (int i=0; i<getDataCount(); i++) {
				((MiniInfo)getDataAt(i)).grav = g;
				((MiniInfo)getDataAt(i)).gravang = 0;
			}
		}
	}

	/**
	 * Linear search that must match both class name and name; returns the first match, or null if
	 * none.
	 */
	public InterfaceProp getIfacePropByName(String classname, String name) {
		for (int i=0; i<ifacePropList.length; i++) {
			if (ifacePropList[i].getClassName().equals(classname)
				&& ifacePropList[i].getName().equals(name))
				return ifacePropList[i];
		}
		return null;
	}

	/**
	 * Sets each property's id to its array position, so ids follow the current list order.
	 */
	public void numberIfaceProps() {
		if (ifacePropList == null) return;
		for (int i=0; i<ifacePropList.length; i++)
			ifacePropList[i].id = i;
	}


	/**
	 * With allmodel each model reports in tab order; otherwise only the current model, which is
	 * cast without a null check.
	 */
	public void plotReport(BufferedWriter bw, String reportname, boolean allmodel, boolean plotgeo, boolean plotsol) {
		if (allmodel) {
			for (int i=0; i<getDataCount(); i++) {
				((MiniInfo)getDataAt(i) ).plotReport(bw, reportname, plotgeo, plotsol);
			}
		} else {
			((MiniInfo)FlacManager.getMiniInfo()).plotReport(bw, reportname, plotgeo, plotsol);
		}
	}

	/**
	 * Writes the six-column table header; the rows come from each model's own makeReport. Every
	 * line ends in CRLF.
	 */
	public void makeReport(BufferedWriter bw, boolean allmodel) throws IOException {
		bw.write("<TABLE BORDER>\r\n");
		bw.write("<CAPTION>Factor of Safety</CAPTION>\r\n");
		bw.write("<TR>\r\n");
		bw.write("<TH>Project</TH>\r\n");
		bw.write("<TH>Model</TH>\r\n");
		bw.write("<TH>Shape</TH>\r\n");
		bw.write("<TH>Mesh</TH>\r\n");
		bw.write("<TH>Switches</TH>\r\n");
		bw.write("<TH>FOS</TH>\r\n");
		bw.write("</TR>\r\n");

		if (allmodel) {
			for (int i=0; i<getDataCount(); i++) {
				((MiniInfo)getDataAt(i) ).makeReport(bw);
			}
		} else {
			((MiniInfo)FlacManager.getMiniInfo()).makeReport(bw);
		}

		bw.write("</TABLE>\r\n");
	}

	public void deleteSavedMeshFiles() {
		for (int i=0; i<getDataCount(); i++) {
			((MiniInfo)getDataAt(i) ).deleteSavedMeshFiles();
		}
	}

	/**
	 * Puts the current model back into its geometry state; nothing happens when there is no
	 * current model.
	 */
	public void resetGeo() {
		if (FlacManager.getMiniInfo() == null) {
			return;
		}
		((MiniInfo)FlacManager.getMiniInfo()).toGeo();
	}




	// lists -------------------------------------------------------------

	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseClicked(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	/**
	 * Reacts only to the right button when the pane is enabled; change is true when the press
	 * lands on a tab, and is passed on to the model toolbar's popup.
	 */
	public void mousePressed(MouseEvent e) {
		if (!isEnabled()) return;
		if ( (e.getModifiers() & e.BUTTON3_MASK) != 0) {
			boolean change = (getIndexOfMouseEvent(e) >=0);
			RunPane2.getInstance();
			RunPane2.tbModel.showPopup(this, e, change);
		}
	}


	// run ---------------------------------------------------

	public void editFailPlot() {
		if (FlacManager.getMiniInfo() == null) {
			return;
		}
		// The plot is redrawn only when runDialog returns true.
		if (pid.runDialog(null)) {
			makeFoSPlot();
		}
	}

	public void makeFoSPlot() {
		if (FlacManager.getMiniInfo() == null) {
			return;
		}
		((MiniInfo)FlacManager.getMiniInfo()).plotMesh(pid.getPlot());
	}

	public void makePlot() {
		if (FlacManager.getMiniInfo() == null) {
			return;
		}
		((MiniInfo)FlacManager.getMiniInfo()).plotMesh(getMeshPlot());
	}

	// modify mesh plot for:
	// structural skeleton, water, interface overlap
	public String getMeshPlot() {
		StringBuffer sb = new StringBuffer();

		MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
		if (mi == null) return null;

		sb.append("group (grid black)");

		if (mi.structproplist != null)
			sb.append(" (struct cable location)");

		// if applydata exists, it provides white cavity
		if (mi.applydata != null || mi.bUseWater)
			sb.append(" (apply iwhite)");

		if (mi.bUseWater)
			sb.append(" (water lblue)");

		if (mi.vtIface != null)
			sb.append(" (iface 90 lgreen)");

		return sb.toString();
	}

	/**
	 * The dialog is created once and reused. A model is made current and returned only when the
	 * dialog's result is 0; otherwise null. The model is not added to the tabs here; addNewModel
	 * does that.
	 */
	public MiniInfo newModel() {
		if (mid == null)
			mid = new ModelInfoDialog();

		MiniInfo mi = (MiniInfo)FlacManager.createNewMiniInfo();
		if (mi == null) return null;
		mid.runDialog(mi);
		if (mid.result == 0) {
			FlacManager.setMiniInfo(mi);
			return mi;
		} else {
			return null;
		}
	}

	/**
	 * Dialog for a new model's name and shape, with five shape toggles grouped together and Simple
	 * selected at first.
	 */
	public class ModelInfoDialog extends SwitchDialog {
		InputBox		ibName;
		TBTogIcon		tbSimple, tbGeneral, tbBench1, tbBench2, tbDam;

		public ModelInfoDialog() {
			super("New Model");

			JToolBar	tb = new JToolBar();
			tb.setFloatable(false);
			tb.setBorder(BorderFactory.createTitledBorder("Forms"));
			tb.add(tbSimple = new TBTogIcon("Simple", Icons.iiNewSimple, "A simple slope", 'S', null));  tb.addSeparator();
			tb.add(tbBench1 = new TBTogIcon("Bench-1", Icons.iiNewBench1, "A benched slope", '1', null));  tb.addSeparator();
			tb.add(tbBench2 = new TBTogIcon("Bench-2", Icons.iiNewBench2, "Two bench slope", '2', null));  tb.addSeparator();
			tb.add(tbDam = new TBTogIcon("Dam", Icons.iiNewDam, "A dam or embankment", 'D', null));  tb.addSeparator();
			tb.add(tbGeneral = new TBTogIcon("General", Icons.iiNewTop, "A general slope", 'G', null));

			new ButtonGroup2(tbSimple, tbBench1, tbBench2, tbDam, tbGeneral);
			tbSimple.setSelected(true);
			
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(ibName = new InputBox("Name", 0), BorderLayout.NORTH);
			getContentPane().add(tb, BorderLayout.CENTER);

			pack();
			setHelpFile("newmodel.htm");
			finishMakingDialog();
		}

		// copy the minfo var to the dialog
		// shapes: 0 general, 1 simple, 2 dam, 3 bench-1, 4 bench-2
		public void setup(Object o) {
			MiniInfo mi = (MiniInfo)o;
			ibName.tf.setText(mi.sName);
			// Shape 0, or any value outside 1 to 4, leaves General selected.
			tbGeneral.setSelected(mi.shape != 1);
			tbSimple.setSelected(mi.shape == 1);
			tbDam.setSelected(mi.shape == 2);
			tbBench1.setSelected(mi.shape == 3);
			tbBench2.setSelected(mi.shape == 4);
		}

		// copy to the minfo var from the dialog
		public void read(Object o) {
			MiniInfo mi = (MiniInfo)o;
			mi.sName = ibName.tf.getText();
			// Checks toggles in the order General, Simple, Dam, Bench-1, Bench-2 and takes the
			// first one selected; the model's state is then reset for the chosen shape.
			if (tbGeneral.isSelected())	mi.shape = 0;
			else if (tbSimple.isSelected()) mi.shape = 1;
			else if (tbDam.isSelected()) mi.shape = 2;
			else if (tbBench1.isSelected()) mi.shape = 3;
			else if (tbBench2.isSelected()) mi.shape = 4;
			mi.resetState();
		}
	}

	/**
	 * Files are deleted while the model is still selected, since deleteSelectedModelFiles uses the
	 * selected model's name. Afterwards the same index is selected, or the previous one if the
	 * last tab was removed: with 3 models, deleting index 2 selects index 1; deleting the only
	 * model leaves no current model.
	 */
	public void deleteModel() {
		int	n = getSelectedIndex();
		if (n >= 0) {
			deleteSelectedModelFiles();

			removeDataAt(n);

			if (n == getDataCount())
				n--;
			if (n>=0) {
				setSelectedIndex(n);
				FlacManager.setMiniInfo((MiniInfo)getSelectedData());
			} else {
				FlacManager.setMiniInfo(null);
			}
			FlacManager.getViewPane().repaintView();
		}
	}

	/**
	 * The prefix is the project name up to its first dot, then a space and the model name, in
	 * alphanumeric form; for example project "dam.prj" and model "M1" give the alphanumeric form
	 * of "dam M1". Every .sav file in the project path with that prefix is deleted, then the solve
	 * toolbar selection is cleared.
	 */
	public void deleteSelectedModelFiles() {
		// delete the selected model's saved files
		// this prevents old items from accumulating
		String	name = FlacManager.getMainFrame().projectname;
		int	p = name.indexOf(".");
		if (p >= 0) name = name.substring(0, p);
		name = Convert.convertToAlphanumeric(name + " " + getSelectedData());
		String	path = FlacManager.getMainFrame().getProjectPath();
		Ui.deletePrefixedFiles(path, name, ".sav");

		RunPane2.tbSolve.selectNone();
	}

	public static void setModelExt(String ext) {
		modelext = ext;
	}

	public void loadModel() {
		// The view is reset even when the dialog is cancelled, and updateNames asks the user to
		// resolve any name clashes the loaded models bring in.
		String	fname = Ui.openLoadFileDialog("Load Model", "*" + modelext, modelext, true);
		if (fname != null)
			FlacManager.getMainFrame().restoreState(fname, true);
		FlacManager.getViewPane().resetView();
		// rename all the models, since in-file may have changed
		updateNames();
	}

	/**
	 * Writes the shared material and interface lists at level 0, then the current model as one
	 * "mini" block at level 1, and ends with "0 eof". A write error is shown to the user, and the
	 * writer is closed in every case.
	 */
	public void saveModel() {
		MiniInfo	mi = (MiniInfo)FlacManager.getMiniInfo();
		if (mi == null) return;
		String	fn = Ui.openSaveFileDialog("Save Model", "*" + modelext, modelext, true, true);
		if (fn != null) {
			BufferedWriter	bw = null;
			try {
				bw = new BufferedWriter(new FileWriter(fn));
				saveStateModelLists(bw, 0);
				bw.write("0 mini\r\n");
				((MiniInfo)FlacManager.getMiniInfo()).saveState(bw, 1);
				bw.write("0 eof\r\n");
			} catch (IOException e) {
				Ui.messageDialog("ProjectModels.saveModel: File error:", e.getMessage());
			} finally {
				try {
					if (bw != null)
						bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	//clone the current model and add it to the list
	public boolean warn = true;
	/**
	 * The source is reset to geometry before copying. The clone gets a copy-style name that the
	 * user must confirm; if the rename is cancelled the clone is discarded and not added.
	 */
	public void cloneModel() {
		MiniInfo mi0 = (MiniInfo)FlacManager.getMiniInfo();
		if (mi0 == null) return;

		if (warn) {
			warn = false;
			Ui.messageDialog("Warning",
				"The model geometry/structure will be cloned, but the materials\n" +
				"and structural properties will be reused, so they need to be copied\n" +
				"if property values are changed. Otherwise the original\n" +
				"model will also be affected by the changes.");
		}

		resetGeo();

		MiniInfo mi = (MiniInfo)FlacManager.createNewMiniInfo();
		if (mi == null) return;
		mi.copy(mi0);
		mi.sName = Convert.getNameCopy(mi0.sName);
		if (renameModel(mi)) {
			addData(mi);
			setSelectedIndex(getDataCount() - 1);
		}
	}

	/**
	 * A null argument means the current model. Returns true only when a new name was applied.
	 */
	public boolean renameModel(MiniInfo mi) {
		if (mi == null) mi = (MiniInfo)FlacManager.getMiniInfo();
		if (mi == null) return false;
		String	name = null;
		// Cancel or an empty string returns false and keeps the old name. Otherwise, when mi is the
		// selected model, files under its current name are deleted before sName changes (a clone
		// not yet in the list has no files), then collisions are resolved.
		name = Ui.editStringDialog("Input", "Model name", mi.sName, 40, null);
		if (name != null && !name.equals("")) {
			if (mi == getSelectedData())
				deleteSelectedModelFiles();
			mi.sName = name;
			updateNames();
			return true;
		}
		return false;
	}

	/**
	 * Counter handed out by getNewModelIndex. It is incremented before it is returned, so the
	 * first value after resetState is 1; setNewModelIndex lets a restore set it.
	 */
	static	int	countConstructors = 0;


	// save/restore --------------------------------------------------------------------

	public static int getNewModelIndex() {
		++countConstructors;
		return countConstructors;
	}
	public static void setNewModelIndex(int n) {
		countConstructors = n;
	}

	/**
	 * The current model is reset to geometry before the new one is made. The new model is appended
	 * and selected, which runs changedTab, and is then flagged as new before the boundary tool
	 * runs.
	 */
	public void addNewModel() {
		resetGeo();
		MiniInfo	mi;
		mi = newModel();
		if (mi == null) return;
		addData(mi);	//add model to projectModels model list
		setSelectedIndex(getDataCount() - 1);
		mi.bNewModel = true;
		BuildBar2.tpiBound.execute();
		FlacManager.getMainFrame().validate();
		FlacManager.getMainFrame().repaint();
	}

	/**
	 * Clears all tabs, the current model and the interface list, and restarts model numbering.
	 */
	public void resetState() {
		countConstructors  = 0;

		removeAllData();
		FlacManager.setMiniInfo(null);
		ild.resetState();
	}

	public void saveStateModelLists(BufferedWriter bw, int level) throws IOException {
		// save the material list
		bw.write("" + level + " matlist" + "\r\n");
		((MatInfo)FlacManager.getMatInfo()).mld.saveStateList(bw, level+1);

		// save the interface list
		if (ild != null) {
			bw.write("" + level + " ifacelist" + "\r\n");
			ild.setup(null);
			// setup(null) runs before the list is saved, as editInterfaceProp also does before
			// showing the dialog.
			ild.saveStateList(bw, level+1);
		}
	}

	public void saveState(BufferedWriter bw, int level) throws IOException {
		// save the models
		for (int i=0; i<getDataCount(); i++) {
			MiniInfo	mi = (MiniInfo)getDataAt(i);
			bw.write("" + level + " mini" + "\r\n");
			mi.saveState(bw, level + 1);
		}
	}

	public void saveStatePlotItems(BufferedWriter bw, int level) throws IOException {
		bw.write("" + level + " plotitems" + "\r\n");
		pid.saveState(bw, level + 1);
	}

	/**
	 * The new model is made current before restoreState runs, then appended and selected. It is
	 * read at the parser's current level, not level0.
	 */
	public void restoreStateModel(Parser p, int level0) throws IOException {
		MiniInfo	mi;
		mi = (MiniInfo)FlacManager.createNewMiniInfo();
		if (mi == null) return;
		FlacManager.setMiniInfo(mi);

		mi.restoreState(p, p.getLevel());
		addData(mi);
		setSelectedIndex(getDataCount() - 1);
	}

	/**
	 * On OK the dialog is read back and the item then selected is returned, which may differ from
	 * ip; on cancel null is returned.
	 */
	public InterfaceProp editInterfaceProp(InterfaceProp ip) {
		ild.setup(null);
		ild.setSelectedItem(ip);
		ild.setVisible(true);
		if (ild.resultOkay()) {
			ild.read(null);
			ip = (InterfaceProp)ild.getSelectedItem();

			return ip;
		} else {
			return null;
		}
	}

	public void makeBoltReport(BufferedWriter bw) throws IOException {
		boolean	any = false;

		// First pass: the table is written only if some model has a non-empty structure property
		// list. The second pass lets each model write its own rows.
		for (int i=0; i<getDataCount(); i++) {
			MiniInfo	mi;
			mi = (MiniInfo)getDataAt(i);
			if (mi.structproplist != null && mi.structproplist.length > 0) {
				any = true;
			}
		}

		if (any) {
			bw.write("<TABLE BORDER>\r\n");
			bw.write("<CAPTION>Structural Element Properties</CAPTION>\r\n");
			bw.write("<TR>\r\n");
			bw.write("<TH>Model</TH>\r\n");
			bw.write("<TH>Property</TH>\r\n");
			bw.write("<TH>Spacing<BR>" + FlacManager.getUnitInfo().lengthName + "</TH>\r\n");
			bw.write("<TH>Young's Mod.<BR>" + FlacManager.getUnitInfo().getUnitNameHTML("P/L") + "</TH>\r\n");
			bw.write("<TH>Tensile Str.<BR>" + FlacManager.getUnitInfo().pressureName + "</TH>\r\n");
			bw.write("<TH>Bond Str.<BR>" + FlacManager.getUnitInfo().getUnitNameHTML("F/L") + "</TH>\r\n");
			bw.write("<TH>Bond Fri.<BR>Deg.</TH>\r\n");
			bw.write("</TR>\r\n");

			for (int i=0; i<getDataCount(); i++) {
				MiniInfo	mi;
				mi = (MiniInfo)getDataAt(i);
				mi.makeBoltReport(bw);
			}
			bw.write("</TABLE>\r\n");
		}
	}
	/**
	 * One row per interface property; the "Tensile Str" column is filled from the bond field.
	 */
	public void makeIfaceReport(BufferedWriter bw) throws IOException {
		if (ifacePropList == null || ifacePropList.length == 0) return;

		bw.write("<TABLE BORDER>\r\n");
		bw.write("<CAPTION>Interface Properties</CAPTION>\r\n");

		bw.write("<TR>\r\n");
		bw.write("<TH>Class<BR>Name</TH>\r\n");
		bw.write("<TH>Cohesion<BR>" + FlacManager.getUnitInfo().pressureName + "</TH>\r\n");
		bw.write("<TH>Tensile Str<BR>" + FlacManager.getUnitInfo().pressureName + "</TH>\r\n");
		bw.write("<TH>Friction<BR>Deg.</TH>\r\n");
		bw.write("<TH>Dilation<BR>Deg.</TH>\r\n");
		bw.write("</TR>\r\n");

		for (int i=0; i<ifacePropList.length; i++) {
			bw.write("<TR>\r\n");
			bw.write("<TD>" + ifacePropList[i].getClassName() + "<BR>" + ifacePropList[i].getName() + "</TD>\r\n");
			bw.write("<TD>" + ifacePropList[i].coh + "</TD>\r\n");
			bw.write("<TD>" + ifacePropList[i].bond + "</TD>\r\n");
			bw.write("<TD>" + ifacePropList[i].fri + "</TD>\r\n");
			bw.write("<TD>" + ifacePropList[i].dil + "</TD>\r\n");
			bw.write("</TR>\r\n");
		}
		bw.write("</TABLE>\r\n");
	}

}
