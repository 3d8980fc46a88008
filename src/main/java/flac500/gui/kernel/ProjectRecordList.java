/*
 * Shows the command record of a model session as editable text, with a combo box of saved states
 * and buttons to step through, restore, save, rebuild or cancel them. Commands reported by the
 * bridge pass through verifyCommand, which decides which ones run, appends the recorded ones to
 * the text and keeps bRecordSaved current. Changing the combo selection restores that state
 * through actionPerformed, except while bConfirmStateChangeEnabled is false; code that sets the
 * selection itself clears that flag first. The !auto=on and !auto=off markers pushed around a
 * rebuild switch the bottom card between the edit buttons and a Stop button. saveState and
 * restoreState write and read the project block (title, notes and save list) as lines prefixed
 * with a nesting level.
 */
package flac500.gui.kernel;

import flac500.gui.kernel.swing.BoxDialog;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.kernel.swing.JPanel2;
import flac500.gui.kernel.swing.JTextArea2;
import flac500.gui.main.CppModelInfo;
import flac500.gui.main.FlacManager;
import flac500.gui.util.Convert;
import flac500.gui.util.Debug;
import flac500.gui.util.Parser;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Panel that listens to its own buttons and combo box and to key presses in the record text area,
 * and serves the bridge through ProjectRecordFace callbacks.
 */
public class ProjectRecordList extends JPanel implements ActionListener, KeyListener, ProjectRecordFace {

  /**
   * Markers that executeRecord pushes around a replay; verifyCommand consumes them to toggle
   * bAutoMode and returns false for them, so they are not executed.
   */
  public static final String sAutoOff = "!auto=off";
  public static final String sAutoOn = "!auto=on";

  public static final String sRestore = "Restore";
  public static final String sRestoreTip = "Restore saved state";
  public static final String sLast = "Last";
  public static final String sNext = "Next";
  public static final String sList = "List";
  public static final String sExecute = "Rebuild";
  public static final String sExecuteTip = "Regenerate model from record";
  public static final String sSave = "Save";
  public static final String sSaveTip = "Save current state";
  public static final String sCancel = "Cancel";
  public static final String sCancelTip = "Restore previously saved state (Changes will be lost)";
  public static final String sStop = "Stop Build";

  /**
   * Card names for pRecord; updateRecordViewState shows the build card while bAutoMode is set and
   * the edit card otherwise.
   */
  public static final String sEditState = "Edit";
  public static final String sBuildState = "Build";

  /**
   * Label of combo item 0; getIndexedSaveFile maps index 0 to this string, and choosing it starts
   * a new model configuration rather than restoring a file.
   */
  private static final String sNoFile = "new";
  /**
   * Title given to the project's automatic save in notifyProjectSave.
   */
  private String sProjectStateTitle = "'last project state'";

  /**
   * Item 0 is the string "new" and every later item is a FileNode from savefilelist, so items from
   * index 1 on are cast to FileNode.
   */
  JComboBox cb;
  JButton2 bRestore;
  JButton2 bLast;
  JButton2 bNext;
  JButton2 bList;
  public JTextArea2 taRecord;
  JButton2 bExecute;
  JButton2 bSave;
  JButton2 bCancel;
  JButton2 bStop;

  JPanel2 pTop;
  JPanel2 pEdit;
  JPanel2 pBuild;

  JPanel2 pRecord;
  /**
   * Public so callers can flip between the edit and build cards of pRecord.
   */
  public CardLayout cloRecord;

  // mode is when record view is in locked build mode
  public boolean bAutoMode = false;

  /**
   * Cleared when verifyCommand records anything other than a save or configure command;
   * restoreSaveFile asks for confirmation before discarding the record while it is false.
   */
  private boolean bRecordSaved = true;

  public boolean isRecordSaved() { return bRecordSaved; }

  // the name to give to the auto-saved project state
  public String projectsavename = null;
  // the name of the most recent user savefile
  public String lastsavefile = null;
  // the title of the most recent user savefile
  public String lastsavetitle = null;

  /**
   * While false, combo events are ignored. Callers that change the selection save the old value,
   * clear it, change the index, then put the old value back, so nested calls keep the outer
   * setting.
   */
  private boolean bConfirmStateChangeEnabled = true;

  private boolean isConfirmStateChangeEnabled() { return bConfirmStateChangeEnabled; }

  private void setConfirmStateChangeEnabled(boolean x) { bConfirmStateChangeEnabled = x; }



