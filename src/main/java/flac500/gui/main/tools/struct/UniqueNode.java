/*
 * Holds one resolved node state: an id, the property id and pin flag it was made for, and a link
 * to the next alternative state for the same location. The states form a singly linked chain that
 * findState walks.
 */
package flac500.gui.main.tools.struct;

public class UniqueNode {
    public int nodeid = 0;                // node/mid id
    public int         propid;            // property id
    public boolean     pin;               // pinned or not
    public UniqueNode  next;            // next state
    public boolean     old;            // node exists

    public UniqueNode() {
        this(0,false);
    }

    public UniqueNode(int propid,boolean pin) {
        this.propid=propid;
        this.pin=pin;
        this.next=null;
        this.old=false;
    }

    public UniqueNode(int propid,boolean pin,int id) {
        this(propid,pin);
        nodeid=id;
        // old is true only when a positive id is supplied; the other constructors leave it false.
        this.old=id>0;
    }

    /**
     * Walks the chain from this state and returns the first one whose pin flag equals the
     * argument, or null at the chain's end. Matching uses only the pin flag.
     */
    public UniqueNode findState(int propId,boolean pin) {
        if (this.pin==pin) {
            return this;
        } else if (this.next==null) {
            return null;
        } else {
            return this.next.findState(propId,pin);
        }
    }   
}
