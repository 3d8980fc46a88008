/*
 * Opens the FISH library from the Utility bar. It checks that every library file appears in the
 * tree under its folder with a non-empty description, and that no folder is empty. It then runs
 * pointadjust and waits for the host to receive the commands the run sends.
 */
package flac500.gui.kernel.fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import flac500.gui.main.tools.flac.UtilBar;
import flac500.host.Host;
import flac500.host.HostRun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/** Utility > FISH library lists the GUI folder's fishlib files by their headers, and one runs with its input. */
public class FishLibraryTest {

    @Test(timeout = 120000)
    public void listsTheLibraryFilesAndRunsOne() throws Exception {
        final Host host = HostRun.start("flac");
        HostRun.settle();
        JTree tree = HostRun.tree(UtilBar.iFishLib, "Fish Library");

        DefaultMutableTreeNode pick = null;
        List<String> listed = new ArrayList<String>();
        for (DefaultMutableTreeNode n : HostRun.nodes(tree)) {
            if (n.getUserObject() instanceof FishRead) {
                FishRead f = (FishRead) n.getUserObject();
                assertTrue(f.getName(), f.getDescription().length() > 0);
                listed.add(n.getParent() + "/" + f.getName() + ":" + f);
                if (f.toString().equals("pointadjust")) pick = n;
            } else if (n.isLeaf() && !n.isRoot()) {
                listed.add("folder " + n);
            }
        }
        // Sorting makes the check independent of the order of the tree.
        Collections.sort(listed);
        assertEquals("[GridGeneration/horiface2.fis:conformrow, GridGeneration/pointadjust.fis:pointadjust,"
                + " GridGeneration/tabgen.fis:tabgen, Groundwater/wetden.fis:adjustwetdensity,"
                + " Special/calcminzonesize.fis:calcminzonesize, Special/extrap3.fis:extrap_to_gp]", listed.toString());

        // Run pointadjust: its input comes from the ;Input header
        HostRun.choose(tree, pick, "OK");
        HostRun.click(HostRun.button(HostRun.waitForWindow("Fish Call Input"), "OK"));
        HostRun.waitFor(new Callable<Boolean>() { public Boolean call() {
            // contains compares whole strings, so each of these must arrive as a complete command
            // exactly as written.
            return host.received.contains("set pa_tid=92") && host.received.contains("pointadjust");
        }});
    }
}
