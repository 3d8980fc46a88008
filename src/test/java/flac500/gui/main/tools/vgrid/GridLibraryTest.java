package flac500.gui.main.tools.vgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import flac500.gui.gridlib.UserGrid;
import flac500.gui.kernel.Manager;
import flac500.gui.main.ToolHolderPane;
import flac500.host.Host;
import flac500.host.HostRun;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/** Build > Grid library lists the user grids of the GUI folder's gridlib with their icons, and one builds. */
public class GridLibraryTest {

    @Test(timeout = 120000)
    public void listsTheSevenUserGridsAndBuildsOne() throws Exception {
        final Host host = HostRun.start("flac");
        HostRun.settle();
        HostRun.click(BuildBar.tpiGridLib);
        Window d = HostRun.waitForWindow("Grid Library");
        final JTree tree = HostRun.find(d, JTree.class);

        final List<DefaultMutableTreeNode> grids = new ArrayList<DefaultMutableTreeNode>();
        List<String> classes = HostRun.onEdt(new Callable<List<String>>() { public List<String> call() {
            List<String> names = new ArrayList<String>();
            Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                if (n.getUserObject() instanceof UserGrid) {
                    UserGrid u = (UserGrid) n.getUserObject();
                    assertNotNull(u.getName(), u.getIcon());
                    assertEquals(u.getName(), 16, u.getIcon().getIconWidth());
                    names.add(u.getClass().getSimpleName());
                    grids.add(n);
                }
            }
            java.util.Collections.sort(names);
            return names;
        }});
        assertEquals("[Foot1, Ibox, Rwall1, Seam1, Slope1, Slope2, Tun1]", classes.toString());

        // Pick the first grid, OK, OK on the grid edit dialog, then Execute sends it to the host
        HostRun.onEdt(new Callable<Void>() { public Void call() {
            tree.setSelectionPath(new TreePath(grids.get(0).getPath()));
            return null;
        }});
        HostRun.click(HostRun.button(d, "OK"));
        HostRun.settle();
        HostRun.click(HostRun.button(HostRun.find(Manager.getMainFrame(), ToolHolderPane.class), "Execute"));
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() {
            return host.state.izones > 0 && host.state.jzones > 0;
        }});
    }
}
