/*
 * Holds application preferences, some in static fields here and most in static fields of other
 * classes, and writes them as a tag tree where each line starts with its depth: 0 for the root, 1
 * for a section, 2 for an entry, 3 inside the plot font group. restoreState sends each section tag
 * to its own reader. Every reader follows the same loop: reset the parser, read child lines under
 * the given level, map the tag through matchTag to a case number (0 treated as unknown), store the
 * value, then resetLevel. Values are written straight into those static fields.
 */
package flac500.gui.main;

import flac500.gui.kernel.HelpViewer;
import flac500.gui.kernel.Manager;
import flac500.gui.kernel.TabList;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.CaptionPane;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.util.Parser;

import java.awt.Font;
import java.io.BufferedWriter;
import java.io.IOException;

public class PrefData{
    /**
     * Preferences owned by this class; they are true until a restore reads otherwise, and are
     * saved under the confirm and project sections.
     */
    public static boolean confirmStructNode= true;
    public static boolean saveProjectOnSolve= true;
    public static boolean showWarnMsg= true;

    /**
     * Each line is "<depth> <tag> <value>" ending in CRLF, with depths fixed in the strings, so
     * the tree always starts at 0 wherever it lands in the file. For example, if
     * TabList.drawTabMin is 3 the entry line is "2 min 3".
     */
    public static void saveState(BufferedWriter bw)
    throws IOException{
    bw.write("0 preference"+"\r\n");

    bw.write("1 viewtab"+"\r\n");
    bw.write("2 min "+TabList.drawTabMin+"\r\n");
    bw.write("2 max "+TabList.drawTabMax+"\r\n");
    bw.write("2 boxsize "+ViewPane.markerBoxSize+"\r\n");

    bw.write("1 confirm"+"\r\n");
    bw.write("2 new "+Ui.confirmNew+"\r\n");
    bw.write("2 quit "+Ui.confirmQuit+"\r\n");
    bw.write("2 structnode " + confirmStructNode+"\r\n");
    bw.write("2 showwarnmsg " + showWarnMsg+"\r\n");

    bw.write("1 project"+"\r\n");
    bw.write("2 saveonsolve "+saveProjectOnSolve+"\r\n");

    bw.write("1 plot"+"\r\n");
    bw.write("2 font"+"\r\n");
    // Only the point sizes of the two fonts are saved; on restore the plot font is rebuilt as
    // plain serif at that size, so any other family or style is not kept.
    bw.write("3 plotsize "+Viewport.font.getSize()+"\r\n");
    bw.write("3 capsize "+CaptionPane.font.getSize()+"\r\n");

    bw.write("1 browser"+"\r\n");
    bw.write("2 system "+HelpViewer.bUseSystemBrowser+"\r\n");
    // These string values are written as they are after a single space, with no quoting.
    bw.write("2 application "+HelpViewer.sSystemBrowser+"\r\n");
    bw.write("2 pdfviewer "+HelpViewer.sPdfBrowser+"\r\n");
    bw.write("2 manualfile "+HelpViewer.sManualPdfFile+"\r\n");

    bw.write("1 console"+"\r\n");
    // The console is fetched again through Manager for each value.
    bw.write("2 save "+Manager.getConsole().bsave+"\r\n");
    bw.write("2 notsave "+Manager.getConsole().bnotsave+"\r\n");
    bw.write("2 savetrun "+Manager.getConsole().bsavetrun+"\r\n");
    bw.write("2 savesize "+Manager.getConsole().savesize+"\r\n");
    }

