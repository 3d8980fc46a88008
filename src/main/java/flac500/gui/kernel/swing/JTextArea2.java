/*
 * A Swing text area whose setText, append and getText may be called from any thread. Writes change
 * a StringBuffer copy of the text (sbCopy) at once and reach the real component on the event
 * dispatch thread, either directly or through the shared RunSetText queued with invokeLater. Off
 * that thread, getText returns the copy while the setTextReady flag says it is current; key
 * presses and cut, copy or paste clear the flag, and the next read then waits for the GUI thread
 * through RunGetText. A one-level undo (undoText) is saved before truncating, loading, clearing,
 * cutting and pasting. The popup menu and the lazily built menu bar both send their commands to
 * TextPopupMenu.
 */
package flac500.gui.kernel.swing;

import flac500.gui.kernel.Ui;
import flac500.gui.util.Convert;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class JTextArea2 extends JTextArea implements KeyListener, MouseListener
{
    public TextPopupMenu pm;
    
    public JTextArea2()
    {
        super();
        pm = new TextPopupMenu(this);
        addKeyListener(this);
        addMouseListener(this);
    }

    /**
     * Keeps every line before the first line that Convert.matchCommand matches against cmd and
     * drops that line and everything after it. Example with cmd "STOP" and text "a\nSTOP x\nb\n":
     * "a\n" is kept, "STOP x\n" matches, so the result is "a\n". The old text is saved first so
     * Undo can restore it.
     */
    public void truncateAtLine(String cmd) 
    {
        saveSwap();
        String s = getText();
        StringBuffer sb = new StringBuffer(s.length());
        // Each pass cuts the leading line off s; a text ending in a newline leaves "" at the end,
        // which takes the no-newline branch and adds nothing.
        for (int p; s!=null; s = s.substring(p+1)) { // while not null
            p = s.indexOf("\n");
            // With no newline left, or a rest no longer than cmd, the rest is the final piece and
            // is kept only if it does not match.
            if ((p==-1) || (s.length()<=cmd.length())) {
                if (s.length()>0 && !Convert.matchCommand(s,cmd,cmd.length()))
                    sb.append(s); // this could be the last line.
                break;
            }
            String line = s.substring(0,p+1); // line including its newline
            if (Convert.matchCommand(line,cmd,cmd.length()))
                break; // found, stop
            sb.append(line); // if nomatch, advance to a new line
        }
        setText(sb.toString()); // everything from the matching line on is gone now
    }
    
    public void removeStringLines(String cmd) 
    { removeStringLines(cmd,cmd.length()); }
    
    public void removeStringLines(String cmd, int minlen) 
    { // if length>minlen and beginstr is cmd, remove that line
        setText(Convert.removeStringLines(getText(),cmd,minlen));
    }
    
    /**
     * Load text from file
     * @param fname
     * @return true if successful
     */
    public boolean load(String fname)
    {
        // Each line is stripped of control characters and ends with "\n", so any text that is read
        // ends in a newline. If reading fails, the finally block still shows whatever was read
        // before the error (nothing if the file could not be opened) and false is returned.
        boolean ok = true;
        saveSwap();
        BufferedReader is = null;
        StringBuffer sb = new StringBuffer();
        try {
            is = new BufferedReader(new FileReader(fname));
            String s;
            do {
                s = is.readLine();
                if (s!=null) {
                    s = Convert.removeControlCharacters(s);
                    sb.append(s+"\n");
                }
            } while (s!=null);
        } catch (IOException ioe) {
            ok = false;
        } finally  {
            setText(sb.toString());
            try { if (is!=null) is.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        return ok;
    }
    
    /*-------------------------------------------------------------------------
     * Set security
     */
    private boolean block = false;
    
    /**
     * Disables the area and, through isFocusable, keeps it from taking focus; mouseClicked tells
     * the user why when it is blocked.
     */
    public void setSecurity(boolean blocked)
    {
        block = blocked;
        setEnabled(!blocked);
    }

    @Override
    public boolean isFocusable()
    {
        return (!block);
    }
    
    /*-------------------------------------------------------------------------
     * KeyListener
     */
    public void keyTyped(KeyEvent e) {  }
    public void keyReleased(KeyEvent e) { }
    /**
     * Typing changes the content without going through setText, so the cached copy no longer
     * matches and the next off-thread getText must ask the GUI thread.
     */
    public void keyPressed(KeyEvent e) 
    { 
        setTextReady = false;
    }

    /*-------------------------------------------------------------------------
     * MouseListener
     */
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }
    public void mouseClicked(MouseEvent e) 
    { 
        if (block) Ui.messageDialog("Message", "The text is not accessible");
    }
    public void mouseReleased(MouseEvent e) { }
    public void mousePressed(MouseEvent e) { }
        
    /*-------------------------------------------------------------------------
     * Undo-swap - for revert-after-change strategy
     */
    protected String undoText = null;
    /**
     * Swaps the current and the saved text, so a second Undo brings back the text the first one
     * replaced. It goes through setText, which also resets the cache.
     */
    public void undoSwap()
    {
        String s = getText();
        setText(undoText);
        undoText = s;
    }

    public void saveSwap()
    {
        undoText = getText();
    }
    
    public void saveSwap(String s)
    {
        undoText = s;
    }

    /*-------------------------------------------------------------------------
     * Thread-safe textarea content substitution
     */    
    class RunSetText implements Runnable
    {
        /**
         * There is one shared instance; calls made before a queued run executes merge into it.
         * Example: setText0("x") then append0("y") gives text "xy" with clear set, and one run
         * shows "xy". Later queued runs of the same object find text null.
         */
        String text;
        boolean clear;
        public synchronized void setText0(String s) { text=s; clear=true; }
        public synchronized void append0(String s) { if (text==null) text=s; else text+=s; }
        public synchronized void run() 
        { 
            if (clear)
                setTextUnsafe(text); 
            else
                appendUnsafe(text);
            // Reset after applying, so the next setText0 or append0 starts a fresh batch.
            text = null;
            // Text applied by setText matches the cache, so the cache is marked current
            // again.
            if (clear) setTextReady=true;
            clear=false;
        }
    }
    /** Runs on the event dispatch thread, queued when called from another thread */
    public void setTextLater(String s)
    {
        if (SwingUtilities.isEventDispatchThread())
            setTextUnsafe(s);
        else {
            rst.setText0(s);
            SwingUtilities.invokeLater(rst);
        }
    }
    /** Runs on the event dispatch thread, queued when called from another thread */
    public void appendLater(String s)
    {
        if (SwingUtilities.isEventDispatchThread())
            appendUnsafe(s);
        else {
            rst.append0(s);
            SwingUtilities.invokeLater(rst);
        }
    }
    /**
     * Invalidates the parent when it is a JScrollPane so its layout is worked out again.
     */
    public void fixupdate() { if (getParent() instanceof JScrollPane) getParent().invalidate(); }
    /** Must be called on the event dispatch thread */
    public void setTextUnsafe(String s)
    {
        super.setText(s);
        fixupdate();
    }
    public void appendUnsafe(String s)
    {
        super.append(s);
        fixupdate();
    }
    RunSetText rst = new RunSetText();
    
    /**
     * The copy is updated at once, before the GUI thread applies the text, so an off-thread
     * getText right after this call already returns the new text.
     */
    public synchronized void setText(String s)
    {
        if (s==null) sbCopy = new StringBuffer();
        else sbCopy = new StringBuffer(s);
        setTextReady=true;
        setTextLater(s);
    }
    
    public synchronized void append(String s)
    {
        // Appends to the copy only while it is current; a stale copy stays stale and getText
        // refreshes it from the component.
        if (s!=null && setTextReady)
            sbCopy.append(s);
        appendLater(s);
    }
    
    /*-------------------------------------------------------------------------
     * Thread-safe textarea content request
     */
    class RunGetText implements Runnable
    {
        String text;
        public synchronized void run() { text=getText(); }
    }
    RunGetText rgt = new RunGetText();
    StringBuffer sbCopy = new StringBuffer();
    private boolean setTextReady = true;
    /** Off the event dispatch thread, waits for the GUI thread unless a cached copy is valid */
    public String getText()
    {
        if (SwingUtilities.isEventDispatchThread())
            return super.getText();
        else if (setTextReady)
            return sbCopy.toString();
        else
        {
            // Blocks until the GUI thread has read the text. If interrupted, the interrupt flag is
            // restored and the component is read directly.
            try { SwingUtilities.invokeAndWait(rgt); }
            catch (InterruptedException e) { Thread.currentThread().interrupt(); return super.getText(); }
            catch (InvocationTargetException ex) { ex.printStackTrace(); return super.getText(); }
            // The text just read becomes the new copy, so later off-thread reads need no trip to
            // the GUI thread until the flag is cleared again.
            sbCopy = new StringBuffer(rgt.text);
            setTextReady=true;
            return rgt.text;
        }
    }
    
    /*-------------------------------------------------------------------------
     * Menu bar
     */
    public static final String sUndo = "Undo";
    /**
     * These strings are both the menu labels and the action commands that actionPerformed
     * compares, so changing one changes the dispatch.
     */
    public static final String sOpen = "Open";
    public static final String sSaveAs = "SaveAs";
    public static final String sClear = "Clear";
    public static final String sSelectAll = "Select All";
    public static final String sCut = "Cut";
    public static final String sCopy = "Copy";
    public static final String sPaste = "Paste";
    
    JMenuBar mb;
    /**
     * Built on the first call and reused after that; every item sends its command to pm, so the
     * menu bar and the popup share one handler.
     */
    public JMenuBar getMenuBar()
    {
        if (mb == null)
        {
            mb = new JMenuBar();
            JMenu m;
            mb.add(m = new JMenu("File"));
            m.setMnemonic('F');
            JMenuItem mi;
            m.add(mi = new JMenuItem(sOpen, KeyEvent.VK_O));
            mi.addActionListener(pm);
            m.add(mi = new JMenuItem(sSaveAs, KeyEvent.VK_S));
            mi.addActionListener(pm);
            mb.add(m = new JMenu("Edit"));
            m.setMnemonic('E');
            m.add(mi = new JMenuItem(sUndo, KeyEvent.VK_U));
            mi.addActionListener(pm);
            m.addSeparator();
            m.add(mi = new JMenuItem(sCut, KeyEvent.VK_T));
            mi.addActionListener(pm);
            m.add(mi = new JMenuItem(sCopy, KeyEvent.VK_C));
            mi.addActionListener(pm);
            m.add(mi = new JMenuItem(sPaste, KeyEvent.VK_P));
            mi.addActionListener(pm);
            m.add(mi = new JMenuItem(sClear, KeyEvent.VK_L));
            mi.addActionListener(pm);
            m.addSeparator();
            m.add(mi = new JMenuItem(sSelectAll, KeyEvent.VK_A));
            mi.addActionListener(pm);
        }
        return mb;
    }
    
    public class TextPopupMenu extends JPopupMenu implements ActionListener, MouseListener
    {
        JTextComponent tc;
        public TextPopupMenu(JTextComponent component)
        {
            super();
            // The popup listens for mouse presses on the text component it serves.
            tc = component;
            tc.addMouseListener(this);
            // A heavyweight popup, so it can appear above heavyweight components.
            setLightWeightPopupEnabled(false);
            JMenuItem mi;
            add(mi = new JMenuItem(sUndo, KeyEvent.VK_U));
            mi.addActionListener(this);
            addSeparator();
            add(mi = new JMenuItem(sOpen, KeyEvent.VK_O));
            mi.addActionListener(this);
            add(mi = new JMenuItem(sSaveAs, KeyEvent.VK_S));
            mi.addActionListener(this);
            add(mi = new JMenuItem(sClear, KeyEvent.VK_C));
            mi.addActionListener(this);
            addSeparator();
            add(mi = new JMenuItem(sSelectAll, KeyEvent.VK_A));
            mi.addActionListener(this);
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK));
            add(mi = new JMenuItem(sCut, KeyEvent.VK_T));
            mi.addActionListener(this);
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
            add(mi = new JMenuItem(sCopy, KeyEvent.VK_C));
            mi.addActionListener(this);
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
            add(mi = new JMenuItem(sPaste, KeyEvent.VK_P));
            mi.addActionListener(this);
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
        }
        
        /**
         * getText, cut, copy, paste, selectAll and the selection calls are those of the enclosing
         * text area, because JPopupMenu has no such methods.
         */
        public void actionPerformed(ActionEvent e) 
        {
            String x = e.getActionCommand();
            if (x.equals(sUndo)) {
                if (undoText != null) undoSwap();
            }
            else if (x.equals(sOpen)) {
                String fn = Ui.openLoadFileDialog("Open text", "*.dat;*.txt", ".txt", true);
                if (fn == null) return; // Cancel
                if (!JTextArea2.this.load(fn))
                    Ui.messageDialog("Error", "The file could not be read.");
            } else if (x.equals(sSaveAs)) { 
                // An empty selection saves the whole text. With a selection, the user chooses
                // between the selection and all the text.
                String s = getText().substring(getSelectionStart(), getSelectionEnd());
                if (s.length()==0) {
                    s = getText();
                } else if (!Ui.confirmDialogYes("Question", "Do you want to only save the selected text?")) {
                    Ui.messageDialog("Note:", "All text will be saved.");
                    s = getText();
                }
                String fn = Ui.openSaveFileDialog("Save text", "*.dat;*.txt", ".txt", true, true);
                if (fn == null) return; // Cancel
                if (!Convert.saveWrappedText(fn, s, 1000, null)) 
                    Ui.messageDialog("Note:", "All text will be saved.");
            } else if (x.equals(sClear)) {
                saveSwap();
                JTextArea2.this.setText("");
            } else if (x.equals(sSelectAll)) {
                selectAll();
            } else if (x.equals(sCut)) {
                saveSwap();
                cut();
                // Clipboard operations change the component without going through setText, so the
                // cache is marked stale.
                setTextReady=false;
            } else if (x.equals(sCopy)) {
                copy();
                setTextReady=false;
            } else if (x.equals(sPaste)) {
                saveSwap();
                paste();
                setTextReady=false;
            }
        }

        public void mouseEntered(MouseEvent e) { }
        public void mouseExited(MouseEvent e) { }
        public void mouseClicked(MouseEvent e) { }
        public void mouseReleased(MouseEvent e) { }
        public void mousePressed(MouseEvent e) 
        { 
            if (!tc.isEnabled()) return;
            // Only a right-button press opens the popup, and never while the component is
            // disabled.
            if (0 != (e.getModifiers() & InputEvent.BUTTON3_MASK)) {
                Ui.showPopup(this, tc, e);
            }
        }
    }
    
}
