/*
 * Edits a slope model with an interface as twelve vertices in four rows of three, and keeps six
 * parameter boxes in step with them. Mouse edits go through the superclass, then fixPoints and
 * updateInputToGeometry. Leaving a box runs updateGeometryToInput, which rebuilds every vertex
 * from all six values. commandGrid adds boundary fixities after the superclass commands.
 */
package flac500.gui.main.tools.vgrid;

import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;

public class Slope2Tool extends BlockTool implements FocusListener {
	JPanel2 pInput;
	InputBox ibSlope, ibHeight, ibHeightIface, ibDepth, ibLeft, ibRight;
	
	public Slope2Tool() {
		super();
		setName("Slope with interface");
		setHelpFile("vgridtool.htm");
	}
	
	public void createTool() {
		super.createTool();
		
		sDefaultModel = "mohr";
		
		pInput = new JPanel2(new GridLayout(7, 1));
		pInput.setBorder(BorderFactory.createTitledBorder("Parameters"));
		pInput.add(ibSlope = new InputBox("Slope", 2, 1));
		pInput.add(ibHeight = new InputBox("Height", 2, 2));
		pInput.add(ibHeightIface = new InputBox("Height Iface", 2, 2));
		pInput.add(ibDepth = new InputBox("Depth", 2, 2));
		pInput.add(ibLeft = new InputBox("Left", 2, 2));
		pInput.add(ibRight = new InputBox("Right", 2, 2));
		add(pInput, BorderLayout.SOUTH);
		
		ibSlope.tf.addFocusListener(this);
		ibHeight.tf.addFocusListener(this);
		ibHeightIface.tf.addFocusListener(this);
		ibDepth.tf.addFocusListener(this);
		ibLeft.tf.addFocusListener(this);
		ibRight.tf.addFocusListener(this);
	}
	
	public void focusGained(FocusEvent e) {
	}
	
	/**
	 * Leaving any parameter box rebuilds all vertices from every box, not only the one that was
	 * edited.
	 */
	public void focusLost(FocusEvent e) {
		updateGeometryToInput();
		repaintView();
	}
	
	public void updateInputToGeometry() {
		if (vlist.list.length == 0) return;
		ibLeft.tf.setText("" + (vlist.list[1].x - vlist.list[0].x));
		ibRight.tf.setText("" + (vlist.list[2].x - vlist.list[1].x));
		ibHeight.tf.setText("" + (vlist.list[9].y - vlist.list[3].y));
		ibHeightIface.tf.setText("" + (vlist.list[6].y - vlist.list[3].y));
		ibDepth.tf.setText("" + (vlist.list[3].y - vlist.list[0].y));
		// The slope is the angle of the lower slope edge, from vertex 4 to vertex 7, in degrees. A
		// vertical edge divides by zero, which gives infinity, and atan then returns 90.
		ibSlope.tf.setText("" + (float) (Math.atan((vlist.list[7].y - vlist.list[4].y) / (vlist.list[7].x - vlist.list[4].x)) * 180 / Math.PI));
	}

	public void updateGeometryToInput() {
		if (vlist.list.length == 0) return;
		float a = Convert.getFloat(ibSlope.tf.getText());
		float y3 = Convert.getFloat(ibHeight.tf.getText());
		float y2 = Convert.getFloat(ibHeightIface.tf.getText());
		float y1 = Convert.getFloat(ibDepth.tf.getText());
		float x1 = Convert.getFloat(ibLeft.tf.getText());
		float x2 = Convert.getFloat(ibRight.tf.getText());
		// dx is the horizontal run per unit of height, which is cot(a). For a slope of 45 degrees
		// dx is 1, so a Height of 10 puts vertex 10 at x1+10.
		float dx = (float) (1 / Math.tan(a * Math.PI / 180));
		vlist.list[0].set(0, 0);
		vlist.list[1].set(x1, 0);
		vlist.list[2].set(x1 + x2, 0);
		vlist.list[3].set(0, y1);
		vlist.list[4].set(x1, y1);
		vlist.list[5].set(x1 + x2, y1);
		vlist.list[6].set(0, y1 + y2);
		vlist.list[7].set(x1 + dx * y2, y1 + y2);
		vlist.list[8].set(x1 + x2, y1 + y2);
		vlist.list[9].set(0, y1 + y3);
		vlist.list[10].set(x1 + dx * y3, y1 + y3);
		vlist.list[11].set(x1 + x2, y1 + y3);
		// Vertex 7 is set to the interface height before fixIface projects it onto the slope line.
		fixIface();
		initBoundingBox();
		getVFPane3().resetView();
	}
	
	public boolean editGridDialog() {
		return true;
	}
	
