/*
 * Toolbar action whose execute method fetches the C++ model info from FlacManager, casts it to
 * CppModelInfo, and opens its edit dialog.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.kernel.TBIcon;
import flac500.gui.main.CppModelInfo;
import flac500.gui.main.FlacManager;
import flac500.gui.main.Icons;

public class LoadModelIcon extends TBIcon {

    public LoadModelIcon(){
        super("LoadModel",Icons.iiLoadMod,"Define C++ DLL Models",'L',"loadmod.htm");
    }

    public void execute(){
        CppModelInfo cmi = (CppModelInfo)FlacManager.getCppModelInfo();
        cmi.editDialog();
    }

}
