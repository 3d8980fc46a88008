package flac500.gui.main.tools.flac;

import flac500.gui.kernel.TabNode;
import flac500.gui.kernel.VectTable;
import flac500.gui.main.FlacManager;
import flac500.gui.util.FloatValue;
import flac500.gui.util.Math2;
import flac500.gui.util.RVect;

public class GenInfo {

    /**
     * Curve parameters read by every fitter; they must hold the current curve before curve() or
     * cfit() runs. For a line, (x1,y1) and (x2,y2) are its ends, d is measured along (x4,y4), t
     * along (x3,y3), and rad is the length. For a circle or arc, (x1,y1) is the centre and rad the
     * radius; an arc also uses (x3,y3) as the zero direction and x4 as the sweep angle.
     */
    static public float x1, y1, x2, y2, x3, y3, x4, y4, rad;
    /**
     * Zone or grid point indices where cfit last failed.
     */
    static public int ipbad, jpbad;
    /**
     * Absolute tolerance for a point to count as on the curve. It is also the gap under which a
     * table's first and last vertices make it a loop.
     */
    static public float ztol = 1.0e-4f;
    /**
     * Vertex table for CURVE_TABLE; ftab fails while it is null.
     */
    static public VectTable vt = null;

    static public final int     CURVE_LINE      = 1;
    static public final int     CURVE_CIRC      = 2;
    static public final int     CURVE_ARC       = 3;
    static public final int     CURVE_TABLE     = 4;

// utility function to return normalized tangent and normal vectors

    static public boolean uvec(TabNode ip, RVect un, RVect ut, FloatValue z) {
        // ip must have a next node. A zero-length segment returns false with un and ut untouched.
        // Otherwise ut is the unit step to the next node and un is ut turned counterclockwise.
        // Example: (0,0) to (3,4) gives z = 5, ut = (0.6, 0.8), un = (-0.8, 0.6).
        float xd, yd;
        TabNode ipn = ip.getNext();
        xd = ipn.v.x - ip.v.x;
        yd = ipn.v.y - ip.v.y;
        z.v = (float) Math.sqrt(Math.max(0.0f,xd*xd + yd*yd));
        if (z.v == 0.0f) return false;
        float rz = 1.0f/z.v;
        ut.x = xd * rz;
        ut.y = yd * rz;
        un.x = -ut.y;
        un.y =  ut.x;
        return true;
    }

// fit grid points onto the selected curve

