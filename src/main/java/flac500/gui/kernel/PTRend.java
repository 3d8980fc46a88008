/*
 * Renders each project tree row. The superclass first sets up the label, then PTNode rows are
 * restyled by state. Outside auto mode, the tree's current state gets a pointer icon and red text,
 * and the icon has an open variant while that state is open. Any other node marked saved gets a
 * save icon, and the rest keep the default look.
 */
package flac500.gui.kernel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

// ProjectTree cell renderer
// appearance depends on context
class PTRend extends DefaultTreeCellRenderer
{
    ProjectRecordTree t;
    
    public PTRend(ProjectRecordTree tree)
    {
        t = tree;
    }

    public Component getTreeCellRendererComponent(JTree tr, Object value,
        boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) 
    {
        // Allow superclass to sets its fields
        super.getTreeCellRendererComponent(tr, value, sel, expanded, leaf, row, hasFocus);
       
        if(value instanceof PTNode)
        {
            // check if node is current node
            if(!t.bAutoMode && value == t.getCurrentState()) 
            {
                if (t.isCurrentOpen())
                  setIcon(Icons.iiRightOpen);
                else
                  setIcon(Icons.iiRight);
                setForeground(Color.red);
            }
            else if(((PTNode)value).saved)
              setIcon(Icons.iiSave16b);
        }
    
        return this;
    }

    // override
    public Dimension getPreferredSize()
    {  
        Dimension d = super.getPreferredSize();
        // The width is fixed at 150 pixels whatever the label length, while the height stays as
        // the superclass computed it.
        d.width = 150;
        return(d);
    }
};
