/*
 * Shows a non-modal progress window while the model cycles, with a Stop button, an optional
 * Refresh Plot button, up to two header lines and a status line. Callers switch it on with
 * setCyclingFlag, feed header lines through setHead and progress through setStatus; the first
 * setStatus call ends header capture and resizes the window. Stop, and closing the window, run
 * stop, which halts the plot timer, leaves auto mode or interrupts the run, then hides the dialog.
 * Refresh Plot interrupts the run, redraws the plot and queues a continue command.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class CyclingDialog
	extends JDialog
	implements 
	  ActionListener,
	  WindowListener { 

    public static final String sStop    = "Stop";
    public static final String sRefresh = "Refresh Plot";
    public static final String sStopTip    = "Stop cycling";
    public static final String sRefreshTip = "Interrupt cycling to refresh plot";
    public static final char cStop    = 'S';
    public static final char cRefresh = 'R';
    
	public static boolean bConfirmExecuteOnStop = true;
    
	private JLabel[] lHead; 
	private JLabel lStatus;

    private boolean flacCycling;

	private int countHead;    // number of head lines added during the first cycle
	private int countCycle;   // incremented each time a status line is added
	private int maxHead;      // dimension of lHead
	
	private boolean waitPlot = false;
	private JButton bStop, bRefresh;
	JPanel2 p;
	JPanel2 pb;

	public CyclingDialog(int maxHeadCount) {
		super(Manager.getMainFrame(), "Model cycling...", false);
		if (Manager.getMainFrame() == null) {
			System.err.println("Error: CyclingDialog: frame null?");
		}

		maxHead = maxHeadCount;
		lHead = new JLabel[maxHead];

		addWindowListener(this);
	    p = new JPanel2(new BorderLayout());

		pb = new JPanel2(new GridLayout(2,1));
		pb.add(bStop = new JButton2(sStop, this, sStopTip, cStop));
	    pb.add(bRefresh = new JButton2(sRefresh, this, sRefreshTip, cRefresh));
	    p.add(pb, BorderLayout.SOUTH);

	    // Data display
	    	    
	    JPanel2 p2 = new JPanel2(new GridLayout(3,1));
		p2.setBorder(BorderFactory.createTitledBorder("Information"));
		
		Font f = new Font("monospaced", Font.BOLD, 11);
		// The grid has three rows, enough for the two displayed header labels plus the status
		// label; all start as "*" until setHead and setStatus fill them.
		for (int i = 0; i < maxHead; i++) {
			lHead[i]    = new JLabel("*");
			lHead[i].setFont(f);
			p2.add(lHead[i]);
		}
		lStatus = new JLabel("*");
		lStatus.setFont(f);
		p2.add(lStatus);

		p.add(p2, BorderLayout.CENTER);
		getContentPane().add(p);
		
		autoSize();

		Ui.centerWindow(this);
		// Keeps the horizontal centring from centerWindow but pins the top edge 10 pixels from the
		// top of the screen.
		setLocation(getLocation().x, 10);
		setResizable(true);
	}

	// show or hide refresh button
	
	 public void showRefreshPlot(boolean show) {
		 // The button panel is rebuilt so its grid has one row per visible button, then repacked
		 // so the dialog fits.
		 if (show) {
			 pb.removeAll();
			 pb.setLayout(new GridLayout(2,1));
			 pb.add(bStop);
			 pb.add(bRefresh);
		 }
		 else {
			 pb.removeAll();
			 pb.setLayout(new GridLayout(1,1));
			 pb.add(bStop);
		 }
		 autoSize();
	 }

	public void autoSize() {
		pack();
		repaint();
	}

	// Returns flaccycling
	
	public boolean getCyclingFlag() {
		return flacCycling;
	}
	
	
	// Set visible. Deal with invokeLater problem
	
	private boolean delaysetvisibleflag;
	public void delaySetVisible() {
		super.setVisible(delaysetvisibleflag);
	}
	@Override
	public void setVisible(boolean flag) {
		// Showing the dialog restarts header capture, so the next run's first cycle fills the
		// header labels again.
		if (flag) {
			countHead   = 0;
			countCycle  = 0;
		}
		if (SwingUtilities.isEventDispatchThread()) {
			super.setVisible(flag);
		}
		else {
			// Off the event thread the flag is stored in a field, and each queued runnable applies
			// whichever value was stored last, through the dialog held by the bridge.
			delaysetvisibleflag = flag;
				SwingUtilities.invokeLater(new Runnable() {
					public synchronized void run() {
						Manager.getBridge().cyclingDialog.delaySetVisible();
					}
				});
		}
	}

	
	// Filters/Displays
	
	public void setCyclingFlag(boolean b) {
		waitPlot        = false;
		flacCycling     = b;
		bRefresh.setEnabled(b);
		lStatus.setText("");
	}
	
	public void setHead(String s) {
		// Header lines count only before the first status line; a third or later header is counted
		// but not shown.
		if (countCycle == 0) {
			// only display first two filters
			if (countHead < 2)
				lHead[countHead].setText(s+"    ");
			countHead++;
		}
	}
	
	public void setStatus(String s) {
		lStatus.setText(s);
		// Only the first status line repacks the window, and the increment also stops setHead from
		// changing the headers.
		if (countCycle == 0) {
			// resize window on first cycle
			autoSize();
		}
		countCycle++;
	}
	
	// Stop button pressed
	
	public void stop() {
		Manager.getBridge().timerCyclePlot.stop();
		ProjectRecordFace pr = Manager.getProjectRecord();
		if (pr.isAutoMode()) {
			pr.stopAutoMode();
		}
		else {
			Manager.getBridge().sendInterrupt();
			if (!Manager.getBridge().isCommandEmpty()) {
				String q;
				// The question is asked only when bConfirmExecuteOnStop is set and the project
				// record is not a ProjectRecordTree; otherwise the queued commands are dropped.
				if (bConfirmExecuteOnStop && !(pr instanceof ProjectRecordTree)) {
					q = Manager.getBridge().getCommandQueueString();
					if (q != null && q.length() > 0) {
						// A long queue is cut to its first 160 characters, so 200 characters show
						// as 160 plus a truncation note.
						if (q.length() > 160) {
							q = q.substring(0, 160) + "...\n...(truncated)\n";
						}
						// The queue stays suspended while the question is open, and any answer but
						// yes clears it before it resumes.
						Manager.getBridge().setSuspendQueue(true);
						if (!Ui.confirmDialogYes("Warning",
								"You have stopped the cycling early.\n" + 
								"The command buffer is not empty: \n[\n" + 
								q + "]\n" +
								"If you Cancel, these commands will be lost.\n" + 
								"Do you want to execute these commands?")) {
							Manager.getBridge().clearCommands();
						}
						Manager.getBridge().setSuspendQueue(false);
					}
				}
				else Manager.getBridge().clearCommands();
				Manager.getMainFrame().notifyCommandError(null);
			}
		}
		setVisible(false);
	}

	 // Interrupt-refresh button pressed
	
	 public void interruptRefresh() {
			 if (Manager.getViewManager().getSelectedIndex() > 0) {
				 Manager.getViewManager().setEnabled(false);
			 }
			 Manager.getBridge().sendInterrupt(); // set flag
			 // With an empty queue the plot is refreshed at once and continue is queued; otherwise
			 // continue goes to the top so it runs before the waiting commands.
			 if (Manager.getBridge().isCommandEmpty()) {
				 // plot now, then queue continue
				 Manager.getBridge().refreshPlot();
				 Manager.getBridge().commandPush(4, "continue");
			 }
			 else {
				 // push continue to the top of the queue, then refresh the plot
				 Manager.getBridge().commandPushTop(4, "continue", false);
				 Manager.getBridge().refreshPlot();
			 }
	}

	// Button
	public void actionPerformed(ActionEvent e) {
		String x = e.getActionCommand();
		if (x.equals(sStop)) {
			Manager.output("*** Cycling stopped manually.\n");
			stop();
		}
		else if (x.equals(sRefresh)) {
			Manager.output("*** Interrupt cycling to refresh plot.\n");
			interruptRefresh();
		}
	}
	
	public void windowActivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowClosing(WindowEvent e) {
		stop();
	}
	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}

}
