/*
 * Holds one zone's selection of mechanical, thermal and groundwater models, material, region,
 * group and fill id, plus a snapshot that save takes and restore brings back. getData maps a mode
 * constant to an integer ID, using 0 whenever the value is unset. Changing the model or restoring
 * clears the FlacInfo bRegionMap flag.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.main.FlacManager;
import flac500.gui.main.model.ModelInfo;

public class Zone
{
 /**
  * The fields ending in 0 hold the snapshot taken by save.
  */
 private ModelInfo mi;
 private ModelInfo mi0=null;
 private ModelInfo thmi;
 private ModelInfo thmi0=null;
 private ModelInfo gwmi;
 private ModelInfo gwmi0=null;

 private int mat=NOMAT;
 private int mat0;

 private int region;
 private int region0;

 private int group=NOGROUP;
 private int group0;

 public int fillid;
 public int fillid0;

 /**
  * Mode keys for getData.
  */
 public static final int MODE_NOT_READY=0;
 public static final int MODE_MODEL=1;
 public static final int MODE_THMODEL=2;
 public static final int MODE_GWMODEL=3;
 public static final int MODE_REGION=4;
 public static final int MODE_GROUP=5;
 public static final int MODE_MAT=6;

 /**
  * Sentinels for "no material" and "no group"; getData reports them as 0.
  */
 public static final int NOMAT=10000;
 public static final int NOGROUP=10000;

 public Zone()
 {
  // With region -2, getData(MODE_REGION) returns -1.
  region=-2;
  fillid=0;
  setModelInfo(null);
 }

 // Get ID of mode
 public int getData(int mode)
 {
  // With no model, every mode reports 0.
  if (mi==null)
   return 0;

  switch (mode)
  {
   case MODE_MODEL: return mi.id;
   case MODE_THMODEL:
    if (thmi==null)
     return 0;
    return thmi.id;
   case MODE_GWMODEL:
    if (gwmi==null)
     return 0;
    return gwmi.id;
   // The stored region is offset by one: region 0 reports 1, and the initial -2 reports -1.
   case MODE_REGION: return region+1;
   case MODE_GROUP:
    // Models with id 1 report no group.
    if (mi==null || mi.id==1)
     return 0;
    if (group == NOGROUP)
     return 0;
    return group;
   case MODE_MAT:
    if (mat==NOMAT)
     return 0;
    return mat;
  }

  return 0;
 }

 public ModelInfo getModelInfo() {return mi;}
 public ModelInfo getThModelInfo() {return thmi;}
 public ModelInfo getGWModelInfo() {return gwmi;}

 /**
  * Gives -1 with no model; getMat0 returns the current mat, not the saved one, and skips that
  * check.
  */
 public int getMat()
 {
  if (mi==null) return -1;
  return mat;
 }
 public int getMat0() {return mat;}
 public int getRegion() {return region;}
 public int getGroup() {return group;}

 /**
  * Passing the current model does nothing; any change clears the region-map flag, and a null model
  * also drops the thermal and groundwater models.
  */
 public void setModelInfo(ModelInfo mi0)
 {
  if (mi==mi0)
   return;
  mi=mi0;
  ((FlacInfo)FlacManager.getFlacInfo()).bRegionMap=false;
  if (mi==null)
  {
   thmi=null;
   gwmi=null; 
  }
 }
 public void setThModel(ModelInfo mi) {thmi=mi;}
 public void setGWModel(ModelInfo mi) {gwmi=mi;}
 public void setMat(int m) {mat=m;}
 public void setRegion(int r) {region=r;}
 public void setGroup(int g) {group=g;}

 /**
  * Copies references, so later edits inside a ModelInfo are not undone by restore.
  */
 public void save()
 {
  mi0=mi;
  mat0=mat;
  thmi0=thmi;
  gwmi0=gwmi;
  region0=region;
  group0=group;
  fillid0=fillid;
 }

 /**
  * Sets fields directly rather than through setModelInfo, so the region-map flag is cleared here;
  * before any save, this gives null models and material 0.
  */
 public void restore()
 {
  mi=mi0;
  mat=mat0;
  thmi=thmi0;
  gwmi=gwmi0;
  region=region0;
  group=group0;
  fillid=fillid0;

  ((FlacInfo)FlacManager.getFlacInfo()).bRegionMap=false;
 }
}
