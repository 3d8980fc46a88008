/*
 * Pairs two integer ranges, one for i and one for j.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.util.IntRange;

/**
 * i,j range.
 */
public class IJRange {
    public IntRange i = new IntRange();
    public IntRange j = new IntRange();
}
