/*
 * Provides the material list editor built on the shared class-database dialog, with a MatPropPane
 * installed as its edit area. setup copies a MatListObject's array into the list model, and read
 * writes the model back into a fresh array, so callers pair setup before use with read afterwards.
 * Changing the edited entry through setEdit first stores the pane's values into the previous
 * entry, then loads the new one. Values move between database and application units by scaling
 * density and three pressure-type fields. edititem opens a per-item dialog only for elastic or
 * Mohr-Coulomb materials.
 */
package flac500.gui.main.model;

import flac500.gui.kernel.ClassDatabaseDialog;
import flac500.gui.kernel.ClassNameItem;
import flac500.gui.kernel.Ui;
import flac500.gui.main.FlacManager;

import java.awt.BorderLayout;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JPanel;

public class MatListDialog extends ClassDatabaseDialog
	{
	MatPropPane mpp;

	public MatListDialog(boolean simple)
		{
		/* Build application-specific JPanel */
		super("Material list","Materials");

		// MatProp.simple is static, so this sets the mode for every MatProp; the shared edit pane
		// built later by showEditDialog keeps whichever mode was set when it was first created.
		MatProp.simple = simple;
		setHelpFile("matlist.htm");
		JPanel p = new JPanel(new BorderLayout());

		mpp = new MatPropPane(simple);
		p.add(mpp,BorderLayout.NORTH);

		setEditPane(p);
		pack();
		Ui.centerWindow(this);
		}

	// Enable/disable edit controls
	public void enableEdit(boolean flag)
		{
		// Buttons
		bReset.setEnabled(flag);
		bApply.setEnabled(flag);
		// Things in edit area
		if (mpp!=null) mpp.setEnabled(flag);
		}

	// Clear edit area
	public void clearEdit()
		{
		// Things in edit area
		if (mpp!=null) mpp.clear();
		}

	public void resetEdit()
		{
		if (!isAllowUpdateEdit()) return;
		if (mpp!=null && lastedit!=null) mpp.setup(lastedit);
		}

	/**
	 * Entry currently loaded into the edit pane; while it is null, resetEdit, applyEdit and the
	 * write-back in setEdit do nothing.
	 */
	Object lastedit = null;

	public void setEdit(Object o)
		{
		if (!isAllowUpdateEdit()) return;
		// The pane is written into the outgoing entry before lastedit is reassigned; swapping
		// these two steps would copy the old entry's values into the newly selected one.
		if (mpp!=null && lastedit!=null) mpp.read(lastedit);
		lastedit = o;
		applyEdit();
		}

	public void applyEdit()
		{
		if (!isAllowUpdateEdit()) return;
		if (mpp!=null && lastedit!=null) mpp.setup(lastedit);
		}

	public void setup(Object o)
		{
		// Turns edit updates off so setEdit, resetEdit and applyEdit return early while the list
		// is rebuilt; nothing in this method turns them back on.
		setAllowUpdateEdit(false);
		tree.expandRow(0);
		if (o instanceof MatListObject==false)
			{
			System.out.println("MatListDialog.setup - bad object type");
			return;
			}
		MatListObject mlo = (MatListObject)o;
		dlm.removeAllElements();
		// An absent or empty array leaves the list empty and the edit pane cleared and disabled.
		if (mlo.list==null || mlo.list.length==0)
			{
			clearEdit();
			enableEdit(false);
			}
		else
			{
			for(int i=0; i<mlo.list.length; i++) additem(mlo.list[i]);
			// Selects the first entry only when additem left nothing selected.
			if (list.getSelectedIndex()==-1) list.setSelectedIndex(0);
			}
		}

	public void read(Object o)
		{
		MatListObject mlo = (MatListObject)o;
		// A new array is built rather than filled in place; its order follows the list model, and
		// an empty model gives a zero-length array.
		mlo.list = new MatProp[dlm.getSize()];
		for(int i=0; i<mlo.list.length; i++)
			mlo.list[i] = (MatProp)dlm.getElementAt(i);
		}

	public ClassNameItem convertFromDatabase(ClassNameItem ci)
		{
		// Works on a clone so the stored item keeps internal units; with a densityValue of 1000, a
		// stored density of 2.5 is shown as 2500. bulk_mod, shear_mod, friction and dilation are
		// not scaled.
		MatProp md = (MatProp)ci.clone();
		// Convert from internal units to current application units
		md.density*=FlacManager.getUnitInfo().densityValue;
		md.elastic_mod*=FlacManager.getUnitInfo().pressureValue;
		md.cohesion*=FlacManager.getUnitInfo().pressureValue;
		md.tension*=FlacManager.getUnitInfo().pressureValue;
		return md;
		}

	public ClassNameItem convertToDatabase(ClassNameItem ci)
		{
		// Inverse of convertFromDatabase using the same factors, so 2500 / 1000 gives back 2.5, up
		// to float rounding.
		MatProp md = (MatProp)ci.clone();
		// Convert to internal units from current application units
		md.density/=FlacManager.getUnitInfo().densityValue;
		md.elastic_mod/=FlacManager.getUnitInfo().pressureValue;
		md.cohesion/=FlacManager.getUnitInfo().pressureValue;
		md.tension/=FlacManager.getUnitInfo().pressureValue;
		return md;
		}

	public boolean edititem(Object o)
		{
		// A nulled material (model 1) silently becomes Mohr-Coulomb in simple mode; otherwise the
		// user is warned and it becomes elastic, so both paths reach the check below with model 2
		// or 3.
		MatProp mp = (MatProp)o;
		// Model codes: 1 = null, 2 = elastic, 3 = Mohr-Coulomb
		if (mp.model==1)
			{
			if (MatProp.simple)
				mp.model = 3;
			else
				{
				Ui.messageDialog("Warning", "This material has been excavated or nulled. The model\nstate is unknown "+
						"and properties can not be reconstructed.\nYou will have to re-enter property values.");
				mp.model = 2;
				}
			}
		// Any other model code is refused and the item is left unchanged.
		if (mp.model!=3 &&
		    mp.model!=2)
			{
			Ui.messageDialog("Sorry", "This material does not use a simple constitutive\n"+
					"model (#"+mp.model+"): Elastic and Mohr-Coulomb. Advanced models\n"+
					"can not be edited with this tool.");
			return false;
			}
		// Show edit dialog
		if (mp.showEditDialog())
			{
			list.repaint(); // could use a smarter update mechanism..
			return true;
			}
		return false;
		}

	public void restoreStateDatabase(boolean append)
		{
		String title;
		if (append) title = "Append Material Database";
		else title = "Load Material Database";
		// A null name means the user cancelled, so nothing is loaded.
		String fn = Ui.openLoadFileDialog(title, "*.gmt;*.gpf", ".gmt", true);
		if (fn==null) return;
		((MatInfo)FlacManager.getMatInfo()).load(fn,append);
		// Reloads the tree model so classes added by the load appear.
		dtm.reload();
		}

	public MatProp newitem()
		{
		// The counter restarts only when the list is empty; otherwise names keep rising, e.g.
		// new1, new2, new3, even after entries are deleted, and the count is shared by all dialogs
		// because the field is static.
		if (dlm.getSize()==0) newitemcount=0;
		newitemcount++;
		return new MatProp("User","new"+newitemcount);
		}

	public void createitem()
		{
		additem(newitem());
		applyEdit();
		}

	private static int newitemcount = 0;

	public void saveStateDatabase()
		{
		String fn = Ui.openSaveFileDialog("Save material database","*.gmt",".gmt",true,true);
		if (fn==null) return;
		BufferedWriter bw = null;
		try
			{
			bw = new BufferedWriter(new FileWriter(fn));

			// The file is level-numbered lines with CRLF endings: a level-0 header, the items
			// written at level 1, then a level-0 Eof terminator.
			bw.write("0 MatDatabase\r\n");
			saveStateDatabase(bw, 1);
			bw.write("0 Eof\r\n");
			}
		catch (IOException el)
			{
			// Write failures are shown to the user; the finally block still closes the writer.
			Ui.messageDialog("File error", el.getMessage());
			}
		finally
			{
			// Cleanup
			try
				{
				if (bw!=null) bw.close();
				}
			catch (IOException e2)
				{
				e2.printStackTrace(); // Shouldn't happen
				}
			}
		}
	}
