/*
 * Builds the catalogue of plot items a user can pick from, as a Swing tree of PITNode entries
 * grouped into categories such as geometry, interfaces, boundary conditions, contours, tensors,
 * structural elements and groundwater. updateTree assembles a fresh root from the static getTree*
 * builders and installs it as the tree's model. Each builder returns an independent subtree, and
 * its boolean flag lets a caller ask for a trimmed variant. Which categories and entries appear
 * depends on flags and counts read from FlacManager.getConfigInfo() at build time, so a
 * configuration change shows only after updateTree runs again.
 */
package flac500.gui.main.tools.flac.plot;

import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.PrintTool;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * A JTree whose content updateTree replaces as a whole; the static builders share no state with
 * the instance and can be called without one.
 */
public class PITree extends JTree{	
	/**
	 * Root of the tree currently shown; each updateTree call replaces it rather than editing it.
	 */
	PITNode node;
	/**
	 * Model wrapping node; it is rebuilt together with node, so the model and the root always come
	 * from the same build.
	 */
	DefaultTreeModel tm;
	
	/**
	 * Rebuilds the whole item tree from the current configuration. Every call discards the
	 * previous root and model, so no entry from an earlier build survives and nothing is merged;
	 * two calls give equal but distinct trees.
	 */
	public void updateTree() {
		// Top-level node with an empty description and 0 as third argument, the same shape every
		// builder uses for its category and section headings.
		node = new PITNode("Plot Items", "", 0);
		tm = new DefaultTreeModel(node);
		// setModel runs before the categories are attached; the children are added to the same
		// root object the model already holds.
		setModel(tm);

		// Category order here is the display order under the root. The full variants are
		// requested: passing false to the interface, contour and groundwater builders keeps every
		// entry those flags would otherwise drop.
		node.add(getTreeGeometry());
		node.add(getTreeInterface(false));
		node.add(getTreeZone());
		node.add(getTreeBC());
		node.add(getTreeVector());
		node.add(getTreeContourGP(false));
		node.add(getTreeContourZone(false));
		node.add(getTreeTensor());
		// Structural items appear only when usestruct is set; with it false no struct entry of any
		// kind is added, since getTreeStruct is the only caller of the struct builders here.
		if(FlacManager.getConfigInfo().usestruct) node.add(getTreeStruct());
		node.add(getTreeGW(false));
		// With thermal off the Thermal category is left out, so the root then has one fewer child.
		if(FlacManager.getConfigInfo().thermal) node.add(getTreeThermal());
		// Last child comes from PrintTool rather than from this class; the argument true is passed
		// to it unchanged.
		node.add(PrintTool.getPropertyTree(true));
		
		// Row 0 is the root, so expanding it shows the category headings while every category
		// stays collapsed.
		expandRow(0);
	}
	
	/**
	 * Fixed list with no configuration checks, so the Geometry category is identical in every
	 * build. Each leaf pairs a command text with a description and a number passed straight to
	 * PITNode.
	 */
	public static PITNode getTreeGeometry() {
		PITNode root = new PITNode("Geometry", "", 0);
		
		root.add(new PITNode("attach", "Grid attaches", 2));
		root.add(new PITNode("boundary", "Grid boundaries", 2));
		root.add(new PITNode("dxf", "DXF overlay", 0));
		root.add(new PITNode("grid", "Grid", 2));
		root.add(new PITNode("gnum", "GP i,j info", 1));
		root.add(new PITNode("num", "Zone i,j info", 1));
		root.add(new PITNode("mark", "GP marks", 1));
		root.add(new PITNode("history", "include history locations", 0));
		root.add(new PITNode("fos", "Factor of Safety (last value)", 0));
		
		return root;
	}
	
