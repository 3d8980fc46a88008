/*
 * Plot toolbar and Plot menu for factor-of-safety results: a Load button, print setup, print, plot
 * items, and the MiniInfo's FOS button group at the end. Loading a saved .fsv file turns it into a
 * PlotIcon in that group and runs it at once. rebuildBar and createToolsMenu both re-add the group
 * when a MiniInfo exists, and updateEnabled ties the print and item tools to how many buttons the
 * group holds.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.Icons;
import flac500.gui.kernel.TBIcon;
import flac500.gui.kernel.ToolBoxToolBar;
import flac500.gui.kernel.ToolMenuItem;
import flac500.gui.kernel.Ui;
import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.vgrid.SlopeTool;

import javax.swing.JMenu;

public class PlotBar2
	extends ToolBoxToolBar
{
	public class LoadPlotIcon
		extends TBIcon
	{
		public LoadPlotIcon()
		{
			super(
				sLoadPlot,
				Icons.iiRestore,
				"Add saved Factor-of-Safety plot",
				'L',
				"loadfos.htm"
			);
		}

		public void execute()
		{
			MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
			if (mi == null)
				return;

			// A null name means the dialog was cancelled; otherwise the name is joined to the
			// dialog's folder unless it already equals that path.
			String fn = Ui.openLoadFileDialog(
				"Load FOS Plot",
				"*.fsv",
				".fsv",
				false
			);

			if (fn != null)
			{
				if (!fn.equals(Ui.getFileDialogPath()))
					fn = Ui.getFileDialogPath() + fn;
				// Button code is the text after the last underscore, cut at the first dot:
				// proj_model_Fine_S1.fsv gives code S1.
				int p = fn.lastIndexOf("_");
				String code;
				if (p < 0)
					code = fn;
				else
					code = fn.substring(p + 1);
				p = code.indexOf(".");
				if (p >= 0)
					code = code.substring(0, p);
				// An empty code, as from a file named _.fsv, falls back to x.
				if (code.length() == 0)
					code = "x";
				PlotIcon pi;
				// The new button is added before the tools, bar and edit state are refreshed, then
				// selected and executed so the loaded plot is shown at once.
				mi.rbFOS.addButton(pi = new PlotIcon(code, fn, ' ', null, 0));
				RunPane2.getInstance().updateTools();
				RunPane2.tbPlot.validate();
				RunPane2.tbPlot.repaint();
				RunPane2.tbPlot.updateEnabled();
				mi.rbFOS.updateEdit();
				pi.setSelected(true);
				pi.execute();
			}
		}
	}

	public PlotBar2()
	{
		FlacManager.setStatus("Create PlotBar2 components");
		iLoadPlot = new LoadPlotIcon();
		iPrint = new PrintIcon();
		iPrintSetup = new PrintSetupIcon();
		iPlotItems = new PlotItemsIcon();

		rebuildBar();
		SlopeTool.bDefaultBC = true;
	}

	public void rebuildBar()
	{
		nopaint = true;

		removeAll();
		add(iLoadPlot);
		addSeparator();
		add(iPrintSetup);
		add(iPrint);
		addSeparator();
		add(iPlotItems);
		addSeparator();
		// The FOS group goes last, and only when a MiniInfo exists.
		MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
		if (mi != null)
			add(mi.rbFOS);

		nopaint = false;

		updateToolMode();
		createToolsMenu();
		updateEnabled();
		if (isVisible())
		{
			validate();
			repaint();
		}
	}

	public void createToolsMenu()
	{
		if (menu == null)
		{
			miLoadPlot = new ToolMenuItem(sLoadPlot + sDots, 'L', iLoadPlot);
			miPrintSetup = new ToolMenuItem(sPrintSetup + sDots, 'E', iPrintSetup);
			miPrint = new ToolMenuItem(sPrint + sDots, 'T', iPrint);
			miPlotItems = new ToolMenuItem(sPlotItems + sDots, 'I', iPlotItems);
			menu = new JMenu("Plot");
			menu.setMnemonic('P');
		}
		// Items are created once, but the menu is cleared and refilled on each call so the current
		// FOS group's submenu follows the four fixed items.
		menu.removeAll();
		menu.add(miLoadPlot);
		menu.add(miPrintSetup);
		menu.add(miPrint);
		menu.add(miPlotItems);
		MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
		if (mi != null)
			menu.add(mi.rbFOS.menu);
	}

	public void updateEnabled()
	{
		MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
		if (mi == null)
			return;
		int n = mi.rbFOS.getCount();
		// Setup, print and items are enabled only with more than one button in the FOS group: two
		// buttons enable them, one leaves them off.
		final boolean x = (n > 1);
		iPrintSetup.setEnabled(x);
		miPrintSetup.setEnabled(x);
		iPrint.setEnabled(x);
		miPrint.setEnabled(x);
		iPlotItems.setEnabled(x);
		miPlotItems.setEnabled(x);
		mi.rbFOS.updateEdit();
	}

	public void updateToolsForConfig()	
	{
		rebuildBar();
		super.updateToolsForConfig();
	}

	public static final String sDots = "...";
	public static final String sLoadPlot = "Load";
	public static final String sPlotItems = "Items";
	public static final String sPrint = "Print";
	public static final String sPrintSetup = "Setup";
	public static final String sLockPlot = "Lock";

	public static LoadPlotIcon iLoadPlot;
	public static PlotItemsIcon iPlotItems;
	public static PrintIcon iPrint;
	public static PrintSetupIcon iPrintSetup;

	public static ToolMenuItem miLoadPlot;
	public static ToolMenuItem miPlotItems;
	public static ToolMenuItem miPrint;
	public static ToolMenuItem miPrintSetup;
	public static ToolMenuItem miLockPlot;
}
