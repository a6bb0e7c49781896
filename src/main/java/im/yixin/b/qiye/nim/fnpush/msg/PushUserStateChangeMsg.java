/*
 * Payload bean for push cmd 7001, filled by fastjson with the uids list, type and state. Missing
 * int fields read as 0.
 */
package im.yixin.b.qiye.nim.fnpush.msg;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户状态变更通知: state 2 disables the listed users; type 2 ends the session whatever the state.
 */
public class PushUserStateChangeMsg implements Serializable {

    /**
     * Stays null, not empty, when the push has no uids field.
     */
    private ArrayList<String> uids;
    private int type;
    private int state;

    public ArrayList<String> getUids() {
        return uids;
    }

    public void setUids(ArrayList<String> uids) {
        this.uids = uids;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
