/*
 * Contract between the project-record owner and the rest of the GUI. It covers resetting and
 * enabling, saving and restoring state through a writer or Parser at a given level, making a
 * report, reacting to executed commands and their errors, editing and exchanging the record text,
 * and controlling auto mode.
 */
package flac500.gui.kernel;

import flac500.gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

// parent interface
public interface ProjectRecordFace
{
    public void resetState();
    public void setEnabled(boolean enabled);
    public void saveState(BufferedWriter bw, int level)throws IOException;
    public void makeReport(String projectname);
    public void restoreState(Parser p, int level)throws IOException;

    public boolean notifyCommandError(String cmd);
    public void notifyCommand(String cmd);
    public boolean verifyCommand(String cmd);
    public boolean notifyProjectSave();
    public void truncateRecordAtLine(String recordline);
    /**
     * Two overloads remove a record line: one by the text plus a position, the other by the
     * command text alone.
     */
    public void deleteRecordLine(String s, int position);
    public void deleteRecordLine(String cmd);

    public void notifyProjectTitle(String title);
    public boolean isRecordSaved();
    public void importRecord();
    public void exportRecord();

	// state control
    public String getRecordText();
    public void setRecordText(String txt);
    public void setSecurity(boolean enable);
    
    public boolean isAutoMode();
    public void stopAutoMode();

};