	/**
	 * Interface plot items. lineonly removes only the "All interfaces" entry; every "iface # ..."
	 * entry, whose text keeps a literal # where an interface number would go, is present either
	 * way.
	 */
	public static PITNode getTreeInterface(boolean lineonly) {
		PITNode root = new PITNode("Interfaces", "", 0);
		
		// The if governs just the next statement, so with lineonly true the subtree starts at "One
		// interface" and has ten children instead of eleven.
		if(!lineonly)
		root.add(new PITNode("iface", "All interfaces", 11));
		root.add(new PITNode("iface # ", "One interface", 11));
		root.add(new PITNode("iface # closure", "One: normal closure between interacting gps", 7));
		root.add(new PITNode("iface # ndisp", "One: normal displacement of gps on both sides of interface", 7));
		root.add(new PITNode("iface # nstress", "One: normal stress along interface", 7));
		root.add(new PITNode("iface # altns", "One: Alternate normal stress along interface", 7));
		root.add(new PITNode("iface # sdisp", "One: shear displacement of gps on both sides of interface", 7));
		root.add(new PITNode("iface # shear", "One: relative shear displacement", 7));
		root.add(new PITNode("iface # slip", "One: slip condition at gps", 11));
		root.add(new PITNode("iface # sstress", "One: shear stress along interface", 7));
		root.add(new PITNode("iface # altss", "One: Alternate shear stress along interface", 7));
		
		return root;
	}

	/**
	 * Zone condition items, a fixed list of six leaves. The two plasticity entries differ only by
	 * the no_past suffix in their command text.
	 */
	public static PITNode getTreeZone() {
		PITNode root = new PITNode("Zone Condition", "", 0);
		
		root.add(new PITNode("model", "Grid zone models", 1));
		root.add(new PITNode("region", "Grid regions", 1));
		root.add(new PITNode("group", "User-defined groups", 1));
		root.add(new PITNode("plasticity", "Symbol indicating plastic state", 1));
		root.add(new PITNode("plasticity no_past", "Symbol just indicating the current plastic state", 1));
		root.add(new PITNode("state", "Plastic state", 8));

		return root;
	}

	/**
	 * Boundary condition items: fixed gridpoints, then the general "apply" entry followed by seven
	 * per-kind "apply ..." variants, all with the same third argument 3. No flags apply.
	 */
	public static PITNode getTreeBC() {
		PITNode root = new PITNode("Boundary Condition", "", 0);
		
		root.add(new PITNode("fix", "Fixed gps", 1));
		root.add(new PITNode("apply", "All applied", 3));
		root.add(new PITNode("apply aacceleration", "Applied accelerations", 3));
		root.add(new PITNode("apply adynamic", "Applied dynamic conditions", 3));
		root.add(new PITNode("apply aforce", "Applied forces and forces from stresses and tractions", 3));
		root.add(new PITNode("apply agwater", "Applied groundwater conditions", 3));
		root.add(new PITNode("apply app", "Applied pore pressure", 3));
		root.add(new PITNode("apply athermal", "Applied thermal conditions", 3));
		root.add(new PITNode("apply avelocity", "Applied velocities", 3));

		return root;
	}

	/**
	 * Vector items. The three basic vectors always appear; the extra-variable sections appear only
	 * when the configured extra count is at least 2, because each vector here pairs two distinct
	 * extra variables.
	 */
	public static PITNode getTreeVector() {
		PITNode root = new PITNode("Vector", "", 0);
		PITNode section;
		
		root.add(new PITNode("displacement", "Displacement vectors", 3));
		root.add(new PITNode("velocity", "Velocity vectors", 3));
		root.add(new PITNode("rforce", "reaction forces on fixed gridpoints (vectors)", 11));
		// An extra count of 0 or 1 leaves no pair to form, so both Extra sections are skipped
		// rather than added empty.
		if(FlacManager.getConfigInfo().extra > 1) {
			root.add(section = new PITNode("Extra (GP)", "", 0));
			for(int i=1; i<=FlacManager.getConfigInfo().extra; i++) {
				// j starts at i+1, so each unordered pair appears once with the lower index first.
				// For extra = 3 the pairs are (1,2), (1,3), (2,3), giving leaves "ex_1,2",
				// "ex_1,3" and "ex_2,3"; in general n*(n-1)/2 leaves per section, 6 for extra = 4.
				for(int j=i+1; j<=FlacManager.getConfigInfo().extra; j++) {
					if(i != j) section.add(new PITNode("ex_"+i+","+j, "Vectors of extra GP variable #"+i+","+j, 3));
				}
			}
			
			// Same pairs as the GP section, with " zone" appended to each command text.
			root.add(section = new PITNode("Extra (Zone)", "", 0));
			for(int i=1; i<=FlacManager.getConfigInfo().extra; i++) {
				for(int j=i+1; j<=FlacManager.getConfigInfo().extra; j++) {
					if(i != j) section.add(new PITNode("ex_"+i+","+j+" zone", "Vectors of extra Zone variable #"+i+","+j, 3));
				}
			}
		}
		
		return root;
	}
	
