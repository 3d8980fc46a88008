/*
 * A modal dialog that shows HTML help pages in a JEditorPane. It has a toolbar with Home, Back,
 * Undo (of Back) and Close, a read-only URL box, and a status line showing the hovered link. Loads
 * go through setPage(String, boolean), which swaps the language folder under "help" for the
 * current one and falls back to the English folder when the file is missing. Each page is then
 * either passed to an external browser command or loaded in the pane. Saved loads are pushed onto
 * the linked "back" stack, and backURL/forwardURL move entries between back and forward. Static
 * fields hold the browser, manual, home-page and language settings shared by every instance.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

/**
 * HTML help browser dialog built on Swing's JEditorPane component.
 */
public class HelpViewer extends JDialog 
       implements ActionListener, WindowListener, KeyListener
{
    /**
     * showPdf joins this and sManualPdfFile with one space and passes the result to
     * Runtime.exec(String), which splits on whitespace, so neither path may contain spaces.
     */
    public static String sPdfBrowser = null;
    /**
     * Must name an existing file; showPdf checks this before starting the viewer.
     */
    public static String sManualPdfFile = null;
    /**
     * Command line for the external browser; setBrowserPage appends the page path after one space.
     */
    public static String sSystemBrowser = null;
    /**
     * When true and sSystemBrowser is non-null, pages go to the external command instead of
     * editorPane. A failed launch can reset it to false.
     */
    public static boolean bUseSystemBrowser = false;

    /**
     * Parallel to langdir and indexed by langindex; setLangIndex uses its length as the upper
     * bound.
     */
    public static final String[] langname = 
        { "English", "French", "German", "Italian", "Portugese", "Spanish", "Chinese", "Japanese", "Korean" };
    /**
     * Subfolder under "help" for each language; index 0 is the folder used as fallback when a page
     * is missing.
     */
    public static final String[] langdir = 
        { "eng", "fre", "ger", "ita", "por", "spa", "chi", "jap", "kor" };
    /**
     * Static, so a language choice applies to every viewer; setPage temporarily forces it to 0
     * during its fallback retry.
     */
    public static int langindex = 0;

    /**
     * actionPerformed picks the action by comparing the event's action command with these labels.
     */
    public static final String sLang = "Language", sHome = "Home", sBack = "Back",
                               sForward = "Undo", sClose = "Close";
    /**
     * sHomePage is what setPage loads when given null; sLastPage records the last page that loaded
     * without error.
     */
    public static String sHomePage = null, sLastPage = null;

    public JMenuBar menuBar;
    private JEditorPane editorPane = new JEditorPane();
    private JButton2 bHome, bBack, bForward, bClose;
    private JLabel lStatus = new JLabel (" ");
    private InputBox ibURL = new InputBox ("URL", 0, 0);
    /**
     * Linked stacks of visited URLs; the top of back is the page currently shown, which is why
     * backURL needs two entries.
     */
    StringStack back, forward;


    public HelpViewer ()
    {
        // Modal dialog owned by the main frame.
        super (Manager.getMainFrame(), "Help", true);

        Container content = getContentPane();
        JToolBar2 tb = new JToolBar2();
        tb.add (bHome = new JButton2 (sHome, true, Icons.iiHome, this, "Show index page", 'H'));
        bHome.setMargin (0);
        tb.addSeparator();

        tb.add (bBack = new JButton2 (sBack, true, Icons.iiLeft, this, "go back to previous page", 'B'));
        bBack.setMargin (0);
        tb.add (bForward = new JButton2 (sForward, true, Icons.iiRight, this, "Undo last back page", 'F'));
        bForward.setMargin (0);

        tb.addSeparator();
        tb.add (bClose = new JButton2 (sClose, true, Icons.iiClose, this, "Close help dialog", 'C'));
        bClose.setMargin (0);

        // Index 0 is in range, so this sets langindex to 0 and puts "English" in the title.
        setLangIndex (0);

        menuBar = new JMenuBar();

        JPanel2 pp = new JPanel2 (new BorderLayout());
        pp.add (ibURL, BorderLayout.NORTH);
        pp.add (tb, BorderLayout.CENTER);
        // The URL box only displays the loaded page; the user cannot type a URL into it.
        ibURL.tf.setEditable (false);

        content.add (pp, BorderLayout.NORTH);
        content.add (new JScrollPane (editorPane), BorderLayout.CENTER);
        content.add (lStatus, BorderLayout.SOUTH);

        // Runs after every component is added, because it walks the component tree as it stands;
        // anything added later gets no Escape handling.
        applyDialogKeyListeners (content, this);

        editorPane.setEditable (false);
        editorPane.addHyperlinkListener (new HyperlinkListener()
        {
            @Override
            public void hyperlinkUpdate (HyperlinkEvent e)
            {
                // For a click, the shown page is remembered first; if the new link fails to load,
                // that page is reloaded without touching the history.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                {
                    URL oldURL = editorPane.getPage();
                    if (!setPage (e.getURL(), true))
                        setPage (oldURL, false);
                }
                else if (e.getEventType() == HyperlinkEvent.EventType.EXITED)
                    lStatus.setText (" ");
                else
                    lStatus.setText (""+e.getURL());
            }
        });

        setSize (800, 600);
        Ui.centerWindow (this);
    }

    /**
     * Recursively adds kl to every focusable component except JTextArea. It still recurses into a
     * JTextArea, since it is also a Container.
     */
    public void applyDialogKeyListeners (Container c, KeyListener kl)
    {
        Component cl[] = c.getComponents();
        int i;

        for (i=0; i<cl.length; i++)
        {
            if (cl[i].isFocusable())
                if (cl[i] instanceof JTextArea) { }
                else cl[i].addKeyListener (kl);
            if (cl[i] instanceof Container)
                applyDialogKeyListeners ((Container)cl[i], kl);
        }
    }

    /**
     * Set the current language.
     * @param n same order as in <code>langname</code> (0=English, 1=French, etc ...)
     */
    public void setLangIndex (int n)
    {
        // An out-of-range index is ignored, leaving langindex and the title unchanged.
        if (n < 0 || n >= langname.length) return;
        langindex = n;
        setTitle ("Help ("+langname[langindex]+")");
    }

    /**
     * Set Home (Index page) and clear the back pages.
     * @param s complete URL pathname
     */
    public void setHome (String s)
    { back = null;  sHomePage = s; }

    /**
     * Checks run in order: viewer command set, manual path set, manual file exists. Only then is
     * the command started.
     */
    public void showPdf()
    {
        if (sPdfBrowser == null || sPdfBrowser.equals ("")) {
            Ui.messageDialog ("PDF viewer not found", 
                    "Locate AcroRd32.exe in preference settings\n");
            return;
        }
        if (sManualPdfFile == null || sManualPdfFile.equals ("")) 
        {
            Ui.messageDialog ("Manual not found", 
                    "Locate FLAC manuals in preference settings\n");
            return;
        }
        try {
            File f = new File (sManualPdfFile);
            if (!f.exists())
            {
                Ui.messageDialog ("PDF viewer or FLAC manuals: File not found",
                        "FILE: "+sManualPdfFile+"\n\n"+
                        "Go to File/Preferences/PDF-Viewer to change this file or path.");
                return;
            }
            System.out.println (sPdfBrowser+" "+sManualPdfFile);
            Runtime.getRuntime().exec (sPdfBrowser+" "+sManualPdfFile);
        }
        catch (IOException ioe) {
            Ui.messageDialog ("PDF viewer or FLAC manuals", 
                    "Check availability of AcroRd32.exe or FLAC manuals in preference settings\n");
        }
    }

    /**
     * A leading "file:" is removed, matched in any letter case, so the external command receives a
     * plain path. On launch failure the user chooses between keeping the external browser or
     * returning to the built-in pane.
     */
    public void setBrowserPage (String s)
    {
        if (s.substring(0,5).toUpperCase().equals ("FILE:"))
            s = s.substring (5);
        try {
            Runtime.getRuntime().exec (sSystemBrowser+" "+s);
        }
        catch (IOException ioe) {
            // Answering Yes sets the flag to false and blanks the command, so later pages use
            // editorPane.
            bUseSystemBrowser = (!Ui.confirmDialogYes ("Warning", 
                "Unable to start application:\n"+ioe+"\n\n"+
                "Do you want to restore the Java default viewer?\n"+
                "(You can change it again later in the Preferences)"));
            if (!bUseSystemBrowser) sSystemBrowser = "";
        }
    }

    /**
     * Set URL and display HTML page (will change the URL internally and set forward, backward lists.
     * @param s HTML page, if null, Home (Index) page
     */
    public void showPage (String s)
    {
        // The dialog is shown only when the built-in pane displays the page; with an external
        // browser it stays hidden.
        if (setPage (s,true) && !bUseSystemBrowser)
        {
            if (!isVisible()) setVisible(true);
            requestFocus();
        }
    }

	/**
	 * Holds the argument until the queued Runnable runs on the event dispatch thread.
	 */
	String sSavePage = null;
	public void showAnyPage (String s)
	{
		if (SwingUtilities.isEventDispatchThread()) 
		{
			showAnyPageUnsafe (s);
		}
		else {
			sSavePage = s;
			SwingUtilities.invokeLater (new Runnable() {
				public void run()
				{
					showAnyPageUnsafe (sSavePage);
				}
			});
		}
	}

    /**
     * Expects to run on the event dispatch thread, which showAnyPage ensures. The URL box gets the
     * unmodified string, because setAnyPage does no path rewriting.
     */
    public void showAnyPageUnsafe (String s)
    {
        if (setAnyPage (s) && !bUseSystemBrowser)
        {
            ibURL.tf.setText (s);
            if (!isVisible()) setVisible(true);
            requestFocus();
        }
    }

    /**
     * Makes editorPane forget its page, so that the following load reads the page again even if
     * it is the one shown.
     */
    public void setDummyPage()
    {
        // Clearing the stream description lets editorPane.setPage read the same URL again instead
        // of treating it as already shown.
        if (!bUseSystemBrowser)
            editorPane.getDocument().putProperty (Document.StreamDescriptionProperty, null);
    }

    /**
     * Set the current page (HTML file), including Java's HTML display and forward, backward lists.
     * If the file is (temporarily) not found, pick the english core on for basic help.
     * @return true if succesful
     */
    public boolean setPage (String s, boolean save)
    {
        // A null argument loads the home page.
        if (s == null) 
            s = sHomePage;

        // Forward slashes become the system's separator, unless the first '/' is at index 0.
        // Example on Windows: "file:c:/x/help/fre/a.htm" becomes "file:c:\x\help\fre\a.htm".
        if (s.indexOf ('/') > 0)
        {
            StringBuffer sb = new StringBuffer();
            for (int i=0; i<s.length(); i++)
                if (s.charAt(i) == '/') sb.append (File.separatorChar);
                else sb.append (s.charAt(i));
            s = sb.toString();
        }

        int p = s.lastIndexOf (File.separatorChar);

        // At least one separator is required to split off the file name.
        if (p < 0) { System.out.println ("HelpViewer.setPage - no path?"); return false; }

        // The file name after the last separator, e.g. "a.htm".
        String name = s.substring (p+1);

        // Splits the rest into the last folder (dir) and everything before it (path). Example:
        // "file:c:\x\help\fre\a.htm" gives dir "fre" and path "file:c:\x\help\".
        s = s.substring (0, p);
        p = s.lastIndexOf (File.separatorChar);
        String dir = s.substring (p+1);
        String path = s.substring (0, p+1);

        // When the file sits directly in "help" (e.g. "file:c:\x\help\a.htm", so path
        // "file:c:\x\"), "help" is put back into path so the language folder can be appended after
        // it.
        if (dir.equals ("help"))
           path = path + "help" + File.separator;

        // Any language folder in the input is replaced by the current one. With langindex 2, both
        // examples become "file:c:\x\help\ger\a.htm".
        if (path.indexOf ("help") >= 0)
            s = path + langdir[langindex] + File.separator + name;
        else s = path + name;

        ibURL.tf.setText (s);
        setTitle ("Help");

        // Only "file:" URLs are checked on disk. A missing file switches to the English folder,
        // and the title names the missing language.
        if (s.substring(0,5).equals ("file:"))
        {
            String fname = s.substring (5);
            if (!Ui.doesFileExist (fname))
            {
                s = path + langdir[0] + File.separator + name;
                setTitle ("Help ("+langname[0]+" ["+langname[langindex]+" missing])");
                ibURL.tf.setText (s);
            }
        }

        // The flag is read again below because setBrowserPage may clear it on failure; the page
        // then loads in editorPane in the same call.
        if (bUseSystemBrowser && sSystemBrowser != null)
        {
            setBrowserPage (s);
        }
        if (!bUseSystemBrowser)
        {
            setDummyPage();
            try {
                editorPane.setPage (s);
            }
            catch (IOException ex) {
                Ui.messageDialog ("Error", 
                    "The page was not found: \n"+s);
                // A missing non-English page is retried once in the English folder, without saving
                // to history. langindex is set to 0 only for that call, because setPage appends
                // langdir[langindex]. The method still returns false.
                if (langindex != 0)
                {
                    s = path + langdir[0] + File.separator + name;
                    int keep = langindex;
                    langindex = 0;
                    setPage (s,false);
                    langindex = keep;
                }
                return false;
            }
        }

        // History and sLastPage change only after a load that did not throw.
        sLastPage = s;
        if (save) saveURL (s);

        return true;
    }

    /**
     * Loads s as given, with no separator or language rewriting and no English fallback. The
     * external-browser branch reports true even if the launch fails.
     */
    public boolean setAnyPage (String s)
    {
        if (bUseSystemBrowser && sSystemBrowser != null)
        {
            setBrowserPage (s);
            return true;
        }

        setDummyPage();
        try { 
            editorPane.setPage (s);
        }
        catch (IOException ex) {
            Ui.messageDialog ("Error", 
                "The page was not found: "+s);
            return false;
        }
        return true;
    }

    /**
     * Pushes s as the new current page and empties forward, so Undo is only possible right after
     * Back.
     */
    public void saveURL (String s)
    {
        ibURL.tf.setText (s);
        StringStack ss = new StringStack (s);
        ss.next = back; back = ss;
        forward = null;
    }

    /**
     * Example: back C→B→A with C shown. This moves C onto forward, leaves back B→A and returns
     * "B". With one entry it returns null and changes nothing.
     */
    public String backURL()
    {
        if (back == null || back.next == null) return null;

        StringStack ss = back;
        back = ss.next;
        ss.next = forward;
        forward = ss;

        if (back == null) return null;

        return back.s;
    }

    /**
     * Moves the top of forward back onto back and returns it; the caller then loads it without
     * saving.
     */
    public String forwardURL()
    {
        if (forward == null) return null;
        StringStack ss = forward;
        forward = ss.next;
        ss.next = back;
        back = ss;
        return back.s;
    }

    /**
     * set page to a specific url (including file:c:/tmp/abc.htm)
     */
    public boolean setPage (URL url, boolean save)
    {
        // Any URL whose file part is longer than one character is rerouted as "file:"+path through
        // the string setPage, gaining language rewriting and fallback. Only an empty or
        // one-character path is loaded directly.
        String fname = url.getFile();
        if (fname.length() > 1)
        {
            return setPage ("file:"+fname,save);
        }

        try { editorPane.setPage (url); }
        catch (IOException ex) {
            Ui.messageDialog ("Error", 
                    ""+ex+"\nThe page was not found: \n"+url);
            return false;
        }
        
        if (save) saveURL (url.toString());
        return true;
    }

    public void windowActivated (WindowEvent e)
    {
    }

    public void windowClosed (WindowEvent e)
    {
    }

    public void windowClosing (WindowEvent e)
    {
        Manager.getMainFrame().repaint();
    }

    public void windowDeactivated (WindowEvent e)
    {
    }

    public void windowDeiconified (WindowEvent e)
    {
    }

    public void windowIconified (WindowEvent e)
    {
    }

    public void windowOpened (WindowEvent e)
    {
    }

    public void keyTyped (KeyEvent e)
    {
    }

    public void keyReleased (KeyEvent e)
    {
    }

    public void keyPressed (KeyEvent e)
    {
	int n = e.getKeyCode();

	// Escape only hides the dialog, so its history and page survive for the next showPage.
	if (n == KeyEvent.VK_ESCAPE) setVisible (false);
    }

    public void actionPerformed (ActionEvent e)
    {
        String x = e.getActionCommand();

        // History pages are loaded with save=false; saving would push them again and clear
        // forward.
        if (x.equals (sBack))
        {
             String s = backURL();
             if (s != null) setPage (s,false);
        }
        else if (x.equals (sForward))
        {
             String s = forwardURL();
             if (s != null) setPage (s,false);
        }
        else if (x.equals (sClose))
            setVisible (false);
        else if (x.equals (sHome))
            setPage (sHomePage,true);
    }

    /**
     * Opens the viewer on an index page built from a fixed local path and the current language
     * folder.
     */
    public static void main (String args[])
    {
         HelpViewer t = new HelpViewer();
         t.setHome ("file:" +
            "c:\\devuser\\java\\vendor\\flac500\\gui\\help\\"+ langdir[langindex] +"\\index.htm");
		 t.showPage (null);
    }
}
