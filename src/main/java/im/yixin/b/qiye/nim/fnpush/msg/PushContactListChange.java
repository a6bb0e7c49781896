package im.yixin.b.qiye.nim.fnpush.msg;

import java.io.Serializable;

/**
 * 通讯录变更通知: type 0 departments and users, 1 users, 2 departments; flag 1 asks for a full department fetch.
 */
public class PushContactListChange implements Serializable {

    private int type;
    private int flag;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
