/*
 * Builds the "Show" menu of the main window and sends its own item clicks to the main frame
 * through Manager.getMainFrame(). The constructor creates every item with this menu as their
 * listener, then lays them out: a Tools submenu holding two radio groups (toolbox placement, and
 * icon/text/both labelling), followed by five check items. actionPerformed compares the event's
 * action command with the label constants, so each label string is also the key that selects the
 * handler. Check items pass their current selection state straight to the frame.
 */
package flac500.gui.main;

import flac500.gui.kernel.Manager;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.util.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

public class MenuShow
extends JMenu
implements ActionListener{
    //-------------------------------------------------- Constants
    //
    public static final String sView= "Show";
    public static final String sTools= "Tools";
    public static final String sViewBar= "Viewbar";
    public static final String sTBShow1= "as Toolbar";
    public static final String sTBShow2= "as Menus";
    public static final String sTBIcon= "Icons";
    public static final String sTBText= "Text";
    public static final String sTBBoth= "Both";
    public static final String sTBTop= "Top";
    public static final String sTBBottom= "Bottom";
    public static final String sResources= "Resources";
    public static final String sResourceShow= "Show";
    public static final String sConsole= "Console";
    public static final String sRecord= "Record";
    public static final String sBatch= "Batch";
    public static final String sViews= "Views";
    public static final String sStatusbar= "Statusbar";
    public static final String sFishEditor= "Fish Editor";

    //-------------------------------------------------- Menu items
    //
    public JRadioButtonMenuItem rbmiTBShow1;
    public JRadioButtonMenuItem rbmiTBShow2;
    public JCheckBoxMenuItem cbmiViewBar;
    public JCheckBoxMenuItem cbmiResourceShow;
    public JCheckBoxMenuItem cbmiViews;
    public JCheckBoxMenuItem cbmiStatusbar;
    public JCheckBoxMenuItem cbmiFishEditor;
    public JRadioButtonMenuItem rbmiTBIcon;
    public JRadioButtonMenuItem rbmiTBText;
    public JRadioButtonMenuItem rbmiTBBoth;
    public JMenu mShowTools;

    //-------------------------------------------------- Constructors
    //
    public MenuShow(){
        // The menu's own text comes from sView.
        super(sView);
        Debug.messageConstructor("", this);
        this.setMnemonic('S');
        // Menu item creation
        createMenuItems(this);
        createMenus();
    }
    /**
     * Creates each item, registers al on it and assigns its mnemonic; nothing is added to a menu
     * here, so createMenus has to follow.
     */
    public void createMenuItems(ActionListener al){
        mShowTools= new JMenu(sTools);
        mShowTools.setMnemonic('T');
        rbmiTBShow1= new JRadioButtonMenuItem(sTBShow1);
        rbmiTBShow1.addActionListener(al);
        rbmiTBShow1.setMnemonic('T');
        rbmiTBShow2= new JRadioButtonMenuItem(sTBShow2);
        rbmiTBShow2.addActionListener(al);
        rbmiTBShow2.setMnemonic('M');
        // The group is held only in a local variable, not in a field.
        ButtonGroup2 bgmodeTBShow= new ButtonGroup2(
                rbmiTBShow1,
                rbmiTBShow2);
        rbmiTBIcon= new JRadioButtonMenuItem(sTBIcon);
        rbmiTBIcon.addActionListener(al);
        rbmiTBIcon.setMnemonic('I');
        rbmiTBText= new JRadioButtonMenuItem(sTBText);
        rbmiTBText.addActionListener(al);
        rbmiTBText.setMnemonic('T');
        rbmiTBBoth= new JRadioButtonMenuItem(sTBBoth);
        rbmiTBBoth.addActionListener(al);
        rbmiTBBoth.setMnemonic('B');

        cbmiResourceShow= new JCheckBoxMenuItem(sResources);
        cbmiResourceShow.addActionListener(al);
        cbmiResourceShow.setMnemonic('R');
        cbmiViewBar= new JCheckBoxMenuItem(sViewBar);
        cbmiViewBar.addActionListener(al);
        cbmiViews= new JCheckBoxMenuItem(sViews);
        cbmiViews.addActionListener(al);
        cbmiViews.setMnemonic('V');
        cbmiStatusbar= new JCheckBoxMenuItem(sStatusbar);
        cbmiStatusbar.addActionListener(al);
        cbmiStatusbar.setMnemonic('B');
        cbmiFishEditor= new JCheckBoxMenuItem(sFishEditor);
        cbmiFishEditor.addActionListener(al);
        cbmiFishEditor.setMnemonic('F');

        // Groups
        ButtonGroup2 bTBDisplay= new ButtonGroup2(
                rbmiTBIcon,
                rbmiTBText,
                rbmiTBBoth);
    }
    /**
     * Adds the fields filled by createMenuItems, so it relies on that method having run first.
     */
    public void createMenus(){
        add(mShowTools);
          mShowTools.add(rbmiTBShow1);
          mShowTools.add(rbmiTBShow2);
          // Separates the placement choice from the labelling choice within the Tools submenu.
          mShowTools.addSeparator();
          mShowTools.add(rbmiTBIcon);
          mShowTools.add(rbmiTBText);
          mShowTools.add(rbmiTBBoth);
        add(cbmiViewBar);
        add(cbmiResourceShow);
        add(cbmiViews);
        add(cbmiStatusbar);
        add(cbmiFishEditor);
    }

    //-------------------------------------------------- ActionListener
    //
    public void actionPerformed(ActionEvent e){
        // No item sets an explicit action command, so Swing reports the item's text, which is one
        // of the label constants.
        String x= e.getActionCommand();

        // Placement changes the frame's layout, so validate() follows each one. This chain is
        // separate from the next, so placement commands also run through the second chain, where
        // none of its tests match.
        if(x.equals(sTBShow1)){
            Manager.getMainFrame().
                setShowToolBox(true);
            Manager.getMainFrame().validate();
        }else if(x.equals(sTBShow2)){
            Manager.getMainFrame().
                setShowToolBox(false);
            Manager.getMainFrame().validate();
        }
        // The view bar and pane check items forward their new isSelected state. The three
        // labelling commands instead test the radio items in the order icon, text, both and send
        // the first selected one's mode, e.g. choosing Text sends setToolMode(2).
        if(x.equals(sViewBar)){
            Manager.getMainFrame().
                setShowViewBarPane(cbmiViewBar.isSelected());
        }else if(x.equals(sTBIcon) || x.equals(sTBText) ||
            x.equals(sTBBoth)){
            // tool mode: 1 = icons, 2 = text, 3 = both
            if(rbmiTBIcon.isSelected())
                Manager.getMainFrame().setToolMode(1);
            else if(rbmiTBText.isSelected())
                Manager.getMainFrame().setToolMode(2);
            else if(rbmiTBBoth.isSelected())
                Manager.getMainFrame().setToolMode(3);
        }else if(x.equals(sResources))
            Manager.getMainFrame().
                setShowResourcePane(cbmiResourceShow.isSelected());
        else if(x.equals(sViews))
            Manager.getMainFrame().
                setShowViewPane(cbmiViews.isSelected());
        else if(x.equals(sStatusbar))
            Manager.getMainFrame().
                setShowStatusPane(cbmiStatusbar.isSelected());
        else if(x.equals(sFishEditor))
            Manager.getMainFrame().
                setShowFishPane(cbmiFishEditor.isSelected());
    }
}
