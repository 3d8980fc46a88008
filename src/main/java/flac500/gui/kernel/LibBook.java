package flac500.gui.kernel;

import javax.swing.Icon;

/**
	The LibBook interface describes entries in the Library.
	The entries have identifiers so can be accessed in
	other ways, such as scripting.
	<p>
	In theory, the user could develop other elements
	and add them to the library by including an implementation
	that creates instances of these items.
	<p>
	A working implementation will normally include:
	<ol>
	<li>A constructor with an identifier
	<li>toString() which returns the id text
	<li>getName() which returns a short user label
	<li>getDescription() which returns in plain text more extensive information about what is in this element
	<li>getIcon() which returns an image icon for this element
	<li>execute() which runs when the user hits a selection on the library
	</ol>
*/
public interface LibBook
{

	/**
		Identifier of this element.
		@return Text string of object
	*/
	public String toString();


	/**
		This returns a short name used to represent
		the item.  WARNING - MAKE UNIQUE - anyhow shortish name.
		@return Short name of this element
	*/
	public String getName();

	/**
		This returns a longer text description, which
		the user can see after selecting the short name.
		@return Text description of this element
	*/
	public String getDescription();

	/**
		Probably a nice thing for elements to include an icon
		that the user sees before selecting the name.
		<p>
		If not useful, return null.
	*/
	public Icon getIcon();


	/**
		What the user wants done.
		For library items, this does whatever is
		appropriate once the user has selected it.
		<p>
		If you want to do nothing, leave the body empty.
	*/
	public void execute();
}
