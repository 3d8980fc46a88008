/*
 * Shows and edits the geometry of one support element. setup copies an RSuppElem's central
 * gridpoint coordinates, width, segment count and angle into text boxes, and read parses those
 * boxes back into the same object. read takes whatever text the boxes hold, so it relies on setup
 * having filled them from the same support. Labels get their unit suffixes only in setup.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Edit dialog for an RSuppElem: central position, width, segment count and angle.
 */
public class SupportGeomDialog extends SwitchDialog 
	implements ActionListener
{

	/**
	 * Base label texts. setup appends a unit suffix to them, so the labels show only these names
	 * until setup first runs.
	 */
	public static final String sWidth  = "Support Width";
	public static final String sSeg    = "Segment Number";
	public static final String sAngle  = "Support Angle";
	public static final String sX      = "X-Coordinate";
	public static final String sY      = "Y-Coordinate";

	/**
	 * Entry boxes. Their text is read and written through each box's tf field.
	 */
	private InputBox iWidth;
	private InputBox iSeg;
	private InputBox iAngle;
	private InputBox iX;
	private InputBox iY;

	private JButton2 bFill;

	JLabel jlWidth;
	JLabel jlSeg;
	JLabel jlAngle;
	JLabel jlX;
	JLabel jlY;

	public SupportGeomDialog()
	{
		super("Support Geometry Parameters");
		setHelpFile("seprop.htm");

		// The 2x2 grid pairs each coordinate label with its box, one row per axis.
		JPanel2 jpCoord = new JPanel2(new GridLayout(2, 2));
		jpCoord.setBorder(BorderFactory.createTitledBorder("Central Position"));

		jlX = new JLabel(sX); 
		jlY = new JLabel(sY); 
		jpCoord.add(jlX);
		jpCoord.add(iX = new InputBox("", 2, 2));
		jpCoord.add(jlY);
		jpCoord.add(iY = new InputBox("", 2, 2));

		JPanel2 jpCross = new JPanel2(new GridLayout(3, 2));
		jpCross.setBorder(BorderFactory.createTitledBorder("Shape Control Parameters"));

		jlWidth = new JLabel(sWidth);
		jlSeg = new JLabel(sSeg);
		jlAngle = new JLabel(sAngle);
		jpCross.add(jlWidth);
		jpCross.add(iWidth = new InputBox("", 2, 2));
		jpCross.add(jlSeg);
		jpCross.add(iSeg = new InputBox("", 2, 2));
		jpCross.add(jlAngle);
		jpCross.add(iAngle = new InputBox("", 2, 2));

		JPanel2 pTop = new JPanel2(new BorderLayout());
		pTop.add(bFill = new JButton2("Default Values", "Assign sample values"), BorderLayout.CENTER);
		bFill.setMargin(0);
		bFill.addActionListener(this);

		// Shape controls go north, position in the center and the button south. pack then sizes
		// the dialog, which cannot be resized.
		JPanel2 p = (JPanel2)getContentPane();
		p.setBorder(BorderFactory.createTitledBorder(""));
		p.setLayout(new BorderLayout());
		p.add(jpCross, BorderLayout.NORTH);
		p.add(jpCoord, BorderLayout.CENTER);
		p.add(pTop, BorderLayout.SOUTH);

		setResizable(false);
		pack();
		finishMakingDialog();
	}

	public void actionPerformed(ActionEvent e)
	{
		super.actionPerformed(e);
		e.getActionCommand();
	}

	public void setup(Object object) 
	{
		// A null object leaves every field unchanged.
		if (object == null)
			return;

		// Unit labels are rebuilt on each setup so they show the current length unit name.
		jlX.setText(sX + " ["+FlacManager.getUnitInfo().getUnitName("L")+"]");
		jlY.setText(sY + " ["+FlacManager.getUnitInfo().getUnitName("L")+"]");
		jlWidth.setText(sWidth + " ["+FlacManager.getUnitInfo().getUnitName("L")+"]");
		jlAngle.setText(sAngle + " [ deg ]");

		RSuppElem supp = (RSuppElem)object;

		// With no central gridpoint, the coordinate boxes are left blank.
		if (supp.centralgp != null) {
			iX.tf.setText(""+supp.centralgp.x);
			iY.tf.setText(""+supp.centralgp.y);
		} else {
			iX.tf.setText("");
			iY.tf.setText("");
		}

		// Concatenating with an empty string turns each numeric field into its default text form.
		iWidth.tf.setText(""+supp.width);
		iSeg.tf.setText(""+supp.nseg);
		iAngle.tf.setText(""+supp.angle);
	}

	public void read(Object object) 
	{
		if (object == null)
			return;

		// Writes straight into supp.centralgp when the support has one; otherwise only the
		// shape parameters are stored.
		RSuppElem supp = (RSuppElem)object;

		// Coordinates are only stored when centralgp exists, so for a support without one any X or
		// Y text is ignored.
		if (supp.centralgp != null) {
			supp.centralgp.x = Convert.getFloat(iX.tf.getText());
			supp.centralgp.y = Convert.getFloat(iY.tf.getText());
		}

		supp.width = Convert.getFloat(iWidth.tf.getText());
		// The segment count is parsed as an integer, and the angle is stored in degrees, matching
		// the label set in setup.
		supp.nseg = Convert.getInt(iSeg.tf.getText());
		supp.angle = Convert.getFloat(iAngle.tf.getText());
	}

}
