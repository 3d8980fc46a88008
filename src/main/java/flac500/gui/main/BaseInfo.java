/*
 * Contract for state objects that reset to defaults, write themselves to a leveled text file and
 * read themselves back through a Parser.
 */
package flac500.gui.main;

import flac500.gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

public interface BaseInfo {
    public void resetState();
    public void saveState(BufferedWriter file, int level) throws IOException;
    public void restoreState(Parser parser, int level) throws IOException;
}
