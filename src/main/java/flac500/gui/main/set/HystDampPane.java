/*
 * Lets the user pick one hysteretic damping model (off, default, sig3, sig4 or hardin), enter its
 * parameters and get the matching command text from gencmd. Each mode name is used as a radio
 * button label, as that button's action command and as the name of a CardLayout card, so clicking
 * a button shows its parameter card through selectMode. The BasePane lifecycle methods are empty,
 * so the panel's result comes only from gencmd and its public fields.
 */
package flac500.gui.main.set;

import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;

public class HystDampPane extends BasePane implements ActionListener {


	public static final String sOff = "off";
	public static final String sDefault = "default";
	public static final String sSig3 = "sig3";
	public static final String sSig4 = "sig4";
	public static final String sHardin = "hardin";

	/**
	 * Creates components for the tool component
	 */
	public HystDampPane (String s) { 

		// -- Left side
		JPanel2 pOff = new JPanel2(new GridLayout(5,1));

		// Each card uses a five-row grid like the selector column, with unused rows left empty.
		JPanel2 pDefault = new JPanel2(new GridLayout(5,1));
		pDefault.add(iL1 = new InputBox("L1 = ", 2, 1));
		pDefault.add(iL2 = new InputBox("L2 = ", 2, 1));

		JPanel2 pSig3 = new JPanel2(new GridLayout(5,1));
		pSig3.add(iA3 = new InputBox("a = ", 2, 1));
		pSig3.add(iB3 = new InputBox("b = ", 2, 1));
		pSig3.add(iX3 = new InputBox("x0 = ", 2, 1));
		
		JPanel2 pSig4 = new JPanel2(new GridLayout(5,1));
		pSig4.add(iA4 = new InputBox("a = ", 2, 1));
		pSig4.add(iB4 = new InputBox("b = ", 2, 1));
		pSig4.add(iX4 = new InputBox("x0 = ", 2, 1));
		pSig4.add(iY4 = new InputBox("y0 = ", 2, 1));
		
		JPanel2 pHardin = new JPanel2(new GridLayout(5,1));
		pHardin.add(iGamaRef = new InputBox("rref = ", 2, 1));

		JPanel2 pSelect = new JPanel2(new GridLayout(5,1));
		pSelect.add(rbOff = new JRadioButton(sOff));
		rbOff.addActionListener(this);
		pSelect.add(rbDefault = new JRadioButton(sDefault));
		rbDefault.addActionListener(this);
		pSelect.add(rbSig3 = new JRadioButton(sSig3));
		rbSig3.addActionListener(this);
		pSelect.add(rbSig4 = new JRadioButton(sSig4));
		rbSig4.addActionListener(this);
		pSelect.add(rbHardin = new JRadioButton(sHardin));
		rbHardin.addActionListener(this);
		new ButtonGroup2(rbOff, rbDefault, rbSig3, rbSig4, rbHardin);
		
		cParam = new CardLayout();
		pParam = new JPanel2(cParam);
		pParam.setBorder(BorderFactory.createTitledBorder("Parameters"));
		pParam.add(sOff,pOff);
		pParam.add(sDefault,pDefault);
		pParam.add(sSig3,pSig3);
		pParam.add(sSig4,pSig4);
		pParam.add(sHardin,pHardin);
		
		// The argument is used as a card name. A name that was never added leaves the first card
		// (off) showing, since CardLayout.show ignores unknown names.
		selectMode(s);
		
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder("Models"));
		add(pSelect,BorderLayout.WEST);
		add(pParam,BorderLayout.CENTER);
	
