package flac500.gui.main.tools;

import flac500.gui.kernel.swing.DataTreeNode;

/**
 * Tree node for a single-valued keyword, adding a float data value to what DataTreeNode stores.
 */
public class ApplyTreeNode extends DataTreeNode {

	public String content;
	public String dim;
	public float data;

	/**
	 * The shorter constructors pass a null unit and 0f data.
	 */
	public ApplyTreeNode(Object userObject, String content) {
		this(userObject, content, null, 0f);
	}
	public ApplyTreeNode(Object userObject, String content, String dim) {
		this(userObject, content, dim, 0f);
	}
	public ApplyTreeNode(Object userObject, String content, String dim, float value) {
		super(userObject, content, dim);
		this.data = value;
	}

}
