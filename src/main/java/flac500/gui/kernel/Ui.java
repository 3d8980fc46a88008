/*
 * Static helpers shared by the GUI: busy and file dialogs, window centring, look-and-feel and font
 * changes, help pages, message and confirm dialogs, small value editors, file operations relative
 * to the project folder, popup placement and GIF export of a component. initialize must run before
 * the file dialog methods, because they all use the shared FileDialog fd. Message and confirm
 * dialogs requested off the Swing event thread are run on it with invokeAndWait, so the caller
 * blocks until the user answers.
 */
package flac500.gui.kernel;

import flac500.gui.util.Convert;
import flac500.gui.util.GIFEncoder;
import flac500.gui.util.RVect;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class Ui
   {
   public static boolean confirmQuit=true;
   public static boolean confirmNew =true;

   /**
    * One dialog serves every open and save call, so the directory chosen last is where the next
    * dialog starts.
    */
   public static FileDialog fd;
   public static int iJPEGQuality=75;
   public static WaitDialog wdBusy;

   public static void initialize()
      {
      // Without a main frame, a new JFrame that is never shown owns the dialogs, so they can still
      // be built.
      if (Manager.getMainFrame() != null)
         {
         wdBusy = new WaitDialog("   Busy . . .");
         fd=new FileDialog(Manager.getMainFrame(),"");
         }
      else
         {
         JFrame frame = new JFrame();
         wdBusy = new WaitDialog(frame, "   Busy . . .");
         fd=new FileDialog(frame,"");
         }
      // Keeps the busy dialog's x position but puts it 10 pixels below the top of the screen.
      wdBusy.setLocation(wdBusy.getLocation().x, 10);
      // Starts in the working directory; a backslash is appended as the separator.
      fd.setDirectory(System.getProperty("user.dir")+'\\');
      }

   public static Icon loadImage(String name)
      {
      Icon icon = new ImageIcon2(name);
      // new never yields null, so only the height test matters; a negative height is taken as an
      // image that failed to load.
      if (icon == null || icon.getIconHeight() < 0)
         return null;
      return icon;
      }

   public static void centerWindow(Component c)
      {
      // Example: a 1920x1080 screen and a 400x300 window give (760,390); nothing clamps the
      // result, so a window larger than the screen gets negative coordinates.
      Dimension sd=Toolkit.getDefaultToolkit().getScreenSize();
      c.setLocation((sd.getSize().width-c.getSize().width)/2,
                    (sd.getSize().height-c.getSize().height)/2);
      }

   public static void centerWindow(Window w, Component c)
      {
      // Example: owner at (100,50), size 800x600, and c of 400x300 give (300,200); the gap is
      // clamped at 0, so a c larger than the owner lands on the owner's top-left corner.
      c.setLocation( w.getLocation().x + Math.max(0,w.getSize().width-c.getSize().width)/2,
                     w.getLocation().y + Math.max(0,w.getSize().height-c.getSize().height)/2);
      }

   public static void setLookAndFeel(int laf,Component c)
      {
      String name;
      // Codes 0, 1 and 2 pick Metal, Motif and Windows; any other code returns without changing
      // anything.
      if(laf==0)
         name="javax.swing.plaf.metal.MetalLookAndFeel";
      else
         if(laf==1)
            name="com.sun.java.swing.plaf.motif.MotifLookAndFeel";
         else
            if(laf==2)
               name="com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
            else
               return;

      setLookAndFeel(name,c);
      }

   /**
    * Climbs the parent chain to the nearest Frame; a null component or one with no Frame above it
    * yields the main frame.
    */
   public static Frame getParentFrame(Component c)
      {
      for (; c !=null && !(c instanceof Frame); )
         c = c.getParent();
      if (c==null)
         return Manager.getMainFrame();
      else
         return (Frame)c;
      }

   /**
    * Rewrites every FontUIResource in the defaults. An empty name, or a style or size of zero or
    * less, keeps that part of each current font. Example: setUIFont("",0,14) keeps each face and
    * style and sets all sizes to 14.
    */
   public static void setUIFont(String name,int style,int size)
      {
      Enumeration keys=UIManager.getDefaults().keys();
      while(keys.hasMoreElements())
         {
         Object key=keys.nextElement();
         Object value=UIManager.get(key);
         if(value instanceof FontUIResource)
            {
            FontUIResource ft=(FontUIResource)value;
            String fontName;
            if(name.equals(""))
               fontName=ft.getFontName();
            else
               fontName = name;
            int fontStyle;
            if(style <= 0)
               fontStyle=ft.getStyle();
            else
               fontStyle = style;
            int fontSize;
            if(size <= 0)
               fontSize=ft.getSize();
            else
               fontSize = size;
            UIManager.put(key,new FontUIResource(fontName,fontStyle,fontSize));
            }
         }
      }

   /**
    * Puts f in place of each default whose face name equals oldfontname exactly; defaults with
    * other faces stay as they are.
    */
   public static void replaceDefaultFont(String oldfontname,FontUIResource f)
      {
      Enumeration keys=UIManager.getDefaults().keys();
      while(keys.hasMoreElements())
         {
         Object key=keys.nextElement();
         Object value=UIManager.get(key);
         if(value instanceof FontUIResource)
            {
            FontUIResource ft=(FontUIResource)value;
            if ( !ft.getFontName().equals(oldfontname) )
               continue;

            UIManager.put(key,f);
            }
         }
      }

   /**
    * Installs the look and feel, then refreshes c's whole component tree so existing components
    * repaint in it; any exception is only printed.
    */
   public static void setLookAndFeel(String name,Component c)
      {
      try
         {
         UIManager.setLookAndFeel(name);
         SwingUtilities.updateComponentTreeUI(c);
         }
      catch(Exception e)
         {
         e.printStackTrace();
         }
      }

   /**
    * Walks from c up through all its parents and returns true if any JComponent on the way is
    * double buffered; with show set, it prints each ancestor's class and, for JComponents, their
    * flag.
    */
   public static boolean isDoubleBuffered( JComponent c,boolean show )
      {
      boolean any=false;
      Container cc=c;

      if (show)
         {
         System.out.println("Show component ancestry:");
         System.out.println("BufState Class name");
         }
      do
         {
         if (cc instanceof JComponent)
            {
            boolean flag = ((JComponent) cc ).isDoubleBuffered ();
            any |= flag;
            if (show)
               System.out.print(" [" + flag +"] ");
            }

         if (show)    System.out.println(cc.getClass());

         cc=cc.getParent();
         } while (cc !=null);
      
      return any;
      }

   private static HelpViewer  helpview;

   /**
    * The viewer is built on first request and then reused for every help call.
    */
   public static HelpViewer getHelpViewer()
      {
      if (helpview==null)
         {
         helpview=new HelpViewer();
         // helpview is assigned before this call because setHelpHome calls getHelpViewer, which
         // would otherwise recurse without end.
         setHelpHome("index.htm");
         }

      return helpview;
      }

   public static void setHelpHome(String page)
      {
      // For example, page "a.htm" gives "file:" + GUI path + "\help\a.htm" (separators of the system).
      getHelpViewer().setHome("file:"+Manager.getGUIPath()+File.separator+"help"+File.separator+page);
      }

   /**
    * A null page is ignored; after the page is shown, the main frame is repainted.
    */
   public static void showHelpPage(String page)
      {
      if (page==null)   return;
      getHelpViewer().showPage("file:"+Manager.getGUIPath()+File.separator+"help"+File.separator+page);
      Manager.getMainFrame().repaint();
      }

   public static void showHelpPdf()
      {
      getHelpViewer().showPdf();
      }

   static String sDialogTitle   =null;
   static String sDialogMessage =null;
   static int    iDialogType=0;

   /**
    * Runs the dialog directly on the event thread; from any other thread it queues it and waits,
    * so the caller resumes only after the dialog closes. Interruption and exceptions raised inside
    * the dialog are printed, not thrown.
    */
   public static void showMessageDialog(String title,String msg,int type)
      {
      if ( SwingUtilities.isEventDispatchThread() )   // if dispatch thread, call now
         showMessageDialogUnsafe(title, msg, type);
      else   // must wait until it's safe to add to dispatch queue
         try
            {
            SwingUtilities.invokeAndWait(new RunMessageData(title, msg, type));
            }
         catch (InterruptedException e)
            {
            e.printStackTrace();
            }
         catch (InvocationTargetException e2)
            {
            e2.printStackTrace();
            }
      }

   /**
    * Calls JOptionPane with no thread check, so callers off the event thread go through
    * showMessageDialog instead.
    */
   public static void showMessageDialogUnsafe(String title,String msg,int type)
      {
      JOptionPane.showMessageDialog(Manager.getMainFrame(),msg,title,type);
      }

   public static void warningDialog(String title,String msg)
      {
      showMessageDialog(title,msg,JOptionPane.WARNING_MESSAGE);
      }

   public static void messageDialog(String title,String msg)
      {
      showMessageDialog(title,msg,JOptionPane.INFORMATION_MESSAGE);
      }

   /**
    * True only when the pressed button equals ok; closing the window gives CLOSED_OPTION, which
    * differs from the OK and YES values passed by confirmDialog and confirmDialogYes.
    */
   public static boolean confirmMessageDialogUnsafe(String title,String msg,int options,int ok)
      {
      int x = JOptionPane.showConfirmDialog(Manager.getMainFrame(),msg,title,options,JOptionPane.QUESTION_MESSAGE);
      return x==ok;
      }

   public static boolean confirmMessageDialog(String title,String msg,int options,int ok)
      {
      if ( SwingUtilities.isEventDispatchThread() )   // if dispatch thread, call now
         {
         return confirmMessageDialogUnsafe(title,msg,options,ok);
         }

      // The Runnable carries the answer back because invokeAndWait returns nothing.
      RunConfirmData rcd=new RunConfirmData(title,msg,options,ok);
      try
         {
         SwingUtilities.invokeAndWait(rcd);
         }
      catch (InterruptedException e)
         {
         e.printStackTrace();
         }
      catch (InvocationTargetException e)
         {
         e.printStackTrace();
         }

      // After an interrupted or failed wait, this is whatever rcd holds at that point.
      return rcd.getReturn();
      }

   public static boolean confirmDialog(String title,String msg)
      {
      return confirmMessageDialog(title,msg,JOptionPane.OK_CANCEL_OPTION,JOptionPane.OK_OPTION);
      }

   public static boolean confirmDialogYes(String title,String msg)
      {
      return confirmMessageDialog(title,msg,JOptionPane.YES_NO_OPTION,JOptionPane.YES_OPTION);
      }

   // =========================================
   // Simple dialogs, please use where possible
   // =========================================

   public static float editFloatDialog(String title,String name,float v,String help)
      {
      // Passing -1,-1 leaves the dialog where InputDialog puts it, since placement happens only
      // when x>=0.
      return editFloatDialog(title,name,-1,-1,v,help);
      }

   public static float editFloatDialog(String title,String name,int x,int y,float v,String help)
      {
      InputDialog d=new InputDialog(title,name,""+v,2,1);

      // x and y are offsets from the main frame's top-left corner. Example: frame at (200,100)
      // with x=50, y=30 puts the dialog at (250,130).
      if (x>=0)
         d.setLocation(Manager.getMainFrame().getLocation().x+x,Manager.getMainFrame().getLocation().y+y);

      d.setHelpFile(help);
      d.setVisible(true);
      // Cancel returns the original v; OK parses the entered text with Convert.getFloat.
      if (d.resultOkay())
         return Convert.getFloat(d.getValue());
      else
         return v;
      }

   public static int editIntDialog(String title,String name,int v,int cancel,String help)
      {
      return editIntDialog(title,name,-1,-1,v,cancel,help);
      }

   public static int editIntDialog(String title,String name,int x,int y,int v,int cancel,String help)
      {
      InputDialog d=new InputDialog(title,name,""+v,1,1);

      if (x>=0)
         d.setLocation(Manager.getMainFrame().getLocation().x+x,Manager.getMainFrame().getLocation().y+y);

      d.setHelpFile(help);
      d.setVisible(true);
      // Cancel returns the caller's cancel value rather than v, so a caller can tell a cancel from
      // an unchanged entry.
      if (d.resultOkay())
         return Convert.getInt(d.getValue());
      else
         return cancel;
      }

   public static String editStringDialog(String title,String name,String v,int width,String help)
      {
      return editStringDialog(title,name,-1,-1,v,width,help);
      }

   public static String editStringDialog(String title,String name,int x,int y,String v,int width,String help)
      {
      InputDialog d=new InputDialog(title,name,v,0,0,width);

      if (x>=0)
         d.setLocation(Manager.getMainFrame().getLocation().x+x,Manager.getMainFrame().getLocation().y+y);

      d.setHelpFile(help);
      d.setVisible(true);
      // null means the user cancelled.
      if (d.resultOkay())
         return d.getValue();
      return null;
      }

   public static boolean editRVectDialog(String name,RVect v,String help)
      {
      return editRVectDialog(name,-1,-1,v,help);
      }

   public static boolean editRVectDialog(String name,int x,int y,RVect v,String help)
      {
      XYDialog d=new XYDialog(name,v);

      if (x>=0)
         d.setLocation(Manager.getMainFrame().getLocation().x+x,Manager.getMainFrame().getLocation().y+y);

      d.setHelpFile(help);
      d.setVisible(true);
      // v is overwritten in place only on OK, through getVector; the boolean tells the caller
      // whether that happened.
      if (d.resultOkay())
         {
         d.getVector(v);
         return true;
         }
      return false;          // v, the input point, is not changed
      }

   public static void deleteFile(String x)
      {
      // Null or empty names are ignored; a relative name is resolved in the project folder.
      if (x==null || x.length()==0)  return;
      // The result of delete is ignored.
      File f=new File(inProject(x));
      if (f.exists())  f.delete();
      }

   /**
    * True means only that the source existed; renameTo's result is not checked. Relative names
    * are looked up in the project folder, as in doesFileExist.
    */
   public static boolean renameFile(String x1,String x2)
      {
      if (x1==null || x1.length()==0)  return false;
      if (x2==null || x2.length()==0)  return false;
      x1=inProject(x1);
      x2=inProject(x2);
      File f=new File(x1);
      if (f.exists())
         {
         f.renameTo(new File(x2));
         return true;
         }
      return false;
      }

   /**
    * A relative name is looked up in the project folder; without a main frame or a project,
    * relative to the working directory.
    */
   private static String inProject(String x)
      {
      // The project path is joined to x as is, so it must end with a separator: a project path
      // ending in "\" plus "a.dat" gives that folder's a.dat.
      if (new File(x).isAbsolute() || Manager.getMainFrame()==null || Manager.getMainFrame().getProjectPath()==null)  return x;
      return Manager.getMainFrame().getProjectPath()+x;
      }

   public static boolean doesFileExist(String x)
      {
      if (x==null || x.length()==0)  return false;
      File f=new File(inProject(x));
      return f.exists();
      }

   /**
    * The name is resolved against path and never against the project folder; a null path makes
    * File use x alone.
    */
   public static boolean doesFileExist(String path,String x)
      {
      if (x==null || x.length()==0)  return false;
      File f=new File(path,x);
      return f.exists();
      }

   /**
    * Deletes each plain file in path whose name starts with the part of name before its first dot
    * and ends with ext. Example: name "run.sav" with ext ".png" removes "run.png" and
    * "runner.png", but not "run.sav".
    */
   public static void deletePrefixedFiles(String path,String name,String ext)
      {
      if(path==null)   path=Manager.getCurrentPath();
      // An empty path means the working directory.
      if(path.equals("") || path==null)   path=".";
      int dot=name.indexOf(".");
      if(dot>=0)	      name=name.substring(0,dot);

      File dir=new File(path);
      String[] names=dir.list();

      // list returns null when path is not a readable directory; nothing is deleted then.
      if(names==null)   return;

      for(int i=0; i<names.length; i++)
         {
         if(names[i].startsWith(name) && names[i].endsWith(ext))
            {
            File fd=new File(path,names[i]);
            // Directories whose names match are left alone.
            if(fd.isFile())
               fd.delete();
            }
         }

      }

   public static String openLoadFileDialog(String mask,String autoext,boolean addpath)
      {
      return openFileDialog("Open",FileDialog.LOAD,mask,autoext,addpath);
      }

   public static String openLoadFileDialog(String title,String mask,String autoext,boolean addpath)
      {
      return openFileDialog(title,FileDialog.LOAD,mask,autoext,addpath);
      }

   public static String openSaveFileDialog(String title,String mask,String autoext,boolean addpath,boolean verify)
      {
      String fn=openFileDialog(title,FileDialog.SAVE,mask,autoext,addpath);
      if(fn==null)   return null;

      // With verify, an existing file must be confirmed with OK, or null is returned. When addpath
      // is false, doesFileExist looks for the bare name in the project folder.
      if(verify)
         {
         if (doesFileExist(fn) && !confirmDialog("Warning","Filename ["+fn+"] already exists.\nOverwrite?"))  return null;
         }
      return fn;
      }

   public static String openSaveFileDialog(String mask,String autoext,boolean addpath,boolean verify)
      {
      return openSaveFileDialog("Save",mask,autoext,addpath,verify);
      }

   /**
    * Uses the shared fd, so initialize must have run first; the AWT FileDialog is modal, so
    * setVisible returns only once the user has chosen or cancelled.
    */
   public static String openFileDialog(String title,int mode,String mask,String autoext,boolean addpath)
      {
      fd.setTitle(title);
      fd.setFile(mask);
      fd.setMode(mode);
      fd.setVisible(true);

      String fn=fd.getFile();

      if(fn==null) { return null; }

      fn=fn.trim();

      if(fn.equals("")) { return null; }

      // The extension is added only when the name has no dot at all: "data" with ".txt" becomes
      // "data.txt", but "my.data" stays as typed.
      if(autoext!=null)
         {
         int dot=fn.indexOf('.');
         if(dot<0)   fn+=autoext;
         }

      if(addpath)
         return fd.getDirectory()+fn;
      else
         return fn;
      }

   /**
    * Returns an empty string before initialize, and the working directory plus a backslash while
    * the dialog has no directory.
    */
   public static String getFileDialogPath()
      {
      if(fd==null)   return "";

      String dir=fd.getDirectory();

      if(dir==null)
         dir=System.getProperty("user.dir")+'\\';

      return dir;
      }

   static public void warnIfNotEventThread()
      {
      }

   static public void showPopup(JPopupMenu pm,Component c,MouseEvent e)
      {
      showPopup(pm,c,e.getX(),e.getY());
      }
   /**
    * Shifts the popup up or left so it stays on screen, keeping a 30-pixel margin at the bottom.
    * Example: screen height 1080, popup top at screen y 900 with height 200 gives a bottom of
    * 1100, which exceeds 1050, so dy=-50.
    */
   static public void showPopup(JPopupMenu pm,Component c,int px,int py)
      {
      Dimension sd=Toolkit.getDefaultToolkit().getScreenSize();
      int y=py+c.getLocationOnScreen().y+pm.getSize().height;
      int dy=0;
      if (y>sd.getSize().height-30)
         dy=sd.getSize().height-30-y;
      // The right edge gets no margin; only the screen width limits it.
      int x=px+c.getLocationOnScreen().x+pm.getSize().width;
      int dx=0;
      if (x>sd.getSize().width)
         dx=sd.getSize().width-x;
      pm.show(c,px+dx,py+dy);
      }

   static public boolean saveComponentAsGIF(Component c,String fname)
      {
      return saveComponentAsGIF( c, fname, c.getSize().width, c.getSize().height);
      }

   /**
    * Always returns true, whatever the save does; only saveComponentAsGIFUnsafe's own result
    * reflects errors, and that result is not passed on.
    */
   static public boolean saveComponentAsGIF(Component c,String fname,int dx,int dy)
      {
      if ( SwingUtilities.isEventDispatchThread() )   // if dispatch thread, call now
         saveComponentAsGIFUnsafe( c, fname, dx, dy);
      else   // must wait until it's safe to add to dispatch queue
         try
            {
            SwingUtilities.invokeAndWait(
               new Runnable()
               {
               public void run()
                  {
                  saveComponentAsGIFUnsafe( c, fname, dx, dy);
                  }
               }
            );
            }
         catch (InterruptedException e)
            {
            e.printStackTrace();
            }
         catch (InvocationTargetException e2)
            {
            e2.printStackTrace();
            }
      return true;
      }

      static public boolean saveComponentAsGIFUnsafe(Component c,String fname,int dx,int dy)
      {
      // Null arguments and sizes of zero or less are rejected before any file is created.
      if (c==null || fname==null || dx<=0 || dy<=0)
         {
         System.err.println("RunSaveImageGIF - parameters bad: size "+dx+","+dy);
         return false;
         }

      OutputStream output = null;

      try
         { 
         // The component paints itself into an offscreen image of dx by dy; Component.createImage
         // returns null for a component that is not displayable.
         BufferedImage bi=(BufferedImage)c.createImage( dx, dy);
         c.paint(bi.createGraphics());
         
         // The file is opened only after painting, and the finally block closes it whether
         // encoding succeeds or throws.
         output = new BufferedOutputStream(new FileOutputStream(fname) );
         (new GIFEncoder(bi) ).Write(output);
    
         }
      catch (IOException ioe)
         {
         System.err.println(""+ioe);
         messageDialog("Save error",""+ioe+"\nSave canceled.");
         return false;
         }
      catch (AWTException awte)
         {
         System.err.println(""+awte);
         messageDialog("Save error",""+awte+"\nSave canceled.");
         return false;
         }
      finally
         {
         // Returning false from finally replaces any earlier result, so a failed close turns a
         // successful save into false.
         try
            {
            if (output != null)
               output.close();
            }
         catch (IOException closeException)
            {
            messageDialog("Save close error",""+closeException+"\nSave canceled.");
            return false;
            }
          }
      return true;
      }
   }
