/*
 * Edits one input parameter exchanged as a slash-separated string in a StringBuffer. setup parses
 * the buffer through FishInput into the name, value and description boxes and selects the matching
 * type button; read clears the same buffer and writes name/type/value/description back. A caller
 * fills the buffer, calls setup, shows the dialog, and calls read only when the result is OK.
 */
package flac500.gui.kernel.fish;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;

/**
 * Dialog to edit a FishInput object
 * @see FishInput
 */
class FishEditInputDialog extends SwitchDialog implements ActionListener {
    public static final String sString="String", sInt="Integer", sFloat="Float";
    
    InputBox iName, iValue, iDescription;
    JRadioButton rbString, rbInt, rbFloat;
     
    public FishEditInputDialog(Frame f) {
        super(f, "Input Parameter data");
        
        JPanel2 pType = new JPanel2(new GridLayout(1, 3));
        pType.add(rbString = new JRadioButton(sString, true));
        pType.add(rbInt = new JRadioButton(sInt));
        pType.add(rbFloat = new JRadioButton(sFloat));
        pType.setBorder(BorderFactory.createTitledBorder("Value type"));
        new ButtonGroup2(rbString, rbInt, rbFloat);
        
        JPanel2 pInput = new JPanel2(new BorderLayout());
        pInput.add(iName = new InputBox("Name"), BorderLayout.WEST);
        pInput.add(iValue = new InputBox("Default Value"), BorderLayout.EAST);
        pInput.add(iDescription = new InputBox("Description"), BorderLayout.SOUTH);
        
        JPanel2 content = (JPanel2) getContentPane();
        content.setLayout(new java.awt.BorderLayout());
        content.add(pInput, BorderLayout.CENTER);
        content.add(pType, BorderLayout.SOUTH);
        
        setHelpFile("fishtoolinput.htm");
        pack();
        // Keeps the packed height but makes the width at least 360; a packed width of 300 becomes
        // 360.
        setSize(Math.max(360,getSize().width), getSize().height);
        finishMakingDialog();
    }
    
    public void setup(Object o) {
        if (!(o instanceof StringBuffer)) {
            System.err.println("FishEditInputDialog.setup-object not StringBuffer!");
            return;
        }
        String data = ((StringBuffer) o).toString();
        // FishInput takes fields by slash position; an empty buffer gives empty fields with type
        // 0, so the String button is selected.
        FishInput fi = new FishInput(data);
        
        iName.tf.setText(fi.name);
        iValue.tf.setText(fi.val);
        iDescription.tf.setText(fi.desc);
        // An unrecognized type text gives type -1, which matches no branch and leaves the earlier
        // button selection as it was.
        if (fi.type==0) {
            rbString.setSelected(true);
        } else if (fi.type==1) {
            rbInt.setSelected(true);
        } else if (fi.type==2) {
            rbFloat.setSelected(true);
        }
    }
    
    public void read(Object o) {
        if (!(o instanceof StringBuffer)) {
            System.err.println("FishEditInputDialog.read-object not StringBuffer!");
            return;
        }
        StringBuffer data = (StringBuffer) o;
        // Clearing the caller's buffer lets the same object carry the result; name h, Integer, 5,
        // height gives "h/int/5/height".
        data.setLength(0);
        data.append(iName.tf.getText()+'/');
        if (rbString.isSelected()) {
            data.append("string/");
        } else if (rbInt.isSelected()) {
            data.append("int/");
        } else if (rbFloat.isSelected()) {
            data.append("float/");
        }
        data.append(iValue.tf.getText()+'/');
        data.append(iDescription.tf.getText());
    }
    
}
