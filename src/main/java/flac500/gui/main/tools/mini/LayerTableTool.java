package flac500.gui.main.tools.mini;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.VectTable;
import flac500.gui.kernel.plot.ViewPane;
import flac500.gui.kernel.plot.Viewport;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.JList2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.util.IVect;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * An interactive tool for marking boundary points. This tool is fundamentally
 * the <code>HorTableTool</code> with additional features to support multiple
 * variational tables.
 */
public class LayerTableTool extends HorTableTool implements MouseListener, MouseMotionListener, ActionListener, ListSelectionListener
{
	public final static String sLayerAdd = "Add/Move";
	public final static String sLayerDelete = "Delete";
	public final static String sLayerEdit = "Edit";

	public Color getLayerColor()
	{

		return VFPane2.ciLayer.getColor();
	}

	int layermode = 0; // 0: add

	// 1: delete
	// 2: edit
	DefaultListModel dlm;
	JList list;
	JScrollPane splist;

	VectTable movelayer = null;
	protected JRadioButton rbLayerAdd, rbLayerDelete, rbLayerEdit;
	public JPanel2 pLayerMode;

	/**
	 * The layer tool is an instance of the horizontal table
	 * tool.
	 */
	public LayerTableTool()
	{
		setName("Layer Table");
		setTitle("Layer Table tool");
		setHelpFile("layertool.htm");

		setTable(null);
		di.drawboundary = 1;
		di.drawinterface = 1;
		// Saves the boundary and interface drawing flags as the defaults.
		di.copyToDefault();

	}

	/**
	 * Creates layout, labels, and user interactive GUI elements.
	 */
	public void createTool()
	{
		super.createTool();

		// Drops the layout built by super.createTool; its pMode and pButton panels are reused
		// below.
		removeAll();		// 'delete' horizon table 'layout'

		splist = new JScrollPane(list = new JList2(dlm = new DefaultListModel()));

		list.setFixedCellWidth(5);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		splist.setBorder(BorderFactory.createTitledBorder("Layer boundaries"));
		list.addListSelectionListener(this);

		// Add select mode panel

		pLayerMode = new JPanel2(new GridLayout(3, 1));
		pLayerMode.setBorder(BorderFactory.createTitledBorder("Layer Mode"));

		pLayerMode.add(rbLayerAdd = new JRadioButton("Add/Move"));
		rbLayerAdd.setMnemonic('D');
		rbLayerAdd.addActionListener(this);

		pLayerMode.add(rbLayerDelete = new JRadioButton("Delete"));
		rbLayerDelete.setMnemonic('T');
		rbLayerDelete.addActionListener(this);

		pLayerMode.add(rbLayerEdit = new JRadioButton("Edit"));
		rbLayerEdit.setMnemonic('E');
		rbLayerEdit.addActionListener(this);

		new ButtonGroup2(rbLayerAdd, rbLayerDelete, rbLayerEdit);
		rbLayerAdd.setSelected(true);

		JPanel2 p1 = new JPanel2(new BorderLayout());
		p1.add(pLayerMode, BorderLayout.NORTH);
		p1.add(splist, BorderLayout.CENTER);
		p1.add(pMode, BorderLayout.SOUTH);

		setLayout(new BorderLayout());
		add(p1, BorderLayout.NORTH);
		add(pButton, BorderLayout.SOUTH);

		clear();
	}

