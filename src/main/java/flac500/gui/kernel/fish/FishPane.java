/*
 * Edits a FISH function in a Swing root pane: name and diagram fields sit on top, a monospaced
 * text area holds the body, and every menu item reports back to actionPerformed, which picks a
 * branch by comparing the item's label. openFish splits the leading ;WORD:data lines of a file
 * into the name, the diagram, the input list and the notes, and puts everything else into the
 * body. saveFish writes the same header form followed by the body, so the two round-trip. fname,
 * sNotes, lInput and the text components are the shared state, and newFish clears all of them.
 * runFish saves and then hands the saved file to FishRead, while saveState and restoreState carry
 * the same content as level-numbered tagged lines.
 */
package flac500.gui.kernel.fish;

import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.kernel.swing.JTextArea2;
import flac500.gui.util.Parser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
  A panel displaying and editing FISH functions.
*/

public class FishPane extends JRootPane implements ActionListener
{

//{{{  final
    static public final String sFile = "File";
    /**
     * Each label is also the item's action command, so renaming a label here changes what
     * actionPerformed has to match.
     */
    static public final String sNew = "New";
    static public final String sOpen = "Open";
    static public final String sSave = "Save";
    static public final String sSaveAs = "SaveAs...";
    static public final String sEdit = "Edit";
    static public final String sCut = "Cut";
    static public final String sCopy = "Copy";
    static public final String sPaste = "Paste";
    static public final String sSelectAll = "Select All";
    static public final String sInput = "Input";
    static public final String sParam = "Define parameters...";
    static public final String sNote = "Define notes...";
    static public final String sRun = "Run";
    static public final String sExecute = "Execute...";
    static public final String sHelp = "Help";
    static public final String sFishHelp = "Editor...";
    static public final String sFishHelpLang = "Language...";
//}}}

    //{{{  help msg
    static public final String sHelpFishNotes =
        "FISH Notes Help\n\n"+
        "Here you can describe the FISH function and these comments will be shown when you try to execute.\n"+
        "the function from within the GIIC (Either in the editor or FISH library).\n\n"+
        "These lines are added to a FISH file as comments prefixed by [Note: ]";
    //}}}

    public JMenuBar menuBar = new JMenuBar();

    /**
     * Path of the current file, including the directory. It is empty or null when there is none,
     * and Save and Run then prompt for one.
     */
    String fname;

    InputBox iName = new InputBox("Fish function");
    InputBox iDiagram = new InputBox("Diagram");
    JPanel2 pText = new JPanel2(new BorderLayout());
    JTextArea2 taText = new JTextArea2();
    JScrollPane spText = new JScrollPane(taText);

    /**
     * Note lines, each ending in a newline when loaded from a file. They are edited only through
     * showNotes.
     */
    String sNotes;
    FishInputListDialog fild;
    /**
     * Raw data strings from the Input header lines, kept in file order. The same list is written
     * back by saveFish and saveState.
     */
    Vector lInput = new Vector();

    JTextArea taNotes;

    /**
     * Built on the first showNotes call and reused afterwards, together with taNotes.
     */
    BoxDialog bdNotes;

    /**
     * Static, so one FileDialog serves every FishPane. It is created on first use with the parent
     * frame of whichever pane asked first.
     */
    static private FileDialog fd;

    public FishPane()
    {
        super();
        taText.setFont(new Font("monospaced",Font.PLAIN,11));

        JPanel2 pTop = new JPanel2(new GridLayout(2,1));
        pTop.add(iName);
        pTop.add(iDiagram);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pTop,BorderLayout.NORTH);
        getContentPane().add(spText,BorderLayout.CENTER);