  /**
   * Builds the panel: state buttons and combo at the top, record text in the centre, and a card
   * panel at the bottom that swaps Save/Rebuild/Cancel for a red Stop button.
   */
  public ProjectRecordList() {
    Debug.messageConstructor("",this);
    JPanel2 pEdit = new JPanel2(new FlowLayout());
    pEdit.add(bSave = new JButton2(sSave,this,sSaveTip, ' '));
    bSave.setMargin(1);
    pEdit.add(bExecute = new JButton2(sExecute,this,sExecuteTip, ' '));
    bExecute.setMargin(1);
    pEdit.add(bCancel = new JButton2(sCancel,this,sCancelTip, ' '));
    bCancel.setMargin(1);
    pBuild = new JPanel2(new BorderLayout());
    pBuild.add(bStop = new JButton2(sStop,this,"Stop execution", ' '),"Center");
    bStop.setMargin(1);
    bStop.setBackground(Color.red);
    bStop.setFont(new Font("serif",Font.BOLD,14));

    pTop = new JPanel2(new FlowLayout());
    pTop.add(bRestore = new JButton2(sRestore,false,Icons.iiRestore16,this,"restore state at cursor"));
    bRestore.setMargin(0);
    pTop.add(bLast = new JButton2(sLast,false,Icons.iiUp,this,"restore last state"));
    bLast.setMargin(0);
    pTop.add(bNext = new JButton2(sNext,false,Icons.iiDown,this,"restore next state"));
    bNext.setMargin(0);
    pTop.add(bList = new JButton2(sList,false,Icons.iiList16,this,"Edit save state list"));
    bList.setMargin(0);
    JPanel2 p2 = new JPanel2(new BorderLayout());
    p2.add(pTop,"North");
    p2.add(cb = new JComboBox(),"South");
    cb.setMinimumSize(new Dimension(0,0));

    // The edit and build button panels share this slot; only one is visible at a time.
    pRecord = new JPanel2(cloRecord = new CardLayout());
    pRecord.add(sEditState,pEdit);
    pRecord.add(sBuildState,pBuild);


    setLayout(new BorderLayout());
    add (p2,"North");
    add (new JScrollPane (taRecord = new JTextArea2()),"Center");
    taRecord.addKeyListener(this);
    taRecord.setFont(new Font("monospaced",Font.PLAIN,11));

    add (pRecord ,"South");

    // init and connect cb.
    cb.setEditable(false);
    // Save names are cleared before the first list build so that no file is taken as the last user
    // save.
    lastsavefile = null;
    lastsavetitle = null;
    projectsavename = null;
    updateSaveFileList();
    // The listener is attached with the flag cleared and then re-enabled, so later selection
    // changes restore states.
    setConfirmStateChangeEnabled(false);
    cb.addActionListener(this);
    setConfirmStateChangeEnabled(true);

    resetState();

  }
  /**
   * Empties the record, marks it saved and blocks editing when Manager reports no key. The save
   * list is rebuilt a second time after projectsavename is recomputed, so the project's own save
   * is not taken as lastsavefile.
   */
  public void resetState() {
    Ui.warnIfNotEventThread();
    updateSaveFileList();
    bRecordSaved = true;
    taRecord.setText("");
    setSecurity(!Manager.isHaveKey());
    updateProjectSaveName();
    updateSaveFileList();
  }

  /**
   * Stop is left out, so a rebuild can still be halted while the rest is disabled; the text area
   * also stays disabled while bBlock is set.
   */
  public void setEnabled (boolean x) {
    bRestore.setEnabled(x);
    bLast.setEnabled(x);
    bNext.setEnabled(x);
    bList.setEnabled(x);
    bExecute.setEnabled(x);
    bSave.setEnabled(x);
    bCancel.setEnabled(x);
    cb.setEnabled(x);
    taRecord.setEnabled(x && !bBlock);
  }

  /**
   * Refills the combo from savefilelist and reselects the previously selected name. For example,
   * with "a.sav" selected and the new list being new, x.sav, a.sav, the selection ends on index 2.
   * If the name is gone, index 0 "new" stays selected. Combo events are suppressed throughout.
   */
  public void updateSaveFileList() {
    Ui.warnIfNotEventThread();
    boolean bEnabled = isConfirmStateChangeEnabled();
    setConfirmStateChangeEnabled(false);

    String highlight = getCurrentSaveState();
    if (highlight == null)
      highlight = sNoFile;

    cb.removeAllItems();
    cb.addItem(sNoFile);
    cb.setSelectedIndex(0); // preset selection to 'new'

    for (FileNode fn = Manager.getMainFrame().savefilelist.getFileList(); fn != null; fn = fn.next)
      cb.addItem(fn);

    selectSaveState(highlight);

    // Only a real user save becomes lastsavefile; "new" and the project auto-save name are
    // excluded.
    if (!highlight.equals(sNoFile) && !highlight.equals(projectsavename)) {
      lastsavefile = highlight;
      lastsavetitle = getCurrentSaveTitle();
    }
    setConfirmStateChangeEnabled(bEnabled);
  }

  public boolean isAutoMode() { return bAutoMode; }

