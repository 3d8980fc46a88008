/*
 * Popup menu for the model plot that loads background bitmaps or DXF drawings and switches
 * individual plot layers on and off. The view check items are static and mirror the int flags of
 * the shared VFPane2.di, where 1 means drawn. init copies the flags into the items, and
 * actionPerformed copies a toggled item back into its flag and then repaints the view. Because the
 * items are static, the constructor must run before init or setEnabled, and each new menu replaces
 * the items the static methods act on.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.JPopupMenu2;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.ReadDXF;
import flac500.gui.main.FlacManager;
import flac500.gui.main.set.DXFPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Popup menu for the model plot.
 */
public class MenuModelPlot2 extends JPopupMenu2 implements ActionListener
{
    /**
     * Each label is also the action command the item sends, since menu items default to their
     * text; actionPerformed matches on these same constants.
     */
    public static final String sBoundary = "Boundary";
    public static final String sLayer = "Layer boundary";
    public static final String sMat = "Material regions";
    public static final String sLabelMat = "Label regions";
    public static final String sInterface = "Interfaces";
    public static final String sApply = "Applied B.C.";
    public static final String sWater = "Water Table";
    public static final String sExcludeReg = "Exclude Regions";
    public static final String sStructs = "Structures";
    public static final String sGravity = "Gravity";

    public static final String sNoImages = "No Images";
    public static final String sBitmap = "Bitmap...";
    public static final String sDXF = "DXF...";


    /**
     * Static fields, so every new menu overwrites them and init and setEnabled act only on the
     * most recently built menu.
     */
    public static JCheckBoxMenuItem cbmiBoundary, cbmiLayer, cbmiMat, cbmiLabelMat,
                    cbmiWater, cbmiExcludeReg, cbmiInterface, cbmiApply, cbmiStruct, cbmiGravity;


