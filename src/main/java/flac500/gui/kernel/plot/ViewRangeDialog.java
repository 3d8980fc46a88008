/*
 * Edits a PlotPane's viewport either as a min/max range or as center, radius and orientation,
 * together with the static pan, zoom and rotation step settings. setup loads the pane's values
 * into cached fields and calls updateMode to show them. read calls updateMode to capture typed
 * text, then applies whichever form is active. The same four input boxes serve both forms and are
 * relabeled on each switch. lastMode records which form the boxes currently hold, so updateMode
 * knows how to read them before it refills them.
 */
package flac500.gui.kernel.plot;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.util.Convert;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;

//=====================================================
public class ViewRangeDialog
	extends SwitchDialog
	implements ActionListener
{
	/**
	 * These strings are both the radio button labels and the action commands matched in
	 * actionPerformed.
	 */
	public static final String sCenter = "Center-Radius";
	public static final String sRange = "Min/Max Range";
		
	/**
	 * The four boxes are shared by both input forms, and updateMode rewrites their labels each
	 * time the form changes.
	 */
	InputBox ibX1;
	InputBox ibY1;
	InputBox ibX2;
	InputBox ibY2;
	InputBox ibPan;
	InputBox ibScale;
	InputBox ibRot;

	JRadioButton rbCenter;
	JRadioButton rbRange;
	
	/**
	 * These cached values keep both forms' data across switches, so values typed in one form are
	 * not lost while the other form is shown.
	 */
	RVect min = new RVect();
	RVect max = new RVect();
	RVect cent = new RVect();
	float radius;
	float orient;
	
	public ViewRangeDialog()
	{
		super("View Parameters");
		JPanel2 panelInput = new JPanel2(new GridLayout(1,2));
		panelInput.setBorder(javax.swing.BorderFactory.
			createTitledBorder("Input by:"));
		panelInput.add(rbCenter = new JRadioButton(sCenter,true));
		rbCenter.addActionListener(this);
		panelInput.add(rbRange = new JRadioButton(sRange));
		rbRange.addActionListener(this);
		setHelpFile("view.htm");
		ButtonGroup2 bg = new ButtonGroup2(rbCenter,rbRange);

		
		JPanel2 panelRange = new JPanel2(new GridLayout(4,1));
		panelRange.setBorder(BorderFactory.
			createTitledBorder("View range:"));
		// The boxes are added in the order X1, X2, Y1, Y2, so in center mode ibX2 holds Center.y
		// and ibY1 holds Radius.
		panelRange.add(ibX1 = new InputBox("",2,2,15));
		panelRange.add(ibX2 = new InputBox("",2,2,15));
		panelRange.add(ibY1 = new InputBox("",2,2,15));
		panelRange.add(ibY2 = new InputBox("",2,2,15));

		JPanel2 panelStep = new JPanel2(new GridLayout(3,1));
		panelStep.setBorder(BorderFactory.
			createTitledBorder("Step key controls:"));
		panelStep.add(ibPan = new InputBox("Pan step",2,0,10));
		panelStep.add(ibScale = new InputBox("Zoom factor",2,0,10));
		panelStep.add(ibRot = new InputBox("Rotation step",2,1,10));
		
		JPanel2 panelRangeWrap = new JPanel2(new GridLayout(2,1));
		panelRangeWrap.add(panelRange);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panelInput,"North");
		getContentPane().add(panelRange,"Center");
		getContentPane().add(panelStep,"East");

		setResizable(false);
		pack();
		
		finishMakingDialog();
	}
	
	public void allowRotation(boolean rot)
	{
		rbRange.setEnabled(rot);
		rbCenter.setEnabled(rot);
		// Calling setSelected raises no ActionEvent, so the boxes are not relabeled here; setup
		// calls updateMode right after this.
		if (rot == false) rbRange.setSelected(true);
	}
	
	/**
	 * 0 means the boxes hold nothing to read back, 1 means range mode and 2 means center-radius
	 * mode; it records what the boxes currently hold.
	 */
	int lastMode = 0;
	
	public void updateMode()
	{
		// Read the boxes back under the mode they were showing before relabeling, so typed values
		// survive a mode switch. Nothing is read while lastMode is 0.
		if (lastMode == 1)
		{
			min.x = flac500.gui.util.Convert.getFloat(ibX1.tf.getText());
			max.x = flac500.gui.util.Convert.getFloat(ibX2.tf.getText());
			min.y = flac500.gui.util.Convert.getFloat(ibY1.tf.getText());
			max.y = flac500.gui.util.Convert.getFloat(ibY2.tf.getText());
		}
		else if (lastMode == 2)
		{
			cent.x = flac500.gui.util.Convert.getFloat(ibX1.tf.getText());
			cent.y = flac500.gui.util.Convert.getFloat(ibX2.tf.getText());
			// A negative radius is made positive and zero becomes 1, so "-3" is read as 3 and "0"
			// is read as 1.
			radius = Math.abs(flac500.gui.util.Convert.getFloat(ibY1.tf.getText()));
			if (radius == 0) radius = 1f;
			orient = flac500.gui.util.Convert.getFloat(ibY2.tf.getText());
		}
		// After saving the old form's values, the boxes are refilled for the newly selected form.
		// For example, switching from center to range stores the typed center and shows min/max.
		if (rbRange.isSelected())
		{
			lastMode = 1;
			ibX1.l.setText("Min.x");
			ibX2.l.setText("Max.x");
			ibY1.l.setText("Min.y");
			ibY2.l.setText("Max.y");
			ibX1.tf.setText(""+min.x);
			ibX2.tf.setText(""+max.x);
			ibY1.tf.setText(""+min.y);
			ibY2.tf.setText(""+max.y);
		}
		else
		{
			lastMode = 2;
			ibX1.l.setText("Center.x");
			ibX2.l.setText("Center.y");
			ibY1.l.setText("Radius");
			ibY2.l.setText("Orientation");
			ibX1.tf.setText(""+cent.x);
			ibX2.tf.setText(""+cent.y);
			ibY1.tf.setText(""+radius);
			ibY2.tf.setText(""+orient);
		}
		repaint();
	}
	
	//---------------------------------------------------------------------
	// setup:
	//   stdmethod to set up a view dialog with properties
	// params:
	//   o -- source object
	//---------------------------------------------------------------------
	public void setup(Object o)
	{
		// Any object that is not a PlotPane is ignored.
		if ((o instanceof PlotPane) == false) return;
		PlotPane p = (PlotPane)o;
		// An independent view disables both choices and forces range input.
		allowRotation(!p.viewport.view.independent);
		p.viewport.getLastView(min,max);
		cent.set(p.viewport.getRealCenter());
		radius = p.viewport.getRealRadius();
		// 57.29578 is 180/PI, so 1.5708 radians is shown as about 90 degrees.
		orient = p.viewport.getRealOrientation() * 57.29578f;
		// Resetting lastMode to 0 stops updateMode from overwriting the values just loaded with
		// stale text left in the boxes.
		lastMode = 0;
		updateMode();
		// The step values are static on PlotPane, so every pane shares them.
		ibPan.tf.setText(""+PlotPane.panstep);
		ibScale.tf.setText(""+PlotPane.scalefact);
		ibRot.tf.setText(""+PlotPane.rotstep);
	}
	
	//---------------------------------------------------------------------
	// read:
	//   stdmethod to read properties from a view dialog
	// params:
	//   o -- target object
	//---------------------------------------------------------------------
	public void read(Object o)
	{
		if ((o instanceof PlotPane) == false) return;
		PlotPane p = (PlotPane)o;
		// This call first stores the typed text in the cached fields according to lastMode, then
		// redisplays the same form.
		updateMode();
		if (lastMode == 1)
		{
			p.viewport.setView(min,max);
		}
		else
		{
			p.viewport.setRealCenter(cent);
			p.viewport.setRealRadius(radius);
			// 0.017453292 is PI/180, so an orientation of 90 degrees is stored as about 1.5708
			// radians.
			p.viewport.setRealOrientation(orient * 0.017453292f);
		}
		// These assignments change the static step settings for every PlotPane, not only p.
		PlotPane.panstep = flac500.gui.util.Convert.getFloat(ibPan.tf.getText());
		PlotPane.scalefact =
			flac500.gui.util.Convert.getFloat(ibScale.tf.getText());
		PlotPane.rotstep = flac500.gui.util.Convert.getFloat(ibRot.tf.getText());
	}
	
	//---------------------------------------------------------------------
	// actionPerformed:
	//---------------------------------------------------------------------
	public void actionPerformed(ActionEvent e)
	{
		String x = e.getActionCommand();
		// The radio buttons send their label text as the command, and any other command is passed
		// to SwitchDialog.
		if (x.equals(sCenter) || x.equals(sRange))
		{
			updateMode();
		}
		else super.actionPerformed(e);
	}
	
	//---------------------------------------------------------------------
	// main:
	// params:
	//   args -- vector of arguments
	//---------------------------------------------------------------------
	public static void main(String[] args)
	{
		PlotPane p = new PlotPane();
		ViewRangeDialog vrd = new ViewRangeDialog();
		vrd.setup(p);
		vrd.setVisible(true);
		vrd.read(p);
	}
	//---------------------------------------------------------------------
}
//=====================================================