  /**
   * Interrupts the running command in the bridge and drops queued commands, so the rest of the
   * replay never runs. It then returns to the edit card and requests fresh model data so the view
   * matches the partial model.
   */
  public void stopAutoMode() {

    Manager.getBridge().sendInterrupt();
    Manager.getBridge().clearCommands();

    bAutoMode = false;
    updateRecordViewState();

    Ui.messageDialog("Warning","Rebuilding was halted by [Stop] button.\nSelect [Right-click Undo] to restore original record.");

    FlacManager.getBridgeInfo().requestModelData();
  }


  /**
   * Returns null for a negative index, "new" for 0, and the FileNode name otherwise; num must be a
   * valid combo index.
   */
  private String getIndexedSaveFile(int num) {
    if (num < 0) return null;

    if (num == 0) return sNoFile;

    FileNode fn = (FileNode) cb.getItemAt(num);
    return fn.name;
  }

  /**
   * Returns null when nothing is selected, for example while the combo is empty during a rebuild.
   */
  private String getCurrentSaveState() {

    // get index of first selection
    int k = cb.getSelectedIndex();
    if (k < 0) return null;
    return getIndexedSaveFile(k);
  }

  /**
   * Returns null for the "new" entry as well as for no selection, since index 0 has no FileNode
   * title.
   */
  private String getCurrentSaveTitle() {

    // get index of first selection
    int k = cb.getSelectedIndex();
    if (k <= 0) return null;

    FileNode fn = (FileNode) cb.getItemAt(k);
    return fn.title;
  }

  /**
   * Clears the record, console and model, then selects "new" with combo events suppressed so no
   * restore is triggered, and forgets the last user save.
   */
  private void selectNew() {
    taRecord.setText("");
    if (Manager.getConsole() != null)
      Manager.getConsole().resetState();
    Manager.getMainFrame().clearModel();
    boolean bEnabled = isConfirmStateChangeEnabled();
    setConfirmStateChangeEnabled(false);
    cb.setSelectedIndex(0);
    setConfirmStateChangeEnabled(bEnabled);
    lastsavefile = null;
    lastsavetitle = null;
    bRecordSaved = true;
  }

  /**
   * Names starting with "$" are ignored. The early check against the current item ignores case,
   * but the search loop matches names exactly. A matching entry is selected without firing a
   * restore and the record is marked saved.
   */
  private void selectSaveState(String s) {

    if (s == null)
      return;

    if (s.startsWith("$"))
      return;

    Ui.warnIfNotEventThread();

    // if already selected leave alone
    if (cb.getSelectedItem().toString().toUpperCase().equals(s.toUpperCase()))
      return;

    for (int i = 0; i < cb.getItemCount(); i++)
      if (s.equals(getIndexedSaveFile(i))) {
	boolean bEnabled = isConfirmStateChangeEnabled();
	setConfirmStateChangeEnabled(false);
	cb.setSelectedIndex(i);
	setConfirmStateChangeEnabled(bEnabled);
	bRecordSaved = true;

	// save states must correspond to saved state file
	if (!s.equals(sNoFile) && !s.equals(projectsavename)) {
	  lastsavefile = s;
	  lastsavetitle = getCurrentSaveTitle();
	}
	return;
      }
  }

  // add new file to menu, given rawline
  private void addSave(String s) {
    int k = s.indexOf(' ');
    if (k == -1)
      addSave(s,"");
    else
      // add save to the filemanager
      addSave(s.substring(0,k).trim(),s.substring(k+1).trim());
  }

  /**
   * Empty or "$" names are ignored. An existing entry only has its title replaced in place; a new
   * name is added to savefilelist and the combo is rebuilt. Either way the record counts as saved.
   */
  private void addSave(String name, String title) {

    if (name == null || name.length() == 0)
      return;

    if (name.startsWith("$"))
      return;

    Ui.warnIfNotEventThread();

    int sel = -1;
    // search for match in combo box
    for (int i = 0; i < cb.getItemCount(); i++)
      if (name.equals(getIndexedSaveFile(i))) {
	sel = i;
	break;
      }

    // if already in list, edit title
    if (sel >= 0) {
      ((FileNode)cb.getItemAt(sel)).title = title;
      cb.repaint();
    }
    else {
      // add save state to filedialog
      Manager.getMainFrame().savefilelist.addFile(name,title);
      updateSaveFileList();
    }

    bRecordSaved = true;
  }

  // step one to previous saved state
  private void stepLast() {
    Ui.warnIfNotEventThread();

    int k = cb.getSelectedIndex();
    if (k > 0)
      cb.setSelectedIndex(k-1);
  }

  // step one to next saved state
  private void stepNext() {
    Ui.warnIfNotEventThread();

    int k = cb.getSelectedIndex();
    if (k < cb.getItemCount()-1)
      cb.setSelectedIndex(k+1);
  }