    /**
     * The order of the tags array fixes the case numbers: "min" is case 1, "max" case 2, "boxsize"
     * case 3. The integers are stored without any range check.
     */
    static void restoreStateViewTab(Parser p,
            int level0)
    throws IOException{
    String[] tags= {
        "min",
        "max",
        "boxsize"
    };
    p.reset();
    while(p.readyLine(level0)){
        switch(p.matchTag(tags, false)){
            case 0:
                System.err.println(
                        "preference/viewtab: Unknown tag ignored:"+
                        p.saveline);
                p.resetLevel(p.getLevel());
                break;
            case 1:
                TabList.drawTabMin= p.getDataInt();
                p.resetLevel(p.getLevel());
                break;
            case 2:
                TabList.drawTabMax= p.getDataInt();
                p.resetLevel(p.getLevel());
                break;
            case 3:
                ViewPane.markerBoxSize= p.getDataInt();
                p.resetLevel(p.getLevel());
                break;
        }
    }
    }

    /**
     * Same loop as the other readers, storing four booleans; "showwarnmsg" is case 4.
     */
    static void restoreStateConfirm(Parser p, int level0)
    throws IOException{
        String[] tags= {
            "new",
            "quit",
            "structnode",
            "showwarnmsg"
        };
        p.reset();
        while(p.readyLine(level0)){
            switch(p.matchTag(tags, false)){
                case 0:
                    System.err.println(
                            "preference/viewtab: Unknown tag ignored:"+
                            p.saveline);
                    p.resetLevel(p.getLevel());
                    break;
                case 1:
                    // These flags live in Ui but are saved and restored as part of this tree.
                    Ui.confirmNew= p.getDataBoolean();
                    p.resetLevel(p.getLevel());
                    break;
                case 2:
                    Ui.confirmQuit= p.getDataBoolean();
                    p.resetLevel(p.getLevel());
                    break;
                case 3:
                    confirmStructNode= p.getDataBoolean();
                    p.resetLevel(p.getLevel());
                    break;
                case 4:
                    showWarnMsg= p.getDataBoolean();
                    p.resetLevel(p.getLevel());
                    break;
            }
        }
    }

    /**
     * Reads the single project entry; any other tag under project goes to case 0.
     */
    static void restoreStateProject(Parser p,
            int level0)
    throws IOException{
    String[] tags= {
        "saveonsolve",
    };
    p.reset();
    while(p.readyLine(level0)){
        switch(p.matchTag(tags, false)){
            case 0:
                System.err.println(
                        "preference/project: Unknown tag ignored:"+
                        p.saveline);
                p.resetLevel(p.getLevel());
                break;
            case 1:
                saveProjectOnSolve= p.getDataBoolean();
                p.resetLevel(p.getLevel());
                break;
        }
    }
    }

    /**
     * Both sizes are clamped to 6..72 before use, e.g. a stored 4 becomes 6 and 100 becomes 72.
     */
    static void restoreStatePlotFont(Parser p,
            int level0)
    throws IOException{
    String[] tags= {
        "plotsize",
        "capsize",
    };
    p.reset();
    while(p.readyLine(level0)){
        switch(p.matchTag(tags, false)){
            case 0:
                System.err.println(
                        "PrefData.restoreStatePlotFont: Unknown tag ignored:"+
                        p.saveline);
                p.resetLevel(p.getLevel());
                break;
            case 1:
                {
                    int s= p.getDataInt();
                    if(s < 6) s= 6;
                    if(s > 72) s= 72;
                    // The plot font is replaced by a new plain serif Font of the clamped size.
                    Viewport.font= new Font(
                            "serif",
                            Font.PLAIN,
                            s);
                    p.resetLevel(p.getLevel());
                }
                break;
            case 2:
                {
                    int s= p.getDataInt();
                    if(s < 6) s= 6;
                    if(s > 72) s= 72;
                    // The caption size is applied through CaptionPane.setFontSize rather than by
                    // assigning a Font.
                    CaptionPane.setFontSize(s);
                    p.resetLevel(p.getLevel());
                }
                break;
        }
    }
    }

