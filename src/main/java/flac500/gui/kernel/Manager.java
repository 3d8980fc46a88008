/*
 * Keeps one Manager instance together with static shared state: console, console buffer, paths,
 * project record, view manager and a key flag. Most static methods forward to the instance's
 * protected hooks and return null or do nothing when no manager has been set, so setManager must
 * be called first for them to take effect. Subclasses override the hooks, whose defaults here
 * store fields, return null or do nothing. Console text is buffered by output and written by
 * outputFlush to the console, or to standard output when none is set.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.util.Debug;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/** Singleton manager of some top level things and data */
public abstract class Manager
{
  /**
   * Needs a manager set; with the default hook returning null the concatenation yields the text
   * "null".
   */
  public static String getCodeVersion() { return "" + manager.getManagerCodeVersion(); }
  public String getManagerCodeVersion() { return null; }
  public static String getHostVersionString() { return manager.getManagerHostVersionString(); }
  public String getManagerHostVersionString() { return null; }
  protected static Manager manager;
  public static void setManager(Manager m) { manager = m; }
  public static Manager getManager() { return manager; }
  
  public static UnitInfo getUnitInfo()
  {
    if (manager != null) return manager.getManagerUnitInfo();
    else return null;
  }
  public static BatchPane getBatch() 
  {
    if (manager != null) return manager.getManagerBatch(); 
    else return null;
  }
  public static void setBatch(BatchPane b)
  {
    if (manager != null) manager.setManagerBatch(b);
  }
  public static Bridge getBridge()
  {
    if (manager != null) return manager.getManagerBridge(); 
    else return null;
  }
  public static void setBridge(Bridge b)
  {
    if (manager != null) manager.setManagerBridge(b);
  }
  public static void createSplash(Icon iiSplash,String title)
  {
    if (manager != null) manager.createManagerSplash(iiSplash,title);
  }
  public static void destroySplash()
  {
    if (manager != null) manager.destroyManagerSplash();
  }
  public static void setStatus(String x)
  {
    if (manager != null) manager.setManagerStatus(x);
  }
  public static JLabel getMainStatus()
  { 
    if (manager != null) return manager.getManagerMainStatus(); 
    else return null;
  }
  
  protected static boolean havekey;
  
  public static boolean isHaveKey()
  {
    return havekey;
  }
  
  public static void setHaveKey(boolean x)
  {
    havekey = x;
  }
  
  /** Console singleton */
  protected static Console pConsole = null;
  
  public static void setConsole(Console c)
  {
    pConsole = c;
  }
  
  public static Console getConsole()
  {
    // A default Console is created on first request.
    if (pConsole == null) setConsole(new Console());
    return pConsole;
  }
  
  /** Buffered display of info in console; null flushes the buffer */
  public static void output(String x)
  {
    // Passing null flushes the buffer instead of appending.
    if (x == null) outputFlush();
    else {
      if (sbConsole == null) sbConsole = new StringBuffer(2500);
      sbConsole.append(x);
      // The buffer is written once it passes 2000 characters: 1500 then 600 more gives 2100 and a
      // flush of all of it.
      if (sbConsole.length() > 2000) outputFlush();
    }
  }
  
  /** Buffer of pending console messages */
  protected static StringBuffer sbConsole = null;
  public static void outputFlush()
  {
    if (sbConsole != null) {
      String x = sbConsole.toString();
      // Testing pConsole directly avoids getConsole creating a console just to print.
      if (pConsole == null) System.out.println(x);
      else getConsole().write(x);
      // Dropping the buffer lets the next output start a new one.
      sbConsole = null;
    }
  }
  
  /** Get current console prompt */
  public static String getPrompt()
  {
    if (pConsole == null) return null;
    else return pConsole.getPrompt();
  }
  
  /** Set console prompt */
  public static void setPrompt(String x)
  {
    if (pConsole == null) return;
    else pConsole.setPrompt(x);
  }

  protected static ProjectRecordFace projrecord;
  protected static ViewManager vmShow;  
  /**  Get the main frame  **/
  public static MainFrame getMainFrame() { if (manager != null) return manager.getManagerMainFrame(); else return null; }
  public static void setMainFrame(MainFrame mf) { if (manager != null) manager.setManagerMainFrame(mf); }
  
  public static ProjectRecordFace getProjectRecord() { return projrecord; }
  public static void setProjectRecord(ProjectRecordFace pt) { projrecord = pt; }
  
  public static ViewManager getViewManager() { return vmShow; }
  public static void setViewManager(ViewManager vm) { vmShow = vm; }

  protected static String itascapath;
  protected static String guipath;
  protected static String currentpath = null;
  