  /**
   * x null restores the state at the cursor through restoreHost(); "new" starts a new
   * configuration; any other name restores that file. If the record is unsaved and the user
   * declines, the combo goes back to lastsavefile instead.
   */
  private void restoreSaveFile(String x) {

    // do nothing if already restored at this saved state
    if (lastsavefile != null && lastsavefile.equals(x))
      return;

    boolean bRestore = true;
    if (!isRecordSaved() &&
	!Ui.confirmDialogYes("Warning","Command Record is not saved.\nChanges since last save will be lost.\nContinue?" )) {
      selectSaveState(lastsavefile);
    }
    else {

      if (x != null && x.equals(sNoFile)) {
	Manager.getMainFrame().newModelConfig();
      } else if (x == null){
	if (Manager.getMainFrame().restoreHost() == null)
	  bRestore = false;
      } else {
	if (!Manager.getMainFrame().restoreHost(x))
	  bRestore = false;
      }
      // A failed restore leaves lastsavefile unchanged, so a later request for the same name is
      // tried again.
      if (bRestore && x != null) {
	// lastsavefile is the filename of most recently restored state
	if (!x.equals(sNoFile) && !x.equals(projectsavename)) {
	  lastsavefile = x;
	  lastsavetitle = "";
	}
      }
    }
  }

  /**
   * Replays the whole record on a fresh model. The text is saved for undo before newModelConfig.
   * The replay is bracketed by the auto markers so verifyCommand shows the Stop card during it and
   * the edit card after it, then model data is requested and plots are invalidated.
   */
  private void executeRecord() {

    Ui.warnIfNotEventThread();

    String record = taRecord.getText();
    taRecord.saveSwap(); // permit undo
    Manager.getMainFrame().newModelConfig();

    // run the record in auto mode
    Manager.getBridge().commandPush(sAutoOn);
    Manager.getMainFrame().executeRecord(record);
    Manager.getBridge().commandPush(sAutoOff);
    Manager.getBridge().requestModelData();

    Manager.getMainFrame().invalidateAllPlots();
  }

  // clear current command and then restore
  private void cancelCurrentState() {
    taRecord.saveSwap(); // permit undo
    String s = getCurrentSaveState();
    if (s == sNoFile)
      Manager.getMainFrame().newModelConfig();
    else
      Manager.getMainFrame().restoreHost(s);
  }

  /**
   * Does nothing unless checkProjectSaved passes. It offers the last user save name and title as
   * defaults; saveHost returns the chosen name, or null when nothing was saved. The name is then
   * listed in the combo and !saveproject is pushed.
   */
  private void saveCurrentState() {

    if (!Manager.getMainFrame().checkProjectSaved())
      return;

    String s = lastsavefile;
    String tt = lastsavetitle;
    if (null == s) s = "";
    if (null == tt) tt = "";
    s = Manager.getMainFrame().saveHost(s,tt,true);

    if (s == null)
      return;
    tt = Manager.getMainFrame().getSaveHostTitle();

    if (!s.equals(sNoFile) && !s.equals(projectsavename)) {
      lastsavefile = s;
      lastsavetitle = tt;
    }

    addSave(s,tt);

    Manager.getBridge().commandPush("!saveproject");

  }

  /**
   * Combo changes are ignored while the confirm flag is cleared, which is how code that sets the
   * selection itself avoids a restore.
   */
  public void actionPerformed (ActionEvent e) {
    if (e.getSource() == cb) { // selected save state changed
      if (!isConfirmStateChangeEnabled())
	return;
      restoreSaveFile(getCurrentSaveState());
    }
    else if (e.getSource() == bLast)
      stepLast();
    else if (e.getSource() == bNext)
      stepNext();
    else if (e.getSource() == bRestore)
      restoreSaveFile(null);
    else if (e.getSource() == bList)
      Manager.getMainFrame().savefilelist.editFileList();
    else if (e.getSource() == bExecute)
      executeRecord();
    else if (e.getSource() == bCancel)
      cancelCurrentState();
    else if (e.getSource() == bSave)
      saveCurrentState();
    else if (e.getSource() == bStop)
      stopAutoMode();
    else
      System.err.println("ProjectRecordList: Unknown Action:" + e);
  }


  public void keyTyped(KeyEvent e){
  }
  public void keyReleased(KeyEvent e){
  }

  /**
   * bWarn makes the manual-edit warning appear only once per panel. addFlag is set when
   * verifyCommand appended the last command, and notifyCommandError marks the error only then.
   */
  boolean bWarn = false;
  public boolean addFlag;

