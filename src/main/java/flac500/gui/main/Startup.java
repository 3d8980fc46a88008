/*
 * Writes a default preferences file by dumping the fixed pref text to the given file name. Each
 * line of pref starts with a small integer, followed by a key and an optional value.
 */
package flac500.gui.main;

/**
* A utility for creating preference files.
*/
public class Startup {

	/** 
	* Create a starting preference file.
	* There are two preference files: 
	*   one for FLAC,
	*   another for FLAC-Slope.
	*/
	public static void createFile(String name) {
		java.io.BufferedWriter bw=null;
		try {
			// FileWriter creates the file or truncates an existing one, and uses the platform
			// default encoding.
			bw=new java.io.BufferedWriter(new java.io.FileWriter(name));
			bw.write(pref);
        }
        catch(java.io.IOException e) {
			// Open and write failures are shown in a message dialog rather than thrown, so the
			// caller gets no sign that the write failed.
			flac500.gui.kernel.Ui.messageDialog("File Error",e.getMessage());      
        }
		finally {
            try {
                // bw stays null if the FileWriter constructor failed. Closing also flushes the
                // buffered text, and an error there is only printed as a stack trace.
                if (bw!=null) bw.close();
            }
            catch (java.io.IOException e2) {
				e2.printStackTrace();
            }
		}
	}
	
	/**
	 * The field is public and not final, so it can be reassigned before createFile runs. Every
	 * line ends in CRLF whatever the platform.
	 */
	public static String pref="0 header\r\n" +
		"1 code FLAC 5.0\r\n" +
		"1 source Default giic preferences\r\n" +
		"1 type preferences\r\n" +
		"0 frame\r\n" +
		"1 location -2,-1\r\n" +
		"1 size 800,600\r\n" +
		"0 preference\r\n" +
		"1 viewtab\r\n" +
		"2 min 1\r\n" +
		"2 max 10000\r\n" +
		"1 confirm\r\n" +
		"2 new true\r\n" +
		"2 quit true\r\n" +
		"2 structnode true\r\n" +
		"1 plot\r\n" +
		"2 font\r\n" +
		"3 plotsize 10\r\n" +
		"3 capsize 10\r\n" +
		"0 view\r\n" +
		"1 toolbar\r\n" +
		"2 show true\r\n" +
		"2 mode 3\r\n" +
		"1 viewbar\r\n" +
		"2 show true\r\n" +
		"1 resource\r\n" +
		"2 show true\r\n" +
		"1 content\r\n" +
		"2 show true\r\n" +
		"1 statusbar\r\n" +
		"2 show true\r\n" +
		"1 split 221\r\n" +
		"0 flac\r\n" +
		"1 config\r\n" +
		"2 axisym false\r\n" +
		"2 gwflow false\r\n" +
		"2 pstress false\r\n" +
		"2 ats false\r\n" +
		"2 cppudm false\r\n" +
		"2 creep false\r\n" +
		"2 dynamic false\r\n" +
		"2 thermal false\r\n" +
		"2 twophase false\r\n" +
		"2 extra 0\r\n" +
		"2 units 0\r\n" +
		"2 struct false\r\n" +
		"2 advanced false\r\n" +
		"2 record 1\r\n" +
		"0 plots\r\n" +
		"1 quick 0\r\n" +
		"2 display\r\n" +
		"3 viewport\r\n" +
		"4 autorange true\r\n" +
		"2 command plot pen grid\r\n" +
		"2 name grid\r\n" +
		"2 count 1\r\n" +
		"2 item\r\n" +
		"3 name grid\r\n" +
		"3 switch 2\r\n" +
		"1 quick 2\r\n" +
		"2 display\r\n" +
		"3 viewport\r\n" +
		"4 autorange true\r\n" +
		"2 command plot pen history 999\r\n" +
		"2 name Unbalanced force\r\n" +
		"2 count 1\r\n" +
		"2 item\r\n" +
		"3 name 999\r\n" +
		"0 eof\r\n";
}
