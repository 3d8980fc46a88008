package flac500.gui.kernel;

import flac500.gui.kernel.swing.JButton2;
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
 * A TBIcon represents data that can be placed in a toolbox.<p>
 * 
 * It contains a picture icon, help file link, and action.<p>
 *
 */
public abstract class TBIcon extends JButton2 implements ToolBoxFace {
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


/** Resets state; does nothing here. */
public void resetState() {}


	public String getTipText() { return tip; }
	public char getKey() { return key; }
	public Icon getIconRef() { return iconref; }
	public void setIconRef(Icon icon) { iconref=icon; }

/**
 * Creates an instance
 * @param x Title
 * @param icon A picture icon
 * @param help Help reference, or null if none
 */
public TBIcon(String x,Icon icon,String tipText,char shortkey,String help) {
	// The constructor's icon is also kept in iconref, which setToolMode uses to restore it.
	super(x,false,icon,null,tipText,shortkey);
	key=shortkey;
	tip=tipText;
	setMargin(0);
	iconref=icon;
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
	// Every click runs execute, which concrete subclasses supply.
	addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { execute(); }});
}

/**
 * Gives anonymous listeners the button itself; inside them, this is the listener.
 */
public TBIcon getThis() { return this; }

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
			// Text comes from the component name, which the constructor sets to the title.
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

}
