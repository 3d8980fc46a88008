/*
 * Holds the plot print and export settings as a lazily created shared instance and writes them to,
 * and reads them from, level-tagged text lines. executePrintSetup turns the current fields into
 * "set output", "set legend" and "set plot ..." commands, in that order, and pushes them to the
 * bridge obtained from FlacManager. A nested dialog copies the fields into its widgets in setup
 * and copies the widget state back in read. A small preview component draws the chosen sheet and
 * the shifted and scaled plot box. The outer fields are shared by the dialog, the preview refresh
 * and executePrintSetup, so they are edited through the dialog first and applied afterwards by
 * executePrintSetup.
 */
package flac500.gui.main.tools.flac.plot;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;
import flac500.gui.util.Parser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * plotmode uses one numbering throughout setup, read and executePrintSetup: 0 printer, 1 EMF, 2
 * clipboard, 3 PCX, 4 BMP, 5 JPEG, 6 Postscript, 7 DXF 16 color, 8 DXF 256 color.
 */
public class PlotPrintInfo {
	private int plotmode;
	/**
	 * Index 0 holds the X shift and index 1 the X scale, filled from the X-Shift and X-Scale boxes
	 * in printer and Postscript modes; the defaults are 0 and 1.
	 */
	private float imagex[] = new float[2];

	private float imagey[] = new float[2];

	/**
	 * Zero means no size: appendSize emits a size only when both values are positive, and
	 * saveState writes one when either is nonzero.
	 */
	private int bitmapheight;
	private int bitmapwidth;
	private boolean colormode;
	private boolean landscapemode;
	private boolean showlegend;
	private int papermode; // 0 US, 1 A3, 2 A4

	/**
	 * Base output name, "flac" by default; read sets it to null whenever port output is chosen.
	 */
	private String filename;

	/**
	 * Null means output goes to a file rather than a port.
	 */
	private String portname;

	/**
	 * Created on the first getInstance call; the public constructor can still make independent
	 * instances.
	 */
	private static PlotPrintInfo ppi = null;

	public static PlotPrintInfo getInstance() {
		if (ppi == null)
			ppi = new PlotPrintInfo();
		return ppi;
	}

	public PlotPrintInfo() {
		resetState();
	}

	/**
	 * Built on the first showDialog call and then kept, so the widgets are constructed only once.
	 */
	private HardCopyDialog hcd = null;

	/**
	 * These strings are both the widget labels and the action commands compared in
	 * actionPerformed, because a Swing button's action command defaults to its text; renaming a
	 * label changes which branch handles it.
	 */
	static public final String sClip = "Clipboard";

	static public final String sEMF = "Enhanced Metafile";

	static public final String sWin = "Printer";

	static public final String sBitmap = "Windows BMP";

	static public final String sPCX = "PCX";

	static public final String sJPEG = "JPEG";

	static public final String sDXF16 = "16 Color";

	static public final String sDXF256 = "256 Color";

	static public final String sPS = "Postscript";

	static public final String sGray = "Grayscale";

	static public final String sColor = "Color";

	static public final String sUS = "US: 8.5\" x 11\"";

	static public final String sA3 = "A3: 420mm x 297mm";

	static public final String sA4 = "A4: 210mm x 297mm";

	static public final String sLandscape = "Landscape";

	static public final String sPortrait = "Portrait";

	static public final String sCaption = "Show caption?";

	static public final String sPara = "Parameters";

	static public final String sPara2 = "(shift units 1/72\")";

	static public final String sXShift = "X-Shift";

	static public final String sYShift = "Y-Shift";

	static public final String sXScale = "X-Scale";

	static public final String sYScale = "Y-Scale";

	static public final String sXMin = "X-Min";

	static public final String sYMin = "Y-Min";

	static public final String sXMax = "X-Max";

	static public final String sYMax = "Y-Max";

	static public final String sPort = "Port";

	static public final String sFile = "File";

	static public final String sBrowse = "?";

	static public final String sBrowseTip = "Show file system dialog";

	/**
	 * Creates the dialog on first use, runs it with no argument and returns whatever its
	 * resultOkay reports.
	 */
	public boolean showDialog() {

		if (hcd == null)
			hcd = new HardCopyDialog();
		hcd.runDialog(null);
		return (hcd.resultOkay());
	}

	/**
	 * The defaults chosen here are exactly the values that saveState omits, so a restore, which
	 * calls this first, brings back any omitted entry.
	 */
	public void resetState() {
		plotmode = 0;
		imagex[0] = 0f;
		imagex[1] = 1f;
		imagey[0] = 0f;
		imagey[1] = 1f;
		bitmapwidth = 0;
		bitmapheight = 0;
		colormode = true;
		landscapemode = true;
		showlegend = true;
		papermode = 0;

		filename = "flac";
		portname = null;
	}