  /* Warn once when the record is edited manually */
  public void keyPressed(KeyEvent e) {
    if (!bWarn) {
      Ui.messageDialog("Warning",
		       "The record represents the current state of the model.\nIf you edit the contents manually, you MUST press the EXECUTE button to\napply the changes. (This will reexecute the entire record contents.)\n\nIf you are merely adding commands to the current state, a better choice\nis to type the command to the input on the bottom of the console window.\n\nNOTE: This warning message will only be shown once per program execution."
		       );
      bWarn = true;
    }
  }

  // create name for project save file
  public void updateProjectSaveName() {
    String x = Manager.getMainFrame().projectname;
    if (x == null)
      projectsavename = "";
    else
      projectsavename = Convert.getNewExtFileName(x,".sav");
  }

  // bridge has called message to indicate project will be saved
  public boolean notifyProjectSave() {

    if (taRecord.getText().equals(""))
      return true;

    updateProjectSaveName();
    Manager.getMainFrame().savefilelist.addFile(projectsavename,sProjectStateTitle);
    Manager.getBridge().commandSave(projectsavename,sProjectStateTitle);
    return true;
  }

  // marks the failed command and its error message in the record
  public boolean notifyCommandError(String sMessage) {
    Ui.warnIfNotEventThread();

    int k;

    // An error ends auto mode, so the edit card returns and the main frame is no longer modal.
    if (bAutoMode) {
      bAutoMode = false;
      updateRecordViewState();
    }

    if (addFlag) {
      String s = taRecord.getText();
      // Searching from length-2 skips the trailing newline and finds the start of the last line.
      // For "a\nb\n", k is 1 and the text becomes "a\n; error --> b\n". With a single line, k is
      // -1 and the marker is inserted at the start of the text.
      k = s.lastIndexOf('\n',s.length()-2);
      if (k >= 0) {
	String ss = s.substring(k+1);
	s = s.substring(0,k+1);
	taRecord.setText(s + "; error --> " + ss);
      } else {
	taRecord.setText("; error --> " + s);
      }
      // Each non-empty line of the message is appended as a ";" comment: "x\n\ny" adds ";x\n;y\n".
      if (sMessage != null) {

	while (true) {
	  k = sMessage.indexOf("\n");
	  if (k == -1) {
	    if (sMessage.length() > 0)
	      taRecord.append(";" + sMessage + "\n");
	    break;
	  }
	  s = sMessage.substring(0,k);
	  sMessage = sMessage.substring(k+1);
	  if (s.length() > 0) taRecord.append(";" + s + "\n");
	}

      }
    }
    return true;
  }

  public void truncateRecordAtLine(String s) {
    taRecord.truncateAtLine(s);
  }

  /**
   * Strips the command word and handles save, restore and new as the bridge reports them. For
   * "save a.sav t", cmd is "SAVE" and s becomes "a.sav t"; earlier "save a.sav" lines are removed
   * and then a.sav is listed with title "t".
   */
  public void notifyCommand(String s) {
    s = s.trim();
    String ss;
    String cmd = Convert.getCommandToken(s).toUpperCase();

    if (cmd.length() < s.length())
      s = s.substring(cmd.length()+1).trim();
    else
      s = "";

    if (Convert.matchCommand(cmd,"SAVE",2)) {
      ss = Convert.getCommandToken(s);
      // see if already saved state to this file
      String x = "save " + ss;
      deleteRecordLine(x);
      addSave(s);
    } else if (Convert.matchCommand(cmd,"RESTORE",2)) {
      addSave(s);
    } else if (Convert.matchCommand(cmd,"NEW",1)) {
      selectNew();
      FlacManager.getMainFrame().clearModel();
    }
  }

  /**
   * Compares against the whole given string, using its length as the significant character count.
   */
  public void deleteRecordLine(String lowerCaseRecordLine) {
    deleteRecordLine(lowerCaseRecordLine, lowerCaseRecordLine.length());
  }

  public void deleteRecordLine(String lowerCaseRecordLine, int nSignificantChars) {
    taRecord.removeStringLines(lowerCaseRecordLine, nSignificantChars);
  }

  // set when the following title line is to be passed through unrecorded
  private boolean titleFlag = false;  

  /**
   * True between a DEFINE command and its END; lines in that span skip the unrecorded-command
   * checks below and are recorded.
   */
  private boolean defineFlag = false;

