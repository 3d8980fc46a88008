/*
 * Reads a hierarchical line format in which each line is a level number, a tag and optional data.
 * The input can be a BufferedReader, length-prefixed blocks from a DataInputStream, or an
 * in-memory string. readLine pulls one line from the source chosen by the constructor, and parse
 * splits it into the shared level, tag and data fields and marks it ready. Callers walk the tree
 * with readyLine(baseLevel), branch on matchTag, and consume lines with reset or resetLevel. The
 * getData* methods convert the current data, logging to standard error and falling back to zeros
 * on bad input.
 */
package flac500.gui.util;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;

//********************************************************
public class Parser {

    /**
     * Only the input matching reader is set and used; the other two stay null.
     */
    private BufferedReader br;
    private DataInputStream dis;
    private String s;
    /**
     * Index in s of the next unread character; readsLine advances it past each newline.
     */
    private int sp;
    /**
     * Selects the source in readLine: 'R' for br, 'D' for dis, 'S' for s; any other value makes
     * readLine throw.
     */
    private char reader;

    // remove escaped "\" in a string
    //-------------------------------
    public String removeSpecialChar(String x) {
        // Copies x, replacing each backslash and the character after it: backslash, r, n, f, b and
        // t become the matching character, and any other character is kept as is. For example, the
        // characters a\,b\n become "a,b" followed by a newline.
        StringBuffer sb = new StringBuffer(x.length());
        int start = 0;
        for (;;) {
            int p = x.indexOf('\\', start);
            if (p < 0) {
                sb.append(x.substring(start));
                break;
            } else {
                sb.append(x.substring(start, p));
                switch (x.charAt(p + 1)) {
                    case '\\':
                        sb.append('\\');
                        break;
                    case 'r':
                        sb.append('\r');
                        break;
                    case 'n':
                        sb.append('\n');
                        break;
                    case 'f':
                        sb.append('\f');
                        break;
                    case 'b':
                        sb.append('\b');
                        break;
                    case 't':
                        sb.append('\t');
                        break;
                    default:
                        sb.append(x.charAt(p + 1));
                }
                // Skips both the backslash and the escaped character, so an escaped backslash is
                // never read again as the start of an escape.
                start = p + 2;
            }
        }
        return sb.toString();
    }

    // Constructor
    //------------
    public Parser(BufferedReader bufferedReader) {
        reader = 'R';
        br = bufferedReader;  // Use the bufferedreader as input
        init();
    }

    public Parser(DataInputStream stream) {
        reader = 'D';
        dis = stream;
        init();
    }

    public Parser(String text) {  // Use text as input
        reader = 'S';
        s = text;
        sp = 0;
        init();
    }

    //----------------------------
    public void init() {
        // Clears only the parse state; the chosen source and the string position sp are left as
        // they are, so calling this does not rewind the input.
        level = 0;
        linenum = 0;
        offset = 0;
        tag = "";
        data = "";
        ready = false;
        // -2 can never equal linenum, which starts at 0 and only grows, so the first readyLine
        // check cannot fire.
        lastlinenum = -2;
        lastlevel = -2;
    }

    //----------------------------
    public void reset() {
        // Marks the current line as consumed, so the next readyLine reads a fresh line instead of
        // returning the same one again.
        ready = false;
    }

    //----------------------------
    public void resetlast() {
        lastlinenum = -2;
        lastlevel = -2;
    }

    //-----------------------------------------
    public void resetLevel(int baseLevel) throws IOException {
        for (;;) {
            // Always reads at least one new line, dropping the current one. Lines deeper than
            // baseLevel are logged and skipped. The first line at or above baseLevel stays loaded
            // with ready set, so the caller's next readyLine sees it without reading.
            readLine();
            if (level <= baseLevel) {
                break;
            }
            System.err.println("*** Skip line [" + linenum + "] :" + saveline);
            reset();
        }
    }

    //----------------
    public int getLevel() {
        return level;
    }

    //-------------------
    public int getLineNum() {
        return linenum;
    }

    //----------------
    public String getTag() {
        return tag;
    }

    //-----------------
    public String getData() {
        return data;
    }

    //----------------------
    public String getDataText() {
        // Same data as getData, but with backslash escapes decoded by removeSpecialChar.
        return removeSpecialChar(data);
    }