	/**
	 * Each line is "level tag value" ending in CRLF; for example, level 2 with plotmode 6 writes
	 * "2 plot 6". color, landscape and legend are written every time, while the other entries
	 * appear only when they differ from the defaults.
	 */
	public void saveState(BufferedWriter bw, int level) throws IOException {
		if (plotmode != 0) {
			bw.write("" + level + " " + "plot" + " " + plotmode + "\r\n");

		}
		if (imagex[0] != 0 || imagex[1] != 1) {
			bw.write("" + level + " " + "x" + " " + imagex[0] + "," + imagex[1]
					+ "\r\n");

		}
		if (imagey[0] != 0 || imagey[1] != 1) {
			bw.write("" + level + " " + "y" + " " + imagey[0] + "," + imagey[1]
					+ "\r\n");

		}
		if (bitmapwidth != 0 || bitmapheight != 0) {
			bw.write("" + level + " " + "size" + " " + bitmapwidth + ","
					+ bitmapheight + "\r\n");

		}
		bw.write("" + level + " " + "color" + " " + colormode + "\r\n");
		bw.write("" + level + " " + "landscape" + " " + landscapemode + "\r\n");

		bw.write("" + level + " " + "legend" + " " + showlegend + "\r\n");

		if (papermode != 0)
			bw.write("" + level + " " + "paper" + " " + papermode + "\r\n");

		// A port name takes precedence, so the filename line is written only when there is no port
		// and the name is not the default "flac".
		if (portname != null) {
			bw.write("" + level + " " + "port" + " " + portname + "\r\n");
		} else if (filename != null && !filename.equals("flac")) {
			bw.write("" + level + " " + "filename" + " " + filename + "\r\n");
		}
	}

	/**
	 * Resets the parser and every field, then reads lines at the given level and picks a case by
	 * the tag's position in tags; each case consumes the data and then calls resetLevel with the
	 * parser's current level.
	 */
	public void restoreState(Parser p, int level) throws IOException {
		// matchTag returns 0 for an unknown tag, otherwise the 1-based index
		String tags[] = { "plot", "x", "y", "size", "color", "landscape",
				"legend", "paper", "filename", "port" };
		p.reset();
		resetState();
		while (p.readyLine(level)) {
			switch (p.matchTag(tags, false)) {
			// An unknown tag is reported on stderr together with its line number and skipped, so
			// the rest of the block is still read.
			case 0:
				System.err.println("*** restoreState: ["
						+ p.getLineNum() + "]  Unknown tag ignored:"
						+ p.saveline);
				p.resetLevel(p.getLevel());
				break;
			case 1:
				plotmode = p.getDataInt();
				p.resetLevel(p.getLevel());
				break;
			case 2:
				// Replaces the array itself with the parsed list instead of copying values into
				// the existing array.
				imagex = p.getDataFloatList(2);
				p.resetLevel(p.getLevel());
				break;
			case 3:
				imagey = p.getDataFloatList(2);
				p.resetLevel(p.getLevel());
				break;
			// The size entry carries two ints in the order width, height, matching what saveState
			// writes.
			case 4: {
				int v[] = p.getDataIntList(2);
				p.resetLevel(p.getLevel());
				bitmapwidth = v[0];
				bitmapheight = v[1];
				break;
			}
			case 5:
				colormode = p.getDataBoolean();
				p.resetLevel(p.getLevel());
				break;
			case 6:
				landscapemode = p.getDataBoolean();
				p.resetLevel(p.getLevel());
				break;
			case 7:
				showlegend = p.getDataBoolean();
				p.resetLevel(p.getLevel());
				break;
			case 8:
				papermode = p.getDataInt();
				p.resetLevel(p.getLevel());
				break;
			case 9:
				filename = p.getDataText();
				p.resetLevel(p.getLevel());
				break;
			case 10:
				portname = p.getDataText();
				p.resetLevel(p.getLevel());
				break;

			}
		}
	}

	/**
	 * Adds the token " color" or " gray" to the device string.
	 */
	public void appendColor(StringBuffer sb) {
		if (colormode)
			sb.append(" color");
		else
			sb.append(" gray");
	}

	/**
	 * Example: a width of 800 with a height of 0 adds nothing, so the bridge command gets no size
	 * token.
	 */
	public void appendSize(StringBuffer sb) {
		if (bitmapwidth > 0 && bitmapheight > 0)
			sb.append(" size " + bitmapwidth + "," + bitmapheight);
	}

