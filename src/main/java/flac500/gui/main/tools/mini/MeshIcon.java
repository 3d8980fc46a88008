/*
 * Toggle toolbar button that asks the shared MiniInfo to build a mesh: the default mesh when its
 * zone count is zero, or else one with that zone count labelled by the button name.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.TBTogIcon;
import flac500.gui.main.FlacManager;

import javax.swing.Icon;

class MeshIcon
	extends TBTogIcon
{
	int zones = 0;

	public MeshIcon(String name, Icon iconRef, String file, char cKey, String help, int zones)
	{
		super(name, iconRef, file, cKey, help);
		this.zones = zones;
	}

	public void execute()
	{
		if (getName().equals("None"))
			return;

		MiniInfo mi = (MiniInfo)FlacManager.getMiniInfo();
		if (mi == null)
			return;

		if (!mi.verifyReady())
		{
			RunPane2.tbSolve.selectNone();
			return;
		}

		if (zones == 0)
			mi.toMesh(true);
		else
			mi.toMesh(zones, getName());
	}

	static int iRun = 0;
}
