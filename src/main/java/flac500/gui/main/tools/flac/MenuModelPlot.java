/*
 * Builds the popup menu that sets what the model plot view draws, and turns each choice into a
 * drawing flag or a view-pane call. The constructor creates every item, stores it in a static
 * field and registers this menu as its listener. init copies the shared draw info flags and the
 * view's IJ setting back into those items. actionPerformed reads the clicked item's command, then
 * writes its state into the draw info or loads or clears background images, and finally repaints.
 * init and actionPerformed read the static fields, so a menu must be constructed before init runs,
 * and they use the most recently built instance's items.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.ImageIcon2;
import flac500.gui.kernel.JPopupMenu2;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.ReadDXF;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.set.DXFPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

public class MenuModelPlot extends JPopupMenu2 implements ActionListener {
	public static final String sEdit = "Edit";
	public static final String sIJSpace = "IJ Space";

	/**
	 * These labels are also the action commands, because a Swing menu item uses its text as its
	 * action command by default. actionPerformed matches on these strings, so each label must stay
	 * distinct.
	 */
	public static final String 
	  sNoZone = "Zone off",
	  sModel = "Zone Models",
	  sRegion = "Region",
	  sGroup = "Group",
	  sBadGeo = "Bad Zone Geometry",
	  sGrid = "Grid Zones",
	  sBoundary = "Grid Boundary",
	  sMarkGP = "Marked GPs",
	  sFixGP = "Fixed GPs",
	  sAttachGP = "Attached GPs",
	  sInterface = "Interfaces",
	  sApplyBC = "Applied B.C.",
	  sTables = "Tables",
      sHistory = "History",
	  sStructs = "Structures",
      sGravity = "Gravity";

	public static final String sNoImages = "No Images",
	sBitmap = "Bitmap...", sDXF = "DXF...";

	/**
	 * These are static so the static init can reach them; each new MenuModelPlot replaces the
	 * references.
	 */
	public static JCheckBoxMenuItem cbmiIJPlot;
	public static JRadioButtonMenuItem rbmiNoZone, rbmiModel, rbmiRegion, rbmiGroup, rbmiBadGeo;
	public static JCheckBoxMenuItem cbmiGrid, cbmiBoundary, cbmiMark, cbmiFix, cbmiAttach, cbmiInterface, cbmiApply, cbmiHistory, cbmiTable, cbmiStruct, cbmiGravity;

	public MenuModelPlot() {
		add(cbmiIJPlot = new JCheckBoxMenuItem(sIJSpace, false));
		cbmiIJPlot.setMnemonic('i');
		cbmiIJPlot.addActionListener(this);
		cbmiIJPlot.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_J, ActionEvent.CTRL_MASK));

		addSeparator();

		JMenu m2 = new JMenu("Images");
		m2.setMnemonic('I');

		JMenuItem mi;
		m2.add(mi = new JMenuItem(sNoImages, KeyEvent.VK_N));
		mi.addActionListener(this);
		m2.addSeparator();

		m2.add(mi = new JMenuItem(sBitmap, KeyEvent.VK_B));
		mi.addActionListener(this);
		m2.add(mi = new JMenuItem(sDXF, KeyEvent.VK_D));
		mi.addActionListener(this);

		add(m2);

		addSeparator();

		m2 = new JMenu("Zones");
		m2.add(rbmiNoZone = new JRadioButtonMenuItem(sNoZone, true));
		rbmiNoZone.setMnemonic('o');
		rbmiNoZone.addActionListener(this);
		m2.add(rbmiModel = new JRadioButtonMenuItem(sModel, true));
		rbmiModel.setMnemonic('m');
		rbmiModel.addActionListener(this);
		m2.add(rbmiRegion = new JRadioButtonMenuItem(sRegion, true));
		rbmiRegion.setMnemonic('r');
		rbmiRegion.addActionListener(this);
		m2.add(rbmiGroup = new JRadioButtonMenuItem(sGroup, true));
		rbmiGroup.setMnemonic('g');
		rbmiGroup.addActionListener(this);
		m2.add(rbmiBadGeo = new JRadioButtonMenuItem(sBadGeo, true));
		rbmiBadGeo.setMnemonic('b');
		rbmiBadGeo.addActionListener(this);
		add(m2);

		// The five zone items are passed to ButtonGroup2 as one set. All five are created
		// selected, and actionPerformed reads the four items other than No Zone together.
		new ButtonGroup2(rbmiNoZone, rbmiModel, rbmiRegion, rbmiGroup, rbmiBadGeo);

		addSeparator();

		add(cbmiGrid = new JCheckBoxMenuItem(sGrid, true));
		cbmiGrid.setMnemonic('g');
		cbmiGrid.addActionListener(this);
		// Ctrl+1 through Ctrl+9 go, in order, to Grid, Boundary, Marked, Fixed, Attached,
		// Interfaces, Applied, History and Tables; Structures and Gravity get no accelerator.
		cbmiGrid.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, ActionEvent.CTRL_MASK));
		add(cbmiBoundary = new JCheckBoxMenuItem(sBoundary, true));
		cbmiBoundary.setMnemonic('b');
		cbmiBoundary.addActionListener(this);
		cbmiBoundary.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, ActionEvent.CTRL_MASK));
		add(cbmiMark = new JCheckBoxMenuItem(sMarkGP, true));
		cbmiMark.setMnemonic('k');
		cbmiMark.addActionListener(this);
		cbmiMark.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, ActionEvent.CTRL_MASK));
		add(cbmiFix = new JCheckBoxMenuItem(sFixGP, true));
		cbmiFix.setMnemonic('f');
		cbmiFix.addActionListener(this);
		cbmiFix.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, ActionEvent.CTRL_MASK));
		add(cbmiAttach = new JCheckBoxMenuItem(sAttachGP, true));
		cbmiAttach.setMnemonic('a');
		cbmiAttach.addActionListener(this);
		cbmiAttach.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_5, ActionEvent.CTRL_MASK));
		add(cbmiInterface = new JCheckBoxMenuItem(sInterface, true));
		cbmiInterface.setMnemonic('i');
		cbmiInterface.addActionListener(this);
		cbmiInterface.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_6, ActionEvent.CTRL_MASK));
		add(cbmiApply = new JCheckBoxMenuItem(sApplyBC, true));
		cbmiApply.setMnemonic('p');
		cbmiApply.addActionListener(this);
		cbmiApply.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_7, ActionEvent.CTRL_MASK));

		add(cbmiHistory = new JCheckBoxMenuItem(sHistory, true));
		cbmiHistory.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_8, ActionEvent.CTRL_MASK));
		cbmiHistory.setMnemonic('h');
		cbmiHistory.addActionListener(this);

		add(cbmiTable = new JCheckBoxMenuItem(sTables, true));
		cbmiTable.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_9, ActionEvent.CTRL_MASK));
		cbmiTable.setMnemonic('t');
		cbmiTable.addActionListener(this);

		add(cbmiStruct = new JCheckBoxMenuItem(sStructs, true));
		cbmiStruct.setMnemonic('S');
		cbmiStruct.addActionListener(this);
		add(cbmiGravity = new JCheckBoxMenuItem(sGravity, true));
		cbmiGravity.setMnemonic('G');
		cbmiGravity.addActionListener(this);
	}

	//initialize with current settings
	public static void init() {
		// Each draw flag is an int where 1 means shown; any other value, such as 0 or 2, leaves
		// its item unselected.
		DrawInfo di = VFPane.di;
		cbmiIJPlot.setSelected(FlacManager.getViewPane().viewport.view.ijplot);
		// No Zone is selected first so that it stays the choice when all four zone flags are not
		// 1.
		rbmiNoZone.setSelected(true);
		rbmiModel.setSelected(di.drawmodel == 1);
		rbmiRegion.setSelected(di.drawregion == 1);
		rbmiGroup.setSelected(di.drawgroup == 1);
		rbmiBadGeo.setSelected(di.drawbadgeo == 1);
		cbmiGrid.setSelected(di.drawgrid == 1);
		cbmiBoundary.setSelected(di.drawboundary == 1);
		cbmiMark.setSelected(di.drawmark == 1);
		cbmiFix.setSelected(di.drawfix == 1);
		cbmiAttach.setSelected(di.drawattach == 1);
		cbmiInterface.setSelected(di.drawinterface == 1);
		cbmiApply.setSelected(di.drawapply == 1);
		cbmiHistory.setSelected(di.drawhistory == 1);
		cbmiTable.setSelected(di.drawtables == 1);
		cbmiStruct.setSelected(di.drawstruct == 1);
		cbmiGravity.setSelected(di.drawgravity == 1);
	}

	public void actionPerformed(ActionEvent e) {
		// This is the clicked item's label, compared against the constants above.
		String x = e.getActionCommand();

		if (x.equals(sIJSpace)) {
			FlacManager.getViewPane().viewport.view.ijplot = cbmiIJPlot.isSelected();
			// After the IJ flag changes, the view is reset rather than only repainted.
			FlacManager.getViewPane().resetView();
		} else if (x.equals(sNoImages)) {
			FlacManager.getViewPane().clearImages();
		} else if (x.equals(sBitmap)) {
			// A null result leads to the else branch below, which removes any background bitmap.
			String fn = Ui.openLoadFileDialog("Load bitmap image", "*.gif;*.jpg", null, true);
			if (fn != null) {
				ImageIcon2 ii = new ImageIcon2(fn);

				float scale = Ui.editFloatDialog(
						"Image size: " + "width=" + ii.getIconWidth() + ", height=" + ii.getIconHeight(),
						"Enter scaling factor", 1, "The image has width=" + ii.getIconWidth() + ", height=" + ii.getIconHeight()
								+ "\n" + "If you enter a multiplier, the size will be scaled by that factor.\n"
								+ "A value 1.0 will keep the scale the same.");
				// Only a positive factor other than 1 rescales; 0, negatives and exactly 1 keep
				// the loaded size. For example, an 800x600 image with factor 0.5 becomes 400 wide,
				// and the height of -1 keeps the aspect ratio, giving 300 high.
				if (scale > 0 && scale != 1) {
					FlacManager.getMainFrame().showBusy(true);
					try {
						ii = new ImageIcon2(ii.getImage().getScaledInstance((int) (ii.getIconWidth() * scale), -1,
								java.awt.Image.SCALE_DEFAULT));
					} finally {
						// This runs even if scaling throws, so the busy state does not stay on.
						FlacManager.getMainFrame().showBusy(false);
					}
				}
				FlacManager.getViewPane().setBackIcon(ii);
			} else {
				FlacManager.getViewPane().setBackIcon(null);
			}
		} else if (x.equals(sDXF)) {
			String fn = Ui.openLoadFileDialog("Load DXF image", "*.dxf", ".dxf", true);
			if (fn != null) {
				// DXFPane.runDirect is called before the busy state starts and before the view's
				// images are cleared.
				DXFPane.runDirect();
				FlacManager.getMainFrame().showBusy(true);
				try {
					// The images are cleared before ReadDXF fills the view's displayDXF and
					// pLegend. The view is reset only after loading returns.
					FlacManager.getViewPane().clearImages();
					ReadDXF.load(fn, FlacManager.getViewPane().displayDXF, FlacManager.getViewPane().pLegend);
					FlacManager.getViewPane().resetView();
				} finally {
					FlacManager.getMainFrame().showBusy(false);
				}
				// This runs after the busy state has ended, and only when a file was chosen.
				FlacManager.getViewPane().display.includeDisplayRange();
			}
		} else if (VFPane.di != null){
			//check only if there is something to use
			if (x.equals(sNoZone) || x.equals(sModel) || x.equals(sRegion) || x.equals(sGroup) || x.equals(sBadGeo)) {
				// Each of the four flags follows its own item's current selection. No Zone has no
				// flag of its own, so choosing it sets all four to 0 when the other items are
				// deselected.
				VFPane.di.drawmodel = rbmiModel.isSelected() ? 1 : 0;
				VFPane.di.drawregion = rbmiRegion.isSelected() ? 1 : 0;
				VFPane.di.drawgroup = rbmiGroup.isSelected() ? 1 : 0;
				VFPane.di.drawbadgeo = rbmiBadGeo.isSelected() ? 1 : 0;
				// The legend is cleared whenever the zone choice changes.
				FlacManager.getViewPane().clearLegend();
			} else if (x.equals(sGrid))
				VFPane.di.drawgrid = cbmiGrid.isSelected() ? 1 : 0;
			else if (x.equals(sBoundary))
				VFPane.di.drawboundary = cbmiBoundary.isSelected() ? 1 : 0;
			else if (x.equals(sMarkGP))
				VFPane.di.drawmark = cbmiMark.isSelected() ? 1 : 0;
			else if (x.equals(sFixGP))
				VFPane.di.drawfix = cbmiFix.isSelected() ? 1 : 0;
			else if (x.equals(sAttachGP))
				VFPane.di.drawattach = cbmiAttach.isSelected() ? 1 : 0;
			else if (x.equals(sInterface))
				VFPane.di.drawinterface = cbmiInterface.isSelected() ? 1 : 0;
			else if (x.equals(sApplyBC))
				VFPane.di.drawapply = cbmiApply.isSelected() ? 1 : 0;
			else if (x.equals(sHistory))
				VFPane.di.drawhistory = cbmiHistory.isSelected() ? 1 : 0;
			else if (x.equals(sTables))
				VFPane.di.drawtables = cbmiTable.isSelected() ? 1 : 0;
			else if (x.equals(sStructs))
				VFPane.di.drawstruct = cbmiStruct.isSelected() ? 1 : 0;
			else if (x.equals(sGravity))
				VFPane.di.drawgravity = cbmiGravity.isSelected() ? 1 : 0;
		}
		// The repaint runs after every command, including when VFPane.di is null and no flag was
		// written.
		FlacManager.getViewPane().repaintView();
	}

}