	public boolean createGrid() {
		blocki = 2;
		blockj = 3;
		
		if (!super.createGrid2()) return false;
		// The blocks at indices 2 and 4 of the 2 by 3 block grid are hidden.
		glist.list[2].visible = false;
		glist.list[4].visible = false;
		// With boundmin.x 0 and boundmax.x 40, vertex 10 goes to x 30. If vertex 4 is at 20,
		// vertex 7 then goes to 25.
		vlist.list[10].x = boundmin.x / 4 + boundmax.x * 3 / 4;
		vlist.list[7].x = (vlist.list[4].x + vlist.list[10].x) / 2;
		updateInputToGeometry();
		
		return true;
	}

	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);
		fixPoints();
		updateInputToGeometry();
	}
	
	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		fixPoints();
		updateInputToGeometry();
	}
	
	public void mouseDragged(MouseEvent e) {
		super.mouseDragged(e);
		fixPoints();
		updateInputToGeometry();
	}
	
	/**
	 * Slides vertex 7 along the line from vertex 4 to vertex 10 to the fraction of height it sits
	 * at. With 4 at (20,10), 10 at (30,30) and 7.y at 20, u is 0.5 and 7.x becomes 25.
	 */
	public void fixIface() {
		float u = (vlist.list[7].y - vlist.list[4].y) / (vlist.list[10].y - vlist.list[4].y);
		vlist.list[7].x = vlist.list[4].x + u * (vlist.list[10].x - vlist.list[4].x);
	}
	
	public void fixPoints() {
		// The bottom row is pinned to y 0 and the left column to x 0 before any edit mode is
		// handled.
		vlist.list[0].y = 0;
		vlist.list[1].y = 0;
		vlist.list[2].y = 0;
		vlist.list[0].x = 0;
		vlist.list[3].x = 0;
		vlist.list[6].x = 0;
		switch (grideditmode) {
			case 1:
				initBoundingBox();
				break;
			// In mode 2, verti is the dragged vertex, and its coordinates are copied to its
			// neighbours so rows stay level and outer columns stay straight. Vertex 7 has no case:
			// its dragged y is kept and fixIface sets its x.
			case 2:
				switch (verti) {
					case 0: vlist.list[3].x = vlist.list[0].x;
						vlist.list[6].x = vlist.list[0].x;
						vlist.list[1].y = vlist.list[0].y;
						vlist.list[2].y = vlist.list[0].y;
						break;
					case 1: vlist.list[4].x = vlist.list[1].x;
						vlist.list[1].y = vlist.list[0].y;
						break;
					case 2: vlist.list[5].x = vlist.list[2].x;
						vlist.list[8].x = vlist.list[2].x;
						vlist.list[11].x = vlist.list[2].x;
						vlist.list[0].y = vlist.list[2].y;
						vlist.list[1].y = vlist.list[2].y;
						break;
					case 3: vlist.list[3].x = vlist.list[0].x;
						vlist.list[4].y = vlist.list[3].y;
						vlist.list[5].y = vlist.list[3].y;
						break;
					case 4: vlist.list[1].x = vlist.list[4].x;
						vlist.list[4].y = vlist.list[3].y;
						break;
					case 5: vlist.list[5].x = vlist.list[2].x;
						vlist.list[8].x = vlist.list[2].x;
						vlist.list[3].y = vlist.list[5].y;
						vlist.list[4].y = vlist.list[5].y;
						break;
					case 6: vlist.list[0].x = vlist.list[6].x;
						vlist.list[3].x = vlist.list[6].x;
						vlist.list[8].y = vlist.list[6].y;
						vlist.list[7].y = vlist.list[6].y;
						break;
					case 8: vlist.list[2].x = vlist.list[8].x;
						vlist.list[5].x = vlist.list[8].x;
						vlist.list[11].x = vlist.list[8].x;
						vlist.list[6].y = vlist.list[8].y;
						vlist.list[7].y = vlist.list[8].y;
						break;
					case 9: vlist.list[0].x = vlist.list[9].x;
						vlist.list[3].x = vlist.list[9].x;
						vlist.list[10].y = vlist.list[9].y;
						vlist.list[11].y = vlist.list[9].y;
						break;
					case 10: 
						// Vertex 10 keeps the height of the top row, so dragging it only moves the
						// slope crest sideways.
						vlist.list[10].y = vlist.list[9].y;
						break;
					case 11: vlist.list[2].x = vlist.list[11].x;
						vlist.list[5].x = vlist.list[11].x;
						vlist.list[8].x = vlist.list[2].x;
						vlist.list[9].y = vlist.list[11].y;
						vlist.list[10].y = vlist.list[11].y;
						break;
				}
				fixIface();
				break;
		}
	}
	
	public void commandGrid() {
		super.commandGrid();
		FlacManager.getBridgeInfo().commandPush("fix x y j=1");
		FlacManager.getBridgeInfo().commandPush("fix x i=1");
		// n is the last gridpoint column, which is 1 plus the zone counts of the first blocki size
		// entries. With sizes 8 and 8, n is 17.
		int n = 1;
		for (int i = 0; i < blocki; i++)
			n += slist.list[i].getSize();
		FlacManager.getBridgeInfo().commandPush("fix x i=" + n);
	}

	public boolean init() {
		// Readiness is read before verifyToolCreated runs, and super.init is called only when the
		// tool was not ready on entry.
		boolean ready = isToolReady();
		verifyToolCreated();
		if (!ready) return super.init();
		return true;
	}

}
