/*
 * Shows a block of text in a resizable, non-modal dialog. The constructor builds a scrollable text
 * area once, and setup replaces its contents each time the dialog is switched on.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.swing.JTextArea2;
import flac500.gui.main.FlacManager;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

/** Non-modal dialog that shows the command record as text.
 */

//  ************************  RecordViewer **********************************

class RecordViewer extends SwitchDialog {

    JTextArea2    ta;
    JScrollPane     sp;

    /* *** Methods *** */

    //  ********************************************************************

    public RecordViewer() {
        // Passing false makes the dialog non-modal, so the main frame stays usable while the
        // record is on screen.
        super( FlacManager.getMainFrame(), "Command Record", false);      // true = modal
        getContentPane().setLayout( new BorderLayout() );
        // The two fields are assigned inline: ta holds the text, and sp wraps it so long records
        // can scroll.
        getContentPane().add( sp = new JScrollPane( ta = new JTextArea2() ) , BorderLayout.CENTER );
        setSize( 640, 480 );
    
        finishMakingDialog();
    }

    //  ********************************************************************

    public void setup( Object value ) {
        // The value must be a String or null; any other type throws ClassCastException. A null
        // value keeps the text from the previous call.
        String text = (String) value;
        if ( text != null ) ta.setText( text );
        sp.repaint();
    }

    //  ********************************************************************

    public void read( Object value )    {
    }

    //  ********************************************************************
} // end class
