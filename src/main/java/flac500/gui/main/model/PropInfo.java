/*
 * Describes one editable property: name serves as the label and the key, content as the focus
 * description, and dim, when not null, as a unit dimension that is resolved to a unit name.
 */
package flac500.gui.main.model;

public class PropInfo {
	public String name;
	public String content;
	public String dim;

	//-----------------------------------------------------------------------
	public PropInfo(String pName, String pContent) {
		this(pName, pContent,null);
	}

	//-----------------------------------------------------------------------
	public PropInfo(String pName, String pContent, String pDim) {
		name = pName;
		content = pContent;
		dim = pDim;
	}

	public String toString() {
		return "PropInfo:"+name;
	}
}