    /**
     * The only child is "font", whose entries sit one level deeper, at depth 3.
     */
    static void restoreStatePlot(Parser p,
            int level0)
    throws IOException{
    String[] tags= {
        "font",
    };
    p.reset();
    while(p.readyLine(level0)){
        switch(p.matchTag(tags, false)){
            case 0:
                System.err.println(
                        "preference/plot: Unknown tag ignored:"+
                        p.saveline);
                p.resetLevel(p.getLevel());
                break;
            case 1:
                // The font line's own level becomes the base for the nested reader; like the
                // section cases in restoreState, no resetLevel follows here.
                restoreStatePlotFont(p, p.getLevel());
                break;
        }
    }
    }

    /**
     * "system" is read as a boolean, the other three entries as strings.
     */
    static void restoreStateBrowser(Parser p,
            int level0)
    throws IOException{
    String[] tags= {
        "system",
        "application",
        "pdfviewer",
        "manualfile"
    };
    p.reset();
    while(p.readyLine(level0)){
        switch(p.matchTag(tags, false)){
            case 0:
                System.err.println(
                        "preference/plot: Unknown tag ignored:"+
                        p.saveline);
                p.resetLevel(p.getLevel());
                break;
            case 1:
                HelpViewer.bUseSystemBrowser= p.getDataBoolean();
                p.resetLevel(p.getLevel());
                break;
            case 2:
                HelpViewer.sSystemBrowser= p.getData();
                p.resetLevel(p.getLevel());
                break;
            case 3:
                HelpViewer.sPdfBrowser= p.getData();
                p.resetLevel(p.getLevel());
                break;
            case 4:
                HelpViewer.sManualPdfFile= p.getData();
                p.resetLevel(p.getLevel());
                break;
        }
    }
    }

    /**
     * Writes into the console returned by Manager, so that console must already exist when
     * preferences are restored.
     */
    static void restoreStateConsole(Parser p,
            int level0)
    throws IOException{
    String[] tags= {
        "save",
        "notsave",
        "savetrun",
        "savesize"
    };
    p.reset();
    while(p.readyLine(level0)){
        switch(p.matchTag(tags, false)){
            case 0:
                System.err.println(
                        "preference/console: Unknown tag ignored:"+
                        p.saveline);
                p.resetLevel(p.getLevel());
                break;
            case 1:
                Manager.getConsole().bsave= p.getDataBoolean();
                p.resetLevel(p.getLevel());
                break;
            case 2:
                Manager.getConsole().bnotsave= p.getDataBoolean();
                p.resetLevel(p.getLevel());
                break;
            case 3:
                Manager.getConsole().bsavetrun= p.getDataBoolean();
                p.resetLevel(p.getLevel());
                break;
            case 4:
                Manager.getConsole().savesize= p.getDataInt();
                p.resetLevel(p.getLevel());
                break;
        }
    }
    }

    /**
     * Entry point for reading the tree: level0 is the level of the preference line, and each
     * section tag is mapped by its index in tags plus one, e.g. "plot" is tags[3] and so case 4.
     */
    public static void restoreState(Parser p, int level0)
    throws IOException{
    String[] tags= {
        "viewtab",
        "confirm",
        "project",
        "plot",
        "browser",
        "console",
    };
    // Rewinds the parser before reading, as every reader here does, so each one starts from its
    // own block.
    p.reset();
    while(p.readyLine(level0)){
        switch(p.matchTag(tags, false)){
            case 0:
                System.err.println(
                        "preference: Unknown tag ignored:"+
                        p.saveline);
                p.resetLevel(p.getLevel());
                break;
            case 1:
                restoreStateViewTab(p, p.getLevel());
                break;
            case 2:
                restoreStateConfirm(p, p.getLevel());
                break;
            case 3:
                restoreStateProject(p, p.getLevel());
                break;
            case 4:
                restoreStatePlot(p, p.getLevel());
                break;
            case 5:
                restoreStateBrowser(p, p.getLevel());
                break;
            case 6:
                restoreStateConsole(p, p.getLevel());
                break;
        }
    }
    }
}
