/*
 * Builds the Solve tab: a group of mesh toggle icons, a None state that stands for no mesh, and a
 * SolveFoS button, each mirrored by a menu item. The constructor creates the icons, lays out the
 * bar, builds the menu items and links each icon to its item, then ends in the None state. Whether
 * a mesh is selected decides whether solving is enabled. selectNone moves the work to the event
 * dispatch thread when needed.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.TBTogIcon;
import flac500.gui.kernel.ToolBoxToolBar;
import flac500.gui.kernel.ToolMenuItem;
import flac500.gui.kernel.ToolRadioMenuItem;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.SameButtonGroup;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;
import flac500.gui.main.tools.vgrid.SlopeTool;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/** Tool bar for "Solve" tab, containing tools for meshing and solving.
 *
 */

//  ************************  SolveBar  ********************************************************

public class SolveBar extends ToolBoxToolBar {

    /* *** Constants *** */

    public static final String sDots = "...";
    /**
     * These labels name the toolbar icons, and with sDots added they name the menu items.
     */
    public static final String sNone = "None";
    public static final String sCoarse = "Coarse";
    public static final String sMedium = "Medium";
    public static final String sFine = "Fine";
    public static final String sSpecial = "Special";

    /* *** Fields *** */

    /** Meshing tools to solve models. */
    public static MeshIcon iCoarse, iMedium, iFine, iSpecial;
    /** Stop meshing tool. */
    public static MeshIcon iNone;
    /** Tool for computing foS. */
    public static SolveFoSIcon iSolve;

    /**
     * These static menu items are the menu twins of the static icons, so there is one set per
     * class no matter how many bars are built.
     */
    public static ToolRadioMenuItem miNone, miCoarse, miMedium, miFine, miSpecial;
    public static ToolMenuItem miSolve;

    /* *** Methods *** */

    //  *********************************************************************

    public SolveBar( ) {
        super( );
        FlacManager.setStatus( "Create SolveBar components" );
        // iNone has no image and is never added to the bar; it exists only as the no-mesh member
        // of the group.
        iNone = new MeshIcon( sNone, null, null, ' ', null, 0 );
        iCoarse = new MeshIcon( sCoarse, Icons.iiCoarse, null, 'C', null, 20 );
        iMedium = new MeshIcon( sMedium, Icons.iiMedium, null, 'M', null, 40 );
        iFine = new MeshIcon( sFine, Icons.iiGrid, null, 'F', null, 60 );

        iSpecial = new MeshIcon( sSpecial, Icons.iiGridLib, null, 'P', "meshtool.htm", 0 );

        // Puts the five mesh icons in one group, so choosing a mesh replaces the earlier choice.
        new ButtonGroup2( iNone, iCoarse, iMedium, iFine, iSpecial );

        iSolve = new SolveFoSIcon();

        // Must run after iSolve is created, because the bar adds iSolve.
        rebuildBar();        

        // miNone joins the menu group but createToolsMenu never adds it to the menu.
        miNone = new ToolRadioMenuItem( sNone + sDots, ' ', iNone ); 

        miCoarse = new ToolRadioMenuItem( sCoarse + sDots, 'C', iCoarse ); 
        miMedium = new ToolRadioMenuItem( sMedium + sDots, 'M', iMedium ); 
        miFine = new ToolRadioMenuItem( sFine + sDots, 'F', iFine ); 
        miSpecial = new ToolRadioMenuItem( sSpecial + sDots, 'S', iSpecial ); 
        miSolve = new ToolMenuItem( "SolveFoS" + sDots, 'o', iSolve ); 

        // menu is an inherited field. It must exist before createToolsMenu runs, because that
        // method clears and refills it.
        menu = new JMenu( "Solve" );
        menu.setMnemonic( 'L' );

        new ButtonGroup2( miNone, miCoarse, miMedium, miFine, miSpecial );

        // Links each icon to its menu item, one pair at a time, so the two stay matched.
        new SameButtonGroup( iNone, miNone ); 
        new SameButtonGroup( iCoarse, miCoarse ); 
        new SameButtonGroup( iMedium, miMedium ); 
        new SameButtonGroup( iFine, miFine ); 
        new SameButtonGroup( iSpecial, miSpecial ); 
        
        // Runs last, because selectNoneUnsafe calls updateEnabled, which needs iSolve and miSolve
        // to exist already.
        selectNone();

        SlopeTool.bDefaultBC = true;
    }

    //  ********************************************************************

    public boolean isMeshReady() {  return !iNone.isSelected();     }

    //  ********************************************************************

    public void updateEnabled()     {
        // Solving is allowed only when some entry other than None is selected. For example, after
        // selectNone both the icon and the menu item are disabled.
        boolean x = isMeshReady();
        iSolve.setEnabled( x );
        miSolve.setEnabled( x ); 
    }

    //  ********************************************************************

/*
    Rebuild toolbar list
*/

    public void rebuildBar() {
        // nopaint stays raised while the components are removed and added again, and is lowered
        // before updateToolMode runs.
        nopaint = true;
        removeAll();
        add( iCoarse );
        add( iMedium );
        add( iFine );
        addSeparator();
        add( iSpecial );
        addSeparator();
        add( iSolve );
        nopaint = false;
        updateToolMode();
    }

    //  ********************************************************************

/*
    Rebuild tool menu items
*/

    public void createToolsMenu() {
        menu.removeAll();
        menu.add( miCoarse );
        menu.add( miMedium );
        menu.add( miFine );
        menu.addSeparator();
        menu.add( miSpecial );
        menu.addSeparator();
        menu.add( miSolve );
    }

    //  ********************************************************************

/*
    Select the None tool, on the event dispatch thread.
*/

    public void selectNone()    {
        // Off the event dispatch thread, the selection is queued, so it has not happened yet when
        // this method returns.
        if (SwingUtilities.isEventDispatchThread())     selectNoneUnsafe();
        else SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    selectNoneUnsafe();
                }
            });
    }

    //  ********************************************************************

    public void selectNoneUnsafe() {
        MiniInfo mi = (MiniInfo) FlacManager.getMiniInfo();
        // With no model info, the bar is left as it was and no reset happens.
        if ( mi == null ) return;
        iNone.setSelected(true);
        mi.toGeo();
        FlacManager.getConsole().resetState();
        FlacManager.getProjectRecord().resetState();
        updateEnabled();                                // disables solve buttons
    }

    //  ********************************************************************

    public void updateToolsForConfig()  {
        // The bar is rebuilt first so that the superclass sees the current components.
        rebuildBar();
        super.updateToolsForConfig();
    }

    //  ********************************************************************

/*
    Simulate execution of selected mesh tool
*/

    public void executeSelectedMesh()  {
        // The loop has no bound; it stops when getComponentAtIndex returns null past the last
        // index. Only the first selected toggle runs. Because iNone is never on the bar, it is
        // never run here.
        for ( int i = 0; ; i++ ) {
            Component c = getComponentAtIndex( i );
            if ( c == null )  return;
            if ( c instanceof TBTogIcon ) {
                TBTogIcon tb = (TBTogIcon) c;
                if ( tb.isSelected() )  {
                    tb.execute();
                    return;
                }
            }
        }
    }

    //  ********************************************************************

    //  ***************************  end SolveBar class






}   // end class SolveBar