		updateEnabled(true);
	}
	
	public void initValues() {}
	public void getChange(SetList sl) {}		
	public void createTool() {}
	public void saveInput() {}
	public void fillInput() {}

	public InputBox iL1; 
	public InputBox iL2;
	
	public InputBox iA3; 
	public InputBox iB3;
	public InputBox iX3;

	public InputBox iA4; 
	public InputBox iB4;
	public InputBox iX4;
	public InputBox iY4;	
	public InputBox iGamaRef; 

	private JPanel2 pParam;
	private CardLayout cParam;	

	public JRadioButton rbOff;
	public JRadioButton rbDefault;
	public JRadioButton rbSig3;
	public JRadioButton rbSig4;	
	public JRadioButton rbHardin;
			
	/**
	 * Turns every radio button and every parameter box on or off together, whichever card is
	 * visible.
	 */
	public void updateEnabled(boolean bactive) {	
		rbOff.setEnabled(bactive);
		rbDefault.setEnabled(bactive);		
		rbSig3.setEnabled(bactive);
		rbSig4.setEnabled(bactive);		
		rbHardin.setEnabled(bactive);	
		iL1.setEnabled(bactive);
		iL2.setEnabled(bactive);
		iA3.setEnabled(bactive);
		iB3.setEnabled(bactive);
		iX3.setEnabled(bactive);
		iA4.setEnabled(bactive);
		iB4.setEnabled(bactive);
		iX4.setEnabled(bactive);
		iY4.setEnabled(bactive);			
		iGamaRef.setEnabled(bactive);
				
	}

	/**
	 * Builds "ini dy_damp hyst " followed by the selected model name and its parameters, checking
	 * default, sig3, sig4 and hardin in that order. When none of those is selected, including when
	 * rbOff is, it ends with "off" and no trailing space.
	 */
	public String gencmd() {
		float f0=0,f1=0,f2=0,f3=0;
		StringBuffer sb = new StringBuffer();
		sb.append("ini dy_damp hyst ");
		if ( rbDefault.isSelected() ) {
			String s0 = iL1.tf.getText();
			String s1 = iL2.tf.getText();
			f0 = Convert.getFloat(s0);
			f1 = Convert.getFloat(s1);
			// Text is passed through verbatim unless it parses to zero, in which case it becomes
			// "0". For example, sig3 with a "1.5", b "-0.5" and x0 "0.00" gives "ini dy_damp hyst
			// sig3 1.5 -0.5 0 ".
			if ( f0 == 0 ) s0 = "0";
			if ( f1 == 0 ) s1 = "0";
			sb.append(sDefault+" "+s0+" "+s1+" ");
		}
		else if ( rbSig3.isSelected() ) {
			String s0 = iA3.tf.getText();
			String s1 = iB3.tf.getText();
			String s2 = iX3.tf.getText();			
			f0 = Convert.getFloat(s0);
			f1 = Convert.getFloat(s1);
			f2 = Convert.getFloat(s2);			
			if ( f0 == 0 ) s0 = "0";
			if ( f1 == 0 ) s1 = "0";
			if ( f2 == 0 ) s2 = "0";
			sb.append(sSig3+" "+s0+" "+s1+" "+s2+" ");
		}
		else if ( rbSig4.isSelected() ) {
			String s0 = iA4.tf.getText();
			String s1 = iB4.tf.getText();
			String s2 = iX4.tf.getText();			
			String s3 = iY4.tf.getText();						
			f0 = Convert.getFloat(s0);
			f1 = Convert.getFloat(s1);
			f2 = Convert.getFloat(s2);			
			f3 = Convert.getFloat(s3);						
			if ( f0 == 0 ) s0 = "0";
			if ( f1 == 0 ) s1 = "0";
			if ( f2 == 0 ) s2 = "0";
			if ( f3 == 0 ) s3 = "0";			
			sb.append(sSig4+" "+s0+" "+s1+" "+s2+" "+s3+" ");
		}		
		else if ( rbHardin.isSelected() ) {
			String s0 = iGamaRef.tf.getText();
			f0 = Convert.getFloat(s0);
			if ( f0 == 0 ) s0 = "0";
			sb.append(sHardin+" "+s0+" ");
		}		
		else {
			sb.append(sOff);
		}
		return sb.toString();
	}
	

	public void actionPerformed (ActionEvent e) {
		String x = e.getActionCommand();
		// Each radio button's action command is its label, which is also its card name.
		selectMode(x);
	}
	
	public void selectMode(String s) {
		cParam.show(pParam,s);
	}	

	
}