	/**
	 * Pushes up to three commands. Example: plotmode 4, gray output and a 640 by 480 size, with no
	 * port, gives "set output flac", then a legend command, then "set plot bmp gray size 640,480".
	 */
	public void executePrintSetup() {
		StringBuffer sb = new StringBuffer();
		String device = null;

		// If both the port and the file name are null, no output command is pushed.
		if (portname != null)
			FlacManager.getBridgeInfo().commandPush("set output " + portname);
		else if (filename != null)
			FlacManager.getBridgeInfo().commandPush("set output " + filename);

		if (showlegend)
			FlacManager.getBridgeInfo().commandPush("set legend on");
		else
			FlacManager.getBridgeInfo().commandPush("set legend off");

		switch (plotmode) {
		case 0:
			sb.append("windows");
			appendColor(sb);
			// The rectangle is added only when both scales are positive; the defaults give "plot
			// windows color 0.0 0.0 1.0 1.0".
			if (imagex[1] > 0 && imagey[1] > 0)
				sb.append(" " + imagex[0] + " " + imagey[0] + " " + imagex[1]
						+ " " + imagey[1]);
			device = "plot " + sb.toString();
			break;
		case 1:
			sb.append("emf");
			appendColor(sb);
			appendSize(sb);
			device = "plot " + sb.toString();
			break;
		case 2:
			sb.append("clipboard");
			appendColor(sb);
			device = "plot " + sb.toString();
			break;
		case 3:
			sb.append("pcx");
			appendColor(sb);
			appendSize(sb);
			device = "plot " + sb.toString();
			break;
		case 4:
			sb.append("bmp");
			appendColor(sb);
			appendSize(sb);
			device = "plot " + sb.toString();
			break;
		case 5:
			sb.append("jpg");
			appendColor(sb);
			appendSize(sb);
			device = "plot " + sb.toString();
			break;
		// The rotation is 90 for landscape and 0 for portrait, and any papermode other than 1 or 2
		// falls back to US. With landscape A4 and the default box this gives "plot postscript
		// color a4 0.0 0.0 1.0 1.0 90".
		case 6: {
			int rot = 90;
			if (!landscapemode)
				rot = 0;
			sb.append("postscript");
			appendColor(sb);
			if (papermode == 1)
				sb.append(" a3");
			else if (papermode == 2)
				sb.append(" a4");
			else
				sb.append(" a_us");
			sb.append(" " + imagex[0] + " " + imagey[0] + " " + imagex[1] + " "
					+ imagey[1] + " " + rot);
			device = "plot " + sb.toString();
			break;
		}
		// The DXF devices take no color, size or box tokens.
		case 7:
			device = "plot dxf 16";
			break;
		case 8:
			device = "plot dxf 256";
			break;
		}

		// For a plotmode outside 0..8 the device stays null, and only the output and legend
		// commands are sent.
		if (device != null)
			FlacManager.getBridgeInfo().commandPush("set " + device);
	}

