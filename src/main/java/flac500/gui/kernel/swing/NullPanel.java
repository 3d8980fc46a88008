/*
 * An empty panel that carries one data object for a tab; d is static, so every instance shares one
 * preferred-size Dimension.
 */
package flac500.gui.kernel.swing;

import java.awt.Dimension;

import javax.swing.JPanel;

public class NullPanel extends JPanel 
{
    Object data;
    static Dimension d;
    public NullPanel(Object data) { this.data = data;  d = new Dimension(10000,0); setPreferredSize(d); }
    public Object getData() { return data; }
    public void setWidth(int x) { d.width = x; setPreferredSize(d); }
}
