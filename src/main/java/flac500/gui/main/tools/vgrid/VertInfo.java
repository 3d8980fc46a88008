package flac500.gui.main.tools.vgrid;

import flac500.gui.util.RVect;

/** Each point in the grid tool panes has an offset index. */

public class VertInfo extends RVect
{
	/**
	 * No constructor sets it, so it starts at 0.
	 */
	int index;
	public VertInfo( )
	{
		super.set( 0f, 0f );
	}
	public VertInfo( float x, float y )
	{
		super.set( x, y );
	}
	public VertInfo( RVect v )
	{
		super.set( v );
	}
}// VertInfo