	/**
	 * Starts tool and sets up list.
	 * @return <code>TRUE</code> if tool succesfully started
	 */
	public boolean init()
	{
		setTable(null);

		// There must be a MiniInfo object.
		if (FlacManager.getMiniInfo() == null)
		{
			return false;
		}

		if (!super.init())
		{
			return false;
		}

		// Cleared again after super.init, so the tool always starts with no current table.
		setTable(null);
		updateXRange();

		updateEnabled();

		dlm.removeAllElements();

		// The list holds the copy(id) result of each stored layer; the MiniInfo arrays are
		// replaced only in execute.
		VectTable[] layers = ((MiniInfo) FlacManager.getMiniInfo()).vtLayer0;

		if (layers != null)
		{
			for (int i = 0; i < layers.length; i++)
			{
				VectTable layer = new VectTable();
				layer = layers[i].copy(layers[i].id);
				dlm.addElement(layer);
			}

		}

		// Internal drawing stays off while this tool is open; cancel and execute turn it back on.
		getVFPane2().bDrawInternal = false;

		MiniInfo mi = (MiniInfo) FlacManager.getMiniInfo();
		mi.clearPlot();
		updateStatus();
		return true;
	}

	/**
	 * Sets current table to null.
	 */
	public void clear()
	{
		if (!isToolReady())
		{
			return;
		}

		super.clear();

	}

	/**
	 * Stops tool.
	 */
	public void cancel()
	{
		getVFPane2().bDrawInternal = true;
	}

	/**
	 * Applies variational model to MiniInfo.
	 */
	public void execute()
	{
		getVFPane2().bDrawInternal = true;

		MiniInfo mi = (MiniInfo) FlacManager.getMiniInfo();

		// An empty list clears both layer arrays and the layers on MiniInfo.
		if (dlm.getSize() == 0)
		{
			mi.vtLayer0 = null;
			mi.vtLayer = null;
			mi.setLayers(null);
		}
		else
		{
			// Sort first so setLayers receives layers in order with renumbered ids.
			sortList();

			VectTable[] layers = new VectTable[dlm.getSize()];

			for (int i = 0; i < dlm.getSize(); i++)
			{
				layers[i] = (VectTable) dlm.getElementAt(i);
			}

			mi.setLayers(layers);
		}
	}

	// Enable/disable various editing controls depending on mode.
	/**
	 * Updates all GUI components.
	 */
	public void updateEnabled()
	{
		// HorTableTool's point controls and the layer list are usable only in Edit mode; Add/Move
		// and Delete work directly on the plot.
		boolean enabled = rbLayerEdit.isSelected();
		rbAdd.setEnabled(enabled);
		rbDelete.setEnabled(enabled);
		bEditValue.setEnabled(enabled);
		list.setEnabled(enabled);
	}

	/**
	 * Sorts list by increasing depth.
	 */
	public void sortList()
	{
		if (dlm.getSize() == 0)
		{
			return;
		}

		// Force a recompute so getYMid reflects translations made since the last sort.
		for (int i = 0; i < dlm.getSize(); i++)
		{
			VectTable cur = (VectTable) dlm.getElementAt(i);
			cur.computeInfoForce();
		}

		boolean sorted = true;

		VectTable prev = (VectTable) dlm.getElementAt(0);

		for (int i = 1; i < dlm.getSize() && sorted; i++)
		{
			VectTable cur = (VectTable) dlm.getElementAt(i);
			sorted = prev.getYMid() <= cur.getYMid();
			prev = cur;
		}

		// Capture the selection before the model is emptied, then restore it once the items are
		// re-added.
		Object select = list.getSelectedValue();

		Object[] items = dlm.toArray();

		// Selection sort by getYMid, largest first; ids are then renumbered 1..n in the new order,
		// so a table's id changes whenever it moves past another.
		for (int i = 0; i < items.length - 1; i++)
		{

			int maxIdx = i;
			float maxY = ((VectTable) items[i]).getYMid();

			for (int j = i + 1; j < items.length; j++)
			{
				float yj = ((VectTable) items[j]).getYMid();

				if (maxY < yj)
				{
					maxIdx = j;
					maxY = yj;
				}
			}

			if (maxIdx != i)
			{
				Object swap = items[i];
				items[i] = items[maxIdx];
				items[maxIdx] = swap;
			}
		}

		dlm.removeAllElements();

		for (int i = 0; i < items.length; i++)
		{
			((VectTable) items[i]).id = (i + 1);
			dlm.addElement(items[i]);
		}

		if (select != null)
		{
			list.setSelectedValue(select, true);
		}
	}