	/**
	 * Gridpoint contour items. profile drops only the mass and equilibrium ratio entries; the
	 * displacement and velocity components are always included.
	 */
	public static PITNode getTreeContourGP(boolean profile) {
		PITNode root = new PITNode("Contour - GP", "", 0);
		
		if(!profile) {
			root.add(new PITNode("mass", "inertial mass of gridpoints", 5));
			root.add(new PITNode("sratio", "Equilibrium ratio", 5));
		}
		root.add(new PITNode("xdisp", "x displacement", 5));
		root.add(new PITNode("ydisp", "y displacement", 5));
		root.add(new PITNode("xvel", "x velocity", 5));
		root.add(new PITNode("yvel", "y velocity", 5));
		// One leaf per extra variable, numbered 1 through extra inclusive; for extra = 2 the
		// section holds "ex_1" and "ex_2". With extra = 0 no Extra section is added.
		if(FlacManager.getConfigInfo().extra > 0) {
			PITNode section;
			root.add(section = new PITNode("Extra", "", 0));
			for(int i=1; i<=FlacManager.getConfigInfo().extra; i++) {
				section.add(new PITNode("ex_"+i, "Contours of extra GP variable #"+i, 6));
			}
		}

		return root;
	}
	
	/**
	 * Zone contour items, grouped into stress and strain sections plus optional ones. profile
	 * removes only the tension/compression entry; the dynamic flag adds two whole sections, and a
	 * positive extra count adds one more.
	 */
	public static PITNode getTreeContourZone(boolean profile) {
		PITNode root = new PITNode("Contour - Zone", "", 0);
		PITNode section;
		
		root.add(section = new PITNode("Total Stress", "", 0));
		section.add(new PITNode("sxx", "Contours of total xx-stress", 5));
		section.add(new PITNode("sxy", "Contours of total xy-stress", 5));
		section.add(new PITNode("syy", "Contours of total yy-stress", 5));
		section.add(new PITNode("szz", "Contours of total zz-stress", 5));
		
		root.add(section = new PITNode("Principal Stress", "", 0));
		section.add(new PITNode("sig1", "Major principal stress", 5));
		section.add(new PITNode("sig2", "Minor principal stress", 5));
		section.add(new PITNode("sdiff", "Principal stress difference", 5));
		section.add(new PITNode("theta", "Angle of minor principal stress components (ccw from +x)", 5));
		// The only place this method consults profile.
		if(!profile)section.add(new PITNode("tcont", "Tension/compression contour", 10));

		root.add(section = new PITNode("Effective Stress", "", 0));
		section.add(new PITNode("esxx", "Contours of effective xx-stress", 5));
		section.add(new PITNode("esxy", "Contours of effective xy-stress", 5));
		section.add(new PITNode("esyy", "Contours of effective yy-stress", 5));
		section.add(new PITNode("eszz", "Contours of effective zz-stress", 5));

		// Viscous stress and hysteretic sections are added only in dynamic configurations, between
		// Effective Stress and Strains, so the section order shifts with this flag.
		if(FlacManager.getConfigInfo().dynamic) {
		root.add(section = new PITNode("Dynamic (Viscous) Stress", "", 0));
		section.add(new PITNode("vsxx", "(Dynamic) Contours of viscous xx-stress", 5));
		section.add(new PITNode("vsxy", "(Dynamic) Contours of viscous xy-stress", 5));
		section.add(new PITNode("vsyy", "(Dynamic) Contours of viscous yy-stress", 5));
		section.add(new PITNode("vszz", "(Dynamic) Contours of viscous zz-stress", 5));

		// Six hysteretic leaves, four coefficients plus the modulus reduction factor and the model
		// id, all sharing the "hyst" prefix in their command text.
		root.add(section = new PITNode("Hysteretic", "", 0));
		section.add(new PITNode("hyst c0", "the 1st parameter (coefficient)", 6));
		section.add(new PITNode("hyst c1", "the 2nd parameter (coefficient)", 6));
		section.add(new PITNode("hyst c2", "the 3rd parameter (coefficient)", 6));
		section.add(new PITNode("hyst c3", "the 4th parameter (coefficient)", 6));
		
		section.add(new PITNode("hyst modfac", "shear modulus reduction factor", 6));
		section.add(new PITNode("hyst model", "hysteretic damping model id:1-default; 2-off;3-sig3; 4-sig4; 5-Hardin", 6));
		}

		root.add(section = new PITNode("Strains", "", 0));
		section.add(new PITNode("ssi", "Contours of maximum shear strain", 5));
		section.add(new PITNode("ssi3d", "Contours of maximum shear strain (3D formulation)", 5));
		section.add(new PITNode("ssr", "Contours of maximum shear strain rate", 5));
		section.add(new PITNode("ssr3d", "Contours of maximum shear strain rate (3D formulation)", 5));
		section.add(new PITNode("vsi", "Accumulated volumetric strain", 5));
		section.add(new PITNode("vsr", "Volumetric strain rate", 5));
		
		// Zone extra contours use the same single-index numbering as the GP builder but append "
		// zone"; for extra = 3 the leaves are "ex_1 zone", "ex_2 zone" and "ex_3 zone".
		if(FlacManager.getConfigInfo().extra > 0) {
			root.add(section = new PITNode("Extra", "", 0));
			for(int i=1; i<=FlacManager.getConfigInfo().extra; i++) {
				section.add(new PITNode("ex_"+i+" zone", "Contours of extra Zone variables #"+i, 6));
			}
		}

		return root;
	}

