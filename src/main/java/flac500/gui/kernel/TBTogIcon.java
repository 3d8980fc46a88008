package flac500.gui.kernel;

import flac500.gui.kernel.swing.JToggleButton2;
import flac500.gui.util.Parser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A TBTogIcon represents data that can be placed in a toolbox as a toggle button.<p>
 * 
 * It contains a picture icon, help file link, and action.<p>
 *
 */
public class TBTogIcon extends JToggleButton2 implements ToolBoxFace,Cloneable {
/** The text of the help menu item. */
public String sHelp="Help";
/** Reference to help file. */
protected String sHelpFile=null;
/** Popup menu giving the Help option. */
protected JPopupMenu pm;
protected JMenuItem miHelp;

private Icon iconref;
protected String tip;
protected char key;
/**
 * Holds the constructor's icon; setIconRef changes only iconref, not this field.
 */
protected Icon icon;


	public String getTipText() { return tip; }
	public char getKey() { return key; }
	public Icon getIconRef() { return iconref; }
	public void setIconRef(Icon defaultIcon) { iconref=defaultIcon; }

/** Resets state; does nothing here. */
public void resetState() {}

/**
 * The action to perform when the tool is selected. Does nothing here.
 * @see #addActionListener(ActionListener) addActionListener
 */
	public void execute() {}

/**
 * Compares this tool with another; always false here.
 */
	public boolean isSame(TBTogIcon b) { return false; }

/**
 * Creates an instance
 * @param x Title
 * @param defaultIcon A picture icon
 * @param help Help reference, or null if none
 */
public TBTogIcon(String x,Icon defaultIcon,String tip0,char shortkey,String help) {
	// The constructor's icon is also kept in iconref, which setToolMode uses to restore it.
	super(x,false,defaultIcon,null,tip0,shortkey);
	tip=tip0;
	key=shortkey;
	icon=defaultIcon;
	setMargin(0);
	iconref=defaultIcon;
	setName(x);
	setOrientation(0);

	// Applies the default mode 3, icon and text, now that icon and name are set.
	updateToolMode();
	
	if(help!=null) {
		sHelpFile=help;
		// create popup menu
		pm=new JPopupMenu();
		// Heavyweight popup, so it can show above heavyweight components.
		pm.setLightWeightPopupEnabled(false);
		// add help item
		sHelp+=" on "+x;
		pm.add(miHelp=new JMenuItem(sHelp));
		miHelp.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { Ui.showHelpPage(sHelpFile); }});
		// add popup menu listener
		addMouseListener(new MouseAdapter() { public void mousePressed(MouseEvent e) {
			// AWT sets META_MASK for right-button presses, so only a right click opens the help
			// popup.
			if((e.getModifiers()&MouseEvent.META_MASK)!=0) Ui.showPopup(pm,getThis(),e);
		}});
	}
	// Every action event runs execute, which is empty unless a subclass overrides it.
	addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { execute(); }});
}

public TBTogIcon getThis() { return this; }

/**
 * Tool icon's display mode: 1 icon only, 2 text only, 3 icon and text.
 */
int iTBMode=3;
public int getToolMode() { return iTBMode; }
	public void updateToolMode() {
		setToolMode(iTBMode);
	}

	public void setToolMode(int mode) {
		iTBMode=mode;
		// An out-of-range mode is stored, but icon and text are left as they were.
		if(iTBMode<1 || iTBMode>3) return;
		if(iTBMode==2) {
			setIcon(null);
		} else {
			setIcon(iconref);
		}
		if(iTBMode==1) {
			setText(null);
		} else {
			setText(getName());
		}
	}

/**
 * Null function does nothing. If you override this class, be sure to override this function.
 * @param bw The output stream.
 * @param level Indentation level.
 */
public void saveState(BufferedWriter bw,int level) throws IOException {}
public void restoreState(Parser p,int level) throws IOException {}
/**
 * Object.clone copies fields shallowly, so the copy shares icons and popup menu; the catch cannot
 * fire because this class implements Cloneable.
 */
public Object clone() { try { return super.clone(); } catch(CloneNotSupportedException e) { return null; } }
}
