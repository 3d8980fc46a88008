/*
 * Settings panel for how DXF drawings are mapped: which two of the x, y and z axes form the
 * drawing plane, plus an offset and a scale for each drawn axis. Values load from the shared
 * pltcom fields, and the overlay file name from alicm. getChange gathers every changed value into
 * a single dxf command. runDirect instead shows the panel in a reusable modal dialog and, on OK,
 * hands the settings straight to ReadDXF.
 */
package flac500.gui.main.set;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.plot.ReadDXF;
import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.ToolBoxDialog;
import flac500.gui.main.com.alicm;
import flac500.gui.main.com.pltcom;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class DXFPane extends BasePane implements ActionListener {

	/* <dxf> */
	public static final String sAxis[] = { "x","y","z" };
	public static final String sX0= "X-Offset";
	public static final String sY0= "Y-Offset";
	public static final String sX1= "X-Scale"; 
	public static final String sY1= "Y-Scale"; 

	public static final String sReset = "Reset";
	public static final String sResetTip = "Fill in default values";

	/**
	 * Index 0, 1 and 2 in each array stands for the x, y and z axis of sAxis.
	 */
	public JRadioButton rbX[], rbY[];
	public InputBox ibX0, ibY0, ibX1, ibY1;
	public JButton2 bReset;
	
	/**
	 * xax and yax are 0-based axis indices; file0 holds the overlay name read at init, and file is
	 * compared against it.
	 */
	float x0, y0, x1, y1;
	int xax, yax;
	String file0, file;

	public DXFPane() { }

	public void createTool() {
	
		FlacManager.getMainFrame().showBusy(true);
	
		try {
			JPanel2 pTrans = new JPanel2(new GridLayout(3,1));		
			pTrans.add(ibX0 = new InputBox(sX0,2,2,15));
			pTrans.add(ibY0 = new InputBox(sY0,2,2,15));
			pTrans.add(ibX1 = new InputBox(sX1,2,2,15));
			pTrans.add(ibY1 = new InputBox(sY1,2,2,15));			

			JPanel2 pX = new JPanel2(new GridLayout(3,1));
			pX.setBorder(BorderFactory.createTitledBorder("X-Axis"));	
			JPanel2 pY = new JPanel2(new GridLayout(3,1));
			pY.setBorder(BorderFactory.createTitledBorder("Y-Axis"));
			ButtonGroup bgX = new ButtonGroup();
			ButtonGroup bgY = new ButtonGroup();

			rbX = new JRadioButton[3];
			rbY = new JRadioButton[3];
		
			// Each column has its own ButtonGroup, so one axis is chosen per column, and every
			// button reports to actionPerformed.
			for (int i = 0; i < 3; i++) {
				pX.add(rbX[i] = new JRadioButton(sAxis[i]+"  "));
				bgX.add(rbX[i]); rbX[i].addActionListener(this);
				pY.add(rbY[i] = new JRadioButton(sAxis[i]+"  "));
				bgY.add(rbY[i]); rbY[i].addActionListener(this);
			}

			rbX[0].setSelected(true); rbY[1].setSelected(true);
			
			JPanel2 pXY = new JPanel2(new GridLayout(1,2));
			pXY.setBorder(BorderFactory.createTitledBorder("Draw plane"));
			pXY.add(pX); pXY.add(pY);			

			JPanel2 p0 = new JPanel2(new GridLayout(4,1));
			p0.setBorder(BorderFactory.createTitledBorder("Transformations"));
			p0.add(ibX0); p0.add(ibY0); p0.add(ibX1); p0.add(ibY1);			
		
			bReset = new JButton2(sReset, sResetTip);
			bReset.addActionListener(this);
			JPanel2 pReset = new JPanel2(new FlowLayout());
			pReset.add(bReset);		

			setLayout(new BorderLayout());
			add(pXY,BorderLayout.WEST);
			add(p0,BorderLayout.CENTER); 
			add(pReset,BorderLayout.SOUTH);
		} finally {
			FlacManager.getMainFrame().showBusy(false);
		}
	}
	
	//Functionality
	
	public void updateEnabled() {
		// An axis chosen in one column is disabled in the other: with X on x, the Y column's x
		// button is greyed out, so the plane never uses one axis twice.
		for (int i = 0; i < 3; i++) {
			rbX[i].setEnabled(! rbY[i].isSelected());
			rbY[i].setEnabled(! rbX[i].isSelected());	
		}
	}

	public void initValues() {
		file0 = Convert.getString( alicm.ovrlafile );
		file = file0;		
	
		// pltcom stores 1-based axis numbers; subtracting 1 gives array indices, and setDXFReader
		// adds it back.
		xax = pltcom.ixdxf-1;
		yax = pltcom.jydxf-1;
		x0 = pltcom.xodxf;
		y0 = pltcom.yodxf;
		x1 = pltcom.xsdxf;
		y1 = pltcom.ysdxf;
	}
	
	public void fillInput() {
		ibX0.tf.setText(""+x0);
		ibY0.tf.setText(""+y0);	
		ibX1.tf.setText(""+x1);
		ibY1.tf.setText(""+y1);
		
		for (int i = 0; i < 3; i++) {
			rbX[i].setSelected(xax == i);
			rbY[i].setSelected(yax == i);
		}
			
		updateEnabled();
	}
	
	public void saveInput() {
		for (int i = 0; i < 3; i++) {
			if (rbX[i].isSelected()) xax = i;
			if (rbY[i].isSelected()) yax = i;
		}

		x0 = Convert.getFloat( ibX0.tf.getText() );
		y0 = Convert.getFloat( ibY0.tf.getText() );
		x1 = Convert.getFloat( ibX1.tf.getText() );
		y1 = Convert.getFloat( ibY1.tf.getText() );
	}

	public void getChange(SetList sl) {	
		
		//Plane
		
		
		StringBuffer sb = new StringBuffer();		
		// The plane token is emitted when either axis changed; for example, xax 0 and yax 2 give
		// xz.
		if (xax != pltcom.ixdxf-1 || yax != pltcom.jydxf-1)
			sb.append(sAxis[xax]+sAxis[yax]+" ");

		//Transformations
		
		if (x0 != pltcom.xodxf) 
			sb.append("xoff="+x0+" ");
		if (y0 != pltcom.yodxf) 
			sb.append("yoff="+y0+" ");			
		if (x1 != pltcom.xsdxf) 
			sb.append("xscale="+x1+" ");
		if (y1 != pltcom.ysdxf) 
			sb.append("yscale="+y1+" ");			
		// All changed settings go out as one dxf command, such as xz xoff=1.5, with a trailing
		// space.
		if (sb.length() > 0)
			sl.add("dxf", sb.toString());
				
		//Overlay file
		
		if (! file.equals(file0)) 
			sl.add("overlay filename", file);		
	}
	
	/**
	 * Only the widgets are reset; the fields change when saveInput next runs.
	 */
	public void resetInput() {
		ibX0.tf.setText("0.0");
		ibY0.tf.setText("0.0");	
		ibX1.tf.setText("1.0");
		ibY1.tf.setText("1.0");
		
		rbX[0].setSelected(true);
		rbY[1].setSelected(true);
		updateEnabled();
	}
		
	public void actionPerformed(ActionEvent e) {
		String x= e.getActionCommand();
		if (x.equals(sReset)) 
			resetInput();
		updateEnabled();
	}
	
	public void setDXFReader() {
		// The widgets are parsed into the fields first, so ReadDXF gets what the dialog shows
		// rather than what initValues loaded.
		saveInput();  //Save to local 
		ReadDXF.setPlane(xax+1,yax+1);
		ReadDXF.setTransform(x0,y0,x1,y1);
	}

	// Test

	public static void main(String args[]) {
		DXFPane p = new DXFPane();
		Ui.initialize();
		p.createTool(); 
		p.initValues(); p.fillInput();
		BoxDialog bd = new BoxDialog("DXF Settings", p, true, "Help text");
		bd.setVisible(true);
	}

	// Direct run

	public static BoxDialog bdDirect = null;	
	public static DXFPane dxfpaneDirect = null;

	public static void runDirect() {
		if (bdDirect == null) {
			bdDirect = new ToolBoxDialog("DXF Settings", 
				dxfpaneDirect = new DXFPane(), true, "setdxf.htm");
			bdDirect.setup();
			BasePane bp = (BasePane) bdDirect.getTopPane();	
			bp.init();
			bdDirect.pack();
			Ui.centerWindow(bdDirect);
			// On first creation the loaded values are replaced by defaults: zero offsets, unit
			// scales and the x-y plane.
			dxfpaneDirect.resetInput();
		}

		bdDirect.setVisible(true);

		// Settings reach ReadDXF only when the dialog reports OK.
		if (bdDirect.resultOkay()) 
			dxfpaneDirect.setDXFReader();
	}
	
}
