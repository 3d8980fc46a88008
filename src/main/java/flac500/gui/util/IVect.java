/*
 * Mutable integer point or vector whose add and sub overwrite this object with a result built from
 * their two arguments instead of returning a new one.
 */
package flac500.gui.util;

/**
  * 2D integer vector or point
  * Simple integer 2D vector class.
  * Can represent a vector or point on a plane.
*/
public class IVect {
    public int x,y;
    public IVect() { set(0,0); }
    public IVect(int x0, int y0) { set(x0,y0); }
    public void set(int x0, int y0) { x=x0; y=y0; }
    public void set(IVect v) { x=v.x; y=v.y; }
    public String toString() { return "("+x+","+y+")"; }
    public boolean same   (IVect v      ) { return (x-v.x==0 && y-v.y==0); }
    public void    add    (IVect A, IVect B) { x=A.x+B.x;   y=A.y+B.y; }
    /**
     * Weighted sum cut toward zero by the cast: A (3,1), B (1,1) and weights 0.5 and 0.5 give
     * (2,1).
     */
    public void    add    (IVect A, IVect B, float av, float bv) { x=(int)(av*A.x+bv*B.x); y=(int)(av*A.y+bv*B.y); }
    public void    sub    (IVect A, IVect B) { x=A.x-B.x;   y=A.y-B.y; }
    public float   abs2() { return x*x+y*y; }
    public float   abs () { return (float)Math.sqrt(abs2()); }
    public float   dist2(IVect A ) { return (x-A.x)*(x-A.x)+(y-A.y)*(y-A.y); }
    public float   dist (IVect A ) { return (float)Math.sqrt(dist2(A)); }
    public float   dot  (IVect A ) { return x*A.x+y*A.y; }
}
