/*
 * Keeps a structured 2-D grid of gridpoints and zones, addressed by 1-based (i,j) and stored row
 * by row in flat arrays through igp and izone. The update methods read grid-related lists from
 * DataInputStreams and bridge strings: material groups, attachments, interfaces, tables, labels,
 * histories and fish names. updateGrid then snapshots the state with saveModel so restoreModel can
 * return to it. Editing routines share several derived fields: zone region and fillid, gridpoint
 * flag and neighbor, and the bRegionMap and fillmode flags that say whether those maps are
 * current. These routines cover region flood fills for models, thermal and groundwater models and
 * materials, region moves, boundary path tracing, and grid generation by interpolation, smoothing
 * or boundary tables.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.LabItem;
import flac500.gui.kernel.TabList;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.VectTable;
import flac500.gui.main.BaseInfo;
import flac500.gui.main.FlacManager;
import flac500.gui.main.model.MatInfo;
import flac500.gui.main.model.MatListObject;
import flac500.gui.main.model.MatProp;
import flac500.gui.main.model.ModelInfo;
import flac500.gui.main.tools.struct.StructInfo;
import flac500.gui.util.FloatValue;
import flac500.gui.util.Math2;
import flac500.gui.util.Parser;
import flac500.gui.util.RVect;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.IOException;

/** Handles internal grid structure.
 * GridPoint data array orders pnts left to right, then up to top row.
 * Zone index orders rows left to right, then up to top row.
 */

public class FlacInfo implements BaseInfo {
    public static final int INDEX_SIZE = 10;
    public static final int ASIDE = 0;
    public static final int BSIDE = 1;
    
    /**
     * Sentinel returned by makepath and makepaths when no boundary path can be traced; callers
     * compare against it, since a successful makepaths result may itself be negative.
     */
    public static final int BADPATH = -9999;
    
    /**
     * Single-bit masks, each a distinct power of two, so several can be combined with | and tested
     * with & in one int.
     */
    public static final int mrng = 0x0001;       // range
    public static final int mxfix = 0x0002;      // fix x
    public static final int myfix = 0x0004;      // fix y
    public static final int mgpnul = 0x0008;
    public static final int mabskp = 0x0010;
    public static final int mcdskp = 0x0020;
    public static final int mstruc = 0x0040;     // structure skeleton data
    public static final int mmark = 0x0080;     // marked
    public static final int mattac = 0x0100;    // attachment
    public static final int mppfix = 0x0200;    // gps to be applied to grid
    public static final int mgpnlgw = 0x0400;   // immediate GW (non-gw model)
    public static final int mfixt = 0x0800;     // fix t - temperature
    public static final int mgpnlth = 0x1000;   // immediate TH (non-th model)
    public static final int mxvisc = 0x2000;    // fixed viscous x
    public static final int myvisc = 0x4000;    // fixed viscous y
    
    public static final int mlocax = 0x8000;    // x-velocity adjusted locally
    public static final int msatfix = 0x10000;  // Sat fix
    public static final int mwppfix = 0x20000;   // Wp=0 fix     
    public static final int msepfix = 0x40000;   // immediate sep (non-sep model)
    
    /**
     * Union of the fixity-related bits; a nonzero result of (bits & mfixany) means at least one of
     * them is set.
     */
    public static final int mfixany = mxfix | myfix | mppfix | mfixt | mlocax | msatfix | mwppfix | msepfix;
    /**
     * The nineteen masks above occupy bits 0 to 18, so 0x7FFFF, nineteen one-bits, is their union.
     */
    public static final int mfixall = 0x7FFFF;   // all of the bits above
    
    /**
     * Unit steps for direction index d: 0 is +i (right), 1 is +j (up), 2 is -i (left), 3 is -j
     * (down); followZoneFillMap and makepath move by (idir[d], jdir[d]).
     */
    public static final int [] idir = { 1, 0, -1, 0 };
    public static final int [] jdir = { 0, 1, 0, -1 };
    /**
     * Powers of four that place a 2-bit direction in slot k of a gridpoint's path field: slot k
     * occupies bits 2k and 2k+1.
     */
    public static final int [] pow4 = {  1,4,16,64 };
    
    /**
     * Indexed by a 4-bit neighbor code from computeneighborzones (0..15). Gives the direction
     * index for the next clockwise boundary step from that gridpoint. A -1 entry makes makepath
     * fail, which covers codes 0 (no zone), 15 (interior) and the corner-only codes.
     */
    public static final int [] movecw = {
        -1, 0, 1, 0, 2, -1, 1, 0, 3, 3, -1, 3, 2, 2, 1, -1 
    };

    
    /**
     * True while zone regions from makeRegionMap are current; updateMarksChanged, restoreModel,
     * fillModelRegion and fillMatRegion clear it so the next fill rebuilds the map.
     */
    public boolean bRegionMap = false;
    
    /** izones — number of zones.  I.e. (izones+1)*(jzones+1) GridPoints */
    public int izones; 
    /** jzones — number of zones.  I.e. (izones+1)*(jzones+1) GridPoints */
    public int jzones;
    /**
     * Derived sizes set by newGrid: igps = izones+1, jgps = jzones+1, ijzones = izones*jzones,
     * ijgps = igps*jgps; clearGrid zeroes them all.
     */
    public int igps, jgps, ijzones, ijgps;
    /**
     * Row stride is igps, so moving one row up adds igps to the index; average and genAdjust rely
     * on this for the up and down neighbours.
     */
    public GridPoint [] gp; // index = (i-1) + (j-1)*igps
    public Zone [] zone; //index = (i-1) + (j-1)*(igps-1)
    /**
     * Filled by updateGrid as (i,j) nodes; a (0,0) node separates one attachment entry from the
     * next.
     */
    public GPList attachlist = new GPList();
    /**
     * Snapshot of attachlist taken by saveModel and copied back by restoreModel.
     */
    public GPList attachlist0 = new GPList();
    /**
     * Singly linked through next; new records are prepended, so the list is in reverse order of
     * the stream.
     */
    public GPSlave attachslavelist = null;
    public GPList applylist = new GPList();
    /**
     * Also built by prepending in updateGrid, so the head is the last interface read.
     */
    public InterfaceData interfacelist = null;
    public TabList tablelist = new TabList(); // list of applied tables
    public LabItem[] aliaslist = null; // list of applied alias (bmp) items
    public HistNode histlist = null;
    public String [] fishlist = null;
    /**
     * One boundary path per fill id, stored at index id-1, built by makeZoneFillMap;
     * drawfillpathlen holds the matching step counts.
     */
    public GPList [] drawfillpaths = null;
    public int[] drawfillpathlen = null;
    /**
     * Mode of the fill map currently built, 0 meaning none; makeZoneFillMap does nothing when
     * asked for the same mode again.
     */
    public int fillmode = 0;
    // groupinfo = groups of materials read with the grid
    public MatProp[] groupinfo;
     
     // set up Grid size (min 0, 0)
    public void setGridSize (int maxi, int maxj) {
        // Rejects negative sizes and grids whose zone count exceeds 1,000,000, so 1000x1000 is
        // accepted and 1001x1000 is not. A grid is only rebuilt when the size changes, so calling
        // with the current size keeps all gridpoints and zones untouched.
        if (maxi < 0 || maxj < 0) {
            Ui.messageDialog("Warning", "[Grid " + maxi +"," + maxj + "] has illegal size.");
        } else if (maxi * maxj > 1000000) {
            Ui.messageDialog("Warning", "[Grid " + maxi +"," + maxj + "] is too large.");
        } else if (maxi != izones || maxj != jzones) { // if not equal
            newGrid(maxi, maxj);
        }
    }
    
    // set up Grid zone
    public void setGridZone (int i, int j, float x, float y, int sw, 
    int m, int g) {
        // Sets position and switch bits for gridpoint (i,j), and group and model for zone (i,j)
        // when that zone exists. Gridpoints in the last column or row (i = izones+1 or j =
        // jzones+1) have no zone of their own, so only the gridpoint is updated. Nothing happens
        // before newGrid has allocated gp.
        if (gp == null) { // check gp first, i could be == izones + 1
            return;
        }
        if (gp[igp(i,j)] == null) {
            System.err.println("Null Zone(" + i +"," + j + ")= " + x + "," + y);
            return;
        }
        gp[igp(i,j)].pos.set(x,y);
        gp[igp(i,j)].switchbits = sw;
        // The gp index check above accepts i up to igps, so this bound is what keeps the zone
        // array from being indexed past the last column or row.
        if ((i <= izones && j <= jzones)) {
            // Model id 1 means no model in setZoneModel, so only zones that carry a model are
            // moved to group 10000 when their group is 0.
            if (g == 0 && m != 1) {
                // non-null zone without group gets the default group
                g = 10000;
            }
            zone[izone(i,j)].setGroup(g);
            setZoneModel(i, j, m);
        }
    }
    
    /**
     * Maps a model id to a ModelInfo. Id 1 gives null (no model), so the zone is inactive for the
     * region and neighbor code routines. Ids 2..16 index the standard table at id-2; for example,
     * 5 gives Models[3]. Any other id is looked up first in the fish models, then in the cpp
     * models, and stays null when neither holds it. In every case the zone's material is then set
     * to 10000.
     */
    public void setZoneModel(int i, int j, int xi) {
        int k;
        ModelInfo mi;
        
        if (xi == 1) {
            mi = null;
        } else if (xi > 1 && xi < 17) { // standard model
            // Standard models are stored from index 0, so the id is shifted down by two.
            mi = ModelInfo.Models[xi-2];
        } else { 
            mi = null;
            if (ModelInfo.fishModels != null) {
                for (k = 0; k < ModelInfo.fishModels.length; k++) {
                    if (ModelInfo.fishModels[k].id == xi) {
                        mi = ModelInfo.fishModels[k];
                        break;
                    }
                }
            }
            // The cpp list is only searched when the fish list gave no match, so a fish model wins
            // over a cpp model with the same id.
            if (mi == null && ModelInfo.cppModels!=null) {
                for (k = 0; k < ModelInfo.cppModels.length; k++) {
                    if (ModelInfo.cppModels[k].id == xi) {
                        mi = ModelInfo.cppModels[k];
                        break;
                    }
                }
            }
        }
        zone[izone(i,j)].setModelInfo(mi);
        // set material type for unknown default group
        zone[izone(i,j)].setMat(10000); 
    }
    
