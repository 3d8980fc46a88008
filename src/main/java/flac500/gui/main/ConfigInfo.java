/*
 * Holds the model configuration switches and user options, turns them into a single config
 * command, and saves and restores them as leveled tag lines through the BaseInfo methods.
 * saveState writes a flac line, a nested config line and one 'level tag value' line per setting,
 * with units taken from UnitInfo. restoreState finds the config block and hands it to
 * restoreStateConfig, which sets fields by tag and then calls updateForConfig on the main frame.
 * resetState, also run by the constructor, resets only the user options, so the configuration
 * switches keep their current values (false and 0 on a new object).
 */
package flac500.gui.main;

import flac500.gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

public class ConfigInfo implements BaseInfo {

    public boolean axisym;
    public boolean gwflow;
    public boolean p_stress;
    public boolean creep;
    public boolean dynamic;
    public boolean thermal;
    public boolean twophase;
    /**
     * Base count for the extra keyword of the config command; toCommand adds one for usewater, and
     * the slope frame replaces the total with 4.
     */
    public int extra;

    public boolean cppudm;
    public boolean ats;


    // bits set by user:
    public boolean usestruct;
    public boolean admodel;
    public boolean solvefos;

    public int record;
    /**
     * Also forces ats into the config command and adds one to the extra count.
     */
    public boolean usewater;
    public boolean useinterface;
    public boolean stdgrav;
    public boolean excludereg;

    public ConfigInfo() {
        resetState();
    }

    //
    // returns config command from current state
    //
    public String toCommand() {
        // Keywords follow a fixed order, and some differ from the field names: axisym is written
        // as axisymmetry and twophase as tpflow. With axisym and usewater set, extra at 2 and a
        // non-slope frame, the result is 'config axisymmetry ats extra 3'.
        StringBuffer sb = new StringBuffer(40);
        sb.append("config");
        if (axisym) {
            sb.append(" axisymmetry");
        }
        if (gwflow) {
            sb.append(" gwflow");
        }
        if (p_stress) {
            sb.append(" p_stress");
        }
        if (cppudm) {
            sb.append(" cppudm");
        }
        if (ats || usewater) {
            sb.append(" ats");
        }
        if (creep) {
            sb.append(" creep");
        }
        if (dynamic) {
            sb.append(" dynamic");
        }
        if (thermal) {
            sb.append(" thermal");
        }
        if (twophase) {
            sb.append(" tpflow");
        }
        int n = extra;
        if (usewater) {
            n++;
        }
        // When the main frame is a MainSlope the extra count is always 4, whatever extra and
        // usewater hold.
        if (FlacManager.getMainFrame() instanceof MainSlope) //se e' slope...??
        {
            n = 4;
        }
        // A count of 0 leaves the extra keyword out entirely.
        if (n > 0) {
            sb.append(" extra " + n);
        }
        return sb.toString();
    }

    /**
     * Only the user options are reset, and stdgrav is the one that defaults to true; the
     * configuration switches and extra are not touched.
     */
    public void resetState() {
        // bits set by user:
        usestruct = false;
        admodel = false;
        solvefos = false;
        usewater = false;
        useinterface = false;
        stdgrav = true;
        excludereg = false;
        record = 0;
    }

    /**
     * At level 1 the output starts '1 flac', '2 config', then lines such as '3 axisym false', each
     * ended by CRLF. The tag words must match the tags array in restoreStateConfig: pstress stands
     * for p_stress, and twophase is used rather than tpflow.
     */
    public void saveState(BufferedWriter bw, int level) throws IOException {
        bw.write("" + level + " flac" + "\r\n");
        level++;
        bw.write("" + level + " config" + "\r\n");
        level++;
        bw.write("" + level + " axisym " + axisym + "\r\n");
        bw.write("" + level + " gwflow " + gwflow + "\r\n");
        bw.write("" + level + " pstress " + p_stress + "\r\n");
        bw.write("" + level + " cppudm " + cppudm + "\r\n");
        bw.write("" + level + " ats " + ats + "\r\n");
        bw.write("" + level + " creep " + creep + "\r\n");
        bw.write("" + level + " dynamic " + dynamic + "\r\n");
        bw.write("" + level + " thermal " + thermal + "\r\n");
        bw.write("" + level + " twophase " + twophase + "\r\n");
        bw.write("" + level + " extra " + extra + "\r\n");
        bw.write("" + level + " units " + FlacManager.getUnitInfo().getUnits() + "\r\n");
        bw.write("" + level + " struct " + usestruct + "\r\n");
        bw.write("" + level + " advanced " + admodel + "\r\n");
        bw.write("" + level + " water " + usewater + "\r\n");
        bw.write("" + level + " interface " + useinterface + "\r\n");
        bw.write("" + level + " gravity " + stdgrav + "\r\n");
        bw.write("" + level + " excludereg " + excludereg + "\r\n");
        bw.write("" + level + " solvefos " + solvefos + "\r\n");
        bw.write("" + level + " record " + record + "\r\n");
    }