    static public boolean cfit(int curve_index) {
        // Moves grid points onto the curve in stages. It flags points on or straddling the curve,
        // moves the flagged ones, breaks up cells flagged on one diagonal, then straightens
        // near-flat triangles. On the first failure it returns false with ipbad/jpbad set, and
        // points moved before that stay moved.
        FlacInfo fi = (FlacInfo) FlacManager.getFlacInfo();
        float dn=0,de=0,dne=0,tn=0,te=0,tne=0;
        FitVect v = new FitVect();
        FitVect vn = new FitVect();
        FitVect ve = new FitVect();
        FitVect vne = new FitVect();
        FitVect vav = new FitVect();
        FloatValue dOut = new FloatValue();
        FloatValue tOut = new FloatValue();
        RVect av = new RVect();
        int i, j, n, ne, nn, nne;
        float d, t;
        float zwest, zsouth, znorth, zeast;
        boolean swf, sef, nwf, nef, sdiv, ndiv;
        fi.cleargpflags();
        for (j = 1; j <= fi.jzones; ++j)
            for (i = 1; i <= fi.izones; ++i) {
                // n is the zone's southwest grid point. Grid rows are igps apart, so nn, ne and
                // nne are its north, east and northeast neighbours.
                if (fi.zone[fi.izone(i,j)].getModelInfo() == null) continue;
                n   = fi.igp(i,j);
                nn  = n + fi.igps;
                nne = nn + 1;
                ne  = n + 1;
                RVect gp   = fi.gp[n].pos;
                RVect gpn  = fi.gp[nn].pos;
                RVect gpe  = fi.gp[ne].pos;
                RVect gpne = fi.gp[nne].pos;
                // Only d and t are kept from these calls, so sharing v between corners is
                // harmless.
                boolean ok = GenInfo.curve(curve_index,gp,v,dOut,tOut);
                d = dOut.v;
                t = tOut.v;
                if (ok) {
                    ok = GenInfo.curve(curve_index,gpn,v,dOut,tOut);
                    dn = dOut.v;
                    tn = tOut.v;
                }
                if (ok) {
                    ok = GenInfo.curve(curve_index,gpe,ve,dOut,tOut);
                    de = dOut.v;
                    te = tOut.v;
                }
                if (ok) {
                    ok = GenInfo.curve(curve_index,gpne,vne,dOut,tOut);
                    dne = dOut.v;
                    tne = tOut.v;
                }
                if (!ok) {
                    ipbad = i;
                    jpbad = j;
                    return false;
                }
//* set flags on points that are to be replaced, either they are
//* on the curve or they are not being transformed to match up with
//* a curved side opposite
                if (Math.abs(d) < ztol && t < ztol)
                    fi.gp[n].flag = true;
                if (Math.abs(dn) < ztol && tn < ztol)
                    fi.gp[nn].flag = true;
                if (Math.abs(de) < ztol && te < ztol)
                    fi.gp[ne].flag = true;
                if (Math.abs(dne) < ztol && tne < ztol)
                    fi.gp[nne].flag = true;
//* if both points on one side are off, but on opposite sides of the curve,
//* and there is room to fit, flag the closer one
                if (d*dn < 0.0f && t == 0.0f && tn == 0.0f) {
                    zwest = (float) Math.sqrt((gp.x-gpn.x)*(gp.x-gpn.x)
                            + (gp.y-gpn.y)*(gp.y-gpn.y));
                    if (zwest >= Math.abs(d) + Math.abs(dn)) {
                        if (Math.abs(d) <= Math.abs(dn)) {
                            fi.gp[n].flag = true;
                        } else {
                            fi.gp[nn].flag = true;
                        }
                    }
                }
                if (d*de < 0.0f && t == 0.0f && te == 0.0f) {
                    zsouth = (float) Math.sqrt((gp.x-gpe.x)*(gp.x-gpe.x)
                            + (gp.y-gpe.y)*(gp.y-gpe.y));
                    if (zsouth >= Math.abs(d) + Math.abs(de)) {
                        if (Math.abs(d) <= Math.abs(de))
                            fi.gp[n].flag = true;
                        else
                            fi.gp[ne].flag = true;
                    }
                }
                if (dn*dne < 0.0f && tn == 0.0f && tne == 0.0f) {
                    znorth = (float) Math.sqrt((gpn.x-gpne.x)*(gpn.x-gpne.x)
                            + (gpn.y-gpne.y)*(gpn.y-gpne.y));
                    if (znorth >= Math.abs(dn) + Math.abs(dne)) {
                        if (Math.abs(dn) <= Math.abs(dne)) {
                            fi.gp[nn].flag = true;
                        } else {
                            fi.gp[nne].flag = true;
                        }
                    }
                }
                if (de*dne < 0.0f && te == 0.0f && tne == 0.0f) {
                    zeast = (float) Math.sqrt((gpe.x-gpne.x)*(gpe.x-gpne.x)
                            + (gpe.y-gpne.y)*(gpe.y-gpne.y));
                    if (zeast >= Math.abs(de) + Math.abs(dne)) {
                        if (Math.abs(de) <= Math.abs(dne)) {
                            fi.gp[ne].flag = true;
                        } else {
                            fi.gp[nne].flag = true;
                        }
                    }
                }
            }

//* Recompute points that determined in last sweep to change, and flag
//* flag them as unavailable for further replacement. Flag the node as having
//* been set, so as not to be replaced in this way again.
        for (j=1; j <= fi.jgps; ++j) {
            for (i=1; i <= fi.igps; ++i) {
                n = fi.igp(i,j);
                if (!fi.gp[n].flag || fi.gp[n].checkmark()) continue;
                if (!GenInfo.curve(curve_index,fi.gp[n].pos,v,dOut,tOut)) {
                    ipbad = i;
                    jpbad = j;
                    return false;
                }
                d = dOut.v;
                t = tOut.v;
                fi.gp[n].pos.x = v.x;
                fi.gp[n].pos.y = v.y;
                fi.gp[n].setmark(true);
//* Flag the fact that flag was set
                fi.gp[n].fitted = true;
            }
        }
//* now compute correction vectors in each cell
        for (j=1; j <= fi.jzones; ++j) {
            for (i=1; i <= fi.izones; ++i) {
                if (fi.zone[fi.izone(i,j)].getModelInfo() == null) continue;
                n = fi.igp(i,j);
                ne = n + 1;
                nn = n + fi.igps;
                nne = nn + 1;
                swf = fi.gp[n].flag;
                nwf = fi.gp[nn].flag;
                nef = fi.gp[nne].flag;
                sef = fi.gp[ne].flag;
//* first check to see if both points of a side determined for change, and
//* if the adjacent point not determined in this way.
//* if so, check closeness of the two surfaces to determine which move
                if (swf && !nwf && nef && !sef) {
                    if (!GenInfo.curve(curve_index,fi.gp[nn].pos,v,dOut,tOut)) {
                        ipbad = i;
                        jpbad = j;
                        return false;
                    }
                    float znw = dOut.v;
                    float tnw = tOut.v;
                    if (!GenInfo.curve(curve_index,fi.gp[ne].pos,v,dOut,tOut)) {
                        ipbad = i;
                        jpbad = j;
                        return false;
                    }
                    float zse = dOut.v;
                    float tse = tOut.v;
                    if (Math.abs(znw) <= Math.abs(zse))
                        ++fi.gp[nn].flag2;
                    else
                        ++fi.gp[ne].flag2;
                }
//* do likewise for opposite side
                if (!swf && nwf && !nef && sef) {
                    GenInfo.curve(curve_index,fi.gp[n].pos,v,dOut,tOut);
                    float zsw = dOut.v;
                    float tsw = tOut.v;
                    GenInfo.curve(curve_index,fi.gp[nne].pos,v,dOut,tOut);
                    float zne = dOut.v;
                    tne = tOut.v;
                    if (Math.abs(zsw) <= Math.abs(zne))
                        ++fi.gp[n].flag2;
                    else
                        ++fi.gp[nne].flag2;
                }
            }
        }
//* we now have marked both points of a side for change and marked them as
//* either both being changed, or marked one for change. We choose which end
//* to move and move the associated point to the new location, and flag it
//* as undergoing correction. We try to move points that cause distortion to
//* orthogonality before points that are merely at the ends of a set of points
//* that slightly cover the curve.

//* cell by cell if there are cells with both sides flagged for computation
//* then figure out which has the extreme points and move that one to the
//* new location
        float dcnw,dcse;
        for (j=1; j <= fi.jzones; ++j) {
            for (i=1; i <= fi.izones; ++i) {
                if (fi.zone[fi.izone(i,j)].getModelInfo() == null) continue;
                n = fi.igp(i,j);
                ne = n + 1;
                nn = n + fi.igps;
                nne = nn + 1;
                swf = fi.gp[n].flag;
                nwf = fi.gp[nn].flag;
                nef = fi.gp[nne].flag;
                sef = fi.gp[ne].flag;
//* handle west and south
                if (swf && !nwf && nef && !sef) {
                    av.x = 0.5f*(fi.gp[n].pos.x + fi.gp[nne].pos.x);
                    av.y = 0.5f*(fi.gp[n].pos.y + fi.gp[nne].pos.y);
                    GenInfo.curve(curve_index,av,vav,dOut,tOut);
                    d = dOut.v;
                    t = tOut.v;
//* compute info for each corner in the west
                    GenInfo.curve(curve_index,fi.gp[nn].pos,vn,dOut,tOut);
                    float znw = dOut.v;
                    float tnw = tOut.v;
//* and in the east
                    GenInfo.curve(curve_index,fi.gp[ne].pos,ve,dOut,tOut);
                    float zse = dOut.v;
                    float tse = tOut.v;
//* now check to see whether both points haven't been determined for move or
//* corrected and select as candidates either or both points to correct
                    sdiv = fi.gp[nn].flag2 <= 1 && !fi.gp[nn].checkmark();
                    ndiv = fi.gp[ne].flag2 <= 1 && !fi.gp[ne].checkmark();
                    dcnw = vn.dist;
                    dcse = ve.dist;
//* if both points have a valid distance to curve corner and one is close to
//* its respective corner, mark it accordingly
                    if (dcnw >= 0.0f && dcse >= 0.0f) {
                        float scd = Math.min(Math.abs(d),Math.abs(znw));
                        scd = 2.0f*Math.min(Math.abs(scd),Math.abs(zse));
                        if (sdiv && dcnw <= scd && dcnw <= dcse) {
//* set west midpoint to corresponding corner, mark as already computed
                            fi.gp[nn].pos.x = vn.cornx;
                            fi.gp[nn].pos.y = vn.corny;
                            fi.gp[nn].setmark(true);
                            fi.gp[nn].fitted = true;
                            // continue ends this cell; the opposite-diagonal block below never
                            // applies here, because its flag pattern excludes this one.
                            continue;
                        }
                        if (ndiv && dcse <= scd && dcse <= dcnw) {
//* set east midpoint to corresponding corner, mark as already computed
                            fi.gp[ne].pos.x = ve.cornx;
                            fi.gp[ne].pos.y = ve.corny;
                            fi.gp[ne].setmark(true);
                            fi.gp[ne].fitted = true;
                            continue;
                        }
                    }
                    // The corner nearer the curve is preferred. It moves to the projection of the
                    // diagonal midpoint when that midpoint lies nearer the curve than the corner
                    // itself, and otherwise to its own projection. If neither corner may move,
                    // cfit fails.
                    if (Math.abs(znw) <= Math.abs(zse)) {
                        if (sdiv) {
//* fit west midpoint
                            if (Math.abs(d) < Math.abs(znw)) {
                                fi.gp[nn].pos.x = vav.x;
                                fi.gp[nn].pos.y = vav.y;
                            } else {
                                fi.gp[nn].pos.x = vn.x;
                                fi.gp[nn].pos.y = vn.y;
                            }
                            fi.gp[nn].setmark(true);
                            fi.gp[nn].fitted = true;
                        } else if (ndiv) {
                            if (Math.abs(d) < Math.abs(zse)) {
                                fi.gp[ne].pos.x = vav.x;
                                fi.gp[ne].pos.y = vav.y;
                            } else {
                                fi.gp[ne].pos.x = ve.x;
                                fi.gp[ne].pos.y = ve.y;
                            }
                            fi.gp[ne].setmark(true);
                            fi.gp[ne].fitted = true;
                        } else {
//* we have an error situation
                            ipbad = i;
                            jpbad = j;
                            return false;
                        }
                    } else if (!ndiv) {
                        if (sdiv) {
                            if (Math.abs(d) < Math.abs(znw)) {
                                fi.gp[nn].pos.x = vav.x;
                                fi.gp[nn].pos.y = vav.y;
                            } else {
                            fi.gp[nn].pos.x = vn.x;
                            fi.gp[nn].pos.y = vn.y;
                            }
                            fi.gp[nn].setmark(true);
                            fi.gp[nn].fitted = true;
                        } else {
//* error situation
                            ipbad = i;
                            jpbad = j;
                            return false;
                        }
                    } else {
                        if (Math.abs(d) < Math.abs(zse)) {
                            fi.gp[ne].pos.x = vav.x;
                            fi.gp[ne].pos.y = vav.y;
                        } else {
                            fi.gp[ne].pos.x = ve.x;
                            fi.gp[ne].pos.y = ve.y;
                        }
                        fi.gp[ne].setmark(true);
                        fi.gp[ne].fitted = true;
                    }
                }
//* handle counterpart east and north sides
                if (!swf && nwf && !nef && sef) {
//* compute distance of cell center to curve
                    av.x = 0.5f*(fi.gp[nn].pos.x + fi.gp[ne].pos.x);
                    av.y = 0.5f*(fi.gp[nn].pos.y + fi.gp[ne].pos.y);
                    GenInfo.curve(curve_index,av,vav,dOut,tOut);
                    d = dOut.v;
                    t = tOut.v;
//* compute info for the southwest corner
                    GenInfo.curve(curve_index,fi.gp[n].pos,v,dOut,tOut);
                    float zsw = dOut.v;
                    float tsw = tOut.v;
//* and the northeast corner
                    GenInfo.curve(curve_index,fi.gp[nne].pos,vne,dOut,tOut);
                    float zne = dOut.v;
                    tne = tOut.v;
//* now check to see whether both points haven't been determined for move or
//* corrected and select as candidates either or both points to correct
                    sdiv = fi.gp[n].flag2 <= 1 && !fi.gp[n].checkmark();
                    ndiv = fi.gp[nne].flag2 <= 1 && !fi.gp[nne].checkmark();
                    float dcsw = v.dist;
                    float dcne = vne.dist;
//* if both points have a valid distance to curve corner and one is close to
//* its respective corner, mark it accordingly
                    if (dcsw >= 0.0f && dcne >= 0.0f) {
                        float scd = Math.min(Math.abs(d),Math.abs(zsw));
                        scd = 2.0f*Math.min(Math.abs(scd),Math.abs(zne));
                        if (sdiv && dcsw <= scd && dcsw <= dcne) {
//* set southwest point to corresponding corner, mark as already computed
                            fi.gp[n].pos.x = v.cornx;
                            fi.gp[n].pos.y = v.corny;
                            fi.gp[n].setmark(true);
                            fi.gp[n].fitted = true;
                            continue;
                        }
                        if (ndiv && dcne <= scd && dcne <= dcsw) {
//* set northeast point to corresponding corner, mark as already computed
                            fi.gp[nne].pos.x = vne.cornx;
                            fi.gp[nne].pos.y = vne.corny;
                            fi.gp[nne].setmark(true);
                            fi.gp[nne].fitted = true;
                            continue;
                        }
                    }
                    if (Math.abs(zsw) <= Math.abs(zne)) {
                        if (sdiv) {
//* fit southwest point
                            if (Math.abs(d) < Math.abs(zsw)) {
                                fi.gp[n].pos.x = vav.x;
                                fi.gp[n].pos.y = vav.y;
                            } else {
                                fi.gp[n].pos.x = v.x;
                                fi.gp[n].pos.y = v.y;
                            }
                            fi.gp[n].setmark(true);
                            fi.gp[n].fitted = true;
                        } else if (ndiv) {
//* fit northeast point
                            if (Math.abs(d) < Math.abs(zne)) {
                                fi.gp[nne].pos.x = vav.x;
                                fi.gp[nne].pos.y = vav.y;
                            } else {
                                fi.gp[nne].pos.x = vne.x;
                                fi.gp[nne].pos.y = vne.y;
                            }
                            fi.gp[nne].setmark(true);
                            fi.gp[nne].fitted = true;
                        } else {
//* we have an error situation
                            ipbad = i;
                            jpbad = j;
                            return false;
                        }
                    } else if (ndiv) {
                        if (Math.abs(d) < Math.abs(zne)) {
                            fi.gp[nne].pos.x = vav.x;
                            fi.gp[nne].pos.y = vav.y;
                        } else {
                            fi.gp[nne].pos.x = vne.x;
                            fi.gp[nne].pos.y = vne.y;
                        }
                        fi.gp[nne].setmark(true);
                        fi.gp[nne].fitted = true;
                    } else if (sdiv) {
                        if (Math.abs(d) < Math.abs(zsw)) {
                            fi.gp[n].pos.x = vav.x;
                            fi.gp[n].pos.y = vav.y;
                        } else {
                            fi.gp[n].pos.x = v.x;
                            fi.gp[n].pos.y = v.y;
                        }
                        fi.gp[n].setmark(true);
                        fi.gp[n].fitted = true;
                    } else {
//* error situation
                        ipbad = i;
                        jpbad = j;
                        return false;
                    }
                }
            }
        }
//* now set averages of top and bottom points to middle for each defective cell
        int na, nb, nc;
        float ztol2 = 2.0e-4f;
        FloatValue aa = new FloatValue();
        FloatValue ab = new FloatValue();
        FloatValue ac = new FloatValue();
        FloatValue ad = new FloatValue();

        // Six fixed sweeps with no convergence test. Moving one corner changes the areas of
        // neighbouring zones, so later sweeps pick up cells that earlier ones made degenerate.
        for (int mt=0; mt < 6; ++mt) {
            for (j = 1; j <= fi.jzones; ++j) {
                for (i = 1; i <= fi.izones; ++i) {
                    if (fi.zone[fi.izone(i,j)].getModelInfo() == null) continue;
                    n   = fi.igp(i,j);
                    ne  = n + 1;
                    nn  = n + fi.igps;
                    nne = nn + 1;
                    fi.computezoneareas(i,j,aa,ab,ac,ad);
                    float atot = 0.5f*(aa.v + ab.v + ac.v + ad.v);
                    // A non-positive total stops the fit with this zone in ipbad/jpbad.
                    if (atot <= 0.0f) {
                        ipbad = i;
                        jpbad = j;
                        return false;
                    }
                    // A sub-area under 2e-4 of atot is treated as degenerate; e.g. atot = 50 gives
                    // a threshold of 0.01. Per sweep, only the first such area in aa..ad order is
                    // handled.
                    float small = ztol2 * atot;
                    if (Math.abs(aa.v) < small) {
                        na = n; nb = nne; nc = nn;
                    } else if (Math.abs(ab.v) < small) {
                        na = n; nb = nne; nc = ne;
                    } else if (Math.abs(ac.v) < small) {
                        na = nn; nb = ne; nc = nne;
                    } else if (Math.abs(ad.v) < small) {
                        na = nn; nb = ne; nc = n;
                    } else continue;

                    // na and nb are always a diagonal pair. nc is pulled to their midpoint only
                    // when all three are fitted, so points not fitted keep their positions.
                    if (fi.gp[na].fitted && fi.gp[nb].fitted && fi.gp[nc].fitted) {
                        fi.gp[nc].pos.x = 0.5f*(fi.gp[na].pos.x+fi.gp[nb].pos.x);
                        fi.gp[nc].pos.y = 0.5f*(fi.gp[na].pos.y+fi.gp[nb].pos.y);
                    }
                }
            }
        }

        return true;
    }

// fits a point to a circular arc