	/**
	 * Inner class that reads and writes the enclosing instance's fields directly, so the dialog
	 * and the outer settings share one state.
	 */
	public class HardCopyDialog extends SwitchDialog implements ActionListener,
			FocusListener {
		JRadioButton rbWin;
		JRadioButton rbEMF;
		JRadioButton rbClip;

		JRadioButton rbDXF16;
		JRadioButton rbDXF256;

		JRadioButton rbPS;
		JRadioButton rbPCX;
		JRadioButton rbBitmap;
		JRadioButton rbJPEG;

		JRadioButton rbUS;
		JRadioButton rbA3;
		JRadioButton rbA4;

		JRadioButton rbGray;
		JRadioButton rbColor;

		JRadioButton rbLandscape;
		JRadioButton rbPortrait;

		JCheckBox cbLegend;
		JCheckBox cbPara;

		InputBox ibX1;
		InputBox ibX2;
		InputBox ibY1;
		InputBox ibY2;

		PaperGraph papermodegraph;

		JButton2 bBrowse;

		JRadioButton rbPort;
		JRadioButton rbFile;
		JComboBox cobOutput;

		/**
		 * Extension for the selected format, set by updateEnabled; it is null for printer and
		 * clipboard, which also disables the File button.
		 */
		String fileext;
		InputBox ibFile;

		public HardCopyDialog() {
			super("Print setup");
			createTool();
		}

		/**
		 * Shows the busy indicator while the widgets are built and clears it in the finally block,
		 * even if building throws. Enabling, parameter text and destination enabling are refreshed
		 * before pack, so the dialog is sized with its final visibility.
		 */
		public void createTool() {
			FlacManager.getMainFrame().showBusy(true);
			try {
				JPanel2 p1a = new JPanel2(new GridLayout(3, 1));
				p1a.setBorder(BorderFactory.createTitledBorder("Windows"));
				p1a.add(rbWin = new JRadioButton(sWin, true));
				rbWin.addActionListener(this);
				p1a.add(rbEMF = new JRadioButton(sEMF));
				rbEMF.addActionListener(this);
				p1a.add(rbClip = new JRadioButton(sClip));
				rbClip.addActionListener(this);

				JPanel2 p1b = new JPanel2(new GridLayout(3, 1));
				p1b.setBorder(BorderFactory.createTitledBorder("Bitmap"));
				p1b.add(rbPCX = new JRadioButton(sPCX));
				rbPCX.addActionListener(this);
				p1b.add(rbBitmap = new JRadioButton(sBitmap));
				rbBitmap.addActionListener(this);
				p1b.add(rbJPEG = new JRadioButton(sJPEG));
				rbJPEG.addActionListener(this);

				JPanel2 p2a = new JPanel2(new GridLayout(1, 1));
				p2a.setBorder(BorderFactory.createTitledBorder("Vectormaps"));
				p2a.add(rbPS = new JRadioButton(sPS));
				rbPS.addActionListener(this);

				JPanel2 p2b = new JPanel2(new GridLayout(2, 1));
				p2b.setBorder(BorderFactory.createTitledBorder("AutoCAD DXF"));
				p2b.add(rbDXF16 = new JRadioButton(sDXF16));
				rbDXF16.addActionListener(this);
				p2b.add(rbDXF256 = new JRadioButton(sDXF256));
				rbDXF256.addActionListener(this);

				new ButtonGroup2(rbWin, rbEMF, rbClip, rbPCX, rbBitmap, rbJPEG,
						rbPS, rbDXF16, rbDXF256);

				JPanel2 pFormat = new JPanel2(new BorderLayout());
				pFormat.setBorder(BorderFactory
						.createTitledBorder("Output formats"));

				JPanel2 p1;
				pFormat.add(p1 = new JPanel2(new GridLayout(1, 2)),
						BorderLayout.CENTER);
				p1.add(p1a);
				p1.add(p1b);

				JPanel2 p2;
				pFormat.add(p2 = new JPanel2(new GridLayout(1, 2)),
						BorderLayout.SOUTH);
				p2.add(p2a);
				p2.add(p2b);

				JPanel2 p3 = new JPanel2(new BorderLayout());
				p3.add(rbFile = new JRadioButton(sFile), BorderLayout.WEST);
				rbFile.addActionListener(this);

				p3.add(ibFile = new InputBox("", 0, 0), BorderLayout.CENTER);
				p3.add(
						bBrowse = new JButton2(sBrowse, this, sBrowseTip, ' '),
						BorderLayout.EAST);
				bBrowse.setMargin(0);

				JPanel2 p4 = new JPanel2(new BorderLayout());
				p4.add(rbPort = new JRadioButton(sPort, true),
						BorderLayout.WEST);
				rbPort.addActionListener(this);
				p4.add(cobOutput = new JComboBox(), BorderLayout.CENTER);
				new ButtonGroup2(rbPort, rbFile);

				// The port list is fixed; setup matches a stored port name against these items
				// with equals.
				cobOutput.addItem("lpt1");
				cobOutput.addItem("lpt2");
				cobOutput.addItem("com1");
				cobOutput.addItem("com2");

				JPanel2 pDest = new JPanel2(new BorderLayout());
				pDest.setBorder(BorderFactory.createTitledBorder("Destination"));
				pDest.add(p4, BorderLayout.NORTH);
				pDest.add(p3, BorderLayout.CENTER);

				JPanel2 pAppear = new JPanel2(new GridLayout(2, 1));
				pAppear.setBorder(BorderFactory.createTitledBorder("Appearance"));
				pAppear.add(rbGray = new JRadioButton("Grayscale"));
				rbGray.addActionListener(this);
				pAppear.add(rbColor = new JRadioButton("Color", true));
				rbColor.addActionListener(this);

				new ButtonGroup2(rbGray, rbColor);

				JPanel2 pOrient = new JPanel2(new GridLayout(2, 1));
				pOrient.setBorder(BorderFactory.createTitledBorder("Orientation"));
				pOrient.add(rbLandscape = new JRadioButton(sLandscape, true));
				rbLandscape.addActionListener(this);
				pOrient.add(rbPortrait = new JRadioButton(sPortrait));
				rbPortrait.addActionListener(this);

				new ButtonGroup2(rbLandscape, rbPortrait);

				JPanel2 pPaper = new JPanel2(new GridLayout(3, 1));
				pPaper.setBorder(BorderFactory.createTitledBorder("Paper"));
				pPaper.add(rbUS = new JRadioButton(sUS, true));
				rbUS.addActionListener(this);
				pPaper.add(rbA3 = new JRadioButton(sA3));
				rbA3.addActionListener(this);
				pPaper.add(rbA4 = new JRadioButton(sA4));
				rbA4.addActionListener(this);

				new ButtonGroup2(rbUS, rbA3, rbA4);

				JPanel2 pPaperGraph = new JPanel2(new BorderLayout());
				pPaperGraph.setBorder(BorderFactory.createTitledBorder("Layout"));
				pPaperGraph.add(papermodegraph = new PaperGraph(),
						BorderLayout.CENTER);

				JPanel2 pPaper2 = new JPanel2(new BorderLayout());
				pPaper2.add(pPaper, BorderLayout.WEST);
				pPaper2.add(pPaperGraph, BorderLayout.CENTER);

				JPanel2 pPara = new JPanel2(new GridLayout(3, 2));
				pPara.setBorder(BorderFactory.createEtchedBorder());
				pPara.add(cbPara = new JCheckBox(sPara));
				cbPara.addActionListener(this);
				pPara.add(new JLabel(sPara2));

				// In bitmap modes the X1 and X2 boxes are reused for width and height; in printer
				// and Postscript modes the four boxes hold shifts and scales, and updateEnabled
				// relabels them to match.
				pPara.add(ibX1 = new InputBox(sXShift, 2, 0, 5));
				ibX1.tf.setText("0");
				ibX1.tf.addFocusListener(this);
				pPara.add(ibY1 = new InputBox(sYShift, 2, 0, 5));
				ibY1.tf.setText("0");
				ibY1.tf.addFocusListener(this);

				pPara.add(ibX2 = new InputBox(sXScale, 2, 0, 5));
				ibX2.tf.setText("1");
				ibX2.tf.addFocusListener(this);
				pPara.add(ibY2 = new InputBox(sYScale, 2, 0, 5));
				ibY2.tf.setText("1");
				ibY2.tf.addFocusListener(this);

				JPanel2 pa = new JPanel2(new BorderLayout());
				pa.add(pFormat, BorderLayout.CENTER);
				pa.add(pDest, BorderLayout.SOUTH);

				JPanel2 pb = new JPanel2(new GridLayout(1, 2));
				pb.add(pAppear);
				pb.add(pOrient);
				JPanel2 pb2 = new JPanel2(new BorderLayout());
				pb2.add(pb, BorderLayout.NORTH);
				pb2
						.add(cbLegend = new JCheckBox(sCaption),
								BorderLayout.CENTER);

				JPanel2 pc = new JPanel2(new BorderLayout());
				pc.add(pb2, BorderLayout.NORTH);

				pc.add(pPaper2, BorderLayout.CENTER);
				pc.add(pPara, BorderLayout.SOUTH);

				getContentPane().setLayout(new BorderLayout());

				getContentPane().add(pc, BorderLayout.EAST);
				getContentPane().add(pa, BorderLayout.CENTER);
				updateEnabled();
				updatePara();
				updateEnabled2();
				pack();
				finishMakingDialog();
			} finally {
				FlacManager.getMainFrame().showBusy(false);
			}
		}

		@Override
		public void setup(Object o) {
			rbWin.setSelected(plotmode == 0);

			rbEMF.setSelected(plotmode == 1);
			rbClip.setSelected(plotmode == 2);
			rbPCX.setSelected(plotmode == 3);
			rbBitmap.setSelected(plotmode == 4);
			rbJPEG.setSelected(plotmode == 5);
			rbPS.setSelected(plotmode == 6);
			rbDXF16.setSelected(plotmode == 7);
			rbDXF256.setSelected(plotmode == 8);
			cbLegend.setSelected(showlegend);
			ibFile.tf.setText(filename);
			// read keeps a port name only for port output, so the Port or File button is set to
			// match it.
			if (portname != null)
				rbPort.setSelected(true);
			else
				rbFile.setSelected(true);
			// If no item equals the stored port name, the combo's current selection is left
			// unchanged.
			if (portname != null)
				for (int i = 0; i < cobOutput.getItemCount(); i++)
					if (cobOutput.getItemAt(i).equals(portname))
						cobOutput.setSelectedIndex(i);

			rbGray.setSelected(!colormode);
			rbColor.setSelected(colormode);
			rbPortrait.setSelected(!landscapemode);
			rbLandscape.setSelected(landscapemode);
			rbUS.setSelected(papermode == 0);
			rbA3.setSelected(papermode == 1);
			rbA4.setSelected(papermode == 2);

			updateEnabled();
			updatePara();
			updatePaperSize();

		}

		@Override
		public void read(Object o) {

			filename = ibFile.tf.getText();
			// A selected and enabled Port button means port output. The port name is the combo's
			// selected item, converted to text.
			if (rbPort.isSelected() && rbPort.isEnabled()) {
				filename = null;
				portname = "" + cobOutput.getSelectedItem();
			} else
				portname = null;

			if (rbA3.isSelected())
				papermode = 1;
			else if (rbA4.isSelected())
				papermode = 2;
			else
				papermode = 0;

			colormode = rbColor.isSelected();
			landscapemode = rbLandscape.isSelected();

			showlegend = cbLegend.isSelected();

			// If none of the format buttons is selected, plotmode keeps its previous value.
			if (rbWin.isSelected())
				plotmode = 0;

			else if (rbEMF.isSelected())
				plotmode = 1;
			else if (rbClip.isSelected())
				plotmode = 2;
			else if (rbPCX.isSelected())
				plotmode = 3;
			else if (rbBitmap.isSelected())
				plotmode = 4;
			else if (rbJPEG.isSelected())
				plotmode = 5;
			else if (rbPS.isSelected())
				plotmode = 6;
			else if (rbDXF16.isSelected())
				plotmode = 7;
			else if (rbDXF256.isSelected())
				plotmode = 8;

			// Clipboard is grouped with the bitmap formats here, so its width and height come from
			// the X boxes. EMF and DXF read no parameters, which leaves the stored size and box
			// untouched.
			if (rbBitmap.isSelected() || rbClip.isSelected()
					|| rbJPEG.isSelected() || rbPCX.isSelected()) {
				bitmapwidth = Convert.getInt(ibX1.tf.getText());
				bitmapheight = Convert.getInt(ibX2.tf.getText());
			} else if (rbPS.isSelected() || rbWin.isSelected()) {
				imagex[0] = Convert.getFloat(ibX1.tf.getText());
				imagex[1] = Convert.getFloat(ibX2.tf.getText());
				imagey[0] = Convert.getFloat(ibY1.tf.getText());
				imagey[1] = Convert.getFloat(ibY2.tf.getText());
			}

		}

		/**
		 * Passes the selected paper and orientation to the preview, then redraws the box; if no
		 * paper button is selected, the preview keeps its previous paper.
		 */
		public void updatePaperSize() {
			// The preview uses the values as they are typed, without copying them into the outer
			// fields before the dialog is accepted.
			if (rbUS.isSelected())
				papermodegraph.setPaper(0, rbLandscape.isSelected());
			else if (rbA3.isSelected())
				papermodegraph.setPaper(1, rbLandscape.isSelected());
			else if (rbA4.isSelected())
				papermodegraph.setPaper(2, rbLandscape.isSelected());

			updateBox();

		}

		/**
		 * In printer and Postscript modes the box follows the typed text; otherwise it shows the
		 * stored imagex and imagey values.
		 */
		private void updateBox() {
			if (rbPS.isSelected() || rbWin.isSelected())
				papermodegraph.setBox(Convert.getFloat(ibX1.tf.getText()),
						Convert.getFloat(ibY1.tf.getText()),
						Convert.getFloat(ibX2.tf.getText()),
						Convert.getFloat(ibY2.tf.getText()));
			else
				papermodegraph.setBox(imagex[0], imagey[0], imagex[1], imagey[1]);
		}

		/**
		 * Loads the boxes from the stored fields for the selected format, so switching formats
		 * shows that format's values. For example, switching to BMP with no size set shows "0" in
		 * both visible boxes. In bitmap modes the Y boxes keep their old text but are hidden by
		 * updateEnabled.
		 */
		public void updatePara() {
			if (rbPS.isSelected() || rbWin.isSelected()) {
				ibX1.tf.setText("" + imagex[0]);
				ibY1.tf.setText("" + imagey[0]);
				ibX2.tf.setText("" + imagex[1]);
				ibY2.tf.setText("" + imagey[1]);

			} else if (rbBitmap.isSelected() || rbClip.isSelected()
					|| rbJPEG.isSelected() || rbPCX.isSelected()) {
				ibX1.tf.setText("" + bitmapwidth);
				ibX2.tf.setText("" + bitmapheight);
			} else {
				ibX1.tf.setText("");
				ibX2.tf.setText("");
				ibY1.tf.setText("");
				ibY2.tf.setText("");
			}

		}

		/**
		 * Orientation, paper and the preview are enabled only for Postscript, and the color choice
		 * is disabled for DXF. It then derives fileext, limits port output to Postscript and PCX,
		 * and rewrites the file name's extension.
		 */
		public void updateEnabled() {
			boolean b;
			b = rbPS.isSelected();
			rbLandscape.setEnabled(b);
			rbPortrait.setEnabled(b);

			rbUS.setEnabled(b);
			rbA3.setEnabled(b);
			rbA4.setEnabled(b);
			papermodegraph.setEnabled(b);

			b = !rbDXF16.isSelected() && !rbDXF256.isSelected();
			rbColor.setEnabled(b);
			rbGray.setEnabled(b);

			if (rbBitmap.isSelected())
				fileext = ".bmp";
			else if (rbEMF.isSelected())
				fileext = ".emf";
			else if (rbJPEG.isSelected())
				fileext = ".jpg";
			else if (rbPCX.isSelected())
				fileext = ".pcx";
			else if (rbPS.isSelected())
				fileext = ".eps";
			else if (rbDXF16.isSelected() || rbDXF256.isSelected())
				fileext = ".dxf";
			else {
				// This branch covers printer and clipboard. For clipboard, Port is selected here,
				// but the next step switches it to File, because Port is not allowed for
				// clipboard; File then ends up selected yet disabled, since fileext is null.
				fileext = null;
				if (!rbWin.isSelected())
					rbPort.setSelected(true);
			}

			b = rbPS.isSelected() || rbPCX.isSelected();
			rbPort.setEnabled(b);
			if (!b && !rbWin.isSelected())
				rbFile.setSelected(true);

			rbFile.setEnabled(fileext != null);

			// Drops everything from the first dot onward, uses "flac" when nothing is left, and
			// appends the new extension; for example, "out.plot.eps" becomes "out.jpg" when JPEG
			// is chosen.
			String x = ibFile.tf.getText();
			int p = x.indexOf(".");
			String x2;
			if (p == -1)
				x2 = x;
			else
				x2 = x.substring(0, p);

			if (x2.equals(""))
				x2 = "flac";
			if (fileext == null)
				ibFile.tf.setText(x2);
			else
				ibFile.tf.setText(x2 + fileext);

			b = !rbClip.isSelected() && !rbWin.isSelected();
			b = cbPara.isSelected();
			// The four boxes are editable only while the Parameters box is checked.
			ibX1.setEnabled(b);
			ibX2.setEnabled(b);
			ibY1.setEnabled(b);
			ibY2.setEnabled(b);
			updateEnabled2();
			// Bitmap formats show just two boxes labelled Width and Height. Printer and Postscript
			// show all four with shift and scale labels. Every other format, clipboard included,
			// hides the whole parameter section, checkbox and all.
			if (rbBitmap.isSelected() || rbJPEG.isSelected()
					|| rbPCX.isSelected()) {
				cbPara.setVisible(true);
				ibX1.setVisible(true);
				ibX2.setVisible(true);
				ibY1.setVisible(false);
				ibY2.setVisible(false);
				ibX1.l.setText("Width");
				ibX2.l.setText("Height");
			} else {
				b = rbPS.isSelected() || rbWin.isSelected();
				cbPara.setVisible(b);
				ibX1.setVisible(b);
				ibX2.setVisible(b);
				ibY1.setVisible(b);
				ibY2.setVisible(b);
				if (b) {
					String x1 = "";
					String y1 = "";
					String xScale = "";
					String yScale = "";

					if (rbPS.isSelected() || rbWin.isSelected()) {
						x1 = "X-Shift";
						y1 = "Y-Shift";
						xScale = "X-Scale";
						yScale = "Y-Scale";
					}
					ibX1.l.setText(x1);
					ibY1.l.setText(y1);
					ibX2.l.setText(xScale);
					ibY2.l.setText(yScale);
				}
			}

		}

		/**
		 * The combo follows the Port button, while the file box and browse button need File
		 * selected and a format other than clipboard or printer.
		 */
		public void updateEnabled2() {
			cobOutput.setEnabled(rbPort.isSelected());
			ibFile.setEnabled(rbFile.isSelected() && !rbClip.isSelected()
					&& !rbWin.isSelected());
			bBrowse.setEnabled(rbFile.isSelected() && !rbClip.isSelected()
					&& !rbWin.isSelected());
		}

		public void focusGained(FocusEvent e) {
		}

		/**
		 * When a parameter box loses focus in Postscript mode, the preview is redrawn with the
		 * typed values.
		 */
		public void focusLost(FocusEvent e) {
			if (rbPS.isSelected()) {
				updateBox();
			}
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			super.actionPerformed(e);
			String x = e.getActionCommand();
			if (x.equals(sClip) || x.equals(sEMF) || x.equals(sWin)
					|| x.equals(sDXF16) || x.equals(sDXF256) || x.equals(sPS)
					|| x.equals(sPara) || x.equals(sBitmap) || x.equals(sPCX)
					|| x.equals(sJPEG)) {
				updateEnabled();
				updatePara();
			} else if (x.equals(sUS) || x.equals(sA3) || x.equals(sA4)
					|| x.equals(sLandscape) || x.equals(sPortrait)) {
				updatePaperSize();

			} else if (x.equals(sPort) || x.equals(sFile))
				updateEnabled2();
			else if (x.equals(sBrowse)) {
				String fn = Ui.openLoadFileDialog("Save plot", "*" + fileext,
						fileext, true);
				// If the file dialog returns null, the typed name is kept.
				if (fn != null)
					ibFile.tf.setText(fn);
			}

		}
	}

