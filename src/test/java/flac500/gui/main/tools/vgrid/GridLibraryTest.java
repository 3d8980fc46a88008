/*
 * Opens the grid library from the Build bar and checks that each user grid node has a
 * 16-pixel-wide icon, and that the grid classes are exactly the seven expected ones. It then
 * builds the first grid and waits until the host state reports a grid with zones in both
 * directions.
 */
package flac500.gui.main.tools.vgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import flac500.gui.gridlib.UserGrid;
import flac500.gui.kernel.Manager;
import flac500.gui.main.ToolHolderPane;
import flac500.host.Host;
import flac500.host.HostRun;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/** Build > Grid library lists the user grids of the GUI folder's gridlib with their icons, and one builds. */
public class GridLibraryTest {

    @Test(timeout = 120000)
    public void listsTheSevenUserGridsAndBuildsOne() throws Exception {
        final Host host = HostRun.start("flac");
        HostRun.settle();
        JTree tree = HostRun.tree(BuildBar.tpiGridLib, "Grid Library");

        List<DefaultMutableTreeNode> grids = new ArrayList<DefaultMutableTreeNode>();
        List<String> classes = new ArrayList<String>();
        for (DefaultMutableTreeNode n : HostRun.nodes(tree)) {
            if (n.getUserObject() instanceof UserGrid) {
                UserGrid u = (UserGrid) n.getUserObject();
                assertNotNull(u.getName(), u.getIcon());
                // The icon must be 16 pixels wide; the grid's name is given as the message if it
                // fails.
                assertEquals(u.getName(), 16, u.getIcon().getIconWidth());
                classes.add(u.getClass().getSimpleName());
                grids.add(n);
            }
        }
        // The classes are sorted so the expected list does not depend on the order of the tree.
        java.util.Collections.sort(classes);
        assertEquals("[Foot1, Ibox, Rwall1, Seam1, Slope1, Slope2, Tun1]", classes.toString());

        // Pick the first grid, OK, OK on the grid edit dialog, then Execute sends it to the host
        HostRun.choose(tree, grids.get(0), "OK");
        // settle answers the grid edit dialog that opens after OK, along with any other modal
        // dialog, with OK.
        HostRun.settle();
        HostRun.click(HostRun.button(HostRun.find(Manager.getMainFrame(), ToolHolderPane.class), "Execute"));
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() {
            // Both zone counts become positive only once the host has received a grid.
            return host.state.izones > 0 && host.state.jzones > 0;
        }});
    }
}
