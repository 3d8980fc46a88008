/*
 * Runs the form generator in its own JVM, in a temporary folder holding its two input files, and
 * compiles the two Java sources it writes. For each struct in the generated header, it rebuilds
 * the byte stream that struct's writeAll would produce, in the same order and with the same types.
 * It then checks that the matching generated class's readAll reads back exactly those bytes, field
 * by field.
 */
import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.tools.ToolProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the form generator on src/test/resources/form and reads back, with each generated class,
 *  the bytes its struct's writeAll in GEN.h would write. */
public class FormTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test public void generatedClassesReadWhatHeaderWrites() throws Exception {
    File dir = tmp.newFolder("run");
    for (String f : new String[] {"form.dat", "GEN.INC"})
      try (InputStream in = getClass().getResourceAsStream("/form/" + f)) { Files.copy(in, new File(dir, f).toPath()); }
    // The generator runs from the folder that holds the compiled form class, so the child JVM sees
    // the same build as the test.
    String cp = Paths.get(form.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", cp, "form")
        .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
    assertEquals(0, p.waitFor());

    File cls = tmp.newFolder("cls");
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", cls.getPath(),
        new File(dir, "gen1.java").getPath(), new File(dir, "gen2.java").getPath()));
    ClassLoader loader = new URLClassLoader(new URL[] {cls.toURI().toURL()});

    String h = new String(Files.readAllBytes(new File(dir, "GEN.h").toPath()), "UTF-8");
    String[] structs = h.split("\nstruct ");
    // The split gives the text before the first struct plus one piece per struct, so three pieces
    // means exactly two structs.
    assertEquals(3, structs.length);
    String[] expected = {"Int nzones,Int lflag,Float dval,Float arr*3,", "Char title*8,Float rval,Int kount,Float dtime,"};
    // Group 1 is the optional loop count, group 2 is the write type and group 3 is the field name.
    // For example, "for (i=0;i<3;i++) writeFloat(arr[i]);" gives 3, Float and arr.
    Pattern w = Pattern.compile("(?:for \\(i=0;i<(\\d+);i\\+\\+\\) )?write(Int|Float|Char)\\((\\w+)(?:\\[i\\])?\\);");
    for (int s = 1; s < 3; s++) {
      String body = structs[s];
      // A struct may declare the loop index i only if it writes an array in a loop, and it must
      // declare it if it does.
      assertEquals(!body.contains("for (i="), !body.contains("int i;"));
      StringBuilder order = new StringBuilder();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      Matcher m = w.matcher(body.substring(body.indexOf("writeAll")));
      // k counts elements across the whole struct. In the first struct, nzones gets 100, lflag
      // 101, dval 2.25, and the three elements of arr get 3.25, 4.25 and 5.25.
      for (int k = 0; m.find(); ) {
        int n = m.group(1) == null ? 1 : Integer.parseInt(m.group(1));
        order.append(m.group(2) + " " + m.group(3) + (m.group(1) == null ? "," : "*" + n + ","));
        for (int j = 0; j < n; j++, k++)
          switch (m.group(2)) {
            case "Int": out.writeInt(100 + k); break;
            case "Float": out.writeFloat(k + 0.25f); break;
            default: out.writeByte('a' + k);
          }
      }
      assertEquals(expected[s - 1], order.toString());

      // The class is named after the struct, that is, the word before the first space in its piece
      // of the header.
      Class<?> c = Class.forName("test.gen." + body.substring(0, body.indexOf(' ')), true, loader);
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
      c.getMethod("readAll", DataInputStream.class).invoke(null, in);
      // Nothing may be left unread, so readAll has to consume exactly as many bytes as writeAll
      // produced.
      assertEquals(0, in.available());

      m.reset();
      for (int k = 0; m.find(); ) {
        Field f = c.getField(m.group(3));
        Object v = f.get(null);
        int n = m.group(1) == null ? 1 : Integer.parseInt(m.group(1));
        for (int j = 0; j < n; j++, k++) {
          // The values come back boxed, so an equality check passes only if the field is exactly
          // int, float or byte: a long holding 100 would still fail.
          Object got = v.getClass().isArray() ? Array.get(v, j) : v;
          switch (m.group(2)) {
            case "Int": assertEquals(100 + k, got); break;
            case "Float": assertEquals(k + 0.25f, got); break;
            default: assertEquals((byte) ('a' + k), got);
          }
        }
      }
    }
  }
}
