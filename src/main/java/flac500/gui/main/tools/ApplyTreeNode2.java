package flac500.gui.main.tools;

import flac500.gui.kernel.swing.DataTreeNode;

/**
 * Tree node for a keyword that takes two values, each with its own label and unit, where a unit
 * may be null.
 */
public class ApplyTreeNode2 extends DataTreeNode {

	public String name1, name2;
	public String dim1, dim2;

	public ApplyTreeNode2(Object userObject, String content,
			String name1, String name2, String dim1, String dim2) {
		super(userObject, content);
		this.name1 = name1;
		this.name2 = name2;
		this.dim1 = dim1;
		this.dim2 = dim2;
	}

}
