package flac500.gui.main.tools;

import flac500.gui.kernel.swing.DataTreeNode;
import flac500.gui.main.FlacManager;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * Shows boundary-condition keywords grouped by category, each leaf an ApplyTreeNode or
 * ApplyTreeNode2 carrying a description and unit string. updateTree builds a new root and model on
 * every call and installs it with setModel, so the groups shown reflect the configuration at that
 * moment: velocity and traction entries need FlacManager.isMainFlac(), and the dynamic,
 * groundwater and thermal groups need their configuration flags. Both getters return null with no
 * selection and otherwise cast the last component of the selection path.
 */
public class ApplyTree extends JTree {
	ApplyTreeNode rooApplyTreeNode;
	DefaultTreeModel treeModel;

	/** Constructor */
	public ApplyTree() {
		// The tree is built during construction, so FlacManager's main frame state and
		// configuration are read at that point.
		updateTree();
	}

	/** Return current tree node . */
	public DataTreeNode getCurrentNode() {
		if (getSelectionPath() == null)
			return null;
		return (DataTreeNode)getSelectionPath().getLastPathComponent();
	}

	public void updateTree() {
		ApplyTreeNode grp;

		// The root label is the only top-level node; each group is added under it and leaves under
		// the group held in grp.
		rooApplyTreeNode = new ApplyTreeNode("Keywords", "");
		treeModel = new DefaultTreeModel(rooApplyTreeNode);
		setModel(treeModel);

		rooApplyTreeNode.add(grp = new ApplyTreeNode("Stress", ""));
		// Stress entries pass 1f as the node's data value, velocity and force entries pass -1f,
		// and entries built without that argument get 0f.
		grp.add(new ApplyTreeNode("sxx", "XX-component of total stress tensor.", "P", 1f));
		grp.add(new ApplyTreeNode("sxy", "XY-component of total stress tensor.", "P", 1f));
		grp.add(new ApplyTreeNode("syy", "YY-component of total stress tensor.", "P", 1f));
		grp.add(new ApplyTreeNode("nstress", "Normal-component of applied stress.", "P", 1f));
		grp.add(new ApplyTreeNode("sstress", "Shear-component of applied stress.", "P", 1f));
		grp.add(new ApplyTreeNode("pressure", "Mechanical pressure applied to boundary.", "P", 1f));

	   // Without main FLAC the Velocity group is absent and the Force group keeps only xforce and
	   // yforce.
	   if (FlacManager.isMainFlac()) {
		 rooApplyTreeNode.add(grp = new ApplyTreeNode("Velocity", ""));
			grp.add(new ApplyTreeNode("xvelocity", "X-component of applied velocity.", "L/T", -1f));
			grp.add(new ApplyTreeNode("yvelocity", "Y-component of applied velocity.", "L/T", -1f));
			grp.add(new ApplyTreeNode("nvelocity", "Normal-component of applied velocity.", "L/T", -1f));
			grp.add(new ApplyTreeNode("svelocity", "Shear-component of applied velocity.", "L/T", -1f));
		}

		rooApplyTreeNode.add(grp = new ApplyTreeNode("Force", ""));
		grp.add(new ApplyTreeNode("xforce", "X-component of applied force.", "F", -1f));
		grp.add(new ApplyTreeNode("yforce", "Y-component of applied force.", "F", -1f));
		if (FlacManager.isMainFlac()) {
			grp.add(new ApplyTreeNode("xtraction", "X-component of total stress tensor applied.", "P", -1f));
			grp.add(new ApplyTreeNode("ytraction", "Y-component of total stress tensor applied.", "P", -1f));
		}

		if (FlacManager.getConfigInfo().dynamic) {
			rooApplyTreeNode.add(grp = new ApplyTreeNode("Dynamic", ""));
			grp.add(new ApplyTreeNode("xacc", "(Dynamic) X-component of applied acceleration.", "L/T2"));
			grp.add(new ApplyTreeNode("yacc", "(Dynamic) Y-component of applied acceleration.", "L/T2"));
			grp.add(new ApplyTreeNode("nacc", "(Dynamic) Normal-component of applied acceleration.", "L/T2"));
			grp.add(new ApplyTreeNode("sacc", "(Dynamic) Shear-component of applied acceleration.", "L/T2"));
			// These entries have no unit argument, so their dim is null and data 0f; the name text
			// includes the trailing " -".
			grp.add(new ApplyTreeNode("xquiet -", "(Dynamic) X-component of quiet (viscous) boundary applied."));
			grp.add(new ApplyTreeNode("yquiet -", "(Dynamic) Y-component of quiet (viscous) boundary applied."));
			grp.add(new ApplyTreeNode("nquiet -", "(Dynamic) Normal-component of quiet (viscous) boundary applied."));
			grp.add(new ApplyTreeNode("squiet -", "(Dynamic) Shear-component of quiet (viscous) boundary applied."));
		}

  		// gwflow takes precedence: the two-phase Groundwater group appears only when gwflow is off
  		// and twophase is on, so at most one Groundwater group is added.
  		if (FlacManager.getConfigInfo().gwflow) {
  			rooApplyTreeNode.add(grp = new ApplyTreeNode("Groundwater", ""));
  			grp.add(new ApplyTreeNode("discharge", "(GWFlow) Flux applied", "L3/L2/T"));
  			grp.add(new ApplyTreeNode("pp", "(GWFlow) Fluid pore pressure", "P"));
  			// Leakage takes two values, pore pressure in "P" and a leakage coefficient with no
  			// unit.
  			grp.add(new ApplyTreeNode2("leakage", "(GWFlow) A leaky b.c. is applied over the range of gps.",
						"Pore pressure", "Leakage coef.", "P", null));
  		} else if (FlacManager.getConfigInfo().twophase) {
  			rooApplyTreeNode.add(grp = new ApplyTreeNode("Groundwater", ""));
  			grp.add(new ApplyTreeNode("nwdischarge", "(Two-Phase) Non-wetting flux)", "L3/L2/T"));
  			grp.add(new ApplyTreeNode("nwpp", "(Two-Phase) Non-wetting fluid pore pressure", "Phase"));
  			grp.add(new ApplyTreeNode("pp", "(Two-Phase) Fluid pore pressure", "P"));
		}

  		if (FlacManager.getConfigInfo().thermal) {
  			rooApplyTreeNode.add(grp = new ApplyTreeNode("Thermal", ""));
  			// Flux has a null unit but a data value of 1f.
  			grp.add(new ApplyTreeNode("flux", "(Thermal) initial flux [watts/m^2].", null, 1f));
  			grp.add(new ApplyTreeNode2("convection", "(Thermal) A convective b.c. is applied over the range of gps.",
						"Temperature", "Heat transfer coef.", "D", null));
  			grp.add(new ApplyTreeNode2("radiation", "(Thermal) A radiative b.c. is applied over the range of gps.",
						"Temperature", "Heat transfer coef.", "D", null));
		}

		// Opens the root so the group nodes are visible right away.
		expandRow(0);
	}

	/** Return current apply tree node . */
	public ApplyTreeNode getCurrentApplyTreeNode() {
		// Casts to ApplyTreeNode, whereas getCurrentNode returns the wider DataTreeNode type.
		if (getSelectionPath() == null)
			return null;
		return (ApplyTreeNode)getSelectionPath().getLastPathComponent();
	}
}
