package flac500.gui.kernel.fish;

/**
 * Stores information for input parameters in *.fis files.
 * This is usually part of linked list.
 * Data is parsed from a String with a constructor.
 *
 *@see FishRead
 */
public class FishInput {
    public String name;
    public int type;
    public String val;
    public String desc;
    public FishInput next; //for linked lists
    
    /** Creates a new instance of FishInput with given parameters.
     */
    public FishInput(String nameIn, String typeIn, String valIn, String descIn) {
        name = nameIn;
        setType(typeIn);
        val = valIn;
        desc = descIn;
        next=null;
    }

    /** Creates a new instance of FishInput from a fish input parameter string
     */
     public FishInput(String data) {
         if (data.equals("")) {  //empty data gives empty string parameter
             name="";
             type=0;
             val="";
             desc="";
             return;
         }
         // Fields are separated by '/' as name/type/value/description, and a missing field gives
         // null. For example, "a/int/5" sets desc to null.
         name = parse(data, 0);
         String typeStr = parse(data, 1);
         
         setType(typeStr);
         
         val = parse(data, 2);
         desc = parse(data, 3);
    }
    
    public void setType(String x) {
        x = (x == null) ? "" : x.toUpperCase();
         if (x.equals("STRING")) {
            type = 0;
        } else if (x.equals("INT")) {
            type = 1;
        } else if (x.equals("FLOAT")) {
            type = 2;
        } else {
            // Any other type, or a missing one, gives -1.
            type = -1;
        }
    }
    
    /**
     * Returns field n (counted from 0), and the last field runs to the end of the string. For
     * example, "w/float/1.5/width" with n=2 gives "1.5".
     */
    public String parse(String x, int n) {
        int start, end;
        String result;
        
//FIND SUBSTRING BETWEEN 2 SLASHES
        if (n==0) {
            start=0;
        } else { //get initial slash
            for (start=0; start<x.length(); ++start) {
                // n counts down the slashes, so the loop stops on the n-th slash.
                if (x.charAt(start)=='/') if (--n<=0) break;
            }
            // Fewer than n slashes gives null.
            if (start>=x.length() || x.charAt(start)!='/') return null;
            ++start;
        }
        for (end=start; end<x.length(); ++end) {
            if (x.charAt(end)=='/') break;
        }
        if (end==x.length()) {
            result=x.substring(start);
        } else {
            result=x.substring(start, end);
        }
        return result;
    }
    
    /** Contents of Input in 1-line string.
     */
    public String toString() {
        return "name="+name+", type="+type+", val="+val+", desc="+desc;
    }
}
