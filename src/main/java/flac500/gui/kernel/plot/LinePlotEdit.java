/*
 * Builds the panel for choosing which numbered lines go into a line plot and how each one is
 * drawn. The main list holds LinePlotItem entries and allows several to be selected. The Line,
 * Cross and Minus-Y boxes, the color combo and Set Label write their state into every selected
 * item, and selecting an item copies its flags and label back into those controls. An optional
 * second list picks one x entry for versus mode. getSwitches2 and getVersus turn the panel state
 * into command text, and addItems and addVersus restore an earlier selection.
 */
package flac500.gui.kernel.plot;

import flac500.gui.kernel.LabItem;
import flac500.gui.kernel.OvrLabvect;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JList2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/* GUI component used to select set of lines to plot.
 * 
 */

public class LinePlotEdit extends JPanel implements ActionListener, ItemListener, ListSelectionListener {

	/**
	 * These labels serve both as checkbox and button captions and as the action commands that
	 * actionPerformed compares against.
	 */
	public static final String sLine = "Line";		//button actions
	public static final String sCross = "Cross";
	public static final String sFlip = "Minus-Y";
	public static final String sSaveLabel = "Set Label";
	public static final String sColor = "Set Color";
	public static final String sVersus = "Versus";
	public static final String sHFlip = "Minus-X";		
	public static final String sFile = "?";
	public static final String sFileTip = "Show existing files and directories";
	
	/**
	 * Chooses which name row initialize builds; only MODE_PLOT gets the Alias box, the Draw
	 * checkboxes and the Label editor.
	 */
	public static final int MODE_PLOT  = 1;
	public static final int MODE_FILE  = 2;
	public static final int MODE_TABLE = 3;

	/**
	 * Every element is cast to LinePlotItem when it is read, so only LinePlotItem objects may be
	 * put in this model.
	 */
	public DefaultListModel dlmItems;	//models for list box(es)
	public JList lItems;
	private JScrollPane spItems;		//scrolling panels for the list boxes
    public int mode;
    /**
     * Any value other than 1 or 2 stops Set Label from touching ovrlabs.
     */
    public int aliasmode;                      // 2: label changes also update versus list entries

	/**
	 * Created only when the panel is built with versus true; otherwise this, lItems2 and cbVersus
	 * stay null.
	 */
	public DefaultListModel dlmItems2;	//list of x items for versus mode
	private JList lItems2;
	private JScrollPane spItems2;
	
	boolean versus = false;
	
	/**
	 * Collects label overlay items, one per line number; changeTabLegend replaces the entry for a
	 * number instead of adding a second one.
	 */
	public OvrLabvect ovrlabs = new OvrLabvect();

	public InputBox iName;
	public InputBox iAlias;
    public InputBox iLegend;
	InputBox iBegin;
	InputBox iEnd;
	private InputBox iSkip;	
	
    private JCheckBox cbLine, cbCross, cbFlip, cbVersus, cbHFlip;
    private JButton jbSaveLabel;
    
    private JComboBox cmColor;					//combo box 
    private JCheckBox cbColor;

	public String toString(){
		return "LinePlotEdit";
	}
	
	/**
	 * initialize does not read aliasmode, so setting it afterwards is enough.
	 */
	public LinePlotEdit(boolean versus, int mode) {
		initialize(versus, mode);
		aliasmode = 1;
	}
	
	public LinePlotEdit(boolean versus, int mode, int aliasmode) {
		initialize(versus, mode);
		this.aliasmode = aliasmode;
	}
	