    //----------------------
    public float getDataFloat() {

        try {
            // A value that is not a number is logged with the line number and yields 0.
            return new Float(data).floatValue();
        } catch (NumberFormatException e) {
            System.err.println("[line " + linenum + "] Bad float data");
        }
        return 0;
    }

    //------------------------------------
    public boolean parseBoolean(String x) {
        // Matching ignores case but not whitespace, so "ON" is true while " on" is logged as bad.
        x = x.toLowerCase();
        if (x.equals("true") || x.equals("on") || x.equals("1")) {
            return true;
        } else if (x.equals("false") || x.equals("off") || x.equals("0")) {
            return false;
        } else {
            System.err.println("[line " + linenum + "] Bad boolean value:" + x + ", (true,false)");
        }

        // Any unrecognised value falls through to false.
        return false;
    }

    //------------------------
    public boolean getDataBoolean() {
        return parseBoolean(data);
    }

    //------------------------
    public int getDataInt() {

        try {
            // Integer.parseInt accepts no surrounding spaces or decimals, so "3 " or "3.0" logs an
            // error and gives 0.
            return Integer.parseInt(data);
        } catch (NumberFormatException e) {
            System.err.println("[line " + linenum + "] Bad integer data");
        }
        return 0;
    }



    //------------------------------------------
    public boolean[] getDataBooleanList(int n) {
        // Splits data on commas into n booleans. The first n-1 fields come from the front, and
        // whatever remains is parsed as the last one. Empty data returns all false.
        boolean[] v = new boolean[n];

        if (data.equals("")) {
            System.err.println("[line " + linenum + "] No data: expected " + n + " booleans");
            return v;
        }

        for (int i = 0; i < n - 1; i++) {
            int p = data.indexOf(',', 0);
            if (p < 0) {
                System.err.println("[line " + linenum + "] Insufficient data: expected " + n + " booleanss");
                break;
            }
            String x = data.substring(0, p);
            // data is consumed as fields are taken; after the call it holds only the text parsed
            // as the last field.
            data = data.substring(p + 1);
            v[i] = parseBoolean(x);
        }

        // handle the last field and return
        v[n - 1] = parseBoolean(data);
        return v;

    }

    //-------------------------------------
    public int[] getDataIntList(int n) {
        // Same splitting as getDataBooleanList. With data "1,2" and n = 3, index 0 gets 1, the
        // missing comma is logged, and the remainder "2" goes into index 2, giving [1, 0, 2].
        int[] v = new int[n];

        if (data.equals("")) {
            System.err.println("[line " + linenum + "] No data: expected " + n + " ints");
            return v;
        }

        try {
            for (int i = 0; i < n - 1; i++) {
                int p = data.indexOf(',', 0);
                if (p < 0) {
                    System.err.println("[line " + linenum + "] Insufficient data: expected " + n + " ints");
                    break;
                }
                String x = data.substring(0, p);
                data = data.substring(p + 1);
                v[i] = Integer.parseInt(x);
            }

            // handle the last field and return
            v[n - 1] = Integer.parseInt(data);
            return v;
        } catch (NumberFormatException e) {
            // Also reached when there are more than n fields. With "1,2,3,4" and n = 3, the last
            // parse sees "3,4" and fails, so the result is [1, 2, 0].
            System.err.println("[line " + linenum + "] Insufficient data: expected " + n + " ints");
        }
        return v;
    }

    //---------------------------------------
    public float[] getDataFloatList(int n) {
        // Float version of getDataIntList. Fields already parsed before a bad one keep their
        // values, and the rest stay 0.
        float[] v = new float[n];

        if (data.equals("")) {
            System.err.println("[line " + linenum + "] No data: expected " + n + " floats");
            return v;
        }

        try {
            for (int i = 0; i < n - 1; i++) {
                int p = data.indexOf(',', 0);
                if (p < 0) {
                    System.err.println("[line " + linenum + "] Insufficient data: expected " + n + " floats");
                    break;
                }
                String x = data.substring(0, p);
                data = data.substring(p + 1);
                v[i] = new Float(x).floatValue();
            }

            // handle the last field and return
            v[n - 1] = new Float(data).floatValue();
            return v;
        } catch (NumberFormatException e) {
            System.err.println("[line " + linenum + "] Data bad: expected " + n + " floats");
        }
        return v;
    }

