/*
 * Holds a mutable 3D float vector with in-place arithmetic: setters, weighted sums, difference,
 * translation, scaling, normalisation, dot product and distance. Each arithmetic method overwrites
 * this and returns nothing, except set, which returns this so calls can be chained. Every
 * component is computed only from the same component of the inputs, so this may also be passed as
 * one of the arguments.
 */
package flac500.gui.util;

//******************************************************************
public class RVect3 {

    public float x;
    public float y;
    public float z;

    // CONSTRUCTORS
    //-------
    public RVect3() {
        // A new vector starts at the origin.
        this.set(0, 0, 0);
    }

    //--------------------------
    public RVect3(float nx, float ny, float nz) {
        this.set(nx, ny, nz);
    }

    //--------------------
    public RVect3(RVect3 v) {
        this.set(v.x, v.y, v.z);
    }

    // BASIC OPERATIONS
    //---------------------------------
    public RVect3 set(float nx, float ny, float nz) {
        x = nx;
        y = ny;
        z = nz;
        return this;
    }

    //----------------------
    public RVect3 set(RVect3 v) {
        x = v.x;
        y = v.y;
        z = v.z;
        return this;
    }

    //---------------------
    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }

    // COMPLEX OPERATIONS
    // this=A+B
    //----------------------------------
    public void add(RVect3 A, RVect3 B) {
        x = A.x + B.x;
        y = A.y + B.y;
        z = A.z + B.z;
    }

    // this=av*A+bv*B
    //---------------------------------------------
    public void add(RVect3 A, RVect3 B, float av, float bv) {
        // Linear combination per component. For example, av = 0.25 and bv = 0.75 give the point
        // three quarters of the way from A to B.
        x = av * A.x + bv * B.x;
        y = av * A.y + bv * B.y;
        z = av * A.z + bv * B.z;
    }

    // this= av*A+bv*B+cv*C
    //----------------------------------------------------------
    public void add(RVect3 A, RVect3 B, RVect3 C, float av, float bv, float cv) {
        x = av * A.x + bv * B.x + cv * C.x;
        y = av * A.y + bv * B.y + cv * C.y;
        z = av * A.z + bv * B.z + cv * C.z;
    }

    // basic*weight
    //--------------------------------------------------------------------
    public void add(RVect3 A, RVect3 B, RVect3 C, RVect3 D, float av, float bv, float cv, float dv) {
        x = av * A.x + bv * B.x + cv * C.x + dv * D.x;
        y = av * A.y + bv * B.y + cv * C.y + dv * D.y;
        z = av * A.z + bv * B.z + cv * C.z + dv * D.z;
    }

    // this=A-B
    //----------------------------------
    public void sub(RVect3 A, RVect3 B) {
        x = A.x - B.x;
        y = A.y - B.y;
        z = A.z - B.z;
    }

    // this += (dx,dy,dz)
    //--------------------------------
    public void translate(float dx, float dy, float dz) {
        x += dx;
        y += dy;
        z += dz;
    }

    // this = this*k
    //--------------------------
    public void scale(float k) {
        x *= k;
        y *= k;
        z *= k;
    }

    // this=this/this.abs() (keeping direction, with length 1)
    //-----------------------------------------------------------
    public void scaleUnit() {
        // A zero-length vector is left unchanged, which avoids dividing by zero.
        float r = abs();
        if (r == 0) {
            return;
        }
        x /= r;
        y /= r;
        z /= r;
    }

    // return crossproduct between to vectors in the plane z=0
    // i.e crossz(A, B)=A.x*B.y-A.y*B.x
    //-------------------------------
    public float crossz(RVect3 A, RVect3 B) {
        // Uses only the x and y of A and B and ignores this and both z components. For example, A
        // = (1,0,·) and B = (0,1,·) give 1.
        return A.x * B.y - A.y * B.x;
    }

    // return length^2
    //-----------------------
    public float abs2() {
        // Squared length, which avoids a square root when only comparing lengths.
        return x * x + y * y + z * z;
    }

    // return length
    //-------------------
    public float abs() {
        return (float) java.lang.Math.sqrt(abs2());
    }

    // return distance ^2 to A
    //-----------------------------------------
    public float dist2(RVect3 A) {
        return (x - A.x) * (x - A.x) + (y - A.y) * (y - A.y) + (z - A.z) * (z - A.z);
    }

    // return distance to a
    //------------------------------
    public float dist(RVect3 a) {
        return (float) java.lang.Math.sqrt(dist2(a));
    }

    // return product between A and this
    //-----------------------------------
    public float dot(RVect3 a) {
        return (x * a.x + y * a.y + z * a.z);
    }

    // return product between (a-b) and this
    //-----------------------------------
    public float dotdiff(RVect3 a, RVect3 b) {
        // Equals this.dot(a - b) without building the difference. With this = (1,0,0), a = (3,5,0)
        // and b = (1,1,0), the result is 2.
        return (x * (a.x - b.x) + y * (a.y - b.y) + z * (a.z - b.z));
    }
}
