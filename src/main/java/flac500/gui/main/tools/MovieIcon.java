/*
 * Toolbar button that owns one MovieDialog, created with the icon and opened on each click, so its
 * widgets are reused between uses.
 */
package flac500.gui.main.tools;

import flac500.gui.kernel.TBIcon;
import flac500.gui.main.Icons;

public class MovieIcon extends TBIcon {
    public static final String sMovie = "Movie";

    public MovieDialog dMovie;

    public MovieIcon(){
        super(sMovie, Icons.iiMovie, "Set up Movie Parameters", 'm',
              "setmovie.htm");
        dMovie  = new MovieDialog();
    }

    public void execute(){
        dMovie.runDialog(null);
    }

}
