/*
 * Runs each of the three main classes in its own headless JVM with -ver on the class path from
 * Host.defaultRoot. It checks that the first output line is the version string built from
 * FlacManager and that every process exits with status 0.
 */
package flac500.host;

import static org.junit.Assert.assertEquals;

import flac500.gui.main.FlacManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;

/** "-ver" prints the version in all three programs. */
public class VersionTest {

    private static String ver(String main) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp", Host.defaultRoot(), main, "-ver")
                .redirectErrorStream(true).start();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String first = r.readLine();
        // Drains the rest of the merged output so the child cannot block on a full pipe before
        // waitFor returns.
        while (r.readLine() != null) { }
        assertEquals(0, p.waitFor());
        return first;
    }

    @Test
    public void allThreeProgramsPrintTheVersion() throws Exception {
        String v = "GIIC-FLAC version " + FlacManager.getGIICCodeVersion();
        assertEquals(v, ver("flac500.gui.main.MainFlac"));
        assertEquals(v, ver("flac500.gui.main.MainSlope"));
        assertEquals(v, ver("flac500.gui.main.MainFlacRecord"));
    }
}
