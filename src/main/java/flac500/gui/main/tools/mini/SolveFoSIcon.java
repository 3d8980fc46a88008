/*
 * Runs a factor-of-safety solve. On each click it shows a reusable dialog of checkboxes, turns the
 * choices into a short code and a solve command, adds a plot button for the result file, disables
 * the main frame and pushes the command. getCode reads the same dialog, so it must only be called
 * after the dialog exists.
 */
package flac500.gui.main.tools.mini;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.TBIcon;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;
import flac500.gui.main.PrefData;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

class SolveFoSIcon extends TBIcon { 

    public static final String sSolveFoS = "SolveFoS";

    /**
     * The dialog is created on the first click and kept afterwards, so checkbox choices carry over
     * between solves.
     */
    InputDialog id;

    public SolveFoSIcon() {
        super( sSolveFoS, Icons.iiSolve, "Compute Factor of Safety", 'o', "solvefostool.htm" );
    } 

    public void execute()   {
        if ( FlacManager.getMiniInfo() == null ) return;
        if ( id == null ) id = new InputDialog();

        // Everything below runs only when runDialog returns true.
        if ( id.runDialog( null)) {

            if ( PrefData.saveProjectOnSolve ) {
              FlacManager.getMainFrame().saveProject(false,true);
            }

            MiniInfo mi = (MiniInfo) FlacManager.getMiniInfo();
            // The model info is checked again because saving the project comes between this point
            // and the first check.
            if ( mi == null ) return;
            String code = getCode();
            // If updateSaveName returns false, no plot button is added and no command is sent.
            if ( !mi.updateSaveName() ) {
                Ui.messageDialog( "Error", "You must mesh the model before solving.");
                return;
            }
            // Example: filename "slope" with only friction and cohesion checked gives code "fc"
            // and the file name "slope_fc.fsv".
            String name = mi.filename + "_" + code + ".fsv";

            // The plot button is labelled with the code, and the code's first letter serves as its
            // mnemonic.
            mi.rbFOS.addButton( new PlotIcon( getCode(), name, code.charAt(0), null, mi.iZones ) );
            RunPane2.getInstance().updateTools();

            FlacManager.getBridgeInfo().initializeCyclingDialog( 0 );

            // sb collects the command, sbe the properties to leave out, and sbi the features to
            // add.
            StringBuffer sb = new StringBuffer();
            StringBuffer sbi = new StringBuffer();
            StringBuffer sbe = new StringBuffer();

            sb.append( "solve fos");

            if ( id.cbAssoc.isSelected() ) sb.append( " associated");
            // Friction and cohesion are listed when unchecked; tension, interface and struct are
            // listed when checked. Example: friction unchecked and tension checked gives "solve
            // fos exclude friction include tension file=slope_ct.fsv".
            if ( !id.cbFriction.isSelected() ) sbe.append( " friction");
            if ( !id.cbCohesion.isSelected() ) sbe.append( " cohesion");

            if ( id.cbTension.isSelected() ) sbi.append( " tension");
            if ( id.cbInterface.isSelected() ) sbi.append( " interface");
            if ( id.cbStruct.isSelected() ) sbi.append( " struct");

            if ( sbe.length() > 0 ) sb.append( " exclude" + sbe );
            if ( sbi.length() > 0 ) sb.append( " include" + sbi );

            sb.append( " file=" + name );

            // The frame is disabled before the command is pushed.
            FlacManager.getMainFrame().setFrameEnabledSafe( false );                 // calculating
            FlacManager.getBridgeInfo().commandPush( sb.toString() );
        }
    }

    /**
     * Letters always appear in the fixed order a, f, c, t, i, s. If every box is unchecked, the
     * code is "x".
     */
    public String getCode() {
        StringBuffer sb = new StringBuffer();
        if ( id.cbAssoc.isSelected() ) sb.append( "a");
        if ( id.cbFriction.isSelected() ) sb.append( "f");
        if ( id.cbCohesion.isSelected() ) sb.append( "c");
        if ( id.cbTension.isSelected() ) sb.append( "t");
        if ( id.cbInterface.isSelected() ) sb.append( "i");
        if ( id.cbStruct.isSelected() ) sb.append( "s");
        if ( sb.length() == 0 ) sb.append( "x");
        return sb.toString();
    }

    /**
     * Holds the six checkboxes that execute and getCode read. Friction and cohesion start checked,
     * and the rest start unchecked.
     */
    class InputDialog extends SwitchDialog {    

        JCheckBox cbAssoc;

        JCheckBox cbFriction;
        JCheckBox cbCohesion;
        JCheckBox cbTension;
        JCheckBox cbInterface;
        JCheckBox cbStruct;

        public InputDialog()    {
            super( "Factor of Safety parameters" );
            setHelpFile("solvefostool.htm");
            // Five rows, one for each box in the titled panel; the associated-flow box sits apart,
            // in the south slot.
            JPanel2 p = new JPanel2( new GridLayout(5,1) );
            p.setBorder( BorderFactory.createTitledBorder( "Included in FOS calculations?") );
            p.add( cbFriction = new JCheckBox( "Friction angle", true ) );
            p.add( cbCohesion = new JCheckBox( "Cohesion", true )  );
            p.add( cbTension = new JCheckBox( "Tension cutoff" ) );
            p.add( cbInterface = new JCheckBox( "Interface friction & cohesion" ) );
            p.add( cbStruct = new JCheckBox( "Reinforcement grout strength" ) );
            getContentPane().setLayout( new BorderLayout() );

            getContentPane().add( p, BorderLayout.CENTER );
            getContentPane().add( cbAssoc = new JCheckBox( "Use associated plastic flow rule" ), BorderLayout.SOUTH );
    
            cbAssoc.setSelected( false ); 
            pack();

            finishMakingDialog();
        }

        /**
         * Empty: the checkboxes keep their own state between runs, so there is nothing to load or
         * read back.
         */
        public void setup( Object value )   { }

        public void read( Object value )    {   }

    }

}
