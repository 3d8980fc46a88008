package flac500.gui.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;

public class Convert {

    public static String getString(byte x[]) {
        String s = new String(x);
        int i;
        // Strips trailing spaces but always keeps one character. The array must be non-empty,
        // since charAt(i-1) is evaluated before i > 1.
        for (i=s.length(); s.charAt(i-1) == ' ' && i > 1; i--);
        return s.substring(0,i);
    }

// Gets command token, the first part of a command line string
// (before first <space> if there is one, or before first <cr> if there is
// no <space>, else the whole thing)
    public static String getCommandToken(String x) {
        x = x.trim();
        int p1   = x.indexOf(' ' );
        int p    = x.indexOf('\n');
        // A newline before the first space, or with no space at all, ends the token instead.
        if (p1 == -1 || (p>=0 && p<p1)) p1=p;
        if (p1 == -1) return x;
        else          return x.substring(0,p1);
    }

    public static boolean matchCommand(String line, String cmd) {
        return matchCommand(line,cmd,1);
    }

// line is first character to last character of any line: no <cr> characters
// returns true if find argument token specified in line (by spaces), assuming line
// and cmd only lines, not whole string with <eol> characters
    public static boolean matchCommand(String line, String cmd, int minlen) {
        if (line==null || cmd==null) return false;
        // A cmd with an inner space must prefix the whole line. Otherwise the line's first word
        // may abbreviate cmd, so "sa" matches "save" when minlen is 2.
        if (cmd.indexOf(' ') > 0) {
            if (line.length() < minlen) return false;
            return line.startsWith(cmd);
        }
        String word = getCommandToken(line);
        if (word.length() < minlen) return false;
        return cmd.startsWith(word);
    }

    public static String removeStringLines(String s, String cmd, int minlen) {
        String cmd0 = cmd.substring(0,minlen);
        if (!s.startsWith(cmd0) && s.indexOf("\n"+cmd0)==-1) return s; // simple way out
        StringBuffer sb = new StringBuffer(s.length());
        while (s != null) {
            int p = s.indexOf("\n");
            // Kept lines retain their '\n'. The last line, without '\n', is tested on its own.
            if (p != -1) {
                String line = s.substring(0,p+1);
                if (line.length() == 0 || !Convert.matchCommand(line,cmd,minlen))
                    sb.append(line);
                s = s.substring(p+1);
            }
            else {
                if (s.length() > 0 && !Convert.matchCommand(s,cmd,minlen))
                    sb.append(s);
                break;
            }
        }
        return sb.toString();
    }

 // Parses a String into a double. Checks for errors.
    public static double getDoubleExcept(String x) throws NumberFormatException {
        return (new Double(x)).doubleValue();
    }

    public static double getDouble(String x) {
        try { return getDoubleExcept(x); } catch (NumberFormatException w) { return 0.0; }
    }

    // Parses a String into a float. Checks for errors. Recognises EOL and TAB characters.
    public static float getFloatExcept(String x) throws NumberFormatException {
        // Only the first token is parsed, so "3.5 mm" gives 3.5 and getFloat gives 0 on bad text.
        x = getCommandToken(x);
        return (new Float(x)).floatValue();
    }

    public static float getFloat(String x) {
        try { return getFloatExcept(x); } catch (NumberFormatException w) { return 0.0f; }
    }

    // Parses a String into an int. Checks for errors. Recognises EOL and TAB characters.
    public static int getIntExcept(String x) throws NumberFormatException {
        x = getCommandToken(x);
        return (new Integer(x)).intValue();
    }

    public static int getInt(String x) {
        try { return getIntExcept(x); } catch (NumberFormatException w) { return 0; }
    }

// Changes a float to a String, to d significant figures.
    public static String getFloatString(float x, int d) {
        return (getDoubleString((double)x,d));
    }