    // reads the grid lists from the bridge stream
    public void updateGrid(DataInputStream is) {
        // Reads, in order: maxi, maxj, then, only when both are positive, the material groups, the
        // attach list, the slave list, the interfaces and the apply list. maxi and maxj only
        // decide whether the rest follows; the grid is not resized here. saveModel runs at the end
        // even for an empty grid. An IOException is reported through FlacManager.output and skips
        // saveModel, leaving the lists partly filled.
        int i, j;
        // Clears groupinfo and every list first, so a stream with maxi or maxj of zero leaves them
        // empty.
        clearLists();
        int total = 0;
        bRegionMap = false;
        try {
            int maxi = is.readInt();
            int maxj = is.readInt();
            total += 8;
            if((maxi>0)&&(maxj>0)){
            int ng = is.readInt();
            groupinfo = new MatProp[ng];
            for (i = 0; i < ng; i++) {
                StringBuffer sb = new StringBuffer();
                int len = is.readInt();
                // Each character of a group name arrives as a full int, preceded by the count len.
                for(j=0;j < len;j++) sb.append((char) is.readInt());
                MatProp gi = groupinfo[i];
                if( gi == null) gi = new MatProp();
                gi.setGroupName(sb.toString());
                gi.model = is.readInt();
                gi.density = is.readFloat();
                float pk = is.readFloat();
                float pg = is.readFloat();
                // Bulk and shear moduli are handed over as a pair through setBulkShear rather than
                // stored as read.
                gi.setBulkShear(pk, pg);
                gi.cohesion = is.readFloat();
                gi.tension = is.readFloat();
                gi.friction = is.readFloat();
                gi.dilation = is.readFloat();
                groupinfo[i] = gi;
            }
            // read the others
            boolean endlist = true;
            // Pairs (i,j) end at a single 0, which appends a (0,0) separator; a second 0 right
            // after a separator, or a 0 at the very start, ends the list. Example stream 3 4 5 6 0
            // 0 gives nodes (3,4), (5,6), (0,0) and then stops.
            while(true) {        // GPL
            i = is.readInt();
            total += 4;
            if(i == 0 && endlist) break;
            if (i == 0) {
                attachlist.addNode(0, 0);
                endlist = true;
            } else {
                j = is.readInt();
                total += 4;
                attachlist.addNode(i, j);
                endlist = false;
            }
            }
            
            // read attachslave list
             while(true) {
                i = is.readInt();
                total += 4;
                if (i == 0) break;
                j = is.readInt();
                int ia1, ja1, ia2, ja2;
                float wt;
                ia1 = is.readInt();
                ja1 = is.readInt();
                ia2 = is.readInt();
                ja2 = is.readInt();
                wt = is.readFloat();
                total += 24;
                GPSlave gps0 = new GPSlave(i, j, ia1, ja1, ia2, ja2, wt);
                gps0.next = attachslavelist;
                attachslavelist = gps0;
            }
            // Read interfaces
                while (true) {
                i = is.readInt();
                total += 4;
                if(i == 0) break;
                InterfaceData x = new InterfaceData();
                x.id = i;
                x.coh = is.readFloat();
                // The stream value is converted through atan to degrees; a value of 1.0 is stored
                // as 45.
                x.dil = (float) (Math.atan(is.readFloat())*180.0/Math.PI);
                x.fri = is.readFloat();
                x.kn = is.readFloat();
                x.ks = is.readFloat();
                x.bond = is.readFloat();
                {
                    // Bit 0 sets glue and bit 1 sets bslip; the other bits are ignored.
                    int flags = is.readInt();
                    x.glue = (flags&1) > 0;
                    x.bslip = (flags&2) > 0;
                }
                x.sbratio = is.readFloat();
                total += 28;

                // Two sides, j = 0 and 1. Each side starts with a beam flag (positive means beam)
                // and a point count. Each point then has gi only on a beam side, or gi then gj
                // otherwise, so beam sides leave gj at its default 0.
                for (j = 0; j < 2; j++){
                  {
                  i = is.readInt();
                  x.beam[j] = i > 0;
                  }
                  i = is.readInt();
                  x.gi[j] = new int [i];
                  x.gj[j] = new int [i];
                  for(int p=0;p < i ;p++) {
                      x.gi[j][p] = is.readInt();
                      if(x.beam[j] == false) {
                        x.gj[j][p] = is.readInt();
                      }
                  }
                }
                total += 16;
                x.next = interfacelist;
                interfacelist = x;
                }
            endlist = true;
            // Same encoding as the attach list: a single 0 appends a (0,0) separator and a second
            // 0 ends the list.
            while(true) {        // TAL
            i = is.readInt();
            total += 4;
            if (i == 0 && endlist)  break;
            if (i == 0) {
                applylist.addNode(0, 0);
                endlist = true;
            } else {
                j = is.readInt();
                total += 4;
                applylist.addNode(i, j);
                endlist = false;
            }
            }
            }
            // We're done here, save this model for a later restore
            saveModel();

        } catch (IOException e) {
            FlacManager.output("" + e + "\n");
        }  
    }
    
    /**
     * Reads the alias labels first, then tables until an id of 0. Each table is its id, a vertex
     * count and that many x,y float pairs. The variable i is reused as the vertex counter once the
     * id has been passed to tablelist.add. After an IOException the tables read so far are kept.
     */
    public void updateTab(DataInputStream is) {
        try {
            int i, n;
            updateLabItem(is); // read aliaslist
            tablelist.init();
            for (;;) {
                i = is.readInt();
                if (i == 0) break;
                VectTable vt = tablelist.add(i);
                n = is.readInt();
                float xf, yf;
                for (i = 0; i < n; i++) {
                    xf = is.readFloat();
                    yf = is.readFloat();
                    vt.addVertex(xf, yf);
                }
            }   
        } catch (IOException e) {
            FlacManager.output("" + e + "\n");
        }
        // Runs after the catch, so the table order is reversed even when reading stopped early.
        tablelist.reverseOrder();
    }
    
    /**
     * Reads a count and then, per label, type, num, two x,y float pairs and a string.
     */
    public void updateLabItem(DataInputStream is) {
        try {
            int type, num;
            float x1, y1, x2, y2;
            String sLabel;
            
            int count = is.readInt();
            // A zero or negative count returns without touching aliaslist, so the previous labels
            // stay in place.
            if (count <= 0) return;
            aliaslist = new LabItem[count];
            for (int i = 0; i < count; i++) {
                type = is.readInt();
                num = is.readInt();
                x1 = is.readFloat();
                y1 = is.readFloat();
                x2 = is.readFloat();
                y2 = is.readFloat();
                // The label text is read through the bridge's receiveString, not from is, so both
                // must be positioned on the same record.
                sLabel = 
                ((GridBridgeInfo) FlacManager.getBridgeInfo()).receiveString();
        
                aliaslist[i] = new LabItem();
                aliaslist[i].setVal(type, num, x1, y1, x2, y2, sLabel);
            } 
        } catch (IOException e) {
            FlacManager.output("" + e + "\n");
        }
    }
    
    /**
     * Returns true when at least one zone's material number equals mp's index in groupinfo. The
     * index is found by reference identity (==), not by name, and the last matching index wins.
     * Returns false when groupinfo is null or mp is not in it.
     */
    public boolean isAnyZoneWithMaterial(MatProp mp) {
        
        if (groupinfo == null) return false;
        
        int mi = -1;
        for (int i = 0; i < groupinfo.length; i++) {
            if (groupinfo[i] == mp) {
                mi = i;
            }
        }
        if (mi == -1) return false;
        for (int j = 1; j <= jzones; j++) {
            for (int i = 1; i <= izones; i++) {
                if (zone[izone(i,j)].getMat() == mi) {
                    return true;
                }
            }
        }
        return false;
    }
    
    // matching groups (=digits) to materials (by name)
    public void matchGroupsToMaterials() {
        
        // Links grid groups to the material list by name in four steps. First, each listed
        // material gets ci = groupinfo.length-1-i for the matching group i, or a fresh ci counting
        // up from groupinfo.length. Second, the dialog list is rebuilt. Third, any unmatched group
        // still used by a zone with a null model or a model id up to 3 is cloned into a new
        // material. Fourth, zone material numbers are set from the resulting map.
        if (groupinfo == null) return;
        
        MatListObject matlist = ((MatInfo) FlacManager.getMatInfo()).matlist;
        
        // map[g] holds the material list index for group index g, or -1 while unmatched.
        int [] map = new int [groupinfo.length];
        for (int i = 0; i < groupinfo.length; i++) {
            map[i] = -1;
        }
        if (matlist.list != null) {
            int g = groupinfo.length;
            for (int j = 0; j < matlist.list.length; j++) {
                String name = matlist.list[j].toString();
                matlist.list[j].ci = -1;
                for (int i = 0; i < groupinfo.length; i++) {
                    if (groupinfo[i].isSameGroupName(name)) {
                        // reversed group index
                        matlist.list[j].ci = groupinfo.length - 1 - i;
                        map[i] = j;
                    }
                }
                if (matlist.list[j].ci == -1) {
                    // Materials with no matching group get ci values past all group indices, in
                    // list order.
                    matlist.list[j].ci = g;
                    g++;
                }
            }
        }
        ((MatInfo) FlacManager.getMatInfo()).mld.setup(matlist);
        StringBuffer sb  = new StringBuffer();
        int c = 0;
        if (matlist.list != null) {
            c = matlist.list.length;
        }
        for (int i = 0; i < groupinfo.length; i++) {
            if (map[i] == -1) {
                boolean bExistInGrid = false;
                // Zone groups are 1-based, so group index i corresponds to getGroup() == i+1. The
                // outer condition ends the search once a zone is found, and the inner break leaves
                // the row.
                for (int j = 1; j <= jzones && !bExistInGrid; j++) {
                    for (int  i2 = 1; i2 <= izones; i2++) {
                        ModelInfo mi = zone[izone(i2,j)].getModelInfo();
                        if ((mi == null || mi.id <=3) && 
                        zone[izone(i2,j)].getGroup() - 1 == i) {
                            bExistInGrid = true;
                            break;
                        }
                    }
                }
                if (bExistInGrid) {
                    //Grid file group!
                    MatProp md = (MatProp) groupinfo[i].clone();
                    ((MatInfo) FlacManager.getMatInfo()).mld.additem(md);
                    // The clone gets the same reversed index as a matched material would, and
                    // map[i] = c points at the slot the added item fills after the existing list
                    // entries.
                    md.ci = groupinfo.length - 1 - i;
                    sb.append(groupinfo[i].getGroupName() + "\n");
                    map[i] = c;
                    c++;
                }
            }
        }
        if (sb.length() > 0) {
            ((MatInfo) FlacManager.getMatInfo()).mld.read(matlist);
            Ui.messageDialog("Note", 
            "New material(s) defined to match existing group:\n" + 
            sb.toString() + "\n");
        }
        for (int j = 1; j <= jzones; j++) {
            for (int i = 1; i <= izones; i++) {
                int n = izone(i,j);
                int g = zone[n].getGroup();
                // 10000 is the value given to zones with no group, so those zones, and zones with
                // group 0, keep their current material.
                if (g != 10000 && g > 0) {
                    // Material numbers stored in zones are 1-based, hence mat+1.
                    int mat = map[g-1];
                    if (mat >= 0) {
                        zone[n].setMat(mat+1);
                    }
                }
            }
        }
    }
    
    /**
     * Reads histories until an id of 0. Each record is a type, then gridpoint i and j only when
     * the type is 0, then a name string through the bridge. Records for other types keep i and j
     * at 0. The list is built in stream order by appending at the tail h.
     */
    public void updateHist(DataInputStream is) {
        try {    
            int n, ty, gi, gj;
            gi = gj = 0;
            String s;
            boolean zone;
            HistNode h = null;
            HistNode a;
            histlist = null;
            while ((n = is.readInt()) != 0) {
                ty = is.readInt();
                gi = gj = 0;
                if (ty == 0) {  // gridpoint position follows
                    gi = is.readInt();
                    gj = is.readInt();
                }
                s = ((GridBridgeInfo) FlacManager.getBridgeInfo()).receiveString();
                // A history counts as a zone history when its name is non-empty and does not start
                // with G, X, Y or T; an empty name is never a zone history.
                zone = s.length() > 0 && s.charAt(0) != 'G' && s.charAt(0) != 'X'
                && s.charAt(0) != 'Y' && s.charAt(0) != 'T';
                a = new HistNode(n, gi, gj, zone, ty, s);
                if (histlist == null) {
                    histlist = a;
                    h = a;
                } else {
                    h.next = a;
                    h = a;
                }
            }
        } catch (IOException e) {
            FlacManager.output("" + e + "\n");
        }  
    }
    