    //----------------------
    public RVect getDataRVect() {
        // Reads "x,y" into a new RVect. A single value sets x and leaves y at 0. If parsing fails,
        // fields set before the failure keep their values.
        RVect v = new RVect();

        if (data.equals("")) {
            System.err.println("[line " + linenum + "] No Data: expected 2 floats");
            return v;
        }

        try {
            int p = data.indexOf(',', 0);
            if (p < 0) {
                System.err.println("[line " + linenum + "] Insufficient data: expected 2 floats");
                v.x = new Float(data).floatValue();
                v.y = 0;
            } else {
                String x = data.substring(0, p);
                data = data.substring(p + 1);
                v.x = new Float(x).floatValue();
                v.y = new Float(data).floatValue();
            }

        } catch (NumberFormatException e) {
            System.err.println("[line " + linenum + "] Data bad: expected 2 floats");
        }
        return v;
    }

    //-----------------------
    public IVect getDataIVect() {

        if (data.equals("")) {
            System.err.println("[line " + linenum + "] No Data: expected 2 ints");
            return new IVect();
        }

        // Integer counterpart of getDataRVect, splitting on the first comma only, so "1,2,3" fails
        // on "2,3" after x is set to 1.
        IVect v = new IVect();

        try {

            int p = data.indexOf(',', 0);
            if (p < 0) {
                System.err.println("[line " + linenum + "] Insufficient data: expected 2 ints");
                v.x = Integer.parseInt(data);
                v.y = 0;
            } else {
                String x = data.substring(0, p);
                data = data.substring(p + 1);
                v.x = Integer.parseInt(x);
                v.y = Integer.parseInt(data);
            }

        } catch (NumberFormatException e) {
            System.err.println("[line " + linenum + "] Data bad: expected 2 ints");
        }
        return v;
    }

    //--------------------------------------
    private StringBuffer sbdisBuffer = null;

    /**
     * When the buffer is empty, reads one block: an int length n, then n bytes, each mapped to one
     * char from 0 to 255. Each call returns the text before the next newline and keeps the rest
     * for later calls. Block "a\nb" yields "a" then "b". The next call then reads a new block, so
     * this never returns null.
     */
    public String readdisLine() throws IOException {
        String x;
        String line;
        int p;

        if (sbdisBuffer == null) {
            sbdisBuffer = new StringBuffer();
            int n = dis.readInt();
            for (int i = 0; i < n; i++) {
                sbdisBuffer.append((char) dis.readUnsignedByte());
            }
        }
        x = sbdisBuffer.toString();
        p = x.indexOf("\n");
        if (p == -1) {
            p = x.length();
        }
        line = x.substring(0, p);
        // Drops the buffer once nothing follows the newline. Block "a\n" gives p = 1 equal to
        // length-1, so "a" is returned and no empty line is produced.
        if (p >= x.length() - 1) {
            sbdisBuffer = null;
        } else {
            sbdisBuffer = new StringBuffer(x.substring(p + 1));
        }
        return line;
    }

    //--------------------------------------
    public String readsLine() {
        int p;
        String line;

        // Returns null once sp passes the end, and readLine turns that into an IOException. For s
        // = "a\nb" this returns "a", then "b", then null. A trailing newline adds no empty line.
        if (sp >= s.length()) {
            line = null;
        } else {
            p = s.indexOf("\n", sp);
            if (p == -1) {
                p = s.length();
            }
            line = s.substring(sp, p);
            sp = p + 1;
        }
        return line;
    }

    //--------------------------------------
    private int linenum;	// Current line number
    private int offset;
    /**
     * level, tag and data describe the line most recently passed to parse; every getter and the
     * list parsers read these.
     */
    private int level;
    private String tag;
    /**
     * The list and vector getters overwrite this as they split it, so calling a second getter on
     * the same line sees a shortened value.
     */
    private String data;
    /**
     * True after parse until reset; readyLine reads a new line only when this is false.
     */
    boolean ready;

    /**
     * linenum grows before the read, so error messages report the 1-based number of the line being
     * parsed. End of input is an error here, not a normal return, so callers must stop at a
     * lower-level line before the source runs out.
     */
    public void readLine() throws IOException {
        linenum++;  // increase line count by 1
        String line;

        switch (reader) {
            case 'D':
                line = readdisLine();
                break;
            case 'R':
                line = br.readLine();
                break;
            case 'S':
                line = readsLine();
                break;
            default:
                throw new IOException("\nparser read source unknown!");
        }

        if (line == null) {
            System.err.println("*** Input line is NULL!");
            throw new IOException("\nUnexpected EOF");
        }
        parse(line);
    }
    //--------------------------------------
    private int lastlinenum;
    /**
     * Level and line number seen by the previous readyLine call, used to detect a loop that never
     * consumes its line.
     */
    private int lastlevel;

