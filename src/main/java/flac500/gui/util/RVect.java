package flac500.gui.util;

//******************************************************************
public class RVect {
    
    /**
     * A 2D float vector. Operations write into this, so one object can hold successive results.
     */
    public float x;
    public float y;
    
    // CONSTRUCTORS
    
    //-------
    public RVect() {
        this.set(0, 0);
    }
    
    //--------------------------
    public RVect(float nx, float ny) {
        this.set(nx, ny);
    }
    
    //--------------------
    public RVect(RVect v) {
        this.set(v.x, v.y);
    }
    
    // BASIC OPERATIONS
    
    //---------------------------------
    public RVect set(float nx, float ny) {
        x = nx;
        y = ny;
        return this;
    }
    
    //----------------------
    public RVect set(RVect v) {
        x = v.x;
        y = v.y;
        return this;
    }
    
    //---------------------
    public String toString() {
        return "(" + x + "," + y + ")";
    }
    
    // COMPLEX OPERATIONS
    
    // this=A+B
    //----------------------------------
    public void add(RVect A, RVect B) {
        // Each component reads only the same component of its inputs, so A or B may be this.
        x = A.x + B.x;
        y = A.y + B.y;
    }
    
    // this=av*A+bv*B
    //---------------------------------------------
    public void add(RVect A, RVect B, float av, float bv) {
        x = av * A.x + bv * B.x;
        y = av * A.y + bv * B.y;
    }
    
    // this= av*A+bv*B+cv*C
    //----------------------------------------------------------
    public void add(RVect A, RVect B, RVect C, float av, float bv, float cv) {
        x = av * A.x + bv * B.x + cv * C.x;
        y = av * A.y + bv * B.y + cv * C.y;
    }
    
    // basic*weight
    //--------------------------------------------------------------------
    public void add(RVect A, RVect B, RVect C, RVect D, float av, float bv, float cv, float dv) {
        x = av * A.x + bv * B.x + cv * C.x + dv * D.x;
        y = av * A.y + bv * B.y + cv * C.y + dv * D.y;
    }
    
    // this=A-B
    //----------------------------------
    public void sub(RVect A, RVect B) {
        x = A.x - B.x;
        y = A.y - B.y;
    }
    
    // this += (dx,dy)
    //--------------------------------
    public void translate(float dx, float dy) {
        x += dx;
        y += dy;
    }
    
    // this= Az.cross
    //-----------------------
    public void crossz(RVect A) {
        // A.x is saved first because x is overwritten before y is computed. This keeps
        // crossz(this) correct. Example: (1,2) becomes (2,-1).
        float ax = A.x;
        x = A.y;
        y = -ax;
    }
    
    // this = (A-B).cross
    //-----------------------------
    public void crossdiffz(RVect A, RVect B) {
        // Same ordering as crossz, so A or B may be this.
        float ax = A.x - B.x;
        x = A.y - B.y;
        y = -ax;
    }
    
    // this = this*k
    //--------------------------
    public void scale(float k) {
        x *= k;
        y *= k;
    }
    
    // this=this/this.abs() (keeping direction, with length 1)
    //-----------------------------------------------------------
    public void scaleUnit() {
        float r = abs();
        // A zero-length vector is left unchanged instead of becoming NaN.
        if (r == 0) {
            return;
        }
        x /= r;
        y /= r;
    }
    
    // return length^2
    //-----------------------
    public float abs2() {
        return x * x + y * y;
    }
    
    // return length
    //-------------------
    public float abs() {
        return (float) java.lang.Math.sqrt(abs2());
    }
    
    // return distance ^2 to A
    //-----------------------------------------
    public float dist2(RVect A) {
        return (x - A.x) * (x - A.x) + (y - A.y) * (y - A.y);
    }
    
    // return distance to a
    //------------------------------
    public float dist(RVect a) {
        return (float) java.lang.Math.sqrt(dist2(a));
    }
    
    // return product between A and this
    //-----------------------------------
    public float dot(RVect a) {
        return (x * a.x + y * a.y);
    }
    
    //-------------------------------------------
    public float dotdiff(RVect a, RVect b) {
        return (x * (a.x - b.x) + y * (a.y - b.y));
    }
    
