package flac500.gui.main.tools.flac;

import flac500.gui.main.tools.struct.BeamPathData;

public class InterfaceState {

   public int id;                    // id as typed in
   public boolean newiface;          // new interface has not been entered before
   public int ai1,aj1;               // side a node1
   public int ai2,aj2;               //        node2
   public int bi1,bj1;               // side b node1
   public int bi2,bj2;               //        node2
   public BeamPathData[] bpd;        // Long contour paths for a side, b side
   public boolean along, blong;      // Long contours for a side,b side?
   public float cohesion;            // Cohesion -kPa
   public float dilation;            // Dilation angle (deg)
   public float friction;            // Friction angle (deg)
   public float tbond;               // Bond Tensile Strength (kPa)
   public float ks, kn;              // Shear/NOrmal stiffness (Pa/m)
   public boolean glued;             // Glued status
   public boolean prop;              // Properties have been entered
   public boolean bslip;             // Slip flag
   public float sbratio;             // Bond Ratio
   public boolean delflag;           // Delete flag

   public InterfaceState() {
     id = 0;
     // Two slots: index 0 is the a-side path and index 1 the b-side path. Both start null, so node
     // coordinates are written until a path is set.
     bpd = new BeamPathData[2];
     newiface = true;
     ai1 = aj1 = 0;
     ai2 = aj2 = 0;
     bi1 = bj1 = 0;
     bi2 = bj2 = 0;
     bpd[0] = bpd[1] = null;
     along = blong = false;
     glued = prop = false;
     cohesion = dilation = friction = tbond = 0.0f;
     bslip = false;
     delflag = false;
     sbratio = ks = kn = 0.0f;
   }

   public String toString() {
       StringBuffer sb = new StringBuffer(32);
       // Geometry is written only for a new interface. An existing one contributes properties
       // alone, and with neither flag set the result is empty.
       if(newiface) 
         sb.append("interface "+id);
       if(newiface) { // only for new interfaces
          sb.append(" aside");
          // A path for a side takes precedence over its node pair; the long flag and the
          // coordinates are then not written.
          if(bpd[0] != null)
             sb.append(bpd[0].toString());
          else {
             if(along)
                sb.append(" long");
             sb.append(" from "+ai1+","+aj1+" to "+ai2+","+aj2);
          }
          sb.append(" bside");
          if(bpd[1] != null)
             sb.append(bpd[1].toString());
          else { 
             if(blong)
                sb.append(" long");
             sb.append(" from "+bi1+","+bj1+" to "+bi2+","+bj2);
          }
       }
    
       if(prop) { // all interfaces can have props
          // The | separates geometry from properties, so it is added only when both parts are
          // written.
          if(newiface) 
              sb.append("|"); // the | special char
          sb.append(propToString());
       }
       return sb.toString();
   }

   // Properties only
   public String propToString() { 
       StringBuffer sb = new StringBuffer(32);
       sb.append("interface "+id);
       // Removal outranks the other settings. Glued writes only stiffness, while strength and slip
       // values are written only when unglued.
       if(delflag)
          sb.append(" remove");
       else if(glued) 
	  sb.append(" glued kn="+kn+" ks="+ks);
       else {
          sb.append(" unglued kn="+kn+" ks="+ks);
          sb.append(" cohesion="+cohesion+
                " dilation="+dilation+
                " friction="+friction+
                " tbond="+tbond);
          sb.append(" bslip=");
          // sbratio is written only when slip is on.
          if(bslip)
             sb.append("on sbratio="+sbratio);
          else
             sb.append("Off");
       }
       return sb.toString();
   }


}