    public MenuModelPlot2()
    {
        JMenu m2;
        JMenuItem mi;

        ///////// image
        m2 = new JMenu("Images");
        m2.setMnemonic('I');
        // All three image items share this menu as listener, and actionPerformed tells them apart
        // by their label text.
        m2.add(mi = new JMenuItem(sNoImages, 'N'));
        mi.addActionListener(this);
        m2.addSeparator();
        m2.add(mi = new JMenuItem(sBitmap, 'B'));
        mi.addActionListener(this);
        m2.add(mi = new JMenuItem(sDXF, 'D'));
        mi.addActionListener(this);
        add(m2);

        addSeparator();
        ///////// view

        add(cbmiBoundary = new JCheckBoxMenuItem(sBoundary, true));
        cbmiBoundary.setMnemonic('b');
        cbmiBoundary.addActionListener(this);
        // The items get Ctrl+1 through Ctrl+9 in menu order; Gravity, the tenth item, gets no
        // shortcut.
        cbmiBoundary.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, KeyEvent.CTRL_MASK));

        add(cbmiLayer = new JCheckBoxMenuItem(sLayer, true));
        cbmiLayer.setMnemonic('b');
        cbmiLayer.addActionListener(this);
        cbmiLayer.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, KeyEvent.CTRL_MASK));

        add(cbmiMat = new JCheckBoxMenuItem(sMat, true));
        cbmiMat.setMnemonic('m');
        cbmiMat.addActionListener(this);
        cbmiMat.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, KeyEvent.CTRL_MASK));

        add(cbmiLabelMat = new JCheckBoxMenuItem(sLabelMat, true));
        cbmiLabelMat.setMnemonic('l');
        cbmiLabelMat.addActionListener(this);
        cbmiLabelMat.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, KeyEvent.CTRL_MASK));

        add(cbmiInterface = new JCheckBoxMenuItem(sInterface, true));
        cbmiInterface.setMnemonic('i');
        cbmiInterface.addActionListener(this);
        cbmiInterface.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_5, KeyEvent.CTRL_MASK));


        add(cbmiWater = new JCheckBoxMenuItem(sWater, true));
        cbmiWater.setMnemonic('i');
        cbmiWater.addActionListener(this);
        cbmiWater.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_6, KeyEvent.CTRL_MASK));

        add(cbmiExcludeReg = new JCheckBoxMenuItem(sExcludeReg, true));
        cbmiExcludeReg.setMnemonic('e');
        cbmiExcludeReg.addActionListener(this);
        cbmiExcludeReg.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_7, KeyEvent.CTRL_MASK));

        add(cbmiApply = new JCheckBoxMenuItem(sApply, true));
        cbmiApply.setMnemonic('p');
        cbmiApply.addActionListener(this);
        cbmiApply.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_8, KeyEvent.CTRL_MASK));

        add(cbmiStruct = new JCheckBoxMenuItem(sStructs, true));
        cbmiStruct.setMnemonic('S');
        cbmiStruct.addActionListener(this);
        cbmiStruct.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_9, KeyEvent.CTRL_MASK));

        add(cbmiGravity = new JCheckBoxMenuItem(sGravity, true));
        cbmiGravity.setMnemonic('G');
        cbmiGravity.addActionListener(this);
    } // construct


    /**
     * Throws if no menu has been built yet, because the static items are still null. Only a flag
     * equal to 1 shows as checked.
     */
    public static void init()
    {
        final DrawInfo2 di = VFPane2.di;

        cbmiBoundary.setSelected(di.drawboundary == 1);
        cbmiLayer.setSelected(di.drawlayer == 1);
        cbmiMat.setSelected(di.drawmaterial == 1);
        cbmiLabelMat.setSelected(di.labelmaterial == 1);

        cbmiInterface.setSelected(di.drawinterface == 1);
        cbmiWater.setSelected(di.drawwater == 1);
        cbmiExcludeReg.setSelected(di.drawexcludereg == 1);
        cbmiApply.setSelected(di.drawapply == 1);
        cbmiStruct.setSelected(di.drawstruct == 1);
        cbmiGravity.setSelected(di.drawgravity == 1);
    } // init


    public void actionPerformed(ActionEvent e)
    {
        // Every command, including the image commands, ends with a view repaint.
        final String command = e.getActionCommand();

        if (command.equals(sNoImages)) { ((VFPane2) FlacManager.getViewPane()).clearImages(); }
        else if (command.equals(sBitmap))
        {
            // load an image and determine how to scale to current size
            String fn = Ui.openLoadFileDialog("Load image", "*.gif;*.jpg", null, true);
            if (fn != null)
            {
                ImageIcon icon = new ImageIcon(fn);

                // The dialog starts at 1, and the reported size is the image's pixel width and
                // height.
                float scale = Ui.editFloatDialog("Image size: width=" + icon.getIconWidth() + ", height=" + icon.getIconHeight(),
                        "Enter scaling factor", 1f, "The image has width=" + icon.getIconWidth() + ", height=" + icon.getIconHeight() + "\n" +
                        "If you enter a multiplier, the size will be scaled by that factor.\n" +
                        "A value 1.0 will keep the scale the same.");

                // A scale of 0 or less, or exactly 1, keeps the image unchanged. For example, an
                // 800-pixel image at 0.5 becomes 400 pixels wide.
                if ((scale > 0) && (scale != 1))
                {
                    FlacManager.getMainFrame().showBusy(true);
                    try
                    {
                        // Width is truncated to int, and a height of -1 makes getScaledInstance
                        // keep the aspect ratio.
                        icon = new ImageIcon(icon.getImage().getScaledInstance((int) (icon.getIconWidth() * scale), -1, java.awt.Image.SCALE_DEFAULT));
                    }
                    finally
                    {
                        FlacManager.getMainFrame().showBusy(false);
                    }
                }

                ((VFPane2) FlacManager.getViewPane()).setBackIcon(icon);

                FlacManager.getViewPane().repaintView();
            }
            else { ((VFPane2) FlacManager.getViewPane()).setBackIcon(null); }
        }

        else if (command.equals(sDXF))
        {
            // Cancelling this dialog changes nothing, and the view is still repainted.
            final String fn = Ui.openLoadFileDialog("Load DXF", "*.dxf", ".dxf", true);
            if (fn != null)
            {
                DXFPane.runDirect();
                FlacManager.getMainFrame().showBusy(true);
                try
                {
                    // Existing images are cleared before the DXF is read into the view's
                    // displayDXF and legend, and the view is reset afterwards.
                    FlacManager.getViewPane().clearImages();
                    ReadDXF.load(fn, FlacManager.getViewPane().displayDXF, FlacManager.getViewPane().pLegend);
                    FlacManager.getViewPane().resetView();
                }
                finally
                {
                    FlacManager.getMainFrame().showBusy(false);
                }

                // include the display range
                FlacManager.getViewPane().display.includeDisplayRange();
            }
        }

        else if (command.equals(sBoundary)) { VFPane2.di.drawboundary = cbmiBoundary.isSelected() ? 1 : 0; }
        else if (command.equals(sLayer)) { VFPane2.di.drawlayer = cbmiLayer.isSelected() ? 1 : 0; }
        else if (command.equals(sMat)) { VFPane2.di.drawmaterial = cbmiMat.isSelected() ? 1 : 0; }
        else if (command.equals(sLabelMat)) { VFPane2.di.labelmaterial = cbmiLabelMat.isSelected() ? 1 : 0; }

        else if (command.equals(sInterface)) { VFPane2.di.drawinterface = cbmiInterface.isSelected() ? 1 : 0; }
        else if (command.equals(sWater)) { VFPane2.di.drawwater = cbmiWater.isSelected() ? 1 : 0; }
        else if (command.equals(sExcludeReg)) { VFPane2.di.drawexcludereg = cbmiExcludeReg.isSelected() ? 1 : 0; }
        else if (command.equals(sApply)) { VFPane2.di.drawapply = cbmiApply.isSelected() ? 1 : 0; }
        else if (command.equals(sStructs)) { VFPane2.di.drawstruct = cbmiStruct.isSelected() ? 1 : 0; }
        else if (command.equals(sGravity)) { VFPane2.di.drawgravity = cbmiGravity.isSelected() ? 1 : 0; }

        // tell the graph to repaint
        FlacManager.getViewPane().repaintView();
    } // actionPerformed




    /**
     * Enables or disables only the ten view check items; the Images submenu and the popup itself
     * are left as they are.
     */
    public void setEnabled(boolean flag)
    {
        cbmiBoundary.setEnabled(flag);
        cbmiLayer.setEnabled(flag);
        cbmiMat.setEnabled(flag);
        cbmiLabelMat.setEnabled(flag);
        cbmiWater.setEnabled(flag);
        cbmiExcludeReg.setEnabled(flag);
        cbmiInterface.setEnabled(flag);
        cbmiApply.setEnabled(flag);
        cbmiStruct.setEnabled(flag);
        cbmiGravity.setEnabled(flag);
    } // setEnabled

} // class MenuModelPlot2
