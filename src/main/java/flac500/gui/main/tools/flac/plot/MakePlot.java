/*
 * Builds, edits, prints and persists the plot windows kept by the view manager, using one shared
 * instance created by init(). Panes have a type: 0 for model and field plots, 1 for table plots, 2
 * for history plots, and -1 for another kind that gets fewer menu items. Create and edit requests
 * fill a dialog, copy its items into the pane, build a command string with getPlotString, then
 * push label and plot commands through the bridge. Save and restore write nested "level tag value"
 * lines that the restore methods read back tag by tag. Quick plots form a linked list from
 * quickfront to quickrear and also appear in two menus.
 */
package flac500.gui.main.tools.flac.plot;

import flac500.gui.kernel.Icons;
import flac500.gui.kernel.JPopupMenu2;
import flac500.gui.kernel.LabItem;
import flac500.gui.kernel.OvrLabvect;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.VectTable;
import flac500.gui.kernel.WinRangeDialog;
import flac500.gui.kernel.plot.LinePlotEditDialog;
import flac500.gui.kernel.plot.LinePlotItem;
import flac500.gui.kernel.plot.PlotItem;
import flac500.gui.kernel.plot.PlotPane;
import flac500.gui.kernel.plot.PlotPane3;
import flac500.gui.main.FlacManager;
import flac500.gui.main.ToolHolderPane;
import flac500.gui.main.tools.flac.FlacInfo;
import flac500.gui.main.tools.flac.HistNode;
import flac500.gui.main.tools.flac.VFPane;
import flac500.gui.util.Convert;
import flac500.gui.util.Debug;
import flac500.gui.util.Parser;
import flac500.gui.util.RVect;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

// ********************************************************************
/**
* Dispatch a plot request to the proper window, or builds a new plot 
* (object) and assign it to a window.
*/
public class MakePlot implements ActionListener {

	/**
	 * Menu item texts, which are also the action commands that actionPerformed compares against,
	 * so changing a text changes which branch handles the item.
	 */
	public static final String sRename = "Name...";
	public static final String sEdit = "Edit...";
	public static final String sEditlab = "Labels & Overlay...";
	public static final String sClip = "Copy to Clipboard...";
	public static final String sClone = "Clone...";
	public static final String sRefresh = "Refresh";
	public static final String sClose = "Close";
	public static final String sAdd = "Add current plot...";
	public static final String sEditQuick = "Edit list...";
	public static final String sQuickRemind = "Quick plots are saved with the preferences.\n" +
		"Select menu [File/Save Preferences] if you want\n" +
		"to keep your new quick plots permanently.";


	/**
	 * Shared instance set by init(); its constructor builds the quick menus, so init() must run
	 * before anything uses the menus.
	 */
	public static MakePlot makeplot;

	/**
	 * Dialogs made on demand: fped by setup(), lpedTable by updatetablelist(), lpedHistory by
	 * updatehistorylist(); they are reused for every plot of their type.
	 */
	public FlacPlotEditDialog fped;
	public LinePlotEditDialog lpedTable;
	public LinePlotEditDialog lpedHistory;

	public LabItemDialog lid = new LabItemDialog();
	/**
	 * Created by the first editPlotTitle call from that plot's view range and reused after that;
	 * printPlot0 reads its rangestring.
	 */
	public WinRangeDialog winrangedialog;

	/**
	 * Counter behind default window names ("Plot 1", "Plot 2", ...); resetState sets it back to
	 * zero.
	 */
	public int numplot = 0;

	/**
	 * Head and tail of the quick-plot list linked through QuickAction.next; only entries added
	 * with save true are linked, and saveStateQuick walks this list.
	 */
	public QuickAction quickfront;
	public QuickAction quickrear;

	/**
	 * Popup shown from the plot bar and the menu-bar menu; both start with the Add and Edit list
	 * items, and quick plots are added to both.
	 */
	public JPopupMenu pmQuick;
	public JMenu mQuick = new JMenu("Quick");
	public JMenuItem miAdd,miAdd2;

	QuickListDialog qld;


	/**
	 * initializer
	 */
	public static void init() {
		makeplot = new MakePlot();
	}


	/**
	 * called to initialize and setup
	 */
	public void setup() {
		// Builds the plot-item dialog only once; the finally block clears the busy indicator even
		// if construction throws.
		if (fped != null) return;
		FlacManager.getMainFrame().showBusy(true);
		try {
			fped = new FlacPlotEditDialog("Plot items");
		} finally {
			FlacManager.getMainFrame().showBusy(false);
		}
		fped.piTree.updateTree();

	}

	public void updateTree() {
		// Does nothing until setup() has built the dialog.
		if (fped == null) return;
		fped.piTree.updateTree();
	}


	/**
	 * constructor
	 */
	public MakePlot() {
		Debug.messageConstructor("",this);
		initViewMenu();
	}



