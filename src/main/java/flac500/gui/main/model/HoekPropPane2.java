/*
 * Combines a density sub-pane, an elastic sub-pane and nine keyword inputs into one property pane:
 * five float plastic parameters and four integer table numbers. getProp concatenates dpp's string,
 * then epp's string, then each keyword in field order. It stops with null at the first failure,
 * and copies the failing sub-pane's lastKey so the caller can tell which key was rejected. setup
 * forwards to both sub-panes and relabels the inputs, adding the current pressure unit to hbsigci
 * and hbs3cv.
 */
package flac500.gui.main.model;

import flac500.gui.kernel.VerifyFace;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;

public class HoekPropPane2 extends PropBasePane implements VerifyFace{
    public static final String sHbs = "hbs";
    public static final String sHbmb = "hbmb";
    public static final String sHba = "hba";
    public static final String sHbsigci = "hbsigci";
    public static final String sHbs3cv = "hbs3cv";
    public static final String sStable = "stable";
    public static final String sMtable = "mtable";
    public static final String sAtable = "atable";
    public static final String sCitable = "citable";

    private InputBox iHbs, iHbmb, iHba, iHbsigci, iHbs3cv;
    private InputBox iStable, iMtable, iAtable, iCitable;
    DensPropPane dpp = new DensPropPane(false);
    ElasPropPane epp = new ElasPropPane();
    
    public HoekPropPane2() {
	JPanel2 pDen = new JPanel2(new BorderLayout());
        pDen.add(dpp, BorderLayout.CENTER);
        iHbs = new InputBox(sHbs, 2, 2);
	iHbmb = new InputBox(sHbmb, 2, 2);
	iHba = new InputBox(sHba, 2, 2);
	iHbsigci = new InputBox(sHbsigci, 2, 2);
	iHbs3cv = new InputBox(sHbs3cv, 2, 2);
        iStable = new InputBox(sStable, 1, 1);
	iMtable = new InputBox(sMtable, 1, 1);
	iAtable = new InputBox(sAtable, 1, 1);
	iCitable = new InputBox(sCitable, 1, 1);
        JPanel2 pPlas = new JPanel2(new GridLayout(5,1));
        pPlas.setBorder(BorderFactory.createTitledBorder("Plastic Parameters"));
	pPlas.add(iHbs);
	pPlas.add(iHbmb);
	pPlas.add(iHba);
	pPlas.add(iHbsigci);
	pPlas.add(iHbs3cv);
	JPanel2 pTab = new JPanel2(new GridLayout(2,2));
	pTab.setBorder(BorderFactory.createTitledBorder("Table Information"));
	pTab.add(iStable);
	pTab.add(iMtable);
	pTab.add(iAtable);
	pTab.add(iCitable);
        {
            // The constraints object is reused, and GridBagLayout.setConstraints stores a copy, so
            // later changes to c do not alter components already placed. pDen takes a full row.
            // epp (RELATIVE width, height 5) sits at the left, pPlas fills the rest of that row,
            // and pTab with height 2 follows in the remaining column.
            GridBagLayout gridbag = new GridBagLayout();
            GridBagConstraints c = new GridBagConstraints();
            setLayout(gridbag);
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1.0;
            c.gridheight = 1;
            c.gridwidth = GridBagConstraints.REMAINDER;
            gridbag.setConstraints(pDen, c);
            add(pDen);
            c.gridwidth = GridBagConstraints.RELATIVE;
            c.gridheight = 5;
            gridbag.setConstraints(epp, c);
            add(epp);
            c.gridwidth = GridBagConstraints.REMAINDER;
            gridbag.setConstraints(pPlas, c);
            add(pPlas);
            c.gridheight = 2;
            gridbag.setConstraints(pTab, c);
            add(pTab);
        }                
    }

    @Override
    public boolean verify() {
	// Returns false as soon as the elastic pane rejects its input, without running the base class
	// check.
	if(!epp.verify()) return false;
	return super.verify();
    }

    @Override
    public void setup() {
        dpp.setup();
	epp.setup();
	// Labels are rebuilt on each setup so a unit change is picked up; for example, a pressureName
	// of "Pa" gives "hbsigci [Pa]" and "hbs3cv [Pa]".
	String punit = "[" + FlacManager.getUnitInfo().pressureName + "]";	
	iHbs.l.setText(sHbs+" ");
	iHbmb.l.setText(sHbmb+" ");
	iHba.l.setText(sHba+" ");
	iHbsigci.l.setText(sHbsigci+" "+punit);
	iHbs3cv.l.setText(sHbs3cv+" "+punit);
    }

    @Override
    public String getProp() {
	StringBuffer sb = new StringBuffer();
	String s = dpp.getProp();
        if ( s==null ) {
            // Propagates the density pane's lastKey to this pane so the failing key is reported at
            // this level.
            lastKey = dpp.lastKey;
            return null;
        }
	sb.append(s);
	s = epp.getProp();
        if (s==null) {
            lastKey = epp.lastKey;
            return null;
        }
	sb.append(s);
	if ( !appendKeyFloat(sb, sHbs, iHbs.tf.getText()) ) return null;
	if ( !appendKeyFloat(sb, sHbmb, iHbmb.tf.getText()) ) return null;
	if ( !appendKeyFloat(sb, sHba, iHba.tf.getText()) ) return null;
	if ( !appendKeyFloat(sb, sHbsigci, iHbsigci.tf.getText()) ) return null;
	if ( !appendKeyFloat(sb, sHbs3cv, iHbs3cv.tf.getText()) ) return null;
	// The four table numbers go through appendKeyInt, so they are checked as integers rather than
	// floats.
	if ( !appendKeyInt(sb, sStable, iStable.tf.getText()) ) return null;
	if ( !appendKeyInt(sb, sMtable, iMtable.tf.getText()) ) return null;
	if ( !appendKeyInt(sb, sAtable, iAtable.tf.getText()) ) return null;
	if ( !appendKeyInt(sb, sCitable, iCitable.tf.getText()) ) return null;
	return sb.toString();
    }
}