	public void updateStatus()
	{
		switch (layermode)
		{
			case 0:
				FlacManager.setStatus("Click on model to insert a new layer. Click on node to drag existing layer up/down.");
				break;

			case 1:
				FlacManager.setStatus("Click on layer node to remove layer.");
				break;

			case 2:
				super.updateStatus();
				break;
		}
	}

	/**
	 * Finds vectortable with endpoint located at (x,y).
	 * @param e Mouse event.
	 */
	public VectTable findTag(MouseEvent e)
	{
		for (int i = 0; i < dlm.getSize(); i++)
		{
			VectTable t = (VectTable) dlm.getElementAt(i);

			// The first table in list order with an end node within 5 pixels of the mouse wins.
			if (t.pickEndNode(getViewport(), e.getX(), e.getY(), 5))
			{
				return t;
			}
		}

		return null;
	}

	/**
	 * Deletes layer at location pointed to by mouse.
	 * @param e Mouse event.
	 */
	public void deleteLayer(MouseEvent e)
	{
		VectTable t = findTag(e);

		if (t != null)
		{
			dlm.removeElement(t);
			repaintView();
		}
	}

	/**
	 * Adds layer to list at location pointed to by mouse.
	 * @param e Mouse event.
	 */
	public void addLayer(MouseEvent e)
	{
		VectTable t = findTag(e);

		if (t == null)
		{
			// Right click on empty space goes to HorTableTool's own handling.
			if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
			{
				super.mousePressed0(e);
			}
			else
			{
				RVect v = getVFPane2().mouseToReal(e);
				getViewport().snapper(v);

				// Left clicks outside the model's x range add nothing.
				if ((v.x < getModelMinX()) || (v.x > getModelMaxX()))
				{
					movelayer = null;
					return;
				}

				// The new table's pick end is its start node, so a following drag moves the table
				// by that node.
				movelayer = makeTable(v.y);
				movelayer.tnPickEnd = movelayer.getStart();

				dlm.addElement(movelayer);
				list.setSelectedValue(movelayer, true);
				repaintView();
			}
		}
		else
		{
			list.setSelectedValue(t, true);
			movelayer = t;

			// The picked end node's current y is the reference; for example y0 = -10 and a new y
			// of -15 shift the whole table by -5.
			float y0 = movelayer.tnPickEnd.v.y;
			float y;

			if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
			{
				y = Ui.editFloatDialog("Enter vertical level", "Y", e.getX(), e.getY(), y0, null);
			}
			else
			{
				RVect v = getVFPane2().mouseToReal(e);
				getViewport().snapper(v);
				y = v.y;
			}

			movelayer.translate(0.0f, y - y0);
			repaintView();
		}
	}

	/**
	 * Drags an already added layer using mouse.
	 * @param e Mouse event.
	 */
	public void dragLayer(MouseEvent e)
	{
		if (movelayer == null)
		{
			return;
		}

		RVect v = getVFPane2().mouseToReal(e);
		getViewport().snapper(v);
		// Only a vertical shift: the picked end node follows the snapped mouse y, and x never
		// changes.
		movelayer.translate(0, v.y - movelayer.tnPickEnd.v.y);
		repaintView();
	}

	// Change current table. Sync list.
	/**
	 * Changes current selected table.
	 * @param t Vector table.
	 */
	public void setTable(VectTable t)
	{
		super.setTable(t);
		// The list exists only after createTool, so calls made earlier change only the current
		// table.
		if (list == null)
		{
			return;
		}

		if (t == null)
		{
			list.setSelectedIndex(-1);
		}
		else
		{
			updateXRange();
			list.setSelectedValue(t, true);
		}
	}

