/*
 * Shows command output in a scrolling text area above a single-line input box, and turns keys
 * typed in that box into calls on the bridge returned by Manager.getBridge(). Enter pushes the
 * typed text as a command and remembers it for F3 recall, Escape clears the box and sends an
 * interrupt, and resetState clears the output, the box and that memory. saveState writes the
 * output as a console entry with one text entry per line, and restoreState puts the parsed text
 * back into the output area.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.swing.InputBox;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.kernel.swing.JTextArea2;
import flac500.gui.util.Parser;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Console
	extends JPanel
	implements KeyListener {

	public JTextArea2 taOutput = new JTextArea2();
	public JScrollPane spOutput = new JScrollPane(taOutput);
	public InputBox ibInput = new InputBox("Prompt", 0);
	private String oldinput = null;
	public boolean bsave;
	public boolean bnotsave;
	public boolean bsavetrun;
	public int savesize;

	public Console() {
		setPrompt("prompt");

		JPanel2 p=new JPanel2();
		p.setLayout(new  BorderLayout());
		p.add(ibInput,  BorderLayout.CENTER );
		ibInput.tf.addKeyListener(this);  // JTextField

		taOutput.setFont(new Font("monospaced", Font.PLAIN, 11));
		setLayout(new BorderLayout());
		add(spOutput, BorderLayout.CENTER);
		add(p, BorderLayout.SOUTH);
	}

	// key events
	
	public void keyTyped(KeyEvent e) {  }
	public void keyReleased(KeyEvent e) {  }

	public void keyPressed(KeyEvent e) {
		int n = e.getKeyCode();

		// Empty input only echoes a blank line, so the remembered command and the queue are left
		// untouched.
		if (n == KeyEvent.VK_ENTER) {
			String s = ibInput.tf.getText();
			if (s.equals("")) {
				writeln("");
			}
			else {
				Manager.getBridge().commandPush(s);
				oldinput = s;
				ibInput.tf.setText("");
			}
		}
		else if (n == KeyEvent.VK_ESCAPE) {
			ibInput.tf.setText("");
			Manager.getBridge().sendInterrupt();
		}
        else if (n == KeyEvent.VK_F3) {
			// recall the last command
			if (oldinput != null) {
				// oldinput stays null until a non-empty command has been sent, so F3 does nothing
				// before then.
				ibInput.tf.setText(oldinput);
				ibInput.tf.selectAll();
			}
        }
	}
	
	// Prompt
	
	public void setPrompt(String p) {
		Ui.warnIfNotEventThread();
		ibInput.l.setText(p);
	}
	
	public String getPrompt() {
		return ibInput.l.getText();
	}

	// Output
	
	public void write(String t) {
		taOutput.append(t);
	}
	
	// Output
	
	public void writeln(String t) {
		write(t + "\n");
	}

	// Reset
	
	public void resetState() {
		Ui.warnIfNotEventThread();
		taOutput.setText("");
		ibInput.tf.setText("");
		oldinput = null;
	}


	// Save State:
	//   Each line of the output is written as a "text" entry.

	public void saveState(BufferedWriter bw, int level) throws IOException{
		String x = taOutput.getText();
		bw.write("" + level + " console" + "\r\n");
		level++;
		int p;

		while (x != null) {
			// Splits on newline: "a\nb" gives text a and text b, while "a\n" gives only text a,
			// because the empty remainder is skipped after the loop.
			p = x.indexOf("\n");
			if (p == -1) {
				break;
			}
			bw.write("" + level + " text " + x.substring(0, p) + "\r\n");
			x = x.substring(p + 1);
		}
		if (!x.equals("")) {
			bw.write("" + level + " text " + x + "\r\n");
		}
	}

	// Restore State

	public void restoreState(Parser p, int level) throws IOException {
		Ui.warnIfNotEventThread();
		p.reset();
		// The parsed block at this level replaces the whole output rather than being appended to
		// it.
		StringBuffer sb = p.parseText(level, false);
		taOutput.setText(sb.toString());
	}

}