    /**
     * Case numbers are the 1-based position of the tag in this array, with 0 for an unknown tag. A
     * new tag must therefore be appended together with a case of matching number; for example, '3
     * extra 2' matches position 10 and sets extra to 2. Tags missing from the file leave their
     * fields as they were.
     */
    public void restoreStateConfig(Parser parser, int level) throws IOException {
        String[] tags = {
            "axisym",
            "gwflow",
            "pstress",
            "cppudm",
            "ats",
            "creep",
            "dynamic",
            "thermal",
            "twophase",
            "extra",
            "units",
            "struct",
            "advanced",
            "water",
            "interface",
            "gravity",
            "excludereg",
            "solvefos",
            "record"
        };
        parser.reset();
        while (true) {
            boolean j = parser.readyLine(level);
            if (!j) {
                break;
            }

            switch (parser.matchTag(tags, false)) {
                case 0:
                    // Unknown tags are reported on stderr and skipped rather than treated as
                    // errors.
                    System.err.println("flac/config: Unknown tag ignored:" + parser.saveline);
                    parser.resetLevel(parser.getLevel());
                    break;
                case 1:
                    axisym = parser.getDataBoolean();
                    parser.resetLevel(parser.getLevel());
                    break;
                case 2:
                    gwflow = parser.getDataBoolean();
                    parser.resetLevel(parser.getLevel());
                    break;
                case 3:
                    p_stress = parser.getDataBoolean();
                    parser.resetLevel(parser.getLevel());
                    break;
                case 4:
                    cppudm = parser.getDataBoolean();
                    parser.resetLevel(parser.getLevel());
                    break;
                case 5:
                    ats = parser.getDataBoolean();
                    parser.resetLevel(parser.getLevel());
                    break;
                case 6:
                    creep = parser.getDataBoolean();
                    parser.resetLevel(parser.getLevel());
                    break;
                case 7:
                    dynamic = parser.getDataBoolean();
                    parser.resetLevel(parser.getLevel());
                    break;
                case 8:
                    thermal = parser.getDataBoolean();
                    parser.resetLevel(parser.getLevel());
                    break;
                case 9:
                    twophase = parser.getDataBoolean();
                    parser.resetLevel(parser.getLevel());
                    break;
                case 10:
                    extra = parser.getDataInt();
                    parser.resetLevel(parser.getLevel());
                    break;
                case 11:
                    // Units are not stored in this class; the value goes straight to UnitInfo.
                    FlacManager.getUnitInfo().setUnits(parser.getDataInt());
                    parser.resetLevel(parser.getLevel());
                    break;
                case 12:
                    usestruct = parser.getDataBoolean();
                    parser.resetLevel(parser.getLevel());
                    break;
                case 13:
                    admodel = parser.getDataBoolean();
                    parser.resetLevel(parser.getLevel());
                    break;
                case 14:
                    usewater = parser.getDataBoolean();
                    parser.resetLevel(parser.getLevel());
                    break;
                case 15:
                    useinterface = parser.getDataBoolean();
                    parser.resetLevel(parser.getLevel());
                    break;
               case 16:
                    stdgrav = parser.getDataBoolean();
                    parser.resetLevel(parser.getLevel());
                    break;
                case 17:
                    excludereg = parser.getDataBoolean();
                    parser.resetLevel(parser.getLevel());
                    break;
                 case 18:
                    solvefos = parser.getDataBoolean();
                    parser.resetLevel(parser.getLevel());
                    break;
                case 19:
                    record = parser.getDataInt();
                    parser.resetLevel(parser.getLevel());
                    break;
            }
        }
        // Runs once after the whole block is read, so the main frame sees all restored switches
        // together.
        FlacManager.getMainFrame().updateForConfig();
    }

    /**
     * At this level only the config tag is recognised, and its block is read at the level the
     * parser reports for that line.
     */
    public void restoreState(Parser parser, int level) throws IOException {
        String[] tags = {"config"};
        parser.reset();
        while (true) {
            boolean j = parser.readyLine(level);
            if (!j) {
                break;
            }
            switch (parser.matchTag(tags, false)) {
                case 0:
                    System.err.println("flac: Unknown tag ignored:" + parser.saveline);
                    parser.resetLevel(parser.getLevel());
                    break;
                case 1:
                    restoreStateConfig(parser, parser.getLevel());
                    break;
            }
        }
    }
}
