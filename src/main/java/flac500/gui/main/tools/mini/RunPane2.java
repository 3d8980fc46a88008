package flac500.gui.main.tools.mini;

import flac500.gui.kernel.JTabbedPane2;
import flac500.gui.kernel.JToolBar2;
import flac500.gui.kernel.ToolBoxToolBar;
import flac500.gui.kernel.Ui;
import flac500.gui.main.FlacManager;
import flac500.gui.main.MenuTools;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Tabbed pane holding the Models, Build, Solve and Plot tool bars.  <BR>
 *  It keeps static references to the tool bars so that other components
 *  can access them easily.
 */

//  ************************  RunPane2 ******************************************************

public class RunPane2 extends JTabbedPane2 implements ChangeListener {

    /** Reference to tools menu to be easily available */
    public static MenuTools mTools;
    /** Reference to Model tool bar to be easily available */
    public static ModelBar tbModel;
    /** Reference to Build tool bar to be easily available */
    public static BuildBar2 tbBuild;
    /** Reference to Solve tool bar to be easily available */
    public static SolveBar tbSolve;
    /** Reference to Results toolbar to be easily available */
    public static PlotBar2 tbPlot;

    /** Index of the active tab (0 = models, 1 = build, 2 = solve, 3 = plot) */
    public static int mode = 0;

    /**
     * Created on first use. The constructor is public, and every new instance overwrites the
     * static tool bars in initialize().
     */
    private static RunPane2 runpane2 = null;
    public static RunPane2 getInstance() {
        if ( runpane2 == null ) {
            runpane2 = new RunPane2();
        }
        return runpane2;
    }

/*
    Create and Initialize.
*/

    public RunPane2() {
        super();
        // The listener is added after the tabs exist, so building them does not run updateState().
        initialize();
        addChangeListener( this );
    }

    //  ********************************************************************

    public void stateChanged(ChangeEvent e) {
        updateState();
    }

    public void updateState() {
        // With no tabs there is no selected component to act on.
        if ( getTabCount() < 1 ) return;

        Component c = getSelectedComponent();

        MiniInfo mi = (MiniInfo) FlacManager.getMiniInfo();
        // Without model info only the Models tab may stay selected. Forcing index 0 fires
        // stateChanged again, which then returns quietly on tbModel.
        if ( mi == null ) {
            if ( c != tbModel ) {
                setSelectedIndex( 0 );
                Ui.messageDialog( "Warning", "No models defined yet." );
            }                   
            return;
        }           // no models, no state changed

        // Tab order from rebuild() gives Models = 0, Build = 1, Solve = 2, Plot = 3, matching mode
        // and the indexes selected here.
        if ( c == tbModel )     {               // MODEL tab
            FlacManager.setStatus("Model creation tools; Press New tool to define a new model." );
            mode = 0;
            mi.toGeo();
        }
        else if ( c == tbBuild )  {         // BUILD tab
            FlacManager.setStatus("Model geometry tools" );
            mode = 1;
            mi.toGeo();
        }
        else if ( c == tbSolve )    {               // SOLVE TAB
            FlacManager.setStatus("Model meshing tools: Select a mesh to solve" );
            if ( FlacManager.getMainFrame().projectname.equals("") )    {
                Ui.messageDialog( "Warning", "Project must exist before solving.\nPlease give project name to continue.");
                // If no project is defined, control goes back to Build, which re-enters
                // updateState and sets mode 1. mode is never set to 2.
                if ( !FlacManager.getMainFrame().defineProject( false ) ) { setSelectedIndex( 1 ); return; }
                // save state to create files and set project name, or nothing changes
                FlacManager.getMainFrame().saveState(FlacManager.getMainFrame().getProjectPath(), 
                    FlacManager.getMainFrame().projectname );
            }
            mode = 2;
            // Every visit to Solve starts with no mesh selected, so the solve tools begin
            // disabled.
            tbSolve.selectNone( );
            tbSolve.updateEnabled( );   // enables solve tools
        }
        else if ( c == tbPlot )    {               // PLOT TAB
            FlacManager.setStatus("Factor of Safety results: Select plot to view" );
            mode = 3;
            // The plot bar is rebuilt on each visit so it lists the current result plots.
            tbPlot.rebuildBar();
            mi.toFoS();
        }
    }

    //  ********************************************************************

    public void initialize()  {

        // The tool bars and mTools must exist before rebuild() adds the tabs and fills the tools
        // menu.
        tbModel = new ModelBar();
        tbBuild = new BuildBar2();
        tbSolve = new SolveBar( );
        tbPlot = new PlotBar2( );

        mTools = new MenuTools();

        rebuild();

    }

/*
    Switch the view to match the active tab and repaint it.
*/

    public static void updateView() {
        MiniInfo mi = (MiniInfo) FlacManager.getMiniInfo();
        if ( mi == null ) return;
        // Models and Build share the geometry view. An unknown mode changes no view but still
        // repaints.
        switch ( mode ) {
            case 0:
            case 1:     mi.toGeo();
                        break;
            case 2:     mi.toMesh();
                        break;
            case 3:     mi.toFoS();
                        break;
            default:    break;
        }
        FlacManager.getViewPane().repaintView();
    }

    //  ************************  rebuild()  ********************************************************

    public void rebuild()   {
        // Every tab is removed and re-added in the fixed order that the indexes in updateState()
        // depend on.
        removeAll();
        addTab("Models", null, tbModel, "Project model tools");
        addTab("Build", null, tbBuild, "Define model geometry and values");
        addTab("Solve", null, tbSolve, "Create mesh and solve");
        addTab("Plot", null, tbPlot, "Show results");
        updateToolsForConfig();
    }

    //  ********************************************************************

    public void updateTools() {
        // want to search all tool bars
        for ( int i = 0; i < getTabCount(); i++ ) {     
            if ( getComponentAt(i) instanceof ToolBoxToolBar )  {
                ToolBoxToolBar tb = (ToolBoxToolBar) getComponentAt(i);
                tb.updateTools();
            }
        }               
    }   

    //  ********************************************************************

    public void updateToolsForConfig()  {
        // Cleared first so repeated rebuilds do not add the same menus twice.
        mTools.removeAll();
        for ( int i = 0; i < getTabCount(); i++ ) {     
            if ( getComponentAt(i) instanceof ToolBoxToolBar )  {
                ToolBoxToolBar tb = (ToolBoxToolBar) getComponentAt(i);
                tb.createToolBars();                            // force rebuild
                tb.createToolsMenu();                           // force rebuild
                // Tool bars without a menu add nothing to the tools menu.
                if ( tb.getMenu() != null )     mTools.add( tb.getMenu() );
                tb.updateToolsForConfig();
            }
        }
    }   

    //  ********************************************************************

    public void resetState()    {
        FlacManager.getViewPane().resetState();     // repaints too
        // Selecting the first tab fires stateChanged and so runs updateState().
        setSelectedIndex( 0 );                          // select first tab
        for ( int i = 0; i < getTabCount(); i++ ) {         // searches all
            if ( getComponentAt(i) instanceof JToolBar2 )   {
                JToolBar2 tb = (JToolBar2) getComponentAt(i);
                tb.resetState();
            }
        }               
    }

    //  ********************************************************************

    public void setSecurity( boolean block )    {
        // Both the tool and its menu item are switched, on the most recently built Solve bar.
        RunPane2.tbSolve.iSolve.setEnabled( !block );
        RunPane2.tbSolve.miSolve.setEnabled( !block );
    }


    //  ********************************************************************

    //  ***************************  end RunPane2 class



}
