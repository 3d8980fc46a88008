package flac500.gui.kernel;

import java.awt.Frame;

public class WinInfo
{
	/**
	 * Set false when the native library fails to load. Every wrapper then returns false or null,
	 * or does nothing.
	 */
	private static boolean libready = false;
	static
	{
		libready = true;
		try
		{
			System.loadLibrary("Flac500WinInfo");
		}
		catch (UnsatisfiedLinkError e)
		{
			libready = false;
			// A missing library is reported but is not fatal.
			Ui.warningDialog("Warning","Library Flac500WinInfo.dll not found.");
		}
	}

	public static boolean isReady() { return libready; }


	private static int ID = 0;
	private static final String TEST_TITLE="TEMP__TEST__TITLE";

	/**
	 * The native calls find the frame by its title, so each call gets a fresh unique title.
	 * Synchronized keeps ID values distinct across threads.
	 */
	public static synchronized String setTempTitle(Frame f)
	{
		String temp = TEST_TITLE+(ID++);
		f.setTitle(temp);
		return temp;
	}

	// Allows java to test the window state
	private static native void testWindowState(String tempTitle);

	public static void testWindowState(Frame f)
	{
		if (!libready)
			return;
		// set a temporary unique title
		String oldtitle = f.getTitle();
		// The frame carries the temporary title only for the native call, then gets its old title
		// back.
		String temptitle = setTempTitle(f);
		testWindowState(temptitle);
		f.setTitle(oldtitle);
	}

	// allow java to set the window size (normal, non maximized) of the view
	private static native boolean setWindowNormalSize(String title, int dx, int dy);

	public static boolean setWindowSize(Frame f, int dx, int dy)
	{
		if (!libready)
			return false;
		// set a temporary unique title
		String oldtitle = f.getTitle();
		String temptitle = setTempTitle(f);
		boolean result = setWindowNormalSize(temptitle, dx, dy);
		f.setTitle(oldtitle);
		return result;
	}

	// allow java to set the window location (normal, non maximized) of the view
	public static native boolean setWindowNormalLocation(String title, int dx, int dy);

	public static boolean setWindowLocation(Frame f, int dx, int dy)
	{
		if (!libready)
			return false;
		// set a temporary unique title
		String oldtitle = f.getTitle();
		String temptitle = setTempTitle(f);
		boolean result = setWindowNormalLocation(temptitle, dx, dy);
		f.setTitle(oldtitle);
		return result;
	}

	// allow java to set the window to be maximized/not maximized
	private static native boolean setWindowMaximized(String title, boolean maximized);

	public static boolean setWindowMaximized(Frame f, boolean maximized)
	{
		if (!libready)
			return false;
		String oldtitle = f.getTitle();
		String temptitle = setTempTitle(f);
		boolean result = setWindowMaximized(temptitle, maximized);
		f.setTitle(oldtitle);
		return result;
	}

	// allow java to query the window to see if it is maximized
	private static native boolean getWindowMaximized(String title);

	public static boolean getWindowMaximized(Frame f)
	{
		if (!libready)
			return false;
		String oldtitle = f.getTitle();
		String temptitle = setTempTitle(f);
		boolean result = getWindowMaximized(temptitle);
		f.setTitle(oldtitle);
		return result;
	}

	private static native boolean getWindowNormalLocationSize(String title, int[] data, int datalength);

	/**
	 * Passes 4 as the length, so data should have room for four ints.
	 */
	public static boolean getWindowNormalLocationSize(Frame f, int[] data)
	{
		if (!libready)
			return false;
		String oldtitle = f.getTitle();
		String temptitle = setTempTitle(f);
		boolean result = getWindowNormalLocationSize(temptitle, data, 4);
		f.setTitle(oldtitle);
		return result;
	}

	/**
	 * Returns the new four-element array whether or not the native call reports success. Returns
	 * null only when the library is not loaded.
	 */
	public static int[] getWindowNormalLocationSize(Frame f)
	{
		if (!libready)
			return null;
		int[] data = new int[4];
		getWindowNormalLocationSize(f, data);
		return data;
	}

	// Registry functions

	private static native String getRegistryDataNative(String hkey, String key, String value);
	private static native boolean setRegistryDataNative(String hkey, String key, String value, String data, boolean cancreate);

	// Return a registry key/value data (string)
	// The hkey is like "HKEY_CURRENT_USER" or "HKEY_LOCAL_MACHINE",
	// the key is the subkey, and the value is the entry name
	// returns null if the library is not loaded
	public static String getRegistryData(String hkey, String key, String value)
	{
		if (!libready)
			return null;
		return getRegistryDataNative(hkey, key, value);
	}

	// set the data for a registry entry
	// returns false if the library is not loaded
	public static boolean setRegistryData(String hkey, String key, String value, String data, boolean cancreate)
	{
		if (!libready)
			return false;
		return setRegistryDataNative(hkey, key, value, data, cancreate);
	}

	/**
	 * Same as above, with cancreate false.
	 */
	public static boolean setRegistryData(String hkey, String key, String value, String data)
	{
		return setRegistryData(hkey, key, value, data, false);
	}

	/**
	 * Manual check of the registry calls: writes one value and prints three reads.
	 */
	public static void main(String[] args)
	{
		System.out.println("setok="+setRegistryData("HKEY_CURRENT_USER","\\Software\\Itasca\\flac500","giicpath","c:\\devuser\\java\\app",false));
		System.out.println("data=["+getRegistryData("HKEY_LOCAL_MACHINE","\\Hardware\\Description\\System\\CentralProcessor\\0","Identifier")+"]");
		System.out.println("data=["+getRegistryData("HKEY_CURRENT_USER","\\Software\\Itasca\\flac500","giicpath")+"]");
	}
}
