/*
 * Turns GUI actions into command lines on the command queue and intercepts commands whose name
 * starts with '!'. commandCycle and commandSolve build a cycle or solve command. When movcom.movie
 * is 1 they route it through prepareMoviePlotBeforeCycle, which wraps it in a temporary fish
 * function that plots before cycling. checkSpecialCommand acts on known '!' names against the view
 * pane, main frame or project record, passes other '!' names to translateCommand, and then
 * acknowledges every '!' command with sendCode(0) and sendFlush. saveView writes the view pane to
 * a GIF file. The refresh and close hooks move plot updates onto the Swing event thread.
 */
package flac500.gui.main;

import flac500.gui.kernel.Bridge;
import flac500.gui.kernel.ColorLibDialog;
import flac500.gui.kernel.CommandItem;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.PlotPane;
import flac500.gui.kernel.plot.PlotPane3;
import flac500.gui.main.com.movcom;
import flac500.gui.main.com.mv1com;
import flac500.gui.main.tools.flac.VFPane;
import flac500.gui.main.tools.flac.plot.MakePlot;
import flac500.gui.util.Convert;
import flac500.gui.util.Debug;

import java.awt.Component;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class BridgeInfo extends Bridge {

    public static final int verificationCode = 5718036;

    public BridgeInfo() {
        Debug.messageConstructor("",this);
    }

    /**
     * Needs a plot to repeat. When the selected view is not a PlotPane3, it uses the view pane's
     * simulated plot items. Otherwise it uses that pane's stored plot command with its first nine
     * characters cut, so 'gen plot grid' becomes 'grid'. It then queues, in order: a record entry
     * for cyclecmd, a marker comment, a temporary fish function that plots and runs cyclecmd, a
     * call to that function, and an unrecord of the marker.
     */
    public void prepareMoviePlotBeforeCycle(String cyclecmd) {
        Component c = FlacManager.getViewManager().getSelectedView();
        String x;
        if (!(c instanceof PlotPane3)) {
            x = ((VFPane) FlacManager.getViewPane()).getSimulatedPlotItems();
        } else {
            PlotPane3 pp3 = (PlotPane3) c;
            x = pp3.plotpane.plotcommand;
            // No stored plot command: return with nothing queued, cyclecmd included.
            if (x == null) {
                return;
            }
            x = x.substring(9);  // remove 'gen plot'
        }

        // Cancelling the notice likewise queues nothing.
        if (!Ui.confirmDialog("Notice", "The FLAC Movie option is enabled.\nThe movie will be saved in file:" + Convert.getString(mv1com.movfil) + "\n" + "Press OK to continue.")) {
            return;
        }

        BridgeInfo bi = FlacManager.getBridgeInfo();
        // Handled by checkSpecialCommand as !addrecord, which passes cyclecmd to the project
        // record's verifyCommand, so the cycle itself is recorded although it runs inside
        // tempplot.
        bi.commandPush("!addrecord "+cyclecmd);

        // Marker line: the same text is later passed to !unrecord, which truncates the project
        // record at this line, so both pushes must use identical text.
        String tempstring = ";temporary fish function";
        
        bi.commandPush(tempstring);
        bi.commandPush("def tempplot");
        bi.commandPush("command");
        // Inside the function body giic is switched off while plotting and cycling and switched
        // back on at the end.
        bi.commandPush("giic off");
        bi.commandPush("plot " + x);
        bi.commandPush(cyclecmd);
        bi.commandPush("giic");
        bi.commandPush("endcommand");
        bi.commandPush("end");
        bi.commandPush(";Press ESC to interrupt - you may need to type 'giic' to return to giic.");
        // Runs the function just defined; the definition has to be queued before this call.
        bi.commandPush("tempplot");
        
        bi.commandPush("!unrecord " + tempstring);
    }

    /**
     * n above zero gives 'cycle n' (500 gives 'cycle 500'); zero or negative gives bare 'cycle'.
     * With movcom.movie equal to 1 the command goes through the movie wrapper instead of straight
     * onto the queue.
     */
    public void commandCycle(int n) {
        String cmd;
        if (n > 0) {
            cmd = "cycle " + n;
        } else {
            cmd = "cycle";
        }
        if (movcom.movie == 1) {
            prepareMoviePlotBeforeCycle(cmd);
        } else {
            commandPush(cmd);
        }
    }

    /**
     * A null or empty arg gives bare 'solve', otherwise 'solve arg'; routed like commandCycle when
     * movcom.movie is 1.
     */
    public void commandSolve(String arg) {
        String cmd;
        if (arg != null && !arg.equals("")) {
            cmd = "solve " + arg;
        } else {
            cmd = "solve";
        }
        if (movcom.movie == 1) {
            prepareMoviePlotBeforeCycle(cmd);
        } else {
            commandPush(cmd);
        }
    }

    /**
     * Splits the command at its first space into a name and a trimmed argument, so '!viewsize 640,
     * 0' gives '!viewsize' and '640, 0'. Known '!' names act directly; four more are accepted with
     * no action, and the rest go to translateCommand. Every name starting with '!' ends with
     * sendCode(0) and sendFlush and returns true; any other command returns false with nothing
     * done.
     */
    @Override
    public boolean checkSpecialCommand(CommandItem ci) {
        String cmd;
        String arg = ci.cmd.trim();

        int pos = arg.indexOf(' ');
        if (pos < 0) {
            cmd = arg;
            arg = null;
        } else {
            cmd = arg.substring(0, pos);
            arg = arg.substring(pos + 1).trim();
        }

        //
        // Special Giica commands 
        //
        // !resetview (reset view)
        // !repaint (repaint view)
        // !saveview filename.ext		(save view to file)
        // !paintplot false			(disable paint)
        // !paintplot true			(enable paint)
        // !paintdirect false			(disable direct paint)
        // !paintdirect true			(enable direct paint )
        // !resetallplots
        // !resetplotmode
        // !enable
        // !resetplotmode
        // !directlegend false			(disable legend transparent mode)
        // !directlegend true			(enable legend transparent mode)
        if (cmd.equals("!resetview")) {
            FlacManager.getViewPane().resetView();
        } else if (cmd.equals("!enable")) {
            FlacManager.getMainFrame().setFrameEnabledSafe(true);
        } else if (cmd.equals("!repaint")) {
            FlacManager.getViewPane().repaintView();
        } else if (cmd.equals("!showhtml") && arg != null) {
            // A path with no ':' and no '\\' that is not absolute counts as relative and gets the
            // project path prefixed to it.
            if (arg.indexOf(":")<0 && arg.indexOf("\\")<0 && !new java.io.File(arg).isAbsolute() && FlacManager.getMainFrame().getProjectPath() != null) {
                arg = FlacManager.getMainFrame().getProjectPath() + arg;
            }
            // The path is turned into a file: URL for the help viewer.
            Ui.getHelpViewer().showAnyPage("file:"+arg);
        } else if (cmd.equals("!saveview") && arg != null) {
            saveView(arg, FlacManager.getViewPane());
        } else if (cmd.equals("!viewsize") && arg != null) {
            // Expects 'width,height'. Without a comma after the first character nothing changes. A
            // height of 0 switches to automatic height, so '640,0' sets width 640 with auto
            // height. Both numbers are parsed before anything is set, so a non-numeric part prints
            // a message and leaves the view as it was.
            try {
                pos = arg.indexOf(',');
                if (pos > 0) {
                    String arg1 = arg.substring(0, pos).trim();
                    String arg2 = arg.substring(pos + 1).trim();
                    int dx = Integer.parseInt(arg1);
                    int dy = Integer.parseInt(arg2);
                    FlacManager.getViewPane().setPlotWidth(dx);
                    if (dy == 0) {
                        FlacManager.getViewPane().setPlotHeightAuto();
                    } else {
                        FlacManager.getViewPane().setPlotHeight(dy);
                    }
                }
            } catch (NumberFormatException e) {
                System.err.println("bad size arguments:" + arg);
            }
        } else if (cmd.equals("!showaxes")) {
            // Only the exact argument 'false' turns axes off; no argument or any other word, 'no'
            // included, turns them on. The same rule holds for showgrid, directlegend, paintplot
            // and paintdirect.
            FlacManager.getViewPane().viewport.setShowAxes(arg == null || !arg.equals("false"));
            FlacManager.getViewPane().repaintView();
        } else if (cmd.equals("!showgrid")) {
            FlacManager.getViewPane().viewport.setShowGrid(arg == null || !arg.equals("false"));
            FlacManager.getViewPane().repaintView();
        } else if (cmd.equals("!invertcolors")) {
            ColorLibDialog.invertColorsDirect();
            FlacManager.getMainFrame().getPlotPane().refresh();
        } else if (cmd.equals("!directlegend")) {
            FlacManager.getViewPane().setDirectLegend(arg == null || !arg.equals("false"));
        } else if (cmd.equals("!paintplot")) {
            boolean paint = arg == null || !arg.equals("false");
            // The paint switch is set on both the view pane and its legend so the two stay in
            // step.
            FlacManager.getViewPane().bEnablePaint = paint;
            FlacManager.getViewPane().pLegend.bEnablePaint = paint;
        } else if (cmd.equals("!paintdirect")) {
            FlacManager.getViewPane().bDirectPaint = arg == null || !arg.equals("false");
        } else if (cmd.equals("!resetallplots")) {
            FlacManager.getMainFrame().invalidateAllPlots();
        } else if (cmd.equals("!enablerecord")) {
            FlacManager.getProjectRecord().setEnabled(true);
        } else if (cmd.equals("!unrecord")) {
            // A missing or empty argument leaves the record alone; delrecord and addrecord follow
            // the same rule.
            if (arg != null && arg.length() > 0) {
                FlacManager.getProjectRecord().truncateRecordAtLine(arg);
            }
        } else if (cmd.equals("!delrecord")) {
            if (arg != null && arg.length() > 0) {
                FlacManager.getProjectRecord().deleteRecordLine(arg);
            }
        } else if (cmd.equals("!addrecord")) {
            if (arg != null && arg.length() > 0) {
                FlacManager.getProjectRecord().verifyCommand(arg);
            }
        } else if (cmd.equals("!saveprojectas")) {
            // Saves the project and repaints the view; saveprojectas differs from saveproject only
            // in the first argument to saveProject.
            FlacManager.getMainFrame().saveProject(true, true);
            FlacManager.getViewPane().repaintView();
        } else if (cmd.equals("!saveproject")) {
            FlacManager.getMainFrame().saveProject(false, true);
            FlacManager.getViewPane().repaintView();
 
        //
        // This translates !command arg1 arg2 ..
        //      into:       command $1 "arg1 $2 "arg2" ..."
        //
        } else {
            // These names get no translation or action here but are still acknowledged below.
            if (cmd.equals("!showgravity") || cmd.equals("!geoview") || cmd.equals("!viewautoheight") || cmd.equals("!resetplotmode")) {
                //
                // accepted, nothing to translate
                //
            } else if (cmd.length() > 0 && cmd.charAt(0) == '!') {
                // The name without its '!' is rewritten into queued commands; translateCommand's
                // result is ignored and the command still counts as handled.
                translateCommand(cmd.substring(1), arg);
            }
        }
        // Reached from every branch, so any '!' command, recognised or not, is acknowledged and
        // flushed.
        if (cmd.length() > 0 && cmd.charAt(0) == '!') {
            sendCode(0);
            sendFlush();
            return true;
        }
        return false;
    }

    /**
     * Works in two passes over arg. First, outside parentheses any run of spaces, commas and '='
     * becomes one space; inside, spaces and '=' are dropped and commas kept, so 'a=1, b=(2 * 3)'
     * becomes 'a 1 b (2*3)'. Second, the text is split into terms, and each outer parenthesised
     * group becomes a named term $1, $2 and so on. An unbalanced parenthesis or an empty argument
     * returns false with nothing queued.
     */
    private static boolean translateCommand(String cmd, String arg) {
        String arg0 = arg;
        StringBuffer sb = new StringBuffer();
        if (arg != null && !arg.equals("")) {
            // sep starts true so leading separators add no space.
            boolean sep = true;
            int par = 0;
            for (int i = 0; i < arg.length(); i++) {
                char ch = arg.charAt(i);
                boolean sep2 = ch == ' ' || ch == ',' || ch == '=';
                if (par > 0) {
                    if (!sep2 || ch == ',') {
                        sb.append(ch);
                    }
                } else if (sep2) {
                    if (!sep) {
                        sb.append(' ');
                    }
                } else {
                    sb.append(ch);
                }
                sep = sep2;
                if (ch == '(') {
                    par++;
                } else if (ch == ')') {
                    // A ')' without a matching '(' aborts here; an unclosed '(' is caught only in
                    // the second pass.
                    if (--par < 0) {
                        System.out.println("Bad expression");
                        return false;
                    }
                }
            }
            arg = sb.toString();

                /* This section returns
                 * term #1,  #2,  #3 ..
                 * name "",  "$1", ""$2"
                 */
            Vector vTerm = new Vector();
            Vector vName = new Vector();
            int nName = 0;
            while (true) {
                arg = arg.trim();
                if (arg.length() == 0) {
                    break;
                }
                // A parenthesised group is stored without its outer parentheses under the next $
                // name: '(2*3)' becomes term '2*3' named '$1'.
                if (arg.charAt(0) == '(') {
                    int c = 1;
                    for (int i = 1; i < arg.length(); i++) {
                        if (arg.charAt(i) == '(') {
                            c++;
                        } else if (arg.charAt(i) == ')') {
                            if (--c == 0) {
                                vTerm.addElement(arg.substring(1, i));
                                vName.addElement("$" + ++nName);
                                arg = arg.substring(i + 1);
                                break;
                            }
                        }
                    }
                    if (c > 0) {
                        System.out.println("bad expression2");
                        return false;
                    }
                } else {
                    // A plain term ends at the next space and gets an empty name; the last term
                    // ends the loop.
                    int pos = arg.indexOf(" ");
                    if (pos < 0) {
                        vTerm.addElement(arg);
                        vName.addElement("");
                        break;
                    }
                    vTerm.addElement(arg.substring(0, pos));
                    vName.addElement("");
                    arg = arg.substring(pos + 1);
                }
            }
            // Rebuilds the command with each named term replaced by its $ name and counts them in
            // c, giving 'cmd a 1 b $1' with c = 1 for the example above.
            sb = new StringBuffer();
            sb.append(cmd);
            int c = 0;                                 //count $nterm;
            for (int i = 0; i < vName.size(); i++) {
                sb.append(" ");
                if (vName.elementAt(i).equals("")) {
                    sb.append(vTerm.elementAt(i));
                } else {
                    sb.append(vName.elementAt(i));
                    c++;
                }
            }
            // SET commands become a __param macro of name=value pairs taken two terms at a time,
            // so '!set a=1 b=2' yields '  a=1' and '  b=2'. With an odd term count the last term
            // is left out, and the SET command itself is not queued.
            if (Convert.matchCommand(cmd.toUpperCase(), "SET", 2)) // In queto modo completo il comando definendo la macro __param con i valori delle variabili
            {
                // Lines are pushed last-first, so read bottom-up the block is 'define __param',
                // the assignments, 'end', '__param'.
                FlacManager.getBridgeInfo().commandPushTop(1, "__param", false);
                FlacManager.getBridgeInfo().commandPushTop(1, "end", false);
                for (int i = vName.size() / 2 * 2 - 2; i >= 0; i -= 2) {
                    FlacManager.getBridgeInfo().commandPushTop(1, "  " + vTerm.elementAt(i) + "=" + vTerm.elementAt(i + 1), false);
                }
                FlacManager.getBridgeInfo().commandPushTop(1, "define __param", true);
            } else if (c > 0) {
                FlacManager.getBridgeInfo().commandPushTop(1, "" + sb, false);
                FlacManager.getBridgeInfo().commandPushTop(1, "__param", false);
                FlacManager.getBridgeInfo().commandPushTop(1, "end", false);
                for (int i = vName.size() - 1; i >= 0; i--) {
                    if (!vName.elementAt(i).equals("")) {
                        FlacManager.getBridgeInfo().commandPushTop(1, "  " + vName.elementAt(i) + "=" + vTerm.elementAt(i), false);
                    }
                }
                FlacManager.getBridgeInfo().commandPushTop(1, "define __param", true);
            } else {
                FlacManager.getBridgeInfo().commandPushTop(1, ""+cmd+" "+arg0, true);
            }
            return true;
        }
        // Null or empty argument: nothing is queued.
        return false;
    }

    /**
     * x holds a file name, optionally followed by 'size dx,dy'. A name with no '.' gets '.gif', so
     * 'pic size 800,600' saves pic.gif at 800 by 600. Unparsable size values return false without
     * saving; otherwise the result of the GIF save is returned.
     */
    public boolean saveView(String x, PlotPane pp) {
        String fname = x.trim();
        String arg = null;
        int dx = 0, dy = 0, pos;

        pos = fname.indexOf(' ');
        if (pos > 0) {
            arg = fname.substring(pos + 1).trim();
            fname = fname.substring(0, pos).trim();
        }
        if (fname.indexOf('.') < 0) {
            fname = fname + ".gif";
        }

        // Needs text after 'size '; a size without a comma keeps both values at 0.
        if (arg != null && arg.length() > 5) {
            if (arg.substring(0, 5).equals("size ")) {
                arg = arg.substring(5);
                try {
                    pos = arg.indexOf(',');
                    if (pos > 0) {
                        String arg1 = arg.substring(0, pos).trim();
                        String arg2 = arg.substring(pos + 1).trim();
                        dx = Integer.parseInt(arg1);
                        dy = Integer.parseInt(arg2);
                    }
                } catch (NumberFormatException e) {
                    System.err.println("bad size arguments:" + arg);
                    return false;
                }
            }
        }

        // A zero width or height falls back to the view pane's current plot size.
        if (dx == 0) {
            dx = FlacManager.getViewPane().getPlotWidth();
        }
        if (dy == 0) {
            dy = FlacManager.getViewPane().getPlotHeight();
        }

        boolean ok;
        // The busy indicator is switched on, and off again in finally, only when it was not
        // already showing, so an outer caller's indicator is left in place.
        boolean showbusyhere = !FlacManager.getMainFrame().isShowBusy();
        if (showbusyhere) {
            FlacManager.getMainFrame().showBusy(true);
        }
        try {
            // Height still 0: derive it from the view aspect ratio, which is read before the
            // height is temporarily set to twice the width. With dx 800, axiswidth 60, ratio 0.5
            // and axisheight 40, dy is 740 * 0.5 + 40 = 410.
            if (dy == 0) {
                float asp = pp.getViewAspectRatio();
                pp.setPlotHeight(dx * 2);
                pp.computeViewExtent(null);
                dy = (int) ((dx - pp.axiswidth) * asp) + pp.axisheight;
                pp.setPlotHeight(dy);
            }
            // Painting is forced on for the capture and the previous setting is put back
            // afterwards, since !paintplot false may have disabled it.
            boolean paintWasEnabled = pp.bEnablePaint;
            pp.bEnablePaint = true;
            // A non-positive width saves the component at its own size.
            if (dx > 0) {

                ok = Ui.saveComponentAsGIF(pp, fname, dx, dy);
            } else {
                ok = Ui.saveComponentAsGIF(pp, fname);
            }
            pp.bEnablePaint = paintWasEnabled;
        } finally {
            if (showbusyhere) {
                FlacManager.getMainFrame().showBusy(false);
            }
        }
        return ok;
    }

    /**
     * Calls the plot refresh directly on the Swing event thread and otherwise defers it there with
     * invokeLater; the deferred run skips it if MakePlot.makeplot is null by then.
     */
    public void safeRefreshPlot() {
        if (SwingUtilities.isEventDispatchThread()) {
            MakePlot.makeplot.refreshCurrentPlot(true);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (MakePlot.makeplot != null) {
                        MakePlot.makeplot.refreshCurrentPlot(true);
                    }
                }
            });
        }
    }

    /**
     * Bridge hook routed through the thread-aware refresh.
     */
    @Override
    public void refreshPlot() {
        safeRefreshPlot();
    }

    /**
     * Same event-thread routing as safeRefreshPlot, applied to closing the current plot.
     */
    public void safeClosePlot() {
        if (SwingUtilities.isEventDispatchThread()) {
            MakePlot.makeplot.closePlot();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    MakePlot.makeplot.closePlot();
                }
            });
        }
    }

    /**
     * Bridge hook routed through the thread-aware close.
     */
    @Override
    public void closePlot() {
        safeClosePlot();
    }

    /**
     * Stores the reported version in FlacManager before asking the main frame to connect with the
     * two key values.
     */
    public static void connectFlac(int havekey, int minikey, float flacver, int flacsubver) {
        FlacManager.setFlacVersion(flacver, flacsubver);
        FlacManager.getMainFrame().connectHost(havekey, minikey);
    }
}