  // return true if project command is valid and
  // and should be executed
  public boolean verifyCommand(String s) {

    if (s.equals(sAutoOn)) {
      bAutoMode = true;
      updateRecordViewState();
      return false;
    }
    if (s.equals(sAutoOff)) {
      bAutoMode = false;
      updateRecordViewState();
      Manager.getMainFrame().showBusy(false);
      return false;
    }

    // Reset here so a command that is executed but not recorded cannot have the previous line
    // marked as an error.
    addFlag = false;

    // The line after a title-setting command runs without being recorded and consumes the flag.
    if (titleFlag) {
      titleFlag = false;
      return true;
    }

    // Prefixes are compared case-sensitively on the untrimmed line, so leading spaces or capitals
    // skip these cases.
    if (s.length() >= 10 &&
	(
	 s.substring(0,10).equals("label arro") ||
	 s.substring(0,10).equals("label hist")  ||
	 s.substring(0,10).equals("label plot")  ||
	 s.substring(0,10).equals("label tabl")
	 )
	) {
      titleFlag = true;  // this causes title to be saved
      return true;
    }
    else if (s.length() >= 10 &&
	     (
	      s.substring(0,10).equals("label rese")  ||
	      s.substring(0,10).equals("label line") ||
	      s.substring(0,10).equals("set overla")
	      )
	     ) {
      return true;
    }
    else if (s.length() >= 8 && s.substring(0,8).equals("set cust")) {
      titleFlag = true;  // this causes title to be saved
      return true;
    }

    String ss;
    String cmd;

    String trimmed = s.trim();
    cmd = Convert.getCommandToken(trimmed).toUpperCase();
    String args;
    if (cmd.length() < trimmed.length())
      args = trimmed.substring(cmd.length()+1).trim();
    else
      args = "";

    // Inside a define block only END is recognised, and every line falls through to be recorded.
    if (defineFlag) {
      // we are in a define block
      if (Convert.matchCommand(cmd,"END",3)) {
	defineFlag = false;
      }
    }

    else if (Convert.matchCommand(cmd,"DEFINE",3)) {
      defineFlag = true;
    }

    // the following commands are executed but not recorded
    else if (cmd.length() >= 1 && cmd.charAt(0) == '!')
      return true;
    else if (Convert.matchCommand(cmd,"WINDOW",1))
      return true;
    else if (Convert.matchCommand(cmd,"TITLE",2)) {
      titleFlag = true;  // this causes title to be saved
      return true;
    }
    else if (Convert.matchCommand(cmd,"MOVIE",3))
      return true;
    else if (Convert.matchCommand(cmd,"PAUSE",2))
      return true;
    else if (Convert.matchCommand(cmd,"PLOT",2))
      return true;
    else if (Convert.matchCommand(cmd,"PRINT",2))
      return true;
    else if (Convert.matchCommand(cmd,"GUI",2))
      return true;
    else if (Convert.matchCommand(cmd,"GIIC",2))
      return true;
    else if (Convert.matchCommand(cmd,"HELP",1))
      return true;

    // special handling stuff
    else if (Convert.matchCommand(cmd,"NEW",1)) {
      return true;
    }
    else if (Convert.matchCommand(cmd,"MODEL",1)) {
      // process model load commands appearing in the script
      if (((CppModelInfo)FlacManager.getCppModelInfo()).parseModelLoadCommand(trimmed))
	return true;
    }
    else if (Convert.matchCommand(cmd,"SYSTEM",3)) {
      // system commands containing $ are not recorded
      if (s.indexOf("$") >= 0)
	return true;
    }
    else if (Convert.matchCommand(cmd,"SAVE",2)) {
      ss = Convert.getCommandToken(args);
      // see if already saved state to this file
      String x = "save " + ss;
      deleteRecordLine(x);
      selectSaveState(ss);
    }

    else if (Convert.matchCommand(cmd,"RESTORE",2)) {
      // A restore only moves the combo selection and is not recorded.
      ss = Convert.getCommandToken(args);
      selectSaveState(ss);
      return true;
    }

    else if (Convert.matchCommand(cmd,"CONFIGURE",2) ) {
      // Earlier configure lines are removed through removeStringLines with 2 significant
      // characters before this one is appended.
      deleteRecordLine("configure",2);
    }

    // Lines containing " ;$" after their first character run without being recorded.
    if (s.indexOf(" ;$") > 0)
      return true;

    addFlag = true;

    Manager.setStatus("> " + s);
    taRecord.append(s + "\n");

    // record stays saved only after save or configure commands
    bRecordSaved =
      Convert.matchCommand(cmd,"SAVE",2) || (bRecordSaved &&
					     (Convert.matchCommand(cmd,"CONFIGURE",2) )
					     );

    // A FOS solve adds "fosmode.fsv" to the save list with an empty title.
    if (s.toUpperCase().startsWith("SOLVE FOS")) {
      String x = "fosmode.fsv";
      addSave(x,"");
    }


    return true;
  }


  /**
   * The main frame is modal during auto mode; on leaving it the text area is re-enabled unless
   * bBlock is set.
   */
  public void updateRecordViewState() {
    if (bAutoMode) {
      cloRecord.show(pRecord,sBuildState);
      Manager.getMainFrame().setModal(true);
    }
    else {
      cloRecord.show(pRecord,sEditState);
      taRecord.setEnabled(!bBlock);
      Manager.getMainFrame().setModal(false);
    }
    validate();
  }


  public void notifyProjectTitle(String s) {
  }

