/*
 * Keeps support elements in a singly linked list with head and tail pointers, preserving insertion
 * order. Elements are saved as nested "supp" blocks, read back through the parser, copied, drawn,
 * hit-tested and turned into commands. prop holds the highest support property number. execute
 * pushes each element's text and then the property commands that the property list lacks.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Parser;
import flac500.gui.util.RVect;

import java.io.BufferedWriter;
import java.io.IOException;

public class VSuppList
{
/**
 * Both are null when the list is empty. The tail lets addElement append without walking the list.
 */
public RSuppElem frontElement,rearElement;
public int prop = 0;

public VSuppList() { clear(); }

public void saveState(BufferedWriter bw,int level) throws IOException
{
  int c = 0;
  // Each element gets its own "supp" line at this level, with its fields one level deeper, which
  // is the layout restoreState expects.
  for (RSuppElem s=frontElement; s != null; s=s.next)
  {
    bw.write(""+level+" supp "+"\r\n");
    s.saveState(bw,level+1);
  }
}

public void restoreState(Parser p,int level0) throws IOException
{
  String tags[] =
  {
    "supp"
  };
  p.reset();
  // A result of 0 marks an unmatched tag: its nested lines are skipped through resetLevel. A
  // result of 1 is "supp", which builds an element from the deeper lines and appends it.
  while (p.readyLine(level0)) switch (p.matchTag(tags,false))
  {
  case 0:
    System.err.println("*** struct.VSuppList.restoreState: [" +  p.getLineNum() + "]  Unknown tag ignored:" + p.saveline);
    p.resetLevel(p.getLevel());
    break;
  case 1:
    RSuppElem e = new RSuppElem();
    e.restoreState(p,p.getLevel());
    addElement(e);
    break;
  }
}

public void copy(VSuppList vl)
{
  clear();
  for (RSuppElem e=vl.frontElement; e != null; e=e.next)
  {
    // Builds a new element from each source element and appends it, keeping the source order.
    RSuppElem e2 = new RSuppElem(e);
    addElement(e2);
  }
}

public void clear() { frontElement = null; rearElement = null; }

public void updateProp()
{
  StructInfo structInfo = (StructInfo)FlacManager.getStructInfo();
  StructBaseProp p[] = StructInfo.proplist[6];
  // Takes the last property's id. For example, id 6003 gives (6002 % 1000) + 1 = 3. An empty
  // (null) list gives 1.
  if (p == null) prop = 1;
  else prop =  (p[p.length-1].id - 1) % 1000 + 1;
}

public boolean isClear() { return frontElement == null; }

public void addElement(RSuppElem s)
{
  if (frontElement == null) { frontElement = s; rearElement = s; return; }
  rearElement.next = s; rearElement = s;
}

public void removeElement(RSuppElem s0)
{
  RSuppElem ss = null;
  for (RSuppElem s=frontElement; s != null; s=s.next)
  {
    if (s == s0)
    {
      // Removing the head only moves frontElement.
      if (ss == null) { frontElement = s.next; return; }
      ss.next = s.next;
      if (s == rearElement) rearElement = ss;
    }
    ss = s;
  }
}

public void listElements()
{
  System.out.println("Supports:");
  int c = 0;
  for (RSuppElem s=frontElement; s != null; s=s.next) System.out.println(""+(++c)+") "+s.toString());
}

public void drawElements(ViewPane v)
{
  for (RSuppElem s=frontElement; s != null; s=s.next) s.draw(v);
}

public void drawElementBoxes(ViewPane v)
{
  for (RSuppElem s=frontElement; s != null; s=s.next) s.drawBox(v);
}

public void drawElementProps(ViewPane v)
{
  for (RSuppElem s=frontElement; s != null; s=s.next) s.drawVisualProp(v,0.5f);
}

public RSuppElem findElement(RVect p,ViewPane v)
{
  RVect q = new RVect();
  // Scans front to back, so where zones overlap the earliest added element wins.
  for (RSuppElem s=frontElement; s != null; s=s.next) if (s.findInsideZone(p,v)) return s;
  return null;
}

public void execute()
{
  for (RSuppElem s=frontElement; s != null; s=s.next) FlacManager.getBridgeInfo().commandPush(s.toString());

  //// Set supp props ////////////////////////////////////////////////////////

  StructInfo structInfo = (StructInfo)FlacManager.getStructInfo();
  StructBaseProp p[] = StructInfo.proplist[6];
  int n;
  if (p == null) n = 0;
  else n =  (p[p.length-1].id - 1) % 1000 + 1;
  // Adds only the numbers past the last listed property. For example, with a last id of 6003 (n =
  // 3) and prop = 5, it pushes "struct prop 6004" and "struct prop 6005". With no list, n is 0 and
  // it starts at 6001.
  for (int i=n+1; i <= prop; i++)
  FlacManager.getBridgeInfo().commandPush("struct prop "+(i+6000));
}


}
