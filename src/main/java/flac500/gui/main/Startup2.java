/*
 * Writes a default preference file from the fixed pref text, with the same writing and error
 * handling as Startup but different settings.
 */
package flac500.gui.main;

public class Startup2 {

	/** 
	* Create a starting preference file.
	* There are two preference files: 
	*   one for FLAC,
	*   another for FLAC-Slope.
	*/
	public  static void createFile(String name) {
		java.io.BufferedWriter bw=null;
		try {
			// Creates the file or truncates an existing one, using the platform default encoding.
			bw=new java.io.BufferedWriter(new java.io.FileWriter(name));
			bw.write(pref);
        }
        catch(java.io.IOException e) {
			// The failure is reported to the user, and the caller is not told.
			flac500.gui.kernel.Ui.messageDialog("File Error",e.getMessage());      
        }
		finally {
            try {
                // bw is null when the FileWriter constructor failed; close also flushes the text.
                if (bw!=null) bw.close();
            }
            catch (java.io.IOException e2) {
				e2.printStackTrace();
            }
		}
	}
	
	/**
	 * Differs from Startup's text: location is 0,0 instead of -2,-1, the resource pane is hidden,
	 * split is 157, the water and solvefos config keys are added, and the plots section is absent.
	 */
	public static String pref=
		"0 header\r\n" +
		"1 code FLAC-Slope 5.0\r\n" +
		"1 source Default slope preferences\r\n" +
		"1 type preferences\r\n" +
		"0 frame\r\n" +
		"1 location 0,0\r\n" +
		"1 size 800,600\r\n" +
		"0 view\r\n" +
		"1 toolbar\r\n" +
		"2 show true\r\n" +
		"2 mode 3\r\n" +
		"1 viewbar\r\n" +
		"2 show true\r\n" +
		"1 resource\r\n" +
		"2 show false\r\n" +
		"1 content\r\n" +
		"2 show true\r\n" +
		"1 statusbar\r\n" +
		"2 show true\r\n" +
		"1 split 157\r\n" +
		"0 preference\r\n" +
		"1 confirm\r\n" +
		"2 new true\r\n" +
		"2 quit true\r\n" +
		"1 plot\r\n" +
		"2 font\r\n" +
		"3 plotsize 10\r\n" +
		"3 capsize 10\r\n" +
		"0 flac\r\n" +
		"1 config\r\n" +
		"2 axisym false\r\n" +
		"2 gwflow false\r\n" +
		"2 pstress false\r\n" +
		"2 cppudm false\r\n" +
		"2 ats false\r\n" +
		"2 creep false\r\n" +
		"2 dynamic false\r\n" +
		"2 thermal false\r\n" +
		"2 twophase false\r\n" +
		"2 extra 0\r\n" +
		"2 units 0\r\n" +
		"2 struct false\r\n" +
		"2 advanced false\r\n" +
		"2 water false\r\n" +
		"2 solvefos false\r\n" +
		"2 record 1\r\n" +
		"0 eof\r\n";
}
