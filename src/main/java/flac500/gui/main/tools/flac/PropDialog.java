/*
 * Builds a modal list dialog of failure-envelope parameters and turns the user's entries into a
 * command string. The constructor picks one of three row sets by the model argument, filling
 * parallel key, name and value arrays with the current pltcom values, then hands them to the
 * inherited setup. getSettings later reads the text fields back in the same row order and joins
 * each non-blank entry as a key and a float.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.ListDialog;
import flac500.gui.main.com.pltcom;
import flac500.gui.util.Convert;

class PropDialog extends ListDialog {

// Material models
public static final int mc = 0;
/**
 * In the constructor, value 1 selects the Hoek-Brown rows and 2 selects the four joint rows.
 */
public static final int hb = 1;
public static final int ub = 2;

  ListObject2 listObject;

  public PropDialog(int model) {

    super("Failure envelope settings", 1, 4, 2, 2);

// Set up list object
    listObject = new ListObject2();
    // The joint set reuses the cohesion, friction and tensile keys of the Mohr-Coulomb set and
    // adds plta for the plane angle.
    if ( model == ub ) {
      setTitle("Ubuiquitous Failure Envelope Settings");
      setHelpFile("setfailubiq.htm");
      listObject.key = new String [4];
      listObject.name = new String [4];
      listObject.val = new String [4];
      listObject.key[0] = "pltc";
      listObject.key[1] = "pltf";
      listObject.key[2] = "pltt";
      listObject.key[3] = "plta";
      listObject.name[0] = "Joint Cohesion";
      listObject.name[1] = "Joint Friction Angle";
      listObject.name[2] = "Joint Tensile Strength";
      listObject.name[3] = "Joint Plane Angle";
      // Each row is prefilled with the default string form of the current pltcom value, so an
      // untouched row is sent back at that value by getSettings.
      listObject.val[0] = "" + pltcom.pltcoh; 
      listObject.val[1] = "" + pltcom.pltphi; 
      listObject.val[2] = "" + pltcom.pltten;
      listObject.val[3] = "" + pltcom.pltang;
    } else {
      if ( model == hb ) {							// Hoek-Brown
        setTitle("Hoek-Brown Failure Envelope Settings");
        setHelpFile("setfailhoek.htm");
        listObject.key = new String [3];
        listObject.name = new String [3];
        listObject.val = new String [3];
        listObject.key[0] = "hbm";
        listObject.key[1] = "hbs";
        listObject.key[2] = "ucs";
        listObject.name[0] = "m Coefficient";
        listObject.name[1] = "s Coefficient";
        listObject.name[2] = "Unconfined Compressive Strength";
        listObject.val[0] = "" + pltcom.hbm; 
        listObject.val[1] = "" + pltcom.hbs; 
        listObject.val[2] = "" + pltcom.ucs; 
      } else if ( model == mc ) {							// Mohr-Coulomb
        setTitle("Mohr-Coulomb Failure Envelope Settings");
        setHelpFile("setfailmohr.htm");
        listObject.key = new String [3];
        listObject.name = new String [3];
        listObject.val = new String [3];
        listObject.key[0] = "pltc";
        listObject.key[1] = "pltf";
        listObject.key[2] = "pltt";
        listObject.name[1] = "Friction Angle";
        listObject.name[2] = "Tensile Strength";
        listObject.name[0] = "Cohesion";
        listObject.name[1] = "Friction Angle";
        listObject.name[2] = "Tensile Strength";
        listObject.val[0] = "" + pltcom.pltcoh; 
        listObject.val[1] = "" + pltcom.pltphi; 
        listObject.val[2] = "" + pltcom.pltten; 
      }
    }

    setup(listObject);
    setResizable(false);
    pack();
    finishMakingDialog();

  }

  public String getSettings() {
// You need to check the fields here
    StringBuffer sb = new StringBuffer();
    // Rows are matched to the iList fields by index, so the fields must follow the key order set
    // in the constructor; blank fields are left out of the command.
    for(int i=0;i<listObject.name.length;i++)
    {
      String s = iList[i].tf.getText();
      if ( !s.equals("") )
      {
        float v = Convert.getFloat(s);
        sb.append(" "+listObject.key[i]+" "+v);
      }
    }
    // Null means nothing was entered; otherwise, e.g. only the friction row holding text that
    // parses to 30.0 gives "set pltf 30.0".
    if ( sb.length() == 0 ) return null;
    return "set"+sb.toString();
  }

}
