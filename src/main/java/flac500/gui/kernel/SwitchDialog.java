package flac500.gui.kernel;

import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;

/**
 * Modal JDialog superclass with OK/Cancel (or Close), Help and Apply buttons.<p>
 * SwitchDialog does not handle the contents of the dialog, which are
 * redirected to the panel (i.e., the center of the dialog). Simply
 * use normal add commands to insert the appropriate widgets.<p>
 * 
 * To use, create an instance of a subclass of SwitchDialog with a Frame
 * and String title.<p>
 * 
 * Subclasses must override the abstract methods <CODE>setup()</CODE> and
 * <CODE>read()</CODE>.<p>
 * 
 * When the user is finished with SwitchDialog, call <CODE>resultOkay()
 * </CODE> (this is true if the user hit OK or pressed enter).<p>
 * 
 * Subclasses are encouraged to use <PRE>runDialog()</PRE> to set 
 * up, run, read the dialog.
 *
 * In most subclasses, the data object will be the object that dialog changes.<P>
 * 
 * setHelpFile() can be used to provide help through the Help button; otherwise,
 * the Help button is not shown.<p>
 * 
 * The Apply button can be shown or hidden with
 * {@link #showApply showApply}.<p>
 */
public abstract class SwitchDialog extends JDialog implements ActionListener, KeyListener {
	/** Text for "Close" button. */
	public static final String sClose="Close";
	/** Text for "OK" button. */
	public static final String sOK=" OK ";
	/** Text for "Cancel" button. */
	public static final String sCancel="Cancel";
	/** Text for "Help" button. */
	public static final String sHelp="Help";
	/** Text for "Apply" button. */
	public static final String sApply="Apply";

	/** Tool tip text for "Close" button. */
	public static final String sCloseTip="Exit dialog";
	/** Tool tip text for "OK" button. */
	public static final String sOKTip="Exit dialog and apply changes";
	/** Tool tip text for "Cancel" button. */
	public static final String sCancelTip="Exit dialog and cancel changes";
	/** Tool tip text for "Help" button. */
	public static final String sHelpTip="Show help information about dialog";
	/** Tool tip text for "Apply" button. */
	public static final String sApplyTip="Apply results w/o closing dialog";
	
	/** Mnemonic for "Help" button. */
	public static final char cHelp='H';
	
	/** The Close button. Present instead of the OK/Cancel pair when the
	 * dialog is not changeable. */
	public JButton bClose;
	/** The OK button. */
	public JButton bOK;
	/** The Cancel button. */
	public JButton bCancel;
	/** The Help button. */
	private JButton bHelp;
	/** The Apply button. */
	private JButton bApply;
	/** The contents of the dialog. */
	private JPanel2 panel;
	/** The panel with the exit buttons. */
	private JPanel2 pExit;
	/** Result was cancel. */
	public static final int RESULT_CANCEL=-1;
	/** Result was OK. */
	public static final int RESULT_OKAY=0;
	/** Result was close. */
	public static final int RESULT_CLOSE=2;
	/** The result of user's choice. */
	public int result;
	/** 
	 * Reference to help file.
	 * If null, then the help button is not shown.
	 */
	private String sHelpFile=null;
	/**
	 * Optional data that this dialog will be based on. This
	 * object is set by {@link #runDialog(Object) runDialog()};
	 * if that method is not used, then the field is not
	 * changed.
	 */
	public Object data;

	/**
	 * Creates a new SwitchDialog.
	 * @param title Name of dialog.
	 */
	public SwitchDialog(String title) {
		// The application's main frame becomes the owner.
		this(Manager.getMainFrame(),title);
	}

