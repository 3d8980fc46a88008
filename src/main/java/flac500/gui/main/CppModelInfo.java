/*
 * Keeps the project's list of C++ model library file names, stores it in and restores it from the
 * project file, and queues 'model load' commands so the host loads each listed file. Names are
 * stored as given: relative names are resolved against the project path only when checking that
 * the file exists. CppModelDialog edits a separate copy of the list: setup copies vFileList into
 * the dialog's list model, and read copies it back. After restoreState or a confirmed editDialog,
 * loadModels pushes the commands through the bridge. The dialog can also import and export call
 * files made of 'model load' lines.
 */
package flac500.gui.main;

import flac500.gui.kernel.SwitchDialog;
import flac500.gui.kernel.Ui;
import flac500.gui.kernel.swing.JButton2;
import flac500.gui.main.com.acom;
import flac500.gui.util.Convert;
import flac500.gui.util.Parser;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CppModelInfo implements BaseInfo {

	/**
	 * File names in the order added, compared case-insensitively by isFileListed; addFile never
	 * adds a duplicate, but the dialog's read copies its list back unchecked.
	 */
	Vector vFileList = new Vector();

  /**
   * Created on the first editDialog call and reused afterwards, so the frame is built once.
   */
  CppModelDialog cmd;

  public CppModelInfo(){
    resetState();
  }

  public void resetState(){
    vFileList.removeAllElements();
  }

  /**
   * Writes a header at the given level and one 'file' line per entry one level deeper, each ending
   * in CRLF; for level 1 and one entry a.dll the output is '1 CppModels' then '2 file a.dll',
   * which restoreState reads back through its 'file' tag.
   */
  public void saveState(BufferedWriter bw, int level) throws IOException {
		bw.write(""+level+" CppModels" + "\r\n");
		level++;
		for (int i=0; i<vFileList.size(); i++){
			bw.write(""+level+" file "+vFileList.elementAt(i)+"\r\n");
		}
  }

  /**
   * Clears the list, then reads each line at the given level; every 'file' entry goes through
   * addFile, so duplicates and files that don't exist are dropped. The missing names are collected
   * into a single warning instead of one message per file.
   */
  public void restoreState(Parser p, int level) throws IOException {

    String[] tags = new String[]{"file"};

    resetState();
    p.reset();

		StringBuffer sb = new StringBuffer();   // filename list if files not found

    while(p.readyLine(level)){

      switch(p.matchTag(tags, false)){

      case 0:  // Unknown: skip line reliably
        System.err.println("*** CppModelList.restoreState: " +
          "[" + p.getLineNum() + "]  Unknown tag ignored:" + p.saveline);
        p.resetLevel(p.getLevel());
        break;

      case 1:  // filename
				String x = p.getData();
				if (! addFile(x)){   // file not found: not added to the list
					sb.append(x + "\n");
				}
        p.resetLevel(p.getLevel());
        break;
      }
    }

		if (sb.length() > 0){
  		Ui.messageDialog("Warning", "C++ model files loaded from project, but some of the files were not found:\n" + sb);
		}
		// Runs even when some files were missing, so the files that were found are still queued.
		loadModels();  // load anyway
  }

	/**
	 * Only when runDialog returns true are the models queued for loading; the dialog writes its
	 * list back through read.
	 */
	public boolean editDialog(){
    if (cmd == null){
      cmd = new CppModelDialog(FlacManager.getMainFrame());
    }
    if (!cmd.runDialog(this)) return false;
    loadModels();
    return true;
  }

  /**
   * Queues 'config cppudm' first when acom.imax is zero. Otherwise it requires the ConfigInfo
   * cppudm flag to be set already, and if it isn't, it warns and queues nothing. It then queues
   * one 'model load' command per file, in list order.
   */
  public void loadModels(){
    if (FlacManager.getBridge() == null){
      Ui.messageDialog("Warning", "CppModelInfo - bridge doesn't exist. Can't send commands to Flac.");
			return;
    }
		// An empty list sends nothing, not even the config command.
		if (vFileList.size() == 0) return;
		if (acom.imax == 0){
			FlacManager.getBridge().commandPush("config cppudm");  //  Queue it to be sent when ready.
		}else if (! FlacManager.getConfigInfo().cppudm){
			Ui.messageDialog("Warning", "C++ UDM not configured - UDMs in project can't be loaded now." +
				"\nTurn on [Model Options: 'C++ UDMs']");
			return;
		}
		for (int i=0; i<vFileList.size(); i++){
			FlacManager.getBridge().commandPush("model load "+vFileList.elementAt(i));  //  Queue it to be sent when ready.
		}
	}

	/**
	 * Returns true, without adding again, when the name is already listed. A relative name (no ':'
	 * and not absolute) is checked with the project path prefixed directly, with no separator
	 * added, but it is stored as given.
	 */
	public boolean addFile(String x){
		if (isFileListed(x)) return true;  // pretend it worked
		String px;  // full path name for testing
		if (x.indexOf(":") < 0 && !new java.io.File(x).isAbsolute()){
			px = FlacManager.getMainFrame().getProjectPath() + x;
		}else{
			px = x;
		}
		if (! Ui.doesFileExist(px) ) return false;  // failed to add
		vFileList.addElement(x);
		return true;
	}

	/**
	 * Returns true for any well-formed command whose file exists, even if that name was already
	 * listed; the result of addFile is ignored.
	 */
	public boolean parseModelLoadCommand(String x){  // returns false if not: 'model load xxx.dll'
		String f = getModelLoadCommandFile(x, null);
		if (f == null) return false;
		addFile(f);
		return true;
	}

	public boolean isFileListed(String x){
	  for (int i=0; i<vFileList.size(); i++){
			if (x.equalsIgnoreCase((String)vFileList.elementAt(i))) return true;
		}
		return false;
	}

  /**
   * Same command sequence as loadModels on a fresh start: the config line, then one load line per
   * file, each ending in CRLF.
   */
  public void appendModelLoadCommands(StringBuffer sb){
		if (vFileList.size() == 0) return;
  	sb.append("config cppudm"+"\r\n");
		for (int i=0; i<vFileList.size(); i++){
			sb.append("model load ");
			sb.append((String)vFileList.elementAt(i));
			sb.append("\r\n");
		}
	}

	/**
	 * The first two words are upper-cased and matched by Convert.matchCommand against MODEL and
	 * LOAD; everything after the second space is the file name, so 'model load sub\x.dll' returns
	 * 'sub\x.dll' as written. Null is returned for fewer than three words, a mismatch, or a
	 * missing file.
	 */
	public static String getModelLoadCommandFile(String line, StringBuffer sbError){  // returns filename if a standard model load command with an existing file

		line = line.trim();
		int si = line.indexOf(" ");
		if (si < 0) return null;

		String cmd = line.substring(0,si).toUpperCase();
		line = line.substring(si+1);
		if (! Convert.matchCommand(cmd,"MODEL",1)) return null;

		si = line.indexOf(" ");
		if (si < 0) return null;
		cmd = line.substring(0,si).toUpperCase();
		line = line.substring(si+1);
		if (! Convert.matchCommand(cmd,"LOAD",1)) return null;

		String pf;  // full path name for testing
		if (line.indexOf(":") < 0 && !new java.io.File(line).isAbsolute()){
			pf = FlacManager.getMainFrame().getProjectPath() + line;
		}else{
			pf = line;
		}
		if (Ui.doesFileExist(pf)){
			return line;  // not fully qualified
		}
  	// Names are appended only while the buffer is under 200 characters, which keeps the later
  	// warning short; importModels adds '...' when the length ends up over 200.
  	if (sbError != null && sbError.length() < 200) sbError.append(line + "\n");
		return null;
	}

  public class CppModelDialog extends SwitchDialog implements ActionListener {

    JButton bAdd, bRemove, bImport, bExport;
		JList list;
		DefaultListModel dlm;

    public CppModelDialog(JFrame f) {
      super(f, "C++ Models for project");

      JPanel p1 = new JPanel(new GridLayout(4,1));
      p1.add(bAdd = new JButton2("Add", this, "Pick c++ model file to add to project", 'a'));
      p1.add(bRemove = new JButton2("Remove", this, "Remove selected file names from project.", 'r'));
      p1.add(bImport = new JButton2("Import", this, "Import UDM models from a call file.", 'i'));
			p1.add(bExport = new JButton2("Export", this, "Export UDM models into a call file.", 'e'));

      JPanel p = (JPanel)getContentPane();
      p.setLayout(new BorderLayout());
      p.add(p1, BorderLayout.WEST);
			p.add(new JScrollPane(list = new JList(dlm = new DefaultListModel())), BorderLayout.CENTER);
			list.setBorder(BorderFactory.createTitledBorder("C++ model files"));

      pack();
      finishMakingDialog();
    }

    /**
     * Replaces the displayed list with a copy of the given info's names; any other object is
     * reported and ignored.
     */
    public void setup(Object o){
			if (! (o instanceof CppModelInfo)){
				System.err.println("CppModelDialog.setup - bad data");
				return;
			}
			Vector v = ((CppModelInfo)o).vFileList;
			dlm.removeAllElements();
    	for (int i=0; i<v.size(); i++) dlm.addElement(v.elementAt(i));
    }

		/**
		 * Replaces the info's list with the displayed entries, in display order.
		 */
		public void read(Object o){
			if (! (o instanceof CppModelInfo)){
				System.err.println("CppModelDialog.read - bad data");
				return;
			}
			Vector v = ((CppModelInfo)o).vFileList;
			v.removeAllElements();
    	for (int i=0; i<dlm.size(); i++) v.addElement(dlm.elementAt(i));
		}

    public void actionPerformed(ActionEvent e) {
      super.actionPerformed(e);
      Object o = e.getSource();
			if (o == bAdd) addModel();
			else if (o == bRemove) removeModels();
      else if (o == bImport) importModels();
			else if (o == bExport) exportModels();
    }

    /**
     * Keeps prompting after each rejected pick until a file is added or the file dialog is
     * canceled. A name under the project folder is stored relative to it, so with project path
     * C:\p\ and picked folder C:\p\m\, file x.dll becomes m\x.dll. A file directly in the project
     * folder keeps its bare name, and a file anywhere else gets its full path.
     */
    public void addModel(){	// add a file to the display list
	    String fn;
			while(true){
				fn = Ui.openLoadFileDialog("Load DLL Model", "*.dll", ".dll", false);
				if (fn == null) return;
	    	if (fn.toLowerCase().indexOf(".dll") < 0){
	      	Ui.messageDialog("Warning", "Only files with '.dll' extensions can be loaded here. Add canceled\n"+fn);
	        continue;
	      }
	  	 	if (isFileListed(fn)){
	 				Ui.messageDialog("Warning", "File already included. Add canceled.\n"+fn);
	      	continue;
	      }
	      String path = Ui.getFileDialogPath();
	      String projpath = FlacManager.getMainFrame().getProjectPath();
				if (projpath != null && path.length() >= projpath.length() && path.substring(0,projpath.length()).equalsIgnoreCase(projpath)){
					fn = path.substring(projpath.length()) + fn;
	      }else if (! path.equalsIgnoreCase(projpath)){
					fn = path + fn;
				}
				if (Ui.doesFileExist(fn)){
					dlm.addElement(fn);
					return;
				}
				Ui.messageDialog("Error", "File not found:\n"+fn);
			}
    }

    public void removeModels(){
      int x[] = list.getSelectedIndices();
      if (x.length == 0){
        Ui.messageDialog("Warning", "No models selected for removal. Remove canceled.");
				return;
      }
	  	// Removes from the highest index down, because getSelectedIndices returns ascending
	  	// indices and each removal shifts the later ones.
	  	for (int i=x.length-1; i>=0; i--){
				dlm.removeElementAt(x[i]);
			}
    }

		/**
		 * Checks the dialog's own list rather than vFileList, because edits are not copied back
		 * until read.
		 */
		public boolean isFileListed(String x){
	  	for (int i=0; i<dlm.size(); i++){
				if (x.equalsIgnoreCase((String)dlm.elementAt(i))) return true;
			}
			return false;
		}

	  /**
	   * Each line goes through getModelLoadCommandFile, so lines that aren't 'model load' commands
	   * are skipped silently. Names already shown are skipped too, and only the names of missing
	   * files are reported.
	   */
	  public void importModels(){  // import a call file into the display list, ignoring non-'model load' statements
	    String fn = Ui.openLoadFileDialog("Import DLL Model list", "*.dat", ".dat", true);
	    if (fn == null) return;

			BufferedReader br = null;
	  	try{
				br = new BufferedReader(new FileReader(fn));
				if (br == null) {
					Ui.messageDialog("Error", "Import file not found:\n"+fn);
					return;
				}

		    String x, f;
				StringBuffer sb = new StringBuffer();
		    while(true){
		    	x = br.readLine();
		    	if (x == null) break;

					f = getModelLoadCommandFile(x, sb);
					if (f != null && !isFileListed(f)){
						dlm.addElement(f);   // keep record of all files loaded/found
					}
		    }
				if (sb.length() > 200) sb.append("...");  // just give a few
				if (sb.length() > 0){
					Ui.messageDialog("Warning", "Some model files were not found:\n"+sb);
				}

			}catch (IOException e){   // FileNotFoundException extends IOException
	    	Ui.messageDialog("Import Error", "File failed to load\n"+e);
			} finally {
				if (br != null) try {br.close();} catch (Exception e) {};
	    }
	  }


	  /**
	   * Writes only 'model load' lines, without the 'config cppudm' line that
	   * appendModelLoadCommands adds, after confirming any overwrite.
	   */
	  public void exportModels(){
	  	if (dlm.size() == 0){
	  		Ui.messageDialog("Warning", "The model list is empty. Export canceled.");
				return;
			}
	    String fn = Ui.openSaveFileDialog("Export DLL Model list", "*.dat", ".dat", true, false);
	    if (fn == null) return;
	    if (Ui.doesFileExist(fn)){
	      if (! Ui.confirmDialog("Warning: File exists", fn + "\n" + "Do you want to overwrite it?")){
	        return;
	      }
	    }

			BufferedWriter bw = null;
			try{
				bw = new BufferedWriter(new FileWriter(fn));
	    	for (int i=0; i<dlm.size(); i++){
		    	bw.write("model load "+dlm.elementAt(i)+"\r\n");
	    	}
				bw.close();
			}catch (Exception e){
				Ui.messageDialog("Export Error", "Error:" + e);
				return;
			} finally {
				if (bw != null) try {bw.close();} catch (Exception e) {};
	    }
	    Ui.messageDialog("Export complete", "C++ models exported to file:\n" + fn);
		}

  }

  public static void main(String arg[]){

    Ui.initialize();
    CppModelInfo cmi = new CppModelInfo();
		cmi.editDialog();
  }

}
