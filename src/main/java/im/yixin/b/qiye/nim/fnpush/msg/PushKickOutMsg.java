package im.yixin.b.qiye.nim.fnpush.msg;

import java.io.Serializable;

/**
 * 被踢通知: type 1, 2 or 3 names why the session ended.
 */
public class PushKickOutMsg implements Serializable {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