	/**
	 * Tensor and trajectory items. The root label "Principal Stress" also names a section inside
	 * the zone contour category, so the full tree holds two nodes with that label at different
	 * depths.
	 */
	public static PITNode getTreeTensor() {
		PITNode root = new PITNode("Principal Stress", "", 0);
		PITNode section;

		root.add(section = new PITNode("Tensors", "", 0));
		section.add(new PITNode("stress", "Principal total stress tensors", 9));
		section.add(new PITNode("estress", "Principal effective stress tensors", 9));
		// The viscous tensor appears only in dynamic configurations; the if governs just the next
		// statement.
		if(FlacManager.getConfigInfo().dynamic)
		section.add(new PITNode("vstress", "(Dynamic) Principal viscous stress tensors", 9));

		root.add(section = new PITNode("Trajectory", "", 0));
		section.add(new PITNode("isomax", "sig1 trajectory", 11));
		section.add(new PITNode("isomin", "sig2 trajectory", 11));
		
		// Each tensor entry takes three distinct extra variables, so the section is skipped for an
		// extra count of 2 or less.
		if(FlacManager.getConfigInfo().extra > 2) {
			root.add(section = new PITNode("Extra", "", 0));
			for(int i=1; i<=FlacManager.getConfigInfo().extra; i++) {
				for(int j=i+1; j<=FlacManager.getConfigInfo().extra; j++) {
					// Each index starts one past the previous, giving strictly increasing triples,
					// each combination once. For extra = 3 only "ex_1,2,3 zone" is produced; for
					// extra = 4 there are four: 1,2,3 then 1,2,4 then 1,3,4 then 2,3,4.
					for(int k=j+1; k<=FlacManager.getConfigInfo().extra; k++) {
						if(i != j && j != k && i != k) 
							section.add(new PITNode("ex_"+i+","+j+","+k+" zone", "Tensor by extra GP variables #"+i+","+j+","+k, 9));
					}
				}
			}
		}

		return root;
	}

	/**
	 * Beam items: 17 entries, of which lineonly true keeps the ten per-node quantities, all ending
	 * in " *". It drops element and node numbering, location, material and the sdisplacement and
	 * svelocity vectors.
	 */
	public static PITNode getTreeStructBeam(boolean lineonly) {
		PITNode root = new PITNode("Beam", "", 0);
		
		root.add(new PITNode("struct beam adisplacement *", "Angular displacement", 7));
		root.add(new PITNode("struct beam avelocity *", "Angular velocity", 7));
		root.add(new PITNode("struct beam axial *", "Axial Force in beam elements", 7));
		// Guarded blocks are interleaved with unguarded entries, so moving an entry across a block
		// boundary changes whether lineonly removes it.
		if(!lineonly){
		root.add(new PITNode("struct beam element", "Element numbers", 0));
		root.add(new PITNode("struct beam location *", "Geometry of all beam elements", 0));
		root.add(new PITNode("struct beam material", "Show elements colored by property numbers", 0));
		}
		root.add(new PITNode("struct beam moment *", "Moment in beam elements", 7));
		if(!lineonly){
		root.add(new PITNode("struct beam node", "Node numbers", 0));
		root.add(new PITNode("struct beam number", "Element numbers", 0));
		root.add(new PITNode("struct beam sdisplacement", "Displacement vectors in nodes", 3));
		}
		root.add(new PITNode("struct beam shear *", "Shear force in elements", 7));
		root.add(new PITNode("struct beam strain *", "Axial strain in elements", 7));
		if(!lineonly)
		root.add(new PITNode("struct beam svelocity", "Velocity in elements", 3));
		root.add(new PITNode("struct beam xdisplacement *", "x-displacement line-graph at nodes", 7));
		root.add(new PITNode("struct beam xvelocity *", "x-velocity line-graph at nodes", 7));
		root.add(new PITNode("struct beam ydisplacement *", "y-displacement line-graph at nodes", 7));
		root.add(new PITNode("struct beam yvelocity *", "y-velocity line-graph at nodes", 7));

		return root;
	}
	