    // return the u, v parameters for segment a,b for a point c
    // u is the unitless ratio representing the projection of C on a,b
    // u==0 => C==a
    // u==1 => C==b
    // inbetween means projected within segment
    // u<0 or u>1 means projected outside the segment
    // v is the distance to C (positive on one side, negative on the other side
    // v>>1, v<<-1 means C too away from the segment
    //----------------------------------------------------
    public void getSegmentParameters(RVect a, RVect b, RVect c) {
        // Example: a=(0,0), b=(2,0), c=(1,1) gives (0.5, 1). If a equals b, u is 0 and v is the
        // plain distance to a, which is never negative.
        float ba = b.dist(a);
        if (ba == 0) {
            this.set(0, c.dist(a));
            return;
        }
        RVect u = new RVect((b.x - a.x) / ba, (b.y - a.y) / ba);
        // u rotated a quarter turn, so v is positive for points on that side of a→b.
        RVect v = new RVect(-u.y, u.x);
        // Only the u part is divided by the length. v stays a distance, while u becomes a fraction
        // of the segment.
        this.set(u.dotdiff(c, a) / ba, v.dotdiff(c, a));
    }
    
    // this function return 2 floats representing the parameter u and v of
    // the intersection point between the 2 segments A,B and C,D
    // or null if the 2 segments are parallel or confounded (no intersection)
    // The 2 parameters can be put together to find the position
    // of the intersection point P relative to input A,B,C and D by combining as follow:
    //
    // P = (1-u)*A + u*B = C + v*(D-C)
    //-----------------------------------------------------------------
    public static float[] intersectLineSegments0(RVect a, RVect b, RVect c, RVect d) {
        // Exact zero test only. Nearly parallel lines give very large u and v. Example: a=(0,0),
        // b=(2,0), c=(1,-1), d=(1,1) gives det=4 and u=v=0.5, which is P=(1,0).
        float det = (b.x - a.x) * (d.y - c.y) - (b.y - a.y) * (d.x - c.x);
        if (det == 0) {
            return null;  // parallel or confounded
        }
        
        float[] x = new float[2];
        x[0] = ((c.x - a.x) * (d.y - c.y) - (c.y - a.y) * (d.x - c.x)) / det; // u
        x[1] = ((c.x - a.x) * (b.y - a.y) - (c.y - a.y) * (b.x - a.x)) / det; // v
        return x;
    }
    
    // this function return true if segment AB and CD interset and return the point
    // of intersection in p
    //--------------------------------------------------------------------------------------
    public static boolean intersectLineSegments(RVect a, RVect b, RVect c, RVect d, RVect p) {
        float[] u = intersectLineSegments0(a, b, c, d);
        
        if (u == null) {
            return false;
        }
        // Half-open ranges: a crossing exactly at A or C counts, but one at B or D does not. This
        // way two chained segments sharing an end point are not both hit.
        if (u[0] >= 0 && u[0] < 1 && u[1] >= 0 && u[1] < 1) {  // intersection point is within the 2 segments ?
            if (p != null) {
                p.add(a, b, 1 - u[0], u[0]);
            }
            return true;
        }
        return false;
    }
    
    // this function return 2 floats representing the parameter u and v of
    // the intersection point between the 2 point and normal
    // or null if the normals are parallel or confounded (no intersection)
    // parameters can be put together to find the position of the intersection point P
    // relative to input p1, n1, p2, n2 with follow:
    //
    // P = p1 + u*n1 = p2 + v*n2
    //------------------------------------------
    public static float[] intersectPointNormals(RVect p1, RVect n1, RVect p2, RVect n2) {
        // Cross product of the two directions. Zero means parallel directions, and zero-length
        // normals also give zero.
        float det = n1.x * n2.y - n1.y * n2.x;
        if (det == 0) {
            return null;
        }
        
        float[] x = new float[2];
        x[0] = ((p2.x - p1.x) * n2.y - (p2.y - p1.y) * n2.x) / det; // u
        x[1] = ((p2.x - p1.x) * n1.y - (p2.y - p1.y) * n1.x) / det; // v
        return x;
    }
    