    static public boolean farc(RVect pos, FitVect v, FloatValue d, FloatValue t) {
        float ux, uy;
        float rn, rt, rat, thet;
        float dx,dy,z;

        v.dist = -1.0f;
        ux = -y3;
        uy =  x3;
        dx = pos.x - x1;
        dy = pos.y - y1;
        z = (float) Math.sqrt(Math.max(0.0f,dx*dx + dy*dy));
        // At the centre there is no direction. d and t are both rad, so cfit will not count this
        // point as on the arc unless rad is under ztol.
        if (z == 0.0f) {
//* we are at the center of the circle
            d.v = rad;
            t.v = rad;
            v.x = x1;
            v.y = y1;
        } else {
            rt = x3*dx + y3*dy;
            rn = ux*dx + uy*dy;
            // (ux,uy) is (x3,y3) turned a quarter turn counterclockwise, so thet is the angle of
            // pos measured counterclockwise from (x3,y3). It is shifted into [0, 2π) so it can be
            // compared with x4.
            thet = (float) Math.atan2(rn,rt);
            if (thet < 0.0f) thet = thet + 2.0f*(float) Math.PI;
            d.v = z - rad;
            if (thet <= x4) {
                t.v = 0.0f;
                rat = rad / z;
                v.x = x1 + rat*dx;
                v.y = y1 + rat*dy;
            } else if (thet < (Math.PI + 0.5 * x4)) {
//* we are near start
                t.v = (thet - x4) * rad;
                v.x = x1 + rad*((float) Math.cos(x4)*x3 + (float) Math.sin(x4)*ux);
                v.y = y1 + rad*((float) Math.cos(x4)*y3 + (float) Math.sin(x4)*uy);
            } else {
//* we are near end
                t.v = (float) (2.0*Math.PI - thet) * rad;
                v.x = x2;
                v.y = y2;
            }
        }
        return true;
    }

// fits a point to a circle

