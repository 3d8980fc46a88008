/*
 * Menu file list whose New... entry saves a report through the main frame, adds the file to the
 * list and pushes a command to show it. Edit... appears only when a file list exists, and deletes
 * from the list dialog go to FileListDialog2.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.FileList;
import flac500.gui.main.FlacManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class FileList2 extends FileList implements ActionListener
{	public static final String sNew="New...";
	
	JMenuItem miNew;

    public FileList2(JMenu m)
    {	super(m);
		// The dialog is installed only when the base constructor has not set one.
		if(fld==null)
			fld=new FileListDialog2();
    }

/** Rebuild the menu: New, Edit and the list of files
 */
    public void rebuildMenuList(ActionListener al)
    {	m.removeAll();
		m.add(miNew=new JMenuItem(sNew));
		miNew.addActionListener(this);
		if(getFileList()!=null)
		{	JMenuItem mi;
			m.add(mi=new JMenuItem("Edit..."));
			mi.addActionListener(this);
		}
		m.addSeparator();
		buildMenuFiles(al);
    }
    
    public void actionPerformed(ActionEvent e)
    {	super.actionPerformed(e);
		String x=e.getActionCommand();
		if(x.equals(sNew))
		{	String fn=FlacManager.getMainFrame().saveReport();
			if(fn!=null)
			{	addFile(fn,"");
				FlacManager.getBridgeInfo().commandPush(1,"!showhtml "+fn);
			}
		}
    }
}
