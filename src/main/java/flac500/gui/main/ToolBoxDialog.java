/*
 * Both constructors forward to BoxDialog, then relabel its OK button as Execute with the character
 * 'E' and make the window non-resizable.
 */
package flac500.gui.main;

import flac500.gui.kernel.swing.BoxDialog;

import java.awt.Container;

/**
* A box dialog whose OK button is labelled "Execute".
*/
public class ToolBoxDialog extends BoxDialog {


	public ToolBoxDialog(String title, Container top, boolean pack, String help) {
		super(title,top,pack,help);
		this.setOKText("Execute",'E');
		this.setResizable(false);
	}
	
	
	/**
	 * Same as the other constructor, but passes a name for the top content instead of a container.
	 */
	public ToolBoxDialog(String title, String topname, boolean pack, String help) {
		super(title,topname,pack,help);
		this.setOKText("Execute",'E');
		this.setResizable(false);
	}
}