    static public boolean fcirc(RVect pos, FitVect v, FloatValue d, FloatValue t) {
        float dx,dy,z,rat;

        // d is signed and negative inside. t is always 0, since a circle has no ends. Example:
        // centre (0,0), rad 5, pos (6,8) gives z = 10, d = 5, v = (3,4).
        v.dist = -1.0f;
        t.v = 0.0f;
        dx = pos.x - x1;
        dy = pos.y - y1;
        z = (float) Math.sqrt(Math.max(0.0f,dx*dx + dy*dy));
        if (z == 0.0f) {
//* we are at the center of the circle
            d.v = -rad;
            v.x = x1;
            v.y = y1;
        } else {
            d.v = z - rad;
            rat = rad / z;
            v.x = x1 + rat*dx;
            v.y = y1 + rat*dy;
        }
        return true;
    }

// fits a point to a line

    static public boolean fline(RVect pos, FitVect v, FloatValue d, FloatValue t) {
        float dx,dy;
        // Outside 0..rad, v clamps to the nearer end and t becomes the overshoot. Example: (x1,y1)
        // = (0,0), (x3,y3) = (1,0), (x4,y4) = (0,1), rad = 10, pos (12,3) gives d = 3, t = 2, v =
        // (x2,y2).
        v.dist = -1.0f;
        dx = pos.x - x1;
        dy = pos.y - y1;
        d.v = x4*dx + y4*dy;
        t.v = x3*dx + y3*dy;
        if (t.v < 0.0f) {
            t.v = Math.abs( t.v );
            v.x = x1;
            v.y = y1;
        } else if (t.v > rad) {
            t.v = t.v - rad;
            v.x = x2;
            v.y = y2;
        } else {
            v.x = x1 + t.v*x3;
            v.y = y1 + t.v*y3;
            t.v = 0.0f;
        }
        return true;
    }

// fit to general curve table

