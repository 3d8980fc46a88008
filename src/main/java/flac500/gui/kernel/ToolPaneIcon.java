/*
 * A tool-box icon that opens a ToolPane named by class. On first use, execute loads that class by
 * reflection, keeps the instance in tp, refreshes its tree and makes it the main frame's current
 * tool. A failed load sets tpclassname to null, so later execute calls return at once and never
 * retry.
 */
package flac500.gui.kernel;

import flac500.gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.Icon;

public class ToolPaneIcon extends TBIcon
   {

   public ToolPane tp;
   public String   tpclassname;

   public ToolPaneIcon(String className,String x,Icon i,String tip,char shortkey,String file)
      {
      super(x,i,tip,shortkey,file);
      tpclassname=className;
      }

   public void resetState()
      {
      if (tp!=null)  tp.resetState();
      }

   // instantiates the tool pane by class name; clears tpclassname on failure
   public void loadClass()
      {
      Class cls=null;

      try {
      cls=Class.forName(tpclassname);
      } catch (ClassNotFoundException e) { e.printStackTrace(); tpclassname=null; return; }

      if (cls==(Class)null)  { System.err.println("Class not found:"+tpclassname); tpclassname=null; return; }

      try {
      // Needs a public no-argument constructor. A class that is not a ToolPane throws a
      // ClassCastException, which is not caught here.
      tp=(ToolPane)cls.newInstance();
      } catch (IllegalAccessException e1) { e1.printStackTrace(); tpclassname=null; return; }
      catch (InstantiationException e2) { e2.printStackTrace(); tpclassname=null; return; }
      }

   public void saveState(BufferedWriter bw,int level)
      {
      }

   public void restoreState(Parser p,int level) throws IOException
      {
      }

   public void execute()
      {
      if (tpclassname==null)  return;

      if (tp==null)
         loadClass();

      // Reached with tp still null only when the load above has just failed.
      if (tp==null)  return;

      tp.updateTree();
      Manager.getMainFrame().setTool(tp);
      }
   }