	/**
	 * Creates a new SwitchDialog.
	 * @param f The Frame that the JDialog depends on.
	 * @param title Name of dialog.
	 * @param changeable True for OK/Cancel buttons, false for a Close button.
	 * @see #SwitchDialog(Frame f, String title) SwitchDialog(Frame, String)
	 */
	public SwitchDialog(Frame f,String title,boolean changeable) {
		// True makes the dialog modal, so setVisible(true) blocks until one of the run actions
		// hides it.
		super(f, title, true);
		// A null owner is only reported with a stack trace; construction carries on.
		if(f==null) {
			System.err.println("SwitchDialog: Frame is null: title="+title);
			Thread.dumpStack();
		}
		// result starts as OK; runDialog resets it to cancel, and runCancel and runClose set other values.
		result=RESULT_OKAY;
		// Closing from the title bar counts as cancel, also for callers that show the dialog
		// with setVisible(true) and then read resultOkay().
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				result=RESULT_CANCEL;
			}
		});
		// Must run while sHelpFile is still null: then neither branch touches pExit, which is not
		// yet created.
		setHelpFile(null);
		// super is needed because getContentPane is overridden to return the inner panel.
		super.getContentPane().setLayout(new BorderLayout());

		pExit=new JPanel2();
		pExit.setLayout(new FlowLayout());

		if(changeable) {
			// Only the OK/Cancel pair or bClose is created; the other buttons stay null.
			pExit.add(bOK=new JButton2(sOK, this, sOKTip));
			pExit.add(bCancel=new JButton2(sCancel, this, sCancelTip));
		} else {
			pExit.add(bClose=new JButton2(sClose, this, sCloseTip));
		}
		// Help and Apply are created but only placed in pExit by setHelpFile and showApply.
		bHelp=new JButton2(sHelp, this, sHelpTip, cHelp);
		bApply=new JButton2(sApply, this, sApplyTip);
		
		// This panel is what the overridden getContentPane returns, so subclass widgets land in
		// the center.
		super.getContentPane().add(panel=new JPanel2(), BorderLayout.CENTER);
		super.getContentPane().add(pExit, BorderLayout.SOUTH);
	}
	public SwitchDialog(Frame f,String title) {
		this(f,title,true);
	}

	/**
	 * Show or hide Apply button.
	 * @param f True to show, False to remove.
	 */
	public void showApply(boolean f) {
		if(f) {
			pExit.add(bApply);
		} else {
			pExit.remove(bApply);
		}
		// Repacks only while narrower than 400 pixels; wider dialogs keep their current size.
		if(getSize().width<400) pack();
		repaint();
	}
	
	/**
	 * Final initialization after constructor.
	 */
	public void finishMakingDialog() {
		Ui.centerWindow(this);

		// Call after all widgets are added; components added later do not get the dialog's Enter,
		// Escape and F1 handling.
		applyDialogKeyListeners(super.getContentPane(),this);
	}

	/**
	 * This method adds a key listener to all focusable components in a container
	 * except text areas. Run it at the end so that all components use the
	 * dialog's key handling.
	 * @param c The container to redirect.
	 * @param kl The key listener to use.
	 */
	public void applyDialogKeyListeners(Container c,KeyListener kl) {
		Component[] cl=c.getComponents();
		for(int i=0;i<cl.length;i++) {
			if(cl[i].isFocusable()) {
				// Text areas keep their own keys, so Enter or Escape typed there does not trigger
				// OK or Cancel.
				if(cl[i] instanceof JTextArea) continue;
				cl[i].addKeyListener(kl);
			}
			// Recurses into every container, focusable or not, so nested widgets also get the
			// listener.
			if(cl[i] instanceof Container) {
				applyDialogKeyListeners((Container)cl[i],kl);
			}
		}
	}
	
	/**
	 * Returns true if result was okay.
	 * @return boolean
	 */
	public boolean resultOkay() {
		return result==RESULT_OKAY;
	}
	
	/**
	 * Verifies correctness of user values. Subclasses can implement this function
	 * to enforce correctness checks.
	 * @return True if all values are acceptable and valid.
	 */
	public boolean verify() {
		return true;
	}
	
	/**
	 * Gets the help file reference.
	 * @return null if no help is available.
	 */
	public String getHelpFile() {
		return sHelpFile;
	}
	
	/**
	 * Sets the help file reference, showing or hiding the Help button.
	 * @param x Set to null if no help is available.
	 */
	public void setHelpFile(String x) {
		// Adds or removes the button only when switching between null and non-null, so repeated
		// calls never add it twice.
		if(x==null&&sHelpFile!=null) pExit.remove(bHelp);
		else if(x!=null&&sHelpFile==null) pExit.add(bHelp);
		sHelpFile=x;
		if(getSize().width<400) pack();
		repaint();
	}
	
	/**
	 * Gets the contents panel of the dialog. Use getExitPane() to access
	 * the panel containing the exit buttons.
	 * @return The contents panel.
	 */
	public Container getContentPane() {
		// Subclass add calls go here, into the center panel, not the root content pane.
		return panel;
	}

	/**
	 * Gets the exit panel (with default Ok and Cancel buttons). 
	 * Use this to change layout.
	 * @return The exit panel.
	 */
	public Container getExitPane() {
		return pExit;
	}
	
	/**
	 * Set up widgets in the dialog before running it. Make sure that
	 * all widgets are initialized properly.
	 * @param data Object to base dialog on.
	 */
	public abstract void setup(Object data);
	/**
	 * Reads the results from the dialog and interprets them. This
	 * function is called after the dialog finishes running and 
	 * the user clicked OK, or when Apply is run.
	 * @param data Object to use.
	 */
	public abstract void read(Object data);
	
	/**
	 * Runs the dialog: sets it up from the given object, shows it, and
	 * reads the results if the user hit OK.
	 * @param val Object to base dialog on.
	 * @return True if user results were OK (i.e., user hit Ok, pressed
	 * enter etc.); False otherwise.
	 */
	public boolean runDialog(Object val) {
		// Stored before setup so that Apply later reads into the same object.
		data=val;
		setup(val);
		// Closing the window without a button leaves this cancel result in place.
		result=RESULT_CANCEL;
		// Modal: returns only after OK, Cancel or Close hides the dialog.
		setVisible(true);
		if(!resultOkay()) return false;
		// read runs only on OK; Cancel and Close leave the data object untouched.
		read(val); 
		return true;
	}
	
	/**
	 * Runs the dialog without a data object.
	 * @return True if user results were OK (i.e., user hit Ok, pressed
	 * enter etc.); False otherwise.
	 */
	public boolean runDialog() {
		return runDialog(null);
	}
	
	/**
	 * Runs the OK action.
	 */
	public void runOk() {
		// A failed verify keeps the dialog open and leaves result unchanged.
		if(!verify()) return;
		result=RESULT_OKAY;
		setVisible(false);
	}
	/**
	 * Runs the Close action.
	 */
	public void runClose() {
		result=RESULT_CLOSE;
		setVisible(false);
	}
	/**
	 * Runs the Cancel action.
	 */
	public void runCancel() {
		result=RESULT_CANCEL;
		setVisible(false);
	}
	/**
	 * Runs the Apply action.
	 * @return Results are okay.
	 */
	public boolean runApply() {
		if(!verify()) return false;
		// Reads into data without closing; data is null unless runDialog(Object) set it.
		read(data);
		return true;
	}
	/**
	 * Runs the Help action.
	 */
	public void runHelp() {
		if(getHelpFile()!=null) {
			Ui.showHelpPage(getHelpFile());
		}
	}

	/**
	 * Interface ActionListener.
	 */
	public void actionPerformed(ActionEvent e) {
		Object o=e.getSource();
		// Buttons this dialog never created are null, so their branches never match.
		if(o==bClose) {
			runClose();
		} else
		if(o==bOK) {
			runOk();
		} else
		if(o==bApply) {
			runApply();
		} else		
		if(o==bCancel) {
			runCancel();
		} else
		if(o==bHelp) {
			runHelp();
		}
	}
	/**
	 * Interface KeyListener.
	 */
	public void keyTyped(KeyEvent e) {}
	/**
	 * Interface KeyListener.
	 */
	public void keyReleased(KeyEvent e) {}
	/**
	 * Interface KeyListener.
	 */
	public void keyPressed(KeyEvent e) {
		int n=e.getKeyCode();
		// Only reached from components given this listener by applyDialogKeyListeners.
		if(n==KeyEvent.VK_ENTER) {
			runOk();
		} else
		if(n==KeyEvent.VK_ESCAPE) {
			runCancel();
		} else
		if(n==KeyEvent.VK_F1) {
			runHelp();
		}
	}

	/**
	 * Enables or disables the OK and Cancel buttons.
	 */
	public void enableOKCancel(boolean b) {
		// Only for dialogs built with changeable true; otherwise bOK and bCancel are null.
		bOK.setEnabled(b);
		bCancel.setEnabled(b);
	}
}