	/**
	 * create the popup menu
	 */
	public void addPopMenu(PlotPane3 pp3, ActionListener al) {
		// Each pane gets its own popup whose items all report to al; restoreStatePlot later uses
		// the stored Edit item to disable editing for negative types.
		JPopupMenu2 pm = new JPopupMenu2();
		JMenuItem mi;
		pm.add(mi=new JMenuItem(sRename,Icons.iiRename));
		mi.addActionListener(al);
		mi.setMnemonic('R');

		pm.add(mi=new JMenuItem(sEdit,Icons.iiEdit));
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,KeyEvent.CTRL_MASK));
		mi.addActionListener(al);
		mi.setMnemonic('E');

		if (pp3!=null) {
			pp3.miEdit = mi;
		}
		// Type -1 panes get no Labels & Overlay item.
		if (pp3.type!=-1) {
			pm.add(mi=new JMenuItem(sEditlab,Icons.iiEditlab));
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,KeyEvent.CTRL_MASK));
			mi.addActionListener(al);
			mi.setMnemonic('B');
		}
		pm.add(mi=new JMenuItem(sClip));
		mi.addActionListener(al);
		mi.setMnemonic('P');
		pm.add(mi=new JMenuItem(sRefresh));
		mi.addActionListener(al);
		mi.setMnemonic('F');
		pm.add(mi=new JMenuItem(sClone,Icons.iiClone));
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y,KeyEvent.CTRL_MASK));
		mi.addActionListener(al);
		mi.setMnemonic('C');
		pm.add(mi=new JMenuItem(sClose,Icons.iiClose));
		mi.addActionListener(al);
		mi.setMnemonic('L');
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,KeyEvent.CTRL_MASK));
		pp3.plotpane.setPopupMenu(pm);
	}

	/**
	 * the standard method to create a new plot window
	 * @param type the plot type
	 */
	public PlotPane3 getNewPP3(int type) {
		PlotPane3 pp3 = new PlotPane3(type);
		// Table and history panes (type > 0) get an independent view, and only model plots (type
		// 0) auto-expand; for example type 2 gives independent true and autoexpand false.
		pp3.plotpane.viewport.view.independent = (type>0);
		pp3.plotpane.viewport.setShowAxes(true);
		pp3.plotpane.display.autoexpand = (type==0);
		addPopMenu(pp3,this);
		return pp3;
	}

	/**
	 * initialize view menu (create view list with "Add current plot..."
	 * and "Edit list..." as the first two members)
	 */
	public void initViewMenu() {
		// Builds both quick menus again from scratch and empties the linked list, so any quick
		// plots shown before are dropped; restoreState relies on this to replace rather than
		// append.
		pmQuick = new JPopupMenu();
		pmQuick.add( miAdd = new JMenuItem(sAdd));
		miAdd.addActionListener( this );
		JMenuItem mi;
		pmQuick.add( mi= new JMenuItem(sEditQuick));
		mi.addActionListener( this );
		pmQuick.addSeparator();

		mQuick.removeAll();
		mQuick.add( miAdd2 = new JMenuItem(sAdd) );
		miAdd2.addActionListener( this );
		mQuick.add( mi= new JMenuItem(sEditQuick));
		mi.addActionListener( this );
		mQuick.addSeparator();
		quickfront = null;
		quickrear = null;

	}

	/**
	 * refresh the currently selected plot
	 * @param now true to refresh and force a data request, or false
	 *	to just repaint the contents based on last data received
	 */
	public void refreshCurrentPlot(boolean now) {
		// With now false, clearing painted makes the repaint redraw from the last data instead of
		// asking for new data.
		Component c = FlacManager.getViewManager().getSelectedView();
		if (c!=null) {
			if (c instanceof PlotPane3) {
				if (now) {
					((PlotPane3) c).plotpane.refresh();
				} else {
					((PlotPane3) c).plotpane.display.painted = false;
					((PlotPane3) c).plotpane.repaintView();
				}
			} else if (c instanceof ToolHolderPane) {
				// A ToolHolderPane has no pane of its own, so the shared view pane is refreshed
				// instead.
				if (now) {
					FlacManager.getViewPane().refresh();
				} else {
					FlacManager.getViewPane().display.painted=false;
					FlacManager.getViewPane().repaintView();
				}
				// The VF view also needs an extra command pushed to the top of the bridge queue.
				if (FlacManager.getViewPane() instanceof VFPane) {
					FlacManager.getBridgeInfo().commandPushTop(1,"!",true);
				}
			}
		}
	}



	/**
	 * save state of the plot pane (including model pane)
	 * @param p PlotPane
	 * @param bw BufferedWriter
	 * @param level spacing level in the file (beginning of each line)
	 * @exception IOException
	 */
	public void savePP3State(PlotPane3 p, BufferedWriter bw, int level) throws IOException {
		// Writes display, labels and overlay first, then command, name and the optional alias,
		// title and versus lines, then count followed by each item; on restore, count must come
		// before the items because it sizes the array.
		p.plotpane.display.saveState(bw,level);
		savePP3Label(p,bw,level);
		savePP3Overlay(p,bw,level);
		bw.write("" + level + " command " + p.plotpane.plotcommand + "\r\n");
		bw.write("" + level + " name " + p.plotname + "\r\n");
		if (p.plotalias!=null) bw.write("" + level + " alias " + p.plotalias + "\r\n");
		if (p.plottitle!=null) bw.write("" + level + " title " + p.plottitle + "\r\n");
		if (p.versus!=null) bw.write("" + level + " versus " + p.versus + "\r\n");
		// A missing item array is saved as count 0, so restore builds an empty array rather than
		// leaving it null.
		if (p.pi==null) {
			bw.write(""+level+" count 0"+"\r\n");
		} else {
			bw.write("" + level + " count " + p.pi.length + "\r\n");
			for (int j=0; j<p.pi.length; j++) {
				p.pi[j].saveState(bw,level);
			}
		}
	} // end of savePP3State()


	/**
	* save state of the labels
	* @param p PlotPane with label vector
	* @param bw BufferedWriter
	* @exception IOException
	*/
	public void savePP3Label(PlotPane3 p, BufferedWriter bw, int level) throws IOException {
		LabItem itemlab;
		// Each label is a "labelitem" line at level with its eight fields one level deeper, in the
		// form restorePP3Label reads back.
		for (int i=0; i<p.plotpane.ovrlabs.labitemlist.size(); i++) {
			itemlab = (LabItem) p.plotpane.ovrlabs.labitemlist.elementAt(i);
			bw.write(""+level+" labelitem"+"\r\n");
			bw.write(""+(level+1)+" labeltype "+itemlab.type+"\r\n");
			bw.write(""+(level+1)+" labelid "+itemlab.id+"\r\n");
			bw.write(""+(level+1)+" labelx1 "+itemlab.x1+"\r\n");
			bw.write(""+(level+1)+" labely1 "+itemlab.y1+"\r\n");
			bw.write(""+(level+1)+" labelx2 "+itemlab.x2+"\r\n");
			bw.write(""+(level+1)+" labely2 "+itemlab.y2+"\r\n");
			bw.write(""+(level+1)+" labeltext "+itemlab.label+"\r\n");
			bw.write(""+(level+1)+" labelcolor "+itemlab.color+"\r\n");
		}
	}// End of savePP3Label


	/**
	* save state of the overlay
	* @param pp3 PlotPane
	* @param bw BufferedWriter
	* @exception IOException
	*/
	public void savePP3Overlay(PlotPane3 pp3, BufferedWriter bw, int level) throws IOException {
		// The overlay block is written only when an overlay file is set.
		if (!pp3.plotpane.ovrlabs.sOvrFile.equals("")) {
			bw.write(""+level+" overlay"+"\r\n");
			bw.write(""+(level+1)+" ovrfile "+pp3.plotpane.ovrlabs.sOvrFile+"\r\n");
			bw.write(""+(level+1)+" ovralias "+pp3.plotpane.ovrlabs.sOvrAlias+"\r\n");
			bw.write(""+(level+1)+" ovrcolor "+pp3.plotpane.ovrlabs.ovrColor+"\r\n");
		}
	} // end of savePP3Overlay




	public void exportStatePlots(BufferedWriter bw) throws IOException {
		PlotPane3 p;

		// The header is written only if there is at least one view; view 0 is never exported, and
		// every other view is cast to PlotPane3, so it must be one.
		if( FlacManager.getViewManager().getViewCount() == 0 ) return;
		bw.write(";*** plot commands ****\r\n");
		for (int i=1; i<FlacManager.getViewManager().getViewCount(); i++) {
			p = (PlotPane3) FlacManager.getViewManager().getViewAt(i);
			exportPP3(p,bw);
		}
	} // end of  exportStatePlots

 /**
  * Replaces every non-overlapping match left to right; e.g. "plot pen a pen b" with " pen " to "
  * hold ": match at 4 appends "plot hold ", search resumes at 9, match at 10 appends "a hold ", no
  * match after 15 appends "b", giving "plot hold a hold b". A null source gives null, an empty or
  * null find returns the source unchanged, and a null replace deletes the matches.
  */
 public String replaceSubstring(String source, String find, String replace) {
   if (source==null) return null;
   if (find==null || find.length()==0) return source;
   if (replace==null) replace = "";
   StringBuffer sb = new StringBuffer(source.length());
   int pos = 0;
   int lastPos = 0;

   while(pos >=0) {
     pos = source.indexOf(find, lastPos);
     if (pos >= 0) {
       sb.append(source.substring(lastPos, pos));
       sb.append(replace);
     } else {
       sb.append(source.substring(lastPos));
     }
     // When pos is -1 this value is never used, because the loop ends.
     lastPos = pos + find.length ();
   }

   return sb.toString();
 }




	/**
	* export the plot commands
	* @param p plot pane
	* @param bw BufferedWriter
	*/
	public void exportPP3(PlotPane3 p, BufferedWriter bw) throws IOException {
		// Writes the plot as script lines: labels, overlay file, then the command with " pen "
		// turned into " hold " and the label info appended, wrapped at 75 characters with "&" as
		// the continuation mark.
		bw.write(";plot name: "+p.plotname+"\r\n");
		exportPP3Label(p,bw);
		exportPP3Overlay(p,bw);
		String cmdstring = p.plotpane.plotcommand;
		if (p.type!=-1) {
			Convert.writeWrappedLine(bw,replaceSubstring(cmdstring," pen "," hold ")+
														p.plotpane.ovrlabs.getlabelinfo(),75,"&");
		} else {
			// A type -1 command holding "|plot" is split in two lines; e.g. "abc |plot x" gives
			// mlen 4, a first line "abc" (the character before the bar is dropped) and a second
			// line "plot x". A bar at index 0 or no bar writes the command whole.
			int mlen = cmdstring.indexOf("|plot");
			int elen = cmdstring.length();
			if (mlen > 0) {
				String cmdstr1 = cmdstring.substring(0, mlen-1);
				String cmdstr2 = cmdstring.substring(mlen+1, elen);
				Convert.writeWrappedLine(bw,cmdstr1,75,"&");
				Convert.writeWrappedLine(bw,replaceSubstring(cmdstr2," pen "," hold ")+
				p.plotpane.ovrlabs.getlabelinfo(),75,"&");
			} else {
				Convert.writeWrappedLine(bw,replaceSubstring(cmdstring," pen "," hold ")+
														p.plotpane.ovrlabs.getlabelinfo(),75,"&");
			}
		}
	} // end of exportPP3




	/**
	* export the overlay command
	* @param pp3 PlotPane
	* @param bw BufferedWriter
	* @exception IOException
	*/
	public void exportPP3Overlay(PlotPane3 pp3, BufferedWriter bw) throws IOException {
		String x = pp3.plotpane.ovrlabs.sOvrFile;
		if (!x.equals("")) {
			bw.write("set overlay file "+pp3.plotpane.ovrlabs.sOvrFile+"\r\n");
		}
	} // end of exportPP3Overlay




	/**
	* export the label command
	* @param p PlotPane
	* @param bw BufferedWriter
	* @exception IOException
	*/
	public void exportPP3Label(PlotPane3 p, BufferedWriter bw) throws IOException {
		LabItem itemlab;
		for (int i=0; i<p.plotpane.ovrlabs.labitemlist.size(); i++) {
			itemlab = (LabItem) p.plotpane.ovrlabs.labitemlist.elementAt(i);
			bw.write(""+itemlab.getLabIDLoc()+"\r\n");
			// Type 7 labels write only their id and location line, with no text line.
			if (itemlab.type!=7) {
				bw.write(""+itemlab.getLabText()+"\r\n");
			}
		}
	}// End of  exportPP3Label



	/**
	 * reset plot states
	 */
	public void resetState() {
		numplot=0;
		// Removes views from the last one down to index 1 so that the remaining indices stay
		// valid; view 0 is kept.
		for (int i=FlacManager.getViewManager().getViewCount()-1; i>0; i--) {
			FlacManager.getViewManager().removeViewAt(i);
		}
	}

	/**
	* save the open plot windows
	* @param bw BufferedWriter
	* @param level the level spacing in the file (beginning of each line)
	* @exception IOException
	*/
	public void saveStatePlots(BufferedWriter bw, int level) throws IOException {
		PlotPane3 p;
		if( FlacManager.getViewManager().getViewCount() == 0 ) return;
		bw.write(""+level+" plots"+"\r\n");
		level++;
		for (int i=1; i<FlacManager.getViewManager().getViewCount(); i++) {
			p = (PlotPane3) FlacManager.getViewManager().getViewAt(i);
			// Takes the name from the tab title first, so a tab renamed after creation is saved
			// under its current name.
			p.plotname = FlacManager.getViewManager().getTitleAt(i);
			// The type on the "plot" line is what restoreStatePlot reads to choose the pane type.
			bw.write(""+level+" plot "+p.type+"\r\n");
			savePP3State(p, bw, level+1);
		}
	} // end of saveStatePlots


	/**
	* save the quick plots (call via the preference part)
	* @param bw BufferedWriter
	* @param level the level spacing in the file (beginning of each line)
	* @exception IOException
	*/
	public void saveStateQuick(BufferedWriter bw, int level) throws IOException {
		QuickAction qa;
		// Unlike saveStatePlots, the "plots" header is written even when the quick list is empty.
		bw.write(""+level+" plots"+"\r\n");
		level++;
		qa = quickfront;
		while (qa!=null) {
			// The quick entry's own name overwrites the pane's name so that it is saved and
			// restored under the menu label.
			qa.pp3.plotname = qa.name;
			bw.write(""+level+" quick "+qa.pp3.type+"\r\n");
			savePP3State(qa.pp3, bw, level+1);
			qa = qa.next;
		}
	} // end of saveStateQuick



	/**
	* save state of the open plots
	*/
	public void saveState(BufferedWriter bw, int level) throws IOException {
		// Open plots go into the state file and quick plots into the preferences.
		saveStatePlots(bw, level);
	}
	public void saveStatePreferences(BufferedWriter bw, int level) throws IOException {
		saveStateQuick(bw, level);
	}



	/**
	* restore the state of a plotpane (including model pane)
	* @param p ParsePlot
	* @param baseLevel level spacing in the file (beginning of each line)
	* @return PlotPane3 restored
	* @exception IOException
	*/
	public PlotPane3 restoreStatePlot(Parser p, int baseLevel) throws IOException {
		int n;
		// The pane type comes from the data of the current "plot" or "quick" line, and getNewPP3
		// attaches the popup, so miEdit is set when it is used on the next line.
		PlotPane3 pp3 = getNewPP3(p.getDataInt());
		if ( pp3.type < 0 )  pp3.miEdit.setEnabled(false);
		PlotItem pi;
		int maxpi=0, numpi=0; // initialize to prevent compiler bitch
		// matchTag returns 0 for an unknown tag or the 1-based position in this array, so a new
		// tag must go at the end with a matching case number.
		String tags[] = {
			"display", "name", "title", "command", "versus", "count",
			"item", "labelitem", "overlay", "alias"};
		p.reset();
		while (p.readyLine(baseLevel)) {
			switch ( p.matchTag(tags,false) ) {
				case 0 : //unknown
					System.err.println("*** ParsePlot (MakePlot): Unknown tag ignored:"+p.saveline);
					p.resetLevel(p.getLevel());
					break;
				case 1 : //display
					// Display, labelitem and overlay blocks are handed to readers that loop over
					// their own deeper lines; the single-value tags read their data directly.
					pp3.plotpane.display.restoreState(p,p.getLevel());
					break;
				case 2 : //name
					pp3.plotname = p.getData();
					p.resetLevel(p.getLevel());
					break;
				case 3: // title
					pp3.plottitle = p.getData();
					p.resetLevel(p.getLevel());
					break;
				case 4 : //command
					pp3.plotpane.plotcommand = p.getData();
					p.resetLevel(p.getLevel());
					break;
				case 5 : //versus
					pp3.versus = p.getData();
					p.resetLevel(p.getLevel());
					break;
				case 6: // count
					maxpi = p.getDataInt();
					// Allocates the item array; later item blocks fill it in order, and any items
					// the file lacks stay null.
					pp3.pi = new PlotItem[maxpi];
					p.resetLevel(p.getLevel());
					break;
				case 7: // plot item
					// Also fires when items arrive before any count line, since maxpi is still 0.
					if( numpi >= maxpi) {
						throw new IOException("\nToo many plot items: count="+maxpi );
					}
					// Model plots use FlacPlotItem and every other type uses LinePlotItem.
					if (pp3.type==0) {
						pi = new FlacPlotItem();
					} else {
						pi = new LinePlotItem(0, "", "", false, false, false);
					}
					p.reset();
					n = 0;
					// The item keeps reading lines until restoreStateMore returns a negative
					// value; 0 means an unrecognized tag, which is logged and skipped.
					while (n>=0) {
						n=pi.restoreStateMore(p,baseLevel+1);
						if (n==0) {
							System.err.println("*** ParsePlot/item: Unknown tag ignored:"+p.saveline);
							p.resetLevel(p.getLevel()+1);
						}
					}
					pp3.pi[numpi] = pi;
					numpi++;
					break;
				case 8: // labelitem
					pp3.plotpane.ovrlabs.labitemlist.addElement(restorePP3Label(p,p.getLevel()));
					break;
				case 9: // overlay
					restorePP3Overlay(pp3, p,p.getLevel());
					break;
				case 10 : //alias
					pp3.plotalias = p.getData();
					p.resetLevel(p.getLevel());
					break;
				default:
          break;
			}
		}
		return pp3;
	}


	/**
	* restore the label item (in PP3)
	* @param p ParsePlot
	* @param baseLevel level spacing in the file (beginning of each line)
	* @return LabItem restored
	* @exception IOException
	*/
	public LabItem restorePP3Label(Parser p, int baseLevel) throws IOException {
		// Fields missing from the file keep the values LabItem starts with.
		p.reset();
		String tags[] = {"labeltype", "labelid", "labelx1", "labely1", "labelx2", "labely2", "labeltext", "labelcolor"};
		LabItem itemlab = new LabItem();
		while (p.readyLine(baseLevel)) {
			switch ( p.matchTag(tags,false) ) {
				case 0 : //unknown
					System.err.println("*** ParseLabel (MakePlot): Unknown tag ignored:"+p.saveline);
					break;
				case 1 : //labeltype
					itemlab.type = p.getDataInt();
					p.resetLevel(p.getLevel());
					break;
				case 2: // labelid
					itemlab.id = p.getDataInt();
					p.resetLevel(p.getLevel());
					break;
				case 3 : //labelx1
					itemlab.x1 = p.getDataFloat();
					p.resetLevel(p.getLevel());
					break;
				case 4: // labely1
					itemlab.y1 = p.getDataFloat();
					p.resetLevel(p.getLevel());
					break;
				case 5 : //labelx2
					itemlab.x2 = p.getDataFloat();
					p.resetLevel(p.getLevel());
					break;
				case 6: // labely2
					itemlab.y2 = p.getDataFloat();
					p.resetLevel(p.getLevel());
					break;
				case 7 : //labeltext
					itemlab.label = p.getData();
					p.resetLevel(p.getLevel());
					break;
				case 8 : //labelcolor
					itemlab.color = p.getDataInt();
					p.resetLevel(p.getLevel());
					break;
				default:
          break;
			}
		}
		return itemlab;
	} // End of restorePP3Label.


	/**
	* restore the overlay item (in PP3)
	* @param pp3 PlotPane3
	* @param p ParsePlot
	* @param baseLevel level spacing in the file (beginning of each line)
	* @exception IOException
	*/
	public void restorePP3Overlay(PlotPane3 pp3, Parser p, int baseLevel) throws IOException {
		// Overlay values are written straight into the pane's overlay and label holder.
		p.reset();
		LabItem itemlab;
		String tags[] = {"ovrfile", "ovralias", "ovrcolor"};
		itemlab = new LabItem();
		while (p.readyLine(baseLevel)) {
			switch ( p.matchTag(tags,false) ) {
				case 0 : //unknown
					System.err.println("*** Parselayout (MakePlot): Unknown tag ignored:"+p.saveline);
					break;
				case 1 : //ovrfile
					pp3.plotpane.ovrlabs.sOvrFile = p.getData();
					p.resetLevel(p.getLevel());
					break;
				case 2: // ovralias
					pp3.plotpane.ovrlabs.sOvrAlias = p.getData();
					p.resetLevel(p.getLevel());
					break;
				case 3 : //ovrcolor
					pp3.plotpane.ovrlabs.ovrColor = p.getDataInt();
					p.resetLevel(p.getLevel());
					break;
				default:
          break;
			}
		}
	} // End of restorePP3Overlay


	/**
	* restore the open plots and the quick plots
	* @param p ParsePlot
	* @param baseLevel level spacing in the file (beginning of each line)
	* @exception IOException
	*/
	public void restoreState(Parser p, int baseLevel) throws IOException {
		PlotPane3 pp3;
		boolean quick=false;
		// Counts restored plots so that each title lands on its new tab; this only matches when
		// view 0 was the only view before restoring.
		int np=0;
		String tags[] = {"plot", "quick"};
		p.reset();
		while (p.readyLine(baseLevel)) {
			switch ( p.matchTag(tags,false) ) {
				case 0 : //unknown
					System.err.println("*** MakePlot.restoreState (Plots): Unknown tag ignored:"+p.saveline);
					p.resetLevel(p.getLevel());
					break;
				case 1 : //plot
					np++;
					pp3 = restoreStatePlot(p, p.getLevel());
					// With a null name newPlot adds a default "Plot N" title, which the next line
					// replaces with the saved name.
					newPlot(null,pp3);
					FlacManager.getViewManager().setTitleAt(np,pp3.plotname);
					break;
				case 2: //quick
					// The first quick entry clears the current quick menus once, so restored
					// preferences replace the list; later entries append with save true and are
					// linked for saving.
					if (!quick) {
						quick=true;
						initViewMenu();
					}
					pp3 = restoreStatePlot(p, p.getLevel());
					addNewQuickPlot(pp3, pp3.plotname, true);
					break;
				default:
          break;
			}
		}
		// After restoring, view 0 is selected instead of the last plot added.
		FlacManager.getViewManager().setSelectedIndex(0);
	} // end of restoreState

