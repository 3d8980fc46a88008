/*
 * Top-level frame that hosts a FishPane at 640 by 480, centered on screen. Closing it tells the
 * main frame that the fish pane is no longer shown.
 */
package flac500.gui.kernel.fish;

import flac500.gui.kernel.Manager;
import flac500.gui.kernel.Ui;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

/**
 * Frame to edit FishFiles.
 */
public class FishEditorDialog extends JFrame implements WindowListener {
    
    public FishPane fishpane;
    
    public FishEditorDialog() {
        super("Fish Editor");
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fishpane = new FishPane(), BorderLayout.CENTER);
        setSize(640, 480);
        Ui.centerWindow(this);
        // Registers itself so windowClosing runs; the other window callbacks do nothing.
        addWindowListener(this);
    }
    
    public void windowActivated(WindowEvent e) {}
    
    /** Tells the main frame that the fish pane is no longer shown when this frame is closed.
     */
    public void windowClosing(WindowEvent e) {
        Manager.getMainFrame().setShowFishPane(false);
    }
    
    public void windowClosed(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}
    
}
