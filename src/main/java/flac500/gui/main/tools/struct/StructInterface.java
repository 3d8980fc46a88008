/*
 * Holds the settings for a structural interface and turns them into bridge commands. updateProp
 * derives the next local property number from the last property defined for the type. execute
 * flips the path's side sign when the path is in increasing order, then pushes a liner command
 * (type 5) or a beam command (type 1) with the state's properties. It also pushes a "struct prop"
 * command for each property number the type still lacks.
 */
package flac500.gui.main.tools.struct;

import flac500.gui.main.FlacManager;
import flac500.gui.main.tools.flac.InterfaceState;

public class StructInterface {
	public int type;
	/**
	 * Local property number from 1 to 1000, combined with the type as type*1000+prop; for example,
	 * type 5 with prop 3 becomes 5003.
	 */
	public int prop;
	public InterfaceState state;
	public BeamPathData bpd;
	public VList vlist;
	public StructInterface() { 
		type=5;
		prop=1; 
	}
	public StructInterface(int ty) { type=ty; prop=1; }
	/**
	 * Uses the id of the last property in the list; for example, id 5003 gives ((5002)%1000)+1 =
	 * 3. If no list exists for the type, prop falls back to 1.
	 */
	public void updateProp() {
		StructBaseProp[] structList=((StructInfo)FlacManager.getStructInfo()).proplist[type];
		if (structList==null) prop=1;
		else { int id=structList[structList.length-1].id;
			prop=((id-1)%1000)+1; 
		}
	}
	public void execute() {
		if (state==null||bpd==null) return;
		// This changes bpd itself, so each call on an increasing-order path flips the sign again.
		if (bpd.isIncOrd()) bpd.sidesign=-bpd.sidesign;
		if (type==5) {
			FlacManager.getBridgeInfo().commandPush("struct liner"+bpd+" int "+state.id+" prop "+(type*1000+prop));
			FlacManager.getBridgeInfo().commandPush(state.propToString());
		}
		else if (type==1) {
			FlacManager.getBridgeInfo().commandPush("struct beam"+bpd+" int "+state.id+" prop "+(type*1000+prop));
			FlacManager.getBridgeInfo().commandPush(state.propToString());
		} else return;
		// push any property ids not yet defined for this type
		int mytype=type;
		StructBaseProp[] structList=((StructInfo)FlacManager.getStructInfo()).proplist[mytype];
		int lastid=0;
		if (structList!=null) { int lastrel=structList[structList.length-1].id;
			lastid=((lastrel-1)%1000)+1; 
		}
		// If the last defined property is number 2 and prop is 4, this pushes "struct prop 5003"
		// and "struct prop 5004" for type 5; if prop is no larger than the last number, nothing is
		// pushed.
		for (int i=lastid+1; i<=prop; i++) FlacManager.getBridgeInfo().commandPush("struct prop "+(i+mytype*1000));
	}
}
