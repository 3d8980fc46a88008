/*
 * Wraps a PlotPane's top panel in a border layout and carries the plot's name, alias, title, type,
 * item array and versus string with it. The copy constructor builds a fresh pane of the same type,
 * then copies the viewport, the plot command, the strings and a cloned item array.
 */
package flac500.gui.kernel.plot;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/** PlotPane3
 * this panel wraps a <code>PlotPane</code> and adds standard plot information
 * including a name, alias, title and a plot command.
 */

public class PlotPane3 extends JPanel {
    public PlotPane plotpane = new PlotPane();
    /** plot name */
    public String plotname=null, 
    /** plot alias */
        plotalias=null, 
    /** human-readable title */
	plottitle=null;
    public int type;
    public PlotItem[] pi = null;
    public String versus = null;
    public JMenuItem miEdit = null;
    
    public PlotPane3(int type0) {
	super(null);
	// resetState runs before type is assigned, so the constructor argument replaces the zero it
	// sets.
	resetState();
	type = type0;
	setLayout(new BorderLayout());
	add(plotpane.pTop,BorderLayout.CENTER);
    }
    
    public PlotPane3(PlotPane3 pp3){
	this(pp3.type);
	plotname = pp3.plotname;
	plotalias = pp3.plotalias;
	plottitle = pp3.plottitle;
	plotpane.viewport.copy(pp3.plotpane.viewport);
	plotpane.plotcommand = pp3.plotpane.plotcommand;
	// Each PlotItem is cloned, so edits to the copy's items do not reach the source; a null array
	// stays null.
	if (pp3.pi != null) {
	    pi = new PlotItem[pp3.pi.length];
	    for (int i=0; i<pi.length; i++)
		pi[i] = (PlotItem)pp3.pi[i].clone();
	}
	versus = pp3.versus;
    }
    
    public String
    toString()
    { return "PlotPane3: name="+plotname+", title="+plottitle; }

    public void
    resetState() {
	plotpane.plotcommand = null;
	type = 0;
	pi = null;
	versus = null;
    }
    
    public static void
    main(String[] args) {
	PlotPane3 pp3 = new PlotPane3(0);
	JFrame f = new JFrame("Test PlotPane3");
	f.getContentPane().add(pp3);
	f.pack();
	f.setVisible(true);
    }
}
