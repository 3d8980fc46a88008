/*
 * Toolbar icon that opens its BoxDialog and, if the user confirms, applies the pane's settings and
 * repaints the view.
 */
package flac500.gui.main.set;

import flac500.gui.kernel.TBIcon;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.main.FlacManager;

import javax.swing.Icon;

/** Setting pane icons use to open/show a set dialog
* @see BoxDialog
*/
public class SetPaneIcon extends TBIcon 
{ //ties a BoxDialog to this icon
    public BoxDialog bd;
    public SetPaneIcon(BoxDialog bd, String x, Icon icon, String tip)
    { this(bd, x, icon, tip, ' ', null); }

    public SetPaneIcon(BoxDialog bd, String x, Icon icon, String tip, 
		    char shortkey, String help)
    {
	super(x, icon, tip, shortkey, help);
	this.bd = bd;
    }

    public void execute()
    {
	if (bd==null) return;
	bd.setup();
	// The dialog's top pane must be a BasePane, or this cast throws; a null pane ends the call
	// without showing anything.
	BasePane bp = (BasePane) bd.getTopPane();
	if (bp==null) return;
	bp.init();
	bd.pack();
	Ui.centerWindow(bd);
	bd.setVisible(true);
	if (bd.resultOkay()) {
	    bp.execute();
	    FlacManager.getViewPane().repaintView();
	}
    }
}