//=============================================================================
// Normal methods
//=============================================================================

	/**
	 * edit the plot title
	 */
	public int editPlotTitle(PlotPane3 p) {
		// Returns -1 when the dialog is cancelled or gives no title, 0 when the title is
		// unchanged, and 1 after storing a new title; printPlot0 stops on -1.
		String s;
		RVect min,max;
		// The range comes from the first plot this runs for; later plots reuse the same dialog
		// without a new range.
		if (winrangedialog==null) {
			min = new RVect();
			max = new RVect();
			p.plotpane.viewport.getRealSquareView(min,max);
			winrangedialog = new WinRangeDialog(min,max);
		}
		winrangedialog.setVisible(true);
		if (!winrangedialog.resultOkay()) return -1;
		s = winrangedialog.titstring;
		if (s==null) return -1;
		if (p.plottitle!=null && p.plottitle.equals(s)) return 0;
		p.plottitle = s;
		return 1;
	}


	/**
	 * create the new plot window
	 *
	 * @param name String role: window title (if null or "", default created)
	 * @param p PlotPane role: plot window
	 */
	public void newPlot(String name, PlotPane3 p) {
		// A null or empty name takes the next number; e.g. with numplot 2 the window becomes "Plot
		// 3".
		if (name==null || name.equals("")) {
			numplot++;
			name = "Plot "+numplot;
		}
		FlacManager.getViewManager().addView(name, null, p, null);
		FlacManager.getViewManager().setSelectedView(p);
	}


	/**
	 * get the plot window that is currently back on top
	 */
	public PlotPane getCurrentPlot() {
		return FlacManager.getViewPane();
	}



	/**
	 * add the table vect items to list
	 */
	public void updatetablelist() {
		// Rebuilds the table item list on every call; each table takes the text of the first type
		// 1 label with its id on the selected plot, or an empty label if there is none.
		if (lpedTable == null) lpedTable = new LinePlotEditDialog("Table Plot",false,1);
		lpedTable.lineplotedit.dlmItems.removeAllElements();
		VectTable vt = ((FlacInfo) FlacManager.getFlacInfo()).tablelist.start;
		Component c = FlacManager.getViewManager().getSelectedView();
		PlotPane3 pp3;
		if (c instanceof PlotPane3) pp3 = (PlotPane3) c;
		else pp3=null;
		String tablabel;
		LabItem itemlab;
		while (vt!=null) {
			tablabel="";
			if (pp3!=null)
				for (int i=0; i<pp3.plotpane.ovrlabs.labitemlist.size(); i++) {
					itemlab = (LabItem) pp3.plotpane.ovrlabs.labitemlist.elementAt(i);
					// Type 1 labels belong to tables, and the history list below matches type 2
					// labels.
					if (itemlab.id==vt.id && itemlab.type==1) {
						tablabel = itemlab.label;
						break;
					}
				}
			lpedTable.lineplotedit.dlmItems.addElement(new LinePlotItem(vt.id,"",tablabel,false,true,false));
			vt = vt.getNext();
		}
	}


	/**
	 * add the history items to list
	 */
	public void updatehistorylist() {
		// Fills two lists from the history linked list; a matching type 2 label is written into
		// the node itself, and the second list shows entries such as "5 [disp]" for id 5 with
		// label "disp".
		if (lpedHistory == null) lpedHistory = new LinePlotEditDialog("History Plot",true,1,2);
		lpedHistory.lineplotedit.dlmItems.removeAllElements();
		lpedHistory.lineplotedit.dlmItems2.removeAllElements();
		HistNode n = ((FlacInfo) FlacManager.getFlacInfo()).histlist;
		Component c = FlacManager.getViewManager().getSelectedView();
		PlotPane3 pp3;
		if (c instanceof PlotPane3) pp3 = (PlotPane3) c;
		else pp3=null;
		LabItem itemlab;
		while (n!=null) {
			if (pp3!=null)
				for (int i=0; i<pp3.plotpane.ovrlabs.labitemlist.size(); i++) {
					itemlab = (LabItem) pp3.plotpane.ovrlabs.labitemlist.elementAt(i);
					if (itemlab.id==n.n && itemlab.type==2) {
						n.label = itemlab.label;
						break;
					}
				}
			lpedHistory.lineplotedit.dlmItems.addElement(new LinePlotItem(n.n,"",n.label,true,false,false));
			lpedHistory.lineplotedit.dlmItems2.addElement(""+n.n+" ["+n.label+"]");
			n = n.next;
		}
	}

	/**
	* pass plot command to the given plot pane (or the selected view)
	*/
	public void sendPlotCommand(Component c,String cmd) {
		// A null component falls back to the selected view; a ToolHolderPane routes to the shared
		// view pane; anything else is only logged.
		if (c==null) c = FlacManager.getViewManager().getSelectedView();
		if (c==null) System.err.println("sendPlotCommand - Plotpane is null?");
		if (c instanceof PlotPane3)	{
			((PlotPane3) c).plotpane.plotcommand=cmd;
			((PlotPane3) c).plotpane.refresh();
		} else if (c instanceof ToolHolderPane)	{
			FlacManager.getViewPane().plotcommand=cmd;
			FlacManager.getViewPane().refresh(); //force a redraw
		} else System.err.println("No plotpane to plot on!? "+c);
	}

	/**
	 * create a model and field plot
	 */
	public void createModelPlot() {
		// Clears the name and item list before showing the dialog; if the built command is empty
		// the new pane is dropped and no window is added.
		setup();
		fped.pPlotEdit.iName.tf.setText("");
		fped.pPlotEdit.clearList();
		fped.setVisible(true);
		if (!fped.resultOkay()) return;
		PlotPane3 p = getNewPP3(0);
		p.pi = fped.pPlotEdit.copyItems();
			// Each type 0 item string starts with a space, so "plot pen" needs no trailing space.
			String cmd = getPlotString(p,true);
			if (!cmd.equals("")) {
				String name = fped.pPlotEdit.iName.tf.getText();
				newPlot(name,p);
				sendlabelcommand(p);
				sendPlotCommand(p,"plot pen"+cmd+p.plotpane.ovrlabs.getlabelinfo());
			}
	}

	/**
	 * create a table plot
	 */
	public void createTablePlot() {
		updatetablelist();
		lpedTable.lineplotedit.iName.tf.setText("");
		lpedTable.lineplotedit.iAlias.tf.setText("");
		// A new label holder keeps the new plot's labels apart from any pane edited earlier with
		// the same dialog.
		lpedTable.lineplotedit.ovrlabs = new OvrLabvect();
		lpedTable.setVisible(true);
		if (!lpedTable.resultOkay()) return;
		Object pi[] = lpedTable.lineplotedit.lItems.getSelectedValues();
		// Returns without making a window when no table is selected.
		if (pi.length<=0) return;
		PlotPane3 p = getNewPP3(1);
		p.plotpane.ovrlabs = lpedTable.lineplotedit.ovrlabs;
		p.pi = lpedTable.lineplotedit.copyItems();
		String cmd = getPlotString(p,true);
		if (!cmd.equals("")) {
			String name = lpedTable.lineplotedit.iName.tf.getText();
			p.plotalias = lpedTable.lineplotedit.iAlias.tf.getText();
			newPlot(name,p);
			sendlabelcommand(p);
			sendPlotCommand(p,"plot pen table "+cmd);
		}
	}


	/**
	 * create a history plot
	 */
	public void createHistoryPlot() {
		updatehistorylist();
		lpedHistory.lineplotedit.iName.tf.setText("");
		lpedHistory.lineplotedit.iAlias.tf.setText("");
		lpedHistory.lineplotedit.ovrlabs = new OvrLabvect();
		lpedHistory.setVisible(true);
		if (!lpedHistory.resultOkay()) return;
		PlotPane3 p = getNewPP3(2);
		p.plotpane.ovrlabs = lpedHistory.lineplotedit.ovrlabs;
		p.pi =  lpedHistory.lineplotedit.copyItems();
		// Returns without making a window when the dialog gives no items.
		if (p.pi==null) return;
		p.versus = lpedHistory.lineplotedit.getVersus();
		String cmd = getPlotString(p,true);
		if (!cmd.equals("")) {
			String name = lpedHistory.lineplotedit.iName.tf.getText();
			p.plotalias = lpedHistory.lineplotedit.iAlias.tf.getText();
			newPlot(name,p);
			sendlabelcommand(p);
			sendPlotCommand(p,"plot pen history"+cmd);
		}
	}



	public void createQuickPlot() {
		Component c = FlacManager.getViewManager().getSelectedView();

		// Add current plot is enabled only when the selected view is a PlotPane3.
		if (!(c instanceof PlotPane3)) {
			miAdd.setEnabled(false);
			miAdd2.setEnabled(false);
		} else {
			miAdd.setEnabled(( c instanceof PlotPane3 ));
			miAdd2.setEnabled(( c instanceof PlotPane3 ));
		}

		// Shows the popup just below the quick button of the plot bar.
		Ui.showPopup(pmQuick, PlotBar.iQuick, 0, PlotBar.iQuick.getSize().height);
	}

	/**
	* respond to the plot and quick menu items
	* @param e the action event details
	*/
	public void actionPerformed(ActionEvent e) {
		// Dispatches on the item text; Rename, Edit, Labels & Overlay, Clone and Add all ignore
		// index 0, so only plot tabs are acted on.
		if (e.getSource() instanceof JMenuItem) {
			String x = e.getActionCommand();
			if (x.equals(sRename)) { //Rename
				int n = FlacManager.getViewManager().getSelectedIndex();
				if (n>=1) {
					String s = Ui.editStringDialog("Input:","Plot name:",FlacManager.getViewManager().getTitleAt(n),20,null);
					if (s!=null) FlacManager.getViewManager().setTitleAt(n,s);
				}
			} else if (x.equals(sClip)) {
				clipboardPlot();
			} else if (x.equals(sRefresh)) {
				refreshCurrentPlot(true);
			} else if (x.equals(sEdit)) { //Edit
				int n = FlacManager.getViewManager().getSelectedIndex();
				if (n<1) return;
				PlotPane3 pp3 = (PlotPane3) FlacManager.getViewManager().getSelectedView();
				// Each branch fills its dialog with the tab title and the pane's items, then on OK
				// writes items and title back and sends the command again; types with no case here
				// do nothing.
				switch (pp3.type) {
					case 0 : //model & field plot
						setup();
						fped.pPlotEdit.iName.tf.setText(FlacManager.getViewManager().getTitleAt(n));
						fped.pPlotEdit.addItems(pp3.pi);
						fped.setVisible(true);
						if (fped.resultOkay()) {
							pp3.pi = fped.pPlotEdit.copyItems();
							FlacManager.getViewManager().setTitleAt(n,fped.pPlotEdit.iName.tf.getText());
							// The display list is reset and the view repainted before the new
							// command is sent.
							pp3.plotpane.display.resetList();
							pp3.plotpane.repaintView();
							String cmd = getPlotString(pp3,true);
							if (!cmd.equals("")) {
								sendlabelcommand(pp3);
								sendPlotCommand(pp3,"plot pen "+cmd);
							}
						}
						break;
					case 1 : //table plot
						updatetablelist();
						lpedTable.lineplotedit.iName.tf.setText(FlacManager.getViewManager().getTitleAt(n));
						lpedTable.lineplotedit.iAlias.tf.setText(pp3.plotalias);
						lpedTable.lineplotedit.addItems(pp3.pi);
						// The dialog is given the pane's own label holder object, so the label
						// dialog works on the same object.
						lpedTable.lineplotedit.ovrlabs = pp3.plotpane.ovrlabs;
						lpedTable.setVisible(true);
						if (lpedTable.resultOkay()) {
							pp3.plotpane.ovrlabs = lpedTable.lineplotedit.ovrlabs;
							pp3.pi = lpedTable.lineplotedit.copyItems();
							FlacManager.getViewManager().setTitleAt(n,lpedTable.lineplotedit.iName.tf.getText());
							pp3.plotalias = lpedTable.lineplotedit.iAlias.tf.getText();
							String cmd = getPlotString(pp3,true);
							if (!cmd.equals("")) {
								sendlabelcommand(pp3);
								sendPlotCommand(pp3,"plot pen table"+cmd);
							}
						}
						break;
					case 2 : //history plot
						updatehistorylist();
						lpedHistory.lineplotedit.iName.tf.setText(FlacManager.getViewManager().getTitleAt(n));
						lpedHistory.lineplotedit.iAlias.tf.setText(pp3.plotalias);
						lpedHistory.lineplotedit.addItems(pp3.pi);
						lpedHistory.lineplotedit.addVersus(pp3.versus);
						lpedHistory.lineplotedit.ovrlabs = pp3.plotpane.ovrlabs;
						lpedHistory.setVisible(true);
						if (lpedHistory.resultOkay()) {
							pp3.plotpane.ovrlabs = lpedHistory.lineplotedit.ovrlabs;
							pp3.pi = lpedHistory.lineplotedit.copyItems();
							pp3.versus = lpedHistory.lineplotedit.getVersus();
							FlacManager.getViewManager().setTitleAt(n,lpedHistory.lineplotedit.iName.tf.getText());
							pp3.plotalias = lpedHistory.lineplotedit.iAlias.tf.getText();
							String cmd = getPlotString(pp3,true);
							if (!cmd.equals("")) {
								sendlabelcommand(pp3);
								sendPlotCommand(pp3,"plot pen history"+cmd);
							}
						}
						break;
				}
			} else if (x.equals(sEditlab)) { //edit labels and overlay
				int n = FlacManager.getViewManager().getSelectedIndex();
				if (n<1) return;
				PlotPane3 pp3 = (PlotPane3) FlacManager.getViewManager().getSelectedView();
				switch (pp3.type) {
					case 0 : //model & field plot
						// For model plots only the labels change, so the existing plot command is
						// sent again.
						lid.setup(pp3.plotpane.ovrlabs);
						lid.setVisible(true);
						if (lid.resultOkay()) {
							lid.read(pp3.plotpane.ovrlabs);
							sendlabelcommand(pp3);
							sendPlotCommand(pp3,pp3.plotpane.plotcommand);
						}
						break;
					case 1 : //table plot
						// For table and history plots the line plot dialog is loaded but not
						// shown, only so that copyItems and getPlotString can rebuild the command
						// with the new labels.
						updatetablelist();
						lpedTable.lineplotedit.iName.tf.setText(FlacManager.getViewManager().getTitleAt(n));
						lpedTable.lineplotedit.iAlias.tf.setText(pp3.plotalias);
						lpedTable.lineplotedit.addItems(pp3.pi);
						lpedTable.lineplotedit.ovrlabs = pp3.plotpane.ovrlabs;
						lid.setup(lpedTable.lineplotedit.ovrlabs);
						lid.setVisible(true);
						if (lid.resultOkay()) {
							lid.read(lpedTable.lineplotedit.ovrlabs);
							pp3.plotpane.ovrlabs = lpedTable.lineplotedit.ovrlabs;
							pp3.pi = lpedTable.lineplotedit.copyItems();
							FlacManager.getViewManager().setTitleAt(n,lpedTable.lineplotedit.iName.tf.getText());
							pp3.plotalias = lpedTable.lineplotedit.iAlias.tf.getText();
							String cmd = getPlotString(pp3,true);
							if (!cmd.equals("")) {
								sendlabelcommand(pp3);
								sendPlotCommand(pp3,"plot pen table"+cmd);
							}
						}
						break;
					case 2 : //history plot
						updatehistorylist();
						lpedHistory.lineplotedit.iName.tf.setText(FlacManager.getViewManager().getTitleAt(n));
						lpedHistory.lineplotedit.iAlias.tf.setText(pp3.plotalias);
						lpedHistory.lineplotedit.addItems(pp3.pi);
						lpedHistory.lineplotedit.addVersus(pp3.versus);
						lpedHistory.lineplotedit.ovrlabs = pp3.plotpane.ovrlabs;
						lid.setup(lpedHistory.lineplotedit.ovrlabs);
						lid.setVisible(true);
						if (lid.resultOkay()) {
							lid.read(lpedHistory.lineplotedit.ovrlabs);
							pp3.plotpane.ovrlabs = lpedHistory.lineplotedit.ovrlabs;
							pp3.pi = lpedHistory.lineplotedit.copyItems();
							pp3.versus = lpedHistory.lineplotedit.getVersus();
							FlacManager.getViewManager().setTitleAt(n,lpedHistory.lineplotedit.iName.tf.getText());
							pp3.plotalias = lpedHistory.lineplotedit.iAlias.tf.getText();
							String cmd = getPlotString(pp3, true);
							if (!cmd.equals("")) {
								sendlabelcommand(pp3);
								sendPlotCommand(pp3,"plot pen history"+cmd);
							}
						}
						break;
				}
			} else if (x.equals(sClone)) { //copy view
				int n = FlacManager.getViewManager().getSelectedIndex();
				if (n<1) return;
				String name = Ui.editStringDialog("Input:","Enter name for copy plot:",FlacManager.getViewManager().getTitleAt(n),20,null);
				if (name!=null) {
					Component c = FlacManager.getViewManager().getSelectedView();
					if (!(c instanceof PlotPane3)) return;
					PlotPane3 pp3 = (PlotPane3) c;
					// A new popup is attached to the copy, since each pane carries its own; the
					// copy then runs the original's command.
					PlotPane3 pp32 = new PlotPane3(pp3);
					addPopMenu(pp32,this);
					newPlot(name,pp32);
					sendPlotCommand(pp32,pp3.plotpane.plotcommand);
				}
			} else if (x.equals(sClose)) { //close
				closePlot();
			} else if (x.equals(sEditQuick)) { //edit quick list
				if (qld==null) {
					qld = new QuickListDialog();
				}
				qld.runDialog(null);
			} else if (x.equals(sAdd)) { //add a view to quick list
				int n = FlacManager.getViewManager().getSelectedIndex();
				if (n<1) {
					Ui.messageDialog("Alert","Please select a plot tab which you want to add to the quick list.");
					return;
				}
				String name = Ui.editStringDialog("Input:","Enter name for added plot:",FlacManager.getViewManager().getTitleAt(n),20,null);
				if (name!=null) {
					Component c = FlacManager.getViewManager().getSelectedView();
					// The quick entry is built on the selected pane itself, and it stays in the
					// preferences only after they are saved.
					if (!(c instanceof PlotPane3)) return;
					PlotPane3 pp3 = (PlotPane3) c;

					addNewQuickPlot(pp3, name, true);
					Ui.messageDialog("Reminder:", sQuickRemind);
				}
			}
		}
	}

	public void closePlot() {
		int n = FlacManager.getViewManager().getSelectedIndex();
		// Only plot tabs (index 1 and up) can be closed.
		if (n>=1) FlacManager.getViewManager().removeViewAt(n);
	}

	public void clipboardPlot() {
		// Switches the plot output to the clipboard and then takes the same path as printing.
		FlacManager.getBridgeInfo().commandPush("set plot clipboard color");
		printPlot0();
	}

	public void printPlot() {
		PlotPrintInfo.getInstance().executePrintSetup();
		printPlot0();
	}

	public void printPlot0() {
		Component c = FlacManager.getViewManager().getSelectedView();
		// A view that is not a PlotPane3 is printed through the shared view pane.
		if (!(c instanceof PlotPane3)) {	//the model pane
			FlacManager.getViewPane().makeSimulatedPrintedPlot();
		} else {
			PlotPane3 pp3 = (PlotPane3) c;
			if (editPlotTitle(pp3)<0) return;
			String s = pp3.plottitle;
			// An empty title is sent as "." so that a title line is still pushed.
			if (s==null || s.equals("")) s = ".";
			FlacManager.getBridgeInfo().commandPush(1,"title");
			FlacManager.getBridgeInfo().commandPush(1,s);
			// Table and history plots rebuild their command against the pane's viewport (giic
			// false) with the matching keyword in front.
			if (pp3.type>0) {
				String cmd = getPlotString(pp3,false);
				if (pp3.type==1) cmd = " table "+cmd;
				else if (pp3.type==2) cmd = " history "+cmd;
				sendlabelcommand(pp3);
				FlacManager.getBridgeInfo().commandPush(1,"plot pen "+cmd+pp3.plotpane.ovrlabs.getlabelinfo());
			} else {
				if (pp3.plotpane.plotcommand!=null) {
					// Model plots print with the window set to the range from the title dialog,
					// and a bare "window" command follows the plot; winrangedialog is set here
					// because editPlotTitle ran just before.
					FlacManager.getBridgeInfo().commandPush("window "+ winrangedialog.rangestring);
					FlacManager.getBridgeInfo().commandPush(1,pp3.plotpane.plotcommand+
																	pp3.plotpane.ovrlabs.getlabelinfo());
					FlacManager.getBridgeInfo().commandPush("window");
				}
			}
			// Sent last, after every kind of pane has been printed.
			FlacManager.getBridgeInfo().commandPush("set plot giic");
		}
	}


	/**
	 * add a plot window to the quick list
	 * @param qa the quick action to be added
	 * @param save record the action (or not if from restore from preference)
	 */
	public void addNewQuickPlot(QuickAction qa, boolean save) {

		// With save false the entry goes only into the menus and is not linked, so saveStateQuick
		// never writes it.
		if (save) {
			if (quickfront==null) {
				quickfront = qa;
				quickrear = qa;
			} else {
				quickrear.next = qa;
				quickrear = qa;
			}
		}
		pmQuick.add(qa);
		mQuick.add(qa);
	}
	/**
	 * add a plot window to the quick list
	 * @param pp3 plot to be added
	 */
	public void addNewQuickPlot(PlotPane3 pp3, String name, boolean save) {
		addNewQuickPlot(new QuickAction(name,pp3),save);
	}


	public void sendlabelcommand(PlotPane3 pp3) {
		// Does nothing when there is no label text; otherwise pushes the labels, flushes the
		// bridge and asks for model data again.
		if (pp3!=null && !pp3.plotpane.ovrlabs.toString().equals("")) {
			FlacManager.getBridgeInfo().commandPush(pp3.plotpane.ovrlabs.toString());
			FlacManager.getBridgeInfo().sendFlush();
			FlacManager.getBridgeInfo().requestModelData();
		}
	}


	/**
	* get the string for model plot or table plot or history 
	* (depending on type)
	* @param pp3 the plot with the required information
	*/
	public String getPlotString(PlotPane3 pp3, boolean giic) {
		// Type 0 joins each item's text with a leading space and appends the label info; table and
		// history load the items into their shared dialog, which builds the string with no
		// viewport when giic is true and with the pane's viewport otherwise.
		if (pp3.type==0) {
			StringBuffer sb = new StringBuffer();
			sb.append("");
			if (pp3.pi != null) {
				for (int i=0; i<pp3.pi.length; i++) {
					sb.append(" "+pp3.pi[i].toString());
				}
			}
			sb.append(pp3.plotpane.ovrlabs.getlabelinfo());
			return sb.toString();
		} else if (pp3.type==1) { //table
			updatetablelist();
			if (lpedTable==null) return "";
			lpedTable.lineplotedit.addItems(pp3.pi);
			if (giic) return lpedTable.getPlotString(null);
			return lpedTable.getPlotString(pp3.plotpane.viewport);
		} else if (pp3.type==2) { //history
			updatehistorylist();
			lpedHistory.lineplotedit.addItems(pp3.pi);
			lpedHistory.lineplotedit.addVersus(pp3.versus);
			if (giic) return lpedHistory.getPlotString(null);
			return lpedHistory.getPlotString(pp3.plotpane.viewport);
		}
		// Any other type strips the first 8 characters of the stored command; e.g. "plot pen xyz"
		// gives " xyz".
		return (pp3.plotpane.plotcommand).substring(8);
	}
}