	/**
	 * Cable items: 19 entries, 11 kept with lineonly true. Unlike the beam builder, "struct cable
	 * location *" sits outside every guard, so it stays when lineonly is true.
	 */
	public static PITNode getTreeStructCable(boolean lineonly) {
		PITNode root = new PITNode("Cable", "", 0);
		
		// "cforce" is the only entry here whose command text lacks the "struct cable" prefix; the
		// if governs just this one statement.
		if(!lineonly)
		root.add(new PITNode("cforce", "Axial force vectors along cable elements", 3));
		root.add(new PITNode("struct cable axial *", "Axial Force of beam nodes", 7));
		if(!lineonly)
		root.add(new PITNode("struct cable bond", "Identify cable nodes at which bond strength is exceeded, now or past.", 0));
		root.add(new PITNode("struct cable cs_sdisp *", "Shear displacement at cable-node coupling-springs", 7));
		root.add(new PITNode("struct cable cs_sforce *", "Shear force at cable-node coupling-springs", 7));
		if(!lineonly){
		root.add(new PITNode("struct cable element", "Element numbers", 0));
		}
		root.add(new PITNode("struct cable fyaxial *", "Ratio of axial load to ield strength of cable element", 7));
		root.add(new PITNode("struct cable location *", "Geometry of all cable elements", 0));
		if(!lineonly){
		root.add(new PITNode("struct cable material", "Show elements colored by property numbers", 0));
		root.add(new PITNode("struct cable node", "Node numbers", 0));
		root.add(new PITNode("struct cable number", "Element numbers", 0));
		root.add(new PITNode("struct cable sdisplacement", "Shear displacement vectors in nodes", 3));
		}
		root.add(new PITNode("struct cable shear *", "Shear force in elements", 7));
		root.add(new PITNode("struct cable strain *", "Axial strain in elements", 7));
		if(!lineonly){
		root.add(new PITNode("struct cable svelocity", "Shear velocity in elements", 3));
		}
		root.add(new PITNode("struct cable xdisplacement *", "x-displacement line-graph at nodes", 7));
		root.add(new PITNode("struct cable xvelocity *", "x-velocity line-graph at nodes", 7));
		root.add(new PITNode("struct cable ydisplacement *", "y-displacement line-graph at nodes", 7));
		root.add(new PITNode("struct cable yvelocity *", "y-velocity line-graph at nodes", 7));

		return root;
	}
	
