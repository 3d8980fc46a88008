/*
 * Connects the Swing GUI to the flac host over a pair of in-process byte streams, with a command
 * queue in between. GUI code queues text lines and raw values with the commandPush family, and a
 * communication thread in runCommunicate reads one-byte codes from the host and routes them
 * through communicate. When the host reports code 90 (waiting), hostWaiting tidies the UI and
 * sendCommands pulls the next queued items, splits long lines, and writes them out. The host also
 * calls the static entry points directly to feed or drain the streams, exchange console and record
 * text, and draw into the plot pane that receivePlot selected. Swing work from the communication
 * thread is handed to the event thread through small Runnable wrappers.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.plot.Display;
import flac500.gui.kernel.plot.PlotPane;
import flac500.gui.kernel.plot.PlotPane3;
import flac500.gui.main.FlacManager;
import flac500.gui.main.PrefData;
import flac500.gui.util.Convert;
import flac500.gui.util.GiicInputStream;
import flac500.gui.util.GiicOutputStream;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Handle plots and commands received from flac
 */
public class Bridge {
	/**
	 * Head of a singly linked FIFO of queued items; commandBottom is its tail, and both are null
	 * together when the queue is empty.
	 */
	protected CommandItem commandTop;

	protected CommandItem commandBottom;

	/**
	 * Static, so the static Add, Remove and Pending entry points reach the streams made by the
	 * most recently built Bridge.
	 */
	private static GiicInputStream gis;

	private static GiicOutputStream gos;

	protected static DataInputStream is;

	protected static DataOutputStream os;

	private static PlotPane ppCurrent;

	/**
	 * Set when the host reports code 99; the read loops in runCommunicate and sendCommands send a
	 * reset code before their next read while it is true.
	 */
	protected boolean comerror = false;

	protected Timer timerCyclePlot;

	public CyclingDialog cyclingDialog;

	/**
	 * Collects error lines from receiveError until an empty line ends the message; null means no
	 * error is pending.
	 */
	protected StringBuffer sbErrorText = null;

	/**
	 * Last queued text that was neither empty nor a '!' comment, set by commandPull and quoted at
	 * the head of host error dialogs.
	 */
	protected String sLastCmd = null;

	/**
	 * Verb that code 4 items are prefixed with in sendCommands; analyseCommand updates it, and it
	 * is "solve" until then.
	 */
	protected String lastcycle = null;

	protected boolean modelMayBeChanged = false;

	/**
	 * When true, isCommandEmpty reports an empty queue, so commandWait keeps blocking and
	 * hostWaiting treats the queue as finished.
	 */
	protected boolean bSuspendQueue = false;

	public void setSuspendQueue(boolean flag) {

		bSuspendQueue = flag;

	}

	/**
	 * Create the bridge with an empty command queue and fresh host streams.
	 */
	public Bridge() {
		// Replaces the static streams on every construction, so only the newest Bridge owns the
		// streams the host talks to.
		clearCommands();

		gis = new GiicInputStream();

		gos = new GiicOutputStream();

		is = new DataInputStream(gis);

		os = new DataOutputStream(gos);
	}