    // FishCode ids
    public void updateFish(DataInputStream is) {
        // Replaces the whole fish name list; a count of 0 sets it to null rather than to an empty
        // array.
        try {
             // replace the old fishlist
            int n = is.readInt();
            if ( n == 0) {
                fishlist = null;
            } else {
                fishlist = new String[n];
                for (int i = 0; i < n; i++) {
                    fishlist[i] = ((GridBridgeInfo) FlacManager.getBridgeInfo()).receiveString();
                }
            }
        } catch (IOException e) {
            FlacManager.output("" + e + "\n");
        }
    }
    
    // to control cpp Model settings
    public boolean useAdvancedModels() {
        // True at the first zone whose model is present and not simple; zones with a null model
        // are skipped, and an empty grid gives false because the loops never run.
        for (int i = 1; i <= izones; i++) {
            for (int j = 1; j <= jzones; j++) {
                if (zone[izone(i,j)].getModelInfo() != null && 
                !zone[izone(i,j)].getModelInfo().isSimpleModel()) return true;
            }
        }
        return false;
    }
    
    /**
     * Same scan as useAdvancedModels, but looks for a model that is not elastic.
     */
    public boolean usePlasticModels() {
        for (int i = 1; i <= izones; i++) {
            for (int j = 1; j <= jzones; j++) {
                if (zone[izone(i,j)].getModelInfo() != null && 
                !zone[izone(i,j)].getModelInfo().isElasticModel()) return true;
            }
        }
        return false;
    }
    
    /**
     * Same scan, but looks for a creep model.
     */
    public boolean useCreepModels() {
        for (int i = 1; i <= izones; i++) {
            for (int j = 1; j <= jzones; j++) {
                if (zone[izone(i,j)].getModelInfo() != null && 
                zone[izone(i,j)].getModelInfo().isCreepModel()) return true;
            }
        }
        return false;
    }
    
    // set up a new grid
    public void newGrid (int ni, int nj) {
        // Allocates fresh GridPoint and Zone objects, dropping all previous ones and their saved
        // state. For example, ni = 2 and nj = 3 give igps = 3, jgps = 4, 12 gridpoints and 6
        // zones. Neighbor codes are not computed here; computeneighborzones must run before the
        // path and gap routines use them.
        izones = ni;
        jzones = nj;
        igps = izones + 1; // jgps is also (jzones + 1)
        jgps = jzones + 1;
        ijzones = ni * nj;
        ijgps = igps * jgps;
        gp = new GridPoint [ijgps];
        for (int i = 1; i <= igps; i++) {
            for (int j = 1; j <= jgps; j++) {
                gp[igp(i,j)] = new GridPoint(i,j);
            }
        } 
        // Then initialize its zones
        zone = new Zone [ijzones];
        for (int i = 1; i <= izones; i++) {
            for (int j = 1; j <= jzones; j++) {
                zone[izone(i,j)] = new Zone();
            }
        }
    }
    
    /** Check neighboring zones
     * <br>b1 = "active zones[i,j]" = (data!=null) 1 oldcode
     * <br>b2 = "active zones[i-1,j]" = (data!=null) 2 oldcode
     * <br>b3 = "active zones[i-1,j-1]" = (data!=null) 4 oldcode
     * <br>b4 = "active zones[i,j-1]" = (data!=null) 8 oldcode
     */
    public int neighborzones(int gi, int gj) {
        // Returns the cached code, 0..15, from the last computeneighborzones: 0 means no active
        // zone touches the gridpoint and 15 means all four do.
        return gp[igp(gi, gj)].neighbor;
    }

    // true if there is no grid yet
    public boolean isGridEmpty() {
        // True before the first newGrid and after clearGrid; the fill and region routines return
        // early on it.
        return izones == 0 || jzones == 0;
    }
    
