/*
 * Starts a solve from a toolbar button and picks one of two dialogs by configuration: the small
 * SolveInputDialog when none of the dynamic, gwflow, creep or thermal flags is set, otherwise the
 * full RunSolvePane dialog. Both paths set up the cycling dialog, run the solve, autosave when a
 * name was given and start the plot timer for a positive interval. The static plotupdate carries
 * the last interval from either path into the full dialog.
 */
package flac500.gui.main.tools;

import flac500.gui.kernel.TBIcon;
import flac500.gui.kernel.Ui;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;
import flac500.gui.main.ToolBoxDialog;
import flac500.gui.main.set.RunSolvePane;

public class SolveIcon extends TBIcon{
    public static final String sSolve = "Solve";

    public RunSolvePane pRunSolve;
    public ToolBoxDialog tbdRunSolve;

    public SolveInputDialog sid = null;
    /**
     * Shared by every instance; zero or less starts no timer.
     */
    static int plotupdate = 20;

    public SolveIcon(){
        super(sSolve, Icons.iiSolve, "Cycle model until criterion met", 'o',
              "solvetool.htm");
        pRunSolve = new RunSolvePane();
        tbdRunSolve = new ToolBoxDialog("Solve options", pRunSolve, true,
                                        "solvetool.htm");
    }

    /**
     * Trims the name and adds .sav when it has no dot, so final becomes final.sav. A null savename
     * skips saving.
     */
    public void checkAutosave() {
        if (pRunSolve.savename!=null) {
            String savename = pRunSolve.savename.trim();
            if (savename != null && savename.indexOf(".") == -1) {
                savename += ".sav";
            }
            FlacManager.getBridge().commandSave(savename, "");
        }
    }

    public void execute(){
        // check for advanced invocation
        if(!FlacManager.getConfigInfo().dynamic&&!FlacManager.getConfigInfo().gwflow&&!FlacManager.getConfigInfo().creep&&!FlacManager.getConfigInfo().thermal){ // use simple solve dialog to prompt update interval
            if(sid==null) sid = new SolveInputDialog();
            sid.runDialog(null);
            if(sid.resultOkay()){
                // get update interval
                int n = sid.update;
                // Positive intervals are clamped to 5..3600 seconds, so 2 becomes 5 and 7200
                // becomes 3600. Zero or negative values stay as they are and start no timer.
                if(n>0){
                    if(n>0&&n<5) n = 5;
                    if(n>3600) n = 3600;
                }
                // Elastic runs use cycling mode 0 and solve elastic; normal runs use mode 1 and a
                // plain solve.
                if(sid.elastic){
                    // run commands, start timer, reset
                    FlacManager.getBridgeInfo().initializeCyclingDialog(0);
                    FlacManager.getBridgeInfo().commandSolve("elastic");
                }else{
                    // run commands, start timer, reset
                    FlacManager.getBridgeInfo().initializeCyclingDialog(1);
                    FlacManager.getBridgeInfo().commandSolve("");
                }
                pRunSolve.savename = sid.savename;
                checkAutosave();
                if (n > 0) FlacManager.getBridgeInfo().startTimer(n);
                plotupdate = n;
            }
        }else{ // use the full solve options dialog
            if(tbdRunSolve==null) return;
            pRunSolve.init();
            tbdRunSolve.pack();
            tbdRunSolve.pack();
            Ui.centerWindow(tbdRunSolve);
            pRunSolve.plotupdate = plotupdate;
            tbdRunSolve.setVisible(true);
            // Cancelling leaves the solve unstarted.
            if(!tbdRunSolve.resultOkay()) return;
            // run commands, start timer, reset
            FlacManager.getBridgeInfo().initializeCyclingDialog(1);
            pRunSolve.execute();
            checkAutosave();
            plotupdate = pRunSolve.plotupdate;
            if(plotupdate > 0) FlacManager.getBridgeInfo().startTimer(plotupdate);
        }
    }
}
