package flac500.gui.kernel;

import javax.swing.JSplitPane;

/**
	A split pane is like a gap between sides of a window.
	You can use this gap to resize the window and give
	where the appropriate focus to the left or right hand
	sides of the window.
	<p>
	This split pane fixes the standard split pane so that by default
	the drag actions on the horizontal splitter are immediate,
	in other words, as the divider is being dragged the view
	changes - no need to first drop the divider before the
	display is recalculated.
	<p>
	So, you literally drop this JSplitPane into your layouts
	in place of a standard one.
*/
public class JSplitPane2 extends JSplitPane
{
	public JSplitPane2()
	{
		// Redraws both sides while the divider moves, instead of waiting for the divider to be
		// dropped.
		setContinuousLayout(true);
	}
}
