/*
 * Manages the material groups and assigns them to the model's layers. The groups live in the
 * shared MatInfo.matlist and the layer assignments in MiniInfo.layermat, and every method fetches
 * both again from FlacManager instead of caching them. Create, edit, clone, delete and database
 * actions go through MatInfo's dialog object mld, usually as setup, dialog action, read back into
 * matlist, rebuild the list, refresh layers and repaint. A mouse press in the view assigns the
 * selected group at that point. createTool must run before the list is used, and init before
 * cancel, because init takes the snapshot that cancel restores.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.UnitInfo;
import flac500.gui.kernel.plot.Display;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JList2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.model.MatInfo;
import flac500.gui.main.model.MatListObject;
import flac500.gui.main.model.MatProp;
import flac500.gui.util.Convert;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tool for assigning materials to the model.
 * This dialog allows modification of the material type.
 */
public class MatTool2 extends VFToolPane2 implements MouseListener, MouseMotionListener, ActionListener,
ListSelectionListener
{

    /**
     * Label, tooltip and mnemonic for the button that assigns one material to every layer.
     */
    public static final String sSetAll = "SetAll";
    public static final String sSetAllTip = "Assign material to all zones";
    public static final char cSetAll = 'A';

    public static final String sAddMat = "Create";
    public static final String sEditMat = "Edit";
    public static final String sCloneMat = "Clone";
    public static final String sDeleteMat = "Delete";
    public static final String sDatabase = "Database";


    /**
     * All of these are null until createTool builds the panel, which is why updateEnableButtons
     * checks list first.
     */
    JButton2 bAddMat, bEditMat, bDeleteMat, bCloneMat, bDatabase, bSetAll;
    DefaultListModel dlm;
    JList list;
    JScrollPane splist;

    /** Used for simple Cancel of changes. */
    public LayerMat[] copyLayerMat;


    /**
     * Create tool for assigning material data to the model regions / layers.
     */
    public MatTool2()
    {
        setName("Assign");
        setTitle("Assign material groups");
        setHelpFile("mattool2.htm");

        // A value of 1 switches each drawing option on for this tool, and these are set before
        // copyToDefault is called.
        di.drawboundary = 1;
        di.drawmaterial = 1;
        di.drawinterface = 1;
        di.labelmaterial = 1;

        di.copyToDefault();
    } // constructor




    /** Create panel for setting material data for the model regions / layers. */
    public void createTool()
    {
        // The busy indicator is cleared in finally, so a failure while building the panel cannot
        // leave it on.
        FlacManager.getMainFrame().showBusy(true);
        try
        {
            JPanel pEditMat, pMat, pMat2, pMat3;

            pEditMat = new JPanel(new GridLayout(2, 2));
            pEditMat.setBorder(BorderFactory.createTitledBorder("Edit"));
            pEditMat.add(bAddMat = new JButton2(sAddMat, this, "Create new material", 'C'));
            pEditMat.add(bEditMat = new JButton2(sEditMat, this, "Edit selected material", 'E'));
            pEditMat.add(bCloneMat = new JButton2(sCloneMat, this, "Clone selected material", 'O'));
            pEditMat.add(bDeleteMat = new JButton2(sDeleteMat, this, "Delete selected material", 'D'));

            pMat = new JPanel(new BorderLayout());
            pMat.setBorder(BorderFactory.createTitledBorder("Material Groups"));
            pMat.add(pEditMat, BorderLayout.CENTER);
            pMat.add(bDatabase = new JButton2(sDatabase, this, "Add materials from predefined database", 'B'), BorderLayout.SOUTH);


            // MatCellRenderer takes its text and colour from matlist by row index, so the rows
            // must stay in matlist order.
            splist = new JScrollPane(list = new JList2(dlm = new DefaultListModel()));
            list.setFixedCellWidth(25);
            list.setCellRenderer(new MatCellRenderer());
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            splist.setBorder(BorderFactory.createTitledBorder("List"));
            // Fills the list before updateEnableButtons reads the selection, so the buttons start
            // in the right state.
            updateMatList();

            pMat2 = new JPanel(new BorderLayout());
            pMat2.add(splist, BorderLayout.CENTER);
            pMat2.add(bSetAll = new JButton2(sSetAll, this, sSetAllTip, cSetAll), BorderLayout.SOUTH);

            pMat3 = new JPanel(new BorderLayout());
            pMat3.add(pMat2, BorderLayout.CENTER);
            pMat3.add(pMat, BorderLayout.SOUTH);

            setLayout(new BorderLayout());
            add(pMat3, BorderLayout.CENTER);

            // initialize state of buttons
            updateEnableButtons();

            // The listener is added last, so filling and selecting during construction fires no
            // valueChanged; the explicit updateEnableButtons call covers the initial state.
            list.addListSelectionListener(this);
        }
        finally { FlacManager.getMainFrame().showBusy(false); }
    } // createTool


    /**
     * Update the material list to correspond to the model data.
     * The selected material will be kept if it is found.
     */
    public void updateMatList() { updateMatList(null); }

    /**
     * Update the material list to correspond to the model data.
     * The selected material will be kept if it is found.
     * @param select  initially select this Material data
     */
    public void updateMatList(Object select)
    {
        // select the list material name and object
        if ((select == null) && (dlm.getSize() > 0) &&
                (list.getSelectedIndex() >= 0) && (list.getSelectedIndex() < dlm.getSize()))
        { select = list.getSelectedValue(); } // remember the selected item

        // removeAllElements also drops the selection, which is why the selected value was saved
        // above before clearing.
        dlm.removeAllElements();
        MatListObject matlist = ((MatInfo) FlacManager.getMatInfo()).matlist;
        // With no material list, or an empty one, the list stays empty and nothing is selected.
        if (matlist == null) { return; }
        if ((matlist.list == null) || (matlist.list.length == 0)) { return; }

        // Rows are added in matlist order, so row n is always matlist.list[n], which editMaterial
        // and cloneMaterial rely on.
        for (int i = 0; i < matlist.list.length; i++)
        { dlm.addElement(matlist.list[i]); }

        // restore selection and ensure it is visible in scrollpane
        if (select == null) { list.setSelectedIndex(0); }
        else { list.setSelectedValue(select, true); }
    } // updateMatList



    public void resetState() { }



    public void setAll()
    {
        // For each layer, builds a new LayerMat at the point findPointBetweenLayers returns for
        // that layer index.
        MiniInfo mi = (MiniInfo) FlacManager.getMiniInfo();
        final MatListObject matlist = ((MatInfo) FlacManager.getMatInfo()).matlist;
        // Nothing happens if the group list is missing or no row is selected.
        if (matlist.list == null) { return; }
        if (list.getSelectedIndex() < 0) { return; }
        Object o = list.getSelectedValue();

        // assign the selected material, or plain layer names, to every layer
        if (o instanceof MatProp)
        {
            // Every layer gets the same MatProp instance, so a later edit of that material reaches
            // all of them.
            for (int i = 0; i < mi.layermat.length; i++) { mi.layermat[i] = new LayerMat((MatProp) o, mi.findPointBetweenLayers(i)); }
        }
        else
        {
            // A selected row that is not a MatProp resets the layers to names instead. With three
            // layers, they become "Layer 0", "Layer 1" and "Layer 2".
            for (int i = 0; i < mi.layermat.length; i++) { mi.layermat[i] = new LayerMat("Layer " + i, mi.findPointBetweenLayers(i)); }
        }

        repaintView();
    } // setAll


    public void showDatabase()
    {
        // The database is refused when the model has no physical units, and the tool list is left
        // untouched.
        int units = FlacManager.getUnitInfo().getUnits(); FlacManager.getUnitInfo();
        if (units == UnitInfo.NoUnits)
        {
            Ui.messageDialog("Warning", "Database not accessible for (Dimension Only) units.");
            return;
        }

        MatInfo mati = (MatInfo) FlacManager.getMatInfo();
        // The dialog is loaded from matlist and set to allow updates before it is shown.
        mati.mld.setup(mati.matlist);
        mati.mld.setAllowUpdateEdit(true);
        mati.mld.updateEdit();

        // manually select the item in database
        int n = list.getSelectedIndex();
        // Preselects the same row in the dialog, which assumes the dialog list has the same order
        // as the tool list.
        if (n >= 0)
        { mati.mld.list.setSelectedIndex(n); }
        // resultOkay is checked right after setVisible returns, so matlist changes only when the
        // result is accepted.
        mati.mld.setVisible(true);

        // if result, then apply it
        if (mati.mld.resultOkay())
        {
            // Copies the dialog's list back into matlist, then rebuilds the tool list and
            // refreshes the layers from it.
            mati.mld.read(mati.matlist);
            updateMatList();
            ((MiniInfo) FlacManager.getMiniInfo()).updateMaterialLayers();
            // The tool list follows the row that was selected in the dialog, rather than keeping
            // the previously remembered value.
            list.setSelectedIndex(mati.mld.list.getSelectedIndex());
            FlacManager.getMainFrame().validate();
            FlacManager.getMainFrame().repaint();
            repaintView();
        }
    } // showDatabase


    public void addMaterial()
    {
        MatInfo mati = (MatInfo) FlacManager.getMatInfo();
        mati.mld.setup(mati.matlist);
        // The new item is added and read back only if edititem reports acceptance; otherwise
        // matlist stays unchanged.
        MatProp md = mati.mld.newitem();
        if (mati.mld.edititem(md))
        {
            mati.mld.additem(md);
            mati.mld.read(mati.matlist);
            // Passing md selects the new material in the rebuilt list.
            updateMatList(md);

            ((MiniInfo) FlacManager.getMiniInfo()).updateMaterialLayers();
            FlacManager.getMainFrame().validate();
            FlacManager.getMainFrame().repaint();
            repaintView();
        }
    } // addMaterial

    public void editMaterial()
    {
        int n = list.getSelectedIndex();
        if (n < 0)
        {
            Ui.warningDialog("Warning", "No material selected in list to edit.");
            return;
        }

        MatInfo mati = (MatInfo) FlacManager.getMatInfo();
        // The MatProp is edited in place, so no read back is needed and layers holding this
        // instance see the change.
        MatProp md = mati.matlist.list[n];
        if (mati.mld.edititem(md))
        {
            ((MiniInfo) FlacManager.getMiniInfo()).updateMaterialLayers();

            FlacManager.getMainFrame().validate();
            FlacManager.getMainFrame().repaint();
            repaintView();
        }
        // The view is repainted even when the edit is rejected.
        repaintView();
    } // editMaterial

    public void cloneMaterial()
    {
        int n = list.getSelectedIndex();
        if (n < 0)
        {
            Ui.warningDialog("Warning", "No material selected in list to clone.");
            return;
        }

        MatInfo mi = (MatInfo) FlacManager.getMatInfo();
        MatProp md = mi.matlist.list[n];
        mi.mld.setup(mi.matlist);
        // The original is selected in the dialog list before the clone is added to the dialog.
        mi.mld.list.setSelectedIndex(n);
        MatProp md2;
        mi.mld.additem(md2 = (MatProp) md.clone());

        // The clone gets a derived copy name from Convert.getNameCopy instead of the original's
        // name.
        md2.setName(Convert.getNameCopy(md.getName()));

        // If the edit is rejected, matlist is never read back, so the clone added to the dialog
        // does not reach the model.
        if (mi.mld.edititem(md2))
        {
            mi.mld.read(mi.matlist);
            // Selects the original first, then moves the selection to the dialog's selected row if
            // that row exists in the rebuilt list.
            updateMatList(md);
            ((MiniInfo) FlacManager.getMiniInfo()).updateMaterialLayers();
            int n2 = mi.mld.list.getSelectedIndex();
            if ((n2 >= 0) && (n2 < dlm.getSize())) { list.setSelectedIndex(n2); }

            FlacManager.getMainFrame().validate();
            FlacManager.getMainFrame().repaint();
            repaintView();
        }
    } // cloneMaterial

    /**
     * Chooses a neighbour to select next: with four materials, deleting index 1 selects the former
     * index 2, now at 1; deleting index 3 selects index 2.
     */
    public void deleteMaterial()
    {
        int n = list.getSelectedIndex();
        if (n < 0)
        {
            Ui.warningDialog("Warning", "No material selected in list to delete.");
            return;
        }
        ((MatInfo) FlacManager.getMatInfo()).mld.setup(((MatInfo) FlacManager.getMatInfo()).matlist);
        ((MatInfo) FlacManager.getMatInfo()).mld.deleteitem(n);
        ((MatInfo) FlacManager.getMatInfo()).mld.read(((MatInfo) FlacManager.getMatInfo()).matlist);

        // md stays null when the last material is deleted, and updateMatList then returns early
        // with an empty list.
        MatProp md = null;
        if ((((MatInfo) FlacManager.getMatInfo()).matlist.list != null) &&
                (((MatInfo) FlacManager.getMatInfo()).matlist.list.length > 0))
        {
            if (((MatInfo) FlacManager.getMatInfo()).matlist.list.length > n)
            { md = ((MatInfo) FlacManager.getMatInfo()).matlist.list[n]; }
            else { md = ((MatInfo) FlacManager.getMatInfo()).matlist.list[n - 1]; }
        }
        updateMatList(md); // select the material next to the deleted one

        ((MiniInfo) FlacManager.getMiniInfo()).updateMaterialLayers();

        FlacManager.getMainFrame().validate();
        FlacManager.getMainFrame().repaint();
        repaintView();
    } // deleteMaterial





    /**
     * Dispatches on the identity of the source button; any other source is ignored.
     */
    public void actionPerformed(ActionEvent e)
    {
        final Object source = e.getSource();

        if (source == bSetAll) { setAll(); }
        else if (source == bDatabase) { showDatabase(); }

        else if (source == bAddMat) { addMaterial(); }
        else if (source == bEditMat) { editMaterial(); }
        else if (source == bCloneMat) { cloneMaterial(); }
        else if (source == bDeleteMat) { deleteMaterial(); }
    } // actionPerformed



    /**
     * Mark-and-sweep using identity. Every material referenced by a layer is flagged, flags are
     * cleared for materials still in matlist, and layers whose material stays flagged get a fresh
     * unassigned entry. Layers with a null matprop are kept. Afterwards, ci equals the list index.
     */
    public void updateMaterialLayers()
    {
        // The list and the layers are re-fetched on each call, and every null list or array is
        // skipped.
        final MatListObject matlist = ((MatInfo) FlacManager.getMatInfo()).matlist;
        final MiniInfo mi = (MiniInfo) FlacManager.getMiniInfo();
        int i;

        // number the materials in list order
        if (matlist != null)
        {
            if (matlist.list != null)
            {
                // ci also drives the icon colour in MatCellRenderer, so it is renumbered before
                // the list is drawn.
                for (i = 0; i < matlist.list.length; i++) { matlist.list[i].ci = i; }
            }
        }

        if (mi.layermat != null)
        {
            // initialize all flags so we can test if material list item exists
            for (i = 0; i < mi.layermat.length; i++)
            {
                if (mi.layermat[i] == null) { continue; }
                if (mi.layermat[i].matprop != null) { mi.layermat[i].matprop.flagchange = true; }
            }

            if (matlist != null)
            {
                if (matlist.list != null) // reset flag in list
                {
                    for (i = 0; i < matlist.list.length; i++) { matlist.list[i].flagchange = false; }
                }
            }

            // any material layers to be removed from list?
            for (i = 0; i < mi.layermat.length; i++)
            {
                if (mi.layermat[i] == null) { continue; }
                if (mi.layermat[i].matprop == null) { continue; }
                // For example, a layer still pointing at a deleted MatProp keeps its flag and
                // becomes "Layer i" at its between-layer point.
                if (mi.layermat[i].matprop.flagchange) { mi.layermat[i] = new LayerMat("Layer " + i, mi.findPointBetweenLayers(i)); }
            }
        }
    } // updateMaterialLayers



    /**
     * Database and Create stay enabled at all times; the four buttons set here need a selected
     * row.
     */
    public void updateEnableButtons()
    {
        if (list == null) { return; }
        final int n = list.getSelectedIndex();
        bSetAll.setEnabled(n >= 0);

        bEditMat.setEnabled(n >= 0);
        bCloneMat.setEnabled(n >= 0);
        bDeleteMat.setEnabled(n >= 0);
    } // updateEnableButtons


    public void valueChanged(ListSelectionEvent e)
    {
        // Ignores intermediate events while a selection is still being dragged, so the buttons are
        // updated once the selection settles.
        if (e.getValueIsAdjusting()) { return; }

        updateEnableButtons();
    } // valueChanged



    public void mousePressed(final MouseEvent e)
    {
        // if no tool, and not right button
        if ((getViewport().getMouseTool() == 0) && ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == 0))
        {
            // A click with no row selected does nothing.
            int n = list.getSelectedIndex();
            if (n < 0) { return; }
            Object o = list.getSelectedValue();
            if (o == null) { return; }

            // Converts the click from screen to model coordinates before the assignment.
            final RVect pos = getVFPane2().mouseToReal(e);

            final MiniInfo mi = (MiniInfo) FlacManager.getMiniInfo();
            // A row whose text is "null" assigns no material at that point; any other row is cast
            // to MatProp.
            if (o.toString().equals("null"))
            {
                mi.assignNullMaterial(pos);
            }
            else
            {
                mi.assignMaterial(pos, (MatProp) o);
            }
            repaintView();
        }
        else { super.mousePressed(e); }
    } // mousePressed









    /**
     * Initialize the dialog. This allows the user to see the current model details.
     */
    public boolean init()
    {
        // Returns false before super.init when no MiniInfo exists, so the superclass is not
        // initialised in that case.
        final MiniInfo mi = (MiniInfo) FlacManager.getMiniInfo();
        if (mi == null) { return false; }

        if (!super.init()) { return false; }
        setStatus("Use the mouse to select a zone range or region.");
        // Orphaned layers are cleared before the snapshot, so cancel cannot bring back references
        // to deleted materials.
        updateMaterialLayers();

        updateMatList();
        mi.clearPlot();

        // update LayerMat copies; layers may have been cleared by updateMaterialLayers
        copyLayerMat = new LayerMat[mi.layermat.length];
        // Each non-null layer is cloned into a new array, so later replacements in mi.layermat do
        // not alter the snapshot.
        for (int i = 0; i < mi.layermat.length; i++)
        { copyLayerMat[i] = (mi.layermat[i] == null) ? null : (LayerMat) mi.layermat[i].clone(); }

        return true;
    } // init



    /**
     * Needs a prior init, because it reads copyLayerMat.
     */
    public void cancel()
    {
        final MiniInfo mi = (MiniInfo) FlacManager.getMiniInfo();

        // revert changes to backed up layers
        mi.layermat = new LayerMat[copyLayerMat.length];
        // Clones again from the snapshot, so the snapshot stays unchanged and cancel can be
        // repeated.
        for (int i = 0; i < copyLayerMat.length; i++)
        { mi.layermat[i] = (copyLayerMat[i] == null) ? null : (LayerMat) copyLayerMat[i].clone(); }
    } // cancel




    public void drawTools(Graphics g) { }



    /**
     * One shared panel is reused for every row, with its text and icon reset on each call.
     */
    class MatCellRenderer extends JPanel implements ListCellRenderer
    {
        JLabel l;

        public MatCellRenderer()
        {
            super(new GridLayout());
            l = new JLabel();
            add(l, BorderLayout.CENTER);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus)
        {
            // With index -1 it falls back to the selected row but updates only the colours, not
            // the text or icon.
            if (index == -1)
            {
                int i = list.getSelectedIndex();
                if (i == -1) { return this; }
                index = i;
            }
            else
            {
                // Reads the text from matlist by index and ignores value, so the row shows
                // whatever matlist holds at that index.
                l.setText(((MatInfo) FlacManager.getMatInfo()).matlist.list[index].toString());
                // color : offset 1 to skip null color
                l.setIcon(Display.EGAListIcons[1 + ((MatInfo) FlacManager.getMatInfo()).matlist.list[index].ci % 14]);
            }
            // Selection colours are copied from the list so the panel matches the list's normal
            // look.
            if (isSelected)
            { setBackground(list.getSelectionBackground()); l.setForeground(list.getSelectionForeground()); }
            else
            { setBackground(list.getBackground()); l.setForeground(list.getForeground()); }
            return this;
        } // getListCellRenderComponent
    } // class MatCellRenderer
} // class MatTool2