    //----------------------------------------------------------------
    public static float computeTurningAngle(RVect a, RVect b, RVect c) {
        
        // Guards against a zero-length edge, where atan2(0,0) would give a meaningless direction.
        if ((Math.abs(a.y - b.y) == 0 && Math.abs(a.x - b.x) == 0) || (Math.abs(c.y - b.y) == 0 && Math.abs(c.x - b.x) == 0)) {
            return (0);  // coincident points
        }
        
        // Each atan2 is in [-PI, PI], so the difference is in (-2PI, 2PI). The single wrap below
        // brings it into [-PI, PI]. Going straight gives 0.
        float da = (float) (Math.atan2(a.y - b.y, a.x - b.x) - Math.atan2(b.y - c.y, b.x - c.x));
        if (da > Math.PI) {
            da -= 2 * Math.PI;
        }
        if (da < -Math.PI) {
            da += 2 * Math.PI;
        }
        return da;  // 0: colinear normal
                    // PI: loop back
                    // -PI: loop back other direction
    }
    
    // return the sum of the turning angles at the four vertices
    //---------------------------------------------------------------------
    public static float computeQuadTurningAngle(RVect a, RVect b, RVect c, RVect d) {
        return computeTurningAngle(a, b, c) + computeTurningAngle(b, c, d) + computeTurningAngle(c, d, a) + computeTurningAngle(d, a, b);
    }
    
    //---------------------------------------------------------
    public static float computeTurningAngle(RVect[] p, int index) {
        // Wraps around a 4-vertex ring: index 0 uses 3 and 1 as its neighbours. p must hold at
        // least four points.
        int prev = (index + 3) % 4;
        int next = (index + 1) % 4;
        
        float da = (float) (Math.atan2(p[prev].y - p[index].y, p[prev].x - p[index].x) - Math.atan2(p[index].y - p[next].y, p[index].x - p[next].x));
        if (da > Math.PI) {
            da -= 2 * Math.PI;
        }
        if (da < -Math.PI) {
            da += 2 * Math.PI;
        }
        return da;  // 0: colinear normal
                    // PI: loop back
                    // -PI: loop back other direction
    }
    
    // return the normalized total turning angle of the quadrangle
    // 1: positive valid angle (counterclockwise)
    // -1: negative valid angle (clock wise)
    // 2: positive invalid angle
    // -2: negative invalid angle
    //---------------------------------------------
    public static int computeOrientationIndex(RVect[] p) {
        
        float a = 0;
        for (int i = 0; i < 4; i++) {
            a += computeTurningAngle(p, i);
        }
        
        // Rounding absorbs float error in the turn total. A simple quad turns a full circle in
        // total, giving 1 or -1.
        return ((int) Math.round(a / (2 * Math.PI)));
    }
    
    // positive area: counterclockwise
    // negative area: clockwise
    //------------------------------------------------------
    public static float computeArea(RVect a, RVect b, RVect c) {
        // Half the cross product. Example: (0,0),(1,0),(0,1) gives 0.5, and swapping b and c gives
        // -0.5.
        return 0.5f * ((b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x));
    }
    
    // return 0 if the quadrangle ABCD represent a realistic planar shape
    //-------------------------------------------------------------------
    public static int checkQuadShape(RVect a, RVect b, RVect c, RVect d) {
        
        // Mean squared edge length. It scales the twist threshold so the test does not depend on
        // units.
        float e2 = (a.dist2(b) + b.dist2(c) + c.dist2(d) + d.dist2(a)) / 4.0f;
        
        float a1 = computeArea(a, b, d);
        float a2 = computeArea(b, c, d);
        float a3 = computeArea(a, c, d);
        float a4 = computeArea(a, b, c);
        
        // One fifth of the quad's area split along diagonal BD. This flags a triangle that is thin
        // relative to the whole.
        float tf = (Math.abs(a1) + Math.abs(a2)) / 5.0f;	// area check threshold
        float at = e2 * 0.01f;					// twisted check threshold
        
        // Checked before the thinness test, so a twisted quad returns 1 even if it is also thin.
        // Areas are signed, so clockwise vertex order always fails. Example: the unit square
        // listed counterclockwise has a1..a4 = 0.5 against at=0.01 and tf=0.2, and returns 0.
        if (((a1 < at) || (a2 < at)) && ((a3 < at) || (a4 < at))) {
            return 1; // twisted
        }
        if (((a1 < tf) || (a2 < tf)) && ((a3 < tf) || (a4 < tf))) {
            return 2;
        }
        return 0; // OK
    }
}
