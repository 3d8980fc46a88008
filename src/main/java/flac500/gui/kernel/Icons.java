/*
 * A static store of the icons used across the GUI. loadIcons fills every field from one images
 * folder and must run before any field is read; until then each field is null. Each file goes
 * through loadIcon, which reports a missing file on stderr and returns null instead of stopping.
 * The missing icon's field stays null, and the other icons still load. loadIcons also sets the two
 * spin icons held as static fields of InputBox.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.swing.InputBox;

import java.io.File;

import javax.swing.Icon;

public class Icons
{
    /**
     * Shared by all users of the class and null until loadIcons has run.
     */
    public static Icon iiUp, iiDown, iiDel, iiInsert, iiClear, iiHelp, iiSave16, 
	iiSave16b, iiRestore16, iiList16, iiList, iiSave, iiRestore,
	iiClone, iiCreate, iiEdit, iiEditlab, iiClose, iiLeft, iiRight, iiRightOpen, iiHome,
	iiSaveState, iiRestState, iiProject,
        iiRefresh, iiRename, iiHardcopy, iiEarth, iiColors, iiPopup,
        iiUndoView, iiFullView, iiRefreshView, iiViewInput,
        iiShowGrid, iiShowAxes, iiMouseCoord, iiSnap, iiIndepXY,
        iiFixView, iiMouseOff, iiZoom, iiTranslate, iiScale, iiRotate,
        iiScaleRotate, iiRefPoints, iiMagnify, iiDemagnify,
        iiCW, iiCCW, iiTRight, iiTLeft, iiTUp, iiTDown;


    /**
     * Loads every icon from path + "\images\" (separators of the system). path is the directory
     * holding the images folder.
     */
    public static void loadIcons (String path)
    {
        // Example on Windows: "c:\app" becomes "c:\app\images\", and every file name is appended
        // to that.
        path = path + File.separator + "images" + File.separator;

        // These two are built with ImageIcon2 directly rather than through loadIcon, so a missing
        // file prints no message.
        InputBox.iiUpSpin = new ImageIcon2 (path+"upspin.gif");
        InputBox.iiDownSpin = new ImageIcon2 (path+"downspin.gif");

        iiUp = loadIcon (path+"up.gif");
        iiDown = loadIcon (path+"down.gif");
        iiDel = loadIcon (path+"delup.gif");
        iiInsert = loadIcon (path+"insup.gif");
        iiClear = loadIcon (path+"clear.gif");
        iiHelp = loadIcon (path+"help16.gif");
        iiSave16 = loadIcon (path+"save16.gif");
        iiRestore16 = loadIcon (path+"restore16.gif");
        iiList16 = loadIcon (path+"list16.gif");
        iiSave16b = loadIcon (path+"save16b.gif");
        iiList = loadIcon (path+"list.gif");
        iiSave = loadIcon (path+"save.gif");
        iiRestore = loadIcon (path+"restore.gif");
        iiLeft = loadIcon (path+"left.gif");
        iiRight = loadIcon (path+"right.gif");
        iiRightOpen = loadIcon (path+"righto.gif");
        iiHome = loadIcon (path+"home.gif");
        iiSaveState = loadIcon (path+"savestate.gif");
        iiRestState = loadIcon (path+"reststate.gif");
        iiProject = loadIcon (path+"project.gif");
        iiClone = loadIcon (path+"clone.gif");
        iiClose = loadIcon (path+"close.gif");
        iiCreate = loadIcon (path+"create.gif");
        iiEdit = loadIcon (path+"edit.gif");
        iiEditlab = loadIcon (path+"editlab.gif");
        iiRefresh = loadIcon (path+"refresh.gif");
        iiRename = loadIcon (path+"rename.gif");
        iiHardcopy = loadIcon (path+"hardcopy.gif");
        iiEarth = loadIcon (path+"earth.gif");
        iiColors = loadIcon (path+"colors.gif");
        iiPopup = loadIcon (path+"popup.gif");
        iiUndoView = loadIcon (path+"undo.gif");
        iiFullView = loadIcon (path+"fullview.gif");
        // Reads the same file as iiRefresh.
        iiRefreshView = loadIcon (path+"refresh.gif");
        iiViewInput = loadIcon (path+"viewinput.gif");
        iiShowGrid = loadIcon (path+"showgrid.gif");
        iiShowAxes = loadIcon (path+"showaxes.gif");
        iiMouseCoord = loadIcon (path+"mousecoord.gif");
        iiSnap = loadIcon (path+"snap.gif");
        iiIndepXY = loadIcon (path+"indxy.gif");
        iiFixView = loadIcon (path+"fixview.gif");
        iiMouseOff = loadIcon (path+"mouseoff.gif");
        iiZoom = loadIcon (path+"zoombox.gif");
        iiTranslate = loadIcon (path+"translate.gif");
        iiScale = loadIcon (path+"scale.gif");
        iiRotate = loadIcon (path+"rotate.gif");
        iiScaleRotate = loadIcon (path+"scalerotate.gif");
        iiRefPoints = loadIcon (path+"refpoints.gif");
        iiMagnify = loadIcon (path+"magnify.gif");
        iiDemagnify = loadIcon (path+"demagnify.gif");
        iiCW = loadIcon (path+"cw.gif");
        iiCCW = loadIcon (path+"ccw.gif");
        iiTRight = loadIcon (path+"tright.gif");
        iiTLeft = loadIcon (path+"tleft.gif");
        iiTUp = loadIcon (path+"tup.gif");
        iiTDown = loadIcon (path+"tdown.gif");
    }

    /**
     * Prints the full path to stderr when Ui.loadImage gives null, then returns that null to the
     * caller.
     */
    public static Icon loadIcon (String name)
    {
	Icon i = Ui.loadImage (name);
	if (i == null) System.err.println ("Image file not found:" + name);
	return i;
    }
}
