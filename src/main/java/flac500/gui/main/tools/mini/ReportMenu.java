package flac500.gui.main.tools.mini;

import flac500.gui.main.FlacManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/** Encapsulates the "Create Report" item on the main menu.
 */

//  ************************  ReportMenu ***************************

public class ReportMenu extends JMenu implements ActionListener {

    /* *** Fields *** */

    public static FileList2 filelist = null;

    /* *** Methods *** */

    public ReportMenu() {
        super("Create Report...");
        setMnemonic('R');
        // filelist is static, so each new ReportMenu replaces the list that earlier menus used.
        filelist = new FileList2( this );
        addMenuListener( new MenuListener() {
            public void menuCanceled(MenuEvent e) {}
            public void menuDeselected(MenuEvent e) {}
            // The item list is rebuilt every time the menu opens, so reports added since the last
            // opening appear.
            public void menuSelected(MenuEvent e)   {
                rebuild();
            }
        } );
    }

/*
    Reload all items from filelist.
*/

    public void rebuild() {
        filelist.rebuildMenuList( this );
    }

    public void openReport( String x ) {
        // A bare name with no dot and no backslash is taken as relative to the project path;
        // "summary" becomes project path + "summary". Any other name is used as given.
        if ( x.indexOf(".") < 0 && x.indexOf("\\") < 0 ) x = FlacManager.getMainFrame().getProjectPath() + x;
        FlacManager.getBridgeInfo().commandPush( 1, "!showhtml " + x );
    }

/*
    This menu actionPerformed routine handles clicks on report items.
*/

    public void actionPerformed( ActionEvent e )    {
        // Events whose source is the menu itself carry no report name.
        if ( e.getSource() == this )    return;         // ignore
        String x = e.getActionCommand();
        if ( x != null )    {
            int p = x.indexOf("] "); // strip the bracketed prefix
            // Drops the first character and everything from "] " on, so "[rep.htm] Slope report"
            // gives "rep.htm". Text without "] " is used whole.
            if ( p >= 0 ) x = x.substring( 1, p );
            if ( !x.equals("") ) {
                openReport( x );
            }                       
        }
    }

}   // end class