  /**
   * Writes lines prefixed with their nesting level and ending in CRLF; at level 1: "1 project", "2
   * title T", "2 notes", "2 saves", then for each save "3 state", "4 file a.sav", "4 title t".
   */
  public void saveState(BufferedWriter bw, int level) throws IOException {
    String s;
    int k;
    bw.write("" + level + " project" + "\r\n");

    /* Project Title */
    s = Manager.getMainFrame().getProjectTitle();
    if (s != null)
      bw.write("" + (level+1) + " title " + s + "\r\n");

    /* Project Notes */
    bw.write("" + (level+1) + " notes" + "\r\n");

    s = "";

    while (s != null) {
      k = s.indexOf("\n");
      if (k == -1)
	break;
      bw.write("" + (level+2) + " text " + s.substring(0,k) + "\r\n");
      s = s.substring(k+1);
    }
    if (!s.equals(""))
      bw.write("" + (level+2) + " text " + s + "\r\n");

    /* State save List */
    bw.write("" + (level+1) + " saves" + "\r\n");

    for (FileNode sfn = Manager.getMainFrame().savefilelist.getFileList(); sfn != null; sfn = sfn.next) {
      bw.write("" + (level+2) + " state" + "\r\n");
      bw.write("" + (level+3) + " file " + sfn.name + "\r\n");
      bw.write("" + (level+3) + " title " + sfn.title + "\r\n");
    }

  }



  /* RESTORE FUNCTIONS */

  /* if state was added to list, return filename
   */
  public String restoreStateFile(Parser p, int level0) throws IOException {
    Ui.warnIfNotEventThread();
    String[] tags = {
      "file",
      "title"
      };

    String file = null;
    String title = null;

    p.reset();
    while (p.readyLine(level0)) {
      switch (p.matchTag(tags,false)) {
      case 0:
	System.err.println("ProjectRecordList.restoreSaveFile: [" + p.getLineNum() + "]  Unknown tag ignored:" + p.saveline);
	p.resetLevel(p.getLevel()); /* skip info at unknown tag */
	break;
      case 1: /* file */
	file = p.getDataText();
	p.resetLevel(p.getLevel());
	break;
      case 2: /* title */
	title = p.getDataText();
	p.resetLevel(p.getLevel());
	break;	
      }
    } /* end of readyLine loop */

    if (file != null)
      Manager.getMainFrame().savefilelist.addFile(file,title);

    return file;
  }

  /**
   * Each "state" child is passed to restoreStateFile at its own level; unknown tags are skipped
   * with their sub-levels.
   */
  public void restoreStateFileList(Parser p, int level0) throws IOException {
    Ui.warnIfNotEventThread();
    String[] tags = {
      "state"
      };

    String s = null;
    p.reset();
    while (p.readyLine(level0)) {
      switch (p.matchTag(tags,false)) {
      case 0:
	System.err.println("ProjectRecordList.restoreSaveFileList: [" + p.getLineNum() + "]  Unknown tag ignored:" + p.saveline);
	p.resetLevel(p.getLevel()); /* skip info at unknown tag */
	break;
      case 1: /* save file */
	String x = restoreStateFile(p,p.getLevel());
	if (x != null)
	  s = x;
	break;
      }
    } /* end of readyLine loop */

  }

  // restore both main project list and model information
  public void restoreState(Parser p, int level0) throws IOException {
    Ui.warnIfNotEventThread();
    String[] tags = {
      "title",
      "notes",
      "saves"
      };

    p.reset();
    resetState();

    while (p.readyLine(level0)) {
      String x = null;
      switch (p.matchTag(tags,false)) {
      case 0:
	System.err.println("*** ProjectRecordList.restoreState: [" + p.getLineNum() + "]  Unknown tag ignored:" + p.saveline);
	p.resetLevel(p.getLevel()); /* skip info at unknown tag */
	break;
      case 1: /* title */
	p.reset();
	Manager.getMainFrame().setProjectTitle(p.getData());
	break;
      case 2: /* notes */
	p.reset();
	x = p.parseText(p.getLevel(),false).toString();
	break;
      case 3: /* saves */
	restoreStateFileList(p,p.getLevel());
	break;
      }
    } /* end of readyLine loop */

    updateSaveFileList();
    updateProjectSaveName();
    if (Ui.doesFileExist(Manager.getMainFrame().getProjectPath(), projectsavename)) {
      Manager.getBridge().commandRestore(projectsavename);
      FlacManager.getBridgeInfo().requestModelData();
      Manager.getBridge().commandPush("set plot giic");
      Manager.getBridge().commandPush("!resetallplots");
    }

    bRecordSaved = true;
  }


