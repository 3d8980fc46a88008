/*
 * Toolbar and matching menu of FoS plot icons, with a List button and menu item placed first that
 * open a dialog for renaming, deleting and reordering the plots. removeAll puts those two entries
 * back after every clear, and updateEdit enables them only when count is above 1. setFOSValue
 * hands text to the selected PlotIcon.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.Icons;
import flac500.gui.kernel.RadioBar;
import flac500.gui.kernel.RadioBarListDialog;
import flac500.gui.kernel.TBIcon;
import flac500.gui.kernel.TBTogIcon;
import flac500.gui.kernel.ToolBoxFace;
import flac500.gui.kernel.Ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/** This is the special toolbar that holds multiple FOS Plots
 */
public class FOSRadioBar extends RadioBar
{	public TBIcon bEdit;
	public JMenuItem miEdit;

	protected FOSRadioBarListDialog rld;

	public FOSRadioBar()
	{	menu=new JMenu("Fos Plots");
		bEdit=new EditListButton("List",'L',"Edit list");
		miEdit=new JMenuItem("List",KeyEvent.VK_L);
		miEdit.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { editList(); } } );
		// removeAll skips the List entries while bEdit is null, so this call is what adds them
		// once the fields exist.
		removeAll();
	}

	public void removeAll()
	{	super.removeAll();
		if(bEdit==null) return;
		add(bEdit);
		addSeparator();
		menu.add(miEdit);
		menu.addSeparator();
		updateEdit();
	}

	public void updateEdit()
	{	bEdit.setEnabled(count>1);
		miEdit.setEnabled(count>1);
	}

	public void addButton(ToolBoxFace o)
	{	super.addButton(o);
		// When count reaches 2 the icon just added is selected and updated.
		if(count==2)
		{	((TBTogIcon)o).setSelected(true);
			((PlotIcon)o).selectUpdate();
		}
		updateEdit();
	}

/** Edit the list of plot icons, and add/remove/reorder them
 */
	public void editList()
	{	if(rld==null)
			rld=new FOSRadioBarListDialog("FoS Plots");
		rld.setup(this);
		rld.setVisible(true);
		// A nonzero result leaves the bar unchanged.
		if(rld.result!=0) return;
		rld.read(this);	// Create dialog controlled list
		// update the tool mode of each icon
		for(int i=0; ; i++)
		{	Component c=getComponentAtIndex(i);
			if(c==null) break;
			if(c instanceof TBTogIcon)
				((TBTogIcon)c).updateToolMode();
		}
		// The item selected in the dialog becomes the active plot.
		TBTogIcon b=(TBTogIcon)rld.list.getSelectedValue();
		if(b!=null)
		{	b.setSelected(true);
			executeSelection();
		}
		validate();
		repaint();
	}

/** Pass the string to the selected plot to parse.
 */
	public void setFOSValue(String s)
	{	for(int i=0; ; i++)
		{	Component c=getComponentAtIndex(i);
			if(c==null) return;
			if(c instanceof PlotIcon && ((PlotIcon)c).isSelected())
			{	((PlotIcon)c).setFOSValue(s);
				break;
			}
		}
	}

	public class EditListButton extends TBIcon
	{	public EditListButton(String name,char key,String tip)
		{	super(name,Icons.iiList,null,key,tip);
		}
		public void execute()
		{	editList();
		}
	}

	public class FOSRadioBarListDialog extends RadioBarListDialog
	{	public FOSRadioBarListDialog(String title)
		{	super(title);
		}
		public boolean canEditItems()
		{	return true;
		}
		public void edititem(int n)
		{	((PlotIcon)dlm.getElementAt(n)).editName();
		}
		public boolean canDeleteFile()
		{	return true;
		}
		/**
		 * Objects other than PlotIcon are ignored.
		 */
		public void deleteFile(Object o)
		{	if(o instanceof PlotIcon)
				Ui.deleteFile(((PlotIcon)o).fname);
		}
	}
}
