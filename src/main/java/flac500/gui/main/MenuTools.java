/*
 * Saves and restores the state of the tool panes reached through the Tools menu, as level-numbered
 * lines written to a BufferedWriter and read back with a Parser. Saving writes a "Tools" header,
 * then the current view pane's drawing info under "Default", then every ToolPaneIcon found
 * directly in the menu or one level down in a submenu. If no submenu is titled "Structure", the
 * menu of RunPane.tbStruct is saved as well. Restoring reads each child line, merges a "default"
 * block into the view pane's drawing info, and otherwise matches the tag against tool names,
 * looking in the structure menu first and then in this menu.
 */
package flac500.gui.main;

import flac500.gui.kernel.ToolBoxFace;
import flac500.gui.kernel.ToolMenuItem;
import flac500.gui.kernel.ToolPaneIcon;
import flac500.gui.main.tools.flac.RunPane;
import flac500.gui.util.Parser;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.JMenu;

public class MenuTools
extends JMenu{

    //-------------------------------------------------- Constructors
    //
    public MenuTools(){
        super("Tools");
        this.setMnemonic('T');
    }

    //-------------------------------------------------- Work
    //
    public void saveStateMenu(JMenu m,
            BufferedWriter bw,
            int level)
    throws IOException{
        // Only the direct items of m are scanned; submenus inside m are not entered. getItem
        // yields null for separators, which the instanceof test rejects, and a null menu writes
        // nothing.
        if(m == null) return;
        for(int j= 0; j < m.getItemCount(); j ++){
            if(m.getItem(j) instanceof ToolMenuItem){
                ToolBoxFace tb= (
                        (ToolMenuItem) m.getItem(j)
                        ).tb;
                if(tb instanceof ToolPaneIcon)
                    ((ToolPaneIcon)tb).saveState(bw, level);
            }
        }
    }
    /**
     * Writes the header at level and all children one deeper, e.g. level 1 gives "1 Tools"
     * followed by child lines at level 2.
     */
    public void saveState(BufferedWriter bw, int level)
    throws IOException{
        bw.write(""+level+" Tools"+"\r\n");
        level++;
        // Only the two view-pane classes are handled; with any other pane no "Default" block is
        // written.
        if(FlacManager.getViewPane() instanceof
                flac500.gui.main.tools.flac.VFPane){
            flac500.gui.main.tools.flac.VFPane
                viewPane= (flac500.gui.main.tools.flac.VFPane)
                FlacManager.getViewPane();
            viewPane.di.saveState("Default", bw, level);
        }else if(FlacManager.getViewPane() instanceof
                flac500.gui.main.tools.mini.VFPane2){
            flac500.gui.main.tools.mini.VFPane2
                viewPane= (flac500.gui.main.tools.mini.VFPane2)
                FlacManager.getViewPane();
            viewPane.di.saveState("Default", bw, level);
        }

        // create check for included structure tool
        boolean includestruct= false;
        // Top-level components can be submenus, whose direct tool items are saved, or tool items
        // saved directly.
        for(int i= 0; i < getMenuComponentCount(); i ++){
            Component c= getMenuComponent(i);
            if(c instanceof JMenu){
                JMenu m= (JMenu) c;
                // The comparison ignores case, so "STRUCTURE" also counts.
                if(m.getText().equalsIgnoreCase("Structure"))
                    includestruct= true;
                saveStateMenu(m, bw, level);
            }else if(c instanceof ToolMenuItem){
                ToolBoxFace tb= ((ToolMenuItem) c).tb;
                if(tb instanceof ToolPaneIcon)
                    ((ToolPaneIcon)tb).saveState(bw, level);
            }
        }
        // When the structure submenu is already part of this menu its tools have just been saved,
        // so this keeps them from being written twice.
        if(!includestruct)
            if(RunPane.tbStruct != null)
                saveStateMenu(RunPane.tbStruct.getMenu(), bw, level);
    }

    /**
     * Returns true at the first ToolPaneIcon directly in m whose name equals the current tag
     * ignoring case, after letting it restore itself from the parser; false if none matches.
     */
    public boolean restoreMenu(JMenu m,
            Parser p,
            int level0)
    throws IOException{
        boolean found= false;
        for(int j= 0; j < m.getItemCount(); j ++){
            if(m.getItem(j) instanceof ToolMenuItem){
                ToolBoxFace tb= (
                        (ToolMenuItem) m.getItem(j)
                        ).tb;
                if(tb instanceof ToolPaneIcon){
                    if(p.getTag().equalsIgnoreCase(tb.getName())){
                        ((ToolPaneIcon)tb).
                            restoreState(p, level0);
                        found= true;
                        break;
                    }
                }
            }
        }
        return found;
    }
    /**
     * The parser is reset and then read line by line under level0; each line's tag chooses one
     * handler, and level0 is the level of the Tools header.
     */
    public void restoreState(Parser p,
            int level0)
    throws IOException{
        p.reset();
        // look for a matching tag of the Tools menu
        while(p.readyLine(level0)){
            boolean found= false;
            // The block is read into a new drawing-info object and then handed to applyChanges on
            // the pane's existing one. The tag counts as found even when the view pane is neither
            // class, so no warning is printed then.
            if(p.getTag().equalsIgnoreCase("default")){
                if(FlacManager.getViewPane() instanceof
                        flac500.gui.main.tools.flac.VFPane){
                    flac500.gui.main.tools.flac.DrawInfo
                        diTemp= new
                        flac500.gui.main.tools.flac.DrawInfo();
                    diTemp.restoreState(p, p.getLevel());
                    flac500.gui.main.tools.flac.VFPane
                        viewPane= (flac500.gui.main.tools.flac.VFPane)
                        FlacManager.getViewPane();
                    viewPane.di.applyChanges(diTemp);
                }else if(FlacManager.getViewPane() instanceof
                        flac500.gui.main.tools.mini.VFPane2){
                    flac500.gui.main.tools.mini.DrawInfo2
                        diTemp= new
                        flac500.gui.main.tools.mini.DrawInfo2();
                    diTemp.restoreState(p, p.getLevel());
                    flac500.gui.main.tools.mini.VFPane2
                        viewPane= (flac500.gui.main.tools.mini.VFPane2)
                        FlacManager.getViewPane();
                    viewPane.di.applyChanges(diTemp);
                }
                found= true;
            }else if(((RunPane.tbStruct != null)
                        &&
                        restoreMenu(RunPane.tbStruct.getMenu(),
                            p, p.getLevel()))){
                found= true;
            }else{
                // Structure menu and "default" have not matched, so this menu's own components are
                // tried, stopping at the first match.
                for(int i= 0; i < this.getMenuComponentCount(); i ++){
                    Component c= this.getMenuComponent(i);
                    // The structure menu was already tried in the previous branch.
                    if((RunPane.tbStruct != null) && (c ==
                                RunPane.tbStruct.getMenu()))
                        ; // already checked
                    else if(c instanceof JMenu){
                        if(restoreMenu((JMenu) c, p, p.getLevel())){
                            found= true;
                            break;
                        }
                    }else if(c instanceof ToolMenuItem){
                        ToolBoxFace tb= ((ToolMenuItem) c).tb;
                        if(p.getTag().equalsIgnoreCase(tb.getName())){
                            ((ToolPaneIcon)tb).
                                restoreState(p, p.getLevel());
                            found= true;
                            break;
                        }
                    }
                }
            }
            // An unmatched tag is reported only when its line is deeper than level0, and
            // resetLevel is called with that line's level, as the matched branches in PrefData do
            // after reading a value.
            if(!found)
                if(p.getLevel() > level0){
                    System.err.println(
                            "*** MenuTools.restoreState: Unknown tag ignored:" +
                            p.saveline);
                    p.resetLevel(p.getLevel());
                }
        }
    }
}
