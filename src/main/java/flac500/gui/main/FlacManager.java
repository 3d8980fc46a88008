/*
 * Holds the single static FlacManager and reaches the per-connection objects through it, along
 * with the host version, the code type and the GUI version. Each static accessor forwards to the
 * instance stored in flacmanager, so setNewFlacManager or setFlacManager must be called before any
 * of them. Most info objects are created on first request; FlacInfo, StructInfo, MatInfo and
 * MiniInfo are created from class names through Convert.loadDynamicClass. The constructor
 * registers the instance with the base Manager through setManager.
 */
package flac500.gui.main;

import flac500.gui.kernel.ColorInfo;
import flac500.gui.kernel.Manager;
import flac500.gui.kernel.plot.Display;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.util.CodeVersion;
import flac500.gui.util.Convert;
import flac500.gui.util.Debug;

import java.awt.Color;

/** Class <code>FlacManager</code> manages one GUI for
 * one connection to Flac, and holds its info objects.
 */
public class FlacManager extends Manager {

  //Md////////////////////////////////////////////////////////////////////////////
  //Md Memory Definitions
  //md////////////////////////////////////////////////////////////////////////////

  private static final CodeVersion version = new CodeVersion(2.0f, 369, 0,0,0);

  /** static description of the GUI version number.
   */
  public static String getGIICCodeVersion() {
    return ""+version;
  }

  /** method returning the GUI version number.
   */
  public String getManagerCodeVersion() {
    return ""+version;
  }

  /** version of main Flac.
   */
  private static float flacversion = 0f;

  /** subversion of main Flac.
   */
  private static int flacsubversion = 0;

  /** static description of the Flac version number.
   */
  public static float getFlacVersion() {
    return(flacversion);
  }

  /** static description of the Flac subversion number.
   */
  public static int getFlacSubversion() {
    return(flacsubversion);
  }

  /** static description of the Flac version number
   * connected to this GUI.
   * @param mversion given version
   * @param subver given subversion
   */
  public static void setFlacVersion(float mversion, int subver) {
    flacversion = mversion;
    flacsubversion = subver;
  }

  /** method returning version and subversion string of the Flac code.
   * overridden from base class method
   */
  public String getManagerHostVersionString() {
     return "FLAC v" + getFlacVersion() + "." + getFlacSubversion();
  }

  /** default Gravitational constant
   */
  public static float defaultgravity = 9.81f;

  public static final int CODE_MAIN = 1;
  public static final int CODE_RECORDONLY = 2;
  public static final int CODE_SLOPE = 3;
  /**
   * Starts at 0, so all three is...Flac tests return false until setCodeType is called with a
   * valid value.
   */
  public static int iCodeType = 0;

  /**
   * Values outside CODE_MAIN..CODE_SLOPE are reported and the previous type is kept; for example,
   * 4 leaves iCodeType unchanged.
   */
  public static void setCodeType(int n){
		if (n<CODE_MAIN || n>CODE_SLOPE){
			System.err.println("*** Bad code type="+n);
			return;
		}
		iCodeType = n;
	}
  public static boolean isMainFlac(){return iCodeType == CODE_MAIN;}
  public static boolean isRecordOnlyFlac(){return iCodeType == CODE_RECORDONLY;}
  public static boolean isSlopeFlac(){return iCodeType == CODE_SLOPE;}

  public static ColorInfo ciGravity = new ColorInfo("Gravity symbol", "Model", Color.green);

  public static void setNewFlacManager(){
		flacmanager = new FlacManager();
	}
  public static void setFlacManager(FlacManager x){
		flacmanager = x;
	}
  public static FlacManager getFlacManager(){
		return flacmanager;
	}
  public static BaseInfo getFlacInfo() {
    return(flacmanager.getFlacManagerFlacInfo());
  }

  public static ConfigInfo getConfigInfo() {
    return(flacmanager.getFlacManagerConfigInfo());
  }

  public static BaseInfo createNewMiniInfo() {
    return(flacmanager.createNewFlacManagerMiniInfo());
  }
  public static void setMiniInfo(BaseInfo bi) {
    flacmanager.setFlacManagerMiniInfo(bi);
  }
  public static BaseInfo getMiniInfo() {
    return(flacmanager.getFlacManagerMiniInfo());
  }

  public static BaseInfo getStructInfo() {
    return(flacmanager.getFlacManagerStructInfo());
  }

  public static BridgeInfo getBridgeInfo() {
    return(flacmanager.getFlacManagerBridgeInfo());
  }