    /**
     * Only gridpoints touching at least one active zone count, so marks left on gridpoints
     * surrounded by null zones are ignored.
     */
    public boolean anyMarks() {
        if (isGridEmpty()) return false;
        for (int j = 1; j <= jgps; j++) {
            for (int i = 1; i <= igps; i++) {
                if (neighborzones(i,j) > 0 && gp[igp(i,j)].checkmark()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Same neighbor filter as anyMarks, using the gridpoint's fixity check.
     */
    public boolean anyFixed() {
        if (isGridEmpty()) return false;
        for (int j = 1; j <= jgps; j++) {
            for (int i = 1; i <= igps; i++) {
                if (neighborzones(i,j) > 0 && gp[igp(i,j)].checkfixany()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Histories read without a gridpoint position keep i and j at 0, so only positioned histories
     * make this true.
     */
    public boolean anyGridHistories() {
        if (isGridEmpty()) return false;
        for (HistNode h = histlist; h != null; h = h.next) {
            if (h.i > 0 && h.j > 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Invalidates both derived maps, so the next makeZoneFillMap and region fill rebuild them
     * instead of reusing stale data.
     */
    public void updateMarksChanged() {
        //eliminate active region mapping
        fillmode = 0; //clear active model data
        bRegionMap = false; //clear active region data
    }
    
    /**
     * A model change can turn zones on or off, so the neighbor codes are refreshed before the maps
     * are invalidated.
     */
    public void updateModelChanged() {
        computeneighborzones();
        updateMarksChanged();
    }
    
    /**
     * Builds each gridpoint's code from the four zones around it: +1 for zone (i,j), +2 for
     * (i-1,j), +4 for (i-1,j-1), +8 for (i,j-1), counting a zone only when its model is non-null.
     * The bounds checks drop zones past the edge. On a fully active grid, gridpoint (1,1) gets 1,
     * gridpoint (igps,jgps) gets 4, and interior gridpoints get 15.
     */
    public void computeneighborzones() {
        int i, j, v;
        if (isGridEmpty()) return;
        for (j = 1; j <= jgps; j++) {
            for (i = 1; i <= igps; i++) {
                v = 0;
                if ((i <= izones && j <= jzones) && 
                    zone[izone(i,j)].getModelInfo() != null) v++;
                if ((i > 1 && j <= jzones) && 
                    zone[izone(i-1,j)].getModelInfo() != null) v+=2;
                if ((i > 1 && j > 1) && 
                    zone[izone(i-1,j-1)].getModelInfo() != null) v+=4;
                if ((i <=izones && j > 1) && 
                    zone[izone(i,j-1)].getModelInfo() != null) v+=8;
                gp[igp(i,j)].neighbor = v;
            }
        }
    }
    
    /**
     * Checks each side of the zone rectangle i1..i2 by j1..j2 by stepping outward from its edge
     * row or column. A side scores 1 when it reaches a row or column that is fully active.
     * Stepping stops at the grid edge, at a full row or column, or when either end zone beyond it
     * is null. The rectangle is fillable when at least three sides score 1. For example, full rows
     * at j1 and j2 and a full column at i1 give 3, which returns true even if column i2 has a
     * null.
     */
    public boolean checkRectangleFillable (int i1, int i2, int j1, int j2) {
        int jj, ii, left, right, top, bottom;
        jj = j1; // bottom
        while(true) {
            bottom = 1;
            for (int i = i1; i <= i2; i++) {
                if (zone[izone(i,jj)].getModelInfo() == null) {
                    bottom = 0;
                    break;
                }
            }
            if (jj == 1 || bottom == 1
            || zone[izone(i1,jj-1)].getModelInfo() == null
            || zone[izone(i2,jj-1)].getModelInfo() == null) {
                break;
            }
            jj--;
        }
        jj = j2; // top
        while(true) {
            top = 1;
            for (int i = i1; i <= i2; i++) {
                if (zone[izone(i,jj)].getModelInfo() == null) {
                    top = 0;
                    break;
                }
            }
            if (jj == jzones || top == 1
            || zone[izone(i1,jj+1)].getModelInfo() == null
            || zone[izone(i2,jj+1)].getModelInfo() == null) {
                break;
            }
            jj++;
        }    
        ii = i1; // left
        while(true) {
            left = 1;
            for (int j = j1; j <= j2; j++) {
                if (zone[izone(ii,j)].getModelInfo() == null) {
                    left = 0;
                    break;
                }
            }
            if (ii == 1 || left == 1
            || zone[izone(ii-1,j1)].getModelInfo() == null
            || zone[izone(ii-1,j2)].getModelInfo() == null) {
                break;
            }
            ii--;
        }
        ii = i2; // right
        while(true) {
            right = 1;
            for (int j = j1; j <= j2; j++) {
                if (zone[izone(ii,j)].getModelInfo() == null) {
                    right = 0;
                    break;
                }
            }
            if (ii == izones || right == 1
            || zone[izone(ii+1,j1)].getModelInfo() == null
            || zone[izone(ii+1,j2)].getModelInfo() == null) {
                break;
            }
            ii++;
        }
        // Sum of four 0/1 flags, so > 2 means three or four bounded sides.
        return left + right + bottom + top > 2;
    }
    
    public boolean checkRectangleNotNull (int i1, int i2, int j1, int j2) {
        // Upper bounds are exclusive, so the zones checked are i1..i2-1 by j1..j2-1, and an empty
        // range (i1 >= i2 or j1 >= j2) returns true.
        for (int i = i1; i < i2; i++) {
            for (int j = j1; j < j2; j++) {
                if (zone[izone(i,j)].getModelInfo() == null) {
                    return false;
                }
            }
        }
        return true;
    }
    
    //Translate all grid positions of the corresponding region
    public void moveRegion(int gi, int gj, float dx, float dy) {
        // Make sure active region map is up to date
        int n;
        // Translates every gridpoint of the region containing zone (gi,gj) by (dx,dy). If no
        // region map is current, one is built that ignores marks, so marks do not split the region
        // here. The flags collect the four corners of each zone in that region, and a corner
        // shared by several zones is therefore moved only once.
        if (!bRegionMap) {
            makeRegionMap(true);
        }
        // find all points in the region
        cleargpflags();
        // A clicked null zone has region -1, and null zones are skipped below, so no gridpoint is
        // flagged and nothing moves.
        int r = zone[izone(gi,gj)].getRegion();
        for (int j = 1; j <= jzones; j++) {
            for (int i = 1; i <= izones; i++) {
                n = izone(i,j);
                if (zone[n].getModelInfo() == null) continue;
                if (zone[n].getRegion() == r) {
                    gp[igp(i,j)].flag = true;
                    gp[igp(i+1,j)].flag = true;
                    gp[igp(i,j+1)].flag = true;
                    gp[igp(i+1,j+1)].flag = true;
                }
            }
        }
        for (int j = 1; j <= jgps; j++) {
            for (int i = 1; i <= igps; i++) {
                n = igp(i, j);
                if (gp[n].flag) {
                    gp[n].pos.x += dx;
                    gp[n].pos.y += dy;
                }
            }
        }
    }
    
    /*
     * make Fill Map for automatically located areas for fills, paints AND for
     * DXF exports; mode 0 clears the map
     */  
    public void makeZoneFillMap(int mode) {
        // Builds fill ids in two passes. Connected areas whose data for this mode is 0 come first,
        // and any such area enclosed away from the grid border gets a canal. All remaining zones
        // are then grouped by equal data. Finally one boundary path is traced per fill id. A
        // repeated mode returns at once, so callers force a rebuild through updateMarksChanged.
        if (fillmode == mode) return;
        if (isGridEmpty()) return;
        fillmode = mode;
        // Mode 0 only records that no map is active; the old paths and ids are left in place.
        if (mode == 0) return;
        int r, i, j;
        r = 0;
        // clear all fill ids
        for (j = 1; j <= jzones; j++) {
            for (i = 1; i <= izones; i++) {
                zone[izone(i,j)].fillid = 0;
            }
        }
        GridPos min = new GridPos();
        GridPos max = new GridPos();
        for (j = 1; j <= jzones; j++) {
            for (i = 1; i <= izones; i++) {
                // The start zone is labeled after the fill, since fillZoneFillMap only labels
                // zones reached as neighbours.
                if (zone[izone(i,j)].getData(mode) == 0  && 
                    zone[izone(i,j)].fillid == 0) { // Fill this
                    r++;
                    fillZoneFillMap(mode, r, i, j, min, max);
                    zone[izone(i,j)].fillid = r;
                    // enclosed null area: cut a canal towards the grid border
                    if (min.i > 1 && max.i < izones && 
                        min.j > 1 && max.j < jzones)
                        r = makeNullFillCanal(mode, r, i, j);
                }
            }
        }
        // and then all small nulls
        for (j = 1; j <= jzones; j++) {
            for (i = 1; i <= izones; i++) {
                if (zone[izone(i,j)].fillid == 0) { // Fill this
                    r++;
                    fillZoneFillMap(mode, r, i, j, min, max);
                    zone[izone(i,j)].fillid = r;
                }
            }
        }
        // now set up the table map
        boolean [] flag = new boolean [r];
        // r now holds the highest fill id, and ids start at 1, so fill id k uses index k-1 in
        // these arrays.
        drawfillpaths = new GPList [r];
        drawfillpathlen = new int [r];
        for (i = 0; i < r; i++) {
            drawfillpaths[i] = new GPList();
            flag[i] = false;
        }
        for (j = 1; j <= jzones; j++) {
            for (i = 1; i <= izones; i++) {
                // Scanning rows from the bottom, the first zone met for each id is its lowest,
                // leftmost zone, whose lower-left gridpoint is on the boundary where
                // followZoneFillMap starts.
                r = zone[izone(i,j)].fillid;
                if (r > 0 && !flag[r-1]) {
                    flag[r-1] = true;
                    drawfillpathlen[r-1] =
                        followZoneFillMap(r, i, j, drawfillpaths[r-1]);
                }
            }
        }
    }
    
    /**
     * Cuts a line of labeled zones from an enclosed zero-data area toward the border: left when i
     * < j, otherwise down, starting next to zone (i,j). Each change of data value along the way
     * starts a new fill id. Because these zones already carry ids, the later flood fill, which
     * only enters zones with fillid 0, cannot cross them. The returned value is the updated
     * highest id.
     */
    private int makeNullFillCanal (int mode, int r, int i, int j) {
        //Make Fill Map to the left (i<j)
        int data0 = 0;
        int data;
        if (i < j) {
            while (--i != 0) {
                data = zone[izone(i,j)].getData(mode);
                // Meeting another zero-data zone ends the canal in the left branch; the downward
                // branch stops the same way through break, and both also stop when the index
                // reaches 0 at the grid edge.
                if (data == 0) return r;
                if (data != data0) {
                    r++;
                    data0 = data;
                }
                zone[izone(i,j)].fillid = r;
            }
        } else { // down
            while (--j != 0) {
                data = zone[izone(i,j)].getData(mode);
                if (data == 0) break;
                if (data != data0) {
                    r++;
                    data0 = data;
                }
                zone[izone(i,j)].fillid = r;
            }
        }
        return r;
    }
    
    // followZoneFillMap requires that the zone fill map has been created...
    // collects the boundary points in gpl and returns their count
    private int followZoneFillMap (int r, int i0, int j0, GPList gpl) {
        // Walks the gridpoints around fill id r counter-clockwise, with the region on the left. It
        // starts at gridpoint (i0,j0), the lower-left corner of the id's lowest, leftmost zone,
        // heading right. Every step appends the new gridpoint to gpl, so the start point is added
        // last. The walk stops on returning there, and the count returned equals the nodes
        // appended.
        int i = i0;
        int j = j0;
        int len = 0;
        int d = 0;
        do {
            len++;
            i += idir[d]; // move in d direction
            j += jdir[d];
            gpl.addNode(i, j);
            switch (d) {
                case 0: // Moving Right
                    // At each gridpoint the walk checks the zone ahead on the region side: if it
                    // is outside r, or the grid edge is reached, the walk turns toward the region.
                    // Otherwise, if the diagonal zone on the other side is in r, it turns away so
                    // that it keeps following the outer edge.
                    if (i == igps || zone[izone(i,j)].fillid != r){ // Turn up
                        d = 1;
                    } else if (j > 1) { // Look diagonal down
                        if (zone[izone(i,j-1)].fillid == r) d = 3;  // Turn down
                    }
                    break;
                case 1: // Moving Up        
                    if (j == jgps || zone[izone(i-1,j)].fillid != r){ // Turn left
                        d = 2;
                    } else if (i < igps) { // Look diagonal to the right
                        if (zone[izone(i,j)].fillid==r) d = 0;  // Turn right
                    }
                    break;
                case 2: // Moving Left
                    if (i == 1 || zone[izone(i-1,j-1)].fillid != r){ // Turn down
                        d = 3;
                    } else if (j < jgps) { // Look diagonal up
                        if (zone[izone(i-1,j)].fillid==r) d = 1;  // Turn up
                    }
                    break;
                case 3: // Moving Down
                    if (j == 1 || zone[izone(i,j-1)].fillid != r){
                        d = 0; // move right
                    } else if (i > 1) { // Look diagonal to the left
                        if (zone[izone(i-1,j-1)].fillid==r) d = 2;//turn left
                    }
                    break;
            }
        } while (i != i0 || j != j0);
        return len;
    }
    
    // fill connected zones of equal data with integer fill id's
    private void fillZoneFillMap(int mode, int r, int i, int j, 
            GridPos min, GridPos max) {
        // Iterative flood fill using a linked FillNode stack instead of recursion. It spreads
        // through 4-connected zones that have the start zone's data value and fillid 0, labels
        // each zone r when it is pushed so no zone is pushed twice, and widens min/max to the
        // bounding box of every zone popped. The start zone itself is only labeled if a neighbour
        // reaches it, which is why makeZoneFillMap labels it afterwards.
        int data = zone[izone(i,j)].getData(mode);
        if (isGridEmpty()) return;
        FillNode stack = new FillNode(i, j, null);
        min.set (i, j);
        max.set (i, j);
        FillNode n;
        while (stack != null) {
            // Fill neighbors
            i = stack.i;
            j = stack.j;
            n = stack;
            stack = n.next;
            if (i < min.i) min.i = i;
            if (j < min.j) min.j = j;
            if (i > max.i) max.i = i;
            if (j > max.j) max.j = j;
            if (j < jzones) {
                Zone zone1 = zone[izone(i,j+1)];
                // Checking fillid 0 before pushing keeps zones already owned by another id,
                // including canal zones, out of this fill.
                if (zone1.fillid == 0 && zone1.getData(mode) == data) {
                    zone1.fillid = r;
                    stack = new FillNode(i, j+1, stack);
                }
            }
            if (i < izones) {
                Zone zone1 = zone[izone(i+1,j)];
                if (zone1.fillid == 0 && zone1.getData(mode) == data) {
                    zone1.fillid = r;
                    stack = new FillNode(i+1, j, stack);
                }
            }
            if (j > 1) {
                Zone zone1 = zone[izone(i,j-1)];
                if (zone1.fillid == 0 && zone1.getData(mode) == data) {
                    zone1.fillid = r;
                    stack = new FillNode(i, j-1, stack);
                }
            }
            if (i > 1) {
                Zone zone1 = zone[izone(i-1,j)];
                if (zone1.fillid == 0 && zone1.getData(mode) == data) {
                    zone1.fillid = r;
                    stack = new FillNode(i-1, j, stack);
                }
            }
        }
    }
    
    /**
     * First pass: -1 for zones with a null model. 0 for zones whose four corner gridpoints are all
     * marked, which happens only when nomark is false. -2 for zones still to assign. Second pass:
     * each remaining -2 zone, in row order from the bottom, seeds a flood fill with the next
     * region number from 1.
     */
    public void makeRegionMap(boolean nomark) { // nomark just makes regions
        int i, j, n, r;
        if (isGridEmpty()) return;
        bRegionMap = true;
        for (j = 1; j <= jzones; j++) {
            for (i = 1; i <= izones; i++) {
                n = izone(i,j);
                if (zone[n].getModelInfo() == null) {
                    zone[n].setRegion(- 1); // Inactive Zone
                }else if (!nomark && gp[igp(i,j)].checkmark() && 
                    gp[igp(i+1,j)].checkmark() && 
                    gp[igp(i,j+1)].checkmark()&&
                    gp[igp(i+1,j+1)].checkmark()){
                        // This zone cannot be filled
                        zone[n].setRegion(0);
                } else {
                    // -2 is the only value fillRegionMap enters, so zones set to 0 or -1 above
                    // never join a numbered region.
                    zone[n].setRegion(- 2); // No region yet
                }
            }
        }
        r = 0;
        for (j = 1; j <= jzones; j++) {
            for (i = 1; i <= izones; i++) {
                if (zone[izone(i,j)].getRegion() == - 2) {
                    r++;
                    fillRegionMap(r, i, j, nomark);
                }
            }
        }
    }
    
    /**
     * Flood fills region r across 4-connected zones still marked -2. Unless nomark is set, a step
     * is blocked when both gridpoints on the shared edge are marked; moving up from (i,j), for
     * example, tests gridpoints (i,j+1) and (i+1,j+1). Zones are labeled when popped, so a zone
     * may be pushed more than once before that, which only repeats the assignment.
     */
    private void fillRegionMap(int r, int i, int j, boolean nomark) {
        if (isGridEmpty()) return;
        FillNode stack = new FillNode(i, j, null);
        FillNode n;
        while (stack != null) {
            i = stack.i;
            j = stack.j;
            n = stack;
            stack = n.next;
            // A -2 zone always has a model, so in practice this check does not stop a popped zone.
            if (zone[izone(i,j)].getModelInfo() == null) continue;
            zone[izone(i,j)].setRegion(r);
            // now fill next neighbor
            if (j < jzones) {
                if (zone[izone(i,j+1)].getRegion() == -2 && 
                    (nomark || !(gp[igp(i,j+1)].checkmark() && 
                    gp[igp(i+1,j+1)].checkmark()))) {
                        stack = new FillNode(i, j+1, stack);
                }
            }
            if (i < izones) {
                if (zone[izone(i+1,j)].getRegion() == - 2
                    && (nomark || !(gp[igp(i+1,j)].checkmark() && 
                        gp[igp(i+1,j+1)].checkmark()))) {
                        stack = new FillNode(i+1, j, stack);
                }
            }
            if (j > 1) {
                if (zone[izone(i,j-1)].getRegion() == -2 && 
                    (nomark || !(gp[igp(i,j)].checkmark() && 
                    gp[igp(i+1,j)].checkmark()))) {
                        stack = new FillNode(i, j-1, stack);
                }
            }
            if (i > 1) { 
                if (zone[izone(i-1,j)].getRegion() == - 2
                    && (nomark || !(gp[igp(i,j)].checkmark() && 
                    gp[igp(i,j+1)].checkmark()))) {
                        stack = new FillNode(i-1, j, stack);
                }
            }
        }
    }
    
    /**
     * Applies model mi from the zone clicked at (i0,j0), building a mark-aware region map if none
     * is current. A null zone (region -1) fills the connected null area. A region-0 zone floods
     * through connected region-0 zones. Any other region gives every zone of that region mi, and
     * each of them also spreads into adjacent region-0 zones.
     */
    public void fillModelRegion (ModelInfo mi, int i0, int j0) {
        int r, i, j, n;
        if (isGridEmpty()) return;
        if(!bRegionMap) makeRegionMap(false);
        r = zone[izone(i0,j0)].getRegion();
        // Inactive region clicked. Fill all null zones
        if(r  == -1) {
            fillModelNullRegion(mi, i0, j0);
        } else {
            // Region 0 zones belong to no numbered region, so only the connected block of such
            // zones around the click is filled.
            if(r == 0) { // Don't check region because not yet defined
                fillModelSingularRegion(mi, i0, j0);
            } else {
                for (j = 1; j <= jzones; j++) {
                    for (i = 1; i <= izones; i++) {
                        if (zone[izone(i,j)].getRegion() == r) { 
                            // Fill
                            fillModelSingularRegion(mi, i, j);
                        }
                    }
                }
            }
            // Reset singular (filled) regions
            for (j = 1; j <= jzones; j++) {
                for (i = 1; i <= izones; i++) {
                    n = izone(i,j);
                    // 9999 marks region-0 zones already filled during this call so the floods do
                    // not revisit them; turning them back into 0 leaves the map as it was.
                    if (zone[n].getRegion() == 9999)  {
                        zone[n].setRegion(0);
                    }
                }
            }
        }
        // Model changes can turn null zones active, so the region map is dropped and rebuilt on
        // the next fill.
        bRegionMap = false;       // clear active region data
    }
    
    //Fill the connected singular zones with the model
    private void fillModelSingularRegion(ModelInfo mi, int i, int j) {
        // Sets mi on each popped zone and spreads only into neighbours whose region is 0,
        // relabeling them 9999 when popped. A zone pushed twice before being popped just gets mi
        // again, and after relabeling it is no longer pushed, so the fill ends. The starting zone
        // itself may belong to a numbered region; that region is left unchanged.
        if (isGridEmpty()) return;
        FillNode stack = new FillNode(i, j, null);
        FillNode n;
        int i1;
        while (stack != null) {
            // Fill neighbors
            i = stack.i;
            j = stack.j;
            n = stack;
            stack = n.next;
            i1 = izone(i,j);
            zone[i1].setModelInfo(mi);
            if (zone[i1].getRegion()  == 0) {
                zone[i1].setRegion(9999);
            }          
            if (i > 1) { 
                if (zone[izone(i-1,j)].getRegion() == 0) {
                    stack = new FillNode(i-1, j, stack);
                }
            }
            if (i < izones) {
                if (zone[izone(i+1,j)].getRegion() == 0) {
                    stack = new FillNode(i+1, j, stack);
                }
            }
            if (j > 1) {
                if (zone[izone(i,j-1)].getRegion() == 0) {
                    stack = new FillNode(i, j-1, stack);
                }
            }
            if (j < jzones) {
                if (zone[izone(i,j+1)].getRegion() == 0) {
                    stack = new FillNode(i, j+1, stack);
                }
            }
        }
    }
    
    /**
     * Same region selection as fillModelRegion, applied through setThModel. A click on a null zone
     * does nothing, and bRegionMap is left as it is when the call ends.
     */
    public void fillThModelRegion(ModelInfo mi, int i0, int j0) {
        int i, j, n, r;
        
        if (isGridEmpty()) return;
        if (!bRegionMap) makeRegionMap(false); 
        r = zone[izone(i0,j0)].getRegion(); 
        // Inactive region clicked
        if (r  == -1) return;
        // Don't check region because not yet defined
        if (r == 0) {
            fillThModelSingularRegion(mi, i0, j0);
        } else {
            for (j = 1; j <= jzones; j++) {
                for (i = 1; i <= izones; i++) {
                    if (zone[izone(i,j)].getRegion() == r) { // Fill
                        fillThModelSingularRegion(mi, i, j);
                    }
                }
            }
        }
        // Reset singular (filled) regions
        for (j = 1; j <= jzones; j++) {
            for (i = 1; i <= izones; i++) {
                n = izone(i,j);
                if (zone[n].getRegion() == 9999)  {
                    zone[n].setRegion(0);
                }
            }
        }
    }
    
    /**
     * Same flood as fillModelSingularRegion, assigning the thermal model instead.
     */
    private void fillThModelSingularRegion(ModelInfo mi, int i, int j) {
        if (isGridEmpty()) return;
        FillNode stack = new FillNode(i, j, null);
        FillNode n;
        int i1;
        while (stack != null) {
            // Fill neighbors
            i = stack.i;
            j = stack.j;
            n = stack;
            stack = n.next;
            i1 = izone(i,j);
            zone[i1].setThModel(mi);
            if (zone[i1].getRegion() == 0) {
                zone[i1].setRegion(9999);
            }
            if (i > 1) { 
                if (zone[izone(i-1,j)].getRegion() == 0) {
                    stack = new FillNode(i-1, j, stack); // left
                }
            }
            if (i < izones) {
                if (zone[izone(i+1,j)].getRegion() == 0) {
                    stack = new FillNode(i+1, j, stack); // right
                }
            }
            if (j > 1) {
                if (zone[izone(i,j-1)].getRegion() == 0) {
                    stack = new FillNode(i, j-1, stack); // down
                }
            }
            if (j < jzones) {
                if (zone[izone(i,j+1)].getRegion() == 0) {
                    stack = new FillNode(i, j+1, stack); // up
                }
            }
        }
    }
    
    /**
     * Same region selection as fillThModelRegion, applied through setGWModel; clicks on null zones
     * do nothing, and bRegionMap is left as it is.
     */
    public void fillGWModelRegion(ModelInfo mi, int i0, int j0) {
        int i, j, n, r; 
        
        if (isGridEmpty()) return;
        if (!bRegionMap) makeRegionMap(false); 
        r = zone[izone(i0,j0)].getRegion(); 
        // Inactive region clicked
        if (r  == -1) return;
        // Don't check region because not yet defined
        if (r == 0) {
            fillGWModelSingularRegion(mi, i0, j0); 
        } else {
            for (j = 1; j <= jzones; j++) {  
                for (i = 1; i <= izones; i++) {
                    if (zone[izone(i,j)].getRegion() == r) { // Fill
                        fillGWModelSingularRegion(mi, i, j);
                    }
                }
            }
        }    
        // Reset singular (filled) regions
        for (j = 1; j <= jzones; j++) {
            for (i = 1; i <= izones; i++) {
                n = izone(i,j);
                if (zone[n].getRegion() == 9999) {
                    zone[n].setRegion(0);
                }
            }
        }
    }
    
    /**
     * Same flood as fillModelSingularRegion, assigning the groundwater model instead.
     */
    private void fillGWModelSingularRegion(ModelInfo mi, int i, int j) {
        if (isGridEmpty()) return;
        int i1;
        FillNode n;
        FillNode stack = new FillNode(i, j, null);
        while (stack != null) {
            // Fill neighbors
            i = stack.i;
            j = stack.j;
            n = stack;
            stack = n.next;
            i1 = izone(i,j);
            zone[i1].setGWModel(mi);
            if (zone[i1].getRegion() == 0) {
                zone[i1].setRegion(9999);
            }
            if (i > 1) { 
                if (zone[izone(i-1,j)].getRegion() == 0) {
                    stack = new FillNode(i-1, j, stack); // left
                }
            }
            if (i < izones) {
                if (zone[izone(i+1,j)].getRegion() == 0) {
                    stack = new FillNode(i+1, j, stack); // right
                }
            }
            if (j > 1) {
                if (zone[izone(i,j-1)].getRegion() == 0) {
                    stack = new FillNode(i, j-1, stack); // down
                }
            }
            if (j < jzones) {
                if (zone[izone(i,j+1)].getRegion() == 0) {
                    stack = new FillNode(i, j+1, stack); // up
                }
            }
        }
    }
     
    // fill the connected null zones with the model
    private void fillModelNullRegion(ModelInfo mi, int i, int j) {
        // Spreads mi through 4-connected zones whose model is null. A zone pushed twice before
        // being popped is only reassigned, and once set it no longer counts as null, so the fill
        // ends.
        if (isGridEmpty()) return;
        // With a null mi the filled zones would stay null and keep pushing each other, so the fill
        // would never end; the early return avoids that.
        if (mi == null) return;
        FillNode n;
        FillNode stack = new FillNode(i, j, null);
        while (stack != null) {
            // Fill neighbors
            i = stack.i;
            j = stack.j;
            n = stack;
            stack = n.next;
            zone[izone(i,j)].setModelInfo(mi);
            if (i > 1) { 
                if (zone[izone(i-1,j)].getModelInfo() == null) {
                    stack = new FillNode(i-1, j, stack); // left
                }
            }
            if (i < izones) {
                if (zone[izone(i+1,j)].getModelInfo() == null) {
                    stack = new FillNode(i+1, j, stack); // right
                }
            }
            if (j > 1) {
                if (zone[izone(i,j-1)].getModelInfo() == null) {
                    stack = new FillNode(i, j-1, stack); // down
                }
            }
            if (j < jzones) {
                if (zone[izone(i,j+1)].getModelInfo() == null) {
                    stack = new FillNode(i, j+1, stack); // up
                }
            }
        }
    }
    
    /**
     * Same region selection as fillModelRegion but assigns material number m. A click on a null
     * zone does nothing, and the region map is dropped at the end.
     */
    public void fillMatRegion(int m, int i0, int j0){
        int i, j, n, r; 
        if (isGridEmpty()) return;
        if (!bRegionMap) makeRegionMap(false); // Create a region map
        r = zone[izone(i0,j0)].getRegion(); // Inactive region clicked
        if(r == -1) {
            return;
        }
        // Don't check region because not yet defined
        if (r == 0) {
            fillMatSingularRegion(m, i0, j0);   
        } else {
            for (j = 1; j <= jzones; j++) {  
                for (i = 1; i <= izones; i++) {
                    if (zone[izone(i,j)].getRegion() == r) { // Fill
                        fillMatSingularRegion(m, i, j);
                    }
                }
            }
        }
        // Reset singular (filled) regions
        for (j = 1; j <= jzones; j++) {
            for (i = 1; i <= izones; i++) {
                n = izone(i,j);
                if (zone[n].getRegion() == 9999) {
                    zone[n].setRegion(0);
                }
            }
        }
        bRegionMap = false;        // clear active region data
    }
    
    /**
     * Recursive, depth-first version of the singular flood: the zone is relabeled 9999 before its
     * neighbours are visited, so each region-0 zone is entered once. The recursion depth grows
     * with the size of the connected region-0 block.
     */
    private void fillMatSingularRegion(int m, int i, int j) {
        int n = izone(i,j);
        if (isGridEmpty()) return;
        zone[n].setMat(m); 
        // Only region-0 zones are relabeled; a starting zone in a numbered region gets m but keeps
        // its region.
        if (zone[n].getRegion()  == 0)  zone[n].setRegion(9999);
        if (i > 1) { 
            if (zone[izone(i-1,j)].getRegion() == 0) {
                fillMatSingularRegion(m, i-1, j); // left
            }
        }
        if (i < izones) {
            if (zone[izone(i+1,j)].getRegion() == 0) {
                fillMatSingularRegion(m, i+1, j); // right
            }
        }
        if (j > 1) {
            if (zone[izone(i,j-1)].getRegion() == 0) {
                fillMatSingularRegion(m, i, j-1); // down
            }
        }
        if (j < jzones) {
            if (zone[izone(i,j+1)].getRegion() == 0) {
                fillMatSingularRegion(m, i, j+1); // up
            }
        }
    }
    
    public int igp(int i, int j) {
        // i varies fastest with stride igps per row; with igps = 3, gridpoint (2,3) maps to 1 +
        // 2*3 = 7. No bounds are checked.
        return (i - 1) + (j - 1)*igps;
    }
    
    public int igp(GridPos gp) {
        return (gp.i - 1) + (gp.j - 1)*igps;
    }
    
    public int izone(int i, int j) {
        // Row stride is izones; with izones = 2, zone (2,3) maps to 1 + 2*2 = 5. No bounds are
        // checked.
        return (i - 1) + (j - 1)*izones;
    }
    
    public int izone(GridPos gp) {
        return (gp.i - 1) + (gp.j - 1)*izones;
    }
    
    // Uses igps, izones
    public void computezoneareas (int i, int j,
    FloatValue aa, FloatValue ab, FloatValue ac, FloatValue ad) {
        // Computes four triangle areas of zone (i,j), each half the 2-D cross product of the two
        // edges meeting at one corner. aa uses the upper-left corner (a,c), ab the lower-right
        // (b,d), ac the upper-right (c,d) and ad the lower-left (a,b). A unit square ordered
        // counter-clockwise gives 0.5 for all four, and a folded corner gives a negative value.
        RVect a = new RVect();  
        RVect b = new RVect();  
        RVect c = new RVect();  
        RVect d = new RVect();
        // An out-of-range zone leaves the four outputs unchanged.
        if (i < 1 || j < 1 || i > izones || j > jzones) return;
        int n1 = igp(i,j);
        int n2 = n1 + igps;
        int n3 = n2 + 1;
        int n4 = n1 + 1;
        // n1 is the lower-left gridpoint, n2 is one row up (n1 + igps), n3 is upper-right and n4
        // is lower-right. So a is the left edge, b the bottom edge, c the top edge and d the right
        // edge.
        a.sub(gp[n2].pos, gp[n1].pos);
        b.sub(gp[n4].pos, gp[n1].pos);
        c.sub(gp[n3].pos, gp[n2].pos);
        d.sub(gp[n3].pos, gp[n4].pos);
        
        aa.v = (float) (.5*(a.y*c.x - a.x*c.y)); // triangluar areas      
        ab.v = (float) (.5*(b.x*d.y - b.y*d.x));
        ac.v = (float) (.5*(c.x*d.y - c.y*d.x));
        ad.v = (float) (.5*(a.y*b.x - a.x*b.y));
    }
    
    /** This function evaluates the new gp positions at imin,j - imax,j
     *  using c1 and c2 as the corner vertices for the boundary.
     *  imin,j = ijr.i.v1-ijr.i.v2 etc.
     */
    public boolean setgridposition(RVect c1, RVect c2, RVect c3, RVect c4, 
        IJRange ijr, float ri, float rj, boolean fullgen, boolean s1, 
        boolean s2, boolean s3, boolean s4) {
        // Corner order: c1 is (i.v1,j.v1), c2 is (i.v1,j.v2), c3 is (i.v2,j.v2) and c4 is
        // (i.v2,j.v1). A true s flag keeps that corner where it is. Each edge is regenerated when
        // either of its end corners is not kept, and the interior is always regenerated. The
        // method always returns true.
        RVect a = new RVect();  RVect b = new RVect();  RVect c = new RVect();
        RVect d = new RVect();  RVect pos = new RVect();
        float rki, rkj, di, dj, rri, rrj;
        //    Set Corners
        int n;
        if (!s1) {
            gp[igp(ijr.i.v1, ijr.j.v1)].pos.set(c1);
        }
        if (!s2) {
            gp[igp(ijr.i.v1, ijr.j.v2)].pos.set(c2);
        }
        if (!s3) {
            gp[igp(ijr.i.v2, ijr.j.v2)].pos.set(c3);
        }
        if (!s4) {
            gp[igp(ijr.i.v2, ijr.j.v1)].pos.set(c4);
        }
        // fullgen clears the flags only after the corners are placed, so kept corners stay put
        // while all four edges are still regenerated.
        if (fullgen) {
            s1 = false;
            s2 = false;
            s3 = false;
            s4 = false;
        }
        //    Find normalization factor: rki
        float pi, pj;
        if (ijr.i.v1 == ijr.i.v2) {
            di = 1f;
            rki = 1f;
        } else {
            di = (ijr.i.v2-ijr.i.v1);
            // For a ratio other than 1 the spacing is geometric: point k of n lies at (r^k -
            // 1)/(r^n - 1). With rj = 2 and dj = 3, rkj = 7 and the inner points fall at 1/7 and
            // 3/7, giving steps of 1, 2 and 4 parts. A single row or column (v1 == v2) uses 1 and
            // the loops do not run.
            if (ri != 1.f) {
                rki = (float) (Math.pow(ri, di) - 1); 
            } else {
                rki = 1f;
            }
        }
        //    Find normalization factor: rkj
        if (ijr.j.v1 == ijr.j.v2) {
            dj = 1f;
            rkj = 1f;
        } else {
            dj = (ijr.j.v2-ijr.j.v1);
            if (rj != 1.f) {
                rkj = (float) (Math.pow(rj, dj) - 1);
            } else {
                rkj =1f;
            }
        }
        //    Set interpolated points for j = jmin and j = jmax
        if (!s1 || !s2) {
            n = igp(ijr.i.v1, ijr.j.v1);
            // a and c refer to the gridpoint positions themselves, not copies; the loops write
            // only to the points between the endpoints, so the endpoints stay fixed while they are
            // read.
            a = gp[n].pos;
            n = igp(ijr.i.v1, ijr.j.v2);
            b.x = gp[n].pos.x - a.x;
            b.y = gp[n].pos.y - a.y;
            rrj = rj;
            for (int j = ijr.j.v1 + 1; j < ijr.j.v2; j++) {
                if (rj == 1) {
                    pj = (j - ijr.j.v1)/dj;
                } else {
                    // rrj holds rj^k for the k-th inner point, multiplied once per step instead of
                    // calling pow each time.
                    pj = (rrj-1)/rkj;
                    rrj *= rj;
                }
                n = igp(ijr.i.v1, j);
                pos.x = a.x + pj*b.x;
                pos.y = a.y + pj*b.y;
                gp[n].pos.set(pos);
            }
        }
        if ( !s2 || !s3) {
            n = igp(ijr.i.v1, ijr.j.v2);
            c = gp[n].pos;
            n = igp(ijr.i.v2, ijr.j.v2);
            d.x = gp[n].pos.x - c.x;
            d.y = gp[n].pos.y - c.y;
            rri = ri;
            for (int i = ijr.i.v1 + 1; i < ijr.i.v2; i++) {
                if (ri == 1.) {
                    pi = (i - ijr.i.v1)/di;
                } else {
                    pi = (rri-1)/rki;
                    rri *= ri;
                }
                n = igp(i, ijr.j.v2);
                pos.x = c.x + pi*d.x;
                pos.y = c.y + pi*d.y;
                gp[n].pos.set(pos);
            }
        }
        if (!s3 || !s4) {
            n = igp(ijr.i.v2, ijr.j.v1);
            a = gp[n].pos;
            n = igp(ijr.i.v2, ijr.j.v2);
            b.x = gp[n].pos.x - a.x;
            b.y = gp[n].pos.y - a.y;
            rrj = rj;
            for (int j = ijr.j.v1+1; j < ijr.j.v2; j++) {
                if (rj == 1.) {
                    pj = (j - ijr.j.v1)/dj;
                } else {
                    pj = (rrj-1)/rkj;
                    rrj *= rj;
                }
                n = igp(ijr.i.v2, j);
                pos.x = a.x + pj*b.x;
                pos.y = a.y + pj*b.y;
                gp[n].pos.set(pos);
            }
        }
        if (!s1 || !s4) {
            n = igp(ijr.i.v1, ijr.j.v1);
            c = gp[n].pos;
            n = igp(ijr.i.v2, ijr.j.v1);
            d.x = gp[n].pos.x - c.x;
            d.y = gp[n].pos.y - c.y;
            rri = ri;
            for (int i = ijr.i.v1 + 1; i < ijr.i.v2; i++) {
                if (ri == 1.) {
                    pi = (i - ijr.i.v1)/di;
                } else {
                    pi = (rri-1)/rki;
                    rri *= ri;
                }
                n = igp(i, ijr.j.v1);
                pos.x = c.x + pi*d.x;
                pos.y = c.y + pi*d.y;
                gp[n].pos.set(pos);
            }
        }
        //    Create interior gridpoint
        rrj = rj;
        for (int j = ijr.j.v1 + 1; j < ijr.j.v2; j++) {
            if (rj == 1.) {
                pj = (j - ijr.j.v1)/dj;
            } else {
                pj = (rrj-1)/rkj;
                rrj *= rj;
            }
            rri = ri;
            n = igp(ijr.i.v1, j);
            a = gp[n].pos;
            n = igp(ijr.i.v2,j);
            b.x = gp[n].pos.x - a.x;
            b.y = gp[n].pos.y - a.y;
            for (int i = ijr.i.v1 + 1; i < ijr.i.v2; i++) {
                n = igp(i, ijr.j.v1);
                c = gp[n].pos;
                n = igp(i, ijr.j.v2);
                d.x = gp[n].pos.x - c.x;
                d.y = gp[n].pos.y - c.y;
                if (ri == 1.) {
                    pi = (i- ijr.i.v1)/di;
                } else {
                    pi = (rri-1)/rki;
                    rri *= ri;
                }
                n = igp(i, j);
                // Each interior point is the mean of two interpolations: along its row between the
                // left and right edge points at pi, and along its column between the bottom and
                // top edge points at pj.
                pos.x = .5f*(a.x+pi*b.x + c.x+pj*d.x);
                pos.y = .5f*(a.y+pi*b.y + c.y+pj*d.y);
                gp[n].pos.set(pos); 
            }
        }
        return true;
    }
    
    // flag the gridpoints of all zones in region r
    public void flaggpregion(int r) {
        // The region numbers must come from a current map; zones in region r flag all four of
        // their corner gridpoints after every flag has been cleared.
        cleargpflags();
        for (int j = 1; j <= jzones; j++) {
            for (int i = 1; i <= izones; i++) {
                if (zone[izone(i,j)].getRegion() == r) {
                    gp[igp(i,j)].flag = true;
                    gp[igp(i+1,j)].flag = true;
                    gp[igp(i,j+1)].flag = true;
                    gp[igp(i+1,j+1)].flag = true;
                }
            }
        }
    }
    
    /**
     * Flags a gridpoint when it is unmarked and all four surrounding zones are active (code 15),
     * which limits the smoothing in genAdjust to interior gridpoints.
     */
    public void flagfreegp() {
        int c = 0;
        for (int j = 1; j <= jgps; j++) {
            for (int i = 1; i <= igps; i++) {
                int n = igp(i, j);
                gp[n].flag = !gp[n].checkmark() && neighborzones(i,j) == 15;
                if (gp[n].flag) c++;
            }
        }
    }
    
    // a,b left/right and c,d lower/upper neighbours of a gridpoint
    public void average(RVect a, RVect b, RVect c, RVect d, RVect p) {
        // Places p between its four neighbours. If the quad a-c-d-b is twisted, p is their plain
        // mean. Otherwise it starts from the segment joining the midpoint of a-b and the midpoint
        // of c-d, and clips that segment against each quad edge. Clipping falls back to the mean
        // when both ends lie outside the same edge. The lines through p1 and p2 along the normals
        // of a-b and c-d are then intersected, and the result is projected onto the clipped
        // segment and clamped to it.
        float k1, k2;
        float [] f;
        RVect [] qp1 = new RVect [4];
        RVect [] qp2 = new RVect [4];
        RVect p1, p2, n, in, nab, ncd;
        p1 = new RVect();
        p2 = new RVect();
        
        if (RVect.checkQuadShape(a, c, d, b) == 1) {
            System.out.println("twisted/inverted - just average:"
                    + RVect.checkQuadShape(a, c, d, b));
            p.add(a, b, c, d, .25f, .25f, .25f, .25f);
            return;
        }
        // find the two 'diagonal' points between the gps, assign to p1,p2
        p1.add(a, b, .5f, .5f);
        p2.add(c, d, .5f, .5f);
        
        qp1[0] = a;
        qp2[0] = c;
        qp1[1] = c;
        qp2[1] = b;
        qp1[2] = b;
        qp2[2] = d;
        qp1[3] = d;
        qp2[3] = a;
        
        in = new RVect();
        n = new RVect();
        
        for (int i = 0; i < 4; i++) {
            // The edge runs from qp1[i] to qp2[i]; the vector built by crossz from it is what
            // dotdiff measures the two segment ends against, and a positive value counts as
            // outside.
            n.add(qp2[i],qp1[i], 1.f, -1.f);
            n.crossz(n);
            k1 = n.dotdiff(p1, qp1[i]);
            k2 = n.dotdiff(p2, qp1[i]);

            if (k1 > 0 && k2 > 0) {
                // gp completely constrained - just move to average
                System.out.println("contrain - completely outside - just average");
                p.add(a, b, c, d, .25f, .25f, .25f, .25f);
                return;
            }
            // Only one end is outside, so that end is moved to the intersection parameter f[0]
            // along p1-p2.
            if (k1 > 0 || k2 > 0) {
                f = RVect.intersectLineSegments0(p1,p2,qp1[i], qp2[i]);
                if (k1 > 0) p1.add(p1, p2, 1-f[0], f[0]);
                if (k2 > 0) p2.add(p1, p2, 1-f[0], f[0]);
            }
        }
        nab = new RVect();
        ncd = new RVect();
        nab.add(b, a, 1.f, -1.f);
        nab.crossz(nab);
        ncd.add(d, c, 1.f, -1.f);
        ncd.crossz(ncd);
        // A null result means the two normal lines do not meet, so the midpoint of the segment is
        // used instead.
        f = RVect.intersectPointNormals(p1, nab, p2, ncd);
        if (f == null) { // slopes parallel
            p.add(p1,p2,.5f,.5f);
            System.out.println("!!!!!");
            return;
        }
        
        // return the actual intersection point
        in.add(p1,nab,1.f, f[0]);
        // getSegmentParameters leaves the parameter of the intersection along p1-p2 in p.x;
        // clamping it to 0..1 keeps the result on the segment.
        p.getSegmentParameters(p1, p2, in);
        float mu = p.x;
        if (mu < 0) mu = 0;
        if (mu > 1) mu = 1;
        p.add(p1,p2,1-mu,mu);
    }
    
    // note: uses igps, uses tempGP and flag
    public void genAdjust_test() {
        //If a flagged gridpoint is surrounded by other flagged one,
        //assume that is a local gridpoint wiggle and adjust to
        //'avoid' subsequent warping of manually specified gridpoint
        // OK - use temp_pos for new gp position
        
        RVect agp, bgp, cgp, dgp, p1;
        // Runs four passes of average over the flagged interior gridpoints, using gridpoint
        // neighbours at n±1 (left and right) and n±igps (below and above). Each pass writes into
        // temppos first and applies the values afterwards, so every point in a pass sees its
        // neighbours' positions from the previous pass.
        p1 = new RVect();
        
        flagfreegp();
        
        for (int loop = 1; loop <= 4; loop++) {
            System.out.println("loop "+loop);
            for (int j = 2; j < jgps; j++) {
                for (int i = 2; i < igps; i++) {
                    int n = igp(i, j);
                    if (gp[n].flag) {
                        agp = gp[n-1].pos;
                        bgp = gp[n+1].pos;
                        cgp = gp[n-igps].pos;
                        dgp = gp[n+igps].pos;
                        average(agp, bgp, cgp, dgp, p1);
                        gp[n].temppos.set(p1);
                    }
                }
            }
            // apply the changes
            for (int j = 2; j <= jzones; j++) {
                // Rows and columns 2..jzones and 2..izones are the same interior range as the
                // compute loop above, since jzones = jgps-1 and izones = igps-1.
                for (int i = 2; i <= izones; i++) {
                    int n = igp(i, j);
                    if (gp[n].flag) {
                        gp[n].pos.set(gp[n].temppos);
                    }
                }
            }
        }
    }
    
    /**
     * Runs twenty passes that move each flagged interior gridpoint halfway toward the mean of its
     * four neighbours. Updates are in place, so later points in a pass already see moved
     * neighbours. For example, a point at (0,0) whose neighbours average (1,1) moves to (0.5,0.5).
     */
    public void genAdjust() {
        //If a flagged gridpoint is surrounded by other flagged one,
        //assume that is a local gridpoint wiggle and adjust to
        //'avoid' subsequent warping of manually specified gridpoint
        
        RVect av, agp, bgp, cgp, dgp;
        av = new RVect();
        flagfreegp();
        for (int loop = 1; loop <= 20; loop++) {
            for (int j =2; j <= jzones; j++) {
                for (int i = 2; i <= izones; i++) {
                    int n = igp(i, j);
                    if (gp[n].flag) {
                        agp = gp[n-1].pos;
                        bgp = gp[n+1].pos;
                        cgp = gp[n-igps].pos;
                        dgp = gp[n+igps].pos;
                        av.x = .25f*(agp.x + bgp.x + cgp.x + dgp.x);
                        av.y = .25f*(agp.y + bgp.y + cgp.y + dgp.y);
                        // Moving only halfway damps each pass, so twenty passes relax the points
                        // gradually instead of jumping to the neighbour mean.
                        gp[n].pos.x = .5f*(gp[n].pos.x+av.x);
                        gp[n].pos.y = .5f*(gp[n].pos.y+av.y);
                    }            
                }
            }
        }
    }
    
    /** Uses four VectTables as boundary values to apply to grid
     * using averaged gp's but weighted proportionate to the sides 
     * of the quad perimeter. Uses igps
     * tables are applied to rows j1, j2 and columns i1, i2
     */
    public void genBoundaryTables(int id1, int id2,int id3, int id4, 
    int i1,int i2,int j1,int j2) {
        // Interpolates the edge positions from four tables looked up by id: v1 for row j1, v2 for
        // row j2, v3 for column i1 and v4 for column i2, with a parameter running from 0 to 1
        // along each edge. The interior is filled by transfinite (Coons) interpolation. It needs
        // i2 > i1 and j2 > j1 for the parameters to be finite.
        VectTable v1, v2, v3;
        VectTable v4;
        int i, j;
        float mu, nu;
        RVect a1, a2;
        RVect p1, p2, p3, p4, pa, pb, pc, pd;
        a1 = new RVect();
        a2 = new RVect();
        p1 = new RVect();
        p2 = new RVect();
        p3 = new RVect();
        p4 = new RVect();
                    
        v1 = tablelist.findID(id1);
        v2 = tablelist.findID(id2);
        v3 = tablelist.findID(id3);
        v4 = tablelist.findID(id4);
        for (i = i1; i <= i2; i++) {
            mu = (i-i1+0.f)/(i2-i1);
            v1.interpolateUnitPosition(mu,gp[igp(i,j1)].pos);
            v2.interpolateUnitPosition(mu,gp[igp(i,j2)].pos);
        }
        // The column pass runs after the row pass, so the four corner positions end up as
        // interpolated from v3 and v4.
        for (j = j1; j <= j2; j++) {
            nu = (j-j1+0.f)/(j2-j1);
            v3.interpolateUnitPosition(nu,gp[igp(i1,j)].pos);
            v4.interpolateUnitPosition(nu,gp[igp(i2,j)].pos);
        }
        // corner positions
        pa = gp[igp(i1, j1)].pos;
        pb = gp[igp(i2, j1)].pos;
        pc = gp[igp(i1, j2)].pos;
        pd = gp[igp(i2, j2)].pos;
                    
        // pa..pd and p1..p4 refer to boundary gridpoint positions, which the interior loop never
        // writes, so they stay valid throughout.
        for (j = j1 + 1; j <= j2 - 1; j++) {
            nu = (j - j1 + 0.f) / (j2 - j1);
            p1 = gp[igp(i1, j)].pos;
            p2 = gp[igp(i2, j)].pos;
            
            for (i = i1 + 1; i <= i2 - 1; i++) {
                mu = (i - i1 + 0.f) / (i2 - i1);
                p3 = gp[igp(i, j1)].pos;
                p4 = gp[igp(i, j2)].pos;
                // a1 is the bilinear blend of the corners and a2 the sum of the row and column
                // blends of the edges; a2 - a1 is the Coons surface. At mu = nu = 0.5, for
                // instance, this is the sum of the two edge-midpoint averages minus the corner
                // mean.
                a1.add(pa,pb,pc,pd,(1-mu)*(1-nu),mu*(1-nu),(1-mu)*nu,mu*nu);
                a2.add(p1,p2,p3,p4, 1-mu, mu, 1-nu, nu);
                gp[igp(i,j)].pos.add(a1,a2,-1.f, 1.f);
            }
        }
    }
    
    /**
     * Resets flag, flag2 and fitted on every gridpoint; gp must be allocated, since there is no
     * empty-grid check.
     */
    public void cleargpflags() {
        for (int j = 1; j <= jgps; j++) {
            for (int i = 1; i <= igps; i++) {
                int n = igp(i,j);
                gp[n].flag = false;
                gp[n].flag2 = 0;
                gp[n].fitted = false; // boolean
            }
        }
    }
    
    // store the current grid state for a later restore
    public void saveModel() {
        // Each zone and gridpoint keeps its own saved copy through save, and attachlist is copied
        // into attachlist0; restoreModel reverses all three.
        int n;
        for (n = 0; n < ijzones; n++) {
            zone[n].save();
        }
        for (n = 0; n < ijgps; n++) {
            gp[n].save();
        }
        attachlist0.copy(attachlist);
    }
    
    // return to the stored grid state
    public void restoreModel() {
        // Region numbers may no longer match the restored models, so the map is marked stale
        // before the zones are restored.
        bRegionMap = false;       // clear active region data
        
        int n;
        for (n = 0; n < ijzones; n++) {
            zone[n].restore();
        }
        for (n = 0; n < ijgps; n++) {
            gp[n].restore();
        }
        attachlist.copy(attachlist0);
        
        // restore structure data (areas and interfaces)
        ((StructInfo) FlacManager.getStructInfo()).restoreModel();
        
        // Interface restoration walks the list held by the FlacInfo that FlacManager returns.
        for (InterfaceData x = ((FlacInfo) FlacManager.getFlacInfo()).interfacelist; x != null; x=x.next) {
            x.restoreModel();
        }
    }
    
    /** Set direction of path
     * <br> oi = -1 or 1
     * <br> side = ASIDE or BSIDE
     * <br> gp in [1..XXX]
     */
    public void setpath(int dir, int oi, int side, int gi, int gj) {
        // Stores a 2-bit direction (0..3) in one of four slots of the gridpoint's path field, with
        // slot k = side + sign(oi) + 1. Taking sign as -1 or 1, (ASIDE,-1) gives 0, (BSIDE,-1)
        // gives 1, (ASIDE,+1) gives 2 and (BSIDE,+1) gives 3. Out-of-range gridpoints, directions
        // or slots only print an error.
        int k, p;
        int n;
        n = igp(gi, gj);
        if(!(gi < 1 || gi > igps || gj < 1 || gj > jgps)) {
            k = side +  Math2.sign(oi) + 1;
            if (!(dir < 0 || dir > 3)) {
                if (!(k < 0 || k > 3)) {
                    p = pow4[k];
                    // & binds tighter than |, so the slot is cleared first and then set. For k = 2
                    // and dir = 2: p = 16, the mask 255-48 = 207 clears bits 4-5, and 32 is ORed
                    // in. The mask also clears every bit above bit 7.
                    gp[n].path = (gp[n].path & (255 - 3*p) | dir*p);
                } else {
                    System.err.println("*** BUG: setpath-illegal oi or side!");
                }
            } else {
                System.err.println("*** BUG: setpath-illegal direction.");
            }
        } else {
            System.err.println("*** BUG: setpath-path off of grid???");
        }
    }
    
    /** oi = -1 or 1, side = ASIDE or BSIDE
     * <br> oi = -1 or 1
     * <br> gi in [1..igps]
     */
    public int getpath(int oi, int side, int gi, int gj) {
        int n = igp(gi, gj);
        int k = side + Math2.sign(oi) + 1;
        // Reverses setpath: with path = 32 and k = 2, (32 & 48)/16 gives direction 2. No bounds
        // are checked.
        int dir = (gp[n].path & (3*pow4[k]))/pow4[k];
        return dir;
    }

    /**
     * Offset tables indexed by a neighbor code 0..7; getGridPointGapPosition adds gai/gaj and
     * gbi/gbj to (i,j) to reach the two boundary neighbours of a gridpoint.
     */
    private static int [] gai = { 0, 1, 0, 1, -1, 0, 0, 1 };
    private static int [] gaj = { 0, 0, 1, 0, 0, 0, 1, 0 };
    private static int [] gbi = { 0, 0, -1, -1, 0, 0, 0, 0 };
    private static int [] gbj = { 0, 1, 0, 0, -1, 0,-1, -1 };
    
    // Position offset by gap from the boundary gridpoint (i,j)
    public RVect getGridPointGapPosition(int i, int j, float gap) {
        // Returns a point moved inward or outward from boundary gridpoint (i,j) by gap. The move
        // follows the averaged normal of the boundary segments p1-p0 and p0-p2, and the distance
        // is scaled so the point stays gap away from both segment lines. Neighbor codes must be
        // current.
        float d;
        RVect p1, p2, n1, n2, na, p0, p;
        int c;
        
        c = neighborzones(i, j);
        // Codes 8 and above are handled through their complement 15-c with p1 and p2 swapped, so
        // only codes 0..7 need table entries.
        if (c < 8) {
            p1 = gp[igp(i+gai[c], j+gaj[c])].pos;
            p2 = gp[igp(i+gbi[c], j+gbj[c])].pos;
        } else {
            p2 = gp[igp(i+gai[15 - c], j+gaj[15 - c])].pos;
            p1 = gp[igp(i+gbi[15 - c], j+gbj[15 - c])].pos;
        }
        
        // Reference equality: both offsets led to the same gridpoint, which happens for codes such
        // as 0 and 15, so a copy of that position is returned without offset.
        if (p1 == p2) return new RVect(p1);
        p0 = gp[igp(i,j)].pos;
        // n1 is p0-p1 rotated by +90 degrees, and n2 is p2-p0 rotated the same way, before both
        // are scaled to unit length.
        n1 = new RVect(-(p0.y - p1.y), p0.x - p1.x);
        n1.scaleUnit();
        n2 = new RVect(-(p2.y - p0.y), p2.x - p0.x);
        n2.scaleUnit();
        na = new RVect();
        na.add(n1, n2, .5f, .5f);
        na.scaleUnit();
        p = new RVect();
        // (1 + n1·n2)/2 is the squared cosine of half the angle between the normals. A straight
        // boundary (dot 1) gives d = gap, and a right-angle corner (dot 0) gives d = gap*sqrt(2),
        // about 1.414*gap.
        d = gap/(float) Math.sqrt((1f + n1.dot(n2))/2f);
        p.add(p0, na, 1f, d);
        return p;
    }
    
    /** Get path for oi = -1 or 1, side = ASIDE or BSIDE
     * <br> Returns the path length if successful, BADPATH (-9999) otherwise.
     */
    public int makepath(int oi, int side, boolean lng, 
        int gi1,int gj1,int gi2,int gj2) {
        // Walks the boundary from (gi1,gj1) to (gi2,gj2), clockwise for oi > 0 and
        // counter-clockwise otherwise. Each step comes from movecw for the gridpoint's neighbor
        // code and is written into the gridpoint's path slot, and the method returns the number of
        // steps. It returns BADPATH when a gridpoint has no single step, or when the walk comes
        // back to the start without meeting the end.
        int i, j, c, d, len;
        boolean start, sing;
        StringBuffer sb;
        
        i = gi1; // clockwise follow, oi = +1
        j = gj1;
        len = 0;
        // With lng set, the end test is skipped once, so equal start and end points give a full
        // loop instead of length 0.
        start = lng;
        sing = (gi1 == gi2 && gj1 == gj2);
        
        for (;;) {
            if (i == gi2 && j == gj2 && !start) return len;
            start = false;
            c = neighborzones(i, j);
            // Complementing the code swaps active and inactive zones, which makes the same
            // clockwise table trace the boundary in the other direction.
            if(oi < 0) c = 15 - c;
            d = movecw[c];
            if (d < 0) {
                sb = new StringBuffer(80);
                sb.append("Failed-");
                if(c == 0) sb.append("GP is outside the grid?");
                else if(c == 15) {
                    sb.append("GP is in the interior.");
                } else sb.append("GP (" + i + "," + j + 
                        ") has zones touching only by corners.");
                Ui.messageDialog("Attach error", sb.toString());
                return BADPATH;
            }
            setpath(d, oi, side, i, j);
            i += idir[d];
            j += jdir[d];
            len++;
            // For a single-point path, returning to the start is the success case handled by the
            // end test above, so this failure check is skipped.
            if (!sing && i ==  gi1 && j == gj1) return BADPATH;
        }
    }
    
    /** Get path for both directions
     * <br> returns the path length signed by the chosen direction,
     * <br> or BADPATH if a path could not be made
     */
    public int makepaths(int gi1, int gj1, int gi2, int gj2, 
        int side, boolean lng) {
        // Traces both directions, storing each in its own path slot, and fails if either fails. It
        // then picks the shorter length, or the longer when lng is set, and signs it +1 for
        // clockwise and -1 for counter-clockwise. For example, len1 = 6 and len2 = 10 give 6, or
        // -10 when lng is set.
        int len1, len2, len, oi;
        boolean sing, half;
        
        sing = (gi1 == gi2 && gj1 == gj2);
        // Clockwise
        len1 = makepath(1, side, lng, gi1, gj1, gi2, gj2);
        if (len1 == BADPATH) return BADPATH;  // No path
        // Counter Clockwise
        len2 = makepath(-1, side, lng, gi1, gj1, gi2, gj2);
        if (len2 == BADPATH) return BADPATH;
        // Set shortest direction, as specified
        half = false;
        // Equal lengths between distinct points go clockwise for a long path and counter-clockwise
        // for a short one; for a single point with equal lengths the last branch chooses
        // counter-clockwise.
        if (len1 == len2 && !sing) {
            half = true;
            len = len1;
            if(lng) oi = 1;
            else oi = -1;
        }else if(lng && len1 > len2 || !lng && len1 < len2) {
            // Use clockwise
            len = len1;
            oi = 1;
        }else{
            len = len2;
            oi =-1;
        }
        // The sign carries the chosen direction, so callers must take the absolute value for the
        // length.
        return len * oi;
    }
    
    /**
     * Leaves no grid and empty lists; isGridEmpty is true afterwards.
     */
    public void resetState() {
        clearGrid();
        clearLists();
    }
    
    public void saveState(BufferedWriter o, int level) throws IOException {
    }
    
    public void restoreState(Parser p, int level0) throws IOException {
    }
    
    /**
     * Drops the arrays and zeroes every size, so isGridEmpty becomes true and routines that check
     * it return early.
     */
    public void clearGrid() {
        izones = 0;
        jzones = 0;
        igps = 0;
        jgps = 0;
        ijzones = 0;
        ijgps = 0;
        zone = null;
        gp = null;
    }
    
    /**
     * Empties the lists read from the stream; aliaslist, drawfillpaths and fillmode keep their
     * current values.
     */
    public void clearLists() {
        attachlist.init();
        attachlist0.init();
        groupinfo = null;
        attachslavelist = null;
        interfacelist = null;
        applylist.init();
        histlist = null;
        tablelist.init(); // list of applied tables
        fishlist = null;
    }
    
}
