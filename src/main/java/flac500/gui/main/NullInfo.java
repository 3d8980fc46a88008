/*
 * A BaseInfo whose reset, save and restore all do nothing: nothing is written to the writer and no
 * parser input is read.
 */
package flac500.gui.main;

import flac500.gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

public class NullInfo
implements BaseInfo{
    //-------------------------------------------------- Work
    //
    public void resetState(){

    }
    public void saveState(BufferedWriter bw,
            int level)
    throws IOException{
    }

    public void restoreState(Parser p,
            int level0)
    throws IOException{
    }
}
