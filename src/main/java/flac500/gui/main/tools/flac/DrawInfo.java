/*
 * Holds one on/off/ignore flag per drawable item of a tool, both as named fields and as the
 * parallel list array indexed like itemnames. The two forms are synced explicitly: copyToList
 * reads the fields into list, and copyFromList writes list back into the fields. defaultlist keeps
 * a baseline snapshot, so saveState writes only items that differ from it. restoreState fills list
 * from parsed tagged lines, and items that are not read stay -1.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.Ui;
import flac500.gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

// Draw Item Info for a command

public class DrawInfo {
  /**
   * Order matters: each index here must match the field that copyToList and copyFromList pair with
   * it, and saveState and restoreState use these strings as tags.
   */
  public static final String itemnames[] = {
     "model", "thmodel", "gwmodel",
     "region", "group", "badgeo", "grid",
     "boundary", "mark", "fix", "attach",
     "interface", "apply","history", "table", "struct", "gravity"
  };
  public static final int size = itemnames.length;
  // 0=off, 1=on, -1=ignore
  public int drawmodel;
  public int drawthmodel;
  public int drawgwmodel;
  public int drawregion;
  public int drawgroup;
  public int drawbadgeo;
  /**
   * drawmat and drawnullmat have no slot in itemnames or list, so applyChanges, saveState and
   * restoreState never read or set them.
   */
  public int drawmat;
  public int drawnullmat;
  public int drawgrid;
  public int drawboundary;
  public int drawmark;
  public int drawfix;
  public int drawattach;
  public int drawinterface;
  public int drawapply;
  public int drawhistory;
  public int drawtables;
  public int drawstruct;
  public int drawgravity;

  /**
   * Working array mirroring the fields; it holds up-to-date values only right after copyToList or
   * restoreState.
   */
  public int list[] = new int[size];
  /**
   * Baseline filled by copyToDefault; it stays all zeros until then.
   */
  public int defaultlist[] = new int[size];

  public DrawInfo() {
    setAllAs(0);
  }

  /**
   * Overlays diChange onto this object item by item: entries of -1 in diChange.list keep the
   * current value, and 0 or 1 replace it. copyToList must run first so untouched slots hold the
   * current fields, and copyFromList publishes the merged result.
   */
  public void applyChanges(DrawInfo diChange) {
    copyToList();
    for (int i = 0; i < size; i++)
      if (diChange.list[i] >= 0)
        list[i] = diChange.list[i];
    copyFromList();
  }

  /**
   * Takes the current field values, not the current list, as the baseline that saveState compares
   * against.
   */
  public void copyToDefault() {
    copyToList();
    for (int i = 0; i < size; i++)
      defaultlist[i] = list[i];
  }

  public void setAllAs(int n) {
    for (int i = 0; i < size; i++)
      list[i] = n;
  }

  public void copyToList() {
    // The field-by-field mapping below is hard-wired to 17 slots, so a resized itemnames skips the
    // copy rather than writing out of step.
    if (size != 17) {
      System.err.println("DrawInfo.copyToList - size wrong");
      return;
    }
    list[0] = drawmodel;
    list[1] = drawthmodel;
    list[2] = drawgwmodel;
    list[3] = drawregion;
    list[4] = drawgroup;
    list[5] = drawbadgeo;
    list[6] = drawgrid;
    list[7] = drawboundary;
    list[8] = drawmark;
    list[9] = drawfix;
    list[10] = drawattach;
    list[11] = drawinterface;
    list[12] = drawapply;
    list[13] = drawhistory;
    list[14] = drawtables;
    list[15] = drawstruct;
    list[16] = drawgravity;
  }

  public void copyFromList() {
    if (size != 17) {
      System.err.println("DrawInfo.copyFromList- size wrong");
      return;
    }
    drawmodel = list[0];
    drawthmodel = list[1];
    drawgwmodel = list[2];
    drawregion = list[3];
    drawgroup = list[4];
    drawbadgeo = list[5];
    drawgrid = list[6];
    drawboundary = list[7];
    drawmark = list[8];
    drawfix = list[9];
    drawattach = list[10];
    drawinterface = list[11];
    drawapply = list[12];
    drawhistory = list[13];
    drawtables = list[14];
    drawstruct = list[15];
    drawgravity = list[16];
  }

  /**
   * Example: level 2, toolname "Fail", grid 0 against a default of 1 writes "2 Fail" and then "3
   * grid 0", each ending in CR LF. Ignored (-1) items and items equal to the default are left out,
   * and nothing is written at all when no item qualifies.
   */
  public void saveState(String toolname, BufferedWriter bw, int level) {
    copyToList();
    int count = 0;
    for (int i = 0; i < size; i++)
      if (list[i] >= 0 && list[i] != defaultlist[i])
        count++;
    if (count == 0)
        return;
    try {
      bw.write("" + level + ' ' + toolname + "\r\n");
      level++;
      for (int i = 0; i < size; i++) {
        if (list[i] >= 0 && list[i] != defaultlist[i])
          bw.write("" + level + ' ' + itemnames[i] + ' ' + list[i] + "\r\n");
      }
    }
    catch (IOException e) {
      // Write failures are reported in a dialog and not rethrown, so the caller cannot tell
      // whether the save succeeded.
      Ui.messageDialog("Save Error", e.getMessage());
    }
  }

  /**
   * Results land only in list, not in the fields. Every item starts as -1, so items missing from
   * the file count as "ignore" when this object is later passed to applyChanges.
   */
  public void restoreState(Parser p, int level0) throws IOException {
    p.reset();
    setAllAs(-1);
    int n;
    while (p.readyLine(level0)) {
      n = p.matchTag(itemnames, false);
      // matchTag returns 0 for an unrecognised tag; otherwise it returns the 1-based position in
      // itemnames, hence the n-1 below.
      if (n == 0) {
        System.err.println("*** DrawInfo.restoreStateDrawInfo: Unknown tag ignored:" + p.saveline);
        p.resetLevel(p.getLevel());
        continue;
      }
      list[n-1] = p.getDataInt();
      p.resetLevel(p.getLevel());
    }
  }
}
