package flac500.gui.main.tools.vgrid;

/** Class to store the mid-coefficient for ratio grid */
public class RatioInfo {  
  
    /** The center (middle) value */
    private float mid;
    
    /** The grid index */
    int index;

    /** Initialise with a numeric midhandle value */
    public RatioInfo(float v) {
        setMid(v);
    }
      
      public void setMid(float v){
        // The clamp keeps 1/mid - 1 positive and finite for getRatio.
        mid = Math.min(0.9999f, Math.max(0.0001f, v));
      }
      
      public float getMid(){
        return mid;
      }
      
      /**
       * Returns the ratio for this grid, given its size; a midhandle of 0.5
       * gives a ratio of 1.
       */
      public float getRatio(int size){
        // Example: mid 0.25 and size 8 give 3^(2/8), about 1.316.
        return (float)Math.pow( 1.0/mid - 1,  2.0/(float)size);
      }
      
      /**
       * Sets the midhandle value corresponding to a given ratio and grid size.
       */
      public void setRatio(float r, int size){
        // Inverse of getRatio: ratio 1.316 with size 8 gives mid 0.25.
        mid = 1.0f /((float)Math.pow(r, size/2f) + 1);
      }      
}