	/**
	 * Ensure cycling dialog and timer are initialized
	 */
	private void verifyCyclingDialogReady() {

		// Lazily creates the dialog and the timer together, so later code can assume that a
		// non-null cyclingDialog means timerCyclePlot exists too. The timer is created but not
		// started; startTimer sets its period.
		if (cyclingDialog == null) {

			cyclingDialog = new CyclingDialog(2);

			timerCyclePlot = new Timer(10000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Each tick asks the cycling dialog to break off its refresh.
					cyclingDialog.interruptRefresh();
				}
			});
		}
	}

	/**
	 * Activate and synchronize the cycling and refresh dialogs. Only modal
	 * dialogs for slope stability analysis
	 * 
	 * @param refresh
	 *            = 1 to show modeless refresh. 0 to show modal refresh. -1 to
	 *            only create the dialog.
	 */
	public void unsafeInitializeCyclingDialog(int refresh) {
		// should only be called by the event thread

		verifyCyclingDialogReady();
		// -1 only guarantees creation; 0 shows a modal refresh and 1 a modeless one, though
		// modality is changed only for slope analysis.
		if (refresh >= 0) {
			if (FlacManager.isSlopeFlac()) {
				cyclingDialog.setModal(refresh == 0);
			}
			cyclingDialog.showRefreshPlot(refresh == 1);

		}

	}

	/**
	 * Carries the refresh argument to the event thread for initializeCyclingDialog.
	 */
	class RunInitializeCyclingDialog implements Runnable {
		private int refresh;

		public RunInitializeCyclingDialog(int x) {
			refresh = x;
		};

		public void run() {
			unsafeInitializeCyclingDialog(refresh);
		}

	}

	/**
	 * Routes the call to the event thread. invokeAndWait blocks the caller until it finishes, so
	 * cyclingDialog is non-null once this returns, which communicate code 9 relies on.
	 */
	public void initializeCyclingDialog(int refresh) {

		// this is called from Bridge or other threads and should invoke a
		// refresh on the Swing event
		// queue

		if (SwingUtilities.isEventDispatchThread()) {

			unsafeInitializeCyclingDialog(refresh);

		} else {

			// send this to the event thread

			try {
				SwingUtilities
						.invokeAndWait(new RunInitializeCyclingDialog(refresh));
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e2) {
				e2.printStackTrace();
			}

		}

	}

	/**
	 * Uses n as a period in seconds: n = 5 gives a 5000 ms initial delay and period. The Swing
	 * timer repeats until hostWaiting or receiveError stops it.
	 */
	public void startTimer(int n) {

		if (timerCyclePlot == null) {

			initializeCyclingDialog(-1);

		}

		timerCyclePlot.setDelay(n * 1000);
		timerCyclePlot.setInitialDelay(n * 1000);
		timerCyclePlot.start();
	}

	/**
	 * Clear command queue
	 */
	public synchronized void clearCommands() {
		commandTop = null;
		commandBottom = null;
	}

	/**
	 * Prints each queued item as "[code] text" to standard output, for debugging.
	 */
	public void showCommandQueue() {

		CommandItem c = commandTop;
		while (c != null) {

			System.out.println("[" + c.code + "] " + c.cmd);

			c = c.next;

		}

	}

	/**
	 * Ignores the passed stream and queues dir as a code 3 item, so it is written out in turn by
	 * sendCommands.
	 */
	public void sendFileDirectory(DataOutputStream os, String dir) {

		commandPush(3, dir);

	}

	/**
	 * Called only from commandRead on the communication thread. wait() releases the monitor so
	 * pushes from other threads can add items. The loop rechecks after every notify, and
	 * suspension makes the queue look empty.
	 */
	protected synchronized void commandWait() {

		synchronized (this) {
			// condition synchronization

			while (isCommandEmpty()) {
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Read current command object but do not remove it from the queue
	 * 
	 * @return Current object
	 */
	protected synchronized CommandItem commandRead() {

		// After the wait the queue is non-empty unless suspension ended without a notify; the null
		// branch covers that case.
		commandWait();
		if (commandTop == null)
			return null;
		else
			return commandTop;

	}

	/**
	 * Remove current command object from queue
	 */
	protected synchronized void commandPop() {

		// Precondition: the queue is non-empty. Clearing commandBottom with the last item keeps
		// the head and tail invariant.
		commandTop = commandTop.next;
		if (commandTop == null)
			commandBottom = null;
	}

	/**
	 * Remove top command from the queue and remember it as last command
	 * unless it is empty or a comment.
	 */
	protected synchronized CommandItem commandPull() {

		// May block until an item is queued.
		CommandItem ci = commandRead();
		commandPop();

		if (ci.cmd != null && ci.cmd.length() > 0 && ci.cmd.charAt(0) != '!') {

			sLastCmd = ci.cmd;

		}

		return ci;
	}

	public boolean isCommandEmpty() {
		if (bSuspendQueue)
			return true;

		return commandTop == null;
	}

	/**
	 * Get string representing current command queue. Empty and comment text
	 * lines are skipped
	 */
	public String getCommandQueueString() {

		StringBuffer sb = new StringBuffer();
		int line = 0;

		for (CommandItem c = commandTop; c != null; c = c.next) {
			// Skips code 1 items that are empty or start with '!', so the numbering counts only
			// commands that do something; other codes are always listed.
			if (c.code == 1
					&& (c.cmd.length() == 0 || c.cmd.charAt(0) == '!')) {
			} else {
				line++;
				sb.append("" + line + ". " + c.cmd + "\n");
			}
		}

		return sb.toString();
	}

	/**
	 * flushPush, codePush, intPush and stringPush queue raw protocol items built by CommandItem's
	 * constructors, for sendCommands to handle in order.
	 */
	protected synchronized void flushPush() {
		push(new CommandItem());
	}

	protected synchronized void codePush(byte code) {
		push(new CommandItem(code));
	}

	protected synchronized void intPush(int data) {
		push(new CommandItem(data));
	}

	protected synchronized void stringPush(String data) {
		push(new CommandItem(data));
	}

	public synchronized void commandPushAsIs(int code, String x) {

		// Only code 1 text lines are reported to the project record, before they are queued.
		if (code == 1 && Manager.getProjectRecord() != null) {

			Manager.getProjectRecord().notifyCommand(x);
		}

		push(new CommandItem((byte) code, x));

	}

	/**
	 * Appends at the tail and wakes one thread blocked in commandWait.
	 */
	protected synchronized void push(CommandItem ci) {

		// insert next command at the end of the queue

		if (commandTop == null) {

			commandTop = ci;
			commandBottom = ci;
		} else {

			commandBottom.next = ci;
			commandBottom = ci;
		}

		notify();

	}

	/**
	 * Puts x at the front of the queue instead of the back. It splits from the last '|' backwards
	 * and pushes each piece on top, so "a|b|c" ends up queued as a, b, c ahead of everything
	 * already there. The project record is not told, and the waiter is woken only when callnotify
	 * is true.
	 */
	public synchronized void commandPushTop(int code, String x,
			boolean callnotify) {

		String extra;

		boolean more = true;

		extra = null;

		while (more == true) {

			int p = x.lastIndexOf("|");

			if (p < 0) {
				more = false;
			} else {
				more = true;
				extra = x.substring(0, p);
				x = x.substring(p + 1);
			}

			CommandItem ci = new CommandItem((byte) code, x);

			if (commandTop == null) {

				commandTop = ci;
				commandBottom = ci;
			} else {
				ci.next = commandTop;
				commandTop = ci;
			}

			if (more == true)
				x = extra;

		}

		if (callnotify)
			notify();

	}

	public void commandPush(String x) {

		commandPush(1, x);

	}

	/**
	 * Entry point for queued work. Blank text is dropped, and text with any character below ASCII
	 * 32 is refused with a dialog. Code 1 text may be joined onto a pending continuation line or
	 * split on '|' into separate commands; other codes are queued whole.
	 */
	public synchronized void commandPush(int code, String x) {

		String x2 = x.trim();

		if (x2.length() == 0) {
			return;
		}

		int bad = -1;

		// Records the first control character, for example a tab at index 4, which the dialog
		// reports as position 4 with ASCII=9.
		for (int i = 0; i < x2.length(); i++) {
			if (x2.charAt(i) < 32) {
				bad = i;
				break;
			}
		}

		if (bad >= 0) {
			Ui
					.messageDialog(
							"Communication Error",
							"Illegal character at position "
									+ bad
									+ " ASCII="
									+ (int) x2.charAt(bad)
									+ "\nCommand is ignored!");
			return;
		}

		if (code == 1) {

			// Joins onto a queued line that ends in '&' and has no ';', replacing the '&' with the
			// new text. For example, "plot bound &" plus "grid" becomes "plot bound grid". No new
			// item is queued.
			if (commandBottom!=null && commandBottom.cmd != null) {

				int p1 = commandBottom.cmd.indexOf(";");
				int p = commandBottom.cmd.lastIndexOf("&");

				if (p >= 0 && p1 < 0 && commandBottom.cmd.trim().endsWith("&")) {
					commandBottom.cmd = commandBottom.cmd.substring(0, p) + x2;

					notify();

					return;
				}

			}

			// Splits the original, untrimmed x on '|', so pieces keep their spaces; "a||b" queues
			// "a", an empty line and "b".
			while (!x.equals("")) {
				int p = x.indexOf("|");

				String s;

				if (p >= 0) {
					String s2 = x.substring(p + 1);

					s = x.substring(0, p);

					x = s2;
				} else {
					s = x;
					x = "";
				}

				commandPushAsIs(1, s);

			}

		} else {
			commandPushAsIs(code, x);

		}

	}

	public void commandNew() {
		commandPush("new");
	}

	public void commandCall(String s) {
		commandPush("call " + s);
	}

	/**
	 * The title is passed through Convert.addSingleQuotes; a null or empty title gives plain "save
	 * s".
	 */
	public String getCommandSave(String s, String title) {
		if (title != null && !title.equals(""))
			return "save " + s + " " + Convert.addSingleQuotes(title);
		else
			return "save " + s;
	}

	public void commandSave(String s, String title) {
		commandPush(getCommandSave(s, title));
	}

	public void commandRestore(String s) {
		commandPush("restore " + s);
	}

	public void commandQuit() {
		commandPush("quit");
	}

	/**
	 * The send methods print to standard error and do nothing when os is null. On an IOException,
	 * sendFlush only prints the trace, while the others also show a Communication Error dialog.
	 */
	public void sendFlush() {
		if (os == null) {
			System.err.println("*** sendFlush: failed. Not connected");
			return;
		}

		try {
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void sendCode(int c) {
		if (os == null) {
			System.err.println("*** sendCode(" + c + "): failed. Not connected");
			return;
		}

		byte[] buf = new byte[1];
		// Only the low 8 bits of c are written, so callers passing larger ints send just that
		// byte.
		buf[0] = (byte) (c);

		try {
			os.write(buf, 0, 1);
		} catch (IOException e) {
			e.printStackTrace();
			Ui.messageDialog("Communication Error", e.getMessage());
		}
	}

	public void sendInt(int n) {

		if (os == null) {
			System.err.println("*** sendInt(" + n + "): failed. Not connected");
			return;
		}

		try {
			os.writeInt(n);
		} catch (IOException e) {
			Ui.messageDialog("Communication Error", e.getMessage());
		}

	}

	/**
	 * Code 1 is the interrupt code here; the flush pushes it out at once.
	 */
	public void sendInterrupt() {

		safeSetStatus("*** Send interrupt code");
		sendCode(1);
		sendFlush();
	}

	public void sendString(String s) {

		if (os == null) {
			System.err.println("*** sendString(" + s
					+ "): failed. Not connected");
			return;
		}

		// Sends at most 200 characters, each reduced to its low byte by the cast. The length
		// prefix matches the number of bytes sent, so a 250-character string goes out as 200
		// followed by 200 bytes.
		int maxlen = 200;

		int len = s.length();

		if (len > maxlen) {

			len = maxlen;
		}

		sendInt(len);

		byte data;

		try {
			for (int i = 0; i < len; ++i) {
				data = (byte) s.charAt(i);
				os.writeByte(data);
			}
		} catch (IOException e) {
			Ui.messageDialog("Communication Error", e.getMessage());
		}
	}

	/**
	 * Same framing as sendString, but with no length cap.
	 */
	public void sendLongString(String s) {

		if (os == null) {
			System.err.println("*** sendLongString: failed. Not connected");
			return;
		}

		sendInt(s.length());

		byte data;

		try {
			for (int i = 0; i < s.length(); ++i) {
				data = (byte) s.charAt(i);
				os.writeByte(data);
			}
		} catch (IOException e) {
			Ui.messageDialog("Communication Error", e.getMessage());
		}
	}

	/**
	 * Returns 0 after a read failure. The byte is sign-extended, so values above 127 come back
	 * negative.
	 */
	public int receiveCode() {

		int n;
		byte[] buf = new byte[1];

		try {
			is.readFully(buf, 0, 1);
		} catch (IOException e) {

			Ui.messageDialog("Communication Error", e.getMessage());

			return 0;
		}

		n = buf[0];

		return n;
	}

	/**
	 * Reads an int length and then that many bytes, widening each to a char. On failure it returns
	 * "" after the dialog.
	 */
	public String receiveString() {

		int len;
		byte data;

		StringBuffer sb;

		try {
			len = is.readInt();

			sb = new StringBuffer(len);

			for (int i = 0; i < len; i++) {
				data = is.readByte();
				sb.append((char) data);
			}
		} catch (IOException e) {
			Ui.messageDialog("Communication Error", e.getMessage());
			return "";
		}

		return sb.toString();
	}

	/**
	 * requestModelData, refreshPlot, notifyHostError, closePlot and checkSpecialCommand do nothing
	 * here; hostWaiting, receiveError, communicate and sendCommands call them as hooks.
	 */
	public void requestModelData() {

	}

	public void refreshPlot() {
	}

	public void notifyHostError() {
	}

	/**
	 * Clears the pane chosen by receivePlot; no plot pane means nothing to clear.
	 */
	public void initializePlot() {

		if (ppCurrent == null) {
			return;
		}

		ppCurrent.clearView();
	}

	public void closePlot() {

	}

	/**
	 * Runs on code 90, when the host waits for input. It re-enables the frame and hides the
	 * cycling dialog. It refreshes the plot and stops the timer only when nothing else is queued,
	 * so a chain of queued commands does not redraw after each one. It ends by calling
	 * sendCommands, which may block until more work is queued.
	 */
	protected void hostWaiting() {

		if (isCommandEmpty()) {
			// nothing left to send: enable the main frame again

			Manager.getMainFrame().setFrameEnabledSafe(true);
		}

		// Deactivate cycling dialog

		if (cyclingDialog != null && cyclingDialog.isVisible()) {

			cyclingDialog.setVisible(false);

			if (cyclingDialog.getCyclingFlag()) {
				cyclingDialog.setCyclingFlag(false);
			}
			if (isCommandEmpty()) {
				refreshPlot();
			}
		}

		if (timerCyclePlot != null && isCommandEmpty()) {

			timerCyclePlot.stop();

		}

		// from here to sendCommands, process stuff possibly related to last
		// command

		output(null);

		if (isCommandEmpty() && Manager.getMainFrame().isShowBusy()) {
			Manager.getMainFrame().showBusy(false);
		}

		// process next commands

		sendCommands();

	}

	// GUI actions
	protected void receivePlot() {

		// Draws into the inner pane of a selected PlotPane3, otherwise into the main frame's pane.
		// The static drawing entry points below all act on this choice.
		Component c = Manager.getViewManager().getSelectedView();

		if (c instanceof PlotPane3) {
			ppCurrent = ((PlotPane3) c).plotpane;
		} else
			ppCurrent = Manager.getMainFrame().getPlotPane();

		if (ppCurrent == null) {
			System.err
					.println("receivePlot-ppCurrent is null - plot data ignored");
		}

		// turn off hourglass.

		Manager.getMainFrame().showBusy(false);

		try {

			initializePlot();

			int dcode;
			boolean more;
			more = true;
			// Handshake loop. Each pass sends a code and reads the host's reply. 0 ends normally,
			// 1 ends with a message, and 98 and 99 continue; any other code triggers sendAlertCode
			// and ends. A 99 only sets comerror here, and the reset is sent by the next read loop
			// that checks the flag.
			while (more == true) {
				// sendCode keeps only the low byte of this value.
				sendCode(123456);

				sendFlush();

				dcode = receiveCode();

				switch (dcode) {
				case 0:
					more = false;
					break;
				case 1:
					more = false;
					System.out.println("plot error - close");

					break;
				case 98:

					break;

				case 99:

					System.err.println("*** Host confused. Reset communications!");

					comerror = true;

					break;

				default:
					System.err.println("*** Host plot code " + dcode
							+ " not understood: Send Error to Host!");

					sendAlertCode();

					more = false;

				}

			}

		}

		finally {

			// Runs even if the exchange throws, so the view manager is re-enabled and a received
			// plot is repainted. An autoscaled viewport is reset first, so it fits the new
			// contents.
			Manager.getViewManager().setEnabled(true);

			if (ppCurrent != null) {
				Manager.getMainFrame().notifyPlotReceived(ppCurrent);

				if (ppCurrent.viewport.autoscale) {

					ppCurrent.resetView();
				}
				ppCurrent.invalidplot = false;
				ppCurrent.repaintView();

			}
		}

	}

	/**
	 * Called once per host error line. An empty line closes the message. The stored lines,
	 * prefixed with "> " and the last command, go to the error dialog when the text contains "
	 * **** " or when the main frame's notifyCommandError returns true.
	 */
	protected void receiveError() {

		String s = receiveString();

		int i = 0;

		while (i > 0 && i < s.length()
				&& (s.charAt(i) == ' ' || s.charAt(i) == '*')) {
			i++;
		}

		if (i > 0)
			s = s.substring(i);

		if (s.length() == 0) {

			// end of message. Send to host error dialog and print request

			if (timerCyclePlot != null) {
				// Stops periodic refresh interrupts once the host has reported an error.
				timerCyclePlot.stop();
			}

			notifyHostError();

			// An empty line without any collected lines has nothing to show.
			if (sbErrorText == null) {

				System.err.println("Null error message from flac???");
				return;

			}

			String e = "> " + sLastCmd + "\n" + sbErrorText.toString();

			boolean warning = e.indexOf(" **** ") >= 0;

			if (warning || safeNotifyCommandError(e)) {

				Manager.getMainFrame().showHostErrorMessage(e);
			}

			sbErrorText = null;

		} else {

			// collect the error lines; the dialog opens once the message is
			// complete

			int p = s.indexOf(" - type help");

			// Cuts everything from " - type help" on, so only the error text is echoed and stored.
			if (p >= 0)
				s = s.substring(0, p);

			output(s + "\n");

			if (sbErrorText == null)
				sbErrorText = new StringBuffer();

			sbErrorText.append(s + "\n");

		}

	}

	protected void receiveStatus() {
		String s = receiveString();

		safeSetStatus(s);

	}

	/**
	 * Handles main code 2, which is followed by a subcode naming the kind of text that comes next.
	 */
	protected void receiveText() {

		int n = receiveCode();

		String s;

		switch (n) {
		case 1:
			receiveError();

			break;
		case 2:
			receiveStatus();
			break;
		case 4:
			// Subcode 4 text is read to keep the stream aligned and then dropped.
			receiveString();
			break;

		case 5:

			s = receiveString();

			// Shows a dialog when the second character is '*' and the warning preference is on.
			// The line also goes to the cycling dialog header while cycling, or else to the
			// console unless bnotsave is set.
			if (s.length() > 1 && s.charAt(1) == '*' && PrefData.showWarnMsg) {

				Ui.messageDialog("Message:", s);
			}

			if (cyclingDialog != null && cyclingDialog.getCyclingFlag())
				cyclingDialog.setHead(s);
			else if (Manager.getConsole() != null
					&& !Manager.getConsole().bnotsave)
				output(s + "\n");
			break;
		case 6:
			s = receiveString();

			String title = receiveString();

			// Subcodes 6 and 7 both carry a file name and a title; 6 passes true and 7 passes
			// false to Manager.notifySaveFile.
			safeNotifySaveFile(true, s, title);

			break;

		case 7:
			s = receiveString();

			title = receiveString();

			safeNotifySaveFile(false, s, title);

			break;

		case 98:

			break;
		case 99:

			System.err.println("*** Host-side confused. Reset communications!");

			comerror = true;

			break;
		default:
			System.err.println("*** Host Text code " + n
					+ " not understood: Send ErrorCode!");

			sendAlertCode();

		}

	}

	public void receiveCommon() {

		Manager.getMainFrame().receiveCommon(is);

	}

	/**
	 * Dispatches one main code from the host: 3 plot, 5 common data, 2 text, 9 and 10 cycling
	 * start and end, 90 host waiting, 98 ignored, 99 error. Any other code makes the GUI send an
	 * alert and wait for the reset.
	 */
	public void communicate(int code) {

		switch (code) {

		case 3:
			receivePlot();
			break;

		case 5:

			receiveCommon();

			break;

		case 2:
			receiveText();
			break;

		case 9:

			// Code 9 carries one extra byte that is read and discarded.
			receiveCode(); // Ignore extra code

			initializeCyclingDialog(-1);

			if (Manager.getMainFrame().isShowBusy()) {
				Manager.getMainFrame().showBusy(false);
			}

			if (!cyclingDialog.isVisible())
				cyclingDialog.setVisible(true);

			cyclingDialog.setCyclingFlag(true);

			break;

		case 10:

			// Expects an earlier code 9 to have created cyclingDialog.
			cyclingDialog.setCyclingFlag(false);

			if (isCommandEmpty() == true) {
				refreshPlot();
			}

			break;

		case 98:

			break;
		case 90:

			hostWaiting();

			break;

		case 99:

			System.err.println("*** Host-side confused. Reset communications!");

			comerror = true;

			break;

		default:
			System.err.println("*** Host main code " + code
					+ " not understood: Send Error to Host!");

			sendAlertCode();

		}

	}

	public boolean checkSpecialCommand(CommandItem ci) {
		return false;
	}

	/**
	 * Called by hostWaiting and blocks until something is queued. Raw items (codes above 9) are
	 * written as they are pulled. Text lines the main frame rejects are echoed as "local>" and
	 * dropped. The do loop repeats after such local work, and at most one text line goes to the
	 * host per call. That line is split into pieces of up to 75 characters, each sent under codes
	 * 2 and 1.
	 */
	public void sendCommands() {

		CommandItem ci;

		boolean local;

		do {

			local = false;

			// first process text commands at the top of the queue

			ci = null;

			// Runs once, since commandRead never returns null after blocking. Raw items skip the
			// text handling.
			while (ci == null) {
				ci = commandRead();

				if (ci.code > 9)
					break;

				// repeated cycle commands

				if (ci.code == 4) {
					if (lastcycle == null) {

						lastcycle = "solve";

					}

					// Code 4 items carry only arguments, so "1000" becomes "solve 1000" before
					// anything has set lastcycle.
					ci.cmd = lastcycle + " " + ci.cmd;
					ci.code = 1;
				}

				if (ci.code == 1) {

					analyseCommand(ci.cmd);

					// A line the main frame rejects is marked local: it is pulled below and never
					// sent, and the loop moves to the next item.
					local = safeVerifyCommand(ci.cmd) == false;

					if (local)
						output("local> " + ci.cmd + "\n");
					else
						output(Manager.getPrompt() + " " + ci.cmd + "\n");

				} else {
					System.err.println("Unknown cmd code:" + ci.code + ":"
							+ ci.cmd);
				}

			}

			// get next command. Check it for special command codes

			if (!isCommandEmpty()) {

				ci = commandPull();

				// Codes 11 to 13 write a byte, an int or a string and set local so the loop
				// continues. Code 10 flushes without setting local, so the loop ends with that
				// item as ci.
				if (ci.code > 9) {

					switch (ci.code) {
					case 10:
						sendFlush();
						break;
					case 11:
						sendCode((byte) ci.data);
						local = true;
						break;
					case 12:
						sendInt(ci.data);
						local = true;
						break;
					case 13:
						sendString(ci.cmd);
						local = true;
						break;
					default:
					}
				}

			}

		} while (local);

		// send command to host

		if (ci.cmd != null) {
			// intercept special commands before sending them to the host

			if (checkSpecialCommand(ci))
				return;

			String line = ci.cmd;
			String s;

			int ct = 0;

			// Each pass sends one piece. The last space at index 75 or below that is outside
			// single quotes becomes the split point, and the piece gets '&' appended. For example,
			// a 100-character line with spaces at 70 and 80 goes out as its first 71 characters
			// plus '&', and the remaining 29 characters follow. A line that already ends in '&'
			// goes out whole.
			while (line != null) {
				line = line.trim();

				ct++;

				int p = line.indexOf(";");

				// A ';' before column 75 in a longer line truncates the line to 75 characters.
				if (p >= 0 && p < 75
						&& line.length() > 75) {
					line = line.substring(0, 75);
				}

				if (line.length() > 0
						&& line.charAt(line.length() - 1) == '&'
						|| line.length() <= 75) {
					s = line;
					line = null;
				} else {
					p = line.length() - 1;

					boolean quote = false;

					while (p > 75
							|| p > 0
							&& (quote == true || line.charAt(p) != ' ')) {
						// Quotes are counted while scanning backwards, so a space between a pair
						// of quotes is never used as a split point.
						if (line.charAt(p) == '\'') {
							quote = !quote;
						}
						p--;
					}

					s = line.substring(0, p + 1) + '&';
					line = line.substring(p + 1);
				}

				sendCode(2);

				sendCode(1);

				// Pieces longer than 78 characters, which only arise from whole lines ending in
				// '&', are cut to 78 with a warning dialog.
				if (s.length() > 78) {

					s = s.substring(0, 78);

					Ui.messageDialog("Warning", "Text line length=" + s.length()
							+ " characters - truncated.\n" + s);

				}

				sendString(s);

				// Between pieces, host traffic is handled here until code 90 shows the host is
				// ready for more. After the last piece, the 90 is left for runCommunicate, which
				// calls hostWaiting and so sendCommands again.
				if (line != null) {
					while (true) {

						if (comerror)
							sendResetCode();

						int p2 = receiveCode();

						if (p2 != 90)
							communicate(p2);

						if (p2 == 90)
							break;

					}
				}

			}

			sendFlush();

		}

		Manager.getMainFrame().showBusy(true);

	}

	/**
	 * Queues code 8, then 1 or 0 for the flag, then a flush marker; sendCommands writes them in
	 * that order.
	 */
	public void setAutoCommon(boolean flag) {
		codePush((byte) 8);
		if (flag)
			codePush((byte) 1);
		else
			codePush((byte) 0);
		flushPush();
	}

	public void setAutoModelUpdate() {
		codePush((byte) 7);
		flushPush();
	}

	private static String[] defaultSafeCommands = { "print", "plot", "gui",
			"copy", "system", "window" };

	private static String[] defaultConfirmCommands = { "quit", "stop", "new",
			"restore" };

	protected String[] getSafeCommands() {

		return defaultSafeCommands;

	}

	protected String[] getConfirmCommands() {

		return defaultConfirmCommands;

	}

	/**
	 * 
	 * Given an input string, see if the command type is a safe command, one
	 * that may change the model, or a cycling command to be remembered for
	 * repeated cycling.
	 */

	public void analyseCommand(String x) {

		String[] safeCommands;
		String[] confirmCommands;
		safeCommands = getSafeCommands();

		confirmCommands = getConfirmCommands();

		// check if command requires verification

		x = Convert.getCommandToken(x).toLowerCase();

		int n = x.length();
		int i;

		for (i = 0; i < safeCommands.length; i++) {

			if (n <= safeCommands[i].length()
					&& safeCommands[i].substring(0, n).equals(x))
				return;

		}

		for (i = 0; i < confirmCommands.length; i++) {

			if (n <= confirmCommands[i].length()
					&& confirmCommands[i].substring(0, n).equals(x)) {

			}

		}

		// see if last command may have changed model

		if ((n > 7 || !"restore".substring(0, 7).equals(x))
				&& (n > 5 || !"model".substring(0, 5).equals(x))) {
			if (n > 4 || !"save".substring(0, 4).equals(x)) {
				if (n <= 4 && "call".substring(0, 4).equals(x)) {

					modelMayBeChanged = true;

				} else if (n <= 5 && "cycle".substring(0, 5).equals(x)) {
					lastcycle = "cycle";
				} else if (n <= 5 && "solve".substring(0, 5).equals(x)) {
					lastcycle = "solve";
				} else if (n <= 4 && "step".substring(0, 4).equals(x)) {
					lastcycle = "step";

				}

			}

		} else
			modelMayBeChanged = true;

	}

	/**
	 * Body of the communication thread. It reads one code at a time and dispatches it, sending a
	 * reset first when comerror is set. Any Exception or Error is shown in a dialog and the loop
	 * starts again, so the thread never returns.
	 */
	public void runCommunicate() {

		while (true) {

			try {
				while (true) {

					if (comerror)
						sendResetCode();

					int code;

					code = receiveCode();

					communicate(code);

				}

			} catch (Exception e) {

				System.err.println("" + e);
				Ui.messageDialog("Communication thread exception", "" + e);

			} catch (Error e2) {
				e2.printStackTrace();

				System.err.println("-->" + e2);

				Ui.messageDialog("Communication thread error", "" + e2);

			}

		}

	}

	/**
	 * Sends 99 and then blocks, discarding every code, until the host answers with 98.
	 */
	public void sendAlertCode() {

		safeSetStatus("Send alert code");
		sendCode(99);
		sendFlush();

		safeSetStatus("Waiting for reset code...");

		while (true) {
			int x = receiveCode();
			if (x == 98)
				break;
		}

		safeSetStatus("Reset code received");

	}

	public void sendResetCode() {

		try {
			// The one-second pause comes before the 98; comerror is cleared only after the reset
			// has been flushed.
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		safeSetStatus("Send reset code");
		sendCode(98);
		sendFlush();

		comerror = false;

	}

	public void output(String x) {

		Manager.output(x);

	}

	/**
	 * Status text goes to the cycling dialog while cycling and to the manager otherwise, always
	 * decided on the event thread.
	 */
	class RunSetStatus implements Runnable {
		private String text;

		public RunSetStatus(String x) {
			text = x;
		}

		public void run() {

			if (cyclingDialog != null && cyclingDialog.getCyclingFlag())
				cyclingDialog.setStatus(text);
			else
				Manager.setStatus(text);

		}
	}

	/**
	 * Always queued with invokeLater, so the caller never waits for the status to show.
	 */
	public void safeSetStatus(String x) {

		SwingUtilities.invokeLater(new RunSetStatus(x));
	}

	class RunNotifySaveFile implements Runnable {
		private String name;

		private String title;

		private boolean saveflag;

		public RunNotifySaveFile(boolean flag, String name0, String title0) {
			saveflag = flag;
			name = name0;
			title = title0;
		}

		public void run() {

			Manager.notifySaveFile(saveflag, name, title);

		}

	}

	public void safeNotifySaveFile(boolean flag0, String name0, String title0) {

		if (SwingUtilities.isEventDispatchThread()) {
			Manager.notifySaveFile(flag0, name0, title0);

		} else {

			SwingUtilities.invokeLater(new RunNotifySaveFile(flag0, name0,
					title0));

		}

	}

	/**
	 * Carries the verification result back from the event thread. If invokeAndWait fails,
	 * returnflag keeps Java's default of false, so the command is treated as rejected.
	 */
	class RunVerifyCommand implements Runnable {
		private String text;
		private boolean returnflag;

		public RunVerifyCommand(String x) {
			text = x;
		}

		public boolean getReturn() {
			return returnflag;
		}

		public void run() {

			returnflag = Manager.getMainFrame().verifyCommand(text);

		}

	}

	/**
	 * Calls directly on the event thread; otherwise it blocks until the main frame has decided,
	 * because sendCommands needs the answer.
	 */
	public boolean safeVerifyCommand(String x) {

		if (SwingUtilities.isEventDispatchThread()) {
			return Manager.getMainFrame().verifyCommand(x);

		} else {

			RunVerifyCommand rnc = new RunVerifyCommand(x);

			try {
				SwingUtilities.invokeAndWait(rnc);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e2) {
				e2.printStackTrace();

			}
			return rnc.getReturn();
		}

	}

	class RunNotifyCommandError implements Runnable {
		private String text;
		private boolean returnflag;

		public RunNotifyCommandError(String x) {
			text = x;
		}

		public void run() {

			returnflag = Manager.getMainFrame().notifyCommandError(text);

		}

		public boolean getReturn() {
			return returnflag;
		}
	}

	/**
	 * Same pattern as safeVerifyCommand; a failed invocation returns false, so receiveError shows
	 * no dialog unless the text holds " **** ".
	 */
	public boolean safeNotifyCommandError(String x) {

		if (SwingUtilities.isEventDispatchThread()) {
			return Manager.getMainFrame().notifyCommandError(x);

		} else {
			RunNotifyCommandError rnce = new RunNotifyCommandError(x);

			try {
				SwingUtilities.invokeAndWait(rnce);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e2) {
				e2.printStackTrace();

			}

			return rnce.getReturn();
		}

	}

	public void safeUpdateForConfig() {

		if (SwingUtilities.isEventDispatchThread()) {
			Manager.getMainFrame().updateForConfig();

		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Manager.getMainFrame().updateForConfig();
				}
			});
		}

	}

	/**
	 * Feeds i into gis, the stream that is reads from, so the host's ints become input for
	 * receiveCode and receiveString.
	 */
	public static void Add(int i)
	// add integer i to inputstream to flac
	{
		gis.AddInt(i);
		return;
	}

	/**
	 * Takes one int from gos, which collects everything written through os.
	 */
	public static int Remove()
	// remove integer from outputstream from flac
	{
		int n;
		n = gos.RemoveInt();
		return (n);
	}

	public static int Pending()
	// query if anything is pending on output stream from flac
	{
		return (gos.Pending());
	}

	// routines for flac passed information to GIIC Java
	// These routines are entry points called from flac

	public static String getGiicConsole()
	// collect console as string
	{
		// Returns "" without a console or when bnotsave is set. With bsave set, the whole console
		// text is returned. Otherwise, with bsavetrun set, only the last 1000 * savesize
		// characters are returned: savesize 2 on a 5000-character console gives the final 2000,
		// and savesize 0 gives "".
		if (Manager.getConsole() == null || Manager.getConsole().bnotsave) {
			return "";

		}

		if (!Manager.getConsole().bsave
				&& (!Manager.getConsole().bnotsave || !Manager.getConsole().bsavetrun)) {

			if (Manager.getConsole().bsavetrun) {

				int ilen = 1000 * Manager.getConsole().savesize;
				if (ilen <= 0)
					return "";

				String sConsole = Manager.getConsole().taOutput.getText();

				if (ilen >= sConsole.length()) {

					return sConsole;

				} else
					return sConsole.substring(sConsole.length() - ilen);

			}

			return "";
		}

		return (Manager.getConsole().taOutput.getText());
	}

	public static void setGiicConsole(String s)
	// fill console with string s
	{

		if (Manager.getConsole() == null)
			return;

		// A null string clears the console instead of failing.
		if (s == null)
			Manager.getConsole().taOutput.setText("");// a null string clears the console

		else

			Manager.getConsole().taOutput.setText(s);
		return;

	}

	public static String getGiicRecord()
	// collect record as string
	{
		if (Manager.getProjectRecord() == null) {
			return "";

		}

		return Manager.getProjectRecord().getRecordText();

	}

	public static void setGiicRecord(String s)
	// fill record with string s
	{
		if (Manager.getProjectRecord() != null)
			Manager.getProjectRecord().setRecordText(s);
	}

	public static void setGiicTitle(byte[] ibuf)
	// setup the title bar from a length-prefixed byte buffer
	{
		int i;
		StringBuffer sb = new StringBuffer();

		// ibuf[0] holds the length and characters follow from index 1. Being a byte, the length
		// can only be 0 to 127; a larger count reads as negative and gives an empty title.
		for (i = 1; i <= ibuf[0]; i++)
			sb.append((char) ibuf[i]);

		Manager.getMainFrame().setTitle(sb.toString());

	}

	public static void showGIIC()
	// show GIIC mainframe
	{
		Manager.getMainFrame().setVisible(true);
	}

	public static void hideGIIC()
	// hide GIIC mainframe
	{
		Manager.getMainFrame().setVisible(false);
	}

	/**
	 * The static drawing calls do nothing until receivePlot has chosen a pane, and each forwards
	 * its arguments to that pane unchanged.
	 */
	public static void setColor(int i) {

		if (ppCurrent == null)
			return;

		ppCurrent.setColor(i);
		return;

	}

	public static void setMoveto(float vx, float vy)
	// routines to setup plot information
	{
		if (ppCurrent == null)
			return;

		ppCurrent.setMoveto(vx, vy);
		return;
	}

	public static void setLineto(float vx, float vy)
	// setup lineto information
	{
		if (ppCurrent == null) {
			return;
		}

		ppCurrent.setLineto(vx, vy);
		return;

	}

	public static void setPolyFill(int i)
	// setup polyfill information
	{
		if (ppCurrent == null)
			return;

		ppCurrent.setPolyfill((short) i);

		return;
	}

	public static void setPolyline(int i)
	// setup polyline information
	{
		if (ppCurrent == null)
			return;

		ppCurrent.setPolyline((short) i);
		return;

	}

	public static void setPolygon(int i)
	// setup polygon information
	{
		if (ppCurrent == null)
			return;

		ppCurrent.setPolygon((short) i);
		return;

	}

	public static void addPolyPoint(float vx, float vy)
	// add polygon point information
	{
		if (ppCurrent == null)
			return;

		ppCurrent.addPolyPoint(vx, vy);
		return;

	}

	public static void setSymbol(int n, float vx, float vy, float f) {
		if (ppCurrent == null)
			return;

		ppCurrent.setSymbol(n, vx, vy, f);
		return;

	}

	public static void setVector(float vx, float vy, float fx, float fy) {
		if (ppCurrent == null)
			return;

		ppCurrent.setVector(vx, vy, fx, fy);
		return;

	}

	public static void setTensor(float vx, float vy, float fu, float fv,
			float au) {
		if (ppCurrent == null)
			return;

		ppCurrent.setTensor(vx, vy, fu, fv, au);

		return;

	}

	public static void setText(int[] codes)
	// add text information to GIIC to plot view
	{
		if (ppCurrent == null)
			return;

		// codes[0] is the character count. Each following code is masked to 7 bits, so 200 becomes
		// 72.
		int nch = codes[0];

		String s;
		byte[] by = new byte[nch];

		for (int i = 0; i < nch; i++)
			by[i] = (byte) (codes[i + 1] & 127);

		s = new String(by);

		ppCurrent.setText(s);

	}

	public static void setCapText(int[] codes, int col1, int col2, int col3)
	// add caption information to the plot legend
	{

		if (ppCurrent == null)
			return;

		int nch = codes[0];

		String s;
		byte[] by = new byte[nch];

		for (int i = 0; i < nch; i++)
			by[i] = (byte) (codes[i + 1] & 127);

		s = new String(by);

		// Each negative color index picks a simpler legend entry. col1 < 0 adds plain text, col2 <
		// 0 adds text in one color, col3 < 0 adds a two-color block, and three valid indices add a
		// contour entry; the indices refer to Display.EGAList.
		setColor(col1);

		if (col1 < 0)
			ppCurrent.pLegend.addText(s, null, true);

		else if (col2 < 0)
			ppCurrent.pLegend.addText(s, Display.EGAList[col1].getColor(), true);

		else if (col3 < 0)
			ppCurrent.pLegend.addTextBlock(s, Display.EGAList[col1]
					.getColor(), Display.EGAList[col2].getColor(), true);
		else

			ppCurrent.pLegend.addTextContour(s, Display.EGAList[col1]
					.getColor(), Display.EGAList[col2].getColor(),
					Display.EGAList[col3].getColor(), true);

		ppCurrent.pLegend.repaint();

	}

	public static void setArr() {
		if (ppCurrent == null)
			return;

		// Turning on autoscale makes the finally block of receivePlot reset the view to fit once
		// the plot is complete.
		ppCurrent.viewport.view.independent = true;
		ppCurrent.viewport.autoscale = true;

	}

}