	/**
	 * Pile items: 23 entries, 14 kept with lineonly true, including four coupling-spring entries
	 * (normal and shear displacement and force) that the beam builder lacks. The location entry
	 * here has no trailing " *".
	 */
	public static PITNode getTreeStructPile(boolean lineonly) {
		PITNode root = new PITNode("Pile", "", 0);
		
		root.add(new PITNode("struct pile adisplacement *", "Angular displacement", 7));
		root.add(new PITNode("struct pile avelocity *", "Angular velocity", 7));
		root.add(new PITNode("struct pile axial *", "Axial Force in pile elements", 7));
		root.add(new PITNode("struct pile cs_ndisp *", "Normal displacement at pile-node coupling-springs", 7));
		root.add(new PITNode("struct pile cs_nforce *", "Normal force at pile-node coupling-springs", 7));
		root.add(new PITNode("struct pile cs_sdisp *", "Shear displacement at pile-node coupling-springs", 7));
		root.add(new PITNode("struct pile cs_sforce *", "Shear force at pile-node coupling-springs", 7));
		if(!lineonly){
		root.add(new PITNode("struct pile element", "Element numbers", 0));
		root.add(new PITNode("struct pile location", "Geometry of all elements", 0));
		root.add(new PITNode("struct pile material", "Show elements colored by property numbers", 0));
		}
		root.add(new PITNode("struct pile moment *", "Moment in beam and pile elements", 7));
		if(!lineonly){
		root.add(new PITNode("struct pile node", "Node numbers", 0));
		root.add(new PITNode("struct pile number", "Element numbers", 0));
		root.add(new PITNode("struct pile nbond", "Identify pile nodes at which normal bond strength is exceeded, now or past.", 0));
		root.add(new PITNode("struct pile sbond", "Identify pile nodes at which shear bond strength is exceeded, now or past.", 0));
		root.add(new PITNode("struct pile sdisplacement", "Shear displacement vectors in nodes", 3));
		}
		root.add(new PITNode("struct pile shear *", "Shear force in elements", 7));
		root.add(new PITNode("struct pile strain *", "Axial strain in elements", 7));
		if(!lineonly){
		root.add(new PITNode("struct pile svelocity", "Shear velocity in elements", 3));
		}
		root.add(new PITNode("struct pile xdisplacement *", "x-displacement line-graph at nodes", 7));
		root.add(new PITNode("struct pile xvelocity *", "x-velocity line-graph at nodes", 7));
		root.add(new PITNode("struct pile ydisplacement *", "y-displacement line-graph at nodes", 7));
		root.add(new PITNode("struct pile yvelocity *", "y-velocity line-graph at nodes", 7));

		return root;
	}
	
	/**
	 * Support has a single guarded material entry, so with lineonly true the returned "Support"
	 * node has no children.
	 */
	public static PITNode getTreeStructSupport(boolean lineonly) {
		PITNode root = new PITNode("Support", "", 0);
		
		if(!lineonly)
		root.add(new PITNode("struct support material", "Show elements colored by property numbers", 0));

		return root;
	}

	/**
	 * Rockbolt items follow the pile builder entry for entry, with "rockbolt" in place of "pile":
	 * 23 entries, 14 left with lineonly true.
	 */
	public static PITNode getTreeStructRockbolt(boolean lineonly) {
		PITNode root = new PITNode("Rockbolt", "", 0);
		
		root.add(new PITNode("struct rockbolt adisplacement *", "Angular displacement", 7));
		root.add(new PITNode("struct rockbolt avelocity *", "Angular velocity", 7));
		root.add(new PITNode("struct rockbolt axial *", "Axial Force in rockbolt elements", 7));
		root.add(new PITNode("struct rockbolt cs_ndisp *", "Normal displacement at rockbolt-node coupling-springs", 7));
		root.add(new PITNode("struct rockbolt cs_nforce *", "Normal force at rockbolt-node coupling-springs", 7));
		root.add(new PITNode("struct rockbolt cs_sdisp *", "Shear displacement at rockbolt-node coupling-springs", 7));
		root.add(new PITNode("struct rockbolt cs_sforce *", "Shear force at rockbolt-node coupling-springs", 7));
		if(!lineonly){
		root.add(new PITNode("struct rockbolt element", "Element numbers", 0));
		root.add(new PITNode("struct rockbolt location", "Geometry of all elements", 0));
		root.add(new PITNode("struct rockbolt material", "Show elements colored by property numbers", 0));
		}
		root.add(new PITNode("struct rockbolt moment *", "Moment in beam and rockbolt elements", 7));
		if(!lineonly){
		root.add(new PITNode("struct rockbolt node", "Node numbers", 0));
		root.add(new PITNode("struct rockbolt number", "Element numbers", 0));
		root.add(new PITNode("struct rockbolt nbond", "Identify rockbolt nodes at which normal bond strength is exceeded, now or past.", 0));
		root.add(new PITNode("struct rockbolt sbond", "Identify rockbolt nodes at which shear bond strength is exceeded, now or past.", 0));
		root.add(new PITNode("struct rockbolt sdisplacement", "Shear displacement vectors in nodes", 3));
		}
		root.add(new PITNode("struct rockbolt shear *", "Shear force in elements", 7));
		root.add(new PITNode("struct rockbolt strain *", "Axial strain in elements", 7));
		if(!lineonly){
		root.add(new PITNode("struct rockbolt svelocity", "Shear velocity in elements", 3));
		}
		root.add(new PITNode("struct rockbolt xdisplacement *", "x-displacement line-graph at nodes", 7));
		root.add(new PITNode("struct rockbolt xvelocity *", "x-velocity line-graph at nodes", 7));
		root.add(new PITNode("struct rockbolt ydisplacement *", "y-displacement line-graph at nodes", 7));
		root.add(new PITNode("struct rockbolt yvelocity *", "y-velocity line-graph at nodes", 7));

		return root;
	}
	
