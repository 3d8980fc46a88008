/*
 * Lets the user choose between reinforcement that is continuous in Z and reinforcement that is
 * spaced, and stores the choice in StructBaseProp.spacing. The value 1.0 stands for the continuous
 * case.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.kernel.swing.ButtonGroup2;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;

public class SESpacingPane extends JPanel2 implements ActionListener {
   public static final String sSpacing="Z Spacing";
   public InputBox iSpacing;
   private JRadioButton rb2D, rb3D;

   public SESpacingPane() {
      setLayout(new GridLayout(3, 1));
      setBorder(BorderFactory.createTitledBorder("2D/3D Equivalence"));
      add(rb2D=new JRadioButton("Continuous in Z-direction"));
      rb2D.addActionListener(this);
      add(rb3D=new JRadioButton("Spaced Reinforcement"));
      rb3D.addActionListener(this);
      add(iSpacing=new InputBox(sSpacing, 2, 2));
      new ButtonGroup2(rb2D, rb3D);
      updateEnabled();
   }

   /**
    * The field is parsed first and then overridden with 1.0 when the continuous option is chosen.
    * With no radio selected, the typed value is kept.
    */
   public void saveValue(StructBaseProp bp) {
      bp.spacing=Convert.getFloat(iSpacing.tf.getText());
      if (rb2D.isSelected()) {
         bp.spacing=1.0f;
      }
      updateEnabled();
   }

   public void updateValue(StructBaseProp bp) {
      iSpacing.l.setText("Z Spacing ["+ FlacManager.getUnitInfo().lengthName+"]");
      iSpacing.tf.setText(""+bp.spacing);
      // Both 0.0 and 1.0 reload as continuous, so a spaced reinforcement with a spacing of exactly
      // 1.0 comes back as continuous.
      if (bp.spacing == 1.0f || bp.spacing == 0.0f) {
         rb2D.setSelected(true);
         iSpacing.tf.setText("1.0");
      } else {
         rb3D.setSelected(true);
      }
      updateEnabled();
   }

   public void actionPerformed(ActionEvent e) {
      updateEnabled();
   }

   /**
    * A locked pane disables both radio buttons and the field; the field is enabled only when the
    * pane is unlocked and spaced reinforcement is selected.
    */
   public void updateEnabled1(boolean locked) {
      rb2D.setEnabled(!locked);
      rb3D.setEnabled(!locked);
      iSpacing.setEnabled(!locked && rb3D.isSelected());
   }

   /**
    * Choosing continuous overwrites the field with 1.0, so a spacing typed earlier is lost.
    */
   public void updateEnabled() {
      iSpacing.setEnabled(rb3D.isSelected());
      if (rb2D.isSelected()) {
         iSpacing.tf.setText("1.0");
      }
   }
}