  public static ViewPane getViewPane() {
    return(flacmanager.getFlacManagerViewPane());
  }

  public static Display getToolDisplay() {
    return(flacmanager.getFlacManagerToolDisplay());
  }

  public static BaseInfo getMatInfo() {
    return(flacmanager.getFlacManagerMatInfo());
  }

  public static BaseInfo getCppModelInfo(){
		return(flacmanager.getFlacManagerCppModelInfo());
	}

  public static void setViewPane(ViewPane vp) {
    flacmanager.setFlacManagerViewPane(vp);
  }
  public static void setToolDisplay(Display d) {
    flacmanager.setFlacManagerToolDisplay(d);
  }
  public static void setBridgeInfo(BridgeInfo bi) {
    flacmanager.setFlacManagerBridgeInfo(bi);
  }

  //im////////////////////////////////////////////////////////////////////////////
  //im Instance Methods
  //im////////////////////////////////////////////////////////////////////////////

  /** constructor for class FlacManager.
   */
  protected FlacManager() {
    Debug.messageConstructor("", this);
    setManager(this);
  }

  protected ConfigInfo getFlacManagerConfigInfo() {
    if (configinfo == null) configinfo = new ConfigInfo();
    return(configinfo);
  }

  protected BaseInfo getFlacManagerFlacInfo(){
    if (flacinfo == null) flacinfo = (BaseInfo)Convert.loadDynamicClass("flac500.gui.main.tools.flac.FlacInfo");
    return(flacinfo);
  }

  protected BaseInfo getFlacManagerMiniInfo() {
    return(miniinfo);
  }
  protected void setFlacManagerMiniInfo(BaseInfo bi) {
    miniinfo = bi;
  }
  /**
   * Creates a new object on each call rather than caching it; if the class can't be loaded, a
   * NullInfo is returned instead of null.
   */
  protected BaseInfo createNewFlacManagerMiniInfo() {
    BaseInfo mi = (BaseInfo)Convert.loadDynamicClass("flac500.gui.main.tools.mini.MiniInfo");
    if (mi == null) mi = new NullInfo();
    return(mi);
  }

  protected BaseInfo getFlacManagerStructInfo() {
    if (structinfo == null) structinfo = (BaseInfo)Convert.loadDynamicClass("flac500.gui.main.tools.struct.StructInfo");
    return(structinfo);
  }

  /**
   * Also hands the object to the base class through setBridge; the lazy creation in
   * getFlacManagerBridgeInfo does not.
   */
  protected void setFlacManagerBridgeInfo(BridgeInfo bi) {
    bridgeinfo = bi;
    setBridge(bi);
  }
  protected BridgeInfo getFlacManagerBridgeInfo() {
    if (bridgeinfo == null) bridgeinfo = new BridgeInfo();
    return(bridgeinfo);
  }

  protected ViewPane getFlacManagerViewPane() {
    return(viewpane);
  }
  protected void setFlacManagerViewPane(ViewPane vp) {
    viewpane = vp;
  }
  protected Display getFlacManagerToolDisplay() {
    if (tooldisplay == null) tooldisplay = new Display("FlacManager display");
    return(tooldisplay);
  }
  protected void setFlacManagerToolDisplay(Display d) {
    tooldisplay = d;
	}

  protected CppModelInfo getFlacManagerCppModelInfo(){
		if (cppmodelinfo == null) cppmodelinfo = new CppModelInfo();
		return(cppmodelinfo);
	}

  protected BaseInfo getFlacManagerMatInfo() {
    if (matinfo == null) matinfo = (BaseInfo)Convert.loadDynamicClass("flac500.gui.main.model.MatInfo");
    return(matinfo);
  }

  /**
   * Null until first requested, or until set through the matching setter.
   */
  protected BaseInfo flacinfo = null, miniinfo = null, structinfo = null, matinfo = null;
  protected ConfigInfo configinfo = null;
  protected BridgeInfo bridgeinfo = null;
  protected ViewPane viewpane = null;
  protected Display tooldisplay = null;
  protected CppModelInfo cppmodelinfo = null;

  //////////////////////////////////////////////////////////////////////////////

  protected static FlacManager flacmanager;

  /**
   * Saving and restoring both record the file and title in the main frame's savefilelist.
   */
  protected void notifyManagerSave(String s, String title){
    getMainFrame().savefilelist.addFile(s, title);
  }
  protected void notifyManagerRestore(String s, String title){
    getMainFrame().savefilelist.addFile(s, title);
  }


}