    static private boolean ftab(RVect pos, FitVect v, FloatValue d, FloatValue tt) {
        float xd=0, yd=0, z=0, dmin=0, xr=0, yr=0, xrl=0, xrr=0, yrl=0, yrr=0;
        FloatValue zt = new FloatValue();
        FloatValue zr = new FloatValue();
        FloatValue zl = new FloatValue();
        RVect un = new RVect();
        RVect ut = new RVect();
        RVect unl = new RVect();
        RVect utl = new RVect();
        RVect unr = new RVect();
        RVect utr = new RVect();
//* first determine if we are looping
        v.cornx = -1.0f;
        v.corny = -1.0f;
        if (vt == null) return false;
        xd = vt.getStart().v.x - vt.getEnd().v.x;
        yd = vt.getStart().v.y - vt.getEnd().v.y;
        boolean loop = ((float) Math.sqrt(Math.max(0.0f,xd*xd+yd*yd)) < ztol);
//* find the closest point and line, if there is one
        v.dist = -1.0f;
        // Sentinel that any real distance replaces.
        dmin = 1.0e20f;
        TabNode ipmin = null;
        TabNode ilmin = null;
        TabNode il = null;
        TabNode ip = vt.getStart();
        while (ip != null) {
            xd = pos.x - ip.v.x;
            yd = pos.y - ip.v.y;
            z = (float) Math.sqrt(Math.max(0.0f,xd*xd + yd*yd));
//* find smallest line dist
            if (ip.getNext() != null) {
                if (!GenInfo.uvec(ip,un,ut,zt)) return false;
                xr = xd*ut.x + yd*ut.y;
                yr = Math.abs(xd*un.x + yd*un.y);
                // The perpendicular foot lies strictly inside this segment. The segment's nearer
                // end becomes ipmin, with its predecessor in ilmin, so both segments meeting there
                // get checked later.
                if (xr > 0.0f && xr < zt.v) {
                    if (yr < z) {
//* the perp stuff is closer than the joint
                        if (yr < dmin) {
                            dmin = yr;
                            if (xr < (zt.v - xr)) {
                                ipmin = ip;
                                ilmin = il;
                            } else {
                                ipmin = ip.getNext();
                                ilmin = ip;
                            }
                        }
                    } else {
//* there is a nearer point
                        if (z < dmin) {
                            dmin = z;
                            ipmin = ip;
                            ilmin = il;
                        }
                    }
                } else {
//* no perp stuff, nearest joint may be nearest point
                    if (z < dmin) {
                        dmin = z;
                        ipmin = ip;
                        ilmin = il;
                    }
                }
                il = ip;
                ip = ip.getNext();
            } else {
//* end of table
                if (z < dmin) {
                    dmin = z;
                    ipmin = ip;
                    ilmin = il;
                }
                break;
            }
        }
//* substitute first point of line for last point of table if
//* closest obj. is last pt. or 1st pt when curve is a loop
        if (ipmin == null) return false;
        ip = ipmin;
        il = ilmin;
        // A closed table repeats its first vertex as its last. So when the nearest vertex is
        // either copy, ip becomes the start and il walks to the node just before the end, which
        // gives the start a left segment that closes the loop.
        if (loop && (ipmin == vt.getStart() || ipmin == vt.getEnd())) {
            ip = vt.getStart();
            il = ip;
            while (il.getNext() != vt.getEnd())
                il = il.getNext();
        }
        // left means a segment ends at ip, and right means one starts there; the open ends of a
        // table have only one of the two.
        boolean left = (il != null);
        boolean right = (ip.getNext() != null);
//* check the left
        if (left) {
            if (!GenInfo.uvec(il,unl,utl,zl)) return false;
            xd = pos.x - il.v.x;
            yd = pos.y - il.v.y;
            xrl = xd*utl.x + yd*utl.y;
            yrl = xd*unl.x + yd*unl.y;
        }
//* and the right
        if (right) {
            if (!GenInfo.uvec(ip,unr,utr,zr)) return false;
            xd = pos.x - ip.v.x;
            yd = pos.y - ip.v.y;
            xrr = xd*utr.x + yd*utr.y;
            yrr = xd*unr.x + yd*unr.y;
        }
//* now determine where to project the point (if at all)
        if (left && right) {
//* it is not hard to show that this corner function is ok
            v.dist = (float)Math.sqrt(Math.max(0.0f,xd*xd+yd*yd));
            v.cornx = ip.v.x;
            v.corny = ip.v.y;
            // The point projects onto both segments, so the one with the smaller perpendicular
            // offset is used.
            if (xrl <= zl.v && xrr >= 0.0f) {
                if (Math.abs(yrl) < Math.abs(yrr)) {
                    v.x = il.v.x + xrl*utl.x;
                    v.y = il.v.y + xrl*utl.y;
                    tt.v = 0.0f;
                    d.v = yrl;
                } else {
                    v.x = ip.v.x + xrr*utr.x;
                    v.y = ip.v.y + xrr*utr.y;
                    tt.v = 0.0f;
                    d.v = yrr;
                }
            } else if (xrl > zl.v && xrr < 0.0f) {
//* code for determining closer corner, if hanging out on both sides
                d.v = v.dist;
                if (Math.abs(xrl-zl.v) < Math.abs(xrr))
                    d.v = Math2.sign(d.v,yrl);
                else
                    d.v = Math2.sign(d.v,yrr);
                v.x = ip.v.x;
                v.y = ip.v.y;
                tt.v = 0.0f;
            }  else if (xrl <= zl.v) {
                v.x = il.v.x + xrl*utl.x;
                v.y = il.v.y + xrl*utl.y;
                tt.v = 0.0f;
                d.v = yrl;
            } else if (xrr >= 0.0f) {
                v.x = ip.v.x + xrr*utr.x;
                v.y = ip.v.y + xrr*utr.y;
                tt.v = 0.0f;
                d.v = yrr;
            } else
                return false;
        } else if (left) {
//* check length to see if line is beyond the end point of line
            d.v = yrl;
            if (xrl > zl.v) {
                tt.v = Math.abs(xrl-zl.v);
                v.x = ip.v.x;
                v.y = ip.v.y;
            } else {
                v.x = il.v.x + xrl*utl.x;
                v.y = il.v.y + xrl*utl.y;
                tt.v = 0.0f;
            }
        } else if (right) {
//* do the same for the right
            d.v = yrr;
            if (xrr < 0.0f) {
                tt.v = Math.abs(xrr);
                v.x = ip.v.x;
                v.y = ip.v.y;
            } else {
                v.x = ip.v.x + xrr*utr.x;
                v.y = ip.v.y + xrr*utr.y;
                tt.v = 0.0f;
            }
        } else {
//* there was neither side in the table
            return false;
        }
       return true;
    }

   /**
    * Any index other than the CURVE_* constants returns false, which cfit reports as a failure.
    */
   static public boolean curve(int curve_index, RVect pos, FitVect v, FloatValue d, FloatValue t) {
        switch (curve_index) {
            case CURVE_LINE:  return fline(pos,v,d,t);
            case CURVE_CIRC:  return fcirc(pos,v,d,t);
            case CURVE_ARC:   return farc(pos,v,d,t);
            case CURVE_TABLE: return ftab(pos,v,d,t);
            default:          return false;
        }
    }

}
