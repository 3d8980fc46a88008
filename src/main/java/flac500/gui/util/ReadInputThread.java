/*
 * Copies a stream line by line to standard output, prefixing each line with the given name and a
 * colon, until the stream ends or a read fails.
 */
package flac500.gui.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

//==============================================================
public class ReadInputThread extends Thread {

    private BufferedReader br = null;
    private String sName;

    //--------------------------------------------------------
    public ReadInputThread(String name, InputStream is) {
        // A null stream leaves br null, so run returns at once and nothing is printed.
        if (is == null) {
            return;
        }

        sName = name;
        br = new BufferedReader(new InputStreamReader(is));
    }

    //--------------------------------------------------------
    @Override
    public void run() {
        if (br == null) {
            return;
        }

        for (;;) {
            String s;
            try {
                s = br.readLine();
                if (s == null) {
                    break;
                }

                if (s.equals("")) {
                    // An empty line prints the name and colon followed by an extra blank line.
                    System.out.println(sName + ":\n");
                } else {
                    System.out.println(sName + ':' + s);
                }
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
    }
}