	/**
	 * Preview drawn in a 110 by 110 pixel area; despite their names, bitmapwidth and bitmapheight
	 * here hold the sheet size in inches.
	 */
	class PaperGraph extends JComponent {
		final int size = 100;
		int papermode; // 0 US, 1 A3, 2 A4

		float bitmapheight;
		float bitmapwidth;

		float margin;
		float x0;
		float y0;
		float xs;
		float ys;

		public PaperGraph() {
			setPaper(0, true);
			setBox(0, 0, 1, 1);
		}

		public void setBox(float x, float y, float xScale, float yScale) {
			this.x0 = x;
			this.y0 = y;
			this.xs = xScale;
			this.ys = yScale;
			repaint();
		}

		/**
		 * Stores the landscape sheet size in inches, converting A3 and A4 from centimetres by
		 * dividing by 2.54 (A4 comes to about 11.69 by 8.27), with a half-inch margin; portrait
		 * swaps width and height.
		 */
		public void setPaper(int n, boolean land) {
			papermode = n;
			switch (n) {
			case 0: // US
				bitmapheight = 8.5f;
				bitmapwidth = 11f;
				break;
			case 1: // A3
				bitmapheight = 29.7f / 2.54f;
				bitmapwidth = 42f / 2.54f;
				break;

			case 2: // A4
				bitmapheight = 21f / 2.54f;
				bitmapwidth = 29.7f / 2.54f;
				break;
			}
			margin = 0.5f;
			if (!land) {
				float x = bitmapheight;
				bitmapheight = bitmapwidth;
				bitmapwidth = x;
			}
			repaint();
		}