	/**
	 * Selects layer at location pointed to by mouse as the current table.
	 * @param e Mouse event.
	 */
	public void editLayer(MouseEvent e)
	{
		VectTable t = findTag(e);

		// A click on nothing, or on the current table's node, goes to HorTableTool's point
		// editing.
		if (t == null || t == getTable())
		{
			super.mousePressed(e);
		}
		else
		{
			setTable(t);
		}
	}

	// When edit button is pressed, the current table is removed from the list, edited,
	// then replaced back in the list and the list is sorted again.
	/**
	 * Allows values of the currently selected table to be edited.
	 */
	public void editValues()
	{
		if (getTable() == null)
		{
			Ui.messageDialog("Edit failed", "No boundary table is selected for edit.\n"
				+ "Click on a layer boundary endpoint to select a table.\n");

			return;
		}

		dlm.removeElement(getTable());
		super.editValues();
		// The table is re-added at the end; sortList below moves it back into order and renumbers
		// ids.
		dlm.addElement(getTable());
		list.setSelectedValue(getTable(), true);
		sortList();
	}

	// If mouse hovers over a table's endpoint, a small rectangle is drawn around
	// the endpoint using IVect coordinates.
	/**
	 * Highlights table endpoint under location pointed to by mouse.
	 * @param e Mouse event.
	 */
	public boolean drawEndBox(MouseEvent e)
	{
		mousex0 = e.getX();
		mousey0 = e.getY();

		IVect ivNew = null;
		VectTable t = findTag(e);

		if (t != null)
		{
			ivNew = new IVect();
			getViewport().realToPort(t.tnPickEnd.v, ivNew);
		}

		// Same endpoint as last time: redrawing would XOR the box away, so keep it.
		if (ivOld != null && ivNew != null && (ivOld.x == ivNew.x) && (ivOld.y == ivNew.y))
		{
			return true;
		}

		// XOR drawing: drawing the same box twice erases it, so the old box is redrawn to remove
		// it and ivOld must always match what is on screen.
		Graphics g = getVFPane2().getGraphics();

		try
		{
			getViewport().setGraphics(g);

			g.setXORMode(getVFPane2().getBackgroundColor());
			getViewport();
			g.setColor(Viewport.ciControl.getColor());

			int r = ViewPane.markerBoxSize;

			if (ivOld != null)
			{
				g.drawRect(ivOld.x - r, ivOld.y - r, r + r, r + r);
			}

			if (ivNew != null)
			{
				g.drawRect(ivNew.x - r, ivNew.y - r, r + r, r + r);
			}

			// Restore paint mode before dispose so later drawing is not left in XOR.
			g.setPaintMode();
		}			finally
		{
			g.dispose();
		}

		ivOld = ivNew;
		// True only when an endpoint is under the mouse; Edit mode uses this to skip HorTableTool
		// hover handling.
		return ivOld != null;
	}

	/**
	 * mouseMoved calls mouseMoved from HorTableTool when the current mouse tool is not the default one (0).
	 */
	public void mouseMoved(MouseEvent e)
	{
		if (getViewport().getMouseTool() != 0)
		{
			super.mouseMoved(e);
			return;
		}

		switch (layermode)
		{
			// Add/Move falls through to Delete: both only highlight endpoints.
			case 0:

			case 1: // delete mode

				drawEndBox(e);
				break;

			case 2:

				if (!drawEndBox(e))
				{
					super.mouseMoved(e);
				}

				break;
		}
	}
	
	/**
	 * mousePressed calls mousePressed0 from HorTableTool when the current mouse tool is not the default one (0).
	 */
	public void mousePressed(MouseEvent e)
	{
		if (getViewport().getMouseTool() != 0)
		{
			super.mousePressed0(e);
			return;
		}

		switch (layermode)
		{
			case 0:
				addLayer(e);
				break;

			case 1:

				if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
				{
					super.mousePressed0(e);
				}
				else
				{
					deleteLayer(e);
				}

				break;

			case 2:

				editLayer(e);
				break;
		}
	}

