package flac500.gui.util;

class PacLink {
    // next link in the list
    public PacLink next;
    /**
     * Only 16 bits are kept, because add casts each int to short.
     */
    public short      data;
} // class PacLink
