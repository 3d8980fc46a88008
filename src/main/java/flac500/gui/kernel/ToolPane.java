/*
 * Base panel for one interactive tool. It gives do-nothing or fixed defaults for the tool
 * lifecycle (create, execute, cancel, finish, reset, drawing, range computation) and empty mouse,
 * motion and key listener methods, so a subclass overrides only what it needs. Its state is a
 * one-shot ready flag plus name, title and help-file strings. init and verifyToolCreated run
 * createTool lazily and at most once per instance; what the other hooks do is left to subclasses.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.util.RVect;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class ToolPane extends JPanel implements MouseListener, MouseMotionListener, KeyListener
   {
   /**
    * Set to true before createTool runs, so a createTool that calls verifyToolCreated again does
    * not create the tool twice.
    */
   private boolean toolready=false;

   // need to set these for each specific tool pane
   private String sName="unnamed";
   private String sTitle="untitled";
   private String sHelpFile=null;

   /**
    * Overrides Component.getName and setName, so the tool's name is held in sName rather than in
    * the component's own name.
    */
   public String getName() { return sName; }
   public void   setName(String x) { sName=x; }
   public String getTitle() { return sTitle; }
   public void   setTitle(String x) { sTitle=x; }
   public String getHelpFile() { return sHelpFile; }
   public void   setHelpFile(String x) { sHelpFile=x; }
   public boolean isToolReady()    { return toolready; }

   /**
    * Always reports true; creation itself returns nothing to pass on.
    */
   public boolean init()
      {
      verifyToolCreated();
      return true;
      }

   // creates the tool only once
   public void verifyToolCreated()
      {
      if (!toolready)
         {
         toolready=true;
         createTool();
         }
      }

   /**
    * No view by default, so callers must handle null.
    */
   public ViewPane getViewPane()
      {
      return null;
      }

   public void createTool()   // general init tasks, before adding specific menu items
      {
      }

   public void finish()
      {
      }

   public void restoreModel()
      {
      }

   public void addToModel(Object mi)
      {
      }

   public void repaintView()
      {
      }

   public void resetState()
      {
      }

   public void drawTools(Graphics g)
      {
      }

   public boolean useBatch()
      { return true; }

   public boolean editBatch()
      { return true; }

   public String getExecuteButtonText()
      { return null; }

   public boolean useExecute()
      { return true; }

   // record the x,y range touched by this activity
   public void computeRange(RVect uppermost, RVect lowermost)
      {
      }

   /**
    * The default never blocks execution.
    */
   public boolean verifyExecution()
      {
      return true;
      }

   public void updateTree()
      {
      }

   public void execute()
      {
      }

   public void cancel()
      {
      }

//===================================================
// Mouse interface
//===================================================

   public void mouseClicked(MouseEvent e)
      {
      }
   public void mouseEntered(MouseEvent e)
      {
      }
   public void mouseExited(MouseEvent e)
      {
      }
   public void mousePressed(MouseEvent e)
      {
      }
   public void mouseReleased(MouseEvent e)
      {
      }
   public void mouseMoved(MouseEvent e)
      {
      }
   public void mouseDragged(MouseEvent e)
      {
      }

//===================================================
// Keyboard interface
//===================================================

   public void keyTyped(KeyEvent e)
      {
      }
   public void keyReleased(KeyEvent e)
      {
      }
   public void keyPressed(KeyEvent e)
      {
      }

//===================================================
// End Keyboard interface
//===================================================
   }