    /**
     * Truncates to d significant digits and never rounds. The integer part is never shortened:
     * 0.012345 with d=3 gives "0.0123", and 12345.6 gives "12345".
     */
    public static String getDoubleString(double x, int d) {
        if (d<1) d=1;
        if (x == 0.0) return "0";
        boolean neg = (x < 0.0);
        x = Math.abs(x);
        String s = "" + x;
        String e = "";
        int p = s.indexOf("E",0);
        if (p == -1) {
            // Each leading zero of a plain-notation value adds one digit to keep, since toString
            // prints those zeros.
            while (x < 1.0) { x *= 10.0; d++; }
        }
        else {
            e = s.substring(p);
            s = s.substring(0,p);
        }
        p = s.indexOf(".",0);
        if (p >= 0) {
            if (d <= p) s = s.substring(0,p);
            else {
                if (s.length() > d+1) s = s.substring(0,d+1);
                else {
                    while (s.length() < d+1) {
                        s = s + "0";
                    }
                }
            }
        }
        if (neg) return "-"+s+e;
        else     return s+e;
    }

//         v2 ^
//           /
//          /
// v1 ----- path, return whatever is more natural from v1 to v2
    public static String getRelativePath(String base, String path) {
        // Paths use '\' and are compared case-insensitively. Both get a trailing '\', and it stays
        // in the result: base "C:\a\b" with path "C:\a\c\f.txt" gives "..\c\f.txt\".
        if (base.equals("") || path.equals("")) return path;
        if (base.charAt(base.length()-1)!='\\') base=base+'\\';
        if (path.charAt(path.length()-1)!='\\') path=path+'\\';
    // First find where two strings are the same
        int p = -1;
        while (p+1<base.length() && p+1<path.length() && Character.toUpperCase(base.charAt(p+1))==
                                               Character.toUpperCase(path.charAt(p+1))) p++;
    // p is index of last common character
    // Then find latest \ before that place        
        while (p>-1 && base.charAt(p)!='\\') p--;
        if (p==-1) return path; // no similarity so better to use the full path
    // Need to write ..\ for each base remaining 1 up
        StringBuffer sub = new StringBuffer();
        for (int p2=p+1;p2<base.length();p2++) if (base.charAt(p2)=='\\') sub.append("..\\");
        sub.append(path.substring(p+1));
        if (sub.length() > path.length()) return path; // better to give the full reference
        else return sub.toString();
    }

    public static String getFilePath(String x) {
        // The separator is kept: "C:\x\a.wav" gives "C:\x\". A name with no ':', '\' or '/' gives
        // "".
        int p = Math.max(Math.max(x.lastIndexOf(":"),x.lastIndexOf("\\")),x.lastIndexOf("/"));
        if (p < 0) return "";
        return x.substring(0,p+1);
    }

    public static String getFileExt(String x) {
        int p = x.lastIndexOf(".");
        if (p < getFilePath(x).length()) return "";
        return x.substring(p);
    }

    public static String getFileNameExt(String x) {
        String path = getFilePath(x);
        if (path.length() > 0) x = x.substring(path.length());
        return x;
    }

    public static String getFileName(String x) {
        int p = x.lastIndexOf(".");
        if (p < getFilePath(x).length()) return x;
        return x.substring(0,p);
    }

    // Maybe blank or null filename
    public static String getNewExtFileName(String fn, String ext) {
        if (fn==null) return null;
        // ext must carry its own dot: "song.wav" with ".flac" gives "song.flac". Only the last dot
        // of the name is replaced, so "song.v2.wav" gives "song.v2.flac".
        return getFileName(fn) + ext;
    }

// Capturing instantiation exceptions
    public static Object loadDynamicClass(String classname) {
        try {
            Class c = Class.forName(classname);
            // Needs an accessible no-argument constructor. Only the three exceptions below give
            // null; anything the constructor throws passes through.
            return c.newInstance();
        }
        catch (java.lang.ClassNotFoundException        ea) { System.err.println("*** Class not found error:"    +ea.getMessage()); }
        catch (java.lang.InstantiationException        eb) { System.err.println("*** Instantiation error:"      +eb.getMessage()); }
        catch (java.lang.IllegalAccessException        ec) { System.err.println("*** Illegal access error:"    +ec.getMessage()); }
        return null;
    }

