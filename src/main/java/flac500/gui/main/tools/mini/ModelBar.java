/*
 * Toolbar, Models menu and right-click popup that give the project's model list its New, Load,
 * Clone, Save, Rename and Delete commands. The constructor creates the six shared toolbar icons,
 * while createToolsMenu and createPopup each build their items on first call and reuse them
 * afterward. Menu items act through the toolbar icons, and popup items route through
 * actionPerformed to the same ProjectModels singleton. updateTools touches the menu items, so
 * createToolsMenu must have run before it is called.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.ToolBoxToolBar;
import flac500.gui.kernel.ToolMenuItem;
import flac500.gui.kernel.Ui;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;
import flac500.gui.main.tools.vgrid.SlopeTool;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
* Models ToolBar on ToolBox
*
*/
public class ModelBar
	extends ToolBoxToolBar
	implements ActionListener
{
	static public ModelBar ModelBar;

	/**
	 * Icons must exist before rebuildBar, because it adds them to the bar; the icon fields are
	 * static, so each new bar replaces the icons that every holder of these fields sees.
	 */
	public ModelBar()
	{
		FlacManager.setStatus("Create ModelBar components");
		iNewModel = new NewModelIcon();
		iCloneModel = new CloneModelIcon();
		iLoadModel = new LoadModelIcon();
		iSaveModel = new SaveModelIcon();
		iRenameModel = new RenameModelIcon();
		iDeleteModel = new DeleteModelIcon();

		rebuildBar();
		SlopeTool.bDefaultBC = true;
	}

	public void rebuildBar()
	{
		// The flag stays raised across removeAll and every add, and is cleared before
		// updateToolMode runs.
		nopaint = true;

		removeAll();
		add(iNewModel);
		add(iLoadModel);
		add(iCloneModel);
		addSeparator();
		add(iSaveModel);
		add(iRenameModel);
		addSeparator();
		add(iDeleteModel);

		nopaint = false;

		updateToolMode();
	}

	public void updateTools()
	{
		// Clone, Save, Rename and Delete need an existing model, so they are enabled only when
		// ProjectModels holds at least one entry; New and Load are not touched.
		boolean enable = ProjectModels.getInstance().getDataCount() > 0;

		iCloneModel.setEnabled(enable);
		iSaveModel.setEnabled(enable);
		iRenameModel.setEnabled(enable);
		iDeleteModel.setEnabled(enable);

		miCloneModel.setEnabled(enable);
		miSaveModel.setEnabled(enable);
		miRenameModel.setEnabled(enable);
		miDeleteModel.setEnabled(enable);
	}

	public void updateToolsForConfig()
	{
		// Rebuilding also reruns updateToolMode before the superclass handles the config change.
		rebuildBar();
		super.updateToolsForConfig();
	}

	public void createToolsMenu()
	{
		// The menu and its items are built only on the first call; later calls leave them as they
		// are, so the mi fields keep pointing at the same items.
		if (menu == null)
		{
			menu = new JMenu("Models");
			menu.setMnemonic('M');

			miNewModel = new ToolMenuItem("New...", 'N', iNewModel);
			miLoadModel = new ToolMenuItem("Load...", 'L', iLoadModel);
			miCloneModel = new ToolMenuItem("Clone...", 'C', iCloneModel);
			miSaveModel = new ToolMenuItem("Save...", 'S', iSaveModel);
			miRenameModel = new ToolMenuItem("Rename...", 'R', iRenameModel);
			miDeleteModel = new ToolMenuItem("Delete...", 'D', iDeleteModel);

			menu.add(miNewModel);
			menu.add(miLoadModel);
			menu.add(miCloneModel);
			menu.addSeparator();
			menu.add(miSaveModel);
			menu.add(miRenameModel);
			menu.addSeparator();
			menu.add(miDeleteModel);
		}
	}

	public void createPopup()
	{
		if (pm != null)
			return;

		pm = new JPopupMenu();
		// Heavyweight popup, so it is not hidden behind heavyweight components it overlaps.
		pm.setLightWeightPopupEnabled(false);
		pm.add(pmiNewModel = new JMenuItem("New"));
		pmiNewModel.addActionListener(this);
		pmiNewModel.setIcon(Icons.iiNew16);
		pm.add(pmiLoadModel = new JMenuItem("Load"));
		pmiLoadModel.addActionListener(this);
		pmiLoadModel.setIcon(flac500.gui.kernel.Icons.iiRestore16);
		pm.add(pmiCloneModel = new JMenuItem("Clone"));
		pmiCloneModel.addActionListener(this);
		pmiCloneModel.setIcon(flac500.gui.kernel.Icons.iiClone);
		pm.add(pmiSaveModel = new JMenuItem("Save"));
		pmiSaveModel.addActionListener(this);
		pmiSaveModel.setIcon(flac500.gui.kernel.Icons.iiSave16);
		pm.add(pmiRenameModel = new JMenuItem("Rename"));
		pmiRenameModel.addActionListener(this);
		pmiRenameModel.setIcon(flac500.gui.kernel.Icons.iiRename);
		pm.addSeparator();
		pm.add(pmiDeleteModel = new JMenuItem("Delete"));
		pmiDeleteModel.addActionListener(this);
		pmiDeleteModel.setIcon(flac500.gui.kernel.Icons.iiClear);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Items are told apart by identity against the pmi fields; a source that matches none of
		// them does nothing.
		if (e.getSource() instanceof JMenuItem)
		{
			JMenuItem mi = (JMenuItem)e.getSource();
			ProjectModels mp = ProjectModels.getInstance();

			if (mi == pmiNewModel)
				mp.addNewModel();
			else if (mi == pmiCloneModel)
				mp.cloneModel();
			else if (mi == pmiLoadModel)
				mp.loadModel();
			else if (mi == pmiSaveModel)
				mp.saveModel();
			else if (mi == pmiRenameModel)
				mp.renameModel(null);
			else if (mi == pmiDeleteModel)
				mp.deleteModel();
		}
	}

	public void showPopup(Component invoker, MouseEvent e, boolean selected)
	{
		// Builds the popup on first use only, so the pmi fields are set before they are enabled
		// below.
		createPopup();

		// Unlike updateTools, enabling here follows the caller's selected flag rather than the
		// model count; New and Load are never disabled here.
		pmiSaveModel.setEnabled(selected);
		pmiCloneModel.setEnabled(selected);
		pmiRenameModel.setEnabled(selected);
		pmiDeleteModel.setEnabled(selected);

		Ui.showPopup(pm, invoker, e);
	}

	private JPopupMenu pm;

	static final public String sDots = "...";

	static final public String sNewModel = "New";
	static final public String sCloneModel = "Clone";
	static final public String sLoadModel = "Load";
	static final public String sSaveModel = "Save";
	static final public String sRenameModel = "Rename";
	static final public String sDeleteModel = "Delete";
	static final public String sUndeleteModel = "Undelete";

	/**
	 * Shared by the toolbar and by the ToolMenuItem entries built in createToolsMenu.
	 */
	public static NewModelIcon iNewModel;
	public static CloneModelIcon iCloneModel;
	public static LoadModelIcon iLoadModel;
	public static SaveModelIcon iSaveModel;
	public static RenameModelIcon iRenameModel;
	public static DeleteModelIcon iDeleteModel;

	public static ToolMenuItem miNewModel;
	public static ToolMenuItem miCloneModel;
	public static ToolMenuItem miLoadModel;
	public static ToolMenuItem miSaveModel;
	public static ToolMenuItem miRenameModel;
	public static ToolMenuItem miDeleteModel;

	public static JMenuItem pmiNewModel;
	public static JMenuItem pmiCloneModel;
	public static JMenuItem pmiLoadModel;
	public static JMenuItem pmiSaveModel;
	public static JMenuItem pmiRenameModel;
	public static JMenuItem pmiDeleteModel;
}
