/*
 * A tool bar that meets the toolbox interface with empty or null answers for execute, icon, tip,
 * key and state save and restore. It also offers a popup on meta mouse presses. The popup can hide
 * the tool box in the main frame or set the main frame's tool mode to 1 (icons), 2 (text) or 3
 * (both). updateToolsForConfig walks the bar's child components and asks each tool pane icon that
 * has a pane to update its tree.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.util.Parser;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Tool bar holding the tools, with a popup menu to hide it or
 * choose the tool display mode.
 */
public class ToolBoxToolBar extends JToolBar2 implements ToolBoxFace, MouseListener {
public ToolBoxToolBar() {
	addMouseListener(this);
	pm=new JPopupMenu();
	pm.setLightWeightPopupEnabled(false);
	JMenuItem mi;
	pm.add(mi=new JMenuItem("Hide Tools"));
	// validate() lays the main frame out again once the tool box is hidden.
	mi.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { Manager.getMainFrame().setShowToolBox(false); Manager.getMainFrame().validate(); } });
	pm.addSeparator();
	pm.add(rbmiIcon=new JRadioButtonMenuItem("Icons only"));
	rbmiIcon.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { Manager.getMainFrame().setToolMode(1); } });
	pm.add(rbmiText=new JRadioButtonMenuItem("Text only"));
	rbmiText.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { Manager.getMainFrame().setToolMode(2); } });
	pm.add(rbmiBoth=new JRadioButtonMenuItem("Icon and Text"));
	rbmiBoth.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { Manager.getMainFrame().setToolMode(3); } });
	new ButtonGroup2(rbmiIcon,rbmiText,rbmiBoth);
}

public JPopupMenu pm;
public static JRadioButtonMenuItem rbmiIcon,rbmiText,rbmiBoth;

	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {
		if((e.getModifiers()&MouseEvent.META_MASK)!=0) {
			// The radio items are set from the current mode on each press, so the popup shows the
			// mode even if it was changed elsewhere.
			int mode=getToolMode();
			rbmiIcon.setSelected(mode==1);
			rbmiText.setSelected(mode==2);
			rbmiBoth.setSelected(mode==3);
			Ui.showPopup(pm,this,e);
		}
	}

/**
 * Refresh state of tools.
 */
public void updateToolsForConfig() {
	// The loop has no upper bound; it ends at the first index where getComponentAtIndex gives
	// null.
	for(int i=0;;i++) {
		Component c=getComponentAtIndex(i);
		if(c==null) break;
		if(!(c instanceof ToolPaneIcon)) continue;
		ToolPane tp=((ToolPaneIcon)c).tp;
		if(tp==null) continue;
		tp.updateTree();
	}
}

public void updateTools() {
}

	public void execute() {}
	public Icon getIcon() { return null; }
	public String getTipText() { return null; }
	public char getKey() { return ' '; }
	public void saveState(BufferedWriter bw,int level) throws IOException {}
	public void restoreState(Parser p,int level) throws IOException {}
}