    /**
     * Returns true when the current line is a child one level below baseLevel, and false when it
     * belongs to baseLevel or above. On false the line stays ready for the parent loop. Calling
     * twice on the same line at the same baseLevel without reset throws. A jump of more than one
     * level, such as level 3 under base 1, also throws.
     */
    public boolean readyLine(int baseLevel) throws IOException {

        // sanity check: 2 pass at the same level w/o reset
        if (ready && lastlinenum == linenum && lastlevel == baseLevel) {
            throw new IOException("\nProgramming bug: Line read before w/o reset being called.");
        }

        lastlinenum = linenum;
        lastlevel = baseLevel;

        if (!ready) {
            readLine();
        }

        // The line is not consumed here, so the enclosing parse loop at a lower level sees it on
        // its next readyLine.
        if (level <= baseLevel) {
            return false;// go back to parent level
        }
        if (level > (baseLevel + 1)) {
            throw new IOException("\nBad level '" + level + "' on line #" + linenum + ": Level " + baseLevel + " or lower expected.");
        }
        return true;  // proceed at sub level
    }
    //-----------------------------------------

    public String readSubLines(int baseLevel) throws IOException {
        // Collects every following line deeper than baseLevel as "level tag data". Tags come back
        // lowercased, and a final "0 EOF" line is added so the text can be read by a Parser built
        // on a string. The first line at or above baseLevel stays loaded and ready.
        StringBuffer sb = new StringBuffer("");
        for (;;) {
            readLine();
            if (level <= baseLevel) {
                sb.append("0 EOF\n");
                break;
            }
            // rebuild a string entry
            sb.append("" + level + " " + tag + " " + data + "\n");
            reset();
        }
        return sb.toString();
    }

    //-----------------------------------------
    public int matchTag(String[] tags, boolean last) throws IOException {
        // Returns the 1-based position of tag in tags, or 0 when absent. When last is true, an
        // unknown tag throws instead. Matching is exact, and parse has already lowercased tag.
        for (int i = 0; i < tags.length; i++) {
            if (tag.equals(tags[i])) {
                return i + 1;
            }
        }

        if (last) {
            throw new IOException("\nTag '" + tag + "' is not recognized.");
        }
        return 0;
    }
    /**
     * Raw, untrimmed text of the current line, kept for error messages.
     */
    public String saveline;

    //----------------------------------
    public void parse(String line) throws IOException {

        // Splits on the first space after trimming, then on the next space. "1 Text Hello world"
        // gives level 1, tag "text" and data "Hello world". A line with only "2" gives tag "" and
        // data "". A non-numeric level throws.
        int n;
        saveline = line;

        reset();
        line = line.trim();
        int p = line.indexOf(' ', 0);
        String nstr;
        if (p < 0) {
            nstr = line;
            line = "";
        } else {
            nstr = line.substring(0, p);
            line = line.substring(p + 1);
        }
        try {
            n = Integer.parseInt(nstr);
        } catch (NumberFormatException e) {
            throw new IOException("\nBad Level integer");
        }
        level = n;
        line = line.trim();
        p = line.indexOf(' ', 0);
        if (p < 0) {
            tag = line;
            data = "";
        } else {
            tag = line.substring(0, p);
            data = line.substring(p + 1);
        }
        // Lowercasing makes tags case-insensitive for matchTag.
        tag = tag.toLowerCase();

        ready = true;
    }

    //----------------------------------------
    public StringBuffer parseText(int baseLevel, boolean last) throws IOException {
        // Appends the data of each "text" child, one per line, without decoding escapes. An
        // unknown tag is logged, or throws when last is true. In both cases resetLevel skips that
        // line's own children and loads the next sibling or the parent-level line that ends the
        // loop.
        String[] tags = {"text"};
        StringBuffer sb = new StringBuffer();

        for (;;) {
            if (readyLine(baseLevel) == false) {
                break;
            }

            switch (matchTag(tags, last)) {
                case 0:
                    System.err.println("(text): Unknown tag ignored:" + saveline);
                    resetLevel(level);
                    break;
                case 1:
                    sb.append("" + getData() + "\n");
                    resetLevel(level);
                    break;
            }
        }

        return sb;
    }

}
