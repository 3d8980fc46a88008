/*
 * Holds one grid point's position, a packed int of switch flags and its neighbor value. save and
 * restore copy the position, flags and neighbor into shadow fields and back. The check methods
 * test one or several bits of switchbits. The set methods turn a bit on with OR, or off with AND
 * against the 19-bit mask minus that bit. Only setmark also clears bRegionMap on the shared
 * FlacInfo.
 */
package flac500.gui.main.tools.flac;

import flac500.gui.main.FlacManager;
import flac500.gui.util.RVect;

public class GridPoint {
    // ------------------------------------------------------ Variables

    private RVect pos0;     // saved position
    public RVect pos;
    public RVect posij;     // original (i,j) position
    public RVect temppos;
    public int switchbits;
    public int swbits0;
    public boolean flag;
    public int flag2;
    public boolean fitted;

    public int path;
    public int neighbor, neighbor0;


    // ------------------------------------------------------ Constructor

    public GridPoint(int i, int j) {
        // Stored positions are one below the indices: GridPoint(3,5) gives pos (2,4), while posij
        // keeps (3,5).
        pos0 = new RVect(i - 1, j - 1);
        pos = new RVect(i - 1, j - 1);
        posij = new RVect(i, j);
        temppos = new RVect();
        switchbits = 0;
        swbits0 = 0;
        flag = false;
        fitted = false;
    }


    // ------------------------------------------------------ Methods


    public void save() {
        // save and restore work as a pair, and restore writes back exactly the three fields
        // recorded here. Before any save, neighbor0 is 0 and pos0 holds the constructor position.
        pos0.set(pos);
        swbits0 = switchbits;
        neighbor0 = neighbor;
    }

    public void restore() {
        pos.set(pos0);
        switchbits = swbits0;
        neighbor = neighbor0;
    }

    public boolean checkmark() {
        return (switchbits & FlacInfo.mmark) > 0;
    }

    public boolean checkfixany() {
        // any of the fix, saturation, local axes, temperature and seepage bits
        return (switchbits & //
                (0x2 | 0x4 | 0x200 | 0x10000 | 0x8000 | 0x20000 | 0x800 | 0x40000)) > 0;
    }

    public boolean checkfixx() {
        return (switchbits & FlacInfo.mxfix) > 0;
    }

    public boolean checkfixy() {
        return (switchbits & FlacInfo.myfix) > 0;
    }

    public boolean checkfixpp() {
        // The literal masks sit well below bit 31, so the AND is never negative and > 0 is true
        // exactly when the bit is set.
        return (switchbits & 0x200) > 0;
    }

    public boolean checkfixsat() {
        return (switchbits & FlacInfo.msatfix) > 0;
    }

    public boolean checklocax() {
        return (switchbits & FlacInfo.mlocax) > 0;
    }

    public boolean checkfixtemp() {
        return (switchbits & FlacInfo.mfixt) > 0;
    }

    public boolean checkfixnwpp() {
        return (switchbits & 0x20000) > 0;
    }

    public boolean checkfixseepage() {
        return (switchbits & 0x40000) > 0;
    }


    // Clearing a bit masks with all 19 switch bits (mfixall, 524287) minus that bit.

    public void setmark(boolean flg) {
        if (flg) {
            switchbits |= FlacInfo.mmark;
        } else {
            // mfixall is 0x7FFFF (524287), so mfixall - mmark = 524159. This mask also zeroes any
            // bit above bit 18.
            switchbits &= FlacInfo.mfixall - FlacInfo.mmark;
        }
        ((FlacInfo) FlacManager.getFlacInfo()).bRegionMap = false;
    }

    public void setfixx(boolean flg) {
        if (flg) {
            switchbits |= FlacInfo.mxfix;
        } else {
            switchbits &= FlacInfo.mfixall - FlacInfo.mxfix;
        }
    }

    public void setfixy(boolean flg) {
        if (flg) {
            switchbits |= FlacInfo.myfix;
        } else {
            switchbits &= FlacInfo.mfixall - FlacInfo.myfix;
        }
    }

    public void setfixpp(boolean flg) {
        if (flg) {
            switchbits |= 0x200;
        } else {
            // 524287 - 0x200 is 523775, which keeps every low-19 bit except 0x200.
            switchbits &= 524287 - 0x200;
        }
    }

    public void setfixsat(boolean flg) {
        if (flg) {
            switchbits |= FlacInfo.msatfix;
        } else {
            switchbits &= FlacInfo.mfixall - FlacInfo.msatfix;
        }
    }

    public void setfixnwpp(boolean flg) {
        if (flg) {
            switchbits |= 0x20000;
        } else {
            switchbits &= 524287 - 0x20000;
        }
    }

    public void setfixseepage(boolean flg) {
        if (flg) {
            switchbits |= 0x40000;
        } else {
            // 524287 - 0x40000 is 262143, which clears only that bit within the low 19 bits.
            switchbits &= 524287 - 0x40000;
        }
    }

    public void setfixtemp(boolean flg) {
        if (flg) {
            switchbits |= FlacInfo.mfixt;
        } else {
            switchbits &= FlacInfo.mfixall - FlacInfo.mfixt;
        }
    }
}
