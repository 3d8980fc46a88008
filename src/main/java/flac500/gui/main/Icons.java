/*
 * Keeps the program's toolbar and menu images as shared public static Swing Icon fields, so any
 * class can read them without passing references around. loadIcons must run before the fields are
 * read: it builds the image directory from a base path and fills every field through loadIcon.
 * loadIcon asks Ui.loadImage for each file and prints a message to standard error when the result
 * is null. Every field starts as null, and a field whose image was not found stays null, so code
 * using these icons has to accept a null icon.
 */
package flac500.gui.main;

import flac500.gui.kernel.Ui;

import java.io.File;

import javax.swing.Icon;

//------------------------------------------------------------
public class Icons
{
/**
 * These fields hold null until loadIcons assigns them, and each call to loadIcons overwrites all
 * of them with newly loaded icons.
 */
public static Icon iiInFish;
public static Icon iiInTable;
public static Icon iiInGrid;
public static Icon iiApply;
public static Icon iiAttach;
public static Icon iiCall;
public static Icon iiLoadMod;
public static Icon iiCycle;
public static Icon iiCycle2;
public static Icon iiFix;
public static Icon iiGen;
public static Icon iiHist;
public static Icon iiIni;
public static Icon iiInter;
public static Icon iiInterface;
public static Icon iiMark;
public static Icon iiGrid;
public static Icon iiMedium;
public static Icon iiCoarse;
public static Icon iiBound;
public static Icon iiModel;
public static Icon iiModel2;
public static Icon iiThModel;
public static Icon iiGWProp;
public static Icon iiGroup;
public static Icon iiLayer;
public static Icon iiRegion;
public static Icon iiMat;
public static Icon iiCutMat;
public static Icon iiProp;
public static Icon iiSolve;
public static Icon iiQuick;
public static Icon iiMovie;
public static Icon iiProfile;
public static Icon iiScLine;
public static Icon iiSetHard;
public static Icon iiToMesh;
public static Icon iiToGeom;
public static Icon iiExclude;
/**
 * The grid-creation icons below are assigned from files whose names do not always match the field
 * names, so look up the file name in loadIcons rather than guessing it.
 */
public static Icon iiGridSimple;
public static Icon iiGridBlock;
public static Icon iiGridRadial;
public static Icon iiGridLib;
public static Icon iiGridSlope;
public static Icon iiEditSlope;
public static Icon iiEditBlock;
public static Icon iiEditDam;
public static Icon iiEditBench1;
public static Icon iiEditBench2;
public static Icon iiNewSimple;
public static Icon iiNewBench1;
public static Icon iiNewBench2;
public static Icon iiNewDam;
public static Icon iiNewTop;
public static Icon iiNew16;
public static Icon iiNew;
public static Icon iiGenRange;
public static Icon iiGenRegion;
public static Icon iiGenPoint;
public static Icon iiGenLine;
public static Icon iiGenCircle;
public static Icon iiGenArc;
public static Icon iiGenTable;
public static Icon iiGrid11;
public static Icon iiGrid21;
public static Icon iiGrid12;
public static Icon iiGrid22;
public static Icon iiGrid33;
public static Icon iiGridRad;
public static Icon iiSetMech;
public static Icon iiSetDyna;
public static Icon iiSetGW;
public static Icon iiSetFail;
public static Icon iiSetCreep;
public static Icon iiSetTherm;
public static Icon iiSetGeneral;
public static Icon iiSetSolve;
public static Icon iiBeam;
public static Icon iiLiner;
public static Icon iiCable;
public static Icon iiCable2;
public static Icon iiPile;
public static Icon iiRockbolt;
public static Icon iiStrip;
public static Icon iiSupport;
public static Icon iiSESeg;
public static Icon iiSENode;
public static Icon iiSEProp;
/**
 * The two Finn fields are loaded from e332.gif and e333.gif.
 */
public static Icon iiFinn332;
public static Icon iiFinn333;
public static Icon iiFilColor;
public static Icon iiDXF;
public static Icon iiSolveFos;
public static Icon iiPlotFos;

//------------------------------------------------------------
public static void loadIcons(String dir)
{
// The base directory is expected without a trailing separator; for example, "C:\\app" becomes
// "C:\\app\\images\\flac\\" on Windows, and each file name is appended to that.
dir += File.separator + "images" + File.separator + "flac" + File.separator;

    // Each assignment stands alone, so their order does not matter and one missing file only
    // leaves its own field null while the rest still load; with a base of "C:\\app" this reads
    // "C:\\app\\images\\flac\\simple.gif".
    iiGridSimple    = loadIcon (dir + "simple.gif");
    iiGridBlock     = loadIcon (dir + "block.gif");
    iiGridRadial    = loadIcon (dir + "radial.gif");
    // iiGridLib is read from gridwiz.gif, not from a file named after the field.
    iiGridLib       = loadIcon (dir + "gridwiz.gif");
    iiGridSlope     = loadIcon (dir + "slope.gif");
    iiEditSlope     = loadIcon (dir + "editslope.gif");
    iiEditBlock     = loadIcon (dir + "editblock.gif");
    iiEditBench1    = loadIcon (dir + "editbench1.gif");
    iiEditBench2    = loadIcon (dir + "editbench2.gif");
    iiEditDam       = loadIcon (dir + "editdam.gif");
    // iiNewSimple is read from newslope.gif, while the two bench icons and the dam icon use
    // matching names.
    iiNewSimple     = loadIcon (dir + "newslope.gif");
    iiNewBench1     = loadIcon (dir + "newbench1.gif");
    iiNewBench2     = loadIcon (dir + "newbench2.gif");
    iiNewDam        = loadIcon (dir + "newdam.gif");
    iiNewTop        = loadIcon (dir + "newtop.gif");
    iiInFish        = loadIcon (dir + "infish.gif");
    iiInTable       = loadIcon (dir + "intable.gif");
    iiInGrid        = loadIcon (dir + "ingrid.gif");
    iiApply         = loadIcon (dir + "apply.gif");
    iiAttach        = loadIcon (dir + "attach.gif");
    iiCall          = loadIcon (dir + "call.gif");
    iiLoadMod       = loadIcon (dir + "loadmod.gif");
    iiCycle         = loadIcon (dir + "cycle.gif");
    iiCycle2        = loadIcon (dir + "cycle2.gif");
    iiFix           = loadIcon (dir + "fix.gif");
    iiGen           = loadIcon (dir + "gen.gif");
    iiHist          = loadIcon (dir + "hist.gif");
    iiIni           = loadIcon (dir + "ini.gif");
    // iiInterface and iiInter are separate images, iface.gif and inter.gif, so swapping these two
    // lines would swap the icons shown.
    iiInterface     = loadIcon (dir + "iface.gif");
    iiInter         = loadIcon (dir + "inter.gif");
    iiMark          = loadIcon (dir + "mark.gif");
    iiBound         = loadIcon (dir + "bound.gif");
    iiGrid          = loadIcon (dir + "grid.gif");
    iiMedium        = loadIcon (dir + "medium.gif");
    iiCoarse        = loadIcon (dir + "coarse.gif");
    iiModel         = loadIcon (dir + "model.gif");
    iiModel2        = loadIcon (dir + "model2.gif");
    iiThModel       = loadIcon (dir + "thmod.gif");
    iiGWProp        = loadIcon (dir + "gwprop.gif");
    iiGroup         = loadIcon (dir + "group.gif");
    iiLayer         = loadIcon (dir + "layer.gif");
    iiRegion        = loadIcon (dir + "region.gif");
    iiMat           = loadIcon (dir + "mat.gif");
    iiCutMat        = loadIcon (dir + "cutmat.gif");
    iiProp          = loadIcon (dir + "prop.gif");
    iiSolve         = loadIcon (dir + "solve.gif");
    iiQuick         = loadIcon (dir + "quick.gif");
    iiMovie         = loadIcon (dir + "movie.gif");
    iiProfile       = loadIcon (dir + "profile.gif");
    iiScLine        = loadIcon (dir + "scline.gif");
    iiSetHard       = loadIcon (dir + "sethard.gif");
    iiToMesh        = loadIcon (dir + "tomesh.gif");
    iiToGeom        = loadIcon (dir + "togeom.gif");
    // iiExclude comes from excludereg.gif, and iiGenRegion two lines below comes from genreg.gif.
    iiExclude       = loadIcon (dir + "excludereg.gif");
    iiGenRange      = loadIcon (dir + "genrange.gif");
    iiGenRegion     = loadIcon (dir + "genreg.gif");
    iiGenPoint      = loadIcon (dir + "genpoint.gif");
    iiGenLine       = loadIcon (dir + "genline.gif");
    iiGenCircle     = loadIcon (dir + "gencircle.gif");
    iiGenArc        = loadIcon (dir + "genarc.gif");
    iiGenTable      = loadIcon (dir + "gentable.gif");
    iiGrid11        = loadIcon (dir + "grid11.gif");
    iiGrid21        = loadIcon (dir + "grid21.gif");
    iiGrid12        = loadIcon (dir + "grid12.gif");
    iiGrid22        = loadIcon (dir + "grid22.gif");
    iiGrid33        = loadIcon (dir + "grid33.gif");
    iiGridRad       = loadIcon (dir + "gridrad.gif");
    // iiNew16 and iiNew are separate files, so a caller can pick either one.
    iiNew16         = loadIcon (dir + "new16.gif");
    iiNew           = loadIcon (dir + "new.gif");
    iiSetMech       = loadIcon (dir + "setmech.gif");
    iiSetDyna       = loadIcon (dir + "setdyna.gif");
    iiSetGW         = loadIcon (dir + "setgw.gif");
    iiSetFail       = loadIcon (dir + "setfail.gif");
    iiSetCreep      = loadIcon (dir + "setcreep.gif");
    iiSetTherm      = loadIcon (dir + "settherm.gif");
    // iiSetGeneral is read from setgen.gif, which is a different file from gen.gif used for iiGen.
    iiSetGeneral    = loadIcon (dir + "setgen.gif");
    iiSetSolve      = loadIcon (dir + "setsolve.gif");
    iiFilColor      = loadIcon (dir + "filcolor.gif");
    iiDXF           = loadIcon (dir + "dxf.gif");
    // In the structural-element group the file names start with "in"; iiLiner uses inbeam2.gif and
    // iiRockbolt uses inrock.gif, so renaming a file means changing the string here as well.
    iiBeam          = loadIcon (dir + "inbeam.gif");
    iiLiner         = loadIcon (dir + "inbeam2.gif");
    iiCable         = loadIcon (dir + "incable.gif");
    iiCable2        = loadIcon (dir + "incable2.gif");
    iiPile          = loadIcon (dir + "inpile.gif");
    iiRockbolt      = loadIcon (dir + "inrock.gif");
    iiStrip         = loadIcon (dir + "instrip.gif");
    iiSupport       = loadIcon (dir + "insupp.gif");
    
    // The SE icons are loaded from seseg.gif, senode.gif and seprop.gif in the same flac image
    // directory.
    iiSESeg         = loadIcon (dir + "seseg.gif");
    iiSENode        = loadIcon (dir + "senode.gif");
    iiSEProp        = loadIcon (dir + "seprop.gif");
    iiFinn332       = loadIcon (dir + "e332.gif");
    iiFinn333       = loadIcon (dir + "e333.gif");
    
    // These last two are assigned like the others; if either file is missing its field stays null
    // and a message is still printed.
    iiSolveFos      = loadIcon (dir + "solvefos.gif");
    iiPlotFos       = loadIcon (dir + "plotfos.gif");
}

//------------------------------------------------------------
public static Icon loadIcon(String path)
{
// The path is passed to Ui.loadImage as it is, without checking whether the file exists first, so
// a null result is the only sign here that loading failed.
Icon i = Ui.loadImage (path);
// A null icon only causes a message; no exception is thrown, so loadIcons carries on with the
// remaining files.
if (i == null)
    System.err.println("Image file not found:" + path);
// The icon is returned even when it is null, so callers such as loadIcons store null in the field
// for any image that could not be loaded.
return i;
}

//------------------------------------------------------------
} // end of Icons class
