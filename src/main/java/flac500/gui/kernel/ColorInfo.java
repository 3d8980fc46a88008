/*
 * Pairs a name with a color shown as a labelled icon, keeping a default, a current and a temporary
 * working color. Edits go through the working copy: setupTempColor or resetTempColor fills it from
 * the current or default color, and readTempColor commits it as current.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.swing.ColorIcon;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** Associates a color with a name; registers itself with ColorLibDialog.
 */
public class ColorInfo extends JPanel
{
        public String name;
        public String classname;
        public Color coldefault;
        protected Color col;
        public Color coltemp;
        public JLabel l;
        public int count;

        /**
         * Each read is counted in count.
         */
        public Color getColor() {count++;return col;}

        /**
         * Only red, green and blue are compared, so a differing alpha is not a change.
         */
        public boolean isColorChanged() {
                return ((coldefault.getRed() != col.getRed())
                        || (coldefault.getGreen() != col.getGreen())
                        || (coldefault.getBlue() != col.getBlue()));
        }

        public void resetTempColor() {
                coltemp = new Color(coldefault.getRed(),
                                        coldefault.getGreen(),
                                        coldefault.getBlue());
        }

        public void setupTempColor() {
                // With no current color the working copy is left as it was.
                if (col != null) {
                        coltemp = new Color(col.getRed(), col.getGreen(), col.getBlue());
                }
        }

        public void readTempColor() {
                col = coltemp;
        }

       public ColorInfo(String label, String className, Color col) {
                super(new BorderLayout());
		this.classname = className;
                this.name = label;
                this.coldefault = col;
                this.col = col;
                ColorIcon ci;
                // A null color gives a label without an icon.
                if (col == null)
                        ci = null;
                else
                        ci = new ColorIcon(col);
                l = new JLabel(label, ci,  JLabel.LEFT );

                add( l, BorderLayout.CENTER);
                // Registration comes last, after the label is added.
                ColorLibDialog.register(this);
        }
        public String toString() { return name;}
}