  /* save record file dialog and initiate import of saved project */
  public void importRecord() {

    //  don't let user import if current project is unsaved
    if (!Manager.getMainFrame().checkProjectSaved())
      return;

    Ui.warnIfNotEventThread();

    String fname = null;

    fname = Ui.openLoadFileDialog("Import Record","*.dat", ".dat", false);
    if (fname != null) {
      taRecord.saveSwap(); // permit undo

      StringBuffer sb = new StringBuffer(1000);
      String s = fname;

      s = Ui.getFileDialogPath();
      Manager.setCurrentPath(s);

      BufferedReader is = null;
      try {
	is = new BufferedReader(new FileReader(s + fname));
	while (true) {
	  s = is.readLine();
	  if (s == null) break;
	  s = Convert.removeControlCharacters(s);
	  // skip non-interactive commands
	  if (s.length() > 2 && s.startsWith("return")) break;
	  if (s.length() > 1 && s.startsWith("pause")) continue;
	  if (s.length() > 7 && s.startsWith(";Title:")) {
	    Manager.getMainFrame().setProjectTitle(s.substring(7).trim());
	    continue;
	  }
	  sb.append(s + "\n");
	}
      } catch (IOException ioe) {
	Ui.messageDialog("File Error",ioe.getMessage());
	return;
      } finally {
	try {
	  if (is != null) is.close();
	} catch (IOException e) {
	  e.printStackTrace();
	}
      }
      Manager.getBridge().commandNew();
      taRecord.setText(sb.toString());
      bRecordSaved = false;

      Ui.messageDialog("Notice","The file '" + fname + "' has been imported but not executed.\n"
		       + "Press [Rebuild] to activate or [Cancel] to remove import."
		       );
    }
    Manager.getMainFrame().repaint();
  }

  /**
   * Writes the model load commands from CppModelInfo followed by the record text, through
   * Convert.saveWrappedText with width 75 and "&".
   */
  public void exportRecord() {
    Ui.warnIfNotEventThread();
    String fname = null;
    fname = Ui.openSaveFileDialog("Export Record","*.dat", ".dat", true, true);
    if (fname != null) {
      StringBuffer sb = new StringBuffer();
      ((CppModelInfo)FlacManager.getCppModelInfo()).appendModelLoadCommands(sb);
      sb.append(taRecord.getText());
      Convert.saveWrappedText(fname,sb.toString(),75,"&");
    }
    Manager.getMainFrame().repaint();
  }



  // dump project data to file as an html document
  public void makeReport(String fname) {

    BufferedWriter bw = null;
    try {
      bw = new BufferedWriter(new FileWriter(fname));
      bw.write("<HTML><TITLE>Flac report: Project " + FlacManager.getMainFrame().getProjectTitle() + "</TITLE>" + "\r\n");
      bw.write("<BODY>\r\n");
      bw.write("<H2>Project: [" + FlacManager.getMainFrame().projectname + "] " + FlacManager.getMainFrame().getProjectTitle() + "</H2>" + "\r\n");
      bw.write("<B>Project States</B>" + "\r\n");
      bw.write("<UL>\r\n");
      for (FileNode sfn = Manager.getMainFrame().savefilelist.getFileList(); sfn != null; sfn = sfn.next) {
	bw.write("<LI>[" + sfn.name + "] " + sfn.title + "\r\n");
      }
      bw.write("</UL>\r\n");
      bw.write("<HR>\r\n");
      bw.write("" + Manager.getHostVersionString() + " &amp; GIIC " +
	       Manager.getCodeVersion() + "<BR>" + "\r\n");
      bw.write("Created: " + new Date() + "\r\n");

      bw.write("</BODY></HTML>\r\n");
    } catch (IOException e) {
      Ui.messageDialog("File error", e.getMessage());
      return;
    } finally {
      try {
	if (bw != null) bw.close();
      } catch (IOException e) {
	e.printStackTrace();
      }
    }

    FlacManager.getBridgeInfo().commandPush(1,"!showhtml " + fname);
  }



  public String getRecordText() {
    return taRecord.getText();
  }


  public void setRecordText(String s) {
    taRecord.setText(s);
  }

  /**
   * Set by setSecurity; while true the record text stays disabled even when the panel is enabled.
   */
  private boolean bBlock = false;

  public void setSecurity(boolean x) {
    bBlock = x;
    Ui.warnIfNotEventThread();
    taRecord.setSecurity(x);
  }

  /* stand alone test */
  public static void main(String args[]) {
    Icons.loadIcons("e: \\dev\\java\\vendor\\flac500\\gui");

    ProjectRecordList t = new ProjectRecordList();

    BoxDialog bd = new BoxDialog("Test Project List",t,false,null);

    try {
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
      SwingUtilities.updateComponentTreeUI(bd);
    } catch (Exception e) { e.printStackTrace(); }


    bd.setSize(640,480);

    Ui.centerWindow(bd);

    bd.setVisible (true);
  }


}
