/*
 * Toggle button for one saved factor-of-safety plot file; executing it points the MiniInfo at that
 * file and asks it to draw the plot. The file name is split by underscores into project, model,
 * mesh and switch parts, and the mesh part can set the zone count that picks the mesh-size icon. A
 * right-click popup offers renaming, removing the button, or removing it and deleting the file.
 * saveState writes name, file, zones and fos as tagged lines that restoreState reads back.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.TBTogIcon;
import flac500.gui.kernel.Ui;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;
import flac500.gui.util.Parser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PlotIcon
	extends TBTogIcon
{
	public PlotIcon()
	{
		super("Name", null, null, ' ', null);
		zones = 0;
		fname = null;
		setIconRef(ZoningDialog.getMeshSizeIcon(zones));
		updateToolMode();
		addPopup();
	}

	public PlotIcon(String name, String file, char cKey, String help, int zone)
	{
		super(name, null, file, cKey, help);
		fname = file;
		updateNames();

		sFOSValue = null;

		// With no zone given, the mesh part sets it: Coarse, Medium and Fine take the first three
		// ZoningDialog.iZone entries, and a part starting with Z reads its number from the file
		// name.
		if (zone == 0 && meshname != null && meshname.length() > 1)
		{
			if (meshname.equals("Coarse"))
				zone = ZoningDialog.iZone[0];
			else if (meshname.equals("Medium"))
				zone = ZoningDialog.iZone[1];
			else if (meshname.equals("Fine"))
				zone = ZoningDialog.iZone[2];
			else if (meshname.charAt(0) == 'Z')
			{
				int index = Convert.getInt(meshname.substring(1));
				if (index >= 0)
				{
					int end = fname.lastIndexOf("_");
					// For proj_model_Z3_S1.fsv, end is the underscore before S1, the previous
					// underscore precedes Z3, and skipping its two characters leaves 3, so zone
					// becomes 3.
					zone = Convert.getInt(fname.substring(fname.lastIndexOf("_", end - 1) + 2, end));
				}
			}
		}
		zones = zone;
		setIconRef(ZoningDialog.getMeshSizeIcon(zones));
		updateToolMode();
		addPopup();
	}

	/**
	 * Peels parts off from the right: the last underscore gives the switch part without extension,
	 * the next gives the mesh part, and the first underscore of what remains splits project from
	 * model, with folders dropped from the project. Each missing underscore returns early, leaving
	 * later parts as they were; proj_model_Z3_S1.fsv gives proj, model, Z3 and S1.
	 */
	public void updateNames()
	{
		String rest = fname;
		int p;

		p = rest.lastIndexOf("_");
		if (p < 0)
			return;
		switchname = rest.substring(p + 1);
		rest = rest.substring(0, p);
		p = switchname.lastIndexOf(".");
		if (p >= 0)
			switchname = switchname.substring(0, p);

		p = rest.lastIndexOf("_");
		if (p < 0)
			return;
		meshname = rest.substring(p + 1);
		rest = rest.substring(0, p);

		p = rest.indexOf("_");
		if (p < 0)
			return;
		modelname = rest.substring(p + 1);
		rest = rest.substring(0, p);
		p = rest.lastIndexOf(File.separator);
		if (p >= 0)
			projname = rest.substring(p + 1);
		else
			projname = rest;
	}

	public void setFOSValue(String value)
	{
		sFOSValue = value;
	}

	public String getFOSValue()
	{
		return sFOSValue;
	}

	public void addPopup()
	{
		pm = new JPopupMenu();
		pm.setLightWeightPopupEnabled(false);
		pm.add(miEdit = new JMenuItem("Edit"));
		pm.add(miRemove = new JMenuItem("Remove"));
		pm.add(miDelete = new JMenuItem("Remove & Delete File"));
		miDelete.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					final MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
					if (mi == null)
						return;
					Ui.deleteFile(fname);
					mi.rbFOS.removeButton(getThis());
					mi.rbFOS.updateEdit();
				}
			}
		);

		miRemove.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					final MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
					if (mi == null)
						return;
					mi.rbFOS.removeButton(getThis());
					mi.rbFOS.updateEdit();
				}
			}
		);

		miEdit.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					editName();
				}
			}
		);

		this.addMouseListener
		(
			new MouseAdapter()
			{
				public void mousePressed(MouseEvent e)
				{
					int iMod = e.getModifiers();
					// Only a press with the third mouse button opens the popup.
					if ((iMod & InputEvent.BUTTON3_MASK) != 0)
					{
						Ui.showPopup(pm, getThis(), e);
					}
				}
			}
		);
	}

	public void editName()
	{
		// A null result leaves the name unchanged, but the FOS group is still refreshed.
		String name = Ui.editStringDialog("Edit", "Name", getName(), 15, "foscode.htm");
		if (name != null)
			setName(name);

		final MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
		if (mi == null)
			return;

		mi.rbFOS.updateToolMode();
	}

	public String getFileName()
	{
		return fname;
	}

	public String toString()
	{
		return "[" + getName() + "] " + fname;
	}

	public void selectUpdate()
	{
		final MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
		if (mi == null)
			return;
		mi.setFoSFile(fname);
	}

	/**
	 * selectUpdate runs first so the MiniInfo holds this file when toFoS runs; a false result
	 * shows a file-not-found dialog.
	 */
	public void execute()
	{
		final MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
		if (mi == null)
			return;

		selectUpdate();
		if (!mi.toFoS())
			Ui.messageDialog("Error", "File not found:" + fname);
	}

	/**
	 * Two buttons match when both are PlotIcons with equal zone counts and file names; the display
	 * name is ignored.
	 */
	public boolean isSame(TBTogIcon o)
	{
		if (!(o instanceof PlotIcon))
			return false;
		PlotIcon o2 = (PlotIcon)o;
		return zones == o2.zones && fname.equals(o2.fname);
	}

    public void saveState(BufferedWriter bw, int level)
        throws IOException
    {
		// Each line is level, tag and value ended by CRLF, using the tags that restoreState
		// matches.
		bw.write("" + level + " name " + getName() + "\r\n");
		bw.write("" + level + " file " + fname + "\r\n");
		bw.write("" + level + " zones " + zones + "\r\n");
		bw.write("" + level + " fos " + sFOSValue + "\r\n");
    }

    public void restoreState(Parser parser, int level)
        throws IOException
	{
		// matchTag gives 1 to 4 for these tags in order and 0 for any other tag, which is logged
		// and skipped.
		final String sTags[] = { "name", "file", "zones", "fos" };
		parser.reset();
		resetState();
		while (parser.readyLine(level))
		{
			switch (parser.matchTag(sTags, false))
			{
			case 0:
				System.err.println("*** PlotIcon.restoreState: Unknown tag ignored:" + parser.saveline);
				parser.resetLevel(parser.getLevel());
				break;
			case 1: // name
				{
					String name = parser.getData();
					setName(name);
					parser.resetLevel(parser.getLevel());
				}
				break;
			case 2: // file
				// Reading a file tag also refills the name parts, though zones comes only from its
				// own tag.
				fname = parser.getData();
				updateNames();
				parser.resetLevel(parser.getLevel());
				break;
			case 3: // zones
				zones = parser.getDataInt();
				parser.resetLevel(parser.getLevel());
				break;
			case 4: // fos
				sFOSValue = parser.getData();
				parser.resetLevel(parser.getLevel());
				break;
			}
		}
		// Icon, tooltip and tool mode are refreshed once after all tags are read, so tag order
		// does not matter for them.
		setIconRef(ZoningDialog.getMeshSizeIcon(zones));
		setToolTipText(fname);
		updateToolMode();
	}

	int zones = 0;
	String fname;
	String projname;
	String modelname;
	String meshname;
	String switchname;
	JPopupMenu pm = null;
	JMenuItem
		miRemove,
		miDelete,
		miEdit;
	String sFOSValue;
}