	public void initialize(boolean versus, int mode){
		
		this.mode = mode;
		this.versus = versus;
		
		JPanel2 p1 = new JPanel2( new GridLayout(3,1) );	//panel for point selection
        p1.setBorder( BorderFactory.createTitledBorder("Points") );
        p1.add(iBegin = new InputBox("Begin",1,1));
        p1.add(iEnd = new InputBox("End",1,1));
        p1.add(iSkip = new InputBox("Skip",1,1));

        JPanel2 p7 = new JPanel2( new BorderLayout() );		//panel for color select
        p7.setBorder( BorderFactory.createTitledBorder("Color") );
        p7.add(cbColor = new JCheckBox(sColor),"West");
        cbColor.addActionListener(this);
        p7.add(cmColor = new JComboBox(Display.EGANames), "Center");
        cmColor.addItemListener(this);

        JPanel2 p6 = new JPanel2( new BorderLayout() );	//panel for buttons plus name/alias input
        				
		// In MODE_FILE and MODE_TABLE iAlias and iLegend are never created.
		if(mode==MODE_PLOT){
			p6.add(iName = new InputBox("Name", 0, 0), "Center");
			p6.add(iAlias = new InputBox("Alias", 0, 0), "South");
		
		}else if(mode==MODE_FILE){
			p6.add(iName = new InputBox("File name:", 0, 0), "Center");
			JButton2 j;
			p6.add(j = new JButton2(sFile, this, sFileTip, ' '), "East");
			j.setMargin(0);
			
		}else if(mode==MODE_TABLE){
			p6.add(iName = new InputBox("Table ID:", 0, 0), "Center");		
		}

		JPanel2 p = new JPanel2( new BorderLayout() );	//main panel template
        p.add(p1, "North");

        // The Draw checkboxes exist only in plot mode. Minus-Y appears only when versus is also
        // true, so the grid has 3 columns then and 2 otherwise. Later code checks these fields for
        // null for this reason.
        if(mode==MODE_PLOT){		//set up drawing checkboxes
	        int i = 2;
	        if(versus) i = 3;
	        JPanel2 p2 = new JPanel2( new GridLayout(1,i) );
	        p2.setBorder( BorderFactory.createTitledBorder("Draw") );
	        p2.add(cbLine = new JCheckBox(sLine));
	        cbLine.addActionListener(this);
	        p2.add(cbCross = new JCheckBox(sCross));
	        cbCross.addActionListener(this);
	        if(versus){
	        	p2.add(cbFlip = new JCheckBox(sFlip));
	        	cbFlip.addActionListener(this);
	        }

	        JPanel2 p8 = new JPanel2( new GridLayout(2,1) );
	        p8.add(p2);
	        p8.add(p7);
	        
	        p.add(p8, "Center");
	        
	        JPanel2 p3 = new JPanel2( new BorderLayout() );		//display label edit box
	        p3.setBorder( BorderFactory.createTitledBorder("Label") );
	        p3.add(jbSaveLabel = new JButton(sSaveLabel), "West");
	        jbSaveLabel.addActionListener(this);
	        p3.add(iLegend = new InputBox("",0,0), "Center");
	        p.add(p3, "South");
			
        }
        
        setLayout( new BorderLayout() );

        // Minus-X is added only in plot mode, so cbHFlip can be null even when versus is on.
        if(versus) {
	        JPanel2 p5 = new JPanel2( new GridLayout(1,2) );
	        p5.add(cbVersus = new JCheckBox(sVersus));
	        cbVersus.addActionListener(this);
	        if(mode==MODE_PLOT){
	        	p5.add(cbHFlip = new JCheckBox(sHFlip));
	        	cbHFlip.setSelected(false);
	        }
	        JPanel2 pn = new JPanel2( new BorderLayout() );
	        pn.add(p5,"North");
	        pn.add(spItems2 = new JScrollPane(lItems2 = new JList2(dlmItems2 = new DefaultListModel())),"Center");
	        
	        lItems2.setFixedCellWidth(150);
	        lItems2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	        // Versus starts off, which disables the x list and Minus-X until the Versus box is
	        // ticked.
	        setVersus(false);
	        
	        add(pn,"East");
        }
        
        add(p6, "North");
        add(p, "West");
        
		// The main list allows any set of rows to be selected, and every edit action loops over
		// all of them.
		add(spItems = new JScrollPane( lItems = new JList2( dlmItems = new DefaultListModel()) ), "Center");
        spItems.setColumnHeaderView(new JLabel(" Item ID"));		//column header for list boxes

        lItems.setFixedCellWidth(200);
        lItems.addListSelectionListener(this);
		lItems.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);		
		