  public static String getGUIPath() { return guipath; }
  
  public static String getItascaPath() { return itascapath; }
  
  /** Set the Itasca path (with the system's separators) and the GUI path below it */
  public static void setItascaGUIPath(String path,String gui)
  {
    StringBuffer sb = new StringBuffer();
    // Forward slashes become the system's separator and a trailing separator is added; for
    // example, on Windows "C:/Itasca" with gui "gui" gives "C:\Itasca\" and "C:\Itasca\gui". An
    // empty path stays empty, so guipath equals gui.
    for (int i = 0; i < path.length(); i++) if (path.charAt(i) == '/') sb.append(File.separatorChar); else sb.append(path.charAt(i));
    if (sb.length() > 0 && sb.charAt(sb.length()-1) != File.separatorChar) sb.append(File.separatorChar);
    itascapath = sb.toString();
    guipath = sb.toString() + gui;
  }
  
  /** Get the current path in the shell */
  public static String getCurrentPath() { return currentpath; }
  
  /** Set the current path in the shell without updating the shell */
  public static void setCurrentPath0(String s) { currentpath = s; }
  
  /** Set the current path in the shell */
  public static void setCurrentPath(String s)
  {
    // s must be non-null when a path is set; an unchanged path sends nothing.
    if (currentpath != null && s.equals(currentpath)) return;
    setCurrentPath0(s);
    // Needs a bridge set, since getBridge returns null otherwise.
    getBridge().commandPush("sys cd " + s + " ;$");
  }
  
  public static void notifySaveFile(boolean save,String s,String title)
  {
    if (manager != null) {
      if (save) manager.notifyManagerSave(s,title);
      else manager.notifyManagerRestore(s,title);
    }
  }
  
  protected UnitInfo unitinfo = null;
  protected BatchPane batch = null;
  protected Bridge bridge = null;
  protected JFrame dSplash;
  protected JLabel lSplashStatus;
  protected JLabel lMainStatus;
  
  protected MainFrame mainframe = null;
  
  protected Manager()
  {
	  super();
    Debug.messageConstructor("",this);
    lSplashStatus = new JLabel(" ");
    lMainStatus = new JLabel(" ");
    // Each new Manager resets the shared current path to the working directory plus a backslash.
    currentpath = System.getProperty("user.dir")  + "\\";
  }
  
  protected UnitInfo getManagerUnitInfo() 
  {
    // UnitInfo is created on first request and then reused.
    if (unitinfo == null) unitinfo = new UnitInfo();
    return unitinfo;
  }
  
  protected BatchPane getManagerBatch() 
  {
    return batch; 
  }
  
  protected void setManagerBatch(BatchPane b)
  {
    batch = b;
  }
  
  protected Bridge getManagerBridge()
  {
    return bridge; 
  }
  
  protected void setManagerBridge(Bridge b)
  {
    bridge = b;
  }
  
  protected void setManagerStatus(String x)
  {
    // Status goes to the splash label while the splash exists; otherwise only once a bridge and
    // console exist, and is dropped before that.
    if (dSplash != null) lSplashStatus.setText(x);
    else if (getBridge() != null && pConsole != null) lMainStatus.setText(x);
  }
  
  protected void createManagerSplash(Icon iiSplash,String title)
  {
    dSplash = new JFrame(title);
    /**@todo Handle main_frame null pointer */
    dSplash.setIconImage(getMainFrame().getIconImage());
    Ui.setLookAndFeel(2,dSplash);
    JPanel2 p = new JPanel2(new BorderLayout());
    if (iiSplash != null) p.add(new JLabel(iiSplash),BorderLayout.CENTER);
    p.add(lSplashStatus,BorderLayout.SOUTH);
    dSplash.getContentPane().add(p);
    dSplash.pack();
    Ui.centerWindow(dSplash);
    dSplash.setVisible(true);
    dSplash.requestFocus();
  }
  
  protected void destroyManagerSplash()
  {
    if (dSplash != null) {
      dSplash.setVisible(false);
      dSplash.dispose();
      // Clearing dSplash makes later status text go to the main status label.
      dSplash = null;
    }
  }
  
  protected JLabel getManagerMainStatus()
  {
    return lMainStatus;
  }
  
  /**  Get the main frame  **/
  protected MainFrame getManagerMainFrame() { return mainframe; }
  protected void setManagerMainFrame(MainFrame mf) {  mainframe = mf; }
  /**
   * Save and restore notifications do nothing unless a subclass overrides them.
   */
  protected void notifyManagerSave(String s,String title){}
  protected void notifyManagerRestore(String s,String title){}
}
