/*
 * Wraps a LinePlotEdit panel in a fixed-size dialog and turns its state into the argument text of
 * a line plot command. getPlotString appends the selected items and point switches, then a y range
 * from the viewport, then either a versus clause with an x range or, when no x entry is chosen,
 * begin and end taken from the viewport's x range. An alias comes last.
 */
package flac500.gui.kernel.plot;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.util.Convert;
import flac500.gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/* Dialog frame for GUI components that generate line plot commands
 * 
 */

public class LinePlotEditDialog extends SwitchDialog implements ActionListener {

	public LinePlotEdit lineplotedit;
	private int numplot = 0;
	
	/**
	 * Both constructors differ only in whether aliasmode is passed on. The panel must be added
	 * before pack() so the dialog is sized around it.
	 */
	public LinePlotEditDialog(String sheader, boolean versus, int mode) {
		
		super(sheader);
		lineplotedit = new LinePlotEdit(versus, mode);						//main panel		
		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add(lineplotedit, "Center");
		setHelpFile("lineplot.htm");
		setResizable(false);
		pack();
		finishMakingDialog();
	}
	
	public LinePlotEditDialog(String sheader, boolean versus, int mode, int aliasmode) {
		
		super(sheader);
		lineplotedit = new LinePlotEdit(versus, mode, aliasmode);			//main panel		
		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add(lineplotedit, "Center");
		setHelpFile("lineplot.htm");
		setResizable(false);
		pack();
		finishMakingDialog();
	}
	
	/**
	 * Both hooks are empty; this dialog keeps its state in lineplotedit.
	 */
	public void setup(Object o){
	}
	public void read(Object o){
	}	

	/**
	 * Items 3 (line) and 4 (cross, flipped) with Begin 5 give " 3 line -4 cross begin 5". Point
	 * switches are added only when at least one row is selected. With a viewport, " min=...
	 * max=..." follows, using the y limits of its last view.
	 */
	public String getPlotString(Viewport vp){
		
		StringBuffer sb = new StringBuffer();
		String switches = lineplotedit.getSwitches2();
		int x[] = lineplotedit.lItems.getSelectedIndices();
                
        if(x.length>0){
			for(int i=0;i<x.length;i++){
				LinePlotItem lpi = (LinePlotItem)lineplotedit.dlmItems.getElementAt(x[i]);
				sb.append(" "+lpi.getItem());
			}
			sb.append(switches);
		}
        
     	RVect vmin=null,vmax=null;
        if(vp!=null) {
        	vmin = new RVect();
        	vmax = new RVect();
   			vp.getLastView(vmin,vmax);
        	if(vp!=null) sb.append(" min="+vmin.y+" max="+vmax.y);     //set y-min, y-max
        }
                
        String s = lineplotedit.getVersus();		//versus mode
        if(s==null){
        	// Fills in only the begin or end box that was left blank, casting the viewport x
        	// limits to int. An x limit of 12.7 therefore gives begin=12.
        	if( lineplotedit.versus ){	//versus mode selected, but x vector not chosen
        		if(vp!=null){
        	     	if(lineplotedit.iBegin.tf.getText().equals("")) sb.append(" begin="+(int)vmin.x);
        	     	if(lineplotedit.iEnd.tf.getText().equals("")) sb.append(" end="+(int)vmax.x);
        		}
        	}
        }
        else{								//versus mode active
        	sb.append(" vs "+s);
        	if(vp!=null){
            	// In versus mode the viewport's x limits are emitted as a second min/max pair
            	// after the vs token.
            	sb.append(" min="+vmin.x+" max="+vmax.x); 	//set x-min, x-max if versus mode                                 		
	        }
        }
        	        
		// Reads iAlias without a null check, which relies on the panel having been built in
		// MODE_PLOT.
		s = lineplotedit.iAlias.tf.getText();
		if(!s.equals("")) sb.append(" alias "+Convert.addSingleQuotes(s));	//get alias, if any
		
		return sb.toString();
	}
	

	/**
	 * Only events from JButton sources reach the superclass. JCheckBox is not a JButton, so its
	 * events are dropped here.
	 */
	public void actionPerformed(ActionEvent e) {
		if( (e.getSource() instanceof JButton) ){
			super.actionPerformed(e);
		}
	}

}
