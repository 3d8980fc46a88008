/*
 * Holds a 3D float point with an extra value v that is carried along through every set, add, sub
 * and translate. Because of that, weighted sums interpolate the value together with the position.
 * dist2, abs2 and abs use only x, y and z, so distances ignore v. set returns this for chaining,
 * while the other updates overwrite this in place.
 */
package flac500.gui.util;

//******************************************************************
public class RVect4 {

    public float x;
    public float y;
    public float z;
    /**
     * Value attached to the point; it takes part in arithmetic but not in lengths or distances.
     */
    public float v;

    // CONSTRUCTORS
    //-------
    public RVect4() {
        this.set(0, 0, 0, 0);
    }

    //--------------------------
    public RVect4(float nx, float ny, float nz, float nv) {
        this.set(nx, ny, nz, nv);
    }

    //--------------------
    public RVect4(RVect4 v) {
        this.set(v.x, v.y, v.z, v.v);
    }

    // BASIC OPERATIONS
    //---------------------------------
    public RVect4 set(float nx, float ny, float nz, float nv) {
        x = nx;
        y = ny;
        z = nz;
        v = nv;
        return this;
    }

    //----------------------
    public RVect4 set(RVect4 v) {
        x = v.x;
        y = v.y;
        z = v.z;
        // The parameter v shadows the field, so this.v is needed to copy the value.
        this.v = v.v;
        return this;
    }

    //---------------------
    public String toString() {
        return "(" + x + "," + y + "," + z + ") value=" + v;
    }

    // COMPLEX OPERATIONS
    // this=A+B
    //----------------------------------
    public void add(RVect4 A, RVect4 B) {
        x = A.x + B.x;
        y = A.y + B.y;
        z = A.z + B.z;
        v = A.v + B.v;
    }

    // this=av*A+bv*B
    //---------------------------------------------
    public void add(RVect4 A, RVect4 B, float av, float bv) {
        x = av * A.x + bv * B.x;
        y = av * A.y + bv * B.y;
        z = av * A.z + bv * B.z;
        // With av = 0.5 and bv = 0.5, both position and value are averaged, so points with values
        // 2 and 4 give value 3.
        v = av * A.v + bv * B.v;
    }

    // this= av*A+bv*B+cv*C
    //----------------------------------------------------------
    public void add(RVect4 A, RVect4 B, RVect4 C, float av, float bv, float cv) {
        x = av * A.x + bv * B.x + cv * C.x;
        y = av * A.y + bv * B.y + cv * C.y;
        z = av * A.z + bv * B.z + cv * C.z;
        v = av * A.v + bv * B.v + cv * C.v;
    }

    // basic*weight
    //--------------------------------------------------------------------
    public void add(RVect4 A, RVect4 B, RVect4 C, RVect4 D, float av, float bv, float cv, float dv) {
        x = av * A.x + bv * B.x + cv * C.x + dv * D.x;
        y = av * A.y + bv * B.y + cv * C.y + dv * D.y;
        z = av * A.z + bv * B.z + cv * C.z + dv * D.z;
        v = av * A.v + bv * B.v + cv * C.v + dv * D.v;
    }

    // this=A-B
    //----------------------------------
    public void sub(RVect4 A, RVect4 B) {
        x = A.x - B.x;
        y = A.y - B.y;
        z = A.z - B.z;
        v = A.v - B.v;
    }

    // this += (dx,dy,dz,dv)
    //--------------------------------
    public void translate(float dx, float dy, float dz, float dv) {
        x += dx;
        y += dy;
        z += dz;
        v += dv;
    }

    // return distance ^2 to A (x,y,z only)
    //-----------------------------------------
    public float dist2(RVect4 A) {
        // Leaves v out, so two points with different values at the same place are at distance 0.
        return (x - A.x) * (x - A.x) + (y - A.y) * (y - A.y) + (z - A.z) * (z - A.z);
    }

    // this is a special function used to return
    // 4d vector length from a 4d vector
    // the 4t dimension is used to hold value. it is not interpreted as a 4th dimension.
    //-----------------------
    public float abs2() {
        return x * x + y * y + z * z;
    }

    // return length
    //-------------------
    public float abs() {
        return (float) java.lang.Math.sqrt(abs2());
    }
}