		final Dimension dim = new Dimension(110, 110);

		@Override
		public Dimension getPreferredSize() {
			return dim;
		}

		/**
		 * Draws nothing while disabled, so the preview appears only in Postscript mode. The longer
		 * sheet side is scaled to 100 pixels around the centre point 55. For US landscape the
		 * scale is 100/11, about 9.09 pixels per inch, rx is 50 and ry is 38, so the white sheet
		 * spans x 5 to 105 and y 17 to 93.
		 */
		@Override
		public void paint(Graphics g) {

			if (!isEnabled())
				return;
			Rectangle r = getBounds();
			g.setColor(Color.lightGray);
			g.fillRect(0, 0, r.width, r.height);

			int cent = size / 2 + 5;

			float scale = size / Math.max(bitmapheight, bitmapwidth);
			int rx = (int) (bitmapwidth * scale / 2f);
			int ry = (int) (bitmapheight * scale / 2f);

			g.setColor(Color.white);
			g.fillRect(cent - rx, cent - ry, 2 * rx, 2 * ry);

			// Half-size of the margin rectangle; for US landscape this gives mrx of about 45.45
			// and mry of about 34.09 pixels.
			float mrx = (bitmapwidth - 2f * margin) * scale / 2;
			float mry = (bitmapheight - 2f * margin) * scale / 2;

			g.setColor(Color.green);
			g.drawRect(cent - (int) mrx, cent - (int) mry, (int) (2f * mrx),
					(int) (2f * mry));

			// Per-paper factor applied to the box size; it is 1 for US.
			float k = 1;
			if (papermode == 1)
				k = 1.411f;
			else if (papermode == 2)
				k = 0.967f;

			// The box size grows with the X and Y scales. Its lower-left corner starts at the
			// margin's lower-left, and shifts in 1/72 inch units are converted through scale/72,
			// with Y subtracted because screen y grows downward. For example, on US paper an X
			// shift of 72 moves x1 from about 9 to 18.
			int dx = (int) (10 * k * scale * xs);
			int dy = (int) (7.5 * k * scale * ys);
			int x1 = (int) (cent - mrx + x0 * scale / 72);
			int y1 = (int) (cent + mry - y0 * scale / 72);

			g.setColor(Color.black);
			g.drawRect(x1, y1 - dy, dx, dy);
			g.drawLine(x1 + dx / 4, y1 - dy, x1 + dx / 4, y1);
			g.drawRect(x1, y1 - dy, dx, dy);

			// The grid spans 35% to 90% of the box width and 2/15 to 13/15 of its height, with six
			// vertical and six horizontal lines at equal spacing.
			int gx1 = x1 + dx * 35 / 100;
			int gx2 = x1 + dx * 90 / 100;
			int gy1 = y1 - dy + dy * 2 / 15;
			int gy2 = y1 - dy + dy * 13 / 15;

			for (int i = 0; i <= 5; i++) {
				int gx = gx1 + (gx2 - gx1) * i / 5;
				g.drawLine(gx, gy1, gx, gy2);
				int gy = gy1 + (gy2 - gy1) * i / 5;
				g.drawLine(gx1, gy, gx2, gy);
			}
		}

	}
}
