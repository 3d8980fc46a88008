package flac500.gui.main.tools.vgrid;

import flac500.gui.kernel.ColorInfo;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.util.Math2;
import flac500.gui.util.RVect;

import java.awt.Color;

/**
 * Quadrilateral grid with corners vert[0..3], zone counts per direction and grading ratios.
 * Direction i runs from vert[0] toward vert[3], and j runs from vert[0] toward vert[1].
 */
public class Grid
{
  VertInfo [] vert;
  SizeInfo sizei,sizej;
  RatioInfo rati,ratj;
  boolean visible;
  int index;
  public static ColorInfo ciVGrid=new ColorInfo("Virtual grid","Model",new Color(0.75f,0.75f,0.75f)),
                          ciVGridBorder=new ColorInfo("Virtual grid border","Model",Color.white);
  RVect cent;

  /**
   * All corners and infos stay null until NewGrid supplies them, so that must happen before any
   * drawing or editing.
   */
  public Grid(){this(null,null,null,null,null,null,null,null);}
  public Grid(SizeInfo si,SizeInfo sj, RatioInfo ri,RatioInfo rj,VertInfo v0,VertInfo v1,
              VertInfo v2,VertInfo v3)
  {
    super();
    cent = new RVect();
    vert=new VertInfo[4];
    visible=true;
    NewGrid(si,sj,ri,rj,v0,v1,v2,v3);
  }
  /* editing */
  public boolean edit()
  {
    GridObject go=new GridObject();
    // Bounding box of the four corners, which the dialog shows as the X and Y ranges.
    RVect min=new RVect(vert[0]),max=new RVect(vert[0]);

    for(int i=1;i<4;i++) Math2.expandRange(min,max,vert[i]); // put initial min/max items
    go.min.set(min);
    go.max.set(max);
    go.ni=sizei.getSize();
    go.nj=sizej.getSize();
    go.ri=rati.getRatio(go.ni);
    go.rj=ratj.getRatio(go.nj);

    GridDialog gd=new GridDialog();
    if(gd.runDialog(go)) // clicked OK
    {
      // Maps the old box onto the edited one before the sizes change; the ratios are stored
      // against the new zone counts.
      transformGrid(min,max,go.min,go.max);
      rati.setRatio(go.ri, go.ni);
      ratj.setRatio(go.rj, go.nj);
      sizei.setSize(go.ni);
      sizej.setSize(go.nj);
      return true;
    }

    return false;
  }
  /* transform grid - scale */
  public void transformGrid(RVect min0,RVect max0,RVect min,RVect max)
  {
    // X and Y are treated independently, by scaling and translating
    float mx,bx,my,by;

    // Example: old x 0..10 to new 5..25 gives mx=2 and bx=5, so a corner at 10 moves to 25. An old
    // range of zero width makes the scale infinite or NaN.
    mx=(max.x-min.x)/(max0.x-min0.x);
    bx=min.x-min0.x*mx;
    my=(max.y-min.y)/(max0.y-min0.y);
    by=min.y-min0.y*my;
    for(int i=0;i<4;i++)
    {
      vert[i].x=vert[i].x*mx+bx;
      vert[i].y=vert[i].y*my+by;
    }
  }
  public void NewGrid(SizeInfo si,SizeInfo sj,RatioInfo ri,RatioInfo rj,
                      VertInfo v0,VertInfo v1,VertInfo v2,VertInfo v3)
  {
    vert[0]=v0;
    vert[1]=v1;
    vert[2]=v2;
    vert[3]=v3;
    rati=ri;
    ratj=rj;
    sizei=si;
    sizej=sj;
  }
  /* compute actual center (as enforced by ri and rj) */
  public void computecenter()
  {
    // The center is the grid point at the parametric mid positions (midI, midJ).
    computegridpoint(cent,rati.getMid(),ratj.getMid(),
                     vert[0],vert[1],vert[2],vert[3]);
  }
  /* compute local position in grid in terms of parameters,
     using vector p and vector f. ensure that p is ok before calling */
  public void computeparametriclocation(RVect p,RVect f)
  {
    computegridposition(p,f,vert[0],vert[1],vert[2],vert[3]);
  }
  /* compute the best mid settings given the center. */
  public void computemidfromcenter()
  {
    RVect f=new RVect();

    // cent should lie inside the grid. If the solve does not converge, f keeps its last iterate
    // and that is still stored as the mids.
    computeparametriclocation(cent,f);
    rati.setMid(f.x);
    ratj.setMid(f.y);
  }
  /* draw frame */
  public void drawborder(Viewport view)
  {
    // Starts at the last corner so the four lineTo calls close the frame.
    view.moveTo(vert[3]);
    for(int i=0;i<4;i++)
      view.lineTo(vert[i]);
  }
  /* is a point inside the grid ? */
  public boolean isPointInside(RVect p)
  {
    // Each edge's cross product must keep one sign. This holds for either corner orientation but
    // assumes a convex quad.
    RVect u=new RVect(),v=new RVect();
    float d,dt=0;
    int i0=3;

    for(int i=0;i<4;i++)
    {
      u.set(vert[i].x-vert[i0].x,vert[i].y-vert[i0].y);
      v.set(p.x-vert[i0].x,p.y-vert[i0].y);
      // d tells on which side of the edge the point lies
      d=u.x*v.y-u.y*v.x;
      // The first edge sets the reference sign. If that d is 0, every later test fails, so the
      // point counts as outside.
      if(i==0) dt=d;
      else
      {
        if(dt*d<=0) return false; // change in side: means OUT for sure
        // if d=0. then point is on side, this is not considered "IN" in general
      }
      i0=i;
    }
    return true;
  }
  /* draw connectivity */
  public void draw(Viewport view)
  {
    boolean lineari,linearj;
    RVect a=new RVect(),b=new RVect(),d1=new RVect(),d2=new RVect();
    float rk,ri,rj,rm,mu;
    int i;

    if(!visible||view.g==null) return;

    ri=rati.getRatio(sizei.getSize());
    rj=ratj.getRatio(sizej.getSize());
    /* consider if grid is linear */
    lineari=sizei.getSize()<=1||Math.abs(rati.getMid()-0.5)<1.0e-4;
    linearj=sizej.getSize()<=1||Math.abs(ratj.getMid()-0.5)<1.0e-4;

    /* main frame */
    view.setColor(ciVGridBorder.getColor());
    for(i=0;i<4;i++)
      view.drawLine(vert[i],vert[(i+1)%4]);

    view.setColor(ciVGrid.getColor());

    /* vertical */
    d1.x=vert[3].x-vert[0].x;d1.y=vert[3].y-vert[0].y;
    d2.x=vert[2].x-vert[1].x;d2.y=vert[2].y-vert[1].y;
    // Graded spacing puts line i at mu=(r^i-1)/(r^n-1). Example: r=2, n=3 gives rk=7, so lines
    // fall at 1/7 and 3/7 and the zones are 1, 2 and 4 sevenths.
    if(lineari) rk=1;
    else        rk=(float)(Math.pow(ri,(double)sizei.getSize())-1);
    // Only interior lines are drawn here; the frame above covers mu=0 and mu=1.
    for(rm=ri,i=1;i<sizei.getSize();i++)
    {
      if(lineari) mu=(float)i/(float)sizei.getSize();
      else
      {
        mu=(rm-1)/rk;
        rm*=ri;
      }
      // Joins equal fractions of edges 0-3 and 1-2, giving the lines of constant i.
      a.set(vert[0].x+mu*d1.x,vert[0].y+mu*d1.y);
      b.set(vert[1].x+mu*d2.x,vert[1].y+mu*d2.y);
      view.drawLine(a,b);
    }

    /* horizontal */
    if(linearj) rk=1;
    else        rk=(float)(Math.pow(rj,(double)sizej.getSize())-1);
    for(rm=rj,i=1;i<sizej.getSize();i++)
    {
      if(linearj) mu=(float)i/(float)sizej.getSize();
      else
      {
        mu=(rm-1)/rk;
        rm*=rj;
      }
      // Joins equal fractions of edges 0-1 and 3-2, giving the lines of constant j.
      a.set(vert[0].x+mu*(vert[1].x-vert[0].x),vert[0].y+mu*(vert[1].y-vert[0].y));
      b.set(vert[3].x+mu*(vert[2].x-vert[3].x),vert[3].y+mu*(vert[2].y-vert[3].y));
      view.drawLine(a,b);
    }
  }
  /* compute coordinates of point in grid by interpolation */
  public static void computegridpoint(RVect p,float fi,float fj,RVect c0,RVect c1,RVect c2,RVect c3)
  {
    float k0,k1,k2,k3;

    // Bilinear weights. k0 is (1-fi)(1-fj), and the four always sum to 1. At fi=fj=0.5 each is
    // 0.25, which gives the corner average.
    k0=1.0f-fi-fj+fi*fj;
    k1=(1.0f-fi)*fj;
    k2=fi*fj;
    k3=fi*(1.0f-fj);

    p.x=c0.x*k0+c1.x*k1+c2.x*k2+c3.x*k3;
    p.y=c0.y*k0+c1.y*k1+c2.y*k2+c3.y*k3;
  }
  /* compute local position (in grid parameters), given global position */
  public static boolean computegridposition(RVect p,RVect f,RVect c0,RVect c1,RVect c2,RVect c3)
  {
    // Solve grid(f)-p=0
    // where grid is a 4-cornered grid operator

    // using u=c3-c0, v=c1-c0, uv=c0+c2-c1-c3, w=p-c0 we iterate on
    // [u+f(2) uv/2 , v+f(1) uv/2 ] * f = w

    RVect u=new RVect(),v=new RVect(),w=new RVect(),uv=new RVect();
    RVect u2=new RVect(),v2=new RVect(),err=new RVect();
    float a,b,det,e;
    int n=0;

    u.set(c3.x-c0.x,c3.y-c0.y);
    v.set(c1.x-c0.x,c1.y-c0.y);
    w.set(p.x-c0.x,p.y-c0.y);
    uv.set(c0.x+c2.x-c1.x-c3.x,
          c0.y+c2.y-c1.y-c3.y);

    // The center guess is where the bilinear cross term is averaged.
    f.set(0.5f,0.5f); // start at point (0.5,0.5)

    do
    {
      // Each pass freezes the cross term at the current f and solves the resulting 2x2 system by
      // Cramer's rule.
      u2.set(u.x+uv.x*f.y/2.0f,u.y+uv.y*f.y/2.0f);
      v2.set(v.x+uv.x*f.x/2.0f,v.y+uv.y*f.x/2.0f);
      det=u2.x*v2.y-v2.x*u2.y;
      a=w.x*v2.y-v2.x*w.y;
      b=u2.x*w.y-w.x*u2.y;
      a/=det;
      b/=det;
      err.set(f.x-a,f.y-b);
      f.set(a,b);
      e=(float)Math.sqrt(err.x*err.x+err.y*err.y);
      n++;
    }
    while(e>1e-4&&n<50);
    // Failure leaves f at the 50th iterate; callers get only false and a stderr message.
    if(e>1e-4)
    {
      System.err.println("*** computegridposition - 50 iterations failed"+
                         " (1e-4 tolerance) with final error="+e);
      return false;
    }
    else return true;
  }
  /* return the four corners of the grid */
  public RVect [] getCorners(){return vert;}
  public float getIRatio(){return rati.getRatio(sizei.getSize());}
  public float getJRatio(){return ratj.getRatio(sizej.getSize());}
}