    // Maps control characters to spaces.
    public static String removeControlCharacters(String s) {
        if (s==null) return null;
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<s.length();i++) {
            char x = s.charAt(i);
            // Tab, CR and LF become spaces too, and the length is unchanged.
            if (x < ' ') x = ' ';
            sb.append(x);
        }
        return sb.toString();
    }

    public static int getCountStringLines(String s) {
        int c = 0;
        while (s != null) {
            int p = s.indexOf("\n");
            // A final line without '\n' counts only if it is non-empty: "a\nb" and "a\nb\n" both
            // give 2, and null gives 0.
            if (p != -1) { c++; s = s.substring(p+1); }
            else         { if (s.length() > 0) c++; break; }
        }
        return c;
    }

    public static String convertToAlphanumeric(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<s.length();i++) {
            char x = s.charAt(i);
            if (x == ' ') sb.append('_');
            else if (x=='_' || (x>='a' && x<='z') || (x>='A' && x<='Z') || (x>='0' && x<='9')) sb.append(x);
        }
        return sb.toString();
    }

   // Use this for when you want to ensure a filename is plain ASCII string without loads of weird
   // characters that couldn't be converted up in Asian or Cyrillic or Arabic
    public static String convertForFilename(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<s.length();i++) {
            char x = s.charAt(i);
            // '.', ':', '\' and the platform's separator are kept, so the drive, directories and
            // extension survive.
            if      (x == ' ')                                               sb.append("_"); // to make title look better
            else if (x=='.' || x==':' || x=='\\' || x==java.io.File.separatorChar || x=='_' ||
                    (x>='a' && x<='z') || (x>='A' && x<='Z') || (x>='0' && x<='9')) sb.append(x);
        }
        return sb.toString();
    }

    // This is to create the default name of a copy of something, incrementing the number of the copy before
    public static String getNameCopy(String name) {
        if (name == null) return null;
        int p = name.indexOf(" of ");
        if (name.startsWith("Copy") && p>0) {
            String name0 = name.substring(p+4);
            if (name.startsWith("Copy of ")) return "Copy 2 of "+name0;
            // The text between "Copy" and " of " is read as a number, so "Copy 2 of X" gives "Copy
            // 3 of X". A non-number counts as 0.
            String num = name.substring(4,p);
            int n = getInt(num) + 1;
            return "Copy "+n+" of "+name0;
        }
        else return "Copy of "+name;
    }

    public static final String sNewLine = "\r\n";

    public static boolean saveWrappedText(String fname, String content, int wrapwidth, String continuetag) {
        BufferedWriter os = null;
        boolean ok = true;
        try {
            os = new BufferedWriter(new FileWriter(fname));
            String x = content;
            while (x != null) {
                int p = x.indexOf("\n");
                // Splits on '\n' only, so a '\r' before it stays in the line. The last
                // unterminated line is written without wrapping.
                if (p != -1) { String line=x.substring(0,p); x=x.substring(p+1); writeWrappedLine(os, line,wrapwidth,continuetag); }
                else { if (x.length() > 0) os.write(x+sNewLine); break; }
            }
        }
        catch (IOException ioe) { ok = false; }
        finally { try { if (os != null) os.close(); } catch (IOException e1) { e1.printStackTrace(); } }
        return ok;
    }

    public static void writeWrappedLine(BufferedWriter os, String line, int wrapwidth, String continuetag) throws IOException {
        // Splits at the last space within wrapwidth that lies outside single quotes. A ';' within
        // wrapwidth leaves the rest of the line whole.
        while (line.length() > wrapwidth) {
            int p = line.indexOf(";");
            if (p >= 0 && p <= wrapwidth) break;
            p=line.length()-1; boolean quote=false;
            while (p > wrapwidth || (p > 0 && (quote || line.charAt(p) != ' '))) {
                if (line.charAt(p) == '\'') quote = !quote;
                p--;
            }
            // There is no usable space, so the rest is written as one long line.
            if (p == 0) break;
            String s = line.substring(0,p+1)+continuetag;
            line=" "+line.substring(p+1);
            os.write(s+sNewLine);
        }
        os.write(line+sNewLine);
    }

    // single quotes
    public static String addSingleQuotes(String x) { return '\''+removeSingleQuotes(x)+'\''; }

    public static String removeSingleQuotes(String x) {
        StringBuffer sb = new StringBuffer(x.length());
        for (int i=0;i<x.length();i++) if (x.charAt(i) != '\'') sb.append(x.charAt(i));
        return sb.toString();
    }

    private static DecimalFormat df1 = new DecimalFormat("0.#####E00");
    private static DecimalFormat df2 = new DecimalFormat("0.#####E0");
    private static DecimalFormat df3 = new DecimalFormat("0.###E0");
    private static DecimalFormat df4 = new DecimalFormat("0.###");
    private static DecimalFormat df5 = new DecimalFormat("0.###E00");
    private static DecimalFormat df6 = new DecimalFormat("0.###E0");

    public static String floatToString(float x) {
        String s;
        // Values of 1e3 and above, and 1e-3 and below, use exponent form: 15000 gives "1.5E4".
        // From 1e10 up and 1e-10 down, the exponent gets two digits.
        if      (Math.abs(x)>=1e10) s=df1.format(x);
        else if (Math.abs(x)>=1e6)  s=df2.format(x);
        else if (Math.abs(x)>=1e3)  s=df3.format(x);
        else if (Math.abs(x)<=1e-10 && Math.abs(x)>0) s=df5.format(x);
        else if (Math.abs(x)<=1e-3 && Math.abs(x)>0) s=df6.format(x);
        else                        s=df4.format(x);
        int p = s.indexOf("E");
        int q = s.indexOf(".");
        // Drops trailing mantissa zeros and a bare '.', but only when two or more characters would
        // go: "2.00E3" becomes "2E3".
        if (q != -1) {
            if (p == -1) p=s.length();
            int p2 = p-1;
            while (p2>0 && s.charAt(p2)=='0') p2--;
            if (s.charAt(p2)=='.') p2--;
            if (p-p2-1 > 1) s = s.substring(0,p2+1)+s.substring(p);
        }
        return s;
    }

}
