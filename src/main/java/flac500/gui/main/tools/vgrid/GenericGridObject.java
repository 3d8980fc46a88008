/*
 * Holds the minimum and maximum corners of a grid range, which GenericGridDialog edits.
 */
package flac500.gui.main.tools.vgrid;

import flac500.gui.util.RVect;

public class GenericGridObject
{
  RVect min = new RVect();
  RVect max = new RVect();
}
