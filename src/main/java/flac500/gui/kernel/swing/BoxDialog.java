/*
 * Builds a modal dialog with a caller's pane in the center and an exit row of OK, Cancel and, when
 * a help page is set, Help along the bottom. The pane is either given directly or named by class
 * and built later by setup(). Buttons and the Enter, Escape and F1 keys all lead to runOk,
 * runCancel and runHelp. The shared result field starts at RESULT_CANCEL and becomes RESULT_OKAY
 * only when runOk passes the pane's verification, so callers read resultOkay() once the dialog is
 * hidden.
 */
package flac500.gui.kernel.swing;

import flac500.gui.kernel.Manager;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.VerifyFace;
import flac500.gui.main.set.BasePane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class BoxDialog extends JDialog
	implements	ActionListener,KeyListener,WindowListener
{   public String sOK = " OK ";
    public static final String sCancel = "Cancel";
    public static final String sHelp = "Help";
    public static String sOKTip = "Exit dialog with changes";
    public static final String sCancelTip = "Exit dialog and cancel changes";
    public static final String sHelpTip = "Show help information";
    private JButton2 bOK,bCancel,bHelp;
    private JPanel2 pExit = new JPanel2();
    private Container top;
    private String topname;
    public JTextArea2 ta = null;
    public JScrollPane sp = null;
    public final static int RESULT_CANCEL = -1;
    public final static int RESULT_OKAY = 0;
    /**
     * Set back to RESULT_CANCEL by runCancel and by closing the window.
     */
    public int result;
    private JPanel2 pp = new JPanel2(new BorderLayout());
    private String sHelpFile = null;
    public String getHelpFile()
    {	return sHelpFile;
    }
    /**
     * The Help button is added or removed only when the page switches between null and non-null,
     * so repeated calls with a page never add it twice.
     */
    public void setHelpFile(String x)
    {	if (x==null && sHelpFile!=null)		pExit.remove(bHelp);
    	else if (x!=null && sHelpFile==null)	pExit.add(bHelp);
    	sHelpFile = x;
    	repaint();
    } public BoxDialog()
    {	this(Manager.getMainFrame());
    }
    public BoxDialog(Frame frame)
    {	this(frame,null);
    } public BoxDialog(String title)
    {	this(Manager.getMainFrame(),title);
    } public BoxDialog(Frame frame,String title)
    {	this(frame,title,null,true);
    } public BoxDialog(String title,Container pane)
    {	this(Manager.getMainFrame(),title,pane);
    } public BoxDialog(Frame frame,String title,Container pane)
    {	this(frame,title,pane,true);
    } public BoxDialog(String title,Container pane,boolean packsize)
    {	this(Manager.getMainFrame(),title,pane,packsize);
    } public BoxDialog(Frame frame,String title,Container pane,boolean packsize)
    {	this(frame,title,pane,packsize,null);
    }
    /** "help" names the page shown by the Help button. */
    public BoxDialog(String title,Container topPane,boolean packsize,String help)
    {	this(Manager.getMainFrame(),title,topPane,packsize,help);
    } 
    /** The top pane will be created from its class name when setup() is called. */
    public BoxDialog(String title,String name,boolean packsize,String help)
    {	this(Manager.getMainFrame(),title,null,packsize,help);
    	// Set after the delegated constructor returns, which leaves the top pane null so setup()
    	// knows to build it from this class name.
    	topname = name;
    }
    /** The top pane can be null. */
    public BoxDialog(Frame frame,String title,Container topPane,
    			boolean packsize,String help)
    {	super(frame,title,true);
    	top = topPane;
    	result = RESULT_CANCEL;
    	pExit.add(bOK = new JButton2(sOK,this,sOKTip));
    	pExit.add(bCancel = new JButton2(sCancel,this,sCancelTip));
    	bHelp = new JButton2(sHelp,this,sHelpTip,'H');
    	// bHelp is created just above because sHelpFile is still null here, so a non-null help
    	// page makes setHelpFile add that button to the exit row.
    	setHelpFile(help);
    	setTopPane(top);
    	pp.add(pExit,BorderLayout.SOUTH);
    	super.getContentPane().add(pp);
    	// Only components present now get key listeners; a pane added later needs its own call, as
    	// setup() makes.
    	applyDialogKeyListeners(pExit,this);
        applyDialogKeyListeners(super.getContentPane(),this);
    	if (packsize) pack();
    	else
    	{	Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
    		// Without packing the dialog takes half the screen each way, e.g. 1920 by 1080 gives
    		// 960 by 540.
    		setSize(sd.getSize().width/2,sd.getSize().height/2);
    	}
    	Ui.centerWindow(this);
    	addWindowListener(this);
    } /** Give each control key listeners, except for text areas,
    *  so that the dialog key bindings are captured. */
    public void applyDialogKeyListeners(Container c,KeyListener kl)
    {	Component[] cl = c.getComponents();
    	 // Walks the component tree depth first; a JTextArea gets no listener and its children are
    	 // not visited, so Enter there reaches the text area rather than runOk, while
    	 // non-focusable containers are still searched.
    	 for (int i=0; i<cl.length; i++)
    	{	if (cl[i].isFocusable())
    	 	{	if (cl[i] instanceof JTextArea) continue;
    	 		else cl[i].addKeyListener(kl);
    	 	}
    	 	if (cl[i] instanceof Container)
    	  		applyDialogKeyListeners((Container)cl[i],kl);
    	 }
    }
    public Container getTopPane()
    {	return top;
    } public void setTopPane(Container pane)
    {	if (top!=null)	pp.remove(top);
	// Removing the old pane first leaves the center with just the new one, or empty for null; no
	// key listeners are added here.
	top = pane;
	if (top!=null)	pp.add(top,BorderLayout.CENTER);
    }
    /** Creates the top pane from its class name when no top pane is set. */
    public void setup()
    {	if (top==null)
    	{	Class c = null;
    		// Loads the class named in topname and calls its no-argument constructor; a missing
    		// class or an access or instantiation error prints the trace, clears topname and
    		// returns with the top pane still null.
    		try
    		{	c = Class.forName(topname);
    		}	catch (ClassNotFoundException e)
        	{	e.printStackTrace();
    		topname = null; return;
        	}
        	if (c==null)
        	{	System.err.println("Class not found:"+topname);
        		topname = null; return;
        	}
        	try
        	{	top = (Container)c.newInstance();
        	} catch (IllegalAccessException e)
        	{	e.printStackTrace();
        		topname = null; return;
        	} catch (InstantiationException e)
        	{	e.printStackTrace();
        		topname = null; return;
        	} if (top instanceof BasePane)
    		((BasePane)top).readyTool();
    		// A BasePane is readied before it is placed, and the new pane then gets the key
    		// listeners the constructor could not give it.
    		setTopPane(top);
    		applyDialogKeyListeners(top,this);
    	}
    }
    public JPanel2 getExitPane()
    {	return pExit;
    } public boolean resultOkay()
    {	return result==RESULT_OKAY;
    } public void runOk()
    {	if (top instanceof VerifyFace)
    		if (!((VerifyFace)top).verify()) return;
    	// Reached only when the pane is not a VerifyFace or its verify() passed; otherwise the
    	// dialog stays open with result unchanged.
    	result = RESULT_OKAY;
    	setVisible(false);
    } public void runCancel()
    {	result = RESULT_CANCEL;
    	setVisible(false);
    } public void runHelp()
    {	if (getHelpFile()!=null)
    		Ui.showHelpPage(getHelpFile());
    }
    public void actionPerformed(ActionEvent e)
    {	String x = e.getActionCommand();
    	if (x.equals(sOK))	runOk();
    	else if (x.equals(sCancel))	runCancel();
    	else if (x.equals(sHelp))	runHelp();
    }	/** m = '\0' keeps existing mnemonic. */
    public void setOKText(String name,char m)
    {	sOK = name;
    	bOK.setText(name);
    	if (m!='\0') bOK.setMnemonic(m);
    } public void keyTyped(KeyEvent e) {}
    public void keyReleased(KeyEvent e) {}
    public void keyPressed(KeyEvent e)
    {   int n = e.getKeyCode();
    	// Enter goes through the same verification as the OK button.
    	if (n==KeyEvent.VK_ENTER)	runOk();
    	else if (n==KeyEvent.VK_ESCAPE)	runCancel();
    	else if (n==KeyEvent.VK_F1)	runHelp();
    }	public void windowActivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    /**
     * Only result is set here; hiding is left to the dialog's close operation.
     */
    public void windowClosing(WindowEvent e)
    {	result = RESULT_CANCEL;
    }	public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {repaint();}
}