	/**
	 * mouseDragged calls mouseDragged from HorTableTool when the current mouse tool is not the default one (0).
	 */
	public void mouseDragged(MouseEvent e)
	{
		if (getViewport().getMouseTool() != 0)
		{
			super.mouseDragged(e);
		}
		else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
		{
			;
		}
		else
		{
			switch (layermode)
			{
				case 0:

					dragLayer(e);

					break;
				case 1: // delete mode
					break;
				case 2: super.mouseDragged(e);
					break;
			}
		}
	}

	/**
	 * mouseReleased ignores the right mouse button, calls mouseReleased for HorTableTool when
	 * the current mouse tool is not the default one (0), and always sorts the list afterwards.
	 */
	public void mouseReleased(MouseEvent e)
	{
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
		{
			;
		}
		else
		{
			if (getViewport().getMouseTool() != 0)
			{
				super.mouseReleased(e);
			}
			else
			{
				switch (layermode)
				{
					case 0:

						// Apply the release position, then drop the moving layer so later drags do
						// nothing until the next press.
						dragLayer(e);
						movelayer = null;
						break;
					case 1: // delete mode
						break;
					case 2: super.mouseReleased(e);
						break;
				}
			}
		}

		// Always runs, even for the right button, so list order and ids follow any move.
		sortList();
	}

	/**
	 * Changes table when new selection is made from list menu.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		if (e.getValueIsAdjusting())
		{
			return;
		}

		VectTable t = (VectTable) list.getSelectedValue();

		// A cleared selection does not clear the current table.
		if (t != null)
		{
			setTable(t);
			repaintView();
		}
	}

	/**
	 * Runs when a button event is fired. layermode is based on which radiobutton (add, delete, edit)
	 * is pressed.
	 * @param e This button event is fired.
	 */
	public void actionPerformed(ActionEvent e)
	{

		if (e.getSource() == rbLayerAdd)
		{
			layermode = 0;
			setTable(null);
			updateEnabled();
			updateStatus();
			repaintView();
		}
		else if (e.getSource() == rbLayerDelete)
		{
			layermode = 1;
			setTable(null);
			updateEnabled();
			updateStatus();
			repaintView();
		}
		else if (e.getSource() == rbLayerEdit)
		{
			updateEnabled();
			layermode = 2;
			updateStatus();
			repaintView();
			// Entering Edit mode makes the list's selected layer the current table; Add/Move and
			// Delete clear it.
			setTable((VectTable) list.getSelectedValue());
		}
		else
		{
			super.actionPerformed(e);
			repaintView();
		}
	}

	public void drawLayers(Graphics g)
	{
		getViewport().setGraphics(g);

		for (int i = 0; i < dlm.getSize(); i++)
		{
			VectTable t = (VectTable) dlm.getElementAt(i);
			t.draw(getViewport(), false, getLayerColor());
		}
	}

	public void drawLayerTag(Graphics g)
	{
		// Endpoint markers are drawn only for the default mouse tool.
		if (getViewport().getMouseTool() != 0)
		{
			return;
		}

		getViewport().setGraphics(g);

		for (int i = 0; i < dlm.getSize(); i++)
		{
			VectTable t = (VectTable) dlm.getElementAt(i);

			g.setColor(getLayerColor());
			getViewport().drawBox(t.getStart().v, VFPane2.markerBoxSize);

			getViewport().drawBox(t.getEnd().v, VFPane2.markerBoxSize);
		}
	}

	/**
	 * Draws GUI components.
	 * @param g Graphics context.
	 */
	public void drawTools(Graphics g)
	{
		drawLayers(g);
		drawLayerTag(g);

		switch (layermode)
		{
			// The current table is drawn only in Edit mode.
			case 2: drawtable(g);
		}
	} // drawTools
}