	/**
	 * Liner items mirror the beam builder: 17 entries, 10 left with lineonly true, with the same
	 * guarded items, including "struct liner location *".
	 */
	public static PITNode getTreeStructLiner(boolean lineonly) {
		PITNode root = new PITNode("Liner", "", 0);
		
		root.add(new PITNode("struct liner adisplacement *", "Angular displacement", 7));
		root.add(new PITNode("struct liner avelocity *", "Angular velocity", 7));
		root.add(new PITNode("struct liner axial *", "Axial Force in liner elements", 7));
		if(!lineonly){
		root.add(new PITNode("struct liner element", "Element numbers", 0));
		root.add(new PITNode("struct liner location *", "Geometry of all liner elements", 0));
		root.add(new PITNode("struct liner material", "Show elements colored by property numbers", 0));
		}
		root.add(new PITNode("struct liner moment *", "Moment in liner elements", 7));
		if(!lineonly){
		root.add(new PITNode("struct liner node", "Node numbers", 0));
		root.add(new PITNode("struct liner number", "Element numbers", 0));
		root.add(new PITNode("struct liner sdisplacement", "Displacement vectors in nodes", 3));
		}
		root.add(new PITNode("struct liner shear *", "Shear force in elements", 7));
		root.add(new PITNode("struct liner strain *", "Axial strain in elements", 7));
		if(!lineonly)
		root.add(new PITNode("struct liner svelocity", "Velocity in elements", 3));
		root.add(new PITNode("struct liner xdisplacement *", "x-displacement line-graph at nodes", 7));
		root.add(new PITNode("struct liner xvelocity *", "x-velocity line-graph at nodes", 7));
		root.add(new PITNode("struct liner ydisplacement *", "y-displacement line-graph at nodes", 7));
		root.add(new PITNode("struct liner yvelocity *", "y-velocity line-graph at nodes", 7));

		return root;
	}
	
	/**
	 * Strip items: 16 entries, 8 kept with lineonly true; there are no angular, moment or
	 * shear-force entries.
	 */
	public static PITNode getTreeStructStrip(boolean lineonly) {
		PITNode root = new PITNode("Strip", "", 0);
		
		root.add(new PITNode("struct strip axial *", "Axial Force in strip elements", 7));
		root.add(new PITNode("struct strip cs_sdisp *", "Shear displacement at strip-node coupling-springs", 7));
		root.add(new PITNode("struct strip cs_sforce *", "Shear force at strip-node coupling-springs", 7));
		if(!lineonly){
		root.add(new PITNode("struct strip element", "Element numbers", 0));
		root.add(new PITNode("struct strip location", "Geometry of all elements", 0));
		root.add(new PITNode("struct strip material", "Show elements colored by property numbers", 0));
		}
		// Two consecutive guarded blocks act as one; with lineonly false all seven entries between
		// the coupling-spring items and strain appear in this order.
		if(!lineonly){
		root.add(new PITNode("struct strip node", "Node numbers", 0));
		root.add(new PITNode("struct strip number", "Element numbers", 0));
		root.add(new PITNode("struct strip sbond", "Identify strip nodes at which shear bond strength is exceeded, now or past.", 0));
		root.add(new PITNode("struct strip sdisplacement", "Shear displacement vectors in nodes", 3));
		}
		root.add(new PITNode("struct strip strain *", "Axial strain in elements", 7));
		if(!lineonly){
		root.add(new PITNode("struct strip svelocity", "Shear velocity in elements", 3));
		}
		root.add(new PITNode("struct strip xdisplacement *", "x-displacement line-graph at nodes", 7));
		root.add(new PITNode("struct strip xvelocity *", "x-velocity line-graph at nodes", 7));
		root.add(new PITNode("struct strip ydisplacement *", "y-displacement line-graph at nodes", 7));
		root.add(new PITNode("struct strip yvelocity *", "y-velocity line-graph at nodes", 7));
		
		return root;
	}