		// Runs once here so the combo starts disabled, because the color checkbox starts unticked.
		updateEnabled();
		
	}
	
	/**
	 * Builds the point-range switches from the three boxes. Blank boxes and values of zero or less
	 * are left out, so Begin "5", End "" and Skip "2" give " begin 5 skip 2".
	 */
	public String getSwitches2(){		//create body of command switch parameters		
		StringBuffer sb = new StringBuffer();
		
		int begin=Convert.getInt(iBegin.tf.getText());
		int end=Convert.getInt(iEnd.tf.getText());
		int skip=Convert.getInt(iSkip.tf.getText());

		if(!iBegin.tf.getText().equals("")) if(begin>0) sb.append(" begin "+begin);
		if(!iEnd.tf.getText().equals("")) if(end>0) sb.append(" end "+end);
		if(!iSkip.tf.getText().equals("")) if(skip>0) sb.append(" skip "+skip);

		return sb.toString();
		
	}

	/**
	 * Returns new LinePlotItem copies of the selected rows, so later edits in the list do not
	 * change the returned array.
	 */
	public LinePlotItem[] copyItems(){
		int n[] = lItems.getSelectedIndices();
		LinePlotItem pi[] = new LinePlotItem[n.length];
		for(int i=0;i<n.length;i++){
			pi[i] = new LinePlotItem((LinePlotItem)dlmItems.getElementAt(n[i]));
		}
		return pi;
	}
	
	/**
	 * Returns null when the panel has no versus list or no x entry is selected. Otherwise it
	 * returns the selected entry's text, prefixed with "-" when Minus-X is ticked, as a command
	 * token.
	 */
	public String getVersus(){		//get readied for use in a command switch
		if(versus==false) return null;
		int n = lItems2.getSelectedIndex();
		if(n<0) return null;		
		String s = "" + dlmItems2.getElementAt(n);
		if(cbHFlip!=null) if(cbHFlip.isSelected()) s = "-" + s;
		return Convert.getCommandToken(s);		//return name as a command token
	}
	
	/**
	 * Restores a saved selection by matching names. Line and cross are first cleared on every row,
	 * so rows that are not in pi lose those marks. Each match copies line, cross, flip and color
	 * from the saved item, which must itself be a LinePlotItem.
	 */
	public void addItems(PlotItem[] pi){
		lItems.clearSelection();
		
		if(pi==null) return;
		// Holds the indices of the matched rows. Slots that are not filled stay at -1, and the
		// selection model ignores -1.
		int i[] = new int[dlmItems.getSize()];
		for(int k=0;k<dlmItems.getSize();k++) i[k]=-1;
		int j=0;
				
		for(int k=0;k<dlmItems.getSize();k++){		//clear previous line and cross settings
			LinePlotItem lpi = (LinePlotItem)dlmItems.getElementAt(k);
			lpi.line = false;
			lpi.cross = false;
		}
		
		for(int k=0;k<pi.length;k++){
			for(int m=0;m<dlmItems.getSize();m++){
				if( ((PlotItem)dlmItems.getElementAt(m)).name.equals(pi[k].name) ){
					LinePlotItem lpi = (LinePlotItem)dlmItems.getElementAt(m);
					LinePlotItem lpi2 = (LinePlotItem)pi[k];
					lpi.cross = lpi2.cross;		//copy state of some buttons
					lpi.line = lpi2.line;
					lpi.flip = lpi2.flip;
					lpi.scolor = lpi2.scolor;
					i[j]=m;
					j++;
				}
			}
		}

		lItems.setSelectedIndices(i);
		
	}

	/**
	 * Reverses getVersus. A leading "-" sets Minus-X and is stripped, and the rest is compared
	 * with each x entry in command-token form. A match selects that entry and turns versus on; no
	 * match turns versus off. A null argument leaves everything unchanged.
	 */
	public void addVersus(String s){
		if(s==null) return;
		lItems2.clearSelection();
		boolean b = (s.length()>0)&&s.charAt(0)=='-';
		if(cbHFlip!=null) cbHFlip.setSelected(b);
		if(b) s = s.substring(1);
		for(int i=0;i<dlmItems2.getSize();i++){
			String s1 = ""+dlmItems2.getElementAt(i);
			s1 = Convert.getCommandToken(s1);
			if(s1.equals(s)){
				lItems2.setSelectedIndex(i);
				setVersus(true);
				return;
			}
		}
		setVersus(false);
	}
	
	/**
	 * Turning versus off also clears the x selection, so getVersus then returns null.
	 */
	public void setVersus(boolean b){
		if(cbVersus!=null) cbVersus.setSelected(b);
		if(cbHFlip!=null) cbHFlip.setEnabled(b);
		if(lItems2!=null){
			lItems2.setEnabled(b);
			if(b==false) lItems2.clearSelection();
		}
	}

    /**
     * The combo can be used only while Set Color is ticked.
     */
    public void updateEnabled() {
        cmColor.setEnabled(cbColor.isSelected());
    }    
	
	/**
	 * A combo change gives every selected row the chosen color name, or "" when Set Color is
	 * unticked, which getItem and saveState then leave out.
	 */
	public void itemStateChanged(ItemEvent e) {	//User chose color from combo box
		int ii[] = lItems.getSelectedIndices();		
		for(int i=0;i<ii.length;i++){
			LinePlotItem lpi = (LinePlotItem)dlmItems.getElementAt(ii[i]);
            if(cbColor.isSelected())
            	lpi.scolor = cmColor.getSelectedItem().toString();
            else{
            	lpi.scolor="";
            }
		}
		lItems.repaint();
		// With aliasmode 2 the x list shows the labels too, so it is repainted as well.
		if(aliasmode==2) lItems2.repaint();
	}

	/**
	 * Only file paths without a space are accepted into the name box. A space at index 0 is not
	 * caught, because the check requires an index above 0.
	 */
	public void actionPerformed(ActionEvent e) {
		String x = e.getActionCommand();
		if(x.equals(sVersus)){
			setVersus(cbVersus.isSelected());
		}
		else if(x.equals(sFile)){
			String fn = Ui.openLoadFileDialog("Save History","*.his",".his", true );
			if(fn==null) return;
			if(fn.indexOf(" ")>0){
				Ui.messageDialog("Warning","File/path has illegal spaces:\n["+fn+"]");
				return;
			}
			iName.tf.setText(fn);			
		}
		else if(x.equals(sLine)||x.equals(sCross)||x.equals(sFlip)||x.equals(sSaveLabel)||x.equals(sColor)){
			int ii[] = lItems.getSelectedIndices();		
			if(x.equals(sColor)) updateEnabled();
			for(int i=0;i<ii.length;i++){
				LinePlotItem lpi = (LinePlotItem)dlmItems.getElementAt(ii[i]);
				if(x.equals(sLine)) lpi.line = cbLine.isSelected();
				if(x.equals(sCross)) lpi.cross = cbCross.isSelected();
				if(x.equals(sFlip)) lpi.flip = cbFlip.isSelected();
				if(x.equals(sColor)){
                    updateEnabled();
				}
				// Every selected row receives the same label text. With aliasmode 2 the x entry at
				// the same index is rewritten as "num [label]", so that list is expected to run
				// parallel to the main list.
				if(x.equals(sSaveLabel)){
					lpi.label = iLegend.tf.getText();
					if(aliasmode==2) dlmItems2.setElementAt(""+lpi.num+" ["+lpi.label+"]", ii[i]);	//update list label
		        	if(aliasmode==1||aliasmode==2) changeTabLegend(lpi.num, lpi.label);	//update array label
				}
			}
			lItems.repaint();
			if(aliasmode==2) lItems2.repaint();

		}
	}
	
	/**
	 * Replaces the overlay label whose ID is tabno with a new item carrying text s. The first
	 * setVal argument is the current aliasmode, 1 or 2.
	 */
	public void changeTabLegend(int tabno, String s) {
		LabItem labitem = new LabItem();	//create a new LabItem object
		if(aliasmode==1) labitem.setVal(1,tabno,0,0,0,0,s);	//update overlay item
		else if(aliasmode==2) labitem.setVal(2,tabno,0,0,0,0,s);	//update overlay item
		ovrlabs.removeLabitemByID(tabno);				//remove old item by ID
		ovrlabs.labitemlist.addElement(labitem);		//add new item
	}

	/**
	 * Waits until the selection stops changing, then shows the state of the lowest selected row in
	 * the checkboxes and the label box. An action then applies those values to every selected row.
	 * Controls that were not built for the current mode are skipped.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if(e.getValueIsAdjusting()) return;
		int n = lItems.getSelectedIndex();		//update buttons to show item status
		if(n<0) return;
		LinePlotItem lpi = (LinePlotItem)dlmItems.getElementAt(n);
		if(cbLine!=null) cbLine.setSelected(lpi.line);
		if(cbCross!=null) cbCross.setSelected(lpi.cross);
		if(cbFlip!=null) cbFlip.setSelected(lpi.flip);
		if(iLegend!=null) iLegend.tf.setText(lpi.label);
	}
	
	
}