        // The menus are built after the content pane is laid out, and they are installed with
        // setJMenuBar.
        addMenus();
        sNotes = "";
    }

    public void addMenus()
    {
        JMenu m;
        JMenuItem mi;

        //{{{  file
        m = new JMenu(sFile);
        m.setMnemonic('F');

        m.add(mi = new JMenuItem(sNew,KeyEvent.VK_N));
        mi.addActionListener(this);
        m.add(mi = new JMenuItem(sOpen,KeyEvent.VK_O));
        mi.addActionListener(this);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,InputEvent.CTRL_MASK));
        m.add(mi = new JMenuItem(sSave,KeyEvent.VK_S));
        mi.addActionListener(this);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.CTRL_MASK));
        m.add(mi = new JMenuItem(sSaveAs,KeyEvent.VK_A));
        mi.addActionListener(this);

        menuBar.add(m);
        //}}}

        //{{{  edit
        m = new JMenu(sEdit);
        m.setMnemonic('E');

        // The mnemonic is T while the accelerator is Ctrl+X. Select All below likewise reuses A,
        // which Save As has in the File menu.
        m.add(mi = new JMenuItem(sCut,KeyEvent.VK_T));
        mi.addActionListener(this);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,InputEvent.CTRL_MASK));
        m.add(mi = new JMenuItem(sCopy,KeyEvent.VK_C));
        mi.addActionListener(this);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.CTRL_MASK));
        m.add(mi = new JMenuItem(sPaste,KeyEvent.VK_P));
        mi.addActionListener(this);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,InputEvent.CTRL_MASK));
        m.add(mi = new JMenuItem(sSelectAll,KeyEvent.VK_A));
        mi.addActionListener(this);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,InputEvent.CTRL_MASK));

        menuBar.add(m);
        //}}}

        //{{{  input
        m = new JMenu(sInput);
        m.setMnemonic('I');

        m.add(mi = new JMenuItem(sParam,KeyEvent.VK_P));
        mi.addActionListener(this);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,InputEvent.CTRL_MASK));
        m.add(mi = new JMenuItem(sNote,KeyEvent.VK_N));
        mi.addActionListener(this);

        menuBar.add(m);
        //}}}

        //{{{  run
        m = new JMenu(sRun);
        m.setMnemonic('R');

        m.add(mi = new JMenuItem(sExecute,KeyEvent.VK_E));
        mi.addActionListener(this);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,InputEvent.CTRL_MASK));

        menuBar.add(m);
        //}}}

        //{{{  help
        m = new JMenu(sHelp);
        m.setMnemonic('H');

        m.add(mi = new JMenuItem(sFishHelp,KeyEvent.VK_F));
        mi.addActionListener(this);
        // F1 with no modifier opens the editor help page.
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1,0));
        m.add(mi = new JMenuItem(sFishHelpLang,KeyEvent.VK_L));
        mi.addActionListener(this);

        menuBar.add(m);
        //}}}

        this.setJMenuBar(menuBar);
    }

    public boolean init()
    {
        return true;
    }

    /**
     * Walks up the parent chain to the enclosing Frame. If the pane is not inside a Frame yet, it
     * returns without setting any title.
     */
    public void updateTitle()
    {
        Frame f;

        Container c = this;
        while( !(c instanceof Frame) )
            if( null == (c = c.getParent()) )         return;

        f = (Frame)c;
        String x;
        if( fname != null  &&  !fname.equals("") )
            x = "Fish:" + fname;
        else
            x = "Fish Editor";

        f.setTitle(x);
    }

    /**
     * Sets fname to the empty string rather than null, so a later Save takes the Save As path and
     * prompts.
     */
    public void newFish()
    {
        fname = "";
        updateTitle();
        sNotes = "";
        iName.tf.setText("");
        iDiagram.tf.setText("");
        taText.setText("");
        lInput.removeAllElements();
    }

    /**
     * Shows the shared dialog and returns null when the user cancels. autoext is appended only to
     * a name with no dot, so "run" with ".fis" becomes "run.fis". With addpath set, the directory
     * string and the name are joined as they are.
     */
    public String openFileDialog(int mode,String mask,String autoext,boolean addpath)
    {
        if( fd == null )
            fd = new FileDialog(Ui.getParentFrame(this),"");

        // The mask is passed as the initial file name, and both .fis and .dat are listed in it.
        fd.setFile(mask);
        fd.setMode(mode);
        fd.setVisible (true);

        String fn = fd.getFile();
        if( fn == null  ||  fn.equals("") )
            return null;            // canceled.

        if( autoext != null )
            if( fn.indexOf('.') < 0 )
                fn += autoext;

        if( addpath )
            return fd.getDirectory() + fn;
        else
            return fn;
    }

    public void openFish()
    {
        // open .fis or .dat
        String fn = openFileDialog(FileDialog.LOAD, "*.fis;*.dat", null, true);
	// openFileDialog returns null on cancel. A picked name with no dot is opened as picked.
	if( fn == null  ||  fn.equals("") )  return;

        // newFish runs first so nothing from the previous function survives. fname is set only
        // after that, because newFish empties it.
        newFish();
        fname = fn;
        updateTitle();
        lInput.removeAllElements();
        repaint();

        // Once set, this flag stays set, so any later ;WORD:data line is kept as body text.
        boolean headerdone = false;
        sNotes = "";

        BufferedReader reader = null;
        try
	{
            reader = new BufferedReader(new FileReader(fname));
	    do {
		String x = reader.readLine();
		if( x == null )			break;
		// Matches ;END in any case. The ;END line itself is not parsed as a header line and is
		// appended to the body.
		if( x.toUpperCase().equals(";END") )
                    headerdone = true;
                // a line starting with DEF also ends the header
                if( x.length() > 2  &&  x.substring(0,3).toUpperCase().equals("DEF") )
                    headerdone = true;
		if( !headerdone  &&  x.length() > 0  &&  x.charAt(0) == ';' )
                {
                    // header lines look like ;WORD:data, anything else goes to the text
                    int p = x.indexOf(":");
                    // Only a colon after the leading semicolon splits the line. For example,
                    // ";Name: foo " gives word NAME and data "foo". An unknown word such as
                    // ";Local:x" is kept verbatim in the body.
                    if( p > 0 )
                    {
                        String word = x.substring(1,p).toUpperCase();
                        String data = x.substring(p+1).trim();

                        if( word.equals("NAME") )
                            iName.tf.setText(data);
                        else if( word.equals("DIAGRAM") )
                            iDiagram.tf.setText(data);
                        else if( word.equals("INPUT") )
                            lInput.addElement(data);
                        else if (word.equals("NOTE") )
                            sNotes += data + "\n";
                        else
                            taText.append(x+"\n");
                    }
                    else
                        taText.append(x+"\n");
                }
		else
                    taText.append(x+"\n");
	    } while( true );

        }
        catch (IOException ioe)
        {
            // On a read error the fields keep whatever was parsed before the failure.
            Ui.messageDialog("File Error",ioe.getMessage());
	}
        finally
        {
            try
            {
                if (reader != null)
                {
                    reader.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // make sure everything up top is visible
        spText.getVerticalScrollBar().setValue(
		spText.getVerticalScrollBar().getMinimum());
    }

    /**
     * Returns quietly when there is no file name. Otherwise it overwrites the file with CRLF line
     * ends, in this order: Name, Diagram, each Input, each Note, then the body.
     */
    public void saveFish()
    {
        if( fname == null  ||  fname.equals("") )
            return;

        FileWriter fw = null;
 	try
        {
            fw = new FileWriter(fname);
            fw.write(";Name:"+iName.tf.getText()+"\r\n");
            fw.write(";Diagram:"+iDiagram.tf.getText()+"\r\n");
            for( int i = 0; i < lInput.size(); i++ )
                fw.write(";Input:"+lInput.elementAt(i)+"\r\n");

            // each line of the notes is written as its own Note line
            String s = sNotes;
            // Notes "a\n\nb" become ";Note:a", ";Note:" and ";Note:b". A final newline adds no
            // empty Note line.
            while( s.length() > 0 )
            {
                String ss;
                int p = s.indexOf("\n");
                if( p == -1 )
                {
                    ss = s;
                    s = "";
                }
                else
                {
                    ss = s.substring(0,p);
                    s = s.substring(p+1);
                }
                fw.write(";Note:"+ss+"\r\n");
            }
            s = taText.getText();
            // Every body line is written with CRLF. A last line that has no newline still gets
            // one, so reopening gives back the same text with a trailing newline.
            while( s.length() > 0 )
            {
                String ss;
                int p = s.indexOf("\n");
                if( p == -1 )
                {
                    ss = s;
                    s = "";
                }
                else
                {
                    ss = s.substring(0,p);
                    s = s.substring(p+1);
                }
                fw.write(ss+"\r\n");
            }
        }
        catch (IOException ioe)
	{
            Ui.messageDialog("File Error",ioe.getMessage());
	}
        finally
        {
            try
            {
                if (fw != null)
                {
                    fw.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Branches on the action command, which is the menu label. A command that matches no label
     * does nothing.
     */
    public void actionPerformed(ActionEvent e)
    {

        String x = e.getActionCommand();

        if( x.equals(sNew) )
            newFish();
        else if( x.equals(sOpen) )
            openFish();
        else if( x.equals(sSaveAs)  ||  x.equals(sSave) )
        {
            //{{{  common save (or save-as)
            if( x.equals(sSaveAs)  ||  fname == null  ||  fname.equals("") )
                fname = openFileDialog(FileDialog.SAVE, "*.fis;*.dat", null, true);
            // Reached either after the dialog or with an existing fname. A cancel returns before
            // the title or the file is touched.
            if( fname == null  ||  fname.equals("") )
                return;         // save was canceled.
            // A path with no dot anywhere gets .fis appended, so "/work/run" becomes
            // "/work/run.fis".
            if( fname.indexOf(".") == -1 )
                fname += ".fis";
            updateTitle();
            saveFish();
            //}}}
        }
        else if( x.equals(sExecute) )
            runFish();
        else if( x.equals(sFishHelp) )
        {
            Ui.showHelpPage("fished.htm");
            repaint();
        }
        else if( x.equals(sFishHelpLang) )
        {
            Ui.showHelpPage("fishlang.htm");
            repaint();
        }
        else if( x.equals(sParam) )
        {
            // The input dialog is built once and is handed lInput itself on every call.
            if( fild == null )
                fild = new FishInputListDialog(Ui.getParentFrame(this));
            fild.runDialog(lInput);
        }
        else if( x.equals(sNote) )
            showNotes();
        else if( x.equals(sCut) )
            taText.cut();
        else if( x.equals(sCopy) )
            taText.copy();
        else if( x.equals(sPaste) )
            taText.paste();
        else if( x.equals(sSelectAll) )
            taText.selectAll();

    }

    /**
     * The notes dialog is built once. Its text is refilled from sNotes each time, and resultOkay
     * is read right after setVisible, so sNotes changes only when the dialog reports OK.
     */
    public void showNotes()
    {

        if( bdNotes == null )
        {
            taNotes = new JTextArea();
            String sHelp = "fishnote.htm";
            bdNotes = new BoxDialog(Ui.getParentFrame(this),"Fish function notes:",taNotes,true,sHelp);
            bdNotes.setSize(640,400);
            Ui.centerWindow(bdNotes);
        }
        taNotes.setText(sNotes);
        bdNotes.setVisible(true);
        if( bdNotes.resultOkay() )
            sNotes = taNotes.getText();
        repaint();
    }

    /**
     * A name is required. A missing file name is asked for here. Saving first means FishRead reads
     * what the editor currently shows, and it then parses the header and opens the run dialog.
     */
    public void runFish()
    {
        // if running from here (for debugging purpose etc.), provide file name and save fish function
        if( iName.tf.getText().equals("") )
        {
            iName.tf.requestFocus();
            Ui.messageDialog("Warning","Fish name has not been defined.");
        }
        else
        {
            if( fname == null  ||  fname.equals("") )
            {
                Ui.warningDialog("Warning", "Fish function has no filename.\nPlease pick a filename to save.");
                fname = openFileDialog(FileDialog.SAVE, "*.fis;*.dat", null, true);
                if( fname == null  ||  fname.equals("") )
                    return;
            }
            saveFish();
            FishRead f = new FishRead(fname);
            f.readFile();
            f.execute();
        }
    }

    public void resetState()
    {
	newFish();
    }

    /**
     * Writes level-tagged lines. At level 2 this gives "2 fish", "3 name X", "3 diagram Y", "3
     * input Z", "3 file" and then "4 text ..." per body line. An empty name or diagram is left
     * out, and the notes are not written.
     */
    public void saveState(BufferedWriter bw,int level) throws IOException
    {
	String x = taText.getText();
	bw.write(""+level+" "+"fish"+"\r\n"); level++;
	if( !iName.tf.getText().equals("") )
            bw.write(""+level+" "+"name"+" "+iName.tf.getText()+"\r\n");
	if( !iDiagram.tf.getText().equals("") )
            bw.write(""+level+" "+"diagram"+" "+iDiagram.tf.getText()+"\r\n");
        for( int i = 0; i < lInput.size(); i++ )
            bw.write(""+level+" "+"input"+" "+lInput.elementAt(i)+"\r\n");
	bw.write(""+level+" "+"file"+"\r\n"); level++;
	// Writes each newline-terminated line and stops at the first segment that has no newline. That
	// remainder is handled after the loop.
	while( x != null )
        {
	    int p = x.indexOf("\n");
	    if( p == -1 )  break;
	    bw.write(""+level+" "+"text"+" "+x.substring(0,p)+"\r\n");
	    x = x.substring(p+1);
	}
	// Writes the last line only when text followed the final newline. A body ending in "\n"
	// therefore gets no empty text line.
	if( !x.equals("") )
	    bw.write(""+level+" "+"text"+" "+x+"\r\n");
    }

    /**
     * Resets the parser and clears the pane, then reads entries at this level until readyLine
     * reports none left.
     */
    public void restoreState(Parser p,int level) throws IOException
    {
	StringBuffer sb;
	int i;

	String[] tags = { "name", "diagram", "input", "file" };
	p.reset();
	newFish();
	do {
	    if( !p.readyLine(level) )  break;
	    // The switch treats 0 as an unrecognised tag and 1 to 4 as name, diagram, input and file
	    // in the order of tags. -1 leaves only the switch, not the loop.
	    i = p.matchTag(tags,false);
	    switch( i )
            {

	    case -1:
		break;
	    case 0:
		System.err.println("*** "+"FishPane.restoreState "+"(FishPane):"+" "+"[" + p.getLineNum() + "]  Unknown tag ignored:" + p.saveline);
		// After each single-line tag, resetLevel is called with the current level before the next
		// readyLine.
		p.resetLevel(p.getLevel());
		break;
	    case 1:
		iName.tf.setText(p.getData());
		p.resetLevel(p.getLevel());
		break;
	    case 2:
		iDiagram.tf.setText(p.getData());
		p.resetLevel(p.getLevel());
		break;
            case 3:
                lInput.addElement(p.getData());
                p.resetLevel(p.getLevel());
                break;
	    case 4:
		// The file tag collects the nested text lines into one buffer, which replaces the body
		// text.
		p.reset();
		sb = p.parseText(p.getLevel(),false);
		taText.setText(sb.toString());
		break;
	    }
	} while( true );
    }

}