	/**
	 * Structural element category: a Geometry section with one leaf per element kind, followed by
	 * one subtree per kind. Every per-kind builder is called with lineonly false, so this category
	 * always holds their full lists.
	 */
	public static PITNode getTreeStruct() {
		PITNode root = new PITNode("Structural Elements", "", 0);
		PITNode section;
		
		root.add(section = new PITNode("Geometry", "", 0));
		section.add(new PITNode("beam", "Beam element geometry", 2));
		section.add(new PITNode("cable", "Cable bolt geometry", 2));
		section.add(new PITNode("pile", "Pile element geometry", 2));
		section.add(new PITNode("rockbolt", "Rockbolt element geometry", 2));
		section.add(new PITNode("liner", "Liner element geometry", 2));
		section.add(new PITNode("strip", "Strip element geometry", 2));
		section.add(new PITNode("support", "support element geometry", 2));
		
		// Each call creates new nodes, so subtrees from two builds never share a node.
		root.add(getTreeStructBeam(false));
		root.add(getTreeStructCable(false));
		root.add(getTreeStructPile(false));
		root.add(getTreeStructRockbolt(false));
		root.add(getTreeStructLiner(false));
		root.add(getTreeStructStrip(false));
		root.add(getTreeStructSupport(false));
		
		return root;
	}
	
	/**
	 * Groundwater items, chosen by the twophase and gwflow flags. Neither flag gives head, pp and,
	 * unless profile is set, the water table line; gwflow alone gives head, pp and the GWFlow
	 * entries; twophase alone gives only the two-phase entries, which bring their own head and pp.
	 * With both flags set, the first check skips head and pp and the gwflow branch wins, so only
	 * GWFlow entries result.
	 */
	public static PITNode getTreeGW(boolean profile) {
		PITNode root = new PITNode("Groundwater", "", 0);
		
		// Single-phase head and pore pressure come first; two-phase builds supply their own
		// labelled versions further down instead.
		if(!FlacManager.getConfigInfo().twophase) {
			root.add(new PITNode("head", "Hydraulic head contours", 4));
			root.add(new PITNode("pp", "Contours of pore pressure", 5));
		}
		
		// gwflow is tested before twophase, so it takes precedence when both are true.
		if(FlacManager.getConfigInfo().gwflow) {
			root.add(new PITNode("fmodulus", "(GWFlow) Fluid bulk modulus", 5));
			root.add(new PITNode("ftension", "(GWFlow) Fluid tension limit", 5));
			root.add(new PITNode("saturation", "(GWFlow) Saturation", 5));
			// profile removes the discharge vector, permeability, streamline and track entries,
			// keeping the three contour entries.
			if(!profile) {
				root.add(new PITNode("flow", "(GWFlow) Specific discharge vectors (flow rate/unit area)", 3));
				root.add(new PITNode("permeability", "(GWFlow) Permeability", 6));			
				root.add(new PITNode("sline", "(GWFlow) Streamlines", 11));
				root.add(new PITNode("track", "(GWFlow) Accumulated particle tracks", 11));
			}
		}
		else if(FlacManager.getConfigInfo().twophase) {
			// profile removes only the two discharge vector entries; the contour entries on either
			// side stay.
			root.add(new PITNode("head", "(Two-phase) Hydraulic head contours", 4));
			root.add(new PITNode("pp", "(Two-phase) Contours of wetting pore pressure", 5));
			root.add(new PITNode("nwpp", "(Two-phase) Contours of non-wetting pore pressure", 5));
			if(!profile) {
				root.add(new PITNode("flow", "(Two-phase) Specific discharge vectors for wetting fluid", 3));
				root.add(new PITNode("nwflow", "(Two-phase) specific discharge vectors for non-wetting fluid", 3));
			}
			root.add(new PITNode("fmodulus", "(Two-phase) Wetting fluid bulk modulus", 5));
			root.add(new PITNode("saturation", "(Two-phase) Saturation", 5));
		}
		else {
			if(!profile) {
				root.add(new PITNode("water", "Water table line", 11));
			}
		}
		
		
		return root;
	}

	/**
	 * Thermal category with a single temperature contour entry; updateTree adds it only when the
	 * thermal flag is set.
	 */
	public static PITNode getTreeThermal() {
		PITNode root = new PITNode("Thermal", "", 0);
		
		root.add(new PITNode("temperature", "(Thermal) Temperature contours", 5));
		
		return root;
	}
}
